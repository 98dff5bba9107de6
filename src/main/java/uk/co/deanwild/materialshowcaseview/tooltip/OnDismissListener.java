package uk.co.deanwild.materialshowcaseview.tooltip;

import android.widget.PopupWindow;

/**
 * Interface definition for a callback to be invoked when a Tooltip is dismissed.
 */
public interface OnDismissListener extends PopupWindow.OnDismissListener {
}
