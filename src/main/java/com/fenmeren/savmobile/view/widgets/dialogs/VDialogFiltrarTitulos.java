/*
 * A filter dialog for titles: it shows a status spinner, client code, razão and duplicata fields,
 * a start and end date, and a choice of which date to filter by, and reports each change to an
 * OnFilterListener. The listener comes from the host activity in onAttach or, failing that, from
 * the parent fragment in onCreateDialog. Text changes are delayed through a main-looper Handler:
 * each change drops the callbacks posted with that EditText as token and posts a new one DELAY ms
 * later. Initial values come from the arguments only on first creation, and the spinner listener
 * is attached once the dialog is shown.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.TituloSituacoes;
import com.fenmeren.savmobile.view.widgets.components.Mask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VDialogFiltrarTitulos extends VDialog {

	/**
	 * Keys of the argument Bundle that seeds the fields when the dialog is first created.
	 */
	public static final String CD_SITUACAO = "cd_situacao";
	public static final String DT_INICIO = "dt_inicio";
	public static final String DT_FINAL = "dt_final";
	public static final String DS_RAZAO = "ds_razao";
	public static final String CD_CLIENTE = "cd_cliente";
	public static final String TP_FILTRO = "tipo_filtro";
	public static final String CD_DUPLICATA = "cd_duplicata";

	private OnFilterListener onFilterListener;

	/**
	 * Last status code, read from CD_SITUACAO and then replaced by each spinner selection.
	 */
	private int cdSituacao;

	private Handler handler;
	/**
	 * Shared by every field and overwritten on each post; cancelling works through the EditText
	 * token passed to postAtTime, not through this reference.
	 */
	private Runnable workRunnable;
	private final long DELAY = 300;

	/**
	 * Mask pattern of ten characters, which is why the date fields try to parse only when the text
	 * reaches length 10.
	 */
	private final String DATE_PATTERN = "##/##/####";
	private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// With strict parsing a day that does not exist, such as 31 in February, raises
		// ParseException instead of rolling into the next month.
		SDF.setLenient(false);

		Fragment fragment = getParentFragment();
		// Only consulted when onAttach found no listener on the activity; a parent fragment
		// without the interface ends creation with ClassCastException.
		if (onFilterListener == null) {
			if (fragment instanceof VDialogFiltrarTitulos.OnFilterListener) {
				onFilterListener = (OnFilterListener) fragment;
			} else {
				throw new ClassCastException("É necessário implementar a interface " +
						"VDialogFiltrarTitulos.OnFilterListener");
			}
		}

		handler = new Handler(Looper.getMainLooper());

		Context context = getContext();

		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_filter_titulos, null, false);

		Bundle args = getArguments();

		EditText edtCodigo = v.findViewById(R.id.edt_codigo);
		EditText edtRazao = v.findViewById(R.id.edt_razao);
		EditText edtDuplicata = v.findViewById(R.id.edt_duplicata);
		EditText edtDtInicio = v.findViewById(R.id.edt_dt_inicio);
		EditText edtDtFinal = v.findViewById(R.id.edt_dt_final);
		Spinner spnSituacao = v.findViewById(R.id.spn_situacao);
		RadioGroup rgFiltrarData = v.findViewById(R.id.rg_filtrar_data);
		RadioButton rbVencimento = v.findViewById(R.id.rb_vencimento);
		RadioButton rbEmissao = v.findViewById(R.id.rb_emissao);
		RadioButton rbPagamento = v.findViewById(R.id.rb_pagamento);

		registerToCloseKeyboard(edtCodigo);
		registerToCloseKeyboard(edtRazao);
		registerToCloseKeyboard(edtDuplicata);
		registerToCloseKeyboard(edtDtInicio);
		registerToCloseKeyboard(edtDtFinal);

		// Watchers are registered before the arguments fill the fields below, so the restored text
		// and radio choice are also reported to the listener, the text ones after the usual delay.
		prepararRadioGroup(rgFiltrarData);
		prepareEdtDuplicata(edtDuplicata);
		prepareEdtRazao(edtRazao);
		prepareEdtCodigo(edtCodigo);
		prepararEdtDtFinal(edtDtFinal);
		prepararEdtDtInicio(edtDtInicio);
		prepararSpinner(spnSituacao);

		builder.setView(v);
		builder.setPositiveButton(R.string.fechar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideKey();
			}
		});

		// Skipped on recreation, where the views restore their own state.
		if (savedInstanceState == null && args != null) {

			cdSituacao = args.getInt(CD_SITUACAO);

			int tipoFiltro = args.getInt(TP_FILTRO, -1);
			String razao = args.getString(DS_RAZAO);
			String cdCliente = args.getString(CD_CLIENTE);
			String cdDuplicata = args.getString(CD_DUPLICATA);

			// No break, so if several items share the code the last one stays selected; a code
			// that matches nothing leaves the spinner on its first item.
			for (int i = 0; i < spnSituacao.getAdapter().getCount(); i++) {
				TituloSituacoes item = (TituloSituacoes) spnSituacao.getAdapter().getItem(i);
				if (item.getSituacao() == cdSituacao) {
					spnSituacao.setSelection(i);
				}
			}

			long timeDtInicio = args.getLong(DT_INICIO);
			// -1 is the value that marks "no date"; any other value is taken as epoch
			// milliseconds.
			Date dtInicio = timeDtInicio != -1 ? new Date(timeDtInicio) : null;
			long timeDtFinal = args.getLong(DT_FINAL);
			Date dtFinal = timeDtFinal != -1 ? new Date(timeDtFinal) : null;

			if (razao != null) {
				edtRazao.setText(razao);
			}
			if (cdCliente != null) {
				edtCodigo.setText(cdCliente);
			}
			if (cdDuplicata != null) {
				edtDuplicata.setText(cdDuplicata);
			}
			if (dtInicio != null) {
				edtDtInicio.setText(SDF.format(dtInicio));
			}
			if (dtFinal != null) {
				edtDtFinal.setText(SDF.format(dtFinal));
			}

			// Any other value, including the -1 default for a missing key, leaves every radio
			// button unchecked.
			switch (tipoFiltro) {
				case OnFilterListener.FILTRAR_EMISSAO:
					rbEmissao.setChecked(true);
					break;
				case OnFilterListener.FILTRAR_VENCIMENTO:
					rbVencimento.setChecked(true);
					break;
				case OnFilterListener.FILTRAR_PAGAMENTO:
					rbPagamento.setChecked(true);
					break;
			}

		}

		AlertDialog dialog = builder.create();
		// Registered on show, after the setSelection above has run, and it writes cdSituacao
		// before passing it to filterSituacao.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				spnSituacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
											   long id) {
						TituloSituacoes situacao =
								(TituloSituacoes) spnSituacao.getAdapter().getItem(position);

						// The item is cast from the adapter built in prepararSpinner, which holds
						// TituloSituacoes values.
						if (situacao != null) {
							VDialogFiltrarTitulos.this.cdSituacao = situacao.getSituacao();
							onFilterListener.filterSituacao(VDialogFiltrarTitulos.this.cdSituacao);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

			}
		});

		return dialog;
	}

	/**
	 * Maps the checked radio id onto the FILTRAR_* code sent to setTipoFiltro; an id outside the
	 * three buttons sends nothing.
	 */
	private void prepararRadioGroup(RadioGroup radioGroup) {

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_vencimento:
						onFilterListener.setTipoFiltro(OnFilterListener.FILTRAR_VENCIMENTO);
						break;
					case R.id.rb_emissao:
						onFilterListener.setTipoFiltro(OnFilterListener.FILTRAR_EMISSAO);
						break;
					case R.id.rb_pagamento:
						onFilterListener.setTipoFiltro(OnFilterListener.FILTRAR_PAGAMENTO);
						break;
				}
			}
		});

	}

	/**
	 * Runs as the extra action of the date mask, so it sees the masked text, e.g. "12/05/20" with
	 * 8 characters.
	 */
	private void prepararEdtDtInicio(EditText editText) {
		Mask.MaskExtraAction action = new Mask.MaskExtraAction() {
			@Override
			public void execute(EditText editText) {

				String dtInicioStr = editText.getText().toString();

				// Caso o tamanho não tenha a quantidade mínima de caracteres, então não é uma data
				// tentará novamente mais adiante
				if (dtInicioStr.length() < 10) {
					editText.setError(null);
					// Each field has its own pending callback, so an edit cancels only what that
					// field still had waiting. Each keystroke restarts the 300 ms wait, and only
					// the field's last value is reported.
					handler.removeCallbacksAndMessages(editText);
					workRunnable = new Runnable() {
						@Override
						public void run() {
							onFilterListener.filterDataInicio(null);
						}
					};
					handler.postAtTime(workRunnable, editText, SystemClock.uptimeMillis() + DELAY);
					return;
				}

				try {
					// The parsed Date is captured as final so the delayed runnable reports the
					// value from this keystroke.
					final Date dtInicio = SDF.parse(dtInicioStr);

					editText.setError(null);
					handler.removeCallbacksAndMessages(editText);
					workRunnable = new Runnable() {
						@Override
						public void run() {
							onFilterListener.filterDataInicio(dtInicio);
						}
					};
					handler.postAtTime(workRunnable, editText, SystemClock.uptimeMillis() + DELAY);
				} catch (ParseException pe) {
					// An invalid complete date shows the error and reports null at once, without
					// the delay.
					editText.setError(getString(R.string.data_invalida));
					onFilterListener.filterDataInicio(null);
				}
			}
		};
		editText.addTextChangedListener(Mask.insert("#", DATE_PATTERN, editText, action));
	}

	/**
	 * Same flow as the start date field, but reports through filterDataFinal.
	 */
	private void prepararEdtDtFinal(EditText editText) {
		Mask.MaskExtraAction action = new Mask.MaskExtraAction() {
			@Override
			public void execute(EditText editText) {

				String dtFinalStr = editText.getText().toString();

				// Caso o tamanho não tenha a quantidade mínima de caracteres, então não é uma data
				// tentará novamente mais adiante
				if (dtFinalStr.length() < 10) {
					editText.setError(null);
					handler.removeCallbacksAndMessages(editText);
					workRunnable = new Runnable() {
						@Override
						public void run() {
							onFilterListener.filterDataFinal(null);
						}
					};
					handler.postAtTime(workRunnable, editText, SystemClock.uptimeMillis() + DELAY);
					return;
				}

				try {
					final Date dtFinal = SDF.parse(dtFinalStr);

					editText.setError(null);
					handler.removeCallbacksAndMessages(editText);
					workRunnable = new Runnable() {
						@Override
						public void run() {
							onFilterListener.filterDataFinal(dtFinal);
						}
					};
					handler.postAtTime(workRunnable, editText, SystemClock.uptimeMillis() + DELAY);
				} catch (ParseException pe) {
					editText.setError(getString(R.string.data_invalida));
					onFilterListener.filterDataFinal(null);
				}
			}
		};
		editText.addTextChangedListener(Mask.insert("#", DATE_PATTERN, editText, action));
	}

	private void prepararSpinner(Spinner spinner) {
		// The adapter lists the items returned by listaSituacoes; onCreateDialog casts them back
		// to TituloSituacoes when restoring and when handling selections.
		TituloSituacoes tituloSituacoes = new TituloSituacoes(1);
		ArrayAdapter adapter = new ArrayAdapter<>(
				spinner.getContext(),
				android.R.layout.simple_spinner_item,
				tituloSituacoes.listaSituacoes());
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Each keystroke restarts the 300 ms wait for this field only, and the value sent is
	 * upper-cased.
	 */
	private void prepareEdtRazao(final EditText edtRazao) {

		edtRazao.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				handler.removeCallbacksAndMessages(edtRazao);
				workRunnable = new Runnable() {
					@Override
					public void run() {
						// Reads the Editable when the runnable fires, so it reports the text as it
						// is then, not as it was when posted.
						onFilterListener.filterRazao(s.toString().toUpperCase());
					}
				};
				handler.postAtTime(workRunnable, edtRazao, SystemClock.uptimeMillis() + DELAY);
			}
		});

	}

	/**
	 * Same delayed flow as the razão field, reported through filterCodigo.
	 */
	private void prepareEdtCodigo(final EditText edtCodigo) {

		edtCodigo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				handler.removeCallbacksAndMessages(edtCodigo);
				workRunnable = new Runnable() {
					@Override
					public void run() {
						onFilterListener.filterCodigo(s.toString().toUpperCase());
					}
				};
				handler.postAtTime(workRunnable, edtCodigo, SystemClock.uptimeMillis() + DELAY);
			}
		});

	}

	/**
	 * Same delayed flow as the razão field, reported through filterDuplicata; an empty field sends
	 * an empty string.
	 */
	private void prepareEdtDuplicata(final EditText edtDuplicata) {

		edtDuplicata.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				handler.removeCallbacksAndMessages(edtDuplicata);
				workRunnable = new Runnable() {
					@Override
					public void run() {
						onFilterListener.filterDuplicata(s.toString().toUpperCase());
					}
				};
				handler.postAtTime(workRunnable, edtDuplicata, SystemClock.uptimeMillis() + DELAY);
			}
		});

	}

	@Override
	protected boolean shouldOpenKeyboard() {
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFilterListener) {
			onFilterListener = (OnFilterListener) context;
		}
	}

	/**
	 * Receives every filter change; the FILTRAR_* codes are the values sent to setTipoFiltro and
	 * read back from TP_FILTRO.
	 */
	public interface OnFilterListener {
		int FILTRAR_EMISSAO = 0;
		int FILTRAR_VENCIMENTO = 1;
		int FILTRAR_PAGAMENTO = 2;

		void filterDuplicata(String cdDuplicata);

		void filterSituacao(int situacao);

		/**
		 * Receives null when the field is incomplete or invalid, which clears that bound.
		 */
		void filterDataInicio(Date dtInicio);

		void filterDataFinal(Date dtFinal);

		void filterRazao(String razao);

		void filterCodigo(String codigo);

		void setTipoFiltro(int tipoFiltro);
	}

}
