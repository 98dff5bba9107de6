// Stand-in for SmartMaterialSpinner (com.chivorn.smartmaterialspinner), which no registry serves.
// A spinner that lists the items it is given, selects one, and can show an error text on its
// selected row. Only the members the app calls are here; the rest is AppCompatSpinner's.
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

public class SmartMaterialSpinner<T> extends AppCompatSpinner {

    private List<T> items = new ArrayList<>();

    public SmartMaterialSpinner(Context context) {
        super(context);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Lists these items, each shown by its toString(). */
    public void setItem(List<T> items) {
        this.items = items != null ? items : new ArrayList<>();
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, this.items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** The items last given to setItem. */
    public List<T> getItem() {
        return items;
    }

    /** Shows the text as an error on the selected row (a null text clears it). */
    public void setErrorText(CharSequence errorText) {
        View selected = getSelectedView();
        if (selected instanceof TextView) {
            ((TextView) selected).setError(errorText);
        }
    }
}
