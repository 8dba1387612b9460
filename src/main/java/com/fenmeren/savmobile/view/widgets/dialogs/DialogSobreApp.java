/*
 * Shows an about box with a fixed version text, the representative name in upper case and a number
 * read from the default shared preferences. The host activity must implement DialogSobreInterface.
 * onAttach stores it, and onCreateDialog, which runs after attachment, asks it for the company,
 * the context and the representative.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.ConfigGeral;

public class DialogSobreApp extends VDialog {
    private DialogSobreInterface callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_sobre_app, null);

        TextView versao = v.findViewById(R.id.versao);
        TextView representante = v.findViewById(R.id.representante);
        TextView base = v.findViewById(R.id.base);

        int empresa = callback.getEmpresa();
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(callback.getContext());
        versao.setText("3.3.6");
        representante.setText(callback.getRepresentante().toUpperCase());
        // The preference key depends on the company code; when nothing is stored under that key
        // the number shown is 1.
        base.setText(String.valueOf(sp.getInt(ConfigGeral.configuracaoVendedor(empresa), 1)));

        builder.setView(v);
        // A null listener still lets the close button dismiss the dialog.
        builder.setPositiveButton(R.string.fechar, null);

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (DialogSobreInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Classe host precisa implementar DialogSobreInterface");
        }
    }

    public interface DialogSobreInterface {
        String getRepresentante();

        int getEmpresa();

        Context getContext();
    }
}
