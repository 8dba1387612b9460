/*
 * Shows a list of clients with their address, city and an optional scheduled date, and reports
 * taps back to the screen that owns it. The adapter owns the backing list; each mutation method
 * changes the list and then sends RecyclerView the matching notification. RecyclerView creates
 * holders through onCreateViewHolder and fills them through onBindViewHolder, and each holder's
 * setItem writes the texts and wires the click callbacks. The click listener is handed to each
 * holder when the holder is created.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CClienteParaExportar;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class VListAdapterClientesExportar extends RecyclerView.Adapter<VListAdapterClientesExportar.ViewHolder> {

    private final Locale LOCALE = new Locale("pt", "BR");
    private List<CClienteParaExportar> listItens;
    /**
     * Read only when a holder is created, so set it before the list is first laid out; holders
     * built while it is still null never report clicks.
     */
    private OnClickListener onClickListener;

    public VListAdapterClientesExportar(List<CClienteParaExportar> listItens) {
        this.listItens = listItens;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_exportar_cliente_rota, parent, false), onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are recycled, so setItem must rewrite every view and click target for the new
        // item.
        holder.setItem(listItens.get(position));
    }

    @Override
    public int getItemCount() {
        return listItens.size();
    }

    public void add(CClienteParaExportar cliente) {
        // If the list rejects the add, for example because it cannot be modified, the catch falls
        // back to a full refresh instead of announcing an insert that did not happen.
        try {
            listItens.add(cliente);
            notifyItemInserted(listItens.size() - 1);
        } catch (Exception e) {
            notifyDataSetChanged();
        }
    }

    public void add(int position, CClienteParaExportar item) {
        listItens.add(position, item);
        notifyItemInserted(position);
    }

    public void addAll(List<CClienteParaExportar> items) {
        // Clears and then copies, so the adapter keeps its own list object and only the contents
        // change, followed by a full refresh.
        listItens.clear();
        listItens.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        listItens.remove(position);
        notifyItemRemoved(position);
        // After the removal, the rows from the removed position onward are rebound so they show
        // their new positions.
        notifyItemRangeChanged(position, listItens.size());
    }

    public List<CClienteParaExportar> getListItens() {
        // Returns the live backing list; changes made through it are not shown until a notify
        // call.
        return listItens;
    }

    public void setListItens(List<CClienteParaExportar> listItens) {
        // Swaps the whole list reference, so the caller's list becomes the backing list.
        this.listItens = listItens;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void click(CClienteParaExportar cliente);

        void contato(String documento);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The quoted word is literal text, so the date is printed as day/month/year, then that
         * word, then the 24-hour time.
         */
        private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy 'ás' HH:mm", new Locale("pt", "BR"));
        private final OnClickListener onClickListener;
        private final TextView tvTitulo, tvCidade, tvEndereco, tvAgendado;
        private final ImageButton ibtContato;
        private final RelativeLayout rlRoot;

        public ViewHolder(@NonNull View itemView, OnClickListener onClickListener) {
            super(itemView);

            this.onClickListener = onClickListener;

            rlRoot = itemView.findViewById(R.id.rl_root);
            tvTitulo = itemView.findViewById(R.id.tv_titulo);
            tvCidade = itemView.findViewById(R.id.tv_cidade);
            tvEndereco = itemView.findViewById(R.id.tv_endereco);
            ibtContato = itemView.findViewById(R.id.ibt_contato);
            tvAgendado = itemView.findViewById(R.id.tv_ja_agendado);
        }

        public void setItem(final CClienteParaExportar item) {
            tvTitulo.setText(item.getRazaoSocial());
            tvEndereco.setText(item.getDsEndereco());
            tvCidade.setText(item.getDsCidade());

            // The scheduled line is hidden with GONE when there is no date, so a recycled row does
            // not keep the previous client's text.
            if (item.getDtAgendado() != null) {
                tvAgendado.setVisibility(View.VISIBLE);
                tvAgendado.setText(String.format(rlRoot.getContext().getString(R.string.ja_agendado_para_data), SDF.format(item.getDtAgendado())));
            } else {
                tvAgendado.setVisibility(View.GONE);
            }

            // The click targets are bound again on every bind, so each tap reports the item
            // currently shown and not an earlier one.
            if (onClickListener != null) {
                ibtContato.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.contato(item.getNrDocumento());
                    }
                });

                rlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.click(item);
                    }
                });
            }
        }
    }
}
