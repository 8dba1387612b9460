package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeren.savmobile.model.Expositor;
import com.fenmeren.savmobile.model.ExpositorPedido;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.ProdutoAlerta;
import com.fenmeren.savmobile.model.containers.CComissao;
import com.fenmeren.savmobile.model.containers.CPagamento;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.GeralRn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Classe DAO referente a operações que podem ocorrer em mais de uma tabela do
 * banco de dados, ou que operam com mais de uma tabela
 * 
 *
 */
public class CommonDao {

	private final Locale LOCALE = new Locale("pt", "BR");

	final SQLiteDatabase database;

	/**
	 * Lista as notas fiscais que contêm algum dos produtos informados
	 * 
	 * @param produtos códigos dos produtos a procurar nas notas
	 * @return {@link java.util.ArrayList} de {@link com.fenmeren.savmobile.model.Nota};
	 *         vazia se nenhum produto for informado
	 */
	public ArrayList<Nota> listarNotas(String... produtos) {
		// A new formatter per call, because SimpleDateFormat keeps mutable state.
		final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", new Locale("PT","BR"));
		final ArrayList<Nota> result = new ArrayList<Nota>();
		StringBuilder sql = new StringBuilder();

		// Returns before any query, so no SQL with an empty product filter is ever built.
		if (produtos == null || produtos.length == 0) {
			return new ArrayList<Nota>();
		}

		// These positions must match the cursor indexes read in the loop below.
		final String columns[] = {
				"numero",                      // 0
				"tb_pedido_singe_numero",      // 1
				"tb_transportadoras_codigo",   // 2
				"data_emissao",                // 3
				"data_ent_redesp",             // 4
				"data_ent_transp",             // 5
				"data_saida",                  // 6
				"rua_pedido",                  // 7
				"volume",                      // 8
				"valor_bruto",                 // 9
				"codigo_filial",               // 10
				"in_bonifica",                 // 11
				"modelo_nota_fiscal",          // 12
				"tb_notas.codigo_redespacho",  // 13
				"razao_social",                // 14
				"cnpj",                        // 15
				"dias_entrega",                // 16
				"dias_entrega_redespacho",     // 17
				  "tb_transp_1.descricao AS transp_1", // 18 
				  "tb_transp_2.descricao AS transp_2", // 19
				"tb_clientes.codigo"           // 20
		};
		
		sql.append(String.format(
			"%s LEFT JOIN %s ON %s.%s = %s.%s ",
			"tb_notas", "tb_pedidos_singe",
			"tb_pedidos_singe", "numero_pedido",
			"tb_notas", "tb_pedido_singe_numero"
		));
		sql.append(String.format(
			"INNER JOIN %s ON %s = %s.%s ",
			"tb_clientes",
			"cnpj",
			"tb_pedidos_singe", "tb_clientes_cnpj"
		));
		sql.append(String.format(
			"LEFT JOIN %s tb_transp_1 ON tb_transp_1.%s = %s.%s ",
			"tb_transportadoras", "codigo",
			"tb_notas", "tb_transportadoras_codigo"
		));
		sql.append(String.format(
			"LEFT JOIN %s tb_transp_2 ON tb_transp_2.%s = %s.%s ",
			"tb_transportadoras", "codigo",
			"tb_notas", "codigo_redespacho"
		));
		// The product filter sits in the ON clause of an inner join, so a nota with no matching
		// product row is left out of the result.
		sql.append(String.format("INNER JOIN %s ON %s.%s = %s.%s " +
			"AND %s.%s = %s.%s AND %s.%s = %s.%s AND (",
			"tb_nota_produto", "tb_nota_produto", "nota_numero", "tb_notas", "numero",
			"tb_nota_produto", "modelo", "tb_notas", "modelo_nota_fiscal",
			"tb_nota_produto", "filial", "tb_notas", "codigo_filial"
		));

		// Null or empty codes are skipped. " OR " is appended only when the next entry is a
		// non-empty code.
		for (int i = 0; i < produtos.length; i++) {
			if (produtos[i] == null || produtos[i].isEmpty()) {
				continue;
			}

			// Aspas simples escapadas para o literal SQL
			sql.append(String.format("%s.%s = '%s'",
				"tb_nota_produto", "codigo_produto", produtos[i].replace("'", "''")));

			if (i+1 < produtos.length) {
				if (produtos[i+1] != null && !produtos[i+1].isEmpty()) {
					sql.append(" OR ");
				}
			}
		}
		sql.append(") ");

		final String WHERE = sql.toString();
		// Each matching product yields one joined row. Grouping on tb_notas.numero folds them into
		// one row per nota number.
		final String GROUP_BY = String.format(
			"%s.%s", "tb_notas", "numero");
		// Dates are stored as yyyyMMdd text, which sorts chronologically, so the newest emissions
		// come first.
		final String ORDER_BY = String.format("%s DESC, %s,%s,%s ",
			"data_emissao", "numero",
			"codigo_filial", "modelo_nota_fiscal");

		// The join string goes in as the table argument, so all joins and the product filter end
		// up in the FROM clause and no selection is passed.
		Cursor cursor = database.query(
			WHERE, columns, null, null, GROUP_BY, null, ORDER_BY);
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			Nota notaFiscal = new Nota();
			notaFiscal.setNumero(cursor.getInt(0));
			notaFiscal.setNumeroPedido(cursor.getLong(1));
			notaFiscal.setCodigoTransp(cursor.getInt(2));
			
			// All four dates share one try block. A bad value stops parsing of the dates after it,
			// and the nota is still added with those dates unset.
			try {
				String dt = null;
				if ((dt = cursor.getString(3)) != null && dt.length() > 0)
					notaFiscal.setDtEmissao(DATE_FORMAT.parse(dt));

				if ((dt = cursor.getString(4)) != null && dt.length() > 0)
					notaFiscal.setDtEntregaRedesp(DATE_FORMAT.parse(dt));

				if ((dt = cursor.getString(5)) != null && dt.length() > 0)
					notaFiscal.setDtEntregaTransp(DATE_FORMAT.parse(dt));
				
				if ((dt = cursor.getString(6)) != null && dt.length() > 0)
					notaFiscal.setDtSaida(DATE_FORMAT.parse(dt));
			} catch (ParseException e) {
				Logger.getLogger(getClass().getName())
					.log(Level.SEVERE, null, e);
			}

			notaFiscal.setRuaPedido(cursor.getString(7));
			notaFiscal.setVolume(cursor.getFloat(8));
			notaFiscal.setValorBruto(cursor.getFloat(9));
			notaFiscal.setCodigoFilial(cursor.getInt(10));
			notaFiscal.setInBonific(cursor.getInt(11));
			notaFiscal.setModeloNotaFiscal(cursor.getInt(12));
			notaFiscal.setCodigoDespacho(cursor.getInt(13));
			notaFiscal.setClienteRazao(cursor.getString(14));
			notaFiscal.setClienteCnpj(cursor.getString(15));
			notaFiscal.setDiasEntrega(cursor.getInt(16));
			notaFiscal.setDiasEntregaRedesp(cursor.getInt(17));
			notaFiscal.setSdDsTransp(cursor.getString(18));
			notaFiscal.setSdDsTranspRedesp(cursor.getString(19));
			notaFiscal.setCodigoCliente(cursor.getInt(20));
			result.add(notaFiscal);
			
			cursor.moveToNext();
		}
		
