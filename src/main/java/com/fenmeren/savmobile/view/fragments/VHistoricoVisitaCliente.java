/*
 * Lists one client's visit history in a RecyclerView and opens a visit screen when a row is
 * tapped. The client arrives through the fragment arguments, read in onActivityCreated, or later
 * through setCliente. setCliente reloads the list and writes the client back into the arguments.
 * In both paths VisitasDao is built from the DAO controller of the host attached in onAttach and
 * queried with the client's unformatted CNPJ. The adapter keeps one list for its lifetime and
 * refills it in place, and each holder rewrites every row field on bind.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.containers.CVisita;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VVisitaEmAndamento;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Interface que demonstra o histórico de visitas efetuadas por um Cliente
 */
public class VHistoricoVisitaCliente extends Fragment {
    /**
     * Argument key under which the client Parcelable is read in onActivityCreated and written back
     * by setCliente.
     */
    public static final String CLIENTE = "cliente";
    private static final Locale LOCALE = new Locale("pt", "BR");
    /**
     * One formatter shared by every date shown in the rows, day first with a 24-hour clock.
     */
    private static final SimpleDateFormat SDF_DATE_TIME = new SimpleDateFormat("dd/MM/yyyy HH:mm", LOCALE);
    /**
     * Key for the copy of the current rows placed in the saved state.
     */
    private static final String LISTA = "lista_itens";

