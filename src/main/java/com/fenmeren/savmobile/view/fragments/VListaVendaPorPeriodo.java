/*
 * Loads sales summaries for a month range from VendaPorPeriodoRn, hands them to
 * VListAdapterVendaPorPeriodo and keeps four filter values that drive every query: start month,
 * end month, query type and search text. The filter dialog opens from the menu with those values
 * in its arguments and calls back filtrarPeriodo, setTipoConsulta, filtrarCodigoDescricao or
 * setOrdem. The first two query again through carregar; the last two only refilter what the
 * adapter already holds. The adapter asks back for a summary's yearly rows through the
 * clickGetDetalhes methods, which use the same months. onAttach must run before onActivityCreated,
 * which builds the Rn and adapter that every later call needs.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.containers.CVendaPorPeriodoDetalhes;
import com.fenmeren.savmobile.model.containers.CVendaPorPeriodoResumo;
import com.fenmeren.savmobile.model.dao.VendaPorPeriodoDao;
import com.fenmeren.savmobile.model.rn.VendaPorPeriodoRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterVendaPorPeriodo;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltrarVendaPorPeriodo;

import java.util.ArrayList;
import java.util.List;

/**
 * Sales of each product (or category) in a range of months, compared year by year. A tap on a
 * summary opens its yearly rows. The host must implement DaoControllerInterface and
 * ListaVendaPorPeriodoInterface.
 */
