/*
 * Tests company 2's order screen, which refuses to save until three questions on the order are
 * answered and, once saved, shows a dialog with pricing policies. The test types one product,
 * tries to save and reads the error listing each unanswered question, then answers through the
 * three spinners, saves and checks the answers stored as text in the order's observation. Closing
 * the policies dialog is what finishes the screen.
 */
package com.fenmeren.savmobile.view.digitacao;

import static com.fenmeren.savmobile.view.digitacao.DadosPedido.coluna;
import static com.fenmeren.savmobile.view.digitacao.DadosPedido.dialogo;
import static com.fenmeren.savmobile.view.digitacao.DadosPedido.idle;
import static com.fenmeren.savmobile.view.digitacao.DadosPedido.mensagem;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.digitacaoRapida;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.digitar;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.escolherVencimento;
import static com.fenmeren.savmobile.view.digitacao.DigitacaoPedidoTest.salvar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.VDigitacaoPedido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Company 2's order: its three questions must be answered, and saving shows the pricing policies. */
@RunWith(RobolectricTestRunner.class)
public class PedidoPlasvaleTest {

    @Test
    public void pedidoSoSalvaComAsTresPerguntasRespondidasEMostraAsPoliticas() {
        // The backup service and inline AsyncTasks are set up by hand, since this class has no
        // @Before.
        DadosPedido.servicoDeBackup();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The screen is opened for company 2, with the client synced for that company passed in as
        // an extra.
        VDigitacaoPedido tela = Robolectric.buildActivity(VDigitacaoPedido.class, DadosPedido.intent(VDigitacaoPedido.class, 2)
                .putExtra("cliente", DadosPedido.sincronizar(2))).setup().get();
        idle();
        escolherVencimento(tela);
        AlertDialog rapida = digitacaoRapida(tela);
        digitar(rapida, "1000002", "201", "12");
        // The negative button closes quick typing so the order screen is in front before the save
        // menu item is clicked.
        rapida.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        shadowOf(tela).clickMenuItem(R.id.mn_salvar);
        // One message per unanswered question, joined by newlines, in the order the three spinners
        // appear below.
        assertEquals("Responda se pode mudar a cor.\nResponda se aceita faturamento parcial.\nResponda se aceita saldo.",
                mensagem(tela, "dialog_erro"));

        ((Spinner) tela.findViewById(R.id.spn_muda_cor)).setSelection(1);
        ((Spinner) tela.findViewById(R.id.spn_fatura_parcial)).setSelection(2);
        ((Spinner) tela.findViewById(R.id.spn_saldo)).setSelection(1);
        // Spinner position 1 answers yes and 2 answers no, as the stored observation shows: change
        // colour 1 gives PODE MUDAR COR, partial billing 2 gives NÃO ACEITA FATURAMENTO PARCIAL
        // and balance 1 gives ACEITA SALDO.
        idle();
        long nr = salvar(tela);

        // After saving, the latest dialog must be the policies one, recognised by its margin view.
        AlertDialog politicas = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(politicas.findViewById(R.id.politica_margem) != null);
        // A separate handle on company 2's database, since its rows are not in the default
        // company's.
        DaoController dc = new DaoController(RuntimeEnvironment.getApplication(), 2);
        dc.openDatabase();
        // The three answers are joined by commas and end with a period and a newline in
        // observacao_pedido.
        assertEquals("[PODE MUDAR COR,NÃO ACEITA FATURAMENTO PARCIAL,ACEITA SALDO.\n]", coluna(dc,
                "SELECT observacao_pedido FROM tb_pedidos_digitados WHERE numero_pedido = ?", String.valueOf(nr)).toString());
        dc.close();
        politicas.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(tela.isFinishing());
    }
}
