/*
 * Binds the participant_item layout, a ConstraintLayout root, to a name TextView and a LiveKit
 * TextureViewRenderer for a participant's video. inflate builds one item's view tree, and bind
 * looks up both children by id. bind returns a binding only when both children exist.
 */
package com.elsafen.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.elsafen.voip.R;

import io.livekit.android.renderer.TextureViewRenderer;

public final class ParticipantItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Read from the view with id participant_name.
   */
  @NonNull
  public final TextView nameText;

  /**
   * LiveKit Android renderer view read from video_renderer.
   */
  @NonNull
  public final TextureViewRenderer videoRenderer;

  private ParticipantItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nameText,
      @NonNull TextureViewRenderer videoRenderer) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.videoRenderer = videoRenderer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParticipantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the item root itself is returned; the parent only supplies
    // LayoutParams.
    View root = inflater.inflate(R.layout.participant_item, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParticipantItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // If participant_name is missing, video_renderer is never looked up and participant_name is
    // the id reported.
    missingId: {
      id = R.id.participant_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.video_renderer;
      TextureViewRenderer videoRenderer = ViewBindings.findChildViewById(rootView, id);
      if (videoRenderer == null) {
        break missingId;
      }

      return new ParticipantItemBinding((ConstraintLayout) rootView, nameText, videoRenderer);
    }
    // The id is resolved to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
