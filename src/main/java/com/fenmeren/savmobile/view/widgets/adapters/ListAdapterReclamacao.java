/*
 * Adapts Reclamacao records to a ListView, one row per complaint. Each row shows the complaint
 * number, its status, a yes/no sample flag, and the complaint and resolution dates. Rows come from
 * the layout resource passed in. A ViewHolder kept in the view tag is reused when the list
 * recycles a row.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Reclamacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapterReclamacao extends BaseAdapter {

    private final int resource;
    private final Context context;
    /**
     * A null list given to the constructor becomes an empty one, giving zero rows; setReclamacoes
     * assigns whatever it receives and asks the list to redraw.
     */
    private List<Reclamacao> reclamacoes;

    public void setReclamacoes(List<Reclamacao> reclamacoes) {
        this.reclamacoes = reclamacoes;
        this.notifyDataSetChanged();
    }

    public ListAdapterReclamacao(Context context, List<Reclamacao> reclamacoes, int resource) {
        this.reclamacoes = reclamacoes == null ? new ArrayList<Reclamacao>() : reclamacoes;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return reclamacoes.size();
    }

    @Override
    public Object getItem(int position) {
        return reclamacoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Built on every call with a Brazilian Portuguese locale, giving two-digit day, two-digit
        // month and four-digit year separated by slashes.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));
        ViewHolder holder;
        if (convertView == null) {
            // The context must be an Activity, because it is cast to reach the layout inflater.
            convertView = ((Activity)context).getLayoutInflater().inflate(resource, parent, false);
            holder = new ViewHolder();
        } else {
            // A recycled view already carries the holder stored by the setTag call below.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.reclamacao = reclamacoes.get(position);

        holder.textViewReclamacao = (TextView) convertView.findViewById(R.id.nr_reclamacao);
        holder.textViewDsSituacao = (TextView) convertView.findViewById(R.id.ds_situacao);
        holder.textViewDsAmostras = (TextView) convertView.findViewById(R.id.ds_amostras);
        holder.textViewDtReclama = (TextView) convertView.findViewById(R.id.dt_reclama);
        holder.textViewDtResolucao = (TextView) convertView.findViewById(R.id.dt_resolucao);

        holder.textViewReclamacao.setText(String.valueOf(holder.reclamacao.getNrReclamacao()));

        // Only status 0 shows Criado; any other value shows Resolvido.
        String situ = holder.reclamacao.getNrSituacaoCliente() == 0 ? "Criado" : "Resolvido";
        holder.textViewDsSituacao.setText(situ);

        // Only 1 counts as yes; 0 or any other value shows the no string.
        holder.textViewDsAmostras.setText(holder.reclamacao.getInAmostra() == 1 ? R.string.sim : R.string.nao);

        // A missing date shows the data_vazia string, so format is never called with null.
        if (holder.reclamacao.getDtReclamacao() != null)
            holder.textViewDtReclama.setText(sdf.format(holder.reclamacao.getDtReclamacao()));
        else
            holder.textViewDtReclama.setText(R.string.data_vazia);

        if (holder.reclamacao.getDtResolucao() != null)
            holder.textViewDtResolucao.setText(sdf.format(holder.reclamacao.getDtResolucao()));
        else
            holder.textViewDtResolucao.setText(R.string.data_vazia);

        // Storing the holder lets the recycled-view branch find it on the next call.
        convertView.setTag(holder);

        return convertView;
    }

    private class ViewHolder {

        public Reclamacao reclamacao;

        public TextView textViewReclamacao;
        public TextView textViewDsSituacao;
        public TextView textViewDsAmostras;
        public TextView textViewDtReclama;
        public TextView textViewDtResolucao;
    }
}
