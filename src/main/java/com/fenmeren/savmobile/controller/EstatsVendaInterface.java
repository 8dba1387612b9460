/*
 * Declares two callbacks: solicitarDados by request code, and atualizarMesAno taking a title
 * string.
 */
package com.fenmeren.savmobile.controller;

public interface EstatsVendaInterface {
    void solicitarDados(int requestCode);
    void atualizarMesAno(String tituloAtual);
}
