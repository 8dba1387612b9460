/*
 * Holds one product's statistics: a code, a reference date kept as text, a description, four
 * whole-number counts and four float amounts. It can pass between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed sequence. The Parcel constructor, which
 * CREATOR calls, hands off to readFromParcel, which reads them back in that same sequence. Setters
 * store values exactly as given, and no field is computed from another.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EstatisticaProduto implements Parcelable {
    private String codigoProduto;
    private String dataReferente;
    private String dsProduto;
    private int qtdCotas;
    private int qtdVendas;
    private int qtdReprovados;
    private int qtdSaldo;
    private float valorCotas;
    private float valorVendas;
    private float valorReprovados;
    private float valorSaldo;

    public String getDsProduto() { return dsProduto; }

    public void setDsProduto(String dsProduto) { this.dsProduto = dsProduto; }

    public int getQtdSaldo() { return qtdSaldo; }

    public void setQtdSaldo(int qtdSaldo) { this.qtdSaldo = qtdSaldo; }

    public float getValorSaldo() { return valorSaldo; }

    public void setValorSaldo(float valorSaldo) { this.valorSaldo = valorSaldo; }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public int getQtdCotas() {
        return qtdCotas;
    }

    public void setQtdCotas(int qtdCotas) {
        this.qtdCotas = qtdCotas;
    }

    public int getQtdVendas() {
        return qtdVendas;
    }

    public void setQtdVendas(int qtdVendas) {
        this.qtdVendas = qtdVendas;
    }

    public int getQtdReprovados() {
        return qtdReprovados;
    }

    public void setQtdReprovados(int qtdReprovados) {
        this.qtdReprovados = qtdReprovados;
    }

    public float getValorCotas() {
        return valorCotas;
    }

    public void setValorCotas(float valorCotas) {
        this.valorCotas = valorCotas;
    }

    public float getValorVendas() {
        return valorVendas;
    }

    public void setValorVendas(float valorVendas) {
        this.valorVendas = valorVendas;
    }

    public float getValorReprovados() {
        return valorReprovados;
    }

    public void setValorReprovados(float valorReprovados) {
        this.valorReprovados = valorReprovados;
    }

    public String getDataReferente() {
        return dataReferente;
    }

    public void setDataReferente(String dataReferente) {
        this.dataReferente = dataReferente;
    }

    public EstatisticaProduto() {

    }

    /**
     * Reading is delegated to the public readFromParcel, so CREATOR and any caller refilling an
     * existing instance share one copy of the field order.
     */
    public EstatisticaProduto(Parcel pp) {
        readFromParcel(pp);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is three strings, four ints, then four floats. It must match readFromParcel
        // exactly, because a Parcel carries no field names and any mismatch shifts values into the
        // wrong fields.
        dest.writeString(codigoProduto);
        dest.writeString(dataReferente);
        dest.writeString(dsProduto);
        dest.writeInt(qtdCotas);
        dest.writeInt(qtdVendas);
        dest.writeInt(qtdReprovados);
        dest.writeInt(qtdSaldo);
        // Amounts travel as 32-bit floats, so they keep only float precision; widening them to
        // double would need both methods changed together.
        dest.writeFloat(valorCotas);
        dest.writeFloat(valorVendas);
        dest.writeFloat(valorReprovados);
        dest.writeFloat(valorSaldo);
    }

    /**
     * Android looks up this static CREATOR field to rebuild objects from a Parcel; newArray
     * supplies typed arrays for parcelled lists and arrays.
     */
    public static final Parcelable.Creator<EstatisticaProduto> CREATOR = new Parcelable.Creator<EstatisticaProduto>() {
        @Override
        public EstatisticaProduto createFromParcel(Parcel pp) {
            return new EstatisticaProduto(pp);
        }

        @Override
        public EstatisticaProduto[] newArray(int size) {
            return new EstatisticaProduto[size];
        }
    };

    /**
     * Overwrites every field of this object, so any values set before the call are lost; the
     * Parcel must be positioned at the start of this object's data.
     */
    public void readFromParcel(Parcel pp) {
        codigoProduto = pp.readString();
        dataReferente = pp.readString();
        dsProduto = pp.readString();
        qtdCotas = pp.readInt();
        qtdVendas = pp.readInt();
        qtdReprovados = pp.readInt();
        qtdSaldo = pp.readInt();
        valorCotas = pp.readFloat();
        valorVendas = pp.readFloat();
        valorReprovados = pp.readFloat();
        valorSaldo = pp.readFloat();
    }

    /**
     * Returns 0 because only strings and primitive numbers are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
