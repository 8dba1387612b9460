/*
 * Lets the user filter a client list by city, neighbourhood, street and postal code, and reports
 * each field's text to the hosting context, which must implement OnFilterListener. prepareView
 * inflates the layout and gives each field a watcher that uses one main-thread Handler to wait 300
 * ms after the last edit before calling filtrar. filtrar then picks the listener method for that
 * field. The Handler is created in onCreateDialog before carregarParametros pre-fills the fields
 * from the arguments, because that pre-fill fires the same watchers. The postal-code field also
 * carries an input mask, and its dash is removed before the value is reported.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.widgets.components.Mask;

public class VDialogFiltrarEnderecoClientes extends VDialog {

    /**
     * Argument keys that carregarParametros reads to pre-fill the four fields; a missing key
     * leaves its field empty.
     */
    public static final String CIDADE = "cidade";
    public static final String BAIRRO = "bairro";
    public static final String RUA = "rua";
    public static final String CEP = "cep";
    private OnFilterListener onFilterListener;
    // Delays filtering until the user stops typing for DELAY ms
    private Handler handler;
    private final long DELAY = 300;
    /**
     * Field codes that each watcher passes to filtrar to choose the listener method; any other
     * value falls to the default branch and nothing is reported.
     */
    private final int TP_CIDADE = 1;
    private final int TP_BAIRRO = 2;
    private final int TP_RUA = 3;
    private final int TP_CEP = 4;

    private EditText edtRua, edtCEP, edtCidade, edtBairro;

    /**
     * Must run before carregarParametros, since the four EditText fields it looks up are the ones
     * that method fills.
     */
    private View prepareView(Context context) {
        LayoutInflater inflaterDlg = LayoutInflater.from(context);
        View layout = inflaterDlg.inflate(R.layout.dlg_cliente_endereco_filtro, null, false);
        edtCidade = layout.findViewById(R.id.edt_cidade);
        edtBairro = layout.findViewById(R.id.edt_bairro);
        edtRua = layout.findViewById(R.id.edt_rua);
        edtCEP = layout.findViewById(R.id.edt_cep);
        registerToCloseKeyboard(edtRua);
        registerToCloseKeyboard(edtCidade);
        registerToCloseKeyboard(edtBairro);
        registerToCloseKeyboard(edtCEP);

        prepareFilterRua(edtRua);
        prepareFilterCEP(edtCEP);
        prepareFilterCidade(edtCidade);
        prepareFilterBairro(edtBairro);
        return layout;
    }

    private void prepareFilterBairro(EditText edtBairro) {
        TextWatcher textWatcher = new TextWatcher() {
            private Runnable workRunnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Each watcher keeps its own pending runnable, so cancelling here only affects
                // this field. Typing "abc" quickly cancels the runs scheduled after "a" and "b",
                // and filterBairro("abc") fires once, 300 ms after the last key.
                handler.removeCallbacks(workRunnable);
                workRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The Editable is read when the runnable runs, not when it is scheduled,
                        // so it reports the text as it stands after the delay.
                        filtrar(editable.toString(), TP_BAIRRO);
                    }
                };
                handler.postDelayed(workRunnable, DELAY);

            }
        };

        edtBairro.addTextChangedListener(textWatcher);
    }

    private void prepareFilterCEP(EditText edtCEP) {
        // The mask watcher is added before the filtering watcher, so it formats each edit first;
        // typed digits 12345678 show as 12345-678.
        TextWatcher textWatcherMascara = Mask.insert("#", "#####-###", edtCEP);
        edtCEP.addTextChangedListener(textWatcherMascara);
        TextWatcher textWatcher = new TextWatcher() {
            private Runnable workRunnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                handler.removeCallbacks(workRunnable);
                workRunnable = new Runnable() {
                    @Override
                    public void run() {
                        filtrar(editable.toString(), TP_CEP);
                    }
                };
                handler.postDelayed(workRunnable, DELAY);

            }
        };

        edtCEP.addTextChangedListener(textWatcher);
    }

    /**
     * Only called from runnables posted to the main-looper Handler, so the listener is always
     * invoked on the main thread.
     */
    private void filtrar(final String texto, final int tipo) {
        switch (tipo) {
            case TP_BAIRRO:
                onFilterListener.filterBairro(texto);
                break;
            case TP_CEP:
                // The mask's dash is stripped so the listener gets digits only: "12345-678"
                // becomes "12345678".
                onFilterListener.filterCEP(texto.replaceAll("-", ""));
                break;
            case TP_CIDADE:
                onFilterListener.filterCCidade(texto);
                break;
            case TP_RUA:
                onFilterListener.filterRua(texto);
                break;
            default:
                break;
        }
    }

    private void prepareFilterRua(EditText edtRua) {

        TextWatcher textWatcher = new TextWatcher() {
            private Runnable workRunnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                handler.removeCallbacks(workRunnable);
                workRunnable = new Runnable() {
                    @Override
                    public void run() {
                        filtrar(editable.toString(), TP_RUA);
                    }
                };
                handler.postDelayed(workRunnable, DELAY);

            }
        };
        edtRua.addTextChangedListener(textWatcher);
    }

    private void prepareFilterCidade(EditText edtCidade) {
        TextWatcher textWatcher = new TextWatcher() {
            private Runnable workRunnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                handler.removeCallbacks(workRunnable);
                workRunnable = new Runnable() {
                    @Override
                    public void run() {
                        filtrar(editable.toString(), TP_CIDADE);
                    }
                };
                handler.postDelayed(workRunnable, DELAY);
            }
        };

        edtCidade.addTextChangedListener(textWatcher);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKey();
            }
        };
        builder.setPositiveButton(R.string.fechar, listener);
        final View layout = prepareView(getContext());
        builder.setView(layout);
        // Must exist before carregarParametros appends text, because appending fires the watchers,
        // which call removeCallbacks and postDelayed on this Handler.
        handler = new Handler(Looper.getMainLooper());
        // Only on first creation; when the dialog is recreated from saved state, the arguments are
        // not loaded again.
        if (savedInstanceState == null)
            carregarParametros(getArguments());

        return builder.create();


    }

    private void carregarParametros(Bundle arguments) {
        if (arguments != null) {
            String cidade = arguments.getString(VDialogFiltrarEnderecoClientes.CIDADE, "");
            String bairro = arguments.getString(VDialogFiltrarEnderecoClientes.BAIRRO, "");
            String rua = arguments.getString(VDialogFiltrarEnderecoClientes.RUA, "");
            String cep = arguments.getString(VDialogFiltrarEnderecoClientes.CEP, "");
            // Appending fires each field's watcher, so a non-empty preset value schedules a filter
            // call just as typing would.
            edtRua.append(rua);
            edtCEP.append(cep);
            edtCidade.append(cidade);
            edtBairro.append(bairro);
        } else {
            edtRua.setText("");
            edtCEP.setText("");
            edtCidade.setText("");
            edtBairro.setText("");
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement OnFilterListener; otherwise attaching fails with a
            // ClassCastException.
            onFilterListener = (OnFilterListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Classe host precisa implementar a interface OnFilterListener");
        }
    }


    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }


    /**
     * Implemented by the host context. Each method gets its field's text after the typing delay,
     * and the postal code arrives already stripped of its dash.
     */
    public interface OnFilterListener {
        void filterRua(String Rua);

        void filterBairro(String Bairro);

        void filterCCidade(String Cidade);

        void filterCEP(String CEP);
    }
}
