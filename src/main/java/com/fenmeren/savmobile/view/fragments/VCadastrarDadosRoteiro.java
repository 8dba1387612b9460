/*
 * Edits the client list of a visit route, either a stored route opened in consultation mode or a
 * new one being drafted. The adapter's list holds the route's clients. It is filled from the
 * database, from the map screen started by the floating button, or from the multiple-client
 * picker, and each result arrives in onActivityResult under its own request code. Swiping removes
 * a client, with a one-step undo, and tapping one opens a single-client map whose result sets that
 * client's coordinate. The host activity must implement DaoControllerInterface, and it reads the
 * route data back through the public getters.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Roteiro;
import com.fenmeren.savmobile.model.containers.CClienteMap;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.VMapaCadastroRota;
import com.fenmeren.savmobile.view.VMapaSimples;
import com.fenmeren.savmobile.view.VMultiplosClientes;
import com.fenmeren.savmobile.view.VMultiplosClientesEndereco;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterClientesRoteiro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.app.Activity.RESULT_OK;

/**
 * Tapping a list item reaches action through the adapter's OnClickListener, which this fragment
 * registers on the adapter in onViewCreated.
 */
public class VCadastrarDadosRoteiro extends Fragment implements VListAdapterClientesRoteiro.OnClickListener {
    /**
     * Request codes that let onActivityResult tell the map selection and the list selection apart
     * from the single-client coordinate screen.
     */
    private static final int SELECIONAR_CLIENTES_MODO_MAPA = 13;
    private static final int SELECIONAR_CLIENTES_MODO_LISTA = 14;
    private static final int CADASTRAR_COORDENADA = 15;
    /**
     * Private keys used only to save and restore state across recreation.
     */
    private static final String COORD_INI = "coord_ini";
    private static final String COORD_DEST = "coord_dest";
    private static final String IN_CONSULTA = "in_consulta";
    private static final String LISTA_CLIENTES = "lista_clientes";
    private static final String DS_DETALHES_ROTEIRO = "ds_detalhes_roteiro";
    /**
     * Public keys read from the fragment arguments in onViewCreated and also reused as saved-state
     * keys, so a restored value overrides the argument.
     */
    public static final String ROTEIRO = "roteiro";
    public static final String DS_INICIO = "ds_inicio";
    public static final String DS_DESTINO = "ds_destino";
    public static final String RAIO = "nrRaio";
    /**
     * Taken from the arguments "empresa" and "codigo" and forwarded unchanged to the map and
     * picker screens.
     */
    private int cdEmpresa;
    private String codigo;
    /**
     * Start and end descriptions, which come from the arguments, the stored route, saved state or
     * the map screen result.
     */
    private String roteiroInicio;
    private String roteiroDestino;
    private RecyclerView rvClientes;
    private FloatingActionButton fabAbrirMapa;
    private EditText edtNomeRota;
    private VListAdapterClientesRoteiro adapter;
    private DaoControllerInterface callback;
    /**
     * True when the fragment was opened with a stored route; it disables the name field and swipe
     * removal, and makes the map screen receive the whole route instead of the draft fields.
     */
    private boolean inConsulta;
    /**
     * Each swiped item is appended here and the list is never cleared; it is rebuilt empty on
     * every onViewCreated and is not saved, so undo does not survive recreation.
     */
    private List<CClienteMap> itensRemovidos;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Index into itensRemovidos and former adapter position of the latest swipe; both become -1
     * after an undo.
     */
    private int posicaoRemovida;
    private int posicaoAnterior;
    private LatLng coordInicio;
    private LatLng coordDestino;
    private String dsDetalhesRoteiro;
    private Roteiro roteiro;
    private View view;
    /**
     * Stays 0 until the map screen returns a value; 0 means no radius and the map intent then
     * omits it.
     */
    private int raio;
    /**
     * Reused by onChildDraw on every frame instead of allocating a Paint per draw.
     */
    private final Paint paint = new Paint();
    /**
     * Kept so initSwipe can detach the previous helper before deciding whether to attach a new
     * one.
     */
    private ItemTouchHelper itemTouchHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates and configures the list; the adapter is set in onViewCreated, after
        // arguments and saved state are read.
        View view = inflater.inflate(R.layout.fragment_cadastrar_roteiro, container, false);
        rvClientes = view.findViewById(R.id.rv_clientes_roteiro);

