/*
 * Lists the colours of the product currently selected in the host, reloading them on a background
 * thread every time the fragment resumes. The host must implement ListaProdutosInterface, which
 * supplies the DAO controller and the current product code. onCreateView sets up the RecyclerView
 * and the CommonDao and picks the header label and image-column visibility from the company code.
 * carregaLista then starts a CoresLoaderTask that builds a ListAdapterCoresProduto off the main
 * thread and attaches it to the RecyclerView when done. listaCarregada is kept across recreation
 * through the saved Bundle.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.ListaProdutosInterface;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.widgets.adapters.ListAdapterCoresProduto;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;

import java.lang.ref.WeakReference;

public class ListaCoresProdutos extends Fragment {
	private static final String LISTA_CARREGADA = "lista_carregada";
	private RecyclerView rvConteudo;
	private ListaProdutosInterface mCallback;
	private boolean listaCarregada;
	private CommonDao commonDao;
	private int empresa;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(LISTA_CARREGADA, listaCarregada);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		
		
		Context context = requireContext();
		
		View view = inflater.inflate(R.layout.fragment_list_cores_produto, container, false);
		TextView tevDescricao = view.findViewById(R.id.tev_descricao);
        TextView tevImagemCor = view.findViewById(R.id.tev_imagem_cor);
		// The company code decides the header text and, through ConfigGeral.configuracaoImagens,
		// which boolean preference controls the image column.
		empresa = ColorBarActivity.getCdEmpresa(context);
		String nomeElemento = ConfigGeral.configuracaoImagens(empresa);
		boolean elementoImg = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(nomeElemento, false);
		
		// Company 2 labels the column as a description; every other company labels it as a
		// barcode.
		if(empresa == 2){
            tevDescricao.setText(R.string.descricao);
        } else {
            tevDescricao.setText(R.string.cod_de_barras);
        }
		rvConteudo = view.findViewById(R.id.rv_cores);
		rvConteudo.setLayoutManager(new LinearLayoutManager(getContext()));
		rvConteudo.addItemDecoration(new SimpleItemDecorator(1));
		// Relies on onAttach having set mCallback, which the lifecycle guarantees before
		// onCreateView.
		commonDao = new CommonDao(mCallback.getDaoController());
		// Defaults to false on a fresh start and to the saved value after recreation.
		listaCarregada = savedInstanceState != null && savedInstanceState.getBoolean(LISTA_CARREGADA, false);
        if(elementoImg){
            tevImagemCor.setVisibility(View.VISIBLE);
        }else{
            tevImagemCor.setVisibility(View.GONE);
        }
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		carregaLista();
	}
	
	/**
	 * Each call starts a new task. Tasks on THREAD_POOL_EXECUTOR can run at once, so the last one
	 * to finish sets the adapter.
	 */
	public void carregaLista(){
		String produto = mCallback.getProdutoAtualCodigo();
		
		if(produto!=null && produto.length()>0){
			new CoresLoaderTask(rvConteudo, commonDao, produto, empresa)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// Sem produto selecionado: usa um código que não retorna cores
			new CoresLoaderTask(rvConteudo, commonDao, "**NADA**", empresa)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mCallback = (ListaProdutosInterface) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement ListaProdutosInterface");
		}
	}
	
	/**
	 * Queries the colours and builds the adapter in doInBackground, then sets it on the main
	 * thread in onPostExecute.
	 */
	private static class CoresLoaderTask extends AsyncTask<Void,Void,ListAdapterCoresProduto>{
		/**
		 * A weak reference does not keep the RecyclerView alive after the view is destroyed; if it
		 * has been collected, the result is dropped.
		 */
		private final WeakReference<RecyclerView> rvConteudo;
		private final CommonDao commonDao;
		private final String produto;
		private final int empresa;
		
		
		private CoresLoaderTask(RecyclerView rvConteudo,
                                CommonDao commonDao,
                                String produto,
                                int empresa) {
			this.commonDao = commonDao;
			this.produto = produto;
			this.empresa = empresa;
			this.rvConteudo = new WeakReference<>(rvConteudo);
		}
		
		@Override
		protected ListAdapterCoresProduto doInBackground(Void[] objects) {
			// Builds the whole adapter off the main thread, so the database query never blocks the
			// UI.
			return new ListAdapterCoresProduto(commonDao.listarCoresProdutos(produto),empresa);
		}
		
		@Override
		protected void onPostExecute(ListAdapterCoresProduto lista) {
			if(rvConteudo.get()!=null) {
				rvConteudo.get().setAdapter(lista);
			}
		}
	}
}
