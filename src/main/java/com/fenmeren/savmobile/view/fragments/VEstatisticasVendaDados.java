/*
 * Shows sales statistics in a grid for the active sales month, with one column, or two on
 * double-paged layouts. The host must supply the DAO controller and the statistics list
 * (AcessarEstatisticasVenda) as well as the date filter (FiltrarEstatisticasVenda). onCreateView
 * builds the adapter, onViewCreated then fills it, and filtrar narrows it to the filter's date
 * range.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.widgets.adapters.VAdapterEstatisticaVendaDados;
import com.fenmeren.savmobile.view.widgets.dialogs.FiltrarEstatisticasVenda;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VEstatisticasVendaDados extends Fragment {

    private static final String LISTA = "lista";
    private static final String MES_ATIVO_VENDAS = "mes_ativo_vendas";

    /**
     * Both fields point to the host activity and are set in onAttach, which runs before
     * onCreateView uses callback.
     */
    private AcessarEstatisticasVenda callback;
    private FiltrarEstatisticasVenda filtro;
    private Date mesAtivoVendas;
    private VAdapterEstatisticaVendaDados adapter;
    private RecyclerView revEstatisticas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With is_double_paged true, colunas is 2, so ordinary items sit two to a row.
        int colunas = getResources().getBoolean(R.bool.is_double_paged) ? 2 : 1;
        View view = inflater.inflate(R.layout.fragment_estatisticas_venda_dados, container, false);
        final GridLayoutManager manager = new GridLayoutManager(requireContext(), colunas);
        int cdEmpresa = ColorBarActivity.getCdEmpresa(requireContext());
        CommonDao commonDao = new CommonDao(callback.getDaoController());

        if (savedInstanceState == null) {
            // On a fresh start the active month is read from the database; after recreation it
            // comes from the saved timestamp.
            mesAtivoVendas = GeralRn.getMesAtivoDeVendas(commonDao);
        } else {
            long timestampMesAtivo = savedInstanceState.getLong(MES_ATIVO_VENDAS);
            // Only a positive timestamp is restored, so the -1 written for a null month leaves
            // mesAtivoVendas null.
            if (timestampMesAtivo > 0)
                mesAtivoVendas = new Date(timestampMesAtivo);
        }
        System.out.println("Mes ativo de vendas -> " + mesAtivoVendas);
        revEstatisticas = view.findViewById(R.id.rev_estatisticas);
        adapter = new VAdapterEstatisticaVendaDados(requireContext(), cdEmpresa, mesAtivoVendas);
        revEstatisticas.setAdapter(adapter);
        revEstatisticas.setLayoutManager(manager);
        // Items of type 12 take the whole row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItem(position).getTipo() == 12 ? colunas : 1;
            }
        });
        return view;
    }

    public void filtrar() {

        // The range is read from the host at call time; the call does nothing until the adapter
        // exists.
        final Date inicio = filtro.getInicio();
        final Date fim = filtro.getFim();

        if (adapter!= null) adapter.filtrar(inicio, fim);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final VAdapterEstatisticaVendaDados adapter = (VAdapterEstatisticaVendaDados) revEstatisticas.getAdapter();

        // The list always comes from the host and is set on the adapter that onCreateView
        // attached.
        final List<Estatistica> estatisticas = callback.getEstatisticas();

        if (adapter != null) {
            adapter.setList(estatisticas);
        } else {
            Log.i("SAV", "onViewCreated: RecyclerView deveria ter um adapter");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(MES_ATIVO_VENDAS, mesAtivoVendas != null? mesAtivoVendas.getTime() : -1);
        // revEstatisticas is null when no view was ever created, so the list is saved only when
        // both the view and the adapter exist; it is copied into an ArrayList because the Bundle
        // needs that type.
        VAdapterEstatisticaVendaDados adapter = revEstatisticas != null
                ? (VAdapterEstatisticaVendaDados) revEstatisticas.getAdapter() : null;

        if (adapter != null) {
            ArrayList<Estatistica> estatisticas = new ArrayList<>(adapter.getList());
            outState.putParcelableArrayList(LISTA, estatisticas);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each cast throws ClassCastException if the host does not implement that interface.
        callback = (AcessarEstatisticasVenda) context;
        filtro = (FiltrarEstatisticasVenda) context;
    }
}
