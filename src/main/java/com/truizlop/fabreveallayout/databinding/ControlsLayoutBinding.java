/*
 * Binds the controls_layout views, which are inflated straight into a caller's parent. inflate
 * adds the layout's views to the parent and then calls bind on the parent itself, so the binding's
 * root is that parent and not a new view. bind looks up seven views by id in a fixed order. At the
 * first one that is missing, it stops and throws a NullPointerException that names that id.
 */
package com.truizlop.fabreveallayout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.truizlop.fabreveallayout.R;

public final class ControlsLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout controlsLayout;

  @NonNull
  public final FrameLayout flashButton;

  @NonNull
  public final ImageView flashImage;

  @NonNull
  public final ImageView lensFacing;

  @NonNull
  public final TextView messageBottom;

  @NonNull
  public final ImageView primaryClickBackground;

  @NonNull
  public final ImageView primaryClickButton;

  private ControlsLayoutBinding(@NonNull View rootView, @NonNull FrameLayout controlsLayout,
      @NonNull FrameLayout flashButton, @NonNull ImageView flashImage,
      @NonNull ImageView lensFacing, @NonNull TextView messageBottom,
      @NonNull ImageView primaryClickBackground, @NonNull ImageView primaryClickButton) {
    this.rootView = rootView;
    this.controlsLayout = controlsLayout;
    this.flashButton = flashButton;
    this.flashImage = flashImage;
    this.lensFacing = lensFacing;
    this.messageBottom = messageBottom;
    this.primaryClickBackground = primaryClickBackground;
    this.primaryClickButton = primaryClickButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required, because the layout is inflated into it and then searched.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The view returned by inflate is not kept; every later lookup goes through the parent.
    inflater.inflate(R.layout.controls_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ControlsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every break leaves this labeled block and jumps to the throw after it; only a complete set
    // of views reaches the return.
    missingId: {
      id = R.id.controls_layout;
      // findViewById also matches rootView itself. When the view passed in already carries
      // controls_layout, as it does from GridLayoutBinding, that view is returned.
      FrameLayout controlsLayout = rootView.findViewById(id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.flash_button;
      FrameLayout flashButton = rootView.findViewById(id);
      if (flashButton == null) {
        break missingId;
      }

      id = R.id.flash_image;
      ImageView flashImage = rootView.findViewById(id);
      if (flashImage == null) {
        break missingId;
      }

      id = R.id.lens_facing;
      ImageView lensFacing = rootView.findViewById(id);
      if (lensFacing == null) {
        break missingId;
      }

      id = R.id.message_bottom;
      TextView messageBottom = rootView.findViewById(id);
      if (messageBottom == null) {
        break missingId;
      }

      id = R.id.primary_click_background;
      ImageView primaryClickBackground = rootView.findViewById(id);
      if (primaryClickBackground == null) {
        break missingId;
      }

      id = R.id.primary_click_button;
      ImageView primaryClickButton = rootView.findViewById(id);
      if (primaryClickButton == null) {
        break missingId;
      }

      // This is reached only when all seven lookups found a view.
      return new ControlsLayoutBinding(rootView, controlsLayout, flashButton, flashImage,
          lensFacing, messageBottom, primaryClickBackground, primaryClickButton);
    }
    // The full resource name goes into the message; for example, a missing flash_image gives
    // "Missing required view with ID: <package>:id/flash_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
