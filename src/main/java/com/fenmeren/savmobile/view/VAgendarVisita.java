package com.fenmeren.savmobile.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Agendamento;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.fragments.VCadastroVisita;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;

/**
 * Agenda uma visita: o formulario VCadastroVisita fornece cliente, data e hora, comentario e
 * alarme, e o agendamento e gravado em tb_agendamento para ser enviado na proxima sincronizacao.
 */
public class VAgendarVisita extends ColorBarActivity implements DaoControllerInterface {

    private static final String FRAGMENT = "fragment";
    private static final String DLG_INFORMA_ERROS = "dlg_informa_erros";

    private DaoController daoController;
    private VCadastroVisita cadastroVisita;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
        setTitle(R.string.agendar_visita);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        prepareToolbar();

        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();

        if (savedInstanceState != null) {
            cadastroVisita = (VCadastroVisita) getSupportFragmentManager().findFragmentByTag(FRAGMENT);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("empresa", getCdEmpresa());
            bundle.putString("codigo", getCodigo());
            cadastroVisita = new VCadastroVisita();
            cadastroVisita.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.frame, cadastroVisita, FRAGMENT).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_agendar_visita, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mn_salvar) {
            salvar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A missing client or an unreadable date/time stops the save with the same messages the visit
     * screen uses.
     */
    private void salvar() {
        String strErro = "";
        if (cadastroVisita.getCliente() == null) {
            strErro += getString(R.string.selecione_cliente);
        }
        if (cadastroVisita.getDataHora() == null) {
            strErro += (strErro.isEmpty() ? "" : "\n") + getString(R.string.data_invalida);
        }
        if (!strErro.isEmpty()) {
            DialogInformaErros dialog = new DialogInformaErros();
            dialog.setMensagem(strErro);
            dialog.setPositiveLabel(getString(R.string.fechar));
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            addFragment(getSupportFragmentManager(), dialog, DLG_INFORMA_ERROS);
            return;
        }

        VisitasDao dao = new VisitasDao(daoController);
        // The code is prefixed with the seller (emissor) number, as for visits (VisitasRn).
        int cdVendedor = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(ConfigGeral.configuracaoEmissor(getCdEmpresa()), 0);
        Agendamento agendamento = new Agendamento();
        agendamento.setCodigo(dao.gerarCodigoAgendamento(cdVendedor));
        agendamento.setNrDocCliente(ClienteRn.unformatCNPJ(cadastroVisita.getCliente().getCnpj()));
        agendamento.setDtAgendamento(cadastroVisita.getDataHora());
        agendamento.setDescricao(cadastroVisita.getComentario());
        agendamento.setInAtivarAlarme(cadastroVisita.getInAlarme());
        dao.inserirAgendamento(agendamento);
        dao.atualizarCodigoUltimoAgendamento(agendamento.getCodigo());

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }
}
