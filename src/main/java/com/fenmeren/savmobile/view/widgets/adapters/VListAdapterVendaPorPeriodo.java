/*
 * Shows sales-by-period rows as a flat list in which summary rows (CVendaPorPeriodoResumo) expand
 * in place to show their detail rows (CVendaPorPeriodoDetalhes) directly below them. listaOriginal
 * holds the unfiltered rows. filtrar keeps the summaries that match descricaoProduto, sorts them
 * by ordem and rebuilds listaItens, re-inserting the details of every summary still in
 * selecionados. Tapping a summary calls abreDetalhes or fechaDetalhes, which insert or remove its
 * details right under it. Details are fetched lazily through OnClickListener, so
 * setOnClickListener must be called before any summary without cached details is expanded or
 * filtered while expanded.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CVendaPorPeriodoDetalhes;
import com.fenmeren.savmobile.model.containers.CVendaPorPeriodoResumo;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class VListAdapterVendaPorPeriodo extends RecyclerView.Adapter<VListAdapterVendaPorPeriodo.VHAbstrata> {

    /**
     * View types are derived from each item's class and state in getItemViewType;
     * onCreateViewHolder maps each one to a layout and holder.
     */
    private static final int TIPO_RESUMO = 0;
    private static final int TIPO_RESUMO_ABERTO = 1;
    private static final int TIPO_DETALHES = 2;
    private static final int TIPO_CABECALHO = 3;
    private static final int TIPO_DETALHES_ULTIMO = 4;

    /**
     * Rows currently shown: summaries plus the details of expanded summaries. Final because
     * abreDetalhes and fechaDetalhes edit it in place.
     */
    private final ArrayList<VendaPorPeriodoInterface> listaItens;
    private ArrayList<VendaPorPeriodoInterface> listaOriginal;
    /**
     * Summaries whose details are open. Membership decides the open layout and is checked again by
     * filtrar so expansion survives a new filter.
     */
    private HashSet<VendaPorPeriodoInterface> selecionados;
    private OnClickListener onClickListener;

    /**
     * 0 fetches details through clickGetDetalhesProduto; any other value uses
     * clickGetDetalhesCategoria.
     */
    private int tipoConsulta;
    private String descricaoProduto;
    private int ordem;

    /**
     * Both lists are copies of the argument, so later changes to the caller's list are not seen
     * until setListaOriginal and filtrar run.
     */
    public VListAdapterVendaPorPeriodo(List<VendaPorPeriodoInterface> listaItens, Collection<VendaPorPeriodoInterface> expandidos) {
        this.listaItens = new ArrayList<>(listaItens);
        this.listaOriginal = new ArrayList<>(listaItens);
        this.selecionados = new HashSet<>(expandidos);
    }

    @Override
    public int getItemViewType(int position) {
        // A summary in selecionados gets TIPO_RESUMO_ABERTO, the open layout. A detail is a
        // header, a last row or a plain row, and header wins if both flags are set. Any other item
        // falls back to TIPO_RESUMO.
        if (listaItens.get(position) instanceof CVendaPorPeriodoResumo) {
            if (selecionados.contains(listaItens.get(position))) {
                return TIPO_RESUMO_ABERTO;
            } else {
                return TIPO_RESUMO;
            }
        } else if (listaItens.get(position) instanceof CVendaPorPeriodoDetalhes) {
            if (((CVendaPorPeriodoDetalhes) listaItens.get(position)).isCabecalho()) {
                return TIPO_CABECALHO;
            } else if (((CVendaPorPeriodoDetalhes) listaItens.get(position)).isLast()) {
                return TIPO_DETALHES_ULTIMO;
            } else {
                return TIPO_DETALHES;
            }
        } else {
            return TIPO_RESUMO;
        }
    }

    @Override
    public VHAbstrata onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TIPO_RESUMO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_venda_por_periodo_resumo, parent, false);
                return new ViewHolderResumo(view, this);
            case TIPO_RESUMO_ABERTO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_venda_por_periodo_resumo_aberto, parent, false);
                return new ViewHolderResumo(view, this);
            case TIPO_DETALHES:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_venda_por_periodo_detalhes, parent, false);
                return new ViewHolderDetalhes(view, this);
            case TIPO_CABECALHO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_venda_por_periodo_cabecalho, parent, false);
                return new ViewHolderCabecalho(view, this);
            case TIPO_DETALHES_ULTIMO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vendar_por_periodo_detalhes_ultimo, parent, false);
                return new ViewHolderDetalhes(view, this);
            // getItemViewType returns only the five constants handled above, so this branch is
            // reached only if the two methods fall out of step.
            default:
                throw new RuntimeException("...");
        }
    }

    @Override
    public void onBindViewHolder(VHAbstrata holder, int position) {
        holder.setHolder(listaItens.get(position));
    }

    @Override
    public int getItemCount() {
        return listaItens.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    /**
     * Builds the display list from sorted summaries. Each expanded summary is followed by its
     * cached details, which are fetched first if missing. E.g. [A, B] with B expanded and 3
     * details gives [A, B, d1, d2, d3]. Every item of novaLista is cast to a summary, so the list
     * must hold summaries only, as filtrar guarantees.
     */
    private ArrayList<VendaPorPeriodoInterface> confereItensExpandidos(List<VendaPorPeriodoInterface> novaLista) {
        //Faz com que a nova lista mantenha os itens expandidos
        ArrayList<VendaPorPeriodoInterface> listaNova = new ArrayList<>();
        for (int i = 0; i < novaLista.size(); i++) {
            CVendaPorPeriodoResumo itemAtual = (CVendaPorPeriodoResumo) novaLista.get(i);
            if (selecionados.contains(itemAtual)) {
                List<CVendaPorPeriodoDetalhes> listaDetalhes = itemAtual.getListaDetalhes();

                if (listaDetalhes == null || listaDetalhes.isEmpty()) {
                    if(tipoConsulta == 0)
                        itemAtual.setListaDetalhes(new ArrayList<>(onClickListener.clickGetDetalhesProduto(itemAtual)));
                    else{
                        itemAtual.setListaDetalhes(new ArrayList<>(onClickListener.clickGetDetalhesCategoria(itemAtual)));
                    }
                }
                listaNova.add(itemAtual);
                listaNova.addAll(itemAtual.getListaDetalhes());
            } else {
                listaNova.add(novaLista.get(i));
            }
        }
        notifyDataSetChanged();
        return listaNova;
    }


    /**
     * Expands the summary shown at posicaoItem. Cached details are reused, and the listener is
     * asked only when the cache is null or empty.
     */
    private void abreDetalhes(VendaPorPeriodoInterface itemResumo, int posicaoItem) {
        CVendaPorPeriodoResumo itemCasting = (CVendaPorPeriodoResumo) itemResumo;
        if (itemCasting.getListaDetalhes() == null || itemCasting.getListaDetalhes().isEmpty()) {
            if(tipoConsulta == 0)
                itemCasting.setListaDetalhes(new ArrayList<>(onClickListener.clickGetDetalhesProduto(itemResumo)));
            else{
                itemCasting.setListaDetalhes(new ArrayList<>(onClickListener.clickGetDetalhesCategoria(itemResumo)));
            }
        }
        List<CVendaPorPeriodoDetalhes> listaDetalhes = itemCasting.getListaDetalhes();
        // Added before the insertions so the summary binds with the open layout the next time it
        // is rebound.
        selecionados.add(itemResumo);

        // The counter is incremented before use, so the first detail lands right under the
        // summary. E.g. posicaoItem 4 with 3 details inserts at 5, 6 and 7, and each insertion is
        // notified so the RecyclerView animates it.
        int contadorLinhasInseridas = 0;
        for (VendaPorPeriodoInterface detalheAtual : listaDetalhes) {
            contadorLinhasInseridas++;
            listaItens.add(posicaoItem + contadorLinhasInseridas, detalheAtual);
            notifyItemInserted(posicaoItem + contadorLinhasInseridas);
        }
    }


    /**
     * Collapses the summary at posicaoItem. The cached detail list supplies only the count of rows
     * to remove, so the rows below the summary must be exactly those details, as abreDetalhes
     * leaves them.
     */
    private void fechaDetalhes(VendaPorPeriodoInterface itemRemover, int posicaoItem) {

        List<CVendaPorPeriodoDetalhes> detalhes = ((CVendaPorPeriodoResumo) itemRemover).getListaDetalhes();
        selecionados.remove(itemRemover);

        // Cada remoção desloca a próxima linha de detalhe para logo abaixo do resumo
        for (VendaPorPeriodoInterface detalheAtual : detalhes) {
            listaItens.remove(posicaoItem + 1);
            notifyItemRemoved(posicaoItem + 1);
        }
    }

    /**
     * Returns the adapter's own set, not a copy. Changes made by the caller alter which summaries
     * render open and which get their details back on the next filtrar.
     */
    public HashSet<VendaPorPeriodoInterface> getSelecionados() {
        return selecionados;
    }

    public ArrayList<VendaPorPeriodoInterface> getListaOriginial(){
        return listaOriginal;
    }

    /**
     * Clears and refills the same list instance, so a reference obtained from getListaOriginial
     * stays current. Nothing is redrawn until filtrar runs.
     */
    public void setListaOriginal(List<VendaPorPeriodoInterface> novaListaOriginal) {
        this.listaOriginal.clear();
        listaOriginal.addAll(novaListaOriginal);
    }

    /**
     * Like setTipoConsulta and setOrdem, this only stores the value; it takes effect on the next
     * filtrar or expansion.
     */
    public void setDescricaoProduto(String descricaoProduto){
        this.descricaoProduto = descricaoProduto;
    }

    public void setTipoConsulta(int tipo){
        this.tipoConsulta = tipo;
    }


    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }


    /**
     * Rebuilds the visible rows from listaOriginal. Detail rows found there are skipped and come
     * back only through confereItensExpandidos for expanded summaries.
     */
    public void filtrar() {


        //Cria a lista temporaria para que a original não seja afetada
        List<VendaPorPeriodoInterface> listaTemp = new ArrayList<>();
        for (VendaPorPeriodoInterface d : listaOriginal) {
            if (d instanceof CVendaPorPeriodoResumo) {
                CVendaPorPeriodoResumo resumo = (CVendaPorPeriodoResumo) d;
                boolean isOk = true;

                // Case-insensitive substring match on the description. A null or empty filter
                // keeps every summary. E.g. filter "ab" keeps "Cabo", because "CABO" contains
                // "AB".
                if (descricaoProduto != null && !descricaoProduto.isEmpty()) {
                    if (resumo.getDescricao() == null || !resumo.getDescricao().toUpperCase().contains(descricaoProduto.toUpperCase()))
                        isOk = false;
                }

                // A summary rejected by description is still kept when its code contains the
                // filter, so a summary with a null description survives if its code matches.
                if (!isOk && descricaoProduto != null && !descricaoProduto.isEmpty()) {
                    if (resumo.getCodigo() != null && resumo.getCodigo().toUpperCase().contains(descricaoProduto.toUpperCase()))
                        isOk = true;
                }

                if (isOk)
                    listaTemp.add(resumo);
            }
        }

        reordenarLista(listaTemp);

        listaItens.clear();
        listaItens.addAll(confereItensExpandidos(listaTemp));

        notifyDataSetChanged();
    }

    /**
     * Sorts the given list in place. With ordem 0 it sorts by code in plain String order, so "A10"
     * precedes "A9" because '1' sorts before '9'. Any other value sorts by description.
     */
    public void reordenarLista(List<VendaPorPeriodoInterface> lista) {

        Collections.sort(lista, new Comparator<VendaPorPeriodoInterface>() {
            @Override
            public int compare(VendaPorPeriodoInterface vendaPorPeriodoInterface, VendaPorPeriodoInterface t1) {

                if ((vendaPorPeriodoInterface instanceof CVendaPorPeriodoResumo && t1 instanceof CVendaPorPeriodoResumo)) {
                    CVendaPorPeriodoResumo resumoAtual = (CVendaPorPeriodoResumo) vendaPorPeriodoInterface;
                    CVendaPorPeriodoResumo resumoComaparado = (CVendaPorPeriodoResumo) t1;
                    switch (ordem) {
                        //ordem = código
                        case 0:
                            int compare = resumoAtual.getCodigo().compareTo(resumoComaparado.getCodigo());
                            if(compare == 0){
                                String atual = resumoAtual.getCodigo().replaceAll("[^a-zA-Z]","");
                                String comparado = resumoComaparado.getCodigo().replaceAll("[^a-zA-Z]","");
                                return atual.compareTo(comparado);
                            }else{
                                return compare;
                            }
                        case 1:
                            return resumoAtual.getDescricao().compareTo(resumoComaparado.getDescricao());
                        default:
                            return resumoAtual.getDescricao().compareTo(resumoComaparado.getDescricao());
                    }
                } else {
                    return -1;
                }

            }
        });


    }

    /**
     * Supplies the detail rows of a summary. It is called synchronously from the summary click or
     * from filtrar, and its result is copied into a new ArrayList before being cached on the
     * summary.
     */
    public interface OnClickListener {
        List<CVendaPorPeriodoDetalhes> clickGetDetalhesProduto(VendaPorPeriodoInterface item);
        List<CVendaPorPeriodoDetalhes> clickGetDetalhesCategoria(VendaPorPeriodoInterface item);
    }

    /**
     * Base holder for all row types. The adapter is held weakly and is read back through get()
     * when a summary is clicked.
     */
    abstract static class VHAbstrata extends RecyclerView.ViewHolder {
        WeakReference<VListAdapterVendaPorPeriodo> adapter;

        public VHAbstrata(View itemView, VListAdapterVendaPorPeriodo adapter) {
            super(itemView);
            this.adapter = new WeakReference<>(adapter);
        }

        abstract void setHolder(VendaPorPeriodoInterface interfac);
    }

    public static class ViewHolderResumo extends VHAbstrata {
        private final TextView tvCodigoProduto;
        private final TextView tvDescricaoProduto;
        private final CardView cvRoot;


        public ViewHolderResumo(View itemView, final VListAdapterVendaPorPeriodo adapter) {
            super(itemView, adapter);
            cvRoot = (CardView) itemView.findViewById(R.id.cv_root);
            tvCodigoProduto = (TextView) itemView.findViewById(R.id.tv_codigo_produto);
            tvDescricaoProduto = (TextView) itemView.findViewById(R.id.tv_descricao_produto);
        }

        @Override
        public void setHolder(final VendaPorPeriodoInterface interfac) {
            final CVendaPorPeriodoResumo itemResumo = (CVendaPorPeriodoResumo) interfac;

            cvRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time, because
                    // expanding or collapsing rows above shifts this row's position.
                    final int posicaoAtual = getAdapterPosition();
                    if (adapter.get().selecionados.contains(itemResumo))
                        adapter.get().fechaDetalhes(itemResumo, posicaoAtual);
                    else
                        adapter.get().abreDetalhes(itemResumo, posicaoAtual);
                }
            });
            tvCodigoProduto.setText(itemResumo.getCodigo());
            tvDescricaoProduto.setText(itemResumo.getDescricao());

        }


    }

    public static class ViewHolderDetalhes extends VHAbstrata {

        private final TextView tvAnoComparado;
        private final TextView tvValorAnoComparado;
        private final TextView tvValorResultado;
        private final TextView tvAnoResultado;
        private final TextView tvPorcentagemResultado;

        public ViewHolderDetalhes(View itemView, VListAdapterVendaPorPeriodo adapter) {
            super(itemView, adapter);
            tvAnoComparado = (TextView) itemView.findViewById(R.id.tv_ano_comparado);
            tvAnoResultado = (TextView) itemView.findViewById(R.id.tv_ano_resultado);
            tvValorAnoComparado = (TextView) itemView.findViewById(R.id.tv_valor_ano_comparado);
            tvValorResultado = (TextView) itemView.findViewById(R.id.tv_valor_resultado);
            tvPorcentagemResultado = (TextView) itemView.findViewById(R.id.tv_porcentagem_resultado);

        }

        @Override
        void setHolder(VendaPorPeriodoInterface interfac) {
            CVendaPorPeriodoDetalhes itemCasting = (CVendaPorPeriodoDetalhes) interfac;

            // Formats with the default locale's symbols, e.g. 1234.5 becomes "1,234.50" in an
            // English locale. At least two decimals are always shown.
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern("###,###,##0.00");

            tvAnoComparado.setText(String.valueOf(itemCasting.getAno()));
            tvValorAnoComparado.setText(decimalFormat.format(itemCasting.getValor()));
            tvValorResultado.setText(decimalFormat.format(itemCasting.getVlResultado()));
            tvPorcentagemResultado.setText(String.format("%s%%", decimalFormat.format(itemCasting.getPorcentagemResultado())));

            // Both colours are set in each branch because holders are recycled, so a red row
            // reused for a non-negative result must be reset to black.
            if (itemCasting.getVlResultado() < 0) {
                tvValorResultado.setTextColor(Color.RED);
                tvPorcentagemResultado.setTextColor(Color.RED);
            } else {
                tvValorResultado.setTextColor(Color.BLACK);
                tvPorcentagemResultado.setTextColor(Color.BLACK);
            }

            // Label reads as the parent summary's current year, then " x ", then this row's year,
            // so each detail compares against the same base year.
            tvAnoResultado.setText(String.format("%s x %s", String.valueOf(itemCasting.getParent().getAnoAtual().getAno()), String.valueOf(itemCasting.getAno())));
        }

    }

    public static class ViewHolderCabecalho extends VHAbstrata {

        private final TextView tvAnoCabecalho;
        private final TextView tvVlCabecalho;

        public ViewHolderCabecalho(View itemView, VListAdapterVendaPorPeriodo adapter) {
            super(itemView, adapter);

            tvAnoCabecalho = (TextView) itemView.findViewById(R.id.tv_ano_atual);
            tvVlCabecalho = (TextView) itemView.findViewById(R.id.tv_valor_ano_atual);
        }

        @Override
        void setHolder(VendaPorPeriodoInterface interfac) {
            CVendaPorPeriodoDetalhes itemCasting = (CVendaPorPeriodoDetalhes) interfac;
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern("###,###,##0.00");

            // The header row shows the parent summary's current-year data rather than any data of
            // its own.
            tvAnoCabecalho.setText(String.valueOf(itemCasting.getParent().getAnoAtual().getAno()));
            tvVlCabecalho.setText(decimalFormat.format(itemCasting.getParent().getAnoAtual().getValor()));
        }
    }


    /**
     * Marker type shared by summary and detail rows; extending Parcelable lets lists of either be
     * written to a Parcel.
     */
    public interface VendaPorPeriodoInterface extends Parcelable{
    }



}
