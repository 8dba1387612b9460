/*
 * Builds the local SQLite schema for a new database file and migrates an older file step by step
 * to schema version 24. It also publishes the table and column name strings that other code uses
 * to build SQL. For a fresh file, onCreate runs a fixed list of literal CREATE statements and
 * builds the CEP index. For a file whose stored version is 2 through 23, onUpgrade starts at the
 * case for that version and falls through every later step. Each step either adds a column with
 * ALTER TABLE, or rebuilds a table by copying its rows into a temporary table, dropping and
 * recreating the original, and copying the rows back. All constants are static, and the class
 * keeps no fields of its own beyond what SQLiteOpenHelper holds.
 */
package com.fenmeren.savmobile.model.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Holds the CREATE statements for the local SQLite tables and the column names used to read and
 * write them. Each name constant has to match the spelling in its CREATE string, because SQLite
 * resolves columns by text at run time. Every statement uses IF NOT EXISTS, so running it on a
 * database that already has the table changes nothing. A column added to one of these strings
 * reaches existing databases only through a separate ALTER TABLE.
 * <p>
 * Holds the database file names, the schema version and the column-name strings used to build SQL.
 * Only each constant's string value reaches SQLite; the Java name is just a handle. Several
 * constants in different groups hold the same string, and editing one value leaves the others
 * unchanged. A shared column is renamed only when every constant carrying it is changed.
 * <p>
 * Holds the table and column names as shared constants and opens the database file. The string
 * values, not the constant names, are what the schema stores, so editing a value leaves existing
 * databases with the old name unless the schema version is raised and the data migrated. Being
 * compile-time constants, the values are copied into every class that reads them, so those classes
 * must be recompiled after a change.
 * <p>
 * Local SQLite store for the app. onCreate builds every table on a fresh database file. Column
 * sizes in the CREATE strings are not enforced by SQLite, which reads only the type name to pick
 * each column's affinity.
 */
public class SAVSQLiteOpenHelper extends SQLiteOpenHelper{
    /**
     * cnpj carries both UNIQUE NOT NULL and the table's PRIMARY KEY, so a NULL cnpj is rejected
     * and a second row with the same cnpj fails unless the insert uses a conflict clause such as
     * OR REPLACE. Because the key is a TEXT column and not INTEGER PRIMARY KEY, SQLite also keeps
     * a separate hidden rowid for every row. onCreate executes its own literal copy of this text,
     * so editing this constant does not change the table a fresh database gets.
     */
    public static final String CREATE_TABLE_CLIENTES = "CREATE TABLE IF NOT EXISTS tb_clientes(codigo INTEGER(6),insitreg TEXT(1),razao_social TEXT(60),vip TEXT(1),regiao INTEGER(2),inscricao_estadual TEXT(15),suframa TEXT(11),data_cadastro TEXT(8),data_fundacao TEXT(8),valor_potencia REAL(15),socios_diretores TEXT(300),parecer_representante TEXT(360),cnpj TEXT(15) UNIQUE NOT NULL,contato_pessoa TEXT(20),contato_cargo TEXT(20),contato_telefone_ddd TEXT(2),contato_telefone TEXT(10),contato_fax_ddd TEXT(2),contato_fax TEXT(10),contato_celular_ddd TEXT(2),contato_celular TEXT(10),contato_email TEXT(50),contato_email_b TEXT(50),contato_email_nfe TEXT(50),contato_site TEXT(30),codigo_bloqueio INTEGER(2),tipo_cliente INTEGER(1),referencia_nome_a TEXT(30),referencia_ddd_a INTEGER(2),referencia_fone_a INTEGER(10),referencia_nome_b TEXT(30),referencia_ddd_b INTEGER(2),referencia_fone_b INTEGER(10),referencia_nome_c TEXT(30),referencia_ddd_c INTEGER(2),referencia_fone_c INTEGER(10),referencia_banco_a TEXT(30),referencia_banco_b TEXT(30),referencia_banco_c TEXT(30),zona_franca INTEGER(4),indice_preferencial INTEGER(1),consumidor_final INTEGER(1),predio_proprio INTEGER(1),endereco_rua TEXT(60),endereco_numero INTEGER(5),endereco_bairro TEXT(20),endereco_complemento TEXT(20),endereco_cep TEXT(8),entrega_rua TEXT(60),entrega_numero INTEGER(5),entrega_bairro TEXT(20),entrega_complemento TEXT(20),entrega_cep TEXT(8),ds_ent_obs TEXT(60),pagamento_rua TEXT(60),pagamento_numero INTEGER(5),pagamento_bairro TEXT(20),pagamento_complemento TEXT(20),pagamento_cep TEXT(8),simples_nacional INTEGER(1),inaltera INTEGER(1),in_rede INTEGER(1),nr_rede_cgcnre TEXT(9),nr_rede_cgcfre TEXT(4),cd_vendedor INTEGER(3),id_whatsapp INTEGER,INDESPIS INTEGER(1), PRIMARY KEY(cnpj))";
    /**
     * The key is the pair (codigo, tb_produtos_codigo), so the same color codigo may appear once
     * under each product: codigo 5 under two different product codes makes two rows, while a
     * second codigo 5 under the same product conflicts. Upgraded databases get dilancam from
     * attPedidoDigCoresLancamento, not from this text.
     */
    public static final String CREATE_TABLE_CORES = "CREATE TABLE IF NOT EXISTS tb_produto_cor(codigo INTEGER(4),tb_produtos_codigo  TEXT(7),descricao TEXT(15),cod_barras TEXT(15),situacao TEXT(1),data_liberacao TEXT(10),data_cadastro TEXT(10),dilancam TEXT(8), PRIMARY KEY(codigo,tb_produtos_codigo))";
    /**
     * One row per codigo_produto. An upgraded database gets this table from attTabelas, which runs
     * at the start of the chain for stored version 2.
     */
    public static final String CREATE_TABLE_DATA_IMAGENS = "CREATE TABLE IF NOT EXISTS tb_data_imagens(codigo_produto TEXT(7),data_alteracao INTEGER(8), PRIMARY KEY(codigo_produto))";
    /**
     * The key is data_referencia alone, so the table holds at most one row per reference value.
     * Three weight columns are spelled kq_ and not kg_, and the ESTATISTICA_ constants below copy
     * those spellings exactly.
     */
    public static final String CREATE_TABLE_ESTATISTICAS = "CREATE TABLE IF NOT EXISTS tb_estatistica(data_referencia TEXT(6),prazo_medio_faturamento REAL(6),prazo_medio_venda REAL(6),kq_cancelado REAL(12),kq_cota REAL(12),kg_devolucao REAL(12),kg_faturas REAL(12),kg_manutencao_anterior REAL(12),kg_reprovados REAL(12),kg_vendas REAL(12),qtd_cancelado INTEGER(12),qtd_cota INTEGER(12),qtd_devolucoes INTEGER(12),qtd_faturas INTEGER(12),qtd_manutencao_anterior INTEGER(12),qtd_reprovados INTEGER(12),qtd_vendas INTEGER(12),valor_cancelado REAL(12),valor_cota REAL(12),valor_devolucao REAL(12),valor_faturas REAL(12),valor_manutencao_anterior REAL(12),valor_reprova REAL(12),valor_vendas REAL(12), PRIMARY KEY(data_referencia))";
    /**
     * The three-column key allows one statistics row per combination of client cnpj, product code
     * and color. The column tb_produto_cor has the same text as the color table's name but is an
     * ordinary INTEGER column here.
     */
    public static final String CREATE_TABLE_ESTAT_CLIENTE = "CREATE TABLE IF NOT EXISTS tb_estatisticas_cliente(tb_clientes_cnpj TEXT(15),tb_produtos_codigo TEXT(7),tb_produto_cor INTEGER(6),pc_desconto REAL(9),data_ultima_compra TEXT(6),qtd_pedida_anterior INTEGER(9),qtd_pedida_ultima INTEGER(9),qtd_pedida_penultima INTEGER(9),valor_unitario REAL(9),ds_parcelas TEXT(8), PRIMARY KEY (tb_clientes_cnpj,tb_produtos_codigo,tb_produto_cor))";

    /**
     * Both flags are INTEGER(1) columns of tb_clientes. With INTEGER affinity, a text value such
     * as '1' is stored as the number 1, so readers can use getInt.
     */
    public static final String CLIENTE_CONSUMIDOR_FINAL = "consumidor_final";
    public static final String CLIENTE_PREDIO_PROPRIO = "predio_proprio";

    /**
     * razao_social is TEXT(60) in tb_clientes; text affinity keeps whatever string is written,
     * longer ones included.
     */
    public static final String CLIENTE_RAZAO = "razao_social";
    /**
     * This is the key column of tb_clientes. A WHERE on it uses the index SQLite builds
     * automatically for a non-integer PRIMARY KEY, and an insert that repeats a value conflicts.
     */
    public static final String CLIENTE_CNPJ = "cnpj";
    public static final String CLIENTE_INSCRICAO_ESTADUAL = "inscricao_estadual";
    public static final String CLIENTE_SUFRAMA = "suframa";
    public static final String CLIENTE_POTENCIA = "valor_potencia";
    public static final String CLIENTE_CONTATO_PESSOA ="contato_pessoa";
    public static final String CLIENTE_CONTATO_CARGO ="contato_cargo";
    public static final String CLIENTE_CONTATO_EMAIL = "contato_email";
    public static final String CLIENTE_CONTATO_EMAIL_B = "contato_email_b";
    public static final String CLIENTE_CONTATO_NFE = "contato_email_nfe";
    public static final String CLIENTE_CONTATO_SITE = "contato_site";
    /**
     * The same text "codigo" is also held by COR_CODIGO, TAB_PRECO_CODIGO, TRANSP_CODIGO and
     * VENCIMENTOS_CODIGO. In a query that joins any two of those tables, the bare name is
     * ambiguous to SQLite and has to be qualified with the table name.
     */
    public static final String CLIENTE_CODIGO = "codigo";
    public static final String CLIENTE_IN_ALTERA = "inaltera";
    public static final String CLIENTE_IN_REDE = "in_rede";
    public static final String CLIENTE_IN_SIMPLES_NACIONAL = "simples_nacional";
    public static final String CLIENTE_NR_REDE_CGCNRE = "nr_rede_cgcnre";
    public static final String CLIENTE_NR_REDE_CGCFRE = "nr_rede_cgcfre";
    /**
     * The stored name is lowercase insitreg here, while most other tables spell it INSITREG.
     * SQLite matches identifiers without regard to case, so both spellings name the column in SQL.
     */
    public static final String CLIENTE_SITUACAO = "insitreg";
    /**
     * "data_cadastro" is shared with COR_DATA_CADASTRO; in tb_clientes it is TEXT(8) and in
     * tb_produto_cor TEXT(10), and both keep the written string unchanged.
     */
    public static final String CLIENTE_DATA_CADASTRO = "data_cadastro";
    public static final String CLIENTE_REGIAO = "regiao";
    public static final String CLIENTE_VIP = "vip";
    public static final String CLIENTE_DATA_FUNDACAO = "data_fundacao";
    public static final String CLIENTE_SOCIOS = "socios_diretores";
    public static final String CLIENTE_PARECER = "parecer_representante";
    /**
     * The three address groups (endereco_, entrega_ and pagamento_) share one shape: rua TEXT,
     * numero INTEGER, bairro and complemento TEXT, and cep TEXT(8). Because cep is TEXT, a value
     * such as '01234567' keeps its leading zero; an INTEGER column would store 1234567.
     */
    public static final String CLIENTE_ENDERECO_LOCAL = "endereco_rua";
    /**
     * endereco_numero has INTEGER affinity, so '120' is stored as the number 120. A value such as
     * '12A' is not a well-formed number and stays text, so a reader calling getInt on that row
     * gets 0.
     */
    public static final String CLIENTE_ENDERECO_NUMERO = "endereco_numero";
    public static final String CLIENTE_ENDERECO_BAIRRO = "endereco_bairro";
    public static final String CLIENTE_ENDERECO_COMPLEMENTO = "endereco_complemento";
    public static final String CLIENTE_ENDERECO_CEP = "endereco_cep";
    /**
     * Telephone and its DDD are TEXT here, unlike the referencia_ ddd and fone columns below, so
     * digits written as text keep any leading zero.
     */
    public static final String CLIENTE_CONTATO_TELEFONE = "contato_telefone";
    public static final String CLIENTE_CONTATO_TELEFONE_DDD = "contato_telefone_ddd";
    public static final String CLIENTE_CONTATO_FAX_DDD = "contato_fax_ddd";
    public static final String CLIENTE_CONTATO_FAX = "contato_fax";
    public static final String CLIENTE_CONTATO_CELULAR_DDD = "contato_celular_ddd";
    public static final String CLIENTE_CONTATO_CELULAR = "contato_celular";
    public static final String CLIENTE_ENTREGA_LOCAL = "entrega_rua";
    public static final String CLIENTE_ENTREGA_NUMERO = "entrega_numero";
    /**
     * The delivery note column is ds_ent_obs; it does not follow the entrega_ prefix of the other
     * delivery columns, so a search by prefix misses it.
     */
    public static final String CLIENTE_ENTREGA_OBSERVACAO = "ds_ent_obs";
    public static final String CLIENTE_ENTREGA_BAIRRO = "entrega_bairro";
    public static final String CLIENTE_ENTREGA_COMPLEMENTO = "entrega_complemento";
    public static final String CLIENTE_ENTREGA_CEP = "entrega_cep";
    public static final String CLIENTE_PAGAMENTO_LOCAL = "pagamento_rua";
    public static final String CLIENTE_PAGAMENTO_NUMERO = "pagamento_numero";
    public static final String CLIENTE_PAGAMENTO_BAIRRO = "pagamento_bairro";
    public static final String CLIENTE_PAGAMENTO_COMPLEMENTO = "pagamento_complemento";
    public static final String CLIENTE_PAGAMENTO_CEP = "pagamento_cep";

    /**
     * cd_vendedor belongs to tb_clientes; the order tables use cdvended (PEDIDO_VENDEDOR), a
     * different string, so one constant cannot stand for the other.
     */
    public static final String CLIENTE_CD_VENDEDOR = "cd_vendedor";
    /**
     * id_whatsapp has no size. Upgraded databases receive it through the ALTER TABLE in
     * attCriarTabelasAgendaDeVisitas, and a failure of that ALTER there is only logged.
     */
    public static final String CLIENTE_WHATSAPP_ID = "id_whatsapp";

    /**
     * tipo_cliente is INTEGER(1), so a stored '2' reads back as the number 2.
     */
    public static final String CLIENTE_TIPO = "tipo_cliente";

    /**
     * Each of the three bank and commercial references (a, b, c) spreads over four columns: banco
     * and nome as TEXT(30), and ddd and fone as INTEGER.
     */
    public static final String CLIENTE_REF_BANCA = "referencia_banco_a";
    public static final String CLIENTE_REFA_NOME = "referencia_nome_a";
    /**
     * referencia_ddd_a has INTEGER affinity, so a written '047' is stored as 47 and reads back
     * without the leading zero; the contato_*_ddd columns are TEXT and keep it.
     */
    public static final String CLIENTE_REF_A_DDD = "referencia_ddd_a";
    /**
     * referencia_fone_a is INTEGER(10); a ten-digit phone number fits easily, since SQLite
     * integers are 64-bit.
     */
    public static final String CLIENTE_REFA_FONE = "referencia_fone_a";

    public static final String CLIENTE_REF_BANCB = "referencia_banco_b";
    public static final String CLIENTE_REFB_NOME = "referencia_nome_b";
    public static final String CLIENTE_REF_B_DDD = "referencia_ddd_b";
    public static final String CLIENTE_REFB_FONE = "referencia_fone_b";

    public static final String CLIENTE_REF_BANCC = "referencia_banco_c";
    public static final String CLIENTE_REFC_NOME = "referencia_nome_c";
    public static final String CLIENTE_REF_C_DDD = "referencia_ddd_c";
    public static final String CLIENTE_REFC_FONE = "referencia_fone_c";

    /**
     * zona_franca, codigo_bloqueio and indice_preferencial are INTEGER columns of tb_clientes, so
     * code comparing them should use numbers, not strings.
     */
    public static final String CLIENTE_ZONA_FRANCA= "zona_franca";
    public static final String CLIENTE_BLOQUEIO = "codigo_bloqueio";
    public static final String CLIENTE_PREFERENCIAL = "indice_preferencial";

    /**
     * The column name is uppercase INDESPIS. On an upgraded database it comes from
     * attAddColunaCobrarPisCofins with DEFAULT 0, so rows inserted without it read 0. In the
     * CREATE text used by onCreate it has no default, so on a fresh database those rows read NULL.
     */
    public static final String CLIENTE_COBRAR_PIS_COFINS = "INDESPIS";


    /**
     * The COR_ names address tb_produto_cor; COR_CODIGO and COR_PRODUTO_CODIGO together form its
     * key.
     */
    public static final String COR_CODIGO = "codigo";
    /**
     * tb_produtos_codigo is declared TEXT(7) here and in tb_precos, tb_estatistica_produto and
     * tb_estatisticas_cliente, so product codes compare as strings: '0012' and '12' are different
     * keys.
     */
    public static final String COR_PRODUTO_CODIGO ="tb_produtos_codigo";
    public static final String COR_DESCRICAO = "descricao";
    public static final String COR_COD_BARRAS ="cod_barras";
    public static final String COR_SITUACAO = "situacao";
    public static final String COR_DATA_LIBERACAO = "data_liberacao";
    public static final String COR_DATA_CADASTRO = "data_cadastro";
    /**
     * dilancam is the last column added to tb_produto_cor; on upgraded databases it is appended by
     * attPedidoDigCoresLancamento.
     */
    public static final String COR_DATA_LANCAMENTO = "dilancam";

    /**
     * The COORD_ names address tb_coords, whose key is NRCLIDOC alone. A client document therefore
     * has at most one coordinate row; CDCLIENT is stored but may repeat.
     */
    public static final String COORD_CLIENTE_CODIGO = "CDCLIENT";
    public static final String COORD_LATITUDE = "NRLATINI";
    public static final String COORD_LONGITUDE = "NRLGNINI";
    /**
     * INCOOINV is an INTEGER flag column of tb_coords with no default, so a row inserted without
     * it reads NULL.
     */
    public static final String COORD_IN_COORD_INVALIDA = "INCOOINV";
    /**
     * COORD_CLIENTE_CNJP holds NRCLIDOC, the key column of tb_coords. The same text is also held
     * by ROTCLI_CLIENTE_DOCUMENTO for tb_cliente_por_roteiro.
     */
    public static final String COORD_CLIENTE_CNJP = "NRCLIDOC";

    /**
     * The key is CDCLIENT. NRENDERE is declared REAL, so a street number 120 is stored as 120.0,
     * and reading it as a string gives "120.0", not "120".
     */
    public static final String CREATE_TABLE_CLIENTES_PARCIAIS = "CREATE TABLE IF NOT EXISTS tb_cliente_parcial(CDCLIENT INTEGER,NMCLIENT TEXT,NRCLICEP TEXT,NRENDERE REAL,DSENDERE TEXT,DSBAIRRO TEXT,DSCOMEND TEXT,DSPARECE TEXT,PRIMARY KEY (CDCLIENT))";

    /**
     * The CLIPARCIAL_ names address tb_cliente_parcial; CLIPARCIAL_CODIGO holds the key CDCLIENT,
     * the same text used by several other groups.
     */
    public static final String CLIPARCIAL_CODIGO = "CDCLIENT";
    public static final String CLIPARCIAL_ENDERECO_CEP = "NRCLICEP";
    /**
     * NRENDERE is the REAL column described at the CREATE string above; getInt truncates it back
     * to a whole number.
     */
    public static final String CLIPARCIAL_ENDERECO_NUMERO = "NRENDERE";

    /**
     * The two ALERTA_ names are lowercase and together form the whole key of tb_produto_alerta.
     * Each product code and tpestabe pair is stored once, and a repeat conflicts.
     */
    public static final String ALERTA_PRODUTO = "cdprodut";
    public static final String ALERTA_TIPO_CLIENTE= "tpestabe";

    /**
     * The AGENDAMENTO_ names address tb_agendamento, whose key is CDAGENDA alone.
     */
    public static final String AGENDAMENTO_CODIGO = "CDAGENDA";
    public static final String AGENDAMENTO_ROTA_CODIGO = "CDROTAXX";
    /**
     * In tb_agendamento, CDCLIENT is declared TEXT, so a client code 123 written as a number is
     * stored as the string '123'. The same name is INTEGER in tb_coords, tb_cliente_parcial and
     * other tables.
     */
    public static final String AGENDAMENTO_CLIENTE = "CDCLIENT";
    /**
     * VLESTIMA and VLOBTIDO are REAL, so whole amounts read back with a fractional part, for
     * example 300 as 300.0.
     */
    public static final String AGENDAMENTO_VL_ESTIMADO = "VLESTIMA";
    public static final String AGENDAMENTO_VL_OBTIDO="VLOBTIDO";
    public static final String AGENDAMENTO_DESCRICAO= "DSAGENDA";
    /**
     * DTCADAST and DTFINALX are plain TEXT with no size; their format is whatever the writer
     * stores.
     */
    public static final String AGENDAMENTO_DT_CADASTRO = "DTCADAST";
    public static final String AGENDAMENTO_DT_FINAL = "DTFINALX";
    /**
     * INSITREG is INTEGER in tb_agendamento, tb_roteiros and tb_visitas, but TEXT in tb_produtos,
     * tb_titulos and the expositor tables, so the same name holds numbers in some tables and
     * strings in others.
     */
    public static final String AGENDAMENTO_SITUACAO = "INSITREG";

    /**
     * The remaining CLIPARCIAL_ names are all TEXT columns of tb_cliente_parcial, so their values
     * keep the exact string written.
     */
    public static final String CLIPARCIAL_NOME = "NMCLIENT";
    public static final String CLIPARCIAL_ENDERECO_RUA= "DSENDERE";
    public static final String CLIPARCIAL_ENDERECO_BAIRRO = "DSBAIRRO";
    public static final String CLIPARCIAL_ENDERECO_COMPLEMENTO = "DSCOMEND";
    public static final String CLIPARCIAL_PARECER ="DSPARECE";

    /**
     * The BRINDE_ names address tb_brinde_automatico. Its key is NRPEDIDO, CDPRODUT, CDCORPRO and
     * CDCLIENT; DISOLICI is outside the key, so a second row for the same order, product, color
     * and client conflicts even when its date differs.
     */
    public static final String BRINDE_PRODUTO = "CDPRODUT";
    public static final String BRINDE_COR = "CDCORPRO";
    public static final String BRINDE_DATA = "DISOLICI";
    public static final String BRINDE_PEDIDO = "NRPEDIDO";
    public static final String BRINDE_QUANTIDADE = "QTPEDIDA";
    /**
     * QTSALDOX is REAL while QTPEDIDA is INTEGER, so a balance of 4 reads back as 4.0.
     */
    public static final String BRINDE_SALDO = "QTSALDOX";
    public static final String BRINDE_CLIENTE = "CDCLIENT";

