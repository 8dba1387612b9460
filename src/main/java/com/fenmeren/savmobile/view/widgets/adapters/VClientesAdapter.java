/*
 * Lists clients in a RecyclerView, each row showing name, document, address, city and last-order
 * date, with an optional contact button, popup menu and selection checkbox. The adapter keeps two
 * copies of the client list: the full set from the constructor or setItems, and a shown subset.
 * filtrar rebuilds that subset through OrderComparator, and forceReorder then sorts it.
 * filterCompare is a static helper that a comparator can use to test one client against text,
 * location, VIP and last-order criteria. Selection state is stored on each CCliente, and
 * getSelected reads it from the full set.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CCliente;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.GeralRn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VClientesAdapter extends RecyclerView.Adapter<VClientesAdapter.ViewHolder> {

    /**
     * Passed to every holder; the value 1 selects a different popup menu resource.
     */
    private final int empresa;
    private final Context context;
    /**
     * Shown subset, held as this adapter's own copy; add and remove change only this list.
     */
    private final List<CCliente> listClientes;
    /**
     * Full set that filtrar and getSelected read from; only setItems changes it.
     */
    private final List<CCliente> listClientesOriginal;
    /**
     * Chooses between a row click that reports the client and a row click that toggles its
     * checkbox.
     */
    private final boolean inModoMultiplo;
    private final OnMenuItemListener menuItemListener;
    private final ContatoListener contatoListener;
    private final OnClickListener clickListener;
    private OrderComparator orderComparator;

    public VClientesAdapter(
            int empresa,
            Context context,
            boolean inSelecionarMultiplo,
            List<CCliente> listClientes,
            OnClickListener listenerClick,
            OnMenuItemListener onMenuItemListener,
            ContatoListener contatoListener) {
        this.empresa = empresa;
        this.context = context;
        this.inModoMultiplo = inSelecionarMultiplo;
        this.listClientes = new ArrayList<>(listClientes);
        this.listClientesOriginal = new ArrayList<>(listClientes);
        this.clickListener = listenerClick;
        this.menuItemListener = onMenuItemListener;
        this.contatoListener = contatoListener;
    }

    /**
     * Fills both lists with the same items, so any earlier filter result is gone until filtrar
     * runs again.
     */
    public void setItems(List<CCliente> items) {
        listClientesOriginal.clear();
        listClientes.clear();
        listClientes.addAll(items);
        listClientesOriginal.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemAdapter = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cliente, parent, false);
        return new ViewHolder(
                itemAdapter,
                menuItemListener,
                contatoListener,
                empresa,
                context,
                inModoMultiplo,
                clickListener,
                this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CCliente ccliente = listClientes.get(position);
        holder.setItem(ccliente);
    }

    @Override
    public int getItemCount() {
        return listClientes.size();
    }

    public void setOrderComparator(OrderComparator orderComparator) {
        this.orderComparator = orderComparator;
    }

    public CCliente get(int index) {
        return listClientes.get(index);
    }

    public List<CCliente> getListClientes() {
        return listClientes;
    }

    public List<CCliente> getListClientesOriginal() {
        return listClientesOriginal;
    }

    /**
     * Reads the full set, so clients that are filtered out of view but still marked as selected
     * are included.
     */
    public List<CCliente> getSelected() {
        List<CCliente> selecioandos = new ArrayList<>();
        for (CCliente cCliente : listClientesOriginal) {
            if (cCliente.isInSelecionado()) {
                selecioandos.add(cCliente);
            }
        }
        return selecioandos;
    }

    /**
     * Appends to the shown list only; filtrar and setItems rebuild that list from other sources.
     */
    public void add(CCliente cCliente) {
        listClientes.add(cCliente);
        notifyItemInserted(listClientes.size() - 1);
    }

    public void remove(int index) {
        listClientes.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Does nothing without a comparator. Otherwise it keeps the clients from the full set that
     * pass the comparator's test, then sorts and redraws through forceReorder.
     */
    public void filtrar() {
        if (this.orderComparator == null) {
            return;
        }
        List ret = new ArrayList();
        for (CCliente ccliente : listClientesOriginal) {
            if (orderComparator.filterCompare(ccliente)) {
                ret.add(ccliente);
            }
        }
        this.listClientes.clear();
        this.listClientes.addAll(ret);
        forceReorder();
    }

    /**
     * Each check can only clear the result, so a client passes only when every active criterion
     * holds. A null or empty text or collection, or a month count of 0, switches that criterion
     * off. Text matching is by substring, with the name query cleaned and uppercased to compare
     * against getRazaoSocialCleanUppercase.
     */
    public static boolean filterCompare(
            CCliente ccliente,
            String razaoSocial,
            String codigo,
            String nrDocumento,
            Collection<String> cidades,
            Collection<String> ufs,
            Collection<String> vips,
            int mesesFiltroUltimoCliente,
            int mesesFiltroUltimoClienteAntes) {
        if (ccliente == null) {
            return false;
        }
        String _razaoSocial = ccliente.getRazaoSocialCleanUppercase();
        String _codigo = String.valueOf(ccliente.getCodigo());
        String _cnpj = ccliente.getNrDocumentoUnformatted();
        // A missing city or state becomes an empty string, so it matches a filter collection only
        // if that collection holds an empty string.
        String _cidade = ccliente.getCidade() != null ? ccliente.getCidade() : "";
        String _uf = ccliente.getUf() != null ? ccliente.getUf() : "";
        String _vip = ccliente.getVip();
        Date dtPedido = ccliente.getDtUltimoPedido();
        Calendar dtCampanhaRecente = Calendar.getInstance();
        Calendar dtCampanhaAntiga = Calendar.getInstance();
        // Cut-off points N and M months before now. With mesesFiltroUltimoCliente 3 and
        // mesesFiltroUltimoClienteAntes 12, a kept client's last order must fall after the
        // 12-month mark and before the 3-month mark. An order 1 month old fails the first test,
        // and one 2 years old fails the second.
        dtCampanhaRecente.add(Calendar.MONTH, -mesesFiltroUltimoCliente);
        dtCampanhaAntiga.add(Calendar.MONTH, -mesesFiltroUltimoClienteAntes);
        boolean ret = true;
        if (dtPedido != null) {
            //filtro recente
            if (mesesFiltroUltimoCliente > 0 && dtPedido.compareTo(dtCampanhaRecente.getTime()) >= 0) {
                ret = false;
            }
            //filtro antigo
            if (ret && mesesFiltroUltimoClienteAntes > 0 && dtPedido.compareTo(dtCampanhaAntiga.getTime()) <= 0) {
                ret = false;
            }
        } else if (mesesFiltroUltimoClienteAntes == 0) {
            ret = true;
        } else {
            ret = false;
        }
        if (razaoSocial != null && !razaoSocial.isEmpty()) {
            if (!_razaoSocial.contains(GeralRn.cleanString(razaoSocial).toUpperCase())) {
                ret = false;
            }
        }
        if (codigo != null && !codigo.isEmpty()) {
            if (!_codigo.contains(codigo)) {
                ret = false;
            }
        }
        if (nrDocumento != null && !nrDocumento.isEmpty()) {
            if (!_cnpj.contains(nrDocumento)) {
                ret = false;
            }
        }
        if (cidades != null && !cidades.isEmpty()) {
            if (!cidades.contains(_cidade)) {
                ret = false;
            }
        }
        if (ufs != null && !ufs.isEmpty()) {
            if (!ufs.contains(_uf)) {
                ret = false;
            }
        }
        if (vips != null && !vips.isEmpty()) {
            if (!vips.contains(_vip)) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Hands the shown list to the comparator to reorder in place, then redraws every row; does
     * nothing without a comparator.
     */
    public void forceReorder() {
        if (this.orderComparator == null) {
            return;
        }
        this.orderComparator.invalidateOrder(listClientes);
        notifyDataSetChanged();
    }

    /**
     * Supplies both the per-client test used by filtrar and the sort used by forceReorder.
     */
    public interface OrderComparator {
        void invalidateOrder(List<CCliente> ccliente);

        boolean filterCompare(CCliente ccliente);
    }

    public interface OnMenuItemListener {
        void click(CCliente ccliente, int idItem);
    }

    public interface OnClickListener {
        void click(CCliente ccliente);
    }

    public interface ContatoListener {
        void mostrarDialogoContato(CCliente ccliente);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvInicialRazaoSocial;
        private final TextView tvRazaoSocial;
        private final TextView tvNrDocumento;
        private final TextView tvEndereco;
        private final TextView tvCidade;
        private final TextView tvUltimoPedido;
        private final View tvInSemPedido;
        private final TextView tvMostraMenu;
        private final ConstraintLayout rlRoot;
        private final CheckBox cbSelecionado;
        private final boolean inModoMultiplo;
        /**
         * Formatter owned by each holder, used for the last-order date.
         */
        private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
        private final OnMenuItemListener onMenuItemListener;
        private final ContatoListener contatoListener;
        private final ImageButton imbContato;
        private final OnClickListener clickListener;
        /**
         * Used on a click to look up the client at the holder's current position.
         */
        private final VClientesAdapter parent;
        private final Context context;
        private final int empresa;

        public ViewHolder(
                View itemView,
                OnMenuItemListener onMenuItemListener,
                ContatoListener contatoListener,
                int empresa,
                Context context,
                boolean inSelecionarMultiplo,
                OnClickListener clickListener,
                VClientesAdapter parent) {
            super(itemView);
            rlRoot = (ConstraintLayout) itemView.findViewById(R.id.rl_root);
            cbSelecionado = (CheckBox) itemView.findViewById(R.id.cb_selecionado);
            tvUltimoPedido = (TextView) itemView.findViewById(R.id.tv_ultimo_pedido);
            tvRazaoSocial = (TextView) itemView.findViewById(R.id.tv_ds_cliente);
            tvNrDocumento = (TextView) itemView.findViewById(R.id.tv_nr_documento);
            tvEndereco = (TextView) itemView.findViewById(R.id.tv_ds_endereco);
            tvMostraMenu = (TextView) itemView.findViewById(R.id.tv_mostrar_menu);
            tvInicialRazaoSocial = (TextView) itemView.findViewById(R.id.tv_inicial);
            tvInSemPedido = itemView.findViewById(R.id.v_indicador_sem_pedido);
            tvCidade = (TextView) itemView.findViewById(R.id.tv_ds_cidade);
            imbContato = (ImageButton) itemView.findViewById(R.id.imv_ligar);

            this.onMenuItemListener = onMenuItemListener;
            this.contatoListener = contatoListener;
            this.empresa = empresa;
            this.context = context;
            this.inModoMultiplo = inSelecionarMultiplo;
            this.clickListener = clickListener;
            this.parent = parent;

        }

        /**
         * Runs on every bind of a possibly recycled row, so visibility, text and click handlers
         * are set again here each time.
         */
        public void setItem(final CCliente cliente) {
            if (contatoListener == null) {
                imbContato.setVisibility(View.INVISIBLE);
            } else {
                imbContato.setVisibility(View.VISIBLE);
                imbContato.setOnClickListener(view -> contatoListener.mostrarDialogoContato(cliente));
            }
            if (cliente.getDtUltimoPedido() != null) {
                tvUltimoPedido.setText(SDF.format(cliente.getDtUltimoPedido()));
                // A last order that is one year old or more, or no order at all, colours the
                // indicator red; a newer order clears it.
                Calendar dtAgora = Calendar.getInstance();
                dtAgora.add(Calendar.YEAR, -1);
                if (cliente.getDtUltimoPedido().compareTo(dtAgora.getTime()) <= 0) {
                    tvInSemPedido.setBackgroundResource(R.color.colorRed);
                } else {
                    tvInSemPedido.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                tvUltimoPedido.setText("");
                tvInSemPedido.setBackgroundResource(R.color.colorRed);
            }
            // A missing city or state prints as empty, for example " - SP" when only the state is
            // known.
            tvCidade.setText(String.format("%s - %s", cliente.getCidade() != null ? cliente.getCidade() : "", cliente.getUf() != null ? cliente.getUf() : ""));
            tvRazaoSocial.setText(cliente.getDescricao());
            tvNrDocumento.setText(ClienteRn.formatarCnpj(cliente.getNrDocumento()));
            tvEndereco.setText(cliente.getDsEndereco());
            tvInicialRazaoSocial.setText(cliente.getDsPrimeiraLetra());

            if (!inModoMultiplo) {
                // Looks up the client by the holder's adapter position at click time instead of
                // using the client captured at bind.
                rlRoot.setOnClickListener(view -> {
                    clickListener.click(parent.get(getAdapterPosition()));
                });
            } else {
                rlRoot.setOnClickListener(view -> {
                    cbSelecionado.setChecked(!cbSelecionado.isChecked());
                });
            }

            if (onMenuItemListener != null) {
                tvMostraMenu.setVisibility(View.VISIBLE);
                tvMostraMenu.setOnClickListener(view -> {
                    PopupMenu popupMenu = new PopupMenu(context, tvMostraMenu);

                    // Company 1 gets a different menu resource; either way the chosen item id and
                    // this row's client go to onMenuItemListener.
                    if (empresa == 1) {
                        popupMenu.inflate(R.menu.menu_cliente_long_click_circulo);
                    } else {
                        popupMenu.inflate(R.menu.menu_cliente_long_click);
                    }

                    popupMenu.setOnMenuItemClickListener(item -> {
                        onMenuItemListener.click(cliente, item.getItemId());
                        return true;
                    });
                    popupMenu.show();
                });
            } else {
                tvMostraMenu.setVisibility(View.INVISIBLE);
            }

            if (inModoMultiplo) {
                // The listener is replaced before setChecked below, so the restored state is
                // written back to this row's own client and not to the client the row showed
                // before recycling. Every change also plays the scale-in animation.
                cbSelecionado.setOnCheckedChangeListener((view, inChecado) -> {
                    cliente.setInSelecionado(inChecado);
                    if (inChecado) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
                        cbSelecionado.startAnimation(animation);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
                        cbSelecionado.startAnimation(animation);
                    }
                });
                cbSelecionado.setChecked(cliente.isInSelecionado());
            } else {
                // In single mode the checkbox is disabled and cleared.
                cbSelecionado.setEnabled(false);
                cbSelecionado.setChecked(false);
            }
        }
    }
}
