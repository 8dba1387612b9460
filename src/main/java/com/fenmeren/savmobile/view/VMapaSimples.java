/*
 * Shows a Google map in one of three modes chosen from the launching Intent: viewing a client's
 * stored coordinate, editing it by long-pressing a new point, or following a route of labelled
 * points. onCreate reads the extras and picks the mode. onMapReady sets the map type and, once
 * tiles load, draws markers and fits the camera. The menu switches mode and map type. The fields
 * situacao, baseEndereco, novoEndereco and the two markers are shared by the menu handlers, the
 * long-press listener and salvar, and the mode, map type and unsaved point survive recreation.
 */
package com.fenmeren.savmobile.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;

public class VMapaSimples extends ColorBarActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Intent extra keys. COORDENADA carries a LatLng for address mode. When it is absent, the two
     * ARRAY extras carry the route points and a parallel array of their titles, read by the same
     * index.
     */
    public final static String COORDENADA = "baseEndereco";
    public final static String NR_DOCUMENTO = "nr_documento";
    public final static String CD_CLIENTE = "cd_cliente";
    public final static String ARRAY_COORDENADAS_DE_ROTA = "lista_coordenadas";
    public final static String ARRAY_COORDENADAS_DESCRICAO = "ds_lista_coordenadas";
    /**
     * Values of situacao: address view shows only edit, edit mode shows only save and cancel, and
     * route mode shows none of the three.
     */
    private final static int SITUACAO_CONSULTAR_ENDERECO = 0;
    private final static int SITUACAO_EDITAR_ENDERECO = 1;
    private final static int SITUACAO_CONSULTAR_CAMINHO = 2;
    private final static String DLG_CONFIRMAR_VOLTAR = "dlg_confirmar_voltar";
    private final static String DLG_ENDERECO_ALTERADO = "dlg_endereco_alterado";
    private static final String CD_SITUACAO = "cd_situacao";
    private static final String NOVA_COORDENADA = "nova_coordenada";
    private static final String CD_MODO_MAPA = "cd_modo_mapa";

    /**
     * The stored client coordinate. Null means route mode, and the point 0,0 is taken as a client
     * with no coordinate.
     */
    private LatLng baseEndereco;
    /**
     * Point picked by long press in edit mode and not yet persisted; it is set together with
     * markerNovaCoordenada.
     */
    private LatLng novoEndereco;
    private String nrDocumento;
    private LatLng[] rota;
    private Marker markerBaseCoordenada;
    private Marker markerNovaCoordenada;
    private int situacao;
    private int cdCliente;
    private GoogleMap mMap;
    /**
     * Map type chosen from the menu. MIN_VALUE means none was chosen yet, and onMapReady then
     * falls back to the normal type.
     */
    private int cdModoMapa = Integer.MIN_VALUE;
    private GoogleApiClient mGoogleApiClient;
    private DaoController daoController;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_simples);
        prepareToolbar();

        Intent intentRecebida = getIntent();
        baseEndereco = intentRecebida.getParcelableExtra(COORDENADA);
        nrDocumento = intentRecebida.getStringExtra(NR_DOCUMENTO);
        cdCliente = intentRecebida.getIntExtra(CD_CLIENTE, 0);
        // The database is opened here because salvar writes the new coordinate through ClienteRn
        // using this controller.
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // onMapReady arrives later, so everything that needs mMap waits for that callback.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        // On recreation the mode, map type and any unsaved new point come from the saved state;
        // baseEndereco was already read again from the Intent above, and the route is read again.
        if (savedInstanceState != null) {
            situacao = savedInstanceState.getInt(CD_SITUACAO);
            novoEndereco = savedInstanceState.getParcelable(NOVA_COORDENADA);
            cdModoMapa = savedInstanceState.getInt(CD_MODO_MAPA, Integer.MIN_VALUE);
            // In route mode the route is not part of the saved state, so it is read from the
            // Intent again.
            if (baseEndereco == null) {
                rota = (LatLng[]) intentRecebida.getParcelableArrayExtra(ARRAY_COORDENADAS_DE_ROTA);
            }
        } else if (baseEndereco != null) {
            setTitle(getString(R.string.consulta_endereco_cliente));
            situacao = SITUACAO_CONSULTAR_ENDERECO;
            rota = null;
        } else {
            setTitle(getString(R.string.seguir_caminho));
            baseEndereco = null;
            situacao = SITUACAO_CONSULTAR_CAMINHO;
            rota = (LatLng[]) intentRecebida.getParcelableArrayExtra(ARRAY_COORDENADAS_DE_ROTA);
        }

        // Recomputes menu visibility for the mode just chosen.
        invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CD_SITUACAO, situacao);
        outState.putInt(CD_MODO_MAPA, cdModoMapa);
        // Left out when null; getParcelable then returns null on restore, so no extra point is
        // drawn.
        if (novoEndereco != null) {
            outState.putParcelable(NOVA_COORDENADA, novoEndereco);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_mapa_simples, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel and save act only in edit mode. In other modes they break out and reach the
        // superclass.
        switch (item.getItemId()) {
            case R.id.mn_cancelar:
                if (situacao == SITUACAO_EDITAR_ENDERECO) {
                    fechar();
                    return true;
                }
                break;
            case R.id.mn_salvar:
                if (situacao == SITUACAO_EDITAR_ENDERECO) {
                    salvar();
                    return true;
                }
                break;
            case R.id.mn_modo_normal:
                // Recording the type in cdModoMapa lets the choice survive recreation.
                // invalidateOptionsMenu swaps which of the two type items is visible.
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                cdModoMapa = GoogleMap.MAP_TYPE_NORMAL;
                invalidateOptionsMenu();
                return true;
            case R.id.mn_modo_satelite:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                cdModoMapa = GoogleMap.MAP_TYPE_SATELLITE;
                invalidateOptionsMenu();
                return true;
            case R.id.mn_editar:
                // Editing needs a base coordinate, so in route mode nothing happens, though the
                // selection is still consumed.
                if (baseEndereco != null) {
                    modoCadastrarNovaCoordenada();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before leaving edit mode. The discard button finishes the activity without saving. The
     * cancel button's empty listener just closes the dialog and keeps the picked point.
     */
    private void fechar() {
        final DialogInformaErros dialogInformaErros = new DialogInformaErros();
        dialogInformaErros.setMensagem(getString(R.string.descartar_alteracoes));
        dialogInformaErros.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialogInformaErros.setPositiveLabel(getString(R.string.descartar));
        dialogInformaErros.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogInformaErros.setNegativeLabel(getString(R.string.cancelar));

        addFragment(getSupportFragmentManager(), dialogInformaErros, DLG_CONFIRMAR_VOLTAR);
    }

    private void salvar() {
        if (this.situacao == SITUACAO_EDITAR_ENDERECO) {
            // A new marker exists only after a long press, so this stops a save when no point was
            // picked.
            if (markerNovaCoordenada == null) {
                Snackbar.make(findViewById(R.id.coordinator), getString(R.string.selecione_uma_coordenada), Snackbar.LENGTH_LONG).show();
                return;
            }
            // Persists the new coordinate for this document and client before the screen state
            // changes.
            ClienteRn controller = new ClienteRn(daoController, this);
            controller.atualizarCoordCliente(novoEndereco, nrDocumento, cdCliente);

            // The caller receives the saved coordinate and document number under the same keys it
            // used to launch this activity.
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            intent.putExtra(COORDENADA, novoEndereco);
            intent.putExtra(NR_DOCUMENTO, nrDocumento);

            //Atualiza a situacao do mapa para visualizacao de coordenadas globais do cliente
            situacao = SITUACAO_CONSULTAR_ENDERECO;
            // Back to address view, so the menu again shows edit instead of save and cancel.
            invalidateOptionsMenu();

            final DialogInformaErros dialogInformaErros = new DialogInformaErros();
            dialogInformaErros.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            //Atualiza a referencia de acordo com o endereco salvo
            baseEndereco = novoEndereco;
            novoEndereco = null;

            // The saved point is now the base, so the red new-point marker is removed and the blue
            // base marker is redrawn at the saved position.
            if (markerNovaCoordenada != null) {
                markerNovaCoordenada.remove();
                markerNovaCoordenada = null;
            }
            if (markerBaseCoordenada != null) {
                markerBaseCoordenada.remove();
            }

            //Atualiza o marcador do endereco padrao
            markerBaseCoordenada = mMap.addMarker(new MarkerOptions()
                    .position(baseEndereco)
                    .title(getString(R.string.endereco_atual))
                    .icon(
                            BitmapDescriptorFactory
                                    .defaultMarker(240.0f)));

            dialogInformaErros.setPositiveLabel(getString(R.string.fechar));
            dialogInformaErros.setMensagem(getString(R.string.valor_salvo));

            // The confirmation's only button finishes the activity, which delivers the result set
            // above.
            addFragment(getSupportFragmentManager(), dialogInformaErros, DLG_ENDERECO_ALTERADO);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem miSalvar = menu.findItem(R.id.mn_salvar);
        MenuItem miEditar = menu.findItem(R.id.mn_editar);
        MenuItem miCancelar = menu.findItem(R.id.mn_cancelar);
        switch (situacao) {
            case SITUACAO_CONSULTAR_ENDERECO:
                miSalvar.setVisible(false);
                miCancelar.setVisible(false);
                miEditar.setVisible(true);
                break;
            case SITUACAO_CONSULTAR_CAMINHO:
                miSalvar.setVisible(false);
                miCancelar.setVisible(false);
                miEditar.setVisible(false);
                break;
            case SITUACAO_EDITAR_ENDERECO:
                miSalvar.setVisible(true);
                miCancelar.setVisible(true);
                miEditar.setVisible(false);

                break;
        }

        // Before the map is ready the type items keep their menu-file visibility. After that only
        // the other type is offered; for example, a normal map shows only the satellite item.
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

    /**
     * Switches to edit mode and installs the long-press listener. It needs mMap, which is set both
     * when called from the menu and when called from onMapLoaded after recreation.
     */
    private void modoCadastrarNovaCoordenada() {
        this.situacao = SITUACAO_EDITAR_ENDERECO;
        Toolbar toolbar = getToolbar();

        if (toolbar != null) {
            toolbar.setSubtitle(getString(R.string.editar_endereco));
        }
        invalidateOptionsMenu();
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Each long press replaces the previous pick, so at most one new-point marker
                // exists.
                novoEndereco = latLng;
                if (markerNovaCoordenada != null) {
                    markerNovaCoordenada.remove();
                }
                markerNovaCoordenada = mMap.addMarker(new MarkerOptions()
                        .position(novoEndereco)
                        .title(getString(R.string.novo_endereco))
                        .icon(
                                BitmapDescriptorFactory
                                        .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Only satellite is applied from cdModoMapa. Any other value, including the initial
        // MIN_VALUE, gives the normal map.
        mMap = googleMap;
        if (cdModoMapa == GoogleMap.MAP_TYPE_SATELLITE) {
            mMap.setMapType(cdModoMapa);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        // newLatLngBounds without a size needs the map to be laid out, so drawing and camera moves
        // wait until the map has loaded.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // Becomes true once a point goes into builder. Building from an empty builder
                // throws, so the camera moves only when this is set.
                boolean markerUsed = false;
                if (baseEndereco != null) {
                    // 0,0 counts as no coordinate, so a message is shown instead of a marker
                    // there.
                    if (baseEndereco.latitude == 0 && baseEndereco.longitude == 0) {
                        Snackbar.make(findViewById(R.id.coordinator), R.string.cliente_sem_coordenada, Snackbar.LENGTH_LONG).show();
                    } else {
                        // Hue 240 equals BitmapDescriptorFactory.HUE_BLUE, so the stored address
                        // is blue while a picked point is red.
                        markerBaseCoordenada = mMap.addMarker(new MarkerOptions()
                                .position(baseEndereco)
                                .title(getString(R.string.endereco_atual))
                                .icon(
                                        BitmapDescriptorFactory
                                                .defaultMarker(240.0f)));
                        builder.include(baseEndereco);
                        markerUsed = true;
                    }

                    // An unsaved point restored from saved state is drawn again and added to the
                    // bounds, so after rotation both points stay in view.
                    if (novoEndereco != null) {
                        builder.include(novoEndereco);
                        markerNovaCoordenada = mMap.addMarker(new MarkerOptions()
                                .position(novoEndereco)
                                .title(getString(R.string.novo_endereco))
                                .icon(
                                        BitmapDescriptorFactory
                                                .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                        markerUsed = true;
                    }

                    if (markerUsed) {
                        LatLngBounds bounds = builder.build();
                        // Fits every included point with 48 pixels of padding.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 48));
                    }
                } else if (rota != null) {
                    // This local Intent shadows the rota field, hence VMapaSimples.this.rota in
                    // the loop.
                    Intent rota = getIntent();
                    String[] nomeCliente = rota.getStringArrayExtra(ARRAY_COORDENADAS_DESCRICAO);
                    for (int i = 0; i < VMapaSimples.this.rota.length; i++) {
                        mMap.addMarker(new MarkerOptions()
                                .position(VMapaSimples.this.rota[i])
                                .title(nomeCliente[i]).icon(
                                        BitmapDescriptorFactory
                                                .defaultMarker(240.0f)));
                    }
                }

                // Re-enters edit mode after recreation, now that the map exists to receive the
                // long-press listener.
                if (situacao == SITUACAO_EDITAR_ENDERECO) {
                    modoCadastrarNovaCoordenada();
                }
            }
        });
        // Refreshes the menu so the map-type items match the type just set.
        invalidateOptionsMenu();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Indefinite snackbars stay until dismissed or replaced.
        Snackbar.make(findViewById(R.id.coordinator), getString(R.string.conexao_interrompida), Snackbar.LENGTH_INDEFINITE).show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Snackbar.make(findViewById(R.id.coordinator), getString(R.string.nao_foi_possivel_conectar), Snackbar.LENGTH_INDEFINITE).show();
    }
}
