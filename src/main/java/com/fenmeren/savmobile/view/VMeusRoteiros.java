/*
 * Hosts one VListaRoteiros fragment and owns the DaoController database connection that is handed
 * out through getDaoController. onCreate opens the connection and, on a fresh start only, adds the
 * fragment with the company code and the value of getCodigo() as arguments. The connection is then
 * closed on every onPause and reopened in onStart or onResume, so it is only guaranteed open while
 * the activity is in the foreground.
 */
package com.fenmeren.savmobile.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.VListaRoteiros;

public class VMeusRoteiros extends ColorBarActivity implements DaoControllerInterface {
    private static final String FRG_LISTA_ROTEIROS = "frg_lista_roteiros";

    /**
     * Created and opened in onCreate; it is closed while the activity is paused, so callers of
     * getDaoController must not keep using it across a pause.
     */
    private DaoController daoController;
    /**
     * Stays null after a recreation, because the restored fragment is not looked up again.
     */
    private VListaRoteiros frgListaRoteiros;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        prepareToolbar();

        Bundle extras = null;
        FragmentManager fragmentManager;

        //Abrir conexao com banco de dados
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();

        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // here would put a second copy in the frame.
        if (savedInstanceState == null) {
            extras = new Bundle();
            frgListaRoteiros = new VListaRoteiros();
            extras.putInt("empresa", getCdEmpresa());
            extras.putString("codigo", getCodigo());
            frgListaRoteiros.setArguments(extras);

            fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.beginTransaction().add(R.id.frame, frgListaRoteiros,
                        FRG_LISTA_ROTEIROS).commit();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On first launch onCreate has already opened the connection, so the isOpen check keeps it
        // from being opened twice.
        if(daoController != null && !daoController.isOpen()){
            daoController.openDatabase();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the connection that onPause closed, when the activity was paused but not stopped.
        if(daoController != null && !daoController.isOpen()){
            daoController.openDatabase();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The connection is released on every pause and reopened in onStart or onResume.
        if(daoController != null && daoController.isOpen()){
            daoController.close();
        }
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }
}
