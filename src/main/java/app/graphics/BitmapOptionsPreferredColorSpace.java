/*
 * Sets inPreferredColorSpace on a BitmapFactory.Options instance, which asks the decoder for that
 * color space in the decoded bitmaps.
 */
package app.graphics;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class BitmapOptionsPreferredColorSpace {
    public static void setInPreferredColorSpace(BitmapFactory.Options options, ColorSpace value) {
        options.inPreferredColorSpace = value;
    }
}
