/*
 * Draws a map marker bitmap: the marker drawable with white text on it, and a point icon drawn
 * below it on a canvas taller than the marker by the point icon's height. A meaningful title is
 * drawn alone, centered on the marker. Otherwise the numeric value is drawn centered and the
 * title, empty if null, one text height below it. Any exception returns null.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bratador.astifleetmanagement.R;

import java.text.DecimalFormat;

public class MapUtils {
    private static DecimalFormat decimalFormat = new DecimalFormat(".");
    /**
     * Returns a new instance on every call; the instance holds no fields, so nothing carries over
     * between calls.
     */
    public static MapUtils getInstance(){
        return new MapUtils();
    }

    public Bitmap createMarkerBitmap(Context context, int markerType,
                                     double electionValue, String markerTitle){
        try {
            Resources resources = context.getResources();
            final float scale = resources.getDisplayMetrics().density;
            Bitmap markerImageBitmap= BitmapFactory.decodeResource(resources,markerType);
            Bitmap pointIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_marker_point);

            // getConfig can return null for some decoded formats, in which case the code falls
            // back to ARGB_8888.
            Bitmap.Config conf = markerImageBitmap.getConfig();
            if (conf == null) {
                conf = Bitmap.Config.ARGB_8888;
            }

            // For example, a marker 100 px tall and a point icon 30 px tall give a final bitmap
            // 130 px tall and as wide as the marker.
            int iconHeightAndTitleheight = markerImageBitmap.getHeight() + pointIconBitmap.getHeight();
            Bitmap finalBitmap = Bitmap.createBitmap(markerImageBitmap.getWidth(),
                    iconHeightAndTitleheight, conf);
            // Decoded resource bitmaps may be immutable; a mutable copy is needed before a Canvas
            // can draw on it.
            Bitmap mutableBitmap = markerImageBitmap.copy(conf, true);
            Canvas markerCanvas = new Canvas(mutableBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // Text size scales with screen density; for example, density 2.0 gives 14 × 2.0 = 28
            // px.
            int pixels = (int) (14 * scale); //convert to device size
            paint.setTextSize(pixels);

            float shadowRadious = 1, shadowDx = 0, shadowDy = 1;
            int shadowColor = Color.WHITE;

            paint.setShadowLayer(shadowRadious, shadowDx, shadowDy,
                    shadowColor);

            Rect bounds = null;
            if(Commonutils.isMeaningful(markerTitle)){
                bounds = new Rect();
                paint.getTextBounds(markerTitle, 0, markerTitle.length(), bounds);
                // drawText takes y as the baseline, so centring with the bounds height is
                // approximate. For example, a 120 px wide marker and 40 px wide text give x = 40.
                int x = (mutableBitmap.getWidth() - bounds.width()) / 2;
                int y = (mutableBitmap.getHeight() - bounds.height()) / 2;
                markerCanvas.drawText(markerTitle, x, y, paint);
            }else {
                if (markerTitle == null) markerTitle = "";
                bounds = new Rect();
                // The value is drawn through String.valueOf, so 5.0 appears as "5.0".
                paint.getTextBounds(""+electionValue, 0,
                        String.valueOf(electionValue).length(), bounds);
                int x = (mutableBitmap.getWidth() - bounds.width()) / 2;
                int y = (mutableBitmap.getHeight() - bounds.height()) / 2;
                markerCanvas.drawText(String.valueOf(electionValue), x, y, paint);
                Rect title = new Rect();
                paint.getTextBounds(markerTitle, 0, markerTitle.length(), title);
                // The title baseline is at (height + 2 × titleHeight) / 2, which is one title
                // height below the vertical center. For a 100 px marker and 12 px text, that puts
                // the baseline at 62.
                markerCanvas.drawText(markerTitle, (mutableBitmap.getWidth() - title.width()) / 2,
                        (mutableBitmap.getHeight() + (title.height() * 2)) / 2, paint);
            }

            Canvas commonCanvas = new Canvas(finalBitmap);
            commonCanvas.drawBitmap(mutableBitmap, 0f, 0f, null);
            // The point icon is centered horizontally, and its top sits 20 px above the marker's
            // bottom so the two overlap. With a 100 px marker and a 30 px icon, the icon covers
            // rows 80 to 110, leaving the last 20 of 130 rows transparent.
            commonCanvas.drawBitmap(pointIconBitmap,
                    (mutableBitmap.getWidth() - pointIconBitmap.getWidth()) / 2,
                    mutableBitmap.getHeight() - 20, null);
            return finalBitmap;
        }catch (Exception exception){
            return null;
        }
    }
}
