/*
 * Visit search dialog with three text fields keyed by RAZAO_SOCIAL, DOCUMENTO and CODIGO, each
 * pre-filled from the argument of that key. The document field gets a Mask watcher. The search
 * button sends the three texts, with the document passed through Mask.unmask, to
 * OnBuscarListener.buscar on the host activity or parent fragment. It keeps the base default, so
 * the keyboard is not opened automatically.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.widgets.components.Mask;

public class VDialogBuscarVisitas extends VDialog {

    public static final String DOCUMENTO        = "nr_documento";
    public static final String RAZAO_SOCIAL     = "ds_razao_social";
    public static final String CODIGO           = "codigo";

    private EditText edtRazaoSocial,
                     edtDocumento,
                     edtCodigo;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        FragmentActivity activity = requireActivity();

        // An activity set in onAttach wins; otherwise the parent fragment must implement
        // OnBuscarListener, or creation fails with ClassCastException.
        if(callback == null) {
            Fragment parent = getParentFragment();
            if(parent instanceof OnBuscarListener)
                callback = (OnBuscarListener) parent;
            else throw new ClassCastException("VDialogBuscarVisitas:: " +
                                              "Precisa estar em um cntainer que implemente " +
                                              "VDialogBuscarVisitas.OnBuscarListener");
        }

        View layout = LayoutInflater.from(activity)
                .inflate(R.layout.dlg_buscar_visitas, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(layout);
        // The listener reads the fields only when clicked; the prepare methods below assign them
        // before the dialog is returned.
        builder.setPositiveButton(R.string.buscar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.buscar(edtRazaoSocial.getText().toString(),
                                Mask.unmask(edtDocumento.getText().toString()),
                                edtCodigo.getText().toString());
            }
        });

        // Each value is null when there are no arguments or the key is absent, and then its field
        // keeps its layout text.
        Bundle arguments = getArguments();
        String razaoSocial = arguments != null ? arguments.getString(RAZAO_SOCIAL) : null;
        String documento = arguments != null ? arguments.getString(DOCUMENTO) : null;
        String codigo = arguments != null ? arguments.getString(CODIGO) : null;

        // The first field registered becomes the default tracked input for hideKey.
        prepareEdtRazao(layout, razaoSocial);
        prepareEdtDocumento(layout, documento);
        prepareEdtCodigo(layout, codigo);

        return builder.create();
    }

    private void prepareEdtRazao(View layout, String text) {
        edtRazaoSocial = layout.findViewById(R.id.edt_razao_social);
        registerToCloseKeyboard(edtRazaoSocial);
        if(text != null)
            edtRazaoSocial.setText(text);
    }

    private void prepareEdtDocumento(View layout, String text) {
        edtDocumento = layout.findViewById(R.id.edt_nr_documento);
        registerToCloseKeyboard(edtDocumento);
        // The watcher is added before the initial text is set, so setting a pre-filled document
        // also triggers it; Mask.insert is given two patterns and the field.
        edtDocumento.addTextChangedListener(Mask.insert("###.###.###/####-##",
                                                        "###.###.###-##",
                                                        edtDocumento));
        if(text != null)
            edtDocumento.setText(text);
    }

    private void prepareEdtCodigo(View layout, String text) {
        edtCodigo = layout.findViewById(R.id.edt_codigo);
        registerToCloseKeyboard(edtCodigo);
        if(text != null)
            edtCodigo.setText(text);
    }

    /**
     * Set from an activity host in onAttach, or from the parent fragment in onCreateDialog.
     */
    private OnBuscarListener callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnBuscarListener)
            callback = (OnBuscarListener) context;
    }

    public interface OnBuscarListener {
        void buscar(String razao, String documento, String codigo);
    }
}
