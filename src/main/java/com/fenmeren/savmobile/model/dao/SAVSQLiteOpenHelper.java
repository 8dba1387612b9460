package com.fenmeren.savmobile.model.dao;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the CREATE statements for the local SQLite tables and the column names used to read and
 * write them. Each name constant has to match the spelling in its CREATE string, because SQLite
 * resolves columns by text at run time. Every statement uses IF NOT EXISTS, so running it on a
 * database that already has the table changes nothing. A column added to one of these strings
 * reaches existing databases only through a separate ALTER TABLE.
 */
public class SAVSQLiteOpenHelper extends SQLiteOpenHelper{
    /**
     * SQLite accepts lengths such as TEXT(15) or INTEGER(6) but never enforces them; they only
     * choose the type affinity, so a longer value is stored whole. Clients are keyed by cnpj, not
     * by codigo, so a second row with the same cnpj breaks the key and the UNIQUE constraint,
     * while codigo may repeat.
     */
    public static final String CREATE_TABLE_CLIENTES = "CREATE TABLE IF NOT EXISTS tb_clientes(codigo INTEGER(6),insitreg TEXT(1),razao_social TEXT(60),vip TEXT(1),regiao INTEGER(2),inscricao_estadual TEXT(15),suframa TEXT(11),data_cadastro TEXT(8),data_fundacao TEXT(8),valor_potencia REAL(15),socios_diretores TEXT(300),parecer_representante TEXT(360),cnpj TEXT(15) UNIQUE NOT NULL,contato_pessoa TEXT(20),contato_cargo TEXT(20),contato_telefone_ddd TEXT(2),contato_telefone TEXT(10),contato_fax_ddd TEXT(2),contato_fax TEXT(10),contato_celular_ddd TEXT(2),contato_celular TEXT(10),contato_email TEXT(50),contato_email_b TEXT(50),contato_email_nfe TEXT(50),contato_site TEXT(30),codigo_bloqueio INTEGER(2),tipo_cliente INTEGER(1),referencia_nome_a TEXT(30),referencia_ddd_a INTEGER(2),referencia_fone_a INTEGER(10),referencia_nome_b TEXT(30),referencia_ddd_b INTEGER(2),referencia_fone_b INTEGER(10),referencia_nome_c TEXT(30),referencia_ddd_c INTEGER(2),referencia_fone_c INTEGER(10),referencia_banco_a TEXT(30),referencia_banco_b TEXT(30),referencia_banco_c TEXT(30),zona_franca INTEGER(4),indice_preferencial INTEGER(1),consumidor_final INTEGER(1),predio_proprio INTEGER(1),endereco_rua TEXT(60),endereco_numero INTEGER(5),endereco_bairro TEXT(20),endereco_complemento TEXT(20),endereco_cep TEXT(8),entrega_rua TEXT(60),entrega_numero INTEGER(5),entrega_bairro TEXT(20),entrega_complemento TEXT(20),entrega_cep TEXT(8),ds_ent_obs TEXT(60),pagamento_rua TEXT(60),pagamento_numero INTEGER(5),pagamento_bairro TEXT(20),pagamento_complemento TEXT(20),pagamento_cep TEXT(8),simples_nacional INTEGER(1),inaltera INTEGER(1),in_rede INTEGER(1),nr_rede_cgcnre TEXT(9),nr_rede_cgcfre TEXT(4),cd_vendedor INTEGER(3),id_whatsapp INTEGER,INDESPIS INTEGER(1), PRIMARY KEY(cnpj))";
    /**
     * Colors are keyed by the pair (codigo, tb_produtos_codigo), so one color code can exist once
     * under each product.
     */
    public static final String CREATE_TABLE_CORES = "CREATE TABLE IF NOT EXISTS tb_produto_cor(codigo INTEGER(4),tb_produtos_codigo  TEXT(7),descricao TEXT(15),cod_barras TEXT(15),situacao TEXT(1),data_liberacao TEXT(10),data_cadastro TEXT(10),dilancam TEXT(8), PRIMARY KEY(codigo,tb_produtos_codigo))";
    public static final String CREATE_TABLE_DATA_IMAGENS = "CREATE TABLE IF NOT EXISTS tb_data_imagens(codigo_produto TEXT(7),data_alteracao INTEGER(8), PRIMARY KEY(codigo_produto))";
    /**
     * A declared precision such as REAL(12) has no effect; REAL values are stored as 8-byte
     * floating point.
     */
    public static final String CREATE_TABLE_ESTATISTICAS = "CREATE TABLE IF NOT EXISTS tb_estatistica(data_referencia TEXT(6),prazo_medio_faturamento REAL(6),prazo_medio_venda REAL(6),kq_cancelado REAL(12),kq_cota REAL(12),kg_devolucao REAL(12),kg_faturas REAL(12),kg_manutencao_anterior REAL(12),kg_reprovados REAL(12),kg_vendas REAL(12),qtd_cancelado INTEGER(12),qtd_cota INTEGER(12),qtd_devolucoes INTEGER(12),qtd_faturas INTEGER(12),qtd_manutencao_anterior INTEGER(12),qtd_reprovados INTEGER(12),qtd_vendas INTEGER(12),valor_cancelado REAL(12),valor_cota REAL(12),valor_devolucao REAL(12),valor_faturas REAL(12),valor_manutencao_anterior REAL(12),valor_reprova REAL(12),valor_vendas REAL(12), PRIMARY KEY(data_referencia))";
    /**
     * One row per client, product and color; a repeat of that triple violates the key.
     */
    public static final String CREATE_TABLE_ESTAT_CLIENTE = "CREATE TABLE IF NOT EXISTS tb_estatisticas_cliente(tb_clientes_cnpj TEXT(15),tb_produtos_codigo TEXT(7),tb_produto_cor INTEGER(6),pc_desconto REAL(9),data_ultima_compra TEXT(6),qtd_pedida_anterior INTEGER(9),qtd_pedida_ultima INTEGER(9),qtd_pedida_penultima INTEGER(9),valor_unitario REAL(9),ds_parcelas TEXT(8), PRIMARY KEY (tb_clientes_cnpj,tb_produtos_codigo,tb_produto_cor))";

