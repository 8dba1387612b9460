package com.fenmeren.savmobile.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Credito;
import com.fenmeren.savmobile.model.EstatisticaProdutoCliente;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Reclamacao;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.Verba;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Data access over a single SQLiteDatabase that this class never opens or closes. Every query
 * cursor is closed before its method returns.
 */
public class CommonDao {

    final SQLiteDatabase database;
    private final Locale LOCALE = new Locale("pt", "BR");

    /**
     * Removes one complaint by its internal id from the base, product and temp product tables. The
     * three deletes run without a transaction, so a failure part way leaves the earlier tables
     * already cleared.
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
     * Returns only complaints not yet transmitted. A row whose in_transmitido is NULL is also left
     * out, because NULL != ? is never true in SQL.
     */
    public List<Reclamacao> listarReclamacoes(){

        // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
        // instead of raising ParseException.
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
            // Empty or NULL dates stay null on the model. Unparsable ones are logged and also stay
            // null.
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
     * Same NULL rule as the complaint list: products whose enviado is NULL are not returned.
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

    /**
     * Looks up the accumulated credit by the first 9 characters of the CNPJ. Shorter input is
     * replaced by an empty key instead of throwing. A null cnpj throws NullPointerException.
     */
    public Credito buscarCreditosAcu(String cnpj){

        if (cnpj.length() >= 9){
            cnpj = cnpj.substring(0, 9);
        }else{
            cnpj = "";
        }

        Credito credito = null;

        // Limited to one row; returns null when nothing matches.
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
     * Looks up the individual credit by a 13-character key. Input of 13 characters or fewer always
     * gets its characters after the ninth replaced by "0000", e.g. "123456789" becomes
     * "1234567890000". Input shorter than 9 characters throws StringIndexOutOfBoundsException.
     */
    public Credito buscarCreditosInd(String cnpj){

        if (cnpj.length() > 13){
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
     * Picks the allowance still valid on dataRef. Ascending order on data_fim_vigencia makes the
     * first row the one that expires soonest. Returns null when none qualifies.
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

    public Verba buscarVerbaPorCnpj(String cnpj, int dataRef){

        Verba verba = null;

        // The CAST compares the stored CNPJ as a number, so stored text with leading zeros still
        // matches the same digits without them.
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

    /**
     * Deletes both statistics tables for months before the cutoff. The cutoff is QTANOEST years
     * back from dtRef, kept at month precision. The cutoff month itself survives because the test
     * is strict "<" on yyyyMM text.
     */
    public void limpaEstatisticasProduto(Date dtRef){

        ItemGeral qtAnoEst = listarItemParametro("TBPAREMP", "QTANOEST");
        // Both deletes compare yyyyMM as text, which sorts the same as the month order only while
        // every value is zero-padded to that layout.
        SimpleDateFormat sdfData = new SimpleDateFormat("yyyyMM", new Locale("PT","BR"));

        Calendar cln = new GregorianCalendar();
        cln.setTime(dtRef);
        cln.add(Calendar.YEAR, (qtAnoEst.getValorElemento() * -1));

        Date dt = cln.getTime();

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
     * Fixed 18-month retention, counted from dtRef's month, on data_ultima_compra.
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
     * Deletes resolved complaints whose resolution is more than DDEXCPED days before dtRef. The ">
     * 0" test skips unresolved ones.
     */
    public void limpaReclamacoes(Date dtRef){

        Calendar gc = new GregorianCalendar();
        int ddexcped = listarItemParametro("TBPAREMP", "DDEXCPED").getValorElemento();

        gc.setTime(dtRef);
        gc.add(Calendar.DAY_OF_MONTH, ddexcped *-1);

        dtRef = gc.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        String data = sdf.format(dtRef);

        // Products are deleted by id before their base rows, while the base rows still exist to
        // supply those ids. The transaction makes both steps land together.
        database.beginTransaction();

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

        // Uses the same condition as the id query above, so the base rows removed are exactly
        // those whose products were just deleted.
        database.delete(
                "tb_reclamacao_base",
                "data_resolucao" + " > 0 AND " + "data_resolucao" + " < ?",
                new String[]{data}
        );

        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * Unlike the other cleanups, this one counts from the current time, not a passed date. Paid
     * titles older than DDEXCTIT days go first. Then every title flagged "D" goes, whatever its
     * date.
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
     * Prices of tables flagged "D" are removed first, while the table codes can still be read.
     * Then the tables themselves are removed.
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
     * replace() is SQLite INSERT OR REPLACE. It keeps a single row per product only if a unique
     * constraint covers codigo_produto. Without one, each call adds a new row.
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
     * With pk true the whole table is emptied. Otherwise only rows flagged "D" are removed.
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
     * GROUP BY uf yields each state once, in ascending order. Only the state abbreviation is
     * filled on each Cep.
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

    /**
     * Returns null when the client has no order containing the product.
     */
    public EstatisticaProdutoCliente buscarDadosEstatProdutoCliente(int codCliente, String codProduto){
        EstatisticaProdutoCliente est = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        // The "?" in the ON clause comes before the ones in WHERE. The selection args must stay in
        // the order product, client, condition.
        String join = String.format(
                "%s INNER JOIN %s ON %s.%s = %s.%s AND %s.%s = ? ",
                "tb_pedidos_singe",
                "tb_pedido_singe_prod",
                "tb_pedido_singe_prod", "tb_pedprod_pedido",
                "tb_pedidos_singe", "numero_pedido",
                "tb_pedido_singe_prod", "tb_pedprod_produto"
        );

        // Orders whose payment condition is 1 are excluded.
        String where = String.format(
                "%s.%s = ? AND %s.%s != ? ",
                "tb_pedidos_singe", "tb_clientes_codigo",
                "tb_pedidos_singe", "codigo_condicao"
        );

        // Ascending order, so the row read is the one with the smallest data_embarque.
        String orderBy =  String.format(
                "%s.%s",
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
                    // An unparsable shipment date is stored explicitly as null.
                    est.setDtUltPedidoEmbarque(null);
                }
            }

            int cdVencimento = c.getInt(3);
            // A positive due-date code takes the term and installments from the registered due
            // date. If that code is not found, neither is set and descricao_parcelas is ignored.
            if(cdVencimento > 0){
                Vencimento v = buscarVencimentoPorCodigo(cdVencimento);
                if(v != null){
                    est.setCdVencimento(cdVencimento);
                    est.setNrPrazoMedio(v.getPrazoMedio());
                    est.setDsParcelas(v.getDescricaoParcelas());
                }
            }else{
                // Without a due-date code, the term is derived from the stored installment text.
                String parcelas = c.getString(2);
                if(parcelas != null){

                    est.setDsParcelas(parcelas);

                    // average term: mean of the "/"-separated installment days
                    String[] lista = parcelas.split("/");
                    int si = 0;
                    // Each part must be an integer, including empty parts between slashes, or
                    // NumberFormatException is thrown.
                    for (int i = 0; i < lista.length; i++) {
                        si += Integer.parseInt(lista[i]);
                    }
                    // Integer division truncates: "30/60/90" gives 60, "30/45" gives 37. "/" alone
                    // splits into zero parts, and this check avoids dividing by zero.
                    if (lista.length > 0) {
                        est.setNrPrazoMedio(si / lista.length);
                    }
                }
            }

        }

        c.close();

        return est;

    }


}
