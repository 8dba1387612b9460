/*
 * Immutable entry pairing a date with a type code and four amounts. Both constructors are
 * package-private, so only code in this package creates entries.
 */
package com.fenmeren.savmobile.model;

import java.util.Date;

public class EstatisticaVenda
{
    /**
     * All fields are final with no setters, but the Date reference is stored as passed, so
     * changing that Date object elsewhere also changes this entry's date.
     */
    private final Date data;

    private final int tipo;
    private final double quantidade;
    private final double preco;
    private final double quilos;
    private final double valor;

    EstatisticaVenda(Date data, int tipo, double quantidade, double preco, double quilos, double valor)
    {
        this.data = data;
        this.tipo = tipo;
        this.quantidade = quantidade;
        this.preco = preco;
        this.quilos = quilos;
        this.valor = valor;
    }

    /**
     * Creates an entry for the given date with every amount zero and the type fixed at 12.
     */
    EstatisticaVenda(Date data)
    {
        this.data = data;
        this.tipo = 12;
        this.quantidade = 0;
        this.preco = 0;
        this.quilos = 0;
        this.valor = 0;
    }

    public int getTipo()
    {
        return tipo;
    }

    public double getValor()
    {
        return valor;
    }

    public Date getData()
    {
        return data;
    }

    public double getPreco()
    {
        return preco;
    }

    public double getQuantidade()
    {
        return quantidade;
    }

    public double getQuilos()
    {
        return quilos;
    }
}
