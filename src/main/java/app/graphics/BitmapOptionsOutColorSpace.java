/*
 * Writes a ColorSpace into the outColorSpace field of a BitmapFactory.Options instance passed in.
 */
package app.graphics;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class BitmapOptionsOutColorSpace {
    public static void setOutColorSpace(BitmapFactory.Options options, ColorSpace value) {
        options.outColorSpace = value;
    }
}
