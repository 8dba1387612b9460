/*
 * Draws the client's purchase figures as an MPAndroidChart line chart, using the period, records,
 * selected series and chart type that the host activity supplies through FiltrarMediaCliente.
 * onAttach stores the host, onCreateView binds the chart and enables pinch zoom, and
 * onActivityCreated calls carregar, which needs both. carregar clears the chart and the six entry
 * lists, then fills them with one point per in-range month or per year. It builds a colored
 * LineDataSet for each series and adds only those the selected options ask for, or a default set
 * when none are selected. Each point's x value is an index into a label list shown on the top
 * axis.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.fenmeren.savmobile.model.MediaPorCliente;
import com.fenmeren.savmobile.view.widgets.dialogs.FiltrarMediaCliente;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Apresenta informações sobre as compras realizadas pelo cliente com um gráfico
 */
public class VMediaClienteGrafico extends Fragment {
    /**
     * Brazilian Portuguese locale used to format the MM/yyyy month labels.
     */
    private static final Locale LOCALE = new Locale("pt", "BR");

    private FiltrarMediaCliente callback;
    private final SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy", LOCALE);

    private LineChart licMediasPorCliente;

    /**
     * Series are kept as fields and cleared at the start of each carregar call, so repeated loads
     * do not stack points on top of the previous ones.
     */
    private final List<Entry> compraAcumulada = new ArrayList<>();
    private final List<Entry> pedidoMedio = new ArrayList<>();
    private final List<Entry> mediaCompra = new ArrayList<>();
    private final List<Entry> cancelado = new ArrayList<>();
    private final List<Entry> devolucao = new ArrayList<>();
    private final List<Entry> comicao = new ArrayList<>();

