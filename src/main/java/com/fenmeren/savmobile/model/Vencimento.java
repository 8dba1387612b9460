/*
 * Holds the terms of one payment-schedule option (codes, minimum value, maximum discount
 * percentage, installment text, average term, an active index and a price) behind getters and
 * setters, and implements Parcelable so it can pass between Android components. writeToParcel and
 * readFromParcel must agree field by field, and CREATOR rebuilds instances through the Parcel
 * constructor. toString lists every field as name=value.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Vencimento implements Parcelable {
    private int cdVencimento;
    private int codigoPrazo;
    private float valorMinimo;
    private float percentMaxDesct;
    private String descricaoParcelas;
    private int prazoMedio;
    private int indiceAtivo;
    private int preco;

    public int getPreco() {
        return preco;
    }

    public void setPreco(int preco) {
        this.preco = preco;
    }

    public int getPrazoMedio() {
        return prazoMedio;
    }

    public void setPrazoMedio(int prazoMedio) {
        this.prazoMedio = prazoMedio;
    }

    public int getIndiceAtivo() {
        return indiceAtivo;
    }

    public void setIndiceAtivo(int indiceAtivo) {
        this.indiceAtivo = indiceAtivo;
    }

    public int getCdVencimento() {
        return cdVencimento;
    }

    public void setCdVencimento(int cdVencimento) {
        this.cdVencimento = cdVencimento;
    }

    public int getCodigoPrazo() {
        return codigoPrazo;
    }

    public void setCodigoPrazo(int codigoPrazo) {
        this.codigoPrazo = codigoPrazo;
    }

    public float getValorMinimo() {
        return valorMinimo;
    }

    public void setValorMinimo(float valorMinimo) {
        this.valorMinimo = valorMinimo;
    }

    public float getPercentMaxDesct() {
        return percentMaxDesct;
    }

    public void setPercentMaxDesct(float percentMaxDesct) {
        this.percentMaxDesct = percentMaxDesct;
    }

    public String getDescricaoParcelas() {
        return descricaoParcelas;
    }

    public void setDescricaoParcelas(String descricaoParcelas) {
        this.descricaoParcelas = descricaoParcelas;
    }

    @Override
    public String toString() {
        return "Vencimento{" +
                "cdVencimento=" + cdVencimento +
                ", codigoPrazo=" + codigoPrazo +
                ", valorMinimo=" + valorMinimo +
                ", percentMaxDesct=" + percentMaxDesct +
                ", descricaoParcelas='" + descricaoParcelas + '\'' +
                ", prazoMedio=" + prazoMedio +
                ", indiceAtivo=" + indiceAtivo +
                ", preco=" + preco +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order: the five ints go first
        // (cdVencimento, codigoPrazo, prazoMedio, indiceAtivo, preco), then the two floats, then
        // the string. readFromParcel reads in exactly this sequence, so reordering only one side
        // would shift every later value into the wrong field.
        dest.writeInt(cdVencimento);
        dest.writeInt(codigoPrazo);
        dest.writeInt(prazoMedio);
        dest.writeInt(indiceAtivo);
        dest.writeInt(preco);
        dest.writeFloat(valorMinimo);
        dest.writeFloat(percentMaxDesct);
        // writeString accepts null and readString returns it as null, so an unset
        // descricaoParcelas survives the round trip.
        dest.writeString(descricaoParcelas);
    }

    /**
     * Public, so an existing instance can also be refilled; it overwrites every field starting
     * from the parcel's current read position.
     */
    public void readFromParcel(Parcel in) {
        cdVencimento = in.readInt();
        codigoPrazo = in.readInt();
        prazoMedio = in.readInt();
        indiceAtivo = in.readInt();
        preco = in.readInt();
        valorMinimo = in.readFloat();
        percentMaxDesct = in.readFloat();
        descricaoParcelas = in.readString();
    }

    /**
     * Leaves the numbers at zero and descricaoParcelas null until the setters run.
     */
    public Vencimento() {
    }

    public Vencimento(Parcel p) {
        // Delegates to readFromParcel so the read order is defined in one place.
        readFromParcel(p);
    }

    /**
     * Android finds this static field by its name when it needs to rebuild instances from a
     * Parcel.
     */
    public static final Creator<Vencimento> CREATOR = new Creator<Vencimento>() {
        @Override
        public Vencimento createFromParcel(Parcel in) {
            return new Vencimento(in);
        }

        @Override
        public Vencimento[] newArray(int size) {
            return new Vencimento[size];
        }
    };
}
