/*
 * Holds one item-level record tied to a nota number and carries it through Android Parcelable.
 * Fields are filled either by setters or by readFromParcel, which reads back the values
 * writeToParcel stored, in the same order. The no-argument constructor leaves every field at its
 * default.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotaCor implements Parcelable {

    /**
     * produtoCodigo is the only text field and goes first in the parcel; writeString and
     * readString keep a null value as null.
     */
    private String produtoCodigo;
    private int notaNumero;
    private int qtdFatPedido;
    private int codigoItem;
    private int modelo;
    private int filial;
    private int brinde;
    private float vlFaturado;
    private float vlTotal;

    public float getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(float vlTotal) {
        this.vlTotal = vlTotal;
    }

    public float getVlFaturado() {
        return vlFaturado;
    }

    public void setVlFaturado(float vlFaturado) {
        this.vlFaturado = vlFaturado;
    }

    public int getBrinde() {
        return brinde;
    }

    public void setBrinde(int brinde) {
        this.brinde = brinde;
    }

    public int getModelo() {
        return modelo;
    }

    public void setModelo(int modelo) {
        this.modelo = modelo;
    }

    public int getFilial() {
        return filial;
    }

    public void setFilial(int filial) {
        this.filial = filial;
    }

    public int getNotaNumero() {
        return notaNumero;
    }

    public void setNotaNumero(int notaNumero) {
        this.notaNumero = notaNumero;
    }

    public String getProdutoCodigo() {
        return produtoCodigo;
    }

    public void setProdutoCodigo(String produtoCodigo) {
        this.produtoCodigo = produtoCodigo;
    }

    public int getQtdFatPedido() {
        return qtdFatPedido;
    }

    public void setQtdFatPedido(int qtdFatPedido) {
        this.qtdFatPedido = qtdFatPedido;
    }

    public int getCodigoItem() {
        return codigoItem;
    }

    public void setCodigoItem(int codigoItem) {
        this.codigoItem = codigoItem;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    // [NotaCorProduto] - serializacao em parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout: one string, six ints, then one float.
        // readFromParcel must match it exactly.
        dest.writeString(produtoCodigo);
        dest.writeInt(notaNumero);
        dest.writeInt(qtdFatPedido);
        dest.writeInt(codigoItem);
        dest.writeInt(modelo);
        dest.writeInt(filial);
        dest.writeInt(brinde);
        dest.writeFloat(vlFaturado);
    }

    /**
     * Rebuilds the object from a parcel by delegating to readFromParcel.
     */
    public NotaCor(Parcel in) {
        readFromParcel(in);
    }

    public NotaCor() {

    }

    public static final Parcelable.Creator<NotaCor> CREATOR
            = new Parcelable.Creator<NotaCor>() {
        // Android calls this to turn a parcel written by writeToParcel back into a NotaCor.
        public NotaCor createFromParcel(Parcel parcel) {
            return new NotaCor(parcel);
        }
        public NotaCor[] newArray(int i) {
            // Returns an array of the requested size with every slot null.
            return new NotaCor[i];
        }
    };

    // [NotaCorProduto] - serializacao em parcelable
    public void readFromParcel(Parcel parcel) {
        // Each read must line up with one write in writeToParcel; moving a single line shifts
        // every value after it.
        produtoCodigo = parcel.readString();
        notaNumero = parcel.readInt();
        qtdFatPedido = parcel.readInt();
        codigoItem = parcel.readInt();
        modelo = parcel.readInt();
        filial = parcel.readInt();
        brinde = parcel.readInt();
        vlFaturado = parcel.readFloat();
    }
}
