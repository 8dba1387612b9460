/*
 * Edits an order's two observation texts: the order note, capped at 300 uppercase characters, and
 * the invoicing note, capped at 80. Both start from the host's current values. The host must
 * implement VPedidoObsInterface, which also decides through isObsEditavel whether there is a save
 * button or both fields are disabled.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.VPedidoObsInterface;

public class DialogPedidoObs extends VDialog {

	public static final String FLAG = "FLAG";
	private VPedidoObsInterface myCallBack;
	/**
	 * Read from the FLAG argument; it stays false when no arguments were supplied.
	 */
	private boolean flag;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			flag = b.getBoolean(FLAG);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_pedido_obs, null);

		final EditText edtObsPedido = (EditText) view.findViewById(R.id.input_pedido);
		final EditText edtObsFatura = (EditText) view.findViewById(R.id.input_faturamento);
		// AllCaps uppercases typed and pasted text, and LengthFilter drops characters beyond the
		// limit.
		edtObsPedido.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(300)});
		edtObsFatura.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(80)});

		edtObsPedido.setText(myCallBack.getObsPedido());
		edtObsFatura.setText(myCallBack.getObsFatura());

		registerToCloseKeyboard(edtObsPedido);
		registerToCloseKeyboard(edtObsFatura);

		builder.setView(view);
		if (myCallBack.isObsEditavel()) {
			builder.setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {

					// Both branches save the notes. With the flag false, saving is followed by the
					// host's order-confirmation dialog.
					if (flag) {
						myCallBack.setObservacoes(edtObsPedido.getText().toString(),
								edtObsFatura.getText().toString());
					} else {
						myCallBack.setObservacoes(edtObsPedido.getText().toString(),
								edtObsFatura.getText().toString());
						myCallBack.chamaDialogConfirmaPedido();
					}

					hideKey();
				}
			});
		} else {
			// Read-only mode keeps the current text visible but offers only the cancel button.
			edtObsPedido.setEnabled(false);
			edtObsFatura.setEnabled(false);
		}
		builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				hideKey();
			}
		});
		return builder.create();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			myCallBack = (VPedidoObsInterface) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Necessario implementar VPedidoObsInterface");
		}
	}
}