    /**
     * The key is (cdvisita, nrdoccli), so one visit code can appear once per client document.
     * Column names mix lowercase and uppercase; SQLite resolves either case.
     */
    private static final String CREATE_TABELA_VISITA = "CREATE TABLE IF NOT EXISTS tb_visitas(cdvisita INTEGER,CDREAGEN INTEGER,dsobsvis TEXT,DSAGENDA TEXT,dtatendx TEXT,dtagenda TEXT,dtreagen TEXT,dtchekin TEXT,dtchekou TEXT,nrdoccli TEXT,cdclipar INTEGER,INSITREG INTEGER,PRIMARY KEY(cdvisita,nrdoccli))";
    /**
     * Private text for tb_agendamento; onCreate and attCriarTabelasAgendaDeVisitas each execute
     * their own literal copy of it.
     */
    private static final String CREATE_TABELA_AGENDAMENTOS = "CREATE TABLE IF NOT EXISTS tb_agendamento(CDAGENDA INTEGER,CDCLIENT TEXT,CDROTAXX INTEGER,VLESTIMA REAL,VLOBTIDO REAL,DSAGENDA TEXT,DTCADAST TEXT,DTFINALX TEXT,INSITREG INTEGER,PRIMARY KEY (CDAGENDA))";
    /**
     * A link table whose two columns are the whole key, so each visit and occurrence pair is
     * stored once and nothing else is recorded per pair.
     */
    private static final String CREATE_TABELA_OCORRENCIAS = "CREATE TABLE IF NOT EXISTS tb_ocorrencias_por_visita(CDVISITA INTEGER,CDOCORRE INTEGER,PRIMARY KEY (CDVISITA,CDOCORRE))";
    /**
     * The four-column key here is the one described at BRINDE_PRODUTO; attConsultaExpositores
     * builds the same table for upgraded databases.
     */
    public static final String CREATE_TABLE_BRINDES_AUTOMATICOS = "CREATE TABLE IF NOT EXISTS tb_brinde_automatico(CDPRODUT TEXT(7),CDCORPRO INTEGER(4),DISOLICI TEXT(8),NRPEDIDO INTEGER(9),QTPEDIDA INTEGER(9),QTSALDOX REAL(9),CDCLIENT INTEGER(6), PRIMARY KEY(NRPEDIDO,CDPRODUT,CDCORPRO,CDCLIENT))";



    /**
     * The key is route, client document and NRCLIPAR. CDCLIENT is outside it, so two rows that
     * differ only in CDCLIENT conflict.
     */
    private static final String CREATE_TABELA_CLIENTES_ROTEIRO = "CREATE TABLE IF NOT EXISTS tb_cliente_por_roteiro(CDROTAXX INTEGER,CDCLIENT INTEGER,NRCLIDOC TEXT,NRCLIPAR INTEGER,PRIMARY KEY (CDROTAXX,NRCLIDOC,NRCLIPAR))";
    /**
     * One coordinate row per NRCLIDOC; NRLATINI and NRLGNINI are REAL, so coordinates keep their
     * decimals.
     */
    public static final String CREATE_TABELA_COORDENADAS = "CREATE TABLE IF NOT EXISTS tb_coords(CDCLIENT INTEGER,NRCLIDOC TEXT,NRLATINI REAL,NRLGNINI REAL,INCOOINV INTEGER,PRIMARY KEY (NRCLIDOC))";

    /**
     * The CEP_ names address tb_ceps. base_cep is derived, not received: atualizarCeps fills it
     * from the first five characters of numero, and idx_nr_ceps_base indexes it.
     */
    public static final String CEP_NUMERO = "numero";
    public static final String CEP_CIDADE = "cidade";
    public static final String CEP_UF = "uf";
    public static final String CEP_BASE = "base_cep";

    /**
     * The key is (dt_referente, tb_produtos_codigo): one row per reference value and product. Two
     * counts are spelled qd_ and not qt_, and the ESTATPROD_ constants copy those spellings.
     */
    public static final String CREATE_TABLE_ESTATPROD = "CREATE TABLE IF NOT EXISTS tb_estatistica_produto(tb_produtos_codigo TEXT(7),qt_saldo INTEGER(12),qd_cota INTEGER(12),qd_vendas INTEGER(12),qt_reprovados INTEGER(12),vl_saldo REAL(12),vl_cotas REAL(12),vl_vendas REAL(12),vl_reprovados REAL(12),dt_referente TEXT(6), PRIMARY KEY (dt_referente,tb_produtos_codigo))";

    /**
     * numero is UNIQUE NOT NULL, and the table has no declared PRIMARY KEY. Because base_cep is
     * part of this text, a fresh database never needs criararColunasTbCEPS; that ALTER belongs to
     * the upgrade path only.
     */
    public final static String CREATE_TABLE_CEPS = "CREATE TABLE IF NOT EXISTS tb_ceps(numero TEXT(8) UNIQUE NOT NULL,cidade TEXT(30),uf TEXT(2),base_cep TEXT(5))";

    /**
     * The key is cliente_cnpj as TEXT, so the per-client table has one row per document string.
     * Unlike tb_credito_acu, this table also has data_ultima_venda.
     */
    public static final String CREATE_TABLE_CREDITO_IND = "CREATE TABLE IF NOT EXISTS tb_credito_ind(cliente_cnpj TEXT(13),dias_atraso_medio INTEGER(3),data_ultima_atualizacao TEXT(8),data_ultimo_pedido TEXT(8),num_cheques_sem_fundo INTEGER(0),num_titulos_pagos_advogado INTEGER(3),num_titulos_pagos_em_cartao INTEGER(3),num_titulos_debitados INTEGER(3),num_titulos_lancados INTEGER(3),valor_juros_nao_pago REAL(9),valor_titulos_pendentes REAL(9),valor_titulos_vencidos REAL(9),limite_credito REAL(9),data_ultima_venda TEXT(8), PRIMARY KEY(cliente_cnpj))";
    /**
     * Same columns as tb_credito_ind except data_ultima_venda; its key is also cliente_cnpj,
     * declared TEXT(9).
     */
    public static final String CREATE_TABLE_CREDITO_ACU = "CREATE TABLE IF NOT EXISTS tb_credito_acu(cliente_cnpj TEXT(9),dias_atraso_medio INTEGER(3),data_ultima_atualizacao TEXT(8),data_ultimo_pedido TEXT(8),num_cheques_sem_fundo INTEGER(2),num_titulos_pagos_advogado INTEGER(3),num_titulos_pagos_em_cartao INTEGER(3),num_titulos_debitados INTEGER(3),num_titulos_lancados INTEGER(3),valor_juros_nao_pago REAL(9),valor_titulos_pendentes REAL(9),valor_titulos_vencidos REAL(9),limite_credito REAL(9), PRIMARY KEY(cliente_cnpj))";

    /**
     * The key is NREXPOSI alone, so each display number is stored once. The remaining columns hold
     * two product codes and two color codes for that display.
     */
    public static final String CREATE_TABLE_EXPOSITORES = "CREATE TABLE IF NOT EXISTS tb_expositores(NREXPOSI INTEGER(9),CDCOREXP INTEGER(4),CDPRODUT TEXT(7),CDCORPRO INTEGER(4),DSEXPOSI TEXT(30),INSITREG TEXT(1),CDPROEXP TEXT(7), PRIMARY KEY (NREXPOSI))";

	/**
	 * Tabela que armazena o saldo do cliente.
	 */
	public static final String CREATE_TABLE_TITULOS = "CREATE TABLE IF NOT EXISTS tb_titulos"
			+ "("
			+ "NRPEDIDO INTEGER(9),"
			+ "NRDOCCLI TEXT(15),"
			+ "NRNOTAFI INTEGER(9),"
			+ "CDTRANSP INTEGER(6),"
			+ "DIEMIDUP TEXT(10),"
			+ "DIPAGDUP TEXT(10),"
			+ "DIVENDUP TEXT(10),"
			+ "NRPARCE1 INTEGER(2),"
			+ "NRPARCE2 INTEGER(1),"
			+ "VLBRUTOX REAL(9),"
			+ "VLJURPDD REAL(9),"
			+ "CDBANCOX  INTEGER(3)," + "NMBANCOX TEXT(30)," + "VLCOMREP REAL(14)," + "CDFORPAG INTEGER(3) DEFAULT 0," +
			"INSITREG TEXT(1) DEFAULT ''," +
			" PRIMARY KEY" + "(" + "NRNOTAFI,"
			+ "NRPARCE1," +
			"NRPARCE2," + "NRPEDIDO"
			+ ")" + ")";

	/**
	 * Cria a tabela que armazena as transportadoras.
	 */
	public static final String CREATE_TABLE_TRANSPORTADORAS = "CREATE TABLE IF NOT EXISTS tb_transportadoras"
			+ "("
			+ "codigo INTEGER(6),"
			+ "descricao TEXT(60),"
			+ "telefone TEXT(15),"
			+ "ddd TEXT(3),"
			+ " PRIMARY KEY" + "(" + "codigo" + ")" + ")";

	/**
	 * Tabela que armazena os preços unitários por região, tabela de preço e
	 * prazo.
	 */
	public static final String CREATE_TABLE_PRECOS = "CREATE TABLE IF NOT EXISTS tb_precos"
			+ "("
			+ "tb_produtos_codigo TEXT(7),"
			+ "tb_tabelas_preco_codigo INTEGER(3),"
			+ "codigo_prazo INTEGER(2),"
			+ "preco_unitario REAL(12),"
			+ "codigo_regiao INTEGER(2)," + "tb_cor_codigo INTEGER(4),"
			+ " PRIMARY KEY" + " (" +
			"codigo_prazo,"
			+ "tb_produtos_codigo," +
			"codigo_regiao,"
			+ "tb_tabelas_preco_codigo,"
			+ "tb_cor_codigo"
			+ ")"
			+ ")";

	/**
	 * Tabela que armazena as políticas da empresa.
	 */
	public static final String CREATE_TABLE_POLITICAS = "CREATE TABLE IF NOT EXISTS tb_politica"
			+ "("
			+ "codigo_politica INTEGER(6),"
			+ "uf_estado TEXT(2),"
			+ "tabela_preco INTEGER(6),"
			+ "codigo_vip TEXT(1),"
			+ "produto_codigo TEXT(7),"
			+ "percent_desconto REAL(6),"
			+ "percent_desc_pedido REAL(6),"
			+ "qtd_produto INTEGER(6),"
			+ "tipo_registro INTEGER(1),"
			+ "valor_pedido REAL(14),"
			+ " PRIMARY KEY" + " (" + "codigo_politica" + ")" + ")";

	/**
	 * Tabela que armazena os pedidos digitados no singe.
	 */
	public static final String CREATE_TABLE_PEDIDO_SINGE = "CREATE TABLE IF NOT EXISTS tb_pedidos_singe"
			+ "("
			+ "numero_pedido INTEGER(9),"
			+ "tb_clientes_cnpj TEXT(15),"
			+ "tb_clientes_codigo INTEGER(6),"
			+ "cdvended INTEGER(3),"
			+ "valor_saldo_pedido REAL(15),"
			+ "numero_tabela_preco INTEGER(3),"
			+ "codigo_vencimento INTEGER(3),"
			+ "codigo_prazo INTEGER(2),"
			+ "codigo_frete INTEGER(2),"
			+ "numero_pedido_cliente TEXT(20),"
			+ "descricao_parcelas TEXT(8)," + "data_limite TEXT(8),"
			+ "data_digitacao TEXT(8)," + "data_embarque TEXT(8),"
			+ "numero_bonificacao TEXT(20)," + "codigo_aprovacao INTEGER(3),"
			+ "codigo_cancelamento INTEGER(2),"
			+ "motivo_sugestao INTEGER(2)," + "codigo_redespacho INTEGER(6),"
			+ "codigo_regiao INTEGER(2)," + "codigo_reprovado INTEGER(2),"
			+ "codigo_transportadora INTEGER(6),"
			+ "data_ultima_fatura TEXT(8)," + "valor_liquido REAL(15),"
			+ "observacao_pedido TEXT(60)," + "cep_entrega TEXT(8),"
			+ "numero_endereco TEXT(5)," + "codigo_condicao INTEGER(3),"
			+ "descricao_entrega_pedido TEXT(60),"
			+ "data_encerramento TEXT(8)," + " PRIMARY KEY" + "("
			+ "numero_pedido" + ")" + ")";
	/**
	 * Tabela que armazena os pedidos digitados no savmobile.
	 */
	public final static String CREATE_TABLE_PEDIDOS_DIGITADOS = "CREATE TABLE IF NOT EXISTS tb_pedidos_digitados"
			+ "("
			+ "numero_pedido INTEGER(9),"
			+ "tb_clientes_cnpj TEXT(15),"
			+ "tb_clientes_codigo INTEGER(6),"
			+ "cdvended INTEGER(3),"
			+ "valor_saldo_pedido REAL(15),"
			+ "numero_tabela_preco INTEGER(3),"
			+ "codigo_vencimento INTEGER(3),"
			+ "codigo_prazo INTEGER(2),"
			+ "codigo_frete INTEGER(2),"
			+ "numero_pedido_cliente TEXT(20),"
			+ "descricao_parcelas TEXT(8),"
			+ "data_limite TEXT(8),"
			+ "data_digitacao TEXT(8),"
			+ "data_embarque TEXT(8),"
			+ "numero_bonificacao TEXT(20),"
			+ "nome_pessoa_contato TEXT(20),"
			+ "indice_recebe_copia INTEGER(1),"
			+ "vencimento_desc_dias INTEGER(3),"
			+ "percentual_vencimento REAL(9),"
			+ "observacao_faturamento TEXT(300),"
			+ "observacao_pedido TEXT(60),"
			+ "percentual_bonificacao REAL(9),"
			+ "codigo_preco_corresp INTEGER(2),"
			+ "descricao_bonificacao TEXT(20),"
			+ "data_ultima_fatura TEXT(8),"
			+ "qtd_pedida INTEGER(9),"
			+ "valor_pedido FLOAT(15),"
			+ "tabela_preco_feirinha INTEGER(3),"
			+ "orcamento INTEGER(1),"
			+ "item_env INTEGER(2)," + "vl_bruto_st REAL(9),"
			+ "indigmul INTEGER(1)," + " PRIMARY KEY" + "(" + "numero_pedido"
			+ ")" + ")";
	/**
	 * Tabela que armazena as medias por pedido e devolução.
	 */
	public static final String CREATE_TABLE_MEDIAS_CLIENTES = "CREATE TABLE IF NOT EXISTS tb_medias_cliente"
			+ "("
			+ "cliente_cnpj TEXT(13),"
			+ "valor_media_politica REAL(9),"
			+ "valor_pedido_med_anterior REAL(9),"
			+ "valor_pedido_med_atual REAL(9),"
			+ "valor_com_med_anterior REAL(9),"
			+ "valor_com_med_atual REAL(9)," + " PRIMARY KEY" + " ("
			+ "cliente_cnpj" + ")" + ")";
	/**
	 * Tabela que armazena os produtos digitados nos pedidos digitados no
	 * savmobile armazena os totais de ipi, bruto e valor do pedido digitado
	 */
	public static final String CREATE_TABLE_PED_DIG_PRODUTOS = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_prod"
			+ "("
			+ "tb_pedprod_pedido INTEGER(9),"
			+ "tb_pedprod_produto TEXT(7),"
			+ "indicador_brinde INTEGER(2),"
			+ "qtd_pedida INTEGER(9),"
			+ "percent_desconto REAL(9),"
			+ "valor_unitario REAL(9),"
			+ "descricao_desconto TEXT(20),"
			+ "valor_liquido REAL(9),"
			+ "valor_bruto REAL(9),"
			+ "percent_ipi REAL(9),"
			+ "tabela_preco INTEGER(3),"
			+ "valor_total_st REAL(9),"
			+ "item_env INTEGER(1),"
			+ "in_recomendado INTEGER(1),"
			+ " PRIMARY KEY"
			+ "("
			+ "tb_pedprod_pedido,"
			+ " tb_pedprod_produto," + "indicador_brinde" + ")" + ")";
	/**
	 * Tabela que armazena os produtos digitados no pedido.
	 */
	public static final String CREATE_TABLE_PED_DIG_PRODUTOS_AUXILIAR = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_prod_auxiliar"
			+ "("
			+ "tb_pedprod_pedido INTEGER(9),"
			+ "tb_pedprod_produto TEXT(7),"
			+ "indicador_brinde INTEGER(1),"
			+ "qtd_pedida INTEGER(9),"
			+ "percent_desconto REAL(9),"
			+ "valor_unitario REAL(9),"
			+ "descricao_desconto TEXT(20),"
			+ "valor_liquido REAL(9),"
			+ "valor_bruto REAL(9),"
			+ "percent_ipi REAL(9),"
			+ "tabela_preco INTEGER(3),"
			+ "valor_total_st REAL(9),"
			+ "item_env INTEGER(1),"
			+ "in_recomendado INTEGER(1),"
			+" PRIMARY KEY"
			+ "("
			+ "tb_pedprod_pedido,"
			+ " tb_pedprod_produto," + "indicador_brinde" + ")"+ ")";
	/**
	 * Tabela que armazena os itens digitados no pedido.
	 */
	public static final String CREATE_TABLE_PED_DIG_COR_AUXILIAR = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_cor_auxiliar"
			+ "("
			+ "pedido_numero INTEGER(9),"
			+ "codigo_produto TEXT(7),"
			+ "indicador_brinde INTEGER(1),"
			+ "qtd_pedida INTEGER(9),"
			+ "codigo_cor_produto INTEGER(4),"
			+ "iten_env INTEGER(1),"
			+ "preco_cor_unit REAL(9),"
			+ " PRIMARY KEY"
			+ "("
			+ "pedido_numero, " + "codigo_produto, " + "codigo_cor_produto," + "indicador_brinde"
			+ ")" + ")";
	/**
	 * Tabela que armazena as cores do pedido digitado.
	 */
	public static final String CREATE_TABLE_PED_DIG_COR = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_cor"
			+ "("
			+ "pedido_numero INTEGER(9),"
			+ "codigo_produto TEXT(7),"
			+ "indicador_brinde INTEGER(2),"
			+ "qtd_pedida INTEGER(9),"
			+ "codigo_cor_produto INTEGER(4),"
			+ "iten_env INTEGER(1),"
			+ "preco_cor_unit REAL(9),"
			+ " PRIMARY KEY"
			+ "("
			+ "pedido_numero, " + "codigo_produto, " + "codigo_cor_produto," + "indicador_brinde"
			+ ")" + ")";
	/**
	 * Tabela que armazena os produtos do pedido singe.
	 */
	public static final String CREATE_TABLE_PED_SINGE_PRODUTOS = "CREATE TABLE IF NOT EXISTS tb_pedido_singe_prod"
			+ "("
			+ "tb_pedprod_pedido INTEGER(9),"
			+ "tb_pedprod_produto TEXT(7),"
			+ "indicador_brinde INTEGER(2),"
			+ "qtd_pedida INTEGER(9),"
			+ "percent_desconto REAL(9),"
			+ "valor_unitario REAL(9),"
			+ "qtd_faturada INTEGER(9),"
			+ "qtd_cancelada INTEGER(9),"
			+ "qtd_saldo INTEGER(9),"
			+ "valor_total REAL(9),"
			+ " PRIMARY KEY"
			+ "("
			+ "tb_pedprod_pedido," + " tb_pedprod_produto," + "indicador_brinde"
			+ ")" + ")";
	/**
	 * Tabela que armazena as cores dos produtos do pedido singe.
	 */
	public static final String CREATE_TABLE_PED_SINGE_COR = "CREATE TABLE IF NOT EXISTS tb_pedido_singe_cor"
			+ "("
			+ "pedido_numero INTEGER(9),"
			+ "codigo_produto TEXT(7),"
			+ "indicador_brinde INTEGER(2),"
			+ "qtd_pedida INTEGER(9),"
			+ "codigo_item_produto INTEGER(6),"
			+ "qtd_faturada INTEGER(9),"
			+ "qtd_cancelada INTEGER(9),"
			+ "qtd_saldo INTEGER(9),"
			+ "vl_total REAL(9),"
			+ "vl_unitario REAL(9),"
			+ " PRIMARY KEY" + "(" + "pedido_numero, " + "codigo_produto, "
			+ "indicador_brinde, " + "codigo_item_produto" + ")" + ")";
	/**
	 * Tabela que armazena as verbas dos clientes.
	 */
	public static final String CREATE_TABLE_VERBAS = "CREATE TABLE IF NOT EXISTS tb_verbas"
			+ "("
			+ "codigo_cliente INTEGER(6),"
			+ "cnpj_cliente INTEGER(9),"
			+ "data_inicio_vigencia INTEGER(8),"
			+ "data_fim_vigencia INTEGER(8),"
			+ "indice_base_calc_verba INTEGER(1),"
			+ "percent_desc_duplicata REAL(9),"
			+ "percent_verbas_eventuais REAL(9),"
			+ "percent_verbas_fixas REAL(9),"
			+ "situacao TEXT(1)," + " PRIMARY KEY" + "("
			 + "data_inicio_vigencia,"
			+ "data_fim_vigencia," + "codigo_cliente,cnpj_cliente" + ")" + ")";
	/**
	 * Tabela que armazena os produtos alertar da empresa.
	 */
	public static final String CREATE_TABLE_PRODUTOS_ALERTAR = "CREATE TABLE IF NOT EXISTS tb_produto_alerta"
			+ "(" + "cdprodut TEXT(7)," + "tpestabe INTEGER(2),"
			+ "PRIMARY KEY" + "(" + "cdprodut," + "tpestabe" + ")" + ")";
	/**
	 * Tabela que armazena as roteiros da empresa.
	 */
	public static final String CREATE_TABLE_ROTEIROS = "CREATE TABLE IF NOT EXISTS tb_roteiros"
			+ "("
			+ "CDROTAXX INTEGER, " + "DSROTAXX TEXT," +"NRLATINI REAL," +"NRLGNINI REAL," +"NRLATDES REAL," +"NRLGNDES REAL," +"DSINICIO TEXT,"
			+
			"DSDESTIN TEXT," +"INSITREG INTEGER,"+
			"NRDIRAIO INTEGER," + " PRIMARY KEY" + "(" + "CDROTAXX" + ")" + ")";
	/**
	 * Tabela que armazena as formas de pagamento da empresa.
	 */
	public static final String CREATE_TABLE_VENCIMENTOS = "CREATE TABLE IF NOT EXISTS tb_vencimentos"
			+ "("
			+ "codigo INTEGER(3),"
			+ "codigo_prazo INTEGER(2),"
			+ "valor_minimo REAL(9),"
			+ "descricao_parcelas TEXT(30),"
			+ "percent_max_desconto REAL(9),"
			+ "prazo_medio INTEGER(4),"
			+ "indice_ativo INTEGER(1)," + " PRIMARY KEY" + " (" + "codigo" + ")" + ")";
	/**
	 * Tabela que armazena os itens gerais.
	 */
	public static final String CREATE_TABLE_ITENS_GERAIS = "CREATE TABLE IF NOT EXISTS tb_geral"
			+ "("
			+ "codigo_item TEXT(8)," 
			+ "codigo_elemento TEXT(10)," 
			+ "descricao_elemento TEXT(10)," 
			+ "valor_elemento INTEGER(16),"
			+ "situacao TEXT(1)," 
			+ " PRIMARY KEY" 
			+ "(" 
			+ "codigo_item," 
			+ "codigo_elemento"
			+ ")" + ")";
	/**
	 * Tabela que armazena os expositores por pedido.
	 */
	public static final String CREATE_TABLE_EXPOSITORES_POR_PEDIDO = "CREATE TABLE IF NOT EXISTS tb_pedido_expositor"
			+ "("
			+ "ID INTEGER(10),"
			+ "NRPEDIDO INTEGER(9)," 
			+ "CDCLIENT INTEGER(6)," 
			+ "QTEXPENV INTEGER(6)," 
			+ "INFATBON INTEGER(3)," 
			+ "CDFOREXP INTEGER(3)," 
			+ "DIINCLUS TEXT(8)," 
			+ "DISOLICI TEXT(8)," 
			+ "DIENVIOX TEXT(8)," 
			+ "AMEXPCOS TEXT(8)," 
			+ "NREXPOSI INTEGER(6)," 
			+ "INSITREG TEXT(1)," 
			+ " PRIMARY KEY" 
			+ " (" 
			+ "ID" 
			+ ")" + ")";
	/**
	 * Tabela que armazena os produtos.
	 */
	public static final String CREATE_TABLE_PRODUTOS = "CREATE TABLE IF NOT EXISTS tb_produtos"
			+ "("
			+ "CDPRODUT TEXT UNIQUE NOT NULL,"
			+ "DSPRODUT TEXT,"
			+ "CDUNIMED TEXT,"
			+ "NRMULVEN INTEGER,"
			+ "PCIPIPRO REAL,"
			+ "DIINISUS TEXT DEFAULT '0'," 
			+ "DIFINSIS TEXT DEFAULT '0'," 
			+ "PQLIQPRO REAL,"
			+ "CDSEGMER INTEGER,"
			+ "QTMCEMBA REAL," 
			+ "QTEMIETI INTEGER," 
			+ "CDCLAFIS INTEGER," 
			+ "INIMPICM INTEGER," 
			+ "INSITREG TEXT DEFAULT ''," 
			+ "INBLOCOK INTEGER DEFAULT '0'," 
			+ "CDDOPAIS INTEGER DEFAULT '0'," 
			+ " PRIMARY KEY" 
			+ "(" + "CDPRODUT" + ")" + ")";
	/**
	 * Tabela que armazena as tabelas de preços disponíveis para o cliente.
	 */
	public static final String CREATE_TABLE_TABELAS_DE_PRECO = "CREATE TABLE IF NOT EXISTS tb_tabelas_preco"
			+ "(" + "codigo INTEGER(3)," + "descricao TEXT(30),"
			+ "tipo_moeda INTEGER(2)," + "situacao TEXT(1)," + " PRIMARY KEY"
			+ "(" + "codigo" + ")" + ")";
	/**
	 * Cria a tabela que armazena as notas.
	 */
	public static final String CREATE_TABLE_NOTAS = "CREATE TABLE IF NOT EXISTS tb_notas"
			+ "("
			+ "numero INTEGER(9),"
			+ "tb_pedido_singe_numero INTEGER(9),"
			+ "tb_transportadoras_codigo INTEGER(6),"
			+ "data_emissao TEXT(10)," + "data_ent_redesp TEXT(10),"
			+ "data_ent_transp TEXT(10)," + "data_saida TEXT(10),"
			+ "rua_pedido TEXT(60)," + "volume REAL(9),"
			+ "valor_bruto REAL(14)," + "codigo_filial INTEGER(1),"
			+ "codigo_redespacho INTEGER(6)," + "in_bonifica INTEGER(1),"
			+ "modelo_nota_fiscal INTEGER(1)," + "dias_entrega INTEGER(3),"
			+ "dias_entrega_redespacho INTEGER(3)," + "cep TEXT(8),"
			+ " PRIMARY KEY" + " (" + "numero," 
		+ "codigo_filial,"
			+ "modelo_nota_fiscal" + ")" + ")";
	/**
	 * Tabela que armazena os produtos da nota.
	 */
	public static final String CREATE_TABLE_NOTAPROD = "CREATE TABLE IF NOT EXISTS tb_nota_produto"
			+ "("
			+ "nota_numero INTEGER(9),"
			+ "codigo_produto TEXT(7),"
			+ "valor_bruto_pedido REAL(14),"
			+ "valor_faturado_pedido REAL(14),"
			+ "quantidade_faturada REAL(14),"
			+ "indicador_brinde INNTEGER(9),"
			+ "modelo INNTEGER(1),"
			+ "filial INNTEGER(1),"
			+ " PRIMARY KEY"
			+ "("
			+ "nota_numero,"
			+ "codigo_produto,"
			+ "indicador_brinde,"
			+ "modelo,"
			+ "filial" + ")" + ")";
	/**
	 * Tabela que armazena as cores dos produtos da nota.
	 */
	public static final String CREATE_TABLE_NOTACOR = "CREATE TABLE IF NOT EXISTS tb_nota_cor"
			+ "("
			+ "nota_numero INTEGER(9),"
			+ "codigo_produto TEXT(7),"
			+ "quantidade_faturada INTEGER(9),"
			+ "vl_faturado REAL(9),"
			+ "codigo_cor INTEGER(6),"
			+ "modelo INTEGER(1),"
			+ "filial INTEGER(1),"
			+ "brinde INTEGER(1),"
			+ " PRIMARY KEY"
			+ "("
			+ "nota_numero,"
			+ "codigo_produto,"
			+ "codigo_cor,"
			+ "modelo,"
			+ "filial,"
			+ "brinde" + ")" + ")";
	/**
	 * Tabela que armazena todas as datas em que foram realizadas as
	 * sincronizações.
	 */
	public static final String CREATE_TABLE_SINCRONIZACOES = "CREATE TABLE IF NOT EXISTS tb_sincronizacoes"
			+ "("
			+ "tabela_nome TEXT(50) UNIQUE NOT NULL PRIMARY KEY,"
			+ "data_sincroniza TEXT(20)" + ")";
	
