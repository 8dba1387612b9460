/*
 * Observation page of the client form, holding two upper-case, length-capped text fields for the
 * SociosDiretores and ParecerRepresentante values of a Cliente. Like the address page,
 * onActivityCreated loads the callback's client unless restoring from saved state, then applies
 * the active flag.
 */
package com.fenmeren.savmobile.view.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;

public class VClienteObs extends VInfoCliente {

    private EditText edtSocios,
                     edtParecer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inPageLoaded = false;
        View v = inflater.inflate(R.layout.fragment_add_cliente_obs, container, false);
        edtSocios = v.findViewById(R.id.edt_socios);
        edtParecer = v.findViewById(R.id.edt_parecer);
        // Filters also run on setText, so loaded text is upper-cased and cut to 300 characters
        // here (360 on the next line), and carregarInfo writes back that altered text.
        edtSocios.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(300)});
        edtParecer.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(360)});
        editTextListenerRequestPageFocus(edtSocios, edtParecer);
        inPageLoaded = true;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null)
            setCliente(callback.getCliente());
        setEditable(callback.isAtivo());
    }

    @Override
    public void setCliente(Cliente cliente) {
        if (cliente == null)
            return;
        edtSocios.setText(cliente.getSociosDiretores());
        edtParecer.setText(cliente.getParecerRepresentante());
    }

    @Override
    public void setEditable(boolean editable) {
        edtSocios.setEnabled(editable);
        edtParecer.setEnabled(editable);
    }

    @Override
    public void carregarInfo(Cliente cliente) {
        // Text is saved as shown, with newlines kept, unlike the address page.
        cliente.setSociosDiretores(edtSocios.getText().toString());
        cliente.setParecerRepresentante(edtParecer.getText().toString());
    }

    @Override
    protected int getPageIndex() {
        return 4;
    }
}
