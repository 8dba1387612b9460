/*
 * Shows one image per CPromocao position. Glide loads each image from a name that VImageProvider
 * returns for that position, and taps are reported by adapter position through VOnItemClick. The
 * adapter uses itens only for the count. Holders receive both callbacks at creation and hold them
 * weakly. The bound position is stored in bindPosition before setItem runs.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CPromocao;

import java.lang.ref.WeakReference;
import java.util.List;

public class VListAdapterOfertasH extends RecyclerView.Adapter<VListAdapterOfertasH.ViewHolder>{

    private final List<CPromocao> itens;
    private final VOnItemClick callback;
    private final VImageProvider imageProvider;
    private final String SRC;

    public VListAdapterOfertasH(VOnItemClick callback, VImageProvider imageProvider, List<CPromocao> itens, String SRC) {
        this.itens = itens;
        this.callback = callback;
        this.imageProvider = imageProvider;
        this.SRC = SRC;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_promocao_h, viewGroup, false), callback, imageProvider);

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Must be set before setItem, which passes it to the image provider.
        viewHolder.bindPosition = position;
        viewHolder.setItem();
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    /**
     * Receives the adapter position of the tapped image.
     */
    public interface VOnItemClick{
        void click(int position);
    }

    /**
     * Maps a position to a string that Glide loads. While it loads, or if it fails,
     * ic_sem_imagem_b is shown instead.
     */
    public interface VImageProvider{
        String getFileName(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private final ImageView imvProduto;
        /**
         * The position at bind time, used only to pick the image. Clicks call getAdapterPosition
         * instead, so they still report the right position if items move after binding.
         */
        private int bindPosition;
        private final WeakReference<VOnItemClick> callback;
        private final WeakReference<VImageProvider> imageProvider;

        public ViewHolder(View itemView, VOnItemClick callback, VImageProvider imageProvider) {
            super(itemView);
            this.callback = new WeakReference<>(callback);
            this.imageProvider = new WeakReference<>(imageProvider);
            imvProduto = itemView.findViewById(R.id.imv_produto);
        }

        void setItem(){
            imvProduto.setVisibility(View.VISIBLE);
            imvProduto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback.get() != null){
                        int position = getAdapterPosition();
                        // NO_POSITION is returned while the row is being removed or the data has
                        // changed but is not yet laid out. In that case the tap is dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            callback.get().click(position);
                        }
                    }
                }
            });
            // If the provider has been collected, no load starts and the view keeps the image it
            // already had.
            if (imageProvider.get() != null){
                Glide.with(imvProduto.getContext())
                        .load(imageProvider.get().getFileName(bindPosition))
                        .apply(new RequestOptions().placeholder(R.drawable.ic_sem_imagem_b).error(R.drawable.ic_sem_imagem_b))
                        .into(imvProduto);
            }

        }
    }
}
