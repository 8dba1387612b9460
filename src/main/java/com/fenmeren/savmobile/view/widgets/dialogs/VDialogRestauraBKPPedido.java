/*
 * A dialog that lists order backups passed in its arguments so the user can restore one or clear
 * them all. onCreateDialog sorts the CRestauraPedido list newest first and keeps one entry per
 * order number. It then sorts again, because the HashMap used for deduplication loses the order,
 * and binds the list to a RecyclerView. Tapping a card sends the backup file path to
 * restaurarPedido and closes the dialog, and the positive button calls excluirBkps. The host
 * activity is the callback, cast in onAttach.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CRestauraPedido;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VDialogRestauraBKPPedido extends VDialog {

    private VClickRestauraPedido callback;
    /**
     * Built in onCreateDialog and also given to the adapter so a card tap can close it.
     */
    private Dialog dialog;

    public static final String LISTA_PEDIDOS = "lista_pedidos";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        View v = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_restaura_pedidos, null);
        builder.setView(v);



        // A null listener means the close button only dismisses the dialog.
        builder.setNegativeButton(R.string.fechar, null);

        Bundle args = getArguments();
        if (args != null) {
            List<CRestauraPedido> lista_pedidos = args.getParcelableArrayList(LISTA_PEDIDOS);

            if(lista_pedidos != null) {

                // Organiza em ordem decrescente de data
                Collections.sort(lista_pedidos, new Comparator<CRestauraPedido>() {
                    @Override
                    public int compare(CRestauraPedido a, CRestauraPedido b) {
                        // Negating compareTo turns the ascending order of getDataHora into
                        // descending.
                        return - a.getDataHora().compareTo(b.getDataHora());
                    }
                });

                // The clear button is only added when a backup list was supplied.
                builder.setPositiveButton(R.string.limpar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.excluirBkps();
                    }
                });

                // Verifica se os itens são repetidos e deixa só o primeiro
                HashMap<Object, CRestauraPedido> encontrados = new HashMap<>();
                // The first entry per getNrPedido wins, and after the sort above that is the
                // newest one.
                for (CRestauraPedido p : lista_pedidos) {
                    if (!encontrados.containsKey(p.getNrPedido()))
                        encontrados.put(p.getNrPedido(), p);
                }
                // The list is refilled in place from the map, whose iteration order is
                // unspecified, hence the second sort.
                lista_pedidos.clear();
                for (Map.Entry<Object, CRestauraPedido> p : encontrados.entrySet()) {
                    lista_pedidos.add(p.getValue());
                }

                // Organiza em ordem decrescente de data
                Collections.sort(lista_pedidos, new Comparator<CRestauraPedido>() {
                    @Override
                    public int compare(CRestauraPedido a, CRestauraPedido b) {
                        return - a.getDataHora().compareTo(b.getDataHora());
                    }
                });
            }


            // Created after both buttons are set on the builder so they appear on the dialog.
            dialog = builder.create();

            RecyclerView rvPedidos = v.findViewById(R.id.rv_pedidos);
            // The adapter keeps this same list reference and does not copy it.
            VRestauraPedidoAdapter adapter = new VRestauraPedidoAdapter(lista_pedidos, callback, dialog);

            rvPedidos.setLayoutManager(new LinearLayoutManager(getContext()));

            rvPedidos.setAdapter( adapter );

        } else {
            dismiss();
        }


        return dialog;
    }

    /**
     * Binds each backup to a card. It keeps the parent dialog so that a selection can close it.
     */
    final static class VRestauraPedidoAdapter extends RecyclerView.Adapter<VRestauraPedidoAdapter.ViewHolder> {
        private final List<CRestauraPedido> itens;
        private final VClickRestauraPedido callback;
        private final Dialog dialogParent;

        VRestauraPedidoAdapter(List<CRestauraPedido> lista, VClickRestauraPedido c, Dialog dialogParent) {
            itens = lista;
            callback = c;
            this.dialogParent = dialogParent;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_adapter_res_bkp_pedido, parent, false);
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setItem( itens.get(position) );
        }

        @Override
        public int getItemCount() {
            return itens.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            final SimpleDateFormat SDF;
            private final TextView tvCliente;
            private final TextView tvPedido;
            private final TextView tvDataHora;
            private final CardView cvRoot;

            public ViewHolder(View v) {
                super(v);
                // Each holder gets its own formatter (day/month/year, 24-hour time) in the pt-BR
                // locale.
                SDF = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss", new Locale("pt", "BR"));
                tvCliente = v.findViewById(R.id.tv_cliente);
                tvPedido = v.findViewById(R.id.tv_nr_pedido);
                tvDataHora = v.findViewById(R.id.tv_data_hora);
                cvRoot = v.findViewById(R.id.cv_root);
            }

            public void setItem(final CRestauraPedido item) {
                tvCliente.setText(item.getNmCliente());
                // String.valueOf is needed because setText with an int would be treated as a
                // string resource id.
                tvPedido.setText(String.valueOf(item.getNrPedido()));
                if (item.getDataHora() != null) {
                    tvDataHora.setText(SDF.format(item.getDataHora()));
                } else {
                    // Clearing the text keeps a recycled card from showing the previous item's
                    // timestamp.
                    tvDataHora.setText("");
                }

                // The listener is replaced on every bind so a recycled card restores the item it
                // currently shows.
                cvRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.restaurarPedido(item.getFile().getAbsolutePath());
                        dialogParent.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (VClickRestauraPedido) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar VClickRestauraPedido");
        }
    }

    /**
     * Host contract: restaurarPedido receives the absolute path of the chosen backup file, and
     * excluirBkps is called from the clear button.
     */
    public interface VClickRestauraPedido {
        void restaurarPedido(String caminhoArquivo);
        void excluirBkps();
        List<File> getBkpFiles();
    }
}
