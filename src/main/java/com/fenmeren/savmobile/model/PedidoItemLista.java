/*
 * Holds the display data for one order row in a list: two dates, contact and delivery text, client
 * data, amounts, flags and status codes. Several string getters return an empty string instead of
 * null so callers can use them directly. The object travels between Android components as a
 * Parcelable. writeToParcel, the protected Parcel constructor used by CREATOR, and readFromParcel
 * must all read and write the same fields in the same order. Dates travel as epoch milliseconds,
 * with -1 standing for a null date.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Representaçăo de um item "pedido" selecionável para manipulaçăo, baseado na
 * lista de pedidos.
 */
public class PedidoItemLista implements Parcelable {
    /**
     * Both dates may be null. They are parceled as getTime() longs, and -1 marks the null case.
     */
    private Date dtDigitacao;
    private Date dtEmbarque;
    private String pessoaContato;
    private String dsVencimento;
    private String enderecoEntrega;
    private String obsFaturamento;

    private String razaoCliente;
    private String clienteCnpj;
    private String dsCidade;
    private int codigoCliente;
    private long numeroPedido;
    private float saldoPedido;
    private float vlTotalPedido;

    /**
     * Each boolean flag is parceled as a single byte, 1 for true and 0 for false.
     */
    private boolean sdInDigitado;
    private boolean sdInSinge;

    private int cdReprovado;
    private int cdCancelamento;

    private int tabelaPreco;
    private int situacaoPedido;
    /**
     * Kept as an int rather than a boolean. Only the value 1 counts as a budget in isOrcamento.
     */
    private int sdInOrcamento;

    public void setVlTotalPedido(float vlTotalPedido) {
        this.vlTotalPedido = vlTotalPedido;
    }

    public float getVlTotalPedido() {
        return vlTotalPedido;
    }

    public String getDsCidade() {
        // An unset city comes back as an empty string, not null. The other optional text getters
        // below follow the same rule.
        return dsCidade != null ? dsCidade : "";
    }

    public void setDsCidade(String dsCidade) {
        this.dsCidade = dsCidade;
    }

    public int getCdReprovado() {
        return cdReprovado;
    }

    public void setCdReprovado(int cdReprovado) {
        this.cdReprovado = cdReprovado;
    }

    public int getCdCancelamento() {
        return cdCancelamento;
    }

    public void setCdCancelamento(int cdCancelamento) {
        this.cdCancelamento = cdCancelamento;
    }

    public String getEnderecoEntrega() {
        return (enderecoEntrega != null) ? enderecoEntrega : "";
    }

    public void setEnderecoEntrega(String enderecoEntrega) {
        this.enderecoEntrega = enderecoEntrega;
    }

    public String getObsFaturamento() {
        return (obsFaturamento != null) ? obsFaturamento : "";
    }

    public void setObsFaturamento(String obsFaturamento) {
        this.obsFaturamento = obsFaturamento;
    }

    public String getPessoaContato() {
        return (pessoaContato != null) ? pessoaContato : "";
    }

    public void setPessoaContato(String pessoaContato) {
        this.pessoaContato = pessoaContato;
    }

    public String getDsVencimento() {
        return (dsVencimento != null) ? dsVencimento : "";
    }

    public void setDsVencimento(String dsVencimento) {
        this.dsVencimento = dsVencimento;
    }

    public Date getDtEmbarque() {
        return dtEmbarque;
    }

    public void setDtEmbarque(Date dtEmbarque) {
        this.dtEmbarque = dtEmbarque;
    }

    public Date getDtDigitacao() {
        return dtDigitacao;
    }

    public void setDtDigitacao(Date dtDigitacao) {
        this.dtDigitacao = dtDigitacao;
    }

    public boolean getSdInDigitado() {
        return sdInDigitado;
    }

    public void setSdInDigitado(boolean sdInDigitado) {
        this.sdInDigitado = sdInDigitado;
    }

    public boolean getSdInSinge() {
        return sdInSinge;
    }

    public void setSdInSinge(boolean sdInSinge) {
        this.sdInSinge = sdInSinge;
    }

    public int getSdInOrcamento() {
        return sdInOrcamento;
    }

    public boolean isOrcamento() {
        // Any value other than exactly 1 gives false, including 0, 2 and negative numbers.
        return sdInOrcamento == 1;
    }

    public void setSdInOrcamento(int sdInOrcamento) {
        this.sdInOrcamento = sdInOrcamento;
    }

    public long getNumeroPedido() {
        return numeroPedido;
    }

    public void setNumeroPedido(long numeroPedido) {
        this.numeroPedido = numeroPedido;
    }

