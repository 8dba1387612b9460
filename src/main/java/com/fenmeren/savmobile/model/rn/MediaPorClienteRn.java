/*
 * Builds the monthly averages for one client so that each year present has no month gaps up to the
 * active sales month. Rows come from MediaPorClienteDao, are grouped by calendar year, and missing
 * months are filled with entries built only from the date and client code. Months at or after the
 * active sales month in its own year are not filled. The active month comes from the
 * TBPAREMP/AMMOVVEN parameter through CommonDao, and the combined list is returned sorted by
 * period.
 */
package com.fenmeren.savmobile.model.rn;

import android.util.Log;

import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.MediaPorCliente;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.MediaPorClienteDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaPorClienteRn {

    private final Locale locale = new Locale("pt","BR");

    private final MediaPorClienteDao mediaPorClienteDao;
    private final CommonDao commonDao;

    public MediaPorClienteRn(DaoController daoController){
        mediaPorClienteDao = new MediaPorClienteDao(daoController);
        commonDao = new CommonDao(daoController);
    }

    /**
     * Hands the list straight to the DAO, which decides how existing rows are replaced.
     */
    public void sincronizarMediasPorCliente(List<MediaPorCliente> medias){
        mediaPorClienteDao.sincronizarMediasPorCliente(medias);
    }

    public List<MediaPorCliente> getMediasPorCliente(int cdCliente){
        Date mesAtivoDeVendas = getMesAtivoDeVendas();
        List<MediaPorCliente> mediaPorClientes = new ArrayList<>();
        List<MediaPorCliente> listaMediasPorCliente = mediaPorClienteDao.getMediasPorCliente(cdCliente);

        /* Separo as medias por cada ano listado em um mapa */
        Map<Integer, List<MediaPorCliente>> mapaMediasPorAno = new HashMap<>();
        Calendar periodoMesAtivoDeVendas = new GregorianCalendar();
        periodoMesAtivoDeVendas.setTime(mesAtivoDeVendas);

        // Grouping by year lets the next loop find missing months per year. Every row must have a
        // non-null period.
        for(MediaPorCliente mediaPorCliente : listaMediasPorCliente){
            Calendar periodo = new GregorianCalendar();
            periodo.setTime(mediaPorCliente.getPeriodo());

            int ano = periodo.get(Calendar.YEAR);
            List<MediaPorCliente> mediaPorClienteLista = null;
            if(!mapaMediasPorAno.containsKey(ano)) {
                mediaPorClienteLista = new ArrayList<>();
                mapaMediasPorAno.put(ano, mediaPorClienteLista);
            } else {
                mediaPorClienteLista = mapaMediasPorAno.get(ano);
            }
            mediaPorClienteLista.add(mediaPorCliente);
        }

        /* Fazer a analise de cada um dos anos, Caso alguma media esteja faltando, criar uma nova media com valor qtd zero ate o mes ativo de vendas */
        for(Map.Entry<Integer, List<MediaPorCliente>> entry : mapaMediasPorAno.entrySet()){
            Calendar periodo = new GregorianCalendar();
            Set<Integer> mesesAnoLista = new HashSet<>();

            int ano = entry.getKey();
            List<MediaPorCliente> mediaPorClienteAnoList = entry.getValue();
            // Calendar.MONTH is zero-based, so the set holds 0 to 11 before the months that exist
            // are removed.
            for (int i = 0; i < 12; i++) {
                mesesAnoLista.add(i);
            }

            for (MediaPorCliente mediaPorClienteAno : mediaPorClienteAnoList){
                periodo.setTime(mediaPorClienteAno.getPeriodo());
                mesesAnoLista.remove(periodo.get(Calendar.MONTH));
                mediaPorClientes.add(mediaPorClienteAno);
            }

            // Nessa parte do codigo adiciono as medias dos meses que nao foram adicionadas na lista, nos anos que contem meses faltando.
            for(int mes : mesesAnoLista){
                // Estou fazendo esse controle para nao mostrar as medias dos meses posteriores ao mes ativo de vendas no ano do mes ativo.
                if(ano == periodoMesAtivoDeVendas.get(Calendar.YEAR)){
                    // Months are skipped from the active one onward, so with an active month of
                    // March 2018 (MONTH 2) and only January data, just February is added. Years
                    // without any data get no fillers at all.
                    if(mes >= periodoMesAtivoDeVendas.get(Calendar.MONTH))
                        continue;
                }
                // A new GregorianCalendar starts at the current time, so fillers keep today's time
                // of day while month, year and day are overwritten.
                Calendar periodoComDadosFaltando = new GregorianCalendar();
                periodoComDadosFaltando.set(Calendar.MONTH, mes);
                periodoComDadosFaltando.set(Calendar.YEAR, ano);
                periodoComDadosFaltando.set(Calendar.DAY_OF_MONTH, 1);
                mediaPorClientes.add(new MediaPorCliente(periodoComDadosFaltando.getTime(), cdCliente));
            }
        }

        // Sorting is required because HashMap and HashSet iteration gives no order. It puts real
        // and filler entries in chronological order.
        Collections.sort(mediaPorClientes, (o1, o2) -> o1.getPeriodo().compareTo(o2.getPeriodo()));
        return mediaPorClientes;
    }

    public Date getMesAtivoDeVendas() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", locale);
        final String cdTabela = "TBPAREMP", cdElemento = "AMMOVVEN";
        ItemGeral elemento = commonDao.listarItemParametro(cdTabela, cdElemento, true);
        Date retorno = null;
        if (elemento != null) {
            try {
                // The parameter must be yyyyMM. A missing or invalid value is logged or ignored
                // and replaced by the current date.
                retorno = sdf.parse(String.valueOf(elemento.getValorElemento()));
            } catch (ParseException e) {
                Log.e("SAV", "getMesAtivoDeVendas: Parametro de data está inválido -> "+elemento.getValorElemento());
                retorno = new Date();
            }
        }else{
            retorno = new Date();
        }
        return retorno;
    }

}
