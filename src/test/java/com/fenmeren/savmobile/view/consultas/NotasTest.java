/*
 * Tests the invoices screen VNotas and the invoice detail it opens. Before each test,
 * sincronizarNotas fills company 1's database through the sync methods. It adds two clients with
 * one order each, invoice 1001 (order 500, today) and invoice 1002 (order 501, three days ago),
 * and three products. P1 is linked to 1001, P2 and P3 to 1002, and there is one colour row for
 * 1001/P1. It then opens VNotas and keeps its list. The tests filter by client name, search by
 * product codes, open an invoice's detail and colours, and check that an invoice without an issue
 * date still appears.
 */
package com.fenmeren.savmobile.view.consultas;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.NotaCor;
import com.fenmeren.savmobile.model.NotaProduto;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.VConsultaNotaFiscal;
import com.fenmeren.savmobile.view.VNotas;
import com.fenmeren.savmobile.view.fragments.VDetalhesNota;
import com.fenmeren.savmobile.view.fragments.VNotaProdutos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.fenmeren.savmobile.view.consultas.DadosConsultas.dia;
import static com.fenmeren.savmobile.view.consultas.DadosConsultas.esperar;
import static com.fenmeren.savmobile.view.consultas.DadosConsultas.pagina;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Invoices: home item "notas" opens VNotas; a tapped invoice opens VConsultaNotaFiscal. */
@RunWith(RobolectricTestRunner.class)
public class NotasTest {

    private VNotas tela;
    private RecyclerView lista;

    @Before
    public void sincronizarNotas() {
        DaoController dao = DadosConsultas.abrirBase();
        CommonDao commonDao = new CommonDao(dao);
        Cliente azul = DadosConsultas.cliente(dao, 7, "LOJA AZUL", 12345678L);
        Cliente sol = DadosConsultas.cliente(dao, 8, "MERCADO SOL", 87654321L);
        DadosConsultas.pedidoSinge(dao, 500, azul);
        DadosConsultas.pedidoSinge(dao, 501, sol);
        commonDao.sincronizarNotas(Arrays.asList(nota(1001, 500, 0), nota(1002, 501, -3)));
        commonDao.sincronizaProdutos(Arrays.asList(produto("P1"), produto("P2"), produto("P3")));
        // Invoice 1002 holds two products, so a search for P2 or for P3 finds it.
        commonDao.sincronizarNotasProdutos(Arrays.asList(notaProduto(1001, "P1"), notaProduto(1002, "P2"), notaProduto(1002, "P3")));
        NotaCor cor = new NotaCor();
        cor.setNotaNumero(1001);
        cor.setProdutoCodigo("P1");
        // Item code 7 is the colour that the detail test expects to see as "7".
        cor.setCodigoItem(7);
        cor.setQtdFatPedido(12);
        cor.setModelo(55);
        cor.setFilial(1);
        commonDao.sincronizarNotasCores(Arrays.asList(cor));
        // The seeding connection is closed before VNotas is built and reads the data.
        dao.close();

        tela = Robolectric.buildActivity(VNotas.class, DadosConsultas.intent(VNotas.class)).setup().get();
        esperar();
        lista = tela.findViewById(R.id.rv_notas);
    }

