// Stand-in for BarDataSet of MPAndroidChart 3.1.0 (served only by JitPack): a series drawn as bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
