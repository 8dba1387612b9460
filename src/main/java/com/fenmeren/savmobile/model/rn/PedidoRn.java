/*
 * Applies the order business rules and loads and saves orders through DAOs built on the
 * DaoController given to the constructor. Each instance method creates its own PedidoDao,
 * CommonDao or ClienteDao for a single call. inserirPedido is the main path: when USA_POLITICAS is
 * 2 it runs the state minimum, total discount, verba, value band, expositor, feirinha and
 * per-product discount checks and shows their outcome in a DialogPoliticasPlasvale, then saves the
 * order unless the feirinha minimum item count failed. prepararEnvioPedidoPDF builds a JSONObject
 * keyed by numeric strings for a PDF. Static helpers sort order lists, split installment strings
 * and compute discount percentages.
 */
package com.fenmeren.savmobile.model.rn;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.InsertStatus;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.MediaCliente;
import com.fenmeren.savmobile.model.Pedido;
import com.fenmeren.savmobile.model.PedidoCorDigitado;
import com.fenmeren.savmobile.model.PedidoCorSinge;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.model.PedidoItemLista;
import com.fenmeren.savmobile.model.PedidoItemSincroniza;
import com.fenmeren.savmobile.model.PedidoProdDigitado;
import com.fenmeren.savmobile.model.PedidoProdSinge;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.Politica;
import com.fenmeren.savmobile.model.ProdutoPedidoPDF;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.Verba;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;
import com.fenmeren.savmobile.model.containers.PDFPedidoSin;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.PedidoDao;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogPoliticasPlasvale;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only per-instance state is the DaoController and a Locale, so separate instances over the
 * same controller act the same way.
 */
public class PedidoRn {

    /**
     * Brazilian Portuguese locale used in prepararEnvioPedidoPDF to format the "Pedido: %d" and
     * "Orçamento: %d" headings.
     */
    private final Locale LOCALE = new Locale("pt", "BR");

    /**
     * Ordering codes shared by sortListaPedidos, which switches on them, and ordemPedido, which
     * hands them to the UI as ItemGeral values; a code chosen there must come back unchanged to
     * select the same comparator.
     */
    private static final int ORDEM_DATA_DIGITACAO = 0;
    private static final int ORDEM_RAZAO = 1;

    private static final int ORDEM_SALDO = 2;

    public static final String NUMERO_M3 = "numero_m3";

    public static final String QUANTIDADE_TOTAL = "quantidade_total";

    public static final String VALOR_TOTAL_BRUTO = "valor_total_bruto";

    public static final String VALOR_TOTAL_LIQUIDO = "valor_total_liquido";

    public static final String VALOR_TOTAL_ST = "valor_total_st";

    /**
     * Keys of the JSON object built by prepararEnvioPedidoPDF. Each must stay distinct, because
     * JSONObject.put replaces any earlier value under the same key.
     */
    private static final String NUMERO_ORCAMENTO = "1";
    private static final String EMPRESA = "2";

    private static final String DATA = "3";

    private static final String HORA = "4";
    private static final String CLIENTE_RAZAO = "5";
    private static final String CD_CLIENTE = "26";
    private static final String CLIENTE_CODIGO = "6";
    private static final String DATA_PEDIDO = "7";
    private static final String DATA_EMBARQUE = "8";
    private static final String VENCIMENTO = "9";
    private static final String CONTATO = "10";
    private static final String END_ENTREGA = "11";
    private static final String END_OBS_FATURA = "12";
    private static final String PRODUTOS = "13";
    private static final String TOTAL_LIQUIDO = "14";
    private static final String TOTAL_BRUTO = "15";
    private static final String TOTAL_BRUTO_ST = "16";
    private static final String TOTAL_IPI = "17";
    private static final String TOTAL_ST = "18";
    private static final String CD_VENCIMENTO = "19";
    private static final String NR_PRAZO_MEDIO = "20";
    private static final String NR_PARCELAS = "21";
    private static final String DS_CNPJ = "22";
    private static final String DS_RUA = "23";
    private static final String DS_CIDADE = "24";
    private static final String DS_BAIRRO = "25";
    private static final String NR_ENDERECO = "27";

    /**
     * Shared by every DAO created in this class; it stays null when the no-argument constructor is
     * used.
     */
    private DaoController daoController;

    /**
     * Leaves daoController null, so every method that checks the controller throws
     * NullPointerException on such an instance. The static helpers don't need an instance.
     */
    public PedidoRn() {

    }

    public PedidoRn(DaoController daoController) {
        this.daoController = daoController;
    }

