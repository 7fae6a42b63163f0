// Stand-in for the Material Components widget of this name, whose resources Debian's aapt cannot
// link here: the plain framework widget it stands for.
package com.google.android.material.chip;

import android.content.Context;
import android.widget.RadioButton;

/** A checkable chip; in a {@link ChipGroup} one at a time is checked. */
public class Chip extends RadioButton {
    public Chip(Context context) {
        super(context);
    }
}
