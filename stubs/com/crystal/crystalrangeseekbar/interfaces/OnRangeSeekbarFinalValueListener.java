// Stand-in for the Crystal range seekbar widget library (com.crystal.crystalrangeseekbar), not served here:
// told the range when a thumb is released.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
