/*
 * Asks the user to pick between two choices on a fixed layout: the feirinha button (positive) and
 * the pedido button (negative). The caller sets a listener for each button through the setters.
 * The builder reads these fields in onCreateDialog, so they must be set before the dialog is
 * shown. A listener left null makes its button only dismiss the dialog.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.fenmeren.savmobile.R;

public class DialogPedidoVerificaFeirinha extends VDialog {

	private DialogInterface.OnClickListener listenerConfirmar;
	private DialogInterface.OnClickListener listenerCancelar;

	public void setListenerConfirmar(DialogInterface.OnClickListener listenerConfirmar) {
		this.listenerConfirmar = listenerConfirmar;
	}

	public void setListenerCancelar(DialogInterface.OnClickListener listenerCancelar) {
		this.listenerCancelar = listenerCancelar;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		View view = requireActivity()
				.getLayoutInflater().inflate(R.layout.dialog_verificar_feirinha, null);

		builder.setView(view);
		builder
				.setPositiveButton(R.string.feirinha, listenerConfirmar)
				.setNegativeButton(R.string.pedido, listenerCancelar);

		return builder.create();
	}
}
