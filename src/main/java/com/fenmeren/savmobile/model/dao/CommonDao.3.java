package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeren.savmobile.model.MediaCliente;
import com.fenmeren.savmobile.model.Politica;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ProdutoCor;
import com.fenmeren.savmobile.model.SubstTributaria;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.Verba;
import com.fenmeren.savmobile.model.containers.CPrecosProduto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads and bulk sync writes all go through the one database handle.
 */
public class CommonDao {
	final SQLiteDatabase database;


	/**
	 * @return Lista de Tabelas de Preco
	 */
	public List<TabelaPreco> listarTabelasDePreco() {
		String[] 				colunas = 	{"codigo","descricao","tipo_moeda"};
		List<TabelaPreco>		result 	= 	new ArrayList<TabelaPreco>();
		TabelaPreco				item 	= 	null;

		Cursor c = database.query("tb_tabelas_preco", colunas, null, null,null, null, "codigo ASC");
		// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop never runs.
		c.moveToFirst();

		while (c.isAfterLast() == false) {
			item = new TabelaPreco();
			item.setCodigo(c.getInt(0));
			item.setTabelaDescricao(c.getString(1));
			item.setTipoMoeda(c.getInt(2));
			result.add(item);
			c.moveToNext();
		}
		c.close();

		return(result);
	}

