package com.fenmeren.savmobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Roteiro;
import com.fenmeren.savmobile.model.containers.CClienteMap;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.view.fragments.VCadastrarDadosRoteiro;

import java.util.List;

/**
 * Creates a route, or shows and edits the one given in "rota_cadastrada". The saved route goes
 * back to the caller under the same key.
 */
public class VCadastrarRoteiro extends ColorBarActivity implements DaoControllerInterface {

    public static final String ROTA_CADASTRADA = "rota_cadastrada";
    private static final String FRG_DADOS_ROTEIRO = "frg_dados_roteiro";

    private DaoController daoController;
    private VCadastrarDadosRoteiro frgDados;
    private Roteiro roteiro;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        prepareToolbar();

        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();

        roteiro = getIntent().getParcelableExtra(ROTA_CADASTRADA);
        setTitle(roteiro != null ? roteiro.getDsRoteiro() : getString(R.string.novo_roteiro));

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("empresa", getCdEmpresa());
            args.putString("codigo", getCodigo());
            if (roteiro != null) {
                args.putParcelable(VCadastrarDadosRoteiro.ROTEIRO, roteiro);
                args.putString(VCadastrarDadosRoteiro.DS_INICIO, roteiro.getDsRoteiroInicio());
                args.putString(VCadastrarDadosRoteiro.DS_DESTINO, roteiro.getDsRoteiroDestino());
            }
            frgDados = new VCadastrarDadosRoteiro();
            frgDados.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame, frgDados, FRG_DADOS_ROTEIRO).commit();
        } else {
            frgDados = (VCadastrarDadosRoteiro) getSupportFragmentManager().findFragmentByTag(FRG_DADOS_ROTEIRO);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editar_salvar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A stored route opens for viewing: editing is offered first, saving and picking clients from
     * the list only after it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean consulta = frgDados != null && frgDados.isInConsulta();
        menu.findItem(R.id.mn_editar).setVisible(consulta);
        menu.findItem(R.id.mn_salvar).setVisible(!consulta);
        menu.findItem(R.id.mn_clientes_lista).setVisible(!consulta);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mn_editar:
                frgDados.modoConsulta(false);
                return true;
            case R.id.mn_salvar:
                salvar();
                return true;
            case R.id.mn_clientes_lista:
                frgDados.selecionarClientesPelaLista();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A route needs a name and at least one client. A new route takes the next code of the
     * device's emissor number, the prefix of every code it generates.
     */
    private void salvar() {
        String nome = frgDados.getDsRoteiro() != null ? frgDados.getDsRoteiro().trim() : "";
        List<CClienteMap> clientes = frgDados.getListClientes();

        if (nome.isEmpty()) {
            frgDados.mostrarErroCampoNome();
            return;
        }
        if (clientes == null || clientes.isEmpty()) {
            frgDados.mostrarErro(getString(R.string.roteiro_sem_clientes));
            return;
        }

        VisitasDao visitasDao = new VisitasDao(daoController);
        Roteiro novo = new Roteiro();
        if (roteiro != null) {
            novo.setCdRoteiro(roteiro.getCdRoteiro());
            novo.setNrRaio(roteiro.getNrRaio());
        } else {
            int emissor = PreferenceManager.getDefaultSharedPreferences(this)
                    .getInt(ConfigGeral.configuracaoEmissor(getCdEmpresa()), 0);
            novo.setCdRoteiro(visitasDao.getCdRoteiro(emissor));
        }
        // The radius is 0 until the map has been opened, so a stored one is kept.
        if (frgDados.getNrRaio() > 0) {
            novo.setNrRaio(frgDados.getNrRaio());
        }
        novo.setDsRoteiro(nome);
        novo.setDsRoteiroInicio(frgDados.getDsRoteiroInicio());
        novo.setDsRoteiroDestino(frgDados.getDsRoteiroDestino());
        novo.setCoordInicio(frgDados.getCoordInicio());
        novo.setCoordDestino(frgDados.getCoordDestino());

        if (visitasDao.insertRoteiro(novo, clientes)) {
            setResult(RESULT_OK, new Intent().putExtra(ROTA_CADASTRADA, novo));
            finish();
        } else {
            frgDados.mostrarErro(getString(R.string.roteiro_nao_salvo));
        }
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    protected void onDestroy() {
        if (daoController != null) {
            daoController.close();
        }
        super.onDestroy();
    }
}
