/*
 * Activity that hosts a three-page ViewPager: product search list (0), product details (1) and
 * product colours (2), with pages built only when the "empresa" extra is 1 or 2. Filter settings
 * live in fields here: price table, discount, text filter, segment, UF and tax flags. Each setter
 * stores its value and pushes it to whichever page fragments currently exist, found through the
 * adapter's position registry, so every push checks for null. Picking a product in the list
 * updates the details and colour pages and then advances the pager. The fields and the open filter
 * dialog are saved and restored across recreation, and the toolbar subtitle summarises the table
 * and discount.
 */
package com.fenmeren.savmobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.Glide;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.ListaProdutosInterface;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.ListaCoresProdutos;
import com.fenmeren.savmobile.view.fragments.ListaProdutos;
import com.fenmeren.savmobile.view.fragments.VDetalhesProdutos;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltroProduto;

import java.util.Locale;


public class Produtos extends ColorBarActivity implements ListaProdutosInterface, VDialogFiltroProduto.FilterProdutoInterface, VListaProdutosInterface {
    public static final String TABELA_SELECIONADA = "tabela_selecionada";
    /**
     * Key of an extra written onto this activity's own Intent in setProdutoAtual.
     */
    public static final String DESCONTO_PRODUTO = "desconto_produto";
    /**
     * Used both as the fragment tag for the filter dialog and as its key in the saved-state
     * Bundle.
     */
    public static final String MY_FILTER = "myFilter";
    /**
     * Read from the "empresa" Intent extra, defaulting to 0, and also passed to DaoController.
     */
    int empresa;

    /**
     * Builds the three pages and keeps a live position-to-fragment registry so the activity can
     * call into each page.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * getCount returns this fixed value whatever empresa is.
         */
        private final int numPages = 3;
        /**
         * Filled in instantiateItem and emptied in destroyItem, so it holds only fragments
         * currently attached to the pager.
         */
        final SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * On layouts flagged double-paged each page takes half the width, so two pages show side
         * by side.
         */
        @Override
        public float getPageWidth(int position) {
            if (getResources().getBoolean(R.bool.is_double_paged)) {
                return 0.5f;
            }
            return super.getPageWidth(position);
        }

