/*
 * Shows a product's colour variants inside an order as RecyclerView rows, with the row layout,
 * highlight colour and shown fields chosen by the company code cdEmpresa (1 or 2). The adapter
 * reads the show-images preference and both text colours once, then hands them to every ViewHolder
 * it creates. Binding goes through setItem to a per-company method that starts with modeloBase,
 * which stores the item and wires selection, long click and the colour thumbnail. Selection state
 * lives on the CPedidoProdutoCor items themselves, so selecionarTudo, getSelectedItens and the row
 * checkboxes all read and write the same flags. The hosting Context supplies consult mode and
 * receives long clicks through VCorLongClickListener.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;
import com.fenmeren.savmobile.view.ConfigGeral;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adaptador para preencher a lista de cores de um produto no pedido de acordo com o padrão de cada empresa.<br/>
 */
public class VListAdapterPedidoProdutoCor extends RecyclerView.Adapter<VListAdapterPedidoProdutoCor.ViewHolder>{

    /**
     * Held by reference and changed in place by setItens, so the list the caller passed to the
     * constructor sees every replacement.
     */
    private final List<CPedidoProdutoCor> itens;
    private final int corDestaque;
    private final int corNormal;
    private final int cdEmpresa;
    private final boolean mostrarImagem;
    /**
     * Lower bound of the launch-date window that gives a code-2 row the green background.
     */
    private final Date dtLancLimite;
    private final VCorLongClickListener callback;

    public VListAdapterPedidoProdutoCor(List<CPedidoProdutoCor> itens, int cdEmpresa, Date dtLancamentoLimite, Context context) {
        this.itens = itens;
        this.cdEmpresa = cdEmpresa;
        this.dtLancLimite = dtLancamentoLimite;
        // Throws ClassCastException unless the context implements VCorLongClickListener; each
        // ViewHolder later holds this reference only weakly.
        this.callback = (VCorLongClickListener)context;
        String configImagens = ConfigGeral.configuracaoImagens(cdEmpresa);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference key depends on the company; a missing key means no thumbnails.
        mostrarImagem = sharedPreferences.getBoolean(configImagens, false);

        // 1 = Círculo, 2 = Plasvale
        switch (cdEmpresa) {
            case 2: {
                corDestaque = ContextCompat.getColor(context, R.color.colorAccentLightPLA);
                break;
            }
            case 1: {
                corDestaque = ContextCompat.getColor(context, R.color.colorAccentLightCIR);
                break;
            }
            // Any other company code leaves the highlight colour at 0, a fully transparent colour
            // int.
            default:
                corDestaque = 0;
        }
        corNormal = ContextCompat.getColor(context, R.color.black);


    }