    /**
     * Returns true only when PedidoDao reports situation 9 for the order number, the same value
     * inserirPedido stores through setSituacaoEnviado before saving.
     */
    public boolean verificaPedidoEnviado(long numeroPedido) {
        PedidoDao daoPedido = new PedidoDao(this.daoController);
        if (daoPedido.verificarSituacaoPedido(numeroPedido) == 9) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when PedidoDao reports situation 7 for the order number; any other value,
     * including 9, gives false.
     */
    public boolean verificaPedidoNegado(long numeroPedido) {
        PedidoDao daoPedido = new PedidoDao(this.daoController);
        if (daoPedido.verificarSituacaoPedido(numeroPedido) == 7) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hands the InsertStatus list unchanged to PedidoDao, which updates the stored orders from it.
     */
    public void atualizaPedidosEnviados(List<InsertStatus> status) {
        PedidoDao daoPedido = new PedidoDao(this.daoController);
        daoPedido.atualizaPedidosEnviados(status);
    }

    /**
     * Sets situation 9, runs the policy checks only when USA_POLITICAS is 2, writes the summed
     * item quantity into the order, then either saves the order and items and returns true, or
     * shows DialogInformaErros and returns false. Only the feirinha minimum item rule can block
     * saving. The other checks just change texts in the policy dialog. context must be an
     * AppCompatActivity, because both dialogs are shown through its support fragment manager.
     */
    public boolean inserirPedido(PedidoDigitado pedidoPrincipal,
                                 List<CPedidoProduto> list,
                                 String sdCdUf,
                                 Cliente cliente,
                                 int USA_POLITICAS,
                                 Context context) {


        // Used for the %d formatting of the feirinha messages below.
        Locale locale = new Locale("pt", "BR");
        // Stays true unless the feirinha minimum item count fails. Every other rejection only
        // changes the dialog texts.
        boolean passou = true;
        StringBuilder erros = new StringBuilder();

        PedidoDao daoPedido = new PedidoDao(this.daoController);

        // Writes each item's description, code and recommendation flag to standard output. The
        // result doesn't depend on this.
        System.out.println("Itens sugeridos (10 meses sem compras)");
        System.out.println(String.format("%60s  ::  %7s  ::  ::  %3s", "Produto", "Código", "Rec.?"));
        for (CPedidoProduto item : list) {
            System.out.println(
                    String.format("%60s  ::  %7s  ::  ::  %3s",
                            item.getDsProduto(),
                            item.getCdProduto(),
                            item.isInRecomendado() ? "sim" : "não"
                    ));
        }

        // Set before the null check below, so the order object is already changed when the method
        // throws.
        pedidoPrincipal.setSituacaoEnviado(9);

        if (daoController == null) {
            throw new NullPointerException(
                    "DaoControler está nulo, deve ser passado um DaoController valido no metodo construtor de PedidoRn para " +
                            "poder inserir dados no banco!");
        }

        // Verifica através do tipo de politica onde a verificação realmente acontecerá
        if (USA_POLITICAS == 2) {
            // With any other USA_POLITICAS value this whole block is skipped and the order goes
            // straight to the quantity sum and insert.
            DialogPoliticasPlasvale dialog = new DialogPoliticasPlasvale();
            int quantidadeItensFeirinha = 0;
            StringBuilder descontoFeirinha = new StringBuilder();
            StringBuilder excedidoAlgumDesconto = new StringBuilder();
            boolean possuiLimiteFeirinha = false;
            // Starts true and turns false once any item returns a maximum-discount hit. True makes
            // the dialog show "Aprovado".
            boolean excedidoDesconto = true;
            // Turns false once any item hits its expositor policy.
            boolean aprovado = true;
            StringBuilder excedidoExpositores = new StringBuilder();
            StringBuilder infoFeirinhas = new StringBuilder();
            // Net and gross sums of feirinha items. Items that hit the expositor policy are
            // subtracted again in the loop.
            float totalLiquidoFeirinha = 0f;
            float totalBrutoFeirinha = 0f;
            // 1 quando o pedido possui algum produto feirinha
            int numeroFeirinhas = 0;

            // Grouping with exactly two decimals. Separators come from the default locale, so
            // 1234.5 may appear as "1.234,50" or "1,234.50".
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern("###,##0.00");

            // passa a UF do cliente
            dialog.setSdCdUf(sdCdUf);
            // passa o código VIP do cliente
            dialog.setSdCdVip(cliente.getVip());

            // Minimum number of feirinha products taken from the policy. Without a policy it stays
            // 0, and then the minimum check below can never fail.
            int qtdParcelasProdutoFeirinha = 0;
            // Without a feirinha policy this limit stays 0, so any positive feirinha net total is
            // reported as over the limit further down.
            float limitePedidoFeirinha = 0f;
            float percPedidoDesc;

            // tabelas de preço acima de 499 são tratadas como feirinha
            if (pedidoPrincipal.getTabelaPreco() > 499) {
                // For tables of 499 or lower the order keeps whatever tabelaFeirinha it already
                // had.
                pedidoPrincipal.setTabelaFeirinha(pedidoPrincipal.getTabelaPreco());
            }

            Politica politicaFeirinha = new CommonDao(this.daoController)
                    .buscarPoliticaPorTabelaFeirinha(pedidoPrincipal.getTabelaFeirinha());

            if (politicaFeirinha != null) {
                qtdParcelasProdutoFeirinha = politicaFeirinha.getQtdProdutos();
                percPedidoDesc = politicaFeirinha.getPercentPedidoDesconto();
                // Limit is a percentage of the order balance, e.g. balance 10000 with 15% gives
                // 1500.
                limitePedidoFeirinha = pedidoPrincipal.getValorSaldo() * percPedidoDesc / 100;
            }

            // Returns 0 when no state policy exists or the balance reaches the state's minimum;
            // otherwise it returns that minimum, which goes into the rejection text.
            float valorMinimo = verificaValorPedidoPorEstado(sdCdUf, pedidoPrincipal.getValorSaldo());
            if (valorMinimo == 0f) {
                dialog.setSdDsPedEstado("Aprovado");
            } else {
                dialog.setSdDsPedEstado(
                        "Reprovado - Valor do pedido (" +
                                decimalFormat.format(pedidoPrincipal.getValorSaldo()) +
                                ") abaixo do valor exigido para a região (" + decimalFormat.format(valorMinimo) + ")\n"
                );
            }

            // Discount of the order balance against the list price total, e.g. 700 at list price
            // sold for 630 gives 10%.
            float porcDesconto = calculaDescontoTotal(list, pedidoPrincipal.getValorSaldo());
            dialog.setSdPcDesconto(porcDesconto);

            // The verba percentage adds to the item discount before the band check. For example,
            // 8% plus a 2% verba gives 10%.
            float porcDescontoContrato = verificarVerbas(pedidoPrincipal.getCodigoCliente(), pedidoPrincipal.getClienteCpfOuCnpj());
            if (porcDescontoContrato > 0f) {
                dialog.setSdPcDescontoContrato(porcDescontoContrato);
                porcDesconto += porcDescontoContrato;
            }

            // Maximum discount of the value band. The band is chosen with the greater of the
            // balance and the client's average.
            float descontoMaximoPorFaixa = verificaPedidoPorFaixaDeValor(
                    cliente.getCnpj(),
                    cliente.getVip(),
                    pedidoPrincipal.getValorSaldo()
            );
            StringBuilder infoFaixaDesconto =
                    new StringBuilder().append("Deconto máximo: ").append(decimalFormat.format(descontoMaximoPorFaixa)).append("%\n");

            // Equality also rejects, e.g. maximum 12 and discount 12. A result of 0 means no band
            // policy was found, and that always approves.
            if (descontoMaximoPorFaixa <= porcDesconto && descontoMaximoPorFaixa != 0f) {
                infoFaixaDesconto
                        .append("Reprovado - Desconto de ")
                        .append(decimalFormat.format(porcDesconto))
                        .append("% excede o máximo permitido.");
                dialog.setSdDsDescFaixaValor(infoFaixaDesconto.toString());
            } else {
                dialog.setSdDsDescFaixaValor("Aprovado");
            }

            for (CPedidoProduto itemPedido : list) {
                // verifica se é produto feirinha
                float maximoFeirinha = 0f;
                // Items on a price table above 499 count as feirinha items and feed the feirinha
                // totals.
                if (itemPedido.getTabelaPreco() > 499) {
                    totalLiquidoFeirinha += itemPedido.getVlTotalLiquido();
                    totalBrutoFeirinha += itemPedido.getVlTotalBruto();
                    quantidadeItensFeirinha++;
                    // For example, gross 200 and net 170 give a 30 difference, which is 15%. A
                    // zero or negative difference gives 0%, which also avoids dividing by a zero
                    // gross.
                    float valorDesconto = itemPedido.getVlTotalBruto() - itemPedido.getVlTotalLiquido();
                    float porcentagemDesconto = valorDesconto > 0f ? (valorDesconto / itemPedido.getVlTotalBruto()) * 100 : 0f;
                    // Returns -1 without a feirinha policy. A policy percentage of 0 is also
                    // skipped by the check below.
                    maximoFeirinha = verificaProdutoFeirinhaDecontoMaximo(itemPedido.getCdProduto());
                    // verifica se tem desconto máximo definido, pois o método retorna -1 se não tiver
                    if (maximoFeirinha > 0) {
                        // acumula os produtos feirinha validados para depois mostrar o resultado
                        infoFeirinhas.append(
                                String.format(
                                        "Produto feirinha: %s\nValor líquido: %s\nDesconto: %s%%\nLimite: %s%%\n",
                                        itemPedido.getCdProduto(),
                                        decimalFormat.format(itemPedido.getVlTotalLiquido()),
                                        decimalFormat.format(porcentagemDesconto),
                                        decimalFormat.format(maximoFeirinha)
                                )
                        );
                        // Only a discount strictly above the limit rejects; 15% against a 15%
                        // limit passes.
                        if (porcentagemDesconto > maximoFeirinha) {
                            infoFeirinhas.append("Reprovado - Desconto acima do permitido.\n");
                        }
                        possuiLimiteFeirinha = true;
                    }
                    // Used only as a flag, 0 or 1, marking that at least one item was on a
                    // feirinha table.
                    numeroFeirinhas = 1;
                }
                // verifica a política de expositores do produto
                float valorMinimoProduto = verificaValorExpositores(itemPedido.getCdProduto(), itemPedido.getVlTotalLiquido());
                // A nonzero value means the item's net value went over the product's expositor
                // policy. A feirinha item is then taken out of the feirinha count and totals.
                if (valorMinimoProduto != 0f) {
                    if (itemPedido.getTabelaPreco() > 499) {
                        quantidadeItensFeirinha--;
                        totalLiquidoFeirinha -= itemPedido.getVlTotalLiquido();
                        totalBrutoFeirinha -= itemPedido.getVlTotalBruto();
                    }
                    // The amount shown is totalLiquidoFeirinha plus this item's net value, taken
                    // after the subtraction above.
                    excedidoExpositores.append(String.format("Expositor %s\n", itemPedido.getCdProduto()));
                    excedidoExpositores
                            .append("Reprovado - Valor pedido (")
                            .append(decimalFormat.format((totalLiquidoFeirinha + itemPedido.getVlTotalLiquido())))
                            .append(") abaixo da politica de expositor (")
                            .append(decimalFormat.format(valorMinimoProduto))
                            .append(")\n");
                    aprovado = false;
                }

                // verifica o desconto máximo do produto
                float valorMaximoProduto = verificaProdutoDescontoMaximo(itemPedido.getCdProduto(), itemPedido.getPcDesconto());
                // verificaProdutoDescontoMaximo returns the percentage of a matching policy, or 0
                // when none matches. Any nonzero value rejects.
                if (valorMaximoProduto != 0f) {
                    excedidoAlgumDesconto
                            .append("Reprovado - Desconto maximo do produto (")
                            .append(decimalFormat.format(valorMaximoProduto))
                            .append(")\n");
                    excedidoDesconto = false;
                }
            }


            // Each summary line reads "Aprovado" unless a rejection text was collected for it in
            // the loop.
            if (aprovado)
                dialog.setSdDsExpositores("Aprovado");
            else
                dialog.setSdDsExpositores(excedidoExpositores.toString());

            if (excedidoDesconto)
                dialog.setSdDsProdutoDescMaximo("Aprovado");
            else
                dialog.setSdDsProdutoDescMaximo(excedidoAlgumDesconto.toString());

            // Applies only when some item was on a feirinha table. For example, a policy asking
            // for 5 products with 3 present adds the error and sets passou false, so the order is
            // neither saved nor shown in the policy dialog.
            if (quantidadeItensFeirinha < qtdParcelasProdutoFeirinha && numeroFeirinhas != 0) {
                // quantidade mínima de itens da feirinha não atingida: o pedido não é inserido
                erros.append(
                        String.format(
                                locale,
                                "Para a feirinha %d devem ser incluidos no minimo %d produtos",
                                pedidoPrincipal.getTabelaFeirinha(),
                                qtdParcelasProdutoFeirinha
                        )
                );
                passou = false;
            }

            // "Aprovado." is added whenever no item had a feirinha limit. The no-feirinha note is
            // added when the count ended below 1, which can also happen after expositor items were
            // subtracted.
            if (!possuiLimiteFeirinha) {
                infoFeirinhas.append("Aprovado.");
                if (quantidadeItensFeirinha < 1) {
                    infoFeirinhas.append("\nNenhuma feirinha para o pedido.");
                }
            } else if (quantidadeItensFeirinha < 1) {
                infoFeirinhas.append("Aprovado.\nNenhuma feirinha para o pedido.");
            }

            dialog.setSdDsProdutosFeirinha(infoFeirinhas.toString());

            // Without feirinha items the summary is just "Aprovado". Otherwise it lists the table,
            // the count, the totals, the minimum and the limit.
            if (numeroFeirinhas != 1) {
                descontoFeirinha.append("Aprovado");
            } else {
                descontoFeirinha.append(String.format(locale, "Feirinha: %d\nQtd. Produtos: %d\nValor líquido: %s\nValor bruto: %s\n",
                        pedidoPrincipal.getTabelaFeirinha(),
                        quantidadeItensFeirinha,
                        decimalFormat.format(totalLiquidoFeirinha),
                        decimalFormat.format(totalBrutoFeirinha)
                ));
                descontoFeirinha.append(String.format(locale, "Minimo de produtos: %d\nValor máximo feirinha: %s\n",
                        qtdParcelasProdutoFeirinha,
                        decimalFormat.format(limitePedidoFeirinha)
                ));

                // Compares the feirinha net total with the percentage limit computed from the
                // policy. Equality passes.
                if (totalLiquidoFeirinha > limitePedidoFeirinha) {
                    descontoFeirinha.append(String.format("Reprovado: Valor da feirinha (%s) acima do limite (%s).",
                            decimalFormat.format(totalLiquidoFeirinha),
                            decimalFormat.format(limitePedidoFeirinha)
                    ));
                }
            }
            dialog.setSdDsProdPrecoFeirinha(descontoFeirinha.toString());

            // verificaMargem gets the band maximum and the combined item and verba discount, and
            // returns 1, 2 or 3.
            dialog.setAprovacao(verificaMargem(descontoMaximoPorFaixa, porcDesconto));

            // The policy dialog is shown only when saving will go ahead. On failure the error
            // dialog below is shown instead.
            if (passou) {
                dialog.setShowsDialog(true);
                dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "");
            }
        }

        // Sums the ordered quantities of all items on every path, with or without the policy
        // checks, e.g. 3 items of 10, 5 and 2 give 17.
        int totalItensPedido = 0;
        for (CPedidoProduto itemPedido : list) {
            totalItensPedido += itemPedido.getQtPedida();
        }
        pedidoPrincipal.setQtdPedida(totalItensPedido);
        if (passou) {
            // Saves the order header together with its item list through PedidoDao.
            daoPedido.inserirPedido(pedidoPrincipal, list);
            return true;
        } else {
            // The message holds only the feirinha minimum item error, the single source of a
            // failure here.
            DialogInformaErros dialog = new DialogInformaErros();
            dialog.setMensagem(erros.toString());
            dialog.setShowsDialog(true);
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "INFORMA_ERRO");
            return false;
        }
    }