        @Override
        public Fragment getItem(int position) {

            // Pages are built only for empresa 1 or 2.
            if (empresa == 1 || empresa == 2) {
                switch (position) {
                    case 0://BUSCAR PRODUTO
                        return new ListaProdutos();
                    case 1://VER PRODUTO
                        return new VDetalhesProdutos();
                    case 2://VER CORES DO PRODUTO
                        return new ListaCoresProdutos();
                    // getCount is 3, so the pager asks only for positions 0 to 2.
                    default:
                        return new ListaProdutos();

                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return numPages;
        }

        /**
         * super may hand back a fragment restored from saved state instead of calling getItem, so
         * registering here covers both fresh and recreated pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment frag = (Fragment) super.instantiateItem(container, position);
            fragmentSparseArray.put(position, frag);
            return frag;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Unregistering first makes getRegisteredFragment return null for a page that is being
            // torn down.
            fragmentSparseArray.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null when the page at that position is not instantiated; every caller except
         * setOrdem checks for that.
         */
        public Fragment getRegisteredFragment(int position) {
            return fragmentSparseArray.get(position);
        }

        /**
         * A registered fragment keeps its own position, e.g. the colours fragment stored under key
         * 2 reports 2; any other object reports POSITION_NONE.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = fragmentSparseArray.indexOfValue((Fragment) object);
            if (index >= 0) {
                return fragmentSparseArray.keyAt(index);
            } else {
                return POSITION_NONE;
            }
        }
    }
    /**
     * Keys for the state written in onSaveInstanceState and read back in onCreate and
     * onRestoreInstanceState.
     */
    private static final String CODIGO_PRODUTO = "produto_codigo";
    private static final String CODIGO_DESCRICAO = "produto_descricao";
    private static final String PRODUTO_APRESENTACAO = "produto_apresentacao";
    private static final String PRODUTO_MEDIDA = "produto_medida";
    private static final String ULTIMA_TABELA_FILTRADA = "ultimaTabelaFiltrada";
    private static final String ULTIMO_DESCONTO = "ultimoDesconto";
    private static final String ULTIMO_SEGMENTO = "ultimo_segmento";
    private static final String ULTIMO_FILTRO = "ultimoFiltro";
    private static final String ULTIMO_UF = "ultimo_ut";
    private static final String SIMPLES_NACIONAL = "simples_nacional";
    private static final String CD_ZONA_FRANCA = "cd_zona_franca";
    private static final String DS_ZONA_FRANCA = "ds_zona_franca";
    private static final String CONSUMIDOR_FINAL = "consumidor_final";

    /**
     * pt-BR formatting uses a comma decimal separator, so a 12.5 discount prints as "12,50".
     */
    private final Locale LOCALE = new Locale("pt","BR");

    private ViewPager viewPager;

    private VDialogFiltroProduto dlgFiltrarProdutos;
    /**
     * Starts as an empty Produto so getProduto and getProdutoAtualCodigo have an object before any
     * product is chosen.
     */
    private Produto produtoAtual = new Produto();
    private DaoController daoController;

    /**
     * 0 means no table; only values above 0 appear in the subtitle.
     */
    private int ultimaTabelaFiltrada;
    private float ultimoDesconto;
    private String ultimoFiltro = "";
    /**
     * -1 until executeFilter stores a segment; it is passed to the dialog as the "segmento"
     * argument.
     */
    private int ultimoSegmento = -1;
    private String uf;
    private ScreenSlidePagerAdapter pagerAdapter;
    private boolean simplesNacional;
    private boolean consumidorFinal;
    private String dsZonaFranca;
    private int zonaFranca;


    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    /**
     * From the list page it refreshes the details page and moves to it; from the details page it
     * moves to colours; on the last page it does nothing.
     */
    private void irProximaPagina() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                ((VDetalhesProdutos) pagerAdapter.getRegisteredFragment(1)).atualizar();
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case 1:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            default:
        }
    }

