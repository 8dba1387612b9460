/*
 * Holds one product line of a complaint: number, product code, produtoCorCodigo, lot, reason,
 * quantities, type and an internal number, plus two descriptions. Gson reads and writes the first
 * nine fields under the digit keys "1" to "9". The Parcel carries all eleven fields, including the
 * two descriptions that Gson skips. writeToParcel and the Parcel constructor must list the fields
 * in the same order.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReclamacaoProduto implements Parcelable {
    @SerializedName("1")
    private int numero;
    @SerializedName("2")
    private String produtoCodigo;
    @SerializedName("3")
    private int produtoCorCodigo;
    @SerializedName("4")
    private int lote;
    @SerializedName("5")
    private int motivoReclamacao;
    @SerializedName("6")
    private int qtdProdutos;
    @SerializedName("7")
    private int qtdRessarcida;
    @SerializedName("8")
    private int tipoProduto;
    @SerializedName("9")
    private int numeroInterno;
    /**
     * These are marked transient, so Gson leaves both out of JSON and they stay null after
     * deserialization until set. Only the Parcel keeps them, so they survive passing between
     * components but not a JSON round trip.
     */
    private transient String produtoDescricao, motivoDescricao;

    /**
     * The no-argument constructor leaves every int at 0 and every string null. Gson can use it
     * when building instances from JSON.
     */
    public ReclamacaoProduto() {
    }

    public int getNumeroInterno() {
        return numeroInterno;
    }

    public void setNumeroInterno(int numeroInterno) {
        this.numeroInterno = numeroInterno;
    }

    public String getProdutoDescricao() {
        return produtoDescricao;
    }

    public void setProdutoDescricao(String produtoDescricao) {
        this.produtoDescricao = produtoDescricao;
    }

    public String getMotivoDescricao() {
        return motivoDescricao;
    }

    public void setMotivoDescricao(String motivoDescricao) {
        this.motivoDescricao = motivoDescricao;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public String getProdutoCodigo() {
        return produtoCodigo;
    }

    public void setProdutoCodigo(String produtoCodigo) {
        this.produtoCodigo = produtoCodigo;
    }

    public int getProdutoCorCodigo() {
        return produtoCorCodigo;
    }

    public void setProdutoCorCodigo(int produtoCorCodigo) {
        this.produtoCorCodigo = produtoCorCodigo;
    }

    public int getLote() {
        return lote;
    }

    public void setLote(int lote) {
        this.lote = lote;
    }

    public int getMotivoReclamacao() {
        return motivoReclamacao;
    }

    public void setMotivoReclamacao(int motivoReclamacao) {
        this.motivoReclamacao = motivoReclamacao;
    }

    public int getQtdProdutos() {
        return qtdProdutos;
    }

    public void setQtdProdutos(int qtdProdutos) {
        this.qtdProdutos = qtdProdutos;
    }

    public int getQtdRessarcida() {
        return qtdRessarcida;
    }

    public void setQtdRessarcida(int qtdRessarcida) {
        this.qtdRessarcida = qtdRessarcida;
    }

    public int getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(int tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    /**
     * Android's factory for rebuilding instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ReclamacaoProduto> CREATOR = new Parcelable.Creator<ReclamacaoProduto>() {
        public ReclamacaoProduto createFromParcel(Parcel in) {
            return new ReclamacaoProduto(in);
        }

        public ReclamacaoProduto[] newArray(int size) {
            return new ReclamacaoProduto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the contract the Parcel constructor reads back: first the nine
        // values that match the JSON fields, then the two descriptions.
        parcel.writeInt(this.numero);
        parcel.writeString(this.produtoCodigo);
        parcel.writeInt(this.produtoCorCodigo);
        parcel.writeInt(this.lote);
        parcel.writeInt(this.motivoReclamacao);
        parcel.writeInt(this.qtdProdutos);
        parcel.writeInt(this.qtdRessarcida);
        parcel.writeInt(this.tipoProduto);
        parcel.writeInt(this.numeroInterno);
        // The descriptions go last; a null description is written and read back as null.
        parcel.writeString(this.produtoDescricao);
        parcel.writeString(this.motivoDescricao);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them, so adding a field means
     * adding it at the same position in both methods.
     */
    protected ReclamacaoProduto(Parcel in) {
        this.numero = in.readInt();
        this.produtoCodigo = in.readString();
        this.produtoCorCodigo = in.readInt();
        this.lote = in.readInt();
        this.motivoReclamacao = in.readInt();
        this.qtdProdutos = in.readInt();
        this.qtdRessarcida = in.readInt();
        this.tipoProduto = in.readInt();
        this.numeroInterno = in.readInt();
        this.produtoDescricao = in.readString();
        this.motivoDescricao = in.readString();
    }
}
