/*
 * Base activity that themes each screen by the company code passed in its launching Intent. For
 * subclasses that implement DaoControllerInterface, it opens their database connection in onStart
 * and closes it in onDestroy. It also provides fragment-adding helpers that skip tags already
 * present, and static helpers that start phone, WhatsApp call, WhatsApp message and e-mail intents
 * from any Context. Subclasses supply prepareToolbar and read the company and code extras through
 * getCdEmpresa and getCodigo.
 */
package com.fenmeren.savmobile.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialog;

public abstract class ColorBarActivity extends AppCompatActivity implements VDialog.VKeyboardCallback {

    /**
     * Intent extra keys read by getCdEmpresa and getCodigo.
     */
    public static final String EMPRESA = "empresa";
    public static final String CODIGO = "codigo";
    public static final String SENHA = "senha";
    public static final String WHATSAPP_PROFILE_MIME = "vnd.android.cursor.item/vnd.com.whatsapp.profile";
    /**
     * Company codes handled by defineTema; FECHAR makes defineTema finish the activity instead of
     * theming it.
     */
    public static final int CIRCULO = 1;
    public static final int PLASVALE = 2;
    public static final int FECHAR = 99;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the subclass's database only when a controller exists and is closed; a null
        // controller is skipped.
        if (this instanceof DaoControllerInterface) {
            DaoController dao = ((DaoControllerInterface) this).getDaoController();
            if (dao != null && !dao.isOpen()){
                dao.openDatabase();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this instanceof DaoControllerInterface) {
            DaoController dao = ((DaoControllerInterface) this).getDaoController();
            if (dao != null && dao.isOpen()){
                dao.close();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super.onCreate, so a subclass that calls super first gets the theme applied
        // before it calls setContentView and inflates views with it.
        defineTema(getCdEmpresa());
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        // An empty result array arrives when the permission request is interrupted, so nothing is
        // read from it.
        if (grantResults.length <= 0) {
            return;
        }

        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS){
            // Only the first result is checked, and a denial shows no message.
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                Toast.makeText(this, "Permissão recebida", Toast.LENGTH_LONG).show();
            }
        }
    }

    protected int getCdEmpresa() {
        // A missing extra gives 0, which matches no case in defineTema, so the manifest theme
        // stays.
        return getIntent().getIntExtra(EMPRESA, 0);
    }

    protected String getCodigo() {
        return getIntent().getStringExtra(CODIGO);
    }

    /**
     * Define o tema com base no id da empresa
     *
     * @param cdEmpresa - o id da empresa
     */
    public void defineTema(int cdEmpresa) {
        switch (cdEmpresa) {
            case FECHAR:
                finish();
                break;
            case CIRCULO:
                setTheme(R.style.TemaCirculo);
                break;
            case PLASVALE:
                setTheme(R.style.TemaPlasvale);
                break;
        }
    }

    public void configuraButtonLayout(int cdEmpresa, Button btn) {
        switch (cdEmpresa) {
            case CIRCULO:
                btn.setBackgroundResource(R.drawable.button_circulo_selector);
                break;
            case PLASVALE:
                btn.setBackgroundResource(R.drawable.button_plasvale_selector);
                break;
        }
    }

    /**
     * Define a toolbar da Activity em si
     */
    protected abstract void prepareToolbar();

    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    public void addFragment(FragmentManager sfm, Fragment fragment, String tag) {
        // Runs pending commits first, so a fragment just committed under the same tag is found and
        // is not added a second time. The fragment is added with a tag but no container, so it
        // takes no place in the layout.
        sfm.executePendingTransactions();
        if (sfm.findFragmentByTag(tag) == null) {
            FragmentTransaction fT = sfm.beginTransaction();
            fT.add(fragment, tag);
            fT.commit();
        }
    }

    /**
     * Returns -1 for any Context that is not a ColorBarActivity, and 0 for one launched without
     * the EMPRESA extra.
     */
    public static int getCdEmpresa(Context context) {
        if (context instanceof ColorBarActivity){
            return ((ColorBarActivity) context).getCdEmpresa();
        } else {
            return -1;
        }
    }

    public static String getCodigo(Context context) {
        if (context instanceof ColorBarActivity){
            return ((ColorBarActivity) context).getCodigo();
        } else {
            return "";
        }
    }

    public static void addFragmentStc(FragmentManager sfm, Fragment fragment, String tag) {
        sfm.executePendingTransactions();
        if (sfm.findFragmentByTag(tag) == null) {
            FragmentTransaction fT = sfm.beginTransaction();
            fT.add(fragment, tag);
            fT.commit();
        }
    }

    public static void whatsAppCall(Context context, long l) {
        PackageManager pm = context.getPackageManager();
        Intent sendCall;
        try {
            sendCall = new Intent();
            sendCall.setAction(Intent.ACTION_VIEW);
            // lança NameNotFoundException se o WhatsApp não estiver instalado
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            // l is used as a row id in the contacts data table, and the MIME type routes it to
            // WhatsApp's voice-call handler.
            sendCall.setDataAndType(Uri.parse("content://com.android.contacts/data/" + l),
                    "vnd.android.cursor.item/vnd.com.whatsapp.voip.call");
            sendCall.setPackage("com.whatsapp");
            context.startActivity(sendCall);

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "WhatsApp não instalado", Toast.LENGTH_SHORT).show();
        }
    }

    public static void phoneCall(Context context, String fone){
        Intent call = new Intent(Intent.ACTION_CALL);
        // The number goes into the URI after a fixed " +55 " prefix, so for fone 11999990000 the
        // URI is tel: +55 11999990000.
        call.setData(Uri.parse("tel: +55 " + fone));
        // ACTION_CALL needs CALL_PHONE at run time; without it the method shows a message and
        // returns before startActivity.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "Não será possivel realizar ligações. Para habilitar ligações a partir do SAV Mobile," +
                    " habilite o acesso a função telefonia.", Toast.LENGTH_LONG).show();
            return;
        }
        context.startActivity(call);
    }

    public static void mensagemWhatsApp(Context context, String fone){
        Toast.makeText(context,"Msg whatsapp...",Toast.LENGTH_SHORT).show();
        PackageManager pm = context.getPackageManager();
        try {

            // Used only as an install check: it throws NameNotFoundException when WhatsApp is
            // missing, which skips the chooser.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            Uri uri = Uri.parse("smsto:" + fone);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            // Restricting the intent to the WhatsApp package makes the smsto URI open a chat with
            // fone instead of the SMS app.
            i.setPackage("com.whatsapp");
            context.startActivity(Intent.createChooser(i, ""));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "WhatsApp não instalado", Toast.LENGTH_SHORT).show();
        }
    }

    public static void enviarEmail(Context context, String email){
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The subject is fixed and the body left empty; email is placed into the URI as given.
        String uriText = "mailto:" + email + "?subject=SAV Mobile&body=";
        Uri uri = Uri.parse(uriText);
        i.setData(uri);
        context.startActivity(i);
    }

}
