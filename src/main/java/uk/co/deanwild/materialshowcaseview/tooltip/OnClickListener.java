package uk.co.deanwild.materialshowcaseview.tooltip;

/**
 * Interface definition for a callback to be invoked when a Tooltip is clicked.
 */
public interface OnClickListener {

    /**
     * Callback method to be invoked when a Tooltip is clicked.
     *
     * @param tooltip The Tooltip that was clicked
     */
    void onClick(Tooltip tooltip);

}
