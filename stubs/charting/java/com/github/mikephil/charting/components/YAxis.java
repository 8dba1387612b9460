// Stand-in for MPAndroidChart's YAxis (not the library): the left or right axis; its line is
// drawn unless turned off.
package com.github.mikephil.charting.components;

public class YAxis {

    private float xOffset;
    private boolean drawAxisLine = true;

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }
}
