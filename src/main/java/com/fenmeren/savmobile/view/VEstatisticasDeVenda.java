/*
 * Loads the monthly statistics once from the database and keeps them, with the filter state,
 * across rotation. Both tab fragments read the data and the filters through the accessor methods.
 * The filter dialog changes the state through the setters, and each setter pushes the change to
 * whichever tabs the pager holds at that moment. The database must be opened in onCreate before
 * the first query. The adapter records its live fragments so the activity can reach them without
 * fragment tags.
 */
package com.fenmeren.savmobile.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.EstatisticaRn;
import com.fenmeren.savmobile.view.fragments.AcessarEstatisticasVenda;
import com.fenmeren.savmobile.view.fragments.VEstatisticasVendaDados;
import com.fenmeren.savmobile.view.fragments.VEstatisticasVendaGrafico;
import com.fenmeren.savmobile.view.widgets.dialogs.FiltrarEstatisticasVenda;
import com.fenmeren.savmobile.view.widgets.dialogs.GraficoParaExibir;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltrarEstatisticasVenda;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sales statistics of the representative in two tabs (data and chart), built like VMediaCliente.
 * It holds the filter state (interval, columns, chart type) that the tabs read through
 * FiltrarEstatisticasVenda, and each setter refreshes the tabs that are alive.
 */
public class VEstatisticasDeVenda extends ColorBarActivity implements AcessarEstatisticasVenda, FiltrarEstatisticasVenda {

