/*
 * Shows the user's previous vehicle sequence searches and lets each row either open that inquiry's
 * details or fetch its PDF report. onViewCreated reads the culture preference and then calls
 * loadHistory, which observes a request from the activity-scoped view model. Each Resource state
 * switches the progress bar, the list and the error text. Row clicks come back through the
 * adapter's listener: a PDF click runs loadPdf, which observes a second request and navigates to
 * the PDF view when the document passes validation; any other click navigates to the details
 * screen. onResume asks for storage or media permission whenever it is missing.
 */
package com.dradario.publicapp.makshuf.fragments

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.makshuf.model.previousInquiry.VehicleSequenceHistory
import com.dradario.publicapp.makshuf.viewModel.PreviousInquiryViewModel
import kb.PreviousInquiryAdapter
import base.BaseFragment
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentPreviousInquiryBinding
import java.io.File

class PreviousInquiryFragment : BaseFragment(){

    /**
     * Set in onCreateView. Because it is lateinit, any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentPreviousInquiryBinding
    /**
     * Obtained with requireActivity() as owner, so it is the same instance any other fragment of
     * this activity gets for this class.
     */
    private lateinit var viewModel: PreviousInquiryViewModel

    /**
     * Stays empty until onViewCreated reads the preference. It must be set before loadHistory
     * builds its request and before the adapter is created.
     */
    private var culture: String = ""
    /**
     * Sent unchanged as sourceId in both the history request and the PDF request.
     */
    private val sourceId: Int = 1


    /**
     * Replaced with a new instance each time a successful history result arrives.
     */
    private lateinit var previousInquiryAdapter: PreviousInquiryAdapter


    private var tempFile: File = File("")
    private val downloadPath: String =
        "${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_DOWNLOADS}/NAJM/PDFs/Makshuf_PreviousInquiry/"

