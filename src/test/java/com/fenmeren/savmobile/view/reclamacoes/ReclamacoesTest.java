/*
 * Tests registering complaints for company 1 and the client history that lists them. @Before
 * stores client 1 and sets emitter 7 in the shared preferences, and @After closes the shared
 * connection. Child screens are simulated with voltar(), which pauses, hands a result and resumes.
 * The history is read through HistoricoHost, which hosts the ListaReclamacoes fragment for client
 * 1. Whether a complaint counts as sent depends on its external number: one synced with a number
 * cannot be deleted, while one saved locally can.
 */
package com.fenmeren.savmobile.view.reclamacoes;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.Reclamacao;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.VCadastrarReclamacao;
import com.fenmeren.savmobile.view.VReclamacaoAddProduto;
import com.fenmeren.savmobile.view.VSelecionarCliente;
import com.fenmeren.savmobile.view.fragments.ListaReclamacoes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static com.fenmeren.savmobile.view.roteiros.Telas.dialogoMostra;
import static com.fenmeren.savmobile.view.roteiros.Telas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complaints (empresa 1): registering one, and a client's complaint history. */
@RunWith(RobolectricTestRunner.class)
public class ReclamacoesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DaoController dao;

    @Before
    public void dados() {
        dao = new DaoController(app, 1);
        dao.openDatabase();
        Cliente c = new Cliente();
        c.setCodigo(1);
        c.setRazao("Loja da Ana");
        // The CNPJ is set from a root, a branch and a check value, here 11111111, 1 and 10.
        c.setCnpj(11111111L, 1, 10);
        Endereco e = new Endereco();
        e.setRua("Rua A");
        e.setCep("01001000");
        c.setEndereco(e);
        new ClienteDao(dao).sincronizaClientes(Collections.singletonList(c));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(ConfigGeral.configuracaoEmissor(1), 7).commit();
    }

    @After
    public void fechar() {
        dao.close();
    }

    @Test
    public void reclamacaoComClienteEDoisProdutosEGuardadaEApareceNoHistorico() {
        ActivityController<VCadastrarReclamacao> controller = Robolectric.buildActivity(VCadastrarReclamacao.class,
                new Intent().putExtra("empresa", 1).putExtra("codigo", "lc123")).setup();
        VCadastrarReclamacao cadastro = controller.get();

        cadastro.findViewById(R.id.bt_selecionar_cliente).performClick();
        Intent iCliente = shadowOf(cadastro).getNextStartedActivity();
        assertEquals(VSelecionarCliente.class.getName(), iCliente.getComponent().getClassName());
        // Simulates the client picker returning client 1 as read back from the database.
        voltar(controller, iCliente, new Intent().putExtra("cliente", new ClienteRn(dao, app).buscarCliente(1)));
        assertEquals("Loja da Ana", ((TextView) cadastro.findViewById(R.id.tv_show_nome)).getText().toString());

        cadastro.findViewById(R.id.fab_add_produto).performClick();
        Intent iProdutos = shadowOf(cadastro).getNextStartedActivity();
        assertEquals(VReclamacaoAddProduto.class.getName(), iProdutos.getComponent().getClassName());
        voltar(controller, iProdutos, new Intent().putParcelableArrayListExtra(VReclamacaoAddProduto.PRODUTOS_INCLUIDOS,
                new ArrayList<>(Arrays.asList(produto("10010", 1, 3), produto("10020", 2, 5)))));
        // The second product row shows its code with leading spaces and the description that
        // produto() picked for 10020.
        assertEquals("  10020 Copo", texto((RecyclerView) cadastro.findViewById(R.id.reclamacoes), 1, R.id.tv_contato));

        // Marking the sample here is what makes getInAmostra() read 1 on the saved complaint.
        cadastro.findViewById(R.id.envia_amostra).performClick();
        // What the notes dialog hands back (Robolectric's TabHost stand-in has no TabWidget for a dialog).
        cadastro.setObservacao("CAIXAS QUEBRADAS");
        shadowOf(cadastro).clickMenuItem(R.id.mn_salvar);
        // A successful save closes the screen.
        assertTrue(cadastro.isFinishing());

        // A new history screen reads the database as the save left it.
        ListView historico = historico().findViewById(R.id.reclamacoes);
        assertEquals(1, historico.getAdapter().getCount());
        Reclamacao salva = (Reclamacao) historico.getAdapter().getItem(0);
        assertEquals(7001, salva.getNrReclamacaoInterno());
        assertEquals("CAIXAS QUEBRADAS", salva.getDsReclamacao());
        assertEquals(1, salva.getInAmostra());
        // Both product lines are stored under the complaint's internal number 7001.
        assertEquals(2, new CommonDao(dao).listarReclamacoesProduto(7001).size());
    }

    @Test
    public void reclamacaoSemClienteOuSemProdutoERecusada() {
        VCadastrarReclamacao semCliente = Robolectric.buildActivity(VCadastrarReclamacao.class,
                new Intent().putExtra("empresa", 1)).setup().get();
        shadowOf(semCliente).clickMenuItem(R.id.mn_salvar);
        // Saving with no client chosen shows the "select client" message.
        assertTrue(dialogoMostra(app.getString(R.string.selecione_cliente)));

        // Opened in edit mode with a client, as from a visit, but with no product lines.
        Intent daVisita = new Intent().putExtra("empresa", 1).putExtra("editar", true)
                .putExtra("cliente", new ClienteRn(dao, app).buscarCliente(1));
        VCadastrarReclamacao semProduto = Robolectric.buildActivity(VCadastrarReclamacao.class, daVisita).setup().get();
        shadowOf(semProduto).clickMenuItem(R.id.mn_salvar);
        assertTrue(dialogoMostra(app.getString(R.string.reclamacao_sem_produtos)));
        assertFalse(semProduto.isFinishing());
        // Neither refused save wrote anything for client 1.
        assertEquals(0, new CommonDao(dao).buscarHistoricoReclamacao(1).size());
    }

    @Test
    public void toqueLongoApagaAReclamacaoAindaNaoEnviada() {
        Reclamacao enviada = reclamacao(500);
        // An external number marks complaint 500 as already sent once it is synced.
        enviada.setNrReclamacao(77);
        new CommonDao(dao).sincronizarReclamacoes(Collections.singletonList(enviada));
        // Complaint 7001 is saved locally with a product line and has no external number.
        new CommonDao(dao).salvarReclamacao(reclamacao(7001), Collections.singletonList(produto("10010", 1, 3)));
        ListView lista = historico().findViewById(R.id.reclamacoes);
        assertEquals(2, lista.getAdapter().getCount());

        apagar(lista, 7001);
        assertEquals(1, lista.getAdapter().getCount());
        // Deleting an unsent complaint also removes its product lines.
        assertEquals(0, new CommonDao(dao).listarReclamacoesProduto(7001).size());

        apagar(lista, 500);
        // The sent complaint is refused with this message and stays in the list.
        assertTrue(dialogoMostra("Reclamações enviadas para a empresa não podem ser alteradas."));
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void itemDoHistoricoAbreAReclamacao() {
        new CommonDao(dao).salvarReclamacao(reclamacao(7001), Arrays.asList(produto("10010", 1, 3), produto("10020", 2, 5)));
        HistoricoHost host = historico();
        ListView lista = host.findViewById(R.id.reclamacoes);
        lista.performItemClick(null, 0, 0);
        Intent aberta = shadowOf(host).getNextStartedActivity();
        // The intent the history started is replayed into a real screen to check what it shows.
        VCadastrarReclamacao cadastro = Robolectric.buildActivity(VCadastrarReclamacao.class, aberta).setup().get();

        assertEquals("Loja da Ana", ((TextView) cadastro.findViewById(R.id.tv_show_nome)).getText().toString());
        assertEquals(2, ((RecyclerView) cadastro.findViewById(R.id.reclamacoes)).getAdapter().getItemCount());
        // An opened complaint is read-only until the edit menu enables adding products.
        assertFalse(cadastro.findViewById(R.id.fab_add_produto).isEnabled());
        shadowOf(cadastro).clickMenuItem(R.id.mn_editar);
        assertTrue(cadastro.findViewById(R.id.fab_add_produto).isEnabled());
    }

    private void apagar(ListView lista, int nrInterno) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((Reclamacao) lista.getAdapter().getItem(i)).getNrReclamacaoInterno() == nrInterno) {
                // The long-click listener is called directly for each row whose internal number
                // matches.
                lista.getOnItemLongClickListener().onItemLongClick(lista, null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pause and resume around another screen, with its result in between. */
    private static void voltar(ActivityController<? extends Activity> controller, Intent pedido, Intent resultado) {
        // The pause and resume follow the order Android uses when a started screen returns.
        controller.pause();
        shadowOf(controller.get()).receiveResult(pedido, Activity.RESULT_OK, resultado);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HistoricoHost historico() {
        // Each call builds a new host, so the list reflects the database at that moment.
        return Robolectric.buildActivity(HistoricoHost.class, new Intent().putExtra("empresa", 1)).setup().get();
    }

    private static Reclamacao reclamacao(int nrInterno) {
        Reclamacao r = new Reclamacao();
        r.setNrReclamacaoInterno(nrInterno);
        r.setCdCliente(1);
        // Dated now, for client 1 seeded in @Before.
        r.setDtReclamacao(new Date());
        r.setDsReclamacao("CAIXAS QUEBRADAS");
        return r;
    }

    /** A product line as the add-product dialog makes it. */
    private static ReclamacaoProduto produto(String codigo, int cor, int qtd) {
        ReclamacaoProduto p = new ReclamacaoProduto();
        p.setProdutoCodigo(codigo);
        // Code 10010 gets "Prato" and any other code gets "Copo", which is why 10020 shows as
        // Copo.
        p.setProdutoDescricao(codigo.equals("10010") ? "Prato" : "Copo");
        p.setProdutoCorCodigo(cor);
        p.setMotivoReclamacao(1);
        p.setMotivoDescricao("Quebrado");
        p.setQtdProdutos(qtd);
        return p;
    }

    /** The visit screen's complaints tab, for the client of code 1. */
    public static class HistoricoHost extends ColorBarActivity implements ListaReclamacoes.ListaReclamacoesInterface {

        private DaoController daoController;

        @Override
        protected void prepareToolbar() {
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_fragment);
            // The host opens its own connection, which ListaReclamacoes reaches through
            // getDaoController.
            daoController = new DaoController(this, getCdEmpresa());
            daoController.openDatabase();
            // commitNow attaches the fragment synchronously, so its list exists when setup()
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.frame, new ListaReclamacoes()).commitNow();
        }

        @Override
        public DaoController getDaoController() {
            return daoController;
        }

        @Override
        public int getCodigoCliente() {
            // Fixed to client 1, the one stored in @Before.
            return 1;
        }
    }
}
