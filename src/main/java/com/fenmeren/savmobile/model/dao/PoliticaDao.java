/*
 * Looks up the pricing policy for one product code in tb_politica and maps its columns into a
 * Politica object, or returns null when no row matches.
 */
package com.fenmeren.savmobile.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeren.savmobile.model.Politica;

public class PoliticaDao {

	final SQLiteDatabase database;
	final SAVSQLiteOpenHelper sqLiteOpenHelper;
	
	public PoliticaDao(DaoController daoController) {
		super();
		this.database = daoController.getDatabase();
		this.sqLiteOpenHelper = daoController.getSqLiteOpenHelper();
	}
	
	/**
	 * Only the first matching row is read; other rows for the same code are ignored. Columns are
	 * read by position, so the columns array order must match the getters below.
	 */
	public Politica politicaPorProduto(String codigoProduto) {
		Politica politica = null;
		String getArray [] = new String []{ codigoProduto };
		String columns [] = new String []{ 
				"uf_estado",
				"tabela_preco",
				"codigo_vip",
				"produto_codigo",
				"percent_desconto",
				"percent_desc_pedido",
				"qtd_produto",
				"tipo_registro",
				"valor_pedido" };
		
		
		final String query = String.format("%s = ?", "produto_codigo");
	
		Cursor cursor = this.database.query("tb_politica", columns, query, getArray, null, null, null);
		try {
			cursor.moveToFirst();
		// An empty result skips building the object, leaving politica null for the caller.
		if (cursor.getCount() > 0) {
			politica = new Politica();
			politica.setUfCidade(cursor.getString(0));
			politica.setCodigoTabPreco(cursor.getInt(1));
			politica.setCodigoVip(cursor.getString(2));
			politica.setCodigoProduto(cursor.getString(3));
			politica.setPercentDesconto(cursor.getFloat(4));
			politica.setPercentPedidoDesconto(cursor.getFloat(5));
			politica.setQtdProdutos(cursor.getInt(6));
			politica.setTipoRegistro(cursor.getInt(7));
			politica.setValorPedido(cursor.getFloat(8));
			
		}
		}finally{
			 // Runs even when a getter throws, so the cursor is always released.
			 if (cursor != null)
				 cursor.close();
		}
		
		return politica;
	}
}
