/*
 * Binds a LinearLayout root holding a counter TextView and a ProgressBar. It checks the two
 * children in that order and throws with the name of the first one that is missing.
 */
package com.taldavo.library.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.taldavo.library.R;

public final class VideoCounterLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ProgressBar progressBar;

  private VideoCounterLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView counterText,
      @NonNull LinearLayout layout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.counterText = counterText;
    this.layout = layout;
    this.progressBar = progressBar;
  }

  @NonNull
  public static VideoCounterLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.b0;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      // No lookup is needed here: the layout field is the root itself, which must be a
      // LinearLayout.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.d0;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new VideoCounterLayoutBinding((LinearLayout) rootView, counterText, layout,
          progressBar);
    }
    // id holds whichever lookup failed. If the text view is missing, the break happens before the
    // progress bar is checked, so the message names the text view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
