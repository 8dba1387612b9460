/*
 * The entry screen. It hides the action bar and wires a button to the login dialog. On a fresh
 * start it checks two first-run preference flags and the runtime permissions before opening login.
 * formLogin shows the login through one reused DialogLogin; if showing fails, loginPendente defers
 * it to onResumeFragments. The dialog reference survives recreation through the fragment manager
 * and the saved state. When the dialog reports a login through repassarLogin, the credentials and
 * today's date go to the default preferences, and Sincronizacao (first access) or VEmpresaHome is
 * started.
 */
package com.fenmeren.savmobile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.Sincronizacao;
import com.fenmeren.savmobile.view.VEmpresaHome;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogLogin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Home extends ColorBarActivity implements DialogLogin.LoginInterface{

    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult matches it in its
     * PERMISSOES case, and any other code just opens the login.
     */
    private final int PERMISSOES = 1;
    /**
     * The single login dialog that formLogin reuses. It is restored from the saved state after
     * recreation, so a dialog still on screen is not created a second time.
     */
    private DialogLogin dialogFragment;
    /**
     * Used both as the fragment tag when showing the dialog and as the bundle key when saving and
     * restoring its reference.
     */
    private static final String DIALOG_LOGIN = "dialog_login";
    /**
     * Set when showing the dialog threw an exception. onResumeFragments clears it and tries again
     * once fragments have resumed.
     */
    private boolean loginPendente = false;

    /**
     * Runs the first-run check only on a fresh start (null bundle), before the layout is set. On
     * recreation it takes the dialog reference back from the bundle instead, so permissions are
     * not asked again and a second dialog is not built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        /*Na primeira execução, verifica as permissões e abre o login*/
        if (savedInstanceState == null) primeiraExecucao();

        setContentView(R.layout.activity_home);

        Button mButton = (Button) this.findViewById(R.id.button_login);
        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar may return null, hence the check before hiding.
        if (actionBar != null) actionBar.hide();

        // The button lets the user open the login again, for example after dismissing it or after
        // a permission denial, when no dialog is opened automatically.
        if (mButton != null) {
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    formLogin();
                }
            });
        }

        if (savedInstanceState != null) {
            dialogFragment = (DialogLogin) getSupportFragmentManager().getFragment(savedInstanceState, DIALOG_LOGIN);
        }
    }

    /**
     * Left empty; this screen hides its action bar in onCreate and adds no toolbar setup of its
     * own.
     */
    @Override
    protected void prepareToolbar() {
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The flag is cleared before the retry, so a second failure sets it again rather than
        // looping.
        if (loginPendente) {
            loginPendente = false;
            formLogin();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // getFragment returns the instance the fragment manager re-created, so later isAdded
        // checks in formLogin see the dialog already shown.
        dialogFragment = (DialogLogin) getSupportFragmentManager().getFragment(savedInstanceState, DIALOG_LOGIN);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only an attached dialog is stored, because putFragment needs the fragment to belong to
        // this manager; a dialog that was created but never shown is skipped.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, DIALOG_LOGIN, dialogFragment);
        }
        super.onSaveInstanceState(outState);
    }

    /*Se as duas marcações de execução ainda estiverem ativas, confere as permissões:
     *com todas concedidas abre o login, senão as solicita
     */
    private void primeiraExecucao() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The keys come from ConfigGeral. Each flag defaults to true when never written, so a
        // fresh install passes the check below.
        String verifPrimeiraExe = ConfigGeral.configuracaoPrimeiraExec(1);
        String verifSegundaExe = ConfigGeral.configuracaoPrimeiraExec(2);


        final String[] permissoes = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE
        };

        // Nothing happens unless both flags are true; with either one false, the login is not
        // opened automatically and waits for the button.
        if (prefs.getBoolean(verifPrimeiraExe, true) && prefs.getBoolean(verifSegundaExe, true)) {

            // Each of the seven listed permissions is checked. One missing is enough to request
            // the whole array, and the answer arrives in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(
                        this, permissoes, PERMISSOES);
            } else {
                formLogin();
            }


        }
    }

    /**
     * Creates the dialog on first use, then shows it only if it is not already attached, so
     * repeated taps or retries never stack two copies. Any exception from show is swallowed and
     * turned into loginPendente, to be retried in onResumeFragments.
     */
    private void formLogin() {
        if (dialogFragment == null) {
            dialogFragment = new DialogLogin();
            dialogFragment.setShowsDialog(true);
        }
        if (!dialogFragment.isAdded()) {
            try {
                dialogFragment.show(this.getSupportFragmentManager(), DIALOG_LOGIN);
            } catch (Exception e) {
                loginPendente = true;
            }
        }
    }


    /**
     * Called by DialogLogin after a login. primeiroAcesso true sends the extras to Sincronizacao,
     * false to VEmpresaHome. In both cases the company code, login and password travel as the
     * extras empresa, codigo and senha.
     */
    @Override
    public void repassarLogin(int cdEmpresa, String login, String senha, boolean primeiroAcesso) {
        Intent intent = new Intent(this, primeiroAcesso ? Sincronizacao.class : VEmpresaHome.class);
        intent.putExtra("empresa", cdEmpresa);
        intent.putExtra("codigo", login);
        intent.putExtra("senha", senha);

        // The date is written as eight digits, year then month then day, under the per-company key
        // from ConfigGeral.configAvisoProduto.
        SimpleDateFormat formato = new SimpleDateFormat("yyyyMMdd", new Locale("pt", "BR"));
        // apply writes asynchronously, and the next activity is started without waiting for the
        // write.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString("login_salvo", login)
                .putString("senha_salva", senha)
                .putString(ConfigGeral.configAvisoProduto(cdEmpresa), formato.format(new Date()))//Registra a data atual para o aviso de produto da empresa.
                .apply();

        startActivity(intent);
    }

    @Override
    public void erroAutenticacao(String resultado) {
        // Shows the message handed over by the dialog as a long toast.
        Toast.makeText(this, resultado, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSOES: {
                // If request is cancelled, the result arrays are empty.
                boolean todasDadas = true;
                // An empty result array means the request was cancelled: the softer message is
                // shown and the login still opens.
                if (grantResults.length > 0) {
                    // Every entry is checked. For example, results of GRANTED, DENIED, GRANTED
                    // leave todasDadas false, show the semPermissao message and open no dialog.
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            todasDadas = false;
                        }
                    }
                } else {
                    cancelarExecucao(false);
                    todasDadas = true;
                }
                if (todasDadas) {
                    formLogin();
                } else {
                    cancelarExecucao(true);
                }
                break;
            }
            // Any other request code falls through to opening the login.
            default:
                formLogin();
        }
    }

    /**
     * Only shows a long toast and does not finish the activity. true picks the message for denied
     * permissions; false picks the one used when the request was cancelled.
     */
    private void cancelarExecucao(boolean semPermissao) {
        String msg = semPermissao ? "O aplicativo precisa de todas as permissões para funcionar" :
                "O aplicativo precisa de TODAS as permissões solicitadas para o total funcionamento.";
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public Context getContext() {
        // Hands the activity itself to the dialog as its Context through LoginInterface.
        return this;
    }
}
