/*
 * Shows the captured photos for one accident party and lets the user check them, delete them or go
 * take more. When the view is created, a LoadImagesTask runs both directory loaders off the main
 * thread. It keeps the cache-dir "original" set unless that set is empty, in which case it uses
 * the external RMS set, then hands the result to updateAdapter. The loaders move files from a
 * request-level staging folder into captureDirectory, a field they share with importImages, so
 * each loader must set it before importing. onStop cancels the stored task, and onStart starts a
 * fresh one only if that task was cancelled.
 */
package com.dradario.publicapp.ui.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CaptureImage
import com.dradario.publicapp.model.GetImageTypeResponse
import com.dradario.publicapp.model.ImageModel
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import adapter.PartyPhotoAdapter as NajmImageAdapter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import callback.ImageAdapterCallbacks
import utils.AppUtils
import base.BaseFragment
import utils.PrefKeys
import databinding.PartyImageBinding

class PartyImageFragment : BaseFragment(), ImageAdapterCallbacks.ItemClickListener {

    private lateinit var binding: PartyImageBinding

    private var images = ArrayList<ImageModel>()
    private var capturedImages = ArrayList<CaptureImage>()
    private var imageAdapter: NajmImageAdapter? = null
    /**
     * -1 means no request id was passed; every later branch tests requestId > -1 to pick the
     * per-request folder layout.
     */
    private var requestId: Int = -1
    /**
     * Party index used as the last path segment of the original-image folder; forced to 1 in the
     * remote surveying flow.
     */
    private var partyPosition = 0
    /**
     * True whenever any arguments bundle was given; when there is no request id it decides the
     * adapter's last flag.
     */
    private var hasArguments: Boolean = false
    private var loadTask: LoadImagesTask? = null
    /**
     * Set by each loader to the folder it reads, then read back by importImages to list what was
     * moved; after a full task run it points at the RMS folder.
     */
    private var captureDirectory: File? = null

