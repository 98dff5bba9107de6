/*
 * Creates contact avatars for call screens. A supplied bitmap becomes a round image; otherwise a
 * letter tile is drawn. A missed call shows in grayscale, either through a color filter on the
 * drawable or on the ImageView.
 */
package com.elsafen.voip.call;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.elsafen.voip.widget.LetterTileDrawable;
import com.elsafen.voip.widget.RoundImageDrawable;

public abstract class UiUtils {
    /**
     * With a bitmap, returns a round drawable that is desaturated for missed calls. With a null
     * bitmap, returns a circular letter tile built from title and ev_customid.
     */
    public static Drawable createContactDrawable(Context context, Bitmap imageBitmap, String title, String ev_customid, boolean isMissedCall) {
        // Saturation 0 maps every color to gray, which marks a missed call.
        if (imageBitmap != null) {
            RoundImageDrawable drawable = new RoundImageDrawable(context.getResources(), imageBitmap);
            if (isMissedCall) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0.0f);
                drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
            return drawable;
        }
        LetterTileDrawable tileDrawable = new LetterTileDrawable(context);
        // The tile also receives isMissedCall, so it handles missed styling itself instead of
        // through a filter here.
        tileDrawable.setContactType(isPersonName(ev_customid) ? LetterTileDrawable.ContactType.PERSON : LetterTileDrawable.ContactType.GROUP, isMissedCall).setContactDetails(title, ev_customid, isMissedCall).setCircular(true);
        return tileDrawable;
    }

    private static boolean isPersonName(String name) {
        // The match is case-sensitive: "group-7" counts as a group and "Group-7" as a person. The
        // argument must be non-null, or contains throws a NullPointerException.
        return !name.contains("group");
    }

    /**
     * Always builds a letter tile, since the bitmap is null, and then sets the view's color filter
     * from isMissedCall.
     */
    static void applyContactImage(ImageView ivContactPhoto, String name, String conId, boolean isMissedCall) {
        Context context = ivContactPhoto.getContext();
        // With a null name the view keeps whatever drawable it already had, yet the filter below
        // is still updated.
        if (name != null) {
            ivContactPhoto.setImageDrawable(createContactDrawable(context, null, name, conId, isMissedCall));
        }
        if (isMissedCall) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0.0f);
            ivContactPhoto.setColorFilter(new ColorMatrixColorFilter(matrix));
            return;
        }
        // Clearing the filter ensures a grayscale filter from an earlier missed-call bind does not
        // stay on the view.
        ivContactPhoto.setColorFilter(null);
    }
}
