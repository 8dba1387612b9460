/*
 * Plain data holder for a client code, a validity window kept as two long values, a
 * calculation-base index, three percentages, a status string and a CNPJ string. It has only
 * getters and setters, performs no validation and, unlike the other model classes here, does not
 * implement Parcelable.
 */
package com.fenmeren.savmobile.model;

public class Verba {
    private int codigoCliente;
    /**
     * Start and end of the validity window are raw long values whose unit is set by whoever fills
     * them; nothing here checks that the start precedes the end.
     */
    private long dtInicioVigencia;
    private long dtFimVegencia;
    private int indiceBaseCalcVerba;
    private float percentDescDuplic;
    private float percentVerbasEvent;
    private float percentVerbasFixas;
    /**
     * Status is free text here, unlike the int codes used by TituloSituacoes.
     */
    private String situacao;
    private String cnpj;

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public int getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(int codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public long getDtInicioVigencia() {
        return dtInicioVigencia;
    }

    public void setDtInicioVigencia(long dtInicioVigencia) {
        this.dtInicioVigencia = dtInicioVigencia;
    }

    public long getDtFimVegencia() {
        return dtFimVegencia;
    }

    public void setDtFimVegencia(long dtFimVegencia) {
        this.dtFimVegencia = dtFimVegencia;
    }

    public int getIndiceBaseCalcVerba() {
        return indiceBaseCalcVerba;
    }

    public void setIndiceBaseCalcVerba(int indiceBaseCalcVerba) {
        this.indiceBaseCalcVerba = indiceBaseCalcVerba;
    }

    public float getPercentDescDuplic() {
        return percentDescDuplic;
    }

    public void setPercentDescDuplic(float percentDescDuplic) {
        this.percentDescDuplic = percentDescDuplic;
    }

    public float getPercentVerbasEvent() {
        return percentVerbasEvent;
    }

    public void setPercentVerbasEvent(float percentVerbasEvent) {
        this.percentVerbasEvent = percentVerbasEvent;
    }

    public float getPercentVerbasFixas() {
        return percentVerbasFixas;
    }

    public void setPercentVerbasFixas(float percentVerbasFixas) {
        this.percentVerbasFixas = percentVerbasFixas;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }
}
