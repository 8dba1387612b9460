/*
 * Lets the user pick several clients from a VListClientesMultiple fragment in multiple-selection
 * mode and returns them to the caller as a Parcelable list of Cliente under CLIENTES with
 * RESULT_OK. The activity holds all filter state (name, code, document, cities, UFs, VIP tags,
 * last-purchase month range and a reorder flag); the adapter asks for it through filterCompare and
 * invalidateOrder, and each dialog callback stores a new value and then asks the adapter to
 * refilter. That state is written in onSaveInstanceState and read back in onCreate under the same
 * keys. The database connection is opened in onCreate, reopened in onStart if closed, and closed
 * in onDestroy, and READ_CONTACTS is requested at creation, with a fragment reload once it is
 * granted.
 */
package com.fenmeren.savmobile.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.controller.SAVUtils;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.containers.CCliente;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.fragments.VListClientesMultiple;
import com.fenmeren.savmobile.view.widgets.adapters.VClientesAdapter;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltrarClientes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class VMultiplosClientes extends ColorBarActivity implements DaoControllerInterface, VClientesAdapter.OrderComparator, VDialogFiltrarClientes.OnFilterListener {
    public static final String CLIENTES = "clientes";
    public static final String HASH_SELECIONADOS = "clientes";
    private static final String FRAGMENT = "fragment";
    private static final String DIALOG_FILTRAR = "dialog_filtrar";

    /**
     * Request code sent with the contacts permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSOES = 1;
    /**
     * Protected so the address subclass can reach the adapter when it refilters.
     */
    protected VListClientesMultiple fragment;
    private DaoController daoController;

    private String razao;
    private String codigo;
    private String documento;
    private HashSet<String> listaCidades;
    private HashSet<String> listaUFs;
    /**
     * Unlike the city and UF sets, this one is left null on a fresh start until filterVips runs,
     * which is why the dialog and save code check it for null.
     */
    private HashSet<String> listaVips;
    private boolean reordenar;
    /**
     * Month range from filterUltimaCompra; both stay 0 until the dialog sets them or a saved state
     * restores them.
     */
    private int mesInicio;
    private int mesFinal;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        prepareToolbar();
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();
        // Runs on every creation and only asks when READ_CONTACTS is not yet granted.
        validarPermissaoContatos();

        // After a recreation the fragment was restored by the framework and is found again through
        // its tag.
        if (savedInstanceState != null) {
            fragment = (VListClientesMultiple) getSupportFragmentManager().findFragmentByTag(FRAGMENT);
        }

        if(savedInstanceState != null) {
            razao = savedInstanceState.getString("txt_razao");
            codigo = savedInstanceState.getString("txt_codigo");
            documento = savedInstanceState.getString("txt_documento");
            ArrayList<String> cidades = savedInstanceState.getStringArrayList("tv_cidade");
            ArrayList<String> ufs = savedInstanceState.getStringArrayList("tv_uf");
            ArrayList<String> vips = savedInstanceState.getStringArrayList("filtro_vips");
            // Missing lists become empty sets, so after a restore none of the three sets is null.
            listaCidades = cidades != null ? new HashSet<>(cidades) : new HashSet<>();
            listaUFs = ufs != null ? new HashSet<>(ufs) : new HashSet<>();
            listaVips = vips != null ? new HashSet<>(vips) : new HashSet<>();
            mesFinal = savedInstanceState.getInt("spn_mes_final");
            mesInicio = savedInstanceState.getInt("spn_mes_inicio");
            reordenar = savedInstanceState.getBoolean("in_reordenar");
        }else {
            // Fresh start: the text filters stay null and the months 0, and the fragment gets its
            // arguments from getFragmentParams, which subclasses override.
            fragment = new VListClientesMultiple();
            fragment.setArguments(getFragmentParams());
            listaCidades = new HashSet<>();
            listaUFs = new HashSet<>();
            getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment, FRAGMENT).commit();
        }
    }

    /**
     * Arguments for the list fragment: company code, multiple-selection on and contact mode off.
     */
    protected Bundle getFragmentParams() {
        Bundle extras = new Bundle();

        extras.putInt("empresa", getCdEmpresa());
        extras.putBoolean("in_modo_multiplo", true);
        extras.putBoolean("in_modo_contato", false);
        return extras;
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selecionar_clientes, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mn_filtrar:
                // The dialog is only offered once the adapter exists, because its VIP choices come
                // from the adapter's full client list.
                if (fragment != null && fragment.getAdapter() != null) {
                    VDialogFiltrarClientes dialog = new VDialogFiltrarClientes();

                    Bundle arguments = new Bundle();
                    HashSet<String> setVip = new HashSet<>();
                    // Collects each distinct non-blank VIP value from the unfiltered list; the
                    // HashSet drops repeats, so its order is not kept.
                    for(CCliente cCliente : fragment.getAdapter().getListClientesOriginal()){
                        if(!SAVUtils.isBlank(cCliente.getVip())){
                            setVip.add(cCliente.getVip());
                        }
                    }
                    arguments.putString("txt_razao", razao);
                    arguments.putString("txt_codigo", codigo);
                    arguments.putString("txt_documento", documento);
                    arguments.putStringArrayList("tv_cidade", new ArrayList<>(listaCidades));
                    arguments.putStringArrayList("tv_uf", new ArrayList<>(listaUFs));
                    // A null VIP filter is sent as an empty list so the dialog always gets a list.
                    if(listaVips == null){
                        arguments.putStringArrayList("filtro_vips", new ArrayList<>());
                    } else {
                        arguments.putStringArrayList("filtro_vips", new ArrayList<>(listaVips));
                    }
                    // The possible VIP values go under "lista_vips", separate from the current
                    // choice under "filtro_vips".
                    arguments.putStringArrayList("lista_vips", new ArrayList<>(setVip));
                    arguments.putBoolean("in_reordenar", reordenar);
                    arguments.putInt("spn_mes_inicio", mesInicio);
                    arguments.putInt("spn_mes_final", mesFinal);
                    dialog.setArguments(arguments);
                    addFragment(getSupportFragmentManager(), dialog, DIALOG_FILTRAR);
                }
                return true;
            case R.id.mn_concluir:
                if (fragment != null && fragment.getAdapter() != null) {
                    Intent intent = new Intent();
                    ClienteRn clienteRn = new ClienteRn(daoController, this);
                    ArrayList<Cliente> listClientes = new ArrayList<>();
                    // Result building: each selected row is looked up again as a full Cliente by
                    // its document number.
                    List<CCliente> selected = fragment.getAdapter().getSelected();

                    for(CCliente cCliente : selected) {
                        // The document is passed through ClienteRn.unformatCNPJ before the lookup;
                        // whatever buscarCliente returns for it is added as is.
                        listClientes.add(clienteRn.buscarCliente(ClienteRn.unformatCNPJ(cCliente.getNrDocumento())));
                    }
                    intent.putParcelableArrayListExtra(CLIENTES, listClientes);
                    setResult(Activity.RESULT_OK, intent);
                    // Closes right away, so the result set above is what the calling activity
                    // receives.
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("txt_razao", razao);
        outState.putString("txt_codigo", codigo);
        outState.putString("txt_documento", documento);
        // Bundles hold ArrayLists, so the sets are copied into lists here and turned back into
        // sets in onCreate.
        outState.putStringArrayList("tv_cidade", new ArrayList<>(listaCidades));
        outState.putStringArrayList("tv_uf", new ArrayList<>(listaUFs));
        if(listaVips == null){
            outState.putStringArrayList("filtro_vips", new ArrayList<>());
        } else {
            outState.putStringArrayList("filtro_vips", new ArrayList<>(listaVips));
        }
        outState.putBoolean("in_reordenar", reordenar);
        outState.putInt("spn_mes_inicio", mesInicio);
        outState.putInt("spn_mes_final", mesFinal);
    }

    private void validarPermissaoContatos(){
        String[] permissions = {
                Manifest.permission.READ_CONTACTS};

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSOES);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (daoController != null && !daoController.isOpen()) {
            daoController.openDatabase();
        }
    }

    @Override
    protected void onDestroy() {
        // This activity only closes the connection here, so it stays open while paused, unlike in
        // the other activities that close it in onPause.
        if (daoController != null && daoController.isOpen()) {
            daoController.close();
        }
        super.onDestroy();
    }

    @Override
    public void filterRazao(String razao) {
        // Stored in upper case; the argument must not be null, since toUpperCase is called on it.
        this.razao = razao.toUpperCase();
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public void filterCodigo(String codigo) {
        this.codigo = codigo.toUpperCase();
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public void filterDocumento(String documento) {
        this.documento = documento.toUpperCase();
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public void filterCidade(HashSet<String> selectedCidades) {
        // Keeps the set passed by the dialog itself, not a copy.
        listaCidades = selectedCidades;
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public void filterUf(HashSet<String> selectedUfs) {
        listaUFs = selectedUfs;
        // Any change of UFs also empties the city selection before the list is refiltered.
        listaCidades.clear();
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public void filterVips(HashSet<String> selectedVips) {
        // Copied, so later changes the dialog makes to its own set do not alter this filter.
        listaVips = new HashSet<>(selectedVips);
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public void filterUltimaCompra(int spn_mes_inicio, int spn_mes_final) {
        mesInicio = spn_mes_inicio;
        mesFinal = spn_mes_final;
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public HashMap<String, List<String>> buscarUfs() {
        ClienteRn clienteRn = new ClienteRn(daoController, this);
        return clienteRn.buscaUfs();
    }

    @Override
    public void reordenar(boolean reordenar) {
        this.reordenar = reordenar;

        if(fragment != null) {
            fragment.getAdapter().forceReorder();
        }
    }

    @Override
    public boolean filterCompare(CCliente cCliente) {
        // Passes the current filter state into the adapter's static check, so every filter change
        // applies the next time the adapter refilters.
        return VClientesAdapter.filterCompare(cCliente, razao, codigo, documento, listaCidades, listaUFs,
                listaVips, mesInicio, mesFinal);
    }

    @Override
    public void invalidateOrder(List<CCliente> list) {
        // Sorts the list in place: by last order date newest first when reordenar is set,
        // otherwise by company name A to Z.
        Collections.sort(list, (item1, item2) -> {
            if (reordenar) {
                // Clients with no last order date go last: if item1 has none and item2 has one, 1
                // puts item1 after item2.
                if (item2.getDtUltimoPedido() != null) {
                    if (item1.getDtUltimoPedido() != null) {
                        return item2.getDtUltimoPedido().compareTo(item1.getDtUltimoPedido());
                    }
                    return 1;
                } else {
                    if (item1.getDtUltimoPedido() != null) {
                        return -1;
                    }
                    return 0;
                }
            } else {
                // Clients with no company name come first: a named item1 against an unnamed item2
                // returns 1, so item1 goes after it.
                if (item1.getRazaoSocial() != null) {
                    if (item2.getRazaoSocial() != null) {
                        return item1.getRazaoSocial().compareTo(item2.getRazaoSocial());
                    } else {
                        return 1;
                    }
                } else {
                    if (item2.getRazaoSocial() != null) {
                        return -1;
                    }
                    return 0;
                }
            }
        });
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]
            permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSOES: {
                boolean permitidas = true;
                // An empty result array skips the loop and leaves permitidas true, so the list is
                // still reloaded.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            permitidas = false;
                        }
                    }
                }
                if (permitidas) {
                    // Reloads the list now that contacts can be read.
                    fragment.requestReload();
                }
            }
        }
    }
}
