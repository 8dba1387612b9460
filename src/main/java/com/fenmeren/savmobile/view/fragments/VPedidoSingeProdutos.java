/*
 * Shows the products of one order as a list in which a tapped product row expands into its colour
 * rows, closed by a footer row, and the whole list can be limited to products with a remaining
 * balance and/or to a set of product codes. The fragment reads the order and the code array from
 * its arguments, then either loads the products through CommonDao or restores the saved list and
 * expansion map, builds the adapter and applies the current filter flags. The adapter keeps three
 * structures in step: the rows on screen, a snapshot of the list it was built with, and a map from
 * each expanded product to its child rows. View holders send taps back through weak references to
 * the fragment's click, which expands a product through PedidoDao or collapses it. onAttach must
 * run before onActivityCreated, because the DAO controller comes from the host set there.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.fenmeren.savmobile.model.PedidoProdSinge;
import com.fenmeren.savmobile.model.PedidoSinge;
import com.fenmeren.savmobile.model.PedidoSingeProdutoItens;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.dao.PedidoDao;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.view.CPedidoSingeProduto;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogBuscarPorProduto;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VPedidoSingeProdutos extends Fragment {

    /**
     * Argument keys the caller uses to pass the order (a Parcelable) and the array of product
     * codes for the search filter.
     */
    public static final String PEDIDO = "pedido";
    public static final String PRODUTOS = "produtos";
    /**
     * Keys used only inside the saved-state bundle written by onSaveInstanceState and read back in
     * onActivityCreated.
     */
    private static final String LISTA = "lista_itens";
    private static final String FILTRAR_POR_SALDO = "filtrar_por_saldo";
    private static final String ADDED_CHILDREN = "added_children";
    private static final String SOMENTE_DA_BUSCA = "somente_da_busca";


    /**
     * Set in onAttach by casting the host Context, so a host that does not implement
     * DaoControllerInterface fails there with a ClassCastException.
     */
    private DaoControllerInterface callback;

    private PedidoSinge pedidoSinge;
    private RecyclerView rvProdutos;
    private VAdapterProdutos adapter;
    private boolean inFiltrarPorSaldo;
    /**
     * May stay null when no arguments or no codes were passed; filtrarProdutoESaldo then treats it
     * as an empty code list.
     */
    private String[] produtos;
    private boolean inSomenteDaBusca = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedido_singe_produtos, container, false);
        rvProdutos = view.findViewById(R.id.rv_conteudo);
        rvProdutos.setLayoutManager(new LinearLayoutManager(getContext()));
        rvProdutos.addItemDecoration(new SimpleItemDecorator(1));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);

        CommonDao dao = new CommonDao(callback.getDaoController());
        Bundle arguments = getArguments();
        Context context = requireContext();

        // The preference key depends on the company code, so the show-images switch is read per
        // company; it defaults to false, which hides the images.
        String mostrarImgPedsing = ConfigGeral.configuracaoImagens(ColorBarActivity.getCdEmpresa(context));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean in_mostrarImgPedsing = sp.getBoolean(mostrarImgPedsing, false);

        ArrayList<CPedidoSingeProduto> lista = null;
        HashMap<CPedidoSingeProduto, List<CPedidoSingeProduto>> addedChildren = null;

        if (arguments != null) {
            pedidoSinge = arguments.getParcelable(PEDIDO);
            produtos = arguments.getStringArray(PRODUTOS);
        }

        // On recreation the saved rows and expansion map are reused instead of querying the
        // database again, while the order itself is still taken from the arguments so later
        // expansions can query colours.
        if (savedInstanceState != null) {
            inFiltrarPorSaldo = savedInstanceState.getBoolean(FILTRAR_POR_SALDO);
            inSomenteDaBusca = savedInstanceState.getBoolean(SOMENTE_DA_BUSCA);
            lista = savedInstanceState.getParcelableArrayList(LISTA);
            addedChildren = (HashMap<CPedidoSingeProduto, List<CPedidoSingeProduto>>)
                    savedInstanceState.getSerializable(ADDED_CHILDREN);
        } else {
            // With no order there is nothing to query, so the list starts empty.
            if (pedidoSinge != null) {
                lista = dao.listarProdutosSinge(pedidoSinge.getNumeroPedido());
            } else {
                lista = new ArrayList<>();
            }
        }

        // The restore constructor is used only when a map came back from the saved state; a fresh
        // start has no expanded products.
        if (addedChildren != null) {
            adapter = new VAdapterProdutos(this, lista, addedChildren, in_mostrarImgPedsing);
        } else {
            adapter = new VAdapterProdutos(this, lista, in_mostrarImgPedsing);
        }

        // Applying the filters right away makes restored menu flags take effect on the first
        // display, because this rebuilds the shown rows from the snapshot and the expansion map.
        adapter.filtrarProdutoESaldo(inFiltrarPorSaldo, inSomenteDaBusca, produtos);
        rvProdutos.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FILTRAR_POR_SALDO, inFiltrarPorSaldo);
        outState.putBoolean(SOMENTE_DA_BUSCA, inSomenteDaBusca);
        // The expansion map is saved whole; when the bundle is serialized its keys and values must
        // be serializable too.
        outState.putSerializable(ADDED_CHILDREN, adapter.getAddedChildren());
        // The snapshot is saved rather than the shown rows, so rows hidden by a filter survive,
        // and colour rows are restored only through the map above.
        outState.putParcelableArrayList(LISTA, new ArrayList<>(adapter.getListOriginal()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pedido_singe, menu);
        // The checkable items are set from the fields each time the menu is built, so they match
        // restored state.
        menu.findItem(R.id.mn_somente_saldo).setChecked(inFiltrarPorSaldo);
        menu.findItem(R.id.mn_somente_da_busca).setChecked(inSomenteDaBusca);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.mn_somente_saldo:
                // Android does not toggle a checkable options item on its own, so the check mark
                // and the flag are flipped here before filtering again.
                if (item.isChecked()) {
                    item.setChecked(false);
                    inFiltrarPorSaldo = false;
                } else {
                    item.setChecked(true);
                    inFiltrarPorSaldo = true;
                }
                adapter.filtrarProdutoESaldo(inFiltrarPorSaldo, inSomenteDaBusca, produtos);
                return true;
            case R.id.mn_somente_da_busca:
                if (item.isChecked()) {
                    item.setChecked(false);
                    inSomenteDaBusca = false;
                } else {
                    item.setChecked(true);
                    inSomenteDaBusca = true;
                }
                adapter.filtrarProdutoESaldo(inFiltrarPorSaldo, inSomenteDaBusca, produtos);
                return true;
            case R.id.mn_produtos_da_busca:
                // Passes the same code array the filter uses, which may be null.
                VDialogBuscarPorProduto.exibeProdutosFiltrados(getContext(), callback.getDaoController(), produtos);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (DaoControllerInterface) context;
    }

    /**
     * Dispatches on the row type: 0 is a product row, which collapses when already expanded and
     * otherwise loads its colours; 3 is a footer, which collapses the product it belongs to.
     * Colour rows (type 1) do nothing here.
     */
    private void click(CPedidoSingeProduto produto) {
        switch (produto.getTipo()) {
            case 0:
                if (produto.isInExpandido()) adapter.clear(produto);
                else {
                    PedidoDao dao = new PedidoDao(callback.getDaoController());
                    // Colours are queried by order number, product code and the product's
                    // bonification flag; the returned list gets a footer appended by addItens.
                    adapter.addItens(produto, dao.listarPedProdSingeCores(pedidoSinge.getNumeroPedido(),
                            produto.getProduto().getCodigoProduto(), produto.getProduto().getInBonifica()));
                }
                break;
            case 3:
                adapter.clear(produto.getParent());
                break;
        }
    }

    /**
     * Holds the rows on screen and performs expand, collapse and filter; each row's tipo is also
     * its view type.
     */
    private static class VAdapterProdutos extends RecyclerView.Adapter<ViewHolderBase> {

        /**
         * The same list instance the caller passed in, not a copy; filtering and expansion both
         * edit it in place.
         */
        private final List<CPedidoSingeProduto> list;
        /**
         * Copy taken at construction, before any restored expansion is inserted; every filter pass
         * starts from it and onSaveInstanceState saves it.
         */
        private final List<CPedidoSingeProduto> listOriginal;
        private final WeakReference<VPedidoSingeProdutos> callback;
        /**
         * Each expanded product mapped to all of its child rows, colours first and footer last,
         * whatever the balance filter hides.
         */
        private final HashMap<CPedidoSingeProduto, List<CPedidoSingeProduto>> addedChildren;

        /**
         * Mirrors the balance flag from the last filter pass so that a later expansion hides
         * zero-balance colours as well.
         */
        private boolean inSomenteSaldo = false;
        private final boolean mostarImagem;

        private VAdapterProdutos(VPedidoSingeProdutos callback, List<CPedidoSingeProduto> list,
                                 HashMap<CPedidoSingeProduto, List<CPedidoSingeProduto>> addedChildren, boolean in_mostrarImgPedsing) {
            this.list = list;
            this.mostarImagem = in_mostrarImgPedsing;
            this.listOriginal = new ArrayList<>(list);
            // The caller's map is copied so the restored expansion is recorded only in the
            // adapter's own map.
            this.addedChildren = new HashMap<>(addedChildren);
            this.callback = new WeakReference<>(callback);
            // Re-expands the products that were open when state was saved, so their colour rows
            // reappear under them after recreation. The saved rows end with their footer, which
            // addItens adds again.
            if (addedChildren != null && addedChildren.size() > 0) {
                // addItens puts back into this same map, but replacing the value of a key already
                // present is not a structural change, so iterating the entry set here does not
                // throw.
                for (Map.Entry<CPedidoSingeProduto, List<CPedidoSingeProduto>> produto : this.addedChildren.entrySet()) {
                    // A saved list of size 1 holds only a footer, so that product is not expanded
                    // again.
                    if (produto.getValue().size() > 1) {
                        addItens(produto.getKey(), produto.getValue().subList(0, produto.getValue().size() - 1));
                    }
                }
            }
        }

        /**
         * Fresh start: no product is expanded.
         */
        private VAdapterProdutos(VPedidoSingeProdutos callback, List<CPedidoSingeProduto> list, boolean mostarImagem1) {
            this.list = list;
            this.mostarImagem = mostarImagem1;
            this.listOriginal = new ArrayList<>(list);
            this.addedChildren = new HashMap<>();
            this.callback = new WeakReference<>(callback);
        }

        /**
         * Returned as the live list; the fragment copies it before saving.
         */
        List<CPedidoSingeProduto> getListOriginal() {
            return listOriginal;
        }

        /**
         * Marks the product collapsed, forgets its children, then scans forward from the row after
         * it up to the next product row. For rows [P1, c1, c2, F, P2], clear(P1) collects indices
         * 1, 2 and 3 and stops at P2. If the product is not on screen, indexOf gives -1 and the
         * scan starts at row 0.
         */
        private void clear(CPedidoSingeProduto produto) {
            produto.setInExpandido(false);

            addedChildren.remove(produto);

            int qtRemovidos = 0;

            ArrayList<Integer> itensRemover = new ArrayList<>();
            for (int i = list.indexOf(produto) + 1; i < list.size(); i++) {
                if (list.get(i).getTipo() == 0) break;
                else if (list.get(i).getParent() != null && !list.get(i).getParent().equals(produto)) continue;
                itensRemover.add(i);
            }

            // Indices are collected in ascending order and each removal shifts the later rows left
            // by one, hence the offset; i is an int, so this calls remove(int index) and not
            // remove(Object).
            for (int i : itensRemover) {
                list.remove(i - qtRemovidos);
                qtRemovidos += 1;
            }

            notifyDataSetChanged();
        }

        /**
         * Appends a footer to the caller's list, points every row (footer included) at the product
         * as parent, and inserts them just after the product row.
         */
        private void addItens(CPedidoSingeProduto produto, List<CPedidoSingeProduto> itens) {
            produto.setInExpandido(true);

            int pos = list.indexOf(produto);
            itens.add(new CPedidoSingeProduto(produto, true));
            for (CPedidoSingeProduto item : itens) {
                item.setParent(produto);
            }

            if (pos < list.size()) {
                if (inSomenteSaldo) {
                    // Example: product at position 2 with children [c1 balance 0, c2 balance 5,
                    // footer]: c1 is skipped, c2 goes to 3, then the footer goes to 4. With only
                    // zero-balance colours nothing is inserted, yet the product still counts as
                    // expanded.
                    int posInner = pos + 1;
                    int qtItens = 0;
                    // o rodapé só entra se ao menos uma cor com saldo foi adicionada
                    for (CPedidoSingeProduto cor : itens) {
                        if (cor.isInRodape()) {
                            if (qtItens > 0) list.add(posInner, cor);
                        } else if (cor.getCor().getQtSaldo() > 0) {
                            list.add(posInner, cor);
                            posInner++;
                            qtItens++;
                        }
                    }
                } else {
                    // No balance filter: every colour and then the footer go in right after the
                    // product.
                    list.addAll(pos + 1, itens);
                }
            } else {
                if (inSomenteSaldo) {
                    int qtItens = 0;
                    for (CPedidoSingeProduto cor : itens) {
                        if (cor.isInRodape()) {
                            if (qtItens > 0) list.add(pos, cor);
                        } else if (cor.getCor().getQtSaldo() > 0) {
                            list.add(pos, cor);
                            pos++;
                            qtItens++;
                        }
                    }
                } else {
                    list.addAll(pos, itens);
                }
            }

            // The complete child list is stored even when the balance filter hid some of it, so a
            // later filter pass can show it again.
            addedChildren.put(produto, itens);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The row type picks the layout in onCreateViewHolder: 0 product, 1 colour, 3 footer.
            return list.get(position).getTipo();
        }

        HashMap<CPedidoSingeProduto, List<CPedidoSingeProduto>> getAddedChildren() {
            return addedChildren;
        }

        @Override
        public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int cdEmpresa = ColorBarActivity.getCdEmpresa(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (viewType) {
                case 0:
                    View produto = inflater.inflate(R.layout.adapter_ped_singe_produto, parent, false);
                    // The fragment is passed through a weak reference; if it has been collected
                    // the holder gets null and its taps are ignored.
                    return new ViewHolderProduto(produto, callback.get(), mostarImagem, cdEmpresa);
                case 1:
                    View cor = inflater.inflate(R.layout.adapter_ped_singe_cor, parent, false);
                    return new ViewHolderCor(cor, callback.get(), cdEmpresa);
                case 3:
                    View footer = inflater.inflate(R.layout.adapter_rodape_generico, parent, false);
                    return new ViewHolderCorFooter(footer, callback.get(), cdEmpresa);
                default:
                    // Any other tipo has no layout and stops with an AssertionError.
                    throw new AssertionError("VPedidoSingeProdutos: A view do especificada é invalida");
            }
        }

        @Override
        public void onBindViewHolder(ViewHolderBase holder, int position) {
            holder.setItem(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Rebuilds the shown rows from the snapshot. With the balance filter, only products with a
         * positive balance are kept, each followed by its expanded colours that have a balance;
         * without it, products are kept with all of their expanded children. In both cases "only
         * from search" further keeps only products whose code is in the array.
         */
        public void filtrarProdutoESaldo(boolean inFiltrarPorSaldo, boolean inSomenteDaBusca, String[] produtos) {
            inSomenteSaldo = inFiltrarPorSaldo;

            // A null array becomes an empty list, so turning on "only from search" without codes
            // leaves no product rows.
            ArrayList<String> produtoss = produtos != null ? new ArrayList<>(Arrays.asList(produtos)) : new ArrayList<>();
            List<CPedidoSingeProduto> filtros = new ArrayList<>();

            if (inFiltrarPorSaldo) {
                for (CPedidoSingeProduto produto : listOriginal) {
                    if (produto.getProduto().getQtdSaldo() > 0) {
                        if (inSomenteDaBusca) {
                            if (produtoss.contains(produto.getProduto().getCodigoProduto())) {
                                ordenarItensFiltrados(produto, filtros);
                            }
                        } else {
                            ordenarItensFiltrados(produto, filtros);
                        }
                    }
                }
            } else {
                for (CPedidoSingeProduto produto : listOriginal) {
                    if (inSomenteDaBusca) {
                        if (produtoss.contains(produto.getProduto().getCodigoProduto())) {
                            filtros.add(produto);
                        }
                    } else {
                        filtros.add(produto);
                    }
                    // Repeats the product test above so children are added only after a product
                    // that was itself added.
                    if ((!inSomenteDaBusca || produtoss.contains(produto.getProduto().getCodigoProduto()))
                            && addedChildren.containsKey(produto)) {
                        List<CPedidoSingeProduto> itens = addedChildren.get(produto);
                        filtros.addAll(itens);
                    }
                }
            }

            // Clearing and refilling keeps the same list instance that addItens and clear edit.
            list.clear();
            list.addAll(filtros);
            notifyDataSetChanged();
        }


        /**
         * Adds the product, then applies the balance rule from addItens to its stored children:
         * children [c1 balance 0, footer] give only the product row, because the footer needs at
         * least one colour shown before it.
         */
        private void ordenarItensFiltrados(CPedidoSingeProduto produto, List<CPedidoSingeProduto> filtros) {
            filtros.add(produto);
            if (addedChildren.containsKey(produto)) {
                List<CPedidoSingeProduto> itens = addedChildren.get(produto);
                int qtItens = 0;
                for (CPedidoSingeProduto item : itens) {
                    if (item.isInRodape()) {
                        if (qtItens > 0) filtros.add(item);
                    } else if (item.getCor().getQtSaldo() > 0) {
                        filtros.add(item);
                        qtItens++;
                    }
                }
            }
        }
    }

    /**
     * Holds what every row type shares: a weak reference to the fragment for taps, the accent
     * colour, the product image folder and whether images are shown.
     */
    private abstract static class ViewHolderBase extends RecyclerView.ViewHolder {
        final WeakReference<VPedidoSingeProdutos> callback;
        final int accentColor;
        final String src;
        final boolean mostrarImagem;
        /**
         * Brazilian Portuguese, used for the %d quantities and the company folder number.
         */
        final Locale LOCALE = new Locale("pt", "BR");

        ViewHolderBase(View itemView, VPedidoSingeProdutos callback, boolean mostarImagem, int cdEmpresa) {
            super(itemView);
            Context context = itemView.getContext();
            ContextWrapper cw = new ContextWrapper(context);
            String caminhoSaveMobile = cw.getFilesDir().toString();
            mostrarImagem = mostarImagem;
            // %02d pads the company code to two digits, so company 7 gives the files directory
            // followed by /SAVmobile/imagens/07/produtos/.
            src = caminhoSaveMobile + String.format(LOCALE, "/SAVmobile/imagens/%02d/produtos/", cdEmpresa);
            accentColor = GeralRn.getAccentLightColor(context);
            this.callback = new WeakReference<>(callback);
        }

        abstract void setItem(CPedidoSingeProduto produto);
    }

    private static class ViewHolderProduto extends ViewHolderBase {

        private final DecimalFormat DMF = new DecimalFormat();

        private final TextView tvTipo;
        private final TextView tvVlTotal;
        private final TextView tvProduto;
        private final TextView tvInSaldo;
        private final TextView tvQuantidade;
        private final ImageView imvProduto;
        private final View view;

        ViewHolderProduto(View itemView, VPedidoSingeProdutos callback, boolean mostarImagem, int cdEmpresa) {
            super(itemView, callback, mostarImagem, cdEmpresa);
            // DecimalFormat() follows the device's default locale, so the grouping and decimal
            // signs come from there; 1234.5 becomes 1,234.50 in an English locale and 1.234,50 in
            // Brazilian Portuguese.
            DMF.applyPattern("###,###,##0.00");
            view = itemView.findViewById(R.id.cv_root);
            imvProduto = itemView.findViewById(R.id.imv_produto);
            tvTipo = itemView.findViewById(R.id.tv_ds_tipo);
            tvVlTotal = itemView.findViewById(R.id.tv_vl_total);
            tvProduto = itemView.findViewById(R.id.tv_produto);
            tvInSaldo = itemView.findViewById(R.id.tv_in_com_saldo);
            tvQuantidade = itemView.findViewById(R.id.tv_quantidade);
        }

        @Override
        void setItem(CPedidoSingeProduto item) {
            PedidoProdSinge produto = item.getProduto();
            Context context = view.getContext();

            tvTipo.setText(produto.getDsTipo());
            tvVlTotal.setText(DMF.format(produto.getValorBruto()));
            tvProduto.setText(String.format("%s %s", produto.getCodigoProduto(), produto.getDescricaoProduto()));
            tvQuantidade.setText(String.format(LOCALE, "%d %s", produto.getQtdPedida(), produto.getDescricaoUm()));
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
            // balance label shows.
            tvInSaldo.setVisibility(produto.getQtdSaldo() > 0 ? View.VISIBLE : View.INVISIBLE);
            // The listener is set again on each bind so it refers to the item now bound to this
            // recycled holder.
            view.setOnClickListener(view -> {
                if (this.callback.get() != null)
                    this.callback.get().click(item);
            });

            if (!mostrarImagem) {
                imvProduto.setVisibility(View.GONE);
            } else {
                // Dots in the code become underscores, giving both the folder and the file name:
                // code 12.345 gives 12_345/12_345.jpg under the image folder.
                String codProduto = produto.getCodigoProduto().replaceAll("\\.", "_");
                String caminhoImage = String.format("%s/%s/%s.jpg", src, codProduto, codProduto);
                imvProduto.setVisibility(View.VISIBLE);
                // Disk and memory caches are skipped, so each bind reads the file again and a file
                // replaced at the same path shows its new content.
                Glide.with(context).load(caminhoImage)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_sem_imagem_b)
                                .error(R.drawable.ic_sem_imagem_b)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The placeholder icon stays centred at its own size when loading
                                // fails; returning false lets Glide still set the error drawable.
                                imvProduto.setScaleType(ImageView.ScaleType.CENTER);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // A loaded photo is stretched to fill the view; returning false
                                // lets Glide set the resource as usual.
                                imvProduto.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .into(imvProduto);
            }
        }
    }

    private static class ViewHolderCor extends ViewHolderBase {

        private final DecimalFormat DMF = new DecimalFormat();

        private final TextView tvCdCor;
        private final TextView tvVlUnitario;
        private final TextView tvVlTotal;
        private final TextView tvQtPedido;
        private final TextView tvQtFaturado;
        private final TextView tvQtCancelado;
        private final TextView tvQtSaldo;

        ViewHolderCor(View itemView, VPedidoSingeProdutos callback, int cdEmpresa) {
            // Colour rows never show an image.
            super(itemView, callback, false, cdEmpresa);
            DMF.applyPattern("###,###,##0.00");
            tvCdCor = itemView.findViewById(R.id.tv_cd_cor);
            tvVlUnitario = itemView.findViewById(R.id.tv_vl_unitario);
            tvVlTotal = itemView.findViewById(R.id.tv_vl_total);
            tvQtPedido = itemView.findViewById(R.id.tv_qt_pedido);
            tvQtFaturado = itemView.findViewById(R.id.tv_qt_faturado);
            tvQtCancelado = itemView.findViewById(R.id.tv_qt_cancelado);
            tvQtSaldo = itemView.findViewById(R.id.tv_qt_saldo);
        }

        @Override
        void setItem(CPedidoSingeProduto item) {
            PedidoSingeProdutoItens cor = item.getCor();
            tvCdCor.setText(String.valueOf(cor.getCdCor()));
            tvVlUnitario.setText(DMF.format(cor.getVlUnitario()));
            tvVlTotal.setText(DMF.format(cor.getVlTotal()));
            tvQtPedido.setText(String.valueOf(cor.getQtPedida()));
            tvQtFaturado.setText(String.valueOf(cor.getQtFaturada()));
            tvQtCancelado.setText(String.valueOf(cor.getQtCancelada()));
            tvQtSaldo.setText(String.valueOf(cor.getQtSaldo()));
            // A positive balance is drawn in the accent colour, zero or less in black.
            tvQtSaldo.setTextColor(cor.getQtSaldo() > 0 ? accentColor : Color.BLACK);
        }
    }

    /**
     * The footer closes its product's colour rows: its tap reaches click with type 3, which
     * collapses the parent.
     */
    private static class ViewHolderCorFooter extends ViewHolderBase {

        private final View view;

        ViewHolderCorFooter(View itemView, VPedidoSingeProdutos callback, int cdEmpresa) {
            super(itemView, callback, false, cdEmpresa);
            view = itemView.findViewById(R.id.cv_root);
        }

        @Override
        void setItem(CPedidoSingeProduto item) {
            // Set on each bind because the holder may be recycled for another product's footer.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback.get() != null)
                        callback.get().click(item);
                }
            });
        }
    }
}
