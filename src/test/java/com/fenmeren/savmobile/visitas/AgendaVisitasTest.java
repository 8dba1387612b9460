/*
 * Checks the visit agenda screen with three synced schedules: two on January 1st and one on the
 * 15th, created in dados(). One test reads the grouped day list and then the calendar page, moving
 * to January and selecting a day and a week; the other types into the filter dialog and checks the
 * list narrows. The helpers semana and celula find a day by scanning each week row's CDateHolder
 * array. The agenda is built once per test after the schedules are synced, so it loads them on
 * start.
 */
package com.fenmeren.savmobile.visitas;

import static com.fenmeren.savmobile.visitas.DadosVisita.DOC_ALFA;
import static com.fenmeren.savmobile.visitas.DadosVisita.DOC_BETA;
import static com.fenmeren.savmobile.visitas.DadosVisita.agendamento;
import static com.fenmeren.savmobile.visitas.DadosVisita.idle;
import static com.fenmeren.savmobile.visitas.DadosVisita.janeiro;
import static com.fenmeren.savmobile.visitas.DadosVisita.textos;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CDateHolder;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.view.VAgendaVisitas;
import com.fenmeren.savmobile.view.widgets.components.SAVCalendarLineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/** The visit agenda: open schedules by day, the calendar's selection, and the agenda filter. */
@RunWith(RobolectricTestRunner.class)
public class AgendaVisitasTest {

