/*
 * Shows a client's individual and accumulated credit in two tabs. onCreate takes the client from
 * the Intent. On a fresh start it loads both credits from the database by CNPJ; otherwise it
 * restores them from the saved state. It then hands each credit to a FragmentCredito through its
 * arguments. The toolbar shows the formatted CNPJ and the company name, so cliente must be set
 * before prepareToolbar runs.
 */
package com.fenmeren.savmobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Credito;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.fragments.FragmentCredito;

public class CreditosCliente extends ColorBarActivity {

    public static final String CLIENTE = "cliente";
    public static final String CREDITO_ACU = "credito_acu";
    public static final String CREDITO_IND = "credito_aind";

    private Cliente cliente;
    private Credito creditoAcu, creditoInd;

    @Override
    protected void prepareToolbar() {
        Toolbar tb = getToolbar();
        tb.setTitle(ClienteRn.formatarCnpj(cliente.getCnpj()));
        tb.setSubtitle(cliente.getRazao());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both credits are saved so that a recreated activity skips the database queries in
        // onCreate.
        outState.putParcelable(CREDITO_ACU, creditoAcu);
        outState.putParcelable(CREDITO_IND, creditoInd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditos_cliente);
        Intent i = getIntent();
        int cdEmpresa = i.getIntExtra(EMPRESA, 0);
        // The controller is built and opened here for the company in the Intent, not through
        // DaoControllerInterface, so ColorBarActivity's onStart and onDestroy do not manage it.
        DaoController dao = new DaoController(this, cdEmpresa);
        dao.openDatabase();
        cliente = i.getParcelableExtra(CLIENTE);
        if (savedInstanceState != null){
            creditoAcu = savedInstanceState.getParcelable(CREDITO_ACU);
            creditoInd = savedInstanceState.getParcelable(CREDITO_IND);
        } else {
            // Only on a fresh start: both credit lookups are keyed by the client's CNPJ.
            CommonDao commonDao = new CommonDao(dao);
            creditoAcu = commonDao.buscarCreditosAcu(cliente.getCnpj());
            creditoInd = commonDao.buscarCreditosInd(cliente.getCnpj());
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // A limit of 3 is above the two pages, so both credit fragments stay alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new VPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        prepareToolbar();
    }

    private class VPagerAdapter extends FragmentPagerAdapter{

        public VPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called only when the FragmentManager holds no fragment for the position, so after
         * recreation the existing fragments keep their original arguments. Position 0 is the
         * individual credit and 1 the accumulated one, matching getPageTitle.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    FragmentCredito fCreditoIndividual = new FragmentCredito();
                    Bundle argsIndividual = new Bundle();
                    argsIndividual.putParcelable("credito", creditoInd);
                    fCreditoIndividual.setArguments(argsIndividual);
                    return fCreditoIndividual;
                case 1:
                    FragmentCredito fCreditoAcumulado = new FragmentCredito();
                    Bundle argsAcumulado = new Bundle();
                    argsAcumulado.putParcelable("credito", creditoAcu);
                    fCreditoAcumulado.setArguments(argsAcumulado);
                    return fCreditoAcumulado;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.credito_individual);
                case 1:
                    return getString(R.string.credito_acumulado);
            }
            return super.getPageTitle(position);
        }

        @Override
        public float getPageWidth(int position) {
            // On resources flagged as double-paged, each page takes half the width, so both tabs
            // show side by side.
            return getResources().getBoolean(R.bool.is_double_paged) ? 0.5f : super.getPageWidth(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
