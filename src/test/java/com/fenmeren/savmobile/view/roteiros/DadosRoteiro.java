/*
 * Builds the route tests' clients, intents and map lookups. cliente() stores a client through
 * ClienteDao and, when a location is given, also stores its coordinate by running a JSON array
 * through ClienteCoord.decodeList into VisitasDao, the same path as synced data. The map and
 * marker helpers read a screen's map fragment after idling the main looper.
 */
package com.fenmeren.savmobile.view.roteiros;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ClienteCoord;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.Collections;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** Data of the route tests, stored the way the sync stores it. */
final class DadosRoteiro {

    /**
     * The intent built by intent() carries this company and code.
     */
    static final int EMPRESA = 1;
    static final String CODIGO = "lc123";

    private DadosRoteiro() {
    }

    /** A client of CNPJ raiz/0001-10 and its coordinate (if local is given), as the sync receives them. */
    static Cliente cliente(DaoController dao, int codigo, String razao, long raiz, LatLng local) {
        Cliente c = new Cliente();
        c.setCodigo(codigo);
        c.setRazao(razao);
        c.setCnpj(raiz, 1, 10);
        // Each client gets a distinct mobile number derived from its code, for example 987650003
        // for code 3.
        c.setContatoCelular(987650000L + codigo);
        Endereco e = new Endereco();
        e.setRua("Rua " + razao);
        e.setNumero(codigo);
        e.setCep("01001000");
        c.setEndereco(e);
        new ClienteDao(dao).sincronizaClientes(Collections.singletonList(c));
        if (local == null) {
            // Without a location only the client row is stored.
            return c;
        }
        // Latitude, longitude, client code and the CNPJ root with branch 1 and check 10 fill the
        // slots in that order. Locale.US keeps a dot as the decimal separator in %f.
        String json = String.format(Locale.US,
                "[{\"1\":false,\"2\":%f,\"3\":%f,\"4\":%d,\"5\":{\"1\":%d,\"2\":1,\"3\":10}}]",
                local.latitude, local.longitude, codigo, raiz);
        new VisitasDao(dao).sincronizarCoordenadas(ClienteCoord.decodeList(new JsonReader(new StringReader(json))));
        return c;
    }

    static Intent intent(Intent intent) {
        return intent.putExtra("empresa", EMPRESA).putExtra("codigo", CODIGO);
    }

    static GoogleMap mapa(FragmentActivity activity) {
        // The map fragment needs the main looper idled before its map can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getGoogleMap();
    }

    static Marker marcador(GoogleMap mapa, String titulo) {
        // Returns the first marker whose title equals titulo, or null if none does.
        for (Marker m : mapa.getMarkers()) {
            if (titulo.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }
}
