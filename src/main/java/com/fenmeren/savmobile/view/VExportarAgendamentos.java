/*
 * Lists the route's clients from VisitasDao and lets the user drop some of them and pick a date.
 * It then inserts one Agendamento for each remaining client and finishes with RESULT_OK. The
 * adapter's list is the export set: removals, undo and the checkbox all change it, and it is saved
 * with the date across rotation. The route extra is read first because the title, the queries and
 * each scheduling use it.
 */
package com.fenmeren.savmobile.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Agendamento;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Roteiro;
import com.fenmeren.savmobile.model.containers.CClienteParaExportar;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterClientesExportar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Exports the clients of the route in "roteiro" to the agenda: one scheduling per listed client,
 * on the chosen day. The list starts with the clients that have no open scheduling; a tap takes a
 * client out of the export.
 */
public class VExportarAgendamentos extends ColorBarActivity implements DaoControllerInterface,
        VListAdapterClientesExportar.OnClickListener {

    /**
     * Bundle keys for the current list and the chosen date.
     */
    private static final String LISTA_CLIENTES = "lista_clientes";
    private static final String DT_AGENDAMENTO = "dt_agendamento";

    /**
     * Brazilian locale for the subtitle date and the phone number text.
     */
    private final Locale LOCALE = new Locale("pt", "BR");
    /**
     * Starts at the current moment, so the default day is today; onDateSet changes only the year,
     * month and day and keeps the time of day.
     */
    private final Calendar dtAgendamento = Calendar.getInstance();

    private DaoController daoController;
    private Roteiro roteiro;
    private VListAdapterClientesExportar adapter;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportar_agendamentos);
        prepareToolbar();

        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();
        roteiro = getIntent().getParcelableExtra("roteiro");
        setTitle(roteiro.getDsRoteiro());

        ArrayList<CClienteParaExportar> lista;
        // A restored list keeps out the clients the user removed before rotation.
        if (savedInstanceState != null) {
            lista = savedInstanceState.getParcelableArrayList(LISTA_CLIENTES);
            dtAgendamento.setTimeInMillis(savedInstanceState.getLong(DT_AGENDAMENTO));
        } else {
            // With false, clients that already have an open scheduling are left out.
            lista = new ArrayList<>(new VisitasDao(daoController).buscarExportarClientes(roteiro.getCdRoteiro(), false));
        }

        RecyclerView rvClientes = findViewById(R.id.rv_clientes);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvClientes.setLayoutManager(llm);
        rvClientes.addItemDecoration(new DividerItemDecoration(this, llm.getOrientation()));
        adapter = new VListAdapterClientesExportar(lista);
        adapter.setOnClickListener(this);
        rvClientes.setAdapter(adapter);

        // Checked, the clients that already have an open scheduling are listed too.
        CheckBox cbComAgendados = findViewById(R.id.cb_com_agendados);
        cbComAgendados.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.addAll(new VisitasDao(daoController).buscarExportarClientes(roteiro.getCdRoteiro(), isChecked));
            }
        });
        // Shows the initial date in the subtitle; each date change calls it again.
        atualizarData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's current items, so removals made on screen survive rotation.
        outState.putParcelableArrayList(LISTA_CLIENTES, new ArrayList<>(adapter.getListItens()));
        outState.putLong(DT_AGENDAMENTO, dtAgendamento.getTimeInMillis());
    }

    private void atualizarData() {
        getToolbar().setSubtitle(getString(R.string.agendar_para_data,
                new SimpleDateFormat("dd/MM/yyyy", LOCALE).format(dtAgendamento.getTime())));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exportar_agendamentos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mn_data:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int ano, int mes, int dia) {
                        // DatePicker months are zero-based like Calendar's, so the values go
                        // straight in; for example, picking 5 March passes mes 2.
                        dtAgendamento.set(ano, mes, dia);
                        atualizarData();
                    }
                }, dtAgendamento.get(Calendar.YEAR), dtAgendamento.get(Calendar.MONTH),
                        dtAgendamento.get(Calendar.DAY_OF_MONTH)).show();
                return true;
            case R.id.mn_exportar:
                exportar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Codes come from the emissor number like every scheduling of the device; the counter is
     * updated after each one so the next code differs.
     */
    private void exportar() {
        List<CClienteParaExportar> clientes = adapter.getListItens();
        // When every client was removed, nothing is written and the screen stays open.
        if (clientes.isEmpty()) {
            Snackbar.make(findViewById(R.id.coordinator), R.string.nenhum_cliente_para_exportar, Snackbar.LENGTH_LONG).show();
            return;
        }

        VisitasDao visitasDao = new VisitasDao(daoController);
        // Emissor number stored per company in the default preferences; it is 0 when never
        // configured.
        int emissor = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(ConfigGeral.configuracaoEmissor(getCdEmpresa()), 0);
        for (CClienteParaExportar cliente : clientes) {
            Agendamento agendamento = new Agendamento();
            // Each code is generated from the emissor before its scheduling is inserted.
            agendamento.setCodigo(visitasDao.gerarCodigoAgendamento(emissor));
            agendamento.setNrDocCliente(cliente.getNrDocumento());
            // The route code is narrowed to int for the scheduling.
            agendamento.setCdRota((int) roteiro.getCdRoteiro());
            agendamento.setDescricao(roteiro.getDsRoteiro());
            agendamento.setDtAgendamento(dtAgendamento.getTime());
            visitasDao.inserirAgendamento(agendamento);
            visitasDao.atualizarCodigoUltimoAgendamento(agendamento.getCodigo());
        }

        // The message receives the number of schedulings created, which equals the list size.
        Toast.makeText(this, getString(R.string.agendamentos_criados, clientes.size()), Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void click(final CClienteParaExportar cliente) {
        // The position is kept so the undo action puts the client back where it was.
        final int posicao = adapter.getListItens().indexOf(cliente);
        adapter.remove(posicao);
        Snackbar.make(findViewById(R.id.coordinator), R.string.cliente_fora_da_exportacao, Snackbar.LENGTH_LONG)
                .setAction(R.string.desfazer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.add(posicao, cliente);
                    }
                }).show();
    }

    /**
     * Calls the client: the mobile when there is one, otherwise the landline, with the DDD in
     * front when known.
     */
    @Override
    public void contato(String documento) {
        Cliente c = new ClienteRn(daoController, this).buscarCliente(ClienteRn.unformatCNPJ(documento));
        if (c == null) {
            return;
        }
        // The mobile number counts as present only when it is greater than zero.
        boolean celular = c.getContatoCelular() > 0;
        int ddd = celular ? c.getContatoCelularDDD() : c.getContatoTelefoneDDD();
        long numero = celular ? c.getContatoCelular() : c.getContatoTelefone();
        // The DDD is written straight before the number. For example, DDD 11 and number 987654321
        // give "11987654321", while DDD 0 gives just "987654321".
        phoneCall(this, ddd > 0 ? String.format(LOCALE, "%d%d", ddd, numero) : String.valueOf(numero));
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }
}
