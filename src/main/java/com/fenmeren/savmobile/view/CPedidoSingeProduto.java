/*
 * Wraps one row of an expandable list for a Singe order: a product row, a color row under it, or a
 * footer row. getTipo reports the row kind from which field is non-null, with the footer flag
 * checked last. inExpandido holds the expanded state the list toggles. Rows can be sent through a
 * Parcel together with their parent chain.
 */
package com.fenmeren.savmobile.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeren.savmobile.model.PedidoProdSinge;
import com.fenmeren.savmobile.model.PedidoSingeProdutoItens;

/**
 * Item da lista de produtos e cores de um pedido Singe.
 */
public class CPedidoSingeProduto implements Parcelable {
    public static final int TIPO_PRODUTO = 0;
    public static final int TIPO_COR = 1;
    public static final int TIPO_COR_RODAPE = 3;

    private final boolean inRodape;
    private CPedidoSingeProduto parent;
    private final PedidoProdSinge produto;
    private final PedidoSingeProdutoItens cor;

    private boolean inExpandido;

    /**
     * construtor de um um produto
     */
    public CPedidoSingeProduto(PedidoProdSinge produto) {
        this.produto = produto;
        this.cor = null;
        this.parent = null;
        inRodape = false;
    }

    /**
     * Only a true inRodape gives a valid row here; with false, product, color and flag are all
     * empty and getTipo throws.
     */
    public CPedidoSingeProduto(CPedidoSingeProduto parent, boolean inRodape) {
        this.produto = null;
        this.cor = null;
        this.parent = parent;
        this.inRodape = inRodape;
    }

    /**
     * Construtor de uma cor de item
     */
    public CPedidoSingeProduto(PedidoSingeProdutoItens cor) {
        // parent is not assigned here and stays null until setParent.
        this.cor = cor;
        this.produto = null;
        this.inRodape = false;
    }

    public CPedidoSingeProduto getParent() {
        return parent;
    }

    public void setParent(CPedidoSingeProduto parent) {
        this.parent = parent;
    }

    /**
     * Product wins over color, and either wins over the footer flag, so a row holding both product
     * and color reports TIPO_PRODUTO.
     */
    public int getTipo() {
        if (produto != null)
            return TIPO_PRODUTO;

        if (cor != null)
            return TIPO_COR;

        if (inRodape)
            return TIPO_COR_RODAPE;

        throw new UnsupportedOperationException("Esse item é invalido");
    }

    public boolean isInExpandido() {
        return inExpandido;
    }

    public void setInExpandido(boolean inExpandido) {
        this.inExpandido = inExpandido;
    }

    public boolean isInRodape() {
        return inRodape;
    }

    public PedidoProdSinge getProduto() {
        return produto;
    }

    public PedidoSingeProdutoItens getCor() {
        return cor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: both flags, then parent, product
        // and color. The parent is written recursively, together with whatever parent it points
        // to.
        dest.writeByte(this.inRodape ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inExpandido ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.parent, flags);
        dest.writeParcelable(this.produto, flags);
        dest.writeParcelable(this.cor, flags);
    }

    protected CPedidoSingeProduto(Parcel in) {
        this.inRodape = in.readByte() != 0;
        this.inExpandido = in.readByte() != 0;
        this.parent = in.readParcelable(CPedidoSingeProduto.class.getClassLoader());
        this.produto = in.readParcelable(PedidoProdSinge.class.getClassLoader());
        this.cor = in.readParcelable(PedidoSingeProdutoItens.class.getClassLoader());
    }

    public static final Creator<CPedidoSingeProduto> CREATOR = new Creator<CPedidoSingeProduto>() {
        @Override
        public CPedidoSingeProduto createFromParcel(Parcel source) {
            return new CPedidoSingeProduto(source);
        }

        @Override
        public CPedidoSingeProduto[] newArray(int size) {
            return new CPedidoSingeProduto[size];
        }
    };
}
