/*
 * Holds one product line of an order: its codes, tax flags, percentages, unit prices and
 * quantities, with unit prices derived by GeralRn and totals computed on demand from qtPedida.
 * calcularValores fills in the net, gross and ST unit values in a fixed order, and
 * calcularValoresComCores then pushes the product's discount into every color entry and recomputes
 * each of them. setCores, setCdTipo and setInModoMultiplo copy shared settings into the color
 * list, so the order in which they are called decides what each color ends up holding. Gson maps
 * fields by numeric keys, and Parcel support writes and reads the same fields in one fixed order.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenmeren.savmobile.model.SubstTributaria;
import com.fenmeren.savmobile.model.rn.GeralRn;

import java.util.ArrayList;
import java.util.List;

public class CPedidoProduto implements Parcelable {

	/**
	 * JSON uses these numeric keys rather than the field names, so renaming a Java field leaves
	 * the wire format unchanged, while changing a key number does not.
	 */
	@SerializedName("0") private String dsSituacao;
	@SerializedName("1") private String dsUM;
	@SerializedName("2") private String dsTipo;
	@SerializedName("3") private String cdProduto;
	@SerializedName("4") private String dsProduto;
	@SerializedName("5") private int cdClassFiscal;
	@SerializedName("6") private int cdCliZonaFranca;
	@SerializedName("7") private int cdEmpresa;
	@SerializedName("8") private int cdTipo;
	@SerializedName("9") private int qtMV;
	@SerializedName("10") private int qtPedida;
	@SerializedName("11") private int tabelaPreco;
	@SerializedName("12") private int inICMS;
	@SerializedName("13") private int inCliFinal;
	@SerializedName("14") private int inZonaICMS;
	@SerializedName("15") private int inCalculoIPI;
	@SerializedName("16") private int inProdICMS;
	@SerializedName("17") private long nrPedido;
	@SerializedName("18") private float pcIPI;
	@SerializedName("19") private float nrM3; // metro cubico
	@SerializedName("20") private float vlUniST;
	@SerializedName("21") private float vlUniBruto;
	@SerializedName("22") private float pcDesconto;
	@SerializedName("23") private float vlUniTabela;
	@SerializedName("24") private float vlUniLiquido; // valor com desconto
	@SerializedName("25") private float pcPISZonaFranca;
	@SerializedName("26") private float pcICMSZonaFranca;
	@SerializedName("27") private boolean inModoMultiplo;
	@SerializedName("28") private boolean inRecomendado;
	@SerializedName("29") private SubstTributaria substTributaria;
	/**
	 * Final and never replaced after construction: setCores refills this same list in place, and
	 * getCores hands out this live instance.
	 */
	@SerializedName("30") private final List<CPedidoProdutoCor> cores;
	@SerializedName("31") private boolean inBlocoK;
	/**
	 * Set only through setNrM3, together with nrM3; a value of zero makes getTotalNrM3 return 0.
	 */
	@SerializedName("32") private int qtEmbalagem; // utilizado apenas para calcular o valor total do m³
	@SerializedName("33") private boolean inCobrarPisCofins;


	public CPedidoProduto() {
		this.cores = new ArrayList<>();
	}

	/**
	 * Reads the table price, discount and tax flags, so those must be set first; each derived
	 * value feeds the next step: net, then gross from net plus IPI inputs, then the bonus check,
	 * then ST from the adjusted gross.
	 */
	public void calcularValores() {
		GeralRn geralRn = new GeralRn();

		vlUniLiquido = geralRn.calculaValorLiquido(vlUniTabela, cdCliZonaFranca, pcDesconto, inCliFinal, pcPISZonaFranca,
				inZonaICMS, inProdICMS, pcICMSZonaFranca, inCobrarPisCofins);
		vlUniBruto = geralRn.calculaValorBruto(vlUniLiquido, vlUniTabela, inCalculoIPI, cdCliZonaFranca, pcIPI);

		// Gross is checked first, while vlUniLiquido still holds its unchecked value; swapping
		// these two lines would feed an already-checked net into the gross check. Net is checked
		// with -1 passed in place of a gross price.
		vlUniBruto = geralRn.validaPrecoComBonificacao(vlUniLiquido, cdTipo, vlUniBruto, cdEmpresa);
		vlUniLiquido = geralRn.validaPrecoComBonificacao(vlUniLiquido, cdTipo, -1, cdEmpresa);

		// Unlike the other inputs, the ST rule may be absent, and the null check handles that.
		if(substTributaria != null) {
			vlUniST = geralRn.calculaValorBrutoSt(vlUniBruto,
					substTributaria.getPercentIcmsSubstrib(),
					substTributaria.getValorMargemCliente(),
					substTributaria.getValorIcms(),
					vlUniLiquido);
		} else {
			// With no ST rule, the ST unit price equals gross, so getVlTotalST matches
			// getVlTotalBruto and getVlSt returns 0.
			vlUniST = vlUniBruto;
		}
	}

	/**
	 * The product is recomputed first, then its current pcDesconto overwrites each color's
	 * discount before that color recomputes. Any discount set on a color directly is lost.
	 */
	public void calcularValoresComCores() {
		calcularValores();
		for (CPedidoProdutoCor cor : cores) {
			cor.setPcDesconto(pcDesconto);
			cor.calcularValores();
		}
	}

	public String getDsSituacao() {
		return dsSituacao;
	}

	public void setDsSituacao(String dsSituacao) {
		this.dsSituacao = dsSituacao;
	}

	public int getCdCliZonaFranca() {
		return cdCliZonaFranca;
	}

	public void setCdCliZonaFranca(int cdCliZonaFranca) {
		this.cdCliZonaFranca = cdCliZonaFranca;
	}

	public int getCdEmpresa() {
		return cdEmpresa;
	}

	public void setCdEmpresa(int cdEmpresa) {
		this.cdEmpresa = cdEmpresa;
	}

	public int getCdTipo() {
		return cdTipo;
	}

	/**
	 * Also updates every color already in the list; calcularValores passes cdTipo to the bonus
	 * check, so call this before recomputing.
	 */
	public void setCdTipo(int cdTipo) {
		this.cdTipo = cdTipo;

		for (CPedidoProdutoCor cor : cores) {
			cor.setCdTipo(this.cdTipo);
		}
	}

	public float getPcPISZonaFranca() {
		return pcPISZonaFranca;
	}

	public void setPcPISZonaFranca(float pcPISZonaFranca) {
		this.pcPISZonaFranca = pcPISZonaFranca;
	}

	public float getPcICMSZonaFranca() {
		return pcICMSZonaFranca;
	}

	public void setPcICMSZonaFranca(float pcICMSZonaFranca) {
		this.pcICMSZonaFranca = pcICMSZonaFranca;
	}

	public int getInCliFinal() {
		return inCliFinal;
	}

	public void setInCliFinal(int inCliFinal) {
		this.inCliFinal = inCliFinal;
	}

	public int getInZonaICMS() {
		return inZonaICMS;
	}

	public void setInZonaICMS(int inZonaICMS) {
		this.inZonaICMS = inZonaICMS;
	}

	public int getInCalculoIPI() {
		return inCalculoIPI;
	}

	public void setInCalculoIPI(int inCalculoIPI) {
		this.inCalculoIPI = inCalculoIPI;
	}

	public int getInProdICMS() {
		return inProdICMS;
	}

	public void setInProdICMS(int inProdICMS) {
		this.inProdICMS = inProdICMS;
	}

	/**
	 * The totals multiply the stored unit values by qtPedida and go stale until calcularValores
	 * runs again. For example, vlUniBruto 2.5 and qtPedida 4 give a gross total of 10.
	 */
	public float getVlTotalST() {
		return vlUniST * qtPedida;
	}

	public float getVlTotalBruto() {
		return vlUniBruto * qtPedida;
	}

	public float getVlTotalLiquido() {
		return vlUniLiquido * qtPedida;
	}

	/**
	 * In multiple mode with qtMV above zero, qtPedida is scaled by qtMV. For example, qtMV 6,
	 * qtPedida 2 and vlUniST 1.5 give 6 × 1.5 × 2 = 18. Otherwise the result is the same as
	 * getVlTotalST.
	 */
	public float getVlTotalMultiplo() {
		if (inModoMultiplo && qtMV > 0) {
			return ((qtMV * getVlUniST()) * getQtPedida());
		}

		return getVlUniST() * getQtPedida();
	}

	/**
	 * Integer division truncates. For example, qtPedida 14 and qtMV 6 give 2. The qtMV > 0 check
	 * prevents division by zero.
	 */
	public int getQtEmModoMultiplo() {
		if (inModoMultiplo && qtMV > 0) {
			return (getQtPedida() / qtMV);
		}

		return getQtPedida();
	}

	public int getCdClassFiscal() {
		return cdClassFiscal;
	}

	public void setCdClassFiscal(int cdClassFiscal) {
		this.cdClassFiscal = cdClassFiscal;
	}

	/**
	 * Returns the live list, so a caller's edits change what calcularValoresComCores recomputes
	 * and what gets written to a Parcel.
	 */
	public List<CPedidoProdutoCor> getCores() {
		return cores;
	}

	public SubstTributaria getSubstTributaria() {
		return substTributaria;
	}

	public void setSubstTributaria(SubstTributaria substTributaria) {
		this.substTributaria = substTributaria;
	}

	/**
	 * Copies the entries into the existing list, then stamps the current cdTipo and cdEmpresa on
	 * each one. The multiple-mode flag is not copied here, and a later setCdEmpresa does not reach
	 * these colors. A null argument throws from addAll.
	 */
	public void setCores(List<CPedidoProdutoCor> cPedidoProdutoCors) {
		this.cores.clear();
		this.cores.addAll(cPedidoProdutoCors);

		for (CPedidoProdutoCor cor : this.cores) {
			cor.setCdTipo(this.cdTipo);
			cor.setCdEmpresa(this.cdEmpresa);
		}
	}

	public String getDsUM() {
		return dsUM;
	}

	public void setDsUM(String cdUM) {
		this.dsUM = cdUM;
	}

	public String getDsTipo() {
		return dsTipo;
	}

	public void setDsTipo(String dsTipo) {
		this.dsTipo = dsTipo;
	}

	public String getCdProduto() {
		return cdProduto;
	}

	public void setCdProduto(String cdProduto) {
		this.cdProduto = cdProduto;
	}

	public String getDsProduto() {
		return dsProduto;
	}

	public void setDsProduto(String dsProduto) {
		this.dsProduto = dsProduto;
	}

	public int getQtMV() {
		return qtMV;
	}

	public void setQtMV(int qtMV) {
		this.qtMV = qtMV;
	}

	public int getQtPedida() {
		return qtPedida;
	}

	public void setQtPedida(int qtPedida) {
		this.qtPedida = qtPedida;
	}

	public int getTabelaPreco() {
		return tabelaPreco;
	}

	public void setTabelaPreco(int tabelaPreco) {
		this.tabelaPreco = tabelaPreco;
	}

	public long getNrPedido() {
		return nrPedido;
	}

	public void setNrPedido(long nrPedido) {
		this.nrPedido = nrPedido;
	}

	public float getPcIPI() {
		return pcIPI;
	}

	public void setPcIPI(float pcIPI) {
		this.pcIPI = pcIPI;
	}

	/**
	 * Counts packages as a fraction, and the float cast avoids integer division. For example,
	 * qtPedida 30, qtEmbalagem 12 and nrM3 0.5 give 2.5 × 0.5 = 1.25.
	 */
	public float getTotalNrM3() {
		if (this.qtEmbalagem != 0) {
			return (((float) this.qtPedida / this.qtEmbalagem)) * this.nrM3;
		}

		return 0;
	}

	/**
	 * The volume and the package size are set together because getTotalNrM3 needs both.
	 */
	public void setNrM3(float nrM3, int qtEmbalagem) {
		this.nrM3 = nrM3;
		this.qtEmbalagem = qtEmbalagem;
	}

	public float getVlUniST() {
		return vlUniST;
	}

	public void setVlUniST(float vlUniST) {
		this.vlUniST = vlUniST;
	}

	public float getVlUniBruto() {
		return vlUniBruto;
	}

	public void setVlUniBruto(float vlUniBruto) {
		this.vlUniBruto = vlUniBruto;
	}

	public float getPcDesconto() {
		return pcDesconto;
	}

	public void setPcDesconto(float pcDesconto) {
		this.pcDesconto = pcDesconto;
	}

	public float getVlUniTabela() {
		return vlUniTabela;
	}

	public void setVlUniTabela(float vlUniTabela) {
		this.vlUniTabela = vlUniTabela;
	}

	public float getVlUniLiquido() {
		return vlUniLiquido;
	}

	public void setVlUniLiquido(float vlUniLiquido) {
		this.vlUniLiquido = vlUniLiquido;
	}

	public boolean isInModoMultiplo() {
		return inModoMultiplo;
	}

	/**
	 * Passes the flag on to every color already in the list; colors added later through setCores
	 * do not receive it.
	 */
	public void setInModoMultiplo(boolean inModoMultiplo) {
		this.inModoMultiplo = inModoMultiplo;

		for (CPedidoProdutoCor cor : this.cores) {
			cor.setInMultiplo(inModoMultiplo);
		}
	}

	public boolean isInRecomendado() {
		return inRecomendado;
	}

	public void setInRecomendado(boolean inRecomendado) {
		this.inRecomendado = inRecomendado;
	}

	public int getInICMS() {
		return inICMS;
	}

	public void setInICMS(int inICMS) {
		this.inICMS = inICMS;
	}

	public boolean isInCobrarPisCofins() {
		return inCobrarPisCofins;
	}

	public void setInCobrarPisCofins(boolean inCobrarPisCofins) {
		this.inCobrarPisCofins = inCobrarPisCofins;
	}

	public boolean isInBlocoK() {
		return inBlocoK;
	}

	public void setInBlocoK(boolean inBlocoK) {
		this.inBlocoK = inBlocoK;
	}

	/**
	 * The ST amount per unit is the ST unit price minus gross. It is 0 whenever there is no ST
	 * rule, even if vlUniST was set through its setter.
	 */
	public float getVlSt() {
		if (substTributaria != null) {
			return this.vlUniST - this.vlUniBruto;
		}
		return 0;
	}

	/**
	 * The IPI per unit is gross minus net, floored at 0, so a gross price below net never yields a
	 * negative tax.
	 */
	public float getVlIpi() {
		if (this.vlUniBruto > this.vlUniLiquido) {
			return this.vlUniBruto - this.vlUniLiquido;
		}
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor field by field. qtEmbalagem goes last,
	 * after the flags, not in declaration order. Each boolean takes one byte.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.dsSituacao);
		dest.writeString(this.dsUM);
		dest.writeString(this.dsTipo);
		dest.writeString(this.cdProduto);
		dest.writeString(this.dsProduto);
		dest.writeInt(this.cdClassFiscal);
		dest.writeInt(this.cdCliZonaFranca);
		dest.writeInt(this.cdEmpresa);
		dest.writeInt(this.cdTipo);
		dest.writeInt(this.qtMV);
		dest.writeInt(this.qtPedida);
		dest.writeInt(this.tabelaPreco);
		dest.writeInt(this.inICMS);
		dest.writeInt(this.inCliFinal);
		dest.writeInt(this.inZonaICMS);
		dest.writeInt(this.inCalculoIPI);
		dest.writeInt(this.inProdICMS);
		dest.writeLong(this.nrPedido);
		dest.writeFloat(this.pcIPI);
		dest.writeFloat(this.nrM3);
		dest.writeFloat(this.vlUniST);
		dest.writeFloat(this.vlUniBruto);
		dest.writeFloat(this.pcDesconto);
		dest.writeFloat(this.vlUniTabela);
		dest.writeFloat(this.vlUniLiquido);
		dest.writeFloat(this.pcPISZonaFranca);
		dest.writeFloat(this.pcICMSZonaFranca);
		dest.writeByte(this.inModoMultiplo ? (byte) 1 : (byte) 0);
		dest.writeByte(this.inRecomendado ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.substTributaria, flags);
		dest.writeTypedList(this.cores);
		dest.writeByte(this.inBlocoK ? (byte) 1 : (byte) 0);
		dest.writeByte(this.inCobrarPisCofins ? (byte) 1 : (byte) 0);
		dest.writeInt(this.qtEmbalagem);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. The final cores field gets a
	 * fresh list built from the parcel instead of the empty list made by the no-arg constructor.
	 */
	protected CPedidoProduto(Parcel in) {
		this.dsSituacao = in.readString();
		this.dsUM = in.readString();
		this.dsTipo = in.readString();
		this.cdProduto = in.readString();
		this.dsProduto = in.readString();
		this.cdClassFiscal = in.readInt();
		this.cdCliZonaFranca = in.readInt();
		this.cdEmpresa = in.readInt();
		this.cdTipo = in.readInt();
		this.qtMV = in.readInt();
		this.qtPedida = in.readInt();
		this.tabelaPreco = in.readInt();
		this.inICMS = in.readInt();
		this.inCliFinal = in.readInt();
		this.inZonaICMS = in.readInt();
		this.inCalculoIPI = in.readInt();
		this.inProdICMS = in.readInt();
		this.nrPedido = in.readLong();
		this.pcIPI = in.readFloat();
		this.nrM3 = in.readFloat();
		this.vlUniST = in.readFloat();
		this.vlUniBruto = in.readFloat();
		this.pcDesconto = in.readFloat();
		this.vlUniTabela = in.readFloat();
		this.vlUniLiquido = in.readFloat();
		this.pcPISZonaFranca = in.readFloat();
		this.pcICMSZonaFranca = in.readFloat();
		this.inModoMultiplo = in.readByte() != 0;
		this.inRecomendado = in.readByte() != 0;
		this.substTributaria = in.readParcelable(SubstTributaria.class.getClassLoader());
		this.cores = in.createTypedArrayList(CPedidoProdutoCor.CREATOR);
		this.inBlocoK = in.readByte() != 0;
		this.inCobrarPisCofins = in.readByte() != 0;
		this.qtEmbalagem = in.readInt();
	}

	/**
	 * Android uses this factory to rebuild instances, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<CPedidoProduto> CREATOR =
			new Parcelable.Creator<CPedidoProduto>() {
				@Override
				public CPedidoProduto createFromParcel(Parcel source) {
					return new CPedidoProduto(source);
				}

				@Override
				public CPedidoProduto[] newArray(int size) {
					return new CPedidoProduto[size];
				}
			};
}
