/*
 * Runs a camera screen that photographs a series of image types for one request, one type at a
 * time. When the view is created it fetches the image types through the view model and picks the
 * list matching the session's party count and accident cause. It then makes current the first type
 * that still has room and loads that type's stored images into the shared Phase2Repository.
 * CameraX preview, capture and luminosity analysis are bound once permissions are granted and the
 * view finder has been laid out, and each capture writes a JPG into a per-request cache folder.
 * Next hands the current type's repository entries to the view model and starts the upload
 * service; a PHOTO_UPLOAD local broadcast then advances to the next type, or after the last type
 * opens the accident statement screen.
 */
package com.dradario.publicapp.ui.rms.fragments

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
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
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import base.BaseFragment
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.dradario.publicapp.ImageAdapter
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.model.RemoteSurveyingPhase2DB
import com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo
import com.dradario.publicapp.ui.rms.RMSUploadPhotoService
import com.dradario.publicapp.ui.rms.model.ImageType
import com.dradario.publicapp.ui.rms.model.RMSImageTypeResponse
import databinding.FragmentCaptureImageBinding
import logging.AppLogger
import helpers.NavOptionsFactory
import network.Resource
import repository.Phase2Repository
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Nearly every decision here reads two pieces of shared state: imageType, the type currently being
 * photographed, and the image list held by the Phase2Repository singleton. Captures, deletes, the
 * Next button and tab changes all count that list's entries for the current type.
 */
class RMSCaptureImageFragment : BaseFragment() {

    /**
     * Folder named after requestId under the external cache. It is null when the fragment had no
     * activity at creation time, and onCaptureClick retries creating it.
     */
    internal var outputDirectory: File? = null
    /**
     * Created in onViewCreated and shut down in onDestroyView. It runs the luminosity analyzer and
     * the photo capture callbacks, so neither of them runs on the main thread.
     */
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var windowInfoTracker: WindowInfoTracker

    /**
     * Upper-case extensions that updateCameraUi accepts; extensions are upper-cased before
     * comparison, so "jpg" files match.
     */
    private val allowedExtensions: Array<String> = arrayOf("JPG")
    /**
     * Checked in onRequestPermissionsResult so that only the result of this fragment's own request
     * starts the camera.
     */
    private val permissionRequestCode = 106

    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    lateinit var imageAdapter: ImageAdapter
    private var toast: Toast? = null
    /**
     * Set when the adapter enters selection mode and cleared by resetImageAdapter.
     */
    private var photoTaken = false
    /**
     * File shown full screen in the preview layout; onDeleteClick deletes this file.
     */
    private var lastCapturedFile: File? = null

