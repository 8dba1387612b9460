/*
 * Carries one set of tax substitution figures (state text, ICMS values and percentage, integer
 * flags and a status text) as a Parcelable model. Gson maps its fields to the compact JSON keys
 * "0" to "7" through @SerializedName. For Parcel transfer, the fields are written and read in an
 * order of their own, grouped by type.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SubstTributaria implements Parcelable {

    public static final Creator<SubstTributaria> CREATOR = new Creator<SubstTributaria>() {
        @Override
        public SubstTributaria createFromParcel(Parcel in) {
            return new SubstTributaria(in);
        }

        @Override
        public SubstTributaria[] newArray(int size) {
            return new SubstTributaria[size];
        }
    };
    /**
     * Gson matches JSON properties by these numeric names instead of field names. Renaming a Java
     * field leaves the JSON form unchanged, but changing a key here changes which property fills
     * the field.
     */
    @SerializedName("0")
    private String ufCidade;
    @SerializedName("1")
    private float valorIcms;
    @SerializedName("2")
    private float valorMargemCliente;
    @SerializedName("3")
    private float percentIcmsSubstrib;
    @SerializedName("4")
    private int situacaoFiscal;
    @SerializedName("5")
    private int simplesNacional;
    @SerializedName("6")
    private int indiceIcms;
    @SerializedName("7")
    private String situacao;

    /**
     * Gson can build instances through this no-arg constructor; any field the JSON lacks stays 0
     * or null.
     */
    public SubstTributaria() {
    }

    public float getPercentIcmsSubstrib() {
        return percentIcmsSubstrib;
    }

    public void setPercentIcmsSubstrib(float percentIcmsSubstrib) {
        this.percentIcmsSubstrib = percentIcmsSubstrib;
    }

    public int getSituacaoFiscal() {
        return situacaoFiscal;
    }

    public void setSituacaoFiscal(int situacaoFiscal) {
        this.situacaoFiscal = situacaoFiscal;
    }

    public int getSimplesNacional() {
        return simplesNacional;
    }

    public void setSimplesNacional(int simplesNacional) {
        this.simplesNacional = simplesNacional;
    }

    public int getIndiceIcms() {
        return indiceIcms;
    }

    public void setIndiceIcms(int indiceIcms) {
        this.indiceIcms = indiceIcms;
    }

    public String getUfCidade() {
        return ufCidade;
    }

    public void setUfCidade(String ufCidade) {
        this.ufCidade = ufCidade;
    }

    public float getValorIcms() {
        return valorIcms;
    }

    public void setValorIcms(float valorIcms) {
        this.valorIcms = valorIcms;
    }

    public float getValorMargemCliente() {
        return valorMargemCliente;
    }

    public void setValorMargemCliente(float valorMargemCliente) {
        this.valorMargemCliente = valorMargemCliente;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes strings, then ints, then floats, not in declaration order. The Parcel constructor
        // must read in exactly this sequence, or values shift into the wrong fields.
        dest.writeString(this.ufCidade);
        dest.writeString(this.situacao);
        dest.writeInt(this.situacaoFiscal);
        dest.writeInt(this.simplesNacional);
        dest.writeInt(this.indiceIcms);
        dest.writeFloat(this.valorIcms);
        dest.writeFloat(this.valorMargemCliente);
        dest.writeFloat(this.percentIcmsSubstrib);
    }

    /**
     * Mirrors writeToParcel with one read per field. A type mismatch at any position would misread
     * every value after it.
     */
    protected SubstTributaria(Parcel in) {
        this.ufCidade = in.readString();
        this.situacao = in.readString();
        this.situacaoFiscal = in.readInt();
        this.simplesNacional = in.readInt();
        this.indiceIcms = in.readInt();
        this.valorIcms = in.readFloat();
        this.valorMargemCliente = in.readFloat();
        this.percentIcmsSubstrib = in.readFloat();
    }
}
