/*
 * Shows a product-filter dialog whose controls report each change to the host activity through
 * FilterProdutoInterface, which onAttach requires the activity to implement. onCreateDialog
 * restores state from the saved bundle or else the arguments, inflates one of two layouts
 * depending on ocultarCalculo, and wires the controls. The layout with calculation adds a second
 * tab with price table, zona franca, UF, the simples nacional and consumidor final checkboxes, and
 * a discount field. Text, switch, discount and segment changes are debounced by 300 ms on a
 * main-thread Handler, while table, UF, zona franca and checkbox choices are reported at once. The
 * public setters fill fields that onCreateDialog reads, so they take effect only when called
 * before the dialog is created.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.view.ConfigGeral;

import java.text.DecimalFormat;
import java.util.List;

public class VDialogFiltroProduto extends VDialog {

    /**
     * Bundle key for ocultarCalculo; it is private because only the saved instance state carries
     * it, while the public keys are also read from the fragment arguments.
     */
    private static final String IN_OCULTAR_CALCULO = "ocultar_calculo";
    /**
     * Public keys shared by the arguments bundle and the saved state; TABELA and SEGMENTO hold
     * ints, FILTRO and UF hold strings.
     */
    public static final String TABELA = "tabela";
    public static final String SEGMENTO = "segmento";
    public static final String FILTRO = "filtro";
    public static final String UF = "uf";

    /**
     * Debounce window in milliseconds: each debounced action is posted to run at uptime plus this
     * value and is cancelled if the same control changes again first.
     */
    private final long DELAY = 300L;
    private SwitchCompat swNumerico;
    private TextInputLayout tilConjunto;
    private EditText edtFiltroConjunto; //-> filtro customizado (filter)
    private Spinner spnTabela;
    private Spinner spnZonaFranca;
    private EditText edtDesconto;
    private Spinner spnCdUF;
    private Spinner spnSegmentoMercado;
    private CheckBox cbSimplesNacional;
    private CheckBox cbConsumidorFinal;
    /**
     * Code of the chosen price table; -1 is the "Todas as tabelas" entry added at the top of the
     * table spinner.
     */
    private int tabelaSelecionada;
    private int cdSegmento;
    /**
     * Last filter text sent to executeFilter, compared ignoring case so an identical text is not
     * resent. It becomes null when the bundle lacks FILTRO, which the filter watcher and the
     * restore code both check.
     */
    private String filtrar = "";
    private String ufSelecionado = ""; //ultimo estado selecionado
    /**
     * Company code read from the activity intent's "empresa" extra, 0 when missing; it keys the
     * per-company preference for the numeric switch.
     */
    private int cdEmpresa;
    /**
     * Selects the layout without the calculation tab; comes from setOcultarCalculo before creation
     * or from saved state.
     */
    private boolean ocultarCalculo = false;
    /**
     * These four values arrive through the setters and are pushed into the calculation controls by
     * prepararSpinnerDescontos; onSaveInstanceState does not store them.
     */
    private int zonaFranca;
    private boolean simplesNacional;
    private boolean consumidorFinal;
    private float desconto;
    private SharedPreferences sharedPrefs;
    /**
     * Host activity assigned in onAttach; every listener reports through it, and its DAO
     * controller backs each CommonDao built here.
     */
    private FilterProdutoInterface mCallback;
    /**
     * Holds the runnable most recently built by any listener; cancellation works through the
     * per-control token passed to postAtTime, not through this field.
     */
    private Runnable workRunnable;
    /**
     * Main-looper handler created in onCreateDialog before any listener is wired, since each
     * debounced listener posts to it.
     */
    private Handler handler;

    public void setConsumidorFinal(boolean consumidorFinal) {
        this.consumidorFinal = consumidorFinal;
    }

    public void setZonaFranca(int zonaFranca) {
        this.zonaFranca = zonaFranca;
    }

    public void setSimplesNacional(boolean simplesNacional) {
        this.simplesNacional = simplesNacional;
    }

    public void setOcultarCalculo(boolean ocultarCalculo) {
        this.ocultarCalculo = ocultarCalculo;
    }

    public void setDesconto(float desconto) {
        this.desconto = desconto;
    }

    public void setTabelaSelecionada(int tabelaSelecionada) {
        this.tabelaSelecionada = tabelaSelecionada;
    }

    /**
     * Prepares only the filter controls shared by both layouts; the calculation fields stay null
     * on this path, so nothing reached from it may use them.
     */
    private void prepararViewSemCalculo(View view, int cdEmpresa) {
        prepararView(view, cdEmpresa);
    }

    /**
     * Wires the shared filter controls first, then the second tab. Spinners get their adapters and
     * listeners here, before prepararSpinnerDescontos selects the restored entries.
     */
    private void prepararViewComCalculo(View view, int cdEmpresa) {
        prepararView(view, cdEmpresa);
        CommonDao ciDao = new CommonDao(mCallback.getDaoController());
        spnTabela = (Spinner) view.findViewById(R.id.spinner_tabela);
        spnZonaFranca = (Spinner) view.findViewById(R.id.spinner_zona_franca);
        edtDesconto = (EditText) view.findViewById(R.id.calc_desconto);

        spnCdUF = (Spinner) view.findViewById(R.id.spinner_uf);
        cbSimplesNacional = (CheckBox) view.findViewById(R.id.cb_simples_nacional);
        cbConsumidorFinal = (CheckBox) view.findViewById(R.id.cb_consumidor_final);

        // setup() must run before addTab when the TabHost is found by id in a layout rather than
        // hosted by a TabActivity.
        final TabHost tabs = (TabHost) view.findViewById(R.id.tabHost);
        tabs.setup();

        TabHost.TabSpec spec = tabs.newTabSpec("tab1");
        TabHost.TabSpec spec2 = tabs.newTabSpec("tab2");

        spec.setIndicator(getResources().getString(R.string.filtrar));
        // Tab contents point at views already present in the inflated layout, so switching tabs
        // only changes which of them is visible.
        spec.setContent(R.id.tab1);

        spec2.setIndicator(getResources().getString(R.string.calular_precos));
        spec2.setContent(R.id.tab2);

        tabs.addTab(spec);
        tabs.addTab(spec2);
        final TabWidget tw = tabs.getTabWidget();
        // Tab indicator views exist only after addTab, so the themed backgrounds are applied
        // afterwards.
        changetabs(tw);

        // Builds the UF adapter and preselects ufSelecionado; the adapter must exist before
        // prepararSpinnerDescontos iterates it.
        prepararSpinnerUF(spnCdUF, ciDao);
        preparaSpinnerTabela(spnTabela, ciDao);
        prepararSpinnerZonaFranca(spnZonaFranca, ciDao);
        prepararCheckSimplesNacional(cbSimplesNacional);
        prepararCheckConsumidorFinal(cbConsumidorFinal);
        prepararEditTextDesconto(edtDesconto);

    }

    /**
     * Each view is looked up and null-checked, so a layout lacking the segment spinner, filter
     * field or switch is tolerated at this step.
     */
    private void prepararView(View view, int cdEmpresa) {
        CommonDao ciDao = new CommonDao(mCallback.getDaoController());
        // Reads the stored switch state before wiring so that setChecked below can restore it.
        boolean isNumerico = sharedPrefs.getBoolean(ConfigGeral.configuracaoEdtNumerico(cdEmpresa), false);
        spnSegmentoMercado = (Spinner) view.findViewById(R.id.spinner_segmento);
        edtFiltroConjunto = (EditText) view.findViewById(R.id.edt_filtro_conjunto);
        swNumerico = (SwitchCompat) view.findViewById(R.id.sc_numerico);
        tilConjunto = (TextInputLayout) view.findViewById(R.id.tl_codigo);
        if (spnSegmentoMercado != null) {
            preparaSpinnerSegmentos(spnSegmentoMercado, ciDao);
        }
        if (edtFiltroConjunto != null) {
            prepararFiltroConjunto(edtFiltroConjunto);
        }
        if (swNumerico != null) {
            prepararSwitchNumerico(swNumerico);
            // Runs after the listener is attached, so whenever this call changes the switch state
            // the listener fires, saving the preference again and posting setOrdem.
            swNumerico.setChecked(isNumerico);
        }
    }

    /**
     * Checked means text input with the description hint and ordem 1; unchecked means numeric
     * input with the code hint and ordem 0. The preference is saved per company immediately, but
     * setOrdem waits for the debounce.
     */
    private void prepararSwitchNumerico(SwitchCompat swNumerico) {
        swNumerico.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean marcado) {
                // apply() writes asynchronously, so toggling does not block the UI thread on disk.
                SharedPreferences.Editor edit = sharedPrefs.edit();
                edit.putBoolean(ConfigGeral.configuracaoEdtNumerico(cdEmpresa), marcado);
                edit.apply();

                if (marcado) {
                    tilConjunto.setHint(getString(R.string.ordenar_por_descricao));
                    edtFiltroConjunto.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    tilConjunto.setHint(getString(R.string.ordenar_por_codigo));
                    edtFiltroConjunto.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                // Places the cursor after the current text once the input type has changed.
                edtFiltroConjunto.setSelection(edtFiltroConjunto.getText().length());
                // Each control (switch, discount, filter text, segment) posts under its own token,
                // so a newer change cancels only the pending action of its own kind.
                handler.removeCallbacksAndMessages(swNumerico);
                workRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // marcado is final and captured, so the delayed runnable sends the value
                        // of this toggle even if the field changes later.
                        mCallback.setOrdem(marcado ? 1 : 0);
                    }
                };
                handler.postAtTime(workRunnable, swNumerico, SystemClock.uptimeMillis() + DELAY);

            }
        });
    }

    /**
     * Sends the typed discount to calculaDesc after the debounce; next or done on the keyboard
     * closes the dialog through setCloseOnSubmit.
     */
    private void prepararEditTextDesconto(final EditText editText) {
        registerToCloseKeyboard(editText);
        setCloseOnSubmit(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                handler.removeCallbacksAndMessages(editText);
                workRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // s is the live Editable, so run reads the text as it is when the timer
                        // fires, not as it was when the runnable was posted.
                        if (s.toString().length() > 0) {
                            if (!s.toString().startsWith(".")) {
                                // A comma is accepted as decimal separator: "12,5" becomes "12.5"
                                // and calculaDesc receives 12.5.
                                mCallback.calculaDesc(Float.parseFloat(s.toString().replace(",", ".")));
                            } else {
                                // A leading dot is rejected by clearing the field; clearing fires
                                // this watcher again, which later posts calculaDesc(0) once more.
                                editText.setText("");
                                mCallback.calculaDesc(0);
                            }
                        } else {
                            // An empty field resets the discount to 0.
                            mCallback.calculaDesc(0);
                        }
                    }
                };
                handler.postAtTime(workRunnable, editText, SystemClock.uptimeMillis() + DELAY);
            }
        });
    }

    private void prepararFiltroConjunto(EditText edtFiltroConjunto) {
        // AllCaps upper-cases typed, pasted and programmatically set text before the watcher sees
        // it, so filtrar holds upper-case text.
        edtFiltroConjunto.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        registerToCloseKeyboard(edtFiltroConjunto);
        setCloseOnSubmit(edtFiltroConjunto);
        edtFiltroConjunto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                handler.removeCallbacksAndMessages(edtFiltroConjunto);
                workRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Only text differing from filtrar ignoring case is sent, so restoring the
                        // previous filter with setText in onCreateDialog does not query again; the
                        // null check covers a filtrar loaded as null.
                        if (filtrar == null || !(filtrar.equalsIgnoreCase(s.toString()))) {
                            filtrar = s.toString();
                            // Sends the current segment code with the text so both filters apply
                            // together.
                            mCallback.executeFilter(filtrar, cdSegmento);
                        }
                    }
                };
                handler.postAtTime(workRunnable, edtFiltroConjunto, SystemClock.uptimeMillis() + DELAY);
            }
        });
    }

    /**
     * Loads price tables from the DAO and inserts a "Todas as tabelas" entry with code -1 at index
     * 0; a selection updates tabelaSelecionada and calls filterTabela at once, without debounce.
     */
    private void preparaSpinnerTabela(final Spinner spinner, CommonDao ciDao) {

        List<TabelaPreco> tabelaList = ciDao.listarTabelasDePreco();
        TabelaPreco t = new TabelaPreco();

        t.setCodigo(-1);
        t.setTipoMoeda(0);
        t.setTabelaDescricao("Todas as tabelas");
        // Inserting at index 0 requires the DAO to return a modifiable list.
        tabelaList.add(0, t);
        ArrayAdapter<TabelaPreco> tabelasAdapter = new ArrayAdapter<TabelaPreco>(requireActivity(), android.R.layout.simple_spinner_item, tabelaList);
        tabelasAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(tabelasAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Child 0 of the spinner is the view showing the current selection; its text is
                // forced to black, and the null check covers a spinner not yet laid out.
                TextView itemSpinner = (TextView) adapterView.getChildAt(0);
                if (itemSpinner != null) {
                    itemSpinner.setTextColor(Color.BLACK);
                }
                TabelaPreco tabelaPreco = ((ArrayAdapter<TabelaPreco>) spinner.getAdapter()).getItem(spinner.getSelectedItemPosition());
                int codTabela = tabelaPreco.getCodigo();
                tabelaSelecionada = codTabela;
                mCallback.filterTabela(codTabela);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void preparaSpinnerSegmentos(final Spinner spinner, CommonDao ciDao) {


        List<ItemGeral> segmentosList = ciDao.listarSegmentosDeMercado();
        ItemGeral item = new ItemGeral();
        item.setCodigoElemento("-1");
        item.setDescricaoElemento("Todos os segmentos");
        item.setValorElemento(-1);
        segmentosList.add(0, item);
        ArrayAdapter<ItemGeral> segmentoAdapter = new ArrayAdapter<ItemGeral>(requireActivity(), android.R.layout.simple_spinner_item, segmentosList);
        segmentoAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(segmentoAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView itemSpinner = (TextView) adapterView.getChildAt(0);
                if (itemSpinner != null) {
                    itemSpinner.setTextColor(Color.BLACK);
                }
                // Every codigoElemento must be an integer string; the added entry's "-1" gives
                // cdSegmento -1.
                cdSegmento = Integer.parseInt(((ArrayAdapter<ItemGeral>) spinner.getAdapter()).getItem(spinner.getSelectedItemPosition()).getCodigoElemento());
                handler.removeCallbacksAndMessages(spinner);
                workRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Reads filtrar when the runnable fires, so text that settled during the
                        // delay is included.
                        mCallback.executeFilter(filtrar, cdSegmento);
                    }
                };
                handler.postAtTime(workRunnable, spinner, SystemClock.uptimeMillis() + DELAY);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final Activity activity = requireActivity();
        // Company code from the host activity's intent; 0 when the extra is absent.
        cdEmpresa = activity.getIntent().getIntExtra("empresa", 0);
        // Handed to prepararSpinnerDescontos, which sets its pattern before formatting.
        DecimalFormat valorFormat = new DecimalFormat();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Preferences and handler must exist before the views are prepared, because prepararView
        // reads the switch preference and the listeners post to handler.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        handler = new Handler(Looper.getMainLooper());
        // Saved state wins over arguments. Only saved state carries ocultarCalculo, so on first
        // creation it comes from setOcultarCalculo; arguments replace tabelaSelecionada, with 0
        // when TABELA is absent, so a value from setTabelaSelecionada survives only without
        // arguments.
        if (savedInstanceState != null) {
            ocultarCalculo = savedInstanceState.getBoolean(IN_OCULTAR_CALCULO);
            tabelaSelecionada = savedInstanceState.getInt(TABELA);
            cdSegmento = savedInstanceState.getInt(SEGMENTO);
            filtrar = savedInstanceState.getString(FILTRO);
            ufSelecionado = savedInstanceState.getString(UF);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                tabelaSelecionada = args.getInt(TABELA);
                filtrar = args.getString(FILTRO);
                cdSegmento = args.getInt(SEGMENTO);
                ufSelecionado = args.getString(UF);
            }
        }

        View view;
        if (ocultarCalculo) {
            // inflate sem a tag de calculo
            view = inflater.inflate(R.layout.dialog_filter_produtos_sem_calculo, null);
            // prepara a view sem a tag de calculo inflada
            prepararViewSemCalculo(view, cdEmpresa);
        } else {
            // inflate com a tag de calculo
            view = inflater.inflate(R.layout.dialog_filter_produtos_com_calculo, null);
            // prepara a view com a tag de calculo inflada
            prepararViewComCalculo(view, cdEmpresa);
            // restaura os valores salvos nos campos de calculo
            prepararSpinnerDescontos(valorFormat);
        }
        // Runs for both layouts, so each layout must contain the segment spinner, which this
        // method uses without a null check.
        prepararSpinnerSegmento();
        builder.setView(view);
        // AlertDialog dismisses itself after this handler runs; the handler only closes the
        // keyboard first.
        builder.setPositiveButton(R.string.fechar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                hideKey();
            }
        });
        // restaura o texto do filtro anterior
        if (filtrar != null && filtrar.length() > 0) {
            // setText passes through the watcher, but its runnable finds the same text as filtrar
            // and sends nothing; selectAll lets the next keystroke replace the restored text.
            edtFiltroConjunto.setText(filtrar);
            edtFiltroConjunto.selectAll();
        }
        // Applies the same hint and input type as the switch listener, so they match the stored
        // preference even when setChecked caused no change event.
        if (sharedPrefs.getBoolean(ConfigGeral.configuracaoEdtNumerico(cdEmpresa), false)) {
            tilConjunto.setHint(getString(R.string.ordenar_por_descricao));
            edtFiltroConjunto.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            tilConjunto.setHint(getString(R.string.ordenar_por_codigo));
            edtFiltroConjunto.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        return builder.create();
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (FilterProdutoInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FilterProdutoInterface");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the filter text, segment, table, UF and layout choice; zona franca, checkbox and
        // discount values come back only through the setters.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(TABELA, tabelaSelecionada);
        savedInstanceState.putInt(SEGMENTO, cdSegmento);
        savedInstanceState.putString(FILTRO, filtrar);
        savedInstanceState.putString(UF, ufSelecionado);
        savedInstanceState.putBoolean(IN_OCULTAR_CALCULO, ocultarCalculo);
    }

    /**
     * Closes the keyboard and dismisses on next or done; returning false leaves the event
     * unconsumed so the default editor action still runs.
     */
    void setCloseOnSubmit(final EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKey();
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Styles each tab indicator with the drawable from the theme attribute tab_selector, obtaining
     * a TypedArray per tab and recycling it after use.
     */
    private void changetabs(TabWidget tw) {
        for (int i = 0; i < tw.getChildCount(); i++) {
            int[] attrs = new int[]{R.attr.tab_selector};
            TypedArray ta = requireActivity().obtainStyledAttributes(attrs);
            Drawable drawableFromTheme = ta.getDrawable(0);
            // setBackground exists from API 16 (JELLY_BEAN); older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tw.getChildAt(i).setBackground(drawableFromTheme);
            } else {
                tw.getChildAt(i).setBackgroundDrawable(drawableFromTheme);
            }
            ta.recycle();
        }
    }

    /**
     * Forwards the state to the host immediately, without debounce; setChecked in
     * prepararSpinnerDescontos also triggers this when it changes the state.
     */
    private void prepararCheckSimplesNacional(final CheckBox cbSimplesNacional) {
        cbSimplesNacional.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCallback.setSimplesNacional(isChecked);
            }
        });
    }

    /**
     * Same immediate forwarding as cbSimplesNacional.
     */
    private void prepararCheckConsumidorFinal(final CheckBox cbConsumidorFinal) {
        cbConsumidorFinal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCallback.setConsumidorFinal(isChecked);
            }
        });
    }


    /**
     * Fills the spinner from ciDao.listarItemGeral with the given keys; a selection parses
     * codigoElemento to an int, stores it in zonaFranca and sends it with the item's description
     * at once.
     */
    private void prepararSpinnerZonaFranca(final Spinner spinnerZonaFranca, CommonDao ciDao) {
        ArrayAdapter<ItemGeral> zonaFrancaAdapter = new ArrayAdapter<ItemGeral>(requireActivity(), android.R.layout.simple_spinner_item, ciDao.listarItemGeral("INZONFRA", "valor_elemento"));
        zonaFrancaAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerZonaFranca.setAdapter(zonaFrancaAdapter);
        spinnerZonaFranca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView itemSpinner = (TextView) adapterView.getChildAt(0);
                if (itemSpinner != null) {
                    itemSpinner.setTextColor(Color.BLACK);
                }
                ItemGeral itemGeral = (ItemGeral) spinnerZonaFranca.getItemAtPosition(i);
                zonaFranca = Integer.parseInt(itemGeral.getCodigoElemento());
                mCallback.setZonaFranca(zonaFranca, itemGeral.getDescricaoElemento());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void prepararSpinnerUF(final Spinner spinnerUF, CommonDao ciDao) {
        // Does nothing when the spinner or DAO is null. Inserts a placeholder at index 0, selects
        // the entry whose UF matches ufSelecionado ignoring case while skipping null items and
        // null UFs, then attaches the listener.
        if (spinnerUF != null && ciDao != null) {
            // Preenche a lista de estados (UF's)
            List<Cep> cepList = ciDao.listarUFs();
            Cep cep = new Cep();
            cep.setCepCidadeNome("UF");
            cep.setCepUfSigla("Selecionar estado");
            cep.setCepNumero("");
            cepList.add(0, cep);
            ArrayAdapter<Cep> ufAdapter = new ArrayAdapter<Cep>(requireActivity(), android.R.layout.simple_spinner_item, cepList);
            ufAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinnerUF.setAdapter(ufAdapter);
            // When several entries match, the last one stays selected.
            for (int j = 0; j < ufAdapter.getCount(); j++) {
                Cep c = ufAdapter.getItem(j);
                if (c == null) {
                    continue;
                }
                String uf = c.getCepUf();
                if (uf == null) {
                    continue;
                }
                if (uf.equalsIgnoreCase(ufSelecionado)) {
                    spinnerUF.setSelection(j);
                }
            }
            spinnerUF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Cep item = ((ArrayAdapter<Cep>) spinnerUF.getAdapter()).getItem(spinnerUF.getSelectedItemPosition());
                    // A null item yields an empty UF, which is stored and passed on.
                    String uf = item != null ? item.getCepUf() : "";
                    ufSelecionado = uf;
                    mCallback.setUF(uf);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Used only with the calculation layout, after its spinners have adapters. Pushes the stored
     * UF, zona franca, checkbox, discount and table values back into the controls; setSelection
     * and setChecked may fire the listeners, which then report those values to the host.
     */
    private void prepararSpinnerDescontos(DecimalFormat valorFormat) {
        for (int j = 0; j < spnCdUF.getAdapter().getCount(); j++) {
            Cep item = (Cep) spnCdUF.getAdapter().getItem(j);
            // Repeats the UF preselection from prepararSpinnerUF; the last matching entry wins.
            if (item.getCepUf().equalsIgnoreCase(ufSelecionado)) {
                spnCdUF.setSelection(j);
            }
        }
        for (int j = 0; j < spnZonaFranca.getAdapter().getCount(); j++) {
            ItemGeral item = (ItemGeral) spnZonaFranca.getAdapter().getItem(j);
            // Each codigoElemento must parse as an int; it is matched against zonaFranca, which is
            // 0 unless setZonaFranca was called.
            int idx = Integer.parseInt(item.getCodigoElemento());
            if (idx == zonaFranca) {
                spnZonaFranca.setSelection(j);
            }
        }
        cbSimplesNacional.setChecked(simplesNacional);
        cbConsumidorFinal.setChecked(consumidorFinal);
        // Zero or negative leaves the field as laid out. Clearing then appending leaves the cursor
        // after the text, and the watcher posts calculaDesc with the restored value; with a comma
        // decimal separator, 12.5 formats as "12,50" and is written as "12.50".
        if (desconto > 0) {
            edtDesconto.setText("");
            valorFormat.applyPattern("###,##0.00");
            edtDesconto.append(valorFormat.format(desconto).replace(",", "."));
        }
        for (int j = 0; j < spnTabela.getAdapter().getCount(); j++) {
            TabelaPreco item = (TabelaPreco) spnTabela.getAdapter().getItem(j);
            // -1 selects the "Todas as tabelas" entry; a code that no entry has leaves the current
            // selection unchanged.
            if (item.getCodigo() == tabelaSelecionada) {
                spnTabela.setSelection(j);
            }
        }
    }

    private void prepararSpinnerSegmento() {
        for (int j = 0; j < spnSegmentoMercado.getAdapter().getCount(); j++) {
            ItemGeral item = (ItemGeral) spnSegmentoMercado.getAdapter().getItem(j);
            if (Integer.parseInt(item.getCodigoElemento()) == cdSegmento) {
                spnSegmentoMercado.setSelection(j);
            }
        }
    }

    /**
     * Contract the host activity must implement; DaoControllerInterface supplies the controller
     * used to build CommonDao. Each method receives one control's change from this dialog.
     */
    public interface FilterProdutoInterface extends DaoControllerInterface {
        void setZonaFranca(int zonaFranca, String descricao);

        void setSimplesNacional(boolean checked);

        void setConsumidorFinal(boolean checked);

        /**
         * -1 means all tables.
         */
        void filterTabela(int codigoTabela);

        /**
         * cdSegmento is -1 for all segments; filtro may be empty.
         */
        void executeFilter(String filtro, int cdSegmento);

        void setUF(String uf);

        /**
         * Receives 0 for an empty field or one starting with a dot.
         */
        void calculaDesc(float valor);

        /**
         * Receives 1 when the switch is checked and 0 otherwise.
         */
        void setOrdem(int ordem);

        InputMethodManager getInputMethodManager();

    }

}
