/*
 * Test fixture for the order-entry tests. sincronizar stores the emitter number in the preferences
 * and syncs the reference rows, products, colours, prices and one client into a company's
 * database, then returns the client as the app reads it back. The other helpers build intents
 * carrying the company, answer the order screens' service binding, drain the main looper and fetch
 * dialog fragments, their messages and single-column query results.
 */
package com.fenmeren.savmobile.view.digitacao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Preco;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ProdutoCor;
import com.fenmeren.savmobile.model.TabelaPreco;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.widgets.services.VBackupPedidoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data of a company (1 unless told) put in its database the way a sync does (the DAOs' own sincroniza* methods):
 * one client, price table 1 with the 30-day term, due-date plan 10 and two products with colours.
 */
final class DadosPedido {

    /**
     * Company used when no other is given, both for intents and for the database.
     */
    static final int EMPRESA = 1;

    private DadosPedido() {
    }

    static Cliente sincronizar() {
        return sincronizar(EMPRESA);
    }

    /**
     * Each call writes the rows into that company's database again; the returned client comes from
     * a reread, not from the object built here.
     */
    static Cliente sincronizar(int empresa) {
        Application app = RuntimeEnvironment.getApplication();
        // Stores emitter 123 under the company's key; orders saved afterwards get numbers starting
        // with these digits, as the order test checks.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(ConfigGeral.configuracaoEmissor(empresa), 123).apply();
        DaoController dc = new DaoController(app, empresa);
        dc.openDatabase();
        CommonDao dao = new CommonDao(dc);

        Cep cep = new Cep();
        cep.setCepNumero("89010000");
        cep.setCepCidadeNome("BLUMENAU");
        cep.setCepUfSigla("SC");
        dao.sincronizaCeps(Arrays.asList(cep));
        // The term item has code "1", the same term code that the due-date plan and both prices
        // use; the TBPAREMP entry carries value 1, the code of the only price table.
        dao.sincronizaItemGeral(Arrays.asList(
                new ItemGeral("CDBONIFI", "0", "NORMAL", 0, "A"),
                new ItemGeral("CDPRAZOX", "1", "30 DIAS", 30, "A"),
                new ItemGeral("CDFRESAV", "1", "CIF", 0, "A"),
                new ItemGeral("TBPAREMP", "NRTABDEF", "TABELA PADRAO", 1, "A")));
        TabelaPreco tabela = new TabelaPreco();
        tabela.setCodigo(1);
        tabela.setTabelaDescricao("TABELA 1");
        tabela.setSituacao("A");
        dao.sincronizaTabelasDePrecos(Arrays.asList(tabela));
        // Plan 10 is the only due-date plan, so the first row of the header's plan list is always
        // this one.
        Vencimento venc = new Vencimento();
        venc.setCdVencimento(10);
        venc.setCodigoPrazo(1);
        venc.setDescricaoParcelas("30/60");
        venc.setPrazoMedio(45);
        dao.sincronizaVencimentos(Arrays.asList(venc));
        // The sale multiples are 6 and 12; the order test types 12 and 24, a multiple of each.
        dao.sincronizaProdutos(Arrays.asList(produto("1000001", "CANECA AZUL", 6), produto("1000002", "PRATO FUNDO", 12)));
        dao.sincronizaCoresProdutos(Arrays.asList(cor("1000001", 101), cor("1000001", 102), cor("1000002", 201)));
        // Prices are 10 and 20, both on table 1 and term 1.
        dao.sincronizaPrecos(Arrays.asList(preco("1000001", 10), preco("1000002", 20)));

        Cliente cliente = new Cliente();
        cliente.setCodigo(7);
        cliente.setRazao("LOJA TESTE LTDA");
        // The CNPJ is built from three parts, and ClienteRn later finds the client by the
        // resulting string.
        cliente.setCnpj(12345678L, 1, 95);
        Endereco endereco = new Endereco();
        endereco.setRua("RUA DAS FLORES");
        // The address uses the CEP synced above, so its city and UF can be looked up.
        endereco.setCep("89010000");
        cliente.setEndereco(endereco);
        new ClienteDao(dc).sincronizaClientes(Arrays.asList(cliente));
        // As the order list reads it before starting a new order for the client.
        cliente = new ClienteRn(dc, app).buscarCliente(cliente.getCnpj());
        // The connection is closed before returning, and tests open their own.
        dc.close();
        return cliente;
    }

    private static Produto produto(String codigo, String descricao, int multiplo) {
        Produto p = new Produto();
        p.setCodigoProduto(codigo);
        p.setDescricaoProduto(descricao);
        p.setUnidadeMedida("PC");
        p.setMultiploVenda(multiplo);
        p.setSituacao("A");
        return p;
    }

    private static ProdutoCor cor(String produto, int codigo) {
        ProdutoCor c = new ProdutoCor();
        c.setProdutoCodigo(produto);
        c.setCodigo(codigo);
        c.setDescricao("COR " + codigo);
        c.setSituacao("A");
        return c;
    }

    private static Preco preco(String produto, double valor) {
        Preco p = new Preco();
        p.setProdutoCodigo(produto);
        p.setTabPrecoCodigo(1);
        p.setProdutoPrazo(1);
        p.setPrecoUnitario(valor);
        return p;
    }

    /** Answers the bindService of the order screens with the real backup service's binder. */
    static VBackupPedidoService servicoDeBackup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VBackupPedidoService.class);
        // create() runs onCreate before onBind hands out the binder.
        VBackupPedidoService servico = Robolectric.buildService(VBackupPedidoService.class, intent).create().get();
        // Any bindService to this component now receives that binder, without Robolectric starting
        // the service again.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VBackupPedidoService.class), servico.onBind(intent));
        return servico;
    }

    static Intent intent(Class<?> tela) {
        return intent(tela, EMPRESA);
    }

    static Intent intent(Class<?> tela, int empresa) {
        // Screens read the company from the "empresa" extra.
        return new Intent(RuntimeEnvironment.getApplication(), tela).putExtra("empresa", empresa);
    }

    static void idle() {
        // Runs everything queued on the main looper, including pending fragment transactions and
        // posted UI work.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles first so a DialogFragment that was just shown is attached. Returns null when no
     * fragment has the tag, and the cast assumes the fragment's dialog is an AlertDialog.
     */
    static AlertDialog dialogo(FragmentActivity activity, String tag) {
        idle();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    /** The message of the DialogInformaErros shown under the tag. */
    static String mensagem(FragmentActivity activity, String tag) {
        return ((TextView) dialogo(activity, tag).findViewById(R.id.label_exibe_mensagem)).getText().toString();
    }

    /**
     * Returns the first column of each row as a string, in query order; no rows give an empty
     * list, whose toString is "[]".
     */
    static List<String> coluna(DaoController dc, String sql, String... args) {
        List<String> valores = new ArrayList<>();
        android.database.Cursor c = dc.getDatabase().rawQuery(sql, args);
        while (c.moveToNext()) valores.add(c.getString(0));
        c.close();
        return valores;
    }
}
