/*
 * Robolectric tests of order entry. The setup syncs the company data, binds the backup service and
 * makes AsyncTasks run inline. Each test then drives VDigitacaoPedido through its dialogs and
 * checks the saved rows with SQL over a connection of its own. The static helpers open an order,
 * pick the plan, use quick entry and save; each one idles the main looper so shown dialogs can be
 * found by tag. A full order goes through the header, products, notes, shipping date and save, and
 * an empty order must be rejected with nothing written.
 */
package com.fenmeren.savmobile.view.digitacao;

import static com.fenmeren.savmobile.view.digitacao.DadosPedido.coluna;
import static com.fenmeren.savmobile.view.digitacao.DadosPedido.dialogo;
import static com.fenmeren.savmobile.view.digitacao.DadosPedido.idle;
import static com.fenmeren.savmobile.view.digitacao.DadosPedido.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.PedidoItemLista;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.view.VDigitacaoPedido;
import com.fenmeren.savmobile.view.VSomenteTitulos;
import com.fenmeren.savmobile.view.VVisitaEmAndamento;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Typing an order (VDigitacaoPedido) for a synced client, from the header to the saved order. */
@RunWith(RobolectricTestRunner.class)
public class DigitacaoPedidoTest {

    private Cliente cliente;
    private DaoController dc;

    @Before
    public void dados() {
        cliente = DadosPedido.sincronizar();
        DadosPedido.servicoDeBackup();
        // AsyncTasks run on the calling thread, so background loads and saves finish inside each
        // click and the assertions that follow see their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A separate connection for the assertions, opened after the fixture has closed its own
        // and closed again in fechar.
        dc = new DaoController(RuntimeEnvironment.getApplication(), DadosPedido.EMPRESA);
        dc.openDatabase();
    }

    @After
    public void fechar() {
        dc.close();
    }

    /**
     * The client extra is the one DadosPedido read back, the same way the order list would pass
     * it.
     */
    static VDigitacaoPedido novoPedido(Cliente cliente) {
        VDigitacaoPedido tela = Robolectric.buildActivity(VDigitacaoPedido.class,
                DadosPedido.intent(VDigitacaoPedido.class).putExtra("cliente", cliente)).setup().get();
        idle();
        return tela;
    }

    /** Picks due-date plan 10 in the header's dialog. */
    static void escolherVencimento(VDigitacaoPedido tela) {
        tela.findViewById(R.id.bt_vencimento).performClick();
        // dialogo idles before the lookup, so it finds the dialog that the click just showed.
        ListView lista = dialogo(tela, "dlg_vencimento").findViewById(R.id.lista_vencimentos);
        // Position 0 is plan 10, the only synced plan; a null view and id 0 are enough for the
        // list's click listener.
        lista.performItemClick(null, 0, 0);
        idle();
    }

    /** Types one colour of a product in the quick-entry dialog and presses "Próximo". */
    static void digitar(AlertDialog dialog, String produto, String cor, String quantidade) {
        ((EditText) dialog.findViewById(R.id.input_codigo)).setText(produto);
        ((EditText) dialog.findViewById(R.id.input_cor)).setText(cor);
        ((EditText) dialog.findViewById(R.id.input_quantidade)).setText(quantidade);
        // The positive button adds the item and keeps the dialog open for the next product; the
        // negative button closes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static AlertDialog digitacaoRapida(VDigitacaoPedido tela) {
        tela.findViewById(R.id.fab_dig_rapida).performClick();
        return dialogo(tela, "dlg_add_produto_rapido");
    }

    static long salvar(VDigitacaoPedido tela) {
        shadowOf(tela).clickMenuItem(R.id.mn_salvar);
        dialogo(tela, "dlg_confirma_pedido").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After saving, the activity title holds the order number, which is parsed here.
        return Long.parseLong(tela.getTitle().toString());
    }

