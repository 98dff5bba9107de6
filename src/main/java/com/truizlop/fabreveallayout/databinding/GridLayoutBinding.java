/*
 * Binds the grid_layout section of the picker, a large view tree searched from one root that also
 * contains the camera controls section. inflate adds the layout's views into a required parent and
 * binds the parent, so the parent becomes the binding's root. bind looks up twenty ids in a fixed
 * order and keeps the first one that fails in id. When controls_layout is found, it is wrapped by
 * ControlsLayoutBinding.bind, which checks its own seven views before this method goes on.
 */
package com.truizlop.fabreveallayout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.truizlop.fabreveallayout.R;

public final class GridLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView arrowUp;

  @NonNull
  public final FrameLayout bottomSheet;

  /**
   * This is a nested binding for the camera controls, not a plain view, and it is built during
   * this class's bind.
   */
  @NonNull
  public final ControlsLayoutBinding controlsLayout;

  @NonNull
  public final TextView fastscrollBubble;

  @NonNull
  public final ImageView fastscrollHandle;

  @NonNull
  public final FrameLayout fastscrollScrollbar;

  @NonNull
  public final ImageView fastscrollTrack;

  /**
   * grid_layout is looked up within rootView like the others. When rootView itself carries that
   * id, as the include in FragmentPixBinding may, this field is rootView.
   */
  @NonNull
  public final FrameLayout gridLayout;

  @NonNull
  public final TextView imgCount;

  @NonNull
  public final LinearLayoutCompat initialRecyclerviewContainer;

  @NonNull
  public final RecyclerView instantRecyclerView;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView selectionBack;

  @NonNull
  public final ImageView selectionCheck;

  @NonNull
  public final TextView selectionCount;

  @NonNull
  public final TextView selectionOk;

  @NonNull
  public final FrameLayout sendButton;

  @NonNull
  public final View statusBarBg;

  @NonNull
  public final FrameLayout topbar;

  private GridLayoutBinding(@NonNull View rootView, @NonNull AppCompatImageView arrowUp,
      @NonNull FrameLayout bottomSheet, @NonNull ControlsLayoutBinding controlsLayout,
      @NonNull TextView fastscrollBubble, @NonNull ImageView fastscrollHandle,
      @NonNull FrameLayout fastscrollScrollbar, @NonNull ImageView fastscrollTrack,
      @NonNull FrameLayout gridLayout, @NonNull TextView imgCount,
      @NonNull LinearLayoutCompat initialRecyclerviewContainer,
      @NonNull RecyclerView instantRecyclerView, @NonNull CoordinatorLayout mainContent,
      @NonNull RecyclerView recyclerView, @NonNull ImageView selectionBack,
      @NonNull ImageView selectionCheck, @NonNull TextView selectionCount,
      @NonNull TextView selectionOk, @NonNull FrameLayout sendButton, @NonNull View statusBarBg,
      @NonNull FrameLayout topbar) {
    this.rootView = rootView;
    this.arrowUp = arrowUp;
    this.bottomSheet = bottomSheet;
    this.controlsLayout = controlsLayout;
    this.fastscrollBubble = fastscrollBubble;
    this.fastscrollHandle = fastscrollHandle;
    this.fastscrollScrollbar = fastscrollScrollbar;
    this.fastscrollTrack = fastscrollTrack;
    this.gridLayout = gridLayout;
    this.imgCount = imgCount;
    this.initialRecyclerviewContainer = initialRecyclerviewContainer;
    this.instantRecyclerView = instantRecyclerView;
    this.mainContent = mainContent;
    this.recyclerView = recyclerView;
    this.selectionBack = selectionBack;
    this.selectionCheck = selectionCheck;
    this.selectionCount = selectionCount;
    this.selectionOk = selectionOk;
    this.sendButton = sendButton;
    this.statusBarBg = statusBarBg;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the inflate methods that can return a detached view, this one has no form without a
   * parent, because the layout is inflated straight into the parent.
   */
  @NonNull
  public static GridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The view returned by inflate is not kept; bind searches the parent, so the parent becomes
    // the binding's root.
    inflater.inflate(R.layout.grid_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static GridLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every break leaves this labeled block and jumps to the throw after it; only a complete set
    // of views reaches the return.
    missingId: {
      id = R.id.arrow_up;
      AppCompatImageView arrowUp = rootView.findViewById(id);
      if (arrowUp == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      FrameLayout bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      // The view is found as a plain View because it is only handed on to the nested binding.
      View controlsLayout = rootView.findViewById(id);
      if (controlsLayout == null) {
        break missingId;
      }
      // If ControlsLayoutBinding.bind throws, none of the lookups after this one run, and that
      // error, naming an inner id, is what the caller sees.
      ControlsLayoutBinding binding_controlsLayout = ControlsLayoutBinding.bind(controlsLayout);

      id = R.id.fastscroll_bubble;
      TextView fastscrollBubble = rootView.findViewById(id);
      if (fastscrollBubble == null) {
        break missingId;
      }

      id = R.id.fastscroll_handle;
      ImageView fastscrollHandle = rootView.findViewById(id);
      if (fastscrollHandle == null) {
        break missingId;
      }

      id = R.id.fastscroll_scrollbar;
      FrameLayout fastscrollScrollbar = rootView.findViewById(id);
      if (fastscrollScrollbar == null) {
        break missingId;
      }

      id = R.id.fastscroll_track;
      ImageView fastscrollTrack = rootView.findViewById(id);
      if (fastscrollTrack == null) {
        break missingId;
      }

      id = R.id.grid_layout;
      FrameLayout gridLayout = rootView.findViewById(id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.img_count;
      TextView imgCount = rootView.findViewById(id);
      if (imgCount == null) {
        break missingId;
      }

      id = R.id.initial_recyclerview_container;
      LinearLayoutCompat initialRecyclerviewContainer = rootView.findViewById(id);
      if (initialRecyclerviewContainer == null) {
        break missingId;
      }

      id = R.id.instantRecyclerView;
      RecyclerView instantRecyclerView = rootView.findViewById(id);
      if (instantRecyclerView == null) {
        break missingId;
      }

      id = R.id.main_content;
      CoordinatorLayout mainContent = rootView.findViewById(id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.selection_back;
      ImageView selectionBack = rootView.findViewById(id);
      if (selectionBack == null) {
        break missingId;
      }

      id = R.id.selection_check;
      ImageView selectionCheck = rootView.findViewById(id);
      if (selectionCheck == null) {
        break missingId;
      }

      id = R.id.selection_count;
      TextView selectionCount = rootView.findViewById(id);
      if (selectionCount == null) {
        break missingId;
      }

      id = R.id.selection_ok;
      TextView selectionOk = rootView.findViewById(id);
      if (selectionOk == null) {
        break missingId;
      }

      id = R.id.sendButton;
      FrameLayout sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.status_bar_bg;
      // This is a plain View; no narrower type is asked for.
      View statusBarBg = rootView.findViewById(id);
      if (statusBarBg == null) {
        break missingId;
      }

      id = R.id.topbar;
      FrameLayout topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      // This is reached only when all twenty lookups, and the nested controls binding, have
      // succeeded.
      return new GridLayoutBinding(rootView, arrowUp, bottomSheet, binding_controlsLayout,
          fastscrollBubble, fastscrollHandle, fastscrollScrollbar, fastscrollTrack, gridLayout,
          imgCount, initialRecyclerviewContainer, instantRecyclerView, mainContent, recyclerView,
          selectionBack, selectionCheck, selectionCount, selectionOk, sendButton, statusBarBg,
          topbar);
    }
    // For example, a missing topbar gives "Missing required view with ID: <package>:id/topbar",
    // and the same form is used for any of the other ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
