package com.fenmeren.savmobile.model.dao;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SAVSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Besides the visit-scheduling tables, this adds id_whatsapp to tb_clientes and replaces NULL
     * dates in tb_titulos with empty strings. Those two tables are not created here, so they must
     * already exist for the statements to take effect.
     */
    private void attCriarTabelasAgendaDeVisitas(SQLiteDatabase db) {

        Log.d("D/SAV/DB", "Criando tabelas relativas ao agendamento de visitas");

        // cdclient -> roteiro
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS tb_cliente_por_roteiro(" +
                        "CDROTAXX INTEGER," +
                        "CDCLIENT INTEGER," +
                        "NRCLIDOC TEXT," +
                        "NRCLIPAR INTEGER," +
                        "PRIMARY KEY (CDROTAXX,NRCLIDOC,NRCLIPAR))");

        // agendamento
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS tb_agendamento(" +
                        "CDAGENDA INTEGER," +
                        "CDCLIENT TEXT," +
                        "CDROTAXX INTEGER," +
                        "VLESTIMA REAL," +
                        "VLOBTIDO REAL," +
                        "DSAGENDA TEXT," +
                        "DTCADAST TEXT," +
                        "DTFINALX TEXT," +
                        "INSITREG INTEGER," +
                        "PRIMARY KEY (CDAGENDA))");

        // tabela roteiros
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_roteiros(" +
                "CDROTAXX INTEGER, " +
                "DSROTAXX TEXT," +
                "NRLATINI REAL," +
                "NRLGNINI REAL," +
                "NRLATDES REAL," +
                "NRLGNDES REAL," +
                "DSINICIO TEXT," +
                "DSDESTIN TEXT," +
                "INSITREG INTEGER," +
                "NRDIRAIO INTEGER, " +
                "PRIMARY KEY(CDROTAXX))");

        // cliente -> lat long
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_coords(" +
                "CDCLIENT INTEGER," +
                "NRCLIDOC TEXT," +
                "NRLATINI REAL," +
                "NRLGNINI REAL," +
                "INCOOINV INTEGER," +
                "PRIMARY KEY (NRCLIDOC))");

        // cliente parcial
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_cliente_parcial(" +
                "CDCLIENT INTEGER," +
                "NMCLIENT TEXT," +
                "NRCLICEP TEXT," +
                "NRENDERE REAL," +
                "DSENDERE TEXT," +
                "DSBAIRRO TEXT," +
                "DSCOMEND TEXT," +
                "DSPARECE TEXT," +
                "PRIMARY KEY (CDCLIENT))");

        // ocorrencias por visita
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_ocorrencias_por_visita(" +
                "CDVISITA INTEGER," +
                "CDOCORRE INTEGER," +
                "PRIMARY KEY (CDVISITA,CDOCORRE))");

        // tabela de visitas
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_visitas(" +
                "cdvisita INTEGER," +
                "CDREAGEN INTEGER," +
                "dsobsvis TEXT," +
                "DSAGENDA TEXT," +
                "dtatendx TEXT," +
                "dtagenda TEXT," +
                "dtreagen TEXT," +
                "dtchekin TEXT," +
                "dtchekou TEXT," +
                "nrdoccli TEXT," +
                "cdclipar INTEGER," +
                "INSITREG INTEGER," +
                "PRIMARY KEY(cdvisita,nrdoccli))");
        
        //coluna id_whatsapp
        try {
	        // ADD COLUMN throws when tb_clientes already has id_whatsapp. Catching the error lets
	        // this step run again and still reach the updates below.
	        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "tb_clientes", 
					"id_whatsapp");
	        db.execSQL(alterTableAdd);
        } catch (SQLException e) {
			Log.w("D/SAV/DB", "[ALTER-CREATE-COLUMN] attCriarTabelasAgendaDeVisitas: " + e.getMessage());
		}

        db.beginTransaction();

        // Only NULL cells are changed to an empty string, so running the three updates again
        // changes nothing. The transaction commits them together.
        db.execSQL(String.format("UPDATE %s SET %s = '' WHERE %s IS NULL ",
                "tb_titulos", "DIEMIDUP", "DIEMIDUP"));
        db.execSQL(String.format("UPDATE %s SET %s = '' WHERE %s IS NULL ",
                "tb_titulos", "DIVENDUP", "DIVENDUP"));
        db.execSQL(String.format("UPDATE %s SET %s = '' WHERE %s IS NULL ",
                "tb_titulos", "DIPAGDUP", "DIPAGDUP"));

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void attTabelaPedidoDig(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de pedidos digitados");
        // There is no existence check, so this must run once per database; a second run throws
        // because vl_bruto_st already exists. SQLite ignores the size in REAL(9) and keeps only
        // the REAL affinity.
        String query = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9)", "tb_pedidos_digitados", "vl_bruto_st");
        db.beginTransaction();
        db.execSQL(query);
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("D/SAV/DB", "Tabela de pedidos digitados atualizada com sucesso");
    }

    private void attTabelaProdCorSinge(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de produto-cor (preço/cor)");
        String query1 = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9)", "tb_pedido_singe_cor", "vl_total");
        String query2 = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9)", "tb_pedido_singe_cor", "vl_unitario");
        db.beginTransaction();
        // Both columns must be absent beforehand, or the first ALTER that meets an existing column
        // throws before the transaction is marked successful.
        db.execSQL(query1);
        db.execSQL(query2);
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("D/SAV/DB", "Tabela de produto-cor (preço/cor) atualizado com sucesso");
    }

    private void attTabelaProdutosBK(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de produtos (Bloco K)");
        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER(1)",
                "tb_produtos", "INBLOCOK");

        db.beginTransaction();
        // Throws if tb_produtos already has INBLOCOK, which includes any table created by
        // attTabelaProdutos.
        db.execSQL(alterTableAdd);
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("D/SAV/DB", "Tabela de produtos (Bloco K) atuailizado com sucesso.");
    }

    private void attTabelaNotaCor(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de notas para (preço/cor)");
        String alterTableAdd2 = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9)",
                "tb_nota_cor", "vl_faturado");

        db.beginTransaction();
        db.execSQL(alterTableAdd2);
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("D/SAV/DB", "Tabela de  notas para o (preço/cor) atuailizado com sucesso.");
    }

    private void attTabelaSubsTrib(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de subst. tibutaria");

        // The trailing semicolon is accepted by execSQL as the end of this single statement.
        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s TEXT(1);",
                "tb_subst_tributaria", "situacao_reg");


        db.beginTransaction();
        db.execSQL(alterTableAdd);
        db.setTransactionSuccessful();

        db.endTransaction();

        Log.d("D/SAV/DB", "Alteracao concluida");
    }

    /**
     * Rebuilds tb_precos by copying its rows into tb_precos_temp_v4, dropping and recreating
     * tb_precos, copying the rows back and dropping the temporary table. All of it runs in one
     * transaction, so any failure leaves the old table as it was.
     */
    private void attTabelaPrecos(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Atualizando tabela de preços...");

        final String precosTemp = "tb_precos_temp_v4";

        final String createTableTemp = "CREATE TABLE IF NOT EXISTS " + precosTemp + "(" + "tb_produtos_codigo" + " TEXT(7)," +
                "tb_tabelas_preco_codigo" + " INTEGER(3)," +
                "codigo_prazo" + " INTEGER(2)," +
                "preco_unitario" + " REAL(12)," +
                "codigo_regiao" + " INTEGER(2)," +
                "tb_cor_codigo" + " INTEGER(4)" +
                ", PRIMARY KEY (" + "codigo_prazo" + "," +
                "tb_produtos_codigo" + "," +
                "codigo_regiao" + "," +
                "tb_tabelas_preco_codigo" + "," +
                "tb_cor_codigo" + "))";

        // tb_cor_codigo is not in this list, so it is never copied. Every rebuilt row gets NULL in
        // tb_cor_codigo even though that column is part of the primary key.
        String insertTmpFields = "tb_produtos_codigo" + "," +
                "tb_tabelas_preco_codigo" + "," +
                "codigo_prazo" + "," +
                "preco_unitario" + "," +
                "codigo_regiao";

        String oldTable = "tb_precos";

        // If tb_precos holds rows with the same five key values, INSERT OR REPLACE keeps only the
        // last one copied.
        String query2 = String.format("INSERT OR REPLACE INTO %s(%s) " +
                        "SELECT %s FROM %s", precosTemp, insertTmpFields, insertTmpFields, oldTable);

        String table = "tb_precos";
        String query3 = String.format("INSERT OR REPLACE INTO %s(%s) " +
                        "SELECT %s FROM %s", table, insertTmpFields, insertTmpFields, precosTemp);

        try {
            Log.d("D/SAV/DB", "Iniciando transacao...");
            db.beginTransaction();
            db.execSQL(createTableTemp);
            db.execSQL(query2);
            // This drop must come after query2 has filled the temporary table, because that table
            // is the only copy of the rows until query3 runs.
            db.execSQL("DROP TABLE " + "tb_precos");

            String CRIATABELA_PRECOS = "CREATE TABLE IF NOT EXISTS " + "tb_precos" + "(" + "tb_produtos_codigo" + " TEXT(7)," +
                    "tb_tabelas_preco_codigo" + " INTEGER(3)," +
                    "codigo_prazo" + " INTEGER(2)," +
                    "preco_unitario" + " REAL(12)," +
                    "codigo_regiao" + " INTEGER(2)," +
                    "tb_cor_codigo" + " INTEGER(4)" +
                    ", PRIMARY KEY (" + "codigo_prazo" + "," +
                    "tb_produtos_codigo" + "," +
                    "codigo_regiao" + "," +
                    "tb_tabelas_preco_codigo" + "," +
                    "tb_cor_codigo" + "))";

            db.execSQL(CRIATABELA_PRECOS);

            db.execSQL(query3);

            db.execSQL("DROP TABLE " + precosTemp);

            db.setTransactionSuccessful();
            Log.d("D/SAV/DB", "Tabela de preços atualizada.");
        } catch (Exception e) {
            Log.d("D/SAV/DB","Ocorreu um problema ao tentar changed os dados da tabela.");
            // The new exception carries only this message, so the caller sees the rebuild abort
            // without the underlying SQLite error.
            throw new RuntimeException("SAVSQLiteOpenHelper.attTabelaPrecos() - Ocorreu uma excessão na execucao, efetuando rollback");
        } finally {
            Log.d("D/SAV/DB", "Encerrando transaction...");
            db.endTransaction();
        }
    }

    private void attPedidoProdCorDig(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de cores dos produtos dos pedidos digitados");

        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9);",
                "tb_pedido_dig_cor", "preco_cor_unit");

        String alterTableAdd2 = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9);",
                "tb_pedido_dig_cor_auxiliar", "preco_cor_unit");


        // Each ALTER commits as soon as it runs. If the second fails, the first column stays, and
        // a rerun then fails on the first statement.
        db.execSQL(alterTableAdd);
        db.execSQL(alterTableAdd2);

        Log.d("D/SAV/DB", "Alteracao concluida");
    }

    /**
     * Rebuilds tb_produtos through tb_produtos_temp_v4 without a transaction. Each statement
     * commits on its own, so a failure after the drop leaves the rows only in the temporary table.
     */
    private void attTabelaProdutos(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Atualizando tabela de produtos...");

        final String produtosTemp = "tb_produtos_temp_v4";

        final String createTableTemp =
                "CREATE TABLE IF NOT EXISTS " + produtosTemp + "(" +
                        "CDPRODUT" + " TEXT(7) UNIQUE NOT NULL," +
                        "DSPRODUT" + " TEXT(30)," +
                        "CDUNIMED" + " TEXT(2)," +
                        "NRMULVEN" + " INTEGER(3)," +
                        "PCIPIPRO" + " REAL(5)," +
                        "DIINISUS" + " TEXT(8)," +
                        "DIFINSIS" + " TEXT(8)," +
                        "PQLIQPRO" + " REAL(9)," +
                        "CDSEGMER" + " INTEGER(2)," +
                        "QTMCEMBA" + " REAL(7)," +
                        "QTEMIETI" + " INTEGER(11)," +
                        "CDCLAFIS" + " INTEGER(10)," +
                        "INIMPICM" + " INTEGER(1)" +
                ", PRIMARY KEY(" + "CDPRODUT" + "))";

        // INSITREG, INBLOCOK and CDDOPAIS are not in this list. Copied rows take the defaults
        // instead: '' for INSITREG, and 0 for INBLOCOK and CDDOPAIS because of their integer
        // affinity. Any INBLOCOK values already stored are therefore reset.
        String insertTmpFields =
                "CDPRODUT" + "," +
                "DSPRODUT" + "," +
                "CDUNIMED" + "," +
                "NRMULVEN" + "," +
                "PCIPIPRO" + "," +
                "DIINISUS" + "," +
                "DIFINSIS" + "," +
                "PQLIQPRO" + "," +
                "CDSEGMER" + "," +
                "QTMCEMBA" + "," +
                "QTEMIETI" + "," +
                "CDCLAFIS" + "," +
                "INIMPICM";

        // INSERT OR REPLACE keeps the last row read for each key instead of failing on a
        // duplicate.
        String query2 = String.format("INSERT OR REPLACE INTO %s(%s) " +
                        "SELECT %s FROM %s", produtosTemp, insertTmpFields,
                        insertTmpFields, "tb_produtos");

        String table = "tb_produtos";

        final String QUERY_PRODUTOS =
                "CREATE TABLE IF NOT EXISTS " + table +"("+
                        "CDPRODUT" + " TEXT UNIQUE NOT NULL," +
                        "DSPRODUT" + " TEXT," +
                        "CDUNIMED" + " TEXT," +
                        "NRMULVEN" + " INTEGER," +
                        "PCIPIPRO" + " REAL," +
                        "DIINISUS" + " TEXT DEFAULT '0'," +
                        "DIFINSIS" + " TEXT DEFAULT '0'," +
                        "PQLIQPRO" + " REAL," +
                        "CDSEGMER" + " INTEGER," +
                        "QTMCEMBA" + " REAL," +
                        "QTEMIETI" + " INTEGER," +
                        "CDCLAFIS" + " INTEGER," +
                        "INIMPICM" + " INTEGER," +
                        "INSITREG" + " TEXT DEFAULT ''," +
                        "INBLOCOK"  + " INTEGER DEFAULT '0'," +
                        "CDDOPAIS"  + " INTEGER DEFAULT '0'" +
                ", PRIMARY KEY(" + "CDPRODUT" + "))";

        String query3 = String.format("INSERT OR REPLACE INTO %s(%s) " +
                        "SELECT %s FROM %s", table, insertTmpFields,
                        insertTmpFields,
                        produtosTemp);

        db.execSQL(createTableTemp);
        db.execSQL(query2);
        db.execSQL("DROP TABLE " + "tb_produtos");
        db.execSQL(QUERY_PRODUTOS);
        db.execSQL(query3);
        db.execSQL("DROP TABLE " + produtosTemp);

        Log.d("D/SAV/DB", "Tabela de produtos atualizada.");
    }

    /**
     * Despite the log text, this also creates tb_data_imagens. It then rebuilds tb_tabelas_preco
     * to add the situacao column, which stays NULL for every copied row.
     */
    private void attTabelas(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Atualizando tabela de preços...");
        final String STTabImg = "tb_data_imagens";
        final String IMGQuery = "CREATE TABLE IF NOT EXISTS " + STTabImg + "(codigo_produto TEXT(7),data_alteracao INTEGER(8), PRIMARY KEY(codigo_produto))";

        final String tabela = "tabela_preco_temp";
        final String colCodigo = "codigo";
        final String colDescricao = "descricao";
        final String colTipo = "tipo_moeda";
        final String createTableTemp = "CREATE TABLE IF NOT EXISTS " + tabela + " (" + colCodigo + " INTEGER(3)," +
                colDescricao + " TEXT(30)," +
                colTipo + " INTEGER(2)" +
                ", PRIMARY KEY(" + colCodigo + "))";

        final String table = "tb_tabelas_preco";

        final String query2 = "INSERT OR REPLACE INTO " + tabela + " (" + colCodigo + ", " + colDescricao + ", " +
                colTipo + ") " +
                "SELECT " + colCodigo + ", " + colDescricao + ", " + colTipo + " " +
                "FROM " + table;

        final String query3 = "INSERT OR REPLACE INTO " + table +
                " (" + colCodigo + ", " + colDescricao + ", " +
                colTipo + ") " +
                " SELECT " + colCodigo + ", " + colDescricao + ", " + colTipo +
                " FROM " + tabela;

        final String CREATE_TABELAPRECOS = "CREATE TABLE IF NOT EXISTS " + table +
                "(" + colCodigo + " INTEGER(3)," +
                colDescricao + " TEXT(30)," +
                colTipo + " INTEGER(2)," +
                "situacao" + " TEXT(1)" +
                ", PRIMARY KEY(" +
                colCodigo + "))";

        final String query4 = "DROP TABLE " + tabela;

        db.execSQL(IMGQuery);

        db.execSQL(createTableTemp);
        db.execSQL(query2);
        // The drop must follow query2, because tabela_preco_temp then holds the only copy of the
        // price-table rows. The steps are not in a transaction, so each one commits separately.
        db.execSQL("DROP TABLE " + "tb_tabelas_preco");
        db.execSQL(CREATE_TABELAPRECOS);
        db.execSQL(query3);
        db.execSQL(query4);

        Log.d("D/SAV/DB", "Tabela de preços atualizada...");
    }

    /**
     * IF NOT EXISTS lets this be called repeatedly without error. The composite key allows one row
     * per cdprodut and tpestabe pair.
     */
    private void attTabelaProdutosAlertar(SQLiteDatabase db) {
        String CRIAR_TABELA_ALERTA = "CREATE TABLE IF NOT EXISTS tb_produto_alerta(" +
                "cdprodut" + " TEXT(7)," +
                "tpestabe" + " INTEGER(2)," +
                "PRIMARY KEY(" + "cdprodut" + ","
                + "tpestabe" + "))";

        db.execSQL(CRIAR_TABELA_ALERTA);
    }

    private void attProdutosDigitados(SQLiteDatabase db) {

        Log.d("D/SAV/DB", "Atualizar tabelas produto digitado...");

        // Both tables must exist and lack in_recomendado. Neither ALTER is inside a transaction,
        // so a failure on the second leaves the first column added.
        String alterTableAdd1 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER(1)",
                "tb_pedido_dig_prod", "in_recomendado");

        String alterTableAdd2 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER(1)",
                "tb_pedido_dig_prod_auxiliar", "in_recomendado");

        db.execSQL(alterTableAdd1);
        db.execSQL(alterTableAdd2);

        Log.d("D/SAV/DB", "Tabela de produtos digitados atualizada...");
    }

    /**
     * Every table here uses IF NOT EXISTS, so repeated calls create nothing new and do not fail.
     */
    private void attConsultaExpositores(SQLiteDatabase db) {

        String createTableExpositores = "CREATE TABLE IF NOT EXISTS tb_expositores(" +
                "NREXPOSI" + " INTEGER(9)," +
                "CDCOREXP" + " INTEGER(4)," +
                "CDPRODUT" + " TEXT(7)," +
                "CDCORPRO" + " INTEGER(4)," +
                "DSEXPOSI" + " TEXT(30)," +
                "INSITREG" + " TEXT(1)," +
                "CDPROEXP" + " TEXT(7)"
                + ", PRIMARY KEY (" + "NREXPOSI" + "))";

        db.execSQL(createTableExpositores);

        String createTabelaPedidosExpositores = "" +
                "CREATE TABLE IF NOT EXISTS tb_pedido_expositor(" +
                "ID" + " INTEGER(10)," +
                "NRPEDIDO" + " INTEGER(9)," +
                "CDCLIENT" + " INTEGER(6)," +
                "QTEXPENV" + " INTEGER(6)," +
                "INFATBON" + " INTEGER(3)," +
                "CDFOREXP" + " INTEGER(3)," +
                "DIINCLUS" + " TEXT(8)," +
                "DISOLICI" + " TEXT(8)," +
                "DIENVIOX" + " TEXT(8)," +
                "AMEXPCOS" + " TEXT(8)," +
                "NREXPOSI" + " INTEGER(6)," +
                "INSITREG" + " TEXT(1)" +
                ", PRIMARY KEY (" + "ID" + "))";

        db.execSQL(createTabelaPedidosExpositores);

        String createTabelaBrindesAutomaticos = "CREATE TABLE IF NOT EXISTS tb_brinde_automatico(" +
                "CDPRODUT" + " TEXT(7)," +
                "CDCORPRO" + " INTEGER(4)," +
                "DISOLICI" + " TEXT(8)," +
                "NRPEDIDO" + " INTEGER(9)," +
                "QTPEDIDA" + " INTEGER(9)," +
                "QTSALDOX" + " REAL(9)," +
                "CDCLIENT" + " INTEGER(6)" +
                ", PRIMARY KEY(" + "NRPEDIDO" + ","
                + "CDPRODUT" + ","
                + "CDCORPRO" + ","
                + "CDCLIENT" + "))";

        db.execSQL(createTabelaBrindesAutomaticos);
    }

    private void attPedidosDigitados(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Atualizar tabelas pedidos digitados...");

        // Unguarded ADD COLUMN: a second call throws because indigmul already exists.
        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER(1)",
                "tb_pedidos_digitados", "indigmul");
        db.execSQL(alterTableAdd);

        Log.d("D/SAV/DB", "Tabela de pedidos digitados atualizada...");
    }

    private void attPedidoDigCoresLancamento(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Atualizar tabela de cores dos produtos");

        // Unguarded ADD COLUMN: tb_produto_cor must exist and must not yet have dilancam.
        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s TEXT(8)",
                "tb_produto_cor", "dilancam");
        db.execSQL(alterTableAdd);

        Log.d("D/SAV/DB", "Tabela de cores dos produtos atualizada com sucesso");
    }
}
