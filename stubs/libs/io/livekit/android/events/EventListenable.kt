// Stand-in for LiveKit's EventListenable (see io.livekit.android.LiveKit).
package io.livekit.android.events

import kotlinx.coroutines.flow.SharedFlow

interface EventListenable<out T> {
    val events: SharedFlow<T>
}

/** Runs action for each event, until the calling coroutine is cancelled. */
suspend inline fun <T> EventListenable<T>.collect(crossinline action: suspend (value: T) -> Unit) {
    events.collect { value -> action(value) }
}
