/*
 * Shows an indeterminate progress dialog while a background task builds an order's PDF data as
 * JSON and posts it to a sync server along with a list of e-mail recipients. The host (the parent
 * fragment, else the activity) supplies context, inflater, company and rep code through
 * IndeterminateDialogInterface. The dialog's arguments supply the order, the recipients and which
 * kind of PDF to send. The task reports the HTTP result as a toast, then calls back through
 * Sending, which clears the sending flag and dismisses the dialog. Because the instance is
 * retained, the flag survives recreation and keeps the upload from starting twice.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.widgets.services.Sending;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogEnviarPDFIndeterminate extends VDialog
		implements Sending {

	private static final String TAG = "D/SAV/PDF";

	/**
	 * Keys read from the arguments bundle in onCreateDialog; callers put values under them before
	 * showing the dialog.
	 */
	public static final String IN_ENVIA_COPIA = "envia_copia";
	public static final String DS_DOCUMENTO = "documento";
	public static final String DS_MSG = "ds_msg";
	public static final String NR_PEDIDO = "pedido";
	public static final String IN_DIGITADO = "in_digitado";
	public static final String IN_PROCESSADO = "in_processado";
	public static final String IN_SALDO = "in_saldo";
	public static final String IN_ORCAMENTO = "orcamento";
	public static final String DS_EMAILS = "emails";
	public static final String CLIENTE = "cliente";

	/**
	 * Set from the activity in onAttach, then replaced in onCreateDialog by the parent fragment
	 * when that fragment implements the interface.
	 */
	private IndeterminateDialogInterface callback;

	private ArrayList<String> emails;
	private long numeroPedido;
	private int orcamento;
	private int empresa;
	private boolean enviaCopia;
	private Cliente cliente;
	private boolean inDigitado;
	private boolean inProcessado;
	private boolean inSaldo;
	private String msg;

	/**
	 * True from the moment the task starts until it finishes; the retained instance keeps it
	 * across recreation.
	 */
	private boolean sending;

	/**
	 * Called by the finished task with false; any call here also closes the dialog.
	 */
	@Override
	public void setSending(boolean sending) {
		this.sending = sending;
		// The upload may end after the host has saved its state.
		dismissAllowingStateLoss();
	}

	@Override
	public boolean isSending() {
		return sending;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment, its fields and the sending flag across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		super.onCreateDialog(savedInstanceState);

		// The parent fragment takes precedence over the activity captured in onAttach.
		if (getParentFragment() instanceof IndeterminateDialogInterface) {
			callback = (IndeterminateDialogInterface) getParentFragment();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(callback.getContext());
		View view = callback.getLayoutInflater().inflate(R.layout.dialog_indeterminate_progress, null);

		empresa = callback.getEmpresa();

		String codigoRep = callback.getCodigoRep();

		// When the host has no rep code, the login stored in default preferences under the
		// company's key is used, with a fixed default if nothing is stored.
		if (codigoRep == null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

			String login = ConfigGeral.configuracaoLogin(empresa);

			codigoRep = preferences.getString(login, "XXXXX");
		}

		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		Bundle bundle = this.getArguments();

		// With no arguments the fields keep their defaults: false, zero and null.
		if (bundle != null) {
			emails = bundle.getStringArrayList(DS_EMAILS);
			numeroPedido = bundle.getLong(NR_PEDIDO);
			orcamento = bundle.getInt(IN_ORCAMENTO);
			enviaCopia = bundle.getBoolean(IN_ENVIA_COPIA);
			cliente = bundle.getParcelable(CLIENTE);
			inDigitado = bundle.getBoolean(IN_DIGITADO);
			inProcessado = bundle.getBoolean(IN_PROCESSADO);
			inSaldo = bundle.getBoolean(IN_SALDO);
			msg = bundle.getString(DS_MSG);
		}


		// Tints the spinner per company; any other company number keeps the default drawable.
		switch (empresa) {
			case 1:
				progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xff888888, 0xffC41F1F));
				break;
			case 2:
				progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xff888888, 0xff245C24));
				break;
		}

		builder.setView(view);

		// The upload starts only on first creation; after rotation the retained flag is still true
		// and the running task is left to finish.
		if (!sending) {
			final TaskEnviarPedidoPDF taskEnviarPedidoPDF = new TaskEnviarPedidoPDF(
					callback, cliente, enviaCopia, empresa, emails, inDigitado,
					inProcessado, inSaldo, numeroPedido, orcamento, codigoRep, msg, this
			);
			taskEnviarPedidoPDF.execute();
			sending = true;
		}

		return builder.create();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof IndeterminateDialogInterface) {
			callback = (IndeterminateDialogInterface) context;
		}
	}

	@Override
	public void onDestroyView() {
		// Keep the retained dialog from being dismissed when the view is destroyed
		Dialog dialog = getDialog();
		if ((dialog != null) && getRetainInstance()) {
			dialog.setDismissMessage(null);
		}
		super.onDestroyView();
	}

	public interface IndeterminateDialogInterface extends DaoControllerInterface {

		Context getContext();
		LayoutInflater getLayoutInflater();
		String getCodigoRep();
		int getEmpresa();
	}

	/**
	 * Static, so it holds no implicit reference to the dialog and reaches the host and dialog only
	 * through the two callbacks passed in.
	 */
	private static class TaskEnviarPedidoPDF extends AsyncTask<Void, Void, Void> {

		private final boolean inDigitado;
		private final boolean inProcessado;
		private final boolean inSaldo;
		private final long pedido;
		private final boolean enviaCopia;
		private final Cliente cliente;
		private final Sending sendingCallback;
		private final IndeterminateDialogInterface callback;
		private final int empresa;
		private final int orcamento;
		private final String msg;
		private final ArrayList<String> emails;
		private final String login;

		private URL url;
		private InputStream saida;
		private int responseCode;
		private String errorMsg = null;
		private String urlSincroniza;
		private OutputStream outStream;
		private HttpURLConnection connection;

        public TaskEnviarPedidoPDF(IndeterminateDialogInterface dialogInterface,
								   Cliente cliente,	boolean enviaCopia,
								   int empresa, ArrayList<String> emails,
								   boolean inDigitado, boolean inProcessado,
								   boolean inSaldo, long pedido,
								   int orcamento, String login, String msg,
								   Sending sending) {

			callback = dialogInterface;
			sendingCallback = sending;
			this.cliente = cliente;
			this.enviaCopia = enviaCopia;
			this.empresa = empresa;
			this.emails = emails;
			this.inDigitado = inDigitado;
			this.inProcessado = inProcessado;
			this.msg = msg;
			this.inSaldo = inSaldo;
			this.pedido = pedido;
			this.orcamento = orcamento;
			this.login = login;		}

		/**
		 * Encodes a value for a URL path segment: URLEncoder uses form encoding, where a space
		 * becomes '+', so '+' is swapped for %20 (a literal plus was already %2B). For example "a
		 * b@c" becomes "a%20b%40c". Null is returned as null.
		 */
		private static String codificarSegmento(String valor) {
			if (valor == null) {
				return null;
			}
			try {
				return URLEncoder.encode(valor, "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			final int CONEXAO_FALHOU = 2;

			JSONObject obj = null;

			PedidoRn pedidoRn = new PedidoRn(callback.getDaoController());

			StringBuilder listaEmails = new StringBuilder();

			// Each recipient is encoded and they are joined with commas, e.g. ["a@x", "b y"] gives
			// "a%40x,b%20y". An empty list sends the literal segment NADA instead.
			if (emails.size() > 0) {

				for (int i = 0; i < emails.size(); i++) {
					listaEmails.append(codificarSegmento(emails.get(i)));

					if (emails.size() > i + 1) {
						listaEmails.append(",");
					}
				}
			} else {
				listaEmails.append("NADA");
			}

			int error = 0;

			try {

				// The flags are tested in order, so digitado wins over processado, which wins over
				// saldo. The digitado path builds its JSON with the budget value and puts the
				// order number before the login in the URL.
				if (inDigitado) {
					obj = pedidoRn.prepararEnvioPedidoPDF(pedido, empresa, orcamento);
					String formatted = "http://sync.example:8086/%s/sincroniza/pdf_pedido_dig/%d/%d/%s/%b/%s";

					urlSincroniza = String.format(
							new Locale("PT", "BR"),
							formatted,
							"SincSav_v330",
							empresa,
							pedido,
							codificarSegmento(this.login),
							enviaCopia,
							listaEmails.toString()
							);
				} else if (inProcessado) {

					// Processado and saldo share one URL layout with the order number last. They
					// differ only in the boolean passed to montarPDFPedidoSin: false here, true
					// for saldo.
					obj = pedidoRn.montarPDFPedidoSin(
							pedido, cliente, false
					).toJson();

					String formatted = "http://sync.example:8086/%s/sincroniza/pdf_saldo/%d/%s/%b/%s/%d";

					urlSincroniza = String.format(
							new Locale("PT", "BR"),
							formatted, "SincSav_v330", empresa, codificarSegmento(this.login), enviaCopia, listaEmails.toString(),
							pedido
					);
				} else if (inSaldo) {

					obj = pedidoRn.montarPDFPedidoSin(
							pedido, cliente, true
					).toJson();

					String formatted = "http://sync.example:8086/%s/sincroniza/pdf_saldo/%d/%s/%b/%s/%d";

					urlSincroniza = String.format(
							new Locale("PT", "BR"),
							formatted, "SincSav_v330", empresa, codificarSegmento(this.login), enviaCopia,
							listaEmails.toString(), pedido
					);
				}

				// The optional message goes in the query string, where form encoding is valid, so
				// its spaces stay as '+'.
				if (msg != null && !msg.isEmpty()) {

					urlSincroniza = String.format(
							"%s?msg=%s", urlSincroniza, URLEncoder.encode(msg, "UTF-8")
					);
				}

				// If no flag was set, no request is made and responseCode stays 0, which
				// onPostExecute reports as a connection failure.
				if (obj != null) {

					OkHttpClient httpClient = new OkHttpClient();

					RequestBody requestBody = RequestBody.create(
							MediaType.parse("application/json; charset=utf-8"),
							obj.toString()
					);

					Request request = new Request.Builder()
							.url(urlSincroniza)
							.post(requestBody)
							.build();

					// A synchronous call is allowed because doInBackground runs off the main
					// thread. Only the status code is kept, and closing the response releases its
					// connection.
					Response response = httpClient.newCall(request)
							.execute();

					responseCode = response.code();

					response.close();
				}

			} catch (IOException e) {
				// Network and I/O failures, including those from the HTTP call, end here.
				error = CONEXAO_FALHOU;
			} catch (JSONException e) {
				e.printStackTrace();
				error = 3;
				// The exception text is kept for display, but responseCode is left as it was.
				errorMsg = e.getMessage();
			} catch (ParseException e) {
				error = 4;
			}

			// -999 matches no case in onPostExecute, so the default branch shows this message.
			if (error == CONEXAO_FALHOU) {
				errorMsg = "Ocorreu um erro de conexão durante o envio do arquivo, tente novamente";
				responseCode = -999;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			super.onPostExecute(aVoid);

			// Runs on the main thread. With no context no toast is shown, but the dialog is still
			// dismissed below.
			Context context = callback.getContext();

			if (context != null) {

				switch (responseCode) {
					case HttpURLConnection.HTTP_OK:
						String arquivoEnviado = "Arquivo enviado com sucesso.";
						Toast.makeText(context, arquivoEnviado, Toast.LENGTH_LONG).show();
						break;
					// 0 is the field's initial value and appears when no response code was
					// recorded.
					case 0:
					case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
						String erroNaoConectou = "Não foi possível conectar ao servidor.";
						Toast.makeText(context, erroNaoConectou, Toast.LENGTH_LONG).show();
						break;
					// The server's status 333 is shown as the client having no e-mail on file.
					case 333:
						String clienteSemEmail = "O cliente não possui um e-mail cadastrado";
						Toast.makeText(context, clienteSemEmail, Toast.LENGTH_LONG).show();
						break;
					case HttpURLConnection.HTTP_INTERNAL_ERROR:
						String erroFatal = "Houve um erro no processamento do seu " + "PDF pelo servidor. " +
								"Entre em contato com o Suporte Orbis para maiores informações.";
						Toast.makeText(context, erroFatal, Toast.LENGTH_LONG).show();
						break;
					default:
						if (errorMsg != null) {
							Toast.makeText(callback.getContext(), errorMsg, Toast.LENGTH_LONG).show();
						} else {
							String textoFalha = "Ocorreu uma falha desconhecida no envio do pedido."
									+ "\nSe o problema persistir, entre em contato com o suporte Orbis";
							Toast.makeText(callback.getContext(), textoFalha, Toast.LENGTH_LONG).show();
						}
				}
			}

			// Clearing the flag also dismisses the dialog through setSending.
			if (sendingCallback.isSending()) {
				sendingCallback.setSending(false);
			}
		}
	}
}
