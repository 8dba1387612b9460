/*
 * Base type for one product line of an order, extended by the typed-in and "sin" variants. Gson
 * serializes the six annotated fields under the numeric keys "1" to "6". The transient description
 * and type fields stay out of the JSON but are still written to parcels. The tipo tag is fixed by
 * each subclass constructor and parceled first. Subclasses append their own fields after calling
 * the base writeToParcel and constructor, so the base order must stay at the front.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PedidoProd implements Parcelable {
    @SerializedName("1")
    private long numeroPedido;
    @SerializedName("2")
    private String codigoProduto;
    @SerializedName("3")
    private int inBonifica;
    @SerializedName("4")
    private int qtdPedida;
    @SerializedName("5")
    private float percentDesconto;
    @SerializedName("6")
    private float valorUnitario;

    /**
     * Marking a field transient only keeps it out of Gson output. writeToParcel still carries
     * these fields.
     */
    private transient String descricaoProduto;
    private transient String dsTipo;
    /**
     * Set once, either by a subclass constructor such as "dig" or "sin" or from a parcel. There is
     * no setter.
     */
    private final transient String tipo;

    public PedidoProd(String tipo) {
        this.tipo = tipo;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getDsTipo() {
        return dsTipo;
    }

    public void setDsTipo(String dsTipo) {
        this.dsTipo = dsTipo;
    }

    public long getNumeroPedido() {
        return numeroPedido;
    }

    public void setNumeroPedido(long numeroPedido) {
        this.numeroPedido = numeroPedido;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public int getInBonifica() {
        return inBonifica;
    }

    public void setInBonifica(int inBonifica) {
        this.inBonifica = inBonifica;
    }

    public int getQtdPedida() {
        return qtdPedida;
    }

    public void setQtdPedida(int qtdPedida) {
        this.qtdPedida = qtdPedida;
    }

    public float getPercentDesconto() {
        return percentDesconto;
    }

    public void setPercentDesconto(float percentDesconto) {
        this.percentDesconto = percentDesconto;
    }

    public float getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(float valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag goes first and the two transient strings go last. Subclass fields follow right
        // after, so the Parcel constructor below must read in this exact order.
        dest.writeString(this.tipo);
        dest.writeLong(this.numeroPedido);
        dest.writeString(this.codigoProduto);
        dest.writeInt(this.inBonifica);
        dest.writeInt(this.qtdPedida);
        dest.writeFloat(this.percentDesconto);
        dest.writeFloat(this.valorUnitario);
        dest.writeString(this.dsTipo);
        dest.writeString(this.descricaoProduto);
    }

    /**
     * Mirrors writeToParcel field by field. Subclass Parcel constructors call this first, and then
     * read their own fields from the same position.
     */
    protected PedidoProd(Parcel in) {
        this.tipo = in.readString();
        this.numeroPedido = in.readLong();
        this.codigoProduto = in.readString();
        this.inBonifica = in.readInt();
        this.qtdPedida = in.readInt();
        this.percentDesconto = in.readFloat();
        this.valorUnitario = in.readFloat();
        this.dsTipo = in.readString();
        this.descricaoProduto = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This creator builds a plain PedidoProd. Each subclass declares its own CREATOR so that
     * unparceling yields the subclass type.
     */
    public static final Creator<PedidoProd> CREATOR = new Creator<PedidoProd>() {
        @Override
        public PedidoProd createFromParcel(Parcel source) {
            return new PedidoProd(source);
        }

        @Override
        public PedidoProd[] newArray(int size) {
            return new PedidoProd[size];
        }
    };
}
