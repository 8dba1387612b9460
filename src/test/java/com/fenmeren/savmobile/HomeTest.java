/*
 * Drives the Home activity under Robolectric against the server run by the ServidorTeste rule.
 * Helpers fill and confirm the login dialog, grant Home's permissions and wait for the server's
 * reply. The tests check the login dialog after recreation, the first login and sync of company 1
 * with its stored preferences and table counts, a password with special characters, and the
 * on-device password check once a company has synced.
 */
package com.fenmeren.savmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.Sincronizacao;
import com.fenmeren.savmobile.view.SincronizacaoTest;
import com.fenmeren.savmobile.view.VEmpresaHome;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start: Home, the login dialog and the first sync of a company. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The JUnit rule gives each test a fresh server.
     */
    @Rule
    public ServidorTeste servidor = new ServidorTeste();

    /**
     * Uses the most recent dialog, so the login dialog must be the last one shown.
     */
    private static void entrar(String login, String senha) {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.form_login_username)).setText(login);
        ((EditText) dialogo.findViewById(R.id.form_login_senha)).setText(senha);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Row count of one table; the table name goes into the SQL as given.
     */
    private static int contar(DaoController dao, String tabela) {
        Cursor c = dao.getDatabase().rawQuery("SELECT count(*) FROM " + tabela, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** The permissions Home asks for before it shows the login. */
    private static void permitir() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    /** Starts Home, logs in before the first sync and waits for the server's answer to start the next screen. */
    private static Home primeiroLogin(String login, String senha) {
        permitir();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ShadowLooper.idleMainLooper();
        entrar(login, senha);
        // The wait ends once Home has queued its next activity, which is left for the caller to
        // read.
        ServidorTeste.esperar("login no servidor", () -> shadowOf(home).peekNextStartedActivity() != null);
        return home;
    }

    @Test
    public void girarATelaMantemUmSoDialogoDeLogin() {
        permitir();
        ActivityController<Home> controle = Robolectric.buildActivity(Home.class).setup();
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds Home as a configuration change would, restoring its saved
        // fragments.
        controle.recreate();
        ShadowLooper.idleMainLooper();
        int dialogos = 0;
        for (Object fragmento : controle.get().getSupportFragmentManager().getFragments())
            if (fragmento instanceof DialogLogin) dialogos++;
        // Expects the restored dialog and no second one, so exactly one DialogLogin.
        assertEquals(1, dialogos);
    }

    @Test
    public void primeiroAcessoValidaNoServidorESincronizaABase() {
        Home home = primeiroLogin("lc101", "abc123");
        Intent proxima = shadowOf(home).getNextStartedActivity();
        assertEquals(Sincronizacao.class.getName(), proxima.getComponent().getClassName());

        Sincronizacao tela = Robolectric.buildActivity(Sincronizacao.class, proxima).setup().get();
        SincronizacaoTest.sincronizar(tela, "011.222.333/0001-81");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // The suffix _1 is company 1; the sync status text serves as the failure message.
        assertFalse(SincronizacaoTest.status(tela), prefs.getBoolean("primeira_exec_1", true));
        assertEquals("lc101", prefs.getString("login_empresa_1", null));
        assertEquals(101, prefs.getInt("vendedor_empresa_1", 0));
        DaoController dao = new DaoController(home, 1);
        dao.openDatabase();
        // Every client and product row the server holds for company 1 must be in the local tables.
        assertEquals(servidor.get().linhas(1, "clientes").size(), contar(dao, "tb_clientes"));
        assertEquals(servidor.get().linhas(1, "produtos").size(), contar(dao, "tb_produtos"));
        dao.close();
        AlertDialog sucesso = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the success dialog must finish the sync screen.
        sucesso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, tela.isFinishing());
    }

    @Test
    public void senhaComBarraECerquilhaChegaInteiraAoServidor() {
        // The password holds characters with special meaning in URLs; the only check is that the
        // first sync completed.
        Home home = primeiroLogin("lc103", "s/103#% +");
        Sincronizacao tela = Robolectric.buildActivity(Sincronizacao.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SincronizacaoTest.sincronizar(tela, "987.654.321-00");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("primeira_exec_1", true));
    }

    @Test
    public void loginConfereASenhaNoAparelhoDepoisDaPrimeiraSincronizacao() {
        // Preferences as after a first sync of company 1, so Home checks the password on the
        // device.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("primeira_exec_1", false)
                .putString("login_empresa_1", "lc101").putString("senha_empresa_1", "abc123").apply();
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
        entrar("lc101", "outra");
        // Asserted with no wait, because the local check answers without the server.
        assertEquals("Credenciais incorretas", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
        entrar("", "");
        // Empty fields give their own message.
        assertEquals("Login invalido", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
        entrar("pv201", "outra"); // empresa 2 has no first sync yet: checked on the server
        // This login needs the server, so the test waits for its toast.
        ServidorTeste.esperar("resposta do servidor", () -> ShadowToast.showedToast("Usuário ou senha inválidos"));
        // A rejected login starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
        entrar("lc101", "abc123");
        // Correct local credentials open VEmpresaHome at once, with the company number and login
        // as extras.
        Intent proxima = shadowOf(home).getNextStartedActivity();
        assertEquals(VEmpresaHome.class.getName(), proxima.getComponent().getClassName());
        assertEquals(1, proxima.getIntExtra("empresa", 0));
        assertEquals("lc101", proxima.getStringExtra("codigo"));
    }
}
