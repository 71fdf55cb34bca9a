// Stand-in for BarChart of MPAndroidChart 3.1.0 (served only by JitPack): draws each BarEntry as a bar
// 0.85 x-units wide, centred on its x, from 0 to its y, in its data set's colour, with its value
// written above it. setFitBars(true) widens the x range by half a bar at each end so no bar is cut.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    private static final float BAR_WIDTH = 0.85f;

    private boolean fitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    protected float[] xDataRange() {
        float pad = fitBars ? BAR_WIDTH / 2 : 0;
        return new float[] {data.getXMin() - pad, data.getXMax() + pad};
    }

    /** Bars start at 0, so 0 is always in range. */
    @Override
    protected float[] yDataRange(YAxis.AxisDependency axis) {
        float[] range = super.yDataRange(axis);
        return new float[] {Math.min(range[0], 0), Math.max(range[1], 0)};
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                float top = toPixelY(Math.max(e.getY(), 0), set.getAxisDependency());
                float bottom = toPixelY(Math.min(e.getY(), 0), set.getAxisDependency());
                canvas.drawRect(toPixelX(e.getX() - BAR_WIDTH / 2), top, toPixelX(e.getX() + BAR_WIDTH / 2), bottom, paint);
            }
        }
    }

    /** Above a bar that rises from 0, below one that falls from it. */
    @Override
    protected float valueBaseline(float y, YAxis.AxisDependency axis) {
        return y >= 0 ? toPixelY(y, axis) - 4 * density : toPixelY(y, axis) + paint.getTextSize();
    }
}
