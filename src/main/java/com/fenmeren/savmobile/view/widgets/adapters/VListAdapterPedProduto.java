/*
 * Backs a RecyclerView listing the product lines of an order, with one card per CPedidoProduto.
 * Adding, replacing, removing and discount methods change the shared listaItens, refresh the view
 * and push new totals through VListAdapterSelector. The selection map, keyed by adapter position,
 * is written by the ViewHolder checkbox listeners and read by the bulk select, clear and delete
 * methods. A long press records the row position before the context menu opens, so the host can
 * fetch it with getMyPosition.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.rn.DescontoPorProdutoRN;
import com.fenmeren.savmobile.view.ConfigGeral;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VListAdapterPedProduto extends RecyclerView.Adapter<VListAdapterPedProduto.ViewHolder> {
    /**
     * Checked state keyed by adapter position, not by item, so any change to the row order makes
     * the keys refer to different rows.
     */
    private final Map<Integer, Boolean> selecionados;
    private final VCallbackEditarCor callback;
    private final VListAdapterSelector callbackSelector;
    private List<CPedidoProduto> listaItens;
    /**
     * One formatter is shared by every bind, and setItem switches its pattern between money and
     * integer formats.
     */
    private final DecimalFormat dmf;
    private final int cdEmpresa;
    private final int color;
    private final boolean mostrarImagem;
    private final int color1;
    private final int color2;
    private final int color3;
    /**
     * File path template with two %s slots, both filled with the same sanitized product code.
     */
    private final String SRC_PATTERN;

    /**
     * Row last long-pressed while editing is allowed; it is stored before the context menu is
     * built.
     */
    private int position;

    private DescontoPorProdutoRN descontoPorProdutoRN;

    public int getMyPosition() {
        return position;
    }

    public void setMyPosition(int position) {
        this.position = position;
    }

    /**
     * setItem displays no order number, so no view refresh follows.
     */
    public void atualizaNrPedido(long nrPedido) {
        for (CPedidoProduto produto : listaItens) {
            produto.setNrPedido(nrPedido);
        }
    }

    public void setDescontoPorProdutoRN(DescontoPorProdutoRN descontoPorProdutoRN) {
        this.descontoPorProdutoRN = descontoPorProdutoRN;
    }

    /**
     * Whether images are shown is read once from default shared preferences under a
     * company-specific key, and defaults to false when the key is not stored.
     */
    public VListAdapterPedProduto(VCallbackEditarCor callback, VListAdapterSelector callbackSelector,
                                  DescontoPorProdutoRN descontoPorProdutoRN, int cdEmpresa, Context context, List<CPedidoProduto> listaItens) {
        super();

        this.descontoPorProdutoRN = descontoPorProdutoRN;
        String nmConfig = ConfigGeral.configuracaoImagens(cdEmpresa);
        mostrarImagem = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(nmConfig, false);

        this.callback = callback;
        this.callbackSelector = callbackSelector;
        this.cdEmpresa = cdEmpresa;

        this.listaItens = listaItens;
        dmf = new DecimalFormat();
        dmf.applyPattern("###,###,##0.00");

        selecionados = new HashMap<>();

        // Picks the image path root and the card colour used for cdTipo 0, both per company code.
        switch (cdEmpresa) {
            case 1:
                SRC_PATTERN = new ContextWrapper(context).getFilesDir().toString() + "/SAVmobile/imagens/01/produtos/%s/%s.jpg";
                color = ContextCompat.getColor(context, R.color.colorPrimaryLowCIR);
                break;
            case 2:
                SRC_PATTERN = new ContextWrapper(context).getFilesDir().toString() + "/SAVmobile/imagens/02/produtos/%s/%s.jpg";
                color = ContextCompat.getColor(context, R.color.colorPrimaryLowPLA);
                break;
            case 3:
            // Company 3 and any unknown code get a template with no placeholders and colour 0.
            default:
                SRC_PATTERN = "s";
                color = 0;

        }

        color1 = ContextCompat.getColor(context, R.color.colorIndigo100);
        color2 = ContextCompat.getColor(context, R.color.colorLime100);
        color3 = ContextCompat.getColor(context, R.color.colorYellow100);

        // Runs during construction, so callbackSelector gets the initial totals at once;
        // listaItens must not be null here.
        recalcularTotais();
    }

    /**
     * Positions must be ascending: each removal shifts later rows left by one, so the running
     * count is subtracted. With [1, 3] on five rows, index 1 is removed, then index 3-1=2, which
     * held the original row 3.
     */
    public void removerPosicoes(List<Integer> positions) {
        int i = 0;
        for (int pos : positions) {
            listaItens.remove(pos - i);

            i++;
        }

        notifyDataSetChanged();
        recalcularTotais();
    }

    /**
     * Matches on equal cdTipo and a case-insensitive cdProduto and removes only the first match;
     * with no match the list is left as is, but totals are still recomputed.
     */
    public void removeItem(CPedidoProduto item) {
        boolean encontrado = false;
        if (listaItens != null) {
            int i = 0;
            for (CPedidoProduto produto : listaItens) {
                if (produto.getCdTipo() == item.getCdTipo() &&
                    produto.getCdProduto().equalsIgnoreCase(item.getCdProduto())) {
                    encontrado = true;
                    break;
                }
                i++;
            }

            if(encontrado) {
                listaItens.remove(i);
                notifyDataSetChanged();
            }
        }
        recalcularTotais();
    }

    /**
     * A row with the same cdTipo and cdProduto is replaced at its index. Otherwise the item is
     * inserted at index 0, so new lines appear at the top.
     */
    public void adicionarItem(CPedidoProduto item) {
        if (listaItens != null) {
            int i = 0;
            boolean encontrado = false;
            for (CPedidoProduto produto : listaItens) {
                if (produto.getCdTipo() == item.getCdTipo() &&
                    produto.getCdProduto().equalsIgnoreCase(item.getCdProduto())) {
                    encontrado = true;
                    break;
                }
                i++;
            }

            if (encontrado) {
                listaItens.remove(i);
                listaItens.add(i, item);
                recalcularTotais();
                notifyDataSetChanged();
            }

            if (!encontrado){
                listaItens.add(0, item);

                recalcularTotais();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses the same key match as adicionarItem, but sends per-position remove and insert
     * notifications instead of a full refresh.
     */
    public void substituiItem(CPedidoProduto item) {
        if (listaItens != null) {
            int i = 0;
            for (CPedidoProduto produto : listaItens) {
                if (produto.getCdTipo() == item.getCdTipo() &&
                    produto.getCdProduto().equalsIgnoreCase(item.getCdProduto())) {
                    break;
                }
                i++;
            }

            listaItens.remove(i);
            notifyItemRemoved(i);

            listaItens.add(i, item);
            notifyItemInserted(i);
        }
        recalcularTotais();
    }

    /**
     * Refills the existing list object instead of swapping the reference, so a list obtained
     * earlier from getListaItens sees the new contents.
     */
    public void setListaItens(List<CPedidoProduto> itens) {
        if (listaItens != null) {
            listaItens.clear();
            listaItens.addAll(itens);
        } else
            listaItens = itens;

        this.notifyDataSetChanged();
        recalcularTotais();
    }

    /**
     * Visits every row in list order; it does not refresh the view or recompute totals.
     */
    public void interacao(Interation interation) {
        for (CPedidoProduto item : listaItens) {
            interation.interate(item);
        }
    }

    /**
     * Indices are collected in rising order, which the offset removal below relies on.
     */
    public void excluirSelecionados() {
        List<Integer> removidos = new ArrayList<>();
        for(int i = 0; i<listaItens.size(); i++) {
            if(selecionados.containsKey(i)) {
                Boolean selecionado = selecionados.get(i);
                if(selecionado != null && selecionado) {
                    removidos.add(i);
                    selecionados.remove(i); //Não tem erro aqui, o valor na verdade é int mesmo, como key do map
                }
            }
        }

        int i = 0;
        for(int pos : removidos) {
            listaItens.remove(pos - i);

            i++;
        }

        // After removal the old position keys no longer match rows, so the map is rebuilt with one
        // false entry per remaining row. Its size then equals the row count, which the checkbox
        // listener compares.
        selecionados.clear();
        for(i = 0; i<listaItens.size(); i++)
            selecionados.put(i, false);

        // Nothing remains selected, so the host is told that neither one nor all rows are
        // selected.
        callbackSelector.alterouSelecao(false, false);
        recalcularTotais();
        notifyDataSetChanged();
    }

    /**
     * Only rows whose discount still equals the previous order discount (exact float match), and
     * for which descontoPorProdutoRN accepts the new rate, take the new value. Rows given their
     * own discount keep it.
     */
    public void setPcDescontoPedido(float pcDesconto, float pcDescontoPedido) {
        for (CPedidoProduto pedidoProduto : listaItens) {
            if (pedidoProduto.getPcDesconto() == pcDesconto && descontoPorProdutoRN.
                verificarDesconto(pedidoProduto.getCdProduto(), pcDescontoPedido, pedidoProduto.getCdTipo())) {
                pedidoProduto.setPcDesconto(pcDescontoPedido);
                pedidoProduto.calcularValoresComCores();
            }
        }

        notifyDataSetChanged();
        recalcularTotais();
    }

    /**
     * An out-of-range position is ignored, and totals are not recomputed here.
     */
    public void setPcDescontoItem(int position, float pcDescontoItem) {
        if(listaItens.size() > position) {
            listaItens.get(position).setPcDesconto(pcDescontoItem);
            listaItens.get(position).calcularValoresComCores();
        }

        notifyDataSetChanged();
    }

    /**
     * Sets the multiple-mode flag on every row, then redraws so setItem shows the quantity in that
     * mode.
     */
    public void setModoMultiplo(boolean inModoMultiplo) {
        for (CPedidoProduto pedidoProduto : listaItens) {
            pedidoProduto.setInModoMultiplo(inModoMultiplo);
        }
        notifyDataSetChanged();
    }

    public List<CPedidoProduto> getListaItens() {
        return listaItens;
    }

    /**
     * Rows come out in HashMap iteration order, which the Map contract leaves unspecified, not in
     * list order.
     */
    public List<CPedidoProduto> getItensSelecionados() {
        List<CPedidoProduto> itens = new ArrayList<>();
        for(Map.Entry<Integer, Boolean> entry : selecionados.entrySet()) {
            if(entry.getValue()) {
                itens.add(listaItens.get(entry.getKey()));
            }
        }

        return itens;
    }

    /**
     * Writes a true entry for every index, so the map size matches the row count and the listener
     * can report all rows selected.
     */
    public void selecionarTodos() {
        for(int i = 0; i<listaItens.size(); i++) {
            selecionados.put(i, true);
        }
        notifyDataSetChanged();

        callbackSelector.alterouSelecao(true, true);
    }

    /**
     * Only existing keys are overwritten, which is not a structural change, so updating the map
     * while iterating its entry set does not throw.
     */
    public void desmarcarSelecionados() {
        for(Map.Entry entry : selecionados.entrySet()) {
            if((Boolean) entry.getValue()) {
                selecionados.put((Integer) entry.getKey(), false);
            }
        }

        notifyDataSetChanged();

        callbackSelector.alterouSelecao(false, false);
    }

    /**
     * Sums quantity, gross, net, ST and cubic totals over every row and reports them in one
     * callback; with an empty list all totals are zero.
     */
    public void recalcularTotais() {
        float vlBruto = 0, vlLiquido, vlST, vlM3;
        int qtPedida = 0;

        vlLiquido = 0.0f;
        vlST = 0.0f;
        vlM3 = 0.0f;
        for(CPedidoProduto item : listaItens) {
            qtPedida = qtPedida + item.getQtPedida();

            vlLiquido = vlLiquido + item.getVlTotalLiquido();
            vlBruto = vlBruto + item.getVlTotalBruto();
            vlST = vlST + item.getVlTotalST();
            vlM3 = vlM3 + item.getTotalNrM3();
        }

        callbackSelector.alteraValoresTotais(qtPedida, vlBruto, vlLiquido, vlST, vlM3);
    }

    /**
     * Each holder gets the adapter's image flag so the photo container can be laid out once, at
     * creation.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_pedido_produto, parent, false);
        return new ViewHolder(itemView, mostrarImagem);
    }

    /**
     * The bound position is captured by the click and checkbox listeners created in setItem.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setItem(listaItens.get(position), position);
    }

    @Override
    public int getItemCount() {
        return listaItens.size();
    }

    /**
     * Host hooks for opening a row for editing, supplying the menu inflater, and deciding whether
     * editing and selection are allowed.
     */
    public interface VCallbackEditarCor {
        void editarProduto(CPedidoProduto produto);

        MenuInflater getMenuInflater();

        boolean isEditar();
    }

    /**
     * Host hooks that receive the selection state and the recomputed order totals.
     */
    public interface VListAdapterSelector {
        void alterouSelecao(boolean selecionouUm, boolean selecionouTodos);

        void alteraValoresTotais(int qtPedida, float vlTotalBruto, float vlTotalLiquido, float vlTotalST, float vlTotalM3);
    }

    /*
    ViewHolder --------------------------------------------------------------------------
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        private final TextView tvDescricao, tvVlTotal, tvUM, tvTipo, tvQuantidade, tvPcDesconto, tvVlUnitario;
        private final CheckBox cbSelecionar;
        private final ImageView imvProduto;
        private final CardView cvConteudo;
        private final boolean mostrarImagem;

        /**
         * With images off, the image view is removed from layout and its container becomes
         * transparent; otherwise the container is white.
         */
        public ViewHolder(View itemView, boolean mostrarImagem) {
            super(itemView);
            final Context context = itemView.getContext();

            LinearLayout containerFoto = itemView.findViewById(R.id.container_produto_foto);


            this.mostrarImagem = mostrarImagem;
            tvDescricao = itemView.findViewById(R.id.tv_descricao_produto);
            tvVlTotal = itemView.findViewById(R.id.tv_valor_total);
            tvUM = itemView.findViewById(R.id.tv_unidade_medida);
            tvTipo = itemView.findViewById(R.id.tv_descricao_tipo);
            tvQuantidade = itemView.findViewById(R.id.tv_quantidade);
            tvPcDesconto = itemView.findViewById(R.id.tv_porcentagem_desconto);

            tvVlUnitario = itemView.findViewById(R.id.tv_valor_unitario);

            cbSelecionar = itemView.findViewById(R.id.cb_selecionar);

            imvProduto = itemView.findViewById(R.id.imv_produto);
            cvConteudo = itemView.findViewById(R.id.cv_produto_item);
            cvConteudo.setOnCreateContextMenuListener(this);

            int colorContainer;
            if (!mostrarImagem) {
                imvProduto.setVisibility(View.GONE);
                colorContainer = context.getResources().getColor(android.R.color.transparent);
            }
            else {
                imvProduto.setVisibility(View.VISIBLE);
                colorContainer = context.getResources().getColor(R.color.white);
            }
            containerFoto.setBackgroundColor(colorContainer);
        }

        /**
         * Card colour by cdTipo: 0 uses the company colour, 1 indigo, 4 lime, and any other value
         * yellow.
         */
        void setItem(final CPedidoProduto item, final int position) {
            switch (item.getCdTipo()) {
                case 0:
                    cvConteudo.setCardBackgroundColor(color);
                    break;
                case 1:
                    cvConteudo.setCardBackgroundColor(color1);
                    break;
                case 4:
                    cvConteudo.setCardBackgroundColor(color2);
                    break;
                default:
                    cvConteudo.setCardBackgroundColor(color3);
            }

            // Re-applied on every bind because the previous bind left the shared formatter on the
            // integer pattern set below.
            dmf.applyPattern("#,###,##0.00");

            tvDescricao.setText(String.format("%s %s", item.getCdProduto(), item.getDsProduto()));

            tvUM.setText(item.getDsUM());
            tvPcDesconto.setText(String.format("%s%%", dmf.format(item.getPcDesconto())));

            // Unit price is the multiple-mode total divided by the ordered quantity, e.g. 120 / 12
            // gives 10.00, with separators taken from the default locale.
            tvVlUnitario.setText(dmf.format(item.getVlTotalMultiplo() / item.getQtPedida()));
            tvVlTotal.setText(dmf.format(item.getVlTotalST()));

            dmf.applyPattern("###,###,###");
            tvQuantidade.setText(dmf.format(item.getQtEmModoMultiplo()));



            // A plain click always opens the row for editing, even when isEditar is false.
            cvConteudo.setOnClickListener(v -> callback.editarProduto(item));

            if(callback.isEditar()) {
                cbSelecionar.setVisibility(View.VISIBLE);
                cbSelecionar.setEnabled(true);
                cvConteudo.setOnLongClickListener(v -> {
                    // Returning false leaves the long click unconsumed, so the context menu still
                    // opens after the position is stored.
                    setMyPosition(position);
                    return false;
                });
            }
            else {
                cbSelecionar.setVisibility(View.GONE);
                cbSelecionar.setEnabled(false);
            }

            // The listener is replaced before setChecked so that restoring the state of a recycled
            // view writes to this row's key, not to the row previously bound. Rows with no entry
            // show unchecked.
            cbSelecionar.setOnCheckedChangeListener(new PCheckBoxListener(position));
            Boolean selected = selecionados.get(position);
            cbSelecionar.setChecked(selected != null ? selected : false);


            tvTipo.setText(item.getDsTipo());

            // Dots in the code become underscores for the file name, e.g. "12.345" gives
            // .../12_345/12_345.jpg.
            String cdProduto = item.getCdProduto().replaceAll("\\.", "_");
            if(mostrarImagem) {
                Glide.with(cvConteudo.getContext())
                        .load(String.format(SRC_PATTERN, cdProduto, cdProduto))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_sem_imagem_b)
                                .error(R.drawable.ic_sem_imagem_b)
                                .centerCrop())
                        .listener(new RequestListener<Drawable>() {
                            // Switches to CENTER so the fallback icon is not stretched; returning
                            // false lets Glide still show the error drawable.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imvProduto.setScaleType(ImageView.ScaleType.CENTER);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide set the loaded image itself, now
                                // stretched to fill the view.
                                imvProduto.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .into(imvProduto);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // No menu items are added when editing is off, so the long press shows no menu.
            if(callback.isEditar())
                callback.getMenuInflater().inflate(R.menu.menu_pedido_produto_long_click, menu);
        }

            /**
             * Tied to a fixed position at bind time, and shares the adapter's selection map.
             */
            private class PCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
            private final int position;

            PCheckBoxListener(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is stored first, then both flags are recomputed over the whole
                // map, not just this row.
                selecionados.put(position, isChecked);

                boolean algumSelecionado = false, todosSelecionados = true;
                int i = 0;
                for(Map.Entry entry : selecionados.entrySet()) {
                    if((Boolean) entry.getValue()) {
                        algumSelecionado = true;
                    }
                    else
                        todosSelecionados = false;

                    i++;
                }

                if(i != listaItens.size())
                    todosSelecionados = false;

                callbackSelector.alterouSelecao(algumSelecionado, todosSelecionados);
            }
        }
    }

    /**
     * Visitor applied by interacao to each row in turn.
     */
    public interface Interation {
        void interate(CPedidoProduto item);
    }
}