    private var mediaPermissionCode = 103
    /**
     * Passed with the permission request. The result goes to the activity's callback, because the
     * request is made on requireActivity().
     */
    private val permissionRequestCode = 101

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentPreviousInquiryBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * From API 33 (TIRAMISU) only READ_MEDIA_IMAGES is checked. Below it, both
     * WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE must be granted for true.
     */
    private fun hasStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val result =
                ContextCompat.checkSelfPermission(requireContext(), READ_MEDIA_IMAGES)
            val result1 =
                ContextCompat.checkSelfPermission(requireContext(), READ_MEDIA_IMAGES)
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED
        } else {
            val result =
                ContextCompat.checkSelfPermission(requireContext(), WRITE_EXTERNAL_STORAGE)
            val result1 =
                ContextCompat.checkSelfPermission(requireContext(), READ_EXTERNAL_STORAGE)
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Runs on every resume, so the request is made again as long as permission is missing. The
     * request is asynchronous and nothing here waits for its result.
     */
    override fun onResume() {
        // The permission set requested matches the API split used in hasStoragePermission.
        if (!hasStoragePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(
                        READ_MEDIA_IMAGES,
                        READ_MEDIA_IMAGES
                    ), permissionRequestCode
                )
            } else {
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(
                        WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE
                    ), permissionRequestCode
                )
            }
        }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        viewModel = ViewModelProvider(requireActivity())[PreviousInquiryViewModel::class.java]
        // Falls back to "ar" both when the key is absent and when getString returns null.
        culture = AppUtils.getPreferences(getAppContext()).getString(PrefKeys.CULTURE, "ar") ?: "ar"

        // Called after culture is read, because culture goes into the request body. The recycler
        // setup that follows is enough, since the adapter is only attached when a result arrives.
        loadHistory()

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext)
            setHasFixedSize(true)
        }

    }


    private fun loadHistory() {
        // Request body. For example, with no stored registration id, culture "en" and version 42,
        // the body is {"RegistrationId":0,"culture":"en","sourceId":1,"versionCode":"42"}.
        val json = JSONObject()
        json.put("RegistrationId", AppUtils.getPreferences(context).getInt(PrefKeys.REGISTRATION_ID, 0))
        json.put("culture", culture)
        json.put("sourceId", sourceId)
        json.put("versionCode", AppUtils.getVersionCode(getAppContext()).toString())

        // When offline no request is made, so the list and the error text keep their current state
        // and only a message is shown.
        if (AppUtils.isNetworkAvailable(getAppContext())) {

            // Observing with viewLifecycleOwner stops callbacks once the view is destroyed, so
            // binding is never touched after that.
            viewModel.getAllVehicleSeqSearchHistory(requireContext(), json.toString())
                .observe(viewLifecycleOwner) {
                    when (it) {
                        is Resource.Loading -> {
                            binding.progressBar.visibility = View.VISIBLE
                        }

                        is Resource.Success -> {
                            binding.progressBar.visibility = View.GONE
                            // isError 0 means the result can be used. Any other value, for example
                            // 1, shows errorDescription both in errorText and as a message.
                            if (it.data!!.makshufGetAllVehicleSeqSearchHistoryResult.isError == 0) {
                                // Even with isError 0, a null history list is treated as an error
                                // and shown with errorDescription.
                                if (it.data!!.makshufGetAllVehicleSeqSearchHistoryResult.entity.vehicleSequenceHistory != null) {
                                    binding.errorText.visibility = View.GONE
                                    binding.recyclerView.visibility = View.VISIBLE

                                    showHistoryList(it.data!!.makshufGetAllVehicleSeqSearchHistoryResult.entity.vehicleSequenceHistory)


                                } else {
                                    binding.errorText.visibility = View.VISIBLE
                                    binding.recyclerView.visibility = View.GONE
                                    binding.errorText.text =
                                        it.data!!.makshufGetAllVehicleSeqSearchHistoryResult.errorDescription.toString()
                                    AppUtils.showMessage(
                                        requireContext(),
                                        it.data!!.makshufGetAllVehicleSeqSearchHistoryResult.errorDescription
                                    )
                                }
                            } else {
                                binding.errorText.visibility = View.VISIBLE
                                binding.recyclerView.visibility = View.GONE
                                binding.errorText.text =
                                    it.data!!.makshufGetAllVehicleSeqSearchHistoryResult.errorDescription.toString()
                                AppUtils.showMessage(
                                    requireContext(),
                                    it.data!!.makshufGetAllVehicleSeqSearchHistoryResult.errorDescription
                                )
                            }

                        }

                        is Resource.Failure -> {
                            binding.progressBar.visibility = View.GONE
                            // The message is "Failed" followed by the resource's string form.
                            AppUtils.showMessage(requireContext(), "Failed$it")
                        }

                        else -> {}
                    }
                }

        } else {
            // activity?. skips the message when the fragment is not attached to an activity.
            activity?.runOnUiThread {
                AppUtils.showMessage(
                    baseFragmentContext,
                    getString(R.string.internet_not_connected)
                )
            }
        }
    }

    private fun showHistoryList(vehicleSequenceHistory: List<VehicleSequenceHistory?>) {

        // The adapter gets culture and the list, which may hold null entries. Its listener flag
        // decides between downloading the PDF and navigating.
        previousInquiryAdapter = PreviousInquiryAdapter(
            culture, requireContext(), vehicleSequenceHistory,
            object : PreviousInquiryAdapter.ItemClickListener {
                override fun onItemClick(
                    requestNumber: String,
                    vehicleSeqNum: String,
                    ispdfDownloadingClick: Boolean
                ) {


                    // ispdfDownloadingClick true fetches the report for requestNumber.
                    // vehicleSeqNum is only used for the details navigation.
                    if (ispdfDownloadingClick) {
                        loadPdf(requestNumber)

                    } else {
                        val action = ProjectRepository.toInquiryDetails(requestNumber, vehicleSeqNum)

                        findNavController().navigate(action)
                    }


                }

            })

        binding.recyclerView.adapter = previousInquiryAdapter
    }


    /**
     * Hides the list while loading. Every outcome that does not navigate away shows the list again
     * and hides the progress bar.
     */
    private fun loadPdf(requestId: String) {

        viewModel.getVehicleSeqSearchPdf(
            requestId,
            culture,
            AppUtils.getVersionCode(getAppContext()).toString(),
            sourceId
        ).observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }

                is Resource.Loaded -> {
                    // A null entity shows errorDescription and leaves the screen in place.
                    if (it.data!!.makshufVehicleSeqSearchPdfResult.entity != null) {

                        // Both an empty and a null pdfDoc count as no document.
                        if (it.data!!.makshufVehicleSeqSearchPdfResult.entity.pdfDoc == "" || it.data!!.makshufVehicleSeqSearchPdfResult.entity.pdfDoc == null) {

                            if (it.data!!.makshufVehicleSeqSearchPdfResult.errorDescription != "") {
                                binding.progressBar.visibility = View.GONE
                                binding.recyclerView.visibility = View.VISIBLE

                                AppUtils.showMessage(
                                    requireContext(),
                                    it.data!!.makshufVehicleSeqSearchPdfResult.errorDescription
                                )
                            } else {
                                binding.progressBar.visibility = View.GONE
                                binding.recyclerView.visibility = View.VISIBLE

                                AppUtils.showMessage(
                                    requireContext(),
                                    it.data!!.makshufVehicleSeqSearchPdfResult.errorDescription
                                )
                            }

                        } else {
                            // Navigation happens only for data that isValidPdfData accepts.
                            // Otherwise errorDescription is shown and the list comes back.
                            if (AppUtils.isValidPdfData(it.data!!.makshufVehicleSeqSearchPdfResult.entity.pdfDoc)) {
                                // The list stays hidden here because the screen is being left.
                                binding.progressBar.visibility = View.GONE

                                // Arguments: the document content, a title of a leading space plus
                                // the request id, and the request id. The flags mark the source as
                                // isMakshuf and not isSadad.
                                val action = ProjectRepository.toPdfView(
                                    it.data!!.makshufVehicleSeqSearchPdfResult.entity.pdfDoc,
                                    " $requestId",
                                    requestId,
                                    isMakshuf = true,
                                    isSadad = false
                                )

                                findNavController().navigate(action)
                            } else {
                                binding.progressBar.visibility = View.GONE
                                binding.recyclerView.visibility = View.VISIBLE
                                AppUtils.showMessage(
                                    requireContext(),
                                    it.data!!.makshufVehicleSeqSearchPdfResult.errorDescription
                                )
                            }
                        }


                    } else {
                        binding.progressBar.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        AppUtils.showMessage(
                            requireContext(),
                            it.data!!.makshufVehicleSeqSearchPdfResult.errorDescription
                        )
                    }

                }

                is Resource.Failure -> {
                    // A failed request restores the list and reports "Failed" followed by the
                    // resource's string form.
                    binding.progressBar.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                    AppUtils.showMessage(requireContext(), "Failed$it")
                }

                else -> {}
            }
        }
    }

}
