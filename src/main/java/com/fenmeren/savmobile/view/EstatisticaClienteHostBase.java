/*
 * Hosts a two-page ViewPager for customer statistics: page 0 lists products and page 1 shows
 * statistics details for the chosen product. The toolbar filter button opens VDialogFiltroProduto
 * and moves to page 0. The dialog's executeFilter call stores the filter and segment and forwards
 * them to the list fragment. Tapping a product calls setProdutoAtual, which stores the product,
 * passes it to the details fragment and moves to page 1. The adapter keeps a map of the pages that
 * currently exist, which is how the activity reaches them. The dialog, last filter and last
 * segment are saved in the state bundle and restored when the screen is recreated.
 */
package com.fenmeren.savmobile.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.EstatClienteDetalhes;
import com.fenmeren.savmobile.view.fragments.ListaProdutos;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltroProduto;

/**
 * Tela principal da opção Estatística por clientes. Tela que serve como base para exibir os produtos
 * </p> e as abas com as estatísticas dos clientes.<br><br>
 *
 * Package: com.fenmeren.savmobile.view<br>
 * Class: EstatisticaClienteHostBase<br>
 *
 */
public class EstatisticaClienteHostBase extends ColorBarActivity
                                        implements VListaProdutosInterface, VDialogFiltroProduto.FilterProdutoInterface {
    /**
     * Serves as the fragment-manager tag for the filter dialog in addFragment and as the bundle
     * key for saving and restoring that dialog.
     */
    private static final String DIALOG_FILTRAR = "executeFiltrarProdutos";
    private static final String ULTIMO_FILTRO = "ultimo_filtro";
    private static final String ULTIMO_SEGMENTO = "ultimo_segmento";
    public static final String CLIENTE = "cliente";
    /**
     * getItem maps position 0 to ListaProdutos and position 1 to EstatClienteDetalhes, so this
     * count must match that switch.
     */
    private static final int NUM_PAGES = 2;

    private DaoController daoController;
    private VDialogFiltroProduto dialogFragment;
    private ViewPager viewPager;
    private ScreenSlidePagerAdapter pagerAdapter;
    private String ultimoFiltro;
    /**
     * Holds -1 until executeFilter or restored state sets it, and is passed to the dialog as its
     * "segmento" argument.
     */
    private int ultimoSegmento = -1;
    /**
     * Null until a product is tapped; getProduto returns it, so the details page can get it even
     * if it was created after the tap.
     */
    private Produto produtoAtual;

    @Override
    protected void prepareToolbar() {
        final Toolbar mToolbar = getToolbar();

        // Passing the toolbar as root attaches the layout to it and returns the toolbar itself, so
        // the filter button is looked up inside the toolbar.
        final ViewGroup overlay = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_activity_view_lista_produtos, mToolbar);
        if (overlay != null) {
            ImageButton buttonFilterList = (ImageButton) overlay.findViewById(R.id.button_filter_list);
            buttonFilterList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDialogFiltrar();
                    // Returns to the list page so the filtered list is visible after choosing a
                    // filter.
                    viewPager.setCurrentItem(0);
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estat_cliente);

        viewPager = (ViewPager) findViewById(R.id.container_base);
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Reads the company code from the "empresa" intent extra, with 0 when the extra is
        // missing.
        int cdEmpresa = getIntent().getIntExtra("empresa", 0);
        daoController = new DaoController(this, cdEmpresa);
        // Opened here, before the pages are attached and can call getDaoController.
        daoController.openDatabase();

        // Called after viewPager is assigned, because the click listener uses viewPager.
        prepareToolbar();

        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Returns the dialog saved by onSaveInstanceState, or null when the dialog was not
            // added at save time.
            dialogFragment = (VDialogFiltroProduto) fragmentManager.getFragment(savedInstanceState, DIALOG_FILTRAR);

            if (dialogFragment == null) {
                dialogFragment = new VDialogFiltroProduto();
            }

            // Both the restored dialog and a newly created one have the calculation section hidden
            // on this screen.
            dialogFragment.setOcultarCalculo(true);
            this.ultimoFiltro = savedInstanceState.getString(ULTIMO_FILTRO);
            this.ultimoSegmento = savedInstanceState.getInt(ULTIMO_SEGMENTO);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // putFragment only accepts fragments that are currently added, so a dialog that was never
        // shown or was closed is not saved.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.putFragment(outState, DIALOG_FILTRAR, dialogFragment);
        }

        outState.putString(ULTIMO_FILTRO, ultimoFiltro);
        outState.putInt(ULTIMO_SEGMENTO, ultimoSegmento);
    }

    /**
     * Adiciona um diálogo para o filtro de produtos.
     */
    public void showDialogFiltrar() {
        if (dialogFragment == null) {
            dialogFragment = new VDialogFiltroProduto();
        }

        Bundle bundle = new Bundle();
        // Passes the last choice to the dialog; on the first open these are -1 and null.
        bundle.putInt("segmento", ultimoSegmento);
        bundle.putString("filtro", ultimoFiltro);
        dialogFragment.setArguments(bundle);

        dialogFragment.setOcultarCalculo(true);
        addFragment(getSupportFragmentManager(), dialogFragment, DIALOG_FILTRAR);
    }

    @Override
    public String getProdutoAtualCodigo() {
        // This screen has no current product code, so every call throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Operacao nao suportada (getProdutoAtualCodigo() - EstatisticaCliente.class)");
    }

    /**
     * Called by ListaProdutos when a product is tapped: shows its statistics on the second page.
     */
    @Override
    public void setProdutoAtual(Produto produto, float valor) {
        produtoAtual = produto;
        // Page 1 exists only after the pager has created it; if it does not exist yet, only
        // produtoAtual is set here.
        if (pagerAdapter.getRegisteredFragment(1) != null) {
            ((EstatClienteDetalhes) pagerAdapter.getRegisteredFragment(1)).setProduto(produto);
        }
        viewPager.setCurrentItem(1);
    }

    @Override
    public boolean isMostraInativos() {
        // Inactive products are always included on this screen.
        return true;
    }

    @Override
    public Produto getProduto() {
        return produtoAtual;
    }

    @Override
    public String getCdUf() {
        return "";
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    public void executeFilter(String filtro, int segmento) {
        // Stored before forwarding so the choice survives recreation and reopens in the dialog
        // even when the list page does not exist.
        this.ultimoFiltro = filtro;
        this.ultimoSegmento = segmento;

        if (pagerAdapter.getRegisteredFragment(0) != null) {
            ((ListaProdutos)pagerAdapter.getRegisteredFragment(0)).executeFilter(filtro, segmento);
        }
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Método utilizado para realizar uma alteração na ordem da lista de produtos.
     * @see ListaProdutos#alterarOrdem(int)
     * @param ordem ordem da lista.
     */
    @Override
    public void setOrdem(int ordem) {
        ((ListaProdutos)pagerAdapter.getRegisteredFragment(0)).alterarOrdem(ordem);
    }

    /**
     * Adaptador para passar os fragmentos para a tela, segundo o padrão de navegação ViewPager.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to its fragment while that page exists: instantiateItem adds the
         * entry and destroyItem removes it.
         */
        final SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return new ListaProdutos();
                case 1: return new EstatClienteDetalhes();
                // getCount limits positions to 0 and 1, so this branch only mirrors case 0.
                default : return new ListaProdutos();
            }
        }

        @Override
        public float getPageWidth(int position) {
            // When the is_double_paged resource is true, each page takes half the width, so the
            // list and details are shown side by side.
            if (getResources().getBoolean(R.bool.is_double_paged)) {
                return 0.5f;
            } else {
                return super.getPageWidth(position);
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a newly created fragment or one restored from state,
            // so registering the result here covers both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // A fragment that is still registered keeps its position; any other fragment gets
            // POSITION_NONE, which tells the pager to rebuild that page when the data changes.
            int index = registeredFragments.indexOfValue((Fragment) object);
            return index >= 0
                    ? registeredFragments.keyAt(index)
                    : POSITION_NONE;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties Glide's in-memory image cache when the screen is destroyed.
        Glide.get(this).clearMemory();
    }

    // Os métodos abaixo não são tratados nessa classe.
    @Override
    public void filterTabela(int idTabela) {

    }

    @Override
    public void setUF(String UF) {

    }

    @Override
    public void setSimplesNacional(boolean isSimplesNacional) {

    }

    @Override
    public void setConsumidorFinal(boolean isConsumidorFinal) {

    }

    @Override
    public void calculaDesc(float desconto) {

    }

    @Override
    public void setZonaFranca(int cdZonaFranca, String UF) {

    }
}