    public int getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(int codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    /**
     * Unlike the contact and delivery getters above, this getter and getClienteCnpj return the
     * stored value as is, so the result can be null.
     */
    public String getRazaoCliente() {
        return razaoCliente;
    }

    public void setRazaoCliente(String razaoCliente) {
        this.razaoCliente = razaoCliente;
    }

    public float getSaldoPedido() {
        return saldoPedido;
    }

    public void setSaldoPedido(float saldoPedido) {
        this.saldoPedido = saldoPedido;
    }

    public int getTabelaPreco() {
        return tabelaPreco;
    }

    public void setTabelaPreco(int tabelaPreco) {
        this.tabelaPreco = tabelaPreco;
    }

    public int getSituacaoPedido() {
        return situacaoPedido;
    }

    public void setSituacaoPedido(int situacaoPedido) {
        this.situacaoPedido = situacaoPedido;
    }

    public String getClienteCnpj() {
        return clienteCnpj;
    }

    public void setClienteCnpj(String clienteCnpj) {
        this.clienteCnpj = clienteCnpj;
    }

    @Override
    public String toString() {
        // dsCidade and vlTotalPedido are not part of this text, so two objects that differ only in
        // those fields print the same.
        return "PedidoItemLista{" +
                "dtDigitacao=" + dtDigitacao +
                ", dtEmbarque=" + dtEmbarque +
                ", pessoaContato='" + pessoaContato + '\'' +
                ", dsVencimento='" + dsVencimento + '\'' +
                ", enderecoEntrega='" + enderecoEntrega + '\'' +
                ", obsFaturamento='" + obsFaturamento + '\'' +
                ", razaoCliente='" + razaoCliente + '\'' +
                ", clienteCnpj='" + clienteCnpj + '\'' +
                ", codigoCliente=" + codigoCliente +
                ", numeroPedido=" + numeroPedido +
                ", saldoPedido=" + saldoPedido +
                ", sdInDigitado=" + sdInDigitado +
                ", sdInSinge=" + sdInSinge +
                ", cdReprovado=" + cdReprovado +
                ", cdCancelamento=" + cdCancelamento +
                ", tabelaPreco=" + tabelaPreco +
                ", situacaoPedido=" + situacaoPedido +
                ", sdInOrcamento=" + sdInOrcamento +
                '}';
    }

    public PedidoItemLista() {
    }

    /**
     * Refills an existing instance from a parcel, field for field like the Parcel constructor. Any
     * change in order or count here, in that constructor or in writeToParcel breaks the other two
     * and shifts every following field.
     */
    public void readFromParcel(Parcel in) {
        long tmpDtDigitacao = in.readLong();
        // -1 is turned back into null. Any other long, including 0, becomes a Date at that many
        // epoch milliseconds.
        this.dtDigitacao = tmpDtDigitacao == -1 ? null : new Date(tmpDtDigitacao);
        long tmpDtEmbarque = in.readLong();
        this.dtEmbarque = tmpDtEmbarque == -1 ? null : new Date(tmpDtEmbarque);

        this.pessoaContato = in.readString();
        this.dsVencimento = in.readString();
        this.enderecoEntrega = in.readString();
        this.obsFaturamento = in.readString();
        this.razaoCliente = in.readString();
        this.clienteCnpj = in.readString();
        this.dsCidade = in.readString();
        this.codigoCliente = in.readInt();
        this.numeroPedido = in.readLong();
        this.saldoPedido = in.readFloat();
        this.vlTotalPedido = in.readFloat();

        // Any nonzero byte reads as true, while the writer only ever emits 0 or 1.
        this.sdInDigitado = in.readByte() != 0;
        this.sdInSinge = in.readByte() != 0;

        this.cdReprovado = in.readInt();
        this.cdCancelamento = in.readInt();
        this.tabelaPreco = in.readInt();
        this.situacaoPedido = in.readInt();
        this.sdInOrcamento = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null dates are written as -1 so the readers can tell them apart from real timestamps.
        parcel.writeLong(dtDigitacao != null ? dtDigitacao.getTime() : -1);
        parcel.writeLong(dtEmbarque != null ? dtEmbarque.getTime() : -1);
        parcel.writeString(pessoaContato);
        parcel.writeString(dsVencimento);
        parcel.writeString(enderecoEntrega);
        parcel.writeString(obsFaturamento);
        parcel.writeString(razaoCliente);
        parcel.writeString(clienteCnpj);
        parcel.writeString(dsCidade);
        parcel.writeInt(codigoCliente);
        parcel.writeLong(numeroPedido);
        parcel.writeFloat(saldoPedido);
        parcel.writeFloat(vlTotalPedido);
        // Booleans have no direct Parcel write here, so each one becomes a single byte that the
        // readers compare with zero.
        parcel.writeByte(sdInDigitado ? (byte) 1 : (byte) 0);
        parcel.writeByte(sdInSinge ? (byte) 1 : (byte) 0);
        parcel.writeInt(cdReprovado);
        parcel.writeInt(cdCancelamento);
        parcel.writeInt(tabelaPreco);
        parcel.writeInt(situacaoPedido);
        parcel.writeInt(sdInOrcamento);
    }

    /**
     * Called only through CREATOR when Android rebuilds the object from a parcel. It reads in
     * exactly the writeToParcel order.
     */
    protected PedidoItemLista(Parcel in) {
        long tmpDtDigitacao = in.readLong();
        this.dtDigitacao = tmpDtDigitacao == -1 ? null : new Date(tmpDtDigitacao);
        long tmpDtEmbarque = in.readLong();
        this.dtEmbarque = tmpDtEmbarque == -1 ? null : new Date(tmpDtEmbarque);
        this.pessoaContato = in.readString();
        this.dsVencimento = in.readString();
        this.enderecoEntrega = in.readString();
        this.obsFaturamento = in.readString();
        this.razaoCliente = in.readString();
        this.clienteCnpj = in.readString();
        this.dsCidade = in.readString();
        this.codigoCliente = in.readInt();
        this.numeroPedido = in.readLong();
        this.saldoPedido = in.readFloat();
        this.vlTotalPedido = in.readFloat();
        this.sdInDigitado = in.readByte() != 0;
        this.sdInSinge = in.readByte() != 0;
        this.cdReprovado = in.readInt();
        this.cdCancelamento = in.readInt();
        this.tabelaPreco = in.readInt();
        this.situacaoPedido = in.readInt();
        this.sdInOrcamento = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by its name when unparceling. newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<PedidoItemLista> CREATOR = new Creator<PedidoItemLista>() {
        @Override
        public PedidoItemLista createFromParcel(Parcel in) {
            return new PedidoItemLista(in);
        }

        @Override
        public PedidoItemLista[] newArray(int size) {
            return new PedidoItemLista[size];
        }
    };
}