    /**
     * Only four Produto fields are saved, so a restored produtoAtual carries code, description,
     * sale multiple and unit and nothing else.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        outState.putString(CODIGO_PRODUTO, produtoAtual.getCodigoProduto());
        outState.putString(CODIGO_DESCRICAO, produtoAtual.getDescricaoProduto());
        outState.putInt(PRODUTO_APRESENTACAO, produtoAtual.getMultiploVenda());
        outState.putString(PRODUTO_MEDIDA, produtoAtual.getUnidadeMedida());
        outState.putString(ULTIMO_FILTRO, ultimoFiltro);
        outState.putInt(ULTIMA_TABELA_FILTRADA, ultimaTabelaFiltrada);
        outState.putFloat(ULTIMO_DESCONTO, ultimoDesconto);
        outState.putInt(ULTIMO_SEGMENTO, ultimoSegmento);
        outState.putString(ULTIMO_UF, uf);
        outState.putBoolean(SIMPLES_NACIONAL, simplesNacional);
        outState.putBoolean(CONSUMIDOR_FINAL, consumidorFinal);
        outState.putInt(CD_ZONA_FRANCA, zonaFranca);
        outState.putString(DS_ZONA_FRANCA, dsZonaFranca);

        // The dialog is stored through the FragmentManager only while visible, so after recreation
        // the same dialog instance can be fetched back.
        if (dlgFiltrarProdutos != null && dlgFiltrarProdutos.isVisible()) {
            getSupportFragmentManager().putFragment(outState, MY_FILTER, dlgFiltrarProdutos);
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);

        produtoAtual.setCodigoProduto(savedInstanceState.getString(CODIGO_PRODUTO));
        produtoAtual.setDescricaoProduto(savedInstanceState.getString(CODIGO_DESCRICAO));
        produtoAtual.setMultiploVenda(savedInstanceState.getInt(PRODUTO_APRESENTACAO));
        produtoAtual.setUnidadeMedida(savedInstanceState.getString(PRODUTO_MEDIDA));
        ultimoFiltro = savedInstanceState.getString(ULTIMO_FILTRO);
        ultimaTabelaFiltrada = savedInstanceState.getInt(ULTIMA_TABELA_FILTRADA);
        ultimoDesconto = savedInstanceState.getFloat(ULTIMO_DESCONTO);
        ultimoSegmento = savedInstanceState.getInt(ULTIMO_SEGMENTO);
        uf = savedInstanceState.getString(ULTIMO_UF);
        simplesNacional = savedInstanceState.getBoolean(SIMPLES_NACIONAL);
        consumidorFinal = savedInstanceState.getBoolean(CONSUMIDOR_FINAL);
        zonaFranca = savedInstanceState.getInt(CD_ZONA_FRANCA);
        dsZonaFranca = savedInstanceState.getString(DS_ZONA_FRANCA);

        // When no dialog was saved under MY_FILTER this leaves the field null, and
        // showDialogFiltrar then creates a new one.
        dlgFiltrarProdutos = (VDialogFiltroProduto) getSupportFragmentManager().getFragment(savedInstanceState, MY_FILTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_view_lista_produtos);

        Intent intent = getIntent();
        // Must be read before the DaoController and the pager adapter are created, since both
        // depend on it.
        this.empresa = intent.getIntExtra("empresa", 0);

        prepareToolbar();

        daoController = new DaoController(this, empresa);
        // The opened controller is what getDaoController hands to callers.
        daoController.openDatabase();

        this.viewPager = (ViewPager) this.findViewById(R.id.container_lista_produtos);

        this.pagerAdapter = new ScreenSlidePagerAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // A limit of 3 exceeds the two neighbours any page can have, so once created all three
        // pages stay alive and registered.
        this.viewPager.setOffscreenPageLimit(3);


        // First launch: a fresh dialog is prepared; on recreation the saved one is looked up
        // instead.
        if (savedInstanceState == null) {
            dlgFiltrarProdutos = new VDialogFiltroProduto();
            dlgFiltrarProdutos.setShowsDialog(true);
        } else {
            // Product fields are copied only when a code was saved, otherwise the empty Produto
            // stays.
            if (savedInstanceState.getString(CODIGO_PRODUTO) != null) {
                produtoAtual.setCodigoProduto(savedInstanceState.getString(CODIGO_PRODUTO));
                produtoAtual.setDescricaoProduto(savedInstanceState.getString(CODIGO_DESCRICAO));
                produtoAtual.setMultiploVenda(savedInstanceState.getInt(PRODUTO_APRESENTACAO));
                produtoAtual.setUnidadeMedida(savedInstanceState.getString(PRODUTO_MEDIDA));
            }
            ultimoFiltro = savedInstanceState.getString(ULTIMO_FILTRO);
            ultimaTabelaFiltrada = savedInstanceState.getInt(ULTIMA_TABELA_FILTRADA);
            ultimoDesconto = savedInstanceState.getFloat(ULTIMO_DESCONTO);
            ultimoSegmento = savedInstanceState.getInt(ULTIMO_SEGMENTO);

            dlgFiltrarProdutos = (VDialogFiltroProduto) getSupportFragmentManager().getFragment(savedInstanceState, MY_FILTER);

            // Pages may not be registered yet here, so filterTabela's null checks matter; onResume
            // applies the table again later.
            if (ultimaTabelaFiltrada != 0){
                filterTabela(ultimaTabelaFiltrada);
            }

            // Subtitle rules: table 3 with discount 5 gives "Tabela 3 com desconto 5,00%",
            // discount only gives "Desconto 5,00%", table only gives "Tabela 3", neither gives an
            // empty subtitle.
            if (ultimoDesconto > 0.0f) {
                if (ultimaTabelaFiltrada > 0){
                    getToolbar().setSubtitle(String.format(LOCALE, "Tabela %d com desconto %.2f%%", ultimaTabelaFiltrada, ultimoDesconto));
                }else {
                    getToolbar().setSubtitle(String.format(LOCALE, "Desconto %.2f%%", ultimoDesconto));
                }
            }else if (ultimaTabelaFiltrada > 0){
                getToolbar().setSubtitle(String.format(LOCALE, "Tabela %d", ultimaTabelaFiltrada));
            }else{
                getToolbar().setSubtitle("");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume so pages created since the last call get the current table and
        // the subtitle is rebuilt.
        filterTabela(ultimaTabelaFiltrada);
    }

    /**
     * Discount and tax settings go through setters on every call, while table, segment, UF and
     * text filter travel as arguments.
     */
    public void showDialogFiltrar() {

        if (dlgFiltrarProdutos == null) {
            dlgFiltrarProdutos = new VDialogFiltroProduto();
        }
        dlgFiltrarProdutos.setDesconto(this.ultimoDesconto);
        dlgFiltrarProdutos.setSimplesNacional(simplesNacional);
        dlgFiltrarProdutos.setConsumidorFinal(consumidorFinal);
        dlgFiltrarProdutos.setZonaFranca(zonaFranca);

        Bundle args = new Bundle();
        args.putInt("tabela", ultimaTabelaFiltrada);
        args.putInt("segmento", ultimoSegmento);
        args.putString("uf", uf);
        args.putString("filtro", ultimoFiltro);

        // Arguments are set and the dialog added only when it is not already attached, so a
        // repeated menu tap does not add it twice.
        if (!dlgFiltrarProdutos.isAdded()) {
            dlgFiltrarProdutos.setArguments(args);
            addFragment(this.getSupportFragmentManager(), dlgFiltrarProdutos, MY_FILTER);
        }

    }

