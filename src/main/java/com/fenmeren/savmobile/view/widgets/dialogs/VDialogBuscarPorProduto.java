/*
 * Dialog with three product-code fields used to build a product filter. As the user types, each
 * field looks up its code through a CommonDao built from the host's DaoController. A match shows
 * the product's description beside the field and records the code in a three-slot array, and the
 * filter button hands that array to the host's executeFiltrarProdutos. The host is the attached
 * activity, else the parent fragment, else the target fragment. Static helpers show the current
 * filter in a toast and test whether a code passes the filter.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;

public class VDialogBuscarPorProduto extends VDialog {
    private InterfaceBuscarPorProduto callback;
    private String[] produtos;

    /**
     * Keeps a callback already set from the activity in onAttach; otherwise it tries the parent
     * fragment, then the target fragment, and throws ClassCastException when neither implements
     * the interface, so the dialog cannot be built without a host.
     */
    private void inicializaCallback() {
        if (callback != null)
            return;

        Fragment host = getParentFragment();
        if(host instanceof InterfaceBuscarPorProduto) {
            callback = (InterfaceBuscarPorProduto) host;
        } else {
            host = getTargetFragment();
            if(!(host instanceof InterfaceBuscarPorProduto))
                throw new ClassCastException("Classe host precisa implementar InterfaceBuscarPorProduto");
            callback = (InterfaceBuscarPorProduto) host;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before inicializaCallback so the base class also resolves its keyboard callback;
        // the base dialog is replaced by the AlertDialog returned below.
        super.onCreateDialog(savedInstanceState);

        inicializaCallback();

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialog = requireActivity().getLayoutInflater().inflate(R.layout.dialog_buscar_por_produto, null, false);

        // Needs callback to be set, hence it comes after inicializaCallback; one DAO is shared by
        // all three field watchers.
        final CommonDao commonDao = new CommonDao(callback.getDaoController());

        EditText edtProdutoA = dialog.findViewById(R.id.edt_produto_a);
        final TextView tvProdutoA = dialog.findViewById(R.id.tv_produto_a);

        EditText edtProdutoB = dialog.findViewById(R.id.edt_produto_b);
        final TextView tvProdutoB = dialog.findViewById(R.id.tv_produto_b);

        EditText edtProdutoC = dialog.findViewById(R.id.edt_produto_c);
        final TextView tvProdutoC = dialog.findViewById(R.id.tv_produto_c);

        // Slot i holds the code matched in field i (0 to 2), or null; the array is created anew on
        // each dialog creation.
        produtos = new String[3];

        // Only the last field closes the dialog from the keyboard action; closing that way does
        // not call executeFiltrarProdutos, only the filter button does.
        setCloseOnSubmit(edtProdutoC);

        // Field A is registered first, so it becomes the default tracked input for hideKey.
        prepararInputs(commonDao, edtProdutoA, tvProdutoA, 0);
        prepararInputs(commonDao, edtProdutoB, tvProdutoB, 1);
        prepararInputs(commonDao, edtProdutoC, tvProdutoC, 2);

        builder.setView(dialog);
        builder.setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Slots whose fields never matched a product stay null in the array passed on.
                callback.executeFiltrarProdutos(produtos);
                hideKey();
            }
        });

        builder.setNegativeButton(R.string.fechar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKey();
            }
        });

        return builder.create();
    }

    /**
     * Wires one field to slot pos of produtos; every text change queries the DAO with the field's
     * full current text.
     */
    private void prepararInputs(final CommonDao commonDao, final EditText editText,
                                final TextView textView, final int pos) {
        registerToCloseKeyboard(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Produto produto = commonDao.buscarProduto(s.toString());

               // A match stores the typed code; a miss clears the description and the slot only
               // while a description is showing. For example, typing a matching code and then
               // deleting a character clears slot pos, while misses before any match change
               // nothing.
               if(produto != null) {
                    textView.setText(produto.getDescricaoProduto());
                   produtos[pos] = s.toString();
                } else if(textView.getText().length() > 0) {
                    textView.setText("");
                    produtos[pos] = null;
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity host takes precedence over parent and target fragments, because
        // inicializaCallback returns early when this is already set.
        if(context instanceof InterfaceBuscarPorProduto) {
            callback = (InterfaceBuscarPorProduto) context;
        }
    }

    /**
     * Configura o edittext para fechar o dialog ao pressionar 'próximo' ou 'concluído' no teclado.
     *
     * @param edittext {@link EditText} a aplicar o teclado 'next/done'
     */
    private void setCloseOnSubmit(EditText edittext) {
        // Returning false leaves the action unconsumed, so the default editor-action handling
        // still runs after the dismiss.
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actId, KeyEvent event) {
                if (actId == EditorInfo.IME_ACTION_NEXT ||
                        actId == EditorInfo.IME_ACTION_DONE ) {
                    dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Exibe uma toast com a lista dos produtos filtrados.
     *
     * @param context Contexto da {@link android.app.Activity}.
     * @param daoController {@link DaoController}.
     * @param produtos Array com os produtos filtrados.
     */
    public static void exibeProdutosFiltrados(Context context, DaoController daoController, String...produtos) {
        StringBuilder produtosSB = new StringBuilder();

        // Treats a null or empty array, or all three slots null, as no filter and shows a fixed
        // message; it expects the three-slot array the dialog builds.
        if(produtos == null || produtos.length <= 0 || (produtos[0] == null &&
                                                        produtos[1] == null &&
                                                        produtos[2] == null)) {
            produtosSB = new StringBuilder(context.getString(R.string.nenhum_produto_no_filtro));
            Toast.makeText(context, produtosSB.toString(), Toast.LENGTH_LONG).show();
            return;
        }

        final CommonDao commonDao = new CommonDao(daoController);

        produtosSB.append(context.getString(R.string.produtos_do_filtro));

        boolean algumExibido = false;
        // Each non-empty code is looked up again, and only codes still found are listed, one per
        // line after the header, as three spaces, the code and the description. For example,
        // {"A1", null, "C3"} with both codes found gives two lines.
        for(int i = 0; i < produtos.length; i++) {
            if(produtos[i] != null && !produtos[i].isEmpty()) {
                Produto produto = commonDao.buscarProduto(produtos[i]);
                if(produto != null) {
                    // A newline separates each entry from the previous one shown, so empty
                    // slots in between do not join entries on one line.
                    if(algumExibido)
                        produtosSB.append("\n");
                    produtosSB.append("   " + produtos[i] + " " +
                                              produto.getDescricaoProduto());
                    algumExibido = true;
                }
            }
        }

        Toast.makeText(context, produtosSB.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Verifica se uma lista de produtos comtém o produto cdProduto.
     * Usado para verificar se um produto está no filtro
     *
     * @param cdProduto {@link String}
     * @param produtos array de {@link String}.
     * @return {@link boolean} verdadeiro se a lista estiver vazia ou conter o produto, ou falso se o
     * filtro estiver exibindo outro produto.
     */
    public static boolean listaContem(String cdProduto, String[] produtos) {
        // A null or empty array means no filter, so every product passes; otherwise matching
        // ignores case and null slots never match, e.g. ("ab", {"AB", null, null}) returns true.
        if(produtos != null && produtos.length > 0) {
            for(String produto : produtos) {
                if(cdProduto.equalsIgnoreCase(produto))
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    protected boolean shouldOpenKeyboard() {
        return true;
    }

    /**
     * Hosts supply the DAO controller through DaoControllerInterface and receive the filter array.
     * Its getInputMethodManager matches VKeyboardCallback's method, but this interface does not
     * extend it, so the base class uses it only if the host also implements VKeyboardCallback.
     */
    public interface InterfaceBuscarPorProduto extends DaoControllerInterface {
        void executeFiltrarProdutos(String...produtos);
        InputMethodManager getInputMethodManager();
    }
}
