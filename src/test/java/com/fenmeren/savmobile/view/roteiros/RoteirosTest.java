/*
 * Drives the route screens end to end under Robolectric against the database opened in dados() and
 * closed in fechar(). Each test builds an activity, reads the intent it started through
 * shadowOf(...).getNextStartedActivity() and feeds a result back with receiveResult, so screens
 * are chained the way the app chains them. Assertions check what the lists and messages show,
 * through Telas.texto and Telas.mostra, and what VisitasDao reads back afterwards. Private helpers
 * at the end sync route 500, open the export screen, count open schedules and script the map's
 * place picker and radius dialog.
 */
package com.fenmeren.savmobile.view.roteiros;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Agendamento;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Roteiro;
import com.fenmeren.savmobile.model.containers.CClienteMap;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.VCadastrarRoteiro;
import com.fenmeren.savmobile.view.VExportarAgendamentos;
import com.fenmeren.savmobile.view.VMapaCadastroRota;
import com.fenmeren.savmobile.view.VMapaSimples;
import com.fenmeren.savmobile.view.VMeusRoteiros;
import com.fenmeren.savmobile.view.VMultiplosClientes;
import com.fenmeren.savmobile.view.VMultiplosClientesEndereco;
import com.fenmeren.savmobile.view.fragments.VCadastrarDadosRoteiro;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static com.fenmeren.savmobile.view.roteiros.DadosRoteiro.EMPRESA;
import static com.fenmeren.savmobile.view.roteiros.DadosRoteiro.cliente;
import static com.fenmeren.savmobile.view.roteiros.DadosRoteiro.intent;
import static com.fenmeren.savmobile.view.roteiros.DadosRoteiro.mapa;
import static com.fenmeren.savmobile.view.roteiros.DadosRoteiro.marcador;
import static com.fenmeren.savmobile.view.roteiros.Telas.mostra;
import static com.fenmeren.savmobile.view.roteiros.Telas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routes: my routes, registering a route, the route map, a client's place, export to the agenda. */
@RunWith(RobolectricTestRunner.class)
public class RoteirosTest {

    /**
     * Shared by every test to build intents, read string resources and reach the default
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened before each test and closed after it; helpers and assertions reuse this one
     * connection through new VisitasDao(dao).
     */
    private DaoController dao;
    /**
     * Kept so tests can compare document numbers with what screens and the DAO return; the third
     * client, Caio, is only ever looked up by name on the map.
     */
    private Cliente ana, bia;

    /**
     * Runs before each test: three clients with coordinates, plus the emitter number the route
     * codes depend on.
     */
    @Before
    public void dados() {
        // The database must be open before cliente(...) writes clients into it.
        dao = new DaoController(app, EMPRESA);
        dao.openDatabase();
        // Ana and Bia sit close to the Sé–Mooca line the map test draws; Caio, at -23.80, lies
        // about 0.30 degrees (roughly 33 km) further south, so only a wide radius reaches him.
        ana = cliente(dao, 1, "Ana", 11111111L, new LatLng(-23.505, -46.55));
        bia = cliente(dao, 2, "Bia", 22222222L, new LatLng(-23.49, -46.58));
        cliente(dao, 3, "Caio", 33333333L, new LatLng(-23.80, -46.55));
        // commit() writes synchronously, so the screens started later in the test already read
        // emitter 7.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(ConfigGeral.configuracaoEmissor(EMPRESA), 7).commit();
    }

    /**
     * Closes the connection opened in dados() so each test starts with a fresh one.
     */
    @After
    public void fechar() {
        dao.close();
    }

