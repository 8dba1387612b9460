/*
 * Holds one record of order, invoice, installment, bank, carrier, client, address and amount
 * fields, plus three dates. Its only behaviour is Parcelable transfer: the Parcel constructor
 * delegates to readFromParcel, which must read values in exactly the order writeToParcel wrote
 * them. Dates cross the Parcel as "yyyyMMdd" strings rather than Date objects. They therefore keep
 * only day precision and come back as the start of that day.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused")
public class Titulo implements Parcelable {

    public static final Creator<Titulo> CREATOR = new Creator<Titulo>() {
        @Override
        public Titulo createFromParcel(Parcel in) {
            return new Titulo(in);
        }

        @Override
        public Titulo[] newArray(int size) {
            return new Titulo[size];
        }
    };
    /**
     * writeToParcel and readFromParcel move every field below, so a new field must be added to
     * both at the same position.
     */
    private long nrPedido;
    private int numeroNota;
    private int cdTransportadora;
    private int nrParcelaUm;
    private int nrParcelaDois;
    private int cdBanco;
    private int nrDiasAtraso;
    private float vlBruto;
    private float vlJurosDiario;
    private float vlComissao;
    private String nmBanco;
    private String nrDocumentoCliente;
    private String cdSituacao;
    private String dsTransportadora;
    /**
     * These dates may be null; a null date is sent as an empty string and is left unset when read
     * back.
     */
    private Date dtEmissao;
    private Date dtPagamento;
    private Date dtVencimento;
    private float vlVencido;
    private float vlAVencer;
    private float vlTotal;
    private int cdCliente;
    private String dsRazaoSocialCliente;
    private int cdFormaPagamento;
    private String dsLocal;
    private String dsCidade;
    private String dsBairro;
    private int sdNumero;

    /**
     * Delegates to readFromParcel, so the same reading code can also refill an instance that
     * already exists.
     */
    public Titulo(Parcel in) {
        this.readFromParcel(in);
    }

    /**
     * Leaves every number at 0 and every string and date null until the setters run.
     */
    public Titulo() {
    }

    public String getCdSituacao() {
        return cdSituacao;
    }

    public void setCdSituacao(String cdSituacao) {
        this.cdSituacao = cdSituacao;
    }

    public String getDsTransportadora() {
        return dsTransportadora;
    }

    public void setDsTransportadora(String dsTransportadora) {
        this.dsTransportadora = dsTransportadora;
    }

    public String getDsLocal() {
        return dsLocal;
    }

    public void setDsLocal(String dsLocal) {
        this.dsLocal = dsLocal;
    }

    public int getSdNumero() {
        return sdNumero;
    }

    public void setSdNumero(int sdNumero) {
        this.sdNumero = sdNumero;
    }

    public String getDsBairro() {
        return dsBairro;
    }

    public void setDsBairro(String dsBairro) {
        this.dsBairro = dsBairro;
    }

    public String getDsCidade() {
        return dsCidade;
    }

    public void setDsCidade(String dsCidade) {
        this.dsCidade = dsCidade;
    }

    public float getVlVencido() {
        return vlVencido;
    }

    public void setVlVencido(float vlVencido) {
        this.vlVencido = vlVencido;
    }

    public float getVlAVencer() {
        return vlAVencer;
    }

    public void setVlAVencer(float vlAVencer) {
        this.vlAVencer = vlAVencer;
    }

    public float getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(float vlTotal) {
        this.vlTotal = vlTotal;
    }

    public int getNrDiasAtraso() {
        return nrDiasAtraso;
    }

    public void setNrDiasAtraso(int nrDiasAtraso) {
        this.nrDiasAtraso = nrDiasAtraso;
    }

    public String getDsRazaoSocialCliente() {
        return dsRazaoSocialCliente;
    }

    public void setDsRazaoSocialCliente(String dsRazaoSocialCliente) {
        this.dsRazaoSocialCliente = dsRazaoSocialCliente;
    }

    public String getNrDocumentoCliente() {
        return nrDocumentoCliente;
    }

    public void setNrDocumentoCliente(String nrDocumentoCliente) {
        this.nrDocumentoCliente = nrDocumentoCliente;
    }

    public long getNrPedido() {
        return nrPedido;
    }

    public void setNrPedido(long nrPedido) {
        this.nrPedido = nrPedido;
    }

    public int getCdCliente() {
        return cdCliente;
    }

    public void setCdCliente(int cdCliente) {
        this.cdCliente = cdCliente;
    }

    public int getNumeroNota() {
        return numeroNota;
    }

    public void setNumeroNota(int numeroNota) {
        this.numeroNota = numeroNota;
    }

    public int getCdTransportadora() {
        return cdTransportadora;
    }

    public void setCdTransportadora(int cdTransportadora) {
        this.cdTransportadora = cdTransportadora;
    }

    public int getNrParcelaUm() {
        return nrParcelaUm;
    }

    public void setNrParcelaUm(int nrParcelaUm) {
        this.nrParcelaUm = nrParcelaUm;
    }

    public int getNrParcelaDois() {
        return nrParcelaDois;
    }

    public void setNrParcelaDois(int nrParcelaDois) {
        this.nrParcelaDois = nrParcelaDois;
    }

    public int getCdBanco() {
        return cdBanco;
    }

    public void setCdBanco(int cdBanco) {
        this.cdBanco = cdBanco;
    }

    public float getVlBruto() {
        return vlBruto;
    }

    public void setVlBruto(float vlBruto) {
        this.vlBruto = vlBruto;
    }

    public float getVlJurosDiario() {
        return vlJurosDiario;
    }

    public void setVlJurosDiario(float vlJurosDiario) {
        this.vlJurosDiario = vlJurosDiario;
    }

    public float getVlComissao() {
        return vlComissao;
    }

    public void setVlComissao(float vlComissao) {
        this.vlComissao = vlComissao;
    }

    public Date getDtEmissao() {
        return dtEmissao;
    }

    public void setDtEmissao(Date dtEmissao) {
        this.dtEmissao = dtEmissao;
    }

    public Date getDtPagamento() {
        return dtPagamento;
    }

    public void setDtPagamento(Date dtPagamento) {
        this.dtPagamento = dtPagamento;
    }

    public Date getDtVencimento() {
        return dtVencimento;
    }

    public void setDtVencimento(Date dtVencimento) {
        this.dtVencimento = dtVencimento;
    }

    public String getNmBanco() {
        return nmBanco;
    }

    public void setNmBanco(String nmBanco) {
        this.nmBanco = nmBanco;
    }

    public int getCdFormaPagamento() {
        return cdFormaPagamento;
    }

    public void setCdFormaPagamento(int cdFormaPagamento) {
        this.cdFormaPagamento = cdFormaPagamento;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new formatter for each call means no SimpleDateFormat, which is not thread-safe, is
        // shared. The pattern has no time part, so hours and minutes are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        dest.writeLong(this.nrPedido);
        // cdFormaPagamento goes second, ahead of fields declared before it; readFromParcel reads
        // it at the same position.
        dest.writeInt(this.cdFormaPagamento);
        dest.writeInt(this.cdCliente);
        dest.writeInt(this.numeroNota);
        dest.writeInt(this.cdTransportadora);
        dest.writeInt(this.nrParcelaUm);
        dest.writeInt(this.nrParcelaDois);
        dest.writeInt(this.cdBanco);
        dest.writeInt(this.nrDiasAtraso);
        dest.writeFloat(this.vlBruto);
        dest.writeFloat(this.vlJurosDiario);
        dest.writeFloat(this.vlComissao);
        dest.writeString(this.nmBanco);
        dest.writeString(this.nrDocumentoCliente);
        dest.writeString(this.cdSituacao);

        // Each date becomes an 8-character string or an empty one. Writing something in every
        // case, rather than skipping, keeps the later positions aligned.
        if (this.dtEmissao != null) {
            dest.writeString(sdf.format(this.dtEmissao));
        } else {
            dest.writeString("");
        }

        if (this.dtPagamento != null) {
            dest.writeString(sdf.format(this.dtPagamento));
        } else {
            dest.writeString("");
        }

        if (this.dtVencimento != null) {
            dest.writeString(sdf.format(this.dtVencimento));
        } else {
            dest.writeString("");
        }

        // The carrier, address and amount fields follow the dates, and their order must match the
        // tail of readFromParcel.
        dest.writeString(this.dsTransportadora);
        dest.writeString(this.dsLocal);
        dest.writeString(this.dsBairro);
        dest.writeString(this.dsCidade);
        dest.writeInt(this.sdNumero);
        dest.writeFloat(this.vlVencido);
        dest.writeFloat(this.vlAVencer);
        dest.writeFloat(this.vlTotal);
    }

    /**
     * Public, so an existing instance can be filled again. Every field is overwritten except a
     * date whose string is empty or cannot be parsed; that date keeps its previous value (null on
     * a new object).
     */
    public void readFromParcel(Parcel source) {
        // Must use the same pattern as writeToParcel; with any other pattern, parse would fail or
        // yield a different day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));
        this.nrPedido = source.readLong();
        this.cdFormaPagamento = source.readInt();
        this.cdCliente = source.readInt();
        this.numeroNota = source.readInt();
        this.cdTransportadora = source.readInt();
        this.nrParcelaUm = source.readInt();
        this.nrParcelaDois = source.readInt();
        this.cdBanco = source.readInt();
        this.nrDiasAtraso = source.readInt();
        this.vlBruto = source.readFloat();
        this.vlJurosDiario = source.readFloat();
        this.vlComissao = source.readFloat();
        // A string written as null comes back as null from readString, so these fields need no
        // extra check.
        this.nmBanco = source.readString();
        this.nrDocumentoCliente = source.readString();
        this.cdSituacao = source.readString();

        // Dates are written as "yyyyMMdd" strings, empty when absent
        try {
            String s = source.readString();
            if (s != null && s.length() > 0) {
                // Round trip example: a date taken at 15:30 returns as 00:00 of the same day in
                // the device's default time zone.
                this.dtEmissao = sdf.parse(s);
            }
        } catch (ParseException e) {
            // A malformed string only prints a stack trace; reading goes on, so the fields after
            // it still line up.
            e.printStackTrace();
        }
        try {
            String s = source.readString();
            if (s != null && s.length() > 0) {
                this.dtPagamento = sdf.parse(s);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            String s = source.readString();
            if (s != null && s.length() > 0) {
                this.dtVencimento = sdf.parse(s);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // These reads resume right after the three date strings and must keep the order
        // writeToParcel used.
        this.dsTransportadora = source.readString();
        this.dsLocal = source.readString();
        this.dsBairro = source.readString();
        this.dsCidade = source.readString();
        this.sdNumero = source.readInt();
        this.vlVencido = source.readFloat();
        this.vlAVencer = source.readFloat();
        this.vlTotal = source.readFloat();
    }
}
