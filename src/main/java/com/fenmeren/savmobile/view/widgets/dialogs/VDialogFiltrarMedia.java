/*
 * Builds the dialog that sets the filter for a purchase-average chart: a start and end month
 * chosen from dates passed in the arguments, an annual or monthly chart type, and a multi-choice
 * list of chart columns. Every change is written straight to the host activity through the
 * FiltrarMediaCliente callback. The same callback is read to pre-select the current start, end,
 * chart type and columns, so the dialog keeps no result of its own. The map from option label to
 * column ID links the checkbox labels to the integer IDs the callback stores, in both directions.
 * onAttach must run before onCreateDialog, since onCreateDialog reads the callback without a null
 * check.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.widgets.adapters.ListDateAdapter;
import com.fenmeren.savmobile.view.widgets.adapters.VAdapterItemMultiplaEscolha;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dialog de configuração de filtro para cálculo de média
 */

public class VDialogFiltrarMedia extends VDialog {

    /**
     * Chart type codes exchanged with callback.getGrafico and setGrafico. The radio buttons are
     * mapped to these codes and back.
     */
    public static final int GRAFICO_ANUAL = 1;
    public static final int GRAFICO_MENSAL = 0;
    public static final String COMPRA_ACUMULADA = "Compra acumulada";
    public static final String MEDIA_DE_COMPRA = "Média de compra";
    public static final String CANCELADO = "Cancelado";
    public static final String DEVOLUCAO = "Devolução";
    public static final String COMISSAO = "Comissão";
    public static final String PERIODO_MEDIO = "Período médio";
    /**
     * Brazilian Portuguese locale for the month/year text shown in the spinner entries.
     */
    private static final Locale LOCALE = new Locale("pt", "BR");

    /**
     * Maps each label to a column ID and is filled in onCreateDialog. Lookups go both ways: label
     * to ID when the user checks boxes, and ID to label when pre-selecting and when building the
     * summary text.
     */
    private final HashMap<String, Integer> map = new HashMap<>();
    /**
     * Created in preparaListenerOpcoes and handed to the options adapter's constructor, so it must
     * exist before that adapter is built.
     */
    private VAdapterItemMultiplaEscolha.ItensInterface onChangeSelected;

    private FiltrarMediaCliente callback;
    private Spinner spnDataInicio;
    private Spinner spnDataFim;
    /**
     * Last dates picked in the two spinners. Both are null until the first selection, and
     * validaPeriodo compares them.
     */
    private Date dataFim;
    private Date dataInicio;
    private TextView tvOpcoes;
    private Context context;
    private RadioGroup rgGrafico;
    private VAdapterItemMultiplaEscolha adapterOpcoes;
    private LinearLayout llc_opcoes;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        LayoutInflater dialogInflater = LayoutInflater.from(requireActivity());
        @SuppressLint("InflateParams") View mViewDialog = dialogInflater.inflate(R.layout.dialog_filter_media, null, false);
        Bundle args = getArguments();

        // monta HashMap de colunas do gráfico como keys
        map.put(COMPRA_ACUMULADA, 0);
        // The IDs need not be contiguous: with these entries they are 0, 1, 2, 3 and 5.
        map.put(CANCELADO, 2);
        map.put(DEVOLUCAO, 3);
        map.put(MEDIA_DE_COMPRA, 1);
        map.put(PERIODO_MEDIO, 5);

        context = requireContext();

        // carrega a lista de opções
        ArrayList<String> opcoes = new ArrayList<>(map.keySet());

        // conjunto de opções que serão desenhadas checadas
        HashSet<String> selecionados = new HashSet<>();

        // DataFormat para datas no Formato mm/yyyy
        final SimpleDateFormat formatData = new SimpleDateFormat("MM/yyyy", LOCALE);

