/*
 * Extends Pedido with the values of an order entered on the device: discount, bonus percentage,
 * order value, contact name, notes, last invoice date and a multiple-entry flag, tagged "dig" for
 * the parent. Its JSON keys 20 to 29, 31, 33 and 34 avoid the parent's 1 to 17 and 30, so no key
 * is shared; Gson rejects a class hierarchy whose fields declare the same serialized name. Parcel
 * data is appended after Pedido's, and the transient sdInOrcamento goes only to the parcel.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PedidoDigitado extends Pedido {
    public static final String LISTA_ITENS = "LISTA_ITENS";
    public static final String CLIENTE = "NR_DOC_CLIENTE";

    /**
     * Uses Pedido's date adapter, so it is sent as yyyyMMdd text without time of day.
     */
    @JsonAdapter(CustomDateSerializer.class)
    @SerializedName("31")
    private Date dataUltimaFatura;

    @SerializedName("33")
    private float vlBrutoSt;

    /**
     * Gson writes it as a JSON boolean; the parcel stores it as a single byte, 1 for true and 0
     * for false.
     */
    @SerializedName("34")
    private boolean inDigitadoMultiplo;

    /**
     * Transient: survives parceling, written after obsPedido, but never appears in JSON.
     */
    private transient int sdInOrcamento;

    @SerializedName("20")
    private int vencDesctDias;

    @SerializedName("21")
    private int precoCorresp;

    @SerializedName("22")
    private int qtdPedida;

    @SerializedName("23")
    private int tabelaFeirinha;

    @SerializedName("24")
    private float pcDesconto;

    @SerializedName("25")
    private float percentualBonificacao;

    @SerializedName("26")
    private float valorPedido;

    @SerializedName("27")
    private String nomePessoaContato;

    @SerializedName("28")
    private String obsFaturamento;

    @SerializedName("29")
    private String obsPedido;

    /**
     * No-argument constructor that fixes tipo to "dig".
     */
    public PedidoDigitado() {
        super("dig");
    }

    public boolean isInDigitadoMultiplo() {
        return inDigitadoMultiplo;
    }

    public void setInDigitadoMultiplo(boolean inDigitadoMultiplo) {
        this.inDigitadoMultiplo = inDigitadoMultiplo;
    }

    public float getVlBrutoSt() {
        return vlBrutoSt;
    }

    public void setVlBrutoSt(float vlBrutoSt) {
        this.vlBrutoSt = vlBrutoSt;
    }

    public int getSdInOrcamento() {
        return sdInOrcamento;
    }

    public void setSdInOrcamento(int sdInOrcamento) {
        this.sdInOrcamento = sdInOrcamento;
    }

    public int getVencDesctDias() {
        return vencDesctDias;
    }

    public void setVencDesctDias(int vencDesctDias) {
        this.vencDesctDias = vencDesctDias;
    }

    public int getPrecoCorresp() {
        return precoCorresp;
    }

    public void setPrecoCorresp(int precoCorresp) {
        this.precoCorresp = precoCorresp;
    }

    public int getQtdPedida() {
        return qtdPedida;
    }

    public void setQtdPedida(int qtdPedida) {
        this.qtdPedida = qtdPedida;
    }

    public int getTabelaFeirinha() {
        return tabelaFeirinha;
    }

    public void setTabelaFeirinha(int tabelaFeirinha) {
        this.tabelaFeirinha = tabelaFeirinha;
    }

    public float getPcDesconto() {
        return pcDesconto;
    }

    public void setPcDesconto(float pcDesconto) {
        this.pcDesconto = pcDesconto;
    }

    public float getPercentualBonificacao() {
        return percentualBonificacao;
    }

    public void setPercentualBonificacao(float percentualBonificacao) {
        this.percentualBonificacao = percentualBonificacao;
    }

    public float getValorPedido() {
        return valorPedido;
    }

    public void setValorPedido(float valorPedido) {
        this.valorPedido = valorPedido;
    }

    public String getNomePessoaContato() {
        return nomePessoaContato;
    }

    public void setNomePessoaContato(String nomePessoaContato) {
        this.nomePessoaContato = nomePessoaContato;
    }

    public String getObsFaturamento() {
        return obsFaturamento;
    }

    public void setObsFaturamento(String obsFaturamento) {
        this.obsFaturamento = obsFaturamento;
    }

    public String getObsPedido() {
        return obsPedido;
    }

    public void setObsPedido(String obsPedido) {
        this.obsPedido = obsPedido;
    }

    public Date getDataUltimaFatura() {
        return dataUltimaFatura;
    }

    public void setDataUltimaFatura(Date dataUltimaFatura) {
        this.dataUltimaFatura = dataUltimaFatura;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Pedido's fields go first so that Pedido's Parcel constructor, run through super(in),
        // consumes its own block before this class reads the rest.
        super.writeToParcel(out, flags);
        // Same encoding as the parent's dates: -1 stands for null.
        out.writeLong(dataUltimaFatura != null ? dataUltimaFatura.getTime() : -1);
        out.writeInt(this.vencDesctDias);
        out.writeInt(this.precoCorresp);
        out.writeInt(this.qtdPedida);
        out.writeInt(this.tabelaFeirinha);
        out.writeFloat(this.pcDesconto);
        out.writeFloat(this.percentualBonificacao);
        out.writeFloat(this.valorPedido);
        out.writeString(this.nomePessoaContato);
        out.writeString(this.obsFaturamento);
        out.writeString(this.obsPedido);
        out.writeInt(this.sdInOrcamento);
        out.writeFloat(this.vlBrutoSt);
        // Stored as a byte; the Parcel constructor treats any non-zero byte as true.
        out.writeByte(this.inDigitadoMultiplo ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order, which differs from declaration order: sdInOrcamento,
     * vlBrutoSt and the flag come last, after the three strings.
     */
    protected PedidoDigitado(Parcel in) {
        super(in);
        long dt = in.readLong();
        this.dataUltimaFatura = dt == -1 ? null : new Date(dt);
        this.vencDesctDias = in.readInt();
        this.precoCorresp = in.readInt();
        this.qtdPedida = in.readInt();
        this.tabelaFeirinha = in.readInt();
        this.pcDesconto = in.readFloat();
        this.percentualBonificacao = in.readFloat();
        this.valorPedido = in.readFloat();
        this.nomePessoaContato = in.readString();
        this.obsFaturamento = in.readString();
        this.obsPedido = in.readString();
        this.sdInOrcamento = in.readInt();
        this.vlBrutoSt = in.readFloat();
        this.inDigitadoMultiplo = in.readByte() != 0;
    }

    /**
     * Declared here so that unparceling yields a PedidoDigitado and reads the extra block;
     * Pedido's CREATOR would stop reading after situacaoEnviado.
     */
    public static final Creator<PedidoDigitado> CREATOR = new Creator<PedidoDigitado>() {
        @Override
        public PedidoDigitado createFromParcel(Parcel source) {
            return new PedidoDigitado(source);
        }

        @Override
        public PedidoDigitado[] newArray(int size) {
            return new PedidoDigitado[size];
        }
    };

}
