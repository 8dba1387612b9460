package com.fenmeren.savmobile.view;

import com.fenmeren.savmobile.controller.ListaProdutosInterface;
import com.fenmeren.savmobile.model.Produto;

/**
 * Contract for screens hosting the product list (ListaProdutos): the catalogue, the order's product
 * entry and the complaint's product entry.
 */
public interface VListaProdutosInterface extends ListaProdutosInterface {

    void setProdutoAtual(Produto produto, float valor);

    boolean isMostraInativos();

    Produto getProduto();

    String getCdUf();
}
