package com.fenmeren.savmobile.model.dao;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the database file names, the schema version and the column-name strings used to build SQL.
 * Only each constant's string value reaches SQLite; the Java name is just a handle. Several
 * constants in different groups hold the same string, and editing one value leaves the others
 * unchanged. A shared column is renamed only when every constant carrying it is changed.
 */
public class SAVSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Each name is its own database file, so rows written under one name are never visible under
     * the other. Passing SQLiteOpenHelper a changed name opens a new, empty file; the old file is
     * not renamed or migrated.
     */
    public static final String DB_CIRCULO_NAME = "db_sav_circulo";
    public static final String DB_PLASVALE_NAME = "db_sav_plasvale";

    /**
     * As a SQLiteOpenHelper version this must be at least 1. Raising it runs onUpgrade on
     * installed databases, for example onUpgrade(db, 23, 24). Lowering it runs onDowngrade, which
     * by default throws.
     */
    private static final int DB_VERSAO = 24;

    public static final String DATA_VALOR = "data_sincroniza";
    public static final String DATA_TABELA_NOME = "tabela_nome";
    public static final String DATA_ULTIMA_SINC = "ultima_sincronizacao";

    public static final String DATAIMG_PRODUTO = "codigo_produto";
    public static final String DATAIMG_DATA = "data_alteracao";

    public static final String CREDITO_IND_NR_CHEQUES_SEM_FUNDO = "num_cheques_sem_fundo";
    public static final String CREDITO_IND_VL_TITULOS_PENDENTES = "valor_titulos_pendentes";
    public static final String CREDITO_IND_VL_TITULOS_VENCIDOS = "valor_titulos_vencidos";
    public static final String CREDITO_IND_VL_JUROS_NAO_PAGO = "valor_juros_nao_pago";
    public static final String CREDITO_IND_TITULOS_LANCADOS = "num_titulos_lancados";
    public static final String CREDITO_IND_TITULOS_DEBITADOS = "num_titulos_debitados";
    /**
     * The stored column is "num_titulos_pagos_em_cartao"; SQL must use that string, whatever the
     * constant's name says.
     */
    public static final String CREDITO_IND_TITULOS_PG_CARTORIO = "num_titulos_pagos_em_cartao";
    public static final String CREDITO_IND_TITULOS_PG_ADV = "num_titulos_pagos_advogado";
    public static final String CREDITO_IND_ATRASO_MEDIO = "dias_atraso_medio";
    public static final String CREDITO_IND_LIMITE_CREDITO = "limite_credito";
    public static final String CREDITO_IND_DT_ULTIMA_VENDA = "data_ultima_venda";
    public static final String CREDITO_IND_DT_ULTIMO_PEDIDO = "data_ultimo_pedido";
    public static final String CREDITO_IND_DT_ULTIMA_ATUALIZACAO = "data_ultima_atualizacao";
    /**
     * Same string as CREDITO_IND_VL_TITULOS_VENCIDOS, so both constants name one column.
     */
    public static final String CREDITO_ACU_VL_TITULOS_VENCIDOS = "valor_titulos_vencidos";
    public static final String CREDITO_IND_CLIENTE = "cliente_cnpj";

    public static final String PEDCOR_PEDIDO_NUMERO = "pedido_numero";
    public static final String PEDCOR_CODIGO_PRODUTO = "codigo_produto";
    public static final String PEDCOR_QTD_PEDIDA = "qtd_pedida";
    public static final String PEDCOR_DIG_CODIGO_COR_PRODUTO = "codigo_cor_produto";
    public static final String PEDCOR_DIG_PRECO_COR = "preco_cor_unit";
    /**
     * Spelled "iten_env", unlike the "item_env" held by PEDPROD_DIG_ITEM_ENV and
     * PEDIDO_SITUACAO_ENVIADO. These are distinct identifiers, and the table column must carry
     * this exact spelling.
     */
    public static final String PEDCOR_DIG_ENVIADO = "iten_env";
    public static final String PEDCOR_SINGE_ITEM_PROD  = "codigo_item_produto";
    public static final String PEDCOR_INDICADOR_BRINDE  = "indicador_brinde";
    /**
     * The strings qtd_saldo, qtd_cancelada and qtd_faturada repeat in the PEDPROD_SINGE_ constants
     * below.
     */
    public static final String PEDCOR_SINGE_QTD_SALDO  = "qtd_saldo";
    public static final String PEDCOR_SINGE_QTD_CANCELADA = "qtd_cancelada";
    public static final String PEDCOR_SINGE_QTD_FATURADA = "qtd_faturada";
    public static final String PEDCOR_SINGE_VL_TOTAL = "vl_total";
    public static final String PEDCOR_SINGE_VL_UNITARIO = "vl_unitario";

    /**
     * Same "indicador_brinde" as PEDCOR_INDICADOR_BRINDE and NOTAPROD_IN_BRINDE.
     */
    public static final String PEDPROD_IN_BRINDE = "indicador_brinde";

    public static final String PEDPROD_PEDIDO = "tb_pedprod_pedido";
    public static final String PEDPROD_PRODUTO = "tb_pedprod_produto";
    public static final String PEDPROD_QTD_PEDIDA = "qtd_pedida";
    public static final String PEDPROD_VAL_UNITARIO = "valor_unitario";
    public static final String PEDPROD_DESCONTO = "percent_desconto";
    public static final String PEDPROD_DIG_DESCRI_DESCNT = "descricao_desconto";
    public static final String PEDPROD_DIG_TABELA_PRECO = "tabela_preco";
    public static final String PEDPROD_DIG_VALOR_BRUTO = "valor_bruto";
    public static final String PEDPROD_DIG_ITEM_ENV = "item_env";
    public static final String PEDPROD_DIG_VALOR_LIQUIDO = "valor_liquido";
    public static final String PEDPROD_DIG_PERCENT_IPI = "percent_ipi";
    public static final String PEDPROD_DIG_RECOMENDADO = "in_recomendado";
    public static final String PEDPROD_DIG_TOTAL_ST = "valor_total_st";
    public static final String PEDPROD_SINGE_QTD_SALDO  = "qtd_saldo";
    public static final String PEDPROD_SINGE_QTD_CANCELADA = "qtd_cancelada";
    public static final String PEDPROD_SINGE_QTD_FATURADA = "qtd_faturada";
    public static final String PEDPROD_SINGE_VALOR_TOTAL = "valor_total";

    /**
     * The order number here is "numero_pedido", the reverse of PEDCOR_PEDIDO_NUMERO's
     * "pedido_numero". The two strings are different columns and cannot stand in for each other.
     */
    public static final String PEDIDO_NUMERO = "numero_pedido";
    public static final String PEDIDO_DATA_DIGITACAO = "data_digitacao";
    public static final String PEDIDO_SITUACAO_ENVIADO = "item_env";
    public static final String PEDIDO_FRETE = "codigo_frete";
    public static final String PEDIDO_PRAZO = "codigo_prazo";
    public static final String PEDIDO_TABELA_PRECO = "numero_tabela_preco";
    public static final String PEDIDO_DATA_LIMITE = "data_limite";
    public static final String PEDIDO_DIG_IN_MULTIPLO = "indigmul";
    public static final String PEDIDO_DIG_VALOR_PEDIDO = "valor_pedido";
    public static final String PEDIDO_DIG_TAB_FEIRINHA = "tabela_preco_feirinha";
    public static final String PEDIDO_SINGE_CODIGO_CONDICAO = "codigo_condicao";
    public static final String PEDIDO_DIG_PRECO_CORRESP = "codigo_preco_corresp";
    public static final String PEDIDO_DIG_OBSEVACAO_PEDIDO = "observacao_pedido";
    public static final String PEDIDO_DIG_VENC_DESC_DIAS = "vencimento_desc_dias";
    public static final String PEDIDO_DIG_PERCENT_VENCIMENTO = "percentual_vencimento";
    public static final String PEDIDO_DATA_EMBARQUE = "data_embarque";
    public static final String PEDIDO_DIG_INDC_RECEBE_COPIA = "indice_recebe_copia";
    public static final String PEDIDO_DIG_QTD_PEDIDA = "qtd_pedida";
    public static final String PEDIDO_DESCRICAO_PARCELAS = "descricao_parcelas";
    public static final String PEDIDO_VENDEDOR = "cdvended";
    public static final String PEDIDO_NUMERO_PEDIDO_CLIENTE = "numero_pedido_cliente";
    public static final String PEDIDO_CLIENTE_CNPJ = "tb_clientes_cnpj";
    public static final String PEDIDO_CLIENTE_CODIGO = "tb_clientes_codigo";
    public static final String PEDIDO_SINGE_REGIAO = "codigo_regiao";
    public static final String PEDIDO_SINGE_COD_REPROVADO = "codigo_reprovado";
    public static final String PEDIDO_SINGE_VALOR_LIQUIDO = "valor_liquido";
    public static final String PEDIDO_SINGE_TRANSPORTADORA  = "codigo_transportadora";
    public static final String PEDIDO_SINGE_CEP_ENTREGA  = "cep_entrega";
    public static final String PEDIDO_SINGE_REDESPACHO  = "codigo_redespacho";
    public static final String PEDIDO_SINGE_APROVACAO  = "codigo_aprovacao";
    public static final String PEDIDO_SINGE_MOTIVO_SUGESTAO  = "motivo_sugestao";
    public static final String PEDIDO_SINGE_DATA_ENCERRAMENTO  = "data_encerramento";
    public static final String PEDIDO_SINGE_DATA_ULTIMA_FATURA  = "data_ultima_fatura";
    public static final String PEDIDO_SINGE_NUMERO_ENDERECO  = "numero_endereco";
    /**
     * Same string as PEDIDO_DIG_OBSEVACAO_PEDIDO. Likewise, PEDIDO_DIG_DATA_ULTIMA_FATURA repeats
     * PEDIDO_SINGE_DATA_ULTIMA_FATURA, and PEDIDO_SINGE_VALOR_LIQUIDO repeats
     * PEDPROD_DIG_VALOR_LIQUIDO.
     */
    public static final String PEDIDO_SINGE_OBS_PEDIDO = "observacao_pedido";
    public static final String PEDIDO_SINGE_DESCRICAO_ENTREGA = "descricao_entrega_pedido";
    public static final String PEDIDO_NUMERO_BONIFICA = "numero_bonificacao";
    public static final String PEDIDO_SINGE_CANCELAMENTO = "codigo_cancelamento";
    public static final String PEDIDO_DIG_DATA_ULTIMA_FATURA = "data_ultima_fatura";
    public static final String PEDIDO_DIG_PERCENT_BONIFICACAO = "percentual_bonificacao";
    public static final String PEDIDO_DIG_VL_BRUTO_ST = "vl_bruto_st";
    public static final String PEDIDO_DIG_PESSOA_CONTATO = "nome_pessoa_contato";
    public static final String PEDIDO_DIG_OBSERVACAO_FATURAMENTO = "observacao_faturamento";
    public static final String PEDIDO_DIG_IN_ORCAMENTO = "orcamento";
    public static final String PEDIDO_VALOR_SALDO = "valor_saldo_pedido";
    public static final String PEDIDO_VENCIMENTO = "codigo_vencimento";
    public static final String PEDIDO_DIG_DESCRI_BONIFICA = "descricao_bonificacao";

    //Entrada Mercadoria
    public static final String NOTA_IN_BONIFICACAO = "in_bonifica";
    //Entrada de Mercadorias
    public static final String NOTACOR_NOTA = "nota_numero";
    public static final String NOTACOR_MODELO = "modelo";
    public static final String NOTACOR_COR = "codigo_cor";
    public static final String NOTACOR_PRODUTO = "codigo_produto";
    public static final String NOTACOR_BRINDE = "brinde";
    public static final String NOTACOR_QT_FATURADA = "quantidade_faturada";
    public static final String NOTACOR_VALOR_FATURADO = "vl_faturado";
    public static final String NOTACOR_FILIAL = "filial";

    //Controle de exposi

    public static final String EXPOSI_PED_ID = "ID";
    public static final String EXPOSI_PED_NUMERO = "NREXPOSI";
    public static final String EXPOSI_PED_FORNECEDOR = "CDFOREXP";
    public static final String EXPOSI_PED_ANO_MES = "AMEXPCOS";
    public static final String EXPOSI_PED_DT_SOLICITADO = "DISOLICI";
    public static final String EXPOSI_PED_DT_ENVIO = "DIENVIOX";
    public static final String EXPOSI_PED_PEDIDO = "NRPEDIDO";
    public static final String EXPOSI_PED_SITUACAO = "INSITREG";
    public static final String EXPOSI_PED_DT_INCLUIDO = "DIINCLUS";
    public static final String EXPOSI_PED_CLIENTE = "CDCLIENT";
    public static final String EXPOSI_PED_QUANTIDADE = "QTEXPENV";
    public static final String EXPOSI_PED_FAT_BONIFI = "INFATBON";
    //Tela expositor enviado/ recebido
    public static final String EXPOSITOR_NUMERO = "NREXPOSI";
    public static final String EXPOSITOR_DESCRICAO = "DSEXPOSI";
    public static final String EXPOSITOR_PRODUTO = "CDPRODUT";
    public static final String EXPOSITOR_COR = "CDCOREXP";
    public static final String EXPOSITOR_CD_PROEXP = "CDPROEXP";
    public static final String EXPOSITOR_PRODUTO_COR = "CDCORPRO";
    public static final String EXPOSITOR_SITUACAO = "INSITREG";

    //Ocorrencias
    public static final String OCORRENCIA_VISITA = "CDVISITA";
    public static final String OCORRENCIA_CODIGO = "CDOCORRE";

    //Nota fiscal
    public static final String NOTA_MODELO  = "modelo_nota_fiscal";
    public static final String NOTA_NUMERO  = "numero";
    public static final String NOTA_CODIGO_FILIAL  = "codigo_filial";
    public static final String NOTA_VALOR_BRUTO  = "valor_bruto";
    public static final String NOTA_VOLUME  = "volume";
    public static final String NOTA_DIAS_ENTREGA  = "dias_entrega";
    /**
     * Same "codigo_redespacho" as PEDIDO_SINGE_REDESPACHO.
     */
    public static final String NOTA_CODIGO_REDESPACHO  = "codigo_redespacho";
    public static final String NOTA_DIAS_ENTREGA_REDESP  = "dias_entrega_redespacho";
    public static final String NOTA_LOCAL_ENTREGA  = "rua_pedido";
    public static final String NOTA_TRANSPORTADORA  = "tb_transportadoras_codigo";
    public static final String NOTA_CEP  = "cep";
    public static final String NOTA_DATA_ENTREGA_REDESP  = "data_ent_redesp";
    public static final String NOTA_DATA_ENTREGA_TRANSP  = "data_ent_transp";
    public static final String NOTA_DATA_SAIDA  = "data_saida";
    public static final String NOTA_DATA_EMISSAO  = "data_emissao";
    public static final String NOTA_PEDIDO_NUMERO  = "tb_pedido_singe_numero";

    //Entrada Mercadoria

    public static final String NOTAPROD_FILIAL  = "filial";
    public static final String NOTAPROD_MODELO  = "modelo";
    public static final String NOTAPROD_NOTA  = "nota_numero";
    public static final String NOTAPROD_IN_BRINDE = "indicador_brinde";
    public static final String NOTAPROD_PRODUTO  = "codigo_produto";
    public static final String NOTAPROD_VL_BRUTO  = "valor_bruto_pedido";
    public static final String NOTAPROD_VL_FATURADO  = "valor_faturado_pedido";
    public static final String NOTAPROD_QT_FATURADA  = "quantidade_faturada";

    //Tabela de media de vendas

    public static final String MEDIA_CLIENTE  = "CDCLIENT";
    public static final String MEDIA_VL_ANO_MES  = "AMREFSEC";
    public static final String MEDIA_VL_VENDAS  = "VLVENDAS";
    public static final String MEDIA_VL_DEVOLUCAO  = "VLDEVOLU";
    public static final String MEDIA_VL_CANCELAMENTO  = "VLCANCEL";
    public static final String MEDIA_VL_COMISSAO  = "VLCOMISS";
    public static final String MEDIA_VL_MEDIA_VENDAS  = "VLMEDVEN";

    /**
     * "tabela_preco" and "percent_desconto" are the same strings as PEDPROD_DIG_TABELA_PRECO and
     * PEDPROD_DESCONTO.
     */
    public static final String POLITICA_CODIGO = "codigo_politica";
    public static final String POLITICA_CODIGO_VIP = "codigo_vip";
    public static final String POLITICA_TABELA_PRECO = "tabela_preco";
    public static final String POLITICA_PRODUTO_CODIGO = "produto_codigo";
    public static final String POLITICA_QTD_PRODUTO = "qtd_produto";
    public static final String POLITICA_PC_DESCONTO = "percent_desconto";
    public static final String POLITICA_PC_ESCONTO_PEDIDO = "percent_desc_pedido";
    public static final String POLITICA_TIPO_REGISTRO = "tipo_registro";

    public static final String ITENS_CODIGO_ITEM = "codigo_item";
    public static final String ITENS_CODIGO_ELEMENTO = "codigo_elemento";
    public static final String ITENS_DESCRICAO_ELEMENTO = "descricao_elemento";
    public static final String ITENS_VALOR_ELEMENTO = "valor_elemento";
    public static final String ITENS_SITUACAO = "situacao";

    public static final String ESTATISTICA_DT_REFERENTE = "data_referencia";
    public static final String ESTATISTICA_VL_COTA = "valor_cota";
    public static final String ESTATISTICA_QT_COTA = "qtd_cota";
    /**
     * The strings "kq_cota" and ESTATISTICA_KG_CANCELADO's "kq_cancelado" use "kq", while their
     * siblings use "kg". Queries must use the strings exactly as spelled.
     */
    public static final String ESTATISTICA_KG_COTA = "kq_cota";
    public static final String ESTATISTICA_VL_VENDAS = "valor_vendas";
    public static final String ESTATISTICA_QT_VENDAS = "qtd_vendas";
    public static final String ESTATISTICA_KG_VENDAS = "kg_vendas";
    public static final String ESTATISTICA_VL_REPROVADOS = "valor_reprova";
    public static final String ESTATISTICA_QT_REPROVADOS = "qtd_reprovados";
    public static final String ESTATISTICA_KG_REPROVADOS = "kg_reprovados";
    public static final String ESTATISTICA_VL_DEVOLUCAO = "valor_devolucao";
    public static final String ESTATISTICA_QT_DEVOLUCAO = "qtd_devolucoes";
    public static final String ESTATISTICA_KG_DEVOLUCAO = "kg_devolucao";
    public static final String ESTATISTICA_VL_CANCELADO = "valor_cancelado";
    public static final String ESTATISTICA_QT_CANCELADO = "qtd_cancelado";
    public static final String ESTATISTICA_KG_CANCELADO = "kq_cancelado";
    public static final String ESTATISTICA_VL_FATURAMENTO = "valor_faturas";
    public static final String ESTATISTICA_QT_FATURAMENTO = "qtd_faturas";
    public static final String ESTATISTICA_KG_FATURAMENTO = "kg_faturas";
    public static final String ESTATISTICA_PRAZO_MEDIO_VENDA = "prazo_medio_venda";
    public static final String ESTATISTICA_PRAZO_MEDIO_FAT = "prazo_medio_faturamento";
    public static final String ESTATISTICA_VL_MANUT_ANTERIOR = "valor_manutencao_anterior";
    public static final String ESTATISTICA_QT_MANUT_ANTERIOR = "qtd_manutencao_anterior";
    public static final String ESTATISTICA_KG_MANUT_ANTERIOR = "kg_manutencao_anterior";

   public static final String ESTATPROD_PRODUTO = "tb_produtos_codigo";
   public static final String ESTATPROD_DT_REFERENTE = "dt_referente";
   /**
    * Quota and sales quantities use the "qd_" prefix, while balance and rejected quantities use
    * "qt_".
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
    * The product and CNPJ strings match ESTATPROD_PRODUTO and PEDIDO_CLIENTE_CNPJ.
    */
   public static final String ESTATCLI_PRODUTO = "tb_produtos_codigo";
   public static final String ESTATCLI_CNPJ = "tb_clientes_cnpj";
   public static final String ESTATCLI_COR = "tb_produto_cor";
   public static final String ESTATCLI_DS_PARC = "ds_parcelas";
   public static final String ESTATCLI_QTD_ULTIMA = "qtd_pedida_ultima";
   public static final String ESTATCLI_QTD_PENULTIMA = "qtd_pedida_penultima";
   public static final String ESTATCLI_QTD_ANTERIOR = "qtd_pedida_anterior";
   public static final String ESTATCLI_PC_DESCONTO = "pc_desconto";
   /**
    * Same "valor_unitario" as PEDPROD_VAL_UNITARIO.
    */
   public static final String ESTATCLI_VALOR_UNITARIO = "valor_unitario";
   public static final String ESTATCLI_DT_ULTIMA_COMPRA = "data_ultima_compra";

   /**
    * "cliente_cnpj" is also CREDITO_IND_CLIENTE. It differs from the "tb_clientes_cnpj" held by
    * PEDIDO_CLIENTE_CNPJ and ESTATCLI_CNPJ.
    */
   public static final String MEDIA_CLIENTE_CNPJ = "cliente_cnpj";
   public static final String MEDIA_CLIENTE_PED_ANTERIOR = "valor_pedido_med_anterior";
   public static final String MEDIA_CLIENTE_PED_ATUAL = "valor_pedido_med_atual";
   public static final String MEDIA_CLIENTE_COM_ANTERIOR = "valor_com_med_anterior";
   public static final String MEDIA_CLIENTE_COM_ATUAL = "valor_com_med_atual";
   public static final String MEDIA_CLIENTE_POLITICA = "valor_media_politica";
}
