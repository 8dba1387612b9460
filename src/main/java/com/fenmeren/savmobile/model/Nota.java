/*
 * Holds the data of one nota and carries it between Android components through Parcelable. Callers
 * either fill it with setters or rebuild it from a Parcel. writeToParcel and readFromParcel share
 * one fixed field order, and the four dates travel as yyyyMMdd strings, with an empty string
 * standing for a null date. On top of the stored values, getDsDiasEntrega and getDsDiasRedespacho
 * turn day counts into Portuguese text through formataDsDias, and getDtLimite walks forward from
 * dtSaida over weekdays to find a deadline. No setter validates its input, so each getter returns
 * whatever was last set or read.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * [OUVIDORIA]: Classe encapsula os dados de uma nota.
 */

public class Nota implements Parcelable {

    // -------------------------------------------------------------------------
    //
    // - CONSTANTS
    //
    // -------------------------------------------------------------------------
    private final Locale LOCALE = new Locale("pt","BR");

    // -------------------------------------------------------------------------
    //
    // - DATA MEMBERS
    //
    // -------------------------------------------------------------------------
    private int numero;
    private int codigoTransp;

    private long numeroPedido;

    /**
     * All four dates go into the parcel at day precision only, so a time of day does not survive a
     * parcel round trip.
     */
    private Date dtEmissao;
    private Date dtEntregaRedesp;
    private Date dtEntregaTransp;
    /**
     * Start point for getDtLimite; while it is null, getDtLimite returns null.
     */
    private Date dtSaida;

    private String ruaPedido;

    private float volume;
    private float valorBruto;

    private int codigoFilial;
    private int codigoDespacho;
    private int inBonific;
    private int modeloNotaFiscal;

    /**
     * Counts of weekdays, not calendar days; getDtLimite adds the two together, and formataDsDias
     * turns each one into text.
     */
    private int diasEntrega;
    private int diasEntregaRedesp;

    private String clienteRazao;
    private String clienteCnpj;

    private String sdDsTransp;
    private String sdDsTranspRedesp;
    private int codigoCliente;
    private String cep;

    // -------------------------------------------------------------------------
    //
    // - CONSTRUCTORS
    //
    // -------------------------------------------------------------------------

    public Nota() {

    }

    /**
     * Fields hold their defaults before readFromParcel runs, so a date that arrives as an empty
     * string stays null.
     */
    public Nota(Parcel in) {
        readFromParcel(in);
    }

    // -------------------------------------------------------------------------
    //
    // - PUBLIC METHODS
    //
    // -------------------------------------------------------------------------

    /**
     * [OUVIDORIA]: Formata a string de dias úteis.
     * @param dias {@linkplain Integer} Número de dias
     * @return {@linkplain String} Descrição dos dias úteis.
     */
    private String formataDsDias(int dias) {
        String msg = "";
        // Zero gives an empty string, 1 gives the singular "1 dia útil", and any other value,
        // negatives included, takes the plural form: 3 gives "3 dias úteis".
        if (dias == 0) {
            msg = "";
        } else if (dias == 1) {
            msg = String.format(LOCALE,"%d dia útil",dias);
        } else {
            msg = String.format(LOCALE,"%d dias úteis",dias);
        }
        return msg;
    }

    /**
     * [OUVIDORIA]: Método retorna a descrição de dias úteis na entrega.
     * @return {@linkplain String} Quantidade de dias úteis na entrega.
     */
    public String getDsDiasEntrega() {
        return formataDsDias(diasEntrega);
    }

    /**
     * [OUVIDORIA]: Método retorna a quantidade de dias úteis no
     * redespacho.
     * @return {@linkplain String} Quantidade de dias no redespacho
     */
    public String getDsDiasRedespacho() {
        return formataDsDias(diasEntregaRedesp);
    }

