/*
 * Dialog that lets the user type a new integer radius and passes it to the host activity. It shows
 * the allowed range from integer resources and pre-fills the field from the VALOR_RAIO argument.
 * On save it parses the text and calls OnRaioChangedListener.raioAlterado, and the keyboard opens
 * with the dialog.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeren.savmobile.R;

public class VDialogAlterarRaio extends VDialog {
    private EditText edtVlRaio;
    public static final String VALOR_RAIO = "vl_raio";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Called first so the base class can pick up a parent fragment's keyboard callback; the
        // dialog it returns is discarded in favor of the AlertDialog built here.
        super.onCreateDialog(savedInstanceState);
        FragmentActivity activity = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);

        View dialog = inflater.inflate(R.layout.dialog_editar_raio, null, false);

        TextView tv_max_min = (TextView) dialog.findViewById(R.id.tv_max_min);
        edtVlRaio = (EditText) dialog.findViewById(R.id.edt_vl_raio);

        // The format string receives the minimum first and the maximum second.
        tv_max_min.setText(String.format(getString(R.string.area_max_min),
                                         getResources().getInteger(R.integer.vl_area_minima),
                                         getResources().getInteger(R.integer.vl_area_maxima)));

        Bundle args = getArguments();
        // A zero or absent argument leaves the field empty, since getInt returns 0 for a missing
        // key; a value of 250 shows as "250".
        if(args != null && args.getInt(VALOR_RAIO) != 0)
            edtVlRaio.setText(String.valueOf(args.getInt(VALOR_RAIO)));

        // Also makes this field the tracked input, so hideKey can use its window token.
        registerToCloseKeyboard(edtVlRaio);

        builder.setView(dialog);
        builder.setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String vl_raio_txt = edtVlRaio.getText().toString();
                // Empty text sends nothing; text outside int range, such as 3333333333333333,
                // makes parseInt throw, so nothing is sent and the dialog just closes.
                if(!vl_raio_txt.isEmpty()) {
                    try {
                        onRaioChangedListener.raioAlterado(Integer.parseInt(vl_raio_txt));
                    } catch(NumberFormatException ignore) {} // Evitando casos como 3333333333333333
                }
            }
        });
        // With a null listener the cancel button only dismisses the dialog.
        builder.setNegativeButton(R.string.cancelar, null);

        return builder.create();
    }

    public interface OnRaioChangedListener {
        void raioAlterado(int raio);
    }

    /**
     * Set only when the host activity implements the interface.
     */
    private OnRaioChangedListener onRaioChangedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnRaioChangedListener)
            onRaioChangedListener = (OnRaioChangedListener) context;
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }
}