	/**
	 * Tabela substituição tributária
	 */
	public static final String CREATE_TABLE_SUBST_TRIBUTARIA = "CREATE TABLE IF NOT EXISTS tb_subst_tributaria"
			+ "(" + "situacao_fiscal INTEGER(10)," 
			+ "uf_cidade TEXT(2),"
			+ "indice_simples_nacional INTEGER(1)," 
			+ "valor_icms REAL(5),"
			+ "valor_magem_cliente REAL(7),"
			+ "percent_icms REAL(5)," + "indice_icms INTEGER(1),"
			+ "situacao_reg TEXT(1)" + ")";
	
	/**
	 * Tabela que armazena as reclamações.
	 */
	public static final String CREATE_TABLE_RECLAMACAO_PRODUTO= "CREATE TABLE IF NOT EXISTS tb_reclamacao_produto"
			+ "(" + "numero INTEGER(6)," + "id_interno INTEGER(9),"
			+ "tb_produtos_codigo TEXT(7)," + "tb_produto_cor_codigo INTEGER(4),"
			+ "lote INTEGER(6)," + "cod_motivo_reclamacao INTEGER(3),"
			+ "qtd_reclamacao INTEGER(9)," + "qtd_ressarcimento INTEGER(9),"
			+ "tipo_produto INTEGER(1)," + "enviado INTEGER(1),"
			+ " PRIMARY KEY" + "(" + "tb_produtos_codigo,"
			+ "tb_produto_cor_codigo," + "lote," + "id_interno,"
			+ "cod_motivo_reclamacao" + ")" + ")";
	/**
	 * Tabela que armazena as reclamações.
	 */
	public static final String CREATE_TABLE_RECLAMACAO_PRODUTO_TEMP= "CREATE TABLE IF NOT EXISTS tb_reclamacao_produto_temp"
			+ "(" + "numero INTEGER(6)," + "id_interno INTEGER(9),"
			+ "tb_produtos_codigo TEXT(7)," + "tb_produto_cor_codigo INTEGER(4),"
			+ "lote INTEGER(6)," + "cod_motivo_reclamacao INTEGER(3),"
			+ "qtd_reclamacao INTEGER(9)," + "qtd_ressarcimento INTEGER(9),"
			+ "tipo_produto INTEGER(1)," + "enviado INTEGER(1),"
			+ " PRIMARY KEY" + "(" + "tb_produtos_codigo,"
			+ "tb_produto_cor_codigo," + "lote," + "id_interno,"
			+ "cod_motivo_reclamacao" + ")" + ")";
	/**
	 * Tabela que armazena as reclamações.
	 */
	public static final String CREATE_TABLE_RECLAMACOES = "CREATE TABLE IF NOT EXISTS tb_reclamacao_base"
			+ "("
			+ "id_interno INTEGER(9)," 			// --id_interno
			+ "nr_reclamacao INTEGER(9),"		// --nr_reclamacao
			+ "cd_cliente INTEGER(9),"			//	--cd_cliente
			+ "data_reclamacao TEXT(8)," 		// --data_reclamacao
			+ "data_resolucao TEXT(8)," 		//	--data_resolucao
			+ "in_amostra INTEGER(1)," 			//	--in_amostra
			+ "in_reclamacao INTEGER(1)," 		//	--in_reclamacao
			+ "in_transmitido INTEGER(1),"		// --in_transmitido
			+ "situacao_do_cliente INTEGER(2)," // --situacao_do_cliente
			+ "vl_frete REAL(9),"				//	--vl_frete
			+ "vl_ressarcimento REAL(9)," 		// --vl_ressarcimento
			+ "vl_total REAL(9),"				// --vl_total
			+ "ds_reclamacao TEXT(600)," 		//	--ds_reclamacao
			+ "ds_marketing TEXT(600)," 		//	--ds_marketing
			+ "ds_conclusao TEXT(600)," 		//	--ds_conclusao
			+ " PRIMARY KEY" + "(" + "id_interno"
			+ ")" + ")";
	

	/**
	 * TABELA QUE ARMAZENA MEDIAS DO CLIENTES
	 */
	
	public static final String CREATE_TABLE_MEDIAS_POR_CLIENTE = "CREATE TABLE IF NOT EXISTS tb_medias_por_cliente"
			+ "(" + "CDCLIENT INTEGER NOT NULL DEFAULT 0,"
			+ "AMREFSEC INTEGER NOT NULL DEFAULT 0,"
			+ "VLCANCEL REAL DEFAULT 0,"
			+ "VLCOMISS REAL DEFAULT 0,"
			+ "VLDEVOLU REAL DEFAULT 0,"
			+ "VLVENDAS REAL DEFAULT 0,"
			+ "VLMEDVEN REAL DEFAULT 0,"
			+ "PRIMARY KEY" + " (" + "CDCLIENT,"
			+ "AMREFSEC" + ")" + ")";
	
	/**
	 * Colunas da tabela de crédito acumulado do cliente.
	 */
	public static final String CREDITO_ACU_CLIENTE = "cliente_cnpj";
	/**
	 * The CREDITO_ACU_ names address tb_credito_acu. limite_credito is REAL, so an integral limit
	 * reads back with .0.
	 */
	public static final String CREDITO_ACU_LIMITE_CREDITO = "limite_credito";
	public static final String CREDITO_ACU_VL_TITULOS_PENDENTES = "valor_titulos_pendentes";
	public static final String CREDITO_ACU_NR_CHEQUES_SEM_FUNDO = "num_cheques_sem_fundo";
	public static final String CREDITO_ACU_VL_JUROS_NAO_PAGOS = "valor_juros_nao_pago"; 
	/**
	 * CREDITO_ACU_TITULOS_PG_CARTORIO holds num_titulos_pagos_em_cartao. The string, not the
	 * constant name, is what SQLite sees, and CREDITO_IND_TITULOS_PG_CARTORIO holds the same
	 * string.
	 */
	public static final String CREDITO_ACU_TITULOS_PG_CARTORIO = "num_titulos_pagos_em_cartao";
	public static final String CREDITO_ACU_TITULOS_PG_ADVOGADO = "num_titulos_pagos_advogado";
	public static final String CREDITO_ACU_TITULOS_DEBITADOS = "num_titulos_debitados";
	public static final String CREDITO_ACU_TITULOS_LANCADOS = "num_titulos_lancados";
	/**
	 * data_ultimo_pedido is TEXT(8) in both credit tables, so the stored string is compared as
	 * text, character by character.
	 */
	public static final String CREDITO_ACU_DT_ULTIMO_PEDIDO = "data_ultimo_pedido";
	public static final String CREDITO_ACU_ATRASO_MEDIO = "dias_atraso_medio"; 
	/**
	 * data_ultima_atualizacao appears in both credit tables and is TEXT(8) in each.
	 */
	public static final String CREDITO_ACU_DT_ULTIMA_ATUALIZACAO = "data_ultima_atualizacao";

    /**
     * Two database file names. The constructor takes a name, so each name opens its own file with
     * the same schema and version, and no rows are shared between the files.
     */
    public static final String DB_CIRCULO_NAME = "db_sav_circulo";
    public static final String DB_PLASVALE_NAME = "db_sav_plasvale";

    /**
     * The constructor and the printf in onCreate pass the literal 24 rather than this field.
     * Changing this value alone therefore changes neither the version requested nor the version
     * reported, and a new version also needs a matching case in onUpgrade.
     */
    private static final int DB_VERSAO = 24;

    /**
     * tabela_nome is the PRIMARY KEY of tb_sincronizacoes, so there is one row per table name. An
     * INSERT OR REPLACE with the same name swaps in the new data_sincroniza value.
     */
    public static final String DATA_VALOR = "data_sincroniza";
    public static final String DATA_TABELA_NOME = "tabela_nome";
    /**
     * "ultima_sincronizacao" is a name string only and is not a column of any CREATE string in
     * this class.
     */
    public static final String DATA_ULTIMA_SINC = "ultima_sincronizacao";

    /**
     * The DATAIMG_ names address tb_data_imagens, keyed by codigo_produto; data_alteracao is
     * INTEGER, so a date written as '20240101'-style digits is stored as a number.
     */
    public static final String DATAIMG_PRODUTO = "codigo_produto";
    public static final String DATAIMG_DATA = "data_alteracao";

    /**
     * The CREDITO_IND_ names address tb_credito_ind, and most of their strings are identical to
     * the CREDITO_ACU_ ones because the two tables share column names.
     */
    public static final String CREDITO_IND_NR_CHEQUES_SEM_FUNDO = "num_cheques_sem_fundo";
    public static final String CREDITO_IND_VL_TITULOS_PENDENTES = "valor_titulos_pendentes";
    public static final String CREDITO_IND_VL_TITULOS_VENCIDOS = "valor_titulos_vencidos";
    public static final String CREDITO_IND_VL_JUROS_NAO_PAGO = "valor_juros_nao_pago";
    public static final String CREDITO_IND_TITULOS_LANCADOS = "num_titulos_lancados";
    public static final String CREDITO_IND_TITULOS_DEBITADOS = "num_titulos_debitados";
    public static final String CREDITO_IND_TITULOS_PG_CARTORIO = "num_titulos_pagos_em_cartao";
    public static final String CREDITO_IND_TITULOS_PG_ADV = "num_titulos_pagos_advogado";
    public static final String CREDITO_IND_ATRASO_MEDIO = "dias_atraso_medio";
    public static final String CREDITO_IND_LIMITE_CREDITO = "limite_credito";
    /**
     * data_ultima_venda exists only in tb_credito_ind; a query against tb_credito_acu using this
     * name fails with "no such column".
     */
    public static final String CREDITO_IND_DT_ULTIMA_VENDA = "data_ultima_venda";
    public static final String CREDITO_IND_DT_ULTIMO_PEDIDO = "data_ultimo_pedido";
    public static final String CREDITO_IND_DT_ULTIMA_ATUALIZACAO = "data_ultima_atualizacao";
    /**
     * This CREDITO_ACU_ constant sits among the per-client names, but its string
     * valor_titulos_vencidos exists in both credit tables.
     */
    public static final String CREDITO_ACU_VL_TITULOS_VENCIDOS = "valor_titulos_vencidos";
    /**
     * cliente_cnpj is the key of tb_credito_ind; a lookup by it finds at most one row.
     */
    public static final String CREDITO_IND_CLIENTE = "cliente_cnpj";

    /**
     * The PEDCOR_ names cover the typed-order color tables (tb_pedido_dig_cor and its _auxiliar
     * copy) and tb_pedido_singe_cor. The DIG_ ones exist only in the first two, and the SINGE_
     * ones only in the last.
     */
    public static final String PEDCOR_PEDIDO_NUMERO = "pedido_numero";
    public static final String PEDCOR_CODIGO_PRODUTO = "codigo_produto";
    public static final String PEDCOR_QTD_PEDIDA = "qtd_pedida";
    /**
     * codigo_cor_produto is the color key column in the typed tables; tb_pedido_singe_cor uses
     * codigo_item_produto (PEDCOR_SINGE_ITEM_PROD) in that place.
     */
    public static final String PEDCOR_DIG_CODIGO_COR_PRODUTO = "codigo_cor_produto";
    public static final String PEDCOR_DIG_PRECO_COR = "preco_cor_unit";
    /**
     * The typed color tables spell this column iten_env, while the product and order tables use
     * item_env, so the two constants are not interchangeable.
     */
    public static final String PEDCOR_DIG_ENVIADO = "iten_env";
    public static final String PEDCOR_SINGE_ITEM_PROD  = "codigo_item_produto";
    /**
     * indicador_brinde is part of every order item key, so the same product or color can appear
     * twice in one order: once with one indicator value and once with another.
     */
    public static final String PEDCOR_INDICADOR_BRINDE  = "indicador_brinde";
    /**
     * qtd_saldo, qtd_cancelada and qtd_faturada exist in the singe color and product tables but
     * not in the typed ones.
     */
    public static final String PEDCOR_SINGE_QTD_SALDO  = "qtd_saldo";
    public static final String PEDCOR_SINGE_QTD_CANCELADA = "qtd_cancelada";
    public static final String PEDCOR_SINGE_QTD_FATURADA = "qtd_faturada";
    /**
     * vl_total and vl_unitario were added to tb_pedido_singe_cor on upgrade by
     * attTabelaProdCorSinge.
     */
    public static final String PEDCOR_SINGE_VL_TOTAL = "vl_total";
    public static final String PEDCOR_SINGE_VL_UNITARIO = "vl_unitario";

    /**
     * The string indicador_brinde is also held by PEDCOR_INDICADOR_BRINDE and NOTAPROD_IN_BRINDE;
     * in each table it is a key column.
     */
    public static final String PEDPROD_IN_BRINDE = "indicador_brinde";

    /**
     * tb_pedprod_pedido and tb_pedprod_produto, with indicador_brinde, form the key of
     * tb_pedido_dig_prod, its _auxiliar copy and tb_pedido_singe_prod.
     */
    public static final String PEDPROD_PEDIDO = "tb_pedprod_pedido";
    public static final String PEDPROD_PRODUTO = "tb_pedprod_produto";
    public static final String PEDPROD_QTD_PEDIDA = "qtd_pedida";
    /**
     * valor_unitario and percent_desconto exist in all three order product tables;
     * ESTATCLI_VALOR_UNITARIO holds the same string for tb_estatisticas_cliente.
     */
    public static final String PEDPROD_VAL_UNITARIO = "valor_unitario";
    public static final String PEDPROD_DESCONTO = "percent_desconto";
    public static final String PEDPROD_DIG_DESCRI_DESCNT = "descricao_desconto";
    public static final String PEDPROD_DIG_TABELA_PRECO = "tabela_preco";
    public static final String PEDPROD_DIG_VALOR_BRUTO = "valor_bruto";
    /**
     * item_env here is a column of the typed product tables; PEDIDO_SITUACAO_ENVIADO holds the
     * same string for tb_pedidos_digitados.
     */
    public static final String PEDPROD_DIG_ITEM_ENV = "item_env";
    public static final String PEDPROD_DIG_VALOR_LIQUIDO = "valor_liquido";
    public static final String PEDPROD_DIG_PERCENT_IPI = "percent_ipi";
    /**
     * in_recomendado was added to both typed product tables on upgrade by attProdutosDigitados.
     */
    public static final String PEDPROD_DIG_RECOMENDADO = "in_recomendado";
    public static final String PEDPROD_DIG_TOTAL_ST = "valor_total_st";
    public static final String PEDPROD_SINGE_QTD_SALDO  = "qtd_saldo";
    public static final String PEDPROD_SINGE_QTD_CANCELADA = "qtd_cancelada";
    public static final String PEDPROD_SINGE_QTD_FATURADA = "qtd_faturada";
    public static final String PEDPROD_SINGE_VALOR_TOTAL = "valor_total";

