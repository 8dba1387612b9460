package com.fenmeren.savmobile.model.containers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product line of a price-table catalogue for the PDF (PDFCatalogoProdutos). Its prices for the
 * A, B and C terms are nested as a PDFPreco object under key "4".
 */
public class PDFProduto {

    private String codigo;
    private String descricao;
    private String classFiscal;
    private PDFPreco preco;

    private static final String PROD_CODIGO = "1";
    private static final String PROD_DESC = "2";
    private static final String PROD_CLASSFIS = "3";
    private static final String PROD_PRECOS = "4";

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

    public PDFPreco getPreco() {
        return preco;
    }

    public void setPreco(PDFPreco preco) {
        this.preco = preco;
    }

    /**
     * Null text fields are sent as "", so keys "1" to "3" are always present. Key "4" is absent
     * when no price was set.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(PDFProduto.PROD_CODIGO, getCodigo());
        json.put(PDFProduto.PROD_DESC, getDescricao());
        json.put(PDFProduto.PROD_CLASSFIS, getClassFiscal());
        if (preco != null) {
            json.put(PDFProduto.PROD_PRECOS, preco.toJson());
        }
        return json;
    }
}
