package com.fenmeren.savmobile.model.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SAVSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Every case deliberately falls through, so an old version runs its own steps and then every
	 * later one, in order. For example, old version 20 runs the titles, exhibitors, products and
	 * per-client averages steps. Empty cases share the next step. Version 1, or anything above 23,
	 * matches no case and changes nothing. A new step belongs after the last case so it runs for
	 * every older version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
		Log.d("D/SAV/DB", "FAZENDO UPGRADE DO BANCO PARA A NOVA VERSAO"); //$NON-NLS-1$//$NON-NLS-2$
		Log.d("D/SAV/DB", "VERS\u00c3O ANTIGA: " + old_version); //$NON-NLS-1$//$NON-NLS-2$
		Log.d("D/SAV/DB", "VERS\u00c3O NOVA: " + new_version); //$NON-NLS-1$//$NON-NLS-2$

		// Cada versao aplica as suas atualizacoes e segue para as seguintes
		switch (old_version) {
		// The steps from here on assume the schema that the earlier cases leave behind, so they
		// cannot be reordered.
		case 2:
			attTabelas(db);
		case 3:
			attTabelaProdutos(db);
		case 4:
		case 5:
			attTabelaSubsTrib(db);
		case 6:
		case 7:
			attTabelaPrecos(db);
			attPedidoProdCorDig(db);
			attTabelaNotaCor(db);
			attTabelaProdutosBK(db);
			attTabelaProdCorSinge(db);
		case 8:
			attTabelaPedidoDig(db);
		case 9:
			attProdutosDigitados(db);
			attTabelaProdutosAlertar(db);
		case 10:
			attPedidosDigitados(db);
		case 11:
			attConsultaExpositores(db);
			attPedidoDigCoresLancamento(db);
		case 12:
		case 13:
		case 14:
		case 15:
			attCriarTabelasAgendaDeVisitas(db);
		case 16:
			attAddColunaRaio(db);
		case 17:
			attAddColunaCobrarPisCofins(db);
		case 18:
			// The column must exist before the index and the update below use it. ALTER TABLE
			// throws if base_cep is already there.
			criararColunasTbCEPS(db);
			criarIndexesTabelaDeCeps(db);
			atualizarCeps(db);
		// Coming from 18, atualizarCeps runs twice. It always recomputes base_cep from numero, so
		// the second run gives the same values.
		case 19:
			atualizarCeps(db);
		case 20:
			attTabelaTitulosNovoPadrao(db);
		case 21:
			attTabelaExpositoresPedido(db);
		case 22:
			attTabelaProdutosNovoPadrao(db);
		case 23:
			criarTabelaMediaPorCliente(db);
		}
	}

	
	/**
	 * @param db - banco de dados.
	 */
	private void criarTabelaMediaPorCliente(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeat run harmless. Each client has at most one row per AMREFSEC.
		String sql = "CREATE TABLE IF NOT EXISTS tb_medias_por_cliente("+
				"CDCLIENT INTEGER NOT NULL DEFAULT 0,AMREFSEC INTEGER NOT NULL DEFAULT 0,"+
				"VLCANCEL REAL DEFAULT 0,VLCOMISS REAL DEFAULT 0,VLDEVOLU REAL DEFAULT 0,"+
				"VLVENDAS REAL DEFAULT 0,VLMEDVEN REAL DEFAULT 0," +
				"PRIMARY KEY (CDCLIENT,AMREFSEC)" +
				")";

		db.execSQL(sql);

		Log.d("D/SAV/DB", "Tabela de média por cliete criada.");
	}

	private void attTabelaGeralNovoPadrao(SQLiteDatabase db) {
		Log.d("D/SAV/DB", "Atualizando tabela geral...");
		String copiarSql = String.format("INSERT OR REPLACE INTO %s (%s, %s, %s, %s, %s) SELECT %s, %s, %s, %s, %s FROM %s ","tb_geral_temp","valor_elemento","codigo_item","codigo_elemento","descricao_elemento","situacao","valor_elemento","codigo_item","codigo_elemento","descricao_elemento","situacao","tb_geral");
		String copiarVoltaSql = String.format("INSERT OR REPLACE INTO %s (%s, %s, %s, %s, %s) SELECT %s, %s, %s, %s, %s FROM %s ","tb_geral","valor_elemento","codigo_item","codigo_elemento","descricao_elemento","situacao","valor_elemento","codigo_item","codigo_elemento","descricao_elemento","situacao","tb_geral_temp");

		db.execSQL("CREATE TABLE IF NOT EXISTS tb_geral_temp(valor_elemento INTEGER, codigo_item TEXT, codigo_elemento TEXT, descricao_elemento TEXT, situacao TEXT, PRIMARY KEY (codigo_item, codigo_elemento))");
		db.execSQL(copiarSql);
		db.execSQL("DROP TABLE tb_geral");
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_geral(codigo_item TEXT(8),codigo_elemento TEXT(10),descricao_elemento TEXT(10),valor_elemento INTEGER(16),situacao TEXT(1), PRIMARY KEY(codigo_item,codigo_elemento))");
		db.execSQL(copiarVoltaSql);
		db.execSQL("DROP TABLE tb_geral_temp");
		Log.d("D/SAV/DB", "Tabela geral atualizada.");
	}

	/**
	 * The old table must have the long column names (codigo, descricao, ...). The copy renames
	 * them to the short codes. INSERT OR REPLACE keeps only the last row for a repeated CDPRODUT.
	 */
	private void attTabelaProdutosNovoPadrao(SQLiteDatabase db) {
		Log.d("D/SAV/DB", "Atualizando tabela de produtos...");
		String copiarSql = String.format("INSERT OR REPLACE INTO %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s","tb_produtos_temp_v5","CDPRODUT","DSPRODUT","CDUNIMED","NRMULVEN","PCIPIPRO","DIINISUS","DIFINSIS","PQLIQPRO","CDSEGMER","QTMCEMBA","QTEMIETI","CDCLAFIS","INIMPICM","INSITREG","INBLOCOK","codigo","descricao","unidade_medida","unidade_apresentacao","percent_ipi","data_ini_suspencao","data_fim_suspencao","peso_liquido","segmento_mercado","qtd_metro_cubic_emb","qtd_emis_etiqueta","classificacao_fiscal","indice_icms","situacao","inblocok","tb_produtos");
		String copiarVoltaSql = String.format("INSERT OR REPLACE INTO %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s","tb_produtos","CDPRODUT","DSPRODUT","CDUNIMED","NRMULVEN","PCIPIPRO","DIINISUS","DIFINSIS","PQLIQPRO","CDSEGMER","QTMCEMBA","QTEMIETI","CDCLAFIS","INIMPICM","INSITREG","INBLOCOK","CDPRODUT","DSPRODUT","CDUNIMED","NRMULVEN","PCIPIPRO","DIINISUS","DIFINSIS","PQLIQPRO","CDSEGMER","QTMCEMBA","QTEMIETI","CDCLAFIS","INIMPICM","INSITREG","INBLOCOK","tb_produtos_temp_v5");

		db.execSQL("CREATE TABLE IF NOT EXISTS tb_produtos_temp_v5(CDPRODUT TEXT UNIQUE NOT NULL,DSPRODUT TEXT,CDUNIMED TEXT,NRMULVEN INTEGER,PCIPIPRO REAL,DIINISUS TEXT,DIFINSIS TEXT,PQLIQPRO REAL,CDSEGMER INTEGER,QTMCEMBA REAL,QTEMIETI INTEGER,CDCLAFIS INTEGER,INIMPICM INTEGER,INSITREG TEXT,INBLOCOK INTEGER, PRIMARY KEY(CDPRODUT))");
		db.execSQL(copiarSql);
		db.execSQL("DROP TABLE tb_produtos");
		// The recreated table adds CDDOPAIS. Copied rows get its default, '0', because the
		// copy-back does not list it.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_produtos(CDPRODUT TEXT UNIQUE NOT NULL,DSPRODUT TEXT,CDUNIMED TEXT,NRMULVEN INTEGER,PCIPIPRO REAL,DIINISUS TEXT DEFAULT '0',DIFINSIS TEXT DEFAULT '0',PQLIQPRO REAL,CDSEGMER INTEGER,QTMCEMBA REAL,QTEMIETI INTEGER,CDCLAFIS INTEGER,INIMPICM INTEGER,INSITREG TEXT DEFAULT '',INBLOCOK INTEGER DEFAULT '0',CDDOPAIS INTEGER DEFAULT '0', PRIMARY KEY(CDPRODUT))");
		db.execSQL(copiarVoltaSql);
		db.execSQL("DROP TABLE tb_produtos_temp_v5");
		Log.d("D/SAV/DB", "Tabela de produtos atualizada.");
	}
	
	/**
	 * Existing exhibitor rows are discarded, not migrated. The table must exist, since the DROP
	 * has no IF EXISTS.
	 */
	private void attTabelaExpositoresPedido(SQLiteDatabase db) {
		System.out.println("Executando comandos "+"attTabelaExpositoresPedido");
		String sqlDropTable = "DROP TABLE  tb_pedido_expositor";
		db.execSQL(sqlDropTable);

		String sql13 = "CREATE TABLE IF NOT EXISTS tb_pedido_expositor("+
				"ID INTEGER(10),"+
				"NRPEDIDO INTEGER(9),"+
				"CDCLIENT INTEGER(6),"+
				"QTEXPENV INTEGER(6),"+
				"INFATBON INTEGER(3),"+
				"CDFOREXP INTEGER(3),"+
				"DIINCLUS TEXT(8),"+
				"DISOLICI TEXT(8),"+
				"DIENVIOX TEXT(8),"+
				"AMEXPCOS TEXT(8),"+
				"NREXPOSI INTEGER(6),"+
				"INSITREG TEXT(1),"+
				" PRIMARY KEY (ID)"+
				")";
		db.execSQL(sql13);
		System.out.println("Operação realizada com sucesso!");
    } 
	
	/**
	 * This renames the long column names to the short codes through a temp table. The new CDFORPAG
	 * and INSITREG columns take their defaults, 0 and ''. Rows that repeat the key (nota, parcela
	 * 1, parcela 2, pedido) collapse into one.
	 */
	private void attTabelaTitulosNovoPadrao(SQLiteDatabase db) {
		String sqlCreateTableTemp = "CREATE TABLE IF NOT EXISTS "+
				"tb_titulos_temp"+" ("+
				"pedido_numero"+" INTEGER(9),"+
				"cliente_cnpj"+" TEXT(15),"+
				"nota_numero"+" INTEGER(9),"+
				"codigo_treansportadora"+" INTEGER(6),"+
				"data_emissao_duplicata"+" TEXT(10),"+
				"data_pagamento_duplicata"+" TEXT(10),"+
				"data_vencimento_duplicata"+" TEXT(10),"+
				"numero_parcela"+" INTEGER(2),"+
				"numero_parcela_dois"+" INTEGER(1),"+
				"valor_bruto"+" REAL(9),"+
				"valor_com_juros"+" REAL(9),"+
				"codigo_banco"+" "+" INTEGER(3),"+
				"nome_banco"+" TEXT(30),"+
				"valor_comissao"+" REAL(14),"+
				" PRIMARY KEY("+"nota_numero"+","+"numero_parcela"+","+"numero_parcela_dois"+","+"pedido_numero"+")"+
				")";

		String sqlInsertTableTemp = String.format(
				"INSERT OR REPLACE INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s",
				"tb_titulos_temp",
				"pedido_numero",
				"cliente_cnpj",
				"nota_numero",
				"codigo_treansportadora",
				"data_emissao_duplicata",
				"data_pagamento_duplicata",
				"data_vencimento_duplicata",
				"numero_parcela",
				"numero_parcela_dois",
				"valor_bruto",
				"valor_com_juros",
				"codigo_banco",
				"nome_banco",
				"valor_comissao",
				"pedido_numero",
				"cliente_cnpj",
				"nota_numero",
				"codigo_treansportadora",
				"data_emissao_duplicata",
				"data_pagamento_duplicata",
				"data_vencimento_duplicata",
				"numero_parcela",
				"numero_parcela_dois",
				"valor_bruto",
				"valor_com_juros",
				"codigo_banco",
				"nome_banco",
				"valor_comissao",
				"tb_titulos");

		String sqlDropTableV5 = "DROP TABLE tb_titulos";

		String sqlCreateTableV5 = "CREATE TABLE IF NOT EXISTS tb_titulos(NRPEDIDO INTEGER(9),NRDOCCLI TEXT(15),NRNOTAFI INTEGER(9),CDTRANSP INTEGER(6),DIEMIDUP TEXT(10),DIPAGDUP TEXT(10),DIVENDUP TEXT(10),NRPARCE1 INTEGER(2),NRPARCE2 INTEGER(1),VLBRUTOX REAL(9),VLJURPDD REAL(9),CDBANCOX  INTEGER(3),NMBANCOX TEXT(30),VLCOMREP REAL(14),CDFORPAG INTEGER(3) DEFAULT 0,INSITREG TEXT(1) DEFAULT '', PRIMARY KEY(NRNOTAFI,NRPARCE1,NRPARCE2,NRPEDIDO))";

		String sqlInsertTableV5 = String.format(
				"INSERT OR REPLACE INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s",
				"tb_titulos",
				"NRPEDIDO",
				"NRDOCCLI",
				"NRNOTAFI",
				"CDTRANSP",
				"DIEMIDUP",
				"DIPAGDUP",
				"DIVENDUP",
				"NRPARCE1",
				"NRPARCE2",
				"VLBRUTOX",
				"VLJURPDD",
				"CDBANCOX",
				"NMBANCOX",
				"VLCOMREP",
				"pedido_numero",
				"cliente_cnpj",
				"nota_numero",
				"codigo_treansportadora",
				"data_emissao_duplicata",
				"data_pagamento_duplicata",
				"data_vencimento_duplicata",
				"numero_parcela",
				"numero_parcela_dois",
				"valor_bruto",
				"valor_com_juros",
				"codigo_banco",
				"nome_banco",
				"valor_comissao",
				"tb_titulos_temp");

		String sqlDropTableTemp = "DROP TABLE " + "tb_titulos_temp";

		System.out.println("Iniciar transação para atualizar tabela de titulos");
		// The six statements commit together, inside the transaction SQLiteOpenHelper already
		// holds for onUpgrade.
		db.beginTransaction();
		System.out.println("SQL: "+sqlCreateTableTemp);
		System.out.println("SQL: "+sqlInsertTableTemp);
		System.out.println("SQL: "+sqlDropTableV5);
		System.out.println("SQL: " + sqlCreateTableV5);
		System.out.println("SQL: "+sqlInsertTableV5);
		System.out.println("SQL: "+sqlDropTableTemp);
		db.execSQL(sqlCreateTableTemp);
		db.execSQL(sqlInsertTableTemp);
		db.execSQL(sqlDropTableV5);
		db.execSQL(sqlCreateTableV5);
		db.execSQL(sqlInsertTableV5);
		db.execSQL(sqlDropTableTemp);
		System.out.println("Transação bem sucedida");
		db.setTransactionSuccessful();
		System.out.println("Encerrar transação");
		db.endTransaction();
		System.out.println("Transação encerrada");
	}

	public void atualizarCeps(SQLiteDatabase sqLiteDatabase) {
		// base_cep keeps the first five characters of numero, so "01310100" becomes "01310". A
		// null numero gives a null base_cep. The base_cep column must exist first.
		String sqlUpdateCepsDatabase = String.format("UPDATE %s SET %s = SUBSTR(%s.%s,1,5)", "tb_ceps", "base_cep", "tb_ceps", "numero");
		sqLiteDatabase.execSQL(sqlUpdateCepsDatabase);
	}

	private void criararColunasTbCEPS(SQLiteDatabase sqLiteDatabase) {

		String sqlInsertColluns =String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "tb_ceps", "base_cep");
		sqLiteDatabase.execSQL(sqlInsertColluns);
	}

	private void criarIndexesTabelaDeCeps(SQLiteDatabase sqLiteDatabase) {
		// IF NOT EXISTS lets this run again without error.
		String indexBase = String.format("CREATE INDEX IF NOT EXISTS idx_nr_ceps_base ON %s(%s)", "tb_ceps", "base_cep");

		sqLiteDatabase.execSQL(indexBase);

	}

	/**
	 * Incluir coluna para cobrar PIS COFINS
	 * da TB_CLIENTES
	 */
	private void attAddColunaCobrarPisCofins(SQLiteDatabase sqLiteDatabase) {
		// Any exception is swallowed, so a column that is already present does not abort the
		// remaining upgrade steps. Other failures are also skipped without a trace. Existing
		// clients get 0.
		try {
			Log.d("D/SAV/DB", "attAddColunaCobrarPisCofins: Atualiza tabela de clientes - indicador para cobrar PIS/COFINS");
			String colPisCofins = "ALTER TABLE tb_clientes ADD COLUMN INDESPIS INTEGER(1) DEFAULT 0";
			sqLiteDatabase.execSQL(colPisCofins);

		}catch (Exception e){

		}
	}

	/**
	 * Incluir coluna raio na tabela de roteiros
	 */
	private void attAddColunaRaio(SQLiteDatabase sqLiteDatabase) {
		// Errors are ignored here as well. Existing routes get NULL for NRDIRAIO, since the column
		// has no default.
		try {
			Log.d("D/SAV/DB", "attAddColunaRaio: Atualiza tabela de roteiro para incluir o tamanho do raio");
			String alterRoteiroAdd = "ALTER TABLE tb_roteiros ADD COLUMN NRDIRAIO INTEGER";
			sqLiteDatabase.execSQL(alterRoteiroAdd);
			Log.d("D/SAV/DB", "attAddColunaRaio: Atualizacao concluida");
		}catch (Exception e){

		}
	}

}
