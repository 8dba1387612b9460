/*
 * Draws sales statistics as a line chart of up to ten series. The host chooses a date range, the
 * series to show and the measure to plot. onAttach casts the host context to both the statistics
 * source and the filter. onCreateView then binds the chart and runs carregar, which can also be
 * called again later to redraw. Each call rebuilds the ten shared entry lists from scratch and
 * keeps only statistics inside the date range. It places them at consecutive x positions labelled
 * with their formatted dates, then hands the selected data sets to the chart.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Estatistica;
import com.fenmeren.savmobile.view.widgets.dialogs.FiltrarEstatisticasVenda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VEstatisticasVendaGrafico extends Fragment {
    /**
     * One list per series, kept as fields and reused on every carregar call; each entry's x is the
     * position of its statistic among those kept by the date filter, and its y is the measure
     * picked by the filter's chart code.
     */
    private final List<Entry> cota = new ArrayList<>();
    private final List<Entry> vendas = new ArrayList<>();
    private final List<Entry> cancelados = new ArrayList<>();
    private final List<Entry> faturamento = new ArrayList<>();
    private final List<Entry> devolucao = new ArrayList<>();
    private final List<Entry> manutencao = new ArrayList<>();
    private final List<Entry> manutVenda = new ArrayList<>();
    private final List<Entry> reprovados = new ArrayList<>();
    private final List<Entry> totalLiquido = new ArrayList<>();
    private final List<Entry> liquidoCota = new ArrayList<>();

    /**
     * Both are taken from the host context in onAttach, so carregar needs attachment to have
     * happened first.
     */
    private AcessarEstatisticasVenda callback;
    private FiltrarEstatisticasVenda filtro;
    /**
     * Bound in onCreateView and written to by carregar, so carregar must not run before the view
     * exists.
     */
    private LineChart licEstatisticas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_estatisticas_venda_grafico, container, false);

        licEstatisticas = (LineChart) view.findViewById(R.id.lic_estatisticas);
        licEstatisticas.setPinchZoom(true);

        // The first draw happens only after the chart reference is set, because carregar writes
        // straight into the chart.
        carregar();

        return view;
    }

    /**
     * Responsável por carregar os Dados do gráfico
     */
    public void carregar() {
        // The filter supplies the date range (either end may be null for no limit), the series
        // codes to show (empty means all) and grafico, the code that picks which measure is
        // plotted.
        Date inicio = filtro.getInicio();
        Date fim = filtro.getFim();
        List<Integer> colunas = filtro.getColunas();
        int grafico = filtro.getGrafico();
        List<Estatistica> estatisticas = callback.getEstatisticas();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        //Inicialização do eixo (labels)
        XAxis xAxis = licEstatisticas.getXAxis();
        List<String> labels = new ArrayList<>();
        // Old chart data is cleared before new data is set at the end of the method.
        licEstatisticas.invalidate();
        licEstatisticas.clear();
        // The entry lists outlive each call, so without clearing them a redraw would append new
        // points after the previous ones.
        cota.clear();
        vendas.clear();
        cancelados.clear();
        faturamento.clear();
        devolucao.clear();
        manutencao.clear();
        manutVenda.clear();
        reprovados.clear();
        totalLiquido.clear();
        liquidoCota.clear();
        Estatistica estatistica;
        float posicao;
        // removidos counts statistics skipped so far, so posicao = i - removidos packs kept items
        // onto 0, 1, 2 with no gaps; e.g. with five statistics where only index 1 is out of range,
        // indices 0, 2, 3 and 4 map to x 0, 1, 2 and 3.
        int removidos = 0;
        for (int i = 0; i < estatisticas.size(); i++) {
            estatistica = estatisticas.get(i);
            if (!dataNoIntervalo(inicio, fim, estatistica.getData())) {
                removidos++;
            } else {
                // The label is added in the same step as the entries, so labels.get(k) is the date
                // of the points at x = k, which is what IndexAxisValueFormatter relies on below.
                labels.add(estatistica.getDataFormatada());
                posicao = i - removidos;
                // 0 uses the Qtd getters, 1 the PreMed getters, 2 the Val getters and 3 the Kg
                // getters; case 1 adds no entries to manutencao, totalLiquido or liquidoCota, so
                // those series stay empty, and any other code leaves all ten empty while labels
                // are still added.
                switch (grafico) {
                    case 0:
                        cota.add(new Entry(posicao, estatistica.getQtdCota()));
                        vendas.add(new Entry(posicao, estatistica.getQtdVenda()));
                        cancelados.add(new Entry(posicao, estatistica.getQtdCancelado()));
                        faturamento.add(new Entry(posicao, estatistica.getQtdFaturamento()));
                        devolucao.add(new Entry(posicao, estatistica.getQtdDevolucao()));
                        manutencao.add(new Entry(posicao, estatistica.getQtdManutAnterior()));
                        manutVenda.add(new Entry(posicao, estatistica.getQtdManutMaisLiquid()));
                        reprovados.add(new Entry(posicao, estatistica.getQtdReprovados()));
                        totalLiquido.add(new Entry(posicao, estatistica.getQtdTotalLiquido()));
                        liquidoCota.add(new Entry(posicao, estatistica.getQtdLiquidoxCota()));
                        break;
                    case 1:
                        cota.add(new Entry(posicao, estatistica.getPreMedCota()));
                        vendas.add(new Entry(posicao, estatistica.getPreMedVendas()));
                        cancelados.add(new Entry(posicao, estatistica.getPreMedCancelado()));
                        faturamento.add(new Entry(posicao, estatistica.getPreMedFaturamento()));
                        devolucao.add(new Entry(posicao, estatistica.getPreMedDevolucao()));
                        manutVenda.add(new Entry(posicao, estatistica.getPreMedManutMaisLiquid()));
                        reprovados.add(new Entry(posicao, estatistica.getPreMedReprovados()));
                        break;
                    case 2:
                        cota.add(new Entry(posicao, estatistica.getValCota()));
                        vendas.add(new Entry(posicao, estatistica.getValVenda()));
                        cancelados.add(new Entry(posicao, estatistica.getValCancelado()));
                        faturamento.add(new Entry(posicao, estatistica.getValFaturamento()));
                        devolucao.add(new Entry(posicao, estatistica.getValDevolucao()));
                        manutencao.add(new Entry(posicao, estatistica.getValManutAnterior()));
                        manutVenda.add(new Entry(posicao, estatistica.getValManutMaisLiquid()));
                        reprovados.add(new Entry(posicao, estatistica.getValReprovados()));
                        totalLiquido.add(new Entry(posicao, estatistica.getValTotalLiquido()));
                        liquidoCota.add(new Entry(posicao, estatistica.getValLiquidoxCota()));
                        break;
                    case 3:
                        cota.add(new Entry(posicao, estatistica.getKgCota()));
                        vendas.add(new Entry(posicao, estatistica.getKgVenda()));
                        cancelados.add(new Entry(posicao, estatistica.getKgCancelado()));
                        faturamento.add(new Entry(posicao, estatistica.getKgFaturamento()));
                        devolucao.add(new Entry(posicao, estatistica.getKgDevolucao()));
                        manutencao.add(new Entry(posicao, estatistica.getKgManutAnterior()));
                        manutVenda.add(new Entry(posicao, estatistica.getKgManutMaisLiquid()));
                        reprovados.add(new Entry(posicao, estatistica.getKgReprovados()));
                        totalLiquido.add(new Entry(posicao, estatistica.getKgTotalLiquido()));
                        liquidoCota.add(new Entry(posicao, estatistica.getKgLiquidoxCota()));
                        break;
                }
            }
        }
        xAxis.setCenterAxisLabels(false);
        // Passing labels.size() with force set asks for exactly one label per kept statistic,
        // matching the x positions 0 to n-1.
        xAxis.setLabelCount(labels.size(), true);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));

        // Entries were already added in ascending x, so this sort leaves their order unchanged; it
        // keeps the ordering by x that MPAndroidChart line data sets expect.
        Collections.sort(cota, new EntryXComparator());
        Collections.sort(vendas, new EntryXComparator());
        Collections.sort(cancelados, new EntryXComparator());
        Collections.sort(faturamento, new EntryXComparator());
        Collections.sort(devolucao, new EntryXComparator());
        Collections.sort(manutencao, new EntryXComparator());
        Collections.sort(manutVenda, new EntryXComparator());
        Collections.sort(reprovados, new EntryXComparator());
        Collections.sort(totalLiquido, new EntryXComparator());
        Collections.sort(liquidoCota, new EntryXComparator());

        // All ten data sets are built even when only some are shown; the names given here are the
        // ones the chart legend displays.
        LineDataSet dadosCota = new LineDataSet(cota, "Cota");
        LineDataSet dadosVendas = new LineDataSet(vendas, "Venda");
        LineDataSet dadosCancel = new LineDataSet(cancelados, "Cancelados");
        LineDataSet dadosFaturam = new LineDataSet(faturamento, "Faturamento");
        LineDataSet dadosDevolucao = new LineDataSet(devolucao, "Devolução");
        LineDataSet dadosManutencao = new LineDataSet(manutencao, "Manutenção");
        LineDataSet dadosManutVenda = new LineDataSet(manutVenda, "Manut.Venda");
        LineDataSet dadosReprovados = new LineDataSet(reprovados, "Reprovados");
        LineDataSet dadosTotalLiquido = new LineDataSet(totalLiquido, "Total Líquido");
        LineDataSet dadosLiquidoCota = new LineDataSet(liquidoCota, "Liquido x Cota");

        dadosCota.setDrawIcons(false);
        dadosVendas.setDrawIcons(false);
        dadosCancel.setDrawIcons(false);
        dadosFaturam.setDrawIcons(false);
        dadosDevolucao.setDrawIcons(false);
        dadosManutencao.setDrawIcons(false);
        dadosManutVenda.setDrawIcons(false);
        dadosReprovados.setDrawIcons(false);
        dadosTotalLiquido.setDrawIcons(false);
        dadosLiquidoCota.setDrawIcons(false);

        dadosCota.setFormLineWidth(1f);
        dadosVendas.setFormLineWidth(1f);
        dadosCancel.setFormLineWidth(1f);
        dadosFaturam.setFormLineWidth(1f);
        dadosDevolucao.setFormLineWidth(1f);
        dadosManutencao.setFormLineWidth(1f);
        dadosManutVenda.setFormLineWidth(1f);
        dadosReprovados.setFormLineWidth(1f);
        dadosTotalLiquido.setFormLineWidth(1f);
        dadosLiquidoCota.setFormLineWidth(1f);

        // Each series uses the same colour for its line and its point circles, set in matching
        // pairs here and below.
        dadosCota.setColor(Color.BLUE);
        dadosVendas.setColor(Color.GREEN);
        dadosCancel.setColor(Color.YELLOW);
        dadosFaturam.setColor(Color.GRAY);
        dadosDevolucao.setColor(Color.MAGENTA);
        dadosManutencao.setColor(Color.BLACK);
        dadosManutVenda.setColor(Color.CYAN);
        dadosReprovados.setColor(Color.RED);
        dadosTotalLiquido.setColor(Color.DKGRAY);
        dadosLiquidoCota.setColor(Color.LTGRAY);

        dadosCota.setCircleColor(Color.BLUE);
        dadosVendas.setCircleColor(Color.GREEN);
        dadosCancel.setCircleColor(Color.YELLOW);
        dadosFaturam.setCircleColor(Color.GRAY);
        dadosDevolucao.setCircleColor(Color.MAGENTA);
        dadosManutencao.setCircleColor(Color.BLACK);
        dadosManutVenda.setCircleColor(Color.CYAN);
        dadosReprovados.setCircleColor(Color.RED);
        dadosTotalLiquido.setCircleColor(Color.DKGRAY);
        dadosLiquidoCota.setCircleColor(Color.LTGRAY);

        // Codes 0 to 9 map to the series in the order they are built above; sets are added in the
        // order the filter lists the codes, a repeated code adds the same set twice, and any other
        // code is only logged.
        if (!colunas.isEmpty()) {
            for (int coluna : colunas) {
                switch (coluna) {
                    case 0:
                        dataSets.add(dadosCota);
                        break;
                    case 1:
                        dataSets.add(dadosVendas);
                        break;
                    case 2:
                        dataSets.add(dadosCancel);
                        break;
                    case 3:
                        dataSets.add(dadosFaturam);
                        break;
                    case 4:
                        dataSets.add(dadosDevolucao);
                        break;
                    case 5:
                        dataSets.add(dadosManutencao);
                        break;
                    case 6:
                        dataSets.add(dadosManutVenda);
                        break;
                    case 7:
                        dataSets.add(dadosReprovados);
                        break;
                    case 8:
                        dataSets.add(dadosTotalLiquido);
                        break;
                    case 9:
                        dataSets.add(dadosLiquidoCota);
                        break;
                    default:
                        Log.i("SAV", "carregar: switch(coluna) -> " + coluna);
                        break;
                }
            }
        } else {
            // An empty selection shows every series.
            dataSets.add(dadosCota);
            dataSets.add(dadosVendas);
            dataSets.add(dadosCancel);
            dataSets.add(dadosFaturam);
            dataSets.add(dadosDevolucao);
            dataSets.add(dadosManutencao);
            dataSets.add(dadosManutVenda);
            dataSets.add(dadosReprovados);
            dataSets.add(dadosTotalLiquido);
            dataSets.add(dadosLiquidoCota);
        }
        // The chart gets a LineData even when dataSets is empty, e.g. when every selected code was
        // unknown.
        licEstatisticas.setData(new LineData(dataSets));
    }

    /**
     * Verifica se a data de uma Estatística está dentro do range de datas passados por parâmetro
     *
     * @param inicio Data de Início
     * @param fim    Data de Fim
     * @param data   Data a ser verificada
     * @return {@code true} caso a Data esteja dentro do range
     */
    private boolean dataNoIntervalo(Date inicio, Date fim, Date data) {
        // Both bounds are inclusive and a null bound means no limit on that side; e.g. with inicio
        // null and fim equal to data, the start check is skipped and equals(fim) yields true. data
        // itself must not be null, since it is dereferenced.
        boolean valido = true;
        if (inicio != null) {
            valido = data.equals(inicio) || data.after(inicio);
        }
        // The end check runs only if the start check passed, so a date before inicio returns false
        // without being compared to fim.
        if (valido && fim != null) {
            valido = data.equals(fim) || data.before(fim);
        }
        return valido;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both interfaces, otherwise these casts throw
        // ClassCastException during attachment.
        callback = (AcessarEstatisticasVenda) context;
        filtro = (FiltrarEstatisticasVenda) context;
    }

}
