/*
 * Shows and edits the references page (index 3) of the client form: three personal references,
 * each with a name, phone and area code, plus three bank references. onCreateView inflates the
 * fields and puts a phone mask on each phone field. onActivityCreated loads the callback's Cliente
 * on a fresh start and then applies setEditable. setCliente writes the Cliente's values into the
 * fields, and carregarInfo reads them back, turning masked phones and area codes into numbers.
 */
package com.fenmeren.savmobile.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.view.widgets.components.Mask;

public class VClienteReferencias extends VInfoCliente {

    /**
     * References 1, 2 and 3 map to the Cliente's A, B and C getters and setters.
     */
    private EditText edtRef1Nome;
    private EditText edtRef2Nome;
    private EditText edtRef3Nome;
    private EditText edtRef1Fone;
    private EditText edtRef2Fone;
    private EditText edtRef3Fone;
    private EditText edtRefBan1;
    private EditText edtRefBan2;
    private EditText edtRefBan3;

    //Código DDD referencias
    private EditText edtRef1FoneDDD;
    private EditText edtRef2FoneDDD;
    private EditText edtRef3FoneDDD;

    @Override
    protected int getPageIndex() {
        return 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inPageLoaded = false;
        View v = inflater.inflate(R.layout.fragment_add_cliente_referencias, container, false);

        edtRef1Nome = v.findViewById(R.id.ref_1_nome);
        edtRef1Fone = v.findViewById(R.id.ref_1_fone);
        edtRef2Nome = v.findViewById(R.id.ref_2_nome);
        edtRef2Fone = v.findViewById(R.id.ref_2_fone);
        edtRef3Nome = v.findViewById(R.id.ref_3_nome);
        edtRef3Fone = v.findViewById(R.id.ref_3_fone);

        edtRefBan1 = v.findViewById(R.id.ref_ban_1);
        edtRefBan2 = v.findViewById(R.id.ref_ban_2);
        edtRefBan3 = v.findViewById(R.id.ref_ban_3);

        edtRef1FoneDDD = v.findViewById(R.id.ref_1_fone_ddd);
        edtRef2FoneDDD = v.findViewById(R.id.ref_2_fone_ddd);
        edtRef3FoneDDD = v.findViewById(R.id.ref_3_fone_ddd);

        // Every field of the page, area codes included, is passed to the inherited helper.
        editTextListenerRequestPageFocus(edtRef1Nome, edtRef1Fone, edtRef2Nome, edtRef2Fone, edtRef3Nome,
                edtRef3Fone, edtRefBan1, edtRefBan2, edtRefBan3, edtRef1FoneDDD, edtRef2FoneDDD,
                edtRef3FoneDDD);

        // The phone patterns have 9 and 8 digit slots; setCliente formats stored numbers with the
        // same pair.
        edtRef1Fone.addTextChangedListener(Mask.insert("#####-####", "####-####", edtRef1Fone));
        edtRef2Fone.addTextChangedListener(Mask.insert("#####-####", "####-####", edtRef2Fone));
        edtRef3Fone.addTextChangedListener(Mask.insert("#####-####", "####-####", edtRef3Fone));
        inPageLoaded = true;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only on a fresh creation, so restored view state after recreation is not
        // overwritten.
        if (savedInstanceState == null) {
            setCliente(callback.getCliente());
        }
        setEditable(callback.isAtivo());
    }

