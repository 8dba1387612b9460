/*
 * Shows a statistics filter dialog with code and description fields and a group checkbox, and
 * forwards every edit straight to the host activity through FiltroEstatisticas. No delay is
 * applied to these calls. Initial values come from the public setters called before the dialog is
 * shown, or from saved state on recreation. The views are filled before their listeners are
 * attached, so the initial fill does not call back into the host.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenmeren.savmobile.R;

public class VDialogFiltroEstatistica extends VDialog{

    /**
     * Keys for the three values in the saved instance state bundle.
     */
    private final String DESCRICAO = "descricao";
    private final String CODIGO = "codigo";
    private final String AGRUPAR = "agrupar";

    /**
     * Set in onAttach from the host Context, which must implement FiltroEstatisticas.
     */
    private FiltroEstatisticas callback;

    //flags
    private boolean agrupar;
    private String  descricao, codigo;

    public interface FiltroEstatisticas{
        void setAgrupar(boolean agrupar);
        void setDescricao(String descricao);
        void setCodigo(String codigo);
    }

    /**
     * These setters only seed the views; they take effect when onCreateDialog next runs.
     */
    public void setAgrupar(boolean agrupar) {this.agrupar = agrupar;}
    public void setDescricao(String descricao) {this.descricao = descricao;}
    public void setCodigo(String codigo) {this.codigo = codigo;}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_filtro_estatisticas, null);
        final EditText edtCodigo = v.findViewById(R.id.edt_codigo);
        final EditText edtDescricao =  v.findViewById(R.id.edt_descricao);
        final CheckBox cbAgrupar = v.findViewById(R.id.cb_agrupar);

        edtDescricao.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Saved values replace whatever the setters provided before the views are filled.
        if(savedInstanceState != null){
            descricao = savedInstanceState.getString(DESCRICAO);
            codigo = savedInstanceState.getString(CODIGO);
            agrupar = savedInstanceState.getBoolean(AGRUPAR);
        }

        // Done before the listeners below are attached, so filling the views here does not call
        // the host.
        cbAgrupar.setChecked(agrupar);
        edtDescricao.setText(descricao);
        edtCodigo.setText(codigo);

        cbAgrupar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Forwarded at once on every toggle.
                callback.setAgrupar(b);
            }
        });

        registerToCloseKeyboard(edtCodigo);
        registerToCloseKeyboard(edtDescricao);

        edtDescricao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Called after every edit with the full current text; the AllCaps filter
                // upper-cases typed description input.
                callback.setDescricao(editable.toString());
            }
        });

        edtCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                callback.setCodigo(editable.toString());
            }
        });

        builder.setView(v);
        // A null listener means the button just dismisses the dialog; the values have already
        // reached the host as they were edited.
        builder.setNegativeButton(R.string.fechar, null);

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast when the dialog is attached to a Context that does not implement
            // FiltroEstatisticas, rather than failing later on the first edit.
            callback = (FiltroEstatisticas) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar FiltroEstatisticas");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Saves the fields as last set by the setters or by a restore.
        outState.putString(DESCRICAO, descricao);
        outState.putString(CODIGO, codigo);
        outState.putBoolean(AGRUPAR, agrupar);
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }
}
