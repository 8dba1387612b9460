/*
 * Holds the customer name, order number, timestamp and file of a saved order so it can be handed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order: name, number, date, then file path. The file travels as its absolute path
 * and is rebuilt as a new File on the reading side.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Date;

public class CRestauraPedido implements Parcelable {
    private final File file;
    private final String nmCliente;
    private final long nrPedido;
    private final Date dataHora;

    public CRestauraPedido(String nmCliente, long nrPedido, Date date, File file) {
        this.file = file;
        this.nmCliente = nmCliente;
        this.nrPedido = nrPedido;
        this.dataHora = date;
    }

    protected CRestauraPedido(Parcel in) {
        nmCliente = in.readString();
        nrPedido = in.readLong();
        dataHora = (Date) in.readSerializable();
        // Rebuilds the File from the absolute path written by writeToParcel, so it points to the
        // same location but is a different object.
        file = new File(in.readString());
    }

    public File getFile() {
        return file;
    }

    public String getNmCliente() {
        return nmCliente;
    }

    public long getNrPedido() {
        return nrPedido;
    }

    public Date getDataHora() {
        return dataHora;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nmCliente);
        dest.writeLong(nrPedido);
        dest.writeSerializable(dataHora);
        // file must be non-null here, because its absolute path is taken before anything is
        // written.
        dest.writeString(file.getAbsolutePath());
    }

    public static final Creator<CRestauraPedido> CREATOR = new Creator<CRestauraPedido>() {
        @Override
        public CRestauraPedido createFromParcel(Parcel in) {
            return new CRestauraPedido(in);
        }

        @Override
        public CRestauraPedido[] newArray(int size) {
            return new CRestauraPedido[size];
        }
    };
}
