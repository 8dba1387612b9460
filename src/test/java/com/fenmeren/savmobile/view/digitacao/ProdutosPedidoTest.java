/*
 * Tests how products get into an order and how its lines change: picked in the product search
 * screen, edited on the product screen, discounted from the line's context menu, and refused when
 * a colour's quantity or colour breaks a rule. Screens started for a result are built from the
 * very intent the order screen started, and their result is passed back by hand with devolver, as
 * Robolectric does not deliver it. Lines are read from the laid-out product list, so linha
 * measures and lays out the RecyclerView first.
 */
package com.fenmeren.savmobile.view.digitacao;

import static com.fenmeren.savmobile.view.digitacao.DadosPedido.dialogo;
import static com.fenmeren.savmobile.view.digitacao.DadosPedido.idle;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.digitacaoRapida;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.digitar;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.escolherVencimento;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.novoPedido;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ProdutoCor;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.VDigitacaoPedido;
import com.fenmeren.savmobile.view.VPedidoBuscarProdutos;
import com.fenmeren.savmobile.view.VPedidoEditarProduto;
import com.fenmeren.savmobile.view.VEstatisticasPorCliente;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** The order's products: picked in the product search, edited line by line, and the rules on a colour's quantity. */
@RunWith(RobolectricTestRunner.class)
public class ProdutosPedidoTest {

    private Cliente cliente;

