/*
 * Shows the products of one invoice, identified by number, model and branch, as a list where
 * tapping a product expands or collapses a block of its colour rows. Rows live in one flat list of
 * CNotaProdutoCores held by the nested adapter. Each row's getTipo value chooses both its layout
 * and how a tap is handled. A tap goes from the row holder, through a weak reference, to the
 * fragment's click, which asks CommonDao for colours and calls the adapter's addItens or
 * clearItem. The whole flat list, open blocks included, is saved and restored with the instance
 * state.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.NotaCor;
import com.fenmeren.savmobile.model.NotaProduto;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.view.CNotaProdutoCores;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VNotaProdutos extends Fragment {

    /**
     * Argument keys read in onActivityCreated; with no arguments bundle the three numbers stay 0
     * and are still passed to the product query.
     */
    public static final String NR_NOTA = "nr_nota";
    public static final String NR_MODELO = "nr_modelo";
    public static final String NR_FILIAL = "nr_filial";
    /**
     * Saved-state key for the adapter's full flat list, so open colour blocks survive recreation
     * without a new query.
     */
    private static final String LISTA_ITENS = "lista_itens";

    private RecyclerView rvNotas;
    private VAdapterNotaProdutos adapter;
    /**
     * Set in onAttach and needed by every CommonDao built here, so it must be assigned before
     * onActivityCreated or click run.
     */
    private DaoControllerInterface callback;
    private int nrNota;
    private int nrModelo;
    private int nrFilial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_nota_produtos, container, false);
        rvNotas = root.findViewById(R.id.rv_conteudo);
        rvNotas.setLayoutManager(new LinearLayoutManager(getContext()));
        rvNotas.addItemDecoration(new SimpleItemDecorator(1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CommonDao cDao = new CommonDao(callback.getDaoController());
        Bundle bundle = getArguments();
        Context ctx = requireContext();
        String configuracaoImagens = ConfigGeral.configuracaoImagens(ColorBarActivity.getCdEmpresa(ctx));
        // The preference key depends on the company code, so each company keeps its own image
        // setting; an unset key hides images.
        boolean mostrarImagem = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(configuracaoImagens, false);
        ArrayList<CNotaProdutoCores> listaItens;
        if (bundle != null) {
            nrNota = bundle.getInt(NR_NOTA);
            nrModelo = bundle.getInt(NR_MODELO);
            nrFilial = bundle.getInt(NR_FILIAL);
        }
        // Restored state wins: when savedInstanceState exists the database is not queried and any
        // expanded blocks come back as they were.
        listaItens = savedInstanceState != null ? savedInstanceState.getParcelableArrayList(LISTA_ITENS) :
                cDao.listarProdutosDeNota(nrNota, nrModelo, nrFilial);
        adapter = new VAdapterNotaProdutos(this, mostrarImagem, listaItens);
        rvNotas.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            // The adapter is still null if state is saved before onActivityCreated has run, and
            // then nothing is stored.
            outState.putParcelableArrayList(LISTA_ITENS, adapter.getList());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DaoControllerInterface, or this cast throws
        // ClassCastException.
        callback = (DaoControllerInterface) context;
    }

    private void click(CNotaProdutoCores item) {
        // The expanded flag on the product row is the only record of whether its block is open,
        // and it decides between adding and clearing.
        switch (item.getTipo()) {
            case 0:
                if (item.isInExpandido()) {
                    item.setInExpandido(false);
                    adapter.clearItem(item);
                } else {
                    item.setInExpandido(true);
                    CommonDao cDao = new CommonDao(callback.getDaoController());
                    // Colours are looked up by the number, product code, model and branch on the
                    // product row, not by the fragment's own fields.
                    ArrayList<CNotaProdutoCores> cores = cDao.buscarNotaProdCor(item.getProduto().getNumeroNota(), item.getProduto().getCodigoProduto(), item.getProduto().getModelo(), item.getProduto().getFilial());
                    adapter.addItens(cores, item);
                }
                break;
            // Types 2 and 3 close the block they belong to by clearing from their parent product
            // row; ViewHolderFooter sends its taps here.
            case 2:
            case 3:
                item.getParent().setInExpandido(false);
                adapter.clearItem(item.getParent());
                break;
        }
    }


    /**
     * Keeps the flat row list that is drawn as is; expansion is done by inserting and removing
     * rows in it, not by nesting views.
     */
    private static class VAdapterNotaProdutos extends RecyclerView.Adapter<BaseViewHolder> {
        private final ArrayList<CNotaProdutoCores> list;
        /**
         * Weak, so holders and the adapter do not keep the fragment alive; each use checks for
         * null.
         */
        private final WeakReference<VNotaProdutos> callback;
        private final boolean mostrarImagem;

        private VAdapterNotaProdutos(VNotaProdutos callback, boolean mostrarImagem, ArrayList<CNotaProdutoCores> list) {
            this.list = list;
            this.mostrarImagem = mostrarImagem;
            this.callback = new WeakReference<>(callback);
        }

        /**
         * Inserts a header row, the colour rows and a footer row just after the product row.
         * Example: with [P0,P1,P2], tapping P0 with two colours places the header at 1 and the
         * colours at 2 and 3, giving [P0,H,C1,C2,P1,P2]. The footer position 0+1+2+1=4 is less
         * than 6, so the footer goes to 4 and the list becomes [P0,H,C1,C2,F,P1,P2].
         */
        private void addItens(ArrayList<CNotaProdutoCores> itens, CNotaProdutoCores notaCor) {
            int index = list.indexOf(notaCor);
            for (int i = 0; i < itens.size(); i++) {
                itens.get(i).setParent(notaCor);
            }
            if (index >= list.size()) {
                list.add(new CNotaProdutoCores(notaCor, true));
                list.addAll(itens);
            } else {
                list.add(index + 1, new CNotaProdutoCores(notaCor, true));
                list.addAll(index + 1 + 1, itens);
            }
            // The footer goes right after the last colour. When that slot equals the list size the
            // block ends the list and the footer is appended; for P2 of [P0,P1,P2] with two
            // colours, slot 6 equals size 6.
            if (index + 1 + itens.size() + 1 < list.size()) {
                list.add(index + 1 + + itens.size() + 1, new CNotaProdutoCores(notaCor, false));
            } else {
                list.add(new CNotaProdutoCores(notaCor, false));
            }
            notifyDataSetChanged();
        }

        private void clearItem(CNotaProdutoCores notaCor) {
            ArrayList<Integer> pos = new ArrayList<>();

            int index = list.indexOf(notaCor);
            // The scan stops at the next product row (type 0), so only the block under this
            // product is examined. It removes rows whose parent is this product or is null.
            for (int i = index + 1; i < list.size() && list.get(i).getTipo() != 0; i++) {
                if (list.get(i).getParent() == null || list.get(i).getParent().equals(notaCor)) {
                    pos.add(i);
                }
            }
            int cont = 0;
            // Positions are in ascending order, so each earlier removal shifts later rows one
            // place left; subtracting cont corrects this. Positions 1,2,3,4 become removals at
            // 1,1,1,1. The subtraction also yields an int, so remove works by index, not by
            // object.
            for (Integer i : pos) {
                list.remove(i - cont);
                cont++;
            }
            notifyDataSetChanged();
        }

        public ArrayList<CNotaProdutoCores> getList() {
            return list;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's getTipo is used directly as the view type, so tipo values must match the
            // cases in onCreateViewHolder.
            return list.get(position).getTipo();
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder;
            Context ctx = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(ctx);
            View root;

            int cdEmpresa = ColorBarActivity.getCdEmpresa(ctx);
            // Type 0 gives a product card. Types 1 and 3 share the colour layout, which also draws
            // the header. Type 2 gives the footer.
            switch (viewType) {
                case 0:
                    root = layoutInflater.inflate(R.layout.adapter_nota_produto, parent, false);
                    baseViewHolder = new VNotaProdutos.ViewHolderProduto(root, callback.get(), mostrarImagem, cdEmpresa);
                    break;
                case 1:
                case 3:
                    root = layoutInflater.inflate(R.layout.adapter_nota_cor, parent, false);
                    baseViewHolder = new ViewHolderCor(root, callback.get(), cdEmpresa);
                    break;
                case 2:
                    root = layoutInflater.inflate(R.layout.adapter_rodape_generico, parent, false);
                    baseViewHolder = new ViewHolderFooter(root, callback.get(), cdEmpresa);
                    break;
                // Any other tipo fails at once here instead of returning a null holder to
                // RecyclerView.
                default:
                    throw new NullPointerException("Produto de tipo invalido, criaria um viewholder nulo.");
            }
            return baseViewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.setItem(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private static class ViewHolderProduto extends BaseViewHolder {
        private final TextView tvTipo;
        private final TextView tvVlTotal;
        private final TextView tvProduto;
        private final TextView tvQuantidade;
        private final ImageView imvProduto;
        private final View view;

        private ViewHolderProduto(View itemView, VNotaProdutos callback, boolean mostrarImagem, int cdEmpresa) {
            super(itemView, callback, mostrarImagem, cdEmpresa);
            // Each holder has its own DecimalFormat: grouping plus exactly two decimals, using the
            // device locale's symbols, so 1234.5 shows as 1,234.50 or 1.234,50.
            DMF.applyPattern("###,###,##0.00");
            view = itemView.findViewById(R.id.cv_root);
            imvProduto = itemView.findViewById(R.id.imv_produto);
            tvTipo = itemView.findViewById(R.id.tv_ds_tipo);
            tvVlTotal = itemView.findViewById(R.id.tv_vl_total);
            tvProduto = itemView.findViewById(R.id.tv_produto);
            tvQuantidade = itemView.findViewById(R.id.tv_quantidade);
        }

        @Override
        void setItem(CNotaProdutoCores notaCor) {
            NotaProduto produto = notaCor.getProduto();
            Context ctx = tvTipo.getContext();
            tvTipo.setText(produto.getSdDsTipo());
            tvVlTotal.setText(DMF.format(produto.getValorBruto()));
            tvProduto.setText(String.format("%s %s", produto.getCodigoProduto(), produto.getSdDsProduto()));
            tvQuantidade.setText(String.format(LOCALE, "%d %s", produto.getQtdFaturada(), produto.getSdDsUm()));
            // The listener is replaced on every bind because holders are recycled; it captures
            // this bind's row, so a tap acts on the row shown now.
            view.setOnClickListener(src -> {
                if (callback.get() != null) {
                    callback.get().click(notaCor);
                }
            });

            if (!mostrarImagem) {
                imvProduto.setVisibility(View.GONE);
            } else {
                // Dots in the product code become underscores in both the folder and file name.
                // Code 12.345 maps to <src>/12_345/12_345.jpg.
                String codProduto = produto.getCodigoProduto().replaceAll("\\.", "_");
                String caminhoImagem = String.format(LOCALE, "%s/%s/%s.jpg", src, codProduto, codProduto);
                imvProduto.setVisibility(View.VISIBLE);

                // Disk and memory caches are both off, so each bind reads the file again and a
                // replaced image file shows on the next bind.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_sem_imagem_b)
                        .error(R.drawable.ic_sem_imagem_b)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);

                Glide.with(ctx)
                        .load(caminhoImagem)
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The placeholder icon stays at its own size when loading fails;
                                // the loaded photo is stretched to the view. Returning false lets
                                // Glide still set the error or loaded drawable itself.
                                imvProduto.setScaleType(ImageView.ScaleType.CENTER);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imvProduto.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .into(imvProduto);
            }
        }
    }

    private static class ViewHolderCor extends BaseViewHolder {
        private final TextView tvCor;
        private final TextView tvQuantidade;
        private final TextView tvVlUnitario;
        private final TextView tvVlTotal;

        ViewHolderCor(View itemView, VNotaProdutos callback, int cdEmpresa) {
            super(itemView, callback, false, cdEmpresa);
            DMF.applyPattern("###,###,##0.00");
            tvCor = itemView.findViewById(R.id.tv_cor);
            tvQuantidade = itemView.findViewById(R.id.tv_quantidade);
            tvVlUnitario = itemView.findViewById(R.id.tv_vl_unitario);
            tvVlTotal = itemView.findViewById(R.id.tv_vl_total);
        }

        @Override
        void setItem(CNotaProdutoCores notaCor) {
            NotaCor cor = notaCor.getCor();
            // Header rows reuse the colour layout with column titles instead of values, and they
            // never read the colour object.
            if (notaCor.isInHeader()) {
                tvCor.setText(R.string.cor);
                tvQuantidade.setText(R.string.quantidade);
                tvVlUnitario.setText(R.string.vl_unit);
                tvVlTotal.setText(R.string.vl_tot);
            } else {
                tvCor.setText(String.valueOf(cor.getCodigoItem()));
                tvQuantidade.setText(String.valueOf(cor.getQtdFatPedido()));
                tvVlUnitario.setText(DMF.format(cor.getVlFaturado()));
                tvVlTotal.setText(DMF.format(cor.getVlTotal()));
            }
        }
    }

    private static class ViewHolderFooter extends BaseViewHolder {
        private final View view;

        ViewHolderFooter(View itemView, VNotaProdutos callback, int cdEmpresa) {
            super(itemView, callback, false, cdEmpresa);
            view = itemView;
        }

        @Override
        void setItem(CNotaProdutoCores notaCor) {
            // Footer taps carry the footer row, whose type sends click to collapse its parent's
            // block.
            view.setOnClickListener(src -> {
                if (callback.get() != null) {
                    callback.get().click(notaCor);
                }
            });
        }
    }

    private abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * The pt-BR locale applies only to String.format calls; DMF uses the device default
         * locale.
         */
        final Locale LOCALE = new Locale("pt", "BR");
        final DecimalFormat DMF = new DecimalFormat();
        final boolean mostrarImagem;
        final int cdEmpresa;
        final String src;
        final WeakReference<VNotaProdutos> callback;

        private BaseViewHolder(View itemView, VNotaProdutos callback, boolean mostrarImagem, int cdEmpresa) {
            super(itemView);
            Context ctx = itemView.getContext();
            String path = new ContextWrapper(ctx).getFilesDir().toString();
            this.mostrarImagem = mostrarImagem;
            this.cdEmpresa = cdEmpresa;
            // Per-company image folder under the app's files directory, with the company code
            // padded to two digits. Company 3 gives <filesDir>/SAVmobile/imagens/03/produtos.
            this.src = String.format(LOCALE, "%s/SAVmobile/imagens/%02d/produtos", path, cdEmpresa);
            this.callback = new WeakReference<>(callback);
        }

        abstract void setItem(CNotaProdutoCores notaCor);
    }
}
