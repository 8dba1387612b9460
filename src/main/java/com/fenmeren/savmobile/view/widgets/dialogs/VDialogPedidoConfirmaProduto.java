package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.PedidoConfirmarProduto;
import com.fenmeren.savmobile.model.EstatisticaCliente;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.DescontoPorProdutoRN;
import com.fenmeren.savmobile.model.rn.PedidoRn;

import java.util.List;
import java.util.Locale;

/**
 * {@link android.app.Dialog Dialog} usado para confirmar se o {@link Produto} deve entrar em um pedido sendo compilado,
 * permitindo informar o preço ou o desconto em percentual.
 *
 * O host precisa implementar {@link PedidoConfirmarProduto}.
 */
public class VDialogPedidoConfirmaProduto extends VDialog {

	public static final String PRODUTO                       = "produto";
	public static final String PC_DESCONTO                   = "pc_desconto";
	public static final String VL_TABELA                     = "vl_tabela";
	public static final String PC_DESCONTO_FINAL             = "pc_desc_final";
	public static final String PC_DESCONTO_PEDIDO            = "pc_desconto_pedido";
	public static final String DOCUMENTO_CLIENTE             = "documento_cliente";
	public static final String CD_TABELA                     = "cd_tabela";
	public static final String CD_PRAZO                      = "cd_prazo";

	private final Locale LOCALE = new Locale("pt", "BR");

	private float pcDesconto;
	private float vlTabela;
	private float pcDescontoFinal;
	private float pcDescontoPedido;
	private Produto produto;

	private PedidoConfirmarProduto callback;

	// Variáveis de Regras de Negócio
	private String dsDocCliente;
	private int cdTabela;
	private int cdPrazo;
	private int tpBonificacao;
	private int cdEmpresa;
	private boolean estadoRestaurado;


	/**
	 * O listener do botão de confirmação é atrelado no OnShowListener para que o dialog permaneça aberto caso a
	 * validação do desconto falhe.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		final View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_pedido_selecionar_produto, null);

		TextView tvCodigoProduto = view.findViewById(R.id.show_codigo_produto);
		AppCompatEditText edtPcDesconto = view.findViewById(R.id.edt_pc_desconto);
		AppCompatEditText edtPrecoTabela = view.findViewById(R.id.edt_preco_tabela);

		// Recuperação de Argumentos
		Bundle bundle = getArguments();
		if (bundle != null) {
			produto = bundle.getParcelable(PRODUTO);
			pcDescontoPedido = bundle.getFloat(PC_DESCONTO_PEDIDO);
			dsDocCliente = bundle.getString(DOCUMENTO_CLIENTE);
			cdTabela = bundle.getInt(CD_TABELA);
			cdPrazo = bundle.getInt(CD_PRAZO);
			cdEmpresa = requireActivity().getIntent().getIntExtra("empresa", 0);
		}

		if (cdTabela > 499) {
			view.findViewById(R.id.spinner_tipo_pedido).setEnabled(false);
			view.findViewById(R.id.spinner_tipo_pedido).setVisibility(View.INVISIBLE);
			tpBonificacao = 4;
		}

		if (savedInstanceState != null) {
			estadoRestaurado = true;
			pcDesconto = savedInstanceState.getFloat(PC_DESCONTO);
			vlTabela = savedInstanceState.getFloat(VL_TABELA);
			pcDescontoFinal = savedInstanceState.getFloat(PC_DESCONTO_FINAL);
		}  else if (produto != null) {
			vlTabela = callback.getCommonDao().listarPrecoProduto(cdTabela, cdPrazo, produto.getCodigoProduto());
		}
		if (produto != null) {
			carregarEstatisticas(view);
			prepararCalculadora(view);
		}

		registerToCloseKeyboard(edtPcDesconto);

		if (produto != null) {
			tvCodigoProduto.setText(String.format("%s %s", produto.getCodigoProduto(), produto.getDescricaoProduto()));
			edtPrecoTabela.setText(String.format(LOCALE, "%.2f", (vlTabela)));
		} else {
			Toast.makeText(getContext(), R.string.selecione_um_produto, Toast.LENGTH_LONG).show();
			dismiss();
		}

		builder.setPositiveButton(requireActivity().getString(R.string.concluir), (dialog, which) -> {});
		builder.setNegativeButton(requireActivity().getString(R.string.cancelar), (dialog, which) -> hideKey());
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(dialog1 -> ((AlertDialog) dialog1).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
			Context context = requireContext();
	        DaoController daoController = callback.getDaoController();
	        DescontoPorProdutoRN descontoRN = new DescontoPorProdutoRN(cdEmpresa, daoController);
	        String toastMsg = descontoRN.validarDesconto(context, produto.getCodigoProduto(), pcDescontoFinal, tpBonificacao);

	        if (toastMsg.isEmpty()) {
				callback.confirmarProduto(produto, pcDescontoFinal, tpBonificacao);
				hideKey();
				dismiss();
	        } else {
				Toast toast = Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		}));

		return dialog;
	}

	/**
	 * Método que carrega e insere informações estatísticas ({@link LinearLayout} "ll_estatisticas"), associadas ao
	 * produto colocado aqui.
	 *
	 * O comportamento padrão é ocultar o layout, e, ao carregar os produtos da busca singular do banco, reexibe.
	 *
	 * @param view {@link View} passada como argumento do método onCreateDialog
	 * @see VDialogPedidoConfirmaProduto#onCreateDialog(Bundle)
	 */
	private void carregarEstatisticas(View view) {
		LinearLayout llEstatisticas = view.findViewById(R.id.ll_estatisticas);
		TextView tvUltLiquido = view.findViewById(R.id.tv_ult_liquido);
		TextView tvData = view.findViewById(R.id.tv_data);
		TextView tvUltPreco = view.findViewById(R.id.tv_ult_preco);
		TextView tvUltDesc = view.findViewById(R.id.tv_ult_desc);

		EstatisticaCliente estatistica = callback.getCommonDao().getUltEstatClienteProduto(dsDocCliente, produto.getCodigoProduto());
		if (estatistica != null) {
			float liquido = estatistica.getValorUnitario() * (1 - estatistica.getPercentDesconto() / 100);
			// Esconde as informações quando nem o valor nem a porcentagem são válidos (ambos negativos ou ausentes),
			// caso contrário, mostra
			if (!(estatistica.getValorUnitario() >= 0) && !(estatistica.getPercentDesconto() >= 0)) {
				llEstatisticas.setVisibility(View.GONE);
			} else {
				if (llEstatisticas.getVisibility() != View.VISIBLE) {
					llEstatisticas.setVisibility(View.VISIBLE);
				}
				tvUltPreco.setText(String.format(LOCALE, "%.2f", estatistica.getValorUnitario()));
				tvUltDesc.setText(String.format(LOCALE, "%.2f%%", estatistica.getPercentDesconto()));
				tvUltLiquido.setText(String.format(LOCALE, "%.2f", liquido));
				tvData.setText((estatistica.getDtUltimaCompra()));
			}
		} else {
			// Esconde todo o layout.
			llEstatisticas.setVisibility(View.GONE);
		}
	}

