/*
 * Builds the dialog that edits the search filter for Nota records: razao, code, nota number, and a
 * start and end date. Initial values come from the arguments, or from the saved state after
 * recreation, and are loaded into the fields before any watcher is attached. From then on each
 * edit is forwarded to a NotasInterface callback taken from the activity, the parent fragment or
 * the target fragment. The two date fields reformat their text as dd/MM/yyyy while typing and send
 * a parsed Date, or null, to the callback.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Nota;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.view.widgets.components.Mask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog de configuração de filtro para pesquisa de Notas
 */

public class VDialogFiltrarNota extends VDialog {
    // instancia CallBack local
    private NotasInterface callback;
    /**
     * Used only to display loaded dates. Its pattern matches the watchers' parsers, so a displayed
     * date parses back to the same day.
     */
    private final Locale locale = new Locale("PT", "BR");
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", locale);
    /**
     * Set by loading and also by the date watchers on every edit, so onSaveInstanceState stores
     * the latest typed dates.
     */
    private Date dtInicio, dtFinal;

    public static final String RAZAO = "razao";
    public static final String CODIGO = "codigo";
    public static final String NOTA = "nota";
    public static final String DT_INICIO = "inicio";
    public static final String DT_FINAL = "final";
    /**
     * Set only from the arguments or the saved state. The text watchers send edits to the callback
     * and leave these as loaded.
     */
    private String razao, codigo, nota;

    /*
        Inicializa callback de acordo com o Fragment pai ou o targetFragment
     */
    private void inicializaCallback() {
        // Order of precedence: a callback already set by onAttach is kept, then the parent
        // fragment is tried, then the target fragment. If none of them implements NotasInterface,
        // the field stays null.
        Fragment parentFragment = getParentFragment();

        if (callback != null) {
            // caso o callback já tenha sido definido, não faz nada
            return;

            // caso o pai implemente a interface, ele é usado
        } else if (parentFragment instanceof NotasInterface) {
            callback = (NotasInterface) parentFragment;

        } else {
            Fragment targetFragment = getTargetFragment();
            if (targetFragment instanceof NotasInterface) {
                // se o pai não implementa a interface, mas o targetFragment sim, este é usado
                callback = (NotasInterface) targetFragment;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // tenta inicializar o callback de acordo com o Fragment que abriu este Dialog
        inicializaCallback();

        FragmentActivity act = requireActivity();
        // instancia o AlertDialog.Builder
        AlertDialog.Builder dlgNotas = new AlertDialog.Builder(act);

        LayoutInflater inflate = LayoutInflater.from(act);
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        @SuppressLint("InflateParams") View mViewDialog = inflate.inflate(R.layout.dialog_filter_notas, null, false);

        Bundle args = getArguments();
        if (args != null) {
            razao = args.getString(RAZAO);
            codigo = args.getString(CODIGO);
            nota = args.getString(NOTA);

            // -1 marks an absent date, and any other value is read as epoch milliseconds.
            long ms = args.getLong(DT_INICIO);
            dtInicio = (ms != -1) ? new Date(ms) : null;

            ms = args.getLong(DT_FINAL);
            dtFinal = (ms != -1) ? new Date(ms) : null;
        }

        final EditText edtRazao = mViewDialog.findViewById(R.id.edt_razao);
        final EditText edtCodigo = mViewDialog.findViewById(R.id.edt_codigo);
        final EditText edtNota = mViewDialog.findViewById(R.id.edt_nr_nota);
        final EditText edtDtInicio = mViewDialog.findViewById(R.id.edt_dt_inicio);
        final EditText edtDtFinal = mViewDialog.findViewById(R.id.edt_dt_final);

        /* Força todas as letras a serem Maiusculas */
        edtRazao.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        registerToCloseKeyboard(edtRazao);
        registerToCloseKeyboard(edtCodigo);
        registerToCloseKeyboard(edtNota);
        registerToCloseKeyboard(edtDtInicio);
        registerToCloseKeyboard(edtDtFinal);

        // When saved state is present it replaces the argument values, so date edits survive
        // recreation.
        if (savedInstanceState != null) {
            razao = savedInstanceState.getString(RAZAO);
            codigo = savedInstanceState.getString(CODIGO);
            nota = savedInstanceState.getString(NOTA);
            dtInicio = (Date) savedInstanceState.getSerializable(DT_INICIO);
            dtFinal = (Date) savedInstanceState.getSerializable(DT_FINAL);
        }
        // carrega os valores nos campos
        if (razao != null) {
            // Clearing and then appending leaves the cursor after the text. Focus then goes to
            // this field.
            edtRazao.setText("");
            edtRazao.append(razao);
            edtRazao.requestFocus();
        }

        // These values are set before the watchers are added below, so loading them does not call
        // the callback.
        edtCodigo.setText(codigo);
        edtNota.setText(nota);
        if (dtInicio != null)
            edtDtInicio.setText(sdf.format(dtInicio));
        else
            edtDtInicio.setText("");
        if (dtFinal != null)
            edtDtFinal.setText(sdf.format(dtFinal));
        else
            edtDtFinal.setText("");

        edtRazao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edtPesquisa) {
                // repassa o novo valor ao callback
                callback.setRazao(GeralRn.cleanString(edtPesquisa.toString()));
            }
        });

        edtCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edtPesquisa) {
                // repassa o novo valor ao callback
                callback.setCodigo(edtPesquisa.toString());
            }
        });

        edtNota.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edtPesquisa) {
                // repassa o novo valor ao callback
                callback.setNota(edtPesquisa.toString());
            }
        });

        // Reformats the field as dd/MM/yyyy while the user types. The setText call inside
        // onTextChanged re-enters this method, so isUpdating skips that pass and records the
        // current value as old. Separators are inserted when str has grown or when more digits
        // follow them. For example, str
        // "120" after "12" becomes "12/0". Deleting down to str "12" from "120" gives "12",
        // because the slash is dropped along with the digit. Reading past the end of str throws,
        // and the catch turns that into the end of the loop.
        edtDtInicio.addTextChangedListener(new TextWatcher() {
            // Each date field has its own watcher instance, so isUpdating and old are tracked
            // separately per field.
            final String mask = "##/##/####";
            boolean isUpdating;
            String old = "";
            final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = Mask.unmask(s.toString());

                String temp = "";

                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                // i indexes str and advances only on digit slots, while separator slots are
                // emitted without consuming input.
                int i = 0;

                for (char m : mask.toCharArray()) {
                    if (m != '#' && (str.length() > old.length() || i < str.length())) {
                        temp += m;
                        continue;
                    }
                    try {
                        temp += str.charAt(i);
                    } catch (Exception e) {
                        break;
                    }
                    i++;
                }
                isUpdating = true;
                edtDtInicio.setText(temp);
                // Keeps the cursor after the last character of the rebuilt text.
                edtDtInicio.setSelection(temp.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a full 10-character entry is parsed, and anything shorter sends null to the
                // callback. The format is set to strict, so an out-of-range day or month fails
                // to parse and sends null.
                format.setLenient(false);
                if (s.toString().length() >= 10)
                    try {
                        dtInicio = format.parse(s.toString());
                    } catch (ParseException e) {
                        dtInicio = null;
                    }
                else
                    dtInicio = null;

                callback.setDtInicio(dtInicio);
            }
        });

        edtDtFinal.addTextChangedListener(new TextWatcher() {
            // Uses the same mask logic as the start-date watcher, with its own isUpdating and old.
            final String mask = "##/##/####";
            boolean isUpdating;
            String old = "";
            final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = Mask.unmask(s.toString());

                String temp = "";

                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;

                for (char m : mask.toCharArray()) {
                    if (m != '#' && (str.length() > old.length() || i < str.length())) {
                        temp += m;
                        continue;
                    }
                    try {
                        temp += str.charAt(i);
                    } catch (Exception e) {
                        break;
                    }
                    i++;
                }
                isUpdating = true;
                edtDtFinal.setText(temp);
                edtDtFinal.setSelection(temp.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rules as the start date: fewer than 10 characters, or a strict parse
                // failure, sends null.
                format.setLenient(false);
                if (s.toString().length() >= 10)
                    try {
                        dtFinal = format.parse(s.toString());
                    } catch (ParseException e) {
                        dtFinal = null;
                    }
                else
                    dtFinal = null;

                // Runs after both the user's change and the nested reformatting setText, so the
                // callback can receive the same value twice for one keystroke.
                callback.setDtFinal(dtFinal);
            }
        });

        dlgNotas.setPositiveButton(R.string.fechar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                hideKey();
            }
        });
        dlgNotas.setView(mViewDialog);

        // The filter has already been sent field by field, so the single button only closes the
        // dialog and hides the keyboard.
        return dlgNotas.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The date keys hold Serializable Date objects here but longs in the arguments.
        // onCreateDialog reads each form from its own bundle.
        outState.putString(RAZAO, razao);
        outState.putString(CODIGO, codigo);
        outState.putString(NOTA, nota);
        outState.putSerializable(DT_INICIO, dtInicio);
        outState.putSerializable(DT_FINAL, dtFinal);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity callback set here takes precedence in inicializaCallback.
        if (context instanceof NotasInterface)
            callback = (NotasInterface) context;
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }

    /**
     * Receiver of the filter edits. setDtInicio and setDtFinal receive null while a date is
     * incomplete or invalid.
     */
    public interface NotasInterface extends DaoControllerInterface {

        InputMethodManager getInputMethodManager();

        void click(Nota pendencia);

        void setRazao(String razao);

        void setCodigo(String codigo);

        void setNota(String nota);

        void setDtInicio(Date dtInicio);

        void setDtFinal(Date dtFinal);
    }


}
