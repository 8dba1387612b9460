/*
 * Carries one client's map data: an optional LatLng coordinate plus address and contact text. It
 * also tracks whether the client is selected and notifies an optional listener each time selection
 * is set. inSemCoordenada only follows coord: it is set in the no-argument constructor, in
 * setCoord and when read from a Parcel, so it is true exactly when no coordinate is held.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class CClienteMap implements Parcelable{

    private int cdCliente;
    private int cdClienteParc;
    private int numero;
    private String nrDocumento;
    private String rua;
    private String cidade;
    private String razaoSocial;
    private LatLng coord;
    private boolean selecionado;
    private boolean inSemCoordenada;
    private String contato;

    /**
     * Callback for selection changes; it receives the new value.
     */
    public abstract static class OnSelectionChanged{
        public abstract void change(boolean isSelected);
    }

    private OnSelectionChanged selectionChangeListener;

    /**
     * A new object has no coordinate yet, so it starts flagged as without coordinates.
     */
    public CClienteMap(){
        inSemCoordenada = true;
    }

    protected CClienteMap(Parcel in) {
        cdCliente = in.readInt();
        cdClienteParc = in.readInt();
        numero = in.readInt();
        selecionado = in.readByte() != 0;
        nrDocumento = in.readString();
        rua = in.readString();
        cidade = in.readString();
        razaoSocial = in.readString();
        contato = in.readString();
        coord = in.readParcelable(LatLng.class.getClassLoader());
        // Recomputed from coord instead of parcelled, which keeps the flag consistent with the
        // restored coordinate.
        inSemCoordenada = coord == null;
    }

    public static final Creator<CClienteMap> CREATOR = new Creator<CClienteMap>() {
        @Override
        public CClienteMap createFromParcel(Parcel in) {
            return new CClienteMap(in);
        }

        @Override
        public CClienteMap[] newArray(int size) {
            return new CClienteMap[size];
        }
    };

    public int getCdCliente() {
        return cdCliente;
    }

    public void setCdCliente(int cdCliente) {
        this.cdCliente = cdCliente;
    }

    public int getCdClienteParc() {
        return cdClienteParc;
    }

    public void setCdClienteParc(int cdClienteParc) {
        this.cdClienteParc = cdClienteParc;
    }

    public String getNrDocumento() {
        return nrDocumento;
    }

    public void setNrDocumento(String nrDocumento) {
        this.nrDocumento = nrDocumento;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    /**
     * Fires the listener on every call, even when the value does not change.
     */
    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
        if(selectionChangeListener != null){
            selectionChangeListener.change(selecionado);
        }
    }

    public String getRua() {
        return rua;
    }

    public void setRua(String rua) {
        this.rua = rua;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }

    public LatLng getCoord() {
        return coord;
    }

    public boolean isInSemCoordenada() {
        return inSemCoordenada;
    }

    public void setCoord(LatLng coord) {
        this.coord = coord;
        inSemCoordenada = coord == null;
    }

    /**
     * The listener is not written to the Parcel, so a copy rebuilt from a Parcel has none until
     * this is called again.
     */
    public void setSelectionListener(OnSelectionChanged selectionChangeListener){
        this.selectionChangeListener = selectionChangeListener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor's read order field by field. A null coord is
     * allowed and comes back as null, which sets inSemCoordenada.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cdCliente);
        dest.writeInt(cdClienteParc);
        dest.writeInt(numero);
        dest.writeByte((byte) (selecionado ? 1 : 0));
        dest.writeString(nrDocumento);
        dest.writeString(rua);
        dest.writeString(cidade);
        dest.writeString(razaoSocial);
        dest.writeString(contato);
        dest.writeParcelable(coord, flags);
    }
}
