/*
 * Carries one item's data: two int codes, four strings and a long number. It can be passed between
 * Android components as a Parcelable. writeToParcel and the protected Parcel constructor, which
 * CREATOR uses, must list the fields in identical order. The no-argument constructor leaves
 * strings null and numbers zero until the setters run.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Expositor implements Parcelable {
    private int cor;
    private int produtoCor;
    private String descricao;
    private String situacao;
    private String cdProduto;
    private String codigoProdExp;
    private long numero;

    public Expositor() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, four strings, one long. Adding a
     * field means inserting it at the same position in both places.
     */
    protected Expositor(Parcel pp) {
        cor = pp.readInt();
        produtoCor = pp.readInt();
        descricao = pp.readString();
        situacao = pp.readString();
        cdProduto = pp.readString();
        codigoProdExp = pp.readString();
        numero = pp.readLong();
    }

    public int getCor() {
        return cor;
    }

    public void setCor(int cor) {
        this.cor = cor;
    }

    public int getProdutoCor() {
        return produtoCor;
    }

    public void setProdutoCor(int produtoCor) {
        this.produtoCor = produtoCor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getCdProduto() {
        return cdProduto;
    }

    public void setCdProduto(String cdProduto) {
        this.cdProduto = cdProduto;
    }

    public String getCodigoProdExp() {
        return codigoProdExp;
    }

    public void setCodigoProdExp(String codigoProdExp) {
        this.codigoProdExp = codigoProdExp;
    }

    public long getNumero() {
        return numero;
    }

    public void setNumero(long numero) {
        this.numero = numero;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the layout that the Parcel constructor expects; a Parcel has no
        // field names, so reordering one side silently scrambles values.
        dest.writeInt(cor);
        dest.writeInt(produtoCor);
        dest.writeString(descricao);
        dest.writeString(situacao);
        dest.writeString(cdProduto);
        dest.writeString(codigoProdExp);
        // The long is written with writeLong, so it must be read back with readLong; a 32-bit int
        // read would misalign everything after it.
        dest.writeLong(numero);
    }


    /**
     * Android locates this static field by its name to rebuild Expositor objects from a Parcel and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<Expositor> CREATOR = new Parcelable.Creator<Expositor>() {
        @Override
        public Expositor createFromParcel(Parcel source) {
            return new Expositor(source);
        }

        @Override
        public Expositor[] newArray(int size) {
            return new Expositor[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
