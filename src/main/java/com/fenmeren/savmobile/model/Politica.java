/*
 * Plain mutable holder whose fields are filled through setters and read back through getters, with
 * no validation, no behaviour of its own and no defaults beyond Java's zero and null.
 */
package com.fenmeren.savmobile.model;

/**
 * Politica de desconto
 */
public class Politica {

    /**
     * Int fields start at 0 until a setter runs, so a stored 0 cannot be told apart from a value
     * that was never set.
     */
    private int codigo, tipoRegistro, codigoTabPreco;
    /**
     * Stored as float, so a value such as 12.5 is exact but 0.1 is held approximately. No range is
     * enforced, and negative values are accepted.
     */
    private float percentPedidoDesconto, percentDesconto, valorPedido;
    private int qtdProdutos;

    /**
     * String fields start as null and are returned exactly as stored, null included.
     */
    private String codigoProduto, codigoVip, ufCidade;

    public void setUfCidade(String ufCidade){
        this.ufCidade = ufCidade;
    }

    public float getPercentDesconto() {
        return percentDesconto;
    }

    public void setPercentDesconto(float percentDesconto) {
        this.percentDesconto = percentDesconto;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public float getPercentPedidoDesconto() {
        return percentPedidoDesconto;
    }

    public void setPercentPedidoDesconto(float percentPedidoDesconto) {
        this.percentPedidoDesconto = percentPedidoDesconto;
    }

    public float getValorPedido() {
        return valorPedido;
    }

    public void setValorPedido(float valorPedido) {
        this.valorPedido = valorPedido;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public int getCodigoTabPreco() {
        return codigoTabPreco;
    }

    public void setCodigoTabPreco(int codigoTabPreco) {
        this.codigoTabPreco = codigoTabPreco;
    }

    public int getQtdProdutos() {
        return qtdProdutos;
    }

    public void setQtdProdutos(int qtdProdutos) {
        this.qtdProdutos = qtdProdutos;
    }

    public int getTipoRegistro() {
        return tipoRegistro;
    }

    public void setTipoRegistro(int tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }

    public String getCodigoVip() {
        return codigoVip;
    }

    public void setCodigoVip(String codigoVip) {
        this.codigoVip = codigoVip;
    }

    public String getUfCidade(){
        return this.ufCidade;
    }
}
