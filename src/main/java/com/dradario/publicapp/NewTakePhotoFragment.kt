/*
 * Runs a CameraX screen that takes photos for each image category, saves them as JPEG files in a
 * cache folder and records each one as an attachment in the shared remote-surveying holder.
 * Categories come from a JSON response saved in preferences. Parsing it sets the default category
 * and fills the horizontal category menu, and the selected category tags later captures. The view
 * finder's post callback starts the camera once the view has a display: the provider future
 * resolves on the main thread, a lens is picked, and preview, capture and analysis are bound to
 * the fragment's lifecycle. Each capture disables the capture button and the category menu until
 * the save callback re-enables them on the main thread, and deleting a photo removes both its file
 * and its attachment entry.
 */
package com.dradario.publicapp

import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap

import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import adapters.ImageCategoryAdapter
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dradario.publicapp.base.BaseFragment2
import com.dradario.publicapp.model.GetImageTypeResponse
import com.dradario.publicapp.model.ImageCategoryType
import com.dradario.publicapp.model.RemoteSurveyingDB
import databinding.FragmentNewTakePhotoBinding
import storage.AppSession
import storage.RemoteSurveyingHolder
import utils.PrefKeys
import utils.AppUtils as UiUtils
import common.CapturedImageAdapter

import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Camera state is rebuilt each time the view is created. onDestroyView unbinds the use cases and
 * shuts down the executor, and onViewCreated makes a new executor and binds again.
 */
class NewTakePhotoFragment : BaseFragment2() {
    private lateinit var binding: FragmentNewTakePhotoBinding
    private lateinit var outputDirectory: File
    private lateinit var cameraExecutor: ExecutorService
    private var displayId: Int = -1
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var windowManager: WindowInfoTracker? = null
    /**
     * Extensions are compared in upper case, so a file saved as ".jpg" still matches "JPG".
     */
    private val allowedExtensions: Array<String> = arrayOf("JPG")
    /**
     * Category id stamped on each capture and passed to the thumbnail adapter. It starts as the
     * first category's id once the saved response is parsed.
     */
    private var selectedImageTypeId = 0
    lateinit var imageAdapter: CapturedImageAdapter
    lateinit var bottomMenuAdapter: ImageCategoryAdapter
    /**
     * The list object is shared with imageAdapter, so refreshImageList fills it in place and does
     * not replace it.
     */
    private val capturedFiles = ArrayList<File>()
    private var currentPhotoFile: File? = null
    private var hasSelectedPhoto = false
    /**
     * Summed from the categories' maximums and never reset here. When every maximum is zero it is
     * set to 10.
     */
    private var photoLimit = 0
    private var maxPhotos = 0

    /**
     * Tracks the analysis frame rate and passes the average luminosity of each frame to the listeners.
     */
    private class FrameRateAnalyzer(listener: ((fps: Double) -> Unit)?)
        : ImageAnalysis.Analyzer {
        /**
         * The loop below trims while size >= 8, so at most 7 timestamps remain after each frame.
         */
        private val maxSamples = 8
        /**
         * Newest timestamps are pushed at the front, so first is the newest and last is the
         * oldest.
         */
        private val timestamps = ArrayDeque<Long>(5)
        private val listeners = ArrayList<(fps: Double) -> Unit>()
        private var fps: Double = -1.0
        private var windowStartMillis: Long = 0L

        init {
            listener?.let { listeners.add(it) }
        }

        /**
         * rewind moves the position back to 0 so the whole plane is copied, even if the buffer was
         * already read.
         */
        private fun toByteArray(buffer: ByteBuffer): ByteArray {
            buffer.rewind()
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            return data
        }

        /**
         * Every path closes the image, because CameraX delivers no further frames to the analyzer
         * until the current one is closed.
         */
        override fun analyze(image: ImageProxy) {
            if (listeners.isEmpty()) {
                image.close()
                return
            }

            val currentTime = System.currentTimeMillis()
            timestamps.push(currentTime)

            while (timestamps.size >= maxSamples) {
                timestamps.removeLast()
            }

            // The fallbacks to currentTime only apply to an empty deque, which cannot happen right
            // after a push.
            val timestampFirst = timestamps.peekFirst() ?: currentTime
            val timestampLast = timestamps.peekLast() ?: currentTime
            // This is the average gap between samples, inverted and scaled to frames per second.
            // For example, 7 timestamps spanning 300 ms give 1 / (300 / 7) * 1000 ≈ 23.3.
            fps =
                1.0 / ((timestampFirst - timestampLast).toDouble() / max(
                    timestamps.size,
                    1
                )) * 1000.0

            windowStartMillis = timestamps.first

            // Plane 0 is the luminance plane of the YUV frames that ImageAnalysis delivers by
            // default.
            val buffer = image.planes[0].buffer
            val data = toByteArray(buffer)
            // Masking with 0xFF turns signed bytes into 0..255. For example, byte -1 becomes 255
            // and not -1.
            val pixels = data.map { it.toInt() and 0xFF }
            val luma = pixels.average()

            listeners.forEach { it(luma) }

            image.close()
        }
    }

