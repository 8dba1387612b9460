/*
 * Groups the yearly CVendaPorPeriodoDetalhes rows of one item, identified by codigo and descricao,
 * for the sales-by-period list. The first list entry is treated as the current year and the last
 * as the end of the group, so the order callers give the list matters. An empty list makes both
 * lookups throw IndexOutOfBoundsException. Detail rows point back here through their parent field,
 * which the Parcel constructor sets again after unparceling.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterVendaPorPeriodo;

import java.util.ArrayList;
import java.util.List;

public class CVendaPorPeriodoResumo implements VListAdapterVendaPorPeriodo.VendaPorPeriodoInterface, Parcelable {

    private String codigo;
    private String descricao;

    /**
     * After normal construction the same list instance is kept for the object's life, and
     * getListaDetalhes hands it out directly, so changes made by callers are seen here.
     */
    private final List<CVendaPorPeriodoDetalhes> listaDetalhes;

    public CVendaPorPeriodoResumo(String codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
        this.listaDetalhes = new ArrayList<>();
    }

    public List<CVendaPorPeriodoDetalhes> getListaDetalhes() {
        return listaDetalhes;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Copies the given items into the existing list instead of keeping the caller's list; the
     * items keep whatever parent they already have.
     */
    public void setListaDetalhes(List<CVendaPorPeriodoDetalhes> listaDetalhes) {
        this.listaDetalhes.clear();
        this.listaDetalhes.addAll(listaDetalhes);
    }

    public CVendaPorPeriodoDetalhes getAnoAtual() {
        return this.listaDetalhes.get(0);
    }
    /**
     * Package-private; CVendaPorPeriodoDetalhes.isLast compares against it.
     */
    CVendaPorPeriodoDetalhes getUltimoItem(){
        return this.listaDetalhes.get(listaDetalhes.size() - 1);
    }

    /**
     * Identity depends on codigo and descricao only; the detail list plays no part in equality or
     * hashing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CVendaPorPeriodoResumo that = (CVendaPorPeriodoResumo) o;

        if (codigo != null ? !codigo.equals(that.codigo) : that.codigo != null) return false;
        return descricao != null ? descricao.equals(that.descricao) : that.descricao == null;
    }

    @Override
    public int hashCode() {
        int result = codigo != null ? codigo.hashCode() : 0;
        result = 31 * result + (descricao != null ? descricao.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codigo);
        dest.writeString(this.descricao);
        dest.writeTypedList(this.listaDetalhes);
    }

    private CVendaPorPeriodoResumo(Parcel in) {
        this.codigo = in.readString();
        this.descricao = in.readString();
        // Items come back without a parent because only year and value are parceled, so the loop
        // points each one at this new instance.
        this.listaDetalhes = in.createTypedArrayList(CVendaPorPeriodoDetalhes.CREATOR);
        if (this.listaDetalhes != null) {
            for (CVendaPorPeriodoDetalhes item : this.listaDetalhes){
                item.setParent(this);
            }
        }
    }

    public static final Creator<CVendaPorPeriodoResumo> CREATOR = new Creator<CVendaPorPeriodoResumo>() {
        @Override
        public CVendaPorPeriodoResumo createFromParcel(Parcel source) {
            return new CVendaPorPeriodoResumo(source);
        }

        @Override
        public CVendaPorPeriodoResumo[] newArray(int size) {
            return new CVendaPorPeriodoResumo[size];
        }
    };
}
