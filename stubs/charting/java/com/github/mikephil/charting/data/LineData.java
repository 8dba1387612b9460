// Stand-in for MPAndroidChart's LineData (not the library): the lines a LineChart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /** Entries over all the lines. */
    public int getEntryCount() {
        int total = 0;
        for (ILineDataSet dataSet : dataSets) {
            total += dataSet.getValues().size();
        }
        return total;
    }
}
