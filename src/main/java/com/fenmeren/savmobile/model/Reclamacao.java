/*
 * Holds a complaint record in two wire forms: Gson JSON, where every field is named by a digit
 * string from "1" to "15", and an Android Parcel. In JSON the two dates go through
 * CustomDateSerializer as yyyyMMdd strings. In the Parcel they go as epoch milliseconds, with -1
 * standing for null. writeToParcel and the Parcel constructor must move the fields in the same
 * order, and there the dates come after the strings even though they are declared near the top.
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
import java.util.Date;
import java.util.Locale;

public class Reclamacao implements Parcelable {

    @SerializedName("1")
    private int nrReclamacao;
    @SerializedName("2")
    private int cdCliente;
    /**
     * Only the calendar day survives a JSON round trip. The time of day is dropped on write, and
     * the parsed value is midnight in the default time zone.
     */
    @JsonAdapter(CustomDateSerializer.class)
    @SerializedName("13")
    private Date dtReclamacao;
    @JsonAdapter(CustomDateSerializer.class)
    @SerializedName("14")
    private Date dtResolucao;
    @SerializedName("3")
    private int inAmostra;
    @SerializedName("4")
    private int inReclamacao;
    @SerializedName("5")
    private int inEnviado;
    @SerializedName("6")
    private int nrSituacaoCliente;
    @SerializedName("7")
    private float vlFrete;
    @SerializedName("8")
    private float vlRessarcimento;
    @SerializedName("9")
    private float vlTotal;
    @SerializedName("10")
    private String dsReclamacao;
    @SerializedName("11")
    private String dsMarketing;
    @SerializedName("12")
    private String dsConclusao;
    /**
     * Comes last in the Parcel, after both dates, so it must stay last in both the writer and the
     * Parcel constructor.
     */
    @SerializedName("15")
    private int nrReclamacaoInterno;

    public void setNrReclamacaoInterno(int nrReclamacaoInterno) {
        this.nrReclamacaoInterno = nrReclamacaoInterno;
    }

    public int getNrReclamacaoInterno() {
        return nrReclamacaoInterno;
    }

    public int getNrReclamacao() {
        return nrReclamacao;
    }

    public void setNrReclamacao(int nrReclamacao) {
        this.nrReclamacao = nrReclamacao;
    }

    public int getCdCliente() {
        return cdCliente;
    }

    public void setCdCliente(int cdCliente) {
        this.cdCliente = cdCliente;
    }

    public Date getDtReclamacao() {
        return dtReclamacao;
    }

    public void setDtReclamacao(Date dtReclamacao) {
        this.dtReclamacao = dtReclamacao;
    }

    public Date getDtResolucao() {
        return dtResolucao;
    }

    public void setDtResolucao(Date dtResolucao) {
        this.dtResolucao = dtResolucao;
    }

    public int getInAmostra() {
        return inAmostra;
    }

    public void setInAmostra(int inAmostra) {
        this.inAmostra = inAmostra;
    }

    public int getInReclamacao() {
        return inReclamacao;
    }

    public void setInReclamacao(int inReclamacao) {
        this.inReclamacao = inReclamacao;
    }

    public int getInEnviado() {
        return inEnviado;
    }

    public void setInEnviado(int inEnviado) {
        this.inEnviado = inEnviado;
    }

    public int getNrSituacaoCliente() {
        return nrSituacaoCliente;
    }

    public void setNrSituacaoCliente(int nrSituacaoCliente) {
        this.nrSituacaoCliente = nrSituacaoCliente;
    }

    public float getVlFrete() {
        return vlFrete;
    }

    public void setVlFrete(float vlFrete) {
        this.vlFrete = vlFrete;
    }

    public float getVlRessarcimento() {
        return vlRessarcimento;
    }

    public void setVlRessarcimento(float vlRessarcimento) {
        this.vlRessarcimento = vlRessarcimento;
    }

    public float getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(float vlTotal) {
        this.vlTotal = vlTotal;
    }

    public String getDsReclamacao() {
        return dsReclamacao;
    }

    public void setDsReclamacao(String dsReclamacao) {
        this.dsReclamacao = dsReclamacao;
    }

    public String getDsMarketing() {
        return dsMarketing;
    }

    public void setDsMarketing(String dsMarketing) {
        this.dsMarketing = dsMarketing;
    }

    public String getDsConclusao() {
        return dsConclusao;
    }

    public void setDsConclusao(String dsConclusao) {
        this.dsConclusao = dsConclusao;
    }

    /**
     * Construtor usado para sobrepor o construtor padrão e garantir um objeto
     * vazio.
     */
    public Reclamacao() {
    }

    public static final int CRIADA = 1;

    /**
     * Android's factory for rebuilding a Reclamacao from a Parcel; it calls the protected Parcel
     * constructor.
     */
    public static final Creator<Reclamacao> CREATOR = new Creator<Reclamacao>() {
        public Reclamacao createFromParcel(Parcel in) {
            return new Reclamacao(in);
        }

        public Reclamacao[] newArray(int size) {
            return new Reclamacao[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeInt(this.nrReclamacao);
        parcel.writeInt(this.cdCliente);
        parcel.writeInt(this.inAmostra);
        parcel.writeInt(this.inReclamacao);
        parcel.writeInt(this.inEnviado);
        parcel.writeInt(this.nrSituacaoCliente);
        parcel.writeFloat(this.vlFrete);
        parcel.writeFloat(this.vlRessarcimento);
        parcel.writeFloat(this.vlTotal);
        parcel.writeString(this.dsReclamacao);
        parcel.writeString(this.dsMarketing);
        parcel.writeString(this.dsConclusao);

        // Parcel has no null for a long, so a missing date is written as -1L and the constructor
        // maps -1 back to null.
        long dtReclamacao = this.dtReclamacao != null ? this.dtReclamacao.getTime() : -1L;
        parcel.writeLong(dtReclamacao);
        long dtResolucao = this.dtResolucao != null ? this.dtResolucao.getTime() : -1L;
        parcel.writeLong(dtResolucao);
        parcel.writeInt(this.nrReclamacaoInterno);

    }

    /**
     * Reads each value in the order writeToParcel wrote it. The int, float and string groups must
     * match in count and position, or every later read shifts.
     */
    protected Reclamacao(Parcel in) {
        this.nrReclamacao = in.readInt();
        this.cdCliente = in.readInt();
        this.inAmostra = in.readInt();
        this.inReclamacao = in.readInt();
        this.inEnviado = in.readInt();
        this.nrSituacaoCliente = in.readInt();
        this.vlFrete = in.readFloat();
        this.vlRessarcimento = in.readFloat();
        this.vlTotal = in.readFloat();
        this.dsReclamacao = in.readString();
        this.dsMarketing = in.readString();
        this.dsConclusao = in.readString();
        long tmpDtReclamacao = in.readLong();
        // -1 is the null marker written by writeToParcel; any other value becomes a Date with that
        // many epoch milliseconds.
        this.dtReclamacao = tmpDtReclamacao == -1 ? null : new Date(tmpDtReclamacao);
        long tmpDtResolucao = in.readLong();
        this.dtResolucao = tmpDtResolucao == -1 ? null : new Date(tmpDtResolucao);
        this.nrReclamacaoInterno = in.readInt();
    }

    /**
     * Converts dates to and from yyyyMMdd text for the fields annotated with it.
     */
    public static class CustomDateSerializer extends TypeAdapter<Date> {
        /**
         * One static formatter is shared by every call, and SimpleDateFormat keeps mutable state
         * while formatting and parsing. That is why each use is wrapped in a lock on this
         * instance.
         */
        private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd", new Locale("pt", "BR"));

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // A null date is written as JSON null instead of being passed to the formatter, which
            // would fail on it.
            if (value == null) {
                out.nullValue();
                return;
            }

            String formatted;
            synchronized (SDF) {
                formatted = SDF.format(value);
            }
            out.value(formatted);
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // nextString also accepts a bare JSON number token and returns its text, so an
            // unquoted number is read the same as a quoted string of its digits.
            String strData = in.nextString();

            // An empty string means no date.
            if (strData == null || strData.isEmpty()) {
                return null;
            }

            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // into a later date instead of failing. Text that cannot be parsed at all prints the
            // stack trace and yields null, which leaves the rest of the object to deserialize.
            try {
                synchronized (SDF) {
                    return SDF.parse(strData);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
