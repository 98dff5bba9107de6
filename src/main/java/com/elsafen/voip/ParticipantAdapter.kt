/*
 * Feeds a list of TrackInfo to a RecyclerView. Each row inflates a participant item, and its
 * holder binds the entry at that position together with the shared room.
 */
package com.elsafen.voip

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elsafen.voip.databinding.ParticipantItemBinding
import com.elsafen.voip.model.TrackInfo
import io.livekit.android.room.Room

class ParticipantAdapter(
    private val participantTracks: List<TrackInfo>,
    private val room: Room,
) : RecyclerView.Adapter<ParticipantViewHolder>() {

    override fun getItemCount() = participantTracks.size

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        holder.bind(participantTracks[position], room)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself; passing parent
        // still gives the row its layout params.
        val binding = ParticipantItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ParticipantViewHolder(binding)
    }
}