    internal var imageType: ImageType? = null
    private lateinit var mViewModel: CaptureImageViewModel
    /**
     * Index into imageTypes of the current type, recomputed from imageType before each use.
     */
    private var currentTabIndex = 0 // GIFs tabs
    lateinit var binding: FragmentCaptureImageBinding
    private var instructionDialog: Dialog? = null

    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * imageTypeID of the current type; it is part of each photo's file name and the adapter
     * receives it as its filter value.
     */
    internal var selectedTypeId = 0
    private var displayId: Int = -1
    /**
     * Replaced in onCameraProviderReady by whichever lens is available, back taking priority over
     * front.
     */
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    /**
     * The same list instance is handed to ImageAdapter, so refreshImageList refills it in place
     * instead of assigning a new list.
     */
    private val capturedFiles = ArrayList<File>()
    /**
     * Stays "0" until onViewCreated reads it from the session, and that happens before the output
     * folder is named after it.
     */
    private var requestId: String = "0"
    private var partyCountValue: Int? = 0
    private var accidentCauseId: Int? = 0
    /**
     * Image types for the chosen party count and cause, in display order; moveToNextTab walks this
     * list.
     */
    private var imageTypes = ArrayList<ImageType>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_capture_image
    }

    companion object {
        fun newInstance() = RMSCaptureImageFragment()
        /**
         * The name is used as a SimpleDateFormat pattern. Names made only of digits and
         * underscores contain no pattern letters, so they pass through unchanged: requestId "12",
         * type 5 and time 1000 give "12_5_1000.jpg".
         */
        private fun buildTimestampedFile(baseFolder: File, format: String, extension: String): File {
            return File(
                baseFolder,
                SimpleDateFormat(format, Locale.US)
                    .format(System.currentTimeMillis()) + extension
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCaptureImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Shutting down the executor stops it from accepting further analyzer frames or capture
     * callbacks. The receiver registered in onViewCreated is unregistered here so it cannot fire
     * into a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cameraExecutor.shutdown()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(photoUploadReceiver)
    }

    /**
     * Runs on every resume. Without all permissions the request is made again each time, and with
     * them the camera is rebound through startCamera.
     */
    override fun onResume() {
        super.onResume()
        (requireActivity() as MainActivity).setFullScreen(true)
        if (hasAllPermissions()) {
            startCamera()
        } else {
            requestCameraPermissions(permissionRequestCode)
        }
    }

    /**
     * Runs once the view finder is attached, so display can be read. It wires the capture button
     * and shows the newest JPG before binding CameraX.
     */
    private fun onLayoutReady() {
        if (binding.viewFinder != null) {
            displayId = binding.viewFinder.display.displayId
        }
        updateCameraUi()
        bindCameraProvider()
    }

    /**
     * The order matters: onRequestPermissionsResult reads location at index 0 and camera at index
     * 1. The third entry is the media read permission on API 33 and up, and write external storage
     * below that.
     */
    private fun requestCameraPermissions(code: Int) {
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    Manifest.permission.READ_MEDIA_IMAGES
                else Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), code
        )
    }

    /**
     * Posting to the view finder delays setup until its pending layout work has run, because the
     * later steps read display and rotation from it.
     */
    private fun startCamera() {
        binding.viewFinder.post { onLayoutReady() }
    }

    /**
     * Glide loading is posted to the image view, so callers on a background thread, as in
     * updateCameraUi, still load on the main thread.
     */
    internal fun showCapturedImage(uri: Uri) {
        binding.ivCapturedImage.post {
            Glide.with(binding.ivCapturedImage).load(uri).into(binding.ivCapturedImage)
        }
    }

    /**
     * The listener runs on the main executor because CameraX requires bindToLifecycle to be called
     * on the main thread.
     */
    private fun bindCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

        cameraProviderFuture.addListener(
            { onCameraProviderReady(cameraProviderFuture) },
            ContextCompat.getMainExecutor(requireContext())
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults follows the order of requestCameraPermissions. This block starts the camera
        // when location and camera are granted and looks at no other entry. Any exception from
        // reading the array is printed and swallowed.
        if (requestCode == permissionRequestCode) {
            try {
                if (grantResults.isNotEmpty()) {
                    val locationGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    val cameraGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED
                    if (locationGranted && cameraGranted) {
                        startCamera()
                    } else {
                        Toast.makeText(activity, getString(R.string.app_permission_request_case), Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Second check for the same request: here the camera starts only when hasAllPermissions
        // also finds the storage or media permission granted.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty()) {
            if (hasAllPermissions()) startCamera()
        }
    }

    /**
     * The setup order matters. The view model must exist before fetchImageTypes. requestId must be
     * read before createOutputDirectory names the folder. The repository is reset first so images
     * left by an earlier request are not counted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onScreenTracked("RMSCaptureImageFragment")
        mViewModel = ViewModelProvider(this).get(CaptureImageViewModel::class.java)
        // Single thread, so analyzer frames and capture callbacks are handled one at a time in
        // order of arrival.
        cameraExecutor = Executors.newSingleThreadExecutor()
        Phase2Repository.getInstance()?.reset()
        requestId = SessionManager.getInstance()?.getQrNumericCode()?.requestId.toString()
        fetchImageTypes()

        windowInfoTracker = WindowInfoTracker.getOrCreate(view.context)
        outputDirectory = createOutputDirectory()
        // The language defaults to "ar" both when the key is absent and when the stored value is
        // null.
        mViewModel.setLanguage(
            AppUtils.getPreferences(getSafeContext()).getString(PrefKeys.LANGUAGE, "ar")
                ?: "ar"
        )
        imageAdapter = ImageAdapter(capturedFiles, object : ImageAdapter.Listener {
            // A thumbnail tap hides the camera, remembers the file for onDeleteClick and shows it
            // full size.
            override fun onImageClicked(filePath: String) {
                binding.layoutCamera.visibility = View.GONE
                binding.layoutImagePreview.visibility = View.VISIBLE
                binding.viewFinder.visibility = View.GONE
                lastCapturedFile = File(filePath)
                val uri = Uri.fromFile(lastCapturedFile)
                showCapturedImage(uri)
            }

            override fun onSelectionStarted() {
                photoTaken = true
                binding.btnMultipleDelete.visibility = View.VISIBLE
            }
        })
        binding.btnCameraClose.setOnClickListener { onCameraCloseClick(it) }
        binding.ivInfo.setOnClickListener { onInfoClick(it) }
        binding.rvImages.adapter = imageAdapter

        binding.btnMultipleDelete.setOnClickListener {
            onMultipleDeleteClick(it)
        }
        binding.btnDelete.setOnClickListener {
            onDeleteClick(it)
        }
        (requireActivity() as MainActivity).setFullScreen(true)
        binding.btnNext.setOnClickListener { onNextClick(it) }
        binding.btnLatestCapture.setOnClickListener { onLatestCaptureClick(it) }
        binding.btnCancelCapture.setOnClickListener { onCancelCaptureClick(it) }

        // Registration must happen before uploadPendingImages can start the service, because the
        // PHOTO_UPLOAD broadcast is what closes the upload dialog.
        registerPhotoUploadReceiver()
        setupBackKeyHandling(view)
    }

    /**
     * Reopens the instruction dialog for the current GIF; nothing is shown until a GIF has been
     * chosen.
     */
    private fun onInfoClick(view: View) {
        recordUserEvent("RMSCaptureImageFragmentIVInfoClicked", "RMSCaptureImageFragment")
        val gifInfo = currentGifInfo
        if (gifInfo != null) {
            CaptureImageInstructionFragment.newInstance(
                gifInfo,
                mViewModel.getGifFilePath(currentGifInfo)
            ).show(childFragmentManager, "CaptureImageInstructionFragment")
        }
    }

    /**
     * For each selected path whose file still exists, the repository entries for that path are
     * removed before the file is deleted. Paths whose file is already gone keep their entries.
     */
    private fun onMultipleDeleteClick(view: View) {
        recordUserEvent("RMSCaptureImageFragmentMultipleDeleteButtonCLick", "RMSCaptureImageFragment")

        for (filePath in imageAdapter.getSelectedPaths()) {
            val file = File(filePath)
            if (file.exists()) {
                deleteDbEntriesForFile(filePath!!)
                file.delete()
            }
        }
        // The list is rebuilt from the repository, then selection mode is left and the adapter is
        // redrawn.
        refreshImageList()
        resetImageAdapter()
    }

    /**
     * Works only while a preview file is set and present on disk. The file's repository entries
     * are removed first so the count used by Next and capture limits drops, and then the screen
     * returns to the live camera.
     */
    private fun onDeleteClick(view: View) {
        recordUserEvent("RMSCaptureImageFragmentDeleteButtonCLick", "RMSCaptureImageFragment")
        if (lastCapturedFile != null && lastCapturedFile!!.exists()) {
            deleteDbEntriesForFile(lastCapturedFile.toString())
            lastCapturedFile?.delete()
            refreshImageList()
            binding.layoutCamera.visibility = View.VISIBLE
            binding.layoutImagePreview.visibility = View.GONE
            binding.layoutGallery.visibility = View.GONE
            binding.viewFinder.visibility = View.VISIBLE
        }
    }

    private fun onNextClick(view: View) {
        recordUserEvent("RMSCaptureImageFragmentNextButtonCLick", "RMSCaptureImageFragment")
        uploadPendingImages()
    }

    /**
     * Shows the gallery strip above the camera and reloads its thumbnails from the repository.
     */
    private fun onLatestCaptureClick(view: View) {
        recordUserEvent("RMSCaptureImageFragmentLatestCaptureButtonCLick", "RMSCaptureImageFragment")
        binding.layoutGallery.visibility = View.VISIBLE
        binding.layoutImagePreview.visibility = View.GONE
        binding.layoutCamera.visibility = View.VISIBLE
        refreshImageList()
    }

    private fun onCancelCaptureClick(view: View) {
        recordUserEvent("RMSCaptureImageFragmentCaptureCancelButtonCLick", "RMSCaptureImageFragment")
        resetImageAdapter()
        binding.layoutGallery.visibility = View.GONE
        binding.btnMultipleDelete.visibility = View.GONE
        binding.viewFinder.visibility = View.VISIBLE
    }

    /**
     * Checks the same three permissions that requestCameraPermissions asks for, picking the
     * storage permission by API level in the same way.
     */
    private fun hasAllPermissions(): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireActivity(), permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * getSelectedPaths is cleared in place, so the adapter's own selection collection is emptied
     * rather than a copy.
     */
    private fun resetImageAdapter() {
        imageAdapter.setSelectionMode(false)
        imageAdapter.getSelectedPaths().clear()
        photoTaken = false
        imageAdapter.setImageTypeId(selectedTypeId)
        imageAdapter.notifyDataSetChanged()
    }

    private fun onCameraCloseClick(it: View) {
        recordUserEvent("RMSCaptureImageFragmentMainCameraClose", "RMSCaptureImageFragment")
        binding.layoutCamera.visibility = View.VISIBLE
        binding.layoutGallery.visibility = View.GONE
        binding.viewFinder.visibility = View.VISIBLE
    }

    /**
     * Turns off back handling in the activity and gives this view key focus so that isBackKey
     * receives key events.
     */
    fun setupBackKeyHandling(view: View) {
        (requireActivity() as MainActivity).disableBackPress()
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { v, keyCode, event -> isBackKey(v, keyCode, event) }
    }

    /**
     * Returning true consumes every back key event, both down and up, while all other keys go on
     * to default handling.
     */
    private fun isBackKey(view: View?, keyCode: Int, event: KeyEvent): Boolean = keyCode == KeyEvent.KEYCODE_BACK

    /**
     * Builds externalCacheDir/app_original_rms_phase_2/<requestId>. mkdirs creates both levels if
     * missing, and mkdir then adds the request folder.
     */
    private fun createOutputDirectory(): File? {
        if (activity == null) return null
        val cacheDir = File(requireActivity().externalCacheDir, "app_original_rms_phase_2")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        val finalFolder = File(cacheDir, "$requestId")
        if (!finalFolder.exists()) finalFolder.mkdir()
        return finalFolder
    }

    /**
     * Lists the JPG files in the output folder off the main thread and shows the one whose path
     * sorts last, because File compares by pathname. It also sets the capture button listener,
     * replacing the one set on any earlier resume.
     */
    private fun updateCameraUi() {
        lifecycleScope.launch(Dispatchers.IO) {
            val baseFolder = outputDirectory ?: return@launch
            baseFolder
                .listFiles { file ->
                    allowedExtensions.contains(file.extension.uppercase(Locale.ROOT))
                }
                ?.maxOrNull()
                ?.let { latestFile ->
                    val uri = Uri.fromFile(latestFile)
                    showCapturedImage(uri)
                }
        }

        binding.ivCapture?.setOnClickListener {
            onCaptureClick(it)
        }
    }

    // Initialize CameraX, and prepare to bind the camera use cases
    private fun onCameraProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        // get() does not block here, because this runs from the future's listener after the future
        // has completed.
        cameraProvider = cameraProviderFuture.get()
        lensFacing = when {
            hasBackCamera() -> CameraSelector.LENS_FACING_BACK
            hasFrontCamera() -> CameraSelector.LENS_FACING_FRONT
            else -> throw IllegalStateException("Back and front camera are unavailable")
        }
        bindCameraUseCases()
    }

    /**
     * Stops with a toast once the current type has reached its maximum. On a tap made while the
     * output folder is null, the folder is created but no photo is taken, so a further tap is
     * needed.
     */
    private fun onCaptureClick(view: View) {
        if (!canCaptureMore()) {
            showCaptureLimitToast()
            return
        }

        val imageCapture = this.imageCapture ?: return

        // The file name encodes the request, the type and the capture time; buildTimestampedFile
        // adds ".jpg".
        val filename = "${requestId}_${selectedTypeId}_${System.currentTimeMillis()}"
        AppLogger.debug("outputDirectory $outputDirectory")
        if (outputDirectory == null) {
            outputDirectory = createOutputDirectory()
        } else {
            val photoFile = outputDirectory?.let {
                buildTimestampedFile(it, filename, ".jpg")
            } ?: File("")

            // Mirror the saved image when the front camera is used
            val metadata = ImageCapture.Metadata().apply {
                isReversedHorizontal = lensFacing == CameraSelector.LENS_FACING_FRONT
            }
            val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
                .setMetadata(metadata)
                .build()

            // The spinner is shown and the button disabled until the capture callback responds, so
            // a second capture cannot start while one is in progress.
            binding.progressCapture.visibility = View.VISIBLE
            binding.ivCapture.isEnabled = false

            // Callbacks arrive on cameraExecutor, not the main thread; PhotoCaptureCallback posts its
            // view changes to the views.
            imageCapture.takePicture(outputOptions, cameraExecutor, PhotoCaptureCallback(this, Ref.ObjectRef<File>().apply { element = photoFile }))
        }
    }

    /**
     * The previous toast is cancelled so that repeated taps replace the message instead of
     * queueing it. The message includes the current type's maxNumber.
     */
    private fun showCaptureLimitToast() {
        toast?.cancel()
        toast = Toast.makeText(requireContext(), getString(R.string.can_not_capture_max, "" + imageType?.maxNumber.toString()), Toast.LENGTH_LONG)
        toast?.show()
    }

    /**
     * Requests the image types with an empty JSON object as the body. Each Resource state from the
     * LiveData is mapped to the loading dialog, a toast, or handleImageTypeResponse.
     */
    fun fetchImageTypes() {
        val requestedJson = JSONObject().toString()
        val liveData = mViewModel.getImageTypes(requestedJson)
        // With the view lifecycle as owner, this observer is removed when the fragment's view is
        // destroyed.
        liveData.observe(viewLifecycleOwner, Observer { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> showLoadingDialog(getString(R.string.please_wait))
                Resource.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    val data = resource.data
                    // isError equal to 0 marks success. Any other value, or a missing body, shows
                    // the server message in a toast.
                    if (data != null && data.isError == 0) {
                        handleImageTypeResponse(data)
                    } else {
                        Toast.makeText(requireContext(), data?.message, Toast.LENGTH_SHORT).show()
                    }
                }
                Resource.Status.ERROR -> {
                    dismissLoadingDialog()
                    Log.d("UNDER_RMSCAPTUREIMG", " ERROR : ERROR , ${resource.message}")
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
                // Only the dialog is dismissed; no message is shown for this state.
                Resource.Status.UNAUTHORIZED -> {
                    dismissLoadingDialog()
                }
                else -> {}
            }
        })
    }

    /**
     * Picks the image type list from the session's party count and accident cause. A party count
     * of 1 reads partyCount1, and any other value, null included, reads partyCount2. The first
     * entry whose accidentCauseID matches is used. Next is disabled until setTitleAndCountUpdate
     * counts at least one image.
     */
    fun handleImageTypeResponse(result: RMSImageTypeResponse) {
        partyCountValue = SessionManager.getInstance()?.getPartyCount()
        val accidentCause = SessionManager.getInstance()?.getAccidentCause()
        accidentCauseId = if (accidentCause != null) accidentCause.causeID else 0
        Log.d("UNDER_LOGRMS", " partyCountVal : $partyCountValue , accidentCauseId : $accidentCauseId")
        val partyCountList = result.partyCountList
        if (partyCountValue != 1) {
            val selectedItem = partyCountList?.partyCount2?.find { it?.accidentCauseID == accidentCauseId }
            imageTypes = selectedItem?.imageTypeList as ArrayList<ImageType>
            binding.btnNext.isEnabled = false

            // On IO, GIF info must be stored before the category is chosen, because
            // setPreviousImagesAndImageCategory looks up GIF file paths for its dialog.
            lifecycleScope.launch(Dispatchers.IO) {
                downloadGifInfoImage(selectedItem?.imageTypeList as ArrayList<ImageType>)
                setPreviousImagesAndImageCategory(selectedItem?.imageTypeList as ArrayList<ImageType>)
            }
        } else {
            val selectedItem = partyCountList?.partyCount1?.find { it?.accidentCauseID == accidentCauseId }
            imageTypes = selectedItem?.imageTypeList as ArrayList<ImageType>
            binding.btnNext.isEnabled = false

            lifecycleScope.launch(Dispatchers.IO) {
                downloadGifInfoImage(selectedItem?.imageTypeList as ArrayList<ImageType>)
                setPreviousImagesAndImageCategory(selectedItem?.imageTypeList as ArrayList<ImageType>)
            }
        }
    }

    /**
     * Resumes where an earlier session stopped. Types are scanned in order, and the first one
     * whose stored image count is below its maxNumber becomes current. If every type is full,
     * imageType keeps its previous value.
     */
    suspend fun setPreviousImagesAndImageCategory(imageTypeList: ArrayList<ImageType>) {
        val partyNo: Int? = SessionManager.getInstance()?.getQrNumericCode()?.partyNo
        val partyNoString = partyNo.toString()
        for (imageType in imageTypeList) {
            val existingImagesCount = mViewModel.getImageCount(
                requestId, partyNoString, imageType.imageTypeID!!
            )
            AppLogger.info(" CaptureImageFragment - setPreviousImagesAndImageCategory : ${imageType.imageTypeID} - $existingImagesCount")
            // The GIF picked is the one for the next shot. With maxNumber 3 and 1 stored image,
            // index 1 is shown; when the list has no entry at that index, currentGifInfo is left
            // as it was.
            if (existingImagesCount < imageType.maxNumber!!) {
                selectedTypeId = imageType.imageTypeID!!
                if (imageType.listRemoteSurveyingGIFInfo.size > existingImagesCount)
                    currentGifInfo = imageType.listRemoteSurveyingGIFInfo[existingImagesCount]
                this.imageType = imageType

                // Only the chosen type's stored images are loaded into the repository, so later
                // counts and thumbnails cover this type alone.
                val phase2Repository = Phase2Repository.getInstance()
                if (phase2Repository != null) {
                    phase2Repository.setImages(
                        mViewModel.getImages(requestId, partyNoString, imageType.imageTypeID!!) as ArrayList<RemoteSurveyingPhase2DB>
                    )
                }
                break
            }
        }

        // The thumbnails and the Next button are refreshed after the loop so they reflect the type
        // chosen and the images loaded.
        refreshImageList()
        setTitleAndCountUpdate()

        val gifInfo = currentGifInfo
        if (gifInfo != null) {
            CaptureImageInstructionFragment.newInstance(
                gifInfo,
                mViewModel.getGifFilePath(gifInfo)
            ).show(childFragmentManager, "CaptureImageInstructionFragment")
        }
    }

    /**
     * Runs on the main thread and enables Next only when the repository holds at least one image
     * of the current type; with no current type the count is 0.
     */
    private fun setTitleAndCountUpdate() {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                val type = imageType
                val capturedCount = Phase2Repository.getInstance()?.getImages()?.count {
                    type != null && it.imageTypeId == type.imageTypeID
                } ?: 0
                binding.btnNext.isEnabled = capturedCount > 0
            }
        }
    }

    /**
     * Copies the current type's repository entries into the view model's pending uploads, then
     * starts the upload service under a loading dialog. Only the PHOTO_UPLOAD receiver closes that
     * dialog.
     */
    fun uploadPendingImages() {
        // currentTabIndex is derived here from imageType. moveToNextTab derives it again from
        // imageType before reading it.
        for (i in imageTypes.indices) {
            if (imageType?.imageTypeID?.equals(imageTypes[i].imageTypeID)!!) {
                currentTabIndex = i
            }
        }
        val allImages = Phase2Repository.getInstance()?.getImages()
        AppLogger.info(" CaptureImageFragment - onViewCreated 1: ${allImages?.size}")
        val imagesForCurrentType = allImages?.filter {
            val type = imageType
            type != null && it.imageTypeId == type.imageTypeID
        }
        AppLogger.info(" CaptureImageFragment - onViewCreated 2: ${imagesForCurrentType?.size}")
        // A new ArrayList is made, so the view model gets a list separate from the filtered one.
        val uploadData = imagesForCurrentType?.let { ArrayList(it) }
        if (uploadData != null) {
            mViewModel.setPendingUploads(uploadData)
        }
        showLoadingDialog(getString(R.string.please_wait_uploading_images))
        RMSUploadPhotoService.start(requireContext())
    }

    /**
     * False while the provider is not yet available.
     */
    private fun hasBackCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
    }

    private fun hasFrontCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }

    /**
     * Picks whichever of 4:3 and 16:9 is nearest to the long side divided by the short side. For
     * example, 1080x2400 gives 2.22; that is 0.44 from 16:9 and 0.89 from 4:3, so 16:9 is chosen.
     * 1080x1440 gives 1.33, so 4:3 is chosen.
     */
    private fun computeAspectRatioIndex(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        val ratioFourThree = 4.0 / 3.0
        val ratioSixteenNine = 16.0 / 9.0
        return if (abs(previewRatio - ratioFourThree) <= abs(previewRatio - ratioSixteenNine)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    // Declare and bind preview, capture and analysis use cases
    private fun bindCameraUseCases() {
        // Returns without binding when the fragment is no longer attached to a context.
        if (context == null) return
        if (binding.viewFinder == null) return

        // Window bounds, not the view finder size, decide the target aspect ratio for all three
        // use cases.
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(requireActivity()).bounds
        Log.d("CameraXBasic", "Screen metrics: ${metrics.width()} x ${metrics.height()}")

        val screenAspectRatio = computeAspectRatioIndex(metrics.width(), metrics.height())
        Log.d("CameraXBasic", "Preview aspect ratio: $screenAspectRatio")

        // Preview, capture and analysis share the same rotation and ratio, so saved photos line up
        // with what the preview shows.
        val rotation = binding.viewFinder.display.rotation
        val cameraProvider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")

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

        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()
            .also {
                it.setAnalyzer(cameraExecutor, LuminosityAnalyzer { luma ->
                    Log.d("CameraXBasic", "Average luminosity: $luma")
                })
            }

        // Everything bound earlier is released first, because each resume rebinds and use cases
        // from the last bind would otherwise still be attached.
        cameraProvider.unbindAll()

        // Binding is tied to the fragment's own lifecycle. A failure is only logged, which leaves
        // imageCapture unbound, and onCaptureClick's takePicture then has no camera behind it.
        try {
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalysis)
            preview?.setSurfaceProvider(binding.viewFinder.surfaceProvider)
        } catch (exc: Exception) {
            Log.e("CameraXBasic", "Use case binding failed", exc)
        }
    }

    /**
     * Runs on the main thread because it changes the list the adapter reads and then notifies the
     * adapter.
     */
    internal fun refreshImageList() {
        lifecycleScope.launch(Dispatchers.Main) {
            capturedFiles.clear()
            capturedFiles.addAll(getCapturedFiles())
            imageAdapter.setImageTypeId(selectedTypeId)
            imageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds one File per repository entry, in repository order, from its attachmentPath; entries
     * of any type are included.
     */
    private fun getCapturedFiles(): ArrayList<File> {
        val list = ArrayList<File>()
        val repository = Phase2Repository.getInstance()
        repository?.getImages()?.iterator()
            ?.forEach { dbItem -> list.add(File(dbItem.attachmentPath)) }
        return list
    }

    /**
     * Counts repository entries of the current type against its maxNumber. For example, with
     * maxNumber 3 and 3 entries the result is false. With no current type the limit counts as 0,
     * so capturing is refused.
     */
    private fun canCaptureMore(): Boolean {
        val repository = Phase2Repository.getInstance()
        var capturedCount = 0
        repository?.getImages()?.iterator()?.forEach { dbItem ->
            val type = imageType
            if (type != null && dbItem.imageTypeId == type.imageTypeID) {
                capturedCount++
            }
        }
        return capturedCount < (imageType?.maxNumber ?: 0)
    }

    /**
     * Where a next type exists, it becomes current, starting from its first GIF, and its
     * instruction dialog is shown. After the last type the screen moves on to the accident
     * statement. With three types and the current one at index 1, index 2 becomes current; at
     * index 2 the navigation branch runs.
     */
    private fun moveToNextTab(dialog: Dialog?) {
        val index = imageTypes.indexOfFirst { it.imageTypeID == imageType?.imageTypeID }
        if (index >= 0) currentTabIndex = index
        if (imageTypes.size > (currentTabIndex + 1)) {
            if (binding.btnLatestCapture == null) return
            binding.btnLatestCapture.visibility = View.INVISIBLE
            refreshImageList()

            binding.btnNext.isEnabled = false
            // The new type and its id are set after refreshImageList is called and before
            // setTitleAndCountUpdate, so the Next button count uses the new type.
            imageType = imageTypes[currentTabIndex + 1]
            selectedTypeId = imageType!!.imageTypeID!!
            gifPosition = 0
            currentGifInfo = imageTypes[currentTabIndex + 1].listRemoteSurveyingGIFInfo[0]

            CaptureImageInstructionFragment.newInstance(
                currentGifInfo!!,
                mViewModel.getGifFilePath(currentGifInfo)
            ).show(childFragmentManager, "CaptureImageInstructionFragment")

            Log.d("MoveNextTab", "GIF Open$currentTabIndex")
            setTitleAndCountUpdate()
            // Kept so that handleNextAfterDialog can dismiss it later.
            instructionDialog = dialog
        } else {
            try {
                // RMSAccidentDashboardFragment decides which navigation options are used.
                val navOptions = if (RMSAccidentDashboardFragment.isAlternateFlow()) {
                    NavOptionsFactory.alternateNavOptions()
                } else {
                    NavOptionsFactory.defaultNavOptions()
                }
                findNavController().navigate(R.id.rms_accident_statement_fragment, null, navOptions)
                // The receiver is unregistered here and again when the view is destroyed.
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(photoUploadReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * GIF whose instruction is shown for the current type; the info icon, the tab change and
     * showGifInstructionAt all set or read it.
     */
    internal var currentGifInfo: RemoteSurveyingGIFInfo? = null

    internal var gifPosition = 0

    /**
     * The PHOTO_UPLOAD broadcast closes the upload dialog and advances to the next type or screen.
     * Errors while moving on are printed and not rethrown.
     */
    private var photoUploadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            dismissLoadingDialog()
            try {
                moveToNextTab(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent within this app's process
     * with the action "PHOTO_UPLOAD" arrive here.
     */
    private fun registerPhotoUploadReceiver() {
        val filter = IntentFilter("PHOTO_UPLOAD")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(photoUploadReceiver, filter)
    }

    /**
     * Shows the instruction for one GIF of the current type. A null type, a position out of range
     * or a null entry raises an exception that is printed and swallowed.
     */
    fun showGifInstructionAt(position: Int) {
        try {
            val listRemoteSurveyingGIFInfo = imageType?.listRemoteSurveyingGIFInfo
            val gifInfo = listRemoteSurveyingGIFInfo!![position]
            currentGifInfo = gifInfo

            CaptureImageInstructionFragment.newInstance(
                gifInfo!!,
                mViewModel.getGifFilePath(currentGifInfo)
            ).show(childFragmentManager, "CaptureImageInstructionFragment")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the first GIF of the current type on the main thread.
     */
    private fun openNextGifIfExist(d: Phase2Repository) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                showGifInstructionAt(0)
            }
        }
    }

    /**
     * If the current type is full, moves on with the given dialog. Otherwise the stored and the
     * given dialogs are both dismissed so the user can keep capturing.
     */
    fun handleNextAfterDialog(dialog: Dialog?) {
        if (!canCaptureMore()) {
            moveToNextTab(dialog)
            Log.d("MoveNextTab", "")
        } else {
            val repository = Phase2Repository.getInstance()
            instructionDialog?.dismiss()
            instructionDialog = null
            dialog?.dismiss()
            Log.d("MoveNextTab", "" + repository?.getImages()?.size + "else")
        }
    }

    /**
     * Matching entries are gathered into a separate list before removal, so the repository list is
     * not changed while it is being iterated. The Next button is then recounted.
     */
    private fun deleteDbEntriesForFile(filePath: String) {
        val repository = Phase2Repository.getInstance()
        val phase2DBItems: List<RemoteSurveyingPhase2DB>? =
            repository?.getImages()?.filter { it.attachmentPath == filePath }

        phase2DBItems?.forEach { repository?.getImages()?.remove(it) }

        setTitleAndCountUpdate()
    }

    /**
     * While the view exists, every update of the GIF info LiveData is copied into the view model.
     */
    fun observeGifInfos() {
        val liveData: LiveData<List<RemoteSurveyingGIFInfo>> = mViewModel.getGifInfoLiveData()
        liveData.observe(viewLifecycleOwner, Observer { gifInfoList ->
            mViewModel.setGifInfos(gifInfoList!!)
        })
    }

    /**
     * The view model is first synced with the stored GIF infos. Each incoming GIF with no stored
     * match is then saved, and the view model is reloaded.
     */
    private suspend fun downloadGifInfoImage(imageTypeList: ArrayList<ImageType>) {
        AppLogger.debug("downloadGifInfoImage")

        val dbGifList: List<RemoteSurveyingGIFInfo> = mViewModel.getAllGifInfos()
        mViewModel.setGifInfos(dbGifList)
        imageTypeList.forEach { imageType ->
            if (imageType.listRemoteSurveyingGIFInfo != null && imageType.listRemoteSurveyingGIFInfo.isNotEmpty()) {
                for (gifInfo in imageType.listRemoteSurveyingGIFInfo) {
                    // With nothing stored every GIF is saved; otherwise only GIFs that
                    // isSameGifInfo finds no match for are saved.
                    if (dbGifList.isEmpty() || !isSameGifInfo(gifInfo, dbGifList)) {
                        mViewModel.saveGifInfo(gifInfo)
                    }
                }
            }
        }

        val gifInfos = mViewModel.getAllGifInfos()
        mViewModel.setGifInfos(gifInfos)

        // A download is needed when any GIF is missing its Arabic or English local file
        var shouldDownload = false
        // A single entry missing either its Arabic or its English local path is enough to trigger
        // the download.
        for (info in gifInfos) {
            val arPath = info.localFilePathArabic
            val enPath = info.localFilePathEnglish
            if (arPath.isNullOrEmpty() || enPath.isNullOrEmpty()) {
                shouldDownload = true
            }
        }
        AppLogger.debug("shouldDownload $shouldDownload")

        // The download call is made on the main thread.
        if (shouldDownload) {
            withContext(Dispatchers.Main) {
                downloadGifInfoCoroutine()
            }
        }
    }

    /**
     * A match requires the same imageTypeID and both descriptions to be equal; other fields are
     * not compared, so a GIF that differs only in those fields is treated as already stored.
     */
    private fun isSameGifInfo(gifInfo: RemoteSurveyingGIFInfo, dbGifList: List<RemoteSurveyingGIFInfo>): Boolean {
        for (dbGif in dbGifList) {
            if (dbGif.imageTypeID == gifInfo.imageTypeID &&
                dbGif.gifDescriptionArabic == gifInfo.gifDescriptionArabic &&
                dbGif.gifDescriptionEnglish == gifInfo.gifDescriptionEnglish) {
                return true
            }
        }
        return false
    }

    /** Computes the average luminosity of each frame and passes it to the listeners. */
    private class LuminosityAnalyzer(listener: ((Double) -> Unit)?) : ImageAnalysis.Analyzer {
        /**
         * Window size for the frame-rate estimate. The loop in analyze keeps at most 7 timestamps,
         * one fewer than this.
         */
        private val frameRateWindow = 8
        private val frameTimestamps = ArrayDeque<Long>(5)
        private val listeners = ArrayList<(Double) -> Unit>().apply { listener?.let { add(it) } }
        private var lastAnalyzedTimestamp = 0L
        private var framesPerSecond: Double = -1.0

        /**
         * Rewinds first so the copy covers the whole buffer no matter where its position was left.
         */
        private fun ByteBuffer.toByteArray(): ByteArray {
            (this as Buffer).rewind()
            val data = ByteArray(remaining())
            get(data)
            return data
        }

        /**
         * Every frame must be closed, including when there are no listeners, because CameraX
         * delivers no further frames while one is still open.
         */
        override fun analyze(image: ImageProxy) {
            if (listeners.isEmpty()) {
                image.close()
                return
            }

            val currentTime = System.currentTimeMillis()
            // push adds to the front, so the newest timestamp is first and the oldest is last.
            frameTimestamps.push(currentTime)

            while (frameTimestamps.size >= frameRateWindow) frameTimestamps.removeLast()
            val timestampFirst = frameTimestamps.peekFirst() ?: currentTime
            val timestampLast = frameTimestamps.peekLast() ?: currentTime
            // Worked example: 7 timestamps 100 ms apart span 600 ms; 600 / 7 is about 85.7 ms per
            // frame, so 1 / 85.7 * 1000 gives about 11.7 fps. With a single timestamp the span is
            // 0, and the double division yields Infinity rather than throwing.
            framesPerSecond = 1.0 / ((timestampFirst - timestampLast).toDouble() /
                    frameTimestamps.size.coerceAtLeast(1)) * 1000.0

            lastAnalyzedTimestamp = frameTimestamps.first

            // Only the first plane is read, and each byte is masked with 0xFF to the range 0 to
            // 255 before averaging.
            val buffer = image.planes[0].buffer
            val data = buffer.toByteArray()
            val pixels = data.map { it.toInt() and 0xFF }
            val luma = pixels.average()

            listeners.forEach { it(luma) }

            image.close()
        }
    }
}
