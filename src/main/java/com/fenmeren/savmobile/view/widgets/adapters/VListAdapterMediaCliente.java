/*
 * Lists MediaPorCliente records in their natural sort order, showing a period and several amounts
 * for each record. The adapter copies and sorts the given list once at construction. Each
 * ViewHolder keeps a weak reference back to the adapter and reads its tipoInformacao on every
 * bind. That value chooses between a month/year and a year-only period format, and decides whether
 * the media de compra views are shown.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.MediaPorCliente;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VListAdapterMediaCliente extends RecyclerView.Adapter<VListAdapterMediaCliente.ViewHolderMediaCliente> {

    private List<MediaPorCliente> lista;
    private List<Integer> listaColunas;
    /**
     * Read by every holder at bind time. Its value is 0 until set, and 0 selects the MM/yyyy
     * format with the media de compra views hidden.
     */
    private int tipoInformacao;

    public VListAdapterMediaCliente(List<MediaPorCliente> lista) {
        // Copying means the sort below leaves the caller's list in its original order. It also
        // means later changes to the caller's list do not reach this adapter.
        this.lista = new ArrayList<>(lista);
        reordenaLista();
    }

    @NonNull
    @Override
    public ViewHolderMediaCliente onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // The adapter passes itself so the holder can read tipoInformacao when binding.
        return new ViewHolderMediaCliente(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media_cliente_dados,
                parent, false),this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderMediaCliente holder, int position) {
        MediaPorCliente item = lista.get(position);
        holder.setHolder(item);
    }

    private List<Integer> getListaColunas() {
        return listaColunas;
    }

    public void setListaColunas(List<Integer> listaColunas) {
        // Stores the list and makes every visible row bind again.
        this.listaColunas = listaColunas;
        notifyDataSetChanged();
    }

    public int getTipoInformacao() {
        return tipoInformacao;
    }

    /**
     * Only stores the value without notifying the adapter. Rows show the new format when they are
     * next bound.
     */
    public void setTipoInformacao(int tipoInformacao) {
        this.tipoInformacao = tipoInformacao;
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    private void reordenaLista(){
        Collections.sort(lista);
    }

    public static class ViewHolderMediaCliente extends RecyclerView.ViewHolder {

        private final Locale LOCALE = new Locale("pt", "BR");
        /**
         * The pattern groups thousands and always prints two decimals, so 1234567.5 becomes
         * 1,234,567.50. No locale is passed, so the default locale's separators are used, unlike
         * the pt-BR date formats.
         */
        private final DecimalFormat df = new DecimalFormat("###,###,##0.00");
        private SimpleDateFormat sdf;

        /**
         * Held weakly so a holder does not keep the adapter alive. setHolder dereferences it on
         * every bind.
         */
        private WeakReference<VListAdapterMediaCliente> adapter;

        private TextView tvPeriodo;
        private TextView tvCompraAcumulada;
        private TextView tvCancelado;
        private TextView tvDevolucao;
        private TextView tvComissao;
        private TextView tvMediaDeCompra;
        private TextView tvPedidoMedio;
        private View vMediaDeCompra;
        private View vComissao;

        private ViewHolderMediaCliente(View itemView, VListAdapterMediaCliente adapter) {
            super(itemView);
            this.adapter = new WeakReference<>(adapter);
            tvPeriodo = itemView.findViewById(R.id.tv_periodo);
            tvCompraAcumulada = itemView.findViewById(R.id.tv_compra_acumulada);
            tvCancelado = itemView.findViewById(R.id.tv_cancelado);
            tvDevolucao = itemView.findViewById(R.id.tv_devolucao);
            tvComissao = itemView.findViewById(R.id.tv_comissao);
            tvMediaDeCompra = itemView.findViewById(R.id.tv_media_compra);
            tvPedidoMedio = itemView.findViewById(R.id.tv_pedido_medio);
            vMediaDeCompra = itemView.findViewById(R.id.view_media_compra);
            vComissao = itemView.findViewById(R.id.view_comissao);
        }

        public void setHolder(MediaPorCliente holder) {
            // The commission view and its companion view are hidden in both modes, although their
            // text is still filled in below.
            tvComissao.setVisibility(View.GONE);
            vComissao.setVisibility(View.GONE);

            // 0 = monthly view, 1 = yearly view
            switch (adapter.get().getTipoInformacao()) {
                case 0:
                    sdf = new SimpleDateFormat("MM/yyyy", LOCALE);
                    tvMediaDeCompra.setVisibility(View.GONE);
                    vMediaDeCompra.setVisibility(View.GONE);
                    break;

                case 1:
                    sdf = new SimpleDateFormat("yyyy", LOCALE);
                    tvMediaDeCompra.setVisibility(View.VISIBLE);
                    vMediaDeCompra.setVisibility(View.VISIBLE);
                    break;
            }

            // sdf is a field, so it keeps the formatter chosen by the switch above, or by the last
            // bind that matched a case.
            tvPeriodo.setText(sdf.format(holder.getPeriodo()));
            tvCompraAcumulada.setText(df.format(holder.getVlCompraAcumulada()));
            tvCancelado.setText(df.format(holder.getVlCancelamento()));
            tvDevolucao.setText(df.format(holder.getVlDevolucao()));
            tvComissao.setText(df.format(holder.getVlComissao()));
            tvPedidoMedio.setText(df.format(holder.getVlPedidoMedio()));
            tvMediaDeCompra.setText(df.format(holder.getVlMediaDeCompra()));
        }
    }
}
