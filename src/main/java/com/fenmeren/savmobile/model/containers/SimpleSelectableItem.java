/*
 * Pairs a display text with an int id and a changeable selected flag, for use as an element of
 * VMultiSelectDialog. It can be written to and rebuilt from an Android Parcel.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeren.savmobile.view.widgets.components.VMultiSelectDialog;

import java.util.ArrayList;

public class SimpleSelectableItem implements VMultiSelectDialog.SelectableElement {
    public static final Parcelable.Creator<SimpleSelectableItem> CREATOR = new Parcelable.Creator<SimpleSelectableItem>() {
        @Override
        public SimpleSelectableItem createFromParcel(Parcel in) {
            return new SimpleSelectableItem(in);
        }

        @Override
        public SimpleSelectableItem[] newArray(int size) {
            return new SimpleSelectableItem[size];
        }
    };
    private final String description;
    private final int id;
    /**
     * Starts false from the public constructor. select changes it, and it survives a parcel round
     * trip.
     */
    private boolean selected;

    @Override
    public void select(boolean value) {
        this.selected = value;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public String getText() {
        return this.description;
    }

    public int getId() {
        return this.id;
    }

    public SimpleSelectableItem(String description, int id) {
        this.description = description;
        this.id = id;
    }

    /**
     * Builds quantidade items whose text is "Motivo " plus the index and whose id is that index.
     * For example, 3 gives "Motivo 0" to "Motivo 2" with ids 0 to 2. A count of zero or less gives
     * an empty list.
     */
    public static ArrayList<SimpleSelectableItem> getListaComOpcoes(int quantidade) {
        ArrayList<SimpleSelectableItem> items = new ArrayList<>();
        for (int i = 0; i < quantidade; i++) {
            items.add(new SimpleSelectableItem("Motivo " + i, i));
        }
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes description, id and selected in this order, and the Parcel constructor reads them
        // back in the same order, so both must change together. The boolean is stored as one byte,
        // 1 or 0.
        parcel.writeString(this.description);
        parcel.writeInt(this.id);
        parcel.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected SimpleSelectableItem(Parcel in) {
        this.description = in.readString();
        this.id = in.readInt();
        // Any non-zero byte is read as selected.
        this.selected = in.readByte() != 0;
    }
}
