/*
 * Tests the "send PDF" action on the typed order in the order list: the dialog offers the client's
 * e-mail, and sending posts a request to the stub server's pdf endpoint or shows a toast telling
 * why nothing went out. Each test starts a local ServidorSinc, points the HTTP proxy properties at
 * it so the app's requests reach it, stores the list data and opens VPedidos. The sends finish on
 * another thread, so results are awaited with toastAoFim.
 */
package com.fenmeren.savmobile.view.listapedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.VPedidos;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import stubs.servidor.ServidorSinc;

/** Sending a typed order as PDF: the order list's action, the e-mail dialog and the server's pdf endpoint. */
@RunWith(RobolectricTestRunner.class)
public class EnviarPdfTest {

    private ServidorSinc servidor;
    private Context context;
    private ActivityController<VPedidos> controle;
    private VPedidos tela;

    @Before
    public void iniciar() throws IOException {
        // Port 0 lets the system choose a free port, read back with getPorta for the proxy
        // setting.
        servidor = ServidorSinc.iniciar(0);
        // Plain HTTP requests go through this proxy, that is, to the stub server instead of the
        // real host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getPorta()));
        context = RuntimeEnvironment.getApplication();
        DadosListaPedidos.sincronizar(context);
        controle = Robolectric.buildActivity(VPedidos.class, DadosListaPedidos.tela(context, VPedidos.class)).setup();
        tela = controle.get();
        // The list loads its orders after setup; idling makes the first row exist before dialogPdf
        // clicks it.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void parar() {
        // Proxy properties are global to the JVM and are cleared so other test classes are not
        // sent to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        servidor.parar();
    }

    /** Opens the typed order's actions and its "send PDF" dialog. */
    private AlertDialog dialogPdf() {
        RecyclerView rv = tela.findViewById(R.id.rv_conteudo);
        // The click opens the order's actions dialog, from which the PDF button opens the send
        // dialog.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_enviar_pdf).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String toastAoFim() throws InterruptedException {
        // Polls up to 100 × 50 ms, about 5 s, idling the main looper each time so the send's toast
        // can be posted from the main thread.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pdfDoPedidoDigitadoChegaAoServidor() throws InterruptedException {
        AlertDialog dialog = dialogPdf();
        CheckBox email = dialog.findViewById(R.id.cb_email_a);
        // The checkbox label is the client's stored e-mail.
        assertEquals(DadosListaPedidos.EMAIL, email.getText().toString());
        email.setChecked(true);
        ((EditText) dialog.findViewById(R.id.edt_msg)).setText("Segue o pedido");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("Arquivo enviado com sucesso.", toastAoFim());
        // Exactly one request reaches the pdf endpoint, carrying the document type, order 1001,
        // the representative's login, the chosen e-mails as a JSON array and the message.
        List<JsonObject> pdfs = servidor.recebidos("pdf");
        assertEquals(1, pdfs.size());
        JsonObject envio = pdfs.get(0);
        assertEquals("pdf_pedido_dig", envio.get("tipo").getAsString());
        assertEquals(1001L, envio.get("pedido").getAsLong());
        assertEquals("lc123", envio.get("login").getAsString());
        assertEquals("[\"" + DadosListaPedidos.EMAIL + "\"]", envio.get("emails").toString());
        assertEquals("Segue o pedido", envio.get("msg").getAsString());
    }

    @Test
    public void envioQueTerminaComATelaParadaNaoDerrubaOApp() throws InterruptedException {
        AlertDialog dialog = dialogPdf();
        ((CheckBox) dialog.findViewById(R.id.cb_email_a)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The screen is paused, saves its state and stops while the send is still running; the
        // toast must still arrive instead of the app failing.
        controle.pause().saveInstanceState(new Bundle()).stop();
        assertEquals("Arquivo enviado com sucesso.", toastAoFim());
    }

    @Test
    public void clienteSemEmailNoServidorDa333() throws InterruptedException {
        AlertDialog dialog = dialogPdf();
        ((CheckBox) dialog.findViewById(R.id.cb_recebe_copia)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cb_habilita_extra)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("O cliente não possui um e-mail cadastrado", toastAoFim());
        assertTrue(servidor.recebidos("pdf").isEmpty());
    }

    private static String toast() {
        // Idles only once, so it is used where the check happens on the main thread before any
        // request is made.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void semDestinoOuSemRedeNadaEEnviado() {
        AlertDialog dialog = dialogPdf();
        // With no destination chosen, the dialog only shows a toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(context.getString(R.string.selecione_digitado_processado_saldo), toast());

        dialog = dialogPdf();
        ((CheckBox) dialog.findViewById(R.id.cb_habilita_extra)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.input_email_extra)).setText("compras@");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(context.getString(R.string.informar_uma_das_opcoes), toast());

        // Without an active network the send stops before any request, so the server still has no
        // pdf.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dialog = dialogPdf();
        ((CheckBox) dialog.findViewById(R.id.cb_recebe_copia)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cb_habilita_extra)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(context.getString(R.string.sem_conexao_internet), toast());
        assertTrue(servidor.recebidos("pdf").isEmpty());
    }
}
