/*
 * Declares the filter state for per-client averages: the chart kind, option codes and a date
 * interval, plus read access to the selected client and the MediaPorCliente values to chart.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.MediaPorCliente;

import java.util.Date;
import java.util.List;

public interface FiltrarMediaCliente {

    void setGrafico(int grafico);

    void setOpcoes(List<Integer> opcoes);

    void setIntervalo(Date inicio, Date fim);

    Date getFim();

    Date getInicio();

    List<Integer> getOpcoes();

    Cliente getCliente();

    int getGrafico();

    List<MediaPorCliente> getMediaPorCliente();

}
