/*
 * Shows a flat list of day-header items and appointment items in a grid, where each header fills a
 * whole row and each appointment takes one column. getItemViewType gives an appointment a card
 * shape (top, mid, bottom or alone) based on its neighbours, or a single shape when nrSizeLookup
 * is 2. onCreateViewHolder then inflates the layout that matches that shape. The shown list is the
 * caller's own list, changed in place by setList, add and filter, while filter always starts from
 * a copy taken in the constructor. Card clicks go to ActionListner with the bound appointment.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Agendamento;
import com.fenmeren.savmobile.model.containers.VAgendaAdapterModel;
import com.fenmeren.savmobile.model.containers.VAgendaModelContent;
import com.fenmeren.savmobile.model.containers.VAgendaModelData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class VAgendamentoAdapter extends RecyclerView.Adapter {

    private static final Locale LOCALE = new Locale("pt", "BR");
    /**
     * Shared formatters used by the holders: SDF_DATA for the header text and SDF_HORARIO for the
     * time on an appointment card.
     */
    public static final SimpleDateFormat SDF_DATA = new SimpleDateFormat("dd/MM/yyyy", LOCALE);
    public static final SimpleDateFormat SDF_HORARIO = new SimpleDateFormat("HH:mm 'h' ", LOCALE);
    /**
     * View type codes that getSpanSize and onCreateViewHolder switch on; verificar returns the
     * literal 4 for ITEM_AGENDAMENTO_ALONE, so the numbers must keep these values.
     */
    private static final int ITEM_DATA = 0;
    private static final int ITEM_AGENDAMENTO_TOP = 1;
    private static final int ITEM_AGENDAMENTO_BOTTOM = 2;
    private static final int ITEM_AGENDAMENTO_MID = 3;
    private static final int ITEM_AGENDAMENTO_ALONE = 4;
    private static final int ITEM_AGENDAMENTO_ALONE_E = 5;
    private final ActionListner actionListner;
    /**
     * Kept by reference rather than copied, so clearing and refilling it also changes the caller's
     * list; getListaItens hands out this same object.
     */
    private final List<VAgendaAdapterModel> listaItens;
    /**
     * Snapshot taken once in the constructor; filter reads only from it, and setList and add do
     * not update it.
     */
    private final List<VAgendaAdapterModel> listaItensFinal;
    /**
     * When equal to 2, every appointment uses ITEM_AGENDAMENTO_ALONE_E instead of a shape chosen
     * from its neighbours.
     */
    private final int nrSizeLookup;
    private OnFilterInterface onFilterInterface;

    public VAgendamentoAdapter(
            ActionListner actionListner,
            List<VAgendaAdapterModel> listaItens,
            final GridLayoutManager manager,
            int nrSizeLookup) {
        this.actionListner = actionListner;
        this.listaItens = listaItens;
        this.listaItensFinal = new ArrayList<>(listaItens);
        this.nrSizeLookup = nrSizeLookup;

        // Headers take getSpanCount columns and appointments one column each, so with a span count
        // of 2 a header sits alone on its row and the appointments pair up beneath it.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int layoutRet;
                switch (getItemViewType(position)) {
                    case ITEM_DATA:
                        layoutRet = manager.getSpanCount();
                        break;
                    case ITEM_AGENDAMENTO_TOP:
                    case ITEM_AGENDAMENTO_BOTTOM:
                    case ITEM_AGENDAMENTO_MID:
                    case ITEM_AGENDAMENTO_ALONE:
                    case ITEM_AGENDAMENTO_ALONE_E:
                        layoutRet = 1;
                        break;
                    default:
                        layoutRet = -1;
                }
                return layoutRet;
            }
        });
    }

    public void setOnFilterInterface(OnFilterInterface onFilterInterface) {
        this.onFilterInterface = onFilterInterface;
    }

    /**
     * Rebuilds the shown list from the constructor snapshot: keeps the items the filter accepts,
     * then drops day headers that have no appointment after them. Does nothing when no filter is
     * set.
     */
    public void filter() {
        if (onFilterInterface == null) {
            return;
        }
        List ret = new ArrayList();
        VAgendaAdapterModel vAgendaAdapterModel;
        for (Iterator it = listaItensFinal.iterator(); it.hasNext(); ) {
            vAgendaAdapterModel = (VAgendaAdapterModel) it.next();
            if (onFilterInterface.filterCompare(vAgendaAdapterModel)) {
                ret.add(vAgendaAdapterModel);
            }
        }
        // A header counts as empty when it is the last item or is directly followed by another
        // header; for [D, D, C, D] this marks indices 0 and 3.
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < ret.size(); i++) {
            if (ret.get(i) instanceof VAgendaModelData) {
                if (i == ret.size() - 1) {
                    list.add(i);
                } else if (ret.get(i + 1) instanceof VAgendaModelData) {
                    list.add(i);
                }
            }
        }
        // remove as datas sem agendamentos, descontando os itens já removidos
        int removidos = 0;
        for (Iterator<Integer> it = list.iterator(); it.hasNext(); ) {
            // The indices were collected in ascending order, so each earlier removal shifts the
            // later ones down by one. The subtraction gives an int, so the raw List uses
            // remove(int index) and not remove(Object). In the example above, index 0 is removed
            // first, then 3 - 1 = 2.
            ret.remove(it.next() - removidos);
            removidos++;
        }
        // Refilled in place so the caller's reference to this list stays valid.
        this.listaItens.clear();
        this.listaItens.addAll(ret);
        notifyDataSetChanged();
    }

    /**
     * Replaces the shown items but leaves the filter snapshot unchanged.
     */
    public void setList(List<VAgendaAdapterModel> listaItens) {
        this.listaItens.clear();
        this.listaItens.addAll(listaItens);
        notifyDataSetChanged();
    }

    /**
     * Headers map to ITEM_DATA and appointments get a card shape; any other model falls back to
     * the adapter's default type.
     */
    @Override
    public int getItemViewType(int position) {
        VAgendaAdapterModel item = listaItens.get(position);

        if (item instanceof VAgendaModelData) {
            return ITEM_DATA;
        }
        if (item instanceof VAgendaModelContent) {
            return nrSizeLookup == 2 ?
                    ITEM_AGENDAMENTO_ALONE_E :
                    verificar(position);
        }

        return super.getItemViewType(position);
    }

    /**
     * Picks the card shape from the neighbours: a following appointment means the card continues
     * downward, and a preceding one means it continues upward. The range test uses position - 1 >
     * 0, so position 1 is handled as an edge. For [D, C, C, D, C], position 1 takes the edge
     * branch and returns TOP because position 2 is an appointment. Position 2 has a header after
     * it and an appointment before it, giving BOTTOM, and position 4 is last with a header before
     * it, giving ALONE.
     */
    private int verificar(int position) {
        //se o proximo e o anterior forem fora do escopo
        if (!((position + 1) < listaItens.size() && (position - 1) > 0)) {
            if ((position + 1) < listaItens.size()) {

                //se o proximo é item agendamento
                if (listaItens.get(position + 1) instanceof VAgendaModelContent) {
                    // item agendamento top
                    return ITEM_AGENDAMENTO_TOP;
                }
            } else {
                if (listaItens.get(position - 1) instanceof VAgendaModelContent) {
                    return ITEM_AGENDAMENTO_BOTTOM;
                } else {
                    return ITEM_AGENDAMENTO_ALONE;
                }
            }
        } else {
            int v1 = position + 1;
            int v2 = position - 1;
            //se o proximo é item agendamento
            if (listaItens.get(v1) instanceof VAgendaModelContent) {
                if (listaItens.get(v2) instanceof VAgendaModelData) {
                    // item agendamento top
                    return ITEM_AGENDAMENTO_TOP;
                } else {
                    //item agendamento mid
                    return ITEM_AGENDAMENTO_MID;
                }
            } else {
                if (listaItens.get(v2) instanceof VAgendaModelContent) {
                    //item agendamento bottom
                    return ITEM_AGENDAMENTO_BOTTOM;
                } else {
                    //item agendamento alone
                    return ITEM_AGENDAMENTO_ALONE;
                }
            }
        }
        //item unico
        return 4;
    }

    /**
     * Inserts an appointment right after the header for its day, so it becomes the first item
     * under that header. When no header matches, a new header and then the item are appended at
     * the end. Days are compared with the time of day cut off. For [D day A, C, D day B, C] and an
     * appointment on day B, the counter reaches 3 at the matching header and the item goes in at
     * index 3.
     */
    public void add(Agendamento agendamento, String cliente, String endereco, LatLng coord) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", LOCALE);

        Date dtAdd = simplificar(agendamento.getDtAgendamento(), sdf);
        boolean contemData = false;
        // Ends as the index just past the matching header, or as the list size when no header
        // matches.
        int dataAtual = 0;

        for (VAgendaAdapterModel itemData : listaItens) {
            if (!(itemData instanceof VAgendaModelData)) {
                dataAtual++;
                continue;
            }
            Date dtItem = simplificar(((VAgendaModelData) itemData).getData(), sdf);
            if (dtAdd != null && dtItem != null && dtAdd.compareTo(dtItem) == 0) {
                contemData = true;
                dataAtual++;
                break;
            }
            dataAtual++;
        }
        VAgendaAdapterModel item = new VAgendaModelContent(agendamento, coord, cliente, endereco);
        // caso o item não contenha a data, eu adiciono ela
        if (!contemData) {
            listaItens.add(dataAtual, new VAgendaModelData(agendamento.getDtAgendamento()));
            dataAtual++;
        }
        listaItens.add(dataAtual, item);
    }

    /**
     * Formats the date with the yyyyMMdd pattern and parses it back to drop the time of day,
     * giving midnight of the same day. A parse failure yields null, which add treats as no match.
     */
    private Date simplificar(Date date, SimpleDateFormat sdf) {
        try {
            date = sdf.parse(sdf.format(date));
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;
        // Each appointment shape has its own layout but shares HolderAgendamento; an unknown type
        // yields a null holder.
        switch (viewType) {
            case ITEM_DATA:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_separador, parent, false);
                viewHolder = new HolderData(view);
                break;
            case ITEM_AGENDAMENTO_TOP:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_visita_top, parent, false);
                viewHolder = new HolderAgendamento(view, actionListner);
                break;
            case ITEM_AGENDAMENTO_BOTTOM:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_visita_bottom, parent, false);
                viewHolder = new HolderAgendamento(view, actionListner);

                break;
            case ITEM_AGENDAMENTO_MID:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_visita_mid, parent, false);
                viewHolder = new HolderAgendamento(view, actionListner);
                break;
            case ITEM_AGENDAMENTO_ALONE:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_visita_alone, parent, false);
                viewHolder = new HolderAgendamento(view, actionListner);
                break;
            case ITEM_AGENDAMENTO_ALONE_E:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_visita_alone_e, parent, false);
                viewHolder = new HolderAgendamento(view, actionListner);
                break;
            default:
                viewHolder = null;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class; the cast assumes the item at this position has the model
        // class that produced the view type.
        if (holder instanceof HolderAgendamento) {
            ((HolderAgendamento) holder).setItem(((VAgendaModelContent) listaItens.get(position)));
        } else if (holder instanceof HolderData) {
            ((HolderData) holder).setItem((VAgendaModelData) listaItens.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return this.listaItens.size();
    }

    public List<VAgendaAdapterModel> getListaItens() {
        return listaItens;
    }


    private class HolderAgendamento extends RecyclerView.ViewHolder {
        private final ActionListner actionListner;
        private final TextView tvCliente;
        private final TextView tvExtras;
        private final TextView tvEndereco;
        private final CardView cvRoot;

        public HolderAgendamento(View itemView, ActionListner actionListner) {
            super(itemView);
            this.actionListner = actionListner;
            cvRoot = (CardView) itemView.findViewById(R.id.cv_root);
            tvCliente = (TextView) itemView.findViewById(R.id.tv_cliente);
            tvEndereco = (TextView) itemView.findViewById(R.id.tv_ds_endereco);
            tvExtras = (TextView) itemView.findViewById(R.id.tv_horario);
        }

        /**
         * Sets the card's text and registers the click listener again on each bind, so a recycled
         * card reports the item now bound to it. The time is written only when the appointment has
         * a date.
         */
        public void setItem(final VAgendaModelContent item) {
            tvCliente.setText(item.getDsCliente());
            tvEndereco.setText(item.getDsEndereco());
            if (item.getDtAgendamento() != null) {
                String horario = VAgendamentoAdapter.SDF_HORARIO.format(item.getDtAgendamento());
                tvExtras.setText(horario);
            }
            cvRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListner.click(item);
                }
            });
        }
    }

    private class HolderData extends RecyclerView.ViewHolder {
        private final TextView tvData;

        HolderData(View itemView) {
            super(itemView);
            tvData = (TextView) itemView.findViewById(R.id.tv_data);
        }

        public void setItem(VAgendaModelData itemData) {
            // Header text is the day in dd/MM/yyyy form.
            tvData.setText(VAgendamentoAdapter.SDF_DATA.format(itemData.getData()));
        }
    }

    public interface OnFilterInterface {
        boolean filterCompare(VAgendaAdapterModel vAgendaAdapterModel);
    }

    public interface ActionListner {
        void click(VAgendaModelContent model);
    }
}
