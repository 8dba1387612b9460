/*
 * Lists order products as code plus description and can show a thumbnail for each one, read from
 * the app's local files. The adapter passes the company code, the image flag and the click
 * callback to each holder when it is created. Binding sets the text, attaches the tap, and then
 * either hides the image or asks Glide to load the product's local JPEG, with a fallback icon. The
 * list is fixed at construction, because the adapter has no methods that change it.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class VListAdapterCopiarProduto extends RecyclerView.Adapter<VListAdapterCopiarProduto.ViewHolder> {

    private final int empresa;
    private final boolean mostrarImagem;
    private final List<CPedidoProduto> itens;
    /**
     * Handed to each holder, which holds it only weakly; this field is what keeps it reachable
     * while the adapter lives.
     */
    private final VListAdapterClickListener callback;

    public VListAdapterCopiarProduto(final VListAdapterClickListener callback, final int empresa, final List<CPedidoProduto> itens, final boolean mostrarImagem) {
        this.empresa = empresa;
        this.itens = itens;
        this.callback = callback;
        this.mostrarImagem = mostrarImagem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The company code and image flag are the same for every row, so they are copied into each
        // holder once.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_copiar_produto, parent, false), callback, empresa, mostrarImagem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setItem(itens.get(position));
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    public interface VListAdapterClickListener {
        void click(CPedidoProduto item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final int cdEmpresa;
        private final boolean mostrarImagem;
        private final TextView tvProduto;
        private final ImageView imvProduto;
        private final LinearLayout llProduto;
        private final WeakReference<VListAdapterClickListener> callback;

        public ViewHolder(@NonNull View itemView, VListAdapterClickListener callback, int cdEmpresa, boolean mostrarImagem) {
            super(itemView);

            this.cdEmpresa = cdEmpresa;
            this.mostrarImagem = mostrarImagem;
            this.callback = new WeakReference<>(callback);

            llProduto = itemView.findViewById(R.id.ll_produto);
            tvProduto = itemView.findViewById(R.id.tv_produto);
            imvProduto = itemView.findViewById(R.id.imv_produto);
        }

        public void setItem(final CPedidoProduto item) {
            tvProduto.setText(String.format("%s %s", item.getCdProduto(), item.getDsProduto()));

            // At tap time the callback is checked through the weak reference, so a collected
            // callback is simply skipped.
            llProduto.setOnClickListener(v -> {
                if (callback.get() != null) {
                    callback.get().click(item);
                }
            });

            // Set in both branches, because a recycled holder may still be showing the previous
            // row's image.
            if (!mostrarImagem) {
                imvProduto.setVisibility(View.GONE);
            } else {
                // Dots in the product code become underscores for the file name, so "01.002"
                // becomes "01_002".
                final String cdProdutoArquivo = item.getCdProduto().replaceAll("\\.", "_");

                // The path is built under the app's files directory. With company 3 and code
                // "01.002" it ends in /SAVmobile/imagens/03/produtos/01_002/01_002.jpg, because
                // %02d pads the company to two digits.
                final String caminhoImagem = new ContextWrapper(llProduto.getContext())
                        .getFilesDir()
                        .toString() + String.format(new Locale("pt", "BR"), "/SAVmobile/imagens/%02d/produtos/%s/%s.jpg", cdEmpresa, cdProdutoArquivo, cdProdutoArquivo);

                imvProduto.setVisibility(View.VISIBLE);

                // String.format ignores extra arguments, so the finished path passes through
                // unchanged as long as it contains no % sign. The same icon is shown while loading
                // and on error.
                Glide.with(llProduto.getContext())
                        .load(String.format(caminhoImagem, item.getCdProduto(), item.getCdProduto()))
                        .apply(
                                new RequestOptions()
                                        .placeholder(R.drawable.ic_sem_imagem_b)
                                        .error(R.drawable.ic_sem_imagem_b)
                                        .centerCrop()
                        )
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The fallback icon is centered instead of stretched. Returning
                                // false lets Glide still apply the error drawable.
                                imvProduto.setScaleType(ImageView.ScaleType.CENTER);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // A loaded photo fills the view. Returning false lets Glide set
                                // the image on the target as usual.
                                imvProduto.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .into(imvProduto);
            }
        }
    }
}
