/*
 * Holds one client's monthly statistics as parallel sets of weight, quantity, value, average-price
 * and term figures. The figures are filled through setters and passed between Android components
 * as a Parcelable. getListaInformacoes turns these fields into an ordered list of EstatisticaVenda
 * rows, one per statistic, each stamped with the same reference date; getCabecalho builds its
 * object from the date alone. Setters store each figure exactly as given, with no checks and no
 * derived values. writeToParcel and the protected Parcel constructor must handle the fields in
 * exactly the same order, because the Parcel carries values by position and not by name.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Classe que representa as estatísticas de um cliente no mês.<br/>
 */
public class Estatistica implements Parcelable {

	/** data de referência das informações */
	private Date data;
	/** caractere que represente o codigo do cliente */
	private String subCaracter;
	/** quantidade em kilos da cota atribuída ao cliente para o mês */
	private float kgCota;
	/** quantidade em kilos das vendas de itens */
	private float kgVenda;
	/** quantidade em kilos cancelado */
	private float kgCancelado;
	/** quantidade em kilos faturado */
	private float kgFaturamento;
	/** quantidade em kilos devolvida */
	private float kgDevolucao;
	/** quantidade em kilos de itens manutenidos */
	private float kgManutAnterior;
	/** quantidade em kilos reprovada */
	private float kgReprovados;
	/** quantidade em kilos lancada */
	private float kgTotalLiquido;
	
	/**
	 * Set only through its setter or the Parcel; getListaInformacoes passes it as the kg argument
	 * of the code 6 row.
	 */
	private float kgManutMaisLiquid;
	
	/**
	 * Passed as the kg argument of the code 9 row in getListaInformacoes.
	 */
	private float kgLiquidoxCota;

	/** quantidade de itens da cota atribuída ao cliente para o mês */
	private float qtdCota;
	/** quantidade de itens das vendas de itens */
	private float qtdVenda;
	/** quantidade de itens cancelado */
	private float qtdCancelado;
	/** quantidade de itens faturado */
	private float qtdFaturamento;
	/** quantidade de itens devolvida */
	private float qtdDevolucao;
	/** quantidade de itens de itens manutenidos */
	private float qtdManutAnterior;
	/** quantidade de itens reprovada */
	private float qtdReprovados;
	/** quantidade de itens lancada */
	private float qtdTotalLiquido;
	
	/**
	 * Cast to int and passed as the quantity argument of the code 6 row.
	 */
	private float qtdManutMaisLiquid;
	
	/**
	 * Unlike the other quantity fields, it reaches the code 9 row without an int cast, so its
	 * fractional part is handed to the constructor unchanged.
	 */
	private float qtdLiquidoxCota;

	/** Valor total em reais (R$) da cota atribuída ao cliente para o mês */
	private float valCota;
	/** Valor total em reais (R$) das vendas de itens */
	private float valVenda;
	/** Valor total em reais (R$) cancelado */
	private float valCancelado;
	/** Valor total em reais (R$) faturado */
	private float valFaturamento;
	/** Valor total em reais (R$) devolvida */
	private float valDevolucao;
	/** Valor total em reais (R$) de itens manutenidos */
	private float valManutAnterior;
	/** Valor total em reais (R$) reprovada */
	private float valReprovados;
	/** Valor total em reais (R$) lancada */
	private float valTotalLiquido;
	
	/**
	 * Value argument of the code 9 row; in the Parcel it sits before valManutMaisLiquid, the
	 * reverse of the kg and qtd groups.
	 */
	private float valLiquidoxCota;
	
	/**
	 * Value argument of the code 6 row.
	 */
	private float valManutMaisLiquid;

	/** Preço medio da cota atribuída ao cliente para o mês em reais (R$/peça) */
	private float preMedCota;
	/** Preço medio das vendas de itens em reais (R$/peça) */
	private float preMedVendas;
	/** Preço medio cancelado em reais (R$/peça) */
	private float preMedCancelado;
	/** Preço medio faturado em reais (R$/peça) */
	private float preMedFaturamento;
	/** Preço medio devolvida em reais (R$/peça) */
	private float preMedDevolucao;
	/** Preço medio reprovada em reais (R$/peça) */
	private float preMedReprovados;
	
	/**
	 * Price argument of the code 6 row; rows 5, 8 and 9 pass Integer.MIN_VALUE in that position
	 * instead of a stored price.
	 */
	private float preMedManutMaisLiquid;
	
	/**
	 * Reaches the list only as the last argument of row 11, and that row is added only when tipo
	 * is 2.
	 */
	private float pzMedFaturamento;
	
