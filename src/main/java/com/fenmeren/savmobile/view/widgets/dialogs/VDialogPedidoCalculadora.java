/*
 * Shows a discount calculator for one product of an order: the user types either a final price or
 * a discount percentage, and each field's watcher recomputes the other from the original price
 * given in the arguments. The percentage kept in pcDescontoFinal is the one value carried forward.
 * On Apply, DescontoPorProdutoRN checks it against the product and sale type. Only when that check
 * returns an empty message is it handed to the host through VCalculadoraInterface and the dialog
 * closed. The host must implement that interface, since onAttach casts the context to it.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.DescontoPorProdutoRN;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.view.ColorBarActivity;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Classe responsável por controlar a calculadora de descontos no pedido.
 */
public class VDialogPedidoCalculadora extends VDialog {

    /**
     * Public keys are the ones the caller puts into the fragment's arguments Bundle; CD_PRODUTO
     * and TP_COMERCIALIZACAO are also reused as keys in the saved state.
     */
    public static final String CD_PRODUTO = "cd_produto";
    public static final String VL_ORIGINAL = "vl_original";
    public static final String TP_COMERCIALIZACAO = "tp_produto";
    public static final String IN_FEIRINHA = "in_feirinha";

    /**
     * Saved-state keys only; VALOR_FINAL stores the percentage pcDescontoFinal, not a price.
     */
    private static final String VALOR_FINAL = "vl_inicial";
    private static final String PERCENTUAL = "percentual";

    /**
     * Starting percentage, read from the arguments only when there is no saved state.
     */
    public static final String PC_DESCONTO = "pc_desconto_inicial";
    /**
     * This locale writes a decimal comma, which every formatted value below swaps for a dot so
     * Float.parseFloat can read the field text back.
     */
    private final Locale LOCALE = new Locale("pt", "BR");
    private DialogInterface.OnDismissListener dissmisListener;
    private EditText inputValorProduto;
    private EditText inputPercentualProduto;
    private float valorOriginal;
    /**
     * Holds the discount percentage. This is the value validated and passed to
     * calcAlterarDesconto.
     */
    private float pcDescontoFinal;
    /**
     * Percentage last typed or derived; it seeds the form when the dialog is built again.
     */
    private float percentual;
    private String produto;
    private int tipoVenda;
    private VCalculadoraInterface callBack;
    private boolean inFeirinha;

    public VDialogPedidoCalculadora() {
        super();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dissmisListener) {
        this.dissmisListener = dissmisListener;
    }

