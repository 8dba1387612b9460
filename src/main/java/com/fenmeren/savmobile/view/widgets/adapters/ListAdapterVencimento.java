/*
 * Binds a list of Vencimento objects to rows of a layout chosen by the caller, showing each one's
 * code, installment description, average term and price. It also filters that list by matching the
 * start of those numbers. The filter always scans the list given to the constructor, and
 * publishResults swaps the shown list for the result and refreshes the view. Criteria come from
 * setFilterParams, not from the constraint text, so callers set them on the object from getFilter
 * before calling filter.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Vencimento;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterVencimento extends BaseAdapter implements Filterable {

    private final Context context;

    private final int resourceId;
    /**
     * Rows currently shown. getCount, getItem and getView read it, and publishResults replaces it
     * after each filter run.
     */
    private List<Vencimento> listaVencimentos;
    /**
     * Source that the filter scans, the list passed to the constructor. Because it is never
     * replaced, a wider filter after a narrow one brings rows back.
     */
    private final List<Vencimento> listaVencimentosFilter;
    private VencimentosFilter filter;

    public ListAdapterVencimento(Context context, int resource, List<Vencimento> listaVencimentos){
        this.context = context;
        this.listaVencimentos = listaVencimentos;
        this.listaVencimentosFilter = listaVencimentos;
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // The cast requires the adapter to be built with an Activity context; any other
            // Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.vencimento = listaVencimentos.get(position);
        viewHolder.viewCodigo = convertView.findViewById(R.id.venc_codigo);
        viewHolder.viewDescricao = convertView.findViewById(R.id.venc_descricao);
        viewHolder.viewPrazoMedio = convertView.findViewById(R.id.venc_p_medio);
        viewHolder.viewPreco = convertView.findViewById(R.id.venc_preco);

        viewHolder.viewCodigo.setText( String.valueOf(viewHolder.vencimento.getCdVencimento()));
        viewHolder.viewDescricao.setText( viewHolder.vencimento.getDescricaoParcelas());
        viewHolder.viewPrazoMedio.setText( String.valueOf(viewHolder.vencimento.getPrazoMedio()));
        viewHolder.viewPreco.setText( String.valueOf(viewHolder.vencimento.getPreco()));
        // The holder is tagged after binding so the recycled branch above can fetch it on the next
        // call.
        convertView.setTag(viewHolder);
        return convertView;
    }

    private static class ViewHolder {
        public Vencimento vencimento;
        public TextView viewCodigo;
        public TextView viewDescricao;
        public TextView viewPrazoMedio;
        public TextView viewPreco;
    }

    @Override
    public int getCount() {
        return listaVencimentos.size();
    }

    @Override
    public Vencimento getItem(int position) {
        // A negative position, such as ListView's invalid position -1, gives null instead of
        // throwing; a position at or past getCount still throws.
        if(position > -1)
            return listaVencimentos.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        if(filter == null){
            filter = new VencimentosFilter();
        }
        return filter;
    }

    public class VencimentosFilter extends Filter{
        /**
         * Criteria read by performFiltering. Each starts at 0 until setFilterParams is called, and
         * 0 counts as an active price or average-term filter.
         */
        private int codigo;
        private int preco;

        private int prazoMedio;

        public void setFilterParams(int codigo, int preco, int prazoMedio) {
            this.preco = preco;
            this.prazoMedio = prazoMedio;
            this.codigo = codigo;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults resultados = new FilterResults();

            ArrayList<Vencimento> vencimentosFiltrados = new ArrayList<>();
            if (codigo > 0) {
                for (Vencimento p : listaVencimentosFilter) {
                    if (String.valueOf(p.getCdVencimento()).startsWith(String.valueOf(codigo))) {
                        vencimentosFiltrados.add(p);
                    }
                }
                resultados.count = vencimentosFiltrados.size();
                resultados.values = vencimentosFiltrados;
            } else {

                if (prazoMedio >= 0) {
                    if (preco >= 0) {
                        for (Vencimento p : listaVencimentosFilter) {
                            if (String.valueOf(p.getPrazoMedio()).startsWith(String.valueOf(prazoMedio)) && String.valueOf(p.getPreco()).startsWith(String.valueOf(preco))) {
                                vencimentosFiltrados.add(p);
                            }
                        }
                    } else {
                        for (Vencimento p : listaVencimentosFilter) {
                            if (String.valueOf(p.getPrazoMedio()).startsWith(String.valueOf(prazoMedio))) {
                                vencimentosFiltrados.add(p);
                            }
                        }
                    }
                    resultados.count = vencimentosFiltrados.size();
                    resultados.values = vencimentosFiltrados;
                }else if (preco >= 0) {
                    for (Vencimento p : listaVencimentosFilter) {
                        if (String.valueOf(p.getPreco()).startsWith(String.valueOf(preco))) {
                            vencimentosFiltrados.add(p);
                        }
                    }
                    resultados.count = vencimentosFiltrados.size();
                    resultados.values = vencimentosFiltrados;
                } else {
                    resultados.count = listaVencimentosFilter.size();
                    resultados.values = listaVencimentosFilter;
                }
            }
            return resultados;


        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            listaVencimentos = ((ArrayList<Vencimento>) results.values);
            notifyDataSetChanged();
        }
    }
}
