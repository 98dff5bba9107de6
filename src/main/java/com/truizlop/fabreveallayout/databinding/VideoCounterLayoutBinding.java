/*
 * Gives typed access to a video counter: a LinearLayout holding a TextView and a ProgressBar, as
 * laid out by video_counter_layout. inflate adds the layout into the caller's parent and binds
 * against that parent. getRoot therefore returns the parent, not the LinearLayout, and the
 * LinearLayout is reached through its own field. bind resolves the counter text, its layout and
 * the progress bar by id in that order, throwing with the first missing id's name.
 */
package com.truizlop.fabreveallayout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.truizlop.fabreveallayout.R;

public final class VideoCounterLayoutBinding implements ViewBinding {
    /**
     * Whatever view bind was given; after inflate, this is the caller's parent.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView videoCounter;

    @NonNull
    public final LinearLayout videoCounterLayout;

    @NonNull
    public final ProgressBar videoPbr;

    private VideoCounterLayoutBinding(@NonNull View rootView, @NonNull TextView videoCounter,
            @NonNull LinearLayout videoCounterLayout, @NonNull ProgressBar videoPbr) {
        this.rootView = rootView;
        this.videoCounter = videoCounter;
        this.videoCounterLayout = videoCounterLayout;
        this.videoPbr = videoPbr;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoCounterLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Annotations do not enforce non-null at runtime. This check names the bad argument before
        // the inflater is reached.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Inflating with a parent and no attach flag attaches the views. The call's return value
        // is not needed because parent is bound directly.
        inflater.inflate(R.layout.video_counter_layout, parent);
        return bind(parent);
    }

    @NonNull
    public static VideoCounterLayoutBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            // Lookups run in the order text, layout, progress bar. If several are missing, only
            // the first in this order is named.
            id = R.id.video_counter;
            TextView videoCounter = rootView.findViewById(id);
            if (videoCounter == null) {
                break missingId;
            }

            id = R.id.video_counter_layout;
            LinearLayout videoCounterLayout = rootView.findViewById(id);
            if (videoCounterLayout == null) {
                break missingId;
            }

            id = R.id.video_pbr;
            ProgressBar videoPbr = rootView.findViewById(id);
            if (videoPbr == null) {
                break missingId;
            }

            return new VideoCounterLayoutBinding(rootView, videoCounter, videoCounterLayout,
                    videoPbr);
        }
        // For example, a missing progress bar leaves id at R.id.video_pbr, and the message ends
        // with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