	/**
	 * Last argument of row 10, and the only stored figure that row carries.
	 */
	private float pzMVenda;

	/**
	 * Leaves every number at 0 and data and subCaracter null until the setters run; the Parcel
	 * constructor is the other way to build an instance.
	 */
	public Estatistica() {
		super();
	}

	public float getKgCancelado() {
		return kgCancelado;
	}

	public void setKgCancelado(final float kgCancelado) {
		this.kgCancelado = kgCancelado;
	}

	public float getKgCota() {
		return kgCota;
	}

	public void setKgCota(final float kgCota) {
		this.kgCota = kgCota;
	}

	public float getKgDevolucao() {
		return kgDevolucao;
	}

	public void setKgDevolucao(final float kgDevolucao) {
		this.kgDevolucao = kgDevolucao;
	}

	public float getKgFaturamento() {
		return kgFaturamento;
	}

	public void setKgFaturamento(final float kgFaturamento) {
		this.kgFaturamento = kgFaturamento;
	}

	public float getKgManutAnterior() {
		return kgManutAnterior;
	}

	public void setKgManutAnterior(final float kgManutAnterior) {
		this.kgManutAnterior = kgManutAnterior;
	}

	public float getKgReprovados() {
		return kgReprovados;
	}

	public void setKgReprovados(final float kgReprovados) {
		this.kgReprovados = kgReprovados;
	}

	public float getKgVenda() {
		return kgVenda;
	}

	public void setKgVenda(final float kgVenda) {
		this.kgVenda = kgVenda;
	}

	public float getQtdCancelado() {
		return qtdCancelado;
	}

	public void setQtdCancelado(final float qtdCancelado) {
		this.qtdCancelado = qtdCancelado;
	}

	public float getQtdCota() {
		return qtdCota;
	}

	public void setQtdCota(final float qtdCota) {
		this.qtdCota = qtdCota;
	}

	public float getQtdDevolucao() {
		return qtdDevolucao;
	}

	public void setQtdDevolucao(final float qtdDevolucao) {
		this.qtdDevolucao = qtdDevolucao;
	}

	public float getQtdFaturamento() {
		return qtdFaturamento;
	}

	public void setQtdFaturamento(final float qtdFaturamento) {
		this.qtdFaturamento = qtdFaturamento;
	}

	public float getQtdManutAnterior() {
		return qtdManutAnterior;
	}

	public void setQtdManutAnterior(final float qtdManutAnterior) {
		this.qtdManutAnterior = qtdManutAnterior;
	}

	public float getQtdReprovados() {
		return qtdReprovados;
	}

	public void setQtdReprovados(final float qtdReprovados) {
		this.qtdReprovados = qtdReprovados;
	}

	public float getQtdVenda() {
		return qtdVenda;
	}

	public void setQtdVenda(final float qtdVenda) {
		this.qtdVenda = qtdVenda;
	}

	public float getValCancelado() {
		return valCancelado;
	}

	public void setValCancelado(final float valCancelado) {
		this.valCancelado = valCancelado;
	}

	public float getValFaturamento() {
		return valFaturamento;
	}

	public void setValFaturamento(final float valFaturamento) {
		this.valFaturamento = valFaturamento;
	}

	public float getValManutAnterior() {
		return valManutAnterior;
	}

	public void setValManutAnterior(final float valManutAnterior) {
		this.valManutAnterior = valManutAnterior;
	}

	public float getValReprovados() {
		return valReprovados;
	}

	public void setValReprovados(final float valReprovados) {
		this.valReprovados = valReprovados;
	}

	public float getValVenda() {
		return valVenda;
	}

	public void setValVenda(final float valVenda) {
		this.valVenda = valVenda;
	}

	public Date getData() {
		return data;
	}

	/**
	 * @return a data no formato MM/yyyy, ou vazio se não houver data
	 */
	public String getDataFormatada() {
		// With no date the result is an empty string rather than null, so callers always get a
		// string back.
		if (data != null) {
			// A new formatter is made on each call, since SimpleDateFormat instances are not
			// thread-safe. The month follows the device's default time zone, so a date close to
			// midnight at a month boundary can show the neighbouring month. For a date in the
			// third month, the result is 03, a slash and the four-digit year.
			final SimpleDateFormat formato = new SimpleDateFormat("MM/yyyy", new Locale("pt", "BR"));
			return formato.format(data);
		} else {
			return "";
		}
	}

	public void setData(final Date data) {
		this.data = data;
	}

