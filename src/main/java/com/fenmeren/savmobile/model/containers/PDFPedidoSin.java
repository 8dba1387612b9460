/*
 * Holds an order's header text, payment terms, quantity totals and product lines, and flattens
 * them into a JSONObject keyed by the strings "1" to "16". Callers fill it through setters and
 * must call setProdutos before toJson. setDsVencimento also derives the installment label kept in
 * dsParcelas, which has no setter of its own. toJson hands each product line to
 * PDFPedidoSinProduto.toJson and gathers the results in a JSONArray under key "16".
 */
package com.fenmeren.savmobile.model.containers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFPedidoSin {
    private int cdVencimento;
    private String dsDtPedido;
    private String dsEmbarque;
    private String dsEndereco;
    private String dsObsFatura;
    /**
     * Only setDsVencimento sets this, so it stays null until a non-empty due-date string is set.
     */
    private String dsParcelas;
    private String dsTitulo;
    private String dsVencimento;
    private String nmCliente;
    private String nmContato;
    /**
     * Must be non-null before toJson is called, because toJson iterates it without a null check.
     */
    private ArrayList<PDFPedidoSinProduto> produtos;
    private int qtPrazoMedio;
    private int qtTotalCanc;
    private int qtTotalFat;
    private int qtTotalPed;
    /**
     * The int counters default to 0 when never set, and toJson writes that 0 as it is.
     */
    private int qtTotalSaldo;

    public int getQtTotalPed() {
        return this.qtTotalPed;
    }

    public void setQtTotalPed(int qtTotalPed) {
        this.qtTotalPed = qtTotalPed;
    }

    public int getQtTotalFat() {
        return this.qtTotalFat;
    }

    public void setQtTotalFat(int qtTotalFat) {
        this.qtTotalFat = qtTotalFat;
    }

    public int getQtTotalCanc() {
        return this.qtTotalCanc;
    }

    public void setQtTotalCanc(int qtTotalCanc) {
        this.qtTotalCanc = qtTotalCanc;
    }

    public int getQtTotalSaldo() {
        return this.qtTotalSaldo;
    }

    public void setQtTotalSaldo(int qtTotalSaldo) {
        this.qtTotalSaldo = qtTotalSaldo;
    }

    public String getDsParcelas() {
        return this.dsParcelas;
    }

    public int getCdVencimento() {
        return this.cdVencimento;
    }

    public void setCdVencimento(int cdVencimento) {
        this.cdVencimento = cdVencimento;
    }

    public int getQtPrazoMedio() {
        return this.qtPrazoMedio;
    }

    public void setQtPrazoMedio(int qtPrazoMedio) {
        this.qtPrazoMedio = qtPrazoMedio;
    }

    public ArrayList<PDFPedidoSinProduto> getProdutos() {
        return this.produtos;
    }

    public void setProdutos(ArrayList<PDFPedidoSinProduto> produtos) {
        this.produtos = produtos;
    }

    public String getNmCliente() {
        return this.nmCliente;
    }

    public void setNmCliente(String nmCliente) {
        this.nmCliente = nmCliente;
    }

    public String getDsEmbarque() {
        return this.dsEmbarque;
    }

    public void setDsEmbarque(String dsEmbarque) {
        this.dsEmbarque = dsEmbarque;
    }

    public String getDsDtPedido() {
        return this.dsDtPedido;
    }

    public void setDsDtPedido(String dsDtPedido) {
        this.dsDtPedido = dsDtPedido;
    }

    public String getDsVencimento() {
        return this.dsVencimento;
    }

    public void setDsVencimento(String dsVencimento) {
        this.dsVencimento = dsVencimento;
        // A null or empty value leaves dsParcelas holding its earlier value, so the label can
        // outlive the due dates it was derived from.
        if (dsVencimento != null && dsVencimento.length() > 0) {
            // Counts the "/"-separated parts and pluralizes the word. For example, "30/60/90"
            // splits into 3 parts and gives "3 PARCELAS", while "30" gives "1 PARCELA".
            // String.split drops trailing empty parts, so "30/60/" counts as 2. The pt-BR locale
            // only affects how %d is rendered.
            this.dsParcelas = String.format(new Locale("pt", "BR"), "%d PARCELA%s", Integer.valueOf(dsVencimento.split("/").length), dsVencimento.split("/").length == 1 ? "" : "S");
        }
    }

    public String getNmContato() {
        return this.nmContato;
    }

    public void setNmContato(String nmContato) {
        this.nmContato = nmContato;
    }

    public String getDsEndereco() {
        return this.dsEndereco;
    }

    public void setDsEndereco(String dsEndereco) {
        this.dsEndereco = dsEndereco;
    }

    public String getDsObsFatura() {
        return this.dsObsFatura;
    }

    public void setDsObsFatura(String dsObsFatura) {
        this.dsObsFatura = dsObsFatura;
    }

    public String getDsTitulo() {
        return this.dsTitulo;
    }

    public void setDsTitulo(String dsTitulo) {
        this.dsTitulo = dsTitulo;
    }

    /**
     * Returns null instead of throwing when JSONException is raised, so callers must check the
     * result. Null string fields are left out of the output, because JSONObject.put removes the
     * key when given a null value.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("1", this.nmCliente);
            jsonObject.put("2", this.dsEmbarque);
            jsonObject.put("3", this.dsDtPedido);
            jsonObject.put("4", this.nmContato);
            jsonObject.put("5", this.dsEndereco);
            jsonObject.put("6", this.dsObsFatura);
            jsonObject.put("7", this.dsTitulo);
            jsonObject.put("8", this.dsVencimento);
            jsonObject.put("9", this.dsParcelas);
            jsonObject.put("10", this.cdVencimento);
            jsonObject.put("11", this.qtPrazoMedio);
            jsonObject.put("12", this.qtTotalPed);
            jsonObject.put("13", this.qtTotalFat);
            jsonObject.put("14", this.qtTotalCanc);
            jsonObject.put("15", this.qtTotalSaldo);
            // The array keeps the order of the produtos list, one entry per line.
            Iterator<PDFPedidoSinProduto> it = this.produtos.iterator();
            while (it.hasNext()) {
                PDFPedidoSinProduto produto = it.next();
                jsonArray.put(produto.toJson());
            }
            // Key "16" is always present once produtos is non-null, as an empty array when the
            // list has no items.
            jsonObject.put("16", jsonArray);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
