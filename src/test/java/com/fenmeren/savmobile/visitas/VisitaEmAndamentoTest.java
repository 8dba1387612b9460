/*
 * Robolectric tests of VVisitaEmAndamento. Before each test, dados seeds the two clients and
 * agendamento 1000002 for ALFA on 1 January of next year, and stores 12 under
 * ConfigGeral.configuracaoEmissor(1). The screen is reached three ways: from the agenda row, as a
 * new visit with no client, and with ALFA passed as the cliente extra. Each test drives menu items
 * and dialogs, then checks what VisitasDao holds for sync.
 */
package com.fenmeren.savmobile.visitas;

import static com.fenmeren.savmobile.visitas.DadosVisita.DOC_ALFA;
import static com.fenmeren.savmobile.visitas.DadosVisita.agendamento;
import static com.fenmeren.savmobile.visitas.DadosVisita.idle;
import static com.fenmeren.savmobile.visitas.DadosVisita.janeiro;
import static com.fenmeren.savmobile.visitas.DadosVisita.mensagem;
import static com.fenmeren.savmobile.visitas.DadosVisita.proxima;
import static com.fenmeren.savmobile.visitas.DadosVisita.texto;
import static com.fenmeren.savmobile.visitas.DadosVisita.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Agendamento;
import com.fenmeren.savmobile.model.Visita;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.VAgendaVisitas;
import com.fenmeren.savmobile.view.VMapaEstatico;
import com.fenmeren.savmobile.view.VVisitaEmAndamento;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A visit in progress: check-in and check-out, occurrences, notes, the map and rescheduling. */
@RunWith(RobolectricTestRunner.class)
public class VisitaEmAndamentoTest {

    private DaoController dao;

    @Before
    public void dados() throws Exception {
        dao = DadosVisita.abrir();
        DadosVisita.sincronizarClientes(dao);
        // The agendamento that the first test opens from the agenda and finishes.
        new VisitasDao(dao).sincronizarAgendamentos(Arrays.asList(
                agendamento(1000002, DOC_ALFA, janeiro(1, 9, 0), "APRESENTAR COLECAO")));
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before any screen is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(ConfigGeral.configuracaoEmissor(1), 12).commit();
    }

    @After
    public void fechar() {
        dao.close();
    }

    private static VVisitaEmAndamento abrir(Intent intent) {
        VVisitaEmAndamento visita = Robolectric.buildActivity(VVisitaEmAndamento.class, intent).setup().get();
        idle(1100);
        return visita;
    }

    @Test
    public void visitaDoAgendamentoComCheckInECheckOutGravaOcorrenciasEEncerraOAgendamento() {
        Context app = RuntimeEnvironment.getApplication();
        // The granted permission and a last known GPS fix make -26.92, -49.07 the current position
        // that the map gets first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-26.92);
        aqui.setLongitude(-49.07);
        aqui.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);

        VAgendaVisitas agenda = Robolectric.buildActivity(VAgendaVisitas.class, DadosVisita.intent(VAgendaVisitas.class)).setup().get();
        idle(0);
        RecyclerView rv = agenda.findViewById(R.id.rv_agenda);
        // Lays the agenda out so its row holders exist.
        textos(rv, R.id.tv_cliente);
        // Position 1 holds the agendamento, as the asserts on the opened screen show.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        VVisitaEmAndamento visita = abrir(proxima(agenda));
        assertEquals("ALFA UTILIDADES", texto(visita, R.id.tv_show_nome));
        assertEquals("APRESENTAR COLECAO", texto(visita, R.id.tv_ds_agendamento));

        // Two taps: check-in, then check-out; both are needed for the check-in and check-out dates
        // asserted at the end.
        visita.findViewById(R.id.tv_label_checkin).performClick();
        visita.findViewById(R.id.tv_label_checkin).performClick();
        assertEquals("Visita encerrada", texto(visita, R.id.tv_label_checkin));

