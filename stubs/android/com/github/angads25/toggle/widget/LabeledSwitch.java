// Stand-in for the LabeledSwitch toggle library (com.github.angads25.toggle): an on/off switch for
// layouts; setOn(boolean) sets it without telling anyone, a tap toggles it and tells the listener.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class LabeledSwitch extends Switch {

    public interface OnToggledListener {
        void onToggled(LabeledSwitch view, boolean isOn);
    }

    private OnToggledListener listener;

    public LabeledSwitch(Context context) {
        super(context);
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOn(boolean on) {
        setChecked(on);
    }

    public void setOnToggledListener(OnToggledListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (listener != null) listener.onToggled(this, isChecked());
        return handled;
    }
}
