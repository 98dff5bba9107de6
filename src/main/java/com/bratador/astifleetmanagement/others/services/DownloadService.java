/*
 * Downloads a list of URLs in the background and saves each file to the public Downloads folder.
 * start packs the URLs into an intent extra, and onStartCommand creates the notification channel
 * and hands the list to a new thread that downloads the URLs one after another. Each file goes
 * through MediaStore on Android 10 and later, or is written straight into the folder on older
 * versions. When a save returns a URI, a notification with id 2515 is posted and a viewer activity
 * is opened. onDestroy removes that notification.
 */
package com.bratador.astifleetmanagement.others.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.taldavo.library.LoggerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Notification channels exist only from API 26. The service calls this on every start, and
     * repeating it with the same id does not add a second channel.
     */
    private void createNotificationChannel() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String channelId = "DownloadChannel";
                String channelName = "Download Channel";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.setDescription("Channel for download notifications");

                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
    }

    /**
     * Each URL has its own try block, so a failure is logged and the loop in downloadFiles moves
     * on to the next URL. The file name is the URL's last path segment, and the MIME type is
     * guessed from its extension.
     */
    private void downloadFile(String fileUrl) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            String fileName = Uri.parse(fileUrl).getLastPathSegment();
            String mimeType = getMimeType(fileUrl);

            InputStream inputStream = urlConnection.getInputStream();
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fileUri = saveToMediaStore(fileName, mimeType, inputStream);
            } else {
                fileUri = saveToDownloads(fileName, mimeType, inputStream);
            }

            // Close streams
            inputStream.close();
            urlConnection.disconnect();

            if (fileUri != null) {
                // Show completion notification
                showCompletionNotification(fileUri, fileName);
            }

        } catch (Exception e) {
            Log.e("FileDownloadService", "Error downloading file", e);
        }
    }

    /**
     * For a URL ending in report.pdf, the extension is "pdf" and the lookup returns
     * "application/pdf". The result is null when there is no extension or the type is not known.
     */
    private String getMimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    private void downloadFiles(String[] urls) {
        if (urls != null && urls.length>0) {
            for (String url : urls) {
                downloadFile(url);
            }
        }
    }

    /**
     * Every download reuses notification id 2515 and request code 0 with FLAG_UPDATE_CURRENT, so
     * each completed file replaces the previous notification and its tap target. A service has no
     * task of its own, so the view intent needs FLAG_ACTIVITY_NEW_TASK for the direct
     * startActivity call. The read-grant flag lets the viewer open the content URI.
     */
    private void showCompletionNotification(Uri fileUri, String fileName) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(2515);

        // Create an intent to open the file
        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
        openFileIntent.setDataAndType(fileUri, getMimeType(fileName));
        openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Create a PendingIntent for the notification
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0 /* Request code */,openFileIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "DownloadChannel")
                .setContentTitle("Download complete")
                .setContentText("File downloaded")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true); // Auto cancel notification on click

        notificationManager.notify(2515, notificationBuilder.build());
        startActivity(openFileIntent);
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1. The authority passed to
     * FileProvider must match a provider declared by the app, or getUriForFile throws.
     */
    private synchronized Uri saveToDownloads(String fileName, String mimeType, InputStream inputStream) throws IOException {
        // Create a file in the Downloads directory
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs();
        }
        File file = new File(downloadsDir, fileName);

        // Save the file to the Downloads directory
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }

        // Notify the Media Scanner to make the file appear in the file manager
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
        // The viewer gets a content URI: from Android 7 a file:// URI handed to another app throws.
        return FileProvider.getUriForFile(this, "com.bratador.astifleetmanagement.fileprovider", file);
    }

    /**
     * Inserts a Downloads row before writing anything. If the insert returns null, no bytes are
     * copied and null is returned, so downloadFile shows no notification.
     */
    private synchronized Uri saveToMediaStore(String fileName, String mimeType, InputStream inputStream) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

        Uri uri = getContentResolver().insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        if (uri != null) {
            try (FileOutputStream outputStream = (FileOutputStream) getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    if (outputStream != null) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
            }
        }

        return uri;
    }

    /**
     * The extra key "fileUrls" must match the key that onStartCommand reads.
     */
    public static void start(Context context, String[] fileUrls) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("fileUrls", fileUrls);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(2515);
        }catch (Exception e){LoggerManager.getInstance().logException(e);}
    }

    /**
     * Each start spawns its own thread, and the saves of concurrent threads are serialized by the
     * synchronized save methods. START_NOT_STICKY keeps the system from recreating a killed
     * service with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createNotificationChannel();
        String[] fileUrls = intent.getStringArrayExtra("fileUrls");
        new Thread(()-> downloadFiles(fileUrls)).start();
        return START_NOT_STICKY;
    }
}