        // Monta AlertDialog
        AlertDialog.Builder dlgFiltrarMedia = new AlertDialog.Builder(requireActivity());
        dlgFiltrarMedia.setPositiveButton(R.string.fechar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                hideKey();
            }
        });
        dlgFiltrarMedia.setView(mViewDialog);

        // lista de datas recebida nos argumentos
        List<Date> listDate = new ArrayList<>();
        if (args != null) {
            // Each long is read as epoch milliseconds. With no arguments or no array, both
            // spinners get an empty list.
            long[] array = args.getLongArray("lista_datas");
            if (array != null) {
                for (long ms : array) {
                    listDate.add(new Date(ms));
                }
            }
        }

        // Cria dois Adapters, sendo um para cada Spinner de Foco
        ListDateAdapter adapterSpinnerInicio = new ListDateAdapter(formatData, "", listDate);
        ListDateAdapter adapterSpinnerFim = new ListDateAdapter(formatData, "", listDate);

        // refere os componentes de layout
        llc_opcoes = mViewDialog.findViewById(R.id.layout_opcoes);
        tvOpcoes = mViewDialog.findViewById(R.id.tv_grafico_opcoes);
        spnDataInicio = mViewDialog.findViewById(R.id.spn_data_inicio);
        spnDataFim = mViewDialog.findViewById(R.id.spn_data_fim);
        rgGrafico = mViewDialog.findViewById(R.id.rg_tipo_grafico);
        RadioButton rbAnual = mViewDialog.findViewById(R.id.rb_grafico_anual);
        RadioButton rbMensal = mViewDialog.findViewById(R.id.rb_grafico_mensal);

        spnDataInicio.setAdapter(adapterSpinnerInicio);
        spnDataFim.setAdapter(adapterSpinnerFim);
        // Pre-selects the months the callback already holds, using each adapter's index lookup.
        spnDataInicio.setSelection(adapterSpinnerInicio.getIndexOf(callback.getInicio()));
        spnDataFim.setSelection(adapterSpinnerFim.getIndexOf(callback.getFim()));

        // Any value other than the two chart codes leaves both radio buttons unchecked.
        switch (callback.getGrafico()) {
            case GRAFICO_ANUAL:
                rbAnual.setChecked(true);
                break;
            case GRAFICO_MENSAL:
                rbMensal.setChecked(true);
                break;
        }

        preparaLayoutOpcoes();
        // Must run before the options adapter is created below, because it assigns
        // onChangeSelected, which the adapter constructor receives. It also fills the summary
        // text, so tvOpcoes must already be found.
        preparaListenerOpcoes();
        preparaListenerDataInicio();
        preparaListenerDataFim();
        preparaListenerTipoGrafio();

        // instancia o adapter das opções para ser usada pelo view builder
        adapterOpcoes = new VAdapterItemMultiplaEscolha(context, onChangeSelected, opcoes);

        // prepara as opções para serem desenhadas checadas de acordo
        // com os IDs de colunas informados pelo callback
        for (String opcao : map.keySet()) {
            // Converts the callback's column IDs back to labels. For example, IDs [1, 5] check
            // Média de compra and Período médio.
            if (callback.getOpcoes().contains(map.get(opcao)))
                selecionados.add(opcao);
        }

        // seleciona as opções de acordo com o callback
        adapterOpcoes.setChecados(selecionados);

        return dlgFiltrarMedia.create();
    }

    private void preparaListenerTipoGrafio() {
        rgGrafico.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the checked button's view ID. Any other ID leaves the callback unchanged.
                switch (i) {
                    case R.id.rb_grafico_anual:
                        callback.setGrafico(GRAFICO_ANUAL);
                        break;
                    case R.id.rb_grafico_mensal:
                        callback.setGrafico(GRAFICO_MENSAL);
                        break;
                }
            }
        });
    }

    private void preparaListenerDataInicio() {
        spnDataInicio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to Date, so the adapter's items must be Date objects.
                dataInicio = (Date) spnDataInicio.getItemAtPosition(position);

                // On a bad range the spinner jumps to its first entry and a centred long toast is
                // shown. In that case the interval is not sent to the callback.
                if (validaPeriodo()) {
                    atualizaIntervalo();
                } else {
                    spnDataInicio.setSelection(0);

                    Toast toast = Toast.makeText(VDialogFiltrarMedia.super.getContext(), R.string.erro_periodo_ultima_compra, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // vazio.
            }
        });
    }

    private void preparaListenerDataFim() {
        spnDataFim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the start spinner: store the date, validate, then either push the
                // interval or reset to the first entry.
                dataFim = (Date) spnDataFim.getItemAtPosition(position);

                if (validaPeriodo()) {
                    atualizaIntervalo();
                } else {
                    spnDataFim.setSelection(0);

                    Toast toast = Toast.makeText(VDialogFiltrarMedia.super.getContext(), R.string.erro_periodo_ultima_compra, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // vazio.
            }
        });
    }

    private boolean validaPeriodo() {
        // A range is invalid only when both ends are set and the start is after the end. Equal
        // months pass, and a missing end is accepted.
        return !(dataInicio != null &&
                dataFim != null &&
                dataInicio.after(dataFim));
    }

    private void atualizaIntervalo() {
        // Either date may still be null here when only one spinner has reported a selection.
        callback.setIntervalo(dataInicio, dataFim);
    }

    private void preparaListenerOpcoes() {
        onChangeSelected = new VAdapterItemMultiplaEscolha.ItensInterface() {
            // ao escolher uma nova opção, atualiza o callback com a lista de IDs
            // de colunas a serem mostrados no Gráfico
            @Override
            public void onItemCheckListener(HashSet<String> set) {
                // Rebuilds the full ID list from the checked labels on every change. For example,
                // checking Cancelado and Devolução sends 2 and 3 in the set's iteration order.
                List<Integer> opcoes = new ArrayList<>();
                for (String s : set)
                    opcoes.add(map.get(s));
                callback.setOpcoes(opcoes);

                // chama método que atualiza o textView de seleção
                atualizaTextViewOpcoes();
            }
        };

        // na primeira abertura do Dialog atualiza o textView
        atualizaTextViewOpcoes();
    }

    /**
     * Atualiza o textview de opções com Strings dos itens selecionados
     */
    private void atualizaTextViewOpcoes() {
        // For example, callback IDs [0, 2] collect Compra acumulada and Cancelado. Sorting puts
        // Cancelado first, and stripping the brackets from List.toString leaves "Cancelado, Compra
        // acumulada".
        List<String> selecteds = new ArrayList<>();
        // obtem lista de ID de colunas selecionados informados pelo callback
        Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
        List<Integer> opcoes = callback.getOpcoes();

        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            if (opcoes.contains(entry.getValue())) {
                selecteds.add(entry.getKey());
            }
        }

        Collections.sort(selecteds);

        tvOpcoes.setText(selecteds.toString().replaceAll("[\\[\\]]", ""));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves nothing beyond the superclass state, since the filter values live in the callback.
        super.onSaveInstanceState(outState);
    }

    private void preparaLayoutOpcoes() {

        llc_opcoes.setOnClickListener(new View.OnClickListener() {
            // One builder per listener, reused on every click. Each click builds and shows a new
            // options dialog over the same adapterOpcoes instance.
            final AlertDialog.Builder dlgOpcoes = new AlertDialog.Builder(context);

            @Override
            public void onClick(View v) {
                dlgOpcoes.setAdapter(adapterOpcoes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // sem ação; a seleção é tratada pelo adapter
                    }
                });
                dlgOpcoes.setPositiveButton(R.string.fechar, null);
                dlgOpcoes.create().show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement FiltrarMediaCliente.
        callback = (FiltrarMediaCliente) context;
    }
}
