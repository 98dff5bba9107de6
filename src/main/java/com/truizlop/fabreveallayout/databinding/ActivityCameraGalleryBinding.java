/*
 * Binds the activity_camera_gallery layout, whose root view is itself the gallery container. Both
 * inflate overloads inflate the layout, optionally add it to a parent, and then pass the root to
 * bind. bind casts the root and stores it twice, once as the root and once as
 * cameraGalleryContainer.
 */
package com.truizlop.fabreveallayout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.truizlop.fabreveallayout.R;

public final class ActivityCameraGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because the layout's root is the container.
   */
  @NonNull
  public final ConstraintLayout cameraGalleryContainer;

  private ActivityCameraGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraGalleryContainer) {
    this.rootView = rootView;
    this.cameraGalleryContainer = cameraGalleryContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and the parent is used only to build layout params. If
    // attachToParent is true, the parent is added to by hand, so a null parent with true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_camera_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraGalleryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a ConstraintLayout, or this cast throws ClassCastException; no child lookup
    // is needed.
    ConstraintLayout cameraGalleryContainer = (ConstraintLayout) rootView;

    return new ActivityCameraGalleryBinding((ConstraintLayout) rootView, cameraGalleryContainer);
  }
}
