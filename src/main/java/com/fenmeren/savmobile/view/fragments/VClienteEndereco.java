/*
 * Builds a client address form with three tabs (main address, delivery and payment), fills it from
 * a Cliente and writes it back. onCreateView binds every field and adds the tabs. It then attaches
 * one CEP suggestion list to all three CEP fields, plus a watcher on each CEP field that looks up
 * the city once the text reaches eight characters. onActivityCreated loads the callback's client
 * and applies the active flag. setCliente copies each non-null Endereco into its tab, and
 * carregarInfo builds new Endereco objects from the fields. The watchers are registered before
 * setCliente runs, so setting a CEP there triggers a lookup.
 */
package com.fenmeren.savmobile.view.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TabHost;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.view.ColorBarActivity;

/**
 * The three address sections use parallel sets of fields, each with its own CEP watcher, so a
 * change to one section usually needs the same change in the other two.
 */
public class VClienteEndereco extends VInfoCliente {

    //Campos Endereco
    private EditText edtEnderecoLocal,
                     edtEnderecoNumero,
                     edtEnderecoBairro,
                     edtEnderecoComp,
                     edtEnderecoCidade;
    /**
     * Autocomplete lets the CEP list from buscarCep be offered as suggestions while typing.
     */
    private AutoCompleteTextView edtEnderecoCep;

    //Campos Endereco Entrega
    private EditText edtEntregaLocal,
                     edtEntregaNumero,
                     edtEntregaBairro,
                     edtEntregaComp,
                     edtEntregaObs,
                     edtEntregaCidade;
    private AutoCompleteTextView edtEntregaCep;

    //Campos Endereco Pagamento
    private EditText edtPagamentoLocal,
                     edtPagamentoNumero,
                     edtPagamentoBairro,
                     edtPagamentoComp,
                     edtPagamentoCidade;
    private AutoCompleteTextView edtPagamentoCep;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the tabs are built, because it decides whether the delivery tab is added.
        int cdEmpresa = ColorBarActivity.getCdEmpresa(requireContext());
        // inPageLoaded stays false while views and listeners are wired up, and is set true only at
        // the end of this method.
        inPageLoaded = false;
        View v = inflater.inflate(R.layout.fragment_add_cliente_endereco, container, false);
        edtEnderecoLocal   = v.findViewById(R.id.endereco_input_local);
        edtEnderecoNumero  = v.findViewById(R.id.endereco_input_numero);
        edtEnderecoBairro  = v.findViewById(R.id.endereco_input_bairro);
        edtEnderecoComp    = v.findViewById(R.id.endereco_input_complemento);
        edtEnderecoCidade  = v.findViewById(R.id.endereco_input_cidade);
        edtEnderecoCep     = v.findViewById(R.id.endereco_input_cep);
        editTextListenerRequestPageFocus(edtEnderecoLocal, edtEnderecoNumero, edtEnderecoBairro, edtEnderecoComp, edtEnderecoCidade, edtEnderecoCep);

        edtEntregaLocal   = v.findViewById(R.id.entrega_input_local);
        edtEntregaNumero  = v.findViewById(R.id.entrega_input_numero);
        edtEntregaBairro  = v.findViewById(R.id.entrega_input_bairro);
        edtEntregaComp    = v.findViewById(R.id.entrega_input_complemento);
        edtEntregaObs     = v.findViewById(R.id.entrega_input_obs_entrega);
        edtEntregaCidade  = v.findViewById(R.id.entrega_input_cidade);
        edtEntregaCep     = v.findViewById(R.id.entrega_input_cep);
        editTextListenerRequestPageFocus(edtEntregaLocal, edtEntregaNumero, edtEntregaBairro, edtEntregaComp, edtEntregaObs, edtEntregaCidade, edtEntregaCep);

        edtPagamentoLocal   = v.findViewById(R.id.pagamento_input_local);
        edtPagamentoNumero  = v.findViewById(R.id.pagamento_input_numero);
        edtPagamentoBairro  = v.findViewById(R.id.pagamento_input_bairro);
        edtPagamentoComp    = v.findViewById(R.id.pagamento_input_complemento);
        edtPagamentoCep     = v.findViewById(R.id.pagamento_input_cep);
        edtPagamentoCidade  = v.findViewById(R.id.pagamento_input_cidade);
        editTextListenerRequestPageFocus(edtPagamentoLocal, edtPagamentoNumero, edtPagamentoBairro, edtPagamentoComp, edtPagamentoCep, edtPagamentoCidade);

        TabHost tabHost = v.findViewById(R.id.tabHost);
        // setup() must run before any tab is added when a TabHost is found in an inflated layout
        // rather than hosted by a TabActivity.
        tabHost.setup();
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("tab1");
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("tab2");
        TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("tab3");
        tabSpec1.setIndicator(getResources().getString(R.string.add_endereco_tab_endereco));
        tabSpec1.setContent(R.id.tab1);
        tabSpec2.setIndicator(getResources().getString(R.string.add_endereco_tab_entrega));
        tabSpec2.setContent(R.id.tab2);
        tabSpec3.setIndicator(getResources().getString(R.string.add_endereco_tab_pagamento));
        tabSpec3.setContent(R.id.tab3);

