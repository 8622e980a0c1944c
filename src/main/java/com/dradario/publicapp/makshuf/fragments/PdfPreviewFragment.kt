/*
 * Shows a PDF report inside the app and lets the user open the saved copy in an external viewer.
 * onViewCreated copies the navigation arguments into fields, checks storage permission and then
 * starts either the vehicle-search path or the invoice path. Each path gets a Base64 PDF, either
 * from a PreviousInquiryViewModel LiveData or straight from pdfUrl. PdfDownloadTask decodes that
 * string to a file in the background and hands the file to showPdf. saveBase64Pdf records
 * savedPdfPath, and the open button reads it, so the button does nothing until a save has
 * succeeded.
 */
package com.dradario.publicapp.makshuf.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.dradario.publicapp.R
import com.dradario.publicapp.base.BaseFragment2
import com.dradario.publicapp.makshuf.viewModel.PreviousInquiryViewModel
import navargs.PdfPreviewFragmentArgs
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import rb.OnDrawListener
import rb.OnPageChangeListener
import rb.OnPageErrorListener
import rb.OnRenderListener
import rb.OnTapListener
import databinding.FragmentPdfPreviewBinding
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class PdfPreviewFragment : BaseFragment2() {

    private lateinit var binding: FragmentPdfPreviewBinding
    /**
     * Holds the lazily read navigation arguments; it is not a ViewModel, despite the name.
     */
    private val viewModelDelegate = navArgs<PdfPreviewFragmentArgs>()
    private var title: String? = null
    private var pdfUrl: String? = null
    private var packageDetailId: String? = null
    private var vehicleSearchEnabled: Boolean? = null
    private var invoiceEnabled: Boolean? = null
    /**
     * Written by saveBase64Pdf on the AsyncTask's background thread after a successful write, and
     * read by the open button's click handler; stays null until then.
     */
    private var savedPdfPath: String? = null
    private lateinit var viewModel: PreviousInquiryViewModel
    /**
     * Base folder for saved reports; saveBase64Pdf appends the packageDetailId as a subfolder, so
     * each package gets its own directory.
     */
    private val reportDirectory = Environment.getExternalStorageDirectory().path + "/" + "${Environment.DIRECTORY_DOWNLOADS}/ExampleCo/PDFs/Makshuf" + "/"
    private var culture: String = ""
    /**
     * Sent unchanged with both PDF requests, once as an argument and once as a JSON field.
     */
    private val sourceId: Int = 1

    /**
     * Each access goes through the navArgs delegate, which reads the arguments Bundle on first
     * use; it is only safe once the fragment has arguments.
     */
    private val sharedViewModel get() = viewModelDelegate.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPdfPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        viewModel = ViewModelProvider(activity).get(PreviousInquiryViewModel::class.java)
        // Falls back to "ar" both when the key is absent and when the stored value is null.
        culture = AppUtils.getPreferences(getFragmentContext()).getString(PrefKeys.LANGUAGE, "ar") ?: "ar"
        pdfUrl = sharedViewModel.pdfUrl
        title = sharedViewModel.title
        packageDetailId = sharedViewModel.packageDetailId
        vehicleSearchEnabled = sharedViewModel.vehicleSearchEnabled
        invoiceEnabled = sharedViewModel.invoiceEnabled
        binding.tvTitle.text = title
        binding.btnOpenPdf.setOnClickListener {
            // Ignores taps until a PDF has been written, because savedPdfPath is null or empty
            // before that.
            savedPdfPath?.takeIf { it.isNotEmpty() }?.let { openPdfFile(File(it)) }
        }
        // Both flags are checked on their own, so if both are true, both loads run and both can
        // ask for permission.
        if (vehicleSearchEnabled == true) {
            if (hasStoragePermission()) {
                // An empty pdfUrl means the document must be fetched from the view model; any
                // other value is passed straight to PdfDownloadTask, which decodes it as Base64
                // text rather than downloading it.
                if (pdfUrl.equals(""))
                    loadVehicleSearchPdf() else {
                    val pdfDownloadTask = PdfDownloadTask()
                    pdfDownloadTask.execute(pdfUrl)
                }


            } else {
                requestStoragePermissions()
            }
        }
        if (invoiceEnabled == true) {
            if (hasStoragePermission()) {
                loadInvoicePdf()
            } else {
                requestStoragePermissions()
            }
        }
    }

    /**
     * Observes the request for the fragment's view lifecycle, so updates stop once the view is
     * destroyed; each call adds a new observer.
     */
    private fun loadVehicleSearchPdf() {
        viewModel.getVehicleSeqSearchPdf(
            packageDetailId,
            culture,
            AppUtils.getVersionCode(getFragmentContext()).toString(),
            sourceId,
        ).observe(viewLifecycleOwner) { result ->
            when (result) {
                is Resource.Loading -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.pdfView.visibility = View.GONE
                }

                is Resource.VehiclesSearchPdf -> {
                    binding.pdfView.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                    binding.tvError.visibility = View.GONE
                    // A null entity is treated as a server-side error: a non-empty
                    // errorDescription is shown, otherwise message. Both the viewer and the
                    // spinner are hidden.
                    if (result.data!!.makshufVehicleSeqSearchPdfResult.entity == null) {
                        binding.tvError.visibility = View.VISIBLE
                        val error: String
                        if (!result.data!!.makshufVehicleSeqSearchPdfResult.errorDescription.equals("")) {
                            error = result.data!!.makshufVehicleSeqSearchPdfResult.errorDescription
                        } else {
                            error = result.data!!.makshufVehicleSeqSearchPdfResult.message
                        }
                        binding.tvError.text = error
                        binding.progressBar.visibility = View.GONE
                        binding.pdfView.visibility = View.GONE
                    } else {
                        // An entity whose PDFDoc is null or empty gets the same error display as a
                        // missing entity.
                        if (result.data!!
                                .makshufVehicleSeqSearchPdfResult.entity.PDFDoc == null ||
                            result.data!!.makshufVehicleSeqSearchPdfResult.entity.PDFDoc.equals("")
                        ) {
                            binding.tvError.visibility = View.VISIBLE
                            val error: String
                            if (!result.data!!.makshufVehicleSeqSearchPdfResult.errorDescription.equals("")) {
                                error = result.data!!.makshufVehicleSeqSearchPdfResult.errorDescription
                            } else {
                                error = result.data!!.makshufVehicleSeqSearchPdfResult.message
                            }
                            binding.tvError.text = error
                            binding.progressBar.visibility = View.GONE
                            binding.pdfView.visibility = View.GONE
                        } else {
                            // Only decodes when AppUtils.hasValue accepts the string; if it does
                            // not, the viewer is left visible but empty and no error text is
                            // shown.
                            val pdfBase64 = AppUtils.hasValue(
                                result.data!!.makshufVehicleSeqSearchPdfResult.entity.PDFDoc
                            )
                            if (pdfBase64) {
                                val pdfDownloadTask = PdfDownloadTask()
                                val pdfBase64 =
                                    result.data!!.makshufVehicleSeqSearchPdfResult.entity.PDFDoc
                                pdfDownloadTask.execute(pdfBase64)
                            }
                        }
                    }
                }

                is Resource.Failure -> {
                    // The toast text is "Failed" followed by the Resource's toString.
                    binding.progressBar.visibility = View.GONE
                    binding.pdfView.visibility = View.GONE
                    AppUtils.showToast(requireContext(), "Failed$result")
                }

                else -> {}
            }
        }
    }

    /**
     * Builds the invoice request as a JSON string and only sends it when the device reports a
     * network connection.
     */
    private fun loadInvoicePdf() {
        // Reads the registration id with the nullable context property; 0 is sent when none is
        // stored.
        val registrationId = AppUtils.getPreferences(context).getInt(PrefKeys.REGISTRATION_ID, 0)
        val jsonObject = JSONObject().apply {
            put("PackageDetailId", packageDetailId)
            put("RegistrationId", registrationId)
            put("culture", culture)
            put("sourceId", sourceId)
            put("versionCode", AppUtils.getVersionCode(getFragmentContext()).toString())
        }
        if (AppUtils.isNetworkConnected(getFragmentContext())) {
            viewModel.getPurchaseInvoicePdf(jsonObject.toString())
                .observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is Resource.Loading -> {
                            binding.progressBar.visibility = View.VISIBLE
                            binding.pdfView.visibility = View.GONE
                        }

                        is Resource.PurchaseInvoicePdf -> {
                            binding.pdfView.visibility = View.VISIBLE
                            binding.progressBar.visibility = View.GONE
                            // The decode starts before isError is checked, so a response that
                            // carries both a PDFDoc and isError == 1 shows the error text and
                            // still loads the PDF.
                            val pdfBase64 = AppUtils.hasValue(
                                result.data!!.makshufPurchaseInvoicePdfResult.entity.PDFDoc
                            )
                            if (pdfBase64) {
                                val pdfDownloadTask = PdfDownloadTask()
                                val pdfBase64 =
                                    result.data!!.makshufPurchaseInvoicePdfResult.entity.PDFDoc
                                pdfDownloadTask.execute(pdfBase64)
                            }
                            // On isError == 1 the error text prefers a non-empty errorDescription
                            // over message, the same rule the vehicle-search path uses.
                            if (result.data!!
                                    .makshufPurchaseInvoicePdfResult.isError == 1
                            ) {
                                AppUtils.showToast(requireContext(), "Failed$result")
                                binding.progressBar.visibility = View.GONE
                                binding.tvError.visibility = View.VISIBLE
                                val error: String
                                if (!result.data!!.makshufPurchaseInvoicePdfResult.errorDescription.equals(
                                        ""
                                    )
                                ) {
                                    error =
                                        result.data!!.makshufPurchaseInvoicePdfResult.errorDescription
                                } else {
                                    error = result.data!!.makshufPurchaseInvoicePdfResult.message
                                }
                                binding.tvError.text = error
                            }
                        }

                        is Resource.Failure -> {
                            binding.progressBar.visibility = View.GONE
                            binding.pdfView.visibility = View.GONE
                            AppUtils.showToast(requireContext(), "Failed$result")
                        }

                        else -> {}
                    }
                }
        } else {
            // Posts the toast to the UI thread through the activity; if the activity is null, no
            // toast appears.
            activity?.runOnUiThread {
                AppUtils.showToast(getBaseFragmentContext(), getString(R.string.internet_not_connected))
            }
        }
    }

    /**
     * An inner class, so it holds a reference to this fragment and writes savedPdfPath and binding
     * from its callbacks.
     */
    @SuppressLint("StaticFieldLeak")
    inner class PdfDownloadTask : AsyncTask<String, Void, File>() {
        override fun doInBackground(vararg params: String): File {
            // Only the first string argument is used. packageDetailId must be non-null here,
            // because the !! throws otherwise; it names both the folder and the file.
            return decodeBase64Pdf(params[0], packageDetailId!!)
        }

        override fun onPostExecute(result: File) {
            super.onPostExecute(result)
            // A failed decode returns File(""), which does not exist, so any failure ends in the
            // "Error" toast with the viewer and spinner hidden.
            if (result.exists()) {
                showPdf(result.absolutePath)
            } else {
                binding.pdfView.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
                Toast.makeText(getFragmentContext(), "Error", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Loads the file into the embedded viewer, starting at page 0 with vertical scrolling, then
     * shows the viewer and hides the spinner and error text.
     */
    fun showPdf(filePath: String) {
        val file = File(filePath)
        val fileUri = Uri.fromFile(file)

        // The null password means no password is given when opening the document.
        binding.pdfView.fromUri(fileUri).password(null)
            .defaultPage(0)
            .enableSwipe(true)
            .swipeHorizontal(false).enableDoubleTap(true)
            .onDraw(object : OnDrawListener {
                // The draw, page-change and tap listeners are empty placeholders, so they add no
                // behaviour beyond registering them.
                override fun onLayerDrawn(canvas: Canvas, pageWidth: Float, pageHeight: Float, displayedPage: Int) {}
            })
            .onDrawAll(object : OnDrawListener {
                override fun onLayerDrawn(canvas: Canvas, pageWidth: Float, pageHeight: Float, displayedPage: Int) {}
            })
            .onPageError(object : OnPageErrorListener {
                override fun onPageError(page: Int, t: Throwable) {
                    Toast.makeText(getFragmentContext(), "Error", Toast.LENGTH_LONG).show()
                }
            })
            .onPageChange(object : OnPageChangeListener {
                override fun onPageChanged(page: Int, pageCount: Int) {}
            })
            .onTap(object : OnTapListener {
                override fun onTap(e: MotionEvent): Boolean { return true }
            })
            .onRender(object : OnRenderListener {
                // Fits the page width once the first render finishes, because the size is only
                // known at that point.
                override fun onInitiallyRendered(nbPages: Int, pageWidth: Float, pageHeight: Float) {
                    binding.pdfView.fitToWidth()
                }
            })
            .enableAnnotationRendering(true)
            .spacing(-1)
            .load()

        binding.pdfView.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.tvError.visibility = View.GONE
    }


    /**
     * Returns File("") for input that AppUtils.hasValue rejects, so callers tell success from
     * failure by checking exists(). The second hasValue check repeats the first.
     */
    fun decodeBase64Pdf(base64String: String, caseNumber: String): File {
        var filePath = File("")
        if (AppUtils.hasValue(base64String)) {
            if (AppUtils.hasValue(base64String)) {
                // The millisecond timestamp keeps repeat saves apart. For example, case "42" at
                // time 1000 becomes MakshufReport_42_1000, and saveBase64Pdf then writes
                // MakshufReport_42_1000_.pdf.
                val fileName = "MakshufReport_${caseNumber}_${System.currentTimeMillis()}"
                filePath = saveBase64Pdf(base64String, fileName, caseNumber)
            }
        }
        return filePath
    }

    /**
     * Writes the decoded bytes into reportDirectory plus caseNumber, and records savedPdfPath only
     * when the write finishes without an I/O exception.
     */
    private fun saveBase64Pdf(
        base64String: String,
        fileName: String,
        caseNumber: String
    ): File {
        // This File("") is returned if the path cannot be built, and it fails the caller's
        // exists() check.
        var filePath = File("")
        try {
            val reportDir = File(reportDirectory + caseNumber)
            if (!reportDir.exists()) {
                reportDir.mkdirs()
            }
            // The underscore before .pdf is part of every saved name.
            filePath = File(reportDir, "${fileName}_.pdf")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return filePath
        } catch (e: IOException) {
            e.printStackTrace()
            return filePath
        }

        try {
            // The NO_WRAP flag is passed to the platform decoder; the whole PDF is held in memory
            // as a byte array before it is written.
            val pdfAsBytes = Base64.decode(base64String, Base64.NO_WRAP)
            // The use block closes the stream even when write throws, so the file handle is not
            // left open.
            BufferedOutputStream(FileOutputStream(filePath.absolutePath)).use { os ->
                os.write(pdfAsBytes)
                os.flush()
            }
            // The path is stored only after the bytes are flushed, so the open button never points
            // to a half-written file from this call.
            savedPdfPath = filePath.absoluteFile.toString()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
            // After an IOException the partial file is deleted, so exists() is false and
            // onPostExecute shows the error toast. A FileNotFoundException skips this delete.
            filePath.delete()
        }
        return filePath
    }

    /**
     * Does nothing if the file is gone, for example if it was removed after saving.
     */
    private fun openPdfFile(file: File) {
        if (file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            // From API 24 on, file Uris cannot be shared across apps, so a content Uri is made
            // with FileProvider; its authority must match a provider declared for this app.
            val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    getFragmentContext(),
                    "com.dradario.najm.provider",
                    file
                )
            } else {
                Uri.fromFile(file)
            }

            intent.setDataAndType(uri, "application/pdf")
            // Without the read grant, the receiving app cannot open the FileProvider content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // NO_HISTORY keeps the external viewer out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

            val chooser = Intent.createChooser(intent, "Open File")
            try {
                // startActivity on a fragment that is not attached throws, so both the activity
                // and isAdded are checked first.
                if (activity == null) return
                if (isAdded) startActivity(chooser)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    getFragmentContext(),
                    getString(R.string.pdf_open_application_not_found),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * On API 33 and later, both checks test READ_MEDIA_IMAGES; on older versions, both write and
     * read external storage must be granted.
     */
    private fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                getBaseFragmentContext(),
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        getBaseFragmentContext(),
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED

        } else {
            ContextCompat.checkSelfPermission(
                getBaseFragmentContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        getBaseFragmentContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The request always asks for two entries in this order, which onRequestPermissionsResult
     * relies on when it indexes the results 0 and 1.
     */
    private fun requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_IMAGES
                ),
                OtpDialog.getStoragePermissionRequestCode()
            )

        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                OtpDialog.getStoragePermissionRequestCode()
            )
        }
    }

    /**
     * Handles only the storage request code. The results arrive in the order they were requested,
     * and an empty array, which comes from a cancelled request, is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == OtpDialog.getStoragePermissionRequestCode()) {
            if (grantResults.isNotEmpty()) {
                // Index 0 is the first requested permission and index 1 the second; on API 33 and
                // later both are READ_MEDIA_IMAGES.
                val readStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val writeStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED

                // Only when both entries are granted does the load run again; any denial shows the
                // storage-required toast and leaves the screen empty.
                if (readStorage && writeStorage) {
                    // A grant retries the load for whichever flag asked for the permission.
                    if (vehicleSearchEnabled == true) {
                        if (pdfUrl.equals("")) loadVehicleSearchPdf()
                        else PdfDownloadTask().execute(pdfUrl)
                    }
                    if (invoiceEnabled == true) loadInvoicePdf()
                } else {
                    Toast.makeText(
                        getBaseFragmentContext(),
                        getString(R.string.storage_permission_required_msg),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

}
