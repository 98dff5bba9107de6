/*
 * Binds the fragment_video_call layout, a RelativeLayout root, to typed fields for a video
 * container, a participant RecyclerView, a horizontal control strip, a status text and several
 * image buttons. bind resolves ten children by id in a fixed order and builds the binding only
 * after all are found. inflate creates the view tree and passes its root to bind. Some fields take
 * their views from ids that do not match their names, so bind is where the field-to-view mapping
 * is defined.
 */
package com.elsafen.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.elsafen.voip.R;

public final class FragmentVideoCallBinding {
  /**
   * Cast to RelativeLayout in bind only after all ten lookups succeed; any other root type throws
   * ClassCastException there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cameraButton;

  @NonNull
  public final HorizontalScrollView controlsScroll;

  @NonNull
  public final ImageView endCallButton;

  @NonNull
  public final ImageView flipCameraButton;

  @NonNull
  public final ImageView muteButton;

  /**
   * Read from the view with id call_status_text.
   */
  @NonNull
  public final TextView nameText;

  /**
   * RecyclerView read from participant_list.
   */
  @NonNull
  public final RecyclerView participantList;

  @NonNull
  public final ImageView speakerButton;

  /**
   * Read from the view with id background_image.
   */
  @NonNull
  public final ImageView topImage;

  /**
   * FrameLayout read from video_container.
   */
  @NonNull
  public final FrameLayout videoContainer;

  private FragmentVideoCallBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cameraButton, @NonNull HorizontalScrollView controlsScroll,
      @NonNull ImageView endCallButton, @NonNull ImageView flipCameraButton,
      @NonNull ImageView muteButton, @NonNull TextView nameText,
      @NonNull RecyclerView participantList, @NonNull ImageView speakerButton,
      @NonNull ImageView topImage, @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.cameraButton = cameraButton;
    this.controlsScroll = controlsScroll;
    this.endCallButton = endCallButton;
    this.flipCameraButton = flipCameraButton;
    this.muteButton = muteButton;
    this.nameText = nameText;
    this.participantList = participantList;
    this.speakerButton = speakerButton;
    this.topImage = topImage;
    this.videoContainer = videoContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned; the parent, when present, only
    // provides LayoutParams.
    View root = inflater.inflate(R.layout.fragment_video_call, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoCallBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out of the block with id still set to the failing id. For example,
    // if video_container is absent, the remaining eight lookups are skipped and video_container is
    // the one reported.
    missingId: {
      id = R.id.background_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.controls_scroll;
      HorizontalScrollView controlsScroll = ViewBindings.findChildViewById(rootView, id);
      if (controlsScroll == null) {
        break missingId;
      }

      id = R.id.mute_button;
      ImageView muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.camera_button;
      ImageView cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.participant_list;
      RecyclerView participantList = ViewBindings.findChildViewById(rootView, id);
      if (participantList == null) {
        break missingId;
      }

      id = R.id.flip_camera_button;
      ImageView flipCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (flipCameraButton == null) {
        break missingId;
      }

      id = R.id.call_status_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.end_call_button;
      ImageView endCallButton = ViewBindings.findChildViewById(rootView, id);
      if (endCallButton == null) {
        break missingId;
      }

      id = R.id.speaker_button;
      ImageView speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }

      // The argument order must match the constructor. Six of the parameters are ImageView, so a
      // swap between them compiles and silently binds the wrong views.
      return new FragmentVideoCallBinding((RelativeLayout) rootView, cameraButton, controlsScroll,
          endCallButton, flipCameraButton, muteButton, nameText, participantList, speakerButton,
          topImage, videoContainer);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
