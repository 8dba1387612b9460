/*
 * Passes a product list between screens through a static slot. consume hands the list over once
 * and clears the slot, so any later call gets a new empty list.
 */
package com.fenmeren.savmobile.view;

import com.fenmeren.savmobile.model.containers.CPedidoProduto;

import java.util.ArrayList;

public class VTransportaListaPedidosSingleton {

    private static ArrayList<CPedidoProduto> produtos;

    public static ArrayList<CPedidoProduto> consume() {
        ArrayList<CPedidoProduto> temp = produtos;
        produtos = null;
        return temp == null ? new ArrayList<CPedidoProduto>() : temp;
    }

    public static void setProdutos(ArrayList<CPedidoProduto> produtos) {
        VTransportaListaPedidosSingleton.produtos = produtos;
    }
}
