/*
 * Mutable bean of plain getters and setters. Its nine serialized fields map through Gson to the
 * JSON keys "1" to "9", and a test flag is kept out of the JSON.
 */
package com.fenmeren.savmobile.model;

import com.google.gson.annotations.SerializedName;

public class Emissor {
    /**
     * The key numbers, not the field names, appear in the JSON, so renaming a field keeps the
     * format while changing a number changes it.
     */
    @SerializedName("1") private int numero;
    @SerializedName("2") private int nrRepresentante;
    @SerializedName("3") private String enderecoMAC;
    @SerializedName("4") private int nrUltimoPedido;
    @SerializedName("5") private String dsModelo;
    @SerializedName("6") private String dsMarca;
    @SerializedName("7") private String dsSistema;
    @SerializedName("8") private String dsVersao;
    @SerializedName("9") private int cdVendedor;
    /**
     * transient makes Gson skip this flag when writing and reading, so it stays false on any
     * object Gson creates.
     */
    private transient boolean teste;

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public int getNrRepresentante() {
        return nrRepresentante;
    }

    public void setNrRepresentante(int nrRepresentante) {
        this.nrRepresentante = nrRepresentante;
    }

    public String getEnderecoMAC() {
        return enderecoMAC;
    }

    public void setEnderecoMAC(String enderecoMAC) {
        this.enderecoMAC = enderecoMAC;
    }

    public int getNrUltimoPedido() {
        return nrUltimoPedido;
    }

    public void setNrUltimoPedido(int nrUltimoPedido) {
        this.nrUltimoPedido = nrUltimoPedido;
    }

    public String getDsModelo() {
        return dsModelo;
    }

    public void setDsModelo(String dsModelo) {
        this.dsModelo = dsModelo;
    }

    public String getDsMarca() {
        return dsMarca;
    }

    public void setDsMarca(String dsMarca) {
        this.dsMarca = dsMarca;
    }

    public String getDsSistema() {
        return dsSistema;
    }

    public void setDsSistema(String dsSistema) {
        this.dsSistema = dsSistema;
    }

    public String getDsVersao() {
        return dsVersao;
    }

    public void setDsVersao(String dsVersao) {
        this.dsVersao = dsVersao;
    }

    public boolean isTeste() {
        return teste;
    }

    /**
     * Affects only the in-memory object; nothing here writes it to JSON.
     */
    public void setTeste(boolean teste) {
        this.teste = teste;
    }

    public int getCdVendedor() {
        return cdVendedor;
    }

    public void setCdVendedor(int cdVendedor) {
        this.cdVendedor = cdVendedor;
    }
}
