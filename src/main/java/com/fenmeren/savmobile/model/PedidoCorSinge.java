/*
 * An order line tagged "sin" that adds per-color unit and total values, an item code, and billed,
 * cancelled and balance quantities. None of its own fields carry SerializedName, so Gson would use
 * the Java field names for them, while the inherited fields keep their numeric keys. Its parcel
 * data is appended after PedidoCor's.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PedidoCorSinge extends PedidoCor {
    private float vlCorUnitario;
    private float vlCorTotal;
    private int codigoItemProduto;
    private int qtdFaturada;
    private int qtdCancelada;
    private int qtdSaldo;

    public PedidoCorSinge() {
        super("sin");
    }

    public float getVlCorUnitario() {
        return vlCorUnitario;
    }

    public void setVlCorUnitario(float vlCorUnitario) {
        this.vlCorUnitario = vlCorUnitario;
    }

    public float getVlCorTotal() {
        return vlCorTotal;
    }

    public void setVlCorTotal(float vlCorTotal) {
        this.vlCorTotal = vlCorTotal;
    }

    public int getCodigoItemProduto() {
        return codigoItemProduto;
    }

    public void setCodigoItemProduto(int codigoItemProduto) {
        this.codigoItemProduto = codigoItemProduto;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order here (item code, the three quantities, total, then unit value) differs
        // from declaration order, and the Parcel constructor mirrors it exactly; the two floats
        // are the same type, so swapping only one side would silently exchange total and unit
        // value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.codigoItemProduto);
        dest.writeInt(this.qtdFaturada);
        dest.writeInt(this.qtdCancelada);
        dest.writeInt(this.qtdSaldo);
        dest.writeFloat(this.vlCorTotal);
        dest.writeFloat(this.vlCorUnitario);
    }

    protected PedidoCorSinge(Parcel in) {
        super(in);
        this.codigoItemProduto = in.readInt();
        this.qtdFaturada = in.readInt();
        this.qtdCancelada = in.readInt();
        this.qtdSaldo = in.readInt();
        this.vlCorTotal = in.readFloat();
        this.vlCorUnitario = in.readFloat();
    }

    /**
     * Declared here so that unparceling builds a PedidoCorSinge and reads its six extra fields.
     */
    public static final Parcelable.Creator<PedidoCorSinge> CREATOR = new Parcelable.Creator<PedidoCorSinge>() {
        @Override
        public PedidoCorSinge createFromParcel(Parcel source) {
            return new PedidoCorSinge(source);
        }

        @Override
        public PedidoCorSinge[] newArray(int size) {
            return new PedidoCorSinge[size];
        }
    };
}
