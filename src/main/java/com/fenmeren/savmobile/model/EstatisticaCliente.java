/*
 * Holds one client's purchase figures for a single product: codes, descriptions, last-purchase
 * date text, three monthly order quantities, a discount and a unit price. The object is passed
 * between Android components as a Parcelable. writeToParcel and readFromParcel must list the
 * fields in the same order, and the Parcel constructor delegates to readFromParcel, so the reading
 * logic lives in one place. ultimaCompra is left out of that sequence, so an instance rebuilt from
 * a Parcel has it null.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classe que representa as informações estatísticas referente ao relatório do
 * cliente por item dos últimos 3 meses.
 */
public class EstatisticaCliente implements Parcelable {

	/** Codigo do Produto */
	private String produtoCodigo;

	private String dsProduto;

	/** Cnpj do Cliente */
	private String clienteCnpj;
	/** Descrição da parcela */
	private String dsParcelas;
	/** Data da ultima compra */
	private String dtUltimaCompra;
	/** Código de qualidade do produto */
	private int prodCorCodigo;
	/** Quantidade pedida a três meses */
	private int qtdPedidaAnterior;
	/** Quantidade pedida no último mês */
	private int qtdPedidaUltima;
	/** Quantidade pedida a dois meses */
	private int qtdPedidaPenultima;
	/** Percentual de desconto */
	private float percentDesconto;

	/** Não é gravado no Parcel */
	private String ultimaCompra;

	/** Valor unitário que o cliente pagou */
	private float valorUnitario;

	public String getDsProduto() {
		return dsProduto;
	}

	public void setDsProduto(String dsProduto) {
		this.dsProduto = dsProduto;
	}

	public String getDsParcelas() {
		return dsParcelas;
	}

	public void setDsParcelas(String dsParcelas) {
		this.dsParcelas = dsParcelas;
	}

	public float getValorUnitario() {
		return valorUnitario;
	}

	public String getUltimaCompra() {
		return ultimaCompra;
	}

	public void setUltimaCompra(String ultimacompra) {
		this.ultimaCompra = ultimacompra;
	}

	/**
	 * Leaves strings null and numbers zero until the setters fill them.
	 */
	public EstatisticaCliente(){}
	
	public void setValorUnitario(float valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public String getProdutoCodigo() {
		return produtoCodigo;
	}

	public void setProdutoCodigo(String produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
	}

	public String getClienteCnpj() {
		return clienteCnpj;
	}

	public void setClienteCnpj(String clienteCnpj) {
		this.clienteCnpj = clienteCnpj;
	}

	public int getProdCorCodigo() {
		return prodCorCodigo;
	}

	public void setProdCorCodigo(int prodCorCodigo) {
		this.prodCorCodigo = prodCorCodigo;
	}

	public int getQtdPedidaAnterior() {
		return qtdPedidaAnterior;
	}

	public void setQtdPedidaAnterior(int qtdPedidaAnterior) {
		this.qtdPedidaAnterior = qtdPedidaAnterior;
	}

	public int getQtdPedidaUltima() {
		return qtdPedidaUltima;
	}

	public void setQtdPedidaUltima(int qtdPedidaUltima) {
		this.qtdPedidaUltima = qtdPedidaUltima;
	}

	public int getQtdPedidaPenultima() {
		return qtdPedidaPenultima;
	}

	public void setQtdPedidaPenultima(int qtdPedidaPenultima) {
		this.qtdPedidaPenultima = qtdPedidaPenultima;
	}

	public String getDtUltimaCompra() {
		return dtUltimaCompra;
	}

	public void setDtUltimaCompra(String dtUltimaCompra) {
		this.dtUltimaCompra = dtUltimaCompra;
	}

	public float getPercentDesconto() {
		return percentDesconto;
	}

	public void setPercentDesconto(float percentDesconto) {
		this.percentDesconto = percentDesconto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order is five strings, four ints and then two floats; qtdPedidaUltima goes before
		// qtdPedidaPenultima, and readFromParcel must match that.
		parcel.writeString(this.produtoCodigo);
		parcel.writeString(this.dsProduto);
		parcel.writeString(this.clienteCnpj);
		parcel.writeString(this.dsParcelas);
		parcel.writeString(this.dtUltimaCompra);
		parcel.writeInt(this.prodCorCodigo);
		parcel.writeInt(this.qtdPedidaAnterior);
		parcel.writeInt(this.qtdPedidaUltima);
		parcel.writeInt(this.qtdPedidaPenultima);
		parcel.writeFloat(this.percentDesconto);
		parcel.writeFloat(this.valorUnitario);
	}

	/**
	 * Delegates so that the read sequence is written only once, in readFromParcel.
	 */
	public EstatisticaCliente(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Public, so it can also refill an existing instance. It overwrites only the parceled fields,
	 * so ultimaCompra keeps whatever value it held before.
	 */
	public void readFromParcel(Parcel parcel) {
		this.produtoCodigo = parcel.readString();
		this.dsProduto = parcel.readString();
		this.clienteCnpj = parcel.readString();
		this.dsParcelas = parcel.readString();
		this.dtUltimaCompra = parcel.readString();
		this.prodCorCodigo = parcel.readInt();
		this.qtdPedidaAnterior = parcel.readInt();
		this.qtdPedidaUltima = parcel.readInt();
		this.qtdPedidaPenultima = parcel.readInt();
		this.percentDesconto = parcel.readFloat();
		this.valorUnitario = parcel.readFloat();

	}

	/**
	 * Android rebuilds instances through the Parcel constructor via this creator; newArray returns
	 * an array whose slots are all null.
	 */
	public static final Creator<EstatisticaCliente> CREATOR = new Creator<EstatisticaCliente>() {
		@Override
		public EstatisticaCliente createFromParcel(Parcel source) {
			return new EstatisticaCliente(source);
		}
		@Override
	   public EstatisticaCliente[] newArray(int size) {
	    	return new EstatisticaCliente[size];
	    }
	};
}
