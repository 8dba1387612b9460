/*
 * Parcelable holder of one client's average figures, keyed by a CNPJ string: a policy average plus
 * current and previous order and commission averages. Callers fill it through setters after the
 * no-argument constructor. The parcel methods write and read the string and five doubles in the
 * same order, so instances can pass between Android components.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaCliente implements Parcelable {

    private String clienteCnpj;
    private double vlMediaPolitica;
    private double vlPedidoMediaAnterior;
    private double vlPedidoMediaAtual;
    private double vlComMedAtual;
    private double vlComMedAnterior;

    /**
     * Android rebuilds instances through this creator, which calls the private Parcel constructor.
     */
    public static final Parcelable.Creator<MediaCliente> CREATOR = new Parcelable.Creator<MediaCliente>() {
        public MediaCliente createFromParcel(Parcel in) {
            return new MediaCliente(in);
        }

        public MediaCliente[] newArray(int size) {
            return new MediaCliente[size];
        }
    };

    public MediaCliente() {

    }

    public String getClienteCnpj() {
        return clienteCnpj;
    }

    public void setClienteCnpj(String clienteCnpj) {
        this.clienteCnpj = clienteCnpj;
    }

    public double getVlMediaPolitica() {
        return vlMediaPolitica;
    }

    public void setVlMediaPolitica(double vlMediaPolitica) {
        this.vlMediaPolitica = vlMediaPolitica;
    }

    public double getVlPedidoMediaAnterior() {
        return vlPedidoMediaAnterior;
    }

    public void setVlPedidoMediaAnterior(double vlPedidoMediaAnterior) {
        this.vlPedidoMediaAnterior = vlPedidoMediaAnterior;
    }

    public double getVlPedidoMediaAtual() {
        return vlPedidoMediaAtual;
    }

    public void setVlPedidoMediaAtual(double vlPedidoMediaAtual) {
        this.vlPedidoMediaAtual = vlPedidoMediaAtual;
    }

    public double getVlComMedAtual() {
        return vlComMedAtual;
    }

    public void setVlComMedAtual(double vlComMedAtual) {
        this.vlComMedAtual = vlComMedAtual;
    }

    public double getVlComMedAnterior() {
        return vlComMedAnterior;
    }

    public void setVlComMedAnterior(double vlComMedAnterior) {
        this.vlComMedAnterior = vlComMedAnterior;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match readFromParcel exactly, since the parcel carries values without
     * names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clienteCnpj);
        dest.writeDouble(vlMediaPolitica);
        dest.writeDouble(vlPedidoMediaAnterior);
        dest.writeDouble(vlPedidoMediaAtual);
        dest.writeDouble(vlComMedAtual);
        dest.writeDouble(vlComMedAnterior);
    }

    private MediaCliente(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the CNPJ first, then the five doubles in the order writeToParcel wrote them; changing
     * one method without the other assigns every later value to the wrong field.
     */
    private void readFromParcel(Parcel in) {
        clienteCnpj = in.readString();
        vlMediaPolitica = in.readDouble();
        vlPedidoMediaAnterior = in.readDouble();
        vlPedidoMediaAtual = in.readDouble();
        vlComMedAtual = in.readDouble();
        vlComMedAnterior = in.readDouble();
    }
}
