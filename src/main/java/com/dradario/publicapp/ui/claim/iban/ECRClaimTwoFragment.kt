/*
 * Runs one step of a claim flow that requests a claim from the server and opens its detail screen.
 * It shares the activity-scoped ClaimECRViewModel with sibling fragments. The download button
 * validates step 1 and checks a storage or media permission, asking for it when it is missing.
 * Once the permission is held, it calls fetchRequestClaim and observes the returned LiveData. On
 * success it copies fields of the claim result into the shared ViewModel, then navigates to the
 * detail destination if a PDF report is present.
 */
package com.dradario.publicapp.ui.claim.iban

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import databinding.FragmentEcrClaimTwoBinding
import base.BaseFragment
import network.Resource
import utils.AppUtils

class ECRClaimTwoFragment : BaseFragment() {
    private lateinit var binding: FragmentEcrClaimTwoBinding

    // Shared ViewModel (activity-scoped)
    private val viewModelDelegate by activityViewModels<ClaimECRViewModel>()
    private val viewModel get() = viewModelDelegate

    private val permissionRequestCode = 22
    private val pdfDirectory =
        Environment.getExternalStorageDirectory().path + "/" +
                Environment.DIRECTORY_DOWNLOADS + "/" + "NAJM/PDFs/ECR/"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEcrClaimTwoBinding.inflate(inflater, container, false)
        // The context is handed to the ViewModel each time a view is created, before any
        // validation or fetch can run.
        viewModel.initContext(requireContext())
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a lifecycle owner, binding expressions that read LiveData from the ViewModel
        // would not refresh.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        initStepIndicator()
        setupClickListeners()
    }

    private fun initStepIndicator() {
        // The argument only sets the denominator, so 4 gives the text "2/4", while the bar stays
        // fixed at 61.
        setStepProgress(4)
    }

    private fun setupClickListeners() {
        binding.downloadButton.setOnClickListener { onDownloadClicked(it) }

        binding.backButton.setOnClickListener { onBackClicked(it) }
    }

    private fun onDownloadClicked(view: View) {
        // validateStep returns a pair of validity and message; on failure neither the permission
        // check nor the request runs.
        val (valid, errorMessage) = viewModel.validateStep(1)

        if (valid) {
            // On API 33 (TIRAMISU) and above it asks for READ_MEDIA_IMAGES; older versions ask for
            // WRITE_EXTERNAL_STORAGE.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }

            val permissionCheck =
                ContextCompat.checkSelfPermission(requireContext(), permission)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The fragment's own requestPermissions sends the answer to
                // onRequestPermissionsResult with code 22.
                requestPermissions(
                    arrayOf(permission),
                    permissionRequestCode
                )
            } else {
                downloadReceipt()
            }
        } else {
            // Show error and stay on current step
            AppUtils.showError(requireContext(), errorMessage)
        }
    }

    private fun downloadReceipt() {
       // Each call runs fetchRequestClaim again and attaches another observer, so repeated taps
       // start repeated requests.
       observeClaimResult()

    }


    private fun onBackClicked(view: View) {
        findNavController().navigateUp()
    }

    @SuppressLint("SetTextI18n")
    private fun setStepProgress(stepValue: Int) {
        binding.stepProgressBar.progress = 61
        binding.stepText.text = "2/$stepValue"
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            permissionRequestCode -> {
                // An empty result array, as when the dialog is dismissed, or a denial leaves the
                // user on this screen with no message.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                  downloadReceipt()
                }
            }

            else -> {}
        }
    }

    private fun observeClaimResult() {
        // The observer is bound to viewLifecycleOwner, so it stops receiving results once this
        // fragment's view is destroyed.
        viewModel
            .fetchRequestClaim()
            .observe(
                viewLifecycleOwner
            ) { result ->
                when (result.status) {
                    Resource.Status.LOADING -> {
                        binding.loadingView.visibility = View.VISIBLE
                    }

                    Resource.Status.SUCCESS -> {
                        binding.loadingView.visibility = View.GONE
                        val requestClaim = result.data?.claimSubmitRequestResult!!

                        requestClaim.let { claim ->
                            if (claim.isError != 0) {
                                Toast.makeText(
                                    requireContext(),
                                    claim.ErrorDescription,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {

                                // Values go into the activity-scoped ViewModel so later fragments
                                // of the same activity can read them after this one is gone.
                                viewModel.submitRequestResult.value = claim
                                viewModel.ownerPhone.value = claim.CRNumber
                                // Formatting with "%s" turns the value into text, so a null
                                // CRBankId becomes the string "null".
                                viewModel.claimDescription.value =
                                    String.format("%s", claim.CRBankId)
                                viewModel.errorMessage.value =
                                    String.format("%s", claim.ClaimRequestedCrId)


                                // Navigation happens only when PDFReport is present; otherwise the
                                // screen stays put with the loader hidden.
                                if (AppUtils.isNotNullOrEmpty(claim.PDFReport)) {
                                    binding.loadingView.visibility = View.GONE
                                    // The fragment first pops itself off the back stack, then
                                    // opens the detail destination by its id.
                                    findNavController().navigateUp()

                                    ECRClaimTwoFragmentDirections.actionNavEcrClaimTwoToNavEcrClaimDetail()
                                    findNavController().navigate(R.id.nav_ecr_claim_detail)
                                }
                            }
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.loadingView.visibility = View.GONE
                        Toast.makeText(requireContext(), result.message, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.loadingView.visibility = View.GONE
                        // An unauthorized response hides the loader and shows the logout dialog
                        // that BaseFragment provides.
                        showAppLogoutDialog()

                    }

                    else -> {}
                }
            }
    }
}
