/*
 * Feeds one route record as JSON to SincronizaUtils.leituraRoteiros and checks that keys 4 and 5
 * become the start coordinate and keys 6 and 7 the destination, each as latitude then longitude.
 */
package com.fenmeren.savmobile.controller;

import static org.junit.Assert.assertEquals;

import com.fenmeren.savmobile.model.Roteiro;
import com.google.gson.stream.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.List;

/** The sync readers' rules that the stand-in server doesn't reach. */
@RunWith(RobolectricTestRunner.class)
public class SincronizaUtilsTest {

    @Test
    public void roteiroRecebidoGuardaInicioEDestino() throws Exception {
        // Records use numeric string keys. The other fields, including the CNPJ array under 8, are
        // filled so that the reader parses a full record.
        List<Roteiro> roteiros = SincronizaUtils.leituraRoteiros(new JsonReader(new StringReader(
                "[{\"0\": 7, \"1\": \"Rota\", \"4\": -26.9, \"5\": -49.0, \"6\": -27.5, \"7\": -48.5, \"8\": [\"045318765000102\"], \"9\": 10}]")));

        Roteiro roteiro = roteiros.get(0);
        // A delta of 0 demands exact equality, which holds because each double is parsed from the
        // same decimal literal that is compared.
        assertEquals(-26.9, roteiro.getCoordInicio().latitude, 0);
        assertEquals(-49.0, roteiro.getCoordInicio().longitude, 0);
        assertEquals(-27.5, roteiro.getCoordDestino().latitude, 0);
        assertEquals(-48.5, roteiro.getCoordDestino().longitude, 0);
    }
}
