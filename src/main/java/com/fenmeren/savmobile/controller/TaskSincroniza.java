/*
 * Synchronizes one empresa's local database with a server in both directions, running as an
 * AsyncTask so the network and database work stays off the UI thread. doInBackground first builds
 * one JSON object with each table's last sync time, the device identity and any local records not
 * yet sent, then POSTs it. It streams the reply into a cache file and reads it key by key, handing
 * each section to a DAO or Rn object and stamping that table with the received sync date.
 * Afterwards it prunes old data, may start an image download and compares the server's version
 * with APP_VERSION. Progress travels through publishProgress, either as control tokens or plain
 * text, to SincronizaInterface; enableBack, mostrarMensagem, atualizar and dataRecebida are
 * written in the background and read by the UI-thread callbacks.
 */
package com.fenmeren.savmobile.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.ClienteCoord;
import com.fenmeren.savmobile.model.Emissor;
import com.fenmeren.savmobile.model.InsertStatus;
import com.fenmeren.savmobile.model.PedidoItemSincroniza;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.MediaPorClienteRn;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.model.rn.ReclamacaoRn;
import com.fenmeren.savmobile.model.sincronizacao.GsonSincronizacao;
import com.fenmeren.savmobile.view.ConfigGeral;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes no real parameters, reports progress as String values and returns null, except after a
 * non-200 reply, when it returns "http-request-response: " followed by the status code.
 */
@SuppressWarnings({"CanBeFinal", "unused"})
public class TaskSincroniza extends AsyncTask<Object, String, String> {

    // Value of the response's error_code that makes the task remove the saved login, password and
    // first-run flag, so the next run is treated as a first sync.
    private static final int BASE_CADASTRADA_OUTRO_REP = 10;

    // Free-space thresholds in MB, used by validaEspacoInterno only when no download size is
    // known; free space equal to the threshold already counts as too little.
    public static final long TAMANHO_MINIMO_IMAGENS_SAV_MB = 15;
    public static final long TAMANHO_MINIMO_INICIALIZA_SAV_MB = 25;
    public static final long TAMANHO_MINIMO_SINC_SAV_MB = 5;
    // Tag of the partial wake lock held for the length of a sync.
    private static final String WAKE_LOCK = "savmobile:sincronizacao_wakelock";

    // Fills the first %s of SERVER_CONNECT, the first path segment after the base url.
    public static final String SERVER_APP = "SincSav_v330";
    // Used in both directions: in the request it wraps the reclamações and their products, and in
    // the response it marks a list of insert statuses for them.
    public final String RECLAMA_DADOS_OBJ = "rec_dados_obj";
    // Format string built once in the constructor and filled in doInBackground.
    public final String SERVER_CONNECT;
    // Sent to the server and compared, as three dot-separated integers, with the versao the server
    // returns.
    public static final String APP_VERSION = "3.3.6";
    // Control tokens passed as the first progress value; onProgressUpdate sends them to the
    // download status callbacks instead of showing them as text, so a plain message equal to one
    // of them, ignoring case, would be read as a token.
    private static final String SET_PC = "PC";
    private static final String SET_TAM = "TAM";
    private static final String DOWN_END = "END";
    // Response keys that end the read loop: concluido marks a complete reply, erro carries a
    // server message and desativar asks to delete the local base.
    private static final String CONCLUIDO = "concluido";
    private static final String ERROR_CODE = "error_code";
    private static final String ERRO = "erro";
    private static final String DESATIVAR = "desativar";
    // Section keys of the response, matched ignoring case; several of the env_ keys also name
    // sections of the request.
    private static final String CEPS = "ceps";
    private static final String TAB_PRECOS = "tabelas_precos";
    private static final String TRANSP = "transportadoras";
    private static final String CLIENTES = "clientes";
    private static final String ESTAT_PROD = "estat_prod";
    private static final String ESTAT_CLI = "estat_cli";
    private static final String CRED_ACU = "cred_acu";
    private static final String CRED_IND = "cred_ind";
    private static final String ESTATI = "estatisticas";
    private static final String ITEM_GERAL = "itens_gerais";
    private static final String NOTA = "notas";
    private static final String NOTA_COR = "notas_cor";
    private static final String VENCIMENTO = "vencimentos";
    private static final String TITULO = "titulos";
    private static final String POLITICA = "politicas";
    private static final String SUBST_TRIB = "subst_tribut";
    private static final String PROD_COR = "prod_cores";
    private static final String PEDIDO_SINGE = "pedidos_singe";
    private static final String PEDIDO_DIG = "pedidos_dig";
    // These two strings equal DT_PEDIDO_DIG_COR and DT_PEDIDO_DIG_PROD; the DT_ forms name
    // timestamps in the request while these name sections in the response, so the two uses never
    // share one JSON object.
    private static final String PEDIDO_DIG_COR = "dt_pedido_dig_cor";
    private static final String PEDIDO_DIG_PROD = "dt_pedido_dig_prod";
    private static final String MEDIA_CLIENTES = "cliente_medias";
    private static final String COORDENADAS_CLIENTES = "coord_clientes";
    private static final String RECLAMA = "reclamacoes";
    private static final String RECLAMA_PROD = "reclama_prod";
    private static final String PRODUTO = "produtos";
    private static final String NOTA_PROD = "notas_prod";
    private static final String VERBA = "verbas";
    private static final String PROMOS = "promos";
    private static final String ENVIAR_VISITAS = "env_visitas";
    private static final String PRODUTOS_ALERTAR = "produtos_alertar";
    private static final String ENVIAR_AGENDAMENTOS = "env_agendam";
    private static final String ENVIAR_ROTEIROS = "env_roteiros";
    private static final String MEDIAS_POR_CLIENTE = "medias_por_cliente";

    private static final String EXPOSITORES = "expositores";
    private static final String EXPOSITORES_PEDIDO = "expo_pedido";
    private static final String CLIENTES_RECEBIDOS = "clientes_rec";         // tag para enviar os dados cliente recebidos
    private static final String PEDIDOS_RECEBIDOS = "pedidos_rec";           // tag para enviar os dados dos pedidos digitados
    private static final String PEDIDOS_RECEBIDOS_DADOS = "pedidos_rec_dados";  // tag para receber os dados dos pedidos digitados
    private static final String RECLAMA_DADOS = "reclamacoes_dados"; // tag para enviar os dados das reclamações registradas
    // Request key for the roteiros table's last sync time.
    private static final String ENVIAR_DATA_ROTEIROS = "env_dt_roteiros";

    // Both keys go in both directions: versao is sent only on a first sync and read back for the
    // update check, and senha is always sent and compared with the value the server returns.
    private static final String VERSAO = "versao";
    private static final String SENHA = "senha";

    // Request keys, each carrying one table's last sync time formatted as yyyyMMddHHmmss.
    private static final String DT_CEPS = "dt_ceps";
    private static final String DT_TAB_PRECOS = "dt_tab_preco";
    private static final String DT_TRANSP = "dt_transp";
    private static final String DT_CLIENTES = "dt_clientes";
    private static final String DT_ESTAT_PROD = "dt_estat_prod";
    private static final String DT_ESTAT_CLI = "dt_estat_cli";
    private static final String DT_CRED_ACU = "dt_cred_acu";
    private static final String DT_CRED_IND = "dt_cred_ind";
    private static final String DT_ESTATI = "dt_estatisticas";
    private static final String DT_ITEM_GERAL = "dt_item_geral";
    private static final String DT_NOTA = "dt_nota";
    private static final String DT_NOTA_COR = "dt_nota_cor";
    private static final String DT_VENCIMENTO = "dt_vencimento";
    private static final String DT_TITULO = "dt_titulo";
    private static final String DT_POLITICA = "dt_politica";
    private static final String DT_SUBST_TRIB = "dt_subs_tribut";

    private static final String DT_PROD_COR = "dt_produto_cor";
    private static final String DT_PEDIDO_SINGE = "dt_pedido_singe";
    private static final String DT_PEDIDO_DIG = "dt_pedido_dig";
    private static final String DT_PEDIDO_DIG_COR = "dt_pedido_dig_cor";
    private static final String DT_PEDIDO_DIG_PROD = "dt_pedido_dig_prod";
    private static final String DT_MEDIAS_CLIENTES = "dt_cliente_medias";
    private static final String DT_RECLAMA_PROD = "dt_reclama_prod";
    private static final String DT_RECLAMA = "dt_reclamacao";
    private static final String DT_PRODUTO = "dt_produto";
    private static final String DT_NOTA_PROD = "dt_nota_prod";
    private static final String DT_VERBA = "dt_verba";

