/*
 * One year's sales total inside a CVendaPorPeriodoResumo, compared against the parent's current
 * year, which is the first item of the parent's list. The comparison methods all go through
 * parent, so parent must be set before they are called. It is not parceled, and
 * CVendaPorPeriodoResumo sets it again when it unparcels its list. Equality and hashing use year
 * and value, and the natural order puts later years first.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterVendaPorPeriodo;

public class CVendaPorPeriodoDetalhes implements VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface, Comparable<CVendaPorPeriodoDetalhes>, Parcelable {

    private int ano;
    private double valor;
    private CVendaPorPeriodoResumo parent;

    public CVendaPorPeriodoDetalhes(int ano, double valor, CVendaPorPeriodoResumo parent) {
        this.ano = ano;
        this.valor = valor;
        this.parent = parent;
    }

    public void setParent(CVendaPorPeriodoResumo parent) {
        this.parent = parent;
    }

    /**
     * Método que verifica se o item é o ultimo da lista de registros
     */
    public boolean isLast( ) {
        // Uses equals, so any other item with the same year and value as the last item also counts
        // as last.
        return parent.getUltimoItem().equals(this);
    }

    public int getAno() {
        return ano;
    }

    public double getValor() {
        return valor;
    }

    public CVendaPorPeriodoResumo getParent() {
        return parent;
    }

    /**
     * Percent change of the current year over this year: current 120 and this 100 give 120 / 100 *
     * 100 - 100 = 20. When this year's value is zero or below, it returns 0 instead of dividing.
     */
    public Double getPorcentagemResultado() {
        // Calcula AnoAtual em relação aos outros anos
        if(getValor() > 0)
            return ((getParent().getAnoAtual().getValor() / (getValor()) * 100) - 100);

        return 0d;
    }

    /**
     * Absolute difference, current year minus this year; for the current year's own row the result
     * is 0.
     */
    public Double getVlResultado() {
        return (getParent().getAnoAtual().getValor() - getValor());
    }

    /**
     * True for the item whose year equals that of the parent's first list item, which is the
     * current year's row.
     */
    public boolean isCabecalho() {
        return this.getParent().getAnoAtual().getAno() == this.getAno();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CVendaPorPeriodoDetalhes that = (CVendaPorPeriodoDetalhes) o;

        if (ano != that.ano) return false;
        return Double.compare(that.valor, valor) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = ano;
        temp = Double.doubleToLongBits(valor);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public int compareTo(CVendaPorPeriodoDetalhes o) {
        // The operands are swapped against the usual order, so sorting a list places a larger year
        // before a smaller one.
        return (Integer.valueOf(o.ano).compareTo(ano));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only year and value are written; after unparceling, parent stays null until setParent
        // runs.
        dest.writeInt(this.ano);
        dest.writeDouble(this.valor);
    }

    protected CVendaPorPeriodoDetalhes(Parcel in) {
        this.ano = in.readInt();
        this.valor = in.readDouble();
    }

    public static final Creator<CVendaPorPeriodoDetalhes> CREATOR = new Creator<CVendaPorPeriodoDetalhes>() {
        @Override
        public CVendaPorPeriodoDetalhes createFromParcel(Parcel source) {
            return new CVendaPorPeriodoDetalhes(source);
        }

        @Override
        public CVendaPorPeriodoDetalhes[] newArray(int size) {
            return new CVendaPorPeriodoDetalhes[size];
        }
    };
}
