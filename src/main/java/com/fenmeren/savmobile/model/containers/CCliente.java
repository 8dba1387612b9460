/*
 * Builds a display-ready client record from either raw values or a Cliente model, and ships it
 * between Android components as a Parcel. It precomputes derived strings (an unformatted document
 * number, an upper-cased cleaned company name, the first letter of the name) so callers can read
 * them without recomputing. Phone numbers and DDD codes arrive as numbers and are kept as strings
 * only when greater than zero; otherwise they stay null. The setters for the document number and
 * company name recompute their derived fields, so those pairs stay in step.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.GeralRn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CCliente implements Parcelable {

    private int codigo;
    private String vip;
    private long whatsAppId;
    private String razaoSocial;
    private String razaoSocialClean;
    private String dsEndereco;
    private String dsPrimeiraLetra;
    private String nrDocumento;
    private String nrDocumentoUnformatted;
    private String uf;
    private Date dtUltimoPedido;
    private Endereco endereco;
    /**
     * Not set by either constructor, so it starts false; it is still written to and read from the
     * Parcel.
     */
    private boolean inSelecionado;
    private String celularDDD;
    private String celular;
    private String telefoneDDD;
    private String numeroTelefone;
    private String email;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Positive phone values become strings, so a celular of 0 leaves the field null rather than
     * "0". The first letter here is taken as written, without upper-casing.
     */
    public CCliente(int codigo, String nrDocumento, String razaoSocial, String dsEndereco, Date dtUltimoPedido, Endereco endereco, long celular, int celularDDD, long numeroTelefone, int telefoneDDD, String email, long whatsAppId, String uf, String vip) {
        this.vip = vip;
        this.whatsAppId = whatsAppId;
        this.codigo = codigo;
        this.nrDocumento = nrDocumento;
        this.nrDocumentoUnformatted = ClienteRn.unformatCNPJ(nrDocumento);
        this.razaoSocial = razaoSocial;
        this.razaoSocialClean = GeralRn.cleanString(razaoSocial).toUpperCase();
        this.dsEndereco = dsEndereco;
        this.dtUltimoPedido = dtUltimoPedido;
        this.endereco = endereco;
        this.email = email;

        // With a null or empty name, dsPrimeiraLetra stays null.
        if(razaoSocial != null && !razaoSocial.isEmpty()) dsPrimeiraLetra = String.valueOf(razaoSocial.charAt(0));

        if(celular>0) {
            this.celular = String.valueOf(celular);
        }

        if(celularDDD>0) {
            this.celularDDD = String.valueOf(celularDDD);
        }

        if(numeroTelefone>0) {
            this.numeroTelefone = String.valueOf(numeroTelefone);
        }

        if(telefoneDDD>0) {
            this.telefoneDDD = String.valueOf(telefoneDDD);
        }

        this.uf = uf;
    }

    /**
     * Copies from a Cliente. Unlike the raw-value constructor, it builds dsEndereco itself from
     * the address street and number, and it upper-cases the first letter.
     */
    public CCliente(Cliente cliente){
        if(cliente.getContatoCelular()>0) {
            this.celular = String.valueOf(cliente.getContatoCelular());
        }

        if(cliente.getContatoCelularDDD()>0) {
            this.celularDDD = String.valueOf(cliente.getContatoCelularDDD());
        }

        if(cliente.getContatoTelefone()>0) {
            this.numeroTelefone = String.valueOf(cliente.getContatoTelefone());
        }

        if(cliente.getContatoTelefoneDDD()>0) {
            this.telefoneDDD = String.valueOf(cliente.getContatoTelefoneDDD());
        }

        this.vip = cliente.getVip();
        this.email = cliente.getContatoEmail();
        this.codigo = cliente.getCodigo();
        this.nrDocumento = cliente.getCnpj();
        this.nrDocumentoUnformatted = ClienteRn.unformatCNPJ(nrDocumento);
        this.razaoSocial = cliente.getRazao();
        this.razaoSocialClean = GeralRn.cleanString(razaoSocial).toUpperCase();
        // For example, a name "alfa Ltda" gives "A" here.
        if(razaoSocial != null && !razaoSocial.isEmpty()) this.dsPrimeiraLetra = String.valueOf(razaoSocial.charAt(0)).toUpperCase();
        this.dtUltimoPedido = cliente.getDtUltimoPedido();
        if(cliente.getEndereco() != null) {
            // For street "Rua X" and number 10 this yields "Rua X 10". When the Cliente has no
            // address, dsEndereco becomes an empty string and endereco stays null.
            this.dsEndereco = cliente.getEndereco().getRua() + " " + cliente.getEndereco().getNumero();
            this.endereco = cliente.getEndereco();
        }else{
            dsEndereco = "";
        }
        this.uf = cliente.getUf();
        if(cliente.getContatoCelular()>0) this.celular = String.valueOf(cliente.getContatoCelular());
        this.whatsAppId = cliente.getWhatsAppId();

    }

    /**
     * Value derived from razaoSocial, kept current by setRazaoSocial.
     */
    public String getRazaoSocialCleanUppercase() {
        return razaoSocialClean;
    }

    public String getNrDocumentoUnformatted() {
        return nrDocumentoUnformatted;
    }

    public long getWhatsAppId() {
        return whatsAppId;
    }

    public void setWhatsAppId(long whatsAppId) {
        this.whatsAppId = whatsAppId;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getCelularDDD() {
        return celularDDD;
    }

    public void setCelularDDD(String celularDDD) {
        this.celularDDD = celularDDD;
    }

    public String getNumeroTelefone() {
        return numeroTelefone;
    }

    public void setNumeroTelefone(String numeroTelefone) {
        this.numeroTelefone = numeroTelefone;
    }

    public String getTelefoneDDD() {
        return telefoneDDD;
    }

    public void setTelefoneDDD(String telefoneDDD) {
        this.telefoneDDD = telefoneDDD;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Keeps nrDocumentoUnformatted in step with the new document number.
     */
    public void setNrDocumento(String nrDocumento) {
        this.nrDocumento = nrDocumento;
        this.nrDocumentoUnformatted = ClienteRn.unformatCNPJ(nrDocumento);
    }

    /**
     * Recomputes razaoSocialClean but not dsPrimeiraLetra, which has to be updated separately
     * through setDsPrimeiraLetra.
     */
    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
        this.razaoSocialClean = GeralRn.cleanString(razaoSocial).toUpperCase();
    }

    public void setDsPrimeiraLetra(String dsPrimeiraLetra) {
        this.dsPrimeiraLetra = dsPrimeiraLetra;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public void setDsEndereco(String dsEndereco) {
        this.dsEndereco = dsEndereco;
    }

    public void setDtUltimoPedido(Date dtUltimoPedido) {
        this.dtUltimoPedido = dtUltimoPedido;
    }

    /**
     * Changes only endereco; dsEndereco keeps its old text unless setDsEndereco is also called.
     */
    public void setEndereco(Endereco endereco) {
        this.endereco = endereco;
    }


    public Endereco getEndereco() {
        return endereco;
    }

    public void setInSelecionado(boolean inSelecionado) {
        this.inSelecionado = inSelecionado;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getNrDocumento() {
        return nrDocumento;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    /**
     * Joins code and name with two spaces, e.g. 42 and "Alfa" give "42  Alfa".
     */
    public String getDescricao(){
        return codigo + "  " + razaoSocial;
    }

    public String getDsPrimeiraLetra() {
        return dsPrimeiraLetra;
    }

    public String getDsEndereco() {
        return dsEndereco;
    }

    public Date getDtUltimoPedido() {
        return dtUltimoPedido;
    }

    public boolean isInSelecionado() {
        return inSelecionado;
    }

    /**
     * Converts each Cliente in list order; a null list returns null, not an empty list.
     */
    public static List<CCliente> converList(List<Cliente> clientes){
        List<CCliente> lista = new ArrayList<>();
        if(clientes == null) return null;

        for(Cliente cliente : clientes){
            lista.add(new CCliente(cliente));
        }

        return lista;
    }

    /**
     * Returns an empty string, not null, when no address is set.
     */
    public String getCidade() {
        if(endereco == null) return "";

        return endereco.getCidade();
    }

    public String getVip() {
        return vip;
    }

    /**
     * The field order here is the wire format. The Parcel constructor must read the same types in
     * the same order, so any new field has to be added to both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(codigo);
        dest.writeLong(whatsAppId);
        dest.writeByte((byte) (inSelecionado ? 1 : 0));
        dest.writeString(celular);
        dest.writeString(celularDDD);
        dest.writeString(numeroTelefone);
        dest.writeString(telefoneDDD);
        dest.writeString(email);
        dest.writeString(vip);
        dest.writeString(nrDocumento);
        dest.writeString(nrDocumentoUnformatted);
        dest.writeString(razaoSocial);
        dest.writeString(razaoSocialClean);
        dest.writeString(dsPrimeiraLetra);
        dest.writeString(dsEndereco);
        dest.writeString(uf);
        // -1 marks a null date.
        dest.writeLong(dtUltimoPedido != null?dtUltimoPedido.getTime():-1L);
        dest.writeParcelable(endereco, flags);
    }

    /**
     * Mirrors writeToParcel exactly; derived fields are read as stored, not recomputed.
     */
    protected CCliente(Parcel in) {
        codigo = in.readInt();
        whatsAppId = in.readLong();
        inSelecionado = in.readByte() != 0;
        celular = in.readString();
        celularDDD = in.readString();
        numeroTelefone = in.readString();
        telefoneDDD = in.readString();
        email = in.readString();
        vip = in.readString();
        nrDocumento = in.readString();
        nrDocumentoUnformatted = in.readString();
        razaoSocial = in.readString();
        razaoSocialClean = in.readString();
        dsPrimeiraLetra = in.readString();
        dsEndereco = in.readString();
        uf = in.readString();
        long tmpDtUltimoPedido = in.readLong();
        dtUltimoPedido = tmpDtUltimoPedido == -1 ? null : new Date(tmpDtUltimoPedido);
        // Uses Endereco's class loader so the nested Parcelable can be rebuilt.
        endereco = in.readParcelable(Endereco.class.getClassLoader());
    }

    public static final Creator<CCliente> CREATOR = new Creator<CCliente>() {
        @Override
        public CCliente createFromParcel(Parcel in) {
            return new CCliente(in);
        }

        @Override
        public CCliente[] newArray(int size) {
            return new CCliente[size];
        }
    };
}
