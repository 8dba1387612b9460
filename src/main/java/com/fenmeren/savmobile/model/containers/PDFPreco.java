/*
 * Holds up to three price options, A, B and C. Each option has a cdPrazo code and vlPreco, vlIPI,
 * vlST and vlTotal amounts, and toJson serializes all of them to a JSONObject keyed "1" to "15".
 * Every field starts at -1, so toJson writes -1 for any value never set. This lets a reader tell
 * an absent value from a real zero. Callers set only the options they use.
 */
package com.fenmeren.savmobile.model.containers;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFPreco {
    /**
     * vlIPIC and vlSTC are declared ahead of option A but are written under keys "13" and "14".
     * Declaration order has no effect on the JSON.
     */
    private float vlIPIC = -1.0f;
    private float vlSTC = -1.0f;
    private int cdPrazoA = -1;
    private float vlPrecoA = -1.0f;
    private float vlIPIA = -1.0f;
    private float vlSTA = -1.0f;
    private float vlTotalA = -1.0f;
    private int cdPrazoB = -1;
    private float vlPrecoB = -1.0f;
    private float vlIPIB = -1.0f;
    private float vlSTB = -1.0f;
    private float vlTotalB = -1.0f;
    private int cdPrazoC = -1;
    private float vlPrecoC = -1.0f;
    private float vlTotalC = -1.0f;

    public int getCdPrazoA() {
        return this.cdPrazoA;
    }

    public void setCdPrazoA(int cdPrazoA) {
        this.cdPrazoA = cdPrazoA;
    }

    public float getVlPrecoA() {
        return this.vlPrecoA;
    }

    public void setVlPrecoA(float vlPrecoA) {
        this.vlPrecoA = vlPrecoA;
    }

    public float getVlIPIA() {
        return this.vlIPIA;
    }

    public void setVlIPIA(float vlIPIA) {
        this.vlIPIA = vlIPIA;
    }

    public float getVlSTA() {
        return this.vlSTA;
    }

    public void setVlSTA(float vlSTA) {
        this.vlSTA = vlSTA;
    }

    public float getVlTotalA() {
        return this.vlTotalA;
    }

    public void setVlTotalA(float vlTotalA) {
        this.vlTotalA = vlTotalA;
    }

    public int getCdPrazoB() {
        return this.cdPrazoB;
    }

    public void setCdPrazoB(int cdPrazoB) {
        this.cdPrazoB = cdPrazoB;
    }

    public float getVlPrecoB() {
        return this.vlPrecoB;
    }

    public void setVlPrecoB(float vlPrecoB) {
        this.vlPrecoB = vlPrecoB;
    }

    public float getVlIPIB() {
        return this.vlIPIB;
    }

    public void setVlIPIB(float vlIPIB) {
        this.vlIPIB = vlIPIB;
    }

    public float getVlSTB() {
        return this.vlSTB;
    }

    public void setVlSTB(float vlSTB) {
        this.vlSTB = vlSTB;
    }

    public float getVlTotalB() {
        return this.vlTotalB;
    }

    public void setVlTotalB(float vlTotalB) {
        this.vlTotalB = vlTotalB;
    }

    public int getCdPrazoC() {
        return this.cdPrazoC;
    }

    public void setCdPrazoC(int cdPrazoC) {
        this.cdPrazoC = cdPrazoC;
    }

    public float getVlPrecoC() {
        return this.vlPrecoC;
    }

    public void setVlPrecoC(float vlPrecoC) {
        this.vlPrecoC = vlPrecoC;
    }

    public float getVlIPIC() {
        return this.vlIPIC;
    }

    public void setVlIPIC(float vlIPIC) {
        this.vlIPIC = vlIPIC;
    }

    public float getVlSTC() {
        return this.vlSTC;
    }

    public void setVlSTC(float vlSTC) {
        this.vlSTC = vlSTC;
    }

    public float getVlTotalC() {
        return this.vlTotalC;
    }

    public void setVlTotalC(float vlTotalC) {
        this.vlTotalC = vlTotalC;
    }

    public JSONObject toJson() {
        // The object is created before the try block. On JSONException the partly filled object is
        // discarded and null is returned. put with a double throws for NaN or infinite values, so
        // one such amount makes the whole result null.
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys run in blocks of five per option: A uses "1" to "5", B uses "6" to "10" and C
            // uses "11" to "15". Within each block the order is cdPrazo, vlPreco, vlIPI, vlST,
            // vlTotal.
            jsonObject.put("1", this.cdPrazoA);
            // put has no float overload, so the float is widened to double and keeps its rounding
            // error. For example, 0.1f is written as 0.10000000149011612, not 0.1.
            jsonObject.put("2", this.vlPrecoA);
            jsonObject.put("3", this.vlIPIA);
            jsonObject.put("4", this.vlSTA);
            jsonObject.put("5", this.vlTotalA);
            jsonObject.put("6", this.cdPrazoB);
            jsonObject.put("7", this.vlPrecoB);
            jsonObject.put("8", this.vlIPIB);
            jsonObject.put("9", this.vlSTB);
            jsonObject.put("10", this.vlTotalB);
            jsonObject.put("11", this.cdPrazoC);
            jsonObject.put("12", this.vlPrecoC);
            jsonObject.put("13", this.vlIPIC);
            jsonObject.put("14", this.vlSTC);
            jsonObject.put("15", this.vlTotalC);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
