package com.fenmeren.savmobile.model.dao;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ListItemCoresPedido;
import com.fenmeren.savmobile.model.MediaCliente;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.NotaCor;
import com.fenmeren.savmobile.model.NotaProduto;
import com.fenmeren.savmobile.model.Politica;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.view.CNotaProdutoCores;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Read-only queries on the local SQLite database. Each method closes its cursor before returning.
 * Single-row lookups return null when nothing matches, and list methods return an empty list.
 */
public class CommonDao {

    /**
     * Used to format the zero padding of the CNPJ key.
     */
    private final Locale LOCALE = new Locale("pt", "BR");

    final SQLiteDatabase database;


    /**
     * Looks up a policy by VIP code and order value. Returns null when nothing matches.
     */
    public Politica buscarPoliticaPorValorPedido(String cVip, double vlPediso){

        //colunas da politica de descontos
        String politicaColumns[] = new String[]{
                "uf_estado",
                "tabela_preco",
                "codigo_vip",
                "produto_codigo",
                "percent_desconto",
                "percent_desc_pedido",
                "qtd_produto",
                "tipo_registro",
                "valor_pedido"
        };

        // Null is replaced by an empty string because the query's selection arguments are bound as
        // strings and cannot take a null.
        if (cVip == null){cVip = ""; }
        // Selects policies of this VIP code whose valor_pedido is at least the order value. There
        // is no ORDER BY, so when several rows match, the query does not fix which one is
        // returned.
        Cursor cursor = database.query("tb_politica", politicaColumns,
                "tipo_registro = ? AND " +
                        "codigo_vip = ? AND " +
                        "valor_pedido >= ?",
                new String[]{String.valueOf(2),
                                cVip, String.valueOf(vlPediso)},
                null, null, null);
        // Positioning happens before the count check, so the getters below read the first row.
        cursor.moveToFirst();

        Politica politica = null;

        // Only the first row is mapped. No match returns null.
        if (cursor.getCount() > 0) { // achou
            politica = new Politica();

            politica.setUfCidade(cursor.getString(0));
            politica.setCodigoTabPreco(cursor.getInt(1));
            politica.setCodigoVip(cursor.getString(2));
            politica.setCodigoProduto(cursor.getString(3));
            politica.setPercentDesconto(cursor.getFloat(4));
            politica.setPercentPedidoDesconto(cursor.getFloat(5));
            politica.setQtdProdutos(cursor.getInt(6));
            politica.setTipoRegistro(cursor.getInt(7));
            politica.setValorPedido(cursor.getFloat(8));

        }
        cursor.close();
        return politica;
    }


    /**
     * Looks up a policy of one record type by product code. Returns null when nothing matches.
     */
    public Politica buscarPoliticaPorProduto(String cProduto){

        //colunas da politica de descontos
        String politicaColumns[] = new String[]{
                "uf_estado",
                "tabela_preco",
                "codigo_vip",
                "produto_codigo",
                "percent_desconto",
                "percent_desc_pedido",
                "qtd_produto",
                "tipo_registro",
                "valor_pedido"
        };

        // Like the other lookups, this reads only the first matching row, and no ordering is
        // applied.
        Cursor cursor = database.query("tb_politica", politicaColumns,
                "tipo_registro = ? AND " +
                        "produto_codigo = ? ",
                new String[]{String.valueOf(4),
                        String.valueOf(cProduto)},
                null, null, null);
        cursor.moveToFirst();

        Politica politica = null;

        if (cursor.getCount() > 0) { // achou
            politica = new Politica();

            politica.setUfCidade(cursor.getString(0));
            politica.setCodigoTabPreco(cursor.getInt(1));
            politica.setCodigoVip(cursor.getString(2));
            politica.setCodigoProduto(cursor.getString(3));
            politica.setPercentDesconto(cursor.getFloat(4));
            politica.setPercentPedidoDesconto(cursor.getFloat(5));
            politica.setQtdProdutos(cursor.getInt(6));
            politica.setTipoRegistro(cursor.getInt(7));
            politica.setValorPedido(cursor.getFloat(8));
        }
        cursor.close();
        return politica;
    }


