package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Endereço de um cliente: principal, de entrega ou de pagamento (tb_clientes endereco_*,
 * entrega_*, pagamento_*). Os textos ficam null até serem lidos; um numero não informado é 0.
 */
public class Endereco implements Parcelable {

    public static final Creator<Endereco> CREATOR = new Creator<Endereco>() {
        @Override
        public Endereco createFromParcel(Parcel in) {
            return new Endereco(in);
        }

        @Override
        public Endereco[] newArray(int size) {
            return new Endereco[size];
        }
    };

    private String rua;
    private int numero;
    private String bairro;
    private String complemento;
    private String cep;
    private String cidade;

    public Endereco() {
    }

    public String getRua() {
        return rua;
    }

    public void setRua(String rua) {
        this.rua = rua;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Endereco(Parcel) lê os campos nesta mesma ordem.
        dest.writeString(rua);
        dest.writeInt(numero);
        dest.writeString(bairro);
        dest.writeString(complemento);
        dest.writeString(cep);
        dest.writeString(cidade);
    }

    protected Endereco(Parcel in) {
        rua = in.readString();
        numero = in.readInt();
        bairro = in.readString();
        complemento = in.readString();
        cep = in.readString();
        cidade = in.readString();
    }
}
