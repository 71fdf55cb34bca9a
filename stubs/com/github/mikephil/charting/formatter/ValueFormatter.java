// Stand-in for ValueFormatter of MPAndroidChart 3.1.0 (served only by JitPack).
// Axis labels go through getAxisLabel, data-set values through getFormattedValue(value, null);
// each by default falls back to getFormattedValue(value), so overriding any one of them works.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter implements IAxisValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** @deprecated override getAxisLabel or getFormattedValue(float) */
    @Deprecated
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value, axis);
    }
}
