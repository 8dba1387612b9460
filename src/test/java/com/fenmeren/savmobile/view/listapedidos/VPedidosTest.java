/*
 * Drives the order list screen against the data that DadosListaPedidos.sincronizar stores before
 * each test. The first test checks the rows, the per-order action dialog, and the intents for
 * copy, new order and viewing a processed order. The second adds a processed order with no typing
 * date and checks where it sorts. The third writes a backup file into the app's files directory,
 * follows the snackbar into the backup list, restores the backup, and then clears it through two
 * confirmations. Started intents are read in order with getNextStartedActivity.
 */
package com.fenmeren.savmobile.view.listapedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.view.VDigitacaoPedido;
import com.fenmeren.savmobile.view.VPedidoSinge;
import com.fenmeren.savmobile.view.VPedidos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;

/** The order list (home item "pedidos"): typed and processed orders, their actions and the backups offered. */
@RunWith(RobolectricTestRunner.class)
public class VPedidosTest {

    private Context context;

    @Before
    public void dados() {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, so the orders are in place before abrir() builds the screen.
        DadosListaPedidos.sincronizar(context);
    }

    private VPedidos abrir() {
        // Builds the screen again on each call and idles so the list is loaded. A second call
        // therefore shows whatever the files and database hold at that moment.
        VPedidos tela = Robolectric.buildActivity(VPedidos.class, DadosListaPedidos.tela(context, VPedidos.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return tela;
    }

    private static View linha(VPedidos tela, int posicao) {
        RecyclerView rv = tela.findViewById(R.id.rv_conteudo);
        // Returns a laid-out row. The position must be visible, otherwise the view holder is null.
        return rv.findViewHolderForAdapterPosition(posicao).itemView;
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listaDigitadosEProcessadosEAcoesDoPedido() {
        VPedidos tela = abrir();

        RecyclerView rv = tela.findViewById(R.id.rv_conteudo);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The total covers both listed orders, typed and processed.
        assertEquals("Valor total: R$ 400.00", ((Toolbar) tela.findViewById(R.id.toolbar)).getSubtitle());
        View digitado = linha(tela, 0);
        assertEquals("1001", texto(digitado, R.id.pedido_codigo));
        assertEquals(DadosListaPedidos.RAZAO, texto(digitado, R.id.pedido_cliente_razao));
        // Upper-casing lets the check ignore the case the situation label is drawn in.
        assertEquals("ENV", texto(digitado, R.id.pedido_situacao).toUpperCase());
        assertEquals("900", texto(linha(tela, 1), R.id.pedido_codigo));

        digitado.performClick();
        ShadowLooper.idleMainLooper();
        Dialog acoes = ShadowDialog.getLatestDialog();
        assertEquals("Pedido 1001", texto(acoes.getWindow().getDecorView(), R.id.numero_pedido));
        // The "view processed" action is hidden for a typed order.
        assertEquals(View.GONE, acoes.findViewById(R.id.bt_processado).getVisibility());
        acoes.findViewById(R.id.bt_copiar).performClick();

        // getNextStartedActivity removes the intent it returns, so the later calls see the
        // new-order and processed intents in turn.
        Intent copia = shadowOf(tela).getNextStartedActivity();
        assertEquals(VDigitacaoPedido.class.getName(), copia.getComponent().getClassName());
        // Copying passes type 13 together with the source order number and company 1.
        assertEquals(13, copia.getIntExtra("tipo", 0));
        assertEquals(1001L, copia.getLongExtra("nr_pedido", 0));
        assertEquals(1, copia.getIntExtra("empresa", 0));

        tela.findViewById(R.id.fab_novo_pedido).performClick();
        Intent novo = shadowOf(tela).getNextStartedActivity();
        assertEquals(VDigitacaoPedido.class.getName(), novo.getComponent().getClassName());
        // A new order starts with no "tipo" extra, unlike the copy and the restore.
        assertFalse(novo.hasExtra("tipo"));

        linha(tela, 1).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_processado).performClick();
        Intent processado = shadowOf(tela).getNextStartedActivity();
        assertEquals(VPedidoSinge.class.getName(), processado.getComponent().getClassName());
        // The processed order goes to its detail screen as a parcelable carrying number 900.
        assertEquals(900L, ((PedidoSinge) processado.getParcelableExtra("pedido_singe")).getNumeroPedido());
    }

    @Test
    public void processadoSemDataDeDigitacaoVaiParaOFim() {
        DaoController dao = new DaoController(context, 1);
        dao.openDatabase();
        PedidoSinge semData = new PedidoSinge();
        semData.setNumeroPedido(901);
        semData.setClienteCnpj(DadosListaPedidos.CNPJ);
        semData.setCodigoCliente(1002);
        semData.setTabelaPreco(3);
        semData.setValorLiquido(50f);
        semData.setCodigoCondicao(1);
        // Stores a processed order the way the sync does, but without setting a typing date.
        new PedidoRn(dao).sincronizarPedidosSinge(Collections.singletonList(semData));
        dao.close();

        VPedidos tela = abrir();

        RecyclerView rv = tela.findViewById(R.id.rv_conteudo);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("900", texto(linha(tela, 1), R.id.pedido_codigo));
        // The order with no date sorts after the dated processed order 900, at the end of the
        // list.
        assertEquals("901", texto(linha(tela, 2), R.id.pedido_codigo));
    }

    @Test
    public void backupDaEmpresaReabreOPedidoComTipo19() throws IOException {
        // The name joins company 1, the client CNPJ and order 1001 with "__". The file holds only
        // {}, so the client and number shown in the backup list can only come from the name and
        // the stored client data.
        File bkp = new File(context.getFilesDir(), "1__" + DadosListaPedidos.CNPJ + "__1001__20240310-101500.json");
        try (FileWriter w = new FileWriter(bkp)) {
            w.write("{}");
        }
        VPedidos tela = abrir();

        // The snackbar is offered because a backup file exists for this company.
        tela.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        Dialog lista = ShadowDialog.getLatestDialog();
        RecyclerView rv = lista.findViewById(R.id.rv_pedidos);
        assertEquals(1, rv.getAdapter().getItemCount());
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(DadosListaPedidos.RAZAO, texto(item, R.id.tv_cliente));
        assertEquals("1001", texto(item, R.id.tv_nr_pedido));
        item.performClick();

        Intent restaura = shadowOf(tela).getNextStartedActivity();
        assertEquals(VDigitacaoPedido.class.getName(), restaura.getComponent().getClassName());
        assertEquals(19, restaura.getIntExtra("tipo", 0));
        // Restoring passes type 19 and the absolute path of the chosen file.
        assertEquals(bkp.getAbsolutePath(), restaura.getStringExtra("nm_backup"));

        // "Limpar", confirmed, deletes the backups
        tela = abrir();
        // The screen is opened again so the snackbar is shown afresh for the clearing step.
        tela.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first positive button belongs to the backup list dialog. The second, below, confirms
        // the deletion.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(bkp.exists());
        // The toast reports how many files were removed, one here.
        assertEquals("Excluidos: 1", ShadowToast.getTextOfLatestToast());
    }
}
