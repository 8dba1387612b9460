/*
 * Launches whatever activity the app's manifest marks as the launcher, with the permissions
 * granted. It then lets the main looper run for one second of simulated time and prints the
 * window's view tree, plus the latest dialog's tree if that dialog is showing. With the screen.png
 * property it renders both into one PNG, with the dialog centred over a dimmed copy of the screen.
 */
package com.fenmeren.savmobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program as a user would (not a test: plain "mvn test" skips it): the stand-in sync
 * server, the app pointed at it, Wi-Fi, then the launcher activity. Prints the screen (views with
 * ids and texts, and any dialog) and, with -Dscreen.png=FILE, saves a picture of it.
 * <pre>mvn -q test -Dtest=Iniciar [-Dscreen.png=target/screen.png]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    /**
     * Started for the run through the rule; its port is printed below.
     */
    @Rule
    public ServidorTeste servidor = new ServidorTeste();

    @Test
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user grants what Home asks for on the first run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        // The class comes from the launch intent, so it follows the manifest rather than naming
        // Home.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so views are measured and laid out, which gives the sizes
        // the picture needs.
        Activity tela = Robolectric.buildActivity(classe, intent).setup().visible().get();
        // Runs main-looper tasks posted with delays of up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Servidor (stand-in) em 127.0.0.1:" + servidor.get().getPorta());
        System.out.println("Tela: " + classe.getName());
        View raiz = tela.getWindow().getDecorView();
        imprimir(raiz, "  ");
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed and drawn.
        View janela = dialogo != null && dialogo.isShowing() ? dialogo.getWindow().getDecorView() : null;
        if (janela != null) {
            System.out.println("Diálogo:");
            imprimir(janela, "  ");
        }

        String png = System.getProperty("screen.png");
        if (png != null) {
            // Sized to the root view; the root must have been laid out, since a zero size makes
            // createBitmap throw.
            Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(imagem);
            raiz.draw(canvas);
            if (janela != null) {
                // Alpha 120 of 255 puts about 47% black over the screen behind the dialog.
                canvas.drawColor(Color.argb(120, 0, 0, 0));
                // Centres the dialog: a 1080-wide root and a 900-wide dialog shift it right by 90
                // px.
                canvas.translate((raiz.getWidth() - janela.getWidth()) / 2f, (raiz.getHeight() - janela.getHeight()) / 2f);
                janela.draw(canvas);
            }
            try (FileOutputStream saida = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            System.out.println("Imagem: " + png);
        }
    }

    private static void imprimir(View v, String recuo) {
        // A GONE view and its whole subtree are left out; INVISIBLE views are still printed.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder linha = new StringBuilder(recuo).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Prints the resource name when the id has one. getResourceEntryName throws for
                // ids with no resource entry, so the number is printed instead.
                linha.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException semNome) {
                linha.append(" #").append(v.getId());
            }
        }
        // Only non-empty text is shown, in quotes.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            linha.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(linha);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Two more spaces per level show the nesting.
                imprimir(((ViewGroup) v).getChildAt(i), recuo + "  ");
            }
        }
    }
}
