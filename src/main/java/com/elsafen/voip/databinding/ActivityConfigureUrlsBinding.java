/*
 * Holds typed references to the views of the activity_configure_urls layout: a ScrollView root
 * with title, description and note texts, two URL EditTexts and a save button. Instances come only
 * from inflate or bind, because the constructor is private. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind resolves every child by id and either returns a
 * fully populated binding or throws. The fields are final and set once, so a binding keeps
 * pointing at the views found when it was created.
 */
package com.elsafen.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.elsafen.voip.R;

public final class ActivityConfigureUrlsBinding {
  /**
   * Set from the view passed to bind after a cast to ScrollView, so a root of any other type
   * throws ClassCastException once all six children have been found.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final EditText firstUrlInput;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final EditText secondUrlInput;

  @NonNull
  public final TextView titleText;

  /**
   * Private so that every instance comes through bind, which passes only non-null views.
   */
  private ActivityConfigureUrlsBinding(@NonNull ScrollView rootView,
      @NonNull TextView descriptionText, @NonNull EditText firstUrlInput,
      @NonNull TextView noteText, @NonNull Button saveButton,
      @NonNull EditText secondUrlInput, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.firstUrlInput = firstUrlInput;
    this.noteText = noteText;
    this.saveButton = saveButton;
    this.secondUrlInput = secondUrlInput;
    this.titleText = titleText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached to nothing and its XML layout_* attributes
   * get no container LayoutParams.
   */
  @NonNull
  public static ActivityConfigureUrlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigureUrlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent then only supplies
    // LayoutParams, and inflate returns the inflated root rather than the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.activity_configure_urls, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigureUrlsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id just tried,
    // skipping the return and falling through to the throw. Order decides which id is reported: if
    // note_text and save_button are both missing, note_text is named because it is checked first.
    missingId: {
      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.first_url_input;
      EditText firstUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (firstUrlInput == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.second_url_input;
      EditText secondUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (secondUrlInput == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ActivityConfigureUrlsBinding((ScrollView) rootView, descriptionText, firstUrlInput,
          noteText, saveButton, secondUrlInput, titleText);
    }
    // The local String reuses the label's name, which Java allows because labels and variables
    // live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