    /**
     * numero_pedido is the key of both tb_pedidos_digitados and tb_pedidos_singe. The unprefixed
     * PEDIDO_ names exist in both tables, the DIG_ ones only in the typed table, and the SINGE_
     * ones only in tb_pedidos_singe.
     */
    public static final String PEDIDO_NUMERO = "numero_pedido";
    public static final String PEDIDO_DATA_DIGITACAO = "data_digitacao";
    /**
     * Holds item_env of tb_pedidos_digitados, declared INTEGER(2); tb_pedidos_singe has no such
     * column.
     */
    public static final String PEDIDO_SITUACAO_ENVIADO = "item_env";
    public static final String PEDIDO_FRETE = "codigo_frete";
    public static final String PEDIDO_PRAZO = "codigo_prazo";
    public static final String PEDIDO_TABELA_PRECO = "numero_tabela_preco";
    public static final String PEDIDO_DATA_LIMITE = "data_limite";
    /**
     * indigmul was added to tb_pedidos_digitados on upgrade by attPedidosDigitados.
     */
    public static final String PEDIDO_DIG_IN_MULTIPLO = "indigmul";
    /**
     * valor_pedido is declared FLOAT(15). Any type name containing FLOA gets REAL affinity, so it
     * behaves exactly like the REAL columns. POLITICA_VALOR_PEDIDO holds the same string for
     * tb_politica.
     */
    public static final String PEDIDO_DIG_VALOR_PEDIDO = "valor_pedido";
    public static final String PEDIDO_DIG_TAB_FEIRINHA = "tabela_preco_feirinha";
    public static final String PEDIDO_SINGE_CODIGO_CONDICAO = "codigo_condicao";
    public static final String PEDIDO_DIG_PRECO_CORRESP = "codigo_preco_corresp";
    /**
     * observacao_pedido exists in both order tables; PEDIDO_SINGE_OBS_PEDIDO holds the same
     * string.
     */
    public static final String PEDIDO_DIG_OBSEVACAO_PEDIDO = "observacao_pedido";
    public static final String PEDIDO_DIG_VENC_DESC_DIAS = "vencimento_desc_dias";
    public static final String PEDIDO_DIG_PERCENT_VENCIMENTO = "percentual_vencimento";
    public static final String PEDIDO_DATA_EMBARQUE = "data_embarque";
    public static final String PEDIDO_DIG_INDC_RECEBE_COPIA = "indice_recebe_copia";
    public static final String PEDIDO_DIG_QTD_PEDIDA = "qtd_pedida";
    public static final String PEDIDO_DESCRICAO_PARCELAS = "descricao_parcelas";
    public static final String PEDIDO_VENDEDOR = "cdvended";
    public static final String PEDIDO_NUMERO_PEDIDO_CLIENTE = "numero_pedido_cliente";
    /**
     * tb_clientes_cnpj is TEXT(15), matching tb_clientes.cnpj, so a join between them compares
     * strings.
     */
    public static final String PEDIDO_CLIENTE_CNPJ = "tb_clientes_cnpj";
    public static final String PEDIDO_CLIENTE_CODIGO = "tb_clientes_codigo";
    public static final String PEDIDO_SINGE_REGIAO = "codigo_regiao";
    public static final String PEDIDO_SINGE_COD_REPROVADO = "codigo_reprovado";
    public static final String PEDIDO_SINGE_VALOR_LIQUIDO = "valor_liquido";
    public static final String PEDIDO_SINGE_TRANSPORTADORA  = "codigo_transportadora";
    /**
     * cep_entrega is TEXT(8), so leading zeros survive, as with the client CEP columns.
     */
    public static final String PEDIDO_SINGE_CEP_ENTREGA  = "cep_entrega";
    public static final String PEDIDO_SINGE_REDESPACHO  = "codigo_redespacho";
    public static final String PEDIDO_SINGE_APROVACAO  = "codigo_aprovacao";
    public static final String PEDIDO_SINGE_MOTIVO_SUGESTAO  = "motivo_sugestao";
    public static final String PEDIDO_SINGE_DATA_ENCERRAMENTO  = "data_encerramento";
    public static final String PEDIDO_SINGE_DATA_ULTIMA_FATURA  = "data_ultima_fatura";
    /**
     * numero_endereco is TEXT(5) here, unlike the INTEGER address numbers in tb_clientes, so '012'
     * keeps its zero in this table.
     */
    public static final String PEDIDO_SINGE_NUMERO_ENDERECO  = "numero_endereco";
    public static final String PEDIDO_SINGE_OBS_PEDIDO = "observacao_pedido";
    public static final String PEDIDO_SINGE_DESCRICAO_ENTREGA = "descricao_entrega_pedido";
    public static final String PEDIDO_NUMERO_BONIFICA = "numero_bonificacao";
    public static final String PEDIDO_SINGE_CANCELAMENTO = "codigo_cancelamento";
    /**
     * Same string as PEDIDO_SINGE_DATA_ULTIMA_FATURA; the column exists in both order tables.
     */
    public static final String PEDIDO_DIG_DATA_ULTIMA_FATURA = "data_ultima_fatura";
    public static final String PEDIDO_DIG_PERCENT_BONIFICACAO = "percentual_bonificacao";
    /**
     * vl_bruto_st was added to tb_pedidos_digitados on upgrade by attTabelaPedidoDig.
     */
    public static final String PEDIDO_DIG_VL_BRUTO_ST = "vl_bruto_st";
    public static final String PEDIDO_DIG_PESSOA_CONTATO = "nome_pessoa_contato";
    public static final String PEDIDO_DIG_OBSERVACAO_FATURAMENTO = "observacao_faturamento";
    public static final String PEDIDO_DIG_IN_ORCAMENTO = "orcamento";
    /**
     * valor_saldo_pedido and codigo_vencimento exist in both order tables.
     */
    public static final String PEDIDO_VALOR_SALDO = "valor_saldo_pedido";
    public static final String PEDIDO_VENCIMENTO = "codigo_vencimento";
    public static final String PEDIDO_DIG_DESCRI_BONIFICA = "descricao_bonificacao";

    //Entrada Mercadoria
    public static final String NOTA_IN_BONIFICACAO = "in_bonifica";
    //Entrada de Mercadorias
    public static final String NOTACOR_NOTA = "nota_numero";
    /**
     * The NOTACOR_ names address tb_nota_cor, whose key is nota_numero, codigo_produto,
     * codigo_cor, modelo, filial and brinde. The same note number and product can hold one row per
     * color, model, branch and indicator.
     */
    public static final String NOTACOR_MODELO = "modelo";
    public static final String NOTACOR_COR = "codigo_cor";
    public static final String NOTACOR_PRODUTO = "codigo_produto";
    public static final String NOTACOR_BRINDE = "brinde";
    public static final String NOTACOR_QT_FATURADA = "quantidade_faturada";
    /**
     * vl_faturado was added to tb_nota_cor on upgrade by attTabelaNotaCor.
     */
    public static final String NOTACOR_VALOR_FATURADO = "vl_faturado";
    public static final String NOTACOR_FILIAL = "filial";

    //Controle de exposi

    public static final String EXPOSI_PED_ID = "ID";
    /**
     * The EXPOSI_PED_ names address tb_pedido_expositor, whose key is ID. NREXPOSI is not unique
     * here, so one display number may appear in many order rows.
     */
    public static final String EXPOSI_PED_NUMERO = "NREXPOSI";
    public static final String EXPOSI_PED_FORNECEDOR = "CDFOREXP";
    /**
     * AMEXPCOS is TEXT(8) and, like the dates below, keeps the exact string written.
     */
    public static final String EXPOSI_PED_ANO_MES = "AMEXPCOS";
    public static final String EXPOSI_PED_DT_SOLICITADO = "DISOLICI";
    public static final String EXPOSI_PED_DT_ENVIO = "DIENVIOX";
    public static final String EXPOSI_PED_PEDIDO = "NRPEDIDO";
    public static final String EXPOSI_PED_SITUACAO = "INSITREG";
    public static final String EXPOSI_PED_DT_INCLUIDO = "DIINCLUS";
    public static final String EXPOSI_PED_CLIENTE = "CDCLIENT";
    /**
     * QTEXPENV is INTEGER and INFATBON is INTEGER; a numeric string written to either is stored as
     * a number.
     */
    public static final String EXPOSI_PED_QUANTIDADE = "QTEXPENV";
    public static final String EXPOSI_PED_FAT_BONIFI = "INFATBON";
    //Tela expositor enviado/ recebido
    public static final String EXPOSITOR_NUMERO = "NREXPOSI";
    /**
     * The EXPOSITOR_ names address tb_expositores, keyed by NREXPOSI, which is a different table
     * from the one the EXPOSI_PED_ names address.
     */
    public static final String EXPOSITOR_DESCRICAO = "DSEXPOSI";
    public static final String EXPOSITOR_PRODUTO = "CDPRODUT";
    public static final String EXPOSITOR_COR = "CDCOREXP";
    public static final String EXPOSITOR_CD_PROEXP = "CDPROEXP";
    public static final String EXPOSITOR_PRODUTO_COR = "CDCORPRO";
    public static final String EXPOSITOR_SITUACAO = "INSITREG";

    //Ocorrencias
    public static final String OCORRENCIA_VISITA = "CDVISITA";
    /**
     * Both OCORRENCIA_ names are key columns of tb_ocorrencias_por_visita.
     */
    public static final String OCORRENCIA_CODIGO = "CDOCORRE";

    //Nota fiscal
    public static final String NOTA_MODELO  = "modelo_nota_fiscal";
    /**
     * The NOTA_ names address tb_notas, whose key is numero, codigo_filial and modelo_nota_fiscal.
     * The same number under another branch or model is a separate note row. "numero" is also held
     * by RECLAMAPROD_NUMERO and CEP_NUMERO.
     */
    public static final String NOTA_NUMERO  = "numero";
    public static final String NOTA_CODIGO_FILIAL  = "codigo_filial";
    public static final String NOTA_VALOR_BRUTO  = "valor_bruto";
    public static final String NOTA_VOLUME  = "volume";
    public static final String NOTA_DIAS_ENTREGA  = "dias_entrega";
    public static final String NOTA_CODIGO_REDESPACHO  = "codigo_redespacho";
    public static final String NOTA_DIAS_ENTREGA_REDESP  = "dias_entrega_redespacho";
    /**
     * rua_pedido is TEXT(60) in tb_notas.
     */
    public static final String NOTA_LOCAL_ENTREGA  = "rua_pedido";
    public static final String NOTA_TRANSPORTADORA  = "tb_transportadoras_codigo";
    public static final String NOTA_CEP  = "cep";
    public static final String NOTA_DATA_ENTREGA_REDESP  = "data_ent_redesp";
    public static final String NOTA_DATA_ENTREGA_TRANSP  = "data_ent_transp";
    public static final String NOTA_DATA_SAIDA  = "data_saida";
    public static final String NOTA_DATA_EMISSAO  = "data_emissao";
    /**
     * tb_pedido_singe_numero points to tb_pedidos_singe.numero_pedido by value only; no foreign
     * key is declared.
     */
    public static final String NOTA_PEDIDO_NUMERO  = "tb_pedido_singe_numero";

    //Entrada Mercadoria

    public static final String NOTAPROD_FILIAL  = "filial";
    /**
     * The NOTAPROD_ names address tb_nota_produto, whose key is nota_numero, codigo_produto,
     * indicador_brinde, modelo and filial.
     */
    public static final String NOTAPROD_MODELO  = "modelo";
    public static final String NOTAPROD_NOTA  = "nota_numero";
    public static final String NOTAPROD_IN_BRINDE = "indicador_brinde";
    public static final String NOTAPROD_PRODUTO  = "codigo_produto";
    public static final String NOTAPROD_VL_BRUTO  = "valor_bruto_pedido";
    public static final String NOTAPROD_VL_FATURADO  = "valor_faturado_pedido";
    /**
     * quantidade_faturada is REAL in tb_nota_produto but INTEGER in tb_nota_cor, though
     * NOTACOR_QT_FATURADA holds the same string.
     */
    public static final String NOTAPROD_QT_FATURADA  = "quantidade_faturada";

    //Tabela de media de vendas

    public static final String MEDIA_CLIENTE  = "CDCLIENT";
    /**
     * The MEDIA_ names address tb_medias_por_cliente. Its key CDCLIENT and AMREFSEC are NOT NULL
     * DEFAULT 0, and every value column defaults to 0, so an unset value reads 0 and not NULL.
     */
    public static final String MEDIA_VL_ANO_MES  = "AMREFSEC";
    public static final String MEDIA_VL_VENDAS  = "VLVENDAS";
    public static final String MEDIA_VL_DEVOLUCAO  = "VLDEVOLU";
    public static final String MEDIA_VL_CANCELAMENTO  = "VLCANCEL";
    public static final String MEDIA_VL_COMISSAO  = "VLCOMISS";
    public static final String MEDIA_VL_MEDIA_VENDAS  = "VLMEDVEN";

    /**
     * The POLITICA_ names address tb_politica, keyed by codigo_politica alone.
     */
    public static final String POLITICA_CODIGO = "codigo_politica";
    public static final String POLITICA_CODIGO_VIP = "codigo_vip";
    /**
     * tabela_preco in tb_politica is INTEGER(6); PEDPROD_DIG_TABELA_PRECO holds the same string
     * for the typed product tables.
     */
    public static final String POLITICA_TABELA_PRECO = "tabela_preco";
    public static final String POLITICA_PRODUTO_CODIGO = "produto_codigo";
    public static final String POLITICA_QTD_PRODUTO = "qtd_produto";
    public static final String POLITICA_PC_DESCONTO = "percent_desconto";
    /**
     * POLITICA_PC_ESCONTO_PEDIDO holds percent_desc_pedido.
     */
    public static final String POLITICA_PC_ESCONTO_PEDIDO = "percent_desc_pedido";
    public static final String POLITICA_TIPO_REGISTRO = "tipo_registro";

    /**
     * The ITENS_ names address tb_geral, whose key is (codigo_item, codigo_elemento);
     * valor_elemento is INTEGER, so only whole numbers keep their integer type.
     */
    public static final String ITENS_CODIGO_ITEM = "codigo_item";
    public static final String ITENS_CODIGO_ELEMENTO = "codigo_elemento";
    public static final String ITENS_DESCRICAO_ELEMENTO = "descricao_elemento";
    public static final String ITENS_VALOR_ELEMENTO = "valor_elemento";
    /**
     * "situacao" is also held by VERBA_SITUACAO and TAB_PRECO_SITUACAO, each naming a column of
     * its own table.
     */
    public static final String ITENS_SITUACAO = "situacao";

    /**
     * The ESTATISTICA_ names address tb_estatistica, keyed by data_referencia.
     */
    public static final String ESTATISTICA_DT_REFERENTE = "data_referencia";
    public static final String ESTATISTICA_VL_COTA = "valor_cota";
    public static final String ESTATISTICA_QT_COTA = "qtd_cota";
    /**
     * The string is kq_cota, matching the CREATE text, not kg_cota.
     */
    public static final String ESTATISTICA_KG_COTA = "kq_cota";
    public static final String ESTATISTICA_VL_VENDAS = "valor_vendas";
    public static final String ESTATISTICA_QT_VENDAS = "qtd_vendas";
    public static final String ESTATISTICA_KG_VENDAS = "kg_vendas";
    /**
     * The sales-rejected value column is valor_reprova, not valor_reprovados.
     */
    public static final String ESTATISTICA_VL_REPROVADOS = "valor_reprova";
    public static final String ESTATISTICA_QT_REPROVADOS = "qtd_reprovados";
    public static final String ESTATISTICA_KG_REPROVADOS = "kg_reprovados";
    public static final String ESTATISTICA_VL_DEVOLUCAO = "valor_devolucao";
    /**
     * The returns count column is qtd_devolucoes, with a plural ending unlike its siblings.
     */
    public static final String ESTATISTICA_QT_DEVOLUCAO = "qtd_devolucoes";
    public static final String ESTATISTICA_KG_DEVOLUCAO = "kg_devolucao";
    public static final String ESTATISTICA_VL_CANCELADO = "valor_cancelado";
    public static final String ESTATISTICA_QT_CANCELADO = "qtd_cancelado";
    /**
     * The string is kq_cancelado, matching the CREATE text.
     */
    public static final String ESTATISTICA_KG_CANCELADO = "kq_cancelado";
    public static final String ESTATISTICA_VL_FATURAMENTO = "valor_faturas";
    public static final String ESTATISTICA_QT_FATURAMENTO = "qtd_faturas";
    public static final String ESTATISTICA_KG_FATURAMENTO = "kg_faturas";
    public static final String ESTATISTICA_PRAZO_MEDIO_VENDA = "prazo_medio_venda";
    public static final String ESTATISTICA_PRAZO_MEDIO_FAT = "prazo_medio_faturamento";
    public static final String ESTATISTICA_VL_MANUT_ANTERIOR = "valor_manutencao_anterior";
    public static final String ESTATISTICA_QT_MANUT_ANTERIOR = "qtd_manutencao_anterior";
    public static final String ESTATISTICA_KG_MANUT_ANTERIOR = "kg_manutencao_anterior";

   /**
    * The ESTATPROD_ names address tb_estatistica_produto, keyed by dt_referente and
    * tb_produtos_codigo.
    */
   public static final String ESTATPROD_PRODUTO = "tb_produtos_codigo";
   public static final String ESTATPROD_DT_REFERENTE = "dt_referente";
   /**
    * qd_cota and qd_vendas are spelled with qd; the saldo and reprovados counts use qt.
    */
   public static final String ESTATPROD_QT_COTA = "qd_cota";
   public static final String ESTATPROD_VL_COTA = "vl_cotas";
   public static final String ESTATPROD_QT_VENDA = "qd_vendas";
   public static final String ESTATPROD_VL_VENDAS = "vl_vendas";
   public static final String ESTATPROD_QT_SALDO = "qt_saldo";
   public static final String ESTATPROD_VL_SALDO = "vl_saldo";
   public static final String ESTATPROD_QT_REPROVADO = "qt_reprovados";
   public static final String ESTATPROD_VL_REPROVADOS = "vl_reprovados";

   /**
    * The ESTATCLI_ names address tb_estatisticas_cliente, keyed by tb_clientes_cnpj,
    * tb_produtos_codigo and tb_produto_cor.
    */
   public static final String ESTATCLI_PRODUTO = "tb_produtos_codigo";
   public static final String ESTATCLI_CNPJ = "tb_clientes_cnpj";
   /**
    * This string equals the color table's name, but here it names an INTEGER column; SQL reads it
    * as a column because of where it appears.
    */
   public static final String ESTATCLI_COR = "tb_produto_cor";
   public static final String ESTATCLI_DS_PARC = "ds_parcelas";
   public static final String ESTATCLI_QTD_ULTIMA = "qtd_pedida_ultima";
   public static final String ESTATCLI_QTD_PENULTIMA = "qtd_pedida_penultima";
   public static final String ESTATCLI_QTD_ANTERIOR = "qtd_pedida_anterior";
   public static final String ESTATCLI_PC_DESCONTO = "pc_desconto";
   public static final String ESTATCLI_VALOR_UNITARIO = "valor_unitario";
   /**
    * data_ultima_compra is TEXT(6) and is compared as text.
    */
   public static final String ESTATCLI_DT_ULTIMA_COMPRA = "data_ultima_compra";

   /**
    * The MEDIA_CLIENTE_ names address tb_medias_cliente, keyed by cliente_cnpj, a different table
    * from tb_medias_por_cliente.
    */
   public static final String MEDIA_CLIENTE_CNPJ = "cliente_cnpj";
   public static final String MEDIA_CLIENTE_PED_ANTERIOR = "valor_pedido_med_anterior";
   public static final String MEDIA_CLIENTE_PED_ATUAL = "valor_pedido_med_atual";
   public static final String MEDIA_CLIENTE_COM_ANTERIOR = "valor_com_med_anterior";
   public static final String MEDIA_CLIENTE_COM_ATUAL = "valor_com_med_atual";
   public static final String MEDIA_CLIENTE_POLITICA = "valor_media_politica";

    /**
     * Every Log call in this class passes the same text as a literal rather than TAG, so changing
     * TAG alone changes no log output.
     */
    private static final String TAG = "D/SAV/DB";

    // ROTA DO CLIENTE
    public static final String ROTCLI_CLIENTE_CODIGO = "CDCLIENT";
    /**
     * The ROTCLI_ names address tb_cliente_por_roteiro. NRCLIDOC, CDROTAXX and NRCLIPAR form its
     * key; CDCLIENT does not.
     */
    public static final String ROTCLI_CLIENTE_DOCUMENTO = "NRCLIDOC";
    public static final String ROTCLI_ROTA_CODIGO = "CDROTAXX";
    public static final String ROTCLI_CLIENTE_PARCIAL_CODIGO = "NRCLIPAR";

    // PRODUTOS
    public static final String PRODUTO_BLOCO_K = "INBLOCOK";
    /**
     * The PRODUTO_ names address tb_produtos, whose key is CDPRODUT (TEXT UNIQUE NOT NULL).
     * INBLOCOK, CDDOPAIS and INSITREG have defaults, so rows copied without them get '0', '0' and
     * ''.
     */
    public static final String PRODUTO_CLASSIFICACAO_FISCAL = "CDCLAFIS";
    public static final String PRODUTO_CODIGO = "CDPRODUT";
    /**
     * CDDOPAIS exists only in the rebuilt tb_produtos; rows copied in by attTabelaProdutos or
     * attTabelaProdutosNovoPadrao receive its default, because neither copy lists it.
     */
    public static final String PRODUTO_CODIGO_PAIS = "CDDOPAIS";
    /**
     * DIFINSIS and DIINISUS default to the text '0', so an unset date reads "0", not NULL.
     */
    public static final String PRODUTO_DATA_FIM_SUSPENCAO = "DIFINSIS";
    public static final String PRODUTO_DATA_INICIO_SUSPENCAO = "DIINISUS";
    public static final String PRODUTO_DESCRICAO = "DSPRODUT";
    public static final String PRODUTO_INDICE_ICMS = "INIMPICM";
    public static final String PRODUTO_MULTIPLO_VENDA = "NRMULVEN";
    public static final String PRODUTO_PERCENT_IPI = "PCIPIPRO";
    public static final String PRODUTO_PESO_LIQUIDO = "PQLIQPRO";
    public static final String PRODUTO_QTD_EMIS_ETIQUETA = "QTEMIETI";
    public static final String PRODUTO_QTD_METRO_CUBICO = "QTMCEMBA";
    public static final String PRODUTO_SEGMENTO_MERCADO = "CDSEGMER";
    public static final String PRODUTO_SITUACAO = "INSITREG";
    public static final String PRODUTO_UNIDADE_MEDIDA = "CDUNIMED";

    // PRECO
    public static final String PRECO_CODIGO_REGIAO = "codigo_regiao";
    /**
     * The PRECO_ names address tb_precos, whose key has five columns: prazo, product, region,
     * price table and color. A price is unique only for that whole combination.
     */
    public static final String PRECO_COR_CODIGO = "tb_cor_codigo";
    public static final String PRECO_PRAZO = "codigo_prazo";
    public static final String PRECO_PRODUTO_CODIGO = "tb_produtos_codigo";
    public static final String PRECO_TABELA_PRECO_CODIGO = "tb_tabelas_preco_codigo";
    /**
     * preco_unitario is REAL, so 10 reads back as 10.0.
     */
    public static final String PRECO_VALOR_UNITARIO = "preco_unitario";

    // POLITICA
    public static final String POLITICA_UF_ESTADO = "uf_estado";
    /**
     * valor_pedido is REAL(14) in tb_politica and FLOAT(15) in tb_pedidos_digitados; both have
     * REAL affinity.
     */
    public static final String POLITICA_VALOR_PEDIDO = "valor_pedido";

    // SUBST DE TRIBUTARIA
    public static final String SUBST_TRIB_INDICE_ICMS = "indice_icms";
    /**
     * The SUBST_TRIB_ names address tb_subst_tributaria, which declares no key, so identical rows
     * can be inserted any number of times and an INSERT OR REPLACE never replaces anything.
     */
    public static final String SUBST_TRIB_MARGEM_CLIENTE = "valor_magem_cliente";
    public static final String SUBST_TRIB_UF_CIDADE = "uf_cidade";
    public static final String SUBST_TRIB_PERCENT_ICMS = "percent_icms";
    public static final String SUBST_TRIB_IN_SIMPLES_NACIONAL= "indice_simples_nacional";
    public static final String SUBST_TRIB_SITUACAO_FISCAL= "situacao_fiscal";
    /**
     * situacao_reg was added to tb_subst_tributaria on upgrade by attTabelaSubsTrib.
     */
    public static final String SUBST_TRIB_SITUACAO= "situacao_reg";
    public static final String SUBST_TRIB_VALOR_ICMS= "valor_icms";

    // TABELA DE PRECO
    public static final String TAB_PRECO_CODIGO = "codigo";
    /**
     * The TAB_PRECO_ names address tb_tabelas_preco, keyed by codigo. Its situacao column was
     * added by attTabelas, which leaves it NULL for rows that existed before.
     */
    public static final String TAB_PRECO_DESCRICAO = "descricao";
    public static final String TAB_PRECO_MOEDA = "tipo_moeda";
    public static final String TAB_PRECO_SITUACAO = "situacao";

