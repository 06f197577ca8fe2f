// Stand-in for MPAndroidChart's PieData: holds the one data set of a pie.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet set) {
        addDataSet(set);
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }
}
