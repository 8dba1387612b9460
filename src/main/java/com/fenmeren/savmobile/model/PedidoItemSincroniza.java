/*
 * Bundles one order header with its product lines and color lines so they can be sent together for
 * synchronization. Gson writes the three parts under the JSON keys "1", "2" and "3", so renaming
 * the Java fields leaves the JSON unchanged while changing an annotation value changes what is
 * sent.
 */
package com.fenmeren.savmobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Representaçăo de um item Pedido para ser enviado para sincronizaçăo.
 */
public class PedidoItemSincroniza {
    @SerializedName("1")
    private PedidoDigitado pedido;
    @SerializedName("2")
    private List<PedidoProdDigitado> produtos;
    @SerializedName("3")
    private List<PedidoCorDigitado> cores;

    public PedidoDigitado getPedido() {
        return pedido;
    }

    public void setPedido(PedidoDigitado header) {
        this.pedido = header;
    }

    public List<PedidoProdDigitado> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<PedidoProdDigitado> produtos) {
        this.produtos = produtos;
    }

    public List<PedidoCorDigitado> getCores() {
        return cores;
    }

    public void setCores(List<PedidoCorDigitado> cores) {
        this.cores = cores;
    }
}