    @Test
    public void listaAsNotasEOFiltroEstreitaALista() {
        // Both seeded invoices are listed.
        assertEquals(2, lista.getAdapter().getItemCount());

        shadowOf(tela).clickMenuItem(R.id.mn_filtrar);
        esperar();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_razao)).setText("SOL");
        esperar();

        assertEquals(1, lista.getAdapter().getItemCount());
        // Only MERCADO SOL's invoice, 1002, remains.
        assertEquals("1002", ((TextView) lista.getChildAt(0).findViewById(R.id.nota_numero)).getText().toString());
    }

    @Test
    public void notaAbreComSeusProdutosECores() {
        // Taps the first row, which the assertions below show is invoice 1001.
        lista.getChildAt(0).findViewById(R.id.cv_nota).performClick();
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        FragmentActivity consulta = Robolectric.buildActivity(VConsultaNotaFiscal.class, aberta).setup().get();
        esperar();

        View detalhes = pagina(consulta, VDetalhesNota.class);
        assertEquals("1001", ((TextView) detalhes.findViewById(R.id.tv_nr_nota)).getText().toString());
        assertEquals("LOJA AZUL", ((TextView) detalhes.findViewById(R.id.tv_cliente)).getText().toString());
        RecyclerView produtos = pagina(consulta, VNotaProdutos.class).findViewById(R.id.rv_conteudo);
        // Invoice 1001 has only product P1.
        assertEquals(1, produtos.getAdapter().getItemCount());

        // Tapping the product opens its colours: header, one colour, footer.
        produtos.getChildAt(0).findViewById(R.id.cv_root).performClick();
        esperar();
        // Expanding adds a header, the one colour and a footer to the single product: 1 + 3 = 4
        // rows.
        assertEquals(4, produtos.getAdapter().getItemCount());
        // Row 0 is the product and row 1 the header, so row 2 is the colour.
        assertEquals("7", ((TextView) produtos.getChildAt(2).findViewById(R.id.tv_cor)).getText().toString());
    }

    @Test
    public void buscaPorProdutoAceitaCamposIntercaladosESemProdutoListaTodas() {
        // P1 matches 1001 and P3 matches 1002, so both invoices are listed.
        buscarProdutos("P1", "P3");
        assertEquals(2, lista.getAdapter().getItemCount());

        // P2 is only on invoice 1002.
        buscarProdutos("P2", "");
        assertEquals(1, lista.getAdapter().getItemCount());

        // With both fields empty, the search lists every invoice again.
        buscarProdutos("", "");
        assertEquals(2, lista.getAdapter().getItemCount());
    }

    @Test
    public void notaSemDataDeEmissaoEntraNaLista() {
        Nota semData = nota(1003, 500, 0);
        semData.setDtEmissao(null);
        DaoController dao = DadosConsultas.abrirBase();
        new CommonDao(dao).sincronizarNotas(Arrays.asList(semData));
        dao.close();

        // A new VNotas is built because the one from @Before loaded its list before invoice 1003
        // existed.
        VNotas outra = Robolectric.buildActivity(VNotas.class, DadosConsultas.intent(VNotas.class)).setup().get();
        esperar();
        RecyclerView notas = outra.findViewById(R.id.rv_notas);
        assertEquals(3, notas.getAdapter().getItemCount());
        // The child count checks that all three rows were actually bound and laid out, not only
        // counted by the adapter.
        assertEquals(3, notas.getChildCount());
    }

    /** Types codes in the first and third fields of VDialogBuscarPorProduto and applies them. */
    private void buscarProdutos(String primeiro, String terceiro) {
        shadowOf(tela).clickMenuItem(R.id.mn_filtrar_produtos);
        esperar();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_produto_a)).setText(primeiro);
        ((EditText) dialog.findViewById(R.id.edt_produto_c)).setText(terceiro);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
    }

    private static Nota nota(int numero, long pedido, int diasEmissao) {
        Nota nota = new Nota();
        nota.setNumero(numero);
        nota.setNumeroPedido(pedido);
        nota.setCodigoFilial(1);
        nota.setModeloNotaFiscal(55);
        nota.setValorBruto(240);
        nota.setVolume(2);
        // dia sets the issue date to midnight, diasEmissao days from today.
        nota.setDtEmissao(dia(diasEmissao));
        return nota;
    }

    private static Produto produto(String codigo) {
        Produto produto = new Produto();
        produto.setCodigoProduto(codigo);
        produto.setDescricaoProduto("PRODUTO " + codigo);
        produto.setUnidadeMedida("UN");
        produto.setSituacao("A");
        return produto;
    }

    private static NotaProduto notaProduto(int nota, String produto) {
        NotaProduto item = new NotaProduto();
        item.setNumeroNota(nota);
        item.setCodigoProduto(produto);
        // Every invoice product gets the same quantity, value, model and branch; only the invoice
        // and the product code differ.
        item.setQtdFaturada(12);
        item.setValorBruto(240);
        item.setModelo(55);
        item.setFilial(1);
        return item;
    }
}