    public static final String CLIENTE_CONSUMIDOR_FINAL = "consumidor_final";
    public static final String CLIENTE_PREDIO_PROPRIO = "predio_proprio";

    public static final String CLIENTE_RAZAO = "razao_social";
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
     * "codigo" and "data_cadastro" also name columns of tb_produto_cor (COR_CODIGO,
     * COR_DATA_CADASTRO). A query over both tables must qualify them by table.
     */
    public static final String CLIENTE_CODIGO = "codigo";
    public static final String CLIENTE_IN_ALTERA = "inaltera";
    public static final String CLIENTE_IN_REDE = "in_rede";
    public static final String CLIENTE_IN_SIMPLES_NACIONAL = "simples_nacional";
    public static final String CLIENTE_NR_REDE_CGCNRE = "nr_rede_cgcnre";
    public static final String CLIENTE_NR_REDE_CGCFRE = "nr_rede_cgcfre";
    public static final String CLIENTE_SITUACAO = "insitreg";
    public static final String CLIENTE_DATA_CADASTRO = "data_cadastro";
    public static final String CLIENTE_REGIAO = "regiao";
    public static final String CLIENTE_VIP = "vip";
    public static final String CLIENTE_DATA_FUNDACAO = "data_fundacao";
    public static final String CLIENTE_SOCIOS = "socios_diretores";
    public static final String CLIENTE_PARECER = "parecer_representante";
    /**
     * Java names and column names differ here: the *_LOCAL constants map to the *_rua columns.
     */
    public static final String CLIENTE_ENDERECO_LOCAL = "endereco_rua";
    public static final String CLIENTE_ENDERECO_NUMERO = "endereco_numero";
    public static final String CLIENTE_ENDERECO_BAIRRO = "endereco_bairro";
    public static final String CLIENTE_ENDERECO_COMPLEMENTO = "endereco_complemento";
    public static final String CLIENTE_ENDERECO_CEP = "endereco_cep";
    public static final String CLIENTE_CONTATO_TELEFONE = "contato_telefone";
    public static final String CLIENTE_CONTATO_TELEFONE_DDD = "contato_telefone_ddd";
    public static final String CLIENTE_CONTATO_FAX_DDD = "contato_fax_ddd";
    public static final String CLIENTE_CONTATO_FAX = "contato_fax";
    public static final String CLIENTE_CONTATO_CELULAR_DDD = "contato_celular_ddd";
    public static final String CLIENTE_CONTATO_CELULAR = "contato_celular";
    public static final String CLIENTE_ENTREGA_LOCAL = "entrega_rua";
    public static final String CLIENTE_ENTREGA_NUMERO = "entrega_numero";
    public static final String CLIENTE_ENTREGA_OBSERVACAO = "ds_ent_obs";
    public static final String CLIENTE_ENTREGA_BAIRRO = "entrega_bairro";
    public static final String CLIENTE_ENTREGA_COMPLEMENTO = "entrega_complemento";
    public static final String CLIENTE_ENTREGA_CEP = "entrega_cep";
    public static final String CLIENTE_PAGAMENTO_LOCAL = "pagamento_rua";
    public static final String CLIENTE_PAGAMENTO_NUMERO = "pagamento_numero";
    public static final String CLIENTE_PAGAMENTO_BAIRRO = "pagamento_bairro";
    public static final String CLIENTE_PAGAMENTO_COMPLEMENTO = "pagamento_complemento";
    public static final String CLIENTE_PAGAMENTO_CEP = "pagamento_cep";