    /**
     * Full path: route list, new-route form, map picker with two of the three clients, save, then
     * the list and the database.
     */
    @Test
    public void rotaComDoisClientesESalvaEListada() {
        VMeusRoteiros meus = Robolectric.buildActivity(VMeusRoteiros.class, intent(new Intent())).setup().get();
        // The button only starts the form; the test then builds it from the captured intent.
        meus.findViewById(R.id.fab_cad_roteiro).performClick();
        Intent iCadastro = shadowOf(meus).getNextStartedActivity();
        VCadastrarRoteiro cadastro = Robolectric.buildActivity(VCadastrarRoteiro.class, iCadastro).setup().get();

        ((EditText) cadastro.findViewById(R.id.edt_nm_rota)).setText("Rota centro");
        cadastro.findViewById(R.id.fab_abrir_mapa).performClick();
        Intent iMapa = shadowOf(cadastro).getNextStartedActivity();
        // The form hands all known clients to the map, which is why the test expects the three
        // created in dados().
        ArrayList<CClienteMap> noMapa = iMapa.getParcelableArrayListExtra("lista_coords");
        assertEquals(3, noMapa.size());
        // Simulates the map answering with Ana and Bia, the two endpoint names and a 4000 m
        // radius.
        shadowOf(cadastro).receiveResult(iMapa, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("result_lista_clientes", new ArrayList<>(noMapa.subList(0, 2)))
                .putExtra("ds_inicio", "Sé").putExtra("ds_destino", "Mooca").putExtra("nr_raio", 4000));
        shadowOf(cadastro).clickMenuItem(R.id.mn_salvar);

        // A successful save finishes the form; its result intent is then passed to the list so the
        // list refreshes.
        assertTrue(cadastro.isFinishing());
        shadowOf(meus).receiveResult(iCadastro, Activity.RESULT_OK, shadowOf(cadastro).getResultIntent());
        RecyclerView rv = meus.findViewById(R.id.rv_roteiros);
        assertEquals("Rota centro", texto(rv, 0, R.id.tv_descricao));
        assertEquals("De Sé, até Mooca", texto(rv, 0, R.id.tv_ds_rota));

        Roteiro salvo = new VisitasDao(dao).listarRoteiros().get(0);
        // Emitter 7 is the only emitter value stored, and the first saved route is expected to get
        // code 7000001.
        assertEquals(7000001L, salvo.getCdRoteiro());
        assertEquals(4000, salvo.getNrRaio());
        // Client order is checked too: it must match the order the map returned them in.
        ArrayList<CClienteMap> clientes = new VisitasDao(dao).buscarCoords(salvo.getCdRoteiro());
        assertEquals(Arrays.asList(ana.getCnpj(), bia.getCnpj()),
                Arrays.asList(clientes.get(0).getNrDocumento(), clientes.get(1).getNrDocumento()));
    }

    /**
     * Editing a synced route through the client picker: the list menu item appears only in edit
     * mode, and items already on the route survive a new pick.
     */
    @Test
    public void clientesPelaListaEntramNaRotaEditada() {
        // roteiro(bia) stores route 500 with Ana and Bia and passes it as an edit target.
        VCadastrarRoteiro cadastro = Robolectric.buildActivity(VCadastrarRoteiro.class,
                intent(new Intent()).putExtra("rota_cadastrada", roteiro(bia))).setup().get();
        assertFalse(shadowOf(cadastro).getOptionsMenu().findItem(R.id.mn_clientes_lista).isVisible());
        shadowOf(cadastro).clickMenuItem(R.id.mn_editar);
        // Idling the main looper lets the menu refresh before the item's visibility is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cadastro).getOptionsMenu().findItem(R.id.mn_clientes_lista).isVisible());
        shadowOf(cadastro).clickMenuItem(R.id.mn_clientes_lista);
        Intent iLista = shadowOf(cadastro).getNextStartedActivity();
        assertEquals(VMultiplosClientesEndereco.class.getName(), iLista.getComponent().getClassName());

        // The picker opens with the route's two clients checked and hands them back as they are.
        VMultiplosClientesEndereco lista = Robolectric.buildActivity(VMultiplosClientesEndereco.class, iLista).setup().get();
        // Concluding without touching anything must return the route's clients in route order.
        shadowOf(lista).clickMenuItem(R.id.mn_concluir);
        ArrayList<Cliente> marcados = shadowOf(lista).getResultIntent().getParcelableArrayListExtra(VMultiplosClientes.CLIENTES);
        assertEquals(Arrays.asList(ana.getCnpj(), bia.getCnpj()), Arrays.asList(marcados.get(0).getCnpj(), marcados.get(1).getCnpj()));

        // Ana unchecked, Davi (no coordinate yet) checked: the route keeps Bia's item and adds Davi.
        Cliente davi = cliente(dao, 4, "Davi", 44444444L, null);
        // Captured before the result arrives, so assertSame can prove the kept item is the same
        // object, moved from index 1 to 0, not rebuilt.
        CClienteMap itemBia = frgDados(cadastro).getListClientes().get(1);
        shadowOf(cadastro).receiveResult(iLista, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(VMultiplosClientes.CLIENTES, new ArrayList<>(Arrays.asList(bia, davi))));
        // Davi follows Bia at index 1; Ana, left out of the result, is gone.
        assertEquals("Davi", texto(cadastro.findViewById(R.id.rv_clientes_roteiro), 1, R.id.tv_titulo));
        assertSame(itemBia, frgDados(cadastro).getListClientes().get(0));

        shadowOf(cadastro).clickMenuItem(R.id.mn_salvar);
        assertTrue(cadastro.isFinishing());
        // Saving an edited route keeps its code 500, so the clients are read back under it.
        ArrayList<CClienteMap> salvos = new VisitasDao(dao).buscarCoords(500);
        assertEquals(Arrays.asList(bia.getCnpj(), davi.getCnpj()),
                Arrays.asList(salvos.get(0).getNrDocumento(), salvos.get(1).getNrDocumento()));
    }

