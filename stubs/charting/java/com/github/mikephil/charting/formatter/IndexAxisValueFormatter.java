// Stand-in for MPAndroidChart's IndexAxisValueFormatter (not the library): the label of an axis
// value is labels[value], empty outside the list.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter {

    private final List<String> labels;

    public IndexAxisValueFormatter(Collection<String> labels) {
        this.labels = new ArrayList<>(labels);
    }

    public String getFormattedValue(float value) {
        int indice = Math.round(value);
        return indice >= 0 && indice < labels.size() ? labels.get(indice) : "";
    }
}