        fabAbrirMapa = view.findViewById(R.id.fab_abrir_mapa);
        edtNomeRota = view.findViewById(R.id.edt_nm_rota);

        coordinatorLayout = view.findViewById(R.id.coordinator);

        // The divider takes the layout manager's orientation so the lines match the vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        rvClientes.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(),
                linearLayoutManager.getOrientation());
        rvClientes.addItemDecoration(dividerItemDecoration);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Arguments are read first, so the saved-state branch below can override the start and end
        // descriptions.
        Bundle args = getArguments();
        if (args != null) {
            cdEmpresa = args.getInt("empresa");
            codigo = args.getString("codigo");
            roteiroInicio = args.getString(DS_INICIO);
            roteiroDestino = args.getString(DS_DESTINO);
        }

        ArrayList<CClienteMap> listClientes;
        // Fresh on each creation, so undo history is lost when the fragment is recreated.
        itensRemovidos = new ArrayList<>();

        if (savedInstanceState != null) {
            listClientes = savedInstanceState.getParcelableArrayList(LISTA_CLIENTES);
            coordInicio = savedInstanceState.getParcelable(COORD_INI);
            coordDestino = savedInstanceState.getParcelable(COORD_DEST);
            dsDetalhesRoteiro = savedInstanceState.getString(DS_DETALHES_ROTEIRO);
            inConsulta = savedInstanceState.getBoolean(IN_CONSULTA);
            roteiro = savedInstanceState.getParcelable(ROTEIRO);
            roteiroInicio = savedInstanceState.getString(DS_INICIO);
            roteiroDestino = savedInstanceState.getString(DS_DESTINO);
            raio = savedInstanceState.getInt(RAIO);
        } else {
            listClientes = new ArrayList<>();
            roteiro = args != null ? args.getParcelable(ROTEIRO) : null;

            if (roteiro != null) {
                // callback is assigned in onAttach, which runs before onViewCreated, so the DAO
                // controller is available here.
                VisitasDao visitasDao = new VisitasDao(callback.getDaoController());
                inConsulta = true;
                edtNomeRota.setText(roteiro.getDsRoteiro());

                listClientes = visitasDao.buscarCoords(roteiro.getCdRoteiro());

                coordInicio = roteiro.getCoordInicio();
                coordDestino = roteiro.getCoordDestino();

                roteiroInicio = roteiro.getDsRoteiroInicio();
                roteiroDestino = roteiro.getDsRoteiroDestino();

            } else {
                inConsulta = false;
            }
        }

        // The list chosen above becomes the adapter's list, which the getters, swipe handling and
        // activity results all work on.
        adapter = new VListAdapterClientesRoteiro(listClientes, getContext());

        adapter.setOnClickListener(this);

        rvClientes.setAdapter(adapter);

        // Runs after the adapter exists because onSwiped reads it; no swipe helper is attached in
        // consultation mode.
        initSwipe();

        atualizaModoConsulta();

        fabAbrirMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips the click when the fragment is detached, since getContext and
                // startActivityForResult need an attached fragment.
                if (isAdded()) {

                    Context context = getContext();

                    VisitasDao visitasDao = new VisitasDao(callback.getDaoController());

                    Intent intent = new Intent(context, VMapaCadastroRota.class);
                    intent.putExtra("empresa", cdEmpresa);
                    intent.putExtra("codigo", codigo);
                    intent.putExtra("lista_clientes_add", inConsulta);

                    // In consultation mode the map gets the stored route; otherwise it gets the
                    // current draft name, coordinates and descriptions, so it opens from the
                    // user's edits.
                    if (inConsulta) {
                        intent.putExtra(ROTEIRO, roteiro);
                    } else {
                        intent.putExtra("nome_do_roteiro", edtNomeRota.getText().toString());
                        intent.putExtra("local_inicio", coordInicio);
                        intent.putExtra("local_destino", coordDestino);
                        intent.putExtra("ds_local_inicio", roteiroInicio);
                        intent.putExtra("ds_local_destino", roteiroDestino);

                        if (raio > 0)
                            intent.putExtra("nr_raio", raio);
                    }

                    // Measures the query time in milliseconds and prints it to standard output;
                    // the value is not used further.
                    final long inicio = System.currentTimeMillis();
                    // -1L takes the place of a route code when no route is stored.
                    final ArrayList<CClienteMap> listCoords = visitasDao.buscarCoords(inConsulta ? roteiro.getCdRoteiro() : -1L);
                    final long fim = System.currentTimeMillis();
                    System.out.println("Total: " + (fim - inicio));

                    ArrayList<CClienteMap> listCoordsManter = new ArrayList<>();

                    // Documents of the clients now in the list, held in a set for constant-time
                    // lookup; duplicate documents collapse to one entry.
                    Set<String> nrDocumentoSelecionados = new HashSet<>();

                    for (CClienteMap cliente : adapter.getListItens())
                        nrDocumentoSelecionados.add(cliente.getNrDocumento());

                    // Example: the list holds A with a coordinate and B without one, and C is not
                    // in it. A is returned marked selected, B is also copied into
                    // listCoordsManter, and C stays unselected.
                    for (CClienteMap cliente : listCoords) {

                        if (nrDocumentoSelecionados.contains(cliente.getNrDocumento())) {

                            if (!cliente.isInSemCoordenada())
                                cliente.setSelecionado(true);
                            else
                                listCoordsManter.add(cliente);
                        }

                    }

                    intent.putParcelableArrayListExtra("lista_coords", listCoords);
                    intent.putParcelableArrayListExtra("lista_coords_manter", listCoordsManter);

                    // The chosen clients, coordinates, descriptions and radius come back under
                    // SELECIONAR_CLIENTES_MODO_MAPA.
                    startActivityForResult(intent, SELECIONAR_CLIENTES_MODO_MAPA);
                }
            }
        });
    }

    /**
     * Opens the multiple client picker with the route's clients already selected, keyed by their
     * document as the picker's list holds it. The choice comes back under
     * SELECIONAR_CLIENTES_MODO_LISTA.
     */
    public void selecionarClientesPelaLista() {
        // Every value is true; only the keys tell the picker which documents to preselect.
        HashMap<String, Boolean> selecionados = new HashMap<>();
        for (CClienteMap cliente : adapter.getListItens())
            selecionados.put(cliente.getNrDocumento(), true);

        Intent intent = new Intent(getContext(), VMultiplosClientesEndereco.class);
        intent.putExtra("empresa", cdEmpresa);
        intent.putExtra("codigo", codigo);
        intent.putExtra(VMultiplosClientes.CLIENTES, selecionados);
        startActivityForResult(intent, SELECIONAR_CLIENTES_MODO_LISTA);
    }

    /**
     * inConsulta is set before initSwipe because initSwipe reads it to attach or drop swipe
     * removal; the options menu is invalidated so the host rebuilds it for the new mode.
     */
    public void modoConsulta(boolean consulta) {
        inConsulta = consulta;
        initSwipe();
        atualizaModoConsulta();
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * Consultation mode disables the name field and asks for the keyboard hidden; editing mode
     * enables it, focuses it and requests the keyboard implicitly.
     */
    private void atualizaModoConsulta() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inConsulta) {
            edtNomeRota.requestFocus();
            edtNomeRota.setEnabled(false);
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            edtNomeRota.setEnabled(true);
            edtNomeRota.requestFocus();
            imm.showSoftInput(edtNomeRota, InputMethodManager.SHOW_IMPLICIT);
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Wrapped in a new ArrayList because putParcelableArrayList needs an ArrayList and the
        // adapter exposes a List.
        outState.putParcelableArrayList(LISTA_CLIENTES, new ArrayList<>(adapter.getListItens()));
        outState.putParcelable(COORD_INI, coordInicio);
        outState.putParcelable(COORD_DEST, coordDestino);
        outState.putString(DS_DETALHES_ROTEIRO, dsDetalhesRoteiro);
        outState.putBoolean(IN_CONSULTA, inConsulta);
        outState.putString(DS_INICIO, roteiroInicio);
        outState.putString(DS_DESTINO, roteiroDestino);
        outState.putInt(RAIO, raio);
        // Written only when present; a missing key reads back as null on restore.
        if (roteiro != null)
            outState.putParcelable(ROTEIRO, roteiro);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A map result replaces every coordinate and description field; the radius falls back to
        // 3000 when the extra is absent, and the client list is replaced only when one is
        // returned.
        if (requestCode == SELECIONAR_CLIENTES_MODO_MAPA) {
            if (resultCode == RESULT_OK) {
                ArrayList<CClienteMap> listaClientes = data.getParcelableArrayListExtra("result_lista_clientes");

                coordInicio = data.getParcelableExtra("coord_ini");
                coordDestino = data.getParcelableExtra("coord_dest");
                roteiroInicio = data.getStringExtra("ds_inicio");
                roteiroDestino = data.getStringExtra("ds_destino");
                dsDetalhesRoteiro = data.getStringExtra("detalhes");
                raio = data.getIntExtra("nr_raio", 3000);

                if (adapter != null && listaClientes != null)
                    adapter.setListItens(listaClientes);
            }
        }
        else if (requestCode == SELECIONAR_CLIENTES_MODO_LISTA) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<Cliente> clientes = data.getParcelableArrayListExtra(VMultiplosClientes.CLIENTES);
                VisitasDao visitasDao = new VisitasDao(callback.getDaoController());
                ArrayList<CClienteMap> listaClientes = new ArrayList<>();

                // The picker returns the whole choice, so a client unchecked there leaves the
                // route. One already in the list keeps its item; the others are built from the
                // client with its stored coordinate, or none, as the route list shows them.
                for (Cliente cliente : clientes) {
                    // Matching compares both documents after ClienteRn.unformatCNPJ; when several
                    // list items match, the last one wins.
                    CClienteMap item = null;
                    for (CClienteMap cl : adapter.getListItens())
                        if (ClienteRn.unformatCNPJ(cl.getNrDocumento()).equals(ClienteRn.unformatCNPJ(cliente.getCnpj())))
                            item = cl;
                    // This buscarCoordCliente overload takes a Cliente and returns the list item
                    // for a client not yet in the route.
                    listaClientes.add(item != null ? item : visitasDao.buscarCoordCliente(cliente));
                }
                // The new list follows the picker's order, not the previous list order.
                adapter.setListItens(listaClientes);
            }
        }
        else if (requestCode == CADASTRAR_COORDENADA) {
            // The returned document was unformatted in action, so only the list side is
            // unformatted here. The loop stops at the first match and refreshes just that row.
            if (resultCode == RESULT_OK && data != null) {
                LatLng latlng = data.getParcelableExtra("baseEndereco");
                String nrDocumento = data.getStringExtra("nr_documento");

                for (int i = 0; i < adapter.getListItens().size(); i++) {
                    CClienteMap cl = adapter.getListItens().get(i);
                    if (ClienteRn.unformatCNPJ(cl.getNrDocumento()).equals(nrDocumento)) {
                        cl.setCoord(latlng);
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            callback = (DaoControllerInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar DaoControllerInterface");
        }
    }

    /**
     * Start description from the arguments, stored route, saved state or map result; null when
     * none of these set it.
     */
    public String getDsRoteiroInicio() {
        return roteiroInicio;
    }

    public String getDsRoteiroDestino() {
        return roteiroDestino;
    }

    /**
     * Returns the adapter's list as the adapter exposes it, or null before onViewCreated has
     * created the adapter.
     */
    public List<CClienteMap> getListClientes() {
        return adapter != null ? adapter.getListItens() : null;
    }

    /**
     * Needs the view created, since the Snackbar anchors on coordinatorLayout.
     */
    public void mostrarErro(String mensagem) {
        Snackbar.make(coordinatorLayout, mensagem, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Marks the route name field with the prompt string, for the host to call when the name is
     * missing.
     */
    public void mostrarErroCampoNome() {
        edtNomeRota.setError(getString(R.string.informe_um_nome));
    }

    /**
     * Start coordinate from saved state, the stored route or the map result; null when none has
     * set it.
     */
    public LatLng getCoordInicio() {
        return coordInicio;
    }

    public LatLng getCoordDestino() {
        return coordDestino;
    }

    /**
     * 0 when the map screen has not returned a radius.
     */
    public int getNrRaio() {
        return raio;
    }

    public boolean isInConsulta() {
        return inConsulta;
    }

    /**
     * Delegates to the adapter, so it is valid only after onViewCreated.
     */
    public void addAll(List<CClienteMap> listClientes) {
        adapter.addAll(listClientes);
    }

    /**
     * Detaching first keeps a single helper on the RecyclerView when modoConsulta calls this
     * again; returning in consultation mode leaves the list without swipe.
     */
    private void initSwipe() {
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper = null;
        }
        if (isInConsulta()) {
            return;
        }

        // Drag flags 0 disable dragging; both horizontal directions swipe.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Returning false refuses every move, so items cannot be reordered.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Example: swiping position 2 while itensRemovidos has 1 entry appends the item at
                // index 1 and sets posicaoAnterior 2 and posicaoRemovida 1; undo reinserts it at
                // 2.
                int pos = viewHolder.getAdapterPosition();
                itensRemovidos.add(adapter.getListItens().get(pos));
                posicaoAnterior = pos;
                posicaoRemovida = itensRemovidos.size() - 1;
                adapter.remove(pos);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.cliente_removido, Snackbar.LENGTH_SHORT);
                snackbar.setAction(R.string.desfazer, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reinserts the recorded item at its former position, then resets both
                        // indices to -1.
                        adapter.add(posicaoAnterior, itensRemovidos.get(posicaoRemovida));
                        posicaoAnterior = -1;
                        posicaoRemovida = -1;
                    }
                });
                snackbar.show();
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Draws a red band and a trash icon under the swiped row. With a row height of 90,
                // width is 30, giving a 30 by 30 icon inset 30 from the edge and from top and
                // bottom.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - itemView.getTop();
                    float width = height / 3;

                    // A right swipe has positive dX; the band runs from the item's left edge to
                    // dX, with the icon near the left.
                    if (dX > 0) {
                        paint.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap bitmapDelete = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lixeira_w);
                        RectF icon = new RectF(itemView.getLeft() + width, itemView.getTop() + width, itemView.getLeft() + 2 * width, itemView.getBottom() - width);
                        c.drawBitmap(bitmapDelete, null, icon, paint);
                    } else {
                        paint.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap bitmapDelete = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lixeira_w);
                        RectF icon = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(bitmapDelete, null, icon, paint);
                    }
                }

                // The super call translates the row by dX after the band is drawn, so the band
                // shows through the space it uncovers.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(rvClientes);
    }

    /**
     * Null before onViewCreated has created the adapter.
     */
    public VListAdapterClientesRoteiro getAdapter() {
        return adapter;
    }

    /**
     * Null before the view is created; otherwise the name field's current text, even in
     * consultation mode.
     */
    public String getDsRoteiro() {
        return edtNomeRota != null ? edtNomeRota.getText().toString() : null;
    }

    /**
     * Opens the single-client map. The known coordinate is passed as "baseEndereco", (0, 0) when
     * the client has none, and the returned coordinate is applied to the list under
     * CADASTRAR_COORDENADA.
     */
    @Override
    public void action(CClienteMap cliente) {
        // The document is unformatted once and used both for the lookup and for the extra, so the
        // CADASTRAR_COORDENADA result can match list items after unformatting.
        final String nrDocumento = ClienteRn.unformatCNPJ(cliente.getNrDocumento());

        Intent intent = new Intent(getContext(), VMapaSimples.class);
        // Company and code come from ColorBarActivity's static helpers, not from the cdEmpresa and
        // codigo fields.
        intent.putExtra("codigo", ColorBarActivity.getCodigo(getContext()));
        intent.putExtra("empresa", ColorBarActivity.getCdEmpresa(getContext()));
        intent.putExtra("nr_documento", nrDocumento);
        intent.putExtra("cd_cliente", cliente.getCdCliente());

        VisitasDao visitasDao = new VisitasDao(callback.getDaoController());
        // This buscarCoordCliente overload takes a document and returns just its coordinate, or
        // null when none is stored.
        LatLng latlng = visitasDao.buscarCoordCliente(nrDocumento);
        intent.putExtra("baseEndereco", latlng != null ? latlng : new LatLng(0, 0));

        startActivityForResult(intent, CADASTRAR_COORDENADA);
    }
}
