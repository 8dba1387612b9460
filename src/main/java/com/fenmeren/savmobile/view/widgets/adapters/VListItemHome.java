/*
 * Shows the home screen's action cards, one per CIntentHomeItem, each with a description, an extra
 * text, an icon and an action. The company code is applied once per holder at creation and chooses
 * the icon background: codes 1 and 2 each get their own drawable, and any other code keeps the
 * layout's default. A tap runs the item's callback if it has one, otherwise starts its Intent, and
 * does nothing when both are null.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CIntentHomeItem;

import java.util.ArrayList;

public class VListItemHome extends RecyclerView.Adapter<VListItemHome.ViewHolder> {

    private final int cdEmpresa;
    private final ArrayList<CIntentHomeItem> listaItens;


    /**
     * Stores the given list itself, not a copy, so changes the caller makes to it show up only
     * after a notify call on this adapter.
     */
    public VListItemHome(int cdEmpresa, ArrayList<CIntentHomeItem> listaItens) {
        this.cdEmpresa = cdEmpresa;
        this.listaItens = listaItens;
    }

    public ArrayList<CIntentHomeItem> getListaItens() {
        return listaItens;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_empresa_home, parent, false);
        return new ViewHolder(v, cdEmpresa);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int posicao) {
        holder.setItem(listaItens.get(posicao));
    }

    @Override
    public int getItemCount() {
        return listaItens.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final CardView cvRoot;
        private final TextView tvDescricao;
        private final TextView tvDsExtra;
        private final ImageView imgIcone;
        private final ImageView imgIconeBG;

        public ViewHolder(View itemView, int cdEmpresa) {
            super(itemView);
            final Context context = itemView.getContext();
            cvRoot = (CardView) itemView.findViewById(R.id.cv_root);
            tvDescricao = (TextView) itemView.findViewById(R.id.tv_descricao);
            tvDsExtra = (TextView) itemView.findViewById(R.id.tv_ds_extra);
            imgIcone = (ImageView) itemView.findViewById(R.id.imv_icone);
            imgIconeBG = (ImageView) itemView.findViewById(R.id.imv_cor_bg);

            switch (cdEmpresa){
                case 1:
                    imgIconeBG.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_item_home_bg_cir));
                    break;
                case 2:
                    imgIconeBG.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_item_home_bg_pla));
                    break;
            }
        }

        /**
         * Binding is skipped entirely when the view has no Context, leaving the recycled holder's
         * previous text and listener in place.
         */
        public void setItem(final CIntentHomeItem item) {
            final Context context = itemView.getContext();

            if(context == null)
                return;

            cvRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(item.getCallback() != null){
                        item.getCallback().execute(context);
                    }else if(item.getIntent() != null){
                        context.startActivity(item.getIntent());
                    }
                }
            });

            tvDescricao.setText(item.getDsAtividade());
            tvDsExtra.setText(item.getDsExtra());
            // getCdIcone must be a drawable resource id, because it is resolved through
            // ContextCompat on every bind.
            imgIcone.setImageDrawable(ContextCompat.getDrawable(context, item.getCdIcone()));

        }

    }
}
