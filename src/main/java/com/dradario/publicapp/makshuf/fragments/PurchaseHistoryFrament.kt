/*
 * Shows the signed-in user's purchase history as a list and opens a package's detail screen when
 * an entry is tapped. onCreateView inflates the binding. onViewCreated then sets up the list,
 * reads the stored culture and starts the load. Each onResume asks for storage or media access if
 * the check fails. The load builds a JSON request from stored preferences, observes the view
 * model's Resource stream, and switches the progress bar, error text and list between states.
 */
package com.dradario.publicapp.makshuf.fragments

import android.Manifest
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
import com.dradario.publicapp.makshuf.model.packageDetailHistory.PackageHistoryDetail
import com.dradario.publicapp.makshuf.viewModel.PurchaseHistoryViewModel
import kb.PurchasingHistoryAdapter
import base.BaseFragment
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentPurchaseHistoryBinding

class PurchaseHistoryFrament :  BaseFragment(){

    /**
     * Set in onViewCreated before loadPurchaseHistory reads it, falling back to "ar" when the
     * preference is missing or null.
     */
    private var culture: String = ""
    /**
     * Sent unchanged as sourceId in every request body.
     */
    private val sourceId : Int = 1
    private val pdfDirectory: String =
        Environment.getExternalStorageDirectory().path+ "/"+ Environment.DIRECTORY_DOWNLOADS + "/ExampleCo/" + "PDFs"+ "/"  + "Makshuf_PurchaseHistory" +"/"

    /**
     * Obtained with the activity as owner, so fragments of the same activity share this instance.
     */
    private lateinit var viewModel: PurchaseHistoryViewModel
    private lateinit var purchasingHistoryAdapter: PurchasingHistoryAdapter
    private var downloadRequestCode = 103

    private lateinit var binding : FragmentPurchaseHistoryBinding

    /**
     * Every other method touches binding, so none of them may run before this assignment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = FragmentPurchaseHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }


    private val permissionRequestCode = 101

    /**
     * From API 33 (TIRAMISU) the media-image permission is checked. Below that, both write and
     * read external-storage permissions are needed. The result is true only when each checked
     * value is PERMISSION_GRANTED.
     */
    private fun hasStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val readImagesPermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_IMAGES
            )
            val readVideoPermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_IMAGES
            )
            return readImagesPermission == PackageManager.PERMISSION_GRANTED &&
                    readVideoPermission == PackageManager.PERMISSION_GRANTED
        } else {
            val writePermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val readPermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            return writePermission == PackageManager.PERMISSION_GRANTED &&
                    readPermission == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Runs on every resume, so the prompt repeats until access is granted. The request goes
     * through the activity, which receives the result under code 101.
     */
    override fun onResume() {
        if (!hasStoragePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){

                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ),
                    permissionRequestCode
                )
            }else {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    permissionRequestCode
                )
            }
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(getBaseFragmentContext())
        binding.recyclerView.setHasFixedSize(true)
        viewModel = ViewModelProvider(requireActivity())[PurchaseHistoryViewModel::class.java]

        culture = AppUtils.getPreferences(fragmentContext()).getString(
            PrefKeys.CULTURE,
            "ar"
        ) ?: "ar"

        // Called last because the request body needs culture and the observer needs viewModel.
        loadPurchaseHistory()
    }

    private fun loadPurchaseHistory() {
        // A missing registration id is sent as 0.
        val registrationId = AppUtils.getPreferences(context).getInt(PrefKeys.REGISTRATION_ID, 0)
        // With a stored id of 42 and no culture preference, the body holds RegistrationId 42,
        // culture "ar", sourceId 1 and versionCode as a string.
        val jsonObject = JSONObject().apply {
            put("RegistrationId", registrationId)
            put("culture", culture)
            put("sourceId", sourceId)
            put("versionCode", AppUtils.getVersionCode(fragmentContext()).toString())
        }
        // Without a network no request is made and the views keep their current state; only a
        // toast appears.
        if (AppUtils.isNetworkAvailable(fragmentContext())) {
            // The observer is tied to viewLifecycleOwner, so updates stop once the view is
            // destroyed.
            viewModel.getPackageDetailHistory(requireContext(), jsonObject.toString()).observe(viewLifecycleOwner) { d ->
                when (d) {
                    is Resource.Loading -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    is Resource.Success -> {
                        binding.progressBar.visibility = View.GONE
                        val result = d.data!!.makshufGetPackageDetailHistoryResult
                        // Only isError 0 with a non-null entity fills the list; any other isError
                        // value shows errorDescription and hides the list.
                        if (result.isError == 0) {
                            if (result.entity != null) {
                                setupAdapter(result.entity.packageHistoryDetails)
                                binding.errorText.visibility = View.GONE
                                binding.recyclerView.visibility = View.VISIBLE
                            } else {
                                // In this branch the list's visibility is left as it was, and only
                                // the error text and toast report the problem.
                                binding.errorText.visibility = View.VISIBLE
                                binding.errorText.text = result.errorDescription.toString()
                                binding.progressBar.visibility = View.GONE
                                AppUtils.showToast(requireContext(), "Failed" +  result.errorDescription)
                            }
                        } else {
                            binding.errorText.visibility = View.VISIBLE
                            binding.errorText.text = result.errorDescription.toString()
                            binding.recyclerView.visibility = View.GONE
                            AppUtils.showToast(requireContext(), "Failed" + result.errorDescription)
                        }
                    }
                    is Resource.Failure -> {
                        // The toast text is "Failed" joined directly to the Resource's string
                        // form; the error text and list are not changed.
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showToast(requireContext(), "Failed" +d)
                    }
                }
            }
        } else {
            // The safe call skips the toast when the fragment is no longer attached to an
            // activity.
            activity?.runOnUiThread {
                AppUtils.showToast(getBaseFragmentContext(), getString(R.string.internet_not_connected))
            }
        }
    }

    private fun setupAdapter(packageDetail: List<PackageHistoryDetail>) {
        // Each call builds a fresh adapter around the given list, replacing any earlier one.
        purchasingHistoryAdapter = PurchasingHistoryAdapter(requireContext(), packageDetail, object : PurchasingHistoryAdapter.OnPackageClickListener {
            override fun onPackageClick(userPackageId: Int, transactionId: String) {

                // The arguments are an empty string, the tapped transaction id, the user package
                // id converted to text, then false and true, in that order.
                val action = PurchaseHistoryDirections.toPackageDetail("", transactionId,userPackageId.toString(),false,true)
                findNavController().navigate(action)
            }
        })
        // The adapter is attached only after construction, so the list shows the new entries from
        // this point on.
        binding.recyclerView.adapter = purchasingHistoryAdapter
    }


}
