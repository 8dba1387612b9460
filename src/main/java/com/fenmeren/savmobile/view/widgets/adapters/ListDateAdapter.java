/*
 * Spinner adapter with a fixed default row at position 0, followed by a copy of the given dates
 * sorted newest first and formatted with the supplied SimpleDateFormat. Positions are offset by
 * one throughout, and getItem, getIndexOf and getCount all count the extra leading row.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeren.savmobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ListDateAdapter extends BaseAdapter {

    private final String defaultItem;
    private final List<Date> list;
    private final SimpleDateFormat format;

    public ListDateAdapter(SimpleDateFormat format, String defaultItem, List<Date> sourceList) {
        this.format = format;
        this.defaultItem = defaultItem;
        // Copied, so the sort and any later change to the caller's list don't affect each other.
        this.list = new ArrayList<>(sourceList);
        init();
    }

    private void init(){
        // Descending order: o2.compareTo(o1) puts later dates first. A pair with a null is treated
        // as equal instead of throwing.
        Collections.sort(list, new Comparator<Date>() {
            @Override
            public int compare(Date o1, Date o2) {
                if (o1 != null && o2 != null) {
                    return o2.compareTo(o1);
                }
                return 0;
            }
        });
        notifyDataSetChanged();
    }
    /**
     * Maps a date to its spinner position, so a date at list index 2 gives 3. Null, or a date not
     * in the list (indexOf -1 plus 1), gives 0, the default row.
     */
    public int getIndexOf(Date data){
        if(data == null)
            return 0;
        return list.indexOf(data) + 1;
    }

    @Override
    public int getCount() {
        return list.size() + 1;
    }

    @Override
    public Date getItem(int position) {
        // Position 0 is the default row and has no date.
        if(position == 0){
            return null;
        }
        return list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final Date item = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item, parent, false);
            holder = new ViewHolder(convertView, format, defaultItem);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setItem(item, position);
        convertView.setTag(holder);
        return convertView;
    }

    private static class ViewHolder {
        private final TextView tevData;
        private final SimpleDateFormat format;
        private final String defaultItem;

        private ViewHolder(View v, SimpleDateFormat format, String defaultItem){
            this.tevData = v.findViewById(android.R.id.text1);
            this.format = format;
            this.defaultItem = defaultItem;
        }

        /**
         * Called on every bind, and each branch sets the text, so a recycled row never keeps the
         * text it showed before.
         */
        void setItem(Date item, int position) {
            // With no defaultItem, the default row shows empty text.
            if (defaultItem == null && position == 0) {
                tevData.setText("");
                return;
            }
            if (position > 0) {
                tevData.setText(format.format(item));
            }else{
                tevData.setText(defaultItem);
            }
        }
    }
}
