/*
 * Shows the products of an order in a RecyclerView, with a footer of totals and a select-all
 * checkbox, and keeps that list alive across the fragment's lifecycle. The host activity, cast in
 * onAttach to CallbackSelecao and VCallbackEditarCor, supplies the company code, DAOs and
 * editability, and receives FAB clicks, selection changes and discount requests. List changes go
 * through VListAdapterPedProduto, which reports back through alteraValoresTotais and
 * alterouSelecao. On each onStop, unless permanente is set, the list is written as JSON to a
 * private file while the footer totals go into the saved Bundle; onCreate reads both back and then
 * deletes the file.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.SubstTributaria;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.DescontoPorProdutoRN;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VDigitacaoPedidoInterface;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterPedProduto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements VListAdapterSelector so the adapter can push total and selection changes back into
 * this fragment's footer and checkbox.
 */
public class VPedidoProdutos extends Fragment implements VListAdapterPedProduto.VListAdapterSelector {

    /**
     * Keys of the nested Bundle built by saveState and read by restoreState; COMPLETA stores
     * completarValores, so a pending fill of read-only totals survives recreation.
     */
    public static final String COMPLETA = "param_completa";

    public static final String PERMANENTE = "param_permanente";
    public static final String LIQUIDO = "param_liquido";
    public static final String ST = "param_st";
    public static final String QUANTIDADE = "param_quantidade";
    public static final String IPI = "param_ipi";

    public static final String M3 = "param_m3";

    /**
     * Key under which onSaveInstanceState nests the saveState Bundle inside the system Bundle.
     */
    public static final String SAVED_INSTANCE = "saved_instance_vp_produtos_destroy";

    private VListAdapterPedProduto adapter;
    private RecyclerView rvProdutos;
    private FloatingActionButton fabProdutos;
    private FloatingActionButton fabDigitacaoRapida;
    private TextView tvQuantidade;
    private TextView tvValorLiquido;
    private TextView tvValorST;
    private TextView tvValorIpi;
    private TextView tvM3;


    private TextView lblValorIpi;
    private TextView lblValorSt;

    /**
     * Last totals shown in the footer; kept so they can be saved in the Bundle, returned by the
     * getters and replayed by onViewCreated when completarValores is set.
     */
    private int qtItens;
    private float vlLiquido;
    private float vlSt;
    private float vlIpi;
    private float m3;

    private AppCompatCheckBox ccbSelecionarTodos;

    /**
     * Set by fixoValoresTotais when it runs before the footer views exist, so that onViewCreated
     * fills them in later.
     */
    private boolean completarValores;
    /**
     * When true, onStop writes no backup file; changed only through deleteSavedState or
     * restoreState.
     */
    private boolean permanente = false;
    /**
     * Name of the private file in the app's files directory that holds the product list as a JSON
     * array.
     */
    private static final String SAVE_STATE_FILE = "saved_state_produtos.json";

    private CallbackSelecao callback;
    private VListAdapterPedProduto.VCallbackEditarCor callbackEditarCor;

