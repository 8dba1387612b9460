/*
 * Adds getProdutoAtualCodigo, returning a String, to DaoControllerInterface.
 */
package com.fenmeren.savmobile.controller;

public interface ListaProdutosInterface extends DaoControllerInterface{

    String getProdutoAtualCodigo();
}
