/*
 * Carries a product code, two status strings and a client type between Android components, and
 * decides through isAtivo whether the entry counts as active. Reading and writing the Parcel both
 * use the order cdProduto, cdSituacao, inSituacaoProduto, tpCliente.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProdutoAlerta implements Parcelable {



    public static final Creator<ProdutoAlerta> CREATOR = new Creator<ProdutoAlerta>() {
        @Override
        public ProdutoAlerta createFromParcel(Parcel in) {
            return new ProdutoAlerta(in);
        }

        @Override
        public ProdutoAlerta[] newArray(int size) {
            return new ProdutoAlerta[size];
        }
    };

    /**
     * The entry is active unless either status equals "D" in any letter case, and a null status
     * counts as not "D". For example, inSituacaoProduto null with cdSituacao "d" gives false,
     * while "A" with null gives true.
     */
    public boolean isAtivo() {
        return (inSituacaoProduto == null || !inSituacaoProduto.equalsIgnoreCase("D"))
                && (cdSituacao == null || !cdSituacao.equalsIgnoreCase("D"));
    }

    public String getInSituacaoProduto() {
        return inSituacaoProduto;
    }

    public void setInSituacaoProduto(String inSituacaoProduto) {
        this.inSituacaoProduto = inSituacaoProduto;
    }

    public String getCdSituacao() {
        return cdSituacao;
    }

    public void setCdSituacao(String cdSituacao) {
        this.cdSituacao = cdSituacao;
    }

    /**
     * These fields are declared after the methods that use them. Their order here does not affect
     * the Parcel layout, which the constructor and writeToParcel below fix.
     */
    private String cdProduto, cdSituacao, inSituacaoProduto;
    private int tpCliente;

    public String getCdProduto() {
        return cdProduto;
    }

    public void setCdProduto(String cdProduto) {
        this.cdProduto = cdProduto;
    }

    public int getTpCliente() {
        return tpCliente;
    }

    public void setTpCliente(int tpCliente) {
        this.tpCliente = tpCliente;
    }

    public ProdutoAlerta() {

    }

    protected ProdutoAlerta(Parcel in) {
        cdProduto = in.readString();
        cdSituacao = in.readString();
        inSituacaoProduto = in.readString();
        tpCliente = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cdProduto);
        dest.writeString(cdSituacao);
        dest.writeString(inSituacaoProduto);
        dest.writeInt(tpCliente);
    }
}