    /**
     * Two stored routes; the first row is deleted, then the remaining one, and both the list and
     * the tables end empty.
     */
    @Test
    public void apagarTiraORoteiroDaListaEDaBase() {
        // Route 501 is synced before route 500, yet "Rota centro" is expected in the first row.
        Roteiro b = new Roteiro(501, "Rota norte", null, null, null, null, 3000);
        new VisitasDao(dao).sincronizarRoteiros(Arrays.asList(b));
        roteiro(bia);
        VMeusRoteiros meus = Robolectric.buildActivity(VMeusRoteiros.class, intent(new Intent())).setup().get();
        RecyclerView rv = meus.findViewById(R.id.rv_roteiros);
        assertEquals("Rota centro", texto(rv, 0, R.id.tv_descricao));

        apagar(meus, rv);
        assertEquals("Rota norte", texto(rv, 0, R.id.tv_descricao));
        apagar(meus, rv);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(new VisitasDao(dao).listarRoteiros().isEmpty());
        // Deleting route 500 also drops its client links, not just the route row.
        assertTrue(new VisitasDao(dao).buscarCoords(500).isEmpty());
    }

    /**
     * Same deletion after a pause and resume, so the long-press and context menu still reach the
     * list the screen shows after resuming.
     */
    @Test
    public void apagarDepoisDePausarEVoltarATela() {
        roteiro(bia);
        ActivityController<VMeusRoteiros> controller = Robolectric.buildActivity(VMeusRoteiros.class, intent(new Intent())).setup();
        controller.pause().resume();
        VMeusRoteiros meus = controller.get();
        RecyclerView rv = meus.findViewById(R.id.rv_roteiros);
        assertEquals("Rota centro", texto(rv, 0, R.id.tv_descricao));

        apagar(meus, rv);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(new VisitasDao(dao).listarRoteiros().isEmpty());
    }