	/**
	 * Método que prepara a calculadora para o usuário utilizar em digitação de valores.
	 * Nele constam Spinnes, EditTexts referenciando à % de desconto e valor de venda.
	 * Sempre que a tabela for menor ou igual a 499, exibe o spinner de tipo de pedido
	 * Caso a empresa do pedido seja a de código 2, então dependendo do tipo de
	 * pedido selecionado (Bonificação), o desconto sera zerado e a calculadora desativada
	 * para o usuário.
	 *
	 * @param view utilizada para criar os elementos da caixa
	 */
	private void prepararCalculadora(View view) {
		final Spinner spinnerBonificacao = view.findViewById(R.id.spinner_tipo_pedido);
		final AppCompatEditText edtPcDesconto = view.findViewById(R.id.edt_pc_desconto);
		final AppCompatEditText edtVlProduto = view.findViewById(R.id.edt_preco);
		float descontoProduto = callback.getPcDescontoProduto(produto.getCodigoProduto(), tpBonificacao);

		registerToCloseKeyboard(edtPcDesconto);
		registerToCloseKeyboard(edtVlProduto);
		// Regras de Spinner de Bonificação
		// Para a empresa 2, o item "feirinha" é removido
		if (cdTabela <= 499) {
			List<ItemGeral> itens = callback.getCommonDao().listarItemGeral("CDBONIFI", "codigo_elemento");
			if (cdEmpresa == 2) {
				int index = 0;
				for (ItemGeral item:itens) {
					if (item.getDescricaoElemento().toLowerCase().contains("feirinha")) {
						break;
					}
					index++;
				}
				if (index < itens.size()) {
					itens.remove(index);
				}
			}
			final ArrayAdapter<ItemGeral> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, itens);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spinnerBonificacao.setAdapter(adapter);
			spinnerBonificacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					ItemGeral item = adapter.getItem(position);
					if (item != null) {
						tpBonificacao = item.getCodigoElementoInt();

						float descontoBonificacao = callback.getPcDescontoProduto(produto.getCodigoProduto(), tpBonificacao);

						if (estadoRestaurado) {
							// A primeira seleção após restaurar mantém os descontos restaurados
							estadoRestaurado = false;
						} else if (descontoBonificacao > 0) {
							pcDesconto = descontoBonificacao;
							pcDescontoFinal = descontoBonificacao;
						} else if (pcDescontoPedido > 0) {
							pcDesconto = pcDescontoPedido;
							pcDescontoFinal = pcDescontoPedido;
						} else {
							pcDesconto = 0;
							pcDescontoFinal = 0;
						}

						if (cdEmpresa == 2) {
							if (tpBonificacao == 9) {
								pcDesconto = 0;
								pcDescontoFinal = 0;
								edtPcDesconto.setEnabled(false);
								edtVlProduto.setEnabled(false);
							} else {
								edtPcDesconto.setEnabled(true);
								edtVlProduto.setEnabled(true);
							}
						}

						// A regra de calculadora tem que ser preservada mesmo quando o usuário muda o tipo de
						// pedido
                        if (pcDesconto > 0) {
							edtPcDesconto.requestFocus();
							edtPcDesconto.setText(String.format(LOCALE, "%.2f", pcDesconto).replace(",", "."));
							edtPcDesconto.requestFocus();
							edtPcDesconto.selectAll();
                        } else {
                            edtVlProduto.setText(String.format(LOCALE, "%.2f", (vlTabela)).replace(",",
                                    "."));
							edtPcDesconto.setText("");
                        }
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			spinnerBonificacao.setSelection(0);
		}

		// Prioridade de descontos: 1. Desconto dos itens; 2. Desconto do cabeçalho; 3. Valor unitário do item;
		if (estadoRestaurado) {
			// Mantém os valores de desconto restaurados
		} else if (descontoProduto > 0) {
			pcDesconto = descontoProduto;
			pcDescontoFinal = descontoProduto;
		} else if (pcDescontoPedido > 0) {
			pcDesconto = pcDescontoPedido;
			pcDescontoFinal = pcDescontoPedido;
		} else {
			pcDesconto = 0;
			pcDescontoFinal = 0;
		}

		// Calcula o desconto a partir do valor digitado
		edtVlProduto.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1 && (s.toString().charAt(0) == '-' || s.toString().charAt(0) == '.')) {
					s.clear();
				}
				if (compareInput(edtVlProduto)) {
					// Verifica se existem caracteres
					if (s.toString().length() > 0) {
						float vlProdutoConvertido = Float.parseFloat(s.toString());
						if (vlTabela > 0 && vlProdutoConvertido > 0) {
							pcDescontoFinal = PedidoRn.calculaDescontoDesejado(vlProdutoConvertido, vlTabela);
							pcDesconto = pcDescontoFinal; // Regra de ser exibido na calculadora
							edtPcDesconto.setText(String.format(LOCALE, "%.2f", pcDescontoFinal).replaceAll(
									",", "."));
						} else {
							pcDescontoFinal = 0;
							edtPcDesconto.setText("");
						}
					} else {
						pcDescontoFinal = 0;
						edtPcDesconto.setText("");
					}
				}

			}
		});

		// Calcula o valor do produto a partir do desconto digitado
		edtPcDesconto.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1 && (s.toString().charAt(0) == '-' || s.toString().charAt(0) == '.')) {
					s.clear();
				}
				if (compareInput(edtPcDesconto)) {
					// Verifica se existem caracteres
					if (s.toString().length() > 0) {
						pcDesconto = Float.parseFloat(s.toString());
						if (pcDesconto > 0) {
							float resultado = vlTabela - (vlTabela * pcDesconto / 100f);
							pcDescontoFinal = pcDesconto;
							edtVlProduto.setText(String.format(LOCALE, "%.2f", resultado)
									.replaceAll(",", "."));
						} else {
							float resultado = vlTabela;
							pcDescontoFinal = 0;
							edtVlProduto.setText(String.format(LOCALE, "%.2f", resultado)
									.replaceAll(",", "."));
						}
					} else {
						float resultado = vlTabela;
						pcDescontoFinal = 0;
						edtVlProduto.setText(String.format(LOCALE, "%.2f", resultado)
								.replaceAll(",", "."));
					}
				}

			}
		});

		// Como iniciaremos já explorando a calculadora, temos de simular um onTextChange
		if (pcDesconto > 0) {
			edtPcDesconto.requestFocus();
			edtPcDesconto.setText(String.format(LOCALE, "%.2f", pcDesconto).replace(",", "."));
			edtPcDesconto.requestFocus();
			edtPcDesconto.selectAll();
		} else {
			edtVlProduto.setText(String.format(LOCALE, "%.2f", vlTabela).replace(",", "."));
			edtPcDesconto.setText("");
		}
	}



	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putFloat(PC_DESCONTO, pcDesconto);
		outState.putFloat(VL_TABELA, vlTabela);
		outState.putFloat(PC_DESCONTO_FINAL, pcDescontoFinal);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			callback = (PedidoConfirmarProduto) context;
		} catch (ClassCastException cce) {
			throw new ClassCastException("Classe host precisa implementar interface PedidoConfirmarProduto");
		}
	}
}