		cursor.close();
		return result;
	}
	
	
	/**
	 * Lista os produtos alerta que o cliente não compra há mais do que o
	 * número de meses fornecido, ou que nunca comprou
	 * @param cnpjCliente
	 * @param dataAtual
	 * @param numMesesVerificar
	 * @param tpEstabe tipo de estabelecimento do cliente
	 * @return Uma lista de produtos que deverão ser comprados
	 */
	public List<ProdutoAlerta> listarProdutosRecomendados(String cnpjCliente, Date dataAtual, int numMesesVerificar, int tpEstabe) {
		final List<ProdutoAlerta> result = new ArrayList<ProdutoAlerta>();
		
		final SimpleDateFormat ANOMES_FORMAT = new SimpleDateFormat("yyyyMM", LOCALE);
		Calendar calendar = new GregorianCalendar(LOCALE);
		calendar.setTime(dataAtual);
		// The limit keeps the day and time of dataAtual. For example, dataAtual in month 7 with
		// numMesesVerificar 3 gives a limit in month 4.
		calendar.add(Calendar.MONTH, -numMesesVerificar);
		final Date dataLimite = calendar.getTime();
		
		// Obtem o CNPJ base para consulta
		String cnpjCliBase = null;
		// A code of 13 or more characters is cut to 13, one of 9 to 12 characters is cut to 9, and
		// a shorter one is used as is. A null code throws here.
		if (cnpjCliente.length() >= 13) {
			cnpjCliBase = cnpjCliente.substring(0, 13);
		}
		else if (cnpjCliente.length() >= 9) {
			cnpjCliBase = cnpjCliente.substring(0, 9);
		}
		else 
			cnpjCliBase = cnpjCliente;
		
		// The statistics filter is in the LEFT JOIN condition. Products the client never bought
		// still appear, with a null purchase date.
		final String TABLE = String.format(
			"%s INNER JOIN %s ON %s.%s = %s.%s LEFT JOIN %s ON %s.%s = '%s' " + 
			"AND %s.%s = %s.%s ",
			"tb_produto_alerta", "tb_produtos",
			"tb_produto_alerta", "cdprodut",
			"tb_produtos", "CDPRODUT",
			"tb_estatisticas_cliente",
			"tb_estatisticas_cliente", "tb_clientes_cnpj", cnpjCliBase.replace("'", "''"),
			"tb_produto_alerta", "cdprodut",
			"tb_estatisticas_cliente", "tb_produtos_codigo"
		);
		// With MAX in the select list, SQLite takes the bare data_ultima_compra (column 2) from
		// the row holding the maximum, so column 2 is the latest purchase. Column 3 is not read.
		final String[] COLUMNS = {
			"tb_produto_alerta.cdprodut",
			"tb_produto_alerta.tpestabe",
			"tb_estatisticas_cliente.data_ultima_compra",
			"MAX(tb_estatisticas_cliente.data_ultima_compra)"
		};
		final String WHERE = String.format(
			"(%s.%s = ? OR %s.%s = ?) AND (%s.%s IS NULL OR " + 
			"%s.%s != ?)",
			"tb_produto_alerta", "tpestabe",
			"tb_produto_alerta", "tpestabe",
			"tb_produtos", "INSITREG",
			"tb_produtos", "INSITREG"
		);
		// Alerts stored with tpestabe 0 are returned for every establishment type. Products with
		// INSITREG "D" are dropped, while a null INSITREG is kept.
		final String[] WHERE_ARG = {
			String.valueOf(tpEstabe),
			String.valueOf(0),
			"D"
		};
		final String GROUP_BY = String.format("%s.%s",
			"tb_produto_alerta", "cdprodut");
		final String ORDER_BY = String.format(
			"%s.%s, %s.%s", "tb_produto_alerta",
			"cdprodut", "tb_estatisticas_cliente",
			"data_ultima_compra"
		);
		
		Cursor cursor = database.query(true, TABLE, COLUMNS, WHERE, WHERE_ARG, 
				GROUP_BY, null, ORDER_BY, null);
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			String dataStr = cursor.getString(2);
			
			// No statistics row means the product was never bought, so it is always recommended.
			if (dataStr == null){
				 
				final ProdutoAlerta produto = new ProdutoAlerta();
				produto.setCdProduto(cursor.getString(0));
				produto.setTpCliente(cursor.getInt(1));
				result.add(produto);
			} else {
				try {						
					 
					// yyyyMM parses to the first day of that month at midnight, which is never
					// later than a limit in the same month. With a limit in month 4, a last
					// purchase in month 4 is listed and one in month 5 is not.
					Date date = ANOMES_FORMAT.parse(dataStr);		 
					if (date.compareTo(dataLimite) <= 0) {
						final ProdutoAlerta produto = new ProdutoAlerta();
						produto.setCdProduto(cursor.getString(0));
						produto.setTpCliente(cursor.getInt(1));
						result.add(produto);
					}			 
				}
				catch (ParseException e){
				}
			}
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return result;
	}


	/**
	 * Sincroniza os produtos alerta com os vindos do servidor 
	 * @param produtosAlerta Uma lista de produtos alerta vindos do servidor
	 */
	public void sincronizaProdutosAlerta(List<ProdutoAlerta> produtosAlerta) {
		List<ProdutoAlerta> deletedAlerts = new ArrayList<ProdutoAlerta>();
		
		database.beginTransaction();
		
		for (ProdutoAlerta produtoAlerta : produtosAlerta) {
			// The situation is compared case-insensitively, and a null situation throws. Deletions
			// are only collected here and run after all inserts.
			if (produtoAlerta.getCdSituacao().toUpperCase()
					.equals("D")) {
				deletedAlerts.add(produtoAlerta);
				continue;
			}
			
			final ContentValues values = new ContentValues ();
			
			values.put("cdprodut", 
				produtoAlerta.getCdProduto());
			values.put("tpestabe", 
				Integer.valueOf(produtoAlerta.getTpCliente()));
			
			// Salva na base de dados
			database.insertWithOnConflict ("tb_produto_alerta", null, 
					values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		
		// Inserts commit in their own transaction, so they stay even if the delete pass fails.
		database.setTransactionSuccessful();
		database.endTransaction();
		
		final String PRODUTO_CODIGO = String.format("%s = ?",
			"cdprodut");
		
		database.beginTransaction();
		
		// Each delete removes every row with that cdprodut, whatever its tpestabe. A code that is
		// both inserted and deleted in the same list ends up deleted.
		for (ProdutoAlerta produtoAlerta: deletedAlerts) {
			database.delete("tb_produto_alerta", PRODUTO_CODIGO, 
				new String[] {produtoAlerta.getCdProduto()});
		}
		
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	
	/**
	 * Sincroniza a tabela de tb_expositores
	 * @param expositores lista de expositores a gravar na base local
	 */
	public void sincExpositores(List<Expositor> expositores){
		
		// Rows are only inserted or replaced. Local expositores missing from the list are kept.
		database.beginTransaction();
		
		for (Expositor expositorItem : expositores){
			
			ContentValues cv = new ContentValues();
			cv.put("CDCOREXP", Integer.valueOf(expositorItem.getCor()));
			cv.put("CDCORPRO", Integer.valueOf(expositorItem.getProdutoCor()));
			cv.put("CDPRODUT", expositorItem.getCdProduto());
			cv.put("DSEXPOSI", expositorItem.getDescricao());
			cv.put("INSITREG", expositorItem.getSituacao());
			cv.put("CDPROEXP", expositorItem.getCodigoProdExp());
			cv.put("NREXPOSI", Long.valueOf(expositorItem.getNumero()));
			
			database.insertWithOnConflict("tb_expositores", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	/**
	 * Sincroniza a tabela de tb_pedido_expositor
	 * @param pedidosExpo lista de pedidos a gravar na base local
	 * 
	 */
	public void sincExpositoresPedidos(List<ExpositorPedido> pedidosExpo){
		
		final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", LOCALE);
		final SimpleDateFormat DATE_FORMAT_MES = new SimpleDateFormat("yyyyMM", LOCALE);
		
		database.beginTransaction();
		for(ExpositorPedido pedido : pedidosExpo){
			
			ContentValues cv = new ContentValues();
			cv.put("ID", Long.valueOf(pedido.getId()));
			cv.put("NRPEDIDO", Long.valueOf(pedido.getNrPedido()));
			cv.put("CDCLIENT", Integer.valueOf(pedido.getCdCliente()));
			cv.put("QTEXPENV", Integer.valueOf(pedido.getQuantidade()));
			cv.put("INFATBON", Integer.valueOf(pedido.getFatBonifica()));
			cv.put("CDFOREXP", Integer.valueOf(pedido.getCodigo()));
			cv.put("INSITREG", pedido.getSituacao());
			
			// Missing dates are stored as empty strings. The listing reads them as 0 and leaves
			// the date unset.
			if(pedido.getDtIncluido() != null)
				cv.put("DIINCLUS", DATE_FORMAT.format(pedido.getDtIncluido()));
			else
				cv.put("DIINCLUS", "");
			
			if(pedido.getDtSolicitado() != null)
				cv.put("DISOLICI", DATE_FORMAT.format(pedido.getDtSolicitado()));
			else
				cv.put("DISOLICI", "");
			
			if(pedido.getDtEnvio() != null)
				cv.put("DIENVIOX", DATE_FORMAT.format(pedido.getDtEnvio()));
			else
				cv.put("DIENVIOX", "");
			
			if(pedido.getAnoMes() != null)
				cv.put("AMEXPCOS", DATE_FORMAT_MES.format(pedido.getAnoMes()));
			else
				cv.put("AMEXPCOS", "");	
			
			cv.put("NREXPOSI", Long.valueOf(pedido.getNrExpositor()));
			
			database.insertWithOnConflict("tb_pedido_expositor", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		}
		
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	
	/**
	 * Lista todos os pedidos de expositores cadastrados para o cliente solicitado.
	 * @param condigoCobrador 1 = Circulo, 2 = Plasvale
	 * @param codCliente
	 * @return lista de pedidos de expositores não excluídos
	 */
	public List<ExpositorPedido> listarExpositoresPedidos(int condigoCobrador, int codCliente){
		
		final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", LOCALE);
		final SimpleDateFormat DATE_FORMAT_MES = new SimpleDateFormat("yyyyMM", LOCALE);
		
		List<ExpositorPedido> result = new ArrayList<ExpositorPedido>();
		
		final String[] columns = {
				"DSEXPOSI", //SELECT
				"NRPEDIDO",
				"QTEXPENV",
				"INFATBON",
				"DIINCLUS",
				"DISOLICI",
				"DIENVIOX",
				"AMEXPCOS",
				"ID"
		};
		
		final String TABLES = String.format("%s INNER JOIN %s ON %s.%s = %s.%s",								//FROM
				"tb_pedido_expositor", "tb_expositores",
				"tb_expositores", "NREXPOSI",
				"tb_pedido_expositor", "NREXPOSI");
		
		// != also drops rows whose INSITREG is null.
		final String WHERE = String.format("%s = ? AND %s.%s != ?", 											//WHERE
				"CDCLIENT", "tb_pedido_expositor", "INSITREG");
		
		final String ORDER_BY = String.format("%s.%s DESC, %s DESC",											//ORDER
				"tb_pedido_expositor", "DIINCLUS", "NRPEDIDO");
		
		final String[] whereArgs = {String.valueOf(codCliente), "D"};
		
		// Any code other than 1 or 2 shows the error marker text as cobrador.
		final String cod = condigoCobrador == 1 
				? "Circulo" 
				: condigoCobrador == 2 
						? "Plasvale" 
						: ">*>*>ERRO<*<*<";
		
		Cursor cursor = database.query(TABLES, columns, WHERE, whereArgs, 
				null, null, ORDER_BY);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			
			ExpositorPedido expPedido = new ExpositorPedido(cursor.getLong(8));
			expPedido.setDescricao(cursor.getString(0));
			expPedido.setNrPedido(cursor.getLong(1));
			expPedido.setQuantidade(cursor.getInt(2));
			
			// A non-zero INFATBON means the selected cobrador pays. Zero means the client does.
			if(cursor.getInt(3) != 0)
				expPedido.setCobrador(cod);
			else
				expPedido.setCobrador("Cliente");
			
			// Dates are read back as numbers and re-parsed from their digit strings. Values that
			// do not parse leave the field unset.
			if(cursor.getLong(4) > 0 ){
				try {
					expPedido.setDtIncluido(DATE_FORMAT.parse(String.valueOf(cursor.getLong(4))));
				} catch (ParseException e) {}
			}
			if(cursor.getLong(5) > 0 ){
				try {
					expPedido.setDtSolicitado(DATE_FORMAT.parse(String.valueOf(cursor.getLong(5))));
				} catch (ParseException e) {}
			}
			if(cursor.getLong(6) > 0 ){
				try {
					expPedido.setDtEnvio(DATE_FORMAT.parse(String.valueOf(cursor.getLong(6))));
				} catch (ParseException e) {}				
			}
			if(cursor.getLong(7) > 0 ){
				try {
					expPedido.setAnoMes(DATE_FORMAT_MES.parse(String.valueOf(cursor.getLong(7))));
				} catch (ParseException e) {}
			}
			
			result.add(expPedido);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return result;
	}
	
	
	/**
	 * Pega a soma dos valores e das comissões dos títulos por mês de vencimento,
	 * ignorando os títulos com situação 5
	 * 
	 * (ALIAS) DTMESANO = SUBSTR(DIVENDUP,1,6), agrupado por DTMESANO e
	 * ordenado por CAST(DTMESANO AS INTEGER) DESC
	 * 
	 * @return List<CComissao> : Ano/Mes; VlBruto; VlComiss; Total pago e
	 *         Comissão paga
	 */
	public List<CComissao> getListaComissoes() {
		List<CComissao> listComissoes = new ArrayList<CComissao>();
		final String nomeTabela = "tb_titulos";
		final String subquery = "tbselcomis";
		final String subquery2 = "tbsetotal";
		// The subquery is correlated on the year-month of DIVENDUP. It sums only titles with a
		// non-empty DIPAGDUP and does not apply the INSITREG filter.
		final String INSITREG_COMISS = String.format(
			"(SELECT SUM(%s) FROM %s %s WHERE %s.%s != '' AND" +
			" SUBSTR(%s.%s,1,6) =  SUBSTR(%s.%s,1,6)) AS COMISS_PAGO",
			"VLCOMREP", nomeTabela, subquery, subquery, "DIPAGDUP",
			subquery, "DIVENDUP", nomeTabela, "DIVENDUP");
		final String INSITREG_TOTAL = String.format(
			"(SELECT SUM(%s) FROM %s %s WHERE %s.%s != '' AND" +
			" SUBSTR(%s.%s,1,6) =  SUBSTR(%s.%s,1,6)) AS TOTAL_PAGO",
			"VLBRUTOX", nomeTabela, subquery2, subquery2, "DIPAGDUP",
			subquery2, "DIVENDUP", nomeTabela, "DIVENDUP");
		final String columns[] = { 
			String.format("SUBSTR(%s, 1, 6) AS %s", "DIVENDUP", "DTMESANO"), //0 Alias
			String.format("SUM(%s)", "VLBRUTOX"), //1
			String.format("SUM(%s)", "VLCOMREP"), //2
			"NRNOTAFI",	//3
			"NRPARCE1",	//4
			"NRPARCE2",	//5
			INSITREG_COMISS,
			INSITREG_TOTAL, };
		final String selectWhere = String.format("%s.%s != ?", nomeTabela, "INSITREG");
		final String[] selectWhereArgs = { "5" };
		final String GROUPBY = String.format("DTMESANO");
		// Consulta DISTINCT agrupada por mês
		final Cursor cursorFull = database.query(true, nomeTabela, columns, selectWhere,
				selectWhereArgs, GROUPBY, null, "CAST("+"DTMESANO AS INTEGER) DESC", null);
		cursorFull.moveToFirst();
		while (!cursorFull.isAfterLast()) { // ANO/MES
			// The constructor gets total paid (column 7) before commission paid (column 6).
			listComissoes.add(new CComissao(GeralRn.convertDate("yyyyMM", cursorFull.getString(0)), 
					cursorFull.getFloat(1), cursorFull.getFloat(2), cursorFull.getFloat(7), cursorFull.getFloat(6)));
			cursorFull.moveToNext();
		}
		cursorFull.close();
		return listComissoes;
	}

	
	public List<CPagamento> getHistoricoPagamentos(String cnpjPedidos) {

		final List<CPagamento> listPagamentos = new ArrayList<CPagamento>();
		
		// tb_vencimentos joins only for a positive codigo_vencimento. tb_geral is matched on the
		// CDPRAZOX item with both sides cast to integer.
		final String table = String.format("%s LEFT JOIN %s ON %s.%s > 0 AND %s.%s = " +
				"%s.%s LEFT JOIN %s ON %s.%s = '%s' AND CAST(%s.%s AS INTEGER) = " +
				"CAST(%s.%s AS INTEGER)",
				"tb_pedidos_digitados", "tb_vencimentos", 
				"tb_pedidos_digitados", "codigo_vencimento",
				"tb_pedidos_digitados", "codigo_vencimento",
				"tb_vencimentos", "codigo",
				"tb_geral", "tb_geral", "codigo_item", 
				"CDPRAZOX", "tb_pedidos_digitados", "codigo_preco_corresp", 
				"tb_geral", "valor_elemento" );
		final String whereClause = String.format("%s = ?",
				"tb_clientes_cnpj");
		// The CNPJ is unformatted so it matches the stored tb_clientes_cnpj.
		final String[] whereArgs = {ClienteRn.unformatCNPJ(cnpjPedidos)};
		final String[] COLUMNS = {
				"tb_pedidos_digitados.numero_pedido", // 0
				"tb_pedidos_digitados.data_embarque", // 1
				"tb_pedidos_digitados.codigo_vencimento", // 2
				"tb_pedidos_digitados.codigo_preco_corresp", //3
				"tb_pedidos_digitados.descricao_parcelas", // 4
				"tb_vencimentos.descricao_parcelas",// 5
				"tb_pedidos_digitados.codigo_preco_corresp", //6
				"tb_geral.valor_elemento" };
		// data_digitacao is cast to integer, so the newest entries come first.
		final String ORDER_BY = String.format("CAST(%s.%s AS INTEGER) DESC",
			"tb_pedidos_digitados", "data_digitacao");
		
		final Cursor cursor = database.query(
			table, COLUMNS, whereClause, whereArgs, null, null, ORDER_BY);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			CPagamento cPagamento = new CPagamento();
			cPagamento.setNrPedido(cursor.getLong(0));
			cPagamento.setDtEmbarque(GeralRn.convertDate("yyyyMMdd", cursor.getString(1)));
			cPagamento.setCdVencimento(cursor.getInt(2));
			cPagamento.setCdPrecoCorresp(cursor.getInt(3));
			// Column 6 repeats codigo_preco_corresp. Column 7 reads as 0 when no tb_geral row
			// matched.
			cPagamento.setNrPrazo( cursor.getInt(6));
			cPagamento.setNrPreCorrespDias(cursor.getInt(7));
			// A positive due code takes the joined description. Otherwise the order's own
			// descricao_parcelas is split into 3-character pieces.
			if (cPagamento.getCdVencimento() > 0) {
				cPagamento.setDsParcelamento(cursor.getString(5));
			} else {
				cPagamento.setDsParcelamento(GeralRn.formatParcelamento(GeralRn.splitString(cursor.getString(4), 3)));
			}
			listPagamentos.add(cPagamento);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return listPagamentos;
	}
	
	/**
	 * Returns the first matching CDPRAZOX value, or -1 when none exists.
	 */
	public int getNrDiasVencimento(int dias) {
		
		System.out.println("Prazo: "+dias);
		final String[] columns = {
				"valor_elemento"
		};
		final String whereClause = String.format(
			"%s = '%s' AND CAST(%s AS INTEGER) = ?",
				"codigo_item", "CDPRAZOX",
				"codigo_elemento");
		final String[] whereArgs = {
			String.valueOf(dias)
		};

		final Cursor cursor = database.query("tb_geral", columns,
			whereClause, whereArgs, null, null, null);
		
		int nrDias = -1;
		
		if (cursor.moveToFirst()) {
			nrDias = cursor.getInt(0);
		}
		
		cursor.close();
		
		System.out.println("Retornar : "+nrDias);
		return nrDias;
	}

	
	public void limpaVerbas() {
		final String[] queries = new String[1];
		queries[0] = "D";
	}
}
