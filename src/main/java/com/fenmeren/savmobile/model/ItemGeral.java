/*
 * Holds one element of a list: an item code, an element code kept as text, a description, an int
 * value and a status. It can be passed between Android components as a Parcelable. The Parcel
 * constructor, which CREATOR uses, hands off to readFromParcel, which must mirror writeToParcel's
 * order. toString returns the description, so anything showing the object through toString
 * displays that text.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemGeral implements Parcelable {
    private String codigoItem;
    private String codigoElemento;
    private String descricaoElemento;
    private int valorElemento;
    private String situacao;

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public int getValorElemento() {
        return valorElemento;
    }

    public void setValorElemento(int valorElemento) {
        this.valorElemento = valorElemento;
    }

    public String getCodigoItem() {
        return codigoItem;
    }

    public void setCodigoItem(String codigoItem) {
        this.codigoItem = codigoItem;
    }

    /**
     * Parses the text code as a number: "42" gives 42, while null or empty gives 0. Text that is
     * not a valid int, such as "A1", throws NumberFormatException.
     */
    public int getCodigoElementoInt() {
        return this.codigoElemento != null && !this.codigoElemento.isEmpty() ? Integer.parseInt(this.codigoElemento) : 0;
    }

    public String getCodigoElemento() {
        return codigoElemento;
    }

    public void setCodigoElemento(String codigoElemento) {
        this.codigoElemento = codigoElemento;
    }

    public String getDescricaoElemento() {
        return descricaoElemento;
    }

    public void setDescricaoElemento(String descricaoElemento) {
        this.descricaoElemento = descricaoElemento;
    }

    /**
     * Returns the description alone, which can be null when it was never set.
     */
    @Override
    public String toString() {
        return this.descricaoElemento;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int first and then four strings, which is not the declaration order;
        // readFromParcel follows this write order, not the field list.
        dest.writeInt(valorElemento);
        dest.writeString(codigoItem);
        dest.writeString(codigoElemento);
        dest.writeString(descricaoElemento);
        dest.writeString(situacao);
    }


    public static final Creator<ItemGeral> CREATOR = new Creator<ItemGeral>() {
        @Override
        public ItemGeral createFromParcel(Parcel pp) {
            return new ItemGeral(pp);
        }

        @Override
        public ItemGeral[] newArray(int size) {
            return new ItemGeral[size];
        }
    };

    public ItemGeral(Parcel pp) {
        readFromParcel(pp);
    }

    /**
     * Sets every field at once.
     */
    public ItemGeral(String codigoItem, String codigoElemento, String descricaoElemento, int valorElemento, String situacao) {
        this.codigoItem = codigoItem;
        this.codigoElemento = codigoElemento;
        this.descricaoElemento = descricaoElemento;
        this.valorElemento = valorElemento;
        this.situacao = situacao;
    }

    /**
     * Leaves all strings null and the value 0.
     */
    public ItemGeral() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites all five fields, reading them in the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel pp) {
        valorElemento = pp.readInt();
        codigoItem = pp.readString();
        codigoElemento = pp.readString();
        descricaoElemento = pp.readString();
        situacao = pp.readString();
    }
}
