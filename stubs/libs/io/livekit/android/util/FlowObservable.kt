// Stand-in for LiveKit's observable properties (see io.livekit.android.LiveKit): `owner::property.flow`
// is the StateFlow behind a property of a participant.
package io.livekit.android.util

import kotlin.jvm.internal.CallableReference
import kotlin.reflect.KProperty0
import kotlinx.coroutines.flow.StateFlow

/** An object whose properties are kept in state flows, found by property name. */
internal interface FlowObservable {
    fun flowOf(property: String): StateFlow<*>?
}

@Suppress("UNCHECKED_CAST")
val <T> KProperty0<T>.flow: StateFlow<T>
    get() {
        val owner = (this as CallableReference).boundReceiver as? FlowObservable
        return owner?.flowOf(name) as? StateFlow<T>
            ?: throw IllegalArgumentException("$name is not an observable property")
    }
