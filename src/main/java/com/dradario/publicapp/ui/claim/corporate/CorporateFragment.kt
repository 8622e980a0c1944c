/*
 * Screen that validates an owner national id and accident case number, plus a driver id unless the
 * not-owner box is ticked, before a claim continues; the entered values live in
 * CorporateViewModel. Pressing proceed checks them in order, then calls validateUser and reacts to
 * each Resource status by showing the progress bar or an error, or signing out. On a valid result
 * it either navigates on with CorporateNavigation or, when the isFromClaim argument is false, pops
 * back and reports the case number and national id to a listener kept in the companion object.
 */
package com.dradario.publicapp.ui.claim.corporate

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import base.BaseFragment
import network.Resource
import com.dradario.publicapp.ui.claim.corporate.CorporateResultListener
import utils.AppUtils
import databinding.CorporateFragmentBinding

class CorporateFragment : BaseFragment() {

    private lateinit var binding: CorporateFragmentBinding
    private lateinit var viewModel: CorporateViewModel

    // Listener notified after a successful validation when not opened from a claim
    companion object {
        /**
         * Kept in the companion object, so it is shared by every CorporateFragment instance and
         * stays set until setListener(null) is called; the fragment never clears it.
         */
        private var sharedListener: CorporateResultListener? = null

        fun getListener(): CorporateResultListener? = sharedListener

        fun setListener(listener: CorporateResultListener?) {
            sharedListener = listener
        }
    }

    private fun setupListeners() {
        // A missing isFromClaim argument reads as true here and in validateCorporateUser, so the
        // claim navigation path is the default.
        Log.e(
            "CORPORATE_FRAGMENT",
            "IS_FROM_CLAIM: ${arguments?.getBoolean("isFromClaim", true)}"
        )
        trackScreen("ClaimaintNotOwnerScreen")
        binding.notOwnerCheckBox.setOnCheckedChangeListener { button, isChecked ->
            onNotOwnerCheckedChanged(button, isChecked)
        }

        binding.proceedButton.setOnClickListener { onProceedClicked(it) }
    }

    /**
     * Ticking disables the owner id input and clears the driver id in both the view and the
     * ViewModel, so onProceedClicked then skips the driver check; unticking re-enables the input
     * but restores nothing.
     */
    private fun onNotOwnerCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        viewModel.checkedState.value = isChecked
        binding.ownerIdInput.isEnabled = !isChecked
        if (isChecked) {
            binding.driverIdInput.text?.clear()
            viewModel.driverId.value = null
        }
    }

    /**
     * Checks stop at the first gap: national id, then case number, then driver id only when the
     * box is unticked; for example an empty case number shows enter_accident_number and no request
     * is sent.
     */
    private fun onProceedClicked(view: View) {
        trackEvent(
            "ClaimaintNotOwnerProceedClicked",
            "ClaimaintNotOwnerScreen"
        )
        val ownerId = viewModel.nationalId.value
        if (ownerId.isNullOrEmpty()) {
            AppUtils.showMessage(baseFragmentContext, getString(R.string.label_owneridentitynumber))
            return
        }

        val caseNo = viewModel.caseNumber.value
        if (caseNo.isNullOrEmpty()) {
            AppUtils.showMessage(baseFragmentContext, getString(R.string.enter_accident_number))
            return
        }

        if (!binding.notOwnerCheckBox.isChecked) {
            val driverId = viewModel.driverId.value
            if (driverId.isNullOrEmpty()) {
                AppUtils.showMessage(
                    baseFragmentContext,
                    getString(R.string.claim_DriverIdentificationNumber)
                )
                return
            }
        }

        validateCorporateUser()
    }

    private fun validateCorporateUser() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            // Each call to validateUser returns new LiveData and adds an observer tied to the view
            // lifecycle, so every tap that passes the checks starts its own request.
            viewModel.validateUser().observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> binding.progressBar.visibility = View.VISIBLE
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        try {
                            val body = resource.data?.validateCorporateUser
                            // Success needs both isError == 0 and isValid; a null body fails the
                            // comparison and goes to the else branch, which shows errorDescription
                            // only when the server sent one.
                            if (body?.isError == 0 && body.isValid) {
                                if (arguments?.getBoolean("isFromClaim", true) == true) {
                                    val directions =
                                        CorporateNavigation.createDirections(
                                            viewModel.nationalId.value.toString(),
                                            viewModel.caseNumber.value.toString(),
                                            "",
                                            true,
                                            true,
                                            null
                                        )
                                    findNavController().navigate(directions)
                                } else {
                                    // Pops this screen first, then gives the case number and
                                    // national id, in that order, to the shared listener if one is
                                    // set.
                                    findNavController().navigateUp()
                                    getListener()?.onValidated(
                                        viewModel.caseNumber.value.toString(),
                                        viewModel.nationalId.value.toString()
                                    )
                                }
                            } else {
                                resource.data?.let {
                                    val errorMessage =
                                        it.validateCorporateUser?.errorDescription
                                    if (errorMessage != null)
                                        showErrorMessage(errorMessage)
                                }
                            }
                        } catch (e: Exception) {
                            // An exception while reading the result or navigating is only printed;
                            // the progress bar is already hidden and the screen stays as it is.
                            e.printStackTrace()
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        // On UNAUTHORIZED the progress bar is hidden and the logout dialog from
                        // BaseFragment is shown.
                        showAppLogoutDialog()
                    }
                }
            }
        } else {
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = CorporateFragmentBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the instance outlives configuration changes; the binding
        // gets the same instance the click handlers read.
        viewModel = ViewModelProvider(this)[CorporateViewModel::class.java]
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Configuration changes keep the fragment-scoped ViewModel, so entered values are kept
        // then. Any other destroy resets them.
        if (activity?.isChangingConfigurations == true) return
        viewModel.checkedState.value = null
        viewModel.nationalId.value = null
        viewModel.caseNumber.value = null
        viewModel.driverId.value = null
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached only once the view exists, since they use the binding and
        // viewLifecycleOwner.
        setupListeners()
    }
}
