// Stand-in for MPAndroidChart's ILineDataSet (not the library): what the LineChart stand-in reads
// of a line to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getValues();

    String getLabel();

    int getColor();

    int getCircleColor();
}
