/*
 * Items are shown in list order, and position is the index of the current one. When an item is
 * shown, the sequence sets itself as that item's sequence listener. Dismissing the item then calls
 * onShowcaseDismissed, which advances position, stores it in the showcase preferences under
 * STATUS_PREFIX plus sequenceId, and shows the next item. A stored SEQUENCE_FINISHED marks the
 * sequence done. start resumes from the stored position, and dismiss stops the sequence without
 * advancing.
 */
package com.taldavo.library.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its showcases one after another, each when the one before is dismissed. The position
 * reached is stored under the sequence id, so a sequence left half way resumes there and a
 * finished one does not show again.
 */
public class MaterialShowcaseSequence implements IShowcaseListener {

    public interface OnSequenceItemShownListener {
        void onSequenceItemShown(MaterialShowcaseView itemView, int position);
    }

    public interface OnSequenceItemDismissedListener {
        void onSequenceItemDismissed(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    /**
     * Only its delay is used, and only for items added after setConfig.
     */
    private ShowcaseConfig config;
    private OnSequenceItemShownListener shownListener;
    private OnSequenceItemDismissedListener dismissedListener;
    /**
     * Index into items of the item being shown; the same value is kept in the preferences.
     */
    private int position;
    /**
     * Set by dismiss so that showNext shows nothing more until start runs again.
     */
    private boolean stopped;

    private MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public static MaterialShowcaseSequence newInstance(Activity activity, String sequenceId) {
        return new MaterialShowcaseSequence(activity, sequenceId);
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        if (config != null) {
            item.setDelay(config.getDelay());
        }
        items.add(item);
        return this;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.shownListener = listener;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        this.dismissedListener = listener;
    }

    public boolean hasFired() {
        // Read from the same preferences and key prefix that MaterialShowcaseView uses.
        return storedPosition() == MaterialShowcaseView.SEQUENCE_FINISHED;
    }

    private int storedPosition() {
        return MaterialShowcaseView.prefs(activity).getInt(MaterialShowcaseView.STATUS_PREFIX + sequenceId, 0);
    }

    private void storePosition(int value) {
        MaterialShowcaseView.prefs(activity).edit().putInt(MaterialShowcaseView.STATUS_PREFIX + sequenceId, value).apply();
    }

    public void start() {
        if (hasFired()) {
            return;
        }
        stopped = false;
        // 0 when nothing is stored, so a sequence never run starts with its first item.
        position = storedPosition();
        showNext();
    }

    private void showNext() {
        if (stopped || activity.isFinishing()) {
            return;
        }
        // Also reached at once for an empty list, which is then stored as finished.
        if (position >= items.size()) {
            storePosition(MaterialShowcaseView.SEQUENCE_FINISHED);
            return;
        }
        MaterialShowcaseView item = items.get(position);
        item.setSequenceListener(this);
        // When the item does attach, the sequence continues only from onShowcaseDismissed.
        if (!item.showInActivity()) {
            // An item without a target (or one that cannot attach) is passed over.
            position++;
            storePosition(position);
            showNext();
        }
    }

    /**
     * Takes the item on screen away and stops the sequence; the next start() resumes with that
     * item.
     */
    public void dismiss() {
        stopped = true;
        if (position < items.size()) {
            // removeFromWindow does not count as a dismissal, so position and the stored value
            // stay on this item.
            items.get(position).removeFromWindow();
        }
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        if (shownListener != null) {
            // position is the index of the item now displayed.
            shownListener.onSequenceItemShown(showcaseView, position);
        }
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        if (dismissedListener != null) {
            // Reports the index of the item dismissed, before position advances.
            dismissedListener.onSequenceItemDismissed(showcaseView, position);
        }
        position++;
        // With 3 items, dismissing the one at index 2 makes position 3, so SEQUENCE_FINISHED is
        // stored.
        storePosition(position < items.size() ? position : MaterialShowcaseView.SEQUENCE_FINISHED);
        showNext();
    }
}
