/*
 * Exercises the client list screen of empresa 1 over three synced clients and one registered only
 * on the device. Rows are reached through a laid-out RecyclerView. Each row has a call button and
 * a popup menu, whose items either start another screen carrying the empresa and the chosen
 * client, or, for deletion, open a confirmation dialog. Deletion succeeds only for the client that
 * was never sent.
 */
package com.fenmeren.savmobile.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.CreditosCliente;
import com.fenmeren.savmobile.view.EstatisticaClienteHostBase;
import com.fenmeren.savmobile.view.VCadastroCliente;
import com.fenmeren.savmobile.view.VClientes;
import com.fenmeren.savmobile.view.VMediaCliente;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The company's client list (home item "clientes"): filter, contact, the row menu and deletion. */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

    private DaoController dao;
    private VClientes activity;
    /**
     * Fetched again by linha, since filtering and deletion change the rows.
     */
    private RecyclerView rv;

    @Before
    public void abrir() {
        dao = Dados.abrir();
        Dados.sincronizar(dao,
                Dados.cliente(10, "ALFA UTILIDADES", 11222333, 1, 81, "RUA XV"),
                Dados.cliente(20, "BETA COMERCIO", 22333444, 1, 81, "AV BRASIL"),
                Dados.cliente(30, "GAMA MOVEIS", 33444555, 1, 81, "RUA DAS FLORES"));
        Cliente novo = Dados.cliente(0, "ZETA NOVO", 44555666, 1, 81, "RUA Z");
        // Stored as a local registration, not through sync, so it counts as not yet sent; it ends
        // up as the fourth row.
        new ClienteDao(dao).cadastrarCliente(novo);
        activity = Robolectric.buildActivity(VClientes.class, Dados.intent(VClientes.class)).setup().get();
        SelecionarClientesTest.idle(0);
        // Drops anything started while the screen was set up, so getNextStartedActivity in menu
        // only sees what a menu item starts.
        shadowOf(activity).clearNextStartedActivities();
        rv = SelecionarClientesTest.lista(activity);
    }

    @After
    public void fechar() {
        dao.close();
    }

    /**
     * Lays the list out again before taking the row; without a layout no view holder exists and
     * the lookup returns null.
     */
    private View linha(int posicao) {
        rv = SelecionarClientesTest.lista(activity);
        return rv.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /**
     * Opens the row's popup menu and calls its listener with the chosen item. Then it returns the
     * screen that item started, or null when it started none.
     */
    private Intent menu(int posicao, int item) {
        linha(posicao).findViewById(R.id.tv_mostrar_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void filtroContatoEMenuAbremAsTelasDoCliente() {
        // Three synced clients plus the local one.
        assertEquals(4, rv.getAdapter().getItemCount());
        shadowOf(activity).clickMenuItem(R.id.mn_filtrar);
        SelecionarClientesTest.idle(0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_codigo)).setText("2");
        // Typing code 2 in the filter leaves only BETA COMERCIO, code 20, once 400 ms of posted
        // work has run.
        SelecionarClientesTest.idle(400);
        assertEquals(1, rv.getAdapter().getItemCount());

        linha(0).findViewById(R.id.imv_ligar).performClick();
        SelecionarClientesTest.idle(0);
        assertEquals("BETA COMERCIO", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_nome_contato)).getText().toString());

        // Each menu item must open its own screen for the filtered client, checked through the
        // client's address.
        Class<?>[] telas = {VCadastroCliente.class, CreditosCliente.class, VMediaCliente.class, EstatisticaClienteHostBase.class};
        int[] itens = {R.id.mn_editar, R.id.mn_creditos, R.id.mn_medias, R.id.mn_estatisticas};
        for (int i = 0; i < itens.length; i++) {
            Intent aberta = menu(0, itens[i]);
            assertEquals(telas[i].getName(), aberta.getComponent().getClassName());
            assertEquals(1, aberta.getIntExtra("empresa", 0));
            assertEquals("AV BRASIL", aberta.<Cliente>getParcelableExtra("cliente").getEndereco().getRua());
        }

        shadowOf(activity).clickMenuItem(R.id.mn_novo_cliente);
        Intent novo = shadowOf(activity).getNextStartedActivity();
        assertEquals(VCadastroCliente.class.getName(), novo.getComponent().getClassName());
        // A new registration starts the form with no client extra, which gives an empty form.
        assertNull(novo.getParcelableExtra("cliente"));
    }

    private void excluir(int posicao) {
        // Deletion starts no screen; it opens a confirmation dialog, whose positive button is
        // pressed next.
        assertNull(menu(posicao, R.id.mn_excluir));
        SelecionarClientesTest.idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SelecionarClientesTest.idle(0);
    }

    @Test
    public void soOClienteAindaNaoEnviadoPodeSerExcluido() {
        // Row 0 is a synced client, so the confirmation ends in a refusal message and the row
        // count stays at four.
        excluir(0);
        assertEquals("Este cliente já foi enviado para a empresa e não pode ser excluído.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.label_exibe_mensagem)).getText().toString());
        assertEquals(4, rv.getAdapter().getItemCount());

        // Row 3 is the local client; deleting it removes the row and leaves no client pending to
        // send.
        excluir(3);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertFalse(new ClienteDao(dao).buscarClientesNovos().iterator().hasNext());
    }
}
