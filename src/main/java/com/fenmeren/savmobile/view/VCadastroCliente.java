package com.fenmeren.savmobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.fragments.VClienteContato;
import com.fenmeren.savmobile.view.fragments.VClienteEndereco;
import com.fenmeren.savmobile.view.fragments.VClienteObs;
import com.fenmeren.savmobile.view.fragments.VClientePrincipal;
import com.fenmeren.savmobile.view.fragments.VClienteReferencias;
import com.fenmeren.savmobile.view.fragments.VInfoCliente;

/**
 * Client form: registers a new client (no "cliente" extra) or edits the one given. Saving goes
 * through ClienteRn, which validates the pages' data and marks the client for the next sync; the
 * result is RESULT_OK with the saved client under "cliente".
 */
public class VCadastroCliente extends ColorBarActivity implements ParentCadCliente {

    public static final String CLIENTE = "cliente";
    /**
     * Page titles, in the order of the pages' getPageIndex.
     */
    private static final String[] PAGINAS = {"Principal", "Contato", "Endereço", "Referências", "Observações"};

    private DaoController daoController;
    private Cliente cliente;
    private ViewPager viewPager;
    private PageAdapter pageAdapter;

    @Override
    protected void prepareToolbar() {
        if (cliente != null) {
            getToolbar().setTitle(ClienteRn.formatarCnpj(cliente.getCnpj()));
            getToolbar().setSubtitle(cliente.getRazao());
        }
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_cliente);
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();
        cliente = getIntent().getParcelableExtra(CLIENTE);
        prepareToolbar();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Every page stays built, so saving can read all of them.
        viewPager.setOffscreenPageLimit(PAGINAS.length - 1);
        pageAdapter = new PageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cadastro_cliente, menu);
        menu.findItem(R.id.mn_salvar).setVisible(isAtivo());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mn_salvar) {
            salvar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void salvar() {
        if (!isPagesLoadDone()) {
            return;
        }
        Cliente c = isNovoCadastro() ? new Cliente() : cliente;
        for (int i = 0; i < PAGINAS.length; i++) {
            ((VInfoCliente) pageAdapter.getRegisteredFragment(i)).carregarInfo(c);
        }
        ClienteRn clienteRn = new ClienteRn(daoController, this);
        boolean salvo = isNovoCadastro() ? clienteRn.cadastrarCliente(c, getCdEmpresa())
                : clienteRn.atualizarCliente(c, getCdEmpresa());
        if (salvo) {
            Intent intent = new Intent();
            intent.putExtra(CLIENTE, c);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void requestPageFocus(int pagina) {
        viewPager.setCurrentItem(pagina);
    }

    @Override
    public boolean isPagesLoadDone() {
        for (int i = 0; i < PAGINAS.length; i++) {
            VInfoCliente pagina = (VInfoCliente) pageAdapter.getRegisteredFragment(i);
            if (pagina == null || !pagina.isPageLoaded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A client in situation "D" (inactive) is shown read-only.
     */
    @Override
    public boolean isAtivo() {
        return cliente == null || !"D".equals(cliente.getSituacao());
    }

    @Override
    public boolean isNovoCadastro() {
        return cliente == null;
    }

    @Override
    public Cliente getCliente() {
        return cliente;
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    private class PageAdapter extends FragmentPagerAdapter {

        private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

        private PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new VClienteContato();
                case 2:
                    return new VClienteEndereco();
                case 3:
                    return new VClienteReferencias();
                case 4:
                    return new VClienteObs();
                default:
                    return new VClientePrincipal();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        private Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGINAS[position];
        }

        @Override
        public int getCount() {
            return PAGINAS.length;
        }
    }
}
