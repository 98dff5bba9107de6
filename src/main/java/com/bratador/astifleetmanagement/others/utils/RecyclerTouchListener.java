/*
 * Every touch event the list sees passes through onInterceptTouchEvent first, and from there it is
 * fed to the gesture detector. The detector reports a tap only when the finger goes up, so each
 * tap gives one click. The listener always returns false, so the list never hands the gesture to
 * onTouchEvent here, which stays empty.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a completed tap on a row of the list into ClickListener.onClick with the row's adapter
 * position. Other touches go on to the list, so it still scrolls.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
        this.clickListener = clickListener;
        // onSingleTapUp is the only override that returns true, so gestureDetector.onTouchEvent is
        // true on the up event of a tap and false on presses, scrolls and flings.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // child is the row under the finger for this event. A tap on empty space between or after
        // the rows gives no click.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION comes back for a row that is being removed or not yet laid out after an
            // adapter change, and such a row gets no click.
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onClick(child, position);
            }
        }
        // Returning false leaves every event to the list, so it still scrolls and the rows' own
        // click listeners still receive their touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
