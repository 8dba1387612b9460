package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeren.savmobile.model.AtualizaImagem;
import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.model.EstatisticaCliente;
import com.fenmeren.savmobile.model.Reclamacao;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.rn.GeralRn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommonDao {

	private final Locale LOCALE = new Locale("pt", "BR");
	final SQLiteDatabase database;

	public Estatistica buscaEstatisticaPorData(String pData) {
		
		Estatistica lEstatistica = null;
		
		final String  lSelection       = "data_referencia = ?";
		final String[] lSelectionArgs   	= new String[]{pData};
		final String[] lProjection      = new String[]{"data_referencia", 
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

		final Cursor cursor = database.query("tb_estatistica", 
												lProjection, 
												lSelection, 
												lSelectionArgs, 
												null, 
												null, 
												null, 
												null);
		
		cursor.moveToFirst();
		
		if (cursor.getCount() > 0) {
			
			lEstatistica = new Estatistica();
			lEstatistica.setData(GeralRn.convertDate("yyyyMM", cursor.getString(0)));
			lEstatistica.setPzMedFaturamento(cursor.getFloat(1));
			lEstatistica.setPzMVenda(cursor.getFloat(2));
			
			lEstatistica.setKgCota(cursor.getFloat(3));
			lEstatistica.setKgVenda(cursor.getFloat(4));
			lEstatistica.setKgCancelado(cursor.getFloat(5));
			lEstatistica.setKgFaturamento(cursor.getFloat(6));
			lEstatistica.setKgDevolucao(cursor.getFloat(7));
			lEstatistica.setKgManutAnterior(cursor.getFloat(8));
			lEstatistica.setKgReprovados(cursor.getFloat(9));

			lEstatistica.setKgTotalLiquido(lEstatistica.getKgVenda() + lEstatistica.getKgManutAnterior() - 
						lEstatistica.getKgCancelado() - lEstatistica.getKgDevolucao());
			
			if (lEstatistica.getKgCota() > 0) {
				lEstatistica.setKgLiquidoxCota(
						(lEstatistica.getKgTotalLiquido() / lEstatistica.getKgCota()) * 100);
			}

			lEstatistica.setKgManutMaisLiquid(lEstatistica.getKgManutAnterior() + lEstatistica.getKgVenda());
			
			lEstatistica.setQtdCota(cursor.getFloat(10));
			lEstatistica.setQtdVenda(cursor.getFloat(11));
			lEstatistica.setQtdCancelado(cursor.getFloat(12));
			lEstatistica.setQtdFaturamento(cursor.getFloat(13));
			lEstatistica.setQtdDevolucao(cursor.getFloat(14));
			lEstatistica.setQtdManutAnterior(cursor.getFloat(15));
			lEstatistica.setQtdReprovados(cursor.getFloat(16));

			lEstatistica.setQtdTotalLiquido(lEstatistica.getQtdVenda() + lEstatistica.getQtdManutAnterior() - 
					lEstatistica.getQtdCancelado() - lEstatistica.getQtdDevolucao());

			if (lEstatistica.getQtdCota() > 0) {
				lEstatistica.setQtdLiquidoxCota(
						(lEstatistica.getQtdTotalLiquido() / lEstatistica.getQtdCota()) * 100);
			}

			lEstatistica.setQtdManutMaisLiquid(lEstatistica.getQtdManutAnterior() + lEstatistica.getQtdVenda());
			
			lEstatistica.setValCota(cursor.getFloat(17));
			lEstatistica.setValVenda(cursor.getFloat(18));
			lEstatistica.setValCancelado(cursor.getFloat(19));
			lEstatistica.setValFaturamento(cursor.getFloat(20));
			lEstatistica.setValDevolucao(cursor.getFloat(21));
			lEstatistica.setValManutAnterior(cursor.getFloat(22));
			lEstatistica.setValReprovados(cursor.getFloat(23));

			lEstatistica.setValTotalLiquido(lEstatistica.getValVenda() + lEstatistica.getValManutAnterior() - 
					lEstatistica.getValCancelado() - lEstatistica.getValDevolucao());

			if (lEstatistica.getValCota() > 0) {
				lEstatistica.setValLiquidoxCota(
						(lEstatistica.getValTotalLiquido() / lEstatistica.getValCota()) * 100);
			}

			lEstatistica.setValManutMaisLiquid(lEstatistica.getValManutAnterior() + lEstatistica.getValVenda());


			// PM MEDIO ::::::::::::::
			
			if (lEstatistica.getKgCota() > 0) {
				lEstatistica.setPreMedCota(lEstatistica.getValCota() / lEstatistica.getKgCota());
			}

			if (lEstatistica.getKgVenda() > 0) {
				lEstatistica.setPreMedVendas(lEstatistica.getValVenda() / lEstatistica.getKgVenda());
			}

			if (lEstatistica.getKgCancelado() > 0) {
				lEstatistica.setPreMedCancelado(lEstatistica.getValCancelado() / lEstatistica.getKgCancelado());
			}

			if (lEstatistica.getKgFaturamento() > 0) {
				lEstatistica.setPreMedFaturamento(lEstatistica.getValFaturamento() / lEstatistica.getKgFaturamento());
			}

			if (lEstatistica.getKgDevolucao() > 0) {
				lEstatistica.setPreMedDevolucao(lEstatistica.getValDevolucao() / lEstatistica.getKgDevolucao());
			}

			if (lEstatistica.getKgReprovados() > 0) {
				lEstatistica.setPreMedReprovados(lEstatistica.getValReprovados() / lEstatistica.getKgReprovados());
			}

			if (lEstatistica.getKgManutMaisLiquid() > 0) {
				lEstatistica.setPreMedManutMaisLiquid(lEstatistica.getValManutMaisLiquid() / lEstatistica.getKgManutMaisLiquid());
			}
			
		}
		
		cursor.close();
		return lEstatistica;
	}

	public ArrayList<String> getDatasEstatProd(){
		
		SimpleDateFormat 	lFmtOrigem 	= new SimpleDateFormat("yyyyMM", new Locale("PT", "BR"));
		SimpleDateFormat 	lFmtDestino = new SimpleDateFormat("MM/yyyy", new Locale("PT", "BR"));
		
		final String[] lProjection = new String[]{"dt_referente"};

		ArrayList<String> lDatasEstatiscas =  new ArrayList<String>();
		
		final Cursor cursor = database.query( "tb_estatistica_produto", 
												lProjection, 
												null, 
												null, 
												"dt_referente", 
												null, 
												"dt_referente ASC");
		
		cursor.moveToFirst();
		 
		while (!cursor.isAfterLast()) {
		 
			String lData = cursor.getString(0);
			
			try {
				lDatasEstatiscas.add(lFmtDestino.format(lFmtOrigem.parse(lData)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		 
			cursor.moveToNext();
		}
			
		cursor.close();
		 
		return lDatasEstatiscas;
	}

	public ArrayList<String> getDatasEstatisticas(){
		
		SimpleDateFormat 	lFmtOrigem 	= new SimpleDateFormat("yyyyMM", new Locale("PT", "BR"));
		SimpleDateFormat 	lFmtDestino = new SimpleDateFormat("MM/yyyy", new Locale("PT", "BR"));
		
		final String[] LISTA_COLUNAS = new String[]{"data_referencia"};

		ArrayList<String> lDatasEstatiscas =  new ArrayList<String>();
		
		final Cursor cursor = database.query( "tb_estatistica", 
												LISTA_COLUNAS, 
												null, 
												null, 
												"data_referencia", 
												null, 
												"data_referencia ASC");
		
		cursor.moveToFirst();
		 
		while (!cursor.isAfterLast()) {
		 
			String lData = cursor.getString(0);
			
			try {
				lDatasEstatiscas.add(lFmtDestino.format(lFmtOrigem.parse(lData)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		 
			cursor.moveToNext();
		}
			
		cursor.close();
		 
		return lDatasEstatiscas;
	}

	public EstatisticaCliente getUltEstatClienteProduto(String pCnpjSac, String pCodProduto){
		
		// Tratamento do CNPJ Sac para o CNPJ Base
		if (pCnpjSac.length() > 13) {
			pCnpjSac = pCnpjSac.substring(0, 13);
		}
		else{
			pCnpjSac = String.format(LOCALE, "%s%04d", pCnpjSac.substring(0, 9), 0);
		}

		final String ESTAT_TABELA  = String.format("%s INNER JOIN %s ON %s.%s = %s.%s", 
				"tb_estatisticas_cliente", "tb_produtos", 
				"tb_produtos", "CDPRODUT", "tb_estatisticas_cliente", "tb_produtos_codigo");

		String 	lWhereClause = "";
		String 	lOrderBy;
		String[] lSelectionArgs;
		
		if (pCodProduto == null) {
			lWhereClause = String.format("%s.%s = ? ", 	"tb_estatisticas_cliente", "tb_clientes_cnpj"); 					
			lSelectionArgs = new String[]{ pCnpjSac };
			
		} else {
			
			lWhereClause = String.format("%s.%s = ? AND %s.%s = ? ", 	
					"tb_estatisticas_cliente", 	"tb_clientes_cnpj",
					"tb_estatisticas_cliente", 	"tb_produtos_codigo");
			
			lSelectionArgs = new String[]{ pCnpjSac, pCodProduto };
			
		}

		lOrderBy = String.format("%s.%s DESC,%s.%s, CAST(%s.%s AS INTEGER)",	
				"tb_estatisticas_cliente", 	"data_ultima_compra", 
				"tb_produtos", 				"DSPRODUT",
				"tb_produtos", 				"CDPRODUT");
		
		EstatisticaCliente lEstatistica = null;
		
		// Colunas da projection
		final String[] lProjections = {
			"tb_produtos.CDPRODUT"				, "tb_produtos.DSPRODUT", 
			"SUM(tb_estatisticas_cliente.qtd_pedida_anterior)", 
			"SUM(tb_estatisticas_cliente.qtd_pedida_ultima)", 
			"SUM(tb_estatisticas_cliente.qtd_pedida_penultima)",
			"tb_estatisticas_cliente.tb_produto_cor", 
			"tb_estatisticas_cliente.ds_parcelas",
			"tb_estatisticas_cliente.data_ultima_compra",
			"tb_estatisticas_cliente.pc_desconto",
			"tb_estatisticas_cliente.valor_unitario",
			"tb_estatisticas_cliente.tb_produtos_codigo",
			"MAX(tb_estatisticas_cliente.data_ultima_compra)"
		};

		// GROUP BY ::::::::::::::
		String lGroupBy = String.format("%s.%s,%s.%s ", "tb_estatisticas_cliente", "tb_produtos_codigo", 
														"tb_estatisticas_cliente", "data_ultima_compra");
		
		// QUERY :::::::::::
		final Cursor lCursor = database.query(	true, 
				ESTAT_TABELA,
				lProjections,
				lWhereClause,
				lSelectionArgs,
				lGroupBy,
				null,
				lOrderBy,
				"1");
		
		
		lCursor.moveToFirst();
		
		if (!lCursor.isAfterLast()) {
			
			lEstatistica = new EstatisticaCliente();
			
			lEstatistica.setProdutoCodigo( lCursor.getString( 0 ) );
			lEstatistica.setDsProduto( lCursor.getString( 1 ) );
			lEstatistica.setQtdPedidaAnterior( lCursor.getInt( 2 ) );
			lEstatistica.setQtdPedidaUltima( lCursor.getInt( 3 ) );
			lEstatistica.setQtdPedidaPenultima( lCursor.getInt( 4 ) );
			lEstatistica.setProdCorCodigo( lCursor.getInt(5) );
			lEstatistica.setDsParcelas( lCursor.getString(6) );
			
			// Data no formato yyyyMM, exibida como MM/yyyy
			String lDataUltimaCompra = lCursor.getString( 7 );
			if (lDataUltimaCompra.length() > 3 ) {
				lEstatistica.setDtUltimaCompra( String.format("%s/%s", 
					lDataUltimaCompra.substring(4), lDataUltimaCompra.substring(0, 4)) );
			}
			
			lEstatistica.setPercentDesconto( lCursor.getFloat(8) );
			lEstatistica.setValorUnitario(   lCursor.getFloat(9) );
			
			lEstatistica.setProdutoCodigo( lCursor.getString(10) );
			
			// Próxima linha
			lCursor.moveToNext();
			
		}
		
		lCursor.close();
		return lEstatistica;		
	}

	/**
	 * Método que apaga todas as datas de imagens
	 */
	public void limparImagens() {
		database.delete("tb_data_imagens", null, null);
	}

	/**
	 * Método Retorna lista de imagens via LEFT JOIN
	 * 
	 * @return ArrayList<AtualizaImagem>
	 */
	public ArrayList<AtualizaImagem> buscarDataImagemProdutos() {

		ArrayList<AtualizaImagem> lAtualizaImagens = new ArrayList<AtualizaImagem>();
		HashMap<String, AtualizaImagem> lHashDataImagemProd = new HashMap<String, AtualizaImagem>();
		
		final String[] QTD_PROJECTION = new String[] {
				"tb_produtos.CDPRODUT",
				"data_alteracao" };

		final String 				tabela 		= "tb_produtos LEFT JOIN tb_data_imagens ON tb_produtos.CDPRODUT = tb_data_imagens.codigo_produto";

		final Cursor lCursor = database.query( tabela,
				QTD_PROJECTION,
				null,
				null,
				null,
				null,
				null);

		// Ponteiro pro primeiro resultado..
		lCursor.moveToFirst();

		// Iterar sobre as linhas do cursor
		while (!lCursor.isAfterLast()) {

			lHashDataImagemProd.put( lCursor.getString(0), 
					new AtualizaImagem( lCursor.getString(0), lCursor.getLong(1) ) );

			// Próxima linha
			lCursor.moveToNext();
		}

		// fecha o cursor..
		lCursor.close();

		// ITERATOR ::::::::::::::::
		Iterator<Entry<String, AtualizaImagem>> lIter = lHashDataImagemProd.entrySet().iterator();
		
		while(lIter.hasNext()){
			lAtualizaImagens.add( lIter.next().getValue() );
		}
		
		return lAtualizaImagens;
	}
	
	public void salvarReclamacao(Reclamacao pReclamacao, List<ReclamacaoProduto> pReclamacoesProduto){
		
		final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		ContentValues reclamacao = new ContentValues();
		
		try {
			database.beginTransaction();
			
			reclamacao.put("nr_reclamacao", 
					pReclamacao.getNrReclamacao());

			reclamacao.put("id_interno", 
					pReclamacao.getNrReclamacaoInterno());
			
			reclamacao.put("cd_cliente", 
					pReclamacao.getCdCliente());

			if(pReclamacao.getDtReclamacao() != null){
				reclamacao.put("data_reclamacao", 
						SDF.format(pReclamacao.getDtReclamacao()));
			}
			else{
				reclamacao.putNull("data_reclamacao");
			}
			
			if(pReclamacao.getDtResolucao() != null){
			reclamacao.put("data_resolucao", 
					SDF.format(pReclamacao.getDtResolucao()));
			}
			else{
				reclamacao.putNull("data_resolucao");
			}
			
			reclamacao.put("in_amostra", 
					pReclamacao.getInAmostra());
			
			reclamacao.put("in_reclamacao", 
					pReclamacao.getInReclamacao());
			
			reclamacao.put("situacao_do_cliente", 
					pReclamacao.getNrSituacaoCliente());
			
			reclamacao.put("vl_frete", 
					pReclamacao.getVlFrete());
			
			reclamacao.put("vl_ressarcimento", 
					pReclamacao.getVlRessarcimento());
			
			reclamacao.put("vl_total", 
					pReclamacao.getVlTotal());
			
			reclamacao.put("ds_reclamacao",
					pReclamacao.getDsReclamacao());
			
			reclamacao.put("ds_marketing",
					pReclamacao.getDsMarketing());
			
			reclamacao.put("ds_conclusao",
					pReclamacao.getDsConclusao());
			
			reclamacao.put("in_transmitido", 0);

			database.insertWithOnConflict("tb_reclamacao_base", null, reclamacao, SQLiteDatabase.CONFLICT_REPLACE);
			
			database.delete("tb_reclamacao_produto", "id_interno = ?", new String[]{String.valueOf(pReclamacao.getNrReclamacaoInterno())});
			
			for (ReclamacaoProduto reclamacaoProduto : pReclamacoesProduto) {
				ContentValues produto = new ContentValues();
				
				produto.put("numero", 
						pReclamacao.getNrReclamacao());
				
				produto.put("id_interno", 
						pReclamacao.getNrReclamacaoInterno());
				
				produto.put("tb_produtos_codigo", 
						reclamacaoProduto.getProdutoCodigo());
				
				produto.put("tb_produto_cor_codigo", 
						reclamacaoProduto.getProdutoCorCodigo());

				produto.put("lote", 
						reclamacaoProduto.getLote());
				
				produto.put("cod_motivo_reclamacao", 
						reclamacaoProduto.getMotivoReclamacao());
				
				produto.put("qtd_reclamacao", 
						reclamacaoProduto.getQtdProdutos());
				
				produto.put("enviado", 0);
				
				
				database.insertWithOnConflict("tb_reclamacao_produto", null, produto, SQLiteDatabase.CONFLICT_REPLACE);
			}
				
			database.setTransactionSuccessful();
			database.endTransaction();
			
		} catch (Exception e) {
			Logger.getLogger(CommonDao.class.getName()).log(Level.WARNING, null, e);
		}
		
	}
	
	public ArrayList<ReclamacaoProduto> listarReclamacoesProduto(int nrReclamacao) {
		
		ArrayList<ReclamacaoProduto> lReclamacoes = new ArrayList<ReclamacaoProduto>();
		
		final String[] lProjection = new String[]{ "numero", 
				"tb_produtos_codigo", "tb_produto_cor_codigo",
				"lote", "cod_motivo_reclamacao",
				"qtd_reclamacao", "tipo_produto",
				"DSPRODUT", "descricao_elemento",
				"id_interno" }; 
				
		
		final String[] lSelectionArgs = new String[]{String.valueOf(nrReclamacao)};
		
		String tabela = "tb_reclamacao_produto" +
										" LEFT JOIN tb_produtos" + 
										" ON tb_produtos.CDPRODUT" + 
										" = tb_reclamacao_produto." +
										"tb_produtos_codigo" + " LEFT JOIN " + "tb_geral" +
										" ON " + "tb_geral" + "." + "codigo_elemento" +
										" = " + "tb_reclamacao_produto" + "." + "cod_motivo_reclamacao" +
										" AND " + "tb_geral" + "." + "codigo_item" + " = '" +
										"CDMOTREC" + "'";
		
		final Cursor lCursor = database.query( tabela, 
												lProjection, 
												"id_interno = ?", 
												lSelectionArgs, 
												null, 
												null, 
												null);

		// Ponteiro para o primeiro resulatdo
		lCursor.moveToFirst();
		 
		// Itera sobre as linhas do cursor
		while (!lCursor.isAfterLast()) {
		 
			ReclamacaoProduto reclamacaoProduto = new ReclamacaoProduto();
			
			reclamacaoProduto.setNumero( lCursor.getInt(0) );
			reclamacaoProduto.setProdutoCodigo( lCursor.getString(1) );
			reclamacaoProduto.setProdutoCorCodigo( lCursor.getInt(2) );
			reclamacaoProduto.setLote( lCursor.getInt(3) );
			reclamacaoProduto.setMotivoReclamacao( lCursor.getInt(4) );
			reclamacaoProduto.setQtdProdutos( lCursor.getInt(5) );
			reclamacaoProduto.setTipoProduto( lCursor.getInt(6) );
			reclamacaoProduto.setProdutoDescricao( lCursor.getString(7) );
			reclamacaoProduto.setMotivoDescricao( lCursor.getString(8) );
			reclamacaoProduto.setNumeroInterno( lCursor.getInt(9) );
			
			
			// Adiciona a lista ...
			lReclamacoes.add(reclamacaoProduto);
		 
			// Proxima linha
			lCursor.moveToNext();
			
		}
		 
		// Fecha o cursor de prodtos ...
		lCursor.close();
		 
		return lReclamacoes;
	}

	
	public int buscarReclamacaoIdInterno( ) {
		
		final String[] lProjection 	 = new String[]{"id_interno" }; 
		int lNrReclamacaoInterno = 0;
		
		final Cursor lCursor = database.query( 	"tb_reclamacao_base", 
												lProjection, 
												null, 
												null, 
												null, 
												null, 
												"id_interno DESC", 
												"1");
		
		// Ponteiro para o primeiro resulatdo
		lCursor.moveToFirst();
		
		if(lCursor.getCount() > 0) {
  		  lNrReclamacaoInterno = lCursor.getInt(0);
		}
		
		lCursor.close();
		return lNrReclamacaoInterno;
	}
	
	
	/**
	 * Método que retorna o histórico completo de reclamações do cliente
	 * @param cdCliente
	 */
	public ArrayList<Reclamacao> buscarHistoricoReclamacao(int cdCliente){
		
		ArrayList<Reclamacao> lHistoricoReclamacoes = new ArrayList<Reclamacao>();
		
		final String[] SELECT_ARGS 	 = new String[]{String.valueOf(cdCliente)}; 
		
		final String[] lProjection = new String[]{"id_interno", 
				"nr_reclamacao", "cd_cliente",
				"data_reclamacao", "data_resolucao",
				"in_amostra", "in_reclamacao",
				"in_transmitido", "situacao_do_cliente",
				"vl_frete", "vl_ressarcimento", 
				"vl_total", "ds_reclamacao",
				"ds_marketing", "ds_conclusao",
				"in_transmitido" };
		
		final String 			 lWhere 		= "cd_cliente = ?";
 
		final SimpleDateFormat 	lFmt 		 	= new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

		final Cursor lCursor = database.query( 	"tb_reclamacao_base", 
												lProjection, 
												lWhere, 
												SELECT_ARGS, 
												null, 
												null, 
												"data_reclamacao DESC");
		
		// Ponteiro para o primeiro resulatdo
		lCursor.moveToFirst();
		 
		while (!lCursor.isAfterLast()) {
		 
			Reclamacao lReclamacao = new Reclamacao();
			
			lReclamacao.setNrReclamacaoInterno( lCursor.getInt(0) );
			lReclamacao.setNrReclamacao( lCursor.getInt(1) );
			lReclamacao.setCdCliente( lCursor.getInt(2) );

			String lDataFormatada = lCursor.getString(3);
			
			// Trata a dataFormatada
			if (lDataFormatada != null && lDataFormatada.length() > 0) {
				try {
					lReclamacao.setDtReclamacao( lFmt.parse(lDataFormatada) );
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			lDataFormatada = lCursor.getString(4);
			
			// Trata a dataFormatada
			if (lDataFormatada != null && lDataFormatada.length() > 0) {
				try {
					lReclamacao.setDtResolucao( lFmt.parse( lDataFormatada ) );
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			lReclamacao.setInAmostra( lCursor.getInt(5) );
			lReclamacao.setInReclamacao( lCursor.getInt(6) );
			lReclamacao.setInEnviado( lCursor.getInt(7) );
			lReclamacao.setNrSituacaoCliente( lCursor.getInt(8) );
			lReclamacao.setVlFrete( lCursor.getFloat(9) );
			lReclamacao.setVlRessarcimento( lCursor.getFloat(10) );
			lReclamacao.setVlTotal( lCursor.getFloat(11) );
			lReclamacao.setDsReclamacao( lCursor.getString(12) );
			lReclamacao.setDsMarketing( lCursor.getString(13) );
			lReclamacao.setDsConclusao( lCursor.getString(14) );
			lReclamacao.setInEnviado( lCursor.getInt(15) );
			
			// Adiciona a lista ...
			lHistoricoReclamacoes.add(lReclamacao);
		 
			// Proxima linha
			lCursor.moveToNext();
			
		}
		 
		// Fecha o cursor ...
		lCursor.close();
		 
		return lHistoricoReclamacoes;
		
	}
	
}
