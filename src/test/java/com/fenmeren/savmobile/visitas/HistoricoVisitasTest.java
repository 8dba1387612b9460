/*
 * Robolectric tests of the visit history. Before each test, dados seeds two clients and three
 * visits, two of them ALFA's, opens VAgendaVisitas and turns its ViewPager to page 2, where
 * rv_historico lists the clients. historicoDoPrimeiro taps the first client's history button and
 * builds VActHistoricoCliente from the captured Intent. ultimaVisitaDoPrimeiro goes one step
 * further, to the Intent of that client's newest visit. The database opened in dados is closed
 * after each test.
 */
package com.fenmeren.savmobile.visitas;

import static com.fenmeren.savmobile.visitas.DadosVisita.DOC_ALFA;
import static com.fenmeren.savmobile.visitas.DadosVisita.DOC_BETA;
import static com.fenmeren.savmobile.visitas.DadosVisita.idle;
import static com.fenmeren.savmobile.visitas.DadosVisita.janeiro;
import static com.fenmeren.savmobile.visitas.DadosVisita.mensagem;
import static com.fenmeren.savmobile.visitas.DadosVisita.proxima;
import static com.fenmeren.savmobile.visitas.DadosVisita.textos;
import static com.fenmeren.savmobile.visitas.DadosVisita.visita;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.view.VActHistoricoCliente;
import com.fenmeren.savmobile.view.VAgendaVisitas;
import com.fenmeren.savmobile.view.VVisitaEmAndamento;
import com.fenmeren.savmobile.view.widgets.components.Mask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

/** Visit history: the visits page, a client's history, and one visit opened for consulting. */
@RunWith(RobolectricTestRunner.class)
public class HistoricoVisitasTest {

    /**
     * Fixed dates in December 2026 (GregorianCalendar months are zero-based, so 11 is December);
     * their times, 09:15 and 16:40, come back in the history texts.
     */
    private static final Date DEZ_01 = new GregorianCalendar(2026, 11, 1, 9, 15).getTime();
    private static final Date DEZ_10 = new GregorianCalendar(2026, 11, 10, 16, 40).getTime();

    private DaoController dao;
    private VAgendaVisitas agenda;

