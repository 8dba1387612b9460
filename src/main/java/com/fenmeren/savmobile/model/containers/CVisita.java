/*
 * Holds one customer visit: scheduled, rescheduled and attended dates, a partial customer code,
 * notes and rescheduling data, all reachable through getters and setters. It crosses Android
 * components as a Parcelable. writeToParcel writes the four strings first, then the three dates as
 * epoch milliseconds, then codigo and the two int codes, and the Parcel constructor must read in
 * exactly that order. A null date is written as -1 and read back as null, so a date of exactly -1
 * ms would also come back as null.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class CVisita implements Parcelable {
    private long codigo;
    private String nrDocumento;
    private String dsRazaoCliente;
    private Date dtAtendido;
    private Date dtReagendado;
    private Date dtAgendado;
    private int cdClienteParcial;
    private String dsObservacao;
    private String dsAgendamento;
    private int cdReagendamento;

    /**
     * Every field keeps its default here: null for references and 0 for numbers, until setters
     * fill them.
     */
    public CVisita() {
    }

    public String getDsAgendamento() {
        return dsAgendamento;
    }

    public void setDsAgendamento(String dsAgendamento) {
        this.dsAgendamento = dsAgendamento;
    }

    public int getCdReagendamento() {
        return cdReagendamento;
    }

    public void setCdReagendamento(int cdReagendamento) {
        this.cdReagendamento = cdReagendamento;
    }

    /**
     * Sets the visit data but not codigo, dsAgendamento or cdReagendamento, which stay 0, null and
     * 0 until their setters run.
     */
    public CVisita(String nrDocumento, String dsRazaoCliente, String dsObservacao, Date dtAtendido, Date dtReagendado, Date dtAgendado, int cdClienteParcial) {
        this.nrDocumento = nrDocumento;
        this.dsRazaoCliente = dsRazaoCliente;
        this.dsObservacao = dsObservacao;
        this.dtAtendido = dtAtendido;
        this.dtReagendado = dtReagendado;
        this.dtAgendado = dtAgendado;
        this.cdClienteParcial = cdClienteParcial;

    }

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public String getNrDocumento() {
        return nrDocumento;
    }

    public void setNrDocumento(String nrDocumento) {
        this.nrDocumento = nrDocumento;
    }

    public String getDsRazaoCliente() {
        return dsRazaoCliente;
    }

    public void setDsRazaoCliente(String dsRazaoCliente) {
        this.dsRazaoCliente = dsRazaoCliente;
    }

    public Date getDtAtendido() {
        return dtAtendido;
    }

    public void setDtAtendido(Date dtAtendido) {
        this.dtAtendido = dtAtendido;
    }

    public Date getDtReagendado() {
        return dtReagendado;
    }

    public void setDtReagendado(Date dtReagendado) {
        this.dtReagendado = dtReagendado;
    }

    public Date getDtAgendado() {
        return dtAgendado;
    }

    public void setDtAgendado(Date dtAgendado) {
        this.dtAgendado = dtAgendado;
    }

    public int getCdClienteParcial() {
        return cdClienteParcial;
    }

    public void setCdClienteParcial(int cdClienteParcial) {
        this.cdClienteParcial = cdClienteParcial;
    }

    public String getDsObservacao() {
        return dsObservacao;
    }

    public void setDsObservacao(String dsObservacao) {
        this.dsObservacao = dsObservacao;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nrDocumento);
        dest.writeString(this.dsRazaoCliente);
        dest.writeString(this.dsObservacao);
        dest.writeString(this.dsAgendamento);
        // -1 marks a null date; the Parcel constructor turns it back into null.
        dest.writeLong(this.dtAtendido != null ? this.dtAtendido.getTime() : -1);
        dest.writeLong(this.dtReagendado != null ? this.dtReagendado.getTime() : -1);
        dest.writeLong(this.dtAgendado != null ? this.dtAgendado.getTime() : -1);
        dest.writeLong(this.codigo);
        dest.writeInt(this.cdClienteParcial);
        dest.writeInt(this.cdReagendamento);
    }

    protected CVisita(Parcel in) {
        this.nrDocumento = in.readString();
        this.dsRazaoCliente = in.readString();
        this.dsObservacao = in.readString();
        this.dsAgendamento = in.readString();
        // Reads must follow the write order exactly; reading in any other order would shift every
        // field that follows.
        long tmpDtAtendido = in.readLong();
        this.dtAtendido = tmpDtAtendido == -1 ? null : new Date(tmpDtAtendido);
        long tmpDtReagendado = in.readLong();
        this.dtReagendado = tmpDtReagendado == -1 ? null : new Date(tmpDtReagendado);
        long tmpDtAgendado = in.readLong();
        this.dtAgendado = tmpDtAgendado == -1 ? null : new Date(tmpDtAgendado);
        this.codigo = in.readLong();
        this.cdClienteParcial = in.readInt();
        this.cdReagendamento = in.readInt();
    }

    public static final Creator<CVisita> CREATOR = new Creator<CVisita>() {
        @Override
        public CVisita createFromParcel(Parcel source) {
            return new CVisita(source);
        }

        @Override
        public CVisita[] newArray(int size) {
            return new CVisita[size];
        }
    };
}
