/*
 * Reads and writes sales orders in the app's SQLite database through the single SQLiteDatabase
 * handle taken from DaoController. Two families of tables are handled: typed orders
 * (tb_pedidos_digitados with item rows in tb_pedido_dig_prod and tb_pedido_dig_cor) and
 * synchronized orders (tb_pedidos_singe with tb_pedido_singe_prod and tb_pedido_singe_cor). The
 * sincronizar methods bulk-replace rows from lists passed in, each inside its own transaction, and
 * inserirPedido rewrites a typed order and its items as one transaction. The buscar and listar
 * methods map cursor columns by position into model objects, and the item_env column decides which
 * typed orders are listed for sending, can be edited or can be deleted. Dates are kept as yyyyMMdd
 * text, so SQL string comparisons on them follow calendar order.
 */
package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.v4.util.LongSparseArray;

import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.InsertStatus;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Pedido;
import com.fenmeren.savmobile.model.PedidoCorDigitado;
import com.fenmeren.savmobile.model.PedidoCorSinge;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.model.PedidoItemLista;
import com.fenmeren.savmobile.model.PedidoProdDigitado;
import com.fenmeren.savmobile.model.PedidoProdSinge;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.PedidoSingeProdutoItens;
import com.fenmeren.savmobile.model.ProdutoCorPDF;
import com.fenmeren.savmobile.model.ProdutoPedidoPDF;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;
import com.fenmeren.savmobile.model.containers.PDFPedidoSin;
import com.fenmeren.savmobile.model.containers.PDFPedidoSinProduto;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.CPedidoSingeProduto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data-access object for orders; it holds no state beyond the database handle and the controller,
 * so every method works directly against the shared connection and sees the writes of earlier
 * calls at once.
 */
public class PedidoDao {

	//Constantes da base de dados -- TB_GERAL
	public static final String NR_ULTIMO_PEDIDO_DIGITADO = "ultimoped";

	//Criando um novo Locale para evitar problemas de Locale do aparelho
	private final Locale LOCALE = new Locale("pt", "BR");

	/**
	 * Taken once in the constructor; every query, update and transaction in this class goes
	 * through this same connection, which is why the transaction helpers below can wrap calls to
	 * other methods of this object.
	 */
	private final SQLiteDatabase database;
	private final DaoController daoController;

	/**
	 * The controller is kept so that CommonDao instances can be built on the same connection and
	 * so the company code can be read when product and color objects are assembled.
	 */
	public PedidoDao(DaoController daoController) {
		this.daoController = daoController;
		this.database = daoController.getDatabase();
	}

	/**
	 * Marks confirmed orders as sent by writing item_env = 8 on the typed order whose
	 * numero_pedido equals the status identifier. Entries whose isOk() is false are skipped and
	 * keep their current item_env. No transaction is opened here, so each update commits on its
	 * own unless the caller has started one with beginTransaction.
	 */
	public void atualizaPedidosEnviados(List<InsertStatus> insertStatus) {
		StringBuilder strWhere = new StringBuilder();

		strWhere.append("numero_pedido");
		strWhere.append(" = ?");

		String whereClausule = strWhere.toString();
		String[] whereParams = new String[]{"0"};
		ContentValues contentValues = new ContentValues();

		// The ContentValues and the one-element whereParams array are reused across iterations;
		// only the bound order number changes, so a list of three OK statuses issues three
		// single-row updates with the same SET clause.
		for (InsertStatus item : insertStatus) {
			if (item.isOk()) {
				contentValues.put("item_env", 8);
				whereParams[0] = item.getIdentificador();
				database.update("tb_pedidos_digitados", contentValues, whereClausule, whereParams);
			}
		}
	}


	/**
	 * Lists the synchronized orders of one client whose closing date is strictly before dtInicial,
	 * newest first. Only the order number is read; the CNPJ is copied from the client argument
	 * rather than from the row, and each Pedido is created with the type tag "sin".
	 */
	public List<Pedido> buscarPedidosEncerradosCliente(final Date dtInicial, Cliente cliente) {
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		List<Pedido> listaPedidos = new ArrayList<>();
		StringBuilder query = new StringBuilder();

		query.append("tb_clientes_cnpj");
		query.append(" = ? AND ");
		query.append("data_encerramento");
		query.append(" < ? AND ");
		query.append("data_encerramento");
		query.append(" > ?");

		String conditional = query.toString();
		String[] project = {"numero_pedido"};
		// The closing date is compared as yyyyMMdd text, so lexical order equals date order. The
		// lower bound "0" as text drops rows whose closing date is "0" or empty, so only orders
		// that carry a real closing date reach the list.
		String[] whereArgs = { cliente.getCnpj(), formatoData.format(dtInicial), "0" };

		Cursor cursorPedido = database.query("tb_pedidos_singe",
				project,
				conditional,
				whereArgs,
				null, null,
				"data_encerramento DESC");

		// If the query matches nothing, moveToFirst leaves the cursor after the last row, the loop
		// body never runs and an empty list is returned.
		cursorPedido.moveToFirst();

		while (!cursorPedido.isAfterLast()) {
			Pedido pedido = new Pedido("sin");
			pedido.setNumeroPedido(cursorPedido.getLong(0));
			pedido.setClienteCnpj(cliente.getCnpj());

			listaPedidos.add(pedido);

			cursorPedido.moveToNext();
		}

		cursorPedido.close();

		return listaPedidos;
	}

	/**
	 * Moves every typed order that has item_env 9 and is not a budget (orcamento != 1) to item_env
	 * 5 in one UPDATE; budgets and orders in any other state are left unchanged.
	 * buscarPedidosDigitados later selects exactly the 9 and 5 states, so orders changed here stay
	 * in that list.
	 */
	public void marcarSincronizacao() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("item_env", 5);

		String strWhere = String.format("%s = ? AND %s != ?", "item_env", "orcamento");
		String[] whereParams = new String[]{ String.valueOf(9), "1" };

