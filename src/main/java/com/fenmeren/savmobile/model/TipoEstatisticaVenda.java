/*
 * Source-only annotation whose int constants name kinds of sales statistic; the values cover 0
 * through 12, each used once, though listed out of numeric order.
 */
package com.fenmeren.savmobile.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TipoEstatisticaVenda {

    int COTA = 0;
    int VENDA = 1;
    int FATURAMENTO = 3;
    int DEVOLUCAO = 4;
    int MANUTENCAO = 5;
    int MANUTENCAO_VENDA = 6;
    int TOTAL_LIQUIDO = 8;
    int LIQUIDO_COTA = 9;
    int PRAZO_MEDIO_VENDA = 10;
    int PRAZO_MEDIO_FATURAMENTO = 11;
    int CABECALHO = 12;
    int CANCELADOS = 2;
    int REPROVADOS = 7;
}
