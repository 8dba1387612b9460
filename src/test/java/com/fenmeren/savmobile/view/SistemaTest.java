/*
 * Robolectric tests of two screens opened from the system page: the VEmpresaConfig preference
 * screen and the WebViewHelp manual. Each test starts its activity with an intent from intent()
 * that carries the "empresa" and "codigo" extras. It then works the screen as a user would, using
 * clicar for preference rows. Finally it checks shared preferences, files on disk, a database
 * table or the URL that was loaded. The image tests write the image preference before building the
 * activity, so the screen starts with images on. The deletion test also writes a file and a
 * tb_data_imagens row through CommonDao.
 */
package com.fenmeren.savmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

/** The system page's own screens: settings (images) and the manual. */
@RunWith(RobolectricTestRunner.class)
public class SistemaTest {

    /**
     * Builds an explicit intent from a package name and a class name, so it needs no Context. The
     * screens receive the company number and code as extras.
     */
    private static Intent intent(Class<?> tela, int empresa, String codigo) {
        return new Intent().setClassName("com.fenmeren.savmobile", tela.getName())
                .putExtra("empresa", empresa).putExtra("codigo", codigo);
    }

    /** Clicks a preference as the user does, through the fragment's list. */
    private static void clicar(PreferenceFragment fragment, String chave) {
        // PreferenceFragment shows its preferences in the standard android.R.id.list ListView.
        // Clicking a row here takes the same route as a user's tap.
        ListView lista = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = lista.getAdapter();
        // The adapter may hold items that are not Preference objects, so the instanceof check
        // comes before the key comparison.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && chave.equals(((Preference) item).getKey())) {
                // Passes no row view; the position and the id are both i.
                lista.performItemClick(null, i, i);
                return;
            }
        }
        // Fails at once when no row has this key, instead of letting the test go on and fail later
        // on a vaguer assertion.
        throw new AssertionError("preferência ausente: " + chave);
    }

    @Test
    public void desligarImagensFicaGravadoEDesativaAExclusao() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        // Images start on for company 2, so the delete button should begin enabled.
        prefs.edit().putBoolean("imagens_empresa_2", true).apply();
        VEmpresaConfig tela = Robolectric.buildActivity(VEmpresaConfig.class, intent(VEmpresaConfig.class, 2, "pv123")).setup().get();
        // Runs the work posted on the main looper so the fragment is attached before
        // findFragmentById looks for it.
        ShadowLooper.idleMainLooper();
        PreferenceFragment fragment = (PreferenceFragment) tela.getFragmentManager().findFragmentById(R.id.frame);
        // The delete button's key comes from a per-company string resource, not from a literal.
        Preference excluir = fragment.findPreference(tela.getString(R.string.pref_button_excluir_imagens_2));
        assertTrue(excluir.isEnabled());

        // Tapping the toggle flips images for company 2 from true to false.
        clicar(fragment, "imagens_empresa_2");

        // The default is true, so reading false proves the toggle stored the new value.
        assertFalse(prefs.getBoolean("imagens_empresa_2", true));
        // Turning images off also disables the delete-images button.
        assertFalse(excluir.isEnabled());
    }

    @Test
    public void excluirImagensEsvaziaAPastaEAsDatas() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("imagens_empresa_1", true).apply();
        File imagem = new File(app.getFilesDir(), "SAVmobile/imagens/01/produtos/1234/1234.jpg");
        // mkdirs and createNewFile must both succeed. A folder or file left over from another run
        // would fail the test here.
        assertTrue(imagem.getParentFile().mkdirs() && imagem.createNewFile());
        DaoController dao = new DaoController(app, 1);
        dao.openDatabase();
        // Adds the image-date row for product 1234 that deletion is expected to clear.
        new CommonDao(dao).atualizaDataImgProduto("1234", 20240501100000L);

        VEmpresaConfig tela = Robolectric.buildActivity(VEmpresaConfig.class, intent(VEmpresaConfig.class, 1, "lc123")).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragment fragment = (PreferenceFragment) tela.getFragmentManager().findFragmentById(R.id.frame);
        clicar(fragment, tela.getString(R.string.pref_button_excluir_imagens_1));

        // The whole produtos folder for company 01 must be gone, not just the single file.
        assertFalse(new File(app.getFilesDir(), "SAVmobile/imagens/01/produtos").exists());
        Cursor c = dao.getDatabase().rawQuery("SELECT count(*) FROM tb_data_imagens", null);
        c.moveToFirst();
        // A count of 0 shows the delete emptied tb_data_imagens as well as the folder.
        assertEquals(0, c.getInt(0));
        c.close();
        dao.close();
        // With a default of true, reading false shows that deleting the images also turned images
        // off for company 1.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("imagens_empresa_1", true));
    }

    @Test
    public void manualCarregaAPaginaDoAplicativo() throws Exception {
        WebViewHelp tela = Robolectric.buildActivity(WebViewHelp.class, intent(WebViewHelp.class, 1, "lc123")).setup().get();
        WebView webView = tela.findViewById(R.id.web_view);
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        assertEquals("file:///android_asset/manual/index.html", shadowOf(webView).getLastLoadedUrl());
        InputStream pagina = tela.getAssets().open("manual/index.html");
        // The \A delimiter makes Scanner return the whole stream as a single token.
        String html = new Scanner(pagina, "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("Manual do SAV Mobile"));
    }
}
