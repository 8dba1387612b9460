/*
 * Client-filter dialog fragment that turns three text fields, three multi-choice pickers and a
 * pair of month spinners into calls on the host activity's OnFilterListener. onAttach takes the
 * host as the listener. onCreateDialog then asks it for the UF-to-cities map, inflates and wires
 * the view, creates a main-thread Handler and restores values from the arguments or the saved
 * state. Text edits and picker checks are debounced: each cancels the pending workRunnable on the
 * shared Handler and posts a new one DELAY ms later, which ends in one of the two filtrar
 * overloads. Checking UFs narrows the city picker through atualizaAdapterCidade, and
 * onSaveInstanceState writes the same keys that carregarParametros reads.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.widgets.adapters.VAdapterItemMultiplaEscolha;

import java.lang.ref.WeakReference;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

public class VDialogFiltrarClientes extends VDialog {

    /**
     * Argument key for the VIP options. The other keys below are written by onSaveInstanceState
     * and read by carregarParametros, from either the arguments or the saved state.
     */
    public static final String LISTA_VIPS = "lista_vips";
    public static final String RAZAO = "txt_razao";
    public static final String CODIGO = "txt_codigo";
    public static final String DOCUMENTO = "txt_documento";
    public static final String CIDADE = "tv_cidade";
    public static final String UF = "tv_uf";
    public static final String VIPS = "filtro_vips";
    public static final String IN_REORDENAR = "in_reordenar";
    public static final String MES_INICIO = "spn_mes_inicio";
    public static final String MES_FINAL = "spn_mes_final";

    /**
     * Debounce delay in milliseconds between the last edit or check and the listener call.
     */
    private static final long DELAY = 300;


    /**
     * Callbacks the host activity must implement. Each filter change is pushed here one criterion
     * at a time, and buscarUfs supplies the map of UFs to their cities that seeds the UF and city
     * pickers.
     */
    public interface OnFilterListener {
        void filterRazao(String razao);
        void filterCodigo(String codigo);
        void filterDocumento(String documento);
        void filterCidade(HashSet<String> cidades);
        void filterUf(HashSet<String> ufs);
        void filterVips(HashSet<String> vip);
        void reordenar(boolean ordenar);
        void filterUltimaCompra(int periodoInicio, int periodoFim);
        HashMap<String, List<String>> buscarUfs();
    }

    /**
     * Selectors for the filtrar overloads: the first three are handled by the String version, the
     * last three by the HashSet version.
     */
    private static final int TP_RAZAO = 0;
    private static final int TP_CODIGO = 1;
    private static final int TP_DOCUMENTO = 2;
    private static final int TP_CIDADE = 3;
    private static final int TP_UF = 4;
    private static final int TP_VIPS = 5;

    private EditText edtRazao;
    private EditText edtDocumento;
    private EditText edtCodigo;

    private CheckBox cbOrdenar;

    /**
     * Main-looper Handler plus the single pending task it holds. Every text field and picker
     * shares workRunnable, so a newer change from any of them within DELAY cancels whichever task
     * was still waiting.
     */
    private Handler handler;
    private Runnable workRunnable;

    private VAdapterItemMultiplaEscolha adapterCidade;
    private VAdapterItemMultiplaEscolha adapterUF;
    private VAdapterItemMultiplaEscolha adapterVips;

    /**
     * Static map from UF to its cities. It is replaced on each onCreateDialog by the host's
     * buscarUfs result and read by the city and UF pickers.
     */
    public static HashMap<String, List<String>> hashMapUfCidades;

    private TextView tvCidade;
    private TextView tvUf;
    private TextView tvVip;
    private LinearLayoutCompat llcCidade;
    private LinearLayoutCompat llcUf;
    private LinearLayoutCompat llcVips;

    private Spinner spnMesInicio;
    private Spinner spnMesFinal;
    /**
     * mesInicio and mesFinal hold the month values passed to filterUltimaCompra; the Index fields
     * hold spinner positions for saved state. Because getMeses puts month i at position i, both
     * pairs carry the same numbers.
     */
    private int mesInicio;
    private int mesFinal;
    private int mesInicioIndex;
    private int mesFinalIndex;

    private OnFilterListener onFilterListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Must run before prepareView, because prepareFilterCidade and prepareFilterUf read
        // hashMapUfCidades; onFilterListener has already been set by onAttach.
        hashMapUfCidades = onFilterListener.buscarUfs();

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setPositiveButton(R.string.fechar, (dialog, which) -> hideKey());
        builder.setView(prepareView(requireActivity()));

        // Created before carregarParametros, because restoring text fires the TextWatchers, which
        // call handler.removeCallbacks.
        handler = new Handler(Looper.getMainLooper());

        // A fresh dialog takes its starting values from the arguments; a recreated one takes them
        // from the state written by onSaveInstanceState, which uses the same keys.
        if (savedInstanceState == null){
            carregarParametros(getArguments());
        } else {
            carregarParametros(savedInstanceState);
        }

        return builder.create();
    }

    /**
     * Fills the widgets from a Bundle; a null Bundle only clears the three text fields. Missing
     * lists become empty sets, and missing months read as 0, the blank spinner entry.
     */
    private void carregarParametros(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            String razao = savedInstanceState.getString(RAZAO, "");
            String codigo = savedInstanceState.getString(CODIGO, "");
            String docu = savedInstanceState.getString(DOCUMENTO, "");
            ArrayList<String> listCidades = savedInstanceState.getStringArrayList(CIDADE);
            ArrayList<String> listUf = savedInstanceState.getStringArrayList(UF);
            ArrayList<String> listVips = savedInstanceState.getStringArrayList(VIPS);
            HashSet<String> hsCidades;
            HashSet<String> hsUf;
            HashSet<String> hsVips;
            if (listCidades != null){
                hsCidades = new HashSet<>(listCidades);
            } else {
                hsCidades = new HashSet<>();
            }
            if (listUf != null){
                hsUf = new HashSet<>(listUf);
            } else {
                hsUf = new HashSet<>();
            }
            if (listVips != null){
                hsVips = new HashSet<>(listVips);
            } else {
                hsVips = new HashSet<>();
            }
            int mesInicio = savedInstanceState.getInt(MES_INICIO);
            int mesFinal = savedInstanceState.getInt(MES_FINAL);
            boolean reordenar = savedInstanceState.getBoolean(IN_REORDENAR, false);

            // Non-empty restored text passes through the TextWatchers set in prepareView, so it is
            // scheduled for filtering like typed text.
            edtRazao.append(razao);
            edtCodigo.append(codigo);
            edtDocumento.append(docu);
            // The listener from prepareCheckOrdenar fires only if this changes the box's state.
            cbOrdenar.setChecked(reordenar);

            // UF and VIP checks are restored first. The city list is then rebuilt for the restored
            // UFs before its own checks are applied, so the city picker offers only cities of
            // those UFs.
            adapterUF.setChecados(hsUf);
            adapterVips.setChecados(hsVips);
            // Arrays.toString gives e.g. "[SP, RJ]", and the regex strips both brackets, leaving
            // "SP, RJ" as the label.
            tvUf.setText(Arrays.toString(adapterUF.getChecados().toArray()).replaceAll("[\\[\\]]", ""));
            tvVip.setText(Arrays.toString(adapterVips.getChecados().toArray()).replaceAll("[\\[\\]]", ""));
            atualizaAdapterCidade(hsUf, hsCidades);
            adapterCidade.setChecados(hsCidades);
            tvCidade.setText(Arrays.toString(adapterCidade.getChecados().toArray()).replaceAll("[\\[\\]]", ""));
            // Positions equal month numbers, so these select the saved months; the listeners from
            // prepareFilterMesInicio and prepareFilterMesFinal validate and report the selection.
            spnMesInicio.setSelection(mesInicio);
            spnMesFinal.setSelection(mesFinal);
        } else {
            edtRazao.setText("");
            edtCodigo.setText("");
            edtDocumento.setText("");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Spinner positions rather than month values are saved, to match setSelection in
        // carregarParametros; the checked sets are copied into ArrayLists because the Bundle
        // stores string lists.
        outState.putString(RAZAO, String.valueOf(edtRazao.getText()));
        outState.putString(CODIGO, String.valueOf(edtCodigo.getText()));
        outState.putString(DOCUMENTO, String.valueOf(edtDocumento.getText()));
        outState.putStringArrayList(CIDADE, new ArrayList<>(adapterCidade.getChecados()));
        outState.putStringArrayList(UF, new ArrayList<>(adapterUF.getChecados()));
        outState.putStringArrayList(VIPS, new ArrayList<>(adapterVips.getChecados()));
        outState.putBoolean(IN_REORDENAR, cbOrdenar.isChecked());
        outState.putInt(MES_INICIO, mesInicioIndex);
        outState.putInt(MES_FINAL, mesFinalIndex);
    }

    /**
     * Infla o layout do dialog e configura todos os filtros
     */
    private View prepareView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_filtro_cliente, null, false);

        edtRazao = (EditText) view.findViewById(R.id.edt_razao);
        edtCodigo = (EditText) view.findViewById(R.id.edt_codigo);
        edtDocumento = (EditText) view.findViewById(R.id.edt_documento);
        cbOrdenar = (CheckBox) view.findViewById(R.id.cb_ordernar_pedido);
        tvCidade = (TextView) view.findViewById(R.id.tv_cidade);
        tvUf = (TextView) view.findViewById(R.id.tv_uf);
        tvVip = (TextView) view.findViewById(R.id.tv_vip);
        llcCidade = (LinearLayoutCompat) view.findViewById(R.id.layout_cidade);
        llcVips = (LinearLayoutCompat) view.findViewById(R.id.llc_vip);
        llcUf = (LinearLayoutCompat) view.findViewById(R.id.layout_uf);
        spnMesInicio = (Spinner) view.findViewById(R.id.spn_mes_inicio);
        spnMesFinal = (Spinner) view.findViewById(R.id.spn_mes_final);

        registerToCloseKeyboard(edtRazao);
        registerToCloseKeyboard(edtCodigo);
        registerToCloseKeyboard(edtDocumento);

        // The VIP, city and UF adapters are created in these calls, which is why
        // carregarParametros, which uses them, runs only after prepareView returns.
        prepareCheckOrdenar();
        prepareFilterRazao();
        prepareFilterCodigo();
        prepareFilterDocumento();
        //construtor multiseletor
        prepareFilterVips();
        // Must precede any atualizaAdapterCidade call, which writes to adapterCidade.
        prepareFilterCidade();
        prepareFilterUf();
        //spinners de ultima compra
        prepareFilterMesInicio();
        prepareFilterMesFinal();


        return view;
    }

    /**
     * Muda filtragem de tempo de ultima compra
     */
    private void prepareFilterMesInicio() {
        // Thirteen entries at positions 0 to 12, where position 0 is the blank "no month" entry.
        ArrayAdapter<ContainerMes> adapterMesInicio = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, ContainerMes.getMeses());

        adapterMesInicio.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spnMesInicio.setAdapter(adapterMesInicio);
        spnMesInicio.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Checks the range against both spinners' current items, this one already showing
                // the new position. Example: start 6 with end 3 fails; start 6 with end 0 passes.
                if (validarIntervalo()) {
                    // The fields change only when the range is valid, so a rejected choice never
                    // reaches filterUltimaCompra.
                    mesInicioIndex = position;
                    mesInicio = ((ContainerMes) spnMesInicio.getSelectedItem()).mes;
                    onFilterListener.filterUltimaCompra(mesInicio,mesFinal);
                } else {
                    // Falling back to position 0 passes validarIntervalo on the next selection,
                    // since a start of 0 is at most any end.
                    spnMesInicio.setSelection(0);
                    Toast msg = Toast.makeText(getContext(), R.string.erro_periodo_ultima_compra, Toast.LENGTH_LONG);
                    msg.setGravity(Gravity.TOP, 0, 0);
                    msg.show();
                }

            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
    }

    /**
     * Muda filtragem de tempo de ultima compra
     */
    private void prepareFilterMesFinal() {
        ArrayAdapter<ContainerMes> adapterMesFinal = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, ContainerMes.getMeses());

        adapterMesFinal.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spnMesFinal.setAdapter(adapterMesFinal);
        spnMesFinal.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Same check as for the start spinner; here the end is the value that just
                // changed.
                if (validarIntervalo()) {
                    mesFinalIndex = position;
                    mesFinal = ((ContainerMes) spnMesFinal.getSelectedItem()).mes;
                    onFilterListener.filterUltimaCompra(mesInicio, mesFinal);
                } else {
                    // Resetting the end to position 0 is accepted, because an end of 0 means no
                    // upper limit.
                    spnMesFinal.setSelection(0);
                    Toast msg = Toast.makeText(getContext(), R.string.erro_periodo_ultima_compra, Toast.LENGTH_LONG);
                    msg.setGravity(Gravity.TOP, 0, 0);
                    msg.show();
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
    }

    /**
     * Atualiza o adapter de cidades de acordo com as UFs selecionadas
     * o novo adapter tem seu check atualizado para marcar as cidades selecionadas
     * anteriormente
     *
     * @param ufs     HashSet com os UFs que as cidades serão mostradas
     * @param cidades HashSet com as cidades que estavam marcadas
     */
    public void atualizaAdapterCidade(HashSet<String> ufs, HashSet<String> cidades) {
        HashSet<String> cidadesCarregar = new HashSet<>();
        // No UF checked means every city is offered; otherwise the union of the checked UFs'
        // cities. The HashSet merges a name shared by two UFs: UFs {A, B} with cities [X, Y] and
        // [Y, Z] give {X, Y, Z}.
        if (ufs.isEmpty()) {
            for (List<String> lista : hashMapUfCidades.values()) {
                cidadesCarregar.addAll(lista);
            }
        } else {
            for (String uf : hashMapUfCidades.keySet()) {
                if (ufs.contains(uf)) {
                    cidadesCarregar.addAll(hashMapUfCidades.get(uf));
                }
            }
        }
        // Checks are set before the list is replaced. The UF callback passes an empty set here, so
        // every UF change clears the city checks.
        adapterCidade.setChecados(cidades);
        adapterCidade.setList(cidadesCarregar);
    }

    private void prepareCheckOrdenar() {
        // Reported immediately, without the debounce the other filters use.
        cbOrdenar.setOnCheckedChangeListener((compoundButton, checked) -> onFilterListener.reordenar(checked));
    }

    private void prepareFilterRazao() {
        // Upper-cases typed text before it reaches the watcher.
        edtRazao.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        edtRazao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels the pending task, whichever field queued it, then queues this one DELAY
                // ms later.
                handler.removeCallbacks(workRunnable);
                workRunnable = new Runnable() {
                    // Holds the live Editable, so run reads the text as it is when the delay ends,
                    // not as it was when this change happened.
                    private Editable value = s;

                    @Override
                    public void run() {
                        filtrar(value.toString(), TP_RAZAO);
                    }
                };
                handler.postDelayed(workRunnable, DELAY);
            }
        });
    }

    /**
     * Reune os filtros para serem enviados ao activity chamadora,
     * cada tipo cada chama um metodo que da rebate no código
     *
     * @param checados HashSet<String> itens que estão selecionados
     * @param tipo int que identifica qual item foi marcado na escolha por qual irá
     *             chamar os callback necessários
     */
    private void filtrar(HashSet<String> checados, int tipo) {
        // The sorted copy is used only for the label, and the listener gets the original set. For
        // example, checks {RJ, AC} are shown as "AC, RJ".
        TreeSet<String> itens = new TreeSet<>(checados);
        switch (tipo){
            case TP_CIDADE:
                tvCidade.setText(Arrays.toString(itens.toArray()).replaceAll("[\\[\\]]", ""));
                onFilterListener.filterCidade(checados);
                break;
            case TP_UF:
                // Clears the city label because the UF callback has just reset the city checks
                // through atualizaAdapterCidade.
                tvCidade.setText("");
                tvUf.setText(Arrays.toString(itens.toArray()).replaceAll("[\\[\\]]", ""));
                onFilterListener.filterUf(checados);
                break;
            case TP_VIPS:
                tvVip.setText(Arrays.toString(itens.toArray()).replaceAll("[\\[\\]]", ""));
                onFilterListener.filterVips(checados);
                break;
            default:
                break;
        }
    }

    private void filtrar(String filtro, int tipo) {
        switch (tipo) {
            case TP_RAZAO:
                // NFD splits accented letters into a base letter plus a combining mark, and
                // removing non-ASCII drops the marks, so "JOÃO" becomes "JOAO".
                onFilterListener.filterRazao(Normalizer.normalize(filtro, Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", ""));
                break;
            case TP_CODIGO:
                onFilterListener.filterCodigo(filtro);
                break;
            case TP_DOCUMENTO:
                onFilterListener.filterDocumento(filtro);
                break;
            default:
                break;
        }
    }

    /**
     * Prepara o multi seletor de UF
     * Configura seu callback e seta o adapter
     */
    private void prepareFilterUf() {
        // The UF options are the map keys. The item click below does nothing; the adapter is given
        // filtroUFs as its callback instead.
        adapterUF = new VAdapterItemMultiplaEscolha(requireContext(), filtroUFs,
                new ArrayList<>(hashMapUfCidades.keySet()));
        // Each click on the row builds a new list dialog over the same adapter, so the checks it
        // holds carry over between openings.
        llcUf.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setAdapter(adapterUF, (dialog, which) -> {
            });
            builder.setPositiveButton(R.string.fechar, null);
            builder.create().show();
        });
    }


    /**
     * Prepara o multi seletor de vips
     * Configura seu callback e seta o adapter
     */
    private void prepareFilterVips() {
        List<String> itensVips = new ArrayList<>();

        // VIP options come only from the LISTA_VIPS argument; without it the picker is empty.
        Bundle bundle = getArguments();

        if (bundle != null) {
            List<String> listaVips = bundle.getStringArrayList(LISTA_VIPS);
            if (listaVips != null)
                itensVips.addAll(listaVips);
        }

        adapterVips = new VAdapterItemMultiplaEscolha(requireContext(), filtroVips, itensVips);
        llcVips.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setAdapter(adapterVips, (dialog, which) -> {
            });
            builder.setPositiveButton(R.string.fechar, null);
            builder.create().show();
        });
    }

    /**
     * Prepara o multi seletor de cidades
     * Configura seu callback e seta o adapter
     */
    private void prepareFilterCidade() {
        List<String> itensCidades = new ArrayList<>();
        // Starts with the cities of all UFs, matching what atualizaAdapterCidade offers when no UF
        // is checked.
        for (List<String> lista : hashMapUfCidades.values()) {
            itensCidades.addAll(lista);
        }

        adapterCidade = new VAdapterItemMultiplaEscolha(requireContext(), filtroCidades, itensCidades);
        llcCidade.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setAdapter(adapterCidade, (dialog, which) -> {
            });
            builder.setPositiveButton(R.string.fechar, null);
            builder.create().show();
        });
    }

    /**
     * Field initializers run when the fragment is constructed, so these callbacks exist before
     * prepareView hands them to the adapters. They touch handler only when a check arrives.
     */
    private VAdapterItemMultiplaEscolha.ItensInterface filtroVips = new VAdapterItemMultiplaEscolha.ItensInterface() {
        @Override
        public void onItemCheckListener(HashSet<String> checados) {
            handler.removeCallbacks(workRunnable);
            workRunnable = () -> filtrar(checados, TP_VIPS);
            handler.postDelayed(workRunnable, DELAY);
        }
    };

    private VAdapterItemMultiplaEscolha.ItensInterface filtroCidades = new VAdapterItemMultiplaEscolha.ItensInterface() {
        @Override
        public void onItemCheckListener(HashSet<String> checados) {
            handler.removeCallbacks(workRunnable);
            workRunnable = () -> filtrar(checados, TP_CIDADE);
            handler.postDelayed(workRunnable, DELAY);
        }
    };

    private VAdapterItemMultiplaEscolha.ItensInterface filtroUFs = new VAdapterItemMultiplaEscolha.ItensInterface() {
        @Override
        public void onItemCheckListener(HashSet<String> checados) {
            handler.removeCallbacks(workRunnable);
            // Rebuilds the city list for the new UFs with no city checked, then updates the labels
            // and reports the UFs.
            workRunnable = () -> {
                atualizaAdapterCidade(checados, new HashSet<>());
                filtrar(checados, TP_UF);
            };
            handler.postDelayed(workRunnable, DELAY);
        }
    };

    private void prepareFilterCodigo() {
        edtCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(workRunnable);
                // Unlike the other fields, the queued task holds the dialog and the text only
                // through weak references.
                workRunnable = new CustomRunnable(VDialogFiltrarClientes.this, s);
                handler.postDelayed(workRunnable, DELAY);
            }
        });
    }

    /**
     * Task for the code field that keeps weak references. If either the dialog or the Editable has
     * been collected before the delay ends, run does nothing.
     */
    private static class CustomRunnable implements Runnable{
        private final WeakReference<VDialogFiltrarClientes> callback;
        private final WeakReference<Editable> editable;

        CustomRunnable(VDialogFiltrarClientes callback, Editable editable) {
            this.callback = new WeakReference<>(callback);
            this.editable = new WeakReference<>(editable);
        }

        public void run() {
            VDialogFiltrarClientes mCallback = this.callback.get();
            Editable mE = this.editable.get();
            if (mCallback != null && mE != null) {
                mCallback.filtrar(mE.toString(), TP_CODIGO);
            }
        }
    }

    private void prepareFilterDocumento() {
        edtDocumento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(workRunnable);
                // The lambda reads s when it runs, so the field's latest text is sent.
                workRunnable = () -> filtrar(s.toString(), TP_DOCUMENTO);
                handler.postDelayed(workRunnable, DELAY);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach is the only place onFilterListener is set, so it must run before
        // onCreateDialog. A host without the interface fails here with a specific message.
        try {
            onFilterListener = (OnFilterListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Classe host precisa implementar a interface OnFilterListener");
        }
    }

    /**
     * Month 0 means no limit: the range is valid when the end is 0 or start ≤ end. A spinner with
     * no selection counts as 0.
     */
    private boolean validarIntervalo() {
        ContainerMes inicio = (ContainerMes) spnMesInicio.getSelectedItem();
        ContainerMes fim = (ContainerMes) spnMesFinal.getSelectedItem();

        int periodoInicio = inicio == null ? 0 : inicio.mes;
        int periodoFinal = fim == null ? 0 : fim.mes;

        return (periodoFinal <= 0) || (periodoInicio <= periodoFinal);
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }


    /**
     * Classe auxiliar para exibir de forma amigavel os meses que estão
     * disponiveis para filtragem
     */
    private static class ContainerMes {
        private final int mes;

        private ContainerMes(int mes) {
            this.mes = mes;
        }

        @Override
        public String toString() {
            // 0 shows as an empty entry; 1 to 12 show as plain digits.
            return mes == 0 ? "" : String.format("%d", mes);
        }

        /**
         * Builds a new list on each call, so the two spinners get separate lists; index i holds
         * month i.
         */
        static List<ContainerMes> getMeses(){
            List<ContainerMes> lista = new ArrayList<>(13);
            for (int i = 0; i<=12; i++){
                lista.add(new ContainerMes(i));
            }
            return lista;
        }
    }
}