    // TITULOS
    public static final String TITULO_CNPJ_CLIENTE = "NRDOCCLI";
    /**
     * The TITULO_ names address tb_titulos, whose key is NRNOTAFI, NRPARCE1, NRPARCE2 and
     * NRPEDIDO. A note may carry many installments, each a separate row.
     */
    public static final String TITULO_CODIGO_BANCO = "CDBANCOX";
    public static final String TITULO_DT_EMISSAO_DUPLICATA = "DIEMIDUP";
    public static final String TITULO_DT_PAGAMENTO_DUPLICATA = "DIPAGDUP";
    public static final String TITULO_DT_VENCIMENTO_DUPLICATA = "DIVENDUP";
    /**
     * CDFORPAG defaults to 0; rows copied in by attTabelaTitulosNovoPadrao do not list it and so
     * read 0.
     */
    public static final String TITULO_FORMA_PAGAMENTO = "CDFORPAG";
    public static final String TITULO_NOME_BANCO = "NMBANCOX";
    public static final String TITULO_NOTA_NUMERO = "NRNOTAFI";
    public static final String TITULO_NUMERO_PARCELA = "NRPARCE1";
    public static final String TITULO_NUMERO_PARCELA_DOIS = "NRPARCE2";
    public static final String TITULO_PEDIDO_NUMERO = "NRPEDIDO";
    /**
     * INSITREG in tb_titulos defaults to the empty string, so copied rows read "" and not NULL.
     */
    public static final String TITULO_SITUACAO = "INSITREG";
    public static final String TITULO_TRANSPORTADORA = "CDTRANSP";
    public static final String TITULO_VALOR_BRUTO = "VLBRUTOX";
    public static final String TITULO_VALOR_COMISSAO = "VLCOMREP";
    /**
     * VLJURPDD is the REAL column that receives the old valor_com_juros during the rebuild.
     */
    public static final String TITULO_VALOR_COM_JUROS = "VLJURPDD";

    // TRANSPORTADORAS
    public static final String TRANSP_CODIGO = "codigo";
    /**
     * The TRANSP_ names address tb_transportadoras, keyed by codigo; ddd and telefone are TEXT and
     * keep leading zeros.
     */
    public static final String TRANSP_DDD = "ddd";
    public static final String TRANSP_DESCRICAO = "descricao";
    public static final String TRANSP_TELEFONE = "telefone";

    // TABELAS DE PRAZOS
    public static final String VENCIMENTOS_CODIGO = "codigo";
    /**
     * The VENCIMENTOS_ names address tb_vencimentos, keyed by codigo alone; codigo_prazo may
     * repeat across rows.
     */
    public static final String VENCIMENTOS_COD_PRAZO = "codigo_prazo";
    public static final String VENCIMENTOS_DESC_PARCELAS = "descricao_parcelas";
    /**
     * indice_ativo is INTEGER(1), so a stored '1' reads back as the number 1.
     */
    public static final String VENCIMENTOS_INDICE_ATIVO = "indice_ativo";
    public static final String VENCIMENTOS_MAX_DESCONTO = "percent_max_desconto";
    public static final String VENCIMENTOS_PRAZO_MEDIO = "prazo_medio";
    public static final String VENCIMENTOS_VALOR_MINIMO = "valor_minimo";

    // TABELA VERBAS
    public static final String VERBA_CD_CLIENTE = "codigo_cliente";
    /**
     * cnpj_cliente is INTEGER(9) in tb_verbas, so '012345678' is stored as 12345678 and loses its
     * leading zero. The key is start date, end date, client code and this value.
     */
    public static final String VERBA_CNPJ_BASE_CLIENTE = "cnpj_cliente";
    /**
     * The two validity dates are INTEGER, so they compare numerically; an eight-digit value orders
     * correctly only if every writer uses the same digit order.
     */
    public static final String VERBA_DT_FIM_VIGENCIA = "data_fim_vigencia";
    public static final String VERBA_DT_INICIO_VIGENCIA = "data_inicio_vigencia";
    public static final String VERBA_IND_BASE_CALCULO_VERBA = "indice_base_calc_verba";
    public static final String VERBA_PC_DESCONTO_DUPLICATA = "percent_desc_duplicata";
    public static final String VERBA_PC_VERBAS_EVENTUAIS = "percent_verbas_eventuais";
    public static final String VERBA_PC_VERBAS_FIXAS = "percent_verbas_fixas";
    public static final String VERBA_SITUACAO = "situacao";

    // TABELA RECLAMACAO CLIENTE
    public static final String RECLAMACAO_NUMERO_INTERNO = "id_interno";
    /**
     * The RECLAMACAO_ names address tb_reclamacao_base, keyed by id_interno; nr_reclamacao is
     * outside the key and may repeat or be empty.
     */
    public static final String RECLAMACAO_NUMERO = "nr_reclamacao";
    public static final String RECLAMACAO_CLIENTE = "cd_cliente";
    public static final String RECLAMACAO_SITUACAO_CLIENTE = "situacao_do_cliente";
    public static final String RECLAMACAO_DT_RECLAMACAO = "data_reclamacao";
    public static final String RECLAMACAO_IN_AMOSTRA = "in_amostra";
    public static final String RECLAMACAO_IN_RECLAMACAO = "in_reclamacao";
    public static final String RECLAMACAO_DS_MARKETING = "ds_marketing";
    public static final String RECLAMACAO_DS_RECLAMACAO = "ds_reclamacao";
    public static final String RECLAMACAO_DS_CONCLUSAO = "ds_conclusao";
    public static final String RECLAMACAO_DT_RESOLUCAO = "data_resolucao";
    public static final String RECLAMACAO_VL_FRETE = "vl_frete";
    public static final String RECLAMACAO_VL_RESSARCIMENTO = "vl_ressarcimento";
    public static final String RECLAMACAO_VL_TOTAL = "vl_total";
    /**
     * RECLAMACAO_ENVIADO holds in_transmitido, not enviado; the item tables use enviado
     * (RECLAMAPROD_ENVIADO).
     */
    public static final String RECLAMACAO_ENVIADO = "in_transmitido";

    // TABELA RECLAMACOES/PRODUTOS
    public static final String RECLAMAPROD_NUMERO_INTERNO = "id_interno";
    /**
     * The RECLAMAPROD_ names serve both tb_reclamacao_produto and tb_reclamacao_produto_temp,
     * which share columns and a key of product, color, lote, id_interno and reason. numero is
     * outside that key.
     */
    public static final String RECLAMAPROD_NUMERO = "numero";
    public static final String RECLAMAPROD_PRODUTO = "tb_produtos_codigo";
    public static final String RECLAMAPROD_COR = "tb_produto_cor_codigo";
    public static final String RECLAMAPROD_LOTE = "lote";
    public static final String RECLAMAPROD_QT_RECLAMACAO = "qtd_reclamacao";
    public static final String RECLAMAPROD_QT_RESSARCIMENTO = "qtd_ressarcimento";
    public static final String RECLAMAPROD_MOTIVO = "cod_motivo_reclamacao";
    public static final String RECLAMAPROD_TIPO_PRODUTO = "tipo_produto";
    public static final String RECLAMAPROD_ENVIADO = "enviado";

    // TABELA ROTEIROS
    public static final String ROTEIRO_CODIGO = "CDROTAXX";
    /**
     * The ROTEIRO_ names address tb_roteiros, keyed by CDROTAXX; the four coordinate columns are
     * REAL.
     */
    public static final String ROTEIRO_COORD_DESTINO_LATITUDE = "NRLATDES";
    public static final String ROTEIRO_COORD_DESTINO_LONGITUDE = "NRLGNDES";
    public static final String ROTEIRO_COORD_INICIO_LATITUDE = "NRLATINI";
    public static final String ROTEIRO_COORD_INICIO_LONGITUDE = "NRLGNINI";
    public static final String ROTEIRO_NOME = "DSROTAXX";
    public static final String ROTEIRO_DESCRICAO_DESTINO = "DSDESTIN";
    public static final String ROTEIRO_DESCRICAO_INICIO = "DSINICIO";
    public static final String ROTEIRO_SITUACAO = "INSITREG";
    /**
     * NRDIRAIO is INTEGER with no default, so routes created before the column existed read NULL.
     */
    public static final String ROTEIRO_RAIO = "NRDIRAIO";

    // TABELAS VISITAS
    public static final String VISITA_CODIGO = "cdvisita";
    /**
     * The VISITA_ names address tb_visitas; cdvisita and nrdoccli together are its key.
     */
    public static final String VISITA_CLIENTE = "nrdoccli";
    public static final String VISITA_DT_AGENDADO = "dtagenda";
    public static final String VISITA_DT_CHECKIN = "dtchekin";
    public static final String VISITA_DT_CHECKOUT = "dtchekou";
    public static final String VISITA_DS_AGENDAMENTO = "DSAGENDA";
    public static final String VISITA_SITUACAO = "INSITREG";
    public static final String VISITA_CD_CLIENTE_PARCIAL = "cdclipar";
    public static final String VISITA_DT_ATENDIMENTO = "dtatendx";
    public static final String VISITA_OBSERVACAO = "dsobsvis";
    public static final String VISITA_CD_REAGENDAMENTO = "CDREAGEN";
    public static final String VISITA_DT_REAGENDADO = "dtreagen";


    // NOMES DE TABELAS
    public static final String TABELA_ROTEIRO = "tb_roteiros";
    /**
     * The TABELA_ names hold the table strings used in the CREATE texts; each must match the name
     * after CREATE TABLE IF NOT EXISTS in the corresponding text.
     */
    public static final String TABELA_CLIENTE_POR_ROTEIRO = "tb_cliente_por_roteiro";
    public static final String TABELA_DATA_IMAGENS = "tb_data_imagens";
    public static final String TABELA_DATA_SINCRONIZACOES = "tb_sincronizacoes";
    public static final String TABELA_CLIENTES = "tb_clientes";
    public static final String TABELA_CLIENTE_PARCIAL = "tb_cliente_parcial";
    public static final String TABELA_ESTATISTICAS = "tb_estatistica";
    public static final String TABELA_ESTAT_PRODUTOS = "tb_estatistica_produto";
    public static final String TABELA_ESTAT_CLIENTE = "tb_estatisticas_cliente";

    // TABELAS DE RECLAMACOES
    public static final String TABELA_RECLAMACOES = "tb_reclamacao_base";
    /**
     * The product-item table and its _temp copy have identical columns and keys.
     */
    public static final String TABELA_RECLAMAPROD = "tb_reclamacao_produto";
    public static final String TABELA_RECLAMAPROD_TEMP = "tb_reclamacao_produto_temp";

    /**
     * Order tables come in two families: the typed ones (tb_pedidos_digitados, tb_pedido_dig_*)
     * and the singe ones; the _auxiliar tables repeat the typed product and color layouts.
     */
    public static final String TABELA_PEDIDOS_DIGITADOS = "tb_pedidos_digitados";
    public static final String TABELA_PEDIDOS_SINGE = "tb_pedidos_singe";
    public static final String TABELA_PEDPROD_DIGITADO = "tb_pedido_dig_prod";
    public static final String TABELA_PEDPROD_DIGITADO_AUXILIAR = "tb_pedido_dig_prod_auxiliar";
    public static final String TABELA_PEDPROD_SINGE = "tb_pedido_singe_prod";
    public static final String TABELA_PEDCOR_DIG = "tb_pedido_dig_cor";
    public static final String TABELA_PEDCOR_DIG_AUXILIAR = "tb_pedido_dig_cor_auxiliar";
    public static final String TABELA_PEDCOR_SINGE = "tb_pedido_singe_cor";
    public static final String TABELA_PRODUTOS = "tb_produtos";
    public static final String TABELA_CORES_PRODUTO = "tb_produto_cor";
    public static final String TABELA_PRECOS = "tb_precos";
    public static final String TABELA_VENCIMENTOS = "tb_vencimentos";
    public static final String TABELA_SUBST_TRIBUTARIA = "tb_subst_tributaria";
    public static final String TABELA_POLITICA = "tb_politica";
    public static final String TABELA_TABELAS_DE_PRECO = "tb_tabelas_preco";
    public static final String TABELA_PRODUTOS_ALERTAR = "tb_produto_alerta";
    public static final String TABELA_TRANSPORTADORAS = "tb_transportadoras";
    public static final String TABELA_TITULOS = "tb_titulos";
    public static final String TABELA_CREDITO_ACU = "tb_credito_acu";
    public static final String TABELA_CREDITO_IND = "tb_credito_ind";
    /**
     * tb_coords is built by onCreate and by attCriarTabelasAgendaDeVisitas with the same columns.
     */
    public static final String TABELA_COORDENADAS = "tb_coords";
    public static final String TABELA_EXPOSITORES = "tb_expositores";
    public static final String TABELA_EXPOSITORES_POR_PEDIDO = "tb_pedido_expositor";
    public static final String TABELA_OCORRENCIAS_POR_VISITA = "tb_ocorrencias_por_visita";
    /**
     * tb_medias_por_cliente and tb_medias_cliente (TABELA_MEDIA_CLIENTES) are distinct tables with
     * different keys.
     */
    public static final String TABELA_MEDIAS_POR_CLIENTE = "tb_medias_por_cliente";
    public static final String TABELA_ITENS_GERAIS = "tb_geral";
    public static final String TABELA_CEPS = "tb_ceps";
    public static final String TABELA_NOTAS = "tb_notas";
    public static final String TABELA_NOTAPROD = "tb_nota_produto";
    public static final String TABELA_NOTACOR = "tb_nota_cor";
    public static final String TABELA_AGENDAMENTOS = "tb_agendamento";
    public static final String TABELA_VISITAS = "tb_visitas";
    public static final String TABELA_BRINDE_AUTOMATICO = "tb_brinde_automatico";
    public static final String TABELA_VERBAS = "tb_verbas";
    public static final String TABELA_MEDIA_CLIENTES = "tb_medias_cliente";

    // Abre o banco com o nome informado, na versao 24 do esquema
    public SAVSQLiteOpenHelper(Context context, String nomeBanco) {
        // The null factory gives the default cursor type. SQLiteOpenHelper opens the file lazily,
        // so onCreate or onUpgrade runs on the first getReadableDatabase or getWritableDatabase
        // call, not here.
        super(context, nomeBanco, null, 24);
    }

