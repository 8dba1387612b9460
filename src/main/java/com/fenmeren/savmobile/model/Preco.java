/*
 * Holds one price entry as a plain mutable bean that combines a product code, several integer
 * codes and a unit price; toString renders it as text.
 */
package com.fenmeren.savmobile.model;

/**
 * Preco do produto
 */
public class Preco {

    private String produtoCodigo;
    private int tabPrecoCodigo, codigoRegiao, produtoPrazo, cdCor;
    /**
     * Unlike the float amounts in the other model classes, the unit price is a double, so
     * converting it to float can lose precision.
     */
    private double precoUnitario;

    public String getProdutoCodigo() {
        return produtoCodigo;
    }

    public void setProdutoCodigo(String produtoCodigo) {
        this.produtoCodigo = produtoCodigo;
    }

    public int getTabPrecoCodigo() {
        return tabPrecoCodigo;
    }

    public void setTabPrecoCodigo(int tabPrecoCodigo) {
        this.tabPrecoCodigo = tabPrecoCodigo;
    }

    public int getCodigoRegiao() {
        return codigoRegiao;
    }

    public void setCodigoRegiao(int codigoRegiao) {
        this.codigoRegiao = codigoRegiao;
    }

    public double getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(double precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public int getProdutoPrazo() {
        return produtoPrazo;
    }

    public void setProdutoPrazo(int produtoPrazo) {
        this.produtoPrazo = produtoPrazo;
    }

    public int getCdCor() {
        return cdCor;
    }

    public void setCdCor(int cdCor) {
        this.cdCor = cdCor;
    }

    @Override
    public String toString() {
        // Starts with a newline so that when several prices are concatenated, as List.toString
        // does, each starts on its own line. cdCor is not printed, so two entries that differ only
        // in cdCor print the same.
        return "\n" +
                "Preco{" +
                "produtoPrazo=" + produtoPrazo +
                ", produtoCodigo='" + produtoCodigo + '\'' +
                ", tabPrecoCodigo=" + tabPrecoCodigo +
                ", codigoRegiao=" + codigoRegiao +
                ", precoUnitario=" + precoUnitario +
                '}';
    }
}
