/*
 * Animates a floating action button between two child views collected at inflation.
 * revealSecondaryView moves the button by translation to the layout's center, hides it, and grows
 * a circle of its tint until the secondary view is swapped in. revealMainView plays the same steps
 * in reverse. The mainViewShown flag is flipped at the start of each reveal, so swapViews reads it
 * to choose which view shows and which listener callback fires.
 */
package com.taldavo.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a floating action button and two views, the main one and the secondary one. A tap on the
 * button moves it along a curve to the middle, where a circle of its colour grows over the main
 * view and gives way to the secondary view. revealMainView goes back the same way.
 */
public class FABRevealLayout extends RelativeLayout {

    private static final int ANIMATION_DURATION = 500;

    /**
     * At most two entries: index 0 is the main view, index 1 the secondary one.
     */
    private final List<View> childViews = new ArrayList<>(2);
    private FloatingActionButton fab;
    private CircularExpandingView circularExpandingView;
    private OnRevealChangeListener onRevealChangeListener;
    /**
     * Flipped before any animation runs, so a second call to the same reveal during its animation
     * returns early.
     */
    private boolean mainViewShown = true;

    public FABRevealLayout(Context context) {
        super(context);
    }

    public FABRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FABRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the first button is taken; a later button, like any other child, fills the two
            // view slots, and children beyond those are ignored.
            if (child instanceof FloatingActionButton && fab == null) {
                fab = (FloatingActionButton) child;
            } else if (childViews.size() < 2) {
                childViews.add(child);
            }
        }
        if (fab != null) {
            fab.setOnClickListener(v -> revealSecondaryView());
            fab.bringToFront();
        }
        if (childViews.size() > 1) {
            childViews.get(1).setVisibility(GONE);
        }
        // Added after the loop, so it is never counted among the two views; it fills the layout
        // and stays hidden until an animation shows it.
        circularExpandingView = new CircularExpandingView(getContext());
        circularExpandingView.setVisibility(GONE);
        addView(circularExpandingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRevealChangeListener(OnRevealChangeListener onRevealChangeListener) {
        this.onRevealChangeListener = onRevealChangeListener;
    }

    private View mainView() {
        return childViews.isEmpty() ? null : childViews.get(0);
    }

    private View secondaryView() {
        return childViews.size() < 2 ? null : childViews.get(1);
    }

    public boolean isShowingMainView() {
        return mainViewShown;
    }

    /**
     * Moves the button to the middle, covers the main view with its colour and shows the
     * secondary view.
     */
    public void revealSecondaryView() {
        if (!mainViewShown) {
            return;
        }
        mainViewShown = false;
        // Without a button the views swap at once, with no animation.
        if (fab == null) {
            swapViews();
            return;
        }
        // Offset from the button's center to the layout's center: width 1080, button left 900 and
        // width 160 give 540 - 980 = -440.
        float toX = getWidth() / 2f - (fab.getLeft() + fab.getWidth() / 2f);
        float toY = getHeight() / 2f - (fab.getTop() + fab.getHeight() / 2f);
        Animator move = createCurvedAnimator(0, 0, toX, toY);
        prepareCircle();
        Animator expand = circularExpandingView.createExpandAnimator();
        expand.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The button hides as the circle starts, so the circle takes its place in the
                // middle.
                fab.setVisibility(INVISIBLE);
                circularExpandingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                circularExpandingView.setVisibility(GONE);
                // The views swap only once the circle has covered the main view.
                swapViews();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(move, expand);
        set.start();
    }

    /**
     * Hides the secondary view and brings the button back to its place over the main view.
     */
    public void revealMainView() {
        if (mainViewShown) {
            return;
        }
        mainViewShown = true;
        if (fab == null) {
            swapViews();
            return;
        }
        prepareCircle();
        Animator collapse = circularExpandingView.createCollapseAnimator();
        collapse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                circularExpandingView.setVisibility(VISIBLE);
                // Swapping as the collapse starts leaves the main view showing beneath the
                // shrinking circle.
                swapViews();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                circularExpandingView.setVisibility(GONE);
                fab.setVisibility(VISIBLE);
            }
        });
        // Starts from the button's current offset, normally the center it was moved to, and
        // returns it to its laid-out place.
        Animator move = createCurvedAnimator(fab.getTranslationX(), fab.getTranslationY(), 0, 0);
        AnimatorSet set = new AnimatorSet();
        // Reverse order of revealSecondaryView: the circle collapses first, then the button moves
        // back.
        set.playSequentially(collapse, move);
        set.start();
    }

    private void prepareCircle() {
        ColorStateList tint = fab.getBackgroundTintList();
        if (tint != null) {
            // Without a tint list the circle keeps the color it had before.
            circularExpandingView.setColor(tint.getDefaultColor());
        }
        // Raised above the child views and the button so it covers them while it grows.
        circularExpandingView.bringToFront();
    }

    /**
     * Moves the button by translation along the curve that CurvedAnimator lays from (x, y) to
     * (toX, toY).
     */
    private Animator createCurvedAnimator(float x, float y, float toX, float toY) {
        CurvedAnimator curve = new CurvedAnimator(x, y, toX, toY);
        ValueAnimator animator = ValueAnimator.ofObject(new CurvedPathEvaluator(), curve.toPointArray());
        // Integer division gives 250 ms, so the move plus the circle make up the 500 ms.
        animator.setDuration(ANIMATION_DURATION / 2);
        animator.addUpdateListener(animation -> {
            // Each frame's value is applied as translation, so the button's layout position never
            // changes.
            Point point = (Point) animation.getAnimatedValue();
            fab.setTranslationX(point.x);
            fab.setTranslationY(point.y);
        });
        return animator;
    }

    private void swapViews() {
        View main = mainView();
        View secondary = secondaryView();
        if (main != null && secondary != null) {
            // Both reveal methods set mainViewShown before this runs, so the flag alone decides
            // which view becomes visible.
            main.setVisibility(mainViewShown ? VISIBLE : GONE);
            secondary.setVisibility(mainViewShown ? GONE : VISIBLE);
        }
        // The listener gets the view now showing, which is null when fewer than two views were
        // collected.
        if (onRevealChangeListener != null) {
            if (mainViewShown) {
                onRevealChangeListener.onRevealed(this, main);
            } else {
                onRevealChangeListener.onConcealed(this, secondary);
            }
        }
    }
}
