/*
 * Shows the client list in single-selection mode and returns the full record of the tapped client.
 * A VListClientesMultiple fragment holds the adapter. This activity owns every filter and sort
 * setting: name, code, document, cities, states, VIP tags, last-purchase month range and the sort
 * flag. The filter dialog changes these through the filter callbacks, each of which asks the
 * adapter to filter or reorder again. The adapter then reads the settings back through
 * filterCompare and invalidateOrder. The database is opened on create, reopened on start if
 * closed, and closed on destroy.
 */
package com.fenmeren.savmobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.controller.SAVUtils;
import com.fenmeren.savmobile.model.containers.CCliente;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.fragments.VListClientesMultiple;
import com.fenmeren.savmobile.view.widgets.adapters.VClientesAdapter;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltrarClientes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class VSelecionarCliente extends ColorBarActivity implements DaoControllerInterface,
		VClientesAdapter.OnClickListener, VClientesAdapter.OrderComparator, VDialogFiltrarClientes.OnFilterListener {
	public static final String CLIENTE = "cliente";
	private static final String FRAGMENT = "fragment";
	private static final String DIALOG_FILTRAR = "dialog_filtrar";
	private VListClientesMultiple fragment;
	private DaoController daoController;

	private String razao;
	private String codigo;
	private String documento;
	private HashSet<String> listaCidades;
	private HashSet<String> listaUFs;
	private HashSet<String> listaVips;
	private int mesInicio;
	private int mesFinal;
	/**
	 * When true, clients are sorted by last order date, newest first. When false, they are sorted
	 * by company name.
	 */
	private boolean reordenar;

	protected void prepareToolbar() {
		setSupportActionBar(getToolbar());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment);
		prepareToolbar();
		this.daoController = new DaoController(this, getCdEmpresa());
		this.daoController.openDatabase();
		// On recreation the fragment is found by tag rather than added again. Missing city, state
		// or VIP lists become empty sets, so the filters never see null sets.
		if (savedInstanceState != null) {
			this.fragment = (VListClientesMultiple) getSupportFragmentManager().findFragmentByTag(FRAGMENT);
			this.razao = savedInstanceState.getString("txt_razao");
			this.codigo = savedInstanceState.getString("txt_codigo");
			this.documento = savedInstanceState.getString("txt_documento");
			ArrayList<String> cidades = savedInstanceState.getStringArrayList("tv_cidade");
			ArrayList<String> ufs = savedInstanceState.getStringArrayList("tv_uf");
			ArrayList<String> vips = savedInstanceState.getStringArrayList("filtro_vips");
			this.listaCidades = cidades != null ? new HashSet<>(cidades) : new HashSet<String>();
			this.listaUFs = ufs != null ? new HashSet<>(ufs) : new HashSet<String>();
			this.listaVips = vips != null ? new HashSet<>(vips) : new HashSet<String>();
			this.mesFinal = savedInstanceState.getInt("spn_mes_final");
			this.mesInicio = savedInstanceState.getInt("spn_mes_inicio");
			this.reordenar = savedInstanceState.getBoolean("in_reordenar");
		} else {
			// Single-selection mode is requested from the fragment.
			Bundle bundle = new Bundle();
			bundle.putInt("empresa", getCdEmpresa());
			bundle.putBoolean("in_modo_multiplo", false);
			this.listaCidades = new HashSet<>();
			this.listaUFs = new HashSet<>();
			this.listaVips = new HashSet<>();

			fragment = new VListClientesMultiple();
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment, FRAGMENT).commit();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("txt_razao", this.razao);
		outState.putString("txt_codigo", this.codigo);
		outState.putString("txt_documento", this.documento);
		// Bundles hold string lists but not sets, so each set is copied into an ArrayList here and
		// turned back into a set in onCreate.
		outState.putStringArrayList("tv_cidade", new ArrayList<>(this.listaCidades));
		outState.putStringArrayList("tv_uf", new ArrayList<>(this.listaUFs));
		outState.putStringArrayList("filtro_vips", new ArrayList<>(this.listaVips));
		outState.putBoolean("in_reordenar", this.reordenar);
		outState.putInt("spn_mes_inicio", this.mesInicio);
		outState.putInt("spn_mes_final", this.mesFinal);
	}

	@Override
	public DaoController getDaoController() {
		return this.daoController;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_clientes, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.mn_filtrar) {
			// The dialog opens only once the fragment and its adapter exist. The VIP choices are
			// the distinct non-blank VIP values of the unfiltered client list. The current
			// settings are passed in so the dialog starts with them. The menu tap is consumed even
			// when no dialog opens.
			if (fragment != null && fragment.getAdapter() != null) {
				VDialogFiltrarClientes vDialogFiltrarClientes = new VDialogFiltrarClientes();
				Bundle bundle = new Bundle();
				HashSet<String> vips = new HashSet<>();
				for (CCliente cliente : fragment.getAdapter().getListClientesOriginal()) {
					if (!SAVUtils.isBlank(cliente.getVip())) {
						vips.add(cliente.getVip());
					}
				}
				bundle.putString("txt_razao", this.razao);
				bundle.putString("txt_codigo", this.codigo);
				bundle.putString("txt_documento", this.documento);
				bundle.putStringArrayList("tv_cidade", new ArrayList<>(this.listaCidades));
				bundle.putStringArrayList("tv_uf", new ArrayList<>(this.listaUFs));
				bundle.putStringArrayList("filtro_vips", new ArrayList<>(this.listaVips));
				bundle.putStringArrayList("lista_vips", new ArrayList<>(vips));
				bundle.putBoolean("in_reordenar", this.reordenar);
				bundle.putInt("spn_mes_inicio", this.mesInicio);
				bundle.putInt("spn_mes_final", this.mesFinal);
				vDialogFiltrarClientes.setArguments(bundle);
				addFragment(getSupportFragmentManager(), vDialogFiltrarClientes, DIALOG_FILTRAR);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (daoController != null && !daoController.isOpen()) {
			daoController.openDatabase();
		}
	}

	@Override
	protected void onDestroy() {
		if (daoController != null && daoController.isOpen()) {
			daoController.close();
		}
		super.onDestroy();
	}

	/**
	 * The tapped list entry is only used for its document. The full record is looked up again by
	 * the unformatted document and returned under CLIENTE before the activity finishes.
	 */
	@Override
	public void click(CCliente cliente) {
		Intent i = new Intent();
		ClienteRn clienteRn = new ClienteRn(daoController, this);
		i.putExtra(CLIENTE, clienteRn.buscarCliente(ClienteRn.unformatCNPJ(cliente.getNrDocumento())));
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	/**
	 * Text filters are stored upper-cased. A null argument would throw here.
	 */
	@Override
	public void filterRazao(String string) {
		this.razao = string.toUpperCase();
		if (fragment != null) {
			fragment.getAdapter().filtrar();
		}
	}

	@Override
	public void filterCodigo(String string) {
		this.codigo = string.toUpperCase();
		if (fragment != null) {
			fragment.getAdapter().filtrar();
		}
	}

	@Override
	public void filterDocumento(String string) {
		this.documento = string.toUpperCase();
		if (fragment != null) {
			fragment.getAdapter().filtrar();
		}
	}

	@Override
	public void filterCidade(HashSet<String> cidades) {
		this.listaCidades = cidades;
		if (fragment != null) {
			fragment.getAdapter().filtrar();
		}
	}

	/**
	 * Replacing the state set also empties the city selection, so cities chosen under the previous
	 * states stop filtering.
	 */
	@Override
	public void filterUf(HashSet<String> ufs) {
		this.listaUFs = new HashSet<>(ufs);
		this.listaCidades.clear();
		if (fragment != null) {
			fragment.getAdapter().filtrar();
		}
	}

	@Override
	public void filterVips(HashSet<String> vips) {
		this.listaVips = new HashSet<>(vips);
		if (fragment != null) {
			fragment.getAdapter().filtrar();
		}
	}

	@Override
	public HashMap<String, List<String>> buscarUfs() {
		ClienteRn clienteRn = new ClienteRn(daoController, this);
		return clienteRn.buscaUfs();
	}

	@Override
	public void reordenar(boolean invert) {
		this.reordenar = invert;
		if (fragment != null) {
			fragment.getAdapter().forceReorder();
		}
	}

	@Override
	public void filterUltimaCompra(int inicio, int fim) {
		this.mesInicio = inicio;
		this.mesFinal = fim;
		if (fragment != null) {
			fragment.getAdapter().filtrar();
		}
	}

	/**
	 * Passes every current setting to the adapter's shared matching rule.
	 */
	@Override
	public boolean filterCompare(CCliente model) {
		return VClientesAdapter.filterCompare(model, this.razao, this.codigo, this.documento,
				this.listaCidades, this.listaUFs, this.listaVips, this.mesInicio, this.mesFinal);
	}

	/**
	 * Sorts the given list in place. By date, a later order comes first and clients without a date
	 * go last: March, January, none. By name, names sort in ascending string order and clients
	 * without a name come first: none, "A", "B".
	 */
	@Override
	public void invalidateOrder(List<CCliente> list) {
		Collections.sort(list, new Comparator<CCliente>() {
			@Override
			public int compare(CCliente o1, CCliente o2) {
				if (VSelecionarCliente.this.reordenar) {
					if (o2.getDtUltimoPedido() != null) {
						if (o1.getDtUltimoPedido() != null) {
							return o2.getDtUltimoPedido().compareTo(o1.getDtUltimoPedido());
						} else {
							return 1;
						}
					} else {
						if (o1.getDtUltimoPedido() != null) {
							return -1;
						} else {
							return 0;
						}
					}
				} else {
					if (o1.getRazaoSocial() != null) {
						if (o2.getRazaoSocial() != null) {
							return o1.getRazaoSocial().compareTo(o2.getRazaoSocial());
						} else {
							return 1;
						}
					} else {
						if (o2.getRazaoSocial() != null) {
							return -1;
						} else {
							return 0;
						}
					}
				}
			}
		});
	}
}
