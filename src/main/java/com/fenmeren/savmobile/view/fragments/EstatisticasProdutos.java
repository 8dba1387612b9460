/*
 * Shows per-product statistics for one month, held in dtMesAno as "yyyyMM", in a RecyclerView, and
 * lets the user pick another month or filter rows by product code and description. On a fresh
 * start, onActivityCreated picks the month with inicialidaDataAtual, loads rows through
 * CommonDao.buscarEstatProd and builds VAdapterEstatProdutos; on a restore it takes the month and
 * rows from the saved Bundle. The menu's filter item opens DialogFiltrarEstatisticaCota, which
 * calls back atualizarMesAno to reload a month or filtrar(cod, desc) to narrow the rows already
 * loaded. The host must implement DaoControllerInterface, and attDataLabel and
 * getInputMethodManager cast it to ColorBarActivity.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.EstatisticaProduto;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogFiltrarEstatisticaCota;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class EstatisticasProdutos extends Fragment implements DialogFiltrarEstatisticaCota.OnFilterListener,
		VDialog.VKeyboardCallback {
	private static final String LISTA = "lista_itens";
	private static final String DATA = "data";
	private static final String DIALOG_FILTRO = "dlg_filtro";
	private VAdapterEstatProdutos adapter = null;
	private final Locale LOCALE = new Locale("pt", "BR");
	private String dtMesAno;
	private DaoControllerInterface callBack;
	private RecyclerView rvConteudo;
	
	/**
	 * The dialog gets the current month and the month list from getDatasEstatProd, and is shown as
	 * a child fragment under the tag DIALOG_FILTRO.
	 */
	private void filtrar() {
		DialogFiltrarEstatisticaCota dialog = new DialogFiltrarEstatisticaCota();
		// The dialog's months read "MM/yyyy", while dtMesAno is "yyyyMM".
		dialog.setUltimaData(dtMesAno.replaceAll("(\\d{4})(\\d{2})", "$2/$1"));
		dialog.setLista(new CommonDao(callBack.getDaoController()).getDatasEstatProd());
		dialog.setShowsDialog(true);
		
		ColorBarActivity.addFragmentStc(getChildFragmentManager(), dialog, DIALOG_FILTRO);
	}
	
	/**
	 * Shows the month as "MM/yyyy" in the action bar subtitle, e.g. "202403" becomes "03/2024"
	 * inside the referente_a text; if convertDate returns null or there is no action bar, the
	 * subtitle is left unchanged.
	 */
	private void attDataLabel() {
		ActionBar actionBar = ((ColorBarActivity) getContext()).getSupportActionBar();
		if(actionBar != null) {
			Date data = GeralRn.convertDate("yyyyMM", dtMesAno);
			if(data!=null) {
				SimpleDateFormat format = new SimpleDateFormat("MM/yyyy",LOCALE);
				actionBar.setSubtitle(String.format(getString(R.string.referente_a),format.format(data)));
			}
			
		}
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// The menu only appears because onActivityCreated calls setHasOptionsMenu(true).
		inflater.inflate(R.menu.menu_estatistica_cota,menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.mn_filtrar:
				filtrar();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void atualizarMesAno(String mesAno) {
		this.dtMesAno = mesAno;
		SimpleDateFormat formatBanco = new SimpleDateFormat("yyyyMM",new Locale("PT","BR"));
		SimpleDateFormat formatCal = new SimpleDateFormat("MM/yyyy",new Locale("PT","BR"));
		
		
		
		try {
			
			// "03/2024" becomes "202403". If parsing fails, the original string goes on unchanged,
			// and atualizaLista only strips its slashes.
			mesAno = formatBanco.format(formatCal.parse(mesAno));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		atualizaLista(mesAno);
		attDataLabel();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_estatisticas_produtos_lista, container, false);
		rvConteudo = (RecyclerView) view.findViewById(R.id.rv_conteudo);
		rvConteudo.setLayoutManager(new LinearLayoutManager(getContext()));
		rvConteudo.addItemDecoration(new SimpleItemDecorator(1));
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(DATA, dtMesAno);
		// The full set is saved rather than getList(), which returns only the rows currently shown,
		// so a restore brings back every row.
		if(adapter!=null) {
			outState.putParcelableArrayList(LISTA, adapter.listFilter);
		}
		
		
	}
	
	@SuppressWarnings("ConstantConditions")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		ArrayList<EstatisticaProduto> lista;
		// A null Bundle means a first start, so the month is computed and the rows are queried;
		// otherwise both come from onSaveInstanceState.
		if(savedInstanceState == null) {
			inicialidaDataAtual();
			
			lista = new CommonDao(callBack.getDaoController()).buscarEstatProd(dtMesAno);
		} else {
			lista = savedInstanceState.getParcelableArrayList(LISTA);
			dtMesAno = savedInstanceState.getString(DATA);
		}
		
		// Called in both branches, after dtMesAno is set.
		attDataLabel();
		adapter = new VAdapterEstatProdutos(lista);
		rvConteudo.setAdapter(adapter);
		
		
	}
	
	/**
	 * The TBPAREMP/AMMOVVEN value is read as an integer yyyymm, e.g. 202403 / 100 = 2024 and
	 * 202403 % 100 = 3, giving "202403". If the value is missing or not positive, this uses the
	 * last entry of getDatasEstatProd. If that list is empty, it uses today. Both fallbacks are
	 * "MM/yyyy" and are turned into "yyyyMM".
	 */
	private void inicialidaDataAtual() {
		
		SimpleDateFormat format = new SimpleDateFormat("MM/yyyy", new Locale("PT", "BR"));
		CommonDao dao = new CommonDao(callBack.getDaoController());
		ArrayList<String> lista = dao.getDatasEstatProd();
		ItemGeral itemParametro = dao.listarItemParametro("TBPAREMP", "AMMOVVEN");
		if(itemParametro!=null) {
			int valorElemento = itemParametro.getValorElemento();
			if(valorElemento>0) {
				dtMesAno = String.format(LOCALE, "%04d%02d", valorElemento / 100, valorElemento % 100);
				
			} else {
				dtMesAno = lista.size() > 0 ? lista.get(lista.size() - 1) : format.format(new Date());
			}
		} else {
			dtMesAno = lista.size() > 0 ? lista.get(lista.size() - 1) : format.format(new Date());
		}
		// Both fallbacks give "MM/yyyy", while the query and the label read "yyyyMM".
		dtMesAno = dtMesAno.replaceAll("(\\d{2})/(\\d{4})", "$2$1");
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			callBack = (DaoControllerInterface) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Classe host deve implementar DaoControllerInterface");
		}
		
	}
	
	/**
	 * Accepts "yyyyMM" or a month with slashes, which are removed before it is stored.
	 */
	public void atualizaLista(String mesAno) {
		mesAno = mesAno.replaceAll("/","");
		this.dtMesAno = mesAno;
		// When the fragment is not added or not visible, only dtMesAno changes and the shown rows
		// stay as they were.
		if(isAdded() && isVisible()) {
			// setList replaces both the shown and the full row sets, so any text filter in force
			// is dropped.
			adapter.setList(new CommonDao(callBack.getDaoController())
					                .buscarEstatProd(dtMesAno));
		}
		
	}
	
	@Override
	public void filtrar(String cod, String desc) {
		if(adapter!=null){
			adapter.filter(cod,desc);
		}
	}
	
	@Override
	public InputMethodManager getInputMethodManager() {
		ColorBarActivity activity = (ColorBarActivity) getContext();
		if(activity!=null && isAdded()) {
			return activity.getInputMethodManager();
		}
		return null;
	}
	
	/**
	 * Binds one EstatisticaProduto to the list_item_estat_produto row and keeps its formats and
	 * the two balance colours.
	 */
	private static class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView tvProduto;
		private final TextView tvQtSaldo;
		private final TextView tvQtCota;
		private final TextView tvQtVenda;
		private final TextView tvVlQtVenda;
		private final TextView tvQtReprovadp;
		private final TextView tvVlSaldo;
		private final TextView tvVlCota;
		private final TextView tvVlReprovado;
		private final int indigo;
		private final DecimalFormat DMF = new DecimalFormat();
		private final int red;
		private final DecimalFormat DMF2 = new DecimalFormat();
		
		public ViewHolder(View itemView) {
			super(itemView);
			tvProduto = (TextView) itemView.findViewById(R.id.desc_produto);
			tvQtSaldo = (TextView) itemView.findViewById(R.id.qt_saldo);
			tvVlSaldo = (TextView) itemView.findViewById(R.id.vl_saldo);
			tvQtCota = (TextView) itemView.findViewById(R.id.qt_cota);
			tvVlCota = (TextView) itemView.findViewById(R.id.vl_cota);
			tvQtVenda = (TextView) itemView.findViewById(R.id.qt_venda);
			tvVlQtVenda = (TextView) itemView.findViewById(R.id.vl_venda);
			tvQtReprovadp = (TextView) itemView.findViewById(R.id.qt_reprovado);
			tvVlReprovado =  (TextView) itemView.findViewById(R.id.vl_reprovado);
			indigo = ContextCompat.getColor(itemView.getContext(), R.color.colorIndigo);
			red = ContextCompat.getColor(itemView.getContext(), R.color.colorRed);
			// DecimalFormat built without a locale uses the default locale's separators. DMF shows
			// whole numbers with grouping and DMF2 always shows two decimals, e.g. 1234.5 gives
			// "1,234.50" in an English locale.
			DMF.applyPattern("###,###,##0");
			DMF2.applyPattern("###,###,##0.00");
		}
		
		
		private void setItem(EstatisticaProduto item) {
			// "%7s" right-aligns the code in seven characters, e.g. "123" becomes "    123", so
			// descriptions line up.
			tvProduto.setText(String.format("%7s %s",item.getCodigoProduto(),item.getDsProduto()));
			// Both balances are shown with their sign flipped, e.g. a stored -12 is shown as "12"
			// and a stored 5 as "-5".
			tvQtSaldo.setText(DMF.format(item.getQtdSaldo() * -1));
			tvQtCota.setText(DMF.format(item.getQtdCotas()));
			tvQtVenda.setText(DMF.format(item.getQtdVendas()));
			tvQtReprovadp.setText(DMF.format(item.getQtdReprovados()));
			tvVlSaldo.setText(DMF2.format(item.getValorSaldo() * -1.0F));
			tvVlCota.setText(DMF2.format(item.getValorCotas()));
			tvVlQtVenda.setText(DMF2.format(item.getValorVendas()));
			tvVlReprovado.setText(DMF2.format(item.getValorReprovados()));
			
			// The colour follows the stored sign: zero or negative (shown as zero or positive) is
			// indigo, positive (shown negative) is red.
			if(item.getQtdSaldo() <= 0) {
				tvQtSaldo.setTextColor(indigo);
			} else {
				tvQtSaldo.setTextColor(red);
			}
			
			if(item.getValorSaldo() <= 0) {
				tvVlSaldo.setTextColor(indigo);
			} else {
				tvVlSaldo.setTextColor(red);
			}
			
		}
	}
	
	/**
	 * Holds two copies of the rows: list is what the RecyclerView shows and listFilter is the full
	 * set that filtering starts from.
	 */
	private static class VAdapterEstatProdutos extends RecyclerView.Adapter<ViewHolder> {
		private final ArrayList<EstatisticaProduto> list;
		private final ArrayList<EstatisticaProduto> listFilter;
		
		
		/**
		 * A row matches if its code or its description contains the matching term, ignoring case.
		 * With both terms null or empty, every row is shown again.
		 */
		private void filter(String cod, String desc) {
			if((cod == null || cod.isEmpty())
					&& (desc == null || desc.isEmpty())) {
				list.clear();
				list.addAll(listFilter);
				notifyDataSetChanged();
				return;
			}
			boolean ok;
			list.clear();
			// Scans the full set, so each new filter starts from all rows rather than from the
			// previous result. Code and description matches are ORed.
			for(EstatisticaProduto p: listFilter) {
				ok = false;
				if(cod!=null && !cod.isEmpty() && p.getCodigoProduto().toUpperCase().contains(cod.toUpperCase())) {
					ok = true;
				}
				if(desc!=null && !desc.isEmpty() && p.getDsProduto().toUpperCase().contains(desc.toUpperCase())) {
					ok = true;
				}
				if(ok) {
					list.add(p);
				}
			}
			notifyDataSetChanged();
		}
		
		
		/**
		 * Both lists are copies, so filtering never changes the caller's list.
		 */
		public VAdapterEstatProdutos(ArrayList<EstatisticaProduto> lista) {
			this.list = new ArrayList<>(lista);
			this.listFilter = new ArrayList<>(lista);
			
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			
			return new ViewHolder(LayoutInflater.from(parent.getContext())
					                      .inflate(R.layout.list_item_estat_produto,parent,false));
		}
		
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.setItem(list.get(position));
		}
		
		@Override
		public int getItemCount() {
			return list.size();
		}
		
		/**
		 * Returns the live shown list, which reflects the current filter.
		 */
		public ArrayList<EstatisticaProduto> getList() {
			return list;
		}
		
		public void setList(ArrayList<EstatisticaProduto> list) {
			this.list.clear();
			this.list.addAll(list);
			
			listFilter.clear();
			listFilter.addAll(list);
			
			
			
			notifyDataSetChanged();
		}
	}
}