    /**
     * valorOriginal and inFeirinha are not saved because onCreateDialog reads them again from the
     * arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putFloat(VALOR_FINAL, pcDescontoFinal);
        outState.putFloat(PERCENTUAL, percentual);
        outState.putString(CD_PRODUTO, produto);
        outState.putInt(TP_COMERCIALIZACAO, tipoVenda);
    }

    /**
     * Restores the same four values onCreateDialog reads from the saved state, so they hold after
     * the view is rebuilt.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            pcDescontoFinal = savedInstanceState.getFloat(VALOR_FINAL);
            percentual = savedInstanceState.getFloat(PERCENTUAL);
            produto = savedInstanceState.getString(CD_PRODUTO);
            tipoVenda = savedInstanceState.getInt(TP_COMERCIALIZACAO);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        DecimalFormat formatterP = new DecimalFormat();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_pedido_calc, null);

        formatterP.applyPattern("###,###,##0.00");

        TextView valorPedidoTexto = view.findViewById(R.id.preco_base);

        // Arguments are read first so that saved state, when present, overrides produto and
        // tipoVenda.
        Bundle b = getArguments();

        if (b != null) {
            valorOriginal = b.getFloat(VL_ORIGINAL);
            inFeirinha = b.getBoolean(IN_FEIRINHA);
            produto = b.getString(CD_PRODUTO);
            tipoVenda = b.getInt(TP_COMERCIALIZACAO);
        }
        if (savedInstanceState != null) {
            pcDescontoFinal = savedInstanceState.getFloat(VALOR_FINAL);
            percentual = savedInstanceState.getFloat(PERCENTUAL);
            produto = savedInstanceState.getString(CD_PRODUTO);
            tipoVenda = savedInstanceState.getInt(TP_COMERCIALIZACAO);
        } else {
            // On first creation the argument percentage becomes both the shown and the final
            // discount.
            if (b != null) {
                percentual = b.getFloat(PC_DESCONTO);
            }
            pcDescontoFinal = percentual;
        }

        valorPedidoTexto.setText(formatterP.format(valorOriginal));
        inputValorProduto = view.findViewById(R.id.input_valor);
        inputPercentualProduto = view.findViewById(R.id.input_pc_desconto);

        registerToCloseKeyboard(inputValorProduto);
        registerToCloseKeyboard(inputPercentualProduto);

        // With original 50.00 and 10 percent, the percent field shows 10.00 and the price field 50
        // - 50*10/100 = 45.00. With no discount the price field shows the original. With a zero
        // original both fields stay empty.
        if (percentual > 0) {
            inputPercentualProduto.setText(String.format(LOCALE, "%.2f", percentual).replaceAll(",", "."));
            inputValorProduto.setText(String.format(LOCALE, "%.2f", valorOriginal - ((valorOriginal * percentual) / 100)).replaceAll(",", "."));
        } else if (valorOriginal > 0) {
            inputValorProduto.setText(String.format(LOCALE, "%.2f", valorOriginal).replaceAll(",", "."));
        }

        inputValorProduto.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A lone minus sign or dot cannot be parsed as a float, so it is cleared before
                // parsing.
                if (s.toString().length() == 1 && (s.toString().charAt(0) == '-' || s.toString().charAt(0) == '.')) {
                    s.clear();
                }

                // Writing into the percent field fires that field's watcher, and its writes fire
                // this one, so each watcher does its work only when compareInput accepts its own
                // field.
                if (compareInput(inputValorProduto)) {
                    if (s.toString().length() > 0) {
                        float finalPrice = Float.parseFloat(s.toString());

                        if (valorOriginal > 0 && finalPrice > 0) {
                            // PedidoRn derives the percentage from the typed price and the
                            // original price; a zero or empty price resets the discount to 0 and
                            // clears the percent field.
                            pcDescontoFinal = PedidoRn.calculaDescontoDesejado(finalPrice, valorOriginal);
                            percentual = pcDescontoFinal;

                            inputPercentualProduto.setText(String.format(LOCALE, "%.2f", pcDescontoFinal).replaceAll(",", "."));
                        } else {
                            pcDescontoFinal = 0;
                            inputPercentualProduto.setText("");
                        }

                    } else {
                        pcDescontoFinal = 0;
                        inputPercentualProduto.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        inputPercentualProduto.addTextChangedListener(new TextWatcher() {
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

                float finalValue;

                if (compareInput(inputPercentualProduto)) {
                    if (s.toString().length() > 0) {
                        percentual = Float.parseFloat(s.toString());

                        // A percentage above 0 gives the original minus that share, for example
                        // 200 at 25 percent gives 150.00; zero or an empty field gives back the
                        // original price.
                        if (percentual > 0) {
                            finalValue = valorOriginal - ((valorOriginal * percentual) / 100);
                            pcDescontoFinal = percentual;

                            inputValorProduto.setText(String.format(LOCALE, "%.2f", finalValue).replaceAll(",", "."));
                        } else {
                            finalValue = valorOriginal;
                            pcDescontoFinal = percentual;

                            inputValorProduto.setText(String.format(LOCALE, "%.2f", finalValue).replaceAll(",", "."));
                        }
                    } else {
                        finalValue = valorOriginal;
                        pcDescontoFinal = 0;

                        inputValorProduto.setText(String.format(LOCALE, "%.2f", finalValue).replaceAll(",", "."));
                    }
                }
            }
        });
        builder.setView(view);
        // The positive button gets no listener here because a builder listener would close the
        // dialog on every click. The real handler is attached in the show listener, so the dialog
        // stays open when validation fails.
        builder.setPositiveButton(R.string.aplicar, null)
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hideKey();
                    }
                });

        final AlertDialog d = builder.create();
        // The dismiss listener is attached only if it was set before the dialog is created.
        if (this.dissmisListener != null) {
            d.setOnDismissListener(this.dissmisListener);
        }

        d.setOnShowListener(dialogInterface -> d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view12 -> {
            Context ctx = requireContext();
            int cdEmpresa = ColorBarActivity.getCdEmpresa(ctx);
            DaoController applyPercentRN = callBack.getDaoController();
            // Validation uses the company code from the activity and the host's DAO controller; an
            // empty message means the discount is allowed for this product and sale type.
            String msg = new DescontoPorProdutoRN(cdEmpresa, applyPercentRN).validarDesconto(ctx, produto, pcDescontoFinal, tipoVenda);

            if (msg.isEmpty()) {
                callBack.calcAlterarDesconto(pcDescontoFinal);
                hideKey();
                dismiss();
            } else {
                // A rejected discount leaves the dialog open and shows the message near the top of
                // the screen.
                Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        }));

        return d;
    }

    /**
     * Binds the host as callback; a host that does not implement VCalculadoraInterface fails here
     * with a clearer message, before the Apply button can use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callBack = (VCalculadoraInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar VCalculadoraInterface");
        }
    }

    /**
     * Host contract: it supplies the DAO controller for validation and receives the accepted
     * percentage.
     */
    public interface VCalculadoraInterface extends DaoControllerInterface {

        void calcAlterarDesconto(float pcDescontoFinal);
    }
}
