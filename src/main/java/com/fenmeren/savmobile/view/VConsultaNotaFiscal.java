package com.fenmeren.savmobile.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.VDetalhesNota;
import com.fenmeren.savmobile.view.fragments.VNotaProdutos;

/**
 * Tela de consulta de uma nota fiscal: dados da nota e produtos com suas cores.
 */
public class VConsultaNotaFiscal extends ColorBarActivity implements DaoControllerInterface {

    public static final String NOTA = "nota";

    private DaoController daoController;
    private Nota nota;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_consulta_nota_fiscal);
        prepareToolbar();

        // The database opened here is what the pages receive through getDaoController.
        this.daoController = new DaoController(this, getCdEmpresa());
        this.daoController.openDatabase();

        nota = getIntent().getParcelableExtra(NOTA);
        getToolbar().setSubtitle(String.valueOf(nota.getNumero()));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public DaoController getDaoController() {
        return this.daoController;
    }

    //paginação da nota: dados e produtos
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle arg = new Bundle();
            if (position == 0) {
                VDetalhesNota frg = new VDetalhesNota();
                arg.putParcelable(VDetalhesNota.NOTA, nota);
                frg.setArguments(arg);
                return frg;
            }
            VNotaProdutos frg = new VNotaProdutos();
            arg.putInt(VNotaProdutos.NR_NOTA, nota.getNumero());
            arg.putInt(VNotaProdutos.NR_MODELO, nota.getModeloNotaFiscal());
            arg.putInt(VNotaProdutos.NR_FILIAL, nota.getCodigoFilial());
            frg.setArguments(arg);
            return frg;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.dados : R.string.produtos);
        }

        @Override
        public float getPageWidth(int position) {
            // On double-paged layouts each page takes half the width, so both pages show side by side.
            return getResources().getBoolean(R.bool.is_double_paged) ? 0.5f : super.getPageWidth(position);
        }
    }
}