    public VPedidoProdutos() {
        completarValores = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the adapter and its items when the activity is recreated;
        // the Bundle branch below handles recreation without the retained instance, where the list
        // comes back from the file.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            Bundle args = savedInstanceState.getBundle(SAVED_INSTANCE);
            if (args != null)
                restoreState(args);
        }
    }

    /**
     * Copies the saved flags and totals back, then rebuilds the adapter from the backup file
     * through atualizarItens; callback is already set because onAttach runs before onCreate. After
     * a successful read the file is deleted and permanente reset to false, so the next onStop
     * writes a fresh one. A missing file makes openFileInput throw FileNotFoundException, an
     * IOException, which is only logged, and the delete is skipped.
     */
    private void restoreState(Bundle args) {
        completarValores = args.getBoolean(COMPLETA);
        permanente = args.getBoolean(PERMANENTE);
        qtItens = args.getInt(QUANTIDADE);
        vlLiquido = args.getFloat(LIQUIDO);
        vlSt = args.getFloat(ST);
        vlIpi = args.getFloat(IPI);
        m3 = args.getFloat(M3);

        System.out.println("VPedidoProdutos :: restoreState");

        if (getContext() != null) {
            try {
                ArrayList<CPedidoProduto> listaIndex = restoreJsonArrayProdutos();
                if (listaIndex != null && !listaIndex.isEmpty()) {
                    System.out.println("VPedidoProdutos :: restoreState :: Restaurando lista de produtos");
                    atualizarItens(listaIndex);
                }
                deleteSavedState(false);
            } catch (IOException erro) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, erro);
            }
        }
    }

    /**
     * Holds only flags and footer totals; the product list is kept in the JSON file written by
     * onStop instead.
     */
    private Bundle saveState() {
        Bundle args = new Bundle();
        args.putBoolean(PERMANENTE, permanente);
        args.putBoolean(COMPLETA, completarValores);
        args.putInt(QUANTIDADE, qtItens);
        args.putFloat(LIQUIDO, vlLiquido);
        args.putFloat(ST, vlSt);
        args.putFloat(M3, m3);
        args.putFloat(IPI, vlIpi);

        return args;
    }

    /**
     * Binds the footer, FABs and checkbox; the adapter is attached later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_add_pedido_produtos, viewGroup, false);

        //FAB
        fabProdutos = view.findViewById(R.id.fab_produtos);
        fabDigitacaoRapida = view.findViewById(R.id.fab_dig_rapida);

        // RecyclerView
        rvProdutos = view.findViewById(R.id.rv_produtos);

        // Campos de valores finais
        lblValorIpi = view.findViewById(R.id.tv_label_valor_ipi);
        lblValorSt = view.findViewById(R.id.tv_label_valor_st);
        tvQuantidade = view.findViewById(R.id.tv_quantidade);
        tvValorLiquido = view.findViewById(R.id.tv_valor_liquido);
        tvValorST = view.findViewById(R.id.tv_valor_st);
        tvValorIpi = view.findViewById(R.id.tv_valor_ipi);
        tvM3 = view.findViewById(R.id.tv_m3);

        ccbSelecionarTodos = view.findViewById(R.id.ccb_selecionar_todos);

        // The volume footer is shown only for company code 2; INVISIBLE keeps its space in the
        // layout.
        if (ColorBarActivity.getCdEmpresa(getContext()) != 2) {
            view.findViewById(R.id.tv_m3).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_label_m3).setVisibility(View.INVISIBLE);
        }

        // Configurações dos componentes
        // Abrir digitação completa de produtos ao selecionar FAB
        fabProdutos.setOnClickListener(view1 -> callback.abrirDigitacaoProdutos());

        // Both FABs only forward to the host through abrirDigitacaoProdutos and
        // abrirDigitacaoRapida.
        fabDigitacaoRapida.setOnClickListener(view1 -> callback.abrirDigitacaoRapida());

        ccbSelecionarTodos.setOnCheckedChangeListener(ccbSelecionarTodosChangeListener);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the adapter already exists (retained instance, or built by atualizarItens during
        // restore) it is reused with its items and only gets a new DescontoPorProdutoRN from the
        // current DAO; otherwise it starts empty.
        int cdEmpresa = callback.getCdEmpresa();
        DaoController daoController = callback.getDaoController();
        DescontoPorProdutoRN descontoPorProdutoRN = new DescontoPorProdutoRN(cdEmpresa, daoController);
        ArrayList<CPedidoProduto> listaItens = new ArrayList<>();
        if (adapter == null) {
            adapter = new VListAdapterPedProduto(callbackEditarCor,
                    this,
                    descontoPorProdutoRN,
                    cdEmpresa,
                    getActivity(),
                    listaItens);
        } else {
            adapter.setDescontoPorProdutoRN(descontoPorProdutoRN);
        }
        rvProdutos.setLayoutManager(new LinearLayoutManager(getContext()));
        rvProdutos.setAdapter(adapter);

        // Atualizar valores totais se estiver completando a Tela
        if (completarValores)
            fixoValoresTotais(qtItens, vlIpi, vlLiquido, vlSt, m3);
    }

    /**
     * The toast is shown only when an adapter exists to delete from.
     */
    public void excluirSelecionados() {
        if (adapter != null) {
            adapter.excluirSelecionados();
            Toast.makeText(getContext(), R.string.itens_excluidos, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows or hides both FABs and the select-all checkbox together; GONE also frees their layout
     * space. Calls before onCreateView has bound the FABs do nothing.
     */
    public void digitacaoAtiva(boolean ativa) {
        if (fabProdutos != null && fabDigitacaoRapida != null) {
            if (ativa) {
                fabProdutos.setVisibility(View.VISIBLE);
                fabDigitacaoRapida.setVisibility(View.VISIBLE);
                ccbSelecionarTodos.setVisibility(View.VISIBLE);
            } else {
                fabProdutos.setVisibility(View.GONE);
                fabDigitacaoRapida.setVisibility(View.GONE);
                ccbSelecionarTodos.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns a new list holding the adapter's items, so callers can add or remove entries without
     * changing the adapter's list, though the items themselves are shared. Empty when no adapter
     * exists yet.
     */
    public ArrayList<CPedidoProduto> getListaProdutos() {
        return adapter != null ? new ArrayList<>(adapter.getListaItens()) : new ArrayList<>();
    }

    public float getVlIpi() {
        return vlIpi;
    }

    public float getVlLiquido() {
        return vlLiquido;
    }

    public float getVlSt() {
        return vlSt;
    }

    /**
     * Replaces the rows. Before any adapter exists it builds one from a copy of the list, which is
     * how restoreState fills the list before the view is created; later calls hand the given list
     * to setListaItens.
     */
    public void atualizarItens(List<CPedidoProduto> listaItens) {
        int cdEmpresa = callback.getCdEmpresa();
        DaoController daoController = callback.getDaoController();
        DescontoPorProdutoRN descontoPorProdutoRN = new DescontoPorProdutoRN(cdEmpresa, daoController);
        ArrayList<CPedidoProduto> listaCopia = new ArrayList<>(listaItens);
        if (adapter == null) {
            if (callback != null)
                adapter = new VListAdapterPedProduto(callbackEditarCor,
                        this,
                        descontoPorProdutoRN,
                        cdEmpresa,
                        getActivity(),
                        listaCopia);
        } else
            adapter.setListaItens(listaItens);

    }

    /**
     * Single-row changes are delegated to the adapter and ignored before it exists.
     */
    public void removeItem(CPedidoProduto item) {
        if (adapter != null) {
            adapter.removeItem(item);
        }
    }

    public void substituiItem(CPedidoProduto item) {
        if (adapter != null) {
            adapter.substituiItem(item);
        }
    }

    public void adicionarItem(CPedidoProduto itemNovo) {
        if (adapter != null) {
            adapter.adicionarItem(itemNovo);
        }
    }

    /**
     * The host must implement both callback interfaces; either cast failing ends in a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (CallbackSelecao) context;
            callbackEditarCor = (VListAdapterPedProduto.VCallbackEditarCor) context;
        } catch (ClassCastException erro) {
            throw new ClassCastException("Classe host precisa implementar CallbackSelecao");
        }
    }

    /**
     * Called by the adapter when row selection changes. The listener is detached while the
     * checkbox is synced, since setChecked would otherwise fire it and select or clear every row;
     * e.g. unchecking one row out of all selected clears only the box, not the other rows.
     */
    @Override
    public void alterouSelecao(boolean algumSelecionado, boolean todosSelecionados) {
        if (ccbSelecionarTodos.isChecked() != todosSelecionados) {
            ccbSelecionarTodos.setOnCheckedChangeListener(null);
            ccbSelecionarTodos.setChecked(todosSelecionados);
            ccbSelecionarTodos.setOnCheckedChangeListener(ccbSelecionarTodosChangeListener);
        }
        callback.mostrarMenuItensSelecionados(algumSelecionado);
    }

    /**
     * Runs after onViewCreated, so the adapter is already attached when the host is told the
     * fragment is ready.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Avisa o host que o fragment foi carregado
        callback.onFragmentLoaded();
    }

    /**
     * Called by the adapter after it recomputes totals and acts only while the order is editable;
     * the fields are stored even when the views are not bound, so the getters and saveState still
     * see the latest totals.
     */
    @Override
    public void alteraValoresTotais(int qtItens, float vlIpi, float vlLiquido, float vlSt, float m3) {
        DecimalFormat decimalFormat = new DecimalFormat();
        if (callback.isEditavel()) {
            if (validaNulls(tvQuantidade, tvValorIpi, tvValorLiquido, tvValorST, tvM3)) {
                // Grouping and decimal symbols come from the default locale; with English symbols
                // 1234 formats as "1,234" and 1234.5 as "1,234.50".
                decimalFormat.applyPattern("###,###,##0");
                tvQuantidade.setText(decimalFormat.format(qtItens));
                decimalFormat.applyPattern("###,###,##0.00");
                tvValorLiquido.setText(decimalFormat.format(vlLiquido));
                tvValorST.setText(decimalFormat.format(vlSt));
                tvValorIpi.setText(decimalFormat.format(vlIpi));
                tvM3.setText(decimalFormat.format(m3));


                // With vlLiquido 100, vlIpi 110 and vlSt 110 the labels read "Total bruto (c/
                // IPI)" and "Total final (c/ IPI)"; with vlSt 125 the second reads "Total final
                // (c/ IPI+ST)"; when vlLiquido equals vlIpi both suffixes are empty whatever vlSt
                // is.
                String sufixoBruto = vlLiquido == vlIpi ? "" : " (c/ IPI)";
                String sufixoFinal = " (c/ IPI)";
                if (vlLiquido != vlIpi && vlIpi != vlSt) {
                    sufixoFinal = " (c/ IPI+ST)";
                } else if (vlLiquido == vlIpi) {
                    sufixoFinal = "";
                }
                lblValorIpi.setText(String.format("Total bruto%s", sufixoBruto));
                lblValorSt.setText(String.format("Total final%s", sufixoFinal));
            }
            this.qtItens = qtItens;
            this.vlLiquido = vlLiquido;
            this.vlSt = vlSt;
            this.vlIpi = vlIpi;
            this.m3 = m3;
        }
    }

    /**
     * Altera os valores dos campo totais do RodaPé
     */
    public void fixoValoresTotais(int qtItens, float vlIpi, float vlLiquido, float vlSt, float m3) {
        // Counterpart of alteraValoresTotais for a read-only order, where totals come from outside
        // rather than from the adapter. Fields are stored first, so if the views are not yet
        // bound, completarValores makes onViewCreated replay this call with them. Does nothing
        // while the order is editable or before onAttach.
        if (callback != null && !callback.isEditavel()) {
            DecimalFormat decimalFormat = new DecimalFormat();
            this.qtItens = qtItens;
            this.vlIpi = vlIpi;
            this.vlLiquido = vlLiquido;
            this.vlSt = vlSt;
            this.m3 = m3;
            if (validaNulls(tvQuantidade, tvValorIpi, tvValorLiquido, tvValorST, tvM3)) {
                decimalFormat.applyPattern("###,###,##0");
                tvQuantidade.setText(decimalFormat.format(qtItens));
                decimalFormat.applyPattern("###,###,##0.00");
                tvValorIpi.setText(decimalFormat.format(vlIpi));
                tvValorLiquido.setText(decimalFormat.format(vlLiquido));
                tvValorST.setText(decimalFormat.format(vlSt));
                tvM3.setText(decimalFormat.format(m3));


                String sufixoBruto = vlLiquido == vlIpi ? "" : " (c/ IPI)";
                String sufixoFinal = " (c/ IPI)";
                if (vlLiquido != vlIpi && vlIpi != vlSt) {
                    sufixoFinal = " (c/ IPI+ST)";
                } else if (vlLiquido == vlIpi) {
                    sufixoFinal = "";
                }
                lblValorIpi.setText(String.format("Total bruto%s", sufixoBruto));
                lblValorSt.setText(String.format("Total final%s", sufixoFinal));
            } else {
                completarValores = true;
            }
        }
    }

    /**
     * True only when no argument is null; with no arguments it returns true.
     */
    private boolean validaNulls(Object... campos) {
        for (Object campo : campos) {
            if (campo == null) return false;
        }
        return true;
    }

    public void setModoMultiplo(boolean isMultiplo) {
        if (adapter != null) adapter.setModoMultiplo(isMultiplo);
    }

    /**
     * Order-level and per-row discounts are forwarded to the adapter, which holds the row values;
     * ignored before it exists.
     */
    public void setPcDescontoPedido(float pcDesconto, float pcDescontoExtra) {
        if (adapter != null) adapter.setPcDescontoPedido(pcDesconto, pcDescontoExtra);
    }

    public void setPcDescontoItem(int posicao, float pcDesconto) {
        if (adapter != null) adapter.setPcDescontoItem(posicao, pcDesconto);
    }

    public void removerPosicoes(List<Integer> posicoes) {
        adapter.removerPosicoes(posicoes);
    }

    /**
     * Fires on user taps and on setChecked while attached; alterouSelecao detaches it when
     * syncing. Does nothing for a read-only order.
     */
    private final CompoundButton.OnCheckedChangeListener ccbSelecionarTodosChangeListener = (buttonView, isChecked) -> {
        if (!callback.isEditavel()) return;
        if (adapter != null) {
            if (isChecked) {
                System.out.println("Marcar todos os produtos");
                adapter.selecionarTodos();
            } else {
                System.out.println("Desmarcar todos os produtos");
                adapter.desmarcarSelecionados();
            }
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The adapter's stored position picks the row; a negative value means none, and returning
        // false lets other handlers process the menu item. Any other menu id is still consumed.
        int myPosition = adapter.getMyPosition();

        if (myPosition >= 0) {
            CPedidoProduto pedidoProduto = adapter.getListaItens().get(myPosition);

            switch (item.getItemId()) {

                case R.id.action_excluir:
                    adapter.removeItem(pedidoProduto);

                    return true;
                case R.id.action_descontos:
                    callback.abrirCalculadoraDesconto(myPosition);
                    return true;
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * Host contract on top of VDigitacaoPedidoInterface: mostrarMenuItensSelecionados receives
     * whether any row is selected, abrirCalculadoraDesconto the position of the row chosen from
     * the context menu.
     */
    public interface CallbackSelecao extends VDigitacaoPedidoInterface {

        void mostrarMenuItensSelecionados(boolean visivel);

        void abrirCalculadoraDesconto(int posicaoProdutoDesconto);
    }

    /**
     * Reprices every row for a new table and term, only while editable. In a feirinha order, rows
     * whose type is not 4 keep their prices. Totals are recomputed and the list redrawn once,
     * after all rows.
     */
    public void atualizarTabelaPrazo(int cdTabelaNova, int cdPrazoNovo, int cdFeirinha, boolean inFeirinha) {
        if (!callback.isEditavel()) return;

        CommonDao commonDao = callback.getCommonDao();

        if (adapter != null) {
            adapter.interacao(new VListAdapterPedProduto.Interation() {
                @Override
                public void interate(CPedidoProduto produto) {
                    if (inFeirinha && produto.getCdTipo() != 4) { // Se for um pedido de feirinha, envolve apenas produtos de tipo 4
                        return;
                    }
                    int cdTabelaFinal = cdTabelaNova;
                    // With cdTabelaNova 10 and cdFeirinha 20, a company 2 row of type 4 is priced
                    // from table 20 and any other row from table 10; cdFeirinha 0 keeps table 10
                    // for all.
                    if (produto.getCdEmpresa() == 2 && produto.getCdTipo() == 4 && cdFeirinha > 0) { // Empresa 2 com produto de tipo 4 usa a tabela de feirinha, se houver
                        if (produto.getCdEmpresa() == 2) {
                            cdTabelaFinal = cdFeirinha;
                        }
                    }
                    float vlUniTabela = commonDao.listarPrecoProduto(cdTabelaFinal, cdPrazoNovo, produto.getCdProduto());
                    produto.setVlUniTabela(vlUniTabela);
                    // A color with no price of its own (0 or less) takes the product's table
                    // price.
                    for (CPedidoProdutoCor cor : produto.getCores()) {
                        float vlUniTabelaCor = commonDao.listarPrecoProduto(cdTabelaFinal, cdPrazoNovo, produto.getCdProduto(), cor.getCdCor());
                        if (vlUniTabelaCor > 0) {
                            cor.setVlUniTabela(vlUniTabelaCor);
                        } else {
                            cor.setVlUniTabela(vlUniTabela);
                        }
                    }
                    // Row values are recomputed only after every color has its new unit price.
                    produto.calcularValoresComCores();
                }
            });
            adapter.recalcularTotais();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Recomputes totals in the adapter and redraws all rows, e.g. after the host changed row data
     * directly.
     */
    public void atualizarValoresTotais() {
        adapter.recalcularTotais();
        adapter.notifyDataSetChanged();
    }

    public void atualizaNrPedido(long nrPedidoNovo) {
        if (adapter != null) adapter.atualizaNrPedido(nrPedidoNovo);
    }

    /**
     * Applies a new client's tax flags to every row and all its colors; unlike
     * atualizarTabelaPrazo it does not check editability.
     */
    public void alterarCliente(Cliente cliente) {
        CommonDao commonDao = callback.getCommonDao();

        if (adapter != null) {
            adapter.interacao(new VListAdapterPedProduto.Interation() {
                @Override
                public void interate(CPedidoProduto produto) {
                    produto.setInCliFinal(cliente.getConsumidorFinal());
                    produto.setInCobrarPisCofins(cliente.isInCobrarPisCofins());
                    produto.setCdCliZonaFranca(cliente.getZonaFranca());
                    // The tax substitution is looked up once per product from the city and UF of
                    // the client's CEP, the Simples Nacional flag and the product's fiscal class
                    // and ICMS flag, and the same result is shared by its colors.
                    SubstTributaria substTributaria = commonDao.buscarSubstituicaoTributaria(
                            commonDao.buscarCidadeUf(cliente.getEndereco().getCep()), cliente.getInSimplesNacional(),
                            produto.getCdClassFiscal(), produto.getInICMS()
                    );
                    produto.setSubstTributaria(substTributaria);
                    for (CPedidoProdutoCor cor : produto.getCores()) {
                        cor.setInCliFinal(cliente.getConsumidorFinal());
                        cor.setInCobrarPisCofins(cliente.isInCobrarPisCofins());
                        cor.setCdCliZonaFranca(cliente.getZonaFranca());
                        cor.setSubstTributaria(substTributaria);
                    }
                    produto.calcularValoresComCores();
                }
            });
            adapter.recalcularTotais();
            adapter.notifyDataSetChanged();
        }
    }

    public void notificarAtualizacao() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Only flags and totals go into the Bundle; the product list is saved to file by onStop.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(SAVED_INSTANCE, saveState());
    }

    /**
     * Removes every file in the app files directory whose name contains SAVE_STATE_FILE and
     * records the flag: true stops later onStop calls from writing a new backup, false lets them
     * resume. Without a context only the flag changes.
     */
    public void deleteSavedState(boolean permanente) {
        this.permanente = permanente;
        Context context = getContext();
        if (context != null) {
            List<File> arquivosSalvos = new ArrayList<>();
            Collections.addAll(arquivosSalvos, context.getFilesDir().listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().contains(SAVE_STATE_FILE);
                }
            }));
            for (File file : arquivosSalvos) {
                if (file.delete())
                    System.out.println("Arquivo de backup deletado : " + file.getPath());
                else
                    System.out.println("Arquivo de backup não deletado : " + file.getPath());
            }

            System.out.println("Backup excluido");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While permanente is set, stopping writes no backup, so a file removed by
        // deleteSavedState(true) is not recreated.
        if (permanente) return;
        stopAndSaveData(true);
    }

    /**
     * Writes the current rows to SAVE_STATE_FILE, replacing earlier content since MODE_PRIVATE
     * truncates. A RuntimeException inside the write block triggers one more attempt with retry
     * false, so recursion goes at most one level deep; a second failure is only logged to
     * Crashlytics. IOExceptions are logged and not retried.
     */
    private void stopAndSaveData(boolean retry) {
        Log.d("SAV/D", "stopAndSaveData: " + retry);
        Gson gson = new Gson();
        JsonArray jsonArrayProduto = getJsonArrayProdutos();
        Context context = getContext();
        if (context != null) {
            Context appContext = context.getApplicationContext();
            try (FileOutputStream outputStream = appContext.openFileOutput(SAVE_STATE_FILE, Context.MODE_PRIVATE);
                 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                 JsonWriter jsonWriter = gson.newJsonWriter(outputStreamWriter)
            ) {
                jsonWriter.beginArray();
                for (int i = 0; i < jsonArrayProduto.size(); i++) {
                    // Each element is turned back into a string and inserted raw with jsonValue,
                    // so the file is one JSON array of product objects as Gson produced them.
                    jsonWriter.jsonValue(jsonArrayProduto.get(i).toString());
                }
                jsonWriter.endArray();
            } catch (IOException e) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
            } catch (RuntimeException e) {
                if (retry) {
                    // Tenta novamente
                    Crashlytics.log(Log.ERROR, "P.DIG", "RETRY: Erro de runtime no salvamento dos dados -> " + e.getMessage());
                    stopAndSaveData(false);
                } else {
                    Crashlytics.log(Log.ERROR, "P.DIG", "INTERRUPT: Erro de runtime no salvamento dos dados -> " + e.getMessage());
                }
            }
        }
    }

    /**
     * Reads the whole file in 4096-char chunks and parses it with Gson into an ArrayList of
     * CPedidoProduto. A missing file throws to the caller; an empty file makes Gson return null,
     * which restoreState skips. Without a context an empty list is returned.
     */
    private ArrayList<CPedidoProduto> restoreJsonArrayProdutos() throws IOException {
        Log.d("SAV/D", "restoreJsonArrayProdutos ");
        ArrayList<CPedidoProduto> listaProdutos = new ArrayList<>();
        Gson gson = new Gson();
        Context context = getContext();
        if (context != null) {
            Context appContext = context.getApplicationContext();
            try (InputStreamReader inputReader = new InputStreamReader(appContext.openFileInput(SAVE_STATE_FILE));
                 BufferedReader bufferedReader = new BufferedReader(inputReader)) {
                char[] inputBuffer = new char[4096];
                StringBuilder stringBuilder = new StringBuilder();
                int charRead;
                // read returns -1 at end of stream, which ends the loop.
                while ((charRead = bufferedReader.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    stringBuilder.append(readString);
                }
                listaProdutos = gson.fromJson(stringBuilder.toString(), new TypeToken<ArrayList<CPedidoProduto>>() {
                }.getType());
            }
        }
        return listaProdutos;
    }

    /**
     * Serializes the snapshot from getListaProdutos into a Gson tree; the array is empty when no
     * adapter exists.
     */
    private JsonArray getJsonArrayProdutos() {
        Gson gson = new Gson();
        return gson.toJsonTree(getListaProdutos()).getAsJsonArray();
    }

}
