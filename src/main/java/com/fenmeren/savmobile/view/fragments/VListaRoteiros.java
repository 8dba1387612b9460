/*
 * Lists roteiros from VisitasDao and lets the user create, edit, delete and export them. The
 * floating button and an item click both open VCadastrarRoteiro under ACTIVITY_CADASTRO_ROTEIRO,
 * and the roteiro it returns is merged into the adapter. Deletion runs from a long-press context
 * menu, removing the roteiro from the database and then from the adapter at the position the
 * adapter recorded. The host must implement DaoControllerInterface, and the list is saved so
 * recreation does not query the database again.
 */
package com.fenmeren.savmobile.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Roteiro;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.view.VCadastrarRoteiro;
import com.fenmeren.savmobile.view.VExportarAgendamentos;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterRoteiro;

import java.util.ArrayList;
import java.util.List;

public class VListaRoteiros extends Fragment implements VListAdapterRoteiro.OnClickListener{

    private static final String LIST_ROTEIROS = "list_roteiros";
    /**
     * onActivityResult handles only the cadastro request; export results go only to super.
     */
    private static final int ACTIVITY_CADASTRO_ROTEIRO = 0;
    private static final int ACTIVITY_EXPORTAR_ROTEIRO = 1;

    private RecyclerView rvRoteiros;
    private FloatingActionButton fabCadRoteiro;

    private DaoControllerInterface callback;
    private VListAdapterRoteiro adapter;

    /**
     * Read from the arguments and forwarded to every screen this fragment opens.
     */
    private int cdEmpresa;
    private String codigo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_lista_roteiros, container, false);

        rvRoteiros = layout.findViewById(R.id.rv_roteiros);
        fabCadRoteiro = layout.findViewById(R.id.fab_cad_roteiro);

        rvRoteiros.setLayoutManager(new LinearLayoutManager(getContext()));
        // Takes its orientation from the layout manager, so it must follow setLayoutManager.
        DividerItemDecoration divider = new DividerItemDecoration(rvRoteiros.getContext(),
                ((LinearLayoutManager)rvRoteiros.getLayoutManager()).getOrientation());

        rvRoteiros.addItemDecoration(divider);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle!=null){
            cdEmpresa = bundle.getInt("empresa");
            codigo = bundle.getString("codigo");
        }

        List<Roteiro> lista;

        // The saved list takes priority; the database is read only on first creation.
        if(savedInstanceState != null){
            lista = savedInstanceState.getParcelableArrayList(LIST_ROTEIROS);
        }else{
            lista = new VisitasDao(callback.getDaoController()).listarRoteiros();
        }

        adapter = new VListAdapterRoteiro(getContext(),lista, this, this);
        rvRoteiros.setAdapter(adapter);

        fabCadRoteiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),VCadastrarRoteiro.class);
                i.putExtra("empresa",cdEmpresa);
                i.putExtra("codigo",codigo);
                // Started from the fragment so the result arrives in this fragment's
                // onActivityResult.
                VListaRoteiros.this.startActivityForResult(i, ACTIVITY_CADASTRO_ROTEIRO);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when no view was created, leaving nothing to save.
        if(adapter != null)outState.putParcelableArrayList(LIST_ROTEIROS,
                new ArrayList<>(adapter.getListRoteiros()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            callback = (DaoControllerInterface)context;
        }catch (ClassCastException e){
            throw new ClassCastException("Classe host precisa implementar DaoControllerInterface");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful cadastro results count; since create and edit share this request code,
        // replaceOrInsert receives both new and edited roteiros.
        if(requestCode == ACTIVITY_CADASTRO_ROTEIRO && resultCode == Activity.RESULT_OK){
            Roteiro r = data.getParcelableExtra("rota_cadastrada");
            adapter.replaceOrInsert(r);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.menu_lista_roteiros, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.mn_apagar:
                VisitasDao dao = new VisitasDao(callback.getDaoController());
                // The position comes from the adapter's last long click and is bounds-checked, so
                // an invalid position returns false without touching the database.
                int position = adapter.getLongClickPosition();

                if(position >= 0 && position < adapter.getItemCount()){
                    // The roteiro is read from the adapter and deleted in the database before its
                    // row is removed.
                    dao.excluirRoteiro(adapter.getItem(position).getCdRoteiro());
                    adapter.removeItem(position);
                    return true;
                }
                return false;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(Roteiro r) {
        // Editing sends the existing roteiro under the same key the result is read from.
        Intent i = new Intent(getContext(),VCadastrarRoteiro.class);
        i.putExtra("empresa",cdEmpresa);
        i.putExtra("codigo",codigo);
        i.putExtra("rota_cadastrada", r);
        VListaRoteiros.this.startActivityForResult(i, ACTIVITY_CADASTRO_ROTEIRO);
    }

    @Override
    public void onAction(Roteiro r) {
        // Export results are not processed by this fragment.
        Intent i = new Intent(getContext(),VExportarAgendamentos.class);
        i.putExtra("empresa", cdEmpresa);
        i.putExtra("codigo", codigo);
        i.putExtra("roteiro", r);
        VListaRoteiros.this.startActivityForResult(i, ACTIVITY_EXPORTAR_ROTEIRO);
    }
}
