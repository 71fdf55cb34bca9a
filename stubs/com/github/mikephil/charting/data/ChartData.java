// Stand-in for ChartData of MPAndroidChart 3.1.0 (served only by JitPack): the data sets of one chart
// and their extent.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S extends DataSet<? extends Entry>> {
    private final List<S> dataSets = new ArrayList<>();

    protected ChartData(List<S> dataSets) {
        this.dataSets.addAll(dataSets);
    }

    public List<S> getDataSets() {
        return dataSets;
    }

    public void addDataSet(S dataSet) {
        dataSets.add(dataSet);
    }

    public int getEntryCount() {
        int count = 0;
        for (S set : dataSets) count += set.getEntryCount();
        return count;
    }

    public float getXMin() {
        return extent(null, false, true);
    }

    public float getXMax() {
        return extent(null, true, true);
    }

    public float getYMin() {
        return extent(null, false, false);
    }

    public float getYMax() {
        return extent(null, true, false);
    }

    /** Extent of the sets plotted against that axis; of all sets if none is. */
    public float getYMin(YAxis.AxisDependency axis) {
        return extent(axis, false, false);
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return extent(axis, true, false);
    }

    /**
     * The extent is worked out afresh on each call, and it is 0 when there is no entry.
     * MPAndroidChart keeps computed extents, which are ±Float.MAX_VALUE when there are no entries.
     */
    private float extent(YAxis.AxisDependency axis, boolean max, boolean x) {
        float result = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        boolean found = false;
        for (S set : dataSets) {
            if (axis != null && set.getAxisDependency() != axis) continue;
            for (Entry e : set.getEntries()) {
                float v = x ? e.getX() : e.getY();
                result = max ? Math.max(result, v) : Math.min(result, v);
                found = true;
            }
        }
        if (!found) return axis != null ? extent(null, max, x) : 0f;
        return result;
    }
}
