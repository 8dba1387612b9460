/*
 * Abstract order-header screen fragment: it builds the client card, the price-table and
 * price-correspondence spinners, the shipping date, the payment-term (vencimento) and ten
 * installment-day fields, and forwards each user choice to the hosting activity through the
 * VDigitacaoPedidoInterface callback captured in onAttach. Subclasses supply the layout through
 * getLayoutID. onCreateView inflates it and wires the listeners, onViewCreated pushes restored
 * state into the views, and onActivityCreated asks the host to load its initial data. A chosen
 * vencimento and a hand-typed installment list are kept mutually exclusive: picking one clears the
 * other, both from the dialogs and from the installment focus listeners. The parcelamento array
 * holds the typed days in step with the installment fields and feeds the average-term label and
 * getDsParcelas.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.containers.CPagamento;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VDigitacaoPedidoInterface;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogPedidoObs;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogPedidoVenc;
import com.fenmeren.savmobile.view.widgets.dialogs.VDatePickerDialog;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogHistoricoPagamentos;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements three dialog callback interfaces so the vencimento picker, the date picker and the
 * payment-history dialog can report back into this fragment. The host activity must implement
 * VDigitacaoPedidoInterface or onAttach throws.
 */
public abstract class VPedidoPrincipal extends Fragment implements DialogPedidoVenc.PedidoVencimentoInterface, VDatePickerDialog.VDatePicker, VDialogHistoricoPagamentos.VHistoricoFeeder {
    protected Button btSelecionarCliente;
    protected ImageButton btAlterarCliente;
    protected ImageButton btAtualizarCliente;
    protected ImageButton btVencimento;
    protected ImageButton btDtEmbarque;
    protected ImageButton btObservacoes;

    protected TextView tvCliente;
    protected TextView tvCdVencimento;
    protected TextView tvCdPrazoMedio;
    protected TextView tvDsVencimento;
    protected TextView tvDtEmbarque;
    protected TextView tvVIP;
    protected TextView tvDocumento;
    protected TextView tvEndereco;
    protected TextView tvCidade;

    protected LinearLayout llDadosCliente;

    protected Spinner spnTabelaPreco;
    protected Spinner spnPrecoCorresp;

    protected EditText edtParcela0;
    protected EditText edtParcela1;
    protected EditText edtParcela2;
    protected EditText edtParcela3;
    protected EditText edtParcela4;
    protected EditText edtParcela5;
    protected EditText edtParcela6;
    protected EditText edtParcela7;
    protected EditText edtParcela8;
    protected EditText edtParcela9;

    protected EditText edtPedCliente;
    protected EditText edtPedBonifica;

    private CheckBox cbMultiplo;
    private CheckBox cbInOrcamento;
    protected EditText edtPcDesconto;

    /**
     * Holds the same ten EditTexts as edtParcela0 to edtParcela9, in order, so index i here
     * matches index i of parcelamento.
     */
    protected EditText[] parcelas;
    /**
     * Stays null until a client is chosen; it controls the history menu item and the result of
     * getHistorico.
     */
    protected Cliente cliente;
    protected Date dtEmbarque;
    protected Vencimento vencimento;

    /**
     * The price-table spinner listener updates it, and it is saved and restored with the state
     * bundle.
     */
    protected int cdTabela; //codigo da tabela de precos
    /**
     * Ten day counts, one per installment field, where 0 means the field is empty. onViewCreated
     * creates it, restoreState or setDsParcelas replace it, and the focus listeners write into it.
     */
    protected int[] parcelamento;

    /**
     * Copy of callback.isEditavel() taken in controlaBloqueioDeInterface and read by
     * controlaBloqueioParcelamento.
     */
    protected boolean inEditavel;

    protected VDigitacaoPedidoInterface callback;

    /**
     * Brazilian Portuguese locale used for the date and number formatting done with it here.
     */
    protected static final Locale LOCALE = new Locale("pt", "BR");

    /**
     * Key under which the bundle from saveState is nested inside the system's saved-instance
     * bundle.
     */
    private static final String SAVED_STATE = "saved_instance_state_destroy";

    private static final String CLIENTE = "param_cliente";
    private static final String EMBARQUE = "param_embarque";
    private static final String VENCIMENTO = "param_vencimento";
    private static final String TABELA = "param_tabela";
    private static final String PARCELAMENTO = "param_parcelamento";
    private static final String EDITAVEL = "param_editavel";

    /**
     * Tags that identify each dialog in its fragment manager.
     */
    private static final String DLG_HISTORICO_PAGAMENTO = "dlg_historico_pagamento";
    private static final String DLG_DT_EMBARQUE = "dlg_dt_embarque";
    private static final String DLG_VENCIMENTO = "dlg_vencimento";
    private static final String DLG_OBSERVACOES = "dlg_observacoes";