    /**
     * [OUVIDORIA]: Método retorna a data limite para a entrega. Como
     * os dados de dias de entrega e dias de redespacho contam dias
     * úteis, é necessário fazer a transformação a seguir:
     *
     * (a) Navegar a partir da data de saída, dia a dia, até
     * percorrer "delta" dias úteis para encontrar a data limite.
     * (b) Delta é a soma dos dias de entrega e dos dias de
     * redespacho.
     * (c) Dias úteis são apenas dias de segunda a sexta.
     *
     * @return {@link Date} Data limite para entrega.
     */
    public Date getDtLimite() {

        int delta, index;
        int ehDiaUtil;

        // Delivery and redispatch days count as one run of weekdays: 3 + 2 gives 5 weekdays to
        // step over.
        delta = diasEntrega + diasEntregaRedesp;

        // Checked before any Calendar work, so a missing departure date yields null rather than a
        // deadline.
        if (dtSaida == null) {
            return null;
        }

        // GregorianCalendar uses the device's default time zone, so which weekday an instant falls
        // on depends on that setting.
        Calendar cal = new GregorianCalendar();
        cal.setTime(dtSaida);

        // The do-while always advances at least one day, so the departure day itself never counts.
        // Leaving on a Friday with delta 2 visits Saturday (2), Sunday (2), Monday (1) and Tuesday
        // (0), and returns Tuesday. With delta 0 or less the loop still runs once and returns the
        // next calendar day, whatever weekday that is.
        do {

            cal.add(Calendar.DATE,1);
            index = cal.get(Calendar.DAY_OF_WEEK);

            // Only Saturday and Sunday are skipped; every other day lowers delta by one.
            ehDiaUtil = 0;
            if (index != Calendar.SUNDAY) {
                if (index != Calendar.SATURDAY) {
                    ehDiaUtil = 1;
                }
            }

            delta -= ehDiaUtil;

        } while (delta > 0);

        // The result keeps the time of day of dtSaida, moved forward by whole days.
        return cal.getTime();
    }

    // -------------------------------------------------------------------------
    //
    // - ACCESSOR METHODS
    //
    // -------------------------------------------------------------------------

