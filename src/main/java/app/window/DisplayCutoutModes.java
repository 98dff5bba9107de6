/*
 * Sets layoutInDisplayCutoutMode on WindowManager.LayoutParams; the value applies once the params
 * are applied to a window.
 */
package app.window;

import android.view.WindowManager;

public abstract class DisplayCutoutModes {
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int value) {
        params.layoutInDisplayCutoutMode = value;
    }
}
