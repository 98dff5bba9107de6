/*
 * Turns a long press into one call to handleCaptureLongClick, passing every constructor value
 * unchanged plus the pressed view. The Ref boxes are passed by reference, so any change the call
 * makes to them is visible to whoever built this listener.
 */
package app.window

import android.os.Handler
import android.view.View
import com.truizlop.fabreveallayout.databinding.FragmentPixBinding
import com.truizlop.fabreveallayout.imagepicker.helpers.CameraXManager
import com.truizlop.fabreveallayout.imagepicker.helpers.handleCaptureLongClick
import com.truizlop.fabreveallayout.imagepicker.models.Options
import com.truizlop.fabreveallayout.imagepicker.models.PixViewModel
import kotlin.jvm.internal.Ref

class PixLongClickListener(
    val options: Options,
    val cameraManager: CameraXManager,
    val binding: FragmentPixBinding,
    val viewModel: PixViewModel,
    val action: Function2<*, *, *>,
    val flag: Ref.BooleanRef,
    val count: Ref.IntRef,
    val valueRef: Ref.ObjectRef<*>,
    val handler: Handler
) : View.OnLongClickListener {

    /**
     * Returns the handler's result; true tells Android the long press was consumed.
     */
    override fun onLongClick(view: View): Boolean = handleCaptureLongClick(
        options,
        cameraManager,
        binding,
        viewModel,
        action,
        flag,
        count,
        valueRef,
        handler,
        view
    )
}
