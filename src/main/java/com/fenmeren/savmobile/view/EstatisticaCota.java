/*
 * Shows quota statistics in a single EstatisticasProdutos fragment inside the activity's
 * container. The database is opened for the company returned by getCdEmpresa and handed out
 * through getDaoController. The fragment is added only on first creation; after recreation the
 * existing instance is looked up by tag, so no duplicate is added. The database is opened again on
 * every resume.
 */
package com.fenmeren.savmobile.view;

import android.os.Bundle;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.EstatisticasProdutos;

/**
 * Tela principal do módulo Estatística por cotas. Representa somente um fragmento com as
 * </p> estatísticas.<br><br>
 *
 * Package: com.fenmeren.savmobile.view<br>
 * Class: EstatisticaCota<br>
 *
 */
public class EstatisticaCota extends ColorBarActivity implements DaoControllerInterface {
    private static final String FRAGMENT_GERAL = "lista_de_produtos";
    private DaoController daoController;
    private EstatisticasProdutos estatisticasProdutos;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estatistica_produtos);
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();

        // A null bundle means a fresh start, so the fragment is created and committed only then.
        if (savedInstanceState == null) {
            this.estatisticasProdutos = new EstatisticasProdutos();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_estat_prod, estatisticasProdutos, FRAGMENT_GERAL)
                    .commit();
        } else {
            // The previous instance is looked up in the FragmentManager by the FRAGMENT_GERAL tag.
            estatisticasProdutos = (EstatisticasProdutos)
                    getSupportFragmentManager().findFragmentByTag(FRAGMENT_GERAL);
        }

        prepareToolbar();
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the database is reopened when the user returns; on first start
        // it follows the call in onCreate.
        daoController.openDatabase();
    }
}