    @Override
    public Produto getProduto() {
        return this.produtoAtual;
    }


    /**
     * The discount is kept on the activity's Intent under DESCONTO_PRODUTO rather than in a field.
     */
    @Override
    public void setProdutoAtual(Produto produto, float descPc) {
        this.getIntent().putExtra(DESCONTO_PRODUTO, descPc);

        this.produtoAtual = produto;
        if (pagerAdapter != null) {
            if (pagerAdapter.getRegisteredFragment(1) != null) {
                ((VDetalhesProdutos) pagerAdapter.getRegisteredFragment(1)).setProduto(produtoAtual);
            }

            if (pagerAdapter.getRegisteredFragment(2) != null) {
                ((ListaCoresProdutos) pagerAdapter.getRegisteredFragment(2)).carregaLista();
            }
        }

        // Runs after the details page has the new product, so the refresh in irProximaPagina works
        // on it.
        irProximaPagina();
    }

    @Override
    public String getProdutoAtualCodigo() {
        return this.produtoAtual.getCodigoProduto();
    }

    @Override
    public String getCdUf() {
        return this.uf;
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }


    /**
     * Filter and segment are stored even when the list page is absent, so the dialog and saved
     * state still see them.
     */
    @Override
    public void executeFilter(String filtro, int cdSegmento) {
        this.ultimoFiltro = filtro;
        this.ultimoSegmento = cdSegmento;

        if (pagerAdapter.getRegisteredFragment(0) != null){
            ((ListaProdutos) pagerAdapter.getRegisteredFragment(0)).executeFilter(filtro, cdSegmento);
        }

    }

    /**
     * Stores the table, forwards it to the list and details pages, then rebuilds the subtitle from
     * table and discount.
     */
    @Override
    public void filterTabela(int cdTabela) {
        this.ultimaTabelaFiltrada = cdTabela;

        if (pagerAdapter != null){
            if (pagerAdapter.getRegisteredFragment(0) != null){
                ((ListaProdutos) pagerAdapter.getRegisteredFragment(0)).filtrarTabela(cdTabela);
            }

            if (pagerAdapter.getRegisteredFragment(1) != null){
                ((VDetalhesProdutos) pagerAdapter.getRegisteredFragment(1)).setCdTabela(cdTabela);
            }
        }

        if (ultimoDesconto > 0.0f) {
            if (ultimaTabelaFiltrada > 0){
                getToolbar().setSubtitle(String.format(LOCALE, "Tabela %d com desconto %.2f%%", ultimaTabelaFiltrada, ultimoDesconto));
            }else {
                getToolbar().setSubtitle(String.format(LOCALE, "Desconto %.2f%%", ultimoDesconto));
            }
        }else if (ultimaTabelaFiltrada > 0){
            getToolbar().setSubtitle(String.format(LOCALE, "Tabela %d", ultimaTabelaFiltrada));
        }else{
            getToolbar().setSubtitle("");
        }
    }


