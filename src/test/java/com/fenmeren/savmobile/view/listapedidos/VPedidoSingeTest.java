/*
 * Opens the detail screen of a processed order the way the order list opens it. It reads the order
 * from the database through PedidoRn and passes it as the "pedido_singe" parcelable. The test then
 * checks the header fields, the single product row, the colour rows that a tap expands, and that
 * this expansion survives recreation of the activity. Views are found again after recreate()
 * because the controller then holds a new activity and new fragments.
 */
package com.fenmeren.savmobile.view.listapedidos;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.view.VPedidoSinge;
import com.fenmeren.savmobile.view.fragments.VPedidoSingeProdutos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A processed order (opened from the order list): its details and its products with their colours. */
@RunWith(RobolectricTestRunner.class)
public class VPedidoSingeTest {

    private static String texto(View v, int id) {
        // Assumes the view under id is a TextView; a missing id gives a NullPointerException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void pedidoProcessadoMostraSeusProdutosECores() {
        Context context = RuntimeEnvironment.getApplication();
        DadosListaPedidos.sincronizar(context);
        // as the order list's "view processed" action starts it (VListaPedidos.buttonProcessado)
        DaoController dao = new DaoController(context, 1);
        // The connection has to be open before PedidoRn can read the processed order.
        dao.openDatabase();
        Intent intent = DadosListaPedidos.tela(context, VPedidoSinge.class)
                .putExtra("pedido_singe", new PedidoRn(dao).buscarPedidoSinge(DadosListaPedidos.PROCESSADO));
        dao.close();

        // The controller is kept, not only the activity, so that recreate() can be called on it
        // later.
        ActivityController<VPedidoSinge> controle = Robolectric.buildActivity(VPedidoSinge.class, intent).setup();
        VPedidoSinge tela = controle.get();
        ShadowLooper.idleMainLooper();

        TabLayout abas = tela.findViewById(R.id.tablayout);
        assertEquals(3, abas.getTabCount());
        assertEquals("900", texto(tela.getWindow().getDecorView(), R.id.tv_nr_pedido));
        assertEquals("1 - NORMAL", texto(tela.getWindow().getDecorView(), R.id.tv_ds_condicao));

        RecyclerView produtos = produtos(tela);
        assertEquals(1, produtos.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // this relies on setup() and the idle having drawn the list.
        View produto = produtos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("10.100 COPO 300ML", texto(produto, R.id.tv_produto));
        assertEquals("30 CX", texto(produto, R.id.tv_quantidade));

        produto.performClick();
        ShadowLooper.idleMainLooper();
        // One product row plus three colour rows gives four items, with the colours placed after
        // their product at position 1 onward.
        assertEquals(4, produtos.getAdapter().getItemCount());
        View cor = produtos.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1", texto(cor, R.id.tv_cd_cor));
        // Billed 8, cancelled 1 and balance 3 are the values the seeded colour 1 is expected to
        // show.
        assertEquals("8", texto(cor, R.id.tv_qt_faturado));
        assertEquals("1", texto(cor, R.id.tv_qt_cancelado));
        assertEquals("3", texto(cor, R.id.tv_qt_saldo));

        // the open colours come back after the screen is recreated (e.g. turned)
        controle.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate() the old activity and fragment views are stale, so the list is looked up
        // again from the new activity.
        produtos = produtos(controle.get());
        assertEquals(4, produtos.getAdapter().getItemCount());
        // Position 2 still holding colour 2 shows the expanded state was restored, not rebuilt
        // collapsed.
        assertEquals("2", texto(produtos.findViewHolderForAdapterPosition(2).itemView, R.id.tv_cd_cor));
    }

    private static RecyclerView produtos(VPedidoSinge tela) {
        // Scans the attached fragments for the products tab. It returns null if the tab is absent,
        // and the caller would then fail on getAdapter().
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            if (f instanceof VPedidoSingeProdutos) return f.getView().findViewById(R.id.rv_conteudo);
        }
        return null;
    }
}
