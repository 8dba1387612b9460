/*
 * Represents one payment-status filter as an int code among four constants, with toString
 * supplying the label for it so instances can be listed wherever a string is rendered.
 * listaSituacoes builds one instance per code, and the Parcelable members carry only that int code
 * between components.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TituloSituacoes implements Parcelable {
    private int situacao;
    public static final int TODOS = 0;
    public static final int PENDENTE = 1;
    public static final int ATRASO = 2;
    public static final int PAGO = 3;
    private static final String STR_TODOS = "Todos";
    private static final String STR_PENDETES = "Pendentes";
    private static final String STR_PAGO = "Pagos";
    private static final String STR_ATRASO = "Em atraso";

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public TituloSituacoes(int situacao) {
        this.situacao = situacao;
    }
    public TituloSituacoes(Parcel parcel) {
        readFromParcel(parcel);
    }
    @Override
    public String toString() {
        // Maps each code to its label; any code outside 0 to 3 yields an empty string rather than
        // an error.
        switch (situacao) {
            case TODOS:
                return STR_TODOS;
            case PENDENTE:
                return STR_PENDETES;
            case PAGO:
                return STR_PAGO;
            case ATRASO:
            return STR_ATRASO;
            default:
                return "";
        }
    }

    public ArrayList<TituloSituacoes> listaSituacoes(){
        ArrayList<TituloSituacoes> retorno = new ArrayList<>();
        retorno.add(new TituloSituacoes(TituloSituacoes.TODOS));
        retorno.add(new TituloSituacoes(TituloSituacoes.PENDENTE));
        retorno.add(new TituloSituacoes(TituloSituacoes.ATRASO));
        retorno.add(new TituloSituacoes(TituloSituacoes.PAGO));
        return retorno;
    }

    public static final Creator<TituloSituacoes> CREATOR = new Creator<TituloSituacoes>() {
        @Override
        public TituloSituacoes createFromParcel(Parcel in) {
            return new TituloSituacoes(in);
        }

        @Override
        public TituloSituacoes[] newArray(int size) {
            return new TituloSituacoes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pc, int i) {
        // The single int written here is the only thing readFromParcel reads back, so any field
        // added must be written and read at the same position.
        pc.writeInt(situacao);
    }

    public void readFromParcel(Parcel in) {
        situacao = in.readInt();
    }
}
