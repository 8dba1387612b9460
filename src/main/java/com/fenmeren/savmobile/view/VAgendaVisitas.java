package com.fenmeren.savmobile.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.VPaginaAgenda;
import com.fenmeren.savmobile.view.fragments.VPaginaCalendario;
import com.fenmeren.savmobile.view.fragments.VPaginaVisitas;

/**
 * Agenda de visitas: paginas da agenda aberta, do calendario e do historico de visitas. O botao
 * flutuante agenda uma nova visita pela pagina da agenda.
 */
public class VAgendaVisitas extends ColorBarActivity implements VPaginaAgenda.OnPaginaUpdate {

    private static final int PG_AGENDA = 0;
    private static final int PG_CALENDARIO = 1;
    private static final int PG_VISITAS = 2;

    private DaoController daoController;
    private ViewPager viewPager;
    private VAgendaPageAdapter adapter;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
        setTitle(R.string.registro_de_visitas);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_visitas);
        prepareToolbar();

        // Opened before the pages are created, since they read it in onActivityCreated.
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();

        viewPager = findViewById(R.id.viewpager);
        adapter = new VAgendaPageAdapter(getSupportFragmentManager());
        // Keeps all three pages alive, so the agenda page is there for the button and atualizar.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidateOptionsMenu();
            }
        });

        findViewById(R.id.fab_agendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VPaginaAgenda) adapter.instantiateItem(viewPager, PG_AGENDA)).startAction();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_agenda_visitas, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The filter item is handled by the agenda and visits pages; the calendar has none.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.mn_filtrar).setVisible(viewPager.getCurrentItem() != PG_CALENDARIO);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    /**
     * A visit was changed from the agenda: the visits page reloads its list.
     */
    @Override
    public void atualizar() {
        ((VPaginaVisitas) adapter.instantiateItem(viewPager, PG_VISITAS)).recarregarDados();
    }

    private class VAgendaPageAdapter extends FragmentStatePagerAdapter {

        VAgendaPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case PG_AGENDA:
                    fragment = new VPaginaAgenda();
                    break;
                case PG_CALENDARIO:
                    fragment = new VPaginaCalendario();
                    break;
                default:
                    fragment = new VPaginaVisitas();
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("empresa", getCdEmpresa());
            bundle.putString("codigo", getCodigo());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case PG_AGENDA:
                    return getString(R.string.agenda);
                case PG_CALENDARIO:
                    return getString(R.string.calendario);
                default:
                    return getString(R.string.visitas);
            }
        }
    }
}
