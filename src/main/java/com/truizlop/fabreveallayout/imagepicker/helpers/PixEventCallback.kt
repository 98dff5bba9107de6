package com.truizlop.fabreveallayout.imagepicker.helpers

import android.net.Uri

/**
 * What the picker hands back to the screen that opened it.
 */
object PixEventCallback {

    enum class Status {
        SUCCESS
    }

    /** The chosen photos or videos. */
    class Results(val data: List<Uri> = listOf(), val status: Status = Status.SUCCESS)
}
