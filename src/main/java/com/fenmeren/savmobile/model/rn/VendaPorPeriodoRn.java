/*
 * Exposes sales-by-period summaries and per-year detail lists for products and categories from
 * VendaPorPeriodoDao. The two summary methods pass through unchanged. The two detail methods copy
 * the DAO result, add a zero-value entry for every statistics year with no sale, and sort the
 * result. The product and category detail paths follow identical steps.
 */
package com.fenmeren.savmobile.model.rn;

import com.fenmeren.savmobile.model.containers.CVendaPorPeriodoDetalhes;
import com.fenmeren.savmobile.model.containers.CVendaPorPeriodoResumo;
import com.fenmeren.savmobile.model.dao.VendaPorPeriodoDao;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterVendaPorPeriodo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VendaPorPeriodoRn {

    private final VendaPorPeriodoDao vendaPorPeriodoDao;

    public VendaPorPeriodoRn(VendaPorPeriodoDao vendaPorPeriodoDao) {
        this.vendaPorPeriodoDao = vendaPorPeriodoDao;
    }

    public List<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface> getVendaPeriodoProdutosResumo(int primeiroAno, int anoAtual){
        return vendaPorPeriodoDao.getVendaPeriodoProdutosResumo(primeiroAno, anoAtual);
    }

    public List<CVendaPorPeriodoDetalhes> getVendaPeriodoProdutoDetalhes(CVendaPorPeriodoResumo produto, int mes, int ano) {
        List<CVendaPorPeriodoDetalhes> detalhesProduto;
        List<Integer> anosComVenda = new ArrayList<>();
        List<Integer> anos = vendaPorPeriodoDao.getAnosEstatistica();

        // The DAO result is copied into a new ArrayList, so the zero-value fillers added below go
        // into this method's own list.
        detalhesProduto = new ArrayList<>(vendaPorPeriodoDao.getVendaPeriodoProdutoDetalhes(produto, mes, ano));

        // Completa com valor zero os anos de estatistica sem venda
        if (anos.size() > anosComVenda.size()) {
            for (int i = 0; i < detalhesProduto.size(); i++) {
                anosComVenda.add(detalhesProduto.get(i).getAno());
            }

            for (int anoEstat : anos) {
                if (!anosComVenda.contains(anoEstat)) {
                    // For example, with statistics years 2016 to 2018 and sales only in 2017,
                    // entries for 2016 and 2018 with value 0 are added.
                    detalhesProduto.add(new CVendaPorPeriodoDetalhes(anoEstat, 0, produto));
                }
            }
        }

        // The sort uses the natural ordering of CVendaPorPeriodoDetalhes, which places the zero
        // fillers among the real entries.
        Collections.sort(detalhesProduto);

        return detalhesProduto;
    }

    public List<CVendaPorPeriodoDetalhes> getVendaPeriodoCategoriaDetalhes(CVendaPorPeriodoResumo categoria, int mes, int ano){
        List<CVendaPorPeriodoDetalhes> detalhesCategoria;
        List<Integer> anosComVenda = new ArrayList<>();
        List<Integer> anos = vendaPorPeriodoDao.getAnosEstatistica();

        detalhesCategoria = new ArrayList<>(vendaPorPeriodoDao.getVendaPeriodoCategoriaDetalhes(categoria, mes, ano));

        // Completa com valor zero os anos de estatistica sem venda
        if (anos.size() > anosComVenda.size()) {
            for (int i = 0; i < detalhesCategoria.size(); i++) {
                anosComVenda.add(detalhesCategoria.get(i).getAno());
            }

            for (int anoEstat : anos) {
                if (!anosComVenda.contains(anoEstat)) {
                    // Each statistics year without a matching category entry receives a zero-value
                    // entry tied to the same category.
                    detalhesCategoria.add(new CVendaPorPeriodoDetalhes(anoEstat, 0, categoria));
                }
            }
        }

        Collections.sort(detalhesCategoria);
        return detalhesCategoria;
    }

    public List<VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface> getVendaPeriodoCategoriasResumo(int primeiroAno, int anoAtual) {
        return vendaPorPeriodoDao.getVendaPeriodoCategoriasResumo(primeiroAno, anoAtual);
    }
}
