package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenmeren.savmobile.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ListView adapter for a multiple-choice list of strings shown in sorted order, each row a text
 * with a checkbox. Checked state lives in marcados, keyed by the string itself, and changes
 * through setChecados or when the user toggles a row. After each user toggle the callback receives
 * a copy of the checked set. Row holders reach the adapter through a weak reference and find their
 * item from the position stored in the checkbox tag.
 */
public class VAdapterItemMultiplaEscolha extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<String> lista;
    private final Set<String> marcados;
    private final ItensInterface callback;

    public interface ItensInterface {
        void onItemCheckListener(HashSet<String> checados);
    }

    public VAdapterItemMultiplaEscolha(Context context, ItensInterface callback, List<String> lista){
        this.callback = callback;
        // The caller's list is kept, not copied, so the sort and setList change that same list.
        this.lista = lista;
        marcados = new HashSet<>();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ordenarLista();
    }

    private void ordenarLista(){
        Collections.sort(lista, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Natural String order is case-sensitive, so "B" sorts before "a".
                return o1.compareTo(o2);
            }
        });
    }

    public List<String> getChecados(){
        // A copy in HashSet iteration order, not list order.
        return new ArrayList<>(marcados);
    }

    /**
     * Replaces the items and clears every check; the callback is not told about the cleared
     * checks.
     */
    public void setList(HashSet<String> lista) {
        this.lista.clear();
        marcados.clear();
        this.lista.addAll(lista);
        ordenarLista();
        notifyDataSetChanged();
    }

    /**
     * No notifyDataSetChanged here, so rows on screen keep their old checkboxes until they are
     * bound again. A null set just clears the checks.
     */
    public void setChecados(HashSet<String> lista) {
        marcados.clear();
        if(lista != null) {
            marcados.addAll(lista);
        }
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public String getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String item = getItem(position);
        final boolean checado = marcados.contains(item);

        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_multipla_escolha, parent, false);
            holder = new ViewHolder(this, convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.setItem(item, checado, position);
        return convertView;
    }

    private static class ViewHolder implements CompoundButton.OnCheckedChangeListener{
        private final TextView tvItem;
        private final ConstraintLayout ltItem;
        private final AppCompatCheckBox cbItem;
        private final WeakReference<VAdapterItemMultiplaEscolha> adapter;


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VAdapterItemMultiplaEscolha mAdapter = adapter.get();
            if (mAdapter != null) {
                final Object tag = cbItem.getTag();
                if(tag == null) return;
                int position = Integer.parseInt(tag.toString());
                if(isChecked){
                    mAdapter.marcados.add(mAdapter.getItem(position));
                }else{
                    mAdapter.marcados.remove(mAdapter.getItem(position));
                }
                if ( mAdapter.callback != null) {
                    mAdapter.callback.onItemCheckListener( new HashSet<>(mAdapter.marcados));
                }
            }
        }

        public ViewHolder(VAdapterItemMultiplaEscolha mAdapter, View v){
            this.adapter = new WeakReference<>(mAdapter);
            tvItem = v.findViewById(R.id.tv_item);
            cbItem = v.findViewById(R.id.cb_item);
            ltItem = v.findViewById(R.id.lt_item);
            ltItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbItem.setChecked(!cbItem.isChecked());
                }
            });
        }
        private void setItem(String s, boolean b, int position){
            // The listener is detached while the bound state is applied, so binding a recycled row
            // doesn't change marcados or fire the callback.
            cbItem.setOnCheckedChangeListener(null);
            cbItem.setChecked(b);
            cbItem.setOnCheckedChangeListener(this);
            cbItem.setTag(position);
            tvItem.setText(s);
        }
    }
}
