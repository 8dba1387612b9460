// Stand-in for MPAndroidChart's LineChart (not the library): a View that keeps its LineData,
// caption and axes and draws each line as a polyline scaled to the view, with the x labels from
// the axis formatter, or the no-data text when there is nothing to draw. No touch, zoom or legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    /**
     * Empty by default in this stub, unlike MPAndroidChart, whose chart shows a default no-data
     * message.
     */
    private String noDataText = "";
    private int noDataTextColor = Color.BLACK;
    private boolean pinchZoom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinchZoom(boolean enabled) {
        // Only stored: this stub handles no touch, so unlike MPAndroidChart no pinch zoom follows.
        pinchZoom = enabled;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** True without data or when no line has an entry. */
    public boolean isEmpty() {
        return data == null || data.getEntryCount() <= 0;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * dp);
        if (isEmpty()) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float margem = 24 * dp;
        float esquerda = margem, direita = getWidth() - margem, topo = margem, base = getHeight() - margem;
        float escalaX = maxX > minX ? (direita - esquerda) / (maxX - minX) : 0;
        float escalaY = maxY > minY ? (base - topo) / (maxY - minY) : 0;

        // Labels of the x axis, one for each whole x value.
        boolean noTopo = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.getValueFormatter() != null) {
            for (int x = (int) Math.ceil(minX); x <= maxX; x++) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), esquerda + (x - minX) * escalaX,
                        noTopo ? topo - 8 * dp : base + 16 * dp, paint);
            }
        }
        paint.setStrokeWidth(dp);
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(esquerda, topo, esquerda, base, paint);
        }
        if (axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(direita, topo, direita, base, paint);
        }

        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> valores = set.getValues();
            Path path = new Path();
            for (int i = 0; i < valores.size(); i++) {
                float px = esquerda + (valores.get(i).getX() - minX) * escalaX;
                float py = base - (valores.get(i).getY() - minY) * escalaY;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, 3 * dp, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(description.getTextSize() * dp);
        // This stub always draws the description; MPAndroidChart skips a description that is
        // disabled.
        canvas.drawText(description.getText(), getWidth() - 4 * dp, getHeight() - 4 * dp, paint);
    }
}
