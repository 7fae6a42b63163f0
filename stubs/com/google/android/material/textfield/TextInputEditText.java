// Stand-in for the Material Components widget of this name, whose resources Debian's aapt cannot
// link here: the plain framework widget it stands for.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TextInputEditText extends EditText {
    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
