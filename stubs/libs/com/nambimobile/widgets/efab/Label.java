// Stand-in for expandable-fab's Label (com.nambimobile.widgets.efab), which no registry serves:
// the text shown beside a FabOption. Colours are TextView's own setters.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class Label extends AppCompatTextView {

    public Label(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        setPadding(padding * 2, padding, padding * 2, padding);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setLabelText(CharSequence text) {
        setText(text);
    }
}
