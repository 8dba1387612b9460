/*
 * Describes one order entry: a fixed id, several numeric codes, four dates and four text fields.
 * It can be passed between Android components as a Parcelable. The id is set once, by the public
 * constructor or when rebuilt from a Parcel, and cannot change afterwards. Every other field
 * starts at zero or null and is filled through setters. writeToParcel and the protected Parcel
 * constructor, which CREATOR uses, must agree on one field order. That order sends the id first
 * and writes the dates as Serializable objects.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ExpositorPedido implements Parcelable {
    /**
     * Final and without a setter, so it is the one value guaranteed to stay as it was at creation.
     */
    private final long id;
    private long nrPedido;
    private int cdCliente;
    private int quantidade;
    private int fatBonifica;
    private int codigo;
    private Date dtIncluido;
    private Date dtSolicitado;
    private Date dtEnvio;
    private Date anoMes;
    private long nrExpositor;
    private String descricao;
    private String dsFornecedor;
    private String cobrador;
    private String situacao;

    /**
     * Only the id is required; callers fill the remaining fields afterwards, and unset dates stay
     * null.
     */
    public ExpositorPedido(long id) {
        this.id = id;
    }

    /**
     * Reads in the order writeToParcel writes: two longs, four ints, four serialized dates, one
     * long, four strings. The id must be assigned here because it is final.
     */
    protected ExpositorPedido(Parcel pp) {
        id = pp.readLong();
        nrPedido = pp.readLong();
        cdCliente = pp.readInt();
        quantidade = pp.readInt();
        fatBonifica = pp.readInt();
        codigo = pp.readInt();
        // readSerializable returns a Serializable, so each value is cast back to Date; the casts
        // rely on writeToParcel storing Dates in these same four slots.
        dtIncluido = (Date) pp.readSerializable();
        dtSolicitado = (Date) pp.readSerializable();
        dtEnvio = (Date) pp.readSerializable();
        anoMes = (Date) pp.readSerializable();
        nrExpositor = pp.readLong();
        descricao = pp.readString();
        dsFornecedor = pp.readString();
        cobrador = pp.readString();
        situacao = pp.readString();
    }

    public long getNrPedido() {
        return nrPedido;
    }

    public void setNrPedido(long nrPedido) {
        this.nrPedido = nrPedido;
    }

    public int getCdCliente() {
        return cdCliente;
    }

    public void setCdCliente(int cdCliente) {
        this.cdCliente = cdCliente;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public int getFatBonifica() {
        return fatBonifica;
    }

    public void setFatBonifica(int fatBonifica) {
        this.fatBonifica = fatBonifica;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public Date getDtIncluido() {
        return dtIncluido;
    }

    public void setDtIncluido(Date dtIncluido) {
        this.dtIncluido = dtIncluido;
    }

    public Date getDtSolicitado() {
        return dtSolicitado;
    }

    public void setDtSolicitado(Date dtSolicitado) {
        this.dtSolicitado = dtSolicitado;
    }

    public Date getDtEnvio() {
        return dtEnvio;
    }

    public void setDtEnvio(Date dtEnvio) {
        this.dtEnvio = dtEnvio;
    }

    public Date getAnoMes() {
        return anoMes;
    }

    public void setAnoMes(Date anoMes) {
        this.anoMes = anoMes;
    }

    public long getNrExpositor() {
        return nrExpositor;
    }

    public void setNrExpositor(long nrExpositor) {
        this.nrExpositor = nrExpositor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getDsFornecedor() {
        return dsFornecedor;
    }

    public void setDsFornecedor(String dsFornecedor) {
        this.dsFornecedor = dsFornecedor;
    }

    public String getCobrador() {
        return cobrador;
    }

    public void setCobrador(String cobrador) {
        this.cobrador = cobrador;
    }

    public long getId() {
        return id;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first so the Parcel constructor can assign the final field; changing the
        // order here without changing the constructor misreads every later value.
        dest.writeLong(id);
        dest.writeLong(nrPedido);
        dest.writeInt(cdCliente);
        dest.writeInt(quantidade);
        dest.writeInt(fatBonifica);
        dest.writeInt(codigo);
        // Dates go through Java serialization rather than a primitive write, which makes these
        // four slots larger than the others in the Parcel.
        dest.writeSerializable(dtIncluido);
        dest.writeSerializable(dtSolicitado);
        dest.writeSerializable(dtEnvio);
        dest.writeSerializable(anoMes);
        // Written between the dates and the strings; it must be read back with readLong at the
        // same position.
        dest.writeLong(nrExpositor);
        dest.writeString(descricao);
        dest.writeString(dsFornecedor);
        dest.writeString(cobrador);
        dest.writeString(situacao);
    }


    /**
     * Android looks up this static field by its name to rebuild ExpositorPedido objects and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<ExpositorPedido> CREATOR = new Parcelable.Creator<ExpositorPedido>() {
        @Override
        public ExpositorPedido createFromParcel(Parcel source) {
            return new ExpositorPedido(source);
        }

        @Override
        public ExpositorPedido[] newArray(int size) {
            return new ExpositorPedido[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
