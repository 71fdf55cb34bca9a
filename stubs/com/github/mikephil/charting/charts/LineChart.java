// Stand-in for LineChart of MPAndroidChart 3.1.0 (served only by JitPack): draws each LineDataSet as a
// line (straight, or smoothed for CUBIC_BEZIER), with its area filled down to the plot bottom if asked,
// a dot per point unless setDrawCircles(false), and each value written above its point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {
    private static final float SMOOTHING = 0.2f;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            int n = entries.size();
            if (n == 0) continue;
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = toPixelX(entries.get(i).getX());
                ys[i] = toPixelY(entries.get(i).getY(), set.getAxisDependency());
            }
            Path line = new Path();
            line.moveTo(xs[0], ys[0]);
            for (int i = 1; i < n; i++) {
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // control points follow the slope through the neighbouring points
                    int before = Math.max(i - 2, 0);
                    int after = Math.min(i + 1, n - 1);
                    line.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * SMOOTHING, ys[i - 1] + (ys[i] - ys[before]) * SMOOTHING,
                            xs[i] - (xs[after] - xs[i - 1]) * SMOOTHING, ys[i] - (ys[after] - ys[i - 1]) * SMOOTHING,
                            xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill always runs down to the plot's bottom edge. MPAndroidChart's default
                // fill stops at y = 0 when a set has values both above and below zero.
                fill.lineTo(xs[n - 1], content.bottom);
                fill.lineTo(xs[0], content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(line, paint);
            // The dots are solid and in the line colour. MPAndroidChart uses the set's circle
            // colour and a white hole by default.
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < n; i++) canvas.drawCircle(xs[i], ys[i], 4 * density, paint);
            }
        }
    }

    @Override
    protected float valueBaseline(float y, YAxis.AxisDependency axis) {
        return toPixelY(y, axis) - 5 * density;
    }
}
