/*
 * Gives typed access to a permission prompt made of a Button and a MaterialCardView. inflate
 * always attaches the permissions_layout content straight into the given parent, then binds
 * against that parent. The binding's root is therefore the caller's ViewGroup rather than a view
 * of its own. bind finds both children by id and fails on the first one missing.
 */
package com.truizlop.fabreveallayout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.truizlop.fabreveallayout.R;

public final class PermissionsLayoutBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final Button permissionButton;

    @NonNull
    public final MaterialCardView permissionsLayout;

    private PermissionsLayoutBinding(@NonNull View rootView, @NonNull Button permissionButton,
            @NonNull MaterialCardView permissionsLayout) {
        this.rootView = rootView;
        this.permissionButton = permissionButton;
        this.permissionsLayout = permissionsLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PermissionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The annotation alone does not stop a null passed from unchecked callers. This check
        // fails early with the argument's name instead of failing inside the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to a non-null parent, so the inflated views become
        // children of parent and no separate root is kept.
        inflater.inflate(R.layout.permissions_layout, parent);
        return bind(parent);
    }

    @NonNull
    public static PermissionsLayoutBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.permissionButton;
            Button permissionButton = rootView.findViewById(id);
            if (permissionButton == null) {
                break missingId;
            }

            // findViewById searches the whole root tree, the root included, so the card may sit
            // anywhere under the bound view.
            id = R.id.permissions_layout;
            MaterialCardView permissionsLayout = rootView.findViewById(id);
            if (permissionsLayout == null) {
                break missingId;
            }

            return new PermissionsLayoutBinding(rootView, permissionButton, permissionsLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
