package com.fenmeren.savmobile.model.rn;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Politica;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.PoliticaDao;

import java.util.Locale;

/**
 * Checks a per-product discount percentage against the 0–99 range for every company and, for
 * empresa 2 only, against sale-type and policy limits.
 */
public class DescontoPorProdutoRN {

    private static final double DESCONTO_MAXIMO_GERAL = 99;
    private static final double DESCONTO_MAXIMO_FEIRINHA = 10;

    private static final Locale LOCALE = new Locale("pt", "BR");

    private final int empresa;
    private final DaoController daoController;


    public DescontoPorProdutoRN(int empresa, DaoController daoController){
        this.empresa = empresa;
        this.daoController = daoController;
    }

    /**
     * Verifica se o desconto atende as regras da empresa
     * @return verdadeiro se atender false caso contrário
     */
    public boolean verificarDesconto(String cdProduto, double pcDesconto, int cdTipo){
        Politica politica;

        // A missing daoController does not stop validation. It is logged and the policy is treated
        // as absent, so only the fixed limits apply.
        if (daoController == null) {
            System.out.println("DescontoPorProdutoRN#verificarDesconto -> daoController is null." +
                    "Produto: " + cdProduto + ", Desconto: " + pcDesconto + "%, Tipo: " + cdTipo + ";");
            Crashlytics.log("DescontoPorProdutoRN#verificarDesconto -> daoController is null." +
                    "Produto: " + cdProduto + ", Desconto: " + pcDesconto + "%, Tipo: " + cdTipo + ";");

            politica = null;
        } else {
            politica = new PoliticaDao(daoController).politicaPorProduto(cdProduto);
        }

        // Regra geral de todas as empresas
        if (pcDesconto > DESCONTO_MAXIMO_GERAL) {
            return false;
        }

        // Exactly 0 passes; any negative value is rejected for every company.
        if(pcDesconto<0){
            return false;
        }

        // A partir daqui as regras são apenas para a empresa 2
        if(empresa==2) {
            // Verifica se ele está vendendo para feirinha
            if (cdTipo == 4 && pcDesconto>DESCONTO_MAXIMO_FEIRINHA) {
                return false;
            }

            // Se o tipo do produto for do tipo expositor o desconto tem que ser 0
            if (cdTipo == 9 && pcDesconto>0.0) {
                return false;
            }

            // Se houver uma política com desconto maior que 0, verifica se o desconto do produto é maior que o permitido.
            if ((politica != null) &&
                    (
                            (politica.getPercentDesconto() > 0.0) &&
                                    (pcDesconto > politica.getPercentDesconto())
                    )
                    ) {
                return false;
            }
        }

        return true;
    }


    /**
     * Verifica se o desconto atende as regras da empresa
     * @return vazio se atender, mensagem de erro caso contrário
     */
    public String validarDesconto(Context context, String cdProduto, double pcDesconto, int cdTipo){
        String msg = "";

        Politica politica = new PoliticaDao(daoController).politicaPorProduto(cdProduto);

        // Regra geral de todas as empresas
        if (pcDesconto > DESCONTO_MAXIMO_GERAL) {
            return context.getString(R.string.desconto_maior_99);
        }

        if(pcDesconto<0){
            return context.getString(R.string.desconto_menor_0);
        }

        if(empresa==2) {
            if (cdTipo == 4 && pcDesconto>DESCONTO_MAXIMO_FEIRINHA) {
                // The limit is passed as a double, so the string resource must use a
                // floating-point specifier. %d would throw IllegalFormatConversionException.
                return String.format(LOCALE, context.getString(R.string.desconto_feirinha_maximo), DESCONTO_MAXIMO_FEIRINHA);
            }

            if(cdTipo==9 && pcDesconto>0.0){
                return context.getString(R.string.nao_informar_desconto_expositor);
            }

            if ((politica != null) &&
                    (
                            (politica.getPercentDesconto() > 0.0) &&
                                    (pcDesconto > politica.getPercentDesconto())
                    )
                    ) {
                String mensagem = context.getString(R.string.desconto_maximo_politica);
                // The policy percentage is also a double, so the same specifier rule applies here.
                return String.format(LOCALE, mensagem, politica.getPercentDesconto());
            }
        }

        return msg;
    }
}
