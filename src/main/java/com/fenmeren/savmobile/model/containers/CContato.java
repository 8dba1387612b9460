package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact data shown by VDialogFoneContato. Phone numbers are kept as text, with the DDD already
 * prefixed in celularComDDD and telefone. id is the WhatsApp contact row id; 0 or less means the
 * client has no WhatsApp contact.
 */
public class CContato implements Parcelable {

    private String nome;
    private String razao;
    private String celular;
    private String celularComDDD;
    private String telefone;
    private String email;
    private long id;

    public CContato() {
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRazao() {
        return razao;
    }

    public void setRazao(String razao) {
        this.razao = razao;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getCelularComDDD() {
        return celularComDDD;
    }

    public void setCelularComDDD(String celularComDDD) {
        this.celularComDDD = celularComDDD;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nome);
        dest.writeString(razao);
        dest.writeString(celular);
        dest.writeString(celularComDDD);
        dest.writeString(telefone);
        dest.writeString(email);
        dest.writeLong(id);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CContato(Parcel in) {
        nome = in.readString();
        razao = in.readString();
        celular = in.readString();
        celularComDDD = in.readString();
        telefone = in.readString();
        email = in.readString();
        id = in.readLong();
    }

    public static final Creator<CContato> CREATOR = new Creator<CContato>() {
        @Override
        public CContato createFromParcel(Parcel in) {
            return new CContato(in);
        }

        @Override
        public CContato[] newArray(int size) {
            return new CContato[size];
        }
    };
}