    public static final String CLIENTE_CD_VENDEDOR = "cd_vendedor";
    public static final String CLIENTE_WHATSAPP_ID = "id_whatsapp";

    public static final String CLIENTE_TIPO = "tipo_cliente";

    public static final String CLIENTE_REF_BANCA = "referencia_banco_a";
    public static final String CLIENTE_REFA_NOME = "referencia_nome_a";
    public static final String CLIENTE_REF_A_DDD = "referencia_ddd_a";
    public static final String CLIENTE_REFA_FONE = "referencia_fone_a";

    public static final String CLIENTE_REF_BANCB = "referencia_banco_b";
    public static final String CLIENTE_REFB_NOME = "referencia_nome_b";
    public static final String CLIENTE_REF_B_DDD = "referencia_ddd_b";
    public static final String CLIENTE_REFB_FONE = "referencia_fone_b";

    public static final String CLIENTE_REF_BANCC = "referencia_banco_c";
    public static final String CLIENTE_REFC_NOME = "referencia_nome_c";
    public static final String CLIENTE_REF_C_DDD = "referencia_ddd_c";
    public static final String CLIENTE_REFC_FONE = "referencia_fone_c";

    public static final String CLIENTE_ZONA_FRANCA= "zona_franca";
    public static final String CLIENTE_BLOQUEIO = "codigo_bloqueio";
    public static final String CLIENTE_PREFERENCIAL = "indice_preferencial";

    public static final String CLIENTE_COBRAR_PIS_COFINS = "INDESPIS";


    public static final String COR_CODIGO = "codigo";
    public static final String COR_PRODUTO_CODIGO ="tb_produtos_codigo";
    public static final String COR_DESCRICAO = "descricao";
    public static final String COR_COD_BARRAS ="cod_barras";
    public static final String COR_SITUACAO = "situacao";
    public static final String COR_DATA_LIBERACAO = "data_liberacao";
    public static final String COR_DATA_CADASTRO = "data_cadastro";
    public static final String COR_DATA_LANCAMENTO = "dilancam";

    /**
     * "CDCLIENT" is also the column name in tb_cliente_parcial, tb_agendamento,
     * tb_brinde_automatico and tb_cliente_por_roteiro, so one constant value serves all of them.
     */
    public static final String COORD_CLIENTE_CODIGO = "CDCLIENT";
    public static final String COORD_LATITUDE = "NRLATINI";
    public static final String COORD_LONGITUDE = "NRLGNINI";
    public static final String COORD_IN_COORD_INVALIDA = "INCOOINV";
    public static final String COORD_CLIENTE_CNJP = "NRCLIDOC";

    /**
     * A single-column key declared as plain INTEGER becomes the rowid alias. Inserting NULL for
     * CDCLIENT assigns the next number, and a non-integer value is rejected.
     */
    public static final String CREATE_TABLE_CLIENTES_PARCIAIS = "CREATE TABLE IF NOT EXISTS tb_cliente_parcial(CDCLIENT INTEGER,NMCLIENT TEXT,NRCLICEP TEXT,NRENDERE REAL,DSENDERE TEXT,DSBAIRRO TEXT,DSCOMEND TEXT,DSPARECE TEXT,PRIMARY KEY (CDCLIENT))";

