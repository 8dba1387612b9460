/*
 * Hosts a swipeable screen holding the VListaTitulos page and, unless the caller asks for the list
 * only, the VComissoes page, above a bottom sheet that shows a total and a commission. The
 * activity opens one DaoController that the pages reach through getDaoController. It reopens the
 * controller in onStart if it was closed and closes it in onDestroy. The pages push their figures
 * back through atualizar, which writes them into the sheet. The sheet's expanded or collapsed
 * state survives recreation through the saved-state bundle.
 */
package com.fenmeren.savmobile.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.VComissoes;
import com.fenmeren.savmobile.view.fragments.VListaTitulos;

import java.text.DecimalFormat;

public class VTitulosEComissoes extends ColorBarActivity implements VListaTitulos.ControlarTotais {
    public static final String CLIENTE = "cliente";
    public static final String IN_SOMENTE_LISTA = "in_somente_lista";

    /**
     * One formatter for both sheet values; its pattern is applied in onCreate.
     */
    private final DecimalFormat dmf = new DecimalFormat();
    private VHomeOptionsPageAdapter adapter;
    private ViewPager viewPager;
    private DaoController daoController;
    private TextView tvComissao;
    private TextView tvTotal;
    private boolean inSomenteLista;
    private BottomSheetBehavior sheetBehavior;
    private static final String SHEET_STATE = "cd_sheet_state";
    private RelativeLayout rlTotais;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titulos_comissoes);
        prepareToolbar();
        Intent callerIntent = getIntent();
        TabLayout tabLayout;
        // Always two decimals, with grouping every three digits using the default locale's
        // symbols: 1234.5 becomes 1,234.50 under an English locale and 1.234,50 under a Brazilian
        // one.
        dmf.applyPattern("###,###,##0.00");
        // The database is opened before the adapter is set, so the pages find an open controller
        // when they ask for it.
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();

        viewPager = findViewById(R.id.viewpager);
        tvComissao = findViewById(R.id.tv_comissao);
        tvTotal = findViewById(R.id.tv_total);
        rlTotais = findViewById(R.id.rl_mostrar_totais);
        sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.cv_bottom_sheet));
        sheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.bottom_peek));
        tabLayout = findViewById(R.id.tablayout);
        // With at most two pages, a limit of 2 keeps both fragments alive instead of rebuilding
        // one on each swipe.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // Puts the sheet back in the state written by onSaveInstanceState, so an expanded sheet
        // stays expanded after a rotation.
        if (savedInstanceState != null) {
            sheetBehavior.setState(savedInstanceState.getInt(SHEET_STATE));
        }
        // inSomenteLista must be read before the adapter is set below, because getCount depends on
        // it; without an intent it stays false and both pages show.
        if (callerIntent != null) {
            inSomenteLista = callerIntent.getBooleanExtra(IN_SOMENTE_LISTA, false);
            tabLayout.setVisibility(inSomenteLista ? View.GONE : View.VISIBLE);
        }
        adapter = new VHomeOptionsPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);


        rlTotais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an expanded sheet is collapsed; any other state, such as collapsed or
                // settling, opens it.
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SHEET_STATE, sheetBehavior.getState());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reopens the connection only when it is closed, so a repeated start does not open it a
        // second time.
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

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void atualizar(float total, float comissao) {
        tvTotal.setText(dmf.format(total));
        tvComissao.setText(dmf.format(comissao));
    }

    private class VHomeOptionsPageAdapter extends FragmentStatePagerAdapter {

        public VHomeOptionsPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions other than 0 and 1 return null, but getCount never goes above 2, so the
            // pager does not ask for them.
            switch (position) {
                case 0:
                    fragment = new VListaTitulos();
                    break;

                case 1:
                    fragment = new VComissoes();
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // One page when only the list is wanted, so the page at position 1 is never created.
            return inSomenteLista ? 1 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.titulos);
                case 1:
                    return getString(R.string.acumulado);
            }
            return null;
        }
    }
}
