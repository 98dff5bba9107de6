package com.truizlop.fabreveallayout.imagepicker.helpers

import android.net.Uri
import android.os.Handler
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.truizlop.fabreveallayout.databinding.FragmentPixBinding
import com.truizlop.fabreveallayout.imagepicker.models.Mode
import com.truizlop.fabreveallayout.imagepicker.models.Options
import com.truizlop.fabreveallayout.imagepicker.models.PixViewModel
import kotlin.jvm.internal.Ref
import java.util.Locale

/**
 * Puts the photo picker into the container with containerId; resultCallback gets what the user
 * picks.
 */
fun FragmentActivity.addPixToActivity(
    containerId: Int,
    options: Options?,
    resultCallback: ((PixEventCallback.Results) -> Unit)?
) {
    val fragment = PixFragment(resultCallback)
    fragment.options = options ?: Options()
    supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
}

/**
 * A long press on the capture button: records a video (unless the options say photos only)
 * while the counter runs; the recording stops at the options' limit or when the button is let
 * go (the picker then calls cameraManager.stopVideo()). action gets the view model and the
 * video's uri. recording is true while it runs, seconds counts it, and ticker holds the
 * runnable that handler posts each second.
 */
fun handleCaptureLongClick(
    options: Options,
    cameraManager: CameraXManager,
    binding: FragmentPixBinding,
    viewModel: PixViewModel,
    action: Function2<*, *, *>,
    recording: Ref.BooleanRef,
    seconds: Ref.IntRef,
    ticker: Ref.ObjectRef<*>,
    handler: Handler,
    view: View
): Boolean {
    if (options.mode == Mode.Picture || recording.element) {
        return false
    }
    @Suppress("UNCHECKED_CAST")
    val onVideo = action as (PixViewModel, Uri?) -> Unit
    @Suppress("UNCHECKED_CAST")
    val tickerRef = ticker as Ref.ObjectRef<Runnable?>
    val counter = binding.videoCounterLayout
    val limit = options.videoDurationLimitInSeconds
    val started = cameraManager.startVideo { uri ->
        recording.element = false
        tickerRef.element?.let { handler.removeCallbacks(it) }
        counter.videoCounterLayout.visibility = View.GONE
        onVideo(viewModel, uri)
    }
    if (!started) {
        return false
    }
    recording.element = true
    seconds.element = 0
    counter.videoPbr.max = limit
    counter.videoPbr.progress = 0
    counter.videoCounter.text = formatSeconds(0)
    counter.videoCounterLayout.visibility = View.VISIBLE
    val tick = object : Runnable {
        override fun run() {
            if (!recording.element) return
            seconds.element++
            counter.videoPbr.progress = seconds.element
            counter.videoCounter.text = formatSeconds(seconds.element)
            if (seconds.element >= limit) {
                cameraManager.stopVideo()
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }
    tickerRef.element = tick
    handler.postDelayed(tick, 1000)
    view.isPressed = true
    return true
}

private fun formatSeconds(seconds: Int) = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