	// Creates the local SAV tables and the CEP indexes, then logs the CREATE statements.
	@Override
	public void onCreate(SQLiteDatabase database) {


		// Written to standard output, not the Android log, and with no trailing newline. The 24
		// printed is a literal and not read from the database.
		System.out.printf("Criando banco de dados %s na versão: %d",
				database.getPath(), 24);

		// tb_ceps comes first because the next call indexes its base_cep column; the index
		// statement would fail on a missing table or column.
		String create = "CREATE TABLE IF NOT EXISTS tb_ceps(numero TEXT(8) UNIQUE NOT NULL,cidade TEXT(30),uf TEXT(2),base_cep TEXT(5))";
		database.execSQL(create);
		// On a new file this is the only place the CEP index is created; on upgraded files the
		// chain from stored version 18 creates it.
		criarIndexesTabelaDeCeps(database);

		create = "CREATE TABLE IF NOT EXISTS tb_sincronizacoes(tabela_nome TEXT(50) UNIQUE NOT NULL PRIMARY KEY,data_sincroniza TEXT(20))";
		database.execSQL(create);

		// The statements here are literals, not the CREATE_TABLE_* constants, so the text must be
		// kept in step by hand: a column added to a constant is not created on fresh databases
		// unless it is added here too.
		create = "CREATE TABLE IF NOT EXISTS tb_clientes(codigo INTEGER(6),insitreg TEXT(1),razao_social TEXT(60),vip TEXT(1),regiao INTEGER(2),inscricao_estadual TEXT(15),suframa TEXT(11),data_cadastro TEXT(8),data_fundacao TEXT(8),valor_potencia REAL(15),socios_diretores TEXT(300),parecer_representante TEXT(360),cnpj TEXT(15) UNIQUE NOT NULL,contato_pessoa TEXT(20),contato_cargo TEXT(20),contato_telefone_ddd TEXT(2),contato_telefone TEXT(10),contato_fax_ddd TEXT(2),contato_fax TEXT(10),contato_celular_ddd TEXT(2),contato_celular TEXT(10),contato_email TEXT(50),contato_email_b TEXT(50),contato_email_nfe TEXT(50),contato_site TEXT(30),codigo_bloqueio INTEGER(2),tipo_cliente INTEGER(1),referencia_nome_a TEXT(30),referencia_ddd_a INTEGER(2),referencia_fone_a INTEGER(10),referencia_nome_b TEXT(30),referencia_ddd_b INTEGER(2),referencia_fone_b INTEGER(10),referencia_nome_c TEXT(30),referencia_ddd_c INTEGER(2),referencia_fone_c INTEGER(10),referencia_banco_a TEXT(30),referencia_banco_b TEXT(30),referencia_banco_c TEXT(30),zona_franca INTEGER(4),indice_preferencial INTEGER(1),consumidor_final INTEGER(1),predio_proprio INTEGER(1),endereco_rua TEXT(60),endereco_numero INTEGER(5),endereco_bairro TEXT(20),endereco_complemento TEXT(20),endereco_cep TEXT(8),entrega_rua TEXT(60),entrega_numero INTEGER(5),entrega_bairro TEXT(20),entrega_complemento TEXT(20),entrega_cep TEXT(8),ds_ent_obs TEXT(60),pagamento_rua TEXT(60),pagamento_numero INTEGER(5),pagamento_bairro TEXT(20),pagamento_complemento TEXT(20),pagamento_cep TEXT(8),simples_nacional INTEGER(1),inaltera INTEGER(1),in_rede INTEGER(1),nr_rede_cgcnre TEXT(9),nr_rede_cgcfre TEXT(4),cd_vendedor INTEGER(3),id_whatsapp INTEGER,INDESPIS INTEGER(1), PRIMARY KEY(cnpj))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_geral(codigo_item TEXT(8),codigo_elemento TEXT(10),descricao_elemento TEXT(10),valor_elemento INTEGER(16),situacao TEXT(1), PRIMARY KEY(codigo_item,codigo_elemento))";
		database.execSQL(create);

		// The defaults for DIINISUS, DIFINSIS, INSITREG, INBLOCOK and CDDOPAIS apply whenever an
		// insert omits those columns.
		create = "CREATE TABLE IF NOT EXISTS tb_produtos(CDPRODUT TEXT UNIQUE NOT NULL,DSPRODUT TEXT,CDUNIMED TEXT,NRMULVEN INTEGER,PCIPIPRO REAL,DIINISUS TEXT DEFAULT '0',DIFINSIS TEXT DEFAULT '0',PQLIQPRO REAL,CDSEGMER INTEGER,QTMCEMBA REAL,QTEMIETI INTEGER,CDCLAFIS INTEGER,INIMPICM INTEGER,INSITREG TEXT DEFAULT '',INBLOCOK INTEGER DEFAULT '0',CDDOPAIS INTEGER DEFAULT '0', PRIMARY KEY(CDPRODUT))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_tabelas_preco(codigo INTEGER(3),descricao TEXT(30),tipo_moeda INTEGER(2),situacao TEXT(1), PRIMARY KEY(codigo))";
		database.execSQL(create);

		// The five-column key includes tb_cor_codigo, so one product can carry a price per color
		// within the same prazo, region and table.
		create = "CREATE TABLE IF NOT EXISTS tb_precos(tb_produtos_codigo TEXT(7),tb_tabelas_preco_codigo INTEGER(3),codigo_prazo INTEGER(2),preco_unitario REAL(12),codigo_regiao INTEGER(2),tb_cor_codigo INTEGER(4), PRIMARY KEY (codigo_prazo,tb_produtos_codigo,codigo_regiao,tb_tabelas_preco_codigo,tb_cor_codigo))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_produto_cor(codigo INTEGER(4),tb_produtos_codigo  TEXT(7),descricao TEXT(15),cod_barras TEXT(15),situacao TEXT(1),data_liberacao TEXT(10),data_cadastro TEXT(10),dilancam TEXT(8), PRIMARY KEY(codigo,tb_produtos_codigo))";
		database.execSQL(create);

		// valor_pedido FLOAT(15) receives REAL affinity, as the REAL columns do.
		create = "CREATE TABLE IF NOT EXISTS tb_pedidos_digitados(numero_pedido INTEGER(9),tb_clientes_cnpj TEXT(15),tb_clientes_codigo INTEGER(6),cdvended INTEGER(3),valor_saldo_pedido REAL(15),numero_tabela_preco INTEGER(3),codigo_vencimento INTEGER(3),codigo_prazo INTEGER(2),codigo_frete INTEGER(2),numero_pedido_cliente TEXT(20),descricao_parcelas TEXT(8),data_limite TEXT(8),data_digitacao TEXT(8),data_embarque TEXT(8),numero_bonificacao TEXT(20),nome_pessoa_contato TEXT(20),indice_recebe_copia INTEGER(1),vencimento_desc_dias INTEGER(3),percentual_vencimento REAL(9),observacao_faturamento TEXT(300),observacao_pedido TEXT(60),percentual_bonificacao REAL(9),codigo_preco_corresp INTEGER(2),descricao_bonificacao TEXT(20),data_ultima_fatura TEXT(8),qtd_pedida INTEGER(9),valor_pedido FLOAT(15),tabela_preco_feirinha INTEGER(3),orcamento INTEGER(1),item_env INTEGER(2),vl_bruto_st REAL(9),indigmul INTEGER(1), PRIMARY KEY(numero_pedido))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedidos_singe(numero_pedido INTEGER(9),tb_clientes_cnpj TEXT(15),tb_clientes_codigo INTEGER(6),cdvended INTEGER(3),valor_saldo_pedido REAL(15),numero_tabela_preco INTEGER(3),codigo_vencimento INTEGER(3),codigo_prazo INTEGER(2),codigo_frete INTEGER(2),numero_pedido_cliente TEXT(20),descricao_parcelas TEXT(8),data_limite TEXT(8),data_digitacao TEXT(8),data_embarque TEXT(8),numero_bonificacao TEXT(20),codigo_aprovacao INTEGER(3),codigo_cancelamento INTEGER(2),motivo_sugestao INTEGER(2),codigo_redespacho INTEGER(6),codigo_regiao INTEGER(2),codigo_reprovado INTEGER(2),codigo_transportadora INTEGER(6),data_ultima_fatura TEXT(8),valor_liquido REAL(15),observacao_pedido TEXT(60),cep_entrega TEXT(8),numero_endereco TEXT(5),codigo_condicao INTEGER(3),descricao_entrega_pedido TEXT(60),data_encerramento TEXT(8), PRIMARY KEY(numero_pedido))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_vencimentos(codigo INTEGER(3),codigo_prazo INTEGER(2),valor_minimo REAL(9),descricao_parcelas TEXT(30),percent_max_desconto REAL(9),prazo_medio INTEGER(4),indice_ativo INTEGER(1), PRIMARY KEY (codigo))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedido_singe_cor(pedido_numero INTEGER(9),codigo_produto TEXT(7),indicador_brinde INTEGER(2),qtd_pedida INTEGER(9),codigo_item_produto INTEGER(6),qtd_faturada INTEGER(9),qtd_cancelada INTEGER(9),qtd_saldo INTEGER(9),vl_total REAL(9),vl_unitario REAL(9), PRIMARY KEY(pedido_numero, codigo_produto, indicador_brinde, codigo_item_produto))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_cor(pedido_numero INTEGER(9),codigo_produto TEXT(7),indicador_brinde INTEGER(2),qtd_pedida INTEGER(9),codigo_cor_produto INTEGER(4),iten_env INTEGER(1),preco_cor_unit REAL(9), PRIMARY KEY(pedido_numero, codigo_produto, codigo_cor_produto,indicador_brinde))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_cor_auxiliar(pedido_numero INTEGER(9),codigo_produto TEXT(7),indicador_brinde INTEGER(1),qtd_pedida INTEGER(9),codigo_cor_produto INTEGER(4),iten_env INTEGER(1),preco_cor_unit REAL(9), PRIMARY KEY(pedido_numero, codigo_produto, codigo_cor_produto,indicador_brinde))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedido_singe_prod(tb_pedprod_pedido INTEGER(9),tb_pedprod_produto TEXT(7),indicador_brinde INTEGER(2),qtd_pedida INTEGER(9),percent_desconto REAL(9),valor_unitario REAL(9),qtd_faturada INTEGER(9),qtd_cancelada INTEGER(9),qtd_saldo INTEGER(9),valor_total REAL(9), PRIMARY KEY(tb_pedprod_pedido, tb_pedprod_produto,indicador_brinde))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_prod_auxiliar(tb_pedprod_pedido INTEGER(9),tb_pedprod_produto TEXT(7),indicador_brinde INTEGER(1),qtd_pedida INTEGER(9),percent_desconto REAL(9),valor_unitario REAL(9),descricao_desconto TEXT(20),valor_liquido REAL(9),valor_bruto REAL(9),percent_ipi REAL(9),tabela_preco INTEGER(3),valor_total_st REAL(9),item_env INTEGER(1),in_recomendado INTEGER(1), PRIMARY KEY(tb_pedprod_pedido, tb_pedprod_produto,indicador_brinde))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_prod(tb_pedprod_pedido INTEGER(9),tb_pedprod_produto TEXT(7),indicador_brinde INTEGER(2),qtd_pedida INTEGER(9),percent_desconto REAL(9),valor_unitario REAL(9),descricao_desconto TEXT(20),valor_liquido REAL(9),valor_bruto REAL(9),percent_ipi REAL(9),tabela_preco INTEGER(3),valor_total_st REAL(9),item_env INTEGER(1),in_recomendado INTEGER(1), PRIMARY KEY(tb_pedprod_pedido, tb_pedprod_produto,indicador_brinde))";
		database.execSQL(create);

		// tb_subst_tributaria is created without any key, so repeated sync writes add rows unless
		// the writer deletes first.
		create = "CREATE TABLE IF NOT EXISTS tb_subst_tributaria(situacao_fiscal INTEGER(10),uf_cidade TEXT(2),indice_simples_nacional INTEGER(1),valor_icms REAL(5),valor_magem_cliente REAL(7),percent_icms REAL(5),indice_icms INTEGER(1),situacao_reg TEXT(1))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_politica(codigo_politica INTEGER(6),uf_estado TEXT(2),tabela_preco INTEGER(6),codigo_vip TEXT(1),produto_codigo TEXT(7),percent_desconto REAL(6),percent_desc_pedido REAL(6),qtd_produto INTEGER(6),tipo_registro INTEGER(1),valor_pedido REAL(14), PRIMARY KEY (codigo_politica))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_medias_cliente(cliente_cnpj TEXT(13),valor_media_politica REAL(9),valor_pedido_med_anterior REAL(9),valor_pedido_med_atual REAL(9),valor_com_med_anterior REAL(9),valor_com_med_atual REAL(9), PRIMARY KEY (cliente_cnpj))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_titulos(NRPEDIDO INTEGER(9),NRDOCCLI TEXT(15),NRNOTAFI INTEGER(9),CDTRANSP INTEGER(6),DIEMIDUP TEXT(10),DIPAGDUP TEXT(10),DIVENDUP TEXT(10),NRPARCE1 INTEGER(2),NRPARCE2 INTEGER(1),VLBRUTOX REAL(9),VLJURPDD REAL(9),CDBANCOX  INTEGER(3),NMBANCOX TEXT(30),VLCOMREP REAL(14),CDFORPAG INTEGER(3) DEFAULT 0,INSITREG TEXT(1) DEFAULT '', PRIMARY KEY(NRNOTAFI,NRPARCE1,NRPARCE2,NRPEDIDO))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_notas(numero INTEGER(9),tb_pedido_singe_numero INTEGER(9),tb_transportadoras_codigo INTEGER(6),data_emissao TEXT(10),data_ent_redesp TEXT(10),data_ent_transp TEXT(10),data_saida TEXT(10),rua_pedido TEXT(60),volume REAL(9),valor_bruto REAL(14),codigo_filial INTEGER(1),codigo_redespacho INTEGER(6),in_bonifica INTEGER(1),modelo_nota_fiscal INTEGER(1),dias_entrega INTEGER(3),dias_entrega_redespacho INTEGER(3),cep TEXT(8), PRIMARY KEY (numero,codigo_filial,modelo_nota_fiscal))";
		database.execSQL(create);

		// modelo, filial and indicador_brinde use a type name that contains INT, which gives them
		// INTEGER affinity, the same as the INTEGER columns of tb_nota_cor.
		create = "CREATE TABLE IF NOT EXISTS tb_nota_produto(nota_numero INTEGER(9),codigo_produto TEXT(7),valor_bruto_pedido REAL(14),valor_faturado_pedido REAL(14),quantidade_faturada REAL(14),indicador_brinde INNTEGER(9),modelo INNTEGER(1),filial INNTEGER(1), PRIMARY KEY(nota_numero,codigo_produto,indicador_brinde,modelo,filial))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_nota_cor(nota_numero INTEGER(9),codigo_produto TEXT(7),quantidade_faturada INTEGER(9),vl_faturado REAL(9),codigo_cor INTEGER(6),modelo INTEGER(1),filial INTEGER(1),brinde INTEGER(1), PRIMARY KEY(nota_numero,codigo_produto,codigo_cor,modelo,filial,brinde))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_transportadoras(codigo INTEGER(6),descricao TEXT(60),telefone TEXT(15),ddd TEXT(3), PRIMARY KEY(codigo))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_estatisticas_cliente(tb_clientes_cnpj TEXT(15),tb_produtos_codigo TEXT(7),tb_produto_cor INTEGER(6),pc_desconto REAL(9),data_ultima_compra TEXT(6),qtd_pedida_anterior INTEGER(9),qtd_pedida_ultima INTEGER(9),qtd_pedida_penultima INTEGER(9),valor_unitario REAL(9),ds_parcelas TEXT(8), PRIMARY KEY (tb_clientes_cnpj,tb_produtos_codigo,tb_produto_cor))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_estatistica_produto(tb_produtos_codigo TEXT(7),qt_saldo INTEGER(12),qd_cota INTEGER(12),qd_vendas INTEGER(12),qt_reprovados INTEGER(12),vl_saldo REAL(12),vl_cotas REAL(12),vl_vendas REAL(12),vl_reprovados REAL(12),dt_referente TEXT(6), PRIMARY KEY (dt_referente,tb_produtos_codigo))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_estatistica(data_referencia TEXT(6),prazo_medio_faturamento REAL(6),prazo_medio_venda REAL(6),kq_cancelado REAL(12),kq_cota REAL(12),kg_devolucao REAL(12),kg_faturas REAL(12),kg_manutencao_anterior REAL(12),kg_reprovados REAL(12),kg_vendas REAL(12),qtd_cancelado INTEGER(12),qtd_cota INTEGER(12),qtd_devolucoes INTEGER(12),qtd_faturas INTEGER(12),qtd_manutencao_anterior INTEGER(12),qtd_reprovados INTEGER(12),qtd_vendas INTEGER(12),valor_cancelado REAL(12),valor_cota REAL(12),valor_devolucao REAL(12),valor_faturas REAL(12),valor_manutencao_anterior REAL(12),valor_reprova REAL(12),valor_vendas REAL(12), PRIMARY KEY(data_referencia))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_reclamacao_base(id_interno INTEGER(9),nr_reclamacao INTEGER(9),cd_cliente INTEGER(9),data_reclamacao TEXT(8),data_resolucao TEXT(8),in_amostra INTEGER(1),in_reclamacao INTEGER(1),in_transmitido INTEGER(1),situacao_do_cliente INTEGER(2),vl_frete REAL(9),vl_ressarcimento REAL(9),vl_total REAL(9),ds_reclamacao TEXT(600),ds_marketing TEXT(600),ds_conclusao TEXT(600), PRIMARY KEY(id_interno))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_reclamacao_produto(numero INTEGER(6),id_interno INTEGER(9),tb_produtos_codigo TEXT(7),tb_produto_cor_codigo INTEGER(4),lote INTEGER(6),cod_motivo_reclamacao INTEGER(3),qtd_reclamacao INTEGER(9),qtd_ressarcimento INTEGER(9),tipo_produto INTEGER(1),enviado INTEGER(1), PRIMARY KEY(tb_produtos_codigo,tb_produto_cor_codigo,lote,id_interno,cod_motivo_reclamacao))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_reclamacao_produto_temp(numero INTEGER(6),id_interno INTEGER(9),tb_produtos_codigo TEXT(7),tb_produto_cor_codigo INTEGER(4),lote INTEGER(6),cod_motivo_reclamacao INTEGER(3),qtd_reclamacao INTEGER(9),qtd_ressarcimento INTEGER(9),tipo_produto INTEGER(1),enviado INTEGER(1), PRIMARY KEY(tb_produtos_codigo,tb_produto_cor_codigo,lote,id_interno,cod_motivo_reclamacao))";
		database.execSQL(create);

		// tb_credito_acu is keyed by cliente_cnpj and lacks data_ultima_venda, which the next
		// table has.
		create = "CREATE TABLE IF NOT EXISTS tb_credito_acu(cliente_cnpj TEXT(9),dias_atraso_medio INTEGER(3),data_ultima_atualizacao TEXT(8),data_ultimo_pedido TEXT(8),num_cheques_sem_fundo INTEGER(2),num_titulos_pagos_advogado INTEGER(3),num_titulos_pagos_em_cartao INTEGER(3),num_titulos_debitados INTEGER(3),num_titulos_lancados INTEGER(3),valor_juros_nao_pago REAL(9),valor_titulos_pendentes REAL(9),valor_titulos_vencidos REAL(9),limite_credito REAL(9), PRIMARY KEY(cliente_cnpj))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_credito_ind(cliente_cnpj TEXT(13),dias_atraso_medio INTEGER(3),data_ultima_atualizacao TEXT(8),data_ultimo_pedido TEXT(8),num_cheques_sem_fundo INTEGER(0),num_titulos_pagos_advogado INTEGER(3),num_titulos_pagos_em_cartao INTEGER(3),num_titulos_debitados INTEGER(3),num_titulos_lancados INTEGER(3),valor_juros_nao_pago REAL(9),valor_titulos_pendentes REAL(9),valor_titulos_vencidos REAL(9),limite_credito REAL(9),data_ultima_venda TEXT(8), PRIMARY KEY(cliente_cnpj))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_verbas(codigo_cliente INTEGER(6),cnpj_cliente INTEGER(9),data_inicio_vigencia INTEGER(8),data_fim_vigencia INTEGER(8),indice_base_calc_verba INTEGER(1),percent_desc_duplicata REAL(9),percent_verbas_eventuais REAL(9),percent_verbas_fixas REAL(9),situacao TEXT(1), PRIMARY KEY(data_inicio_vigencia,data_fim_vigencia,codigo_cliente,cnpj_cliente))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_data_imagens(codigo_produto TEXT(7),data_alteracao INTEGER(8), PRIMARY KEY(codigo_produto))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_produto_alerta(cdprodut TEXT(7),tpestabe INTEGER(2),PRIMARY KEY(cdprodut,tpestabe))";
		database.execSQL(create);

		// tb_expositores, tb_pedido_expositor and tb_brinde_automatico are created here but are
		// not among the statements logged below.
		create = "CREATE TABLE IF NOT EXISTS tb_expositores(NREXPOSI INTEGER(9),CDCOREXP INTEGER(4),CDPRODUT TEXT(7),CDCORPRO INTEGER(4),DSEXPOSI TEXT(30),INSITREG TEXT(1),CDPROEXP TEXT(7), PRIMARY KEY (NREXPOSI))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedido_expositor(ID INTEGER(10),NRPEDIDO INTEGER(9),CDCLIENT INTEGER(6),QTEXPENV INTEGER(6),INFATBON INTEGER(3),CDFOREXP INTEGER(3),DIINCLUS TEXT(8),DISOLICI TEXT(8),DIENVIOX TEXT(8),AMEXPCOS TEXT(8),NREXPOSI INTEGER(6),INSITREG TEXT(1), PRIMARY KEY (ID))";
		database.execSQL(create);


		create = "CREATE TABLE IF NOT EXISTS tb_brinde_automatico(CDPRODUT TEXT(7),CDCORPRO INTEGER(4),DISOLICI TEXT(8),NRPEDIDO INTEGER(9),QTPEDIDA INTEGER(9),QTSALDOX REAL(9),CDCLIENT INTEGER(6), PRIMARY KEY(NRPEDIDO,CDPRODUT,CDCORPRO,CDCLIENT))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_cliente_por_roteiro(CDROTAXX INTEGER,CDCLIENT INTEGER,NRCLIDOC TEXT,NRCLIPAR INTEGER,PRIMARY KEY (CDROTAXX,NRCLIDOC,NRCLIPAR))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_agendamento(CDAGENDA INTEGER,CDCLIENT TEXT,CDROTAXX INTEGER," +
				"VLESTIMA REAL,VLOBTIDO REAL,DSAGENDA TEXT,DTCADAST TEXT,DTFINALX TEXT,INSITREG INTEGER," +
				"PRIMARY KEY (CDAGENDA))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_roteiros(CDROTAXX INTEGER, DSROTAXX TEXT,NRLATINI REAL,NRLGNINI REAL,NRLATDES REAL,NRLGNDES REAL,DSINICIO TEXT,DSDESTIN TEXT,INSITREG INTEGER,NRDIRAIO INTEGER, PRIMARY KEY(CDROTAXX))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_coords(CDCLIENT INTEGER,NRCLIDOC TEXT,NRLATINI REAL,NRLGNINI REAL,INCOOINV INTEGER,PRIMARY KEY (NRCLIDOC))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_cliente_parcial(CDCLIENT INTEGER,NMCLIENT TEXT,NRCLICEP TEXT," +
				"NRENDERE REAL,DSENDERE TEXT,DSBAIRRO TEXT,DSCOMEND TEXT,DSPARECE TEXT,PRIMARY KEY (CDCLIENT))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_ocorrencias_por_visita(CDVISITA INTEGER,CDOCORRE INTEGER,PRIMARY KEY (CDVISITA,CDOCORRE))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_visitas(cdvisita INTEGER,CDREAGEN INTEGER,dsobsvis TEXT,DSAGENDA TEXT,dtatendx TEXT," +
				"dtagenda TEXT,dtreagen TEXT,dtchekin TEXT,dtchekou TEXT,nrdoccli TEXT,cdclipar INTEGER,INSITREG INTEGER,PRIMARY KEY(cdvisita,nrdoccli))";
		database.execSQL(create);

		// The zero defaults mean a row inserted with only CDCLIENT and AMREFSEC reads 0 in every
		// value column.
		create = "CREATE TABLE IF NOT EXISTS tb_medias_por_cliente(CDCLIENT INTEGER NOT NULL DEFAULT 0," +
				"AMREFSEC INTEGER NOT NULL DEFAULT 0,VLCANCEL REAL DEFAULT 0,VLCOMISS REAL DEFAULT 0,VLDEVOLU REAL DEFAULT 0," +
				"VLVENDAS REAL DEFAULT 0,VLMEDVEN REAL DEFAULT 0,PRIMARY KEY (CDCLIENT,AMREFSEC))";
		database.execSQL(create);


		// The logs that follow are literal copies of the executed text with a trailing semicolon;
		// they are not read from the variable, so an edit to one does not show in the other.
		Log.d("D/SAV/DB", "---------------------Query CREATE das tabelas-----------------------\n");

		// One log entry per statement; the expositor and automatic gift tables are not logged.
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_ceps(numero TEXT(8) UNIQUE NOT NULL,cidade TEXT(30),uf TEXT(2),base_cep TEXT(5));\n");
		// Each logged line reproduces one CREATE above, in the same order as the execSQL calls.
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_sincronizacoes(tabela_nome TEXT(50) UNIQUE NOT NULL PRIMARY KEY,data_sincroniza TEXT(20));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_clientes(codigo INTEGER(6),insitreg TEXT(1),razao_social TEXT(60),vip TEXT(1),regiao INTEGER(2),inscricao_estadual TEXT(15),suframa TEXT(11),data_cadastro TEXT(8),data_fundacao TEXT(8),valor_potencia REAL(15),socios_diretores TEXT(300),parecer_representante TEXT(360),cnpj TEXT(15) UNIQUE NOT NULL,contato_pessoa TEXT(20),contato_cargo TEXT(20),contato_telefone_ddd TEXT(2),contato_telefone TEXT(10),contato_fax_ddd TEXT(2),contato_fax TEXT(10),contato_celular_ddd TEXT(2),contato_celular TEXT(10),contato_email TEXT(50),contato_email_b TEXT(50),contato_email_nfe TEXT(50),contato_site TEXT(30),codigo_bloqueio INTEGER(2),tipo_cliente INTEGER(1),referencia_nome_a TEXT(30),referencia_ddd_a INTEGER(2),referencia_fone_a INTEGER(10),referencia_nome_b TEXT(30),referencia_ddd_b INTEGER(2),referencia_fone_b INTEGER(10),referencia_nome_c TEXT(30),referencia_ddd_c INTEGER(2),referencia_fone_c INTEGER(10),referencia_banco_a TEXT(30),referencia_banco_b TEXT(30),referencia_banco_c TEXT(30),zona_franca INTEGER(4),indice_preferencial INTEGER(1),consumidor_final INTEGER(1),predio_proprio INTEGER(1),endereco_rua TEXT(60),endereco_numero INTEGER(5),endereco_bairro TEXT(20),endereco_complemento TEXT(20),endereco_cep TEXT(8),entrega_rua TEXT(60),entrega_numero INTEGER(5),entrega_bairro TEXT(20),entrega_complemento TEXT(20),entrega_cep TEXT(8),ds_ent_obs TEXT(60),pagamento_rua TEXT(60),pagamento_numero INTEGER(5),pagamento_bairro TEXT(20),pagamento_complemento TEXT(20),pagamento_cep TEXT(8),simples_nacional INTEGER(1),inaltera INTEGER(1),in_rede INTEGER(1),nr_rede_cgcnre TEXT(9),nr_rede_cgcfre TEXT(4),cd_vendedor INTEGER(3),id_whatsapp INTEGER,INDESPIS INTEGER(1), PRIMARY KEY(cnpj));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_geral(codigo_item TEXT(8),codigo_elemento TEXT(10),descricao_elemento TEXT(10),valor_elemento INTEGER(16),situacao TEXT(1), PRIMARY KEY(codigo_item,codigo_elemento));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_produtos(CDPRODUT TEXT UNIQUE NOT NULL,DSPRODUT TEXT,CDUNIMED TEXT,NRMULVEN INTEGER,PCIPIPRO REAL,DIINISUS TEXT DEFAULT '0',DIFINSIS TEXT DEFAULT '0',PQLIQPRO REAL,CDSEGMER INTEGER,QTMCEMBA REAL,QTEMIETI INTEGER,CDCLAFIS INTEGER,INIMPICM INTEGER,INSITREG TEXT DEFAULT '',INBLOCOK INTEGER DEFAULT '0',CDDOPAIS INTEGER DEFAULT '0', PRIMARY KEY(CDPRODUT));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_tabelas_preco(codigo INTEGER(3),descricao TEXT(30),tipo_moeda INTEGER(2),situacao TEXT(1), PRIMARY KEY(codigo));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_precos(tb_produtos_codigo TEXT(7),tb_tabelas_preco_codigo INTEGER(3),codigo_prazo INTEGER(2),preco_unitario REAL(12),codigo_regiao INTEGER(2),tb_cor_codigo INTEGER(4), PRIMARY KEY (codigo_prazo,tb_produtos_codigo,codigo_regiao,tb_tabelas_preco_codigo,tb_cor_codigo));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_produto_cor(codigo INTEGER(4),tb_produtos_codigo  TEXT(7),descricao TEXT(15),cod_barras TEXT(15),situacao TEXT(1),data_liberacao TEXT(10),data_cadastro TEXT(10),dilancam TEXT(8), PRIMARY KEY(codigo,tb_produtos_codigo));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_pedidos_digitados(numero_pedido INTEGER(9),tb_clientes_cnpj TEXT(15),tb_clientes_codigo INTEGER(6),cdvended INTEGER(3),valor_saldo_pedido REAL(15),numero_tabela_preco INTEGER(3),codigo_vencimento INTEGER(3),codigo_prazo INTEGER(2),codigo_frete INTEGER(2),numero_pedido_cliente TEXT(20),descricao_parcelas TEXT(8),data_limite TEXT(8),data_digitacao TEXT(8),data_embarque TEXT(8),numero_bonificacao TEXT(20),nome_pessoa_contato TEXT(20),indice_recebe_copia INTEGER(1),vencimento_desc_dias INTEGER(3),percentual_vencimento REAL(9),observacao_faturamento TEXT(300),observacao_pedido TEXT(60),percentual_bonificacao REAL(9),codigo_preco_corresp INTEGER(2),descricao_bonificacao TEXT(20),data_ultima_fatura TEXT(8),qtd_pedida INTEGER(9),valor_pedido FLOAT(15),tabela_preco_feirinha INTEGER(3),orcamento INTEGER(1),item_env INTEGER(2),vl_bruto_st REAL(9),indigmul INTEGER(1), PRIMARY KEY(numero_pedido));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_pedidos_singe(numero_pedido INTEGER(9),tb_clientes_cnpj TEXT(15),tb_clientes_codigo INTEGER(6),cdvended INTEGER(3),valor_saldo_pedido REAL(15),numero_tabela_preco INTEGER(3),codigo_vencimento INTEGER(3),codigo_prazo INTEGER(2),codigo_frete INTEGER(2),numero_pedido_cliente TEXT(20),descricao_parcelas TEXT(8),data_limite TEXT(8),data_digitacao TEXT(8),data_embarque TEXT(8),numero_bonificacao TEXT(20),codigo_aprovacao INTEGER(3),codigo_cancelamento INTEGER(2),motivo_sugestao INTEGER(2),codigo_redespacho INTEGER(6),codigo_regiao INTEGER(2),codigo_reprovado INTEGER(2),codigo_transportadora INTEGER(6),data_ultima_fatura TEXT(8),valor_liquido REAL(15),observacao_pedido TEXT(60),cep_entrega TEXT(8),numero_endereco TEXT(5),codigo_condicao INTEGER(3),descricao_entrega_pedido TEXT(60),data_encerramento TEXT(8), PRIMARY KEY(numero_pedido));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_vencimentos(codigo INTEGER(3),codigo_prazo INTEGER(2),valor_minimo REAL(9),descricao_parcelas TEXT(30),percent_max_desconto REAL(9),prazo_medio INTEGER(4),indice_ativo INTEGER(1), PRIMARY KEY (codigo));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_pedido_singe_cor(pedido_numero INTEGER(9),codigo_produto TEXT(7),indicador_brinde INTEGER(2),qtd_pedida INTEGER(9),codigo_item_produto INTEGER(6),qtd_faturada INTEGER(9),qtd_cancelada INTEGER(9),qtd_saldo INTEGER(9),vl_total REAL(9),vl_unitario REAL(9), PRIMARY KEY(pedido_numero, codigo_produto, indicador_brinde, codigo_item_produto));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_pedido_dig_cor(pedido_numero INTEGER(9),codigo_produto TEXT(7),indicador_brinde INTEGER(2),qtd_pedida INTEGER(9),codigo_cor_produto INTEGER(4),iten_env INTEGER(1),preco_cor_unit REAL(9), PRIMARY KEY(pedido_numero, codigo_produto, codigo_cor_produto,indicador_brinde));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_pedido_dig_cor_auxiliar(pedido_numero INTEGER(9),codigo_produto TEXT(7),indicador_brinde INTEGER(1),qtd_pedida INTEGER(9),codigo_cor_produto INTEGER(4),iten_env INTEGER(1),preco_cor_unit REAL(9), PRIMARY KEY(pedido_numero, codigo_produto, codigo_cor_produto,indicador_brinde));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_pedido_singe_prod(tb_pedprod_pedido INTEGER(9),tb_pedprod_produto TEXT(7),indicador_brinde INTEGER(2),qtd_pedida INTEGER(9),percent_desconto REAL(9),valor_unitario REAL(9),qtd_faturada INTEGER(9),qtd_cancelada INTEGER(9),qtd_saldo INTEGER(9),valor_total REAL(9), PRIMARY KEY(tb_pedprod_pedido, tb_pedprod_produto,indicador_brinde));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_pedido_dig_prod_auxiliar(tb_pedprod_pedido INTEGER(9),tb_pedprod_produto TEXT(7),indicador_brinde INTEGER(1),qtd_pedida INTEGER(9),percent_desconto REAL(9),valor_unitario REAL(9),descricao_desconto TEXT(20),valor_liquido REAL(9),valor_bruto REAL(9),percent_ipi REAL(9),tabela_preco INTEGER(3),valor_total_st REAL(9),item_env INTEGER(1),in_recomendado INTEGER(1), PRIMARY KEY(tb_pedprod_pedido, tb_pedprod_produto,indicador_brinde));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_pedido_dig_prod(tb_pedprod_pedido INTEGER(9),tb_pedprod_produto TEXT(7),indicador_brinde INTEGER(2),qtd_pedida INTEGER(9),percent_desconto REAL(9),valor_unitario REAL(9),descricao_desconto TEXT(20),valor_liquido REAL(9),valor_bruto REAL(9),percent_ipi REAL(9),tabela_preco INTEGER(3),valor_total_st REAL(9),item_env INTEGER(1),in_recomendado INTEGER(1), PRIMARY KEY(tb_pedprod_pedido, tb_pedprod_produto,indicador_brinde));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_subst_tributaria(situacao_fiscal INTEGER(10),uf_cidade TEXT(2),indice_simples_nacional INTEGER(1),valor_icms REAL(5),valor_magem_cliente REAL(7),percent_icms REAL(5),indice_icms INTEGER(1),situacao_reg TEXT(1));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_politica(codigo_politica INTEGER(6),uf_estado TEXT(2),tabela_preco INTEGER(6),codigo_vip TEXT(1),produto_codigo TEXT(7),percent_desconto REAL(6),percent_desc_pedido REAL(6),qtd_produto INTEGER(6),tipo_registro INTEGER(1),valor_pedido REAL(14), PRIMARY KEY (codigo_politica));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_medias_cliente(cliente_cnpj TEXT(13),valor_media_politica REAL(9),valor_pedido_med_anterior REAL(9),valor_pedido_med_atual REAL(9),valor_com_med_anterior REAL(9),valor_com_med_atual REAL(9), PRIMARY KEY (cliente_cnpj));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_titulos(NRPEDIDO INTEGER(9),NRDOCCLI TEXT(15),NRNOTAFI INTEGER(9),CDTRANSP INTEGER(6),DIEMIDUP TEXT(10),DIPAGDUP TEXT(10),DIVENDUP TEXT(10),NRPARCE1 INTEGER(2),NRPARCE2 INTEGER(1),VLBRUTOX REAL(9),VLJURPDD REAL(9),CDBANCOX  INTEGER(3),NMBANCOX TEXT(30),VLCOMREP REAL(14),CDFORPAG INTEGER(3) DEFAULT 0,INSITREG TEXT(1) DEFAULT '', PRIMARY KEY(NRNOTAFI,NRPARCE1,NRPARCE2,NRPEDIDO));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_notas(numero INTEGER(9),tb_pedido_singe_numero INTEGER(9),tb_transportadoras_codigo INTEGER(6),data_emissao TEXT(10),data_ent_redesp TEXT(10),data_ent_transp TEXT(10),data_saida TEXT(10),rua_pedido TEXT(60),volume REAL(9),valor_bruto REAL(14),codigo_filial INTEGER(1),codigo_redespacho INTEGER(6),in_bonifica INTEGER(1),modelo_nota_fiscal INTEGER(1),dias_entrega INTEGER(3),dias_entrega_redespacho INTEGER(3),cep TEXT(8), PRIMARY KEY (numero,codigo_filial,modelo_nota_fiscal));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_nota_produto(nota_numero INTEGER(9),codigo_produto TEXT(7),valor_bruto_pedido REAL(14),valor_faturado_pedido REAL(14),quantidade_faturada REAL(14),indicador_brinde INNTEGER(9),modelo INNTEGER(1),filial INNTEGER(1), PRIMARY KEY(nota_numero,codigo_produto,indicador_brinde,modelo,filial));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_nota_cor(nota_numero INTEGER(9),codigo_produto TEXT(7),quantidade_faturada INTEGER(9),vl_faturado REAL(9),codigo_cor INTEGER(6),modelo INTEGER(1),filial INTEGER(1),brinde INTEGER(1), PRIMARY KEY(nota_numero,codigo_produto,codigo_cor,modelo,filial,brinde));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_transportadoras(codigo INTEGER(6),descricao TEXT(60),telefone TEXT(15),ddd TEXT(3), PRIMARY KEY(codigo));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_estatisticas_cliente(tb_clientes_cnpj TEXT(15),tb_produtos_codigo TEXT(7),tb_produto_cor INTEGER(6),pc_desconto REAL(9),data_ultima_compra TEXT(6),qtd_pedida_anterior INTEGER(9),qtd_pedida_ultima INTEGER(9),qtd_pedida_penultima INTEGER(9),valor_unitario REAL(9),ds_parcelas TEXT(8), PRIMARY KEY (tb_clientes_cnpj,tb_produtos_codigo,tb_produto_cor));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_estatistica_produto(tb_produtos_codigo TEXT(7),qt_saldo INTEGER(12),qd_cota INTEGER(12),qd_vendas INTEGER(12),qt_reprovados INTEGER(12),vl_saldo REAL(12),vl_cotas REAL(12),vl_vendas REAL(12),vl_reprovados REAL(12),dt_referente TEXT(6), PRIMARY KEY (dt_referente,tb_produtos_codigo));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_estatistica(data_referencia TEXT(6),prazo_medio_faturamento REAL(6),prazo_medio_venda REAL(6),kq_cancelado REAL(12),kq_cota REAL(12),kg_devolucao REAL(12),kg_faturas REAL(12),kg_manutencao_anterior REAL(12),kg_reprovados REAL(12),kg_vendas REAL(12),qtd_cancelado INTEGER(12),qtd_cota INTEGER(12),qtd_devolucoes INTEGER(12),qtd_faturas INTEGER(12),qtd_manutencao_anterior INTEGER(12),qtd_reprovados INTEGER(12),qtd_vendas INTEGER(12),valor_cancelado REAL(12),valor_cota REAL(12),valor_devolucao REAL(12),valor_faturas REAL(12),valor_manutencao_anterior REAL(12),valor_reprova REAL(12),valor_vendas REAL(12), PRIMARY KEY(data_referencia));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_reclamacao_base(id_interno INTEGER(9),nr_reclamacao INTEGER(9),cd_cliente INTEGER(9),data_reclamacao TEXT(8),data_resolucao TEXT(8),in_amostra INTEGER(1),in_reclamacao INTEGER(1),in_transmitido INTEGER(1),situacao_do_cliente INTEGER(2),vl_frete REAL(9),vl_ressarcimento REAL(9),vl_total REAL(9),ds_reclamacao TEXT(600),ds_marketing TEXT(600),ds_conclusao TEXT(600), PRIMARY KEY(id_interno));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_reclamacao_produto(numero INTEGER(6),id_interno INTEGER(9),tb_produtos_codigo TEXT(7),tb_produto_cor_codigo INTEGER(4),lote INTEGER(6),cod_motivo_reclamacao INTEGER(3),qtd_reclamacao INTEGER(9),qtd_ressarcimento INTEGER(9),tipo_produto INTEGER(1),enviado INTEGER(1), PRIMARY KEY(tb_produtos_codigo,tb_produto_cor_codigo,lote,id_interno,cod_motivo_reclamacao));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_reclamacao_produto_temp(numero INTEGER(6),id_interno INTEGER(9),tb_produtos_codigo TEXT(7),tb_produto_cor_codigo INTEGER(4),lote INTEGER(6),cod_motivo_reclamacao INTEGER(3),qtd_reclamacao INTEGER(9),qtd_ressarcimento INTEGER(9),tipo_produto INTEGER(1),enviado INTEGER(1), PRIMARY KEY(tb_produtos_codigo,tb_produto_cor_codigo,lote,id_interno,cod_motivo_reclamacao));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_credito_acu(cliente_cnpj TEXT(9),dias_atraso_medio INTEGER(3),data_ultima_atualizacao TEXT(8),data_ultimo_pedido TEXT(8),num_cheques_sem_fundo INTEGER(2),num_titulos_pagos_advogado INTEGER(3),num_titulos_pagos_em_cartao INTEGER(3),num_titulos_debitados INTEGER(3),num_titulos_lancados INTEGER(3),valor_juros_nao_pago REAL(9),valor_titulos_pendentes REAL(9),valor_titulos_vencidos REAL(9),limite_credito REAL(9), PRIMARY KEY(cliente_cnpj));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_credito_ind(cliente_cnpj TEXT(13),dias_atraso_medio INTEGER(3),data_ultima_atualizacao TEXT(8),data_ultimo_pedido TEXT(8),num_cheques_sem_fundo INTEGER(0),num_titulos_pagos_advogado INTEGER(3),num_titulos_pagos_em_cartao INTEGER(3),num_titulos_debitados INTEGER(3),num_titulos_lancados INTEGER(3),valor_juros_nao_pago REAL(9),valor_titulos_pendentes REAL(9),valor_titulos_vencidos REAL(9),limite_credito REAL(9),data_ultima_venda TEXT(8), PRIMARY KEY(cliente_cnpj));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_verbas(codigo_cliente INTEGER(6),cnpj_cliente INTEGER(9),data_inicio_vigencia INTEGER(8),data_fim_vigencia INTEGER(8),indice_base_calc_verba INTEGER(1),percent_desc_duplicata REAL(9),percent_verbas_eventuais REAL(9),percent_verbas_fixas REAL(9),situacao TEXT(1), PRIMARY KEY(data_inicio_vigencia,data_fim_vigencia,codigo_cliente,cnpj_cliente));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_data_imagens(codigo_produto TEXT(7),data_alteracao INTEGER(8), PRIMARY KEY(codigo_produto));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_produto_alerta(cdprodut TEXT(7),tpestabe INTEGER(2),PRIMARY KEY(cdprodut,tpestabe));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_cliente_por_roteiro(CDROTAXX INTEGER,CDCLIENT INTEGER,NRCLIDOC TEXT,NRCLIPAR INTEGER,PRIMARY KEY (CDROTAXX,NRCLIDOC,NRCLIPAR));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_agendamento(CDAGENDA INTEGER,CDCLIENT TEXT,CDROTAXX INTEGER,VLESTIMA REAL,VLOBTIDO REAL,DSAGENDA TEXT,DTCADAST TEXT,DTFINALX TEXT,INSITREG INTEGER,PRIMARY KEY (CDAGENDA));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_roteiros(CDROTAXX INTEGER, DSROTAXX TEXT,NRLATINI REAL,NRLGNINI REAL,NRLATDES REAL,NRLGNDES REAL,DSINICIO TEXT,DSDESTIN TEXT,INSITREG INTEGER,NRDIRAIO INTEGER, PRIMARY KEY(CDROTAXX));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_coords(CDCLIENT INTEGER,NRCLIDOC TEXT,NRLATINI REAL,NRLGNINI REAL,INCOOINV INTEGER,PRIMARY KEY (NRCLIDOC));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_cliente_parcial(CDCLIENT INTEGER,NMCLIENT TEXT,NRCLICEP TEXT,NRENDERE REAL,DSENDERE TEXT,DSBAIRRO TEXT,DSCOMEND TEXT,DSPARECE TEXT,PRIMARY KEY (CDCLIENT));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_ocorrencias_por_visita(CDVISITA INTEGER,CDOCORRE INTEGER,PRIMARY KEY (CDVISITA,CDOCORRE));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_visitas(cdvisita INTEGER,CDREAGEN INTEGER,dsobsvis TEXT,DSAGENDA TEXT,dtatendx TEXT,dtagenda TEXT,dtreagen TEXT,dtchekin TEXT,dtchekou TEXT,nrdoccli TEXT,cdclipar INTEGER,INSITREG INTEGER,PRIMARY KEY(cdvisita,nrdoccli));\n");
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_medias_por_cliente(CDCLIENT INTEGER NOT NULL DEFAULT 0,AMREFSEC INTEGER NOT NULL DEFAULT 0,VLCANCEL REAL DEFAULT 0,VLCOMISS REAL DEFAULT 0,VLDEVOLU REAL DEFAULT 0,VLVENDAS REAL DEFAULT 0,VLMEDVEN REAL DEFAULT 0,PRIMARY KEY (CDCLIENT,AMREFSEC));\n");
		Log.d("D/SAV/DB", "--------------------------------------------------------------------\n");

	}

