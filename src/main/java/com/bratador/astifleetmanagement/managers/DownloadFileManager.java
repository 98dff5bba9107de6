/*
 * Queues one or more URL downloads with the Android DownloadManager into the app's external
 * Downloads folder, then opens the result in a viewer once enough downloads have finished. Callers
 * get the single shared instance from getDownloadFileManager, which also swaps in the latest
 * context. downloadSingleFile or downloadMultipleFiles registers the completion receiver, resets
 * the counters and passes each URL through addToDownload into downloadFile. The onComplete
 * receiver counts completion broadcasts against downloadingFiles, looks up the last finished
 * download by id, and hands its local URI to openDownloadedAttachment and then
 * openFileActivityView. That last step unregisters the receiver after a viewer starts.
 */
package com.bratador.astifleetmanagement.managers;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class DownloadFileManager {
    private Context context;
    private String TAG = getClass().getSimpleName();
    /**
     * MIME type reported for the finished download; openDownloadById sets it and
     * openFileActivityView uses it as the intent type in single-file mode.
     */
    private String appOpenType = "";
    /**
     * True only when downloadMultipleFiles received more than one URL; it decides whether the
     * viewer is pointed at the folder or at the single file.
     */
    private boolean isMultipleFiles;
    /**
     * This is a process-wide instance. Each call replaces the kept context with the one it
     * passes.
     */
    public static DownloadFileManager downloadFileManager;
    /**
     * URLs actually queued in the current batch; its size is the number of completion broadcasts
     * the receiver waits for before opening anything.
     */
    private ArrayList<String> downloadingFiles = new ArrayList<>();
    /**
     * Completion broadcasts counted since the current batch started; each download call resets it
     * to 0.
     */
    private int downloadedFiles;
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 4;
    /**
     * Set by downloadFile on each enqueue and read by the receiver to get the finished file's MIME
     * type.
     */
    DownloadManager downloadManager;

    /**
     * Private, so callers must go through getDownloadFileManager.
     */
    private DownloadFileManager(Context context) {
        this.context = context;
    }


    public
    static DownloadFileManager getDownloadFileManager(Context context) {
        // Because later calls replace the context, receiver registration, system service lookups
        // and startActivity all use the most recent caller's context rather than the first one.
        if (downloadFileManager == null) {
            downloadFileManager = new DownloadFileManager(context);
        } else {
            downloadFileManager.context = context;
        }

        return downloadFileManager;
    }

    /**
     * Starts a batch: registers the receiver, resets the list and counter, then queues every URL
     * in order.
     */
    public void downloadMultipleFiles(ArrayList<String> downloadingFileList) {
        registerOnCompleteReceiver();
        downloadingFiles = new ArrayList<>();
        downloadedFiles = 0;
        // Two or more URLs switch the viewer to the download folder; a list with exactly one URL
        // behaves like downloadSingleFile.
        if (!Commonutils.isNullObject(downloadingFileList) && downloadingFileList.size() > 1) {
            isMultipleFiles = true;
        } else {
            isMultipleFiles = false;
        }
        // Empty or malformed URLs are skipped inside addToDownload and never added to
        // downloadingFiles, so the receiver waits only for those actually queued.
        for (String url : downloadingFileList) {
            addToDownload(url);
        }

    }

    /**
     * Queues one URL in single-file mode so the finished file opens with its own MIME type.
     */
    public void downloadSingleFile(String url) {
        registerOnCompleteReceiver();
        // A fresh list makes the receiver open the file on the first completion broadcast.
        downloadingFiles = new ArrayList<>();
        downloadedFiles = 0;
        isMultipleFiles = false;
        addToDownload(url);

    }


    /**
     * Splits the URL path into base name, extension and full file name before queuing. For
     * example, .../docs/report.pdf?x=1 has path /docs/report.pdf, which gives base name report,
     * extension pdf and name report.pdf; the query string is not part of getPath.
     */
    private void addToDownload(String file) {
        try {
            if (Commonutils.isMeaningful(file)) {
                URL url = new URL(file);

                String baseName = FilenameUtils.getBaseName(url.getPath());
                String extension = FilenameUtils.getExtension(url.getPath());
                String extensionWithName = FilenameUtils.getName(url.getPath());
                downloadFile(Uri.parse(file), baseName, extension, extensionWithName);
                // The URL is recorded only after downloadFile returns, so only queued URLs count
                // toward the batch size the receiver waits for.
                downloadingFiles.add(file);
            }

        } catch (MalformedURLException e) {
            // A malformed URL is logged and skipped, and the rest of the batch still queues.
            LoggerManager.getLoggerManager().error(e);
        }
    }

    /*
     * @param Uri url of file
     * */
    public void downloadFile(Uri uri, String baseName, String extension, String extensionWithName) {
        // The saved file name and the notification title are the employee name, an underscore and
        // the file name. For example, employee name X and report.pdf give X_report.pdf.
        String url = String.valueOf(uri);
        String empName = PreferenceHelper.getInstance().getEmployeeName() + "_";

        LoggerManager.getLoggerManager().logInfoMessage(TAG, url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Mobile and Wi-Fi are allowed but roaming is not, so the system holds the download until
        // an allowed network is available.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle("" + empName + extensionWithName);
        request.setDescription("Downloading feedback file....");
        // The system notification is shown while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // getMimeType returns null for a null or unmapped extension.
        request.setMimeType(getMimeType(extension));
        request.setVisibleInDownloadsUi(true);
        // The target is inside getExternalFilesDir(DIRECTORY_DOWNLOADS), the app-specific external
        // storage, under AFM Employee/Camera. Two URLs with the same file name map to the same
        // target path.
        request.setDestinationUri(Uri.fromFile(new File(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AFM Employee/Camera"), empName + extensionWithName)));


        // Kept in the field so the completion receiver can ask this manager for the finished
        // file's MIME type.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    /*
        * used to open the downloaded attachment
        *
        * 1. Fetching the download id and getting the path of file saved
        * 2.Get the downloaded file name from the query status
        *  */
    private void openDownloadById(final Context context, final long downloadId, String appOpenType) {
        // Stores the MIME type for openFileActivityView, then queries DownloadManager for this id.
        // It opens the file only when the status is successful and a local URI exists, so failed
        // or unknown downloads open nothing.
        this.appOpenType = appOpenType;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = manager.query(query);
        // An id the manager does not know gives an empty cursor, and nothing opens.
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            String downloadFileLocalUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadFileLocalUri != null) {

                openDownloadedAttachment(context, Uri.parse(downloadFileLocalUri));

            }
        }
        cursor.close();
    }


    /*
     * used to Open the downloaded attachment.
     *
     * @param context       Content.
     * @param attachmentUri Attachment.
     */
    private void openDownloadedAttachment(final Context context, final Uri attachmentUri) {
        try {


            if (attachmentUri != null) {
                // Get Content Uri.
                Uri openUri = null;

                // Only file-scheme URIs that have a path are handled; any other scheme, such as
                // content, is ignored and nothing opens.
                if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme()) && Commonutils.isMeaningful(attachmentUri.getPath())) {
                    // FileUri - Convert it to contentUri.
                    File file = new File(attachmentUri.getPath());
                    // FileProvider turns the file path into a content URI that another app can
                    // read with the granted permission. The authority string must match a declared
                    // provider, or getUriForFile throws and the catch below logs it.
                    openUri = FileProvider.getUriForFile(context, "com.bratador.astifleetmanagement.fileprovider", file);
                    // getFullPath keeps the trailing separator, so /a/b/x.pdf gives /a/b/.
                    String folderPath = FilenameUtils.getFullPath(file.getPath());
                    openFileActivityView(context, openUri, folderPath, isMultipleFiles, appOpenType);
                }

            }
        } catch (Exception e) {
            // On any failure here the receiver stays registered, because only openFileActivityView
            // unregisters it.
            LoggerManager.getLoggerManager().error(e);
        }
    }

    /*
     *
     * 1.creating intent for View action i.e., to display contents in devices
     * 2.Set data and type: the folder as images for multiple files, otherwise the file with its mime type
     * 3.Set the Flags for intent
     * 4. start activity for intent.
     * */
    public void openFileActivityView(Context context, Uri uri, String folderPath, boolean isMultipleFiles, String appOpenType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (isMultipleFiles) {
            intent.setDataAndType(Uri.parse(folderPath), "image/*");
        } else {
            intent.setDataAndType(uri, appOpenType);
        }


        // The read grant lets the chosen viewer open the FileProvider content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The viewer starts only from an Activity that is not finishing. With an application
            // context or a finishing Activity, nothing starts and the receiver stays registered.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                Commonutils.showSnackbar(context, "Attachment files are downloaded successful");
                context.startActivity(intent);
                // The receiver is unregistered only after a viewer has started.
                unRegisterOnCompleteReceiver();
            } else {
                LoggerManager.getLoggerManager().logInfoMessage(TAG, "activity is not active");
            }

        } catch (ActivityNotFoundException e) {
            // If no installed app handles the type, startActivity throws before the unregister
            // line, so the receiver stays registered and the error is logged.
            LoggerManager.getLoggerManager().logInfoMessage(TAG, "No apps that support this format");
            LoggerManager.getLoggerManager().error(e);
        }
    }


    /**
     * Looks up an extension given without the dot through the platform MimeTypeMap, for example
     * pdf to application/pdf. It returns null for a null or unknown extension.
     */
    @Nullable
    public String getMimeType(@Nullable String extension) {
        String type = null;
        try {
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            }
        } catch (Exception e) {
            LoggerManager.getLoggerManager().error(e);
        }
        return type;
    }


    /**
     * Returns the resource specific drawable id based on the filename provided
     *
     * @param filename Name of the file
     */
    public int getFileTypeDrawable(String filename) {

        // Checks the lower-cased extension with contains, in the order pdf, jpg/jpeg/png, txt,
        // xlsx, and falls back to a generic icon. For example, report.PDF gives pdf_icon,
        // photo.jpeg gives jpg_icon, data.xls gives the fallback because only xlsx matches, and a
        // name with no extension gives the fallback.
        String fileExtension = FilenameUtils.getExtension(filename);
        if (Commonutils.isMeaningful(fileExtension)) {
            if (fileExtension.toLowerCase().contains("pdf")) {
                return R.drawable.pdf_icon;
            } else if (fileExtension.toLowerCase().contains("jpg") || fileExtension.toLowerCase().contains("jpeg") || fileExtension.toLowerCase().contains("png")) {
                return R.drawable.jpg_icon;
            } else if (fileExtension.toLowerCase().contains("txt")) {
                return R.drawable.text_icon;
            } else if (fileExtension.toLowerCase().contains("xlsx")) {
                return R.drawable.excel_icon;
            }

        }
        return R.drawable.ic_insert_file;
    }

    /**
     * Register the download broadcast receiver
     */
    private void registerOnCompleteReceiver() {
        try {
            // Called again at the start of every batch, on whatever context is current; the
            // receiver stays active until openFileActivityView starts a viewer.
            context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        } catch (IllegalArgumentException e) {

            // Ignored to avoid crashing the application.
        }
    }

    /**
     * Unregister the download broadcast receiver
     */
    public void unRegisterOnCompleteReceiver() {
        if (onComplete != null) {
            try {
                context.unregisterReceiver(onComplete);

            } catch (IllegalArgumentException e) {

                // Ignored when the receiver is not registered, to avoid crashing the application.
            }
        }
    }

    /*
     * Receiver for the download of the attachment.
     *
     * */
    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        /*
            * Used to show the downloaded attachment.when the download completed
            * */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // If the broadcast carries no id, the value defaults to 0.
                    final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                    // Counts completions. With three URLs queued, the first two broadcasts return
                    // early and the third opens the download whose id it carries. With an empty
                    // list, the first broadcast opens straight away.
                    if (downloadingFiles != null && downloadingFiles.size() > 0) {
                        downloadedFiles++;
                        if (downloadedFiles < downloadingFiles.size()) {
                            return;
                        }
                    }
                    // The finished download's MIME type becomes the intent type when a single file
                    // is opened.
                    String downloadedFileType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                    // Uses the manager's kept context, not the receiver's argument, so the viewer
                    // opens only if that kept context is a live Activity.
                    openDownloadById(DownloadFileManager.this.context, downloadId, downloadedFileType);
                }
            } catch (Exception e) {
                LoggerManager.getLoggerManager().error(e);
            }
        }
    };

    /**
     * Formats progress in decimal units as completed over total. For example, progress 50 of
     * 3,000,000 bytes gives 1.5/3.0MB, 50 of 2,000 gives 1.0/2.0Kb, and a total under 1000 prints
     * raw byte counts such as 250/500.
     */
    private String getBytesDownloaded(int progress, long totalBytes) {
        //Greater than 1 MB
        long bytesCompleted = (progress * totalBytes) / 100;
        if (totalBytes >= 1000000) {
            return (String.format("%.1f", (float) bytesCompleted / 1000000) + "/" + String.format("%.1f", (float) totalBytes / 1000000) + "MB");
        }
        if (totalBytes >= 1000) {
            return (String.format("%.1f", (float) bytesCompleted / 1000) + "/" + String.format("%.1f", (float) totalBytes / 1000) + "Kb");

        } else {
            return (bytesCompleted + "/" + totalBytes);
        }
    }
}
