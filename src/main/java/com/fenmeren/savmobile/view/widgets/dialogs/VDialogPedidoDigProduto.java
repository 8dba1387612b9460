/*
 * Shows a dialog for entering how many units of a product to add to an order, in one of two modes
 * chosen by the arguments. In normal mode a single quantity is confirmed and sent to the host, and
 * then the dialog closes. In rapid mode the user enters a colour code and a quantity again and
 * again. Each accepted entry goes to the host, the dialog stays open, and it shows the last item
 * added. The host activity must implement VDigitarCorInterface, which is captured in onAttach and
 * used for colour checks and insertions. A multiple-mode flag decides whether the typed quantity
 * counts packs of the product's sales multiple or raw units that must divide evenly by that
 * multiple.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Produto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VDialogPedidoDigProduto extends VDialog {

    /**
     * Bundle keys for the last rapid-mode item and for the visibility of its panel;
     * onSaveInstanceState writes them and onCreateDialog reads them back.
     */
    private static final String ULT_CODIGO = "ult_codigo";
    private static final String ULT_QUATIDADE = "ult_quantidade";
    private static final String STATE_LINEAR_LAYOUT_VISIBILITY = "linear_layout_state";

    /**
     * PRODUTO, MODO_RAPIDO and MODO_MULTIPLO are read in onCreateDialog, and a missing flag reads
     * as false.
     */
    public static final String DT_EMBARQUE = "dt_embarque";
    public static final String EMPRESA = "cd_empresa_guepardo";
    public static final String PRODUTO = "produto";
    public static final String MODO_RAPIDO = "in_modo_rapido";
    public static final String MODO_MULTIPLO = "in_modo_multiplo";

    /**
     * Brazilian Portuguese locale used when formatting message numbers; SDF shows release dates as
     * day/month/year.
     */
    private final Locale LOCALE = new Locale("pt", "BR");
    private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", LOCALE);

    /**
     * Host activity, set in onAttach; every insertion and colour check goes through it.
     */
    private VDigitarCorInterface callback;

    /**
     * These views are bound in geral, modoNormal or modoRapido, which run before onCreateDialog
     * restores state into llUltimoItem.
     */
    private EditText edtQuantidade;
    private EditText edtCodigo;
    private TextView tvCdCor;
    private TextView tvQtCor;
    private LinearLayout llUltimoItem;

    private Produto produto;
    private boolean inModoRapido;
    private boolean inModoMultiplo;

    /**
     * Code and quantity of the last rapid-mode entry, kept so they survive recreation.
     */
    private int ultCodigo;
    private int ultQuantidade;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);

        Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_add_produto, null);
        // The arguments must be read before a mode is chosen, because modoRapido, modoNormal and
        // geral use produto and the flags.
        if (args != null) {
            produto = args.getParcelable(PRODUTO);
            inModoRapido = args.getBoolean(MODO_RAPIDO);
            inModoMultiplo = args.getBoolean(MODO_MULTIPLO);
        }

        // The button listener passed here is null because the real one is attached in onShow.
        if (inModoRapido) {
            modoRapido(view);
            builder.setNeutralButton(R.string.proximo, null);
        } else {
            modoNormal(view);
            builder.setPositiveButton(R.string.concluir, null);
        }

        // The views exist by now because the mode method ran first. On recreation the last item is
        // restored. On first creation the quantity is prefilled with 1 pack in multiple mode, or
        // otherwise with one full sales multiple, e.g. 6 when getMultiploVenda() is 6.
        if (savedInstanceState != null) {
            ultCodigo = savedInstanceState.getInt(ULT_CODIGO);
            ultQuantidade = savedInstanceState.getInt(ULT_QUATIDADE);
            llUltimoItem.setVisibility(savedInstanceState.getInt(STATE_LINEAR_LAYOUT_VISIBILITY));
            atualizaUltimoItem(ultCodigo, ultQuantidade);
        } else if (produto != null) {
            edtQuantidade.setText(String.valueOf(inModoMultiplo ? 1 : produto.getMultiploVenda()));
        }

        // Closing only hides the keyboard; AlertDialog dismisses on its own for this button.
        builder.setNegativeButton(R.string.fechar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                hideKey();
            }
        });

        final AlertDialog dialog = builder.setView(view).create();

        // Replacing the click listener after show stops AlertDialog's automatic dismiss, so
        // invalid input can keep the dialog open with a toast. The click handlers call dismiss
        // themselves once the input is accepted.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if(inModoRapido){
                    Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    button.setOnClickListener(btNeutro());
                }else{
                    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(btPositivo());
                }
            }
        });

        return dialog;
    }

    private View.OnClickListener btNeutro(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clickNeutro();
            }
        };
    }

    private View.OnClickListener btPositivo(){

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickPositivo();
            }
        };
    }

    /**
     * Confirm action for normal mode; an empty field counts as 0. In multiple mode the typed
     * number is packs, so 3 with a multiple of 6 sends 18. Otherwise the typed units must divide
     * evenly: 12 with a multiple of 6 is sent, while 10 shows a toast at the top and the dialog
     * stays open.
     */
    private void clickPositivo(){
        int qtdCor;

        String strQtdCor = edtQuantidade.getText().toString();

        if(!strQtdCor.isEmpty()) {
            qtdCor = Integer.parseInt(strQtdCor);
        } else {
            qtdCor = 0;
        }

        if (inModoMultiplo) {
            callback.inserirCoresMultiplas(qtdCor * produto.getMultiploVenda());
            hideKey();
            dismiss();
        } else {
            if (qtdCor % produto.getMultiploVenda() == 0) {
                callback.inserirCoresMultiplas(qtdCor);
                hideKey();
                dismiss();
            } else {
                String msg = String.format(LOCALE, getString(R.string.quantidade_multipla), produto.getMultiploVenda());
                Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        }
    }

    /**
     * Next-entry action for rapid mode. It does nothing while the code field is empty, and an
     * empty quantity counts as 0. The code must be active for the host, and a non-null date from
     * validaDataLiberacao stops the entry with a long toast showing that date. An accepted entry
     * goes to inserirCorRapida and updates the last-item panel. The code field is then cleared for
     * the next entry while the quantity is kept.
     */
    private void clickNeutro(){
        int qtdCor;
        int cdCor;

        String strQtdCor = edtQuantidade.getText().toString();
        String strCdCor = edtCodigo.getText().toString();

        if(!strCdCor.isEmpty()) {
            cdCor = Integer.parseInt(strCdCor);
            if(!strQtdCor.isEmpty()){
                qtdCor = Integer.parseInt(strQtdCor);
            }else {
                qtdCor = 0;
            }
            if (callback.ehCorAtiva(cdCor)) {
                Date dtEmbarque = callback.validaDataLiberacao(cdCor);
                if(dtEmbarque != null) {
                    Toast.makeText(getContext(), String.format(getString(R.string.cor_somente_apos_data), SDF.format(dtEmbarque)), Toast.LENGTH_LONG).show();
                }else if (inModoMultiplo) {
                    atualizaUltimoItem(cdCor, qtdCor);
                    callback.inserirCorRapida(cdCor, qtdCor * produto.getMultiploVenda());
                    // Clearing the code runs the text watcher again with empty text, which it
                    // ignores.
                    edtCodigo.setText("");
                    edtCodigo.requestFocus();
                } else {
                    if(qtdCor % produto.getMultiploVenda() == 0) {
                        callback.inserirCorRapida(cdCor, qtdCor);
                        atualizaUltimoItem(cdCor, qtdCor);
                        edtCodigo.setText("");
                        edtCodigo.requestFocus();
                    } else {
                        Toast toast = Toast.makeText(getActivity(),
                                String.format(LOCALE, getString(R.string.multiplo_invalido), produto.getMultiploVenda()),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                }
            } else {
                Toast toast = Toast.makeText(getActivity(),
                        String.format(LOCALE, getString(R.string.cor_nao_encontrada), cdCor),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        }

    }

    /**
     * Records the entry so onSaveInstanceState can save it, and makes the last-item panel visible.
     */
    private void atualizaUltimoItem(int cor, int quantidade) {
        ultCodigo = cor;
        ultQuantidade = quantidade;

        if (llUltimoItem.getVisibility() != View.VISIBLE) {
            llUltimoItem.setVisibility(View.VISIBLE);
        }
        tvCdCor.setText(String.valueOf(cor));
        tvQtCor.setText(String.valueOf(quantidade));
    }

    /**
     * Binds the views both modes share and fills in the product code and sales multiple, so
     * produto must already be set. The keyboard Done action runs the same handler as the mode's
     * button.
     */
    private void geral(View view){
        TextView tvQtMinMult = view.findViewById(R.id.show_qtd_min_multipla);
        TextView tvCodprod = view.findViewById(R.id.show_codigo_produto);
        tvCdCor = view.findViewById(R.id.lb_cd_cor);
        tvQtCor = view.findViewById(R.id.lb_qt_cor);
        llUltimoItem = view.findViewById(R.id.ll_produto_anterior);
        edtQuantidade = view.findViewById(R.id.input_qtd_solicitada);

        tvCodprod.setText(produto.getCodigoProduto());
        tvQtMinMult.setText(String.valueOf(produto.getMultiploVenda()));

        registerToCloseKeyboard(edtQuantidade);

        edtQuantidade.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actOpt, KeyEvent keyEvent) {
                if (actOpt == EditorInfo.IME_ACTION_DONE) {
                    if(inModoRapido) {
                        clickNeutro();
                    } else {
                        clickPositivo();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Normal mode hides the colour code field and its layout; edtCodigo is still bound.
     */
    private void modoNormal(View view) {

        geral(view);

        edtCodigo = view.findViewById(R.id.input_cod_cor);

        TextInputLayout tilCodCor = view.findViewById(R.id.til_cor);

        tilCodCor.setVisibility(View.GONE);
        edtCodigo.setVisibility(View.GONE);
    }

    /**
     * Rapid mode shows the code field. When the text reaches four characters the code is checked
     * with the host. An active code moves focus to the quantity. An unknown code shows a toast and
     * selects the text, so the next keystrokes replace it. Shorter input is parsed but not
     * checked.
     */
    private void modoRapido(View view) {

        geral(view);

        edtCodigo = view.findViewById(R.id.input_cod_cor);

        edtCodigo.setVisibility(View.VISIBLE);

        registerToCloseKeyboard(edtCodigo);

        edtCodigo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int tamnho = editable.toString().length();
                if(tamnho > 0) {
                    int codigo = Integer.parseInt(editable.toString());
                    if(tamnho == 4) {
                        if (callback.ehCorAtiva(codigo)) {
                            edtQuantidade.requestFocus();
                        } else {
                            String msg = String.format(LOCALE, getString(R.string.cor_nao_encontrada), codigo);
                            Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 50);
                            toast.show();
                            edtCodigo.selectAll();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(ULT_CODIGO, ultCodigo);
        outState.putInt(ULT_QUATIDADE, ultQuantidade);
        outState.putInt(STATE_LINEAR_LAYOUT_VISIBILITY, llUltimoItem.getVisibility());
    }

    /**
     * Runs before onCreateDialog, so callback is set by the time the dialog is built; a host
     * without the interface fails here with a readable message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            callback = (VDigitarCorInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar interface VDigitarCorInterface");
        }
    }

    /**
     * Contract the host must meet. inserirCoresMultiplas receives a final unit count, already
     * multiplied in multiple mode. When validaDataLiberacao returns null the entry goes through,
     * and a returned date blocks it.
     */
    public interface VDigitarCorInterface {
        void inserirCoresMultiplas(int quantidade);

        void inserirCorRapida(int codigo, int quantidade);

        boolean ehCorAtiva(int codigo);

        Date validaDataLiberacao(int codigo);
    }
}
