/*
 * Shows a list of orders in a RecyclerView, with the running total in the host's subtitle, and
 * opens dialogs and activities to filter, sort, view, copy, create, restore, send as PDF and
 * contact an order's client. Orders come from PedidoRn, loaded either for one Cliente or for all
 * clients. The fragment keeps every filter and sort value in its own fields and pushes them into
 * VPedidosAdapter. The adapter holds the full list and a filtered copy, and reports the filtered
 * total through ValueChangedListener. The host activity must implement VSubtitleDelegatedListener,
 * because onAttach casts to it and its DaoController backs every lookup. onCreateView must run
 * before onActivityCreated, which builds the adapter, and the filter and sort fields survive
 * recreation through onSaveInstanceState.
 */
package com.fenmeren.savmobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.PedidoItemLista;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.containers.CContato;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.model.rn.PedidoRn;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogEnviarPDF;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogEnviarPDFIndeterminate;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogFiltrarPedidos;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogBuscarPorProduto;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFoneContato;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogPedidoDigProcOrc;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each dialog it opens calls back into this fragment: the setters, ordenar,
 * executeFiltrarProdutos, executePdfSender and the button methods of the implemented interfaces.
 * Every setter stores its value before refiltering, so the value can be saved and handed back to
 * the next filter dialog.
 */
