/*
 * Models a visit record that travels two ways: as JSON through Gson, where fields are keyed by the
 * numeric strings "0" to "12" and the five dates pass through CustomDateSerializer as
 * yyyyMMddHHmmss text, and as an Android Parcel, where dates become epoch milliseconds with -1
 * standing for null. Occurrences are held twice: listOcorrencias keeps integer codes under key
 * "12", while ocorrencias keeps ItemGeral objects. The Parcel constructor reads fields in the same
 * order writeToParcel writes them.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Visita implements Parcelable {
    /**
     * The JSON keys are positional numbers, so a Java field can be renamed freely, but changing a
     * number changes which JSON property the field maps to.
     */
    @SerializedName("0")
    private String nrDocumento;
    @SerializedName("1")
    private String observacoes;
    @SerializedName("2")
    private String dsAgendamento;
    @SerializedName("3")
    private long codigo;
    @SerializedName("4")
    private int cdClienteParc;
    @SerializedName("5")
    private long cdReagendamento;
    @SerializedName("6")
    private int cdSituacao;
    @SerializedName("7")
    @JsonAdapter(CustomDateSerializer.class)
    private Date dtCheckIn;
    @SerializedName("8")
    @JsonAdapter(CustomDateSerializer.class)
    private Date dtCheckOut;
    @SerializedName("9")
    @JsonAdapter(CustomDateSerializer.class)
    private Date dtAtendimento;
    @SerializedName("10")
    @JsonAdapter(CustomDateSerializer.class)
    private Date dtReagendamento;
    @SerializedName("11")
    @JsonAdapter(CustomDateSerializer.class)
    private Date dtAgendado;
    /**
     * Gson fills this from the array under key "12"; it stays null when that key is absent, until
     * addOcorrencia creates it.
     */
    @SerializedName("12")
    private List<Integer> listOcorrencias;
    /**
     * Having no SerializedName, Gson uses the field name itself as this field's JSON key.
     */
    private ArrayList<ItemGeral> ocorrencias;

    /**
     * Creates the list on first use, so a Visita built with the empty constructor, or read from
     * JSON lacking key "12", can still collect codes.
     */
    public void addOcorrencia(int cd) {
        if (listOcorrencias == null) {
            listOcorrencias = new ArrayList<>();
        }
        listOcorrencias.add(cd);
    }

    public List<Integer> getListOcorrencias() {
        return listOcorrencias;
    }

    public void setListOcorrencias(List<Integer> listOcorrencias) {
        this.listOcorrencias = listOcorrencias;
    }

    public int getCdSituacao() {
        return cdSituacao;
    }

    public void setCdSituacao(int cdSituacao) {
        this.cdSituacao = cdSituacao;
    }

    public String getDsAgendamento() {
        return dsAgendamento;
    }

    public void setDsAgendamento(String dsAgendamento) {
        this.dsAgendamento = dsAgendamento;
    }

    public long getCdReagendamento() {
        return cdReagendamento;
    }

    public void setCdReagendamento(long cdReagendamento) {
        this.cdReagendamento = cdReagendamento;
    }

    public Date getDtReagendamento() {
        return dtReagendamento;
    }

    public Date getDtAgendado() {
        return dtAgendado;
    }

    public void setDtAgendado(Date dtAgendado) {
        this.dtAgendado = dtAgendado;
    }

    public void setDtReagendamento(Date dtReagendamento) {
        this.dtReagendamento = dtReagendamento;
    }

    public int getCdClienteParc() {
        return cdClienteParc;
    }

    public void setCdClienteParc(int cdClienteParc) {
        this.cdClienteParc = cdClienteParc;
    }

    public String getNrDocumento() {
        return nrDocumento;
    }

    public void setNrDocumento(String nrDocumento) {
        this.nrDocumento = nrDocumento;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public Date getDtCheckIn() {
        return dtCheckIn;
    }

    public void setDtCheckIn(Date dtCheckIn) {
        this.dtCheckIn = dtCheckIn;
    }

    public Date getDtCheckOut() {
        return dtCheckOut;
    }

    public void setDtCheckOut(Date dtCheckOut) {
        this.dtCheckOut = dtCheckOut;
    }

    public Date getDtAtendimento() {
        return dtAtendimento;
    }

    public void setDtAtendimento(Date dtAtendimento) {
        this.dtAtendimento = dtAtendimento;
    }

    public ArrayList<ItemGeral> getOcorrencias() {
        return ocorrencias;
    }

    public void setOcorrencias(ArrayList<ItemGeral> ocorrencias) {
        this.ocorrencias = ocorrencias;
    }

    public Visita() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nrDocumento);
        dest.writeString(observacoes);
        dest.writeString(dsAgendamento);
        dest.writeLong(codigo);
        dest.writeInt(cdClienteParc);
        dest.writeLong(cdReagendamento);
        dest.writeInt(cdSituacao);
        // The value -1 is reserved as the null marker for every date, and the Parcel constructor
        // turns -1 back into null.
        dest.writeLong(dtCheckIn != null ? dtCheckIn.getTime() : -1);
        dest.writeLong(dtCheckOut != null ? dtCheckOut.getTime() : -1);
        dest.writeLong(dtAtendimento != null ? dtAtendimento.getTime() : -1);
        dest.writeLong(dtReagendamento != null ? dtReagendamento.getTime() : -1);
        dest.writeLong(dtAgendado != null ? dtAgendado.getTime() : -1);
        // writeList stores each Integer along with its type, matched by readList; writeTypedList
        // stores ItemGeral objects without class names, so the reader must use ItemGeral.CREATOR.
        dest.writeList(listOcorrencias);
        dest.writeTypedList(ocorrencias);
    }

    /**
     * Private, so instances come from a Parcel only through CREATOR; each read mirrors one write
     * in writeToParcel, in the same order.
     */
    private Visita(Parcel in) {
        nrDocumento = in.readString();
        observacoes = in.readString();
        dsAgendamento = in.readString();
        codigo = in.readLong();
        cdClienteParc = in.readInt();
        cdReagendamento = in.readLong();
        cdSituacao = in.readInt();
        long dcin = in.readLong();
        dtCheckIn = dcin == -1 ? null : new Date(dcin);
        long dcout = in.readLong();
        dtCheckOut = dcout == -1 ? null : new Date(dcout);
        long dtat = in.readLong();
        dtAtendimento = dtat == -1 ? null : new Date(dtat);
        long dtre = in.readLong();
        dtReagendamento = dtre == -1 ? null : new Date(dtre);
        long dta = in.readLong();
        dtAgendado = dta == -1 ? null : new Date(dta);
        // A fresh list is filled in place, so after unparcelling listOcorrencias is never null,
        // even when it was null at write time.
        listOcorrencias = new ArrayList<>();
        in.readList(listOcorrencias, Integer.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so ocorrencias keeps its
        // null state across the round trip.
        ocorrencias = in.createTypedArrayList(ItemGeral.CREATOR);

    }

    public static final Creator<Visita> CREATOR = new Creator<Visita>() {
        @Override
        public Visita createFromParcel(Parcel in) {
            return new Visita(in);
        }

        @Override
        public Visita[] newArray(int size) {
            return new Visita[size];
        }
    };

    /**
     * Gson adapter attached through JsonAdapter to the five Date fields; it converts a Date to
     * fourteen digits (four for the year, then two each for month, day, hour on a 0 to 23 clock,
     * minute and second) and parses that text back.
     */
    public static class CustomDateSerializer extends TypeAdapter<Date> {
        /**
         * SimpleDateFormat keeps mutable state, so this shared static instance is only touched
         * inside synchronized blocks; it formats and parses in the device's default time zone.
         */
        private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss", new Locale("pt", "BR"));
        @Override
        public void write(JsonWriter jsonWriter, Date date) throws IOException {
            // A null date becomes JSON null instead of a formatted string.
            if (date == null) {
                jsonWriter.nullValue();
            } else {
                String formatted;
                synchronized (SDF) {
                    formatted = SDF.format(date);
                }
                jsonWriter.value(formatted);
            }
        }

        @Override
        public Date read(JsonReader jsonReader) throws IOException {
            // An empty string maps to null rather than being parsed.
            String dateStr = jsonReader.nextString();
            if (dateStr == null || dateStr.isEmpty()) {
                return null;
            }
            // Text that fails to parse is logged with printStackTrace and turned into null, so one
            // bad date does not abort deserializing the whole Visita.
            try {
                synchronized (SDF) {
                    return SDF.parse(dateStr);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
