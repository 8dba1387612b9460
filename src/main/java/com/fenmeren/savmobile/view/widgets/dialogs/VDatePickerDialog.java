/*
 * Wraps a platform DatePickerDialog whose start date, optional minimum date and maximum month
 * range come from the fragment arguments. The parent fragment, not the activity, receives both the
 * picked date, as the OnDateSetListener, and the clear request from the negative button. The
 * dialog must therefore be shown from a fragment that implements VDatePicker. Only the starting
 * day, month and year go into the saved state; the other settings are read from the arguments
 * again.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fenmeren.savmobile.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class VDatePickerDialog extends VDialog {
    /**
     * Argument and saved-state keys; MES holds a zero-based month, as Calendar.MONTH does.
     */
    public static final String DIA = "dia";
    public static final String MES = "mes";
    public static final String ANO = "ano";
    public static final String MAXIMO_MESES = "maximoMeses";
    public static final String DATA_MINIMA = "data_minima";
    public static final String SEM_DATA_MINIMA = "is_sem_dt_minima";

    private VDatePicker callback;

    private int dia;
    private int mes;
    private int ano;
    private int maximoMeses;
    private Date dataMinima;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        try {
            callback = (VDatePicker) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar DatePickerDialog.VDatePicker!");
        }

        Bundle args = getArguments();
        // Stays true only when there are no arguments; with arguments, a missing SEM_DATA_MINIMA
        // flag reads as false, so a minimum date of today applies.
        boolean semDataMinima = true;
        if (args != null) {
            dia = args.getInt(DIA);
            mes = args.getInt(MES);
            ano = args.getInt(ANO);
            maximoMeses = args.getInt(MAXIMO_MESES);
            this.dataMinima = (Date) args.getSerializable(DATA_MINIMA);
            semDataMinima = args.getBoolean(SEM_DATA_MINIMA, false);

            // A saved date takes precedence over the argument date, so a recreated dialog keeps
            // its starting date.
            if (savedInstanceState != null) {
                dia = savedInstanceState.getInt(DIA);
                mes = savedInstanceState.getInt(MES);
                ano = savedInstanceState.getInt(ANO);
            }

            // All three at zero means no date was given, and the picker then opens on today.
            if (dia == 0 && mes == 0 && ano == 0) {
                Calendar cal = new GregorianCalendar();
                dia = cal.get(Calendar.DAY_OF_MONTH);
                mes = cal.get(Calendar.MONTH);
                ano = cal.get(Calendar.YEAR);
            }
        }

        DatePickerDialog dpd = new DatePickerDialog(requireActivity(), callback, ano, mes, dia);
        // Replaces the negative button with a clear button that asks the host to clear the date
        // and then dismisses the dialog.
        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.limpar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            callback.limparData();
                            dialog.dismiss();
                        }
                    }
                });
        onShowListener(dpd, requireActivity());

        Calendar calendar = new GregorianCalendar();
        // A given minimum date always turns the limit on, overriding SEM_DATA_MINIMA.
        if (dataMinima != null) {
            calendar.setTime(dataMinima);
            semDataMinima = false;
        } else {
            calendar.setTime(new Date());
        }

        // Truncating to midnight puts the limit at the start of the day, so the whole minimum day
        // stays selectable.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (!semDataMinima) {
            final long dataInicial = calendar.getTime().getTime();

            dpd.getDatePicker().setMinDate(dataInicial);

            // The maximum counts from now, not from the minimum date, and applies only together
            // with a minimum. With maximoMeses set to 3, a picker opened on the 10th of a month
            // allows dates up to the 10th three months later.
            if (maximoMeses > 0) {
                Calendar calendarMaximo = new GregorianCalendar();
                calendarMaximo.setTime(new Date());
                calendarMaximo.add(Calendar.MONTH, maximoMeses);
                dpd.getDatePicker().setMaxDate(calendarMaximo.getTime().getTime());
            }
        }

        return dpd;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DIA, dia);
        outState.putInt(MES, mes);
        outState.putInt(ANO, ano);
    }

    /**
     * Implemented by the parent fragment: the inherited onDateSet receives the chosen date, and
     * limparData receives the clear request.
     */
    public interface VDatePicker extends DatePickerDialog.OnDateSetListener {
        void limparData();
    }
}
