/*
 * Holds one product-colour line of an order. Gson fills it from JSON whose keys are the numbers
 * "0" to "30", and Android passes it between components as a Parcelable. Prices are stored per
 * unit: calcularValores rebuilds the liquid, gross and ST unit prices through GeralRn from the
 * table price, the discount and the tax flags, and the total getters multiply those unit prices by
 * qtPedido. The multiple-mode getters divide by or scale with qtMV when inMultiplo is set. In JSON
 * the three dates go through CustomDateSerializer; in a Parcel they travel as epoch milliseconds.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.fenmeren.savmobile.model.SubstTributaria;
import com.fenmeren.savmobile.model.rn.GeralRn;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CPedidoProdutoCor implements Parcelable {
    /**
     * Gson maps each field to the numeric key in its annotation, so the JSON depends on these
     * numbers and not on the field names. Renumbering or reusing a key breaks reading data written
     * with the old numbers.
     */
    @SerializedName("0") private String dsCor;
    @SerializedName("1") private String cdProduto;
    @SerializedName("2") private String cdSituacao;
    @SerializedName("3") private String dsCodigoBarras;
    @SerializedName("4") private SubstTributaria substTributaria;
    @SerializedName("5") private boolean inMultiplo;
    @SerializedName("6") private boolean inSelecionado;
    @SerializedName("7") private int qtMV;
    @SerializedName("8") private int cdCor;
    @SerializedName("9") private int cdTipo;
    @SerializedName("10") private int qtPedido;
    @SerializedName("11") private int cdEmpresa;
    @SerializedName("12") private int cdCorPreco;
    @SerializedName("13") private int inProdICMS;
    @SerializedName("14") private int inZonaICMS;
    @SerializedName("15") private int inCliFinal;
    @SerializedName("16") private int cdCliZonaFranca;
    @SerializedName("17") private long nrPedido;
    @SerializedName("18") private float vlUniST;
    @SerializedName("19") private float pcProdIPI;
    @SerializedName("20") private float vlUniBruto;
    @SerializedName("21") private float pcDesconto;
    @SerializedName("22") private float vlUniTabela;
    @SerializedName("23") private float inCalculoIPI;
    @SerializedName("24") private float vlUniLiquido;
    @SerializedName("25") private float pcPISZonaFranca;
    @SerializedName("26") private float pcICMSZonaFranca;
    /**
     * The three date fields are read and written as dd/MM/yyyy strings by CustomDateSerializer
     * instead of in Gson's default Date format.
     */
    @SerializedName("27") @JsonAdapter(CustomDateSerializer.class) private Date dtCadastro;
    @SerializedName("28") @JsonAdapter(CustomDateSerializer.class) private Date dtLiberacao;
    @SerializedName("29") @JsonAdapter(CustomDateSerializer.class) private Date dtLancamento;
    @SerializedName("30") private boolean inCobrarPisCofins;

    public boolean isSelecionado() {
        return inSelecionado;
    }

    public void setSelecionado(boolean selecionado) {
        inSelecionado = selecionado;
    }

    public boolean isInCobrarPisCofins() {
        return inCobrarPisCofins;
    }

    public void setInCobrarPisCofins(boolean inCobrarPisCofins) {
        this.inCobrarPisCofins = inCobrarPisCofins;
    }

    public Date getDtCadastro() {
        return dtCadastro;
    }

    public void setDtCadastro(Date dtCadastro) {
        this.dtCadastro = dtCadastro;
    }

    public Date getDtLiberacao() {
        return dtLiberacao;
    }

    public void setDtLiberacao(Date dtLiberacao) {
        this.dtLiberacao = dtLiberacao;
    }

    public Date getDtLancamento() {
        return dtLancamento;
    }

    public void setDtLancamento(Date dtLancamento) {
        this.dtLancamento = dtLancamento;
    }

    public String getDsCor() {
        return dsCor;
    }

    public void setDsCor(String dsCor) {
        this.dsCor = dsCor;
    }

    public String getCdProduto() {
        return cdProduto;
    }

    /**
     * Replaces every dot in the product code with an underscore, so "12.345" gives "12_345". A
     * null code gives an empty string rather than null.
     */
    public String getProdutoPathName() {
        return cdProduto != null ? cdProduto.replace(".", "_") : "";
    }

    public void setCdProduto(String cdProduto) {
        this.cdProduto = cdProduto;
    }

    public String getCdSituacao() {
        return cdSituacao;
    }

    public void setCdSituacao(String cdSituacao) {
        this.cdSituacao = cdSituacao;
    }

    public String getDsCodigoBarras() {
        return dsCodigoBarras;
    }

    public void setDsCodigoBarras(String dsCodigoBarras) {
        this.dsCodigoBarras = dsCodigoBarras;
    }

    public SubstTributaria getSubstTributaria() {
        return substTributaria;
    }

    public void setSubstTributaria(SubstTributaria substTributaria) {
        this.substTributaria = substTributaria;
    }

    public boolean isInMultiplo() {
        return inMultiplo;
    }

    public void setInMultiplo(boolean inMultiplo) {
        this.inMultiplo = inMultiplo;
    }

    public int getQtMV() {
        return qtMV;
    }

    public void setQtMV(int qtMV) {
        this.qtMV = qtMV;
    }

    public int getCdCor() {
        return cdCor;
    }

    public void setCdCor(int cdCor) {
        this.cdCor = cdCor;
    }

    public int getCdTipo() {
        return cdTipo;
    }

    public void setCdTipo(int cdTipo) {
        this.cdTipo = cdTipo;
    }

    public int getQtPedido() {
        return qtPedido;
    }

    public void setQtPedido(int qtPedido) {
        this.qtPedido = qtPedido;
    }

    public int getCdEmpresa() {
        return cdEmpresa;
    }

    public void setCdEmpresa(int cdEmpresa) {
        this.cdEmpresa = cdEmpresa;
    }

    public int getCdCorPreco() {
        return cdCorPreco;
    }

    public void setCdCorPreco(int cdCorPreco) {
        this.cdCorPreco = cdCorPreco;
    }

    public int getInProdICMS() {
        return inProdICMS;
    }

    public void setInProdICMS(int inProdICMS) {
        this.inProdICMS = inProdICMS;
    }

    public int getInZonaICMS() {
        return inZonaICMS;
    }

    public void setInZonaICMS(int inZonaICMS) {
        this.inZonaICMS = inZonaICMS;
    }

    public int getInCliFinal() {
        return inCliFinal;
    }

    public void setInCliFinal(int inCliFinal) {
        this.inCliFinal = inCliFinal;
    }

    public int getCdCliZonaFranca() {
        return cdCliZonaFranca;
    }

    public void setCdCliZonaFranca(int cdCliZonaFranca) {
        this.cdCliZonaFranca = cdCliZonaFranca;
    }

    public long getNrPedido() {
        return nrPedido;
    }

    public void setNrPedido(long nrPedido) {
        this.nrPedido = nrPedido;
    }

    public float getVlUniST() {
        return vlUniST;
    }

    public void setVlUniST(float vlUniST) {
        this.vlUniST = vlUniST;
    }

    public float getPcProdIPI() {
        return pcProdIPI;
    }

    public void setPcProdIPI(float pcProdIPI) {
        this.pcProdIPI = pcProdIPI;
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

    public float getInCalculoIPI() {
        return inCalculoIPI;
    }

    public void setInCalculoIPI(float inCalculoIPI) {
        this.inCalculoIPI = inCalculoIPI;
    }

    public float getVlUniLiquido() {
        return vlUniLiquido;
    }

    public void setVlUniLiquido(float vlUniLiquido) {
        this.vlUniLiquido = vlUniLiquido;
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

    /**
     * In multiple mode the ordered quantity is counted in multiples of qtMV using integer
     * division: qtPedido 13 and qtMV 6 give 2, and the remainder is dropped. The qtMV > 0 check
     * prevents division by zero. When inMultiplo is false or qtMV is 0 or below, qtPedido is
     * returned unchanged.
     */
    public int getQtEmModoMultiplo() {
        return (inMultiplo && qtMV > 0) ? (qtPedido / qtMV) : qtPedido;
    }

    /**
     * Companion to getQtEmModoMultiplo, giving the price of one multiple: qtMV 6 and vlUniLiquido
     * 2.5 give 15.0. Otherwise it returns the plain unit liquid price.
     */
    public float getVlEmModoMultiplo() {
        return (inMultiplo && qtMV > 0) ? (qtMV * vlUniLiquido) : vlUniLiquido;
    }

    /**
     * Totals are computed on each call from the stored unit price, so they reflect the last
     * calcularValores run or setter call. For example, vlUniST 4.0 with qtPedido 3 gives 12.0.
     */
    public float getVlTotalST() {
        return vlUniST * qtPedido;
    }

    public float getVlTotalBruto() {
        return vlUniBruto * qtPedido;
    }

    public float getVlTotalLiquido() {
        return vlUniLiquido * qtPedido;
    }

    /**
     * Recomputes the three unit prices in place from the table price, discount, tax indicators and
     * zone-franca fields already set on this object.
     */
    public void calcularValores() {
        GeralRn geralRn = new GeralRn();
        // The liquid price is computed first because the gross price below is derived from it.
        vlUniLiquido = geralRn.calculaValorLiquido(vlUniTabela, cdCliZonaFranca, pcDesconto, inCliFinal,
                pcPISZonaFranca, inZonaICMS, inProdICMS, pcICMSZonaFranca, inCobrarPisCofins);

        vlUniBruto = geralRn.calculaValorBruto(vlUniLiquido, vlUniTabela, inCalculoIPI, cdCliZonaFranca, pcProdIPI);
        // Bonus validation runs on the gross price while vlUniLiquido still holds its unvalidated
        // value, then runs on the liquid price itself with -1 in the gross slot. Swapping these
        // two lines would feed the gross step an already validated liquid price.
        vlUniBruto = geralRn.validaPrecoComBonificacao(vlUniLiquido, cdTipo, vlUniBruto, cdEmpresa);
        vlUniLiquido = geralRn.validaPrecoComBonificacao(vlUniLiquido, cdTipo, -1, cdEmpresa);
        // With substitution data, the ST unit price is computed from the validated gross and
        // liquid prices. Without it, the ST price equals the gross price, so getVlTotalST then
        // matches getVlTotalBruto.
        if (substTributaria != null) {
            vlUniST = geralRn.calculaValorBrutoSt(vlUniBruto, substTributaria.getPercentIcmsSubstrib(),
                    substTributaria.getValorMargemCliente(), substTributaria.getValorIcms(), vlUniLiquido);
        } else {
            vlUniST = vlUniBruto;
        }
    }

    public CPedidoProdutoCor() {
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel through the protected
     * Parcel constructor.
     */
    public static final Creator<CPedidoProdutoCor> CREATOR = new Creator<CPedidoProdutoCor>() {
        @Override
        public CPedidoProdutoCor createFromParcel(Parcel in) {
            return new CPedidoProdutoCor(in);
        }

        @Override
        public CPedidoProdutoCor[] newArray(int size) {
            return new CPedidoProdutoCor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here must match the read order in the Parcel constructor exactly,
        // because a Parcel carries no field names. A new field has to be added at the same
        // position in both places.
        dest.writeString(dsCor);
        dest.writeString(cdProduto);
        dest.writeString(cdSituacao);
        dest.writeString(dsCodigoBarras);
        dest.writeParcelable(substTributaria, flags);
        // Booleans travel as one byte, 1 or 0, and any non-zero byte is read back as true.
        dest.writeByte((byte) (inMultiplo ? 1 : 0));
        dest.writeByte((byte) (inSelecionado ? 1 : 0));
        dest.writeInt(qtMV);
        dest.writeInt(cdCor);
        dest.writeInt(cdTipo);
        dest.writeInt(qtPedido);
        dest.writeInt(cdEmpresa);
        dest.writeInt(cdCorPreco);
        dest.writeInt(inProdICMS);
        dest.writeInt(inZonaICMS);
        dest.writeInt(inCliFinal);
        dest.writeInt(cdCliZonaFranca);
        dest.writeLong(nrPedido);
        dest.writeFloat(vlUniST);
        dest.writeFloat(pcProdIPI);
        dest.writeFloat(vlUniBruto);
        dest.writeFloat(pcDesconto);
        dest.writeFloat(vlUniTabela);
        dest.writeFloat(inCalculoIPI);
        dest.writeFloat(vlUniLiquido);
        dest.writeFloat(pcPISZonaFranca);
        dest.writeFloat(pcICMSZonaFranca);
        // Dates are written as epoch milliseconds, with -1 marking a null date that the
        // constructor turns back into null.
        dest.writeLong(dtCadastro != null ? dtCadastro.getTime() : -1);
        dest.writeLong(dtLiberacao != null ? dtLiberacao.getTime() : -1);
        dest.writeLong(dtLancamento != null ? dtLancamento.getTime() : -1);
        dest.writeByte((byte) (inCobrarPisCofins ? 1 : 0));
    }

    protected CPedidoProdutoCor(Parcel in) {
        dsCor = in.readString();
        cdProduto = in.readString();
        cdSituacao = in.readString();
        dsCodigoBarras = in.readString();
        // The SubstTributaria class loader is passed so that the nested Parcelable can be
        // instantiated.
        substTributaria = in.readParcelable(SubstTributaria.class.getClassLoader());
        inMultiplo = in.readByte() != 0;
        inSelecionado = in.readByte() != 0;
        qtMV = in.readInt();
        cdCor = in.readInt();
        cdTipo = in.readInt();
        qtPedido = in.readInt();
        cdEmpresa = in.readInt();
        cdCorPreco = in.readInt();
        inProdICMS = in.readInt();
        inZonaICMS = in.readInt();
        inCliFinal = in.readInt();
        cdCliZonaFranca = in.readInt();
        nrPedido = in.readLong();
        vlUniST = in.readFloat();
        pcProdIPI = in.readFloat();
        vlUniBruto = in.readFloat();
        pcDesconto = in.readFloat();
        vlUniTabela = in.readFloat();
        inCalculoIPI = in.readFloat();
        vlUniLiquido = in.readFloat();
        pcPISZonaFranca = in.readFloat();
        pcICMSZonaFranca = in.readFloat();
        // One long variable is reused to read each of the three dates, in the order they were
        // written.
        long temp = in.readLong();
        dtCadastro = temp == -1 ? null : new Date(temp);
        temp = in.readLong();
        dtLiberacao = temp == -1 ? null : new Date(temp);
        temp = in.readLong();
        dtLancamento = temp == -1 ? null : new Date(temp);
        inCobrarPisCofins = (in.readByte() != 0);
    }

    /**
     * Conversor customizado para tratar datas no formato dd/MM/yyyy.
     */
    public static class CustomDateSerializer extends TypeAdapter<Date> {
        /**
         * One SimpleDateFormat is shared by all instances. That class keeps mutable parsing state,
         * so every use below is synchronized on it.
         */
        private static final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));

        @Override
        public void write(JsonWriter out, Date date) throws IOException {
            // A null date is written as JSON null rather than being formatted.
            if (date == null) {
                out.nullValue();
                return;
            }
            String formatted;
            synchronized (SDF) {
                formatted = SDF.format(date);
            }
            out.value(formatted);
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // The value is read as a string, and an empty string is returned as a null date.
            String dateString = in.nextString();
            if (dateString == null || dateString.isEmpty()) {
                return null;
            }
            try {
                synchronized (SDF) {
                    return SDF.parse(dateString);
                }
            } catch (ParseException e) {
                // Text that does not match dd/MM/yyyy prints the stack trace and yields a null
                // date, so the whole Gson parse does not fail.
                e.printStackTrace();
                return null;
            }
        }
    }

}
