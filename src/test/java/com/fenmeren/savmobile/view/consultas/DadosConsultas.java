/*
 * Static helpers for the consultas tests, all tied to company 1. They open its database, build
 * screen intents with its extras, run the main looper, find a fragment's view, and create clients,
 * orders and items. Records are written through the DAO sync methods rather than raw SQL, so they
 * go into the same tables the sync fills. The caller owns the DaoController that abrirBase returns
 * and must close it after seeding.
 */
package com.fenmeren.savmobile.view.consultas;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.dao.ClienteDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.PedidoDao;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data of empresa 1 put in its database by the sync's own methods, and the screens' extras. */
final class DadosConsultas {

    /**
     * The private constructor keeps the class from being instantiated; it has only static members.
     */
    private DadosConsultas() {
    }

    static DaoController abrirBase() {
        DaoController dao = new DaoController(RuntimeEnvironment.getApplication(), 1);
        dao.openDatabase();
        return dao;
    }

    static Intent intent(Class<?> tela) {
        return new Intent(RuntimeEnvironment.getApplication(), tela).putExtra("empresa", 1).putExtra("codigo", "lc123");
    }

    /** Runs what the main looper has pending, including the dialogs' 300 ms debounce. */
    static void esperar() {
        // idleFor advances the looper clock by 400 ms, enough for a 300 ms delayed post to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Waits for work on background threads (AsyncTask, loaders) to reach the screen. */
    static void esperarAte(BooleanSupplier condicao) throws InterruptedException {
        // Tries up to 500 times, sleeping 10 ms each, for about 5 seconds in total. After each
        // sleep it idles the main looper so results posted from background threads get applied.
        // The loop stops as soon as the condition holds.
        for (int i = 0; i < 500 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more, so a condition still false after the last try fails the test.
        assertTrue(condicao.getAsBoolean());
    }

    /** The view of the screen's fragment of the given class. */
    static View pagina(FragmentActivity tela, Class<? extends Fragment> classe) {
        // Returns the first fragment of the class, or its subclass. The view is null if that
        // fragment has not created one.
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            if (classe.isInstance(f)) return f.getView();
        }
        // Fails with the fragment class's simple name when the screen has no such fragment.
        throw new AssertionError(classe.getSimpleName());
    }

    static ItemGeral item(String codigoItem, String elemento, String descricao, int valor) {
        ItemGeral item = new ItemGeral();
        item.setCodigoItem(codigoItem);
        item.setCodigoElemento(elemento);
        item.setDescricaoElemento(descricao);
        item.setValorElemento(valor);
        item.setSituacao("A");
        return item;
    }

    static Cliente cliente(DaoController dao, int codigo, String razao, long raiz) {
        Cliente cliente = new Cliente();
        cliente.setCodigo(codigo);
        cliente.setRazao(razao);
        cliente.setCnpj(raiz, 1, 95);
        // The sync method takes a list, so the single client is wrapped in one.
        new ClienteDao(dao).sincronizaClientes(Arrays.asList(cliente));
        return cliente;
    }

    static void pedidoSinge(DaoController dao, long numero, Cliente cliente) {
        PedidoSinge pedido = new PedidoSinge();
        pedido.setNumeroPedido(numero);
        pedido.setCodigoCliente(cliente.getCodigo());
        // Copies both the code and the CNPJ from the stored client, linking the order to that
        // client.
        pedido.setClienteCnpj(cliente.getCnpj());
        new PedidoDao(dao).sincronizarPedidosSinge(Arrays.asList(pedido));
    }

    /** A day counted from today, at midnight. */
    static Date dia(int dias) {
        // Starts from the current time, clears the time of day, then adds the days. For example,
        // dia(-3) is three days before today at 00:00:00.000, and add rolls over month ends.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, dias);
        return cal.getTime();
    }
}
