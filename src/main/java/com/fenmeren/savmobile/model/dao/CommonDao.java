package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.EstatisticaCliente;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.NotaCor;
import com.fenmeren.savmobile.model.NotaProduto;
import com.fenmeren.savmobile.model.Preco;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ProdutoCor;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.Titulo;
import com.fenmeren.savmobile.model.Transportadora;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Writes lists received during sync into the local SQLite tables. Each method writes its whole
 * list inside one transaction, so readers see either none or all of a batch.
 */
public class CommonDao {
	private final Locale LOCALE = new Locale("pt", "BR");

	public static final String DATA_DE_PROMOCOES = "dt_promocoes";
	final SAVSQLiteOpenHelper sqLiteOpenHelper;
	public static final String MOTIVOS_RECLAMACAO = "CDMOTREC";
	public static final String PARAM_OCORRENCIAS = "CDOCOVIS";
	public static final String CODIGO_BONIFICACAO = "CDBONIFI";
	public static final String CONDICAO_PEDIDO = "INCONDPE";
	public static final String TIPO_ESTABELECIMENTO = "TPESTABE";
	public static final String SEGMENTO_DE_MERCADO = "CDSEGMER";
	public static final String MESES_PRODUTO_INATIVO = "MMPROINA";
	public static final String DIAS_EXCLUSAO_PEDIDOS = "DDEXCPED";
	public static final String DIAS_EXCLUSAO_TITULOS = "DDEXCTIT";
	public static final String MES_ATIVO_DE_VENDAS = "AMMOVVEN";
	public static final String CODIGO_FORNECEDOR = "CDFOREXP";
	public static final String DIAS_LANCAMENTO_COR = "DDLANCOR";
	public static final String LIMITE_DE_EMBARQUE = "MMLIMEMB";
	public static final String PARAMETRO_GERAL = "TBPAREMP";
	public static final String PRODUTOS_INATIVOS = "CDPROINA";
	public static final String ACRESCIMO_VERBA = "PCACRVER";
	public static final String CODIGO_PRAZO = "CDPRAZOX";
	public static final String PARAM_TABELA_PADRAO = "NRTABDEF";
	public static final String PC_ICMS_ZF = "PCICMSZF";
	public static final String INDICADOR_ICMS_ZF = "INICMIZF";
	public static final String PERCENTUAL_PIS_ZF = "PCPISCZF";

	/**
	 * This is the same key as PARAM_TABELA_PADRAO. Both names read the same parameter, and editing
	 * one value does not change the other.
	 */
	public static final String TABELA_PADRAO = "NRTABDEF";

	public static final String ZONA_FRANCA = "INZONFRA";
	public static final String MARGEM_AMARELA = "PCMAREXT";
	public static final String CODIGO_FRETE_SAV = "CDFRESAV";
	public static final String INDICADOR_IPI = "INCALIPI";
	/**
	 * This is the same key as MES_ATIVO_DE_VENDAS, so the two names must keep the same value.
	 */
	public static final String MOTIVOS_AMMOVVEN = "AMMOVVEN";

	public static final int TIPO_REGISTRO_VL_PED_ESTADO = 1;
	public static final int TIPO_REGISTRO_VL_PED_VIP = 2;
	public static final int TIPO_REGISTRO_TAB_FEIRINHA = 3;
	public static final int TIPO_REGISTRO_EXPOSITORES = 4;
	public static final int TIPO_REGISTRO_VL_PED_DESCONTO = 5;
	public static final int TIPO_REGISTRO_PRODUTO_FEIRINHA = 6;

	public static final String QUANTIDADE_ANOS_ESTATISTICA = "QTANOEST";

	private static final int DIA_PAGAMENTO_DUPLICATA = 0;

	/**
	 * This is the projection for tb_geral. It leaves out situacao, which sincronizaItemGeral does
	 * write.
	 */
	private final String[] itemGeralColumns = new String[]{
			"codigo_item",
			"codigo_elemento",
			"descricao_elemento",
			"valor_elemento"
	};

