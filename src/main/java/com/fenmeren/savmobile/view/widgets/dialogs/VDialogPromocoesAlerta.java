/*
 * Shows a dialog that suggests products for the current client, each row with an optional image.
 * onCreateDialog reads a day count from a stored parameter and asks CommonDao for recommendations
 * for the client document, today's date, that day count and the client type. Each recommendation
 * is paired with its Produto in two index-aligned lists, which the Adapter shares and shrinks
 * together. The host implements VSugestaoProduto: tapping a row calls sugerirProduto, and the host
 * can call removerProduto to drop a row. Removed codes are kept so they can be applied again after
 * recreation, and closing reports the TIPO argument to fecharSugestoes.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.ProdutoAlerta;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.ConfigGeral;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VDialogPromocoesAlerta extends VDialog {

    /**
     * Bundle keys for the state written in onSaveInstanceState.
     */
    private static final String LISTA_PRODUTOS = "lista_produtos";
    private static final String LISTA_PRODUTOS_ALERTA = "lista_produtos_alerta";
    private static final String LISTA_REMOVIDOS = "lista_removidos";
    private static final String STR_SRC = "str_src";
    private static final Locale LOCALE = new Locale("pt", "BR");

    public static final String TIPO = "tipo";

    /**
     * Parallel lists: index i of produtosAlerta and of listaProdutos describe the same row. The
     * Adapter holds these same list objects, so its removals show up here and in the saved state.
     */
    private List<ProdutoAlerta> produtosAlerta;
    private List<Produto> listaProdutos;
    private VSugestaoProduto callback;
    private Adapter adapter;
    /**
     * Codes removed through removerProduto, including any recorded before the adapter exists.
     */
    private ArrayList<String> itensRemovidos;
    private int cdEmpresa;
    /**
     * Path of the app's internal files directory, used as the root for product images.
     */
    private String SRC;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Context context = requireContext();
        // Showing images is a per-company preference, keyed through ConfigGeral, and it is off
        // when unset.
        cdEmpresa = ColorBarActivity.getCdEmpresa(context);
        String configuracaoImagens = ConfigGeral.configuracaoImagens(cdEmpresa);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean mostrarImagens = preferences.getBoolean(configuracaoImagens, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_tempo_sem_comprar_produtos, null);

        TextView tvMensagem = view.findViewById(R.id.tv_mensagem);
        // The close button sends the TIPO argument to the host, using 0 when TIPO is missing;
        // without any arguments nothing is called.
        builder.setView(view).
                setPositiveButton(R.string.fechar, (di, i) -> {
                    Bundle bundle = getArguments();
                    if(bundle!= null){
                        callback.fecharSugestoes(bundle.getInt(TIPO, 0));
                    }
                });

        // callback must already be set by onAttach at this point.
        CommonDao commonDao = new CommonDao(callback.getDaoController());

        int diasSemComprar = getNrDiasSemComprar(commonDao);

        tvMensagem.setText(String.format(getString(R.string.texto_sugestao), diasSemComprar));

        Bundle bundle = getArguments();

        RecyclerView rvProdutos = view.findViewById(R.id.rv_produtos);

        // On recreation the lists come from the saved state instead of a new query, so they keep
        // only the rows left after earlier removals.
        if(savedInstanceState != null) {

            SRC = savedInstanceState.getString(STR_SRC);
            itensRemovidos = savedInstanceState.getStringArrayList(LISTA_REMOVIDOS);
            produtosAlerta = savedInstanceState.getParcelableArrayList(LISTA_PRODUTOS_ALERTA);
            listaProdutos = savedInstanceState.getParcelableArrayList(LISTA_PRODUTOS);
        }else {
            SRC = new ContextWrapper(getContext()).getFilesDir().toString();
            List<ProdutoAlerta> recomendados = commonDao.listarProdutosRecomendados(callback.getDocumentoCliente(),
                    new Date(), diasSemComprar, callback.getTipoCliente());
            // Keeps any codes removed before the dialog was built, so they are applied below.
            if(itensRemovidos == null) {
                itensRemovidos = new ArrayList<>();
            }
            produtosAlerta = new ArrayList<>();
            listaProdutos = new ArrayList<>();
            // Only the first ten recommendations are considered, and any whose product lookup
            // returns null is skipped. For example, 12 recommendations with the second one missing
            // give 9 rows.
            for (int i = 0; i < recomendados.size() && i < 10; i++) {
                Produto item = commonDao.buscarProduto(recomendados.get(i).getCdProduto());
                if(item != null) {
                    produtosAlerta.add(recomendados.get(i));
                    listaProdutos.add(item);
                }
            }
        }

        // Applying removed codes again does no harm when those rows are already gone, because
        // remover ignores codes it cannot find.
        adapter = new Adapter(callback, produtosAlerta, listaProdutos, SRC, cdEmpresa, mostrarImagens);
        for (String cdRemovido : itensRemovidos) {
            adapter.remover(cdRemovido);
        }
        rvProdutos.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rvProdutos.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        rvProdutos.setAdapter(adapter);

        return builder.create();
    }

    /**
     * Reads the day count from a stored parameter and returns 0 when the parameter is absent.
     */
    private int getNrDiasSemComprar(CommonDao commonDao) {
        int diasSemComprar = 0;
        ItemGeral item = commonDao.listarItemParametro("TBPAREMP", "MMPROINA");
        if (item != null) {
            diasSemComprar = item.getValorElemento();
        }
        return diasSemComprar;
    }

    /**
     * The host may call this at any time. Each code is recorded once, and the row disappears right
     * away if the adapter exists, or otherwise when onCreateDialog builds it.
     */
    public void removerProduto(String cdProduto) {
        if(itensRemovidos == null) {
            itensRemovidos = new ArrayList<>();
        }
        if (!itensRemovidos.contains(cdProduto)) {
            itensRemovidos.add(cdProduto);
        }
        if(adapter != null) {
            adapter.remover(cdProduto);
        }
    }

    /**
     * The lists are copied into ArrayList because these Bundle methods require that type.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(LISTA_REMOVIDOS, itensRemovidos);
        outState.putParcelableArrayList(LISTA_PRODUTOS_ALERTA, new ArrayList<>(produtosAlerta));
        outState.putParcelableArrayList(LISTA_PRODUTOS, new ArrayList<>(listaProdutos));
        outState.putString(STR_SRC, SRC);
    }

    /**
     * callback must be the host activity; a failed cast is rethrown with a readable message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            callback = (VSugestaoProduto) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Classe host precisa implementar VSugestaoProduto");
        }
    }

    /**
     * Through DaoControllerInterface the host also supplies the DAO controller that CommonDao is
     * built from.
     */
    public interface VSugestaoProduto extends DaoControllerInterface {

        String getDocumentoCliente();

        int getTipoCliente();

        void sugerirProduto(String cdProduto);

        void fecharSugestoes(int tipo);
    }

    /**
     * Row holder that carries the callback, image root, company code and image flag that each row
     * needs for clicks and image paths.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final VSugestaoProduto callback;
        private final String SRC;
        private final int cdEmpresa;
        private final boolean mostrarImagem;
        private final GridLayout glRoot;
        private final ImageView imvProduto;
        private final TextView tvDecricao;
        private final TextView tvCodigo;

        public ViewHolder(@NonNull View itemView, VSugestaoProduto callback, String src,
                          int cdEmpresa, boolean mostrarImagem) {
            super(itemView);
            //Objetos
            this.callback = callback;
            this.SRC = src;
            this.cdEmpresa = cdEmpresa;
            this.mostrarImagem = mostrarImagem;
            //Views
            glRoot = itemView.findViewById(R.id.gl_root);
            imvProduto = itemView.findViewById(R.id.imv_produto);
            tvDecricao = itemView.findViewById(R.id.tv_descricao);
            tvCodigo = itemView.findViewById(R.id.tv_codigo);
        }

        /**
         * Clears the row when the alert is null or inactive. Tapping the row suggests the product
         * to the host. Images load from the app files dir: company 3 and code 123 give
         * SRC/SAVmobile/imagens/03/produtos/123/123.jpg. The placeholder shows while loading and
         * also on failure.
         */
        protected void setItem(ProdutoAlerta produtoAlerta, Produto produto) {

            if (produtoAlerta != null && produtoAlerta.isAtivo()) {

                tvCodigo.setText(produto.getCodigoProduto());
                tvDecricao.setText(produto.getDescricaoProduto());
                glRoot.setOnClickListener(view-> callback.sugerirProduto(produto.getCodigoProduto()));

                if(!mostrarImagem) {
                    imvProduto.setVisibility(View.GONE);
                } else {
                    imvProduto.setVisibility(View.VISIBLE);
                    Glide.with(tvDecricao.getContext())
                            .load(String.format(LOCALE,"%s/SAVmobile/imagens/%02d/produtos/%s/%s.jpg",
                                    SRC, cdEmpresa, produto.getCodigoProduto(), produto.getCodigoProduto()))
                            .apply(new RequestOptions().dontTransform()
                                    .placeholder(R.drawable.ic_sem_imagem_b)
                                    .error(R.drawable.ic_sem_imagem_b)
                            ).into(imvProduto);
                }
            } else {
                // Rows are recycled, so an inactive row must clear the text, the click listener
                // and any image load left from an earlier product.
                tvCodigo.setText(null);
                tvDecricao.setText(null);
                glRoot.setOnClickListener(null);
                Glide.with(tvDecricao.getContext()).clear(imvProduto);
                imvProduto.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adapter over the dialog's two parallel lists; it keeps the same list objects instead of
     * copying them.
     */
    protected static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        private final List<ProdutoAlerta> listaItens;
        private final List<Produto> produtos;
        private final VSugestaoProduto callback;
        private final String SRC;
        private final int cdEmpresa;
        private final boolean mostrarImagem;

        public Adapter(VSugestaoProduto callback, List<ProdutoAlerta> listaItens, List<Produto> produtos,
                       String src, int cdEmpresa, boolean mostrarImagem) {

                this.listaItens = listaItens;
                this.produtos = produtos;
                this.callback = callback;
                this.SRC = src;
                this.cdEmpresa = cdEmpresa;
                this.mostrarImagem = mostrarImagem;
        }

        /**
         * Removes the first row whose alert code matches case-insensitively. It removes from both
         * lists at the same index so they stay aligned, then animates the removal; when nothing
         * matches, nothing changes.
         */
        protected void remover(String cdProduto) {

            int pos = -1;
            for (int i = 0; i < listaItens.size(); i++) {
                if (cdProduto.equalsIgnoreCase(listaItens.get(i).getCdProduto())) {
                        pos = i;
                    break;
                }
            }
            if(pos >= 0) {
                listaItens.remove(pos);
                produtos.remove(pos);
                notifyItemRemoved(pos);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.adapter_produto_alerta,
                            parent,
                            false),
                    callback,
                    SRC,
                    cdEmpresa,
                    mostrarImagem
            );
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Row i pairs the alert and the product found at the same index.
            holder.setItem(listaItens.get(position), produtos.get(position));
        }

        @Override
        public int getItemCount() {
            return listaItens.size();
        }
    }
}
