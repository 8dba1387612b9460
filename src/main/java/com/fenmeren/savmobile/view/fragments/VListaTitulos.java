/*
 * Keeps the filter values chosen in VDialogFiltrarTitulos in its own fields and forwards each one
 * to the adapter. The adapter narrows the rows and reports new totals back through onChanged,
 * which passes them to the host. A change of situation reads the titles again from CommonDao,
 * while every other filter works on the list already loaded. onAttach must set the host before
 * onActivityCreated, since the DAO is built from it.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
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

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.containers.CTitulo;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterTitulo;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltrarTitulos;

import java.util.Date;

/**
 * Lists the titles of every client, or of the client in the CLIENTE argument, narrowed by the
 * filter dialog. The totals of the listed titles go to the host through ControlarTotais.
 */
public class VListaTitulos extends Fragment implements
        VDialogFiltrarTitulos.OnFilterListener,
        VListAdapterTitulo.OnClickListener,
        VListAdapterTitulo.OnValueChangedListener {

    public static final String CLIENTE = "cliente";
    private static final String DLG_FILTRAR = "dlg_filtrar_titulos";

    private RecyclerView rvTitulos;
    private VListAdapterTitulo adapter;
    /**
     * The host activity: it provides the DaoController and receives the totals.
     */
    private ControlarTotais callback;
    private CommonDao commonDao;
    /**
     * Null when there is no CLIENTE argument, which makes the queries list the titles of every
     * client.
     */
    private Cliente cliente;

    /**
     * These copies of the dialog's fields start at zero or null and change only through the filter
     * callbacks below.
     */
    private int cdSituacao;
    private int tipoFiltro;
    private String razao, codigo, duplicata;
    private Date dtInicio, dtFinal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lista_titulos, container, false);
        rvTitulos = v.findViewById(R.id.rv_titulos);
        rvTitulos.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTitulos.addItemDecoration(new SimpleItemDecorator(1));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment add its filter item to the host's menu.
        setHasOptionsMenu(true);
        // callback is set in onAttach, which runs before this method.
        commonDao = new CommonDao(callback.getDaoController());
        if (getArguments() != null) {
            cliente = getArguments().getParcelable(CLIENTE);
        }
        // Situation 0 (TituloSituacoes.TODOS) lists open and paid titles alike.
        adapter = new VListAdapterTitulo(commonDao.listarTitulos(cdSituacao, cliente));
        adapter.setOnClickListener(this);
        adapter.setValueChangedListener(this);
        rvTitulos.setAdapter(adapter);
        // The constructor ran before the listener was set, so the first totals are sent here.
        adapter.filtar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ControlarTotais.
        callback = (ControlarTotais) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_titulos, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mn_filtrar) {
            VDialogFiltrarTitulos dlg = new VDialogFiltrarTitulos();
            Bundle args = new Bundle();
            // The dialog receives the current filters so it opens already filled in.
            args.putInt(VDialogFiltrarTitulos.CD_SITUACAO, cdSituacao);
            args.putInt(VDialogFiltrarTitulos.TP_FILTRO, tipoFiltro);
            args.putString(VDialogFiltrarTitulos.DS_RAZAO, razao);
            args.putString(VDialogFiltrarTitulos.CD_CLIENTE, codigo);
            args.putString(VDialogFiltrarTitulos.CD_DUPLICATA, duplicata);
            // -1 marks a date that is not set.
            args.putLong(VDialogFiltrarTitulos.DT_INICIO, dtInicio != null ? dtInicio.getTime() : -1);
            args.putLong(VDialogFiltrarTitulos.DT_FINAL, dtFinal != null ? dtFinal.getTime() : -1);
            dlg.setArguments(args);
            dlg.setShowsDialog(true);
            // Added to this fragment's child manager rather than the activity's.
            ColorBarActivity.addFragmentStc(getChildFragmentManager(), dlg, DLG_FILTRAR);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public CTitulo clickGetDetalhes(CTitulo titulo) {
        // Details are read from the database for each clicked title instead of being held in the
        // list.
        return commonDao.getTitulosDetalhes(titulo.getTitulo());
    }

    @Override
    public void onChanged(float vlTitulos, float vlComissao) {
        // Forwards the adapter's totals unchanged to the host.
        callback.atualizar(vlTitulos, vlComissao);
    }

    @Override
    public void filterSituacao(int situacao) {
        // The situation is a query of its own, so the list is read again; the other filters are
        // then reapplied by the adapter.
        cdSituacao = situacao;
        adapter.setListaItens(commonDao.listarTitulos(situacao, cliente));
    }

    @Override
    public void filterDuplicata(String cdDuplicata) {
        duplicata = cdDuplicata;
        // This setter and the ones below store the value for the next dialog, then narrow the
        // adapter's list without a query.
        adapter.setDuplicata(cdDuplicata);
    }

    @Override
    public void filterDataInicio(Date dtInicio) {
        this.dtInicio = dtInicio;
        adapter.setDtInicio(dtInicio);
    }

    @Override
    public void filterDataFinal(Date dtFinal) {
        this.dtFinal = dtFinal;
        adapter.setDtFinal(dtFinal);
    }

    @Override
    public void filterRazao(String razao) {
        this.razao = razao;
        adapter.setRazao(razao);
    }

    @Override
    public void filterCodigo(String codigo) {
        this.codigo = codigo;
        adapter.setCodigo(codigo);
    }

    @Override
    public void setTipoFiltro(int tipoFiltro) {
        this.tipoFiltro = tipoFiltro;
        adapter.setTipoFiltro(tipoFiltro);
    }

    /**
     * Host of the list: receives the total of the listed titles and of their commission.
     */
    public interface ControlarTotais extends DaoControllerInterface {
        void atualizar(float total, float comissao);
    }
}
