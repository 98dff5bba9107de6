// Stand-in for expandable-fab's FabOption (com.nambimobile.widgets.efab), which no registry
// serves: one entry of an expandable FAB menu, a small round button with its Label beside it.
// Clicks anywhere on the entry go to the listener set with setOnClickListener.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabOption extends LinearLayout {

    private final Label label;
    private final FloatingActionButton button;

    /** Only the portrait menu exists here, so the orientation chooses nothing. */
    public FabOption(Context context, Orientation orientation) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());

        label = new Label(context);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.setMarginEnd(margin);
        addView(label, labelParams);

        button = new FloatingActionButton(context);
        button.setSize(FloatingActionButton.SIZE_MINI);
        button.setOnClickListener(v -> performClick());
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPadding(margin, margin / 2, margin, margin / 2);
    }

    public Label getLabel() {
        return label;
    }

    public void setFabOptionIcon(Drawable icon) {
        button.setImageDrawable(icon);
    }

    public void setFabOptionColor(int color) {
        button.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        label.setOnClickListener(listener == null ? null : v -> performClick());
    }
}
