/*
 * Shows a message dialog whose title, message, button labels and button actions are all set
 * through setters before it is created. onCreateDialog inflates the layout, writes the title only
 * when one was given, and always adds a positive button, falling back to a no-op listener and the
 * label Fechar. A negative button, labelled Cancelar unless overridden, appears only when a
 * negative listener was set.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenmeren.savmobile.R;

public class DialogInformaErros extends VDialog {

    private DialogInterface.OnClickListener positiveButtonListener = null;
    private DialogInterface.OnClickListener negativeButtonListener = null;
    private String mensagem;
    private String positiveLabel;

    public void setPositiveLabel(String positiveLabel) {
        this.positiveLabel = positiveLabel;
    }

    public void setNegativeLabel(String negativeLabel) {
        this.negativeLabel = negativeLabel;
    }

    private String negativeLabel;
    private String titulo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the listeners and texts, which are never written to a
        // Bundle, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_informa_erro, null);
        builder.setView(rootView);

        TextView exibeMensagem = (TextView) rootView.findViewById(R.id.label_exibe_mensagem);
        TextView exibeTitulo = (TextView) rootView.findViewById(R.id.text_view_msg_titulo);
        // Without a title the text from the layout stays.
        if(titulo != null){
            exibeTitulo.setText(titulo);
        }
        exibeMensagem.setText(mensagem);

        // The no-op default still lets the button close the dialog, since AlertDialog buttons
        // dismiss it after their listener runs.
        if (positiveButtonListener == null)
            positiveButtonListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            };

        String pLabel = (positiveLabel != null) ? positiveLabel : "Fechar";
        String nLabel = (negativeLabel != null) ? negativeLabel : "Cancelar";

        builder.setPositiveButton(pLabel, positiveButtonListener);

        if (negativeButtonListener != null) {
            builder.setNegativeButton(nLabel, negativeButtonListener);
        }

        return builder.create();
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        this.positiveButtonListener = listener;
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        this.negativeButtonListener = listener;
    }

}
