/*
 * Carries one item line of five integer fields and two float values as a Parcelable so it can be
 * passed between Android components. The Parcel constructor and writeToParcel handle the same
 * seven fields in the same order: five ints, then two floats.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PedidoSingeProdutoItens implements Parcelable {

    /**
     * Nothing here ties the quantities together: qtSaldo is stored as given and is not derived
     * from qtPedida, qtFaturada or qtCancelada.
     */
    private int cdCor, qtSaldo, qtPedida, qtFaturada, qtCancelada;
    /**
     * vlTotal is likewise independent of vlUnitario: a total of 30.0 with a unit value of 10.0 and
     * qtPedida 3 is consistent only if the caller set it that way.
     */
    private float vlTotal, vlUnitario;

    public float getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(float vlTotal) {
        this.vlTotal = vlTotal;
    }

    public float getVlUnitario() {
        return vlUnitario;
    }

    public void setVlUnitario(float vlUnitario) {
        this.vlUnitario = vlUnitario;
    }

    public int getCdCor() {
        return cdCor;
    }

    public void setCdCor(int cdCor) {
        this.cdCor = cdCor;
    }

    public int getQtPedida() {
        return qtPedida;
    }

    public void setQtPedida(int qtPedida) {
        this.qtPedida = qtPedida;
    }

    public int getQtFaturada() {
        return qtFaturada;
    }

    public void setQtFaturada(int qtFaturada) {
        this.qtFaturada = qtFaturada;
    }

    public int getQtCancelada() {
        return qtCancelada;
    }

    public void setQtCancelada(int qtCancelada) {
        this.qtCancelada = qtCancelada;
    }

    public int getQtSaldo() {
        return qtSaldo;
    }

    public void setQtSaldo(int qtSaldo) {
        this.qtSaldo = qtSaldo;
    }

    public PedidoSingeProdutoItens() {

    }

    /**
     * Reads in the exact order writeToParcel writes. Swapping two int reads would silently
     * exchange their values, since the Parcel stores no field names.
     */
    protected PedidoSingeProdutoItens(Parcel in) {
        cdCor = in.readInt();
        qtSaldo = in.readInt();
        qtPedida = in.readInt();
        qtFaturada = in.readInt();
        qtCancelada = in.readInt();
        vlTotal = in.readFloat();
        vlUnitario = in.readFloat();
    }

    public static final Creator<PedidoSingeProdutoItens> CREATOR = new Creator<PedidoSingeProdutoItens>() {
        @Override
        public PedidoSingeProdutoItens createFromParcel(Parcel in) {
            return new PedidoSingeProdutoItens(in);
        }

        @Override
        public PedidoSingeProdutoItens[] newArray(int size) {
            return new PedidoSingeProdutoItens[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cdCor);
        dest.writeInt(qtSaldo);
        dest.writeInt(qtPedida);
        dest.writeInt(qtFaturada);
        dest.writeInt(qtCancelada);
        dest.writeFloat(vlTotal);
        dest.writeFloat(vlUnitario);
    }
}
