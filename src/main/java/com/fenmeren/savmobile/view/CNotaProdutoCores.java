/*
 * Wraps one row of an expandable list for a note item: a product row, a color row, or the header
 * or footer that frames a product's colors. getTipo picks the row kind from whichever field was
 * filled in by the constructor. inExpandido holds state the list can toggle, and parent links
 * header and footer rows back to the row that owns them. The whole object, parent chain included,
 * can be passed through a Parcel.
 */
package com.fenmeren.savmobile.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeren.savmobile.model.NotaCor;
import com.fenmeren.savmobile.model.NotaProduto;

/**
 * Interface que representa um item na lista de um Item da nota.
 */
public class CNotaProdutoCores implements Parcelable {
    /**
     * Row kinds returned by getTipo, one for each layout the list can show.
     */
    public static final int ITEM_PRODUTO = 0;
    public static final int ITEM_COR_HEADER = 1;
    public static final int ITEM_COR_FOOTER = 2;
    public static final int ITEM_COR = 3;

    public boolean isInHeader() {
        return inHeader;
    }

    private final boolean inHeader, inFooter;
    private CNotaProdutoCores parent;
    private final NotaCor cor;

    private boolean inExpandido;
    private final NotaProduto produto;

    /**
     * Builds a header row when inHeader is true and a footer row otherwise, since inFooter is
     * always its negation; product and color stay null, so getTipo falls through to the two flags.
     */
    public CNotaProdutoCores(CNotaProdutoCores parent, boolean inHeader) {
        this.inHeader = inHeader;
        this.inFooter = !inHeader;
        produto = null;
        cor = null;
        this.parent = parent;
    }

    /**
     * Color and product rows leave parent null until setParent is called.
     */
    public CNotaProdutoCores(NotaCor cor) {
        this.cor = cor;
        produto = null;
        this.inHeader = false;
        this.inFooter = false;
    }

    public CNotaProdutoCores(NotaProduto produto) {
        this.produto = produto;
        cor = null;
        this.inHeader = false;
        this.inFooter = false;
    }

    public boolean isInExpandido() {
        return inExpandido;
    }

    public void setInExpandido(boolean inExpandido) {
        this.inExpandido = inExpandido;
    }

    public CNotaProdutoCores getParent() {
        return parent;
    }

    public void setParent(CNotaProdutoCores parent) {
        this.parent = parent;
    }

    public NotaCor getCor() {
        return cor;
    }

    public NotaProduto getProduto() {
        return produto;
    }

    /**
     * Color is checked before product, then header, then footer. A row built with a null NotaCor
     * or NotaProduto has every field empty and reaches the exception.
     */
    public int getTipo() {
        if (cor != null)
            return ITEM_COR;

        if (produto != null)
            return ITEM_PRODUTO;

        if (inHeader)
            return ITEM_COR_HEADER;

        if (inFooter)
            return ITEM_COR_FOOTER;

        throw new IllegalStateException("Precisa ser um item de cor ou de produto!");
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them, and changing one
        // side without the other shifts every later value. The parent is written as a nested
        // Parcelable, so its own parent is written too, up the whole chain.
        dest.writeByte(this.inHeader ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inFooter ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.parent, flags);
        dest.writeParcelable(this.cor, flags);
        dest.writeByte(this.inExpandido ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.produto, flags);
    }

    protected CNotaProdutoCores(Parcel in) {
        this.inHeader = in.readByte() != 0;
        this.inFooter = in.readByte() != 0;
        this.parent = in.readParcelable(CNotaProdutoCores.class.getClassLoader());
        this.cor = in.readParcelable(NotaCor.class.getClassLoader());
        this.inExpandido = in.readByte() != 0;
        this.produto = in.readParcelable(NotaProduto.class.getClassLoader());
    }

    public static final Creator<CNotaProdutoCores> CREATOR = new Creator<CNotaProdutoCores>() {
        @Override
        public CNotaProdutoCores createFromParcel(Parcel source) {
            return new CNotaProdutoCores(source);
        }

        @Override
        public CNotaProdutoCores[] newArray(int size) {
            return new CNotaProdutoCores[size];
        }
    };
}
