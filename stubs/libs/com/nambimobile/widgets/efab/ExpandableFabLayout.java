// Stand-in for expandable-fab's ExpandableFabLayout (com.nambimobile.widgets.efab), which no
// registry serves: holds an ExpandableFab and the FabOptions added to it. Options stand above
// the button, hidden until the button opens them.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpandableFabLayout extends LinearLayout {

    private boolean optionsOpen;

    public ExpandableFabLayout(Context context) {
        this(context, null);
    }

    public ExpandableFabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);
    }

    /** A FabOption goes above the ExpandableFab, shown only while the options are open. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof FabOption) {
            child.setVisibility(optionsOpen ? VISIBLE : GONE);
            int fabIndex = indexOfFab();
            if (fabIndex >= 0 && (index < 0 || index > fabIndex)) {
                index = fabIndex;
            }
        }
        super.addView(child, index, params);
    }

    void toggleOptions() {
        optionsOpen = !optionsOpen;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FabOption) {
                child.setVisibility(optionsOpen ? VISIBLE : GONE);
            }
        }
    }

    private int indexOfFab() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ExpandableFab) {
                return i;
            }
        }
        return -1;
    }
}
