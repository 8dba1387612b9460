/*
 * Shows a filter dialog for an order list and pushes each edit straight to a host that implements
 * FiltrarPedidosInterface, so the host refilters as the user types instead of on confirm.
 * onCreateDialog requires the parent fragment to be that host, seeds its state from saved state or
 * from the arguments bundle, fills the fields, and only then attaches the listeners, so the
 * initial values are not echoed back. Text fields, two masked date fields, a status spinner, a
 * sort spinner and an invert checkbox each report to the host, and the close button only hides the
 * keyboard. Initial text values must be given through the setters before the dialog is created.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.EstadoDeTransmicao;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.view.widgets.components.Mask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogFiltrarPedidos extends VDialog {

    /**
     * Bundle keys shared by the arguments a caller supplies and by onSaveInstanceState; dates
     * travel as epoch milliseconds, with 0 meaning no date.
     */
    public static final String ORDEM = "cd_ordem";
    public static final String DT_EMB_DE = "dt_emb_de";
    public static final String DT_EMB_ATE = "dt_emb_ate";
    /**
     * Read only from the arguments bundle, on first creation.
     */
    public static final String INVERTER = "in_inverter";
    private static final String SITUACAO = "situacao";
    /**
     * Mask pattern for the date fields; its ten positions match the length check that triggers a
     * parse below.
     */
    private final static String DT_MASK = "##/##/####";

    private int cdOrdem;
    /**
     * Status code compared against EstadoDeTransmicao.getEstadoPedido; a negative value skips the
     * preselection of both spinners.
     */
    private int situacao;
    private boolean inInverter;
    private Date dtEmbDe;
    private Date dtEmbAte;
    private CheckBox cbInverter;
    private EditText edtNrPedido;
    private EditText edtCidade;
    private EditText edtDtEmbDe;
    private EditText edtDtEmbAte;
    private Spinner spnSituacao;
    private Spinner spnOrdem;
    /**
     * Set in onAttach from the activity, then replaced in onCreateDialog by the parent fragment;
     * every listener calls through it.
     */
    private FiltrarPedidosInterface mCallback;
    private final Locale LOCALE = new Locale("pt", "BR");
    /**
     * Per-instance formatter used both to show the dates and to parse typed dates; it is made
     * strict in onCreateDialog before any parsing happens.
     */
    private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", LOCALE);
    private EditText edtCdCliente;
    private EditText edtRazao;
    private EditText edtCnpj;
    /**
     * Initial texts for the free-text fields, set by the setters and read only when the dialog
     * view is built.
     */
    private String strRazao;
    private String strDocumento;
    private String strPedido;
    private String strCliente;
    private String dsCidade;

    public DialogFiltrarPedidos() {
    }

    /**
     * Status to preselect; it must be set before the dialog is created to affect the spinner.
     */
    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public void setDsCidade(String dsCidade) {
        this.dsCidade = dsCidade;
    }

    public interface FiltrarPedidosInterface extends DaoControllerInterface, VKeyboardCallback {
        @Override
        InputMethodManager getInputMethodManager();

        void setFiltroSituacao(int situacao, boolean forcarAtualizarSpinner);

        void setPedido(String pedido);

        void setDocumento(String documento);

        void setRazao(String razao);

        void setCliente(String cliente);

        void setCidade(String cidade);

        void ordenar(int cdOrdem, boolean inInverter);

        void setDtEmbInicio(Date dtEmbInicio);

        void setDtEmbFinal(Date dtEmbAte);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the sort code and the two dates are saved here; a null date is stored as 0, which
        // the restore code reads back as no date.
        outState.putInt(ORDEM, cdOrdem);
        outState.putLong(DT_EMB_DE, (dtEmbDe != null) ? dtEmbDe.getTime() : 0);
        outState.putLong(DT_EMB_ATE, (dtEmbAte != null) ? dtEmbAte.getTime() : 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);

        // The host must be the parent fragment; a host that is only the activity passes onAttach
        // but still fails here with ClassCastException.
        Fragment fragment = getParentFragment();

        if (fragment instanceof FiltrarPedidosInterface)
            mCallback = (FiltrarPedidosInterface) fragment;
        else
            throw new ClassCastException("Precisa ser definido um FiltrarPedidosInterface");


        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated without a parent because AlertDialog.Builder.setView attaches it to the dialog
        // later.
        View rootView = inflater.inflate(R.layout.dialog_filter_pedidos, null, false);

        edtDtEmbDe = (EditText) rootView.findViewById(R.id.edt_embarque_inicio);
        edtDtEmbAte = (EditText) rootView.findViewById(R.id.edt_embarque_final);
        edtNrPedido = (EditText) rootView.findViewById(R.id.edt_nr_pedido);
        edtCdCliente = (EditText) rootView.findViewById(R.id.edt_cd_cliente);
        edtRazao = (EditText) rootView.findViewById(R.id.edt_razao_cliente);
        edtCnpj = (EditText) rootView.findViewById(R.id.edt_cnpj);
        edtCidade = (EditText) rootView.findViewById(R.id.edt_cidade);
        spnSituacao = (Spinner) rootView.findViewById(R.id.spn_situacao);
        spnOrdem = (Spinner) rootView.findViewById(R.id.spn_ordem);
        cbInverter = (CheckBox) rootView.findViewById(R.id.cb_inverter);


        // Saved state wins over the arguments, which are read only on first creation; a dialog
        // recreated after rotation keeps the sort code and dates it had then, not the ones it was
        // opened with.
        if (savedInstanceState != null) {
            situacao = savedInstanceState.getInt(SITUACAO);
            cdOrdem = savedInstanceState.getInt(ORDEM);

            long millisDe = savedInstanceState.getLong(DT_EMB_DE, 0);
            if (millisDe != 0) {
                dtEmbDe = new Date(millisDe);
            }
            long millisAte = savedInstanceState.getLong(DT_EMB_ATE, 0);
            if (millisAte != 0) {
                dtEmbAte = new Date(millisAte);
            }
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                cdOrdem = bundle.getInt(ORDEM);
                long millisDe = bundle.getLong(DT_EMB_DE);
                if (millisDe != 0) {
                    dtEmbDe = new Date(millisDe);
                }
                long millisAte = bundle.getLong(DT_EMB_ATE);
                if (millisAte != 0) {
                    dtEmbAte = new Date(millisAte);
                }
                inInverter = bundle.getBoolean(INVERTER);
            }
        }
        // These fields are filled before any TextWatcher is attached, so restoring them fires no
        // callbacks. The strings come from the setters, and a null one leaves the field empty.
        if (edtCdCliente != null) {
            edtCdCliente.setText("");
            edtCdCliente.setText(strCliente);
        }

        if (edtCnpj != null) {
            edtCnpj.setText("");
            edtCnpj.setText(strDocumento);
        }
        if (edtRazao != null) {
            edtRazao.setText("");
            edtRazao.setText(strRazao);
        }

        if (edtNrPedido != null) {
            edtNrPedido.setText("");
            edtNrPedido.setText(strPedido);
        }
        if (edtCidade != null) {
            edtCidade.setText("");
            edtCidade.setText(dsCidade);
        }
        // Dates are shown as dd/MM/yyyy; a Date for 5 March 2024 appears as 05/03/2024, which the
        // mask and the strict parser below accept again unchanged.
        if (edtDtEmbDe != null) {
            edtDtEmbDe.setText("");
            if (dtEmbDe != null)
                edtDtEmbDe.setText(SDF.format(dtEmbDe));
        }
        if (edtDtEmbAte != null) {
            edtDtEmbAte.setText("");
            if (dtEmbAte != null)
                edtDtEmbAte.setText(SDF.format(dtEmbAte));
        }
        // Only a true flag changes the checkbox; otherwise it keeps the state from the layout.
        if (inInverter) {
            cbInverter.setChecked(true);
        }

        List<EstadoDeTransmicao> listaEstadoDeTransmicao = EstadoDeTransmicao.listaEstados();
        ArrayAdapter<EstadoDeTransmicao> adapterState = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, listaEstadoDeTransmicao);
        adapterState
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnSituacao.setAdapter(adapterState);

        // Linear search for the entry whose status code equals situacao; if none matches, the
        // spinner stays on its first entry.
        if (situacao >= 0) {
            for (int i = 0; i < adapterState.getCount(); i++) {
                EstadoDeTransmicao estadoDeTransmicao = adapterState.getItem(i);

                if (estadoDeTransmicao != null && estadoDeTransmicao.getEstadoPedido() == situacao) {
                    spnSituacao.setSelection(i);
                    break;
                }
            }
        }

        // Only a complete 10-character "dd/MM/yyyy" value is parsed, for example "05/03/2024".
        // Partial input keeps the previous date. A parse failure is swallowed, which also keeps
        // it. Empty text clears the date in both this field and the callback. The parse is strict,
        // so "31/02/2024" fails instead of rolling over to 02/03/2024.
        SDF.setLenient(false);
        edtDtEmbDe.addTextChangedListener(Mask.insert("#", DT_MASK, edtDtEmbDe, new Mask.MaskExtraAction() {
            @Override
            public void execute(EditText editText) {
                String dt = editText.getText().toString();
                if (dt.length() == 10) {
                    try {
                        dtEmbDe = SDF.parse(dt);
                        mCallback.setDtEmbInicio(dtEmbDe);
                    } catch (ParseException e) {
                    }
                } else if (dt.isEmpty()) {
                    // Clearing sends null so the host drops the lower date bound.
                    dtEmbDe = null;
                    mCallback.setDtEmbInicio(null);
                }
            }
        }));

        // Same rules as the start date, applied to the end date and reported through
        // setDtEmbFinal.
        edtDtEmbAte.addTextChangedListener(Mask.insert("#", DT_MASK, edtDtEmbAte, new Mask.MaskExtraAction() {
            @Override
            public void execute(EditText editText) {
                String dt = editText.getText().toString();
                if (dt.length() == 10) {
                    try {
                        dtEmbAte = SDF.parse(dt);
                        mCallback.setDtEmbFinal(dtEmbAte);
                    } catch (ParseException e) {
                    }
                } else if (dt.isEmpty()) {
                    dtEmbAte = null;
                    mCallback.setDtEmbFinal(null);
                }
            }
        }));
        registerToCloseKeyboard(edtCnpj);
        registerToCloseKeyboard(edtRazao);
        registerToCloseKeyboard(edtNrPedido);
        registerToCloseKeyboard(edtCdCliente);
        registerToCloseKeyboard(edtCidade);
        registerToCloseKeyboard(edtDtEmbDe);
        registerToCloseKeyboard(edtDtEmbAte);

        spnSituacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // A selection stores the item's status code and forwards it with
                // forcarAtualizarSpinner true; the text watchers below forward it with false.
                situacao = ((EstadoDeTransmicao) spnSituacao.getAdapter().getItem(position)).getEstadoPedido();
                // The child at index 0 is the view showing the current selection; recoloring it
                // keeps the chosen label black.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.BLACK);
                }
                mCallback.setFiltroSituacao(situacao, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        edtNrPedido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before,
                                          int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text watcher first re-reads the status from the spinner and sends it
                // before its own value, so the host filters by the shown status together with the
                // new text. Typing 1 then 2 here calls setPedido("1") and then setPedido("12"),
                // each preceded by setFiltroSituacao(situacao, false).
                situacao = ((EstadoDeTransmicao) spnSituacao.getAdapter()
                        .getItem(spnSituacao.getSelectedItemPosition())).getEstadoPedido();
                mCallback.setFiltroSituacao(situacao, false);
                mCallback.setPedido(editable.toString());
            }
        });
        edtCdCliente.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before,
                                          int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern as the order-number watcher, sending the client code.
                situacao = ((EstadoDeTransmicao) spnSituacao.getAdapter()
                        .getItem(spnSituacao.getSelectedItemPosition())).getEstadoPedido();
                mCallback.setFiltroSituacao(situacao, false);
                mCallback.setCliente(editable.toString());
            }
        });

        edtCnpj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern, sending the document text exactly as typed.
                situacao = ((EstadoDeTransmicao) spnSituacao.getAdapter()
                        .getItem(spnSituacao.getSelectedItemPosition())).getEstadoPedido();
                mCallback.setFiltroSituacao(situacao, false);
                mCallback.setDocumento(editable.toString());
            }
        });

        edtRazao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern, sending the company name text.
                situacao = ((EstadoDeTransmicao) spnSituacao.getAdapter()
                        .getItem(spnSituacao.getSelectedItemPosition())).getEstadoPedido();
                mCallback.setFiltroSituacao(situacao, false);
                mCallback.setRazao(editable.toString());
            }
        });

        edtCidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before,
                                          int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern, sending the city text.
                situacao = ((EstadoDeTransmicao) spnSituacao.getAdapter()
                        .getItem(spnSituacao.getSelectedItemPosition())).getEstadoPedido();
                mCallback.setFiltroSituacao(situacao, false);
                mCallback.setCidade(editable.toString());
            }
        });

        // Sort options are matched by getValorElemento against cdOrdem. The search runs only when
        // situacao is non-negative, and if it finds no match the first option stays selected.
        List<ItemGeral> listaOrdemPedido = PedidoRn.ordemPedido(requireActivity());
        ArrayAdapter<ItemGeral> adapterOrdem = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, listaOrdemPedido);
        adapterOrdem
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnOrdem.setAdapter(adapterOrdem);

        if (situacao >= 0) {
            for (int i = 0; i < adapterOrdem.getCount(); i++) {
                ItemGeral itemGeral = adapterOrdem.getItem(i);
                if (itemGeral != null && itemGeral.getValorElemento() == cdOrdem) {
                    spnOrdem.setSelection(i);
                    break;
                }
            }
        }

        spnOrdem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Sends the sort code together with the checkbox state, so choosing a new option
                // keeps the current direction.
                mCallback.ordenar(((ItemGeral) spnOrdem.getSelectedItem()).getValorElemento(),
                        cbInverter.isChecked());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        cbInverter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A direction change resends the currently selected sort code, so the host always
                // gets both values as a pair.
                mCallback.ordenar(((ItemGeral) spnOrdem.getSelectedItem()).getValorElemento(), isChecked);
            }
        });

        builder.setView(rootView);

        builder.setPositiveButton(R.string.fechar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only hides the keyboard; filters were already applied as they changed, and the
                // AlertDialog button dismisses the dialog itself.
                hideKey();
            }
        });
        return builder.create();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Runs before onCreateDialog, which replaces the reference set here with the parent
        // fragment.
        if (activity instanceof FiltrarPedidosInterface)
            mCallback = (FiltrarPedidosInterface) activity;
    }

    public void setPedido(String pedido) {
        strPedido = pedido;
    }

    public void setRazao(String razao) {
        strRazao = razao;
    }

    public void setDocumento(String convertDocumentoStringWithoutMask) {
        strDocumento = convertDocumentoStringWithoutMask;
    }

    public void setCliente(String cliente) {
        strCliente = cliente;
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }
}
