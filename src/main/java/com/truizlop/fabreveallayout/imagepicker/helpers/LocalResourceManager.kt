/*
 * Queries MediaStore files of the media types the mode selects, returning a cursor ordered newest
 * first that the caller owns and must close.
 */
package com.truizlop.fabreveallayout.imagepicker.helpers

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.truizlop.fabreveallayout.imagepicker.models.Mode
import com.truizlop.fabreveallayout.imagepicker.utility.IMAGE_VIDEO_PROJECTION
import com.truizlop.fabreveallayout.imagepicker.utility.IMAGE_VIDEO_URI

internal fun Context.getImageVideoCursor(mode: Mode): Cursor? {
    val onlyVideos = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
    val onlyPhotos = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
    // A row of either type matches; the values are written into the clause, so the query passes no
    // selection arguments.
    val imagesAndVideos = onlyPhotos + " OR " + onlyVideos
    // Modes other than Video or Picture get both types.
    val selectionCriteria = when (mode) {
        Mode.Video -> onlyVideos
        Mode.Picture -> onlyPhotos
        else -> imagesAndVideos
    }
    // Newest media first
    return contentResolver.query(IMAGE_VIDEO_URI, IMAGE_VIDEO_PROJECTION, selectionCriteria, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")
}
