/*
 * Contract for a host that supplies both a DaoController and a list of sales statistics.
 */
package com.fenmeren.savmobile.view.fragments;

import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Estatistica;

import java.util.List;

public interface AcessarEstatisticasVenda extends DaoControllerInterface {
    List<Estatistica> getEstatisticas();
}
