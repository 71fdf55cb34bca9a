// Stand-in for BarLineChartBase of MPAndroidChart 3.1.0 (served only by JitPack): the part LineChart
// and BarChart share. It lays out the plot inside the extra offsets, leaving room for the axis labels
// and the legend, and draws grid, data (by the subclass), axis lines, labels and legend. With
// setVisibleXRangeMaximum/Minimum, only that much of the x range shows and a horizontal drag scrolls
// it. There is no zooming, highlighting or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<D extends ChartData<?>> extends View {
    private static final int GRID_COLOR = Color.argb(60, 128, 128, 128);

    protected D data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final float[] extraOffsets = new float[4];
    private float visibleXRangeMinimum;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The plot area, in pixels, and the x window shown in it. */
    protected final RectF content = new RectF();
    protected float xStart;
    protected float xVisible;
    private float xFull;
    private float scrollOffset;
    private float lastTouchX;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
        scrollOffset = 0;
        invalidate();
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

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /**
     * The range is only stored and is applied on every draw, so the call may come before setData.
     * MPAndroidChart turns it at once into a scale from the x range it already holds, so there it
     * needs the data first.
     */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    public void setVisibleXRangeMinimum(float range) {
        visibleXRangeMinimum = range;
    }

    /** Accepted for the app's call: this stand-in never zooms, so there is nothing to switch. */
    public void setScaleEnabled(boolean enabled) {}

    /** x extent of the data the x axis must cover. */
    protected float[] xDataRange() {
        return new float[] {data.getXMin(), data.getXMax()};
    }

    /** y extent of the data plotted against that axis. */
    protected float[] yDataRange(YAxis.AxisDependency axis) {
        return new float[] {data.getYMin(axis), data.getYMax(axis)};
    }

    protected abstract void drawData(Canvas canvas);

    /** Baseline of the text of value y, a point of a set plotted against that axis. */
    protected abstract float valueBaseline(float y, YAxis.AxisDependency axis);

    protected YAxis axis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    protected float toPixelX(float x) {
        return content.left + (x - xStart) / xVisible * content.width();
    }

    protected float toPixelY(float y, YAxis.AxisDependency dependency) {
        YAxis axis = axis(dependency);
        return content.bottom - (y - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * content.height();
    }

    private boolean isXVisible(float x) {
        return x >= xStart && x <= xStart + xVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] x = xDataRange();
        xAxis.calculate(x[0], x[1]);
        float[] left = yDataRange(YAxis.AxisDependency.LEFT);
        axisLeft.calculate(left[0], left[1]);
        float[] right = yDataRange(YAxis.AxisDependency.RIGHT);
        axisRight.calculate(right[0], right[1]);

        float xMin = xAxis.getAxisMinimum();
        xFull = xAxis.getAxisMaximum() - xMin;
        xVisible = Math.max(Math.min(xFull, visibleXRangeMaximum), visibleXRangeMinimum);
        if (!(xVisible > 0)) xVisible = xFull;
        scrollOffset = Math.max(0, Math.min(scrollOffset, xFull - xVisible));
        xStart = xMin + scrollOffset;

        // layout: extra offsets, legend, y labels beside the plot, x labels above or below it
        content.set(extraOffsets[0] * density, extraOffsets[1] * density,
                getWidth() - extraOffsets[2] * density, getHeight() - extraOffsets[3] * density);
        float gap = 4 * density;
        if (legend.isEnabled()) content.bottom -= legend.getTextSize() * density + gap;
        float[] leftLabels = labels(axisLeft, axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum());
        float[] rightLabels = labels(axisRight, axisRight.getAxisMinimum(), axisRight.getAxisMaximum());
        content.left += labelWidth(axisLeft, leftLabels);
        content.right -= labelWidth(axisRight, rightLabels);
        float yHalfText = Math.max(axisLeft.isEnabled() ? axisLeft.getTextSize() : 0,
                axisRight.isEnabled() ? axisRight.getTextSize() : 0) * density / 2;
        content.top += yHalfText;
        content.bottom -= yHalfText;
        if (xAxis.isEnabled()) {
            float h = xAxis.getTextSize() * density + gap;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= h;
            else content.top += h;
        }
        if (content.width() <= 0 || content.height() <= 0) return;
        float[] xLabels = labels(xAxis, xStart, xStart + xVisible);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(GRID_COLOR);
        // Grid lines come from one y axis only, the left one if it is enabled. MPAndroidChart
        // draws grid lines for each enabled y axis.
        YAxis gridAxis = axisLeft.isEnabled() ? axisLeft : axisRight;
        for (float v : gridAxis == axisLeft ? leftLabels : rightLabels) {
            float py = toPixelY(v, gridAxis == axisLeft ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
            canvas.drawLine(content.left, py, content.right, py, paint);
        }
        for (float v : xLabels) canvas.drawLine(toPixelX(v), content.top, toPixelX(v), content.bottom, paint);

        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
        // Values are drawn however many entries there are. MPAndroidChart stops drawing them once
        // the entries reach its maximum visible count, which is 100 by default.
        drawValues(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * density);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled()) {
            paint.setStrokeWidth(axisLeft.getAxisLineWidth() * density);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            paint.setStrokeWidth(axisRight.getAxisLineWidth() * density);
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        drawYLabels(canvas, axisLeft, leftLabels, YAxis.AxisDependency.LEFT, content.left - gap, Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, rightLabels, YAxis.AxisDependency.RIGHT, content.right + gap, Paint.Align.LEFT);
        if (xAxis.isEnabled()) {
            textStyle(xAxis, Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + gap + xAxis.getTextSize() * density : content.top - gap;
            for (float v : xLabels) {
                String label = xAxis.getFormattedLabel(v);
                float half = paint.measureText(label) / 2; // keep the first and last label inside the view
                // Every x label is pulled inside the view here. MPAndroidChart moves only the
                // first and last labels, and only after setAvoidFirstLastClipping(true).
                canvas.drawText(label, Math.max(half, Math.min(getWidth() - half, toPixelX(v))), y, paint);
            }
        }
        if (legend.isEnabled()) drawLegend(canvas);
    }

    /** Each set's values that are in the x window, centred on their point. */
    private void drawValues(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (DataSet<?> set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(set.getValueTextSize() * density);
            for (Entry e : set.getEntries()) {
                if (!isXVisible(e.getX())) continue;
                canvas.drawText(set.getFormattedValue(e.getY()), toPixelX(e.getX()),
                        valueBaseline(e.getY(), set.getAxisDependency()), paint);
            }
        }
    }

    private float[] labels(AxisBase axis, float from, float to) {
        return axis.isEnabled() ? axis.computeLabelValues(from, to) : new float[0];
    }

    private float labelWidth(AxisBase axis, float[] values) {
        if (!axis.isEnabled()) return 0;
        textStyle(axis, Paint.Align.LEFT);
        float width = 0;
        for (float v : values) width = Math.max(width, paint.measureText(axis.getFormattedLabel(v)));
        return width + 8 * density;
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] values, YAxis.AxisDependency side, float x, Paint.Align align) {
        if (!axis.isEnabled()) return;
        textStyle(axis, align);
        for (float v : values) {
            canvas.drawText(axis.getFormattedLabel(v), x, toPixelY(v, side) + paint.getTextSize() * 0.35f, paint);
        }
    }

    private void textStyle(AxisBase axis, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * density);
        paint.setTextAlign(align);
    }

    private void drawLegend(Canvas canvas) {
        float size = legend.getTextSize() * density;
        float x = content.left;
        float y = getHeight() - extraOffsets[3] * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        for (DataSet<?> set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
            x += size * 1.2f;
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, y, paint);
            x += paint.measureText(set.getLabel()) + size;
        }
    }

    /** A horizontal drag scrolls the x window when it shows less than the whole range. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || content.width() <= 0 || xVisible >= xFull) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset -= (event.getX() - lastTouchX) / content.width() * xVisible;
                lastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
