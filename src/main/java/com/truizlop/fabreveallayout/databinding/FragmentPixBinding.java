/*
 * Binds the fragment_pix layout: a camera PreviewView and three included sections, each wrapped in
 * its own binding class. inflate builds the root and hands it to bind. bind finds each included
 * section by its include id and passes it to that section's bind, which runs its own checks on the
 * views inside. A missing include id, or a missing viewFinder, ends in a NullPointerException that
 * names the id.
 */
package com.truizlop.fabreveallayout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.truizlop.fabreveallayout.R;

public final class FragmentPixBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a nested binding, not a view; its getRoot is the included section's view.
   */
  @NonNull
  public final GridLayoutBinding gridLayout;

  @NonNull
  public final PermissionsLayoutBinding permissionsLayout;

  @NonNull
  public final VideoCounterLayoutBinding videoCounterLayout;

  @NonNull
  public final PreviewView viewFinder;

  private FragmentPixBinding(@NonNull FrameLayout rootView, @NonNull GridLayoutBinding gridLayout,
      @NonNull PermissionsLayoutBinding permissionsLayout,
      @NonNull VideoCounterLayoutBinding videoCounterLayout, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.gridLayout = gridLayout;
    this.permissionsLayout = permissionsLayout;
    this.videoCounterLayout = videoCounterLayout;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPixBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.grid_layout;
      // If this view itself carries the id grid_layout, GridLayoutBinding.bind's own grid_layout
      // lookup returns it, because findViewById also matches the view it is called on.
      View gridLayout = rootView.findViewById(id);
      if (gridLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged, so its message names the missing
      // inner id, not an id from this layout.
      GridLayoutBinding binding_gridLayout = GridLayoutBinding.bind(gridLayout);

      id = R.id.permissions_layout;
      View permissionsLayout = rootView.findViewById(id);
      if (permissionsLayout == null) {
        break missingId;
      }
      PermissionsLayoutBinding binding_permissionsLayout = PermissionsLayoutBinding.bind(permissionsLayout);

      id = R.id.video_counter_layout;
      View videoCounterLayout = rootView.findViewById(id);
      if (videoCounterLayout == null) {
        break missingId;
      }
      VideoCounterLayoutBinding binding_videoCounterLayout = VideoCounterLayoutBinding.bind(videoCounterLayout);

      // The camera preview is the only direct view in this layout; the other three fields are
      // nested bindings.
      id = R.id.viewFinder;
      PreviewView viewFinder = rootView.findViewById(id);
      if (viewFinder == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentPixBinding((FrameLayout) rootView, binding_gridLayout,
          binding_permissionsLayout, binding_videoCounterLayout, viewFinder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
