// Stand-in for toggle's LabeledSwitch (com.github.angads25.toggle), which no registry serves:
// an on/off switch. setOn sets the state quietly; a switch by the user goes to the
// OnToggledListener.
package com.github.angads25.toggle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.github.angads25.toggle.interfaces.OnToggledListener;

public class LabeledSwitch extends SwitchCompat {

    private boolean settingQuietly;

    public LabeledSwitch(Context context) {
        super(context);
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOn(boolean on) {
        settingQuietly = true;
        setChecked(on);
        settingQuietly = false;
    }

    public void setOnToggledListener(OnToggledListener listener) {
        setOnCheckedChangeListener(listener == null ? null : (button, isChecked) -> {
            if (!settingQuietly) {
                listener.onSwitched(this, isChecked);
            }
        });
    }
}
