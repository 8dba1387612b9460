/*
 * Lets the user pick email recipients and options for sending an order's PDF, then hands them to
 * the host through executePdfSender. Arguments give the order and three flags, which decide which
 * radio buttons are visible, enabled or checked. When the dialog is shown, the client's addresses
 * come from PedidoRn and fill up to two checkboxes. Confirming builds a list of validated
 * addresses from those boxes and the extra field. The callback comes from the host Activity in
 * onAttach, but a parent fragment that implements the interface replaces it in onCreateDialog.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.PedidoItemLista;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.PedidoRn;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Esse dialog exibe opcoes de envio de um arquivo 
 * para os emails digitados na lista de emails fornecida
 */
public class DialogEnviarPDF extends VDialog {

    /**
     * Keys read from the arguments Bundle in onCreateDialog.
     */
    public static final String PEDIDO = "pedido";
    public static final String IN_SINGE = "singe";
    public static final String IN_DIGITADO = "digitado";
    public static final String IN_SALDO = "saldo";

    /**
     * Holds the client's addresses after onShow, then is replaced on confirm by the list of chosen
     * recipients.
     */
    private        ArrayList<String>  emails;
    private        EnviarEmailInterface callback;
	private        PedidoItemLista    pedido;
	/**
	 * Stay false when there are no arguments, which leaves the radio buttons as the layout defines
	 * them.
	 */
	private        boolean            singe, digitado, saldo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

