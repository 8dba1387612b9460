/*
 * Declares the filter state a sales-statistics view exposes: the chart kind, a start and end date
 * set together, and a list of selected column codes.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import java.util.Date;
import java.util.List;

public interface FiltrarEstatisticasVenda {

    void setGrafico(int grafico);

    void setIntervalo(Date inicio, Date fim);

    void setColunas(List<Integer> colunas);

    Date getFim();

    Date getInicio();

    List<Integer> getColunas();

    int getGrafico();

}
