/*
 * Hosts the visit history fragment for one client, whose document number comes in the
 * NR_DOC_CLIENTE extra. It opens a DaoController for the current company and provides it to the
 * fragment through getDaoController.
 */
package com.fenmeren.savmobile.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.fragments.VHistoricoVisitaCliente;

/**
 * Esta activity serve para encapsular o fragment de historico de visitas.
 */

public class VActHistoricoCliente extends ColorBarActivity implements DaoControllerInterface {

    /**
     * Intent extra key holding the client document number looked up in onCreate.
     */
    public static final String NR_DOC_CLIENTE = "cliente";

    private static final String FRAGMENT = "fragment";
    private VHistoricoVisitaCliente historicoVisitaCliente;
    private DaoController daoController;
    private String docCliente;

    @Override
    protected void prepareToolbar() {
        Toolbar toolbar = getToolbar();
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        prepareToolbar();

        docCliente = getIntent().getStringExtra(NR_DOC_CLIENTE);
        daoController = new DaoController(this, getCdEmpresa());

        // Opened before the client lookup and before the fragment can call getDaoController.
        if (!daoController.isOpen()) {
            daoController.openDatabase();
        }

        // After recreation, the fragment manager has already restored the fragment, so it is found
        // by its tag instead of being added again.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT);
            historicoVisitaCliente = ((VHistoricoVisitaCliente) fragment);

        } else {
            Bundle bundle = new Bundle();
            historicoVisitaCliente = new VHistoricoVisitaCliente();
            ClienteRn clienteRn = new ClienteRn(daoController, this);

            // The client is looked up by document number and passed to the fragment as a
            // Parcelable argument.
            bundle.putParcelable("cliente", clienteRn.buscarCliente(docCliente));

            historicoVisitaCliente.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.frame, historicoVisitaCliente, FRAGMENT).commit();
        }
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }
}