    private Date dateInicio;
    private Date dateFim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_cliente_grafico, container, false);
        licMediasPorCliente = view.findViewById(R.id.lic_estatisticas);

        licMediasPorCliente.setPinchZoom(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        carregar();
    }

    /**
     * Self-resetting and public, so it can be called again after the host's filter changes. Each
     * call rereads dates, records, options and chart type from the callback.
     */
    public void carregar() {
        HashMap<Integer, MediaPorCliente> mapaAuxMensal = new HashMap<>();

        dateInicio = callback.getInicio();
        dateFim = callback.getFim();

        List<MediaPorCliente> lista = new ArrayList<>(callback.getMediaPorCliente());
        List<Integer> listaOpcoes = callback.getOpcoes();
        List<ILineDataSet> linhas = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        // Drops the previous data before the series are rebuilt, so switching between monthly and
        // annual leaves no stale lines.
        licMediasPorCliente.invalidate();
        licMediasPorCliente.clear();
        compraAcumulada.clear();
        pedidoMedio.clear();
        cancelado.clear();
        devolucao.clear();
        comicao.clear();
        mediaCompra.clear();

        // 0 = mensal, 1 = anual
        switch (callback.getGrafico()) {
            case 0:
                // Monthly: each in-range record gets the next x index and a MM/yyyy label, in the
                // callback's list order. For example, records for 01/2021 and 02/2021 become x 0
                // and x 1 with those labels. The pedido médio point uses vlMedia, and the média de
                // compra series stays empty in this mode.
                int i = 0;
                for (MediaPorCliente mediaPorCliente : lista) {
                    if (validaIntervaloPeriodo(mediaPorCliente.getPeriodo())) {
                        labels.add(sdf.format(mediaPorCliente.getPeriodo()));
                        compraAcumulada.add(new Entry(i, (float) mediaPorCliente.getVlCompraAcumulada()));
                        cancelado.add(new Entry(i, (float) mediaPorCliente.getVlCancelamento()));
                        devolucao.add(new Entry(i, (float) mediaPorCliente.getVlDevolucao()));
                        comicao.add(new Entry(i, (float) mediaPorCliente.getVlComissao()));
                        pedidoMedio.add(new Entry(i, (float) mediaPorCliente.getVlMedia()));
                        i++;
                    }
                }
                break;

            case 1:
                for (MediaPorCliente mediaPorCliente : lista) {
                    if (validaIntervaloPeriodo(mediaPorCliente.getPeriodo())) {
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTime(mediaPorCliente.getPeriodo());

                        int ano = calendar.get(Calendar.YEAR);

                        // Same yearly merge as in the list fragment. The first record of a year is
                        // stored with its counters initialised; later months are summed into a
                        // fresh copy. QntMesesPedidoMedio counts only months whose vlMedia is
                        // positive, while QntMesesAno counts every in-range month.
                        if (!mapaAuxMensal.containsKey(ano)) {
                            mediaPorCliente.setQntMesesAno(1);
                            if (mediaPorCliente.getVlMedia() > 0) {
                                mediaPorCliente.setQntMesesPedidoMedio(1);
                            } else {
                                mediaPorCliente.setQntMesesPedidoMedio(0);
                            }
                            mapaAuxMensal.put(ano, mediaPorCliente);
                        } else {
                            MediaPorCliente mediaClienteAux = new MediaPorCliente(mapaAuxMensal.get(ano).getPeriodo(),
                                    mapaAuxMensal.get(ano).getCdCliente(),
                                    mapaAuxMensal.get(ano).getVlCancelamento(),
                                    mapaAuxMensal.get(ano).getVlComissao(),
                                    mapaAuxMensal.get(ano).getVlDevolucao(),
                                    mapaAuxMensal.get(ano).getVlVenda(),
                                    mapaAuxMensal.get(ano).getVlMedia());

                            mediaClienteAux.setVlCancelamento(mediaClienteAux.getVlCancelamento() + mediaPorCliente.getVlCancelamento());
                            mediaClienteAux.setVlVenda(mediaClienteAux.getVlVenda() + mediaPorCliente.getVlVenda());
                            mediaClienteAux.setVlComissao(mediaClienteAux.getVlComissao() + mediaPorCliente.getVlComissao());
                            mediaClienteAux.setVlDevolucao(mediaClienteAux.getVlDevolucao() + mediaPorCliente.getVlDevolucao());
                            mediaClienteAux.setVlMedia(mediaClienteAux.getVlMedia() + mediaPorCliente.getVlMedia());
                            mediaClienteAux.setQntMesesAno(mapaAuxMensal.get(ano).getQntMesesAno() + 1);
                            if (mediaPorCliente.getVlMedia() > 0) {
                                mediaClienteAux.setQntMesesPedidoMedio(mapaAuxMensal.get(ano).getQntMesesPedidoMedio() + 1);
                            } else {
                                mediaClienteAux.setQntMesesPedidoMedio(mapaAuxMensal.get(ano).getQntMesesPedidoMedio());
                            }

                            mapaAuxMensal.remove(ano);
                            mapaAuxMensal.put(ano, mediaClienteAux);
                        }
                    }
                }


                // Years are sorted so the x indices and labels run in chronological order. For
                // example, map keys 2021 and 2020 become x 0 = 2020 and x 1 = 2021.
                Set<Integer> chaves = mapaAuxMensal.keySet();
                List<Integer> listaChaves = new ArrayList<>(chaves);
                Collections.sort(listaChaves);

                // The reassignment is required. i is declared in the case 0 block of the same
                // switch, so jumping straight to case 1 leaves it in scope but uninitialised.
                i = 0;
                for (Integer chave : listaChaves) {
                    labels.add(String.valueOf(chave));
                    MediaPorCliente mediaPorCliente = mapaAuxMensal.get(chave);

                    // Annual pedido médio and média de compra points come from getVlPedidoMedio
                    // and getVlMediaDeCompra on the yearly total, not from the summed vlMedia used
                    // by the monthly branch.
                    compraAcumulada.add(new Entry(i, (float) mediaPorCliente.getVlCompraAcumulada()));
                    cancelado.add(new Entry(i, (float) mediaPorCliente.getVlCancelamento()));
                    devolucao.add(new Entry(i, (float) mediaPorCliente.getVlDevolucao()));
                    comicao.add(new Entry(i, (float) mediaPorCliente.getVlComissao()));
                    pedidoMedio.add(new Entry(i, (float) mediaPorCliente.getVlPedidoMedio()));
                    mediaCompra.add(new Entry(i, (float) mediaPorCliente.getVlMediaDeCompra()));
                    i++;
                }
                break;
        }

        // Forcing exactly one label per point and formatting by index works because each entry's x
        // equals its label's position in labels.
        licMediasPorCliente.getXAxis().setLabelCount(labels.size(), true);
        licMediasPorCliente.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        licMediasPorCliente.getXAxis().setPosition(XAxis.XAxisPosition.TOP);
        // MPAndroidChart expects each data set's entries ordered by x. Points are already added
        // with rising x, so these sorts keep that ordering guaranteed.
        Collections.sort(compraAcumulada, new EntryXComparator());
        Collections.sort(pedidoMedio, new EntryXComparator());
        Collections.sort(cancelado, new EntryXComparator());
        Collections.sort(devolucao, new EntryXComparator());
        Collections.sort(comicao, new EntryXComparator());
        Collections.sort(mediaCompra, new EntryXComparator());

        LineDataSet compraAcumuladaDataSet = new LineDataSet(compraAcumulada, "Compra acumulada");
        LineDataSet pedidoMedioDataSet = new LineDataSet(pedidoMedio, "Período médio");
        LineDataSet canceladoDataSet = new LineDataSet(cancelado, "Cancelado");
        LineDataSet devolucaoDataSet = new LineDataSet(devolucao, "Devolução");
        LineDataSet comissaoDataSet = new LineDataSet(comicao, "Comissão");
        LineDataSet mediaCompraDataSet = new LineDataSet(mediaCompra, "Média de compra");

        compraAcumuladaDataSet.setDrawIcons(false);
        pedidoMedioDataSet.setDrawIcons(false);
        canceladoDataSet.setDrawIcons(false);
        devolucaoDataSet.setDrawIcons(false);
        comissaoDataSet.setDrawIcons(false);
        mediaCompraDataSet.setDrawIcons(false);

        compraAcumuladaDataSet.setFormLineWidth(1f);
        pedidoMedioDataSet.setFormLineWidth(1f);
        canceladoDataSet.setFormLineWidth(1f);
        devolucaoDataSet.setFormLineWidth(1f);
        comissaoDataSet.setFormLineWidth(1f);
        mediaCompraDataSet.setFormLineWidth(1f);

        compraAcumuladaDataSet.setColor(Color.RED);
        pedidoMedioDataSet.setColor(Color.GRAY);
        canceladoDataSet.setColor(Color.YELLOW);
        devolucaoDataSet.setColor(Color.GREEN);
        comissaoDataSet.setColor(Color.BLUE);
        mediaCompraDataSet.setColor(Color.BLACK);

        compraAcumuladaDataSet.setCircleColor(Color.RED);
        pedidoMedioDataSet.setCircleColor(Color.GRAY);
        canceladoDataSet.setCircleColor(Color.YELLOW);
        devolucaoDataSet.setCircleColor(Color.GREEN);
        comissaoDataSet.setCircleColor(Color.BLUE);
        mediaCompraDataSet.setCircleColor(Color.BLACK);

        // Option values map to series: 0 compra acumulada, 1 média de compra, 2 cancelado, 3
        // devolução, 5 pedido médio; any other value adds nothing. Média de compra is added only
        // for the annual chart, since the monthly branch never fills it. An empty selection falls
        // back to a fixed group of five series.
        if (!listaOpcoes.isEmpty()) {
            for (Integer opcao : listaOpcoes) {
                switch (opcao) {
                    case 2:
                        linhas.add(canceladoDataSet);
                        break;

                    case 0:
                        linhas.add(compraAcumuladaDataSet);
                        break;

                    case 3:
                        linhas.add(devolucaoDataSet);
                        break;

                    case 1:
                        // média de compra só existe no gráfico anual
                        if (callback.getGrafico() == 1) {
                            linhas.add(mediaCompraDataSet);
                        }
                        break;

                    case 5:
                        linhas.add(pedidoMedioDataSet);
                        break;
                }
            }
        } else {
            linhas.add(canceladoDataSet);
            linhas.add(compraAcumuladaDataSet);
            linhas.add(devolucaoDataSet);
            linhas.add(pedidoMedioDataSet);
            linhas.add(mediaCompraDataSet);
        }

        // The chart data is built only from the chosen sets, so unselected series are not drawn.
        LineData data = new LineData(linhas);
        licMediasPorCliente.setData(data);

        // The description names the grouping; a grafico value other than 0 or 1 leaves the
        // previous text in place.
        switch (callback.getGrafico()) {
            case 0:
                licMediasPorCliente.getDescription().setText(getString(R.string.grafico_mensal));
                break;
            case 1:
                licMediasPorCliente.getDescription().setText(getString(R.string.grafico_anual));
                break;
        }
        // When the chart reports no entries, it is cleared and the no-data message set here is
        // shown in black.
        if (licMediasPorCliente.isEmpty()) {
            licMediasPorCliente.clear();
            licMediasPorCliente.setNoDataText(getString(R.string.grafico_sem_informacao));
            licMediasPorCliente.setNoDataTextColor(Color.BLACK);
        }
        // Text size and axis styling are reapplied after the data on every load.
        licMediasPorCliente.getDescription().setTextSize(15f);
        licMediasPorCliente.getAxisRight().setXOffset(10f);
        licMediasPorCliente.getAxisLeft().setXOffset(10f);
        licMediasPorCliente.getAxisRight().setDrawAxisLine(false);
        licMediasPorCliente.getAxisLeft().setDrawAxisLine(false);
    }

    /**
     * Inclusive range check. A null bound is open on that side, and periodo must be non-null
     * whenever a bound is set, since before and after dereference it. With start 03/2020 and no
     * end, 02/2020 fails and 03/2020 passes.
     */
    private boolean validaIntervaloPeriodo(Date periodo) {
        if (dateInicio == null || !periodo.before(dateInicio)) {
            return dateFim == null || !periodo.after(dateFim);
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement FiltrarMediaCliente fails here with a ClassCastException.
        // carregar relies on callback being set before onActivityCreated runs.
        callback = (FiltrarMediaCliente) context;
    }
}
