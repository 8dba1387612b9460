/*
 * Tests that a stored order reopens with its items, can be edited and deleted, copied under a new
 * number, and rebuilt from the backup file written while it was being typed. Each test starts from
 * the data that DadosPedido.sincronizar stores, with AsyncTask work run inline so that idle()
 * finishes background steps on the calling thread. Every test opens VDigitacaoPedido through
 * Robolectric and checks the screen, the dialogs and the tables reached through the shared
 * DaoController.
 */
package com.fenmeren.savmobile.view.digitacao;

import static com.fenmeren.savmobile.view.digitacao.DadosPedido.coluna;
import static com.fenmeren.savmobile.view.digitacao.DadosPedido.dialogo;
import static com.fenmeren.savmobile.view.digitacao.DadosPedido.idle;
import static com.fenmeren.savmobile.view.digitacao.DadosPedido.mensagem;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.digitacaoRapida;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.digitar;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.escolherVencimento;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.novoPedido;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.salvar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.PedidoCorDigitado;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.model.PedidoProdDigitado;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.view.VDigitacaoPedido;
import com.fenmeren.savmobile.view.widgets.services.VBackupPedidoService;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

/** A stored order opened again: deleted, copied, and an unfinished one restored from its backup. */
@RunWith(RobolectricTestRunner.class)
public class PedidoDigitadoTest {

    /**
     * Client returned by the sync in dados(); every new order and backup file name in this class
     * is built from it.
     */
    private Cliente cliente;
    /**
     * Database handle opened before each test and closed after it, so the asserts read exactly the
     * rows the screens wrote.
     */
    private DaoController dc;
    /**
     * Backup service kept so the backup test can bind it again after the order is being typed.
     */
    private VBackupPedidoService servico;

    @Before
    public void dados() {
        // Syncs the test data before any screen opens, because the order screen loads its client,
        // products and due dates from the database.
        cliente = DadosPedido.sincronizar();
        servico = DadosPedido.servicoDeBackup();
        // Runs every AsyncTask on the calling thread; without this, saves and loads would still be
        // pending when the asserts run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Opened after the sync so it sees the stored rows of company DadosPedido.EMPRESA.
        dc = new DaoController(RuntimeEnvironment.getApplication(), DadosPedido.EMPRESA);
        dc.openDatabase();
    }

    @After
    public void fechar() {
        dc.close();
    }

    /**
     * Starts the order screen for an existing order number in the given mode (consult, copy) and
     * waits until its loading is done.
     */
    private VDigitacaoPedido abrir(long nrPedido, int tipo) {
        VDigitacaoPedido tela = Robolectric.buildActivity(VDigitacaoPedido.class, DadosPedido.intent(VDigitacaoPedido.class)
                .putExtra("nr_pedido", nrPedido).putExtra("tipo", tipo)).setup().get();
        // The order and its products load in the background, so the item count and client name are
        // read only after idling.
        idle();
        return tela;
    }

    private static int itens(VDigitacaoPedido tela) {
        // Item count of the product list adapter; it counts the order's lines even when nothing
        // has been laid out.
        return ((RecyclerView) tela.findViewById(R.id.rv_produtos)).getAdapter().getItemCount();
    }

    @Test
    public void pedidoDigitadoAbertoEditadoEExcluido() {
        // A new order with one product (colour 102, six units) is saved first, so the rest of the
        // test works on a stored order number.
        VDigitacaoPedido nova = novoPedido(cliente);
        escolherVencimento(nova);
        digitar(digitacaoRapida(nova), "1000001", "102", "6");
        long nr = salvar(nova);

        // Reopened in consult mode, the order must show its single line and its client's name.
        VDigitacaoPedido edicao = abrir(nr, VDigitacaoPedido.TP_CONSULTA);
        assertEquals(1, itens(edicao));
        assertEquals("LOJA TESTE LTDA", ((TextView) edicao.findViewById(R.id.tv_show_nome)).getText().toString());
        // The save menu item is clicked on the consulted order before more products are typed; the
        // save below must then keep the same number rather than create a new one.
        shadowOf(edicao).clickMenuItem(R.id.mn_salvar);
        digitar(digitacaoRapida(edicao), "1000002", "201", "12");
        assertEquals(nr, salvar(edicao));
        // Confirming the dialog that follows the save closes the screen without starting any other
        // one.
        dialogo(edicao, "dialog_erro").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edicao.isFinishing());
        assertEquals(null, shadowOf(edicao).getNextStartedActivity());
        // Both products now sit under the order; ORDER BY 1 makes the list compare in a fixed
        // order.
        assertEquals("[1000001, 1000002]", coluna(dc, "SELECT tb_pedprod_produto FROM tb_pedido_dig_prod ORDER BY 1").toString());

        VDigitacaoPedido tela = abrir(nr, VDigitacaoPedido.TP_CONSULTA);
        // The cancel menu item on a stored order asks for confirmation; the positive button
        // deletes it.
        shadowOf(tela).clickMenuItem(R.id.mn_cancelar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("Pedido excluido.", mensagem(tela, "dialog_erro"));
        // Deletion removes the order header and every product row, so both tables end with a count
        // of 0.
        assertEquals("[0]", coluna(dc, "SELECT count(*) FROM tb_pedidos_digitados").toString());
        assertEquals("[0]", coluna(dc, "SELECT count(*) FROM tb_pedido_dig_prod").toString());
    }

