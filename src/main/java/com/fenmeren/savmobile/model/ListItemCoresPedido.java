/*
 * Holds one colour line of an order: identifying text and codes, the ordered quantity, dates, and
 * the tax and discount inputs that feed a set of derived prices. The private calcularValores turns
 * the table price plus those inputs into net, gross and ST prices through GeralRn. It is run by
 * the pricing constructor, the copy constructor and setPcDesconto. Instances travel between
 * Android components as Parcelables, with writeToParcel and readFromParcel listing fields in the
 * same order, and the derived prices are carried in the parcel rather than recomputed. Quantity
 * and value per multiple are derived on demand from qtMultiplo.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeren.savmobile.model.rn.GeralRn;

import java.util.Date;

public class ListItemCoresPedido implements Parcelable {
    private String corDescricao;
    private String codBarras;
    private String situacao;
    private String produtoCodigo;
    private int corCodigo;
    private int qtdPedida;
    private int indicadorBrinde;
    private long numeroDoPedido;
    private float precoCorTabela;
    /**
     * precoCorLiquido, precoCorBruto and precoCorSt are outputs, not inputs: only calcularValores
     * and readFromParcel assign them.
     */
    private float precoCorLiquido;
    private float precoCorBruto;
    private float precoCorSt;
    private int cdCorPreco;
    private float pcDesconto;
    private SubstTributaria substTributaria;

    private int sdCdEmpresa;
    private int produtoIndiceICMS;
    private int clienteZonaFranca;
    private int inClienteFinal;

    private float sdPercentDescPisZona;

    /**
     * Receives the int inBaseCalculoIPI from the pricing constructor, widened to float; the
     * constructor's log treats 1 as net-based IPI and anything else as gross-based.
     */
    private float inCalculoIPI;

    private float pcProdutoIPI;
    private int inZonaICMS;
    private float pcIcmsZona;

    /**
     * qtMultiplo and inModoMultiplo are read only by getQtEmModoMultiplo and getVlEmModoMultiplo;
     * no price calculation uses them.
     */
    private int qtMultiplo;
    private boolean inModoMultiplo;


    private Date dataCadastro;
    private Date dataLiberacao;
    private Date dtLancamento;
    private boolean inCobrarPisCofins;

    /**
     * Android rebuilds instances through this creator; createFromParcel delegates to the Parcel
     * constructor, which reads the fields in writeToParcel order.
     */
    public static final Parcelable.Creator<ListItemCoresPedido> CREATOR = new Parcelable.Creator<ListItemCoresPedido>() {
        public ListItemCoresPedido createFromParcel(Parcel in) {
            return new ListItemCoresPedido(in);
        }

        public ListItemCoresPedido[] newArray(int size) {
            return new ListItemCoresPedido[size];
        }
    };


    /**
     * Leaves every field at its Java default (null, 0, false) and runs no price calculation, so
     * the derived prices stay 0 until setPcDesconto triggers calcularValores.
     */
    public ListItemCoresPedido(int unused) {
    }

    /**
     * Restores every field, derived prices included, straight from the parcel without
     * recalculating them.
     */
    public ListItemCoresPedido(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Copies every input field, sharing rather than copying the Date and SubstTributaria objects.
     * The derived prices are then recomputed by calcularValores instead of copied, so the new
     * item's prices follow from the copied inputs.
     */
    public ListItemCoresPedido(ListItemCoresPedido item)
    {
        this.dataCadastro = item.dataCadastro;
        this.dataLiberacao = item.dataLiberacao;

        this.corDescricao = item.corDescricao;
        this.codBarras = item.codBarras;
        this.situacao = item.situacao;
        this.produtoCodigo = item.produtoCodigo;
        this.corCodigo = item.corCodigo;
        this.qtdPedida = item.qtdPedida;
        this.indicadorBrinde = item.indicadorBrinde;
        this.numeroDoPedido = item.numeroDoPedido;
        this.precoCorTabela = item.precoCorTabela;

        this.cdCorPreco = item.cdCorPreco;
        this.pcDesconto = item.pcDesconto;
        this.substTributaria = item.substTributaria;

        this.sdCdEmpresa = item.sdCdEmpresa;
        this.produtoIndiceICMS = item.produtoIndiceICMS;
        this.clienteZonaFranca = item.clienteZonaFranca;
        this.inClienteFinal = item.inClienteFinal;
        this.inCobrarPisCofins = item.inCobrarPisCofins;

        this.sdPercentDescPisZona = item.sdPercentDescPisZona;

        this.inCalculoIPI = item.inCalculoIPI;

        this.pcProdutoIPI = item.pcProdutoIPI;
        this.inZonaICMS = item.inZonaICMS;
        this.pcIcmsZona  = item.pcIcmsZona;
        this.qtMultiplo = item.qtMultiplo;
        this.dtLancamento = item.dtLancamento;
        this.inModoMultiplo = item.inModoMultiplo;

        this.calcularValores();


    }

    /**
     * Sets the pricing inputs and computes the derived prices at once. pcDesconto is still 0 here,
     * so the first net price carries no discount until setPcDesconto is called. qtMultiplo also
     * stays 0, which leaves multiple mode inert.
     */
    public ListItemCoresPedido(SubstTributaria substTributaria,float precoCorTabela,int indicadorBrindeItem,
            int sdCdEmpresa,
            int produtoIndiceICMS,
            float sdPercentDescPisZona,
            float pcProdutoIPI,
            int inBaseCalculoIPI,
            int clienteZonaFranca,
            int inClienteFinal,
            int inZonaICMS,
            float pcIcmsZona,
            boolean inCobrarPisCofins) {

        this.precoCorTabela = precoCorTabela;
        this.substTributaria = substTributaria;
        this.indicadorBrinde = indicadorBrindeItem;
        this.sdCdEmpresa = sdCdEmpresa;
        this.produtoIndiceICMS = produtoIndiceICMS;
        this.sdPercentDescPisZona = sdPercentDescPisZona;
        this.pcProdutoIPI = pcProdutoIPI;
        this.inCalculoIPI = inBaseCalculoIPI;
        System.out.println("Calcular ipi com base no "+ ((inBaseCalculoIPI == 1) ? "liquido" : "bruto"));
        System.out.println("item: "+inBaseCalculoIPI);
        this.clienteZonaFranca = clienteZonaFranca;
        this.inClienteFinal = inClienteFinal;
        this.inCobrarPisCofins = inCobrarPisCofins;
        this.inZonaICMS = inZonaICMS;
        this.pcIcmsZona = pcIcmsZona;
        this.calcularValores();
    }

    /**
     * Recomputes the three derived prices in an order where each step feeds the next: net from the
     * table price, gross from net and table, bonus validation of both, then ST from the validated
     * gross and net.
     */
    private void calcularValores(){
        GeralRn geralRn = new GeralRn();

        this.precoCorLiquido = geralRn.calculaValorLiquido(
                this.precoCorTabela,
                this.clienteZonaFranca,
                this.pcDesconto,
                this.inClienteFinal,
                this.sdPercentDescPisZona,
                this.inZonaICMS,
                this.produtoIndiceICMS,
                this.pcIcmsZona,
                this.inCobrarPisCofins);

        this.precoCorBruto = geralRn.calculaValorBruto(
                this.precoCorLiquido,
                this.precoCorTabela,
                this.inCalculoIPI,
                this.clienteZonaFranca,
                this.pcProdutoIPI);
        // Gross is validated before net is overwritten on the next line, so both
        // validaPrecoComBonificacao calls receive the unvalidated net price; swapping the two
        // lines would feed the gross check the already validated net price.
        this.precoCorBruto = geralRn.validaPrecoComBonificacao(this.precoCorLiquido,this.indicadorBrinde, this.precoCorBruto,this.sdCdEmpresa);
        // Reuses the same bonus check for the net price, passing -1 where the gross price went
        // above.
        this.precoCorLiquido =  geralRn.validaPrecoComBonificacao(this.precoCorLiquido,this.indicadorBrinde, -1,this.sdCdEmpresa);

        //Calcula valor bruto com base no  valor de St
        if(this.substTributaria!=null)
        this.precoCorSt = geralRn.calculaValorBrutoSt(
                this.precoCorBruto,
                this.substTributaria.getPercentIcmsSubstrib(),
                this.substTributaria.getValorMargemCliente(),
                this.substTributaria.getValorIcms(),
                this.precoCorLiquido);
        else
            this.precoCorSt = this.precoCorBruto;

    }

    public boolean isInCobrarPisCofins() {
        return inCobrarPisCofins;
    }

    public void setInCobrarPisCofins(boolean inCobrarPisCofins) {
        this.inCobrarPisCofins = inCobrarPisCofins;
    }

    /**
     * Converts the ordered quantity into packs. With multiple mode on and qtMultiplo 6, a
     * qtdPedida of 12 gives 2, and 13 also gives 2 because int division truncates. When the mode
     * is off or qtMultiplo is 0 or negative, the raw quantity is returned, which also avoids
     * dividing by zero.
     */
    public int getQtEmModoMultiplo() {
        if (!inModoMultiplo || this.qtMultiplo <= 0) {
            return getQtdPedida();
        }

        return getQtdPedida() / this.qtMultiplo;
    }

    /**
     * Price of one pack: with multiple mode on and qtMultiplo 6, a net price of 2.5 gives 15.0;
     * otherwise the unit net price is returned unchanged.
     */
    public float getVlEmModoMultiplo() {
        if (!inModoMultiplo || this.qtMultiplo <= 0) {
            return this.precoCorLiquido;
        }

        return this.precoCorLiquido * this.qtMultiplo;
    }

    public boolean isInModoMultiplo() {
        return inModoMultiplo;
    }

    public void setInModoMultiplo(boolean inModoMultiplo) {
        this.inModoMultiplo = inModoMultiplo;
    }

    public int getQtMultiplo() {
        return qtMultiplo;
    }

    public void setQtMultiplo(int qtMultiplo) {
        this.qtMultiplo = qtMultiplo;
    }

    public SubstTributaria getSubstTributaria() {
        return substTributaria;
    }

    /**
     * Returns the same field as getIndicadorBrinde.
     */
    public int getInBonificacao() {
        return indicadorBrinde;
    }

    public int getSdCdEmpresa() {
        return sdCdEmpresa;
    }

    public int getProdutoIndiceICMS() {
        return produtoIndiceICMS;
    }

    public int getClienteZonaFranca() {
        return clienteZonaFranca;
    }

    public int getInClienteFinal() {
        return inClienteFinal;
    }

    public float getSdPercentDescPisZona() {
        return sdPercentDescPisZona;
    }

    public float getInCalculoIPI() {
        return inCalculoIPI;
    }

    public float getPcProdutoIPI() {
        return pcProdutoIPI;
    }

    public int getInZonaICMS() {
        return inZonaICMS;
    }

    public float getPcDesconto() {
        return pcDesconto;
    }

    /**
     * This is the only setter that reruns calcularValores, so changing the discount refreshes the
     * net, gross and ST prices immediately.
     */
    public void setPcDesconto(float pcDesconto) {
        this.pcDesconto = pcDesconto;
        this.calcularValores();
    }

    public float getPrecoCorLiquido() {
        return precoCorLiquido;
    }

    public float getPrecoCorBruto() {
        return precoCorBruto;
    }

    public float getPrecoCorSt() {
        return precoCorSt;
    }

    public int getCdCorPreco() {
        return cdCorPreco;
    }

    public void setCdCorPreco(int cdCorPreco) {
        this.cdCorPreco = cdCorPreco;
    }

    public float getPrecoCorTabela() {
        return precoCorTabela;
    }

    /**
     * Does not rerun calcularValores, so the derived prices keep the values from the last
     * calculation until setPcDesconto or a new instance triggers one.
     */
    public void setPrecoCorTabela(float precoCorTabela) {
        this.precoCorTabela = precoCorTabela;
    }

    public int getIndicadorBrinde() {
        return indicadorBrinde;
    }

    /**
     * Like setPrecoCorTabela, this leaves the derived prices untouched.
     */
    public void setIndicadorBrinde(int indicadorBrinde) {
        this.indicadorBrinde = indicadorBrinde;
    }



    public long getNumeroDoPedido() {
        return numeroDoPedido;
    }

    public void setNumeroDoPedido(long numeroDoPedido) {
        this.numeroDoPedido = numeroDoPedido;
    }

    public String getCorDescricao() {
        return corDescricao;
    }

    public void setCorDescricao(String corDescricao) {
        this.corDescricao = corDescricao;
    }

    public String getCodBarras() {
        return codBarras;
    }

    public void setCodBarras(String codBarras) {
        this.codBarras = codBarras;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public int getCorCodigo() {
        return corCodigo;
    }

    public void setCorCodigo(int corCodigo) {
        this.corCodigo = corCodigo;
    }

    public String getProdutoCodigo() {
        return produtoCodigo;
    }

    public void setProdutoCodigo(String produtoCodigo) {
        this.produtoCodigo = produtoCodigo;
    }

    public int getQtdPedida() {
        return qtdPedida;
    }

    public void setQtdPedida(int qtdPedida) {
        this.qtdPedida = qtdPedida;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Date getDataLiberacao() {
        return dataLiberacao;
    }

    public void setDataLiberacao(Date dataLiberacao) {
        this.dataLiberacao = dataLiberacao;
    }

    public Date getDtLancamento() {
        return dtLancamento;
    }

    public void setDtLancamento(Date dtLancamento) {
        this.dtLancamento = dtLancamento;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that readFromParcel mirrors one for one: Dates go through
     * Java serialization, booleans as 1 or 0, and the derived prices exactly as stored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(corDescricao);
        dest.writeString(codBarras);
        dest.writeString(situacao);
        dest.writeString(produtoCodigo);
        dest.writeLong(numeroDoPedido);
        dest.writeInt(corCodigo);
        dest.writeInt(qtdPedida);
        dest.writeInt(indicadorBrinde);
        dest.writeInt(cdCorPreco);
        dest.writeSerializable(dataCadastro);
        dest.writeSerializable(dataLiberacao);
        dest.writeSerializable(dtLancamento);
        dest.writeFloat(precoCorTabela);
        dest.writeParcelable(substTributaria,flags);

        dest.writeInt(inZonaICMS);
        dest.writeFloat(pcIcmsZona);
        // cdCorPreco is written a second time here, and readFromParcel reads it a second time at
        // the same position; removing it from only one side shifts every later field.
        dest.writeInt(cdCorPreco);

        dest.writeInt(sdCdEmpresa);
        dest.writeInt(produtoIndiceICMS);
        dest.writeInt(clienteZonaFranca);
        dest.writeInt(inClienteFinal);
        dest.writeInt(inCobrarPisCofins?1:0);

        dest.writeFloat(precoCorLiquido);
        dest.writeFloat(precoCorBruto);
        dest.writeFloat(precoCorSt);
        dest.writeFloat(pcDesconto);
        dest.writeFloat(sdPercentDescPisZona);
        dest.writeFloat(inCalculoIPI);
        dest.writeFloat(pcProdutoIPI);

        dest.writeInt(qtMultiplo);
        dest.writeInt(inModoMultiplo ? 1 : 0);
    }

    /**
     * Must read in exactly the order writeToParcel wrote, because a parcel carries no field names.
     * For both boolean flags, only a stored 1 restores true.
     */
    public void readFromParcel(Parcel in) {

        corDescricao = in.readString();
        codBarras = in.readString();
        situacao = in.readString();
        produtoCodigo = in.readString();
        numeroDoPedido = in.readLong();
        corCodigo = in.readInt();
        qtdPedida = in.readInt();
        indicadorBrinde = in.readInt();
        cdCorPreco = in.readInt();
        dataCadastro = (Date) in.readSerializable();
        dataLiberacao = (Date) in.readSerializable();
        dtLancamento = (Date) in.readSerializable();
        precoCorTabela= in.readFloat();
        // The SubstTributaria class loader lets the nested Parcelable be resolved. A null written
        // by writeParcelable comes back as null, which calcularValores handles by making the ST
        // price equal the gross price.
        substTributaria = in.readParcelable(SubstTributaria.class.getClassLoader());

        inZonaICMS = in.readInt();
        pcIcmsZona = in.readFloat();
        cdCorPreco = in.readInt();

        sdCdEmpresa = in.readInt();
        produtoIndiceICMS = in.readInt();
        clienteZonaFranca = in.readInt();
        inClienteFinal = in.readInt();
        inCobrarPisCofins = (in.readInt()==1);


        precoCorLiquido = in.readFloat();
        precoCorBruto = in.readFloat();
        precoCorSt = in.readFloat();
        pcDesconto= in.readFloat();
        sdPercentDescPisZona= in.readFloat();
        inCalculoIPI = in.readFloat();
        pcProdutoIPI = in.readFloat();

        qtMultiplo = in.readInt();
        inModoMultiplo = (in.readInt() == 1);
    }

    /**
     * Lists only identifying fields, quantities, dates and the table price; the tax inputs and
     * derived prices are left out.
     */
    @Override
    public String toString() {
        return "ListItemCoresPedido{" +
                "corDescricao='" + corDescricao + '\'' +
                ", codBarras='" + codBarras + '\'' +
                ", situacao='" + situacao + '\'' +
                ", produtoCodigo='" + produtoCodigo + '\'' +
                ", numeroDoPedido=" + numeroDoPedido +
                ", corCodigo=" + corCodigo +
                ", qtdPedida=" + qtdPedida +
                ", indicadorBrinde=" + indicadorBrinde +
                ", dataCadastro=" + dataCadastro +
                ", dataLiberacao=" + dataLiberacao +
                ", precoCorTabela=" + precoCorTabela +
                '}';
    }


}
