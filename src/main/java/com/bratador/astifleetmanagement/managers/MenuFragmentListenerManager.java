/*
 * Keeps one MenuFragmentListener in a static field so any caller, through the shared manager
 * instance, can ask that listener to finish its activity. Adding a listener replaces the previous
 * one.
 */
package com.bratador.astifleetmanagement.managers;

import com.bratador.astifleetmanagement.interfaces.MenuFragmentListener;

/*
 * Listeners holder class for menu fragment listening.
 * can add the required listener here whenever needed dynamically
 * */
public class MenuFragmentListenerManager {

    public static MenuFragmentListenerManager menuFragmentListenerManager;


    /**
     * Static, so every manager instance shares it, and it holds the listener until another one is
     * added.
     */
    public static MenuFragmentListener sMenuFragmentListener;

    public static MenuFragmentListenerManager getMenuFragmentListenerManager() {

        if (menuFragmentListenerManager == null) {
            menuFragmentListenerManager = new MenuFragmentListenerManager();
        }

        return menuFragmentListenerManager;
    }


    /**
     * Overwrites any earlier listener; only the most recent one receives finishActivity.
     */
    public void addMenuFragmentListener(MenuFragmentListener menuFragmentListener) {
        this.sMenuFragmentListener = menuFragmentListener;
    }


    /**
     * Does nothing when no listener has been added.
     */
    public void triggerFinishActivity() {
        if (sMenuFragmentListener != null) {
            sMenuFragmentListener.finishActivity();
        }
    }

    public void removeMenuFragmentListener(MenuFragmentListener menuFragmentListener) {

    }
}
