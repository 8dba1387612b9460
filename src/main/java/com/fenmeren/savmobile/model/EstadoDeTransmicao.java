/*
 * Wraps an order transmission status code and turns it into a Portuguese display label;
 * listaEstados supplies a fresh list of status objects.
 */
package com.fenmeren.savmobile.model;

import java.util.ArrayList;
import java.util.List;

public class EstadoDeTransmicao {
    /**
     * The codes are non-sequential ints; toString and listaEstados match on these values.
     */
    public final static int
            PROCESSADO = 0, DIGITADO = 9,
            REPROVADO = 99, SINCRONIZA = 5,
            NEGADO = 7, CANCELADO = 4,
            INDEFINIDO = 3, ENVIADO = 8;
    private final int estadoPedido;

    public EstadoDeTransmicao (int estado) {
        estadoPedido = estado;
    }

    public int getEstadoPedido() {
        return estadoPedido;
    }

    @Override
    public String toString() {
        switch (estadoPedido) {
            case DIGITADO:
                return "Digitado";
            case ENVIADO:
                return "Enviado";
            case PROCESSADO:
                return "Recebido";
            case CANCELADO:
                return "Cancelado";
            case REPROVADO:
                return "Reprovado";
            case NEGADO:
                return "Negado";
            case INDEFINIDO:
                // INDEFINIDO shows as an empty label.
                return "";
            // Any other code, including SINCRONIZA (5), shows as "...".
            default:
                return "...";
        }
    }

    /**
     * Builds a new list on each call in this display order; SINCRONIZA has no entry.
     */
    public static List<EstadoDeTransmicao> listaEstados(){
        List<EstadoDeTransmicao> lista = new ArrayList<>();
        lista.add(new EstadoDeTransmicao(INDEFINIDO));
        lista.add(new EstadoDeTransmicao(ENVIADO));
        lista.add(new EstadoDeTransmicao(PROCESSADO));
        lista.add(new EstadoDeTransmicao(DIGITADO));
        lista.add(new EstadoDeTransmicao(CANCELADO));
        lista.add(new EstadoDeTransmicao(REPROVADO));
        lista.add(new EstadoDeTransmicao(NEGADO));

        return lista;
    }
}
