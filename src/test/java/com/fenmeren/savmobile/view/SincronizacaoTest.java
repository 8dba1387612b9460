/*
 * Drives the Sincronizacao activity end to end against the ServidorTeste rule's HTTP server. Most
 * tests first write the preferences a finished first sync leaves, open the screen as the home
 * screen does, and press the sync button through sincronizar, which waits until the status list
 * shows the completion message. They then check the server's recorded state, the local database
 * and files, dialogs by fragment tag, toasts and preferences. Two tests change the connection by
 * setting the http.proxyPort system property: one to port 1, the other to a local socket that
 * answers 503.
 */
package com.fenmeren.savmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.ServidorTeste;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.PedidoDao;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Stream;

/** The sync screen against the stand-in server: uploads, images, and the server's version and switch-off. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacaoTest {

    @Rule
    public ServidorTeste servidor = new ServidorTeste();

    @Test
    public void sincronizacaoPosteriorEnviaOPedidoDigitadoEBaixaAsImagens() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        primeiraSincronizacaoFeita(1, "lc101", "abc123");
        // Turns on image download for company 1, so the sync also fetches product and colour
        // images.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("imagens_empresa_1", true).apply();
        DaoController dao = new DaoController(app, 1);
        dao.openDatabase();
        PedidoDigitado pedido = new PedidoDigitado();
        pedido.setNumeroPedido(101000011L);
        pedido.setClienteCnpj("045318765000102");
        pedido.setCodigoCliente(1001);
        pedido.setCdVended(101);
        // The test expects the sync to move this order to item_env 8 once the server has it.
        pedido.setSituacaoEnviado(9);
        pedido.setDataDigitacao(new Date());
        CPedidoProdutoCor cor = new CPedidoProdutoCor();
        cor.setCdProduto("10010");
        cor.setCdCor(1);
        cor.setQtPedido(10);
        cor.setVlUniTabela(8.9f);
        CPedidoProduto produto = new CPedidoProduto();
        produto.setCdProduto("10010");
        produto.setQtPedida(10);
        produto.setVlUniTabela(8.9f);
        produto.setCores(Collections.singletonList(cor));
        // One product with one colour, both code 10010, so the server's item list has a single
        // entry.
        new PedidoDao(dao).inserirPedido(pedido, Collections.singletonList(produto));
        // Closed before the activity opens its own connection, then reopened after the sync with
        // openDatabase on the same controller.
        dao.close();

        Sincronizacao tela = telaDaHome(1, "lc101");
        sincronizar(tela, null);

        // The server stores orders as JSON with numeric string keys. Key "2" holds the item array,
        // and each item's key "2" holds the product code.
        JsonObject noServidor = servidor.get().pedidoDigitado(1, 101000011L);
        assertNotNull(status(tela), noServidor);
        assertEquals("10010", noServidor.getAsJsonArray("2").get(0).getAsJsonObject().get("2").getAsString());
        dao.openDatabase();
        assertEquals(1, contar(dao, "SELECT count(*) FROM tb_pedidos_digitados WHERE numero_pedido = 101000011 AND item_env = 8"));
        // Two image date rows match the two files below: the product image and its colour 1 image.
        assertEquals(2, contar(dao, "SELECT count(*) FROM tb_data_imagens"));
        dao.close();
        assertTrue(new File(app.getFilesDir(), "SAVmobile/imagens/01/produtos/10010/10010.jpg").isFile());
        assertTrue(new File(app.getFilesDir(), "SAVmobile/imagens/01/produtos/10010/cores/1.jpg").isFile());
        assertNotNull(tela.getSupportFragmentManager().findFragmentByTag("dlg_erro"));
    }

    @Test
    public void versaoMaisNovaNoServidorPedeAtualizacaoPelaLoja() throws IOException {
        // The server data is copied to a temporary folder so the version can be edited without
        // touching the repository files.
        Path dados = Files.createTempDirectory("dados");
        try (Stream<Path> arquivos = Files.walk(Paths.get("stubs/server/data"))) {
            // Files.walk yields each directory before its contents, so a directory is created
            // before files are copied into it. The root maps to dados itself through an empty
            // relative path, and REPLACE_EXISTING lets that copy succeed on the existing folder.
            for (Path a : (Iterable<Path>) arquivos::iterator) {
                Files.copy(a, dados.resolve(Paths.get("stubs/server/data").relativize(a).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path empresa1 = dados.resolve("empresa1.json");
        // The replacement is an exact text match including the space after the colon, so it
        // changes nothing if the file formats the version differently.
        Files.write(empresa1, new String(Files.readAllBytes(empresa1), StandardCharsets.UTF_8)
                .replace("\"versao\": \"3.3.6\"", "\"versao\": \"3.4.0\"").getBytes(StandardCharsets.UTF_8));
        servidor.usar(dados.toFile());
        primeiraSincronizacaoFeita(1, "lc101", "abc123");

        Sincronizacao tela = telaDaHome(1, "lc101");
        sincronizar(tela, null);

        assertNull(tela.getSupportFragmentManager().findFragmentByTag("dlg_erro"));
        // A newer server version shows the update dialog and no error dialog.
        assertNotNull(tela.getSupportFragmentManager().findFragmentByTag("dlg_atualiza"));
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent loja = shadowOf(tela).getNextStartedActivity();
        // The positive button starts a Play Store intent for the app's package.
        assertEquals("market://details?id=com.fenmeren.savmobile", loja.getDataString());
    }

    @Test
    public void servidorDesativaABaseDoRepresentante() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        primeiraSincronizacaoFeita(2, "pv201", "pv201xyz");
        DaoController dao = new DaoController(app, 2);
        // Opening and closing company 2's database creates db_sav_plasvale, so the later check
        // that it is gone is meaningful.
        dao.openDatabase();
        dao.close();
        // Marks login pv201 as deactivated on the server before the sync runs.
        servidor.get().desativar("pv201");

        Sincronizacao tela = telaDaHome(2, "pv201");
        sincronizar(tela, null);

        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tela.getString(R.string.sinc_base_excluida),
                ((android.widget.TextView) aviso.findViewById(R.id.label_exibe_mensagem)).getText().toString());
        assertFalse(app.getDatabasePath("db_sav_plasvale").exists());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // All three per-company keys for company 2 must be gone: login, password and first-run
        // flag.
        assertFalse(prefs.contains("login_empresa_2") || prefs.contains("senha_empresa_2") || prefs.contains("primeira_exec_2"));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void primeiraSincronizacaoExigeWifiECnpjDoRepresentante() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active mobile connection with no Wi-Fi entry makes the first sync stop with the Wi-Fi
        // toast.
        NetworkInfo movel = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(movel);
        // Unlike telaDaHome this intent carries a password, and no finished first sync is
        // recorded, so the screen takes the first-sync path.
        Intent intent = new Intent(app, Sincronizacao.class)
                .putExtra("empresa", 1).putExtra("codigo", "lc102").putExtra("senha", "senha102");
        Sincronizacao tela = Robolectric.buildActivity(Sincronizacao.class, intent).setup().get();

        confirmarCnpj(tela, "123.456.789-09");
        ServidorTeste.esperar("aviso de Wi-Fi", () -> ShadowToast.showedToast(
                "Para executar a inicialização é necessário estar conectado a uma rede Wifi"));

        ServidorTeste.prepararAparelho();
        // The second attempt runs after ServidorTeste.prepararAparelho, and the server refuses
        // this CNPJ with the verifique_o_cnpj toast.
        confirmarCnpj(tela, "111.222.333-44");
        ServidorTeste.esperar("CNPJ recusado", () -> tela.getString(R.string.verifique_o_cnpj).equals(ShadowToast.getTextOfLatestToast()));
        // A default of true means a missing key also passes: the first run is still pending.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("primeira_exec_1", true));
        // The refused CNPJ must not lead to any sync request for lc102.
        assertFalse(servidor.get().requisicoes().toString().contains("sincronizar/1/lc102"));
    }

    @Test
    public void semServidorOBotaoVoltaAFicarAtivo() {
        primeiraSincronizacaoFeita(1, "lc101", "abc123");
        Sincronizacao tela = telaDaHome(1, "lc101");
        // With proxy port 1 the connection fails, and the screen must report no connection and
        // re-enable its button.
        System.setProperty("http.proxyPort", "1");
        tela.findViewById(R.id.bt_executa_sincronizacao).performClick();
        ServidorTeste.esperar("aviso sem servidor", () -> ShadowToast.showedToast(tela.getString(R.string.sinc_sem_conexao)));
        assertTrue(tela.findViewById(R.id.bt_executa_sincronizacao).isEnabled());
    }

    @Test
    public void servidorQueRespondeErroNaoMostraSucesso() throws IOException {
        // A server in maintenance: it reads each request whole and answers 503.
        ServerSocket manutencao = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The loop accepts one connection at a time on a free loopback port (port 0) until the
        // socket is closed.
        new Thread(() -> {
            while (true) {
                try (Socket s = manutencao.accept()) {
                    StringBuilder pedido = new StringBuilder();
                    InputStream in = s.getInputStream();
                    // Reads until the blank line that ends the headers. If the request mentions
                    // chunked, it keeps reading until the final "\r\n0\r\n\r\n" chunk, so a
                    // chunked body is consumed before the reply. It also stops when the client
                    // closes.
                    for (int c; (!pedido.toString().endsWith("\r\n\r\n") || pedido.indexOf("chunked") >= 0
                            && !pedido.toString().endsWith("\r\n0\r\n\r\n")) && (c = in.read()) != -1; ) {
                        pedido.append((char) c);
                    }
                    // ISO-8859-1 writes one byte per character. Content-Length 0 lets the client
                    // finish reading the reply without waiting for a close.
                    s.getOutputStream().write("HTTP/1.1 503 Erro\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } catch (IOException fechado) {
                    // Any IOException, including the one accept throws when the finally block
                    // closes the socket, ends the thread.
                    return;
                }
            }
        }).start();
        try {
            primeiraSincronizacaoFeita(1, "lc101", "abc123");
            Sincronizacao tela = telaDaHome(1, "lc101");
            // The proxy port is set after the screen is built and before the sync, so only the
            // sync's requests go to the 503 socket.
            System.setProperty("http.proxyPort", String.valueOf(manutencao.getLocalPort()));
            sincronizar(tela, null);
            // The status text is passed as the failure message so a mismatch shows what the screen
            // listed.
            assertTrue(status(tela), status(tela).contains(": 503"));
            assertNull(tela.getSupportFragmentManager().findFragmentByTag("dlg_erro"));
        } finally {
            // Closing the socket makes the pending accept throw, which stops the accept thread.
            manutencao.close();
        }
    }

    /**
     * Presses sync, drains the looper so the CNPJ dialog is shown, fills it and confirms. It does
     * not wait for the result, so callers poll afterwards.
     */
    private static void confirmarCnpj(Sincronizacao tela, String cnpj) {
        tela.findViewById(R.id.bt_executa_sincronizacao).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialogo.findViewById(R.id.input_cnpj)).setText(cnpj);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The status lines the screen lists. */
    public static String status(Sincronizacao tela) {
        // Each item's string form goes on its own line. Callers search this text and use it as a
        // failure message.
        ListAdapter lista = ((ListView) tela.findViewById(R.id.list_view)).getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lista.getCount(); i++) {
            s.append(lista.getItem(i)).append('\n');
        }
        return s.toString();
    }

    /** Taps "Sincronizar" (confirming the CNPJ on a first sync) and waits for the sync to end. */
    public static void sincronizar(Sincronizacao tela, String cnpj) {
        // A null CNPJ means a plain tap, for a representative whose first sync is already done.
        if (cnpj != null) {
            confirmarCnpj(tela, cnpj);
        } else {
            tela.findViewById(R.id.bt_executa_sincronizacao).performClick();
        }
        String fim = tela.getString(R.string.sinc_todos_os_processos_foram_concluidos);
        try {
            ServidorTeste.esperar("fim da sincronização", () -> status(tela).contains(fim));
        } catch (AssertionError e) {
            // On timeout the status lines and the latest toast are added to the failure message to
            // show where the sync stopped.
            throw new AssertionError(e.getMessage() + "\n" + status(tela) + ShadowToast.getTextOfLatestToast());
        }
    }

    /** A representative whose first sync is done, as the first sync leaves the preferences. */
    static void primeiraSincronizacaoFeita(int empresa, String login, String senha) {
        // Every key carries the company number as a suffix. Emissor and vendedor are 101, the same
        // as the seller code on the order inserted in the first test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("primeira_exec_" + empresa, false)
                .putString("login_empresa_" + empresa, login)
                .putString("senha_empresa_" + empresa, senha)
                .putInt("emissor_empresa_" + empresa, 101)
                .putInt("vendedor_empresa_" + empresa, 101)
                .apply();
    }

    private static int contar(DaoController dao, String sql) {
        // count(*) always returns one row, so reading the first row needs no empty check.
        Cursor c = dao.getDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private static Sincronizacao telaDaHome(int empresa, String login) {
        // The intent carries only company and login, with no password, as for a representative
        // already set up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sincronizacao.class)
                .putExtra("empresa", empresa).putExtra("codigo", login);
        return Robolectric.buildActivity(Sincronizacao.class, intent).setup().get();
    }
}
