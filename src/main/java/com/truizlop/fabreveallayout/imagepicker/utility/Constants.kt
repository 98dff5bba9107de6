package com.truizlop.fabreveallayout.imagepicker.utility

import android.net.Uri
import android.provider.MediaStore

/** The media table that holds both photos and videos. */
val IMAGE_VIDEO_URI: Uri = MediaStore.Files.getContentUri("external")

val IMAGE_VIDEO_PROJECTION = arrayOf(
    MediaStore.Files.FileColumns._ID,
    MediaStore.Files.FileColumns.MEDIA_TYPE,
    MediaStore.Files.FileColumns.DATE_MODIFIED
)
