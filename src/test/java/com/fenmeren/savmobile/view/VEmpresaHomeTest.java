/*
 * Tests the company home VEmpresaHome, started for company 1 with code and password extras. Its
 * ViewPager holds three tab pages, each a RecyclerView of home items. abrir builds the screen,
 * makes it visible and selects a page. tocar finds an item by its title on a shown list and clicks
 * its row. assertAbriu takes the next started intent and checks its target class and extras.
 * abrirCada chains these calls and also builds each target screen. The export test saves a
 * password preference and one carrier row, then fills the password dialog twice, checking the
 * toasts and the copied database file in public Downloads.
 */
package com.fenmeren.savmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Transportadora;
import com.fenmeren.savmobile.model.containers.CIntentHomeItem;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.widgets.adapters.VListItemHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The company home: its three pages, the screens and dialogs they open, and the database export. */
@RunWith(RobolectricTestRunner.class)
public class VEmpresaHomeTest {

    private static VEmpresaHome abrir(int pagina) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VEmpresaHome.class)
                .putExtra("empresa", 1).putExtra("codigo", "lc101").putExtra("senha", "abc123");
        // visible() attaches the window so the RecyclerView rows get laid out and can be clicked.
        // The one-second idle lets the page change and layout finish.
        VEmpresaHome tela = Robolectric.buildActivity(VEmpresaHome.class, intent).setup().visible().get();
        ((ViewPager) tela.findViewById(R.id.viewpager)).setCurrentItem(pagina);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return tela;
    }

    /** Taps the home item with this title on the page shown, as the user does. */
    private static void tocar(VEmpresaHome tela, int titulo) {
        ViewPager paginas = tela.findViewById(R.id.viewpager);
        // The ViewPager's children are its page lists. Each list is scanned, but isShown() stops
        // the inner loop at once for a list whose view or ancestors are not visible.
        for (int p = 0; p < paginas.getChildCount(); p++) {
            RecyclerView lista = (RecyclerView) paginas.getChildAt(p);
            // The cast requires every page's adapter to be a VListItemHome.
            ArrayList<CIntentHomeItem> itens = ((VListItemHome) lista.getAdapter()).getListaItens();
            for (int i = 0; lista.isShown() && i < itens.size(); i++) {
                if (itens.get(i).getDsAtividade().equals(tela.getString(titulo))) {
                    // findViewHolderForAdapterPosition returns null for rows that are not laid
                    // out, so the list scrolls to the row and the looper idles before the click.
                    lista.scrollToPosition(i);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    lista.findViewHolderForAdapterPosition(i).itemView.performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    return;
                }
            }
        }
        throw new AssertionError("item ausente: " + tela.getString(titulo));
    }

    private static Intent assertAbriu(VEmpresaHome tela, Class<?> esperada) {
        // getNextStartedActivity removes the intent it returns, so successive calls check launches
        // in the order they happened.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("empresa", 0));
        assertEquals("lc101", intent.getStringExtra("codigo"));
        return intent;
    }

    /** Taps each item and starts the screen it opens, which must come up on a fresh base. */
    @SuppressWarnings("unchecked")
    private static void abrirCada(VEmpresaHome tela, int[] itens, Class<?>[] telas) {
        for (int i = 0; i < itens.length; i++) {
            tocar(tela, itens[i]);
            Intent intent = assertAbriu(tela, telas[i]);
            // A target screen that calls finish() while it is being created fails here.
            assertFalse(Robolectric.buildActivity((Class<android.app.Activity>) telas[i], intent).setup().get().isFinishing());
        }
    }

    @Test
    public void paginasAbremSuasTelasEDialogos() {
        VEmpresaHome tela = abrir(0);
        TabLayout abas = tela.findViewById(R.id.tablayout);
        // The three tab titles are joined with single spaces so one assertion checks their text
        // and order.
        assertEquals("Principal Consultas Sistema", abas.getTabAt(0).getText() + " " + abas.getTabAt(1).getText() + " " + abas.getTabAt(2).getText());
        // itens and telas are parallel arrays: the title at index i must open the class at the
        // same index.
        int[] itens = {R.string.clientes, R.string.pedidos, R.string.produtos, R.string.sincronizacao,
                R.string.cadastro_reclamacao, R.string.roteiros, R.string.registro_de_visitas};
        Class<?>[] telas = {VClientes.class, VPedidos.class, Produtos.class, Sincronizacao.class,
                VCadastrarReclamacao.class, VMeusRoteiros.class, VAgendaVisitas.class};
        abrirCada(tela, itens, telas);

        ((ViewPager) tela.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        abrirCada(tela, new int[]{R.string.notas, R.string.titulos, R.string.estatistica_de_cota,
                        R.string.estatisticas_de_venda, R.string.estatisticas_venda_por_periodo},
                new Class<?>[]{VNotas.class, VTitulosEComissoes.class, EstatisticaCota.class,
                        VEstatisticasDeVenda.class, VVendaPorPeriodo.class});

        ((ViewPager) tela.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tocar(tela, R.string.configuracoes);
        assertAbriu(tela, VEmpresaConfig.class);
        // Configuration and manual are only checked for their intents here; their screens are
        // covered in SistemaTest.
        tocar(tela, R.string.manual);
        assertAbriu(tela, WebViewHelp.class);
        tocar(tela, R.string.sobre);
        AlertDialog sobre = (AlertDialog) ShadowDialog.getLatestDialog();
        // The intent carried "lc101", and the About dialog shows it as "LC101".
        assertEquals("LC101", ((TextView) sobre.findViewById(R.id.representante)).getText().toString());
        assertEquals("3.3.6", ((TextView) sobre.findViewById(R.id.versao)).getText().toString());
    }

    @Test
    public void exportarPedeASenhaECopiaABaseParaDownloads() {
        // Saves the password for company 1 that the export dialog is expected to accept.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("senha_empresa_1", "abc123").apply();
        DaoController dao = new DaoController(RuntimeEnvironment.getApplication(), 1);
        dao.openDatabase();
        Transportadora transportadora = new Transportadora();
        transportadora.setCodigo(7);
        transportadora.setDescricao("Expresso Vale");
        // Writes one carrier row through the sync method, so the exported copy has known content
        // to check.
        new CommonDao(dao).sincronizaTransportadoras(Collections.singletonList(transportadora));
        // The database is closed before the screen opens and exports it.
        dao.close();
        // The destination is db_sav_circulo.db in public Downloads, the path the success toast
        // names.
        File copia = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "db_sav_circulo.db");
        VEmpresaHome tela = abrir(2);

        // A wrong password must give the error toast and leave no file behind.
        exportar(tela, "errada");
        assertEquals("Senha incorreta", ShadowToast.getTextOfLatestToast());
        assertFalse(copia.exists());

        exportar(tela, "abc123");
        assertEquals("Base de dados exportada para " + copia.getPath(), ShadowToast.getTextOfLatestToast());
        // Opens the copy directly, read-only, instead of through DaoController, so the check reads
        // the exported file itself.
        SQLiteDatabase base = SQLiteDatabase.openDatabase(copia.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = base.rawQuery("SELECT descricao FROM tb_transportadoras", null);
        assertTrue(c.moveToFirst());
        assertEquals("Expresso Vale", c.getString(0));
        c.close();
        base.close();
    }

    private static void exportar(VEmpresaHome tela, String senha) {
        tocar(tela, R.string.exportar_dados);
        // The latest dialog is the password prompt that tocar just opened.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.edt_senha)).setText(senha);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the work the OK button posts, and its toast, are done before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