	public List<ProdutoCor> listarCoresProdutos(String codigoProduto) {
		String[] 					colunas 	=	{"codigo", "tb_produtos_codigo", "descricao", "cod_barras","situacao",
				"data_cadastro","data_liberacao"};
		List<ProdutoCor> 			result 		=	new ArrayList<ProdutoCor>();
		ProdutoCor 					item 		=	null;

		// Dates are stored as eight digits in year, month, day order. A new formatter is made per
		// call because SimpleDateFormat holds parse state.
		SimpleDateFormat df  = new SimpleDateFormat("yyyyMMdd", new Locale("PT","BR"));

		Cursor c = database.query("tb_produto_cor", colunas,
				"tb_produtos_codigo = ? AND situacao != ?", new String[]{codigoProduto,"D"}, null, null, "codigo");
		c.moveToFirst();

		while((c.isAfterLast() == false)) {
			item = new ProdutoCor();
			item.setCodigo(c.getInt(0));
			item.setProdutoCodigo(c.getString(1));
			item.setDescricao(c.getString(2));
			item.setCodBarras(c.getString(3));
			item.setSituacao(c.getString(4));

			try {
				// Null and empty strings are skipped because parsing an empty string throws
				// ParseException.
				if(c.getString(5) != null && c.getString(5).length() > 0)
					item.setDataCadastro(df.parse(c.getString(5)));
				if(c.getString(6) != null && c.getString(6).length() > 0)
					item.setDataLiberacao(df.parse(c.getString(6)));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			result.add(item);

			c.moveToNext();
		}
		c.close();

		return(result);
	}
	
	public List<Produto> listarProdutosPorTabPreco(int codigoTabela, boolean pedidoEdita) {
		String[] colunas = {
				"tb_produtos.CDPRODUT",
				"tb_produtos.DSPRODUT",
				"tb_produtos.CDUNIMED",
				"tb_produtos.NRMULVEN",

				"tb_produtos.PCIPIPRO",
				"tb_produtos.DIINISUS",
				"tb_produtos.DIFINSIS",
				"tb_produtos.PQLIQPRO",
				"tb_produtos.CDSEGMER",
				"tb_produtos.QTMCEMBA",
				"tb_produtos.QTEMIETI",
				"tb_produtos.CDCLAFIS",
				"tb_produtos.INIMPICM",
				"tb_produtos.INSITREG",
				"tb_produtos.INBLOCOK",
				"tb_produtos.CDDOPAIS"
				};
		// Only products with at least one row in tb_precos can be listed.
		String tabelas = "tb_precos INNER JOIN tb_tabelas_preco ON tb_precos.tb_tabelas_preco_codigo = tb_tabelas_preco.codigo " +
				"INNER JOIN tb_produtos ON tb_produtos.CDPRODUT = tb_precos.tb_produtos_codigo";
		String where;
		String[] args;

		// Na edicao de pedido os produtos com situacao 'D' tambem sao listados
		if (codigoTabela > 0) {
			if (pedidoEdita) {
				args = new String[]{String.valueOf(codigoTabela)};
				where = "tb_tabelas_preco.codigo = ? ";
			} else {
				args = new String[]{String.valueOf(codigoTabela), "D"};
				where = "tb_tabelas_preco.codigo = ? AND tb_produtos.INSITREG != ?";
			}
		} else {
			if (pedidoEdita) {
				where = null;
				args = null;
			} else {
				args = new String[]{"D"};
				where = "tb_produtos.INSITREG != ?";
			}
		}
						
		List<Produto>	result	= new ArrayList<Produto>();
		Produto 		item 	= null;
		// The query is distinct because a product shows up once per matching tb_precos row, for
		// example once per term or color. The CAST orders codes by number, so "10" sorts after "9"
		// when descriptions tie.
		Cursor c = database.query(true, tabelas, colunas, where, args, null, null,
				"tb_produtos.DSPRODUT, CAST(tb_produtos.CDPRODUT AS INTEGER)", null);
		SimpleDateFormat df  	= new SimpleDateFormat("yyyyMMdd", new Locale("PT","BR"));
		c.moveToFirst();
		
		while (c.isAfterLast() == false) {
			item = new Produto();
			item.setCodigoProduto(c.getString(0));
			item.setDescricaoProduto(c.getString(1));
			item.setUnidadeMedida(c.getString(2));
			item.setMultiploVenda(c.getInt(3));
			
			item.setPercentIpi(c.getFloat(4));
			
			// An empty string is skipped, since parsing it would throw.
			if(null != c.getString(5) && c.getString(5).length() > 0) {
				try {
					item.setDataIniSuspencao(df.parse(c.getString(5)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if(null != c.getString(6) && c.getString(6).length() > 0) {
				try {
					item.setDataFimSuspencao(df.parse(c.getString(6)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			item.setPesoLiquido(c.getFloat(7));
			item.setSegmentoMercado(c.getInt(8));
			item.setQtdMetroCubico(c.getFloat(9));
			item.setQtdEmissaoEtiquetas(c.getInt(10));
			
			item.setClassifcFiscal(c.getInt(11));
			item.setIndiceIcms(c.getInt(12));
			
			item.setSituacao(c.getString(13));
			item.setInBlocoK(c.getInt(14));
			item.setCodigoPais(c.getInt(15));

			result.add(item);
			
			c.moveToNext();
		}
		c.close();
		
		return(result);
	}
	


	/**
	 * Nothing is deleted, so stored rows that are missing from the list stay in the table. A row
	 * that clashes on a unique key is replaced.
	 */
	public void sincronizaVencimentos(List<Vencimento> lstVencimento) {
		ContentValues 			valores	=	null;
		// The whole batch commits as one unit. An exception in the loop skips
		// setTransactionSuccessful, so endTransaction rolls every insert back.
		database.beginTransaction();
		
		try {
			for(Vencimento v : lstVencimento) {
				valores = new ContentValues();
				valores.put("codigo", 			v.getCdVencimento());
				valores.put("codigo_prazo", 	v.getCodigoPrazo());
				valores.put("valor_minimo", 	v.getValorMinimo());
				valores.put("descricao_parcelas", v.getDescricaoParcelas());
				valores.put("percent_max_desconto", v.getPercentMaxDesct());
				valores.put("prazo_medio", 	v.getPrazoMedio());
				valores.put("indice_ativo", v.getIndiceAtivo());
				database.insertWithOnConflict("tb_vencimentos", null, valores,SQLiteDatabase.CONFLICT_REPLACE);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void sincronizaPoliticas(List<Politica> lstPolitica) {
		ContentValues 			valores	=	null;
		database.beginTransaction();
		// Every row is deleted before the inserts, so the table ends up holding exactly
		// lstPolitica. An empty list leaves the table empty.
		database.delete("tb_politica", null, null);

		for(Politica p : lstPolitica) {
			valores = new ContentValues();
			valores.put("codigo_politica", 			p.getCodigo());
			valores.put("uf_estado", 				p.getUfCidade());
			valores.put("tabela_preco", 			p.getCodigoTabPreco());
			valores.put("codigo_vip", 				p.getCodigoVip());
			valores.put("produto_codigo", 			p.getCodigoProduto());
			valores.put("percent_desconto", 		p.getPercentDesconto());
			valores.put("percent_desc_pedido", 		p.getPercentPedidoDesconto());
			valores.put("qtd_produto", 				p.getQtdProdutos());
			valores.put("tipo_registro", 			p.getTipoRegistro());
			valores.put("valor_pedido", 			p.getValorPedido());
			database.insertWithOnConflict("tb_politica", null, valores,SQLiteDatabase.CONFLICT_REPLACE);
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public void sincronizaMediasClientes(List<MediaCliente> lst) {
		ContentValues 			valores	=	null;
		database.beginTransaction();
		
		try {
			// A null list throws before any insert. An empty list commits an empty transaction.
			for(MediaCliente m : lst) {
				valores = new ContentValues();
				
				valores.put("valor_pedido_med_anterior", 	m.getVlPedidoMediaAnterior());
				valores.put("valor_pedido_med_atual", 		m.getVlPedidoMediaAtual());
				valores.put("cliente_cnpj", 				m.getClienteCnpj());
				valores.put("valor_media_politica", 		m.getVlMediaPolitica());
				valores.put("valor_com_med_anterior", 		m.getVlComMedAnterior());
				valores.put("valor_com_med_atual", 			m.getVlComMedAtual());
				database.insertWithOnConflict("tb_medias_cliente", null, valores,SQLiteDatabase.CONFLICT_REPLACE);
			}		
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}	
	}

	public void sincronizarVerbas(List<Verba> lst) {
		ContentValues 			valores	=	null; 
		database.beginTransaction();
		
		try {
			for(Verba v : lst) {
				valores = new ContentValues();
				
				valores.put("codigo_cliente", 				v.getCodigoCliente());
				valores.put("cnpj_cliente", 				v.getCnpj());
				valores.put("data_inicio_vigencia", 		v.getDtInicioVigencia());
				valores.put("data_fim_vigencia", 			v.getDtFimVegencia());
				valores.put("indice_base_calc_verba", 		v.getIndiceBaseCalcVerba());
				valores.put("percent_desc_duplicata", 		v.getPercentDescDuplic());
				valores.put("percent_verbas_eventuais", 	v.getPercentVerbasEvent());
				valores.put("percent_verbas_fixas", 		v.getPercentVerbasFixas());
				valores.put("situacao", 					v.getSituacao());
				database.insertWithOnConflict("tb_verbas", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
			}		
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}	
	}

	public List<CPrecosProduto> listarPrecosDeProdutoCatalogo(String codProduto, int codTabela) {
		List<CPrecosProduto> lst = new ArrayList<CPrecosProduto>();
		CPrecosProduto item = null;
		
		String rawQry = String.format("%s INNER JOIN %s ON %s.%s = %s.%s ", 
							"tb_precos", "tb_produtos", "tb_produtos", "CDPRODUT", "tb_precos", "tb_produtos_codigo");
								
		// The table code in tb_precos is cast to integer to match codigo_elemento in tb_geral, and
		// only tb_geral rows whose codigo_item is 'CDPRAZOX' qualify. A price whose term has no
		// such row drops out of the result.
		rawQry += String.format(	"INNER JOIN %s ON (%s.%s = CAST(%s.%s AS INTEGER) AND %s.%s = '%s') ",
								"tb_geral", "tb_precos", "codigo_prazo", "tb_geral", "codigo_elemento", "tb_geral", "codigo_item", "CDPRAZOX");
		
		rawQry += String.format("INNER JOIN %s ON %s.%s = %s.%s", 
						"tb_tabelas_preco", "tb_tabelas_preco", "codigo", "tb_precos", "tb_tabelas_preco_codigo");
		
		String[] 			colunas	=	{ "tb_tabelas_preco_codigo", "valor_elemento", "preco_unitario", "PCIPIPRO", "CDCLAFIS", "INIMPICM"};
		// Rows come out grouped by table, then by the term value from tb_geral.
		String 				orderBy	=	String.format("%s, %s", "tb_tabelas_preco_codigo", "valor_elemento");
		
		Cursor c = null;
		
		if(codTabela > 0) {
			String where = String.format("%s.%s = ? AND %s.%s = ?", "tb_precos", "tb_produtos_codigo", "tb_precos", "tb_tabelas_preco_codigo");
			String[] args = new String[] { codProduto, String.valueOf(codTabela) };
			 c = database.query(rawQry, colunas, where, args, null, null, orderBy, null);
		} else {
			String where = String.format("%s.%s = ?", "tb_precos", "tb_produtos_codigo");
			String[] args = new String[] { codProduto };
			 c = database.query(rawQry, colunas, where, args, null, null, orderBy, null);
		}
		
		c.moveToFirst();
		while(c.isAfterLast() == false) {
			item = new CPrecosProduto();
			
			// Both branches read the same columns. When a table is given, every row already has
			// that table code, so the parameter is used in place of column 0.
			if(codTabela > 0) {
				item.setCdTabela(codTabela);
				item.setCdPrazo(c.getInt(1));
				item.setVlTabela(c.getFloat(2));
				item.setPcIpi(c.getFloat(3));
				item.setInICMSST(c.getInt(5));
			} else {
				item.setCdTabela(c.getInt(0));
				item.setCdPrazo(c.getInt(1));
				item.setVlTabela(c.getFloat(2));
				item.setPcIpi(c.getFloat(3));
				item.setInICMSST(c.getInt(5));
			}
			
			lst.add(item);
			c.moveToNext();
		}
		c.close();
		
		return lst;
	}

	public List<Vencimento> listarVencimentos() {
		String[] colunas = {
				"tb_vencimentos.codigo_prazo",
				"tb_vencimentos.codigo",
				"tb_vencimentos.descricao_parcelas",
				"tb_vencimentos.prazo_medio",
				"(SELECT valor_elemento FROM tb_geral WHERE "
				+ "CAST(codigo_elemento AS INTEGER) = tb_vencimentos.codigo_prazo "
				+ "AND codigo_item = 'CDPRAZOX') AS codigo_elemento"
				};
		List<Vencimento> lst = new ArrayList<Vencimento>();
		Vencimento item = null;
		
		// Only rows with indice_ativo equal to "0" are listed. They are sorted by the tb_geral
		// value from the subquery, then by average term.
		Cursor c = database.query(true, "tb_vencimentos", colunas, "tb_vencimentos.indice_ativo = ?", new String[]{"0"} , null, null, "codigo_elemento,tb_vencimentos.prazo_medio", null);
		c.moveToFirst();
		while(c.isAfterLast() == false) {
			item = new Vencimento();
			
			item.setCodigoPrazo(c.getInt(0));
			item.setCdVencimento(c.getInt(1));
			item.setDescricaoParcelas(c.getString(2));
			item.setPrazoMedio(c.getInt(3));
			// Column 4 is the tb_geral valor_elemento read as an int. If the subquery finds no
			// row, the column is null and getInt gives 0.
			item.setPreco(c.getInt(4));
			
			lst.add(item);
			c.moveToNext();
		}
		c.close();
		
		return lst;
	}

	public float listarPrecoProduto(int cdTabela, int codigoPrazo, String prod) {
		String[] 	args 		= {String.valueOf(cdTabela), prod, String.valueOf(codigoPrazo)};
		float 		result 		= 0F;
		String[] 	colunas	= {"tb_precos.preco_unitario"}; 

		// If a product has prices for several colors, the lowest tb_cor_codigo wins. When nothing
		// matches the result is 0, which cannot be told apart from a stored price of zero.
		Cursor c = database.query(true, "tb_precos", colunas, "tb_tabelas_preco_codigo = ? AND tb_produtos_codigo = ? AND codigo_prazo = ?", args , null, null, "tb_cor_codigo ASC", "1");
		c.moveToFirst();

		if (c.getCount() > 0) {
			result = c.getFloat(0);
		}
		
		c.close();		
		return(result);
	}

	/**
	 * This overload matches one exact color, so the ordering and the limit only matter if there
	 * are duplicate rows. It returns 0 when nothing matches.
	 */
	public float listarPrecoProduto(int cdTabela, int codigoPrazo, String prod, int idCor) {
		String[] 	args = {String.valueOf(cdTabela), prod, String.valueOf(codigoPrazo), String.valueOf(idCor)};
		float 		result = 0F;
		String[] 	colunas	= {"tb_precos.preco_unitario"}; 

		Cursor c = database.query(true, "tb_precos", colunas, "tb_tabelas_preco_codigo = ? AND tb_produtos_codigo = ? AND codigo_prazo = ? AND tb_cor_codigo = ?", 
																								args , null, null, "tb_cor_codigo ASC", "1");
		c.moveToFirst();

		if (c.getCount() > 0) {
			result = c.getFloat(0);
		}
		c.close();

		return(result);
	}

	public void sincronizaSubsTributaria(List<SubstTributaria> lst) {
		ContentValues 			valores	=	null;
		database.beginTransaction();
		// This call runs inside the same transaction as the inserts below.
		limpaSubstTributaria(true);
		
		for(SubstTributaria s : lst) {
			valores = new ContentValues();
			valores.put("indice_simples_nacional", 			s.getSimplesNacional());
			valores.put("indice_icms", 						s.getIndiceIcms());
			valores.put("valor_magem_cliente", 				s.getValorMargemCliente());
			valores.put("percent_icms", 					s.getPercentIcmsSubstrib());
			valores.put("uf_cidade", 						s.getUfCidade());
			valores.put("valor_icms", 						s.getValorIcms());
			valores.put("situacao_fiscal", 					s.getSituacaoFiscal());
			valores.put("situacao_reg", 					s.getSituacao());
			database.insertWithOnConflict("tb_subst_tributaria", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public String buscarCidadeUf(String cep8) {
		String[] 				colunas	= { "uf" };
		String	 				where	= String.format("%s.%s = ? OR %s.%s = ?", "tb_ceps", "numero", "tb_ceps", "base_cep");
		// cep8 must have at least five characters, or substring throws. A full code or its first
		// five characters both match, so "01310100" also matches base "01310". With no ordering,
		// which match comes first is not fixed.
		String[] 				args	= new String[] { cep8, cep8.substring(0, 5) };
		Cursor  				c 		= database.query(true, "tb_ceps", colunas, where, args, null, null, null, null);
		String					result	= "";

		c.moveToFirst();
		// An empty string comes back when no CEP matches.
		if (c.getCount() > 0) { result = c.getString(0); }
		c.close();

		return(result);
	}
	
	public SubstTributaria buscarSubstituicaoTributaria(String ufCidade, int indiceSimples, int situacaoFiscal, int indiceIcms) {
		String[]				colunas	= { "situacao_fiscal", "uf_cidade", "indice_simples_nacional", "valor_icms", "valor_magem_cliente", "percent_icms", "indice_icms" };
		Cursor 					c 		= database.query("tb_subst_tributaria", colunas, "uf_cidade = ? AND indice_simples_nacional = ? AND situacao_fiscal = ? AND indice_icms = ?", 
				new String[] { ufCidade, String.valueOf(indiceSimples), String.valueOf(situacaoFiscal), String.valueOf(indiceIcms) }, null, null, null);
		SubstTributaria			item 	= null;

		// Only the first matching row is read. The result is null when nothing matches.
		if(c.moveToFirst()) {
			 			  item	= 		new SubstTributaria();
			 			  item.setSituacaoFiscal(c.getInt(0));
			 			  item.setUfCidade(c.getString(1));
			 			  item.setSimplesNacional(c.getInt(2));
			 			  item.setValorIcms(c.getFloat(3));
			 			  item.setValorMargemCliente(c.getFloat(4));
			 			  item.setPercentIcmsSubstrib(c.getFloat(5));
			 			  item.setIndiceIcms(c.getInt(6));
		}
		
		c.close();
		
		return(item);
	}
	
	public Politica buscarPoliticaPorEstado(String estado) {
		String[]			colunas	= {"uf_estado", "tabela_preco", "codigo_vip", "produto_codigo", "percent_desconto", 
							"percent_desc_pedido", "qtd_produto", "tipo_registro", "valor_pedido"};
		// Only policy rows with tipo_registro 1 are read. The first match is returned, or null if
		// there is none.
		Cursor				c 		= database.query("tb_politica", colunas, "tipo_registro = ? AND " + "uf_estado = ? ", new String[] {String.valueOf(1), estado }, null, null, null);
		Politica			item 	= null;
		 
		c.moveToFirst();
		if(c.getCount() > 0) {
			item = new Politica();
			item.setUfCidade(c.getString(0));
			item.setCodigoTabPreco(c.getInt(1));
			item.setCodigoVip(c.getString(2));
			item.setCodigoProduto(c.getString(3));
			
			item.setPercentDesconto(c.getFloat(4));
			item.setPercentPedidoDesconto(c.getFloat(5));
			item.setQtdProdutos(c.getInt(6));
			item.setTipoRegistro(c.getInt(7));
			item.setValorPedido(c.getFloat(8));
		}
		c.close();
		
		return(item);
	}

}
