/*
 * Collects the current, new and confirmation MPIN, checks them on submit and sends the change to
 * the server through SettingViewModel. The click handler runs its checks in order and shows a
 * toast for the first one that fails. Only when every check passes and the device is online does
 * submitChangeMpin build a JSON body and observe the LiveData that updateMpin returns. The
 * observer drives the progress bar and navigates back on success. On a failed result it clears the
 * three fields so the user enters every value again.
 */
package com.dradario.publicapp.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import validation.CardValidator
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import databinding.ChangeMpinFragmentBinding as ChangeMpinBinding
import base.BaseFragment as BaseSettingFragment

class ChangeMPINFragment : BaseSettingFragment() {

    private lateinit var binding: ChangeMpinBinding
    private lateinit var viewModel: SettingViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChangeMpinBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // activity.
        viewModel = ViewModelProvider(this).get(SettingViewModel::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logScreen("ChangePinScreen")

        binding.btnSubmit.setOnClickListener {

            logEvent("ChangePinSubmitTapped", "ChangePinScreen")

            // Branches are tried top to bottom and only the first match shows a message; e.g.
            // current "12" with new and confirm empty reports the empty new MPIN, not the length
            // error.
            when {
                binding.etCurrentMpin.text.isNullOrEmpty() -> makeToast(
                    getString(R.string.empty_current_mpin)
                )

                binding.etNewMpin.text.isNullOrEmpty() -> makeToast(
                    getString(R.string.empty_new_mpin)
                )

                binding.etConfirmMpin.text.isNullOrEmpty() -> makeToast(
                    getString(R.string.empty_confirm_mpin)
                )

                // The current and new MPIN lengths are checked here. New and confirm are then
                // compared with each other.
                binding.etCurrentMpin.text.toString().length != 4 ||
                    binding.etNewMpin.text.toString()
                    .length != 4 -> makeToast(getString(R.string.empty_mpin_validation))

                // Rejects a confirmation equal to the current MPIN; e.g. current 1234 with new and
                // confirm 1234 stops here with the new-MPIN error.
                binding.etCurrentMpin.text.toString() == binding.etConfirmMpin.text.toString() -> makeToast(
                    getString(R.string.error_new_mpin_validation)
                )

                // Reached only when the current and new values are both 4 characters; the confirm
                // length is not checked on its own but must equal the new value here.
                binding.etNewMpin.text.toString() != binding.etConfirmMpin.text.toString() ->
                    makeToast(getString(R.string.error_confirm_mpin_validation))

                else -> {
                    if (!CardValidator.isNetworkConnected(requireContext())) {
                        AppUtils.showMessage(
                            getAttachedContext(),
                            getString(R.string.internet_not_connected)
                        )
                    } else {
                        submitChangeMpin()
                    }
                }
            }
        }
    }

    /**
     * Empties all three inputs and puts the cursor back on the current MPIN so the user starts
     * over.
     */
    private fun clearFields() {
        binding.etCurrentMpin.setText("")
        binding.etNewMpin.setText("")
        binding.etConfirmMpin.setText("")
        binding.etCurrentMpin.requestFocus()
    }

    /**
     * Checks connectivity again before building the request, so a direct call also shows the
     * offline message.
     */
    fun submitChangeMpin() {
        if (AppUtils.isInternetConnected(baseFragmentContext)) {

            val jsonParam = JSONObject()
            try {
                // OldMpin, MPin and Culture form the request body, with Culture carrying the app's
                // language code. A JSONException is only printed, and the object filled so far is
                // still sent.
                jsonParam.put("OldMpin", binding.etCurrentMpin.text)
                jsonParam.put("MPin", binding.etNewMpin.text)
                jsonParam.put("Culture", AppUtils.getLanguage(requireContext()))

            } catch (e: JSONException) {
                e.printStackTrace()
            }


            // Shown before the call, so the spinner appears even if the first emitted status is
            // not LOADING.
            binding.progressBar.visibility = View.VISIBLE

            // Observed with viewLifecycleOwner, so updates stop once the fragment's view is
            // destroyed.
            viewModel.updateMpin(jsonParam.toString())
                .observe(viewLifecycleOwner, { resource ->

                    when (resource.status) {

                        Resource.Status.LOADING -> {
                            binding.progressBar.visibility = View.VISIBLE
                        }

                        Resource.Status.SUCCESS -> {
                            // SUCCESS only means the call completed; the server result decides the
                            // outcome, and IsError 0 means the MPIN was changed.
                            val updateMpinModel = resource.data
                            val updateMpinResult = updateMpinModel?.updateMPinResult

                            binding.progressBar.visibility = View.GONE

                            //Success

                            if (updateMpinResult != null && updateMpinResult.IsError == 0) {
                                AppUtils.showToast(
                                    requireContext(),
                                    updateMpinResult.Message
                                )

                                // Returns to the previous screen after a successful change.
                                findNavController().navigateUp()

                            } else {
                                // A null result or a non-zero IsError clears the inputs and shows
                                // the server's ErrorDescription.
                                clearFields()
                                AppUtils.showToast(
                                    requireContext(),
                                    updateMpinResult?.ErrorDescription
                                )
                            }
                        }

                        Resource.Status.ERROR -> {
                            binding.progressBar.visibility = View.GONE
                            clearFields()
                        }

                        Resource.Status.UNAUTHORIZED -> {
                            binding.progressBar.visibility = View.GONE
                            // An unauthorized response shows the logout dialog and also clears the
                            // form.
                            showAppLogoutDialog()
                            clearFields()
                        }
                        else -> {

                        }
                    }
                })
        } else {
            AppUtils.showMessage(
                activity, getString(R.string.internet_not_connected)
            )
        }
    }
}
