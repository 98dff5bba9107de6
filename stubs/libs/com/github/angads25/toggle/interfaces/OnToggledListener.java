// Stand-in for toggle's OnToggledListener (com.github.angads25.toggle), which no registry
// serves: told when the user switches a LabeledSwitch.
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.LabeledSwitch;

public interface OnToggledListener {
    void onSwitched(LabeledSwitch labeledSwitch, boolean isOn);
}
