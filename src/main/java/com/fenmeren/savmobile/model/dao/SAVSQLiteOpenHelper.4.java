package com.fenmeren.savmobile.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the table and column names as shared constants and opens the database file. The string
 * values, not the constant names, are what the schema stores, so editing a value leaves existing
 * databases with the old name unless the schema version is raised and the data migrated. Being
 * compile-time constants, the values are copied into every class that reads them, so those classes
 * must be recompiled after a change.
 */
public class SAVSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "D/SAV/DB";

    // ROTA DO CLIENTE
    public static final String ROTCLI_CLIENTE_CODIGO = "CDCLIENT";
    public static final String ROTCLI_CLIENTE_DOCUMENTO = "NRCLIDOC";
    /**
     * Same string as ROTEIRO_CODIGO. A route's code and a client-route row's code share one column
     * name, so changing one value without the other makes them differ.
     */
    public static final String ROTCLI_ROTA_CODIGO = "CDROTAXX";
    public static final String ROTCLI_CLIENTE_PARCIAL_CODIGO = "NRCLIPAR";

    // PRODUTOS
    public static final String PRODUTO_BLOCO_K = "INBLOCOK";
    public static final String PRODUTO_CLASSIFICACAO_FISCAL = "CDCLAFIS";
    public static final String PRODUTO_CODIGO = "CDPRODUT";
    public static final String PRODUTO_CODIGO_PAIS = "CDDOPAIS";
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
    /**
     * INSITREG is also the situation column of titles, routes and visits. Any query joining two of
     * those tables must qualify it with the table name, or SQLite rejects it as ambiguous.
     */
    public static final String PRODUTO_SITUACAO = "INSITREG";
    public static final String PRODUTO_UNIDADE_MEDIDA = "CDUNIMED";

    // PRECO
    public static final String PRECO_CODIGO_REGIAO = "codigo_regiao";
    public static final String PRECO_COR_CODIGO = "tb_cor_codigo";
    /**
     * Same name as VENCIMENTOS_COD_PRAZO. A join of prices and terms on this column needs both
     * names qualified.
     */
    public static final String PRECO_PRAZO = "codigo_prazo";
    /**
     * Same name as RECLAMAPROD_PRODUTO. The product code column keeps one name in both tables.
     */
    public static final String PRECO_PRODUTO_CODIGO = "tb_produtos_codigo";
    public static final String PRECO_TABELA_PRECO_CODIGO = "tb_tabelas_preco_codigo";
    public static final String PRECO_VALOR_UNITARIO = "preco_unitario";

    // POLITICA
    public static final String POLITICA_UF_ESTADO = "uf_estado";
    public static final String POLITICA_VALOR_PEDIDO = "valor_pedido";

    // SUBST DE TRIBUTARIA
    public static final String SUBST_TRIB_INDICE_ICMS = "indice_icms";
    /**
     * Kept exactly as the stored column is spelled. Correcting the spelling here alone would point
     * queries at a column that existing databases lack.
     */
    public static final String SUBST_TRIB_MARGEM_CLIENTE = "valor_magem_cliente";
    public static final String SUBST_TRIB_UF_CIDADE = "uf_cidade";
    public static final String SUBST_TRIB_PERCENT_ICMS = "percent_icms";
    public static final String SUBST_TRIB_IN_SIMPLES_NACIONAL= "indice_simples_nacional";
    public static final String SUBST_TRIB_SITUACAO_FISCAL= "situacao_fiscal";
    public static final String SUBST_TRIB_SITUACAO= "situacao_reg";
    public static final String SUBST_TRIB_VALOR_ICMS= "valor_icms";

    // TABELA DE PRECO
    public static final String TAB_PRECO_CODIGO = "codigo";
    public static final String TAB_PRECO_DESCRICAO = "descricao";
    public static final String TAB_PRECO_MOEDA = "tipo_moeda";
    public static final String TAB_PRECO_SITUACAO = "situacao";

    // TITULOS
    public static final String TITULO_CNPJ_CLIENTE = "NRDOCCLI";
    public static final String TITULO_CODIGO_BANCO = "CDBANCOX";
    public static final String TITULO_DT_EMISSAO_DUPLICATA = "DIEMIDUP";
    public static final String TITULO_DT_PAGAMENTO_DUPLICATA = "DIPAGDUP";
    public static final String TITULO_DT_VENCIMENTO_DUPLICATA = "DIVENDUP";
    public static final String TITULO_FORMA_PAGAMENTO = "CDFORPAG";
    public static final String TITULO_NOME_BANCO = "NMBANCOX";
    public static final String TITULO_NOTA_NUMERO = "NRNOTAFI";
    public static final String TITULO_NUMERO_PARCELA = "NRPARCE1";
    public static final String TITULO_NUMERO_PARCELA_DOIS = "NRPARCE2";
    public static final String TITULO_PEDIDO_NUMERO = "NRPEDIDO";
    public static final String TITULO_SITUACAO = "INSITREG";
    public static final String TITULO_TRANSPORTADORA = "CDTRANSP";
    public static final String TITULO_VALOR_BRUTO = "VLBRUTOX";
    public static final String TITULO_VALOR_COMISSAO = "VLCOMREP";
    public static final String TITULO_VALOR_COM_JUROS = "VLJURPDD";

    // TRANSPORTADORAS
    public static final String TRANSP_CODIGO = "codigo";
    public static final String TRANSP_DDD = "ddd";
    public static final String TRANSP_DESCRICAO = "descricao";
    public static final String TRANSP_TELEFONE = "telefone";

    // TABELAS DE PRAZOS
    public static final String VENCIMENTOS_CODIGO = "codigo";
    public static final String VENCIMENTOS_COD_PRAZO = "codigo_prazo";
    public static final String VENCIMENTOS_DESC_PARCELAS = "descricao_parcelas";
    public static final String VENCIMENTOS_INDICE_ATIVO = "indice_ativo";
    public static final String VENCIMENTOS_MAX_DESCONTO = "percent_max_desconto";
    public static final String VENCIMENTOS_PRAZO_MEDIO = "prazo_medio";
    public static final String VENCIMENTOS_VALOR_MINIMO = "valor_minimo";

    // TABELA VERBAS
    public static final String VERBA_CD_CLIENTE = "codigo_cliente";
    public static final String VERBA_CNPJ_BASE_CLIENTE = "cnpj_cliente";
    public static final String VERBA_DT_FIM_VIGENCIA = "data_fim_vigencia";
    public static final String VERBA_DT_INICIO_VIGENCIA = "data_inicio_vigencia";
    public static final String VERBA_IND_BASE_CALCULO_VERBA = "indice_base_calc_verba";
    public static final String VERBA_PC_DESCONTO_DUPLICATA = "percent_desc_duplicata";
    public static final String VERBA_PC_VERBAS_EVENTUAIS = "percent_verbas_eventuais";
    public static final String VERBA_PC_VERBAS_FIXAS = "percent_verbas_fixas";
    public static final String VERBA_SITUACAO = "situacao";

    // TABELA RECLAMACAO CLIENTE
    public static final String RECLAMACAO_NUMERO_INTERNO = "id_interno";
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
    public static final String RECLAMACAO_ENVIADO = "in_transmitido";

    // TABELA RECLAMACOES/PRODUTOS
    public static final String RECLAMAPROD_NUMERO_INTERNO = "id_interno";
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
    public static final String ROTEIRO_COORD_DESTINO_LATITUDE = "NRLATDES";
    public static final String ROTEIRO_COORD_DESTINO_LONGITUDE = "NRLGNDES";
    public static final String ROTEIRO_COORD_INICIO_LATITUDE = "NRLATINI";
    public static final String ROTEIRO_COORD_INICIO_LONGITUDE = "NRLGNINI";
    public static final String ROTEIRO_NOME = "DSROTAXX";
    public static final String ROTEIRO_DESCRICAO_DESTINO = "DSDESTIN";
    public static final String ROTEIRO_DESCRICAO_INICIO = "DSINICIO";
    public static final String ROTEIRO_SITUACAO = "INSITREG";
    public static final String ROTEIRO_RAIO = "NRDIRAIO";

    // TABELAS VISITAS
    public static final String VISITA_CODIGO = "cdvisita";
    public static final String VISITA_CLIENTE = "nrdoccli";
    public static final String VISITA_DT_AGENDADO = "dtagenda";
    public static final String VISITA_DT_CHECKIN = "dtchekin";
    public static final String VISITA_DT_CHECKOUT = "dtchekou";
    /**
     * SQLite compares identifiers without regard to case, so the upper-case and lower-case visit
     * columns are plain names. A new column differing only in case from an existing one would
     * clash with it.
     */
    public static final String VISITA_DS_AGENDAMENTO = "DSAGENDA";
    public static final String VISITA_SITUACAO = "INSITREG";
    public static final String VISITA_CD_CLIENTE_PARCIAL = "cdclipar";
    public static final String VISITA_DT_ATENDIMENTO = "dtatendx";
    public static final String VISITA_OBSERVACAO = "dsobsvis";
    public static final String VISITA_CD_REAGENDAMENTO = "CDREAGEN";
    public static final String VISITA_DT_REAGENDADO = "dtreagen";


    // NOMES DE TABELAS
    public static final String TABELA_ROTEIRO = "tb_roteiros";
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
    public static final String TABELA_RECLAMAPROD = "tb_reclamacao_produto";
    public static final String TABELA_RECLAMAPROD_TEMP = "tb_reclamacao_produto_temp";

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
    public static final String TABELA_COORDENADAS = "tb_coords";
    public static final String TABELA_EXPOSITORES = "tb_expositores";
    public static final String TABELA_EXPOSITORES_POR_PEDIDO = "tb_pedido_expositor";
    public static final String TABELA_OCORRENCIAS_POR_VISITA = "tb_ocorrencias_por_visita";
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
    /**
     * Separate table from TABELA_MEDIAS_POR_CLIENTE. The two names differ only by "_por".
     */
    public static final String TABELA_MEDIA_CLIENTES = "tb_medias_cliente";

    // Abre o banco com o nome informado, na versao 24 do esquema
    public SAVSQLiteOpenHelper(Context context, String nomeBanco) {
        // SQLiteOpenHelper compares 24 with the version stored in the file on first open: a higher
        // number here runs onUpgrade, and a lower one runs onDowngrade, which by default throws.
        // Any schema change therefore needs this number raised. The null factory selects the
        // default cursor. A null nomeBanco gives an in-memory database that is lost when closed.
        super(context, nomeBanco, null, 24);
    }

}
