/*
 * Asks for a password and passes it to the host activity's ExportDB.exportar when the export
 * button is pressed, while the cancel button just closes the dialog. onAttach casts the host to
 * ExportDB, so the callback is in place before any button can be pressed.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fenmeren.savmobile.R;

public class VDialogExportarDB extends VDialog {
    private EditText edtSenha;
    private ExportDB callback;

    public interface ExportDB {
        void exportar(String senha);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState){
        super.onCreateDialog(savedInstanceState);

        FragmentActivity activity = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.dialog_exportar_db, null, false);
        edtSenha = view.findViewById(R.id.edt_senha);

        builder.setNegativeButton(R.string.cancelar, null);
        // The field is read at click time, so whatever is typed then is sent, including an empty
        // string.
        builder.setPositiveButton(R.string.exportar, (dialogInterface, i) -> callback.exportar(edtSenha.getText().toString()));

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // A host activity that does not implement ExportDB fails here with a clearer message.
            callback = (ExportDB) context;
        } catch (ClassCastException exception) {
            throw new ClassCastException("Classe host precisa implementar ExportDB");
        }
    }
}
