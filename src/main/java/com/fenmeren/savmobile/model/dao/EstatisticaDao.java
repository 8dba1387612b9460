/*
 * Reads sales statistics from the local SQLite database and turns each row into a model object.
 * getListaEstatisticas loads every row of tb_estatistica in reference-month order. It copies the
 * weight, quantity and value figures and derives net totals, percent-of-quota ratios and average
 * prices from them. listarEstatisticasDoCliente joins per-customer statistics with tb_produtos for
 * one customer, and optionally one product. It returns either every row or, when grouped, summed
 * order quantities with one entry per product code. Both methods use the database handle taken
 * from the controller at construction and close their cursors before returning.
 */
package com.fenmeren.savmobile.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.model.EstatisticaCliente;
import com.fenmeren.savmobile.model.rn.GeralRn;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EstatisticaDao {
	
	/**
	 * Taken once from the controller in the constructor; both query methods read through it.
	 */
	final SQLiteDatabase database;
	final DaoController daoController;
	/**
	 * Used only to format the zero padding of a short CNPJ in listarEstatisticasDoCliente.
	 */
	private final Locale locale = new Locale("pt", "BR");
	
	public EstatisticaDao(DaoController daoController) {
		super();
		this.daoController = daoController;
		this.database = daoController.getDatabase();
	}
	
	public List<Estatistica> getListaEstatisticas() {
		List<Estatistica> listaEstatisticas = new ArrayList<Estatistica>();
		// data_referencia is cast to INTEGER so rows sort numerically rather than as text.
		String orderBY = String.format("CAST(%s AS INTEGER)", "data_referencia");
		// Column order here does not affect reading, since every value below is looked up by name
		// with getColumnIndex.
		String columns[] = new String []{"data_referencia", 
				"prazo_medio_faturamento", 
				"prazo_medio_venda",
				"kq_cota", 
				"kg_vendas", 
				"kq_cancelado", 
				"kg_faturas",
				"kg_devolucao", 
				"kg_manutencao_anterior", 
				"kg_reprovados",
				"qtd_cota", 
				"qtd_vendas", 
				"qtd_cancelado", 
				"qtd_faturas", 
				"qtd_devolucoes", 
				"qtd_manutencao_anterior", 
				"qtd_reprovados", 
				"valor_cota", 
				"valor_vendas", 
				"valor_cancelado", 
				"valor_faturas", 
				"valor_devolucao", 
				"valor_manutencao_anterior", 
				"valor_reprova"};
		// No selection or arguments are given, so every row of the table is returned.
		Cursor cursor = this.database.query("tb_estatistica", columns, null , null, null, null, orderBY);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// The locals only stage each value on its way into the setters; a fresh Estatistica is
			// built for every row.
			Date data = null;
			float pzMedFaturamento = 0;
			float pzMedVenda = 0;
			float kgTotalCota = 0;
			float kgTotalVenda = 0;
			float kqTotalCanc = 0;
			float kgTotalFatu = 0;
			float kgTotalDevo = 0;
			float kgTotalManut = 0;
			float kgTotalRepro = 0;
			float kgTotalLiqu = 0;
			float kgPrecLiquidoCota = 0;
			float kgPrecManutPlusLiqui = 0;
			float qtTotCota = 0;
			float qtTotVenda = 0;
			float qtTotCanc = 0;
			float qtTotFatu = 0;
			float qtTotDevo = 0;
			float qtTotManut = 0;
			float qtTotRepro = 0;
			float qtTotLiqu = 0;
			float qtPrecLiquidoCota = 0;
			float qtPrecManutPlusLiqui = 0;
			float vlTotCota = 0;
			float vlTotVenda = 0;
			float vlTotCanc = 0;
			float vlTotFatu = 0;
			float vlTotDevo = 0;
			float vlTotManut = 0;
			float vlTotRepro = 0;
			float vlTotLiqu = 0;
			float vlPrecLiquidoCota = 0;
			float vlPrecManutPlusLiqui = 0;
			Estatistica estatistica = new Estatistica();
			// The stored reference is parsed with pattern yyyyMM, a four-digit year followed by a
			// two-digit month.
			data = GeralRn.convertDate("yyyyMM", cursor.getString(cursor.getColumnIndex("data_referencia")));
			estatistica.setData(data);
			pzMedFaturamento = cursor.getFloat(cursor.getColumnIndex("prazo_medio_faturamento"));
			estatistica.setPzMedFaturamento(pzMedFaturamento);
			pzMedVenda = cursor.getFloat(cursor.getColumnIndex("prazo_medio_venda"));
			estatistica.setPzMVenda(pzMedVenda);
			kgTotalCota = cursor.getFloat(cursor.getColumnIndex("kq_cota"));
			estatistica.setKgCota(kgTotalCota);
			kgTotalVenda = cursor.getFloat(cursor.getColumnIndex("kg_vendas"));
			estatistica.setKgVenda(kgTotalVenda);
			kqTotalCanc = cursor.getFloat(cursor.getColumnIndex("kq_cancelado"));
			estatistica.setKgCancelado(kqTotalCanc);
			kgTotalFatu = cursor.getFloat(cursor.getColumnIndex("kg_faturas"));
			estatistica.setKgFaturamento(kgTotalFatu);
			kgTotalDevo = cursor.getFloat(cursor.getColumnIndex("kg_devolucao"));
			estatistica.setKgDevolucao(kgTotalDevo);
			kgTotalManut = cursor.getFloat(cursor.getColumnIndex("kg_manutencao_anterior"));
			estatistica.setKgManutAnterior(kgTotalManut);
			kgTotalRepro = cursor.getFloat(cursor.getColumnIndex("kg_reprovados"));
			estatistica.setKgReprovados(kgTotalRepro);	
			// Net weight is sales plus previous maintenance minus cancelled and returned weight;
			// invoiced and rejected weight do not enter it. E.g. 1000 + 200 - 50 - 30 = 1120.
			kgTotalLiqu = estatistica.getKgVenda() + estatistica.getKgManutAnterior() - estatistica.getKgCancelado() - estatistica.getKgDevolucao();
			estatistica.setKgTotalLiquido(kgTotalLiqu);
			// The percentage is only computed for a positive quota, which avoids dividing by zero;
			// otherwise setKgLiquidoxCota is not called for this row. E.g. 1120 / 1400 * 100 = 80.
			if (estatistica.getKgCota() > 0){
				kgPrecLiquidoCota = (estatistica.getKgTotalLiquido()/estatistica.getKgCota()) * 100;
				estatistica.setKgLiquidoxCota(kgPrecLiquidoCota);
			}	
			// This sum is maintenance plus sales only, with no deductions, so it differs from the
			// net total: 200 + 1000 = 1200.
			kgPrecManutPlusLiqui = estatistica.getKgManutAnterior() + estatistica.getKgVenda();
			estatistica.setKgManutMaisLiquid(kgPrecManutPlusLiqui);
			qtTotCota = cursor.getFloat(cursor.getColumnIndex("qtd_cota"));
			estatistica.setQtdCota(qtTotCota);
			qtTotVenda = cursor.getFloat(cursor.getColumnIndex("qtd_vendas"));
			estatistica.setQtdVenda(qtTotVenda);
			qtTotCanc = cursor.getFloat(cursor.getColumnIndex("qtd_cancelado"));
			estatistica.setQtdCancelado(qtTotCanc);
			qtTotFatu = cursor.getFloat(cursor.getColumnIndex("qtd_faturas"));
			estatistica.setQtdFaturamento(qtTotFatu);
			qtTotDevo = cursor.getFloat(cursor.getColumnIndex("qtd_devolucoes"));
			estatistica.setQtdDevolucao(qtTotDevo);
			qtTotManut = cursor.getFloat(cursor.getColumnIndex("qtd_manutencao_anterior"));
			estatistica.setQtdManutAnterior(qtTotManut);
			qtTotRepro = cursor.getFloat(cursor.getColumnIndex("qtd_reprovados"));
			estatistica.setQtdReprovados(qtTotRepro);
			// Same net formula as for weight, applied to quantities, with the same positive-quota
			// guard below.
			qtTotLiqu = estatistica.getQtdVenda() + estatistica.getQtdManutAnterior() - estatistica.getQtdCancelado() - estatistica.getQtdDevolucao();
			estatistica.setQtdTotalLiquido(qtTotLiqu);
			if (estatistica.getQtdCota() > 0){
				qtPrecLiquidoCota = (estatistica.getQtdTotalLiquido()/estatistica.getQtdCota()) * 100;
				estatistica.setQtdLiquidoxCota(qtPrecLiquidoCota);
			}
			qtPrecManutPlusLiqui = estatistica.getQtdManutAnterior() + estatistica.getQtdVenda();
			estatistica.setQtdManutMaisLiquid(qtPrecManutPlusLiqui);
			vlTotCota = cursor.getFloat(cursor.getColumnIndex("valor_cota"));
			estatistica.setValCota(vlTotCota);
			vlTotVenda = cursor.getFloat(cursor.getColumnIndex("valor_vendas"));
			estatistica.setValVenda(vlTotVenda);
			vlTotCanc = cursor.getFloat(cursor.getColumnIndex("valor_cancelado"));
			estatistica.setValCancelado(vlTotCanc);
			vlTotFatu = cursor.getFloat(cursor.getColumnIndex("valor_faturas"));
			estatistica.setValFaturamento(vlTotFatu);
			vlTotDevo = cursor.getFloat(cursor.getColumnIndex("valor_devolucao"));
			estatistica.setValDevolucao(vlTotDevo);
			vlTotManut = cursor.getFloat(cursor.getColumnIndex("valor_manutencao_anterior"));
			estatistica.setValManutAnterior(vlTotManut);
			vlTotRepro = cursor.getFloat(cursor.getColumnIndex("valor_reprova"));
			estatistica.setValReprovados(vlTotRepro);	
			// Same net formula applied to monetary values.
			vlTotLiqu = estatistica.getValVenda() + estatistica.getValManutAnterior() - estatistica.getValCancelado() - estatistica.getValDevolucao();
			estatistica.setValTotalLiquido(vlTotLiqu);
			if (estatistica.getValCota() > 0){
				vlPrecLiquidoCota = (estatistica.getValTotalLiquido()/estatistica.getValCota()) * 100;
				estatistica.setValLiquidoxCota(vlPrecLiquidoCota);
			}
			vlPrecManutPlusLiqui = estatistica.getValManutAnterior() + estatistica.getValVenda();
			estatistica.setValManutMaisLiquid(vlPrecManutPlusLiqui);					
			// Each average price divides a value by the matching kg figure and is set only when
			// that weight is positive; e.g. value 5000 over 1000 kg gives 5.0. The last one uses
			// the two derived maintenance-plus-sales sums rather than table columns.
			if ((estatistica.getKgCota() > 0))
				estatistica.setPreMedCota(estatistica.getValCota() / estatistica.getKgCota());
			if ((estatistica.getKgVenda() > 0))				
				estatistica.setPreMedVendas(estatistica.getValVenda() / estatistica.getKgVenda());
			if ((estatistica.getKgCancelado() > 0))
				estatistica.setPreMedCancelado(estatistica.getValCancelado() / estatistica.getKgCancelado());
			if ((estatistica.getKgFaturamento() > 0))				
				estatistica.setPreMedFaturamento(estatistica.getValFaturamento() / estatistica.getKgFaturamento());
			if ((estatistica.getKgDevolucao() > 0))				 	
				estatistica.setPreMedDevolucao(estatistica.getValDevolucao() / estatistica.getKgDevolucao());
			if ((estatistica.getKgReprovados() > 0))				
				estatistica.setPreMedReprovados(estatistica.getValReprovados() / estatistica.getKgReprovados());
			if ((estatistica.getKgManutMaisLiquid() > 0))				
				estatistica.setPreMedManutMaisLiquid(estatistica.getValManutMaisLiquid() / estatistica.getKgManutMaisLiquid());
			listaEstatisticas.add(estatistica);	
			// Moving past the last row makes isAfterLast true and ends the loop.
			cursor.moveToNext();
		}
		cursor.close();
		return listaEstatisticas;
	}
	
	/**
	 * Returns statistics for one customer, filtered by product as well when produtoCod is
	 * non-null; agrupado switches between raw rows and per-product sums.
	 */
	public List<EstatisticaCliente> listarEstatisticasDoCliente(String clienteCnpj, String produtoCod, boolean agrupado) {
		// Acts as a set of product codes already emitted; it is filled only when agrupado is true,
		// so ungrouped results keep every row.
		Map<String, String> list = new HashMap<String, String>();
		List<EstatisticaCliente> listaEstatisticas = new ArrayList<EstatisticaCliente>();
		String query = null;
		String getArray [] = null;
		String cnpjFiltro = "";
		
		// The filter uses the first 13 characters of the CNPJ. Shorter input keeps its first 9
		// characters and appends four zeros, so 123456789 becomes 1234567890000. Input shorter
		// than 9 characters makes substring throw StringIndexOutOfBoundsException, and a null
		// value throws NullPointerException.
		if (clienteCnpj.length() >= 13) {
			cnpjFiltro = clienteCnpj.substring(0, 13);
		} else {
			cnpjFiltro = String.format(locale, "%s%04d", 
					clienteCnpj.substring(0, 9), 0);
		}
		
		// The inner join drops statistics whose product code has no row in tb_produtos.
		String table = String.format("%s INNER JOIN %s ON %s.%s = %s.%s", 
				"tb_estatisticas_cliente",
				"tb_produtos",
				"tb_produtos",
				"CDPRODUT",
				"tb_estatisticas_cliente",
				"tb_produtos_codigo");

		// Placeholders are bound from getArray in the order they appear in the where clause.
		if (produtoCod == null) {
			query = String.format("%s.%s = ? ", 
					"tb_estatisticas_cliente",
					"tb_clientes_cnpj");
			getArray = new String [] {cnpjFiltro};

		} else {
			query = String.format("%s.%s = ? AND %s.%s = ? ", 
					"tb_estatisticas_cliente",
					"tb_clientes_cnpj",
					"tb_estatisticas_cliente",
					"tb_produtos_codigo");
			getArray = new String [] {cnpjFiltro, produtoCod};
		}
		
		// Orders by newest last purchase first, then product description, then product code
		// numerically. In grouped mode this order decides which row of each product the loop
		// keeps.
		String orderBy = String.format("%s.%s DESC,%s.%s, CAST(%s.%s AS INTEGER)", 
				"tb_estatisticas_cliente",
				"data_ultima_compra",
				"tb_produtos",
				"DSPRODUT",
				"tb_produtos", 
				"CDPRODUT");
		
		String columns [];
		String groupBy;
		if (agrupado) {
			// The loop reads columns by index 0 to 10, so both arrays must keep this order; the
			// extra MAX column at the end is not read. When ds_parcelas is 'Vencto variado', the
			// subquery takes the installment description of the customer's most recently shipped
			// order for the same product and colour, matching on the first 13 characters of the
			// order's CNPJ. If no such order exists, the literal is kept.
			columns = new String []{
					"tb_produtos.CDPRODUT", 
					"tb_produtos.DSPRODUT", 
					String.format("SUM(%s.%s)", 
							"tb_estatisticas_cliente", 
							"qtd_pedida_anterior"),
					String.format("SUM(%s.%s)", 
							"tb_estatisticas_cliente", 
							"qtd_pedida_ultima"),
					String.format("SUM(%s.%s)", 
							"tb_estatisticas_cliente", 
							"qtd_pedida_penultima"),
					"tb_estatisticas_cliente.tb_produto_cor",
					"case tb_estatisticas_cliente.ds_parcelas when 'Vencto variado' then coalesce( (select tb_pedidos_singe.descricao_parcelas from tb_pedidos_singe inner join tb_pedido_singe_cor on tb_pedidos_singe.numero_pedido = tb_pedido_singe_cor.pedido_numero and tb_pedido_singe_cor.codigo_produto = tb_estatisticas_cliente.tb_produtos_codigo and tb_pedido_singe_cor.codigo_item_produto = tb_estatisticas_cliente.tb_produto_cor where tb_pedidos_singe.descricao_parcelas is not null and length(descricao_parcelas) > 0 and tb_estatisticas_cliente.tb_clientes_cnpj = substr(tb_pedidos_singe.tb_clientes_cnpj, 1, 13)order by tb_pedidos_singe.data_embarque desc limit 1), 'Vencto variado') else tb_estatisticas_cliente.ds_parcelas end as ds_parcelas",
					"tb_estatisticas_cliente.data_ultima_compra",
					"tb_estatisticas_cliente.pc_desconto",
					"tb_estatisticas_cliente.valor_unitario",
					"tb_estatisticas_cliente.tb_produtos_codigo",
					String.format("MAX(%s.%s)", 
							"tb_estatisticas_cliente",
							"data_ultima_compra")
					};
			
			// Groups by product and last-purchase date, so one product can still form several
			// groups. The map in the loop keeps only the first group, which the DESC order makes
			// the newest.
			groupBy = String.format("%s.%s,%s.%s ", 
					"tb_estatisticas_cliente", 
					"tb_produtos_codigo", 
					"tb_estatisticas_cliente",					
					"data_ultima_compra");
			
		} else {
			// Same column positions as the grouped list, with raw quantities and the real colour
			// code instead of sums.
			columns = new String []{
					"tb_produtos.CDPRODUT", 
					"tb_produtos.DSPRODUT", 					
					"tb_estatisticas_cliente.qtd_pedida_anterior",
					"tb_estatisticas_cliente.qtd_pedida_ultima",
					"tb_estatisticas_cliente.qtd_pedida_penultima",
					"tb_estatisticas_cliente.tb_produto_cor",
					"case tb_estatisticas_cliente.ds_parcelas when 'Vencto variado' then coalesce( (select tb_pedidos_singe.descricao_parcelas from tb_pedidos_singe inner join tb_pedido_singe_cor on tb_pedidos_singe.numero_pedido = tb_pedido_singe_cor.pedido_numero and tb_pedido_singe_cor.codigo_produto = tb_estatisticas_cliente.tb_produtos_codigo and tb_pedido_singe_cor.codigo_item_produto = tb_estatisticas_cliente.tb_produto_cor where tb_pedidos_singe.descricao_parcelas is not null and length(descricao_parcelas) > 0 and tb_estatisticas_cliente.tb_clientes_cnpj = substr(tb_pedidos_singe.tb_clientes_cnpj, 1, 13)order by tb_pedidos_singe.data_embarque desc limit 1), 'Vencto variado') else tb_estatisticas_cliente.ds_parcelas end as ds_parcelas",
					"tb_estatisticas_cliente.data_ultima_compra",
					"tb_estatisticas_cliente.pc_desconto",
					"tb_estatisticas_cliente.valor_unitario",
					"tb_estatisticas_cliente.tb_produtos_codigo",					
			};			
			groupBy = null;
		}
		
		// distinct is true, so identical result rows are collapsed before the loop sees them.
		Cursor cursor = this.database.query(true, table, columns,
				query, getArray, groupBy, null, orderBy, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			EstatisticaCliente estatisticaCliente = new EstatisticaCliente();
			
			String codigo = cursor.getString(0);
			
			// when grouped, only the first (most recent) row of each product is kept
			if (!list.containsKey(codigo)) {
				
				if (agrupado) {
					list.put(codigo, codigo);
				}
				
				estatisticaCliente.setProdutoCodigo(codigo);
				estatisticaCliente.setDsProduto(cursor.getString(1));				
				estatisticaCliente.setQtdPedidaAnterior(cursor.getInt(2));
				estatisticaCliente.setQtdPedidaUltima(cursor.getInt(3));
				estatisticaCliente.setQtdPedidaPenultima(cursor.getInt(4));
				// In grouped mode the colour code is set to 0, because rows of different colours
				// were summed together.
				estatisticaCliente.setProdCorCodigo(agrupado ? 0 : cursor.getInt(5));
				estatisticaCliente.setDsParcelas(cursor.getString(6));
				
				// Text longer than three characters becomes the part after the first four
				// characters, a slash, then the first four, e.g. 123456 becomes 56/1234. Shorter
				// text leaves the date unset, and a null value throws here.
				String data = cursor.getString(7);
				if (data.length() > 3)
					estatisticaCliente.setDtUltimaCompra(String.format("%s/%s", data.substring(4), data.substring(0, 4)));
				
				estatisticaCliente.setPercentDesconto(cursor.getFloat(8));
				estatisticaCliente.setValorUnitario(cursor.getFloat(9));
				// Overwrites the code read from column 0 with tb_produtos_codigo; the join
				// condition makes the two equal.
				estatisticaCliente.setProdutoCodigo(cursor.getString(10));
				
				listaEstatisticas.add(estatisticaCliente);
			}
			cursor.moveToNext();
		}
		// The cursor is closed only on the normal path; an exception while reading rows skips this
		// call.
		cursor.close();
		return listaEstatisticas;
	}
}
