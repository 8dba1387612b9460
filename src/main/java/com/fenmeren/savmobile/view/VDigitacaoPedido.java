/*
 * Activity for typing, viewing, editing, copying and restoring a sales order. A two-page ViewPager
 * holds a header fragment at position 0 (VPedidoCirculo or VPedidoPlasvale, chosen by company code
 * and used as VPedidoPrincipal) and the VPedidoProdutos item list at position 1. The activity
 * keeps the order-level state (price table, term, due-date, discount, client, observations) and
 * pushes every change into those fragments through the adapter's registered-fragment map. Once
 * both fragments report loaded, TaskPedidoLoader fills the screen from the database or from a JSON
 * backup, and the bound VBackupPedidoService asks executeBackup for snapshots while the order is
 * editable. Saving runs actConfirma's checks, then VDialogConfirmaPedido, then pedidoConfirmado;
 * child screens return through onActivityResult.
 */
package com.fenmeren.savmobile.view;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.model.Vencimento;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.DescontoPorProdutoRN;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.model.rn.ValidacaoProdutosPedido;
import com.fenmeren.savmobile.view.fragments.VPedidoCirculo;
import com.fenmeren.savmobile.view.fragments.VPedidoPlasvale;
import com.fenmeren.savmobile.view.fragments.VPedidoPrincipal;
import com.fenmeren.savmobile.view.fragments.VPedidoProdutos;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterPedProduto;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogPedidoVerificaFeirinha;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogPoliticasPlasvale;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogConfirmaPedido;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogDigitacaoRapida;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogPedidoCalculadora;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogPedidoConcluido;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogPromocoesAlerta;
import com.fenmeren.savmobile.view.widgets.services.VBackupPedidoService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VDigitacaoPedido extends ColorBarActivity
        implements VDigitacaoPedidoInterface, VPedidoObsInterface,
        VDialogPromocoesAlerta.VSugestaoProduto,
        VPedidoProdutos.CallbackSelecao, VListAdapterPedProduto.VCallbackEditarCor,
        VDialogConfirmaPedido.ConfirmaPedidoInterface,
        DialogPoliticasPlasvale.InterfacePoliticas, VDialogPedidoCalculadora.VCalculadoraInterface, VDialogDigitacaoRapida.VCallbackDigitacaoRapida, VBackupPedidoService.VBackupExecutionHandler {

    /**
     * Instance-state key for cdPrecoCorresp.
     */
    private static final String CD_PRECO_CORRESP = "cd_preco_correpondente";

    /**
     * Key used for the client both as an intent extra and as an instance-state key; onCreate reads
     * the extra only on a fresh start.
     */
    public static final String CLIENTE = "cliente";

    /**
     * Fragment tags for the dialogs this activity shows; informaErro looks dialogs up by
     * DIALOG_ERRO to replace the one already shown.
     */
    private static final String DIALOG_ADD_RAPIDO = "dlg_add_produto_rapido";

    private static final String DIALOG_CALCULADORA = "dlg_calculadora_desconto";
    private static final String DIALOG_CONFIRMAR_FEIRINHA = "dlg_confirma_feirinha";
    private static final String DIALOG_CONFIRMA_EXCLUSAO = "dlg_cinfirma_exclusao";
    private static final String DIALOG_CONFIRMA_PEDIDO = "dlg_confirma_pedido";
    private static final String DIALOG_CONFIRMA_VOLTAR = "dlg_confirma_voltar";
    private static final String DIALOG_CONTINUAR = "dlg_continua";
    private static final String DIALOG_ERRO = "dialog_erro";

    private static final String DIALOG_ERRO_PRECOS = "dlg_erro_precos";

    private static final String DIALOG_SUGESTAO_PRODUTOS = "dlg_sugestoes_produtos";
    /**
     * Answers passed to fecharSugestoes: DIGITACAO_NORMAL reopens the product search,
     * DIGITACAO_RAPIDA reopens quick typing.
     */
    private static final int DIGITACAO_NORMAL = 0;
    private static final int DIGITACAO_RAPIDA = 1;
    private static final String DS_ERRO_MENSAGEM = "ds_erro_mensagem";

    private static final String DS_OBS_FATURA = "ds_obs_fatura";
    private static final String DS_OBS_PEDIDO = "ds_obs_pedido";
    private static final String DT_EMBARQUE = "dt_embarque";
    private static final String DT_ULTIMO_BKP = "dt_ultimo_bkp";

    /**
     * Código de requisição da edição do cadastro do cliente
     */
    private static final int EDITAR_CLIENTE = 6;

    /**
     * Nomes de extras de intent relacionados ao pedido
     */
    public static final String EXTRA_NR_PEDIDO = "nr_pedido";
    /**
     * EXTRA_NR_PEDIDO and NR_PEDIDO hold the same string, so onCreate and pedidoConfirmado read
     * the same extra under two names.
     */
    public static final String EXTRA_OBS_PEDIDO = "obs_pedido";
    public static final String EXTRA_VL_PEDIDO = "vl_pedido";
    /**
     * Instance-state keys below mirror the fields of the same name; onSaveInstanceState and
     * onCreate must use them in pairs.
     */
    private static final String IN_ATRELADO_AO_SERVICO = "in_atrelado_ao_servico";

    /**
     * Intent extra; when true, onPrepareOptionsMenu hides every menu item and turns off typing in
     * the item list.
     */
    public static final String IN_BLOQUEADO = "in_dig_bloqueada";
    private static final String IN_CARREGA_DO_ARQUIVO = "in_carrega_do_arquivo";
    private static final String IN_CARREGA_PEDIDO = "in_carrega_pedido";
    private static final String IN_EDITAR_EXCLUIR = "in_editar_excluir";
    private static final String IN_INICIALIZA_CARREGAMENTO = "in_inicializa_carregamento_background";
    private static final String IN_INICIALIZA_DADOS = "in_inicializa_dados";
    private static final String IN_MENU_SELECAO = "in_menu_selecao";

    private static final String IN_MOSTRAR_ERRO = "in_mostrar_erro";

    private static final String IN_PREPARA_COPIA = "in_prepara_copia";
    public static final String IN_RETORNAR_EXTRAS = "in_retornar_extras";
    private static final String IN_SUGERIR_PRODUTO = "in_sugerir_produto";

    private static final String NM_ARQUIVO_BACKUP = "nm_arquivo_bkp_pedido";
    /**
     * Intent extra with the backup file path, read only when TIPO is TP_RESTAURAR.
     */
    public static final String NM_BAKUP = "nm_backup";
    private static final String NR_FIXO_M3 = "fixo_nr_m3";
    public static final String NR_PEDIDO = "nr_pedido";
    private static final String NR_TABELA_INVALIDA = "nr_tabela_invalida";
    private static final String PC_DESCONTO = "pc_desconto";
    private static final String POSICAO_ALTERAR_DESCONTO = "item_alterar_desconto";
    private static final String PRAZO = "cd_prazo";
    private static final String QT_FIXO_PEDIDO = "fixo_qt_pedido";
    private static final String QT_FRAGMENTOS_CARREGADOS = "qt_fragments_carregados";
    /**
     * Request codes for startActivityForResult; tratarRetornoDaAtividade switches on them,
     * together with EDITAR_CLIENTE.
     */
    private static final int REQUEST_CLIENTE = 5;
    private static final int REQUEST_EDITAR_COR = 13;
    private static final int REQUEST_PRODUTO = 9;
    private static final int REQUEST_SUGERIR_PRODUTO = 15;
    private static final String TAG = "SAV/PEDIDO";

    /**
     * Intent extra and state key for the screen mode, one of the TP_ values below.
     */
    public static final String TIPO = "tipo";

    /**
     * Mode codes: any value above 10 counts as editable (isEditavel, isEditar, isModoBackupAtivo
     * and the menu all test tpCadastro > 10), while TP_CONSULTA is read-only.
     */
    public static final int TP_CADASTRO = 11;

    public static final int TP_CONSULTA = 1;

    /**
     * onCreate turns TP_COPIA and TP_RESTAURAR into TP_CADASTRO after setting the load flags, so
     * neither value is kept in tpCadastro.
     */
    public static final int TP_COPIA = 13;

    public static final int TP_EDITAR = 12;
    /**
     * actConfirma moves a read-only order into TP_EDITAR when the user taps edit.
     */
    public static final int TP_RESTAURAR = 19;
    private static final String UF_CLIENTE = "uf_cliente";
    private static final String VENCIMENTO = "vencimento";
    private static final String VL_FIXO_BRUTO = "fixo_vl_bruto";
    private static final String VL_FIXO_PEDIDO = "fixo_vl_pedido";
    private static final String VL_FIXO_SALDO = "fixo_vl_saldo";

    /**
     * Brazilian locale, used for date formatting and String.format throughout.
     */
    private final Locale LOCALE = new Locale("pt", "BR");

    /**
     * Pager adapter whose registered-fragment map is the only route to the header (0) and item
     * list (1) fragments.
     */
    private ScreenSlidePagerAdapter adapter;

    /**
     * Set in onServiceConnected; the service calls back through the VBackupExecutionHandler
     * methods of this activity.
     */
    private VBackupPedidoService backupService;

    private int cdEmpresa;

    /**
     * Payment-term code; -1 means none chosen, and actConfirma refuses to save while it is
     * negative.
     */
    private int cdPrazo = -1;

    /**
     * Price-correspondence code: -1 means the due-date drives the term; any value >= 0 means the
     * header's typed parcels may replace a due-date.
     */
    private int cdPrecoCorresp;

    /**
     * Price table applied to items; changed only after confirmarPrecosExistentes passes, or when
     * no items exist yet.
     */
    private int cdTabela;

    /**
     * State of the client, looked up from the client's postal code and passed to inserirPedido.
     */
    private String cdUfCliente;

    private Cliente cliente;

    private ClienteRn clienteRn;

    private CommonDao commonDao;

    private DaoController daoController;

    /**
     * Pending activity result; onResume and onFragmentLoaded replay it when requestCode > 0 and
     * resultCode is RESULT_OK, and tratarRetornoDaAtividade clears it after a successful pass.
     */
    private Intent data;

    private VDialogConfirmaPedido dialogConfirmaPedido;

    /**
     * Client warnings (overdue titles, unpaid interest, table changes) built up and shown later
     * through informaErro.
     */
    private String dsErroCliente = "";

    private String dsObsFatura;

    private String dsObsPedido;

    private Date dtEmbarque;

    /**
     * Time of the last backup, reported by the service through attDtUltimoBkp and saved as millis
     * with -1 for none.
     */
    private Date dtUltimoBackup;

    /**
     * Backup JSON file to restore from; only its name is used, read through openFileInput.
     */
    private File fileBkp;

    /**
     * True while bound to the backup service, so onPause unbinds only a live binding.
     */
    private boolean inAtreladoAoServico = false;

    private boolean inBloqueado;

    private boolean inCarregaDoArquivo;

    private boolean inCarregaPedido;

    /**
     * Whether edit and delete are offered in read-only mode; starts true and, for an existing
     * order, comes from podeEditarPedido. While it is false, onFragmentLoaded shows the stored
     * totals.
     */
    private boolean inEditarExcluir;

    private boolean inInicializaCarregamento;

    /**
     * One-shot flag for a new order, consumed by carregaDadosBasicosIniciais.
     */
    private boolean inInicializaDados;

    /**
     * True while items are selected in the list; switches the toolbar to the grey delete-only
     * mode.
     */
    private boolean inMenuSelecao;

    /**
     * Set when dsErroCliente has warnings to show; each place that shows them clears it.
     */
    private boolean inMostrarErro = false;

    /**
     * Set for TP_COPIA; the loader gives the loaded order a new number and then clears it.
     */
    private boolean inPreparaCopia;

    /**
     * Armed after a client is chosen, so the next product search first offers recommended products
     * once.
     */
    private boolean inSugerirProduto = false;

    /**
     * Set when a client arrives as an intent extra on a fresh start; cleared when state is
     * restored.
     */
    private boolean inTratarClienteRecebido;

    /**
     * Days of overdue titles for the client, substituted into the warning text.
     */
    private int nrDiasDiferenca;

    private long nrPedido;

    /**
     * Stored totals of a loaded order (quantity, values, volume), shown instead of recomputed
     * totals while editing is not allowed; -1 means unset.
     */
    private float nrFixoM3 = -1f;

    /**
     * Table code the header rejected for a read-only order; -1 means none, and a positive value
     * makes actConfirma switch to the default table when editing starts.
     */
    private int nrTabelaInvalida;

    private float pcDesconto;

    /**
     * Index of the item whose discount the calculator is changing; reset to -1 when the calculator
     * is dismissed.
     */
    private int posicaoAlterarDesconto;

    private TaskPedidoLoader pedidoLoader;

    private PedidoRn pedidoRn;

    private int qtFixaPedida;

    /**
     * Counts onFragmentLoaded calls: the first sets it to 1 and the second sets it to -1 and
     * starts loading, so loading waits for both pages.
     */
    private int qtFragmentsCarregados = 0;

    private int requestCode;

    private int resultCode;

    private int tpCadastro;

    private Vencimento vencimento;

    private float vlFixoBruto = -1f;

    private float vlFixoPedido = -1f;

    private float vlFixoSaldo = -1f;

    private ViewPager viewPager;

    private TaskDelayMsg delayedMessage;

    /**
     * Binding to VBackupPedidoService, bound in onResume and unbound in onPause.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because this connection is bound only to VBackupPedidoService.
            VBackupPedidoService.VPedidoBinder pedidoBinder = (VBackupPedidoService.VPedidoBinder) service;
            backupService = pedidoBinder.getService();
            // Registers this activity as the handler, so the service's backup calls reach
            // executeBackup, getBackupName and attDtUltimoBkp.
            backupService.setvBackupExecutionHandler(VDigitacaoPedido.this);
            inAtreladoAoServico = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the flag so onPause does not unbind a connection that is already gone.
            inAtreladoAoServico = false;
        }
    };

    /**
     * Builds the backup snapshot: a JSON object with "itens" (item list), "cliente" and "dados" (a
     * PedidoDigitado filled like the one in actConfirma). TaskPedidoLoader reads these same three
     * keys when restoring. Returns null unless the order is editable and has a client, the same
     * test as isModoBackupAtivo. Synchronized on the activity, like attDtUltimoBkp.
     */
    @Override
    public synchronized JsonObject executeBackup() {
        Log.d(TAG, "executeBackup: solicitando execução do backup");
        if (tpCadastro > 10 && cliente != null) {
            PedidoDigitado pedido = new PedidoDigitado();
            // Needs both fragments registered; the header is cast to VPedidoPrincipal and, for
            // company 2, to VPedidoPlasvale.
            pedido.setInDigitadoMultiplo(((VPedidoPrincipal) adapter.getRegisteredFragment(0)).inModoMultiplo());
            pedido.setCodigoPrazo(cdPrazo);
            pedido.setPrecoCorresp(cdPrecoCorresp);
            pedido.setCodigoVencimento(vencimento != null ? vencimento.getCdVencimento() : -1);
            pedido.setNomePessoaContato(cliente.getContatoPessoa());
            pedido.setClienteCnpj(ClienteRn.unformatCNPJ(cliente.getCnpj()));
            pedido.setCodigoCliente(cliente.getCodigo());
            pedido.setDataEmbarque(dtEmbarque);
            pedido.setDataDigitacao(new Date());
            pedido.setTabelaPreco(cdTabela);
            pedido.setNumeroPedido(nrPedido);
            pedido.setSdInOrcamento(((VPedidoPrincipal) adapter.getRegisteredFragment(0)).isOrcamento() ? 1 : 0);
            pedido.setPcDesconto(pcDesconto);
            pedido.setObsFaturamento(dsObsFatura);
            pedido.setObsPedido(dsObsPedido);
            pedido.setNumeroPedidoCliente(((VPedidoPrincipal) adapter.getRegisteredFragment(0)).getNrPedidoCliente());
            // Only the company 2 header exposes limit date, freight and feirinha table.
            if (getCdEmpresa() == 2) {
                pedido.setDataLimite(((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getDtLimite());
                pedido.setCodigoFrete(((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdFrete());
                pedido.setTabelaFeirinha(((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdTabelaFeirinha());
            }
            // valorPedido takes the fragment's getVlIpi and valorSaldo its getVlLiquido, the same
            // mapping actConfirma uses.
            pedido.setValorPedido(((VPedidoProdutos) adapter.getRegisteredFragment(1)).getVlIpi());
            pedido.setValorSaldo(((VPedidoProdutos) adapter.getRegisteredFragment(1)).getVlLiquido());
            pedido.setVlBrutoSt(((VPedidoProdutos) adapter.getRegisteredFragment(1)).getVlSt());
            pedido.setDescricaoParcelas(((VPedidoPrincipal) adapter.getRegisteredFragment(0)).getDsParcelas());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Seller code comes from default shared preferences per company, 0 when absent.
            pedido.setCdVended(prefs.getInt(ConfigGeral.configuracaoVendedor(cdEmpresa), 0));

            Gson gson = new Gson();
            JsonObject estadoJson = new JsonObject();
            // Gson serializes the live item list by reflection, so every field of the item classes
            // goes into the backup.
            estadoJson.add("itens", gson.toJsonTree(((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos()));
            estadoJson.add("cliente", gson.toJsonTree(cliente));
            estadoJson.add("dados", gson.toJsonTree(pedido));

            return estadoJson;
        }
        Log.d(TAG, "modo de consulta não permite backup (modo: " + tpCadastro + ")");
        return null;
    }

    /**
     * Backup file name from the padrao_de_nome_de_backup resource, with company, digits-only CNPJ,
     * order number and a yyyyMMdd-HHmmss stamp. apagarArquivosBKP matches names split on "__" with
     * company first and order third, so the pattern must keep that layout. Returns null without a
     * client.
     */
    @Override
    public String getBackupName() {
        if (cliente == null) return null;
        String padrao = getString(R.string.padrao_de_nome_de_backup);
        return String.format(padrao, cdEmpresa, ClienteRn.unformatCNPJ(cliente.getCnpj()), nrPedido, new SimpleDateFormat("yyyyMMdd-HHmmss", LOCALE).format(new Date()));
    }

    @Override
    public Date getDtUltimoBkp() {
        return dtUltimoBackup;
    }

    /**
     * Cancels the loader and the delayed message; with AsyncTask, a cancelled task runs
     * onCancelled instead of onPostExecute, so neither touches the paused screen. The service
     * binding is released here and made again in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (pedidoLoader != null)
            pedidoLoader.cancel(true);
        if (delayedMessage != null)
            delayedMessage.cancel(true);
        if (inAtreladoAoServico) {
            unbindService(mConnection);
            inAtreladoAoServico = false;
            Log.i(TAG, "onStop: unbind service");
        }
    }

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    /**
     * Saves each field that onCreate restores under the same key. Fragments themselves are
     * restored by the FragmentManager, which ScreenSlidePagerAdapter's constructor picks up. The
     * fixed totals are saved too, so a recreated read-only screen keeps the stored figures.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The backup file is kept by absolute path and rebuilt as a File in onCreate.
        if (fileBkp != null)
            outState.putString(NM_ARQUIVO_BACKUP, fileBkp.getAbsolutePath());
        outState.putInt(NR_TABELA_INVALIDA, nrTabelaInvalida);
        outState.putBoolean(IN_INICIALIZA_CARREGAMENTO, inInicializaCarregamento);
        outState.putBoolean(IN_ATRELADO_AO_SERVICO, inAtreladoAoServico);
        outState.putBoolean(IN_PREPARA_COPIA, inPreparaCopia);
        outState.putBoolean(IN_SUGERIR_PRODUTO, inSugerirProduto);
        outState.putBoolean(IN_MOSTRAR_ERRO, inMostrarErro);
        outState.putBoolean(IN_EDITAR_EXCLUIR, inEditarExcluir);
        outState.putBoolean(IN_MENU_SELECAO, inMenuSelecao);
        outState.putBoolean(IN_CARREGA_PEDIDO, inCarregaPedido);
        outState.putBoolean(IN_CARREGA_DO_ARQUIVO, inCarregaDoArquivo);
        outState.putBoolean(IN_INICIALIZA_DADOS, inInicializaDados);
        outState.putParcelable(CLIENTE, cliente);
        outState.putParcelable(VENCIMENTO, vencimento);
        outState.putString(UF_CLIENTE, cdUfCliente);
        outState.putString(DS_ERRO_MENSAGEM, dsErroCliente);
        outState.putLong(NR_PEDIDO, nrPedido);
        outState.putInt(TIPO, tpCadastro);
        outState.putInt(PRAZO, cdPrazo);
        outState.putInt(QT_FRAGMENTOS_CARREGADOS, qtFragmentsCarregados);
        outState.putInt(CD_PRECO_CORRESP, cdPrecoCorresp);
        outState.putString(DS_OBS_PEDIDO, dsObsPedido);
        outState.putString(DS_OBS_FATURA, dsObsFatura);
        outState.putSerializable(DT_EMBARQUE, dtEmbarque);
        // A null last-backup date is saved as -1, the sentinel onCreate checks for.
        if (dtUltimoBackup != null) {
            outState.putLong(DT_ULTIMO_BKP, dtUltimoBackup.getTime());
        } else {
            outState.putLong(DT_ULTIMO_BKP, -1);
        }
        outState.putFloat(PC_DESCONTO, pcDesconto);
        outState.putInt(POSICAO_ALTERAR_DESCONTO, posicaoAlterarDesconto);
        outState.putInt(QT_FIXO_PEDIDO, qtFixaPedida);
        outState.putFloat(VL_FIXO_PEDIDO, vlFixoPedido);
        outState.putFloat(VL_FIXO_SALDO, vlFixoSaldo);
        outState.putFloat(VL_FIXO_BRUTO, vlFixoBruto);
        outState.putFloat(NR_FIXO_M3, nrFixoM3);
    }

    /**
     * Applies a client that arrived as an intent extra, with the same steps as the REQUEST_CLIENTE
     * result. If items already exist they are repriced for the client, suggestions are armed and
     * the client's state is looked up. The warning text is then rebuilt: overdue titles put the
     * day count in place of "?" (12 days gives the message with "12"), and unpaid interest is
     * added after a newline when text is already there.
     */
    private void tratamentoCliente() {
        // Nothing to do without a client; fragment 0 must be registered for the calls that follow.
        if (cliente == null) return;
        ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).setCliente(cliente);
        ArrayList<CPedidoProduto> listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
        if (listaProdutos != null && listaProdutos.size() > 0) {
            atualizarPrecosCliente();
        }
        inSugerirProduto = true;
        if (commonDao != null)
            cdUfCliente = commonDao.buscarCidadeUf(cliente.getEndereco().getCep());
        dsErroCliente = "";
        nrDiasDiferenca = clienteRn.clienteComTitulosVencidos(cliente.getCnpj());
        if (nrDiasDiferenca > 0) {
            inMostrarErro = true;
            dsErroCliente += getString(R.string.erro_cliente_titulos_vencidos).replace("?", String.valueOf(nrDiasDiferenca));
        }
        if (clienteRn.clienteComJurosNaoPago(cliente.getCnpj())) {
            inMostrarErro = true;
            if (dsErroCliente != null && dsErroCliente.length() > 0)
                dsErroCliente += "\n" + getString(R.string.erro_cliente_juros_vencidos);
            else dsErroCliente += getString(R.string.erro_cliente_juros_vencidos);
        }
    }

    /**
     * Sets up the pager, the DAOs and the mode. After recreation every field comes from
     * savedInstanceState; on a fresh start the intent picks one of three paths: restore from
     * backup, new order, or open an existing order (possibly as a copy). Loading itself is
     * deferred until both fragments call onFragmentLoaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adicionar_pedido_paged);
        prepareToolbar();
        SharedPreferences preferences;
        Intent intent = getIntent();
        inBloqueado = intent.getBooleanExtra(IN_BLOQUEADO, false);
        // Company code comes from the superclass and decides the header fragment type, colors and
        // company-2-only fields.
        cdEmpresa = getCdEmpresa();
        viewPager = (ViewPager) findViewById(R.id.pedido_pager);
        adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        // The database is opened before the DAO and business objects are built on top of it.
        daoController = new DaoController(this, cdEmpresa);
        daoController.openDatabase();
        commonDao = new CommonDao(daoController);
        clienteRn = new ClienteRn(daoController, this);
        pedidoRn = new PedidoRn(daoController);
        // A limit of 3, at least the page count of 2, keeps both fragments alive, so
        // getRegisteredFragment(0) and (1) stay non-null while paging.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // The menu is rebuilt while scrolling and when paging settles, so onPrepareOptionsMenu
        // reapplies the current mode.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                invalidateOptionsMenu();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    invalidateOptionsMenu();
                }
            }
        });

        // Recreated: the client was handled before the state was saved, so it is not handled
        // again.
        if (savedInstanceState != null) {
            String nome = savedInstanceState.getString(NM_ARQUIVO_BACKUP);
            if (nome != null) {
                fileBkp = new File(nome);
            }
            inTratarClienteRecebido = false;
            nrTabelaInvalida = savedInstanceState.getInt(NR_TABELA_INVALIDA);
            inInicializaCarregamento = savedInstanceState.getBoolean(IN_INICIALIZA_CARREGAMENTO);
            inAtreladoAoServico = savedInstanceState.getBoolean(IN_ATRELADO_AO_SERVICO);
            inPreparaCopia = savedInstanceState.getBoolean(IN_PREPARA_COPIA);
            inSugerirProduto = savedInstanceState.getBoolean(IN_SUGERIR_PRODUTO);
            inMostrarErro = savedInstanceState.getBoolean(IN_MOSTRAR_ERRO);
            inEditarExcluir = savedInstanceState.getBoolean(IN_EDITAR_EXCLUIR);
            inMenuSelecao = savedInstanceState.getBoolean(IN_MENU_SELECAO);
            inCarregaPedido = savedInstanceState.getBoolean(IN_CARREGA_PEDIDO);
            inCarregaDoArquivo = savedInstanceState.getBoolean(IN_CARREGA_DO_ARQUIVO);
            inInicializaDados = savedInstanceState.getBoolean(IN_INICIALIZA_DADOS);
            cliente = savedInstanceState.getParcelable(CLIENTE);
            vencimento = savedInstanceState.getParcelable(VENCIMENTO);
            cdUfCliente = savedInstanceState.getString(UF_CLIENTE);
            // dsErroCliente starts as "" here, so appending yields the saved text.
            dsErroCliente += savedInstanceState.getString(DS_ERRO_MENSAGEM);
            nrPedido = savedInstanceState.getLong(NR_PEDIDO);
            tpCadastro = savedInstanceState.getInt(TIPO);
            qtFragmentsCarregados = savedInstanceState.getInt(QT_FRAGMENTOS_CARREGADOS);
            dsObsPedido = savedInstanceState.getString(DS_OBS_PEDIDO);
            dsObsFatura = savedInstanceState.getString(DS_OBS_FATURA);
            dtEmbarque = (Date) savedInstanceState.getSerializable(DT_EMBARQUE);
            cdPrazo = savedInstanceState.getInt(PRAZO);
            cdPrecoCorresp = savedInstanceState.getInt(CD_PRECO_CORRESP);
            pcDesconto = savedInstanceState.getFloat(PC_DESCONTO);
            posicaoAlterarDesconto = savedInstanceState.getInt(POSICAO_ALTERAR_DESCONTO);
            qtFixaPedida = savedInstanceState.getInt(QT_FIXO_PEDIDO);
            vlFixoPedido = savedInstanceState.getFloat(VL_FIXO_PEDIDO);
            vlFixoSaldo = savedInstanceState.getFloat(VL_FIXO_SALDO);
            vlFixoBruto = savedInstanceState.getFloat(VL_FIXO_BRUTO);
            nrFixoM3 = savedInstanceState.getFloat(NR_FIXO_M3);
            long timestamp = savedInstanceState.getLong(DT_ULTIMO_BKP);
            // -1 is the sentinel written for "no backup yet".
            if (timestamp != -1) dtUltimoBackup = new Date(timestamp);
        } else {
            // Fresh start: no invalid table and no fragments loaded yet; edit/delete allowed until
            // an existing order says otherwise.
            nrTabelaInvalida = -1;
            qtFragmentsCarregados = 0;
            nrPedido = intent.getLongExtra(NR_PEDIDO, -1);
            inEditarExcluir = true;
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            int cdEmissor = preferences.getInt(ConfigGeral.configuracaoEmissor(cdEmpresa), 0);
            // Restoring a backup opens in editable mode and has the loader read the file instead
            // of the database.
            if (intent.getIntExtra(TIPO, VDigitacaoPedido.TP_CONSULTA) == TP_RESTAURAR) {
                tpCadastro = TP_CADASTRO;
                fileBkp = new File(intent.getStringExtra(NM_BAKUP));
                inCarregaPedido = true;
                inCarregaDoArquivo = true;
            } else if (nrPedido <= 0) {
                nrPedido = pedidoRn.gerarCodigoDePedido(cdEmissor);
                dtEmbarque = PedidoRn.getTodayDate();
                cdPrecoCorresp = -1;
                inInicializaDados = true;
                tpCadastro = TP_CADASTRO;
            } else {
                tpCadastro = intent.getIntExtra(TIPO, TP_CONSULTA);
                inEditarExcluir = pedidoRn.podeEditarPedido(nrPedido);
                inCarregaPedido = true;
                if (tpCadastro == TP_COPIA) {
                    inPreparaCopia = true;
                    tpCadastro = TP_CADASTRO;
                }
            }
            // A client passed in is applied in onFragmentLoaded, once the header exists.
            if (intent.getParcelableExtra(CLIENTE) != null) {
                cliente = intent.getParcelableExtra(CLIENTE);
                inTratarClienteRecebido = true;
            }
        }
        // The title shows the order number; onPrepareOptionsMenu sets it again outside selection
        // mode.
        setTitle(String.valueOf(nrPedido));
        invalidateOptionsMenu();
    }

    /**
     * Drops the item fragment's saved state and deletes this order's backups. The name of each
     * .json file in the app files directory has .bkp and .json stripped and is split on "__"; it
     * is deleted only when there are exactly four parts, the first equals the company code and the
     * third equals nrPedido. Example: "1__A__555__B.json" gives [1, A, 555, B] and is deleted for
     * company 1, order 555.
     */
    private void apagarArquivosBKP() {
        if (adapter != null) {
            if (adapter.getRegisteredFragment(1) != null)
                ((VPedidoProdutos) adapter.getRegisteredFragment(1)).deleteSavedState(true);
        }
        List<File> arquivos = new ArrayList<>(), arquivosToDelete = new ArrayList<>();
        Collections.addAll(arquivos, getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().contains(".json");
            }
        }));
        if (!arquivos.isEmpty()) {
            // Matches are collected first and deleted in a second loop.
            for (File file : arquivos) {
                String[] data = file.getName().replace(".bkp", "").replace(".json", "").split("__");
                if (data.length == 4 && Integer.parseInt(data[0]) == getCdEmpresa() && Long.parseLong(data[2]) == nrPedido)
                    arquivosToDelete.add(file);
            }
            for (File file : arquivosToDelete)
                file.delete();
        }

    }

    /**
     * Called by the service after each backup; synchronized with executeBackup.
     */
    @Override
    public synchronized void attDtUltimoBkp(Date date) {
        this.dtUltimoBackup = date;
    }

    /**
     * Same condition executeBackup uses to decide whether to build a snapshot.
     */
    @Override
    public boolean isModoBackupAtivo() {
        return tpCadastro > 10 && cliente != null;
    }

    /**
     * One-shot for a new order: sends the shipping date to the header and clears
     * inInicializaDados, so later calls do nothing.
     */
    @Override
    public void carregaDadosBasicosIniciais() {
        if (inInicializaDados) {
            inInicializaDados = false;
            if (dtEmbarque == null) dtEmbarque = PedidoRn.getTodayDate();
            ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).setDtEmbarque(dtEmbarque);
        }
    }

    /**
     * Keeps the old discount so the item fragment receives both the previous and the new order
     * discount; if the item list is not registered yet, only the field changes.
     */
    @Override
    public void setPcDesconto(float pcDescontoNovo) {
        float pcDescontoAntigo = pcDesconto;
        pcDesconto = pcDescontoNovo;
        if (adapter != null) {
            if (adapter.getRegisteredFragment(1) != null)
                ((VPedidoProdutos) adapter.getRegisteredFragment(1)).setPcDescontoPedido(pcDescontoAntigo, pcDescontoNovo);
        }
    }

    /**
     * Called when the header picks a table. With items present, the change is accepted only if
     * every item has a price in the new table for the current term; then the items are repriced,
     * and for company 2 the header's feirinha table is passed along. On refusal the header is
     * reset to the current cdTabela. With no items the code is stored directly. With no adapter or
     * item fragment nothing changes.
     */
    @Override
    public void setCdTabela(int cdNovaTabela) {
        if (adapter == null) return;
        if (adapter.getRegisteredFragment(1) == null) return;
        ArrayList<CPedidoProduto> listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
        if (listaProdutos != null && listaProdutos.size() > 0) {
            if (confirmarPrecosExistentes(cdNovaTabela, cdPrazo, false)) {
                cdTabela = cdNovaTabela;
                if (cdEmpresa == 2) {
                    int tabelaFeirinha = ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdTabelaFeirinha();
                    if (tabelaFeirinha > 0)
                        ((VPedidoProdutos) adapter.getRegisteredFragment(1)).atualizarTabelaPrazo(cdNovaTabela, cdPrazo, tabelaFeirinha, false);
                    else
                        ((VPedidoProdutos) adapter.getRegisteredFragment(1)).atualizarTabelaPrazo(cdNovaTabela, cdPrazo, tabelaFeirinha, false);
                } else
                    ((VPedidoProdutos) adapter.getRegisteredFragment(1)).atualizarTabelaPrazo(cdNovaTabela, cdPrazo, 0, false);
            } else {
                if (adapter.getRegisteredFragment(0) != null)
                    ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).setTabela(cdTabela);
            }
        } else cdTabela = cdNovaTabela;
    }

    /**
     * Company 2 only, and only with items present. With the true flag, confirmarPrecosExistentes
     * checks type 4 items alone: against the header's current feirinha table when it is positive,
     * otherwise against the code passed here. On success the items are repriced; otherwise the
     * header is set back to cdFeirinhaAnterior.
     */
    @Override
    public void setCdFeirinha(int cdTabelaFeirinha, int cdFeirinhaAnterior) {
        if (adapter == null) return;
        if (adapter.getRegisteredFragment(1) == null) return;
        if (cdEmpresa != 2) return;
        ArrayList<CPedidoProduto> listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
        if (listaProdutos == null || listaProdutos.size() <= 0) return;
        if (confirmarPrecosExistentes(cdTabelaFeirinha, cdPrazo, true)) {
            if (cdTabelaFeirinha > 0) {
                ((VPedidoProdutos) adapter.getRegisteredFragment(1)).atualizarTabelaPrazo(cdTabela, cdPrazo, cdTabelaFeirinha, true);
            } else
                ((VPedidoProdutos) adapter.getRegisteredFragment(1)).atualizarTabelaPrazo(cdTabela, cdPrazo, cdTabelaFeirinha, true);
        } else {
            if (adapter.getRegisteredFragment(0) != null)
                ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).setFeirinha(cdFeirinhaAnterior);
        }
    }

    /**
     * Called when the header picks or clears a due-date. A chosen due-date is refused, and the
     * header cleared, when the header's validarParcelamentoInformado reports true. In
     * price-correspondence mode (cdPrecoCorresp >= 0) the due-date is stored but the term is left
     * as it is. Otherwise, with items present, the new term must price every item or the header
     * goes back to the previous due-date. Clearing drops the term to -1 only outside
     * price-correspondence mode.
     */
    @Override
    public void setVencimento(Vencimento vencimento) {
        Vencimento vencAnterior = this.vencimento;
        if (adapter == null) {
            return;
        }
        if (adapter.getRegisteredFragment(1) == null) {
            return;
        }
        if (vencimento != null) {
            this.vencimento = vencimento;
            // The field was set on the line above, so the header's check sees the new due-date.
            if (((VPedidoPrincipal) adapter.getRegisteredFragment(0)).validarParcelamentoInformado()) {
                this.vencimento = null;
                ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).setVencimento(null);
                showErro(getString(R.string.vencimento_ou_parcelamento));
                return;
            }
            if (cdPrecoCorresp >= 0) {
                return;
            }

            ArrayList<CPedidoProduto> listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
            if (listaProdutos != null && listaProdutos.size() > 0) {
                if (confirmarPrecosExistentes(cdTabela, vencimento.getCodigoPrazo(), false)) {
                    this.vencimento = vencimento;
                    cdPrazo = vencimento.getCodigoPrazo();
                    int tabelaFeirinha = cdEmpresa == 2 ? ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdTabelaFeirinha() : 0;
                    ((VPedidoProdutos) adapter.getRegisteredFragment(1)).atualizarTabelaPrazo(cdTabela, cdPrazo, tabelaFeirinha, false);
                } else {
                    ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).setVencimento(vencAnterior);
                }
            } else {
                this.vencimento = vencimento;
                cdPrazo = vencimento.getCodigoPrazo();
            }
        } else {
            if (cdPrecoCorresp < 0) cdPrazo = -1;
            this.vencimento = null;
        }
    }

    @Override
    public void setDtEmbarque(Date dtEmbarque) {
        this.dtEmbarque = dtEmbarque;
    }

    /**
     * Each fragment calls this when it is ready. A received client and a pending activity result
     * are applied on every call. The first call only counts; the second one shows the stored
     * totals when editing is off and then starts TaskPedidoLoader for a load, or TaskDelayMsg to
     * show client warnings after this callback returns.
     */
    @Override
    public void onFragmentLoaded() {
        if (inTratarClienteRecebido) {
            this.tratamentoCliente();
        }
        if (data != null && requestCode > 0 && resultCode == RESULT_OK) {
            tratarRetornoDaAtividade(requestCode, resultCode, data);
        }
        if (qtFragmentsCarregados == 0) {
            qtFragmentsCarregados += 1;
        } else {
            qtFragmentsCarregados = -1;
            try {
                // The stored totals replace computed ones only while edit/delete is off;
                // actConfirma resets them to -1 when editing starts.
                if (!inEditarExcluir) {
                    ((VPedidoProdutos) adapter.getRegisteredFragment(1)).fixoValoresTotais(qtFixaPedida, vlFixoPedido, vlFixoSaldo, vlFixoBruto, nrFixoM3);
                }
            } catch (NullPointerException e) {
                // Re-thrown with a message that marks this spot; it comes from the item fragment
                // not being registered.
                throw new NullPointerException("NullPointerException ocorreu ao tentar changed os totais");
            }
            if (inCarregaPedido) {
                if (pedidoLoader == null)
                    pedidoLoader = new TaskPedidoLoader(this);
                pedidoLoader.execute();
            } else if (inTratarClienteRecebido) {
                if (delayedMessage == null)
                    delayedMessage = new TaskDelayMsg(this);
                delayedMessage.execute();
            }
        }
    }

    /**
     * Binds the backup service on every resume, matching the unbind in onPause, and replays a
     * result that earlier handling could not finish. Queued client warnings show here only in
     * editable mode; the flag is cleared anyway, so read-only screens drop them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, VBackupPedidoService.class);
        // FLAG_ACTIVITY_NEW_TASK is added to the service intent on API 16 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (data != null && requestCode > 0 && resultCode == RESULT_OK) {
            tratarRetornoDaAtividade(requestCode, resultCode, data);
        }
        if (inMostrarErro && tpCadastro > 10) {
            if (dsErroCliente != null && !dsErroCliente.isEmpty()) {
                informaErro(dsErroCliente);
            }
            inMostrarErro = false;
        }
    }

    /**
     * Menu actions. mn_salvar and mn_cancelar change meaning with the mode: in read-only mode they
     * are edit and delete (see onPrepareOptionsMenu), and actConfirma and actCancela branch to
     * match.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mn_apagar:
                // Deletion of selected items goes through a confirmation dialog; the negative
                // button only closes it.
                if (adapter != null) {
                    if (adapter.getRegisteredFragment(1) != null) {
                        final DialogInformaErros confirma = new DialogInformaErros();
                        confirma.setMensagem(getString(R.string.excluir_produto));
                        confirma.setPositiveLabel(getString(R.string.excluir));
                        confirma.setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((VPedidoProdutos) adapter.getRegisteredFragment(1)).excluirSelecionados();
                            }
                        });
                        confirma.setNegativeLabel(getString(R.string.cancelar));
                        confirma.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        addFragment(getSupportFragmentManager(), confirma, DIALOG_CONFIRMA_EXCLUSAO);
                    }
                }
                return true;
            case R.id.mn_titulos:
                actVerTitulos();
                return true;
            case R.id.mn_salvar:
                actConfirma();
                return true;
            case R.id.mn_cancelar:
                actCancela();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the client's titles screen; getCodigo comes from the superclass.
     */
    private void actVerTitulos() {
        Intent intent = new Intent(this, VSomenteTitulos.class);
        intent.putExtra("empresa", getCdEmpresa());
        intent.putExtra("codigo", getCodigo());
        intent.putExtra("cliente", cliente);
        startActivity(intent);
    }

    /**
     * Save button handler with two roles. In read-only mode it is the edit action: if
     * verificaPedidoEnviado allows it, items and colors marked "D" are removed, the user is told
     * which, and the screen moves to TP_EDITAR. In editable mode every check runs and adds its
     * message, so the error dialog lists all problems; when all pass, a PedidoDigitado is built
     * and VDialogConfirmaPedido is shown with a term summary.
     */
    private void actConfirma() {
        PedidoDigitado pedidoDigitado;
        List<CPedidoProduto> listaProdutos;
        StringBuilder sbMsg = new StringBuilder();
        StringBuilder sbMsgErro = new StringBuilder();
        String parcelas = null;
        float valorLiquido;
        boolean valida = true;

        dialogConfirmaPedido = new VDialogConfirmaPedido();
        Bundle dados = new Bundle();
        listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
        pedidoDigitado = new PedidoDigitado();
        valorLiquido = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getVlLiquido();
        Locale ptBR = new Locale("pt", "BR");

        // The observation goes to the dialog as "" when only option markers and punctuation remain
        // after limpaObservacoes.
        if (dialogConfirmaPedido != null)
            if (limpaObservacoes(dsObsPedido).isEmpty())
                dados.putString("observacao", "");
            else
                dados.putString("observacao", dsObsPedido);

        DialogInformaErros erro = new DialogInformaErros();
        if (tpCadastro == TP_CONSULTA) {
            // Edit is allowed only when verificaPedidoEnviado is true; otherwise the
            // nao_pode_editar_pedido_enviado message is shown.
            if (pedidoRn.verificaPedidoEnviado(nrPedido)) {
                List<CPedidoProduto> produtos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
                StringBuilder sbProdutosErros = new StringBuilder(), sbCoresErros = new StringBuilder();
                List<Integer> removerProdutos = new ArrayList<>();
                // A shipping date in the past is moved to today before editing starts, and the
                // header is updated.
                if (this.dtEmbarque != null) {
                    if (this.dtEmbarque.compareTo(PedidoRn.getTodayDate()) < 0) {
                        this.dtEmbarque = PedidoRn.getTodayDate();
                    }
                    ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).setDtEmbarque(this.dtEmbarque);
                }

                // A table the header rejected while read-only is swapped for the default table now
                // that editing begins.
                if (nrTabelaInvalida > 0) {
                    revalidarTabelaDePreco();
                }

                // Items with situation "D" are queued by list index and removed in one
                // removerPosicoes call after the loop, so the loop's indices stay valid.
                int index = 0;
                for (CPedidoProduto produto : produtos) {
                    if (produto.getDsSituacao().equalsIgnoreCase("D")) {
                        removerProdutos.add(index);
                        sbProdutosErros.append(String.format("%s %s", produto.getCdProduto(), produto.getDsProduto()));
                    }
                    List<Integer> ids = new ArrayList<>();
                    int i = 0;
                    boolean inPrimeiraCor = true;
                    // Colors with situation "D" are gathered by index. The product line is written
                    // to the message once, before its first such color, and each color code
                    // follows on its own line.
                    for (CPedidoProdutoCor cor : produto.getCores()) {
                        if (cor.getCdSituacao().equalsIgnoreCase("D")) {
                            ids.add(i);
                            if (inPrimeiraCor) {
                                sbCoresErros.append(String.format("%s %s\n", produto.getCdProduto(), produto.getDsProduto()));
                                inPrimeiraCor = false;
                            }
                            sbCoresErros.append(cor.getCdCor());
                            sbCoresErros.append("\n");
                        }
                        ++i;
                    }
                    // Each removal shifts later colors down one place, so the offset grows per
                    // removal. Example: ids [1, 3] remove index 1, then 3 - 1 = 2.
                    int subtrator = 0;
                    for (int remover : ids) {
                        produto.getCores().remove(remover - subtrator);
                        ++subtrator;
                    }
                    index++;
                }
                ((VPedidoProdutos) adapter.getRegisteredFragment(1)).removerPosicoes(removerProdutos);
                // Product messages come first, then color messages; either may appear alone.
                if (sbProdutosErros.length() > 0) {
                    sbMsgErro.append(sbProdutosErros);
                    if (sbCoresErros.length() > 0)
                        sbMsgErro.append(sbCoresErros);
                } else if (!sbCoresErros.toString().isEmpty())
                    sbMsgErro.append(sbCoresErros);

                if (sbMsgErro.length() > 0) {
                    erro.setMensagem(sbMsgErro.toString());
                    erro.setShowsDialog(true);
                    addFragment(getSupportFragmentManager(), erro, DIALOG_ERRO);
                }

                // Switching to TP_EDITAR makes the screen editable; the menu is rebuilt and the
                // header re-enables its inputs and focuses the discount.
                tpCadastro = TP_EDITAR;
                invalidateOptionsMenu();
                ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).controlaAtivacao();
                ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).selectInputDesconto();

                // -1 clears the stored totals so the item list shows live figures from now on.
                qtFixaPedida = -1;
                vlFixoPedido = -1;
                vlFixoSaldo = -1;
                vlFixoBruto = -1;
                // Client warnings held back in read-only mode are shown as editing starts.
                if (inMostrarErro) {
                    if (dsErroCliente != null && !dsErroCliente.isEmpty()) {
                        informaErro(dsErroCliente);
                    }
                    inMostrarErro = false;
                }
            } else {
                erro.setMensagem(getString(R.string.nao_pode_editar_pedido_enviado));
                erro.setShowsDialog(true);
                addFragment(getSupportFragmentManager(), erro, DIALOG_ERRO);
            }
            return;
        }
        // Validation: each failed rule appends its message and sets valida to false, and every
        // rule runs.
        if (listaProdutos.isEmpty()) {
            sbMsg.append(getString(R.string.deve_ser_incluido_produto));
            valida = false;
        }
        if (valorLiquido == 0f) {
            sbMsg.append(getString(R.string.vl_liquido_n_pode_ser_0));
            valida = false;
        }
        // Shipping date must exist and not be before today; the message includes the date when
        // there is one.
        if ((this.dtEmbarque == null) || (this.dtEmbarque.compareTo(PedidoRn.getTodayDate()) < 0)) {
            String dtFormatada = this.dtEmbarque != null ? new SimpleDateFormat("dd/MM/yyyy", ptBR).format(this.dtEmbarque) : "";
            sbMsg.append(String.format(ptBR, getString(R.string.verifique_dt_embarque), dtFormatada));
            valida = false;
        }
        if (cliente == null) {
            sbMsg.append(getString(R.string.selecione_um_cliente));
            valida = false;
        }
        // A negative term means neither a due-date nor a price correspondence set one.
        if (cdPrazo < 0) {
            sbMsg.append(getString(R.string.vencimento_ou_preco_corresp));
            valida = false;
        }
        // Price correspondence without a due-date needs parcels: the header's validarParcelamento
        // must pass (otherwise the equal-interval message), validarParcelamentoInformado must be
        // true, and the parcel text must be non-empty.
        if (cdPrecoCorresp >= 0 && vencimento == null) {
            if (((VPedidoPrincipal) adapter.getRegisteredFragment(0)).validarParcelamento()) {
                if (!((VPedidoPrincipal) adapter.getRegisteredFragment(0)).validarParcelamentoInformado()) {
                    sbMsg.append(getString(R.string.vencimento_ou_parcelamento));
                    valida = false;
                }
                parcelas = ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).getDsParcelas();
                if (parcelas == null || parcelas.isEmpty()) {
                    sbMsg.append(getString(R.string.informe_parcelas));
                    valida = false;
                }
            } else {
                sbMsg.append(getString(R.string.intervalo_igual_todas_parcelas));
                valida = false;
            }
        }
        // parcelas stays null unless the branch above ran, so having neither a due-date nor
        // parcels is an error. As a result, a valid order with no due-date always has non-empty
        // parcels below.
        if (parcelas == null) {
            if (vencimento == null) {
                sbMsg.append(getString(R.string.vencimento_ou_preco_corresp));
                valida = false;
            }
        }
        // Company 2 adds the header's required-options check; a non-empty result is an error.
        if (cdEmpresa == 2) {
            String opcionais = ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).validarOpcoesObrigatorias();
            if (opcionais != null && !opcionais.isEmpty()) {
                sbMsg.append(opcionais);
                valida = false;
            }
        }

        // Per-item color checks: validacoesDataCores returns a message or null. Only when it
        // returns null is each ordered color checked against its multiple. Example: quantity 10
        // with MV 6 gives 10 % 6 = 4, so "Produto X fora do MV (6)" is added once for the product,
        // then " - Cor c / Qtd.: 10".
        StringBuilder sbProdutosComCor = new StringBuilder();
        boolean temErroCor = false;
        for (CPedidoProduto produto : listaProdutos) {
            String res = pedidoRn.validacoesDataCores(dtEmbarque, produto.getCores());
            if (res != null) {
                temErroCor = true;
                sbProdutosComCor.append(res);
                sbProdutosComCor.append("\n");
            } else {
                boolean inProdutoJaAvisado = false;
                for (CPedidoProdutoCor cor : produto.getCores()) {
                    if (cor.getQtPedido() > 0) {
                        if (cor.getQtPedido() % cor.getQtMV() > 0) {
                            temErroCor = true;
                            if (!inProdutoJaAvisado) {
                                sbProdutosComCor.append(String.format(LOCALE, "Produto %s fora do MV (%d)\n", produto.getCdProduto(), cor.getQtMV()));
                                inProdutoJaAvisado = true;
                            }
                            sbProdutosComCor.append(String.format(LOCALE, " - Cor %d / Qtd.: %d\n", cor.getCdCor(), cor.getQtPedido()));
                        }
                    }
                }
            }
        }
        if (temErroCor) {
            valida = false;
            sbMsg.append(sbProdutosComCor.toString());
        }

        // All checks passed; the order is built from activity fields and both fragments, with the
        // same field mapping executeBackup uses plus the bonus text and the validated parcels.
        if (valida) {
            pedidoDigitado.setInDigitadoMultiplo(((VPedidoPrincipal) adapter.getRegisteredFragment(0)).inModoMultiplo());
            pedidoDigitado.setCodigoPrazo(cdPrazo);
            pedidoDigitado.setPrecoCorresp(cdPrecoCorresp);
            if (vencimento != null) {
                pedidoDigitado.setCodigoVencimento(vencimento.getCdVencimento());
            } else {
                pedidoDigitado.setCodigoVencimento(-1);
            }
            pedidoDigitado.setNomePessoaContato(cliente.getContatoPessoa());
            pedidoDigitado.setClienteCnpj(ClienteRn.unformatCNPJ(cliente.getCnpj()));
            pedidoDigitado.setCodigoCliente(cliente.getCodigo());
            pedidoDigitado.setDataEmbarque(this.dtEmbarque);
            pedidoDigitado.setDataDigitacao(new Date());
            pedidoDigitado.setTabelaPreco(cdTabela);
            pedidoDigitado.setNumeroPedido(nrPedido);
            pedidoDigitado.setSdInOrcamento(((VPedidoPrincipal) adapter.getRegisteredFragment(0)).isOrcamento() ? 1 : 0);
            pedidoDigitado.setPcDesconto(pcDesconto);
            pedidoDigitado.setObsFaturamento(dsObsFatura);
            pedidoDigitado.setObsPedido(dsObsPedido);
            pedidoDigitado.setNumeroPedidoCliente(((VPedidoPrincipal) adapter.getRegisteredFragment(0)).getNrPedidoCliente());
            if (cdEmpresa == 2) {
                pedidoDigitado.setDescricaoBonif(((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getDsBonif());
                pedidoDigitado.setDataLimite(((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getDtLimite());
                pedidoDigitado.setCodigoFrete(((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdFrete());
                pedidoDigitado.setTabelaFeirinha(((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdTabelaFeirinha());
            }
            pedidoDigitado.setValorPedido(((VPedidoProdutos) adapter.getRegisteredFragment(1)).getVlIpi());
            pedidoDigitado.setValorSaldo(((VPedidoProdutos) adapter.getRegisteredFragment(1)).getVlLiquido());
            pedidoDigitado.setVlBrutoSt(((VPedidoProdutos) adapter.getRegisteredFragment(1)).getVlSt());
            pedidoDigitado.setDescricaoParcelas(parcelas);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            pedidoDigitado.setCdVended(prefs.getInt(ConfigGeral.configuracaoVendedor(cdEmpresa), 0));
            String dsMsgAviso;
            // With no due-date, each piece from PedidoRn.cortarParcelamento(parcelas, 3) is parsed
            // as an integer and joined with "/". Parsing drops leading zeros, so pieces "030" and
            // "060" give "/30/60".
            if (vencimento == null) {
                StringBuilder sbAviso = new StringBuilder();
                for (String parcela : PedidoRn.cortarParcelamento(parcelas, 3)) {
                    sbAviso.append("/");
                    sbAviso.append(Integer.parseInt(parcela));
                }
                // Drops the leading "/", so the example becomes "30/60".
                sbAviso = new StringBuilder(sbAviso.toString().replaceFirst("/", ""));
                if ((pedidoDigitado.getDescricaoParcelas() != null) && !pedidoDigitado.getDescricaoParcelas().isEmpty()) {
                    // A positive price correspondence shows its code with the parcels; code 0 uses
                    // the a_vista text.
                    if (cdPrecoCorresp > 0) {
                        dsMsgAviso = String.format(getString(R.string.preco_corres_parcelas_parcelamento), String.valueOf(cdPrecoCorresp), sbAviso.toString());
                    } else {
                        dsMsgAviso = String.format(getString(R.string.confirma_parcelamento_param_a_vista), getString(R.string.a_vista), sbAviso.toString());
                    }
                    dados.putString("mensagem", dsMsgAviso);
                    dados.putString("titulo", getString(R.string.parcelamento));
                }
            } else {
                // With a due-date, the summary shows its code and parcel description.
                dsMsgAviso = String.format(LOCALE, getString(R.string.codigo_descricao_vencimento), vencimento.getCdVencimento(), vencimento.getDescricaoParcelas());
                dados.putString("mensagem", dsMsgAviso);
                dados.putString("titulo", getString(R.string.vencimento));
            }
            // The dialog gets the built order; when confirmed it reports back through
            // pedidoConfirmado.
            dados.putParcelable("pedido", pedidoDigitado);
            dialogConfirmaPedido.setArguments(dados);
            addFragment(getSupportFragmentManager(), dialogConfirmaPedido, DIALOG_CONFIRMA_PEDIDO);
        } else {
            erro.setMensagem(sbMsg.toString());
            erro.setShowsDialog(true);
            addFragment(getSupportFragmentManager(), erro, DIALOG_ERRO);
        }
    }

    /**
     * Replaces the current table with the default from parameter TBPAREMP/NRTABDEF, clears the
     * header's invalid marker, shows a toast with old and new codes, and reprices items. The
     * feirinha table passed is the header's for company 2 and -1 otherwise.
     */
    private void revalidarTabelaDePreco() {
        int velha = cdTabela;
        nrTabelaInvalida = -1;
        cdTabela = commonDao.listarItemParametro("TBPAREMP", "NRTABDEF")
                .getValorElemento();
        ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).clearTabelaInvalida(cdTabela);
        Toast.makeText(this, String.format(getString(R.string.tabela_de_preco_alterada), velha, cdTabela),
                Toast.LENGTH_LONG)
                .show();
        int cdTabelaFeirinha = cdEmpresa == 2 ? ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdTabelaFeirinha() : -1;
        ((VPedidoProdutos) adapter.getRegisteredFragment(1)).atualizarTabelaPrazo(cdTabela, cdPrazo, cdTabelaFeirinha, false);
    }

    /**
     * Cancel button: in read-only mode it is delete (with confirmation); in editable mode it asks
     * before discarding.
     */
    private void actCancela() {
        PedidoRn pedidoRn = new PedidoRn(daoController);

        if (tpCadastro == TP_CONSULTA)
            deletarItem(pedidoRn);
        else
            cancelarInclusaoBack();

        invalidateOptionsMenu();

    }

    /**
     * Pede confirmação e exclui o pedido atual.
     */
    private void deletarItem(final PedidoRn pedidoRn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog;

        builder.setView(View.inflate(this, R.layout.dialog_excluir_item, null));
        builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DialogInformaErros erro = new DialogInformaErros();

                    erro.setTitulo(String.format(LOCALE, getString(R.string.pedido_numero), nrPedido));
                    erro.setMensagem(pedidoRn.excluirPedido(nrPedido));
                    erro.setPositiveLabel(getString(R.string.concluir));
                    erro.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VDigitacaoPedido.this.finish();
                        }
                    });
                    addFragment(getSupportFragmentManager(), erro, DIALOG_ERRO);
                } catch (IllegalStateException e) {
                    deletarItem(pedidoRn);
                }

            }
        })
                .setNegativeButton(getString(R.string.nao), null);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Rebuilds the toolbar for the current mode. Blocked: every item hidden and typing off.
     * Selection: grey colors, delete only. Otherwise company colors, and titles visible when there
     * is a client. Editable: save and cancel. Read-only: edit and delete, shown only when
     * inEditarExcluir holds and the order is sent or denied.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem btnSalvar = menu.findItem(R.id.mn_salvar),
                btnCancelar = menu.findItem(R.id.mn_cancelar),
                btnApagar = menu.findItem(R.id.mn_apagar),
                btnTitulos = menu.findItem(R.id.mn_titulos);
        if (inBloqueado) {
            btnSalvar.setVisible(false);
            btnCancelar.setVisible(false);
            btnApagar.setVisible(false);
            btnTitulos.setVisible(false);
            // Typing in the item list follows the mode: off when blocked, on only when tpCadastro
            // > 10.
            if (adapter != null && adapter.getRegisteredFragment(1) != null)
                ((VPedidoProdutos) adapter.getRegisteredFragment(1)).digitacaoAtiva(false);
            return true;
        } else if (adapter != null) {
            if (adapter.getRegisteredFragment(1) != null) {
                ((VPedidoProdutos) adapter.getRegisteredFragment(1)).digitacaoAtiva((tpCadastro > 10));
            }
        }
        if (inMenuSelecao) {
            setTitle(R.string.itens_selecionados);
            setCoresPrimarias(R.color.grey500, R.color.grey700, R.color.black);
            btnApagar.setVisible(true);
            btnSalvar.setVisible(false);
            btnCancelar.setVisible(false);
            btnTitulos.setVisible(false);
        } else {
            setTitle(String.valueOf(nrPedido));
            switch (getCdEmpresa()) {
                case 1:
                    setCoresPrimarias(R.color.colorPrimaryCIR, R.color.colorPrimaryDarkCIR, R.color.white);
                    break;
                case 2:
                    setCoresPrimarias(R.color.colorPrimaryPLA, R.color.colorPrimaryDarkPLA, R.color.white);
                    break;
            }
            btnTitulos.setVisible(cliente != null);
            btnApagar.setVisible(false);
            if (tpCadastro > 10) {
                btnSalvar.setTitle(R.string.salvar);
                btnSalvar.setIcon(R.drawable.ic_ok_w);
                btnSalvar.setVisible(true);
                btnCancelar.setTitle(R.string.cancelar);
                btnCancelar.setIcon(R.drawable.ic_cancelar_w);
                btnCancelar.setVisible(true);
            } else {
                // If the lookups throw, pedidoEnviado stays true and the exception is logged to
                // Crashlytics, so the edit/delete buttons depend only on inEditarExcluir.
                boolean pedidoEnviado = true;
                try {
                    pedidoEnviado = pedidoRn.verificaPedidoEnviado(nrPedido);
                    if (!pedidoEnviado)
                        pedidoEnviado = pedidoRn.verificaPedidoNegado(nrPedido);

                } catch (Exception ignored) {
                    Crashlytics.logException(ignored);
                }
                if (inEditarExcluir && pedidoEnviado) {
                    btnSalvar.setIcon(R.drawable.ic_editar_w);
                    btnSalvar.setTitle(R.string.editar);
                    btnSalvar.setVisible(true);
                    btnCancelar.setIcon(R.drawable.ic_lixeira_w);
                    btnCancelar.setTitle(R.string.excluir);
                    btnCancelar.setVisible(true);
                } else {
                    btnSalvar.setVisible(false);
                    btnCancelar.setVisible(false);
                }
            }
        }

        return true;
    }

    /**
     * From API 23 the status bar takes the dark color and the toolbar the primary color; below
     * that only the toolbar changes, and it takes the dark color. The system-bar flag is added
     * from API 21.
     */
    private void setCoresPrimarias(int corPrimary, int corPrimaryEscuro, int corTextoPrimary) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(ContextCompat.getColor(this, corPrimaryEscuro));
            getToolbar().setBackgroundColor(ContextCompat.getColor(this, corPrimary));
            getToolbar().setTitleTextColor(ContextCompat.getColor(this, corTextoPrimary));
        } else {
            getToolbar().setBackgroundColor(ContextCompat.getColor(this, corPrimaryEscuro));
            getToolbar().setTitleTextColor(ContextCompat.getColor(this, corTextoPrimary));
        }
    }

    /**
     * Called by the confirmation dialog. If inserirPedido succeeds, the screen returns to
     * read-only. For companies other than 2 a completion dialog follows; its button deletes the
     * backups, opens the visit screen with CLEAR_TOP only for a new order (no EXTRA_NR_PEDIDO
     * extra), and finishes. If the insert fails, only the menu is refreshed.
     */
    @Override
    public void pedidoConfirmado(PedidoDigitado pedido) {
        PedidoRn pedidoRn = new PedidoRn(daoController);
        if (pedidoRn.inserirPedido(pedido, ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos(), cdUfCliente, cliente, cdEmpresa, this)) {
            final Intent intent = new Intent(this, VVisitaEmAndamento.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("empresa", getCdEmpresa());
            intent.putExtra("cliente", cliente);
            tpCadastro = TP_CONSULTA;
            invalidateOptionsMenu();

            if (cdEmpresa != 2) {
                VDialogPedidoConcluido concluido = new VDialogPedidoConcluido();
                concluido.setShowsDialog(true);
                concluido.setMensagem(getString(R.string.pedido_digitado));
                addFragment(getSupportFragmentManager(), concluido, DIALOG_ERRO);
                concluido.setClickEvent(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        apagarArquivosBKP();
                        if (getIntent().getLongExtra(EXTRA_NR_PEDIDO, -1) <= 0)
                            startActivity(intent);
                        else {
                            Log.d(TAG, "onClick: Está editando um pedido anterior");
                        }
                        finish();
                    }
                });
            }
        }
        invalidateOptionsMenu();
    }

    /**
     * In editable mode, back asks before discarding; in read-only mode it closes as usual.
     */
    @Override
    public void onBackPressed() {
        if (tpCadastro > 10)
            cancelarInclusaoBack();
        else
            super.onBackPressed();
    }

    /**
     * Yes deletes this order's backups and finishes; No only closes the dialog.
     */
    private void cancelarInclusaoBack() {
        final DialogInformaErros confirma = new DialogInformaErros();
        confirma.setMensagem(getString(R.string.cancelar_pedido));
        confirma.setPositiveLabel(getString(R.string.sim));
        confirma.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                apagarArquivosBKP();
                finish();
            }
        });
        confirma.setNegativeLabel(getString(R.string.nao));
        confirma.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        addFragment(getSupportFragmentManager(), confirma, DIALOG_CONFIRMA_VOLTAR);
    }

    @Override
    public void chamaDialogConfirmaPedido() {
        actConfirma();
    }

    @Override
    public String getObsPedido() {
        return dsObsPedido;
    }

    @Override
    public void setObsPedido(String obsPedido) {
        dsObsPedido = obsPedido;
    }

    /**
     * Strips the option marker strings (denied forms first), then commas, slashes and dots, and
     * trims. actConfirma treats an empty result as no observation. Null or blank input gives "".
     */
    @Override
    public String limpaObservacoes(String obs) {
        if (obs == null || obs.trim().isEmpty()) return "";
        return obs.replace(getString(R.string.opc_muda_cor_negado), "")
                .replace(getString(R.string.opc_muda_cor), "")
                .replace(getString(R.string.opc_fat_parc_negado), "")
                .replace(getString(R.string.opc_fat_parc), "")
                .replace(getString(R.string.opc_ac_saldo_negado), "")
                .replace(getString(R.string.opc_ac_saldo), "")
                .replaceAll("[,/.]", "")
                .trim();
    }

    @Override
    public String getObsFatura() {
        return dsObsFatura;
    }

    @Override
    public boolean isObsEditavel() {
        return isEditavel();
    }

    @Override
    public void setObservacoes(String obsNota, String obsFatura) {
        dsObsPedido = obsNota;
        dsObsFatura = obsFatura;
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Entry to product typing. While suggestions are armed, mostrarSugestaoProdutos runs first; it
     * ends by disarming them and calling back here through fecharSugestoes. Outside company 2 the
     * feirinha code is -100, so the prompt is skipped. With a positive feirinha table the user
     * picks whether the search uses it or the main table.
     */
    @Override
    public void abrirDigitacaoProdutos() {
        final int cdTabelaFeirinha = cdEmpresa == 2 ? ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdTabelaFeirinha() : -100;
        if (inSugerirProduto) {
            mostrarSugestaoProdutos();
        } else {
            if (cdTabelaFeirinha > 0) {
                DialogPedidoVerificaFeirinha dialogFeirinha = new DialogPedidoVerificaFeirinha();

                DialogInterface.OnClickListener listenerConfirmarFeirinha = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        abrirBuscaDeProdutos(cdTabelaFeirinha);
                    }
                };

                DialogInterface.OnClickListener listenerCancelarFeirinha = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        abrirBuscaDeProdutos(cdTabela);
                    }
                };

                dialogFeirinha.setListenerConfirmar(listenerConfirmarFeirinha);
                dialogFeirinha.setListenerCancelar(listenerCancelarFeirinha);
                dialogFeirinha.setShowsDialog(true);
                addFragment(getSupportFragmentManager(), dialogFeirinha, DIALOG_CONFIRMAR_FEIRINHA);
            } else {
                abrirBuscaDeProdutos(cdTabela);
            }
        }
    }

    /**
     * Opens the product search. The current item list travels through
     * VTransportaListaPedidosSingleton rather than the intent, and REQUEST_PRODUTO reads it back
     * with consume(). Before starting: with price correspondence and no due-date the parcels must
     * be valid, otherwise a due-date is required, and a client is always required. Any failure
     * shows one combined message instead of opening the screen.
     */
    private void abrirBuscaDeProdutos(int cdTabElaUtilizada) {
        Intent intent;
        intent = new Intent(this, VPedidoBuscarProdutos.class);
        StringBuilder sbMsg = new StringBuilder();
        intent.putExtra("modo_multiplo", ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).inModoMultiplo());
        intent.putExtra("empresa", cdEmpresa);

        if (adapter != null) {
            if (adapter.getRegisteredFragment(1) != null) {
                VTransportaListaPedidosSingleton.setProdutos(((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos());
                intent.putExtra("numero_pedido", nrPedido);
                intent.putExtra("tabela", cdTabElaUtilizada);
                intent.putExtra("embarque", dtEmbarque);
                intent.putExtra("param_cd_preco_corresp", cdPrecoCorresp);
                intent.putExtra("param_ds_obs_faturamento", dsObsFatura);
                intent.putExtra("param_ds_obs_pedido", dsObsPedido);
                intent.putExtra("param_in_orcamento", ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).isOrcamento() ? 1 : 0);
                intent.putExtra("param_cd_vencimento", vencimento != null ? vencimento.getCdVencimento() : -1);
                intent.putExtra("param_ds_nr_pedido_cliente", ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).getNrPedidoCliente());
                intent.putExtra("param_ds_parcelas", ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).getDsParcelas());
                if (getCdEmpresa() == 2) {
                    intent.putExtra("param_dt_limite", ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getDtLimite());
                    intent.putExtra("param_cd_frete", ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdFrete());
                    intent.putExtra("param_cd_tabela_feirinha", ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdTabelaFeirinha());
                }
            }
        }
        boolean valida = true;
        int codigoVencimento = ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).getCdVencimento();
        if (cdPrecoCorresp >= 0) {
            if (codigoVencimento < 0) {
                if (!((VPedidoPrincipal) adapter.getRegisteredFragment(0)).validarParcelamento()) {
                    valida = false;
                    sbMsg.append(getString(R.string.informe_parcelas));
                }
            }
        } else {
            if (codigoVencimento < 0) {
                valida = false;
                sbMsg.append(getString(R.string.vencimento_ou_preco_corresp));
            }
        }
        if (cliente == null) {
            valida = false;
            sbMsg.append(getString(R.string.selecione_cliente));
        }

        if (!valida) {
            DialogInformaErros erro = new DialogInformaErros();
            erro.setMensagem(sbMsg.toString());
            erro.setShowsDialog(true);
            addFragment(getSupportFragmentManager(), erro, DIALOG_CONTINUAR);
            return;
        } else {
            // The order discount is sent only when positive.
            if (pcDesconto > 0) {
                intent.putExtra("desconto_pricipal", pcDesconto);
            }
            intent.putExtra(CLIENTE, cliente);
            intent.putExtra("prazo", cdPrazo);
            startActivityForResult(intent, REQUEST_PRODUTO);
        }
    }

    /**
     * Quick typing dialog, with the same due-date, parcel and client checks as
     * abrirBuscaDeProdutos but without a flag. The chosen table goes in as cd_tabela: the feirinha
     * table or the main table after the company 2 prompt, otherwise the main table. Items typed in
     * the dialog come back through incluirProdutoCor.
     */
    @Override
    public void abrirDigitacaoRapida() {
        StringBuilder sbMsg = new StringBuilder();
        final VDialogDigitacaoRapida dialog = new VDialogDigitacaoRapida();
        final Bundle parametros = new Bundle();
        boolean inModoMultiplo = ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).inModoMultiplo();
        int codigoVencimento = ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).getCdVencimento();
        if (cdPrecoCorresp >= 0) {
            if (codigoVencimento < 0) {
                if (!((VPedidoPrincipal) adapter.getRegisteredFragment(0)).validarParcelamento()) {
                    sbMsg.append(getString(R.string.informe_parcelas));
                }
            }
        } else {
            if (codigoVencimento < 0) {
                sbMsg.append(getString(R.string.vencimento_ou_preco_corresp));
            }
        }
        if (cliente == null) {
            sbMsg.append(getString(R.string.selecione_cliente));
        }
        if (sbMsg.length() > 0) {
            DialogInformaErros erro = new DialogInformaErros();
            erro.setMensagem(sbMsg.toString());
            erro.setShowsDialog(true);
            addFragment(getSupportFragmentManager(), erro, DIALOG_CONTINUAR);
            return;
        }

        parametros.putInt("cd_empresa", cdEmpresa);
        parametros.putInt("cd_prazo", cdPrazo);
        parametros.putLong("nr_pedido", nrPedido);
        parametros.putBoolean("in_modo_multiplo", inModoMultiplo);
        parametros.putParcelable("cliente", cliente);
        parametros.putFloat("pc_desconto_pedido", pcDesconto);
        dialog.setShowsDialog(true);

        final int cdTabelaFeirinha = cdEmpresa == 2 ? ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdTabelaFeirinha() : -100;
        if (cdTabelaFeirinha > 0) {
            DialogPedidoVerificaFeirinha dialogFeirinha = new DialogPedidoVerificaFeirinha();

            DialogInterface.OnClickListener listenerConfirmarFeirinha = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    parametros.putInt("cd_tabela", cdTabelaFeirinha);
                    dialog.setArguments(parametros);
                    addFragment(getSupportFragmentManager(), dialog, DIALOG_ADD_RAPIDO);
                }
            };

            DialogInterface.OnClickListener listenerCancelarFeirinha = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    parametros.putInt("cd_tabela", cdTabela);
                    dialog.setArguments(parametros);
                    addFragment(getSupportFragmentManager(), dialog, DIALOG_ADD_RAPIDO);
                }
            };

            dialogFeirinha.setListenerConfirmar(listenerConfirmarFeirinha);
            dialogFeirinha.setListenerCancelar(listenerCancelarFeirinha);
            addFragment(getSupportFragmentManager(), dialogFeirinha, DIALOG_CONFIRMAR_FEIRINHA);
        } else {
            parametros.putInt("cd_tabela", cdTabela);
            dialog.setArguments(parametros);
            addFragment(getSupportFragmentManager(), dialog, DIALOG_ADD_RAPIDO);
        }
    }

    /**
     * Quick-typing callback for one product color. The discount is checked first; a non-empty
     * result aborts with a toast. An item of the same type and code already in the list has its
     * color quantity updated; otherwise the product is fetched for this order with the client's
     * postal code and tax flags, and added only if setting the quantity produced no message.
     * Returns true only when no message was shown.
     */
    @Override
    public boolean incluirProdutoCor(String cdProduto, int cor, int tpProduto, int qtd, float descontoItem) {
        StringBuilder sbMsg;
        String erroDesconto;
        sbMsg = new StringBuilder();
        DescontoPorProdutoRN descontoPorProdutoRN = new DescontoPorProdutoRN(cdEmpresa, daoController);
        erroDesconto = descontoPorProdutoRN.validarDesconto(this, cdProduto, descontoItem, tpProduto);
        if (!(erroDesconto.isEmpty())) {
            Toast toast = Toast.makeText(this, erroDesconto, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 50);
            toast.show();
            return false;
        } else {
            List<CPedidoProduto> listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
            String cep = cliente.getEndereco().getCep();
            int inSimplesNacional = cliente.getInSimplesNacional();
            int consumidorFinal = cliente.getConsumidorFinal();
            int zonaFranca = cliente.getZonaFranca();
            boolean inCobrarPisCofins = cliente.isInCobrarPisCofins();
            boolean produtoExistente = false;
            for (CPedidoProduto produto : listaProdutos) {
                // Items are matched on type plus code, ignoring case, so one code may appear once
                // per type.
                if ((produto.getCdTipo() == tpProduto) && produto.getCdProduto().equalsIgnoreCase(cdProduto)) {
                    sbMsg.append(incluirQtdItem(produto, descontoItem, cor, qtd));
                    ((VPedidoProdutos) adapter.getRegisteredFragment(1)).notificarAtualizacao();
                    produtoExistente = true;
                    break;
                }
            }

            if (!produtoExistente) {
                CPedidoProduto produto = pedidoRn.buscarProdutoParaDigitacao(cdProduto, nrPedido, tpProduto, cdTabela, cdPrazo, cep, inSimplesNacional, consumidorFinal, zonaFranca, inCobrarPisCofins);
                if (produto == null) {
                    if (sbMsg.length() > 0) sbMsg.append("\n");
                    sbMsg.append(getString(R.string.produto_nao_encontrado));
                    sbMsg.append("\n");
                } else {

                    sbMsg.append(incluirQtdItem(produto, descontoItem, cor, qtd));
                    // A new product joins the list only when incluirQtdItem produced no message.
                    if (sbMsg.length() <= 0) {
                        ((VPedidoProdutos) adapter.getRegisteredFragment(1)).adicionarItem(produto);
                    }
                }
            }
            if (!sbMsg.toString().isEmpty()) {
                Toast toast = Toast.makeText(this, sbMsg.toString(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
                return false;
            }
            return true;
        }
    }

    /**
     * Returns the list item with this type and code, or fetches it for the current table, term and
     * client when absent. Returns null when the item fragment is not registered.
     */
    @Override
    public CPedidoProduto getProduto(String cdProduto, int tpProduto) {
        CPedidoProduto produtoEscolhido = null;
        if (adapter != null) {
            if (adapter.getRegisteredFragment(1) != null) {
                List<CPedidoProduto> produtos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
                String cep = cliente.getEndereco().getCep();
                int inSimplesNacional = cliente.getInSimplesNacional();
                int consumidorFinal = cliente.getConsumidorFinal();
                int zonaFranca = cliente.getZonaFranca();
                boolean inCobrarPisCofins = cliente.isInCobrarPisCofins();
                for (CPedidoProduto produto : produtos) {
                    if (tpProduto == produto.getCdTipo() && produto.getCdProduto().equalsIgnoreCase(cdProduto)) {
                        produtoEscolhido = produto;
                        break;
                    }
                }
                if (produtoEscolhido == null) {
                    return pedidoRn.buscarProdutoParaDigitacao(cdProduto, nrPedido, tpProduto, cdTabela, cdPrazo, cep, inSimplesNacional, consumidorFinal, zonaFranca, inCobrarPisCofins);
                }
            }
        }
        return produtoEscolhido;
    }

    /**
     * Sets one color's quantity on a product and returns an error text, or "" on success. A
     * changed item discount is applied and recalculated first. The color is refused when its
     * release date is after shipping, or when the quantity is not a multiple of the product's MV.
     * On success the product total moves by the difference: a total of 24 where the color had 6,
     * set to 12, becomes 24 - 6 + 12 = 30.
     */
    private String incluirQtdItem(CPedidoProduto produto, float descontoItem, int cor, int qtd) {
        StringBuilder sbMsg = new StringBuilder();
        boolean produtoExistente = false;
        SimpleDateFormat sdfData = new SimpleDateFormat("dd/MM/yyyy", LOCALE);

        if (produto.getPcDesconto() != descontoItem) {
            produto.setPcDesconto(descontoItem);
            produto.calcularValoresComCores();
        }

        for (CPedidoProdutoCor produtoCor : produto.getCores()) {
            if (produtoCor.getCdCor() == cor) {
                if ((produtoCor.getDtLiberacao() != null) && (dtEmbarque != null) && produtoCor.getDtLiberacao().compareTo(dtEmbarque) > 0) {
                    sbMsg.append(String.format(getString(R.string.cor_somente_apos_data), sdfData.format(produtoCor.getDtLiberacao())));
                } else if (qtd % produto.getQtMV() != 0) {
                    sbMsg.append(String.format(getString(R.string.multiplo_invalido), produto.getQtMV()));
                } else {
                    int qtdAnterior = produtoCor.getQtPedido();
                    produtoCor.setQtPedido(qtd);
                    produto.setQtPedida((produto.getQtPedida() - qtdAnterior) + qtd);
                }
                produtoExistente = true;
                break;
            }
        }
        if (!produtoExistente) {
            sbMsg.append(String.format(getString(R.string.cor_nao_encontrada), cor));
        }
        return sbMsg.toString();
    }

    /**
     * Shows recommended products once per armed client. The lookup count comes from parameter
     * TBPAREMP/MMPROINA, 0 when absent. A due-date or parcels, plus a term, are required first.
     * With nothing to recommend, the flag is cleared and normal typing opens; otherwise the dialog
     * is shown and the flag cleared, so the next search goes straight through.
     */
    private void mostrarSugestaoProdutos() {
        if (inSugerirProduto) {
            ItemGeral promocoes;
            int parametroPromocoes;
            CommonDao commonDao;
            commonDao = new CommonDao(daoController);
            promocoes = commonDao.listarItemParametro("TBPAREMP", "MMPROINA");
            parametroPromocoes = promocoes != null ? promocoes.getValorElemento() : 0;
            String parcelas = ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).getDsParcelas();
            if ((vencimento == null && (parcelas == null || parcelas.isEmpty())) || cdPrazo < 0) {
                showErro(getString(R.string.vencimento_ou_preco_corresp));
                return;
            }
            if (cliente == null) {
                Log.d(TAG, "mostrarSugestaoProdutos: cliente está null");
                return;
            }
            if (commonDao.listarProdutosRecomendados(getDocumentoCliente(),
                    new Date(), parametroPromocoes, getTipoCliente()).isEmpty()) {
                inSugerirProduto = false;
                fecharSugestoes(DIGITACAO_NORMAL);
                return;
            }
            VDialogPromocoesAlerta promocoesAlerta = new VDialogPromocoesAlerta();
            Bundle bundle = new Bundle();
            bundle.putInt("tipo", 0);
            bundle.putInt("empresa", getCdEmpresa());
            promocoesAlerta.setArguments(bundle);
            addFragment(getSupportFragmentManager(), promocoesAlerta, DIALOG_SUGESTAO_PRODUTOS);
            inSugerirProduto = false;
        } else {
            fecharSugestoes(DIGITACAO_NORMAL);
        }
    }

    /**
     * Opens the product editor for a recommended product (type 0, in_recomendado). The list goes
     * through the singleton, and REQUEST_SUGERIR_PRODUTO handles the result.
     */
    @Override
    public void sugerirProduto(String cdProduto) {
        Intent intent = new Intent(this, VPedidoEditarProduto.class);
        ArrayList<CPedidoProduto> listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
        intent.putExtra("modo_multiplo", ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).inModoMultiplo());
        intent.putExtra("produto_codigo", cdProduto);
        VTransportaListaPedidosSingleton.setProdutos(listaProdutos);
        intent.putExtra("in_recomendado", true);
        intent.putExtra("cd_tipo", 0);
        intent.putExtra("empresa", cdEmpresa);
        intent.putExtra("tabela", cdTabela);
        intent.putExtra("numero_pedido", nrPedido);
        intent.putExtra("prazo", cdPrazo);
        intent.putExtra("cliente", cliente);
        intent.putExtra("modo_consulta", tpCadastro < 10);
        intent.putExtra("embarque", dtEmbarque);

        startActivityForResult(intent, REQUEST_SUGERIR_PRODUTO);
    }

    /**
     * Called when the suggestion dialog closes, to continue with the typing mode the user chose.
     */
    @Override
    public void fecharSugestoes(int resposta) {
        if (resposta == DIGITACAO_NORMAL) {
            this.abrirDigitacaoProdutos();
        } else if (resposta == DIGITACAO_RAPIDA) {
            this.abrirDigitacaoRapida();
        }
    }

    @Override
    public String getDocumentoCliente() {
        if (cliente != null)
            return ClienteRn.unformatCNPJ(cliente.getCnpj());
        else
            return "";
    }

    @Override
    public int getTipoCliente() {
        if (cliente != null)
            return cliente.getTipoCliente();
        else
            return 0;
    }

    /**
     * Opens client editing with a fresh database copy of the client; EDITAR_CLIENTE then reloads
     * it.
     */
    @Override
    public void atualizarDadosCliente() {
        ClienteRn clienteRn = new ClienteRn(daoController, this);
        Intent intent = new Intent(VDigitacaoPedido.this, VCadastroCliente.class);
        intent.putExtra("empresa", getCdEmpresa());
        intent.putExtra("codigo", getCodigo());
        intent.putExtra("cliente", clienteRn.buscarCliente(cliente.getCnpj()));
        startActivityForResult(intent, EDITAR_CLIENTE);
    }

    @Override
    public CommonDao getCommonDao() {
        return commonDao;
    }

    @Override
    public void showErro(String mensagem) {
        informaErro(mensagem);
    }

    /**
     * Called by the header for price correspondence. A term >= 0 enters the mode with that term
     * and reprices. A negative term with a due-date leaves the mode and takes the due-date's term.
     * With neither and no items, both codes reset to -1. With items in editable mode and a
     * negative code, the header is set back to the current code and a due-date is demanded.
     */
    @Override
    public void setPrecoCorrespondente(int precoCorrespondente, int cdPrazo) {
        final int qtProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos().size();
        int tabelaFeirinha = cdEmpresa == 2 ?
                ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdTabelaFeirinha() : 0;
        if (cdPrazo >= 0) {
            this.cdPrecoCorresp = precoCorrespondente;
            this.cdPrazo = cdPrazo;
            ((VPedidoProdutos) adapter.getRegisteredFragment(1)).atualizarTabelaPrazo(cdTabela, this.cdPrazo, tabelaFeirinha, false);
        } else {
            if (vencimento != null) {
                cdPrecoCorresp = -1;
                this.cdPrazo = vencimento.getCodigoPrazo();
                ((VPedidoProdutos) adapter.getRegisteredFragment(1)).atualizarTabelaPrazo(cdTabela, this.cdPrazo, tabelaFeirinha, false);
            } else {
                if (qtProdutos <= 0) {
                    cdPrecoCorresp = -1;
                    this.cdPrazo = -1;
                } else if (tpCadastro > 10 && precoCorrespondente < 0) {
                    ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).setCdPrecoCorresp(cdPrecoCorresp);
                    informaErro(getString(R.string.obrigatorio_selecionar_vencimento));
                }
            }
        }
    }

    @Override
    public void setModoMultiplo(boolean inModoMultiplo) {
        if (adapter != null) {
            if (adapter.getRegisteredFragment(1) != null) {
                ((VPedidoProdutos) adapter.getRegisteredFragment(1)).setModoMultiplo(inModoMultiplo);
            }
        }
    }

    @Override
    public boolean isEditavel() {
        return tpCadastro > 10;
    }

    @Override
    public int getCdEmpresa() {
        return super.getCdEmpresa();
    }

    @Override
    public void abrirSelecaoCliente() {
        Intent intent = new Intent(this, VSelecionarCliente.class);
        intent.putExtra("empresa", cdEmpresa);
        startActivityForResult(intent, REQUEST_CLIENTE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_pedido, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows one error dialog under DIALOG_ERRO, removing one already added under that tag, and
     * does nothing while finishing. Failures while removing are ignored, so a new dialog is still
     * added.
     */
    public void informaErro(String erro) {
        if (!this.isFinishing()) {
            try {
                Fragment prev = getSupportFragmentManager().findFragmentByTag(DIALOG_ERRO);
                if (prev != null) {
                    if (prev.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(prev).commit();
                    }
                }
            } catch (Exception ignored) {
            }

            DialogInformaErros erros = new DialogInformaErros();
            erros.setMensagem(erro);
            erros.setShowsDialog(true);
            addFragment(getSupportFragmentManager(), erros, DIALOG_ERRO);
        }
    }

    /**
     * All results go through tratarRetornoDaAtividade, which can also be replayed later from
     * onResume and onFragmentLoaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        tratarRetornoDaAtividade(requestCode, resultCode, intent);
    }

    /**
     * Stores the result before handling it. If a fragment is not registered yet the
     * NullPointerException is swallowed, the fields stay set, and onResume or onFragmentLoaded
     * replay it. The fields go to MIN_VALUE/null only after a full pass, which stops further
     * replays.
     */
    private void tratarRetornoDaAtividade(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        try {
            switch (requestCode) {
                case REQUEST_SUGERIR_PRODUTO:
                    if (resultCode == RESULT_OK) {
                        // A suggested product with quantity above 0 joins the list and leaves the
                        // suggestion dialog; quantity 0 removes it from the order.
                        CPedidoProduto produtoCompleto = data.getParcelableExtra("produto_completo");
                        if (produtoCompleto.getQtPedida() > 0) {
                            ((VPedidoProdutos) adapter.getRegisteredFragment(1)).adicionarItem(produtoCompleto);
                            VDialogPromocoesAlerta produtosAlerta = (VDialogPromocoesAlerta) getSupportFragmentManager().findFragmentByTag(DIALOG_SUGESTAO_PRODUTOS);
                            if (produtosAlerta != null) {
                                produtosAlerta.removerProduto(produtoCompleto.getCdProduto());
                            }
                        } else {
                            ((VPedidoProdutos) adapter.getRegisteredFragment(1)).removeItem(produtoCompleto);
                        }
                    }
                    break;
                case REQUEST_PRODUTO:
                    if (resultCode == RESULT_OK) {
                        ArrayList<CPedidoProduto> lista;
                        // The search screen hands back the whole list through the singleton,
                        // replacing the fragment's items.
                        lista = VTransportaListaPedidosSingleton.consume();
                        ((VPedidoProdutos) adapter.getRegisteredFragment(1)).atualizarItens(lista);
                    }
                    break;
                case REQUEST_EDITAR_COR:
                    if (resultCode == RESULT_OK) {
                        CPedidoProduto produtoCompleto = data.getParcelableExtra("produto_completo");
                        // Quantity 0 after editing removes the item; otherwise it replaces the
                        // existing one.
                        if (produtoCompleto.getQtPedida() == 0) {
                            ((VPedidoProdutos) adapter.getRegisteredFragment(1)).removeItem(produtoCompleto);
                        } else {
                            ((VPedidoProdutos) adapter.getRegisteredFragment(1)).substituiItem(produtoCompleto);
                        }
                    }
                    break;
                // Client chosen: the header is updated, existing items are repriced and
                // suggestions armed; a cancelled selection disarms them. Whenever a client exists,
                // its state and warnings are rebuilt as in tratamentoCliente.
                case REQUEST_CLIENTE:
                    if (resultCode == RESULT_OK) {
                        cliente = data.getParcelableExtra("cliente");
                        ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).setCliente(cliente);
                        ArrayList<CPedidoProduto> listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
                        if (listaProdutos != null && listaProdutos.size() > 0) {
                            atualizarPrecosCliente();
                        }
                        inSugerirProduto = true;
                    } else {
                        inSugerirProduto = false;
                    }
                    if (cliente != null) {
                        if (commonDao != null)
                            cdUfCliente = commonDao.buscarCidadeUf(cliente.getEndereco().getCep());

                        dsErroCliente = "";
                        nrDiasDiferenca = clienteRn.clienteComTitulosVencidos(cliente.getCnpj());
                        if (nrDiasDiferenca > 0) {
                            inMostrarErro = true;
                            dsErroCliente += getString(R.string.erro_cliente_titulos_vencidos).replace("?", String.valueOf(nrDiasDiferenca));
                        }
                        if (clienteRn.clienteComJurosNaoPago(cliente.getCnpj())) {
                            inMostrarErro = true;
                            if (dsErroCliente != null && dsErroCliente.length() > 0)
                                dsErroCliente += "\n" + getString(R.string.erro_cliente_juros_vencidos);
                            else dsErroCliente += getString(R.string.erro_cliente_juros_vencidos);
                        }

                    }
                    break;
                // After client editing, the client is read again from the database by CNPJ, the
                // header and item prices are updated, and the state is looked up again.
                case EDITAR_CLIENTE:
                    if (resultCode == RESULT_OK) {
                        if (cliente != null) {
                            cliente = clienteRn.buscarCliente(ClienteRn.unformatCNPJ(cliente.getCnpj()));
                            ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).setCliente(cliente);
                            ArrayList<CPedidoProduto> listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
                            if (listaProdutos != null && listaProdutos.size() > 0) {
                                atualizarPrecosCliente();
                            }
                            cdUfCliente = commonDao.buscarCidadeUf(cliente.getEndereco().getCep());
                        }
                    }
                    break;
                default:
                    break;
            }
            this.requestCode = Integer.MIN_VALUE;
            this.resultCode = Integer.MIN_VALUE;
            this.data = null;
            invalidateOptionsMenu();
        } catch (NullPointerException e) {
            // até pode lançar
        }

    }

    /**
     * Lets the item fragment recompute prices for the current client.
     */
    private void atualizarPrecosCliente() {
        ((VPedidoProdutos) adapter.getRegisteredFragment(1)).alterarCliente(cliente);
    }

    /**
     * Checks that each item has a price above 0 in the given table and term, and lists the ones
     * that do not in one dialog. Company 2 type 4 items use the header's feirinha table when
     * positive. With the flag set, only type 4 items are checked. Read-only mode returns true
     * without checking. Example: two items, one priced 0, gives false and a dialog naming that
     * item.
     */
    private boolean confirmarPrecosExistentes(int cdTabela, int cdPrazo, boolean inApenasTipoFeirinha) {
        if (!isEditavel())
            return true;

        int tipoFeirinha = cdEmpresa == 2 ? ((VPedidoPlasvale) adapter.getRegisteredFragment(0)).getCdTabelaFeirinha() : 0;
        ArrayList<CPedidoProduto> listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
        StringBuilder sbMensagem;
        boolean res = true;
        sbMensagem = new StringBuilder();
        String mensagemErro = getString(R.string.produto_erro_alterar_preco);
        sbMensagem.append(getString(R.string.produtos_sem_preco));
        for (CPedidoProduto produto : listaProdutos) {
            if (inApenasTipoFeirinha && produto.getCdTipo() != 4)
                continue;
            if (cdEmpresa == 2 && produto.getCdTipo() == 4 && tipoFeirinha > 0) {
                float preco = commonDao.listarPrecoProduto(tipoFeirinha, cdPrazo, produto.getCdProduto());
                if (preco <= 0) {
                    res = false;
                    sbMensagem.append(String.format(mensagemErro, produto.getCdProduto(), produto.getDsProduto()));
                }
            } else {
                float preco = commonDao.listarPrecoProduto(cdTabela, cdPrazo, produto.getCdProduto());
                if (preco <= 0) {
                    res = false;
                    sbMensagem.append(String.format(mensagemErro, produto.getCdProduto(), produto.getDsProduto()));
                }
            }
        }
        if (!res) {
            DialogInformaErros dialogInformaErros = new DialogInformaErros();
            dialogInformaErros.setMensagem(sbMensagem.toString());
            addFragment(getSupportFragmentManager(), dialogInformaErros, DIALOG_ERRO_PRECOS);
        }
        return res;
    }

    /**
     * Called by the item list when selection starts or ends; the menu switches modes.
     */
    @Override
    public void mostrarMenuItensSelecionados(boolean mostrar) {
        inMenuSelecao = mostrar;
        invalidateOptionsMenu();
    }

    /**
     * Opens the discount calculator for one item. Company 2 type 9 items are refused with a toast.
     * The base value is the table unit price, times the MV in multiple mode: unit 2.50 with MV 12
     * gives 30.00. The position is kept for calcAlterarDesconto and reset to -1 when the dialog is
     * dismissed.
     */
    @Override
    public void abrirCalculadoraDesconto(int posicao) {
        VDialogPedidoCalculadora calculadora = new VDialogPedidoCalculadora();
        Bundle dados = new Bundle();
        this.posicaoAlterarDesconto = posicao;
        CPedidoProduto produtoSelecionado;
        produtoSelecionado = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos().get(posicao);
        if (produtoSelecionado == null) return;
        if (cdEmpresa == 2 && produtoSelecionado.getCdTipo() == 9) {
            Toast toast = Toast.makeText(this, R.string.nao_informar_desconto_expositor, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 50);
            toast.show();
            return;
        }
        int multiplo = 1;
        if (((VPedidoPrincipal) adapter.getRegisteredFragment(0)).inModoMultiplo()) {
            multiplo = produtoSelecionado.getQtMV();
        }
        dados.putInt("tp_produto", produtoSelecionado.getCdTipo());
        dados.putString("cd_produto", produtoSelecionado.getCdProduto());
        dados.putFloat("vl_original", produtoSelecionado.getVlUniTabela() * multiplo);
        dados.putFloat("pc_desconto_inicial", produtoSelecionado.getPcDesconto());
        if (cdEmpresa == 2) {
            dados.putBoolean("in_feirinha", produtoSelecionado.getCdTipo() == 4);
        } else {
            dados.putBoolean("in_feirinha", false);
        }
        calculadora.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                posicaoAlterarDesconto = -1;
            }
        });
        calculadora.setArguments(dados);
        addFragment(getSupportFragmentManager(), calculadora, DIALOG_CALCULADORA);
    }

    /**
     * Opens the product editor for an existing item; REQUEST_EDITAR_COR replaces or removes it on
     * return.
     */
    @Override
    public void editarProduto(CPedidoProduto produto) {
        Intent intent = new Intent(this, VPedidoEditarProduto.class);
        ArrayList<CPedidoProduto> listaProdutos = ((VPedidoProdutos) adapter.getRegisteredFragment(1)).getListaProdutos();
        intent.putExtra("produto_completo", produto);
        VTransportaListaPedidosSingleton.setProdutos(listaProdutos);
        intent.putExtra("empresa", cdEmpresa);
        intent.putExtra("tabela", cdTabela);
        intent.putExtra("numero_pedido", nrPedido);
        intent.putExtra("prazo", cdPrazo);
        intent.putExtra("cliente", cliente);
        intent.putExtra("embarque", dtEmbarque);
        intent.putExtra("modo_consulta", tpCadastro < 10);
        intent.putExtra("modo_multiplo", ((VPedidoPrincipal) adapter.getRegisteredFragment(0)).inModoMultiplo());
        startActivityForResult(intent, REQUEST_EDITAR_COR);
    }

    @Override
    public boolean isEditar() {
        return tpCadastro > 10;
    }

    /**
     * Deletes this order's backups and closes the screen.
     */
    @Override
    public void fechar() {
        apagarArquivosBKP();
        finish();
    }

    /**
     * Always returns null.
     */
    @Override
    public Vencimento getVencimento() {
        return null;
    }

    /**
     * Calculator result. It applies to the stored position only when >= 0; company 2 type 9 items
     * are forced to 0 with a toast. Totals are recomputed in every case.
     */
    @Override
    public void calcAlterarDesconto(float pcDescontoItem) {
        VPedidoProdutos fragmentProdutos = (VPedidoProdutos) adapter.getRegisteredFragment(1);
        if (posicaoAlterarDesconto >= 0) {
            if (cdEmpresa == 2) {
                CPedidoProduto produtoSelecionado;
                produtoSelecionado = fragmentProdutos.getListaProdutos().get(posicaoAlterarDesconto);
                if (produtoSelecionado != null) {
                    if (produtoSelecionado.getCdTipo() == 9) {
                        Toast toast = Toast.makeText(this, R.string.nao_informar_desconto_expositor, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        fragmentProdutos.setPcDescontoItem(posicaoAlterarDesconto, 0);
                        fragmentProdutos.atualizarValoresTotais();
                        return;
                    }
                }
            }
            fragmentProdutos.setPcDescontoItem(posicaoAlterarDesconto, pcDescontoItem);
        }
        fragmentProdutos.atualizarValoresTotais();
    }

    // ******************************************************************************************************
    // **************************************** INNER CUSTOMIZADO ******************************************
    // *****************************************************************************************************
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragments by page position, filled in the constructor from fragments the FragmentManager
         * kept across recreation, so getRegisteredFragment works before instantiateItem runs
         * again.
         */
        private final SparseArray<Fragment> registeredFragments = new SparseArray<>();
        private VPedidoProdutos produtos;
        private VPedidoPrincipal principal;

        /**
         * After recreation, existing header and item fragments are reused and registered at 0 and
         * 1; getItem then returns these instead of new instances.
         */
        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            try {
                fm.getFragments();
                for (final Fragment fragment : fm.getFragments()) {
                    if (fragment instanceof VPedidoProdutos) {
                        produtos = (VPedidoProdutos) fragment;
                        registeredFragments.put(1, produtos);
                    } else if (fragment instanceof VPedidoPrincipal) {
                        principal = (VPedidoPrincipal) fragment;
                        registeredFragments.put(0, principal);
                    }
                }
            } catch (ClassCastException e) {
                throw new ClassCastException("deu problema ao instanciar o bagulho");
            }
        }

        /**
         * Position 0 is the company's header, built once and reused. An unknown company code
         * returns the item fragment at position 0.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    switch (cdEmpresa) {
                        case 1:
                            if (principal == null) principal = new VPedidoCirculo();
                            break;
                        case 2:
                            if (principal == null) principal = new VPedidoPlasvale();
                            break;
                        default:
                            if (produtos == null) produtos = new VPedidoProdutos();
                            return produtos;
                    }
                    return principal;
                case 1:
                    if (produtos == null) produtos = new VPedidoProdutos();
                    return produtos;
                default:
                    return new VPedidoProdutos();
            }
        }

        /**
         * With the is_double_paged resource set, each page takes half the width, so both show at
         * once.
         */
        @Override
        public float getPageWidth(int position) {
            if (getResources().getBoolean(R.bool.is_double_paged))
                return 0.5f;
            return (super.getPageWidth(position));
        }

        /**
         * Every instantiated page is recorded, whether new or restored by the base class.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        /**
         * The entry is removed when the pager destroys a page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        /**
         * Two pages: header and items.
         */
        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Loads an existing or backed-up order in the background and applies it to the activity on the
     * UI thread. It holds the activity weakly so it does not keep a finished activity alive.
     * Execution is cancelled in onPause.
     */
    private static class TaskPedidoLoader extends AsyncTask<Void, Void, List<CPedidoProduto>> {
        private final WeakReference<VDigitacaoPedido> context;
        private ProgressDialog dialog;
        private PedidoDigitado pedidoDigitado;
        private String msg = "";

        private TaskPedidoLoader(VDigitacaoPedido context) {
            this.context = new WeakReference<>(context);
        }

        /**
         * Shows a blocking progress dialog; onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            VDigitacaoPedido activity = context.get();
            if (activity == null) return;
            dialog = ProgressDialog.show(activity, "", activity.getString(R.string.carregando), true);
        }

        /**
         * Applies the loaded order. If nothing was loaded the activity finishes. Otherwise order
         * fields are copied in, the due-date and state are looked up, client warnings are built,
         * and the header, item list and stored totals are filled. A copy gets its new number, and
         * client warnings show in editable mode. Finally the due-date is passed through
         * setVencimento so its checks set the term.
         */
        @Override
        protected void onPostExecute(List<CPedidoProduto> produtos) {
            super.onPostExecute(produtos);
            VDigitacaoPedido activity = context.get();
            if (activity == null || activity.adapter == null) return;
            if (pedidoDigitado == null) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                activity.finish();
                return;
            }
            if (pedidoDigitado != null) {
                if (activity.pedidoRn != null) {
                    activity.dtEmbarque = pedidoDigitado.getDataEmbarque();
                    activity.cdPrecoCorresp = pedidoDigitado.getPrecoCorresp();
                    activity.cdPrazo = pedidoDigitado.getCodigoPrazo();
                    activity.pcDesconto = pedidoDigitado.getPcDesconto();
                    activity.cdTabela = pedidoDigitado.getTabelaPreco();
                    activity.dsObsPedido = pedidoDigitado.getObsPedido();
                    activity.dsObsFatura = pedidoDigitado.getObsFaturamento();
                    // The due-date is looked up from the stored code; the client is assumed loaded
                    // by doInBackground.
                    activity.vencimento = activity.commonDao.buscarVencimentoPorCodigo(pedidoDigitado.getCodigoVencimento());
                    activity.cdUfCliente = activity.commonDao.buscarCidadeUf(activity.cliente.getEndereco().getCep());
                    activity.nrDiasDiferenca = activity.clienteRn.clienteComTitulosVencidos(activity.cliente.getCnpj());
                    if (activity.nrDiasDiferenca > 0) {
                        activity.inMostrarErro = true;
                        activity.dsErroCliente += activity.getString(R.string.erro_cliente_titulos_vencidos)
                                .replace("?", String.valueOf(activity.nrDiasDiferenca));
                    }
                    if (activity.clienteRn.clienteComJurosNaoPago(activity.cliente.getCnpj())) {
                        activity.inMostrarErro = true;
                        if (activity.dsErroCliente != null && activity.dsErroCliente.length() > 0)
                            activity.dsErroCliente += "\n" + activity.getString(R.string.erro_cliente_juros_vencidos);
                        else
                            activity.dsErroCliente += activity.getString(R.string.erro_cliente_juros_vencidos);
                    }
                }
            }
            if (activity.adapter.getRegisteredFragment(0) != null) {
                if (activity.cliente != null)
                    ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setCliente(activity.cliente);
                if (activity.dtEmbarque != null)
                    ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setDtEmbarque(activity.dtEmbarque);
                if (activity.vencimento != null)
                    ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setVencimento(activity.vencimento);
                if (pedidoDigitado != null)
                    ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setNrPedidoCliente(pedidoDigitado.getNumeroPedidoCliente());
                // setTabela returns false when the header refuses the stored table. In editable
                // mode the default table replaces it, a message is queued when the header accepts
                // that table, and items are repriced. In read-only mode the table is marked
                // invalid and remembered for actConfirma.
                if (!((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setTabela(activity.cdTabela)) {
                    if (activity.isEditavel()) {
                        //tabela está defasada
                        int velha = activity.cdTabela;
                        activity.cdTabela = activity.commonDao.listarItemParametro("TBPAREMP", "NRTABDEF")
                                .getValorElemento();
                        if (((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setTabela(activity.cdTabela))
                            msg += String.format(activity.getString(R.string.tabela_de_preco_alterada), velha, activity.cdTabela);
                        ((VPedidoProdutos) activity.adapter.getRegisteredFragment(1)).atualizarTabelaPrazo(activity.cdTabela,
                                activity.cdPrazo,
                                pedidoDigitado.getTabelaFeirinha(),
                                false);
                    } else {
                        ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setTabelaInvalida(activity.cdTabela);
                        activity.nrTabelaInvalida = activity.cdTabela;
                    }
                }
                ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setPcDesconto(activity.pcDesconto);
                ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setTabela(activity.cdTabela);
                ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setCdPrecoCorresp(activity.cdPrecoCorresp);
                ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setDsParcelas(pedidoDigitado.getDescricaoParcelas());
                ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setInModoMultiplo(pedidoDigitado.isInDigitadoMultiplo());
                if (pedidoDigitado.getSdInOrcamento() == 1)
                    ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setInOrcamento(true);
                if (activity.cdEmpresa == 2) {
                    ((VPedidoPlasvale) activity.adapter.getRegisteredFragment(0)).setCdFrete(pedidoDigitado.getCodigoFrete());
                    ((VPedidoPlasvale) activity.adapter.getRegisteredFragment(0)).setTabelaFeirinha(pedidoDigitado.getTabelaFeirinha());
                    ((VPedidoPlasvale) activity.adapter.getRegisteredFragment(0)).setDsBonif(pedidoDigitado.getDescricaoBonif());
                    ((VPedidoPlasvale) activity.adapter.getRegisteredFragment(0)).setOpcionais(pedidoDigitado.getObsPedido());
                }
            }
            if (produtos != null)
                ((VPedidoProdutos) activity.adapter.getRegisteredFragment(1)).atualizarItens(produtos);
            // Total volume is the sum of each item's getTotalNrM3.
            float nrFixoM3 = 0f;
            if (produtos != null)
                for (CPedidoProduto produto : produtos)
                    nrFixoM3 += produto.getTotalNrM3();
            // The stored totals are kept in the activity so they survive recreation and are
            // reapplied in onFragmentLoaded.
            activity.qtFixaPedida = pedidoDigitado.getQtdPedida();
            activity.vlFixoPedido = pedidoDigitado.getValorPedido();
            activity.vlFixoSaldo = pedidoDigitado.getValorSaldo();
            activity.vlFixoBruto = pedidoDigitado.getVlBrutoSt();
            activity.nrFixoM3 = nrFixoM3;
            ((VPedidoProdutos) activity.adapter.getRegisteredFragment(1))
                    .fixoValoresTotais(pedidoDigitado.getQtdPedida(), pedidoDigitado.getValorPedido(), pedidoDigitado.getValorSaldo(), pedidoDigitado.getVlBrutoSt(), nrFixoM3);
            // A copy keeps the loaded contents but gets a new number for the emitter in
            // preferences, and the item list is told the new number.
            if (activity.inPreparaCopia) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                int cdEmissor = prefs.getInt(ConfigGeral.configuracaoEmissor(activity.cdEmpresa), 0);
                activity.nrPedido = activity.pedidoRn.gerarCodigoDePedido(cdEmissor);
                ((VPedidoProdutos) activity.adapter.getRegisteredFragment(1)).atualizaNrPedido(activity.nrPedido);
                activity.inPreparaCopia = false;
            }
            // A missing shipping date becomes today; a past one does too, but only in editable
            // mode, so read-only orders show their original date.
            if ((activity.dtEmbarque == null) || (activity.tpCadastro > 10 && (activity.dtEmbarque.compareTo(PedidoRn.getTodayDate()) < 0))) {
                activity.dtEmbarque = PedidoRn.getTodayDate();
                ((VPedidoPrincipal) activity.adapter.getRegisteredFragment(0)).setDtEmbarque(activity.dtEmbarque);
            }
            // Table-change and removed-item messages join the client warnings.
            if (msg != null && !msg.isEmpty()) {
                activity.dsErroCliente += msg;
                activity.inMostrarErro = true;
            }
            activity.invalidateOptionsMenu();
            if (dialog != null) if (dialog.isShowing()) dialog.dismiss();

            if (activity.adapter.getRegisteredFragment(1) != null) {
                ((VPedidoProdutos) activity.adapter.getRegisteredFragment(1)).setModoMultiplo(pedidoDigitado.isInDigitadoMultiplo());
            }
            if (activity.inMostrarErro && activity.tpCadastro > 10) {
                activity.informaErro(activity.dsErroCliente);
                activity.inMostrarErro = false;
            }
            if (activity.vencimento != null) activity.setVencimento(activity.vencimento);
        }

        /**
         * Clears inCarregaPedido first, so a later run loads nothing. A backup is read in
         * 1024-char chunks, and "dados", "cliente" and "itens" are parsed with Gson; a client
         * without address or postal code is read again from the database. Read or parse failures
         * leave pedidoDigitado null, and onPostExecute then finishes the activity. Otherwise the
         * order, client and items come from the database, and in edit mode ValidacaoProdutosPedido
         * filters items and adds a message.
         */
        @Override
        protected List<CPedidoProduto> doInBackground(Void... params) {
            VDigitacaoPedido activity = context.get();
            if (activity == null) return null;
            List<CPedidoProduto> listaProdutos = null;
            if (activity.inCarregaPedido) {
                activity.inCarregaPedido = false;
                if (activity.inCarregaDoArquivo && activity.fileBkp != null) {
                    pedidoDigitado = null;
                    BufferedReader reader = null;
                    try {
                        char[] buffer = new char[1024];
                        StringBuilder bufferString = new StringBuilder();
                        reader = new BufferedReader(new InputStreamReader(activity.openFileInput(activity.fileBkp.getName())));
                        int bytesLidos;
                        while ((bytesLidos = reader.read(buffer)) > 0) {
                            bufferString.append(buffer, 0, bytesLidos);
                        }
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(bufferString.toString()).getAsJsonObject();
                        pedidoDigitado = gson.fromJson(jsonObject.get("dados"), PedidoDigitado.class);
                        activity.nrPedido = pedidoDigitado.getNumeroPedido();
                        activity.cliente = gson.fromJson(jsonObject.get("cliente"), Cliente.class);
                        if (activity.cliente.getEndereco() == null || activity.cliente.getEndereco().getCep() == null)
                            activity.cliente = activity.clienteRn.buscarCliente(ClienteRn.unformatCNPJ(pedidoDigitado.getClienteCpfOuCnpj()));
                        listaProdutos = gson.fromJson(jsonObject.get("itens"), new TypeToken<ArrayList<CPedidoProduto>>() {
                        }.getType());
                    } catch (IOException | JsonParseException | IllegalStateException e) {
                        e.printStackTrace();
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else {
                    DescontoPorProdutoRN descontoPorProdutoRN = new DescontoPorProdutoRN(activity.cdEmpresa, activity.daoController);
                    pedidoDigitado = activity.pedidoRn.buscarPedidoDigitado(activity.nrPedido);
                    activity.cliente = activity.clienteRn.buscarCliente(ClienteRn.unformatCNPJ(pedidoDigitado.getClienteCpfOuCnpj()));
                    if (activity.adapter.getRegisteredFragment(1) != null && activity.cliente != null) {
                        // Reaching the database branch with a backup file set throws; a backup
                        // must be restored through the file branch.
                        if (!activity.inCarregaDoArquivo && activity.fileBkp == null) {
                            listaProdutos = activity.pedidoRn.buscarPedidoProdutos(pedidoDigitado, activity.cliente);
                            if (activity.isEditar()) {
                                ValidacaoProdutosPedido validacao = new ValidacaoProdutosPedido(descontoPorProdutoRN, listaProdutos);
                                msg += validacao.getMsgRemovidos();
                                listaProdutos = validacao.getProdutos();
                            }
                        } else
                            throw new IllegalStateException("Pedido não foi recarregado. Verificar a logica de restauração de backup");
                    }
                }
            }
            return listaProdutos;
        }
    }

    /**
     * Defers showing the client warnings: the empty background step makes onPostExecute run after
     * the current callback returns, on the UI thread.
     */
    private static class TaskDelayMsg extends AsyncTask<Void, Void, Void> {
        private final WeakReference<VDigitacaoPedido> context;

        private TaskDelayMsg(VDigitacaoPedido context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        /**
         * Shows the warnings only if still pending, then clears the flag so they are not shown
         * twice.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            VDigitacaoPedido activity = context.get();
            if (activity == null) return;
            if (activity.inMostrarErro) {
                activity.informaErro(activity.dsErroCliente);
                activity.inMostrarErro = false;
            }
        }
    }
}
