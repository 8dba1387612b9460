/*
 * Cleans an order's product list in place while building a message describing what changed.
 * Products whose situation is "D" are dropped, inactive colours are removed, and each product's
 * quantity is recomputed from the remaining colours. Products left with zero quantity are dropped.
 * Discounts rejected by DescontoPorProdutoRN.verificarDesconto are reset to zero and the values
 * recalculated. All work happens in the constructor, so getProdutos returns the caller's own list
 * already changed.
 */
package com.fenmeren.savmobile.model.rn;

import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ValidacaoProdutosPedido {

    private final String msgRemovidos;
    private final List<CPedidoProduto> produtos;
    private final DescontoPorProdutoRN descontoPorProdutoRN;


    public ValidacaoProdutosPedido(DescontoPorProdutoRN descontoPorProdutoRN, List<CPedidoProduto> produtos) {
        this.descontoPorProdutoRN = descontoPorProdutoRN;
        this.produtos = produtos;

        Locale locale = new Locale("pt", "BR");
        List<String>  descontoForaPolitica = new ArrayList<>();
        boolean first;
        int quantidadeTotalProduto;



        StringBuilder msgRemovidosBuilder = new StringBuilder();
        Iterator<CPedidoProduto> iteratorProdutoPedido = produtos.iterator();


        while (iteratorProdutoPedido.hasNext()) {
            CPedidoProduto produtoPedido = iteratorProdutoPedido.next();

            // Removing through the iterator avoids ConcurrentModificationException while the list
            // is being walked.
            if (verificarInativo(produtoPedido.getDsSituacao())) {
                msgRemovidosBuilder.append("\nProduto ").append(produtoPedido.getCdProduto()).append(" desativado\n");
                iteratorProdutoPedido.remove();
                continue;
            }

            // The product heading is written once, before its first removed colour, so a product
            // with no removed colours adds no text.
            first = true;
            Iterator<CPedidoProdutoCor> iteratorCPedidoProdutoCor = produtoPedido.getCores().iterator();
            quantidadeTotalProduto = 0;

            while (iteratorCPedidoProdutoCor.hasNext()) {
                CPedidoProdutoCor cPedidoProdutoCor = iteratorCPedidoProdutoCor.next();
                if (verificarInativo(cPedidoProdutoCor.getCdSituacao())) {
                    iteratorCPedidoProdutoCor.remove();

                    if (first) {
                        first = false;
                        msgRemovidosBuilder.append("\nProduto ").append(produtoPedido.getCdProduto()).append("\n");
                    }

                    msgRemovidosBuilder.append("  Cor ").append(cPedidoProdutoCor.getCdCor()).append(" removida\n");
                    continue;
                }

                quantidadeTotalProduto += cPedidoProdutoCor.getQtPedido();
            }

            // The order quantity is rebuilt from surviving colours only. A product whose colours
            // all left, or summed to zero, is removed without any message line.
            produtoPedido.setQtPedida(quantidadeTotalProduto);
            if (quantidadeTotalProduto == 0) {
                iteratorProdutoPedido.remove();
                continue;
            }

            //Verificar se o desconto está dentro da política
            if (!descontoPorProdutoRN.verificarDesconto(
                    produtoPedido.getCdProduto(),
                    produtoPedido.getPcDesconto(),
                    produtoPedido.getCdTipo())) {

                // The pt-BR locale prints a comma, so a 12.5% discount on product ABC reads "ABC
                // de 12,50 para 0".
                descontoForaPolitica.add(String.format(locale, "%s de %.2f para 0", produtoPedido.getCdProduto(), produtoPedido.getPcDesconto()));

                produtoPedido.setPcDesconto(0);
                // Values are recalculated after the discount is cleared so that totals match the
                // new zero discount.
                produtoPedido.calcularValoresComCores();
            }
        }

        if (msgRemovidosBuilder.length() > 0) {
            msgRemovidosBuilder.append("\n");
        }

        // The heading is always appended, even when no discount was changed.
        msgRemovidosBuilder.append("Descontos fora da politica\n");
        for (String msgDescontoFP : descontoForaPolitica) {
            msgRemovidosBuilder.append(msgDescontoFP).append("\n");
        }

        this.msgRemovidos = msgRemovidosBuilder.toString();
    }


    private boolean verificarInativo(String dsSituacao) {
        // "D" is compared case-insensitively, and a null situation is not accepted.
        return dsSituacao.equalsIgnoreCase("D");
    }



    public List<CPedidoProduto> getProdutos() {
        return produtos;
    }


    public String getMsgRemovidos() {
        return msgRemovidos;
    }


}
