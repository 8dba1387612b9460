/*
 * Runs the data synchronization screen for the company code received in the intent. A button click
 * either shows the CNPJ confirmation dialog (on the first connection) or calls
 * executarSincronizacao, which starts TaskVerificaConexao. That task checks the network, picks a
 * reachable server, checks internal storage and then starts TaskSincroniza. TaskSincroniza reports
 * back through the SincronizaInterface callbacks: status lines, progress bar and dialogs. The flag
 * enableBack blocks the back button while a run is active. inActivityVisivel postpones the update
 * and success dialogs until onResume when the activity is not in the foreground.
 */
package com.fenmeren.savmobile.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.TaskSincroniza;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogAppVersao;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogConfirmaCNPJ;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Sincronizacao extends ColorBarActivity implements TaskSincroniza.SincronizaInterface, DialogConfirmaCNPJ.ConfirmaCNPJInterface {

    /**
     * Fragment tags for the dialogs. DIALOG_ERRO is shared by error messages and the success
     * dialog.
     */
    private static final String DIALOG_ATUALIZAR = "dlg_atualiza";
    private static final String DIALOG_ERRO = "dlg_erro";
    private static final String DIALOG_CNPJ = "dlg_cnpj";
    private static final String IN_MOSTRAR_MSG = "in_mostrar_msg";
    private static final String IN_ENABLE_BACK = "in_enable_back";
    /**
     * Range of the determinate progress bar. updateStatusDownload values are meant to fall between
     * these two bounds.
     */
    private static final int PROGRESS_START = 0;
    private static final int PROGRESS_MAX = 100;

    /**
     * Created on the first click and reused on later clicks.
     */
    private DialogConfirmaCNPJ dialogConfirmaCNPJ;
    private Button buttonIniciaSincronizacao;
    private ProgressBar progressBarSincroniza;
    private TextView textUltimaSincronizacao;
    /**
     * Company code from the intent, 0 when absent. It selects the progress tint, the database and
     * the per-company preference keys.
     */
    private int empresa;
    /**
     * codigo and senha may be null when the intent lacks them. The START branch of
     * TaskVerificaConexao fills them from preferences before syncing.
     */
    private String codigo;
    private String senha;
    private ListView listViewStatus;
    /**
     * Backing list of adapter. shareProgress appends to it and clicks clear it, so it only holds
     * the current run's messages.
     */
    private ArrayList<String> listaStatusSinc;
    private ArrayAdapter<String> adapter;

    /**
     * False while a check or sync is running, so onBackPressed shows a toast instead of leaving.
     * Kept across recreation by onSaveInstanceState.
     */
    private boolean enableBack = true;
    /**
     * True only between onResume and onPause. Dialogs are deferred while it is false so they are
     * not shown on a backgrounded activity.
     */
    private boolean inActivityVisivel;
    /**
     * Set when the success dialog was requested while the activity was hidden. onResume then shows
     * it.
     */
    private boolean mostrarMsg = false;
    /**
     * Same deferral as mostrarMsg, but for the app update dialog.
     */
    private boolean inMostrarAtualiza = false;

    @Override
    protected void prepareToolbar() {
        Toolbar toolbar = getToolbar();
        // Inflates the shared toolbar layout into the toolbar itself. The title and action bar are
        // set only when inflation returned a layout.
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.toolbar_default, toolbar);
        if (layout != null) {
            ((TextView) layout.findViewById(R.id.activity_name)).setText(R.string.sincronizacao);
            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sincroniza);
        prepareToolbar();

        buttonIniciaSincronizacao = findViewById(R.id.bt_executa_sincronizacao);

        progressBarSincroniza = findViewById(R.id.sincroniza_progressbar);
        textUltimaSincronizacao = findViewById(R.id.tv_show_data_ultima_sincroniza);
        // Stays indeterminate until setStatusDownloadStart switches it to a 0 to 100 bar.
        progressBarSincroniza.setIndeterminate(true);

        Intent intent = getIntent();
        empresa = intent.getIntExtra("empresa", 0);
        codigo = intent.getStringExtra("codigo");
        senha = intent.getStringExtra("senha");

        listaStatusSinc = new ArrayList<>();
        listViewStatus = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, R.layout.list_item_generic, listaStatusSinc);
        listViewStatus.setAdapter(adapter);

        // Only these two company codes tint both bar drawables. Any other code keeps the default
        // look.
        switch (empresa) {
            case CIRCULO:
                progressBarSincroniza.getProgressDrawable().setColorFilter(new LightingColorFilter(0xff888888, 0xffc41f1f));
                progressBarSincroniza.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xff888888, 0xffc41f1f));
                break;
            case PLASVALE:
                progressBarSincroniza.getProgressDrawable().setColorFilter(new LightingColorFilter(0xff888888, 0xff245c24));
                progressBarSincroniza.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xff888888, 0xff245c24));
                break;
        }

        buttonIniciaSincronizacao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears the previous run's status lines before a new run starts.
                adapter.clear();

                if(dialogConfirmaCNPJ == null){
                    dialogConfirmaCNPJ = new DialogConfirmaCNPJ();
                }

                // A company not yet initialized must confirm its CNPJ through the dialog first.
                // Otherwise the sync starts at once.
                if(primeiraConexao()){
                    dialogConfirmaCNPJ.setShowsDialog(true);
                    dialogConfirmaCNPJ.setLogin(codigo);
                    dialogConfirmaCNPJ.show(getSupportFragmentManager(), DIALOG_CNPJ);
                }else {
                    executarSincronizacao();
                }
            }
        });

        // Null means no sync has been recorded, so the label is left blank.
        String ultimaSincronizacao = getUltimaSincronizacao();
        if(ultimaSincronizacao != null) {
            textUltimaSincronizacao.setText(ultimaSincronizacao);
        } else {
            textUltimaSincronizacao.setText("");
        }
        configuraButtonLayout(empresa, buttonIniciaSincronizacao);

        // Restores the flags after recreation. A fresh start allows back and shows no pending
        // message.
        if (savedInstanceState != null) {
            mostrarMsg = savedInstanceState.getBoolean("in_mostrar_msg");
            enableBack = savedInstanceState.getBoolean(IN_ENABLE_BACK);
        } else {
            mostrarMsg = false;
            enableBack = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (enableBack) {
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), "Sincronização em andamento...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void shareProgress(String info, boolean enableBack) {
        if (info != null) {
            listaStatusSinc.add(info);
            adapter.notifyDataSetChanged();
            listViewStatus.setSelection(adapter.getCount() - 1);
        }
        this.enableBack = enableBack;
    }

    @Override
    public void showDialogAtualiza() {
        if (isActivityActive()) {
            chamarDialogAtualiza();
        } else {
            inMostrarAtualiza = true;
        }
    }

    private void chamarDialogAtualiza() {
        // Cleared before showing, so a later onResume does not show the dialog twice.
        inMostrarAtualiza = false;
        DialogAppVersao versao = new DialogAppVersao();
        versao.setShowsDialog(true);
        versao.show(getSupportFragmentManager(), DIALOG_ATUALIZAR);
    }

    @Override
    public void desativarBase(String mensagem) {
        // Puts the FECHAR value under the EMPRESA extra of this activity's own intent, then shows
        // the message in the error dialog.
        getIntent().putExtra(EMPRESA, FECHAR);
        DialogInformaErros dialog = new DialogInformaErros();
        dialog.setMensagem(mensagem);
        dialog.setShowsDialog(true);
        dialog.show(getSupportFragmentManager(), DIALOG_ERRO);
    }

    @Override
    public void setStatusDownloadStart() {
        // Switches to a determinate bar starting at 0 out of 100.
        progressBarSincroniza.setIndeterminate(false);
        progressBarSincroniza.setMax(PROGRESS_MAX);
        progressBarSincroniza.setProgress(PROGRESS_START);
    }

    @Override
    public void updateStatusDownload(int progress) {
        progressBarSincroniza.setProgress(progress);
    }

    @Override
    public void setStatusDownloadEnd() {
        // Fills the bar, then returns it to indeterminate for the steps that follow the download.
        progressBarSincroniza.setProgress(PROGRESS_MAX);
        progressBarSincroniza.setIndeterminate(true);
    }

    @Override
    public void showSincCompleta() {
        // Posts to the UI thread, so the callback may come from a background thread.
        Sincronizacao.this.runOnUiThread(new Runnable() {
            public void run() {
                showDialogSincCompleta();
            }
        });
    }

    public void showDialogSincCompleta() {
        // The dialog's positive button finishes the activity. While hidden, mostrarMsg makes
        // onResume retry.
        if (isActivityActive()) {
            mostrarMsg = false;

            DialogInformaErros dialog = new DialogInformaErros();
            dialog.setTitulo(getString(R.string.sucesso));
            dialog.setMensagem(getString(R.string.sinc_concluida_sucesso));
            dialog.setPositiveLabel(getString(R.string.voltar));

            dialog.setShowsDialog(true);
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(), DIALOG_ERRO);
        } else {
            mostrarMsg = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("in_mostrar_msg", mostrarMsg);
        outState.putBoolean(IN_ENABLE_BACK, enableBack);
    }

    /**
     * Indica se a act está visível
     *
     * @return boolean
     */
    private boolean isActivityActive() {
        return inActivityVisivel;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inActivityVisivel = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inActivityVisivel = true;
        // The update dialog takes priority. If both are pending, only it is shown, and mostrarMsg
        // stays true for the next resume.
        if (inMostrarAtualiza) {
            showDialogAtualiza();
        } else if (mostrarMsg) {
            showDialogSincCompleta();
        }
    }

    /**
     * Reads the per-company preference key. A missing key defaults to true, so a new install
     * counts as a first connection.
     */
    public boolean primeiraConexao() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String keyPrimeiraExec = ConfigGeral.configuracaoPrimeiraExec(empresa);
        return pref.getBoolean(keyPrimeiraExec, true);
    }

    /**
     * Opens the company database, reads the last sync date and closes it on both return paths.
     * Returns null when the date equals the sentinel date parsed with the same format; otherwise
     * returns it formatted as day-month-year with time.
     */
    public String getUltimaSincronizacao() {

        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", new Locale("PT", "BR"));
        Date ultimaSincronizacao = null;

        DaoController daoController = new DaoController(this, empresa);
        daoController.openDatabase();
        CommonDao commonDao = new CommonDao(daoController);
        try {
            ultimaSincronizacao = commonDao.dataSincronizacao("ultima_sincronizacao");
            String defaultDate = "0001-01-01 00:00:00";
            if (formato.parse(defaultDate).compareTo(ultimaSincronizacao) == 0) {
                daoController.close();
                return null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        daoController.close();
        return formato.format(ultimaSincronizacao);
    }

    @Override
    public void executarSincronizacao(){
        TaskVerificaConexao verificaConexao = new TaskVerificaConexao(Sincronizacao.this);
        verificaConexao.execute();
    }

    @Override
    public void showMensagemEspacoInterno(long espacoNecessario) {
        DialogInformaErros dialog = new DialogInformaErros();
        dialog.setTitulo(getString(R.string.sinc_pouco_espaco_interno));

        if (espacoNecessario > 0) {
            String msgComValores = getString(R.string.sinc_pouco_espaco_interno_msg)
                    .replace("{1}", TaskSincroniza.getAvailableInternalMemorySize())
                    .replace("{2}", TaskSincroniza.formatSize(espacoNecessario));
            dialog.setMensagem(msgComValores);
        } else {
            long qtdMb = primeiraConexao() ? 25L : 5L;
            String msgComValores = getString(R.string.sinc_pouco_espaco_interno_msg)
                    .replace("{1}", TaskSincroniza.getAvailableInternalMemorySize())
                    .replace("{2}", qtdMb + "MB");
            dialog.setMensagem(msgComValores);
        }

        dialog.setShowsDialog(true);
        dialog.show(getSupportFragmentManager(), DIALOG_ERRO);
    }

    /**
     * Classe para verificar a qual tipo de conexão esta dispositivo esta conectado e qual endereço deve ser usado
     */
    private static class TaskVerificaConexao extends AsyncTask<Void, Object, Void> {

        /**
         * Weak reference so the running task does not keep a finished activity alive. Each step
         * returns early when it is gone.
         */
        private final WeakReference<Sincronizacao> sincronizacao;
        /**
         * The server and port pairs are combined in identificaLinkAcessivel into three addresses
         * tried in a fixed order.
         */
        private static final String SERVER_PADRAO = "sync1";
        private static final String PORTA_PADRAO = "80";
        private static final String SERVER_BACKUP = "sync2";
        private static final String PORTA_SECUNDARIA = "8086";
        /**
         * Index of the first address to try in the identificaLinkAcessivel switch. It advances by
         * one on each IOException and resets to 0 once an address answers.
         */
        private int tentarNovamente = 0;
        /**
         * Codes sent as the first value of publishProgress. onProgressUpdate dispatches on them;
         * START and MSG also carry a string.
         */
        private static final int MSG = 0;
        private static final int START = 1;
        private static final int SERVER_NULO = 2;
        private static final int ESPACO_INSUFICIENTE = 3;
        /**
         * Milliseconds, applied separately to connecting and to reading.
         */
        private static final int CONNECTION_TIMEOUT = 5000;
        /**
         * Set when identificaLinkAcessivel already published a specific MSG. doInBackground then
         * skips the generic SERVER_NULO message.
         */
        private boolean erroRedePublicado = false;


        TaskVerificaConexao(Sincronizacao sincronizacao) {
            this.sincronizacao = new WeakReference<>(sincronizacao);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (sincronizacao.get() != null) {
                sincronizacao.get().enableBack = false;
                sincronizacao.get().buttonIniciaSincronizacao.setEnabled(false);
            }

        }

        /**
         * Runs off the UI thread. Every path that reaches a result publishes one code: START with
         * the address, ESPACO_INSUFICIENTE, SERVER_NULO, or the MSG already published inside
         * identificaLinkAcessivel.
         */
        protected Void doInBackground(Void... values) {

            Sincronizacao s = sincronizacao.get();
            if (s == null) return null;

            //identifica a qual endereço acessível
            String endereco = identificaLinkAcessivel();

            if (endereco != null){
                boolean verificaEspacoInterno = TaskSincroniza.validaEspacoInterno(
                        -1L,
                        s.primeiraConexao(),
                        false);
                if (verificaEspacoInterno)
                    publishProgress(START, endereco);
                else
                    publishProgress(ESPACO_INSUFICIENTE);
            }
            else if (!erroRedePublicado)
                publishProgress(SERVER_NULO);

            return null;
        }

        /**
         * Runs on the UI thread. Every branch except START gives back control of the back button
         * and the sync button.
         */
        protected void onProgressUpdate(Object... values) {

            Sincronizacao s = sincronizacao.get();
            if (s == null) return;

            if (values.length > 0)
                switch ((int) values[0]) {
                    case MSG: {
                        s.enableBack = true;
                        s.buttonIniciaSincronizacao.setEnabled(true);
                        s.publishToastErro((String) values[1]);
                        break;
                    }
                    case START: {

                        // Missing credentials are read from the company's preference keys before
                        // TaskSincroniza needs them.
                        if (s.codigo == null) {
                            s.codigo = PreferenceManager.getDefaultSharedPreferences(
                                    s.getContext())
                                    .getString(ConfigGeral.configuracaoLogin(s.empresa), "XXXXX");
                        }
                        if (s.senha == null) {
                            s.senha = PreferenceManager.getDefaultSharedPreferences(
                                    s.getContext())
                                    .getString(ConfigGeral.configuracaoSenha(s.empresa), "XXXXX");
                        }
                        s.buttonIniciaSincronizacao.setEnabled(s.enableBack);
                        // The activity is passed twice, as callback targets for TaskSincroniza.
                        // The views are passed so the task can update them directly.
                        TaskSincroniza taskSincroniza = new TaskSincroniza(
                                (String) values[1],
                                s,
                                s,
                                s.progressBarSincroniza,
                                s.buttonIniciaSincronizacao,
                                s.textUltimaSincronizacao,
                                s.empresa,
                                s.codigo,
                                s.senha);
                        taskSincroniza.execute();
                        s.buttonIniciaSincronizacao.setEnabled(s.enableBack);
                        break;
                    }
                    case SERVER_NULO: {
                        s.publishToastErro(s.getResources().getString(R.string.sinc_sem_conexao));
                        s.enableBack = true;
                        s.buttonIniciaSincronizacao.setEnabled(true);
                        s.buttonIniciaSincronizacao.setEnabled(s.enableBack);
                        break;
                    }
                    case ESPACO_INSUFICIENTE: {
                        s.enableBack = true;
                        s.buttonIniciaSincronizacao.setEnabled(true);
                        // Passing 0 selects the fixed-size estimate in showMensagemEspacoInterno.
                        s.showMensagemEspacoInterno(0L);
                        break;
                    }
                }



        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }


        /**
         * Verifica a disponibilidade das opções de endereço - WIFI e Internet móvel.
         */
        String identificaLinkAcessivel() {

            Sincronizacao s = sincronizacao.get();
            if (s == null) return null;

            String urlServer;
            int respCode;

            //Verifica a disponibilidade da rede
            ConnectivityManager connectivityManager = ((ConnectivityManager)
                    s.getSystemService(Context.CONNECTIVITY_SERVICE));
            try {
                if (connectivityManager == null) {
                    //Sem acesso à rede.
                    erroRedePublicado = true;
                    publishProgress(MSG, "Erro na verificação da rede");
                    return null;
                }

                // Initialization requires Wi-Fi. Later syncs accept any active network.
                if (s.primeiraConexao()) {
                    //Na primeira conexão exige a conexão por WIFI
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((wifiInfo == null) || (!wifiInfo.isConnected())) {
                        //Sem acesso à rede WIFI.
                        erroRedePublicado = true;
                        publishProgress(MSG, "Para executar a inicialização é necessário estar conectado a " +
                                "uma rede Wifi");
                        return null;
                    }
                }

                //Verifica se há alguma rede ativa
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if ((networkInfo != null) && (networkInfo.isConnected())) {

                    //Testa os endereços em sequência a partir da tentativa atual
                    switch (tentarNovamente) {

                        case 0:
                            urlServer = String.format("http://%s.example:%s", SERVER_PADRAO, PORTA_PADRAO);
                            respCode = testarConexao(new URL(urlServer));
                            // getResponseCode gives -1 for a response that is not valid HTTP. Any
                            // other code except 404, including server errors, counts as reachable.
                            if (respCode != -1
                                    && respCode != HttpURLConnection.HTTP_NOT_FOUND) {
                                tentarNovamente = 0;
                                return urlServer;
                            }
                        case 1:
                            urlServer = String.format("http://%s.example:%s", SERVER_PADRAO, PORTA_SECUNDARIA);
                            respCode = testarConexao(new URL(urlServer));
                            if (respCode != -1
                                    && respCode != HttpURLConnection.HTTP_NOT_FOUND) {
                                tentarNovamente = 0;
                                return urlServer;
                            }
                        case 2:
                            urlServer = String.format("http://%s.example:%s", SERVER_BACKUP, PORTA_SECUNDARIA);
                            respCode = testarConexao(new URL(urlServer));
                            if (respCode != -1
                                    && respCode != HttpURLConnection.HTTP_NOT_FOUND) {
                                tentarNovamente = 0;
                                return urlServer;
                            } else {
                                return null;
                            }
                        default:
                            return null;
                    }
                }

                //Se realmente não há acesso à rede.
                erroRedePublicado = true;
                publishProgress(MSG, "Sem conexão com a internet.");
                return null;
            } catch (IOException e) {
                tentarNovamente++;
                return identificaLinkAcessivel();
            }

        }

        /**
         * Traz o codigo de resposta de uma requisição ao endereço de internet especificado
         */
        private int testarConexao(URL url) throws IOException {
                // The connection is disconnected in finally, whether the status line was read or
                // the call threw.
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                try {
                    con.setConnectTimeout(CONNECTION_TIMEOUT);
                    con.setReadTimeout(CONNECTION_TIMEOUT);
                    return con.getResponseCode();
                } finally {
                    con.disconnect();
                }
        }
    }


    @Override
    public void setSenha(String senha) {
        this.senha = senha;
        Intent intent = new Intent();
        intent.putExtra("senha", senha);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void erroCNPJ(){
        Toast.makeText(this, getString(R.string.verifique_o_cnpj), Toast.LENGTH_LONG).show();
    }

    @Override
    public void erroDeExecucao(String msg){
        Toast.makeText(this, "Ocorreu um erro na validação do CNPJ\n"+msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public InputMethodManager getInputMethodManager(){
        return (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Long toast used for the error paths of the connection check.
     */
    public void publishToastErro(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
