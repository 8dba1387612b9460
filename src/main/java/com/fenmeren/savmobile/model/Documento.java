/*
 * Holds a Brazilian CPF or CNPJ as three longs: base, branch and check digits. It can be built
 * from a digit string, from explicit numbers or from an Android Parcel, and it validates its check
 * digits. getValor rebuilds a zero-padded digit string from the fields. isValido picks the CPF or
 * CNPJ check by whether the branch is zero, and both checks recompute the two digits with
 * calcularDigito and compare strings.
 */
package com.fenmeren.savmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class Documento implements Parcelable {
    private static final int[] PESO_CNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final int[] PESO_CPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    public static final Creator<Documento> CREATOR = new Creator<Documento>() {
        @Override
        public Documento createFromParcel(Parcel parcel) {
            return new Documento(parcel);
        }

        @Override
        public Documento[] newArray(int size) {
            return new Documento[size];
        }
    };

    /**
     * Gson reads and writes these fields under the keys "1" to "3", not under the field names.
     */
    @SerializedName("1")
    private final long nrPrincipal;
    @SerializedName("2")
    private final long nrFilial;
    @SerializedName("3")
    private final long nrDigito;

    /**
     * Splits an unformatted digit string. More than 14 characters gives 9 base digits, 4 branch
     * digits and the rest as check digits. 11 to 14 characters gives 9 base digits, branch 0 and
     * the rest as check digits. Null, empty or shorter input throws, and non-digit characters
     * surface as NumberFormatException from the parse calls.
     */
    public Documento(String documento) throws DocumentoInvalidoException {
        if (documento == null || documento.isEmpty()) {
            throw new DocumentoInvalidoException("CPG/CNPJ inválido");
        }
        if (documento.length() > 14) { // CNPJ
            this.nrPrincipal = Long.parseLong(documento.substring(0, 9));
            this.nrFilial = Integer.parseInt(documento.substring(9, 13));
            this.nrDigito = Integer.parseInt(documento.substring(13));
        } else if (documento.length() > 10) { // CPF
            this.nrPrincipal = Long.parseLong(documento.substring(0, 9));
            this.nrFilial = 0L;
            this.nrDigito = Integer.parseInt(documento.substring(9));
        } else {
            throw new DocumentoInvalidoException("CPF/CNPJ inválido");
        }
    }

    public Documento(long nrCnpj, long nrFilial, long digitoConrole) {
        nrPrincipal = nrCnpj;
        this.nrFilial = nrFilial;
        nrDigito = digitoConrole;
    }

    public Documento(long nrCpf, long digitoConrole) {
        nrPrincipal = nrCpf;
        nrDigito = digitoConrole;
        nrFilial = 0;
    }

    /**
     * Pads to 15 digits (9+4+2) when there is a branch, else to 11 (9+2), using a fixed pt-BR
     * locale instead of the device default.
     */
    public String getValor() {
        Locale pt_BR = new Locale("pt", "BR");
        if (nrFilial > 0) {
            return String.format(pt_BR, "%09d%04d%02d", nrPrincipal, nrFilial, nrDigito);
        }
        return String.format(pt_BR, "%09d%02d", nrPrincipal, nrDigito);
    }

    public long getNrPrincipal() {
        return nrPrincipal;
    }

    public long getNrFilial() {
        return nrFilial;
    }

    public long getNrDigito() {
        return nrDigito;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(nrPrincipal);
        dest.writeLong(nrFilial);
        dest.writeLong(nrDigito);
    }

    /**
     * Reads the three longs in the same order writeToParcel writes them; changing one order
     * without the other swaps the fields.
     */
    protected Documento(Parcel in) {
        nrPrincipal = in.readLong();
        nrFilial = in.readLong();
        nrDigito = in.readLong();
    }

    /**
     * A zero base is never valid; a zero branch routes to the CPF check and any other branch to
     * the CNPJ check.
     */
    public boolean isValido() {
        if (nrPrincipal == 0) {
            return false;
        }
        if (nrFilial == 0) {
            return verificaCpf();
        }
        return verificaCnpj();
    }

    public boolean verificaCnpj() {
        String cnpj = getValor();
        // With a branch, getValor yields 15 digits; dropping the first leaves the 14 that are
        // checked.
        if (cnpj != null && cnpj.length() == 15) {
            cnpj = cnpj.substring(1, 15);
        }

        if (cnpj != null && cnpj.length() == 14) {

            // The first digit weighs the 12 leading digits and the second weighs those plus the
            // first digit; the rebuilt string must equal the whole value.
            Integer digito1 = calcularDigito(cnpj.substring(0, 12), PESO_CNPJ);

            Integer digito2 = calcularDigito(cnpj.substring(0, 12) + digito1, PESO_CNPJ);

            return cnpj.equals(cnpj.substring(0, 12) + digito1.toString() + digito2.toString());

        }

        return false;
    }

    public boolean verificaCpf() {
        String cpf = getValor();
        // Example: base 111444777 gives first digit 3, then 5, so 11144477735 passes.
        if (cpf != null && cpf.length() == 11) {

            Integer digito1 = calcularDigito(cpf.substring(0, 9), PESO_CPF);

            Integer digito2 = calcularDigito(cpf.substring(0, 9) + digito1, PESO_CPF);

            return cpf.equals(cpf.substring(0, 9) + digito1.toString() + digito2.toString());

        }
        return false;
    }

    private int calcularDigito(String str, int[] peso) {
        int soma = 0;
        for (int indice = str.length() - 1; indice >= 0; indice--) {
            int digito = Integer.parseInt(str.substring(indice, indice + 1));
            // Weights align to the right end of the array: 9 CPF digits use 10 down to 2 and 10
            // digits use 11 down to 2, while 12 CNPJ digits skip the leading 6.
            soma = soma + digito * peso[peso.length - str.length() + indice];
        }
        // Remainders 0 and 1 give 11 and 10, and both become 0.
        soma = 11 - soma % 11;
        return soma > 9 ? 0 : soma;
    }
}