    @Before
    public void dados() {
        // Each test starts from freshly synced data and the default company's client, with the
        // backup service running and AsyncTasks run inline.
        cliente = DadosPedido.sincronizar();
        DadosPedido.servicoDeBackup();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static RecyclerView produtos(Activity tela) {
        return tela.findViewById(R.id.rv_produtos);
    }

    /** The first line of the order's product list, laid out as on screen. */
    private static View linha(Activity tela) {
        // A RecyclerView creates no item views until it is measured and laid out; a fixed 480 ×
        // 800 area is enough for the first line, otherwise findViewByPosition would return null.
        RecyclerView rv = produtos(tela);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.getLayoutManager().findViewByPosition(0);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of a view tree for the first ListView, returning null when none is found;
     * the search screen's list sits somewhere under its container.
     */
    private static ListView lista(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = lista(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    /** Types the quantity in the colour dialog that opens by itself for a one-colour product, then closes the item. */
    private static void quantidadeDaCor(Activity tela, String quantidade) {
        // Products with a single colour open this dialog on their own, so the test only has to
        // type the quantity and confirm before closing the item.
        AlertDialog cores = dialogo((android.support.v4.app.FragmentActivity) tela, "dlg_add_cores");
        ((EditText) cores.findViewById(R.id.input_qtd_solicitada)).setText(quantidade);
        cores.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tela.findViewById(R.id.concluir_item).performClick();
        idle();
    }

    /** Hands the started screen's result back to the order, as the framework does. */
    private static void devolver(VDigitacaoPedido pedido, Intent iniciada, Activity tela) {
        // The result code and intent set by the finished screen are read from its shadow and
        // delivered to the order under the started intent, then the main looper is idled so the
        // order can refresh.
        ShadowActivity s = shadowOf(tela);
        shadowOf(pedido).receiveResult(iniciada, s.getResultCode(), s.getResultIntent());
        idle();
    }

    @Test
    public void produtoEscolhidoNaBuscaEntraNoPedido() {
        VDigitacaoPedido pedido = novoPedido(cliente);
        escolherVencimento(pedido);
        // The products button starts the search screen for a result; its intent is taken to build
        // the search screen below.
        pedido.findViewById(R.id.fab_produtos).performClick();
        Intent iniciada = shadowOf(pedido).getNextStartedActivityForResult().intent;
        assertEquals(VPedidoBuscarProdutos.class.getName(), iniciada.getComponent().getClassName());

        ActivityController<VPedidoBuscarProdutos> c = Robolectric.buildActivity(VPedidoBuscarProdutos.class, iniciada).setup();
        VPedidoBuscarProdutos busca = c.get();
        idle();
        ListView lista = lista(busca.findViewById(R.id.container_lista_produtos));
        // Stays at -1 if product 1000002 is absent from the list, and the click below would then
        // fail.
        int prato = -1;
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            if ("1000002".equals(((Produto) lista.getAdapter().getItem(i)).getCodigoProduto())) prato = i;
        lista.performItemClick(null, prato, prato);
        // Clicking the product asks for confirmation before the colour dialog opens.
        dialogo(busca, "dlg_confirma_produto").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        quantidadeDaCor(busca, "36");
        // Leaving the search screen with back is what sets the result that devolver hands to the
        // order.
        busca.onBackPressed();
        devolver(pedido, iniciada, busca);

        assertEquals(1, produtos(pedido).getAdapter().getItemCount());
        // The line shows code and description together, and the quantity of 36 typed in the colour
        // dialog.
        assertEquals("1000002 PRATO FUNDO", texto(linha(pedido), R.id.tv_descricao_produto));
        assertEquals("36", texto(linha(pedido), R.id.tv_quantidade));
    }

    @Test
    public void linhaDoPedidoEditadaVoltaComANovaQuantidade() {
        VDigitacaoPedido pedido = novoPedido(cliente);
        escolherVencimento(pedido);
        digitar(digitacaoRapida(pedido), "1000002", "201", "12");
        // A click on the line's card opens the product edit screen for a result with that line's
        // data.
        linha(pedido).findViewById(R.id.cv_produto_item).performClick();
        Intent iniciada = shadowOf(pedido).getNextStartedActivityForResult().intent;

        VPedidoEditarProduto edicao = Robolectric.buildActivity(VPedidoEditarProduto.class, iniciada).setup().get();
        // The statistics menu item opens the client statistics screen for the product being
        // edited, passed as a parcelable.
        shadowOf(edicao).clickMenuItem(R.id.mn_estatisticas);
        Intent estatisticas = shadowOf(edicao).getNextStartedActivity();
        assertEquals(VEstatisticasPorCliente.class.getName(), estatisticas.getComponent().getClassName());
        assertEquals("1000002", ((Produto) estatisticas.getParcelableExtra("produto")).getCodigoProduto());
        // The colour quantity changes from 12 to 48 and the line must come back with 48 and no
        // second line.
        quantidadeDaCor(edicao, "48");
        devolver(pedido, iniciada, edicao);

        assertEquals(1, produtos(pedido).getAdapter().getItemCount());
        assertEquals("48", texto(linha(pedido), R.id.tv_quantidade));
    }

    @Test
    public void descontoDaLinhaPelaCalculadoraRecalculaOTotal() {
        VDigitacaoPedido pedido = novoPedido(cliente);
        escolherVencimento(pedido);
        digitar(digitacaoRapida(pedido), "1000002", "201", "12");
        // A long click registers the context menu; the discounts item is then chosen directly, as
        // Robolectric does not show the menu.
        linha(pedido).findViewById(R.id.cv_produto_item).performLongClick();
        pedido.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.action_descontos));
        AlertDialog calculadora = dialogo(pedido, "dlg_calculadora_desconto");
        EditText percentual = calculadora.findViewById(R.id.input_pc_desconto);
        // The percentage field gets focus before the text is set, so the dialog works from the
        // percentage rather than another field.
        percentual.requestFocus();
        percentual.setText("10");
        calculadora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // With 10% off, the net total shown is 216.00, which is 240.00 less 10%.
        assertEquals("10.00%", texto(linha(pedido), R.id.tv_porcentagem_desconto));
        assertEquals("216.00", ((TextView) pedido.findViewById(R.id.tv_valor_liquido)).getText().toString());
    }

    @Test
    public void regrasDaQuantidadeDeUmaCor() {
        // A release date two months ahead puts colour 103 outside any shipment that is possible
        // now.
        Calendar depois = Calendar.getInstance();
        depois.add(Calendar.MONTH, 2);
        ProdutoCor lancamento = new ProdutoCor();
        lancamento.setProdutoCodigo("1000001");
        lancamento.setCodigo(103);
        lancamento.setDescricao("COR 103");
        lancamento.setSituacao("A");
        lancamento.setDataLiberacao(depois.getTime());
        DaoController dc = new DaoController(RuntimeEnvironment.getApplication(), DadosPedido.EMPRESA);
        dc.openDatabase();
        // The new colour is stored directly through CommonDao, without a full sync, for product
        // 1000001.
        new CommonDao(dc).sincronizaCoresProdutos(Arrays.asList(lancamento));
        dc.close();
        VDigitacaoPedido pedido = novoPedido(cliente);
        escolherVencimento(pedido);
        AlertDialog rapida = digitacaoRapida(pedido);

        // 10 is not a multiple of 6, so the line is refused with a toast.
        digitar(rapida, "1000001", "101", "10");
        assertEquals("A quantidade deve ser múltipla de 6", ShadowToast.getTextOfLatestToast());
        digitar(rapida, "1000001", "103", "6");
        // The toast for a colour not yet released shows the release date as day/month/year, built
        // here with the same format.
        assertEquals(String.format("Cor liberada somente para embarque a partir de %td/%<tm/%<tY", depois.getTime()), ShadowToast.getTextOfLatestToast());
        digitar(rapida, "1000001", "999", "6");
        assertEquals("Cor 999 não encontrada", ShadowToast.getTextOfLatestToast());
        // None of the three tries is accepted, so the order still has no lines.
        assertEquals(0, produtos(pedido).getAdapter().getItemCount());
    }
}