	/**
	 * @return the pzMedFaturamento
	 */
	public float getPzMedFaturamento() {
		return pzMedFaturamento;
	}

	/**
	 * @param pzMedFaturamento the pzMedFaturamento to set
	 */
	public void setPzMedFaturamento(final float pzMedFaturamento) {
		this.pzMedFaturamento = pzMedFaturamento;
	}

	/**
	 * Retorna o valor de pzMVenda.
	 *
	 * @return o valor de pzMVenda
	 */
	public float getPzMVenda() {
		return pzMVenda;
	}

	/**
	 * Atribui o valor de pzMVenda.
	 *
	 * @param pzMVenda -  valor de pzMVenda a ser atribuído
	 */
	public void setPzMVenda(float pzMVenda) {
		this.pzMVenda = pzMVenda;
	}

	public String getSubCaracter() {
		return subCaracter;
	}

	public void setSubCaracter(final String subCaracter) {
		this.subCaracter = subCaracter;
	}

	public float getValCota() {
		return valCota;
	}

	public void setValCota(final float valCota) {
		this.valCota = valCota;
	}

	public float getValDevolucao() {
		return valDevolucao;
	}

	public void setValDevolucao(final float data2) {
		valDevolucao = data2;
	}

	public float getKgTotalLiquido() {
		return kgTotalLiquido;
	}

	public void setKgTotalLiquido(final float data2) {
		kgTotalLiquido = data2;
	}

	public float getQtdTotalLiquido() {
		return qtdTotalLiquido;
	}

	public void setQtdTotalLiquido(final float data2) {
		qtdTotalLiquido = data2;
	}

	public float getValTotalLiquido() {
		return valTotalLiquido;
	}

	public void setValTotalLiquido(final float data2) {
		valTotalLiquido = data2;
	}

	// preco medio da cota
	public float getPreMedCota() {
		return preMedCota;
	}

	public void setPreMedCota(final float data2) {
		preMedCota = data2;
	}

	public float getPreMedVendas() {
		return preMedVendas;
	}

	public void setPreMedVendas(final float data2) {
		preMedVendas = data2;
	}

	public float getPreMedCancelado() {
		return preMedCancelado;
	}

	public void setPreMedCancelado(final float data2) {
		preMedCancelado = data2;
	}

	public float getPreMedFaturamento() {
		return preMedFaturamento;
	}

	public void setPreMedFaturamento(final float data2) {
		preMedFaturamento = data2;
	}

	public float getPreMedDevolucao() {
		return preMedDevolucao;
	}

	public void setPreMedDevolucao(final float data2) {
		preMedDevolucao = data2;
	}

	public float getPreMedReprovados() {
		return preMedReprovados;
	}

	public void setPreMedReprovados(final float data2) {
		preMedReprovados = data2;
	}

	public float getValLiquidoxCota() {
		return valLiquidoxCota;
	}

	public void setValLiquidoxCota(final float data2) {
		valLiquidoxCota = data2;
	}

	public float getKgManutMaisLiquid() {
		return kgManutMaisLiquid;
	}

	public void setKgManutMaisLiquid(final float data2) {
		kgManutMaisLiquid = data2;
	}

	public float getQtdManutMaisLiquid() {
		return qtdManutMaisLiquid;
	}

	public void setQtdManutMaisLiquid(final float data2) {
		qtdManutMaisLiquid = data2;
	}

	public float getValManutMaisLiquid() {
		return valManutMaisLiquid;
	}

	public void setValManutMaisLiquid(final float data2) {
		valManutMaisLiquid = data2;
	}

	public float getPreMedManutMaisLiquid() {
		return preMedManutMaisLiquid;
	}

	public void setPreMedManutMaisLiquid(final float data2) {
		preMedManutMaisLiquid = data2;
	}

	public float getKgLiquidoxCota() {
		return kgLiquidoxCota;
	}

	public void setKgLiquidoxCota(final float data2) {
		kgLiquidoxCota = data2;
	}

	public float getQtdLiquidoxCota() {
		return qtdLiquidoxCota;
	}

	public void setQtdLiquidoxCota(final float data2) {
		qtdLiquidoxCota = data2;
	}

	public EstatisticaVenda getCabecalho(){
		// Only the reference date is passed; none of the figures go into this object.
		return new EstatisticaVenda(data);
	}