	/**
	 * SQLiteOpenHelper calls this only when the file's stored version is below 24, inside its own
	 * transaction, and it writes 24 only after this method returns. An exception thrown here rolls
	 * the whole upgrade back, and the next open retries from the same old version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
		// The three log lines record the version pair before any step runs, which shows where a
		// later failure started.
		Log.d("D/SAV/DB", "FAZENDO UPGRADE DO BANCO PARA A NOVA VERSAO"); //$NON-NLS-1$//$NON-NLS-2$
		Log.d("D/SAV/DB", "VERS\u00c3O ANTIGA: " + old_version); //$NON-NLS-1$//$NON-NLS-2$
		Log.d("D/SAV/DB", "VERS\u00c3O NOVA: " + new_version); //$NON-NLS-1$//$NON-NLS-2$

		// Cada versao aplica as suas atualizacoes e segue para as seguintes
		switch (old_version) {
		// A stored version of 2 runs every step down to case 23. A stored version of 1, or any
		// version with no case, matches nothing, so no step runs and the file is still marked 24.
		case 2:
			// Rebuilds tb_tabelas_preco with a situacao column and creates tb_data_imagens.
			attTabelas(db);
		case 3:
			// Rebuilds tb_produtos; after this the table already has INBLOCOK, which is why the
			// ALTER in attTabelaProdutosBK is guarded.
			attTabelaProdutos(db);
		// Version 4 has no step of its own and continues into case 5.
		case 4:
		case 5:
			// Adds situacao_reg to tb_subst_tributaria; there is no guard, so the column must not
			// already exist.
			attTabelaSubsTrib(db);
		// Versions 6 and 7 share the same five steps.
		case 6:
		case 7:
			// attTabelaPrecos opens and ends its own transaction and turns any failure into a
			// RuntimeException, which ends this upgrade.
			attTabelaPrecos(db);
			attPedidoProdCorDig(db);
			attTabelaNotaCor(db);
			// Must follow attTabelaProdutos when both run. From stored version 2 or 3, INBLOCOK
			// already exists here, so the ALTER fails and the error is logged and skipped.
			attTabelaProdutosBK(db);
			attTabelaProdCorSinge(db);
		case 8:
			// Adds vl_bruto_st to tb_pedidos_digitados.
			attTabelaPedidoDig(db);
		case 9:
			// Adds in_recomendado to both typed product tables, then creates tb_produto_alerta if
			// absent.
			attProdutosDigitados(db);
			attTabelaProdutosAlertar(db);
		case 10:
			// Adds indigmul to tb_pedidos_digitados.
			attPedidosDigitados(db);
		case 11:
			// Creates the three display and gift tables if absent, then adds dilancam to
			// tb_produto_cor.
			attConsultaExpositores(db);
			attPedidoDigCoresLancamento(db);
		// Versions 12 through 15 share one step, which creates the visit scheduling tables.
		case 12:
		case 13:
		case 14:
		case 15:
			attCriarTabelasAgendaDeVisitas(db);
		case 16:
			// When the chain started at version 15 or earlier, tb_roteiros was just created with
			// NRDIRAIO, so this ALTER fails and the failure is swallowed; only a table from before
			// that step gains the column here.
			attAddColunaRaio(db);
		case 17:
			// Adds INDESPIS with default 0; failures are swallowed.
			attAddColunaCobrarPisCofins(db);
		case 18:
			// Order matters: the column must exist before the index on it and before the update
			// that fills it.
			criararColunasTbCEPS(db);
			criarIndexesTabelaDeCeps(db);
			atualizarCeps(db);
		// From stored version 18 this refill runs a second time; it yields the same values, since
		// it recomputes from numero each time.
		case 19:
			atualizarCeps(db);
		case 20:
			// Must follow case 15, which blanked NULL dates using the old lowercase tb_titulos
			// names that this step renames.
			attTabelaTitulosNovoPadrao(db);
		case 21:
			// Drops and recreates tb_pedido_expositor, so its rows are discarded.
			attTabelaExpositoresPedido(db);
		case 22:
			// Renames tb_produtos columns to the uppercase set and adds CDDOPAIS.
			attTabelaProdutosNovoPadrao(db);
		case 23:
			// The last step; a new version 25 would need a case 24 placed after it to keep the
			// fall-through chain.
			criarTabelaMediaPorCliente(db);
		}
	}

	
	/**
	 * @param db - banco de dados.
	 */
	private void criarTabelaMediaPorCliente(SQLiteDatabase db) {
		// The text equals the one in onCreate, so a database that already has the table keeps it
		// unchanged.
		String sql = "CREATE TABLE IF NOT EXISTS tb_medias_por_cliente("+
				"CDCLIENT INTEGER NOT NULL DEFAULT 0,AMREFSEC INTEGER NOT NULL DEFAULT 0,"+
				"VLCANCEL REAL DEFAULT 0,VLCOMISS REAL DEFAULT 0,VLDEVOLU REAL DEFAULT 0,"+
				"VLVENDAS REAL DEFAULT 0,VLMEDVEN REAL DEFAULT 0," +
				"PRIMARY KEY (CDCLIENT,AMREFSEC)" +
				")";

		db.execSQL(sql);

		// Logged after execSQL returns, so the message appears only when the statement succeeded.
		Log.d("D/SAV/DB", "Tabela de média por cliete criada.");
	}

	/**
	 * Round-trips tb_geral through tb_geral_temp: copy the rows out, drop, recreate with the sized
	 * declarations, copy back, and drop the temp table. Rows survive as long as every step
	 * succeeds.
	 */
	private void attTabelaGeralNovoPadrao(SQLiteDatabase db) {
		Log.d("D/SAV/DB", "Atualizando tabela geral...");
		// Columns are listed by name on both sides, so the different column order of the temp
		// table does not shift values.
		String copiarSql = String.format("INSERT OR REPLACE INTO %s (%s, %s, %s, %s, %s) SELECT %s, %s, %s, %s, %s FROM %s ","tb_geral_temp","valor_elemento","codigo_item","codigo_elemento","descricao_elemento","situacao","valor_elemento","codigo_item","codigo_elemento","descricao_elemento","situacao","tb_geral");
		String copiarVoltaSql = String.format("INSERT OR REPLACE INTO %s (%s, %s, %s, %s, %s) SELECT %s, %s, %s, %s, %s FROM %s ","tb_geral","valor_elemento","codigo_item","codigo_elemento","descricao_elemento","situacao","valor_elemento","codigo_item","codigo_elemento","descricao_elemento","situacao","tb_geral_temp");

		// The temp table has the same key (codigo_item, codigo_elemento), so the copy keeps every
		// row whose key is unique.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_geral_temp(valor_elemento INTEGER, codigo_item TEXT, codigo_elemento TEXT, descricao_elemento TEXT, situacao TEXT, PRIMARY KEY (codigo_item, codigo_elemento))");
		db.execSQL(copiarSql);
		// tb_geral is dropped only after the copy into the temp table has run.
		db.execSQL("DROP TABLE tb_geral");
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_geral(codigo_item TEXT(8),codigo_elemento TEXT(10),descricao_elemento TEXT(10),valor_elemento INTEGER(16),situacao TEXT(1), PRIMARY KEY(codigo_item,codigo_elemento))");
		// Copies back by name. INSERT OR REPLACE means a row with a key already present in the new
		// table is overwritten, though the table is empty at this point.
		db.execSQL(copiarVoltaSql);
		db.execSQL("DROP TABLE tb_geral_temp");
		Log.d("D/SAV/DB", "Tabela geral atualizada.");
	}

