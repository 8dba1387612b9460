/*
 * Displays the cores of one CPedidoProduto in a RecyclerView with a header row and a select-all
 * checkbox, for a host that implements VCallbackListaPedidoCotes. The host pushes data in through
 * setProduto, setPcDesconto and selecionarTudo, and reads the choice back with
 * getItensSelecionados. setProduto may run before the adapter exists; the produto is then kept and
 * inRecarregaAoIniciar makes onViewCreated load it. The header columns depend on the company code,
 * and the produto, desconto, item list and pending-load flag are saved across recreation.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterPedidoProdutoCor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VListaPedidoProdutoCores extends Fragment {

    /**
     * Argument keys read in onViewCreated, together with the literal "empresa" key.
     */
    public static final String NR_PEDIDO = "nr_pedido";
    public static final String DT_EMBARQUE = "dt_embarque";
    public static final String DT_LANCAMENTO = "dt_lancamento";

    private long nrPedido;
    private int cdEmpresa;
    private Date dtEmbarque, dtLancamento;

    private RecyclerView rvCores;
    private LinearLayout listHeader;

    private VListAdapterPedidoProdutoCor adapter;
    private TextView tvHeaderTotal, tvHeadCodigo, tvHeadCor, tvHeadQtd, tvHeadValor;
    private CheckBox cbSelecionaTudo;

    private VCallbackListaPedidoCotes callback;

    private CPedidoProduto produto;

    private float pcDesconto;

    private static final String PRODUTO = "produto";
    private static final String PC_DESCONTO = "pc_desconto";
    private static final String LISTA_DE_ITENS = "lista_itens";
    private static final String IN_RECARREGA = "inb_recarrega";
    /**
     * True when setProduto ran with no adapter yet; it is saved so a pending load also survives
     * recreation.
     */
    private boolean inRecarregaAoIniciar = false;
    /**
     * True from a recreated onCreateView until onViewStateRestored, the window in which the
     * framework restores the checkbox and fires its listener.
     */
    private boolean restaurandoEstado = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = inflater.inflate(R.layout.fragment_list_cores_produto_pedido, container, false);
        // Set before the listener is attached so the restored checkbox state is ignored;
        // onViewStateRestored clears it.
        restaurandoEstado = state != null;

        tvHeadQtd = v.findViewById(R.id.header_qtd);
        tvHeadCodigo = v.findViewById(R.id.tv_cd_cor);
        tvHeadCor = v.findViewById(R.id.imv_cor);
        tvHeadValor = v.findViewById(R.id.color_descricao);
        tvHeaderTotal = v.findViewById(R.id.color_descricao2);
        rvCores = v.findViewById(R.id.rv_cores);
        listHeader = v.findViewById(R.id.header);
        cbSelecionaTudo = v.findViewById(R.id.cb_selecionado);

        // The header layout follows the company code from ColorBarActivity: 1 shows every column
        // with an unlabeled checkbox, 2 hides the columns and labels the checkbox; any other code
        // keeps the layout's defaults.
        switch (ColorBarActivity.getCdEmpresa(requireContext())){
            case 1:
                cbSelecionaTudo.setText("");
                cbSelecionaTudo.setVisibility(View.VISIBLE);
                tvHeadValor.setVisibility(View.VISIBLE);
                tvHeadCodigo.setVisibility(View.VISIBLE);
                tvHeadCor.setVisibility(View.VISIBLE);
                tvHeadQtd.setVisibility(View.VISIBLE);
                tvHeaderTotal.setVisibility(View.VISIBLE);
                break;
            case 2:
                cbSelecionaTudo.setText(getString(R.string.selecionar_todos));
                cbSelecionaTudo.setVisibility(View.VISIBLE);
                tvHeadValor.setVisibility(View.GONE);
                tvHeadCodigo.setVisibility(View.GONE);
                tvHeadCor.setVisibility(View.GONE);
                tvHeadQtd.setVisibility(View.GONE);
                tvHeaderTotal.setVisibility(View.GONE);
                break;
        }

        cbSelecionaTudo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ignores changes arriving while the fragment is not attached, when callback and
                // resources are unusable.
                if(!isAdded())return;
                // Ignores the checked state being restored with the view hierarchy.
                if(restaurandoEstado)return;
                // Checking selects every item and asks the host for the color entry dialog, while
                // unchecking only clears the selection; setProduto's setChecked(false) reaches
                // here only when the box was checked.
                if(b){
                    adapter.selecionarTudo(b);
                    callback.exibirDialogDigitarCores();
                }else{
                    adapter.selecionarTudo(b);
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null){
            nrPedido = bundle.getLong(NR_PEDIDO);
            // This company code comes from the arguments and drives the adapter, separately from
            // the ColorBarActivity code used for the header.
            cdEmpresa = bundle.getInt("empresa");
            dtEmbarque = (Date)bundle.getSerializable(DT_EMBARQUE);
            dtLancamento = (Date)bundle.getSerializable(DT_LANCAMENTO);
        }

        // Consulta mode hides the checkbox whatever the company layout showed.
        if(callback.isModoConsulta()){
            cbSelecionaTudo.setVisibility(View.GONE);
        }

        ArrayList<CPedidoProdutoCor> lista;
        // A restored list fills the adapter directly; on first creation it starts empty until
        // setProduto supplies cores.
        if(savedInstanceState != null){
            produto = savedInstanceState.getParcelable(PRODUTO);
            pcDesconto = savedInstanceState.getFloat(PC_DESCONTO);
            lista = savedInstanceState.getParcelableArrayList(LISTA_DE_ITENS);
            inRecarregaAoIniciar= savedInstanceState.getBoolean(IN_RECARREGA);
        }else{
            lista = new ArrayList<>();
        }

        adapter = new VListAdapterPedidoProdutoCor(lista, cdEmpresa, dtLancamento, getContext());
        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        rvCores.addItemDecoration(new SimpleItemDecorator(1));
        rvCores.setLayoutManager(llManager);
        rvCores.setAdapter(adapter);

        // Loads a produto that arrived before the view existed or was pending at save time;
        // setProduto clears the flag because the adapter now exists, and its cores replace the
        // restored list.
        if(inRecarregaAoIniciar){
            setProduto(produto);
            adapter.notifyDataSetChanged();
        }

        // For company 1 the total column, shown unconditionally in onCreateView, stays only on big
        // layouts.
        switch (cdEmpresa){
            case 1:
                if (getResources().getBoolean(R.bool.is_big_layout)) {
                    tvHeaderTotal.setVisibility(View.VISIBLE);
                }else{
                    tvHeaderTotal.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * With an adapter present, replaces the items with the produto's cores (null for a null
     * produto) and unchecks select-all; otherwise defers the load to onViewCreated.
     */
    public void setProduto(CPedidoProduto produto){
        this.produto = produto;
        if(adapter != null) {
            if(produto != null) {
                adapter.setItens(produto.getCores());
            }else{
                adapter.setItens(null);
            }
            if(cbSelecionaTudo != null) {
                cbSelecionaTudo.setChecked(false);
            }
            inRecarregaAoIniciar = false;
        }else{
            inRecarregaAoIniciar = true;
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // From here on checkbox changes come from the user or from code and reach the adapter.
        restaurandoEstado = false;
    }

    /**
     * The value is only stored and saved in this class.
     */
    public void setPcDesconto(float pcDesconto){
        this.pcDesconto = pcDesconto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IN_RECARREGA, inRecarregaAoIniciar);
        outState.putParcelable(PRODUTO, produto);
        outState.putFloat(PC_DESCONTO, pcDesconto);
        // Copies the items into a new ArrayList, the type putParcelableArrayList needs.
        outState.putParcelableArrayList(LISTA_DE_ITENS, new ArrayList<>(adapter.getItens()));
    }

    public void selecionarTudo(boolean b){
        // Goes through the checkbox so its listener updates the adapter and, when checked, opens
        // the host dialog.
        if(cbSelecionaTudo !=null) cbSelecionaTudo.setChecked(b);
    }

    public void notificaMudancaListaCores(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public void deslizarParaPosicao(int position){
        // Ignores positions past the end; with 5 items, position 5 does nothing.
        if(rvCores != null && rvCores.getAdapter().getItemCount() > position){
            rvCores.scrollToPosition(position);
        }
    }

    public List<CPedidoProdutoCor> getItensSelecionados(){
        // Returns null before onViewCreated has created the adapter.
        return adapter != null? adapter.getSelectedItens() : null;
    }

    public interface VCallbackListaPedidoCotes{
        void exibirDialogDigitarCores();
        boolean isModoConsulta();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Rethrows the cast failure with a message naming the required interface.
        try{
            callback = (VCallbackListaPedidoCotes)context;
        }catch (ClassCastException e){
            throw new ClassCastException("Classe host precisa implementar interface " +
                    "VCallbackListaPedidoCotes");
        }
    }
}
