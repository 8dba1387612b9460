/*
 * Checks the add-product screen of a complaint. It seeds one product with a price table, a price,
 * one colour and one complaint reason, and opens the screen with fifteen lines already included.
 * An unknown colour code is refused with a toast. A valid colour then runs into the fifteen-line
 * limit, shown in a dialog. Going back returns RESULT_OK with the original fifteen lines
 * unchanged.
 */
package com.fenmeren.savmobile.view.reclamacoes;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Preco;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ProdutoCor;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.VReclamacaoAddProduto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static com.fenmeren.savmobile.view.roteiros.Telas.dialogoMostra;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The products of a complaint: the colour check and the limit of 15 lines. */
@RunWith(RobolectricTestRunner.class)
public class ProdutosReclamacaoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void corDesconhecidaEDecimoSextoProdutoSaoRecusados() {
        // The database of company 1 matches the "empresa" extra the screen is given.
        DaoController dao = new DaoController(app, 1);
        dao.openDatabase();
        CommonDao commonDao = new CommonDao(dao);
        Produto jarra = new Produto();
        jarra.setCodigoProduto("10030");
        jarra.setDescricaoProduto("Jarra");
        // The product, its price table 1, its price and colour 1 are all stored, so product 10030
        // is listed and colour 1 exists for it.
        commonDao.sincronizaProdutos(Collections.singletonList(jarra));
        TabelaPreco tabela = new TabelaPreco();
        tabela.setCodigo(1);
        commonDao.sincronizaTabelasDePrecos(Collections.singletonList(tabela));
        Preco preco = new Preco();
        preco.setProdutoCodigo("10030");
        preco.setTabPrecoCodigo(1);
        commonDao.sincronizaPrecos(Collections.singletonList(preco));
        ProdutoCor azul = new ProdutoCor();
        azul.setCodigo(1);
        azul.setProdutoCodigo("10030");
        commonDao.sincronizaCoresProdutos(Collections.singletonList(azul));
        ItemGeral motivo = new ItemGeral();
        // The reason goes under item code CDMOTREC with element 1, the entry the quantity dialog
        // is expected to offer.
        motivo.setCodigoItem("CDMOTREC");
        motivo.setCodigoElemento("1");
        motivo.setDescricaoElemento("Quebrado");
        commonDao.sincronizaItemGeral(Collections.singletonList(motivo));
        ArrayList<ReclamacaoProduto> quinze = new ArrayList<>();
        // Fifteen lines with codes 20000 to 20014 already fill the limit before anything is added.
        for (int i = 0; i < 15; i++) {
            ReclamacaoProduto p = new ReclamacaoProduto();
            p.setProdutoCodigo(String.valueOf(20000 + i));
            quinze.add(p);
        }

        VReclamacaoAddProduto add = Robolectric.buildActivity(VReclamacaoAddProduto.class, new Intent()
                .putExtra("empresa", 1).putParcelableArrayListExtra(VReclamacaoAddProduto.PRODUTOS_INCLUIDOS, quinze))
                .setup().get();
        ((ListView) add.findViewById(R.id.lista_produtos)).performItemClick(null, 0, 0);
        // The quantity dialog is shown through the main looper, so it exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.qt_reclama)).setText("2");
        ((EditText) dialogo.findViewById(R.id.cd_cor)).setText("9");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The colour is checked before the line limit. Colour 9 does not exist, so a toast is
        // shown and no limit error appears.
        assertEquals("Cor 9 não encontrada", ShadowToast.getTextOfLatestToast());

        ((EditText) dialogo.findViewById(R.id.cd_cor)).setText("1");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a colour that exists, the sixteenth line is refused with the limit message.
        assertTrue(dialogoMostra(app.getString(R.string.erro_maximo_reclamacao_excedido)));

        add.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The returned list still has fifteen lines, so the refused product was not added.
        assertEquals(15, shadowOf(add).getResultIntent()
                .getParcelableArrayListExtra(VReclamacaoAddProduto.PRODUTOS_INCLUIDOS).size());
        dao.close();
    }
}
