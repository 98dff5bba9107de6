package com.taldavo.library.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dimmed overlay over the whole window with a hole around one target view, a hint text and a
 * dismiss text. A showcase with an id appears only once: its id is stored when it is dismissed.
 */
public class MaterialShowcaseView extends FrameLayout {

    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_RECTANGLE = 1;

    static final String PREFS_NAME = "material_showcaseview_prefs";
    static final String STATUS_PREFIX = "status_";
    static final int SEQUENCE_FINISHED = -1;

    private Activity activity;
    private View target;
    private final Rect targetRect = new Rect();
    private int shapeType = SHAPE_CIRCLE;
    private int shapePadding;
    private int tooltipMargin;
    private String contentText;
    private String dismissText;
    private boolean dismissOnTouch;
    private boolean contentCentered;
    private long delay;
    private String showcaseId;
    private ShowcaseTooltip toolTip;
    private int maskColour = Color.parseColor("#DD335075");

    private final List<IShowcaseListener> listeners = new ArrayList<>();
    /** Set by a sequence, told after the showcase listeners. */
    private IShowcaseListener sequenceListener;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private boolean showing;
    private final Runnable revealTask = this::reveal;

    public MaterialShowcaseView(Context context) {
        super(context);
        activity = findActivity(context);
        setWillNotDraw(false);
        setClickable(true);
        shapePadding = dp(10);
        dismissText = ToolConst.Params.DISMISS_TEXT;
        maskPaint.setStyle(Paint.Style.FILL);
        maskPath.setFillType(Path.FillType.EVEN_ODD);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Points the showcase at target with the given hint and shows it once for showcaseId.
     * shape 0 is a circle, 1 a rectangle.
     */
    public MaterialShowcaseView setup(Activity activity, View target, String contentText, String showcaseId, int shape) {
        this.activity = activity;
        this.target = target;
        this.contentText = contentText;
        this.showcaseId = showcaseId;
        this.shapeType = shape;
        this.dismissOnTouch = true;
        showInActivity();
        return this;
    }

    /**
     * A showcase for a sequence: the hint sits in a tooltip beside the target; nothing shows until
     * the sequence starts it.
     */
    public MaterialShowcaseView build(Activity activity, View target, String tooltipText, boolean center, boolean rect) {
        this.activity = activity;
        this.target = target;
        this.toolTip = ShowcaseTooltip.build(activity).corner(10).text(tooltipText);
        this.contentCentered = center;
        this.shapeType = rect ? SHAPE_RECTANGLE : SHAPE_CIRCLE;
        this.dismissOnTouch = true;
        return this;
    }

    /**
     * Shows a tooltip with text above (Gravity.TOP) or below the target, once for showcaseId.
     */
    public void show(View target, String text, String showcaseId, int gravity) {
        this.target = target;
        this.showcaseId = showcaseId;
        this.shapeType = SHAPE_RECTANGLE;
        this.dismissOnTouch = true;
        this.dismissText = null;
        this.toolTip = ShowcaseTooltip.build(getContext()).corner(5).text(text)
                .position(gravity == Gravity.TOP ? ShowcaseTooltip.Position.TOP : ShowcaseTooltip.Position.BOTTOM);
        showInActivity();
    }

    /**
     * Adds listener and shows the showcase if it is not on screen yet.
     */
    public void show(IShowcaseListener listener) {
        addShowcaseListener(listener);
        showInActivity();
    }

    public void addShowcaseListener(IShowcaseListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (showing) {
                listener.onShowcaseDisplayed(this);
            }
        }
    }

    /**
     * Replaces every listener added before with this one.
     */
    public void setShowcaseListener(IShowcaseListener listener) {
        listeners.clear();
        addShowcaseListener(listener);
    }

    void setSequenceListener(IShowcaseListener listener) {
        this.sequenceListener = listener;
    }

    void setDelay(long delay) {
        this.delay = delay;
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * True once a showcase with this id was dismissed in this app.
     */
    static boolean hasFired(Context context, String showcaseId) {
        return showcaseId != null && prefs(context).getInt(STATUS_PREFIX + showcaseId, 0) == SEQUENCE_FINISHED;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Attaches the overlay to the activity's window; it appears after the delay, once the target
     * has its place on screen.
     */
    boolean showInActivity() {
        if (getParent() != null || activity == null || activity.isFinishing() || target == null) {
            return false;
        }
        if (hasFired(activity, showcaseId)) {
            return false;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (showcaseId != null) {
            // A screen that sets up the same showcase again (a list binding its row again) gets
            // no second overlay over the first.
            for (int i = 0; i < decor.getChildCount(); i++) {
                View child = decor.getChildAt(i);
                if (child instanceof MaterialShowcaseView && showcaseId.equals(((MaterialShowcaseView) child).showcaseId)) {
                    return false;
                }
            }
        }
        setVisibility(INVISIBLE);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        postDelayed(revealTask, delay);
        return true;
    }

    private void reveal() {
        if (getParent() == null) {
            return;
        }
        if (!isLaidOut()) {
            // added while its window laid out (a list binding its first row), which left it out:
            // shown once it is laid out
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    removeOnLayoutChangeListener(this);
                    post(revealTask);
                }
            });
            requestLayout();
            return;
        }
        if (!target.isShown()) {
            // its target is hidden or its screen has gone: nothing to point at
            removeFromWindow();
            return;
        }
        locateTarget();
        buildContent();
        setVisibility(VISIBLE);
        showing = true;
        for (IShowcaseListener listener : new ArrayList<>(listeners)) {
            listener.onShowcaseDisplayed(this);
        }
        if (sequenceListener != null) {
            sequenceListener.onShowcaseDisplayed(this);
        }
    }