    /**
     * The selection callback updates both the capture tag and the thumbnail adapter's filter, so
     * new photos and the visible list follow the same category.
     */
    private fun setupBottomMenu(imageTypes: ArrayList<ImageCategoryType>) {
        binding.categoryList.apply {
            bottomMenuAdapter = ImageCategoryAdapter(
                requireContext(),
                imageTypes,
                UiUtils.getAppLocale(requireContext()),
                object : ImageCategoryAdapter.OnCategorySelectedListener {
                    override fun onCategorySelected(imageTypeList: ImageCategoryType) {
                        selectedImageTypeId = imageTypeList.getImageTypeID()
                        imageAdapter.setImageTypeId(selectedImageTypeId)
                    }
                }
            )

            layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = bottomMenuAdapter
            ViewCompat.setNestedScrollingEnabled(this, false)
        }
    }

    /**
     * post runs the Glide load on the UI thread, so this can be called from the camera executor
     * and the IO dispatcher.
     */
    private fun displayPhoto(photoUri: Uri) {
        binding.photoPreview.post {
            Glide.with(binding.photoPreview)
                .load(photoUri)
                .into(binding.photoPreview)
        }
    }

    /**
     * filter first builds a separate list of matches, so removing them from the live attachment
     * list does not modify the list while it is being iterated. The holder is saved even when
     * nothing matched.
     */
    private fun removeSurveyingEntry(filePath: String) {
        val holder = RemoteSurveyingHolder.getInstance()

        holder?.getAttachments()?.filter {
            it.getAttachmentPath() == filePath
        }?.forEach { entity ->
            holder.getAttachments().remove(entity)
        }

        val session = AppSession.getInstance()
        session?.saveRemoteSurveying(holder)
    }

