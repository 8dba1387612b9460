/*
 * A product line of an order being typed in. It adds pricing and tax fields that Gson sends under
 * the keys "8" to "14", plus transient values for volume, unit and sale in multiples. In multiples
 * mode with a positive multiple, the displayed quantity is divided by the multiple and the
 * displayed value is multiplied by it. Parceling writes the base fields first and then this
 * class's fields in a fixed order that the Parcel constructor repeats.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Representação de um item Pedido Digitado.
 */
public class PedidoProdDigitado extends PedidoProd implements Parcelable {
    /**
     * These keys must not reuse the base class keys "1" to "6". Gson refuses a class hierarchy
     * that declares the same JSON name twice.
     */
    @SerializedName("8")
    private int tabelaPreco;
    @SerializedName("9")
    private float valorLiquido;
    @SerializedName("10")
    private float valorBruto;
    @SerializedName("11")
    private float percentIpi;
    @SerializedName("12")
    private String descricaoDesconto;
    @SerializedName("13")
    private float valorTotalSt;
    @SerializedName("14")
    private boolean inProdutoRecomendado;

    /**
     * These are kept out of the synchronization JSON, but they are still written to parcels below.
     */
    private transient float sdNrMetroCubico;
    private transient String sdDsUm;
    private transient boolean inModoMultiplo;
    private transient int qtMultiplo;

    public PedidoProdDigitado() {
        // The "dig" tag is stored in the base class and parceled first.
        super("dig");
    }

    public void setInModoMultiplo(boolean inModoMultiplo) {
        this.inModoMultiplo = inModoMultiplo;
    }

    public int getQtEmModoMultiplo() {
        // Uses integer division: qtdPedida 25 with qtMultiplo 12 gives 2, and the remainder is
        // dropped. The qtMultiplo > 0 check avoids dividing by zero. With multiples mode off or a
        // multiple of 0 or less, the plain ordered quantity is returned.
        if (inModoMultiplo && qtMultiplo > 0) {
            return this.getQtdPedida() / qtMultiplo;
        }
        return this.getQtdPedida();
    }

    public float getVlEmModoMultiplo() {
        // Example: qtMultiplo 12 and valorTotalSt 3.5 give 42.0. Otherwise valorTotalSt is
        // returned unchanged.
        if (inModoMultiplo && qtMultiplo > 0) {
            return qtMultiplo * getValorTotalSt();
        }
        return getValorTotalSt();
    }

    public int getQtMultiplo() {
        return qtMultiplo;
    }

    public void setQtMultiplo(int qtMultiplo) {
        this.qtMultiplo = qtMultiplo;
    }

    public boolean isInProdutoRecomendado() {
        return inProdutoRecomendado;
    }

    public void setInProdutoRecomendado(boolean inProdutoRecomendado) {
        this.inProdutoRecomendado = inProdutoRecomendado;
    }

    public String getSdDsUm() {
        return sdDsUm;
    }

    public void setSdDsUm(String sdDsUm) {
        this.sdDsUm = sdDsUm;
    }

    public float getValorTotalSt() {
        return valorTotalSt;
    }

    public void setValorTotalSt(float valorTotalSt) {
        this.valorTotalSt = valorTotalSt;
    }

    public float getSdNrMetroCubico() {
        return sdNrMetroCubico;
    }

    public void setSdNrMetroCubico(float sdNrMetroCubico) {
        this.sdNrMetroCubico = sdNrMetroCubico;
    }

    public int getTabelaPreco() {
        return tabelaPreco;
    }

    public void setTabelaPreco(int tabelaPreco) {
        this.tabelaPreco = tabelaPreco;
    }

    public String getDescricaoDesconto() {
        return descricaoDesconto;
    }

    public void setDescricaoDesconto(String descricaoDesconto) {
        this.descricaoDesconto = descricaoDesconto;
    }

    public float getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(float valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public float getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(float valorBruto) {
        this.valorBruto = valorBruto;
    }

    public float getPercentIpi() {
        return percentIpi;
    }

    public void setPercentIpi(float percentIpi) {
        this.percentIpi = percentIpi;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first, because the Parcel constructor starts with
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeInt(this.tabelaPreco);
        dest.writeFloat(this.valorLiquido);
        dest.writeFloat(this.valorBruto);
        dest.writeFloat(this.percentIpi);
        dest.writeString(this.descricaoDesconto);
        dest.writeFloat(this.valorTotalSt);
        dest.writeByte(this.inProdutoRecomendado ? (byte) 1 : (byte) 0);
        // qtMultiplo is written before inModoMultiplo, and the constructor reads them in that same
        // order.
        dest.writeInt(this.qtMultiplo);
        dest.writeByte(this.inModoMultiplo ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.sdNrMetroCubico);
        dest.writeString(this.sdDsUm);
    }

    /**
     * After super(in) has read the base fields, this reads the remaining fields in exactly the
     * writeToParcel order. Adding a field means adding it at the same place in both methods.
     */
    protected PedidoProdDigitado(Parcel in) {
        super(in);
        this.tabelaPreco = in.readInt();
        this.valorLiquido = in.readFloat();
        this.valorBruto = in.readFloat();
        this.percentIpi = in.readFloat();
        this.descricaoDesconto = in.readString();
        this.valorTotalSt = in.readFloat();
        this.inProdutoRecomendado = in.readByte() != 0;
        this.qtMultiplo = in.readInt();
        this.inModoMultiplo = in.readByte() != 0;
        this.sdNrMetroCubico = in.readFloat();
        this.sdDsUm = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PedidoProdDigitado> CREATOR = new Creator<PedidoProdDigitado>() {
        @Override
        public PedidoProdDigitado createFromParcel(Parcel source) {
            return new PedidoProdDigitado(source);
        }

        @Override
        public PedidoProdDigitado[] newArray(int size) {
            return new PedidoProdDigitado[size];
        }
    };
}
