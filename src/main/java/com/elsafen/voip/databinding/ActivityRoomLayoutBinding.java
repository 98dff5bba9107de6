/*
 * Binds the activity_room_layout layout, whose root is a ConstraintLayout, to typed fields for an
 * action button, a progress bar, a RecyclerView and a status TextView. inflate creates the view
 * tree and passes its root to bind. bind looks up each child by id and returns a binding only when
 * all four are present. The constructor is private, so instances come only from these static
 * factories.
 */
package com.elsafen.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.elsafen.voip.R;

public final class ActivityRoomLayoutBinding {
  /**
   * Set from the view given to bind after a cast to ConstraintLayout, so a root of another type
   * throws ClassCastException after all four children are found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Filled from the view with id participant_list.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from the view with id room_status_text.
   */
  @NonNull
  public final TextView statusText;

  private ActivityRoomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button actionButton, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.statusText = statusText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so nothing is attached and the root receives no container LayoutParams.
   */
  @NonNull
  public static ActivityRoomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the inflated root itself; a parent, when
    // given, only provides LayoutParams.
    View root = inflater.inflate(R.layout.activity_room_layout, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks here with id left at the failing id. For example, if progress_bar and
    // room_status_text are both absent, progress_bar is reported because it is checked first.
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.participant_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.room_status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new ActivityRoomLayoutBinding((ConstraintLayout) rootView, actionButton, progressBar,
          recyclerView, statusText);
    }
    // getResourceName yields the package:type/entry form of the id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
