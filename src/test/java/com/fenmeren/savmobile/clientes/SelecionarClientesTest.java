/*
 * Covers the single-choice and multiple-choice client pickers over the same three synced clients.
 * Each test opens a screen, opens a filter dialog from the menu and types into one of its fields.
 * It then advances the main looper so the filtered list shows, picks rows and reads the client or
 * clients in the result intent. idle and lista are static so the other client tests reuse them.
 */
package com.fenmeren.savmobile.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.VMultiplosClientes;
import com.fenmeren.savmobile.view.VMultiplosClientesEndereco;
import com.fenmeren.savmobile.view.VSelecionarCliente;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/** Picking one client and several clients through the shared client list and its filters. */
@RunWith(RobolectricTestRunner.class)
public class SelecionarClientesTest {

    /**
     * Opened before and closed after each test.
     */
    private DaoController dao;

    @Before
    public void dados() {
        dao = Dados.abrir();
        // Synced in the order 30, 10, 20; the single-choice test expects code 10 in the first row.
        Dados.sincronizar(dao,
                Dados.cliente(30, "GAMA MOVEIS", 33444555, 1, 81, "RUA DAS FLORES"),
                Dados.cliente(10, "ALFA UTILIDADES", 11222333, 1, 81, "RUA XV"),
                Dados.cliente(20, "BETA COMERCIO", 22333444, 1, 81, "AV BRASIL"));
    }

    @After
    public void fechar() {
        dao.close();
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks due by then; 0 runs only what is
     * already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Measures and lays the list out at 480 by 2000 pixels so its view holders exist; without this
     * findViewHolderForAdapterPosition returns null.
     */
    static RecyclerView lista(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_clientes);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    @Test
    public void listaOrdenadaFiltroPorRazaoEEscolhaDevolveOCliente() {
        VSelecionarCliente activity = Robolectric.buildActivity(VSelecionarCliente.class,
                Dados.intent(VSelecionarCliente.class)).setup().get();
        idle(0);
        RecyclerView rv = lista(activity);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row text is the code, two spaces and the company name.
        assertEquals("10  ALFA UTILIDADES", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_ds_cliente)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.mn_filtrar);
        idle(0);
        Dialog filtro = ShadowDialog.getLatestDialog();
        ((EditText) filtro.findViewById(R.id.edt_razao)).setText("beta");
        // The lower-case beta still matches BETA COMERCIO once 400 ms of posted work has run.
        idle(400);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Laid out again because the filtered list has new rows.
        rv = lista(activity);
        // A single click picks the client and closes the screen at once.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Cliente escolhido = shadowOf(activity).getResultIntent().getParcelableExtra(VSelecionarCliente.CLIENTE);
        assertEquals(20, escolhido.getCodigo());
        // The returned client carries its address too.
        assertEquals("AV BRASIL", escolhido.getEndereco().getRua());
    }

    @Test
    public void variosClientesComPreSelecionadosEFiltroPorEndereco() {
        HashMap<String, Boolean> selecionados = new HashMap<>();
        // Pre-selects BETA COMERCIO, code 20, by its document.
        selecionados.put("022333444000181", true);
        Intent intent = Dados.intent(VMultiplosClientesEndereco.class).putExtra(VMultiplosClientes.CLIENTES, selecionados);
        VMultiplosClientesEndereco activity = Robolectric.buildActivity(VMultiplosClientesEndereco.class, intent)
                .setup().get();
        idle(0);

        shadowOf(activity).clickMenuItem(R.id.mn_filtrar_endereco);
        idle(0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_rua)).setText("rua");
        // rua matches RUA XV and RUA DAS FLORES but not AV BRASIL.
        idle(400);
        RecyclerView rv = lista(activity);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row 1 is GAMA MOVEIS, code 30, after ALFA UTILIDADES.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();

        shadowOf(activity).clickMenuItem(R.id.mn_concluir);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Cliente> escolhidos = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra(VMultiplosClientes.CLIENTES);
        // BETA stays selected although the address filter hides it, so two clients come back, 20
        // then 30.
        assertEquals(2, escolhidos.size());
        assertEquals(20, escolhidos.get(0).getCodigo());
        assertEquals(30, escolhidos.get(1).getCodigo());
    }
}
