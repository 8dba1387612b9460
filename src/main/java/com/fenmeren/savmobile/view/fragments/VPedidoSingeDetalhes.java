/*
 * Fragment that shows the details of one order received as a Parcelable argument, together with
 * the address of the order's client. onAttach keeps the host as a DaoControllerInterface, and
 * onCreateView inflates the layout and binds every TextView. onActivityCreated then reads the
 * order, gets the client either from saved state or by a lookup on the order's CPF/CNPJ, and calls
 * carregarInterface to fill the views. onSaveInstanceState stores the client so that re-creation
 * does not repeat the lookup, which is why onAttach must run before the first onActivityCreated.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.GeralRn;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class VPedidoSingeDetalhes extends Fragment {
	/**
	 * Key that callers use to put the Parcelable order into the fragment's arguments.
	 */
	public static final String PEDIDO = "pedido_singe";
	/**
	 * Key used only inside the saved-state Bundle, written in onSaveInstanceState and read back in
	 * onActivityCreated.
	 */
	private static final String CLIENTE = "cliente";
	/**
	 * Brazilian Portuguese locale, used for the date formatter and for the "%d - %s" strings.
	 */
	private final Locale LOCALE = new Locale("pt", "BR");

	/**
	 * Set in onAttach by casting the host context, so a host that does not implement
	 * DaoControllerInterface fails there with a ClassCastException.
	 */
	private DaoControllerInterface callback;

	private PedidoSinge pedidoSinge;
	/**
	 * Stays null when no order was given or the lookup returns nothing, and carregarInterface then
	 * falls back to the order's own address fields.
	 */
	private Cliente cliente;

	private TextView tvNrPedidoEDI;
	private TextView tvLbPedidoEDI;
	private TextView tvCep;
	private TextView tvDsRua;
	private TextView tvCdCliente;
	private TextView tvCdPreco;
	private TextView tvDsCidade;
	private TextView tVObs;
	private TextView tvCdTabela;
	private TextView tvNrPedido;
	private TextView tvDtEmissao;
	private TextView tvDocumento;
	private TextView tvDsParcelas;
	private TextView tvLbParcelas;
	private TextView tvDsCondicao;
	private TextView tvVlBruto;
	private TextView tvDtEmbarque;
	private TextView tvDsRedespacho;
	private TextView tvClienteRazao;
	private TextView tvDsVencimento;
	private TextView tvLbRedespacho;
	private TextView tvEnderecoNumero;
	private TextView tvDsTransportadora;
	private TextView tvDsCancelamento;
	private TextView tvLbTransportadora;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_pedido_singe_detalhes, container, false);

		tvNrPedidoEDI = view.findViewById(R.id.nr_pedido_edi);
		tvLbPedidoEDI = view.findViewById(R.id.lb_nr_pedido_edi);
		tvCep = view.findViewById(R.id.tv_nr_cep);
		tvDsRua = view.findViewById(R.id.tv_ds_rua);
		tvCdCliente = view.findViewById(R.id.tv_codigo);
		tvCdPreco = view.findViewById(R.id.tv_cd_preco);
		tvDsCidade = view.findViewById(R.id.tv_ds_cidade);
		tVObs = view.findViewById(R.id.tv_ds_observacoes);
		tvCdTabela = view.findViewById(R.id.tv_cd_tabela);
		tvNrPedido = view.findViewById(R.id.tv_nr_pedido);
		tvDtEmissao = view.findViewById(R.id.tv_dt_emissao);
		tvDocumento = view.findViewById(R.id.tv_nr_documento);
		tvDsParcelas = view.findViewById(R.id.tv_ds_parcelas);
		tvLbParcelas = view.findViewById(R.id.tv_lb_parcelas);
		tvDsCondicao = view.findViewById(R.id.tv_ds_condicao);
		tvVlBruto = view.findViewById(R.id.tv_vl_total_bruto);
		tvDtEmbarque = view.findViewById(R.id.tv_dt_embarque);
		tvDsRedespacho = view.findViewById(R.id.tv_redespacho);
		tvClienteRazao = view.findViewById(R.id.tv_razao_social);
		tvDsVencimento = view.findViewById(R.id.tv_dt_vencimento);
		tvLbRedespacho = view.findViewById(R.id.tv_lb_redespacho);
		tvEnderecoNumero = view.findViewById(R.id.tv_nr_endereco);
		tvDsTransportadora = view.findViewById(R.id.tv_transportadora);
		tvDsCancelamento = view.findViewById(R.id.pedido_singe_cancel);
		tvLbTransportadora = view.findViewById(R.id.tv_lb_transportadora);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle arguments = getArguments();

		if (arguments != null) {
			// When the fragment has no arguments, pedidoSinge stays null.
			pedidoSinge = arguments.getParcelable(PEDIDO);
		}

		// A saved client takes precedence, so a rotation reuses the object stored by
		// onSaveInstanceState instead of querying again. A client saved as null is restored as
		// null.
		if (savedInstanceState != null) {
			cliente = savedInstanceState.getParcelable(CLIENTE);
		} else if (pedidoSinge != null){
			// Depends on callback, which must already have been set by onAttach.
			ClienteRn rn = new ClienteRn(callback.getDaoController(),
					getContext());
			cliente = rn.buscarCliente(pedidoSinge.getClienteCpfOuCnpj());
		}

		carregarInterface();
	}

	private void carregarInterface() {
		// Dates are shown as day/month/four-digit year, and a missing date is shown as an empty
		// string below.
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", LOCALE);
		DecimalFormat df = new DecimalFormat();
		// Always shows two decimals with grouping every three digits, so 1234567.5 becomes
		// 1,234,567.50. The separators come from the device's default locale, not from LOCALE,
		// because the formatter was created without one.
		df.applyPattern("###,###,##0.00");

		tVObs.setText(pedidoSinge.getObservacao());
		tvDsRua.setText(pedidoSinge.getDsEntregaPedido());
		tvClienteRazao.setText(pedidoSinge.getRazaoCliente());
		tvCdPreco.setText(String.valueOf(pedidoSinge.getCodigoPrazo()));
		tvCdTabela.setText(String.valueOf(pedidoSinge.getTabelaPreco()));
		tvNrPedido.setText(String.valueOf(pedidoSinge.getNumeroPedido()));
		tvCdCliente.setText(String.valueOf(pedidoSinge.getCodigoCliente()));
		tvVlBruto.setText(df.format(pedidoSinge.getValorLiquido()));
		tvDsVencimento.setText(String.valueOf(pedidoSinge.getCodigoVencimento()));
		tvDocumento.setText(ClienteRn.formatarCnpj(pedidoSinge
				.getClienteCpfOuCnpj()));
		// Joins a numeric code and its description, so code 3 with description "Aberto" reads "3 -
		// Aberto".
		tvDsCondicao.setText(String.format(LOCALE, "%d - %s",
				pedidoSinge.getCodigoCondicao(), pedidoSinge.getDsSituacaoPedido()));
		tvDtEmissao.setText(pedidoSinge.getDataDigitacao() != null ? formato
				.format(pedidoSinge.getDataDigitacao()) : "");
		tvDtEmbarque.setText(pedidoSinge.getDataEmbarque() != null ? formato
				.format(pedidoSinge.getDataEmbarque()) : "");

		// The label and the value are shown or hidden together, so neither appears without the
		// other.
		if (pedidoSinge.getNumeroPedidoCliente() != null) {
			tvNrPedidoEDI.setVisibility(View.VISIBLE);
			tvLbPedidoEDI.setVisibility(View.VISIBLE);
			tvNrPedidoEDI.setText(pedidoSinge.getNumeroPedidoCliente());
		} else {
			tvNrPedidoEDI.setVisibility(View.GONE);
			tvLbPedidoEDI.setVisibility(View.GONE);
		}

		// Null and empty descriptions are treated alike: both views are hidden and the text is
		// cleared.
		if (pedidoSinge.getDescricaoParcelas() != null && !pedidoSinge.getDescricaoParcelas().isEmpty()) {

            tvLbParcelas.setVisibility(View.VISIBLE);
            tvDsParcelas.setVisibility(View.VISIBLE);
            tvDsParcelas.setText(pedidoSinge.getDescricaoParcelas());

        } else {
            tvLbParcelas.setVisibility(View.GONE);
            tvDsParcelas.setVisibility(View.GONE);
            tvDsParcelas.setText("");
        }

        // Only null hides the carrier, so an empty description still shows as "code - ".
        if (pedidoSinge.getSdDsTransp() != null) {

            tvLbTransportadora.setVisibility(View.VISIBLE);
            tvDsTransportadora.setVisibility(View.VISIBLE);
            tvDsTransportadora.setText(String.format(LOCALE, "%d - %s", pedidoSinge.getCodigoTransportadora(),
                    pedidoSinge.getSdDsTransp()));

        } else {
            tvLbTransportadora.setVisibility(View.GONE);
            tvDsTransportadora.setVisibility(View.GONE);
            tvDsTransportadora.setText("");
        }

        if (pedidoSinge.getSdDsTranspRedesp() != null) {

            tvLbRedespacho.setVisibility(View.VISIBLE);
            tvDsRedespacho.setVisibility(View.VISIBLE);
            tvDsRedespacho.setText(String.format(LOCALE, "%d - %s", pedidoSinge.getCodigoRedespacho(),
                    pedidoSinge.getSdDsTranspRedesp()));

        } else {
            tvLbRedespacho.setVisibility(View.GONE);
            tvDsRedespacho.setVisibility(View.GONE);
            tvDsRedespacho.setText("");
        }

		// Only a positive cancellation code is shown, and zero or a negative value hides the view.
		if (pedidoSinge.getCodigoCancelamento () > 0) {
            tvDsCancelamento.setVisibility(View.VISIBLE);
            tvDsCancelamento.setText(String.valueOf(pedidoSinge.getCodigoCancelamento()));
        } else {
            tvDsCancelamento.setVisibility(View.GONE);
            tvDsCancelamento.setText("");
        }

		// This text is replaced at the end of the method by the formatted CEP chosen in the
		// address block.
		if (pedidoSinge.getCepEntrega() != null
				&& !pedidoSinge.getCepEntrega().isEmpty()) {
			tvCep.setText(pedidoSinge.getCepEntrega());
		} else {
			tvCep.setText("");
		}

		// Starting from empty strings means none of the four values is null when the visibility
		// checks at the end call isEmpty.
		String cep = "";
		String rua = "";
		String cidade = "";
		String numero = "";

		// Prefer the client's registered address, falling back to the order's delivery data
		if (cliente != null && cliente.getEndereco () != null) {
			cep  = cliente.getEndereco().getCep();
			rua = cliente.getEndereco().getRua();
			cidade = cliente.getEndereco().getCidade();
			// In this branch the number always comes from the client, and the order's
			// getNumeroEndereco is not consulted.
			numero = String.valueOf(cliente.getEndereco().getNumero());

			// Each field falls back on its own, so a client with a street but an empty city keeps
			// the street and takes the city from the order.
			if (cidade == null || cidade.isEmpty ()) {

				if (pedidoSinge.getCidade() != null) {
					cidade =  pedidoSinge.getCidade ();
				} else {
					cidade = "";
				}

			}

			if (cep == null || cep.isEmpty()) {

				if (pedidoSinge.getCepEntrega() != null) {
					cep =  pedidoSinge.getCepEntrega ();
				} else {
					cep = "";
				}

			}

			if (rua == null || rua.isEmpty()) {

				if (pedidoSinge.getDsEntregaPedido() != null) {
					rua =  pedidoSinge.getDsEntregaPedido ();
				} else {
					rua = "";
				}

			}

		} else {

			// Without a registered client address, each field is copied from the order only when
			// it is non-null, otherwise it keeps its empty default.
			if (pedidoSinge.getCidade() != null) {
				cidade =  pedidoSinge.getCidade ();
			}

			if (pedidoSinge.getCepEntrega() != null) {
				cep =  pedidoSinge.getCepEntrega ();
			}

			if (pedidoSinge.getDsEntregaPedido() != null) {
				rua =  pedidoSinge.getDsEntregaPedido ();
			}

			// Unlike the other fields, an empty order number is also ignored here.
			if (pedidoSinge.getNumeroEndereco() != null
					&& !pedidoSinge.getNumeroEndereco().isEmpty()) {
				numero = pedidoSinge.getNumeroEndereco();
			}

		}

		tvCep.setText(GeralRn.formatCep(cep));
		tvDsRua.setText(rua);
		tvDsCidade.setText(cidade);
		tvEnderecoNumero.setText(numero);

		// An address view is hidden whenever its chosen value is empty. For the CEP this test uses
		// the raw value, not the formatted text.
		tvCep.setVisibility(cep.isEmpty() ? View.GONE : View.VISIBLE);
		tvDsRua.setVisibility(rua.isEmpty() ? View.GONE : View.VISIBLE);
		tvDsCidade.setVisibility(cidade.isEmpty() ? View.GONE : View.VISIBLE);
		tvEnderecoNumero.setVisibility(numero.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the client is saved, because the order is read again from the arguments when the
		// fragment is re-created.
		outState.putParcelable(CLIENTE, cliente);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps the host activity as the source of the DAO controller used for the client lookup.
		callback = (DaoControllerInterface) context;
	}
}
