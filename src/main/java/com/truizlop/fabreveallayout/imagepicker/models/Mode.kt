package com.truizlop.fabreveallayout.imagepicker.models

/**
 * What the picker lists and records: both kinds, photos only or videos only.
 */
enum class Mode {
    All, Picture, Video
}
