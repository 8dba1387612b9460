/*
 * Builds a contact dialog that shows the contact's name, optionally the client's corporate name,
 * and one button per available channel (WhatsApp call or message, mobile, landline, email), each
 * of which starts the action through ColorBarActivity and then closes the dialog. The caller sets
 * the contact and the telephony flag before the dialog is shown, and onSaveInstanceState stores
 * both so onCreateDialog can restore them when the dialog is recreated. The telephony flag decides
 * whether the WhatsApp buttons are offered and whether the phone buttons get click actions.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CContato;
import com.fenmeren.savmobile.view.ColorBarActivity;

import java.util.Locale;

public class VDialogFoneContato extends VDialog {

	/**
	 * Bundle keys shared by onSaveInstanceState and onCreateDialog; changing one side alone loses
	 * the state on recreation.
	 */
	private static final String CONTATO = "contato";
	private static final String TELEFONIA = "telefonia";

	private CContato contato;
	/**
	 * When false, WhatsApp buttons are hidden and the phone buttons only display the numbers, with
	 * no click action attached.
	 */
	private boolean telefonia;
	private AlertDialog dialog;

	/**
	 * Passed to formatNumber only for its country code, so numbers are formatted the Brazilian
	 * way.
	 */
	private final Locale LOCALE = new Locale("pt", "BR");


	public void setContato(CContato contato) {
		this.contato = contato;
	}

	public void setTelefonia(boolean telefonia) {
		this.telefonia = telefonia;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// A recreated dialog has no setter calls, so the contact and flag must come back from the
		// bundle written by onSaveInstanceState.
		if (savedInstanceState != null) {
			this.contato = savedInstanceState.getParcelable(CONTATO);
			this.telefonia = savedInstanceState.getBoolean(TELEFONIA);
		}

		// A contact is required: every button label and action below reads from it.
		if (contato == null) throw new RuntimeException(VDialogFoneContato.class.getName() + " - Tentando criar um dialogo sem um contato");

		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_fone_contato, null);

		TextView tv_nome_contato = view.findViewById(R.id.tv_nome_contato);
		TextView tv_razao_cliente = view.findViewById(R.id.tv_razao_cliente);
		Button bt_ligar_whatsapp = view.findViewById(R.id.bt_ligar_whatsapp);
		Button bt_ligar_celular  = view.findViewById(R.id.bt_ligar_celular);
		Button bt_ligar_fixo     = view.findViewById(R.id.bt_ligar_fixo);
		Button bt_msg_whatsapp   = view.findViewById(R.id.bt_msg_whatsapp);
		Button bt_msg_email      = view.findViewById(R.id.bt_msg_email);

		// Without a contact name, the client's corporate name takes the title line and the second
		// line is removed from the layout.
		if (contato.getNome() != null) { // tem nome de contato
			tv_nome_contato.setText(contato.getNome());
			tv_razao_cliente.setText(contato.getRazao());
		} else {  // usar o nome do cliente
			tv_nome_contato.setText(contato.getRazao());
			tv_razao_cliente.setVisibility(View.GONE);
		}

		if (telefonia) {

			// whatsapp
			if (contato.getId() <= 0L) {
				bt_ligar_whatsapp.setVisibility(View.GONE);
				bt_msg_whatsapp.setVisibility(View.GONE);
			} else {
				// WhatsApp buttons depend only on a positive contact id, not on a mobile number
				// being present; their labels show getCelular while the call itself uses the id.
				bt_ligar_whatsapp.setText(fromHtml(String.format("<big>%s</big><br/><small>%s</small>",
						getString(R.string.ligar_via_whatsapp),
						formatNumber(contato.getCelular()))));

				bt_msg_whatsapp.setText(fromHtml(String.format("<big>%s</big><br/><small>%s</small>",
						getString(R.string.mensagem_whatsapp),
						formatNumber(contato.getCelular()))));
			}

			// celular
			if (contato.getCelularComDDD() == null || contato.getCelularComDDD().trim().isEmpty()) {
				// A null or blank number hides the button, so its listener below can never fire.
				bt_ligar_celular.setVisibility(View.GONE);
			} else {
				bt_ligar_celular.setText(fromHtml(String.format("<big>%s</big><br/><small>%s</small>",
						getString(R.string.ligar_para_celular),
						formatNumber(contato.getCelularComDDD()))));
			}

			// fone
			if (contato.getTelefone() == null || contato.getTelefone().trim().isEmpty()) {
				bt_ligar_fixo.setVisibility(View.GONE);
			} else {
				bt_ligar_fixo.setText(fromHtml(String.format("<big>%s</big><br/><small>%s</small>",
						getString(R.string.ligar_para_telefone),
						formatNumber(contato.getTelefone()))));
			}

			bt_ligar_whatsapp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ColorBarActivity.whatsAppCall(requireActivity(), contato.getId());
					dismiss();
				}
			});

			bt_ligar_celular.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contato.getCelularComDDD() != null) {
						ColorBarActivity.phoneCall(getActivity(), contato.getCelularComDDD());
					}
					dismiss();
				}
			});

			bt_ligar_fixo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contato.getTelefone() != null) {
						ColorBarActivity.phoneCall(getActivity(), contato.getTelefone());
					}
					dismiss();
				}
			});

			// The message action and the dismissal both happen only when a mobile number exists;
			// otherwise the tap leaves the dialog open.
			bt_msg_whatsapp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contato.getCelular() != null) {
						ColorBarActivity.mensagemWhatsApp(getContext(), contato.getCelular());
						dismiss();
					}
				}
			});

		} else {

			// ocultando os botões do whatsapp
			bt_ligar_whatsapp.setVisibility(View.GONE);
			// In this branch no click listeners are attached, so the mobile and landline buttons
			// only show the numbers, labelled as the client's.
			bt_msg_whatsapp.setVisibility(View.GONE);

			// celular
			if (contato.getCelularComDDD() == null || contato.getCelularComDDD().trim().isEmpty()) {
				bt_ligar_celular.setVisibility(View.GONE);
			} else {
				bt_ligar_celular.setText(fromHtml(String.format("<big>%s</big><br/><small>%s</small>",
						getString(R.string.celular_do_cliente),
						formatNumber(contato.getCelularComDDD()))));
			}

			// fone
			if (contato.getTelefone() == null || contato.getTelefone().trim().isEmpty()) {
				bt_ligar_fixo.setVisibility(View.GONE);
			} else {
				bt_ligar_fixo.setText(fromHtml(String.format("<big>%s</big><br/><small>%s</small>",
						getString(R.string.telefone_do_cliente),
						formatNumber(contato.getTelefone()))));
			}

		}

		// email
		if (contato.getEmail() == null || contato.getEmail().trim().isEmpty()) {
			// The email listener below is still attached, but a hidden button cannot be tapped.
			bt_msg_email.setVisibility(View.GONE);
		} else {
			bt_msg_email.setText(getString(R.string.enviar_email) + "\n" + contato.getEmail());
		}

		bt_msg_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ColorBarActivity.enviarEmail(requireActivity(), contato.getEmail());
				dismiss();
			}
		});



		builder.setView(view);
		// A null listener still closes the dialog, which is all Cancel needs to do.
		builder.setNegativeButton(R.string.cancelar, null);

		dialog = builder.create();

		return dialog;
	}

	/**
	 * For an 11-character input, drops the character at index 2, formats the remaining 10, then
	 * puts " 9" back after the first 4 characters of the result, dropping the character at index
	 * 4. Example: "11987654321" becomes "1187654321"; if the formatter yields "(11) 8765-4321",
	 * the result is "(11) 98765-4321". Other lengths are formatted as they are.
	 */
	private String formatNumber(String number) {

		boolean currentAPIVersionLOLLIPOP = false;
		final String DDD_OLD = number;

		if (number != null && number.length() == 11) {
			String start = DDD_OLD.substring(0, 2);
			String end = DDD_OLD.substring(3, 11);
			number = start+end;// remover o 9, se tiver
			currentAPIVersionLOLLIPOP = true;
		}


		String formatado;

		// The country-aware overload exists only from Lollipop on; older devices use the device's
		// default formatting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			formatado = PhoneNumberUtils.formatNumber(number, LOCALE.getCountry());
		} else {
			formatado = PhoneNumberUtils.formatNumber(number);
		}

		// Set only when an 11-character number was shortened above, so only those numbers get the
		// 9 back.
		if (currentAPIVersionLOLLIPOP) {
			String start = formatado.substring(0, 4);
			String end = formatado.substring(5);
			formatado = start +" 9"+end;
		}

		return formatado;


	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Runs on recreation as well, so a contact set by the caller survives rotation.
		super.onSaveInstanceState(outState);

		outState.putParcelable(CONTATO, contato);
		outState.putBoolean(TELEFONIA, telefonia);
	}



	/**
	 * método de compatibilidade
	 */

	public static Spanned fromHtml(String source){
		// Android N and newer require a mode flag; legacy mode keeps the older single-argument
		// output, so the big/small line layout looks the same on all versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
		else
			return Html.fromHtml(source);
	}


}
