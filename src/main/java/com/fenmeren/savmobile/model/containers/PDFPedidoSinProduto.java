/*
 * Holds one product line of an order and serializes it to a JSONObject keyed "1" to "10". The line
 * has string codes and descriptions, two int codes and the quantity fields qtPed, qtFat, qtCanc
 * and qtSaldo. PDFPedidoSin.toJson calls toJson on each line it holds and collects the results in
 * its product array, so both classes' key numbering must stay in step with whatever reads the
 * JSON.
 */
package com.fenmeren.savmobile.model.containers;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFPedidoSinProduto {
    private String cdBarras;
    /**
     * Int fields default to 0 when never set, and toJson writes that 0 unchanged.
     */
    private int cdCor;
    private String cdProduto;
    private String dsProduto;
    private String dsTipo;
    private int nrClassFis;
    private int qtCanc;
    private int qtFat;
    private int qtPed;
    private int qtSaldo;

    public String getCdBarras() {
        return this.cdBarras;
    }

    public void setCdBarras(String cdBarras) {
        this.cdBarras = cdBarras;
    }

    public String getDsTipo() {
        return this.dsTipo;
    }

    public void setDsTipo(String dsTipo) {
        this.dsTipo = dsTipo;
    }

    public int getQtPed() {
        return this.qtPed;
    }

    public void setQtPed(int qtPed) {
        this.qtPed = qtPed;
    }

    public int getQtFat() {
        return this.qtFat;
    }

    public void setQtFat(int qtFat) {
        this.qtFat = qtFat;
    }

    public int getQtCanc() {
        return this.qtCanc;
    }

    public void setQtCanc(int qtCanc) {
        this.qtCanc = qtCanc;
    }

    public int getQtSaldo() {
        return this.qtSaldo;
    }

    public void setQtSaldo(int qtSaldo) {
        this.qtSaldo = qtSaldo;
    }

    public String getCdProduto() {
        return this.cdProduto;
    }

    public void setCdProduto(String cdProduto) {
        this.cdProduto = cdProduto;
    }

    public String getDsProduto() {
        return this.dsProduto;
    }

    public void setDsProduto(String dsProduto) {
        this.dsProduto = dsProduto;
    }

    public int getNrClassFis() {
        return this.nrClassFis;
    }

    public void setNrClassFis(int nrClassFis) {
        this.nrClassFis = nrClassFis;
    }

    public int getCdCor() {
        return this.cdCor;
    }

    public void setCdCor(int cdCor) {
        this.cdCor = cdCor;
    }

    /**
     * The key order is fixed: "1" cdProduto, "2" dsProduto, "3" dsTipo and "4" cdBarras, then the
     * int fields from "5" nrClassFis to "10" qtSaldo. Any reader must use the same numbering. Null
     * strings are left out, because put removes a key given null. On JSONException the method
     * prints the trace and returns null rather than throwing.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("1", this.cdProduto);
            jsonObject.put("2", this.dsProduto);
            jsonObject.put("3", this.dsTipo);
            jsonObject.put("4", this.cdBarras);
            jsonObject.put("5", this.nrClassFis);
            jsonObject.put("6", this.cdCor);
            jsonObject.put("7", this.qtPed);
            jsonObject.put("8", this.qtFat);
            jsonObject.put("9", this.qtCanc);
            jsonObject.put("10", this.qtSaldo);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