    /**
     * Looks up a policy of one record type by price table. Returns null when nothing matches.
     */
    public Politica buscarPoliticaPorTabelaFeirinha(int tabPreco){

        //colunas da politica de descontos
        String politicaColumns[] = new String[]{
                "uf_estado",
                "tabela_preco",
                "codigo_vip",
                "produto_codigo",
                "percent_desconto",
                "percent_desc_pedido",
                "qtd_produto",
                "tipo_registro",
                "valor_pedido"
        };

        // The price table is bound as text, and only the first matching row is read.
        Cursor cursor = database.query("tb_politica", politicaColumns,
                "tipo_registro = ? AND " +
                        "tabela_preco = ?",
                new String[]{String.valueOf(3),
                        String.valueOf(tabPreco)},
                null, null, null);
        cursor.moveToFirst();

        Politica politica = null;

        if (cursor.getCount() > 0) { // achou
            politica = new Politica();

            politica.setUfCidade(cursor.getString(0));
            politica.setCodigoTabPreco(cursor.getInt(1));
            politica.setCodigoVip(cursor.getString(2));
            politica.setCodigoProduto(cursor.getString(3));
            politica.setPercentDesconto(cursor.getFloat(4));
            politica.setPercentPedidoDesconto(cursor.getFloat(5));
            politica.setQtdProdutos(cursor.getInt(6));
            politica.setTipoRegistro(cursor.getInt(7));
            politica.setValorPedido(cursor.getFloat(8));
        }
        cursor.close();
        return politica;
    }

    /**
     * Retorna a politica do produto da tabela tb_politica.
     * @param cProduto : O codigo do produto
     * @return : retorna o objeto que voltou da busca.
     */
    public Politica buscarPoliticaProdutoFeirinha(String cProduto){

        //colunas da politica de descontos
        String politicaColumns[] = new String[]{
                "uf_estado",
                "tabela_preco",
                "codigo_vip",
                "produto_codigo",
                "percent_desconto",
                "percent_desc_pedido",
                "qtd_produto",
                "tipo_registro",
                "valor_pedido"
        };

        // Same column mapping as the other policy lookups, but under a different tipo_registro
        // value.
        Cursor cursor = database.query("tb_politica", politicaColumns,
                "tipo_registro = ? AND " +
                        "produto_codigo = ?",
                new String[]{String.valueOf(6),
                        cProduto},
                null, null, null);
        cursor.moveToFirst();

        Politica politica = null;

        if (cursor.getCount() > 0) { // achou
            politica = new Politica();

            politica.setUfCidade(cursor.getString(0));
            politica.setCodigoTabPreco(cursor.getInt(1));
            politica.setCodigoVip(cursor.getString(2));
            politica.setCodigoProduto(cursor.getString(3));
            politica.setPercentDesconto(cursor.getFloat(4));
            politica.setPercentPedidoDesconto(cursor.getFloat(5));
            politica.setQtdProdutos(cursor.getInt(6));
            politica.setTipoRegistro(cursor.getInt(7));
            politica.setValorPedido(cursor.getFloat(8));
        }
        cursor.close();
        return politica;
    }