    @Before
    public void dados() throws Exception {
        dao = DadosVisita.abrir();
        DadosVisita.sincronizarClientes(dao);
        // ALFA gets visit 12000001 with occurrence 1 and visit 12000002 with occurrences 1 and 2;
        // BETA's visit has none.
        new VisitasDao(dao).sincronizarVisitas(Arrays.asList(
                visita(12000001, DOC_ALFA, DEZ_01, "PRIMEIRA VISITA", 1),
                visita(12000002, DOC_ALFA, DEZ_10, "SEGUNDA VISITA", 1, 2),
                visita(12000003, DOC_BETA, DEZ_01, "VISITA BETA")));
        agenda = Robolectric.buildActivity(VAgendaVisitas.class, DadosVisita.intent(VAgendaVisitas.class)).setup().get();
        // Lets the screen's posted work run before the page is changed.
        idle(0);
        ((ViewPager) agenda.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle(0);
    }

    @After
    public void fechar() {
        dao.close();
    }

    private VActHistoricoCliente historicoDoPrimeiro() {
        RecyclerView rv = agenda.findViewById(R.id.rv_historico);
        // Called only to lay the list out, so the holder at position 0 exists.
        textos(rv, R.id.tv_raza_social);
        // Position 0 must be ALFA, so the list must not be filtered; the assert below checks this
        // through the cliente extra.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_ver_historico).performClick();
        Intent intent = proxima(agenda);
        assertEquals(DOC_ALFA, intent.getStringExtra("cliente"));
        // Robolectric does not launch started activities, so the history screen is built by hand
        // from the captured Intent.
        VActHistoricoCliente historico = Robolectric.buildActivity(VActHistoricoCliente.class, intent).setup().get();
        idle(0);
        return historico;
    }

    /** Taps the latest visit in the first client's history: the intent that opens it. */
    private Intent ultimaVisitaDoPrimeiro() {
        VActHistoricoCliente historico = historicoDoPrimeiro();
        RecyclerView rv = historico.findViewById(R.id.rv_agenda);
        textos(rv, R.id.tv_detalhes);
        // Position 0 is the newest visit, 12000002, because the history lists the newest first.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        return proxima(historico);
    }

    @Test
    public void paginaDeVisitasBuscaPorRazaoEHistoricoListaAsVisitasDoCliente() {
        RecyclerView rv = agenda.findViewById(R.id.rv_historico);
        assertEquals(Arrays.asList("ALFA UTILIDADES", "BETA COMERCIO"), textos(rv, R.id.tv_raza_social));

        shadowOf(agenda).clickMenuItem(R.id.mn_filtrar);
        idle(0);
        AlertDialog busca = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) busca.findViewById(R.id.edt_razao_social)).setText("BETA");
        busca.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList("BETA COMERCIO"), textos(rv, R.id.tv_raza_social));

        // Filtering again with empty text brings back both clients, and historicoDoPrimeiro needs
        // ALFA back at position 0.
        shadowOf(agenda).clickMenuItem(R.id.mn_filtrar);
        idle(0);
        AlertDialog todas = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) todas.findViewById(R.id.edt_razao_social)).setText("");
        todas.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        VActHistoricoCliente historico = historicoDoPrimeiro();
        // Newest first, and BETA's visit does not appear in ALFA's history.
        assertEquals(Arrays.asList("SEGUNDA VISITA", "PRIMEIRA VISITA"),
                textos((RecyclerView) historico.findViewById(R.id.rv_agenda), R.id.tv_detalhes));
        // The date follows the label as dd/MM/yyyy HH:mm; for example, DEZ_10 gives 10/12/2026
        // 16:40.
        assertEquals(Arrays.asList("Atendido: 10/12/2026 16:40", "Atendido: 01/12/2026 09:15"),
                textos((RecyclerView) historico.findViewById(R.id.rv_agenda), R.id.tv_dt_atendido));
    }

    @Test
    public void visitaConsultadaMostraSuaDataESuasOcorrenciasEPodeSerExcluida() {
        Intent intent = ultimaVisitaDoPrimeiro();
        assertEquals(1, intent.getIntExtra("cd_situacao", 0));
        // A slow start: the screen is laid out, and its pages made, only after the first 250 ms.
        ActivityController<VVisitaEmAndamento> inicio = Robolectric.buildActivity(VVisitaEmAndamento.class, intent).create();
        // 300 ms is past the 250 ms delay, so the pages exist before start and resume run.
        idle(300);
        VVisitaEmAndamento visita = inicio.start().postCreate(null).resume().visible().get();
        idle(1100);
        // The field is filled twice (the visit, then the screen's own date), and the date mask
        // drops its slashes when the same digits come again.
        assertEquals("10122026", Mask.unmask(DadosVisita.texto(visita, R.id.edt_data_visita)));
        assertEquals("1640", Mask.unmask(DadosVisita.texto(visita, R.id.edt_hora_visita)));
        assertEquals("SEGUNDA VISITA", DadosVisita.texto(visita, R.id.edt_comentario));
        // Occurrences 1 and 2 of visit 12000002 come back as their tb_geral descriptions.
        assertEquals(Arrays.asList("CLIENTE AUSENTE", "PEDIDO REALIZADO"),
                textos((RecyclerView) visita.findViewById(R.id.rv_situacoes), R.id.tv_conteudo));

        shadowOf(visita).clickMenuItem(R.id.mn_excluir);
        idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Confirming the deletion ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(visita).getResultCode());
        // ALFA had two visits; one is left after 12000002 is deleted.
        assertEquals(1, new VisitasDao(dao).getHistoricoVisitas(DOC_ALFA).size());
    }

    @Test
    public void edicaoGuardaANovaDataDaVisitaEOPrimeiroReagendamento() {
        VVisitaEmAndamento visita = Robolectric.buildActivity(VVisitaEmAndamento.class, ultimaVisitaDoPrimeiro()).setup().get();
        idle(1100);
        shadowOf(visita).clickMenuItem(R.id.mn_editar);
        ((EditText) visita.findViewById(R.id.edt_data_visita)).setText("11/12/2026");
        ((EditText) visita.findViewById(R.id.edt_data)).setText(DadosVisita.dia(janeiro(20, 0, 0)));
        ((EditText) visita.findViewById(R.id.edt_hora)).setText("1000");
        shadowOf(visita).clickMenuItem(R.id.mn_concluir);
        // The message is read twice: once as the failure text and once for the check.
        assertTrue(mensagem(), mensagem().contains("Reagendado para"));

        VisitasDao visitas = new VisitasDao(dao);
        // Only the date was typed, so the visit keeps its 16:40 and becomes 11/12/2026 16:40; both
        // sides are divided by 60000 so that only whole minutes are compared.
        assertEquals(new GregorianCalendar(2026, 11, 11, 16, 40).getTime().getTime() / 60000,
                visitas.buscarVisita(12000002).getDtAtendimento().getTime() / 60000);
        // The rescheduling is stored as an agendamento at 20 January of next year, 10:00, exact to
        // the millisecond, first in the sync list.
        assertEquals(janeiro(20, 10, 0), visitas.getAgendamentosSincronizar().get(0).getDtAgendamento());
    }
}
