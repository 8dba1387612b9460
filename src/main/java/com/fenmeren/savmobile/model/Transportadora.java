package com.fenmeren.savmobile.model;

/**
 * Transportadora recebida na sincronização (tb_transportadoras: codigo, descricao, telefone,
 * ddd). Telefone e DDD ficam como texto, do jeito que o servidor os envia.
 */
public class Transportadora {

    private int codigo;
    private String descricao;
    private String telefone;
    private String ddd;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }
}
