/*
 * A dialog fragment that collects one product complaint entry (colour code, lot number, quantity
 * and reason) for the product given in its arguments and hands it to the host activity. onAttach
 * binds the host as the callback, which also supplies the DAO controller used to look up the
 * colour through CommonDao. onCreateDialog inflates the form and fills the reason spinner from the
 * arguments. When an existing item is passed, it pre-fills the fields for editing. The positive
 * button is replaced after the dialog is shown, so invalid input keeps the dialog open. Valid
 * input becomes a ReclamacaoProduto passed to incluirItem before the dialog is dismissed.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.dao.CommonDao;

import java.util.List;
import java.util.Locale;

public class VDialogReclamacaoAddProduto extends VDialog {


    /**
     * Read from the PRODUTO argument in onCreateDialog; its code is used for the colour lookups
     * and copied into the built item together with its description.
     */
    private Produto produto;
    /**
     * Host activity cast in onAttach; it provides the DAO controller for each CommonDao and
     * receives the finished item.
     */
    private ReclamaAddProdutoInterface callBack;


    private TextView textViewCdProduto;
    private EditText inputCdCor;
    private EditText inputNrLote;
    private EditText inputQtReclamacao;
    private Spinner spinnerMotivosRec;
    private AlertDialog alertDialog;
    private final Locale LOCALE = new Locale("pt", "BR");

    /**
     * Argument key for the ParcelableArrayList of ItemGeral reasons; when arguments exist but this
     * list is absent, onCreateDialog throws.
     */
    public static final String MOTIVOS_RECLAMACAO = "lista_motivos_reclamacao";
    public static final String PRODUTO = "produto";
    /**
     * Argument key for an existing ReclamacaoProduto; when present the form is pre-filled so the
     * user edits that item.
     */
    public static final String ITEM = "item";


    @Override
    public void onDestroyView() {

        // For a retained fragment, clearing the dismiss message stops the dialog from being
        // dismissed when its view is destroyed on a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Activity activity = requireActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_reclamacao_add_produto, null);
        textViewCdProduto = view.findViewById(R.id.cd_produto);
        inputCdCor = view.findViewById(R.id.cd_cor);
        inputNrLote = view.findViewById(R.id.nr_lote);
        inputQtReclamacao = view.findViewById(R.id.qt_reclama);
        spinnerMotivosRec = view.findViewById(R.id.motivos_rec);

        /**
         * Registra os campos para fechar o teclado
         */
        registerToCloseKeyboard(inputCdCor);
        registerToCloseKeyboard(inputNrLote);
        registerToCloseKeyboard(inputQtReclamacao);

        inputCdCor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of the colour field; only a fourth digit triggers a
                // lookup. Typing "123" does nothing, while "1234" looks up colour 1234.
                int nrDigitos = s.toString().length();

                // A new CommonDao is built for each edit from the host's DAO controller.
                CommonDao dao = new CommonDao(callBack.getDaoController());

                int cor;
                if (nrDigitos > 0) {
                    // The whole text is parsed before the length check, so any non-empty text is
                    // parsed even when no lookup follows.
                    cor = Integer.parseInt(s.toString());

                    if (nrDigitos == 4) {
                        if (dao.buscarCorProduto(produto.getCodigoProduto(), cor, false) != null) {
                            // A known colour moves focus straight to quantity, skipping the lot
                            // field.
                            inputQtReclamacao.requestFocus();
                        } else {
                            Toast t = Toast.makeText(getActivity(), String.format(LOCALE, "Cor %d não encontrada ou inativa para vendas", cor), Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.TOP, 0, 50);
                            t.show();
                            // Selecting all lets the next digit replace the rejected code.
                            inputCdCor.selectAll();
                        }
                    }
                }
            }
        });

        // Both buttons get the closeKeyboard() listener from VDialog; the positive one is
        // overridden in onShow below.
        alertDialog = builder.setView(view)
                .setPositiveButton(R.string.adicionar, closeKeyboard())
                .setNegativeButton(R.string.fechar, closeKeyboard())
                .create();

        // getButton only returns the button once the dialog is shown, and a click listener set
        // directly on it bypasses AlertDialog's automatic dismiss, so a failed check can return
        // and leave the dialog open.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final Button buttonAdicionar = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonAdicionar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDao dao = new CommonDao(callBack.getDaoController());

                        ReclamacaoProduto itemAdicionado = new ReclamacaoProduto();

                        // The spinner adapter holds ItemGeral, so the selection supplies both the
                        // reason text and its numeric code.
                        String descricaoMotivo = ((ItemGeral) spinnerMotivosRec.getSelectedItem()).getDescricaoElemento();
                        int codigoMotivo = ((ItemGeral) spinnerMotivosRec.getSelectedItem()).getCodigoElementoInt();

                        // Blank fields become 0 via the parseInt helper, so an empty lot is stored
                        // as 0.
                        int cor = parseInt(inputCdCor.getText().toString());
                        int nrLote = parseInt(inputNrLote.getText().toString());
                        int qtd = parseInt(inputQtReclamacao.getText().toString());

                        // Quantity is checked first: blank or 0 shows a toast and keeps the dialog
                        // open.
                        if (qtd <= 0) {
                            Toast t = Toast.makeText(getContext(), R.string.quantidade_invalida, Toast.LENGTH_LONG);
                            t.setGravity(Gravity.TOP, 0, 50);
                            t.show();
                            return;
                        }

                        // The colour is checked again on confirm because the watcher only checks
                        // exactly four digits; a blank field (0) or a shorter code is caught here.
                        if (dao.buscarCorProduto(produto.getCodigoProduto(), cor, false) == null) {
                            Toast t = Toast.makeText(getContext(), String.format(getString(R.string.cor_nao_encontrada), cor), Toast.LENGTH_LONG);
                            t.setGravity(Gravity.TOP, 0, 50);
                            t.show();
                            return;
                        }

                        itemAdicionado.setProdutoCorCodigo(cor);
                        itemAdicionado.setLote(nrLote);
                        itemAdicionado.setProdutoDescricao(produto.getDescricaoProduto());
                        itemAdicionado.setMotivoDescricao(descricaoMotivo);
                        itemAdicionado.setMotivoReclamacao(codigoMotivo);
                        itemAdicionado.setProdutoCodigo(produto.getCodigoProduto());
                        itemAdicionado.setQtdProdutos(qtd);

                        callBack.incluirItem(itemAdicionado);

                        // The keyboard is hidden here because this listener replaces the
                        // closeKeyboard() one set on the builder.
                        hideKey();
                        dialog.dismiss();
                    }
                });
            }
        });


        // Without arguments, no reasons are loaded and produto stays null.
        Bundle args = getArguments();

        if (args != null) {
            List<ItemGeral> listaMotivos = args.getParcelableArrayList(MOTIVOS_RECLAMACAO);
            if(listaMotivos == null) throw new NullPointerException("Lista de motivos nula (VDialogReclamacaoAddProduto.MOTIVOS_RECLAMACAO).");

            // Inicializa o atributo produto
            produto = args.getParcelable(PRODUTO);

            /**
             *  Adapter do spinner com os motivos de reclamação
             */
            ArrayAdapter<ItemGeral> adapter = new ArrayAdapter<ItemGeral>(activity, android.R.layout.simple_spinner_item, listaMotivos);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinnerMotivosRec.setAdapter(adapter);

            ReclamacaoProduto itemEditado = args.getParcelable(ITEM);

            // -------------------------------------------------------------------------------------
            // Configurar tela para um item já existente
            if (itemEditado != null) {
                inputCdCor.setText(String.valueOf(itemEditado.getProdutoCorCodigo()));
                inputQtReclamacao.setText(String.valueOf(itemEditado.getQtdProdutos()));

                // A lot of 0 or less is shown blank, matching how a blank field is read back as 0.
                if (itemEditado.getLote() > 0) {
                    inputNrLote.setText(String.valueOf(itemEditado.getLote()));
                } else {
                    inputNrLote.setText("");
                }

                // Seleciona o motivo da reclamação
                for (int i = 0; i < listaMotivos.size(); i++) {
                    if (listaMotivos.get(i).getCodigoElementoInt() == itemEditado.getMotivoReclamacao()) {
                        spinnerMotivosRec.setSelection(i);
                    }
                }
            }
            // -------------------------------------------------------------------------------------

        }


        if (produto != null) {
            textViewCdProduto.setText(produto.getCodigoProduto());
        }

        return alertDialog;
    }

    /**
     * Null or empty text gives 0; anything else goes to Integer.parseInt, which throws
     * NumberFormatException for non-numeric text or values beyond the int range.
     */
    public int parseInt(String s){
        if (s != null && !s.isEmpty()) {
            return Integer.parseInt(s);
        } else {
            return 0;
        }
    }


    /**
     * The host must implement ReclamaAddProdutoInterface, otherwise attaching fails with a
     * ClassCastException naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callBack = (ReclamaAddProdutoInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " precisa implementar ReclamaAddProdutoInterface");
        }
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }

    /**
     * Host contract: DaoControllerInterface supplies the DAO controller and incluirItem receives
     * the built item.
     */
    public interface ReclamaAddProdutoInterface extends DaoControllerInterface {
        /**
         * Inclui/edita um item na lista de reclamações
         * @param item Item a ser incluído
         */
        void incluirItem(ReclamacaoProduto item);
    }

}
