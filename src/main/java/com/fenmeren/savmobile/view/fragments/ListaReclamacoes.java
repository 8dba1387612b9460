/*
 * Lists the current client's complaint history: a tap opens VCadastrarReclamacao for that
 * complaint, and a long press asks whether to delete it. The host must implement
 * ListaReclamacoesInterface, which supplies the DaoController and the client code. onCreateView
 * only builds the views; onViewCreated loads or restores the historico field and only then creates
 * the adapter. After a deletion, or on return from the detail screen, atualizarLista queries the
 * database again and passes the result to the adapter, so the shown list matches the stored data.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Reclamacao;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ReclamacaoRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VCadastrarReclamacao;
import com.fenmeren.savmobile.view.widgets.adapters.ListAdapterReclamacao;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;

import java.util.ArrayList;

public class ListaReclamacoes extends Fragment {

    /**
     * Fragment tag under which both error cases show DialogInformaErros.
     */
    private static final String DLG_INFORMA_ERRO = "dlg_informa_erro";

    /**
     * Bundle key for the saved history list.
     */
    public static final String HISTORICO_RECLAMACOES = "reclamacoes";

    /**
     * onActivityResult refreshes the list for this code whatever result the activity returns.
     */
    private static final int REQUEST_VER_RECLAMA = 0;

    private ListAdapterReclamacao adapter;

    private ListaReclamacoesInterface callback;

    /**
     * Filled from the DAO or from saved state; also the list that onSaveInstanceState writes out.
     */
    private ArrayList<Reclamacao> historico;

    private ListView listViewReclamacoes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_reclamacoes, container, false);
        listViewReclamacoes = view.findViewById(R.id.reclamacoes);
        TextView emptyView = view.findViewById(R.id.lista_vazia);
        listViewReclamacoes.setEmptyView(emptyView);
        return view;
    }

    /**
     * Sends the complaint and the company code as extras and starts the activity for a result, so
     * coming back triggers a reload.
     */
    public void itemClickListener(Reclamacao reclamacao) {
        Intent intent = new Intent(getContext(), VCadastrarReclamacao.class);
        intent.putExtra("reclamacao", reclamacao);
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        startActivityForResult(intent, REQUEST_VER_RECLAMA);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(HISTORICO_RECLAMACOES, historico);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh start queries the database, and a recreation reuses the saved list.
        if (savedInstanceState == null) {
            buscarHistorico();
        } else {
            historico = savedInstanceState.getParcelableArrayList(HISTORICO_RECLAMACOES);
        }

        // The adapter is created only after historico has been set by either branch.
        adapter = new ListAdapterReclamacao(getActivity(), historico, R.layout.adapter_reclamacao);
        listViewReclamacoes.setAdapter(adapter);

        listViewReclamacoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener((Reclamacao) listViewReclamacoes.getAdapter().getItem(position));
            }
        });
        listViewReclamacoes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                itemLongClickListener((Reclamacao) listViewReclamacoes.getAdapter().getItem(position));
                // Returning true marks the long press as handled, so the normal click listener
                // does not also open the complaint.
                return true;
            }
        });

    }

    /**
     * Shows a yes/no confirmation; "yes" runs the deletion through ReclamacaoRn and reacts to the
     * status code it returns. Codes not handled in the switch show no message.
     */
    public void itemLongClickListener(final Reclamacao reclamacao) {
        // Created up front so both error branches can share one instance.
        final DialogInformaErros dialogInformaErros = new DialogInformaErros();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        View v = View.inflate(getContext(), R.layout.dialog_excluir_item, null);
        builder.setView(v);
        builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int ret = new ReclamacaoRn(callback.getDaoController()).apagarReclamacao(reclamacao);

                switch (ret) {
                    case ReclamacaoRn.SUCESSO:
                        dialog.dismiss();
                        Toast toast = Toast.makeText(getContext(), "Reclamação apagada.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();

                        // Reloads from the database so the deleted complaint leaves the list.
                        atualizarLista();
                        break;
                    case ReclamacaoRn.REC_NULL:
                        dialog.dismiss();
                        dialogInformaErros.setMensagem("??ERRO??");
                        dialogInformaErros.setShowsDialog(true);
                        dialogInformaErros.show(requireFragmentManager(), DLG_INFORMA_ERRO);
                        break;
                    // Complaints already sent to the company cannot be deleted, and the user is
                    // told why.
                    case ReclamacaoRn.ERRO_JA_SINCRONIZADO:
                        dialog.dismiss();
                        dialogInformaErros.setMensagem("Reclamações enviadas para a empresa não podem ser alteradas.");
                        dialogInformaErros.setShowsDialog(true);
                        dialogInformaErros.show(requireFragmentManager(), DLG_INFORMA_ERRO);
                        break;
                }
            }
        }).setNegativeButton(R.string.nao, null);
        AlertDialog dlgExcluirItem = builder.create();
        dlgExcluirItem.show();

    }

    /**
     * Replaces historico with the DAO result for the host's client code; the adapter is not
     * touched here, so atualizarLista passes it on.
     */
    void buscarHistorico() {
        DaoController daoController = callback.getDaoController();
        CommonDao dao = new CommonDao(daoController);
        historico = dao.buscarHistoricoReclamacao(callback.getCodigoCliente());
    }

    /**
     * The adapter must already exist, so this works only after onViewCreated.
     */
    public void atualizarLista() {
        buscarHistorico();
        adapter.setReclamacoes(historico);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (ListaReclamacoesInterface) context;
        } catch (ClassCastException e) {
            // A host that does not implement the interface fails at attach time, before any DAO
            // call.
            throw new ClassCastException("Classe host precisa implementar ListaReclamacoesInterface");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_VER_RECLAMA:
                atualizarLista();
                break;
        }
    }

    /**
     * Contract for the host: DAO access comes from the inherited interface and getCodigoCliente
     * picks whose history is listed.
     */
    public interface ListaReclamacoesInterface extends DaoControllerInterface {

        int getCodigoCliente();

    }
}
