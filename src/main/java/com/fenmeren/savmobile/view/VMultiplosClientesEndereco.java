/*
 * Adds address filters (city, neighbourhood, street, CEP) and a contact dialog on top of the
 * multiple client picker. The list fragment is started in contact mode, with the map of earlier
 * selected clients taken from the intent extra CLIENTES. Each address filter callback stores an
 * upper-case value and refilters the adapter, and filterCompare then narrows the parent's result
 * with those values. The CEP filter is not upper-cased on the client side.
 */
package com.fenmeren.savmobile.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.containers.CCliente;
import com.fenmeren.savmobile.model.containers.CContato;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.view.widgets.adapters.VClientesAdapter;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltrarEnderecoClientes;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFoneContato;

import java.util.HashMap;

public class VMultiplosClientesEndereco extends VMultiplosClientes implements VClientesAdapter.ContatoListener, VDialogFiltrarEnderecoClientes.OnFilterListener {
    private static final String DIALOG_CONTATO = "dialog_contato";
    private static final String DIALOG_FILTRA_ENDERECO = "dialog_filtra_endereco";

    private String bairro;
    private String cep;
    private String cidade;
    private String rua;
    /**
     * Whether the device has telephony, read in onCreate and passed to each contact dialog.
     */
    private boolean inTelefonia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inTelefonia = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selecionar_clientes_endereco, menu);
        // Returns true without calling the parent, so only this menu is inflated; items other than
        // the address filter still reach the parent's onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.mn_filtrar_endereco){
            VDialogFiltrarEnderecoClientes dialog = new VDialogFiltrarEnderecoClientes();
            Bundle arguments = new Bundle();
            arguments.putString("cidade", cidade);
            arguments.putString("bairro", bairro);
            arguments.putString("rua", rua);
            arguments.putString("cep", cep);
            dialog.setArguments(arguments);
            addFragment(getSupportFragmentManager(), dialog, DIALOG_FILTRA_ENDERECO);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Bundle getFragmentParams() {
        Bundle extras = new Bundle();

        extras.putInt("empresa", getCdEmpresa());
        extras.putBoolean("in_modo_multiplo", true);
        extras.putBoolean("in_modo_contato", true);
        // Selected clients arrive as a serialized HashMap under CLIENTES and go to the fragment as
        // "hash_selecionados".
        extras.putSerializable("hash_selecionados", (HashMap) getIntent().getSerializableExtra(CLIENTES));
        return extras;
    }

    @Override
    public void mostrarDialogoContato(CCliente cliente) {
        VDialogFoneContato dialog = new VDialogFoneContato();
        CContato contato = new CContato();
        contato.setCelular(cliente.getCelular());
        // The area code is put in front of the number when present; for example, DDD "11" and
        // number "912345678" give "11912345678".
        contato.setCelularComDDD(cliente.getCelularDDD() != null ?
                cliente.getCelularDDD() + cliente.getCelular() :
                cliente.getCelular());
        contato.setEmail(cliente.getEmail());
        contato.setNome(cliente.getRazaoSocial());
        contato.setRazao(cliente.getRazaoSocial());
        contato.setId(cliente.getWhatsAppId());
        contato.setTelefone(cliente.getTelefoneDDD() != null ?
                cliente.getTelefoneDDD() + cliente.getNumeroTelefone() :
                cliente.getNumeroTelefone());
        dialog.setContato(contato);
        dialog.setTelefonia(inTelefonia);
        // Shown through the static helper, without a null check on the cliente passed in.
        ColorBarActivity.addFragmentStc(getSupportFragmentManager(), dialog, DIALOG_CONTATO);
    }

    @Override
    public void filterCCidade(String cidade) {
        // Upper case matches the address fields, which filterCompare also upper-cases; a null
        // argument would throw.
        this.cidade = cidade.toUpperCase();
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public void filterCEP(String cep) {
        this.cep = cep.toUpperCase();
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public void filterBairro(String bairro) {
        this.bairro = bairro.toUpperCase();
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public void filterRua(String rua) {
        this.rua = rua.toUpperCase();
        if (fragment != null) {
            fragment.getAdapter().filtrar();
        }
    }

    @Override
    public boolean filterCompare(CCliente cCliente) {
        // The parent's result is computed first; the address checks below can only turn a match
        // into a mismatch, never the reverse.
        boolean isMatch = super.filterCompare(cCliente);

        if(cCliente == null) return false;

        Endereco endereco = cCliente.getEndereco();
        // Missing address fields become empty strings, so a set filter whose cleaned text is not
        // empty rejects clients without that field.
        String endCidade = (endereco.getCidade() != null ? endereco.getCidade().toUpperCase() : "");
        String endRua = (endereco.getRua() != null ? endereco.getRua().toUpperCase() : "");
        String endBairro = (endereco.getBairro() != null ? endereco.getBairro().toUpperCase() : "");
        String endCEP = (endereco.getCep() != null ? endereco.getCep() : "");
        endCEP = GeralRn.cleanString(endCEP);
        endRua = GeralRn.cleanString(endRua);
        endCidade = GeralRn.cleanString(endCidade);
        endBairro = GeralRn.cleanString(endBairro);

        // A null filter means no filter; otherwise both sides are passed through
        // GeralRn.cleanString and tested with contains, so any part of the field can match.
        if (cidade != null && !endCidade.contains(GeralRn.cleanString(cidade))) {
            isMatch = false;
        }

        if (rua != null && !endRua.contains(GeralRn.cleanString(rua))) {
            isMatch = false;
        }

        if (bairro != null && !endBairro.contains(GeralRn.cleanString(bairro))) {
            isMatch = false;
        }

        if (cep != null && !endCEP.contains(GeralRn.cleanString(cep))) {
            isMatch = false;
        }

        return isMatch;
    }
}