        visita.findViewById(R.id.ibt_ocorrencias).performClick();
        idle(0);
        AlertDialog ocorrencias = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks position 1, the second type, PEDIDO REALIZADO; CLIENTE AUSENTE stays unticked.
        ocorrencias.getListView().performItemClick(null, 1, 1);
        ocorrencias.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList("PEDIDO REALIZADO"), textos((RecyclerView) visita.findViewById(R.id.rv_situacoes), R.id.tv_conteudo));
        ((EditText) visita.findViewById(R.id.edt_comentario)).setText("cliente fez pedido");

        // The map gets the current position and the client, in that order.
        shadowOf(visita).clickMenuItem(R.id.mn_mapa);
        Intent mapa = proxima(visita);
        assertEquals(VMapaEstatico.class.getName(), mapa.getComponent().getClassName());
        ArrayList<LatLng> pontos = mapa.getParcelableArrayListExtra("lista_coordenadas");
        // The second point is the coordinate seeded for ALFA in DadosVisita.
        assertEquals(Arrays.asList(new LatLng(-26.92, -49.07), new LatLng(-26.9, -49.06)), pontos);
        VMapaEstatico estatico = Robolectric.buildActivity(VMapaEstatico.class, mapa).setup().get();
        idle(0);
        idle(0);
        List<Marker> marcas = ((SupportMapFragment) estatico.getSupportFragmentManager().findFragmentById(R.id.map)).getGoogleMap().getMarkers();
        // One marker for each point, in the order of lista_coordenadas.
        assertEquals(2, marcas.size());
        assertEquals(pontos.get(0), marcas.get(0).getPosition());
        assertEquals("Posição atual", marcas.get(0).getTitle());
        assertEquals("ALFA UTILIDADES", marcas.get(1).getTitle());

        shadowOf(visita).clickMenuItem(R.id.mn_concluir);
        // Concluding saves the visit; the OK button below then closes the screen.
        assertTrue(mensagem().startsWith("Visita registrada. Duração:"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Activity.RESULT_OK, shadowOf(visita).getResultCode());

        VisitasDao visitasDao = new VisitasDao(dao);
        List<Visita> enviar = visitasDao.getVisitasSincronizar();
        assertEquals(1, enviar.size());
        Visita v = enviar.get(0);
        assertEquals(DOC_ALFA, v.getNrDocumento());
        // The note is stored in upper case: "cliente fez pedido" becomes CLIENTE FEZ PEDIDO.
        assertEquals("CLIENTE FEZ PEDIDO", v.getObservacoes());
        // The description and date come from the agendamento the visit was opened from.
        assertEquals("APRESENTAR COLECAO", v.getDsAgendamento());
        assertEquals(janeiro(1, 9, 0), v.getDtAgendado());
        assertNotNull(v.getDtCheckIn());
        assertNotNull(v.getDtCheckOut());
        // Occurrences are stored by value, here only 2.
        assertEquals(Arrays.asList(2), v.getListOcorrencias());
        // Finishing the visit takes the agendamento out of the agenda and gives it a finish date
        // for sync.
        assertTrue(visitasDao.getAgenda().isEmpty());
        Agendamento encerrado = visitasDao.getAgendamentosSincronizar().get(0);
        assertNotNull(encerrado.getDtFinalizado());
    }

    @Test
    public void mapaDeVisitaNovaSemClienteNaoAbre() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No cliente extra, so the visit has no client.
        VVisitaEmAndamento visita = abrir(DadosVisita.intent(VVisitaEmAndamento.class));
        shadowOf(visita).clickMenuItem(R.id.mn_mapa);
        // Without a client no map screen is started, so the queue is empty.
        assertNull(shadowOf(visita).getNextStartedActivity());
    }

    @Test
    public void observacaoEReagendamentoCompletoSaoExigidosEReagendarCriaAgendamento() {
        Intent intent = DadosVisita.intent(VVisitaEmAndamento.class)
                .putExtra("cliente", new ClienteRn(dao, RuntimeEnvironment.getApplication()).buscarCliente(DOC_ALFA));
        VVisitaEmAndamento visita = abrir(intent);

        shadowOf(visita).clickMenuItem(R.id.mn_concluir);
        // The empty observation is the first thing refused.
        assertEquals("Informe a observação da visita.", mensagem());

        ((EditText) visita.findViewById(R.id.edt_comentario)).setText("voltar com amostras");
        ((EditText) visita.findViewById(R.id.edt_data)).setText(DadosVisita.dia(janeiro(20, 0, 0)));
        // A reschedule date with no hour is refused.
        shadowOf(visita).clickMenuItem(R.id.mn_concluir);
        assertEquals("A data de reagendamento é inválida", mensagem());
        assertTrue(new VisitasDao(dao).getVisitasSincronizar().isEmpty());

        ((EditText) visita.findViewById(R.id.edt_hora)).setText("1000");
        shadowOf(visita).clickMenuItem(R.id.mn_concluir);
        // The date and hour together form the reschedule shown in the message.
        assertTrue(mensagem().contains("Reagendado para: " + DadosVisita.dia(janeiro(20, 0, 0)) + " 10:00"));
        // The rescheduled time keeps the seconds of the moment it was typed; the schedule has none.
        Visita v = new VisitasDao(dao).getVisitasSincronizar().get(0);
        assertEquals(janeiro(20, 10, 0).getTime() / 60000, v.getDtReagendamento().getTime() / 60000);
        List<Agendamento> agenda = new VisitasDao(dao).getAgendamentosSincronizar();
        // The sync list also holds the seeded 1000002, in an order the test does not rely on, so
        // the new agendamento is the one whose code is not 1000002.
        Agendamento novo = agenda.get(0).getCodigo() == 1000002 ? agenda.get(1) : agenda.get(0);
        assertEquals(janeiro(20, 10, 0), novo.getDtAgendamento());
        // The visit points to the new agendamento through cdReagendamento.
        assertEquals(v.getCdReagendamento(), novo.getCodigo());
    }
}
