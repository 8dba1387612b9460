package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Credito;
import com.fenmeren.savmobile.model.CreditoInd;
import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.model.EstatisticaProduto;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Reclamacao;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.Vencimento;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * DAO over one SQLiteDatabase. The sincronizar* methods write server lists in a single transaction
 * each and replace conflicting rows. Lookups return null, an empty object or an empty list when
 * nothing matches.
 */
public class CommonDao {

    private final Locale LOCALE = new Locale("pt", "BR");

    /**
     * The order of these columns fixes the cursor indices 0 to 3 read by every ItemGeral reader
     * below, so reordering them changes what each setter receives.
     */
    private final String[] itemGeralColumns = {"codigo_item", "codigo_elemento", "descricao_elemento", "valor_elemento"};

    final SQLiteDatabase database;

    /**
     * All rows are written in one transaction. With CONFLICT_REPLACE, a row that clashes on a
     * unique key is deleted and rewritten, so resending the same list leaves the same data. An
     * empty list commits an empty transaction.
     */
    public void sincronizarEstatisticas(List<Estatistica> listEstatistica) {

        // Six digits, four for the year and two for the month. Every day of one month gives the
        // same data_referencia, and day and time are dropped.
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

    public void sincronizarReclamacoes(List<Reclamacao> listReclamacoes) {

        database.beginTransaction();

        // Dates are stored as eight-digit yyyyMMdd text. A null date becomes SQL NULL instead of
        // being passed to format.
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
     * Same write pattern as the other sync methods. Both nullable dates are kept as NULL rather
     * than formatted.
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
     * Same columns as tb_credito_acu plus data_ultima_venda, which follows the same null handling.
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
     * Returns null when no row has the code. If several rows match, only the first is read. The
     * indices follow the order of colunas.
     */
    public Vencimento buscarVencimentoPorCodigo(int codigoVencimento) {

        Vencimento vencimento = null;
        String where = "codigo = ?";
        String[] selectionArgs = {String.valueOf(codigoVencimento)};
        String[] colunas = {"tb_vencimentos.codigo_prazo", "tb_vencimentos.codigo", "tb_vencimentos.descricao_parcelas",
                "tb_vencimentos.prazo_medio"};

        Cursor cursor = database.query("tb_vencimentos", colunas, where, selectionArgs, null, null, null, null);
        // On an empty cursor moveToFirst returns false. The count check below keeps the reads from
        // running in that case.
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
     * Stores the sync time as text in the same pattern dataSincronizacao parses, so the two
     * patterns must change together. replace deletes any row that conflicts on a unique constraint
     * before inserting.
     */
    public void atualizaData(String nomeTabela, Date dataSync) {

        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("PT", "BR"));
        ContentValues cv = new ContentValues();

        cv.put("tabela_nome", nomeTabela);
        cv.put("data_sincroniza", dtFormat.format(dataSync));
        database.replace("tb_sincronizacoes", null, cv);
    }

    /**
     * Returns the last sync time stored for a table. When there is no row, it returns 0001-01-01
     * 00:00:00, a date earlier than any real one. Throws ParseException if the stored text does
     * not match the pattern written by atualizaData.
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
            dateFormatada = dtFormat.parse("0001-01-01 00:00:00");
        }

        cursor.close();
        return dateFormatada;
    }

    /**
     * Returns every stored CEP number in query order. An empty table gives an empty list, because
     * isAfterLast is already true after moveToFirst.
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
     * Looks up a CEP by exact number first. If none matches, it falls back to the first row whose
     * base_cep equals the first five characters, so "12345678" falls back to "12345". The number
     * must have at least five characters, or substring throws. Returns null when neither query
     * matches.
     */
    public Cep buscarDadosCep(String numero) {

        Cep cep = null;
        String[] colunas = {"numero", "cidade", "uf"};
        String where = "numero = ? ";
        String[] selectionArgs = {numero};
        String limit = "1";

        Cursor cursor = database.query("tb_ceps", colunas, where, selectionArgs, null, null, null);

        if (cursor.getCount() > 0) {
            cep = new Cep();

            cursor.moveToFirst();
            cep.setCepNumero(cursor.getString(0));
            cep.setCepCidadeNome(cursor.getString(1));
            cep.setCepUfSigla(cursor.getString(2));
        } else {
            // The first cursor is closed here because the variable is reassigned below, and only
            // the last cursor reaches the close at the end.
            cursor.close();

            // Sem o CEP exato, busca pelos cinco primeiros dígitos
            where = String.format("%s = ?", "base_cep");
            selectionArgs = new String[]{numero.substring(0, 5)};
            // The limit applies only to the prefix query, since many full CEPs can share one base.
            // With no ORDER BY, which of them is returned is not fixed.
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
     * coluna is passed as the ORDER BY text, and null leaves the order unspecified. Only rows of
     * the given codigo_item are returned.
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
     * Builds the payment-term list from CDPRAZOX entries that have a matching row in tb_precos.
     * codigo_elemento is cast to INTEGER so it compares numerically with codigo_prazo. The
     * distinct query collapses the duplicates the join makes when several price rows share one
     * term. Rows come back ordered by valor_elemento, so the shortest term is first.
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

            // The label comes from valor_elemento, not the stored description: 30 gives "30 dias",
            // and 0 or any negative value gives "À vista".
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
            // The -1 sentinel fills every field so it cannot equal a real term. It is inserted
            // only when real items exist, so an empty query still returns an empty list and every
            // real item's position is shifted by one.
            ItemGeral selecione = new ItemGeral();
            selecione.setDescricaoElemento("");
            selecione.setValorElemento(-1);
            selecione.setCodigoElemento("-1");
            selecione.setCodigoItem("-1");
            itens.add(0, selecione);
        }
        return itens;
    }

    public List<ItemGeral> listarMotivosReclamacaoAtivos() {

        List<ItemGeral> itens = new ArrayList<ItemGeral>();
        // Rows whose valor_elemento is 1 are left out. Every other motive is returned, ordered by
        // codigo_elemento.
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

    public List<ItemGeral> listarSegmentosDeMercado() {
        List<ItemGeral> itens = new ArrayList<ItemGeral>();

        String where = "tb_geral.codigo_item = ?";
        String[] selectionArgs = {"CDSEGMER"};

        // Ordered by description, so the list reads alphabetically.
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
     * Never returns null: when no row matches, the result is a new ItemGeral with unset fields.
     * Only the first matching row is read.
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
     * Same lookup as the two-argument version. When isNotNull is true, no match gives null instead
     * of an empty ItemGeral. When it is false, the result matches the two-argument version.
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
}
