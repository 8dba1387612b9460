/*
 * Holds payment fields for Parcelable transfer: dsParcelamento as slash-separated text, nrPedido
 * as a long, several int codes and counts, and dtEmbarque as a Date. Setting dsParcelamento also
 * derives nrParcelas, and the parcel methods copy every field, including that derived count, in
 * one fixed order.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class CPagamento implements Parcelable {

    private String dsParcelamento;
    private long nrPedido;
    private int cdVencimento;
    private int cdPrecoCorresp;
    /**
     * Has no public setter; it changes only through setDsParcelamento or when read from a parcel.
     */
    private int nrParcelas;
    private int nrPrazo;
    private int nrPreCorrespDias;
    private Date dtEmbarque;

    public CPagamento() {
    }

    public int getNrPreCorrespDias() {
        return nrPreCorrespDias;
    }

    public void setNrPreCorrespDias(int nrPreCorrespDias) {
        this.nrPreCorrespDias = nrPreCorrespDias;
    }

    public int getNrParcelas() {
        return nrParcelas;
    }

    public String getDsParcelamento() {
        return dsParcelamento;
    }

    public int getNrPrazo() {
        return nrPrazo;
    }

    public void setNrPrazo(int nrPrazo) {
        this.nrPrazo = nrPrazo;
    }

    public void setDsParcelamento(String dsParcelamento) {
        this.dsParcelamento = dsParcelamento;
        // Counts slash-separated segments, e.g. "30/60/90" gives 3; String.split drops trailing
        // empty segments, so "30/60/" gives 2. A null value leaves the previous count in place.
        if(dsParcelamento != null)
            this.nrParcelas = dsParcelamento.split("/").length;
    }

    public long getNrPedido() {
        return nrPedido;
    }

    public void setNrPedido(long nrPedido) {
        this.nrPedido = nrPedido;
    }

    public int getCdVencimento() {
        return cdVencimento;
    }

    public void setCdVencimento(int cdVencimento) {
        this.cdVencimento = cdVencimento;
    }

    public int getCdPrecoCorresp() {
        return cdPrecoCorresp;
    }

    public void setCdPrecoCorresp(int cdPrecoCorresp) {
        this.cdPrecoCorresp = cdPrecoCorresp;
    }

    public Date getDtEmbarque() {
        return dtEmbarque;
    }

    public void setDtEmbarque(Date dtEmbarque) {
        this.dtEmbarque = dtEmbarque;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor; writeString also carries a null
        // string.
        dest.writeString(this.dsParcelamento);
        dest.writeLong(this.nrPedido);
        dest.writeInt(this.cdVencimento);
        dest.writeInt(this.cdPrecoCorresp);
        dest.writeInt(this.nrParcelas);
        dest.writeInt(this.nrPrazo);
        dest.writeInt(this.nrPreCorrespDias);
        // writeLong cannot carry null, so a missing date is written as -1, and the constructor
        // maps -1 back to null.
        dest.writeLong(this.dtEmbarque != null ? this.dtEmbarque.getTime() : -1);
    }

    protected CPagamento(Parcel in) {
        this.dsParcelamento = in.readString();
        this.nrPedido = in.readLong();
        this.cdVencimento = in.readInt();
        this.cdPrecoCorresp = in.readInt();
        // Read as written rather than recomputed from dsParcelamento, so the restored count equals
        // the sent one.
        this.nrParcelas = in.readInt();
        this.nrPrazo = in.readInt();
        this.nrPreCorrespDias = in.readInt();
        long tmpDtEmbarque = in.readLong();
        this.dtEmbarque = tmpDtEmbarque == -1 ? null : new Date(tmpDtEmbarque);
    }

    public static final Creator<CPagamento> CREATOR = new Creator<CPagamento>() {
        @Override
        public CPagamento createFromParcel(Parcel source) {
            return new CPagamento(source);
        }

        @Override
        public CPagamento[] newArray(int size) {
            return new CPagamento[size];
        }
    };
}