    @Override
    public void setCliente(Cliente cliente) {
        if (cliente == null) {
            return;
        }
        edtRef1Nome.setText(cliente.getRefNomeA());
        edtRef2Nome.setText(cliente.getRefNomeB());
        edtRef3Nome.setText(cliente.getRefNomeC());

        edtRefBan1.setText(cliente.getRefBancoA());
        edtRefBan2.setText(cliente.getRefBancoB());
        edtRefBan3.setText(cliente.getRefBancoC());

        // A zero or negative number means no phone, so the field is left as it is, which after a
        // fresh inflate is empty.
        if (cliente.getRefFoneA() > 0) {
            edtRef1Fone.setText(Mask.applyMask("#####-####", "####-####", String.valueOf(cliente.getRefFoneA())));
        }
        if (cliente.getRefFoneB() > 0) {
            edtRef2Fone.setText(Mask.applyMask("#####-####", "####-####", String.valueOf(cliente.getRefFoneB())));
        }
        if (cliente.getRefFoneC() > 0) {
            edtRef3Fone.setText(Mask.applyMask("#####-####", "####-####", String.valueOf(cliente.getRefFoneC())));
        }

        // Area codes are shown unformatted, and only when positive.
        if(cliente.getRefFoneADDD() > 0){
            edtRef1FoneDDD.setText(String.valueOf(cliente.getRefFoneADDD()));
        }

        if(cliente.getRefFoneBDDD() > 0){
            edtRef2FoneDDD.setText(String.valueOf(cliente.getRefFoneBDDD()));
        }

        if(cliente.getRefFoneCDDD() > 0){
            edtRef3FoneDDD.setText(String.valueOf(cliente.getRefFoneCDDD()));
        }
    }

    /**
     * Every field follows the active flag. Unlike the main page, nothing here depends on whether
     * the registration is new.
     */
    @Override
    public void setEditable(boolean isAtivo){
        edtRef1Nome.setEnabled(isAtivo);
        edtRef1Fone.setEnabled(isAtivo);
        edtRef2Nome.setEnabled(isAtivo);
        edtRef2Fone.setEnabled(isAtivo);
        edtRef3Nome.setEnabled(isAtivo);
        edtRef3Fone.setEnabled(isAtivo);
        edtRefBan1.setEnabled(isAtivo);
        edtRefBan2.setEnabled(isAtivo);
        edtRefBan3.setEnabled(isAtivo);

        edtRef1FoneDDD.setEnabled(isAtivo);
        edtRef2FoneDDD.setEnabled(isAtivo);
        edtRef3FoneDDD.setEnabled(isAtivo);
    }

    @Override
    public void carregarInfo(Cliente c) {
        // Newlines are stripped from names and bank references.
        c.setRefNomeA(edtRef1Nome.getText().toString().replaceAll("\n", ""));
        c.setRefNomeB(edtRef2Nome.getText().toString().replaceAll("\n", ""));
        c.setRefNomeC(edtRef3Nome.getText().toString().replaceAll("\n", ""));

        c.setRefBancoA(edtRefBan1.getText().toString().replaceAll("\n", ""));
        c.setRefBancoB(edtRefBan2.getText().toString().replaceAll("\n", ""));
        c.setRefBancoC(edtRefBan3.getText().toString().replaceAll("\n", ""));

        // An empty phone field leaves the Cliente's previous value. Otherwise the mask characters
        // are removed and the digits are parsed as a long, so any leftover non-digit throws
        // NumberFormatException.
        if (edtRef1Fone.getText().toString().length() > 0) {
            c.setRefFoneA(Long.parseLong(Mask.unmask(edtRef1Fone.getText().toString())));
        }
        if (edtRef2Fone.getText().toString().length() > 0) {
            c.setRefFoneB(Long.parseLong(Mask.unmask(edtRef2Fone.getText().toString())));
        }
        if (edtRef3Fone.getText().toString().length() > 0) {
            c.setRefFoneC(Long.parseLong(Mask.unmask(edtRef3Fone.getText().toString())));
        }

        // Area codes go through the same unmask and parse, as int. Empty fields again leave the
        // previous value.
        if (edtRef1FoneDDD.getText().toString().length() > 0) {
            c.setRefFoneADDD(Integer.parseInt(Mask.unmask(edtRef1FoneDDD.getText().toString())));
        }
        if (edtRef2FoneDDD.getText().toString().length() > 0) {
            c.setRefFoneBDDD(Integer.parseInt(Mask.unmask(edtRef2FoneDDD.getText().toString())));
        }
        if (edtRef3FoneDDD.getText().toString().length() > 0) {
            c.setRefFoneCDDD(Integer.parseInt(Mask.unmask(edtRef3FoneDDD.getText().toString())));
        }
    }
}
