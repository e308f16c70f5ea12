// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's legend (only switched on/off here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
