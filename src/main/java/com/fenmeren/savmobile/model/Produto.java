/*
 * Describes a product passed between Android components, with mostly plain getters and setters
 * plus two values derived from the product code. setCodigoProduto keeps the raw code and also
 * parses its digits into cdNumerico, while getCodigoClean produces a trimmed form with each dot
 * replaced. Parcelling writes the fields in a fixed order and encodes each date as epoch
 * milliseconds, with -1 for null. The Parcel constructor reads them back in that same order and
 * restores cdNumerico directly instead of parsing it again.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Produto implements Parcelable {

    private Date dataIniSuspencao, dataFimSuspencao;
    private String descricaoProduto, unidadeMedida, codigoProduto, situacao;
    /**
     * cdNumerico has no setter; it changes only through setCodigoProduto or the Parcel
     * constructor.
     */
    private int multiploVenda, segmentoMercado, qtdEmissaoEtiquetas, classifcFiscal, indiceIcms, inBlocoK, codigoPais, cdNumerico;
    private float percentIpi, pesoLiquido, qtdMetroCubico;

    public int getCdNumerico() {
        return cdNumerico;
    }

    public int getInBlocoK() {
        return inBlocoK;
    }

    public void setInBlocoK(int inBlocoK) {
        this.inBlocoK = inBlocoK;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    /**
     * Trims surrounding spaces and turns each dot into an underscore, so " 10.200.3 " becomes
     * "10_200_3". A null code gives "" rather than null.
     */
    public String getCodigoClean() {
        if (codigoProduto == null) return "";
        return codigoProduto.trim().replaceAll("\\.", "_");
    }

    /**
     * The raw code is stored before any check, so a null or blank code is kept while cdNumerico
     * keeps its previous value.
     */
    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
        if (codigoProduto == null || codigoProduto.trim().isEmpty()) return;

        try {
            // Drops every non-digit, so "AB-12.34" gives "1234" and cdNumerico 1234, and "007"
            // gives 7. A code with no digits gives "", and one with more digits than an int can
            // hold overflows; both throw NumberFormatException, which is caught and ignored,
            // leaving cdNumerico unchanged.
            String codigo = codigoProduto.replaceAll("[^0-9]", "");
            cdNumerico = Integer.parseInt(codigo);
        } catch (NumberFormatException e) {

        }
    }

    public int getMultiploVenda() {
        return multiploVenda;
    }

    public void setMultiploVenda(int multiploVenda) {
        this.multiploVenda = multiploVenda;
    }

    public int getSegmentoMercado() {
        return segmentoMercado;
    }

    public void setSegmentoMercado(int segmentoMercado) {
        this.segmentoMercado = segmentoMercado;
    }

    public int getQtdEmissaoEtiquetas() {
        return qtdEmissaoEtiquetas;
    }

    public void setQtdEmissaoEtiquetas(int qtdEmissaoEtiquetas) {
        this.qtdEmissaoEtiquetas = qtdEmissaoEtiquetas;
    }

    public int getClassifcFiscal() {
        return classifcFiscal;
    }

    public void setClassifcFiscal(int classifcFiscal) {
        this.classifcFiscal = classifcFiscal;
    }

    public int getIndiceIcms() {
        return indiceIcms;
    }

    public void setIndiceIcms(int indiceIcms) {
        this.indiceIcms = indiceIcms;
    }

    public float getPercentIpi() {
        return percentIpi;
    }

    public void setPercentIpi(float percentIpi) {
        this.percentIpi = percentIpi;
    }

    public float getPesoLiquido() {
        return pesoLiquido;
    }

    public void setPesoLiquido(float pesoLiquido) {
        this.pesoLiquido = pesoLiquido;
    }

    public float getQtdMetroCubico() {
        return qtdMetroCubico;
    }

    public void setQtdMetroCubico(float qtdMetroCubico) {
        this.qtdMetroCubico = qtdMetroCubico;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public Date getDataIniSuspencao() {
        return dataIniSuspencao;
    }

    public void setDataIniSuspencao(Date dataIniSuspencao) {
        this.dataIniSuspencao = dataIniSuspencao;
    }

    public Date getDataFimSuspencao() {
        return dataFimSuspencao;
    }

    public void setDataFimSuspencao(Date dataFimSuspencao) {
        this.dataFimSuspencao = dataFimSuspencao;
    }

    /**
     * Returns "" instead of null, so callers can call equals or isEmpty on the result without a
     * null check; the field itself may still be null.
     */
    public String getSituacao() {
        if (situacao == null) return "";
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public void setCodigoPais(int codigoPais) {
        this.codigoPais = codigoPais;
    }

    public int getCodigoPais() {
        return codigoPais;
    }

    public Produto() {

    }

    protected Produto(Parcel in) {
        // -1 is the marker writeToParcel uses for a missing date, so it maps back to null.
        long time = in.readLong();
        dataIniSuspencao = time == -1 ? null : new Date(time);
        time = in.readLong();
        dataFimSuspencao = time == -1 ? null : new Date(time);
        descricaoProduto = in.readString();
        unidadeMedida = in.readString();
        codigoProduto = in.readString();
        situacao = in.readString();
        multiploVenda = in.readInt();
        segmentoMercado = in.readInt();
        qtdEmissaoEtiquetas = in.readInt();
        classifcFiscal = in.readInt();
        indiceIcms = in.readInt();
        inBlocoK = in.readInt();
        codigoPais = in.readInt();
        percentIpi = in.readFloat();
        pesoLiquido = in.readFloat();
        qtdMetroCubico = in.readFloat();
        // Read last to match its write position, and assigned directly rather than recomputed from
        // codigoProduto.
        cdNumerico = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each date is written as its millisecond time, so only the instant is carried and the
        // receiving side builds a new Date object.
        dest.writeLong(dataIniSuspencao != null ? dataIniSuspencao.getTime() : -1);
        dest.writeLong(dataFimSuspencao != null ? dataFimSuspencao.getTime() : -1);
        dest.writeString(descricaoProduto);
        dest.writeString(unidadeMedida);
        dest.writeString(codigoProduto);
        dest.writeString(situacao);
        dest.writeInt(multiploVenda);
        dest.writeInt(segmentoMercado);
        dest.writeInt(qtdEmissaoEtiquetas);
        dest.writeInt(classifcFiscal);
        dest.writeInt(indiceIcms);
        dest.writeInt(inBlocoK);
        dest.writeInt(codigoPais);
        dest.writeFloat(percentIpi);
        dest.writeFloat(pesoLiquido);
        dest.writeFloat(qtdMetroCubico);
        dest.writeInt(cdNumerico);
    }

    public static final Creator<Produto> CREATOR = new Creator<Produto>() {
        @Override
        public Produto createFromParcel(Parcel in) {
            return new Produto(in);
        }

        @Override
        public Produto[] newArray(int size) {
            return new Produto[size];
        }
    };
}
