/*
 * Robolectric tests of the title and commission screens over three titles synced for two clients.
 * They cover the list filtered by client, the full list with its situation and name filters and
 * its expanding detail row, and the monthly commission summary. Every asserted total is a sum of
 * the synced values, so changing any title's amount or commission changes several expectations.
 */
package com.fenmeren.savmobile.view.consultas;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Titulo;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.VSomenteTitulos;
import com.fenmeren.savmobile.view.VTitulosEComissoes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import static com.fenmeren.savmobile.view.consultas.DadosConsultas.dia;
import static com.fenmeren.savmobile.view.consultas.DadosConsultas.esperar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Titles and commissions: home item "titulos" opens VTitulosEComissoes; an order opens VSomenteTitulos. */
@RunWith(RobolectricTestRunner.class)
public class TitulosTest {

    /**
     * Pattern used for the list totals; the monthly page uses a different one.
     */
    private final DecimalFormat dmf = new DecimalFormat("###,###,##0.00");
    private Cliente azul;

    @Before
    public void sincronizarTitulos() {
        DaoController dao = DadosConsultas.abrirBase();
        // azul is kept in a field because the client-only screen is opened with it as an extra.
        azul = DadosConsultas.cliente(dao, 7, "LOJA AZUL", 12345678L);
        Cliente sol = DadosConsultas.cliente(dao, 8, "MERCADO SOL", 87654321L);
        // GregorianCalendar months start at 0, so 2 is March, and the emission date's 1 is
        // February.
        Date marco = new GregorianCalendar(2024, 2, 15).getTime();
        // Azul gets an open title due in 10 days and a title paid in March 2024. Sol gets a single
        // title that fell due 3 days ago.
        new CommonDao(dao).sincronizarTitulos(Arrays.asList(
                titulo(azul, 1001, 1, dia(10), null, 100, 5),
                titulo(azul, 1001, 2, marco, new GregorianCalendar(2024, 2, 20).getTime(), 150, 7.5f),
                titulo(sol, 1002, 1, dia(-3), null, 200, 10)));
        dao.close();
    }

    @Test
    public void listaOsTitulosAbertosEPagosDoClienteComOsTotais() {
        Intent intent = DadosConsultas.intent(VSomenteTitulos.class).putExtra(VSomenteTitulos.CLIENTE, azul);
        VSomenteTitulos tela = Robolectric.buildActivity(VSomenteTitulos.class, intent).setup().get();
        esperar();

        // Only azul's two titles appear, the open one and the paid one.
        assertEquals(2, ((RecyclerView) tela.findViewById(R.id.rv_titulos)).getAdapter().getItemCount());
        // 100 + 150 = 250, and the commissions give 5 + 7.5 = 12.5.
        assertEquals(dmf.format(250), texto(tela.findViewById(R.id.tv_total)));
        assertEquals(dmf.format(12.5), texto(tela.findViewById(R.id.tv_comissao)));
    }

