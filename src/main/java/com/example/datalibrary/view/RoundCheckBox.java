/*
 * A check box that, unless given another default style attribute, takes its default style from the
 * theme's radioButtonStyle rather than the usual check box style.
 */
package com.example.datalibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatCheckBox;

public class RoundCheckBox extends AppCompatCheckBox {
    public RoundCheckBox(@NonNull Context context) {
        this(context, null);
    }

    public RoundCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        // XML inflation goes through here, so layout-declared instances pick up the radio button
        // styling.
        this(context, attrs, androidx.appcompat.R.attr.radioButtonStyle);
    }

    public RoundCheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
