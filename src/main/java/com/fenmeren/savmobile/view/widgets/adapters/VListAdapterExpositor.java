/*
 * Shows a list of ExpositorPedido records in a RecyclerView. The adapter hands the record at each
 * position to its ViewHolder, which fills eight text views in a list_item_expositor row. Each date
 * view falls back to the data_vazia string when its date is null. The extras view shows the
 * cobrador through a format string, or is emptied when there is none.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.ExpositorPedido;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class VListAdapterExpositor extends RecyclerView.Adapter<VListAdapterExpositor.ViewHolder> {

    /**
     * Holds the caller's list object rather than a copy, so getItens returns that same object and
     * getItemCount follows its current size.
     */
    private final List<ExpositorPedido> itens;

    public VListAdapterExpositor(List<ExpositorPedido> listaExpositores) {
        this.itens = listaExpositores;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The view type
        // argument is ignored since every row uses one layout.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_expositor, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.setItem(itens.get(position));
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    public List<ExpositorPedido> getItens() {
        return itens;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder builds its own formatters, because SimpleDateFormat keeps mutable state
         * while formatting. SDF prints day/month/year, and SDF2 prints only month/year with a
         * two-digit month.
         */
        private final Locale LOCALE = new Locale("pt", "BR");
        private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", LOCALE);
        private final SimpleDateFormat SDF2 = new SimpleDateFormat("MM/yyyy", LOCALE);
        private final TextView tvExpositor;
        private final TextView tvNrPedido;
        private final TextView tvQuantidade;
        private final TextView tvDtIncluido;
        private final TextView tvDtAnoMes;
        private final TextView tvDtSolicitado;
        private final TextView tvDtEnviado;
        private final TextView tvDsExtras;

        public ViewHolder(View itemView) {
            super(itemView);
            tvExpositor = itemView.findViewById(R.id.tv_expositor);
            tvNrPedido = itemView.findViewById(R.id.tv_nr_pedido);
            tvQuantidade = itemView.findViewById(R.id.tv_quantidade);
            tvDtIncluido = itemView.findViewById(R.id.tv_dt_incluido);
            // The anoMes value goes into the view with id tv_dt_programado and is formatted with
            // SDF2.
            tvDtAnoMes = itemView.findViewById(R.id.tv_dt_programado);
            tvDtSolicitado = itemView.findViewById(R.id.tv_dt_solicitado);
            tvDtEnviado = itemView.findViewById(R.id.tv_dt_enviado);
            tvDsExtras = itemView.findViewById(R.id.tv_ds_extras);
        }

        void setItem(ExpositorPedido expositor) {
            // With a null record nothing is written, so a recycled holder keeps the text from the
            // row it showed before.
            if (expositor != null) {
                Context ctx = tvExpositor.getContext();
                // The fallback text is read once per bind and reused for every null date below.
                String padrao = ctx.getText(R.string.data_vazia).toString();

                tvExpositor.setText(expositor.getDescricao());
                // String.valueOf turns the numbers into text, so setText never receives a number
                // it would treat as a resource id.
                tvNrPedido.setText(String.valueOf(expositor.getNrPedido()));
                tvQuantidade.setText(String.valueOf(expositor.getQuantidade()));

                if (expositor.getDtIncluido() == null) {
                    tvDtIncluido.setText(padrao);
                } else {
                    tvDtIncluido.setText(SDF.format(expositor.getDtIncluido()));
                }

                if (expositor.getDtEnvio() == null) {
                    tvDtEnviado.setText(padrao);
                } else {
                    tvDtEnviado.setText(SDF.format(expositor.getDtEnvio()));
                }

                if (expositor.getAnoMes() == null) {
                    tvDtAnoMes.setText(padrao);
                } else {
                    tvDtAnoMes.setText(SDF2.format(expositor.getAnoMes()));
                }

                if (expositor.getDtSolicitado() == null) {
                    tvDtSolicitado.setText(padrao);
                } else {
                    tvDtSolicitado.setText(SDF.format(expositor.getDtSolicitado()));
                }

                // The else branch clears the view explicitly, since a recycled row could still
                // hold the previous record's cobrador text.
                if (expositor.getCobrador() != null) {
                    tvDsExtras.setText(String.format(ctx.getString(R.string.expositor_padrao_detalhes_3),
                            expositor.getCobrador()));
                } else {
                    tvDsExtras.setText("");
                }
            }
        }
    }
}
