package com.fenmeren.savmobile.view;

import android.os.Bundle;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.VConfigCir;
import com.fenmeren.savmobile.view.fragments.VConfigPla;

/**
 * Settings of a company (home item "configuracoes"): the preference page of VConfigCir (empresa 1)
 * or VConfigPla (empresa 2), which reach the database through getDaoController.
 */
public class VEmpresaConfig extends ColorBarActivity implements DaoControllerInterface {

    private DaoController daoController;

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

        // The preference pages are framework fragments, so they go through getFragmentManager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.frame, getCdEmpresa() == PLASVALE ? new VConfigPla() : new VConfigCir())
                    .commit();
        }
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }
}
