// Stand-in for Legend of MPAndroidChart 3.1.0 (served only by JitPack): when enabled, the chart draws
// a colour square and the label of each data set below the plot.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {}
