/*
 * One test goes to the Consultas page of VEmpresaHome and taps the promotions item twice. The
 * first tap, with no promo folder, must show the no-active-promotion toast. The second comes after
 * two small JPEGs are written where the sync stores them, and must start VAlbumPromocoes. The test
 * then builds the album from that intent, counts its items, taps the first one and waits for the
 * zoom dialog's image to load off the main thread. tocarPromocoes walks the home pages like
 * VEmpresaHomeTest's tocar, but uses DadosConsultas.esperar to idle.
 */
package com.fenmeren.savmobile.view.consultas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CIntentHomeItem;
import com.fenmeren.savmobile.view.VAlbumPromocoes;
import com.fenmeren.savmobile.view.VEmpresaHome;
import com.fenmeren.savmobile.view.widgets.adapters.VListItemHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static com.fenmeren.savmobile.view.consultas.DadosConsultas.esperar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Promotions album: the home item "promocoes" opens VAlbumPromocoes when the promo folder has images. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPromocoesTest {

    @Test
    public void itemDaHomeAvisaSemPromocoesEAbreOAlbumComAsImagensDaSincronizacao() throws IOException, InterruptedException {
        // The intent comes from DadosConsultas, for company 1 and code lc123. Unlike
        // VEmpresaHomeTest, the activity is not made visible.
        VEmpresaHome home = Robolectric.buildActivity(VEmpresaHome.class, DadosConsultas.intent(VEmpresaHome.class)).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        esperar();
        tocarPromocoes(home);
        assertEquals(home.getString(R.string.nenhuma_promocao_ativa), ShadowToast.getTextOfLatestToast());

        // Where and how the sync writes them: <promo>_<yyyyMMdd>_<version>.jpg.
        File pasta = new File(home.getFilesDir(), "SAVmobile/imagens/01/promo");
        // The mkdirs result is ignored; the folder is for company 01.
        pasta.mkdirs();
        for (String nome : new String[]{"37_20991231_1.jpg", "38_20991231_2.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pasta, nome))) {
                // Each file is an 8x8 bitmap compressed as JPEG at quality 90, so it is an image
                // that can be decoded, not an empty file.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        tocarPromocoes(home);
        Intent aberta = shadowOf(home).getNextStartedActivity();
        assertEquals(VAlbumPromocoes.class.getName(), aberta.getComponent().getClassName());

        VAlbumPromocoes tela = Robolectric.buildActivity(VAlbumPromocoes.class, aberta).setup().get();
        esperar();
        RecyclerView album = tela.findViewById(R.id.rv_promocoes);
        // Two files were written, so the album must show two items.
        assertEquals(2, album.getAdapter().getItemCount());

        // A tap shows the promotion enlarged.
        album.getChildAt(0).performClick();
        esperar();
        ImageView zoom = ShadowDialog.getLatestDialog().findViewById(R.id.image_zoom);
        // The enlarged image loads on a background thread, so the test polls until the dialog's
        // ImageView has a drawable.
        DadosConsultas.esperarAte(() -> zoom.getDrawable() != null);
    }

    private static void tocarPromocoes(VEmpresaHome home) {
        ViewPager paginas = home.findViewById(R.id.viewpager);
        for (int p = 0; p < paginas.getChildCount(); p++) {
            RecyclerView lista = (RecyclerView) paginas.getChildAt(p);
            List<CIntentHomeItem> itens = ((VListItemHome) lista.getAdapter()).getListaItens();
            // There is no isShown() check here, so the first matching item on any page is clicked.
            for (int i = 0; i < itens.size(); i++) {
                if (itens.get(i).getDsAtividade().equals(home.getString(R.string.promocoes))) {
                    lista.scrollToPosition(i);
                    esperar();
                    lista.findViewHolderForAdapterPosition(i).itemView.performClick();
                    esperar();
                    return;
                }
            }
        }
        throw new AssertionError("item Promoções ausente");
    }
}
