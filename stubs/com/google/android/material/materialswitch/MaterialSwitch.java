// Stand-in for the Material Components widget of this name, whose resources Debian's aapt cannot
// link here: the plain framework widget it stands for.
package com.google.android.material.materialswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class MaterialSwitch extends Switch {
    public MaterialSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
