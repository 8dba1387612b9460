/*
 * Confirmation dialog for a PedidoDigitado. It reads the order, a title, a message and an
 * observation from its arguments and shows them. On confirm it returns the order to the host
 * activity's pedidoConfirmado. Tapping the observation area opens a DialogPedidoObs and closes
 * this dialog, and onAttach requires the activity to implement ConfirmaPedidoInterface.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.view.ColorBarActivity;

public class VDialogConfirmaPedido extends VDialog {
    public static final String PEDIDO = "pedido";
    public static final String MENSAGEM = "mensagem";
    public static final String TITULO = "titulo";
    public static final String OBSERVACAO = "observacao";;

    // Tag do dialog de edição de observacao
    private static final String        DLG_OBSERVACOES = "dlg_observacoes";

    private ConfirmaPedidoInterface callback;
    private PedidoDigitado pedidoDigitado;
    private String msg;
    private String titulo;
    private String observacao;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Read early because the value 1 appends extra text to the observation label below.
        final int cdEmpresa = ColorBarActivity.getCdEmpresa(requireContext());
        // Without arguments the fields keep their previous values, null on first creation.
        Bundle args = getArguments();
        if(args != null) {
            pedidoDigitado = args.getParcelable(PEDIDO);
            msg = args.getString(MENSAGEM);
            titulo = args.getString(TITULO);
            observacao = args.getString(OBSERVACAO);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialog = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_confirmar_pedido, null);
        builder.setView(dialog);

        ConstraintLayout layoutEdit = dialog.findViewById(R.id.layout_edita_obs);

        TextView tvVencimento = dialog.findViewById(R.id.tv_vencimento_confirma);
        TextView lbObservacao = dialog.findViewById(R.id.lb_observacao);
        TextView lbVencimento = dialog.findViewById(R.id.lb_vencimento_confirma);

        // A null observation keeps the layout's label text; a blank one, e.g. "  ", shows the
        // no-observation message in red, and anything else is shown as is.
        if(observacao != null) {
            if (observacao.trim().isEmpty()) {
                lbObservacao.setText(R.string.pedido_sem_observacao);
                lbObservacao.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                lbObservacao.setText(observacao);
            }
        }

        // Appended after either branch, so the text follows the observation or the no-observation
        // message.
        if (cdEmpresa == 1)
            lbObservacao.append(getString(R.string.justifique_preco_prazo_bonificacao));

        tvVencimento.setText(titulo);
        lbVencimento.setText(msg);

        layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown on the same fragment manager before this dialog dismisses itself; no
                // arguments are passed to it from here.
                DialogPedidoObs dialogPedidoObs = new DialogPedidoObs();
                dialogPedidoObs.setShowsDialog(true);
                dialogPedidoObs.show(requireFragmentManager(), DLG_OBSERVACOES);
                dismiss();
            }
        });

        builder.setPositiveButton(R.string.confirmar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands back the order read from the arguments, which this dialog does not change.
                callback.pedidoConfirmado(pedidoDigitado);
            }
        });
        builder.setNegativeButton(R.string.cancelar, null);

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast makes attachment fail at once for a host that lacks the interface, rethrown
            // with a message naming it; the base onAttach has already run.
            callback = (ConfirmaPedidoInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar " +
                    ConfirmaPedidoInterface.class.getSimpleName());
        }
    }

    public interface ConfirmaPedidoInterface {
        void pedidoConfirmado(PedidoDigitado pedidoDigitado);
    }
}
