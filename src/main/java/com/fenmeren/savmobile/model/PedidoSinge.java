/*
 * Holds an extended order record that adds text, numeric and date fields on top of Pedido, and
 * moves it between Android components as a Parcel. The no-argument constructor passes a fixed
 * value to Pedido. The Parcel constructor lets Pedido restore its own fields first and then reads
 * this class's fields, and writeToParcel mirrors that by writing the parent first. Both sides must
 * keep the same field order, because a Parcel holds values in sequence with no names. The getters
 * and setters store and return values with no checks or conversions.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PedidoSinge extends Pedido implements Parcelable {

    /**
     * Android rebuilds instances through this object, so it must stay public, static and named
     * CREATOR. newArray only allocates an array of nulls for the framework to fill.
     */
    public static final Creator<PedidoSinge> CREATOR = new Creator<PedidoSinge>() {
        @Override
        public PedidoSinge createFromParcel(Parcel in) {
            return new PedidoSinge(in);
        }

        @Override
        public PedidoSinge[] newArray(int size) {
            return new PedidoSinge[size];
        }
    };

    /**
     * Text fields may be null; writeString and readString carry null through the Parcel unchanged.
     */
    private String observacao;
    private String cepEntrega;
    private String numeroEndereco;
    private String razaoCliente;
    private String cidade;
    private String dsEntregaPedido;
    private String dsSituacaoPedido;
    private String sdDsTransp;
    private String sdDsTranspRedesp;

    /**
     * Numeric fields stay 0 (and valorLiquido 0.0) when never set, and those zeros are what a
     * Parcel round trip then carries.
     */
    private int codigoAprovacao;
    private int codigoCancelamento;
    private int motivoSugestao;
    private int codigoRedespacho;
    private int codigoRegiao;
    private int codigoReprovado;
    private int codigoTransportadora;
    private int codigoCondicao;
    private float valorLiquido;
    /**
     * The getters return, and the setters store, the same Date instance rather than a copy, so
     * changing a returned Date changes this order.
     */
    private Date dataUltimaFatura;
    private Date dataEncerramento;

    /**
     * Passes the fixed value "sin" to the Pedido constructor for orders built in code; instances
     * rebuilt from a Parcel get whatever Pedido reads back instead.
     */
    public PedidoSinge(){
        super("sin");
    }

    protected PedidoSinge(Parcel in) {
        // Pedido must consume exactly the values its writeToParcel wrote, or every read below
        // starts at the wrong position and the fields receive shifted values.
        super(in);
        observacao = in.readString();
        cepEntrega = in.readString();
        numeroEndereco = in.readString();
        razaoCliente = in.readString();
        cidade = in.readString();
        dsEntregaPedido = in.readString();
        dsSituacaoPedido = in.readString();
        sdDsTransp = in.readString();
        sdDsTranspRedesp = in.readString();

        // The ints follow the nine strings in the same order as writeToParcel, so adding a field
        // means inserting its read and its write at matching positions.
        codigoAprovacao = in.readInt();
        codigoCancelamento = in.readInt();
        motivoSugestao = in.readInt();
        codigoRedespacho = in.readInt();
        codigoRegiao = in.readInt();
        codigoReprovado = in.readInt();
        codigoTransportadora = in.readInt();
        codigoCondicao = in.readInt();
        valorLiquido = in.readFloat();
        // readSerializable returns null when a null Date was written, so an unset date comes back
        // as null; the cast relies on only Date values being written at these two positions.
        dataUltimaFatura = (Date) in.readSerializable();
        dataEncerramento = (Date) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so that the Parcel constructor can hand the start of the stream
        // to Pedido before reading the fields below.
        super.writeToParcel(dest, flags);
        dest.writeString(observacao);
        dest.writeString(cepEntrega);
        dest.writeString(numeroEndereco);
        dest.writeString(razaoCliente);
        dest.writeString(cidade);
        dest.writeString(dsEntregaPedido);
        dest.writeString(dsSituacaoPedido);
        dest.writeString(sdDsTransp);
        dest.writeString(sdDsTranspRedesp);

        dest.writeInt(codigoAprovacao);
        dest.writeInt(codigoCancelamento);
        dest.writeInt(motivoSugestao);
        dest.writeInt(codigoRedespacho);
        dest.writeInt(codigoRegiao);
        dest.writeInt(codigoReprovado);
        dest.writeInt(codigoTransportadora);
        dest.writeInt(codigoCondicao);
        dest.writeFloat(valorLiquido);
        // writeSerializable accepts null, so either date can be left unset and still be written.
        dest.writeSerializable(dataUltimaFatura);
        dest.writeSerializable(dataEncerramento);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Date getDataEncerramento() {
        return dataEncerramento;
    }

    public void setDataEncerramento(Date dataEncerramento) {
        this.dataEncerramento = dataEncerramento;
    }

    public String getSdDsTransp() {
        return sdDsTransp;
    }

    public void setSdDsTransp(String sdDsTransp) {
        this.sdDsTransp = sdDsTransp;
    }

    public String getSdDsTranspRedesp() {
        return sdDsTranspRedesp;
    }

    public void setSdDsTranspRedesp(String sdDsTranspRedesp) {
        this.sdDsTranspRedesp = sdDsTranspRedesp;
    }

    public String getDsSituacaoPedido() {
        return dsSituacaoPedido;
    }

    public void setDsSituacaoPedido(String dsSituacaoPedido) {
        this.dsSituacaoPedido = dsSituacaoPedido;
    }

    public String getDsEntregaPedido() {
        return dsEntregaPedido;
    }

    public void setDsEntregaPedido(String dsEntregaPedido) {
        this.dsEntregaPedido = dsEntregaPedido;
    }

    public int getCodigoCondicao() {
        return codigoCondicao;
    }

    public void setCodigoCondicao(int codigoCondicao) {
        this.codigoCondicao = codigoCondicao;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getRazaoCliente() {
        return razaoCliente;
    }

    public void setRazaoCliente(String razaoCliente) {
        this.razaoCliente = razaoCliente;
    }

    public int getCodigoAprovacao() {
        return codigoAprovacao;
    }

    public void setCodigoAprovacao(int codigoAprovacao) {
        this.codigoAprovacao = codigoAprovacao;
    }

    public int getCodigoCancelamento() {
        return codigoCancelamento;
    }

    public void setCodigoCancelamento(int codigoCancelamento) {
        this.codigoCancelamento = codigoCancelamento;
    }

    public int getMotivoSugestao() {
        return motivoSugestao;
    }

    public void setMotivoSugestao(int motivoSugestao) {
        this.motivoSugestao = motivoSugestao;
    }

    public int getCodigoRedespacho() {
        return codigoRedespacho;
    }

    public void setCodigoRedespacho(int codigoRedespacho) {
        this.codigoRedespacho = codigoRedespacho;
    }

    public int getCodigoRegiao() {
        return codigoRegiao;
    }

    public void setCodigoRegiao(int codigoRegiao) {
        this.codigoRegiao = codigoRegiao;
    }

    public int getCodigoReprovado() {
        return codigoReprovado;
    }

    public void setCodigoReprovado(int codigoReprovado) {
        this.codigoReprovado = codigoReprovado;
    }

    public int getCodigoTransportadora() {
        return codigoTransportadora;
    }

    public void setCodigoTransportadora(int codigoTransportadora) {
        this.codigoTransportadora = codigoTransportadora;
    }

    public Date getDataUltimaFatura() {
        return dataUltimaFatura;
    }

    public void setDataUltimaFatura(Date dataUltimaFatura) {
        this.dataUltimaFatura = dataUltimaFatura;
    }

    public float getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(float valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getCepEntrega() {
        return cepEntrega;
    }

    public void setCepEntrega(String cepEntrega) {
        this.cepEntrega = cepEntrega;
    }

    public String getNumeroEndereco() {
        return numeroEndereco;
    }

    public void setNumeroEndereco(String numeroEndereco) {
        this.numeroEndereco = numeroEndereco;
    }
}