    public void selecionarTudo(boolean isSelecionado) {
        for (CPedidoProdutoCor item : itens)
            item.setSelecionado(isSelecionado);
        // Full-range notify so visible checkboxes rebind to the new flags.
        notifyItemRangeChanged(0, itens.size());
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Only codes 1 and 2 inflate a layout, each with its own row file.
        switch (cdEmpresa){
            case 2:{
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_preco_cor_qtd_plasvale, parent, false);

                break;
            }
            case 1:{
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_preco_cor_qtd_circulo, parent, false);
                break;
            }
        }

        return new ViewHolder(v, callback, cdEmpresa, dtLancLimite, corDestaque, corNormal, mostrarImagem);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CPedidoProdutoCor item = itens.get(position);
        holder.setItem(item);
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    public List<CPedidoProdutoCor> getItens() {
        return itens;
    }

    /**
     * Builds a new list of flagged items in adapter order; it is empty, not null, when nothing is
     * selected.
     */
    public List<CPedidoProdutoCor> getSelectedItens (){
        List<CPedidoProdutoCor> selectedList = new ArrayList<>();

        for (CPedidoProdutoCor item : itens)
            if (item.isSelecionado())
                selectedList.add(item);

        return selectedList;
    }

    public void setItens(List<CPedidoProdutoCor> list) {
        if (list != null) {
            // Copy first: if list is this.itens itself, clear() would empty it before addAll and
            // the adapter would end up with no rows.
            List<CPedidoProdutoCor> copia = new ArrayList<>(list);
            this.itens.clear();
            this.itens.addAll(copia);
        } else
            this.itens.clear();
        notifyDataSetChanged();
    }



    /**
     *  <h2> ViewHolder </h2>
     *  <p> Classe para geração de  holder, corresponde aos itens que surgirão na lista de cores de produto na montagem do pedido.</p>
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Locale LOCALE = new Locale("pt", "BR");
        /**
         * One DecimalFormat per holder whose pattern is switched before each use; separators
         * follow the default locale.
         */
        private final DecimalFormat DMF = new DecimalFormat();
        private final boolean mostrarImagem;
        final View.OnClickListener listener;
        private final int cdEmpresa;
        private final int corNormal;
        private final int corDestaque;
        private final Date dtLancLimite;
        /**
         * Held weakly; modeloBase checks it and skips binding when it has been cleared.
         */
        private final WeakReference<VCorLongClickListener> callback;
        private final LinearLayout llBackgroung, lilImagem;
        private final View llBackgroungOverCir;
        private final ImageView imvCor;
        private final TextView tvCodigo, tvVlPreco, tvVlTotal, tvQuantidade, tvCdBarras;
        private final CheckedTextView tvDescOuPreco;
        private final CheckBox cbSelecionado;
        private final View vieSeparatorCor;
        /**
         * Item currently bound; the click lambdas read this field at event time, not the item seen
         * at bind time.
         */
        private CPedidoProdutoCor itemHolder;
        private final String src;

        public ViewHolder(View itemView, final VCorLongClickListener listener, int cdEmpresa, Date dtLancLimite, int corDestaque, int corNormal, boolean mostrarImagem) {
            super(itemView);
            final Context context = itemView.getContext();
            this.mostrarImagem = mostrarImagem;
            this.cdEmpresa = cdEmpresa;
            this.corNormal = corNormal;
            this.corDestaque = corDestaque;
            this.dtLancLimite = dtLancLimite;
            callback = new WeakReference<>(listener);

            ContextWrapper cw = new ContextWrapper(itemView.getContext());
            // Image root, e.g. for cdEmpresa 2: <filesDir>/SAVmobile/imagens/02/produtos/; each
            // colour file sits under <produtoPathName>/cores/<cdCor>.jpg.
            src = cw.getFilesDir() + "/SAVmobile/imagens/" + String.format(LOCALE, "%02d", cdEmpresa ) + "/produtos/";


            // Created once per holder and attached to the thumbnail only when Glide loads an
            // image; it opens whichever item is bound when tapped.
            this.listener = view -> showDialog(itemHolder, context, src);



            lilImagem = (LinearLayout) itemView.findViewById(R.id.lil_imagem);
            llBackgroung = (LinearLayout) itemView.findViewById(R.id.background);
            llBackgroungOverCir = itemView.findViewById(R.id.background_over);
            imvCor = (ImageView) itemView.findViewById(R.id.imv_cor);
            tvCodigo = (TextView) itemView.findViewById(R.id.tv_cd_cor);
            tvDescOuPreco = (CheckedTextView) itemView.findViewById(android.R.id.text1);
            tvQuantidade = (TextView) itemView.findViewById(R.id.tv_qt_selecionada);
            tvVlPreco = (TextView) itemView.findViewById(R.id.tv_vl_preco);
            tvVlTotal = (TextView) itemView.findViewById(R.id.tv_vl_total);
            cbSelecionado = (CheckBox) itemView.findViewById(R.id.cb_selecionado);
            tvCdBarras = (TextView) itemView.findViewById(R.id.tv_cd_barras);
            vieSeparatorCor = itemView.findViewById(R.id.vie_separator_cor);
        }

        public void setItem(CPedidoProdutoCor item){

            // Any code other than 1 or 2 binds nothing, so the row keeps whatever a previous
            // binding left in it.
            switch (cdEmpresa){
                case 2:{
                    modeloPlasvale(item);
                    break;
                }
                case 1:{
                    modeloCirculo(item);
                    break;
                }
            }
        }

        private void modeloCirculo(final CPedidoProdutoCor item){

            // Must run first: it assigns itemHolder, which the lines below read.
            modeloBase(item);
            Context context = llBackgroung.getContext();
            if (context == null)
                return;
            // The resource boolean depends on screen configuration; the line total is shown only
            // on big layouts.
            boolean isBigLayout = context.getResources().getBoolean(R.bool.is_big_layout);
            tvVlTotal.setVisibility(isBigLayout ? View.VISIBLE : View.GONE);
            // Reset needed because modeloBase left the integer pattern; e.g. 1234.5 prints as
            // 1,234.50 using the default locale's separators.
            DMF.applyPattern("###,###,##0.00");
            tvDescOuPreco.setText(DMF.format(itemHolder.getVlEmModoMultiplo()));


            // Both branches set visibility, so a recycled row does not keep the overlay from
            // another colour.
            if (item.getCdCorPreco() != 0)
                llBackgroungOverCir.setVisibility(View.VISIBLE);
            else
                llBackgroungOverCir.setVisibility(View.GONE);


            // Rows with an ordered quantity get bold text in the company highlight colour; the
            // else branch resets recycled rows.
            if (item.getQtPedido() > 0){
                alterarDestaque(tvVlPreco, true);
                alterarDestaque(tvDescOuPreco, true);
                alterarDestaque(tvQuantidade, true);
            } else {
                alterarDestaque(tvVlPreco, false);
                alterarDestaque(tvDescOuPreco, false);
                alterarDestaque(tvQuantidade, false);
            }

        }

        private void modeloBase (CPedidoProdutoCor itemHolder){

            // Assigned before the early return and before setChecked below: the previous binding's
            // checkbox listener is still attached, fires on setChecked and reads this field, so it
            // writes the new item's own value back instead of changing the old item.
            this.itemHolder = itemHolder;
            Context context = llBackgroung.getContext();
            if (context == null || callback.get() == null)
                return;
            // Float product, e.g. quantity 3 at 2.5 gives 7.5, shown as 7.50.
            float vlTotal = this.itemHolder.getQtPedido() * this.itemHolder.getVlUniLiquido();

            // Consult mode hides and disables the checkbox, but the background tap below still
            // toggles it programmatically.
            if(callback.get().isModoConsulta()){
                cbSelecionado.setVisibility(View.GONE);
                cbSelecionado.setEnabled(false);
            } else {
                cbSelecionado.setVisibility(View.VISIBLE);
                cbSelecionado.setEnabled(true);
            }
            cbSelecionado.setChecked(this.itemHolder.isSelecionado());
            cbSelecionado.setOnCheckedChangeListener((buttonView, isChecked) -> this.itemHolder.setSelecionado(isChecked));
            llBackgroung.setOnClickListener(v -> {
                cbSelecionado.setChecked(!cbSelecionado.isChecked());
                this.itemHolder.setSelecionado(cbSelecionado.isChecked());
            });
            // Consumes the long press only outside consult mode; returning false lets the release
            // also count as a normal tap, toggling selection.
            llBackgroung.setOnLongClickListener(v -> {
                if (!callback.get().isModoConsulta()) {
                    callback.get().onLongClick(this.itemHolder);
                    return true;
                } else
                    return false;
            });

            DMF.applyPattern("###,###,##0.00");
            tvVlTotal.setText(DMF.format(vlTotal));

            tvCodigo.setText(String.valueOf(this.itemHolder.getCdCor()));

            // The integer pattern rounds, e.g. a multiple-mode quantity of 12.7 shows as 13.
            DMF.applyPattern("###,###,##0");
            tvQuantidade.setText(DMF.format(this.itemHolder.getQtEmModoMultiplo()));

            if (!mostrarImagem) {
                lilImagem.setVisibility(View.GONE);
                if (vieSeparatorCor != null)
                    vieSeparatorCor.setVisibility(View.GONE);
            } else {


                // Decoded synchronously while binding; a missing or unreadable file makes
                // decodeFile return null, so Glide falls back to ic_sem_imagem_b.
                Bitmap bt = BitmapFactory.decodeFile(src + this.itemHolder.getProdutoPathName() + "/cores/" + this.itemHolder.getCdCor() + ".jpg");
                Glide.with(context).load(bt).apply(new RequestOptions().error(R.drawable.ic_sem_imagem_b).centerInside().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Without an image the thumbnail is not clickable; returning false
                                // lets Glide still place the error drawable.
                                imvCor.setOnClickListener(null);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Zoom is enabled only after a real image has loaded.
                                imvCor.setOnClickListener(listener);
                                imvCor.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                                return false;
                            }
                        }).into(imvCor);
                lilImagem.setVisibility(View.VISIBLE);
                if (vieSeparatorCor != null)
                    vieSeparatorCor.setVisibility(View.VISIBLE);
            }

        }

        private void modeloPlasvale (CPedidoProdutoCor item){

            // Must run first so itemHolder refers to this item.
            modeloBase(item);
            Context context = llBackgroung.getContext();
            if (context == null || callback.get() == null)
                return;


            tvCdBarras.setText(item.getDsCodigoBarras());
            tvDescOuPreco.setText(itemHolder.getDsCor());
            DMF.applyPattern("###,###,##0.00");
            tvVlPreco.setText(DMF.format(itemHolder.getVlEmModoMultiplo()));

            // Green when dtLancLimite ≤ launch date ≤ now, both ends inclusive; any null date
            // gives the normal background, and both branches set a colour so recycled rows are
            // reset.
            if (itemHolder.getDtLancamento() != null && dtLancLimite != null
                    &&  itemHolder.getDtLancamento().compareTo(dtLancLimite) >= 0
                    &&  itemHolder.getDtLancamento().compareTo(new Date()) <= 0)
                llBackgroung.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen100));
            else
                llBackgroung.setBackgroundColor(ContextCompat.getColor(context, R.color.background));

            if (item.getQtPedido() > 0){
                alterarDestaque(tvVlPreco, true);
                alterarDestaque(tvVlTotal, true);
                alterarDestaque(tvQuantidade, true);
            } else {
                alterarDestaque(tvVlPreco, false);
                alterarDestaque(tvVlTotal, false);
                alterarDestaque(tvQuantidade, false);
            }
        }


        private void showDialog (CPedidoProdutoCor item, Context context, String src) {
            // Reloads from the path string rather than the thumbnail bitmap, skipping memory and
            // disk caches so a file replaced on disk is shown.
            View dialogFull = View.inflate(context, R.layout.full_image_dialog, null);
            ImageView imageZoom = (ImageView) dialogFull.findViewById(R.id.image_zoom);

            String caminho = src + item.getProdutoPathName() + "/cores/" + item.getCdCor() + ".jpg";


            Glide.with(context).load(caminho)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_sem_imagem_b)
                            .error(R.drawable.ic_sem_imagem_b)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(imageZoom);


            // The request crops the loaded bitmap to the view, and FIT_XY then fills the view with
            // it.
            imageZoom.setScaleType(ImageView.ScaleType.FIT_XY);

            AlertDialog dialog = new AlertDialog.Builder(context, R.style.ImageDialogPequeno).setView(dialogFull).create();
            dialog.show();
        }

        /**
         * Null-checked because findViewById returns null for ids absent from the inflated layout.
         */
        private void alterarDestaque (TextView txt, boolean destacado){
            if (txt != null) {
                if (destacado) {
                    txt.setTypeface(null, Typeface.BOLD);
                    txt.setTextColor(corDestaque);
                } else {
                    txt.setTypeface(null, Typeface.NORMAL);
                    txt.setTextColor(corNormal);
                }
            }

        }


    }

    /**
     * Implemented by the host Context; isModoConsulta is read on every bind and long press, so a
     * mode change shows up after rows rebind.
     */
    public interface VCorLongClickListener {

        void onLongClick(CPedidoProdutoCor cor);
        boolean isModoConsulta();

    }
}
