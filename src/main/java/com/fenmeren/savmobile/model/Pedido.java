/*
 * Models an order as a mutable bean that crosses two boundaries: Gson maps it to and from JSON
 * objects keyed by short numeric strings, and Android's Parcel carries it between components.
 * Dates travel as yyyyMMdd text in JSON through the nested adapter, but as epoch milliseconds in
 * the parcel, with -1 standing for null. The transient tipo and situacaoEnviado fields are skipped
 * by Gson but written to the parcel, so they survive parceling and not JSON. Subclasses pass their
 * own tipo to the constructor and append their fields after this class's in both writeToParcel and
 * the Parcel constructor.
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

public class Pedido implements Parcelable {
    /**
     * Final and transient: fixed by the constructor, left out of JSON, and written first to the
     * parcel.
     */
    private final transient String tipo;

    /**
     * JSON keys are numeric strings, not field names, so a Java field can be renamed without
     * touching the JSON, but changing a key number changes the JSON format.
     */
    @SerializedName("1")
    private long numeroPedido;

    @SerializedName("2")
    private int cdVended;

    @SerializedName("4")
    private int tabelaPreco;

    @SerializedName("6")
    private int codigoVencimento;

    @SerializedName("7")
    private int codigoPrazo;

    @SerializedName("8")
    private int codigoFrete;

    @SerializedName("9")
    private int codigoCliente;

    @SerializedName("10")
    private float valorSaldo;

    @SerializedName("11")
    private String clienteCnpj;

    @SerializedName("12")
    private String numeroPedidoCliente;

    @SerializedName("13")
    private String descricaoParcelas;

    @SerializedName("14")
    private String numeroBonificacao;

    /**
     * Routed through CustomDateSerializer, so JSON carries only year, month and day, and the time
     * of day is lost on a JSON round trip.
     */
    @SerializedName("15")
    @JsonAdapter(CustomDateSerializer.class)
    private Date dataLimite;

    @SerializedName("16")
    @JsonAdapter(CustomDateSerializer.class)
    private Date dataDigitacao;

    @SerializedName("17")
    @JsonAdapter(CustomDateSerializer.class)
    private Date dataEmbarque;

    @SerializedName("30")
    private String descricaoBonif;

    /**
     * Transient, so it is kept only through the parcel, where it is written last, and never
     * appears in JSON.
     */
    private transient int situacaoEnviado;

    public Pedido(String tipo) {
        this.tipo = tipo;
    }


    public String getDescricaoBonif() {
        return descricaoBonif;
    }

    public void setDescricaoBonif(String descricaoBonif) {
        this.descricaoBonif = descricaoBonif;
    }

    public int getCdVended() {
        return cdVended;
    }

    public void setCdVended(int cdVended) {
        this.cdVended = cdVended;
    }

    public int getSituacaoEnviado() {
        return situacaoEnviado;
    }

    public void setSituacaoEnviado(int situacaoEnviado) {
        this.situacaoEnviado = situacaoEnviado;
    }

    public int getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(int codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public long getNumeroPedido() {
        return numeroPedido;
    }

    public void setNumeroPedido(long numeroPedido) {
        this.numeroPedido = numeroPedido;
    }

    public int getTabelaPreco() {
        return tabelaPreco;
    }

    public void setTabelaPreco(int tabelaPreco) {
        this.tabelaPreco = tabelaPreco;
    }

    public int getCodigoVencimento() {
        return codigoVencimento;
    }

    public void setCodigoVencimento(int codigoVencimento) {
        this.codigoVencimento = codigoVencimento;
    }

    public int getCodigoPrazo() {
        return codigoPrazo;
    }

    public void setCodigoPrazo(int codigoPrazo) {
        this.codigoPrazo = codigoPrazo;
    }

    public int getCodigoFrete() {
        return codigoFrete;
    }

    public void setCodigoFrete(int codigoFrete) {
        this.codigoFrete = codigoFrete;
    }

    public float getValorSaldo() {
        return valorSaldo;
    }

    public void setValorSaldo(float valorSaldo) {
        this.valorSaldo = valorSaldo;
    }

    /**
     * Returns clienteCnpj, the same field setClienteCnpj writes and Gson maps to key "11".
     */
    public String getClienteCpfOuCnpj() {
        return clienteCnpj;
    }

    public void setClienteCnpj(String clienteCnpj) {
        this.clienteCnpj = clienteCnpj;
    }

    public String getNumeroPedidoCliente() {
        return numeroPedidoCliente;
    }

    public void setNumeroPedidoCliente(String numeroPedidoCliente) {
        this.numeroPedidoCliente = numeroPedidoCliente;
    }

    public String getDescricaoParcelas() {
        return descricaoParcelas;
    }

    public void setDescricaoParcelas(String descricaoParcelas) {
        this.descricaoParcelas = descricaoParcelas;
    }

    public String getNumeroBonificacao() {
        return numeroBonificacao;
    }

    public void setNumeroBonificacao(String numeroBonificacao) {
        this.numeroBonificacao = numeroBonificacao;
    }

    public Date getDataLimite() {
        return dataLimite;
    }

    public void setDataLimite(Date dataLimite) {
        this.dataLimite = dataLimite;
    }

    public Date getDataDigitacao() {
        return dataDigitacao;
    }

    public void setDataDigitacao(Date dataDigitacao) {
        this.dataDigitacao = dataDigitacao;
    }

    public Date getDataEmbarque() {
        return dataEmbarque;
    }

    public void setDataEmbarque(Date dataEmbarque) {
        this.dataEmbarque = dataEmbarque;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the read order in the Parcel constructor; both must change together,
        // and subclasses depend on this block ending with situacaoEnviado before their own fields.
        dest.writeString(this.tipo);
        dest.writeLong(this.numeroPedido);
        dest.writeInt(this.cdVended);
        dest.writeInt(this.tabelaPreco);
        dest.writeInt(this.codigoVencimento);
        dest.writeInt(this.codigoPrazo);
        dest.writeInt(this.codigoFrete);
        dest.writeInt(this.codigoCliente);
        dest.writeFloat(this.valorSaldo);
        dest.writeString(this.clienteCnpj);
        dest.writeString(this.numeroPedidoCliente);
        dest.writeString(this.descricaoParcelas);
        dest.writeString(this.numeroBonificacao);
        // A Parcel long cannot hold null, so a missing date is written as -1 and the Parcel
        // constructor maps -1 back to null.
        dest.writeLong(this.dataLimite != null ? this.dataLimite.getTime() : -1);
        dest.writeLong(this.dataDigitacao != null ? this.dataDigitacao.getTime() : -1);
        dest.writeLong(this.dataEmbarque != null ? this.dataEmbarque.getTime() : -1);
        dest.writeString(this.descricaoBonif);
        dest.writeInt(this.situacaoEnviado);
    }

    /**
     * Reads every field in exactly the order writeToParcel wrote it; one mismatch shifts every
     * later value. Protected so subclasses can call super(in) before reading their own block.
     */
    protected Pedido(Parcel in) {
        this.tipo = in.readString();
        this.numeroPedido = in.readLong();
        this.cdVended = in.readInt();
        this.tabelaPreco = in.readInt();
        this.codigoVencimento = in.readInt();
        this.codigoPrazo = in.readInt();
        this.codigoFrete = in.readInt();
        this.codigoCliente = in.readInt();
        this.valorSaldo = in.readFloat();
        this.clienteCnpj = in.readString();
        this.numeroPedidoCliente = in.readString();
        this.descricaoParcelas = in.readString();
        this.numeroBonificacao = in.readString();
        long tmpDataLimite = in.readLong();
        this.dataLimite = tmpDataLimite == -1 ? null : new Date(tmpDataLimite);
        long tmpDataDigitacao = in.readLong();
        this.dataDigitacao = tmpDataDigitacao == -1 ? null : new Date(tmpDataDigitacao);
        long tmpDataEmbarque = in.readLong();
        this.dataEmbarque = tmpDataEmbarque == -1 ? null : new Date(tmpDataEmbarque);
        this.descricaoBonif = in.readString();
        this.situacaoEnviado = in.readInt();
    }


    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel delegates
     * to the Parcel constructor above.
     */
    public static final Parcelable.Creator<Pedido> CREATOR = new Parcelable.Creator<Pedido>() {
        @Override
        public Pedido createFromParcel(Parcel source) {
            return new Pedido(source);
        }

        @Override
        public Pedido[] newArray(int size) {
            return new Pedido[size];
        }
    };


    /**
     * Gson adapter named by the JsonAdapter annotations on the date fields, mapping a Date to and
     * from an eight-digit year-month-day string.
     */
    public static class CustomDateSerializer extends TypeAdapter<Date> {
        /**
         * One formatter shared by every call; SimpleDateFormat keeps mutable internal state and is
         * not thread-safe, hence the synchronized blocks around each use. It uses the default time
         * zone, so parsed dates fall at local midnight.
         */
        private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd", new Locale("pt", "BR"));

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // A missing date is written as JSON null rather than as an empty string.
            if (value == null)
                out.nullValue();
            else {
                String formatted;
                synchronized (SDF) {
                    formatted = SDF.format(value);
                }
                out.value(formatted);
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            String val = in.nextString();
            // An empty string is read as a missing date instead of being handed to the parser.
            if (val == null || val.isEmpty()) {
                return null;
            } else {
                try {
                    synchronized (SDF) {
                        return SDF.parse(val);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
    }
}
