/*
 * Reads monthly sales statistics from the local SQLite database and totals them by product or by
 * product segment for a chosen month range. The two resumo methods list the items that have sales
 * in the range. Each detalhes method takes one of those items back and returns its yearly totals.
 * In every query, an inner SELECT sums sales per year, month and item and filters by month, and
 * the outer SELECT then groups those rows by year. getAnosEstatistica supplies the years that
 * statistics exist for, capped by a company parameter.
 */
package com.fenmeren.savmobile.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.containers.CVendaPorPeriodoDetalhes;
import com.fenmeren.savmobile.model.containers.CVendaPorPeriodoResumo;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterVendaPorPeriodo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class VendaPorPeriodoDao {

    /**
     * Gives the current year in getAnosEstatistica, read from a Calendar built for pt-BR.
     */
    private final Locale LOCALE            = new Locale("pt", "BR");
    final           SQLiteDatabase database;
    final           CommonDao      commonDao;

    public VendaPorPeriodoDao(final DaoController daoController) {
        // Both fields come from the same DaoController, so queries here and in commonDao use one
        // database.
        database = daoController.getDatabase();
        commonDao = new CommonDao(daoController);
    }

    /**
     * The cast means vendaInterface must be a CVendaPorPeriodoResumo from one of the resumo
     * methods; any other implementation throws ClassCastException.
     */
    public List<CVendaPorPeriodoDetalhes> getVendaPeriodoProdutoDetalhes(final VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface vendaInterface, final int mesInicial, final int mesFinal) {
        final List<CVendaPorPeriodoDetalhes> vendaDetalhes = new ArrayList<CVendaPorPeriodoDetalhes>();
        final CVendaPorPeriodoResumo periodoResumo = (CVendaPorPeriodoResumo) vendaInterface;
        // dt_referente is split into year (first four characters) and month (from the fifth on),
        // e.g. "202403" gives ANO "2024" and MES 3 after the cast; a mesFinal of 0 means through
        // December, so 3 and 0 keep months 3 to 12.
        String sql = "SELECT ANO, SUM(VALOR) AS VALOR FROM \n" +
                "(SELECT tb_produtos_codigo AS PRODUTO, \n" +
                "tb_produtos.DSPRODUT AS DESCRICAO, \n" +
                "SUBSTR(dt_referente, 1, 4) AS ANO, \n" +
                "SUBSTR(dt_referente, 5, 6) AS MES, \n" +
                "SUM(vl_vendas) AS VALOR FROM tb_estatistica_produto \n" +
                "INNER JOIN tb_produtos ON \n" +
                "tb_produtos.CDPRODUT = tb_estatistica_produto.tb_produtos_codigo and \n" +
                "tb_produtos.CDPRODUT = ? \n" +
                "GROUP BY ANO, MES, PRODUTO HAVING \n" +
                "CAST(MES AS INTEGER) >= " + mesInicial + " AND \n" +
                "CAST(MES AS INTEGER) <= " + (mesFinal == 0 ? 12 : mesFinal) + ") \n" +
                "GROUP BY ANO, PRODUTO ORDER BY ANO DESC";
        // The product code is bound as a parameter, while the month bounds above are ints
        // concatenated into the SQL text.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(periodoResumo.getCodigo())});
        // On an empty result isAfterLast is true at once, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // ANO is a text substring; getInt lets SQLite convert it, so "2024" becomes 2024.
            final CVendaPorPeriodoDetalhes vendaPorPeriodoDetalhes = new CVendaPorPeriodoDetalhes(cursor.getInt(cursor.getColumnIndex("ANO")), cursor.getDouble(cursor.getColumnIndex("VALOR")), periodoResumo);
            cursor.moveToNext();
            vendaDetalhes.add(vendaPorPeriodoDetalhes);
        }
        cursor.close();
        return vendaDetalhes;
    }

    /**
     * Unlike the detalhes query, months whose summed sales are not above zero are dropped by
     * HAVING VALOR > 0, so a product appears only if some month in the range sold more than zero.
     */
    public List<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface> getVendaPeriodoProdutosResumo(final int mesInicial, final int mesFinal) {
        final List<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface> produtos = new ArrayList<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface>();
        // The outer GROUP BY yields one row per year and product, and DISTINCT then collapses
        // those to one row per product and description.
        String sql = "SELECT DISTINCT PRODUTO, DESCRICAO FROM \n" +
                "(SELECT tb_produtos_codigo AS PRODUTO, \n" +
                "tb_produtos.DSPRODUT AS DESCRICAO, \n" +
                "SUBSTR(dt_referente, 1, 4) AS ANO, \n" +
                "SUBSTR(dt_referente, 5, 6) AS MES, \n" +
                "SUM(vl_vendas) AS VALOR FROM tb_estatistica_produto \n" +
                "INNER JOIN tb_produtos ON \n" +
                "tb_produtos.cdprodut = tb_estatistica_produto.tb_produtos_codigo \n" +
                "GROUP BY ANO, MES, tb_produtos_codigo HAVING VALOR > 0 AND \n" +
                "CAST(MES AS INTEGER) >= " + mesInicial + " AND \n" +
                "CAST(MES AS INTEGER) <= " + (mesFinal == 0 ? 12 : mesFinal) + ") \n" +
                "GROUP BY ANO, PRODUTO ORDER BY VALOR, PRODUTO, ANO DESC";

        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final CVendaPorPeriodoResumo vendaPorPeriodo = new CVendaPorPeriodoResumo(cursor.getString(cursor.getColumnIndex("PRODUTO")), cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            cursor.moveToNext();
            produtos.add(vendaPorPeriodo);
        }
        cursor.close();
        return produtos;
    }


    /**
     * Same shape as the product detalhes query, but keyed by segment code (CDSEGMER), so the
     * yearly total covers every product in that segment.
     */
    public List<CVendaPorPeriodoDetalhes> getVendaPeriodoCategoriaDetalhes(final VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface vendaInterface, final int mesInicial, final int mesFinal) {
        final List<CVendaPorPeriodoDetalhes> vendaDetalhes = new ArrayList<CVendaPorPeriodoDetalhes>();
        final CVendaPorPeriodoResumo periodoResumo = (CVendaPorPeriodoResumo) vendaInterface;
        // tb_geral rows with codigo_item 'CDSEGMER' supply the segment description; because the
        // join is inner, segments without such a row yield no totals.
        String sql = " SELECT ANO, SUM(VALOR) AS VALOR  FROM \n" +
                " (SELECT tb_produtos.CDSEGMER AS CATEGORIA, \n" +
                " tb_geral.descricao_elemento AS DESCRICAO, \n" +
                " SUBSTR(dt_referente, 1, 4) AS ANO, \n" +
                " SUBSTR(dt_referente, 5, 6) AS MES, \n" +
                " SUM(vl_vendas) AS VALOR FROM tb_estatistica_produto \n" +
                " INNER JOIN tb_produtos ON \n" +
                " tb_produtos.CDPRODUT = tb_estatistica_produto.tb_produtos_codigo \n" +
                " INNER JOIN tb_geral ON \n" +
                " tb_geral.codigo_item = 'CDSEGMER' AND \n" +
                " tb_produtos.CDSEGMER = tb_geral.codigo_elemento AND\n" +
                " tb_produtos.CDSEGMER = ? \n" +
                " GROUP BY ANO, MES, CATEGORIA \n" +
                " HAVING \n" +
                " CAST (MES AS INTEGER) >= " + mesInicial + " AND \n" +
                " CAST (MES AS INTEGER) <= " + (mesFinal == 0 ? 12 : mesFinal) + ") \n" +
                " GROUP BY ANO, CATEGORIA ORDER BY  ANO DESC;";

        // The codigo passed here is a segment code, as built by getVendaPeriodoCategoriasResumo.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(periodoResumo.getCodigo())});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final CVendaPorPeriodoDetalhes vendaPorPeriodoDetalhes = new CVendaPorPeriodoDetalhes(cursor.getInt(cursor.getColumnIndex("ANO")), cursor.getDouble(cursor.getColumnIndex("VALOR")), periodoResumo);
            cursor.moveToNext();
            vendaDetalhes.add(vendaPorPeriodoDetalhes);
        }
        cursor.close();
        return vendaDetalhes;
    }

    /**
     * Lists segments with positive sales in at least one month of the range; each result carries
     * the segment code and its tb_geral description for use with getVendaPeriodoCategoriaDetalhes.
     */
    public List<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface> getVendaPeriodoCategoriasResumo(final int mesInicial, final int mesFinal) {
        final List<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface> categorias = new ArrayList<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface>();
        // DISTINCT turns the per-year rows from the outer GROUP BY into one row per segment,
        // ordered by segment code.
        String sql = " SELECT DISTINCT CATEGORIA, DESCRICAO FROM \n" +
                " (SELECT tb_produtos.CDSEGMER AS CATEGORIA, \n" +
                " tb_geral.descricao_elemento AS DESCRICAO, \n" +
                " SUBSTR(dt_referente, 1, 4) AS ANO, \n" +
                " SUBSTR(dt_referente, 5, 6) AS MES, \n" +
                " SUM(vl_vendas) AS VALOR FROM tb_estatistica_produto \n" +
                " INNER JOIN tb_produtos ON \n" +
                " tb_produtos.CDPRODUT = tb_estatistica_produto.tb_produtos_codigo \n" +
                " INNER JOIN tb_geral ON \n" +
                " tb_geral.codigo_item = 'CDSEGMER' AND \n" +
                " tb_produtos.CDSEGMER = tb_geral.codigo_elemento \n" +
                " GROUP BY ANO, MES, CATEGORIA \n" +
                " HAVING VALOR > 0 AND \n" +
                " CAST (MES AS INTEGER) >= " + mesInicial + " AND \n" +
                " CAST (MES AS INTEGER) <= " + (mesFinal == 0 ? 12 : mesFinal) + ") \n" +
                " GROUP BY ANO, CATEGORIA ORDER BY CATEGORIA, ANO DESC;";

        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final CVendaPorPeriodoResumo vendaPorPeriodo = new CVendaPorPeriodoResumo(cursor.getString(cursor.getColumnIndex("CATEGORIA")), cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            cursor.moveToNext();
            categorias.add(vendaPorPeriodo);
        }
        cursor.close();
        return categorias;
    }


    /**
     * Returns distinct statistic years in descending order, skipping any later than the current
     * year, with at most as many entries as the TBPAREMP/QTANOEST parameter value.
     */
    public ArrayList<Integer> getAnosEstatistica() {
        final ArrayList<Integer> anos = new ArrayList<Integer>();
        final Calendar calendar = Calendar.getInstance(LOCALE);
        // The parameter value is concatenated into the LIMIT clause as text; with a value of 3 and
        // data for 2021 through 2024 in 2024, the result is 2024, 2023, 2022.
        final ItemGeral elemento = commonDao.listarItemParametro("TBPAREMP", "QTANOEST");
        final String sql = "SELECT SUBSTR(dt_referente, 1, 4) AS ANO FROM tb_estatistica_produto\n" +
                "WHERE CAST(SUBSTR(dt_referente, 1, 4) AS INTEGER) <= " + calendar.get(Calendar.YEAR) + " \n" +
                "GROUP BY ANO ORDER BY ANO DESC LIMIT " + elemento.getValorElemento();
        final Cursor cursor = this.database.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The year is added before moveToNext, so the row under the cursor is read before it
            // advances.
            anos.add(cursor.getInt(cursor.getColumnIndex("ANO")));
            cursor.moveToNext();
        }
        cursor.close();

        return anos;
    }

}
