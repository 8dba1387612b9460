/*
 * Holds commission figures for a period between dtMesAno and dtMesAnoFinal: the total amount and
 * commission, the portions already paid, and the unpaid remainders derived on demand by
 * subtraction. It travels between Android components as a Parcel, with null dates stored as -1.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class CComissao implements Parcelable {

    private Date dtMesAno;
    private Date dtMesAnoFinal;
    private float vlTotal;
    private float vlComissao;

    private float vlTotalPago;
    private float vlComissaoPago;

    /**
     * Computed on each call rather than stored, so it follows later setter changes; e.g.
     * vlComissao 150.0 and vlComissaoPago 100.0 give 50.0. The result is negative if more is
     * recorded as paid than the commission.
     */
    public float getVlComissaoNaoPago() {
        return vlComissao - vlComissaoPago;
    }

    /**
     * Same subtraction for the totals, e.g. 1000.0 minus 400.0 paid gives 600.0.
     */
    public float getVlTotalNaoPago() {
        return vlTotal - vlTotalPago;
    }

    public Date getDtMesAnoFinal() {
        return dtMesAnoFinal;
    }

    public void setDtMesAnoFinal(Date dtMesAnoFinal) {
        this.dtMesAnoFinal = dtMesAnoFinal;
    }

    public float getVlTotalPago() {
        return vlTotalPago;
    }

    public void setVlTotalPago(float vlTotalPago) {
        this.vlTotalPago = vlTotalPago;
    }

    public float getVlComissaoPago() {
        return vlComissaoPago;
    }

    public void setVlComissaoPago(float vlComissaoPago) {
        this.vlComissaoPago = vlComissaoPago;
    }

    /**
     * Leaves dtMesAnoFinal null; set it with setDtMesAnoFinal when the period has an end date.
     */
    public CComissao(Date dtMesAno, float vlTotal, float vlComissao, float vlTotalPago, float vlComissaoPago) {
        this.dtMesAno = dtMesAno;
        this.vlTotal = vlTotal;
        this.vlComissao = vlComissao;
        this.vlTotalPago = vlTotalPago;
        this.vlComissaoPago = vlComissaoPago;
    }

    /**
     * Leaves all amounts at 0 and both dates null, so both unpaid getters return 0 until setters
     * are called.
     */
    public CComissao() {
    }

    public Date getDtMesAno() {
        return dtMesAno;
    }

    public void setDtMesAno(Date dtMesAno) {
        this.dtMesAno = dtMesAno;
    }

    public float getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(float vlTotal) {
        this.vlTotal = vlTotal;
    }

    public float getVlComissao() {
        return vlComissao;
    }

    public void setVlComissao(float vlComissao) {
        this.vlComissao = vlComissao;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both dates go first, then the four amounts; the Parcel constructor reads them in this same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dtMesAno!=null?dtMesAno.getTime():-1L);
        dest.writeLong(dtMesAnoFinal!=null?dtMesAnoFinal.getTime():-1L);
        dest.writeFloat(vlTotal);
        dest.writeFloat(vlComissao);
        dest.writeFloat(vlTotalPago);
        dest.writeFloat(vlComissaoPago);
    }

    protected CComissao(Parcel in) {
        long tmpDtMesAno = in.readLong();
        dtMesAno = tmpDtMesAno == -1 ? null : new Date(tmpDtMesAno);
        long tmpDtMesAnoFinal = in.readLong();
        dtMesAnoFinal = tmpDtMesAnoFinal == -1 ? null : new Date(tmpDtMesAnoFinal);
        vlTotal = in.readFloat();
        vlComissao = in.readFloat();
        vlTotalPago = in.readFloat();
        vlComissaoPago = in.readFloat();
    }

    public static final Creator<CComissao> CREATOR = new Creator<CComissao>() {
        @Override
        public CComissao createFromParcel(Parcel in) {
            return new CComissao(in);
        }

        @Override
        public CComissao[] newArray(int size) {
            return new CComissao[size];
        }
    };
}
