/*
 * Holds a single Date as an agenda list entry of type VAgendaAdapterModel and can be passed
 * through an Android Parcel.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class VAgendaModelData implements VAgendaAdapterModel {
    public static final Parcelable.Creator<VAgendaModelData> CREATOR = new Parcelable.Creator<VAgendaModelData>() {
        @Override
        public VAgendaModelData createFromParcel(Parcel source) {
            return new VAgendaModelData(source);
        }

        @Override
        public VAgendaModelData[] newArray(int size) {
            return new VAgendaModelData[size];
        }
    };
    private final Date data;
    private String set;

    public Date getData() {
        return this.data;
    }

    public VAgendaModelData(Date data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only data is written, as a Serializable, and the Parcel constructor reads it back with
        // readSerializable. set is not written, so a rebuilt instance has set null.
        dest.writeSerializable(this.data);
    }

    protected VAgendaModelData(Parcel in) {
        this.data = (Date) in.readSerializable();
    }

    public String toString() {
        return "VAgendaModelData{data=" + this.data + ", set='" + this.set + "'}";
    }
}
