/*
 * Holds one line of quantity and net, gross and ST totals for an int code and a barcode, and turns
 * it into a JSONObject whose keys are the digit strings "1" to "7". The code and quantity go out
 * as plain digit strings, and each money value goes out as text formatted with two decimals and
 * grouping.
 */
package com.fenmeren.savmobile.model;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ProdutoCorPDF {

    private int codigo;
    private String codigoDeBarras;
    private int quantidade;
    private float valorUnitarioLiquido;
    private float valorTotalLiquido;
    private float valorTotalBruto;
    private float valorTotalBrutoST;

    /**
     * The keys follow their digit, not their declaration order: "6" holds the gross total and "7"
     * the gross ST total.
     */
    private static final String PRODC_COR = "1";
    private static final String PRODC_CODIGO_BARRAS = "2";
    private static final String PRODC_QUANTIDADE = "3";
    private static final String PRODC_UNIT_LIQ = "4";
    private static final String PRODC_TOTAL_LIQ = "5";
    private static final String PRODC_TOTAL_ST = "7";
    private static final String PRODC_TOTAL_BRU = "6";

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getCodigoDeBarras() {
        // A null barcode is reported as an empty string, matching what toJson sends.
        return codigoDeBarras != null ? codigoDeBarras : "";
    }

    public void setCodigoDeBarras(String codigoDeBarras) {
        this.codigoDeBarras = codigoDeBarras;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public float getValorUnitarioLiquido() {
        return valorUnitarioLiquido;
    }

    public void setValorUnitarioLiquido(float valorUnitarioLiquido) {
        this.valorUnitarioLiquido = valorUnitarioLiquido;
    }

    public float getValorTotalLiquido() {
        return valorTotalLiquido;
    }

    public void setValorTotalLiquido(float valorTotalLiquido) {
        this.valorTotalLiquido = valorTotalLiquido;
    }

    public float getValorTotalBruto() {
        return valorTotalBruto;
    }

    public void setValorTotalBruto(float valorTotalBruto) {
        this.valorTotalBruto = valorTotalBruto;
    }

    public float getValorTotalBrutoST() {
        return valorTotalBrutoST;
    }

    public void setValorTotalBrutoST(float valorTotalBrutoST) {
        this.valorTotalBrutoST = valorTotalBrutoST;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The no-argument DecimalFormat uses the default locale's separators, so 1234.5f becomes
        // "1,234.50" under an English locale and "1.234,50" under pt-BR. The pattern always keeps
        // two decimals, so 0 becomes "0.00" or "0,00".
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("###,###,##0.00");

        json.put(ProdutoCorPDF.PRODC_COR, String.valueOf(codigo));


        // Key "2" is always present, with an empty string standing in for a missing barcode.
        if (codigoDeBarras != null) {
            json.put(ProdutoCorPDF.PRODC_CODIGO_BARRAS, codigoDeBarras);
        } else {
            json.put(ProdutoCorPDF.PRODC_CODIGO_BARRAS, "");
        }

        json.put(ProdutoCorPDF.PRODC_QUANTIDADE, String.valueOf(quantidade));
        json.put(ProdutoCorPDF.PRODC_UNIT_LIQ, df.format(valorUnitarioLiquido));
        json.put(ProdutoCorPDF.PRODC_TOTAL_LIQ, df.format(valorTotalLiquido));
        json.put(ProdutoCorPDF.PRODC_TOTAL_BRU, df.format(valorTotalBruto));
        json.put(ProdutoCorPDF.PRODC_TOTAL_ST, df.format(valorTotalBrutoST));

        return json;
    }
}
