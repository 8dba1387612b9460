/*
 * Holds a record with an int code, a product code, a description, a barcode, a status and three
 * dates, and lets Android carry it between components as a Parcelable. writeToParcel and
 * readFromParcel must handle the fields in the same order: one int, four strings, then the three
 * dates as Serializable values. equals compares the int code and the product code exactly, and
 * description, barcode and status ignoring case. The dates play no part in equality.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProdutoCor implements Parcelable {

    private int codigo;
    private String produtoCodigo;
    private String descricao;
    private String codBarras;
    private String situacao;
    private Date dataCadastro;
    private Date dataLiberacao;
    private Date dtLancamento;

    public Date getDtLancamento() {
        return dtLancamento;
    }

    public void setDtLancamento(Date dtLancamento) {
        this.dtLancamento = dtLancamento;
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

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getProdutoCodigo() {
        return this.produtoCodigo;
    }

    /**
     * Returns the product code with every dot turned into an underscore, so "10.200.3" becomes
     * "10_200_3". A null code gives an empty string instead of throwing.
     */
    public String getProdutoPathName(){
        return (produtoCodigo != null) ? produtoCodigo.replace(".", "_") : "";
    }
    public void setProdutoCodigo(String produto) {
        this.produtoCodigo = produto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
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

    @Override
    public String toString() {
        return "-------------------\n" +
                "Codigo: " + codigo + "\n" +
                "Produto Codigo: " + produtoCodigo + "\n" +
                "descricao: " + descricao + "\n" +
                "Cod. Barras: " + codBarras + "\n" +
                "Situacao: " + situacao;
    }

    /**
     * Construtor usado para sobrepor o construtor padrão e garantir um objeto
     * vazio.
     */
    public ProdutoCor() {
    }

    /**
     * Android uses this factory to rebuild instances from a Parcel. createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ProdutoCor> CREATOR = new Parcelable.Creator<ProdutoCor>() {
        public ProdutoCor createFromParcel(Parcel in) {
            return new ProdutoCor(in);
        }

        public ProdutoCor[] newArray(int size) {
            return new ProdutoCor[size];
        }
    };

    public ProdutoCor(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; swapping any two reads
     * would assign wrong values or shift every later read.
     */
    public void readFromParcel(Parcel in) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                new Locale("PT", "BR"));

        codigo = in.readInt();
        produtoCodigo = in.readString();
        descricao = in.readString();
        codBarras = in.readString();
        situacao = in.readString();
        // Each date comes back as the Serializable object that was written, cast to Date. A null
        // written by writeToParcel is read back as null.
        dataCadastro = (Date) in.readSerializable();
        dataLiberacao = (Date) in.readSerializable();
        dtLancamento = (Date) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract readFromParcel depends on, so a new field must be added
        // at the same position in both methods.
        dest.writeInt(codigo);
        dest.writeString(produtoCodigo);
        dest.writeString(descricao);
        dest.writeString(codBarras);
        dest.writeString(situacao);
        dest.writeSerializable(dataCadastro);
        dest.writeSerializable(dataLiberacao);
        dest.writeSerializable(dtLancamento);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ProdutoCor other = (ProdutoCor) obj;
        // The code must match exactly and the product code must match case-sensitively, while
        // description, barcode and status use equalsIgnoreCase. So "Azul" equals "AZUL", but
        // product codes "a1" and "A1" differ. Two nulls in the same field count as equal; a null
        // against a value does not.
        return other.getCodigo() == this.codigo &&
                (other.getProdutoCodigo() == null ? this.produtoCodigo == null : other.getProdutoCodigo().equals(this.produtoCodigo)) &&
                (other.getDescricao() == null ? this.descricao == null : other.getDescricao().equalsIgnoreCase(this.descricao)) &&
                (other.getCodBarras() == null ? this.codBarras == null : other.getCodBarras().equalsIgnoreCase(this.codBarras)) &&
                (other.getSituacao() == null ? this.situacao == null : other.getSituacao().equalsIgnoreCase(this.situacao));
    }
}
