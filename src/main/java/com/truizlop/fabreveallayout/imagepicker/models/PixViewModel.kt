package com.truizlop.fabreveallayout.imagepicker.models

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.truizlop.fabreveallayout.imagepicker.helpers.PixEventCallback

/**
 * The picker's state: the items selected so far, whether several can be selected, and the
 * result once the user has chosen.
 */
class PixViewModel : ViewModel() {

    val selection = LinkedHashSet<Uri>()

    /** True once the user asked to pick several items. */
    var longSelection = false

    private val resultsData = MutableLiveData<PixEventCallback.Results>()
    val results: LiveData<PixEventCallback.Results> get() = resultsData

    /**
     * Adds uri to the selection or takes it out; adds nothing once count items are selected.
     */
    fun toggle(uri: Uri, count: Int) {
        if (!selection.remove(uri) && selection.size < count) {
            selection.add(uri)
        }
    }

    fun clearSelection() {
        selection.clear()
        longSelection = false
    }

    fun returnResults(uris: List<Uri>) {
        resultsData.value = PixEventCallback.Results(uris, PixEventCallback.Status.SUCCESS)
    }
}
