/*
 * Lists scheduled visits in a grid loaded from VisitasDao and filters them by document, company
 * name, address and date. The four filter values live in fields. They are written to the saved
 * state and to the filter dialog's arguments, with -1 standing for no date. The dialog writes them
 * back through filter, and the adapter calls back into filterCompare for each row. Tapping a visit
 * or starting a new one opens an activity for result. When it returns, the list may be reloaded
 * and the host is notified through OnPaginaUpdate.
 */
package com.fenmeren.savmobile.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.containers.VAgendaAdapterModel;
import com.fenmeren.savmobile.model.containers.VAgendaModelContent;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VAgendarVisita;
import com.fenmeren.savmobile.view.VVisitaEmAndamento;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.adapters.VAgendamentoAdapter;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltrarAgenda;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VPaginaAgenda extends Fragment implements
        VAgendamentoAdapter.ActionListner, VDialogFiltrarAgenda.VOnFilterListener, VAgendamentoAdapter.OnFilterInterface {

    public static final String DIALOG_FILTRO = "dlg_filtro";
    public static final String ITENS_AGENDA = "itens_agenda";
    public static final int MANIPULAR_AGENDAMENTO = 0;
    public static final int CD_AGENDAR_VISITA = 1;

    /**
     * Keys shared by the saved state and the filter dialog's arguments, so the dialog reads the
     * same names that are written here.
     */
    private static final String FILTRO_DATA = "data";
    private static final String FILTRO_DOCUMENTO = "nr_documento";
    private static final String FILTRO_RAZAO_SOCIAL = "ds_razao_social";
    private static final String FILTRO_ENDERECO = "ds_endereco";

    private RecyclerView rvAgenda;
    private VAgendamentoAdapter adapter;
    /**
     * The host activity must implement OnPaginaUpdate or the cast in onAttach throws; it supplies
     * both the DAO controller and the refresh hook.
     */
    private OnPaginaUpdate callback;
    private int cdEmpresa;
    private String codigo;
    private Date dtAgendado;
    private String razaoSocial;
    private String endereco;
    private String cnpj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pagina_agenda, container, false);
        // The column count comes from a resource and is passed to the adapter as well, so the grid
        // and the adapter use the same value.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.grid_notas_columns), GridLayoutManager.VERTICAL, false);

        rvAgenda = root.findViewById(R.id.rv_agenda);
        rvAgenda.setLayoutManager(gridLayoutManager);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Enables this fragment's menu so that onOptionsItemSelected receives the filter item.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cdEmpresa = bundle.getInt("empresa");
            codigo = bundle.getString("codigo");
        }
        if (savedInstanceState != null) {
            ArrayList<VAgendaAdapterModel> itens = savedInstanceState.getParcelableArrayList(ITENS_AGENDA);
            cnpj = savedInstanceState.getString(FILTRO_DOCUMENTO);
            razaoSocial = savedInstanceState.getString(FILTRO_RAZAO_SOCIAL);
            endereco = savedInstanceState.getString(FILTRO_ENDERECO);
            long aux = savedInstanceState.getLong(FILTRO_DATA);
            // A stored -1 means no date filter and restores a null date; any other value is the
            // millisecond time.
            dtAgendado = aux != -1 ? new Date(savedInstanceState.getLong(FILTRO_DATA)) : null;
            adapter = new VAgendamentoAdapter(this, itens, (GridLayoutManager) rvAgenda.getLayoutManager(), getResources().getInteger(R.integer.grid_notas_columns));
            adapter.setOnFilterInterface(this);
            // The restored list is unfiltered data, so the saved filter values are applied again
            // here. A fresh load skips this because all filters start empty.
            adapter.filter();
        } else {
            VisitasDao vDao = new VisitasDao(callback.getDaoController());
            List<VAgendaAdapterModel> itens = vDao.getAgenda();
            adapter = new VAgendamentoAdapter(this, itens, (GridLayoutManager) rvAgenda.getLayoutManager(), getResources().getInteger(R.integer.grid_notas_columns));
            adapter.setOnFilterInterface(this);
        }

        rvAgenda.setAdapter(adapter);
        rvAgenda.addItemDecoration(new SimpleItemDecorator(1));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because the adapter returns a List and putParcelableArrayList
        // needs an ArrayList.
        outState.putParcelableArrayList(ITENS_AGENDA, new ArrayList<>(adapter.getListaItens()));
        outState.putString(FILTRO_DOCUMENTO, cnpj);
        outState.putString(FILTRO_RAZAO_SOCIAL, razaoSocial);
        outState.putString(FILTRO_ENDERECO, endereco);
        outState.putLong(FILTRO_DATA, dtAgendado != null ? dtAgendado.getTime() : -1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mn_filtrar) {
            VDialogFiltrarAgenda dialog = new VDialogFiltrarAgenda();
            Bundle savedData = new Bundle();
            // Passes the current filters so the dialog opens pre-filled; a missing date is sent as
            // -1.
            savedData.putString(FILTRO_DOCUMENTO, cnpj);
            savedData.putString(FILTRO_RAZAO_SOCIAL, razaoSocial);
            savedData.putString(FILTRO_ENDERECO, endereco);
            if (dtAgendado != null) {
                savedData.putLong(FILTRO_DATA, dtAgendado.getTime());
            } else {
                savedData.putLong(FILTRO_DATA, -1);
            }

            dialog.setArguments(savedData);
            dialog.show(getChildFragmentManager(), DIALOG_FILTRO);
        }
        // Always defers to the superclass result, even after the filter dialog was shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (OnPaginaUpdate) context;
    }

    /**
     * Opens the visit screen with this page's company and code. A return with
     * MANIPULAR_AGENDAMENTO is handled in onActivityResult.
     */
    @Override
    public void click(VAgendaModelContent item) {
        Intent intent = new Intent(getContext(), VVisitaEmAndamento.class);
        intent.putExtra("empresa", cdEmpresa);
        intent.putExtra("codigo", codigo);
        intent.putExtra("agendamento", item);
        startActivityForResult(intent, MANIPULAR_AGENDAMENTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is reloaded only on RESULT_OK while the fragment is still added. For these two
        // request codes the host's atualizar runs for any result code.
        if (requestCode == MANIPULAR_AGENDAMENTO || requestCode == CD_AGENDAR_VISITA) {
            if (resultCode == Activity.RESULT_OK && isAdded()) {
                recarregarDados();
            }
            callback.atualizar();
        }
    }

    public void recarregarDados() {
        // Replaces the adapter's list with a fresh DAO read.
        adapter.setList(new VisitasDao(callback.getDaoController()).getAgenda());
    }

    @Override
    public void filter(String documento, String razaoSocial, String endereco, Date selectedDate) {
        this.cnpj = documento;
        this.razaoSocial = razaoSocial;
        this.endereco = endereco;
        this.dtAgendado = selectedDate;
        adapter.filter();
    }

    /**
     * Only VAgendaModelContent rows are tested, and other rows always pass. A null or empty field
     * does not restrict. Name and address are cleaned and upper-cased before a substring match
     * against the stored values. The document is a raw prefix match. A date keeps only that day.
     */
    @Override
    public boolean filterCompare(VAgendaAdapterModel adapterModel) {
        if (adapterModel instanceof VAgendaModelContent) {
            VAgendaModelContent item = (VAgendaModelContent) adapterModel;
            String clearRS = GeralRn.cleanString(razaoSocial).toUpperCase();
            String clearEnd = GeralRn.cleanString(endereco).toUpperCase();
            boolean accepted = true;
            if (razaoSocial != null && !razaoSocial.isEmpty() && !item.getDsCliente().contains(clearRS)) {
                accepted = false;
            }
            if (cnpj != null && !cnpj.isEmpty() && !item.getNrDocCliente().startsWith(cnpj)) {
                accepted = false;
            }
            if (endereco != null && !endereco.isEmpty() && !item.getDsEndereco().contains(clearEnd)) {
                accepted = false;
            }
            if (dtAgendado != null && !VAgendamentoAdapter.SDF_DATA.format(dtAgendado).equals(VAgendamentoAdapter.SDF_DATA.format(item.getDtAgendamento()))) {
                accepted = false;
            }
            return accepted;
        }
        return true;
    }

    public void startAction() {
        Intent intent = new Intent(getContext(), VAgendarVisita.class);
        // The company comes from ColorBarActivity here, not from the cdEmpresa argument used by
        // click.
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        startActivityForResult(intent, CD_AGENDAR_VISITA);
    }

    /**
     * Extends DaoControllerInterface, so one host cast gives both DAO access and the atualizar
     * refresh.
     */
    public interface OnPaginaUpdate extends DaoControllerInterface {
        void atualizar();
    }
}
