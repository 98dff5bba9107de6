// Stand-in for expandable-fab's ExpandableFab (com.nambimobile.widgets.efab), which no registry
// serves: the main button of an ExpandableFabLayout. A click opens or closes the layout's
// FabOptions, then goes to a listener set with setOnClickListener.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ExpandableFab extends FloatingActionButton {

    private View.OnClickListener clickListener;

    public ExpandableFab(Context context) {
        this(context, null);
    }

    public ExpandableFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(v -> {
            if (getParent() instanceof ExpandableFabLayout) {
                ((ExpandableFabLayout) getParent()).toggleOptions();
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
