/*
 * Checks the quota statistics screen for company 1. Data is written with Dados, the connection is
 * closed, and the activity is built and the main looper drained before rows are read. The first
 * test fixes the month with the AMMOVVEN parameter and then drives the filter dialog's month
 * spinner and code field. The second test shows that, with no parameter and no rows, the list is
 * empty and the subtitle shows the current month.
 */
package com.fenmeren.savmobile.estatisticas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.EstatisticaCota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Quota statistics: home item estatistica_de_cota. */
@RunWith(RobolectricTestRunner.class)
public class EstatisticaCotaTest {

    private EstatisticaCota abrir(Dados dados, int empresa) {
        // The helper's connection is closed first so the activity works with the database on its
        // own connection.
        dados.fechar();
        EstatisticaCota tela = Robolectric.buildActivity(EstatisticaCota.class, Dados.intent(EstatisticaCota.class, empresa)).setup().get();
        ShadowLooper.idleMainLooper();
        return tela;
    }

    private static TextView tv(RecyclerView rv, int linha, int id) {
        return rv.findViewHolderForAdapterPosition(linha).itemView.findViewById(id);
    }

    private static String texto(RecyclerView rv, int linha, int id) {
        return tv(rv, linha, id).getText().toString();
    }

    @Test
    public void mostraAsCotasDoMesDeVendasEFiltraPorMesECodigo() {
        Dados dados = new Dados(1);
        // AMMOVVEN 202403 selects the month the screen opens on, shown as "Referente a 03/2024".
        dados.parametro("TBPAREMP", "AMMOVVEN", 202403, "");
        dados.produto("1001", "PRATO FUNDO", 1);
        dados.produto("2002", "COPO", 1);
        dados.estatProduto("202402", "1001", 80, 80, 0, 800);
        dados.estatProduto("202403", "1001", 100, 60, 5, 600);
        dados.estatProduto("202403", "2002", 50, 70, 0, 700);
        dados.estatProduto("202404", "2002", 30, 10, 0, 100);

        EstatisticaCota tela = abrir(dados, 1);
        RecyclerView rv = tela.findViewById(R.id.rv_conteudo);
        assertEquals("Referente a 03/2024", tela.getSupportActionBar().getSubtitle());
        // Only the two 202403 rows are listed. The 202402 and 202404 rows belong to other months.
        assertEquals(2, rv.getAdapter().getItemCount());
        // The product code is right-aligned in seven characters before the description.
        assertEquals("   1001 PRATO FUNDO", texto(rv, 0, R.id.desc_produto));
        // The expected balances come from the 202403 rows: 60 sold minus a quota of 100 plus 5
        // rejected gives -35 for 1001, and 70 sold minus a quota of 50 gives 20 for 2002.
        assertEquals("-35", texto(rv, 0, R.id.qt_saldo));
        assertEquals("20", texto(rv, 1, R.id.qt_saldo));
        // A balance still to sell is red, a quota passed is indigo.
        assertEquals(tela.getColor(R.color.colorRed), tv(rv, 0, R.id.qt_saldo).getCurrentTextColor());
        assertEquals(tela.getColor(R.color.colorIndigo), tv(rv, 1, R.id.qt_saldo).getCurrentTextColor());

        shadowOf(tela).clickMenuItem(R.id.mn_filtrar);
        ShadowLooper.idleMainLooper();
        Dialog filtro = ShadowDialog.getLatestDialog();
        Spinner meses = filtro.findViewById(R.id.lista_datas);
        // The month spinner opens on the active month, and opening the dialog leaves the list
        // unchanged.
        assertEquals("03/2024", meses.getSelectedItem());
        assertEquals(2, rv.getAdapter().getItemCount());

        // The spinner lists the three months oldest first: position 2 is 04/2024, which has one
        // row (2002), and position 1 returns to 03/2024.
        meses.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Referente a 04/2024", tela.getSupportActionBar().getSubtitle());
        assertEquals(1, rv.getAdapter().getItemCount());

        meses.setSelection(1);
        ShadowLooper.idleMainLooper();
        EditText codigo = filtro.findViewById(R.id.produto_filter_codigo);
        // The code "100" keeps 1001 and drops 2002.
        codigo.setText("100");
        ShadowLooper.idleMainLooper();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("   1001 PRATO FUNDO", texto(rv, 0, R.id.desc_produto));
        // No looper drain follows, so the test expects clearing the code to restore both rows at
        // once.
        codigo.setText("");
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void semParametroNemDadosMostraListaVaziaDoMesAtual() {
        EstatisticaCota tela = abrir(new Dados(2), 2);
        RecyclerView rv = tela.findViewById(R.id.rv_conteudo);
        assertEquals(0, rv.getAdapter().getItemCount());
        // %1$tm/%1$tY formats today's month and year, for example 05/2025.
        assertEquals(String.format("Referente a %1$tm/%1$tY", new java.util.Date()), tela.getSupportActionBar().getSubtitle());
    }
}
