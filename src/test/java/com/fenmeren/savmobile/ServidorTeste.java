package com.fenmeren.savmobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.servidor.ServidorSinc;

/**
 * For tests that reach the company server: starts the stand-in sync server (stubs/server) once,
 * points every HTTP call of the app at it through the JVM proxy setting, and gives the app a
 * connected Wi-Fi network and free internal space, as the sync checks them.
 * {@code @Rule public ServidorTeste servidor = new ServidorTeste();}
 */
public class ServidorTeste extends ExternalResource {

    private static ServidorSinc padrao;
    private ServidorSinc proprio;

    @Override
    protected void before() throws IOException {
        if (padrao == null) {
            padrao = ServidorSinc.iniciar(0);
        }
        apontarPara(padrao);
        prepararAparelho();
    }

    @Override
    protected void after() {
        if (proprio != null) {
            proprio.parar();
            apontarPara(padrao);
        }
    }

    /** The server the app talks to in this test. */
    public ServidorSinc get() {
        return proprio != null ? proprio : padrao;
    }

    /** Runs this test against a server of its own, on other data (stopped after the test). */
    public ServidorSinc usar(java.io.File pastaDados) throws IOException {
        proprio = ServidorSinc.iniciar(0, pastaDados);
        apontarPara(proprio);
        return proprio;
    }

    public static void apontarPara(ServidorSinc servidor) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getPorta()));
    }

    /** Connected Wi-Fi as the active network, and about 2 GB free on the data partition. */
    public static void prepararAparelho() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
    }

    /** Runs the main looper until the condition holds (the app's tasks and calls run on their own threads). */
    public static void esperar(String oQue, BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 60000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("Tempo esgotado: " + oQue + " (último aviso: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
