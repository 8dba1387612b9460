/*
 * Stores two monthly averages for one client, both in 2023, and opens the averages screen for that
 * client. The yearly view must merge them into one table row and one chart point. Switching the
 * filter dialog to the monthly option must give twelve table rows.
 */
package com.fenmeren.savmobile.clientes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.MediaPorCliente;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.MediaPorClienteRn;
import com.fenmeren.savmobile.view.VMediaCliente;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.GregorianCalendar;

/** A client's sales averages: the yearly table and chart, and the monthly table from the filter. */
@RunWith(RobolectricTestRunner.class)
public class MediasClienteTest {

    @Test
    public void mediasAnuaisEMensais() {
        DaoController dao = Dados.abrir();
        Dados.sincronizar(dao, Dados.cliente(10, "ALFA UTILIDADES", 11222333, 1, 81, "RUA XV"));
        // Rows for January and February 2023; GregorianCalendar months start at 0.
        new MediaPorClienteRn(dao).sincronizarMediasPorCliente(Arrays.asList(
                new MediaPorCliente(new GregorianCalendar(2023, 0, 1).getTime(), 10, 0, 0, 0, 1000, 500),
                new MediaPorCliente(new GregorianCalendar(2023, 1, 1).getTime(), 10, 0, 0, 0, 3000, 1500)));

        VMediaCliente a = Robolectric.buildActivity(VMediaCliente.class, Dados.intent(VMediaCliente.class)
                .putExtra(VMediaCliente.CLIENTE, new ClienteDao(dao).buscarCliente("011222333000181"))).setup().get();
        SelecionarClientesTest.idle(0);
        RecyclerView rv = a.findViewById(R.id.rv_media_venda);
        // Measured and laid out so its view holders exist for the lookup below.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        // Both months fall in 2023, so the yearly table has one row.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("2023", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_periodo)).getText().toString());
        assertEquals(1, a.<LineChart>findViewById(R.id.lic_estatisticas).getData().getEntryCount());

        shadowOf(a).clickMenuItem(R.id.mn_filtrar);
        SelecionarClientesTest.idle(0);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_grafico_mensal)).setChecked(true);
        SelecionarClientesTest.idle(0);
        // Twelve rows, though only two months were stored.
        assertEquals(12, rv.getAdapter().getItemCount());
        dao.close();
    }
}