    /**
     * Verifica se o cliente possui verbas de duplicatas, eventuais ou fixas e retorna o percentual a ser somado ao
     * desconto. A busca é feita primeiro pelo código do cliente; caso não haja verba para o código, a verba é
     * procurada pela raiz do CNPJ.
     */
    public float verificarVerbas(int codigoCliente, String cnpjOuCpf) {

        // Checked before any DAO is built, so a missing controller fails fast.
        if (daoController == null) {
            throw new NullPointerException("PedidoRn: verificarVerbas() - DaoController não pode estar null");
        }

        CommonDao commonDao = new CommonDao(daoController);
        // The AMMOVVEN parameter is read as an int and compared with the verba's start of validity
        // below.
        int dsDataAtual = commonDao.listarItemParametro("TBPAREMP", "AMMOVVEN").getValorElemento();

        ItemGeral percentAcrescimoVerba =
                commonDao.listarItemParametro("TBPAREMP", "PCACRVER");
        // The PCACRVER parameter becomes a factor, e.g. 50 gives 0.5, so a 10% verba counts as 5%.
        // A factor of 0 or less leaves the percentage as it is.
        float fatorPercentAcrescimo = percentAcrescimoVerba.getValorElemento() / 100f;

        Verba verba = commonDao.buscarVerbaPorCodigo(codigoCliente, dsDataAtual);

        if (verba != null) {
            // A verba found by client code counts only once current >= start of validity. If it
            // isn't yet valid the method returns 0 without trying the CNPJ search.
            if (dsDataAtual >= verba.getDtInicioVigencia()) {
                float percentual = verba.getPercentDescDuplic() + verba.getPercentVerbasEvent() + verba.getPercentVerbasFixas();
                return (fatorPercentAcrescimo > 0) ? percentual * fatorPercentAcrescimo : percentual;
            }
        } else { // caso não haja verbas para o cliente, então verifica pelo CNPJ
            // The first nine characters of the document are used as the CNPJ root. Unlike the code
            // search, this path has no start-of-validity check.
            verba = commonDao.buscarVerbaPorCnpj(cnpjOuCpf.substring(0, 9), dsDataAtual);
            if (verba != null) {
                float percentual = verba.getPercentDescDuplic() + verba.getPercentVerbasEvent() + verba.getPercentVerbasFixas();
                return (fatorPercentAcrescimo > 0) ? percentual * fatorPercentAcrescimo : percentual;
            }
        }
        return 0f;
    }