    public static final String CLIPARCIAL_CODIGO = "CDCLIENT";
    public static final String CLIPARCIAL_ENDERECO_CEP = "NRCLICEP";
    public static final String CLIPARCIAL_ENDERECO_NUMERO = "NRENDERE";

    public static final String ALERTA_PRODUTO = "cdprodut";
    public static final String ALERTA_TIPO_CLIENTE= "tpestabe";

    public static final String AGENDAMENTO_CODIGO = "CDAGENDA";
    public static final String AGENDAMENTO_ROTA_CODIGO = "CDROTAXX";
    public static final String AGENDAMENTO_CLIENTE = "CDCLIENT";
    public static final String AGENDAMENTO_VL_ESTIMADO = "VLESTIMA";
    public static final String AGENDAMENTO_VL_OBTIDO="VLOBTIDO";
    public static final String AGENDAMENTO_DESCRICAO= "DSAGENDA";
    public static final String AGENDAMENTO_DT_CADASTRO = "DTCADAST";
    public static final String AGENDAMENTO_DT_FINAL = "DTFINALX";
    public static final String AGENDAMENTO_SITUACAO = "INSITREG";

    public static final String CLIPARCIAL_NOME = "NMCLIENT";
    public static final String CLIPARCIAL_ENDERECO_RUA= "DSENDERE";
    public static final String CLIPARCIAL_ENDERECO_BAIRRO = "DSBAIRRO";
    public static final String CLIPARCIAL_ENDERECO_COMPLEMENTO = "DSCOMEND";
    public static final String CLIPARCIAL_PARECER ="DSPARECE";

    public static final String BRINDE_PRODUTO = "CDPRODUT";
    public static final String BRINDE_COR = "CDCORPRO";
    public static final String BRINDE_DATA = "DISOLICI";
    public static final String BRINDE_PEDIDO = "NRPEDIDO";
    public static final String BRINDE_QUANTIDADE = "QTPEDIDA";
    public static final String BRINDE_SALDO = "QTSALDOX";
    public static final String BRINDE_CLIENTE = "CDCLIENT";

    /**
     * Private, so only this class can run it. A visit is identified by cdvisita together with
     * nrdoccli, so the same cdvisita can appear under different documents.
     */
    private static final String CREATE_TABELA_VISITA = "CREATE TABLE IF NOT EXISTS tb_visitas(cdvisita INTEGER,CDREAGEN INTEGER,dsobsvis TEXT,DSAGENDA TEXT,dtatendx TEXT,dtagenda TEXT,dtreagen TEXT,dtchekin TEXT,dtchekou TEXT,nrdoccli TEXT,cdclipar INTEGER,INSITREG INTEGER,PRIMARY KEY(cdvisita,nrdoccli))";
    /**
     * CDAGENDA is the rowid alias in the same way as CDCLIENT in tb_cliente_parcial.
     */
    private static final String CREATE_TABELA_AGENDAMENTOS = "CREATE TABLE IF NOT EXISTS tb_agendamento(CDAGENDA INTEGER,CDCLIENT TEXT,CDROTAXX INTEGER,VLESTIMA REAL,VLOBTIDO REAL,DSAGENDA TEXT,DTCADAST TEXT,DTFINALX TEXT,INSITREG INTEGER,PRIMARY KEY (CDAGENDA))";
    private static final String CREATE_TABELA_OCORRENCIAS = "CREATE TABLE IF NOT EXISTS tb_ocorrencias_por_visita(CDVISITA INTEGER,CDOCORRE INTEGER,PRIMARY KEY (CDVISITA,CDOCORRE))";
    /**
     * A gift row is unique per order, product, color and client. The same product can appear once
     * for each color within an order.
     */
    public static final String CREATE_TABLE_BRINDES_AUTOMATICOS = "CREATE TABLE IF NOT EXISTS tb_brinde_automatico(CDPRODUT TEXT(7),CDCORPRO INTEGER(4),DISOLICI TEXT(8),NRPEDIDO INTEGER(9),QTPEDIDA INTEGER(9),QTSALDOX REAL(9),CDCLIENT INTEGER(6), PRIMARY KEY(NRPEDIDO,CDPRODUT,CDCORPRO,CDCLIENT))";



