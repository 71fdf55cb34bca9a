// Stand-in for YAxis of MPAndroidChart 3.1.0 (served only by JitPack): a vertical axis on the left or
// right of the plot; data sets choose theirs with AxisDependency. An automatic range gets 10 % of the
// data's span added at each end.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float pad = Math.abs(dataMax - dataMin) * 0.1f;
        super.calculate(dataMin - pad, dataMax + pad);
    }
}
