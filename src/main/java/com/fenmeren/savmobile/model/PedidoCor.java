/*
 * Models one line of an order: order number, product code, ordered quantity and a gift indicator.
 * Like Pedido, it maps to JSON under numeric keys and to a Parcel in a fixed order, while the
 * transient tipo travels only in the parcel. PedidoCorDigitado and PedidoCorSinge extend it,
 * passing their own tipo and appending their fields after these in both parcel methods.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PedidoCor implements Parcelable {
    /**
     * Fixed at construction; the subclasses pass "dig" or "sin". Transient, so left out of JSON
     * but written first to the parcel.
     */
    private final transient String tipo;

    @SerializedName("1")
    private long numeroPedido;

    @SerializedName("2")
    private int indicadorBrinde;

    @SerializedName("3")
    private int qtdPedida;

    @SerializedName("4")
    private String codigoProduto;

    public PedidoCor(String tipo) {
        this.tipo = tipo;
    }

    public long getNumeroPedido() {
        return numeroPedido;
    }

    public void setNumeroPedido(long numeroPedido) {
        this.numeroPedido = numeroPedido;
    }

    public int getIndicadorBrinde() {
        return indicadorBrinde;
    }

    public void setIndicadorBrinde(int indicadorBrinde) {
        this.indicadorBrinde = indicadorBrinde;
    }

    public int getQtdPedida() {
        return qtdPedida;
    }

    public void setQtdPedida(int qtdPedida) {
        this.qtdPedida = qtdPedida;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in the Parcel constructor; subclasses append their data after
        // codigoProduto.
        dest.writeString(this.tipo);
        dest.writeLong(this.numeroPedido);
        dest.writeInt(this.indicadorBrinde);
        dest.writeInt(this.qtdPedida);
        dest.writeString(this.codigoProduto);
    }

    protected PedidoCor(Parcel in) {
        this.tipo = in.readString();
        this.numeroPedido = in.readLong();
        this.indicadorBrinde = in.readInt();
        this.qtdPedida = in.readInt();
        this.codigoProduto = in.readString();
    }

    public static final Parcelable.Creator<PedidoCor> CREATOR = new Parcelable.Creator<PedidoCor>() {
        @Override
        public PedidoCor createFromParcel(Parcel source) {
            return new PedidoCor(source);
        }

        @Override
        public PedidoCor[] newArray(int size) {
            return new PedidoCor[size];
        }
    };
}