    /**
     * The key columns are not NOT NULL and the key is not a rowid alias, so SQLite accepts NULLs
     * in them and treats each NULL as distinct. Rows with a NULL NRCLIPAR therefore never collide.
     */
    private static final String CREATE_TABELA_CLIENTES_ROTEIRO = "CREATE TABLE IF NOT EXISTS tb_cliente_por_roteiro(CDROTAXX INTEGER,CDCLIENT INTEGER,NRCLIDOC TEXT,NRCLIPAR INTEGER,PRIMARY KEY (CDROTAXX,NRCLIDOC,NRCLIPAR))";
    /**
     * Coordinates are keyed by the document NRCLIDOC alone, so each document keeps one position
     * whatever its CDCLIENT.
     */
    public static final String CREATE_TABELA_COORDENADAS = "CREATE TABLE IF NOT EXISTS tb_coords(CDCLIENT INTEGER,NRCLIDOC TEXT,NRLATINI REAL,NRLGNINI REAL,INCOOINV INTEGER,PRIMARY KEY (NRCLIDOC))";

    public static final String CEP_NUMERO = "numero";
    public static final String CEP_CIDADE = "cidade";
    public static final String CEP_UF = "uf";
    public static final String CEP_BASE = "base_cep";

    public static final String CREATE_TABLE_ESTATPROD = "CREATE TABLE IF NOT EXISTS tb_estatistica_produto(tb_produtos_codigo TEXT(7),qt_saldo INTEGER(12),qd_cota INTEGER(12),qd_vendas INTEGER(12),qt_reprovados INTEGER(12),vl_saldo REAL(12),vl_cotas REAL(12),vl_vendas REAL(12),vl_reprovados REAL(12),dt_referente TEXT(6), PRIMARY KEY (dt_referente,tb_produtos_codigo))";

    /**
     * No primary key is declared, so rows use the implicit rowid. UNIQUE NOT NULL on numero still
     * limits the table to one row per numero.
     */
    public final static String CREATE_TABLE_CEPS = "CREATE TABLE IF NOT EXISTS tb_ceps(numero TEXT(8) UNIQUE NOT NULL,cidade TEXT(30),uf TEXT(2),base_cep TEXT(5))";

    /**
     * tb_credito_ind and tb_credito_acu share every column except data_ultima_venda, which only
     * tb_credito_ind has. Code reading both must not request it from tb_credito_acu.
     */
    public static final String CREATE_TABLE_CREDITO_IND = "CREATE TABLE IF NOT EXISTS tb_credito_ind(cliente_cnpj TEXT(13),dias_atraso_medio INTEGER(3),data_ultima_atualizacao TEXT(8),data_ultimo_pedido TEXT(8),num_cheques_sem_fundo INTEGER(0),num_titulos_pagos_advogado INTEGER(3),num_titulos_pagos_em_cartao INTEGER(3),num_titulos_debitados INTEGER(3),num_titulos_lancados INTEGER(3),valor_juros_nao_pago REAL(9),valor_titulos_pendentes REAL(9),valor_titulos_vencidos REAL(9),limite_credito REAL(9),data_ultima_venda TEXT(8), PRIMARY KEY(cliente_cnpj))";
    public static final String CREATE_TABLE_CREDITO_ACU = "CREATE TABLE IF NOT EXISTS tb_credito_acu(cliente_cnpj TEXT(9),dias_atraso_medio INTEGER(3),data_ultima_atualizacao TEXT(8),data_ultimo_pedido TEXT(8),num_cheques_sem_fundo INTEGER(2),num_titulos_pagos_advogado INTEGER(3),num_titulos_pagos_em_cartao INTEGER(3),num_titulos_debitados INTEGER(3),num_titulos_lancados INTEGER(3),valor_juros_nao_pago REAL(9),valor_titulos_pendentes REAL(9),valor_titulos_vencidos REAL(9),limite_credito REAL(9), PRIMARY KEY(cliente_cnpj))";

    /**
     * Keyed by NREXPOSI alone, so each NREXPOSI holds one product and color.
     */
    public static final String CREATE_TABLE_EXPOSITORES = "CREATE TABLE IF NOT EXISTS tb_expositores(NREXPOSI INTEGER(9),CDCOREXP INTEGER(4),CDPRODUT TEXT(7),CDCORPRO INTEGER(4),DSEXPOSI TEXT(30),INSITREG TEXT(1),CDPROEXP TEXT(7), PRIMARY KEY (NREXPOSI))";

}