        // Tabs appear in the order they are added. When the delivery tab is hidden its fields
        // still exist, and carregarInfo still reads them.
        tabHost.addTab(tabSpec1);
        // A aba de entrega só aparece para a empresa 2
        if (cdEmpresa == 2)
            tabHost.addTab(tabSpec2);
        tabHost.addTab(tabSpec3);

        // One lookup object serves both the suggestion list and all three watchers.
        CommonDao cepRn = new CommonDao(callback.getDaoController());
        // buscarCep is called only once here, so the suggestion list is fixed for the life of this
        // view, and the same adapter backs all three CEP fields.
        ArrayAdapter itemsAdapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_dropdown_item, cepRn.buscarCep());
        // Suggestions appear after two characters are typed.
        edtEnderecoCep.setThreshold(2);
        edtEnderecoCep.setAdapter(itemsAdapter);
        edtEntregaCep.setThreshold(2);
        edtEntregaCep.setAdapter(itemsAdapter);
        edtPagamentoCep.setThreshold(2);
        edtPagamentoCep.setAdapter(itemsAdapter);

        edtEnderecoCep.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged (Editable s) {
                // Eight or more characters trigger a lookup: "1234567" clears the city and the
                // error, while "12345678" queries buscarDadosCep. A hit fills the city, and a miss
                // clears it and marks the field with an error.
                if (s.toString().length() > 7) {
                    Cep dados = cepRn.buscarDadosCep(s.toString());
                    if (dados != null) {
                        edtEnderecoCep.setError(null);
                        edtEnderecoCidade.setText(dados.getCepCidadeNome());
                    } else {
                        edtEnderecoCidade.setText("");
                        edtEnderecoCep.setError(getString(R.string.cep_nao_encontrado));
                    }
                } else {
                    edtEnderecoCep.setError(null);
                    edtEnderecoCidade.setText("");
                }
            }
        });

        // Same rule as the main address watcher, but it writes to the delivery city and delivery
        // CEP error.
        edtEntregaCep.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged (Editable s) {
                if (s.toString().length() > 7) {
                    Cep dados = cepRn.buscarDadosCep(s.toString());
                    if (dados != null) {
                        edtEntregaCep.setError(null);
                        edtEntregaCidade.setText(dados.getCepCidadeNome());
                    } else {
                        edtEntregaCidade.setText("");
                        edtEntregaCep.setError(getString(R.string.cep_nao_encontrado));
                    }
                } else {
                    edtEntregaCep.setError(null);
                    edtEntregaCidade.setText("");
                }
            }
        });

        // Same rule again, writing to the payment city and payment CEP error.
        edtPagamentoCep.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged (Editable s) {
                if (s.toString().length() > 7) {
                    Cep dados = cepRn.buscarDadosCep(s.toString());
                    if (dados != null) {
                        edtPagamentoCep.setError(null);
                        edtPagamentoCidade.setText(dados.getCepCidadeNome());
                    } else {
                        edtPagamentoCidade.setText("");
                        edtPagamentoCep.setError(getString(R.string.cep_nao_encontrado));
                    }
                } else {
                    edtPagamentoCep.setError(null);
                    edtPagamentoCidade.setText("");
                }
            }
        });

        inPageLoaded = true;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when recreating from saved state, so the restored field text is not overwritten.
        // setEditable runs in both cases.
        if (savedInstanceState == null)
            setCliente(callback.getCliente());
        setEditable(callback.isAtivo());
    }

    @Override
    public void setCliente(Cliente cliente) {
        // Only non-null addresses are copied, so a missing section leaves its fields as they were.
        if (cliente == null)
            return;
        Endereco endereco  = cliente.getEndereco();
        Endereco entrega   = cliente.getEntrega();
        Endereco pagamento = cliente.getPagamento();

        if (endereco != null) {
            edtEnderecoLocal.setText(endereco.getRua());
            // A zero or negative number leaves the field untouched. Since carregarInfo saves an
            // empty field as 0, a blank number round-trips as blank.
            if (endereco.getNumero() > 0)
                edtEnderecoNumero.setText(String.valueOf(endereco.getNumero()));
            edtEnderecoBairro.setText(endereco.getBairro());
            edtEnderecoComp.setText(endereco.getComplemento());
            // The CEP must be set before the city, because setText fires the watcher, which clears
            // or replaces the city; the next line then restores the stored value.
            edtEnderecoCep.setText(endereco.getCep());
            edtEnderecoCidade.setText(endereco.getCidade());
        }

        if (entrega != null) {
            edtEntregaLocal.setText(entrega.getRua());
            if (entrega.getNumero() > 0)
                edtEntregaNumero.setText(String.valueOf(entrega.getNumero()));
            edtEntregaBairro.setText(entrega.getBairro());
            edtEntregaComp.setText(entrega.getComplemento());
            // The observation is loaded only when a delivery address exists.
            edtEntregaObs.setText(cliente.getEntregaObservacao());
            edtEntregaCep.setText(entrega.getCep());
            edtEntregaCidade.setText(entrega.getCidade());
        }

        if (pagamento != null) {
            edtPagamentoLocal.setText(pagamento.getRua());
            if (pagamento.getNumero() > 0)
                edtPagamentoNumero.setText(String.valueOf(pagamento.getNumero()));
            edtPagamentoBairro.setText(pagamento.getBairro());
            edtPagamentoComp.setText(pagamento.getComplemento());
            edtPagamentoCep.setText(pagamento.getCep());
            edtPagamentoCidade.setText(pagamento.getCidade());
        }
    }

    /**
     * Toggles every input except the three city fields.
     */
    @Override
    public void setEditable(boolean editable) {
        //Campos Endereco
        edtEnderecoLocal.setEnabled(editable);
        edtEnderecoNumero.setEnabled(editable);
        edtEnderecoBairro.setEnabled(editable);
        edtEnderecoComp.setEnabled(editable);
        edtEnderecoCep.setEnabled(editable);
        //Campos Endereco Entrega
        edtEntregaLocal.setEnabled(editable);
        edtEntregaNumero.setEnabled(editable);
        edtEntregaBairro.setEnabled(editable);
        edtEntregaComp.setEnabled(editable);
        edtEntregaObs.setEnabled(editable);
        edtEntregaCep.setEnabled(editable);
        //Campos Endereco Pagamento
        edtPagamentoLocal.setEnabled(editable);
        edtPagamentoNumero.setEnabled(editable);
        edtPagamentoBairro.setEnabled(editable);
        edtPagamentoComp.setEnabled(editable);
        edtPagamentoCep.setEnabled(editable);
    }

    /**
     * Always replaces all three addresses with new objects built from the current field text,
     * including the delivery address when its tab is hidden. Newlines are stripped from street,
     * district, complement and observation, but not from CEP or city.
     */
    @Override
    public void carregarInfo(Cliente cliente) {
        Endereco endereco  = new Endereco();
        Endereco entrega   = new Endereco();
        Endereco pagamento = new Endereco();

        endereco.setRua(edtEnderecoLocal.getText().toString().replaceAll("\n", ""));
        // An empty field becomes 0. Text that parseInt rejects, such as "99999999999" (beyond
        // Integer.MAX_VALUE), throws NumberFormatException.
        if (edtEnderecoNumero.getText().toString().length() > 0)
            endereco.setNumero(Integer.parseInt(edtEnderecoNumero.getText().toString()));
        else
            endereco.setNumero(0);
        endereco.setBairro(edtEnderecoBairro.getText().toString().replaceAll("\n", ""));
        endereco.setComplemento(edtEnderecoComp.getText().toString().replaceAll("\n", ""));
        endereco.setCep(edtEnderecoCep.getText().toString());
        endereco.setCidade(edtEnderecoCidade.getText().toString());

        entrega.setRua(edtEntregaLocal.getText().toString().replaceAll("\n", ""));
        if (edtEntregaNumero.getText().toString().length() > 0)
            entrega.setNumero(Integer.parseInt(edtEntregaNumero.getText().toString()));
        else
            entrega.setNumero(0);
        entrega.setBairro(edtEntregaBairro.getText().toString().replaceAll("\n", ""));
        entrega.setComplemento(edtEntregaComp.getText().toString().replaceAll("\n", ""));
        cliente.setEntregaObservacao(edtEntregaObs.getText().toString().replaceAll("\n", ""));
        entrega.setCep(edtEntregaCep.getText().toString());
        entrega.setCidade(edtEntregaCidade.getText().toString());

        pagamento.setRua(edtPagamentoLocal.getText().toString().replaceAll("\n", ""));
        if (edtPagamentoNumero.getText().toString().length() > 0)
            pagamento.setNumero(Integer.parseInt(edtPagamentoNumero.getText().toString()));
        else
            pagamento.setNumero(0);
        pagamento.setBairro(edtPagamentoBairro.getText().toString().replaceAll("\n", ""));
        pagamento.setComplemento(edtPagamentoComp.getText().toString().replaceAll("\n", ""));
        pagamento.setCep(edtPagamentoCep.getText().toString());
        pagamento.setCidade(edtPagamentoCidade.getText().toString());

        cliente.setEndereco(endereco);
        cliente.setEntrega(entrega);
        cliente.setPagamento(pagamento);
    }

    /**
     * Fixed page index 2 for this page; the observation page returns 4.
     */
    @Override
    protected int getPageIndex() {
        return 2;
    }
}
