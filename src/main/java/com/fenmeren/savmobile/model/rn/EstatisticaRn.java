/*
 * Passes statistics queries straight through to an EstatisticaDao built once from the given
 * controller, adding no logic of its own.
 */
package com.fenmeren.savmobile.model.rn;

import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.model.EstatisticaCliente;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.EstatisticaDao;

import java.util.List;

public class EstatisticaRn {

    private final DaoController daoController;
    private final EstatisticaDao estatisticaDao;

    public EstatisticaRn(DaoController daoController) {
        this.daoController = daoController;
        // The DAO is created once in the constructor and reused by both query methods.
        this.estatisticaDao = new EstatisticaDao(daoController);
    }

    public List<Estatistica> getListaEstatisticas() {
        return estatisticaDao.getListaEstatisticas();
    }

    /**
     * The reference months and the visit-count flag go to the DAO unchanged, so their format is
     * whatever the DAO expects.
     */
    public List<EstatisticaCliente> listarEstatisticasDoCliente(String anoMesRefInicio, String anoMesRefFinal, boolean exibirNumeroVisitas) {
        return estatisticaDao.listarEstatisticasDoCliente(anoMesRefInicio, anoMesRefFinal, exibirNumeroVisitas);
    }
}
