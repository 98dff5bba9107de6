/*
 * Wraps the inital_image layout, a FrameLayout holding three ImageViews, and hands out typed
 * references to them. Callers either use one of the two inflate overloads, which both end in bind,
 * or call bind on a view inflated elsewhere. bind checks the three ImageViews by id in a fixed
 * order and fails with the id of the first one missing. A binding is therefore only ever built
 * with every field set.
 */
package com.truizlop.fabreveallayout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.truizlop.fabreveallayout.R;

public final class InitalImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * This is the same object as the root: bind casts the root view itself rather than looking it
     * up by id.
     */
    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageView isVideo;

    @NonNull
    public final ImageView preview;

    @NonNull
    public final ImageView selection;

    private InitalImageBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout,
            @NonNull ImageView isVideo, @NonNull ImageView preview, @NonNull ImageView selection) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
        this.isVideo = isVideo;
        this.preview = preview;
        this.selection = selection;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InitalImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InitalImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so its layout params can be applied. Attaching is done by hand
        // below, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.inital_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InitalImageBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            // The root must be a FrameLayout, or this cast throws ClassCastException before any id
            // is checked.
            FrameLayout frameLayout = (FrameLayout) rootView;

            id = R.id.isVideo;
            ImageView isVideo = rootView.findViewById(id);
            if (isVideo == null) {
                break missingId;
            }

            id = R.id.preview;
            ImageView preview = rootView.findViewById(id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.selection;
            ImageView selection = rootView.findViewById(id);
            if (selection == null) {
                break missingId;
            }

            return new InitalImageBinding((FrameLayout) rootView, frameLayout, isVideo, preview,
                    selection);
        }
        // getResourceName gives the full name, such as package:id/preview when preview was absent,
        // so the message names the view instead of a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
