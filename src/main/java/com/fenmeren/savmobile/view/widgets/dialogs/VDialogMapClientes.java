/*
 * Shows the clients at one map address in a list with dividers, where the dialog's two buttons
 * select or clear every row through the shared adapter. The client list comes from the fragment
 * arguments under LISTA_CLIENTES.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CClienteMap;
import com.fenmeren.savmobile.view.widgets.adapters.VListItemMapPopupCliente;

import java.util.List;

public class VDialogMapClientes extends VDialog {

	/**
	 * Argument key the caller must use for a parcelable list of CClienteMap.
	 */
	public final static String LISTA_CLIENTES = "lista_clientes_do_endereco";

	private List<CClienteMap> listMarkers;
	private VListItemMapPopupCliente adapter;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		FragmentActivity activity = requireActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.map_popup_item_cliente_parent, null);

		LinearLayoutManager llm = new LinearLayoutManager(getContext());

		Bundle arguments = getArguments();

		// If no arguments were set, listMarkers stays null and is handed to the adapter as is.
		if (arguments != null) {
			listMarkers = arguments.getParcelableArrayList(LISTA_CLIENTES);
		}


		RecyclerView rvClientes = view.findViewById(R.id.rv_clientes);

		// The dialog keeps this adapter in a field so the button handlers below act on the same
		// rows being shown.
		adapter = new VListItemMapPopupCliente(listMarkers, false);

		DividerItemDecoration divider = new DividerItemDecoration(activity, llm.getOrientation());
		rvClientes.addItemDecoration(divider);


		rvClientes.setLayoutManager(llm);
		rvClientes.setAdapter(adapter);


		// AlertDialog closes itself after either button's handler runs, so these act on all rows
		// and then the dialog closes.
		builder.setPositiveButton(R.string.selecionar_todos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				adapter.selecionarTodos();
			}
		});

		builder.setNegativeButton(R.string.desmarcar_todos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				adapter.desmarcarTodos();
			}
		});

		builder.setView(view);

		return builder.create();
	}

}
