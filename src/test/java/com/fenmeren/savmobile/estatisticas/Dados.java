/*
 * Test helper that opens one company's database through DaoController and writes single records
 * with the same CommonDao sync methods the app uses, one call per record. A Dados instance holds
 * an open connection until fechar is called. The statistics tests call fechar before they build
 * the activity. The static intent method builds a screen's launch intent with the company number
 * and a login code.
 */
package com.fenmeren.savmobile.estatisticas;

import android.content.Intent;

import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.model.EstatisticaProduto;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.GregorianCalendar;

/** Puts statistics into the company database the way the sync does. */
class Dados {

    /**
     * The raw controller is kept so fechar can close the connection that dao writes through.
     */
    final DaoController daoController;
    final CommonDao dao;

    Dados(int empresa) {
        daoController = new DaoController(RuntimeEnvironment.getApplication(), empresa);
        daoController.openDatabase();
        dao = new CommonDao(daoController);
    }

    void fechar() {
        daoController.close();
    }

    static Intent intent(Class<?> tela, int empresa) {
        // Company 1 gets login "lc123", and any other number gets "pv123".
        return new Intent(RuntimeEnvironment.getApplication(), tela)
                .putExtra("empresa", empresa).putExtra("codigo", empresa == 1 ? "lc123" : "pv123");
    }

    void parametro(String item, String elemento, int valor, String descricao) {
        ItemGeral p = new ItemGeral();
        p.setCodigoItem(item);
        p.setCodigoElemento(elemento);
        p.setDescricaoElemento(descricao);
        p.setValorElemento(valor);
        // Situation "A" keeps the row out of the clean-up, which deletes only rows marked "D".
        p.setSituacao("A");
        dao.sincronizaItemGeral(Arrays.asList(p));
    }

    void produto(String codigo, String descricao, int segmento) {
        Produto p = new Produto();
        p.setCodigoProduto(codigo);
        p.setDescricaoProduto(descricao);
        p.setSegmentoMercado(segmento);
        dao.sincronizaProdutos(Arrays.asList(p));
    }

    void estatProduto(String mes, String produto, int cota, int vendas, int reprovados, float vlVendas) {
        EstatisticaProduto e = new EstatisticaProduto();
        e.setDataReferente(mes);
        e.setCodigoProduto(produto);
        e.setQtdCotas(cota);
        e.setQtdVendas(vendas);
        e.setQtdReprovados(reprovados);
        // Quota and rejected values are derived as quantity times 10. For example, a quota of 100
        // is stored with value 1000.
        e.setValorCotas(cota * 10f);
        e.setValorVendas(vlVendas);
        e.setValorReprovados(reprovados * 10f);
        dao.sincronizarEstatisticasProduto(Arrays.asList(e));
    }

    void estatistica(int ano, int mes, float qtdCota, float valCota, float valVenda) {
        Estatistica e = new Estatistica();
        // Callers pass a 1-based month and GregorianCalendar takes a 0-based one, hence mes - 1.
        // The day is always the 1st.
        e.setData(new GregorianCalendar(ano, mes - 1, 1).getTime());
        e.setQtdCota(qtdCota);
        e.setValCota(valCota);
        // Quota weight is set to a quarter of the quota value, so 1000 gives 250.
        e.setKgCota(valCota / 4);
        e.setValVenda(valVenda);
        dao.sincronizarEstatisticas(Arrays.asList(e));
    }
}
