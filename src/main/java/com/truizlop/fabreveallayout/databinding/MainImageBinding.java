/*
 * Gives typed access to the main_image layout, whose root is a FrameLayout containing the
 * ImageViews isVideo, preview and selection. Both inflate overloads inflate the layout detached,
 * optionally add it to the parent, then pass the root to bind, which resolves the three children
 * by id. Unlike the initial-image binding, no public field refers to the root itself; getRoot is
 * the only way to reach it.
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

public final class MainImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView isVideo;

    @NonNull
    public final ImageView preview;

    @NonNull
    public final ImageView selection;

    private MainImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView isVideo,
            @NonNull ImageView preview, @NonNull ImageView selection) {
        this.rootView = rootView;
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
    public static MainImageBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater returns the layout's own root, which is what bind
        // expects. A true attachToParent with a null parent throws on addView.
        View root = inflater.inflate(R.layout.main_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainImageBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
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

            // The cast only runs after all three lookups succeed. A missing child is therefore
            // reported even when the root is not a FrameLayout. A non-FrameLayout root that has
            // all three children throws ClassCastException here.
            return new MainImageBinding((FrameLayout) rootView, isVideo, preview, selection);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // For example, if selection is absent, id still holds R.id.selection and the message ends
        // with that resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
