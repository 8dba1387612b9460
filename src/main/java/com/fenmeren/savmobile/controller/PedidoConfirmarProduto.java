/*
 * Contract for confirming a product with a quantity and confirmation mode, reaching a CommonDao,
 * and looking up a per-client product discount.
 */
package com.fenmeren.savmobile.controller;

import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.CommonDao;

public interface PedidoConfirmarProduto extends DaoControllerInterface {
	
	void confirmarProduto(final Produto produto, final float quantidade, final int mdConfirmacao);
	
	CommonDao getCommonDao();
	float getPcDescontoProduto(String cdProduto, int cdCliente);
	
}
