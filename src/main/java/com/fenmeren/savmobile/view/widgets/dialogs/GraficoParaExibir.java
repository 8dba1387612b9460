/*
 * Limits annotated int values to four chart kinds, numbered 0 to 3; with SOURCE retention the
 * check exists only for lint and compile-time tools, not at run time.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        GraficoParaExibir.QUANTIDADE,
        GraficoParaExibir.PRECO_MEDIO,
        GraficoParaExibir.VALOR,
        GraficoParaExibir.QUILOS
})
@Retention(RetentionPolicy.SOURCE)
public @interface GraficoParaExibir {
    int QUANTIDADE = 0;
    int PRECO_MEDIO = 1;
    int VALOR = 2;
    int QUILOS = 3;
}