    // More request timestamp keys, for the agendamento and visitas tables.
    private static final String ENVIAR_DATA_AGENDAMENTOS = "env_dt_agen";
    private static final String ENVIAR_DATA_VISITAS = "env_dt_visitas";

    // Response headers: Sinc-Size is the body size in bytes, used for the free-space check and the
    // download percentage, and Sinc-Count is the number of top-level keys, used for the parsing
    // percentage.
    private static final String SINC_SIZE_HEADER = "Sinc-Size";
    private static final String SINC_COUNT_HEADER = "Sinc-Count";

    // Request timestamp key for the medias-por-cliente table.
    private static final String DT_MEDIA_POR_CLIENTE = "env_dt_medias_por_cliente";

    // Request keys for the device identity; emissor is sent as one nested object on later syncs,
    // while mac, modelo, marca and sistema are sent flat on a first sync.
    private static final String EMISSOR = "emissor";
    private static final String MAC = "mac";
    private static final String MODELO = "modelo";
    private static final String MARCA = "marca";
    private static final String NR_EMISSOR = "nr_emissor";
    private static final String DATA_SINCRONIZA = "data_sincroniza";
    private static final String SISTEMA = "sistema";
    private static final String DATA_COORDENADAS_CLIENTES = "data_coord_clientes";
    private static final String DATA_PROMOCOES = "data_promocoes";
    private static final String DATA_PRODUTOS_ALERTAR = "data_prod_alertar";
    private static final String DT_EXPOSITORES = "dt_expositores";
    private static final String DT_EXPOSITORES_PEDIDO = "dt_expo_pedido";

    // Used only to format the message shown after a non-200 reply.
    private final Locale LOCALE = new Locale("pt", "BR");

    // Opened at the start of doInBackground and closed on each way out, or by the image
    // downloader's completion listener when one is running.
    private DaoController daoController;
    // Passed with every text message to shareProgress; it is reset to false in onPreExecute and
    // set to true once the user may leave the screen.
    private boolean enableBack;

    private final SincronizaInterface callback;
    private final Context context;
    private final ProgressBar progressBar;
    private final Button button;
    private final int empresa;
    private final String codigo;
    private final String senha;
    private final TextView dataSincroniza;

    // Starts as the local time when doInBackground begins and is replaced by the server's
    // data_sincroniza, so sections read before that key are stamped with the local start time;
    // onPostExecute shows it.
    private Date dataRecebida;
    // When false, onPostExecute skips the final dialog; it is cleared on errors, on desativar and
    // on too little free space.
    private boolean mostrarMensagem;
    // Read once in onPreExecute; it selects the url query, the shape of the payload and whether a
    // received emissor is stored.
    private boolean primeiraSinc;
    // Set only after a parse that ends with errCode 0, and true when the server's versao is newer
    // than APP_VERSION.
    private boolean atualizar;

    // empresa keys every per-company preference and picks the database. On a later sync, codigo
    // after its first two characters must parse as an integer, e.g. "ab123" gives 123.
    public TaskSincroniza(String url,
                          SincronizaInterface callback,
                          Context context,
                          ProgressBar progressBar,
                          Button button,
                          TextView data,
                          int empresa,
                          String codigo,
                          String senha) {

        // Filled in order with SERVER_APP, empresa, the encoded codigo, the encoded senha and
        // !primeiraSinc, so for empresa 2 on a first sync the path ends in
        // /2/<codigo>/<senha>/false followed by the inicializacao query.
        this.SERVER_CONNECT = url + "/%s/sincroniza/sincronizar/%d/%s/%s/%b";

        this.callback = callback;
        this.context = context;
        this.progressBar = progressBar;
        this.button = button;
        this.empresa = empresa;
        this.codigo = codigo;
        this.senha = senha;
        this.dataSincroniza = data;
    }

    // Runs on the UI thread before doInBackground: it shows the progress bar and blocks a second
    // start through the button.
    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(ProgressBar.VISIBLE);
        button.setEnabled(false);
        super.onPreExecute();

