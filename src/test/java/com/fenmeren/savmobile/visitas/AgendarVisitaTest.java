/*
 * Schedules a visit through the agenda's add button: abrir() opens the agenda, clicks the button,
 * checks the started intent and builds the scheduling screen from it. The first test picks a
 * client through a simulated selection result, fills date, time, comment and alarm, saves, checks
 * the record waiting for sync, and feeds the result back so the agenda shows it. The second saves
 * with no client and an impossible date and checks that both errors are reported and nothing is
 * written.
 */
package com.fenmeren.savmobile.visitas;

import static com.fenmeren.savmobile.visitas.DadosVisita.DOC_ALFA;
import static com.fenmeren.savmobile.visitas.DadosVisita.idle;
import static com.fenmeren.savmobile.visitas.DadosVisita.janeiro;
import static com.fenmeren.savmobile.visitas.DadosVisita.proxima;
import static com.fenmeren.savmobile.visitas.DadosVisita.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Agendamento;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.VAgendaVisitas;
import com.fenmeren.savmobile.view.VAgendarVisita;
import com.fenmeren.savmobile.view.VSelecionarCliente;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Scheduling a visit from the agenda's button. */
@RunWith(RobolectricTestRunner.class)
public class AgendarVisitaTest {

    /**
     * Shared by both tests so they can read what the scheduling screen wrote.
     */
    private DaoController dao;
    /**
     * Kept so a test can hand it the scheduling screen's result and read its list.
     */
    private VAgendaVisitas agenda;
    /**
     * The intent the agenda started; receiveResult needs it to match the request.
     */
    private Intent agendar;
    private VAgendarVisita tela;

    /**
     * Clients are synced before the agenda opens so a client can be looked up by document later.
     */
    @Before
    public void abrir() throws Exception {
        dao = DadosVisita.abrir();
        DadosVisita.sincronizarClientes(dao);
        agenda = Robolectric.buildActivity(VAgendaVisitas.class, DadosVisita.intent(VAgendaVisitas.class)).setup().get();
        idle(0);
        agenda.findViewById(R.id.fab_agendar).performClick();
        agendar = proxima(agenda);
        // The button must start the scheduling screen, not another one.
        assertEquals(VAgendarVisita.class.getName(), agendar.getComponent().getClassName());
        tela = Robolectric.buildActivity(VAgendarVisita.class, agendar).setup().get();
        idle(0);
    }

    @After
    public void fechar() {
        dao.close();
    }

    /**
     * A saved visit waits in the sync list with the typed values and shows in the agenda after its
     * refresh.
     */
    @Test
    public void visitaAgendadaFicaParaASincronizacaoEApareceNaAgenda() {
        tela.findViewById(R.id.bt_selecionar_cliente).performClick();
        Intent selecionar = proxima(tela);
        assertEquals(VSelecionarCliente.class.getName(), selecionar.getComponent().getClassName());
        // Simulates the client picker answering with ALFA, read from the database by document.
        shadowOf(tela).receiveResult(selecionar, Activity.RESULT_OK, new Intent().putExtra("cliente",
                new ClienteRn(dao, tela).buscarCliente(DOC_ALFA)));
        assertEquals("ALFA UTILIDADES", DadosVisita.texto(tela, R.id.tv_show_nome));

        ((EditText) tela.findViewById(R.id.edt_data)).setText(DadosVisita.dia(janeiro(20, 0, 0)));
        ((EditText) tela.findViewById(R.id.edt_hora)).setText("0830");
        ((EditText) tela.findViewById(R.id.edt_comentario)).setText("levar catalogo");
        ((SwitchCompat) tela.findViewById(R.id.sw_alarme)).setChecked(true);
        // Time "0830" is typed without a colon and is expected to be stored as 08:30.
        shadowOf(tela).clickMenuItem(R.id.mn_salvar);

        assertTrue(tela.isFinishing());
        // RESULT_OK is what lets the agenda refresh once the result is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        List<Agendamento> enviar = new VisitasDao(dao).getAgendamentosSincronizar();
        assertEquals(1, enviar.size());
        assertEquals(DOC_ALFA, enviar.get(0).getNrDocCliente());
        assertEquals(janeiro(20, 8, 30), enviar.get(0).getDtAgendamento());
        // The comment is stored in uppercase.
        assertEquals("LEVAR CATALOGO", enviar.get(0).getDescricao());

        // Null data is enough; the agenda reloads on the result code alone.
        shadowOf(agenda).receiveResult(agendar, Activity.RESULT_OK, null);
        RecyclerView rv = agenda.findViewById(R.id.rv_agenda);
        assertEquals(Arrays.asList("ALFA UTILIDADES"), textos(rv, R.id.tv_cliente));
        assertEquals(Arrays.asList("08:30 h "), textos(rv, R.id.tv_horario));
    }

    /**
     * With no client and 31 February, neither check stops the other: both errors are reported
     * together.
     */
    @Test
    public void semClienteESemDataNadaEGravado() {
        ((EditText) tela.findViewById(R.id.edt_data)).setText("31022027");
        shadowOf(tela).clickMenuItem(R.id.mn_salvar);
        // The two messages are joined with a line break, client first.
        assertEquals("Selecione o cliente.\nData inválida", DadosVisita.mensagem());
        assertTrue(!tela.isFinishing());
        // The sync list stays empty, so nothing was written.
        assertTrue(new VisitasDao(dao).getAgendamentosSincronizar().isEmpty());
    }
}
