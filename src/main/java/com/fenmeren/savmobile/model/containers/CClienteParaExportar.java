/*
 * Holds the fields of one client for export (document number, company name, address, city, contact
 * and a scheduled date) and passes them between Android components as a Parcel. Only the document
 * number and name are set at construction; the rest stay null until their setters are called.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class CClienteParaExportar implements Parcelable {

    private String nrDocumento;

    private String razaoSocial;

    private String dsEndereco;

    private String dsCidade;

    private String dsContato;

    /**
     * May stay null; in the Parcel a null date is stored as -1 and read back as null.
     */
    private Date dtAgendado;


    public CClienteParaExportar(String nrDocumento, String razaoSocial) {
        this.nrDocumento = nrDocumento;
        this.razaoSocial = razaoSocial;
    }


    public Date getDtAgendado() {
        return dtAgendado;
    }

    public void setDtAgendado(Date dtAgendado) {
        this.dtAgendado = dtAgendado;
    }

    public String getDsContato() {
        return dsContato;
    }

    public void setDsContato(String dsContato) {
        this.dsContato = dsContato;
    }

    public String getNrDocumento() {
        return nrDocumento;
    }

    public void setNrDocumento(String nrDocumento) {
        this.nrDocumento = nrDocumento;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getDsEndereco() {
        return dsEndereco;
    }

    public void setDsEndereco(String dsEndereco) {
        this.dsEndereco = dsEndereco;
    }

    public String getDsCidade() {
        return dsCidade;
    }

    public void setDsCidade(String dsCidade) {
        this.dsCidade = dsCidade;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The strings go first in declaration order and the date last. The Parcel constructor reads
     * them back in this same order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nrDocumento);
        dest.writeString(razaoSocial);
        dest.writeString(dsEndereco);
        dest.writeString(dsCidade);
        dest.writeString(dsContato);
        dest.writeLong(dtAgendado!=null?dtAgendado.getTime():-1L);
    }

    /**
     * A -1 timestamp restores a null dtAgendado; any other value becomes a Date with those
     * milliseconds.
     */
    protected CClienteParaExportar(Parcel in) {
        nrDocumento = in.readString();
        razaoSocial = in.readString();
        dsEndereco = in.readString();
        dsCidade = in.readString();
        dsContato = in.readString();
        long tmpDtAgendado = in.readLong();
        dtAgendado = tmpDtAgendado == -1 ? null : new Date(tmpDtAgendado);
    }

    public static final Creator<CClienteParaExportar> CREATOR = new Creator<CClienteParaExportar>() {
        @Override
        public CClienteParaExportar createFromParcel(Parcel in) {
            return new CClienteParaExportar(in);
        }

        @Override
        public CClienteParaExportar[] newArray(int size) {
            return new CClienteParaExportar[size];
        }
    };
}
