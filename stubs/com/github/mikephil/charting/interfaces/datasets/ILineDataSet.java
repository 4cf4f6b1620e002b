// Stand-in for MPAndroidChart's ILineDataSet (a chart renderer, not rebuilt here): what the plain
// drawing reads.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getEntries();

    int getColor();

    float getLineWidth();

    YAxis.AxisDependency getAxisDependency();
}
