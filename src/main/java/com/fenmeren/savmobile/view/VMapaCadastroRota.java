/*
 * Hosts a map screen where the user picks a route's start and end, sees client locations as
 * markers, and chooses which clients join the route. onCreate fills state from saved state, from
 * an existing Roteiro or from plain intent extras, then builds the client list adapter and asks
 * for the map. onMapReady places the client markers and, when both ends are known, calls
 * desenhaRotasPossiveis, which hands route drawing to VMapLineDrawer and gets the polylines back
 * in drawAllLines. drawAllLines widens the route's bounding box by raio meters into a shaded
 * rectangle and hides client markers outside it. A per-client listener set in updateMarkerState
 * keeps the adapter and the marker colours in step. Saving packs clients, ends, radius and address
 * texts into the result Intent.
 */
package com.fenmeren.savmobile.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.PolyUtil;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Roteiro;
import com.fenmeren.savmobile.model.containers.CClienteMap;
import com.fenmeren.savmobile.view.widgets.adapters.VListItemMapPopupCliente;
import com.fenmeren.savmobile.view.widgets.components.VMapLineDrawer;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialog;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogAlterarRaio;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogMapClientes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VMapaCadastroRota extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, VMapLineDrawer.MapPolylineDrawerCallback, VDialogAlterarRaio.OnRaioChangedListener, VDialog.VKeyboardCallback {

    private static final String DLG_CLIENTES = "dlg_clientes";
    private static final String DIALOG_CONFIRMA_VOLTAR = "dlg_confirma_voltar";
    private static final String TAG_INICIO = "tag_endereco_inicio";
    private static final String TAG_FINAL = "tag_endereco_final";
    private static final String MODO_MAPA = "modo_mapa";
    /**
     * Divides raio to get an angle in radians, which calcLat and calcLgn turn into degrees of
     * latitude and longitude.
     */
    private static final long RAIO_DA_TERRA = 6378137; // unidade metros
    /**
     * Passed to startActivityForResult; onActivityResult and limparEndereco switch on these codes
     * to tell the start end from the destination end.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE_INICIO = 1;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE_DESTINO = 2;
    private static final String DLG_ALTERAR_RAIO = "dlg_alterar_raio";
    /**
     * Saved-state key for the adapter's current client list, which onCreate restores into
     * clienteMapList after recreation.
     */
    private static final String LISTA_CLIENTES_ADD = "lista_clientes_add";
    public static final String ROTEIRO = "roteiro";
    public final static String LIST_COORDENADAS_CLIENTES = "lista_coords";
    public final static String LIST_COORDENADAS_MANTER = "lista_coords_manter";
    /**
     * Intent extra that turns on read-only mode, in which the save item and FAB are hidden, the
     * radius button is disabled and no edit listeners are wired.
     */
    public final static String DESABILITAR = "lista_clientes_add";


    /**
     * Keys used both as intent extras from the caller and as saved-state keys, so one set of names
     * covers a new route and a recreated activity.
     */
    public static final String LOCAL_INICIO = "local_inicio";
    public static final String LOCAL_DESTINO = "local_destino";
    public static final String LOCAL_DS_INICIO = "ds_local_inicio";
    public static final String LOCAL_DS_DESTINO = "ds_local_destino";
    /**
     * Result keys for the chosen end coordinates placed in the Intent returned by the save item.
     */
    public static final String COORD_INI = "coord_ini";
    public static final String COORD_DEST = "coord_dest";
    public static final String NOME_DO_ROTEIRO = "nome_do_roteiro";

    public static final String DS_DETALHES = "detalhes";


    /**
     * Result key for the combined list of kept and selected clients returned on save.
     */
    public static final String RESULTADO_LISTA_CLIENTES = "result_lista_clientes";
    public static final String RAIO = "nr_raio";

    /**
     * Default search radius in meters, used when neither the intent nor the route supplies one;
     * with this value the button shows 3000 / 1000 = 3.0.
     */
    public static final int RAIO_PADRAO = 3000;

    /**
     * Red route-end markers; prepareRota replaces one only when its position changes, and
     * desenhaRotasPossiveis recreates both after mMap.clear().
     */
    private Marker markerInicio;
    private Marker markerDestino;

    private TextView tvDestino;
    private TextView tvInicio;

    private GoogleApiClient mGoogleApiClient;
    private DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle mDrawerToggle;
    private TextView tvEnderecoInicio;
    private TextView tvEnderecoFinal;

    /**
     * Every client coordinate handed in by the caller; it drives marker placement in
     * adicionarMarcadores and the first camera fit in atualizarMapOverView.
     */
    private List<CClienteMap> listMapClientCoord;
    /**
     * Clients added to the saved result ahead of the adapter's selected clients.
     */
    private List<CClienteMap> listMapClientCoordManter;
    /**
     * Each visible client marker mapped to all clients at exactly its position; the first client's
     * coordinate is the one compared when grouping.
     */
    private Map<Marker, ArrayList<CClienteMap>> marcadores;
    /**
     * Polylines from the last drawAllLines call, read by mapFocusCamera and cleared by
     * desenhaRotasPossiveis when an end is missing.
     */
    private List<Polyline> mapDrawnPolylines;
    private Roteiro roteiro;
    private FloatingActionButton fabLocais;
    /**
     * Client groups whose markers drawAllLines removed for lying outside the radius rectangle,
     * kept so they can be shown again if the rectangle grows; adicionarMarcadores resets it.
     */
    private Map<Marker, ArrayList<CClienteMap>> marcadoresRemovidos;
    private VListItemMapPopupCliente adapter;
    private GoogleMap mMap;
    private String nmRoteiro;
    private LatLng locInicio;
    private LatLng locDestino;
    /**
     * Map type chosen from the menu and kept across recreation; Integer.MIN_VALUE marks no choice,
     * which onMapReady treats as the normal map.
     */
    private int cdModoMapa = Integer.MIN_VALUE;
    private BottomSheetBehavior mBottomSheetBehavior;
    private ImageView imvInicio;
    private ImageView imvDestino;
    private ImageView imvInicioBurguer;
    private ImageView imvDestinoBurguer;
    /**
     * Search radius in meters that drawAllLines adds on every side of the route's bounding box.
     */
    private int raio = RAIO_PADRAO;
    private Button btRaio;
    private final Locale LOCALE = new Locale("pt", "BR");
    private boolean inRecarregaEnderecos;
    /**
     * Read-only flag from the DESABILITAR extra, checked by the menu, the back handler, the marker
     * click, the selection listener and limparEndereco.
     */
    private boolean disabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be applied before setContentView so the layout inflates with it; a
        // FECHAR code finishes the activity instead.
        defineTema(getIntent().getIntExtra("empresa", 0));

        setContentView(R.layout.activity_map);

        TextView tv_nome_rota = (TextView) findViewById(R.id.tv_nome_rota);
        fabLocais = (FloatingActionButton) findViewById(R.id.fab_locais);
        tvEnderecoInicio = (TextView) findViewById(R.id.tv_endereco_inicio);
        tvEnderecoFinal = (TextView) findViewById(R.id.tv_endereco_final);
        btRaio = (Button) findViewById(R.id.bt_raio_busca);

        // The route being edited, or null when a new route is being created.
        roteiro = getIntent().getParcelableExtra(ROTEIRO);

        btRaio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atualizarRaio();
            }
        });

        prepareToolbar();

        RecyclerView rv_clientes = (RecyclerView) findViewById(R.id.rv_clientes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_clientes.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        rv_clientes.addItemDecoration(dividerItemDecoration);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        disabled = getIntent().getBooleanExtra(DESABILITAR, false);

        // invalidateOptionsMenu makes onPrepareOptionsMenu run again and hide the save item.
        if (disabled) {
            fabLocais.hide();
            this.invalidateOptionsMenu();
            btRaio.setEnabled(false);
        }

        // The client is built with the location API; its connection callbacks below take no
        // action.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // The Roteiro branch below loops over this list directly, so a caller that passes ROTEIRO
        // must also pass this extra.
        listMapClientCoord = getIntent().getParcelableArrayListExtra(LIST_COORDENADAS_CLIENTES);

        listMapClientCoordManter = getIntent().getParcelableArrayListExtra(LIST_COORDENADAS_MANTER);
        nmRoteiro = getIntent().getStringExtra(NOME_DO_ROTEIRO);

        ArrayList<CClienteMap> clienteMapList;

        // State comes from one of three sources in priority order: saved state after recreation,
        // then an existing Roteiro, then plain intent extras for a new route.
        if (savedInstanceState != null) {
            locInicio = savedInstanceState.getParcelable(LOCAL_INICIO);
            locDestino = savedInstanceState.getParcelable(LOCAL_DESTINO);
            cdModoMapa = savedInstanceState.getInt(MODO_MAPA);
            raio = savedInstanceState.getInt(RAIO);
            // Restores the adapter's exact list, including clients the user added or removed,
            // instead of recomputing it from the selected flags.
            clienteMapList = savedInstanceState.getParcelableArrayList(LISTA_CLIENTES_ADD);

            String dsInicio = savedInstanceState.getString(LOCAL_DS_INICIO);

            if (dsInicio != null && tvEnderecoInicio != null) {
                tvEnderecoInicio.setText(dsInicio);
            }

            String dsDestino = savedInstanceState.getString(LOCAL_DS_DESTINO);

            if (dsDestino != null && tvEnderecoFinal != null) {
                tvEnderecoFinal.setText(dsDestino);
            }

            inRecarregaEnderecos = true;

        } else {

            clienteMapList = new ArrayList<>();

            if (roteiro != null) {
                inRecarregaEnderecos = true;
                locInicio = roteiro.getCoordInicio();
                locDestino = roteiro.getCoordDestino();
                nmRoteiro = roteiro.getDsRoteiro();
                // The stored radius is used only when positive; zero or negative falls back to
                // 3000.
                raio = roteiro.getNrRaio() > 0 ? roteiro.getNrRaio() : RAIO_PADRAO;

                // For an existing route, the clients already flagged as selected in the intent
                // list seed the adapter.
                for (CClienteMap cClienteMap : listMapClientCoord) {
                    if (cClienteMap.isSelecionado()) {
                        clienteMapList.add(cClienteMap);
                    }
                }

                tvEnderecoInicio.setText(roteiro.getDsRoteiroInicio());
                tvEnderecoFinal.setText(roteiro.getDsRoteiroDestino());

            } else {
                inRecarregaEnderecos = false;
                raio = getIntent().getIntExtra(RAIO, RAIO_PADRAO);
                nmRoteiro = getIntent().getStringExtra(NOME_DO_ROTEIRO);
                locInicio = getIntent().getParcelableExtra(LOCAL_INICIO);
                locDestino = getIntent().getParcelableExtra(LOCAL_DESTINO);

                String dsInicio = getIntent().getStringExtra(LOCAL_DS_INICIO);

                if (dsInicio != null && tvEnderecoInicio != null) {
                    tvEnderecoInicio.setText(dsInicio);
                }

                String dsDestino = getIntent().getStringExtra(LOCAL_DS_DESTINO);

                if (dsDestino != null && tvEnderecoFinal != null) {
                    tvEnderecoFinal.setText(dsDestino);
                }
            }
        }

        adapter = new VListItemMapPopupCliente(clienteMapList, true);
        rv_clientes.setAdapter(adapter);

        // The map arrives later in onMapReady, and mMap stays null until then, so every marker and
        // camera call waits for that callback.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupDrawerToggle();

        // The is_big_layout resource picks between drawer-based controls and bottom-sheet
        // controls; each setup wires listeners only when not read-only.
        if (getResources().getBoolean(R.bool.is_big_layout)) {
            prepareInterfaceGrande();
        } else {
            prepareInterfacePequena();
        }

        if (nmRoteiro != null && !nmRoteiro.isEmpty())
            tv_nome_rota.setText(nmRoteiro);
        else {
            tv_nome_rota.setText(R.string.sem_nome);
        }

        // Shows the radius in kilometres as a float, for example 3000 gives 3.0, with the pt-BR
        // locale deciding the decimal separator.
        btRaio.setText(String.format(LOCALE, getString(R.string.alterar_area_valor), (float) raio / 1000));

    }

    /**
     * Opens the radius dialog seeded with the current value under "vl_raio"; the dialog reports
     * back through raioAlterado, which checks the range.
     */
    private void atualizarRaio() {
        VDialogAlterarRaio vDialogAlterarRaio = new VDialogAlterarRaio();
        Bundle arguments = new Bundle();
        arguments.putInt("vl_raio", raio);

        vDialogAlterarRaio.setArguments(arguments);
        ColorBarActivity.addFragmentStc(getSupportFragmentManager(), vDialogAlterarRaio,
                DLG_ALTERAR_RAIO);
    }

    @Override
    public void onBackPressed() {
        // In read-only mode back leaves at once; otherwise a confirmation dialog appears, where
        // discarding sets result code 0 (RESULT_CANCELED) with no data and cancelling stays on the
        // screen.
        if (disabled) {
            super.onBackPressed();
        } else {

            DialogInformaErros vDialogConfirma = new DialogInformaErros();
            vDialogConfirma.setMensagem(getString(R.string.cancelar_alteracoes));
            vDialogConfirma.setPositiveLabel(getString(R.string.descartar));
            vDialogConfirma.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(0, null);
                    // The qualified super call is needed inside the anonymous listener; calling
                    // this activity's onBackPressed would open the dialog again.
                    VMapaCadastroRota.super.onBackPressed();
                }
            });
            vDialogConfirma.setNegativeLabel(getString(R.string.cancelar));
            vDialogConfirma.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            vDialogConfirma.show(getSupportFragmentManager(), DIALOG_CONFIRMA_VOLTAR);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The map-type items also store cdModoMapa so the choice survives recreation, and they
        // refresh the menu so onPrepareOptionsMenu swaps which toggle is shown.
        switch (item.getItemId()) {
            case R.id.mn_modo_normal:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                cdModoMapa = GoogleMap.MAP_TYPE_NORMAL;
                invalidateOptionsMenu();
                return true;
            case R.id.mn_modo_satelite:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                cdModoMapa = GoogleMap.MAP_TYPE_SATELLITE;
                invalidateOptionsMenu();
                return true;
            // Kept clients come first, followed by the adapter's selected clients, with no
            // duplicate removal; for example, 2 kept plus 3 selected returns 5 entries.
            case R.id.mn_salvar:
                Intent intent = new Intent();
                ArrayList<CClienteMap> listaClientes = new ArrayList<>();
                listaClientes.addAll(listMapClientCoordManter);
                listaClientes.addAll(adapter.getSelecionados());
                intent.putParcelableArrayListExtra(RESULTADO_LISTA_CLIENTES, listaClientes);
                intent.putExtra(COORD_INI, locInicio);
                intent.putExtra(COORD_DEST, locDestino);
                // The address texts go out under the literal keys "ds_inicio" and "ds_destino",
                // not under LOCAL_DS_INICIO or LOCAL_DS_DESTINO.
                intent.putExtra("ds_inicio", getDsInicio());
                intent.putExtra("ds_destino", getDsDestino());
                intent.putExtra(RAIO, raio);
                intent.putExtra(DS_DETALHES, getDsDetalhesRoteiro());
                setResult(RESULT_OK, intent);
                finish();
                return true;

            default:
                return false;
        }
    }

    /**
     * onActivityResult writes tvEnderecoInicio on every start pick in both layouts, so this
     * returns the latest picked name; it returns null only when the view is absent.
     */
    private String getDsInicio() {
        if (tvEnderecoInicio != null) {
            return tvEnderecoInicio.getText().toString();
        }

        return null;
    }

    private String getDsDestino() {
        if (tvEnderecoFinal != null) {
            return tvEnderecoFinal.getText().toString();
        }

        return null;
    }


    /**
     * Returns "De X \nAté Y" only when both address texts are non-empty; for example, a filled
     * start with a blank end gives "". Unlike getDsInicio, it reads the views without a null
     * check.
     */
    private String getDsDetalhesRoteiro() {
        String dsInicio = tvEnderecoInicio.getText().toString();
        String dsDestino = tvEnderecoFinal.getText().toString();

        if (!dsInicio.isEmpty() && !dsDestino.isEmpty()) {
            return String.format("De %s \nAté %s", tvEnderecoInicio.getText().toString(), tvEnderecoFinal.getText().toString());
        }

        return "";
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (disabled) {
            menu.findItem(R.id.mn_salvar).setVisible(false);
        } else {
            menu.findItem(R.id.mn_salvar).setVisible(true);
        }

        // Only the item that switches away from the current map type is shown; before the map is
        // ready, both keep their visibility from the menu XML.
        if (mMap != null) {
            switch (mMap.getMapType()) {
                case GoogleMap.MAP_TYPE_NORMAL:
                    menu.findItem(R.id.mn_modo_normal).setVisible(false);
                    menu.findItem(R.id.mn_modo_satelite).setVisible(true);
                    break;
                case GoogleMap.MAP_TYPE_SATELLITE:
                    menu.findItem(R.id.mn_modo_normal).setVisible(true);
                    menu.findItem(R.id.mn_modo_satelite).setVisible(false);
                    break;
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_mapa_cad_roteiro, menu);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the ends, map type, radius, address texts and the adapter's list; the list is
        // copied into an ArrayList because putParcelableArrayList takes that type.
        super.onSaveInstanceState(outState);
        outState.putParcelable(LOCAL_INICIO, locInicio);
        outState.putParcelable(LOCAL_DESTINO, locDestino);
        outState.putInt(MODO_MAPA, cdModoMapa);
        outState.putInt(RAIO, raio);

        if (tvEnderecoInicio != null) {
            outState.putString(LOCAL_DS_INICIO, tvEnderecoInicio.getText().toString());
        }

        if (tvEnderecoFinal != null) {
            outState.putString(LOCAL_DS_DESTINO, tvEnderecoFinal.getText().toString());
        }

        if (adapter != null) {
            outState.putParcelableArrayList(LISTA_CLIENTES_ADD, new ArrayList<>(adapter.getListItens()));
        }
    }

    /**
     * Prepara a toolbar
     */
    private void prepareToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(false);
            actionbar.setHomeButtonEnabled(true);
        }
    }


    /**
     * Prepara o estado do drawerToggle
     */
    private void setupDrawerToggle() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });


        mDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout,
                (Toolbar) findViewById(R.id.toolbar),
                R.string.app_name,  /* "open drawer" description */
                R.string.app_name  /* "close drawer" description */);
        // Makes the toolbar's drawer icon match whether the drawer is currently open.
        mDrawerToggle.syncState();
    }

    /**
     * Required by the GoogleApiClient callback interfaces; connecting, suspension and failure all
     * take no action.
     */
    @Override
    public void onConnected(Bundle savedInstanceState) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Applies the theme for a company code; codes outside the cases, including the default 0, keep
     * the manifest theme. For FECHAR, finish() only schedules the close, and the rest of onCreate
     * still runs.
     */
    public void defineTema(int empresa) {
        switch (empresa) {
            case ColorBarActivity.CIRCULO:
                setTheme(R.style.TemaCirculo);
                break;
            case ColorBarActivity.PLASVALE:
                setTheme(R.style.TemaPlasvale);
                break;
            case ColorBarActivity.FECHAR:
                finish();
                break;
        }
    }

    /**
     * Walks the remaining marker groups in the iterator, looking for one whose first client has
     * exactly the same latitude and longitude, using double equality with no tolerance. On a
     * match, it ties the item's selection listener to that marker, appends the item to the group
     * and returns true. Clients without coordinates return false at once. For example, two clients
     * at identical points share one marker with a group of size 2. The caller must pass a fresh
     * iterator, because a used one finds nothing.
     */
    private boolean tratarMarcadorNaPosicao(Iterator it, CClienteMap item) {

        if (item.isInSemCoordenada()) {
            return false;
        }

        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            ArrayList<CClienteMap> marcadorList = (ArrayList<CClienteMap>) pairs.getValue();

            LatLng latLng = item.getCoord();
            LatLng latLngMarkerBase = marcadorList.get(0).getCoord();
            // Se tiver outro marcador na mesma localidade,
            if (latLngMarkerBase.latitude == latLng.latitude && latLngMarkerBase.longitude == latLng.longitude) {
                Marker marker = (Marker) pairs.getKey();
                updateMarkerState(item, marker);

                marcadorList.add(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the marker groups from scratch, so earlier groups and the record of hidden markers
     * are dropped. The previous markers are not removed from the map here. It needs mMap to be
     * set.
     */
    private void adicionarMarcadores() {

        // Coloca marcadores no mapa
        marcadores = new HashMap<>();
        marcadoresRemovidos = new HashMap<>();

        if (listMapClientCoord != null && !listMapClientCoord.isEmpty()) {
            for (int i = 0; i < listMapClientCoord.size(); i++) {
                CClienteMap item = listMapClientCoord.get(i);

                Iterator it = marcadores.entrySet().iterator();
                // Se a posição informada já possui um marcador
                if (!tratarMarcadorNaPosicao(it, item) && !item.isInSemCoordenada()) {
                    // Se a posição não possui marcador é criado um neste ponto
                    Marker marker = mMap.addMarker(new MarkerOptions().position(item.getCoord())
                            .title(item.getRazaoSocial())
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

                    updateMarkerState(item, marker);
                    ArrayList<CClienteMap> marcadorList = new ArrayList<>();
                    marcadorList.add(listMapClientCoord.get(i));
                    marcadores.put(marker, marcadorList);
                }
            }
            for (CClienteMap clienteMap : new ArrayList<>(listMapClientCoord)) {
                clienteMap.setSelecionado(clienteMap.isSelecionado());
            }
            // Fits the camera to the clients once markers exist, before any route narrows the
            // view.
            atualizarMapOverView();
        }
    }

    /**
     * Fits the camera to every client with coordinates, with 48 px padding. builder.build() throws
     * IllegalStateException when no point was included, for example when all clients lack
     * coordinates, and newLatLngBounds throws it before the map view is laid out; both cases are
     * caught and only logged.
     */
    private void atualizarMapOverView() {
        // Indica a área total do mapa
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (CClienteMap MC : listMapClientCoord) {
            if (!MC.isInSemCoordenada()) {
                builder.include(MC.getCoord());
            }
        }
        try {
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (supportMapFragment != null && supportMapFragment.getView() != null) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 48);
                mMap.moveCamera(cu);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setOnMarkerClickListener(this);
        // Only satellite is restored from cdModoMapa; any other value, including MIN_VALUE, gives
        // the normal map.
        if (cdModoMapa == GoogleMap.MAP_TYPE_SATELLITE) {
            mMap.setMapType(cdModoMapa);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        adicionarMarcadores();

        // Both ends are needed: prepareRota places the red end markers, and desenhaRotasPossiveis
        // clears the map, rebuilds it and requests the route.
        if (locInicio != null && locDestino != null) {
            prepareRota(locInicio, locDestino);
            desenhaRotasPossiveis();
        }

    }

    /**
     * Returning false in read-only mode lets the map do its default marker behavior, and so do
     * markers not in marcadores, such as the route ends. Returning true consumes the click.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        ArrayList<CClienteMap> pontosAtrelados = marcadores.get(marker);
        if (disabled || pontosAtrelados == null) {
            return false;
        }

        // The dialog lists every client grouped at the tapped marker's position.
        VDialogMapClientes dialogMapCliente = new VDialogMapClientes();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("lista_clientes_do_endereco", pontosAtrelados);
        dialogMapCliente.setArguments(arguments);
        dialogMapCliente.show(getSupportFragmentManager(), DLG_CLIENTES);
        return true;
    }

    /**
     * Installs a listener on the client, tied to this marker. On each change, it does nothing in
     * read-only mode; otherwise it adds the client to the adapter or removes it, then colours the
     * marker hue 120 (green) if any client in the group is selected, or hue 210 otherwise. For
     * example, in a group of two with one selected, unchecking that one removes it from the
     * adapter and turns the marker to 210.
     */
    private void updateMarkerState(CClienteMap item, Marker marker) {
        item.setSelectionListener(new CClienteMap.OnSelectionChanged() {
            @Override
            public void change(boolean clienteIsChecked) {

                if (disabled) {
                    return;
                }

                if (marcadores != null) {
                    boolean temItemSelecionado = false;
                    // The group is looked up by marker when the change happens, so a marker no
                    // longer in marcadores has no group and is painted as unselected.
                    List<CClienteMap> registrosNaPosicao = marcadores.get(marker);
                    if (registrosNaPosicao != null) {
                        for (CClienteMap pair : registrosNaPosicao) {
                            if (pair.isSelecionado()) {
                                temItemSelecionado = true;
                                break;
                            }
                        }
                    }
                    if (clienteIsChecked) {
                        // The contains check keeps a client from being listed twice when it is
                        // checked again.
                        if (!adapter.getListItens().contains(item)) {
                            adapter.add(item);
                        }
                    } else {
                        if (adapter.getListItens().size() > 0) {
                            adapter.remove(item);
                        }
                    }

                    if (temItemSelecionado) {
                        marker.setIcon(BitmapDescriptorFactory.defaultMarker(120f));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.defaultMarker(210f));
                    }
                }

            }
        });
    }

    /**
     * Redraws everything when both ends are known. mMap.clear() wipes markers, polylines and
     * polygons, so the route ends and the client markers are rebuilt before the route is
     * requested again. When an end is missing, only previously drawn route lines are cleared.
     */
    private void desenhaRotasPossiveis() {

        if (locInicio != null && locDestino != null) {

            mMap.clear();
            markerInicio = mMap.addMarker(new MarkerOptions().position(locInicio).title(getString(R.string.marcar_inicio)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            markerDestino = mMap.addMarker(new MarkerOptions().position(locDestino).title(getString(R.string.marcar_inicio)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            adicionarMarcadores();

            // After the rebuild, the green colour follows only the first client's selected flag. A
            // group that sits exactly on a route end is then forced red so the end stays visible,
            // even over a selected client.
            if (adapter != null) {
                for (Map.Entry<Marker, ArrayList<CClienteMap>> pair : marcadores.entrySet()) {
                    List<CClienteMap> item = pair.getValue();
                    Marker markerAtivo = pair.getKey();
                    LatLng latLng = item.get(0).getCoord();

                    if (item.get(0).isSelecionado()) {
                        markerAtivo.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                    }

                    if ((locInicio != null && latLng.latitude == locInicio.latitude && latLng.longitude == locInicio.longitude) ||
                            (locDestino != null && latLng.latitude == locDestino.latitude && latLng.longitude == locDestino.longitude)
                            ) {
                        markerAtivo.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    }

                }
            }

            // Drawing is delegated to VMapLineDrawer, and the polylines come back through
            // drawAllLines, which applies the radius filter.
            VMapLineDrawer.drawLineBetweenPlaces(this, mMap, locInicio, locDestino);
            // Fits the camera to the polylines kept from the previous drawAllLines call, if any
            // exist.
            mapFocusCamera();
        } else {
            if (mapDrawnPolylines != null && !mapDrawnPolylines.isEmpty()) {
                mMap.clear();
                for (Polyline polyline : mapDrawnPolylines) {
                    polyline.remove();
                }
                mapDrawnPolylines.clear();
            }
        }

    }


    /**
     * Widens the longitude bounds by raio meters. raio / R gives radians, which are converted to
     * degrees and divided by cos(latitude) because meridians converge. For example, 3000 m gives
     * about 0.02695°, and at latitude 23.5° (cos ≈ 0.917) about 0.0294° is added to lngMax. The
     * max side uses latMax and the min side uses latMin. Near ±90° the divisor approaches zero and
     * the offset grows without bound.
     */
    private double[] calcLgn(double lngMax, double lngMin, double latMax, double latMin, int raio) {

        double deltaLngMax = lngMax + ((double) raio / RAIO_DA_TERRA) * (180 / Math.PI) / Math.cos(latMax * Math.PI / 180);
        double deltaLngMin = lngMin + ((double) -raio / RAIO_DA_TERRA) * (180 / Math.PI) / Math.cos(latMin * Math.PI / 180);


        return new double[]{deltaLngMax, deltaLngMin};
    }


    /**
     * Widens the latitude bounds by raio meters; the offset does not depend on latitude, for
     * example 3000 m adds about 0.02695° on each side. The result is not clamped to ±90.
     */
    private double[] calcLat(double latMax, double latMin, int raio) {

        double deltaLatMax = latMax + ((double) raio / RAIO_DA_TERRA) * (180 / Math.PI);
        double deltaLatMin = latMin + ((double) -raio / RAIO_DA_TERRA) * (180 / Math.PI);


        return new double[]{deltaLatMax, deltaLatMin};
    }

    /**
     * Receives the drawn route polylines and ignores a null or empty list, keeping the previous
     * ones. It takes the bounding box of all points, widens it by raio, draws a translucent
     * rectangle, removes client markers outside it, restores earlier hidden groups now inside, and
     * animates the camera to the rectangle with 16 px padding.
     */
    @Override
    public void drawAllLines(List<Polyline> polylineOptions) {
        if (polylineOptions != null && !polylineOptions.isEmpty()) {
            if (mapDrawnPolylines == null) {
                mapDrawnPolylines = new ArrayList<>();
            } else {
                mapDrawnPolylines.clear();
            }

            mapDrawnPolylines.addAll(polylineOptions);

            double lngMax = 0;
            double lngMin = 0;
            double latMax = 0;
            double latMin = 0;
            // The first point seeds all four bounds, so the zero initial values never act as real
            // bounds; else-if is enough because a seeded point equals both its min and max.
            boolean primeiro = true;

            for (Polyline polylineOption : mapDrawnPolylines) {
                List<LatLng> latLngs = polylineOption.getPoints();
                for (LatLng latLng : latLngs) {
                    if (primeiro) {
                        lngMax = latLng.longitude;
                        lngMin = latLng.longitude;
                        latMax = latLng.latitude;
                        latMin = latLng.latitude;
                        primeiro = false;
                    }
                    if (latLng.longitude > lngMax) {
                        lngMax = latLng.longitude;
                    } else if (latLng.longitude < lngMin) {
                        lngMin = latLng.longitude;
                    }
                    if (latLng.latitude > latMax) {
                        latMax = latLng.latitude;
                    } else if (latLng.latitude < latMin) {
                        latMin = latLng.latitude;
                    }
                }
            }

            double[] lgns = calcLgn(lngMax, lngMin, latMax, latMin, raio);
            double[] lats = calcLat(latMax, latMin, raio);

            lngMax = lgns[0];
            lngMin = lgns[1];
            latMax = lats[0];
            latMin = lats[1];


            // Corners run north-east, south-east, south-west, north-west; the 0x40 alpha in the
            // fill keeps the map visible beneath it.
            PolygonOptions rectOptions = new PolygonOptions()
                    .add(
                            new LatLng(latMax, lngMax),
                            new LatLng(latMin, lngMax),
                            new LatLng(latMin, lngMin),
                            new LatLng(latMax, lngMin))
                    .strokeColor(Color.DKGRAY)
                    .strokeWidth(2)
                    .fillColor(Color.parseColor("#40607D8B"));


            Polygon polygon = mMap.addPolygon(rectOptions);

            LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

            for (LatLng point : polygon.getPoints()) {
                latLngBounds.include(point);
            }


            // Markers are collected and removed from marcadores after the loop, because removing
            // while iterating the entry set would throw ConcurrentModificationException.
            List<Marker> listaParaRemover = new ArrayList<>();

            for (Map.Entry<Marker, ArrayList<CClienteMap>> markerEntry : marcadores.entrySet()) {
                Marker marker = markerEntry.getKey();

                // Passing false tests the point against straight rhumb-line edges instead of
                // geodesic ones.
                boolean containsLocation = PolyUtil.containsLocation(marker.getPosition(), polygon.getPoints(), false);

                if (!containsLocation) {
                    marker.remove();
                    listaParaRemover.add(marker);
                    marcadoresRemovidos.put(marker, markerEntry.getValue());
                }
            }

            for (Marker marker : listaParaRemover) {
                marcadores.remove(marker);
            }


            // Hidden groups that now fall inside, for example after the radius grows, get a new
            // blue marker at the same position. Every client's listener is repointed to that new
            // marker. The entries stay in marcadoresRemovidos.
            for (Map.Entry<Marker, ArrayList<CClienteMap>> markerEntry : marcadoresRemovidos.entrySet()) {
                Marker itRemovido = markerEntry.getKey();
                ArrayList<CClienteMap> clienteList = markerEntry.getValue();

                if (PolyUtil.containsLocation(itRemovido.getPosition(), polygon.getPoints(), false) && !clienteList.isEmpty()) {

                    Marker marker = mMap.addMarker(new MarkerOptions().position(itRemovido.getPosition())
                            .title(clienteList.get(0).getRazaoSocial())
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

                    for (CClienteMap clienteMap : clienteList) {
                        updateMarkerState(clienteMap, marker);
                    }

                    marcadores.put(marker, clienteList);
                }
            }

            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 16));
        }

    }

    /**
     * Fits the camera to the box of the stored polylines with 48 px padding, without the radius
     * margin that drawAllLines adds. Nothing moves when there are no polylines or none has points.
     * The boxed Doubles start at null so the first point seeds each bound.
     */
    private void mapFocusCamera() {

        if (mapDrawnPolylines != null && !mapDrawnPolylines.isEmpty()) {
            Double latMax = null;
            Double latMin = null;
            Double lngMax = null;
            Double lngMin = null;
            boolean isOk = false;

            LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

            for (Polyline polylineOption : mapDrawnPolylines) {
                List<LatLng> latLngs = polylineOption.getPoints();
                for (LatLng latLng : latLngs) {
                    if (latMax != null) {
                        latMax = Math.max(latLng.latitude, latMax);
                    } else {
                        latMax = latLng.latitude;
                    }
                    if (latMin != null) {
                        latMin = Math.min(latLng.latitude, latMin);
                    } else {
                        latMin = latLng.latitude;
                    }
                    if (lngMax != null) {
                        lngMax = Math.max(latLng.longitude, lngMax);
                    } else {
                        lngMax = latLng.longitude;
                    }
                    if (lngMin != null) {
                        lngMin = Math.min(latLng.longitude, lngMin);
                    } else {
                        lngMin = latLng.longitude;
                    }
                    isOk = true;
                }

            }

            if (isOk) {

                LatLng myLocation = new LatLng(latMax, lngMax);
                LatLng myLocation2 = new LatLng(latMin, lngMin);
                latLngBounds.include(myLocation);
                latLngBounds.include(myLocation2);
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 48));
            }
        }

    }

    /**
     * Opens full-screen place autocomplete; the request code tells onActivityResult which end to
     * set. When Play Services is missing or needs repair, the exception is caught and no screen
     * opens.
     */
    public void requestBuscarLocais(int PLACE_AUTOCOMPLETE_REQUEST_CODE) {
        try {

            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(VMapaCadastroRota.this);

            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isLayoutGrande = getResources().getBoolean(R.bool.is_big_layout);
        // Only RESULT_OK is handled, so a cancelled search leaves both ends and all texts
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_INICIO) {
                Place place = PlaceAutocomplete.getPlace(this, data);

                // Keeps the current destination and passes the new start; prepareRota redraws the
                // route when both end markers exist.
                prepareRota(place.getLatLng(), locDestino);

                tvEnderecoInicio.setText(place.getName());

                // The small layout mirrors the name into the bottom-sheet field and switches its
                // button to the clear icon while text is present; the large layout updates the
                // drawer button instead.
                if (!isLayoutGrande) {
                    tvInicio.setText(place.getName());
                    if (tvEnderecoInicio.getText().length() > 0) {
                        imvInicio.setImageResource(R.drawable.ic_cancelar_b);
                    } else {
                        imvInicio.setImageResource(R.drawable.ic_marker_b);
                    }
                } else {
                    tvEnderecoInicio.setText(place.getName());
                    if (tvEnderecoInicio.getText().length() > 0) {
                        imvInicioBurguer.setImageResource(R.drawable.ic_cancelar_b);
                    } else {
                        imvInicioBurguer.setImageResource(R.drawable.ic_marker_b);
                    }
                }


                // The camera fit uses polylines from the last drawAllLines call, and new route
                // lines arrive later through that callback.
                mapFocusCamera();
            } else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_DESTINO) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                // Keeps the current start and passes the new destination, which may trigger a
                // redraw as for the start.
                prepareRota(locInicio, place.getLatLng());

                tvEnderecoFinal.setText(place.getName());

                if (!isLayoutGrande) {
                    tvDestino.setText(place.getName());
                    if (tvEnderecoFinal.getText().length() > 0) {
                        imvDestino.setImageResource(R.drawable.ic_cancelar_b);
                    } else {
                        imvDestino.setImageResource(R.drawable.ic_marker_b);
                    }
                }

                if (!isLayoutGrande) {
                    tvDestino.setText(place.getName());
                    if (tvEnderecoFinal.getText().length() > 0) {
                        imvDestino.setImageResource(R.drawable.ic_cancelar_b);
                    } else {
                        imvDestino.setImageResource(R.drawable.ic_marker_b);
                    }
                } else {
                    tvEnderecoFinal.setText(place.getName());
                    if (tvEnderecoFinal.getText().length() > 0) {
                        imvDestinoBurguer.setImageResource(R.drawable.ic_cancelar_b);
                    } else {
                        imvDestinoBurguer.setImageResource(R.drawable.ic_marker_b);
                    }
                }


                mapFocusCamera();
            }
        }

    }

    /**
     * Sets each end that is non-null and leaves an end unchanged when null. A marker is replaced
     * only when its position differs exactly from the new point, and a missing marker is created.
     */
    private void prepareRota(LatLng start, LatLng end) {

        if (start != null) {
            locInicio = start;

            if (this.markerInicio != null) {
                if (this.markerInicio.getPosition().latitude != start.latitude || this.markerInicio.getPosition().longitude != start.longitude) {
                    this.markerInicio.remove();
                    this.markerInicio = mMap.addMarker(new MarkerOptions().position(start).title(getString(R.string.marcar_inicio)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                }
            } else {
                this.markerInicio = mMap.addMarker(new MarkerOptions().position(start).title(getString(R.string.marcar_inicio)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }

        }

        if (end != null) {
            locDestino = end;
            if (this.markerDestino != null) {
                if (this.markerDestino.getPosition().latitude != end.latitude || this.markerDestino.getPosition().longitude != end.longitude) {
                    this.markerDestino.remove();
                    this.markerDestino = mMap.addMarker(new MarkerOptions().position(end).title(getString(R.string.marcar_inicio)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                }
            } else {
                this.markerDestino = mMap.addMarker(new MarkerOptions().position(end).title(getString(R.string.marcar_inicio)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }
        }

        // A redraw needs both end marker fields to be set, not only the coordinates.
        if (this.markerInicio != null && this.markerDestino != null) {
            desenhaRotasPossiveis();
        }

    }

    /**
     * Large layout: the address fields live in the drawer, and both the field and its button open
     * autocomplete for their end, while the FAB opens the drawer from the left. Listeners are
     * wired only when not read-only and when the start button view exists.
     */
    private void prepareInterfaceGrande() {
        imvInicioBurguer = (ImageView) findViewById(R.id.ibt_limpar_inicio_burger);
        imvDestinoBurguer = (ImageView) findViewById(R.id.ibt_limpar_destino_burger);

        if (!disabled) {
            if (imvInicioBurguer != null) {
                imvInicioBurguer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestBuscarLocais(PLACE_AUTOCOMPLETE_REQUEST_CODE_INICIO);
                    }
                });

                imvDestinoBurguer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestBuscarLocais(PLACE_AUTOCOMPLETE_REQUEST_CODE_DESTINO);
                    }
                });

                tvEnderecoInicio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestBuscarLocais(PLACE_AUTOCOMPLETE_REQUEST_CODE_INICIO);
                    }
                });

                tvEnderecoFinal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestBuscarLocais(PLACE_AUTOCOMPLETE_REQUEST_CODE_DESTINO);
                    }
                });

                fabLocais.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDrawerLayout.openDrawer(Gravity.LEFT, true);
                    }
                });
            }
        }

    }


    /**
     * Small layout: the bottom sheet starts hidden with zero peek height. An address button clears
     * its end when that end is set and opens autocomplete otherwise. The FAB toggles the sheet
     * between expanded and collapsed and shrinks or grows itself to match.
     */
    private void prepareInterfacePequena() {

        View bottomSheet = findViewById(R.id.bottom_sheet);
        tvInicio = (TextView) findViewById(R.id.tv_local_inicio);
        tvDestino = (TextView) findViewById(R.id.tv_local_destino);

        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        imvInicio = (ImageView) findViewById(R.id.ibt_limpar_inicio);
        imvDestino = (ImageView) findViewById(R.id.ibt_limpar_destino);

        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehavior.setPeekHeight(0);

        if (!disabled) {
            imvInicio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (locInicio != null) {
                        limparEndereco(PLACE_AUTOCOMPLETE_REQUEST_CODE_INICIO);
                    } else {
                        requestBuscarLocais(PLACE_AUTOCOMPLETE_REQUEST_CODE_INICIO);
                    }
                }
            });

            imvDestino.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (locDestino != null) {
                        limparEndereco(PLACE_AUTOCOMPLETE_REQUEST_CODE_DESTINO);
                    } else {
                        requestBuscarLocais(PLACE_AUTOCOMPLETE_REQUEST_CODE_DESTINO);
                    }
                }
            });

            tvInicio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestBuscarLocais(PLACE_AUTOCOMPLETE_REQUEST_CODE_INICIO);
                }
            });

            tvDestino.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestBuscarLocais(PLACE_AUTOCOMPLETE_REQUEST_CODE_DESTINO);
                }
            });

            fabLocais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        fabLocais.setSize(FloatingActionButton.SIZE_MINI);
                    } else {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        fabLocais.setSize(FloatingActionButton.SIZE_NORMAL);
                    }
                }
            });
        }

    }

    /**
     * Clears one end: removes its marker, nulls its coordinate, blanks the visible text and resets
     * the button icon, so the next tap on that button opens search. It requires that end's marker
     * field to be non-null.
     */
    private void limparEndereco(int tipo) {

        if (disabled) {
            return;
        }

        switch (tipo) {

            case PLACE_AUTOCOMPLETE_REQUEST_CODE_INICIO:
                markerInicio.remove();
                locInicio = null;
                // The small layout blanks the bottom-sheet field, and the large layout blanks the
                // drawer field.
                if (!getResources().getBoolean(R.bool.is_big_layout)) {
                    tvInicio.setText("");
                    imvInicio.setImageResource(R.drawable.ic_marker_b);
                } else {
                    tvEnderecoInicio.setText("");
                    imvInicioBurguer.setImageResource(R.drawable.ic_marker_b);
                }
                break;
            case PLACE_AUTOCOMPLETE_REQUEST_CODE_DESTINO:
                markerDestino.remove();
                locDestino = null;
                if (!getResources().getBoolean(R.bool.is_big_layout)) {
                    tvDestino.setText("");
                    imvDestino.setImageResource(R.drawable.ic_marker_b);
                } else {
                    tvEnderecoFinal.setText("");
                    imvDestinoBurguer.setImageResource(R.drawable.ic_marker_b);
                }
                break;
        }
    }

    /**
     * Accepts a radius between the vl_area_minima and vl_area_maxima integer resources, both
     * inclusive. It updates the button text and redraws when both ends are set, which makes
     * drawAllLines rebuild the rectangle. A value out of range shows a snackbar and keeps the old
     * radius.
     */
    @Override
    public void raioAlterado(int novoRaio) {

        if (novoRaio >= getResources().getInteger(R.integer.vl_area_minima) && novoRaio <= getResources().getInteger(R.integer.vl_area_maxima)) {
            this.raio = novoRaio;

            btRaio.setText(String.format(LOCALE, getString(R.string.alterar_area_valor), (float) this.raio / 1000));

            if (locInicio != null && locDestino != null) {
                desenhaRotasPossiveis();
            }
        } else {
            Snackbar.make(findViewById(R.id.coordinator), R.string.area_invalida, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Supplies the keyboard service to dialogs through VDialog.VKeyboardCallback.
     */
    @Override
    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