	/**
	 * Converts tb_produtos from its lowercase column set to the uppercase one used by the PRODUTO_
	 * constants, through tb_produtos_temp_v5. It reads the source by the lowercase names listed,
	 * so those columns must exist in tb_produtos when this runs, or execSQL throws.
	 */
	private void attTabelaProdutosNovoPadrao(SQLiteDatabase db) {
		Log.d("D/SAV/DB", "Atualizando tabela de produtos...");
		// Values move by position: codigo to CDPRODUT, descricao to DSPRODUT, unidade_medida to
		// CDUNIMED, unidade_apresentacao to NRMULVEN, percent_ipi to PCIPIPRO, and so on in order,
		// ending with situacao to INSITREG and inblocok to INBLOCOK.
		String copiarSql = String.format("INSERT OR REPLACE INTO %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s","tb_produtos_temp_v5","CDPRODUT","DSPRODUT","CDUNIMED","NRMULVEN","PCIPIPRO","DIINISUS","DIFINSIS","PQLIQPRO","CDSEGMER","QTMCEMBA","QTEMIETI","CDCLAFIS","INIMPICM","INSITREG","INBLOCOK","codigo","descricao","unidade_medida","unidade_apresentacao","percent_ipi","data_ini_suspencao","data_fim_suspencao","peso_liquido","segmento_mercado","qtd_metro_cubic_emb","qtd_emis_etiqueta","classificacao_fiscal","indice_icms","situacao","inblocok","tb_produtos");
		// The copy back uses identical names on both sides, so nothing is renamed in this second
		// pass.
		String copiarVoltaSql = String.format("INSERT OR REPLACE INTO %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s","tb_produtos","CDPRODUT","DSPRODUT","CDUNIMED","NRMULVEN","PCIPIPRO","DIINISUS","DIFINSIS","PQLIQPRO","CDSEGMER","QTMCEMBA","QTEMIETI","CDCLAFIS","INIMPICM","INSITREG","INBLOCOK","CDPRODUT","DSPRODUT","CDUNIMED","NRMULVEN","PCIPIPRO","DIINISUS","DIFINSIS","PQLIQPRO","CDSEGMER","QTMCEMBA","QTEMIETI","CDCLAFIS","INIMPICM","INSITREG","INBLOCOK","tb_produtos_temp_v5");

		// The temp table has no defaults and no CDDOPAIS; a NULL from the source stays NULL here.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_produtos_temp_v5(CDPRODUT TEXT UNIQUE NOT NULL,DSPRODUT TEXT,CDUNIMED TEXT,NRMULVEN INTEGER,PCIPIPRO REAL,DIINISUS TEXT,DIFINSIS TEXT,PQLIQPRO REAL,CDSEGMER INTEGER,QTMCEMBA REAL,QTEMIETI INTEGER,CDCLAFIS INTEGER,INIMPICM INTEGER,INSITREG TEXT,INBLOCOK INTEGER, PRIMARY KEY(CDPRODUT))");
		db.execSQL(copiarSql);
		// The old table is dropped only after its rows are in the temp table.
		db.execSQL("DROP TABLE tb_produtos");
		// Same text as the tb_produtos statement in onCreate, so rebuilt and fresh databases have
		// identical product tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_produtos(CDPRODUT TEXT UNIQUE NOT NULL,DSPRODUT TEXT,CDUNIMED TEXT,NRMULVEN INTEGER,PCIPIPRO REAL,DIINISUS TEXT DEFAULT '0',DIFINSIS TEXT DEFAULT '0',PQLIQPRO REAL,CDSEGMER INTEGER,QTMCEMBA REAL,QTEMIETI INTEGER,CDCLAFIS INTEGER,INIMPICM INTEGER,INSITREG TEXT DEFAULT '',INBLOCOK INTEGER DEFAULT '0',CDDOPAIS INTEGER DEFAULT '0', PRIMARY KEY(CDPRODUT))");
		// CDDOPAIS is not in the column list, so every copied product gets its default '0'.
		db.execSQL(copiarVoltaSql);
		db.execSQL("DROP TABLE tb_produtos_temp_v5");
		Log.d("D/SAV/DB", "Tabela de produtos atualizada.");
	}
	
	/**
	 * Replaces tb_pedido_expositor with a table of the same columns and key. The DROP has no IF
	 * EXISTS, so the table must exist when this runs or the upgrade fails.
	 */
	private void attTabelaExpositoresPedido(SQLiteDatabase db) {
		System.out.println("Executando comandos "+"attTabelaExpositoresPedido");
		// Every existing row of tb_pedido_expositor is discarded here; nothing is copied first.
		String sqlDropTable = "DROP TABLE  tb_pedido_expositor";
		db.execSQL(sqlDropTable);

		// The same text onCreate executes, so an upgraded database ends with the same layout as a
		// fresh one.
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
		// Printed to standard output, not the Android log, and only reached if both statements
		// succeeded.
		System.out.println("Operação realizada com sucesso!");
    } 
	
	/**
	 * Renames tb_titulos columns from the lowercase set to the uppercase one used by the TITULO_
	 * constants. It goes through tb_titulos_temp in six steps inside one transaction, and it reads
	 * the source by the lowercase names, so tb_titulos must still have them.
	 */
	private void attTabelaTitulosNovoPadrao(SQLiteDatabase db) {
		// codigo_treansportadora is spelled this way on both sides of the first copy, so it
		// matches the source column only if the old table used the same spelling.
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

		// The first copy moves fourteen columns by name into the temp table, so it does not depend
		// on the old table's column order.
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

		// The new table adds CDFORPAG (default 0) and INSITREG (default ''), which no copy lists.
		String sqlCreateTableV5 = "CREATE TABLE IF NOT EXISTS tb_titulos(NRPEDIDO INTEGER(9),NRDOCCLI TEXT(15),NRNOTAFI INTEGER(9),CDTRANSP INTEGER(6),DIEMIDUP TEXT(10),DIPAGDUP TEXT(10),DIVENDUP TEXT(10),NRPARCE1 INTEGER(2),NRPARCE2 INTEGER(1),VLBRUTOX REAL(9),VLJURPDD REAL(9),CDBANCOX  INTEGER(3),NMBANCOX TEXT(30),VLCOMREP REAL(14),CDFORPAG INTEGER(3) DEFAULT 0,INSITREG TEXT(1) DEFAULT '', PRIMARY KEY(NRNOTAFI,NRPARCE1,NRPARCE2,NRPEDIDO))";

		// Values move by position: pedido_numero to NRPEDIDO, cliente_cnpj to NRDOCCLI,
		// nota_numero to NRNOTAFI, and so on to valor_com_juros to VLJURPDD and valor_comissao to
		// VLCOMREP. Reordering either list would put values into the wrong columns.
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
		// This transaction is nested inside the one SQLiteOpenHelper opens around onUpgrade, so
		// nothing commits to the file until the whole upgrade succeeds.
		db.beginTransaction();
		System.out.println("SQL: "+sqlCreateTableTemp);
		System.out.println("SQL: "+sqlInsertTableTemp);
		System.out.println("SQL: "+sqlDropTableV5);
		System.out.println("SQL: " + sqlCreateTableV5);
		System.out.println("SQL: "+sqlInsertTableV5);
		System.out.println("SQL: "+sqlDropTableTemp);
		// The order keeps the data recoverable inside the transaction: copy out, drop, recreate,
		// copy back, then drop the temp table last.
		db.execSQL(sqlCreateTableTemp);
		db.execSQL(sqlInsertTableTemp);
		db.execSQL(sqlDropTableV5);
		db.execSQL(sqlCreateTableV5);
		db.execSQL(sqlInsertTableV5);
		db.execSQL(sqlDropTableTemp);
		System.out.println("Transação bem sucedida");
		// Marks this nested level successful; the commit itself waits for the outer upgrade
		// transaction.
		db.setTransactionSuccessful();
		System.out.println("Encerrar transação");
		db.endTransaction();
		System.out.println("Transação encerrada");
	}

	/**
	 * Sets base_cep to the first five characters of numero for every row in tb_ceps: '12345678'
	 * gives '12345', and a shorter value such as '123' is copied whole. Repeating the call gives
	 * the same result.
	 */
	public void atualizarCeps(SQLiteDatabase sqLiteDatabase) {
		// No WHERE clause, so the update touches every row, and its cost grows with the size of
		// tb_ceps.
		String sqlUpdateCepsDatabase = String.format("UPDATE %s SET %s = SUBSTR(%s.%s,1,5)", "tb_ceps", "base_cep", "tb_ceps", "numero");
		sqLiteDatabase.execSQL(sqlUpdateCepsDatabase);
	}

	/**
	 * Adds base_cep to tb_ceps with no guard, so it fails if the column is already there; the
	 * upgrade chain calls it once, from case 18.
	 */
	private void criararColunasTbCEPS(SQLiteDatabase sqLiteDatabase) {

		// Declared TEXT with no size, which gives the same text affinity as the TEXT(5) in the
		// CREATE string.
		String sqlInsertColluns =String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "tb_ceps", "base_cep");
		sqLiteDatabase.execSQL(sqlInsertColluns);
	}

	/**
	 * Creates idx_nr_ceps_base on base_cep, which lets lookups by the five-character prefix avoid
	 * scanning every CEP row. IF NOT EXISTS lets both onCreate and the upgrade chain call it.
	 */
	private void criarIndexesTabelaDeCeps(SQLiteDatabase sqLiteDatabase) {
		String indexBase = String.format("CREATE INDEX IF NOT EXISTS idx_nr_ceps_base ON %s(%s)", "tb_ceps", "base_cep");

		sqLiteDatabase.execSQL(indexBase);

	}

	/**
	 * Incluir coluna para cobrar PIS COFINS
	 * da TB_CLIENTES
	 */
	private void attAddColunaCobrarPisCofins(SQLiteDatabase sqLiteDatabase) {
		// Any exception, a duplicate column included, is caught and dropped, so this step never
		// stops the upgrade.
		try {
			Log.d("D/SAV/DB", "attAddColunaCobrarPisCofins: Atualiza tabela de clientes - indicador para cobrar PIS/COFINS");
			// ADD COLUMN with DEFAULT 0 gives every existing client row the value 0 at once.
			String colPisCofins = "ALTER TABLE tb_clientes ADD COLUMN INDESPIS INTEGER(1) DEFAULT 0";
			sqLiteDatabase.execSQL(colPisCofins);

		}catch (Exception e){

		}
	}

	/**
	 * Incluir coluna raio na tabela de roteiros
	 */
	private void attAddColunaRaio(SQLiteDatabase sqLiteDatabase) {
		// Catches everything, so a duplicate column on tables just built by
		// attCriarTabelasAgendaDeVisitas does not stop the chain.
		try {
			Log.d("D/SAV/DB", "attAddColunaRaio: Atualiza tabela de roteiro para incluir o tamanho do raio");
			// No default, so existing routes read NULL for NRDIRAIO.
			String alterRoteiroAdd = "ALTER TABLE tb_roteiros ADD COLUMN NRDIRAIO INTEGER";
			sqLiteDatabase.execSQL(alterRoteiroAdd);
			// Logged only when the ALTER succeeded; a failure leaves no message.
			Log.d("D/SAV/DB", "attAddColunaRaio: Atualizacao concluida");
		}catch (Exception e){

		}
	}

    /**
     * Creates the seven visit scheduling tables if they are absent, adds id_whatsapp to
     * tb_clientes, and replaces NULL title dates with empty strings. The title updates use the
     * lowercase tb_titulos names, so this must run before attTabelaTitulosNovoPadrao.
     */
    private void attCriarTabelasAgendaDeVisitas(SQLiteDatabase db) {

        // A single log line covers all seven CREATE statements that follow.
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
	        // This ALTER is the only step in this method that can fail on an existing column; it
	        // is wrapped so that failure only logs a warning.
	        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "tb_clientes", 
					"id_whatsapp");
	        db.execSQL(alterTableAdd);
        } catch (SQLException e) {
			// The warning carries SQLite's message, such as a duplicate column name, and the
			// method goes on to the title updates.
			Log.w("D/SAV/DB", "[ALTER-CREATE-COLUMN] attCriarTabelasAgendaDeVisitas: " + e.getMessage());
		}

        // The three updates share one nested transaction, so inside this step they take effect
        // together.
        db.beginTransaction();

        // A row with data_emissao_duplicata NULL gets '', so readers that call getString receive
        // an empty string instead of null. Rows that already have a value are not touched.
        db.execSQL(String.format("UPDATE %s SET %s = '' WHERE %s IS NULL ",
                "tb_titulos", "data_emissao_duplicata", "data_emissao_duplicata"));
        db.execSQL(String.format("UPDATE %s SET %s = '' WHERE %s IS NULL ",
                "tb_titulos", "data_vencimento_duplicata", "data_vencimento_duplicata"));
        db.execSQL(String.format("UPDATE %s SET %s = '' WHERE %s IS NULL ",
                "tb_titulos", "data_pagamento_duplicata", "data_pagamento_duplicata"));

        // Marks the nested transaction successful; the outer upgrade transaction still decides the
        // commit.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Adds vl_bruto_st to tb_pedidos_digitados. There is no guard, so a table that already has the
     * column makes this throw and ends the upgrade.
     */
    private void attTabelaPedidoDig(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de pedidos digitados");
        String query = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9)", "tb_pedidos_digitados", "vl_bruto_st");
        // The nested transaction wraps a single statement; the commit waits for the outer upgrade
        // transaction.
        db.beginTransaction();
        db.execSQL(query);
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("D/SAV/DB", "Tabela de pedidos digitados atualizada com sucesso");
    }

    /**
     * Adds vl_total and then vl_unitario to tb_pedido_singe_cor; if the first ALTER throws, the
     * second is never run.
     */
    private void attTabelaProdCorSinge(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de produto-cor (preço/cor)");
        String query1 = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9)", "tb_pedido_singe_cor", "vl_total");
        String query2 = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9)", "tb_pedido_singe_cor", "vl_unitario");
        db.beginTransaction();
        db.execSQL(query1);
        db.execSQL(query2);
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("D/SAV/DB", "Tabela de produto-cor (preço/cor) atualizado com sucesso");
    }

    private void attTabelaProdutosBK(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de produtos (Bloco K)");
        // No default, so existing product rows read NULL for INBLOCOK when the ALTER succeeds.
        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER(1)",
                "tb_produtos", "INBLOCOK");

        // The finally block ends the transaction on every path, and setTransactionSuccessful is
        // reached even after a caught ALTER failure.
        db.beginTransaction();
        try {
            // ADD COLUMN throws if tb_produtos already has INBLOCOK, which includes any table
            // created by attTabelaProdutos; that error is logged and skipped.
            try {
                db.execSQL(alterTableAdd);
            } catch (SQLException e) {
                Log.w("D/SAV/DB", "[ALTER-CREATE-COLUMN] attTabelaProdutosBK: " + e.getMessage());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Log.d("D/SAV/DB", "Tabela de produtos (Bloco K) atuailizado com sucesso.");
    }

    /**
     * Adds vl_faturado to tb_nota_cor with no guard; existing rows read NULL for it.
     */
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

    /**
     * Adds situacao_reg to tb_subst_tributaria; existing rows read NULL for it.
     */
    private void attTabelaSubsTrib(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de subst. tibutaria");

        // The trailing semicolon is accepted by execSQL, because the string still holds a single
        // statement.
        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s TEXT(1);",
                "tb_subst_tributaria", "situacao_reg");


        db.beginTransaction();
        db.execSQL(alterTableAdd);
        db.setTransactionSuccessful();

        db.endTransaction();

        Log.d("D/SAV/DB", "Alteracao concluida");
    }

    /**
     * Rebuilds tb_precos through tb_precos_temp_v4 inside its own nested transaction. Copy out,
     * drop, recreate, copy back and drop the temp table either all take effect or are all rolled
     * back together.
     */
    private void attTabelaPrecos(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Atualizando tabela de preços...");

        // A fixed temp name, so a leftover table of that name from a failed run would be reused by
        // the IF NOT EXISTS below.
        final String precosTemp = "tb_precos_temp_v4";

        // The temp table already has the tb_cor_codigo column and the five-column key of the final
        // table.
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

        // tb_cor_codigo is not in this list, so every row copied out and back ends with
        // tb_cor_codigo NULL: a row stored with color 12 returns with no color.
        String insertTmpFields = "tb_produtos_codigo" + "," +
                "tb_tabelas_preco_codigo" + "," +
                "codigo_prazo" + "," +
                "preco_unitario" + "," +
                "codigo_regiao";

        String oldTable = "tb_precos";

        // Reads only the five listed columns from the old tb_precos, so the old table needs those
        // and nothing else.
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
            // The old table is dropped only after its rows are safe in the temp table.
            db.execSQL("DROP TABLE " + "tb_precos");

            // Same layout as the temp table, so the copy back below lines up by name.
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

            // Copies back the same five columns, leaving tb_cor_codigo at its NULL from the temp
            // table.
            db.execSQL(query3);

            db.execSQL("DROP TABLE " + precosTemp);

            // Reached only if every statement above succeeded; without it, endTransaction rolls
            // all of them back.
            db.setTransactionSuccessful();
            Log.d("D/SAV/DB", "Tabela de preços atualizada.");
        } catch (Exception e) {
            Log.d("D/SAV/DB","Ocorreu um problema ao tentar changed os dados da tabela.");
            throw new RuntimeException("SAVSQLiteOpenHelper.attTabelaPrecos() - Ocorreu uma excessão na execucao, efetuando rollback");
        } finally {
            Log.d("D/SAV/DB", "Encerrando transaction...");
            // Runs on both paths, so the nested transaction is always closed before the method
            // exits.
            db.endTransaction();
        }
    }

    /**
     * Adds preco_cor_unit to tb_pedido_dig_cor and then to its _auxiliar copy, with no transaction
     * of its own and no guard. If the first ALTER throws, the second never runs.
     */
    private void attPedidoProdCorDig(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Iniciando atualização da tabela de cores dos produtos dos pedidos digitados");

        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9);",
                "tb_pedido_dig_cor", "preco_cor_unit");

        String alterTableAdd2 = String.format("ALTER TABLE %s ADD COLUMN %s REAL(9);",
                "tb_pedido_dig_cor_auxiliar", "preco_cor_unit");


        db.execSQL(alterTableAdd);
        db.execSQL(alterTableAdd2);

        Log.d("D/SAV/DB", "Alteracao concluida");
    }

    /**
     * Rebuilds tb_products through tb_produtos_temp_v4 to reach the sixteen-column layout. It
     * reads thirteen uppercase columns from the current tb_produtos, so those must exist, and it
     * has no transaction of its own beyond the upgrade's.
     */
    private void attTabelaProdutos(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Atualizando tabela de produtos...");

        final String produtosTemp = "tb_produtos_temp_v4";

        // The temp table holds only the thirteen columns that are copied.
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

        // INSITREG, INBLOCOK and CDDOPAIS are absent from this list, so after the rebuild every
        // product gets '', '0' and '0' from the new defaults.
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

        // Drop and recreate happen only after the copy out; an exception at any point is undone by
        // the upgrade's outer transaction.
        db.execSQL(createTableTemp);
        db.execSQL(query2);
        db.execSQL("DROP TABLE " + "tb_produtos");
        db.execSQL(QUERY_PRODUTOS);
        db.execSQL(query3);
        db.execSQL("DROP TABLE " + produtosTemp);

        Log.d("D/SAV/DB", "Tabela de produtos atualizada.");
    }

    /**
     * Creates tb_data_imagens and rebuilds tb_tabelas_preco with a fourth column, situacao,
     * through tabela_preco_temp. The copy keeps codigo, descricao and tipo_moeda, and situacao is
     * NULL for every existing row.
     */
    private void attTabelas(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Atualizando tabela de preços...");
        final String STTabImg = "tb_data_imagens";
        final String IMGQuery = "CREATE TABLE IF NOT EXISTS " + STTabImg + "(codigo_produto TEXT(7),data_alteracao INTEGER(8), PRIMARY KEY(codigo_produto))";

        final String tabela = "tabela_preco_temp";
        final String colCodigo = "codigo";
        final String colDescricao = "descricao";
        final String colTipo = "tipo_moeda";
        // The temp table is keyed by codigo like the final one, so each price table appears once
        // in the copy.
        final String createTableTemp = "CREATE TABLE IF NOT EXISTS " + tabela + " (" + colCodigo + " INTEGER(3)," +
                colDescricao + " TEXT(30)," +
                colTipo + " INTEGER(2)" +
                ", PRIMARY KEY(" + colCodigo + "))";

        final String table = "tb_tabelas_preco";

        // Reads the three columns by name from the current tb_tabelas_preco; the old table must
        // have exactly these names, or the statement fails.
        final String query2 = "INSERT OR REPLACE INTO " + tabela + " (" + colCodigo + ", " + colDescricao + ", " +
                colTipo + ") " +
                "SELECT " + colCodigo + ", " + colDescricao + ", " + colTipo + " " +
                "FROM " + table;

        final String query3 = "INSERT OR REPLACE INTO " + table +
                " (" + colCodigo + ", " + colDescricao + ", " +
                colTipo + ") " +
                " SELECT " + colCodigo + ", " + colDescricao + ", " + colTipo +
                " FROM " + tabela;

        // The new layout adds situacao with no default, and the copy back does not list it.
        final String CREATE_TABELAPRECOS = "CREATE TABLE IF NOT EXISTS " + table +
                "(" + colCodigo + " INTEGER(3)," +
                colDescricao + " TEXT(30)," +
                colTipo + " INTEGER(2)," +
                "situacao" + " TEXT(1)" +
                ", PRIMARY KEY(" +
                colCodigo + "))";

        final String query4 = "DROP TABLE " + tabela;

        // tb_data_imagens is created before the rebuild and does not depend on it.
        db.execSQL(IMGQuery);

        db.execSQL(createTableTemp);
        db.execSQL(query2);
        // The old table is dropped only after the copy into the temp table.
        db.execSQL("DROP TABLE " + "tb_tabelas_preco");
        db.execSQL(CREATE_TABELAPRECOS);
        db.execSQL(query3);
        db.execSQL(query4);

        Log.d("D/SAV/DB", "Tabela de preços atualizada...");
    }

    /**
     * Creates tb_produto_alerta with the same text onCreate uses, so it is a no-op on a database
     * that already has it.
     */
    private void attTabelaProdutosAlertar(SQLiteDatabase db) {
        String CRIAR_TABELA_ALERTA = "CREATE TABLE IF NOT EXISTS tb_produto_alerta(" +
                "cdprodut" + " TEXT(7)," +
                "tpestabe" + " INTEGER(2)," +
                "PRIMARY KEY(" + "cdprodut" + ","
                + "tpestabe" + "))";

        db.execSQL(CRIAR_TABELA_ALERTA);
    }

    /**
     * Adds in_recomendado to tb_pedido_dig_prod and then to the _auxiliar copy; the second ALTER
     * runs only if the first succeeds.
     */
    private void attProdutosDigitados(SQLiteDatabase db) {

        Log.d("D/SAV/DB", "Atualizar tabelas produto digitado...");

        String alterTableAdd1 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER(1)",
                "tb_pedido_dig_prod", "in_recomendado");

        String alterTableAdd2 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER(1)",
                "tb_pedido_dig_prod_auxiliar", "in_recomendado");

        db.execSQL(alterTableAdd1);
        db.execSQL(alterTableAdd2);

        Log.d("D/SAV/DB", "Tabela de produtos digitados atualizada...");
    }

    /**
     * Creates tb_expositores, tb_pedido_expositor and tb_brinde_automatico if absent, with the
     * layouts onCreate uses. attTabelaExpositoresPedido later drops and recreates the middle one.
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

    /**
     * Adds indigmul to tb_pedidos_digitados with no guard; existing orders read NULL for it.
     */
    private void attPedidosDigitados(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Atualizar tabelas pedidos digitados...");

        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER(1)",
                "tb_pedidos_digitados", "indigmul");
        db.execSQL(alterTableAdd);

        Log.d("D/SAV/DB", "Tabela de pedidos digitados atualizada...");
    }

    /**
     * Adds dilancam to tb_produto_cor as TEXT(8); existing colors read NULL for it.
     */
    private void attPedidoDigCoresLancamento(SQLiteDatabase db) {
        Log.d("D/SAV/DB", "Atualizar tabela de cores dos produtos");

        String alterTableAdd = String.format("ALTER TABLE %s ADD COLUMN %s TEXT(8)",
                "tb_produto_cor", "dilancam");
        db.execSQL(alterTableAdd);

        Log.d("D/SAV/DB", "Tabela de cores dos produtos atualizada com sucesso");
    }
}
