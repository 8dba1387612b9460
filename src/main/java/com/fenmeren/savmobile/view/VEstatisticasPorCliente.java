/*
 * Reads the client's statistics with the current grouping and hands them to the adapter, which
 * applies the description and code filters itself. The three filter values live in fields, are
 * saved across rotation and are passed to the dialog so it opens with them. The dialog sends
 * changes back through the FiltroEstatisticas setters. Only a change of grouping reads the
 * database again.
 */
package com.fenmeren.savmobile.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.EstatisticaRn;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterEstatisticaPorCliente;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltroEstatistica;

/**
 * A client's purchase statistics per product and colour, opened from the order's product entry
 * (extras "cliente", "produto", "agrupado"). The list holds every product of the client and starts
 * filtered by the product's code; the filter dialog changes the code, the description and the
 * grouping.
 */
public class VEstatisticasPorCliente extends ColorBarActivity implements DaoControllerInterface,
        VDialogFiltroEstatistica.FiltroEstatisticas {

    /**
     * Tag of the filter dialog; the other constants are Bundle keys, and AGRUPADO is also the
     * intent extra read on a fresh start.
     */
    private static final String DIALOG_FILTRO = "dialog_filtro";
    private static final String DESCRICAO = "descricao";
    private static final String CODIGO_PRODUTO = "codigo_produto";
    private static final String AGRUPADO = "agrupado";

    private DaoController daoController;
    private Cliente cliente;
    private VListAdapterEstatisticaPorCliente adapter;
    private boolean agrupado;
    private String descricao;
    private String codigoProduto;

    @Override
    protected void prepareToolbar() {
        // Uses cliente, so it can only run after onCreate has read the extra.
        getToolbar().setTitle(ClienteRn.formatarCnpj(cliente.getCnpj()));
        getToolbar().setSubtitle(cliente.getRazao());
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estatisticas_por_cliente);
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();
        cliente = getIntent().getParcelableExtra("cliente");
        // On a restore the intent's product is ignored, so a code changed in the dialog survives
        // rotation.
        if (savedInstanceState != null) {
            agrupado = savedInstanceState.getBoolean(AGRUPADO);
            descricao = savedInstanceState.getString(DESCRICAO);
            codigoProduto = savedInstanceState.getString(CODIGO_PRODUTO);
        } else {
            Produto produto = getIntent().getParcelableExtra("produto");
            agrupado = getIntent().getBooleanExtra(AGRUPADO, false);
            // Without a product the list starts with no code filter; descricao always starts null
            // on a fresh open.
            codigoProduto = produto != null ? produto.getCodigoProduto() : null;
        }
        prepareToolbar();

        RecyclerView rvEstatisticas = (RecyclerView) findViewById(R.id.rv_estatisticas);
        rvEstatisticas.setLayoutManager(new LinearLayoutManager(this));
        // The query gets only the client's CNPJ and the grouping; the adapter receives the whole
        // result with the two filter values and narrows it itself.
        adapter = new VListAdapterEstatisticaPorCliente(new EstatisticaRn(daoController)
                .listarEstatisticasDoCliente(cliente.getCnpj(), null, agrupado), descricao, codigoProduto);
        rvEstatisticas.setAdapter(adapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(AGRUPADO, agrupado);
        outState.putString(DESCRICAO, descricao);
        outState.putString(CODIGO_PRODUTO, codigoProduto);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_venda_por_periodo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mn_filtrar) {
            VDialogFiltroEstatistica dialog = new VDialogFiltroEstatistica();
            dialog.setAgrupar(agrupado);
            dialog.setDescricao(descricao);
            dialog.setCodigo(codigoProduto);
            addFragment(getSupportFragmentManager(), dialog, DIALOG_FILTRO);
            // Handled here, so the base class never sees the filter item.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setAgrupar(boolean agrupar) {
        // The grouping is a parameter of the query, so the rows are read again instead of being
        // filtered.
        this.agrupado = agrupar;
        adapter.setListaEstatisticas(new EstatisticaRn(daoController)
                .listarEstatisticasDoCliente(cliente.getCnpj(), null, agrupado));
    }

    @Override
    public void setDescricao(String descricao) {
        this.descricao = descricao;
        // Only the adapter's filter changes; no query is run.
        adapter.setDescricao(descricao);
    }

    @Override
    public void setCodigo(String codigo) {
        this.codigoProduto = codigo;
        adapter.setCodigo(codigo);
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }
}
