/*
 * Describes the product catalogue of one price table together with its discount and tax context
 * (UF, free zone, Simples Nacional, final consumer), and turns it into JSON. The constructor
 * derives inCalculos from that context. The setters each change one field and do not recompute it.
 * toJson writes the fields under the keys "0" to "6" and the products, each built with
 * PDFProduto.toJson, as an array under "7".
 */
package com.fenmeren.savmobile.model.containers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFCatalogoProdutos {
    /** Tabela de precos */
    private int tabela;

    /** Lista de produtos da tabela de precos */
    private ArrayList<PDFProduto> produtos;
    private float pcDesconto;

    private boolean inCalculos;
    private boolean inConsumidorFinal;
    private boolean inSimplesNacional;
    /** Uf da nota */
    private String dsUF;
    /** Zona Franca da nota */
    private String dsZonaFranca;

    /**
     * inCalculos is false only when UF is null or blank, both flags are false and the discount is
     * zero or less. Any non-blank UF, either flag, or a positive discount such as 5 sets it true.
     */
    public PDFCatalogoProdutos(int tabela, ArrayList<PDFProduto> produtos, float pcDesconto, int docId, String dsUF, String dsZonaFranca, boolean inSimplesNacional, boolean inConsumidorFinal) {
        this.tabela = tabela;
        this.produtos = produtos;
        this.pcDesconto = pcDesconto;
        this.dsUF = dsUF;
        this.dsZonaFranca = dsZonaFranca;
        this.inSimplesNacional = inSimplesNacional;
        this.inConsumidorFinal = inConsumidorFinal;

        if((dsUF == null || dsUF.trim().isEmpty()) && !inSimplesNacional && !inConsumidorFinal && pcDesconto <= 0) {
            this.inCalculos = false;
        } else {
            this.inCalculos = true;
        }
    }

    public float getPcDesconto() {
        return pcDesconto;
    }

    public void setPcDesconto(float pcDesconto) {
        this.pcDesconto = pcDesconto;
    }

    public int getTabela() {
        return tabela;
    }

    public void setTabela(int tabela) {
        this.tabela = tabela;
    }

    public ArrayList<PDFProduto> getProdutos() {
        return produtos;
    }

    public void setProdutos(ArrayList<PDFProduto> produtos) {
        this.produtos = produtos;
    }

    public String getDsZonaFranca() {
        return dsZonaFranca;
    }

    public void setDsZonaFranca(String dsZonaFranca) {
        this.dsZonaFranca = dsZonaFranca;
    }

    public String getDsUF() {
        return dsUF;
    }

    public void setDsUF(String dsUF) {
        this.dsUF = dsUF;
    }

    public boolean isInSimplesNacional() {
        return inSimplesNacional;
    }

    public void setInSimplesNacional(boolean inSimplesNacional) {
        this.inSimplesNacional = inSimplesNacional;
    }

    public boolean isInConsumidorFinal() {
        return inConsumidorFinal;
    }

    public void setInConsumidorFinal(boolean inConsumidorFinal) {
        this.inConsumidorFinal = inConsumidorFinal;
    }

    public boolean isInCalculos() {
        return inCalculos;
    }

    public void setInCalculos(boolean inCalculos) {
        this.inCalculos = inCalculos;
    }

    /**
     * The numeric keys form the whole format a reader depends on. A null dsZonaFranca or dsUF
     * leaves its key out, because put removes null mappings. A NaN or infinite discount makes put
     * throw JSONException, which is printed, and the method then returns null.
     */
    public JSONObject toJson() {
        JSONObject pdfCatalogoProdutosObject = new JSONObject();
        JSONArray produtosArray = new JSONArray();

        try {
            pdfCatalogoProdutosObject.put("0", this.tabela);
            pdfCatalogoProdutosObject.put("1", this.pcDesconto);
            pdfCatalogoProdutosObject.put("2", this.dsZonaFranca);
            pdfCatalogoProdutosObject.put("3", this.dsUF);
            pdfCatalogoProdutosObject.put("4", this.inSimplesNacional);
            pdfCatalogoProdutosObject.put("5", this.inConsumidorFinal);
            pdfCatalogoProdutosObject.put("6", this.inCalculos);

            // produtos must be non-null here; the array keeps the list's order.
            for(PDFProduto produto :  this.produtos){
                produtosArray.put(produto.toJson());
            }
            pdfCatalogoProdutosObject.put("7", produtosArray);
            return pdfCatalogoProdutosObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
