/*
 * Collects stateless helpers used across the sales app: text and date formatting, login checks,
 * overdue-day counts, and float price arithmetic for discounts, ICMS, IPI, substitution tax,
 * bonuses and cubic metres. The static helpers need no instance. calculaValorLiquido and
 * validaPrecoComBonificacao are instance methods only because they call or sit beside
 * arredondaValores4D, which rounds intermediate percentages to four decimals. No state is shared
 * between calls, except the pt-BR locale used when parsing dates.
 */
package com.fenmeren.savmobile.model.rn;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Titulo;
import com.fenmeren.savmobile.model.dao.CommonDao;

import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GeralRn {

    private static final Locale LOCALE = new Locale("pt", "BR");

    /**
     * Inputs shorter than eight characters come back untouched, including null; longer ones are
     * split after the fifth character, so "12345678" becomes "12345-678".
     */
    public static String formatCep(String cep){
        if(cep==null || cep.length()<8){
            return cep;
        }
        return String.format("%s-%s", cep.substring(0, 5), cep.substring(5));
    }

    public static boolean validaLogin(String login) {
        boolean lOk = false;

        // The login must be exactly five characters starting with "lc" or "pv" in any case. The
        // remaining three must be digits, so "PV042" passes and "pv04a" fails. The login must not
        // be null.
        if (login.length() == 5
                && (login.subSequence(0,2).toString().equalsIgnoreCase("lc")
                || login.subSequence(0,2).toString().equalsIgnoreCase("pv"))) {
            lOk = login.subSequence(2, 5).toString().matches("(\\d)?\\d+");
        }

        return lOk;
    }

    public static int getAccentLightColor(Context context) {
        TypedValue outValue = new TypedValue();
        // getColor falls back to 0 when the attribute has no colour, and the array is recycled
        // before returning because TypedArray instances are pooled.
        TypedArray arr = context.obtainStyledAttributes(outValue.data,new int[]{R.attr.colorAccentLight});
        int colorAccentLight = arr.getColor(0,0);
        arr.recycle();
        return colorAccentLight;
    }

    /**
     * The percentage discount is applied first, then two further reductions for tipoCliente 2 with
     * tipoPedido 0. Both descontoProdutoPedido and percICMS are divided by 10000, not 100. With
     * brutoFinal 100 and descontoSobrePreco 10 the value is 90. A descontoProdutoPedido of 500
     * then gives 90 × 0.95 = 85.5. The ICMS step is not rounded afterwards.
     */
    public float calculaValorLiquido(float brutoFinal, int tipoCliente, float descontoSobrePreco, int tipoPedido, float descontoProdutoPedido, int isencao_ICMS,
                                     int SIT_TRIB_ICMS, float percICMS, boolean isAplicarDescConv) {
        float lValorLiquido = 0;
        //Valida o % de descontoGeral sobre o preco. Caso ele seja diferente de 0 ( zero ), multiplicar o brutoFinal pelo descontoSobrePreco.
        // o valor retornado será o valor liquido
        if (descontoSobrePreco != 0) {
            lValorLiquido= arredondaValores4D(brutoFinal * (1 - ((descontoSobrePreco / 100))));
        } else {
            lValorLiquido= arredondaValores4D(brutoFinal);
        }

        if (tipoCliente == 2) { // Cliente com ICMS
            if (tipoPedido == 0) { // (0) Pedido Normal (1) Pedido Rapido
                if (isAplicarDescConv) { // Tela especifica das configuracoes do sav
                    lValorLiquido= arredondaValores4D(lValorLiquido * (1 - (descontoProdutoPedido / 100 / 100)));
                }
                if (isencao_ICMS == 0 || SIT_TRIB_ICMS == 0) {
                    lValorLiquido *= (1 - ((percICMS / 100) / 100));
                }
            }
        }
        return lValorLiquido;
    }

    /**
     * Método que arredonda valores com 4 casas decimais(D) apenas para calculos de percentuais do produto
     * ATENCAO - esse valor nunca deve ser aplicado em valores do pedido e/ou totais (tipo: Valor total, batchock, Valor do Produto, etc)
     * APLICAR SOMENTE PARA DESCONTOS, ICMS, IPI, bonificacao, etc
     * Para ajustar direitinho os valores de ICMS, Desconto e IPI do itemPedido e controlar as exceções que ocorreram com os arredondamentos dos valores.
     * @param valor que deve ser arredondado
     * @return float com valor arredondado para 4 casas decimais
     */
    public float arredondaValores4D(Float valor) {
        // DecimalFormat uses the default locale, which may print a comma as the decimal separator.
        // That is why commas are turned into dots before Float.parseFloat. For example, 12.34567
        // becomes "12,3457" or "12.3457", and then 12.3457, using half-even rounding.
        DecimalFormat mascara = new DecimalFormat();
        mascara.applyPattern("0.0000");
        return Float.parseFloat(mascara.format(valor).replaceAll(",", "."));
    }

    /*
        Retorna os dias de atraso quando dtvencimento menor que data atual e dtpagamento igual a null
    */
    public static int verificarTitulo(Titulo titulo) {
        Date dataAtual = new Date();
        // A null titulo, or one not yet due, counts as zero days late. The due date must be
        // non-null when titulo is given.
        if(titulo!=null && titulo.getDtVencimento().before(dataAtual)) {
            if (titulo.getDtPagamento() == null){
                // Only unpaid overdue titles get a count. For example, due 36 hours ago gives 1,
                // because the conversion truncates.
                return (int) getDiferencaEmDias(titulo.getDtVencimento(), dataAtual);
            }else {
                return 0;
            }
        }else {
            return 0;
        }
    }

    /**
     * The first argument is subtracted from the second, and TimeUnit truncates toward zero. So
     * dates 47 hours apart give 1 day, and a later first argument gives a negative count.
     */
    public static long getDiferencaEmDias(Date dataFinal, Date dataInicial) {
        long diff = dataInicial.getTime() - dataFinal.getTime();

        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }


    public static String formatTempo(long ms){
        if(ms<=0) return "";

        StringBuilder s = new StringBuilder();
        long diffHours = TimeUnit.MILLISECONDS.toHours(ms);
        // Each smaller unit subtracts what the larger ones already hold. So 3,661,000 ms splits
        // into 1 h, 1 m and 1 s, and hours are not wrapped at 24.
        long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(diffHours);
        long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.HOURS.toSeconds(diffHours) - TimeUnit.MINUTES.toSeconds(diffMinutes);

        if(diffHours>0) {
            s.append(diffHours);
            s.append(" h");
        }

        // Once a larger unit has been written, the smaller ones are always written even when zero.
        // So 60,000 ms gives "1 m, 0 s" and 3,600,000 ms gives "1 h, 0 m, 0 s".
        if(diffMinutes > 0 || !s.toString().isEmpty()) {
            if(!s.toString().isEmpty()){ s.append(", ");}

            s.append(diffMinutes);
            s.append(" m");
        }

        if(diffSeconds > 0 || !s.toString().isEmpty()) {
            if(!s.toString().isEmpty()){ s.append(", ");}

            s.append(diffSeconds);
            s.append(" s");
        }

        return s.toString();
    }


    public static String formatParcelamento(String parcelamentos[]) {
        int qtdParcela = 0;
        StringBuilder tempParc = new StringBuilder();
        // Each element is parsed as an int, so leading zeros vanish, and elements are joined with
        // "/". For example, {"0","030","60"} gives "0/30/60". The slash is added before the parse,
        // so an unparsable element still leaves its separator.
        for (String parcela : parcelamentos) {
            if (qtdParcela == 0) {
                // Se for zero não coloco nada eh a vista
            } else if (qtdParcela + 1 <= parcelamentos.length) {
                tempParc.append("/");
            }

            try {
                tempParc.append(Integer.parseInt(parcela));
            } catch (NumberFormatException e) {
                //TODO log de erro
            }

            qtdParcela++;
        }

        return tempParc.toString();
    }

    public static String[] splitString(String value, int len) {
        // The array length is the ceiling of length/len, so "abcdefg" with len 3 gives three
        // pieces: "abc", "def" and "g". The value must be non-empty and len positive.
        double arrayLen = Math.ceil((double)value.length() / len);

        String[] strings = new String[(int)arrayLen];

        int finalPos = strings.length-1;
        int endIndex = 0;
        for(int i=0, beginIndex=0; i<finalPos; i++, beginIndex=endIndex) {
            endIndex += len;
            strings[i] = value.substring(beginIndex, endIndex);
        }
        // The last slot takes whatever is left after the full-size chunks, which may be shorter
        // than len.
        strings[finalPos] = value.substring(endIndex);

        return strings;
    }

    public static String cleanString(String dirty) {
        if(dirty != null) {
            // NFD splits accented letters into a base letter plus combining marks. The regex then
            // drops every non-ASCII character, so "ação" becomes "acao". Null yields an empty
            // string.
            String ascii = Normalizer.normalize(dirty, Normalizer.Form.NFD);
            return ascii.replaceAll("[^\\p{ASCII}]", "");
        }

        return "";
    }

    public static Date convertDate(String simpleDateFormat, String value) {
        // Null, empty or too-short input, and any parse failure, all return null instead of
        // throwing.
        if(value != null && !value.isEmpty() && value.length()>=simpleDateFormat.length()) {
            try {
                return new SimpleDateFormat(simpleDateFormat, LOCALE).parse(value);
            } catch (ParseException ignored) {}
        }
        return null;
    }

    public static Date getMesAtivoDeVendas(CommonDao commonDao) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", new Locale("pt","BR"));
        final String cdTabela = "TBPAREMP", cdElemento = "AMMOVVEN";
        // The active month is read from the TBPAREMP/AMMOVVEN parameter as yyyyMM, so "201803"
        // parses to the first day of March 2018.
        ItemGeral elemento = commonDao.listarItemParametro(cdTabela, cdElemento, true);
        Date retorno = null;
        if (elemento != null) {
            try {
                retorno = sdf.parse(String.valueOf(elemento.getValorElemento()));
            } catch (ParseException e) {
                e.printStackTrace();
                // A missing or unparsable parameter falls back to the current moment, so callers
                // always get a non-null date.
                retorno = new Date();
            }
        }else{
            retorno = new Date();
        }
        return retorno;
    }

    /**
     * retorna o valor de metros cubicos do produto (ladoAB/ladoAC * valorM2).
     */
    public static float calculaMetroCubico(float valorM2, int m3ladoAB, int m3ladoAC) {
        float m3Real;
        // The cast to float avoids integer division. With valorM2 2.0, AB 3 and AC 4 the result is
        // 1.5. A zero AC or a zero valorM2 gives 0.
        if (m3ladoAB + m3ladoAC != 0 && m3ladoAC != 0) {
            if (valorM2 != 0) {
                m3Real = (valorM2 * ((float) m3ladoAB / m3ladoAC));
            } else {
                m3Real = 0;
            }
        } else {
            m3Real = 0;
        }
        return m3Real;
    }

    public float calculaValorBruto(float precoSemImposto, float precoBru, float isIPISobreBaseInicial, int isIPIRegraGeral, float percIPI) {
        float lValorBruto = 0;
        lValorBruto = precoSemImposto;
        // IPI is added only when isIPIRegraGeral is 0 and a rate exists. The base is precoBru when
        // isIPISobreBaseInicial is 0, otherwise precoSemImposto. For example, 100 without tax, 120
        // gross and 10% over the gross base gives 112.
        if (isIPIRegraGeral == 0 && percIPI != 0) {
            if (isIPISobreBaseInicial == 0) {
                lValorBruto = lValorBruto + ((percIPI / 100) * precoBru);
            } else {
                lValorBruto = lValorBruto + ((percIPI / 100) * precoSemImposto);
            }
        }
        return lValorBruto;
    }

    public float calculaValorBrutoSt(float precoTotal, float percentDesconto, float percentBaseST, float percReducao_ICMS, float totalST) {
        // precoST is a fraction, not a percentage. A 50% reduction on a base of 0.4 gives 0.2, so
        // a precoTotal of 100 becomes 120. With a 10% discount and totalST 20 it becomes 118.
        float precoST = ((percReducao_ICMS / 100) * percentBaseST);
        if (precoST > 0) {
            precoTotal = precoTotal + ((precoST * precoTotal) - (percentDesconto > 0 ? (totalST * (percentDesconto / 100)) : 0));
        }
        return precoTotal;
    }

    /**
     * verifica se o produto esta com bonificado.
     */
    public  float validaPrecoComBonificacao(float precoUnitario, int bonificadoTipo,
                                                   float bonificadoPreco, int cdTipoPedido) {
        // With a bonus price and a non-zero type, the result is bonus minus unit price. The
        // exception is exchange orders (tipo 2) with bonus type 4, which take the bonus price.
        // Without a bonus price, a non-zero type zeroes the price except in that same exchange
        // case.
        if (bonificadoPreco > 0) {
            if (bonificadoTipo != 0) {
                if (cdTipoPedido == 2 && bonificadoTipo == 4) {// pedido de troca
                    precoUnitario = bonificadoPreco;
                } else {
                    precoUnitario = bonificadoPreco - precoUnitario;
                }
            } else {
                precoUnitario = bonificadoPreco;
            }
        } else {
            if (bonificadoTipo != 0) {
                if (cdTipoPedido == 2 && bonificadoTipo == 4) {// pedido de troca
                    // no pedido de troca o preco unitario eh mantido, sem abater a bonificacao
                } else {
                    precoUnitario = 0f;
                }
            }
        }
        return precoUnitario;
    }
}