		database.update("tb_pedidos_digitados", contentValues, strWhere, whereParams);
	}

	/**
	 * Removes every trace of one order number from six tables: both order headers and the product
	 * and color rows of both the typed and the synchronized families. The typed and synchronized
	 * color tables key on pedido_numero and the product tables on tb_pedprod_pedido, hence the
	 * different WHERE columns. No transaction is opened, so a caller wanting all six deletes to be
	 * atomic wraps the call in beginTransaction and submitTransaction.
	 */
	public void excluirPedidoAntigo(Pedido p) {
		String whereClausule = "numero_pedido = ?";
		String[] whereParams = {String.valueOf(p.getNumeroPedido())};

		database.delete(
				"tb_pedidos_digitados",
				whereClausule,
				whereParams
		);

		database.delete(
				"tb_pedidos_singe",
				whereClausule,
				whereParams
		);

		database.delete(
				"tb_pedido_dig_cor",
				"pedido_numero = ?",
				whereParams
		);

		database.delete(
				"tb_pedido_singe_cor",
				"pedido_numero = ?",
				whereParams
		);

		database.delete(
				"tb_pedido_dig_prod",
				"tb_pedprod_pedido = ?",
				whereParams
		);

		database.delete(
				"tb_pedido_singe_prod",
				"tb_pedprod_pedido = ?",
				whereParams
		);
	}

	/**
	 * Starts a transaction on the shared connection; each call must be matched by exactly one
	 * submitTransaction or transactionAbort, since the Android SQLiteDatabase transaction stays
	 * open on this thread until endTransaction.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}

	/**
	 * Marks the current transaction successful before ending it, so the writes made since
	 * beginTransaction are committed.
	 */
	public void submitTransaction() {
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Ends the transaction without marking it successful, which makes SQLite roll back every write
	 * made since beginTransaction.
	 */
	public void transactionAbort() {
		database.endTransaction();
	}

	/**
	 * Método para verificar se o cliente possui um pedido nao encerrado ou
	 * o pedido ainda esta no período de devolução.
	 */
	public boolean possuiPedidoEmAbertoOuRecente(Cliente cliente, Date dtDataEncerrar) {
		// Matches the client's synchronized orders whose closing date is on or after
		// dtDataEncerrar, or whose closing date is "0", the not-yet-closed case described in the
		// Javadoc. The yyyyMMdd text format keeps the >= comparison in calendar order.
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		StringBuilder query = new StringBuilder();

		query.append("tb_clientes_cnpj");
		query.append(" = ? AND (");
		query.append("data_encerramento");
		query.append(" >= ? OR ");
		query.append("data_encerramento");
		query.append(" = ?)");

		String conditional = query.toString();
		// The projection is the literal expression 10, not a table column, so every returned row
		// carries the value 10 in column 0.
		String[] project = {"10"};
		String[] whereArgs = { cliente.getCnpj(), formatoData.format(dtDataEncerrar), "0" };

		Cursor cursorPedido = database.query("tb_pedidos_singe",
				project,
				conditional,
				whereArgs,
				null, null,
				"data_encerramento DESC");

		cursorPedido.moveToFirst();

		// Because column 0 is the constant 10, the check below is satisfied for any matched row:
		// one or more matching orders returns true, none returns false. The cursor is closed on
		// both return paths.
		if (cursorPedido.getCount() > 0) {
			int cdCancelamento = cursorPedido.getInt(0);

			if (cdCancelamento == 10) {
				cursorPedido.close();
				return true;
			}
		}

		cursorPedido.close();

		return false;
	}

	//real synchronize methods
	public void sincronizarPedidosSinge(List<PedidoSinge> pedidos) {
		// Upserts synchronized order headers in one transaction; CONFLICT_REPLACE makes a repeated
		// order number overwrite the earlier row instead of failing. setTransactionSuccessful runs
		// only after the loop finishes, so the commit covers the whole list.
		final ContentValues contentValues = new ContentValues();
		database.beginTransaction();
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

		for(PedidoSinge pedido : pedidos) {
			contentValues.put("numero_pedido", pedido.getNumeroPedido());
			contentValues.put("tb_clientes_cnpj", pedido.getClienteCpfOuCnpj());
			contentValues.put("tb_clientes_codigo", pedido.getCodigoCliente());
			contentValues.put("cdvended", pedido.getCdVended());
			contentValues.put("valor_saldo_pedido", pedido.getValorSaldo());
			contentValues.put("numero_tabela_preco", pedido.getTabelaPreco());
			contentValues.put("codigo_vencimento", pedido.getCodigoVencimento());
			contentValues.put("codigo_prazo", pedido.getCodigoPrazo());
			contentValues.put("codigo_frete", pedido.getCodigoFrete());
			contentValues.put("numero_pedido_cliente", pedido.getNumeroPedidoCliente());
			contentValues.put("descricao_parcelas", pedido.getDescricaoParcelas());
			// Each date column is written only when the date is present; on a replace the missing
			// column is therefore absent from the new row rather than formatted from null, which
			// would throw.
			if (pedido.getDataLimite() != null)
				contentValues.put("data_limite", formatoData.format(pedido.getDataLimite()));
			if (pedido.getDataDigitacao() != null)
				contentValues.put("data_digitacao", formatoData.format(pedido.getDataDigitacao()));
			if (pedido.getDataEmbarque() != null)
				contentValues.put("data_embarque", formatoData.format(pedido.getDataEmbarque()));
			contentValues.put("numero_bonificacao", pedido.getNumeroBonificacao());
			contentValues.put("codigo_aprovacao", pedido.getCodigoAprovacao());
			contentValues.put("codigo_cancelamento", pedido.getCodigoCancelamento());
			contentValues.put("motivo_sugestao", pedido.getMotivoSugestao());
			contentValues.put("codigo_redespacho", pedido.getCodigoRedespacho());
			contentValues.put("codigo_regiao", pedido.getCodigoRegiao());
			contentValues.put("codigo_reprovado", pedido.getCodigoReprovado());
			contentValues.put("codigo_transportadora", pedido.getCodigoTransportadora());
			if (pedido.getDataUltimaFatura() != null)
				contentValues.put("data_ultima_fatura", formatoData.format(pedido.getDataUltimaFatura()));
			contentValues.put("valor_liquido", pedido.getValorLiquido());
			contentValues.put("observacao_pedido", pedido.getObservacao());
			contentValues.put("cep_entrega", pedido.getCepEntrega());
			contentValues.put("numero_endereco", pedido.getNumeroEndereco());
			contentValues.put("codigo_condicao", pedido.getCodigoCondicao());
			contentValues.put("descricao_entrega_pedido", pedido.getDsEntregaPedido());
			if (pedido.getDataEncerramento() != null)
				contentValues.put("data_encerramento", formatoData.format(pedido.getDataEncerramento()));
			// Insert happens once all values for this order are set, using the same yyyyMMdd
			// formatter for every date so that the text comparisons in the query methods stay
			// valid.
			database.insertWithOnConflict("tb_pedidos_singe", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			// Clearing is required because the date puts above are conditional: without it an
			// order with no limit date would be saved with the previous order's data_limite still
			// in the shared ContentValues.
			contentValues.clear();
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Upserts typed order headers in one transaction, same pattern as the synchronized version:
	 * shared ContentValues cleared after each insert, optional dates written only when present,
	 * and a single commit at the end.
	 */
	public void sincronizarPedidosDig(List<PedidoDigitado> pedidos) {
		final ContentValues contentValues = new ContentValues();
		database.beginTransaction();
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

		for(PedidoDigitado pedido : pedidos) {
			contentValues.put("numero_pedido", pedido.getNumeroPedido());
			contentValues.put("tb_clientes_cnpj", pedido.getClienteCpfOuCnpj());
			contentValues.put("tb_clientes_codigo", pedido.getCodigoCliente());
			contentValues.put("cdvended", pedido.getCdVended());
			contentValues.put("valor_saldo_pedido", pedido.getValorSaldo());
			contentValues.put("numero_tabela_preco", pedido.getTabelaPreco());
			contentValues.put("codigo_vencimento", pedido.getCodigoVencimento());
			contentValues.put("codigo_prazo", pedido.getCodigoPrazo());
			contentValues.put("codigo_frete", pedido.getCodigoFrete());
			contentValues.put("numero_pedido_cliente", pedido.getNumeroPedidoCliente());
			contentValues.put("descricao_parcelas", pedido.getDescricaoParcelas());
			if (pedido.getDataLimite() != null)
				contentValues.put("data_limite", formatoData.format(pedido.getDataLimite()));
			if (pedido.getDataDigitacao() != null)
				contentValues.put("data_digitacao", formatoData.format(pedido.getDataDigitacao()));
			if (pedido.getDataEmbarque() != null)
				contentValues.put("data_embarque", formatoData.format(pedido.getDataEmbarque()));
			if (pedido.getDataUltimaFatura() != null)
				contentValues.put("data_ultima_fatura", formatoData.format(pedido.getDataUltimaFatura()));
			contentValues.put("numero_bonificacao", pedido.getNumeroBonificacao());
			// indice_recebe_copia is always written as 0 here regardless of the incoming order,
			// and the read methods below skip that column when building objects.
			contentValues.put("indice_recebe_copia", 0);
			contentValues.put("vencimento_desc_dias", pedido.getVencDesctDias());
			contentValues.put("codigo_preco_corresp", pedido.getPrecoCorresp());
			contentValues.put("qtd_pedida", pedido.getQtdPedida());
			contentValues.put("orcamento", pedido.getSdInOrcamento());
			contentValues.put("tabela_preco_feirinha", pedido.getTabelaFeirinha());
			contentValues.put("percentual_vencimento", pedido.getPcDesconto());
			contentValues.put("percentual_bonificacao", pedido.getPercentualBonificacao());
			contentValues.put("valor_pedido", pedido.getValorPedido());
			contentValues.put("nome_pessoa_contato", pedido.getNomePessoaContato());
			contentValues.put("observacao_faturamento", pedido.getObsFaturamento());
			contentValues.put("observacao_pedido", pedido.getObsPedido());
			contentValues.put("descricao_bonificacao", pedido.getDescricaoBonif());
			contentValues.put("vl_bruto_st", pedido.getVlBrutoSt());

			/*
			* Pedido ainda com situação 9 (comunicando) indica sincronização interrompida;
			* grava-se como 8 para liberar uma nova sincronização.
			 */
			if (pedido.getSituacaoEnviado() == 9) {
				contentValues.put("item_env", 8);
			} else {
				contentValues.put("item_env", pedido.getSituacaoEnviado());
			}

			// The boolean multiple-typing flag is stored as integer 1 or 0; the readers convert it
			// back with == 1.
			contentValues.put("indigmul", pedido.isInDigitadoMultiplo() ? 1 : 0);
			database.insertWithOnConflict("tb_pedidos_digitados", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			contentValues.clear();
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Upserts synchronized product rows in one transaction. The incoming getValorBruto value is
	 * stored in valor_total, the column that listarPedProdSingeCores later uses to derive
	 * per-color totals.
	 */
	public void sincronizarPedidosSingeProd(List<PedidoProdSinge> pedidos) {
		final ContentValues contentValues = new ContentValues();
		database.beginTransaction();

		for(PedidoProdSinge pedido : pedidos) {
			contentValues.put("tb_pedprod_pedido", pedido.getNumeroPedido());
			contentValues.put("tb_pedprod_produto", pedido.getCodigoProduto());
			contentValues.put("indicador_brinde", pedido.getInBonifica());
			contentValues.put("qtd_pedida", pedido.getQtdPedida());
			contentValues.put("percent_desconto", pedido.getPercentDesconto());
			contentValues.put("valor_unitario", pedido.getValorUnitario());
			contentValues.put("qtd_faturada", pedido.getQtdFaturada());
			contentValues.put("qtd_cancelada", pedido.getQtdCancelada());
			contentValues.put("qtd_saldo", pedido.getQtdSaldo());
			contentValues.put("valor_total", pedido.getValorBruto());

			// CONFLICT_REPLACE means a product row that collides on the table's unique key
			// replaces the old row, so re-syncing an order refreshes quantities instead of
			// duplicating them.
			database.insertWithOnConflict("tb_pedido_singe_prod", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			contentValues.clear();
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Builds one typed product row for order nrPedido and upserts it. No transaction is opened
	 * here; inserirPedido calls this inside its own transaction, so the row commits or rolls back
	 * with the order header.
	 */
	public void inserirPedidoProdutoDigitado(CPedidoProduto produto, long nrPedido) {
		ContentValues contentValues = new ContentValues();
		// Cod.Produto
		contentValues.put("tb_pedprod_produto", produto.getCdProduto());
		// Perc.Desc.Item
		contentValues.put("percent_desconto", produto.getPcDesconto());
		// Nro.do Pedido
		contentValues.put("tb_pedprod_pedido", nrPedido);
		// Código de bonificação
		contentValues.put("indicador_brinde", produto.getCdTipo());
		// Vl.Unit.Item
		contentValues.put("valor_unitario", produto.getVlUniTabela());
		// Qtd.Pedida
		contentValues.put("qtd_pedida", produto.getQtPedida());
		// Descrição do desconto
		contentValues.put("descricao_desconto", "");
		// % IPI
		contentValues.put("percent_ipi", produto.getPcIPI());
		// Tabela de preço
		contentValues.put("tabela_preco", produto.getTabelaPreco());
		//Valor total ST
		contentValues.put("valor_total_st", produto.getVlTotalST());
		//Valor total bruto
		contentValues.put("valor_bruto", produto.getVlTotalBruto());
		//Valor total liquido
		contentValues.put("valor_liquido", produto.getVlTotalLiquido());
		//Produto recomendado
		contentValues.put("in_recomendado", produto.isInRecomendado() ? 1 : 0);
		// Situação enviado
		contentValues.put("item_env", 0);

		// With CONFLICT_REPLACE a product already present for the same key is overwritten, which
		// lets the same product be saved again during one edit without a constraint error.
		database.insertWithOnConflict("tb_pedido_dig_prod", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Upserts the color rows of one product; every color gets the product's bonus type cdTipo as
	 * indicador_brinde so that it joins back to the right product row when bonus and normal lines
	 * share a product code.
	 */
	public void inserirPedidoCorDigitado(List<CPedidoProdutoCor> cores, long nrPedido, int cdTipo) {
		ContentValues contentValues = new ContentValues();

		for (CPedidoProdutoCor pedidoCor : cores) {
			// Nro.do Pedido
			contentValues.put("pedido_numero", nrPedido);
			// Cod.Produto
			contentValues.put("codigo_produto", pedidoCor.getCdProduto());
			// Código de bonificação
			contentValues.put("indicador_brinde", cdTipo);
			// Qtd.Pedida
			contentValues.put("qtd_pedida", pedidoCor.getQtPedido());
			// Código da cor
			contentValues.put("codigo_cor_produto", pedidoCor.getCdCor());
			// Atenção!
			// Cor é digitada já com o valor do produto
			contentValues.put("preco_cor_unit", pedidoCor.getVlUniTabela());

			// The ContentValues is reused without clear(), which is safe here because every key,
			// including this one, is rewritten on each iteration; note this column is spelled
			// iten_env, unlike the item_env used on product and header rows.
			contentValues.put("iten_env", 0);

			// An empty cores list inserts nothing, leaving the product with no color rows.
			database.insertWithOnConflict("tb_pedido_dig_cor", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Saves a typed order and replaces all of its items atomically. The steps run in a fixed
	 * order: header upsert, counter update, deletion of the old product and color rows, insertion
	 * of the new ones, then removal of rows with zero quantity. Any SQLiteException skips
	 * setTransactionSuccessful, so the finally block rolls the whole save back.
	 */
	public void inserirPedido(PedidoDigitado pedido, List<CPedidoProduto> produtos) {
		final ContentValues contentValues = new ContentValues();
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		// Derives the sequence part kept in tb_geral by dropping the first four digits of the
		// order number. For example, order 123000046 gives "123000046".substring(4) = "00046",
		// parsed as 46. This runs before the transaction starts, so a number with four digits or
		// fewer throws here without touching the database.
		final int codigoPedido = Integer.parseInt(String.valueOf(pedido.getNumeroPedido()).substring(4));
		final String[] wherePrimaryKey = {String.valueOf(pedido.getNumeroPedido())};
		// Everything from here to the finally block runs as one transaction, including the nested
		// transaction in atualizarCodigoPedidoDigitado, which on Android joins this outer one and
		// commits only when this one does.
		database.beginTransaction();

		try {
			contentValues.put("numero_pedido", pedido.getNumeroPedido());
			contentValues.put("tb_clientes_cnpj", pedido.getClienteCpfOuCnpj());
			contentValues.put("tb_clientes_codigo", pedido.getCodigoCliente());
			contentValues.put("cdvended", pedido.getCdVended());
			contentValues.put("valor_saldo_pedido", pedido.getValorSaldo());
			contentValues.put("numero_tabela_preco", pedido.getTabelaPreco());
			contentValues.put("codigo_vencimento", pedido.getCodigoVencimento());
			contentValues.put("codigo_prazo", pedido.getCodigoPrazo());
			contentValues.put("codigo_frete", pedido.getCodigoFrete());
			contentValues.put("numero_pedido_cliente", pedido.getNumeroPedidoCliente());
			contentValues.put("descricao_parcelas", pedido.getDescricaoParcelas());
			if (pedido.getDataLimite() != null)
				contentValues.put("data_limite", formatoData.format(pedido.getDataLimite()));
			if (pedido.getDataDigitacao() != null)
				contentValues.put("data_digitacao", formatoData.format(pedido.getDataDigitacao()));
			if (pedido.getDataEmbarque() != null)
				contentValues.put("data_embarque", formatoData.format(pedido.getDataEmbarque()));
			contentValues.put("numero_bonificacao", pedido.getNumeroBonificacao());
			contentValues.put("nome_pessoa_contato", pedido.getNomePessoaContato());
			contentValues.put("indice_recebe_copia", 0);
			contentValues.put("vencimento_desc_dias", pedido.getVencDesctDias());
			contentValues.put("percentual_vencimento", pedido.getPcDesconto());
			contentValues.put("observacao_faturamento", pedido.getObsFaturamento());
			contentValues.put("observacao_pedido", pedido.getObsPedido());
			contentValues.put("percentual_bonificacao", pedido.getPercentualBonificacao());
			contentValues.put("codigo_preco_corresp", pedido.getPrecoCorresp());
			contentValues.put("descricao_bonificacao", pedido.getDescricaoBonif());
			if (pedido.getDataUltimaFatura() != null)
				contentValues.put("data_ultima_fatura", formatoData.format(pedido.getDataUltimaFatura()));
			contentValues.put("qtd_pedida", pedido.getQtdPedida());
			contentValues.put("valor_pedido", pedido.getValorPedido());
			contentValues.put("tabela_preco_feirinha", pedido.getTabelaFeirinha());
			contentValues.put("orcamento", pedido.getSdInOrcamento());
			contentValues.put("vl_bruto_st", pedido.getVlBrutoSt());

			contentValues.put("item_env", pedido.getSituacaoEnviado());
			contentValues.put("indigmul", pedido.isInDigitadoMultiplo() ? 1 : 0);
			database.insertWithOnConflict("tb_pedidos_digitados", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			// Records the sequence just used so buscarCodigoDePedidoDisponivel proposes the next
			// number; doing it inside the transaction ties the counter update to the order
			// actually being saved.
			atualizarCodigoPedidoDigitado(codigoPedido);

			/*
			* Exclui produtos e cores do pedido antes de inserir o pedido atualizado.
			*/

			database.execSQL("DELETE FROM tb_pedido_dig_prod WHERE tb_pedprod_pedido = ?", wherePrimaryKey);
			// Both old item sets are deleted before inserting, so products or colors removed from
			// the order during editing do not survive; skipping these deletes would leave stale
			// rows because CONFLICT_REPLACE only overwrites rows that collide on a key.
			database.execSQL("DELETE FROM tb_pedido_dig_cor WHERE pedido_numero = ?", wherePrimaryKey);

			/*
			* CORES E PRODUTOS SÃO DIGITADOS AO MESMO TEMPO!
			 */
			for (CPedidoProduto produto : produtos) {
				// Each product row is written before its color rows, and both use the header's
				// order number, so the delete-by-number calls above and in excluirPedido reach all
				// of them.
				inserirPedidoProdutoDigitado(produto, pedido.getNumeroPedido());
				//Insere Itens de cores do produto
				inserirPedidoCorDigitado(produto.getCores(), pedido.getNumeroPedido(), produto.getCdTipo());
			}

			//Exclui cores e produtos sem quantidade.
			removerCoresSemQtdDoPedido(pedido.getNumeroPedido());
			// Zero-quantity cleanup runs last so that products and colors sent with qtd_pedida 0
			// are inserted and then dropped in the same transaction, leaving only lines with a
			// quantity.
			removerProdutosSemQtdDoPedido(pedido.getNumeroPedido());
			// Reached only if no exception was thrown; otherwise endTransaction in finally rolls
			// back the header, the counter and all item changes together.
			database.setTransactionSuccessful();
		} catch (SQLiteException sqlEx) {
			// The exception is printed and swallowed, so the caller gets no signal that the save
			// was rolled back.
			sqlEx.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Deletes the order's color rows whose qtd_pedida is 0, from both the main and the auxiliar
	 * color tables. Zero is bound as the string "0"; in SQLite a text argument compared to a
	 * numeric-affinity column is converted, so rows stored as integer 0 match.
	 */
	public void removerCoresSemQtdDoPedido(long nrPedido) {
		String[] whereParams = new String[]{String.valueOf(nrPedido), String.valueOf(0)};
		database.execSQL("DELETE FROM tb_pedido_dig_cor WHERE pedido_numero = ? AND qtd_pedida = ?", whereParams);
		database.execSQL("DELETE FROM tb_pedido_dig_cor_auxiliar WHERE pedido_numero = ? AND qtd_pedida = ?", whereParams);
	}

	/**
	 * Same zero-quantity removal for product rows, again in both the main and the auxiliar product
	 * tables, keyed by tb_pedprod_pedido.
	 */
	public void removerProdutosSemQtdDoPedido(long nrPedido) {
		String[] whereParams = new String[]{String.valueOf(nrPedido), String.valueOf(0)};
		database.execSQL("DELETE FROM tb_pedido_dig_prod WHERE tb_pedprod_pedido = ? AND qtd_pedida = ?", whereParams);
		database.execSQL("DELETE FROM tb_pedido_dig_prod_auxiliar WHERE tb_pedprod_pedido = ? AND qtd_pedida = ?", whereParams);
	}

	/**
	 * Proposes the next typed order number for a prefix. It takes the stored counter plus one,
	 * then, if a saved order with that prefix already has an equal or higher last-six-digit
	 * sequence, moves past it. Example: prefix 123, counter 41 gives 42; highest order 123000045
	 * gives 45, so the sequence becomes 46 and the result is 123000046.
	 */
	public long buscarCodigoDePedidoDisponivel(final int prefixo) {
		final String[] project = {"valor_elemento"};
		final String[] whereParams = new String[]{ NR_ULTIMO_PEDIDO_DIGITADO };
		final Cursor cursor = database.query(
				"tb_geral",
				project,
				"codigo_item = ?",
				whereParams,
				null, null, null);

		cursor.moveToFirst();
		long nrSequencial = 0;

		// With no counter row in tb_geral the sequence stays 0 unless an existing order raises it
		// in the check below.
		if (cursor.getCount() > 0) { //Próximo código de ID livre
			nrSequencial = cursor.getLong(0) + 1;
		}

		cursor.close();

		//Pegando último código no pedido digitado
		final String[] projectPedido = {"numero_pedido"};
		// Builds the pattern "123%" for prefix 123; CAST to TEXT is needed because numero_pedido
		// is numeric and LIKE works on text.
		final String[] whereParamPedido = { String.format(LOCALE, "%d%%", prefixo) };

		final Cursor cursorPedido = database.query("tb_pedidos_digitados",
				projectPedido,
				"CAST(numero_pedido AS TEXT) LIKE ?",
				whereParamPedido,
				null, null, "numero_pedido DESC", null);

		cursorPedido.moveToFirst();

		// Validando valor do próximo código com base no último código do pedido / devendo ser obrigatóriamente MAIOR que o último.
		// Este ajuste se faz necessário para não gerar id do pedido duplicado.
		long nrUltimoPedido = 0;

		// Ordering by numero_pedido DESC puts the highest matching order first, so only row 0 is
		// read.
		if (cursorPedido.getCount() > 0) {
			// Últimos 6 dígitos do número do pedido
			nrUltimoPedido = cursorPedido.getLong(0) % 1000000L;
		}

		// Only a positive existing sequence can raise the counter; for example counter 50 and last
		// order sequence 45 keeps 50, while counter 42 and last 45 becomes 46.
		if (nrUltimoPedido > 0 && nrSequencial <= nrUltimoPedido) {
			nrSequencial = nrUltimoPedido + 1;
		}

		cursorPedido.close();

		// The prefix is padded to three digits and the sequence to six, then parsed as a long, so
		// leading zeros of the prefix disappear: prefix 7 and sequence 46 give "007000046",
		// returned as 7000046.
		return Long.parseLong(String.format(LOCALE, "%03d%06d", prefixo, nrSequencial));

	}

	/**
	 * Stores the last used order sequence in tb_geral under the key ultimoped, replacing any
	 * earlier row for that key through CONFLICT_REPLACE.
	 */
	public void atualizarCodigoPedidoDigitado(final int codigoUltimoPedido) {
		final ContentValues contentValues = new ContentValues();

		// Opens its own transaction; when called from inserirPedido it nests inside that
		// transaction and is committed or rolled back with it.
		database.beginTransaction();
		contentValues.put("codigo_item", NR_ULTIMO_PEDIDO_DIGITADO);
		contentValues.put("codigo_elemento", NR_ULTIMO_PEDIDO_DIGITADO);
		contentValues.put("descricao_elemento", "Ult.Pedido");
		contentValues.put("valor_elemento", codigoUltimoPedido);

		//Atualizando o último pedido digitado
		database.insertWithOnConflict("tb_geral", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Loads one typed order header by number, or returns null when no row exists. Column positions
	 * follow the project array exactly, so adding or reordering a column there requires shifting
	 * every getX index below.
	 */
	public PedidoDigitado buscarPedidoDigitado(long nrPedido) {
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		final String[] whereParams = new String[]{String.valueOf(nrPedido)};
		final String[] project = {"numero_pedido", "tb_clientes_cnpj", "tb_clientes_codigo", "cdvended", "valor_saldo_pedido",
				"numero_tabela_preco", "codigo_vencimento", "codigo_prazo", "codigo_frete", "numero_pedido_cliente",
				"descricao_parcelas", "data_limite", "data_embarque", "data_digitacao", "numero_bonificacao",
				"item_env", "nome_pessoa_contato", "indice_recebe_copia", "vencimento_desc_dias",
				"percentual_vencimento", "observacao_faturamento", "observacao_pedido", "percentual_bonificacao",
				"codigo_preco_corresp", "descricao_bonificacao", "data_ultima_fatura", "qtd_pedida", "valor_pedido",
				"tabela_preco_feirinha", "orcamento", "vl_bruto_st", "indigmul"};

		final Cursor cursor = database.query("tb_pedidos_digitados", project, "numero_pedido = ?", whereParams, null, null, null);
		cursor.moveToFirst();

		PedidoDigitado pedidoDigitado = null;

		// Reading happens only when the cursor holds a row; moveToFirst on an empty result leaves
		// nothing to read.
		if (cursor.getCount() > 0) {
			pedidoDigitado = new PedidoDigitado();

			pedidoDigitado.setNumeroPedido(cursor.getLong(0));
			pedidoDigitado.setClienteCnpj(cursor.getString(1));
			pedidoDigitado.setCodigoCliente(cursor.getInt(2));
			pedidoDigitado.setCdVended(cursor.getInt(3));
			pedidoDigitado.setValorSaldo(cursor.getFloat(4));
			pedidoDigitado.setTabelaPreco(cursor.getInt(5));
			pedidoDigitado.setCodigoVencimento(cursor.getInt(6));
			pedidoDigitado.setCodigoPrazo(cursor.getInt(7));
			pedidoDigitado.setCodigoFrete(cursor.getInt(8));
			pedidoDigitado.setNumeroPedidoCliente(cursor.getString(9));
			pedidoDigitado.setDescricaoParcelas(cursor.getString(10));

			// All four dates share one try block, so a malformed date stops parsing of the dates
			// after it (embarque, digitação, última fatura in that order) but the remaining fields
			// below are still filled.
			try {
				if (cursor.getString(11) != null && cursor.getString(11).length() > 0)
					pedidoDigitado.setDataLimite(formatoData.parse(cursor.getString(11)));
				if (cursor.getString(12) != null && cursor.getString(12).length() > 0)
					pedidoDigitado.setDataEmbarque(formatoData.parse(cursor.getString(12)));
				if (cursor.getString(13) != null && cursor.getString(13).length() > 0) {
					pedidoDigitado.setDataDigitacao(formatoData.parse(cursor.getString(13)));
				}
				if (cursor.getString(25) != null && cursor.getString(25).length() > 0) {
					pedidoDigitado.setDataUltimaFatura(formatoData.parse(cursor.getString(25)));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Index 17, indice_recebe_copia, is selected but skipped, so the object keeps its
			// default for that field.
			pedidoDigitado.setNumeroBonificacao(cursor.getString(14));
			pedidoDigitado.setSituacaoEnviado(cursor.getInt(15));
			pedidoDigitado.setNomePessoaContato(cursor.getString(16));
			pedidoDigitado.setVencDesctDias(cursor.getInt(18));
			pedidoDigitado.setPcDesconto(cursor.getFloat(19));
			pedidoDigitado.setObsFaturamento(cursor.getString(20));
			pedidoDigitado.setObsPedido(cursor.getString(21));
			pedidoDigitado.setPercentualBonificacao(cursor.getFloat(22));
			pedidoDigitado.setPrecoCorresp(cursor.getInt(23));
			pedidoDigitado.setDescricaoBonif(cursor.getString(24));
			pedidoDigitado.setQtdPedida(cursor.getInt(26));
			pedidoDigitado.setValorPedido(cursor.getFloat(27));
			pedidoDigitado.setTabelaFeirinha(cursor.getInt(28));
			pedidoDigitado.setSdInOrcamento(cursor.getInt(29));
			pedidoDigitado.setVlBrutoSt(cursor.getFloat(30));
			pedidoDigitado.setInDigitadoMultiplo(cursor.getInt(31) == 1);
		}

		cursor.close();

		return pedidoDigitado;
	}

	/**
	 * Builds the order list screen data from both typed and synchronized orders, optionally
	 * filtered by product codes and by client. Rows with the same order number are merged into one
	 * entry, the delivery CEP is replaced by a city name, and the result is sorted by budget flag,
	 * status, typing date and number, each descending.
	 */
	public List<PedidoItemLista> buscarListaPedidos(Cliente cliente, String[] codigoProdutos) {
		final CommonDao commonDao = new CommonDao(daoController);

		final List<PedidoItemLista> listaDigitados = new ArrayList<PedidoItemLista>();
		final List<PedidoItemLista> listaSinge = new ArrayList<PedidoItemLista>();
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		final LongSparseArray<PedidoItemLista> mapPedidos = new LongSparseArray<PedidoItemLista>();
		final List<String> argsDigitado = new ArrayList<String>();
		final List<String> argsSinge = new ArrayList<String>();

		//Query do Digitado
		StringBuilder queryDigitado = new StringBuilder("SELECT numero_pedido, tb_clientes_codigo , valor_saldo_pedido,numero_tabela_preco, razao_social, tb_pedidos_digitados.item_env, cnpj, orcamento, data_digitacao, data_embarque,endereco_cep,valor_pedido FROM tb_pedidos_digitados INNER JOIN tb_clientes ON tb_clientes.cnpj = tb_pedidos_digitados.tb_clientes_cnpj");

		StringBuilder querySinge = new StringBuilder("SELECT codigo_cancelamento, numero_pedido, tb_clientes_codigo, valor_saldo_pedido, numero_tabela_preco, razao_social, cnpj, data_digitacao, codigo_condicao, data_embarque,endereco_cep,valor_liquido FROM tb_pedidos_singe INNER JOIN tb_clientes ON tb_clientes.cnpj = tb_pedidos_singe.tb_clientes_cnpj");

		// The filter is applied only when at least one of the first three slots is non-null. While
		// the leading slots are null this check reads indexes 0, 1 and 2, so an array whose first
		// slot is null must have at least three entries.
		if (codigoProdutos != null && codigoProdutos.length != 0 && !(codigoProdutos[0] == null && codigoProdutos[1] == null && codigoProdutos[2] == null)) {
			StringBuilder queryDigitadoProdutos = new StringBuilder()
					.append(" INNER JOIN tb_pedido_dig_prod ON tb_pedido_dig_prod.tb_pedprod_pedido = tb_pedidos_digitados.numero_pedido AND (");

			StringBuilder querySingeProdutos = new StringBuilder()
					.append(" INNER JOIN tb_pedido_singe_prod ON tb_pedido_singe_prod.tb_pedprod_pedido = tb_pedidos_singe.numero_pedido AND ( ");

			// Each non-empty code adds one "= ?" term to both queries with the same argument, so
			// the digitado and singe argument lists stay in step with their own placeholders.
			for (int i = 0; i < codigoProdutos.length; i++) {
				//Digitados
				if (codigoProdutos[i] != null && !codigoProdutos[i].isEmpty()) {
					// Non-empty codes are joined with OR, based on whether any later slot is
					// non-empty. For {"10", "20", null} this gives two "= ?" terms joined by OR,
					// with two arguments.
					queryDigitadoProdutos.append("tb_pedido_dig_prod.tb_pedprod_produto = ?");
					argsDigitado.add(codigoProdutos[i]);

					if (temCodigoApos(codigoProdutos, i))
						queryDigitadoProdutos.append(" OR ");
				}

				//Enviados
				if (codigoProdutos[i] != null && !codigoProdutos[i].isEmpty()) {
					querySingeProdutos.append("tb_pedido_singe_prod.tb_pedprod_produto = ?");
					argsSinge.add(codigoProdutos[i]);

					if (temCodigoApos(codigoProdutos, i))
						querySingeProdutos.append(" OR ");
				}
			}

			queryDigitadoProdutos.append(") ");
			querySingeProdutos.append(") ");

			queryDigitado.append(queryDigitadoProdutos);
			querySinge.append(querySingeProdutos);
		}

		//Caso seja selecionado um cliente para filtrar a lista de pedido
		if (cliente != null) {
			// The client filter is appended after the product joins so that WHERE comes after
			// every JOIN in the SQL; its argument is added last, matching the order of the
			// placeholders.
			String cnpj = String.valueOf(ClienteRn.unformatCNPJ(cliente.getCnpj()));

			queryDigitado.append(" WHERE tb_clientes.cnpj = ?");
			argsDigitado.add(cnpj);

			querySinge.append(" WHERE tb_clientes.cnpj = ?");
			argsSinge.add(cnpj);
		}

		// toArray on an empty list gives an empty array, which rawQuery accepts when the SQL has
		// no placeholders.
		Cursor cursorDigitado = database.rawQuery(queryDigitado.toString(), argsDigitado.toArray(new String[0]));

		cursorDigitado.moveToFirst();

		/*
		 * 0 - numero_pedido
		 * 1 - tb_clientes_codigo
		 * 2 - valor_saldo_pedido
		 * 3 - numero_tabela_preco
		 * 4 - razao_social
		 * 5 - item_env
		 * 6 - cnpj, 7 - orcamento
		 * 8 - data_digitacao
		 * 9 - data_embarque
		 * 10 - endereco_cep
		 * 11 - valor_pedido
		 */

		while (!cursorDigitado.isAfterLast()) {
			PedidoItemLista pedidoItem = new PedidoItemLista();

			pedidoItem.setNumeroPedido(cursorDigitado.getLong(0));
			pedidoItem.setCodigoCliente(cursorDigitado.getInt(1));
			pedidoItem.setSaldoPedido(cursorDigitado.getFloat(2));
			pedidoItem.setTabelaPreco(cursorDigitado.getInt(3));
			pedidoItem.setRazaoCliente(cursorDigitado.getString(4));
			pedidoItem.setSituacaoPedido(cursorDigitado.getInt(5));
			pedidoItem.setClienteCnpj(cursorDigitado.getString(6));
			pedidoItem.setSdInOrcamento(cursorDigitado.getInt(7));
			pedidoItem.setDsCidade(cursorDigitado.getString(10));
			pedidoItem.setVlTotalPedido(cursorDigitado.getFloat(11));

			String data = cursorDigitado.getString(8);
			if (data != null && data.length() > 0) {
				try {
					pedidoItem.setDtDigitacao(formatoData.parse(data));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			data = cursorDigitado.getString(9);
			if (data != null && data.length() > 0) {
				try {
					pedidoItem.setDtEmbarque(formatoData.parse(data));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Marks the entry as coming from the typed table; the merge below uses the flags to
			// show whether an order exists in one or both families.
			pedidoItem.setSdInDigitado(true);

			listaDigitados.add(pedidoItem);
			cursorDigitado.moveToNext();
		}

		cursorDigitado.close();

		// The product join can yield one row per matching product line, so an order matching two
		// codes appears twice here; the map merge below keeps one entry per order number.
		Cursor cursorSinge = database.rawQuery(querySinge.toString(), argsSinge.toArray(new String[0]));

		cursorSinge.moveToFirst();

		// 0 - codigo_cancelamento
		// 1 - numero_pedido
		// 2 - tb_clientes_codigo
		// 3 - valor_saldo_pedido
		// 4 - numero_tabela_preco
		// 5 - razao_social
		// 6 - cnpj
		// 7 - data_digitacao
		// 8 - codigo_condicao
		// 9 - data_embarque
		// 10 - endereco_cep
		// 11 - valor_liquido

		while (!cursorSinge.isAfterLast()) {
			PedidoItemLista pedidoItem = new PedidoItemLista();

			pedidoItem.setCdCancelamento(cursorSinge.getInt(0));
			pedidoItem.setNumeroPedido(cursorSinge.getLong(1));
			pedidoItem.setCodigoCliente(cursorSinge.getInt(2));
			pedidoItem.setSaldoPedido(cursorSinge.getFloat(3));
			pedidoItem.setTabelaPreco(cursorSinge.getInt(4));
			pedidoItem.setRazaoCliente(cursorSinge.getString(5));
			pedidoItem.setClienteCnpj(cursorSinge.getString(6));
			// Column 8 is codigo_condicao, stored here as the reprovado code for list display.
			pedidoItem.setCdReprovado(cursorSinge.getInt(8));
			pedidoItem.setDsCidade(cursorSinge.getString(10));
			pedidoItem.setVlTotalPedido(cursorSinge.getFloat(11));

			String data = cursorSinge.getString(7);
			if (data != null && data.length() > 0) {
				try {
					pedidoItem.setDtDigitacao(formatoData.parse(data));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			data = cursorSinge.getString(9);
			if (data != null && data.length() > 0) {
				try {
					pedidoItem.setDtEmbarque(formatoData.parse(data));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Synchronized entries get situation 0, which sorts them after typed orders with
			// higher situation values in the comparator below.
			pedidoItem.setSdInSinge(true);
			pedidoItem.setSituacaoPedido(0);

			listaSinge.add(pedidoItem);
			cursorSinge.moveToNext();
		}

		cursorSinge.close();

		/* Inserindo Lista digitados no Map para facilitar a comparação abaixo para mesclar as lista sem repetir o NUMERO DO PEDIDO */
		for (PedidoItemLista key : listaDigitados) {
			// The null check keeps the first typed row for a number, collapsing duplicates
			// produced by the product join.
			if (mapPedidos.get(key.getNumeroPedido()) == null) {
				mapPedidos.put(key.getNumeroPedido(), key);
			}
		}

		/* Limpando as listas digitados após a inserção no Map */
		listaDigitados.clear();

		/* Comparando listas Singe para não existir repetição do NUMERO DO PEDIDO */
		for (PedidoItemLista keySingeItens : listaSinge) {

			// A synchronized order with no typed counterpart is added as is; when both exist, the
			// typed entry is kept and only status-related fields are taken from the synchronized
			// row.
			if (mapPedidos.get(keySingeItens.getNumeroPedido()) == null) {
				mapPedidos.put(keySingeItens.getNumeroPedido(), keySingeItens);
			} else {
				PedidoItemLista p = mapPedidos.get(keySingeItens.getNumeroPedido());
				if (p != null) {
					p.setSdInSinge(keySingeItens.getSdInSinge());
					// Merged entries stop counting as budgets, so they sort with non-budget
					// orders.
					p.setSdInOrcamento(0);
					p.setSituacaoPedido(keySingeItens.getSituacaoPedido());
					p.setSaldoPedido(keySingeItens.getSaldoPedido());
					p.setCdCancelamento(keySingeItens.getCdCancelamento());
					p.setCdReprovado(keySingeItens.getCdReprovado());

					mapPedidos.put(p.getNumeroPedido(), p);
				}
			}
		}

		/* Limpando a lista Singe após a inserção no Map */
		listaSinge.clear();

		List<PedidoItemLista> listaFinal = new ArrayList<PedidoItemLista>();

		// LongSparseArray keeps its keys sorted, so this copy produces entries in ascending order
		// number before the sort reorders them.
		for (int i = 0; i < mapPedidos.size(); i++) {

			PedidoItemLista p = mapPedidos.valueAt(i);
			listaFinal.add(p);

		}

		/* Substituindo o CEP pelo nome da cidade */
		for (PedidoItemLista p : listaFinal) {
			// dsCidade held the raw CEP until here; CommonDao.buscaCidadePorCep turns it into the
			// city name shown in the list.
			p.setDsCidade(commonDao.buscaCidadePorCep(p.getDsCidade()));
		}

		/* Listando na ordem dos pedidoItens */
		Collections.sort(listaFinal, new Comparator<PedidoItemLista>() {
			@Override
			public int compare(PedidoItemLista esquerda, PedidoItemLista direita) {
				Integer sdInOrcamentoE = esquerda.getSdInOrcamento();
				Integer sdInOrcamentoD = direita.getSdInOrcamento();
				Integer situacaoPedidoE = esquerda.getSituacaoPedido();
				Integer situacaoPedidoD = direita.getSituacaoPedido();
				Long nrPedidoE = esquerda.getNumeroPedido();
				Long nrPedidoD = direita.getNumeroPedido();

				// Arguments are swapped (direita first) so larger values come first: budgets
				// before non-budgets, higher situation before lower. Example: situations 8 and 0
				// put the 8 entry first.
				int resultado = sdInOrcamentoD.compareTo(sdInOrcamentoE);

				if (resultado == 0) {
					resultado = situacaoPedidoD.compareTo(situacaoPedidoE);
				}
				if (resultado == 0) {
					Date dtE = esquerda.getDtDigitacao();
					Date dtD = direita.getDtDigitacao();
					// Later typing dates sort first; an entry with no date sorts after one with a
					// date, and two missing dates fall through to the number tie-break.
					if (dtE != null && dtD != null) {
						resultado = dtD.compareTo(dtE);
					} else if (dtE != dtD) {
						// Returning 1 when the left date is null places it after the right entry,
						// keeping undated orders at the end of their group.
						resultado = dtE == null ? 1 : -1;
					}
				}
				// Desempate pelo número do pedido, em ordem inversa
				if (resultado == 0) {
					resultado = 0 - nrPedidoE.compareTo(nrPedidoD);
				}

				return resultado;

			}
		});

		return listaFinal;
	}

	/**
	 * Loads header details for one typed order: client name and code, dates, payment description,
	 * contact and a formatted delivery address, or null when the order does not exist. LEFT JOINs
	 * keep the order even without a client or CEP row, in which case those columns come back null.
	 */
	public PedidoItemLista buscarPedidoItem(long nrPedido) {
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		final String[] project = {"razao_social", "codigo", "data_digitacao", "data_embarque", "descricao_parcelas",
				"codigo_vencimento", "contato_pessoa", "entrega_rua", "entrega_numero", "cidade", "uf"};
		final String[] whereParams = new String[]{String.valueOf(nrPedido)};

		StringBuilder tabelas = new StringBuilder();
		// The join columns are unqualified, so each name must exist in only one of the joined
		// tables for SQLite to resolve it.
		tabelas.append("tb_pedidos_digitados")
				.append(" LEFT JOIN ")
				.append("tb_clientes")
				.append(" ON ")
				.append("tb_clientes_cnpj")
				.append(" = ")
				.append("cnpj")
				.append(" LEFT JOIN ")
				.append("tb_ceps")
				.append(" ON ")
				.append("entrega_cep")
				.append(" = ")
				.append("numero");

		// The limit "1" guards against several CEP or client rows multiplying the order row; only
		// the first is read.
		final Cursor cursor = database.query(
				tabelas.toString(), project, "numero_pedido = ?",
				whereParams, null, null, null, "1");

		PedidoItemLista pedidoItem = null;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			pedidoItem = new PedidoItemLista();

			pedidoItem.setRazaoCliente(cursor.getString(0));
			pedidoItem.setCodigoCliente(cursor.getInt(1));

			String data = cursor.getString(2);
			if (data != null && data.length() > 0) {
				try {
					pedidoItem.setDtDigitacao(formatoData.parse(data));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			data = cursor.getString(3);
			if (data != null && data.length() > 0) {
				try {
					pedidoItem.setDtEmbarque(formatoData.parse(data));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// The payment text prefers descricao_parcelas; when it is null or empty the
			// codigo_vencimento number is shown instead as a string.
			data = cursor.getString(4);
			if (data != null && data.length() > 0) {
				pedidoItem.setDsVencimento(data);
			} else {
				pedidoItem.setDsVencimento(cursor.getString(5));
			}
			pedidoItem.setPessoaContato(cursor.getString(6));
			//O endereço de entrega só é montado se rua, número, cidade e UF estiverem preenchidos
			String rua = cursor.getString(7);
			String numero = cursor.getString(8);
			String cidade = cursor.getString(9);
			String uf = cursor.getString(10);
			// The address is built only when rue, number, city and state are all non-null and
			// non-empty, in the form "rua, numero - cidade/uf"; if any is missing the address
			// becomes an empty string rather than null.
			boolean endereco = !(rua == null ? true : rua.length() <= 0)
					&& !(numero == null ? true : numero.length() <= 0)
					&& !(cidade == null ? true : cidade.length() <= 0)
					&& !(uf == null ? true : uf.length() <= 0);

			String enderecoFormatado = null;

			if (endereco)
				enderecoFormatado = String.format("%s, %s - %s/%s", rua, numero, cidade, uf);
			else
				enderecoFormatado = "";

			pedidoItem.setEnderecoEntrega(enderecoFormatado);
		}

		cursor.close();

		return pedidoItem;
	}

	/**
	 * Returns the typed orders waiting to be sent: item_env 9 or 5 and not a budget. Each row is
	 * mapped to a full PedidoDigitado; this is the header list that the sending step reads, with
	 * the matching items fetched per order by the two methods that follow.
	 */
	public List<PedidoDigitado> buscarPedidosDigitados() {
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		final List<PedidoDigitado> lista = new ArrayList<PedidoDigitado>();
		final String[] project = {"numero_pedido", "tb_clientes_cnpj", "tb_clientes_codigo", "cdvended", "valor_saldo_pedido",
				"numero_tabela_preco", "codigo_vencimento", "codigo_prazo", "codigo_frete", "numero_pedido_cliente",
				"descricao_parcelas", "data_limite", "data_digitacao", "data_embarque", "numero_bonificacao",
				"nome_pessoa_contato", "indice_recebe_copia", "vencimento_desc_dias", "percentual_vencimento",
				"observacao_faturamento", "observacao_pedido", "percentual_bonificacao", "codigo_preco_corresp",
				"descricao_bonificacao", "data_ultima_fatura", "qtd_pedida", "valor_pedido", "tabela_preco_feirinha",
				"orcamento", "item_env", "vl_bruto_st", "indigmul"};
		// Same state pair that marcarSincronizacao produces (9 moved to 5), so orders remain
		// selected whether or not that method has run.
		final String selection = "item_env IN (?,?) AND orcamento != ?";
		final String[] selectionArgs = new String[]{String.valueOf(9),
				String.valueOf(5),
				"1"
		};

		Cursor cursor = database.query("tb_pedidos_digitados", project, selection, selectionArgs, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			PedidoDigitado pedido = new PedidoDigitado();

			pedido.setNumeroPedido(cursor.getLong(0));
			pedido.setClienteCnpj(cursor.getString(1));
			pedido.setCodigoCliente(cursor.getInt(2));
			pedido.setCdVended(cursor.getInt(3));
			pedido.setValorSaldo(cursor.getFloat(4));
			pedido.setTabelaPreco(cursor.getInt(5));
			pedido.setCodigoVencimento(cursor.getInt(6));
			pedido.setCodigoPrazo(cursor.getInt(7));
			pedido.setCodigoFrete(cursor.getInt(8));
			pedido.setNumeroPedidoCliente(cursor.getString(9));
			pedido.setDescricaoParcelas(cursor.getString(10));

			// Here only null is checked, unlike buscarPedidoDigitado which also skips empty text;
			// an empty date string raises ParseException, which is printed and leaves the date
			// unset.
			if (cursor.getString(11) != null) { // DATA_LIMITE
				try {
					pedido.setDataLimite(formatoData.parse(cursor.getString(11)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (cursor.getString(12) != null) {// DATA_DIGITACAO
				try {
					pedido.setDataDigitacao(formatoData.parse(cursor.getString(12)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (cursor.getString(13) != null) {// DATA_EMBARQUE
				try {
					pedido.setDataEmbarque(formatoData.parse(cursor.getString(13)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			pedido.setNumeroBonificacao(cursor.getString(14));
			pedido.setNomePessoaContato(cursor.getString(15));
			// Index 16 (indice_recebe_copia) is selected but not read, so the indexes after it
			// jump from 15 to 17.
			pedido.setVencDesctDias(cursor.getInt(17));
			pedido.setPcDesconto(cursor.getFloat(18));
			pedido.setObsFaturamento(cursor.getString(19));
			pedido.setObsPedido(cursor.getString(20));
			pedido.setPercentualBonificacao(cursor.getFloat(21));
			pedido.setPrecoCorresp(cursor.getInt(22));
			pedido.setDescricaoBonif(cursor.getString(23));

			if (cursor.getString(24) != null) {// DATA_ULTIMA_FATURA
				try {
					pedido.setDataUltimaFatura(formatoData.parse(cursor.getString(24)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			pedido.setQtdPedida(cursor.getInt(25));
			pedido.setValorPedido(cursor.getFloat(26));
			pedido.setTabelaFeirinha(cursor.getInt(27));
			pedido.setSdInOrcamento(cursor.getInt(28));
			pedido.setSituacaoEnviado(cursor.getInt(29));
			pedido.setVlBrutoSt(cursor.getFloat(30));
			pedido.setInDigitadoMultiplo(cursor.getInt(31) == 1);

			lista.add(pedido);

			cursor.moveToNext();
		}

		cursor.close();

		return lista;
	}

	/**
	 * Returns the color rows of one typed order, but only while that order is in state 9 or 5 and
	 * is not a budget; otherwise the join filters everything out and the list is empty.
	 */
	public List<PedidoCorDigitado> buscarPedidosDigitadosCores(long nrPedido) {

		final List<PedidoCorDigitado> lista = new ArrayList<PedidoCorDigitado>();
		final String[] project = new String[]{
				"pedido_numero",
				"codigo_produto",
				"indicador_brinde",
				"tb_pedido_dig_cor.qtd_pedida",
				"codigo_cor_produto",
				"iten_env",
				"preco_cor_unit"
		};

		// Somente pedidos pendentes de envio que não sejam orçamento
		final String selection = "item_env IN (?, ?) AND orcamento != ? AND numero_pedido = ?";

		final String[] selectionArgs = new String[]{
				String.valueOf(9),
				String.valueOf(5),
				String.valueOf(1),
				String.valueOf(nrPedido)
		};

		StringBuilder strTable = new StringBuilder();
		// The budget exclusion appears both in the join and in the WHERE; either alone gives the
		// same rows, since both apply to the same joined order row.
		strTable.append("tb_pedido_dig_cor")
				.append(" INNER JOIN ")
				.append("tb_pedidos_digitados")
				.append(" ON ")
				.append("tb_pedidos_digitados")
				.append(".")
				.append("numero_pedido")
				.append(" = ")
				.append("tb_pedido_dig_cor")
				.append(".")
				.append("pedido_numero")
				.append(" AND ")
				.append("tb_pedidos_digitados")
				.append(".")
				.append("orcamento")
				.append(" != 1");

		final Cursor cursor = database.query(
				strTable.toString(), project, selection, selectionArgs, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			PedidoCorDigitado pedidoCor = new PedidoCorDigitado();

			pedidoCor.setNumeroPedido(cursor.getLong(0));
			pedidoCor.setCodigoProduto(cursor.getString(1));
			pedidoCor.setIndicadorBrinde(cursor.getInt(2));
			pedidoCor.setQtdPedida(cursor.getInt(3));
			pedidoCor.setCodigoCorProduto(cursor.getInt(4));
			pedidoCor.setSdInEnviado(cursor.getInt(5));
			pedidoCor.setValorUnitario(cursor.getFloat(6));

			lista.add(pedidoCor);

			cursor.moveToNext();
		}

		cursor.close();

		return lista;
	}

	/**
	 * Returns the product rows of one typed order under the same conditions as the color query:
	 * state 9 or 5 and not a budget. Column qtd_pedida is qualified with the product table because
	 * the order header has a column of the same name.
	 */
	public List<PedidoProdDigitado> buscarPedidosDigitadosProdutos(long nrPedido) {
		final List<PedidoProdDigitado> pedidos = new ArrayList<PedidoProdDigitado>();

		final String[] projetos = new String[]{
				"tb_pedprod_pedido",
				"tb_pedprod_produto",
				"indicador_brinde",
				"tb_pedido_dig_prod.qtd_pedida",
				"percent_desconto",
				"valor_unitario",
				"descricao_desconto",
				"valor_liquido",
				"valor_bruto",
				"percent_ipi",
				"tabela_preco",
				"valor_total_st",
				"in_recomendado"
		};

		/*
		 * Join com o pedido digitado para trazer apenas os produtos de pedidos
		 * pendentes de envio que não sejam orçamento.
		 */
		final String selection = "tb_pedidos_digitados.item_env IN(?, ?) AND orcamento != ? AND numero_pedido = ?";

		final String[] parametros = new String[]{
				String.valueOf(9),
				String.valueOf(5),
				String.valueOf(1),
				String.valueOf(nrPedido)
		};

		StringBuilder strTable = new StringBuilder();
		strTable.append("tb_pedido_dig_prod")
				.append(" INNER JOIN ")
				.append("tb_pedidos_digitados")
				.append(" ON ")
				.append("tb_pedidos_digitados")
				.append(".")
				.append("numero_pedido")
				.append(" = ")
				.append("tb_pedido_dig_prod")
				.append(".")
				.append("tb_pedprod_pedido")
				.append(" AND ")
				.append("tb_pedidos_digitados")
				.append(".")
				.append("orcamento")
				.append(" != 1");


		// Eight-argument query with null limit; the result order is whatever SQLite returns, since
		// no ORDER BY is given.
		Cursor cursor = database.query(strTable.toString(), projetos, selection, parametros, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			PedidoProdDigitado p = new PedidoProdDigitado();

			p.setNumeroPedido(cursor.getLong(0));
			p.setCodigoProduto(cursor.getString(1));
			p.setInBonifica(cursor.getInt(2));
			p.setQtdPedida(cursor.getInt(3));
			p.setPercentDesconto(cursor.getFloat(4));
			p.setValorUnitario(cursor.getFloat(5));
			p.setDescricaoDesconto(cursor.getString(6));
			p.setValorLiquido(cursor.getFloat(7));
			p.setValorBruto(cursor.getFloat(8));
			p.setPercentIpi(cursor.getFloat(9));
			p.setTabelaPreco(cursor.getInt(10));
			p.setValorTotalSt(cursor.getFloat(11));
			// in_recomendado is read back as true only for the value 1, matching how the insert
			// methods store it.
			p.setInProdutoRecomendado(cursor.getInt(12) == 1);

			pedidos.add(p);

			cursor.moveToNext();
		}

		cursor.close();

		return pedidos;
	}

	/**
	 * O pedido pode ser editado quando sua situação de envio não é 0 nem 8.
	 *
	 * @param nrPedido
	 */
	public boolean podeEditarPedido(long nrPedido) {
		// Only the row count is used, so no columns are needed; the query asks whether the order
		// exists with item_env different from both 0 and 8.
		String[] projetos = new String[]{};
		String[] parametros = new String[]{
				String.valueOf(nrPedido),
				String.valueOf(0),
				String.valueOf(8)};

		Cursor cursor = database.query("tb_pedidos_digitados", projetos,
				"numero_pedido = ? AND item_env != ? AND item_env != ?",
				parametros, null, null, null,
				null);

		// An order number that does not exist also returns false, same as an order in state 0 or
		// 8.
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	/**
	 * Deletes a typed order only when its item_env is neither 0 nor 8, the same rule as
	 * podeEditarPedido. Product and color rows are deleted only after the header delete removed at
	 * least one row, so orders in a blocked state keep all their items. The three deletes are not
	 * wrapped in a transaction here.
	 */
	public boolean excluirPedido(long nrPedido) {
		String[] parametros = new String[]{
				String.valueOf(nrPedido),
				String.valueOf(0),
				String.valueOf(8)
		};

		// delete returns the number of removed rows, which is what gates the item deletes below.
		int numeroPedidos = database.delete(
				"tb_pedidos_digitados",
				"numero_pedido = ? AND item_env != ? AND item_env != ?",
				parametros);

		// Returns true even if the order had no product or color rows; only the header deletion
		// decides the result.
		if (numeroPedidos >= 1) {

			String[] whereParams = new String[]{String.valueOf(nrPedido)};

			database.delete(
					"tb_pedido_dig_cor",
					"pedido_numero = ?",
					whereParams);

			database.delete(
					"tb_pedido_dig_prod",
					"tb_pedprod_pedido = ?",
					whereParams);

			return true;
		}

		return false;
	}

	/**
	 * Loads one synchronized order with client name, city, status description and carrier names,
	 * or null. The WHERE also requires tb_geral.codigo_item = 'INCONDPE', which turns the tb_geral
	 * LEFT JOIN into a filter: an order whose codigo_condicao has no such tb_geral entry returns
	 * null.
	 */
	public PedidoSinge buscarPedidoSinge(long nrPedido) {
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		final String[] whereParams = new String[]{String.valueOf(nrPedido), "INCONDPE"};
		final String[] project = {"numero_pedido", "tb_clientes_cnpj", "tb_clientes_codigo", "cdvended", "valor_saldo_pedido",
				"numero_tabela_preco", "codigo_vencimento", "codigo_prazo", "codigo_frete", "numero_pedido_cliente",
				"descricao_parcelas", "data_limite", "data_digitacao", "data_embarque", "numero_bonificacao",
				"codigo_aprovacao", "codigo_cancelamento", "motivo_sugestao", "codigo_redespacho", "codigo_regiao",
				"codigo_reprovado", "codigo_transportadora", "data_ultima_fatura", "valor_liquido", "observacao_pedido",
				"cep_entrega", "numero_endereco", "codigo_condicao", "descricao_entrega_pedido", "razao_social",
				"cidade", "tb_geral.descricao_elemento", "tb_transp_1.descricao AS 'transp_1'",
				"tb_transp_2.descricao AS 'transp_2'"};

		StringBuilder table = new StringBuilder();
		// tb_transportadoras is joined twice under the aliases tb_transp_1 and tb_transp_2, once
		// for the main carrier and once for the redispatch carrier, so both names come back in one
		// row.
		table.append("tb_pedidos_singe")
				.append(" LEFT JOIN ")
				.append("tb_clientes")
				.append(" ON ")
				.append("tb_clientes_cnpj")
				.append(" = ")
				.append("cnpj")
				.append(" LEFT JOIN ")
				.append("tb_ceps")
				.append(" ON ")
				.append("cep_entrega")
				.append(" = ")
				.append("numero")
				.append(" LEFT JOIN ")
				.append("tb_geral")
				.append(" ON ")
				.append("codigo_condicao")
				.append(" = CAST(")
				.append("codigo_elemento")
				.append(" AS INTEGER)")
				.append(" LEFT JOIN ")
				.append("tb_transportadoras")
				.append(" ")
				.append("tb_transp_1")
				.append(" ON ")
				.append("tb_transp_1.codigo")
				.append(" = ")
				.append("tb_pedidos_singe.codigo_transportadora")
				.append(" LEFT JOIN ")
				.append("tb_transportadoras")
				.append(" ")
				.append("tb_transp_2")
				.append(" ON ")
				.append("tb_transp_2.codigo")
				.append(" = ")
				.append("tb_pedidos_singe.codigo_redespacho");

		// numero_pedido is unqualified; it resolves because only tb_pedidos_singe among these
		// tables has that column name.
		final Cursor cursor = database.query(
				table.toString(),
				project,
				"numero_pedido = ? AND tb_geral.codigo_item = ?",
				whereParams,
				null, null, null);

		cursor.moveToFirst();

		PedidoSinge pedido = null;

		// Each date sits in its own try block, so one malformed date does not stop the others from
		// being parsed.
		if (cursor.getCount() > 0) {
			pedido = new PedidoSinge();

			pedido.setNumeroPedido(cursor.getLong(0));
			pedido.setClienteCnpj(cursor.getString(1));
			pedido.setCodigoCliente(cursor.getInt(2));
			pedido.setCdVended(cursor.getInt(3));
			pedido.setValorSaldo(cursor.getFloat(4));
			pedido.setTabelaPreco(cursor.getInt(5));
			pedido.setCodigoVencimento(cursor.getInt(6));
			pedido.setCodigoPrazo(cursor.getInt(7));
			pedido.setCodigoFrete(cursor.getInt(8));
			pedido.setNumeroPedidoCliente(cursor.getString(9));
			pedido.setDescricaoParcelas(cursor.getString(10));

			try {
				if (cursor.getString(11) != null && cursor.getString(11).length() > 0) {
					pedido.setDataLimite(formatoData.parse(cursor.getString(11)));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {
				if (cursor.getString(12) != null && cursor.getString(12).length() > 0) {
					pedido.setDataDigitacao(formatoData.parse(cursor.getString(12)));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {
				if (cursor.getString(13) != null && cursor.getString(13).length() > 0) {
					pedido.setDataEmbarque(formatoData.parse(cursor.getString(13)));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {
				if (cursor.getString(22) != null && cursor.getString(22).length() > 0) {
					pedido.setDataUltimaFatura(formatoData.parse(cursor.getString(22)));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			pedido.setNumeroBonificacao(cursor.getString(14));
			pedido.setCodigoAprovacao(cursor.getInt(15));
			pedido.setCodigoCancelamento(cursor.getInt(16));
			pedido.setMotivoSugestao(cursor.getInt(17));

			pedido.setCodigoRedespacho(cursor.getInt(18));

			pedido.setCodigoRegiao(cursor.getInt(19));
			pedido.setCodigoReprovado(cursor.getInt(20));
			pedido.setCodigoTransportadora(cursor.getInt(21));
			pedido.setValorLiquido(cursor.getFloat(23));
			pedido.setObservacao(cursor.getString(24));
			pedido.setCepEntrega(cursor.getString(25));
			pedido.setNumeroEndereco(cursor.getString(26));
			pedido.setCodigoCondicao(cursor.getInt(27));
			pedido.setDsEntregaPedido(cursor.getString(28));
			pedido.setRazaoCliente(cursor.getString(29));
			pedido.setCidade(cursor.getString(30));
			pedido.setDsSituacaoPedido(cursor.getString(31));
			pedido.setSdDsTransp(cursor.getString(32));
			pedido.setSdDsTranspRedesp(cursor.getString(33));
		}

		cursor.close();

		return pedido;
	}

	/**
	 * Lists the color lines of one product of a synchronized order, for one bonus type. Each line
	 * carries ordered, invoiced, canceled and balance quantities plus unit and total values, with
	 * missing color prices filled from the product row.
	 */
	public ArrayList<CPedidoSingeProduto> listarPedProdSingeCores(long nrPedido, String cdProduto, int cdTipo) {

		StringBuilder strFrom = new StringBuilder();
		// The color rows are joined to their product row on product code, bonus type and order
		// number, so each color line sees the product's unit price, total and quantity.
		strFrom.append(String.format("%s INNER JOIN %s ON %s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %s.%s",
				"tb_pedido_singe_cor",
				"tb_pedido_singe_prod",
				// Inicio join
				"tb_pedido_singe_cor",
				"codigo_produto",
				"tb_pedido_singe_prod",
				"tb_pedprod_produto",
				"tb_pedido_singe_cor",
				"indicador_brinde",
				"tb_pedido_singe_prod",
				"indicador_brinde",
				"tb_pedido_singe_cor",
				"pedido_numero",
				"tb_pedido_singe_prod",
				"tb_pedprod_pedido"));

		StringBuilder strWhere = new StringBuilder();
		strWhere.append(String.format("%s.%s = ? AND %s.%s = ? AND %s.%s = ?",
				"tb_pedido_singe_cor",
				"pedido_numero",
				"tb_pedido_singe_cor",
				"codigo_produto",
				"tb_pedido_singe_cor",
				"indicador_brinde"
		));

		String strArgs[] = {
				String.valueOf(nrPedido),
				cdProduto,
				String.valueOf(cdTipo)
		};

		String[] project = new String[]{
				"tb_pedido_singe_cor.codigo_item_produto",
				"tb_pedido_singe_cor.qtd_pedida",
				"tb_pedido_singe_cor.qtd_faturada",
				"tb_pedido_singe_cor.qtd_cancelada",
				"tb_pedido_singe_cor.qtd_saldo",
				"tb_pedido_singe_cor.vl_unitario",
				"tb_pedido_singe_cor.vl_total",
				"tb_pedido_singe_prod.valor_unitario",
				"tb_pedido_singe_prod.valor_total",
				"tb_pedido_singe_prod.qtd_pedida",
		};

		ArrayList<CPedidoSingeProduto> lstPedidoSingeProduto = new ArrayList<CPedidoSingeProduto>();
		// The first argument true asks for DISTINCT rows, removing duplicate color lines the join
		// could produce.
		Cursor cursor = database.query(true, strFrom.toString(), project, strWhere.toString(), strArgs, null, null, null, null);
		cursor.moveToFirst();
		CPedidoSingeProduto singeProduto;

		while (!cursor.isAfterLast()) {
			PedidoSingeProdutoItens itens = new PedidoSingeProdutoItens();

			itens.setCdCor(cursor.getInt(0)); // codigo_item_produto
			itens.setQtPedida(cursor.getInt(1)); // qtd_pedida
			itens.setQtFaturada(cursor.getInt(2)); // qtd_faturada
			itens.setQtCancelada(cursor.getInt(3)); // qtd_cancelada
			itens.setQtSaldo(cursor.getInt(4)); // qtd_saldo
			itens.setVlUnitario(cursor.getFloat(5)); // vl_unitario
			itens.setVlTotal(cursor.getFloat(6)); // vl_total

			// Sem preço na cor, utilizar o preço do produto em substituição
			if (itens.getVlUnitario() <= 0) {
				// Fallback when the color has no positive unit price: the product's valor_unitario
				// is used.
				itens.setVlUnitario(cursor.getFloat(7));  // valor_unitario
			}

			if (itens.getVlTotal() <= 0) {
				// When the color has no positive total, it is derived proportionally from the
				// product: total divided by product quantity times color quantity. Example:
				// product total 300 for 30 units and a color of 10 units gives 300 / 30 * 10 =
				// 100. Colors with quantity 0 keep their non-positive total.
				float vlTotalProduto = cursor.getFloat(8); // valor_total
				int qtdPedidaProduto = cursor.getInt(9); // qtd_pedida

				if (itens.getQtPedida() > 0)
					itens.setVlTotal(vlTotalProduto / (qtdPedidaProduto) * itens.getQtPedida());
			}

			singeProduto = new CPedidoSingeProduto(itens);
			lstPedidoSingeProduto.add(singeProduto);

			cursor.moveToNext();
		}

		cursor.close();

		return lstPedidoSingeProduto;
	}

	/**
	 * Upserts synchronized color rows in one transaction, clearing the shared ContentValues after
	 * each insert and committing once at the end.
	 */
	public void sincronizarPedidosSingeCor(List<PedidoCorSinge> cores) {
		final ContentValues contentValues = new ContentValues();

		database.beginTransaction();

		for (PedidoCorSinge cor : cores) {
			contentValues.put("pedido_numero", cor.getNumeroPedido());
			contentValues.put("codigo_produto", cor.getCodigoProduto());
			contentValues.put("indicador_brinde", cor.getIndicadorBrinde());
			contentValues.put("qtd_pedida", cor.getQtdPedida());
			contentValues.put("codigo_item_produto", cor.getCodigoItemProduto());
			contentValues.put("qtd_faturada", cor.getQtdFaturada());
			contentValues.put("qtd_cancelada", cor.getQtdCancelada());
			contentValues.put("qtd_saldo", cor.getQtdSaldo());
			contentValues.put("vl_unitario", cor.getVlCorUnitario());
			contentValues.put("vl_total", cor.getVlCorTotal());

			// CONFLICT_REPLACE lets a repeated color row overwrite the stored quantities and
			// values instead of failing.
			database.insertWithOnConflict("tb_pedido_singe_cor", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			contentValues.clear();
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Upserts typed color rows received in a list, always writing iten_env = 1, while colors typed
	 * on the device through inserirPedidoCorDigitado get 0.
	 */
	public void sincronizaPedidoCorDig(List<PedidoCorDigitado> cores) {
		final ContentValues contentValues = new ContentValues();

		database.beginTransaction();

		for (PedidoCorDigitado cor : cores) {
			contentValues.put("pedido_numero", cor.getNumeroPedido());
			contentValues.put("codigo_produto", cor.getCodigoProduto());
			contentValues.put("indicador_brinde", cor.getIndicadorBrinde());
			contentValues.put("qtd_pedida", cor.getQtdPedida());
			contentValues.put("codigo_cor_produto", cor.getCodigoCorProduto());
			contentValues.put("preco_cor_unit", cor.getValorUnitario());
			// Fixed value for every synced row; the incoming object's own sent state is not
			// copied.
			contentValues.put("iten_env", 1);

			database.insertWithOnConflict("tb_pedido_dig_cor", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			contentValues.clear();
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Upserts typed product rows received in a list, always writing item_env = 1, while products
	 * typed on the device get 0.
	 */
	public void sincronizaPedidoProdDig(List<PedidoProdDigitado> pedidos) {
		final ContentValues contentValues = new ContentValues();

		database.beginTransaction();

		for (PedidoProdDigitado p : pedidos) {
			contentValues.put("tb_pedprod_produto", p.getCodigoProduto());
			contentValues.put("percent_desconto", p.getPercentDesconto());
			contentValues.put("tb_pedprod_pedido", p.getNumeroPedido());
			contentValues.put("indicador_brinde", p.getInBonifica());
			contentValues.put("valor_unitario", p.getValorUnitario());
			contentValues.put("qtd_pedida", p.getQtdPedida());
			contentValues.put("descricao_desconto", p.getDescricaoDesconto());
			contentValues.put("percent_ipi", p.getPercentIpi());
			contentValues.put("tabela_preco", p.getTabelaPreco());
			contentValues.put("valor_total_st", p.getValorTotalSt());
			contentValues.put("valor_bruto", p.getValorBruto());
			contentValues.put("valor_liquido", p.getValorLiquido());
			contentValues.put("in_recomendado", p.isInProdutoRecomendado() ? 1 : 0);
			contentValues.put("item_env", 1);

			database.insertWithOnConflict("tb_pedido_dig_prod", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			contentValues.clear();
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Returns the item_env of a typed order, or 0 when the order is not found, so a caller cannot
	 * tell a missing order from one stored with state 0.
	 */
	public int verificarSituacaoPedido(long nrPedido) {
		final String[] parametros = new String[]{String.valueOf(nrPedido)};
		final String[] project = new String[]{"item_env"};
		final Cursor cursor = database.query("tb_pedidos_digitados", project, "numero_pedido = ?", parametros, null, null, null, "1");

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			int item = cursor.getInt(0);
			cursor.close();
			return item;
		}

		cursor.close();
		// Reached only when no row matched; the cursor is still closed first.
		return 0;
	}

	/**
	 * Builds the product and color lines for a typed order's PDF. Per-unit values are computed
	 * from the stored product totals, and each color line multiplies those unit values by its own
	 * quantity. Products come from a LEFT JOIN, so an item whose code is missing from tb_produtos
	 * still appears, with null description and fiscal class.
	 */
	public List<ProdutoPedidoPDF> buscarPedidoProdutos(long nrPedido) {
		List<ProdutoPedidoPDF> listProduto = new ArrayList<ProdutoPedidoPDF>();

		final String[] queryProdutos = new String[]{
				"tb_pedido_dig_prod.tb_pedprod_produto",
				"tb_produtos.DSPRODUT",
				"tb_produtos.CDCLAFIS",
				"tb_produtos.PCIPIPRO",
				"qtd_pedida",
				"valor_liquido",
				"valor_bruto",
				"valor_total_st",
				"tb_pedido_dig_prod.indicador_brinde",
				"percent_desconto"
		};

		String tabelas = String.format("%s LEFT JOIN %s ON %s.%s = %s.%s", "tb_pedido_dig_prod", "tb_produtos",
				"tb_produtos", "CDPRODUT", "tb_pedido_dig_prod", "tb_pedprod_produto");

		String selection = String.format("%s = ?", "tb_pedprod_pedido");

		String nrPedidoString = String.valueOf(nrPedido);
		String[] selectionArgs = new String[]{nrPedidoString};

		final String[] queryCores = new String[]{
				"tb_pedido_dig_cor.qtd_pedida",
				"tb_pedido_dig_cor.codigo_cor_produto",
				"tb_produto_cor.cod_barras"
		};

		// Colors are joined to tb_produto_cor on color code and product code to read the barcode;
		// colors without a matching tb_produto_cor row are left out because this join is INNER.
		String tabelasCores = String.format("%s INNER JOIN %s ON (%s.%s = %s.%s AND %s.%s = %s.%s)", "tb_pedido_dig_cor",
				"tb_produto_cor", "tb_pedido_dig_cor", "codigo_cor_produto", "tb_produto_cor", "codigo",
				"tb_pedido_dig_cor", "codigo_produto", "tb_produto_cor", "tb_produtos_codigo");

		// The color filter includes the bonus type so the same product typed as normal and as
		// bonus gets separate color lists.
		String selectionCores = String.format("%s = ? AND %s = ? AND %s = ? AND %s > '0'", "pedido_numero", "codigo_produto",
				"indicador_brinde", "tb_pedido_dig_cor.qtd_pedida");


		// The reads run inside a transaction so the product query and the per-product color
		// queries see one consistent state of the database.
		database.beginTransaction();

		Cursor cursorQueryProduto = database.query(tabelas, queryProdutos, selection, selectionArgs, null, null, null);

		cursorQueryProduto.moveToFirst();
		while (!cursorQueryProduto.isAfterLast()) {
			ProdutoPedidoPDF prodPDF = new ProdutoPedidoPDF();
			List<ProdutoCorPDF> listCor = new ArrayList<ProdutoCorPDF>();

			prodPDF.setCodigo(cursorQueryProduto.getString(0));
			prodPDF.setDescricao(cursorQueryProduto.getString(1));
			prodPDF.setClassFiscal(cursorQueryProduto.getString(2));
			prodPDF.setPcIPI(cursorQueryProduto.getFloat(3));
			prodPDF.setPcDesconto(cursorQueryProduto.getFloat(9));


			int qtdProduto = cursorQueryProduto.getInt(4);

			// Unit values are set only for a positive quantity; a product with quantity 0 keeps
			// the defaults of ProdutoPedidoPDF. Example: valor_liquido 120 for 12 units gives a
			// unit value of 10.
			if (qtdProduto > 0) {

				prodPDF.setValorUnitLiquido(cursorQueryProduto.getFloat(5) / qtdProduto);
				prodPDF.setValorUnitBruto(cursorQueryProduto.getFloat(6) / qtdProduto);
				prodPDF.setValorUnitST(cursorQueryProduto.getFloat(7) / qtdProduto);
				prodPDF.setValorTotalLiquido(cursorQueryProduto.getFloat(5));
				prodPDF.setValorTotalBruto(cursorQueryProduto.getFloat(6));
				prodPDF.setValorTotalST(cursorQueryProduto.getFloat(7));
			}

			int cdTipo = cursorQueryProduto.getInt(8);

			// The product code and bonus type from this product row choose which color rows belong
			// to it.
			String[] selectionArgsCores = new String[]{nrPedidoString, prodPDF.getCodigo(), String.valueOf(cdTipo)};

			Cursor cursorQueryCores = database.query(tabelasCores, queryCores, selectionCores, selectionArgsCores, null, null, null);
			cursorQueryCores.moveToFirst();
			while (!cursorQueryCores.isAfterLast()) {
				ProdutoCorPDF corPDF = new ProdutoCorPDF();
				int sqtdPedido = cursorQueryCores.getInt(0);

				// Color totals are unit values times the color quantity: with the unit value 10
				// above, a color of 5 units gets a total of 50.
				if (sqtdPedido > 0) {
					corPDF.setQuantidade(sqtdPedido);
					corPDF.setValorUnitarioLiquido(prodPDF.getValorUnitLiquido());
					corPDF.setValorTotalLiquido(prodPDF.getValorUnitLiquido() * sqtdPedido);
					corPDF.setValorTotalBruto(prodPDF.getValorUnitBruto() * sqtdPedido);
					corPDF.setValorTotalBrutoST(prodPDF.getValorUnitST() * sqtdPedido);
					corPDF.setCodigo(cursorQueryCores.getInt(1));
					corPDF.setCodigoDeBarras(cursorQueryCores.getString(2));


					listCor.add(corPDF);
				}

				cursorQueryCores.moveToNext();
			}

			cursorQueryCores.close();
			prodPDF.setCores(listCor);

			listProduto.add(prodPDF);
			cursorQueryProduto.moveToNext();
		}

		cursorQueryProduto.close();

		database.setTransactionSuccessful();
		database.endTransaction();

		return listProduto;
	}

	/**
	 * Returns the client's e-mail addresses for a typed order: two entries when both columns are
	 * filled, one when only one is, and null when the order or both addresses are missing.
	 */
	public String[] getEmailsCliente(long nrPedido) {
		StringBuilder strTables = new StringBuilder()
				.append(String.format("%s INNER JOIN %s ON %s.%s = %s.%s",
						"tb_pedidos_digitados",
						"tb_clientes",
						// Inicio join
						"tb_pedidos_digitados",
						"tb_clientes_cnpj",
						"tb_clientes",
						"cnpj"));

		final String[] projetos = new String[]{"tb_clientes.contato_email", "tb_clientes.contato_email_b"};
		final String[] parametros = new String[]{String.valueOf(nrPedido)};

		final Cursor cursor = database.query(strTables.toString(), projetos, "numero_pedido = ?", parametros, null, null, null, "1");

		String[] emails = null;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			String email01 = cursor.getString(0);
			String email02 = cursor.getString(1);

			// The first column comes first in the array when both are present, so callers using
			// index 0 get the main contact address.
			if (email01 != null) {
				emails = email02 != null ? new String[]{email01, email02} : new String[]{email01};
			} else if (email02 != null) {
				emails = new String[]{email02};
			}
		}

		cursor.close();

		return emails;
	}

	/**
	 * Removes the synchronized product rows of one order, for example before re-syncing them so
	 * lines no longer present are not kept.
	 */
	public void limparPedidoSingeProd(long nrPedido) {
		String[] whereParams = new String[]{String.valueOf(nrPedido)};
		database.delete(
				"tb_pedido_singe_prod",
				"tb_pedprod_pedido = ?",
				whereParams);
	}

	/**
	 * Removes the synchronized color rows of one order, keyed by pedido_numero.
	 */
	public void limparPedidoSingeCor(long nrPedido) {
		String[] whereParams = new String[]{String.valueOf(nrPedido)};
		database.delete(
				"tb_pedido_singe_cor",
				"pedido_numero = ?",
				whereParams);
	}

	/**
	 * Builds the PDF container for a synchronized order, or returns null when the order or its
	 * client row is missing (INNER JOIN). Header data comes from the order and client, the payment
	 * term from the vencimento code or from the installment text, and the quantity totals are
	 * summed from the product lines built by buscarProdutosSinPDF.
	 */
	public PDFPedidoSin montarPDFPedidoSin(long nrPedido, Cliente cliente, boolean isSaldo) throws ParseException {
		final CommonDao commonDao = new CommonDao(daoController);
		final SimpleDateFormat formatoPadrao = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		final SimpleDateFormat formatoBrasileiro = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));

		new StringBuilder();
		final String[] projects = new String[]{
				"razao_social",
				"data_embarque",
				"data_digitacao",
				"codigo_vencimento",
				"codigo_prazo",
				"contato_pessoa",
				"entrega_rua",
				"observacao_pedido",
				"descricao_parcelas",
				"valor_liquido",
				"valor_saldo_pedido"
		};

		final String[] whereArgs = new String[]{String.valueOf(nrPedido)};
		StringBuilder strJoin = new StringBuilder();

		strJoin.append(String.format("%s INNER JOIN %s ON %s = %s ",
				"tb_pedidos_singe",
				"tb_clientes",
				//INICIO - JOIN
				"tb_clientes_cnpj",
				"cnpj"));

		String strWhere = String.format("%s = ?", "numero_pedido");
		Cursor cursorPedido = database.query(strJoin.toString(), projects, strWhere, whereArgs, null, null, null, "1");
		cursorPedido.moveToFirst();
		// With no matching row the cursor is closed before the early return.
		if (cursorPedido.isAfterLast()) {
			cursorPedido.close();
			return null;
		}

		PDFPedidoSin pedidoSin = new PDFPedidoSin();

		// The title differs for balance reports, which also restrict buscarProdutosSinPDF to lines
		// with a positive balance.
		if (isSaldo) {
			pedidoSin.setDsTitulo("Saldo do pedido " + nrPedido);
		} else {
			pedidoSin.setDsTitulo("Pedido " + nrPedido);
		}

		int cdCondicaoVencimento = cursorPedido.getInt(3);

		// A positive codigo_vencimento is resolved through CommonDao; if no Vencimento is found,
		// code, average term and payment text all stay unset.
		if (cdCondicaoVencimento > 0) {
			Vencimento v = commonDao.buscarVencimentoPorCodigo(cdCondicaoVencimento);

			if (v != null) {
				pedidoSin.setCdVencimento(cdCondicaoVencimento);
				pedidoSin.setQtPrazoMedio(v.getPrazoMedio());
				pedidoSin.setDsVencimento(v.getDescricaoParcelas());
			}


		} else {
			// Without a vencimento code, the installment text is split on "/" and the average of
			// the day counts becomes the average term, using integer division. Example: "30/60/90"
			// sums to 180, divided by 3 gives 60. Every part must parse as an integer, or
			// Integer.parseInt throws.
			String dsVencParcelas = cursorPedido.getString(8);
			if (dsVencParcelas != null) {
				pedidoSin.setDsVencimento(dsVencParcelas);

				// split always returns at least one element, so the length check below only guards
				// the division.
				String[] vetParcelas = dsVencParcelas.split("/");
				int qtSomaDiasParcelas = 0;
				for (String s : vetParcelas) {
					int cdDiaParcela = Integer.parseInt(s);
					qtSomaDiasParcelas += cdDiaParcela;
				}

				if (vetParcelas.length > 0) {
					pedidoSin.setQtPrazoMedio(qtSomaDiasParcelas / vetParcelas.length);
				}
			}
		}

		String dsDtPedido = cursorPedido.getString(2);
		// Dates shorter than seven characters are skipped; longer ones are reparsed from yyyyMMdd
		// and reformatted as dd/MM/yyyy, and a malformed value throws ParseException to the
		// caller.
		if (dsDtPedido != null && dsDtPedido.length() >= 7) {
			String strDatDta = formatoBrasileiro.format(formatoPadrao.parse(dsDtPedido));
			pedidoSin.setDsDtPedido(strDatDta);
		}

		String strNrEnbarque = cursorPedido.getString(1);
		if (strNrEnbarque != null && strNrEnbarque.length() >= 7) {
			String dsEmbarque = formatoBrasileiro.format(formatoPadrao.parse(strNrEnbarque));
			pedidoSin.setDsEmbarque(dsEmbarque);
		}

		// Column 7 is observacao_pedido, used here as the invoice note text of the PDF.
		String strDsObsFatura = cursorPedido.getString(7);
		pedidoSin.setDsObsFatura(strDsObsFatura);

		int qtTotalPed = 0;
		int qtTotalFaturado = 0;
		int qtTotalCancelado = 0;
		int qtTotalSaldo = 0;

		pedidoSin.setNmCliente(cursorPedido.getString(0));
		pedidoSin.setNmContato(cursorPedido.getString(5));
		pedidoSin.setDsEndereco(cursorPedido.getString(6));

		cursorPedido.close();

		// The order cursor is closed before this call, so only one cursor is open while the
		// product lines are read.
		ArrayList<PDFPedidoSinProduto> pedidosProd = buscarProdutosSinPDF(nrPedido, isSaldo);
		pedidoSin.setProdutos(pedidosProd);

		for (PDFPedidoSinProduto pedProd : pedidoSin.getProdutos()) {
			qtTotalPed += pedProd.getQtPed();
			qtTotalFaturado += pedProd.getQtFat();
			qtTotalCancelado += pedProd.getQtCanc();
			qtTotalSaldo += pedProd.getQtSaldo();

		}

		pedidoSin.setQtTotalPed(qtTotalPed);
		pedidoSin.setQtTotalCanc(qtTotalCancelado);
		pedidoSin.setQtTotalFat(qtTotalFaturado);
		pedidoSin.setQtTotalSaldo(qtTotalSaldo);

		return pedidoSin;
	}

	/**
	 * Returns one PDF line per product color of a synchronized order, ordered by product
	 * description and then color code. The INNER JOINs drop lines whose product is not in
	 * tb_produtos or whose bonus type has no CDBONIFI entry in tb_geral; barcodes come from a LEFT
	 * JOIN and become an empty string when absent.
	 */
	public ArrayList<PDFPedidoSinProduto> buscarProdutosSinPDF(long nrPedido, boolean isSaldo) {
		ArrayList<PDFPedidoSinProduto> lstPedidoProdutos = new ArrayList<PDFPedidoSinProduto>();
		StringBuilder strJoin = new StringBuilder();
		final String[] project = new String[]{
				"tb_produtos.CDPRODUT",
				"tb_produtos.DSPRODUT",
				"tb_produtos.CDCLAFIS",
				"tb_pedido_singe_prod.indicador_brinde",
				"tb_pedido_singe_cor.qtd_pedida",
				"tb_pedido_singe_cor.qtd_cancelada",
				"tb_pedido_singe_cor.qtd_faturada",
				"tb_pedido_singe_cor.qtd_pedida",
				"tb_pedido_singe_cor.qtd_saldo",
				"codigo_item_produto",
				"valor_unitario",
				"descricao_elemento",
				"tb_produto_cor.cod_barras"
		};

		strJoin.append(String.format("%s INNER JOIN %s ON %s.%s = %s.%s ",
				"tb_pedido_singe_prod",
				"tb_produtos",
				//INICIO JOIN
				"tb_produtos",
				"CDPRODUT",
				"tb_pedido_singe_prod",
				"tb_pedprod_produto")
		);

		strJoin.append(String.format("INNER JOIN %s ON (%s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %s.%s) ",
				"tb_pedido_singe_cor",
				//INICIO JOIN
				"tb_pedido_singe_cor",
				"codigo_produto",
				"tb_pedido_singe_prod",
				"tb_pedprod_produto",
				"tb_pedido_singe_cor",
				"indicador_brinde",
				"tb_pedido_singe_prod",
				"indicador_brinde",
				"tb_pedido_singe_cor",
				"pedido_numero",
				"tb_pedido_singe_prod",
				"tb_pedprod_pedido")
		);

		// The bonus description is found by matching indicador_brinde to codigo_elemento cast to
		// integer within the CDBONIFI group of tb_geral.
		strJoin.append(String.format("INNER JOIN %s ON %s.%s = CAST(%s.%s AS INTEGER) AND %s.%s = '%s' ",
				"tb_geral",
				"tb_pedido_singe_prod",
				"indicador_brinde",
				"tb_geral",
				"codigo_elemento",
				"tb_geral",
				"codigo_item",
				"CDBONIFI")
		);

		// Barcode lookup matches both the color code and the product code, since the same color
		// code can exist for different products.
		strJoin.append(String.format("LEFT JOIN %s ON %s.%s = %s.%s AND %s.%s = %s.%s ",
				"tb_produto_cor",
				"tb_pedido_singe_cor",
				"codigo_item_produto",
				"tb_produto_cor",
				"codigo",
				"tb_produto_cor",
				"tb_produtos_codigo",
				"tb_pedido_singe_cor",
				"codigo_produto")
		);

		StringBuilder strWhereBuilder = new StringBuilder();
		strWhereBuilder.append(String.format("%s.%s = ? ",
				"tb_pedido_singe_prod",
				"tb_pedprod_pedido"
		));

		//Caso seja saldo trazer somente itens que possui saldo
		if (isSaldo) {
			// For balance reports only colors with a positive qtd_saldo are kept.
			strWhereBuilder.append(String.format("AND %s.%s > 0 ",
					"tb_pedido_singe_cor",
					"qtd_saldo"
			));
		}

		String strWhere = strWhereBuilder.toString();
		String strOrderBy = String.format("%s.%s ASC, %s.%s ASC",
				"tb_produtos",
				"DSPRODUT",
				"tb_pedido_singe_cor",
				"codigo_item_produto");

		String[] args = new String[]{String.valueOf(nrPedido)};

		// DISTINCT removes identical rows the joins could repeat, for example from duplicate
		// tb_geral entries.
		Cursor cursorProduto = database.query(true, strJoin.toString(), project, strWhere, args, null, null, strOrderBy, null);
		cursorProduto.moveToFirst();
		while (!cursorProduto.isAfterLast()) {
			String cdBarras = cursorProduto.getString(12);
			PDFPedidoSinProduto pdfProduto = new PDFPedidoSinProduto();
			pdfProduto.setCdProduto(cursorProduto.getString(0));
			pdfProduto.setDsProduto(cursorProduto.getString(1));
			pdfProduto.setNrClassFis(cursorProduto.getInt(2));
			pdfProduto.setCdCor(cursorProduto.getInt(9));
			pdfProduto.setQtCanc(cursorProduto.getInt(5));
			pdfProduto.setQtFat(cursorProduto.getInt(6));
			pdfProduto.setQtPed(cursorProduto.getInt(7));
			pdfProduto.setQtSaldo(cursorProduto.getInt(8));
			pdfProduto.setDsTipo(cursorProduto.getString(11));
			// A null barcode is replaced by an empty string so the PDF code never receives null
			// for this field.
			pdfProduto.setCdBarras(cdBarras == null ? "" : cdBarras);

			lstPedidoProdutos.add(pdfProduto);

			cursorProduto.moveToNext();
		}

		cursorProduto.close();

		return lstPedidoProdutos;
	}

	/* PRODUTO */

	public CPedidoProduto buscarProdutoParaDigitacao(String cdProduto, long nrPedido, int cdTipo, int nrTabelaPreco, int nrCdPrazo, String nrCep, int inSimplesNacional, int cdClienteFinal, int cdClienteZonaFranca, boolean isInCobrarPisCofins) {
		//Montando tabela de Join
		StringBuilder strTable = new StringBuilder();
		// Builds the join for one product's typing data: the INNER JOIN to tb_precos keeps only
		// the product-level price (color '0') for the given price table and term, so a product
		// without such a price yields no row. The LEFT JOIN to tb_geral adds the CDBONIFI
		// description for bonus type cdTipo, and may be null. The numbers are formatted into the
		// SQL as quoted literals.
		strTable.append(String.format(LOCALE,
				"%s  " +
						"INNER JOIN %s ON %s.%s = %s.%s AND %s.%s = '0' AND %s.%s = '%d' AND %s.%s = '%d'" +
						"  LEFT JOIN %s ON %s.%s = '%s' AND CAST(%s.%s AS INTEGER) = '%d' ",

				"tb_produtos",
				"tb_precos",
				// Inicio join
				"tb_produtos",
				"CDPRODUT",
				"tb_precos",
				"tb_produtos_codigo",
				// AND
				"tb_precos",
				"tb_cor_codigo",
				// AND
				"tb_precos",
				"tb_tabelas_preco_codigo",
				nrTabelaPreco,
				// AND
				"tb_precos",
				"codigo_prazo",
				nrCdPrazo,
				// Fim Join
				"tb_geral",
				// LEFT JOIN GERAL
				"tb_geral",
				"codigo_item",
				"CDBONIFI",
				// AND CAST
				"tb_geral",
				"codigo_elemento",
				cdTipo));

		// Products whose INSITREG is 'D' are excluded, so the method returns null for them just as
		// for an unknown code.
		StringBuilder strWhere = new StringBuilder();
		strWhere
				.append(String.format("%s.%s = ?", "tb_produtos", "CDPRODUT"))
				.append(String.format(" AND %s.%s != 'D'", "tb_produtos", "INSITREG"));

		String strArgs[] = {cdProduto};
		String[] colunas = new String[]{
				"tb_produtos.CDPRODUT",
				"tb_produtos.NRMULVEN",
				"tb_produtos.CDUNIMED",
				"tb_produtos.DSPRODUT",
				"tb_produtos.PCIPIPRO",
				"tb_produtos.QTMCEMBA",
				"tb_produtos.INIMPICM",
				"tb_produtos.CDCLAFIS",
				"tb_produtos.INSITREG",
				"tb_produtos.INBLOCOK",
				"tb_produtos.QTEMIETI",
				"tb_precos.preco_unitario",
				"tb_geral.descricao_elemento"};

		/* CONSULTA PRODUTOS */
		Cursor cursor = database.query(
				true, strTable.toString(),
				colunas,
				strWhere.toString(),
				strArgs, null, null, null, "1");

		cursor.moveToFirst();

		CPedidoProduto pedProd = null;

		// The query has limit "1", so this loop runs at most once and pedProd is either null or
		// the single product.
		while (!cursor.isAfterLast()) {

			pedProd = new CPedidoProduto();
			pedProd.setCdEmpresa(daoController.getCdEmpresa());
			pedProd.setNrPedido(nrPedido);
			pedProd.setTabelaPreco(nrTabelaPreco);
			pedProd.setCdTipo(cdTipo);
			pedProd.setCdProduto(cursor.getString(0)); // CDPRODUT
			pedProd.setQtMV(cursor.getInt(1)); // NRMULVEN
			pedProd.setDsUM(cursor.getString(2)); // CDUNIMED
			pedProd.setDsProduto(cursor.getString(3)); // DSPRODUT
			pedProd.setPcIPI(cursor.getFloat(4)); // PCIPIPRO
			pedProd.setNrM3(cursor.getFloat(5), cursor.getInt(10)); // QTMCEMBA, QTEMIETI
			pedProd.setInICMS(cursor.getInt(6)); // INIMPICM
			pedProd.setCdClassFiscal(cursor.getInt(7)); // CDCLAFIS
			pedProd.setDsSituacao(cursor.getString(8)); // INSITREG
			pedProd.setInBlocoK(cursor.getInt(9) == 1); // INBLOCOK
			pedProd.setVlUniTabela(cursor.getFloat(11)); // preco_unitario
			pedProd.setDsTipo(cursor.getString(12));
			pedProd.setInCobrarPisCofins(isInCobrarPisCofins);
			pedProd.setInProdICMS(cursor.getInt(6));
			pedProd.setCdCliZonaFranca(cdClienteZonaFranca);

			// Values are computed here with the row data, before the zone, IPI and tax
			// substitution parameters below are set on the object.
			pedProd.calcularValores();

			cursor.moveToNext();
		}

		cursor.close();

		// The parameter lookups, tax substitution and color list run only when a product was
		// found; otherwise the method returns null without touching CommonDao.
		if (pedProd != null) {
			CommonDao commonDao = new CommonDao(daoController);
			ItemGeral inIcmsIZfParametro = commonDao.listarItemParametro(
					"TBPAREMP",
					"INICMIZF");
			ItemGeral pcIcmsParametro = commonDao.listarItemParametro(
					"TBPAREMP",
					"PCICMSZF");
			ItemGeral pcPisCofParametro = commonDao.listarItemParametro(
					"TBPAREMP",
					"PCPISCZF"
			);
			ItemGeral inCalculaIpi = commonDao.listarItemParametro(
					"TBPAREMP",
					"INCALIPI"
			);

			// The four company parameters read from TBPAREMP are copied onto the product;
			// listarProdutoCoresInterno then copies them from the product to each color.
			pedProd.setInZonaICMS(inIcmsIZfParametro.getValorElemento());
			pedProd.setPcICMSZonaFranca(pcIcmsParametro.getValorElemento());
			pedProd.setPcPISZonaFranca(pcPisCofParametro.getValorElemento());
			pedProd.setInCalculoIPI(inCalculaIpi.getValorElemento());
			pedProd.setInCliFinal(cdClienteFinal);
			pedProd.setInCobrarPisCofins(isInCobrarPisCofins);
			pedProd.setCdCliZonaFranca(cdClienteZonaFranca);

			//Substituição Tributária (BUSCAR POR ESTADO DE DESTINO)
			pedProd.setSubstTributaria(commonDao.buscarSubstituicaoTributaria(commonDao.buscarCidadeUf(nrCep), inSimplesNacional, pedProd.getCdClassFiscal(), pedProd.getInICMS()));
			//Fim da Substituição Tributária

			pedProd.setCores(listarProdutoCoresInterno(pedProd, nrCdPrazo));
		}

		return pedProd;
	}

	/**
	 * Lists the active colors of a product with their prices for the product's price table and the
	 * given term. The join matches tb_precos only by product, table and term, not by color, so
	 * each color is paired with every price row of the product for that table and term; the price
	 * row's own color code is kept in cdCorPreco. DISTINCT and ORDER BY codigo group the results
	 * per color.
	 */
	public List<CPedidoProdutoCor> listarProdutoCoresInterno(CPedidoProduto produto, int codigoPrazo) {
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", LOCALE);
		List<CPedidoProdutoCor> listaCores = new ArrayList<CPedidoProdutoCor>();

		StringBuilder strTable = new StringBuilder();

		// Inactive colors (situacao 'D') are excluded both in the join and in the WHERE; either
		// clause alone would drop them, since the join is INNER.
		strTable.append(String.format(LOCALE,
				"%s  INNER JOIN %s ON %s.%s = %s.%s AND %s.%s = '%d' AND %s.%s = '%d' AND %s.%s != 'D'",
				"tb_produto_cor",
				"tb_precos",
				// Inicio join
				"tb_precos",
				"tb_produtos_codigo",
				"tb_produto_cor",
				"tb_produtos_codigo",
				// AND
				"tb_precos",
				"tb_tabelas_preco_codigo",
				produto.getTabelaPreco(),
				// AND
				"tb_precos",
				"codigo_prazo",
				codigoPrazo,
				// AND
				"tb_produto_cor",
				"situacao"));


		StringBuilder strWhere = new StringBuilder();
		strWhere
				.append(String.format(LOCALE, "%s.%s = ?",
						"tb_produto_cor",
						"tb_produtos_codigo"))
				.append(String.format(LOCALE, " AND %s.%s != 'D'",
						"tb_produto_cor",
						"situacao"));


		String orderBy = String.format("%s.%s", "tb_produto_cor", "codigo");
		String strArgs[] = {produto.getCdProduto()};
		String colunas[] = {"tb_produto_cor.codigo",
				"tb_produto_cor.descricao",
				"tb_produto_cor.cod_barras",
				"tb_produto_cor.situacao",
				"tb_produto_cor.data_cadastro",
				"tb_produto_cor.data_liberacao",
				"tb_produto_cor.dilancam",
				"tb_precos.preco_unitario",
				"tb_precos.tb_cor_codigo"
		};

		// Each color inherits tax and discount settings from the product before calcularValores
		// runs, so the product must be fully configured before this method is called.
		Cursor cursor = database.query(true, strTable.toString(), colunas, strWhere.toString(), strArgs, null, null, orderBy, null);
		cursor.moveToFirst();

		CPedidoProdutoCor pedCor = null;
		while (!cursor.isAfterLast()) {
			pedCor = new CPedidoProdutoCor();
			// Herdados do Pai
			pedCor.setCdEmpresa(daoController.getCdEmpresa());
			pedCor.setCdProduto(produto.getCdProduto());
			pedCor.setPcDesconto(produto.getPcDesconto());
			pedCor.setSubstTributaria(produto.getSubstTributaria());
			pedCor.setQtMV(produto.getQtMV());
			pedCor.setInCalculoIPI(produto.getInCalculoIPI());
			pedCor.setInCliFinal(produto.getInCliFinal());
			pedCor.setInCobrarPisCofins(produto.isInCobrarPisCofins());
			pedCor.setInProdICMS(produto.getInProdICMS());
			pedCor.setInZonaICMS(produto.getInZonaICMS());
			pedCor.setPcICMSZonaFranca(produto.getPcICMSZonaFranca());
			pedCor.setPcPISZonaFranca(produto.getPcPISZonaFranca());
			pedCor.setCdCliZonaFranca(produto.getCdCliZonaFranca());
			//Fim Herdados
			pedCor.setCdCor(cursor.getInt(0)); // Codigo da Cor
			pedCor.setDsCor(cursor.getString(1)); // Descrição da Cor
			pedCor.setDsCodigoBarras(cursor.getString(2));
			pedCor.setCdSituacao(cursor.getString(3));
			pedCor.setDtCadastro(parseDate(cursor.getString(4), formatoData));
			pedCor.setDtLiberacao(parseDate(cursor.getString(5), formatoData));
			pedCor.setDtLancamento(parseDate(cursor.getString(6), formatoData));
			pedCor.setVlUniTabela(cursor.getFloat(7));
			pedCor.setCdCorPreco(cursor.getInt(8));
			pedCor.calcularValores();
			listaCores.add(pedCor);
			cursor.moveToNext();
		}

		cursor.close();
		return listaCores;

	}

	/**
	 * Returns null for null or empty text and also for text that does not parse, so a bad date in
	 * the color table never interrupts the list.
	 */
	private Date parseDate(String data, SimpleDateFormat formatoData) {

		try {
			if (data != null && data.length() > 0) {
				Date date = formatoData.parse(data);
				return date;
			} else {
				return null;
			}
		} catch (ParseException e) {
		}

		return null;
	}

	/**
	 * Tells whether any slot after indice holds a non-empty code; buscarListaPedidos uses it to
	 * decide whether to append " OR ". For {"10", "", "20"} at index 0 it returns true because of
	 * "20", and at index 2 it returns false.
	 */
	private boolean temCodigoApos(String[] codigos, int indice) {
		for (int j = indice + 1; j < codigos.length; j++) {
			if (codigos[j] != null && !codigos[j].isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the products of a saved typed order for editing: one CPedidoProduto per stored
	 * line, completed with product master data, the bonus description, company tax parameters and
	 * tax substitution for the client's state, and then its colors with typed quantities. The
	 * company parameters are read once and applied to every product.
	 */
	public List<CPedidoProduto> buscarPedidoProdutos(PedidoDigitado pedido, Cliente cliente) {
		long nrPedido = pedido.getNumeroPedido();
		int tabelaPreco = pedido.getTabelaPreco();
		pedido.getCodigoPrazo();
		String nrCep = cliente.getEndereco().getCep();
		int inSimplesNacional = cliente.getInSimplesNacional();
		int clienteFisico = cliente.getConsumidorFinal();
		int clienteZonaFranca = cliente.getZonaFranca();

		List<CPedidoProduto> lstPedidoProdutos = new ArrayList<CPedidoProduto>();

		StringBuilder strTable = new StringBuilder();
		// Both joins are LEFT, so a stored line whose product code is no longer in tb_produtos is
		// still returned, with null master data; the bonus description is matched through the
		// line's indicador_brinde.
		strTable
				.append(String.format("%s  " +
								"LEFT JOIN %s ON %s.%s = %s.%s " +
								" LEFT JOIN %s ON %s.%s = '%s' AND CAST(%s.%s AS INTEGER) = %s.%s ",

						"tb_pedido_dig_prod",
						"tb_produtos",
						"tb_pedido_dig_prod",
						"tb_pedprod_produto",
						"tb_produtos",
						"CDPRODUT",
						"tb_geral",
						"tb_geral",
						"codigo_item",
						"CDBONIFI",
						"tb_geral",
						"codigo_elemento",
						"tb_pedido_dig_prod",
						"indicador_brinde"
				));

		StringBuilder strWHere = new StringBuilder();
		strWHere.append(String.format("%s.%s = ?", "tb_pedido_dig_prod", "tb_pedprod_pedido"));

		// Product codes are sorted as integers, so "9" comes before "10" instead of after it as
		// text ordering would give.
		String orderBy = String.format("CAST(%s.%s AS INTEGER) ASC", "tb_pedido_dig_prod", "tb_pedprod_produto");

		final String strArgs[] = {String.valueOf(nrPedido)};
		final String colunas[] = {
				"tb_pedido_dig_prod.tb_pedprod_produto",
				"tb_pedido_dig_prod.percent_desconto",
				"tb_pedido_dig_prod.qtd_pedida",    // 2
				"tb_pedido_dig_prod.valor_unitario",
				"tb_pedido_dig_prod.indicador_brinde",
				"tb_pedido_dig_prod.in_recomendado",
				"tb_produtos.DSPRODUT",
				"tb_produtos.CDUNIMED",
				"tb_produtos.NRMULVEN",
				"tb_produtos.CDCLAFIS",
				"tb_produtos.PCIPIPRO",
				"tb_produtos.QTMCEMBA",
				"tb_produtos.INSITREG",
				"tb_produtos.INBLOCOK",
				"tb_produtos.QTEMIETI",
				"tb_geral.descricao_elemento",
				"tb_produtos.INIMPICM"
		};

		// DISTINCT collapses rows that would be identical, for example from duplicate tb_geral
		// entries for the same bonus code.
		Cursor cursor = database.query(true, strTable.toString(), colunas, strWHere.toString(), strArgs, null, null, orderBy, null);
		cursor.moveToFirst();

		CPedidoProduto pedProd = null;

		while (!cursor.isAfterLast()) {

			pedProd = new CPedidoProduto();
			pedProd.setCdEmpresa(daoController.getCdEmpresa());
			pedProd.setNrPedido(nrPedido);
			pedProd.setTabelaPreco(tabelaPreco);
			pedProd.setInModoMultiplo(pedido.isInDigitadoMultiplo());
			pedProd.setCdProduto(cursor.getString(0)); // tb_pedprod_produto
			pedProd.setPcDesconto(cursor.getFloat(1)); // percent_desconto
			pedProd.setQtPedida(cursor.getInt(2)); // qtd_pedida
			pedProd.setVlUniTabela(cursor.getFloat(3)); // valor_unitario
			pedProd.setCdTipo(cursor.getInt(4)); // indicador_brinde
			pedProd.setInRecomendado(cursor.getInt(5) != 0);

			pedProd.setDsProduto(cursor.getString(6)); // DSPRODUT
			pedProd.setDsUM(cursor.getString(7)); // CDUNIMED
			pedProd.setQtMV(cursor.getInt(8)); // NRMULVEN
			pedProd.setCdClassFiscal(cursor.getInt(9)); // CDCLAFIS
			pedProd.setPcIPI(cursor.getFloat(10)); // PCIPIPRO
			pedProd.setNrM3(cursor.getFloat(11), cursor.getInt(14)); // QTMCEMBA, QTEMIETI
			pedProd.setDsSituacao(cursor.getString(12)); // INSITREG
			pedProd.setInBlocoK(cursor.getInt(13) == 1);
			pedProd.setDsTipo(cursor.getString(15));
			pedProd.setInCobrarPisCofins(cliente.isInCobrarPisCofins());
			pedProd.setInProdICMS(cursor.getInt(16)); // INIMPICM

			lstPedidoProdutos.add(pedProd);
			cursor.moveToNext();
		}

		cursor.close();

		// Parameter lookups happen after the cursor is closed and only once, even if the order has
		// many products.
		CommonDao commonDao = new CommonDao(daoController);
		ItemGeral inIcmsIZfParametro = commonDao.listarItemParametro(
				"TBPAREMP",
				"INICMIZF");
		ItemGeral pcIcmsParametro = commonDao.listarItemParametro(
				"TBPAREMP",
				"PCICMSZF");
		ItemGeral pcPisCofParametro = commonDao.listarItemParametro(
				"TBPAREMP",
				"PCPISCZF"
		);
		ItemGeral inCalculaIpi = commonDao.listarItemParametro(
				"TBPAREMP",
				"INCALIPI"
		);

		// Unlike buscarProdutoParaDigitacao, calcularValores runs here after the zone, IPI, client
		// and tax substitution fields are set, and the colors are loaded afterwards so they
		// inherit those values.
		for (CPedidoProduto prod : lstPedidoProdutos) {
			prod.setInZonaICMS(inIcmsIZfParametro.getValorElemento());
			prod.setPcICMSZonaFranca(pcIcmsParametro.getValorElemento());
			prod.setPcPISZonaFranca(pcPisCofParametro.getValorElemento());
			prod.setInCalculoIPI(inCalculaIpi.getValorElemento());
			prod.setInCliFinal(clienteFisico);
			prod.setInCobrarPisCofins(cliente.isInCobrarPisCofins());
			prod.setCdCliZonaFranca(clienteZonaFranca);
			prod.setSubstTributaria(commonDao.buscarSubstituicaoTributaria(commonDao.buscarCidadeUf(nrCep), inSimplesNacional, prod.getCdClassFiscal(), prod.getInICMS()));

			// The substitution lookup is repeated per product because it depends on each product's
			// fiscal class and ICMS indicator, even though the state from the CEP is the same for
			// all.
			prod.calcularValores();
			prod.setCores(listarProdutoCoresInternoDigitado(prod));

		}

		return lstPedidoProdutos;
	}

	/**
	 * Lists all colors of a product, each with the quantity and unit price typed for this order
	 * and bonus type when such a row exists. The LEFT JOIN keeps colors that were never typed,
	 * whose typed columns come back null.
	 */
	public List<CPedidoProdutoCor> listarProdutoCoresInternoDigitado(CPedidoProduto produto) {
		final SimpleDateFormat formatoData = new SimpleDateFormat("yyyyMMdd", LOCALE);
		List<CPedidoProdutoCor> listaCores = new ArrayList<CPedidoProdutoCor>();

		StringBuilder strTable = new StringBuilder();
		// The order number and bonus type are in the join condition, not the WHERE, so untyped
		// colors are not filtered out; putting them in the WHERE would turn this into an inner
		// join.
		strTable.append(
				String.format(LOCALE,
						"%s  " +
								"LEFT JOIN %s ON (%s.%s = %s.%s) AND (%s.%s = %s.%s) " +
								"AND (%s.%s = '%d') AND (%s.%s = '%d')",

						"tb_produto_cor",
						"tb_pedido_dig_cor",
						// Inicio join
						"tb_produto_cor",
						"tb_produtos_codigo",
						"tb_pedido_dig_cor",
						"codigo_produto",
						// AND
						"tb_produto_cor",
						"codigo",
						"tb_pedido_dig_cor",
						"codigo_cor_produto",
						// AND NR PEDIDO
						"tb_pedido_dig_cor",
						"pedido_numero",
						produto.getNrPedido(),
						// AND IN_BONIFICA
						"tb_pedido_dig_cor",
						"indicador_brinde",
						produto.getCdTipo()));

		StringBuilder strWhere = new StringBuilder();
		// Inactive colors ('D') are shown only if they have a typed quantity above 0; for untyped
		// colors the quantity is null, the comparison is not true, and an inactive untyped color
		// is excluded.
		strWhere
				.append(String.format("(%s.%s != 'D' OR %s.%s > 0) AND %s.%s = ?",
						"tb_produto_cor",
						"situacao",

						"tb_pedido_dig_cor",
						"qtd_pedida",

						"tb_produto_cor",
						"tb_produtos_codigo"));

		String orderBy = String.format("%s.%s", "tb_produto_cor", "codigo");
		String colunas[] = {"tb_produto_cor.codigo",
				"tb_produto_cor.descricao",
				"tb_produto_cor.cod_barras",
				"tb_produto_cor.situacao",
				"tb_produto_cor.data_cadastro",
				"tb_produto_cor.data_liberacao",
				"tb_produto_cor.dilancam",
				"tb_pedido_dig_cor.qtd_pedida",
				"tb_pedido_dig_cor.preco_cor_unit",
				"tb_pedido_dig_cor.codigo_cor_produto"
		};

		String strArgs[] = {produto.getCdProduto()};
		// DISTINCT with ORDER BY codigo returns one row per color and typed line, in color code
		// order.
		Cursor cursor = database.query(true, strTable.toString(), colunas, strWhere.toString(), strArgs, null, null, orderBy, null);

		cursor.moveToFirst();

		CPedidoProdutoCor pedCor = null;
		while (!cursor.isAfterLast()) {
			pedCor = new CPedidoProdutoCor();
			pedCor.setCdEmpresa(daoController.getCdEmpresa());
			pedCor.setCdProduto(produto.getCdProduto());
			pedCor.setPcDesconto(produto.getPcDesconto());
			pedCor.setSubstTributaria(produto.getSubstTributaria());
			pedCor.setQtMV(produto.getQtMV());
			pedCor.setInCalculoIPI(produto.getInCalculoIPI());
			pedCor.setInCliFinal(produto.getInCliFinal());
			pedCor.setInCobrarPisCofins(produto.isInCobrarPisCofins());
			pedCor.setInProdICMS(produto.getInProdICMS());
			pedCor.setInZonaICMS(produto.getInZonaICMS());
			pedCor.setPcICMSZonaFranca(produto.getPcICMSZonaFranca());
			pedCor.setPcPISZonaFranca(produto.getPcPISZonaFranca());
			pedCor.setCdCliZonaFranca(produto.getCdCliZonaFranca());

			pedCor.setCdCor(cursor.getInt(0)); // codigo
			pedCor.setDsCor(cursor.getString(1)); // descricao

			pedCor.setDsCodigoBarras(cursor.getString(2)); // cod_barras

			pedCor.setCdSituacao(cursor.getString(3)); // situacao
			pedCor.setDtCadastro(parseDate(cursor.getString(4), formatoData)); // data_cadastro
			pedCor.setDtLiberacao(parseDate(cursor.getString(5), formatoData)); // data_liberacao
			pedCor.setDtLancamento(parseDate(cursor.getString(6), formatoData)); // dilancam
			// Quantity, unit price and price color code come from the typed row; they are null in
			// the result for colors with no typed row.
			pedCor.setQtPedido(cursor.getInt(7));
			pedCor.setVlUniTabela(cursor.getFloat(8));
			pedCor.setCdCorPreco(cursor.getInt(9));
			pedCor.calcularValores();

			listaCores.add(pedCor);
			cursor.moveToNext();
		}

		cursor.close();
		return listaCores;
	}


}
