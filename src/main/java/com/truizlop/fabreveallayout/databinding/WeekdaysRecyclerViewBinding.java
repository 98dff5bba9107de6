/*
 * Wraps the weekdays_recycler_view layout, whose root is itself the RecyclerView, so no child
 * lookup is needed. inflate inflates the layout detached, optionally adds it to the parent, then
 * calls bind, which casts the root. The weekdaysRecyclerView field and getRoot return the same
 * object.
 */
package com.truizlop.fabreveallayout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.truizlop.fabreveallayout.R;

public final class WeekdaysRecyclerViewBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView weekdaysRecyclerView;

    private WeekdaysRecyclerViewBinding(@NonNull RecyclerView rootView,
            @NonNull RecyclerView weekdaysRecyclerView) {
        this.rootView = rootView;
        this.weekdaysRecyclerView = weekdaysRecyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static WeekdaysRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the RecyclerView gets no parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WeekdaysRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.weekdays_recycler_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WeekdaysRecyclerViewBinding bind(@NonNull View rootView) {
        // The check is explicit because no findViewById call follows that would otherwise fail on
        // a null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException here.
        RecyclerView weekdaysRecyclerView = (RecyclerView) rootView;

        return new WeekdaysRecyclerViewBinding((RecyclerView) rootView, weekdaysRecyclerView);
    }
}