    @Test
    public void pedidoComDoisProdutosESalvoParaASincronizacaoEListado() {
        VDigitacaoPedido tela = novoPedido(cliente);
        assertEquals("LOJA TESTE LTDA", ((TextView) tela.findViewById(R.id.tv_show_nome)).getText().toString());
        escolherVencimento(tela);
        AlertDialog rapida = digitacaoRapida(tela);
        // 12 and 24 are multiples of the products' sale multiples, 6 and 12.
        digitar(rapida, "1000001", "101", "12");
        digitar(rapida, "1000002", "201", "24");
        rapida.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RecyclerView produtos = tela.findViewById(R.id.rv_produtos);
        assertEquals(2, produtos.getAdapter().getItemCount());
        tela.findViewById(R.id.bt_observacoes).performClick();
        AlertDialog obs = dialogo(tela, "dlg_observacoes");
        ((EditText) obs.findViewById(R.id.input_pedido)).setText("entregar pela manha");
        obs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date is ten days from today, and the expected database text below is derived from
        // the same Calendar.
        Calendar embarque = Calendar.getInstance();
        embarque.add(Calendar.DAY_OF_MONTH, 10);
        tela.findViewById(R.id.bt_dt_embarque).performClick();
        idle();
        // The date dialog belongs to the child fragment manager of the first fragment, not to the
        // activity's manager.
        Fragment principal = tela.getSupportFragmentManager().getFragments().get(0);
        DatePickerDialog data = (DatePickerDialog) ((DialogFragment) principal.getChildFragmentManager()
                .findFragmentByTag("dlg_dt_embarque")).getDialog();
        data.updateDate(embarque.get(Calendar.YEAR), embarque.get(Calendar.MONTH), embarque.get(Calendar.DAY_OF_MONTH));
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        long nrPedido = salvar(tela);

        // Success is shown under the same "dialog_erro" tag that the error messages use.
        AlertDialog concluido = dialogo(tela, "dialog_erro");
        assertEquals("Pedido salvo com sucesso", ((TextView) concluido.findViewById(R.id.text_view_mensagem)).getText().toString());
        concluido.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming opens the visit screen for the same client.
        Intent visita = shadowOf(tela).getNextStartedActivity();
        assertEquals(VVisitaEmAndamento.class.getName(), visita.getComponent().getClassName());
        assertEquals(7, ((Cliente) visita.getParcelableExtra("cliente")).getCodigo());
        String nr = String.valueOf(nrPedido);
        // The number begins with emitter 123, stored by the fixture.
        assertTrue(nr.startsWith("123"));
        // The saved header holds item_env 9, the note in upper case and the shipping date as year,
        // month and day digits; the WHERE clause also checks that plan 10 was stored.
        assertEquals(String.format("[9 ENTREGAR PELA MANHA %tY%<tm%<td]", embarque), coluna(dc, "SELECT item_env || ' ' || observacao_pedido"
                + " || ' ' || data_embarque FROM tb_pedidos_digitados WHERE numero_pedido = ? AND codigo_vencimento = 10", nr).toString());
        // The quantities per product and per colour match what was typed; ORDER BY 1 sorts the
        // text, so the order of the result is fixed.
        assertEquals("[1000001:12, 1000002:24]", coluna(dc, "SELECT tb_pedprod_produto || ':' || qtd_pedida FROM tb_pedido_dig_prod"
                + " WHERE tb_pedprod_pedido = ? ORDER BY 1", nr).toString());
        assertEquals("[101:12, 201:24]", coluna(dc, "SELECT codigo_cor_produto || ':' || qtd_pedida FROM tb_pedido_dig_cor"
                + " WHERE pedido_numero = ? ORDER BY 1", nr).toString());
        List<Long> listados = new ArrayList<>();
        // The saved order must also appear in the order list.
        for (PedidoItemLista item : new PedidoRn(dc).buscarListaPedidos()) listados.add(item.getNumeroPedido());
        assertTrue(listados.contains(nrPedido));
    }

    @Test
    public void pedidoSemProdutosNaoESalvo() {
        VDigitacaoPedido tela = novoPedido(cliente);
        // The titles menu works before any product is typed and opens the client's titles screen.
        shadowOf(tela).clickMenuItem(R.id.mn_titulos);
        assertEquals(VSomenteTitulos.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // Saving with no products, no net value and no plan reports every problem in one message.
        shadowOf(tela).clickMenuItem(R.id.mn_salvar);

        String msg = mensagem(tela, "dialog_erro");
        // The messages are joined by newlines, and the first two come in this order.
        assertTrue(msg, msg.startsWith("Inclua ao menos um produto.\nO valor líquido não pode ser zero.\n"));
        assertTrue(msg, msg.contains("Informe o vencimento ou o preço correspondente."));
        // Nothing was written to the order table.
        assertEquals("[0]", coluna(dc, "SELECT count(*) FROM tb_pedidos_digitados").toString());
    }
}
