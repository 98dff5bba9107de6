/*
 * Draws a bitmap cropped to a circle, using a clamped BitmapShader held on one shared Paint. On
 * every draw the shader is rescaled so the image covers the current bounds, and then a circle is
 * filled with it. The alpha, color filter and filtering setters change that same Paint. The
 * intrinsic size is the bitmap's pixel dimensions.
 */
package com.elsafen.voip.widget

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable

class RoundImageDrawable(res: Resources, private val bitmap: Bitmap) : BitmapDrawable(res, bitmap) {
    private val bitmapBounds: Rect = Rect(0, 0, bitmap.width, bitmap.height)

    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    override fun draw(canvas: Canvas) {
        val bitmapShader = paint.shader as? BitmapShader ?: BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()

        val bounds = bounds
        // The larger ratio makes the bitmap cover both axes. For example, a 100x50 bitmap in
        // 200x200 bounds scales by max(2, 4) = 4 to 400x200. Only the top-left offset is applied,
        // so the excess extends to the right or downward.
        val scale = Math.max(
            bounds.width().toFloat() / bitmapBounds.width(),
            bounds.height().toFloat() / bitmapBounds.height()
        )
        matrix.postScale(scale, scale)
        matrix.postTranslate(bounds.left.toFloat(), bounds.top.toFloat())
        bitmapShader.setLocalMatrix(matrix)
        paint.shader = bitmapShader

        val takeBounds = getBounds()
        // The radius is half the bounds width, and the height is not used.
        canvas.drawCircle(
            takeBounds.centerX().toFloat(),
            takeBounds.centerY().toFloat(),
            takeBounds.width() * 0.5f,
            paint
        )
    }

    override fun getIntrinsicHeight(): Int = bitmapBounds.height()

    override fun getIntrinsicWidth(): Int = bitmapBounds.width()

    override fun setAlpha(alpha: Int) {
        if (paint.alpha != alpha) {
            paint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun setFilterBitmap(filter: Boolean) {
        paint.isFilterBitmap = filter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
