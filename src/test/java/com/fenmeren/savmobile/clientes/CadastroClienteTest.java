/*
 * Drives the client form screen against a database that Dados prepares for empresa 1, where one
 * network client is already synced. Each test fills or edits fields by id, presses the save menu
 * item and reads the stored result back through ClienteDao.buscarClientesNovos. That list holds
 * both newly registered clients and edited synced ones. A refused form stays open and shows its
 * reasons in a dialog instead of finishing.
 */
package com.fenmeren.savmobile.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.VCadastroCliente;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Registering and editing a client through the form's pages, and the checks that refuse a form. */
@RunWith(RobolectricTestRunner.class)
public class CadastroClienteTest {

    /**
     * Opened fresh before each test and closed after it, so each test sees only the data from
     * dados().
     */
    private DaoController dao;

    @Before
    public void dados() {
        dao = Dados.abrir();
        // Raiz 44555666, filial 1 and digito 81 give the document 044555666000181 that the edit
        // test looks up.
        Cliente rede = Dados.cliente(40, "REDE SUL", 44555666, 1, 81, "RUA XV");
        // Marks the client as part of a network; the two network number parts and the reference
        // phone set here are checked as kept after an edit.
        rede.setInRede(1);
        rede.setNrRedeCgcFre("123456789");
        rede.setNrRedeCgcNre("0001");
        rede.setRefFoneA(987654321L);
        Dados.sincronizar(dao, rede);
    }

    @After
    public void fechar() {
        dao.close();
    }

    private static void texto(Activity a, int id, String texto) {
        ((TextView) a.findViewById(id)).setText(texto);
    }

    /**
     * Opens an empty form and fills every field a new client needs; only the document differs
     * between tests. The CEP is the one Dados synced, so the form can fill the city by itself.
     */
    private VCadastroCliente preencherNovo(String documento) {
        VCadastroCliente a = Robolectric.buildActivity(VCadastroCliente.class,
                Dados.intent(VCadastroCliente.class)).setup().get();
        // Runs the tasks the screen posts while starting, before any field is touched.
        SelecionarClientesTest.idle(0);
        texto(a, R.id.edt_documento, documento);
        texto(a, R.id.edt_razao, "DELTA LTDA");
        texto(a, R.id.edt_inscricao_estadual, "254");
        ((Spinner) a.findViewById(R.id.add_cliente_spinner_tipo)).setSelection(1);
        texto(a, R.id.contato_fone_ddd, "47");
        texto(a, R.id.contato_fone, "33334444");
        texto(a, R.id.contato_email, "compras@delta.com.br");
        texto(a, R.id.contato_nfe, "nfe@delta.com.br");
        texto(a, R.id.endereco_input_cep, Dados.CEP);
        texto(a, R.id.endereco_input_local, "RUA A");
        texto(a, R.id.endereco_input_numero, "5");
        texto(a, R.id.endereco_input_bairro, "CENTRO");
        texto(a, R.id.edt_socios, "FULANO");
        texto(a, R.id.edt_parecer, "BOM PAGADOR");
        // Written with a decimal comma; the save test expects it stored as 45000.0.
        texto(a, R.id.edt_potencial, "45000,00");
        return a;
    }

    @Test
    public void novoClienteFicaGuardadoParaEnvio() {
        VCadastroCliente a = preencherNovo("011222333000181");
        // The field shows the typed digits under the document mask, and the city comes from the
        // synced CEP.
        assertEquals("011.222.333/0001-81", ((TextView) a.findViewById(R.id.edt_documento)).getText().toString());
        assertEquals("BLUMENAU", ((TextView) a.findViewById(R.id.endereco_input_cidade)).getText().toString());

        shadowOf(a).clickMenuItem(R.id.mn_salvar);

        // Saving finishes the screen with RESULT_OK and stores the client as not yet sent.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<Cliente> novos = new ClienteDao(dao).buscarClientesNovos();
        assertEquals(1, novos.size());
        assertEquals("011222333000181", novos.get(0).getCnpj());
        assertEquals("DELTA LTDA", novos.get(0).getRazao());
        // Spinner position 1 is stored as client type 1.
        assertEquals(1, novos.get(0).getTipoCliente());
        assertEquals(33334444, novos.get(0).getContatoTelefone());
        assertEquals(45000.0, novos.get(0).getValorPotencia(), 0.001);
    }

    @Test
    public void cnpjInvalidoERecusado() {
        // Same document as the save test with its last digit changed from 1 to 2, so the check
        // digits no longer match.
        VCadastroCliente a = preencherNovo("011222333000182");
        assertEquals("CNPJ/CPF inválido", ((TextView) a.findViewById(R.id.edt_documento)).getError().toString());

        shadowOf(a).clickMenuItem(R.id.mn_salvar);
        // Lets the refusal dialog be shown before its text is read.
        SelecionarClientesTest.idle(0);

        assertFalse(a.isFinishing());
        TextView mensagem = ShadowDialog.getLatestDialog().findViewById(R.id.label_exibe_mensagem);
        // The dialog message ends with a newline after the single problem, and nothing is stored.
        assertEquals("CNPJ/CPF inválido\n", mensagem.getText().toString());
        assertTrue(new ClienteDao(dao).buscarClientesNovos().isEmpty());
    }

    @Test
    public void edicaoGuardaAsAlteracoesEMantemARede() {
        // Loads the client synced in dados() and passes it as the CLIENTE extra, which opens the
        // form in edit mode.
        Cliente rede = new ClienteDao(dao).buscarCliente("044555666000181");
        VCadastroCliente a = Robolectric.buildActivity(VCadastroCliente.class,
                Dados.intent(VCadastroCliente.class).putExtra(VCadastroCliente.CLIENTE, rede)).setup().get();
        SelecionarClientesTest.idle(0);
        assertEquals("044.555.666/0001-81", a.getSupportActionBar().getTitle().toString());
        // In edit mode the document field is disabled and the action bar title shows the document
        // formatted.
        assertFalse(a.findViewById(R.id.edt_documento).isEnabled());
        // Network number 123456789 and branch 0001 are shown joined under the mask; the reference
        // phone 987654321 is shown as 98765-4321.
        assertEquals("123.456.789/0001", ((TextView) a.findViewById(R.id.add_nr_rede)).getText().toString());
        assertEquals("98765-4321", ((TextView) a.findViewById(R.id.ref_1_fone)).getText().toString());
        texto(a, R.id.edt_razao, "REDE SUL MATRIZ");
        texto(a, R.id.edt_potencial, "20000");
        ((Spinner) a.findViewById(R.id.add_cliente_spinner_tipo)).setSelection(1);

        shadowOf(a).clickMenuItem(R.id.mn_salvar);

        assertTrue(a.isFinishing());
        // The edited synced client appears in the same list as new clients; the network parts and
        // the reference phone keep the values from dados().
        List<Cliente> alterados = new ClienteDao(dao).buscarClientesNovos();
        assertEquals(1, alterados.size());
        assertEquals("REDE SUL MATRIZ", alterados.get(0).getRazao());
        assertEquals("123456789", alterados.get(0).getNrRedeCgcFre());
        assertEquals("0001", alterados.get(0).getNrRedeCgcNre());
        // Typed without decimals, 20000 is stored as 20000.0.
        assertEquals(20000.0, alterados.get(0).getValorPotencia(), 0.001);
        assertEquals(987654321L, alterados.get(0).getRefFoneA());
    }
}