    /**
     * Bundle keys for the saved state; ACTIVITY is also the tag under which the filter dialog is
     * added.
     */
    public static final String DATE_INICIO = "data_inicio";
    public static final String DATE_FIM = "data_fim";
    public static final String LISTA_COLUNAS = "lista_colunas";
    public static final String TIPO_GRAFICO = "tipo_grafico";
    public static final String ESTATISTICAS = "estatisticas";
    public static final String ACTIVITY = "activity";
    private DaoController daoController;
    /**
     * Read from the database only on a fresh start; after a restore it comes back from the Bundle,
     * so a rotation runs no query.
     */
    private List<Estatistica> estatisticas;
    private List<Integer> colunas = new ArrayList<>();
    private Date dateInicio;
    private Date dateFim;
    /**
     * Chart type for the chart tab; it stays GraficoParaExibir.VALOR until the dialog sets
     * another.
     */
    private int grafico = GraficoParaExibir.VALOR;
    private ViewPager viewPager;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estatisticas_venda);
        daoController = new DaoController(this, getCdEmpresa());
        // Opened here, before EstatisticaRn queries it below and before the tabs ask for it
        // through getDaoController.
        daoController.openDatabase();

        if (savedInstanceState != null) {
            long inicio = savedInstanceState.getLong(DATE_INICIO);
            long fim = savedInstanceState.getLong(DATE_FIM);
            // onSaveInstanceState writes -1 for a missing date, and this check turns it back into
            // null. For example, an empty statistics list saves -1 for both ends and restores two
            // nulls.
            dateInicio = inicio > 0 ? new Date(inicio) : null;
            dateFim = fim > 0 ? new Date(fim) : null;
            colunas = savedInstanceState.getIntegerArrayList(LISTA_COLUNAS);
            grafico = savedInstanceState.getInt(TIPO_GRAFICO);
            estatisticas = savedInstanceState.getParcelableArrayList(ESTATISTICAS);
        } else {
            // Months come in ascending order: the interval starts with all of them.
            estatisticas = new EstatisticaRn(daoController).getListaEstatisticas();
            // With no months, both ends of the interval stay null.
            if (!estatisticas.isEmpty()) {
                dateInicio = estatisticas.get(0).getData();
                dateFim = estatisticas.get(estatisticas.size() - 1).getData();
            }
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of one keeps the other tab built next to the visible one,
        // so atualizarAbas can usually refresh both.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        prepareToolbar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(DATE_INICIO, dateInicio != null ? dateInicio.getTime() : -1);
        outState.putLong(DATE_FIM, dateFim != null ? dateFim.getTime() : -1);
        // Bundle stores only ArrayList, so the lists are copied into one before they are put.
        outState.putIntegerArrayList(LISTA_COLUNAS, new ArrayList<>(colunas));
        outState.putInt(TIPO_GRAFICO, grafico);
        outState.putParcelableArrayList(ESTATISTICAS, new ArrayList<>(estatisticas));
    }

    /**
     * Refreshes the tabs already built; the others read the current state when created.
     */
    private void atualizarAbas() {
        PageAdapter pageAdapter = (PageAdapter) viewPager.getAdapter();
        if (pageAdapter != null) {
            // Either fragment is null when the pager has not built it yet or has destroyed it;
            // such a tab reads the current state from the getters when it is created again.
            VEstatisticasVendaDados dados = (VEstatisticasVendaDados) pageAdapter.getRegisteredFragment(0);
            // This local shadows the grafico field inside the method.
            VEstatisticasVendaGrafico grafico = (VEstatisticasVendaGrafico) pageAdapter.getRegisteredFragment(1);
            if (dados != null) {
                dados.filtrar();
            }
            if (grafico != null) {
                grafico.carregar();
            }
        }
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    public List<Estatistica> getEstatisticas() {
        return estatisticas;
    }

    @Override
    public void setGrafico(int grafico) {
        this.grafico = grafico;
        atualizarAbas();
    }

    @Override
    public void setIntervalo(Date inicio, Date fim) {
        this.dateInicio = inicio;
        this.dateFim = fim;
        atualizarAbas();
    }

    @Override
    public void setColunas(List<Integer> colunas) {
        // Copied so later changes to the caller's list do not alter the filter the tabs read.
        this.colunas = new ArrayList<>(colunas);
        atualizarAbas();
    }

    @Override
    public Date getFim() {
        return dateFim;
    }

    @Override
    public Date getInicio() {
        return dateInicio;
    }

    @Override
    public List<Integer> getColunas() {
        // Returns the held list itself, not a copy.
        return colunas;
    }

    @Override
    public int getGrafico() {
        return grafico;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_venda_por_periodo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mn_filtrar) {
            abrirDialog();
        }
        // The filter item still falls through to super, so the method returns whatever the base
        // class returns.
        return super.onOptionsItemSelected(item);
    }

    private void abrirDialog() {
        Bundle bundle = new Bundle();
        VDialogFiltrarEstatisticasVenda dialog = new VDialogFiltrarEstatisticasVenda();
        // Holds the time in milliseconds of each statistic's month, in the same order as
        // estatisticas.
        long[] listaDatas = new long[estatisticas.size()];
        for (int i = 0; i < estatisticas.size(); i++) {
            listaDatas[i] = estatisticas.get(i).getData().getTime();
        }
        bundle.putLongArray(VDialogFiltrarEstatisticasVenda.LISTA_DATAS, listaDatas);
        dialog.setArguments(bundle);
        addFragmentStc(getSupportFragmentManager(), dialog, ACTIVITY);
    }

    /**
     * Keeps the live fragment of each position so the activity can refresh it.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each position to its fragment while that page exists; instantiateItem fills it and
         * destroyItem empties it.
         */
        private final SparseArray<Fragment> sparseArray = new SparseArray<>();

        private PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may hand back a fragment restored from saved state instead of calling getItem,
            // so registering here catches both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            sparseArray.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before super destroys the fragment, so atualizarAbas never reaches a
            // destroyed fragment.
            sparseArray.remove(position);
            super.destroyItem(container, position, object);
        }

        private Fragment getRegisteredFragment(int position) {
            return sparseArray.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the data tab and any other position gives the chart tab, matching the
            // indexes atualizarAbas uses.
            return position == 0 ? new VEstatisticasVendaDados() : new VEstatisticasVendaGrafico();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.dados : R.string.grafico);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
