/*
 * Shows a camera preview beside the device's photos and videos, and lets the user pick one item or
 * several, or capture a new one, with the chosen uris handed to resultCallback. Once every
 * permission is granted, showPickerIfAllowed builds the gallery and then the camera controls.
 * loadMedia fills media and gridItems, which the two adapters read by position. Taps and long
 * presses change the PixViewModel's selection, and refreshSelection then redraws the counters, the
 * buttons and both lists. Results leave only through model.results, observed in onViewCreated, so
 * every path that ends picking calls model.returnResults. The recording flag is shared by the
 * long-click listener, the touch listener and onDestroyView.
 */
package com.truizlop.fabreveallayout.imagepicker.helpers

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.window.PixLongClickListener
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.truizlop.fabreveallayout.R
import com.truizlop.fabreveallayout.databinding.FragmentPixBinding
import com.truizlop.fabreveallayout.databinding.HeaderRowBinding
import com.truizlop.fabreveallayout.databinding.InitalImageBinding
import com.truizlop.fabreveallayout.databinding.MainImageBinding
import com.truizlop.fabreveallayout.imagepicker.models.Img
import com.truizlop.fabreveallayout.imagepicker.models.Mode
import com.truizlop.fabreveallayout.imagepicker.models.Options
import com.truizlop.fabreveallayout.imagepicker.models.PixViewModel
import com.truizlop.fabreveallayout.imagepicker.utility.IMAGE_VIDEO_URI
import kotlin.jvm.internal.Ref
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The photo picker: the camera preview with a capture button and a row of the newest media;
 * the arrow opens a sheet with all media by month. A tap picks an item (or, when several may be
 * picked, selects it), a tap on the capture button takes a photo and holding it records a video.
 */
class PixFragment(private val resultCallback: ((PixEventCallback.Results) -> Unit)? = null) : Fragment() {

    /**
     * Read when the view is built and on each tap, so it has to be set before the fragment is
     * shown, as addPixToActivity does right after constructing it.
     */
    var options = Options()

    private var _binding: FragmentPixBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, because _binding is null then.
     */
    private val binding get() = _binding!!
    private lateinit var model: PixViewModel
    private var cameraXManager: CameraXManager? = null
    /**
     * media holds one Img per cursor row, in cursor order; gridItems is the same list with a
     * header String inserted wherever the header changes.
     */
    private val media = ArrayList<Img>()
    private val gridItems = ArrayList<Any>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A Ref, so that the long-click listener and this fragment read and write one shared flag.
     */
    private val recording = Ref.BooleanRef()

