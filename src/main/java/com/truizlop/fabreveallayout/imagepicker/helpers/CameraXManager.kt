package com.truizlop.fabreveallayout.imagepicker.helpers

import android.annotation.SuppressLint
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.truizlop.fabreveallayout.imagepicker.models.Mode
import com.truizlop.fabreveallayout.imagepicker.models.Options
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The picker's camera: the preview in previewView, photos and (unless the options say photos
 * only) videos, each saved to the device's media store.
 */
class CameraXManager(
    private val previewView: PreviewView,
    private val owner: LifecycleOwner,
    private val options: Options
) {
    private val context = previewView.context
    private var imageCapture: ImageCapture? = null
    private var videoCapture: VideoCapture<Recorder>? = null
    private var recording: Recording? = null
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    private var onError: (Throwable) -> Unit = {}

    var flashMode = ImageCapture.FLASH_MODE_OFF
        private set

    /**
     * Binds the preview and the capture use cases to the owner's lifecycle; onError is told when
     * there is no camera to bind.
     */
    fun startCamera(onError: (Throwable) -> Unit) {
        this.onError = onError
        try {
            // The default Camera2 setup, so the camera needs no entry in the manifest.
            ProcessCameraProvider.configureInstance(Camera2Config.defaultConfig())
        } catch (alreadyConfigured: IllegalStateException) {
        }
        val future = try {
            ProcessCameraProvider.getInstance(context)
        } catch (e: Exception) {
            onError(e)
            return
        }
        future.addListener({
            try {
                bind(future.get())
            } catch (e: Exception) {
                onError(e)
            }
        }, ContextCompat.getMainExecutor(context))
    }

    private fun bind(provider: ProcessCameraProvider) {
        val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
        val photo = ImageCapture.Builder().setFlashMode(flashMode).build()
        imageCapture = photo
        val selector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        provider.unbindAll()
        if (options.mode == Mode.Picture) {
            provider.bindToLifecycle(owner, selector, preview, photo)
        } else {
            val video = VideoCapture.withOutput(Recorder.Builder().build())
            videoCapture = video
            provider.bindToLifecycle(owner, selector, preview, photo, video)
        }
    }

    fun switchLens() {
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }
        startCamera(onError)
    }

    /**
     * Turns the flash for photos on or off; returns the new ImageCapture flash mode.
     */
    fun toggleFlash(): Int {
        flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        imageCapture?.flashMode = flashMode
        return flashMode
    }

    private fun newMediaValues(mimeType: String, directory: String) = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(System.currentTimeMillis()))
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
    }

    /**
     * Takes a photo and hands its media store uri to callback, or null when it failed.
     */
    fun takePhoto(callback: (Uri?) -> Unit) {
        val capture = imageCapture ?: return callback(null)
        val output = ImageCapture.OutputFileOptions.Builder(
            context.contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            newMediaValues("image/jpeg", Environment.DIRECTORY_PICTURES)
        ).build()
        capture.takePicture(output, ContextCompat.getMainExecutor(context), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(result: ImageCapture.OutputFileResults) {
                callback(result.savedUri)
            }

            override fun onError(exception: ImageCaptureException) {
                callback(null)
            }
        })
    }

    /**
     * Starts recording a video without sound; callback gets its uri when it stops, or null when
     * it failed. Returns false when no video can be recorded.
     */
    @SuppressLint("MissingPermission")
    fun startVideo(callback: (Uri?) -> Unit): Boolean {
        val capture = videoCapture ?: return false
        val output = MediaStoreOutputOptions.Builder(context.contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            .setContentValues(newMediaValues("video/mp4", Environment.DIRECTORY_MOVIES))
            .build()
        recording = capture.output.prepareRecording(context, output)
            .start(ContextCompat.getMainExecutor(context)) { event ->
                if (event is VideoRecordEvent.Finalize) {
                    recording = null
                    callback(if (event.hasError()) null else event.outputResults.outputUri)
                }
            }
        return true
    }

    fun stopVideo() {
        recording?.stop()
    }
}
