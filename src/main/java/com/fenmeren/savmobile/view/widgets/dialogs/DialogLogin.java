/*
 * Shows a login dialog that can prefill remembered credentials and, on confirm, maps the login's
 * two-letter prefix to a company number (1 or 2). On that company's first run it validates the
 * credentials with an asynchronous HTTP request. Otherwise it compares them with the login and
 * password stored in the default preferences. Every outcome reaches the host through
 * LoginInterface, and network results are posted back to the UI thread with runOnUiThread. The
 * host Activity must implement LoginInterface, because onAttach casts it and every later step
 * reads the context through callBack.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.JsonReader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.view.ConfigGeral;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DialogLogin extends VDialog {
	public interface LoginInterface {
		void repassarLogin(int empresa, String login, String senha, boolean servidor);

		void erroAutenticacao(String msg);

		Context getContext();
	}

	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateDialog, so it is non-null
	 * in every method below.
	 */
	private LoginInterface callBack;
	private final Locale LOCALE = new Locale("pt", "BR");

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		final Context context = callBack.getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_login, null);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();
		final EditText edtLogin = view.findViewById(R.id.form_login_username);
		final EditText senha = view.findViewById(R.id.form_login_senha);
		registerToCloseKeyboard(edtLogin);
		registerToCloseKeyboard(senha);
		final CheckBox salvarSenha = view.findViewById(R.id.salvar_credenciais);
		// The key must match the one written by the checkbox listener exactly. When it is true,
		// the empty fields get the stored values appended, or nothing if those keys are absent.
		if (preferences.getBoolean("salva_cedenciais", false)) {
			salvarSenha.setChecked(true);
			edtLogin.append(preferences.getString("login_salvo", ""));
			senha.append(preferences.getString("senha_salva", ""));
		}
		salvarSenha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the remember flag is persisted here; apply writes it asynchronously.
				editor.putBoolean("salva_cedenciais", isChecked).apply();
			}
		});
		builder.setView(view);
		builder.setPositiveButton(R.string.concluir,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SharedPreferences prefs;
						String login = edtLogin.getText().toString(), senhaValue = senha.getText().toString();
						prefs = PreferenceManager.getDefaultSharedPreferences(callBack.getContext());
						// An empty login, an empty password, a login rejected by validaLogin and
						// an unknown prefix all produce the same "Login invalido" message.
						if (!login.isEmpty() && !senhaValue.isEmpty()) {
							if (GeralRn.validaLogin(login)) {
								// For example, "PV123" gives "pv", which selects company 2, and
								// "Lc9" gives "lc", which selects company 1.
								String estado = login.subSequence(0, 2).toString().toLowerCase();
								int empresa;
								switch (estado) {
									case "lc":
										empresa = 1;
										break;
									case "pv":
										empresa = 2;
										break;
									default:
										Log.w("SAV-LOGIN", "Login invalido - estado invalido [" + login + "]");
										callBack.erroAutenticacao("Login invalido");
										return;
								}
								// A missing first-run flag defaults to true, so a company with no
								// saved state is always validated online.
								if (prefs.getBoolean(ConfigGeral.configuracaoPrimeiraExec(empresa), true)) {
									// When the connectivity service exists but is offline,
									// verificaConexao also shows a Toast, so the user sees that
									// and the error callback.
									if (verificaConexao()) {
										validarCredenciaisRepresentante(empresa, login, senhaValue);
									} else {
										callBack.erroAutenticacao("Sem conexão com a internet");
									}
								} else {
									String iLogin = prefs.getString(ConfigGeral.configuracaoLogin(empresa), "");
									String iSenha = prefs.getString(ConfigGeral.configuracaoSenha(empresa), "");
									// Offline login succeeds only if both values equal the stored
									// ones; the last argument false tells the host the check was
									// local.
									if (iLogin != null && iLogin.equals(login) && iSenha != null && iSenha.equals(senhaValue)) {
										callBack.repassarLogin(empresa, iLogin, iSenha, false);
									} else {
										callBack.erroAutenticacao("Credenciais incorretas");
									}
								}
							} else {
								callBack.erroAutenticacao("Login invalido");
							}
						} else {
							callBack.erroAutenticacao("Login invalido");
						}
					}
				})
				.setNegativeButton(R.string.cancelar, null);
		return builder.create();
	}

	private void validarCredenciaisRepresentante(final int empresa, final String login, final String senha) {

		OkHttpClient client = new OkHttpClient();
		String URL = "http://servidor-sinc.example/%s/sincroniza/valida/%d/%s/%s";
		// Fills the four placeholders: a fixed service segment, the company number and the
		// URI-encoded login and password. Encoding stops characters such as '/' or spaces from
		// breaking the path segments.
		URL = String.format(LOCALE, URL, "SincSav_v330", empresa, Uri.encode(login), Uri.encode(senha));
		Request request = new Request.Builder()
				.url(URL)
				.build();

		// enqueue returns at once and runs the callbacks on an OkHttp worker thread. Each callback
		// therefore hops to the UI thread through the host Activity before touching callBack.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				Log.e("SAV-LOGIN", "onFailure: ", e);
				((Activity) callBack.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.erroAutenticacao("Erro ao tentar validar usuario\n" + e.getLocalizedMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// For a non-2xx status, the body is read once for the log, closed, and only the
				// status code reaches the host.
				if (!response.isSuccessful()) {
					Log.w("SAV-LOGIN", "validarCredenciaisRepresentante: Erro ao tentar validar usuario");
					Log.w("SAV-LOGIN", "validarCredenciaisRepresentante: Código do erro: " + response.code());
					ResponseBody body = response.body();
					if (body != null) {
						Log.w("SAV-LOGIN", "validarCredenciaisRepresentante: Mensagem: " + body.string());
						body.close();
					}
					((Activity) callBack.getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callBack.erroAutenticacao("Erro ao tentar validar usuario. Código do erro: " + response.code());
						}
					});
				} else {
					String erro = null;
					boolean valido = false;
					ResponseBody body = response.body();
					if (body != null) {
						InputStreamReader isReader = new InputStreamReader(body.byteStream(), Charset.forName("UTF-8"));
						JsonReader reader = new JsonReader(isReader);
						try {
							// Expects a JSON object whose first key decides the result. For
							// example, {"valido": 42} succeeds with the number discarded, {"erro":
							// "x"} reports "x", and an empty object reports a read error.
							reader.beginObject();
							if (reader.hasNext()) {
								switch (reader.nextName()) {
									case "valido":
										valido = true;
										@SuppressWarnings("unused") int codVendedor = reader.nextInt();
										break;
									case "erro":
										erro = reader.nextString();
										break;
									default:
										erro = "Chave inesperada: [" + reader.hasNext() + "]";
										reader.skipValue();
								}
								// Skips any remaining keys so endObject does not fail on extra
								// fields.
								while (reader.hasNext()) {
									reader.nextName();
									reader.skipValue();
								}
								reader.endObject();
							} else {
								erro = "Erro na leitura dos dados";
							}
						} catch (IOException | IllegalStateException e) {
							Log.w("SAV-LOGIN", "validarCredenciaisRepresentante: ", e);
							valido = false;
							erro = "Erro na leitura dos dados";
						} finally {
							isReader.close();
							reader.close();
							body.close();
						}
						if (valido) {
							((Activity) callBack.getContext()).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// true tells the host these credentials were confirmed by the
									// server.
									callBack.repassarLogin(empresa, login, senha, true);
								}
							});
						} else {
							final String finalErro = erro;
							((Activity) callBack.getContext()).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									callBack.erroAutenticacao(finalErro);
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Returns true only when an active network exists and is connected; every other case returns
	 * false.
	 */
	public boolean verificaConexao() {

		ConnectivityManager conectivtyManager = (ConnectivityManager) callBack.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conectivtyManager != null) {
			NetworkInfo activeNetwork = conectivtyManager.getActiveNetworkInfo();
			if (activeNetwork != null) {
				if (activeNetwork.isConnected()) {
					return true;
				}
			}
			Toast.makeText(callBack.getContext(), "Sem conexão com a internet.", Toast.LENGTH_LONG).show();
		}
		return false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			callBack = (LoginInterface) context;
		} catch (ClassCastException e) {
			// Rethrows with a message naming the interface the host Activity lacks.
			throw new ClassCastException("Classe host precisa implementar LoginInterface");
		}
	}

	@Override
	protected boolean shouldOpenKeyboard() {
		return true;
	}
}
