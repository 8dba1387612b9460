/*
 * A fragment that lists visit history from VisitasDao in pages of QT_LINHAS rows, filtered by
 * code, document and company name. carregar queries from offset nrInicial and advances it by the
 * rows returned. The adapter adds a trailing loader row while fewer rows are loaded than the DAO's
 * total count, and tapping that row appends the next page. A new search or a successful edit
 * resets the offset and queries again; if no adapter exists yet, inReloadData defers that reload
 * to onActivityCreated. Saved state carries the filters, offset and loaded list across recreation,
 * and onAttach must run first because the host supplies the DAO controller.
 */
package com.fenmeren.savmobile.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.containers.CVisita;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VActHistoricoCliente;
import com.fenmeren.savmobile.view.VVisitaEmAndamento;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogBuscarVisitas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VPaginaVisitas extends Fragment implements VDialogBuscarVisitas.OnBuscarListener{
    /**
     * Request code used by click; onActivityResult reloads the list only when this code returns
     * RESULT_OK.
     */
    private static final int EDITAR_VISITA = 5;
    private static final Locale LOCALE = new Locale("pt", "BR");
    /**
     * Shared formatter used only in ViewHolderContent.setItem for the attended, scheduled and
     * rescheduled dates, in day/month/year hour:minute order.
     */
    private static final SimpleDateFormat SDF_DATE_TIME = new SimpleDateFormat("dd/MM/yyyy HH:mm", LOCALE);
    /**
     * CODIGO is both a saved-state key and a dialog argument key; the document and name use other
     * keys in buscarVisitas.
     */
    private static final String CODIGO = "codigo";
    private static final String RAZAO_SOCIAL = "ds_razai_social";
    private static final String DOCUMENTO = "nt_documento";
    private static final String DLG_FILTRAR = "dlg_filtrar";

    private static final String IN_RELOAD_DATA = "in_reload_data";
    private static final String PG_INICIAL = "pg_inicial";
    /**
     * Holds the loaded list size, so a deferred reload can query the same number of rows again.
     */
    private static final String PG_RESTAURAR = "pg_restaurar";
    private static final String LISTA = "lista_itens";

    /**
     * Page size for the first load and for each loader-row tap, and the minimum row count of a
     * reload.
     */
    private static final int QT_LINHAS = 50;
    private RecyclerView rvHistorico;
    private VHistoricoAdapter adapter;
    /**
     * Offset of the next row to query: carregar advances it and recarregarDados resets it to 0.
     */
    private int nrInicial = 0;
    /**
     * Set when a reload is asked for while adapter is null; onActivityCreated reads it and clears
     * it.
     */
    private boolean inReloadData;
    /**
     * The filters stay null until buscar sets them and are passed to both the count query and the
     * list query.
     */
    private String codigo;
    private String razaoSocial;
    private String documento;
    private VisitasDao visitasDao;
    private DaoControllerInterface callback;


    private class VHistoricoAdapter extends RecyclerView.Adapter<ViewHolder>{
        private final int VIEW_CONTEUDO = 0;
        private final int VIEW_CARREGAR = 1;
        /**
         * Total matching rows from getCountVisitas; it decides whether the loader row is shown.
         */
        private int nrMaxTotal;
        /**
         * The same list instance passed in; setListaHistorico replaces its contents in place
         * instead of swapping the reference.
         */
        private final List<CVisita> listaHistorico;

        private VHistoricoAdapter(int nrMaxTotal, List<CVisita> listaHistorico) {
            this.nrMaxTotal = nrMaxTotal;
            this.listaHistorico = listaHistorico;
        }

        public void setListaHistorico(List<CVisita> listaHistorico, int nrMaxTotal) {
            this.listaHistorico.clear();
            this.listaHistorico.addAll(listaHistorico);
            // -1 keeps the previous total; recarregarDados always passes a fresh count.
            if(nrMaxTotal != -1){
                this.nrMaxTotal = nrMaxTotal;
            }
            notifyDataSetChanged();
        }

        public void addAll(List<CVisita> listaHistorico) {
            this.listaHistorico.addAll(listaHistorico);
            notifyDataSetChanged();
        }

        public List<CVisita> getListaHistorico() {
            return listaHistorico;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the last visit is the loader row, e.g. with 50 visits position 50
            // is the loader.
            return position < listaHistorico.size() ? VIEW_CONTEUDO : VIEW_CARREGAR;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if(viewType == VIEW_CONTEUDO){
                return new ViewHolderContent(inflater.inflate(R.layout.adapter_historico, parent, false));
            }else if(viewType == VIEW_CARREGAR){
                return new ViewHolderCarregar(inflater.inflate(R.layout.adapter_historico_carregar, parent, false));
            }else{
                throw new AssertionError("VPaginaVisitas: A view do especificada é invalida");
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The loader row has no visit to bind.
            if(position < listaHistorico.size()){
                holder.setItem(listaHistorico.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Example: 50 loaded of 120 gives 51 items, the last being the loader; once 120 are
            // loaded the count is 120 and the loader disappears.
            if(listaHistorico.size() < nrMaxTotal){
                return listaHistorico.size() + 1;
            }else{
                return listaHistorico.size();
            }
        }
    }

    /**
     * Common base, so onBindViewHolder can call setItem on either row type.
     */
    private abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setItem(CVisita visita);
    }

    private class ViewHolderContent extends ViewHolder{
        private final Button btVerHistorico;
        private final TextView tvRazaoSocial;
        private final TextView tvNrDocumento;
        private final TextView tvDtAgendado;
        private final TextView tvDtAtendido;
        private final TextView tvDsObservacao;
        private final TextView tvDtReagendado;
        private final CardView cvRoot;

        public ViewHolderContent(View itemView) {
            super(itemView);
            this.btVerHistorico = (Button) itemView.findViewById(R.id.bt_ver_historico);
            this.tvRazaoSocial = (TextView) itemView.findViewById(R.id.tv_raza_social);
            this.tvNrDocumento = (TextView) itemView.findViewById(R.id.tv_nr_documento);
            this.tvDtAgendado = (TextView) itemView.findViewById(R.id.tv_dt_agendado);
            this.tvDtAtendido = (TextView) itemView.findViewById(R.id.tv_dt_atendido);
            this.tvDsObservacao = (TextView) itemView.findViewById(R.id.tv_ds_observacoes);
            this.tvDtReagendado = (TextView) itemView.findViewById(R.id.tv_dt_reagendado);
            cvRoot = (CardView) itemView.findViewById(R.id.cv_root);
        }

        @Override
        public void setItem(final CVisita item) {
            // Both branches make the attended line visible again, because a recycled view may
            // still be GONE from the no-dates case below.
            if(item.getDtAtendido() != null){
                this.tvDtAtendido.setVisibility(View.VISIBLE);
                this.tvDtAtendido.setText(String.format(getString(R.string.atendido_2dot), SDF_DATE_TIME.format(item.getDtAtendido())));
            }else{
                this.tvDtAtendido.setVisibility(View.VISIBLE);
                this.tvDtAtendido.setText("");
            }

            if(item.getDtAgendado() != null){
                this.tvDtAgendado.setVisibility(View.VISIBLE);
                this.tvDtAgendado.setText(String.format(getString(R.string.agendado_2dot), SDF_DATE_TIME.format(item.getDtAgendado())));
            }else{
                // With only an attended date the scheduled line stays as an empty gap; with
                // neither date both lines are hidden.
                if(item.getDtAtendido() != null){
                    this.tvDtAgendado.setVisibility(View.VISIBLE);
                    this.tvDtAgendado.setText("");
                }else{
                    this.tvDtAgendado.setVisibility(View.GONE);
                    this.tvDtAtendido.setVisibility(View.GONE);
                    this.tvDtAgendado.setText("");
                }
            }

            if(item.getDtReagendado() != null){
                this.tvDtReagendado.setVisibility(View.VISIBLE);
                this.tvDtReagendado.setText(String.format(getString(R.string.reagendado_para), SDF_DATE_TIME.format(item.getDtReagendado())));
            }else{
                this.tvDtReagendado.setVisibility(View.GONE);
            }

            this.tvRazaoSocial.setText(item.getDsRazaoCliente());
            // Shown formatted by ClienteRn.formatarCnpj; acaoBtDetalhes strips it again with
            // unformatCNPJ before passing it on.
            this.tvNrDocumento.setText(ClienteRn.formatarCnpj(item.getNrDocumento()));

            // A null or empty observation shows the sem_observacoes placeholder.
            if(item.getDsObservacao() != null && !item.getDsObservacao().isEmpty()){
                tvDsObservacao.setText(item.getDsObservacao());
            }else{
                tvDsObservacao.setText(R.string.sem_observacoes);
            }

            // Listeners are set again on every bind, so a recycled card always acts on the visit
            // it was bound to last.
            this.cvRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(item);
                }
            });

            btVerHistorico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acaoBtDetalhes(item);
                }
            });
        }
    }

    private class ViewHolderCarregar extends ViewHolder{
        private final View tvCarregar;

        public ViewHolderCarregar(View itemView) {
            super(itemView);
            // The whole row is the click target.
            this.tvCarregar = itemView;
            tvCarregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends the next QT_LINHAS rows from the current offset.
                    carregarProximaPg();
                }
            });
        }

        @Override
        public void setItem(CVisita visita) { }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_historico_detalhes, container, false);
        // The RecyclerView gets its layout manager and adapter in onActivityCreated, once the DAO
        // exists.
        rvHistorico = (RecyclerView) view.findViewById(R.id.rv_historico);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IN_RELOAD_DATA, inReloadData);
        outState.putInt(PG_INICIAL, nrInicial);
        outState.putString(CODIGO, codigo);
        outState.putString(RAZAO_SOCIAL, razaoSocial);
        outState.putString(DOCUMENTO, documento);
        // The adapter is null if state is saved before onActivityCreated; the list and
        // PG_RESTAURAR are then left out.
        if(adapter != null){
            // Copied into a new ArrayList because putParcelableArrayList takes an ArrayList.
            outState.putParcelableArrayList(LISTA, new ArrayList<>(adapter.getListaHistorico()));
            outState.putInt(PG_RESTAURAR, adapter.getListaHistorico().size());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == EDITAR_VISITA && resultCode == Activity.RESULT_OK){
            recarregarDados();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // callback is set in onAttach from the host activity.
        visitasDao = new VisitasDao(callback.getDaoController());
        List<CVisita> visitaList = null;
        if(savedInstanceState != null){
            this.nrInicial = savedInstanceState.getInt(PG_INICIAL);
            this.inReloadData = savedInstanceState.getBoolean(IN_RELOAD_DATA);
            this.codigo = savedInstanceState.getString(CODIGO);
            this.razaoSocial = savedInstanceState.getString(RAZAO_SOCIAL);
            this.documento = savedInstanceState.getString(DOCUMENTO);
            if(inReloadData){
                // A reload was requested before the adapter existed: query again instead of restoring the saved list
                inReloadData = false;
                // nrInicial is 0 here because recarregarDados reset it before setting the flag;
                // without a saved size, QT_LINHAS rows are queried.
                visitaList = carregar(savedInstanceState.getInt(PG_RESTAURAR, QT_LINHAS));
            }else{
                // The restored nrInicial equals this list's size, so the next page continues right
                // after it.
                visitaList = savedInstanceState.getParcelableArrayList(LISTA);
            }
        }else{
            visitaList = carregar(QT_LINHAS);
        }
        // The total is counted with the restored filters, and the count query runs on every
        // creation, even when the list is restored.
        this.adapter = new VHistoricoAdapter(getCountVisitas(), visitaList);
        this.rvHistorico.setLayoutManager(new LinearLayoutManager(getContext()));
        this.rvHistorico.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.mn_filtrar){
            buscarVisitas();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public int getCountVisitas(){
        // Uses the same filters as the list query, so the loader row appears only while more
        // matching rows exist.
        return this.visitasDao.getCountVisitas(this.documento, this.codigo, this.razaoSocial);
    }

    /**
     * Opens the filter dialog, prefilled with the current filters; this fragment implements its
     * OnBuscarListener through buscar.
     */
    private void buscarVisitas(){
        VDialogBuscarVisitas fragment = new VDialogBuscarVisitas();
        Bundle argumentos = new Bundle();
        argumentos.putString(CODIGO, codigo);
        argumentos.putString("nr_documento", documento);
        argumentos.putString("ds_razao_social", razaoSocial);
        fragment.setArguments(argumentos);
        fragment.show(getChildFragmentManager(), DLG_FILTRAR);
    }

    public void recarregarDados() {
        this.nrInicial = 0;
        if(adapter != null){
            // Reloads at least as many rows as are shown now, so pages already loaded stay: 30
            // shown gives 50, 120 shown gives 120.
            int nrMaxLinha = (this.adapter.getListaHistorico().size() < QT_LINHAS) ? QT_LINHAS : adapter.getListaHistorico().size();
            List<CVisita> visitaList = carregar(nrMaxLinha);
            this.adapter.setListaHistorico(visitaList, getCountVisitas());
            this.inReloadData = false;
        }else{
            // No adapter yet: onActivityCreated sees the flag and queries instead of restoring.
            this.inReloadData = true;
        }
    }

    private List<CVisita> carregar(int nrLimiteLinhas) {
        List<CVisita> visitaList = visitasDao.getHistoricoVisitaGeral(nrInicial, nrLimiteLinhas, this.documento, this.codigo, this.razaoSocial);
        // The offset advances by the rows actually returned, so a short last page leaves it at the
        // end of the data.
        nrInicial += visitaList.size();
        return visitaList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DaoControllerInterface, or this cast throws
        // ClassCastException.
        callback = (DaoControllerInterface) context;
    }

    private void carregarProximaPg() {
        // Only reachable from the loader row, which exists only after the adapter is created.
        adapter.addAll(carregar(QT_LINHAS));
    }

    @Override
    public void buscar(String razaoSocial, String documento, String codigo) {
        this.razaoSocial = razaoSocial;
        this.documento = documento;
        // The new filters take effect on the reload below, which restarts at offset 0.
        this.codigo = codigo;
        recarregarDados();
    }

    private void click(CVisita visita) {
        Intent intent = new Intent(getContext(), VVisitaEmAndamento.class);
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        intent.putExtra("codigo", ColorBarActivity.getCodigo(getContext()));
        intent.putExtra("cd_situacao", 1);
        intent.putExtra("visita_consulta", visita);
        // Started for result, so a RESULT_OK return under EDITAR_VISITA triggers recarregarDados.
        startActivityForResult(intent, EDITAR_VISITA);
    }

    private void acaoBtDetalhes(CVisita visita) {
        Intent intent = new Intent(getContext(), VActHistoricoCliente.class);
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        intent.putExtra("codigo", ColorBarActivity.getCodigo(getContext()));
        // The document is passed unformatted under the cliente extra.
        intent.putExtra("cliente", ClienteRn.unformatCNPJ(visita.getNrDocumento()));
        startActivity(intent);
    }
}
