/*
 * Builds a filter dialog with four fields (document number, company name, address and date) whose
 * every edit immediately reports all four current values to the parent fragment through
 * VOnFilterListener. The values live in fields shared by the text watchers, onSaveInstanceState
 * and onCreateDialog, so each report carries the latest value of every field. Starting values come
 * from saved state after recreation, otherwise from the arguments, and are written back into the
 * fields after the watchers are attached. Only the date field is masked and validated; its value
 * is kept only once it parses strictly.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.widgets.components.Mask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VDialogFiltrarAgenda extends VDialog {
    /**
     * These keys serve both the arguments and the saved state; FILTRO_DATA stores epoch
     * milliseconds, with -1 meaning no date.
     */
    public static final String FILTRO_DOCUMENTO = "nr_documento";
    public static final String FILTRO_RAZAO_SOCIAL = "ds_razao_social";
    public static final String FILTRO_ENDERECO = "ds_endereco";
    public static final String FILTRO_DATA = "data";
    private static final Locale LOCALE = new Locale("pt", "BR");
    /**
     * Not static, so each dialog has its own formatter; validateDate switches it to strict parsing
     * for good, which also applies to the parse in prepararFiltroData.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", LOCALE);
    /**
     * The four filter values below are overwritten by their own watcher and always sent together.
     */
    private VOnFilterListener callback;
    private String cnpj;
    private String razaoSocial;
    private String endereco;
    private Date dtAgendado;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState){
        super.onCreateDialog(savedInstanceState);

        FragmentActivity activity = requireActivity();

        try{
            // The listener is the parent fragment, not the activity, and it is set before any
            // watcher is attached so the first report has a receiver.
            callback = (VOnFilterListener) getParentFragment();
        } catch (ClassCastException exception){
            throw new ClassCastException("Classe host precisa implementar VDialogFiltrarAgenda.VOnFilterListener!");
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.dlg_agenda_filtro, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(v);
        EditText edtNrDocumento = v.findViewById(R.id.edt_nr_documento);
        EditText edtRazao_social = v.findViewById(R.id.edt_razao_social);
        EditText edtEndereco = v.findViewById(R.id.edt_endereco);
        EditText edtData = v.findViewById(R.id.edt_data);

        //prepara filtros
        prepararFiltroNrDocumento(edtNrDocumento);
        prepararFiltroRazaoSocial(edtRazao_social);
        prepararFiltroDsEndereco(edtEndereco);
        prepararFiltroData(edtData);

        // AlertDialog dismisses itself on any button press, so an empty listener is enough.
        builder.setPositiveButton(R.string.fechar, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {}
        });//apenas fecha a caixa de dialogo
        AlertDialog dialog = builder.create();

        //exibe campos de filtro
        if (savedInstanceState != null) {
            cnpj = savedInstanceState.getString(FILTRO_DOCUMENTO);
            razaoSocial = savedInstanceState.getString(FILTRO_RAZAO_SOCIAL);
            endereco = savedInstanceState.getString(FILTRO_ENDERECO);
            // -1 is the marker that onSaveInstanceState writes when no date is set.
            dtAgendado = savedInstanceState.getLong(FILTRO_DATA) != -1L? new Date(savedInstanceState.getLong(FILTRO_DATA)) : null;
        } else {
            Bundle args = getArguments();
            if (args != null) {
                cnpj = args.getString(FILTRO_DOCUMENTO);
                razaoSocial = args.getString(FILTRO_RAZAO_SOCIAL);
                endereco = args.getString(FILTRO_ENDERECO);
                dtAgendado = args.getLong(FILTRO_DATA) != -1L ? new Date(args.getLong(FILTRO_DATA)) : null;
            }
        }

        // All four values are loaded before any setText, because each setText fires that field's
        // watcher, which immediately reports all four values to the parent.
        if (cnpj != null){
            edtNrDocumento.setText(cnpj);
        }

        if (razaoSocial != null){
            edtRazao_social.setText(razaoSocial);
        }

        if (endereco != null){
            edtEndereco.setText(endereco);
        }

        if (dtAgendado != null){
            edtData.setText(DATE_FORMAT.format(dtAgendado));
        }

        return dialog;
    }

    private void prepararFiltroNrDocumento(EditText edt) {
        registerToCloseKeyboard(edt);
        edt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Each change updates only its own field, then reports it along with the other
                // three.
                cnpj = s.toString();
                callback.filter(cnpj, razaoSocial, endereco, dtAgendado);
            }
        });
    }

    private void prepararFiltroRazaoSocial(EditText edt) {
        registerToCloseKeyboard(edt);
        edt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                razaoSocial = s.toString();
                callback.filter(cnpj, razaoSocial, endereco, dtAgendado);
            }
        });
    }

    private void prepararFiltroDsEndereco(EditText edt) {
        registerToCloseKeyboard(edt);
        edt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                endereco = s.toString();
                callback.filter(cnpj, razaoSocial, endereco, dtAgendado);
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(FILTRO_DOCUMENTO, cnpj);
        outState.putString(FILTRO_RAZAO_SOCIAL, razaoSocial);
        outState.putString(FILTRO_ENDERECO, endereco);
        // A missing date is stored as -1 so it can be told apart when restored.
        outState.putLong(FILTRO_DATA, dtAgendado != null? dtAgendado.getTime() : -1L);
    }

    private void prepararFiltroData(EditText edt) {
        registerToCloseKeyboard(edt);
        // '#' is the placeholder character in the "##/##/####" pattern; the extra action decides
        // what date value is reported after the text changes.
        edt.addTextChangedListener(Mask.insert("#", "##/##/####", edt, new Mask.MaskExtraAction() {
            @Override
            public void execute(EditText editText) {
                String date = editText.getText().toString();
                // Only a complete 10-character entry is parsed; a shorter one, such as a
                // half-typed entry of 5 characters, clears both the error and the date, so the
                // parent stops filtering by date.
                if (date.length() >= 10){
                    if (validateDate(date)){
                        try {
                            dtAgendado = DATE_FORMAT.parse(date);
                        } catch (ParseException e){
                            dtAgendado = null;
                        }
                    } else {
                        // An invalid full entry only shows the error and leaves dtAgendado as it
                        // was, so the report below still carries the previous date.
                        editText.setError(getString(R.string.data_invalida));
                    }
                } else{
                    editText.setError(null);
                    dtAgendado = null;
                }

                callback.filter(cnpj, razaoSocial, endereco, dtAgendado);
            }
        }));
    }

    /**
     * Returns true only for a string of exactly 10 characters that strict parsing accepts; null or
     * any other length is false without parsing, and an impossible day or month fails because
     * leniency is off.
     */
    public boolean validateDate(String date) {
        boolean ret = true;

        if (date == null || date.length() != 10) {
            ret = false;
        } else {
            try {
                DATE_FORMAT.setLenient(false);
                DATE_FORMAT.parse(date);

            } catch (ParseException e) {
                ret = false;
            }
        }

        return ret;
    }

    public interface VOnFilterListener {
        void filter(String cnpj, String razaoSocial, String endereco, Date dtAgendado);
    }
}