	/**
	 * These names and their order match the keys written in sincronizaProdutos. Keep both lists in
	 * step when a column of tb_produtos is added or renamed.
	 */
	private final String[] produtoColumns = new String[]{
			"CDPRODUT",
			"DSPRODUT",
			"CDUNIMED",
			"NRMULVEN",
			"PCIPIPRO",
			"DIINISUS",
			"DIFINSIS",
			"PQLIQPRO",
			"CDSEGMER",
			"QTMCEMBA",
			"QTEMIETI",
			"CDCLAFIS",
			"INIMPICM",
			"INSITREG",
			"INBLOCOK",
			"CDDOPAIS"
	};

	private static final int PARAM_EXCLUSAO_ESTATISTICAS = -18;

    final SQLiteDatabase database;

	/**
	 * The database and the helper are read from the controller once and kept. The helper may be
	 * null, which sincronizaCeps checks before using it.
	 */
	public CommonDao(final DaoController daoController) {
		this.database = daoController.getDatabase();
		this.sqLiteOpenHelper = daoController.getSqLiteOpenHelper();
	}

	/**
	 * Upserts CEP rows and then lets the helper refresh its CEP data.
	 */
	public void sincronizaCeps(List<Cep> cepList) {
		database.beginTransaction();
		ContentValues values;
		for (Cep cep : cepList) {
			values = new ContentValues();
			values.put("numero", cep.getCepNumero());
			values.put("cidade", cep.getCepCidadeNome());
			values.put("uf", cep.getCepUf());

			// CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and then
			// inserts the new one, so a key repeated in the list keeps its last entry. Rows that
			// are absent from the list are left untouched; the sync adds and overwrites but never
			// removes.
			this.database.insertWithOnConflict("tb_ceps",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
		// This marks the batch for commit. Without it, endTransaction would roll back every insert
		// made in the loop.
		database.setTransactionSuccessful();
		database.endTransaction();

		// atualizarCeps runs after the commit, outside the transaction, and only when the
		// controller supplied a helper. It still runs when the list is empty.
		if (this.sqLiteOpenHelper != null) {
			this.sqLiteOpenHelper.atualizarCeps(this.database);
		}
	}

	/**
	 * Upserts general items. situacao is written even though itemGeralColumns does not list it.
	 */
	public void sincronizaItemGeral(List<ItemGeral> itemGeralList) {
		database.beginTransaction();
		ContentValues values;
		for (ItemGeral item : itemGeralList) {
			values = new ContentValues();
			values.put("codigo_item", item.getCodigoItem());
			values.put("codigo_elemento", item.getCodigoElemento());
			values.put("descricao_elemento", item.getDescricaoElemento());
			values.put("valor_elemento", item.getValorElemento());
			values.put("situacao", item.getSituacao());

			this.database.insertWithOnConflict("tb_geral",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public void sincronizaTabelasDePrecos(List<TabelaPreco> tabelaPrecoList) {
		database.beginTransaction();
		ContentValues values;
		for (TabelaPreco tabela : tabelaPrecoList) {
			values = new ContentValues();
			values.put("codigo", tabela.getCodigo());
			values.put("descricao", tabela.getTabelaDescricao());
			values.put("tipo_moeda", tabela.getTipoMoeda());
			values.put("situacao", tabela.getSituacao());

			this.database.insertWithOnConflict("tb_tabelas_preco",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public void sincronizaTransportadoras(List<Transportadora> transportadoraList) {
		this.database.beginTransaction();
		ContentValues values;
		for (Transportadora tabela : transportadoraList) {
			values = new ContentValues();
			values.put("codigo", tabela.getCodigo());
			values.put("descricao", tabela.getDescricao());
			values.put("telefone", tabela.getTelefone());
			values.put("ddd", tabela.getDdd());

			this.database.insertWithOnConflict("tb_transportadoras",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

		this.database.setTransactionSuccessful();
		this.database.endTransaction();
	}

	/**
	 * Upserts the per-colour lines of invoices. codigo_cor is filled from getCodigoItem.
	 */
	public void sincronizarNotasCores(List<NotaCor> list) {
		this.database.beginTransaction();

		for (NotaCor notaCor : list) {
			ContentValues values = new ContentValues();
			values.put("nota_numero", notaCor.getNotaNumero());
			values.put("codigo_produto", notaCor.getProdutoCodigo());
			values.put("quantidade_faturada", notaCor.getQtdFatPedido());
			values.put("codigo_cor", notaCor.getCodigoItem());
			values.put("modelo", notaCor.getModelo());
			values.put("filial", notaCor.getFilial());
			values.put("brinde", notaCor.getBrinde());
			values.put("vl_faturado", notaCor.getVlFaturado());

			this.database.insertWithOnConflict("tb_nota_cor",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

		this.database.setTransactionSuccessful();
		this.database.endTransaction();
	}

	/**
	 * Upserts the per-product lines of invoices. Within a single transaction, a repeated key keeps
	 * the last entry in the list.
	 */
	public void sincronizarNotasProdutos(List<NotaProduto> list) {
		this.database.beginTransaction();

		for (NotaProduto notaProduto : list) {
			ContentValues values = new ContentValues();
			values.put("nota_numero", notaProduto.getNumeroNota());
			values.put("codigo_produto", notaProduto.getCodigoProduto());
			values.put("valor_bruto_pedido", notaProduto.getValorBruto());
			values.put("valor_faturado_pedido", notaProduto.getValorFaturado());
			values.put("quantidade_faturada", notaProduto.getQtdFaturada());
			values.put("indicador_brinde", notaProduto.getIndicadorBrinde());
			values.put("modelo", notaProduto.getModelo());
			values.put("filial", notaProduto.getFilial());

			this.database.insertWithOnConflict("tb_nota_produto",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

		this.database.setTransactionSuccessful();
		this.database.endTransaction();
	}


	public void sincronizaPrecos(List<Preco> precoList) {
		database.beginTransaction();
		ContentValues values;
		for (Preco produto : precoList) {
			values = new ContentValues();
			values.put("tb_produtos_codigo", produto.getProdutoCodigo());
			values.put("tb_tabelas_preco_codigo", produto.getTabPrecoCodigo());
			values.put("codigo_prazo", produto.getProdutoPrazo());
			values.put("preco_unitario", produto.getPrecoUnitario());
			values.put("codigo_regiao", produto.getCodigoRegiao());
			values.put("tb_cor_codigo", produto.getCdCor());

			this.database.insertWithOnConflict("tb_precos",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}


	/**
	 * Upserts product colours. The three date columns are stored as yyyyMMdd text or NULL.
	 */
	public void sincronizaCoresProdutos(List<ProdutoCor> produtoCorList) {
		this.database.beginTransaction();
		ContentValues values;
		// yyyyMMdd gives a zero-padded eight-digit string, for example 20240305 for the fifth of
		// March. Because of this, sorting as text matches sorting by date.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

		for (ProdutoCor produtoCor : produtoCorList) {
			values = new ContentValues();
			values.put("codigo", produtoCor.getCodigo());
			values.put("tb_produtos_codigo", produtoCor.getProdutoCodigo());
			values.put("descricao", produtoCor.getDescricao());
			values.put("cod_barras", produtoCor.getCodBarras());
			values.put("situacao", produtoCor.getSituacao());

			if (produtoCor.getDataCadastro() != null) {
				// A null date is stored as SQL NULL through putNull, not as empty text.
				values.put("data_cadastro", format.format(produtoCor.getDataCadastro()));

			} else {
				values.putNull("data_cadastro");
			}

			if (produtoCor.getDataLiberacao() != null) {
				values.put("data_liberacao", format.format(produtoCor.getDataLiberacao()));

			} else {
				values.putNull("data_liberacao");
			}

			if (produtoCor.getDtLancamento() != null) {
				values.put("dilancam", format.format(produtoCor.getDtLancamento()));

			} else {
				values.putNull("dilancam");
			}

			this.database.insertWithOnConflict("tb_produto_cor",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

		this.database.setTransactionSuccessful();
		this.database.endTransaction();
	}


	public void sincronizaProdutos(List<Produto> produtoList) {
		this.database.beginTransaction();
		ContentValues values;

		for (Produto produto : produtoList) {

			values = new ContentValues();

			// A new formatter is built for each product. It is local to this call, so no instance
			// is shared between threads.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
			values.put("CDPRODUT", produto.getCodigoProduto());
			values.put("DSPRODUT", produto.getDescricaoProduto());
			values.put("CDUNIMED", produto.getUnidadeMedida());
			values.put("NRMULVEN", produto.getMultiploVenda());
			values.put("PCIPIPRO", produto.getPercentIpi());

			// Null suspension dates become NULL, which keeps the column free of empty strings.
			if (produto.getDataIniSuspencao() != null) {
				values.put("DIINISUS", format.format(produto.getDataIniSuspencao()));
			} else {
				values.putNull("DIINISUS");
			}

			if (produto.getDataFimSuspencao() != null) {
				values.put("DIFINSIS", format.format(produto.getDataFimSuspencao()));
			} else {
				values.putNull("DIFINSIS");
			}

			values.put("PQLIQPRO", produto.getPesoLiquido());
			values.put("CDSEGMER", produto.getSegmentoMercado());
			values.put("QTMCEMBA", produto.getQtdMetroCubico());
			values.put("QTEMIETI", produto.getQtdEmissaoEtiquetas());
			values.put("CDCLAFIS", produto.getClassifcFiscal());
			values.put("INIMPICM", produto.getIndiceIcms());
			values.put("INSITREG", produto.getSituacao());
			values.put("INBLOCOK", produto.getInBlocoK());
			values.put("CDDOPAIS", produto.getCodigoPais());

			this.database.insertWithOnConflict("tb_produtos",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

		this.database.setTransactionSuccessful();
		this.database.endTransaction();
	}

	/**
	 * Upserts invoice headers. The formatter is created before the transaction begins and is
	 * reused for all four date columns.
	 */
	public void sincronizarNotas(final List<Nota> notaList) {
		ContentValues values;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		this.database.beginTransaction();

		for (Nota nota : notaList) {
			values = new ContentValues();
			values.put("numero", nota.getNumero());
			values.put("tb_pedido_singe_numero", nota.getNumeroPedido());
			values.put("tb_transportadoras_codigo", nota.getCodigoTransp());
			if (nota.getDtEmissao() != null) {
				values.put("data_emissao", format.format(nota.getDtEmissao()));
			} else {
				values.putNull("data_emissao");
			}
			if (nota.getDtEntregaRedesp() != null) {
				values.put("data_ent_redesp", format.format(nota.getDtEntregaRedesp()));
			} else {
				values.putNull("data_ent_redesp");
			}
			if (nota.getDtEntregaTransp() != null) {
				values.put("data_ent_transp", format.format(nota.getDtEntregaTransp()));
			} else {
				values.putNull("data_ent_transp");
			}
			if (nota.getDtSaida() != null) {
				values.put("data_saida", format.format(nota.getDtSaida()));
			} else {
				values.putNull("data_saida");
			}
			values.put("rua_pedido", nota.getRuaPedido());
			values.put("volume", nota.getVolume());
			values.put("valor_bruto", nota.getValorBruto());
			values.put("codigo_filial", nota.getCodigoFilial());
			values.put("codigo_redespacho", nota.getCodigoDespacho());
			values.put("in_bonifica", nota.getInBonific());
			values.put("modelo_nota_fiscal", nota.getModeloNotaFiscal());
			values.put("dias_entrega", nota.getDiasEntrega());
			values.put("dias_entrega_redespacho", nota.getDiasEntregaRedesp());
			values.put("cep", nota.getCep());

			this.database.insertWithOnConflict("tb_notas",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

		this.database.setTransactionSuccessful();
		this.database.endTransaction();
	}

	/**
	 * Upserts receivables. The date columns use yyyyMMdd, or an empty string when there is no
	 * date.
	 */
	public void sincronizarTitulos(List<Titulo> tituloList) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		database.beginTransaction();
		for (Titulo titulo : tituloList) {
			ContentValues values = new ContentValues();

			values.put("NRPEDIDO", titulo.getNrPedido());
			values.put("NRDOCCLI", titulo.getNrDocumentoCliente());
			values.put("NRNOTAFI", titulo.getNumeroNota());
			values.put("CDTRANSP", titulo.getCdTransportadora());

			if (titulo.getDtEmissao() != null) {
				values.put("DIEMIDUP", format.format(titulo.getDtEmissao()));
			} else {
				// Unlike the other sync methods, a missing date here is stored as an empty string
				// rather than NULL, so a query on tb_titulos that tests IS NULL will not match
				// these rows. DIPAGDUP and DIVENDUP below follow the same rule.
				values.put("DIEMIDUP", "");
			}

			if (titulo.getDtPagamento() != null) {
				values.put("DIPAGDUP", format.format(titulo.getDtPagamento()));
			} else {
				values.put("DIPAGDUP", "");
			}

			if (titulo.getDtVencimento() != null) {
				values.put("DIVENDUP", format.format(titulo.getDtVencimento()));
			} else {
				values.put("DIVENDUP", "");
			}

			values.put("NRPARCE1", titulo.getNrParcelaUm());
			values.put("NRPARCE2", titulo.getNrParcelaDois());
			values.put("VLBRUTOX", titulo.getVlBruto());
			values.put("VLJURPDD", titulo.getVlJurosDiario());
			values.put("CDBANCOX", titulo.getCdBanco());
			values.put("NMBANCOX", titulo.getNmBanco());
			values.put("VLCOMREP", titulo.getVlComissao());
			values.put("INSITREG", titulo.getCdSituacao());
			values.put("CDFORPAG", titulo.getCdFormaPagamento());

			database.insertWithOnConflict("tb_titulos",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * data_ultima_compra is written exactly as the getter returns it, without the yyyyMMdd
	 * formatting used in the other methods.
	 */
	public void sincronizarEstatisticasCliente(List<EstatisticaCliente> estatisticaClientes) {
		database.beginTransaction();
		ContentValues values;
		for (EstatisticaCliente estatisticaCliente : estatisticaClientes) {
			values = new ContentValues();

			values.put("tb_clientes_cnpj", estatisticaCliente.getClienteCnpj());
			values.put("tb_produtos_codigo", estatisticaCliente.getProdutoCodigo());
			values.put("tb_produto_cor", estatisticaCliente.getProdCorCodigo());
			values.put("pc_desconto", estatisticaCliente.getPercentDesconto());
			values.put("data_ultima_compra", estatisticaCliente.getDtUltimaCompra());
			values.put("qtd_pedida_anterior", estatisticaCliente.getQtdPedidaAnterior());
			values.put("qtd_pedida_ultima", estatisticaCliente.getQtdPedidaUltima());
			values.put("qtd_pedida_penultima", estatisticaCliente.getQtdPedidaPenultima());
			values.put("valor_unitario", estatisticaCliente.getValorUnitario());
			values.put("ds_parcelas", estatisticaCliente.getDsParcelas());

			database.insertWithOnConflict("tb_estatisticas_cliente",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

}