    /**
     * The grant map is ignored and all permissions are checked again, so a partial grant leaves
     * the permission card showing.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        showPickerIfAllowed()
    }

    /**
     * From Android 13, READ_EXTERNAL_STORAGE is replaced by separate permissions for images and
     * videos.
     */
    private val neededPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPixBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, so the selection and longSelection survive a recreated view.
        model = ViewModelProvider(this)[PixViewModel::class.java]
        // LiveData hands its last value to each new observer, so after the view is recreated
        // resultCallback can receive the previous result again.
        model.results.observe(viewLifecycleOwner) { resultCallback?.invoke(it) }
        binding.permissionsLayout.permissionButton.setOnClickListener { permissionLauncher.launch(neededPermissions) }
        // The first back press only clears the selection or multi-select mode. With nothing to
        // clear, the callback disables itself before dispatching again; otherwise the dispatcher
        // would call this same callback over and over.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (model.selection.isNotEmpty() || model.longSelection) {
                    model.clearSelection()
                    refreshSelection()
                } else {
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        })
        // Runs on each view creation, so a permission granted meanwhile (for example in settings)
        // shows the picker without the button.
        showPickerIfAllowed()
    }

    /**
     * A single denied permission is enough to show the permission card.
     */
    private fun allowed() = neededPermissions.all {
        ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
    }

    private fun showPickerIfAllowed() {
        val permissionCard = binding.permissionsLayout.permissionsLayout
        if (!allowed()) {
            permissionCard.visibility = View.VISIBLE
            binding.gridLayout.gridLayout.visibility = View.GONE
            return
        }
        permissionCard.visibility = View.GONE
        binding.gridLayout.gridLayout.visibility = View.VISIBLE
        // This method can run more than once, on view creation and after each permission result,
        // and each run reloads the media and creates a new CameraXManager.
        setUpGallery()
        setUpCamera()
    }

    /**
     * With a null cursor nothing is added, and both lists end empty. use closes the cursor.
     * Headers are added only where the header changes: headers A, A, B give gridItems [A, img1,
     * img2, B, img3]. If the same month's items are not adjacent, that month gets a second header.
     */
    private fun loadMedia() {
        media.clear()
        // Month names follow the device locale.
        val monthFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
        requireContext().getImageVideoCursor(options.mode)?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
            val typeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
            while (cursor.moveToNext()) {
                val uri = Uri.withAppendedPath(IMAGE_VIDEO_URI, cursor.getLong(idColumn).toString())
                val isVideo = cursor.getInt(typeColumn) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                // DATE_MODIFIED counts seconds.
                val header = monthFormat.format(Date(cursor.getLong(dateColumn) * 1000))
                media.add(Img(uri, isVideo, header))
            }
        }
        gridItems.clear()
        var lastHeader: String? = null
        for (img in media) {
            if (img.header != lastHeader) {
                gridItems.add(img.header)
                lastHeader = img.header
            }
            gridItems.add(img)
        }
    }

    private fun setUpGallery() {
        loadMedia()
        val grid = binding.gridLayout
        // The horizontal row shows every item of media, without headers.
        grid.instantRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        grid.instantRecyclerView.adapter = InstantAdapter()
        val columns = 4
        val layoutManager = GridLayoutManager(requireContext(), columns)
        // A header spans all 4 columns, so each month starts a new row; the positions must match
        // the GridAdapter's view types.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = if (gridItems[position] is String) columns else 1
        }
        grid.recyclerView.layoutManager = layoutManager
        grid.recyclerView.adapter = GridAdapter()

        val sheet = BottomSheetBehavior.from(grid.bottomSheet)
        // The full gallery stays hidden until the arrow opens it.
        sheet.state = BottomSheetBehavior.STATE_HIDDEN
        grid.arrowUp.setOnClickListener { sheet.state = BottomSheetBehavior.STATE_EXPANDED }
        // Leaving the sheet drops the selection and leaves multi-select.
        grid.selectionBack.setOnClickListener {
            model.clearSelection()
            refreshSelection()
            sheet.state = BottomSheetBehavior.STATE_HIDDEN
        }
        // Enters multi-select without picking anything.
        grid.selectionCheck.setOnClickListener {
            model.longSelection = true
            refreshSelection()
        }
        // Both buttons return the selection; returnSelection does nothing when it is empty.
        grid.selectionOk.setOnClickListener { returnSelection() }
        grid.sendButton.setOnClickListener { returnSelection() }
        // Sets the first visibility of the counters and buttons.
        refreshSelection()
    }

    private fun setUpCamera() {
        val controls = binding.gridLayout.controlsLayout
        controls.messageBottom.setText(if (options.mode == Mode.Picture) R.string.pix_hint_photo else R.string.pix_hint_photo_video)
        val camera = CameraXManager(binding.viewFinder, viewLifecycleOwner, options)
        cameraXManager = camera
        // The lambda given to startCamera swaps the hint for the no-camera message.
        camera.startCamera { controls.messageBottom.setText(R.string.pix_no_camera) }
        controls.primaryClickButton.setOnClickListener {
            // With a null uri nothing is returned, and the picker stays open.
            camera.takePhoto { uri -> if (uri != null) model.returnResults(listOf(uri)) }
        }
        val onVideo: (PixViewModel, Uri?) -> Unit = { viewModel, uri -> if (uri != null) viewModel.returnResults(listOf(uri)) }
        // The listener gets the same recording flag and handler as this fragment, plus a new
        // counter and runnable holder on each setUpCamera.
        controls.primaryClickButton.setOnLongClickListener(
            PixLongClickListener(options, camera, binding, model, onVideo, recording, Ref.IntRef(), Ref.ObjectRef<Runnable?>(), handler)
        )
        // A release or cancel stops a running recording. Returning false lets click and long-click
        // detection still see the event.
        controls.primaryClickButton.setOnTouchListener { _, event ->
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && recording.element) {
                camera.stopVideo()
            }
            false
        }
        // The icon follows the mode toggleFlash returns, not a local flag.
        controls.flashButton.setOnClickListener {
            val on = camera.toggleFlash() == ImageCapture.FLASH_MODE_ON
            controls.flashImage.setImageResource(if (on) R.drawable.pix_flash_on else R.drawable.pix_flash_off)
        }
        controls.lensFacing.setOnClickListener { camera.switchLens() }
    }

    /**
     * Returns at once only when multi-select is off, nothing is selected and count is at most 1.
     * With count 3, the first tap just selects the item; with count 1 in multi-select, toggle
     * keeps at most one item selected.
     */
    private fun onItemClicked(img: Img) {
        if (!model.longSelection && model.selection.isEmpty() && options.count <= 1) {
            model.returnResults(listOf(img.uri))
            return
        }
        model.toggle(img.uri, options.count)
        refreshSelection()
    }

    /**
     * Returning true consumes the press, so no click follows the long click.
     */
    private fun onItemLongClicked(img: Img): Boolean {
        model.longSelection = true
        model.toggle(img.uri, options.count)
        refreshSelection()
        return true
    }

    /**
     * An empty selection returns nothing, and the picker stays open.
     */
    private fun returnSelection() {
        if (model.selection.isNotEmpty()) {
            model.returnResults(model.selection.toList())
        }
    }

    private fun refreshSelection() {
        val grid = binding.gridLayout
        val count = model.selection.size
        grid.selectionCount.text = getString(R.string.pix_selected_count, count)
        grid.selectionOk.visibility = if (count > 0) View.VISIBLE else View.GONE
        // The check button is offered only when several items may be picked and multi-select is
        // not on yet.
        grid.selectionCheck.visibility = if (options.count > 1 && !model.longSelection) View.VISIBLE else View.GONE
        grid.imgCount.text = count.toString()
        grid.sendButton.visibility = if (count > 0) View.VISIBLE else View.GONE
        // A full redraw updates the check marks in both lists, because either list can change the
        // selection.
        grid.recyclerView.adapter?.notifyDataSetChanged()
        grid.instantRecyclerView.adapter?.notifyDataSetChanged()
    }

    private fun showThumbnail(img: Img, preview: android.widget.ImageView, isVideo: View, selection: View) {
        // Glide.with(this) ties the load to the fragment's lifecycle.
        Glide.with(this).load(img.uri).centerCrop().into(preview)
        isVideo.visibility = if (img.isVideo) View.VISIBLE else View.GONE
        selection.visibility = if (model.selection.contains(img.uri)) View.VISIBLE else View.GONE
    }

    /**
     * Listeners are set again on each bind, so a recycled row always acts on the item it shows
     * now.
     */
    private inner class InstantAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(InitalImageBinding.inflate(layoutInflater, parent, false).root) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = InitalImageBinding.bind(holder.itemView)
            val img = media[position]
            showThumbnail(img, item.preview, item.isVideo, item.selection)
            item.frameLayout.setOnClickListener { onItemClicked(img) }
            item.frameLayout.setOnLongClickListener { onItemLongClicked(img) }
        }

        override fun getItemCount() = media.size
    }

    private inner class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 0 for a header, 1 for an image; the header type must agree with spanSizeLookup.
         */
        override fun getItemViewType(position: Int) = if (gridItems[position] is String) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == 0) {
                HeaderRowBinding.inflate(layoutInflater, parent, false).root
            } else {
                MainImageBinding.inflate(layoutInflater, parent, false).root
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val entry = gridItems[position]
            if (entry is String) {
                HeaderRowBinding.bind(holder.itemView).header.text = entry
                return
            }
            // The cast holds because loadMedia adds only header Strings and Img items to
            // gridItems.
            val img = entry as Img
            val item = MainImageBinding.bind(holder.itemView)
            showThumbnail(img, item.preview, item.isVideo, item.selection)
            item.root.setOnClickListener { onItemClicked(img) }
            item.root.setOnLongClickListener { onItemLongClicked(img) }
        }

        override fun getItemCount() = gridItems.size
    }

    /**
     * The recording is stopped and the pending handler posts are removed before the binding is
     * released, since both still touch views.
     */
    override fun onDestroyView() {
        if (recording.element) {
            cameraXManager?.stopVideo()
        }
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        _binding = null
    }
}
