package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.containers.CCliente;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.widgets.adapters.VClientesAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Client list shared by the client screens. The host must implement DaoControllerInterface and
 * VClientesAdapter.OrderComparator; it gets row clicks, the row menu and the contact button when it
 * implements the matching adapter listener (the contact button only with "in_modo_contato").
 * "hash_selecionados" holds the document numbers of the clients that start selected.
 */
public class VListClientesMultiple extends Fragment {

    public static final String EMPRESA = "empresa";
    public static final String IN_MODO_MULTIPLO = "in_modo_multiplo";
    public static final String IN_MODO_CONTATO = "in_modo_contato";
    public static final String HASH_SELECIONADOS = "hash_selecionados";

    private DaoControllerInterface callback;
    private VClientesAdapter adapter;
    private RecyclerView rvClientes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_clientes, container, false);
        rvClientes = view.findViewById(R.id.rv_clientes);
        rvClientes.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Object host = getActivity();
        List<CCliente> lista = carregarClientes((HashMap) args.getSerializable(HASH_SELECIONADOS));

        adapter = new VClientesAdapter(args.getInt(EMPRESA),
                getActivity(),
                args.getBoolean(IN_MODO_MULTIPLO),
                lista,
                host instanceof VClientesAdapter.OnClickListener ? (VClientesAdapter.OnClickListener) host : null,
                host instanceof VClientesAdapter.OnMenuItemListener ? (VClientesAdapter.OnMenuItemListener) host : null,
                args.getBoolean(IN_MODO_CONTATO) ? (VClientesAdapter.ContatoListener) host : null);
        adapter.setOrderComparator((VClientesAdapter.OrderComparator) host);
        rvClientes.setAdapter(adapter);
        // Applies the host's filter and order, which may have been restored with the activity.
        adapter.filtrar();
    }

    private List<CCliente> carregarClientes(HashMap selecionados) {
        List<CCliente> lista = new ClienteRn(callback.getDaoController(), getContext()).listarCClientes();
        if (selecionados != null) {
            for (CCliente cliente : lista) {
                cliente.setInSelecionado(selecionados.containsKey(cliente.getNrDocumento()));
            }
        }
        return lista;
    }

    public VClientesAdapter getAdapter() {
        return adapter;
    }

    /**
     * Reads the clients again, keeping the current selection and the host's filter.
     */
    public void requestReload() {
        if (adapter == null) {
            return;
        }
        HashMap<String, Boolean> selecionados = new HashMap<>();
        for (CCliente cliente : adapter.getSelected()) {
            selecionados.put(cliente.getNrDocumento(), true);
        }
        adapter.setItems(carregarClientes(selecionados));
        adapter.filtrar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (DaoControllerInterface) context;
    }
}
