/*
 * Wraps a Titulo for list display and adds two view flags: inDetalhe, fixed at construction, and
 * inExpanded, which starts false and can be toggled by callers. Almost every getter forwards to
 * the wrapped Titulo, some under other names, so callers read all title data through this wrapper.
 * Two getters build display text from several Titulo fields. Parceling writes the Titulo first,
 * then both flags as single bytes, and the Parcel constructor reads them back in that order.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeren.savmobile.model.Titulo;

import java.util.Date;
import java.util.Locale;

public class CTitulo implements Parcelable {
    private final Titulo titulo; //contem os atributos instanciados do Titulo como: razao social, etc...
    private final boolean inDetalhe; // caso true o titulo exibe suas informaçãoes, caso falso o titulo exibe suas informaçãoes abreviadas

    private boolean inExpanded; // caso true os valores relacionados a cada titulo sejam exibidos de forma expandida

    public CTitulo(Titulo titulo, boolean inDetalhe) {
        this.inDetalhe = inDetalhe;
        this.inExpanded = false;

        this.titulo = titulo;
    }

    protected CTitulo(Parcel in) {
        titulo = in.readParcelable(Titulo.class.getClassLoader());
        inDetalhe = in.readByte() != 0;
        inExpanded = in.readByte() != 0;
    }

    public Titulo getTitulo() {
        return titulo;
    }

    public String getDsRazaoCliente() {
        return titulo.getDsRazaoSocialCliente();
    }

    public int getNrNota() {
        return titulo.getNumeroNota();
    }

    public int getCdCliente() {
        return titulo.getCdCliente();
    }

    /**
     * Index 0 maps to getNrParcelaUm and index 1 to getNrParcelaDois.
     */
    public int getNrParcela0() {
        return titulo.getNrParcelaUm();
    }

    public int getNrParcela1() {
        return titulo.getNrParcelaDois();
    }

    public int getNrDiasAtraso() {
        return titulo.getNrDiasAtraso();
    }

    public long getNrPedido() {
        return titulo.getNrPedido();
    }

    public float getVlTitulo() {
        return titulo.getVlBruto();
    }

    public Date getDtEmissao() {
        return titulo.getDtEmissao();
    }

    public Date getDtPagamento() {
        return titulo.getDtPagamento();
    }

    public Date getDtVencimento() {
        return titulo.getDtVencimento();
    }

    public int getNrEndereco() {
        return titulo.getSdNumero();
    }

    public String getDsRua() {
        return titulo.getDsLocal();
    }

    public String getDsBanco() {
        return titulo.getNmBanco();
    }

    public String getDsCidade() {
        return titulo.getDsCidade();
    }

    public String getDsBairro() {
        return titulo.getDsBairro();
    }

    /**
     * Joins code and name with two spaces, so code 12 and name X give "12  X". When the name is
     * null it returns an empty string whatever the code is.
     */
    public String getDsTransportadora() {

        if(titulo.getDsTransportadora() != null){
            return titulo.getCdTransportadora() + "  " + titulo.getDsTransportadora();
        }else{
            return "";
        }
    }

    public float getPcJuro() {
        return titulo.getVlJurosDiario();
    }

    public float getVlVencido() {
        return titulo.getVlVencido();
    }

    public float getVlAVencer() {
        return titulo.getVlAVencer();
    }

    public boolean isInDetalhe() {
        return inDetalhe;
    }

    public boolean isInExpanded() {
        return inExpanded;
    }

    public void setInExpanded(boolean inExpanded) {
        this.inExpanded = inExpanded;
    }

    public float getVlComissao() {
        return titulo.getVlComissao();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(titulo, flags);
        // Each boolean is written as byte 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (inDetalhe ? 1 : 0));
        dest.writeByte((byte) (inExpanded ? 1 : 0));
    }

    public static final Creator<CTitulo> CREATOR = new Creator<CTitulo>() {
        @Override
        public CTitulo createFromParcel(Parcel in) {
            return new CTitulo(in);
        }

        @Override
        public CTitulo[] newArray(int size) {
            return new CTitulo[size];
        }
    };

    /**
     * Pads the note number to six digits, the first parcel number to two and the second to at
     * least one, joined by dots: note 123 with parcels 4 and 1 gives "000123.04.1". Wider numbers
     * are not cut, so note 1234567 keeps all seven digits.
     */
    public String getDsDuplicataFormatada() {
        return String.format(new Locale("pt", "BR"), "%06d.%02d.%01d", titulo.getNumeroNota(), titulo.getNrParcelaUm(), titulo.getNrParcelaDois());
    }
}
