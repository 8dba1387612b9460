/*
 * Robolectric tests of the product catalogue screen. Each test starts from a database synced in
 * the setup with two products priced on table 1, one colour and one tax-substitution row. The
 * tests then drive the Produtos activity through its filter dialog, list taps and detail pages.
 * Lookups rely on codes shared between the synced rows, so the helpers' values must change
 * together. esperar from DadosConsultas follows each action so that queued UI work has run before
 * anything is asserted.
 */
package com.fenmeren.savmobile.view.consultas;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ProdutoCor;
import com.fenmeren.savmobile.model.Preco;
import com.fenmeren.savmobile.model.SubstTributaria;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.Produtos;
import com.fenmeren.savmobile.view.fragments.ListaCoresProdutos;
import com.fenmeren.savmobile.view.fragments.VDetalhesProdutos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;

import static com.fenmeren.savmobile.view.consultas.DadosConsultas.esperar;
import static com.fenmeren.savmobile.view.consultas.DadosConsultas.item;
import static com.fenmeren.savmobile.view.consultas.DadosConsultas.pagina;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Product catalogue: home item "produtos" opens Produtos with empresa and codigo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostReal.class)
public class ProdutosTest {

    private Produtos tela;

    /**
     * Runs before each test, so every test starts with the same rows and a newly built activity.
     */
    @Before
    public void sincronizarCatalogo() {
        DaoController dao = DadosConsultas.abrirBase();
        CommonDao commonDao = new CommonDao(dao);
        TabelaPreco tabela = new TabelaPreco();
        tabela.setCodigo(1);
        tabela.setTabelaDescricao("Tabela 1");
        commonDao.sincronizaTabelasDePrecos(Arrays.asList(tabela));
        // The term item's code "30" and value 30 agree with each price's term 30. Segment "1" is
        // the segment that produto gives every product.
        commonDao.sincronizaItemGeral(Arrays.asList(item("CDPRAZOX", "30", "30 dias", 30),
                item("CDSEGMER", "1", "Utilidades", 1)));
        commonDao.sincronizaProdutos(Arrays.asList(produto("1001", "COPO AZUL"), produto("1002", "PRATO FUNDO")));
        commonDao.sincronizaPrecos(Arrays.asList(preco("1001"), preco("1002")));
        ProdutoCor cor = new ProdutoCor();
        cor.setCodigo(7);
        cor.setProdutoCodigo("1002");
        cor.setDescricao("BRANCO");
        cor.setCodBarras("7890000000017");
        cor.setSituacao("A");
        // Only product 1002 gets a colour, which is why the colour page of PRATO FUNDO expects
        // exactly one row.
        commonDao.sincronizaCoresProdutos(Arrays.asList(cor));
        Cep cep = new Cep();
        cep.setCepNumero("01310100");
        cep.setCepCidadeNome("SAO PAULO");
        cep.setCepUfSigla("SP");
        commonDao.sincronizaCeps(Arrays.asList(cep));
        // The tax-substitution row is for SP, the only UF among the synced CEPs, and for fiscal
        // situation 5, the classification that produto gives every product; its ICMS value and
        // margin enter the ST figure checked in the discount test.
        SubstTributaria st = new SubstTributaria();
        st.setUfCidade("SP");
        st.setSituacaoFiscal(5);
        st.setValorIcms(50);
        st.setValorMargemCliente(0.4f);
        st.setPercentIcmsSubstrib(10);
        st.setSituacao("A");
        commonDao.sincronizaSubsTributaria(Arrays.asList(st));
        dao.close();

        // DadosConsultas.intent supplies the extras the screen is opened with; setup() takes the
        // activity through create, start and resume before any row is checked.
        tela = Robolectric.buildActivity(Produtos.class, DadosConsultas.intent(Produtos.class)).setup().get();
        esperar();
    }

    @Test
    public void listaOsProdutosEOFiltroAchaUmPeloTexto() throws InterruptedException {
        ListView lista = tela.findViewById(R.id.lista_produtos);
        // Both synced products are listed before any filter is applied.
        assertEquals(2, lista.getAdapter().getCount());

        // The filter menu item opens a dialog, and its field is read from ShadowDialog's latest
        // dialog, so no other dialog may open in between.
        shadowOf(tela).clickMenuItem(R.id.mn_filtrar);
        esperar();
        EditText filtro = ShadowDialog.getLatestDialog().findViewById(R.id.edt_filtro_conjunto);
        // Lower-case "prato" still matches "PRATO FUNDO", so the filter ignores letter case, and
        // the adapter shrinks to that one product.
        filtro.setText("prato");
        esperar();

        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("PRATO FUNDO", ((Produto) lista.getAdapter().getItem(0)).getDescricaoProduto());

        // Tapping the product shows its prices per term and its colours.
        ShadowDialog.getLatestDialog().dismiss();
        // Position 0 is taken from the filtered adapter, so the tap opens PRATO FUNDO.
        shadowOf(lista).performItemClick(0);
        esperar();
        View detalhes = pagina(tela, VDetalhesProdutos.class);
        // The header joins the code and the description with a single space.
        assertEquals("1002 PRATO FUNDO", ((TextView) detalhes.findViewById(R.id.tv_descricao_produto)).getText().toString());
        RecyclerView precos = detalhes.findViewById(R.id.rv_conteudo);
        // There is one price row because the product has a single price: table 1, term 30.
        assertEquals(1, precos.getAdapter().getItemCount());
        RecyclerView cores = pagina(tela, ListaCoresProdutos.class).findViewById(R.id.rv_cores);
        // The colour list fills later than the details page, so the test polls until the adapter
        // exists and holds the one colour of 1002 rather than asserting at once.
        DadosConsultas.esperarAte(() -> cores.getAdapter() != null && cores.getAdapter().getItemCount() == 1);
    }

