// Stand-in for MPAndroidChart's Legend (a chart renderer, not rebuilt here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
