/*
 * Binds the fragment_outgoing_call layout, whose root is a ConstraintLayout, to typed fields for
 * an avatar, name and status texts, an exit-room tab and a floating hang-up button. inflate
 * produces the tree and hands its root to bind. bind looks children up by id and builds the
 * binding only when all five are found. contentLayout is not looked up: it is the root view
 * itself, so getRoot() and contentLayout return the same object.
 */
package com.elsafen.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.elsafen.voip.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentOutgoingCallBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatarImage;

  /**
   * Same object as rootView: bind stores the cast root here instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * RelativeLayout read from exit_room_tab.
   */
  @NonNull
  public final RelativeLayout exitRoomTab;

  /**
   * Material FloatingActionButton read from hang_up_button.
   */
  @NonNull
  public final FloatingActionButton hangUpButton;

  @NonNull
  public final TextView nameText;

  /**
   * Read from the view with id call_status_text.
   */
  @NonNull
  public final TextView statusText;

  private FragmentOutgoingCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView avatarImage, @NonNull ConstraintLayout contentLayout,
      @NonNull RelativeLayout exitRoomTab, @NonNull FloatingActionButton hangUpButton,
      @NonNull TextView nameText, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.contentLayout = contentLayout;
    this.exitRoomTab = exitRoomTab;
    this.hangUpButton = hangUpButton;
    this.nameText = nameText;
    this.statusText = statusText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutgoingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, is returned; the parent only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_outgoing_call, parent, false);
    // A null parent with attachToParent true fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutgoingCallBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out with id holding the id that was not found, which the code after
    // the block reports.
    missingId: {
      id = R.id.hang_up_button;
      FloatingActionButton hangUpButton = ViewBindings.findChildViewById(rootView, id);
      if (hangUpButton == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups. If it is not a ConstraintLayout,
      // ClassCastException is thrown even when exit_room_tab, name_text or call_status_text is
      // also missing, rather than the missing-view exception.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.exit_room_tab;
      RelativeLayout exitRoomTab = ViewBindings.findChildViewById(rootView, id);
      if (exitRoomTab == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.call_status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new FragmentOutgoingCallBinding((ConstraintLayout) rootView, avatarImage,
          contentLayout, exitRoomTab, hangUpButton, nameText, statusText);
    }
    // Converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