    /**
     * Método: verificaValorPedidoPorEstado
     * <p>
     * Verifica o valor mínimo de recebimento de um pedido dependendo do estado.
     */
    public float verificaValorPedidoPorEstado(String estado, float valorPedido) {

        if (daoController == null)
            throw new NullPointerException("DaoController nao pode estar nulo!!!!");

        CommonDao daoCommon = new CommonDao(daoController);
        Politica politica = daoCommon.buscarPoliticaPorEstado(estado);

        // caso a politica seja encontrada, então verifica se o valor do pedido está menor que o valor mínimo definido,
        // se sim, então retorna o valor mínimo para mostrar na tela de aprovação do pedido.
        if (politica != null && valorPedido < politica.getValorPedido()) {
            return politica.getValorPedido();
        }
        // For example, a state minimum of 500 returns 500 for a 400 order and 0 for a 600 order.
        return 0f;
    }

    /**
     * Returns the discount percentage of the value band found for the VIP code. The band is chosen
     * with the greater of the order value and the client's stored average, e.g. an 800 order with
     * a 1200 average uses the band for 1200. Without a band policy it returns 0.
     */
    public float verificaPedidoPorFaixaDeValor(String cpfCnpj, String sdCdVip, float valorPedido) {
        if (daoController == null)
            throw new NullPointerException("DaoController não pode estar NULL!");

        CommonDao commonDao = new CommonDao(daoController);

        MediaCliente mediaCliente = commonDao.buscarMediaCliente(cpfCnpj);
        double media = 0d;
        if (mediaCliente != null) {
            media = mediaCliente.getVlMediaPolitica();
        }
        // valorPedido is widened to double here so that it can be compared with the average.
        Politica politica = commonDao.buscarPoliticaPorValorPedido(sdCdVip, (valorPedido > media) ? valorPedido : media);

        if (politica != null)
            return politica.getPercentDesconto();
        return 0f;
    }

    /**
     * Adds unit list price times quantity for each item and returns how far valorPedido is below
     * that total, as a percentage. For example, 10×50 plus 20×10 gives 700, and an order of 630
     * gives 70/700×100 = 10%. An order equal to or above the list total gives 0, as does an empty
     * list with a non-negative order value.
     */
    public float calculaDescontoTotal(List<CPedidoProduto> items, float valorPedido) {
        // calcula o valor do pedido através dos preços de tabela
        float valorTotalTabela = 0f;

        for (CPedidoProduto item : items) {
            float valorTabela = item.getVlUniTabela();
            int qtd = item.getQtPedida();
            valorTotalTabela += (valorTabela * qtd);
        }

        float diferencaValorFinal = valorTotalTabela - valorPedido;
        float percentDesconto = 0f;

        if (diferencaValorFinal > 0) {
            percentDesconto = (diferencaValorFinal / valorTotalTabela) * 100;
        }
        return percentDesconto;
    }

    /**
     * Verifica se o produto possui política de expositores e se o valor do pedido ultrapassa o valor definido nela.
     * Nesse caso retorna o valor da política; caso contrário retorna 0.
     */
    public float verificaValorExpositores(String cdProduto, float valorPedido) {

        if (daoController == null)
            throw new NullPointerException("verificaValorExpositores() - DaoController não pode estar NULL!!!!");

        float valorMaximoPedido = 0f;
        CommonDao dao = new CommonDao(daoController);
        Politica politica = dao.buscarPoliticaPorProduto(cdProduto);

        // caso a politica seja encontrada, então verifica se o valor do pedido está maior que o valor definido,
        // se sim, então retorna esse valor.
        if (politica != null && valorPedido > politica.getValorPedido()) {
            valorMaximoPedido = politica.getValorPedido();
        }
        // For example, a policy value of 1000 returns 1000 for an item of 1200 and 0 for an item
        // of 900.
        return valorMaximoPedido;
    }

    /**
     * Returns the feirinha discount percentage set for the product, or -1 when no feirinha policy
     * exists. inserirPedido treats only values above 0 as a limit.
     */
    public float verificaProdutoFeirinhaDecontoMaximo(String cdProduto) {
        CommonDao dao = new CommonDao(this.daoController);
        if (daoController == null)
            throw new NullPointerException("verificaProdutoFeirinhaDecontoMaximo() - DaoController não pode estar NULL!!!!");

        Politica politica = dao.buscarPoliticaProdutoFeirinha(cdProduto);

        if (politica != null) {
            return politica.getPercentDesconto();
        }
        return -1f;
    }

    /**
     * Queries with the fixed first argument "5", plus the product and its discount, and returns
     * the found policy's percentage, or 0 when there is none.
     */
    public float verificaProdutoDescontoMaximo(String cdProduto, float percentualDesconto) {
        if (daoController == null)
            throw new NullPointerException("verificaProdutoDescontoMaximo() - DaoController não pode estar NULL!!!!");

        float porcentagemDesconto = 0f;
        CommonDao dao = new CommonDao(daoController);
        Politica politica = dao.buscarPoliticaPorDescontoProduto(String.valueOf(5), cdProduto, percentualDesconto);

        if (politica != null)
            porcentagemDesconto = politica.getPercentDesconto();
        return porcentagemDesconto;
    }

    /**
     * Returns 3 when the order discount exceeds the band maximum plus 10 points. It returns 2 when
     * the discount exceeds both the PCMAREXT coefficient and the band maximum, and 1 otherwise.
     * For example, with band 12 and PCMAREXT 5 the coefficient is 0.05: a 23% discount gives 3,
     * 15% gives 2 and 10% gives 1. With band 0, any discount above 10 gives 3.
     */
    public int verificaMargem(float porcentagemDescontoFaixa, float porcentagemDescontoPedido) {

        if (daoController == null)
            throw new NullPointerException("verificaMargem() - DaoController não pode estar NULL!!!");

        // APROVADO
        int VALOR_APROVADO = 1;
        // BYPASS
        int VALOR_NAO_APROVADO = 2;
        // ULTRAPASSOU O LIMITE
        int VALOR_REPROVADO = 3;

        // margem de 10%
        float PORCENTAGEM_MARGEM = 10f;
        float COEFICIENTE_MARGEM_EXTRA;
        ItemGeral itemGeral;
        CommonDao commonDao = new CommonDao(daoController);

        //Pega o % de margem extra do parametro
        itemGeral = commonDao.listarItemParametro("TBPAREMP", "PCMAREXT");

        // A missing parameter gives a coefficient of 0. Otherwise the parameter is divided by 100,
        // e.g. 5 becomes 0.05, and compared directly with the percentage values.
        if (itemGeral == null)
            COEFICIENTE_MARGEM_EXTRA = 0;
        else
            COEFICIENTE_MARGEM_EXTRA = ((float) itemGeral.getValorElemento()) / 100;

        float porcentagemMargemExtra = PORCENTAGEM_MARGEM + porcentagemDescontoFaixa;
        if (porcentagemDescontoPedido > porcentagemMargemExtra)
            return VALOR_REPROVADO;
        else if (porcentagemDescontoPedido > COEFICIENTE_MARGEM_EXTRA && porcentagemDescontoPedido > porcentagemDescontoFaixa)
            return VALOR_NAO_APROVADO;

        return VALOR_APROVADO;
    }