    private void locateTarget() {
        int[] targetPos = new int[2];
        int[] ownPos = new int[2];
        target.getLocationInWindow(targetPos);
        getLocationInWindow(ownPos);
        int left = targetPos[0] - ownPos[0];
        int top = targetPos[1] - ownPos[1];
        targetRect.set(left, top, left + target.getWidth(), top + target.getHeight());
        maskPath.reset();
        maskPath.addRect(0, 0, Math.max(getWidth(), 1), Math.max(getHeight(), 1), Path.Direction.CW);
        if (shapeType == SHAPE_RECTANGLE) {
            maskPath.addRect(targetRect.left - shapePadding, targetRect.top - shapePadding,
                    targetRect.right + shapePadding, targetRect.bottom + shapePadding, Path.Direction.CW);
        } else {
            float radius = Math.max(targetRect.width(), targetRect.height()) / 2f + shapePadding;
            maskPath.addCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius, Path.Direction.CW);
        }
    }

    /**
     * Places the hint and dismiss texts on the side of the target with more room, and the tooltip
     * above or below the target as its position says.
     */
    private void buildContent() {
        removeAllViews();
        boolean targetInUpperHalf = targetRect.centerY() < getHeight() / 2;
        if (contentText != null || (dismissText != null && toolTip == null)) {
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            int padding = dp(16);
            content.setPadding(padding, padding, padding, padding);
            if (contentText != null) {
                TextView contentView = new TextView(getContext());
                contentView.setTextColor(Color.WHITE);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                contentView.setText(Html.fromHtml(contentText, Html.FROM_HTML_MODE_LEGACY));
                content.addView(contentView);
            }
            if (dismissText != null) {
                TextView dismissView = new TextView(getContext());
                dismissView.setTextColor(Color.WHITE);
                dismissView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dismissView.setPadding(0, dp(12), 0, 0);
                dismissView.setText(dismissText);
                dismissView.setOnClickListener(v -> hide());
                content.addView(dismissView);
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (contentCentered) {
                params.gravity = Gravity.CENTER;
            } else if (targetInUpperHalf) {
                params.gravity = Gravity.TOP;
                params.topMargin = targetRect.bottom + shapePadding;
            } else {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = getHeight() - targetRect.top + shapePadding;
            }
            addView(content, params);
        }
        if (toolTip != null) {
            TextView tip = toolTip.createView();
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int margin = shapePadding + dp(tooltipMargin);
            if (toolTip.getPosition() == ShowcaseTooltip.Position.BOTTOM) {
                params.gravity = Gravity.TOP | Gravity.START;
                params.topMargin = targetRect.bottom + margin;
            } else {
                params.gravity = Gravity.BOTTOM | Gravity.START;
                params.bottomMargin = getHeight() - targetRect.top + margin;
            }
            params.leftMargin = Math.max(0, targetRect.left);
            addView(tip, params);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            maskPaint.setColor(maskColour);
            canvas.drawPath(maskPath, maskPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_DOWN) {
            hide();
        }
        // The overlay keeps every touch from the screen under it.
        return true;
    }

    /**
     * Takes the showcase off the screen, remembers its id as shown and tells the listeners.
     */
    public void hide() {
        if (getParent() == null) {
            return;
        }
        boolean wasShowing = showing;
        removeFromWindow();
        if (showcaseId != null) {
            prefs(getContext()).edit().putInt(STATUS_PREFIX + showcaseId, SEQUENCE_FINISHED).apply();
        }
        if (wasShowing) {
            for (IShowcaseListener listener : new ArrayList<>(listeners)) {
                listener.onShowcaseDismissed(this);
            }
            if (sequenceListener != null) {
                sequenceListener.onShowcaseDismissed(this);
            }
        }
    }

    /**
     * Leaves the window without counting as dismissed.
     */
    void removeFromWindow() {
        showing = false;
        removeCallbacks(revealTask);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Hides every showcase on this view's activity window.
     */
    public void dismissAll() {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            View child = decor.getChildAt(i);
            if (child instanceof MaterialShowcaseView) {
                ((MaterialShowcaseView) child).hide();
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Builds a showcase for a sequence or for showing on its own.
     */
    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
            showcaseView.activity = activity;
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setContentText(String contentText) {
            showcaseView.contentText = contentText;
            return this;
        }

        public Builder setDismissText(String dismissText) {
            showcaseView.dismissText = dismissText;
            return this;
        }

        public Builder setShapePadding(int padding) {
            showcaseView.shapePadding = showcaseView.dp(padding);
            return this;
        }

        public Builder setTooltipMargin(int margin) {
            showcaseView.tooltipMargin = margin;
            return this;
        }

        /**
         * 0 circles the target, 1 frames it in a rectangle.
         */
        public Builder setShapeType(int shapeType) {
            showcaseView.shapeType = shapeType;
            return this;
        }

        /**
         * Gravity.CENTER places the hint and dismiss texts in the middle of the screen; any other
         * gravity keeps them beside the target.
         */
        public Builder setContentGravity(int gravity) {
            showcaseView.contentCentered = gravity == Gravity.CENTER;
            return this;
        }

        /**
         * The colour of the dimmed layer around the target.
         */
        public Builder setMaskColour(int maskColour) {
            showcaseView.maskColour = maskColour;
            return this;
        }

        public Builder setToolTip(ShowcaseTooltip toolTip) {
            showcaseView.toolTip = toolTip;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
