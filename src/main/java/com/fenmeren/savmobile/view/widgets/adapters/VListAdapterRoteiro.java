/*
 * Shows a list of Roteiro items in a RecyclerView, each row with its description capitalized and a
 * detail line that falls back to a string resource when blank. The adapter keeps its own list, and
 * removeItem, replaceOrInsert and add change it with item-level notifications so row animations
 * run. A row long-press stores its adapter position in lastPosition for the context-menu host,
 * which reads it once through getLongClickPosition. Row taps go to OnClickListener.onClick and
 * export-button taps go to onAction.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Roteiro;

import java.util.ArrayList;
import java.util.List;

public class VListAdapterRoteiro extends RecyclerView.Adapter<VListAdapterRoteiro.ViewHolder> {

    private final List<Roteiro> listRoteiros;
    private final Context context;
    private final View.OnCreateContextMenuListener contextMenuListener;
    private final OnClickListener onClickListener;
    /**
     * Starts at 0. A row long-press sets it, and each getLongClickPosition call resets it to -1.
     */
    private int lastPosition;

    public VListAdapterRoteiro(Context context, List<Roteiro> listRoteiros, View.OnCreateContextMenuListener contextMenuListener, OnClickListener onClickListener) {
        // Copying the list means the adapter's removals and inserts don't touch the caller's list,
        // though both still share the same Roteiro objects.
        this.listRoteiros = new ArrayList<>(listRoteiros);
        this.contextMenuListener = contextMenuListener;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_roteiro, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VListAdapterRoteiro.ViewHolder holder, int position) {
        Roteiro r = listRoteiros.get(position);
        holder.setItem(r, position);
    }

    @Override
    public int getItemCount() {
        return listRoteiros.size();
    }

    /**
     * Returns the live internal list, so changes made through it reach the screen only after the
     * caller notifies the adapter.
     */
    public List<Roteiro> getListRoteiros() {
        return listRoteiros;
    }

    /**
     * Only the first character is upper-cased and the rest stays as is, so "rota norte" becomes
     * "Rota norte". Null and one-character strings come back unchanged.
     */
    private String capitalize(String text) {
        if (text == null || text.length() < 2) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public Roteiro getItem(int position) {
        return listRoteiros.get(position);
    }

    public void removeItem(int position) {
        listRoteiros.remove(position);

        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }

    /**
     * Replaces the first item with the same getCdRoteiro at its current index, or appends the new
     * item when none matches. The loop breaks right after changing the list, so the for-each
     * iterator is never advanced over a modified list.
     */
    public void replaceOrInsert(Roteiro novoRoteiro) {
        boolean substituiu = false;
        for (Roteiro roteiro : listRoteiros) {
            if (novoRoteiro.getCdRoteiro() == roteiro.getCdRoteiro()) {
                int index = listRoteiros.indexOf(roteiro);
                listRoteiros.remove(index);
                listRoteiros.add(index, novoRoteiro);
                notifyItemChanged(index);
                substituiu = true;
                break;
            }
        }
        if (!substituiu) {
            listRoteiros.add(novoRoteiro);
            notifyItemInserted(listRoteiros.size() - 1);
        }
    }

    /**
     * Read-and-clear: a second call without a new long-press returns -1.
     */
    public int getLongClickPosition() {
        int lastPosition = this.lastPosition;
        this.lastPosition = -1;
        return lastPosition;
    }

    public void add(Roteiro roteiro) {
        listRoteiros.add(roteiro);
        notifyItemInserted(listRoteiros.size() - 1);
    }

    /**
     * Declaração de interface para implementação de um tratamento dos cliques realizados nos itens do RecycleView
     */
    public interface OnClickListener {

        void onClick(Roteiro roteiro);

        void onAction(Roteiro roteiro);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvDescricao;
        private final TextView tvEndereco;
        private final ImageButton ibtExportar;
        private final RelativeLayout llRoot;

        public ViewHolder(final View v) {
            super(v);
            llRoot = (RelativeLayout) v.findViewById(R.id.ll_root);
            tvDescricao = (TextView) v.findViewById(R.id.tv_descricao);
            tvEndereco = (TextView) v.findViewById(R.id.tv_ds_rota);
            ibtExportar = (ImageButton) v.findViewById(R.id.ibt_exportar);
        }

        /**
         * Listeners are set again on every bind because recycled holders get reused for other
         * items, and each closure captures the Roteiro bound here.
         */
        void setItem(final Roteiro roteiro, final int position) {

            tvDescricao.setText(capitalize(roteiro.getDsRoteiro()));
            if (roteiro.getDsDetalheRoteiro() != null && !roteiro.getDsDetalheRoteiro().isEmpty()) {
                tvEndereco.setText(roteiro.getDsDetalheRoteiro());
            } else {
                tvEndereco.setText(context.getString(R.string.roteiro_personalizada));
            }
            llRoot.setOnCreateContextMenuListener(contextMenuListener);
            // Returning false leaves the long-press unconsumed, so the view still goes on to build
            // the context menu from contextMenuListener.
            llRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // getAdapterPosition gives the row's current index even after earlier rows
                    // were removed or inserted since this bind.
                    lastPosition = getAdapterPosition();
                    return false;
                }
            });
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(roteiro);
                }
            });
            ibtExportar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onAction(roteiro);
                }
            });
        }
    }
}
