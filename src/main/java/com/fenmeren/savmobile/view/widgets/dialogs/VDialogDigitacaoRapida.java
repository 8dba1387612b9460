package com.fenmeren.savmobile.view.widgets.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.rn.PedidoRn;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Quick-entry dialog that adds one product color to an order per confirmation. The positive button
 * adds the item and keeps the dialog open for the next one. Price and discount are kept in sync
 * against the product's table price.
 */
public class VDialogDigitacaoRapida extends VDialog {
    /**
     * Keys da classe.
     */
    public static final String IN_MODO_MULTIPLO = "in_modo_multiplo";
    public static final String CD_TABELA = "cd_tabela";
    public static final String NR_PEDIDO = "nr_pedido";
    public static final String CD_EMPRESA = "cd_empresa";
    public static final String PC_DESCONTO_PEDIDO = "pc_desconto_pedido";
    public static final String CD_PRAZO = "cd_prazo";
    public static final String CLIENTE = "cliente";
    /**
     * Keys para persistencia do estado.
     */
    private static final String BUNDLE_ULTIMO_ITEM = "ultimo_item";
    private static final String STATE_TEXTVIEW_DESC = "descricao";
    private static final String STATE_TEXTVIEW_CDPROD = "tv_cd_produto";
    private static final String STATE_TEXTVIEW_CDCOR = "tv_cd_cor";
    private static final String STATE_TEXTVIEW_QTCOR = "tv_qt_cor";
    private static final String STATE_TEXTVIEW_BLOCOK_VISIBILITY = "tv_in_blocok_visi";
    private static final String STATE_LINEAR_LAYOUT_VISIBILITY = "lin_visibility";
    private static final String PC_DESCONTO = "pc_desconto";
    private static final String PC_DESCONTO_FINAL = "pc_desc_final";
    private static final String PRODUTO = "obj_produto";
    /**
     * Objetos da classe.
     */
    private final DecimalFormat DMF = new DecimalFormat();
    private final List<Integer> listCores = new ArrayList<>();
    private boolean inModoMultiplo;
    private boolean estadoRestaurado;
    private int cdTabela;
    private long nrPedido;
    private int cdEmpresa;
    private float pcDescontoPedido;
    private float vlTabela;
    private float pcDesconto;
    private float pcDescontoFinal;
    /**
     * Widgets.
     */
    private LinearLayout llUltimoItem;
    private AutoCompleteTextView edtCdCor;
    private EditText edtCdProduto;
    private EditText edtQuantidade;
    private EditText edtPreco;
    private EditText edtDesconto;
    private TextView tvDsProduto;
    private TextView tvCdProduto;
    private TextView tvCdCor;
    private TextView tvQtCor;
    private TextView tvInBlocoK;
    private Spinner spnTipo;
    private VCallbackDigitacaoRapida callback;
    /**
     * Referencia para o produto selecionado.
     */
    private CPedidoProduto produto;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog built by the superclass is discarded; only its side effects are kept.
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        @SuppressLint("InflateParams")
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_add_produto_rapido, null);
        // Must run before carregaElementosInteface, because prepararCalculadora already formats
        // values with DMF.
        DMF.applyPattern("###,###,##0.00");
        // Arguments are read first, since prepararCalculadora and the spinner rules below depend
        // on cdEmpresa, cdTabela and pcDescontoPedido.
        carregaParametros();
        carregaElementosInteface(view);

        // Fecha o teclado quando o usuário clicar no button ok, esc ou fora da área do dialog
        registerToCloseKeyboard(edtPreco);
        registerToCloseKeyboard(edtDesconto);
        registerToCloseKeyboard(edtQuantidade);

        // Na empresa 2 com tabela acima de 499 o tipo do pedido é fixo, então o spinner é escondido
        if (cdEmpresa == 2 && cdTabela > 499) {
            spnTipo.setVisibility(View.GONE);
            spnTipo.setEnabled(false);
        }

        // Restored after the widgets are built, so the saved discount and product replace the
        // defaults set by prepararCalculadora.
        if (savedInstanceState != null) {
            estadoRestaurado = true;
            pcDesconto = savedInstanceState.getFloat(PC_DESCONTO);
            pcDescontoFinal = savedInstanceState.getFloat(PC_DESCONTO_FINAL);
            produto = savedInstanceState.getParcelable(PRODUTO);
            if (produto != null) {
                vlTabela = produto.getVlUniTabela();
                listCores.clear();
                for (CPedidoProdutoCor cor : produto.getCores()) {
                    listCores.add(cor.getCdCor());
                }
                preparaEdtCor();
            }
            edtDesconto.setText(DMF.format(pcDesconto));
            restoreViewState(view, savedInstanceState.getBundle(BUNDLE_ULTIMO_ITEM));
        }

        builder.setView(view);
        // No listener here. An AlertDialog button dismisses the dialog after its listener runs, so
        // the real handler is attached in onShow instead.
        builder.setPositiveButton(R.string.proximo, null);
        builder.setNegativeButton(R.string.fechar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKey();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Replacing the button's own click listener keeps the dialog open after each
                // inclusion. The button only exists once the dialog is shown.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        aplicarFormulario();
                    }
                });
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat(PC_DESCONTO, pcDesconto);
        outState.putFloat(PC_DESCONTO_FINAL, pcDescontoFinal);
        outState.putParcelable(PRODUTO, produto);
        // Only the "last item" labels and visibilities are saved. Input fields are left to the
        // views' own state handling.
        outState.putBundle(BUNDLE_ULTIMO_ITEM, makeViewValuesBundle());
    }

    /**
     * Cria uma referencia de memento para os valores da tela.
     *
     * @return Bundle
     */
    private Bundle makeViewValuesBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(STATE_TEXTVIEW_DESC, tvDsProduto.getText().toString());
        bundle.putString(STATE_TEXTVIEW_CDPROD, tvCdProduto.getText().toString());
        bundle.putString(STATE_TEXTVIEW_CDCOR, tvCdCor.getText().toString());
        bundle.putString(STATE_TEXTVIEW_QTCOR, tvQtCor.getText().toString());
        bundle.putInt(STATE_LINEAR_LAYOUT_VISIBILITY, llUltimoItem.getVisibility());
        bundle.putInt(STATE_TEXTVIEW_BLOCOK_VISIBILITY, tvInBlocoK.getVisibility());
        return bundle;
    }

    private void aplicarFormulario() {
        // Obtem as informações informadas pelo usuário para incluir o produto.
        int cdCor = safeParseInt(edtCdCor.getText().toString());
        int qtd = safeParseInt(edtQuantidade.getText().toString());
        int cdTipo = getCdTipo();
        String cdProduto = edtCdProduto.getText().toString().trim();
        // pcDescontoFinal is the value the price and discount watchers keep updated. The host
        // decides whether the item is valid.
        boolean isValido = callback.incluirProdutoCor(cdProduto, cdCor, cdTipo, qtd, pcDescontoFinal);
        if (isValido) {
            // On success the product code is focused and selected, so typing the next code
            // replaces it.
            atualizaUltimoItem(cdProduto, cdCor, qtd);
            edtCdProduto.requestFocus();
            edtCdProduto.selectAll();
        }
    }

    /**
     * Retorna o valor da string parametrizada em float.
     * Esse método trata valores nulos, enviando 0, e substitui , por . e remove os espaços
     * se houverem as string parametrizada.
     *
     * @param str string com o valor numérico
     * @return float valor da string em número
     */
    private float safeParseFloat(String str) {
        if (str == null) {
            return 0;
        }
        // Accepts a decimal comma. For example, " 12,50 " becomes 12.5. Text that still fails to
        // parse yields 0.
        str = str.trim().replaceAll(",", ".");
        if (!str.isEmpty()) {
            try {
                return Float.parseFloat(str);
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Retorna o valor da string parametrizada em int.
     * Esse método trata valores nulos, enviando 0, e substitui , por . e remove os espaços
     * se houverem as string parametrizada.
     *
     * @param str string com o valor numérico
     * @return int valor da string em número
     */
    private int safeParseInt(String str) {
        if (str == null) {
            return 0;
        }
        // A comma becomes a dot here too, so "1,5" fails Integer.parseInt and yields 0. Values
        // outside the int range also yield 0.
        str = str.trim().replaceAll(",", ".");
        if (!str.isEmpty()) {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Prepara os componentes da calculadora
     *
     * @param view objeto view do layout da calculadora.
     */
    private void prepararCalculadora(View view) {
        // Cria o adapter do tipo de pedido e define ele como adapter.
        final List<ItemGeral> lista = new CommonDao(callback.getDaoController()).listarItemGeral(
                "CDBONIFI", "codigo_elemento");

        // Na empresa 2 com tabela abaixo de 500, remove o tipo cuja descrição contém "FEIRINHA".
        if (cdEmpresa == 2 && cdTabela < 500) {
            // Only the first item whose description contains "FEIRINHA" is removed. If there is
            // none, index ends equal to size and nothing is removed.
            int index = 0;
            for (ItemGeral it : lista) {
                if (it.getDescricaoElemento().contains("FEIRINHA")) {
                    break;
                }
                index++;
            }
            if (index < lista.size()) {
                lista.remove(index);
            }
        }
        final ArrayAdapter<ItemGeral> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, lista);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnTipo.setAdapter(adapter);

        // Define o evento do spinner para definir qual campo selecionar.
        spnTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Obtem o valor do tipo selecionado no spinner
                ItemGeral it = adapter.getItem(position);
                if (it != null) {
                    // Every type change resets the discount to the order discount before the rules
                    // for the chosen type apply; the first selection after a restore keeps the
                    // restored discount.
                    if (estadoRestaurado) {
                        estadoRestaurado = false;
                    } else if (pcDescontoPedido > 0) {
                        pcDesconto = pcDescontoPedido;
                        pcDescontoFinal = pcDescontoPedido;
                    } else {
                        pcDesconto = 0;
                        pcDescontoFinal = 0;
                    }

                    // Na empresa 2, o tipo 9 zera o desconto e bloqueia a digitação do preço e do desconto
                    if (cdEmpresa == 2) {
                        // Type 9 forces a zero discount and locks both fields. Any other type
                        // unlocks them again.
                        if (it.getCodigoElementoInt() == 9) {
                            pcDesconto = 0;
                            pcDescontoFinal = 0;
                            edtDesconto.setEnabled(false);
                            edtPreco.setEnabled(false);
                        } else {
                            edtDesconto.setEnabled(true);
                            edtPreco.setEnabled(true);
                        }
                    }

                    if (pcDesconto > 0) {
                        edtDesconto.requestFocus();
                        // Commas are turned into dots so the field text matches what
                        // safeParseFloat reads back.
                        edtDesconto.setText(DMF.format(pcDesconto).replace(",", "."));
                        edtDesconto.requestFocus();
                        edtDesconto.selectAll();
                    } else {
                        edtPreco.setText(DMF.format(vlTabela).replace(",", "."));
                        edtDesconto.setText("");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Define a posição do spinner para o tipo do pedido.
        spnTipo.setSelection(0);

        // Obtem o desconto do pedido.
        if (pcDescontoPedido > 0) {
            pcDesconto = pcDescontoPedido;
            pcDescontoFinal = pcDescontoPedido;
        } else {
            pcDesconto = 0;
            pcDescontoFinal = 0;
        }

        // Cria o listener do edtPreco para sempre atualizar o desconto de acordo com o preço editado pelo usuário.
        edtPreco.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "-" or "." is cleared. Clearing the Editable re-enters this watcher with
                // empty text, which resets the discount.
                if ((s.toString().length() == 1) && ((s.toString().charAt(0) == '-') || (s.toString().charAt(0) == '.'))) {
                    s.clear();
                }

                // The price and discount watchers each set the other field's text. This check
                // decides whether this change is recalculated.
                if (compareInput(edtPreco)) {
                    if (s.toString().length() > 0) {
                        float vlProduto = safeParseFloat(s.toString());
                        // A discount can only be derived when both the table price and the typed
                        // price are positive; otherwise the discount is reset.
                        if (vlTabela > 0 && vlProduto > 0) {
                            // Descobre o percentual de desconto baseado no valor desejado.
                            pcDescontoFinal = PedidoRn.calculaDescontoDesejado(vlProduto, vlTabela);

                            pcDesconto = pcDescontoFinal;
                            edtDesconto.setText(DMF.format(pcDescontoFinal).replaceAll(",", "."));
                        } else {
                            pcDescontoFinal = 0;
                            edtDesconto.setText("");
                        }
                    } else {
                        pcDescontoFinal = 0;
                        edtDesconto.setText("");
                    }
                }
            }
        });

        // Cria o listener do edtDesconto para sempre atualizar o preço do produto de acordo com o percentual informado.
        edtDesconto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ((s.toString().length() == 1) && ((s.toString().charAt(0) == '-') || (s.toString().charAt(0) == '.'))) {
                    s.clear();
                }

                if (compareInput(edtDesconto)) {
                    float resultado;
                    if (s.toString().length() > 0) {
                        pcDesconto = safeParseFloat(s.toString());

                        if (pcDesconto > 0) {
                            // Price from the percentage. For example, with vlTabela 200 and a
                            // discount of 15: 200 - (200 * 15) / 100 = 170.
                            resultado = vlTabela - (vlTabela * pcDesconto) / 100;
                            pcDescontoFinal = pcDesconto;
                            edtPreco.setText(DMF.format(resultado).replaceAll(",", "."));
                        } else {
                            resultado = vlTabela;
                            pcDescontoFinal = 0;
                            edtPreco.setText(DMF.format(resultado).replaceAll(",", "."));
                        }
                    } else {
                        resultado = vlTabela;
                        pcDescontoFinal = 0;
                        edtPreco.setText(DMF.format(resultado).replaceAll(",", "."));
                    }
                }
            }
        });

        // Initial fill. With a discount, that field gets focus and its text is selected. Without
        // one, the table price is shown.
        if (pcDesconto > 0) {
            edtDesconto.requestFocus();
            edtDesconto.setText(DMF.format(pcDesconto).replace(",", "."));
            edtDesconto.requestFocus();
            edtDesconto.selectAll();
        } else {
            edtPreco.setText(DMF.format(vlTabela).replace(",", "."));
            edtDesconto.setText("");
        }
    }

    /**
     * Carrega as referencias para os widgets na tela.
     *
     * @param view View
     */
    private void carregaElementosInteface(View view) {
        if (view != null) {
            llUltimoItem = view.findViewById(R.id.container_ultimo_item);
            spnTipo = view.findViewById(R.id.spinner_tipo);
            edtCdCor = view.findViewById(R.id.input_cor);
            edtCdProduto = view.findViewById(R.id.input_codigo);
            edtQuantidade = view.findViewById(R.id.input_quantidade);
            edtPreco = view.findViewById(R.id.input_preco);
            edtDesconto = view.findViewById(R.id.input_desconto);
            tvDsProduto = view.findViewById(R.id.label_produto);
            tvCdProduto = view.findViewById(R.id.lb_cd_produto);
            tvCdCor = view.findViewById(R.id.lb_cd_cor);
            tvQtCor = view.findViewById(R.id.lb_qt_cor);
            tvInBlocoK = view.findViewById(R.id.lb_in_blocok);

            registerToCloseKeyboard(edtCdProduto);
            registerToCloseKeyboard(edtQuantidade);
            registerToCloseKeyboard(edtPreco);
            registerToCloseKeyboard(edtDesconto);

            // prepararCalculadora must run before the product field is prepared. Product lookups
            // call getCdTipo, which reads the spinner's selected item.
            prepararCalculadora(view);
            preparaEdtProduto();
            preparaEdtCor();
            preparaEdtQuantidade();
        }
    }

    /**
     * Trata as ações do teclado no campo quantidade: no botão next valida se a quantidade
     * é múltipla da embalagem, no botão done aplica o formulário.
     */
    private void preparaEdtQuantidade() {
        edtQuantidade.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // With IME "next", the quantity must be a multiple of getQtMV(). For example, with
                // QtMV 6, a quantity of 10 leaves remainder 4 and is rejected, while 12 passes.
                // Empty text counts as 0 and passes.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    int qtd = 0;
                    if (edtQuantidade.getText().length() > 0) {
                        qtd = safeParseInt(edtQuantidade.getText().toString());
                    }
                    if (produto != null && produto.getQtMV() != 0) {
                        if (qtd % produto.getQtMV() != 0) {
                            Toast t = Toast.makeText(getActivity(), String.format(getString(R.string.quantidade_multipla), produto.getQtMV()), Toast.LENGTH_LONG);
                            t.setGravity(Gravity.TOP, 0, 0);
                            t.show();
                            edtQuantidade.requestFocus();
                            // Consuming the action keeps focus on the quantity field.
                            return true;
                        }
                    }
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    aplicarFormulario();
                }
                // Returning false lets the keyboard carry out its default action.
                return false;
            }
        });
    }

    /**
     * Atualiza o último item adicionado na digitação rápida.
     *
     * @param cdProduto String
     * @param cdCor      int
     * @param qt         int
     */
    private void atualizaUltimoItem(String cdProduto, int cdCor, int qt) {
        llUltimoItem.setVisibility(View.VISIBLE);
        tvCdProduto.setText(cdProduto);
        tvCdCor.setText(String.valueOf(cdCor));
        // In multiple mode the quantity shown is divided by getQtMV() using integer division. For
        // example, 12 with QtMV 6 shows 2.
        if (inModoMultiplo && produto != null && produto.getQtMV() != 0) {
            tvQtCor.setText(String.valueOf(qt / produto.getQtMV()));
        } else {
            tvQtCor.setText(String.valueOf(qt));
        }
    }

    /**
     * Prepara o componente da cor.
     * Cria o adapter do autocomplete com as possíveis cores do produto.
     * Cria o listener de foco, que devolve o foco ao código do produto se nenhum produto foi encontrado.
     * Adiciona o listener da digitação, que muda o foco para a quantidade ao digitar 4 caracteres.
     */
    private void preparaEdtCor() {
        // The adapter is built over listCores, so this method is called again after the list is
        // refilled to show the new colors.
        final ArrayAdapter<Integer> adapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_dropdown_item, listCores);
        // Suggestions appear after a single typed character.
        edtCdCor.setThreshold(1);
        edtCdCor.setAdapter(adapter);
        edtCdCor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Se ganhou o foco.
                if (b) {
                    setInputSelecionado(edtCdCor);
                    // A color is meaningless without a product, so focus goes back to the product
                    // code.
                    if (produto == null) {
                        edtCdProduto.requestFocus();
                    }
                }
            }
        });

        edtCdCor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four characters complete a color code and move focus on to the quantity.
                if (s.toString().length() == 4) {
                    edtQuantidade.requestFocus();
                }
            }
        });
    }

    /**
     * Prepara o componenete do produto.
     * Cria o listener para o focus, assim quando ele perder o foco vamos ter que executar uma busca
     * em cima do código caso o usuário tenha trocado o mesmo.
     * Verifica se o produto existe, caso sim, atualiza DS PRODUTO, a lista de cores, a tabela bloco k
     * e preco, caso não, zera todos esses valores.
     * Adiciona um listener para quando digitar 7 caracteres do produto, realizar a busca no banco,
     */
    private void preparaEdtProduto() {
        edtCdProduto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The lookup runs on focus loss only when the typed code differs, ignoring case,
                // from the loaded product. When the 7-character watcher has already loaded it,
                // moving focus to the color does not repeat the search.
                if (!b) {
                    String cdProduto = edtCdProduto.getText().toString();
                    int cdTipo = getCdTipo();
                    // Se o produto foi alterado
                    if (produto == null || !produto.getCdProduto().equalsIgnoreCase(edtCdProduto.getText().toString())) {
                        produto = callback.getProduto(cdProduto, cdTipo);
                        if (produto != null) {
                            vlTabela = produto.getVlUniTabela();
                            // Default quantity: one full getQtMV() in single mode, and 1 in
                            // multiple mode.
                            edtQuantidade.setText(String.valueOf(!inModoMultiplo ? produto.getQtMV() : 1));
                            tvDsProduto.setText(produto.getDsProduto());
                            edtPreco.setText(DMF.format(produto.getVlUniLiquido()));
                            edtDesconto.setText(DMF.format(produto.getPcDesconto()));
                            tvInBlocoK.setVisibility(produto.isInBlocoK() ? View.VISIBLE : View.INVISIBLE);
                            listCores.clear();
                            for (CPedidoProdutoCor cor : produto.getCores()) {
                                listCores.add(cor.getCdCor());
                            }
                            preparaEdtCor();
                        } else {
                            tvDsProduto.setText("");
                            listCores.clear();
                            tvInBlocoK.setVisibility(View.INVISIBLE);
                            preparaEdtCor();
                            Toast t = Toast.makeText(getActivity(), R.string.produto_nao_encontrado, Toast.LENGTH_LONG);
                            t.setGravity(Gravity.TOP, 0, 0);
                            t.show();
                            // Clearing the code leaves fewer than 7 characters, so the text
                            // watcher does not search again.
                            edtCdProduto.setText("");
                        }
                    }
                } else {
                    setInputSelecionado(edtCdProduto);
                }
            }
        });
        edtCdProduto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search fires only when the text is exactly 7 characters long. Longer pasted
                // text waits for focus loss.
                if (s.toString().length() == 7) {
                    int cdTipo = getCdTipo();
                    produto = callback.getProduto(s.toString(), cdTipo);
                    if (produto != null) {
                        vlTabela = produto.getVlUniTabela();
                        edtQuantidade.setText(String.valueOf(!inModoMultiplo ? produto.getQtMV() : 1));
                        tvDsProduto.setText(produto.getDsProduto());
                        edtPreco.setText(DMF.format(produto.getVlUniLiquido()));
                        edtDesconto.setText(DMF.format(produto.getPcDesconto()));
                        tvInBlocoK.setVisibility(produto.isInBlocoK() ? View.VISIBLE : View.INVISIBLE);
                        listCores.clear();
                        for (CPedidoProdutoCor cor : produto.getCores()) {
                            listCores.add(cor.getCdCor());
                        }
                        preparaEdtCor();
                        // This focus change makes the product field lose focus. Its code now
                        // matches produto, so the focus listener skips the lookup.
                        edtCdCor.requestFocus();
                    } else {
                        tvDsProduto.setText("");
                        listCores.clear();
                        tvInBlocoK.setVisibility(View.INVISIBLE);
                        preparaEdtCor();
                        Toast t = Toast.makeText(getActivity(), R.string.produto_nao_encontrado, Toast.LENGTH_LONG);
                        t.setGravity(Gravity.TOP, 0, 0);
                        t.show();
                    }
                }
            }
        });
    }

    /**
     * Restaura o valor das informações do último item.
     *
     * @param view   View do dialog
     * @param bundle Memento com o conteudo do último item.
     */
    public void restoreViewState(View view, final Bundle bundle) {
        // Muda para os valores iniciais.
        tvCdProduto.setText("");
        tvCdCor.setText("");
        tvQtCor.setText("");

        // Se informou um snapshot, vamos colocar ele no layout.
        if (null != bundle) {
            // Posted to the UI thread, so the values are applied after dialog creation finishes.
            view.post(new Runnable() {
                @Override
                public void run() {
                    tvDsProduto.setText(bundle.getString(STATE_TEXTVIEW_DESC, ""));
                    tvCdProduto.append(bundle.getString(STATE_TEXTVIEW_CDPROD, ""));
                    tvCdCor.append(bundle.getString(STATE_TEXTVIEW_CDCOR, ""));
                    tvQtCor.append(bundle.getString(STATE_TEXTVIEW_QTCOR, ""));
                    tvInBlocoK.setVisibility(bundle.getInt(STATE_TEXTVIEW_BLOCOK_VISIBILITY, View.INVISIBLE));
                    llUltimoItem.setVisibility(bundle.getInt(STATE_LINEAR_LAYOUT_VISIBILITY, LinearLayout.GONE));
                }
            });
        }
    }

    /**
     * Retorna o tipo do produto informado pelo usuário.
     *
     * @return int cd
     */
    private int getCdTipo() {
        // Na empresa 2, tabelas acima de 499 usam sempre o tipo 4.
        if (cdEmpresa == 2) {
            if (cdTabela > 499) {
                return 4;
            } else {
                ItemGeral it = (ItemGeral) spnTipo.getSelectedItem();
                return it.getCodigoElementoInt();
            }
        } else {
            ItemGeral it = (ItemGeral) spnTipo.getSelectedItem();
            return it.getCodigoElementoInt();
        }
    }

    /**
     * Carrega os parametros informados ao construir o objeto.
     * Caso o mesmo esteja nullo, mantém o valor padrão da variável de instância.
     */
    private void carregaParametros() {
        Bundle bundle = getArguments();
        // Without arguments, the fields keep their Java defaults: false and 0.
        if (null != bundle) {
            inModoMultiplo = bundle.getBoolean(IN_MODO_MULTIPLO);
            cdTabela = bundle.getInt(CD_TABELA);
            nrPedido = bundle.getLong(NR_PEDIDO);
            cdEmpresa = bundle.getInt(CD_EMPRESA);
            pcDescontoPedido = bundle.getFloat(PC_DESCONTO_PEDIDO);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host Activity must implement the callback. The dialog uses it for lookups,
            // inclusions and DAO access.
            this.callback = (VCallbackDigitacaoRapida) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar a interface VCallbackDigitacaoRapida");
        }
    }

    /**
     * Contract the host must provide: product lookup by code and type, and inclusion of a product
     * color in the order.
     */
    public interface VCallbackDigitacaoRapida extends DaoControllerInterface {

        /**
         * Retorna o produto com as informações do sistema.
         *
         * @param cdProduto String
         * @param cdTipo    int
         * @return CPedidoProduto
         */
        CPedidoProduto getProduto(String cdProduto, int cdTipo);

        /**
         * Faz a inserção do produto no pedido.
         *
         * @param cdProduto String
         * @param cdCor      int
         * @param cdTipo     int
         * @param qtd        int
         * @param percDesc   float
         * @return <code>true</code> se essa informação foi inserida.
         */
        boolean incluirProdutoCor(String cdProduto, int cdCor, int cdTipo, int qtd, float percDesc);
    }
}
