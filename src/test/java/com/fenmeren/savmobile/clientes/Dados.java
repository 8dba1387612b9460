/*
 * Builds the data shared by the client tests and stores it through the app's own sync code for
 * empresa 1. A test opens a DaoController with abrir and builds clients with cliente. It then
 * passes them to sincronizar, which stores the fixed CEP, then the general items, then the
 * clients. Screens are started with intent, which carries the same empresa.
 */
package com.fenmeren.savmobile.clientes;

import android.content.Intent;

import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Documento;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.servidor.ServidorSinc;

/** Data of the client tests, stored the way the sync stores it (empresa 1). */
final class Dados {

    static final String CEP = "89010100";

    private Dados() {
    }

    /**
     * Opens the database of empresa 1; the caller must close it.
     */
    static DaoController abrir() {
        DaoController dao = new DaoController(RuntimeEnvironment.getApplication(), 1);
        dao.openDatabase();
        return dao;
    }

    /**
     * Every screen under test is started with empresa 1 and this codigo extra.
     */
    static Intent intent(Class<?> tela) {
        return new Intent(RuntimeEnvironment.getApplication(), tela).putExtra("empresa", 1).putExtra("codigo", "lc123");
    }

    /** A client as the server sends it; raiz, filial and digito make its 15-digit document. */
    static Cliente cliente(int codigo, String razao, long raiz, long filial, long digito, String rua) {
        Cliente c = new Cliente();
        c.setCodigo(codigo);
        c.setRazao(razao);
        // Raiz 11222333, filial 1 and digito 81 give the document 011222333000181 that the tests
        // look up.
        c.setDocumento(new Documento(raiz, filial, digito));
        c.setInscricaoEstadual("123");
        c.setContatoEmail("compras@cliente.com.br");
        c.setContatoEmailB("");
        c.setContatoNfe("nfe@cliente.com.br");
        c.setContatoTelefone(33334444);
        c.setContatoTelefoneDDD(47);
        c.setSociosDiretores("SOCIO");
        c.setParecerRepresentante("BOM");
        Endereco e = new Endereco();
        e.setRua(rua);
        e.setNumero(10);
        e.setBairro("CENTRO");
        // Every client shares the one synced CEP, so lookups resolve it to BLUMENAU, SC.
        e.setCep(CEP);
        c.setEndereco(e);
        // Delivery and billing addresses are present but empty.
        c.setEntrega(new Endereco());
        c.setPagamento(new Endereco());
        return c;
    }

    /** Syncs the given clients, the CEP of their address and the stand-in server's rows of tb_geral. */
    static void sincronizar(DaoController dao, Cliente... clientes) {
        Cep cep = new Cep();
        cep.setCepNumero(CEP);
        cep.setCepCidadeNome("BLUMENAU");
        cep.setCepUfSigla("SC");
        CommonDao commonDao = new CommonDao(dao);
        commonDao.sincronizaCeps(Arrays.asList(cep));
        List<ItemGeral> itens = new ArrayList<>();
        try {
            // Port 0 lets the system pick a free port; the server is only read for the general
            // items of empresa 1 and is stopped right after.
            ServidorSinc servidor = ServidorSinc.iniciar(0);
            for (JsonObject i : servidor.linhas(1, "itens_gerais")) {
                // Each row is a JSON object keyed by column number as text; column 1 is read as an
                // int, the others as strings.
                itens.add(new ItemGeral(i.get("2").getAsString(), i.get("3").getAsString(), i.get("4").getAsString(),
                        i.get("1").getAsInt(), i.get("5").getAsString()));
            }
            servidor.parar();
        } catch (IOException e) {
            // Rethrown unchecked so the @Before methods that call this need not declare
            // IOException.
            throw new UncheckedIOException(e);
        }
        commonDao.sincronizaItemGeral(itens);
        new ClienteRn(dao, RuntimeEnvironment.getApplication()).sincronizaClientes(Arrays.asList(clientes));
    }
}
