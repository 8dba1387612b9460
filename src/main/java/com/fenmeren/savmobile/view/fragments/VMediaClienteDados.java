/*
 * Shows the client's purchase figures as a RecyclerView list, filtered by the period and grouping
 * that the host activity supplies through FiltrarMediaCliente. onAttach stores the host as
 * callback, onCreateView binds the views, and onActivityCreated sets the layout manager before the
 * first filtrar call, which needs both the callback and the bound views. filtrar keeps only
 * records inside the inclusive start/end range. It emits one row per record (monthly) or one
 * summed row per year (annual), and hands them, the selected columns and the grouping type to a
 * new adapter.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.MediaPorCliente;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterMediaCliente;
import com.fenmeren.savmobile.view.widgets.dialogs.FiltrarMediaCliente;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Apresenta informações sobre as compras realizadas pelo cliente no formato de uma lista
 */
public class VMediaClienteDados extends Fragment {
    /**
     * Host activity, set in onAttach; each filtrar call reads the dates, records, selected columns
     * and chart type from it.
     */
    private FiltrarMediaCliente callback;
    private TextView tvPeriodo;
    private TextView tvCompraAcumulada;
    private TextView tvCancelado;
    private TextView tvDevolucao;
    private TextView tvComissao;
    private TextView tvMediaDeCompra;
    private TextView tvPedidoMedio;
    private RecyclerView recyclerView;
    private LinearLayout trCabecalho;
    private View vMediaDeCompra;
    private View vComissao;

    /**
     * Copied from the callback at the start of each filtrar call; a null value leaves that side of
     * the range open.
     */
    private Date dateInicio;
    private Date dateFim;
    private int empresa;
    private final DecimalFormat df = new DecimalFormat("###,###,##0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_cliente_dados, container, false);

        recyclerView = view.findViewById(R.id.rv_media_venda);
        tvPeriodo = view.findViewById(R.id.tv_periodo);
        tvCompraAcumulada = view.findViewById(R.id.tv_compra_acumulada);
        tvCancelado = view.findViewById(R.id.tv_cancelado);
        tvDevolucao = view.findViewById(R.id.tv_devolucao);
        tvComissao = view.findViewById(R.id.tv_comissao);
        tvMediaDeCompra = view.findViewById(R.id.tv_media_compra);
        tvPedidoMedio = view.findViewById(R.id.tv_pedido_medio);
        trCabecalho = view.findViewById(R.id.tr_cabecalho);
        vMediaDeCompra = view.findViewById(R.id.view_media_compra);
        vComissao = view.findViewById(R.id.view_comissao);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The RecyclerView needs a layout manager before it can show the adapter set in filtrar.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        filtrar();
    }

    /**
     * Rebuilds everything on each call, with a fresh map, a fresh list and a new adapter, so it
     * can be rerun after the host's filter changes.
     */
    public void filtrar() {
        HashMap<Integer, MediaPorCliente> mapaAuxMensal = new HashMap<>();

        dateInicio = callback.getInicio();
        dateFim = callback.getFim();

        // A shallow copy: the MediaPorCliente objects are shared, and the annual branch sets
        // counters on the first record it sees for each year.
        List<MediaPorCliente> lista = new ArrayList<>(callback.getMediaPorCliente());
        callback.getOpcoes();
        List<MediaPorCliente> novaLista = new ArrayList<>();

        // 0 = mensal, 1 = anual
        switch (callback.getGrafico()) {
            case 0:
                // Monthly mode hides the média de compra column and keeps records in the
                // callback's order.
                tvMediaDeCompra.setVisibility(View.GONE);
                vMediaDeCompra.setVisibility(View.GONE);
                for (MediaPorCliente mediaPorCliente : lista) {
                    if (validaIntervaloPeriodo(mediaPorCliente.getPeriodo())) {
                        novaLista.add(mediaPorCliente);
                    }
                }
                break;

            case 1:
                tvMediaDeCompra.setVisibility(View.VISIBLE);
                vMediaDeCompra.setVisibility(View.VISIBLE);
                for (MediaPorCliente mediaPorCliente : lista) {
                    if (validaIntervaloPeriodo(mediaPorCliente.getPeriodo())) {
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTime(mediaPorCliente.getPeriodo());

                        int ano = calendar.get(Calendar.YEAR);

                        // The first in-range record of a year is stored as is, with QntMesesAno 1
                        // and QntMesesPedidoMedio 1 only if its vlMedia is positive. Later months
                        // are summed onto it. For example, vlMedia 100 (Jan), 0 (Feb) and 50 (Mar)
                        // of 2020 end as one row with vlMedia 150, QntMesesAno 3 and
                        // QntMesesPedidoMedio 2.
                        if (!mapaAuxMensal.containsKey(ano)) {
                            mediaPorCliente.setQntMesesAno(1);
                            if (mediaPorCliente.getVlMedia() > 0) {
                                mediaPorCliente.setQntMesesPedidoMedio(1);
                            } else {
                                mediaPorCliente.setQntMesesPedidoMedio(0);
                            }
                            mapaAuxMensal.put(ano, mediaPorCliente);
                        } else {
                            // A copy of the year's running total, so later records are not
                            // modified. The counters are not constructor arguments, so they are
                            // set below from the stored total.
                            MediaPorCliente mediaClienteAux = new MediaPorCliente(mapaAuxMensal.get(ano).getPeriodo(),
                                    mapaAuxMensal.get(ano).getCdCliente(),
                                    mapaAuxMensal.get(ano).getVlCancelamento(),
                                    mapaAuxMensal.get(ano).getVlComissao(),
                                    mapaAuxMensal.get(ano).getVlDevolucao(),
                                    mapaAuxMensal.get(ano).getVlVenda(),
                                    mapaAuxMensal.get(ano).getVlMedia());

                            mediaClienteAux.setPeriodo(mediaClienteAux.getPeriodo());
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

                // Annual rows follow the HashMap's key iteration order.
                for (Integer chave : mapaAuxMensal.keySet()) {
                    novaLista.add(mapaAuxMensal.get(chave));
                }
                break;
        }

        // The commission column is hidden in both modes.
        tvComissao.setVisibility(View.GONE);
        vComissao.setVisibility(View.GONE);
        VListAdapterMediaCliente listAdapterMediaCliente = new VListAdapterMediaCliente(novaLista);

        recyclerView.setAdapter(listAdapterMediaCliente);
        // After attaching, the adapter gets the selected columns and the grouping value (0
        // monthly, 1 annual).
        listAdapterMediaCliente.setListaColunas(callback.getOpcoes());
        listAdapterMediaCliente.setTipoInformacao(callback.getGrafico());
    }

    /**
     * True when periodo is inside the inclusive range; a null bound accepts any date on that side.
     * With start 01/2020 and end 12/2020, 01/2020 passes and 01/2021 fails. periodo is
     * dereferenced whenever a bound is set.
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
        // Rethrows with a message naming the interface the host must implement; filtrar depends on
        // callback being set here.
        try {
            callback = (FiltrarMediaCliente) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar FiltrarMediaCliente");
        }
    }
}