    /**
     * A long press on row 0 registers which route the context menu acts on; the menu choice is
     * then delivered directly as a context-menu item.
     */
    private static void apagar(VMeusRoteiros meus, RecyclerView rv) {
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        meus.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.mn_apagar));
    }

    /**
     * Saving is refused twice: with an empty name, then with a name but no clients; nothing
     * reaches the database.
     */
    @Test
    public void rotaSemNomeOuSemClientesNaoESalva() {
        VCadastrarRoteiro cadastro = Robolectric.buildActivity(VCadastrarRoteiro.class,
                intent(new Intent(app, VCadastrarRoteiro.class))).setup().get();
        // An empty name shows its error on the field itself, not as a message.
        shadowOf(cadastro).clickMenuItem(R.id.mn_salvar);
        assertEquals(app.getString(R.string.informe_um_nome),
                ((EditText) cadastro.findViewById(R.id.edt_nm_rota)).getError().toString());

        ((EditText) cadastro.findViewById(R.id.edt_nm_rota)).setText("Rota vazia");
        shadowOf(cadastro).clickMenuItem(R.id.mn_salvar);
        // With a name but no clients the screen stays open and shows a message instead.
        assertTrue(mostra(cadastro, app.getString(R.string.roteiro_sem_clientes)));
        assertFalse(cadastro.isFinishing());
        assertTrue(new VisitasDao(dao).listarRoteiros().isEmpty());
    }

    /**
     * Picking start and end draws a line between them and marks the clients within the radius;
     * widening the radius to 50 km brings Caio in.
     */
    @Test
    public void mapaLigaOsLocaisEORaioGuardaSoOsClientesDentroDele() {
        VMapaCadastroRota rota = Robolectric.buildActivity(VMapaCadastroRota.class, intentMapa()).setup().get();
        GoogleMap mapa = mapa(rota);
        // Before any endpoint is chosen, all three clients are on the map.
        assertEquals(3, mapa.getMarkers().size());

        escolherLocal(rota, R.id.tv_local_inicio, "Sé", new LatLng(-23.50, -46.60));
        escolherLocal(rota, R.id.tv_local_destino, "Mooca", new LatLng(-23.50, -46.50));

        // The polyline joins exactly the two chosen places, start first.
        assertEquals(Arrays.asList(new LatLng(-23.50, -46.60), new LatLng(-23.50, -46.50)),
                mapa.getPolylines().get(0).getPoints());
        assertNotNull(marcador(mapa, "Ana"));
        assertNotNull(marcador(mapa, "Bia"));
        // At the default 3000 m, Ana (about 0.5 km from the line's latitude) and Bia (about 1.1
        // km) are in, Caio (about 33 km) is out.
        assertNull(marcador(mapa, "Caio"));
        // Counts red markers, expected to be the two endpoints and none of the clients.
        int pontas = 0;
        for (Marker m : mapa.getMarkers()) {
            if (m.getIcon().getHue() == BitmapDescriptorFactory.HUE_RED) pontas++;
        }
        assertEquals(2, pontas);

        alterarRaio(rota, "50000");
        assertNotNull(marcador(mapa, "Caio"));
        // 50000 m is shown as 50,0 km, with a decimal comma.
        assertEquals("Área: 50,0 km", ((Button) rota.findViewById(R.id.bt_raio_busca)).getText().toString());
    }

    /**
     * A 100 m radius is refused with a message and the label keeps the default 3,0 km.
     */
    @Test
    public void raioForaDosLimitesERecusado() {
        VMapaCadastroRota rota = Robolectric.buildActivity(VMapaCadastroRota.class, intentMapa()).setup().get();
        mapa(rota);
        alterarRaio(rota, "100");
        assertTrue(mostra(rota, app.getString(R.string.area_invalida)));
        assertEquals("Área: 3,0 km", ((Button) rota.findViewById(R.id.bt_raio_busca)).getText().toString());
    }

    /**
     * Confirming a client's marker dialog adds only that client to the result.
     */
    @Test
    public void clientesMarcadosNoMapaVoltamNoResultado() {
        VMapaCadastroRota rota = Robolectric.buildActivity(VMapaCadastroRota.class, intentMapa()).setup().get();
        GoogleMap mapa = mapa(rota);
        Marker marker = marcador(mapa, "Bia");
        // true means the click was consumed, so the screen's own dialog opens instead of the
        // default behaviour.
        assertTrue(mapa.fireMarkerClick(marker));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen marker's icon changes to hue 120.
        assertEquals(120f, marker.getIcon().getHue(), 0f);

        shadowOf(rota).clickMenuItem(R.id.mn_salvar);
        ArrayList<CClienteMap> escolhidos = shadowOf(rota).getResultIntent().getParcelableArrayListExtra("result_lista_clientes");
        assertEquals(1, escolhidos.size());
        assertEquals(bia.getCnpj(), escolhidos.get(0).getNrDocumento());
        // The radius was never changed, so the default 3000 comes back.
        assertEquals(3000, shadowOf(rota).getResultIntent().getIntExtra("nr_raio", 0));
    }

    /**
     * A client with no coordinate gets one from a long press on the simple map, and the route form
     * shows it once it resumes.
     */
    @Test
    public void toqueLongoGuardaACoordenadaDoClienteSemLocal() {
        Cliente davi = cliente(dao, 4, "Davi", 44444444L, null);
        ActivityController<VCadastrarRoteiro> controller = Robolectric.buildActivity(VCadastrarRoteiro.class,
                intent(new Intent()).putExtra("rota_cadastrada", roteiro(davi))).setup();
        VCadastrarRoteiro cadastro = controller.get();
        RecyclerView rv = cadastro.findViewById(R.id.rv_clientes_roteiro);
        // Davi is the second client of route 500, after Ana, and has no coordinate.
        assertEquals("Davi", texto(rv, 1, R.id.tv_titulo));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imv_sem_coordenada).performClick();
        Intent iMapa = shadowOf(cadastro).getNextStartedActivity();
        VMapaSimples simples = Robolectric.buildActivity(VMapaSimples.class, iMapa).setup().get();
        GoogleMap mapa = mapa(simples);
        assertTrue(mostra(simples, app.getString(R.string.cliente_sem_coordenada)));
        // Saving needs edit mode first; a save without a picked point shows a message and stores
        // nothing.
        shadowOf(simples).clickMenuItem(R.id.mn_editar);

        shadowOf(simples).clickMenuItem(R.id.mn_salvar);
        assertTrue(mostra(simples, app.getString(R.string.selecione_uma_coordenada)));
        assertNull(new VisitasDao(dao).buscarCoordCliente(davi.getCnpj()));

        // The long press picks the point that the next save stores for the client.
        mapa.fireMapLongClick(new LatLng(-23.51, -46.56));
        shadowOf(simples).clickMenuItem(R.id.mn_salvar);
        assertEquals(new LatLng(-23.51, -46.56), new VisitasDao(dao).buscarCoordCliente(davi.getCnpj()));
        // The form is paused while the result is delivered and resumed after, as when returning
        // from another activity, before its list is checked.
        controller.pause();
        shadowOf(cadastro).receiveResult(iMapa, Activity.RESULT_OK, shadowOf(simples).getResultIntent());
        controller.resume();
        assertEquals(new LatLng(-23.51, -46.56), frgDados(cadastro).getListClientes().get(1).getCoord());
    }

    /**
     * Exporting schedules only the client listed, Bia; Ana keeps her one existing open schedule.
     */
    @Test
    public void exportarCriaAgendamentosParaOsClientesEscolhidos() {
        VExportarAgendamentos exportar = abrirExportacao();
        RecyclerView rv = exportar.findViewById(R.id.rv_clientes);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Bia", texto(rv, 0, R.id.tv_titulo));

        shadowOf(exportar).clickMenuItem(R.id.mn_exportar);
        assertTrue(exportar.isFinishing());
        // Each count is of schedules with an empty DTFINALX, so Bia gains one and Ana stays at
        // one.
        assertEquals(1, agendamentosAbertos(bia));
        assertEquals(1, agendamentosAbertos(ana));
    }

    /**
     * Ticking the box shows Ana with her existing schedule; tapping rows removes them until
     * nothing is left to export.
     */
    @Test
    public void exportacaoMostraOsJaAgendadosEDeixaRetirarClientes() {
        VExportarAgendamentos exportar = abrirExportacao();
        RecyclerView rv = exportar.findViewById(R.id.rv_clientes);
        ((CheckBox) exportar.findViewById(R.id.cb_com_agendados)).setChecked(true);
        assertEquals("Ana", texto(rv, 0, R.id.tv_titulo));
        // The text is built from the date and time of the schedule synced in abrirExportacao().
        assertEquals("Já agendado para 10/03/2030 ás 09:30", texto(rv, 0, R.id.tv_ja_agendado));

        // Tapping a row removes that client, so Bia moves up to row 0.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Bia", texto(rv, 0, R.id.tv_titulo));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, rv.getAdapter().getItemCount());
        shadowOf(exportar).clickMenuItem(R.id.mn_exportar);
        // With an empty list the export is refused with a message and nothing is written.
        assertTrue(mostra(exportar, app.getString(R.string.nenhum_cliente_para_exportar)));
        assertEquals(0, agendamentosAbertos(bia));
    }

    /** Route 500 of Ana and the other client, as the sync brings it and the route list hands it on. */
    private Roteiro roteiro(Cliente outro) {
        // Code 500 is fixed, so tests can read the route's clients back with buscarCoords(500).
        Roteiro roteiro = new Roteiro(500, "Rota centro", "Sé", "Mooca", null, null, 3000);
        // Only the document number is set on each item; the route is linked to the clients by it.
        CClienteMap a = new CClienteMap(), b = new CClienteMap();
        a.setNrDocumento(ana.getCnpj());
        b.setNrDocumento(outro.getCnpj());
        roteiro.setClientes(Arrays.asList(a, b));
        new VisitasDao(dao).sincronizarRoteiros(Arrays.asList(roteiro));
        // Read back through the DAO rather than returning the built object, so the route carries
        // what the database stored.
        return new VisitasDao(dao).listarRoteiros().get(0);
    }

    /**
     * The form's client list lives in the fragment held in R.id.frame.
     */
    private static VCadastrarDadosRoteiro frgDados(VCadastrarRoteiro cadastro) {
        return (VCadastrarDadosRoteiro) cadastro.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Bia has no open scheduling; Ana already has one. */
    private VExportarAgendamentos abrirExportacao() {
        // Route 500 with Ana and Bia; Ana also gets a synced schedule with code 9.
        roteiro(bia);
        Agendamento agendado = new Agendamento();
        agendado.setCodigo(9);
        agendado.setNrDocCliente(ana.getCnpj());
        agendado.setDtAgendamento(new GregorianCalendar(2030, Calendar.MARCH, 10, 9, 30).getTime());
        new VisitasDao(dao).sincronizarAgendamentos(Arrays.asList(agendado));

        VMeusRoteiros meus = Robolectric.buildActivity(VMeusRoteiros.class, intent(new Intent())).setup().get();
        RecyclerView rv = meus.findViewById(R.id.rv_roteiros);
        // Lays the list out so the row's view holder exists before the export button inside it is
        // clicked.
        texto(rv, 0, R.id.tv_descricao);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibt_exportar).performClick();
        // The export screen is built from the intent the route row started.
        return Robolectric.buildActivity(VExportarAgendamentos.class, shadowOf(meus).getNextStartedActivity()).setup().get();
    }

    /**
     * Counts the client's schedules whose DTFINALX is empty, reading the table directly.
     */
    private int agendamentosAbertos(Cliente cliente) {
        Cursor c = dao.getDatabase().rawQuery("SELECT count(*) FROM tb_agendamento WHERE CDCLIENT = ? AND DTFINALX = ''",
                new String[]{cliente.getCnpj()});
        // count(*) always yields one row, so moveToFirst() has a row to read.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Feeds the route map the clients read through buscarCoords(-1L), which the map tests expect
     * to be all three, and an empty list under "lista_coords_manter".
     */
    private Intent intentMapa() {
        return intent(new Intent(app, VMapaCadastroRota.class))
                .putParcelableArrayListExtra("lista_coords", new VisitasDao(dao).buscarCoords(-1L))
                .putParcelableArrayListExtra("lista_coords_manter", new ArrayList<CClienteMap>());
    }

    /**
     * Clicking a place field starts the place-autocomplete intent; the test answers it with a
     * Place at the given point.
     */
    private static void escolherLocal(VMapaCadastroRota rota, int id, String nome, LatLng local) {
        rota.findViewById(id).performClick();
        Intent pedido = shadowOf(rota).getNextStartedActivity();
        assertEquals(PlaceAutocomplete.ACTION, pedido.getAction());
        shadowOf(rota).receiveResult(pedido, Activity.RESULT_OK, PlaceAutocomplete.resultIntent(new Place(nome, nome, local)));
    }

    /**
     * Idles so the radius dialog is shown, types the value, confirms, then idles again so the map
     * and button update before the caller asserts.
     */
    private static void alterarRaio(VMapaCadastroRota rota, String raio) {
        rota.findViewById(R.id.bt_raio_busca).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.edt_vl_raio)).setText(raio);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
