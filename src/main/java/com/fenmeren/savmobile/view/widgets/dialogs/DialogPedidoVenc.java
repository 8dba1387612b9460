/*
 * Lets the user pick a due-date option (Vencimento) from a list and narrow it with three numeric
 * filters: code, price and average term. Every edit in any field re-filters the adapter with all
 * three current values. Picking a row hands it to the callback and closes the dialog, and "Limpar"
 * asks the callback to clear the choice. The caller must supply the list and callback through the
 * setters before the dialog is built. The fragment is retained across configuration changes, so
 * those fields survive recreation.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.view.widgets.adapters.ListAdapterVencimento;
import com.fenmeren.savmobile.view.widgets.adapters.ListAdapterVencimento.VencimentosFilter;

import java.util.List;

public class DialogPedidoVenc extends VDialog {
	/**
	 * Overrides the fragment's context; it is set from the Activity while building the dialog and
	 * cleared in onDetach.
	 */
	private Context context;
	private PedidoVencimentoInterface callBack;
	public interface PedidoVencimentoInterface {
		void setVencimento(Vencimento venc);
		void limparVencimento();
	}

	private List<Vencimento> vencimentoList;
	private int preco, prazoMedio;
	private int codigo;

	public void setCallBack(PedidoVencimentoInterface callBack) {
		this.callBack = callBack;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setVencimentoList(List<Vencimento> vencimentoList) {
		this.vencimentoList = vencimentoList;
	}

	/**
	 * Any non-numeric text, such as "12a" or a value beyond int range, becomes -1, the same value
	 * the watchers use for an empty field.
	 */
	private static int parseFiltro(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its list and callback, when the Activity is recreated.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_pedido_vencimento, null);
		final ListView listViewVencimentos = (ListView) view.findViewById(R.id.lista_vencimentos);
		TextView textViewLimpa = (TextView) view.findViewById(R.id.lista_venc_limpa);

		context = requireActivity();
		final ListAdapterVencimento adapter;
		adapter = new ListAdapterVencimento(context, R.layout.list_item_vencimento, vencimentoList);

		final EditText edtPreco = (EditText) view.findViewById(R.id.input_preco);
		final EditText edtPrazoMedio = (EditText) view.findViewById(R.id.input_prazo_medio);
		final EditText edtCodigo = (EditText) view.findViewById(R.id.input_codigo);
		// Each dialog build resets all three filters to -1, matching the empty inputs.
		preco = -1;
		prazoMedio = -1;
		codigo = -1;

		registerToCloseKeyboard(edtPreco);
		registerToCloseKeyboard(edtPrazoMedio);
		registerToCloseKeyboard(edtCodigo);

		edtPreco.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// All three watchers pass the full current triple, so filtering uses the latest
				// value of every field, not only the one edited.
				preco = (s.toString().length() > 0) ? parseFiltro(s.toString()) : -1;

				VencimentosFilter filter = (VencimentosFilter) adapter.getFilter();
				filter.setFilterParams(codigo, preco, prazoMedio);
				// The adapter's filter takes its criteria from setFilterParams, so the empty
				// constraint just starts a filter pass.
				filter.filter("");
			}
		});

		edtPrazoMedio.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				prazoMedio = (s.toString().length() > 0) ? parseFiltro(s.toString()) : -1;

				VencimentosFilter filter = (VencimentosFilter) adapter.getFilter();
				filter.setFilterParams(codigo, preco, prazoMedio);
				filter.filter("");
			}
		});

		edtCodigo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				codigo = (s.toString().length() > 0) ? parseFiltro(s.toString()) : -1;

				VencimentosFilter filter = (VencimentosFilter) adapter.getFilter();
				filter.setFilterParams(codigo, preco, prazoMedio);
				filter.filter("");
			}
		});

		// The "empty" view is shown in place of the list whenever the filtered adapter has no
		// rows.
		listViewVencimentos.setEmptyView(textViewLimpa);
		listViewVencimentos.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listViewVencimentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Reads the item from the list's adapter at the clicked position, so it picks from
				// the filtered rows.
				Vencimento venc = ((Vencimento) listViewVencimentos.getAdapter().getItem(position));
				callBack.setVencimento(venc);
				hideKey();
				dismiss();
			}
		});

		builder.setView(view);
		// The positive button is labelled cancel and has an empty handler, so it only dismisses.
		builder.setPositiveButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setNegativeButton("Limpar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				callBack.limparVencimento();
			}
		});
		final AlertDialog dialog = builder.create();
		// Width is set in onShow, once the dialog window exists, so the new size overrides the
		// default layout.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog1) {
				Window window = dialog.getWindow();
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
				if (window != null) {
					layoutParams.copyFrom(window.getAttributes());
				}

				DisplayMetrics metrics = new DisplayMetrics();
				DialogPedidoVenc.this.requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int defaultWidth = metrics.widthPixels;
				if (DialogPedidoVenc.this.getResources().getBoolean(R.bool.is_double_paged)) {
					// Dividing before multiplying drops the remainder; a 1080 px screen gives 10 *
					// 60 = 600 px instead of 648. Double-paged layouts take 60%, big layouts 75%
					// and all others 90%.
					layoutParams.width = (defaultWidth / 100) * 60; // 60% of default
				} else {
					if (DialogPedidoVenc.this.getResources().getBoolean(R.bool.is_big_layout)) {
						layoutParams.width = (defaultWidth / 100) * 75; // 75% of default
					} else {
						layoutParams.width = (defaultWidth / 100) * 90; // 90% of default
					}
				}

				if (window != null) {
					window.setAttributes(layoutParams);
				}
			}
		});
		return dialog;
	}
}
