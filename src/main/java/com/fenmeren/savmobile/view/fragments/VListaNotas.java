/*
 * Shows notas in a RecyclerView, loaded either for one pedido or for one cliente, and narrows them
 * with text and date filters and a product-code filter chosen in child dialogs. The host activity
 * must implement VNotasActionListener; onAttach keeps it as callback, which supplies the
 * DaoController for every query. The filter values live in fields, are saved across recreation,
 * and every change from the filter dialog reapplies all five text and date criteria to the
 * adapter. Tapping a nota opens VConsultaNotaFiscal with the current product codes.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VConsultaNotaFiscal;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterNota;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogBuscarPorProduto;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltrarNota;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the callback target for the filter dialog, the product search dialog and the adapter's
 * item clicks, and relays DaoController and InputMethodManager requests from the dialogs to the
 * host activity.
 */
public class VListaNotas extends Fragment implements
        VDialogFiltrarNota.NotasInterface,
        VListAdapterNota.OnClickListener,
        VDialogBuscarPorProduto.InterfaceBuscarPorProduto{

    private static final String LISTA_NOTAS = "lista_notas";
    /**
     * Argument keys read in onActivityCreated; a NR_PEDIDO above zero switches the listing from
     * the cliente to that single pedido.
     */
    public static final String CLIENTE = "cliente";
    public static final String NR_PEDIDO = "nr_pedido";

    private RecyclerView rvNotas;
    private VListAdapterNota adapter;
    private VNotasActionListener callback;

    /**
     * Set to -1 when no arguments exist or the key is missing, so only a real positive pedido
     * number selects listarNotasPorPedido.
     */
    private long sdNrPedido;
    private Cliente cliente;

    private static final String RAZAO = "razao";
    private static final String CODIGO = "codigo";
    private static final String NOTA = "nota";
    private static final String PRODUTOS = "produtos";
    private static final String DT_INICIO = "inicio";
    private static final String DT_FINAL = "final";
    private static final String DLG_FILTRAR = "dlg_filtrar";
    private static final String DLG_FILTRAR_PRODUTO = "dlg_filtrar_produto";

    /**
     * Current filter criteria, null until the filter dialog sets them or saved state restores
     * them.
     */
    private String razao, codigo, nota;
    /**
     * Product codes from the last product search, forwarded to the product display, to the nota
     * screen on click and into saved state.
     */
    private String[] produtos;
    private Date dtInicio, dtFinal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pedido_singe_list_notas, container, false);
        rvNotas = (RecyclerView) v.findViewById(R.id.rv_notas);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notas, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.mn_filtrar:
                filtrar();
                return true;
            case R.id.mn_produtos_da_busca:
                VDialogBuscarPorProduto.exibeProdutosFiltrados(getContext(),getDaoController(),produtos);
                return true;
            case R.id.mn_filtrar_produtos:
                filtrarPorProduto();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void filtrar(){

        VDialogFiltrarNota dlg = new VDialogFiltrarNota();
        Bundle bundle = new Bundle();
        bundle.putString(RAZAO,razao);
        bundle.putString(CODIGO,codigo);
        bundle.putString(NOTA,nota);
        // A Bundle long cannot be null, so an unset date travels as -1 and a set one as epoch
        // milliseconds; with no start date chosen, DT_INICIO carries -1.
        bundle.putLong(DT_INICIO,dtInicio != null ? dtInicio.getTime():-1);
        bundle.putLong(DT_FINAL,dtFinal != null ? dtFinal.getTime():-1);
        dlg.setArguments(bundle);
        dlg.setShowsDialog(true);
        // Added through the child fragment manager under a fixed tag, so the dialog belongs to
        // this fragment rather than to the activity.
        ColorBarActivity.addFragmentStc(getChildFragmentManager(),dlg,DLG_FILTRAR);
    }

    private void filtrarPorProduto(){

        VDialogBuscarPorProduto dlg = new VDialogBuscarPorProduto();
        dlg.setShowsDialog(true);
        ColorBarActivity.addFragmentStc(getChildFragmentManager(),dlg,DLG_FILTRAR_PRODUTO);
    }

    /**
     * The codes are stored before filtering so they survive a save and reach VConsultaNotaFiscal
     * on a later click.
     */
    @Override
    public void executeFiltrarProdutos(String ...cds) {
        produtos = cds;
        filtrarProduto(cds);
    }

    /**
     * Only the filter criteria are saved; the nota list itself is queried again in
     * onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(PRODUTOS,produtos);
        outState.putString(RAZAO,razao);
        outState.putString(CODIGO,codigo);
        outState.putString(NOTA,nota);

        outState.putSerializable(DT_INICIO,dtInicio);
        outState.putSerializable(DT_FINAL,dtFinal);
        outState.putSerializable(DT_FINAL,dtFinal);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Relies on callback having been set in onAttach, which runs before this method.
        CommonDao dao = new CommonDao(callback.getDaoController());

        Bundle bundle = getArguments();

        // Without arguments the list falls back to listarNotas with a null cliente.
        if(bundle!=null) {
            sdNrPedido = bundle.getLong(NR_PEDIDO,-1);
            cliente = bundle.getParcelable(CLIENTE);
            produtos = bundle.getStringArray(PRODUTOS);
        }else{
            sdNrPedido = -1;
            cliente = null;
        }

        // Saved values replace those from the arguments, so after recreation the user's last
        // product choice wins over the initial one.
        if(savedInstanceState != null){
            razao = savedInstanceState.getString(RAZAO);
            codigo = savedInstanceState.getString(CODIGO);
            nota = savedInstanceState.getString(NOTA);
            dtInicio = (Date) savedInstanceState.getSerializable(DT_INICIO);
            dtFinal = (Date) savedInstanceState.getSerializable(DT_FINAL);
            produtos = savedInstanceState.getStringArray(PRODUTOS);
        }

        // Example: a missing NR_PEDIDO gives -1, fails the > 0 test and lists by cliente; 1234
        // lists only that pedido's notas.
        ArrayList<Nota> lista = sdNrPedido > 0? dao.listarNotasPorPedido(sdNrPedido):dao.listarNotas(cliente);

        // The adapter is built with the current criteria so restored filters apply as soon as the
        // list appears.
        adapter = new VListAdapterNota(lista, razao, codigo, nota, dtInicio, dtFinal);
        // The product filter is reapplied only after recreation; on first creation produtos from
        // the arguments is stored but the pedido or cliente query decides the list.
        if(savedInstanceState != null && produtos != null) filtrarProduto(produtos);

        adapter.setOnClickListener(this);

        rvNotas.setAdapter(adapter);
        rvNotas.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvNotas.addItemDecoration( new SimpleItemDecorator( 1 ) );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException when the host activity does not implement
        // VNotasActionListener.
        callback = (VNotasActionListener) context;
    }

    @Override
    public DaoController getDaoController() {
        return callback.getDaoController();
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return callback.getInputMethodManager();
    }

    @Override
    public void setRazao(String razao) {
        this.razao = razao;
        if(adapter != null)adapter.executeFilter(razao, codigo, nota, dtInicio, dtFinal);
    }

    @Override
    public void setCodigo(String cd) {
        this.codigo = cd;
        if(adapter != null)adapter.executeFilter(razao, codigo, nota, dtInicio, dtFinal);
    }

    @Override
    public void setNota(String nota) {
        this.nota = nota;
        if(adapter != null)adapter.executeFilter(razao, codigo, nota, dtInicio, dtFinal);
    }

    @Override
    public void setDtInicio(Date date) {
        this.dtInicio = date;
        if(adapter != null)adapter.executeFilter(razao, codigo, nota, dtInicio, dtFinal);
    }

    @Override
    public void setDtFinal(Date date) {
        this.dtFinal = date;
        if(adapter != null)adapter.executeFilter(razao, codigo, nota, dtInicio, dtFinal);
    }

    @Override
    public void click(Nota nota) {
        Intent intent = new Intent(getContext(), VConsultaNotaFiscal.class);
        intent.putExtra(NOTA, nota);
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa( getContext()) );
        intent.putExtra(PRODUTOS, produtos);
        startActivity(intent);
    }

    public interface VNotasActionListener extends DaoControllerInterface{
        InputMethodManager getInputMethodManager();
    }

    /**
     * Swaps the adapter's source list for notas matching the given product codes, or for the
     * unrestricted listarNotas result when no codes apply, and then reapplies the text and date
     * criteria because the fresh list arrives unfiltered. Does nothing before the adapter exists.
     */
    public void filtrarProduto(String ...cds) {

        CommonDao dao = new CommonDao(callback.getDaoController());

        if(adapter != null){
            // No codes means null, an empty array, or the first three entries all null; for
            // example {null, null, null} loads every nota through listarNotas().
            adapter.setListaItens(cds == null ||
                            (cds.length == 0 || (cds[0] == null && cds[1] == null && cds[2] == null)) ?
                        dao.listarNotas():dao.listarNotas(cds));
            adapter.executeFilter(razao, codigo, nota, dtInicio, dtFinal);
        }
    }
}
