/*
 * Holds one product line (code, description, fiscal class, unit and total values, IPI and discount
 * percentages) together with its list of ProdutoCorPDF lines, and builds the JSONObject for it.
 * toJson writes code, description and fiscal class under "1" to "3", sending each null as an empty
 * string. It writes the discount under "9" only when it is positive, and puts the array from
 * arrayCores under "4". arrayCores turns each ProdutoCorPDF into JSON with its own toJson, then
 * adds this product's IPI percentage to each of those objects.
 */
package com.fenmeren.savmobile.model;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdutoPedidoPDF {

    private String codigo;
    private String descricao;
    private float valorUnitLiquido;
    private float valorUnitBruto;
    private float valorUnitST;
    private float valorTotalBruto;
    private float valorTotalST;
    private float valorTotalLiquido;
    private String classFiscal;
    private float pcIPI;
    private float pcDesconto;

    /**
     * May be null; arrayCores then returns an empty array, so key "4" is always present.
     */
    private List<ProdutoCorPDF> cores;

    private static final String PROD_CODIGO = "1";
    private static final String PROD_DESC = "2";
    private static final String PROD_CLASSFIS = "3";
    private static final String PROD_CORES = "4";
    /**
     * Unlike the other keys here, "8" is written into each element of the array, not into the
     * product object itself.
     */
    private static final String PRODC_IPI = "8";
    private static final String PROD_DESCONTO = "9";

    public float getPcDesconto() {
        return pcDesconto;
    }

    public void setPcDesconto(float pcDesconto) {
        this.pcDesconto = pcDesconto;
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

    public float getValorTotalST() {
        return valorTotalST;
    }

    public void setValorTotalST(float valorTotalST) {
        this.valorTotalST = valorTotalST;
    }

    public float getValorUnitST() {
        return valorUnitST;
    }

    public void setValorUnitST(float valorUnitST) {
        this.valorUnitST = valorUnitST;
    }

    public float getValorUnitBruto() {
        return valorUnitBruto;
    }

    public void setValorUnitBruto(float valorUnitBruto) {
        this.valorUnitBruto = valorUnitBruto;
    }

    public float getValorUnitLiquido() {
        return valorUnitLiquido;
    }

    public void setValorUnitLiquido(float valorUnitLiquido) {
        this.valorUnitLiquido = valorUnitLiquido;
    }

    public String getCodigo() {
        return codigo != null ? codigo : "";
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao != null ? descricao : "";
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getClassFiscal() {
        return classFiscal != null ? classFiscal : "";
    }

    public void setClassFiscal(String classFiscal) {
        this.classFiscal = classFiscal;
    }

    public float getPcIPI() {
        return pcIPI;
    }

    public void setPcIPI(float pcIPI) {
        this.pcIPI = pcIPI;
    }

    public List<ProdutoCorPDF> getCores() {
        return cores;
    }

    public void setCores(List<ProdutoCorPDF> cores) {
        this.cores = cores;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (codigo != null) {
            json.put(ProdutoPedidoPDF.PROD_CODIGO, codigo);
        } else {
            json.put(ProdutoPedidoPDF.PROD_CODIGO, "");
        }

        if (descricao != null) {
            json.put(ProdutoPedidoPDF.PROD_DESC, descricao);
        } else {
            json.put(ProdutoPedidoPDF.PROD_DESC, "");
        }

        if (classFiscal != null) {
            json.put(ProdutoPedidoPDF.PROD_CLASSFIS, classFiscal);
        } else {
            json.put(ProdutoPedidoPDF.PROD_CLASSFIS, "");
        }

        // desconto só é enviado quando houver
        if (pcDesconto > 0) {
            // Stored as a raw float, not a formatted string, so 5.5f is sent as the number 5.5.
            // Zero or a negative percentage leaves key "9" out entirely.
            json.put(ProdutoPedidoPDF.PROD_DESCONTO, pcDesconto);
        }

        json.put(ProdutoPedidoPDF.PROD_CORES, this.arrayCores());

        return json;
    }

    /**
     * Package-private. It builds a fresh array on each call and gets a new JSONObject from each
     * element's toJson, so putting "8" does not change the list items.
     */
    JSONArray arrayCores() throws JSONException {
        DecimalFormat df = new DecimalFormat();
        JSONArray cores = new JSONArray();
        JSONObject corPdf;
        df.applyPattern("###,###,##0.00");

        if (this.cores != null) {
            for (ProdutoCorPDF c : this.cores) {
                corPdf = c.toJson();
                // The same product-level IPI is repeated in every element and formatted like the
                // element's money values, so a pcIPI of 12 gives "12.00" under an English locale.
                corPdf.put(ProdutoPedidoPDF.PRODC_IPI, df.format(pcIPI));

                cores.put(corPdf);
            }
        }
        return cores;
    }
}
