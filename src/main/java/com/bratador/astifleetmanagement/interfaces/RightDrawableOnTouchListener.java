/*
 * Abstract touch listener that detects a tap on a field's right-hand compound drawable and hands
 * it to the subclass's onRightDrawableTouched. The constructor resolves the drawable once; onTouch
 * acts only on ACTION_UP, tests the touch x against the view width minus the drawable width, and
 * falls back to the relative end drawable. Any other event, a miss, or an exception returns false,
 * so the view still receives the touch. The EditText path takes priority over the TextView path.
 */
package com.bratador.astifleetmanagement.interfaces;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldavo.library.LoggerManager;

public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
    // index of the right (end) drawable in the compound drawables array
    private static final int DRAWABLE_RIGHT = 2;
    private int touchPadding = 15;
    EditText editText;
    TextView textView;
    /**
     * Resolved once in the constructor; stays null when neither the absolute right nor the
     * relative end slot holds a drawable.
     */
    Drawable rightDrawable;

    @SuppressLint("PrivateResource")
    public RightDrawableOnTouchListener(EditText editText) {
        try {
            this.editText = editText;
            // getCompoundDrawables returns four drawables ordered left, top, right, bottom, so the
            // length check protects the fixed index 2.
            final Drawable[] drawables = editText.getCompoundDrawables();
            if (drawables != null && drawables.length == 4) {
                rightDrawable = drawables[DRAWABLE_RIGHT];
            }
            // Falls back to the relative array, ordered start, top, end, bottom, when the absolute
            // right slot is empty.
            if (rightDrawable == null) {
                final Drawable[] drawablesRelative = editText.getCompoundDrawablesRelative();
                if (drawablesRelative != null && drawablesRelative.length == 4)
                    rightDrawable = drawablesRelative[DRAWABLE_RIGHT];
            }
        } catch (Exception e) {
            // A failure here, such as a null editText, is logged instead of thrown, leaving
            // rightDrawable null.
            LoggerManager.getInstance().logException(e);
        }
    }

    @SuppressLint("PrivateResource")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // Only the finger lift triggers the callback; down and move events fall through to
            // return false.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The textView branch runs only when editText is null.
                if (editText != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The touch hits the icon when its view-relative x lies within the
                        // drawable's width of the view's right edge. For example, with width 500
                        // and drawable width 48, any x of 452 or more counts.
                        if (event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            // The subclass's return value becomes onTouch's result, so it decides
                            // whether the touch is consumed.
                            return onRightDrawableTouched(event, v);
                        } else {
                            // Second test against the relative end drawable's width, guarded by
                            // null checks on the array, its slot and the bounds.
                            if (editText.getCompoundDrawablesRelative() != null && editText.getCompoundDrawablesRelative()[DRAWABLE_RIGHT] != null && editText.getCompoundDrawablesRelative()[DRAWABLE_RIGHT].getBounds() != null && event.getX() >= (editText.getWidth() - editText.getCompoundDrawablesRelative()[DRAWABLE_RIGHT].getBounds().width())) {
                                return onRightDrawableTouched(event, v);
                            }
                        }
                    }
                } else if (textView != null) {
                    // Compares raw screen x with getRight, the view's right edge in parent
                    // coordinates; with right 600 and a 40-pixel drawable, a rawX of 560 or more
                    // hits.
                    if ((textView.getCompoundDrawables() != null && textView.getCompoundDrawables()[DRAWABLE_RIGHT] != null) && (textView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds() != null)) {
                        if (event.getRawX() >= (textView.getRight() - textView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            return onRightDrawableTouched(event, v);
                        }
                    } else if (textView.getCompoundDrawablesRelative() != null && textView.getCompoundDrawablesRelative()[DRAWABLE_RIGHT].getBounds() != null && event.getRawX() >= (textView.getRight() - textView.getCompoundDrawablesRelative()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Reached only when the absolute right slot or its bounds are null.
                        return onRightDrawableTouched(event, v);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception in the hit test is logged and the touch is reported as not consumed.
            LoggerManager.getInstance().logException(e);
        }
        // Returning false lets the view run its own touch handling for this event.
        return false;
    }

    /**
     * Subclass hook called on ACTION_UP over the drawable, given the event and the touched view.
     */
    public abstract boolean onRightDrawableTouched(MotionEvent event, View v);
}