        enableBack = false;
        // Read here once and kept in the field, since the preference may change during the sync
        // when concluido arrives.
        primeiraSinc = primeiraExecucao();
        mostrarMensagem = true;
    }

    @Override
    protected String doInBackground(Object ... param) {

        // Fallback sync date in case the response carries no data_sincroniza.
        dataRecebida = new Date();

        daoController = new DaoController(context, empresa);
        // All DAO and Rn objects below share this one open connection.
        daoController.openDatabase();

        // Server timestamps use the compact form, data_sincroniza from the server is parsed with
        // the dashed form, and the day-only form names the cache file.
        SimpleDateFormat dfDataServidor = new SimpleDateFormat("yyyyMMddHHmmss", new Locale("PT", "BR"));
        SimpleDateFormat dfData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("PT", "BR"));
        SimpleDateFormat dfImg = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        // The query is appended to the format pattern before formatting; it holds no % sign, so it
        // passes through unchanged.
        String url = String.format(new Locale("PT", "BR"), SERVER_CONNECT + (( primeiraSinc ) ? "?inicializacao=true" : ""),
                SERVER_APP, empresa, Uri.encode(codigo), Uri.encode(senha), !primeiraSinc);
        System.out.println(SERVER_CONNECT);

        String sChavesJsonControle = null;

        CommonDao commonDao = new CommonDao(daoController);
        VisitasDao visitasDao = new VisitasDao(daoController);
        ClienteRn clienteRn = new ClienteRn(daoController, context);
        PedidoRn pedidoRn = new PedidoRn(daoController);
        ReclamacaoRn reclamacaoRn = new ReclamacaoRn(daoController);
        MediaPorClienteRn mediaPorClienteRn = new MediaPorClienteRn(daoController);

        OutputStream os;
        FileOutputStream fileOs = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        File fileTemp = null;

        // One 4096-byte buffer serves both the upload and the download loops.
        byte[] buffer = new byte[4096];
        int n;
        long total;

        int responseCode = 0;

        JsonArray reclamacaoEnviar;
        JsonArray reclamacaoProdutosEnviar;
        JsonArray visitaEnviar;
        JsonArray arrEnviarAgendamento;
        JsonArray roteirosEnviar;

        JsonObject dadosEnviar;
        Gson gson = GsonSincronizacao.getCustomizedGson();

        // A partial wake lock keeps the CPU running while the screen is off; the one-hour timeout
        // lets it lapse on its own even if no release is reached.
        PowerManager.WakeLock wakeLock =
                ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK);
        wakeLock.acquire(3600*1000);

        ImgDownloader imgDownloader = null;
        JsonReader obj = null;

        File arquivo = null;

        try
        {
            String chave;

            publishProgress(context.getString(R.string.sinc_inicio));
            // Read before any network work, so a change to the setting during the sync has no
            // effect on this run.
            boolean baixarImagens = baixarImagens();

            dadosEnviar = new JsonObject();

            // Data de sincronização
            {
                // Each property tells the server how far this device already holds a table, so it
                // can send only newer rows.
                dadosEnviar.addProperty(DT_CEPS, dfDataServidor.format(commonDao.dataSincronizacao("tb_ceps")));
                dadosEnviar.addProperty(DT_TAB_PRECOS, dfDataServidor.format(commonDao.dataSincronizacao("tb_tabelas_preco")));
                dadosEnviar.addProperty(DT_TRANSP, dfDataServidor.format(commonDao.dataSincronizacao("tb_transportadoras")));
                dadosEnviar.addProperty(DT_CLIENTES, dfDataServidor.format(commonDao.dataSincronizacao("tb_clientes")));
                dadosEnviar.addProperty(DT_ESTAT_PROD, dfDataServidor.format(commonDao.dataSincronizacao("tb_estatistica_produto")));
                dadosEnviar.addProperty(DT_ESTAT_CLI, dfDataServidor.format(commonDao.dataSincronizacao("tb_estatisticas_cliente")));
                dadosEnviar.addProperty(DT_CRED_ACU, dfDataServidor.format(commonDao.dataSincronizacao("tb_credito_acu")));
                dadosEnviar.addProperty(DT_CRED_IND, dfDataServidor.format(commonDao.dataSincronizacao("tb_credito_ind")));
                dadosEnviar.addProperty(DT_ESTATI, dfDataServidor.format(commonDao.dataSincronizacao("tb_estatistica")));
                dadosEnviar.addProperty(DT_ITEM_GERAL, dfDataServidor.format(commonDao.dataSincronizacao("tb_geral")));
                dadosEnviar.addProperty(DT_NOTA, dfDataServidor.format(commonDao.dataSincronizacao("tb_notas")));
                dadosEnviar.addProperty(DT_NOTA_COR, dfDataServidor.format(commonDao.dataSincronizacao("tb_nota_cor")));
                dadosEnviar.addProperty(DT_NOTA_PROD, dfDataServidor.format(commonDao.dataSincronizacao("tb_nota_produto")));
                dadosEnviar.addProperty(DT_VERBA, dfDataServidor.format(commonDao.dataSincronizacao("tb_verbas")));
                dadosEnviar.addProperty(DT_VENCIMENTO, dfDataServidor.format(commonDao.dataSincronizacao("tb_vencimentos")));
                dadosEnviar.addProperty(DT_TITULO, dfDataServidor.format(commonDao.dataSincronizacao("tb_titulos")));
                dadosEnviar.addProperty(DT_POLITICA, dfDataServidor.format(commonDao.dataSincronizacao("tb_politica")));
                dadosEnviar.addProperty(DT_PRODUTO, dfDataServidor.format(commonDao.dataSincronizacao("tb_produtos")));
                dadosEnviar.addProperty(DT_SUBST_TRIB, dfDataServidor.format(commonDao.dataSincronizacao("tb_subst_tributaria")));
                dadosEnviar.addProperty(DT_RECLAMA, dfDataServidor.format(commonDao.dataSincronizacao("tb_reclamacao_base")));
                dadosEnviar.addProperty(DT_RECLAMA_PROD, dfDataServidor.format(commonDao.dataSincronizacao("tb_reclamacao_produto")));
                dadosEnviar.addProperty(DT_PROD_COR, dfDataServidor.format(commonDao.dataSincronizacao("tb_produto_cor")));
                dadosEnviar.addProperty(DT_PEDIDO_SINGE, dfDataServidor.format(commonDao.dataSincronizacao("tb_pedidos_singe")));
                dadosEnviar.addProperty(DT_PEDIDO_DIG, dfDataServidor.format(commonDao.dataSincronizacao("tb_pedidos_digitados")));
                dadosEnviar.addProperty(DT_PEDIDO_DIG_COR, dfDataServidor.format(commonDao.dataSincronizacao("tb_pedido_dig_cor")));
                dadosEnviar.addProperty(DT_PEDIDO_DIG_PROD, dfDataServidor.format(commonDao.dataSincronizacao("tb_pedido_dig_prod")));
                dadosEnviar.addProperty(DT_MEDIAS_CLIENTES, dfDataServidor.format(commonDao.dataSincronizacao("tb_medias_cliente")));
                dadosEnviar.addProperty(DT_MEDIA_POR_CLIENTE, dfDataServidor.format(commonDao.dataSincronizacao("tb_medias_por_cliente")));
                dadosEnviar.addProperty(DATA_COORDENADAS_CLIENTES, dfDataServidor.format(commonDao.dataSincronizacao("tb_coords")));
                dadosEnviar.addProperty(ENVIAR_DATA_VISITAS, dfDataServidor.format(commonDao.dataSincronizacao("tb_visitas")));
                dadosEnviar.addProperty(ENVIAR_DATA_AGENDAMENTOS, dfDataServidor.format(commonDao.dataSincronizacao("tb_agendamento")));
                dadosEnviar.addProperty(ENVIAR_DATA_ROTEIROS, dfDataServidor.format(commonDao.dataSincronizacao("tb_roteiros")));

                // The emissor number saved from an earlier first sync, or 0 when none is stored.
                int nrEmissor = PreferenceManager.getDefaultSharedPreferences(context)
                                                         .getInt(ConfigGeral.configuracaoEmissor(empresa), 0);

                dadosEnviar.addProperty(NR_EMISSOR, nrEmissor);
                dadosEnviar.addProperty(SENHA, senha);
                // The promotions timestamp is kept under the key dt_promocoes, the same key that
                // atualizaData stamps after reading promos.
                dadosEnviar.addProperty(DATA_PROMOCOES, dfDataServidor.format(commonDao.dataSincronizacao("dt_promocoes")));
                dadosEnviar.addProperty(DATA_PRODUTOS_ALERTAR, dfDataServidor.format(commonDao.dataSincronizacao("tb_produto_alerta")));
                dadosEnviar.addProperty(DT_EXPOSITORES, dfDataServidor.format(commonDao.dataSincronizacao("tb_expositores")));
                dadosEnviar.addProperty(DT_EXPOSITORES_PEDIDO, dfDataServidor.format(commonDao.dataSincronizacao("tb_pedido_expositor")));

                publishProgress(context.getString(R.string.sinc_aguarde));

                // Later syncs send the device identity nested in an Emissor object; a first sync
                // sends it as flat properties and stores the credentials.
                if ( !primeiraSinc )
                {
                    Emissor emissor = new Emissor();

                    int numeroEmissor = PreferenceManager.getDefaultSharedPreferences(context)
                                                         .getInt(ConfigGeral.configuracaoEmissor(empresa), 0);

                    int idVendedor = PreferenceManager.getDefaultSharedPreferences(context)
                                                      .getInt(ConfigGeral.configuracaoVendedor(empresa), 0);

                    emissor.setNumero(numeroEmissor);
                    // Throws NumberFormatException if the part of codigo after its first two
                    // characters is not an integer.
                    emissor.setNrRepresentante(Integer.parseInt(codigo.substring(2)));
                    emissor.setEnderecoMAC(getMacDoDispositivo());
                    emissor.setDsModelo(getModeloDispositivo());
                    emissor.setDsMarca(getMarcaDispositivo());
                    emissor.setDsSistema(getAndroidVersion());
                    emissor.setCdVendedor(idVendedor);
                    emissor.setDsVersao(APP_VERSION);

                    dadosEnviar.add(EMISSOR, (new Gson()).toJsonTree(emissor));
                }
                else
                {
                    // Salvar usuário e senha
                    {
                        // The credentials are stored before the request is sent, and they are kept
                        // even if the server rejects them.
                        SharedPreferences.Editor editor =
                                PreferenceManager.getDefaultSharedPreferences(context)
                                                 .edit();

                        editor.putString(ConfigGeral.configuracaoLogin(empresa), codigo)
                              .putString(ConfigGeral.configuracaoSenha(empresa), senha)
                              .apply();
                    }

                    // Dados do dispositivo enviados apenas na primeira sincronização
                    {
                        dadosEnviar.addProperty(MAC, getMacDoDispositivo());
                        dadosEnviar.addProperty(VERSAO, APP_VERSION);
                        dadosEnviar.addProperty(MODELO, getModeloDispositivo());
                        dadosEnviar.addProperty(SISTEMA, getAndroidVersion());
                        dadosEnviar.addProperty(MARCA, getMarcaDispositivo());
                    }
                }
            }


            // Dados enviados ao servidor
            {
                {
                    // Local clients not yet sent; the key is added only when the list is
                    // non-empty, and the server reports their insert statuses back under
                    // clientes_rec.
                    JsonArray arrClientesRecebidos = gson
                            .toJsonTree(clienteRn.buscarClientesNovos())
                            .getAsJsonArray();

                    if ( arrClientesRecebidos != null && arrClientesRecebidos.size() > 0)
                    {
                        publishProgress(context.getString(R.string.sinc_prepara_envio_clientes));
                        dadosEnviar.add(CLIENTES_RECEBIDOS, arrClientesRecebidos);
                    }
                }

                // Pending orders are sent under pedidos_rec, and their statuses come back under
                // pedidos_rec_dados.
                List<PedidoItemSincroniza> listaPedidosEnviar = pedidoRn.buscarPedidoAEnviarJSON();

                if ( listaPedidosEnviar != null && listaPedidosEnviar.size() > 0 )
                {
                    publishProgress(context.getString(R.string.sinc_prepara_envio_pedidos));

                    JsonArray arrPedidosEnviar = gson
                            .toJsonTree(listaPedidosEnviar)
                            .getAsJsonArray();

                    dadosEnviar.add(PEDIDOS_RECEBIDOS, arrPedidosEnviar);
                }

                {
                    // Complaint products are only sent along with at least one complaint, both
                    // inside the rec_dados_obj wrapper.
                    reclamacaoEnviar = gson.toJsonTree(reclamacaoRn.listarReclamacoes()).getAsJsonArray();

                    if ( reclamacaoEnviar != null && reclamacaoEnviar.size() > 0 )
                    {
                        publishProgress(context.getString(R.string.sinc_prepara_envio_reclamacoes));
                        JsonObject recDadosObj = new JsonObject();

                        recDadosObj.add(RECLAMA_DADOS, reclamacaoEnviar);

                        reclamacaoProdutosEnviar = gson.toJsonTree(reclamacaoRn.listarReclamaProd()).getAsJsonArray();

                        if ( reclamacaoProdutosEnviar != null && reclamacaoProdutosEnviar.size() > 0 )
                            recDadosObj.add(RECLAMA_PROD, reclamacaoProdutosEnviar);

                        dadosEnviar.add(RECLAMA_DADOS_OBJ, recDadosObj);
                    }
                }

                // Visits, agendamentos and roteiros go under the env_ keys; the response uses the
                // same keys to send rows back into the local tables.
                visitaEnviar = gson.toJsonTree(visitasDao.getVisitasSincronizar()).getAsJsonArray();

                if ( visitaEnviar != null && visitaEnviar.size() > 0 )
                {
                    publishProgress(context.getString(R.string.sinc_prepara_envio_visitas));
                    dadosEnviar.add(ENVIAR_VISITAS, visitaEnviar);
                }

                arrEnviarAgendamento = gson.toJsonTree(visitasDao.getAgendamentosSincronizar()).getAsJsonArray();

                if ( arrEnviarAgendamento != null && arrEnviarAgendamento.size() > 0 )
                {
                    publishProgress(context.getString(R.string.sinc_prepara_envio_agendamentos));
                    dadosEnviar.add(ENVIAR_AGENDAMENTOS, arrEnviarAgendamento);
                }

                roteirosEnviar = gson.toJsonTree(visitasDao.getRoteirosSincronizar()).getAsJsonArray();

                if ( roteirosEnviar != null && roteirosEnviar.size() > 0 )
                {
                    publishProgress(context.getString(R.string.sinc_prepara_envio_roteiros));
                    dadosEnviar.add(ENVIAR_ROTEIROS, roteirosEnviar);
                }
            }

            // One file per day in the cache dir, so a second sync on the same day overwrites it;
            // fileTemp lets the finally block delete it on any exception.
            String pathFile = context.getCacheDir() + "/sinc_" + dfImg.format(new Date()) + ".txt";
            arquivo = new File(pathFile);
            fileTemp = arquivo;
            fileOs = new FileOutputStream(arquivo);

            publishProgress(context.getString(R.string.sinc_servidor));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("content-type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            // Chunked streaming sends the body as it is written instead of buffering it to learn
            // its length.
            connection.setChunkedStreamingMode(4096);

            // The payload is turned into bytes once and read back through a stream so that the
            // upload can reuse the buffered loop and report progress.
            byte[] postData = dadosEnviar.toString().getBytes();
            is = new ByteArrayInputStream(postData);

            // Upload progress is bytes sent over total bytes, e.g. a 10000-byte body after its
            // first 4096-byte chunk gives 40.
            total = dadosEnviar.toString().getBytes().length;
            publishProgress(SET_TAM, String.valueOf(total));
            os = connection.getOutputStream();
            // bytes enviados e, em seguida, recebidos
            long bytesTransferidos = 0;

            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
                bytesTransferidos += n;
                if ( total > 0 ){
                    int percentual = (int) (100 * bytesTransferidos / total);
                    publishProgress(SET_PC, String.valueOf(percentual));
                }
            }

            // Closing the output stream ends the chunked request body; only then can the response
            // be read.
            os.flush();
            os.close();

            publishProgress(DOWN_END);
            // Blocks until the server answers; the upload bar is closed first with DOWN_END.
            responseCode = connection.getResponseCode();
            publishProgress(context.getString(R.string.sinc_download));

            String dataHeader = connection.getHeaderField(SINC_SIZE_HEADER);

            if ( dataHeader != null)
            {
                // Parsed as an int, so the header must be a plain integer byte count.
                total = Integer.parseInt(dataHeader);

                // The size is turned into whole MB by truncation, e.g. 3,000,000 bytes gives 2,
                // and free space must be strictly greater; because the size is known, the other
                // two flags do not matter.
                if ( !validaEspacoInterno(parseSizeToMB(total),
                                          primeiraExecucao(),
                                          false) )
                {
                    // This early return skips the cleanup after the finally block, so the database
                    // and the wake lock are released here.
                    enableBack = true;
                    publishProgress(context.getString(R.string.sinc_espaco_interno_insuficiente));
                    mostrarMensagem = false;
                    callback.showMensagemEspacoInterno(total);
                    fileTemp.delete();
                    daoController.close();
                    if ( wakeLock.isHeld() )
                        wakeLock.release();
                    return null;
                }

                publishProgress(context.getString(R.string.sinc_tamanho).replace("{1}", formatSize(total)));
            }

            // Sinc-Count sets the parsing percentage; when the header is missing, count stays 0
            // and no parsing percentage is published.
            dataHeader = connection.getHeaderField(SINC_COUNT_HEADER);

            int count;
            if ( dataHeader != null)
                count = Integer.parseInt(dataHeader);
            else
                count = 0;

            // Starts a new progress display for the download.
            publishProgress(SET_TAM, String.valueOf(total));

            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                // The response body goes to the file first, so the whole reply is on disk before
                // parsing starts.
                bytesTransferidos = 0;
                is = connection.getInputStream();
                buffer = new byte[4096];

                while ((n = is.read(buffer)) != -1)
                {
                    fileOs.write(buffer, 0, n);
                    if ( n > 0 )
                    {
                        bytesTransferidos += n;
                        if ( total > 0 )
                            publishProgress(SET_PC, String.valueOf(bytesTransferidos * 100L / total));
                    }
                }

                publishProgress(DOWN_END);

                // The saved file is read back as UTF-8 through a streaming JsonReader, so the
                // whole reply is never held in memory at once.
                obj = new JsonReader(new InputStreamReader(
                        new BufferedInputStream(new FileInputStream(arquivo)),
                        Charset.forName("UTF-8")));

                publishProgress(context.getString(R.string.sinc_download_concluido));
                publishProgress(context.getString(R.string.sinc_ler_info));

                // The reply must be a single JSON object; its keys are handled in the order the
                // server sends them.
                obj.beginObject();

                publishProgress(SET_TAM, String.valueOf(total));

                String versao = null;
                boolean concluido = false;

                int errCode = 0;
                SharedPreferences.Editor editor = null;

                // n is reused here to count the top-level keys handled.
                n = 0;

                while (obj.hasNext())
                {
                    chave = obj.nextName();
                    // The last key read is kept for the error messages when parsing stops early.
                    sChavesJsonControle = chave;

                    // Each branch must consume its whole value; a key that no branch matches
                    // leaves its value unread, so the next nextName throws IllegalStateException
                    // and the sync stops with that key reported.
                    if (chave.equalsIgnoreCase(CLIENTES_RECEBIDOS))
                    {
                        publishProgress("Verificando clientes que foram enviados.");
                        // The insert statuses returned for the clients that were sent mark those
                        // local rows as sent.
                        List<InsertStatus> tempListInsertStatus = SincronizaUtils.leituraSituacaoDadosEnviados(obj);
                        clienteRn.atualizaClientesEnviados(tempListInsertStatus);
                    }
                    else if ( chave.equalsIgnoreCase(PEDIDOS_RECEBIDOS_DADOS) )
                    {
                        publishProgress("Verificando pedidos que foram enviados.");
                        List<InsertStatus> tempListInsertStatus = SincronizaUtils.leituraSituacaoDadosEnviados(obj);
                        pedidoRn.atualizaPedidosEnviados(tempListInsertStatus);
                    }
                    else if ( chave.equalsIgnoreCase(RECLAMA_DADOS_OBJ) )
                    {
                        publishProgress("Verificando reclamações que foram enviadas.");
                        List<InsertStatus> tempListInsertStatus = SincronizaUtils.leituraSituacaoDadosEnviados(obj);

                        for (int x = 0; x < tempListInsertStatus.size(); x++)
                            System.out.println(tempListInsertStatus.get(x).toString());

                        tempListInsertStatus.clear();
                    }
                    else if (chave.equalsIgnoreCase(ERRO))
                    {
                        // The error message is shown, and the next key is read as error_code;
                        // concluido is set so that the "not completed" message is skipped.
                        enableBack = true;
                        mostrarMensagem = false;
                        publishProgress(obj.nextString());
                        chave = obj.nextName();
                        sChavesJsonControle = chave;

                        if (chave.equalsIgnoreCase(ERROR_CODE))
                            errCode = obj.nextInt();
                        else
                            errCode = 0;
                        // Closes the top-level object, so the reply must end after error_code.
                        obj.endObject();

                        concluido = true;
                        break;
                    }
                    else if (chave.equalsIgnoreCase(DESATIVAR))
                    {
                        // When the flag is true the local base is deleted; the loop ends either
                        // way without concluido being set.
                        if (obj.nextBoolean())
                        {
                            mostrarMensagem = false;
                            desativarBase();
                        }
                        // encerra a leitura sem concluir a sincronização
                        break;
                    }
                    /* leitura de Datas de sincronização*/
                    else if (chave.equalsIgnoreCase(DATA_SINCRONIZA))
                    {
                        // dfData parsing failures raise ParseException, which is caught below as a
                        // file error.
                        dataRecebida = dfData.parse(obj.nextString());
                        commonDao.atualizaData("ultima_sincronizacao", dataRecebida);

                        // The editor is kept so that the concluido branch can reuse it.
                        editor =
                                PreferenceManager.getDefaultSharedPreferences(context)
                                                 .edit();

                        editor.remove(ConfigGeral.configGatilhoDeBloqueio(empresa)).apply();
                    }
                    /* Leitura de emissor*/
                    else if (chave.equalsIgnoreCase(EMISSOR))
                    {
                        // The plain Gson reads the emissor object straight from the reader and
                        // consumes it, but only a first sync stores it.
                        Emissor emissor = new Gson().fromJson(obj, Emissor.class);

                        if (primeiraSinc)
                        {
                            publishProgress("Emissor recebido: " + emissor.getNumero());
                            publishProgress("Codigo do vendedor: " + emissor.getCdVendedor());

                            // Saves the emissor and vendedor numbers that later syncs send back
                            // inside the Emissor object.
                            PreferenceManager.getDefaultSharedPreferences(context)
                                             .edit()
                                             .putInt(ConfigGeral.configuracaoEmissor(empresa), emissor.getNumero())
                                             .putInt(ConfigGeral.configuracaoVendedor(empresa), emissor.getCdVendedor())
                                             .apply();

                            // Sets the local typed-order counter to the last order number the
                            // server knows for this emissor.
                            pedidoRn.atualizarCodigoPedidoDigitado(emissor.getNrUltimoPedido());
                            publishProgress("Número do último pedido: " + emissor.getNrUltimoPedido());
                        }
                    }
                    else if (chave.equalsIgnoreCase(CEPS))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_ceps));
                        // The CEPS reader is given commonDao and stores rows itself as it reads,
                        // instead of returning a list; the same applies to estat_cli and
                        // notas_cor.
                        SincronizaUtils.leituraCeps(obj, commonDao);
                        commonDao.atualizaData("tb_ceps", dataRecebida);
                    }
                    /* Leitura de tabelas de preço*/
                    else if (chave.equalsIgnoreCase(TAB_PRECOS))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_tabpre));
                        // The usual pattern: read the section into a list, store it, then stamp
                        // the table with dataRecebida so the next request asks only for newer
                        // rows.
                        commonDao.sincronizaTabelasDePrecos(SincronizaUtils.leituraTabelaPrecos(obj, commonDao));
                        commonDao.atualizaData("tb_tabelas_preco", dataRecebida);
                    }
                    /* Leitura de produtos*/
                    else if (chave.equalsIgnoreCase(PRODUTO))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_produtos));
                        commonDao.sincronizaProdutos(SincronizaUtils.leituraProdutos(obj));
                        commonDao.atualizaData("tb_produtos", dataRecebida);
                    }
                    /* leitura de transportadoras*/
                    else if (chave.equalsIgnoreCase(TRANSP))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_transp));
                        commonDao.sincronizaTransportadoras(SincronizaUtils.leituraTransportadoras(obj));
                        commonDao.atualizaData("tb_transportadoras", dataRecebida);
                    }
                    else if (chave.equalsIgnoreCase(CLIENTES))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_clientes));
                        clienteRn.sincronizaClientes(SincronizaUtils.leituraClientes(obj));
                        commonDao.atualizaData("tb_clientes", dataRecebida);
                    }
                    /* leitura de estatistica de produto*/
                    else if (chave.equalsIgnoreCase(ESTAT_PROD))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_estatprod));
                        commonDao.sincronizarEstatisticasProduto(SincronizaUtils.leituraEstatisticaProdutos(obj));
                        commonDao.atualizaData("tb_estatistica_produto", dataRecebida);
                    }
                    /* leitura de estatistica de clientes*/
                    else if (chave.equalsIgnoreCase(ESTAT_CLI))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_estatcli));
                        // Written to the database while it is being read, like ceps.
                        SincronizaUtils.leituraEstatisticaClientes(obj, commonDao);
                        commonDao.atualizaData("tb_estatisticas_cliente", dataRecebida);
                    }
                    /*leitura de crédito acumulado*/
                    else if (chave.equalsIgnoreCase(CRED_ACU))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_credacu));
                        commonDao.sincronizarCreditoAcu(SincronizaUtils.leituraCreditoAcu(obj));
                        commonDao.atualizaData("tb_credito_acu", dataRecebida);
                    }
                    /* Leitura de crédito individual*/
                    else if (chave.equalsIgnoreCase(CRED_IND))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_credind));
                        commonDao.sincronizarCreditoInd(SincronizaUtils.leituraCreditoInd(obj));
                        commonDao.atualizaData("tb_credito_ind", dataRecebida);
                    }
                    /*leitura de estatística*/
                    else if (chave.equalsIgnoreCase(ESTATI))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_estat));
                        commonDao.sincronizarEstatisticas(SincronizaUtils.leituraEstatisticas(obj));
                        commonDao.atualizaData("tb_estatistica", dataRecebida);
                    }
                    /* leitura de itens gerais*/
                    else if (chave.equalsIgnoreCase(ITEM_GERAL))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_geral));
                        commonDao.sincronizaItemGeral(SincronizaUtils.leituraItensGerais(obj));
                        commonDao.atualizaData("tb_geral", dataRecebida);
                    }
                    /* leitura de base de notas*/
                    else if (chave.equalsIgnoreCase(NOTA))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_notas_base));
                        commonDao.sincronizarNotas(SincronizaUtils.leituraNotas(obj));
                        commonDao.atualizaData("tb_notas", dataRecebida);
                    }
                    /* leitura das cores das notas*/
                    else if (chave.equalsIgnoreCase(NOTA_COR))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_notas_cores));
                        // Stored while reading, like ceps.
                        SincronizaUtils.leituraNotaCor(obj, commonDao);
                        commonDao.atualizaData("tb_nota_cor", dataRecebida);
                    }
                    /* leitura dos produtos das Notas*/
                    else if (chave.equalsIgnoreCase(NOTA_PROD))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_notas_prods));
                        commonDao.sincronizarNotasProdutos(SincronizaUtils.leituraNotaProd(obj));
                        commonDao.atualizaData("tb_nota_produto", dataRecebida);
                    }
                    /* leitura de vencimentos*/
                    else if (chave.equalsIgnoreCase(VENCIMENTO))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_vencs));
                        commonDao.sincronizaVencimentos(SincronizaUtils.leituraVencimentos(obj));
                        commonDao.atualizaData("tb_vencimentos", dataRecebida);
                    }
                    /* leitura de titulos*/
                    else if (chave.equalsIgnoreCase(TITULO))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_titulos));
                        commonDao.sincronizarTitulos(SincronizaUtils.leituraTitulos(obj));
                        commonDao.atualizaData("tb_titulos", dataRecebida);
                    }
                    /* leitura de políticas*/
                    else if (chave.equalsIgnoreCase(POLITICA))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_poli));
                        commonDao.sincronizaPoliticas(SincronizaUtils.leituraPoliticas(obj));
                        commonDao.atualizaData("tb_politica", dataRecebida);
                    }
                    /* Leitura de substituições tributárias*/
                    else if (chave.equalsIgnoreCase(SUBST_TRIB))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_substrib));
                        commonDao.sincronizaSubsTributaria(SincronizaUtils.leituraSubsTrib(obj));
                        commonDao.atualizaData("tb_subst_tributaria", dataRecebida);
                    }
                    /* leitura de produtos e cores*/
                    else if (chave.equalsIgnoreCase(PROD_COR))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_cores));
                        commonDao.sincronizaCoresProdutos(SincronizaUtils.leituraProdutoCores(obj));
                        commonDao.atualizaData("tb_produto_cor", dataRecebida);
                    }
                    /* Leitura dos expositores*/
                    else if ( chave.equalsIgnoreCase(EXPOSITORES) ) {
                        publishProgress(context.getString(R.string.leitura_expositores));
                        commonDao.sincExpositores(SincronizaUtils.leituraExpositores(obj));
                        commonDao.atualizaData("tb_expositores", dataRecebida);
                    }
                    /* Leitura da tabela de pedidos dos expositores*/
                    else if ( chave.equalsIgnoreCase(EXPOSITORES_PEDIDO) ) {
                        publishProgress(context.getString(R.string.leitura_expositores_pedido));
                        commonDao.sincExpositoresPedidos(SincronizaUtils.leituraExpositoresPedido(obj));
                        commonDao.atualizaData("tb_pedido_expositor", dataRecebida);
                    }
                    /* leitura de pedidos digitados*/
                    else if (chave.equalsIgnoreCase(PEDIDO_DIG))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_peddig));
                        pedidoRn.sincronizarPedidosDig(SincronizaUtils.leituraPedidoDigitado(obj));
                        commonDao.atualizaData("tb_pedidos_digitados", dataRecebida);
                    }
                    /* leitura de médias de cliente*/
                    else if (chave.equalsIgnoreCase(MEDIA_CLIENTES))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_medcli));
                        commonDao.sincronizaMediasClientes(SincronizaUtils.leituraMediasCliente(obj));
                        commonDao.atualizaData("tb_medias_cliente", dataRecebida);
                    }
                    /*Leitura de produtos de pedidos digitados*/
                    else if (chave.equalsIgnoreCase(PEDIDO_DIG_PROD))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_peddig_prod));
                        // The order-detail readers are given pedidoRn and store rows as they read
                        // them; the same holds for the cor and Singe sections below.
                        SincronizaUtils.leituraPedidoProdDig(obj, pedidoRn);
                        commonDao.atualizaData("tb_pedido_dig_prod", dataRecebida);
                    }
                    /*Leitura de cores de pedidos digitados*/
                    else if (chave.equalsIgnoreCase(PEDIDO_DIG_COR))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_peddig_cor));
                        SincronizaUtils.leituraPedidoCorDig(obj, pedidoRn);
                        commonDao.atualizaData("tb_pedido_dig_cor", dataRecebida);
                    }
                    /*Leitura de pedidos do Singe*/
                    else if (chave.equalsIgnoreCase(PEDIDO_SINGE))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_pedsinge));
                        SincronizaUtils.leituraPedidosSinge(obj, pedidoRn);
                        commonDao.atualizaData("tb_pedidos_singe", dataRecebida);
                    }
                    /*Leitura das reclamações*/
                    else if (chave.equalsIgnoreCase(RECLAMA))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_reclama));
                        commonDao.sincronizarReclamacoes(SincronizaUtils.leituraReclamacoes(obj));
                        commonDao.atualizaData("tb_reclamacao_base", dataRecebida);
                    }
                    /* Leitura dos produtos das reclamações*/
                    else if (chave.equalsIgnoreCase(RECLAMA_PROD))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_reclama_prod));
                        commonDao.sincronizarReclamacoesProdutos(SincronizaUtils.leituraReclamaProd(obj));
                        commonDao.atualizaData("tb_reclamacao_produto", dataRecebida);
                    }
                    /* Leitura das Verbas*/
                    else if (chave.equalsIgnoreCase(VERBA))
                    {
                        publishProgress(context.getString(R.string.sinc_ler_verbas));
                        commonDao.sincronizarVerbas(SincronizaUtils.leituraVerbas(obj));
                        commonDao.atualizaData("tb_verbas", dataRecebida);
                    }
                    /* Leitura de promoções:*/
                    else if (chave.equalsIgnoreCase(PROMOS))
                    {
                        publishProgress(context.getString(R.string.sinc_leitura_promocoes));
                        // Promotions are handled through context and empresa rather than a DAO.
                        SincronizaUtils.tratamentoPromocoes(context, empresa, obj);
                        commonDao.atualizaData("dt_promocoes", dataRecebida);
                    }
                    /* Leitura dos produtos essenciais:*/
                    else if (chave.equalsIgnoreCase(PRODUTOS_ALERTAR))
                    {
                        publishProgress(context.getString(R.string.sinc_leitura_produtos_essenciais));
                        commonDao.sincronizaProdutosAlerta(SincronizaUtils.leituraProdutosAlerta(obj));
                        commonDao.atualizaData("tb_produto_alerta", dataRecebida);
                    }
                    /* Leitura das coordenadas dos clientes*/
                    else if (chave.equalsIgnoreCase(COORDENADAS_CLIENTES))
                    {
                        publishProgress(context.getString(R.string.sinc_leitura_coordenadas));
                        // The coordinates table is stamped only when decodeList returns a list.
                        List<ClienteCoord> clientesCoordList = ClienteCoord.decodeList(obj);
                        if (clientesCoordList != null)
                        {
                            visitasDao.sincronizarCoordenadas(clientesCoordList);
                            commonDao.atualizaData("tb_coords", dataRecebida);
                        }
                    }
                    /* Leitura das visitas*/
                    else if (chave.equalsIgnoreCase(ENVIAR_VISITAS))
                    {
                        publishProgress(context.getString(R.string.sinc_leitura_visitas));
                        visitasDao.sincronizarVisitas(SincronizaUtils.leituraListaVisitas(obj));
                        commonDao.atualizaData("tb_visitas", dataRecebida);
                    }
                    /* Leitura dos agendamentos*/
                    else if (chave.equalsIgnoreCase(ENVIAR_AGENDAMENTOS))
                    {
                        publishProgress(context.getString(R.string.sinc_leitura_agendamentos));
                        visitasDao.sincronizarAgendamentos(SincronizaUtils.leituraListaAgendamentos(obj));
                        commonDao.atualizaData("tb_agendamento", dataRecebida);
                    }
                    else if (chave.equalsIgnoreCase(ENVIAR_ROTEIROS))
                    {
                        publishProgress(context.getString(R.string.sinc_leitura_roteiros));
                        visitasDao.sincronizarRoteiros(SincronizaUtils.leituraRoteiros(obj));
                        commonDao.atualizaData("tb_roteiros", dataRecebida);
                    }
                    /*Tabelas de média por cliente*/
                    else if ( chave.equalsIgnoreCase(MEDIAS_POR_CLIENTE) )
                    {
                        publishProgress(context.getString(R.string.sinc_leitura_media_por_clientes));
                        mediaPorClienteRn.sincronizarMediasPorCliente(SincronizaUtils.leituraMediasPorCliente(obj));
                        commonDao.atualizaData("tb_medias_por_cliente", dataRecebida);
                    }
                    else if ( chave.equalsIgnoreCase(VERSAO) )
                    {
                        // Kept until the loop ends, then compared with APP_VERSION.
                        versao = obj.nextString();
                    }
                    else if ( chave.equalsIgnoreCase(SENHA) )
                    {
                        String senhaServidor = obj.nextString();

                        // When the server's password differs, the UI gets the new one, the
                        // per-empresa password is replaced, and senha_salva is updated only if the
                        // saved login is the current codigo.
                        if ( !senhaServidor.equals(senha) ) {
                            publishProgress(context.getString(R.string.sinc_senha_alterada));
                            editor =
                                    PreferenceManager.getDefaultSharedPreferences(context)
                                                     .edit();

                            callback.setSenha(senhaServidor);

                            String loginSalvo = PreferenceManager.getDefaultSharedPreferences(context)
                                                                 .getString(ConfigGeral.configuracaoLogin(empresa), "");

                            if ( loginSalvo.equals(codigo) ) {
                                editor.putString("senha_salva", senhaServidor)
                                      .apply();
                            }

                            editor.putString(ConfigGeral.configuracaoSenha(empresa), senhaServidor)
                                  .apply();
                        }
                    }
                    /*Fim de transmissão*/
                    else if (chave.equalsIgnoreCase(CONCLUIDO))
                    {
                        // editor is still null if neither data_sincroniza nor a changed senha came
                        // earlier in the reply.
                        if ( editor == null )
                            editor =
                                    PreferenceManager.getDefaultSharedPreferences(context)
                                                     .edit();

                        // Clearing the first-run flag makes the next run an incremental sync.
                        if ( primeiraSinc )
                            editor.putBoolean(ConfigGeral.configuracaoPrimeiraExec(empresa), false).apply();

                        concluido = true;
                        // Keys after concluido are left unread.
                        break;
                    }
                    // Parsing percentage is keys handled over Sinc-Count, e.g. 10 of 40 gives 25;
                    // keys that leave the loop through break are not counted.
                    if ( count > 0 ) {
                        n++;
                        publishProgress(SET_PC, String.valueOf(100L * n / count));
                    }
                }

                publishProgress(DOWN_END);

                // errCode 0 covers a normal end, an early desativar and an erro that came without
                // error_code; old data is pruned in all three cases.
                if (errCode == 0) {
                    publishProgress(context.getString(R.string.sinc_limpar_dados));
                    limpezaDeInformacoes();

                    if (!concluido) {
                        enableBack = true;
                        mostrarMensagem = false;
                        publishProgress(context.getString(R.string.sinc_erro));
                        publishProgress("Chave de sincronização " + sChavesJsonControle);
                    } else {
                        // When images will be downloaded, the back action stays disabled until the
                        // downloader's completion listener sets it.
                        if (!baixarImagens)
                            enableBack = true;
                        publishProgress(context.getString(R.string.sinc_concluida));
                    }

                    obj.close();

                    // Images are fetched only on Wi-Fi and only with enough free space; passing -1
                    // means no known size, so the fixed thresholds apply.
                    if (baixarImagens) {
                        if (verificaConexaoWifi())
                        {
                            // The preference is read again here and is already false after a
                            // completed first sync, so the image threshold is the one checked in
                            // that case.
                            if ( !validaEspacoInterno(-1, primeiraExecucao(), true) )
                            {
                                publishProgress(context.getString(R.string.sinc_espaco_interno_insuficiente_imagens));
                            }
                            else
                            {
                                // The second listener takes over releasing the database and the
                                // wake lock, since the block after finally skips that once a
                                // downloader exists.
                                imgDownloader = new ImgDownloader(context, new CommonDao(daoController),
                                        new ImgDownloader.OnActionListener() {
                                            @Override
                                            public void execute() {
                                                publishProgress(context.getString(R.string.sinc_download_imgs));
                                            }
                                        },
                                        new ImgDownloader.OnActionListener() {
                                            @Override
                                            public void execute() {
                                                enableBack = true;
                                                daoController.close();
                                                if (wakeLock.isHeld()) {
                                                    wakeLock.release();
                                                }
                                                publishProgress(DOWN_END);
                                                publishProgress(context.getString(R.string.sinc_imgs_concluido));
                                            }
                                        },
                                        new ImgDownloader.BackProgressListener() {
                                            @Override
                                            public void progress(long p, long n, boolean complete) {
                                                // Download progress is p of n items as a percentage,
                                                // e.g. 3 of 12 gives 25.
                                                if (!complete) {
                                                    publishProgress(SET_TAM, String.valueOf(100));
                                                    publishProgress(SET_PC, String.valueOf(100L * p / n));
                                                } else {
                                                    publishProgress(DOWN_END);
                                                }
                                            }

                                            @Override
                                            public void msg(String s) {
                                                publishProgress(s);
                                            }
                                        });
                                // Starts the download; doInBackground later waits on isRunning
                                // before it returns.
                                imgDownloader.requisitar();
                            }
                        } else {
                            enableBack = true;
                            publishProgress(context.getString(R.string.sinc_necessario_wifi_download_imgs));
                        }
                    }

                    Log.d("D/SAV", "doInBackground: versão=" + versao);
                    // Without a versao key, no update is offered.
                    if (versao == null)
                        atualizar = false;
                    else {
                        // "3.3.6" splits into 3, 3 and 6; a server value of 3.4.0 gives 4 > 3 in
                        // the second place, so atualizar is true, while 3.3.6 gives false.
                        String[] strVers = versao.split("\\.");
                        if (strVers.length > 0) {
                            Log.d("D/SAV/SINC", "doInBackground: versão=" + strVers[0] + "." + strVers[1] + "." + strVers[2]);

                            int ano_db = Integer.parseInt(strVers[0]);
                            int mes_db = Integer.parseInt(strVers[1]);
                            int dia_db = Integer.parseInt(strVers[2]);
                            String[] strVersApp = APP_VERSION.split("\\.");
                            int ano_ap = Integer.parseInt(strVersApp[0]);
                            int mes_ap = Integer.parseInt(strVersApp[1]);
                            int dia_ap = Integer.parseInt(strVersApp[2]);

                            atualizar =
                                    ano_db > ano_ap ||
                                            (ano_db == ano_ap && mes_db > mes_ap) ||
                                            (ano_db == ano_ap && mes_db == mes_ap && dia_db > dia_ap);
                        }
                    }
                }
                else if (errCode == BASE_CADASTRADA_OUTRO_REP) {
                    // Removing the per-empresa first-run flag makes primeiraExecucao fall back to
                    // true, so the next run starts a first sync with fresh credentials.
                    SharedPreferences.Editor edit2 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    edit2.remove(ConfigGeral.configuracaoLogin(empresa))
                         .remove(ConfigGeral.configuracaoSenha(empresa))
                         .remove("login_salvo")
                         .remove("senha_salva")
                         .remove("salva_cedenciais")
                         .remove(ConfigGeral.configuracaoPrimeiraExec(empresa))
                         .apply();
                }
            }
            else
            {
                // Reports the status code and the full request url, then cleans up here, because
                // this return skips the code after finally.
                publishProgress(String.format(LOCALE, "%s: %d", context.getString(R.string.sinc_reques_error), responseCode));
                publishProgress(url);
                enableBack = true;
                mostrarMensagem = false;
                String sFileMsg = "http-request-response: " + responseCode;
                fileTemp.delete();
                daoController.close();
                if ( wakeLock.isHeld() )
                    wakeLock.release();
                return sFileMsg;
            }
            // fileTemp is set to null so the finally block does not try to delete the file again.
            fileTemp.delete();
            fileTemp = null;
        }
        catch (SocketException e)
        {
            mostrarMensagem = false;
            enableBack = true;
            publishProgress(context.getString(R.string.sinc_erro_connect));

            e.printStackTrace();
        }
        catch (IOException | ParseException e )
        {
            mostrarMensagem = false;
            enableBack = true;
            publishProgress(context.getString(R.string.sinc_erro_file));

            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            mostrarMensagem = false;
            enableBack = true;
            publishProgress(String.format("Erro na chave: %s", sChavesJsonControle));

            e.printStackTrace();
        }
        finally
        {
            // is holds either the upload byte stream or the response stream, whichever was opened
            // last; each is closed quietly here.
            fecharSilencioso(obj);
            fecharSilencioso(is);
            fecharSilencioso(fileOs);
            if ( connection != null )
                connection.disconnect();
            if ( fileTemp != null )
                fileTemp.delete();
        }

        // The background thread polls every 500 ms so that onPostExecute runs only after the
        // images finish; without a downloader, including on every exception path, cleanup happens
        // right here.
        if ( imgDownloader != null )
        {
            while (imgDownloader.isRunning()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            enableBack = true;
            daoController.close();
            if ( wakeLock.isHeld() )
                wakeLock.release();
        }

        return null;
    }

    // Runs on the UI thread; a SET_PC entry must carry an integer string in values[1], while the
    // size sent with SET_TAM is not passed on.
    @Override
    protected void onProgressUpdate(String... values)
    {
        if ( values[0].equalsIgnoreCase(SET_TAM) )
            callback.setStatusDownloadStart();
        else if ( values[0].equalsIgnoreCase(SET_PC) )
            callback.updateStatusDownload(Integer.parseInt(values[1]));
        else if ( values[0].equalsIgnoreCase(DOWN_END) )
            callback.setStatusDownloadEnd();
        else
            callback.shareProgress(values[0], enableBack);
    }

    // Runs on the UI thread after every return from doInBackground, including the early ones, and
    // shows either the server's sync date or the local start time.
    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);

        progressBar.setVisibility(ProgressBar.GONE);
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", new Locale("PT", "BR"));


        dataSincroniza.setText(df.format(dataRecebida));
        button.setEnabled(true);
        enableBack = true;

        callback.shareProgress(context.getString(R.string.sinc_todos_os_processos_foram_concluidos), enableBack);

        // The final dialog only appears when no error, desativar or free-space stop cleared
        // mostrarMensagem; atualizar picks the update dialog over the completion one.
        if ( mostrarMensagem )
        {
            if ( atualizar )
                callback.showDialogAtualiza();
            else
                callback.showSincCompleta();
        }
    }

    // Per-empresa setting; images are off when it is absent.
    private boolean baixarImagens() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ConfigGeral.configuracaoImagens(empresa), false);
    }

    // A missing preference counts as a first run, so a fresh install or cleared credentials start
    // a full sync.
    private boolean primeiraExecucao() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ConfigGeral.configuracaoPrimeiraExec(empresa), true);
    }

    // Accepts null and discards IOException, so one failed close in the finally block cannot stop
    // the others.
    private static void fecharSilencioso(Closeable c) {
        if ( c == null )
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Pega Mac Address do SO
     */
    private String getMacDoDispositivo() {
        // From API 23 the address comes from the wlan0 interface; on older versions it comes from
        // WifiManager's connection info. The result may be null.
        WifiManager wifiMan = ( WifiManager ) context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);

        String macAddress = null;

        try
        {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                macAddress = getWifiMacAddressAPI23();
            else if ( wifiMan != null )
            {
                macAddress = wifiMan.getConnectionInfo().getMacAddress();

                if ( macAddress == null )
                    macAddress = wifiMan.getConnectionInfo().getMacAddress();
            }
        }
        catch (SocketException e)
        {
            Logger.getLogger(TaskSincroniza.class.getName()).log(Level.SEVERE, null, e);
            macAddress = wifiMan.getConnectionInfo().getMacAddress();
        }

        return macAddress;
    }

    /**
     * Pega o Mac Address de dispositivos a partir da API 23
     */
    private static String getWifiMacAddressAPI23() throws SocketException {
        // Looks only at the interface named wlan0 and returns null when none exists or it has no
        // hardware address.
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

        for (NetworkInterface intf : interfaces) {

            if ( !intf.getName().equalsIgnoreCase("wlan0") )
                continue;

            byte[] mac = intf.getHardwareAddress();

            if ( mac == null )
                return null;

            StringBuilder buf = new StringBuilder();

            for (byte aMac : mac)
                buf.append(String.format("%02X:", aMac));

            if ( buf.length() > 0 )
                buf.deleteCharAt(buf.length() - 1);

            return buf.toString();
        }

        return null;
    }

    private boolean verificaConexaoWifi() {
        // Reports true only when the Wi-Fi network exists and is connected, whatever the other
        // networks are doing.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return ((mWifi != null) && mWifi.isConnected());
    }

    private void limpezaDeInformacoes() {
        CommonDao commonDao = new CommonDao(daoController);
        ClienteRn clienteRn = new ClienteRn(daoController, context);
        PedidoRn pedidoRn = new PedidoRn(daoController);

        // The current time is passed as the cutoff to the dated clean-up calls; what each call
        // removes is decided inside CommonDao and PedidoRn.
        Date oldDate = new Date();

        commonDao.limpaEstatisticasProduto(oldDate);
        commonDao.limpaEstatisticasCliente(oldDate);
        commonDao.limpaReclamacoes(oldDate);

        commonDao.limpaGeral();
        commonDao.limpaTabelasPreco();
        commonDao.limpaSubstTributaria(false);
        commonDao.limpaVerbas();
        pedidoRn.limparPedidosAntigos();
        commonDao.limpaTitulos();
    }

    private String getModeloDispositivo() {
        return capitalize(Build.MODEL);
    }

    private String getMarcaDispositivo() {
        return capitalize(Build.MANUFACTURER);
    }

    private String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    // Upper-cases only the first character, e.g. "abc" gives "Abc"; null or empty gives "".
    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    private void desativarBase() {
        // Runs on the background thread: after the callback, it waits five seconds, then deletes
        // the base, clears the credential and per-empresa preferences, and closes the activities.
        callback.desativarBase(context.getString(R.string.sinc_base_excluida));

        String fileName = null;

        // base de dados de cada empresa
        switch ( this.empresa ) {

            case 1:
                fileName = "db_sav_circulo";
                break;

            case 2:
                fileName = "db_sav_plasvale";
                break;
        }

        try {
            Thread.sleep(5000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if ( fileName != null ) {
            context.deleteDatabase(fileName);

            PreferenceManager.getDefaultSharedPreferences(context).edit()
                             .remove(ConfigGeral.configuracaoPrimeiraExec(empresa))
                             .remove(ConfigGeral.configuracaoLogin(empresa))
                             .remove("login_salvo")
                             .remove(ConfigGeral.configuracaoSenha(empresa))
                             .remove("senha_salva")
                             .remove("salva_cedenciais")
                             .remove(ConfigGeral.configuracaoEmissor(empresa))
                             .remove(ConfigGeral.configuracaoVendedor(empresa))
                             .remove(ConfigGeral.configuracaoImagens(empresa))
                             .apply();

            // context must be an AppCompatActivity here, or the cast throws.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
                ( (AppCompatActivity) context).finishAffinity();
            else
                ( (AppCompatActivity) context).finish();
        }
    }

    // Free space on the data partition as text, from getAvailableBytes on API 18 and up, or block
    // count times block size on older versions.
    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
            blockSize = stat.getAvailableBytes();
            return formatSize(blockSize);
        }
        else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        return formatSize(availableBlocks * blockSize);
    }

    // Truncating division with no unit above MB: 512 gives "512 bytes", 1536 gives "1KB",
    // 5,000,000 gives "4MB", and 3 GB gives "3072MB".
    public static String formatSize(long size) {
        String suffix = null;

        if ( size >= 1024 )
        {
            suffix = "KB";
            size /= 1024;
            if ( size >= 1024 )
            {
                suffix = "MB";
                size /= 1024;
            }
        }
        else
            suffix = " bytes";

        return String.format(new Locale("pt", "BR"), "%d%s", size, suffix);
    }

    // The same free-space figure as above, but in whole MB for validaEspacoInterno.
    private static long getAvailableInternalMemorySizeMB() {
        StatFs stat;

        stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availableBlocks;

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 )
            blockSize = stat.getAvailableBytes();
        else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            blockSize = (blockSize * availableBlocks);
        }

        return parseSizeToMB(blockSize);
    }

    // Negative sizes give -1; otherwise whole MB by truncation, e.g. 2,097,151 bytes gives 1.
    private static long parseSizeToMB(long size) {
        if ( size < 0 )
            return -1;

        return(size / 1024 / 1024);
    }

    // A negative free-space reading counts as enough. A known download size needs strictly more
    // free MB; otherwise the first-run threshold applies before the image threshold, e.g. 25 MB
    // free on a first run fails and 26 passes.
    public static boolean validaEspacoInterno(long sizeDownload, boolean first, boolean imgDown) {
        long availableSize = getAvailableInternalMemorySizeMB();

        if ( availableSize < 0 )
            return true;

        if ( sizeDownload >= 0 )
            return availableSize > sizeDownload;
        else if ( first ) {
            if (availableSize <= TAMANHO_MINIMO_INICIALIZA_SAV_MB)
                return false;
        }
        else if ( imgDown ) {
            if (availableSize <= TAMANHO_MINIMO_IMAGENS_SAV_MB)
                return false;
        }
        else {
            if (availableSize <= TAMANHO_MINIMO_SINC_SAV_MB)
                return false;
        }

        return true;
    }

    // Most calls come through onProgressUpdate and onPostExecute on the UI thread, but
    // desativarBase, showMensagemEspacoInterno and setSenha are called from doInBackground on the
    // background thread.
    public interface SincronizaInterface {
        /**
         * itsDone receives the current enableBack value.
         */
        void shareProgress(String progress, boolean itsDone);

        void setStatusDownloadStart();

        void updateStatusDownload(int percent);

        void setStatusDownloadEnd();

        void showSincCompleta();

        void showDialogAtualiza();

        void desativarBase(String message);

        void showMensagemEspacoInterno(long sizeReq);

        void setSenha(String senha);
    }
}
