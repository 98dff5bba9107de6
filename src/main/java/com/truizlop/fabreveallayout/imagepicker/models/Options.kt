package com.truizlop.fabreveallayout.imagepicker.models

/**
 * How the photo picker behaves.
 */
class Options {
    /** How many items can be picked; with 1, a tap on an item returns it at once. */
    var count = 1

    var mode = Mode.All

    /** A video recording stops by itself after this many seconds. */
    var videoDurationLimitInSeconds = 10
}