    /**
     * Retorna o objeto politica da busca na tabela tb_politica.
     * @param tipoRegistro : O tipo de registro da politica.
     * @param qtdProdutos : A quantidade do produto para ser solicitado.
     * @param fPercDesconto : O percentual de desconto do produto para ser solicitado.
     * @return : retorna o objeto que voltou da busca.
     */
    public Politica buscarPoliticaPorDescontoProduto(String tipoRegistro, String qtdProdutos, float fPercDesconto) {

        //colunas da politica de descontos
        String politicaColumns[] = new String[]{
                "uf_estado",
                "tabela_preco",
                "codigo_vip",
                "produto_codigo",
                "percent_desconto",
                "percent_desc_pedido",
                "qtd_produto",
                "tipo_registro",
                "valor_pedido"
        };

        // Matches policies whose discount is strictly below fDescPercent, with the record type and
        // quantity bound exactly as given.
        Cursor cursor = database.query("tb_politica", politicaColumns,
                "tipo_registro = ? AND " +
                        "qtd_produto = ? AND " +
                        "percent_desconto < ?",
                new String[]{tipoRegistro, qtdProdutos, String.valueOf(fPercDesconto)},
                null, null, null);
        cursor.moveToFirst();

        Politica politica = null;

        if (cursor.getCount() > 0) { // achou
            politica = new Politica();

            politica.setUfCidade(cursor.getString(0));
            politica.setCodigoTabPreco(cursor.getInt(1));
            politica.setCodigoVip(cursor.getString(2));
            politica.setCodigoProduto(cursor.getString(3));
            politica.setPercentDesconto(cursor.getFloat(4));
            politica.setPercentPedidoDesconto(cursor.getFloat(5));
            politica.setQtdProdutos(cursor.getInt(6));
            politica.setTipoRegistro(cursor.getInt(7));
            politica.setValorPedido(cursor.getFloat(8));

        }
        cursor.close();
        return politica;
    }


    /**
     * Pega os valores das medias do cliente da tabela tb_medias_cliente
     * @param cCnpj : O numero do cnpj
     * @return : retorna o objeto que voltou da busca.
     */
    public MediaCliente buscarMediaCliente(String cCnpj){

        //Busca as medias de um cliente
        String mediaColumns[] = new String[]{
                "valor_pedido_med_anterior",
                "valor_pedido_med_atual",
                "cliente_cnpj",
                "valor_com_med_anterior",
                "valor_com_med_atual",
                "valor_media_politica"
        };

        //usa os 13 primeiros digitos ou completa com a filial 0000
        cCnpj = cCnpj.length() > 13 ? cCnpj.substring(0,13) : String.format(LOCALE, "%s%04d", cCnpj.substring(0, 9), 0);

        // The key bound here is the CNPJ cut above: a string longer than 13 characters keeps its
        // first 13, and any other keeps its first 9 with "0000" added, so "123456789" becomes
        // "1234567890000". A 13-character input also takes the padding branch. The input must not
        // be null and must have at least 9 characters, or the cut throws.
        Cursor cursor = database.query("tb_medias_cliente", mediaColumns,
                "cliente_cnpj = ?",
                new String[]{cCnpj}, null, null, null);
        cursor.moveToFirst();

        MediaCliente media = null;

        if (cursor.getCount() > 0) { //tem media do cliente
            media = new MediaCliente();
            media.setVlPedidoMediaAnterior(cursor.getDouble(0));
            media.setVlPedidoMediaAtual(cursor.getDouble(1));
            media.setClienteCnpj(cursor.getString(2));
            media.setVlComMedAnterior(cursor.getDouble(3));
            media.setVlComMedAtual(cursor.getDouble(4));
            media.setVlMediaPolitica(cursor.getDouble(5));
        }
        cursor.close();
        return media;
    }

