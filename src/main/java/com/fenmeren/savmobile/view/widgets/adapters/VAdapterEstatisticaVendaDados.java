/*
 * Shows sales statistics in a RecyclerView as one flat list sorted by date. Each Estatistica
 * inside the chosen date range adds a header row followed by its information rows for the given
 * company. setList copies in the source data and filtrar sets the range, and both rerun
 * executarFiltro, which rebuilds listaAberta and notifies the view. Rows with tipo 12 use the
 * header holder, which highlights the header whose date equals mesAtivoVendas. All other rows use
 * the information holder, whose columns depend on empresa.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.model.EstatisticaVenda;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VAdapterEstatisticaVendaDados extends RecyclerView.Adapter<VAdapterEstatisticaVendaDados.ViewHolder> {

    /**
     * Inclusive range bounds; a null bound leaves that side open. Both start null, so until
     * filtrar is called every Estatistica is shown.
     */
    private Date inicio;
    private Date fim;
    /**
     * Header date to highlight. It is compared with Date.equals, so it must match the header's
     * date to the millisecond.
     */
    private final Date mesAtivoVendas;

    /**
     * View type for rows with tipo 12; every other row uses type 0.
     */
    private static final int CABECALHO = 1;
    /**
     * Source statistics from setList; listaAberta holds the flattened, filtered rows actually
     * shown.
     */
    private final List<Estatistica> list;
    private final List<EstatisticaVenda> listaAberta;
    private final int corNormal;
    private final int corDestaque;
    private final int empresa;

    public VAdapterEstatisticaVendaDados(Context context, int empresa, Date mesAtivoVendas){
        this.empresa = empresa;
        this.mesAtivoVendas = mesAtivoVendas;
        list = new ArrayList<>();
        listaAberta = new ArrayList<>();
        corNormal = ContextCompat.getColor(context, R.color.black);
        // Only empresa 1 and 2 have an accent colour. Any other value leaves corDestaque at 0,
        // which as an ARGB colour is fully transparent.
        switch (empresa) {
            case 1:
                corDestaque = ContextCompat.getColor(context, R.color.colorAccentLightCIR);
                break;
            case 2:
                corDestaque = ContextCompat.getColor(context, R.color.colorAccentLightPLA);
                break;
            default:
                corDestaque = 0;
        }
        // The list is still empty here, so this only leaves listaAberta empty and notifies.
        executarFiltro();
    }

    public void filtrar(Date inicio, Date fim){
        this.inicio = inicio;
        this.fim = fim;
        executarFiltro();
    }

    /**
     * Rebuilds the shown rows from scratch on each call. With inicio Feb 1 and fim Mar 31, an
     * Estatistica dated Mar 31 adds its header and all its information rows, while one dated Apr 1
     * adds nothing. The sort then orders every row by its own date, newest first.
     */
    private void executarFiltro(){
        listaAberta.clear();
        for (Estatistica estatistica : list) {
            if (dataNoIntervalo(estatistica.getData())) {
                listaAberta.add(estatistica.getCabecalho());
                listaAberta.addAll(estatistica.getListaInformacoes(empresa));
            }
        }
        // Collections.sort is stable. Rows that compare equal, including any pair with a null
        // date, keep their insertion order, so a header stays ahead of the rows added after it
        // when dates tie. Rows with a null date sort after all dated rows.
        Collections.sort(listaAberta, new Comparator<EstatisticaVenda>() {
            @Override
            public int compare(EstatisticaVenda o1, EstatisticaVenda o2) {
                if (o1.getData() == null) {
                    return o2.getData() == null ? 0 : 1;
                }
                if (o2.getData() == null) {
                    return -1;
                }
                return o2.getData().compareTo(o1.getData());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Inclusive check, so a date equal to a bound passes. The end test is skipped once the start
     * test fails. data must be non-null whenever either bound is set, since equals is called on
     * it.
     */
    private boolean dataNoIntervalo(Date data){
        boolean noInicio = true;
        boolean noFim = true;
        if(inicio != null){
            noInicio = data.equals(inicio) || data.after(inicio);
        }
        if(noInicio && fim != null){
            noFim = data.equals(fim) || data.before(fim);
        }
        return noInicio && noFim;
    }

    public List<Estatistica> getList() {
        // Read-only view of the internal list: callers see later setList changes but can't modify
        // it.
        return Collections.unmodifiableList(list);
    }

    public EstatisticaVenda getItem(int position){
        return listaAberta.get(position);
    }

    /**
     * Copies the elements, so the caller's list can change afterwards without affecting the
     * adapter.
     */
    public void setList(List<Estatistica> list){
        this.list.clear();
        this.listaAberta.clear();
        this.list.addAll(list);
        executarFiltro();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Header rows get a ViewHolderPeriodo carrying the colours and the month to highlight;
        // every other row gets a ViewHolderInformacao.
        if(viewType == CABECALHO){
            View view = layoutInflater.inflate(R.layout.adapter_estatisticas_venda_periodo, parent, false);
            return new ViewHolderPeriodo(view, mesAtivoVendas, corNormal, corDestaque);
        }
        View view = layoutInflater.inflate(R.layout.adapter_estatisticas_venda_item, parent, false);
        return new ViewHolderInformacao(view, empresa);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setItem(listaAberta.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        if(listaAberta.get(position).getTipo() == 12)
            return CABECALHO;
        return 0;
    }

    @Override
    public int getItemCount() {
        return listaAberta.size();
    }

    static class ViewHolderPeriodo extends ViewHolder {
        private final Locale localeBr = new Locale( "pt" , "BR" );
        private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/yyyy", localeBr);
        private final Date mesAtivoVendas;
        private final int corNormal;
        private final int corDestaque;
        private final TextView tevDescricao;
        private final Typeface normalTypeface;

        ViewHolderPeriodo(View view, Date mesAtivoVendas, int corNormal, int corDestaque) {
            super(view);
            this.corNormal = corNormal;
            this.corDestaque = corDestaque;
            this.mesAtivoVendas = mesAtivoVendas;
            tevDescricao = view.findViewById(R.id.tev_descricao);
            // Saved before any bold style is applied, so a recycled holder can go back to the
            // original typeface.
            normalTypeface = tevDescricao.getTypeface();

        }

        @Override
        void setItem(EstatisticaVenda item) {
            final Date data = item.getData();
            // A null date leaves the text, colour and style from the previous bind in place.
            if (data != null) {
                tevDescricao.setText(simpleDateFormat.format(data));
                // Both branches set colour and style because holders are recycled. Without the
                // reset, a normal month bound into a holder last used for the active month would
                // stay bold and highlighted.
                if (data.equals(mesAtivoVendas)) {
                    tevDescricao.setTextColor(corDestaque);
                    tevDescricao.setTypeface(tevDescricao.getTypeface(), Typeface.BOLD);
                } else {
                    tevDescricao.setTextColor(corNormal);
                    tevDescricao.setTypeface(normalTypeface, Typeface.NORMAL);
                }
            }
        }
    }

    static class ViewHolderInformacao extends ViewHolder {

        /**
         * With the default locale's symbols, where a comma groups, 1234.5 prints as 1,234.50 and
         * formatInteger prints 1234 as 1,234.
         */
        private final DecimalFormat formatDecimal ;
        private final DecimalFormat formatInteger;
        private final int empresa;
        private final TextView tevTipo;
        private final TextView tevLabelTipo;
        private final TextView tevValor;
        private final TextView tevLabelValor;
        private final TextView tevPrecoMedio;
        private final TextView tevLabelPrecoMedio;
        private final TextView tevQuantidade;
        private final TextView tevLabelQuantidade;
        private final TextView tevQuilos;
        private final TextView tevLabelQuilos;

        ViewHolderInformacao(@NonNull View itemView, int empresa) {
            super(itemView);
            this.empresa = empresa;
            this.formatDecimal= new DecimalFormat("###,##0.00");
            this.formatInteger = new DecimalFormat("###,##0");
            tevTipo = itemView.findViewById(R.id.tev_tipo);
            tevLabelTipo = itemView.findViewById(R.id.tev_label_tipo);
            tevValor = itemView.findViewById(R.id.tev_valor);
            tevLabelValor = itemView.findViewById(R.id.tev_label_valor);
            tevPrecoMedio = itemView.findViewById(R.id.tev_preco_medio);
            tevLabelPrecoMedio = itemView.findViewById(R.id.tev_label_preco_medio);
            tevQuantidade = itemView.findViewById(R.id.tev_quantidade);
            tevLabelQuantidade = itemView.findViewById(R.id.tev_label_quantidade);
            tevQuilos = itemView.findViewById(R.id.tev_quilos);
            tevLabelQuilos = itemView.findViewById(R.id.tev_label_quilos);
        }

        @Override
        void setItem(EstatisticaVenda item) {
            final Context context = tevValor.getContext();
            // A negative figure counts as missing: its text is cleared and its label hidden with
            // INVISIBLE, which keeps the column's space so the row layout doesn't shift.
            if(item.getValor() >= 0){
                tevLabelValor.setVisibility(View.VISIBLE);
                tevValor.setText(formatDecimal.format(item.getValor()));
            }else{
                tevValor.setText("");
                tevLabelValor.setVisibility(View.INVISIBLE);
            }
            if(item.getPreco() >= 0){
                tevLabelPrecoMedio.setVisibility(View.VISIBLE);
                tevPrecoMedio.setText(formatDecimal.format(item.getPreco()));
            }else{
                tevPrecoMedio.setText("");
                tevLabelPrecoMedio.setVisibility(View.INVISIBLE);
            }
            if(item.getQuilos() >= 0){
                tevLabelQuilos.setVisibility(View.VISIBLE);
                tevQuilos.setText(formatDecimal.format(item.getQuilos()));
            }else{
                tevQuilos.setText("");
                tevLabelQuilos.setVisibility(View.INVISIBLE);
            }
            // For empresa 1 the quantity column is removed with GONE, freeing its space. Other
            // companies show it like the other figures.
            if(this.empresa == 1){
                tevQuantidade.setVisibility(View.GONE);
                tevLabelQuantidade.setVisibility(View.GONE);
            }else{
                if(item.getQuantidade() >= 0){
                    tevLabelQuantidade.setVisibility(View.VISIBLE);
                    tevQuantidade.setText(formatInteger.format(item.getQuantidade()));
                }else{
                    tevQuantidade.setText("");
                    tevLabelQuantidade.setVisibility(View.INVISIBLE);
                }
            }

            // Each tipo from 0 to 11 maps to a string resource. Any other value leaves tevTipo
            // with the text it already had.
            switch (item.getTipo()){
                case 0:
                    tevTipo.setText(context.getString(R.string.cota));
                    break;
                case 1:
                    tevTipo.setText(context.getString(R.string.venda));
                    break;
                case 2:
                    tevTipo.setText(context.getString(R.string.cancelados));
                    break;
                case 3:
                    tevTipo.setText(context.getString(R.string.faturamento));
                    break;
                case 4:
                    tevTipo.setText(context.getString(R.string.devolucao));
                    break;
                case 5:
                    tevTipo.setText(context.getString(R.string.manutencao));
                    break;
                case 6:
                    tevTipo.setText(context.getString(R.string.manut_venda));
                    break;
                case 7:
                    tevTipo.setText(context.getString(R.string.reprovados));
                    break;
                case 8:
                    tevTipo.setText(context.getString(R.string.total_liquido));
                    break;
                case 9:
                    tevTipo.setText(context.getString(R.string.liquido_x_cota));
                    break;
                case 10:
                    tevTipo.setText(context.getString(R.string.prazo_medio_ven));
                    break;
                case 11:
                    tevTipo.setText(context.getString(R.string.prazo_medio_fat));
                    break;
            }

        }
    }

    /**
     * Common base so onBindViewHolder can bind either row kind through one setItem call.
     */
    static abstract class ViewHolder extends RecyclerView.ViewHolder{

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void setItem(EstatisticaVenda item);
    }


}
