/*
 * Shared fixture for the visit tests: abrir opens the DAO of empresa 1, sincronizarClientes seeds
 * it, and the builders make Agendamentos and Visitas for the tests to store. The rest wraps
 * Robolectric steps the tests repeat: running the paused main looper, laying out a RecyclerView so
 * its rows can be read, reading the latest dialog and taking the next started Intent. The caller
 * closes the DaoController that abrir returns.
 */
package com.fenmeren.savmobile.visitas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import com.google.gson.stream.JsonReader;
import android.view.View;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Agendamento;
import com.fenmeren.savmobile.model.Cep;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ClienteCoord;
import com.fenmeren.savmobile.model.Documento;
import com.fenmeren.savmobile.model.Endereco;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Visita;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/** Data of the visit tests (empresa 1), stored with the DAO methods the sync uses. */
final class DadosVisita {

    /**
     * The digits hold the roots 11222333 and 22333444 that ALFA and BETA get from cliente(); the
     * tests use these strings as the client key for history, visits and agendamentos.
     */
    static final String DOC_ALFA = "011222333000181";
    static final String DOC_BETA = "022333444000181";

    private DadosVisita() {
    }

    static DaoController abrir() {
        DaoController dao = new DaoController(RuntimeEnvironment.getApplication(), 1);
        dao.openDatabase();
        return dao;
    }

    /**
     * empresa 1 matches the company abrir opens, so the screen sees the seeded data.
     */
    static Intent intent(Class<?> tela) {
        return new Intent(RuntimeEnvironment.getApplication(), tela).putExtra("empresa", 1).putExtra("codigo", "lc123");
    }

    /** Two clients with the occurrence types of tb_geral and ALFA's coordinate. */
    static void sincronizarClientes(DaoController dao) throws Exception {
        new ClienteRn(dao, RuntimeEnvironment.getApplication()).sincronizaClientes(Arrays.asList(
                cliente(10, "ALFA UTILIDADES", 11222333, "RUA XV"),
                cliente(20, "BETA COMERCIO", 22333444, "AV BRASIL")));
        Cep cep = new Cep();
        cep.setCepNumero("89010100");
        cep.setCepCidadeNome("BLUMENAU");
        cep.setCepUfSigla("SC");
        new CommonDao(dao).sincronizaCeps(Arrays.asList(cep));
        // Visits refer to these types by value, so a visit built with visita(..., 1, 2) shows
        // CLIENTE AUSENTE and PEDIDO REALIZADO.
        new CommonDao(dao).sincronizaItemGeral(Arrays.asList(
                new ItemGeral("CDOCOVIS", "1", "CLIENTE AUSENTE", 1, "A"),
                new ItemGeral("CDOCOVIS", "2", "PEDIDO REALIZADO", 2, "A")));
        // -26.9 and -49.06 are the client point the map test expects; the nested 11222333, 1 and
        // 81 are the same values cliente() puts in ALFA's Documento.
        new VisitasDao(dao).sincronizarCoordenadas(Arrays.asList(new ClienteCoord(new JsonReader(new StringReader(
                "{\"1\":false,\"2\":-26.9,\"3\":-49.06,\"4\":10,\"5\":{\"1\":11222333,\"2\":1,\"3\":81}}")))));
    }

    static Cliente cliente(int codigo, String razao, long raiz, String rua) {
        Cliente c = new Cliente();
        c.setCodigo(codigo);
        c.setRazao(razao);
        c.setDocumento(new Documento(raiz, 1, 81));
        Endereco e = new Endereco();
        e.setRua(rua);
        e.setNumero(10);
        e.setBairro("CENTRO");
        e.setCep("89010100");
        c.setEndereco(e);
        c.setEntrega(new Endereco());
        c.setPagamento(new Endereco());
        return c;
    }

    static Agendamento agendamento(long codigo, String doc, Date data, String descricao) {
        Agendamento a = new Agendamento();
        a.setCodigo(codigo);
        a.setNrDocCliente(doc);
        a.setDtAgendamento(data);
        a.setDescricao(descricao);
        return a;
    }

    /**
     * Each int becomes an ItemGeral holding just that value; with no ints the list is empty, not
     * null.
     */
    static Visita visita(long codigo, String doc, Date atendida, String obs, int... ocorrencias) {
        Visita v = new Visita();
        v.setCodigo(codigo);
        v.setNrDocumento(doc);
        v.setDtAtendimento(atendida);
        v.setObservacoes(obs);
        ArrayList<ItemGeral> lista = new ArrayList<>();
        for (int cd : ocorrencias) {
            ItemGeral item = new ItemGeral();
            item.setValorElemento(cd);
            lista.add(item);
        }
        v.setOcorrencias(lista);
        return v;
    }

    /** A day of next January at the given time, so it lies in the calendar's first row. */
    static Date janeiro(int dia, int hora, int minuto) {
        // Adding one to the current year keeps the date ahead of today, and seconds and
        // milliseconds are zero, so equals comparisons work. Example: janeiro(20, 10, 0) is 20
        // January of next year at 10:00 in the default time zone.
        return new GregorianCalendar(new GregorianCalendar().get(Calendar.YEAR) + 1, Calendar.JANUARY, dia, hora, minuto).getTime();
    }

    static String dia(Date data) {
        return new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR")).format(data);
    }

    static void idle(long ms) {
        // Robolectric's main looper is paused, so posted work runs only here; idle(0) runs just
        // the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lays the list out and returns the texts of the given view in each row that has it. */
    static List<String> textos(RecyclerView rv, int id) {
        // Without measure and layout no holders exist and the lookup below gives null; the size is
        // exact, so every row must fit in 4000 px.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView tv = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            // Rows without this view are skipped, so the result may be shorter than the item
            // count.
            if (tv != null) {
                textos.add(tv.getText().toString());
            }
        }
        return textos;
    }

    static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Message of the latest DialogInformaErros. */
    static String mensagem() {
        // Runs posted work first so the dialog shown by the last click is the latest one.
        idle(0);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.label_exibe_mensagem)).getText().toString();
    }

    static Intent proxima(Activity activity) {
        // Takes the next started Intent off the shadow's queue; null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