    private fun hasBackCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
    }

    private fun hasFrontCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }

    /**
     * all stops at the first category whose count differs from its maximum, so the validation
     * message is shown at most once. A count must equal the maximum exactly: both fewer and more
     * fail. Before the category menu exists, the check passes.
     */
    private fun hasMinimumPhotos(): Boolean {
        if (!::bottomMenuAdapter.isInitialized) return true
        return bottomMenuAdapter.getCategories().all { category ->
            val capturedCount = UiUtils.getCapturedCount(
                requireContext(),
                1,
                category.getImageTypeID()
            )
            val photoRequired = capturedCount == category.getMaxNumber()
            if (!photoRequired) {
                UiUtils.showMessage(
                    requireContext(),
                    getString(R.string.photo_capture_minimum_gen_validation)
                )
            }
            return@all photoRequired
        }
    }

    /**
     * The result comes entirely from the selected category's isValid. Callers must make sure
     * bottomMenuAdapter is initialized first.
     */
    private fun isMaxReached(): Boolean {
        val selectedCategory = bottomMenuAdapter.getCategory(bottomMenuAdapter.getSelectedPosition())
        return selectedCategory.isValid()
    }

    /**
     * Receives the save result for one capture. takePicture runs it on cameraExecutor, so every
     * view change below is either posted to the view or launched on the main dispatcher.
     */
    class ImageCaptureCallback(
        private val file: File,
        private val fragment: NewTakePhotoFragment
    ) : ImageCapture.OnImageSavedCallback {
        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            // savedUri can be null, so the target file's URI is used as a fallback. toFile later
            // accepts only file: URIs.
            val photoUri = output.savedUri ?: Uri.fromFile(file)
            Log.d("CameraXBasic", "Photo capture succeeded: $photoUri")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.displayPhoto(photoUri)
            }

            val holder = RemoteSurveyingHolder.getInstance()

            // The category is read when the save finishes, which is why the menu is locked during
            // a capture. removeSurveyingEntry matches attachments by exact path string, so this
            // absolute path and the one passed on delete must be spelled the same.
            val entity = RemoteSurveyingDB(
                0L,
                0,
                ".jpg",
                "",
                "",
                "",
                fragment.selectedImageTypeId,
                "",
                "",
                "",
                false,
                UiUtils.getCurrentDatestampinDevformat(fragment.requireContext()),
                System.currentTimeMillis().toString(),
                false,
                file.absolutePath
            )

            holder?.getAttachments()?.add(entity)

            AppSession.getInstance()?.saveRemoteSurveying(holder)

            // Below API 24 the legacy new-picture broadcast is sent as well. The media scan below
            // runs on every version.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fragment.requireActivity()
                    .sendBroadcast(Intent("android.hardware.action.NEW_PICTURE", photoUri))
            }

            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(photoUri.toFile().extension)
            MediaScannerConnection.scanFile(
                fragment.context,
                arrayOf(photoUri.toFile().absolutePath),
                arrayOf(mimeType)
            ) { _, uri ->
                Log.d("CameraXBasic", "Image capture scanned into media store: $uri")
            }

            // The folder is listed on this executor thread, and the list itself is updated on the
            // main thread.
            fragment.refreshImageList()
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                fragment.binding.captureButton.isEnabled = true
                fragment.bottomMenuAdapter.setItemsEnabled(true)
                fragment.bottomMenuAdapter.notifyDataSetChanged()
            }
        }

        /**
         * On failure no file or attachment is recorded. The controls are still re-enabled, so the
         * user can try again.
         */
        override fun onError(exc: ImageCaptureException) {
            Log.e("CameraXBasic", "Photo capture failed: ${exc.message}", exc)
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                fragment.binding.captureButton.isEnabled = true
                fragment.bottomMenuAdapter.setItemsEnabled(true)
                fragment.bottomMenuAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun startCamera() {
        // The window bounds, not the view finder size, decide the target aspect ratio for all
        // three use cases.
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(requireActivity()).bounds
        Log.d("CameraXBasic", "Screen metrics: ${metrics.width()} x ${metrics.height()}")

        val screenAspectRatio = aspectRatio(metrics.width(), metrics.height())
        Log.d("CameraXBasic", "Preview aspect ratio: $screenAspectRatio")

        // display is non-null only once the view is attached. That is why this runs from the view
        // finder's post callback.
        val rotation = binding.viewFinder.display.rotation
        // The provider is set in startCameraProvider's listener before this is called. Without it
        // the method throws.
        val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // The analyzer gets an empty listener, so it still runs its calculations on every frame
        // but reports to nothing.
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()
            .also {
                it.setAnalyzer(
                    cameraExecutor,
                    FrameRateAnalyzer { }
                )
            }

        // Earlier bindings are cleared first, because binding the same use cases again while they
        // are still bound fails.
        cameraProvider.unbindAll()

        try {
            // Binding to the fragment makes CameraX open and close the camera with the fragment's
            // lifecycle.
            camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                imageCapture,
                imageAnalysis
            )
            // The surface provider is attached only after a successful bind. If binding fails, the
            // error is logged and the preview stays blank.
            preview?.setSurfaceProvider(binding.viewFinder.surfaceProvider)
        } catch (exc: Exception) {
            Log.e("CameraXBasic", "Use case binding failed", exc)
        }
    }

    /**
     * The listing happens on the caller's thread, and the adapter data is swapped on the main
     * thread. Every file in the folder is included, whatever its category: filtering is left to
     * setImageTypeId.
     */
    private fun refreshImageList() {
        val files = getTempPhotoDir().listFiles()!!
        lifecycleScope.launch(Dispatchers.Main) {
            capturedFiles.clear()
            capturedFiles.addAll(files)
            imageAdapter.setImageTypeId(selectedImageTypeId)
            imageAdapter.notifyDataSetChanged()
        }
    }

    private fun startCameraProvider() {
        val providerFuture = ProcessCameraProvider.getInstance(requireContext())
        // The listener runs on the main executor, so startCamera can touch views directly.
        providerFuture.addListener({
            cameraProvider = providerFuture.get()

            // The back lens is preferred. The front lens is used only when there is no back
            // camera, and the method throws when neither exists.
            lensFacing = when {
                hasBackCamera() -> CameraSelector.LENS_FACING_BACK
                hasFrontCamera() -> CameraSelector.LENS_FACING_FRONT
                else -> throw IllegalStateException("Back and front camera are unavailable")
            }

            startCamera()
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun updateCameraUi() {
        // The folder scan runs on IO, and displayPhoto posts the result back to the view. For
        // example, with files modified at times 100 and 250, the one at 250 is shown.
        lifecycleScope.launch(Dispatchers.IO) {
            // The most recently modified photo is shown.
            outputDirectory.listFiles { file ->
                allowedExtensions.contains(file.extension.uppercase(Locale.ROOT))
            }?.maxByOrNull { it.lastModified() }?.let { lastFile ->
                val uri = Uri.fromFile(lastFile)
                displayPhoto(uri)
            }
        }

        binding.captureButton.setOnClickListener {
            // Captures are ignored until the saved categories have built the menu.
            if (!::bottomMenuAdapter.isInitialized) return@setOnClickListener
            if (isMaxReached()) {
                UiUtils.showMessage(
                    requireContext(),
                    getString(R.string.can_not_capture_max, "" + bottomMenuAdapter.getCategory(bottomMenuAdapter.getSelectedPosition()).getMaxNumber())
                )
                return@setOnClickListener
            }

            imageCapture?.let { capture ->
                // These stay disabled until the capture callback re-enables them. The callback reads
                // selectedImageTypeId when the file is saved, not when the button is clicked, so
                // changing category mid-capture would tag the photo with the new type.
                bottomMenuAdapter.setItemsEnabled(false)
                binding.captureButton.isEnabled = false
                bottomMenuAdapter.notifyDataSetChanged()

                // The name is used as a date pattern, so it is written out literally
                val fileName = "1_${selectedImageTypeId}_${System.currentTimeMillis()}"
                // The result sits in the same folder that refreshImageList and the capture counts
                // read.
                val photoFile = createTimestampedFile(outputDirectory, fileName, ".jpg")

                // Front-camera shots are flagged as mirrored, so the saved image matches what the
                // preview showed.
                val metadata = ImageCapture.Metadata().apply {
                    isReversedHorizontal = lensFacing == CameraSelector.LENS_FACING_FRONT
                }

                val imageData = ImageCapture.OutputFileOptions.Builder(photoFile)
                    .setMetadata(metadata)
                    .build()

                capture.takePicture(
                    imageData,
                    cameraExecutor,
                    ImageCaptureCallback(photoFile, this)
                )
            }
        }
    }

    /**
     * getSelectedPaths is cleared in place, so the adapter's own selection set is emptied.
     */
    private fun resetCapturedImages() {
        imageAdapter.setSelectionMode(false)
        imageAdapter.getSelectedPaths().clear()
        hasSelectedPhoto = false
        imageAdapter.setImageTypeId(selectedImageTypeId)
        imageAdapter.notifyDataSetChanged()
    }

    /**
     * With no saved response, nothing is set up. The category menu then stays uninitialized and
     * capture clicks are ignored.
     */
    fun loadSavedImageTypes() {
        val sharedPref = UiUtils.getPreferences(requireContext())!!
        if (UiUtils.isNotNullOrEmpty(sharedPref.getString(PrefKeys.IMAGE_TYPE_RESPONSE, ""))) {
            val imageTypes = sharedPref.getString(PrefKeys.IMAGE_TYPE_RESPONSE, "")
            bindImageCategory(imageTypes!!)
        }
    }

    /**
     * Example: maximums 2, 3 and 1 give maxPhotos 6, and the first category's id becomes the
     * default. If all four categories have maximum 0, maxPhotos becomes 4 and photoLimit becomes
     * 10.
     */
    private fun bindImageCategory(imageTypes: String) {
        val response = Gson().fromJson(imageTypes, GetImageTypeResponse::class.java)
        val iterator: List<ImageCategoryType> = response.getGetImageTypeResult().getImageTypeList()
        val categoryLists = ArrayList<Int>(iterator.size)

        if (iterator.isNotEmpty()) {
            maxPhotos = 0
            selectedImageTypeId = iterator[0].getImageTypeID()

            for (i in iterator.indices) {
                maxPhotos += iterator[i].getMaxNumber()
                photoLimit += iterator[i].getMaxNumber()
                categoryLists.add(iterator[i].getParentId())
            }

            if (maxPhotos == 0) {
                maxPhotos = iterator.size
                photoLimit = 10
            }

            Log.e("TAG", "bindImageCategory MAXIMUM_PHOTO $maxPhotos")
            // The cast holds because Gson fills List fields with ArrayList instances.
            setupBottomMenu(response.getGetImageTypeResult().getImageTypeList() as ArrayList<ImageCategoryType>)
        }
    }

    fun getTempPhotoDir(): File {
        // Photos live under the cache directory in najm_original/1 (where the photo counts look), which the system may clear.
        val cacheDir = File(requireActivity().cacheDir, "najm_original")
        // mkdirs creates missing parents, while mkdir for the inner folder needs the outer one to
        // exist already.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        val photo = java.io.File(cacheDir, "1")
        if (!photo.exists()) {
            photo.mkdir()
        }
        return photo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNewTakePhotoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Categories are parsed before the camera starts, so selectedImageTypeId is set before any
        // capture can read it.
        loadSavedImageTypes()
        // A single thread runs both frame analysis and the save callbacks, one at a time.
        cameraExecutor = Executors.newSingleThreadExecutor()
        windowManager = WindowInfoTracker.getOrCreate(view.context)
        outputDirectory = getTempPhotoDir()

        // The adapter is built after the category menu. The menu's selection callback uses
        // imageAdapter only when a category is tapped.
        imageAdapter = CapturedImageAdapter(
            capturedFiles,
            object : CapturedImageAdapter.Listener {
                override fun onSelectionStarted() {
                    hasSelectedPhoto = true
                    binding.deleteSelectedButton.visibility = View.VISIBLE
                }

                // Tapping a thumbnail hides the camera and shows the full preview, and it
                // remembers the file so deletePhotoButton knows what to remove.
                override fun onImageSelected(file: String) {
                    binding.cameraContainer.visibility = View.GONE
                    binding.photoPreviewContainer.visibility = View.VISIBLE
                    binding.viewFinder.visibility = View.GONE
                    currentPhotoFile = File(file)
                    displayPhoto(Uri.fromFile(currentPhotoFile))
                }
            }
        )

        binding.backToCameraButton.setOnClickListener {
            binding.cameraContainer.visibility = View.VISIBLE
            binding.galleryContainer.visibility = View.GONE
            binding.galleryButton.visibility = View.VISIBLE
            binding.viewFinder.visibility = View.VISIBLE
        }

        binding.capturedImageList.adapter = imageAdapter

        // Each selected file drops its attachment entry before the file itself is deleted. Paths
        // that no longer exist are skipped.
        binding.deleteSelectedButton.setOnClickListener {
            imageAdapter.getSelectedPaths().forEach { filePath ->
                val file = File(filePath)
                if (file.exists()) {
                    removeSurveyingEntry(filePath!!)
                    file.delete()
                }
            }
            refreshImageList()
            resetCapturedImages()
            lifecycleScope.launch(Dispatchers.Main) {
                bottomMenuAdapter.setItemsEnabled(true)
                bottomMenuAdapter.notifyDataSetChanged()
            }
        }

        // Deletes the photo open in the preview and returns to the camera. The menu is re-enabled
        // even when no file was open.
        binding.deletePhotoButton.setOnClickListener {
            currentPhotoFile?.let { file ->
                if (file.exists()) {
                    removeSurveyingEntry(file.toString())
                    file.delete()
                    refreshImageList()
                    binding.cameraContainer.visibility = View.VISIBLE
                    binding.photoPreviewContainer.visibility = View.GONE
                    binding.galleryContainer.visibility = View.GONE
                    binding.galleryButton.visibility = View.VISIBLE
                    binding.viewFinder.visibility = View.VISIBLE
                }
            }
            lifecycleScope.launch(Dispatchers.Main) {
                bottomMenuAdapter.setItemsEnabled(true)
                bottomMenuAdapter.notifyDataSetChanged()
            }
        }

        binding.nextButton.setOnClickListener {
            // Navigation happens only when every category holds exactly its maximum number of
            // photos.
            if (hasMinimumPhotos()) {
                // The accident photos done: the flag that checks their button and enables Submit.
                com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment.setDeclarationDone(true)
                val bundle = Bundle().apply {
                    putBoolean("isFromRemoteSurveying", true)
                }
                findNavController()
                    .navigate(R.id.action_nav_accident_registration_to_upload_photos, bundle)
            }
        }

        // Everything that needs the view's display waits for this post, which runs after the view
        // is attached.
        binding.viewFinder.apply {
            post {
                displayId = this.display.displayId
                updateCameraUi()
                startCameraProvider()
            }
        }

        // Opening the gallery rebuilds the list from the folder, so it shows photos that were
        // saved or deleted in the meantime.
        binding.galleryButton.setOnClickListener {
            Log.d("NewTakeLog", "TakePhotoLogActivity $selectedImageTypeId")
            binding.galleryContainer.visibility = View.VISIBLE
            binding.photoPreviewContainer.visibility = View.GONE
            binding.cameraContainer.visibility = View.VISIBLE
            refreshImageList()
            binding.galleryButton.visibility = View.GONE
        }

        // Leaving the gallery clears any multi-select and hides the delete-selected button.
        binding.cancelSelectionButton.setOnClickListener {
            resetCapturedImages()
            binding.galleryContainer.visibility = View.GONE
            binding.deleteSelectedButton.visibility = View.GONE
            binding.galleryButton.visibility = View.VISIBLE
            binding.viewFinder.visibility = View.VISIBLE
        }
    }

    /**
     * Unbinding releases the camera before the executor stops, so no more frames or callbacks are
     * queued on it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cameraProvider?.unbindAll()
        cameraExecutor.shutdown()
    }

    /**
     * Picks the aspect ratio (4:3 or 16:9) closest to the given screen size.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // The long side is divided by the short side, so portrait and landscape give the same
        // ratio.
        val previewRatio = max(width, height).toDouble() / min(width, height)

        // Ties go to 4:3. Example: 1080 x 2340 gives 2.167, which is 0.833 from 4:3 and 0.389 from
        // 16:9, so 16:9 is chosen.
        if (kotlin.math.abs(previewRatio - 4.0 / 3.0) <=
            kotlin.math.abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    companion object {
        /**
         * format is used as a SimpleDateFormat pattern with the current time and US locale, and
         * extension is appended unchanged. Letters in format would be read as date fields.
         */
        private fun createTimestampedFile(
            baseFolder: File,
            format: String,
            extension: String
        ): File = File(
            baseFolder,
            SimpleDateFormat(format, Locale.US).format(System.currentTimeMillis()) + extension
        )

        fun createFragment(): NewTakePhotoFragment {
            return NewTakePhotoFragment()
        }
    }
}
