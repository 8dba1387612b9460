/*
 * Lists route clients with their name, street and number, city and contact, and tints a marker
 * icon by the client's coordinate flag. Colors are resolved once from the Context in the
 * constructor and passed to every holder, so binding does no resource lookups. The adapter owns
 * and mutates the list with the same notify pattern used elsewhere. Holders keep the click
 * listener in a WeakReference and check it at tap time before calling action with the bound item.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CClienteMap;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class VListAdapterClientesRoteiro extends RecyclerView.Adapter<VListAdapterClientesRoteiro.ViewHolder> {

    /**
     * Both plain ints and ColorStateLists are kept because the tint API differs by SDK level; see
     * setItem.
     */
    private final int colorSim, colorNao;
    private final ColorStateList stateListSim, stateListNao;
    private List<CClienteMap> listItens;
    private VListAdapterClientesRoteiro.OnClickListener onClickListener;

    public void setOnClickListener(VListAdapterClientesRoteiro.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The Context is used only here to resolve colors; none of it is stored.
     */
    public VListAdapterClientesRoteiro(List<CClienteMap> listItens, Context context) {
        this.listItens = listItens;
        stateListNao = ContextCompat.getColorStateList(context,R.color.grey700);
        colorNao = ContextCompat.getColor(context,R.color.grey700);
        stateListSim = ContextCompat.getColorStateList(context,R.color.colorIndigo);
        colorSim = ContextCompat.getColor(context,R.color.colorIndigo);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is captured at creation time, so holders made before setOnClickListener
        // keep a null reference and ignore taps.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_layout, parent, false), onClickListener,stateListSim,stateListNao,colorSim,colorNao);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setItem(listItens.get(position));
    }

    @Override
    public int getItemCount() {
        return listItens.size();
    }

    public void add(CClienteMap cliente) {
        // If the add throws, a full refresh replaces the insert notification, so RecyclerView is
        // not told of a row that does not exist.
        try {
            listItens.add(cliente);
            notifyItemInserted(listItens.size() - 1);
        } catch (Exception e) {
            notifyDataSetChanged();
        }
    }

    public void add(int position, CClienteMap item) {
        listItens.add(position, item);
        notifyItemInserted(position);
    }

    public void addAll(List<CClienteMap> items) {
        // The adapter keeps its own list object and only replaces its contents.
        listItens.clear();
        listItens.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        listItens.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward so their positions are current.
        notifyItemRangeChanged(position, listItens.size());
    }

    public List<CClienteMap> getListItens() {
        return listItens;
    }

    public void setListItens(List<CClienteMap> listItens) {
        this.listItens = listItens;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void action(CClienteMap item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final Locale LOCALE = new Locale("pt", "BR");
        /**
         * Held weakly; the adapter's own field is the strong reference that keeps the listener
         * reachable.
         */
        private final WeakReference<OnClickListener> onClickListener;
        private final TextView tvTitulo, tvContato, tvEndereco, tvCidade;
        private final ImageView imvSemCoordenada;
        private final ColorStateList stateListSim, stateListNao;
        private final int colorSim, colorNao;

        public ViewHolder(@NonNull View itemView, OnClickListener onClickListener, ColorStateList sim, ColorStateList nao,int colorSim,int colorNao) {
            super(itemView);

            this.onClickListener = new WeakReference<>(onClickListener);

            tvTitulo = itemView.findViewById(R.id.tv_titulo);
            tvContato = itemView.findViewById(R.id.tv_contato);
            tvEndereco = itemView.findViewById(R.id.tv_endereco);
            tvCidade = itemView.findViewById(R.id.tv_cidade);
            imvSemCoordenada = itemView.findViewById(R.id.imv_sem_coordenada);

            stateListSim = sim;
            stateListNao = nao;

            this.colorSim = colorSim;
            this.colorNao = colorNao;
        }

        public void setItem(final CClienteMap item) {
            tvTitulo.setText(item.getRazaoSocial());
            // For %d, getNumero must return an integer type. A street "Rua A" with number 120
            // gives "Rua A, 120".
            tvEndereco.setText(String.format(LOCALE, "%s, %d", item.getRua(), item.getNumero()));
            tvCidade.setText(item.getCidade());
            tvContato.setText(item.getContato());

            // This tests the reference object, which is always set, so the tap handler is always
            // attached; a missing listener is caught inside onClick by checking get().
            if (onClickListener != null) {
                imvSemCoordenada.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener.get() != null) {
                            onClickListener.get().action(item);
                        }
                    }
                });
            }

            // Clients flagged as without coordinates get grey and the others get indigo.
            // setImageTintList exists only from Lollipop, so older devices use setColorFilter with
            // the plain int.
            if (item.isInSemCoordenada()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    imvSemCoordenada.setImageTintList(stateListNao);
                else
                    imvSemCoordenada.setColorFilter(colorNao);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    imvSemCoordenada.setImageTintList(stateListSim);
                else
                    imvSemCoordenada.setColorFilter(colorSim);
            }
        }
    }
}
