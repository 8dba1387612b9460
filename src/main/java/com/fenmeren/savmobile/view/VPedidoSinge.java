/*
 * A consultation screen for one SINGE order, split into three swipeable tabs: details, typed
 * products and invoices. onCreate opens a DaoController database for the current company, reads
 * the order and a product filter array from the Intent, then attaches the pager adapter and links
 * the tab strip to it. The adapter reads pedidoSinge and produtos only inside getItem, when the
 * pager asks for a page, so each tab's fragment gets its arguments from these activity fields.
 * Fragments built with this activity as a DaoControllerInterface share the opened database through
 * getDaoController.
 */
package com.fenmeren.savmobile.view;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.VListaNotas;
import com.fenmeren.savmobile.view.fragments.VPedidoSingeDetalhes;
import com.fenmeren.savmobile.view.fragments.VPedidoSingeProdutos;

/**
 * Tela para fazer consultas referentes a um pedido SINGE.
 */

public class VPedidoSinge extends ColorBarActivity implements DaoControllerInterface, VListaNotas.VNotasActionListener {

    /**
     * Intent extra key for the order. The details tab also uses it as its argument key.
     */
    public static final String PEDIDO = "pedido_singe";
    public static final String PRODUTOS = "produtos_filtro";


    private ViewPager viewPager;
    private ScreenSlidePagerAdapter adapter;
    private DaoController daoController;
    private PedidoSinge pedidoSinge;
    private String[] produtos;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_pedido_singe);
        prepareToolbar();

        // The database is opened once per creation and shared through getDaoController.
        this.daoController = new DaoController(this, getCdEmpresa());
        this.daoController.openDatabase();

        pedidoSinge = getIntent().getParcelableExtra(PEDIDO);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);

        // May be null when the caller sent no filter. It is passed on to the products tab as is.
        produtos = getIntent().getStringArrayExtra(PRODUTOS);
    }

    @Override
    public DaoController getDaoController() {
        return this.daoController;
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    //classe para a paginação do sistema, separando o pedido em dados, produtos digitados e notas fiscais
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:{
                    //exibe os dados
                    VPedidoSingeDetalhes frg = new VPedidoSingeDetalhes();
                    Bundle arg = new Bundle();
                    arg.putParcelable(PEDIDO, pedidoSinge);
                    frg.setArguments(arg);
                    return frg;
                }
                case 1:{
                    //exibe somente os produtos
                    VPedidoSingeProdutos frg = new VPedidoSingeProdutos();
                    Bundle arg = new Bundle();
                    arg.putStringArray("produtos", produtos);
                    arg.putParcelable("pedido", pedidoSinge);
                    frg.setArguments(arg);
                    return frg;
                }
                case 2: {
                    VListaNotas frg = new VListaNotas();
                    Bundle arg = new Bundle();
                    // The invoices tab receives only the order number, not the whole order.
                    arg.putLong("nr_pedido", pedidoSinge.getNumeroPedido());
                    frg.setArguments(arg);
                    return frg;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same 0 to 2 order as getItem. Other positions fall back to the
            // default title.
            switch (position){
                case 0:
                    return getString(R.string.dados);
                case 1:
                    return getString(R.string.produtos);
                case 2:
                    return getString(R.string.notas);
            }
            return super.getPageTitle(position);
        }

        @Override
        public float getPageWidth(int position) {
            // When the is_double_paged resource is true each page takes half the pager width, so
            // two tabs show side by side.
            if(VPedidoSinge.this.getResources().getBoolean(R.bool.is_double_paged)){
                return 0.5f;
            }else{
                return super.getPageWidth(position);
            }
        }
    }
}
