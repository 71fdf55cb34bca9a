// Stand-in for AxisBase of MPAndroidChart 3.1.0 (served only by JitPack): an axis's range (fixed with
// setAxisMinimum/Maximum, else taken from the data widened by spaceMin/spaceMax), where its labels go
// (labelCount, forced or rounded to 1/2/5 steps no finer than granularity) and how they read.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import java.util.Locale;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private float granularity;
    private int labelCount = 6;
    private boolean forceLabels;
    private float axisLineWidth = 1f;
    private float spaceMin;
    private float spaceMax;
    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum;
    private float labelStep;

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineWidth(float widthDp) {
        axisLineWidth = widthDp;
    }

    public void setSpaceMin(float space) {
        spaceMin = space;
    }

    public void setSpaceMax(float space) {
        spaceMax = space;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** Sets the range from the data's extent, unless setAxisMinimum/Maximum fixed it. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) axisMinimum = dataMin - spaceMin;
        if (!customMaximum) axisMaximum = dataMax + spaceMax;
        // An empty range gains 1 at the top only, while the library widens it by 1 at each end.
        if (axisMaximum <= axisMinimum) {
            if (!customMaximum) axisMaximum = axisMinimum + 1f;
            else axisMinimum = axisMaximum - 1f;
        }
    }

    /** The values in [from, to] that get a label. */
    public float[] computeLabelValues(float from, float to) {
        float range = to - from;
        if (!(range > 0)) {
            labelStep = 0;
            return new float[] {from};
        }
        if (forceLabels) {
            labelStep = range / (labelCount - 1);
            float[] values = new float[labelCount];
            for (int i = 0; i < labelCount; i++) values[i] = from + i * labelStep;
            return values;
        }
        double step = Math.max(range / labelCount, granularity);
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double norm = step / magnitude;
        // Steps round up to 1, 2 or 5 times a power of ten, while the library rounds only a
        // leading digit above 5, up to 10.
        step = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * magnitude;
        labelStep = (float) step;
        double first = Math.ceil(from / step) * step;
        int n = Math.max(0, (int) Math.floor((to - first) / step + 1e-6) + 1);
        float[] values = new float[n];
        for (int i = 0; i < n; i++) values[i] = (float) (first + i * step);
        return values;
    }

    /** The label for value: from the value formatter if set, else with as many decimals as the label step needs. */
    public String getFormattedLabel(float value) {
        if (valueFormatter instanceof ValueFormatter) return ((ValueFormatter) valueFormatter).getAxisLabel(value, this);
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        int digits = labelStep <= 0 || labelStep >= 1 ? 0 : (int) Math.ceil(-Math.log10(labelStep));
        return String.format(Locale.getDefault(), "%." + digits + "f", value);
    }
}
