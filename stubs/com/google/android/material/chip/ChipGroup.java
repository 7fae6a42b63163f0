// Stand-in for the Material Components widget of this name, whose resources Debian's aapt cannot
// link here: the plain framework widget it stands for.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** A single-selection group of {@link Chip}s. */
public class ChipGroup extends RadioGroup {
    public ChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCheckedChipId() {
        return getCheckedRadioButtonId();
    }
}
