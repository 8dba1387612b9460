/*
 * Checks the sales statistics screen for company 2 with three monthly rows. The list shows a
 * header plus detail rows per month, and the line chart has one data set per series. In the filter
 * dialog, the start and end spinners narrow the period, and the chart-type spinner changes what
 * the first data set plots. An inverted range is rejected with a toast and the end spinner is
 * reset. The second test checks that company 1, with no rows, gets an empty list and chart.
 */
package com.fenmeren.savmobile.estatisticas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.VEstatisticasDeVenda;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sales statistics: home item estatisticas_de_venda. */
@RunWith(RobolectricTestRunner.class)
public class VEstatisticasDeVendaTest {

    private VEstatisticasDeVenda abrir(Dados dados, int empresa) {
        dados.fechar();
        VEstatisticasDeVenda tela = Robolectric.buildActivity(VEstatisticasDeVenda.class,
                Dados.intent(VEstatisticasDeVenda.class, empresa)).setup().get();
        ShadowLooper.idleMainLooper();
        return tela;
    }

    private static String texto(RecyclerView rv, int linha, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(linha).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Returns the chart's first data set. Its plotted values are March's quota value 3000 by
     * default and February's quota quantity 20 after chart type 0 is chosen.
     */
    private static ILineDataSet cota(LineChart grafico) {
        return grafico.getData().getDataSets().get(0);
    }

    @Test
    public void mostraOsMesesEOGraficoEOFiltroMudaPeriodoETipo() {
        Dados dados = new Dados(2);
        dados.parametro("TBPAREMP", "AMMOVVEN", 202403, "");
        // Arguments are year, 1-based month, quota quantity, quota value and sale value.
        dados.estatistica(2024, 1, 10, 1000, 900);
        dados.estatistica(2024, 2, 20, 2000, 1500);
        dados.estatistica(2024, 3, 30, 3000, 3300);

        VEstatisticasDeVenda tela = abrir(dados, 2);
        RecyclerView rv = tela.findViewById(R.id.rev_estatisticas);
        LineChart grafico = tela.findViewById(R.id.lic_estatisticas);
        // Each month: a header and 12 rows (empresa 2 has the invoicing term row), newest first.
        assertEquals(39, rv.getAdapter().getItemCount());
        assertEquals("03/2024", texto(rv, 0, R.id.tev_descricao));
        // The active sales month (AMMOVVEN) is highlighted.
        assertEquals(tela.getColor(R.color.colorAccentLightPLA),
                ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tev_descricao)).getCurrentTextColor());
        assertEquals("Cota", texto(rv, 1, R.id.tev_tipo));
        // Row 0 is the 03/2024 header and row 1 its quota line, so 30 is the quota quantity of the
        // newest month.
        assertEquals("30", texto(rv, 1, R.id.tev_quantidade));
        assertEquals("Venda", texto(rv, 2, R.id.tev_tipo));
        assertEquals(10, grafico.getData().getDataSets().size());
        // One point per month, oldest first: index 2 holds the 202403 quota value 3000.
        assertEquals(3, cota(grafico).getValues().size());
        assertEquals(3000f, cota(grafico).getValues().get(2).getY(), 0f);

        shadowOf(tela).clickMenuItem(R.id.mn_filtrar);
        ShadowLooper.idleMainLooper();
        Dialog filtro = ShadowDialog.getLatestDialog();
        Spinner inicio = filtro.findViewById(R.id.acs_intervalo_inicio);
        Spinner fim = filtro.findViewById(R.id.acs_intervalo_fim);
        // Position 0 is the open bound, then the months newest first.
        assertEquals(3, inicio.getSelectedItemPosition());
        assertEquals(1, fim.getSelectedItemPosition());

        // Start at 02/2024 (position 2) leaves two months: 2 × 13 = 26 rows and two chart points.
        inicio.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(26, rv.getAdapter().getItemCount());
        assertEquals(2, cota(grafico).getValues().size());

        ((Spinner) filtro.findViewById(R.id.acs_graficos)).setSelection(0);
        ShadowLooper.idleMainLooper();
        // With chart type 0 the first point is February's quota quantity 20 instead of its value
        // 2000, and the period still begins in February.
        assertEquals(20f, cota(grafico).getValues().get(0).getY(), 0f);

        // Position 3 is 01/2024, earlier than the February start, so the end spinner is set back
        // to the open bound at 0 and the list keeps its 26 rows.
        fim.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals("A data inicial não pode ser maior que a data final", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fim.getSelectedItemPosition());
        assertEquals(26, rv.getAdapter().getItemCount());
    }

    @Test
    public void semEstatisticasListaEGraficoVazios() {
        VEstatisticasDeVenda tela = abrir(new Dados(1), 1);
        assertEquals(0, ((RecyclerView) tela.findViewById(R.id.rev_estatisticas)).getAdapter().getItemCount());
        // LineChart.isEmpty is true when the chart has no data or no entries.
        assertTrue(((LineChart) tela.findViewById(R.id.lic_estatisticas)).isEmpty());
    }
}
