/*
 * Shows a list of past payment terms (due-date plans or pre-correspondence days) supplied by the
 * parent fragment, and reports the row the user taps back to that fragment before closing. The
 * parent fragment must implement VHistoricoFeeder: it provides the list once when the dialog is
 * built and receives the selection. Each row shows the order number, the shipping date and a plan
 * summary, and the plan summary's wording depends on whether the item has a due-date code.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CPagamento;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class VDialogHistoricoPagamentos extends VDialog {

	/**
	 * lista de vencimento/parcelamento
	 */

	public interface VHistoricoFeeder {
		/**
		 * Read once in onCreateDialog; the adapter keeps this same list, so later changes to it
		 * are not redrawn because nothing notifies the adapter.
		 */
		List<CPagamento> getHistorico();
		/**
		 * Called with the tapped row's item just before the dialog closes.
		 */
		void selecionar(CPagamento pagamento);
	}

	private RecyclerView rv_conteudo;
	private VAdapterHistorico adapter;

	private VHistoricoFeeder callback;

	private final Locale LOCALE = new Locale("pt", "BR");

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// Only the parent fragment is checked, so showing this dialog from an activity or with the
		// wrong fragment manager fails here.
		Fragment fragment = getParentFragment();

		if (fragment instanceof VHistoricoFeeder) {
			callback = (VHistoricoFeeder) fragment;
		} else {
			throw new ClassCastException("Precisa ser fornecido um VHistoricoFeeder");
		}

		FragmentActivity activity = requireActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialog_historico_pagamentos, null, false);

		rv_conteudo = view.findViewById(R.id.rv_conteudo);

		adapter = new VAdapterHistorico(callback.getHistorico());

		LinearLayoutManager llm = new LinearLayoutManager(activity);

		rv_conteudo.setLayoutManager(llm);

		DividerItemDecoration divider = new DividerItemDecoration(activity, llm.getOrientation());

		rv_conteudo.addItemDecoration(divider);

		rv_conteudo.setAdapter(adapter);

		builder.setPositiveButton(R.string.fechar, null);

		builder.setView(view);

		return builder.create();
	}

	/**
	 * Reports the selection first and closes afterwards, so the parent receives the item while the
	 * dialog is still attached.
	 */
	private void click(CPagamento pagamento) {
		callback.selecionar(pagamento);
		dismiss();
	}

	private class VAdapterHistorico extends RecyclerView.Adapter<ViewHolder> {

		/**
		 * Holds the feeder's list itself; positions map straight to list indices.
		 */
		private final List<CPagamento> lista;

		private VAdapterHistorico(List<CPagamento> lista) {
			this.lista = lista;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final Context context = parent.getContext();
			final LayoutInflater li = LayoutInflater.from(context);
			final View view = li.inflate(R.layout.adapter_historico_pagamento, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final CPagamento item = lista.get(position);
			holder.setItem(item);
		}

		@Override
		public int getItemCount() {
			return lista.size();
		}
	}

	private class ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Each holder has its own formatter instance, e.g. a shipping date shows as "05/03/2021".
		 */
		private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", LOCALE);

		private final TextView tv_nr_pedido;
		private final TextView tv_dt_embarque;
		private final TextView tv_preco_parcelas;
		private final TextView tv_ds_parcelas;
		private final TextView tv_lb_venc_precor;
		private final View root;

		public ViewHolder(View itemView) {
			super(itemView);
			root = itemView;
			tv_nr_pedido      = root.findViewById(R.id.tv_nr_pedido);
			tv_dt_embarque    = root.findViewById(R.id.tv_dt_embarque);
			tv_preco_parcelas = root.findViewById(R.id.tv_preco_parcelas);
			tv_ds_parcelas    = root.findViewById(R.id.tv_ds_parcelas);
			tv_lb_venc_precor = root.findViewById(R.id.tv_lb_venc_precor);
		}

		public void setItem(final CPagamento item) {

			tv_nr_pedido.setText(String.valueOf(item.getNrPedido()));

			// Re-set on every bind because recycled holders show different items; the listener
			// captures the current item.
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(item);
				}
			});

			// Cleared explicitly so a recycled row never keeps the previous item's date.
			if (item.getDtEmbarque() != null) {
				tv_dt_embarque.setText(SDF.format(item.getDtEmbarque()));
			} else {
				tv_dt_embarque.setText("");
			}

			// vencimento
			if (item.getCdVencimento() > 0) {
				tv_lb_venc_precor.setText(R.string.vencimento);
				// E.g. due-date code 3 with 1 installment gives "3 - 1 parcela"; with 4
				// installments, "3 - 4 parcelas".
				tv_preco_parcelas.setText(String.format(LOCALE, "%d - %d parcela%s",
						item.getCdVencimento(),
						item.getNrParcelas(),
						item.getNrParcelas() == 1 ? "" : "s"));

				// Code 1 adds an advance-cash note after the installment description.
				if (item.getCdVencimento() == 1) {
					tv_ds_parcelas.setText(String.format("%s - À vista antecipado", item.getDsParcelamento()));
				} else {
					tv_ds_parcelas.setText(item.getDsParcelamento());
				}

			} else {
				// pre-correspondencia
				tv_lb_venc_precor.setText(R.string.pre_corresp);
				// Only codes above 1 show a day count; 0 or 1 shows "À vista".
				if (item.getCdPrecoCorresp() > 1) {
					tv_preco_parcelas.setText(String.format(LOCALE, "%d dias", item.getNrPreCorrespDias()));
				} else {
					tv_preco_parcelas.setText("À vista");
				}
				tv_ds_parcelas.setText(item.getDsParcelamento());
			}

		}

	}

}