        Fragment fragment = getParentFragment();
        // Runs after onAttach, so a parent fragment that implements the interface wins over the
        // host Activity.
        if (fragment instanceof EnviarEmailInterface) this.callback = (EnviarEmailInterface)fragment;
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());

	    // Get the layout inflater
	    LayoutInflater inflater = requireActivity().getLayoutInflater();
	    View dialogView = inflater.inflate(R.layout.dialog_enviar_pdf, null);
        
        DialogInterface.OnClickListener mListener = null;
        final CheckBox cbEmailA = (CheckBox) dialogView.findViewById(R.id.cb_email_a);
        final CheckBox cbEmailB = (CheckBox) dialogView.findViewById(R.id.cb_email_b);
        final CheckBox cbExtra = (CheckBox) dialogView.findViewById(R.id.cb_habilita_extra);
        final CheckBox cbRecCopia = (CheckBox) dialogView.findViewById(R.id.cb_recebe_copia);

        final RadioButton rbProcessado = (RadioButton) dialogView.findViewById(R.id.rb_processado);
        final RadioButton rbSaldo = (RadioButton) dialogView.findViewById(R.id.rb_saldo);
        final RadioButton rbDigitado = (RadioButton) dialogView.findViewById(R.id.rb_digitado);
        final RadioGroup rgEnviar = (RadioGroup) dialogView.findViewById(R.id.rg_enviar);

        final EditText  inputEmailExtra  = (EditText) dialogView.findViewById(R.id.input_email_extra);
        final EditText  edtMsg  = (EditText) dialogView.findViewById(R.id.edt_msg);

        registerToCloseKeyboard(edtMsg);
        registerToCloseKeyboard(inputEmailExtra);
	    // Inflate and set the layout for the dialog
	    // Pass null as the parent view because its going in the dialog layout
	    dialogBuilder.setView(dialogView);
	    dialogBuilder.setPositiveButton(R.string.concluir, mListener = new DialogInterface.OnClickListener() {
		    @Override
            public void onClick(DialogInterface dialog, int id) {
                hideKey();
                // At least one recipient box must be checked; otherwise a toast is shown and no
                // callback is made.
                if (!cbEmailA.isChecked() && !cbEmailB.isChecked() && !cbExtra.isChecked()){
                    Toast.makeText(getContext(), R.string.selecione_digitado_processado_saldo, Toast.LENGTH_LONG).show();
                    return;
                }
                emails = new ArrayList<String>();

                boolean receberCopia = cbRecCopia.isChecked();
                String emailExtra = inputEmailExtra.getText().toString();

                // An address is added only if its box is checked, the text is non-empty and
                // ClienteRn.validaEmail accepts it. For example, only the extra box checked with a
                // rejected address yields an empty list, which is still sent.
                if (cbEmailA.isChecked() && !cbEmailA.getText().toString().isEmpty()
                        && ClienteRn.validaEmail(cbEmailA.getText().toString())) {
                    emails.add(cbEmailA.getText().toString());
                }

                if (cbEmailB.isChecked() && !cbEmailB.getText().toString().isEmpty()
                        && ClienteRn.validaEmail(cbEmailB.getText().toString())) {
                    emails.add(cbEmailB.getText().toString());
                }

                if (cbExtra.isChecked() && !emailExtra.isEmpty() && ClienteRn.validaEmail(emailExtra)) {
                    emails.add(emailExtra);
                }

                // Argument mapping: imprimirCopia comes from the copy box, imprimir from
                // rbDigitado, pedir from rbProcessado, pedirSaldoRestante from rbSaldo, and obs
                // from the message field.
                if (pedido != null)
                    callback.executePdfSender(pedido, receberCopia, emails, rbDigitado.isChecked(), rbProcessado.isChecked(), rbSaldo.isChecked(), edtMsg.getText().toString());
		    }
	    });
	    dialogBuilder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {

	        public void onClick(DialogInterface dialog, int which) {
                hideKey();
	        }
	    });

        cbExtra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The extra field is editable only while its box is checked; unchecking clears it.
                inputEmailExtra.setEnabled(isChecked);
                if(isChecked)
                    inputEmailExtra.requestFocus();
                else
                    inputEmailExtra.setText("");
            }
        });

        Bundle args = getArguments();
        if(args != null){
            pedido = args.getParcelable(PEDIDO);
            singe = args.getBoolean(IN_SINGE);
            digitado = args.getBoolean(IN_DIGITADO);
            saldo = args.getBoolean(IN_SALDO);
        }
        Log.d("D/SAV", "onCreateDialog: singe="+singe+", digitado="+digitado+", saldo="+saldo);
        //Singe, digitado.
        if(singe && digitado){
            rbDigitado.setVisibility(View.VISIBLE);

            rbProcessado.setEnabled(true);
            rbDigitado.setEnabled(true);
            rbSaldo.setEnabled(true);
            rbSaldo.setEnabled(saldo);
        }
        else if(singe && !digitado){
            rgEnviar.setEnabled(true);
            rbDigitado.setVisibility(View.GONE);

            rbProcessado.setChecked(true);
            rbSaldo.setEnabled(saldo);
        }
        else if(!singe && digitado){
            rbDigitado.setVisibility(View.VISIBLE);
            rbProcessado.setEnabled(false);
            rbDigitado.setEnabled(false);
            rbSaldo.setEnabled(false);

            rbDigitado.setChecked(true);
        }


	    AlertDialog dialog = dialogBuilder.create();

	    // Ao mostrar o dialog, carrega os emails do cliente do pedido nos checkboxes
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

                // This relies on pedido (from arguments) and callback both being set by the time
                // the dialog is shown.
                String[] emailsArr = new PedidoRn(callback.getDaoController()).getEmailsCliente(pedido.getNumeroPedido());

                if (emailsArr != null) {
                    emails = new ArrayList<String>(Arrays.asList(emailsArr));
                } else {
                    emails = new ArrayList<String>();
                }

                // Only the first two addresses are used; any more are ignored.
                if (emails.size() >= 1) {
                    cbEmailA.setText(emails.get(0));
                    cbEmailA.setVisibility(View.VISIBLE);
                } else {
                    cbEmailA.setSelected(false);
                    cbEmailA.setEnabled(false);
                    cbEmailA.setVisibility(View.GONE);
                    // A hidden, disabled box keeps the placeholder text instead of an address.
                    cbEmailA.setText("***");
                }

                if (emails.size() >= 2) {
                    cbEmailB.setText(emails.get(1));
                    cbEmailB.setVisibility(View.VISIBLE);
                } else {
                    cbEmailB.setSelected(false);
                    cbEmailB.setEnabled(false);
                    cbEmailB.setVisibility(View.GONE);
                    cbEmailB.setText("***");
                }
            }
		});

	    return dialog;
	}

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard on every dismissal, whether by a button or by cancel.
        hideKey();
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {
        // A host that does not implement the interface leaves callback null unless a parent
        // fragment supplies one.
        if(context instanceof EnviarEmailInterface){
            this.callback = (EnviarEmailInterface)context;
        }
        super.onAttach(context);
    }

    /**
     * Through DaoControllerInterface it provides getDaoController, which onShow passes to PedidoRn
     * to look up the client's addresses.
     */
    public interface EnviarEmailInterface extends DaoControllerInterface {

        void executePdfSender(PedidoItemLista po, boolean imprimirCopia,
                              ArrayList<String> emails, boolean imprimir, boolean pedir, boolean pedirSaldoRestante, String obs);

        InputMethodManager getInputMethodManager();
    }
}
