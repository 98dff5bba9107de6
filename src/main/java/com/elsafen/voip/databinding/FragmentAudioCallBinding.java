/*
 * Binds the fragment_audio_call layout, a RelativeLayout root, to typed fields for its background
 * and avatar images, name and status texts, a horizontal control strip and several image buttons.
 * inflate builds the tree from the resource and passes its root to bind. bind resolves nine
 * children by id and constructs the binding only after all of them are found, so a returned
 * instance holds no null field. Several fields take their views from ids that do not match their
 * names, so the mapping in bind, not the field name, tells which view a field refers to.
 */
package com.elsafen.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.elsafen.voip.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentAudioCallBinding {
  /**
   * bind casts the root to RelativeLayout only at construction, after every child lookup has
   * succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Material ShapeableImageView read from avatar_image.
   */
  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final HorizontalScrollView controlsScroll;

  /**
   * Read from the view with id call_status_text.
   */
  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView endCallButton;

  @NonNull
  public final TextView nameText;

  /**
   * Read from the view with id mute_button.
   */
  @NonNull
  public final ImageView secondaryImage;

  /**
   * Read from the view with id camera_button.
   */
  @NonNull
  public final ImageView speakerIcon;

  /**
   * Read from the view with id speaker_button.
   */
  @NonNull
  public final ImageView toggleButton;

  private FragmentAudioCallBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeableImageView avatarImage, @NonNull ImageView backgroundImage,
      @NonNull HorizontalScrollView controlsScroll, @NonNull TextView durationText,
      @NonNull ImageView endCallButton, @NonNull TextView nameText,
      @NonNull ImageView secondaryImage, @NonNull ImageView speakerIcon,
      @NonNull ImageView toggleButton) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.backgroundImage = backgroundImage;
    this.controlsScroll = controlsScroll;
    this.durationText = durationText;
    this.endCallButton = endCallButton;
    this.nameText = nameText;
    this.secondaryImage = secondaryImage;
    this.speakerIcon = speakerIcon;
    this.toggleButton = toggleButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root itself; the parent, if any, only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_audio_call, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioCallBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each null result breaks out of this block with id still set to the failing id. For example,
    // a missing mute_button skips the lookups from avatar_image through speaker_button, and
    // mute_button is the id reported.
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.controls_scroll;
      HorizontalScrollView controlsScroll = ViewBindings.findChildViewById(rootView, id);
      if (controlsScroll == null) {
        break missingId;
      }

      id = R.id.mute_button;
      ImageView secondaryImage = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.camera_button;
      ImageView speakerIcon = ViewBindings.findChildViewById(rootView, id);
      if (speakerIcon == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.call_status_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.end_call_button;
      ImageView endCallButton = ViewBindings.findChildViewById(rootView, id);
      if (endCallButton == null) {
        break missingId;
      }

      id = R.id.speaker_button;
      ImageView toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the lookup order above. Five of
      // the parameters are ImageView, so swapping two of them still compiles but binds the wrong
      // views.
      return new FragmentAudioCallBinding((RelativeLayout) rootView, avatarImage, backgroundImage,
          controlsScroll, durationText, endCallButton, nameText, secondaryImage, speakerIcon,
          toggleButton);
    }
    // The id is turned into its full resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
