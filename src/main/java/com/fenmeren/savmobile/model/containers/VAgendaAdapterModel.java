/*
 * Parcelable marker type implemented by both VAgendaModelContent and VAgendaModelData.
 */
package com.fenmeren.savmobile.model.containers;

import android.os.Parcelable;

public interface VAgendaAdapterModel extends Parcelable {
}