    /**
     * Retorna a lista das cores do produto da nota, da tabela tb_nota_cor.
     * @param  numeroNota : A nota
     * @param codProduto : O codigo do produto da nota
     * @param modelo : Tipo do modelo da nota.
     * @param filial : O numero da filial da nota.
     * @return : retorna a lista que voltou da busca.
     */
    public ArrayList<CNotaProdutoCores> buscarNotaProdCor(int numeroNota, String codProduto, int modelo, int filial){

        // Always returned, even when no color matches.
        ArrayList<CNotaProdutoCores> mArrayListaCores = new ArrayList<>();

        // The join also pairs indicador_brinde with brinde, so gift and non-gift lines of the same
        // product get their own colors.
        String tables = String.format("%s LEFT JOIN %s ON %s.%s = %s.%s AND %s.%s = %s.%s " +
                        "AND %s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %s.%s",
                "tb_nota_cor", "tb_nota_produto",
                "tb_nota_produto", "nota_numero", "tb_nota_cor", "nota_numero",
                "tb_nota_produto", "modelo", "tb_nota_cor", "modelo",
                "tb_nota_produto", "filial", "tb_nota_cor", "filial",
                "tb_nota_produto", "codigo_produto", "tb_nota_cor", "codigo_produto",
                "tb_nota_produto", "indicador_brinde", "tb_nota_cor", "brinde"
        );

        // The filter uses the joined tb_nota_produto columns, so colors with no matching product
        // line are not returned.
        Cursor cursor = database.query(tables,
                new String[]{
                        "tb_nota_cor.codigo_cor",
                        "tb_nota_cor.quantidade_faturada",
                        "tb_nota_cor.modelo",
                        "tb_nota_cor.filial",
                        "tb_nota_cor.brinde",
                        "tb_nota_cor.vl_faturado",
                        "tb_nota_produto.valor_faturado_pedido",
                        "tb_nota_produto.quantidade_faturada",
                        "tb_nota_produto.valor_bruto_pedido",
                },
                "tb_nota_produto.nota_numero = ? AND " +
                "tb_nota_produto.modelo = ? AND " +
                "tb_nota_produto.filial = ? AND " +
                "tb_nota_produto.codigo_produto = ?",
                new String[]{String.valueOf(numeroNota),
                        String.valueOf(modelo), String.valueOf(filial), codProduto}, null, null, null, null);
        // An empty result leaves the cursor after the last row at once and yields an empty list.
        cursor.moveToFirst();
        //pega as cores
        while (!cursor.isAfterLast()){
            NotaCor notaCor = new NotaCor();
            notaCor.setCodigoItem(cursor.getInt(0));
            notaCor.setQtdFatPedido(cursor.getInt(1));
            notaCor.setModelo(cursor.getInt(2));
            notaCor.setFilial(cursor.getInt(3));
            notaCor.setBrinde(cursor.getInt(4));
            notaCor.setVlFaturado(cursor.getFloat(5));
            // A color with no billed value of its own, or a value of zero or less, takes the
            // product line's billed value instead.
            if (notaCor.getVlFaturado() <= 0){
                notaCor.setVlFaturado(cursor.getFloat(6));
            }
            // The guard skips the division when the product quantity is zero or absent; vlTotal is
            // then left unset.
            if (cursor.getInt(7) > 0){
                // Unit price from the product line times this color's quantity. For example, with
                // a gross value of 100.0, a product quantity of 20 and a color quantity of 5, the
                // result is 25.0.
                notaCor.setVlTotal((cursor.getFloat(8)/cursor.getInt(7)) * notaCor.getQtdFatPedido());
            }
            mArrayListaCores.add(new CNotaProdutoCores(notaCor));
            cursor.moveToNext();
        }
        cursor.close();

        return mArrayListaCores;
    }

    /**
     * Verifica se o produto existe tabela tb_produtos
     * @param cProduto : O codigo do produto
     * @return Objeto produto se existir, caso contrario null
     */
    public Produto buscarProduto(String cProduto) {

        // Dates in tb_produtos are stored as yyyyMMdd text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
                new Locale("PT", "BR"));
        Produto produto = null;