    public int getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(int codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getSdDsTranspRedesp() {
        return sdDsTranspRedesp;
    }

    public void setSdDsTranspRedesp(String sdDsTranspRedesp) {
        this.sdDsTranspRedesp = sdDsTranspRedesp;
    }

    public String getSdDsTransp() {
        return sdDsTransp;
    }

    public void setSdDsTransp(String sdDsTransp) {
        this.sdDsTransp = sdDsTransp;
    }

    public int getDiasEntrega() {
        return diasEntrega;
    }

    /**
     * getDtLimite and getDsDiasEntrega read this field on every call, so there is no derived value
     * to refresh after a change.
     */
    public void setDiasEntrega(int diasEntrega) {
        this.diasEntrega = diasEntrega;
    }

    public int getDiasEntregaRedesp() {
        return diasEntregaRedesp;
    }

    public void setDiasEntregaRedesp(int diasEntregaRedesp) {
        this.diasEntregaRedesp = diasEntregaRedesp;
    }

    public String getClienteRazao() {
        return clienteRazao;
    }

    public void setClienteRazao(String clienteRazao) {
        this.clienteRazao = clienteRazao;
    }

    public String getClienteCnpj() {
        return clienteCnpj;
    }

    public void setClienteCnpj(String clienteCnpj) {
        this.clienteCnpj = clienteCnpj;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public int getCodigoTransp() {
        return codigoTransp;
    }

    public void setCodigoTransp(int codigoTransp) {
        this.codigoTransp = codigoTransp;
    }

    public long getNumeroPedido() {
        return numeroPedido;
    }

    public void setNumeroPedido(long numeroPedido) {
        this.numeroPedido = numeroPedido;
    }

    public Date getDtEmissao() {
        return dtEmissao;
    }

    /**
     * Stores the caller's Date object itself. Later changes to that object therefore change this
     * nota too, and the other date setters behave the same way.
     */
    public void setDtEmissao(Date dtEmissao) {
        this.dtEmissao = dtEmissao;
    }

    public Date getDtEntregaRedesp() {
        return dtEntregaRedesp;
    }

    public void setDtEntregaRedesp(Date dtEntregaRedesp) {
        this.dtEntregaRedesp = dtEntregaRedesp;
    }

    public Date getDtEntregaTransp() {
        return dtEntregaTransp;
    }

    public void setDtEntregaTransp(Date dtEntregaTransp) {
        this.dtEntregaTransp = dtEntregaTransp;
    }

    public Date getDtSaida() {
        return dtSaida;
    }

    /**
     * getDtLimite reads dtSaida on each call, so changing it moves the deadline at once.
     */
    public void setDtSaida(Date dtSaida) {
        this.dtSaida = dtSaida;
    }

    public String getRuaPedido() {
        return ruaPedido;
    }

    public void setRuaPedido(String ruaPedido) {
        this.ruaPedido = ruaPedido;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(float valorBruto) {
        this.valorBruto = valorBruto;
    }

    public int getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(int codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public int getCodigoDespacho() {
        return codigoDespacho;
    }

    public void setCodigoDespacho(int codigoDespacho) {
        this.codigoDespacho = codigoDespacho;
    }

    public int getInBonific() {
        return inBonific;
    }

    public void setInBonific(int inBonific) {
        this.inBonific = inBonific;
    }

    public int getModeloNotaFiscal() {
        return modeloNotaFiscal;
    }

    public void setModeloNotaFiscal(int modeloNotaFiscal) {
        this.modeloNotaFiscal = modeloNotaFiscal;
    }

    // -------------------------------------------------------------------------
    //
    // - NotaParcel [Parcelable]: Implementa métodos de parcelamento.
    //
    // -------------------------------------------------------------------------

    /**
     * [NotaParcel]: Escreve o objeto Nota no parcel.
     *
     * @param dest   parcel
     * @param flags  parcel flags
     */
    public void writeToParcel(Parcel dest, int flags) {

        // A new SimpleDateFormat on each call keeps the instance unshared, since SimpleDateFormat
        // is not thread-safe. yyyyMMdd keeps only year, month and day, as eight digits.
        SimpleDateFormat fmt =
                new SimpleDateFormat("yyyyMMdd",new Locale("PT","BR"));

        // The order of writes here is the wire format. readFromParcel must read the same types in
        // the same order, or every later field is taken from the wrong bytes.
        dest.writeInt(numero);
        dest.writeInt(codigoTransp);
        dest.writeLong(numeroPedido);

        // A null date is written as an empty string rather than skipped. That way each of the four
        // date slots is always present and the later fields stay in place.
        if (dtEmissao != null) {
            dest.writeString(fmt.format(dtEmissao));
        }
        else {
            dest.writeString("");
        }

        if (dtEntregaRedesp != null) {
            dest.writeString(fmt.format(dtEntregaRedesp));
        }
        else {
            dest.writeString("");
        }

        if (dtEntregaTransp != null) {
            dest.writeString(fmt.format(dtEntregaTransp));
        }
        else {
            dest.writeString("");
        }

        if (dtSaida!=null) {
            dest.writeString(fmt.format(dtSaida));
        }
        else {
            dest.writeString("");
        }

        // writeString accepts null and readString gives null back, so null text fields come
        // through unchanged.
        dest.writeString(ruaPedido);
        dest.writeFloat(volume);
        dest.writeFloat(valorBruto);
        dest.writeInt(codigoFilial);
        dest.writeInt(codigoDespacho);
        dest.writeInt(inBonific);
        dest.writeInt(modeloNotaFiscal);
        dest.writeInt(diasEntrega);
        dest.writeInt(diasEntregaRedesp);
        // codigoCliente is written after the day counts even though it is declared later among the
        // fields; readFromParcel reads it at this same position.
        dest.writeInt(codigoCliente);
        dest.writeString(sdDsTransp);
        dest.writeString(sdDsTranspRedesp);

        dest.writeString(clienteRazao);
        dest.writeString(clienteCnpj);
        dest.writeString(cep);
    }

    /**
     * [NotaParcel]: Método fabricação, cria a Nota a partir do parcel.
     */
    public static final Creator<Nota> CREATOR
            = new Creator<Nota>() {
        // Android calls this to rebuild a Nota from a parcel that writeToParcel filled.
        public Nota createFromParcel(Parcel parcel) {
            return new Nota(parcel);
        }

        // Returns an array of the requested size with every slot null.
        public Nota[] newArray(int i) {
            return new Nota[i];
        }
    };

    /**
     * [NotaParcel]: Preenche a nota a partir do parcel.
     * @param parcel {@linkplain Parcel} Parcel com os dados da nota.
     */
    public void readFromParcel(Parcel parcel) {

        Date d;
        String ds;
        // Uses the same pattern as writeToParcel, so each string written there parses back to the
        // same day, at midnight in the default time zone.
        SimpleDateFormat fmt =
                new SimpleDateFormat("yyyyMMdd",new Locale("PT","BR"));

        numero = parcel.readInt();
        codigoTransp = parcel.readInt();
        numeroPedido = parcel.readLong();

        // A null or empty string leaves the date as it was, which on a newly built object is null.
        try {

            ds = parcel.readString();
            if (ds != null) {
                if (ds.length() > 0) {
                    d = fmt.parse(ds);
                    dtEmissao = d;
                }
            }

            ds = parcel.readString();
            if (ds != null) {
                if (ds.length() > 0) {
                    d = fmt.parse(ds);
                    dtEntregaRedesp = d;
                }
            }

            ds = parcel.readString();
            if (ds != null) {
                if (ds.length() > 0) {
                    d = fmt.parse(ds);
                    dtEntregaTransp = d;
                }
            }

            ds = parcel.readString();
            if (ds != null) {
                if (ds.length() > 0) {
                    d = fmt.parse(ds);
                    dtSaida = d;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Once the four date strings are consumed, reads continue in the order writeToParcel used.
        ruaPedido = parcel.readString();
        volume = parcel.readFloat();
        valorBruto = parcel.readFloat();

        codigoFilial = parcel.readInt();
        codigoDespacho = parcel.readInt();
        inBonific = parcel.readInt();
        modeloNotaFiscal = parcel.readInt();
        diasEntrega = parcel.readInt();
        diasEntregaRedesp = parcel.readInt();
        codigoCliente = parcel.readInt();

        sdDsTransp = parcel.readString();
        sdDsTranspRedesp = parcel.readString();

        clienteRazao = parcel.readString();
        clienteCnpj = parcel.readString();
        cep = parcel.readString();
    }

    /**
     * [NotaParcel]: Descreve o conteúdo do parcel - não usado.
     * @return  {@linkplain Integer} 0 não usado.
     */
    public int describeContents() {
        // Zero means the contents include no special objects such as file descriptors.
        return 0;
    }

    // -------------------------------------------------------------------------
    //
    // - OVERRIDE METHODS
    //
    // -------------------------------------------------------------------------

    /**
     * [OUVIDORIA]:
     * @return {@linkplain String} String do objeto nota.
     */
    @Override
    public String toString() {

        // Text values are wrapped in single quotes and dates use Date.toString, so null fields
        // print as null.
        final StringBuilder sb = new StringBuilder("Nota{");

        sb.append("numero=").append(numero);
        sb.append(", codigoTransp=").append(codigoTransp);
        sb.append(", numeroPedido=").append(numeroPedido);
        sb.append(", dtEmissao=").append(dtEmissao);
        sb.append(", dtEntregaRedesp=").append(dtEntregaRedesp);
        sb.append(", dtEntregaTransp=").append(dtEntregaTransp);
        sb.append(", dtSaida=").append(dtSaida);
        sb.append(", ruaPedido='").append(ruaPedido).append('\'');
        sb.append(", volume=").append(volume);
        sb.append(", valorBruto=").append(valorBruto);
        sb.append(", codigoFilial=").append(codigoFilial);
        sb.append(", codigoDespacho=").append(codigoDespacho);
        sb.append(", inBonific=").append(inBonific);
        sb.append(", modeloNotaFiscal=").append(modeloNotaFiscal);
        sb.append(", diasEntrega=").append(diasEntrega);
        sb.append(", diasEntregaRedesp=").append(diasEntregaRedesp);
        sb.append(", clienteRazao='").append(clienteRazao).append('\'');
        sb.append(", clienteCnpj='").append(clienteCnpj).append('\'');
        sb.append(", codigoCliente='").append(codigoCliente).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