	/**
	 * Monta as linhas da estatística; Integer.MIN_VALUE marca as colunas sem
	 * valor. A linha de prazo médio de faturamento só entra para o tipo 2.
	 */
	public List<EstatisticaVenda> getListaInformacoes(int tipo) {
		// Each row gets the same date and a fixed code from 0 to 11. Quantities are cast to int,
		// which truncates toward zero: 12.7 becomes 12 and -3.9 becomes -3.
		List<EstatisticaVenda> lista = new ArrayList<EstatisticaVenda>();
		EstatisticaVenda evCota= new EstatisticaVenda(data,
				0,
				(int)qtdCota,
				preMedCota,
				kgCota,
				valCota);
		EstatisticaVenda evVenda= new EstatisticaVenda(data,
				1,
				(int)qtdVenda,
				preMedVendas,
				kgVenda,
				valVenda);
		EstatisticaVenda evCancelado= new EstatisticaVenda(data,
				2,
				(int)qtdCancelado,
				preMedCancelado,
				kgCancelado,
				valCancelado);
		EstatisticaVenda evFat= new EstatisticaVenda(data,
				3,
				(int)qtdFaturamento,
				preMedFaturamento,
				kgFaturamento,
				valFaturamento);
		EstatisticaVenda evDev= new EstatisticaVenda(data,
				4,
				(int)qtdDevolucao,
				preMedDevolucao,
				kgDevolucao,
				valDevolucao);
		EstatisticaVenda evMAnt= new EstatisticaVenda(data,
				5,
				(int)qtdManutAnterior,
				Integer.MIN_VALUE,
				kgManutAnterior,
				valManutAnterior);
		EstatisticaVenda evMAntLiq= new EstatisticaVenda(data,
				6,
				(int)qtdManutMaisLiquid,
				preMedManutMaisLiquid,
				kgManutMaisLiquid,
				valManutMaisLiquid);
		EstatisticaVenda evRep= new EstatisticaVenda(data,
				7,
				(int)qtdReprovados,
				preMedReprovados,
				kgReprovados,
				valReprovados);
		EstatisticaVenda evLanc= new EstatisticaVenda(data,
				8,
				(int)qtdTotalLiquido,
				Integer.MIN_VALUE,
				kgTotalLiquido,
				valTotalLiquido);
		EstatisticaVenda evLiquidoXcota= new EstatisticaVenda(data,
				9,
				qtdLiquidoxCota, 
				Integer.MIN_VALUE, 
				kgLiquidoxCota, 
				valLiquidoxCota);
		// Rows 10 and 11 carry only their term figure in the last argument; the quantity, price
		// and weight arguments are all MIN_VALUE.
		EstatisticaVenda evPMVenda= new EstatisticaVenda(data,
				10,
				Integer.MIN_VALUE,
				Integer.MIN_VALUE,
				Integer.MIN_VALUE,
				pzMVenda);
		// Built on every call, but added to the list below only when tipo is 2.
		EstatisticaVenda evPMFat= new EstatisticaVenda(data,
				11,
				Integer.MIN_VALUE,
				Integer.MIN_VALUE,
				Integer.MIN_VALUE,
				pzMedFaturamento);	
		// Rows are added in code order, so each row's index equals its code; index 3, for example,
		// is always the row built from the invoiced fields.
		lista.add(evCota);
		lista.add(evVenda);
		lista.add(evCancelado);
		lista.add(evFat);
		lista.add(evDev);
		lista.add(evMAnt);
		lista.add(evMAntLiq);
		lista.add(evRep);
		lista.add(evLanc);
		lista.add(evLiquidoXcota);
		lista.add(evPMVenda);
		// Any tipo other than 2, including negative or unknown values, gives 11 rows; tipo 2 gives
		// 12.
		if(tipo==2)
			lista.add(evPMFat);
		return lista;
	}

	@Override
	public String toString() {
		// Only the date is printed; none of the figures appear.
		return "Estatistica{ data=> " + data + " }";
	}

