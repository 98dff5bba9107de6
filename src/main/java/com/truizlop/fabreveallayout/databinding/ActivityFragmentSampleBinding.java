/*
 * Binds the activity_fragment_sample layout, where the root ConstraintLayout also serves as the
 * container. inflate builds the view, adds it to a parent only on request, and calls bind. bind
 * checks for null and casts the root once for both fields.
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

public final class ActivityFragmentSampleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This refers to the same view as rootView, exposed under the layout's own name.
   */
  @NonNull
  public final ConstraintLayout container;

  private ActivityFragmentSampleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentSampleBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the no-parent form: the result is detached and the root's layout params are not set
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so attaching is a separate step below;
    // passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_fragment_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFragmentSampleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout fails here with ClassCastException.
    ConstraintLayout container = (ConstraintLayout) rootView;

    return new ActivityFragmentSampleBinding((ConstraintLayout) rootView, container);
  }
}