    @Test
    public void descontoEUfRecalculamOPrecoComIpiESubstituicao() {
        // A product is selected first so the detail page has a price row to recalculate.
        shadowOf((ListView) tela.findViewById(R.id.lista_produtos)).performItemClick(1);
        shadowOf(tela).clickMenuItem(R.id.mn_filtrar);
        esperar();
        Dialog filtro = ShadowDialog.getLatestDialog();
        ((EditText) filtro.findViewById(R.id.calc_desconto)).setText("10");
        Spinner uf = filtro.findViewById(R.id.spinner_uf);
        // The discount and the UF are both set before a single esperar, so the row is checked
        // after both changes.
        uf.setSelection(1);
        esperar();

        // The discount also appears as the action bar subtitle, with a decimal comma and two
        // places.
        assertEquals("Desconto 10,00%", tela.getSupportActionBar().getSubtitle().toString());
        View linha = ((RecyclerView) pagina(tela, VDetalhesProdutos.class).findViewById(R.id.rv_conteudo)).getChildAt(0);
        // The expected figures go through a DecimalFormat, so the test does not hardcode the
        // locale's separators.
        DecimalFormat dmf = new DecimalFormat("###,###,##0.00");
        // 100 less 10 % = 90; IPI 10 % of the table price; ST (0.5 x 0.4 of 100) less 10 % of 90.
        assertEquals(dmf.format(90), ((TextView) linha.findViewById(R.id.show_preco)).getText().toString());
        assertEquals(dmf.format(10), ((TextView) linha.findViewById(R.id.tv_ipi)).getText().toString());
        assertEquals(dmf.format(11), ((TextView) linha.findViewById(R.id.tv_st)).getText().toString());
        // The total is the sum of the three figures: 90 + 10 + 11 = 111.
        assertEquals(dmf.format(111), ((TextView) linha.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void comAConfiguracaoDeImagensMostraAFotoDoProduto() throws IOException {
        // The photo is written under the files directory, in a folder and a file named after
        // product 1002.
        File pasta = new File(tela.getFilesDir(), "SAVmobile/imagens/01/produtos/1002");
        pasta.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pasta, "1002.jpg"))) {
            // An 8x8 bitmap compressed to JPEG is enough for the screen to decode a drawable.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ListView lista = tela.findViewById(R.id.lista_produtos);
        shadowOf(lista).performItemClick(1);
        esperar();
        ImageView foto = pagina(tela, VDetalhesProdutos.class).findViewById(R.id.imagem_produto_grande);
        // With the image setting off, the large image stays hidden even though the file exists.
        assertEquals(View.GONE, foto.getVisibility());

        // The setting is keyed by ConfigGeral.configuracaoImagens(1); commit() writes
        // synchronously, so the next tap sees it.
        PreferenceManager.getDefaultSharedPreferences(tela).edit()
                .putBoolean(ConfigGeral.configuracaoImagens(1), true).commit();
        // The same product is tapped again so the detail page is rebuilt with the setting on.
        shadowOf(lista).performItemClick(1);
        esperar();
        assertEquals(View.VISIBLE, foto.getVisibility());
        assertNotNull(foto.getDrawable());
    }

    /**
     * Builds a product with 10 % IPI, sale multiple 6, segment 1 and fiscal classification 5; the
     * last two match the synced segment item and the ST row.
     */
    private static Produto produto(String codigo, String descricao) {
        Produto produto = new Produto();
        produto.setCodigoProduto(codigo);
        produto.setDescricaoProduto(descricao);
        produto.setUnidadeMedida("UN");
        produto.setMultiploVenda(6);
        produto.setPercentIpi(10);
        produto.setSegmentoMercado(1);
        produto.setClassifcFiscal(5);
        produto.setSituacao("A");
        return produto;
    }

    /**
     * Each price is 100 on table 1 for term 30, which is the base of every figure in the discount
     * test.
     */
    private static Preco preco(String produto) {
        Preco preco = new Preco();
        preco.setProdutoCodigo(produto);
        preco.setTabPrecoCodigo(1);
        preco.setProdutoPrazo(30);
        preco.setPrecoUnitario(100);
        return preco;
    }
}
