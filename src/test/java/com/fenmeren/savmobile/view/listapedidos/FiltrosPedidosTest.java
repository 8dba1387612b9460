/*
 * Checks that the order list's filters narrow the rows and the toolbar total as the user types or
 * picks. The first test goes through the filter dialog and then the product dialog on one screen,
 * resetting the situation before the dialog is closed. The second fills two product fields and
 * leaves the middle one empty. Both seed the data with DadosListaPedidos.sincronizar before the
 * screen is built, so the list is loaded from those stored orders.
 */
package com.fenmeren.savmobile.view.listapedidos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.VPedidos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The order list's filters: number, situation and the orders holding a product. */
@RunWith(RobolectricTestRunner.class)
public class FiltrosPedidosTest {

    @Test
    public void filtrosPorNumeroSituacaoEProduto() {
        Context context = RuntimeEnvironment.getApplication();
        // Seeding must come before buildActivity, because the screen reads the database while it
        // is being set up.
        DadosListaPedidos.sincronizar(context);
        VPedidos tela = Robolectric.buildActivity(VPedidos.class, DadosListaPedidos.tela(context, VPedidos.class)).setup().get();
        // Idling runs the work the screen posted to the main looper, so the adapter holds its rows
        // before the count is read.
        ShadowLooper.idleMainLooper();
        RecyclerView rv = tela.findViewById(R.id.rv_conteudo);
        Toolbar toolbar = tela.findViewById(R.id.toolbar);

        shadowOf(tela).clickMenuItem(R.id.mn_filtrar);
        ShadowLooper.idleMainLooper();
        Dialog filtro = ShadowDialog.getLatestDialog();
        ((EditText) filtro.findViewById(R.id.edt_nr_pedido)).setText("100");
        // The number filter acts on each text change with no looper idle. With order 100 alone
        // listed, the subtitle total drops to that order's 150.00.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Valor total: R$ 150.00", toolbar.getSubtitle());
        ((EditText) filtro.findViewById(R.id.edt_nr_pedido)).setText("");
        // Emptying the number field lifts that filter, so both seeded orders come back.
        assertEquals(2, rv.getAdapter().getItemCount());
        ((Spinner) filtro.findViewById(R.id.spn_situacao)).setSelection(4); // Cancelado
        // A spinner's selection listener runs through the main looper, so the filter applies only
        // after this idle.
        ShadowLooper.idleMainLooper();
        // The situation at index 4 is expected to match none of the seeded orders.
        assertEquals(0, rv.getAdapter().getItemCount());
        ((Spinner) filtro.findViewById(R.id.spn_situacao)).setSelection(0);
        // Putting the situation back to index 0 brings the full list back before the product
        // filter is tried.
        ShadowLooper.idleMainLooper();
        filtro.dismiss();
        ShadowLooper.idleMainLooper();

        shadowOf(tela).clickMenuItem(R.id.mn_filtrar_produto);
        ShadowLooper.idleMainLooper();
        AlertDialog produtos = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) produtos.findViewById(R.id.edt_produto_a)).setText("20.200");
        // Typing a product code fills the label beside the field with that product's description.
        assertEquals("PRATO RASO", ((TextView) produtos.findViewById(R.id.tv_produto_a)).getText().toString());
        produtos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the product dialog keeps only the one order that holds product 20.200.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void filtroPorProdutosNosCamposAECComBVazio() {
        Context context = RuntimeEnvironment.getApplication();
        DadosListaPedidos.sincronizar(context);
        VPedidos tela = Robolectric.buildActivity(VPedidos.class, DadosListaPedidos.tela(context, VPedidos.class)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = tela.findViewById(R.id.rv_conteudo);

        shadowOf(tela).clickMenuItem(R.id.mn_filtrar_produto);
        ShadowLooper.idleMainLooper();
        AlertDialog produtos = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) produtos.findViewById(R.id.edt_produto_a)).setText("20.200");
        ((EditText) produtos.findViewById(R.id.edt_produto_c)).setText("10.100");
        produtos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The empty B field is skipped, and orders holding either A or C are kept. Product 20.200
        // alone matched one order, and adding 10.100 brings the count to two, so the filter is a
        // union and not an intersection.
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
