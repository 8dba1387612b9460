/*
 * An order line tagged "dig" through the parent constructor, adding a color code, a unit price and
 * a transient flag. Its JSON keys "5" and "6" continue after the parent's "1" to "4", and its
 * parcel data follows the parent's block.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PedidoCorDigitado extends PedidoCor {

    @SerializedName("5")
    private int codigoCorProduto;

    @SerializedName("6")
    private float valorUnitario;

    /**
     * Transient: kept through the parcel but omitted from JSON.
     */
    private transient int sdInEnviado;

    public PedidoCorDigitado() {
        super("dig");
    }

    public float getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(float valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public int getSdInEnviado() {
        return sdInEnviado;
    }

    public void setSdInEnviado(int sdInEnviado) {
        this.sdInEnviado = sdInEnviado;
    }

    public int getCodigoCorProduto() {
        return codigoCorProduto;
    }

    public void setCodigoCorProduto(int codigoCorProduto) {
        this.codigoCorProduto = codigoCorProduto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields first, then these three; the Parcel constructor reads them in the same
        // order after super(in) consumes the parent block.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.codigoCorProduto);
        dest.writeFloat(this.valorUnitario);
        dest.writeInt(this.sdInEnviado);
    }

    protected PedidoCorDigitado(Parcel in) {
        super(in);
        this.codigoCorProduto = in.readInt();
        this.valorUnitario = in.readFloat();
        this.sdInEnviado = in.readInt();
    }

    /**
     * Declared here so that unparceling builds a PedidoCorDigitado with its three extra fields
     * rather than a plain PedidoCor.
     */
    public static final Parcelable.Creator<PedidoCorDigitado> CREATOR = new Parcelable.Creator<PedidoCorDigitado>() {
        @Override
        public PedidoCorDigitado createFromParcel(Parcel source) {
            return new PedidoCorDigitado(source);
        }

        @Override
        public PedidoCorDigitado[] newArray(int size) {
            return new PedidoCorDigitado[size];
        }
    };
}
