/*
 * Holds one client's figures for a period (sales, returns, cancellations, commission and an
 * average value) and derives per-month averages from them. Both public constructors start the two
 * month counts at 0, so they must be set separately, and each average falls back to a raw value
 * while its count is 0. compareTo orders entries newest period first. The parcel methods carry the
 * period as epoch milliseconds, with -1 marking null.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MediaPorCliente implements Comparable<MediaPorCliente>,Parcelable {

    private Date periodo;
    private int cdCliente;
    private double vlCancelamento;
    private double vlComissao;
    private double vlDevolucao;
    private double vlVenda;
    /**
     * Divisor for getVlPedidoMedio; qntMesesAno is the divisor for getVlMediaDeCompra.
     */
    private int qntMesesPedidoMedio;
    private int qntMesesAno;
    private double vlMedia;


    public MediaPorCliente(Date periodo, int cdCliente,double vlCancelamento, double vlComissao, double vlDevolucao, double vlVenda,double vlMedia) {
        this.periodo = periodo;
        this.cdCliente = cdCliente;
        this.vlCancelamento = vlCancelamento;
        this.vlComissao = vlComissao;
        this.vlDevolucao = vlDevolucao;
        this.vlVenda = vlVenda;
        this.vlMedia = vlMedia;
        this.qntMesesAno = 0;
        this.qntMesesPedidoMedio = 0;

    }

      /**
       * Creates an empty entry with every amount and month count at 0, ready to be filled through
       * the setters.
       */
      public MediaPorCliente(Date periodo,int cdCliente){
        this.periodo = periodo;
        this.cdCliente = cdCliente;
        this.vlCancelamento = 0;
        this.vlComissao = 0;
        this.vlDevolucao = 0;
        this.vlVenda = 0;
        this.vlMedia = 0;
        this.qntMesesAno=0;
        this.qntMesesPedidoMedio =0;

    }

    public Date getPeriodo() {
        return periodo;
    }

    public void setPeriodo(Date periodo) {
        this.periodo = periodo;
    }

    public int getCdCliente() {
        return cdCliente;
    }

    public void setCdCliente(int cdCliente) {
        this.cdCliente = cdCliente;
    }

    public double getVlCancelamento() {
        return vlCancelamento;
    }

    public void setVlCancelamento(double vlCancelamento) {
        this.vlCancelamento = vlCancelamento;
    }

    public double getVlComissao() {
        return vlComissao;
    }

    public void setVlComissao(double vlComissao) {
        this.vlComissao = vlComissao;
    }

    public double getVlDevolucao() {
        return vlDevolucao;
    }

    public void setVlDevolucao(double vlDevolucao) {
        this.vlDevolucao = vlDevolucao;
    }

    public double getVlVenda() {
        return vlVenda;
    }

    public void setVlVenda(double vlVenda) {
        this.vlVenda = vlVenda;
    }

    public void setQntMesesPedidoMedio(int qntMesesPedidoMedio) {
        this.qntMesesPedidoMedio = qntMesesPedidoMedio;
    }

    public int getQntMesesAno() {
        return qntMesesAno;
    }

    public void setQntMesesAno(int qntMesesAno) {
        this.qntMesesAno = qntMesesAno;
    }

    public int getQntMesesPedidoMedio() {
        return qntMesesPedidoMedio;
    }

    public double getVlMedia() {
        return vlMedia;
    }

    public void setVlMedia(double vlMedia) {
        this.vlMedia = vlMedia;
    }

    /**
     * Divides vlMedia by qntMesesPedidoMedio, so 3000 over 3 months gives 1000; with 0 or fewer
     * months, vlMedia itself is returned.
     */
    public double getVlPedidoMedio(){
        if(this.qntMesesPedidoMedio > 0) return (this.vlMedia / this.qntMesesPedidoMedio);
        return this.vlMedia;
    }

    /**
     * Net purchases: sales of 1000 less returns of 100 and cancellations of 50 give 850.
     */
    public double getVlCompraAcumulada(){
        return (this.vlVenda - this.vlDevolucao - this.vlCancelamento);
    }

    /**
     * Spreads net purchases over qntMesesAno, so 850 over 5 months gives 170. With no months set,
     * it returns gross vlVenda rather than the net total.
     */
    public double getVlMediaDeCompra(){
        if(this.qntMesesAno > 0){
            return  (this.getVlCompraAcumulada() / this.qntMesesAno);
        }
        return this.vlVenda;
    }

    /**
     * Compares the argument against this, reversing natural Date order, so a sort puts the latest
     * period first. Both periods must be non-null because Date.compareTo is called on them
     * directly.
     */
    @Override
    public int compareTo(MediaPorCliente item) {
        return item.getPeriodo().compareTo(this.getPeriodo());
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A long cannot be null, so -1 marks a missing period, and the Parcel constructor maps -1
        // back to null.
        dest.writeLong(periodo != null ? periodo.getTime() : -1);
        dest.writeInt(cdCliente);
        dest.writeInt(qntMesesPedidoMedio);
        dest.writeInt(qntMesesAno);
        dest.writeDouble(vlCancelamento);
        dest.writeDouble(vlComissao);
        dest.writeDouble(vlDevolucao);
        dest.writeDouble(vlVenda);
        dest.writeDouble(vlMedia);
    }

    public static final Parcelable.Creator<MediaPorCliente>CREATOR = new Parcelable.Creator<MediaPorCliente>(){
        @Override
        public MediaPorCliente createFromParcel(Parcel source) {
            return new MediaPorCliente(source);
        }

        @Override
        public MediaPorCliente[] newArray(int size) {
            return new MediaPorCliente[size];
        }
    };


    /**
     * Reads in writeToParcel order: period, client code, both month counts, then the five amounts.
     */
    protected MediaPorCliente(Parcel in ){
        long tmpData= in.readLong();
        this.periodo = tmpData == -1 ? null : new Date(tmpData);
        this.cdCliente = in.readInt();
        this.qntMesesPedidoMedio = in.readInt();
        this.qntMesesAno = in.readInt();
        this.vlCancelamento = in.readDouble();
        this.vlComissao = in.readDouble();
        this.vlDevolucao = in.readDouble();
        this.vlVenda = in.readDouble();
        this.vlMedia = in.readDouble();
    }
}
