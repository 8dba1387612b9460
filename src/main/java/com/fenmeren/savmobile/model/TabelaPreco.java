/*
 * Holds one price table's code, description, currency type and status, with a display string
 * chosen by the sign of the code.
 */
package com.fenmeren.savmobile.model;

@SuppressWarnings("unused")
public class TabelaPreco {
    private String situacao;
    private int tipoMoeda;
    private int codigo;
    private String tabelaDescricao;

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public int getTipoMoeda() {
        return tipoMoeda;
    }

    public void setTipoMoeda(int tipoMoeda) {
        this.tipoMoeda = tipoMoeda;
    }

    public String getTabelaDescricao() {
        return tabelaDescricao;
    }

    public void setTabelaDescricao(String tabelaDescricao) {
        this.tabelaDescricao = tabelaDescricao;
    }

    @Override
    public String toString() {
        // A negative code shows the description instead of the number: codigo -1 prints its
        // tabelaDescricao, while codigo 12 prints "12" and 0 prints "0".
        if (codigo < 0) {
            return tabelaDescricao;
        }
        return String.valueOf(codigo);
    }
}