    /**
     * Subclasses return the layout resource, which must contain the views looked up in
     * inicializaInterfaceCompartilhada.
     */
    protected abstract int getLayoutID();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated on configuration change, so its fields survive
        // rotation without the bundle. The branch below reads the nested bundle when the fragment
        // is rebuilt from saved state.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            // Only fields are restored here because the views do not exist yet; onViewCreated
            // later pushes cliente, vencimento and the date into them.
            Bundle state = savedInstanceState.getBundle(SAVED_STATE);
            if (state != null) {
                restoreState(state);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the payment-history item; onPrepareOptionsMenu decides whether it is visible.
        inflater.inflate(R.menu.menu_add_pedido_principal, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the history item is handled here, and every other id falls through to the default
        // handling.
        if (id == R.id.mn_historico_pag) {
            mostrarHistoricoPagamentos();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void mostrarHistoricoPagamentos() {
        // Uses the child manager so the dialog lives under this fragment. This fragment implements
        // VHistoricoFeeder through getHistorico and selecionar.
        final FragmentManager fm = getChildFragmentManager();
        VDialogHistoricoPagamentos fragment = new VDialogHistoricoPagamentos();
        ColorBarActivity.addFragmentStc(fm, fragment, DLG_HISTORICO_PAGAMENTO);
    }

    /**
     * Applies an entry picked from the payment history. A positive vencimento code takes
     * precedence: the price-correspondence spinner returns to its first item, the installments are
     * cleared and the vencimento is loaded by code. Otherwise the entry's price correspondence and
     * installment string are applied and any vencimento is cleared, so the two payment forms stay
     * exclusive.
     */
    @Override
    public void selecionar(CPagamento cpgto) {
        if (cpgto.getCdVencimento() > 0) {
            spnPrecoCorresp.setSelection(0);
            limpaParcelamento();
            CommonDao dao = new CommonDao(callback.getDaoController());
            // If this lookup returns null, setVencimento clears the vencimento both here and in
            // the host.
            Vencimento vencimento = dao.buscarVencimentoPorCodigo(cpgto.getCdVencimento());
            setVencimento(vencimento);
        } else {
            // setCdPrecoCorresp matches on valorElemento first and then on codigoElementoInt.
            setCdPrecoCorresp(cpgto.getCdPrecoCorresp());
            limparVencimento();
            setDsParcelas(cpgto.getDsParcelamento());
        }
    }

    @Override
    public List<CPagamento> getHistorico() {
        // Returns an empty list while no client is chosen, so this method never queries without a
        // CNPJ.
        if (cliente == null) {
            return new ArrayList<>();
        }

        CommonDao dao = new CommonDao(callback.getDaoController());
        // Payment history is looked up by the client's CNPJ.
        return dao.getHistoricoPagamentos(cliente.getCnpj());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restoration, the views are repainted from the fields that restoreState filled.
        // setCliente(null) simply shows the select button again.
        if (savedInstanceState != null) {
            this.notificaInterfaceVencimento();
            this.setCliente(cliente);
            this.setDtEmbarque(dtEmbarque);
        }

        // The focus listeners and limpaParcelamento index this array directly, so it must hold ten
        // entries before the user can edit. An array that was restored or retained is kept as it
        // is.
        if (parcelamento == null) {
            parcelamento = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        }

        // Needs callback, which onAttach has already set by this point.
        this.controlaBloqueioDeInterface();
    }

    /**
     * Seleciona o texto do desconto e alterna a exibição do teclado.
     */
    public void selectInputDesconto() {
        // Does nothing until the view has been created.
        if (this.edtPcDesconto == null) {
            return;
        }

        this.edtPcDesconto.requestFocus();
        this.edtPcDesconto.selectAll();
        InputMethodManager imm = callback.getInputMethodManager();
        if (imm != null) {
            // toggleSoftInputFromWindow shows the keyboard if it is hidden and hides it if it is
            // showing.
            imm.toggleSoftInputFromWindow(edtPcDesconto.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Public entry point the host uses to make this fragment re-read editability after it changes.
     */
    public void controlaAtivacao() {
        this.controlaBloqueioDeInterface();
    }

    /**
     * Enables or disables the header controls according to callback.isEditavel(). The installment
     * fields are not touched here; controlaBloqueioParcelamento handles them.
     */
    protected void controlaBloqueioDeInterface() {
        this.inEditavel = this.callback.isEditavel();
        this.btVencimento.setEnabled(inEditavel);

        this.spnTabelaPreco.setEnabled(inEditavel);

        this.btDtEmbarque.setEnabled(inEditavel);

        this.edtPcDesconto.setEnabled(inEditavel);
        this.cbInOrcamento.setEnabled(inEditavel);
        this.cbMultiplo.setEnabled(inEditavel);

        // In read-only mode the change-client and refresh buttons are removed from the layout with
        // GONE, not only disabled.
        if (inEditavel) {
            this.btAlterarCliente.setEnabled(true);
            this.btAtualizarCliente.setEnabled(true);

            this.btAlterarCliente.setVisibility(View.VISIBLE);
            this.btAtualizarCliente.setVisibility(View.VISIBLE);
        }
        else {
            this.btAlterarCliente.setEnabled(false);
            this.btAtualizarCliente.setEnabled(false);

            this.btAlterarCliente.setVisibility(View.GONE);
            this.btAtualizarCliente.setVisibility(View.GONE);
        }

        // These three views are null-checked before use here.
        if (spnPrecoCorresp != null)
            this.spnPrecoCorresp.setEnabled(inEditavel);

        if (edtPedBonifica != null)
            this.edtPedBonifica.setEnabled(inEditavel);

        if (edtPedCliente != null)
            this.edtPedCliente.setEnabled(inEditavel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the subclass layout without attaching it; the container attaches it itself.
        View v = inflater.inflate(getLayoutID(), container, false);
        inicializaInterfaceCompartilhada(v);

        return v;
    }

    /**
     * Looks up the shared views, attaches the installment focus listeners, fills both spinners
     * from the DAO, and wires each button and the discount field. It runs from onCreateView, so
     * onAttach must already have set callback.
     */
    private void inicializaInterfaceCompartilhada(View v) {
        btSelecionarCliente = v.findViewById(R.id.bt_selecionar_cliente);

        tvCliente = v.findViewById(R.id.tv_show_nome);
        tvDocumento = v.findViewById(R.id.tv_show_cnpj);
        tvEndereco = v.findViewById(R.id.tv_show_endereco);
        tvCidade = v.findViewById(R.id.tv_show_cidade);
        tvVIP = v.findViewById(R.id.tv_show_vip);

        tvCdVencimento = v.findViewById(R.id.show_vencimento);
        tvDsVencimento = v.findViewById(R.id.ds_vencimento);
        tvDtEmbarque = v.findViewById(R.id.tv_data_emb);

        llDadosCliente = v.findViewById(R.id.ll_dados_cliente);
        btAlterarCliente = v.findViewById(R.id.bt_alterar);
        btAtualizarCliente = v.findViewById(R.id.bt_detalhes);

        btVencimento = v.findViewById(R.id.bt_vencimento);
        btDtEmbarque = v.findViewById(R.id.bt_dt_embarque);
        btObservacoes = v.findViewById(R.id.bt_observacoes);

        spnTabelaPreco = v.findViewById(R.id.spinner_tabela_preco);

        cbMultiplo = v.findViewById(R.id.cb_digitar_multiplos);
        cbInOrcamento = v.findViewById(R.id.cd_in_orcamento);

        edtPcDesconto = v.findViewById(R.id.edt_pc_desconto);
        tvCdPrazoMedio = v.findViewById(R.id.prazo_medio);
        edtPedCliente = v.findViewById(R.id.edt_pedido_cliente);
        edtPedBonifica = v.findViewById(R.id.edt_ped_bonificacao);

        edtParcela0 = v.findViewById(R.id.parc_1);
        edtParcela1 = v.findViewById(R.id.parc_2);
        edtParcela2 = v.findViewById(R.id.parc_3);
        edtParcela3 = v.findViewById(R.id.parc_4);
        edtParcela4 = v.findViewById(R.id.parc_5);
        edtParcela5 = v.findViewById(R.id.parc_6);
        edtParcela6 = v.findViewById(R.id.parc_7);
        edtParcela7 = v.findViewById(R.id.parc_8);
        edtParcela8 = v.findViewById(R.id.parc_9);
        edtParcela9 = v.findViewById(R.id.parc_10);

        // Built after all ten lookups so that validarParcelamento and validarParcelamentoInformado
        // can loop over the fields by index.
        parcelas = new EditText[]{
                edtParcela0,
                edtParcela1,
                edtParcela2,
                edtParcela3,
                edtParcela4,
                edtParcela5,
                edtParcela6,
                edtParcela7,
                edtParcela8,
                edtParcela9
        };

        // Attaches the focus listeners to the ten fields, but returns without wiring anything when
        // the layout has no first installment field.
        this.prepararEntradaParcelamento();

        // Forwards the multiple-entry checkbox state to the host whenever it changes, including
        // changes made through setInModoMultiplo.
        cbMultiplo.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        callback.setModoMultiplo(isChecked);
                    }
                });

        spnPrecoCorresp = v.findViewById(R.id.spinner_preco_corresp);

        List<TabelaPreco> tabelas = callback.getCommonDao().listarTabelasDePreco();
        // The ArrayAdapter shows each TabelaPreco through its toString.
        final ArrayAdapter<TabelaPreco> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, tabelas);

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnTabelaPreco.setAdapter(adapter);
        // Every selection, whether made by the user or through setSelection in setTabela,
        // setTabelaInvalida or the default-table code below, updates cdTabela and informs the
        // host.
        spnTabelaPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TabelaPreco tabela = (TabelaPreco) spnTabelaPreco.getAdapter().getItem(position);
                if (tabela != null) {
                    cdTabela = tabela.getCodigo();
                    callback.setCdTabela(cdTabela);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Preselects the company's default table by comparing the parameter's valorElemento with
        // each table code. With no parameter, or with no matching code, the spinner keeps position
        // 0.
        ItemGeral itemParametro = callback.getCommonDao().listarItemParametro("TBPAREMP", "NRTABDEF");
        if (itemParametro != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                TabelaPreco t = adapter.getItem(i);
                if (t == null) {
                    continue;
                }

                int codigo = t.getCodigo();
                if (codigo == itemParametro.getValorElemento()) {
                    spnTabelaPreco.setSelection(i);
                    break;
                }
            }
        }

        // Loads the price-correspondence options. Position 0 is selected first, and selecionar
        // also resets to it when a vencimento is chosen.
        List<ItemGeral> itens = callback.getCommonDao().listarPrecoCorrespondente();
        final ArrayAdapter<ItemGeral> precoCorrespAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, itens);
        precoCorrespAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnPrecoCorresp.setAdapter(precoCorrespAdapter);
        spnPrecoCorresp.setSelection(0);
        spnPrecoCorresp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions past the end of the adapter before reading the item.
                if (precoCorrespAdapter.getCount() > position) {
                    ItemGeral condPgto = precoCorrespAdapter.getItem(position);
                    if (condPgto != null) {
                        // Sends both values of the item, valorElemento and codigoElementoInt, to
                        // the host.
                        callback.setPrecoCorrespondente(condPgto.getValorElemento(), condPgto.getCodigoElementoInt());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Until a client is set, only the select button is visible; setCliente swaps these two
        // views.
        llDadosCliente.setVisibility(View.GONE);
        btSelecionarCliente.setVisibility(View.VISIBLE);
        btSelecionarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.abrirSelecaoCliente();
            }
        });

        // Changing the client reuses the same host selection flow as the select button.
        btAlterarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.abrirSelecaoCliente();
            }
        });

        btAtualizarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.atualizarDadosCliente();
            }
        });

        // Opens the vencimento picker with every vencimento from the DAO. This fragment, as
        // PedidoVencimentoInterface, receives the outcome through setVencimento or
        // limparVencimento.
        btVencimento.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogPedidoVenc pCliente = new DialogPedidoVenc();
                pCliente.setContext(VPedidoPrincipal.this.getActivity());
                pCliente.setVencimentoList(callback.getCommonDao().listarVencimentos());
                pCliente.setCallBack(VPedidoPrincipal.this);
                pCliente.setShowsDialog(true);
                // Shown on the activity-level fragment manager, unlike the date and history
                // dialogs, which use the child manager.
                pCliente.show(requireFragmentManager(), DLG_VENCIMENTO);
            }
        });

        btObservacoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPedidoObs dialogObs = new DialogPedidoObs();
                dialogObs.setShowsDialog(true);

                Bundle args = new Bundle();
                args.putBoolean("FLAG", true);
                dialogObs.setArguments(args);
                dialogObs.show(requireFragmentManager(), DLG_OBSERVACOES);
            }
        });

        btDtEmbarque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The maximum number of months ahead for shipping comes from parameter MMLIMEMB,
                // and is 0 when that parameter is absent.
                int maximoMeses = 0;
                ItemGeral itemParametro = callback.getCommonDao().listarItemParametro("TBPAREMP", "MMLIMEMB");
                if (itemParametro != null) {
                    maximoMeses = itemParametro.getValorElemento();
                }

                VDatePickerDialog dialog = new VDatePickerDialog();
                // Starts from today unless a shipping date has already been chosen.
                Calendar c = new GregorianCalendar();

                if (dtEmbarque != null) {
                    c.setTime(dtEmbarque);
                }

                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based (January is 0). onDateSet passes the picker's month
                // straight back to Calendar.set, so both ends use the same convention.
                int mMonth = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR);

                Bundle args = new Bundle();

                args.putInt("dia", mDay);
                args.putInt("mes", mMonth);
                args.putInt("ano", mYear);
                args.putInt("maximoMeses", maximoMeses);
                dialog.setArguments(args);

                dialog.show(getChildFragmentManager(), DLG_DT_EMBARQUE);
            }
        });

        // For company 2 the discount is validated when the field loses focus; for every other
        // company it is validated on each text change.
        if (ColorBarActivity.getCdEmpresa(requireContext()) == 2) {
            edtPcDesconto.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    return;
                }
                String inputDesconto = edtPcDesconto.getText().toString();
                int length = inputDesconto.length();
                // Empty text, or text starting with a separator, sends 0. Otherwise a comma
                // becomes a dot, so "12,5" parses as 12.5 and is sent. A value above 99 shows a
                // toast, clears the field and sends 0.
                if (length > 0 && inputDesconto.charAt(0) != '.' && inputDesconto.charAt(0) != ',') {
                    inputDesconto = inputDesconto.replaceAll(",", ".");
                    float desconto = Float.parseFloat(inputDesconto);
                    if (desconto <= 99) {
                        callback.setPcDesconto(desconto);
                    } else {
                        Toast.makeText(getContext(), R.string.desconto_maior_99, Toast.LENGTH_LONG).show();
                        edtPcDesconto.setText("");
                        callback.setPcDesconto(0);
                    }
                } else {
                    callback.setPcDesconto(0);
                }
            });
        } else{
            edtPcDesconto.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Applies the same rule as the focus variant. Clearing the field at the 99
                    // limit fires this watcher again with empty text, which sends 0 once more.
                    if (s.toString().length() > 0 && s.toString().charAt(0) != '.' && s.toString().charAt(0) != ',') {
                        String s2 = s.toString();
                        s2 = s2.replaceAll(",", ".");
                        float desconto = Float.parseFloat(s2);
                        if (desconto <= 99) {
                            callback.setPcDesconto(desconto);
                        } else {
                            Toast.makeText(getContext(), R.string.desconto_maior_99, Toast.LENGTH_LONG).show();
                            edtPcDesconto.setText("");
                            callback.setPcDesconto(0);
                        }
                    } else {
                        callback.setPcDesconto(0);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
        }
    }

    /**
     * Shows a table code that is not in the list. It builds a placeholder with that code, the
     * description TABELA INVALIDA and situacao D, then appends and selects it as soon as any
     * listed table has a greater code. Example: with listed codes 1, 3 and 5, code 2 appends and
     * selects the placeholder at the end, while code 9 finds no greater code and adds nothing.
     * Selecting the placeholder makes the spinner listener set cdTabela to the given code.
     */
    public void setTabelaInvalida(int cdTabelaInformada) {
        if (spnTabelaPreco == null || spnTabelaPreco.getAdapter() == null) {
            return;
        }

        ArrayAdapter<TabelaPreco> tabelaPrecoAdapter = (ArrayAdapter<TabelaPreco>) spnTabelaPreco.getAdapter();
        TabelaPreco tpoTabelaInvalida = new TabelaPreco();
        tpoTabelaInvalida.setCodigo(cdTabelaInformada);
        tpoTabelaInvalida.setTabelaDescricao("TABELA INVALIDA");
        tpoTabelaInvalida.setTipoMoeda(0);
        tpoTabelaInvalida.setSituacao("D");

        for (int i = 0; i < tabelaPrecoAdapter.getCount(); i++) {
            TabelaPreco t = tabelaPrecoAdapter.getItem(i);
            if (t == null) {
                continue;
            }
            int cod = t.getCodigo();
            if (cod > cdTabelaInformada) {
                tabelaPrecoAdapter.add(tpoTabelaInvalida);
                spnTabelaPreco.setSelection(tabelaPrecoAdapter.getPosition(tpoTabelaInvalida));
                tabelaPrecoAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Removes the first entry whose situacao is d or D, which is either the placeholder from
     * setTabelaInvalida or a listed table with that situacao, and then selects cdTabelaInformada
     * through setTabela. When no such entry exists, nothing changes, including the selection.
     */
    public void clearTabelaInvalida(int cdTabelaInformada) {
        if (spnTabelaPreco == null || spnTabelaPreco.getAdapter() == null) {
            return;
        }

        ArrayAdapter<TabelaPreco> tabelaPrecoAdapter = (ArrayAdapter<TabelaPreco>) spnTabelaPreco.getAdapter();

        for (int i = 0; i < tabelaPrecoAdapter.getCount(); i++) {
            TabelaPreco t = tabelaPrecoAdapter.getItem(i);
            if (t != null) {
                String situacao = t.getSituacao();
                if (situacao != null && situacao.equalsIgnoreCase("d")) {
                    tabelaPrecoAdapter.remove(t);
                    tabelaPrecoAdapter.notifyDataSetChanged();
                    setTabela(cdTabelaInformada);
                    break;
                }
            }
        }
    }

    /**
     * Selects the table with the given code and returns true. It returns false when the spinner is
     * not ready or the code is not listed, and in that case the selection stays as it was.
     */
    public boolean setTabela(int cdTabela) {
        if (spnTabelaPreco == null || spnTabelaPreco.getAdapter() == null) {
            return false;
        }
        ArrayAdapter<TabelaPreco> tabelaPrecoAdapter = (ArrayAdapter<TabelaPreco>) spnTabelaPreco.getAdapter();

        for (int i = 0; i < tabelaPrecoAdapter.getCount(); i++) {
            TabelaPreco t = tabelaPrecoAdapter.getItem(i);
            if (t == null) {
                continue;
            }

            int cod = t.getCodigo();
            if (cod == cdTabela) {
                spnTabelaPreco.setSelection(i);
                return true;
            }
        }

        return false;
    }

    /**
     * Makes two passes: the first looks for an item whose valorElemento equals the code, the
     * second for one whose codigoElementoInt equals it. If neither pass finds a match, the current
     * selection stays.
     */
    public void setCdPrecoCorresp(int cdPrecoCorresp) {
        if (spnPrecoCorresp == null || spnPrecoCorresp.getAdapter() == null) {
            return;
        }

        ArrayAdapter<ItemGeral> precoCorrespAdapter = (ArrayAdapter<ItemGeral>) spnPrecoCorresp.getAdapter();
        boolean achou = false;
        for (int i = 0; i < precoCorrespAdapter.getCount(); i++) {
            ItemGeral item = precoCorrespAdapter.getItem(i);
            if (item == null) {
                continue;
            }

            int codigoInt = item.getValorElemento();
            if (codigoInt == cdPrecoCorresp) {
                spnPrecoCorresp.setSelection(i);
                achou = true;
                break;
            }
        }
        if (!achou) {
            for (int i = 0; i < precoCorrespAdapter.getCount(); i++) {
                ItemGeral item = precoCorrespAdapter.getItem(i);
                if (item != null && item.getCodigoElementoInt() == cdPrecoCorresp) {
                    spnPrecoCorresp.setSelection(i);
                    break;
                }
            }
        }
    }

    public void setInOrcamento(boolean inOrcamento) {
        // Ignored when the layout has no budget checkbox.
        if (this.cbInOrcamento != null) {
            this.cbInOrcamento.setChecked(inOrcamento);
        }
    }

    /**
     * Stores the client and redraws the client card. invalidateOptionsMenu makes
     * onPrepareOptionsMenu re-check the history item, which depends on cliente. A null client
     * hides the card and shows the select button again. The fragment needs an attached activity
     * and created views here.
     */
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
        requireActivity().invalidateOptionsMenu();
        if (cliente != null) {
            btSelecionarCliente.setVisibility(View.GONE);
            llDadosCliente.setVisibility(View.VISIBLE);

            tvCliente.setText(cliente.getRazao());

            tvDocumento.setText(
                    String.format(LOCALE,
                            getString(R.string.pattern_cod_cnpj),
                            cliente.getCodigo(),
                            ClienteRn.formatarCnpj(cliente.getCnpj())
                    )
            );

            tvEndereco.setText(cliente.getEndereco().getRua());

            CommonDao dao = callback.getCommonDao();
            // City and state come from the CEP table when the client's CEP is found there.
            // Otherwise the address's own city text is shown, without a state.
            Cep cep = dao.buscarDadosCep(cliente.getEndereco().getCep());
            if (cep != null) {
                tvCidade.setText(String.format("%s - %s", cep.getCepCidadeNome(), cep.getCepUf()));
            } else {
                tvCidade.setText(cliente.getEndereco().getCidade());
            }

            String vip = cliente.getVip();
            // A null or empty VIP value clears the label instead of showing the prefix alone.
            if (vip != null && !vip.isEmpty()) {
                tvVIP.setText(String.format("%s %s", getString(R.string.vip_caps_2dot), cliente.getVip()));
            } else {
                tvVIP.setText("");
            }
        } else {
            llDadosCliente.setVisibility(View.GONE);
            btSelecionarCliente.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-null date is stored and shown as dd/MM/yyyy. A null date only shows the required-date
     * toast, and the stored date and its label are left unchanged.
     */
    public void setDtEmbarque(Date dtEmbarque) {
        if (dtEmbarque != null) {
            this.dtEmbarque = dtEmbarque;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", LOCALE);
            tvDtEmbarque.setText(sdf.format(dtEmbarque));
        } else {
            Toast.makeText(this.getContext(), R.string.embarque_obrigatorio, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem historicoItem = menu.findItem(R.id.mn_historico_pag);
        // Payment history is offered only when a client is set and the order is editable.
        historicoItem.setVisible(cliente != null && callback.isEditavel());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The menu and the host loading wait until the activity exists. The host is first told to
        // load its initial data and then told that the fragment is loaded.
        setHasOptionsMenu(true);
        callback.carregaDadosBasicosIniciais();
        callback.onFragmentLoaded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach runs before onCreate and onCreateView, so every later method can rely on
            // callback.
            this.callback = (VDigitacaoPedidoInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar VDigitacaoPedidoInterface");
        }
    }

    /**
     * Copies the vencimento into the code and description labels, and hides the description when
     * there is no vencimento.
     */
    private void notificaInterfaceVencimento() {
        if (vencimento != null) {
            tvCdVencimento.setText(String.valueOf(vencimento.getCdVencimento()));

            tvDsVencimento.setText(this.vencimento.getDescricaoParcelas());
            tvDsVencimento.setVisibility(View.VISIBLE);
        } else {
            tvDsVencimento.setText("");
            tvCdVencimento.setText("");
            tvDsVencimento.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the chosen vencimento and forwards it to the host only when the host's current one is
     * null or has a different code, so reselecting the same code does not call the host again. A
     * null value clears both sides. The labels are refreshed in every case.
     */
    @Override
    public void setVencimento(Vencimento vencimento) {
        if (vencimento != null) {
            this.vencimento = vencimento;

            Vencimento vencimentoAtual = callback.getVencimento();
            if (vencimentoAtual == null || vencimentoAtual.getCdVencimento() != vencimento.getCdVencimento()) {
                callback.setVencimento(vencimento);
            }
        } else {
            this.vencimento = null;
            callback.setVencimento(null);
        }
        notificaInterfaceVencimento();
    }

    /**
     * Clears the vencimento here and in the host and empties both labels; the description label
     * keeps its visibility.
     */
    @Override
    public void limparVencimento() {
        this.vencimento = null;
        this.tvCdVencimento.setText("");
        this.tvDsVencimento.setText("");

        this.callback.setVencimento(null);
    }

    public boolean inModoMultiplo() {
        // Returns false when the checkbox is absent from the layout.
        return cbMultiplo != null && cbMultiplo.isChecked();
    }

    public void setInModoMultiplo(boolean inModoMultiplo) {
        if (cbMultiplo != null) {
            cbMultiplo.setChecked(inModoMultiplo);
        }
    }

    public boolean isOrcamento() {
        // Returns false when the budget checkbox is absent from the layout.
        return cbInOrcamento != null && cbInOrcamento.isChecked();
    }

    /**
     * Returns true as soon as any installment field has text, numeric or not. Returns false when
     * there are no fields or all of them are empty.
     */
    public boolean validarParcelamentoInformado() {
        if (parcelas != null) {
            for (EditText p : parcelas) {
                String strValorParcela = p.getText() == null ? null : p.getText().toString();
                if (strValorParcela != null && !strValorParcela.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @return - true se todas as parcelas (maiores do que 0) estiverem dentro tolerancia definida pelo ST.
     */
    public boolean validarParcelamento() {
        // First copies every field into parcelamento, with empty or non-numeric text becoming 0.
        // Then, from the third field on, each value is compared with
        // PedidoRn.verificaValorParcelaST of the two previous days and itself. A different result
        // replaces both the field and the array entry, shows the equal-interval error and makes
        // the result false.
        if (this.parcelas == null) {
            return false;
        }

        // An empty first field means no installments were typed, and that counts as invalid.
        if (this.parcelas[0].getText() == null || this.parcelas[0].getText().toString().isEmpty()) {
            return false;
        }

        //Atualiza o parcelamento com os valores que estão sendo mostrados na tela.
        for (int i = 0; i < this.parcelas.length; i++) {
            try {
                this.parcelamento[i] = Integer.parseInt(parcelas[i].getText().toString());
            } catch (NumberFormatException e) {
                this.parcelamento[i] = 0;
            }
        }

        boolean isParcelasValidas = true;
        // Starts at index 2 because each check needs the two preceding days. The loop stops at the
        // first empty field and returns the result so far, so the average-term refresh at the end
        // runs only after all ten fields have been checked.
        for (int i = 2; i < this.parcelas.length; i++) {
            if (this.parcelas[i].getText() == null || this.parcelas[i].getText().toString().trim().isEmpty()) {
                return isParcelasValidas;
            }

            // Non-numeric text in a field is skipped here without affecting the result.
            try {
                int valorParcelaDigitado = Integer.parseInt(this.parcelas[i].getText().toString());

                int verificaValorParcela = PedidoRn.verificaValorParcelaST(parcelamento[i - 2], parcelamento[i - 1], parcelamento[i]);
                if (verificaValorParcela == valorParcelaDigitado) {
                    this.parcelamento[i] = valorParcelaDigitado;
                } else {
                    this.parcelamento[i] = verificaValorParcela;
                    this.parcelas[i].setText(String.valueOf(verificaValorParcela));
                    this.callback.showErro(getString(R.string.intervalo_igual_todas_parcelas));
                    isParcelasValidas = false;
                }
            } catch (NumberFormatException e) {
                //valor não numérico é ignorado
            }

        }
        this.atualizaPrazoMedio();
        return isParcelasValidas;
    }

    /**
     * Returns -1 when no vencimento is set.
     */
    public int getCdVencimento() {
        if (vencimento != null) {
            return vencimento.getCdVencimento();
        }
        return -1;
    }

    /**
     * Applies inEditavel, as last read in controlaBloqueioDeInterface, to all ten installment
     * fields.
     */
    protected void controlaBloqueioParcelamento() {
        edtParcela0.setEnabled(inEditavel);
        edtParcela1.setEnabled(inEditavel);
        edtParcela2.setEnabled(inEditavel);
        edtParcela3.setEnabled(inEditavel);
        edtParcela4.setEnabled(inEditavel);
        edtParcela5.setEnabled(inEditavel);
        edtParcela6.setEnabled(inEditavel);
        edtParcela7.setEnabled(inEditavel);
        edtParcela8.setEnabled(inEditavel);
        edtParcela9.setEnabled(inEditavel);
    }

    /**
     * A positive value is formatted with two decimals in the default locale, and any comma is then
     * turned into a dot. With a pt-BR default, 5.5 becomes "5,50" and then "5.50", which the
     * discount listeners parse back. Zero or a negative value empties the field. With the
     * text-watcher variant, this setText also sends the value back to the host.
     */
    public void setPcDesconto(float pcDesconto) {
        if (pcDesconto > 0) {
            DecimalFormat formatter = new DecimalFormat();
            formatter.applyPattern("###,###,##0.00");
            edtPcDesconto.setText(formatter.format(pcDesconto).replaceAll(",", "."));
        } else {
            edtPcDesconto.setText("");
        }
    }

    /**
     * Concatenates the positive days as three-digit zero-padded groups and stops at the first
     * zero. So [30, 60, 90, 0, ...] gives "030060090", and [30, 0, 60, ...] gives "030". The
     * result is empty when there is no array or the first entry is 0.
     */
    public String getDsParcelas() {
        StringBuilder sb = new StringBuilder();

        if (parcelamento != null) {
            for (int p : parcelamento) {
                if (p > 0) {
                    sb.append(String.format(LOCALE, "%03d", p));
                } else {
                    break;
                }
            }
        }

        return sb.toString();
    }

    public String getNrPedidoCliente() {
        // Returns null when the layout has no client order-number field.
        if (edtPedCliente != null) {
            return edtPedCliente.getText().toString();
        }
        return null;
    }

    public void setNrPedidoCliente(String nrPedido) {
        if (edtPedCliente != null) {
            edtPedCliente.setText(nrPedido);
        }
    }

    /**
     * Attaches focus-loss listeners. The first two fields have their own rules, and fields three
     * to ten share makeChangeListener. Each listener acts only when focus leaves its field and
     * ends by refreshing the average term.
     */
    protected final void prepararEntradaParcelamento() {
        // Layouts without installment fields skip all of this wiring.
        if (edtParcela0 == null) {
            return;
        }

        edtParcela0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }

                String s = edtParcela0.getText().toString();

                // A vencimento with a positive code excludes typed installments: any text here
                // clears all ten fields and shows the either-vencimento-or-installments error.
                if (vencimento != null && vencimento.getCdVencimento() > 0) {
                    if (s.length() > 0) {
                        limpaParcelamento();
                        callback.showErro(getString(R.string.vencimento_ou_parcelamento));
                    }
                } else {
                    if (s.length() > 0) {
                        // The first installment must be at least 10 days. "30" is stored and the
                        // later fields are revalidated, while "7" zeroes the entry, clears every
                        // field and shows an error.
                        if (Integer.parseInt(s) >= 10) {
                            parcelamento[0] = Integer.parseInt(s);
                            recalculaParcelas();
                        } else {
                            parcelamento[0] = 0;
                            limpaParcelamento();
                            callback.showErro(getString(R.string.parcela_inferior_dez));
                        }
                    } else {
                        parcelamento[0] = 0;
                    }
                }

                // An empty first field clears all installments, since the later ones depend on it.
                if (s.length() < 1) {
                    limpaParcelamento();
                }

                atualizaPrazoMedio();
            }
        });

        edtParcela1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }

                // With a vencimento chosen, text in the second field clears all installments and
                // shows the exclusivity error.
                if (vencimento != null && vencimento.getCdVencimento() != 0) {
                    if (edtParcela1.getText().toString().length() > 0) {
                        limpaParcelamento();
                        callback.showErro(getString(R.string.vencimento_ou_parcelamento));
                    }
                } else {
                    // The second field is accepted only after a first one has been entered;
                    // otherwise it is emptied. It must also be later than the first: with a first
                    // of 30, a second of 20 is emptied with an error, while 60 is kept.
                    if (parcelamento[0] != 0) {
                        if (edtParcela1.getText().toString().length() > 0) {
                            parcelamento[1] = Integer.parseInt(edtParcela1.getText().toString());
                            recalculaParcelas();

                            if (parcelamento[1] <= parcelamento[0]) {
                                edtParcela1.setText("");
                                parcelamento[1] = 0;
                                callback.showErro(getString(R.string.segunda_menor_que_primeira));
                            }
                        } else {
                            parcelamento[1] = 0;
                        }
                    } else {
                        edtParcela1.setText("");
                        parcelamento[1] = 0;
                    }
                }
                atualizaPrazoMedio();
            }
        });

        edtParcela2.setOnFocusChangeListener(makeChangeListener(2, edtParcela2));
        edtParcela3.setOnFocusChangeListener(makeChangeListener(3, edtParcela3));
        edtParcela4.setOnFocusChangeListener(makeChangeListener(4, edtParcela4));
        edtParcela5.setOnFocusChangeListener(makeChangeListener(5, edtParcela5));
        edtParcela6.setOnFocusChangeListener(makeChangeListener(6, edtParcela6));
        edtParcela7.setOnFocusChangeListener(makeChangeListener(7, edtParcela7));
        edtParcela8.setOnFocusChangeListener(makeChangeListener(8, edtParcela8));
        edtParcela9.setOnFocusChangeListener(makeChangeListener(9, edtParcela9));
    }

    /**
     * Builds the focus-loss listener for field numBase, from 2 to 9. It reads the two previous
     * entries of parcelamento, so numBase must be at least 2. Each listener owns its own PedidoRn
     * instance.
     */
    View.OnFocusChangeListener makeChangeListener(final int numBase, final EditText editText) {
        final PedidoRn pedido = new PedidoRn();
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }

                // Typed installments are accepted only while no vencimento is set; otherwise any
                // text clears all fields and shows the exclusivity error.
                if (vencimento == null) {
                    if (editText.getText().toString().length() > 0) {
                        parcelamento[numBase] = Integer.parseInt(editText.getText().toString());

                        // parcOld keeps the typed value so that a change made by
                        // verificaValorParcela can be reported.
                        int parcOld = parcelamento[numBase];
                        parcelamento[numBase] = pedido.verificaValorParcela(parcelamento[numBase - 2], parcelamento[numBase - 1], parcelamento[numBase]);
                        recalculaParcelas();

                        // A zero result empties the field. A corrected value replaces the typed
                        // one and raises the equal-interval error.
                        if (parcelamento[numBase] != 0) {
                            editText.setText(String.valueOf(parcelamento[numBase]));

                            if (parcOld != parcelamento[numBase]) {
                                // getString throws IllegalStateException when the fragment is
                                // detached, so the error is skipped in that case.
                                try {
                                    callback.showErro(getString(R.string.intervalo_igual_todas_parcelas));
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            editText.setText("");
                        }
                    } else {
                        parcelamento[numBase] = 0;
                    }
                } else {
                    if (editText.getText().toString().length() > 0) {
                        limpaParcelamento();
                        try {
                            callback.showErro(getString(R.string.vencimento_ou_parcelamento));
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }

                atualizaPrazoMedio();
            }
        };
    }

    /**
     * Averages the positive entries only and skips zeros, so [30, 60, 90, 0, ...] gives 180 / 3 =
     * 60. It returns 0 when there is no positive entry.
     */
    protected final float calculaPrazoMedio() {
        float totalDias = 0;
        float qtdParcelas = 0;

        for (int parcela : this.parcelamento) {
            if (parcela > 0) {
                totalDias += parcela;
                qtdParcelas++;
            }
        }

        if (qtdParcelas > 0) {
            return totalDias / qtdParcelas;
        }

        return totalDias;
    }

    protected final void atualizaPrazoMedio() {
        DecimalFormat formatter = new DecimalFormat();
        // Shows one decimal place with the default locale's separator, so 60 appears as 60.0 or
        // 60,0. A zero average empties the label.
        formatter.applyPattern("###.0");
        float prazo_medio = calculaPrazoMedio();
        if (prazo_medio > 0) {
            this.tvCdPrazoMedio.setText(formatter.format(prazo_medio));
        } else {
            this.tvCdPrazoMedio.setText("");
        }
    }

    /**
     * Empties all ten fields and zeroes parcelamento index by index; the array must already exist
     * with ten entries.
     */
    protected final void limpaParcelamento() {
        int counter = 0;
        for (EditText e : new EditText[]{
                edtParcela0,
                edtParcela1,
                edtParcela2,
                edtParcela3,
                edtParcela4,
                edtParcela5,
                edtParcela6,
                edtParcela7,
                edtParcela8,
                edtParcela9}) {
            e.setText("");
            parcelamento[counter++] = 0;
        }
    }

    /**
     * Revalidates fields three to ten after an earlier field changes, but only when the first
     * field has text and the second day is later than the first. Each non-empty field is reparsed
     * and passed to verificaValorParcela together with the two previous entries, which the
     * previous step has already corrected. The result is written back to both the array and the
     * field. Empty fields are left as they are.
     */
    protected final void recalculaParcelas() {
        PedidoRn p = new PedidoRn();

        String p0 = edtParcela0.getText().toString();
        String p1 = edtParcela1.getText().toString();
        String p2 = edtParcela2.getText().toString();
        String p3 = edtParcela3.getText().toString();
        String p4 = edtParcela4.getText().toString();
        String p5 = edtParcela5.getText().toString();
        String p6 = edtParcela6.getText().toString();
        String p7 = edtParcela7.getText().toString();
        String p8 = edtParcela8.getText().toString();
        String p9 = edtParcela9.getText().toString();
        EditText[] parcelas = new EditText[]{
                this.edtParcela0,
                this.edtParcela1,
                this.edtParcela2,
                this.edtParcela3,
                this.edtParcela4,
                this.edtParcela5,
                this.edtParcela6,
                this.edtParcela7,
                this.edtParcela8,
                this.edtParcela9
        };

        if (p0.length() > 0 && parcelamento[1] > parcelamento[0]) {
            if (verificaParcelas() == 0) {
                return;
            }

            if(p2.length() > 0) {
                parcelamento[2] = Integer.parseInt(p2);
                parcelamento[2] = p.verificaValorParcela(parcelamento[0], parcelamento[1], parcelamento[2]);
                parcelas[2].setText(String.valueOf(parcelamento[2]));
            }

            if(p3.length() > 0) {
                parcelamento[3] = Integer.parseInt(p3);
                parcelamento[3] = p.verificaValorParcela(parcelamento[1], parcelamento[2], parcelamento[3]);
                parcelas[3].setText(String.valueOf(parcelamento[3]));
            }

            if(p4.length() > 0) {
                parcelamento[4] = Integer.parseInt(p4);
                parcelamento[4] = p.verificaValorParcela(parcelamento[2], parcelamento[3], parcelamento[4]);
                parcelas[4].setText(String.valueOf(parcelamento[4]));
            }

            if(p5.length() > 0) {
                parcelamento[5] = Integer.parseInt(p5);
                parcelamento[5] = p.verificaValorParcela(parcelamento[3], parcelamento[4], parcelamento[5]);
                parcelas[5].setText(String.valueOf(parcelamento[5]));
            }

            if(p6.length() > 0) {
                parcelamento[6] = Integer.parseInt(p6);
                parcelamento[6] = p.verificaValorParcela(parcelamento[4], parcelamento[5], parcelamento[6]);
                parcelas[6].setText(String.valueOf(parcelamento[6]));
            }

            if(p7.length() > 0) {
                parcelamento[7] = Integer.parseInt(p7);
                parcelamento[7] = p.verificaValorParcela(parcelamento[5], parcelamento[6], parcelamento[7]);
                parcelas[7].setText(String.valueOf(parcelamento[7]));
            }

            if(p8.length() > 0) {
                parcelamento[8] = Integer.parseInt(p8);
                parcelamento[8] = p.verificaValorParcela(parcelamento[6], parcelamento[7], parcelamento[8]);
                parcelas[8].setText(String.valueOf(parcelamento[8]));
            }

            if(p9.length() > 0) {
                parcelamento[9] = Integer.parseInt(p9);
                parcelamento[9] = p.verificaValorParcela(parcelamento[7], parcelamento[8], parcelamento[9]);
                parcelas[9].setText(String.valueOf(parcelamento[9]));
            }
        }
    }

    protected final int verificaParcelas(){
        int retorno = 0;

        for (int i = 1; i < parcelamento.length; i++) {
            retorno += parcelamento[1];
        }

        return retorno;
    }

    /**
     * Loads installments from a stored string, given either as slash-separated days or as groups
     * passed to GeralRn.splitString with width 3. Null or empty input changes nothing. Otherwise
     * the array is reset, all fields are cleared, and each positive piece goes to the next free
     * field, so "30/0/60" puts 30 and 60 into fields one and two. The average-term label is not
     * refreshed here.
     */
    public final void setDsParcelas(String dsParcelas) {
        if (edtParcela0 == null || dsParcelas == null) {
            return;
        }

        EditText[] campos = {
                edtParcela0,
                edtParcela1,
                edtParcela2,
                edtParcela3,
                edtParcela4,
                edtParcela5,
                edtParcela6,
                edtParcela7,
                edtParcela8,
                edtParcela9
        };

        if (dsParcelas.length() > 0) {
            parcelamento = new int[]{
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };
            String[] parcelas;
            if (dsParcelas.contains("/")) {
                parcelas = dsParcelas.split("/");
            } else {
                parcelas = GeralRn.splitString(dsParcelas, 3);
            }

            for (EditText campo : campos) {
                campo.setText("");
            }

            int i = 0;
            for (String p : parcelas) {
                if (p != null && p.length() > 0) {
                    int dia = Integer.parseInt(p);
                    if (dia > 0) {
                        campos[i].setText(String.valueOf(dia));
                        parcelamento[i] = dia;
                        i++;
                    }
                }
            }

        }
    }

    @Override
    public void limparData() {
        setDtEmbarque(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nests the bundle from saveState under SAVED_STATE, where onCreate reads it back.
        super.onSaveInstanceState(outState);
        outState.putBundle(SAVED_STATE, this.saveState());

    }

    /**
     * A missing shipping date is saved as -1 so that restoreState can tell it apart. Subclasses
     * may override this to extend the bundle.
     */
    protected Bundle saveState() {
        Bundle b = new Bundle();

        // cliente and vencimento are stored as Parcelables and may be null.
        b.putParcelable(CLIENTE, cliente);
        b.putParcelable(VENCIMENTO, this.vencimento);

        b.putInt(TABELA, this.cdTabela);

        // If state is saved before onViewCreated has created parcelamento, it is stored as null;
        // restoreState then leaves it null and onViewCreated creates it again.
        b.putIntArray(PARCELAMENTO, this.parcelamento);
        b.putBoolean(EDITAVEL, this.inEditavel);

        if (dtEmbarque != null) {
            b.putLong(EMBARQUE, dtEmbarque.getTime());
        } else {
            b.putLong(EMBARQUE, -1L);
        }
        return b;
    }

    /**
     * Reverses saveState. A non-positive or absent EMBARQUE value (getLong defaults to 0) yields
     * the current date instead of null, so a restored order always has a shipping date.
     */
    protected void restoreState(Bundle bundle) {
        this.cliente = bundle.getParcelable(CLIENTE);
        this.vencimento = bundle.getParcelable(VENCIMENTO);

        long embarque = bundle.getLong(EMBARQUE);
        if (embarque > 0) {
            this.dtEmbarque = new Date(embarque);
        } else {
            this.dtEmbarque = new Date();
        }

        this.cdTabela = bundle.getInt(TABELA);
        this.parcelamento = bundle.getIntArray(PARCELAMENTO);

        this.inEditavel = bundle.getBoolean(EDITAVEL);
    }

    /**
     * Builds the date from the picker's year, zero-based month and day, keeping the current time
     * of day from the new calendar. It then shows the date and forwards it to the host.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar cal = new GregorianCalendar();
        cal.set(year, month, dayOfMonth);
        this.dtEmbarque = cal.getTime();
        this.setDtEmbarque(dtEmbarque);

        callback.setDtEmbarque(dtEmbarque);
    }
}
