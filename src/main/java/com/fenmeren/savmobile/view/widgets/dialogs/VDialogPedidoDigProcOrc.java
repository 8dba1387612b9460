/*
 * Shows a dialog with an order's number and a set of action buttons. Each button hands the held
 * order to a callback and then closes the dialog. The order, company code, order number and
 * processed flag come from the setters and are saved to and read back from the instance state
 * bundle when the dialog is recreated. The Digitado and Copiar buttons appear only for orders
 * whose getSdInDigitado is true, and the Processado button appears only when the processed flag is
 * set.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.PedidoItemLista;

import java.util.Locale;

public class VDialogPedidoDigProcOrc extends VDialog {

	private static final String PEDIDO = "pedido";
	private static final String EMPRESA = "empresa";
	private static final String NR_PEDIDO = "nr_pedido";
	private static final String IN_PROCESSADO = "in_processado";

	private PedidoItemLista pedido;
	private int sdCdEmpresa;
	private long numeroPedido;
	private boolean processado;

	private Button btNovoPedido;
	private Button btEnviarPdf;
	private Button btCopiar;
	private Button btContato;
	private Button btDigitado;
	private Button btProcessado;
	private View spUm, spDois, spTreis;

	/**
	 * Set from the host context in onAttach, then replaced in onCreateDialog when the parent
	 * fragment implements the interface, so the parent fragment wins.
	 */
	private PedidoProcOrcInterface callback;

    /**
     * The setters must run before the dialog is shown, because onCreateDialog reads the fields to
     * build the view.
     */
    public void setProcessado(boolean processado) {
		this.processado = processado;
	}

	public void setSdCdEmpresa(int sdCdEmpresa) {
		this.sdCdEmpresa = sdCdEmpresa;
	}

	public void setPedido(PedidoItemLista pedido) {
		this.pedido = pedido;
	}

	public void setNumeroPedido(long numeroPedido) {
		this.numeroPedido = numeroPedido;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		// A ClassCastException is thrown only when neither the parent fragment nor the attached
		// context supplied a callback.
		Fragment fragment = getParentFragment();
		if (fragment instanceof PedidoProcOrcInterface) callback = (PedidoProcOrcInterface) fragment;
		else if (callback == null) {
			throw new ClassCastException("É necessário que um dos host acessiveis implemente PedidoProcOrcInterface");
		}


		// After recreation the setters are not called again, so the saved bundle is the only
		// source of these values and overrides the defaults.
		if (savedInstanceState != null) {
			pedido = savedInstanceState.getParcelable(PEDIDO);
			sdCdEmpresa = savedInstanceState.getInt(EMPRESA);
			numeroPedido = savedInstanceState.getLong(NR_PEDIDO);
			processado = savedInstanceState.getBoolean(IN_PROCESSADO);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		LayoutInflater inflater = requireActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_digitado_empresa, null);

		TextView tvNumPedido = view.findViewById(R.id.numero_pedido);
		btNovoPedido = view.findViewById(R.id.bt_novo_pedido);
		btEnviarPdf = view.findViewById(R.id.bt_enviar_pdf);
		btContato = view.findViewById(R.id.bt_contato);
		btDigitado = view.findViewById(R.id.bt_digitado);
		btCopiar = view.findViewById(R.id.bt_copiar);
		btProcessado = view.findViewById(R.id.bt_processado);
		spUm = view.findViewById(R.id.sp_um);
		spDois = view.findViewById(R.id.sp_dois);
		spTreis = view.findViewById(R.id.sp_tres);

		tvNumPedido.setText(String.format(new Locale("pt", "BR"), "Pedido %d", numeroPedido));

		builder.setView(view);

		btEnviarPdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The callback is skipped when there is no order, but the dialog still closes.
				if (pedido != null) callback.enviarPdf(pedido);
				dismiss();
			}
		});

		btNovoPedido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.cadastroPedido(pedido);
				dismiss();
			}
		});

		// For orders that are not digitado, the two buttons and the separators sp_um and sp_dois
		// are hidden, so no listener is needed for them.
		if (pedido.getSdInDigitado()) {
			btDigitado.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callback.buttonDigitado(pedido);
					dismiss();
				}
			});

			btCopiar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callback.buttonCopiar(pedido);
					dismiss();
				}
			});
		} else {
			btDigitado.setVisibility(View.GONE);
			btCopiar.setVisibility(View.GONE);
			spUm.setVisibility(View.GONE);
			spDois.setVisibility(View.GONE);
		}

		btContato.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pedido != null) callback.contatoCliente(pedido);
				dismiss();
			}
		});

		// The third separator is hidden together with the Processado button, so the layout keeps
		// no empty divider.
		if (processado) {
			btProcessado.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callback.buttonProcessado(pedido);
					dismiss();
				}
			});
		} else {
			spTreis.setVisibility(View.GONE);
			btProcessado.setVisibility(View.GONE);
		}

		// A null listener is enough here because AlertDialog dismisses itself when its positive
		// button is pressed.
		builder.setPositiveButton(R.string.fechar, null);

		return builder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(PEDIDO, pedido);
		outState.putInt(EMPRESA, sdCdEmpresa);
		outState.putLong(NR_PEDIDO, numeroPedido);
		outState.putBoolean(IN_PROCESSADO, processado);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// No exception is thrown here, because the parent fragment may still supply the callback
		// in onCreateDialog.
		if (context instanceof PedidoProcOrcInterface) {
			callback = (PedidoProcOrcInterface) context;
		}
	}

	/**
	 * Each method receives the order held by the dialog, and the dialog dismisses itself after the
	 * call returns.
	 */
	public interface PedidoProcOrcInterface {
		void buttonCopiar(PedidoItemLista pedido);

		void buttonDigitado(PedidoItemLista pedido);

		void buttonProcessado(PedidoItemLista pedido);

		void cadastroPedido(PedidoItemLista pedido);

		void contatoCliente(PedidoItemLista pedido);

		void enviarPdf(PedidoItemLista pedido);
	}

}
