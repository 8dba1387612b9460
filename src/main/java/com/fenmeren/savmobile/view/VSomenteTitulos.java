/*
 * Shows the financial titles of the client passed in the intent, together with a bottom sheet of
 * totals. A VListaTitulos fragment lists the titles and reports the total and commission through
 * atualizar, which formats them into the sheet. The database is opened on create, reopened on
 * start if closed, and closed on destroy.
 */
package com.fenmeren.savmobile.view;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.VListaTitulos;

import java.text.DecimalFormat;

public class VSomenteTitulos extends ColorBarActivity implements DaoControllerInterface, VListaTitulos.ControlarTotais {
    public static final String CLIENTE = "cliente";
    public static final String FRAGMENT_TITULOS = "frg_titulos";
    private DaoController daoController;
    private BottomSheetBehavior sheetBehavior;
    private TextView tvComissao;
    private TextView tvTotal;
    /**
     * The pattern is set in onCreate. With the default locale's separators, 1234567.5 shows as
     * 1,234,567.50 in an English locale.
     */
    private final DecimalFormat dmf = new DecimalFormat();

    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_somente_titulos);
        prepareToolbar();
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();
        Cliente cliente = getIntent().getParcelableExtra(CLIENTE);
        dmf.applyPattern("###,###,##0.00");
        tvComissao = findViewById(R.id.tv_comissao);
        tvTotal = findViewById(R.id.tv_total);
        RelativeLayout rlMostrarTotais = findViewById(R.id.rl_mostrar_totais);
        sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.cv_bottom_sheet));
        sheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.bottom_peek));
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it with its arguments.
        if (savedInstanceState == null) {
            VListaTitulos vListaTitulos = new VListaTitulos();
            Bundle args = new Bundle();
            args.putParcelable(CLIENTE, cliente);
            vListaTitulos.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.frame, vListaTitulos, FRAGMENT_TITULOS).commit();
        }
        rlMostrarTotais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the expanded state collapses the sheet. Every other state, including
                // collapsed and mid-drag, expands it.
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (daoController != null && !daoController.isOpen()) {
            daoController.openDatabase();
        }
    }

    @Override
    protected void onDestroy() {
        if (daoController != null && daoController.isOpen()) {
            daoController.close();
        }
        super.onDestroy();
    }

    /**
     * Called by the titles fragment with the values to display. The views must already be bound,
     * which onCreate does before adding the fragment.
     */
    @Override
    public void atualizar(float total, float comissao) {
        this.tvTotal.setText(this.dmf.format(total));
        this.tvComissao.setText(this.dmf.format(comissao));
    }
}