public class VListaPedidos extends Fragment implements VDialogPedidoDigProcOrc.PedidoProcOrcInterface,
        VDialogBuscarPorProduto.InterfaceBuscarPorProduto, DialogEnviarPDF.EnviarEmailInterface,
        DialogFiltrarPedidos.FiltrarPedidosInterface, DialogEnviarPDFIndeterminate.IndeterminateDialogInterface {

    /**
     * Key for the Cliente in the arguments, in the saved state and in the bundle given to the PDF
     * sending dialog.
     */
    public final static String CLIENTE = "cliente";
    /**
     * Key in the arguments and the saved state. When it is true, getPedidos starts with an empty
     * list instead of querying orders.
     */
    public static final String IN_NAO_CARREGAR = "in_nao_carregar";
    /**
     * Tags that identify the child dialogs in the child FragmentManager.
     */
    private static final String DIALOG_PEDIDO_SELECIONADO = "dlg_click_pedido";
    private static final String DIALOG_FILTRAR_PRODUTO = "dlg_filtrar";
    private static final String DIALOG_CONTATO = "dlg_contato";
    private static final String DIALOG_FILTRAR = "dlg_filtrar";
    private static final String DIALOG_CARREGANDO = "dialog_loading";
    /**
     * Each key below pairs one filter or sort field with its entry in the saved state.
     * onSaveInstanceState and onActivityCreated must use the same key for the same field.
     */
    private static final String FILTRO_SITUACAO = "filtro_situacao";
    private static final String FILTRO_PEDIDO = "filtro_pedido";
    private static final String FILTRO_CLIENTE = "filtro_cliente";
    private static final String FILTRO_DOCUMENTO = "filtro_documento";
    private static final String FILTRO_CIDADE = "filtro_cidade";
    private static final String FILTRO_RAZAO = "filtro_razao";
    private static final String FILTRO_EMB_INICIO = "filtro_emb_inicio";
    private static final String FILTRO_EMB_FINAL = "filtro_emb_final";
    private static final String ORDEM = "cd_ordem";
    private static final String INVERSO = "in_inverso";

    /**
     * Request codes for VDigitacaoPedido. onActivityResult reloads the list for either code.
     */
    private static final int CADASTRAR_PEDIDO = 1;
    private static final int RESTAURAR_PEDIDO = 2;

    /**
     * Used only to format phone numbers in contatoCliente.
     */
    private final Locale LOCALE = new Locale("pt", "BR");
    private RecyclerView rvPedidos;
    /**
     * True while the list should stay empty until the user searches; see getPedidos.
     */
    private boolean inNaoCarregar;
    /**
     * The host activity, set in onAttach. It supplies the DaoController and shows the total as the
     * subtitle.
     */
    private VSubtitleDelegatedListener callback;
    private VPedidosAdapter adapter;
    /**
     * When not null, only this client's orders are loaded, and new orders from addPedido start
     * with this client.
     */
    private Cliente cliente;
    private PedidoRn pedidoRn;
    /**
     * Whether the device reports telephony; passed to the contact dialog.
     */
    private boolean inTelefonia;
    private boolean inverso;
    private String strRazao;
    private String strDocumento;
    /**
     * Shipping date bounds; null means there is no bound on that side.
     */
    private Date dtEmbInicio;
    private Date dtEmbFinal;
    /**
     * Products of the last product search. They are shown from the menu and passed to
     * VPedidoSinge, and they are not saved across recreation.
     */
    private String[] produtos;
    private String strCliente;
    private String strPedido;
    /**
     * -1 means no situation filter, because VPedidosAdapter.filtrar keeps every item when this
     * value is negative.
     */
    private int situacao = -1;
    /**
     * Stays -1 until a sort is chosen; the value is passed as is to PedidoRn.sortListaPedidos.
     */
    private int ordem = -1;
    private String dsCidade;

    /**
     * Inflates the layout and sets up the RecyclerView as a vertical list with item dividers. The
     * adapter is attached later, in onActivityCreated, once the data is loaded.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lista_pedidos, container, false);
        rvPedidos = (RecyclerView) v.findViewById(R.id.rv_conteudo);

        rvPedidos.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPedidos.addItemDecoration(new SimpleItemDecorator(1));

        return v;
    }

    /**
     * Opens the filter dialog preloaded with the current values. The sort and the dates go through
     * the arguments, with 0 meaning no date; the text filters and the situation go through
     * setters. The dialog answers through the setter methods of this fragment and through ordenar.
     */
    public void filtrar() {
        DialogFiltrarPedidos dialog = new DialogFiltrarPedidos();

        Bundle args = new Bundle();
        args.putInt(ORDEM, ordem);
        args.putBoolean("in_inverter", inverso);
        args.putLong("dt_emb_de", dtEmbInicio != null ? dtEmbInicio.getTime() : 0);
        args.putLong("dt_emb_ate", dtEmbFinal != null ? dtEmbFinal.getTime() : 0);
        dialog.setArguments(args);
        dialog.setShowsDialog(true);

        dialog.setRazao(strRazao);
        dialog.setDocumento(strDocumento);
        dialog.setPedido(strPedido);
        dialog.setCliente(strCliente);
        dialog.setSituacao(situacao);
        dialog.setDsCidade(dsCidade);

        ColorBarActivity.addFragmentStc(getChildFragmentManager(), dialog, DIALOG_FILTRAR);
    }

    /**
     * Restores state, loads the orders and attaches the adapter. It relies on rvPedidos from
     * onCreateView and on callback from onAttach.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shared with the listener below, so every subtitle total uses digit grouping and two
        // decimals with the default locale's symbols; for example, 1234567.5 prints as
        // 1,234,567.50 in an English locale.
        final DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("###,###,##0.00");

        //Irá exibir o menu
        this.setHasOptionsMenu(true);

        //Visualizar e editar os pedidos
        pedidoRn = new PedidoRn(callback.getDaoController());

        // Filters, sort, cliente and inNaoCarregar come back from saved state. Arguments are
        // read only on first creation, when there is no saved state.
        if (savedInstanceState != null) {
            cliente = savedInstanceState.getParcelable(CLIENTE);
            inNaoCarregar = savedInstanceState.getBoolean(IN_NAO_CARREGAR);
            situacao = savedInstanceState.getInt(FILTRO_SITUACAO);
            strRazao = savedInstanceState.getString(FILTRO_RAZAO);
            strDocumento = savedInstanceState.getString(FILTRO_DOCUMENTO);
            strCliente = savedInstanceState.getString(FILTRO_CLIENTE);
            strPedido = savedInstanceState.getString(FILTRO_PEDIDO);
            dsCidade = savedInstanceState.getString(FILTRO_CIDADE);
            ordem = savedInstanceState.getInt(ORDEM);
            inverso = savedInstanceState.getBoolean(INVERSO);

            // Absent dates are saved as 0, and only a positive value is turned back into a Date.
            long time = savedInstanceState.getLong(FILTRO_EMB_INICIO, 0);
            if (time > 0) {
                dtEmbInicio = new Date(time);
            }

            time = savedInstanceState.getLong(FILTRO_EMB_FINAL, 0);
            if (time > 0) {
                dtEmbFinal = new Date(time);
            }
        } else {

            //Verifica se foi passado o Cliente para exibir somente os seus pedidos
            Bundle args = getArguments();
            // Without arguments the fragment keeps the defaults and loads every order.
            if (args != null) { //Foi passado pelo argumento
                cliente = args.getParcelable(CLIENTE);
                inNaoCarregar = args.getBoolean(IN_NAO_CARREGAR);
            }
        }

        /* Carrega a lista, momento em que o adapter ainda é nullo */
        final List<PedidoItemLista> lista = getPedidos();

        //Inicializa o Adapter a ser atribuído ao RecyclerView; o total da lista é exibido no subtítulo
        adapter = new VPedidosAdapter(this, lista, new ValueChangedListener<Float>() {
            // Called from the adapter constructor and on every list or filter change. During
            // construction the fragment's adapter field is not yet assigned, so this code uses
            // only callback and the format.
            @Override
            public void onValueChanged(Float newValue, Float oldValue) {
                // With no host, the total is simply not shown.
                if (callback != null) {
                    callback.setSubtitle(String.format(getString(R.string.valor_total_valor), decimalFormat.format(newValue)));
                }
            }
        });

        /* Define o adaptador */
        rvPedidos.setAdapter(adapter);

        //Reaplica os filtros e a ordenação restaurados
        if (savedInstanceState != null) {
            // Filtering runs before sorting because filtrar rebuilds listFiltrada from lista in
            // lista's order, while ordenar sorts only listFiltrada. In the opposite order the
            // restored sort would be lost.
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
            adapter.ordenar(ordem, inverso);
        }

        Context c = getContext();
        if (c != null) {
            //Verifica se o aparelho possui telefonia
            PackageManager pm = c.getPackageManager();
            // Read once here; contatoCliente passes it to the contact dialog.
            inTelefonia = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        }
    }

    /**
     * Chooses the source list: an empty list when waiting for a search, the client's orders when a
     * Cliente is set, or all orders otherwise. No filter, sort or product search is applied here.
     */
    private List<PedidoItemLista> getPedidos() {
        //Se for mandando para não recarregar a lista é porque
        //será aguardado que o usuário pesquise algum pedido
        if (inNaoCarregar) {
            return new ArrayList<>();
        } else if (cliente != null) {
            return pedidoRn.buscarListaPedidos(cliente);
        }
        return pedidoRn.buscarListaPedidos();
    }

    /**
     * Switches the client and the reload mode, then reloads through atualizaLista, which does
     * nothing while no host is attached.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setCliente(Cliente cliente, boolean inNaoCarregar) {
        this.cliente = cliente;
        this.inNaoCarregar = inNaoCarregar;
        atualizaLista();
    }

    /**
     * Reloads from getPedidos and reapplies the stored filters, which also updates the total; the
     * sort is not reapplied. While callback is set, this needs the adapter built in
     * onActivityCreated.
     */
    public void atualizaLista() {
        if (callback != null) {
            adapter.setLista(getPedidos());
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement VSubtitleDelegatedListener.
        callback = (VSubtitleDelegatedListener) activity;
    }

    /**
     * Opens the dialog for a tapped order with its number, the company code and its getSdInSinge
     * flag. The dialog reports the chosen action back through the PedidoProcOrcInterface methods
     * of this fragment.
     */
    private void editarPedido(PedidoItemLista pedido) {
        @SuppressWarnings("ConstantConditions")
        VDialogPedidoDigProcOrc dialog = new VDialogPedidoDigProcOrc();
        dialog.setPedido(pedido);
        dialog.setShowsDialog(true);
        dialog.setNumeroPedido(pedido.getNumeroPedido());
        dialog.setSdCdEmpresa(ColorBarActivity.getCdEmpresa(getContext()));
        dialog.setProcessado(pedido.getSdInSinge());
        ColorBarActivity.addFragmentStc(getChildFragmentManager(), dialog, DIALOG_PEDIDO_SELECIONADO);
    }

    /**
     * Opens the product search; its result comes back in executeFiltrarProdutos.
     */
    private void filtrarPorProduto() {
        VDialogBuscarPorProduto dialog = new VDialogBuscarPorProduto();
        dialog.setShowsDialog(true);
        ColorBarActivity.addFragmentStc(getChildFragmentManager(), dialog, DIALOG_FILTRAR_PRODUTO);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pedidos, menu);
    }

    /**
     * Handles the three menu entries and passes any other item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.mn_filtrar_produto) {
            filtrarPorProduto();
            return true;
        } else if (i == R.id.mn_produtos_da_busca) {
            // Shows the products of the last search; produtos stays null until a search has run.
            VDialogBuscarPorProduto.exibeProdutosFiltrados(getContext(),callback.getDaoController(), produtos);
            return true;
        } else if (i == R.id.mn_filtrar) {
            filtrar();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads for both request codes without looking at resultCode, so leaving the screen without
     * saving also reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CADASTRAR_PEDIDO:
            case RESTAURAR_PEDIDO:
                atualizaLista();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the order for editing in VDigitacaoPedido; on return, CADASTRAR_PEDIDO makes the list
     * reload.
     */
    @Override
    public void buttonDigitado(PedidoItemLista pedidoItemLista) {
        Intent digitacaoPedidoIntent = new Intent(getContext(), VDigitacaoPedido.class);
        digitacaoPedidoIntent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        digitacaoPedidoIntent.putExtra("nr_pedido",
                pedidoItemLista.getNumeroPedido());
        startActivityForResult(digitacaoPedidoIntent, CADASTRAR_PEDIDO);
    }

    /**
     * Opens VPedidoSinge with the PedidoSinge record and the last product search. Nothing happens
     * for a null item, for an item whose isOrcamento() is true, or when no record is found.
     */
    @Override
    public void buttonProcessado(PedidoItemLista pedidoItemLista) {
        PedidoRn pedidoRn = new PedidoRn(callback.getDaoController());

        if (pedidoItemLista != null) {
            PedidoSinge p = pedidoRn.buscarPedidoSinge(pedidoItemLista.getNumeroPedido());
            //Se tiver o registro e por orçamento não pode enviar ao detalhamento
            if (!pedidoItemLista.isOrcamento() && p != null) {
                Intent mostrarPedido = new Intent(getContext(), VPedidoSinge.class);
                mostrarPedido.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
                mostrarPedido.putExtra("pedido_singe", p);
                mostrarPedido.putExtra("produtos_filtro", produtos);
                startActivity(mostrarPedido);
            }
        }
    }

    /**
     * Opens VDigitacaoPedido in copy mode for this order's number; the list reloads on return.
     */
    @Override
    public void buttonCopiar(PedidoItemLista pedidoItemLista) {
        Intent copiarPedido = new Intent(getContext(), VDigitacaoPedido.class);
        copiarPedido.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        copiarPedido.putExtra("tipo", VDigitacaoPedido.TP_COPIA);
        copiarPedido.putExtra("nr_pedido", pedidoItemLista.getNumeroPedido());
        startActivityForResult(copiarPedido, CADASTRAR_PEDIDO);
    }

    /**
     * Opens the PDF dialog with the order and its flags. saldo is true only when getSaldoPedido()
     * is above 0, so a zero or negative balance gives false. The dialog answers in
     * executePdfSender.
     */
    @Override
    public void enviarPdf(PedidoItemLista pedidoItemLista) {
        DialogEnviarPDF enviarPDF = new DialogEnviarPDF();
        Bundle bundle = new Bundle();
        bundle.putParcelable("pedido", pedidoItemLista);
        bundle.putBoolean("saldo", pedidoItemLista.getSaldoPedido() > 0);
        bundle.putBoolean("digitado", pedidoItemLista.getSdInDigitado());
        bundle.putBoolean("singe", pedidoItemLista.getSdInSinge());
        enviarPDF.setArguments(bundle);
        ColorBarActivity.addFragmentStc(getChildFragmentManager(), enviarPDF, DIALOG_CARREGANDO);
    }

    /**
     * When there is no address and no copy is requested, nothing is sent and a message is shown.
     * Otherwise the connection is checked first; verificaConexao shows its own message when
     * offline, and only after it succeeds does the sending dialog start.
     */
    @Override
    public void executePdfSender(PedidoItemLista pedido, boolean enviaCopia, ArrayList<String> emails,
                                 boolean inDigitado, boolean inProcessado, boolean inSaldo, String dsMsg) {
        if (emails.isEmpty() && !enviaCopia) {
            Toast.makeText(getContext(), R.string.informar_uma_das_opcoes, Toast.LENGTH_LONG).show();
        } else if (verificaConexao()) {
            Bundle bundle = new Bundle();
            DialogEnviarPDFIndeterminate enviarPDF = new DialogEnviarPDFIndeterminate();
            ClienteRn clienteRn = new ClienteRn(callback.getDaoController(), getContext());
            // The client is looked up by the CNPJ without formatting. If no client is found, null
            // is put in the bundle.
            Cliente cliente = clienteRn.buscarCliente(ClienteRn.unformatCNPJ(pedido.getClienteCnpj()));
            bundle.putBoolean("envia_copia", enviaCopia);
            bundle.putLong("pedido", pedido.getNumeroPedido());
            bundle.putInt("orcamento", pedido.getSdInOrcamento());
            bundle.putStringArrayList("emails", emails);
            bundle.putString("ds_msg", dsMsg);
            bundle.putParcelable(CLIENTE, cliente);
            bundle.putBoolean("in_digitado", inDigitado);
            bundle.putBoolean("in_processado", inProcessado);
            bundle.putBoolean("in_saldo", inSaldo);
            enviarPDF.setArguments(bundle);
            //noinspection ConstantConditions
            enviarPDF.show(getChildFragmentManager(), DIALOG_CARREGANDO);
        }
    }

    /**
     * Returns true only with an active, connected network. It returns false without any message
     * when the fragment has no context.
     */
    private boolean verificaConexao() {
        boolean isConected = false;
        Context context = getContext();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                isConected = true;
            } else {
                Toast.makeText(getContext(), R.string.sem_conexao_internet, Toast.LENGTH_LONG).show();
            }
        }
        return isConected;
    }

    /**
     * Builds a CContato from the order's client and opens the contact dialog. If the client is not
     * found, it returns without showing a dialog.
     */
    @Override
    public void contatoCliente(PedidoItemLista item) {
        VDialogFoneContato dlg = new VDialogFoneContato();
        CContato contato = new CContato();

        ClienteRn clienteRn = new ClienteRn(callback.getDaoController(), getContext());
        Cliente c = clienteRn.buscarCliente(ClienteRn.unformatCNPJ(ClienteRn.unformatCNPJ(item.getClienteCnpj())));
        if (c == null) {
            return;
        }

        // The mobile number is set only when the stored number is positive, and the DDD is
        // prefixed only when it is positive. For example, DDD 11 and 987654321 give "11987654321",
        // while DDD 0 gives "987654321".
        if (c.getContatoCelular() > 0) {
            String telefone;
            if (c.getContatoCelularDDD() > 0) {
                telefone = String.format(LOCALE, "%d%d", c.getContatoCelularDDD(), c.getContatoCelular());
            } else {
                telefone = String.valueOf(c.getContatoCelular());
            }
            contato.setCelularComDDD(telefone);
        }
        contato.setEmail(c.getContatoEmail());
        contato.setNome(c.getRazao());
        contato.setRazao(c.getRazao());
        contato.setId(c.getWhatsAppId());

        // The landline is always set, so a stored 0 gives "0", with the DDD prefixed by the same
        // rule as above.
        String telefone;
        if (c.getContatoTelefoneDDD() > 0) {
            telefone = String.format(LOCALE, "%d%d", c.getContatoTelefoneDDD(), c.getContatoTelefone());
        } else {
            telefone = String.valueOf(c.getContatoTelefone());
        }
        contato.setTelefone(telefone);

        dlg.setContato(contato);
        dlg.setTelefonia(inTelefonia);
        ColorBarActivity.addFragmentStc(getChildFragmentManager(), dlg, DIALOG_CONTATO);
    }

    /**
     * Starts a new order for the same client as the given order. The client extra is left out when
     * the CNPJ lookup finds nothing.
     */
    @Override
    public void cadastroPedido(PedidoItemLista pedidoItemLista) {
        Context ctx = getContext();

        Intent intent = new Intent(ctx, VDigitacaoPedido.class);

        //Identifica a empresa dos pedidos que está sendo exibido
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(ctx));

        //Identifica o cliente deste novo pedido
        ClienteRn clienteRn = new ClienteRn(callback.getDaoController(), ctx);
        Cliente c = clienteRn.buscarCliente(ClienteRn.unformatCNPJ(pedidoItemLista.getClienteCnpj()));

        if (c != null) {
            intent.putExtra("cliente", c);
        }

        startActivityForResult(intent, CADASTRAR_PEDIDO);
    }

    /**
     * Saves every filter and sort field under the keys that onActivityCreated reads, storing null
     * dates as 0. The loaded list is not saved; it is queried again after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CLIENTE, cliente);
        outState.putBoolean(IN_NAO_CARREGAR, inNaoCarregar);
        outState.putInt(FILTRO_SITUACAO, situacao);
        outState.putString(FILTRO_RAZAO, strRazao);
        outState.putString(FILTRO_CIDADE, dsCidade);
        outState.putString(FILTRO_PEDIDO, strPedido);
        outState.putString(FILTRO_CLIENTE, strCliente);
        outState.putString(FILTRO_DOCUMENTO, strDocumento);

        if (dtEmbInicio != null) {
            outState.putLong(FILTRO_EMB_INICIO, dtEmbInicio.getTime());
        } else {
            outState.putLong(FILTRO_EMB_INICIO, 0);
        }

        if (dtEmbFinal != null) {
            outState.putLong(FILTRO_EMB_FINAL, dtEmbFinal.getTime());
        } else {
            outState.putLong(FILTRO_EMB_FINAL, 0);
        }

        outState.putInt(ORDEM, ordem);
        outState.putBoolean(INVERSO, inverso);
    }

    /**
     * Delegates to callback, so it works only while the fragment is attached.
     */
    @Override
    public DaoController getDaoController() {
        return callback.getDaoController();
    }

    /**
     * Replaces the list with the orders matching the products, for the fragment's client when one
     * is set, then reapplies the text, situation and date filters. Later reloads through
     * atualizaLista use getPedidos, which does not read produtos.
     */
    @Override
    public void executeFiltrarProdutos(String... produtos) {
        this.produtos = produtos;
        if (callback != null && adapter != null) {
            adapter.setLista(pedidoRn.buscarListaPedidos(cliente, produtos));
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
        }
    }

    /**
     * Each setter below stores its value and refilters the full list with all current filters.
     * Before the adapter exists, the value is only stored.
     */
    @Override
    public void setRazao(String razao) {
        strRazao = razao;
        if (adapter != null) {
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
        }
    }

    @Override
    public void setCidade(String cidade) {
        dsCidade = cidade;
        if (adapter != null) {
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
        }
    }

    @Override
    public void setDocumento(String documento) {
        strDocumento = documento;
        if (adapter != null) {
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
        }
    }

    @Override
    public void setCliente(String cliente) {
        strCliente = cliente;
        if (adapter != null) {
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
        }
    }

    @Override
    public void setPedido(String pedidoCodigo) {
        strPedido = pedidoCodigo;
        if (adapter != null) {
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
        }
    }

    /**
     * A negative value shows every situation; see VPedidosAdapter.filtrar for the values that are
     * handled specially.
     */
    @Override
    public void setFiltroSituacao(final int situacao, boolean inManterDadosFiltrados) {
        this.situacao = situacao;
        if (adapter != null) {
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
        }
    }

    @Override
    public void setDtEmbInicio(Date date) {
        dtEmbInicio = date;
        if (adapter != null) {
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
        }
    }

    @Override
    public void setDtEmbFinal(Date date) {
        dtEmbFinal = date;
        if (adapter != null) {
            adapter.filtrar(situacao, strRazao, strDocumento, strCliente, strPedido, dsCidade, dtEmbInicio, dtEmbFinal);
        }
    }

    /**
     * Stores the sort so it can be saved and offered again by filtrar, then sorts the shown items.
     * The adapter must already exist.
     */
    @Override
    public void ordenar(int codigoOrdem, boolean inInverter) {
        ordem = codigoOrdem;
        inverso = inInverter;
        adapter.ordenar(codigoOrdem, inInverter);
    }

    /**
     * Returns null when the fragment has no context or is not added; otherwise the context, cast
     * to ColorBarActivity, supplies the manager.
     */
    @Override
    public InputMethodManager getInputMethodManager() {
        ColorBarActivity activity = (ColorBarActivity) getContext();
        if (activity != null && isAdded()) {
            return activity.getInputMethodManager();
        }
        return null;
    }

    @Override
    public int getEmpresa() {
        return ColorBarActivity.getCdEmpresa(getContext());
    }

    @Override
    public String getCodigoRep() {
        return ColorBarActivity.getCodigo(getContext());
    }

    /**
     * Starts a new order, pre-set to the fragment's client when one is set; the list reloads on
     * return.
     */
    public void addPedido() {
        Intent intent = new Intent(getContext(), VDigitacaoPedido.class);
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        if (cliente != null) {
            intent.putExtra("cliente", cliente);
        }
        startActivityForResult(intent, CADASTRAR_PEDIDO);
    }

    /**
     * Opens VDigitacaoPedido in restore mode with the backup name. RESTAURAR_PEDIDO makes
     * onActivityResult reload the list.
     */
    public void restaurarPedido(String nmBackup) {
        Intent intent = new Intent(getContext(), VDigitacaoPedido.class);
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        intent.putExtra("nm_backup", nmBackup);
        intent.putExtra("tipo", VDigitacaoPedido.TP_RESTAURAR);
        startActivityForResult(intent, RESTAURAR_PEDIDO);
    }

    /**
     * The contract the host activity must meet: a DaoController through DaoControllerInterface,
     * and a place to show the total.
     */
    public interface VSubtitleDelegatedListener extends DaoControllerInterface {

        /**
         * Define o subtítulo a ser exibido.
         *
         * @param strSubtitle Subtítulo a ser exibido.
         */
        void setSubtitle(String strSubtitle);

    }

    /**
     * Keeps lista with everything loaded and listFiltrada with what is shown; adapter positions
     * refer to listFiltrada. The fragment is held through a WeakReference, which the adapter hands
     * to each view holder.
     */
    private static class VPedidosAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final WeakReference<VListaPedidos> callback;
        private final List<PedidoItemLista> lista;
        private final List<PedidoItemLista> listFiltrada;
        private final ValueChangedListener<Float> listener;
        /**
         * Sum of getVlTotalPedido over the items last kept by filtrar or loaded by setLista. Every
         * change is reported to the listener together with the previous sum.
         */
        private float vlTotalBruto;

        /**
         * Define a lista que será exibida no adapter.
         *
         * @param lista Lista a ser exibida.
         */
        public void setLista(final List<PedidoItemLista> lista) {
            // Copies the new items into both lists, which clears any filter until filtrar runs
            // again, and sets the total to the sum of the whole list. There is no
            // notifyDataSetChanged here; the callers follow with filtrar, which issues it.
            final float oldValue;
            this.lista.clear();
            this.lista.addAll(lista);
            this.listFiltrada.clear();
            this.listFiltrada.addAll(lista);

            oldValue = vlTotalBruto;
            float sum = 0;
            for (PedidoItemLista pi : lista) {
                sum += pi.getVlTotalPedido();
            }
            vlTotalBruto = sum;
            if (listener != null) {
                listener.onValueChanged(vlTotalBruto, oldValue);
            }
        }

        /**
         * Sorts listFiltrada in place while lista keeps its order, so a later filtrar brings items
         * back in lista's order.
         */
        public void ordenar(int codigoOrdem, boolean inInverter) {
            PedidoRn.sortListaPedidos(listFiltrada, codigoOrdem, inInverter);
            notifyDataSetChanged();
        }

        /**
         * Rebuilds listFiltrada from lista, keeping an item only when the situation test and every
         * text and date test pass, and sums the totals of the kept items.
         */
        public void filtrar(final int situacao, String razao, String documento, String cliente,
                            String pedido, String cidade, Date dtEmbInicio, Date dtEmbFinal) {
            final float oldValue = vlTotalBruto;
            float sum = 0;
            listFiltrada.clear();

            // Only the filter text goes through cleanString; the item's razao is compared as
            // stored, with both sides uppercased.
            if (razao != null) {
                razao = GeralRn.cleanString(razao);
            }

            if (cidade != null) {
                cidade = GeralRn.cleanString(cidade);
            }

            for (PedidoItemLista pedidoItemLista : lista) {
                // A situacao below 0, or equal to 3, accepts every item. 7 accepts
                // getSituacaoPedido() == 7; 4 accepts any nonzero getCdCancelamento(); 99 accepts
                // getCdReprovado() == 99; any other value needs getSituacaoPedido() to equal it.
                // For example, situacao 4 keeps an item whose cancellation code is 12, whatever
                // its situation value.
                if (situacao < 0 ||
                        (situacao == 3 ||
                                (situacao == 7 ?
                                        pedidoItemLista.getSituacaoPedido() == 7 :
                                        situacao == 4 ?
                                                pedidoItemLista.getCdCancelamento() != 0 :
                                                situacao == 99 ?
                                                        pedidoItemLista.getCdReprovado() == 99 :
                                                        pedidoItemLista.getSituacaoPedido() == situacao))) {

                    // Razao and city match anywhere in the text, ignoring case. Document, client
                    // code and order number match by prefix: pedido "12" keeps 12, 123 and 1200
                    // but not 312. The shipping bounds are inclusive, and an item with no shipping
                    // date passes both of them.
                    if ((razao == null || razao.isEmpty() ||
                            pedidoItemLista.getRazaoCliente().toUpperCase().contains(razao.toUpperCase())) &&
                            (documento == null || documento.isEmpty() ||
                                    pedidoItemLista.getClienteCnpj().startsWith(documento)) &&
                            (cliente == null || cliente.isEmpty() ||
                                    String.valueOf(pedidoItemLista.getCodigoCliente()).startsWith(cliente)) &&
                            (pedido == null || pedido.isEmpty() ||
                                    String.valueOf(pedidoItemLista.getNumeroPedido()).startsWith(pedido)) &&
                            (cidade == null || cidade.isEmpty() ||
                                    pedidoItemLista.getDsCidade().toUpperCase().contains(cidade.toUpperCase())) &&
                            //É possível algum dos dois ser nulo se o usuário informou as data somente em um TextView
                            (dtEmbInicio == null || pedidoItemLista.getDtEmbarque() == null ||
                                    !pedidoItemLista.getDtEmbarque().before(dtEmbInicio)) &&
                            (dtEmbFinal == null || pedidoItemLista.getDtEmbarque() == null ||
                                    !pedidoItemLista.getDtEmbarque().after(dtEmbFinal))) {
                        sum += pedidoItemLista.getVlTotalPedido();
                        listFiltrada.add(pedidoItemLista);
                    }
                }
            }
            vlTotalBruto = sum;
            if (listener != null) {
                listener.onValueChanged(vlTotalBruto, oldValue);
            }
            notifyDataSetChanged();
        }

        /**
         * Copies the given list into both lists and reports the first total against 0, so the
         * subtitle shows the total as soon as the adapter is built.
         */
        private VPedidosAdapter(VListaPedidos context, List<PedidoItemLista> lista, ValueChangedListener<Float> listener) {
            this.callback = new WeakReference<>(context);
            this.listener = listener;
            this.lista = new ArrayList<>(lista);
            this.listFiltrada = new ArrayList<>(lista);

            final float oldValue = vlTotalBruto;
            float sum = 0;
            for (PedidoItemLista pi : lista) {
                sum += pi.getVlTotalPedido();
            }
            vlTotalBruto = sum;
            if (listener != null) {
                listener.onValueChanged(vlTotalBruto, oldValue);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pedido, parent, false);
            // The holder gets whatever the WeakReference returns; if that is null, the holder
            // ignores clicks.
            return new ViewHolder(callback.get(), v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setItem(listFiltrada.get(position));
        }

        @Override
        public int getItemCount() {
            return listFiltrada.size();
        }

    }

    /**
     * Binds one order card. The fragment is held weakly and used only for the click action.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private final WeakReference<VListaPedidos> callback;
        private final TextView clienteCodigo;
        private final TextView clienteRazao;
        private final TextView pedidoCodigo;
        private final TextView pedidoSaldo;
        private final TextView pedidoTabela;
        private final TextView pedidoSituacao;
        private final TextView pedidoEmissao;
        private final TextView tvEmbarque;
        private final View vwSituacao;
        private final CardView layoutFundo;
        /**
         * Dates as dd/MM/yyyy and balances in the same money pattern as the subtitle, with one
         * instance per holder.
         */
        private final SimpleDateFormat dateFormat;
        private final DecimalFormat decimalFormat;

        private ViewHolder(VListaPedidos callback, View itemView) {
            super(itemView);
            Locale locale = new Locale("pt", "BR");
            vwSituacao = itemView.findViewById(R.id.vw_situacao);

            clienteCodigo = (TextView) itemView.findViewById(R.id.pedido_cliente_codigo);
            clienteRazao = (TextView) itemView.findViewById(R.id.pedido_cliente_razao);
            pedidoCodigo = (TextView) itemView.findViewById(R.id.pedido_codigo);
            pedidoSaldo = (TextView) itemView.findViewById(R.id.pedido_saldo);
            pedidoTabela = (TextView) itemView.findViewById(R.id.pedido_tabela);
            pedidoSituacao = (TextView) itemView.findViewById(R.id.pedido_situacao);
            pedidoEmissao = (TextView) itemView.findViewById(R.id.pedido_emissao);
            tvEmbarque = (TextView) itemView.findViewById(R.id.tv_embarque);
            layoutFundo = (CardView) itemView.findViewById(R.id.item_layout);

            this.callback = new WeakReference<>(callback);
            dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern("###,###,##0.00");
        }

        /**
         * Exibe o conteúdo de um pedido.
         *
         * @param pedidoItemLista Conteúdo do pedido.
         */
        @SuppressLint("SetTextI18n")
        public void setItem(final PedidoItemLista pedidoItemLista) {
            // The click listener is set again on every bind, because a recycled holder must open
            // the order it now shows and not an earlier one.
            Context context = layoutFundo.getContext();

            layoutFundo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback.get() != null) {
                        callback.get().editarPedido(pedidoItemLista);
                    }
                }
            });

            clienteCodigo.setText(String.valueOf(pedidoItemLista.getCodigoCliente()));
            clienteRazao.setText(pedidoItemLista.getRazaoCliente());
            pedidoCodigo.setText(String.valueOf(pedidoItemLista.getNumeroPedido()));
            pedidoSaldo.setText(decimalFormat.format(pedidoItemLista.getSaldoPedido()));
            pedidoTabela.setText(String.valueOf(pedidoItemLista.getTabelaPreco()));

            if (pedidoItemLista.getDtDigitacao() != null) {
                pedidoEmissao.setText(dateFormat.format(pedidoItemLista.getDtDigitacao()));
            } else {
                pedidoEmissao.setText("");
            }

            if (pedidoItemLista.getDtEmbarque() != null) {
                tvEmbarque.setText(dateFormat.format(pedidoItemLista.getDtEmbarque()));
            } else {
                tvEmbarque.setText("");
            }

            // Items with getSdInOrcamento() above 0 get the yellow marker and label whatever their
            // situation. Other items take their color and label from getSituacaoPedido(), and any
            // value not listed falls to the yellow error label.
            if (pedidoItemLista.getSdInOrcamento() > 0) {
                vwSituacao.setBackgroundResource(R.color.colorYellow);
                pedidoSituacao.setTextColor(ContextCompat.getColor(context, R.color.colorYellow));
                pedidoSituacao.setText(R.string.orc);
            } else {
                switch (pedidoItemLista.getSituacaoPedido()) {
                    case 0: //Recebido
                        vwSituacao.setBackgroundResource(R.color.blueGrayLowImportance);
                        pedidoSituacao.setTextColor(ContextCompat.getColor(context, R.color.blueGrayLowImportance));
                        pedidoSituacao.setText(R.string.rec);
                        break;
                    case 9:
                        vwSituacao.setBackgroundResource(R.color.black);
                        pedidoSituacao.setTextColor(ContextCompat.getColor(context, R.color.black));
                        pedidoSituacao.setText(R.string.dig);
                        break;
                    case 5:
                        vwSituacao.setBackgroundResource(R.color.colorOrange);
                        pedidoSituacao.setTextColor(ContextCompat.getColor(context, R.color.colorOrange));
                        pedidoSituacao.setText(R.string.sin);
                        break;
                    case 7: //Pedido Não Continuado
                        vwSituacao.setBackgroundResource(R.color.redLowImportance);
                        pedidoSituacao.setTextColor(ContextCompat.getColor(context, R.color.redLowImportance));
                        pedidoSituacao.setText(R.string.neg);
                        break;
                    case 8: //Pedido enviado para ERP
                        vwSituacao.setBackgroundResource(R.color.greenLowImportance);
                        pedidoSituacao.setTextColor(ContextCompat.getColor(context, R.color.greenLowImportance));
                        pedidoSituacao.setText(R.string.env);
                        break;
                    default:
                        vwSituacao.setBackgroundResource(R.color.colorYellow);
                        pedidoSituacao.setTextColor(ContextCompat.getColor(context, R.color.colorYellow));
                        pedidoSituacao.setText(R.string.erro);
                        break;
                }
            }
        }
    }

    /**
     * A generic change callback; here the adapter uses it with Float totals to update the
     * subtitle.
     */
    public interface ValueChangedListener<T> {

        /**
         * Método executado quando um determinado valor fora alterado.
         *
         * @param newValue Novo valor.
         * @param oldValue Valor antigo.
         */
        void onValueChanged(T newValue, T oldValue);

    }
}
