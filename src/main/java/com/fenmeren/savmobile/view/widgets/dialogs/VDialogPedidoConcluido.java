/*
 * Shows a short message with a single Close button, running the listener given to setClickEvent
 * when it is pressed. The message is set through setMensagem before the dialog is built and kept
 * in saved state so it survives recreation.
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

/**
 * VDialogPedidoConcluido é uma classe responsável por gerar uma janela de aviso simples contendo um botão.
 * @see AlertDialog
 * O botão "Fechar" executa o clickEvent definido em {@link #setClickEvent(DialogInterface.OnClickListener)}.
 */
public class VDialogPedidoConcluido extends VDialog {

    private static final String SALVAR_MENSAGEM = "msg";
    private DialogInterface.OnClickListener clickEvent;
    private String mensagem;

    public VDialogPedidoConcluido() {
        super();
    }

    /**
     * Must be set before onCreateDialog, because the listener is handed to the builder there and
     * is not kept in the saved state.
     */
    public void setClickEvent(DialogInterface.OnClickListener clickEvent) {
        this.clickEvent = clickEvent;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SALVAR_MENSAGEM, mensagem);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_insercao_concluida, null);
        TextView mensagemView = view.findViewById(R.id.text_view_mensagem);
        builder.setView(view);
        builder.setPositiveButton("Fechar", clickEvent);

        // A saved message replaces the field; when there is none, the layout's own text stays.
        if (savedInstanceState != null) {
            mensagem = savedInstanceState.getString(SALVAR_MENSAGEM);
        }
        if (mensagem != null) {
            mensagemView.setText(mensagem);
        }

        return builder.create();
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
