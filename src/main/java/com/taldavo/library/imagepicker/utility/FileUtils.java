/*
 * Static helpers for files chosen through content URIs: a display name, a size in whole megabytes,
 * a file-system path, a MIME type from an extension, a copy in the app cache, and the system
 * document picker for one or many files. The URI helpers query the ContentResolver and close each
 * cursor they open in a finally block. getFileName and getPathFromUri fall back to the URI's own
 * path when the provider gives nothing usable. copyToCache ends in getPathFromUri whenever no copy
 * is made. The only shared state is the extension-to-MIME map, filled once when the class loads.
 */
package com.taldavo.library.imagepicker.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.LoggerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class FileUtils {

    /**
     * Keys are lowercase extensions without the dot, matching what getExtension returns;
     * getMimeType resolves unknown extensions to application/octet-stream.
     */
    private static final Map<String, String> mimeTypes = new HashMap<>();

    static {
        // Add MIME type mappings
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("gif", "image/gif");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("txt", "text/plain");
        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("xls", "application/vnd.ms-excel");
        mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }

    private static String getExtension(String filename) {
        int dotIndex = filename.lastIndexOf('.');
        // A dot at index 0 or at the end yields no extension, so ".png" and "file." both give an
        // empty string, while "Report.PDF" gives "pdf".
        if (dotIndex > 0 && dotIndex < filename.length() - 1) {
            return filename.substring(dotIndex + 1).toLowerCase();
        }
        return "";
    }

    // Method to get the file name from a content URI
    public static String getFileName(Context context, Uri uri) {
        String result = null;
        try {
            if (uri != null) {
                // Several columns are requested, but only _display_name is read below.
                // getColumnIndexOrThrow throws if the provider lacks that column, and so does
                // reading from an empty cursor; either exception is caught and logged, leaving
                // result null.
                String[] projection = {"_id", "title", "_data", "_size", "date_added", "_display_name",
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Images.Media.DISPLAY_NAME};
                Cursor cursor = context.getContentResolver().query(uri, projection,
                        null, null, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        result = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    } finally {
                        cursor.close();
                    }
                }
            }

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        // When the provider gave no name, take the last segment of the URI path, so a path of
        // /document/photos/cat.jpg yields cat.jpg. A null uri returns null.
        if (result == null && uri != null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public static Long getFileSize(Context context, Uri fileUri) {
        long sizeInMB = 0;
        if(fileUri != null) {
            Cursor cursor = null;
            try {
                String[] projection = {OpenableColumns.SIZE};
                cursor = context.getContentResolver().query(fileUri, projection, null, null, null);

                // An empty cursor or a null query result leaves the size at 0, and any provider
                // exception is logged and also returns 0.
                if (cursor != null && cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
                    long fileSizeInBytes = cursor.getLong(sizeIndex);
                    // Convert the file size (bytes) to megabytes (MB)
                    if (fileSizeInBytes > 0) {
                        // Integer division truncates at each step, so 5,242,880 bytes gives 5120
                        // then 5, while anything under 1,048,576 bytes gives 0.
                        sizeInMB = fileSizeInBytes / 1024;
                        sizeInMB = sizeInMB / 1024;
                    } else {
                        // Non-positive sizes are returned unchanged
                        sizeInMB = fileSizeInBytes;
                    }
                }
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return sizeInMB;
    }

    public static String getMimeType(String filename) {
        String extension = getExtension(filename);
        // Example: "scan.JPEG" yields jpeg and so image/jpeg, while a name with no usable
        // extension finds no key and gets the default.
        return mimeTypes.getOrDefault(extension, "application/octet-stream");
    }

    public static String getPathFromUri(Context ctx, Object uri) {
        // uri may be a Uri or a String, which is parsed; any other type fails this cast.
        Uri fileUri = (uri instanceof Uri) ? (Uri) uri : Uri.parse((String) uri);
        Cursor cursor = ctx.getContentResolver().query(fileUri, null, null, null, null);

        // Without a cursor the URI's own path is returned. The same happens below when the cursor
        // is empty or has no _data column.
        if(cursor == null) {
            return fileUri.getPath();
        }

        @SuppressLint("Range")
        String path = fileUri.getPath();
        try {
            int index = cursor.getColumnIndex("_data");
            if (cursor.moveToFirst() && index != -1) {
                path = cursor.getString(index);
            }
        } finally {
            cursor.close();
        }

        return path;
    }

    /**
     * Copies the content behind uri into the cache directory under its display name and returns
     * the copy's absolute path. If the name lookup or the copy fails, it returns getPathFromUri
     * for the same URI instead.
     */
    public static String copyToCache(Context context, Uri uri) {
        try {
            String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                String fileName;
                try {
                    // Only the DISPLAY_NAME column is read. A missing column or an empty cursor
                    // throws here and drops to the outer catch, skipping the copy.
                    cursor.moveToFirst();
                    fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                } finally {
                    cursor.close();
                }
                // Keep only the last path segment so the copy stays inside the cache directory
                File copyFile = new File(context.getCacheDir(), new File(fileName).getName());
                try {
                    InputStream input = context.getContentResolver().openInputStream(uri);
                    // FileOutputStream truncates an existing cache file of the same name, so a
                    // later pick with the same display name replaces the earlier copy.
                    OutputStream output = new FileOutputStream(copyFile);
                    int bufferSize = 1024 * 1024;
                    int availableSize = Math.min(input.available(), bufferSize);
                    byte[] buffers = new byte[bufferSize];
                    int read;
                    // Copies in chunks of up to 1,048,576 bytes until read returns -1 at the end
                    // of the stream, writing only the bytes each read actually filled.
                    while ((read = input.read(buffers)) != -1) {
                        output.write(buffers, 0, read);
                    }
                    input.close();
                    output.close();
                    Log.e("File Path", "Path " + copyFile.getPath());
                    Log.e("File Size", "Size " + copyFile.length());
                    return copyFile.getAbsolutePath();
                } catch (IOException e) {
                    // An I/O failure is reported and falls through to the path lookup below
                    // instead of returning the copy's path.
                    LoggerManager.getInstance().reportException(e);
                }
            }

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return getPathFromUri(context, uri.toString());
    }

    /**
     * Opens the system picker for one openable, device-local document; the result is delivered to
     * the given launcher's callback.
     */
    public static void launchDocumentPicker(FragmentActivity activity, ActivityResultLauncher<Intent> launchDocumentPicker) {
        String[] mimeTypes = {
                "application/msword", // DOC
                ".doc",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // DOCX
                ".docx",
                "application/pdf", // PDF
                ".pdf",
                "image/jpeg", // JPG, JPEG
                ".jpg", // JPG
                ".jpeg", // JPEG
                "image/png", // PNG
                ".png", // PNG
                "text/rtf", // RTF
                ".rtf",
                "application/rtf", // RTF
                ".rtf",
                "application/x-rtf", // RTF
                ".rtf",
                "text/richtext", // RTF
                ".rtf",
                "text/plain", // TXT
                ".txt"
        };

        Intent documentPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        documentPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        documentPickerIntent.setType("*/*");
        documentPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        documentPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        documentPickerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        documentPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        launchDocumentPicker.launch(documentPickerIntent);
    }

    public static void launchMultiDocumentPicker(FragmentActivity activity, ActivityResultLauncher<Intent> launchDocumentPicker) {
        String[] mimeTypes = {
                "application/msword", // DOC
                ".doc",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // DOCX
                ".docx",
                "application/pdf", // PDF
                ".pdf",
                "image/*",
                ".jpg", // JPG
                ".jpeg", // JPEG
                ".png", // PNG
        };

        Intent documentPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        documentPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        documentPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        documentPickerIntent.setType("*/*");
        documentPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        documentPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        documentPickerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        documentPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        launchDocumentPicker.launch(documentPickerIntent);
    }

}
