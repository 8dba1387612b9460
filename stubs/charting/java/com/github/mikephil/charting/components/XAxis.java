// Stand-in for MPAndroidChart's XAxis (not the library): keeps the settings the app gives; the
// LineChart stand-in draws the formatter's labels at the top or bottom.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private int labelCount;
    private boolean forceLabels;
    private boolean centerAxisLabels;
    private IndexAxisValueFormatter valueFormatter;
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IndexAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
