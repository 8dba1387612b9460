/*
 * Keeps one Calendar pinned to the first day of the shown month and redraws six week lines from it
 * whenever the month moves. The lines report back through OnLineSelectedListener. Day taps add to
 * or remove from datasSelecionadas, and week selection goes through lineSelected, which allows one
 * selected line at a time and mirrors that into an ObservableBoolean. Month moves call
 * atualizarMes and then avisarMes. The selection is kept across months, so marked days of a month
 * show again when it returns.
 */
package com.fenmeren.savmobile.view.widgets.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.ObservableBoolean;
import com.fenmeren.savmobile.model.containers.CData;
import com.fenmeren.savmobile.model.containers.CDateHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Observer;

/**
 * Calendario na visao de mes: um cabecalho com os dias da semana e seis linhas de semana
 * (SAVCalendarLineView). Guarda os dias selecionados, um a um ou por semana, e avisa o listener a
 * cada alteracao.
 */
public class SAVCalendarView extends LinearLayout implements SAVCalendarLineView.OnLineSelectedListener {

    /**
     * pt-BR sets the month names in avisarMes and the calendar's locale-based week rules.
     */
    private final Locale LOCALE = new Locale("pt", "BR");
    private final Calendar CALENDAR = new GregorianCalendar(LOCALE);
    /**
     * Selected days of any month; contains and remove match entries through CData.equals.
     */
    private final ArrayList<CData> datasSelecionadas = new ArrayList<>();
    private final ObservableBoolean inLinhaSelecionada = new ObservableBoolean(false);
    private final SAVCalendarLineView[] linhas;
    /**
     * Index in linhas of the selected week, or -1 for none.
     */
    private int linhaSelecionada = -1;
    private OnMonthChangeListener onMonthChangeListener;
    private OnSelectionChangeListener onSelectionChangeListener;

    public SAVCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.comp_calendar, this, true);

        // Day 1 keeps month steps exact: adding a month to the 1st always lands on the 1st, while
        // from the 31st it would be clamped to a shorter month's last day.
        CALENDAR.set(Calendar.DAY_OF_MONTH, 1);
        linhas = new SAVCalendarLineView[]{
                (SAVCalendarLineView) findViewById(R.id.linha_semana_0),
                (SAVCalendarLineView) findViewById(R.id.linha_semana_1),
                (SAVCalendarLineView) findViewById(R.id.linha_semana_2),
                (SAVCalendarLineView) findViewById(R.id.linha_semana_3),
                (SAVCalendarLineView) findViewById(R.id.linha_semana_4),
                (SAVCalendarLineView) findViewById(R.id.linha_semana_5)
        };
        for (SAVCalendarLineView linha : linhas) {
            linha.setOnLineSelectedListener(this);
        }
        // Draws the current month; no listener is set yet, so nothing is announced here.
        atualizarMes();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
        // Announces at once, so a newly set listener shows the current month and year without
        // waiting for a move.
        avisarMes();
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        this.onSelectionChangeListener = onSelectionChangeListener;
    }

    /**
     * O observer recebe o ObservableBoolean, verdadeiro enquanto uma semana inteira esta
     * selecionada.
     */
    public void addLineSelectedObserver(Observer observer) {
        inLinhaSelecionada.addObserver(observer);
    }

    public int getYear() {
        return CALENDAR.get(Calendar.YEAR);
    }

    public void nextMonth() {
        // Moves the month, then redraws, then notifies, so the listener sees the new month's name
        // and year.
        CALENDAR.add(Calendar.MONTH, 1);
        atualizarMes();
        avisarMes();
    }

    public void previousMonth() {
        CALENDAR.add(Calendar.MONTH, -1);
        atualizarMes();
        avisarMes();
    }

    /**
     * Redesenha as linhas para o mes atual, mantendo marcados os dias que continuam selecionados.
     */
    private void atualizarMes() {
        for (SAVCalendarLineView linha : linhas) {
            // Every line gets the same first-of-month time.
            linha.setTime(CALENDAR.getTimeInMillis());
            for (CDateHolder dia : linha.getDaysArray()) {
                // Marks a day only if its date is in datasSelecionadas, so selections made in
                // other months reappear when their month is shown again.
                dia.setInSelected(datasSelecionadas.contains(new CData(dia.getDay(), dia.getMonth(), dia.getYear())), false);
            }
        }
    }

    private void avisarMes() {
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onNameChanged(getYear(),
                    CALENDAR.getDisplayName(Calendar.MONTH, Calendar.LONG, LOCALE));
        }
    }

    private void avisarSelecao() {
        if (onSelectionChangeListener != null) {
            // The listener gets a copy, so changes to it do not touch datasSelecionadas.
            onSelectionChangeListener.selectionChanged(new ArrayList<>(datasSelecionadas));
        }
    }

    /**
     * Only one week is selected at a time: selecting a line clears the one selected before.
     */
    @Override
    public void lineSelected(boolean selected, int index) {
        if (selected) {
            if (linhaSelecionada != -1 && linhaSelecionada != index) {
                linhas[linhaSelecionada].setSelected(false);
            }
            linhaSelecionada = index;
        } else if (linhaSelecionada == index) {
            linhaSelecionada = -1;
        }
        // Updated on every call, whether or not the state changed.
        inLinhaSelecionada.setInValor(linhaSelecionada != -1);
    }

    @Override
    public void addToSelected(int day, int month, int year) {
        CData data = new CData(day, month, year);
        // A duplicate is not added, but the listener is still told.
        if (!datasSelecionadas.contains(data)) {
            datasSelecionadas.add(data);
        }
        avisarSelecao();
    }

    @Override
    public void removeFromSelected(int day, int month, int year) {
        // Removes one equal entry; the listener is told even if none was there.
        datasSelecionadas.remove(new CData(day, month, year));
        avisarSelecao();
    }

    @Override
    public void clearSelection() {
        // Empties the days and clears every line; no selectionChanged is sent.
        datasSelecionadas.clear();
        for (SAVCalendarLineView linha : linhas) {
            linha.clearLine();
        }
    }

    public interface OnMonthChangeListener {
        void onNameChanged(int ano, String mes);
    }

    public interface OnSelectionChangeListener {
        void selectionChanged(ArrayList<CData> datasSelecionadas);
    }
}
