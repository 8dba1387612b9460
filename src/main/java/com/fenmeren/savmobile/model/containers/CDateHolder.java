/*
 * Binds one calendar cell to a TextView. A header cell shows bold accent-colored text and ignores
 * clicks, while a day cell toggles a selected look on each click and reports day, month, year and
 * the new state to the registered listener. The constructor or setTextView supplies the view that
 * set and setInSelected write to. The Parcelable methods copy the date, flags and colors but not
 * the view or listener, so a holder rebuilt from a parcel has no view until setTextView is called.
 */
package com.fenmeren.savmobile.model.containers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

public class CDateHolder implements Parcelable{

    /**
     * Fixed at construction; header cells are never clickable and setDay ignores them, so their
     * day stays 0 unless it is read from a parcel.
     */
    private final boolean inHeader;
    private TextView textView;
    private boolean inSelected = false;
    /**
     * While true, clicks are ignored; only setInSelected changes it, and the click handler always
     * passes false.
     */
    private boolean inLocked = false;
    private CDateHolderClickListener onClickListener;

    private int day;
    private int month;
    private int year;

    /**
     * colorBase colors unselected text and colorBaseLight selected text; colorAccent serves both
     * as header text and as the selected background.
     */
    private int colorBase;
    private int colorBaseLight;
    private final int colorAccent;

    public CDateHolder(TextView textView, boolean inHeader, int colorBase, int colorBaseLight,
                       int colorAccent) {
        this.textView = textView;
        this.inHeader = inHeader;
        this.colorBase = colorBase;
        this.colorBaseLight = colorBaseLight;
        this.colorAccent = colorAccent;

        // Header cells get accent bold text, and day cells start in the unselected style.
        textView.setClickable(!inHeader);
        textView.setTextColor(inHeader ? colorAccent : colorBase);
        textView.setTypeface(null, inHeader ? Typeface.BOLD : Typeface.NORMAL);

        //ativa onclick se não estiver no cabecalho
        if (!inHeader) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A locked cell swallows the click entirely, so neither its look nor the
                    // listener is touched.
                    if(!inLocked) {
                        // The listener receives the state after the toggle, e.g. clicking an
                        // unselected cell reports selected=true.
                        CDateHolder.this.setInSelected(!inSelected, false);

                        if (onClickListener != null) {
                            onClickListener.click(day, month, year, inSelected);
                        }
                    }
                }
            });
        }

    }

    /**
     * Only stores the value; the view keeps its old color until setInSelected or setTextView
     * repaints it.
     */
    public void setColorBase(int colorBase) {
        this.colorBase = colorBase;
    }

    public void setColorBaseLight(int colorBaseLight) {
        this.colorBaseLight = colorBaseLight;
    }

    /**
     * Applies the same styling and click handling as the constructor to the new view, in the
     * unselected style and without setting its text.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;

        textView.setClickable(!inHeader);
        textView.setTextColor(inHeader ? colorAccent : colorBase);
        textView.setTypeface(null, inHeader ? Typeface.BOLD : Typeface.NORMAL);

        if (!inHeader) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!inLocked) {
                        CDateHolder.this.setInSelected(!inSelected, false);

                        if (onClickListener != null) {
                            onClickListener.click(day, month, year, inSelected);
                        }
                    }
                }
            });
        }
    }

    public void setOnClickListener(CDateHolderClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Month and year are stored for every cell, but day and the displayed text only for non-header
     * cells.
     */
    public void set(int day, int month, int year){
        this.setDay(day);
        this.setMonth(month);
        this.setYear(year);
    }

    public boolean isInSelected() {
        return inSelected;
    }

    /**
     * Repaints text color, background and typeface together; e.g. setInSelected(true, true) shows
     * light bold text on the accent background and blocks clicks until it is called again with
     * false.
     */
    public void setInSelected(boolean inSelected, boolean inLocked) {
        this.inSelected = inSelected;
        this.inLocked = inLocked;
        textView.setTextColor(inSelected ? colorBaseLight : colorBase);
        // The unselected background is always white, whatever colors were passed in.
        textView.setBackgroundColor(inSelected? colorAccent: Color.WHITE);
        textView.setTypeface(null, inSelected ? Typeface.BOLD : Typeface.NORMAL);
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        if(!inHeader) {
            this.day = day;
            // Shows the plain number, e.g. 5 as "5".
            textView.setText(String.valueOf(day));
        }
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public interface CDateHolderClickListener{
        void click(int day, int month, int year, boolean selected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the parcel constructor exactly, or values land in the
        // wrong fields.
        dest.writeInt(this.day);
        dest.writeInt(this.month);
        dest.writeInt(this.year);
        // Booleans travel as single bytes, 1 for true and 0 for false.
        dest.writeByte(this.inHeader ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inLocked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.colorBase);
        dest.writeInt(this.colorBaseLight);
        dest.writeInt(this.colorAccent);
    }

    /**
     * Rebuilds state only; textView stays null, so calls that touch the view need setTextView
     * first.
     */
    protected CDateHolder(Parcel in) {
        this.day = in.readInt();
        this.month = in.readInt();
        this.year = in.readInt();
        this.inHeader = in.readByte() != 0;
        this.inSelected = in.readByte() != 0;
        this.inLocked = in.readByte() != 0;
        this.colorBase = in.readInt();
        this.colorBaseLight = in.readInt();
        this.colorAccent = in.readInt();
    }

    public static final Creator<CDateHolder> CREATOR = new Creator<CDateHolder>() {
        @Override
        public CDateHolder createFromParcel(Parcel source) {
            return new CDateHolder(source);
        }

        @Override
        public CDateHolder[] newArray(int size) {
            return new CDateHolder[size];
        }
    };

}
