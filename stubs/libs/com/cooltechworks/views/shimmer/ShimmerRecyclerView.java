// Stand-in for ShimmerRecyclerView (com.cooltechworks.views.shimmer), which no registry serves.
// A RecyclerView that, while loading, shows grey placeholder rows that pulse, then puts the
// list's own adapter and layout manager back. Only the members the app calls are here.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {

    private static final int PLACEHOLDER_ROWS = 10;
    private static final int PLACEHOLDER_HEIGHT_DP = 72;

    private final PlaceholderAdapter placeholderAdapter = new PlaceholderAdapter();
    private Adapter actualAdapter;
    private LayoutManager actualLayoutManager;
    private boolean shimmerShowing;
    private int shimmerDuration = 1500;

    public ShimmerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ShimmerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** How long one pulse of the placeholder rows takes, in milliseconds. */
    public void setDemoShimmerDuration(int duration) {
        shimmerDuration = duration;
    }

    /** Shows the placeholder rows in place of the list's adapter until hideShimmerAdapter. */
    public void showShimmerAdapter() {
        if (shimmerShowing) {
            return;
        }
        shimmerShowing = true;
        super.setLayoutManager(new LinearLayoutManager(getContext()));
        super.setAdapter(placeholderAdapter);
    }

    /** Puts the list's own adapter and layout manager back. */
    public void hideShimmerAdapter() {
        if (!shimmerShowing) {
            return;
        }
        shimmerShowing = false;
        super.setLayoutManager(actualLayoutManager);
        super.setAdapter(actualAdapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        actualLayoutManager = layout;
        if (!shimmerShowing) {
            super.setLayoutManager(layout);
        }
    }

    /** A new adapter ends the placeholder: the data it holds is shown at once. */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        actualAdapter = adapter;
        if (shimmerShowing) {
            shimmerShowing = false;
            super.setLayoutManager(actualLayoutManager);
        }
        super.setAdapter(adapter);
    }

    private class PlaceholderAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    PLACEHOLDER_HEIGHT_DP, parent.getResources().getDisplayMetrics());
            int margin = height / 8;
            View row = new View(parent.getContext());
            MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.setMargins(margin, margin, margin, margin);
            row.setLayoutParams(new RecyclerView.LayoutParams(params));
            row.setBackgroundColor(Color.rgb(224, 224, 224));
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AlphaAnimation pulse = new AlphaAnimation(1f, 0.4f);
            pulse.setDuration(Math.max(1, shimmerDuration / 2));
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            holder.itemView.startAnimation(pulse);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_ROWS;
        }
    }
}
