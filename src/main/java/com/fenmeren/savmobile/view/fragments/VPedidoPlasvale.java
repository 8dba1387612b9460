/*
 * Extends the parent order form with three yes/no questions whose answers are written into the
 * order observation text, a freight spinner, a price-table spinner, a limit date and a bonus
 * description field. onCreateView binds the views, fills the question spinners and sets the two
 * date buttons. onViewCreated, which runs after it, loads the freight and table lists from the DAO
 * and attaches the selection listeners. Both date pickers report to the same onDateSet and
 * limparData callbacks, and cdDialogData routes each result to the shipping date or the limit
 * date. dtLimite, cdDialogData and cdFeirinha are kept through both the instance-state bundle and
 * saveState/restoreState.
 */
package com.fenmeren.savmobile.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.view.widgets.adapters.VSpinnerAdapterLines;
import com.fenmeren.savmobile.view.widgets.dialogs.VDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class VPedidoPlasvale extends VPedidoPrincipal {
	/**
	 * CD_DIALOG, LIMITE and FEIRINHA are keys for saveState/restoreState, and DT_LIMITE, DLG_MODO
	 * and CD_FEIRINHA are keys for the instance-state bundle; the DLG_DT_* strings are the
	 * fragment tags of the two date pickers.
	 */
	private static final String CD_DIALOG = "param_cd_dialog";
	private static final String DLG_DT_EMBARQUE = "dlg_dt_embarque";
	private static final String DLG_DT_LIMITE = "dlg_dt_limite";
	private static final String DLG_MODO = "cd_modo_dialog_data";
	/**
	 * These are the values cdDialogData can take; it holds -1 after a fresh creation, before any
	 * date dialog has been opened.
	 */
	private static final int DLG_MODO_DT_EMBARQUE = 0;
	private static final int DLG_MODO_DT_LIMITE = 1;
	private static final String DT_LIMITE = "dt_limite";
	private static final String LIMITE = "param_limite";
	private static final String FEIRINHA = "param_feirinha";
	private static final String CD_FEIRINHA = "cd_feirinha";
	
	private ImageButton btLimite;
	protected Spinner spnFrete;
	protected Spinner spnFeirinha;
	private Spinner spnMudaCor;
	private Spinner spnFaturaParcial;
	private Spinner spnSaldo;
	private TextView tvDtLimite;
	private EditText edtDsBonificacao;
	/**
	 * Null when no limit date is chosen; a value is only accepted when it is not earlier than the
	 * shipping date at that moment.
	 */
	private Date dtLimite;
	/**
	 * Records which date picker was opened last, so the shared onDateSet and limparData callbacks
	 * know which date to change.
	 */
	private int cdDialogData;
	/**
	 * Code of the last selected price table, or -1 for the blank entry; it is passed as the
	 * previous code on the next selection.
	 */
	private int cdFeirinha;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		edtDsBonificacao = view.findViewById(R.id.edt_ped_bonificacao);
		
		// Restores the limit date text after recreation; tvDtLimite was already bound in
		// onCreateView, which runs before this method.
		if (savedInstanceState != null) {
			dtLimite = (Date) savedInstanceState.getSerializable(DT_LIMITE);
			if (tvDtLimite != null) {
				if (dtLimite != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", LOCALE);
					tvDtLimite.setText(sdf.format(dtLimite));
				}
			}
		}
		
		// adiciona os listeners para preencher as observações
		OnItemSelectedListener spnListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				preparaOpcoesPlasvale(); // a resposta da pergunta é mostrada na
											// observação
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
		// All three question spinners share one listener, so changing any answer rebuilds the
		// whole answer text in the order observation.
		spnMudaCor.setOnItemSelectedListener(spnListener);
		spnSaldo.setOnItemSelectedListener(spnListener);
		spnFaturaParcial.setOnItemSelectedListener(spnListener);
		
		// Carrega as opções de frete
		List<ItemGeral> fretes = callback.getCommonDao().listarItemGeral("CDFRESAV", "codigo_elemento");
		ArrayAdapter<ItemGeral> adpFrete = new ArrayAdapter<ItemGeral>(requireContext(), android.R.layout.simple_spinner_item, fretes);
		adpFrete.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spnFrete.setAdapter(adpFrete);
		
		// Carrega a lista de feirinhas
		List<TabelaPreco> feirinhas = callback.getCommonDao().listarTabelasDePreco();
		// Collects the positions of tables whose code is below 500 so they can be dropped from the
		// list.
		List<Integer> indexRemover = new ArrayList<Integer>();
		for (int i = 0; i < feirinhas.size(); i++) {
			if (feirinhas.get(i).getCodigo() < 500)
				indexRemover.add(i);
		}
		// Each removal shifts later items down one place, so the j-th removal subtracts j; for
		// example, positions [1, 3] remove index 1 and then index 2.
		int j = 0;
		for (Integer index : indexRemover) { 
			feirinhas.remove(index - j);
			j++;
		}

		// Adiciona uma tabela vazia para poder deixar desselecionar 
		TabelaPreco tabVazia = new TabelaPreco();
		tabVazia.setTabelaDescricao("");
		tabVazia.setCodigo(-1);
		tabVazia.setTipoMoeda(0);
		// The blank entry with code -1 sits at position 0, and getCdTabelaFeirinha reports that
		// position as 0, meaning no table.
		feirinhas.add(0, tabVazia);

		ArrayAdapter<TabelaPreco> adpFeirinha = new ArrayAdapter<TabelaPreco>(requireContext(), android.R.layout.simple_spinner_item, feirinhas);
		adpFeirinha.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spnFeirinha.setAdapter(adpFeirinha);
		spnFeirinha.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the old code before overwriting it so the callback gets both the new and
				// the previous table code; a null item leaves cdFeirinha unchanged.
				int cdAntigoFeirinha = cdFeirinha;
				ArrayAdapter<TabelaPreco> adapter = (ArrayAdapter<TabelaPreco>) spnFeirinha.getAdapter();
				TabelaPreco tPreco = adapter.getItem(position);
				if (tPreco != null) {
					cdFeirinha = tPreco.getCodigo();
					callback.setCdFeirinha(cdFeirinha, cdAntigoFeirinha);
				}
			}
		});
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The saved dialog mode and table code are restored here, before onViewCreated attaches
		// the table listener; on a fresh start the mode is -1, so limparData does nothing.
		if(savedInstanceState != null) {
			cdDialogData = savedInstanceState.getInt(DLG_MODO);
			cdFeirinha = savedInstanceState.getInt(CD_FEIRINHA);
		} else {
			cdDialogData = -1;
		}
		
		if (view != null) {
			tvDtLimite = view.findViewById(R.id.tv_data_limite);
			btLimite = view.findViewById(R.id.ibt_data_limite);
			spnFrete = view.findViewById(R.id.spn_frete);
			spnFeirinha = view.findViewById(R.id.spn_feirinha);
			spnMudaCor = view.findViewById(R.id.spn_muda_cor);
			spnFaturaParcial = view.findViewById(R.id.spn_fatura_parcial);
			spnSaldo = view.findViewById(R.id.spn_saldo);
			
			// The shared entries give every question spinner the same positions: 0 unanswered, 1
			// authorised, 2 not authorised. setOpcionais, validarOpcoesObrigatorias and
			// preparaOpcoesPlasvale all rely on these positions.
			List<String> entries = Arrays.asList(getString(R.string.selecione),
					getString(R.string.autorizado),
					getString(R.string.nao_autorizado));
			spnMudaCor.setAdapter(new VSpinnerAdapterLines(getString(R.string.muda_cor), entries));
			spnFaturaParcial.setAdapter(new VSpinnerAdapterLines(getString(R.string.fat_parcial), entries));
			spnSaldo.setAdapter(new VSpinnerAdapterLines(getString(R.string.aceita_saldo), entries));
	
			// Configura a data máxima de embarque
			btDtEmbarque.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The mode is set before the picker is shown, so the date it returns goes to
					// the shipping date.
					cdDialogData = DLG_MODO_DT_EMBARQUE;
					// If the parameter is missing, the month limit passed to the picker stays at
					// 0.
					ItemGeral parametro = callback.getCommonDao().listarItemParametro("TBPAREMP", "MMLIMEMB");
					int meses = 0;
					if (parametro != null)
						meses = parametro.getValorElemento();
					VDatePickerDialog picker = new VDatePickerDialog();
					// The picker opens on the current shipping date, or on today when none is set.
					Calendar hoje = new GregorianCalendar();
					if (dtEmbarque != null)
						hoje.setTime(dtEmbarque);
					
					int dia = hoje.get(Calendar.DAY_OF_MONTH);
					int mes = hoje.get(Calendar.MONTH);
					int ano = hoje.get(Calendar.YEAR);
					Bundle params = new Bundle();
					params.putInt("dia", dia);
					params.putInt("mes", mes);
					params.putInt("ano", ano);
					params.putInt("maximoMeses", meses);
		
					picker.setArguments(params);
					picker.show(getChildFragmentManager(), DLG_DT_EMBARQUE);
				}
			});
	
			// Configura a data limite
			btLimite.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// The limit picker starts on the shipping date or on today, and it receives
					// the shipping date, which may be null, as its minimum.
					cdDialogData = DLG_MODO_DT_LIMITE;
					// sugere a data do embarque, se existir
				    VDatePickerDialog picker = new VDatePickerDialog();
					Calendar hoje = new GregorianCalendar();
					if (dtEmbarque != null)
						hoje.setTime(dtEmbarque);
					
					int dia = hoje.get(Calendar.DAY_OF_MONTH);
					int mes = hoje.get(Calendar.MONTH);
					int ano = hoje.get(Calendar.YEAR);
					
					Bundle params = new Bundle();
					params.putInt("dia", dia);
					params.putInt("mes", mes);
					params.putInt("ano", ano);
					params.putSerializable("data_minima", dtEmbarque);
					
					picker.setArguments(params);
					picker.show(getChildFragmentManager(), DLG_DT_LIMITE);
				}
			});
		}
		
		return view;
	}

	/**
	 * Selects the first adapter item whose code matches. An unknown code, or a spinner with no
	 * adapter, leaves the selection as it is.
	 */
	public void setFeirinha(int codigo) {
		if (spnFeirinha != null && spnFeirinha.getAdapter() != null) {
			@SuppressWarnings("unchecked")
			ArrayAdapter<TabelaPreco> adapter = (ArrayAdapter<TabelaPreco>) spnFeirinha.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				TabelaPreco tabela = adapter.getItem(i);
				if (tabela != null) {
					if (tabela.getCodigo() == codigo) {
						spnFeirinha.setSelection(i);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void controlaBloqueioDeInterface() {
		super.controlaBloqueioDeInterface();
		// The question, freight, table and limit controls follow the same inEditavel flag the
		// parent applies to its own controls, and controlaBloqueioParcelamento runs after them.
		spnMudaCor.setEnabled(inEditavel);
		spnFaturaParcial.setEnabled(inEditavel);
		spnSaldo.setEnabled(inEditavel);
		btLimite.setEnabled(inEditavel);
		spnFrete.setEnabled(inEditavel);
		spnFeirinha.setEnabled(inEditavel);
		controlaBloqueioParcelamento();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Here the limit date is stored as a serializable Date, while saveState stores it as
		// milliseconds.
		outState.putSerializable(DT_LIMITE, dtLimite);
		outState.putInt(DLG_MODO, cdDialogData);
		outState.putInt(CD_FEIRINHA, cdFeirinha);
	}
	
	public Date getDtLimite() {
		return dtLimite;
	}
	
	public String getDsBonif() {
		return edtDsBonificacao.getText().toString();
	}

	public void setDsBonif(String obs) {
		if (edtDsBonificacao != null)
			edtDsBonificacao.setText(obs);
	}

	public int getCdFrete() {
		if (spnFrete != null) {
			// Parses the selected item's element code as a decimal integer, so a code that is not
			// one throws NumberFormatException. The method returns 0 only when the spinner is not
			// bound.
			ItemGeral frete = (ItemGeral) spnFrete.getSelectedItem();
			return Integer.parseInt(frete.getCodigoElemento());
		}
		return 0;
	}
	
	public int getCdTabelaFeirinha() {
		// Position 0 is the blank entry, so it gives 0, and so does no selection at position -1.
		if (spnFeirinha != null && spnFeirinha.getSelectedItemPosition() > 0) {
			TabelaPreco tabela = (TabelaPreco) spnFeirinha.getSelectedItem();
			return tabela.getCodigo();
		}
		return 0;
	}
	
	public void setOpcionais(String opcionais) {
		if (opcionais == null)
			opcionais = "";

		// The denied text is checked first and blocks the affirmative match, so a text holding
		// both sets position 2. A question with neither text keeps its current position.
		boolean momo_m = opcionais.contains(getString(R.string.opc_muda_cor_negado));
		boolean momo_a = !momo_m && opcionais.contains(getString(R.string.opc_muda_cor));

		boolean fapa_m = opcionais.contains(getString(R.string.opc_fat_parc_negado));
		boolean fapa_a = !fapa_m && opcionais.contains(getString(R.string.opc_fat_parc));

		boolean acsl_m = opcionais.contains(getString(R.string.opc_ac_saldo_negado));
		boolean acsl_a = !acsl_m && opcionais.contains(getString(R.string.opc_ac_saldo));

		if (momo_m)
			spnMudaCor.setSelection(2);
		else if (momo_a)
			spnMudaCor.setSelection(1);

		if (fapa_m)
			spnFaturaParcial.setSelection(2);
		else if (fapa_a)
			spnFaturaParcial.setSelection(1);

		if (acsl_m)
			spnSaldo.setSelection(2);
		else if (acsl_a)
			spnSaldo.setSelection(1);
	}

	public void setCdFrete(int codigo) {
		if (spnFrete != null && spnFrete.getAdapter() != null) {
			@SuppressWarnings("unchecked")
			ArrayAdapter<ItemGeral> adapter = (ArrayAdapter<ItemGeral>) spnFrete.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				ItemGeral frete = adapter.getItem(i);
				if (frete != null) {
					// Codes are compared after parsing, so an element code of "05" matches 5.
					if (Integer.parseInt(frete.getCodigoElemento()) == codigo) {
						spnFrete.setSelection(i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Same matching as setFeirinha: the first matching code is selected and an unknown code
	 * changes nothing.
	 */
	public void setTabelaFeirinha(int codigo) {
		if (spnFeirinha != null && spnFeirinha.getAdapter() != null) {
			@SuppressWarnings("unchecked")
			ArrayAdapter<TabelaPreco> adapter = (ArrayAdapter<TabelaPreco>) spnFeirinha.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				TabelaPreco tabela = adapter.getItem(i);
				if (tabela != null) {
					if (tabela.getCodigo() == codigo) {
						spnFeirinha.setSelection(i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Verifica se todas as questões (opções) foram respondidas
	 * @return q mensagem de erro caso alguma questão não foi respondida.
	 * A questão não respondida terá o seu spinner limpo (posição 0).
	 * Se todos foram respondidos corretamente, a mensagem estará vazia.
	 */
	public String validarOpcoesObrigatorias() {
		StringBuilder msg = new StringBuilder();
		String observacoes = callback.getObsPedido();
		boolean negado_moCor = observacoes.contains(getString(R.string.opc_muda_cor_negado));
		boolean temMudaCor = observacoes.contains(getString(R.string.opc_muda_cor));
		boolean moCorOk = temMudaCor && !observacoes.contains(getString(R.string.opc_muda_cor_negado));
		boolean negado_ftParc = observacoes.contains(getString(R.string.opc_fat_parc_negado));
		boolean temFatParcial = observacoes.contains(getString(R.string.opc_fat_parc));
		boolean ftParcOk = temFatParcial && !observacoes.contains(getString(R.string.opc_fat_parc_negado));
		boolean negado_Saldo = observacoes.contains(getString(R.string.opc_ac_saldo_negado));
		boolean temAcSaldo = observacoes.contains(getString(R.string.opc_ac_saldo));
		boolean acSaldoOk = temAcSaldo && !observacoes.contains(getString(R.string.opc_ac_saldo_negado));
		
		// A question counts as answered only when its spinner is off position 0 and the
		// observation holds either its denied text, or its affirmative text without the denied
		// one. Otherwise its spinner is reset to 0 and its message is added.
		if (spnMudaCor.getSelectedItemPosition() == 0 || (!moCorOk && !negado_moCor)) {
			msg.append(getString(R.string.selecione_mudar_cor));
			spnMudaCor.setSelection(0);
		}
		if (spnFaturaParcial.getSelectedItemPosition() == 0 || (!ftParcOk && !negado_ftParc)) {
			// Messages are joined with line breaks, so an empty result means every question
			// passed.
			if (msg.length() > 0)
				msg.append("\n");
			msg.append(getString(R.string.selecione_fat_parcial));
			spnFaturaParcial.setSelection(0);
		}
		if (spnSaldo.getSelectedItemPosition() == 0 || (!acSaldoOk && !negado_Saldo) ) {
			if (msg.length() > 0)
				msg.append("\n");
			msg.append(getString(R.string.selecione_saldo));
			spnSaldo.setSelection(0);
		}
		
		return msg.toString();
	}
	
	/**
	 * Prepara a observação do pedido, gerando as observações automaticamente
	 * a partir das questões da plasvale.
	 */
	private void preparaOpcoesPlasvale() {
		StringBuilder msg = new StringBuilder();
		int posicao;
		boolean negado_moCor = false;
		boolean negado_ftParc = false;
		boolean moCorOk = false;
		boolean ftParcOk = false;
		String append;
		// Answers are joined in a fixed order: colour, partial billing, then balance. The flags
		// record whether an earlier answer was written, so a comma goes only between answers.
		posicao = spnMudaCor.getSelectedItemPosition();
		if (posicao != 0) {
			switch (posicao) {
			case 1: // afirmativo
				msg.append(getString(R.string.opc_muda_cor));
				moCorOk = true;
				break;
			case 2: // negativo
				msg.append(getString(R.string.opc_muda_cor_negado));
				negado_moCor = true;
				break;
			}
		}
		posicao = spnFaturaParcial.getSelectedItemPosition();
		append = (moCorOk || negado_moCor) ? "," : "";
		if (posicao != 0) {
			switch (posicao) {
			case 1: // afirmativo
				msg.append(append);
				msg.append(getString(R.string.opc_fat_parc));
				ftParcOk = true;
				break;
			case 2: // negativo
				msg.append(append);
				msg.append(getString(R.string.opc_fat_parc_negado));
				negado_ftParc = true;
				break;
			}
		}
		posicao = spnSaldo.getSelectedItemPosition();
		append = (moCorOk || negado_moCor || ftParcOk || negado_ftParc) ? ",": "";
		if (posicao != 0) {
			switch (posicao) {
			case 1: // afirmativo
				msg.append(append);
				// A balance answer closes the list with a period and a line break. With no balance
				// answer, the terminator is added only if an earlier answer was written, so three
				// unanswered questions add nothing.
				msg.append(getString(R.string.opc_ac_saldo)).append(".\n");
				break;
			case 2: // negativo
				msg.append(append);
				msg.append(getString(R.string.opc_ac_saldo_negado)).append(".\n");
				break;
			}
		} else {
			if (moCorOk || negado_moCor || ftParcOk || negado_ftParc)
				msg.append(".\n");
		}
		// atualiza a observação
		String obs = callback.getObsPedido();
		if (obs != null) {
			String obsLimpa = callback.limpaObservacoes(obs);
			msg.append(obsLimpa);
			// não deixa ultrapassar o limite de caracteres
			if (msg.length() >= 300)
				obs = msg.toString().substring(0, 300);
			else 
				obs = msg.toString();
			callback.setObsPedido(obs);
		} else {
			callback.setObsPedido(msg.toString());
		}
	}
	
	public void setDtLimite(Date data) {
		// A date earlier than the shipping date is rejected with a toast and the previous limit is
		// kept; an equal date is accepted. Null clears the limit and shows the empty-date text.
		if (data != null) {
			// Verifica se a data limite está após a data de embarque
			if (dtEmbarque != null && data.compareTo(dtEmbarque) < 0) {
				Toast.makeText(getContext(), getString(R.string.data_limite_menor_que_embarque), Toast.LENGTH_LONG).show();
			} else {
				dtLimite = data;
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", LOCALE);
				tvDtLimite.setText(sdf.format(data));
			}
		} else {
			dtLimite = null;
			tvDtLimite.setText(getString(R.string.data_vazia));
		}
	}
	
	@Override
	public void limparData() {
		// Clears whichever date the last opened picker targets; when the mode is -1, nothing
		// changes.
		if (cdDialogData == DLG_MODO_DT_EMBARQUE)
			setDtEmbarque(null);
		else if (cdDialogData == DLG_MODO_DT_LIMITE)
			setDtLimite(null);
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		Calendar calendar = new GregorianCalendar();
		// The time of day is cleared, so the compareTo checks against the other date depend only
		// on the day.
		calendar.set(year, month, dayOfMonth, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		// A shipping date is rejected only when a limit exists and falls before it, which keeps
		// the limit from being earlier than shipping. An accepted date is also passed to the
		// callback.
		if (cdDialogData == DLG_MODO_DT_EMBARQUE) {
			Date data = calendar.getTime();
			if (dtLimite == null) {
				setDtEmbarque(data);
				callback.setDtEmbarque(dtEmbarque);
			} else if (data != null && dtLimite.compareTo(data) < 0) {
				Toast.makeText(
						getContext(),
						getString(R.string.data_limite_menor_que_embarque),
						Toast.LENGTH_LONG).show();
			} else {
				setDtEmbarque(data);
				callback.setDtEmbarque(dtEmbarque);
			}
		} else if (cdDialogData == DLG_MODO_DT_LIMITE){
			// This local variable hides the field of the same name; setDtLimite does the check and
			// sets the field.
			Date dtLimite = calendar.getTime();
			setDtLimite(dtLimite);
		}
	}
	
	@Override
	protected Bundle saveState() {
		Bundle out = super.saveState();
		out.putInt(CD_DIALOG, cdDialogData);
		out.putInt(FEIRINHA, cdFeirinha);
		// A missing limit is stored as -1, and restoreState turns any value that is not above zero
		// back into null.
		if (dtLimite != null)
			out.putLong(LIMITE, dtLimite.getTime());
		else
			out.putLong(LIMITE, -1);
		return out;
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		// If the key is absent, Bundle.getLong returns 0, which also restores the limit as null.
		long ms = savedInstanceState.getLong(LIMITE);
		if (ms > 0)
			dtLimite = new Date(ms);
		else
			dtLimite = null;
		
		cdDialogData = savedInstanceState.getInt(CD_DIALOG);
		cdFeirinha = savedInstanceState.getInt(FEIRINHA);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.fragment_add_pedido_principal_pla;
	}
}