    @Test
    public void filtroDeVencidosEDetalheDoTitulo() {
        VTitulosEComissoes tela = Robolectric.buildActivity(VTitulosEComissoes.class,
                DadosConsultas.intent(VTitulosEComissoes.class)).setup().get();
        esperar();
        RecyclerView lista = tela.findViewById(R.id.rv_titulos);
        // All three titles appear, totalling 100 + 150 + 200 = 450.
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals(dmf.format(450), texto(tela.findViewById(R.id.tv_total)));

        shadowOf(tela).clickMenuItem(R.id.mn_filtrar);
        esperar();
        Dialog filtro = ShadowDialog.getLatestDialog();
        ((Spinner) filtro.findViewById(R.id.spn_situacao)).setSelection(2);
        // With situation position 2, only sol's title remains, the one due 3 days ago, giving a
        // total of 200 and a commission of 10.
        esperar();

        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals(dmf.format(200), texto(tela.findViewById(R.id.tv_total)));
        assertEquals(dmf.format(10), texto(tela.findViewById(R.id.tv_comissao)));

        // Tapping the title opens its detail row: the note's overdue and not yet due amounts.
        filtro.dismiss();
        // Tapping a row inserts a detail row right below it, so the adapter grows to 2 and the
        // detail is child 1.
        lista.getChildAt(0).performClick();
        esperar();
        assertEquals(2, lista.getAdapter().getItemCount());
        // Sol's only title is past due, so all 200 counts as overdue and nothing is still to fall
        // due.
        assertEquals(dmf.format(200), texto(lista.getChildAt(1).findViewById(R.id.tv_vl_duplicatas_vencidas)));
        assertEquals(dmf.format(0), texto(lista.getChildAt(1).findViewById(R.id.tv_vl_duplicatas_a_vencer)));

        // A name filter rebuilds the list without the detail row; a new tap opens it again.
        shadowOf(tela).clickMenuItem(R.id.mn_filtrar);
        esperar();
        filtro = ShadowDialog.getLatestDialog();
        ((EditText) filtro.findViewById(R.id.edt_razao)).setText("SOL");
        esperar();
        // The name filter "SOL" rebuilds the list without the open detail row, so the count falls
        // back to 1.
        assertEquals(1, lista.getAdapter().getItemCount());
        filtro.dismiss();
        lista.getChildAt(0).performClick();
        esperar();
        assertEquals(2, lista.getAdapter().getItemCount());
    }

    @Test
    public void listaAsComissoesAcumuladasPorMes() throws InterruptedException {
        VTitulosEComissoes tela = Robolectric.buildActivity(VTitulosEComissoes.class,
                DadosConsultas.intent(VTitulosEComissoes.class)).setup().get();
        esperar();
        RecyclerView comissoes = tela.findViewById(R.id.rv_comissoes);
        // The commission list fills later than the screen, so the test polls for a first row and
        // then lets queued work settle.
        DadosConsultas.esperarAte(() -> comissoes.getAdapter().getItemCount() > 0);
        esperar();

        // The oldest month comes last: the paid title of March 2024.
        int ultima = comissoes.getAdapter().getItemCount() - 1;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled to it first.
        comissoes.scrollToPosition(ultima);
        esperar();
        View linha = comissoes.findViewHolderForAdapterPosition(ultima).itemView;
        assertEquals("03/2024", texto(linha.findViewById(R.id.tv_data)));
        // Commission figures use a pattern without fixed decimals, so the expected text for 0 has
        // no ",00".
        DecimalFormat valor = new DecimalFormat("###,###.##");
        assertEquals(valor.format(150), texto(linha.findViewById(R.id.tv_vl_total_pago)));
        assertEquals(valor.format(7.5), texto(linha.findViewById(R.id.tv_vl_comissao_paga)));
        // The paid title's commission is fully paid, leaving nothing pending for March.
        assertEquals(valor.format(0), texto(linha.findViewById(R.id.tv_vl_comissao_pendente)));
    }

    private static String texto(TextView view) {
        return view.getText().toString();
    }

    /**
     * Builds a title linked to the client by the first 13 characters of its CNPJ string. Every
     * title is emitted on 15 February 2024 under order 500, and a null payment date leaves the
     * title open.
     */
    private static Titulo titulo(Cliente cliente, int nota, int parcela, Date vencimento, Date pagamento, float valor, float comissao) {
        Titulo titulo = new Titulo();
        titulo.setNrDocumentoCliente(cliente.getCnpj().substring(0, 13));
        titulo.setNumeroNota(nota);
        titulo.setNrParcelaUm(parcela);
        titulo.setNrPedido(500);
        titulo.setDtEmissao(new GregorianCalendar(2024, 1, 15).getTime());
        titulo.setDtVencimento(vencimento);
        titulo.setDtPagamento(pagamento);
        titulo.setVlBruto(valor);
        titulo.setVlComissao(comissao);
        titulo.setCdFormaPagamento(1);
        titulo.setCdSituacao("A");
        return titulo;
    }
}
