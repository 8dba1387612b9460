/*
 * Shows a client's averages per period in two tabs, a data list and a chart, and holds the filter
 * state both tabs read: chosen options, a date interval and the chart type. Fragments and the
 * filter dialog reach this state through the DaoControllerInterface and FiltrarMediaCliente
 * methods. Each setter stores the new value, then asks whichever tab fragments exist to refilter
 * or reload. The averages are loaded once from the database and kept with the filters in the
 * saved-state Bundle, so a recreated screen needs no new query.
 */
package com.fenmeren.savmobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.MediaPorCliente;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.MediaPorClienteRn;
import com.fenmeren.savmobile.view.fragments.VMediaClienteDados;
import com.fenmeren.savmobile.view.fragments.VMediaClienteGrafico;
import com.fenmeren.savmobile.view.widgets.dialogs.FiltrarMediaCliente;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltrarMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VMediaCliente extends ColorBarActivity implements DaoControllerInterface, FiltrarMediaCliente {

    public static final String CLIENTE = "cliente";
    public static final String LISTA_OPCOES = "lista_opcoes";
    public static final String DATE_INICIO = "data_inicio";
    public static final String DATE_FIM = "data_fim";
    public static final String MEDIA_POR_CLIENTE = "media_por_cliente";
    public static final String TIPO_GRAFICO = "tipo_grafico";
    public static final String LISTA_DATAS = "lista_datas";
    public static final String ACTIVITY = "activity";
    private DaoController daoController;
    private List<Integer> opcoes;
    private Date dateFim;
    private Date dateInicio;
    private List<MediaPorCliente> mediaPorCliente;
    private Cliente cliente;
    private int grafico;
    private ViewPager viewPager;

    public VMediaCliente() {
        // The options list holds the single value 1 until the filter sets others.
        opcoes = new ArrayList<>(Arrays.asList(1));
    }

    @Override
    protected void prepareToolbar() {
        // Reads cliente, so it can only run after onCreate has taken the client from the Intent or
        // the saved state.
        Toolbar toolbar = getToolbar();

        toolbar.setTitle(ClienteRn.formatarCnpj(cliente.getCnpj()));
        toolbar.setSubtitle(cliente.getRazao());

        setSupportActionBar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medias);
        Intent intent = getIntent();
        // The company code comes from the "empresa" extra and defaults to 0.
        int cdEmpresa = intent.getIntExtra("empresa", 0);
        cliente = intent.getParcelableExtra(CLIENTE);
        daoController = new DaoController(this, cdEmpresa);
        daoController.openDatabase();

        MediaPorClienteRn mediaPorClienteRn = new MediaPorClienteRn(daoController);

        // On recreation everything comes from the Bundle, including the averages list, so the
        // database is not queried again.
        if (savedInstanceState != null) {
            long inicio = savedInstanceState.getLong(DATE_INICIO);
            long fim = savedInstanceState.getLong(DATE_FIM);

            // Null dates are saved as -1, and any value not above 0 restores as null. For example,
            // no interval saves -1 for both dates and comes back null.
            dateInicio = inicio > 0 ? new Date(inicio) : null;
            dateFim = fim > 0 ? new Date(fim) : null;

            cliente = savedInstanceState.getParcelable(CLIENTE);
            opcoes = savedInstanceState.getIntegerArrayList(LISTA_OPCOES);
            mediaPorCliente = savedInstanceState.getParcelableArrayList(MEDIA_POR_CLIENTE);
            grafico = savedInstanceState.getInt(TIPO_GRAFICO);
        } else {
            mediaPorCliente = mediaPorClienteRn.getMediasPorCliente(cliente.getCodigo());
            grafico = 1;

            // The default interval needs at least one element, because get(0) throws on an empty
            // list.
            if (!mediaPorCliente.isEmpty()) {
                iniciaDataFinalEIcial();
            }
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of one keeps both fragments alive, so the setters normally
        // find both registered.
        viewPager.setOffscreenPageLimit(1);
        PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(viewPager);


        // Called last because the title and subtitle need cliente.
        prepareToolbar();
    }

    private void iniciaDataFinalEIcial() {
        // Sorts in place by MediaPorCliente's own ordering. The first element then gives dateFim
        // and the last gives dateInicio, and abrirDialog later sends the dates in this same order.
        Collections.sort(mediaPorCliente);
        dateFim = mediaPorCliente.get(0).getPeriodo();
        dateInicio = mediaPorCliente.get(mediaPorCliente.size() - 1).getPeriodo();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CLIENTE, cliente);
        // Bundles store only ArrayList values, so the lists are copied into one.
        outState.putIntegerArrayList(LISTA_OPCOES, new ArrayList<>(opcoes));

        outState.putLong(DATE_INICIO, dateInicio != null ? dateInicio.getTime() : -1);
        outState.putLong(DATE_FIM, dateFim != null ? dateFim.getTime() : -1);
        outState.putParcelableArrayList(MEDIA_POR_CLIENTE, new ArrayList<>(mediaPorCliente));
        outState.putInt(TIPO_GRAFICO, grafico);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart and sets the list again from the same key already read in onCreate.
        mediaPorCliente = savedInstanceState.getParcelableArrayList(MEDIA_POR_CLIENTE);
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    public List<Integer> getOpcoes() {
        return opcoes;
    }

    @Override
    public void setOpcoes(List<Integer> opcoes) {
        // The list is refilled in place rather than replaced, so a list earlier returned by
        // getOpcoes shows the new options too.
        if (this.opcoes == null) {
            this.opcoes = new ArrayList<>();
        }
        this.opcoes.clear();
        this.opcoes.addAll(opcoes);

        // Only fragments currently instantiated are refreshed. Position 0 is the data tab, which
        // refilters, and position 1 is the chart, which reloads.
        PageAdapter pageAdapter = (PageAdapter) viewPager.getAdapter();
        if (pageAdapter != null) {
            VMediaClienteDados fragment = (VMediaClienteDados) pageAdapter
                    .getRegisteredFragment(0);
            VMediaClienteGrafico fragmentGrafico = (VMediaClienteGrafico) pageAdapter
                    .getRegisteredFragment(1);

            if (fragment != null) {
                fragment.filtrar();
            }

            if (fragmentGrafico != null) {
                fragmentGrafico.carregar();
            }
        }
    }

    @Override
    public List<MediaPorCliente> getMediaPorCliente() {
        return mediaPorCliente;
    }

    @Override
    public int getGrafico() {
        return grafico;
    }

    @Override
    public void setGrafico(int grafico) {
        // Same refresh as setOpcoes, after storing the new chart type.
        this.grafico = grafico;
        PageAdapter pageAdapter = (PageAdapter) viewPager.getAdapter();
        if (pageAdapter != null) {
            VMediaClienteDados fragment = (VMediaClienteDados) pageAdapter
                    .getRegisteredFragment(0);
            VMediaClienteGrafico fragmentGrafico = (VMediaClienteGrafico) pageAdapter
                    .getRegisteredFragment(1);

            if (fragment != null) {
                fragment.filtrar();
            }

            if (fragmentGrafico != null) {
                fragmentGrafico.carregar();
            }
        }
    }

    @Override
    public void setIntervalo(Date inicio, Date fim) {
        // Both dates are stored as given, then both tabs are refreshed the same way as in
        // setOpcoes.
        this.dateInicio = inicio;
        this.dateFim = fim;

        PageAdapter pageAdapter = (PageAdapter) viewPager.getAdapter();
        if (pageAdapter != null) {
            VMediaClienteDados fragment = (VMediaClienteDados) pageAdapter
                    .getRegisteredFragment(0);
            VMediaClienteGrafico fragmentGrafico = (VMediaClienteGrafico) pageAdapter
                    .getRegisteredFragment(1);

            if (fragment != null) {
                fragment.filtrar();
            }

            if (fragmentGrafico != null) {
                fragmentGrafico.carregar();
            }
        }
    }


    @Override
    public Cliente getCliente() {
        return cliente;
    }

    @Override
    public Date getInicio() {
        return dateInicio;
    }

    @Override
    public Date getFim() {
        return dateFim;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_venda_por_periodo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the filter dialog and still passes the item on to the superclass.
            case R.id.mn_filtrar:
                abrirDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void abrirDialog() {
        Bundle bundle = new Bundle();
        VDialogFiltrarMedia dialogFiltrarMedia = new VDialogFiltrarMedia();
        // Sends every period as a millisecond timestamp, in the list's current order.
        long[] listaDatas = new long[mediaPorCliente.size()];
        for (int i = 0; i < mediaPorCliente.size(); i++) {
            listaDatas[i] = mediaPorCliente.get(i).getPeriodo().getTime();
        }
        bundle.putLongArray(LISTA_DATAS, listaDatas);
        dialogFiltrarMedia.setArguments(bundle);
        // The dialog is added under the ACTIVITY tag.
        addFragmentStc(getSupportFragmentManager(), dialogFiltrarMedia, ACTIVITY);
    }

    /**
     * Maps each position to its live fragment so the activity can reach the tabs for refreshes.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {

        private final SparseArray<Fragment> sparseArray = new SparseArray<>();

        private PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Registration happens here, which also covers fragments the superclass restores from
            // saved state instead of creating through getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            sparseArray.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Unregistered before destruction, so getRegisteredFragment never returns a destroyed
            // fragment.
            sparseArray.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A registered fragment keeps its stored position when the data set changes. An
            // unknown one gets POSITION_NONE and is rebuilt.
            int index = sparseArray.indexOfValue((Fragment) object);
            return index >= 0
                    ? sparseArray.keyAt(index)
                    : PagerAdapter.POSITION_NONE;
        }

        private Fragment getRegisteredFragment(int position) {
            return sparseArray.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the data tab and 1 the chart tab. getCount returns 2, so the pager
            // never asks for another position.
            switch (position) {
                case 0:
                    return new VMediaClienteDados();
                case 1:
                    return new VMediaClienteGrafico();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.dados);
                case 1:
                    return getString(R.string.grafico);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