    override fun getLayoutResId() = R.layout.fragment_party_image

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Read here, before onViewCreated starts the load task, so requestId and partyPosition are
        // ready when paths are built.
        arguments?.let {
            requestId = it.getInt("requestId", -1)
            partyPosition = it.getInt("partypos")
            hasArguments = true
            Log.e("TAG", " bundle partypos$partyPosition")
        }
        setSession(AppUtils.getSessionFor(activity))
        binding = PartyImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // On the first start loadTask is still null, so nothing runs here and onViewCreated starts
        // the first load. After onStop cancels, a new instance is needed because an AsyncTask can
        // execute only once.
        if (loadTask?.isCancelled == true) {
            loadTask = LoadImagesTask()
            loadTask!!.execute()
        }
    }

    override fun onStop() {
        super.onStop()
        // A cancelled AsyncTask skips onPostExecute, so a load stopped here never touches the
        // adapter; onStart relies on this cancelled flag to reload.
        loadTask?.takeIf { !it.isCancelled }?.cancel(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("PartyCaptureScreen_Android")

        // Show banner when coming from remote surveying flow
        if (arguments?.getBoolean("isFromRemoteSurveying", false) == true) {
            // Overrides the partypos argument read in onCreateView, before the load task below
            // builds paths from it.
            partyPosition = 1
            binding.remoteSurveyingBanner?.visibility = View.VISIBLE
        }

        binding.backButton.setOnClickListener { navigateBack(it) }
        binding.takePhotoButton.setOnClickListener { onTakePhotoClick(it) }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        loadTask = LoadImagesTask()
        loadTask!!.execute()
    }

    override fun onItemChecked(position: Int, isChecked: Boolean) {
        logEvent("ReportAccidentGalleryScreenItemClick", "ReportAccidentScreen")
    }

    private fun navigateBack(view: View?) {
        findNavController().navigateUp()
    }

    private fun onTakePhotoClick(view: View) {
        navigateToAccidentRegistration()
    }

    private fun navigateToAccidentRegistration() {
        // The static flag is set before navigating, while the bundle passes navigateToTakePhoto as
        // false.
        AccidentRegistrationFragment.takePhotoRequested = true
        val args = bundleOf("navigateToTakePhoto" to false)
        findNavController().navigate(R.id.action_nav_to_accident_registration, args)
    }

    @SuppressLint("StaticFieldLeak")
    inner class LoadImagesTask : AsyncTask<Void, Void, ArrayList<ImageModel>>() {

        override fun onPreExecute() {
            super.onPreExecute()
            try {
                binding.loadingView?.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun doInBackground(vararg params: Void?): ArrayList<ImageModel>? {
            // Checked only once at the start, so a cancel during loading still lets both loaders
            // finish their file moves.
            if (isCancelled) return null
            val original = loadOriginalImages()
            val rms = loadRmsImages()
            // Both loaders always run and may move files, but the RMS result is used only when no
            // original images were found.
            return if (original.size == 0) rms else original
        }

        override fun onPostExecute(result: ArrayList<ImageModel>?) {
            super.onPostExecute(result)
            try {
                binding.loadingView?.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A null result leaves the previous images and adapter unchanged, and the empty view
            // below still reflects them.
            result?.let {
                images = it
                updateAdapter()
            }
            try {
                binding?.emptyView?.let { view ->
                    view.visibility = if (images.isNotEmpty()) View.GONE else View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadOriginalImages(): ArrayList<ImageModel> {
        var images = ArrayList<ImageModel>()
        val file =
            File(fragmentContext().cacheDir, "najm_original")
        if (!file.exists()) file.mkdirs()

        // With a request id the folder is najm_original/c_<requestId>/<partyPosition>, e.g.
        // requestId 42 and party 1 give najm_original/c_42/1; without one it is
        // najm_original/<partyPosition>.
        captureDirectory = if (requestId > -1) {
            File(
                file,
                "c_" + requestId + "/" + partyPosition
            )
        } else {
            File(
                fragmentContext().cacheDir,
                "najm_original/" + partyPosition
            )
        }
        Log.e("TAG", " bundle partypos" + captureDirectory!!.absoluteFile)
        // A missing party folder is created and filled only if the staging folder c_<requestId>
        // exists; otherwise the result stays empty and no folder is made.
        if (!captureDirectory!!.exists()) {
            val tempDir = File(
                file,
                "c_" + requestId
            )
            if (tempDir.exists()) {
                captureDirectory!!.mkdirs()
                images = importImages(tempDir, captureDirectory!!)
            }
        } else {
            if (captureDirectory?.listFiles() != null && (captureDirectory?.listFiles()?.isNotEmpty() == true)) {
                captureDirectory?.listFiles()?.forEach {
                    // Subfolders are skipped, so only plain files become ImageModel entries, all
                    // unchecked.
                    if (!it.isDirectory) {
                        val image = ImageModel()
                        image.isChecked = false
                        image.photoName = it.name
                        image.photoPath = it.absolutePath
                        images.add(image)
                    }
                }
            } else {
                // Reached when the party folder exists but is empty; a missing tempDir just gives
                // importImages a null listing and an empty result.
                val tempDir = File(
                    file,
                    "c_" + requestId
                )

                // With a request id the party folder sits inside c_<requestId>, so the import sees
                // it as a directory and skips it while moving the sibling files.
                images = importImages(tempDir, captureDirectory!!)
            }
        }
        return images
    }

    private fun loadRmsImages(): ArrayList<ImageModel> {
        var images = ArrayList<ImageModel>()
        val file = File(
            fragmentContext().externalCacheDir,
            "najm_original_rms_phase_2"
        )
        if (!file.exists()) file.mkdirs()

        // With a request id the folder is najm_original_rms_phase_2/<requestId>, e.g. .../42;
        // without one the base folder itself is listed.
        captureDirectory = if (requestId > -1) {
            File(file, "$requestId/")
        } else {
            File(fragmentContext().externalCacheDir, "najm_original_rms_phase_2" + "/")
        }
        Log.e("TAG", " bundle partypos" + captureDirectory!!.absoluteFile)
        if (!captureDirectory!!.exists()) {
            val tempDir = File(file, "" + requestId)
            if (tempDir.exists()) {
                captureDirectory!!.mkdirs()
                images = importImages(tempDir, captureDirectory!!)
            }
        } else {
            if (captureDirectory?.listFiles() != null && (captureDirectory?.listFiles()?.isNotEmpty() == true)) {
                captureDirectory?.listFiles()?.forEach {
                    if (!it.isDirectory) {
                        val image = ImageModel()
                        image.isChecked = false
                        image.photoName = it.name
                        image.photoPath = it.absolutePath
                        images.add(image)
                    }
                }
            } else {
                val tempDir = File(file, "" + requestId)
                images = importImages(tempDir, captureDirectory!!)
            }
        }
        return images
    }

    /**
     * Acts as a move, because the source is deleted only after a complete copy. If either file
     * cannot be opened nothing is deleted; an IOException mid-copy removes the partial destination
     * and keeps the source.
     */
    fun copyFile(source: File, destination: File) {
        try {
            FileInputStream(source).use { `in` ->
                FileOutputStream(destination).use { out ->

                    // Transfer bytes from in to out
                    val buf = ByteArray(1024)
                    var len: Int
                    // Copies in 1024-byte chunks until read returns -1; len limits each write to
                    // the bytes actually read.
                    while ((`in`.read(buf).also { len = it }) != -1) {
                        out.write(buf, 0, len)
                    }
                    `in`.close()
                    out.flush()
                    out.close()
                }
            }
            val del = File(source.absolutePath)
            del.delete()
        } catch (fnfe1: FileNotFoundException) {
            fnfe1.printStackTrace()
        } catch (e: IOException) {
            destination.delete()
            e.printStackTrace()
        }
    }

    /**
     * Moves every plain file from sourceDir into destDir under a new name, then returns an
     * unchecked ImageModel for each plain file in captureDirectory, so callers must pass
     * captureDirectory as destDir. If the stored image type response parses to null, or sourceDir
     * has no files, nothing moves and the list is empty.
     */
    fun importImages(sourceDir: File, destDir: File): ArrayList<ImageModel> {
        val images = ArrayList<ImageModel>()
        val dir = sourceDir.listFiles()
        val gson = Gson()
        val serviceEndPoint = gson.fromJson(
            preferences()!!.getString(PrefKeys.KEY_IMAGE_TYPE_RESPONSE, ""), GetImageTypeResponse::class.java
        )
        if (serviceEndPoint != null) {
            // Only the first image type's id is used, so the stored list must hold at least one
            // entry.
            val typeId = serviceEndPoint.getImageTypeResult.imageTypeList[0].imageTypeID

            if (dir != null && dir.isNotEmpty()) {
                for (i in dir.indices) {
                    if (!dir[i].isDirectory && File(dir[i].absolutePath).exists()) {
                        // New names follow 1_<typeId>_<current millis>, e.g. typeId 3 at millis
                        // 123456 gives 1_3_123456. The name is rebuilt for the copy, so the
                        // checked name and the written name can differ by a later clock value.
                        if (!File(destDir, "1_" + typeId + "_" + System.currentTimeMillis()).exists()) {
                            try {
                                if (File(dir[i].absolutePath).exists()) {
                                    copyFile(
                                        File(dir[i].absolutePath),
                                        File(destDir, "1_" + typeId + "_" + System.currentTimeMillis())
                                    )
                                }
                            } catch (e: Exception) {
                                Log.e("TAG", " File " + dir[i].absolutePath)
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Lists captureDirectory, not destDir; both callers pass the same folder for the
                // two.
                if (captureDirectory?.listFiles() != null && (captureDirectory?.listFiles()?.isNotEmpty() == true)) {
                    captureDirectory?.listFiles()?.forEach {
                        if (!it.isDirectory) {
                            val image = ImageModel()
                            image.isChecked = false
                            image.photoName = it.name
                            image.photoPath = it.absolutePath
                            images.add(image)
                        }
                    }
                }
            }
        }

        return images
    }

    fun updateAdapter() {
        // capturedImages is rebuilt from images by AppUtils, and a new adapter replaces the old
        // one on every call.
        capturedImages = AppUtils.getCapturedImages(images, preferences())

        // With a request id the adapter's last flag is always false; otherwise it is true only
        // when no arguments were given.
        if (requestId > -1) {
            imageAdapter = NajmImageAdapter(fragmentContext(), capturedImages, this, false)
            binding?.recyclerView?.adapter = imageAdapter
        } else {
            imageAdapter = NajmImageAdapter(fragmentContext(), capturedImages, this, !hasArguments)
            binding?.recyclerView?.adapter = imageAdapter
        }
    }

    /**
     * Sets the flag on images, then rebuilds capturedImages from them; with no images the adapter
     * is left as it was.
     */
    fun setAllChecked(checked: Boolean) {
        for (image in images) {
            image.isChecked = checked
        }
        if (images.isNotEmpty()) {
            updateAdapter()
        }
    }

    fun confirmDelete(delete: Boolean) {
        if (delete) {
            // ask for confirmation only when at least one image is checked
            var hasChecked = false
            // Reads the flags from capturedImages, the list the adapter was built with. A false
            // delete flag, or no checked image, shows no dialog.
            for (partyImage in capturedImages) {
                for (imageData in partyImage.lstImage) {
                    if (imageData.isChecked) {
                        hasChecked = true
                    }
                }
            }
            if (hasChecked) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.social_najm_text)
                    .setMessage(R.string.delete_dialog_confirmation_message)
                    .setPositiveButton(R.string.dialog_yes, this::deleteCheckedImages)
                    .setNegativeButton(R.string.dialog_no, this::dismissDialog)
                val dialog = builder.create()
                dialog.show()
            }
        }
    }

    /**
     * Deletes the file behind every checked image, then reloads from disk; this task is not stored
     * in loadTask, so onStop does not cancel it.
     */
    private fun deleteCheckedImages(dialog: DialogInterface, which: Int) {
        for (partyImage in capturedImages) {
            for (imageData in partyImage.lstImage) {
                if (imageData.isChecked) {
                    AppUtils.deleteFile(File(imageData.photoPath))
                }
            }
        }
        LoadImagesTask().execute()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
