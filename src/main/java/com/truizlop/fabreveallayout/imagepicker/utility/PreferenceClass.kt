package com.truizlop.fabreveallayout.imagepicker.utility

import com.truizlop.fabreveallayout.imagepicker.models.Mode
import com.truizlop.fabreveallayout.imagepicker.models.Options

/**
 * Picker settings shared by every screen that opens the picker.
 */
object PreferenceClass {
    /** One photo, from the gallery or the camera. */
    @JvmField
    var defaultPictureOptions = Options().apply { mode = Mode.Picture }
}
