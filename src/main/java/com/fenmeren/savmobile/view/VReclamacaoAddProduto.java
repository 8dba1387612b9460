/*
 * Lets the user pick the products for a complaint and returns them to the calling screen. A
 * ListaProdutos fragment shows the catalogue. The filter dialog reports its choice back through
 * executeFilter, and choosing a product opens an add dialog loaded with the complaint reasons.
 * incluirItem keeps the list of included complaint items. The list arrives in the intent, survives
 * recreation through the saved state, and goes back as the result on back press. The many empty or
 * constant methods satisfy the shared product-list interfaces, which this screen does not use for
 * pricing or tax.
 */
package com.fenmeren.savmobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.Glide;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.ListaProdutosInterface;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.ListaProdutos;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltroProduto;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogReclamacaoAddProduto;

import java.util.ArrayList;
import java.util.Iterator;

public class VReclamacaoAddProduto extends ColorBarActivity implements ListaProdutosInterface, VDialogFiltroProduto.FilterProdutoInterface, VDialogReclamacaoAddProduto.ReclamaAddProdutoInterface, VListaProdutosInterface {
	public static final String PRODUTOS_INCLUIDOS = "lista_produtos_inc";
	public static final String NUMERO_INTERNO_RECLAMACAO = "nr_interno_reclama";
	private static final String FRAGMENT_LISTA_PRODUTOS = "lista_produtos";
	private static final String DIALOG_FILTRO = "dialog_filtro";
	private static final String DIALOG_ADD = "dialog_add";
	private static final String MOTIVOS_RECLAMACAO = "motrec";
	private static final String ULTIMO_FILTRO = "ultimo_filtro";
	private static final String ULTIMO_SEGMENTO = "ultimo_segmento";
	private static final String DIALOG_ERRO = "dlg_erro";

	private ListaProdutos listaProdutos;
	private DaoController daoController;
	private VDialogFiltroProduto filtrarProdutos;
	private ArrayList<ItemGeral> listaMotivos;
	private ArrayList<ReclamacaoProduto> listaProdutosIncluidos;
	private String ultimoFiltro;
	private int ultimoSegmento;

	@Override
	protected void prepareToolbar() {
		setSupportActionBar(getToolbar());
	}

	/**
	 * Reuses one dialog instance across openings. The last filter text and segment are passed in
	 * so the dialog reopens showing the previous choice, and the calculation section is hidden.
	 */
	private void filtrar() {
		if (filtrarProdutos == null) {
			filtrarProdutos = new VDialogFiltroProduto();
		}
		Bundle args = new Bundle();
		args.putInt("segmento", ultimoSegmento);
		args.putString("filtro", ultimoFiltro);
		filtrarProdutos.setArguments(args);
		filtrarProdutos.setShowsDialog(true);
		filtrarProdutos.setOcultarCalculo(true);
		filtrarProdutos.show(getSupportFragmentManager(), DIALOG_FILTRO);
	}

