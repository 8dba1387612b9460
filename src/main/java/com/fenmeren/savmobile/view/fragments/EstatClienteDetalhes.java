/*
 * Fragment that shows one client's statistics for a chosen product, one list row per colour, along
 * with the product line and the latest purchase date. On first creation the client comes from the
 * host activity's intent. The host must implement DaoControllerInterface, and setProduto uses its
 * DaoController to query EstatisticaRn and refill the list. Client, product, date and rows are
 * written to the saved-state bundle and read back in onViewCreated, which then rebuilds the
 * adapter and refills the header views.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.EstatisticaCliente;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.rn.EstatisticaRn;
import com.fenmeren.savmobile.view.widgets.adapters.ListAdapterEstatCli;

import java.util.ArrayList;
import java.util.Locale;

public class EstatClienteDetalhes extends Fragment {
    private static final String COR_LIST = "nota_cor_list";
    private static final String ULTIMA_DATA = "data";
    private static final String PRODUTO = "produto";
    public static final String REQUEST_ATUALIZAR = "req_atualizar";
    /**
     * Used only for the client code, formatted with %d, which adds no grouping.
     */
    private final Locale LOCALE = new Locale("pt", "BR");
    private ListView listViewListaCores;
    /**
     * The adapter is built over this list, and setProduto refills it in place instead of assigning
     * a new one.
     */
    private ArrayList<EstatisticaCliente> listaCores;
    private Cliente cliente;
    private DaoControllerInterface callBack;
    private TextView textViewRazaoCliente;
    private TextView textViewCdCliente;
    private TextView textViewProduto;
    private TextView textViewData;
    private String ultimoEstatCliData;
    private ListAdapterEstatCli listAdapterEstatCli;
    private Produto produtoAtual;

    public EstatClienteDetalhes() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, but onViewCreated still
        // overwrites its fields from the bundle whenever one is passed.
        setRetainInstance(true);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key matches the intent extra read in onViewCreated, so the client is found under the
        // same name on first creation and after a restore.
        outState.putParcelable("cliente", cliente);
        outState.putString(ULTIMA_DATA, ultimoEstatCliData);
        outState.putParcelableArrayList(COR_LIST, listaCores);
        outState.putParcelable(PRODUTO, produtoAtual);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_estat_cliente, container, false);

        // Carrega a listView e mapeia o textView de lista vazia
        listViewListaCores = (ListView) fragment.findViewById(R.id.lista_cores);
        TextView textViewListaVazia = (TextView) fragment.findViewById(R.id.lista_vazia);
        listViewListaCores.setEmptyView(textViewListaVazia);

        // Mapeia o textView de razao do cliente
        textViewRazaoCliente = (TextView) fragment.findViewById(R.id.cliente);
        // Mapeia o textView de codigo do cliente
        textViewCdCliente = (TextView) fragment.findViewById(R.id.cd_cliente);
        // Mapeia o textView de produto
        textViewProduto = (TextView) fragment.findViewById(R.id.produto);
        // Mapeia o textView de data
        textViewData = (TextView) fragment.findViewById(R.id.data);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First creation: nothing has been saved, so the client comes from the intent, and there
        // is no product or date yet.
        if (savedInstanceState == null) {

            // pega o intent da activity host
            Intent callerIntent = requireActivity().getIntent();

            // Carrega o objeto cliente passado pelo intent
            cliente = callerIntent.getParcelableExtra("cliente");

            // Inicializa a lista de cores
            if (listaCores == null) {
                // The list is created only when none exists, so a list this object already holds
                // keeps its rows.
                listaCores = new ArrayList<>();
            }

            // Empty rather than null, so the date view below is set to blank.
            ultimoEstatCliData = "";
        } else {
            // Restores what onSaveInstanceState wrote; a missing key leaves that field null, and
            // the checks below skip a null client, product or date.
            listaCores = savedInstanceState.getParcelableArrayList(COR_LIST);
            cliente = savedInstanceState.getParcelable("cliente");
            ultimoEstatCliData = savedInstanceState.getString(ULTIMA_DATA);
            produtoAtual = savedInstanceState.getParcelable(PRODUTO);
        }
        // Cria um novo ListAdapterEstatCli passando a lista e o layout do item
        listAdapterEstatCli = new ListAdapterEstatCli(listaCores, R.layout.list_item_estat_cliente, getActivity());
        listViewListaCores.setAdapter(listAdapterEstatCli);

        // Carrega os valores no TextView de cliente
        if (cliente != null) {
            textViewCdCliente.setText(String.format(LOCALE, "%d", cliente.getCodigo()));
            textViewRazaoCliente.setText(cliente.getRazao());
        }

        // Shown as "code description"; there is no product until setProduto has run or one has
        // been restored.
        if (produtoAtual != null) {
            textViewProduto.setText(String.format("%s %s", produtoAtual.getCodigoProduto(), produtoAtual.getDescricaoProduto()));
        }

        if (ultimoEstatCliData != null) {
            textViewData.setText(ultimoEstatCliData);
        }

    }

    /**
     * Shows the client's statistics of the given product, one row per colour, with the date of
     * the latest purchase.
     */
    public void setProduto(Produto produto) {
        // Must run after onAttach and onViewCreated, since it uses callBack, cliente, the list,
        // the adapter and the text views; a null client or product throws at the query.
        produtoAtual = produto;
        listaCores.clear();
        listaCores.addAll(new EstatisticaRn(callBack.getDaoController())
                .listarEstatisticasDoCliente(cliente.getCnpj(), produto.getCodigoProduto(), false));
        // The first row's date stands for the latest purchase; with no rows the date is empty,
        // which also blanks the date view.
        ultimoEstatCliData = listaCores.isEmpty() ? "" : listaCores.get(0).getDtUltimaCompra();
        textViewProduto.setText(String.format("%s %s", produto.getCodigoProduto(), produto.getDescricaoProduto()));
        textViewData.setText(ultimoEstatCliData);
        // Makes the ListView reload its rows, so it shows the empty view when the query found
        // nothing.
        listAdapterEstatCli.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        // A host that does not implement the interface gets a ClassCastException with a clearer
        // message at attach time, rather than a failure later in setProduto.
        try {
            callBack = (DaoControllerInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host Precisa implementar DaoControllerInterface");
        }
        super.onAttach(context);
    }
}
