/*
 * Stores one client, one active product priced in one active table, and one statistics row for
 * them, then opens the client statistics screen for that client. The product list must hold the
 * single product. Clicking it must fill the product header, the last purchase date and a colour
 * list with one row.
 */
package com.fenmeren.savmobile.clientes;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.EstatisticaCliente;
import com.fenmeren.savmobile.model.Preco;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.EstatisticaClienteHostBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The client's statistics per product: a product picked in the list shows its colours' purchases. */
@RunWith(RobolectricTestRunner.class)
public class EstatisticaClienteTest {

    @Test
    public void produtoEscolhidoMostraAsComprasPorCor() {
        DaoController dao = Dados.abrir();
        // Client 10 gets the document 011222333000181.
        Dados.sincronizar(dao, Dados.cliente(10, "ALFA UTILIDADES", 11222333, 1, 81, "RUA XV"));
        CommonDao commonDao = new CommonDao(dao);
        Produto copo = new Produto();
        copo.setCodigoProduto("100");
        copo.setDescricaoProduto("COPO");
        copo.setSituacao("A");
        // Besides the statistics row, the product gets an active price table and a price.
        commonDao.sincronizaProdutos(Arrays.asList(copo));
        TabelaPreco tabela = new TabelaPreco();
        tabela.setCodigo(1);
        tabela.setSituacao("A");
        commonDao.sincronizaTabelasDePrecos(Arrays.asList(tabela));
        Preco preco = new Preco();
        preco.setProdutoCodigo("100");
        preco.setTabPrecoCodigo(1);
        preco.setPrecoUnitario(10);
        commonDao.sincronizaPrecos(Arrays.asList(preco));
        EstatisticaCliente e = new EstatisticaCliente();
        // The statistics row names the client by its document without the last two digits.
        e.setClienteCnpj("0112223330001");
        e.setProdutoCodigo("100");
        e.setProdCorCodigo(3);
        e.setQtdPedidaUltima(8);
        // Year then month; the screen shows it as 03/2024.
        e.setDtUltimaCompra("202403");
        commonDao.sincronizarEstatisticasCliente(Arrays.asList(e));

        EstatisticaClienteHostBase a = Robolectric.buildActivity(EstatisticaClienteHostBase.class,
                Dados.intent(EstatisticaClienteHostBase.class).putExtra(EstatisticaClienteHostBase.CLIENTE,
                        new ClienteDao(dao).buscarCliente("011222333000181"))).setup().get();
        SelecionarClientesTest.idle(0);
        ListView produtos = a.findViewById(R.id.lista_produtos);
        assertEquals(1, produtos.getAdapter().getCount());
        // Picks the first and only product.
        produtos.performItemClick(null, 0, 0);

        // The header joins the product code and description with a space.
        assertEquals("100 COPO", ((TextView) a.findViewById(R.id.produto)).getText().toString());
        assertEquals("03/2024", ((TextView) a.findViewById(R.id.data)).getText().toString());
        ListView cores = a.findViewById(R.id.lista_cores);
        assertEquals(1, cores.getAdapter().getCount());
        dao.close();
    }
}
