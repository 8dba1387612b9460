/*
 * Adapts EstatisticaCliente records to a ListView, one row per record. Each row shows the color
 * code, the last purchase date, three ordered quantities, the last unit value, the discount
 * percentage and the installments text. Rows are inflated from the layout resource given to the
 * constructor. A ViewHolder stored in the view tag carries the current record between calls.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.EstatisticaCliente;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ListAdapterEstatCli extends BaseAdapter {

    /**
     * Replaced whole by setEstatCliLista, which also asks the list to redraw; getCount calls size
     * on it, so it must not be null.
     */
    private ArrayList<EstatisticaCliente> estatCliLista;
    private final int resource;
    /**
     * Must be an Activity, because getView casts it to reach the layout inflater.
     */
    private final Context context;

    public void setEstatCliLista(ArrayList<EstatisticaCliente> estatCliLista) {
        this.estatCliLista = estatCliLista;
        this.notifyDataSetChanged();
    }

    public ListAdapterEstatCli(ArrayList<EstatisticaCliente> estatCliLista, int resource, Context context) {
        this.estatCliLista = estatCliLista;
        this.resource = resource;
        this.context = context;
    }

    @Override
    public int getCount() {
        return estatCliLista.size();
    }

    @Override
    public Object getItem(int position) {
        return estatCliLista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Groups thousands and always shows two decimals, using the default locale's separators:
        // 1234.5 becomes 1,234.50 under an English locale, and 0 becomes 0.00.
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("###,###,##0.00");

        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity)context).getLayoutInflater().inflate(resource, parent, false);
            holder = new ViewHolder();
        } else {
            // A recycled view already carries the holder stored by the setTag call below.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.estat = estatCliLista.get(position);

        // Views are looked up again on every call, so the holder gets the same references whether
        // it is new or recycled.
        holder.textViewCor = (TextView) convertView.findViewById(R.id.cor);
        holder.textViewData = (TextView) convertView.findViewById(R.id.data);
        holder.textViewQtUltimo = (TextView) convertView.findViewById(R.id.qt_ultimo);
        holder.textViewVlUltimo = (TextView) convertView.findViewById(R.id.vl_ultimo);
        holder.textViewPcUltimo = (TextView) convertView.findViewById(R.id.pc_ultimo);
        holder.textViewQtPenultimo = (TextView) convertView.findViewById(R.id.penultimo);
        holder.textViewQtAnterior = (TextView) convertView.findViewById(R.id.anterior);
        holder.textViewDsParcelas = (TextView) convertView.findViewById(R.id.ds_parcelas);


        holder.textViewCor.setText(String.valueOf(holder.estat.getProdCorCodigo()));
        holder.textViewData.setText(holder.estat.getDtUltimaCompra());
        holder.textViewQtUltimo.setText(String.valueOf(holder.estat.getQtdPedidaUltima()));
        holder.textViewVlUltimo.setText(format.format(holder.estat.getValorUnitario()));
        // Adds a literal percent sign after the formatted number, so 12.5 shows as 12.50%.
        holder.textViewPcUltimo.setText(String.format("%s%%", format.format(holder.estat.getPercentDesconto())));
        holder.textViewQtPenultimo.setText(String.valueOf(holder.estat.getQtdPedidaPenultima()));
        holder.textViewQtAnterior.setText(String.valueOf(holder.estat.getQtdPedidaAnterior()));
        holder.textViewDsParcelas.setText(holder.estat.getDsParcelas());

        // Storing the holder lets the recycled-view branch find it on the next call for this view.
        convertView.setTag(holder);

        return convertView;
    }

    private class ViewHolder {

        public EstatisticaCliente estat;

        public TextView textViewCor;
        public TextView textViewData;
        public TextView textViewQtUltimo;
        public TextView textViewVlUltimo;
        public TextView textViewPcUltimo;
        public TextView textViewQtPenultimo;
        public TextView textViewQtAnterior;
        public TextView textViewDsParcelas;


    }
}