    private VHistoricoAdapter adapter;
    private RecyclerView rvAgenda;
    private DaoControllerInterface callback;
    private Cliente cliente;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_historico_cliente, container, false);
        rvAgenda = (RecyclerView) view.findViewById(R.id.rv_agenda);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so rvAgenda is already bound; with no arguments or no
        // client in them, the list starts empty.
        Bundle args = getArguments();
        if (args != null) {
            cliente = args.getParcelable(CLIENTE);
        }
        VisitasDao visitasDao = new VisitasDao(callback.getDaoController());
        // The lookup is given the CNPJ after ClienteRn.unformatCNPJ, not the value as stored on
        // the client.
        List<CVisita> cVisitas = cliente != null ?
                visitasDao.getHistoricoVisitas(ClienteRn.unformatCNPJ(cliente.getCnpj())) : new ArrayList<CVisita>();
        adapter = new VHistoricoAdapter(cVisitas);
        rvAgenda.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAgenda.addItemDecoration(new SimpleItemDecorator(1));
        rvAgenda.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            // The rows are copied into a new ArrayList because putParcelableArrayList takes an
            // ArrayList of Parcelable items; before onActivityCreated the adapter is null and
            // nothing is saved.
            outState.putParcelableArrayList(LISTA, new ArrayList<>(adapter.getListaItens()));
        }
    }

    /**
     * Before onActivityCreated has built the adapter, only the field and the arguments change and
     * the list is loaded later from the arguments; afterwards the list is reloaded at once, and
     * cliente must then be non-null because its CNPJ is read.
     */
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
        if (adapter != null) {
            VisitasDao visitasDao = new VisitasDao(callback.getDaoController());
            List<CVisita> cVisitas = visitasDao.getHistoricoVisitas(ClienteRn.unformatCNPJ(cliente.getCnpj()));
            adapter.setListaItens(cVisitas);
        }
        // Writing the client back into the arguments lets onActivityCreated load the same client
        // when the view is created again; without an arguments bundle nothing is stored.
        Bundle args = getArguments();
        if (args != null) {
            args.putParcelable(CLIENTE, cliente);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement DaoControllerInterface, since both loading paths take their DAO
        // controller from it.
        callback = (DaoControllerInterface) context;
    }

    private class VHistoricoAdapter extends RecyclerView.Adapter<IMPHolder> {

        /**
         * The adapter holds this one list for its lifetime: setListaItens refills it rather than
         * replacing it, so the list given to the constructor is the one that gets changed.
         */
        private final List<CVisita> listaItens;

        private VHistoricoAdapter(List<CVisita> listaItens) {
            this.listaItens = listaItens;
        }

        public List<CVisita> getListaItens() {
            return listaItens;
        }

        public void setListaItens(List<CVisita> novaLista) {
            listaItens.clear();
            listaItens.addAll(novaLista);
            // The whole content may change, so every row is rebound.
            notifyDataSetChanged();
        }

        @Override
        public IMPHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_cliente_historico, parent, false);
            return new IMPHolder(view);
        }

        @Override
        public void onBindViewHolder(IMPHolder holder, int position) {
            holder.setItem(listaItens.get(position));
        }

        @Override
        public int getItemCount() {
            return listaItens.size();
        }
    }

    private class IMPHolder extends RecyclerView.ViewHolder {

        private final View view;
        private final TextView tvDtAgendado;
        private final TextView tvDtAtendido;
        private final TextView tvObservacoes;
        private final TextView tvReagendado;

        public IMPHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvDtAgendado = (TextView) view.findViewById(R.id.tv_dt_agendado);
            tvDtAtendido = (TextView) view.findViewById(R.id.tv_dt_atendido);
            tvObservacoes = (TextView) view.findViewById(R.id.tv_detalhes);
            tvReagendado = (TextView) view.findViewById(R.id.tv_reagendado);
        }

        private void setItem(final CVisita item) {
            // The listener is set again on each bind so it captures the item now shown, not the
            // one the recycled holder showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VVisitaEmAndamento.class);
                    intent.putExtra("codigo", ColorBarActivity.getCodigo(getContext()));
                    intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
                    // The tapped visit is passed whole under visita_consulta, with cd_situacao
                    // fixed at 1 and the codigo and empresa values read through ColorBarActivity.
                    intent.putExtra("cd_situacao", 1);
                    intent.putExtra("visita_consulta", item);
                    startActivity(intent);
                }
            });

            // Holders are recycled, so every branch rewrites the text and visibility. Both date
            // rows are hidden together with the scheduled date below when neither date is set.
            if (item.getDtAtendido() != null) {
                tvDtAtendido.setVisibility(View.VISIBLE);
                tvDtAtendido.setText(String.format(getString(R.string.atendido_2dot), SDF_DATE_TIME.format(item.getDtAtendido())));
            } else {
                tvDtAtendido.setVisibility(View.VISIBLE);
                tvDtAtendido.setText("");
            }

            // When only the attended date is set, this row stays visible with empty text.
            if (item.getDtAgendado() != null) {
                tvDtAgendado.setVisibility(View.VISIBLE);
                tvDtAgendado.setText(String.format(getString(R.string.agendado_2dot), SDF_DATE_TIME.format(item.getDtAgendado())));
            } else {
                if (item.getDtAtendido() == null) {
                    tvDtAgendado.setVisibility(View.GONE);
                    tvDtAtendido.setVisibility(View.GONE);
                    tvDtAgendado.setText("");
                } else {
                    tvDtAgendado.setVisibility(View.VISIBLE);
                    tvDtAgendado.setText("");
                }
            }

            // The rescheduled row is shown only when that date exists; otherwise it is cleared and
            // hidden.
            if (item.getDtReagendado() != null) {
                tvReagendado.setText(String.format(getString(R.string.reagendado_para),
                        SDF_DATE_TIME.format(item.getDtReagendado())));
                tvReagendado.setVisibility(View.VISIBLE);
            } else {
                tvReagendado.setText("");
                tvReagendado.setVisibility(View.GONE);
            }

            // Null or empty notes fall back to the sem_observacoes string resource.
            if (item.getDsObservacao() != null && !item.getDsObservacao().isEmpty()) {
                tvObservacoes.setText(item.getDsObservacao());
            } else {
                tvObservacoes.setText(R.string.sem_observacoes);
            }
        }
    }
}
