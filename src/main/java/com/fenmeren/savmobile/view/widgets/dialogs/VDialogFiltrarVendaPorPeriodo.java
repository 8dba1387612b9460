/*
 * Shows a filter dialog for sales by period: two month spinners, a code-or-description text field
 * with a switch that picks the sort order, and radio buttons that pick product or category lookup.
 * Each control change is debounced on a main-thread Handler for DELAY ms, using the control as the
 * message token, and then reaches the OnFilterListener. The listener is the attached Context or,
 * failing that, the parent fragment. Current choices are mirrored into fields so
 * onSaveInstanceState can save them. onCreateDialog restores them from the arguments bundle and
 * then from saved state, with saved state applied last.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.ConfigGeral;

public class VDialogFiltrarVendaPorPeriodo extends VDialog {

    //Constantes
    public static final String MES_INICIO            = "mes_inicio";
    /**
     * These keys, with MES_INICIO, name the same values in both the arguments bundle read in
     * onCreateDialog and the saved state bundle.
     */
    public static final String MES_FINAL             = "mes_final";
    public static final String DESCRICAO_CODIGO_PRODUTO = "descricao_codigo_produto";
    public static final String TIPO_CONSULTA         = "tipo_consulta";
    /**
     * Debounce window in milliseconds: a posted listener call runs DELAY ms after the last change
     * of its control, and a newer change within that window replaces it.
     */
    public static final long   DELAY                 = 300;

    //Interface pública
    public interface OnFilterListener {
        //Tipos da consulta
        int FILTRAR_PRODUTO           = 0;
        /**
         * FILTRAR_* values are stored in tipoConsulta and passed to setTipoConsulta; ORDEM_*
         * values are only passed to setOrdem.
         */
        int FILTRAR_CATEGORIA         = 1;
        //Tipos de ordenação
        int ORDEM_CODIGO              = 0;
        int ORDEM_DESCRICAO           = 1;
        /**
         * Receives the spinner positions as they stand, not month numbers derived from them.
         */
        void filtrarPeriodo(int mesInicio, int mesFinal);
        void filtrarCodigoDescricao(String valorPesquisa);
        void setTipoConsulta(int tipo);
        void setOrdem(int ordem);
    }

    private Spinner                 spnMesInicio, spnMesFinal;
    private EditText                edtDescricaoCodigoProduto;
    private TextInputLayout         tilConjunto;

    private OnFilterListener onFilterListener;
    private Handler handler; //Responsável pelo delay das chamadas ao listener
    /**
     * Holds only the most recently built runnable; each post keeps its own instance, so
     * overwriting this field does not affect calls already queued.
     */
    private Runnable workRunnable;

    private SharedPreferences sharedPrefs;
    /**
     * Read from the launching Intent's "empresa" extra, defaulting to 0, and used to key the
     * switch preference per company.
     */
    private int cdEmpresa;

    //Flags de ordenação e filtragem
    private int mesInicioValor;
    /**
     * Mirrors of the current control values, kept only so onSaveInstanceState can write them;
     * tipoConsulta starts at 0, which is FILTRAR_PRODUTO.
     */
    private int mesFinalValor;
    private String descricaoCodigoProduto;
    private int tipoConsulta;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Fragment parent = getParentFragment();
        // onAttach runs before this and may already have set the listener from the Context; only
        // when it did not is the parent fragment tried, and the dialog fails with
        // ClassCastException if neither implements OnFilterListener.
        if(onFilterListener == null) {
            if(parent instanceof OnFilterListener)
                onFilterListener = (OnFilterListener) parent;
            else
                throw new ClassCastException("É necessário implementar a interface VDialogFiltrarVendaPorPeriodo.OnFilterListener");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_filter_venda_por_periodo, null, false);

        cdEmpresa    = requireActivity().getIntent().getIntExtra("empresa", 0);
        sharedPrefs  = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Bound to the main looper so the debounced runnables touch the listener and views on the
        // UI thread.
        handler      = new Handler(Looper.getMainLooper());

        edtDescricaoCodigoProduto      = view.findViewById(R.id.edt_filtro_conjunto);

        spnMesInicio  =   view.findViewById(R.id.spn_mes_inicio);
        spnMesFinal   =   view.findViewById(R.id.spn_mes_final);
        tilConjunto   =   view.findViewById(R.id.tl_codigo);
        SwitchCompat sc_numerico = view.findViewById(R.id.sc_numerico);

        RadioGroup rg_tipoConsulta = view.findViewById(R.id.rg_tipo_consulta);
        RadioButton rb_categoria = view.findViewById(R.id.rb_categoria);
        RadioButton rb_produto = view.findViewById(R.id.rb_produto);

        // Arguments act as the initial state supplied by whoever created the dialog; they are read
        // after the views and listeners below are set up.
        Bundle savedState = this.getArguments();

        // The listener is attached before setChecked, so if the stored preference differs from the
        // switch's current state, the listener runs and posts the matching sort order.
        if (sc_numerico != null) {
            boolean swPrefsCodigo = sharedPrefs.getBoolean(ConfigGeral.configuracaoEdtNumerico(cdEmpresa), false);
            preparaSwNumerico(sc_numerico);
            sc_numerico.setChecked(swPrefsCodigo);
        }

        registerToCloseKeyboard(edtDescricaoCodigoProduto);

        preparaEdtDescricaoCodigo(edtDescricaoCodigoProduto);
        preparaRadioGroup(rg_tipoConsulta);
        preparaSpinnerMesInicio();
        preparaSpinnerMesFinal();

        builder.setPositiveButton(R.string.fechar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKey();
            }
        });



        builder.setView(view);

        // Setting values here happens after the listeners are registered, so restoring text,
        // spinners or radio buttons also feeds the debounced listener calls.
        if (savedState != null) {
            edtDescricaoCodigoProduto.setText(savedState.getString(DESCRICAO_CODIGO_PRODUTO));
            spnMesInicio.setSelection(savedState.getInt(MES_INICIO));
            spnMesFinal.setSelection(savedState.getInt(MES_FINAL));
            int tipoConsultaArguments = savedState.getInt(TIPO_CONSULTA);
            switch(tipoConsultaArguments) {
                case OnFilterListener.FILTRAR_PRODUTO:
                    rb_produto.setChecked(true);
                    break;
                case OnFilterListener.FILTRAR_CATEGORIA:
                    rb_categoria.setChecked(true);
                    break;
            }
        }

        // Applied after the arguments, so on recreation the saved values override the initial
        // ones.
        if (savedInstanceState != null) {
            edtDescricaoCodigoProduto.setText(savedInstanceState.getString(DESCRICAO_CODIGO_PRODUTO));
            spnMesInicio.setSelection(savedInstanceState.getInt(MES_INICIO));
            spnMesFinal.setSelection(savedInstanceState.getInt(MES_FINAL));
            int tipoConsultaSaveInstance = savedInstanceState.getInt(TIPO_CONSULTA);
            switch(tipoConsultaSaveInstance) {
                case OnFilterListener.FILTRAR_PRODUTO:
                    rb_produto.setChecked(true);
                    break;
                case OnFilterListener.FILTRAR_CATEGORIA:
                    rb_categoria.setChecked(true);
                    break;
            }
        }

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Spinner positions and tipoConsulta are saved as plain ints, matching the getInt reads in
        // onCreateDialog.
        outState.putInt(MES_INICIO, mesInicioValor);
        outState.putInt(MES_FINAL, mesFinalValor);
        outState.putString(DESCRICAO_CODIGO_PRODUTO, descricaoCodigoProduto);
        outState.putInt(TIPO_CONSULTA, tipoConsulta);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A Context that does not implement OnFilterListener is not an error here; onCreateDialog
        // then looks at the parent fragment.
        if(context instanceof OnFilterListener)
            onFilterListener = (OnFilterListener) context;
    }

    private void preparaSwNumerico(SwitchCompat sw) {
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean(ConfigGeral.configuracaoEdtNumerico(cdEmpresa), isChecked);
                editor.apply();
                // Checked means text input with the description hint and ORDEM_DESCRICAO;
                // unchecked means numeric input with the code hint and ORDEM_CODIGO.
                if (isChecked) {
                    tilConjunto.setHint(getString(R.string.ordenar_por_descricao));
                    edtDescricaoCodigoProduto.setInputType(InputType.TYPE_CLASS_TEXT);

                } else {
                    tilConjunto.setHint(getString(R.string.ordenar_por_codigo));
                    edtDescricaoCodigoProduto.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                // Changing the input type can reset the cursor, so it is moved back to the end of
                // the current text.
                edtDescricaoCodigoProduto.setSelection(edtDescricaoCodigoProduto.getText().length());

                // Drops a pending call of this control only.
                handler.removeCallbacksAndMessages(sw);
                workRunnable = new Runnable() {
                    @Override
                    public void run() {
                        onFilterListener.setOrdem(isChecked
                                ? OnFilterListener.ORDEM_DESCRICAO
                                : OnFilterListener.ORDEM_CODIGO);
                    }
                };

                // The preference is written at once, while the listener only hears about the new
                // order after DELAY.
                handler.postAtTime(workRunnable, sw, SystemClock.uptimeMillis() + DELAY);
            }
        });
    }

    private void preparaEdtDescricaoCodigo(final EditText descricaoCodigoEdtText) {
        descricaoCodigoEdtText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        descricaoCodigoEdtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable texto) {
                // Uses the EditText as token, so only a pending text search is cancelled, not a
                // pending period or order call.
                handler.removeCallbacksAndMessages(descricaoCodigoEdtText);

                // Mirrored in upper case for saving; the AllCaps filter already upper-cases typed
                // input.
                descricaoCodigoProduto = texto.toString().toUpperCase();

                workRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Reads the Editable when the runnable fires; any later edit would have
                        // cancelled this runnable first, so the text matches the last change.
                        onFilterListener.filtrarCodigoDescricao(texto.toString().toUpperCase());
                    }
                };

                handler.postAtTime(workRunnable, descricaoCodigoEdtText, SystemClock.uptimeMillis() + DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });
    }

    private void preparaSpinnerMesInicio() {
        spnMesInicio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The field is updated before validation, so a rejected position stays in
                // mesInicioValor until the reset to 0 comes back through this listener.
                mesInicioValor = i;
                if (validaIntervalo()) {

                    handler.removeCallbacksAndMessages(spnMesInicio);

                    workRunnable = new Runnable() {
                        @Override
                        public void run() {
                            onFilterListener.filtrarPeriodo(mesInicioValor, mesFinalValor);
                        }
                    };

                    handler.postAtTime(workRunnable, spnMesInicio, SystemClock.uptimeMillis() + DELAY);

                } else {
                    // Resetting to position 0 re-enters this listener with 0, which then passes
                    // validation against any final value of 0 or more. For example, start 5 with
                    // final 3 is rejected, and the reset posts filtrarPeriodo(0, 3).
                    spnMesInicio.setSelection(0);

                    Toast toast = Toast.makeText(getContext(), R.string.erro_periodo_ultima_compra, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    private void preparaSpinnerMesFinal() {
        spnMesFinal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mesFinalValor = i;
                if (validaIntervalo()) {
                    // The start spinner is used as the token here too, so a pending period call
                    // queued by either spinner is dropped before the new one is posted.
                    handler.removeCallbacksAndMessages(spnMesInicio);

                    workRunnable = new Runnable() {
                        @Override
                        public void run() {
                            onFilterListener.filtrarPeriodo(mesInicioValor, mesFinalValor);
                        }
                    };

                    handler.postAtTime(workRunnable, spnMesInicio, SystemClock.uptimeMillis() + DELAY);

                } else {
                    // Position 0 always passes validaIntervalo, so the reset is accepted. For
                    // example, start 5 with final 3 is rejected, and the callback for 0 posts
                    // filtrarPeriodo(5, 0).
                    spnMesFinal.setSelection(0);

                    Toast toast = Toast.makeText(getContext(), R.string.erro_periodo_ultima_compra, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void preparaRadioGroup(final RadioGroup radioGroup) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int idTipoConsulta) {
                // Only the two known radio button ids update tipoConsulta and post a call; any
                // other id is ignored.
                switch (idTipoConsulta) {
                    case R.id.rb_produto:

                        tipoConsulta = OnFilterListener.FILTRAR_PRODUTO;

                        handler.removeCallbacksAndMessages(radioGroup);

                        workRunnable = new Runnable() {
                            @Override
                            public void run() {
                                onFilterListener.setTipoConsulta(OnFilterListener.FILTRAR_PRODUTO);
                            }
                        };

                        handler.postAtTime(workRunnable, radioGroup, SystemClock.uptimeMillis() + DELAY);

                        break;
                    case R.id.rb_categoria:

                        tipoConsulta = OnFilterListener.FILTRAR_CATEGORIA;

                        handler.removeCallbacksAndMessages(radioGroup);

                        workRunnable = new Runnable() {
                            @Override
                            public void run() {
                                onFilterListener.setTipoConsulta(OnFilterListener.FILTRAR_CATEGORIA);
                            }
                        };

                        handler.postAtTime(workRunnable, radioGroup, SystemClock.uptimeMillis() + DELAY);

                        break;
                }
            }
        });
    }

    /**
     * A final position of 0 or below accepts any start; otherwise the start position must not
     * exceed the final one. For example, (2, 4) passes, (4, 4) passes and (5, 3) fails.
     */
    private boolean validaIntervalo() {
        return mesFinalValor <= 0 || mesInicioValor <= mesFinalValor;
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }
}
