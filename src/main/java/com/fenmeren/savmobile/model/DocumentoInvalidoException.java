/*
 * Checked exception for a CPF/CNPJ that cannot be parsed, with a default message.
 */
package com.fenmeren.savmobile.model;

public class DocumentoInvalidoException extends Exception {
    public DocumentoInvalidoException() {
        super("CPF/CNPJ inválido");
    }
    public DocumentoInvalidoException(String message) {
        super(message);
    }
}
