/*
 * Holds the price breakdown of one product for a price table and payment term, and carries it
 * between Android components as a Parcelable. calcularValores uses GeralRn to fill vlLiquido,
 * vlBruto, vlIpi, vlSt and vlTotal from vlTabela, pcDesconto, pcIpi and the tax and zone-franca
 * flags. Callers set those inputs first and read the results through the getters. writeToParcel
 * and readFromParcel must keep the same field order.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeren.savmobile.model.SubstTributaria;
import com.fenmeren.savmobile.model.rn.GeralRn;

public class CPrecosProduto implements Parcelable {

    private int cdTabela;
    private int cdPrazo;
    private float vlTabela;
    private float vlLiquido;
    private float pcIpi;
    private float vlIpi;
    private float vlSt;
    private float vlTotal;
    private float pcDesconto;
    private boolean inSimplesNacional;
    private float pcPISZonaFranca;
    private float pcICMSZona;
    private int inCalculoIPI;
    private int inZonaICMS;
    private int inClienteZonaFranca;
    private int inConsumidorFinal;
    private int inICMSST;
    private float vlBruto;
    private SubstTributaria substTributaria;
    private boolean inCobrarPisCofins;

    /**
     * Used by CREATOR; readFromParcel fills the fields in the order writeToParcel wrote them.
     */
    public CPrecosProduto(Parcel source) {
        readFromParcel(source);
    }

    public CPrecosProduto() {

    }

    public void setSubstTributaria(SubstTributaria substTributaria) {
        this.substTributaria = substTributaria;
    }

    public boolean isInCobrarPisCofins() {
        return inCobrarPisCofins;
    }

    public void setInCobrarPisCofins(boolean inCobrarPisCofins) {
        this.inCobrarPisCofins = inCobrarPisCofins;
    }

    public void setInCalculoIPI(int inCalculoIPI) {
        this.inCalculoIPI = inCalculoIPI;
    }

    public void setInZonaICMS(int inZonaICMS) {
        this.inZonaICMS = inZonaICMS;
    }

    public void setInClienteZonaFranca(int inClienteZonaFranca) {
        this.inClienteZonaFranca = inClienteZonaFranca;
    }

    public void setInConsumidorFinal(int inConsumidorFinal) {
        this.inConsumidorFinal = inConsumidorFinal;
    }

    public void setInICMSST(int inICMSST) {
        this.inICMSST = inICMSST;
    }

    public void setPcPISZonaFranca(float pcPISZonaFranca) {
        this.pcPISZonaFranca = pcPISZonaFranca;
    }

    public void setPcICMSZona(float pcICMSZona) {
        this.pcICMSZona = pcICMSZona;
    }

    public boolean isInSimplesNacional() {
        return inSimplesNacional;
    }

    public void setInSimplesNacional(boolean inSimplesNacional) {
        this.inSimplesNacional = inSimplesNacional;
    }

    public float getVlTabela() {
        return vlTabela;
    }

    public void setVlTabela(float vlTabela) {
        this.vlTabela = vlTabela;
    }

    public float getPcDesconto() {
        return pcDesconto;
    }

    public void setPcDesconto(float pcDesconto) {
        this.pcDesconto = pcDesconto;
    }

    public float getVlSt() {
        return vlSt;
    }

    public int getCdTabela() {
        return cdTabela;
    }

    public void setCdTabela(int cdTabela) {
        this.cdTabela = cdTabela;
    }

    public int getCdPrazo() {
        return cdPrazo;
    }

    public void setCdPrazo(int cdPrazo) {
        this.cdPrazo = cdPrazo;
    }

    public float getVlLiquido() {
        return vlLiquido;
    }

    public void setVlLiquido(float vlLiquido) {
        this.vlLiquido = vlLiquido;
    }

    public float getPcIpi() {
        return pcIpi;
    }

    public float getVlIpi() {
        return vlIpi;
    }

    public void setPcIpi(float pcIpi) {
        this.pcIpi = pcIpi;
    }

    public float getVlTotal() {
        return vlTotal;
    }

    public void setVlTotal(float vlTotal) {
        this.vlTotal = vlTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The PIS/COFINS flag is written as a full int and read back as true only when it equals
        // 1, while inSimplesNacional uses a byte. Both sides must keep these widths.
        dest.writeInt(inCobrarPisCofins ? 1 : 0);
        dest.writeInt(cdTabela);
        dest.writeInt(cdPrazo);
        dest.writeFloat(vlTabela);
        dest.writeFloat(vlLiquido);
        dest.writeFloat(pcIpi);
        dest.writeFloat(vlSt);
        dest.writeFloat(vlTotal);
        dest.writeFloat(pcDesconto);
        dest.writeByte((byte) (inSimplesNacional ? 1 : 0));
        dest.writeFloat(pcPISZonaFranca);
        dest.writeFloat(pcICMSZona);
        dest.writeInt(inCalculoIPI);
        dest.writeInt(inZonaICMS);
        dest.writeInt(inClienteZonaFranca);
        dest.writeInt(inConsumidorFinal);
        dest.writeInt(inICMSST);
        // vlBruto and vlIpi have no setters, so the Parcel is how computed gross and IPI values
        // reach the copy on the other side without calcularValores running again.
        dest.writeFloat(vlBruto);
        dest.writeFloat(vlIpi);
        dest.writeParcelable(substTributaria, i);
    }

    public void readFromParcel(Parcel source) {
        inCobrarPisCofins = source.readInt() == 1;
        cdTabela = source.readInt();
        cdPrazo = source.readInt();
        vlTabela = source.readFloat();
        vlLiquido = source.readFloat();
        pcIpi = source.readFloat();
        vlSt = source.readFloat();
        vlTotal = source.readFloat();
        pcDesconto = source.readFloat();
        inSimplesNacional = source.readByte() != 0;
        pcPISZonaFranca = source.readFloat();
        pcICMSZona = source.readFloat();
        inCalculoIPI = source.readInt();
        inZonaICMS = source.readInt();
        inClienteZonaFranca = source.readInt();
        inConsumidorFinal = source.readInt();
        inICMSST = source.readInt();
        vlBruto = source.readFloat();
        vlIpi = source.readFloat();
        // Read last because it was written last. The SubstTributaria class loader lets the nested
        // object be created.
        substTributaria = source.readParcelable(SubstTributaria.class.getClassLoader());
    }

    public void calcularValores() {
        GeralRn geralRn = new GeralRn();
        // The liquid price is computed first because the gross price on the next step is derived
        // from it.
        vlLiquido = geralRn.calculaValorLiquido(vlTabela, inClienteZonaFranca, pcDesconto, inConsumidorFinal,
                pcPISZonaFranca, inZonaICMS, inICMSST, pcICMSZona, inCobrarPisCofins);

        vlBruto = geralRn.calculaValorBruto(vlLiquido, vlTabela, inCalculoIPI, inClienteZonaFranca, pcIpi);

        // The IPI value is the gap between gross and liquid, floored at zero. Liquid 100 and gross
        // 105 give 5; a gross equal to or below the liquid gives 0.
        if (vlBruto > vlLiquido) {
            vlIpi = vlBruto - vlLiquido;
        } else {
            vlIpi = 0f;
        }

        // With substitution data, GeralRn gives the total and vlSt is the amount it adds on top of
        // the gross price: a total of 112 over a gross of 105 gives 7. Without it, vlSt is 0 and
        // the total is the gross price.
        if (substTributaria != null) {
            vlTotal = geralRn.calculaValorBrutoSt(vlBruto, substTributaria.getPercentIcmsSubstrib(),
                    substTributaria.getValorMargemCliente(), substTributaria.getValorIcms(), vlLiquido);
            vlSt = vlTotal - vlBruto;
        } else {
            vlSt = 0f;
            vlTotal = vlBruto;
        }
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays, delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<CPrecosProduto> CREATOR = new Parcelable.Creator<CPrecosProduto>() {
        public CPrecosProduto createFromParcel(Parcel in) {
            return new CPrecosProduto(in);
        }

        public CPrecosProduto[] newArray(int size) {
            return new CPrecosProduto[size];
        }
    };
}
