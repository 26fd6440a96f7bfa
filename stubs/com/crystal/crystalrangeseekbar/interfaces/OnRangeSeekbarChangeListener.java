// Stand-in for the Crystal range seekbar widget library (com.crystal.crystalrangeseekbar), not served here:
// told the range each time it changes.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