public class VListaVendaPorPeriodo extends Fragment implements VDialogFiltrarVendaPorPeriodo.OnFilterListener,
        VListAdapterVendaPorPeriodo.OnClickListener {

    private static final String DIALOG_FILTRO = "dlg_filtro";

    public interface ListaVendaPorPeriodoInterface {
        void atualizaToolBar(String dtInicio, String dtFinal);
    }

    /**
     * Host activity, cast in onAttach; it receives the month labels after each load.
     */
    private ListaVendaPorPeriodoInterface callback;
    /**
     * Host as DAO source; it is read only in onActivityCreated to build the Rn.
     */
    private DaoControllerInterface daoCallback;
    private VendaPorPeriodoRn vendaPorPeriodoRn;
    private VListAdapterVendaPorPeriodo adapter;
    private RecyclerView rvVendaPorPeriodo;

    /** Months as the filter's spinner positions: 0 leaves that side open. */
    private int mesInicio;
    private int mesFinal;
    /**
     * Starts as a product query until setTipoConsulta or restored state replaces it.
     */
    private int tipoConsulta = FILTRAR_PRODUTO;
    /**
     * Search text given to the adapter; it stays null until the dialog sends one or state restores
     * one.
     */
    private String descricaoCodigo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restores with the dialog's own keys, the same ones onSaveInstanceState writes. On a
        // first start both months stay 0, so both sides of the range are open.
        if (savedInstanceState != null) {
            mesInicio = savedInstanceState.getInt(VDialogFiltrarVendaPorPeriodo.MES_INICIO);
            mesFinal = savedInstanceState.getInt(VDialogFiltrarVendaPorPeriodo.MES_FINAL);
            tipoConsulta = savedInstanceState.getInt(VDialogFiltrarVendaPorPeriodo.TIPO_CONSULTA);
            descricaoCodigo = savedInstanceState.getString(VDialogFiltrarVendaPorPeriodo.DESCRICAO_CODIGO_PRODUTO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_venda_por_periodo, container, false);
        rvVendaPorPeriodo = view.findViewById(R.id.rv_venda_por_periodo);
        rvVendaPorPeriodo.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs daoCallback from onAttach. carregar and every filter callback use this Rn and the
        // adapter below, so they must not run before this point.
        vendaPorPeriodoRn = new VendaPorPeriodoRn(new VendaPorPeriodoDao(daoCallback.getDaoController()));
        // The adapter starts with two empty lists; carregar supplies the data through
        // setListaOriginal.
        adapter = new VListAdapterVendaPorPeriodo(new ArrayList<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface>(),
                new ArrayList<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface>());
        adapter.setOnClickListener(this);
        // The order follows the switch the filter dialog saves for this company.
        boolean porDescricao = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                ConfigGeral.configuracaoEdtNumerico(ColorBarActivity.getCdEmpresa(getContext())), false);
        adapter.setOrdem(porDescricao ? ORDEM_DESCRICAO : ORDEM_CODIGO);
        // Reapplies a search text restored in onCreate before the first filtrar in carregar.
        adapter.setDescricaoProduto(descricaoCodigo);
        rvVendaPorPeriodo.setAdapter(adapter);
        carregar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(VDialogFiltrarVendaPorPeriodo.MES_INICIO, mesInicio);
        outState.putInt(VDialogFiltrarVendaPorPeriodo.MES_FINAL, mesFinal);
        outState.putInt(VDialogFiltrarVendaPorPeriodo.TIPO_CONSULTA, tipoConsulta);
        outState.putString(VDialogFiltrarVendaPorPeriodo.DESCRICAO_CODIGO_PRODUTO, descricaoCodigo);
    }

    /**
     * Queries the summaries of the current type and months and shows them with the current filter.
     */
    private void carregar() {
        // Any type other than FILTRAR_PRODUTO queries category summaries instead of product
        // summaries.
        List<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface> lista = tipoConsulta == FILTRAR_PRODUTO
                ? vendaPorPeriodoRn.getVendaPeriodoProdutosResumo(mesInicio, mesFinal)
                : vendaPorPeriodoRn.getVendaPeriodoCategoriasResumo(mesInicio, mesFinal);
        // The adapter gets the type and the raw list, then filters that list with its current
        // search text and order.
        adapter.setTipoConsulta(tipoConsulta);
        adapter.setListaOriginal(lista);
        adapter.filtrar();

        String[] meses = getResources().getStringArray(R.array.meses_periodo);
        // An open side (0) shows the first or last label. With mesInicio 0 and mesFinal 0 it reads
        // meses[1] and meses[12]; with 3 and 5 it reads meses[3] and meses[5]. The array needs at
        // least 13 entries.
        callback.atualizaToolBar(meses[Math.max(mesInicio, 1)], meses[mesFinal == 0 ? 12 : mesFinal]);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_venda_por_periodo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mn_filtrar) {
            // Passes the current filter so the dialog opens with it preset.
            Bundle bundle = new Bundle();
            bundle.putInt(VDialogFiltrarVendaPorPeriodo.MES_INICIO, mesInicio);
            bundle.putInt(VDialogFiltrarVendaPorPeriodo.MES_FINAL, mesFinal);
            bundle.putInt(VDialogFiltrarVendaPorPeriodo.TIPO_CONSULTA, tipoConsulta);
            bundle.putString(VDialogFiltrarVendaPorPeriodo.DESCRICAO_CODIGO_PRODUTO, descricaoCodigo);
            VDialogFiltrarVendaPorPeriodo dialog = new VDialogFiltrarVendaPorPeriodo();
            dialog.setArguments(bundle);
            ColorBarActivity.addFragmentStc(getChildFragmentManager(), dialog, DIALOG_FILTRO);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void filtrarPeriodo(int mesInicio, int mesFinal) {
        // A new month range needs a new query, not just a refilter.
        this.mesInicio = mesInicio;
        this.mesFinal = mesFinal;
        carregar();
    }

    @Override
    public void filtrarCodigoDescricao(String valorPesquisa) {
        // Only the adapter's view changes; the loaded list is kept, so no query runs.
        descricaoCodigo = valorPesquisa;
        adapter.setDescricaoProduto(valorPesquisa);
        adapter.filtrar();
    }

    @Override
    public void setTipoConsulta(int tipo) {
        // Switching between products and categories reloads from the Rn.
        tipoConsulta = tipo;
        carregar();
    }

    @Override
    public void setOrdem(int ordem) {
        // The order is not saved in state; after recreation it comes again from the preference
        // read in onActivityCreated.
        adapter.setOrdem(ordem);
        adapter.filtrar();
    }

    @Override
    public List<CVendaPorPeriodoDetalhes> clickGetDetalhesProduto(VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface item) {
        // The cast requires the tapped item to be a CVendaPorPeriodoResumo. The details cover the
        // same months as the summary list.
        return vendaPorPeriodoRn.getVendaPeriodoProdutoDetalhes((CVendaPorPeriodoResumo) item, mesInicio, mesFinal);
    }

    @Override
    public List<CVendaPorPeriodoDetalhes> clickGetDetalhesCategoria(VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface item) {
        return vendaPorPeriodoRn.getVendaPeriodoCategoriaDetalhes((CVendaPorPeriodoResumo) item, mesInicio, mesFinal);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks either interface throws ClassCastException here.
        callback = (ListaVendaPorPeriodoInterface) context;
        daoCallback = (DaoControllerInterface) context;
    }
}
