/*
 * Wraps one Agendamento together with a client text, an address text and a LatLng position, and
 * can be passed through an Android Parcel. Those three values are held here directly. The getters
 * from getDtFinalizado onward forward to the wrapped Agendamento, so item must be non-null before
 * any of them is called.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.fenmeren.savmobile.model.Agendamento;

import java.util.Date;

public class VAgendaModelContent implements Parcelable, VAgendaAdapterModel {
    public static final Parcelable.Creator<VAgendaModelContent> CREATOR = new Parcelable.Creator<VAgendaModelContent>() {
        @Override
        public VAgendaModelContent createFromParcel(Parcel in) {
            return new VAgendaModelContent(in);
        }

        @Override
        public VAgendaModelContent[] newArray(int size) {
            return new VAgendaModelContent[size];
        }
    };
    private String dsCliente;
    private String dsEndereco;
    /**
     * Can be replaced through setItem, and each forwarding getter reads whatever item holds at the
     * time of the call.
     */
    private Agendamento item;
    private LatLng localizacao;

    public VAgendaModelContent(Agendamento item, LatLng localizacao, String dsCliente, String dsEndereco) {
        this.item = item;
        this.dsEndereco = dsEndereco;
        this.dsCliente = dsCliente;
        this.localizacao = localizacao;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: client, address, Agendamento,
     * LatLng. Each readParcelable gets the class loader of the expected type so the nested object
     * can be rebuilt.
     */
    protected VAgendaModelContent(Parcel in) {
        this.dsCliente = in.readString();
        this.dsEndereco = in.readString();
        this.item = (Agendamento) in.readParcelable(Agendamento.class.getClassLoader());
        this.localizacao = (LatLng) in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dsCliente);
        dest.writeString(this.dsEndereco);
        // flags are passed on so that each nested Parcelable is written with the same flags as
        // this object.
        dest.writeParcelable(this.item, flags);
        dest.writeParcelable(this.localizacao, flags);
    }

    public LatLng getLocalizacao() {
        return this.localizacao;
    }

    public void setLocalizacao(LatLng localizacao) {
        this.localizacao = localizacao;
    }

    public String getDsEndereco() {
        return this.dsEndereco;
    }

    public void setDsEndereco(String dsEndereco) {
        this.dsEndereco = dsEndereco;
    }

    public String getDsCliente() {
        return this.dsCliente;
    }

    public void setDsCliente(String dsCliente) {
        this.dsCliente = dsCliente;
    }

    public Agendamento getItem() {
        return this.item;
    }

    public void setItem(Agendamento item) {
        this.item = item;
    }

    public Date getDtFinalizado() {
        return this.item.getDtFinalizado();
    }

    public float getVlEstimado() {
        return this.item.getVlEstimado();
    }

    public int getCdRota() {
        return this.item.getCdRota();
    }

    public long getCodigo() {
        return this.item.getCodigo();
    }

    public Date getDtAgendamento() {
        return this.item.getDtAgendamento();
    }

    /**
     * Returns the Agendamento's getDescricao value under the name comentario.
     */
    public String getComentario() {
        return this.item.getDescricao();
    }

    public String getNrDocCliente() {
        return this.item.getNrDocCliente();
    }

    public int getNrAgendamento() {
        return this.item.getNrAgendamento();
    }

    public boolean isInAtivarAlarme() {
        return this.item.isInAtivarAlarme();
    }

    public String toString() {
        // Embeds item's own toString and prints "null" for any field left unset.
        return "VAgendaModelContent{dsCliente='" + this.dsCliente + "', dsEndereco='" + this.dsEndereco + "', localizacao=" + this.localizacao + ", item=" + this.item + '}';
    }
}
