/*
 * A product line carrying invoiced, cancelled and balance quantities, a gross value, a volume and
 * a unit description on top of the base product fields. Its constructor fixes the "sin" tag.
 * Parceling writes the base fields first and then this class's fields, with descricaoUm ahead of
 * the numbers. The Parcel constructor reads them back in that same order.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PedidoProdSinge extends PedidoProd implements Parcelable {
    /**
     * The three quantities are set on their own. Nothing here keeps qtdSaldo consistent with the
     * invoiced and cancelled amounts.
     */
    private int qtdFaturada;
    private int qtdCancelada;
    private int qtdSaldo;
    private float valorBruto;
    private float nrMetroCubico;
    private String descricaoUm;

    public float getNrMetroCubico() {
        return nrMetroCubico;
    }

    public void setNrMetroCubico(float nrMetroCubico) {
        this.nrMetroCubico = nrMetroCubico;
    }

    public String getDescricaoUm() {
        return descricaoUm;
    }

    public void setDescricaoUm(String descricaoUm) {
        this.descricaoUm = descricaoUm;
    }

    public float getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(float valorBruto) {
        this.valorBruto = valorBruto;
    }

    public PedidoProdSinge() {
        // The "sin" tag is stored in the base class and is the first value in the parcel.
        super("sin");
    }

    public int getQtdFaturada() {
        return qtdFaturada;
    }

    public void setQtdFaturada(int qtdFaturada) {
        this.qtdFaturada = qtdFaturada;
    }

    public int getQtdCancelada() {
        return qtdCancelada;
    }

    public void setQtdCancelada(int qtdCancelada) {
        this.qtdCancelada = qtdCancelada;
    }

    public int getQtdSaldo() {
        return qtdSaldo;
    }

    public void setQtdSaldo(int qtdSaldo) {
        this.qtdSaldo = qtdSaldo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields come first. After them, the unit description is written before the
        // quantities and values.
        super.writeToParcel(dest, flags);
        dest.writeString(this.descricaoUm);
        dest.writeInt(this.qtdFaturada);
        dest.writeInt(this.qtdCancelada);
        dest.writeInt(this.qtdSaldo);
        dest.writeFloat(this.valorBruto);
        dest.writeFloat(this.nrMetroCubico);
    }

    protected PedidoProdSinge(Parcel in) {
        // super(in) reads the base fields, and the lines after it must match the write order above
        // field for field.
        super(in);
        this.descricaoUm = in.readString();
        this.qtdFaturada = in.readInt();
        this.qtdCancelada = in.readInt();
        this.qtdSaldo = in.readInt();
        this.valorBruto = in.readFloat();
        this.nrMetroCubico = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PedidoProdSinge> CREATOR = new Creator<PedidoProdSinge>() {
        @Override
        public PedidoProdSinge createFromParcel(Parcel source) {
            return new PedidoProdSinge(source);
        }

        @Override
        public PedidoProdSinge[] newArray(int size) {
            return new PedidoProdSinge[size];
        }
    };
}
