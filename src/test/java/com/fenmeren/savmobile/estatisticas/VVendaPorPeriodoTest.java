/*
 * Checks the sales-by-period screen. Products with sales are listed, and tapping one inserts rows
 * for the current year's total and its comparison with the previous year. The filter dialog can
 * narrow the compared months or group by market segment, and an inverted month range is refused.
 * Waits use espera, which advances the main looper by one second so that delayed tasks also run
 * before the assertions.
 */
package com.fenmeren.savmobile.estatisticas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.VVendaPorPeriodo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Sales by period: home item estatisticas_venda_por_periodo. */
@RunWith(RobolectricTestRunner.class)
public class VVendaPorPeriodoTest {

    private static void espera() {
        // idleFor runs every task due within the next second, including delayed ones, which
        // idleMainLooper alone would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private VVendaPorPeriodo abrir(Dados dados) {
        dados.fechar();
        VVendaPorPeriodo tela = Robolectric.buildActivity(VVendaPorPeriodo.class,
                Dados.intent(VVendaPorPeriodo.class, 1)).setup().get();
        espera();
        return tela;
    }

    private static String texto(RecyclerView rv, int linha, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(linha).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void comparaOsAnosDoProdutoEOFiltroMudaMesesETipo() {
        Dados dados = new Dados(1);
        // The CDSEGMER element "5" describes segment 5, which both products belong to. The
        // category view shows this description.
        dados.parametro("TBPAREMP", "QTANOEST", 3, "");
        dados.parametro("CDSEGMER", "5", 0, "MESA");
        dados.produto("1001", "PRATO", 5);
        dados.produto("2002", "COPO", 5);
        // Only sale values matter here. 1001 sold 100 in 202303, 150 in 202403 and 500 in 202407.
        // 2002 sold 80, only in 202407.
        dados.estatProduto("202303", "1001", 0, 0, 0, 100);
        dados.estatProduto("202403", "1001", 0, 0, 0, 150);
        dados.estatProduto("202407", "1001", 0, 0, 0, 500);
        dados.estatProduto("202407", "2002", 0, 0, 0, 80);

        VVendaPorPeriodo tela = abrir(dados);
        RecyclerView rv = tela.findViewById(R.id.rv_venda_por_periodo);
        assertEquals("Resultados entre Janeiro e Dezembro", tela.getSupportActionBar().getSubtitle());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("1001", texto(rv, 0, R.id.tv_codigo_produto));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        espera();
        // The tap adds two rows after 1001: the 2024 total at position 1 and the comparison with
        // 2023 at position 2.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("2024", texto(rv, 1, R.id.tv_ano_atual));
        // 150 + 500 = 650 for 2024, and 650 − 100 = 550 against 2023, which is 550 / 100 =
        // 550.00%.
        assertEquals("650.00", texto(rv, 1, R.id.tv_valor_ano_atual));
        assertEquals("2024 x 2023", texto(rv, 2, R.id.tv_ano_resultado));
        assertEquals("550.00", texto(rv, 2, R.id.tv_valor_resultado));
        assertEquals("550.00%", texto(rv, 2, R.id.tv_porcentagem_resultado));

        shadowOf(tela).clickMenuItem(R.id.mn_filtrar);
        espera();
        Dialog filtro = ShadowDialog.getLatestDialog();
        ((Spinner) filtro.findViewById(R.id.spn_mes_final)).setSelection(3);
        espera();
        // Position 3 of the end spinner puts March in the subtitle.
        assertEquals("Resultados entre Janeiro e Março", tela.getSupportActionBar().getSubtitle());
        assertEquals(3, rv.getAdapter().getItemCount());
        // March excludes the July sales, so 2002 drops out (3 rows) and 1001 compares 150 with
        // 100: 50.00%.
        assertEquals("50.00%", texto(rv, 2, R.id.tv_porcentagem_resultado));

        Spinner inicio = filtro.findViewById(R.id.spn_mes_inicio);
        inicio.setSelection(5);
        espera();
        assertEquals("A data final deve ser posterior à data inicial", ShadowToast.getTextOfLatestToast());
        // The start month is set back to position 0 after the toast.
        assertEquals(0, inicio.getSelectedItemPosition());

        ((RadioButton) filtro.findViewById(R.id.rb_categoria)).setChecked(true);
        espera();
        // Both products are in segment 5, so grouping by category yields one row.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("MESA", texto(rv, 0, R.id.tv_descricao_produto));
    }

    @Test
    public void semVendasMostraListaVazia() {
        VVendaPorPeriodo tela = abrir(new Dados(1));
        assertEquals(0, ((RecyclerView) tela.findViewById(R.id.rv_venda_por_periodo)).getAdapter().getItemCount());
        // With no data the subtitle still shows the full January to December default.
        assertEquals("Resultados entre Janeiro e Dezembro", tela.getSupportActionBar().getSubtitle());
    }
}
