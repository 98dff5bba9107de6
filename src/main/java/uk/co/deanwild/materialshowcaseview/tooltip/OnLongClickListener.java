package uk.co.deanwild.materialshowcaseview.tooltip;

/**
 * Interface definition for a callback to be invoked when a Tooltip is long clicked.
 */
public interface OnLongClickListener {

    /**
     * Callback method to be invoked when a Tooltip is long clicked.
     *
     * @param tooltip The Tooltip that was clicked
     * @return Returns true if this callback consumed the long click, false otherwise
     */
    boolean onLongClick(Tooltip tooltip);

}
