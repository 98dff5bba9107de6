package com.truizlop.fabreveallayout.imagepicker.helpers

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.window.DisplayCutoutModes

/**
 * Gives the picker the whole screen: drawn behind the system bars and the display cutout, with
 * the status bar hidden.
 */
class SystemUiHelper {

    fun setupScreen(activity: Activity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        val attributes = window.attributes
        DisplayCutoutModes.setLayoutInDisplayCutoutMode(
            attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        )
        window.attributes = attributes
        WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.statusBars())
    }
}
