package com.fenmeren.savmobile.model.dao;
import android.database.sqlite.SQLiteOpenHelper;

public class SAVSQLiteOpenHelper extends SQLiteOpenHelper {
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
	 * These strings are the column names as stored, and any SQL built from them must match the
	 * table on existing databases. Change a string only together with a migration of that table.
	 * Renaming the Java constant alone changes nothing that is stored.
	 */
	public static final String CREDITO_ACU_LIMITE_CREDITO = "limite_credito";
	public static final String CREDITO_ACU_VL_TITULOS_PENDENTES = "valor_titulos_pendentes";
	public static final String CREDITO_ACU_NR_CHEQUES_SEM_FUNDO = "num_cheques_sem_fundo";
	/**
	 * The stored name ends in nao_pago, singular, while the constant ends in NAO_PAGOS. Refer to
	 * the column through the constant rather than retyping the name.
	 */
	public static final String CREDITO_ACU_VL_JUROS_NAO_PAGOS = "valor_juros_nao_pago"; 
	/**
	 * Queries use this string, not the constant's name, so the column is
	 * num_titulos_pagos_em_cartao whatever the constant is called.
	 */
	public static final String CREDITO_ACU_TITULOS_PG_CARTORIO = "num_titulos_pagos_em_cartao";
	public static final String CREDITO_ACU_TITULOS_PG_ADVOGADO = "num_titulos_pagos_advogado";
	public static final String CREDITO_ACU_TITULOS_DEBITADOS = "num_titulos_debitados";
	public static final String CREDITO_ACU_TITULOS_LANCADOS = "num_titulos_lancados";
	public static final String CREDITO_ACU_DT_ULTIMO_PEDIDO = "data_ultimo_pedido";
	public static final String CREDITO_ACU_ATRASO_MEDIO = "dias_atraso_medio"; 
	public static final String CREDITO_ACU_DT_ULTIMA_ATUALIZACAO = "data_ultima_atualizacao";
	


}
