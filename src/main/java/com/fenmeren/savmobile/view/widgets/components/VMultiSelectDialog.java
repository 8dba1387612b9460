/*
 * Shows the items' texts as a multi-choice list with their current flags, and flips each item's
 * selected flag as the user taps it. It keeps the flags across recreation by saving the same list
 * under LISTA. The parent fragment must implement VSelectItens, or the OK cast fails.
 */
package com.fenmeren.savmobile.view.widgets.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de multipla escolha. Recebe os itens no argumento "lista" e devolve a lista inteira, com
 * o estado de selecao de cada item, ao fragment pai (VSelectItens) quando o usuario confirma.
 */
public class VMultiSelectDialog<T extends VMultiSelectDialog.SelectableElement> extends VDialog {

    public static final String LISTA = "lista";

    private ArrayList<T> itens;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Saved state wins over the arguments, so taps made before a rotation are kept.
        itens = (savedInstanceState != null ? savedInstanceState : getArguments()).getParcelableArrayList(LISTA);

        // Both arrays follow the list's order, so the index the dialog reports in onClick is the
        // index in itens.
        CharSequence[] textos = new CharSequence[itens.size()];
        boolean[] marcados = new boolean[itens.size()];
        for (int i = 0; i < itens.size(); i++) {
            textos[i] = itens.get(i).getText();
            marcados[i] = itens.get(i).isSelected();
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.ocorrencias)
                .setMultiChoiceItems(textos, marcados, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Changes the item in place; nothing is sent to the parent until OK.
                        itens.get(which).select(isChecked);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((VSelectItens) getParentFragment()).passResult(itens);
                    }
                })
                .setNegativeButton(R.string.cancelar, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the list with the taps applied; onCreateDialog reads it back.
        outState.putParcelableArrayList(LISTA, new ArrayList<Parcelable>(itens));
    }

    /**
     * Items must be Parcelable to go in and out of the bundles.
     */
    public interface SelectableElement extends Parcelable {
        void select(boolean value);

        boolean isSelected();

        String getText();
    }

    public interface VSelectItens {
        void passResult(List<? extends SelectableElement> objects);
    }
}