        // The index order read below must match the order of produtoColumns.
        Cursor cursor = database.query("tb_produtos", produtoColumns,
                "CDPRODUT = ?",
                new String[]{cProduto}, null, null, null);
        cursor.moveToFirst();
        //pega o produto
        if (cursor.getCount() > 0) {
            produto = new Produto();

            produto.setCodigoProduto(cursor.getString(0));
            produto.setDescricaoProduto(cursor.getString(1));
            produto.setUnidadeMedida(cursor.getString(2));
            produto.setMultiploVenda(cursor.getInt(3));
            produto.setPercentIpi(cursor.getFloat(4));
            // Each suspension date is parsed on its own. A malformed value is logged and left
            // unset without stopping the rest of the mapping.
            if (cursor.getString(5) != null){
                try {
                    produto.setDataIniSuspencao(formatter.parse(cursor.getString(5)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (cursor.getString(6) != null){
                try {
                    produto.setDataFimSuspencao(formatter.parse(cursor.getString(6)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            produto.setPesoLiquido(cursor.getFloat(7));
            produto.setSegmentoMercado(cursor.getInt(8));
            produto.setQtdMetroCubico(cursor.getFloat(9));
            produto.setQtdEmissaoEtiquetas(cursor.getInt(10));
            produto.setClassifcFiscal(cursor.getInt(11));
            produto.setIndiceIcms(cursor.getInt(12));
            produto.setSituacao(cursor.getString(13));
            produto.setInBlocoK(cursor.getInt(14));
            produto.setCodigoPais(cursor.getInt(15));

            // Only one product is read, so advancing the cursor here has no further effect.
            cursor.moveToNext();
        }
        cursor.close();

        return produto;
    }

    /**
     * Pega a cor do produto da tabela tb_produto_cor
     * @param cProduto : O codigo do produto
     * @param iCodigoCor : O codigo da cor
     * @param bExcluirInativa : Se Excluir a cor de codigo Inativa
     * @return : O item ListItemCoresPedido, ou null se nao existir
     */
    public ListItemCoresPedido buscarCorProduto(String cProduto, int iCodigoCor, boolean bExcluirInativa){

        // Column order here fixes the indexes read below.
        String[] produtoColumns = new String[]{
                "tb_produto_cor.codigo",
                "tb_produto_cor.tb_produtos_codigo",
                "tb_produto_cor.descricao",
                "tb_produto_cor.cod_barras",
                "tb_produto_cor.situacao",
                "tb_produto_cor.data_cadastro",
                "tb_produto_cor.data_liberacao"
        };

        ListItemCoresPedido cor = null;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
                new Locale("PT", "BR"));

        String where;
        String[] whereArgs;

        // Without exclusion, the color is returned whatever its situacao.
        if(!bExcluirInativa){

            where = "tb_produtos_codigo = ? AND " +
                    "codigo = ?";
            whereArgs = new String[]{cProduto, String.valueOf(iCodigoCor)};

        }else{

            where= "tb_produtos_codigo = ? AND " +
                    "codigo = ? AND " +
                    "situacao != ?";
            // Rows whose situacao is "D" are dropped. In SQL, "!=" also drops rows whose situacao
            // is null.
            whereArgs = new String[]{cProduto, String.valueOf(iCodigoCor), "D"};
        }
        // The codigo filter means at most the first matching row is read.
        Cursor cursor = database.query("tb_produto_cor",
                produtoColumns,
                where,
                whereArgs,
                null, null, "tb_produto_cor.codigo"
                );
        cursor.moveToFirst();
        //pega a cor do produto
        if (cursor.getCount() > 0) {
            cor =  new ListItemCoresPedido(0);
            cor.setCorCodigo(cursor.getInt(0));
            cor.setProdutoCodigo(cursor.getString(1));
            cor.setCorDescricao(cursor.getString(2));
            cor.setCodBarras(cursor.getString(3));
            cor.setSituacao(cursor.getString(4));
            // Empty or null dates are left unset. A parse failure on data_cadastro also skips
            // data_liberacao.
            try {

                if (cursor.getString(5) != null &&
                        cursor.getString(5).length() > 0) {
                    cor.setDataCadastro(formatter.parse(cursor.getString(5)));
                }
                if (cursor.getString(6) != null &&
                        cursor.getString(6).length() > 0) {
                    cor.setDataLiberacao(formatter.parse(cursor.getString(6)));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        cursor.close();
        return cor;
    }

    /**
     * Lists the products of one note, filtered by model and branch, with their descriptions and
     * gift type.
     */
    public ArrayList<CNotaProdutoCores> listarProdutosDeNota(int numeroNota, int modelo, int filial){
        ArrayList<CNotaProdutoCores> mArrayListaCores = new ArrayList<>();

        // tb_geral is matched only on its CDBONIFI item. Its codigo_elemento is cast to INTEGER so
        // it compares with indicador_brinde. A missing match leaves the description column null.
        String table = "tb_nota_produto 'tb_principal' LEFT JOIN " +
                "tb_produtos" +
                " ON 'tb_principal'.codigo_produto" +
                " = tb_produtos.CDPRODUT" +
                " LEFT JOIN " +
                "tb_geral" +
                " ON CAST(" +
                "tb_geral.codigo_elemento" +
                " AS INTEGER)" + " = 'tb_principal'.indicador_brinde" +
                " AND " + "tb_geral." +
                "codigo_item" + "= 'CDBONIFI'";

        // Gives one row per product and brinde indicator within the note. Columns outside the
        // grouping and the subquery come from one of the grouped rows, and SQLite does not fix
        // which one.
        String groupBy = String.format("%s, %s, %s, %s",
                "codigo_produto",
                "indicador_brinde",
                "modelo",
                "filial");

        // The subquery sums quantidade_faturada over every row of this note with the same product,
        // whatever its brinde, modelo or filial. A product split into gift and non-gift groups
        // therefore reports the same total in both rows.
        Cursor cursor = database.query(
                table,
                new String[]{
                        "nota_numero",
                        "codigo_produto",
                        //soma a quantidade faturada do produto na nota
                        "(SELECT SUM(quantidade_faturada)" +
                            " FROM tb_nota_produto" +
                                " WHERE nota_numero" +
                                " = '" + String.valueOf(numeroNota) + "' AND "
                                + "codigo_produto = '"
                                + "tb_principal" + "'.codigo_produto) " +
                                "quantidade_faturada",
                        "valor_bruto_pedido",
                        "valor_faturado_pedido",
                        "indicador_brinde",
                        "DSPRODUT",
                        "CDUNIMED",
                        "tb_geral.descricao_elemento",
                        "modelo",
                        "filial"

                },
                "nota_numero = ? AND " +
                        "modelo = ? AND " +
                        "filial = ?",
                new String[]{String.valueOf(numeroNota),
                        String.valueOf(modelo), String.valueOf(filial)},
                groupBy,
                null,
                null);

        //pega o produto
        cursor.moveToFirst();
        // Each grouped row becomes one list entry. An empty result returns an empty list, not
        // null.
        while (!cursor.isAfterLast()){
            NotaProduto notaProduto = new NotaProduto();
            notaProduto.setNumeroNota(cursor.getInt(0));
            notaProduto.setCodigoProduto(cursor.getString(1));
            notaProduto.setQtdFaturada(cursor.getInt(2));
            notaProduto.setValorBruto(cursor.getFloat(3));
            notaProduto.setValorFaturado(cursor.getFloat(4));

            notaProduto.setIndicadorBrinde(cursor.getInt(5));
            notaProduto.setSdDsProduto(cursor.getString(6));
            notaProduto.setSdDsUm(cursor.getString(7));
            notaProduto.setSdDsTipo(cursor.getString(8));

            notaProduto.setModelo(cursor.getInt(9));
            notaProduto.setFilial(cursor.getInt(10));

            mArrayListaCores.add(new CNotaProdutoCores(notaProduto));
            cursor.moveToNext();
        }
        cursor.close();
        return mArrayListaCores;
    }


    /**
     * Lists notes with their order, client and carrier data, optionally for one client.
     */
    public ArrayList<Nota> listarNotas(Cliente cliente) {
        ArrayList<Nota> mArrayListaNotas = new ArrayList<>();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
                new Locale("PT", "BR"));

        // With a null cliente there is no filter and every note is listed.
        String where = null;
        String[] whereArgs = null;
        if (cliente != null) {
            where = String.format("%s.%s = ?",
                    "tb_clientes", "cnpj");
            whereArgs = new String[]{cliente.getCnpj()};
        }

        // Newest emission date first. Ties are ordered by number, branch and model.
        String orderBy = "data_emissao DESC,numero, codigo_filial,modelo_nota_fiscal";

        // The INNER joins keep only notes that have a matching order and client. The carrier table
        // is joined twice under two aliases, once for the main carrier and once for the redispatch
        // carrier. Both are LEFT joins, so notes without a carrier keep null descriptions.
        String table = "tb_notas INNER JOIN " +
                "tb_pedidos_singe ON " +
                "tb_pedidos_singe." +
                "numero_pedido = " +
                "tb_notas." +
                "tb_pedido_singe_numero INNER JOIN " +
                "tb_clientes ON " +
                "cnpj = " +
                "tb_pedidos_singe." +
                "tb_clientes_cnpj" +
                " LEFT JOIN tb_transportadoras tb_transp_1 ON tb_transp_1." +
                "codigo = " +
                "tb_notas." +
                "tb_transportadoras_codigo" +
                " LEFT JOIN tb_transportadoras tb_transp_2 ON tb_transp_2." +
                "codigo = " +
                "tb_notas." +
                "codigo_redespacho";

        // Aliases transp_1 and transp_2 give the two carrier descriptions separate columns, read
        // at indexes 18 and 19.
        Cursor cursor = database.query(table,
                new String[]{
                        "numero",
                        "tb_pedido_singe_numero",
                        "tb_transportadoras_codigo",
                        "data_emissao",
                        "data_ent_redesp",
                        "data_ent_transp",
                        "data_saida",
                        "rua_pedido",
                        "volume",
                        "valor_bruto",
                        "codigo_filial",
                        "in_bonifica",
                        "modelo_nota_fiscal",
                        "tb_notas.codigo_redespacho",
                        "razao_social",
                        "cnpj",
                        "dias_entrega",
                        "dias_entrega_redespacho",
                        "tb_transp_1.descricao AS 'transp_1'",
                        "tb_transp_2.descricao AS 'transp_2'",
                        "tb_clientes.codigo"
                },
                where,
                whereArgs,
                null,
                null,
                orderBy,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Nota nota = new Nota();
            nota.setNumero(cursor.getInt(0));
            nota.setNumeroPedido(cursor.getLong(1));
            nota.setCodigoTransp(cursor.getInt(2));

            // Columns 3 to 6 are dates and are parsed in the try block below.
            nota.setRuaPedido(cursor.getString(7));
            nota.setVolume(cursor.getFloat(8));
            nota.setValorBruto(cursor.getFloat(9));
            nota.setCodigoFilial(cursor.getInt(10));
            nota.setInBonific(cursor.getInt(11));
            nota.setModeloNotaFiscal(cursor.getInt(12));
            nota.setCodigoDespacho(cursor.getInt(13));

            // A date that fails to parse ends this block. The client, delivery-day, carrier and
            // client-code fields after it stay unset, but the note is still added to the list.
            try {

                if (cursor.getString(3) != null && cursor.getString(3).length() > 0) {
                    nota.setDtEmissao(formatter.parse(cursor.getString(3)));
                }
                if (cursor.getString(4) != null && cursor.getString(4).length() > 0) {
                    nota.setDtEntregaRedesp(formatter.parse(cursor.getString(4)));
                }
                if (cursor.getString(5) != null && cursor.getString(5).length() > 0) {
                    nota.setDtEntregaTransp(formatter.parse(cursor.getString(5)));
                }
                if (cursor.getString(6) != null && cursor.getString(6).length() > 0) {
                    nota.setDtSaida(formatter.parse(cursor.getString(6)));
                }
                nota.setClienteRazao(cursor.getString(14));
                nota.setClienteCnpj(cursor.getString(15));
                nota.setDiasEntrega(cursor.getInt(16));
                nota.setDiasEntregaRedesp(cursor.getInt(17));

                nota.setSdDsTransp(cursor.getString(18));
                nota.setSdDsTranspRedesp(cursor.getString(19));
                nota.setCodigoCliente(cursor.getInt(20));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            mArrayListaNotas.add(nota);
            cursor.moveToNext();
        }
        cursor.close();
        return mArrayListaNotas;
    }

}