	/**
	 * The database is opened before the fragment is added, because the fragment and the reason
	 * query both read it through getDaoController.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecionar_produtos);
		daoController = new DaoController(this, getCdEmpresa());
		daoController.openDatabase();
		CommonDao commonDao = new CommonDao(daoController);
		// On a fresh start the included list comes from the intent, or is empty if absent. The
		// active complaint reasons are loaded once here. After recreation they come from the saved
		// state instead, and the fragment manager has already restored the fragment, so it is only
		// looked up by tag.
		if (savedInstanceState == null) {
			listaProdutos = new ListaProdutos();
			listaProdutosIncluidos = getIntent().getParcelableArrayListExtra(PRODUTOS_INCLUIDOS);
			if (listaProdutosIncluidos == null) {
				listaProdutosIncluidos = new ArrayList<>();
			}
			getSupportFragmentManager().beginTransaction().add(R.id.container_produtos, listaProdutos, FRAGMENT_LISTA_PRODUTOS).commit();
			listaMotivos = (ArrayList<ItemGeral>) commonDao.listarMotivosReclamacaoAtivos();
		} else {
			listaProdutos = (ListaProdutos) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LISTA_PRODUTOS);
			listaMotivos = savedInstanceState.getParcelableArrayList(MOTIVOS_RECLAMACAO);
			listaProdutosIncluidos = savedInstanceState.getParcelableArrayList(PRODUTOS_INCLUIDOS);
			ultimoFiltro = savedInstanceState.getString(ULTIMO_FILTRO);
			ultimoSegmento = savedInstanceState.getInt(ULTIMO_SEGMENTO);
		}
		prepareToolbar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_produtos, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id ==  R.id.mn_filtrar) {
			filtrar();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Always returns RESULT_OK with the current list, even if nothing changed, so the caller
	 * receives removals and replacements made here.
	 */
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(PRODUTOS_INCLUIDOS, listaProdutosIncluidos);
		setResult(RESULT_OK, returnIntent);
		super.onBackPressed();
	}

	/**
	 * Saves the reasons, the included items and the last filter, which onCreate reads back when
	 * recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(MOTIVOS_RECLAMACAO, listaMotivos);
		outState.putParcelableArrayList(PRODUTOS_INCLUIDOS, listaProdutosIncluidos);
		outState.putString(ULTIMO_FILTRO, ultimoFiltro);
		outState.putInt(ULTIMO_SEGMENTO, ultimoSegmento);
	}

	/**
	 * Opens the add dialog with the reason list and the chosen product. The quantity argument does
	 * not reach the dialog.
	 */
	@Override
	public void setProdutoAtual(Produto produto, float quantidade) {
		Bundle args = new Bundle();
		VDialogReclamacaoAddProduto addProduto = new VDialogReclamacaoAddProduto();
		args.putParcelableArrayList("lista_motivos_reclamacao", listaMotivos);
		args.putParcelable("produto", produto);
		addProduto.setArguments(args);
		addProduto.setShowsDialog(true);
		addProduto.show(getSupportFragmentManager(), DIALOG_ADD);
	}

	/**
	 * The filter is remembered before being applied, so the next filtrar call and a recreation
	 * both keep it.
	 */
	@Override
	public void executeFilter(String filtro, int segmento) {
		ultimoFiltro = filtro;
		ultimoSegmento = segmento;
		listaProdutos.executeFilter(filtro, segmento);
	}

	@Override
	public InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public DaoController getDaoController() {
		return daoController;
	}

	@Override
	public void setOrdem(int ordem) {
		listaProdutos.alterarOrdem(ordem);
	}

	/**
	 * An item counts as the same entry when the product code matches ignoring case and the reason
	 * and color match too. A match is removed and the new item is appended, so it replaces the old
	 * one and moves to the end. This happens even when the list is full. A new item is appended
	 * only while the list holds fewer than 15 entries. For example, with 15 entries a matching
	 * item still replaces its twin, but a sixteenth distinct item only shows the limit error.
	 */
	@Override
	public void incluirItem(ReclamacaoProduto reclamacaoProduto) {
		boolean added = false;
		//Primeiro na iteração acha o existente
		Iterator<ReclamacaoProduto> iterator = listaProdutosIncluidos.iterator();
		while (iterator.hasNext()) {
			ReclamacaoProduto produto = iterator.next();
			if (produto.getProdutoCodigo().equalsIgnoreCase(reclamacaoProduto.getProdutoCodigo())
					&& produto.getMotivoReclamacao() == reclamacaoProduto.getMotivoReclamacao()
					&& produto.getProdutoCorCodigo() == reclamacaoProduto.getProdutoCorCodigo()) {
				added = true;
				iterator.remove();
				break;
			}
		}
		//Em sequidência passa com o novo item
		if (!added) {
			if (listaProdutosIncluidos.size() < 15) {
				listaProdutosIncluidos.add(reclamacaoProduto);
			} else {
				DialogInformaErros dialogInformaErros = new DialogInformaErros();
				dialogInformaErros.setMensagem(getString(R.string.erro_maximo_reclamacao_excedido));
				dialogInformaErros.show(getSupportFragmentManager(), DIALOG_ERRO);
			}
		} else {
			listaProdutosIncluidos.add(reclamacaoProduto);
		}
	}

	@Override
	public void calculaDesc(float total) {
		// Não faz nada
	}

	@Override
	public void filterTabela(int idTabelaPreco) {
		// Não faz nada
	}

	@Override
	public void setZonaFranca(int isento, String desc) {
		// Não faz nada
	}

	@Override
	public void setUF(String uf) {
		// Não faz nada

	}

	@Override
	public void setConsumidorFinal(boolean consumidorFinal) {
		// Não faz nada

	}

	@Override
	public void setSimplesNacional(boolean simplesNacional) {
		// Não faz nada
	}

	@Override
	public String getCdUf() {
		return "";
	}

	@Override
	public Produto getProduto() {
		return null;
	}

	@Override
	public String getProdutoAtualCodigo() {
		return null;
	}

	@Override
	public boolean isMostraInativos() {
		return true;
	}

	/**
	 * Clears Glide's in-memory image cache, which product images loaded in the list would
	 * otherwise keep.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Glide.get(this).clearMemory();
	}
}
