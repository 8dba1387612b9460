/*
 * Copies data between the server lists received during sync, the local SQLite tables and the app's
 * model objects. Write methods take a list, open a transaction on the shared database handle, turn
 * every element into ContentValues and insert it with CONFLICT_REPLACE, so an incoming row whose
 * key already exists replaces the stored one; most dates are written as yyyyMMdd or yyyyMM text.
 * Read methods build a projection, run a query and copy the cursor columns by position into model
 * objects, so each projection's order is tied to the getter indices that follow it. Cleanup
 * methods delete rows marked with situation "D", or rows older than a cutoff, and several cutoffs
 * come from parameters stored in tb_geral under TBPAREMP. The database and its open helper come
 * once from the DaoController given to the constructor, and every method uses those same two
 * references.
 */
package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeren.savmobile.model.AtualizaImagem;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Credito;
import com.fenmeren.savmobile.model.CreditoInd;
import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.model.EstatisticaCliente;
import com.fenmeren.savmobile.model.EstatisticaProduto;
import com.fenmeren.savmobile.model.EstatisticaProdutoCliente;
import com.fenmeren.savmobile.model.Expositor;
import com.fenmeren.savmobile.model.ExpositorPedido;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.ListItemCoresPedido;
import com.fenmeren.savmobile.model.MediaCliente;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.NotaCor;
import com.fenmeren.savmobile.model.NotaProduto;
import com.fenmeren.savmobile.model.PedidoProdSinge;
import com.fenmeren.savmobile.model.Politica;
import com.fenmeren.savmobile.model.Preco;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ProdutoAlerta;
import com.fenmeren.savmobile.model.ProdutoCor;
import com.fenmeren.savmobile.model.Reclamacao;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.SubstTributaria;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.Titulo;
import com.fenmeren.savmobile.model.TituloSituacoes;
import com.fenmeren.savmobile.model.Transportadora;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.Verba;
import com.fenmeren.savmobile.model.containers.CComissao;
import com.fenmeren.savmobile.model.containers.CPagamento;
import com.fenmeren.savmobile.model.containers.CPrecosProduto;
import com.fenmeren.savmobile.model.containers.CTitulo;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.view.CNotaProdutoCores;
import com.fenmeren.savmobile.view.CPedidoSingeProduto;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes lists received during sync into the local SQLite tables. Each method writes its whole
 * list inside one transaction, so readers see either none or all of a batch.
 * <p>
 * DAO over one SQLiteDatabase. The sincronizar* methods write server lists in a single transaction
 * each and replace conflicting rows. Lookups return null, an empty object or an empty list when
 * nothing matches.
 * <p>
 * Reads and bulk sync writes all go through the one database handle.
 * <p>
 * Read-only queries on the local SQLite database. Each method closes its cursor before returning.
 * Single-row lookups return null when nothing matches, and list methods return an empty list.
 * <p>
 * Data access over a single SQLiteDatabase that this class never opens or closes. Every query
 * cursor is closed before its method returns.
 * <p>
 * 
 * Classe DAO referente a operações que podem ocorrer em mais de uma tabela do
 * banco de dados, ou que operam com mais de uma tabela
 * 
 *
 */
public class CommonDao {
	/**
	 * Brazilian Portuguese locale passed to String.format when padding CNPJ roots and building
	 * term labels, and to some SimpleDateFormat instances; other methods build an equal Locale
	 * inline, so changing this field does not change those.
	 */
	private final Locale LOCALE = new Locale("pt", "BR");

	public static final String DATA_DE_PROMOCOES = "dt_promocoes";
	final SAVSQLiteOpenHelper sqLiteOpenHelper;
	/**
	 * Values of tb_geral.codigo_item that group related rows, or, under PARAMETRO_GERAL, the
	 * codigo_elemento of a single parameter row. Several queries below repeat these strings as
	 * literals (for example "CDMOTREC", "CDPRAZOX", "TBPAREMP" and "DDEXCTIT"), so editing a value
	 * here does not change those queries.
	 */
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
	 * Holds the same string as PARAM_TABELA_PADRAO, so either name selects the same parameter row.
	 */
	public static final String TABELA_PADRAO = "NRTABDEF";

	public static final String ZONA_FRANCA = "INZONFRA";
	public static final String MARGEM_AMARELA = "PCMAREXT";
	public static final String CODIGO_FRETE_SAV = "CDFRESAV";
	public static final String INDICADOR_IPI = "INCALIPI";
	/**
	 * Holds the same string as MES_ATIVO_DE_VENDAS, so both names refer to one parameter code.
	 */
	public static final String MOTIVOS_AMMOVVEN = "AMMOVVEN";

	/**
	 * Values stored in tb_politica.tipo_registro. The buscarPolitica* lookups pass the literals 1,
	 * 2, 3, 4 and 6 directly instead of these names, so a change here has to be repeated in those
	 * queries.
	 */
	public static final int TIPO_REGISTRO_VL_PED_ESTADO = 1;
	public static final int TIPO_REGISTRO_VL_PED_VIP = 2;
	public static final int TIPO_REGISTRO_TAB_FEIRINHA = 3;
	public static final int TIPO_REGISTRO_EXPOSITORES = 4;
	public static final int TIPO_REGISTRO_VL_PED_DESCONTO = 5;
	public static final int TIPO_REGISTRO_PRODUTO_FEIRINHA = 6;

	/**
	 * Parameter code for the number of years of statistics to keep; limpaEstatisticasProduto reads
	 * the same code inline as "QTANOEST".
	 */
	public static final String QUANTIDADE_ANOS_ESTATISTICA = "QTANOEST";

	private static final int DIA_PAGAMENTO_DUPLICATA = 0;

	/**
	 * This is the projection for tb_geral. It leaves out situacao, which sincronizaItemGeral does
	 * write.
     * The order of these columns fixes the cursor indices 0 to 3 read by every ItemGeral reader
     * below, so reordering them changes what each setter receives.
	 */
	private final String[] itemGeralColumns = new String[]{
			"codigo_item",
			"codigo_elemento",
			"descricao_elemento",
			"valor_elemento"
	};

	/**
	 * Projection for tb_produtos in the order that buscarProduto reads by index 0 to 15.
	 * listarProdutosPorTabPreco repeats the same order with a table prefix, so a column added or
	 * moved here has to move there as well, together with both sets of getters.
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
	 * Copies the database and open-helper references once; later calls use these copies rather
	 * than asking the controller again, so the controller must already hold an open database at
	 * this point.
	 */
	public CommonDao(final DaoController daoController) {
		this.database = daoController.getDatabase();
		this.sqLiteOpenHelper = daoController.getSqLiteOpenHelper();
	}

