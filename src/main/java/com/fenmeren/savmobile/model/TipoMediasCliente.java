/*
 * Source-only annotation whose int constants name kinds of client average; the values run 0 to 3,
 * then 5.
 */
package com.fenmeren.savmobile.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TipoMediasCliente {

    int COMPRA_ACUMULADA = 0;
    int MEDIA_DE_COMPRA = 1;
    int CANCELADO = 2;
    int DEVOLUCAO = 3;
    int PERIODO_MEDIO = 5;
}
