/*
 * Builds the order list screens' starting data: it stores, in company 1's database, a client with
 * an address, two products, one condition entry, a typed order and a processed order with products
 * and colours, all through the same DAO and PedidoRn sync calls a server sync uses. The constants
 * let the tests check screen text, e-mails and order numbers against the stored values. tela
 * builds the intent the list screens expect.
 */
package com.fenmeren.savmobile.view.listapedidos;

import android.content.Context;
import android.content.Intent;

import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.PedidoCorSinge;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.model.PedidoProdDigitado;
import com.fenmeren.savmobile.model.PedidoProdSinge;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.PedidoRn;

import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;

/** Company 1's orders put in its database the way a sync stores them. */
final class DadosListaPedidos {

    /**
     * The orders' client CNPJ as a digit string; the digits of the client's three parts, 12345678,
     * 0001 and 99, appear in it.
     */
    static final String CNPJ = "012345678000199";
    static final String RAZAO = "MERCADO BOA VISTA LTDA";
    static final String EMAIL = "compras@boavista.com.br";
    /**
     * Number of the typed order, the one the PDF tests send.
     */
    static final long DIGITADO = 1001;
    /**
     * Number of the processed order, whose product and colour rows below all use it.
     */
    static final long PROCESSADO = 900;

    private DadosListaPedidos() {
    }

    /** A screen of company 1 for representative lc123, as the home screen opens it. */
    static Intent tela(Context context, Class<?> tela) {
        // The list screens read the company number and the representative code from these extras.
        return new Intent(context, tela).putExtra("empresa", 1).putExtra("codigo", "lc123");
    }

    /** A client, a typed order with one product (20.200) and a processed order with another (10.100) in two colours. */
    static void sincronizar(Context context) {
        DaoController dao = new DaoController(context, 1);
        dao.openDatabase();

        Cliente cliente = new Cliente();
        cliente.setCodigo(1002);
        cliente.setRazao(RAZAO);
        // CNPJ given as base, branch and check digits instead of the string held by CNPJ.
        cliente.setCnpj(12345678L, 1, 99);
        cliente.setContatoEmail(EMAIL);
        cliente.setSituacao("A");
        Endereco endereco = new Endereco();
        endereco.setRua("RUA DAS FLORES");
        endereco.setNumero(120);
        endereco.setBairro("CENTRO");
        endereco.setCep("89010000");
        cliente.setEndereco(endereco);
        new ClienteRn(dao, context).sincronizaClientes(Collections.singletonList(cliente));

        Produto produto = new Produto();
        produto.setCodigoProduto("10.100");
        produto.setDescricaoProduto("COPO 300ML");
        produto.setUnidadeMedida("CX");
        produto.setSituacao("A");
        Produto prato = new Produto();
        prato.setCodigoProduto("20.200");
        prato.setDescricaoProduto("PRATO RASO");
        prato.setUnidadeMedida("CX");
        prato.setSituacao("A");
        CommonDao commonDao = new CommonDao(dao);
        commonDao.sincronizaProdutos(Arrays.asList(produto, prato));

        ItemGeral condicao = new ItemGeral();
        condicao.setCodigoItem("INCONDPE");
        // Element "1" matches condition code 1 on the processed order below.
        condicao.setCodigoElemento("1");
        condicao.setDescricaoElemento("NORMAL");
        condicao.setSituacao("A");
        commonDao.sincronizaItemGeral(Collections.singletonList(condicao));

        PedidoRn pedidoRn = new PedidoRn(dao);
        PedidoDigitado digitado = new PedidoDigitado();
        digitado.setNumeroPedido(DIGITADO);
        digitado.setClienteCnpj(CNPJ);
        digitado.setCodigoCliente(1002);
        digitado.setTabelaPreco(3);
        // The order value 150 equals 10 units × 15 in its single product line.
        digitado.setValorPedido(150f);
        // Sent status 8 for the typed order; the copy test in the typing package uses 1 for a
        // synced one.
        digitado.setSituacaoEnviado(8);
        digitado.setDataDigitacao(new GregorianCalendar(2024, 2, 10).getTime());
        pedidoRn.sincronizarPedidosDig(Collections.singletonList(digitado));

        PedidoProdDigitado item = new PedidoProdDigitado();
        item.setNumeroPedido(DIGITADO);
        item.setCodigoProduto("20.200");
        item.setQtdPedida(10);
        item.setValorUnitario(15f);
        item.setValorLiquido(150f);
        item.setValorBruto(150f);
        item.setTabelaPreco(3);
        pedidoRn.sincronizaPedidoProdDig(Collections.singletonList(item));

        PedidoSinge singe = new PedidoSinge();
        singe.setNumeroPedido(PROCESSADO);
        singe.setClienteCnpj(CNPJ);
        singe.setCodigoCliente(1002);
        singe.setTabelaPreco(3);
        // Net 250 and balance 90 are set directly and are not derived from the product line.
        singe.setValorLiquido(250f);
        singe.setValorSaldo(90f);
        singe.setCodigoCondicao(1);
        singe.setDataDigitacao(new GregorianCalendar(2024, 1, 1).getTime());
        pedidoRn.sincronizarPedidosSinge(Collections.singletonList(singe));

        PedidoProdSinge prod = new PedidoProdSinge();
        prod.setNumeroPedido(PROCESSADO);
        prod.setCodigoProduto("10.100");
        prod.setQtdPedida(30);
        // The product's quantities add up: 20 billed + 1 cancelled + 9 balance = 30 ordered.
        prod.setQtdFaturada(20);
        prod.setQtdCancelada(1);
        prod.setQtdSaldo(9);
        prod.setValorUnitario(10f);
        prod.setValorBruto(300f);
        pedidoRn.sincronizarPedidosSingeProd(Collections.singletonList(prod));
        // The two colours sum to the product line: 12 + 18 = 30 ordered, 8 + 12 = 20 billed, 1 + 0
        // = 1 cancelled and 3 + 6 = 9 balance.
        pedidoRn.sincronizarPedidosSingeCor(Arrays.asList(cor(1, 12, 8, 1, 3), cor(2, 18, 12, 0, 6)));
        dao.close();
    }

    private static PedidoCorSinge cor(int cor, int pedida, int faturada, int cancelada, int saldo) {
        PedidoCorSinge c = new PedidoCorSinge();
        c.setNumeroPedido(PROCESSADO);
        c.setCodigoProduto("10.100");
        c.setCodigoItemProduto(cor);
        c.setQtdPedida(pedida);
        c.setQtdFaturada(faturada);
        c.setQtdCancelada(cancelada);
        c.setQtdSaldo(saldo);
        c.setVlCorUnitario(10f);
        // Colour total is 10 per unit times the ordered quantity, so 120 + 180 = 300, the
        // product's gross value.
        c.setVlCorTotal(10f * pedida);
        return c;
    }
}
