/*
 * Shows a sales-statistics filter with a start and end month taken from the LISTA_DATAS argument,
 * a chart type, and a multi-choice set of columns. Each change is written straight back to the
 * host context, which onAttach casts to FiltrarEstatisticasVenda. onCreateDialog fills a
 * label-to-code table for the ten columns, then sets each control from the host's current values
 * before registering the listeners. Column labels are mapped to codes when the host is updated,
 * and codes are mapped back to labels when the checked set and the summary text are rebuilt, so
 * both directions rely on the same table.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.Set;

public class VDialogFiltrarEstatisticasVenda extends VDialog {
    public static final String LISTA_DATAS = "lista_datas";
    private FiltrarEstatisticasVenda callback;
    /**
     * Maps column label to column code, 0 to 9; the host stores codes and the user sees labels.
     * Iteration follows HashMap order, so the order of the picker list is not fixed.
     */
    private final HashMap<String, Integer> map = new HashMap<>();

    /**
     * Pairs a chart code with its label; toString returns the label so the ArrayAdapter shows it
     * in the spinner.
     */
    private class ItemFiltro {
        final int codigo;
        final String descricao;

        public ItemFiltro(int codigo, String descricao) {
            this.codigo = codigo;
            this.descricao = descricao;
        }

        @NonNull
        @Override
        public String toString() {
            return descricao;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // put replaces existing keys, so filling the table on a later onCreateDialog call still
        // leaves exactly ten entries.
        map.put("Cota", 0);
        map.put("Venda", 1);
        map.put("Cancelados", 2);
        map.put("Faturamento", 3);
        map.put("Devolução", 4);
        map.put("Manutenção", 5);
        map.put("Manut.Venda", 6);
        map.put("Reprovados", 7);
        map.put("Total Líquido", 8);
        map.put("Líquido x Cota", 9);

        final Bundle arguments = getArguments();
        final Context context = requireContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final HashSet<String> set = new HashSet<>();
        final List<Date> lista_datas = new ArrayList<>();
        final Locale locale = new Locale("pt", "BR");
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy", locale);

        // callback is assigned in onAttach, which runs before onCreateDialog, so the host's
        // current interval is available here.
        Date dateInicio = callback.getInicio();
        Date dateFim = callback.getFim();

        View root = inflater.inflate(R.layout.dialog_filtro_estatisticas_venda, null, false);

        AppCompatSpinner acsIntervaloInicio = root.findViewById(R.id.acs_intervalo_inicio);
        AppCompatSpinner acsIntervaloFim = root.findViewById(R.id.acs_intervalo_fim);
        AppCompatSpinner acsGraficos = root.findViewById(R.id.acs_graficos);
        TextView tevColunas = root.findViewById(R.id.tev_colunas);

        final ItemFiltro[] graficos = {
                new ItemFiltro(0, "Quantidade"),
                new ItemFiltro(1, "Preço médio"),
                new ItemFiltro(2, "Valor"),
                new ItemFiltro(3, "Quilos")
        };

        ArrayList<String> indices = new ArrayList<>(map.keySet());

        final VAdapterItemMultiplaEscolha colunasAdapter = new VAdapterItemMultiplaEscolha(
                context, new VAdapterItemMultiplaEscolha.ItensInterface() {
            @Override
            public void onItemCheckListener(HashSet<String> checked) {
                // Converts each checked label to its code through the table, hands the list to the
                // host, then rebuilds the summary from the host's new list.
                List<Integer> colunas = new ArrayList<>();
                for (String m : checked) {
                    colunas.add(map.get(m));
                }
                callback.setColunas(colunas);
                updateTextViewColunas(tevColunas);
            }
        }, indices);

        if (arguments != null) {
            // Dates arrive as epoch milliseconds; without arguments or without the key, both date
            // spinners get an empty list.
            final long[] dates = arguments.getLongArray(LISTA_DATAS);
            if (dates != null) {
                for (long d : dates) {
                    Date date = new Date(d);
                    lista_datas.add(date);
                }
            }
        }

        final AdapterView.OnItemSelectedListener intervaloListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Both spinners share this listener and always read both selections, so changing
                // either one revalidates the whole interval.
                Date inicio = (Date) acsIntervaloInicio.getSelectedItem();
                Date fim = (Date) acsIntervaloFim.getSelectedItem();

                if (verificarDatas(inicio, fim)) {
                    callback.setIntervalo(inicio, fim);
                } else {
                    Toast.makeText(requireContext(), "A data inicial não pode ser maior que a data final", Toast.LENGTH_LONG).show();
                    // Only the spinner that was just changed goes back to its first entry, and the
                    // host keeps its previous interval.
                    parent.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // Two adapters over the same date list, one for each spinner.
        ListDateAdapter listDateAdapter = new ListDateAdapter(sdf, "", lista_datas);
        ListDateAdapter listDateAdapter2 = new ListDateAdapter(sdf, "", lista_datas);

        acsIntervaloInicio.setAdapter(listDateAdapter);
        acsIntervaloFim.setAdapter(listDateAdapter2);
        acsGraficos.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, graficos));

        int currentInicio = listDateAdapter.getIndexOf(dateInicio);
        int currentFim = listDateAdapter2.getIndexOf(dateFim);
        acsIntervaloInicio.setSelection(currentInicio);
        acsIntervaloFim.setSelection(currentFim);
        acsIntervaloInicio.setOnItemSelectedListener(intervaloListener);
        acsIntervaloFim.setOnItemSelectedListener(intervaloListener);

        // Selects the row whose code matches the host's current chart; if none matches, the
        // spinner keeps its default row.
        for (int g = 0; g < graficos.length; g++) {
            int grafico = callback.getGrafico();
            if (graficos[g].codigo == grafico) {
                acsGraficos.setSelection(g);
            }
        }

        // Reverse lookup from each stored code to its label, so the picker opens with the host's
        // columns checked; a code missing from the table is skipped.
        for (int colunaChecada : callback.getColunas()) {
            for (String key : map.keySet()) {
                if (colunaChecada == map.get(key)) {
                    set.add(key);
                }
            }
        }

        colunasAdapter.setChecados(set);
        updateTextViewColunas(tevColunas);
        tevColunas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The item click handler does nothing; host updates come only from the
                // onItemCheckListener given to the adapter.
                builder.setAdapter(colunasAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(R.string.fechar, null);
                builder.create().show();
            }
        });
        acsGraficos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chart code rather than the row position.
                callback.setGrafico(graficos[position].codigo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return builder.setView(root).
                setPositiveButton(R.string.fechar, null).create();

    }

    private boolean verificarDatas(Date inicio, Date fim) {
        // A missing date on either side is accepted; otherwise the start must equal or precede the
        // end.
        return inicio == null || fim == null || inicio.equals(fim) || inicio.before(fim);
    }

    /**
     * Builds the summary from the host's stored codes rather than the adapter: it keeps the labels
     * whose codes are stored and sorts them alphabetically. For example, codes 1 and 0 give "Cota,
     * Venda", and an empty list gives empty text.
     */
    private void updateTextViewColunas(TextView tv) {
        List<String> selecionados = new ArrayList<>();
        Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
        List<Integer> colunas = callback.getColunas();
        while (iterator.hasNext()) {
            final Map.Entry<String, Integer> next = iterator.next();
            if (colunas.contains(next.getValue())) {
                selecionados.add(next.getKey());
            }
        }
        Collections.sort(selecionados);
        // Strip the list brackets, leaving a comma-separated text
        String textColuna = selecionados.toString().replaceAll("[\\[\\]]", "");
        tv.setText(textColuna);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement FiltrarEstatisticasVenda; otherwise this cast throws
        // ClassCastException when the dialog attaches.
        callback = (FiltrarEstatisticasVenda) context;
    }
}
