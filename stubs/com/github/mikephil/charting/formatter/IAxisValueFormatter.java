// Stand-in for IAxisValueFormatter of MPAndroidChart 3.1.0 (served only by JitPack): turns an axis value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
