// Replaces BottomSheetImagePicker: a bottom sheet that picks one image through the system's content picker or the camera
package com.kroegerama.imgpicker

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File

enum class ButtonType { None, Button, Tile }

class BottomSheetImagePicker : BottomSheetDialogFragment() {

    interface OnImagesSelectedListener {
        fun onImagesSelected(uris: List<Uri>, tag: String?)
    }

    private var photoUri: Uri? = null
    private val gallery = registerForActivityResult(ActivityResultContracts.GetContent()) { deliver(it) }
    private val camera = registerForActivityResult(ActivityResultContracts.TakePicture()) { if (it) deliver(photoUri) else deliver(null) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        photoUri = savedInstanceState?.getParcelable("photoUri")
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            if (args.getInt("title") != 0) addView(TextView(context).apply { setText(args.getInt("title")) })
            // Tile and Button both give the same plain button in this stub, whereas the library
            // shows a Tile as a cell of its image grid.
            if (args.getString("camera") != ButtonType.None.name) addView(Button(context).apply {
                text = "Camera"
                setOnClickListener { takePhoto() }
            })
            if (args.getString("gallery") != ButtonType.None.name) addView(Button(context).apply {
                text = "Gallery"
                setOnClickListener { gallery.launch("image/*") }
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("photoUri", photoUri)
    }

    /** The photo goes to a new file in the app's Pictures directory, shared with the camera through the FileProvider. */
    private fun takePhoto() {
        val ctx = requireContext()
        val dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: ctx.cacheDir
        val file = File(dir.apply { mkdirs() }, "IMG_${System.currentTimeMillis()}.jpg")
        photoUri = FileProvider.getUriForFile(ctx, requireArguments().getString("provider")!!, file)
        camera.launch(photoUri)
    }

    private fun deliver(uri: Uri?) {
        val listener = parentFragment as? OnImagesSelectedListener ?: activity as? OnImagesSelectedListener
        listener?.onImagesSelected(listOfNotNull(uri), tag)
        dismissAllowingStateLoss()
    }

    /** Closing the sheet without a choice reports an empty selection. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        deliver(null)
    }

    class Builder(private val provider: String) {
        private var cameraType = ButtonType.Button
        private var galleryType = ButtonType.Button
        private var title = 0

        fun cameraButton(type: ButtonType) = apply { cameraType = type }
        fun galleryButton(type: ButtonType) = apply { galleryType = type }
        fun singleSelectTitle(titleRes: Int) = apply { title = titleRes }
        /**
         * These four setters ignore their arguments in this stub, whereas in the library they set
         * the multi-select titles, the grid's column size and the empty and loading texts.
         */
        fun multiSelectTitles(titleCount: Int, titleNeedMore: Int, titleLimit: Int) = this
        fun columnSize(dimenRes: Int) = this
        fun emptyText(textRes: Int) = this
        fun loadingText(textRes: Int) = this

        fun show(fm: FragmentManager, tag: String? = null) = BottomSheetImagePicker().apply {
            arguments = bundleOf("provider" to provider, "camera" to cameraType.name, "gallery" to galleryType.name, "title" to title)
        }.show(fm, tag)
    }
}
