package com.fenmeren.savmobile.view.widgets.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeren.savmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter generico que define como cada item sera exibido, utilizando duas linhas.
 * <p>
 * Sendo a de cima o titulo, e a linha de baixo o conteudo, ambas passadas no construtor.
 * </p>
 */
public class VSpinnerAdapterLines<T> extends BaseAdapter {
    private final String                    titulo;
    private final ArrayList<T>              conteudo;

    /**
     * Construtor da classe
     *
     * @param titulo  titulo a ser colocado sobre cada opcao.
     * @param conteudo lista de itens a ser exibido, sendo necessario ter o metodo toString sobrecarregado.
     */
    public VSpinnerAdapterLines(String titulo, List<T> conteudo) {
        this.titulo   = titulo;
        // The list is copied, so later changes to the caller's list do not change the count or the
        // items shown here.
        this.conteudo = new ArrayList<>(conteudo);
    }


    /**
     * Obtem a quantidade total de itens neste spinner.
     *
     * @return Quantidade de itens disponiveis neste spinner.
     */
    @Override
    public int getCount() {
        return conteudo.size();
    }


    /**
     * Obtem o item de acordo com a posicao solicitada.
     *
     * @param position
     * Posicao solicitada
     *
     * @return
     * Item referente a posicao passada como argumento.
     */
    @Override
    public T getItem(int position) {
        return this.conteudo.get(position);
    }


    /**
     * Obtem o id da posicao determinada, neste caso se trata do proprio numero da
     * posicao.
     *
     * @param position
     * Posicao escolhida.
     *
     * @return
     * O id da posicao, que neste caso e o proprio identificador.
     */
    @Override
    public long getItemId(int position) {
        // Ids are stable because the copied list is never modified after construction.
        return position;
    }


    /**
     * Obtem a view que sera exibida no spinner, e caso ela ainda nao tenho sido criado, a
     * cria utilizando o framework de Layout.
     *
     * @param position
     * Posicao que sera colocada na View.
     * @param convertView
     * View caso ja existente.
     * @param parent
     * ViewGroup pai que estara contendo as views criadas.
     *
     * @return
     * A convertView caso possa ser reutilizada, ou uma nova view do framework de Layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row is built only when there is no view to recycle. The title is the same for
        // every row, so it is set once here and never per position.
        if(convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without attaching the row; the spinner attaches the returned view itself.
            convertView = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.adapter_duas_linhas, parent, false);
            holder = new ViewHolder<>(convertView, titulo);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Always set, because a recycled view may still show another position's item.
        holder.setItem(conteudo.get(position));

        return convertView;
    }


    /**
     * Classe estatica que ira conter os elementos visuais que serao referenciados como
     * Tag de sua view.
     * <p>Ira conter a referencia de cada holder, com suas tags de titulo e conteudo, assim como o metodo
     * responsavel por alterar os valores definidos.</p>
     */
    private static class ViewHolder<T> {
        /**
         * Caches the two lookups so that recycled rows skip findViewById.
         */
        private final TextView lbTitulo;
        private final TextView lbConteudo;

        public ViewHolder(View view, String titulo) {
            // The inflated layout must contain tv_titulo and tv_conteudo.
            lbTitulo   = (TextView) view.findViewById(R.id.tv_titulo);
            lbConteudo = (TextView) view.findViewById(R.id.tv_conteudo);

            lbTitulo.setText(titulo);
        }

        /**
         * Define o conteudo da outra textView de acordo com o item definido.
         *
         * @param item
         * Item que sera apresentado.
         */
        private void setItem(T item) {
            // A null item in the list makes this throw.
            lbConteudo.setText(item.toString());
        }
    }
}
