package com.taldavo.library.materialshowcaseview;

/**
 * Told when a showcase appears over its target and when it goes away.
 */
public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
