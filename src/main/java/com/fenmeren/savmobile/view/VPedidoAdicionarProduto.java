/*
 * Abstract order-entry screen where the user picks a product for an order and sets quantities per
 * color and a discount on it, working with a color-list fragment and several dialogs. onCreate
 * reads the order context from the launching Intent and opens the database through DaoController.
 * It then either restores the color fragment, current item and product from saved state or builds
 * a new fragment with its arguments. The order's product list passes between instances through
 * VTransportaListaPedidosSingleton: it is read in onCreate and stored again on save and on back.
 * Most handlers share produto (the chosen product) and produtoAtual (the order item being edited).
 * Dialog callbacks change produtoAtual's colors, quantity or discount, then notify the fragment
 * and call atualizaDadosProduto to refresh the summary panel. Subclasses supply cancelarItem and
 * salvarProduto.
 */
package com.fenmeren.savmobile.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.view.fragments.VListaPedidoProdutoCores;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterPedidoProdutoCor;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogCopiarCores;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogPedidoCalculadora;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogPedidoDigProduto;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the callback interfaces of the product list, the typing and calculator dialogs, the
 * color adapter, the color fragment and the copy dialog, so each of those components reports its
 * results back through this activity.
 */
public abstract class VPedidoAdicionarProduto extends ColorBarActivity implements VListaProdutosInterface,
        VDialogPedidoDigProduto.VDigitarCorInterface, VDialogPedidoCalculadora.VCalculadoraInterface,
        VListAdapterPedidoProdutoCor.VCorLongClickListener, VListaPedidoProdutoCores.VCallbackListaPedidoCotes,
        VDialogCopiarCores.VCopiarItemEvent {

    /**
     * Intent extra keys a caller uses to pass the order context. All of them are read in onCreate.
     */
    public static final String EMBARQUE = "embarque";
    public static final String CLIENTE = "cliente";
    public static final String PRAZO = "prazo";
    public static final String TABELA = "tabela";
    public static final String NR_PEDIDO = "numero_pedido";
    public static final String PC_DESCONTO_PEDIDO = "desconto_pricipal";
    public static final String MODO_MULTIPLO = "modo_multiplo";
    public static final String MODO_CONSULTA = "modo_consulta";
    protected CommonDao commonDao;
    protected PedidoRn pedidoRn;
    protected Produto produto;
    /**
     * Keys for the saved-state Bundle and FragmentManager tags. The tags also let
     * exibirDialogInserir find a dialog that is already showing.
     */
    private static final String PRODUTO = "produto";
    private static final String DLG_ADD_CORES = "dlg_add_cores";
    private static final String DLG_CONFIRMA_VOLTAR = "dlg_confirma_voltar";
    private static final String DIALOG_COPIAR_CORES = "dlg_copiad_cores";
    private static final String IT_PRODUTO_ATUAL = "it_produto_atual";
    protected static final String FRAGMENT_CORES = "frg_cores";
    private static final String DLG_CALCULA_DESCONTO = "dlg_calcula_desconto";
    protected static final String DLG_ERRO = "dlg_erro";
    protected Cliente cliente;
    protected DaoController daoController;
    /**
     * Order number from the Intent, 0 when the extra is absent. It is passed to the color fragment
     * as nr_pedido.
     */
    protected long nrPedido;
    /**
     * cdPrazo and cdTabela are -1 when absent. cdEmpresa == 2 turns on the rule that blocks
     * discounts on type-9 items. It also turns on the in_feirinha flag for table codes above 499.
     */
    protected int cdEmpresa, cdPrazo, cdTabela;
    protected float pcDescontoAnterior, pcDescontoPedido;
    protected boolean inModoMultiplo, inConsultar;
    /**
     * Null means no item is being edited. In that case the summary panel is hidden and back
     * navigation needs no confirmation.
     */
    protected CPedidoProduto produtoAtual;
    protected Date dtEmbarque;
    protected VListaPedidoProdutoCores fragmentCores;
    /**
     * Items of the order. The list is exchanged with other activities through
     * VTransportaListaPedidosSingleton, not through Intent extras.
     */
    protected ArrayList<CPedidoProduto> listaProdutos;
    protected HashMap<Integer, Integer> coresAnteriores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_lista_produtos_add);

        Intent it = getIntent();

        this.cliente = it.getParcelableExtra(VPedidoAdicionarProduto.CLIENTE);
        // Missing prazo and tabela extras default to -1. A missing discount defaults to 0 and
        // missing mode flags default to false.
        this.cdPrazo = it.getIntExtra(VPedidoAdicionarProduto.PRAZO, -1);
        this.cdTabela = it.getIntExtra(VPedidoAdicionarProduto.TABELA, -1);
        this.pcDescontoPedido = it.getFloatExtra(VPedidoAdicionarProduto.PC_DESCONTO_PEDIDO, 0f);
        this.dtEmbarque = (Date) it.getSerializableExtra(EMBARQUE);
        this.inModoMultiplo = it.getBooleanExtra(VPedidoAdicionarProduto.MODO_MULTIPLO, false);
        this.inConsultar = it.getBooleanExtra(VPedidoAdicionarProduto.MODO_CONSULTA, false);
        this.nrPedido = it.getLongExtra(VPedidoAdicionarProduto.NR_PEDIDO, 0L);

        // Must be set before the DaoController is built, because the company code is passed to its
        // constructor.
        this.cdEmpresa = getCdEmpresa();

        this.daoController = new DaoController(this, cdEmpresa);
        // The database is opened here, before CommonDao and PedidoRn are built on the same
        // controller. Later DAO calls in onCreate depend on it being open.
        this.daoController.openDatabase();
        this.commonDao = new CommonDao(daoController);
        this.pedidoRn = new PedidoRn(this.daoController);

        // Caso esteja restaurando de um estado de salvo
        if (savedInstanceState != null) {
            // Takes back the fragment instance stored by putFragment in onSaveInstanceState,
            // instead of creating a second color fragment.
            this.fragmentCores = (VListaPedidoProdutoCores) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_CORES);
            this.produtoAtual = savedInstanceState.getParcelable(IT_PRODUTO_ATUAL);
            this.produto = savedInstanceState.getParcelable(PRODUTO);
            // On restore, the list comes from what onSaveInstanceState handed to the singleton.
            this.listaProdutos = VTransportaListaPedidosSingleton.consume();
            // The layout was already set above, so the restored item can be drawn into the summary
            // views right away.
            atualizaDadosProduto();
        } else {
            this.fragmentCores = new VListaPedidoProdutoCores();
            Bundle bundle = new Bundle();
            bundle.putLong("nr_pedido", nrPedido);
            bundle.putInt("empresa", cdEmpresa);
            bundle.putSerializable("dt_embarque", dtEmbarque);

            // Reads the DDLANCOR parameter. When it is positive, a date that many days before now
            // goes to the fragment as dt_lancamento. For example, 30 gives today minus 30 days. A
            // null or non-positive value adds no date.
            ItemGeral geral = commonDao.listarItemParametro("TBPAREMP", "DDLANCOR", true);
            if (geral != null && geral.getValorElemento() > 0) {
                Calendar dtParamLancCor = new GregorianCalendar();
                dtParamLancCor.add(Calendar.DAY_OF_MONTH, -geral.getValorElemento());
                bundle.putSerializable("dt_lancamento", dtParamLancCor.getTime());
            }

            this.fragmentCores.setArguments(bundle);

            // A fresh screen starts with no item being edited.
            this.produtoAtual = null;

            // When the singleton supplies no list, an empty list is used so later code can add to
            // it without null checks.
            this.listaProdutos = VTransportaListaPedidosSingleton.consume();
            if (this.listaProdutos == null) {
                this.listaProdutos = new ArrayList<CPedidoProduto>();
            }
        }

    }

    @Override
    public void onBackPressed() {

        // The result Intent carries no extras; the product list travels through the singleton set
        // just before.
        final Intent it = new Intent();
        // atualiza a lista de produtos global
        VTransportaListaPedidosSingleton.setProdutos(listaProdutos);

        // Confirmation is asked only when an item is in progress and the screen is editable. The
        // negative button's empty handler leaves the user on this screen with the item unchanged.
        if (this.produtoAtual != null && !this.inConsultar) {
            DialogInformaErros dlg = new DialogInformaErros();
            dlg.setNegativeLabel(this.getString(R.string.nao));
            dlg.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlg.setPositiveLabel(this.getString(R.string.sim));
            dlg.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a positive answer sets RESULT_OK and leaves, abandoning the unsaved
                    // item.
                    setResult(RESULT_OK, it);
                    finish();
                    VPedidoAdicionarProduto.super.onBackPressed();
                }
            });
            dlg.setMensagem(String.format(getResources().getString(R.string.cancelar_produto), produtoAtual.getCdProduto()));
            dlg.show(getSupportFragmentManager(), DLG_CONFIRMA_VOLTAR);
        } else {
            setResult(RESULT_OK, it);
            super.onBackPressed();
        }
    }

    /**
     * Wires the action buttons. It looks views up in the layout set in onCreate, so it can only
     * run after onCreate has set the content view.
     */
    protected void prepararAtividade() {
        final LinearLayout ll = (LinearLayout) findViewById(R.id.rel1);
        final ImageButton btnCalc = (ImageButton) findViewById(R.id.call_calc);
        final ImageButton btnConcluir = (ImageButton) findViewById(R.id.concluir_item);
        final ImageButton btnCancelar = (ImageButton) findViewById(R.id.cancelar_item);
        final ImageButton btnCopiar = (ImageButton) findViewById(R.id.bt_copiar_cores);

        if (produto == null) {
            ll.setVisibility(View.GONE);
        }

        // In query mode all four action buttons are hidden, so none of their handlers can fire.
        btnCalc.setVisibility(inConsultar ? View.GONE : View.VISIBLE);
        btnConcluir.setVisibility(inConsultar ? View.GONE : View.VISIBLE);
        btnCancelar.setVisibility(inConsultar ? View.GONE : View.VISIBLE);
        btnCopiar.setVisibility(inConsultar ? View.GONE : View.VISIBLE);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelarItem();
            }
        });
        btnCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Company 2 forbids discounts on type-9 items. calcAlterarDesconto applies the
                // same check.
                if (cdEmpresa == 2 && produtoAtual != null && produtoAtual.getCdTipo() == 9) {
                    Toast toast = Toast.makeText(VPedidoAdicionarProduto.this, R.string.nao_informar_desconto_expositor, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else {
                    if (produtoAtual != null) {
                        VDialogPedidoCalculadora dlg = new VDialogPedidoCalculadora();
                        dlg.setShowsDialog(true);

                        // In multiple mode the calculator works on the price of one sales
                        // multiple. For example, a unit table price of 2.50 with a multiple of 12
                        // sends vl_original 30.00.
                        int qtMultiplicador = 1;
                        if (produto != null && inModoMultiplo) {
                            qtMultiplicador = produto.getMultiploVenda();
                        }
                        final Bundle bundle = new Bundle();
                        bundle.putInt("tp_produto", produtoAtual.getCdTipo());
                        bundle.putString("cd_produto", produtoAtual.getCdProduto());
                        bundle.putFloat("vl_original", produtoAtual.getVlUniTabela() * qtMultiplicador);
                        bundle.putFloat("pc_desconto_inicial", produtoAtual.getPcDesconto());
                        // in_feirinha is true only for company 2 with a table code above 499, e.g.
                        // table 500. Every other company gets false.
                        if (cdEmpresa == 2) {
                            bundle.putBoolean("in_feirinha", cdTabela > 499);
                        } else {
                            bundle.putBoolean("in_feirinha", false);
                        }
                        dlg.setArguments(bundle);
                        dlg.show(getSupportFragmentManager(), DLG_CALCULA_DESCONTO);
                    } else {
                        Toast.makeText(VPedidoAdicionarProduto.this, R.string.selecione_um_produto, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        btnConcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarProduto();
            }
        });

        btnCopiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copiarCores();
            }
        });
    }

    /**
     * Opens the quick-entry dialog (in_modo_rapido true) for the chosen product. Without a product
     * that has a code, it shows the "select a product" error.
     */
    public void exibirDialogInserirRapido() {
        VDialogPedidoDigProduto dlg = new VDialogPedidoDigProduto();
        Bundle bundle = new Bundle();
        dlg.setShowsDialog(true);

        if (produto != null && produto.getCodigoProduto() != null) {
            bundle.putBoolean("in_modo_rapido", true);
            bundle.putParcelable("produto", produto);
            bundle.putBoolean("in_modo_multiplo", inModoMultiplo);
            bundle.putSerializable("dt_embarque", dtEmbarque);
            dlg.setArguments(bundle);
            this.addFragment(getSupportFragmentManager(), dlg, DLG_ADD_CORES);
        } else {
            semProdutoSelecionado();
        }
    }

    /**
     * Does nothing in query mode or while the color fragment is null. possuiCorSelecionada only
     * picks which error text appears when no color is selected.
     */
    public void exibirDialogInserir(boolean possuiCorSelecionada) {
        if (inConsultar) return;

        DialogInformaErros dlgInformaErros = new DialogInformaErros();
        VDialogPedidoDigProduto dlg = new VDialogPedidoDigProduto();
        dlg.setShowsDialog(true);
        dlgInformaErros.setShowsDialog(true);
        Bundle bundle = new Bundle();

        if (fragmentCores != null) {

            final List<CPedidoProdutoCor> selecionados = fragmentCores.getItensSelecionados();

            if (produto != null && produto.getCodigoProduto() != null) {
                if (selecionados.size() > 0) {
                    bundle.putParcelable("produto", produto);
                    bundle.putBoolean("in_modo_rapido", false);
                    bundle.putBoolean("in_modo_multiplo", inModoMultiplo);
                    dlg.setArguments(bundle);

                     /*
                    Evita abrir o dialog novamente caso ele já esteja aberto
                     */
                    Fragment frg_add_cores = getSupportFragmentManager().findFragmentByTag(DLG_ADD_CORES);
                    // The tag lookup keeps repeated taps or long-presses from stacking a second
                    // copy of the dialog.
                    if (frg_add_cores == null || !frg_add_cores.isAdded()) {
                        dlg.show(getSupportFragmentManager(), DLG_ADD_CORES);
                    }

                } else {
                    // With nothing selected, false reports "select a color". True reports that no
                    // color is active for the shipping date.
                    if (!possuiCorSelecionada) {
                        dlgInformaErros.setMensagem(getString(R.string.selecione_uma_cor));
                        this.addFragment(getSupportFragmentManager(), dlgInformaErros, DLG_ERRO);
                    } else {
                        dlgInformaErros.setMensagem(getString(R.string.nenhuma_cor_ativa_embarque));
                        this.addFragment(getSupportFragmentManager(), dlgInformaErros, DLG_ERRO);
                    }
                }
            } else {
                semProdutoSelecionado();
            }
        }
    }

    /**
     * Shared error path for actions that need a chosen product.
     */
    private void semProdutoSelecionado() {
        DialogInformaErros dlgInformaErros = new DialogInformaErros();
        dlgInformaErros.setMensagem(getString(R.string.selecione_um_produto));
        dlgInformaErros.setShowsDialog(true);
        this.addFragment(getSupportFragmentManager(), dlgInformaErros, DLG_ERRO);
    }

    /**
     * Hook bound to the cancel button in prepararAtividade.
     */
    abstract protected void cancelarItem();

    /**
     * Hook bound to the conclude button in prepararAtividade.
     */
    abstract protected void salvarProduto();

    /**
     * Clears both product references and the fragment's product together. A later
     * atualizaDadosProduto then keeps the panel hidden, because produtoAtual is null.
     */
    protected void limparProdutoAtual() {
        final View relativeLayout1 = findViewById(R.id.rel1);
        if (relativeLayout1 != null) {
            relativeLayout1.setVisibility(View.GONE);
        }
        produto = null;
        produtoAtual = null;
        if (fragmentCores != null) {
            fragmentCores.setProduto(null);
        }
    }

    /**
     * Stores the fragment reference under FRAGMENT_CORES for onCreate to restore. The item and
     * product go into the Bundle, while the list goes to the singleton.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, FRAGMENT_CORES, fragmentCores);
        VTransportaListaPedidosSingleton.setProdutos(this.listaProdutos);
        outState.putParcelable(IT_PRODUTO_ATUAL, produtoAtual);
        outState.putParcelable(PRODUTO, produto);

    }

    /**
     * Opens statistics only when both a product with a code and a client are known. Otherwise it
     * shows the "select a product" error.
     */
    protected void abrirEstatisticas() {
        if (produto != null && produto.getCodigoProduto() != null && cliente != null) {
            Intent it = new Intent(this, VEstatisticasPorCliente.class);
            it.putExtra("empresa", cdEmpresa);
            it.putExtra("cliente", cliente);
            it.putExtra("produto", produto);
            it.putExtra("agrupado", false);
            startActivity(it);
        } else {
            DialogInformaErros dlgInformaErros = new DialogInformaErros();
            dlgInformaErros.setMensagem(getString(R.string.selecione_um_produto));
            dlgInformaErros.setShowsDialog(true);
            this.addFragment(getSupportFragmentManager(), dlgInformaErros, DLG_ERRO);

        }
    }

    /**
     * Redraws the summary panel from produtoAtual. When produtoAtual is set, it also reads
     * produto, so callers must keep both set together.
     */
    protected void atualizaDadosProduto() {
        int qtMultiplicador;
        DecimalFormat fmtInt = new DecimalFormat();
        final LinearLayout ll = (LinearLayout) findViewById(R.id.rel1);
        final TextView tvCodProd = (TextView) findViewById(R.id.show_codigo_produto);
        final TextView tvQtdMinMult = (TextView) findViewById(R.id.show_qtd_min_multipla);
        final TextView tvPorcentIpi = (TextView) findViewById(R.id.show_porcentagem_ipi);
        final TextView tvClassFiscal = (TextView) findViewById(R.id.show_classificacao_fiscal);
        final TextView tvImportado = (TextView) findViewById(R.id.show_importado);
        final TextView tvVlTotalBruto = (TextView) findViewById(R.id.show_valor_total);
        final TextView tvVlTotalIpi = (TextView) findViewById(R.id.show_valor_total_ipi);
        final TextView tvVlTotalSt = (TextView) findViewById(R.id.show_valor_total_st);
        final TextView tvVlTotalValorFinal = (TextView) findViewById(R.id.show_valor_total_valor_final);
        final TextView tvValTabela = (TextView) findViewById(R.id.show_val_unitario);
        final TextView tvValSt = (TextView) findViewById(R.id.show_val_st);
        final TextView tvValLiquido = (TextView) findViewById(R.id.show_val_liquido);
        final TextView tvValValorFinal = (TextView) findViewById(R.id.show_val_valor_final);
        final TextView tvPcDesconto = (TextView) findViewById(R.id.show_desconto);
        final TextView tvQtColunaTotal = (TextView) findViewById(R.id.show_qtd_atual);
        final TextView tvValIpi = (TextView) findViewById(R.id.show_val_ipi);
        final TextView tvValStImposto = (TextView) findViewById(R.id.show_val_st_imposto);
        final TextView tvValIpiImposto = (TextView) findViewById(R.id.show_val_ipi_imposto);
        final TextView tvValValorFinalImposto = (TextView) findViewById(R.id.show_val_valor_final_imposto);

        if (produtoAtual == null) {
            ll.setVisibility(View.GONE);
        } else {
            // In multiple mode, unit values are multiplied by the item's qtMV and the quantity is
            // divided by it. For example, with qtMV 6, a unit price of 1.20 shows 7.20 and a
            // quantity of 36 shows 6.
            if (inModoMultiplo) {
                qtMultiplicador = produtoAtual.getQtMV();
            } else {
                qtMultiplicador = 1;
            }
            ll.setVisibility(View.VISIBLE);

            tvCodProd.setText(String.format("%s %s", produtoAtual.getCdProduto(), produtoAtual.getDsProduto()));
            tvQtdMinMult.setText(String.valueOf(produto.getMultiploVenda()));

            // Any positive country code is shown as imported. Zero or a negative code is shown as
            // national.
            if (produto.getCodigoPais() > 0) {
                tvImportado.setText("Importado");
            } else {
                tvImportado.setText("Nacional");
            }

            fmtInt.applyPattern("###,##0.00");
            tvVlTotalBruto.setText(fmtInt.format(produtoAtual.getVlTotalLiquido()));
            tvVlTotalIpi.setText(fmtInt.format(produtoAtual.getVlTotalBruto()));
            tvValTabela.setText(fmtInt.format(produtoAtual.getVlUniTabela() * qtMultiplicador));
            tvValLiquido.setText(fmtInt.format(produtoAtual.getVlUniLiquido() * qtMultiplicador));

            tvPcDesconto.setText(String.format("%s%%", fmtInt.format(produtoAtual.getPcDesconto())));
            tvPorcentIpi.setText(String.format("%s%%", fmtInt.format(produtoAtual.getPcIPI())));
            tvClassFiscal.setText(String.valueOf(produtoAtual.getCdClassFiscal()));

            // caso seja produto com calculo de imposto
            if (produtoAtual.getVlUniST() >= 0) {
                // A unit ST value of zero or more marks an item taxed with ST. Its final values
                // then come from the ST figures, scaled like the other unit values.
                fmtInt.applyPattern("###,##0.00");
                tvValSt.setText(fmtInt.format(produtoAtual.getVlUniST() * qtMultiplicador));

                // adiciona info do imposto ST
                tvVlTotalSt.setText(fmtInt.format(produtoAtual.getVlTotalST()));
                // The unit final value is shown with the multiple factor, like the ST unit
                // value above.
                tvValValorFinal.setText(fmtInt.format(produtoAtual.getVlUniST() * qtMultiplicador));
                tvVlTotalValorFinal.setText(fmtInt.format(produtoAtual.getVlTotalST()));

            } else {
                // Without ST (a negative unit ST), only the ST total field is set, using the gross
                // total. The final-value fields keep their earlier text.
                tvVlTotalSt.setText(fmtInt.format(produtoAtual.getVlTotalBruto()));
            }


            // informa os dados ao frag inferior de produtos com impostos
            fmtInt.applyPattern("###,##0.00");
            // The tax panel shows IPI, ST and their sum for the item.
            tvValIpiImposto.setText(fmtInt.format(produtoAtual.getVlIpi()));
            tvValStImposto.setText(fmtInt.format(produtoAtual.getVlSt()));
            tvValValorFinalImposto.setText(fmtInt.format(produtoAtual.getVlIpi() + produtoAtual.getVlSt()));


            // verificação e tratamento para que o total apareça corretamente para o usuário
            fmtInt.applyPattern("###,###,##0");
            // Shows the quantity in sales multiples, using the same multiplier as the unit values.
            tvQtColunaTotal.setText(fmtInt.format(produtoAtual.getQtPedida() / qtMultiplicador));
            fmtInt.applyPattern("###,##0.00");
            // The unit gross value is scaled by the same multiplier as the other unit values.
            tvValIpi.setText(fmtInt.format((produtoAtual.getVlUniBruto() * qtMultiplicador)));
        }
    }

    /**
     * Passes the whole order list so the dialog can offer another product as the source. Its
     * choice comes back through copiar.
     */
    private void copiarCores() {
        // Dialog para copiar itens de outro produto
        VDialogCopiarCores dlg = new VDialogCopiarCores();

        final Bundle bundle = new Bundle();
        bundle.putInt("empresa", cdEmpresa);
        bundle.putParcelable("produto", produto);
        bundle.putParcelableArrayList("lista_produtos", listaProdutos);
        dlg.setArguments(bundle);

        dlg.setShowsDialog(true);
        addFragment(getSupportFragmentManager(), dlg, DIALOG_COPIAR_CORES);
    }

    @Override
    public final boolean isModoConsulta() {
        return inConsultar;
    }

    @Override
    public void copiar(CPedidoProduto origem, int qtPedida) {
        if (this.produtoAtual != null && origem != null && this.produto != null) {
            StringBuilder msgCoresNegadas = new StringBuilder();
            final SparseIntArray qtids = new SparseIntArray();
            for (CPedidoProdutoCor corOrigem : origem.getCores()) {
                if (qtPedida > 0 && corOrigem.getQtPedido() > 0) {
                    qtids.put(corOrigem.getCdCor(), qtPedida);
                } else {
                    qtids.put(corOrigem.getCdCor(), corOrigem.getQtPedido());
                }
            }

            msgCoresNegadas.append(getString(R.string.copiar_cores_multiplo_invalido_titulo));

            int descontoAplicado = 0;
            int totalCoresGravadas = 0;
            int totalCoresInvalidas = 0;
            int nQuantidade = 0;
            boolean coresNaoEncontradas = false;

            for (CPedidoProdutoCor cor : this.produtoAtual.getCores()) {
                // The -1 default tells a color missing from the source apart from one copied with
                // quantity 0.
                int qtidPedido = qtids.get(cor.getCdCor(), -1);
                if (qtidPedido >= 0) {
                    if (qtidPedido % this.produto.getMultiploVenda() == 0) {
                        cor.setQtPedido(qtidPedido);
                        totalCoresGravadas++;
                    } else {
                        totalCoresInvalidas++;
                        msgCoresNegadas.append(String.format(getString(R.string.copiar_cores_multiplo_invalido_line), cor.getCdCor(), qtidPedido));
                    }
                } else {
                    coresNaoEncontradas = true;
                    cor.setQtPedido(0);
                }
                nQuantidade += cor.getQtPedido();
            }

            // The source item's discount is copied only when at least one color was written
            // and the item has no discount of its own, so a discount the user already set is never
            // overwritten.
            if (totalCoresGravadas > 0 && produtoAtual.getPcDesconto() == 0f && origem.getPcDesconto() > 0F) {
                this.produtoAtual.setPcDesconto(origem.getPcDesconto());
                this.produtoAtual.calcularValoresComCores();
                descontoAplicado = 1;
            }

            // The item total is rebuilt as the sum of every color after the copy.
            this.produtoAtual.setQtPedida(nQuantidade);

            // When every source color was written, a success toast is shown. Otherwise missing
            // colors are reported unless every source color was invalid, and invalid multiples are
            // listed separately.
            if (totalCoresGravadas != qtids.size()) {
                if (coresNaoEncontradas && totalCoresInvalidas != qtids.size()) {
                    if (descontoAplicado == 1) {
                        Toast.makeText(this, R.string.cores_nao_encontradas_com_desconto, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, R.string.cores_nao_encontradas, Toast.LENGTH_LONG).show();
                    }
                }
                if (totalCoresInvalidas > 0) {
                    Toast.makeText(this, msgCoresNegadas.toString(), Toast.LENGTH_LONG).show();
                }
            } else {
                if (descontoAplicado == 1) {
                    Toast.makeText(this, R.string.quantidades_copiadas_com_desconto, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.quantidades_copiadas, Toast.LENGTH_LONG).show();
                }
            }
            atualizaDadosProduto();
            // Refreshes the color list so the copied quantities appear.
            fragmentCores.notificaMudancaListaCores();
        }
    }

    @Override
    public void exibirDialogDigitarCores() {
        exibirDialogInserir(false);
    }

    @Override
    public void onLongClick(CPedidoProdutoCor cor) {
        // Formats the color code with Brazilian Portuguese locale rules.
        String strColorAt = String.format(new Locale("PT", "BR"), getString(R.string.cor_selecionada), cor.getCdCor());

        for (CPedidoProdutoCor corForUncheck : this.produtoAtual.getCores()) {
            corForUncheck.setSelecionado(false);
        }

        this.fragmentCores.notificaMudancaListaCores();
        Toast toast = Toast.makeText(this, strColorAt, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
        cor.setSelecionado(true);

        this.exibirDialogInserir(false);
    }

    @Override
    public void calcAlterarDesconto(float pcDesconto) {
        if (this.produtoAtual != null) {
            if (cdEmpresa == 2 && produtoAtual.getCdTipo() == 9) {
                Toast toast = Toast.makeText(this, R.string.nao_informar_desconto_expositor, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
                produtoAtual.setPcDesconto(0);
            } else {
                produtoAtual.setPcDesconto(pcDesconto);
            }
            this.produtoAtual.calcularValoresComCores();
            if (fragmentCores != null) {
                fragmentCores.notificaMudancaListaCores();
            }
            atualizaDadosProduto();
        }
    }

    @Override
    public void inserirCorRapida(int cor, int qtPedido) {
        if (this.produtoAtual != null) {
            int posicao = 0;
            for (CPedidoProdutoCor corItem : this.produtoAtual.getCores()) {
                if (corItem.getCdCor() == cor) {
                    this.produtoAtual.setQtPedida(this.produtoAtual.getQtPedida() - corItem.getQtPedido());
                    corItem.setQtPedido(qtPedido);
                    this.produtoAtual.setQtPedida(this.produtoAtual.getQtPedida() + qtPedido);
                    fragmentCores.notificaMudancaListaCores();
                    fragmentCores.deslizarParaPosicao(posicao);
                    atualizaDadosProduto();
                    return;
                }
                posicao++;
            }
        }
    }

    @Override
    public void inserirCoresMultiplas(int qtTotalPedido) {
        int cdCor = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
        StringBuilder coresInvalidas = new StringBuilder();
        if (dtEmbarque == null) {
            Toast.makeText(this, "Verifique a data de embarque informada", Toast.LENGTH_LONG).show();
            return;
        }

        if (fragmentCores != null && produtoAtual != null) {
            List<CPedidoProdutoCor> cores = fragmentCores.getItensSelecionados();
            if (cores != null) {
                for (CPedidoProdutoCor corPedido : cores) {

                    if (corPedido.getDtLiberacao() != null && corPedido.getDtLiberacao().compareTo(dtEmbarque) > 0) {
                        coresInvalidas.append(String.format(getString(R.string.cor_apos_data), corPedido.getCdCor(), simpleDateFormat.format(corPedido.getDtLiberacao()))).append("\n");
                        corPedido.setQtPedido(0);
                        corPedido.setSelecionado(false);
                        fragmentCores.notificaMudancaListaCores();
                    } else {
                        corPedido.setQtPedido(qtTotalPedido);
                        corPedido.setSelecionado(false);
                        fragmentCores.notificaMudancaListaCores();
                        cdCor = corPedido.getCdCor();
                    }
                }
            }

            int posicao = 0;
            boolean corEncontrada = false;
            int nQuantidade = 0;
            // Sums every color into the new total and counts the colors before the first match of
            // cdCor. If none matches, posicao ends equal to the number of colors.
            for (CPedidoProdutoCor cor : this.produtoAtual.getCores()) {
                nQuantidade += cor.getQtPedido();
                if (cor.getCdCor() == cdCor || corEncontrada) {
                    corEncontrada = true;
                } else {
                    posicao++;
                }
            }
            this.produtoAtual.setQtPedida(nQuantidade);
            fragmentCores.deslizarParaPosicao(posicao);
            // Clears the selection so the next multiple entry starts from nothing selected.
            fragmentCores.selecionarTudo(false);
            this.atualizaDadosProduto();

            if (coresInvalidas.length() != 0) {
                Toast.makeText(this, coresInvalidas.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean ehCorAtiva(int cdCor) {
        if (this.produtoAtual != null) {
            for (CPedidoProdutoCor corAtiva : this.produtoAtual.getCores()) {
                if (corAtiva.getCdCor() == cdCor) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Date validaDataLiberacao(int cdCor) {
        if (this.produtoAtual != null) {
            for (CPedidoProdutoCor corAtiva : this.produtoAtual.getCores()) {
                if (corAtiva.getCdCor() == cdCor && corAtiva.getDtLiberacao() != null && dtEmbarque != null
                        && corAtiva.getDtLiberacao().compareTo(dtEmbarque) > 0) {
                    return corAtiva.getDtLiberacao();
                }
            }
        }

        return null;
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    public String getCdUf() {
        return null;
    }

    @Override
    public Produto getProduto() {
        return produto;
    }

    @Override
    public String getProdutoAtualCodigo() {
        // Null when no product is chosen.
        return produto != null ? produto.getCodigoProduto() : null;
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean isMostraInativos() {
        return false;
    }

}