	/**
	 * Stores postal codes into tb_ceps and, after the commit, lets the open helper post-process
	 * the table when the controller supplied one. An empty list commits an empty transaction and
	 * still runs the helper step.
	 */
	public void sincronizaCeps(List<Cep> cepList) {
		database.beginTransaction();
		ContentValues values;
		for (Cep cep : cepList) {
			values = new ContentValues();
			values.put("numero", cep.getCepNumero());
			values.put("cidade", cep.getCepCidadeNome());
			values.put("uf", cep.getCepUf());

			// With CONFLICT_REPLACE, SQLite deletes the old row on a unique-key clash and inserts
			// this one, so any column not put in these values falls back to its default rather
			// than keeping the previous content.
			this.database.insertWithOnConflict("tb_ceps",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
		// Marking the transaction successful before ending it is what commits the batch; if
		// endTransaction runs without this call, every insert made since beginTransaction is
		// rolled back.
		database.setTransactionSuccessful();
		database.endTransaction();

		// Runs only after the commit, so the helper's own work on the database sees the complete
		// new set of postal codes.
		if (this.sqLiteOpenHelper != null) {
			this.sqLiteOpenHelper.atualizarCeps(this.database);
		}
	}

	/**
	 * Writes tb_geral rows, which hold both lookup lists (grouped by codigo_item) and single
	 * parameters. The situacao column written here is what limpaGeral later uses to delete rows
	 * marked D.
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

			// The itemGeralColumns projection used by the readers leaves out situacao, so the
			// value written in this put is only consulted by the cleanup delete.
			this.database.insertWithOnConflict("tb_geral",
					null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Keeps situacao on each price table so limpaTabelasPreco can later remove tables marked D
	 * together with every tb_precos row that refers to them.
	 */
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

	/**
	 * Carrier rows written here are looked up by codigo in the note queries, which show the main
	 * and redispatch carrier descriptions.
	 */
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
	 * buscarNotaProdCor matches these colour rows to tb_nota_produto by nota_numero, modelo,
	 * filial, codigo_produto and the gift flag (brinde against indicador_brinde), so those five
	 * values must agree with what sincronizarNotasProdutos writes for the same note line.
	 */
	public void sincronizarNotasCores(List<NotaCor> list) {
		this.database.beginTransaction();

		for (NotaCor notaCor : list) {
			ContentValues values = new ContentValues();
			values.put("nota_numero", notaCor.getNotaNumero());
			values.put("codigo_produto", notaCor.getProdutoCodigo());
			values.put("quantidade_faturada", notaCor.getQtdFatPedido());
			// The colour code is taken from the item-code getter; buscarNotaProdCor reads the same
			// column back through setCodigoItem.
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
	 * One row per product line of a note. indicador_brinde is compared with tb_nota_cor.brinde in
	 * buscarNotaProdCor and joined to the CDBONIFI description in listarProdutosDeNota.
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


	/**
	 * One tb_precos row per product, price table, term code, region and colour, as sent by the
	 * server. listarPrecoProduto reads preco_unitario back by table, product and term, optionally
	 * narrowed to a colour.
	 */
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
	 * A single yyyyMMdd formatter serves the whole loop. Missing dates become SQL NULL, and the
	 * readers skip null or empty text before parsing, so no placeholder date is ever stored for a
	 * colour.
	 */
	public void sincronizaCoresProdutos(List<ProdutoCor> produtoCorList) {
		this.database.beginTransaction();
		ContentValues values;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

		for (ProdutoCor produtoCor : produtoCorList) {
			values = new ContentValues();
			values.put("codigo", produtoCor.getCodigo());
			values.put("tb_produtos_codigo", produtoCor.getProdutoCodigo());
			values.put("descricao", produtoCor.getDescricao());
			values.put("cod_barras", produtoCor.getCodBarras());
			values.put("situacao", produtoCor.getSituacao());

			// The date is reduced to eight digits, year first, so later text comparisons and
			// ordering on this column follow calendar order.
			if (produtoCor.getDataCadastro() != null) {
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


	/**
	 * Column names here are the same short codes listed in produtoColumns; a row is replaced as a
	 * whole, so the server list has to carry every field of a product, not only the changed ones.
	 */
	public void sincronizaProdutos(List<Produto> produtoList) {
		this.database.beginTransaction();
		ContentValues values;

		for (Produto produto : produtoList) {

			values = new ContentValues();

			// A new formatter is created for every product; it is only used for the two suspension
			// dates below.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
			values.put("CDPRODUT", produto.getCodigoProduto());
			values.put("DSPRODUT", produto.getDescricaoProduto());
			values.put("CDUNIMED", produto.getUnidadeMedida());
			values.put("NRMULVEN", produto.getMultiploVenda());
			values.put("PCIPIPRO", produto.getPercentIpi());

			// Suspension start as yyyyMMdd text or SQL NULL; buscarProduto skips NULL, and
			// listarProdutosPorTabPreco skips NULL and empty text before parsing.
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
	 * Notes are stored with the number of the order they belong to; the note listings reach the
	 * client through an inner join on tb_pedidos_singe, so a note is listed only when its order
	 * row is also present locally.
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
			// Four optional dates follow, each written as yyyyMMdd or SQL NULL; the note readers
			// test for null and empty text before parsing, so either form of absence leaves the
			// date unset.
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
	 * Unlike the other syncs, missing dates here are stored as empty strings rather than NULL,
	 * because the title queries test payment state with text comparisons such as DIPAGDUP IN ('0',
	 * '', ' ').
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
				// Empty string, not NULL: listarTitulos counts '' as unpaid, while a NULL would
				// match neither that IN list nor the DIPAGDUP > '0' test used for paid titles.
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
	 * data_ultima_compra is stored exactly as the server supplies it, with no formatting;
	 * getUltEstatClienteProduto later splits it as yyyyMM text, and limpaEstatisticasCliente
	 * compares it with a yyyyMM cutoff.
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

    /**
     * Monthly statistics keyed by data_referencia. The date is cut to yyyyMM text, so two entries
     * for the same month share that value; getData must not be null, because it is formatted
     * without a check.
     */
    public void sincronizarEstatisticas(List<Estatistica> listEstatistica) {

        // Built without a locale argument, unlike the other formatters here; for the digits-only
        // yyyyMM pattern the output is the same numeric month text that buscaEstatisticaPorData
        // expects.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        database.beginTransaction();

        for (Estatistica est : listEstatistica) {
            ContentValues cv = new ContentValues();

            cv.put("data_referencia", dateFormat.format(est.getData()));
            cv.put("prazo_medio_faturamento", est.getPzMedFaturamento());
            cv.put("prazo_medio_venda", est.getPzMVenda());
            cv.put("kq_cota", est.getKgCota());
            cv.put("kg_vendas", est.getKgVenda());
            cv.put("kq_cancelado", est.getKgCancelado());
            cv.put("kg_faturas", est.getKgFaturamento());
            cv.put("kg_devolucao", est.getKgDevolucao());
            cv.put("kg_manutencao_anterior", est.getKgManutAnterior());
            cv.put("kg_reprovados", est.getKgReprovados());
            cv.put("qtd_cota", est.getQtdCota());
            cv.put("qtd_vendas", est.getQtdVenda());
            cv.put("qtd_cancelado", est.getQtdCancelado());
            cv.put("qtd_faturas", est.getQtdFaturamento());
            cv.put("qtd_devolucoes", est.getQtdDevolucao());
            cv.put("qtd_manutencao_anterior", est.getQtdManutAnterior());
            cv.put("qtd_reprovados", est.getQtdReprovados());
            cv.put("valor_cota", est.getValCota());
            cv.put("valor_vendas", est.getValVenda());
            cv.put("valor_cancelado", est.getValCancelado());
            cv.put("valor_faturas", est.getValFaturamento());
            cv.put("valor_devolucao", est.getValDevolucao());
            cv.put("valor_manutencao_anterior", est.getValManutAnterior());
            cv.put("valor_reprova", est.getValReprovados());
            database.insertWithOnConflict("tb_estatistica", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * dt_referente is written unformatted; getDatasEstatProd parses it back with the yyyyMM
     * pattern and buscarEstatProd matches it by exact text, so the server value has to already be
     * six digits, year first.
     */
    public void sincronizarEstatisticasProduto(List<EstatisticaProduto> listEstatisticasProduto) {

        database.beginTransaction();

        for (EstatisticaProduto esp : listEstatisticasProduto) {
            ContentValues cv = new ContentValues();

            cv.put("dt_referente", esp.getDataReferente());
            cv.put("tb_produtos_codigo", esp.getCodigoProduto());
            cv.put("qd_cota", esp.getQtdCotas());
            cv.put("qt_reprovados", esp.getQtdReprovados());
            cv.put("qd_vendas", esp.getQtdVendas());
            cv.put("vl_cotas", esp.getValorCotas());
            cv.put("vl_reprovados", esp.getValorReprovados());
            cv.put("vl_vendas", esp.getValorVendas());
            database.insertWithOnConflict("tb_estatistica_produto", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Complaints received from the server replace local rows with the same key and are stored as
     * already transmitted, so listarReclamacoes, which returns rows whose in_transmitido is not 1,
     * leaves them out of the outgoing list.
     */
    public void sincronizarReclamacoes(List<Reclamacao> listReclamacoes) {

        database.beginTransaction();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        for (Reclamacao reclamacao : listReclamacoes) {
            ContentValues cv = new ContentValues();
            cv.put("nr_reclamacao", reclamacao.getNrReclamacao());
            cv.put("id_interno", reclamacao.getNrReclamacaoInterno());
            cv.put("cd_cliente", reclamacao.getCdCliente());

            if (reclamacao.getDtReclamacao() != null) {
                cv.put("data_reclamacao", dateFormat.format(reclamacao.getDtReclamacao()));
            } else {
                cv.putNull("data_reclamacao");
            }

            if (reclamacao.getDtResolucao() != null) {
                cv.put("data_resolucao", dateFormat.format(reclamacao.getDtResolucao()));
            } else {
                cv.putNull("data_resolucao");
            }

            cv.put("in_amostra", reclamacao.getInAmostra());
            cv.put("in_reclamacao", reclamacao.getInReclamacao());
            // Como veio do BD já deve vir como true (1)
            cv.put("in_transmitido", 1);
            cv.put("situacao_do_cliente", reclamacao.getNrSituacaoCliente());
            cv.put("vl_frete", reclamacao.getVlFrete());
            cv.put("vl_ressarcimento", reclamacao.getVlRessarcimento());
            cv.put("vl_total", reclamacao.getVlTotal());

            cv.put("ds_reclamacao", reclamacao.getDsReclamacao());
            cv.put("ds_marketing", reclamacao.getDsMarketing());
            cv.put("ds_conclusao", reclamacao.getDsConclusao());

            database.insertWithOnConflict("tb_reclamacao_base", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Product lines of server complaints. tipo_produto and qtd_ressarcimento are written only
     * here; salvarReclamacao does not set them for locally created lines.
     */
    public void sincronizarReclamacoesProdutos(List<ReclamacaoProduto> reclamacoesProdutos) {

        database.beginTransaction();

        for (ReclamacaoProduto reclamacaoProduto : reclamacoesProdutos) {
            ContentValues cv = new ContentValues();

            cv.put("numero", reclamacaoProduto.getNumero());
            cv.put("id_interno", reclamacaoProduto.getNumeroInterno());
            cv.put("tb_produtos_codigo", reclamacaoProduto.getProdutoCodigo());
            cv.put("tb_produto_cor_codigo", reclamacaoProduto.getProdutoCorCodigo());
            cv.put("lote", reclamacaoProduto.getLote());
            cv.put("cod_motivo_reclamacao", reclamacaoProduto.getMotivoReclamacao());
            cv.put("qtd_reclamacao", reclamacaoProduto.getQtdProdutos());
            cv.put("qtd_ressarcimento", reclamacaoProduto.getQtdRessarcida());
            cv.put("tipo_produto", reclamacaoProduto.getTipoProduto());
            database.insertWithOnConflict("tb_reclamacao_produto", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Accumulated credit data, stored under cliente_cnpj as sent. buscarCreditosAcu looks it up
     * with exactly the first nine characters of a CNPJ, so a row can only be found when its stored
     * key has that nine-character form.
     */
    public void sincronizarCreditoAcu(List<Credito> listCredito) {
        database.beginTransaction();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        for (Credito credito : listCredito) {
            ContentValues cv = new ContentValues();

            cv.put("cliente_cnpj", credito.getClienteCnpj());
            cv.put("dias_atraso_medio", credito.getMediaAtraso());
            if (credito.getDataUltimaAtualizacao() != null) {
                cv.put("data_ultima_atualizacao", dateFormat.format(credito.getDataUltimaAtualizacao()));
            } else {
                cv.putNull("data_ultima_atualizacao");
            }

            if (credito.getDataUltimoPedido() != null) {
                cv.put("data_ultimo_pedido", dateFormat.format(credito.getDataUltimoPedido()));
            } else {
                cv.putNull("data_ultimo_pedido");
            }

            cv.put("num_cheques_sem_fundo", credito.getChequesSemFundo());
            cv.put("num_titulos_pagos_advogado", credito.getTitulosAdvogado());
            cv.put("num_titulos_pagos_em_cartao", credito.getTitulosCartorio());
            cv.put("num_titulos_debitados", credito.getTitulosDebitados());
            cv.put("num_titulos_lancados", credito.getTitulosLancados());
            cv.put("valor_juros_nao_pago", credito.getJurosNaoPago());
            cv.put("valor_titulos_pendentes", credito.getTitulosPendentes());
            cv.put("valor_titulos_vencidos", credito.getTitulosVencidos());
            cv.put("limite_credito", credito.getLimiteCredito());

            database.insertWithOnConflict("tb_credito_acu", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Individual credit data, the same fields as tb_credito_acu plus data_ultima_venda.
     * buscarCreditosInd looks rows up by a 13-character key, so the server key has to have that
     * length to be found.
     */
    public void sincronizarCreditoInd(List<CreditoInd> listCreditoInd) {
        database.beginTransaction();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        for (CreditoInd creditoIndividual : listCreditoInd) {
            ContentValues cv = new ContentValues();

            cv.put("cliente_cnpj", creditoIndividual.getClienteCnpj());
            cv.put("dias_atraso_medio", creditoIndividual.getMediaAtraso());
            if (creditoIndividual.getDataUltimaAtualizacao() != null) {
                cv.put("data_ultima_atualizacao", dateFormat.format(creditoIndividual.getDataUltimaAtualizacao()));
            } else {
                cv.putNull("data_ultima_atualizacao");
            }

            if (creditoIndividual.getDataUltimoPedido() != null) {
                cv.put("data_ultimo_pedido", dateFormat.format(creditoIndividual.getDataUltimoPedido()));
            } else {
                cv.putNull("data_ultimo_pedido");
            }

            if (creditoIndividual.getDataUltimaVenda() != null) {
                cv.put("data_ultima_venda", dateFormat.format(creditoIndividual.getDataUltimaVenda()));
            } else {
                cv.putNull("data_ultima_venda");
            }

            cv.put("num_cheques_sem_fundo", creditoIndividual.getChequesSemFundo());
            cv.put("num_titulos_pagos_advogado", creditoIndividual.getTitulosAdvogado());
            cv.put("num_titulos_pagos_em_cartao", creditoIndividual.getTitulosCartorio());
            cv.put("num_titulos_debitados", creditoIndividual.getTitulosDebitados());
            cv.put("num_titulos_lancados", creditoIndividual.getTitulosLancados());
            cv.put("valor_juros_nao_pago", creditoIndividual.getJurosNaoPago());
            cv.put("valor_titulos_pendentes", creditoIndividual.getTitulosPendentes());
            cv.put("valor_titulos_vencidos", creditoIndividual.getTitulosVencidos());
            cv.put("limite_credito", creditoIndividual.getLimiteCredito());

            database.insertWithOnConflict("tb_credito_ind", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns null when no tb_vencimentos row has this code. Only the four projected columns are
     * copied, so valor_minimo, percent_max_desconto and indice_ativo keep whatever defaults a new
     * Vencimento has; if several rows share the code, only the first is read.
     */
    public Vencimento buscarVencimentoPorCodigo(int codigoVencimento) {

        Vencimento vencimento = null;
        String where = "codigo = ?";
        String[] selectionArgs = {String.valueOf(codigoVencimento)};
        String[] colunas = {"tb_vencimentos.codigo_prazo", "tb_vencimentos.codigo", "tb_vencimentos.descricao_parcelas",
                "tb_vencimentos.prazo_medio"};

        Cursor cursor = database.query("tb_vencimentos", colunas, where, selectionArgs, null, null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            vencimento = new Vencimento();
            vencimento.setCodigoPrazo(cursor.getInt(0));
            vencimento.setCdVencimento(cursor.getInt(1));
            vencimento.setDescricaoParcelas(cursor.getString(2));
            vencimento.setPrazoMedio(cursor.getInt(3));
        }
        cursor.close();
        return vencimento;
    }

    /**
     * Records when a table was last synced, as yyyy-MM-dd HH:mm:ss text; replace inserts the row
     * or, on a key clash, deletes the old row and inserts this one.
     */
    public void atualizaData(String nomeTabela, Date dataSync) {

        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("PT", "BR"));
        ContentValues cv = new ContentValues();

        cv.put("tabela_nome", nomeTabela);
        cv.put("data_sincroniza", dtFormat.format(dataSync));
        database.replace("tb_sincronizacoes", null, cv);
    }

    /**
     * Returns the stored sync moment for a table, or midnight of year 1 when no row exists, so any
     * real date a caller compares it with is later. Throws ParseException when the stored text
     * does not follow the yyyy-MM-dd HH:mm:ss pattern written by atualizaData.
     */
    public Date dataSincronizacao(String nomeTabela) throws ParseException {
        Date dateFormatada;
        String[] colunas = {"tabela_nome", "data_sincroniza"};
        String where = "tabela_nome = ?";
        String[] selectionArgs = {nomeTabela};

        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("PT", "BR"));
        Cursor cursor = database.query("tb_sincronizacoes", colunas, where, selectionArgs, null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            if (cursor.getString(0) != null) {
                dateFormatada = dtFormat.parse(cursor.getString(1));
            } else {
                dateFormatada = dtFormat.parse("0001-01-01 00:00:00");
            }
        } else {
            // No row for this table name: the same year-1 value is returned, so callers never
            // receive null.
            dateFormatada = dtFormat.parse("0001-01-01 00:00:00");
        }

        cursor.close();
        return dateFormatada;
    }

    /**
     * All stored postal code numbers, in the table's natural order; an empty table gives an empty
     * list.
     */
    public List<String> buscarCep() {
        List<String> listCeps = new ArrayList<String>();

        Cursor cursor = database.query("tb_ceps", new String[]{"numero"}, null, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            listCeps.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();

        return listCeps;
    }

    /**
     * Returns null when neither the exact number nor the five-character prefix finds a row. numero
     * must be non-null and have at least five characters, or substring throws before the fallback
     * query runs; for example an unknown 12345678 falls back to base_cep 12345.
     */
    public Cep buscarDadosCep(String numero) {

        Cep cep = null;
        String[] colunas = {"numero", "cidade", "uf"};
        String where = "numero = ? ";
        String[] selectionArgs = {numero};
        // Applied only to the fallback query; the exact-match query has no limit and the first row
        // of its result is read.
        String limit = "1";

        Cursor cursor = database.query("tb_ceps", colunas, where, selectionArgs, null, null, null);

        if (cursor.getCount() > 0) {
            cep = new Cep();

            cursor.moveToFirst();
            cep.setCepNumero(cursor.getString(0));
            cep.setCepCidadeNome(cursor.getString(1));
            cep.setCepUfSigla(cursor.getString(2));
        } else {
            // The first cursor is closed here because the variable is reassigned to the fallback
            // cursor; the close at the end of the method then closes whichever cursor is current.
            cursor.close();

            // Sem o CEP exato, busca pelos cinco primeiros dígitos
            where = String.format("%s = ?", "base_cep");
            selectionArgs = new String[]{numero.substring(0, 5)};
            cursor = database.query("tb_ceps", colunas, where, selectionArgs, null, null, null, limit);

            if (cursor.getCount() > 0) {
                cep = new Cep();
                cursor.moveToFirst();
                cep.setCepNumero(cursor.getString(0));
                cep.setCepCidadeNome(cursor.getString(1));
                cep.setCepUfSigla(cursor.getString(2));
            }
        }
        cursor.close();
        return cep;
    }

    /**
     * coluna is placed directly in ORDER BY, so it must be a column name or ordering expression
     * such as "descricao_elemento ASC", or null for unspecified order. Rows are read by the
     * itemGeralColumns indices 0 to 3.
     */
    public List<ItemGeral> listarItemGeral(String codigoItem, String coluna) {

        List<ItemGeral> itens = new ArrayList<ItemGeral>();

        String where = "tb_geral.codigo_item = ?";
        String[] selectionArgs = {codigoItem};

        Cursor cursor = database.query("tb_geral", itemGeralColumns, where, selectionArgs, null, null, coluna);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ItemGeral itemGeral = new ItemGeral();

            itemGeral.setCodigoItem(cursor.getString(0));
            itemGeral.setCodigoElemento(cursor.getString(1));
            itemGeral.setDescricaoElemento(cursor.getString(2));
            itemGeral.setValorElemento(cursor.getInt(3));
            itens.add(itemGeral);
            cursor.moveToNext();
        }
        cursor.close();
        return itens;
    }

    /**
     * Lists term codes (CDPRAZOX rows) that appear in at least one price. The join yields one row
     * per matching price, so DISTINCT collapses them; the CAST lets the text codigo_elemento equal
     * the numeric codigo_prazo, ordered by valor_elemento.
     */
    public List<ItemGeral> listarPrecoCorrespondente() {

        String[] colunas = new String[]{"codigo_item", "codigo_elemento", "descricao_elemento", "valor_elemento"};
        List<ItemGeral> itens = new ArrayList<ItemGeral>();
        String where = "tb_geral.codigo_item = ?";
        String[] selectionArgs = {"CDPRAZOX"};

        Cursor cursor = database.query(true,
                "tb_geral INNER JOIN tb_precos ON  CAST(tb_geral.codigo_elemento AS INTEGER)  = tb_precos.codigo_prazo",
                colunas, where, selectionArgs, null, null, "valor_elemento", null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ItemGeral itemGeral = new ItemGeral();
            itemGeral.setCodigoItem(cursor.getString(0));
            itemGeral.setCodigoElemento(cursor.getString(1));

            // A positive value becomes a label such as "30 dias" for 30; zero or a negative value
            // gives "À vista". The numeric value is kept in valor_elemento either way.
            if (cursor.getInt(3) > 0) {
                String valor = String.format(LOCALE, "%d dias", cursor.getInt(3));
                itemGeral.setDescricaoElemento(valor);
            } else {
                itemGeral.setDescricaoElemento("À vista");
            }
            itemGeral.setValorElemento(cursor.getInt(3));
            itens.add(itemGeral);
            cursor.moveToNext();
        }

        cursor.close();

        // Item default vazio no início da lista
        if (!itens.isEmpty()) {
            // The placeholder carries -1 as value and codes so callers can tell it from a real
            // term; it is inserted only when at least one real entry was found, so an empty result
            // stays empty.
            ItemGeral selecione = new ItemGeral();
            selecione.setDescricaoElemento("");
            selecione.setValorElemento(-1);
            selecione.setCodigoElemento("-1");
            selecione.setCodigoItem("-1");
            itens.add(0, selecione);
        }
        return itens;
    }

    /**
     * Returns CDMOTREC rows except those whose valor_elemento is 1, ordered by codigo_elemento;
     * the same reason codes are what listarReclamacoesProduto joins to get a description.
     */
    public List<ItemGeral> listarMotivosReclamacaoAtivos() {

        List<ItemGeral> itens = new ArrayList<ItemGeral>();
        String where = "tb_geral.codigo_item = ? AND valor_elemento != ?";
        String[] selectionArgs = {"CDMOTREC", "1"};

        Cursor cursor = database.query("tb_geral", itemGeralColumns, where, selectionArgs, null, null, "codigo_elemento");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ItemGeral itemGeral = new ItemGeral();
            itemGeral.setCodigoItem(cursor.getString(0));
            itemGeral.setCodigoElemento(cursor.getString(1));
            itemGeral.setDescricaoElemento(cursor.getString(2));
            itemGeral.setValorElemento(cursor.getInt(3));
            itens.add(itemGeral);
            cursor.moveToNext();
        }
        cursor.close();
        return itens;
    }

    /**
     * Market segments sorted by description, for display order rather than code order.
     */
    public List<ItemGeral> listarSegmentosDeMercado() {
        List<ItemGeral> itens = new ArrayList<ItemGeral>();

        String where = "tb_geral.codigo_item = ?";
        String[] selectionArgs = {"CDSEGMER"};

        Cursor cursor = database.query("tb_geral", itemGeralColumns, where, selectionArgs, null, null, "descricao_elemento ASC");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ItemGeral itemGeral = new ItemGeral();
            itemGeral.setCodigoItem(cursor.getString(0));
            itemGeral.setCodigoElemento(cursor.getString(1));
            itemGeral.setDescricaoElemento(cursor.getString(2));
            itemGeral.setValorElemento(cursor.getInt(3));
            itens.add(itemGeral);
            cursor.moveToNext();
        }
        cursor.close();
        return itens;
    }

    /**
     * Never returns null: with no matching row it returns a new, empty ItemGeral. The limpa*
     * methods call getValorElemento on this result directly, so a missing parameter yields the
     * ItemGeral default value instead of an exception.
     */
    public ItemGeral listarItemParametro(String codigoItem, String codigoElemento) {

        String where = "tb_geral.codigo_item = ? AND tb_geral.codigo_elemento = ?";
        String[] selectionArgs = {codigoItem, codigoElemento};

        Cursor cursor = database.query("tb_geral", itemGeralColumns, where, selectionArgs, null, null, null);

        ItemGeral itemGeral = new ItemGeral();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            itemGeral.setCodigoItem(cursor.getString(0));
            itemGeral.setCodigoElemento(cursor.getString(1));
            itemGeral.setDescricaoElemento(cursor.getString(2));
            itemGeral.setValorElemento(cursor.getInt(3));
        }
        cursor.close();
        return itemGeral;
    }

    /**
     * With isNotNull true, a missing row gives null instead of an empty object; with false it
     * behaves exactly like the two-argument form.
     */
    public ItemGeral listarItemParametro(String codigoItem, String codigoElemento, boolean isNotNull) {

        String where = "tb_geral.codigo_item = ? AND tb_geral.codigo_elemento = ?";
        String[] selectionArgs = {codigoItem, codigoElemento};

        Cursor cursor = database.query("tb_geral", itemGeralColumns, where, selectionArgs, null, null, null);

        ItemGeral itemGeral = new ItemGeral();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            itemGeral.setCodigoItem(cursor.getString(0));
            itemGeral.setCodigoElemento(cursor.getString(1));
            itemGeral.setDescricaoElemento(cursor.getString(2));
            itemGeral.setValorElemento(cursor.getInt(3));
        } else if (isNotNull) {
            itemGeral = null;
        }
        cursor.close();
        return itemGeral;
    }

	/**
	 * @return Lista de Tabelas de Preco
	 */
	public List<TabelaPreco> listarTabelasDePreco() {
		// Reads every price table regardless of situacao, ordered by code; tables marked D remain
		// in this list until limpaTabelasPreco deletes them.
		String[] 				colunas = 	{"codigo","descricao","tipo_moeda"};
		List<TabelaPreco>		result 	= 	new ArrayList<TabelaPreco>();
		TabelaPreco				item 	= 	null;

		Cursor c = database.query("tb_tabelas_preco", colunas, null, null,null, null, "codigo ASC");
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

	/**
	 * Colours of one product, leaving out those whose situacao is D. Both dates share one try
	 * block, so if data_cadastro fails to parse, data_liberacao is not parsed for that row, but
	 * the colour is still added.
	 */
	public List<ProdutoCor> listarCoresProdutos(String codigoProduto) {
		String[] 					colunas 	=	{"codigo", "tb_produtos_codigo", "descricao", "cod_barras","situacao",
				"data_cadastro","data_liberacao"};
		List<ProdutoCor> 			result 		=	new ArrayList<ProdutoCor>();
		ProdutoCor 					item 		=	null;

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
	
	/**
	 * Products that have at least one price row. The join yields one row per price (term, region,
	 * colour), so DISTINCT keeps one per product; ordering is by description, then by code cast to
	 * integer so that code 10 sorts after code 9.
	 */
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
		String tabelas = "tb_precos INNER JOIN tb_tabelas_preco ON tb_precos.tb_tabelas_preco_codigo = tb_tabelas_preco.codigo " +
				"INNER JOIN tb_produtos ON tb_produtos.CDPRODUT = tb_precos.tb_produtos_codigo";
		// Four cases: table above 0 and editing filters by table only; table above 0 and not
		// editing also drops products marked D; table 0 or less and editing applies no filter,
		// with null where and args; table 0 or less and not editing only drops D.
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
			
			// Null and empty text are both skipped; a non-empty value that is not yyyyMMdd only
			// prints a stack trace and leaves the start date unset.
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
	 * The try/finally always ends the transaction; if an insert throws, setTransactionSuccessful
	 * is skipped, the whole batch rolls back and the exception propagates to the caller.
	 */
	public void sincronizaVencimentos(List<Vencimento> lstVencimento) {
		ContentValues 			valores	=	null;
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

	/**
	 * Replaces the policy table wholesale: the delete runs inside the same transaction as the
	 * inserts, so after the commit the table holds only the rows from this list, with later
	 * duplicates overwriting earlier ones.
	 */
	public void sincronizaPoliticas(List<Politica> lstPolitica) {
		ContentValues 			valores	=	null;
		database.beginTransaction();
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

	/**
	 * cliente_cnpj is stored as given; buscarMediaCliente looks it up by a 13-character key, so
	 * the server value needs that form to be found.
	 */
	public void sincronizaMediasClientes(List<MediaCliente> lst) {
		ContentValues 			valores	=	null;
		database.beginTransaction();
		
		try {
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

	/**
	 * Validity dates are stored as the getters return them, with no text formatting;
	 * buscarVerbaPorCodigo and buscarVerbaPorCnpj compare data_fim_vigencia with an int reference
	 * and read both dates back as long.
	 */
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

	/**
	 * Prices of one product, each paired with its term. The CDPRAZOX join matches the price's
	 * codigo_prazo against the integer form of codigo_elemento, so column 1 is the value
	 * listarPrecoCorrespondente shows as a day count; prices with no such term entry are dropped
	 * by the inner join.
	 */
	public List<CPrecosProduto> listarPrecosDeProdutoCatalogo(String codProduto, int codTabela) {
		List<CPrecosProduto> lst = new ArrayList<CPrecosProduto>();
		CPrecosProduto item = null;
		
		String rawQry = String.format("%s INNER JOIN %s ON %s.%s = %s.%s ", 
							"tb_precos", "tb_produtos", "tb_produtos", "CDPRODUT", "tb_precos", "tb_produtos_codigo");
								
		// CDPRAZOX is written into the SQL text as a literal inside the join condition, so it
		// needs no bound argument.
		rawQry += String.format(	"INNER JOIN %s ON (%s.%s = CAST(%s.%s AS INTEGER) AND %s.%s = '%s') ",
								"tb_geral", "tb_precos", "codigo_prazo", "tb_geral", "codigo_elemento", "tb_geral", "codigo_item", "CDPRAZOX");
		
		rawQry += String.format("INNER JOIN %s ON %s.%s = %s.%s", 
						"tb_tabelas_preco", "tb_tabelas_preco", "codigo", "tb_precos", "tb_tabelas_preco_codigo");
		
		// Read below by index: 0 price table, 1 term value, 2 unit price, 3 IPI percent and 5 ICMS
		// indicator.
		String[] 			colunas	=	{ "tb_tabelas_preco_codigo", "valor_elemento", "preco_unitario", "PCIPIPRO", "CDCLAFIS", "INIMPICM"};
		// Sorted by price table, then by term value, so terms of one table appear together,
		// shortest first.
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
			
			// With a table given, every row already belongs to it, so the argument is used as the
			// table code; otherwise the code comes from column 0 of each row.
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

	/**
	 * Only rows with indice_ativo 0 are returned. The subquery fetches, per row, the CDPRAZOX
	 * value whose integer code equals codigo_prazo and aliases it codigo_elemento so the ORDER BY
	 * can sort by it, then by prazo_medio; that value is stored through setPreco.
	 */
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
		
		Cursor c = database.query(true, "tb_vencimentos", colunas, "tb_vencimentos.indice_ativo = ?", new String[]{"0"} , null, null, "codigo_elemento,tb_vencimentos.prazo_medio", null);
		c.moveToFirst();
		while(c.isAfterLast() == false) {
			item = new Vencimento();
			
			item.setCodigoPrazo(c.getInt(0));
			item.setCdVencimento(c.getInt(1));
			item.setDescricaoParcelas(c.getString(2));
			item.setPrazoMedio(c.getInt(3));
			item.setPreco(c.getInt(4));
			
			lst.add(item);
			c.moveToNext();
		}
		c.close();
		
		return lst;
	}

	/**
	 * Price for a table, product and term; 0 is returned when no row exists. When several colour
	 * rows match, the one with the lowest tb_cor_codigo is used because of the ascending order and
	 * limit 1.
	 */
	public float listarPrecoProduto(int cdTabela, int codigoPrazo, String prod) {
		String[] 	args 		= {String.valueOf(cdTabela), prod, String.valueOf(codigoPrazo)};
		float 		result 		= 0F;
		String[] 	colunas	= {"tb_precos.preco_unitario"}; 

		Cursor c = database.query(true, "tb_precos", colunas, "tb_tabelas_preco_codigo = ? AND tb_produtos_codigo = ? AND codigo_prazo = ?", args , null, null, "tb_cor_codigo ASC", "1");
		c.moveToFirst();

		if (c.getCount() > 0) {
			result = c.getFloat(0);
		}
		
		c.close();		
		return(result);
	}

	/**
	 * Same lookup narrowed to one colour, so at most one exact price row applies; 0 again stands
	 * for no price.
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

	/**
	 * limpaSubstTributaria(true) deletes the whole table inside this transaction, so after the
	 * commit only the listed rows remain.
	 */
	public void sincronizaSubsTributaria(List<SubstTributaria> lst) {
		ContentValues 			valores	=	null;
		database.beginTransaction();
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

	/**
	 * Returns the UF of a row whose numero equals cep8 or whose base_cep equals its first five
	 * characters, or an empty string when none matches; cep8 needs at least five characters or
	 * substring throws.
	 */
	public String buscarCidadeUf(String cep8) {
		String[] 				colunas	= { "uf" };
		String	 				where	= String.format("%s.%s = ? OR %s.%s = ?", "tb_ceps", "numero", "tb_ceps", "base_cep");
		String[] 				args	= new String[] { cep8, cep8.substring(0, 5) };
		Cursor  				c 		= database.query(true, "tb_ceps", colunas, where, args, null, null, null, null);
		String					result	= "";

		c.moveToFirst();
		if (c.getCount() > 0) { result = c.getString(0); }
		c.close();

		return(result);
	}
	
	/**
	 * All four keys must match; returns null when none does, and reads only the first row if
	 * several share the same keys.
	 */
	public SubstTributaria buscarSubstituicaoTributaria(String ufCidade, int indiceSimples, int situacaoFiscal, int indiceIcms) {
		String[]				colunas	= { "situacao_fiscal", "uf_cidade", "indice_simples_nacional", "valor_icms", "valor_magem_cliente", "percent_icms", "indice_icms" };
		Cursor 					c 		= database.query("tb_subst_tributaria", colunas, "uf_cidade = ? AND indice_simples_nacional = ? AND situacao_fiscal = ? AND indice_icms = ?", 
				new String[] { ufCidade, String.valueOf(indiceSimples), String.valueOf(situacaoFiscal), String.valueOf(indiceIcms) }, null, null, null);
		SubstTributaria			item 	= null;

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
	
	/**
	 * Type 1 (TIPO_REGISTRO_VL_PED_ESTADO) policy for a state; returns null when none exists.
	 */
	public Politica buscarPoliticaPorEstado(String estado) {
		String[]			colunas	= {"uf_estado", "tabela_preco", "codigo_vip", "produto_codigo", "percent_desconto", 
							"percent_desc_pedido", "qtd_produto", "tipo_registro", "valor_pedido"};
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

    /**
     * Looks for a type 2 policy for the VIP code whose valor_pedido is at least the given order
     * value; with several matches, the row read is the first the unordered query returns.
     */
    public Politica buscarPoliticaPorValorPedido(String cVip, double vlPediso){

        //colunas da politica de descontos
        String politicaColumns[] = new String[]{
                "uf_estado",
                "tabela_preco",
                "codigo_vip",
                "produto_codigo",
                "percent_desconto",
                "percent_desc_pedido",
                "qtd_produto",
                "tipo_registro",
                "valor_pedido"
        };

        // The query's argument binding rejects null values, so null is mapped to an empty string,
        // which then matches only policies stored with an empty VIP code.
        if (cVip == null){cVip = ""; }
        Cursor cursor = database.query("tb_politica", politicaColumns,
                "tipo_registro = ? AND " +
                        "codigo_vip = ? AND " +
                        "valor_pedido >= ?",
                new String[]{String.valueOf(2),
                                cVip, String.valueOf(vlPediso)},
                null, null, null);
        cursor.moveToFirst();

        Politica politica = null;

        if (cursor.getCount() > 0) { // achou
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
        cursor.close();
        return politica;
    }


    /**
     * Type 4 policy (TIPO_REGISTRO_EXPOSITORES value) for one product; returns null when none
     * exists.
     */
    public Politica buscarPoliticaPorProduto(String cProduto){

        //colunas da politica de descontos
        String politicaColumns[] = new String[]{
                "uf_estado",
                "tabela_preco",
                "codigo_vip",
                "produto_codigo",
                "percent_desconto",
                "percent_desc_pedido",
                "qtd_produto",
                "tipo_registro",
                "valor_pedido"
        };

        Cursor cursor = database.query("tb_politica", politicaColumns,
                "tipo_registro = ? AND " +
                        "produto_codigo = ? ",
                new String[]{String.valueOf(4),
                        String.valueOf(cProduto)},
                null, null, null);
        cursor.moveToFirst();

        Politica politica = null;

        if (cursor.getCount() > 0) { // achou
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
        cursor.close();
        return politica;
    }


    /**
     * Type 3 policy for a price table; the table code is bound as text and compared with
     * tabela_preco.
     */
    public Politica buscarPoliticaPorTabelaFeirinha(int tabPreco){

        //colunas da politica de descontos
        String politicaColumns[] = new String[]{
                "uf_estado",
                "tabela_preco",
                "codigo_vip",
                "produto_codigo",
                "percent_desconto",
                "percent_desc_pedido",
                "qtd_produto",
                "tipo_registro",
                "valor_pedido"
        };

        Cursor cursor = database.query("tb_politica", politicaColumns,
                "tipo_registro = ? AND " +
                        "tabela_preco = ?",
                new String[]{String.valueOf(3),
                        String.valueOf(tabPreco)},
                null, null, null);
        cursor.moveToFirst();

        Politica politica = null;

        if (cursor.getCount() > 0) { // achou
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
        cursor.close();
        return politica;
    }

    /**
     * Retorna a politica do produto da tabela tb_politica.
     * @param cProduto : O codigo do produto
     * @return : retorna o objeto que voltou da busca.
     */
    public Politica buscarPoliticaProdutoFeirinha(String cProduto){

        //colunas da politica de descontos
        String politicaColumns[] = new String[]{
                "uf_estado",
                "tabela_preco",
                "codigo_vip",
                "produto_codigo",
                "percent_desconto",
                "percent_desc_pedido",
                "qtd_produto",
                "tipo_registro",
                "valor_pedido"
        };

        // Type 6 is TIPO_REGISTRO_PRODUTO_FEIRINHA; the product code is bound as given, so a null
        // code would be rejected by the argument binding.
        Cursor cursor = database.query("tb_politica", politicaColumns,
                "tipo_registro = ? AND " +
                        "produto_codigo = ?",
                new String[]{String.valueOf(6),
                        cProduto},
                null, null, null);
        cursor.moveToFirst();

        Politica politica = null;

        if (cursor.getCount() > 0) { // achou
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
        cursor.close();
        return politica;
    }

    /**
     * Retorna o objeto politica da busca na tabela tb_politica.
     * @param tipoRegistro : O tipo de registro da politica.
     * @param qtdProdutos : A quantidade do produto para ser solicitado.
     * @param fPercDesconto : O percentual de desconto do produto para ser solicitado.
     * @return : retorna o objeto que voltou da busca.
     */
    public Politica buscarPoliticaPorDescontoProduto(String tipoRegistro, String qtdProdutos, float fPercDesconto) {

        //colunas da politica de descontos
        String politicaColumns[] = new String[]{
                "uf_estado",
                "tabela_preco",
                "codigo_vip",
                "produto_codigo",
                "percent_desconto",
                "percent_desc_pedido",
                "qtd_produto",
                "tipo_registro",
                "valor_pedido"
        };

        // The type and quantity are bound as the caller's strings; the discount is bound through
        // String.valueOf, and only policies whose stored discount is strictly below it match.
        Cursor cursor = database.query("tb_politica", politicaColumns,
                "tipo_registro = ? AND " +
                        "qtd_produto = ? AND " +
                        "percent_desconto < ?",
                new String[]{tipoRegistro, qtdProdutos, String.valueOf(fPercDesconto)},
                null, null, null);
        cursor.moveToFirst();

        Politica politica = null;

        if (cursor.getCount() > 0) { // achou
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
        cursor.close();
        return politica;
    }


    /**
     * Pega os valores das medias do cliente da tabela tb_medias_cliente
     * @param cCnpj : O numero do cnpj
     * @return : retorna o objeto que voltou da busca.
     */
    public MediaCliente buscarMediaCliente(String cCnpj){

        //Busca as medias de um cliente
        String mediaColumns[] = new String[]{
                "valor_pedido_med_anterior",
                "valor_pedido_med_atual",
                "cliente_cnpj",
                "valor_com_med_anterior",
                "valor_com_med_atual",
                "valor_media_politica"
        };

        //usa os 13 primeiros digitos ou completa com a filial 0000
        cCnpj = cCnpj.length() >= 13 ? cCnpj.substring(0,13) : String.format(LOCALE, "%s%04d", cCnpj.substring(0, 9), 0);

        // The key bound here is the CNPJ cut above: a string of 13 characters or more keeps its
        // first 13, and any other keeps its first 9 with "0000" added, so "123456789" becomes
        // "1234567890000". The input must not be null and must have at least 9 characters, or the
        // cut throws.
        Cursor cursor = database.query("tb_medias_cliente", mediaColumns,
                "cliente_cnpj = ?",
                new String[]{cCnpj}, null, null, null);
        cursor.moveToFirst();

        // Stays null when the client has no averages under the shortened key.
        MediaCliente media = null;

        if (cursor.getCount() > 0) { //tem media do cliente
            media = new MediaCliente();
            media.setVlPedidoMediaAnterior(cursor.getDouble(0));
            media.setVlPedidoMediaAtual(cursor.getDouble(1));
            media.setClienteCnpj(cursor.getString(2));
            media.setVlComMedAnterior(cursor.getDouble(3));
            media.setVlComMedAtual(cursor.getDouble(4));
            media.setVlMediaPolitica(cursor.getDouble(5));
        }
        cursor.close();
        return media;
    }

    /**
     * Retorna a lista das cores do produto da nota, da tabela tb_nota_cor.
     * @param  numeroNota : A nota
     * @param codProduto : O codigo do produto da nota
     * @param modelo : Tipo do modelo da nota.
     * @param filial : O numero da filial da nota.
     * @return : retorna a lista que voltou da busca.
     */
    public ArrayList<CNotaProdutoCores> buscarNotaProdCor(int numeroNota, String codProduto, int modelo, int filial){

        // Starts from the colour rows of one product on one note and joins the product row with
        // the same gift flag, so gift and sale lines of a product stay apart. The WHERE tests
        // tb_nota_produto columns, so colour rows without a matching product row are excluded
        // despite the LEFT JOIN.
        ArrayList<CNotaProdutoCores> mArrayListaCores = new ArrayList<>();

        String tables = String.format("%s LEFT JOIN %s ON %s.%s = %s.%s AND %s.%s = %s.%s " +
                        "AND %s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %s.%s",
                "tb_nota_cor", "tb_nota_produto",
                "tb_nota_produto", "nota_numero", "tb_nota_cor", "nota_numero",
                "tb_nota_produto", "modelo", "tb_nota_cor", "modelo",
                "tb_nota_produto", "filial", "tb_nota_cor", "filial",
                "tb_nota_produto", "codigo_produto", "tb_nota_cor", "codigo_produto",
                "tb_nota_produto", "indicador_brinde", "tb_nota_cor", "brinde"
        );

        Cursor cursor = database.query(tables,
                new String[]{
                        "tb_nota_cor.codigo_cor",
                        "tb_nota_cor.quantidade_faturada",
                        "tb_nota_cor.modelo",
                        "tb_nota_cor.filial",
                        "tb_nota_cor.brinde",
                        "tb_nota_cor.vl_faturado",
                        "tb_nota_produto.valor_faturado_pedido",
                        "tb_nota_produto.quantidade_faturada",
                        "tb_nota_produto.valor_bruto_pedido",
                },
                "tb_nota_produto.nota_numero = ? AND " +
                "tb_nota_produto.modelo = ? AND " +
                "tb_nota_produto.filial = ? AND " +
                "tb_nota_produto.codigo_produto = ?",
                new String[]{String.valueOf(numeroNota),
                        String.valueOf(modelo), String.valueOf(filial), codProduto}, null, null, null, null);
        cursor.moveToFirst();
        //pega as cores
        while (!cursor.isAfterLast()){
            NotaCor notaCor = new NotaCor();
            notaCor.setCodigoItem(cursor.getInt(0));
            notaCor.setQtdFatPedido(cursor.getInt(1));
            notaCor.setModelo(cursor.getInt(2));
            notaCor.setFilial(cursor.getInt(3));
            notaCor.setBrinde(cursor.getInt(4));
            notaCor.setVlFaturado(cursor.getFloat(5));
            // A colour row with no billed value of its own takes the billed order value of its
            // product line.
            if (notaCor.getVlFaturado() <= 0){
                notaCor.setVlFaturado(cursor.getFloat(6));
            }
            // Line total prorated by quantity: product gross value divided by product billed
            // quantity, times this colour's quantity; for example 120.0 over 12 units with 5 units
            // of this colour gives 50.0. Skipped when the product quantity is 0, which avoids a
            // division by zero.
            if (cursor.getInt(7) > 0){
                notaCor.setVlTotal((cursor.getFloat(8)/cursor.getInt(7)) * notaCor.getQtdFatPedido());
            }
            mArrayListaCores.add(new CNotaProdutoCores(notaCor));
            cursor.moveToNext();
        }
        cursor.close();

        return mArrayListaCores;
    }

    /**
     * Verifica se o produto existe tabela tb_produtos
     * @param cProduto : O codigo do produto
     * @return Objeto produto se existir, caso contrario null
     */
    public Produto buscarProduto(String cProduto) {

        // Returns null when no row has this code. Only null dates are skipped here; an empty
        // string fails to parse, prints a stack trace and leaves that date unset.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
                new Locale("PT", "BR"));
        Produto produto = null;

        Cursor cursor = database.query("tb_produtos", produtoColumns,
                "CDPRODUT = ?",
                new String[]{cProduto}, null, null, null);
        cursor.moveToFirst();
        //pega o produto
        if (cursor.getCount() > 0) {
            produto = new Produto();

            produto.setCodigoProduto(cursor.getString(0));
            produto.setDescricaoProduto(cursor.getString(1));
            produto.setUnidadeMedida(cursor.getString(2));
            produto.setMultiploVenda(cursor.getInt(3));
            produto.setPercentIpi(cursor.getFloat(4));
            if (cursor.getString(5) != null){
                try {
                    produto.setDataIniSuspencao(formatter.parse(cursor.getString(5)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (cursor.getString(6) != null){
                try {
                    produto.setDataFimSuspencao(formatter.parse(cursor.getString(6)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            produto.setPesoLiquido(cursor.getFloat(7));
            produto.setSegmentoMercado(cursor.getInt(8));
            produto.setQtdMetroCubico(cursor.getFloat(9));
            produto.setQtdEmissaoEtiquetas(cursor.getInt(10));
            produto.setClassifcFiscal(cursor.getInt(11));
            produto.setIndiceIcms(cursor.getInt(12));
            produto.setSituacao(cursor.getString(13));
            produto.setInBlocoK(cursor.getInt(14));
            produto.setCodigoPais(cursor.getInt(15));

            cursor.moveToNext();
        }
        cursor.close();

        return produto;
    }

    /**
     * Pega a cor do produto da tabela tb_produto_cor
     * @param cProduto : O codigo do produto
     * @param iCodigoCor : O codigo da cor
     * @param bExcluirInativa : Se Excluir a cor de codigo Inativa
     * @return : O item ListItemCoresPedido, ou null se nao existir
     */
    public ListItemCoresPedido buscarCorProduto(String cProduto, int iCodigoCor, boolean bExcluirInativa){

        // Local projection with table prefixes; it hides the produtoColumns field inside this
        // method.
        String[] produtoColumns = new String[]{
                "tb_produto_cor.codigo",
                "tb_produto_cor.tb_produtos_codigo",
                "tb_produto_cor.descricao",
                "tb_produto_cor.cod_barras",
                "tb_produto_cor.situacao",
                "tb_produto_cor.data_cadastro",
                "tb_produto_cor.data_liberacao"
        };

        ListItemCoresPedido cor = null;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
                new Locale("PT", "BR"));

        String where;
        String[] whereArgs;

        // When bExcluirInativa is true, a colour marked D yields null exactly as if it did not
        // exist.
        if(!bExcluirInativa){

            where = "tb_produtos_codigo = ? AND " +
                    "codigo = ?";
            whereArgs = new String[]{cProduto, String.valueOf(iCodigoCor)};

        }else{

            where= "tb_produtos_codigo = ? AND " +
                    "codigo = ? AND " +
                    "situacao != ?";
            whereArgs = new String[]{cProduto, String.valueOf(iCodigoCor), "D"};
        }
        Cursor cursor = database.query("tb_produto_cor",
                produtoColumns,
                where,
                whereArgs,
                null, null, "tb_produto_cor.codigo"
                );
        cursor.moveToFirst();
        //pega a cor do produto
        if (cursor.getCount() > 0) {
            cor =  new ListItemCoresPedido(0);
            cor.setCorCodigo(cursor.getInt(0));
            cor.setProdutoCodigo(cursor.getString(1));
            cor.setCorDescricao(cursor.getString(2));
            cor.setCodBarras(cursor.getString(3));
            cor.setSituacao(cursor.getString(4));
            try {

                if (cursor.getString(5) != null &&
                        cursor.getString(5).length() > 0) {
                    cor.setDataCadastro(formatter.parse(cursor.getString(5)));
                }
                if (cursor.getString(6) != null &&
                        cursor.getString(6).length() > 0) {
                    cor.setDataLiberacao(formatter.parse(cursor.getString(6)));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        cursor.close();
        return cor;
    }

    public ArrayList<CNotaProdutoCores> listarProdutosDeNota(int numeroNota, int modelo, int filial){
        ArrayList<CNotaProdutoCores> mArrayListaCores = new ArrayList<>();

        // The note-product table is aliased so that the quantity subquery below can refer to the
        // outer row's product code while reading the same table again.
        String table = "tb_nota_produto 'tb_principal' LEFT JOIN " +
                "tb_produtos" +
                " ON 'tb_principal'.codigo_produto" +
                " = tb_produtos.CDPRODUT" +
                " LEFT JOIN " +
                "tb_geral" +
                " ON CAST(" +
                "tb_geral.codigo_elemento" +
                " AS INTEGER)" + " = 'tb_principal'.indicador_brinde" +
                " AND " + "tb_geral." +
                "codigo_item" + "= 'CDBONIFI'";

        // One entry per product, gift flag, model and branch of the note.
        String groupBy = String.format("%s, %s, %s, %s",
                "codigo_produto",
                "indicador_brinde",
                "modelo",
                "filial");

        // The quantity column is a subquery that sums quantidade_faturada for this note and
        // product over all models, branches and gift flags, while the value columns come from one
        // row of each group.
        Cursor cursor = database.query(
                table,
                new String[]{
                        "nota_numero",
                        "codigo_produto",
                        //soma a quantidade faturada do produto na nota
                        "(SELECT SUM(quantidade_faturada)" +
                            " FROM tb_nota_produto" +
                                " WHERE nota_numero" +
                                " = '" + String.valueOf(numeroNota) + "' AND "
                                + "codigo_produto = '"
                                + "tb_principal" + "'.codigo_produto) " +
                                "quantidade_faturada",
                        "valor_bruto_pedido",
                        "valor_faturado_pedido",
                        "indicador_brinde",
                        "DSPRODUT",
                        "CDUNIMED",
                        "tb_geral.descricao_elemento",
                        "modelo",
                        "filial"

                },
                "nota_numero = ? AND " +
                        "modelo = ? AND " +
                        "filial = ?",
                new String[]{String.valueOf(numeroNota),
                        String.valueOf(modelo), String.valueOf(filial)},
                groupBy,
                null,
                null);

        //pega o produto
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            NotaProduto notaProduto = new NotaProduto();
            notaProduto.setNumeroNota(cursor.getInt(0));
            notaProduto.setCodigoProduto(cursor.getString(1));
            notaProduto.setQtdFaturada(cursor.getInt(2));
            notaProduto.setValorBruto(cursor.getFloat(3));
            notaProduto.setValorFaturado(cursor.getFloat(4));

            notaProduto.setIndicadorBrinde(cursor.getInt(5));
            notaProduto.setSdDsProduto(cursor.getString(6));
            notaProduto.setSdDsUm(cursor.getString(7));
            // Description of the gift flag from the CDBONIFI entries of tb_geral; null when the
            // flag has no entry, since the join is a LEFT JOIN.
            notaProduto.setSdDsTipo(cursor.getString(8));

            notaProduto.setModelo(cursor.getInt(9));
            notaProduto.setFilial(cursor.getInt(10));

            mArrayListaCores.add(new CNotaProdutoCores(notaProduto));
            cursor.moveToNext();
        }
        cursor.close();
        return mArrayListaCores;
    }


    /**
     * A null client lists the notes of all clients; otherwise only notes whose order belongs to
     * that CNPJ. The carrier table is joined twice under two aliases because a note names both a
     * main carrier and a redispatch carrier.
     */
    public ArrayList<Nota> listarNotas(Cliente cliente) {
        ArrayList<Nota> mArrayListaNotas = new ArrayList<>();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
                new Locale("PT", "BR"));

        String where = null;
        String[] whereArgs = null;
        if (cliente != null) {
            where = String.format("%s.%s = ?",
                    "tb_clientes", "cnpj");
            whereArgs = new String[]{cliente.getCnpj()};
        }

        // Newest emission first; yyyyMMdd text sorts in calendar order, so no date conversion is
        // needed in SQL.
        String orderBy = "data_emissao DESC,numero, codigo_filial,modelo_nota_fiscal";

        String table = "tb_notas INNER JOIN " +
                "tb_pedidos_singe ON " +
                "tb_pedidos_singe." +
                "numero_pedido = " +
                "tb_notas." +
                "tb_pedido_singe_numero INNER JOIN " +
                "tb_clientes ON " +
                "cnpj = " +
                "tb_pedidos_singe." +
                "tb_clientes_cnpj" +
                " LEFT JOIN tb_transportadoras tb_transp_1 ON tb_transp_1." +
                "codigo = " +
                "tb_notas." +
                "tb_transportadoras_codigo" +
                " LEFT JOIN tb_transportadoras tb_transp_2 ON tb_transp_2." +
                "codigo = " +
                "tb_notas." +
                "codigo_redespacho";

        Cursor cursor = database.query(table,
                new String[]{
                        "numero",
                        "tb_pedido_singe_numero",
                        "tb_transportadoras_codigo",
                        "data_emissao",
                        "data_ent_redesp",
                        "data_ent_transp",
                        "data_saida",
                        "rua_pedido",
                        "volume",
                        "valor_bruto",
                        "codigo_filial",
                        "in_bonifica",
                        "modelo_nota_fiscal",
                        "tb_notas.codigo_redespacho",
                        "razao_social",
                        "cnpj",
                        "dias_entrega",
                        "dias_entrega_redespacho",
                        "tb_transp_1.descricao AS 'transp_1'",
                        "tb_transp_2.descricao AS 'transp_2'",
                        "tb_clientes.codigo"
                },
                where,
                whereArgs,
                null,
                null,
                orderBy,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Nota nota = new Nota();
            nota.setNumero(cursor.getInt(0));
            nota.setNumeroPedido(cursor.getLong(1));
            nota.setCodigoTransp(cursor.getInt(2));

            nota.setRuaPedido(cursor.getString(7));
            nota.setVolume(cursor.getFloat(8));
            nota.setValorBruto(cursor.getFloat(9));
            nota.setCodigoFilial(cursor.getInt(10));
            nota.setInBonific(cursor.getInt(11));
            nota.setModeloNotaFiscal(cursor.getInt(12));
            nota.setCodigoDespacho(cursor.getInt(13));

            // A date that fails to parse skips every assignment after it in this block, including
            // client name, delivery days and carrier descriptions, but the note is still added to
            // the list.
            try {

                if (cursor.getString(3) != null && cursor.getString(3).length() > 0) {
                    nota.setDtEmissao(formatter.parse(cursor.getString(3)));
                }
                if (cursor.getString(4) != null && cursor.getString(4).length() > 0) {
                    nota.setDtEntregaRedesp(formatter.parse(cursor.getString(4)));
                }
                if (cursor.getString(5) != null && cursor.getString(5).length() > 0) {
                    nota.setDtEntregaTransp(formatter.parse(cursor.getString(5)));
                }
                if (cursor.getString(6) != null && cursor.getString(6).length() > 0) {
                    nota.setDtSaida(formatter.parse(cursor.getString(6)));
                }
                nota.setClienteRazao(cursor.getString(14));
                nota.setClienteCnpj(cursor.getString(15));
                nota.setDiasEntrega(cursor.getInt(16));
                nota.setDiasEntregaRedesp(cursor.getInt(17));

                nota.setSdDsTransp(cursor.getString(18));
                nota.setSdDsTranspRedesp(cursor.getString(19));
                nota.setCodigoCliente(cursor.getInt(20));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            mArrayListaNotas.add(nota);
            cursor.moveToNext();
        }
        cursor.close();
        return mArrayListaNotas;
    }

	/**
	 * Builds the filter from situacao and an optional client, and every branch excludes payment
	 * forms 5 and 8. Pending means DIPAGDUP is '0', '' or ' '; overdue adds a due date before
	 * today; paid means DIPAGDUP compares greater than '0'.
	 */
	public ArrayList<CTitulo> listarTitulos(int situacao, Cliente cliente) {
	    final String HOJE = "yyyyMMdd";
	    SimpleDateFormat sf = new SimpleDateFormat(HOJE, new Locale("PT", "BR"));

		ArrayList<CTitulo> titulos = new ArrayList<CTitulo>();
		String sql = "";
        String[] args = null;
		String[] colunas = {
				"VLBRUTOX", "NRDOCCLI", "tb_clientes.codigo", "NRNOTAFI",
				"razao_social", "DIEMIDUP", "DIPAGDUP", "DIVENDUP",
				"NRPARCE1", "NRPARCE2", "VLCOMREP" };
		
		if(cliente == null) {
			switch(situacao) {
				case TituloSituacoes.PENDENTE:
					// Em aberto
					args = new String[] { "0", "5", "8" };
					sql =  "DIPAGDUP IN (?, '', ' ') AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				case TituloSituacoes.ATRASO:
					// Vencidos
					args = new String[] { "0", sf.format(new Date()), "5", "8" };
					// Today as yyyyMMdd; comparing it with DIVENDUP as text works because both are
					// fixed-width with the year first.
					sql = "DIPAGDUP IN (?, '', ' ') AND DIVENDUP < ? AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				case TituloSituacoes.PAGO:
					// Pagos
					args = new String[] { "0", "5", "8" };
					sql = "DIPAGDUP > ? AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				// Any other value of situacao lists every title except payment forms 5 and 8.
				default:
                    args = new String[] { "5", "8" };
                    sql = "tb_titulos.CDFORPAG NOT IN (?, ?)";
                    break;
			}			
		} else {
			String cnpj;
			// Title documents hold the 13-character CNPJ form, matching the join's SUBSTR(cnpj, 1,
			// 13); a shorter CNPJ is used unchanged.
			int length = 13;
			
			if(cliente.getCnpj() != null && cliente.getCnpj().length() >= length)
				cnpj = cliente.getCnpj().substring(0, length);	
			else
				cnpj = cliente.getCnpj();
				
			switch(situacao) {
				case TituloSituacoes.PENDENTE:
					// Em aberto
					args = new String[] {"0", cnpj, "5", "8"};
					sql =  "DIPAGDUP IN (? , '', ' ') AND NRDOCCLI = ?  AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				case TituloSituacoes.ATRASO:
					// Vencidos
					args = new String[] {"0", sf.format(new Date()),cnpj, "5", "8"};
					sql = "DIPAGDUP IN (?, '', ' ') AND DIVENDUP < ? AND NRDOCCLI = ? AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				case TituloSituacoes.PAGO:
					// Pagos
					args = new String[] {cnpj, "0", "5", "8"};
					sql = "NRDOCCLI = ? AND DIPAGDUP > ? AND tb_titulos.CDFORPAG NOT IN (?, ?)";
					break;
				default:
                    args = new String[] {cnpj, "5", "8"};
                    sql = "NRDOCCLI = ? AND tb_titulos.CDFORPAG NOT IN (?, ?)";
                    break;
			}		
		}
		
		
		// Titles are linked to clients through the first 13 characters of the client CNPJ, so a
		// title whose document has no such client is not returned.
		Cursor c = database.query("tb_titulos INNER JOIN tb_clientes ON SUBSTR(tb_clientes.cnpj, 1, 13) = tb_titulos.NRDOCCLI", colunas, sql, args, null, null,
				"tb_clientes.razao_social ASC, DIVENDUP ASC,NRPARCE1 ASC, NRPARCE2 ASC");
		
		c.moveToFirst();
		while(!c.isAfterLast()) {
			Titulo t = new Titulo();
			t.setVlBruto(c.getFloat(0));
			t.setNrDocumentoCliente(c.getString(1));
			t.setCdCliente(c.getInt(2));
			t.setNumeroNota(c.getInt(3));
			t.setDsRazaoSocialCliente(c.getString(4));
			t.setVlComissao(c.getFloat(10));
			
			try {
                String date = c.getString(5);
                if(date != null && date.length()>0)
                    t.setDtEmissao(sf.parse(date));

                date = c.getString(6);
                if(date != null && date.length()>0)
                    t.setDtPagamento(sf.parse(date));

                date = c.getString(7);
                if(date != null && date.length()>0)
                    t.setDtVencimento(sf.parse(date));
            } catch(ParseException e) {
                e.printStackTrace();
            }
			t.setNrParcelaUm(c.getInt(8));
			t.setNrParcelaDois(c.getInt(9));
			// Called only after the dates and installment numbers are filled, since it receives
			// the whole Titulo.
			t.setNrDiasAtraso(GeralRn.verificarTitulo(t));
			
			titulos.add(new CTitulo(t, false));
			c.moveToNext();
		}		
		
		c.close();
		
		return titulos;
	}
	
	/**
	 * Identifies one title by note number and both installment numbers and reads at most one row;
	 * returns null when none matches. Two correlated subqueries sum the gross value of titles of
	 * the same note with DIPAGDUP equal to '', split into due before today and due today or later.
	 */
	public CTitulo getTitulosDetalhes(Titulo titulo) {
		CTitulo ct;
		Titulo t = null;
		final String HOJE = "yyyyMMdd";
	    SimpleDateFormat sf = new SimpleDateFormat(HOJE, new Locale("PT", "BR"));
		
		String sql =  "%s = ? AND ";
		sql += "%s = ? AND ";
		sql += "%s = ?";
		sql = String.format(sql, "NRNOTAFI", "NRPARCE1", "NRPARCE2");

		String[] args = new String[] { 
		    String.valueOf(titulo.getNumeroNota()), 
		    String.valueOf(titulo.getNrParcelaUm()), 
		    String.valueOf(titulo.getNrParcelaDois()) };
		
		String[] colunas = {"NRPEDIDO", "NRDOCCLI","tb_clientes.codigo","NRNOTAFI","CDTRANSP",
							"DIEMIDUP", "DIPAGDUP","DIVENDUP","NRPARCE1","NRPARCE2",
							"VLBRUTOX","VLJURPDD","CDBANCOX","NMBANCOX","VLCOMREP",
							"razao_social", "endereco_rua", "endereco_bairro", "endereco_numero", "(SELECT cidade FROM tb_ceps WHERE numero = tb_clientes.endereco_cep)",
							"tb_transportadoras.descricao", "(SELECT SUM(VLBRUTOX) FROM tb_titulos SUBTITULOS WHERE SUBTITULOS.NRNOTAFI = tb_titulos.NRNOTAFI AND SUBTITULOS.DIPAGDUP = ''  AND SUBTITULOS.DIVENDUP < '"+sf.format(new Date())+"')",
							"(SELECT SUM(VLBRUTOX) FROM tb_titulos SUBTITULOS WHERE SUBTITULOS.NRNOTAFI = tb_titulos.NRNOTAFI AND SUBTITULOS.DIPAGDUP = ''  AND SUBTITULOS.DIVENDUP >= '"+sf.format(new Date())+"')",
							};
		
		String order = "tb_clientes.razao_social ASC, DIVENDUP ASC,NRPARCE1 ASC, NRPARCE2 ASC";
		Cursor c = database.query("tb_titulos INNER JOIN tb_clientes ON SUBSTR(tb_clientes.cnpj, 1, 13) = tb_titulos.NRDOCCLI LEFT JOIN tb_transportadoras ON tb_transportadoras.codigo = tb_titulos.CDTRANSP", 
								  colunas, sql, args, null, null, order, "1");
		if(c.moveToFirst()) {
			t = new Titulo();
			t.setNrPedido(c.getLong(0));					//NRPEDIDO
			t.setNrDocumentoCliente(c.getString(1)); 		//NRDOCCLI
			t.setCdCliente(c.getInt(2)); 					//tb_clientes.codigo
			t.setNumeroNota(c.getInt(3));					//NRNOTAFI
			t.setCdTransportadora(c.getInt(4)); 			//CDTRANSP
			try {
                String date = c.getString(5);
                if(date != null && date.length()>0)
                    t.setDtEmissao(sf.parse(date)); 				//DIEMIDUP

                date = c.getString(6);
                if(date != null && date.length()>0)
                    t.setDtPagamento(sf.parse(date)); 			    //DIPAGDUP

                date = c.getString(7);
                if(date != null && date.length()>0)
                    t.setDtVencimento(sf.parse(date)); 			    //DIVENDUP
            } catch(ParseException e) {
                e.printStackTrace();
            }
			t.setNrParcelaUm(c.getInt(8));					//NRPARCE1
			t.setNrParcelaDois(c.getInt(9));				//NRPARCE2
			t.setVlBruto(c.getFloat(10));					//VLBRUTOX
			t.setVlJurosDiario(c.getFloat(11));				//VLJURPDD
			t.setCdBanco(c.getInt(12));						//CDBANCOX
			t.setNmBanco(c.getString(13));					//NMBANCOX
			t.setVlComissao(c.getFloat(14));				//VLCOMREP
			t.setDsRazaoSocialCliente(c.getString(15)); 	//razao_social
			t.setDsLocal(c.getString(16)); 					//endereco_rua
			t.setDsBairro(c.getString(17));					//endereco_bairro
			t.setSdNumero(c.getInt(18));					//endereco_numero
			t.setDsCidade(c.getString(19)); 				//cidade (select)
			t.setDsTransportadora(c.getString(20)); 	    //tb_transportadoras.descricao
			// Called after the dates are set and before the two sums are read, with the Titulo
			// filled from the columns above.
			t.setNrDiasAtraso(GeralRn.verificarTitulo(t));
			t.setVlVencido(c.getFloat(21));
			t.setVlAVencer(c.getFloat(22));
	        c.moveToNext();
		}
		
		c.close();
		
		ct = (t != null) ? new CTitulo(t, true) : null;
		return ct;
	}
	
	/**
	 * GLOB with a trailing * matches every numero that starts with the given text,
	 * case-sensitively; the city of the first row is returned, or null when none matches. An empty
	 * input matches any row.
	 */
	public String buscaCidadePorCep(String endereco_cep) {
		String cidade = null;
		String sql = String.format("%s GLOB ?", "numero");
		String[] args = { endereco_cep + "*" };
        String[] colunas = {"cidade"};
		
		Cursor c = database.query("tb_ceps", colunas, sql, args, null, null, null);
		
		if(c.getCount() > 0) {
		    c.moveToFirst();
		    cidade = c.getString(0);
		}
		
		c.close();
		
		return cidade;
	}

	/**
	 * Unlike listarNotas, the carrier join here is INNER and only the main carrier is read, so a
	 * note whose carrier code is missing from tb_transportadoras is not returned.
	 */
	public ArrayList<Nota> listarNotasPorPedido(long numeroPedido) {
		ArrayList<Nota> notasPorPedido;
        String[] selectionArgs;

		notasPorPedido = new ArrayList<Nota>();
		selectionArgs = new String[] { String.valueOf(numeroPedido) };
        final String HOJE = "yyyyMMdd";
        SimpleDateFormat sf = new SimpleDateFormat(HOJE, new Locale("PT", "BR"));

		String colunas[] = { "numero",
								"tb_pedido_singe_numero",
								"tb_transportadoras_codigo",
								"data_emissao",
								"data_ent_redesp",
								"data_ent_transp",
								"data_saida",
								"rua_pedido",
								"volume",
								"valor_bruto",
								"codigo_filial",
								"in_bonifica",
								"modelo_nota_fiscal",
								"tb_notas.codigo_redespacho",
								"razao_social",
								"cnpj",
								"dias_entrega",
								"dias_entrega_redespacho",
								"tb_transportadoras.descricao",
								"tb_clientes.codigo"
		};
		
		String sql = "tb_notas INNER JOIN tb_pedidos_singe ON tb_pedidos_singe.numero_pedido = tb_notas.tb_pedido_singe_numero"+
		             " INNER JOIN tb_clientes ON cnpj = tb_pedidos_singe.tb_clientes_cnpj"+
					 " INNER JOIN tb_transportadoras ON tb_transportadoras.codigo = tb_notas.tb_transportadoras_codigo";
		
		Cursor c = database.query(sql, colunas, "tb_pedido_singe_numero = ?", selectionArgs, null, null,
				"data_emissao DESC,numero, codigo_filial,modelo_nota_fiscal", null);
				
		c.moveToFirst();
		while(!c.isAfterLast()) {
			Nota nota = new Nota();
			nota.setNumero(c.getInt(0));
			nota.setNumeroPedido(c.getLong(1));
			nota.setCodigoTransp(c.getInt(2));
			nota.setRuaPedido(c.getString(7));
			nota.setVolume(c.getFloat(8));
			nota.setValorBruto(c.getFloat(9));
			nota.setCodigoFilial(c.getInt(10));
			nota.setInBonific(c.getInt(11));
			nota.setModeloNotaFiscal(c.getInt(12));
			nota.setCodigoDespacho(c.getInt(13));
			try {
                String date = c.getString(3);
                if(date != null && date.length()>0)
                    nota.setDtEmissao(sf.parse(date));

                date = c.getString(4);
                if(date != null && date.length()>0)
                    nota.setDtEntregaRedesp(sf.parse(date));

                date = c.getString(5);
                if(date != null && date.length()>0)
                    nota.setDtEntregaTransp(sf.parse(date));

                date = c.getString(6);
                if(date != null && date.length()>0)
                    nota.setDtSaida(sf.parse(date));

                nota.setClienteRazao(c.getString(14));
                nota.setClienteCnpj(c.getString(15));
                nota.setDiasEntrega(c.getInt(16));
                nota.setDiasEntregaRedesp(c.getInt(17));
                nota.setSdDsTransp(c.getString(18));
                nota.setCodigoCliente(c.getInt(19));
            } catch(ParseException e) {
                e.printStackTrace();
            }
			notasPorPedido.add(nota);
			c.moveToNext();
		}
		
		c.close();
		
		return notasPorPedido;
	}

	/**
	 * Order lines of one order with product data. The LEFT JOIN gives the CDBONIFI description of
	 * the gift flag, and both sides are cast to integer so a text code and a numeric flag compare
	 * as numbers.
	 */
	public ArrayList<CPedidoSingeProduto> listarProdutosSinge(long numeroPedido) {
		ArrayList<CPedidoSingeProduto> ar = new ArrayList<CPedidoSingeProduto>();
		PedidoProdSinge singe;
		
		String sql = String.format("%s  INNER JOIN %s ON %s = %s  LEFT JOIN %s ON %s.%s = '%s' AND CAST(%s.%s AS INTEGER) = CAST(%s.%s AS INTEGER)", 
									"tb_pedido_singe_prod", 
									"tb_produtos", 
									"tb_pedprod_produto", 
									"CDPRODUT",
									"tb_geral",
									"tb_geral",
									"codigo_item",
									"CDBONIFI",
									"tb_geral",
									"codigo_elemento",
									"tb_pedido_singe_prod",
									"indicador_brinde");
		
		String[] args = new String[] { String.valueOf(numeroPedido) };
		
		String[] colunas = {
				"tb_pedprod_pedido", "tb_pedprod_produto", "indicador_brinde", 
				"qtd_pedida", "percent_desconto", "valor_unitario","qtd_faturada", 
				"qtd_cancelada", "qtd_saldo", "valor_total", "DSPRODUT", "QTMCEMBA", 
				"QTEMIETI", "CDUNIMED", "descricao_elemento" };
		
		Cursor c = database.query(sql, colunas, "tb_pedprod_pedido = ?", args, null, null, null, null);

		c.moveToFirst();
		while(!c.isAfterLast()) {
			singe = new PedidoProdSinge();
			
			singe.setNumeroPedido(c.getLong(0));
			singe.setCodigoProduto(c.getString(1));
			singe.setInBonifica(c.getInt(2));
			singe.setQtdPedida(c.getInt(3));
			singe.setPercentDesconto(c.getFloat(4));
			singe.setValorUnitario(c.getFloat(5));
			singe.setQtdFaturada(c.getInt(6));
			singe.setQtdCancelada(c.getInt(7));
			singe.setQtdSaldo(c.getInt(8));
			singe.setValorBruto(c.getFloat(9));
			singe.setDescricaoProduto(c.getString(10));
			float qtmembal = c.getFloat(11);
			int qtemieti = c.getInt(12);
			singe.setDescricaoUm(c.getString(13));
			singe.setDsTipo(c.getString(14));

			// Quantity used for volume is billed plus remaining balance; cancelled units are not
			// counted.
			int qtTotal = (singe.getQtdFaturada()+singe.getQtdSaldo());

			// Both packing factors must be positive, otherwise the volume is left unset rather
			// than computed from a zero.
			if(qtmembal > 0 && qtemieti > 0)
	            singe.setNrMetroCubico(GeralRn.calculaMetroCubico(qtmembal, qtTotal, qtemieti));
			
			ar.add(new CPedidoSingeProduto(singe));
			c.moveToNext();
		}
		
		c.close();
		return ar;
	}

    /**
     * Product statistics of one month. The inner join drops statistics of products missing from
     * tb_produtos. Balances are recomputed from quota, sales and rejects rather than taken from
     * the stored columns.
     */
    public ArrayList<EstatisticaProduto> buscarEstatProd(String dataReferente) {
        EstatisticaProduto ep;
        ArrayList<EstatisticaProduto> lista;

        lista = new ArrayList<EstatisticaProduto>();

        String[] colunas = {
                "tb_produtos_codigo",
                "dt_referente",
                "qt_reprovados",
                "qd_vendas",
                "qd_cota",
                "qt_saldo",
                "vl_reprovados",
                "vl_vendas",
                "vl_cotas",
                "vl_saldo",
                "DSPRODUT"
        };

        String sql = "dt_referente = ?";

        String[] selectionArgs = new String[]{dataReferente};
        String tabelas = "tb_estatistica_produto INNER JOIN tb_produtos ON CDPRODUT = tb_produtos_codigo";

        Cursor c = database.query(tabelas, colunas, sql, selectionArgs, null, null, "tb_produtos_codigo");

        c.moveToFirst();
        while (!c.isAfterLast()) {

            ep = new EstatisticaProduto();
            ep.setCodigoProduto(c.getString(0));
            ep.setDataReferente(c.getString(1));
            ep.setQtdReprovados(c.getInt(2));
            ep.setQtdVendas(c.getInt(3));
            ep.setQtdCotas(c.getInt(4));
            ep.setValorReprovados(c.getFloat(6));
            ep.setValorVendas(c.getFloat(7));
            ep.setValorCotas(c.getFloat(8));
            ep.setDsProduto(c.getString(10));
            // Quota minus sales minus rejected; for example quota 100, sales 70 and rejected 5
            // give a balance of 25. The value balance below uses the same formula.
            ep.setQtdSaldo(ep.getQtdCotas() - ep.getQtdVendas() - ep.getQtdReprovados());
            ep.setValorSaldo(ep.getValorCotas() - ep.getValorVendas() - ep.getValorReprovados());
            lista.add(ep);

            c.moveToNext();
        }
        c.close();

        return lista;
    }

	/**
	 * pData must equal data_referencia exactly, the yyyyMM text written by
	 * sincronizarEstatisticas; returns null when that month has no row.
	 */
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

			// Net = sales + previous maintenance − cancelled − returns. For example 80 sales, 10
			// previous, 5 cancelled and 5 returns give 80; with quota 100 the percentage below is
			// 80. The same rule is repeated for quantity and value.
			lEstatistica.setKgTotalLiquido(lEstatistica.getKgVenda() + lEstatistica.getKgManutAnterior() - 
						lEstatistica.getKgCancelado() - lEstatistica.getKgDevolucao());
			
			// The percentage against quota is set only for a positive quota, so a zero quota
			// leaves the field at its default instead of dividing by zero.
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
				// Average prices are value divided by kilograms; each is set only when its
				// kilogram divisor is positive, for example value 500 over 250 kg gives 2.0.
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

	/**
	 * Distinct months of product statistics, obtained through GROUP BY, sorted ascending as text
	 * and reformatted from yyyyMM to MM/yyyy; a month that fails to parse is skipped with a stack
	 * trace.
	 */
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

	/**
	 * Same conversion for the general statistics table, keyed on data_referencia.
	 */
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

	/**
	 * Returns the client's most recent statistics row, for one product or, with a null
	 * pCodProduto, across all products. Rows are grouped per product and purchase month so the
	 * sums add up that product's colours in that month; descending purchase month with limit 1
	 * keeps the newest group.
	 */
	public EstatisticaCliente getUltEstatClienteProduto(String pCnpjSac, String pCodProduto){
		
		// Tratamento do CNPJ Sac para o CNPJ Base
		if (pCnpjSac.length() >= 13) {
			pCnpjSac = pCnpjSac.substring(0, 13);
		}
		else{
			// A CNPJ shorter than 13 characters keeps its first nine followed by "0000", for
			// example "123456789" becomes "1234567890000"; fewer than nine characters make
			// substring throw.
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
			// Text of three characters or fewer leaves the display date unset.
			if (lDataUltimaCompra.length() > 3 ) {
				lEstatistica.setDtUltimaCompra( String.format("%s/%s", 
					lDataUltimaCompra.substring(4), lDataUltimaCompra.substring(0, 4)) );
			}
			
			lEstatistica.setPercentDesconto( lCursor.getFloat(8) );
			lEstatistica.setValorUnitario(   lCursor.getFloat(9) );
			
			// Same value as column 0, since the join requires CDPRODUT to equal
			// tb_produtos_codigo.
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
		// Removes every stored image time, so afterwards buscarDataImagemProdutos returns all
		// products with no stored alteration time.
		database.delete("tb_data_imagens", null, null);
	}

	/**
	 * Método Retorna lista de imagens via LEFT JOIN
	 * 
	 * @return ArrayList<AtualizaImagem>
	 */
	public ArrayList<AtualizaImagem> buscarDataImagemProdutos() {

		// The LEFT JOIN keeps products that have no stored image time; their data_alteracao comes
		// back NULL and is read through getLong. The HashMap keyed by product code keeps one entry
		// per code, the last row read winning, and the result follows the map's iteration order
		// rather than the query's.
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
	
	/**
	 * Saves a locally created complaint: the base row is replaced with in_transmitido 0, then all
	 * product lines with this internal id are deleted and rewritten from the list with enviado 0.
	 * Any exception is logged, success is never marked, so the whole save rolls back and the
	 * method still returns normally.
	 */
	public void salvarReclamacao(Reclamacao pReclamacao, List<ReclamacaoProduto> pReclamacoesProduto){
		
		final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
		ContentValues reclamacao = new ContentValues();
		
		database.beginTransaction();
		try {
			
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
			
			// Deleting first lets the list shrink: lines dropped from the list disappear instead
			// of lingering, which REPLACE alone would not do, since it only adds or overwrites.
			database.delete("tb_reclamacao_produto", "id_interno = ?", new String[]{String.valueOf(pReclamacao.getNrReclamacaoInterno())});
			
			for (ReclamacaoProduto reclamacaoProduto : pReclamacoesProduto) {
				ContentValues produto = new ContentValues();
				
				// Number and internal id come from the complaint, not from the product object, so
				// every line written belongs to this complaint.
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
			
		} catch (Exception e) {
			Logger.getLogger(CommonDao.class.getName()).log(Level.WARNING, null, e);
		} finally {
			database.endTransaction();
		}
		
	}
	
	/**
	 * The parameter is matched against id_interno, the local id, not the server number. The LEFT
	 * JOINs keep lines whose product or reason has no entry; their descriptions are then null.
	 */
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

	
	/**
	 * Highest internal complaint id, or 0 when the table is empty.
	 */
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
		
		// Full complaint history of one client, newest first by the yyyyMMdd text of
		// data_reclamacao. in_transmitido is projected twice (columns 7 and 15) and both go to
		// setInEnviado with the same value.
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

    /**
     * Removes a complaint by internal id from the base table and both product tables; the three
     * deletes run separately, with no transaction around them.
     */
    public void apagarReclamacao(int nr_reclamacao_interno){

        database.delete(
                "tb_reclamacao_base",
                "id_interno" + " = ?",
                new String[]{String.valueOf(nr_reclamacao_interno)}
        );

        database.delete(
                "tb_reclamacao_produto",
                "id_interno" + " = ?",
                new String[]{String.valueOf(nr_reclamacao_interno)}
        );

        database.delete(
                "tb_reclamacao_produto_temp",
                "id_interno" + " = ?",
                new String[]{String.valueOf(nr_reclamacao_interno)}
        );

    }

    /**
     * Complaints still to be uploaded: rows whose in_transmitido is not 1, which includes those
     * saved locally by salvarReclamacao with 0 and excludes those written by
     * sincronizarReclamacoes.
     */
    public List<Reclamacao> listarReclamacoes(){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        List<Reclamacao> lista = new ArrayList<Reclamacao>();
        Reclamacao reclamacao = null;

        Cursor c = database.query(
                "tb_reclamacao_base",
                new String[]{
                        "id_interno",
                        "nr_reclamacao",
                        "cd_cliente",
                        "data_reclamacao",
                        "data_resolucao",
                        "in_amostra",
                        "in_reclamacao",
                        "in_transmitido",
                        "situacao_do_cliente",
                        "vl_frete",
                        "vl_ressarcimento",
                        "vl_total",
                        "ds_reclamacao",
                        "ds_marketing",
                        "ds_conclusao"
                },
                "in_transmitido" + " != ?",
                new String[]{"1"},
                null,
                null,
                null,
                null
        );

        c.moveToFirst();

        while(!c.isAfterLast()){

            reclamacao = new Reclamacao();

            reclamacao.setNrReclamacaoInterno(c.getInt(0));
            reclamacao.setNrReclamacao(c.getInt(1));
            reclamacao.setCdCliente(c.getInt(2));

            String dtReclma = c.getString(3);
            if (dtReclma != null && dtReclma.length() > 0){
                try {
                    reclamacao.setDtReclamacao(sdf.parse(dtReclma));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            String dtRes = c.getString(4);
            if (dtRes != null && dtRes.length() > 0) {
                try {
                    reclamacao.setDtResolucao(sdf.parse(dtRes));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            reclamacao.setInAmostra(c.getInt(5));
            reclamacao.setInReclamacao(c.getInt(6));
            reclamacao.setInEnviado(c.getInt(7));
            reclamacao.setNrSituacaoCliente(c.getInt(8));
            reclamacao.setVlFrete(c.getFloat(9));
            reclamacao.setVlRessarcimento(c.getFloat(10));
            reclamacao.setVlTotal(c.getFloat(11));
            reclamacao.setDsReclamacao(c.getString(12));
            reclamacao.setDsMarketing(c.getString(13));
            reclamacao.setDsConclusao(c.getString(14));

            lista.add(reclamacao);
            c.moveToNext();
        }

        c.close();

        return lista;
    }

    /**
     * Complaint product lines whose enviado is not 1, including every line written by
     * salvarReclamacao with 0.
     */
    public List<ReclamacaoProduto> listarReclamaProd(){

        List<ReclamacaoProduto> lista = new ArrayList<ReclamacaoProduto>();
        ReclamacaoProduto produto = null;

        Cursor c = database.query(
                "tb_reclamacao_produto",
                new String[]{
                        "numero",
                        "tb_produtos_codigo",
                        "tb_produto_cor_codigo",
                        "lote",
                        "cod_motivo_reclamacao",
                        "qtd_reclamacao",
                        "tipo_produto",
                        "id_interno"
                },
                "enviado" + " != ?",
                new String[]{"1"},
                null,
                null,
                null,
                null
        );

        c.moveToFirst();

        while(!c.isAfterLast()){

            produto = new ReclamacaoProduto();

            produto.setNumero(c.getInt(0));
            produto.setProdutoCodigo(c.getString(1));
            produto.setProdutoCorCodigo(c.getInt(2));
            produto.setLote(c.getInt(3));
            produto.setMotivoReclamacao(c.getInt(4));
            produto.setQtdProdutos(c.getInt(5));
            produto.setTipoProduto(c.getInt(6));
            produto.setNumeroInterno(c.getInt(7));

            lista.add(produto);

            c.moveToNext();
        }

        c.close();

        return lista;
    }

    public Credito buscarCreditosAcu(String cnpj){

        // Keys on the nine-character CNPJ root; an input shorter than nine becomes an empty string
        // and then matches only a row stored with an empty key. Returns null when nothing matches.
        if (cnpj.length() >= 9){
            cnpj = cnpj.substring(0, 9);
        }else{
            cnpj = "";
        }

        Credito credito = null;

        Cursor c = database.query(
                "tb_credito_acu",
                new String[]{
                        "cliente_cnpj",
                        "dias_atraso_medio",
                        "data_ultima_atualizacao",
                        "data_ultimo_pedido",
                        "num_cheques_sem_fundo",
                        "num_titulos_pagos_advogado",
                        "num_titulos_pagos_em_cartao",
                        "num_titulos_debitados",
                        "num_titulos_lancados",
                        "valor_juros_nao_pago",
                        "valor_titulos_pendentes",
                        "valor_titulos_vencidos",
                        "limite_credito"
                },
                "cliente_cnpj" + " = ?",
                new String[]{cnpj},
                null,
                null,
                null,
                "1"
        );

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        c.moveToFirst();

        if (c.getCount() > 0){

            credito = new Credito();

            credito.setClienteCnpj(c.getString(0));
            credito.setMediaAtraso(c.getInt(1));

            String dtAtu = c.getString(2);
            if (dtAtu != null && dtAtu.length() > 0){
                try {
                    credito.setDataUltimaAtualizacao(sdf.parse(dtAtu));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            String dtUltPed = c.getString(3);
            if (dtUltPed != null && dtUltPed.length() > 0){
                try {
                    credito.setDataUltimoPedido(sdf.parse(dtUltPed));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            credito.setChequesSemFundo(c.getInt(4));
            credito.setTitulosAdvogado(c.getInt(5));
            credito.setTitulosCartorio(c.getInt(6));
            credito.setTitulosDebitados(c.getInt(7));
            credito.setTitulosLancados(c.getInt(8));
            credito.setJurosNaoPago(c.getFloat(9));
            credito.setTitulosPendentes(c.getFloat(10));
            credito.setTitulosVencidos(c.getFloat(11));
            credito.setLimiteCredito(c.getFloat(12));

        }

        c.close();

        return credito;
    }

    /**
     * Looks up the individual credit by a 13-character key. Input of fewer than 13 characters always
     * gets its characters after the ninth replaced by "0000", e.g. "123456789" becomes
     * "1234567890000". Input shorter than 9 characters throws StringIndexOutOfBoundsException.
     */
    public Credito buscarCreditosInd(String cnpj){

        // The two branches always produce a 13-character key when the input has at least nine
        // characters.
        if (cnpj.length() >= 13){
            cnpj = cnpj.substring(0, 13);
        }else{
            // CNPJ root followed by a zeroed branch suffix
            cnpj = String.format(LOCALE, "%s%04d", cnpj.substring(0, 9), 0);
        }

        Credito credito = null;

        Cursor c = database.query(
                "tb_credito_ind",
                new String[]{
                        "cliente_cnpj",
                        "dias_atraso_medio",
                        "data_ultima_atualizacao",
                        "data_ultimo_pedido",
                        "num_cheques_sem_fundo",
                        "num_titulos_pagos_advogado",
                        "num_titulos_pagos_em_cartao",
                        "num_titulos_debitados",
                        "num_titulos_lancados",
                        "valor_juros_nao_pago",
                        "valor_titulos_pendentes",
                        "valor_titulos_vencidos",
                        "limite_credito"
                },
                "cliente_cnpj" + " = ?",
                new String[]{cnpj},
                null,
                null,
                null,
                "1"
        );

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        c.moveToFirst();

        if (c.getCount() > 0){

            credito = new Credito();

            credito.setClienteCnpj(c.getString(0));
            credito.setMediaAtraso(c.getInt(1));

            String dtAtu = c.getString(2);
            if (dtAtu != null && dtAtu.length() > 0){
                try {
                    credito.setDataUltimaAtualizacao(sdf.parse(dtAtu));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            String dtUltPed = c.getString(3);
            if (dtUltPed != null && dtUltPed.length() > 0){
                try {
                    credito.setDataUltimoPedido(sdf.parse(dtUltPed));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            credito.setChequesSemFundo(c.getInt(4));
            credito.setTitulosAdvogado(c.getInt(5));
            credito.setTitulosCartorio(c.getInt(6));
            credito.setTitulosDebitados(c.getInt(7));
            credito.setTitulosLancados(c.getInt(8));
            credito.setJurosNaoPago(c.getFloat(9));
            credito.setTitulosPendentes(c.getFloat(10));
            credito.setTitulosVencidos(c.getFloat(11));
            credito.setLimiteCredito(c.getFloat(12));

        }

        c.close();

        return credito;
    }

    /**
     * Among the client's verbas whose validity ends on or after dataRef, returns the one ending
     * first, because of the ascending order on data_fim_vigencia; null when none is still valid.
     * dataRef must use the same numeric encoding as that column.
     */
    public Verba buscarVerbaPorCodigo(int codigoCliente, int dataRef){

        Verba verba = null;

        Cursor c = database.query(
                "tb_verbas",
                new String[]{
                        "data_inicio_vigencia",
                        "data_fim_vigencia",
                        "indice_base_calc_verba",
                        "percent_desc_duplicata",
                        "percent_verbas_eventuais",
                        "percent_verbas_fixas"
                },
                "codigo_cliente" + " = ? AND " + "data_fim_vigencia" + " >= ? ",
                new String[]{String.valueOf(codigoCliente), String.valueOf(dataRef)},
                null,
                null,
                "data_fim_vigencia"
        );

        c.moveToFirst();
        if (c.getCount() > 0){

            verba = new Verba();
            verba.setDtInicioVigencia(c.getLong(0));
            verba.setDtFimVegencia(c.getLong(1));
            verba.setIndiceBaseCalcVerba(c.getInt(2));
            verba.setPercentDescDuplic(c.getFloat(3));
            verba.setPercentVerbasEvent(c.getFloat(4));
            verba.setPercentVerbasFixas(c.getFloat(5));

        }

        c.close();

        return verba;
    }

    /**
     * The stored CNPJ is cast to integer, and the cast gives the comparison numeric affinity, so
     * the bound text is compared as a number and a key with leading zeros still matches.
     */
    public Verba buscarVerbaPorCnpj(String cnpj, int dataRef){

        Verba verba = null;

        Cursor c = database.query(
                "tb_verbas",
                new String[]{
                        "data_inicio_vigencia",
                        "data_fim_vigencia",
                        "indice_base_calc_verba",
                        "percent_desc_duplicata",
                        "percent_verbas_eventuais",
                        "percent_verbas_fixas"
                },
                "CAST(" + "cnpj_cliente" + " AS INTEGER) = ? AND " + "data_fim_vigencia" + " >= ? ",
                new String[]{cnpj, String.valueOf(dataRef)},
                null,
                null,
                "data_fim_vigencia"
        );

        c.moveToFirst();
        if (c.getCount() > 0){

            verba = new Verba();
            verba.setDtInicioVigencia(c.getLong(0));
            verba.setDtFimVegencia(c.getLong(1));
            verba.setIndiceBaseCalcVerba(c.getInt(2));
            verba.setPercentDescDuplic(c.getFloat(3));
            verba.setPercentVerbasEvent(c.getFloat(4));
            verba.setPercentVerbasFixas(c.getFloat(5));

        }

        c.close();

        return verba;
    }

    public void limpaEstatisticasProduto(Date dtRef){

        // Cutoff is QTANOEST years before dtRef; with a value of 2, months more than two years
        // earlier are deleted. If the parameter row is missing, the empty ItemGeral's default
        // value is used instead.
        ItemGeral qtAnoEst = listarItemParametro("TBPAREMP", "QTANOEST");
        SimpleDateFormat sdfData = new SimpleDateFormat("yyyyMM", new Locale("PT","BR"));

        Calendar cln = new GregorianCalendar();
        cln.setTime(dtRef);
        cln.add(Calendar.YEAR, (qtAnoEst.getValorElemento() * -1));

        Date dt = cln.getTime();

        // yyyyMM text compares in calendar order, so a plain < on the formatted cutoff removes
        // exactly the older months from both tables.
        database.delete(
                "tb_estatistica",
                "data_referencia" + " < ?",
                new String[]{sdfData.format(dt)}
        );

        database.delete(
                "tb_estatistica_produto",
                "dt_referente" + " < ?",
                new String[]{sdfData.format(dt)}
        );

    }

    /**
     * Fixed 18-month window: client statistics whose data_ultima_compra text is below the yyyyMM
     * cutoff are deleted.
     */
    public void limpaEstatisticasCliente(Date dtRef){

        SimpleDateFormat sdfData = new SimpleDateFormat("yyyyMM", new Locale("PT","BR"));

        Calendar cln = new GregorianCalendar();
        cln.setTime(dtRef);
        cln.add(
                Calendar.MONTH,
                (18 * -1)
        );

        Date dt = cln.getTime();

        database.delete(
                "tb_estatisticas_cliente",
                "data_ultima_compra" + " < ?",
                new String[]{sdfData.format(dt)}
        );

    }

    /**
     * Cutoff is dtRef minus DDEXCPED days. Complaints resolved before it lose their product lines
     * first and then their base rows, all inside one transaction; data_resolucao > 0 leaves out
     * rows whose date is NULL.
     */
    public void limpaReclamacoes(Date dtRef){

        Calendar gc = new GregorianCalendar();
        int ddexcped = listarItemParametro("TBPAREMP", "DDEXCPED").getValorElemento();

        gc.setTime(dtRef);
        gc.add(Calendar.DAY_OF_MONTH, ddexcped *-1);

        dtRef = gc.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        String data = sdf.format(dtRef);

        database.beginTransaction();

        // The ids are collected first because the product lines are linked only by id_interno and
        // must be deleted before the base rows that identify them are gone.
        Cursor c = database.query(
                "tb_reclamacao_base",
                new String[]{
                        "id_interno"
                },
                "data_resolucao" + " > 0 AND " + "data_resolucao" + " < ?",
                new String[]{data},
                null,
                null,
                null
        );

        c.moveToFirst();
        while(!c.isAfterLast()) {

            database.delete(
                    "tb_reclamacao_produto",
                    "id_interno" + " = ?",
                    new String[]{String.valueOf(c.getInt(0))}
            );

            c.moveToNext();
        }

        c.close();

        // Same condition as the query above, so exactly the complaints whose lines were just
        // removed are deleted.
        database.delete(
                "tb_reclamacao_base",
                "data_resolucao" + " > 0 AND " + "data_resolucao" + " < ?",
                new String[]{data}
        );

        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * Deletes paid titles whose payment date is older than today minus DDEXCTIT days, then every
     * title marked D; unpaid titles stored with an empty or NULL payment date do not pass the date
     * condition.
     */
    public void limpaTitulos(){

        Date d = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        Calendar gc = new GregorianCalendar();
        int ddBaixa =
                listarItemParametro("TBPAREMP", "DDEXCTIT")
                .getValorElemento();

        gc.setTime(d);
        gc.add(Calendar.DAY_OF_MONTH, (ddBaixa * -1));

        String strData = sdf.format(gc.getTime());

        database.delete(
                "tb_titulos",
                "DIPAGDUP" + " > 0 AND " + "DIPAGDUP" + " < ? ",
                new String[]{strData}
        );

        String where = String.format("%s = ?", "INSITREG");

        database.delete(
                "tb_titulos",
                where, new String[]{"D"}
        );

    }

    public void limpaGeral(){

        String where = "situacao" + " = ?";
        database.delete(
                "tb_geral",
                where,
                new String[]{"D"}
        );

    }

    /**
     * Prices of tables marked D are deleted one table at a time before the tables themselves, so
     * no price row is left referring to a deleted table.
     */
    public void limpaTabelasPreco(){

        String where = "situacao" + " = ?";

        Cursor c =
                database.query(
                        "tb_tabelas_preco",
                        new String[]{
                                "codigo"
                        },
                        where,
                        new String[]{"D"},
                        null,
                        null,
                        null
                );

        c.moveToFirst();
        while(!c.isAfterLast()){


            database.delete(
                    "tb_precos",
                    "tb_tabelas_preco_codigo" + " = ?",
                    new String[]{String.valueOf(c.getInt(0))}
            );


            c.moveToNext();
        }
        c.close();


        database.delete(
                "tb_tabelas_preco",
                where,
                new String[]{ "D" }
        );

    }

    /**
     * Stores or replaces the image alteration time of one product, the value
     * buscarDataImagemProdutos later returns.
     */
    public void atualizaDataImgProduto(String cod, long data){

        ContentValues cv = new ContentValues();
        cv.put("codigo_produto", cod);
        cv.put("data_alteracao", data);
        database.replace(
                "tb_data_imagens",
                null,
                cv
        );

    }

    /**
     * pk true deletes the whole table, false only rows whose situacao_reg is D;
     * sincronizaSubsTributaria calls it with true inside its own transaction.
     */
    public void limpaSubstTributaria(boolean pk){

        String where = "situacao_reg" + " = ?";
        String[] args = new String[]{ "D" };

        if(!pk){

            database.delete(
                    "tb_subst_tributaria",
                    where,
                    args
            );

        }else{

            database.delete(
                    "tb_subst_tributaria",
                    null,
                    null
            );

        }

    }

    /**
     * Deletes every price of one table and leaves the table row itself in place.
     */
    public void apagaPrecosDeTabela(int codigoTab){

        String where = "tb_tabelas_preco_codigo" + " = ?";
        String args[] = new String[]{String.valueOf(codigoTab)};

        database.delete(
                "tb_precos",
                where,
                args
        );

    }

    /**
     * Distinct UFs through GROUP BY, sorted alphabetically; each Cep carries only the UF.
     */
    public List<Cep> listarUFs(){

        List<Cep> cepLst = new ArrayList<Cep>();

        Cursor c = database.query(
                "tb_ceps",
                new String[]{
                        "uf"
                },
                null,
                null,
                "uf",
                null,
                "uf" + " ASC"
        );

        c.moveToFirst();
        while (!c.isAfterLast()) {

            Cep cep = new Cep();
            cep.setCepUfSigla(c.getString(0));

            cepLst.add(cep);

            c.moveToNext();
        }

        c.close();

        return cepLst;

    }

    public EstatisticaProdutoCliente buscarDadosEstatProdutoCliente(int codCliente, String codProduto){
        EstatisticaProdutoCliente est = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        // The product filter sits in the JOIN's ON clause and its placeholder comes first in the
        // SQL text, so codProduto is bound before the client code and before condition code 1,
        // which is excluded.
        String join = String.format(
                "%s INNER JOIN %s ON %s.%s = %s.%s AND %s.%s = ? ",
                "tb_pedidos_singe",
                "tb_pedido_singe_prod",
                "tb_pedido_singe_prod", "tb_pedprod_pedido",
                "tb_pedidos_singe", "numero_pedido",
                "tb_pedido_singe_prod", "tb_pedprod_produto"
        );

        String where = String.format(
                "%s.%s = ? AND %s.%s != ? ",
                "tb_pedidos_singe", "tb_clientes_codigo",
                "tb_pedidos_singe", "codigo_condicao"
        );

        // Descending order, so the row read is the one with the largest data_embarque.
        String orderBy =  String.format(
                "%s.%s DESC",
                "tb_pedidos_singe", "data_embarque"
        );

        Cursor c = database.query(
                join,
                new String[]{
                        "tb_pedidos_singe" + "." + "numero_pedido",
                        "tb_pedidos_singe" + "." + "data_embarque",
                        "tb_pedidos_singe" + "." + "descricao_parcelas",
                        "tb_pedidos_singe" + "." + "codigo_vencimento"
                },
                where,
                new String[]{codProduto, String.valueOf(codCliente), String.valueOf(1)},
                null,
                null,
                orderBy
        );

        c.moveToFirst();
        if(!c.isAfterLast()){
            est = new EstatisticaProdutoCliente();
            est.setNrUltPedido(c.getLong(0));
            String dtUltEmb = c.getString(1);
            if(dtUltEmb != null && !dtUltEmb.isEmpty()){
                try {
                    est.setDtUltPedidoEmbarque(sdf.parse(dtUltEmb));
                } catch (ParseException e) {
                    est.setDtUltPedidoEmbarque(null);
                }
            }

            // A positive vencimento code takes term and installment text from tb_vencimentos; if
            // that code is missing there, both stay unset.
            int cdVencimento = c.getInt(3);
            if(cdVencimento > 0){
                Vencimento v = buscarVencimentoPorCodigo(cdVencimento);
                if(v != null){
                    est.setCdVencimento(cdVencimento);
                    est.setNrPrazoMedio(v.getPrazoMedio());
                    est.setDsParcelas(v.getDescricaoParcelas());
                }
            }else{
                String parcelas = c.getString(2);
                if(parcelas != null){

                    est.setDsParcelas(parcelas);

                    // average term: mean of the "/"-separated installment days
                    String[] lista = parcelas.split("/");
                    // For example "30/60/90" sums to 180 and gives 60; integer division drops the
                    // remainder, so "30/45" gives 37. A part that is not a number throws
                    // NumberFormatException.
                    int si = 0;
                    for (int i = 0; i < lista.length; i++) {
                        si += Integer.parseInt(lista[i]);
                    }
                    if (lista.length > 0) {
                        est.setNrPrazoMedio(si / lista.length);
                    }
                }
            }

        }

        c.close();

        return est;

    }

	/**
	 * Lista as notas fiscais que contêm algum dos produtos informados
	 * 
	 * @param produtos códigos dos produtos a procurar nas notas
	 * @return {@link java.util.ArrayList} de {@link com.fenmeren.savmobile.model.Nota};
	 *         todas as notas se nenhum produto for informado
	 */
	public ArrayList<Nota> listarNotas(String... produtos) {
		// Notes containing at least one of the given products. The INNER JOIN on tb_nota_produto
		// with an OR of product codes repeats a note once per matching line, and GROUP BY note
		// number collapses those repeats into one entry.
		final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", new Locale("PT","BR"));
		final ArrayList<Nota> result = new ArrayList<Nota>();
		StringBuilder sql = new StringBuilder();

		// No product means no filter, so every nota is listed and no empty filter is ever built.
		if (produtos == null || produtos.length == 0) {
			return listarNotas((Cliente) null);
		}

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
		// The product line must belong to the same note number, model and branch; the opening
		// parenthesis begins the OR list of product codes appended below.
		sql.append(String.format("INNER JOIN %s ON %s.%s = %s.%s " +
			"AND %s.%s = %s.%s AND %s.%s = %s.%s AND (",
			"tb_nota_produto", "tb_nota_produto", "nota_numero", "tb_notas", "numero",
			"tb_nota_produto", "modelo", "tb_notas", "modelo_nota_fiscal",
			"tb_nota_produto", "filial", "tb_notas", "codigo_filial"
		));

		// Null or empty codes are skipped, and " OR " goes between the codes that are kept, so an
		// empty field between two codes still gives a valid condition.
		String separador = "";
		for (int i = 0; i < produtos.length; i++) {
			if (produtos[i] == null || produtos[i].isEmpty()) {
				continue;
			}

			// Aspas simples escapadas para o literal SQL
			sql.append(separador).append(String.format("%s.%s = '%s'",
				"tb_nota_produto", "codigo_produto", produtos[i].replace("'", "''")));
			separador = " OR ";
		}
		sql.append(") ");

		final String WHERE = sql.toString();
		final String GROUP_BY = String.format(
			"%s.%s", "tb_notas", "numero");
		final String ORDER_BY = String.format("%s DESC, %s,%s,%s ",
			"data_emissao", "numero",
			"codigo_filial", "modelo_nota_fiscal");

		// The assembled FROM text is passed as the table argument with no selection, because the
		// product filter already sits in the JOIN's ON clause.
		Cursor cursor = database.query(
			WHERE, columns, null, null, GROUP_BY, null, ORDER_BY);
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			Nota notaFiscal = new Nota();
			notaFiscal.setNumero(cursor.getInt(0));
			notaFiscal.setNumeroPedido(cursor.getLong(1));
			notaFiscal.setCodigoTransp(cursor.getInt(2));
			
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
		// Alert products for the client's establishment type or for type 0 that are not marked D,
		// kept when never bought or last bought at or before numMesesVerificar months before
		// dataAtual.
		final List<ProdutoAlerta> result = new ArrayList<ProdutoAlerta>();
		
		final SimpleDateFormat ANOMES_FORMAT = new SimpleDateFormat("yyyyMM", LOCALE);
		Calendar calendar = new GregorianCalendar(LOCALE);
		calendar.setTime(dataAtual);
		calendar.add(Calendar.MONTH, -numMesesVerificar);
		final Date dataLimite = calendar.getTime();
		
		// Obtem o CNPJ base para consulta
		String cnpjCliBase = null;
		// Same base-key rule as elsewhere: 13 characters when available, else the nine-character
		// root, else the whole input.
		if (cnpjCliente.length() >= 13) {
			cnpjCliBase = cnpjCliente.substring(0, 13);
		}
		else if (cnpjCliente.length() >= 9) {
			cnpjCliBase = cnpjCliente.substring(0, 9);
		}
		else 
			cnpjCliBase = cnpjCliente;
		
		// The CNPJ goes into the LEFT JOIN as a literal with single quotes doubled, so the
		// statistics rows of only this client can attach to the alert products.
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
		
		// In SQLite a bare column next to a single MAX() takes its value from the row holding the
		// maximum, so column 2 is the latest purchase month of each product.
		Cursor cursor = database.query(true, TABLE, COLUMNS, WHERE, WHERE_ARG, 
				GROUP_BY, null, ORDER_BY, null);
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			String dataStr = cursor.getString(2);
			
			if (dataStr == null){
				 
				final ProdutoAlerta produto = new ProdutoAlerta();
				produto.setCdProduto(cursor.getString(0));
				produto.setTpCliente(cursor.getInt(1));
				result.add(produto);
			} else {
				try {						
					 
					// The month parses to its first day, so a purchase made in the month that
					// contains the limit counts as at or before the limit and the product is
					// listed; an unparsable month drops the product silently.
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
		// Two transactions: the first stores active alerts, the second deletes the codes marked D
		// (case-insensitive). A D entry removes all rows with that product code, whatever their
		// establishment type.
		List<ProdutoAlerta> deletedAlerts = new ArrayList<ProdutoAlerta>();
		
		database.beginTransaction();
		
		for (ProdutoAlerta produtoAlerta : produtosAlerta) {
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
		
		database.setTransactionSuccessful();
		database.endTransaction();
		
		final String PRODUTO_CODIGO = String.format("%s = ?",
			"cdprodut");
		
		database.beginTransaction();
		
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
		
		// Expositors are stored with their situation as sent; listarExpositoresPedidos joins them
		// by NREXPOSI to obtain the description.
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
		
		// Missing dates are stored as '' rather than NULL; listarExpositoresPedidos reads these
		// columns through getLong, where '' becomes 0 and is treated as absent.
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
		
		// Expositor orders of one client not marked D, newest inclusion first, then by order
		// number descending.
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
		
		final String WHERE = String.format("%s = ? AND %s.%s != ?", 											//WHERE
				"CDCLIENT", "tb_pedido_expositor", "INSITREG");
		
		final String ORDER_BY = String.format("%s.%s DESC, %s DESC",											//ORDER
				"tb_pedido_expositor", "DIINCLUS", "NRPEDIDO");
		
		final String[] whereArgs = {String.valueOf(codCliente), "D"};
		
		// Codes 1 and 2 select fixed collector labels; any other code selects a marker string,
		// shown for orders billed as bonus.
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
			
			// A non-zero INFATBON shows the selected label as collector; zero shows "Cliente".
			if(cursor.getInt(3) != 0)
				expPedido.setCobrador(cod);
			else
				expPedido.setCobrador("Cliente");
			
			// Dates stored as yyyyMMdd text come back through getLong as the same eight-digit
			// number, which is turned back into text and parsed; values of 0 or less are left
			// unset.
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
		// Groups titles by due month (first six characters of DIVENDUP), excluding INSITREG 5,
		// newest month first by integer order.
		List<CComissao> listComissoes = new ArrayList<CComissao>();
		final String nomeTabela = "tb_titulos";
		final String subquery = "tbselcomis";
		final String subquery2 = "tbsetotal";
		// The correlated subqueries sum commission and gross value of titles with a non-empty
		// payment date whose due month equals the outer row's due month; they read tb_titulos
		// again under their own aliases.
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
			// CComissao receives month date, gross sum, commission sum, then paid total (column 7)
			// before paid commission (column 6).
			listComissoes.add(new CComissao(GeralRn.convertDate("yyyyMM", cursorFull.getString(0)), 
					cursorFull.getFloat(1), cursorFull.getFloat(2), cursorFull.getFloat(7), cursorFull.getFloat(6)));
			cursorFull.moveToNext();
		}
		cursorFull.close();
		return listComissoes;
	}

	
	public List<CPagamento> getHistoricoPagamentos(String cnpjPedidos) {

		final List<CPagamento> listPagamentos = new ArrayList<CPagamento>();
		
		// codigo_vencimento > 0 in the ON clause keeps orders without a code from joining any
		// vencimento. The CDPRAZOX join matches the order's codigo_preco_corresp against
		// valor_elemento, both cast to integer.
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
			cPagamento.setNrPrazo( cursor.getInt(6));
			cPagamento.setNrPreCorrespDias(cursor.getInt(7));
			// With a vencimento code the installment text comes from tb_vencimentos; otherwise the
			// order's own text is split into three-character pieces and formatted by GeralRn.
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
	 * Maps a CDPRAZOX code to its valor_elemento, returning -1 when no entry exists; the argument
	 * and the result are printed to standard output.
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

	
	/**
	 * Deletes every verba marked D.
	 */
	public void limpaVerbas() {
		final String[] queries = new String[1];
		queries[0] = "D";
		database.delete("tb_verbas", "situacao" + " = ?", queries);
	}
}
