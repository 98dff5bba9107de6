// Stand-in for LiveKit's TextureViewRenderer (see io.livekit.android.LiveKit): a TextureView that a
// room sets up and video tracks render into. With no native media there are no frames: it keeps
// the tracks that render into it.
package io.livekit.android.renderer

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import io.livekit.android.room.track.VideoTrack

open class TextureViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs) {

    /** Set by Room.initVideoRenderer. */
    var initialized = false
        internal set

    /** The tracks rendering into this view, the newest last. */
    internal val rendered = ArrayList<VideoTrack>()
}
