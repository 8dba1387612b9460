package com.fenmeren.savmobile.model;

/**
 * Resposta do servidor para um registro enviado na sincronização: o identificador do registro
 * (cnpj do cliente, número do pedido ou da reclamação) e se ele foi aceito. Um status novo não
 * está ok até o servidor informar o contrário.
 */
public class InsertStatus {

    private String identificador;
    private boolean ok;

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    @Override
    public String toString() {
        return "InsertStatus{identificador='" + identificador + "', ok=" + ok + '}';
    }
}
