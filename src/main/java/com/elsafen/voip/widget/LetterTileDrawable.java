/*
 * Draws a contact tile: a filled square or circle over the drawable's bounds with one white
 * capital letter centered on it. Each setter returns this for chaining and calls invalidateSelf so
 * the host view redraws. setContactDetails picks the letter, and a color from a fixed table keyed
 * by the id's hash. Either setter can switch the tile to the missed-call gray, and only a later
 * setContactDetails call replaces that gray.
 */
package com.elsafen.voip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A contact picture made of the first letter of the contact's name on a colored tile. The color
 * follows the contact's id, so a contact keeps its color; a missed call's tile is gray. A group
 * shows "#" in place of a letter.
 */
public class LetterTileDrawable extends Drawable {

    public enum ContactType {
        PERSON, GROUP
    }

    private static final int[] TILE_COLORS = {
            0xFFDB4437, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF4285F4,
            0xFF039BE5, 0xFF0097A7, 0xFF009688, 0xFF0F9D58, 0xFF689F38, 0xFFEF6C00
    };
    private static final int MISSED_CALL_COLOR = 0xFF9E9E9E;

    private final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect letterBounds = new Rect();
    /**
     * GROUP makes draw show "#" whatever letter holds.
     */
    private ContactType contactType = ContactType.PERSON;
    /**
     * Empty means only the tile is drawn, with no letter.
     */
    private String letter = "";
    private boolean circular;

    public LetterTileDrawable(Context context) {
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        tilePaint.setColor(TILE_COLORS[0]);
    }

    /**
     * Only ever sets the gray; with isMissedCall false the color already set stays.
     */
    public LetterTileDrawable setContactType(ContactType contactType, boolean isMissedCall) {
        this.contactType = contactType;
        if (isMissedCall) {
            tilePaint.setColor(MISSED_CALL_COLOR);
        }
        invalidateSelf();
        return this;
    }

    /** The letter comes from the name, the color from the id (or the name when there is no id). */
    public LetterTileDrawable setContactDetails(String displayName, String identifier, boolean isMissedCall) {
        // A null or blank name gives an empty letter; otherwise the first character after
        // trimming, upper-cased, so "  ada" gives "A".
        letter = displayName == null || displayName.trim().isEmpty()
                ? "" : displayName.trim().substring(0, 1).toUpperCase();
        // An empty or null id falls back to the name; if both are null the tile keeps its current
        // color.
        String key = identifier != null && !identifier.isEmpty() ? identifier : displayName;
        if (isMissedCall) {
            tilePaint.setColor(MISSED_CALL_COLOR);
        } else if (key != null) {
            // Java's % keeps the sign of the hash, so abs brings the index into 0..11: a hash of
            // -25 gives -25 % 12 = -1, index 1.
            tilePaint.setColor(TILE_COLORS[Math.abs(key.hashCode() % TILE_COLORS.length)]);
        }
        invalidateSelf();
        return this;
    }

    public LetterTileDrawable setCircular(boolean circular) {
        this.circular = circular;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (circular) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    Math.min(bounds.width(), bounds.height()) / 2f, tilePaint);
        } else {
            canvas.drawRect(bounds, tilePaint);
        }
        String text = contactType == ContactType.GROUP ? "#" : letter;
        if (!text.isEmpty()) {
            // The letter is half the shorter side high, so it fits inside both the square and the
            // circle.
            letterPaint.setTextSize(Math.min(bounds.width(), bounds.height()) * 0.5f);
            letterPaint.getTextBounds(text, 0, 1, letterBounds);
            // drawText puts the baseline at y, so adding half the measured glyph height moves the
            // glyph's middle onto the center.
            canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() + letterBounds.height() / 2f, letterPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        tilePaint.setAlpha(alpha);
        letterPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter reaches only the tile; the letter stays white.
        tilePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
