/*
 * Plain holder for a client's figures, such as a last order number and its date. Its only derived
 * value is the instalment count, which setDsParcelas computes from the text it receives.
 */
package com.fenmeren.savmobile.model;

import java.util.Date;

public class EstatisticaProdutoCliente {
    private int cdVencimento;
    /**
     * Has no setter of its own and changes only through setDsParcelas.
     */
    private int nrParcelas;
    private String dsParcelas;
    private int nrPrazoMedio;
    private long nrUltPedido;
    private Date dtUltPedidoEmbarque;

    public int getCdVencimento() {
        return cdVencimento;
    }

    public void setCdVencimento(int cdVencimento) {
        this.cdVencimento = cdVencimento;
    }

    public int getNrParcelas() {
        return nrParcelas;
    }

    public String getDsParcelas() {
        return dsParcelas;
    }

    public void setDsParcelas(String dsParcelas) {
        // Counts the slash-separated parts, so "30/60/90" gives 3; trailing empty parts are
        // dropped by split, so "30/60/" gives 2. Null or empty text leaves the previous count,
        // which starts at 0.
        this.dsParcelas = dsParcelas;
        if (dsParcelas != null && dsParcelas.length() > 0)
            this.nrParcelas = dsParcelas.split("/").length;
    }

    public int getNrPrazoMedio() {
        return nrPrazoMedio;
    }

    public void setNrPrazoMedio(int nrPrazoMedio) {
        this.nrPrazoMedio = nrPrazoMedio;
    }

    public long getNrUltPedido() {
        return nrUltPedido;
    }

    public void setNrUltPedido(long nrUltPedido) {
        this.nrUltPedido = nrUltPedido;
    }

    public Date getDtUltPedidoEmbarque() {
        return dtUltPedidoEmbarque;
    }

    public void setDtUltPedidoEmbarque(Date dtUltPedidoEmbarque) {
        this.dtUltPedidoEmbarque = dtUltPedidoEmbarque;
    }
}
