/*
 * Shows one participant's name, with "(You)" added when the track is local. It moves the row's
 * video renderer from the previously bound track to the new one, so a recycled row is rebound
 * cleanly.
 */
package com.elsafen.voip

import androidx.recyclerview.widget.RecyclerView
import com.elsafen.voip.databinding.ParticipantItemBinding
import com.elsafen.voip.model.TrackInfo
import io.livekit.android.room.Room

class ParticipantViewHolder(
    private val binding: ParticipantItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    private var rendererAttached = false

    private var boundTrackInfo: TrackInfo? = null

    fun bind(trackInfo: TrackInfo, room: Room) {
        val identity = if (trackInfo.isLocal) {
            "${trackInfo.participantIdentity} (You)"
        } else {
            trackInfo.participantIdentity
        }

        binding.nameText.text = identity

        // Attach renderer once
        if (!rendererAttached) {
            room.initVideoRenderer(binding.videoRenderer)
            rendererAttached = true
        }

        // Detaching from the old track first stops a recycled row from still drawing that track's
        // frames. A null track on either side is simply skipped.
        boundTrackInfo?.videoTrack?.removeRenderer(binding.videoRenderer)
        boundTrackInfo = trackInfo

        trackInfo.videoTrack?.addRenderer(binding.videoRenderer)
    }
}
