/*
 * Shows commission summaries in a list whose data is loaded off the main thread by an
 * AsyncTaskLoader that opens the company's database, runs the commission query and closes it
 * again. onCreateView builds the RecyclerView, onActivityCreated attaches an adapter over an empty
 * list and starts loader 0, and onLoadFinished copies each result into that adapter's list. The
 * loader keeps the last list it delivered, so a restart such as returning to the screen gets the
 * same data back without querying again. The date picker callbacks only reset cdDialog, which is
 * saved and restored with the instance state.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CComissao;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.dialogs.VDatePickerDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class VComissoes
        extends Fragment
        implements VDatePickerDialog.VDatePicker, LoaderManager.LoaderCallbacks<List<CComissao>> {

    /**
     * Survives configuration changes through CD_DIALOG; it is -1 when there is no saved state and
     * after either date picker callback.
     */
    private int cdDialog;

    private final String CD_DIALOG = "cd_dialog";

    private RecyclerView rvComissoes;
    private VComissoesAdapter adapter;

    public VComissoes() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_comissoes, container, false);

        rvComissoes = (RecyclerView) v.findViewById(R.id.rv_comissoes);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvComissoes.setLayoutManager(llm);
        // Draws a separator between rows through the custom decorator, built with 1.
        rvComissoes.addItemDecoration(new SimpleItemDecorator(1));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A non-null bundle means the fragment is being recreated, so the previous cdDialog value
        // is kept instead of reset.
        if (savedInstanceState != null) {
            cdDialog = savedInstanceState.getInt(CD_DIALOG);
        } else {
            cdDialog = -1;
        }

        // Starts from an empty, mutable ArrayList because setList clears and refills this same
        // list object in place.
        adapter = new VComissoesAdapter(new ArrayList<CComissao>());
        rvComissoes.setAdapter(adapter);

        // Loader id 0 is reused across recreation, so the LoaderManager reconnects to the existing
        // loader and its cached list instead of starting a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CD_DIALOG, cdDialog);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar cal = new GregorianCalendar();
        cal.set(year, month, dayOfMonth);
        cal.getTime();

        cdDialog = -1;
    }

    @Override
    public void limparData() {
        cdDialog = -1;
    }

    @Override
    public Loader<List<CComissao>> onCreateLoader(int id, Bundle args) {
        // requireContext throws if the fragment is not attached; the company code read from it
        // chooses which database the loader opens.
        Context c = requireContext();
        int cdEmpresa = ColorBarActivity.getCdEmpresa(c);

        return new AsyncTaskLoaderComissoes(c, cdEmpresa);
    }

    @Override
    public void onLoadFinished(Loader<List<CComissao>> loader, List<CComissao> data) {
        // The adapter normally exists already, since onActivityCreated creates it before starting
        // the loader.
        if (adapter != null) {
            adapter.setList(data);
        } else {
            adapter = new VComissoesAdapter(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<CComissao>> loader) {
        // Empties the shown list when the loader's data is discarded, so rows never point at
        // released results.
        adapter.setList(new ArrayList<CComissao>());
    }

    /**
     * Static so the loader, which can outlive the fragment, keeps no reference to it.
     */
    private static class AsyncTaskLoaderComissoes extends AsyncTaskLoader<List<CComissao>> {

        private List<CComissao> contentData;

        private final int empresa;

        private AsyncTaskLoaderComissoes(Context context, int empresa) {
            super(context);
            this.empresa = empresa;
        }

        @Override
        protected void onStartLoading() {
            // With a cached list the loader answers at once; only the first start, with nothing
            // cached, forces a background query.
            if (contentData != null) {
                System.out.println("Retornando dados já carregados anteriormente! -> " + contentData.size());
                deliverResult(contentData);
            } else {
                forceLoad();
            }
        }

        @Override
        public List<CComissao> loadInBackground() {
            // Runs on a worker thread; the database is opened for the company given to the
            // constructor and closed once the list has been read.
            DaoController daoController = new DaoController(getContext(), empresa);
            daoController.openDatabase();

            CommonDao cd = new CommonDao(daoController);
            List<CComissao> data = cd.getListaComissoes();

            daoController.close();
            return data;
        }

        @Override
        public void deliverResult(List<CComissao> data) {
            // Caching here, rather than in loadInBackground, also keeps any list delivered by
            // other paths for the next onStartLoading.
            contentData = data;
            super.deliverResult(data);
        }
    }

    @SuppressWarnings("CanBeFinal")
    private static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shared by all holders; the constructor reapplies the same pattern each time, which shows
         * at most two decimals and drops trailing zeros, e.g. 1234.5 becomes "1,234.5" with the
         * default locale's separators.
         */
        private static final DecimalFormat DMF = new DecimalFormat();
        /**
         * Shows only the month and four-digit year of each row's date.
         */
        private static final SimpleDateFormat SDF = new SimpleDateFormat("MM/yyyy", new Locale("pt", "BR"));

        private TextView tvData;

        private TextView tvVlTotal;
        private TextView tvVlTotalPago;
        private TextView tvVlTotalPendente;

        private TextView tvVlComissao;
        private TextView tvVlComissaoPaga;
        private TextView tvVlComissaoPendente;

        public ViewHolder(View itemView) {
            super(itemView);

            DMF.applyPattern("###,###.##");

            tvData = (TextView) itemView.findViewById(R.id.tv_data);

            tvVlTotal = (TextView) itemView.findViewById(R.id.tv_vl_total);
            tvVlTotalPago = (TextView) itemView.findViewById(R.id.tv_vl_total_pago);
            tvVlTotalPendente = (TextView) itemView.findViewById(R.id.tv_vl_total_pendente);
            tvVlComissao = (TextView) itemView.findViewById(R.id.tv_vl_comissao);
            tvVlComissaoPaga = (TextView) itemView.findViewById(R.id.tv_vl_comissao_paga);
            tvVlComissaoPendente = (TextView) itemView.findViewById(R.id.tv_vl_comissao_pendente);
        }

        public void setItem(CComissao item) {
            tvVlComissao.setText(DMF.format(item.getVlComissao()));
            tvVlComissaoPaga.setText(DMF.format(item.getVlComissaoPago()));
            tvVlComissaoPendente.setText(DMF.format(item.getVlComissaoNaoPago()));

            tvVlTotal.setText(DMF.format(item.getVlTotal()));
            tvVlTotalPago.setText(DMF.format(item.getVlTotalPago()));
            tvVlTotalPendente.setText(DMF.format(item.getVlTotalNaoPago()));

            tvData.setText(SDF.format(item.getDtMesAno()));
        }

    }

    @SuppressWarnings("CanBeFinal")
    private static class VComissoesAdapter extends RecyclerView.Adapter<VComissoes.ViewHolder> {

        private List<CComissao> list;

        public List<CComissao> getList() {
            return list;
        }

        /**
         * Copies the elements of the argument into the adapter's own list and redraws every row;
         * the argument must be a different object, because clearing first would otherwise empty
         * both.
         */
        public void setList(List<CComissao> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Keeps the given list itself, so setList changes that same object.
         */
        private VComissoesAdapter(List<CComissao> list) {
            this.list = list;
        }

        @Override
        public VComissoes.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.adapter_comissao, parent, false));
        }

        @Override
        public void onBindViewHolder(VComissoes.ViewHolder holder, int position) {
            final CComissao item = list.get(position);

            holder.setItem(item);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

    }

}
