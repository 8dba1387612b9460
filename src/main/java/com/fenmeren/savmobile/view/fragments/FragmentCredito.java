/*
 * Shows a client's credit summary taken from a Credito Parcelable passed in the fragment arguments
 * under the key CREDITO. onCreateView only looks up the TextViews, then onActivityCreated reads
 * the argument and setCredito fills them. Counts are shown as plain numbers, money amounts with
 * grouping and two decimals, and dates as "dd/MM/yyyy", with the data_vazia string when a date is
 * missing.
 */
package com.fenmeren.savmobile.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Credito;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FragmentCredito extends Fragment {
	public static final String CREDITO = "credito";
	private TextView tvTituloCartorio;
	private TextView tvTituloDebito;
	private TextView tvTituloCobrancaJudiciaria;
	private TextView tvTituloPerdas;
	private TextView tvAtrasoMedio;
	private TextView tvChequesSemFundo;
	private TextView tvLimiteCredito;
	private TextView tvJurosNaoPago;
	private TextView tvTitulosVencidos;
	private TextView tvDtUltimoPedido;
	private TextView tvDtUltimaAtualizacao;
	private Credito credito;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_credito_cliente,container,false);
		tvTituloCartorio = view.findViewById(R.id.titulos_cartorio);
		tvTituloDebito = view.findViewById(R.id.titulos_debito_representante);
		tvTituloCobrancaJudiciaria = view.findViewById(R.id.titulos_judiciaria);
		tvTituloPerdas = view.findViewById(R.id.titulos_perdas);
		tvAtrasoMedio = view.findViewById(R.id.atraso_medio);
		tvChequesSemFundo = view.findViewById(R.id.cheques_sem_fundo);
		tvLimiteCredito = view.findViewById(R.id.limite_credito);
		tvJurosNaoPago = view.findViewById(R.id.juros_nao_pago);
		tvTitulosVencidos = view.findViewById(R.id.titulos_vencidos);
		tvDtUltimoPedido = view.findViewById(R.id.ultimo_pedido);
		tvDtUltimaAtualizacao = view.findViewById(R.id.ultima_atualizacao);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null) {
			credito = bundle.getParcelable(CREDITO);
		}
		// Called even when there are no arguments; with a null Credito, setCredito leaves every
		// field at its layout default.
		setCredito(credito);
	}
	
	private void setCredito(Credito credito) {
		this.credito = credito;
		DecimalFormat df = new DecimalFormat();
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy",new Locale("PT","BR"));
		// e.g. 15000 shows as "15,000.00" with the default locale's separators.
		df.applyPattern("###,###,##0.00");
		if(credito!=null) {
			tvTituloCartorio.setText(String.valueOf(credito.getTitulosCartorio()));
			tvTituloDebito.setText(String.valueOf(credito.getTitulosDebitados()));
			tvTituloCobrancaJudiciaria.setText(String.valueOf(credito.getTitulosAdvogado()));
			tvTituloPerdas.setText(String.valueOf(credito.getTitulosLancados()));
			tvAtrasoMedio.setText(String.valueOf(credito.getMediaAtraso()));
			tvChequesSemFundo.setText(String.valueOf(credito.getChequesSemFundo()));
			tvLimiteCredito.setText(df.format(credito.getLimiteCredito()));
			tvJurosNaoPago.setText(df.format(credito.getJurosNaoPago()));
			tvTitulosVencidos.setText(df.format(credito.getTitulosVencidos()));
			// A missing date shows data_vazia instead of being formatted.
			if(credito.getDataUltimoPedido()!=null) {
				tvDtUltimoPedido.setText(format.format(credito.getDataUltimoPedido()));
			} else {
				tvDtUltimoPedido.setText(getResources().getString(R.string.data_vazia));
			}
			if(credito.getDataUltimaAtualizacao()!=null) {
				tvDtUltimaAtualizacao.setText(format.format(credito.getDataUltimaAtualizacao()));
			} else {
				tvDtUltimaAtualizacao.setText(getResources().getString(R.string.data_vazia));
			}
			
		}
		
	}
}
