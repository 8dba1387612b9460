/*
 * Shows the VListaNotas fragment and opens the DaoController database connection that
 * getDaoController returns. If it was started with a positive order number under
 * CONSULTA_POR_PEDIDO, that number reaches the fragment as the "nr_pedido" argument, and with 0 or
 * no extra the fragment gets no arguments. After a recreation the restored fragment is found by
 * its tag instead of being added again.
 */
package com.fenmeren.savmobile.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.VListaNotas;

/**
 * Controller da Activity de consulta de notas.
 * 
 */
public class VNotas extends ColorBarActivity implements VListaNotas.VNotasActionListener {
	
	/**
	 * ExtraKey que indica se a consulta de nota é feita por um pedido (id do
	 * pedido que originou a nota).
	 */
	public static final String CONSULTA_POR_PEDIDO = "consulta_por_pedido";
	private static final String FRAGMENT_LISTA = "lista_notas";
	private DaoController daoController;
	private VListaNotas listaNotas;

	@Override
	protected void prepareToolbar() {
		setSupportActionBar(getToolbar());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notas);
		Intent intent = getIntent();
		daoController = new DaoController(this, getCdEmpresa());
		daoController.openDatabase();
		// Defaults to 0 when the extra is absent, and only values above 0 are passed on.
		long pedido = intent.getLongExtra(CONSULTA_POR_PEDIDO, 0L);
		if(savedInstanceState == null) {
			listaNotas = new VListaNotas();
			if(pedido > 0) {
				Bundle arguments = new Bundle();
				arguments.putLong("nr_pedido", pedido);
				listaNotas.setArguments(arguments);
			}
			getSupportFragmentManager().beginTransaction().add(R.id.container_notas, listaNotas, FRAGMENT_LISTA).commit();
		} else {
			// Recreation: the framework restored the fragment, so it is looked up rather than
			// added a second time.
			listaNotas = (VListaNotas) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LISTA);
		}
		prepareToolbar();
	}

	@Override
	public DaoController getDaoController() {
		return daoController;
	}

	@Override
	public InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	}
}