    @Test
    public void copiaDeUmPedidoSincronizadoGanhaNumeroNovoEESalva() {
        // Order stored as a sync would store it, without typing it on screen: number 123000050,
        // one product with one colour, 36 units each.
        PedidoDigitado pedido = new PedidoDigitado();
        pedido.setNumeroPedido(123000050L);
        pedido.setClienteCnpj(cliente.getCnpj());
        pedido.setCodigoCliente(7);
        pedido.setTabelaPreco(1);
        pedido.setCodigoVencimento(10);
        pedido.setCodigoPrazo(1);
        pedido.setPrecoCorresp(-1);
        pedido.setDataEmbarque(new Date());
        // Marked with a sent status of 1, so this order arrives as synchronized rather than typed
        // on the device.
        pedido.setSituacaoEnviado(1);
        PedidoProdDigitado prod = new PedidoProdDigitado();
        prod.setNumeroPedido(123000050L);
        prod.setCodigoProduto("1000002");
        prod.setQtdPedida(36);
        prod.setValorUnitario(20);
        prod.setTabelaPreco(1);
        PedidoCorDigitado cor = new PedidoCorDigitado();
        cor.setNumeroPedido(123000050L);
        cor.setCodigoProduto("1000002");
        cor.setCodigoCorProduto(201);
        cor.setQtdPedida(36);
        PedidoRn rn = new PedidoRn(dc);
        // Header, product and colour go in through the three PedidoRn sync calls, one list each,
        // the same path a server sync takes.
        rn.sincronizarPedidosDig(Arrays.asList(pedido));
        rn.sincronizaPedidoProdDig(Arrays.asList(prod));
        rn.sincronizaPedidoCorDig(Arrays.asList(cor));

        // Copy mode loads the stored order's lines into a new order; the single product must show
        // up.
        VDigitacaoPedido copia = abrir(123000050L, VDigitacaoPedido.TP_COPIA);
        assertEquals(1, itens(copia));
        long nova = salvar(copia);

        // The saved copy gets a number of its own, so the stored order is left alone.
        assertNotEquals(123000050L, nova);
        // The colour row is copied under the new number with its quantity, giving the one value
        // "201:36" built by the SQL concatenation.
        assertEquals("[201:36]", coluna(dc, "SELECT codigo_cor_produto || ':' || qtd_pedida FROM tb_pedido_dig_cor"
                + " WHERE pedido_numero = ?", String.valueOf(nova)).toString());
    }

    @Test
    public void backupDoPedidoEmDigitacaoReabreOPedidoComSeusProdutos() throws Exception {
        // Turns on a client flag before the order starts, so its value must be written to the
        // backup and read back from it.
        cliente.setInCobrarPisCofins(true);
        VDigitacaoPedido tela = novoPedido(cliente);
        escolherVencimento(tela);
        AlertDialog rapida = digitacaoRapida(tela);
        digitar(rapida, "1000001", "101", "12");
        digitar(rapida, "1000002", "201", "24");
        // A new order shows its number as the screen title, and the backup file name contains that
        // number.
        long nr = Long.parseLong(tela.getTitle().toString());
        NotificationManager nm = (NotificationManager) tela.getSystemService(Context.NOTIFICATION_SERVICE);
        // The backup notice needs its notification channel, which must exist once the order screen
        // is open.
        assertNotNull(nm.getNotificationChannel("ch_sav_id"));

        // Bound again while the order is typed, the service backs it up at once.
        servico.onBind(DadosPedido.intent(VBackupPedidoService.class));
        File backup = null;
        for (int i = 0; i < 100 && backup == null; i++) {
            Thread.sleep(50);
            for (File f : tela.getFilesDir().listFiles())
                if (f.getName().startsWith("1__" + ClienteRn.unformatCNPJ(cliente.getCnpj()) + "__" + nr + "__")) backup = f;
        }
        assertNotNull(backup);
        // The notice comes once the file is written.
        Notification aviso = shadowOf(nm).getNotification(105);
        for (int i = 0; i < 100 && !aviso.extras.getString(Notification.EXTRA_TEXT).startsWith("Último backup: "); i++) {
            Thread.sleep(50);
            aviso = shadowOf(nm).getNotification(105);
        }
        assertTrue(aviso.extras.getString(Notification.EXTRA_TEXT).startsWith("Último backup: "));
        String gravado = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        // The file is JSON whose "cliente" object must hold true under the asserted key, the flag
        // set at the start.
        assertTrue(JsonParser.parseString(gravado).getAsJsonObject().getAsJsonObject("cliente").get("66").getAsBoolean());

        // Restore mode takes only the backup file name; number, client, products and due date all
        // have to come from the file.
        VDigitacaoPedido restaurado = Robolectric.buildActivity(VDigitacaoPedido.class, DadosPedido.intent(VDigitacaoPedido.class)
                .putExtra("tipo", VDigitacaoPedido.TP_RESTAURAR).putExtra("nm_backup", backup.getName())).setup().get();
        idle();

        // The restored order keeps its number as the title rather than getting a new one.
        assertEquals(String.valueOf(nr), restaurado.getTitle().toString());
        assertEquals("LOJA TESTE LTDA", ((TextView) restaurado.findViewById(R.id.tv_show_nome)).getText().toString());
        assertEquals(2, itens(restaurado));
        // Both typed products and the due date picked by escolherVencimento come back from the
        // file.
        assertEquals("10", ((TextView) restaurado.findViewById(R.id.show_vencimento)).getText().toString());
    }

    @Test
    public void backupInexistenteFechaATela() {
        // A backup name whose file does not exist must close the screen instead of showing an
        // empty order.
        VDigitacaoPedido restaurado = Robolectric.buildActivity(VDigitacaoPedido.class, DadosPedido.intent(VDigitacaoPedido.class)
                .putExtra("tipo", VDigitacaoPedido.TP_RESTAURAR).putExtra("nm_backup", "1__0__1__20240101-000000.json")).setup().get();
        idle();

        assertTrue(restaurado.isFinishing());
    }
}
