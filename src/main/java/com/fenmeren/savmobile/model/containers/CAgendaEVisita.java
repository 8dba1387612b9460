/*
 * Holds one row of a date-grouped agenda list and moves that row between Android components as a
 * Parcel. The row is a group separator (a date plus a cdTipo code), a visit or a scheduled item,
 * depending on which public constructor builds it. Only the separator constructor sets cdTipo; the
 * other two leave it at 0. So code reading a row can tell separators from items by cdTipo, then
 * use whichever of visita or agendamento is non-null.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Container usado para agrupar os itens da agenda
 */
public class CAgendaEVisita implements Parcelable{

    private VAgendaModelContent agendamento;

    private CVisita visita;

    private Date data;
    /**
     * Stays 0 for visit and scheduled rows; separator rows carry a value such as
     * SEPARADOR_AGENDAMENTO or SEPARADOR_VISITA.
     */
    private int cdTipo = 0;

    public static final int SEPARADOR_AGENDAMENTO = 2;
    public static final int SEPARADOR_VISITA = 6;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a -1 timestamp turns back
     * into a null date.
     */
    protected CAgendaEVisita(Parcel in) {
        cdTipo = in.readInt();
        long time = in.readLong();
        data = (time == -1)?null:new Date(time);
        visita = in.readParcelable(CVisita.class.getClassLoader());
        agendamento = in.readParcelable(VAgendaModelContent.class.getClassLoader());
    }

    public static final Creator<CAgendaEVisita> CREATOR = new Creator<CAgendaEVisita>() {
        @Override
        public CAgendaEVisita createFromParcel(Parcel in) {
            return new CAgendaEVisita(in);
        }

        @Override
        public CAgendaEVisita[] newArray(int size) {
            return new CAgendaEVisita[size];
        }
    };

    public int getCdTipo() {
        return cdTipo;
    }

    public void setCdTipo(int cdTipo) {
        this.cdTipo = cdTipo;
    }

    /**
     * Construct para indicador para divisão no grupo
     */
    public CAgendaEVisita(Date data, int cdTipo){
        this.data = data;
        this.cdTipo = cdTipo;
    }

    /**
     * Construct para item do tipo visita
     */
    public CAgendaEVisita(Date data, CVisita visita){
        this.data = data;
        this.visita = visita;
    }

    /**
     * Construct para tipo do item para um agendamento
     */
    public CAgendaEVisita(Date data, VAgendaModelContent agendamento){
        this.data = data;
        this.agendamento = agendamento;
    }

    public Date getData() {
        return data;
    }

    public CVisita getVisita() {
        return visita;
    }

    public VAgendaModelContent getAgendamento() {
        return agendamento;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cdTipo);
        // A null date is written as -1 so the reader can restore null.
        dest.writeLong((data != null)?data.getTime():-1L);
        dest.writeParcelable(visita,flags);
        dest.writeParcelable(agendamento,flags);
    }
}
