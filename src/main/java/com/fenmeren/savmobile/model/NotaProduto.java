/*
 * Holds one product line of a nota, made up of descriptive text, numeric codes and billed amounts,
 * and passes it between Android components as a Parcelable. writeToParcel lays out four strings,
 * then five ints, then two floats. The protected Parcel constructor used by CREATOR and the public
 * readFromParcel both read that same sequence, so either one restores all eleven fields.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * [OUVIDORIA+PRODUTO] - encapsula a informacao de um registro
 * de produto da nota.
 */

public class NotaProduto implements Parcelable {

    /**
     * No field is checked on set. Each one appears in the parcel layout, so a new field must be
     * added to writeToParcel, readFromParcel and the Parcel constructor together.
     */
    private int modelo;
    private int filial;
    private int numeroNota;
    private int indicadorBrinde;
    private int qtdFaturada;
    private float valorBruto;
    private float valorFaturado;
    private String codigoProduto;
    private String sdDsProduto;
    private String sdDsUm;
    private String sdDsTipo;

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

    public String getSdDsTipo() {
        return sdDsTipo;
    }

    public void setSdDsTipo(String sdDsTipo) {
        this.sdDsTipo = sdDsTipo;
    }

    public String getSdDsUm() {
        return sdDsUm;
    }

    public void setSdDsUm(String sdDsUm) {
        this.sdDsUm = sdDsUm;
    }

    public int getNumeroNota() {
        return numeroNota;
    }

    public void setNumeroNota(int numeroNota) {
        this.numeroNota = numeroNota;
    }

    public String getSdDsProduto() {
        return sdDsProduto;
    }

    public void setSdDsProduto(String sdDsProduto) {
        this.sdDsProduto = sdDsProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public int getIndicadorBrinde() {
        return indicadorBrinde;
    }

    public void setIndicadorBrinde(int indicadorBrinde) {
        this.indicadorBrinde = indicadorBrinde;
    }

    public float getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(float valorBruto) {
        this.valorBruto = valorBruto;
    }

    public float getValorFaturado() {
        return valorFaturado;
    }

    public void setValorFaturado(float valorFaturado) {
        this.valorFaturado = valorFaturado;
    }

    public int getQtdFaturada() {
        return qtdFaturada;
    }

    public void setQtdFaturada(int qtdFaturada) {
        this.qtdFaturada = qtdFaturada;
    }

    /**
     * Leaves strings null and numbers zero until the setters run.
     */
    public NotaProduto() {

    }

    // Le os campos na mesma ordem em que writeToParcel os grava
    public void readFromParcel(Parcel parcel) {
        // Overwrites all eleven fields of an existing instance, so one object can be refilled from
        // a parcel.
        sdDsUm = parcel.readString();
        sdDsTipo = parcel.readString();
        sdDsProduto = parcel.readString();
        codigoProduto = parcel.readString();
        filial = parcel.readInt();
        modelo = parcel.readInt();
        numeroNota = parcel.readInt();
        qtdFaturada = parcel.readInt();
        indicadorBrinde = parcel.readInt();
        valorBruto = parcel.readFloat();
        valorFaturado = parcel.readFloat();
    }

    @Override
    public int describeContents() {
        // Zero means the contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings come first; then filial, modelo, numeroNota, qtdFaturada and indicadorBrinde as
        // ints; then valorBruto and valorFaturado as floats. Both readers depend on this exact
        // order.
        dest.writeString(sdDsUm);
        dest.writeString(sdDsTipo);
        dest.writeString(sdDsProduto);
        dest.writeString(codigoProduto);
        dest.writeInt(filial);
        dest.writeInt(modelo);
        dest.writeInt(numeroNota);
        dest.writeInt(qtdFaturada);
        dest.writeInt(indicadorBrinde);
        dest.writeFloat(valorBruto);
        dest.writeFloat(valorFaturado);
    }

    public static final Creator<NotaProduto> CREATOR = new Creator<NotaProduto>() {
        @Override
        public NotaProduto createFromParcel(Parcel in) {
            // Goes through the protected constructor rather than readFromParcel; the two read the
            // same sequence.
            return new NotaProduto(in);
        }

        @Override
        public NotaProduto[] newArray(int size) {
            // Returns a new array of the requested size with every slot null.
            return new NotaProduto[size];
        }
    };
    
    /**
     * Repeats readFromParcel line for line. If the layout changes, both must change along with
     * writeToParcel.
     */
    protected NotaProduto(Parcel in) {
        sdDsUm = in.readString();
        sdDsTipo = in.readString();
        sdDsProduto = in.readString();
        codigoProduto = in.readString();
        filial = in.readInt();
        modelo = in.readInt();
        numeroNota = in.readInt();
        qtdFaturada = in.readInt();
        indicadorBrinde = in.readInt();
        valorBruto = in.readFloat();
        valorFaturado = in.readFloat();
    }

}
