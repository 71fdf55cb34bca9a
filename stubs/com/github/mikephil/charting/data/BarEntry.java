// Stand-in for BarEntry of MPAndroidChart 3.1.0 (served only by JitPack): one bar, centred on x, y high.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
