/*
 * Tests the data layer directly on company 1's database, opened in abrir and closed in fechar
 * around each test. The first test checks the schema version, the file name for each company, and
 * the number of tb_ tables. The second checks that the clean-up methods delete only rows in
 * situation D from general items, price tables with their prices, and budgets. The third checks
 * that notes linked to a synced order and client are all listed. coluna turns a query's first
 * column into a list string for short comparisons.
 */
package com.fenmeren.savmobile.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.Preco;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.Verba;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The data layer: the company database, its schema and the sync's clean-up. */
@RunWith(RobolectricTestRunner.class)
public class DadosTest {

    private DaoController daoController;
    private CommonDao dao;

    @Before
    public void abrir() {
        daoController = new DaoController(RuntimeEnvironment.getApplication(), 1);
        daoController.openDatabase();
        dao = new CommonDao(daoController);
    }

    @After
    public void fechar() {
        daoController.close();
    }

    @Test
    public void cadaEmpresaTemSuaBaseComOEsquema() {
        SQLiteDatabase db = daoController.getDatabase();
        // The >= on the table count lets tables be added without breaking the test, while the
        // version is pinned exactly.
        assertEquals(24, db.getVersion());
        assertTrue(db.getPath().endsWith("db_sav_circulo"));
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name LIKE 'tb_%'", null);
        c.moveToFirst();
        assertTrue(c.getInt(0) >= 47);
        c.close();

        // Each company number maps to its own database file: 1 is db_sav_circulo and 2 is
        // db_sav_plasvale.
        DaoController plasvale = new DaoController(RuntimeEnvironment.getApplication(), 2);
        plasvale.openDatabase();
        assertTrue(plasvale.getDatabase().getPath().endsWith("db_sav_plasvale"));
        plasvale.close();
    }

    @Test
    public void limpezaApagaSoOsRegistrosMarcadosD() {
        dao.sincronizaItemGeral(Arrays.asList(item("A", "1"), item("D", "2")));
        dao.sincronizaTabelasDePrecos(Arrays.asList(tabela(1, "A"), tabela(2, "D")));
        // One price per table. After the clean-up only table 1's price remains, so deleting a D
        // table also removes its prices.
        dao.sincronizaPrecos(Arrays.asList(preco(1), preco(2)));
        dao.sincronizarVerbas(Arrays.asList(verba(10, "A"), verba(11, "D")));

        dao.limpaGeral();
        dao.limpaTabelasPreco();
        dao.limpaVerbas();

        // List.toString gives "[1]" for one value and "[]" for none.
        assertEquals("[1]", coluna("SELECT codigo_elemento FROM tb_geral"));
        assertEquals("[1]", coluna("SELECT codigo FROM tb_tabelas_preco"));
        assertEquals("[1]", coluna("SELECT tb_tabelas_preco_codigo FROM tb_precos"));
        assertEquals("[10]", coluna("SELECT codigo_cliente FROM tb_verbas"));
    }

    @Test
    public void listarNotasSemProdutoListaTodas() {
        Cliente cliente = new Cliente();
        cliente.setCodigo(7);
        cliente.setRazao("Loja Teste");
        // Client 7 with CNPJ parts root 12345678, branch 1 and check digits 95. The order below
        // reuses the CNPJ string getCnpj builds from these parts.
        cliente.setCnpj(12345678L, 1, 95);
        new ClienteDao(daoController).sincronizaClientes(Arrays.asList(cliente));
        PedidoSinge pedido = new PedidoSinge();
        pedido.setNumeroPedido(500);
        pedido.setCodigoCliente(7);
        pedido.setClienteCnpj(cliente.getCnpj());
        new PedidoDao(daoController).sincronizarPedidosSinge(Arrays.asList(pedido));
        // Both notes point at order 500, which links them to client 7.
        dao.sincronizarNotas(Arrays.asList(nota(1001), nota(1002)));

        // Called without a product, so every synced note is expected.
        List<Nota> notas = dao.listarNotas();

        assertEquals(2, notas.size());
    }

    private String coluna(String sql) {
        List<String> valores = new ArrayList<>();
        Cursor c = daoController.getDatabase().rawQuery(sql, null);
        // moveToNext starts before the first row, so this reads every row in query order and
        // returns an empty list when there are none.
        while (c.moveToNext()) {
            valores.add(c.getString(0));
        }
        c.close();
        return valores.toString();
    }

    private static ItemGeral item(String situacao, String elemento) {
        ItemGeral item = new ItemGeral();
        item.setCodigoItem("TESTE");
        item.setCodigoElemento(elemento);
        // Only situation and element vary. The shared item code lets both rows sit under one item.
        item.setSituacao(situacao);
        return item;
    }

    private static TabelaPreco tabela(int codigo, String situacao) {
        TabelaPreco tabela = new TabelaPreco();
        tabela.setCodigo(codigo);
        tabela.setTabelaDescricao("Tabela " + codigo);
        tabela.setSituacao(situacao);
        return tabela;
    }

    private static Preco preco(int tabela) {
        Preco preco = new Preco();
        preco.setProdutoCodigo("P1");
        preco.setTabPrecoCodigo(tabela);
        preco.setPrecoUnitario(10);
        return preco;
    }

    private static Verba verba(int cliente, String situacao) {
        Verba verba = new Verba();
        verba.setCodigoCliente(cliente);
        // The CNPJ is just the client code as text, which is enough for the clean-up check.
        verba.setCnpj(String.valueOf(cliente));
        verba.setDtInicioVigencia(20260101);
        verba.setDtFimVegencia(20261231);
        verba.setSituacao(situacao);
        return verba;
    }

    private static Nota nota(int numero) {
        Nota nota = new Nota();
        nota.setNumero(numero);
        nota.setNumeroPedido(500);
        nota.setCodigoFilial(1);
        nota.setModeloNotaFiscal(55);
        nota.setDtEmissao(new Date());
        return nota;
    }
}