    /**
     * Asks PedidoDao for the next free order number for the given order type.
     */
    public long gerarCodigoDePedido(int tipoDePedido) {
        PedidoDao dao = new PedidoDao(daoController);
        return dao.buscarCodigoDePedidoDisponivel(tipoDePedido);
    }

    /**
     * Lists orders without a client or filters, passing null for both.
     */
    public List<PedidoItemLista> buscarListaPedidos() {
        PedidoDao pedidoDao = new PedidoDao(daoController);
        return pedidoDao.buscarListaPedidos(null, null);
    }

    /**
     * Passes the client and filter array unchanged to PedidoDao.
     */
    public List<PedidoItemLista> buscarListaPedidos(Cliente cliente, String[] filtros) {
        PedidoDao pedidoDao = new PedidoDao(daoController);
        return pedidoDao.buscarListaPedidos(cliente, filtros);
    }

    /**
     * Método: buscarListaPedidos
     *
     * @param cliente - Cliente pelo qual a busca de pedidos é filtrada.
     */
    public List<PedidoItemLista> buscarListaPedidos(Cliente cliente) {
        PedidoDao pedidoDao = new PedidoDao(daoController);
        return pedidoDao.buscarListaPedidos(cliente, null);
    }

    /**
     * Returns whatever PedidoDao finds for the number.
     */
    public PedidoDigitado buscarPedidoDigitado(long numeroPedido) {
        if (daoController == null)
            throw new NullPointerException("buscarPedidoDigitado() - daoController esta NULL!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        return pedidoDao.buscarPedidoDigitado(numeroPedido);
    }

    /**
     * Turns the DAO's boolean into a user message. A false result from PedidoDao produces the
     * sent-or-received message.
     */
    public String excluirPedido(long numeroPedido) {
        if (daoController == null)
            throw new NullPointerException("excluirPedido() - daoController nao pode estar NULL!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        if (pedidoDao.excluirPedido(numeroPedido))
            return "Pedido excluido.";

        return "Pedidos enviados ou recebidos não podem ser excluidos.";
    }

    /**
     * Returns PedidoDao's answer on whether the order may still be edited.
     */
    public boolean podeEditarPedido(long numeroPedido) {
        if (daoController == null)
            throw new NullPointerException("podeEditarPedido() - daoController nao pode estar NULL!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        return pedidoDao.podeEditarPedido(numeroPedido);
    }

    /**
     * This and the following synchronization methods only check daoController and hand the list to
     * the PedidoDao method of the same name.
     */
    public void sincronizarPedidosSinge(List<PedidoSinge> pedidos) {
        if (daoController == null)
            throw new NullPointerException("PedidoRn.sincronizarPedidosSinge() - daoController nao pode estar NULL!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        pedidoDao.sincronizarPedidosSinge(pedidos);
    }

    public void sincronizarPedidosDig(List<PedidoDigitado> pedidos) {
        if (daoController == null)
            throw new NullPointerException("PedidoRn.sincronizarPedidosDig() - daoController nao pode estar NULL!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        pedidoDao.sincronizarPedidosDig(pedidos);
    }

    public void sincronizaPedidoCorDig(List<PedidoCorDigitado> cores) {
        if (daoController == null)
            throw new NullPointerException("PedidoRn.sincronizaPedidoCorDig() - daoController nao pode estar NULL!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        pedidoDao.sincronizaPedidoCorDig(cores);
    }


    public void sincronizaPedidoProdDig(List<PedidoProdDigitado> produtos) {
        if (daoController == null)
            throw new NullPointerException("PedidoRn.sincronizaPedidoProdDig() - daoController nao pode estar NULL!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        pedidoDao.sincronizaPedidoProdDig(produtos);
    }

    public PedidoSinge buscarPedidoSinge(long numeroPedido) {
        if (daoController == null)
            throw new NullPointerException("PedidoRn.buscarPedidoSinge() - daoController nao pode ser NULL!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        return pedidoDao.buscarPedidoSinge(numeroPedido);
    }

    public void sincronizarPedidosSingeProd(List<PedidoProdSinge> pedidoProds) {
        if (daoController == null)
            throw new NullPointerException("PedidoRn.sincronizarPedidosSingeProd() - daoController nao pode ser NULL!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        pedidoDao.sincronizarPedidosSingeProd(pedidoProds);
    }

    public void sincronizarPedidosSingeCor(List<PedidoCorSinge> pedidoCors) {
        if (daoController == null)
            throw new NullPointerException("listarPedProdSingeCores() - DaoController nao pode estar NULL!");

        PedidoDao pedidoDao = new PedidoDao(daoController);

        pedidoDao.sincronizarPedidosSingeCor(pedidoCors);
    }

    /**
     * Passes the typed order code to PedidoDao, which updates its stored value.
     */
    public void atualizarCodigoPedidoDigitado(int codigoPedidoDigitado) {
        if (daoController == null)
            throw new NullPointerException("PedidoRn.atualizarCodigoPedidoDigitado() - DaoController nao pode estar NULL");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        pedidoDao.atualizarCodigoPedidoDigitado(codigoPedidoDigitado);
    }

    /**
     * Builds the JSON for the order or quote PDF. tipoDocumento 0 labels it "Pedido", any other
     * value "Orçamento". The typed order and the client are fetched before the existence check.
     * When buscarPedidoItem finds nothing, the object holds only "arquivo":"vazio". Totals are
     * formatted strings, and PRODUTOS holds each product's own toJson output.
     */
    public JSONObject prepararEnvioPedidoPDF(long numeroPedido, int codEmpresa, int tipoDocumento) throws JSONException {

        if (daoController == null)
            throw new NullPointerException("prepararEnvioPedidoPDF() - DaoController não pode estar null");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        CommonDao commonDao = new CommonDao(daoController);
        ClienteDao clienteDao = new ClienteDao(daoController);

        JSONObject obj = new JSONObject();
        PedidoItemLista pedidoItemLista;
        // DATA and HORA record the moment the JSON is built, not when the order was typed.
        Date dataAtual = new Date();
        pedidoItemLista = pedidoDao.buscarPedidoItem(numeroPedido);
        List<ProdutoPedidoPDF> produtoPedidoPDFs = pedidoDao.buscarPedidoProdutos(numeroPedido);
        JSONArray arrayProdutos = new JSONArray();
        int condicaoRecebimento = 0;
        DecimalFormat formatter = new DecimalFormat();
        float totalLiquido = 0f;
        float totalBruto = 0f;

        PedidoDigitado pedidoDigitado = pedidoDao.buscarPedidoDigitado(numeroPedido);
        Cliente cliente = clienteDao.buscarCliente(pedidoDigitado.getClienteCpfOuCnpj());

        String vencimentos = "";
        int nrPrazoMedio = 0;

        StringBuilder vencimentosBuilder = new StringBuilder();
        int nrParcelas = 0;

        // For example, 1234567.8 becomes "1,234,567.80", with separators from the default locale.
        formatter.applyPattern("###,###,##0.00");

        // se pedidoitem não for `null` então o pedido existe e o arquivo deve ser gerado
        if (pedidoItemLista != null) {
            if (tipoDocumento == 0)
                obj.put(NUMERO_ORCAMENTO, String.format(LOCALE, "Pedido: %d", numeroPedido));
            else
                obj.put(NUMERO_ORCAMENTO, String.format(LOCALE, "Orçamento: %d", numeroPedido));

            obj.put(DATA, new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR")).format(dataAtual));
            obj.put(HORA, new SimpleDateFormat("HH:mm", new Locale("PT", "BR")).format(dataAtual));
            obj.put(CLIENTE_RAZAO, pedidoItemLista.getRazaoCliente());
            obj.put(CLIENTE_CODIGO, String.valueOf(pedidoItemLista.getCodigoCliente()));
            SimpleDateFormat mascaraData = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));
            // A missing date is written as an empty string, so the key is present either way.
            if (pedidoItemLista.getDtDigitacao() != null)
                obj.put(DATA_PEDIDO, mascaraData.format(pedidoItemLista.getDtDigitacao()));
            else
                obj.put(DATA_PEDIDO, "");

            if (pedidoItemLista.getDtEmbarque() != null)
                obj.put(DATA_EMBARQUE, mascaraData.format(pedidoItemLista.getDtEmbarque()));
            else
                obj.put(DATA_EMBARQUE, "");

            obj.put(CONTATO, pedidoItemLista.getPessoaContato());
            obj.put(END_ENTREGA, pedidoItemLista.getEnderecoEntrega());
            obj.put(EMPRESA, String.valueOf(codEmpresa));

            // With a stored due-date code, the text, average term and installment count come from
            // the Vencimento table. The count is the number of "/"-separated parts, e.g.
            // "30/60/90" gives 3.
            int codReceb = pedidoDigitado.getCodigoVencimento();
            if (codReceb > 0) {
                Vencimento vencimento = commonDao.buscarVencimentoPorCodigo(codReceb);

                if (vencimento != null) {
                    nrPrazoMedio = vencimento.getPrazoMedio();
                    vencimentosBuilder.append(vencimento.getDescricaoParcelas());
                    nrParcelas = vencimento.getDescricaoParcelas().split("/").length;
                }
            } else {
                // Without a code, the installment string is split into 3-character day counts,
                // e.g. "030060090" becomes 30, 60 and 90. That produces the text "30/60/90", a sum
                // of 180 and an average term of 60 by integer division. A chunk that isn't numeric
                // makes Integer.parseInt throw NumberFormatException. A null string leaves the
                // text empty and the count 0.
                String str = pedidoDigitado.getDescricaoParcelas();
                if (str != null) {
                    String[] parcelas = GeralRn.splitString(str, 3); // Retorno é: {"010","030","050"}

                    for (int i = 0; i < parcelas.length; i++) {
                        nrParcelas++;
                        condicaoRecebimento += Integer.parseInt(parcelas[i]);
                        vencimentosBuilder.append(Integer.parseInt(parcelas[i]));
                        if (i + 1 < parcelas.length) {
                            vencimentosBuilder.append("/");
                        }
                    }

                    if (parcelas.length > 0) {
                        nrPrazoMedio = condicaoRecebimento / parcelas.length;
                    }
                }
            }
            vencimentos = vencimentosBuilder.toString();
            obj.put(VENCIMENTO, vencimentos);

            obj.put(CD_VENCIMENTO, codReceb);
            obj.put(NR_PRAZO_MEDIO, nrPrazoMedio);
            // For example, 1 gives "1 PARCELA", while 3 or 0 gives "3 PARCELAS" or "0 PARCELAS".
            obj.put(NR_PARCELAS, nrParcelas + " PARCELA" + (nrParcelas != 1 ? "S" : ""));

            obj.put(DS_CNPJ, ClienteRn.formatarCnpj(pedidoDigitado.getClienteCpfOuCnpj()));
            obj.put(CD_CLIENTE, cliente.getCodigo());
            obj.put(END_OBS_FATURA, pedidoDigitado.getObsFaturamento());

            Endereco endereco = cliente.getEndereco();

            if (endereco != null) {
                obj.put(DS_RUA, endereco.getRua());
                obj.put(NR_ENDERECO, endereco.getNumero());

                // The client's own city takes precedence over the address city unless it is null
                // or empty.
                if (cliente.getCidade() == null || cliente.getCidade().isEmpty()) {
                    obj.put(DS_CIDADE, endereco.getCidade());
                } else {
                    obj.put(DS_CIDADE, cliente.getCidade());
                }

                obj.put(DS_BAIRRO, endereco.getBairro());
            } else {
                // Fixed placeholder values are written when the client has no address, so all four
                // keys are always present.
                obj.put(DS_RUA, "RUA INDEFINIDA");
                obj.put(NR_ENDERECO, 666);
                obj.put(DS_CIDADE, "CIDADE INDEFINIDA");
                obj.put(DS_BAIRRO, "BAIRRO INDEFINIDO");
            }
            float totalIpi = 0f;
            float totalSt = 0f;

            for (ProdutoPedidoPDF p : produtoPedidoPDFs) {
                arrayProdutos.put(p.toJson());
                totalLiquido += p.getValorTotalLiquido();
                totalBruto += p.getValorTotalBruto();

                // The ST part is the amount by which the ST total exceeds the gross total, e.g.
                // gross 100 and ST 118 add 18. A lower ST total adds nothing.
                if (p.getValorTotalST() > p.getValorTotalBruto()) {
                    totalSt += (p.getValorTotalST() - p.getValorTotalBruto());
                }

                // IPI is taken on the net value, e.g. net 200 at 10% adds 20.
                if (p.getPcIPI() > 0) {
                    totalIpi += (p.getValorTotalLiquido() / 100f) * p.getPcIPI();
                }
            }

            obj.put(TOTAL_LIQUIDO, formatter.format(totalLiquido));
            obj.put(TOTAL_BRUTO, formatter.format(totalBruto));
            // Gross total including ST, e.g. gross 1000 plus 180 ST gives 1180.
            obj.put(TOTAL_BRUTO_ST, formatter.format(totalBruto + totalSt));
            obj.put(TOTAL_IPI, formatter.format(totalIpi));
            obj.put(TOTAL_ST, formatter.format(totalSt));
            obj.put(PRODUTOS, arrayProdutos);
        } else {
            obj.put("arquivo", "vazio");
        }
        return obj;
    }

    /**
     * Delegates the whole PDF container assembly to PedidoDao, including any ParseException it
     * throws.
     */
    public PDFPedidoSin montarPDFPedidoSin(long numeroPedido, Cliente cliente, boolean isOrcamento) throws ParseException {
        PedidoDao pedidoDao = new PedidoDao(daoController);
        return pedidoDao.montarPDFPedidoSin(numeroPedido, cliente, isOrcamento);
    }

    /**
     * Returns the client e-mail addresses that PedidoDao finds for the order.
     */
    public String[] getEmailsCliente(long numeroPedido) {
        if (daoController == null)
            throw new NullPointerException("getEmailCliente() - DaoController não pode ser null");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        return pedidoDao.getEmailsCliente(numeroPedido);
    }

    /**
     * Bundles each typed order with its products and colors, both fetched by order number, for
     * sending as JSON. marcarSincronizacao runs after reading, even when the DAO returned null and
     * the list is empty.
     */
    public List<PedidoItemSincroniza> buscarPedidoAEnviarJSON() {
        List<PedidoItemSincroniza> listaPedidos = new ArrayList<>();
        List<PedidoDigitado> listaPedidoPrincipal;

        PedidoDao dao = new PedidoDao(this.daoController);

        listaPedidoPrincipal = dao.buscarPedidosDigitados();
        if (listaPedidoPrincipal != null) {
            for (PedidoDigitado pedidoPrincipal : listaPedidoPrincipal) {
                PedidoItemSincroniza item = new PedidoItemSincroniza();
                item.setPedido(pedidoPrincipal);
                item.setProdutos(dao.buscarPedidosDigitadosProdutos(pedidoPrincipal.getNumeroPedido()));
                item.setCores(dao.buscarPedidosDigitadosCores(pedidoPrincipal.getNumeroPedido()));
                listaPedidos.add(item);
            }
        }

        dao.marcarSincronizacao();

        return listaPedidos;
    }

    /**
     * Computes a reference date that is today minus the DDEXCPED parameter in days, then deletes
     * each client's closed orders found for that date, all inside one transaction. Any exception
     * aborts the whole transaction and is rethrown wrapped in a RuntimeException, so either every
     * client's deletions are kept or none are.
     */
    public void limparPedidosAntigos() throws RuntimeException {
        Calendar data;
        data = new GregorianCalendar();

        if (daoController == null)
            throw new NullPointerException("PedidoRn.limparPedidosAntigos() - daoController não pode estar nulo!!!");

        CommonDao commonDao = new CommonDao(daoController);
        ClienteDao clienteDao = new ClienteDao(daoController);
        PedidoDao pedidoDao = new PedidoDao(daoController);

        int dias = commonDao.listarItemParametro("TBPAREMP", "DDEXCPED").getValorElemento();
        data.setTime(new Date());
        // For example, 90 moves the reference date 90 days back from now.
        data.add(Calendar.DAY_OF_MONTH, -dias);

        Date dataReferencia = data.getTime();

        List<Cliente> clientes = clienteDao.listarClientes();
        List<Pedido> pedidos;

        try {
            pedidoDao.beginTransaction();
            for (Cliente cliente : clientes) {
                pedidos = pedidoDao.buscarPedidosEncerradosCliente(dataReferencia, cliente);

                // sem pedido em aberto ou recente, o primeiro pedido encerrado é mantido
                if (!pedidoDao.possuiPedidoEmAbertoOuRecente(cliente, dataReferencia) && pedidos.size() > 0) {
                    // A client without open or recent orders keeps the first closed order in the
                    // DAO's list, so its history isn't emptied entirely.
                    pedidos.remove(0);
                }

                for (Pedido pedido : pedidos) {
                    pedidoDao.excluirPedidoAntigo(pedido);
                }
            }

            // Commits only after every client has been processed.
            pedidoDao.submitTransaction();

        } catch (Exception e) {
            pedidoDao.transactionAbort();
            throw new RuntimeException(e);
        }
    }

    /**
     * Passes the order code to PedidoDao, which clears that order's product rows.
     */
    public void limparPedidoSingeProd(long codigoPedido) {
        if (daoController == null)
            throw new NullPointerException("PedidoRn.limparPedidoSingeProd() - daoController não pode estar nulo!!!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        pedidoDao.limparPedidoSingeProd(codigoPedido);
    }

    /**
     * Passes the order code to PedidoDao, which clears that order's color rows.
     */
    public void limparPedidoSingeCor(long codigoPedido) {
        if (daoController == null)
            throw new NullPointerException("PedidoRn.limparPedidoSingeCor() - daoController não pode estar nulo!!!");

        PedidoDao pedidoDao = new PedidoDao(daoController);
        pedidoDao.limparPedidoSingeCor(codigoPedido);
    }


    /**
     * Formats the current date as dd/MM/yyyy and parses it back, which gives midnight of today in
     * the default time zone. If parsing fails, the error is logged and the current instant, with
     * its time, is returned.
     */
    public static Date getTodayDate() {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
        try {
            return dateFormat.parse(dateFormat.format(new Date())); // Pega data atual e realiza procedimentos para obter data sem horário.
        } catch (ParseException e) {
            Logger.getLogger(PedidoRn.class.getName()).log(Level.SEVERE, null, e);
            return new Date();
        }
    }

    /**
     * Passes every argument unchanged to PedidoDao, which returns the product prepared for order
     * entry.
     */
    public CPedidoProduto buscarProdutoParaDigitacao(String cdProduto, long cdUnidadeEmbalagem, int tipoPolitica, int tabelaPreco, int cdVenciomento, String cdUf, int cdContatoErp, int diasEstoque, int cdCliente, boolean pedidoPaletiza) {
        PedidoDao pedidoDao = new PedidoDao(daoController);
        return pedidoDao.buscarProdutoParaDigitacao(cdProduto, cdUnidadeEmbalagem, tipoPolitica, tabelaPreco, cdVenciomento, cdUf, cdContatoErp, diasEstoque, cdCliente, pedidoPaletiza);
    }

    /**
     * Returns the items of a typed order as loaded by PedidoDao for the given client.
     */
    public List<CPedidoProduto> buscarPedidoProdutos(PedidoDigitado pedidoDigitado,
                                                     Cliente cliente) {
        PedidoDao pedidoDao = new PedidoDao(daoController);
        return pedidoDao.buscarPedidoProdutos(pedidoDigitado, cliente);
    }

    /**
     * Método: cortarParcelamento
     *
     * Divide o parcelamento em partes de n caracteres; a última parte contém o restante.
     */
    public static String[] cortarParcelamento(String parcelamento, int n){

        if(parcelamento == null || parcelamento.isEmpty()){
            return new String[0];
        }

        // The array length is the length divided by n, rounded up. For example, "0300609" with n =
        // 3 gives 3 parts: "030", "060" and "9".
        final String[] parcelas = new String[(int) Math.ceil(parcelamento.length() / (double) n)];
        final int ultimoItem = parcelas.length - 1;

        int temp = 0;
        int inicio = 0;
        int fim = n;

        // Fills every part except the last with exactly n characters. The last part takes the
        // rest, so an exact multiple ends with a full chunk.
        while(temp < ultimoItem){
            parcelas[temp] = parcelamento.substring(inicio, fim);
            temp++;
            inicio = fim;
            fim += n;
        }

        parcelas[ultimoItem] = parcelamento.substring(inicio);
        return parcelas;
    }

    /**
     * Sorts the list in place. All three comparators first put quotes (sdInOrcamento) and
     * situations in descending order, then apply the chosen key, then fall back to descending
     * order number. reverse flips only the chosen key. An unknown ordenacao code leaves the list
     * untouched.
     */
    public static void sortListaPedidos(List<PedidoItemLista> pedidos, int ordenacao, boolean reverse) {
        Comparator<PedidoItemLista> comparator;
        switch (ordenacao) {
            case ORDEM_DATA_DIGITACAO:
                comparator = new Comparator<PedidoItemLista>() {
                    @Override
                    public int compare(PedidoItemLista pedidoItemLista, PedidoItemLista t1) {
                        Integer p1Orc = pedidoItemLista.getSdInOrcamento();
                        Integer p2Orc = t1.getSdInOrcamento();

                        Integer situacao1 = pedidoItemLista.getSituacaoPedido();
                        Integer situacao2 = t1.getSituacaoPedido();

                        Long p1 = pedidoItemLista.getNumeroPedido();
                        Long p2 = t1.getNumeroPedido();

                        int descrescente = reverse ? -1 : 1;
                        // Comparing t1 to the first item gives descending order, e.g. a quote flag
                        // of 1 sorts before 0.
                        int comparacao = p2Orc.compareTo(p1Orc);
                        if (comparacao == 0) {
                            comparacao = situacao2.compareTo(situacao1);
                            if (comparacao == 0) {
                                // A null digitation date sorts last.
                                Date d1 = pedidoItemLista.getDtDigitacao();
                                Date d2 = t1.getDtDigitacao();
                                if (d1 != null && d2 != null) {
                                    // Newest typing date first by default. reverse puts the oldest
                                    // first.
                                    comparacao = d2.compareTo(d1) * descrescente;
                                } else if (d1 != d2) {
                                    comparacao = d1 == null ? 1 : -1;
                                }
                                if (comparacao == 0) {
                                    // Final tie-break by descending order number, e.g. 120 before
                                    // 115, unaffected by reverse.
                                    return 0 - p1.compareTo(p2);
                                }
                            }
                        }

                        return comparacao;
                    }
                };
                break;
            case ORDEM_RAZAO:
                comparator = new Comparator<PedidoItemLista>() {
                    @Override
                    public int compare(PedidoItemLista pedidoItemLista, PedidoItemLista t1) {
                        Integer p1Orc = pedidoItemLista.getSdInOrcamento();
                        Integer p2Orc = t1.getSdInOrcamento();

                        Integer situacao1 = pedidoItemLista.getSituacaoPedido();
                        Integer situacao2 = t1.getSituacaoPedido();

                        Long p1 = pedidoItemLista.getNumeroPedido();
                        Long p2 = t1.getNumeroPedido();

                        int descrescente = reverse ? -1 : 1;
                        int comparacao = p2Orc.compareTo(p1Orc);
                        if (comparacao == 0) {
                            comparacao = situacao2.compareTo(situacao1);
                            if (comparacao == 0) {
                                // String.compareTo is case-sensitive and by character values.
                                // Names sort Z to A by default and A to Z with reverse.
                                int qtd = t1.getRazaoCliente().compareTo(pedidoItemLista.getRazaoCliente());
                                comparacao = qtd * descrescente;
                                if (comparacao == 0) {
                                    return 0 - p1.compareTo(p2);
                                }
                            }
                        }

                        return comparacao;

                    }
                };
                break;
            case ORDEM_SALDO:
                comparator = new Comparator<PedidoItemLista>() {
                    @Override
                    public int compare(PedidoItemLista pedidoItemLista, PedidoItemLista t1) {
                        Integer p1Orc = pedidoItemLista.getSdInOrcamento();
                        Integer p2Orc = t1.getSdInOrcamento();
                        Integer situacao1 = pedidoItemLista.getSituacaoPedido();
                        Integer situacao2 = t1.getSituacaoPedido();

                        Long p1 = pedidoItemLista.getNumeroPedido();
                        Long p2 = t1.getNumeroPedido();

                        Float p2Saldo = t1.getSaldoPedido();
                        Float p1Saldo = pedidoItemLista.getSaldoPedido();

                        int descrescente = reverse ? -1 : 1;
                        int comparacao = p2Orc.compareTo(p1Orc);
                        if (comparacao == 0) {
                            comparacao = situacao2.compareTo(situacao1);

                            if (comparacao == 0) {
                                // Largest balance first by default. reverse puts the smallest
                                // first.
                                int qtd = p2Saldo.compareTo(p1Saldo);
                                comparacao = qtd * descrescente;
                                if (comparacao == 0) {
                                    return 0 - p1.compareTo(p2);
                                }
                            }
                        }

                        return comparacao;
                    }
                };
                break;
            default:
                // Returns without sorting, so the list keeps its order.
                return;
        }

        Collections.sort(pedidos, comparator);
    }

    /**
     * Lists the three orderings for selection, in the order typing date, company name, balance.
     * Each entry carries the code that sortListaPedidos expects back.
     */
    public static List<ItemGeral> ordemPedido(Context context) {
        List<ItemGeral> itemGeralList = new ArrayList<>();
        itemGeralList.add(new ItemGeral("", "", context.getString(R.string.data_de_digitacao), ORDEM_DATA_DIGITACAO, ""));
        itemGeralList.add(new ItemGeral("", "", context.getString(R.string.razao_social_do_cliente), ORDEM_RAZAO, ""));
        itemGeralList.add(new ItemGeral("", "", context.getString(R.string.valor_do_saldo), ORDEM_SALDO, ""));
        return itemGeralList;
    }

    /*
      Verifica se alguma cor pedida só é liberada após a data informada.
      Se houver, é retornada uma string com a mensagem de erro; caso contrário, null.
     */
    public String validacoesDataCores(Date dataAtual, List<CPedidoProdutoCor> cores) {
        SimpleDateFormat dataFormato = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));
        StringBuilder erros = new StringBuilder();

        for (CPedidoProdutoCor cor : cores) {
            // Only colors with a quantity above zero and a release date strictly after dataAtual
            // are reported. Date.compareTo includes the time of day, so a release later on the
            // same day also counts.
            if (cor.getQtPedido() > 0 && cor.getDtLiberacao() != null && cor.getDtLiberacao().compareTo(dataAtual) > 0) {
               erros.append("Produto ");
               erros.append(cor.getCdProduto());
               erros.append("\n");
               erros.append(" - Cor ");
               erros.append(cor.getCdCor());
               erros.append(" só pode ser comercializado a partir de ");
               erros.append(dataFormato.format(cor.getDtLiberacao()));
               erros.append("\n");
            }
        }

        String e = erros.toString();
        // An empty color list, or one with no blocked color, returns null rather than an empty
        // string.
        return e.isEmpty() ? null : e;
    }

    /**
     * For example, a desired total of 900 against 1000 at list price gives 10%. A desired total
     * above list price gives a negative percentage. A zero subtotal gives infinity or NaN, because
     * float division doesn't throw.
     */
    public static float calculaDescontoDesejado(float totalDesejado, float subtotalTabela){
        return (1 - (totalDesejado / subtotalTabela)) * 100;
    }

    /**
     * Any zero day gives 0. Otherwise the step between the first two days is projected past the
     * second, e.g. 30, 60, 100 gives 90. The branch that returns parcelaDia3 is reached only when
     * it already equals that projection, so every nonzero case returns 2 × parcelaDia2 −
     * parcelaDia1.
     */
    public static int verificaValorParcelaST(int parcelaDia1, int parcelaDia2, int parcelaDia3) {
        if (parcelaDia1 != 0 && parcelaDia2 != 0 && parcelaDia3 != 0) {
            int media = parcelaDia2 - parcelaDia1;

            if(parcelaDia3 > parcelaDia2){
                if((parcelaDia2 + media) != parcelaDia3){
                    return parcelaDia2 + media;
                }

                return parcelaDia3;
            }

            return parcelaDia2 + media;
        }

        return 0;
    }

    /**
     * Same computation as verificaValorParcelaST, but as an instance method that doesn't touch
     * daoController. For example, 28, 35, 50 gives 42, and 10, 20, 30 gives 30.
     */
    public int verificaValorParcela(int parcelaDia1, int parcelaDia2, int parcelaDia3) {

        // verifica se todas as parcelas são diferente de 0
        if (parcelaDia1 != 0 && parcelaDia2 != 0 && parcelaDia3 != 0) {
            // diferença entre as duas primeiras parcelas
            int media = parcelaDia2 - parcelaDia1;

            if (parcelaDia3 > parcelaDia2) {
                if ((parcelaDia2 + media) != parcelaDia3) {
                    return parcelaDia2 + media;
                }

                return parcelaDia3;
            }

            return parcelaDia2 + media;
        }

        return 0;
    }
}
