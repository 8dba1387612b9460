/*
 * Lists clients in a map popup, each with a selection checkbox. Selection lives on the CClienteMap
 * items themselves, so getSelecionados, selecionarTodos and desmarcarTodos work on the model
 * rather than on views. The constructor flag chooses the inverse layout and, when set, disables
 * toggling by tapping the row. The shared onBind flag keeps checkbox listeners from writing to the
 * model while a row is being bound.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CClienteMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VListItemMapPopupCliente extends RecyclerView.Adapter<VListItemMapPopupCliente.ViewHolder> {

    /**
     * True only while setItem runs. It is a field of the adapter, shared by all holders.
     */
    private boolean onBind;

    private final boolean inConfirmarSelecoes;
    private final boolean inOcultarCheckBox;
    private final List<CClienteMap> listItens;
    private static final Locale LOCALE = new Locale("pt", "BR");

    public VListItemMapPopupCliente(List<CClienteMap> listItens, boolean inSelecionarTodos) {
        // Copies the caller's list, so add, remove and setListItens never change it.
        this.listItens = new ArrayList<>(listItens);
        this.inConfirmarSelecoes = inSelecionarTodos;
        this.inOcultarCheckBox = false;
    }

    public List<CClienteMap> getListItens() {
        return listItens;
    }

    public List<CClienteMap> getSelecionados() {
        List<CClienteMap> selecionados = new ArrayList<>();
        for (CClienteMap i : listItens) {
            if (i.isSelecionado()) {
                selecionados.add(i);
            }
        }
        return selecionados;
    }

    /**
     * Changes the model only and makes no notify call, so checkboxes already on screen show the
     * change only after their rows are rebound; desmarcarTodos behaves the same way.
     */
    public void selecionarTodos() {
        for (CClienteMap i : listItens) {
            i.setSelecionado(true);
        }
    }

    public void desmarcarTodos() {
        for (CClienteMap i : listItens) {
            i.setSelecionado(false);
        }
    }

    public void add(CClienteMap item) {
        listItens.add(item);
        notifyItemInserted(listItens.size() - 1);
    }

    /**
     * indexOf finds the item by equals; an item not in the list gives -1 and nothing is removed.
     */
    public void remove(CClienteMap item) {
        int i = listItens.indexOf(item);

        if (i < 0 || listItens.size() <= i)
            return;

        listItens.remove(i);
        notifyItemRemoved(i);
    }

    /**
     * Notifies once after clearing and again after refilling; the final notification is what
     * redraws the new rows.
     */
    public void setListItens(List<CClienteMap> itens){
        listItens.clear();
        notifyDataSetChanged();

        listItens.addAll(itens);
        notifyDataSetChanged();
    }

    public CClienteMap get(int i) {
        return listItens.get(i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        if (!inConfirmarSelecoes)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_popup_item_cliente_item, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_popup_item_cliente_item_inverse, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VListItemMapPopupCliente.ViewHolder holder, int position) {
        final CClienteMap item = listItens.get(position);
        holder.setItem(item);
    }

    @Override
    public int getItemCount() {
        return listItens.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitulo;
        private final TextView tvContato;
        private final TextView tvEndereco;
        private final CheckBox cbSelecionado;
        private final RelativeLayout rlRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitulo = (TextView) itemView.findViewById(R.id.tv_titulo);
            tvContato = (TextView) itemView.findViewById(R.id.tv_contato);
            tvEndereco = (TextView) itemView.findViewById(R.id.tv_endereco);
            cbSelecionado = (CheckBox) itemView.findViewById(R.id.cb_selecionado);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);

            if(inOcultarCheckBox)
                cbSelecionado.setVisibility(View.GONE);
        }

        public void setItem(final CClienteMap item) {
            // setChecked below would fire the listener left by the holder's previous bind, which
            // still points to the old item. With onBind set, that listener ignores the change
            // instead of writing this item's state into the old one.
            onBind = true;
            if (item == null) {
                onBind = false;
                return;
            }

            tvTitulo.setText(item.getRazaoSocial());
            // A null city becomes an empty string, e.g. street "Av. Central", number 120, city
            // null gives "Av. Central, 120, ".
            tvEndereco.setText(String.format(LOCALE, "%s, %d, %s", item.getRua(), item.getNumero(), item.getCidade() != null ? item.getCidade() : ""));
            tvContato.setVisibility(View.VISIBLE);
            tvContato.setText(item.getContato());

            if (!inOcultarCheckBox) {
                cbSelecionado.setChecked(item.isSelecionado());
                cbSelecionado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!onBind)
                            item.setSelecionado(isChecked);
                    }
                });
            }

            if (!inConfirmarSelecoes) {
                rlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling the checkbox fires its listener while onBind is false, so a row
                        // tap updates the item's selection just like a direct checkbox tap.
                        cbSelecionado.setChecked(!item.isSelecionado());
                    }
                });
            }

            onBind = false;
        }
    }
}
