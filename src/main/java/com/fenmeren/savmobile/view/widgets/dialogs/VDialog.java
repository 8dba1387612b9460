/*
 * Base DialogFragment that gives subclasses soft keyboard handling. In onAttach it takes the host
 * activity as the source of an InputMethodManager. If the activity doesn't provide one, it looks
 * to the parent fragment when the dialog is created. It also tracks which registered input view
 * last gained focus. Subclasses register their EditTexts with registerToCloseKeyboard while
 * building the dialog, then call hideKey, directly or through closeKeyboard, to hide the keyboard
 * using that view's window token. Returning true from shouldOpenKeyboard asks the window to show
 * the keyboard on open, and two static helpers tint picker buttons with the theme's primary color.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenmeren.savmobile.R;

/**
 * Implementa funcionamento padrão de dialogs para evitar reprodução de código
 * principalmente com o tratamento de ativamento/desativamento de teclado
 */
public abstract class VDialog extends DialogFragment {
    /**
     * Compares by equals against the tracked input, which registerToCloseKeyboard sets to the
     * first registered field and then to whichever registered field gains focus.
     */
    protected final boolean compareInput(View v) {
        return inputSelecionado.equals(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The soft-input mode is set only when the dialog has a window and the subclass opts in
        // through shouldOpenKeyboard; the default returns false, so plain subclasses leave the
        // keyboard state unchanged.
        if(getDialog().getWindow() != null && shouldOpenKeyboard())
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns a button listener for subclasses that only need the keyboard hidden on click, e.g.
     * builder.setNegativeButton(text, closeKeyboard()).
     */
    protected final DialogInterface.OnClickListener closeKeyboard() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKey();
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Fragment parent = getParentFragment();
        // A callback already set in onAttach from an activity host wins; only when none was found
        // does a parent fragment implementing VKeyboardCallback supply the InputMethodManager.
        // Subclasses call super.onCreateDialog first, so this lookup runs before their listeners
        // can call hideKey.
        if(keyCallback == null && parent instanceof VKeyboardCallback) {
            keyCallback = (VKeyboardCallback) parent;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Prefers the tracked input's window token and falls back to the dialog's focused view; the
     * flag 0 passes no extra hide options. With no callback, or no view to take a token from,
     * nothing is hidden and only a debug line is logged.
     */
    final void hideKey() {
        if(keyCallback != null) {
            InputMethodManager imm = keyCallback.getInputMethodManager();
            if(imm != null) {
                Dialog dialog = getDialog();
                View inputSel = inputSelecionado;
                if(inputSel == null && dialog != null)
                    inputSel = dialog.getCurrentFocus();
                if(inputSel != null)
                    imm.hideSoftInputFromWindow(inputSel.getWindowToken(), 0);
                else Log.d("SAV/D", "hideKey: inputSelecionado = null");
            }
        } else Log.d("SAV/D", "hideKey: keyCallback = null");
    }

    final void setInputSelecionado(View inputSelecionado) {
        this.inputSelecionado = inputSelecionado;
    }

    /**
     * Only the first registered field becomes the default selection, so registration order decides
     * which window token hideKey uses before any field has focus; later focus gains replace it.
     * This sets the field's focus listener, replacing any set before.
     */
    final void registerToCloseKeyboard(final EditText editText) {
        if(inputSelecionado == null) setInputSelecionado(editText);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) setInputSelecionado(editText);
            }
        });
    }

    /**
     * Chosen by overload resolution when the static type is AppCompatEditText; it behaves the same
     * as the EditText version.
     */
    final void registerToCloseKeyboard(final AppCompatEditText editText) {
        if(inputSelecionado == null) setInputSelecionado(editText);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) setInputSelecionado(editText);
            }
        });
    }

    // callback para chamar a ação de fechar teclado na activity
    private VKeyboardCallback keyCallback;
    /**
     * Last registered input to gain focus, or the first registered one if none has focused yet;
     * null until a field is registered.
     */
    private View inputSelecionado;

    /**
     * Deve SEMPRE executar seu super
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateDialog, which is why the parent-fragment lookup there only
        // fills a callback still left empty here.
        if(context instanceof VKeyboardCallback)
            keyCallback = (VKeyboardCallback) context;
    }

    /**
     * Aplica a cor prímaria do tema aos botoes do dialog
     *
     * @param dialog {@link DatePickerDialog} a receber a cor
     */
    public static void onShowListener(final DatePickerDialog dialog, final Context context) {
        // The buttons exist only once the dialog is shown, so the color lookup and tinting run in
        // the show listener; this replaces any OnShowListener already on the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                TypedValue typedValue = new TypedValue();
                // Resolves colorPrimary from the given context's theme, following references, so
                // typedValue.data holds the final color int; any button the dialog lacks is
                // skipped.
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                final int color = typedValue.data;

                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

                if(positive != null) positive.setTextColor(color);
                if(negative != null) negative.setTextColor(color);
                if(neutral != null) neutral.setTextColor(color);
            }
        });
    }

    /**
     * Aplica a cor prímaria do tema aos botoes do dialog
     *
     * @param dialog {@link TimePickerDialog} a receber a cor
     */
    public static void onShowListener(final TimePickerDialog dialog, final Context context) {
        // Same tinting as the DatePickerDialog overload, applied to a time picker's buttons when
        // it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                final int color = typedValue.data;

                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

                if(positive != null) positive.setTextColor(color);
                if(negative != null) negative.setTextColor(color);
                if(neutral != null) neutral.setTextColor(color);
            }
        });
    }

    /**
     * Indica se o teclado deve ser exibido ao abrir o dialog.
     * @return true se deve abrir
     */
    protected boolean shouldOpenKeyboard() {
        // The default keeps the keyboard closed when the dialog opens; subclasses with a field to
        // type into return true.
        return false;
    }

    /**
     * Implemented by the host activity or parent fragment to lend its InputMethodManager; hideKey
     * does nothing when the returned manager is null.
     */
    public interface VKeyboardCallback {
        InputMethodManager getInputMethodManager();
    }
}
