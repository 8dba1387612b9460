/*
 * Asks the user for a CNPJ and checks it on a remote server for the current login, then tells the
 * host which of three outcomes happened. The confirm button strips the mask from the typed text
 * and starts TaskVerificarCnpj. That task first probes up to three server addresses, then sends a
 * GET request, saves the reply in a cache file and reads an "ok" boolean from it. onPostExecute
 * sends the result to the ConfirmaCNPJInterface host that onAttach stored. The host must also call
 * setLogin before the user confirms.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.widgets.components.Mask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class DialogConfirmaCNPJ extends VDialog {

    /**
     * Assigned in onAttach from the host Context; each confirm press passes it to a new task.
     */
    private ConfirmaCNPJInterface callback;
    /**
     * Formatted into the URL path as given; if setLogin was never called, String.format writes the
     * text "null" there.
     */
    private String login;

    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and the callback and login it holds, across configuration
        // changes such as rotation.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());

        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_confirma_cnpj, null);

        final EditText inputCNPJ = (EditText) dialogView.findViewById(R.id.input_cnpj);
        // Both mask patterns go to the same listener, so the field can accept either format.
        inputCNPJ.addTextChangedListener(Mask.insert("###.###.###/####-##", "###.###.###-##", inputCNPJ));

        registerToCloseKeyboard(inputCNPJ);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        dialogBuilder.setView(dialogView);

        dialogBuilder.setPositiveButton(R.string.concluir, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String cnpj = inputCNPJ.getText().toString();
                cnpj = Mask.unmask(cnpj);
                // A new task is created on every press, because an AsyncTask instance can only be
                // executed once.
                new TaskVerificarCnpj(callback, login, cnpj).execute();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                hideKey();
            }
        });

        AlertDialog dialog = dialogBuilder.create();

        return dialog;
    }

    // Verifica no servidor se o CNPJ informado e valido para o login
    private static class TaskVerificarCnpj extends AsyncTask<Void, Boolean, Boolean> {

        /**
         * Stays null unless an IOException is caught; onPostExecute treats any non-null value as a
         * failure.
         */
        private String msgErro = null;
        private URL url;
        private static final String SERVER_PADRAO = "servidor";
        private static final String SERVER_BACKUP = "servidor-backup";
        private static final String PORTA_PADRAO = "80";
        private static final String PORTA_SECUNDARIA = "8086";
        private static final int CONNECTION_TIMEOUT = 5000;//ms
        /**
         * Held weakly so the running task does not keep the host alive; every use calls get()
         * again and checks it for null.
         */
        private final WeakReference<ConfirmaCNPJInterface> callback;
        private static final String CNPJ_OK = "ok";
        private final String login;
        private final String cnpj;
        /**
         * Remains 0 until a response code is read, so an early return (no reachable server) is
         * still reported as a failure.
         */
        private int code;


        TaskVerificarCnpj(ConfirmaCNPJInterface ccnpji, String login, String cnpj) {
            callback = (new WeakReference<>(ccnpji));
            this.login = login;
            this.cnpj = cnpj;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean result = false;
            byte[] buffer = new byte[4096];
            int read;

            String link = identificaLinkAcessivel(0);

            if (link == null) {
                // The request is skipped; code is still 0, so onPostExecute calls
                // erroDeExecucao(null).
                return false;
            }

            String saidaUrl = String.format("%s/%s/sincroniza/valida_cnpj/%s/%s", link, "SincSav_v330", login, cnpj);

            JsonReader json = null;
            HttpURLConnection con = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            InputStream bis = null;
            File tempFile;
            try {

                if (callback.get() == null) {
                    // With the host gone, null is returned; the weak reference stays cleared, so
                    // onPostExecute reports nothing.
                    return null;
                }
                // The same cache file is reused and overwritten on every run.
                tempFile = new File(callback.get().getContext().getCacheDir() + "/temp.json");

                url = new URL(saidaUrl);

                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(CONNECTION_TIMEOUT);
                con.setReadTimeout(CONNECTION_TIMEOUT);
                con.setRequestMethod("GET");
                con.setRequestProperty("content-type", "application/json; charset=utf-8");

                // getResponseCode sends the request and blocks until the status line arrives or
                // the 5000 ms timeout fires.
                code = con.getResponseCode();

                // The file is opened, and so truncated, before the status is checked; a non-200
                // reply leaves it empty.
                outputStream = new FileOutputStream(tempFile);

                if (code == HttpURLConnection.HTTP_OK) {

                    inputStream = con.getInputStream();

                    // Copies the body in 4096-byte chunks until read returns -1.
                    while ((read = inputStream.read(buffer)) != -1) {

                        outputStream.write(buffer, 0, read);

                    }

                    bis = new BufferedInputStream(new FileInputStream(tempFile));

                    json = new JsonReader(new InputStreamReader(bis, Charset.forName("UTF-8")));

                    // The reply must be a JSON object whose first name is "ok" (any case) followed
                    // by a boolean. Any other first name leaves result false, which onPostExecute
                    // reports through erroCNPJ.
                    json.beginObject();
                    String name = json.nextName();
                    if (name.equalsIgnoreCase(CNPJ_OK)) {
                        result = json.nextBoolean();
                    }
                }
            } catch (IOException e) {
                msgErro = e.getLocalizedMessage();
            } finally {
                // Each resource is closed in its own try, so one failed close does not stop the
                // others.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (json != null) {
                    try {
                        json.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);

            // Order of checks: a non-200 code or an error message goes to erroDeExecucao;
            // otherwise true goes to executarSincronizacao and false to erroCNPJ.
            if (code != HttpURLConnection.HTTP_OK || msgErro != null) {
                if (callback.get() != null) {
                    callback.get().erroDeExecucao(msgErro);
                }
            } else {
                if (result) {
                    if (callback.get() != null) {
                        callback.get().executarSincronizacao();
                    }
                } else {
                    if (callback.get() != null) {
                        callback.get().erroCNPJ();
                    }
                }
            }
        }

        /**
         * Returns the first base URL that answers, trying in this order: the main host on port 80,
         * then port 8086, then the backup host on 8086. A case whose probe is rejected falls
         * through into the next case. nivel picks the starting point.
         */
        String identificaLinkAcessivel(int nivel) {

            try {
                switch (nivel) {
                    case 0:
                        String padrao = String.format("http://%s.example:%s", SERVER_PADRAO, PORTA_PADRAO);
                        int code = testarConexao(new URL(padrao));
                        // -1 means no valid HTTP response. Any other code except 404, including
                        // 500, counts as reachable.
                        if (code != -1 && code != 404) {
                            System.out.println("Código de conexão: " + code);
                            return padrao;
                        }
                    case 1:
                        padrao = String.format("http://%s.example:%s", SERVER_PADRAO, PORTA_SECUNDARIA);
                        code = testarConexao(new URL(padrao));
                        if (code != -1 && code != 404) {
                            System.out.println("Código de conexão: " + code);
                            return padrao;
                        }
                    case 2:
                        String secundario = String.format("http://%s.example:%s", SERVER_BACKUP, PORTA_SECUNDARIA);
                        code = testarConexao(new URL(secundario));
                        if (code != -1 && code != 404) {
                            System.out.println("Código de conexão: " + code);
                            return secundario;
                        } else {
                            return null;
                        }
                    default:
                        return null;
                }
            } catch (IOException e) {
                // An IOException moves to the next level. A throw at level 2 leads to level 3,
                // which hits default and returns null.
                return identificaLinkAcessivel(nivel + 1);
            }
        }

        /**
         * Sends one probe request to the URL and returns its status code, disconnecting even if
         * reading the code throws.
         */
        private int testarConexao(URL url) throws IOException {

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
    public void onAttach(Context context) {
        try {
            // The host Activity must implement the interface; otherwise attaching fails with this
            // ClassCastException.
            this.callback = (ConfirmaCNPJInterface) context;

        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa " + "implementar ConfirmaCNPJInterface");
        }
        super.onAttach(context);
    }

    public interface ConfirmaCNPJInterface {
        void erroCNPJ();

        void executarSincronizacao();

        void erroDeExecucao(String erro);

        /**
         * The task uses this Context only to find the cache directory for the temp file.
         */
        Context getContext();
    }
}
