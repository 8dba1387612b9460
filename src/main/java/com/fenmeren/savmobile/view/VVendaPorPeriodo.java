/*
 * Hosts a single period-sales list fragment. The activity gives that fragment its open
 * DaoController through getDaoController and shows the fragment's chosen date range as the toolbar
 * subtitle through atualizaToolBar.
 */
package com.fenmeren.savmobile.view;

import android.os.Bundle;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.VListaVendaPorPeriodo;

public class VVendaPorPeriodo extends ColorBarActivity implements DaoControllerInterface, VListaVendaPorPeriodo.ListaVendaPorPeriodoInterface {
    public static final String FRAGMENT_VENDA_POR_PERIODO = "frg_venda_por_periodo";
    private DaoController daoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venda_por_periodo);
        prepareToolbar();
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();
        // After recreation the fragment manager restores the tagged fragment itself; adding it
        // again here would stack a second copy in the same frame.
        if (savedInstanceState == null) {
            VListaVendaPorPeriodo vListaVendaPorPeriodo = new VListaVendaPorPeriodo();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, vListaVendaPorPeriodo, FRAGMENT_VENDA_POR_PERIODO).commit();
        }
    }

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    public void atualizaToolBar(String dtInicio, String dtFinal) {
        // The dates appear exactly as the fragment passes them: a range of A and B shows as
        // "Resultados entre A e B".
        getToolbar().setSubtitle(
                String.format(
                        "Resultados entre %s e %s",
                        dtInicio,
                        dtFinal
                )
        );
    }
}
