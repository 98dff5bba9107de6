/*
 * Binds a layout whose root is a MaterialCardView holding one required Button. If the button is
 * absent, it fails at once with that view's resource name.
 */
package com.taldavo.library.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.taldavo.library.R;

public final class PermissionsLayoutBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final MaterialCardView card;

  private PermissionsLayoutBinding(@NonNull MaterialCardView rootView, @NonNull Button button,
      @NonNull MaterialCardView card) {
    this.rootView = rootView;
    this.button = button;
    this.card = card;
  }

  @NonNull
  public static PermissionsLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.E;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The card field is the root view itself, not a looked-up child, so card and the root are
      // the same object.
      MaterialCardView card = (MaterialCardView) rootView;

      return new PermissionsLayoutBinding((MaterialCardView) rootView, button, card);
    }
    // Reached only through the break above, with id still holding the button's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
