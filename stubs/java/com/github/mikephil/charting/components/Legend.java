// Stand-in for MPAndroidChart's Legend; this stand-in draws no legend, callers switch it off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
