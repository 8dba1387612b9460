/*
 * Shows and edits the contact fields of a client as one page of a client form, whose shared
 * behaviour comes from VInfoCliente. onCreateView binds the fields, registers them for page focus
 * and attaches phone masks. onActivityCreated fills them from the callback's client on a fresh
 * start and sets them editable or read-only from the callback's active state. setCliente copies
 * model values into the fields, and carregarInfo copies the field text back into a Cliente.
 */
package com.fenmeren.savmobile.view.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.view.widgets.components.Mask;

public class VClienteContato extends VInfoCliente {

    /**
     * Nine- and eight-digit phone patterns; both are passed to every mask call, for typing and for
     * display.
     */
    private static final String MASK_FONE_8 = "####-####";
    private static final String MASK_FONE_9 = "#####-####";
    private EditText edtFaxDDD;
    private EditText edtCelularDDD;
    private EditText edtFoneDDD;
    private EditText edtSite;
    private EditText edtNfe;
    private EditText edtEmailB;
    private EditText edtFax;
    private EditText edtCelular;
    private EditText edtFone;
    private EditText edtCargo;
    private EditText edtNome;
    private EditText edtEmail;

    @Override
    protected int getPageIndex(){
        // Position of this page among the client form pages.
        return 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The flag stays false while views and listeners are being set up and turns true once
        // setup is complete.
        inPageLoaded = false;
        View view = inflater.inflate(R.layout.fragment_add_cliente_contato, container, false);
        edtNome         = view.findViewById(R.id.contato_nome);
        edtCargo        = view.findViewById(R.id.contato_cargo);
        edtFone         = view.findViewById(R.id.contato_fone);
        edtCelular      = view.findViewById(R.id.contato_celular);
        edtFax          = view.findViewById(R.id.contato_fax);
        edtEmail        = view.findViewById(R.id.contato_email);
        edtEmailB       = view.findViewById(R.id.contato_email_b);
        edtNfe          = view.findViewById(R.id.contato_nfe);
        edtSite         = view.findViewById(R.id.contato_site);
        edtFoneDDD      = view.findViewById(R.id.contato_fone_ddd);
        edtCelularDDD   = view.findViewById(R.id.contato_celular_ddd);
        edtFaxDDD       = view.findViewById(R.id.contato_fax_ddd);

        //loading focus on edittextlisteners
        editTextListenerRequestPageFocus(edtNome, edtCargo, edtFone, edtCelular, edtFax,
                edtEmail, edtEmailB, edtNfe, edtSite, edtFoneDDD, edtCelularDDD, edtFaxDDD);
        // The DDD fields get no mask and are read as plain integers.
        edtFone.addTextChangedListener(Mask.insert(MASK_FONE_9, MASK_FONE_8, edtFone));
        edtCelular.addTextChangedListener(Mask.insert(MASK_FONE_9, MASK_FONE_8, edtCelular));
        edtFax.addTextChangedListener(Mask.insert(MASK_FONE_9, MASK_FONE_8, edtFax));

        inPageLoaded = true;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on a fresh start; on re-creation the fields keep their restored text instead of
        // being overwritten from the callback's client.
        if (savedInstanceState == null)
            setCliente(callback.getCliente());
        //defina se o campo está editável
        setEditable(callback.isAtivo());
    }

    @Override
    public void setEditable(boolean editable){
        edtNome.setEnabled(editable);
        edtCargo.setEnabled(editable);
        edtFoneDDD.setEnabled(editable);
        edtFone.setEnabled(editable);
        edtCelularDDD.setEnabled(editable);
        edtCelular.setEnabled(editable);
        edtFaxDDD.setEnabled(editable);
        edtFax.setEnabled(editable);
        edtEmail.setEnabled(editable);
        edtEmailB.setEnabled(editable);
        edtNfe.setEnabled(editable);
        edtSite.setEnabled(editable);
    }

    @Override
    public void carregarInfo(Cliente cliente) {
        // Line breaks are stripped from each text value before it is stored.
        cliente.setContatoPessoa(edtNome.getText().toString().replaceAll("\n", ""));
        cliente.setContatoCargo(edtCargo.getText().toString().replaceAll("\n", ""));
        cliente.setContatoEmail(edtEmail.getText().toString().replaceAll("\n", ""));
        cliente.setContatoEmailB(edtEmailB.getText().toString().replaceAll("\n", ""));
        cliente.setContatoNfe(edtNfe.getText().toString().replaceAll("\n", ""));
        cliente.setContatoSite(edtSite.getText().toString().replaceAll("\n", ""));
        // Empty numeric fields are skipped, so the client keeps its previous value for them. The
        // phone text has its mask removed before Long.parseLong, which throws
        // NumberFormatException if anything non-numeric remains.
        if (edtFone.getText().toString().length() > 0)
            cliente.setContatoTelefone(Long.parseLong(Mask.unmask(edtFone.getText().toString())));
        if (edtCelular.getText().toString().length() > 0)
            cliente.setContatoCelular(Long.parseLong(Mask.unmask(edtCelular.getText().toString())));
        if (edtFax.getText().toString().length() > 0)
            cliente.setContatoFax(Long.parseLong(Mask.unmask(edtFax.getText().toString())));
        // DDD fields are parsed directly with Integer.parseInt.
        if (edtFoneDDD.getText().toString().length() > 0)
            cliente.setContatoTelefoneDDD(Integer.parseInt(edtFoneDDD.getText().toString()));
        if (edtCelularDDD.getText().toString().length() > 0)
            cliente.setContatoCelularDDD(Integer.parseInt(edtCelularDDD.getText().toString()));
        if (edtFaxDDD.getText().toString().length() > 0)
            cliente.setContatoFaxDDD(Integer.parseInt(edtFaxDDD.getText().toString()));
    }

    @Override
    public void setCliente(Cliente cliente) {

        // A null client is ignored and leaves the fields as they are.
        if (cliente == null)    return;
        edtNome.setText(cliente.getContatoPessoa());
        edtCargo.setText(cliente.getContatoCargo());
        edtEmail.setText(cliente.getContatoEmail());
        edtEmailB.setText(cliente.getContatoEmailB());
        edtNfe.setText(cliente.getContatoNfe());
        edtSite.setText(cliente.getContatoSite());
        // Zero or negative numbers count as unset: the field is not written and keeps its current
        // text. Positive phone numbers are shown with the same masks used for typing.
        if (cliente.getContatoTelefoneDDD() > 0)
            edtFoneDDD.setText(String.valueOf(cliente.getContatoTelefoneDDD()));
        if (cliente.getContatoTelefone() > 0)
            edtFone.setText(Mask.applyMask(MASK_FONE_9, MASK_FONE_8, String.valueOf(cliente.getContatoTelefone())));
        if (cliente.getContatoCelularDDD() > 0)
            edtCelularDDD.setText(String.valueOf(cliente.getContatoCelularDDD()));
        if (cliente.getContatoCelular() > 0)
            edtCelular.setText(Mask.applyMask(MASK_FONE_9, MASK_FONE_8, String.valueOf(cliente.getContatoCelular())));
        if (cliente.getContatoFaxDDD() > 0)
            edtFaxDDD.setText(String.valueOf(cliente.getContatoFaxDDD()));
        if (cliente.getContatoFax() > 0)
            edtFax.setText(Mask.applyMask(MASK_FONE_9, MASK_FONE_8, String.valueOf(cliente.getContatoFax())));
    }
}
