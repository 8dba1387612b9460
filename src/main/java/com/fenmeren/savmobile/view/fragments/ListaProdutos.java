/*
 * Shows the products of one price table in a list that can be filtered by text and segment and
 * reordered, and hands a tapped product to the host along with the current discount. The host
 * activity must implement VListaProdutosInterface, captured in onAttach, which supplies the
 * DaoController and the show-inactive flag and receives selections. On first creation the list is
 * loaded through filtrarTabela; on recreation the saved product list, filter, segment and order
 * are read back from the Bundle and the filter is applied again. The adapter is the shared state:
 * filtrarTabela and alterarOrdem reuse it once it exists instead of building a new one.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.VListaProdutosInterface;
import com.fenmeren.savmobile.view.widgets.adapters.ListAdapterProduto;

import java.util.ArrayList;

public class ListaProdutos extends Fragment {

    /**
     * Bundle keys used by onSaveInstanceState and read back with the same names in onCreateView.
     */
    static final String CD_ORDEM = "cd_ordem";

    static final String LISTA_PRODUTOS = "lista_de_produtos";

    /**
     * Argument key for the initial price table; a missing argument leaves tabelaSelecionada at 0.
     */
    public static final String TABELA = "cd_tabela";

    static final String ULTIMO_FILTRO = "ultimo_filtro";

    static final String ULTIMO_SEGMENTO = "ultimo_segmento";

    private ListAdapterProduto adapter;

    private CommonDao commonDao;

    /**
     * Sent with every tapped product; only setDesconto changes it, so it stays 0 until the host
     * sets it.
     */
    private float desconto;

    private int empresa;

    private ListView listaProdutos;

    private ArrayList<Produto> listaProdutosInt;

    private VListaProdutosInterface mCallback;

    private int ordem;

    private int tabelaSelecionada;

    /**
     * Last text given to executeFilter, reapplied whenever a new adapter is built; null until the
     * first executeFilter call.
     */
    private String ultimoFiltro;

    private int ultimoSegmento;

    /**
     * The order code is stored even when no adapter exists yet, so it is still saved across
     * recreation.
     */
    public void alterarOrdem(int cd_ordem) {
        this.ordem = cd_ordem;
        if (adapter != null) {
            adapter.reorderList(cd_ordem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_lista_produtos, container, false);
        empresa = ColorBarActivity.getCdEmpresa(requireActivity());
        Bundle bundle = getArguments();

        if (bundle != null) {
            this.tabelaSelecionada = bundle.getInt(TABELA, 0);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Per-company preference that picks adapter mode 1 when set and 0 otherwise.
        final boolean numerico = preferences.getBoolean(ConfigGeral.configuracaoEdtNumerico(empresa), false);

        // onAttach runs before onCreateView, so mCallback is already set here.
        final DaoController daoController = mCallback.getDaoController();
        commonDao = new CommonDao(daoController);

        listaProdutos = view.findViewById(R.id.lista_produtos);
        TextView empty = view.findViewById(R.id.empty_list);
        listaProdutos.setEmptyView(empty);
        listaProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so the position refers to the filtered list as
                // shown.
                Produto p = (Produto) listaProdutos.getAdapter().getItem(position);
                mCallback.setProdutoAtual(p, desconto);
            }
        });


        // A null state means a fresh start, so products are loaded from the database; otherwise
        // the saved list is reused without a query.
        if (savedInstanceState == null) {
            filtrarTabela(tabelaSelecionada);
        } else {
            listaProdutosInt = savedInstanceState.getParcelableArrayList(LISTA_PRODUTOS);
            this.ultimoFiltro = savedInstanceState.getString(ULTIMO_FILTRO);
            this.ultimoSegmento = savedInstanceState.getInt(ULTIMO_SEGMENTO);
            this.ordem = savedInstanceState.getInt(CD_ORDEM);
            adapter = new ListAdapterProduto(getActivity(), listaProdutosInt, this.empresa, numerico ? 1 : 0);

            listaProdutos.setAdapter(adapter);
            // The new adapter holds the whole restored list, so the saved filter and segment are
            // applied again.
            executeFilter(ultimoFiltro, ultimoSegmento);
        }
        return view;
    }

    /**
     * Requires the adapter to exist. The filter and segment are remembered first so a later table
     * change can reapply them, and the segment is set before the text filter runs.
     */
    public void executeFilter(String text, int ndx_segmento) {
        ultimoFiltro = text;
        ultimoSegmento = ndx_segmento;
        adapter.setSegmento(ndx_segmento);
        adapter.filter(text);
    }

    /**
     * Loads the products of the table into a fresh copy. Without a DAO it logs and shows an empty
     * list. An existing adapter just gets the new list; otherwise one is created and the last
     * filter is reapplied.
     */
    public void filtrarTabela(int cd_tabela) {
        this.tabelaSelecionada = cd_tabela;
        if (commonDao == null) {
            Crashlytics.log("ListaProdutos#filtrarTabela -> commonDao is null");
            listaProdutosInt = new ArrayList<>();
        } else {
            listaProdutosInt = new ArrayList<>(commonDao.listarProdutosPorTabPreco(cd_tabela, mCallback.isMostraInativos()));
        }

        if (adapter != null) {
            adapter.setList(listaProdutosInt);
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            final boolean numerico = preferences.getBoolean(ConfigGeral.configuracaoEdtNumerico(empresa), false);
            adapter = new ListAdapterProduto(getActivity(), listaProdutosInt, this.empresa, numerico ? 1 : 0);
            listaProdutos.setAdapter(adapter);
            executeFilter(ultimoFiltro, ultimoSegmento);
        }
    }

    public void setDesconto(float desconto) {
        this.desconto = desconto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The adapter's unfiltered list is saved, so a restore keeps every product and not just
        // those the filter shows.
        outState.putParcelableArrayList(LISTA_PRODUTOS, new ArrayList<>(adapter.getListaProdutosOriginal()));
        outState.putString(ULTIMO_FILTRO, this.ultimoFiltro);
        outState.putInt(ULTIMO_SEGMENTO, this.ultimoSegmento);
        outState.putInt(CD_ORDEM, this.ordem);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here with a message naming its
            // class.
            mCallback = (VListaProdutosInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass().getName() + " must implement " +
                    VListaProdutosInterface.class.getSimpleName());
        }
    }
}