    /**
     * Formats dates as the agenda shows them, day/month/year with slashes, so expected texts
     * follow the same pattern.
     */
    private static final SimpleDateFormat DIA = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));

    private DaoController dao;
    private VAgendaVisitas agenda;

    /**
     * Syncs clients first, then the schedules that refer to them by document, then opens the
     * agenda.
     */
    @Before
    public void dados() throws Exception {
        dao = DadosVisita.abrir();
        DadosVisita.sincronizarClientes(dao);
        // ALFA's 09:00 schedule on the 1st is inserted after BETA's 10:30, so the list order
        // tested below comes from the times, not from insertion order.
        new VisitasDao(dao).sincronizarAgendamentos(Arrays.asList(
                agendamento(1000001, DOC_BETA, janeiro(1, 10, 30), "COBRANCA"),
                agendamento(1000002, DOC_ALFA, janeiro(1, 9, 0), "APRESENTAR COLECAO"),
                agendamento(1000003, DOC_ALFA, janeiro(15, 14, 0), "RETORNO")));
        agenda = Robolectric.buildActivity(VAgendaVisitas.class, DadosVisita.intent(VAgendaVisitas.class)).setup().get();
        idle(0);
    }

    @After
    public void fechar() {
        dao.close();
    }

    /**
     * Reads a RecyclerView of the agenda by id.
     */
    private RecyclerView lista(int id) {
        return agenda.findViewById(id);
    }

    /**
     * The first page groups schedules under one header per day; the calendar page lists a chosen
     * day's or week's schedules.
     */
    @Test
    public void agendaListaOsAgendamentosPorDiaECalendarioOsDosDiasMarcados() {
        RecyclerView rv = lista(R.id.rv_agenda);
        // Two headers, one per day with schedules; the 1st's two schedules share one.
        assertEquals(Arrays.asList(DIA.format(janeiro(1, 0, 0)), DIA.format(janeiro(15, 0, 0))), textos(rv, R.id.tv_data));
        assertEquals(Arrays.asList("ALFA UTILIDADES", "BETA COMERCIO", "ALFA UTILIDADES"), textos(rv, R.id.tv_cliente));
        // Times are sorted within the day: 09:00 before 10:30.
        assertEquals(Arrays.asList("09:00 h ", "10:30 h ", "14:00 h "), textos(rv, R.id.tv_horario));

        ((ViewPager) agenda.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets the calendar page finish its setup before its buttons are clicked.
        idle(0);
        // The calendar opens on this month: forward to January.
        int meses = 12 - new GregorianCalendar().get(Calendar.MONTH);
        // Calendar.MONTH is zero-based: in March it is 2, so 10 clicks reach January of the next
        // year.
        for (int i = 0; i < meses; i++) {
            agenda.findViewById(R.id.ibt_avancar_mes).performClick();
        }
        String ano = String.valueOf(new GregorianCalendar().get(Calendar.YEAR) + 1);
        assertEquals(ano + " - Janeiro", DadosVisita.texto(agenda, R.id.tv_nome_mes));

        // January 1st sits in the first week row, which starts in December of the year before
        // (unless the 1st is a Sunday).
        celula(1).performClick();
        RecyclerView conteudo = lista(R.id.rv_conteudo);
        // A header row is followed by one date row per schedule of that day, hence three dates for
        // two schedules.
        assertEquals(Arrays.asList("Agendamentos de " + DIA.format(janeiro(1, 0, 0)), DIA.format(janeiro(1, 0, 0)), DIA.format(janeiro(1, 0, 0))),
                textos(conteudo, R.id.tv_data));
        assertEquals(Arrays.asList("ALFA UTILIDADES", "BETA COMERCIO"), textos(conteudo, R.id.tv_cliente));

        // A whole week: the list follows the week of the 15th alone, and the month arrows hide.
        celula(1).performClick();
        ((CheckBox) semana(15).findViewById(R.id.cb_select)).setChecked(true);
        // With the week of the 15th checked, only the 14:00 ALFA schedule shows.
        assertEquals(Arrays.asList("ALFA UTILIDADES"), textos(conteudo, R.id.tv_cliente));
        // Selecting a whole week hides the month arrows.
        assertEquals(View.INVISIBLE, agenda.findViewById(R.id.ibt_avancar_mes).getVisibility());
    }

    /**
     * Typing into the filter dialog narrows the agenda list right away, by company name and then
     * by date.
     */
    @Test
    public void filtroDaAgendaPorRazaoEDataDeixaSoOsDiasComAgendamentos() {
        shadowOf(agenda).clickMenuItem(R.id.mn_filtrar);
        idle(0);
        android.app.Dialog filtro = ShadowDialog.getLatestDialog();
        ((EditText) filtro.findViewById(R.id.edt_razao_social)).setText("alfa");
        RecyclerView rv = lista(R.id.rv_agenda);
        // A lowercase "alfa" matches the uppercase ALFA name.
        assertEquals(Arrays.asList("ALFA UTILIDADES", "ALFA UTILIDADES"), textos(rv, R.id.tv_cliente));

        ((EditText) filtro.findViewById(R.id.edt_data)).setText(DIA.format(janeiro(15, 0, 0)).replace("/", ""));
        // The date field takes digits only, so the slashes are stripped before typing; only the
        // 15th stays.
        assertEquals(Arrays.asList(DIA.format(janeiro(15, 0, 0))), textos(rv, R.id.tv_data));
        assertEquals(Arrays.asList("ALFA UTILIDADES"), textos(rv, R.id.tv_cliente));
    }

    /** The week row that holds the given day of January. */
    private SAVCalendarLineView semana(int dia) {
        // Five rows are searched; a day in none of them ends in an AssertionError.
        int[] linhas = {R.id.linha_semana_0, R.id.linha_semana_1, R.id.linha_semana_2, R.id.linha_semana_3, R.id.linha_semana_4};
        for (int linha : linhas) {
            for (CDateHolder holder : ((SAVCalendarLineView) agenda.findViewById(linha)).getDaysArray()) {
                // Matching the month too skips cells of December or February that share the day
                // number.
                if (holder.getDay() == dia && holder.getMonth() == Calendar.JANUARY) {
                    return agenda.findViewById(linha);
                }
            }
        }
        throw new AssertionError("dia " + dia);
    }

    /** The cell of the given day of January (after the row's check box). */
    private View celula(int dia) {
        // Uses the same row semana() found, so the loop below always meets the day.
        SAVCalendarLineView semana = semana(dia);
        CDateHolder[] dias = semana.getDaysArray();
        int i = 0;
        while (dias[i].getDay() != dia || dias[i].getMonth() != Calendar.JANUARY) {
            i++;
        }
        // The row's first child comes before the day cells: if the day is at array index 3, child
        // 4 is returned.
        return ((ViewGroup) semana.findViewById(R.id.ll_root)).getChildAt(i + 1);
    }
}
