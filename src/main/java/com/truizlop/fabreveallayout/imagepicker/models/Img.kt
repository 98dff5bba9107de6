package com.truizlop.fabreveallayout.imagepicker.models

import android.net.Uri

/**
 * One photo or video of the device's media, with the month header it is listed under.
 */
internal data class Img(val uri: Uri, val isVideo: Boolean, val header: String)