	@Override
	public int describeContents() {
		// Zero means no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A missing date is written as -1, which the Parcel constructor turns back into null; a
		// present date is written as milliseconds since the epoch.
		dest.writeLong(this.data != null ? this.data.getTime() : -1);
		dest.writeString(this.subCaracter);
		// The 39 float fields follow in groups: kg, qtd, val, preMed, then pz. The Parcel
		// constructor reads them in the same sequence. Adding, removing or moving one here without
		// the same change there shifts every later value into the wrong field.
		dest.writeFloat(this.kgCota);
		dest.writeFloat(this.kgVenda);
		dest.writeFloat(this.kgCancelado);
		dest.writeFloat(this.kgFaturamento);
		dest.writeFloat(this.kgDevolucao);
		dest.writeFloat(this.kgManutAnterior);
		dest.writeFloat(this.kgReprovados);
		dest.writeFloat(this.kgTotalLiquido);
		dest.writeFloat(this.kgManutMaisLiquid);
		dest.writeFloat(this.kgLiquidoxCota);
		dest.writeFloat(this.qtdCota);
		dest.writeFloat(this.qtdVenda);
		dest.writeFloat(this.qtdCancelado);
		dest.writeFloat(this.qtdFaturamento);
		dest.writeFloat(this.qtdDevolucao);
		dest.writeFloat(this.qtdManutAnterior);
		dest.writeFloat(this.qtdReprovados);
		dest.writeFloat(this.qtdTotalLiquido);
		dest.writeFloat(this.qtdManutMaisLiquid);
		dest.writeFloat(this.qtdLiquidoxCota);
		dest.writeFloat(this.valCota);
		dest.writeFloat(this.valVenda);
		dest.writeFloat(this.valCancelado);
		dest.writeFloat(this.valFaturamento);
		dest.writeFloat(this.valDevolucao);
		dest.writeFloat(this.valManutAnterior);
		dest.writeFloat(this.valReprovados);
		dest.writeFloat(this.valTotalLiquido);
		// In this group LiquidoxCota comes before ManutMaisLiquid, unlike the kg and qtd groups;
		// the reading side follows the same order.
		dest.writeFloat(this.valLiquidoxCota);
		dest.writeFloat(this.valManutMaisLiquid);
		dest.writeFloat(this.preMedCota);
		dest.writeFloat(this.preMedVendas);
		dest.writeFloat(this.preMedCancelado);
		dest.writeFloat(this.preMedFaturamento);
		dest.writeFloat(this.preMedDevolucao);
		dest.writeFloat(this.preMedReprovados);
		dest.writeFloat(this.preMedManutMaisLiquid);
		dest.writeFloat(this.pzMedFaturamento);
		dest.writeFloat(this.pzMVenda);
	}

	/**
	 * Reads in exactly the order used by writeToParcel; values are taken by position, so any
	 * mismatch puts figures in the wrong fields.
	 */
	protected Estatistica(Parcel in) {
		long tmpData = in.readLong();
		// -1 is the marker written for a null date.
		this.data = tmpData == -1 ? null : new Date(tmpData);
		this.subCaracter = in.readString();
		this.kgCota = in.readFloat();
		this.kgVenda = in.readFloat();
		this.kgCancelado = in.readFloat();
		this.kgFaturamento = in.readFloat();
		this.kgDevolucao = in.readFloat();
		this.kgManutAnterior = in.readFloat();
		this.kgReprovados = in.readFloat();
		this.kgTotalLiquido = in.readFloat();
		this.kgManutMaisLiquid = in.readFloat();
		this.kgLiquidoxCota = in.readFloat();
		this.qtdCota = in.readFloat();
		this.qtdVenda = in.readFloat();
		this.qtdCancelado = in.readFloat();
		this.qtdFaturamento = in.readFloat();
		this.qtdDevolucao = in.readFloat();
		this.qtdManutAnterior = in.readFloat();
		this.qtdReprovados = in.readFloat();
		this.qtdTotalLiquido = in.readFloat();
		this.qtdManutMaisLiquid = in.readFloat();
		this.qtdLiquidoxCota = in.readFloat();
		this.valCota = in.readFloat();
		this.valVenda = in.readFloat();
		this.valCancelado = in.readFloat();
		this.valFaturamento = in.readFloat();
		this.valDevolucao = in.readFloat();
		this.valManutAnterior = in.readFloat();
		this.valReprovados = in.readFloat();
		this.valTotalLiquido = in.readFloat();
		this.valLiquidoxCota = in.readFloat();
		this.valManutMaisLiquid = in.readFloat();
		this.preMedCota = in.readFloat();
		this.preMedVendas = in.readFloat();
		this.preMedCancelado = in.readFloat();
		this.preMedFaturamento = in.readFloat();
		this.preMedDevolucao = in.readFloat();
		this.preMedReprovados = in.readFloat();
		this.preMedManutMaisLiquid = in.readFloat();
		this.pzMedFaturamento = in.readFloat();
		this.pzMVenda = in.readFloat();
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel through the protected constructor;
	 * newArray only allocates an array whose slots are all null.
	 */
	public static final Creator<Estatistica> CREATOR = new Creator<Estatistica>() {
		@Override
		public Estatistica createFromParcel(Parcel source) {
			return new Estatistica(source);
		}

		@Override
		public Estatistica[] newArray(int size) {
			return new Estatistica[size];
		}
	};
}
