/*
 * Shows one complaint's detail form: the client's data, the complaint's dates and status, a sample
 * checkbox and a list of the complaint's products. Each button, checkbox change and list click is
 * forwarded to the host through CallbackFormReclamacao, which is bound in onAttach, so it must be
 * set before onCreateView or any click runs. The host pushes data in with updateInfo and
 * atualizarLista, and switches the form between editable and read-only with estadoInterface.
 * RecyclerAdapter keeps its own copy of the host's product list, and ViewHolder binds each
 * product, turning a tap into an edit and a long press into a delete.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.SAVUtils;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.Reclamacao;
import com.fenmeren.savmobile.model.ReclamacaoProduto;
import com.fenmeren.savmobile.model.rn.ClienteRn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VReclamacao extends Fragment {

    /**
     * Bundle key under which the current mode is read back in onCreate.
     */
    private static final String CODIGO_SITUACAO = "cd_situacao";

    /**
     * The two modes understood by estadoInterface; any other value is stored in situacao but
     * leaves every widget as it was.
     */
    public static final int SITUACAO_ATIVO  = 0;
    public static final int SITUACAO_INATIVO = 1;

    /**
     * Brazilian Portuguese locale, shared by the date formatter and the client document line.
     */
    private final Locale LOCALE = new Locale("pt", "BR");

    private RecyclerAdapter adapter;
    private CallbackFormReclamacao callback;

    private RecyclerView rvReclamacoes;
    private CheckBox cbEnviaAmostra;
    private TextView tvCliente;
    private TextView tvDocumento;
    private TextView tvEndereco;
    private TextView tvCidade;
    private TextView tvSituacao;
    private TextView tvVIP;
    private TextView tvDtReclamacao;
    private TextView tvDtResolucao;

    private Button btSelecionarCliente;
    private ImageButton btAlterarCliente;
    private ImageButton btAtualizarCliente;
    private ImageButton btObservacoes;

    private FloatingActionButton fabAddProduto;

    private LinearLayout llDadosCliente;

    /**
     * Current mode, kept so that onCreateView can reapply it to freshly inflated widgets.
     */
    private int situacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is only built in onCreateView, so this refresh runs only when this instance
        // already created a view before; on a first creation it is skipped.
        if (adapter != null) {
            adapter.setItens(callback.getListaItens());
        }

        // With no saved state the form starts inactive, with controls disabled and the add button
        // hidden, until the host calls estadoInterface(SITUACAO_ATIVO).
        if(savedInstanceState != null) {
            situacao = savedInstanceState.getInt(CODIGO_SITUACAO);
        } else {
            situacao = SITUACAO_INATIVO;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reclamacao_detalhes, container, false);

        // ATRIBUI OS ELEMENTOS DE TELA
        btObservacoes = (ImageButton) view.findViewById(R.id.obs_reclamacao);
        btObservacoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.observacoes();
            }
        });

        btSelecionarCliente = (Button) view.findViewById(R.id.bt_selecionar_cliente);
        btSelecionarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.selecionarCliente();
            }
        });

        // The change icon and the select button both lead to client selection; only the details
        // icon opens client editing.
        btAlterarCliente = (ImageButton) view.findViewById(R.id.bt_alterar);
        btAlterarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.selecionarCliente();
            }
        });

        btAtualizarCliente = (ImageButton) view.findViewById(R.id.bt_detalhes);
        btAtualizarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.editarCliente();
            }
        });

        // CompoundButton also fires this listener when setChecked is called from code and the
        // state changes, so loading data in updateInfo can call the host's setInAmostra too.
        cbEnviaAmostra = (CheckBox) view.findViewById(R.id.envia_amostra);
        cbEnviaAmostra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callback.setInAmostra(isChecked);
            }
        });

        // A new adapter is made for every view creation and starts empty, so the list shows
        // nothing until atualizarLista supplies the host's items.
        adapter = new RecyclerAdapter(new VListAction() {
            @Override
            public void click(ReclamacaoProduto item) {
                callback.editarProduto(item);
            }

            @Override
            public void longClick(ReclamacaoProduto item) {
                callback.excluirProduto(item);
            }
        });
        rvReclamacoes= (RecyclerView) view.findViewById(R.id.reclamacoes);
        rvReclamacoes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvReclamacoes.setAdapter(adapter);

        llDadosCliente = (LinearLayout) view.findViewById(R.id.ll_dados_cliente);
        tvCliente = (TextView) view.findViewById(R.id.tv_show_nome);
        tvDocumento = (TextView) view.findViewById(R.id.tv_show_cnpj);
        tvEndereco = (TextView) view.findViewById(R.id.tv_show_endereco);
        tvCidade = (TextView) view.findViewById(R.id.tv_show_cidade);
        tvVIP = (TextView) view.findViewById(R.id.tv_show_vip);
        tvSituacao = (TextView) view.findViewById(R.id.ds_situacao);
        tvDtResolucao = (TextView) view.findViewById(R.id.dt_resolucao);
        tvDtReclamacao = (TextView) view.findViewById(R.id.tv_dt_criacao);

        // Only the no-client case is set here; otherwise the layout's default visibility stays
        // until updateInfo runs.
        if (callback.clienteNaoSelecionado()) {
            btSelecionarCliente.setVisibility(View.VISIBLE);
            llDadosCliente.setVisibility(View.GONE);
        }

        fabAddProduto = (FloatingActionButton) view.findViewById(R.id.fab_add_produto);
        fabAddProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.addProduto();
            }
        });

        // Runs after every widget has been looked up, because estadoInterface dereferences them
        // all.
        estadoInterface(situacao);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the host gets a chance to recheck the mode, for example by calling
        // estadoInterface.
        callback.validarAtivacao();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Fails fast with a ClassCastException when the host context does not implement the
        // callback interface, since every listener relies on it.
        if(!(activity instanceof CallbackFormReclamacao)){
            throw new ClassCastException("Classe host precisa implementar DaoControllerInterface" +
                    " ou uma de suas classes derivadas.");
        }
        callback = (CallbackFormReclamacao) activity;
    }

    /**
     * Touches the views directly, so it may only be called after onCreateView has assigned them;
     * it also records the mode for the next view creation.
     */
    public void estadoInterface(int situacao) {
        this.situacao = situacao;
        switch (situacao) {
            case SITUACAO_ATIVO:
                // The active mode uses the accent colour and the inactive mode light grey, so the
                // select button also looks disabled.
                btSelecionarCliente.setTextColor(SAVUtils.getAccentColor(btSelecionarCliente.getContext()));
                btSelecionarCliente.setEnabled(true);
                btAlterarCliente.setEnabled(true);
                cbEnviaAmostra.setEnabled(true);
                btAtualizarCliente.setEnabled(true);
                fabAddProduto.setEnabled(true);
                fabAddProduto.show();
                break;
            case SITUACAO_INATIVO:
                btSelecionarCliente.setTextColor(Color.LTGRAY);
                btSelecionarCliente.setEnabled(false);
                btAlterarCliente.setEnabled(false);
                cbEnviaAmostra.setEnabled(false);
                btAtualizarCliente.setEnabled(false);
                fabAddProduto.setEnabled(false);
                // Inactive mode hides the add button as well as disabling it.
                fabAddProduto.hide();
                break;
        }
    }

    public void atualizarLista() {
        // Does nothing before the view exists; onCreateView then starts with an empty list again.
        if (adapter != null) {
            adapter.setItens(callback.getListaItens());
        }
    }

    /**
     * Does nothing when reclamacao is null, so the client is only shown together with a complaint;
     * a null client shows the select button instead of the client block.
     */
    public void updateInfo(Cliente cliente, Reclamacao reclamacao) {
        String novoCnpj;
        // A fresh formatter on each call prints dates as day/month/four-digit year;
        // SimpleDateFormat instances are not safe to share between threads.
        final SimpleDateFormat FORMATADOR_DATA = new SimpleDateFormat("dd/MM/yyyy", LOCALE);

        if (reclamacao != null) {
            // Any positive flag counts as checked; zero or a negative value unchecks the box.
            cbEnviaAmostra.setChecked(reclamacao.getInAmostra() > 0);
            if (reclamacao.getDtReclamacao() != null)
                tvDtReclamacao.setText(FORMATADOR_DATA.format(reclamacao.getDtReclamacao()));

            // Without a resolution date the status reads "created" and the resolution date label
            // keeps whatever text it had.
            if (reclamacao.getDtResolucao() == null) {
                tvSituacao.setText(R.string.criada);
            } else {
                tvDtResolucao.setText(FORMATADOR_DATA.format(reclamacao.getDtResolucao()));
                tvSituacao.setText(R.string.resolvida);
            }

            if (cliente != null) {
                llDadosCliente.setVisibility(View.VISIBLE);
                btSelecionarCliente.setVisibility(View.GONE);

                tvCliente.setText(cliente.getRazao());
                novoCnpj = ClienteRn.formatarCnpj(cliente.getCnpj());
                // The string pattern gets the client code and the formatted CNPJ, formatted in the
                // pt-BR locale.
                tvDocumento.setText(String.format(LOCALE, getString(R.string.pattern_cod_cnpj), cliente.getCodigo(), novoCnpj));

                // The address is dereferenced without a null check, so a client without an address
                // object fails here.
                tvEndereco.setText(cliente.getEndereco().getRua());
                tvCidade.setText(cliente.getEndereco().getCidade());

                // An empty or null VIP clears the label.
                if (cliente.getVip() != null && !cliente.getVip().isEmpty()) {
                    tvVIP.setText(String.format("%s %s", getString(R.string.vip_caps_2dot), cliente.getVip()));
                } else {
                    tvVIP.setText("");
                }
            } else {
                btSelecionarCliente.setVisibility(View.VISIBLE);
                llDadosCliente.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets the holder report taps without knowing the host interface; the fragment maps them to
     * editarProduto and excluirProduto.
     */
    private interface VListAction {
        void click(ReclamacaoProduto item);
        void longClick(ReclamacaoProduto item);
    }

    public static class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * The adapter owns this list; setItens refills it, so later changes to the host's list
         * appear only after another refresh.
         */
        private final ArrayList<ReclamacaoProduto> listaItens;
        private final VListAction callback;

        RecyclerAdapter(VListAction callback) {
            this.callback = callback;
            this.listaItens = new ArrayList<>();
        }

        /**
         * Clears and then copies the whole list, so a null list fails in addAll after the old
         * items are gone; notifyDataSetChanged then rebinds every row.
         */
        private void setItens(List<ReclamacaoProduto> lista) {
            listaItens.clear();
            listaItens.addAll(lista);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reclamacao_produto, parent, false);
            return new ViewHolder(view, callback);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setItem(listaItens.get(position));
        }

        @Override
        public int getItemCount() {
            return listaItens.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView cvRoot;
        private final LinearLayout llRessarcimento;
        private final TextView tvProduto;
        private final TextView tvDsMotivo;
        private final TextView tvCdCor;
        private final TextView tvNrLote;
        private final TextView tvQtReclamacao;

        private final TextView tvQtRessarcida;

        /**
         * Read once per holder and shown when a product has no description.
         */
        private final String lbNaoEncontrado;
        /**
         * Replaced on each bind; the listeners made once in the constructor read it at tap time,
         * so a recycled holder always acts on the item it currently shows.
         */
        private ReclamacaoProduto item;

        public ViewHolder(View view, final VListAction callback) {
            super (view);
            cvRoot = (CardView) view.findViewById(R.id.root);
            llRessarcimento = (LinearLayout) view.findViewById(R.id.container_ressarcimento);

            tvProduto = (TextView) view.findViewById(R.id.tv_contato);
            tvDsMotivo = (TextView) view.findViewById(R.id.ds_motivo);
            tvCdCor = (TextView) view.findViewById(R.id.produto_cor_codigo);
            tvNrLote = (TextView) view.findViewById(R.id.nr_lote);
            tvQtReclamacao = (TextView) view.findViewById(R.id.qtd_reclamacao);

            tvQtRessarcida = (TextView) view.findViewById(R.id.qt_resarcimento);

            lbNaoEncontrado = view.getContext().getString(R.string.produto_nao_encontrado_caps);

            cvRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.click(item);
                }
            });

            cvRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callback.longClick(item);
                    // Returning true consumes the long press, so the click listener does not fire
                    // as well.
                    return true;
                }
            });
        }

        private void setItem(ReclamacaoProduto model) {
            item = model;
            // "%7s" left-pads the code with spaces to at least seven characters, so a code of 1234
            // prints as three spaces, 1234, a space and the description.
            tvProduto.setText(String.format("%7s %s", model.getProdutoCodigo(),
                    model.getProdutoDescricao() != null ? model.getProdutoDescricao() : lbNaoEncontrado));

            tvDsMotivo.setText(model.getMotivoDescricao());
            tvCdCor.setText(String.valueOf(model.getProdutoCorCodigo()));
            tvNrLote.setText(String.valueOf(model.getLote()));
            tvQtReclamacao.setText(String.valueOf(model.getQtdProdutos()));

            // The refund block shows only for a positive refunded quantity; hiding it otherwise
            // keeps a recycled row from showing a previous item's value.
            if(model.getQtdRessarcida() > 0) {
                llRessarcimento.setVisibility(View.VISIBLE);
                tvQtRessarcida.setText(String.valueOf(model.getQtdRessarcida()));
            } else {
                llRessarcimento.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the host context; every user action on the form ends in one of these methods.
     */
    public interface CallbackFormReclamacao {
        void observacoes();
        void selecionarCliente();
        void addProduto();
        void setInAmostra(boolean isChecked);
        void editarCliente();
        void editarProduto(ReclamacaoProduto itemProduto);
        void excluirProduto(ReclamacaoProduto itemProduto);
        void validarAtivacao();

        /**
         * Checked only once, in onCreateView, to choose between the select button and the client
         * block.
         */
        boolean clienteNaoSelecionado();
        ArrayList<ReclamacaoProduto> getListaItens();

    }
}