    /**
     * The discount is stored before the adapter check so it still reaches the dialog and saved
     * state when no pages exist.
     */
    @Override
    public void calculaDesc(float desconto) {
        this.ultimoDesconto = desconto;

        if (pagerAdapter == null){
            return;
        }

        if (pagerAdapter.getRegisteredFragment(1) != null){
            ((VDetalhesProdutos) pagerAdapter.getRegisteredFragment(1)).setPcDesconto(desconto);
        }
        // The subtitle is rebuilt only inside this page-0 check; otherwise it updates on the next
        // filterTabela call, such as in onResume.
        if (pagerAdapter.getRegisteredFragment(0) != null){
            ((ListaProdutos) pagerAdapter.getRegisteredFragment(0)).setDesconto(desconto);

            if (ultimoDesconto > 0.0f) {
                if (ultimaTabelaFiltrada > 0){
                    getToolbar().setSubtitle(String.format(LOCALE, "Tabela %d com desconto %.2f%%", ultimaTabelaFiltrada, ultimoDesconto));
                }else {
                    getToolbar().setSubtitle(String.format(LOCALE, "Desconto %.2f%%", ultimoDesconto));
                }
            }else if (ultimaTabelaFiltrada > 0){
                getToolbar().setSubtitle(String.format(LOCALE, "Tabela %d", ultimaTabelaFiltrada));
            }else{
                getToolbar().setSubtitle("");
            }
        }
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        // Looks up the keyboard service on each call rather than caching it.
        return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
    }

    /**
     * Stores the UF for the dialog arguments and getCdUf and forwards it to the details page only.
     */
    @Override
    public void setUF(String uf) {
        this.uf = uf;

        if (pagerAdapter != null) {
            if (pagerAdapter.getRegisteredFragment(1) != null) {
                ((VDetalhesProdutos) pagerAdapter.getRegisteredFragment(1)).setCdUf(uf);
            }
        }
    }

    /**
     * Stored for the dialog and saved state and forwarded to the details page.
     */
    @Override
    public void setSimplesNacional(boolean simplesNacional) {
        this.simplesNacional = simplesNacional;
        if (pagerAdapter != null) {
            if (pagerAdapter.getRegisteredFragment(1) != null) {
                ((VDetalhesProdutos) pagerAdapter.getRegisteredFragment(1)).setInSimplesNacional(this.simplesNacional);
            }
        }
    }

    /**
     * Stored for the dialog and saved state and forwarded to the details page.
     */
    @Override
    public void setConsumidorFinal(boolean consumidorFinal) {
        this.consumidorFinal = consumidorFinal;
        if (pagerAdapter != null) {
            if (pagerAdapter.getRegisteredFragment(1) != null) {
                ((VDetalhesProdutos) pagerAdapter.getRegisteredFragment(1)).setInConsumidorFinal(this.consumidorFinal);
            }
        }
    }

    /**
     * Only the code reaches the details page and the dialog; the description is kept solely for
     * saved state.
     */
    @Override
    public void setZonaFranca(int codigo, String descricao) {
        this.zonaFranca = codigo;
        this.dsZonaFranca = descricao;
        if (pagerAdapter != null) {
            if (pagerAdapter.getRegisteredFragment(1) != null) {
                ((VDetalhesProdutos) pagerAdapter.getRegisteredFragment(1)).setInZonaFranca(zonaFranca);
            }
        }
    }

    /**
     * The sort order is forwarded straight to the list page and not stored, so it is not saved
     * across recreation.
     */
    @Override
    public void setOrdem(int ordem) {
        ((ListaProdutos) pagerAdapter.getRegisteredFragment(0)).alterarOrdem(ordem);
    }

    /**
     * Always reports true.
     */
    @Override
    public boolean isMostraInativos() {
        return true;
    }

    //METODOS DO MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_produtos, menu);
        return true;
    }

    /**
     * The filter item opens the dialog and is consumed; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.mn_filtrar:
                showDialogFiltrar();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Clears Glide's in-memory image cache when the activity is destroyed.
        Glide.get(this).clearMemory();
    }
}
