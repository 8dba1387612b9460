/*
 * Robolectric tests for the client credit screen and the per-product statistics screen. Each test
 * syncs one client into the database opened in dados, then writes credit or statistics rows
 * through CommonDao before it builds the activity with that client as an intent extra. The client
 * is read back by CNPJ, so the screen gets the record as the DAO stored it. Background work is
 * drained with SelecionarClientesTest.idle. For the statistics list, esperar polls until the
 * adapter reaches the expected row count.
 */
package com.fenmeren.savmobile.clientes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Credito;
import com.fenmeren.savmobile.model.CreditoInd;
import com.fenmeren.savmobile.model.EstatisticaCliente;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.CreditosCliente;
import com.fenmeren.savmobile.view.VEstatisticasPorCliente;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** The screens that show one client's data: credits and statistics per product. */
@RunWith(RobolectricTestRunner.class)
public class TelasDoClienteTest {

    private DaoController dao;
    private Cliente cliente;

    @Before
    public void dados() {
        dao = Dados.abrir();
        // The lookup below expects these parts as the 15-digit key 011222333000181: 11222333
        // padded to nine digits, branch 1 as 0001, and check digits 81.
        Dados.sincronizar(dao, Dados.cliente(10, "ALFA UTILIDADES", 11222333, 1, 81, "RUA XV"));
        cliente = new ClienteDao(dao).buscarCliente("011222333000181");
    }

    @After
    public void fechar() {
        dao.close();
    }

    /**
     * Sets the fields the credit screen shows on any Credito subtype and returns the same object
     * so it can be passed inline. GregorianCalendar months start at 0, so month 2 is March, which
     * is where the expected "15/03/2024" comes from.
     */
    private static <T extends Credito> T credito(T c, String cnpj, int atraso) {
        c.setClienteCnpj(cnpj);
        c.setMediaAtraso(atraso);
        c.setDataUltimoPedido(new GregorianCalendar(2024, 2, 15).getTime());
        return c;
    }

    @Test
    public void creditosIndividualEAcumulado() {
        CommonDao commonDao = new CommonDao(dao);
        // The individual credit is keyed by root plus branch without check digits (0112223330001)
        // and the accumulated credit by the nine-digit root (011222333). The test expects the
        // screen to find both for the same client.
        commonDao.sincronizarCreditoInd(Arrays.asList(credito(new CreditoInd(), "0112223330001", 12)));
        commonDao.sincronizarCreditoAcu(Arrays.asList(credito(new Credito(), "011222333", 30)));

        CreditosCliente a = Robolectric.buildActivity(CreditosCliente.class,
                Dados.intent(CreditosCliente.class).putExtra(CreditosCliente.CLIENTE, cliente)).setup().get();
        SelecionarClientesTest.idle(0);

        // The toolbar title is the client's CNPJ in punctuated form, built from the same 15 digits
        // used for the lookup.
        assertEquals("011.222.333/0001-81", a.<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar).getTitle());
        List<String> atrasos = new ArrayList<>();
        // Fragments are read in manager order, so the final assertion also fixes the order:
        // individual credit (12) first, then accumulated (30).
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            atrasos.add(((TextView) f.getView().findViewById(R.id.atraso_medio)).getText().toString());
            assertEquals("15/03/2024", ((TextView) f.getView().findViewById(R.id.ultimo_pedido)).getText().toString());
        }
        assertEquals(Arrays.asList("12", "30"), atrasos);
    }

    /**
     * Every row belongs to the same client key and month. Only product, colour and last ordered
     * quantity vary, which lets the grouping filter be checked by row counts.
     */
    private static EstatisticaCliente estatistica(String produto, int cor, int qtd) {
        EstatisticaCliente e = new EstatisticaCliente();
        e.setClienteCnpj("0112223330001");
        e.setProdutoCodigo(produto);
        e.setProdCorCodigo(cor);
        e.setQtdPedidaUltima(qtd);
        e.setDtUltimaCompra("202403");
        e.setDsParcelas("30/60");
        return e;
    }

    private static Produto produto(String codigo, String descricao) {
        Produto p = new Produto();
        p.setCodigoProduto(codigo);
        p.setDescricaoProduto(descricao);
        return p;
    }

    /** Waits for the adapter's Filter, which runs on its own thread, to publish the expected rows. */
    private static void esperar(RecyclerView rv, int linhas) throws InterruptedException {
        // Polls up to 200 times with 10 ms sleeps, about two seconds in all, and drains the main
        // looper each round so that filter results posted back to it reach the adapter. The final
        // assertEquals reports the actual count if the wait runs out.
        for (int i = 0; i < 200 && rv.getAdapter().getItemCount() != linhas; i++) {
            Thread.sleep(10);
            SelecionarClientesTest.idle(0);
        }
        assertEquals(linhas, rv.getAdapter().getItemCount());
    }

    @Test
    public void estatisticasDoProdutoEFiltro() throws InterruptedException {
        CommonDao commonDao = new CommonDao(dao);
        commonDao.sincronizaProdutos(Arrays.asList(produto("100", "COPO"), produto("200", "PRATO")));
        // Product 100 has two colour rows (quantities 5 and 7) and product 200 has one (3), which
        // gives three rows unfiltered and two once grouped by product.
        commonDao.sincronizarEstatisticasCliente(Arrays.asList(estatistica("100", 1, 5),
                estatistica("100", 2, 7), estatistica("200", 1, 3)));

        // Opened for product 100 with grouping off, so only its two colour rows are expected at
        // first.
        VEstatisticasPorCliente a = Robolectric.buildActivity(VEstatisticasPorCliente.class,
                Dados.intent(VEstatisticasPorCliente.class).putExtra("cliente", cliente)
                        .putExtra("produto", produto("100", "COPO")).putExtra("agrupado", false)).setup().get();
        assertEquals("011.222.333/0001-81", a.getSupportActionBar().getTitle().toString());
        RecyclerView rv = a.findViewById(R.id.rv_estatisticas);
        esperar(rv, 2);

        // Opens the filter dialog. Clearing its code field lifts the product restriction (3 rows),
        // and checking agrupar then collapses colours into one row per product (2 rows).
        shadowOf(a).clickMenuItem(R.id.mn_filtrar);
        SelecionarClientesTest.idle(0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_codigo)).setText("");
        esperar(rv, 3);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_agrupar)).setChecked(true);
        esperar(rv, 2);
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        View linha = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("100     COPO", ((TextView) linha.findViewById(R.id.tv_produto)).getText().toString());
        // The grouped row for product 100 sums its colour quantities: 5 + 7 = 12.
        assertEquals("12", ((TextView) linha.findViewById(R.id.qt_ultimo)).getText().toString());
    }
}
