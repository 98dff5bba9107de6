/*
 * Writes a Bitmap.Config into the outConfig field of a BitmapFactory.Options instance passed in.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BitmapOptionsOutConfig {
    public static void setOutConfig(BitmapFactory.Options options, Bitmap.Config value) {
        options.outConfig = value;
    }
}
