package com.fenmeren.savmobile.model.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Local SQLite store for the app. onCreate builds every table on a fresh database file. Column
 * sizes in the CREATE strings are not enforced by SQLite, which reads only the type name to pick
 * each column's affinity.
 */
public class SAVSQLiteOpenHelper extends SQLiteOpenHelper {

	// Creates the local SAV tables and the CEP indexes, then logs the CREATE statements.
	@Override
	public void onCreate(SQLiteDatabase database) {


		// The 24 is a literal in the message and is not read from the helper's version. The format
		// string has no newline. On Android, System.out output goes to logcat, not a console.
		System.out.printf("Criando banco de dados %s na versão: %d",
				database.getPath(), 24);

		// TEXT(8) does not cap length; longer values are stored whole. Binding the integer 1310100
		// stores the seven-character '1310100', so leading zeros survive only when the value is
		// bound as a string. UNIQUE NOT NULL makes a second row with the same numero fail the
		// insert unless a conflict clause says otherwise.
		String create = "CREATE TABLE IF NOT EXISTS tb_ceps(numero TEXT(8) UNIQUE NOT NULL,cidade TEXT(30),uf TEXT(2),base_cep TEXT(5))";
		// Each execSQL throws SQLException on failure. SQLiteOpenHelper runs onCreate inside one
		// transaction, so a failing statement rolls back every table created before it. The
		// version is then not recorded, and onCreate runs again on the next open.
		database.execSQL(create);
		// Called only after tb_ceps exists, so anything it builds on that table finds the table in
		// place. Moving this call above the CREATE would break it.
		criarIndexesTabelaDeCeps(database);

		// tabela_nome is both UNIQUE and the primary key: one row per table name. Re-recording a
		// sync for the same name needs an update or a replace, not a plain insert.
		create = "CREATE TABLE IF NOT EXISTS tb_sincronizacoes(tabela_nome TEXT(50) UNIQUE NOT NULL PRIMARY KEY,data_sincroniza TEXT(20))";
		database.execSQL(create);

		// cnpj is NOT NULL and unique. A TEXT primary key does not alias the rowid, so codigo
		// carries no uniqueness rule and may repeat across rows. All TEXT columns keep digit
		// strings as text, which preserves leading zeros in DDD and CEP values.
		create = "CREATE TABLE IF NOT EXISTS tb_clientes(codigo INTEGER(6),insitreg TEXT(1),razao_social TEXT(60),vip TEXT(1),regiao INTEGER(2),inscricao_estadual TEXT(15),suframa TEXT(11),data_cadastro TEXT(8),data_fundacao TEXT(8),valor_potencia REAL(15),socios_diretores TEXT(300),parecer_representante TEXT(360),cnpj TEXT(15) UNIQUE NOT NULL,contato_pessoa TEXT(20),contato_cargo TEXT(20),contato_telefone_ddd TEXT(2),contato_telefone TEXT(10),contato_fax_ddd TEXT(2),contato_fax TEXT(10),contato_celular_ddd TEXT(2),contato_celular TEXT(10),contato_email TEXT(50),contato_email_b TEXT(50),contato_email_nfe TEXT(50),contato_site TEXT(30),codigo_bloqueio INTEGER(2),tipo_cliente INTEGER(1),referencia_nome_a TEXT(30),referencia_ddd_a INTEGER(2),referencia_fone_a INTEGER(10),referencia_nome_b TEXT(30),referencia_ddd_b INTEGER(2),referencia_fone_b INTEGER(10),referencia_nome_c TEXT(30),referencia_ddd_c INTEGER(2),referencia_fone_c INTEGER(10),referencia_banco_a TEXT(30),referencia_banco_b TEXT(30),referencia_banco_c TEXT(30),zona_franca INTEGER(4),indice_preferencial INTEGER(1),consumidor_final INTEGER(1),predio_proprio INTEGER(1),endereco_rua TEXT(60),endereco_numero INTEGER(5),endereco_bairro TEXT(20),endereco_complemento TEXT(20),endereco_cep TEXT(8),entrega_rua TEXT(60),entrega_numero INTEGER(5),entrega_bairro TEXT(20),entrega_complemento TEXT(20),entrega_cep TEXT(8),ds_ent_obs TEXT(60),pagamento_rua TEXT(60),pagamento_numero INTEGER(5),pagamento_bairro TEXT(20),pagamento_complemento TEXT(20),pagamento_cep TEXT(8),simples_nacional INTEGER(1),inaltera INTEGER(1),in_rede INTEGER(1),nr_rede_cgcnre TEXT(9),nr_rede_cgcfre TEXT(4),cd_vendedor INTEGER(3),id_whatsapp INTEGER,INDESPIS INTEGER(1), PRIMARY KEY(cnpj))";
		database.execSQL(create);

		// INTEGER(16) does not widen the column. valor_elemento holds a signed 64-bit integer like
		// every INTEGER column here.
		create = "CREATE TABLE IF NOT EXISTS tb_geral(codigo_item TEXT(8),codigo_elemento TEXT(10),descricao_elemento TEXT(10),valor_elemento INTEGER(16),situacao TEXT(1), PRIMARY KEY(codigo_item,codigo_elemento))";
		database.execSQL(create);

		// INBLOCOK and CDDOPAIS have INTEGER affinity, so their text default '0' is stored as the
		// integer 0. DIINISUS and DIFINSIS have TEXT affinity and keep '0' as text. CDPRODUT is a
		// TEXT key and does not alias the rowid.
		create = "CREATE TABLE IF NOT EXISTS tb_produtos(CDPRODUT TEXT UNIQUE NOT NULL,DSPRODUT TEXT,CDUNIMED TEXT,NRMULVEN INTEGER,PCIPIPRO REAL,DIINISUS TEXT DEFAULT '0',DIFINSIS TEXT DEFAULT '0',PQLIQPRO REAL,CDSEGMER INTEGER,QTMCEMBA REAL,QTEMIETI INTEGER,CDCLAFIS INTEGER,INIMPICM INTEGER,INSITREG TEXT DEFAULT '',INBLOCOK INTEGER DEFAULT '0',CDDOPAIS INTEGER DEFAULT '0', PRIMARY KEY(CDPRODUT))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_tabelas_preco(codigo INTEGER(3),descricao TEXT(30),tipo_moeda INTEGER(2),situacao TEXT(1), PRIMARY KEY(codigo))";
		database.execSQL(create);

		// The key order sets the order of the automatic key index. Lookups that fix codigo_prazo
		// first can seek through it, but a filter on tb_produtos_codigo alone cannot. None of the
		// key columns is NOT NULL, and SQLite treats NULLs in a key as distinct. Two otherwise
		// identical rows with a NULL tb_cor_codigo therefore both insert.
		create = "CREATE TABLE IF NOT EXISTS tb_precos(tb_produtos_codigo TEXT(7),tb_tabelas_preco_codigo INTEGER(3),codigo_prazo INTEGER(2),preco_unitario REAL(12),codigo_regiao INTEGER(2),tb_cor_codigo INTEGER(4), PRIMARY KEY (codigo_prazo,tb_produtos_codigo,codigo_regiao,tb_tabelas_preco_codigo,tb_cor_codigo))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_produto_cor(codigo INTEGER(4),tb_produtos_codigo  TEXT(7),descricao TEXT(15),cod_barras TEXT(15),situacao TEXT(1),data_liberacao TEXT(10),data_cadastro TEXT(10),dilancam TEXT(8), PRIMARY KEY(codigo,tb_produtos_codigo))";
		database.execSQL(create);

		// valor_pedido FLOAT(15) gets REAL affinity from "FLOA". The columns from numero_pedido
		// through numero_bonificacao match tb_pedidos_singe in name and order. Keep both lists in
		// step if code moves rows between the two shapes.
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

		// Same columns, order and key as tb_pedido_dig_cor. INTEGER(1) and INTEGER(2) give the
		// same affinity, so rows copied column by column between the two land unchanged. A column
		// added to one should go to the other too.
		create = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_cor_auxiliar(pedido_numero INTEGER(9),codigo_produto TEXT(7),indicador_brinde INTEGER(1),qtd_pedida INTEGER(9),codigo_cor_produto INTEGER(4),iten_env INTEGER(1),preco_cor_unit REAL(9), PRIMARY KEY(pedido_numero, codigo_produto, codigo_cor_produto,indicador_brinde))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedido_singe_prod(tb_pedprod_pedido INTEGER(9),tb_pedprod_produto TEXT(7),indicador_brinde INTEGER(2),qtd_pedida INTEGER(9),percent_desconto REAL(9),valor_unitario REAL(9),qtd_faturada INTEGER(9),qtd_cancelada INTEGER(9),qtd_saldo INTEGER(9),valor_total REAL(9), PRIMARY KEY(tb_pedprod_pedido, tb_pedprod_produto,indicador_brinde))";
		database.execSQL(create);

		// Same columns, order and key as tb_pedido_dig_prod below, so the two stay row-compatible
		// only while both lists change together.
		create = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_prod_auxiliar(tb_pedprod_pedido INTEGER(9),tb_pedprod_produto TEXT(7),indicador_brinde INTEGER(1),qtd_pedida INTEGER(9),percent_desconto REAL(9),valor_unitario REAL(9),descricao_desconto TEXT(20),valor_liquido REAL(9),valor_bruto REAL(9),percent_ipi REAL(9),tabela_preco INTEGER(3),valor_total_st REAL(9),item_env INTEGER(1),in_recomendado INTEGER(1), PRIMARY KEY(tb_pedprod_pedido, tb_pedprod_produto,indicador_brinde))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedido_dig_prod(tb_pedprod_pedido INTEGER(9),tb_pedprod_produto TEXT(7),indicador_brinde INTEGER(2),qtd_pedida INTEGER(9),percent_desconto REAL(9),valor_unitario REAL(9),descricao_desconto TEXT(20),valor_liquido REAL(9),valor_bruto REAL(9),percent_ipi REAL(9),tabela_preco INTEGER(3),valor_total_st REAL(9),item_env INTEGER(1),in_recomendado INTEGER(1), PRIMARY KEY(tb_pedprod_pedido, tb_pedprod_produto,indicador_brinde))";
		database.execSQL(create);

		// This table has no primary key. Identical rows can coexist and are told apart only by the
		// hidden rowid, so updates and deletes must select rows by column values.
		create = "CREATE TABLE IF NOT EXISTS tb_subst_tributaria(situacao_fiscal INTEGER(10),uf_cidade TEXT(2),indice_simples_nacional INTEGER(1),valor_icms REAL(5),valor_magem_cliente REAL(7),percent_icms REAL(5),indice_icms INTEGER(1),situacao_reg TEXT(1))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_politica(codigo_politica INTEGER(6),uf_estado TEXT(2),tabela_preco INTEGER(6),codigo_vip TEXT(1),produto_codigo TEXT(7),percent_desconto REAL(6),percent_desc_pedido REAL(6),qtd_produto INTEGER(6),tipo_registro INTEGER(1),valor_pedido REAL(14), PRIMARY KEY (codigo_politica))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_medias_cliente(cliente_cnpj TEXT(13),valor_media_politica REAL(9),valor_pedido_med_anterior REAL(9),valor_pedido_med_atual REAL(9),valor_com_med_anterior REAL(9),valor_com_med_atual REAL(9), PRIMARY KEY (cliente_cnpj))";
		database.execSQL(create);

		// REAL columns hold 8-byte binary floating point whatever the declared size, so amounts
		// carry binary rounding: 0.1 + 0.2 reads back as 0.30000000000000004. The key starts with
		// NRNOTAFI, so lookups by NRPEDIDO alone cannot seek through the key index.
		create = "CREATE TABLE IF NOT EXISTS tb_titulos(NRPEDIDO INTEGER(9),NRDOCCLI TEXT(15),NRNOTAFI INTEGER(9),CDTRANSP INTEGER(6),DIEMIDUP TEXT(10),DIPAGDUP TEXT(10),DIVENDUP TEXT(10),NRPARCE1 INTEGER(2),NRPARCE2 INTEGER(1),VLBRUTOX REAL(9),VLJURPDD REAL(9),CDBANCOX  INTEGER(3),NMBANCOX TEXT(30),VLCOMREP REAL(14),CDFORPAG INTEGER(3) DEFAULT 0,INSITREG TEXT(1) DEFAULT '', PRIMARY KEY(NRNOTAFI,NRPARCE1,NRPARCE2,NRPEDIDO))";
		database.execSQL(create);

		// One note number can appear once for each pair of codigo_filial and modelo_nota_fiscal.
		// Lookups must fix all three to hit a single row.
		create = "CREATE TABLE IF NOT EXISTS tb_notas(numero INTEGER(9),tb_pedido_singe_numero INTEGER(9),tb_transportadoras_codigo INTEGER(6),data_emissao TEXT(10),data_ent_redesp TEXT(10),data_ent_transp TEXT(10),data_saida TEXT(10),rua_pedido TEXT(60),volume REAL(9),valor_bruto REAL(14),codigo_filial INTEGER(1),codigo_redespacho INTEGER(6),in_bonifica INTEGER(1),modelo_nota_fiscal INTEGER(1),dias_entrega INTEGER(3),dias_entrega_redespacho INTEGER(3),cep TEXT(8), PRIMARY KEY (numero,codigo_filial,modelo_nota_fiscal))";
		database.execSQL(create);

		// Under SQLite's type-name rules a column gets INTEGER affinity only if its declared type
		// contains "INT". INNTEGER contains none of "INT", "CHAR", "CLOB", "TEXT", "BLOB", "REAL",
		// "FLOA" or "DOUB", so indicador_brinde, modelo and filial get NUMERIC affinity.
		// Well-formed numbers still convert, so 3, 3.0 and '3' all store as the integer 3 and
		// match tb_nota_cor's INTEGER columns.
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

		// Mirrors tb_reclamacao_produto column for column and key for key. Keep both definitions
		// identical so rows move between them without mapping.
		create = "CREATE TABLE IF NOT EXISTS tb_reclamacao_produto_temp(numero INTEGER(6),id_interno INTEGER(9),tb_produtos_codigo TEXT(7),tb_produto_cor_codigo INTEGER(4),lote INTEGER(6),cod_motivo_reclamacao INTEGER(3),qtd_reclamacao INTEGER(9),qtd_ressarcimento INTEGER(9),tipo_produto INTEGER(1),enviado INTEGER(1), PRIMARY KEY(tb_produtos_codigo,tb_produto_cor_codigo,lote,id_interno,cod_motivo_reclamacao))";
		database.execSQL(create);

		// TEXT(9) here and TEXT(13) in tb_credito_ind hold values of any length. Uniqueness of
		// cliente_cnpj compares the whole string, so the same document number stored with and
		// without leading zeros gives two distinct rows.
		create = "CREATE TABLE IF NOT EXISTS tb_credito_acu(cliente_cnpj TEXT(9),dias_atraso_medio INTEGER(3),data_ultima_atualizacao TEXT(8),data_ultimo_pedido TEXT(8),num_cheques_sem_fundo INTEGER(2),num_titulos_pagos_advogado INTEGER(3),num_titulos_pagos_em_cartao INTEGER(3),num_titulos_debitados INTEGER(3),num_titulos_lancados INTEGER(3),valor_juros_nao_pago REAL(9),valor_titulos_pendentes REAL(9),valor_titulos_vencidos REAL(9),limite_credito REAL(9), PRIMARY KEY(cliente_cnpj))";
		database.execSQL(create);

		// INTEGER(0) still gives num_cheques_sem_fundo plain INTEGER affinity, with no limit on
		// the value.
		create = "CREATE TABLE IF NOT EXISTS tb_credito_ind(cliente_cnpj TEXT(13),dias_atraso_medio INTEGER(3),data_ultima_atualizacao TEXT(8),data_ultimo_pedido TEXT(8),num_cheques_sem_fundo INTEGER(0),num_titulos_pagos_advogado INTEGER(3),num_titulos_pagos_em_cartao INTEGER(3),num_titulos_debitados INTEGER(3),num_titulos_lancados INTEGER(3),valor_juros_nao_pago REAL(9),valor_titulos_pendentes REAL(9),valor_titulos_vencidos REAL(9),limite_credito REAL(9),data_ultima_venda TEXT(8), PRIMARY KEY(cliente_cnpj))";
		database.execSQL(create);

		// cnpj_cliente has INTEGER affinity, so a digit string bound as text is converted to a
		// number. '0012' and '12' both store as 12 and hit the same key. The vigencia columns
		// compare as plain integers.
		create = "CREATE TABLE IF NOT EXISTS tb_verbas(codigo_cliente INTEGER(6),cnpj_cliente INTEGER(9),data_inicio_vigencia INTEGER(8),data_fim_vigencia INTEGER(8),indice_base_calc_verba INTEGER(1),percent_desc_duplicata REAL(9),percent_verbas_eventuais REAL(9),percent_verbas_fixas REAL(9),situacao TEXT(1), PRIMARY KEY(data_inicio_vigencia,data_fim_vigencia,codigo_cliente,cnpj_cliente))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_data_imagens(codigo_produto TEXT(7),data_alteracao INTEGER(8), PRIMARY KEY(codigo_produto))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_produto_alerta(cdprodut TEXT(7),tpestabe INTEGER(2),PRIMARY KEY(cdprodut,tpestabe))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_expositores(NREXPOSI INTEGER(9),CDCOREXP INTEGER(4),CDPRODUT TEXT(7),CDCORPRO INTEGER(4),DSEXPOSI TEXT(30),INSITREG TEXT(1),CDPROEXP TEXT(7), PRIMARY KEY (NREXPOSI))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_pedido_expositor(ID INTEGER(10),NRPEDIDO INTEGER(9),CDCLIENT INTEGER(6),QTEXPENV INTEGER(6),INFATBON INTEGER(3),CDFOREXP INTEGER(3),DIINCLUS TEXT(8),DISOLICI TEXT(8),DIENVIOX TEXT(8),AMEXPCOS TEXT(8),NREXPOSI INTEGER(6),INSITREG TEXT(1), PRIMARY KEY (ID))";
		database.execSQL(create);


		create = "CREATE TABLE IF NOT EXISTS tb_brinde_automatico(CDPRODUT TEXT(7),CDCORPRO INTEGER(4),DISOLICI TEXT(8),NRPEDIDO INTEGER(9),QTPEDIDA INTEGER(9),QTSALDOX REAL(9),CDCLIENT INTEGER(6), PRIMARY KEY(NRPEDIDO,CDPRODUT,CDCORPRO,CDCLIENT))";
		database.execSQL(create);

		// CDCLIENT is outside the key, so one route may hold the same CDCLIENT under different
		// NRCLIDOC or NRCLIPAR values. Key columns here accept NULL, and NULL keys never collide.
		create = "CREATE TABLE IF NOT EXISTS tb_cliente_por_roteiro(CDROTAXX INTEGER,CDCLIENT INTEGER,NRCLIDOC TEXT,NRCLIPAR INTEGER,PRIMARY KEY (CDROTAXX,NRCLIDOC,NRCLIPAR))";
		database.execSQL(create);

		// CDAGENDA is declared exactly INTEGER and is the only primary key column, so it becomes
		// the rowid. Inserting NULL assigns the next free id, and a value that cannot become an
		// integer, such as 'A1', fails with a datatype mismatch.
		create = "CREATE TABLE IF NOT EXISTS tb_agendamento(CDAGENDA INTEGER,CDCLIENT TEXT,CDROTAXX INTEGER," +
				"VLESTIMA REAL,VLOBTIDO REAL,DSAGENDA TEXT,DTCADAST TEXT,DTFINALX TEXT,INSITREG INTEGER," +
				"PRIMARY KEY (CDAGENDA))";
		database.execSQL(create);

		// CDROTAXX is declared exactly INTEGER and is the sole key, so it is the rowid. A NULL
		// insert gets a generated id instead of being stored as NULL.
		create = "CREATE TABLE IF NOT EXISTS tb_roteiros(CDROTAXX INTEGER, DSROTAXX TEXT,NRLATINI REAL,NRLGNINI REAL,NRLATDES REAL,NRLGNDES REAL,DSINICIO TEXT,DSDESTIN TEXT,INSITREG INTEGER,NRDIRAIO INTEGER, PRIMARY KEY(CDROTAXX))";
		database.execSQL(create);

		// Keyed by NRCLIDOC alone: one coordinate pair per document value. CDCLIENT may repeat,
		// and a second insert for the same NRCLIDOC fails unless it replaces.
		create = "CREATE TABLE IF NOT EXISTS tb_coords(CDCLIENT INTEGER,NRCLIDOC TEXT,NRLATINI REAL,NRLGNINI REAL,INCOOINV INTEGER,PRIMARY KEY (NRCLIDOC))";
		database.execSQL(create);

		// CDCLIENT is the rowid here, as in tb_agendamento. NRENDERE has REAL affinity, so an
		// address number of 12 reads back as 12.0.
		create = "CREATE TABLE IF NOT EXISTS tb_cliente_parcial(CDCLIENT INTEGER,NMCLIENT TEXT,NRCLICEP TEXT," +
				"NRENDERE REAL,DSENDERE TEXT,DSBAIRRO TEXT,DSCOMEND TEXT,DSPARECE TEXT,PRIMARY KEY (CDCLIENT))";
		database.execSQL(create);

		create = "CREATE TABLE IF NOT EXISTS tb_ocorrencias_por_visita(CDVISITA INTEGER,CDOCORRE INTEGER,PRIMARY KEY (CDVISITA,CDOCORRE))";
		database.execSQL(create);

		// Key is (cdvisita, nrdoccli), so the same cdvisita may appear once for each nrdoccli.
		create = "CREATE TABLE IF NOT EXISTS tb_visitas(cdvisita INTEGER,CDREAGEN INTEGER,dsobsvis TEXT,DSAGENDA TEXT,dtatendx TEXT," +
				"dtagenda TEXT,dtreagen TEXT,dtchekin TEXT,dtchekou TEXT,nrdoccli TEXT,cdclipar INTEGER,INSITREG INTEGER,PRIMARY KEY(cdvisita,nrdoccli))";
		database.execSQL(create);

		// NOT NULL DEFAULT 0 makes both key columns non-null. An insert that omits them stores (0,
		// 0), so a second such insert collides on the key.
		create = "CREATE TABLE IF NOT EXISTS tb_medias_por_cliente(CDCLIENT INTEGER NOT NULL DEFAULT 0," +
				"AMREFSEC INTEGER NOT NULL DEFAULT 0,VLCANCEL REAL DEFAULT 0,VLCOMISS REAL DEFAULT 0,VLDEVOLU REAL DEFAULT 0," +
				"VLVENDAS REAL DEFAULT 0,VLMEDVEN REAL DEFAULT 0,PRIMARY KEY (CDCLIENT,AMREFSEC))";
		database.execSQL(create);


		// The logged statements are separate literals, not the strings executed above. Editing a
		// CREATE does not change its log line, so the two must be updated together.
		Log.d("D/SAV/DB", "---------------------Query CREATE das tabelas-----------------------\n");

		// One log entry per statement; the expositor and automatic gift tables are not logged.
		Log.d("D/SAV/DB", "CREATE TABLE IF NOT EXISTS tb_ceps(numero TEXT(8) UNIQUE NOT NULL,cidade TEXT(30),uf TEXT(2),base_cep TEXT(5));\n");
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


}
