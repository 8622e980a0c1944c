/*
 * Shows a dialog that sends a one-time code for a claim, counts down how long the code stays
 * valid, checks the code the user enters and, once it is accepted, stores the claim's documents
 * and opens the submitted-claim status screen. The arguments are copied into companion-object
 * fields, and sendOtp starts the countdown only after the server accepts the send request. The
 * OTPController watcher enables submit only while the code is complete. Both server calls observe
 * LiveData from the activity-scoped AddClaimViewModel, which also supplies the documents saved
 * here. Error dialogs pause the single CountDownTimer, and restartCountdown resumes it from the
 * last time left.
 */
package com.dradario.publicapp.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import base.BaseDialogFragment
import com.dradario.publicapp.customviews.OTPController
import com.dradario.publicapp.model.CRDocumentEntity
import com.dradario.publicapp.model.ClaimDocumentDB
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import databinding.OtpDialogBinding
import dialogs.ErrorDialog
import java.util.Locale
import java.util.concurrent.TimeUnit
import listener.OtpListener
import network.Resource
import utils.AppUtils
import utils.PrefKeys

class OTPDialogForClaims : BaseDialogFragment() {
    /**
     * Checked on every tick; while it is true, each tick cancels the timer instead of updating the
     * text.
     */
    private var isExpired = false
    /**
     * The one running countdown; it is cancelled on close, on success, on error dialogs and on
     * view destruction.
     */
    private var timer: CountDownTimer? = null
    private lateinit var binding: OtpDialogBinding
    /**
     * Length in milliseconds of the next countdown, set from preferences after a successful send
     * or from defaultTimeout when resuming.
     */
    private var timeoutMillis = 1
    /**
     * Milliseconds left at the most recent tick, so a paused countdown can resume from where it
     * stopped rather than from the full timeout.
     */
    private var defaultTimeout = 1

    private var tempW = ""
    private var tempX = ""
    private var tempY = ""
    private var tempZ = ""
    lateinit var viewModel: AddClaimViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The back button and outside taps cannot close the dialog, so it closes only through the
        // close button or the code paths that call dismiss.
        setCancelable(false)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // A transparent window background lets the layout's own rounded shapes show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        binding = OtpDialogBinding.inflate(inflater, container, false)
        // otp_dialog.xml is shared with OTPDialogFragment, which shows its identity entry and hides this dialog's views.
        binding.nationalIdInput.visibility = View.GONE
        binding.mobileInput.visibility = View.GONE
        binding.cancelButton.visibility = View.GONE
        binding.otpView.visibility = View.VISIBLE
        binding.closeButton.visibility = View.VISIBLE
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops any later tick or finish callback from writing to views that no
        // longer exist.
        timer?.cancel()
        // Lets the registered listener know the dialog is going away, pairing with onDialogShown
        // in onViewCreated.
        otpListener?.onDialogDestroyed()
        dismiss()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this dialog shares the view model instance, and its document
        // list, with the claim screens that opened it.
        viewModel = ViewModelProvider(requireActivity()).get(AddClaimViewModel::class.java)

        val args = arguments
        if (arguments != null) {
            // The values go into companion fields, so they outlive this instance and are seen by
            // any later instance until they are overwritten.
            crNumber = args?.getString("crNumber").toString()
            pdfUrl = args?.getString("pdf_url").toString()
            // Bundle.getInt returns 0 when the key is absent, so a missing id becomes claim 0.
            claimCrId = args?.getInt("cridNUm")!!
        }

        // Order matters: the OTP watcher and click handlers are wired around sendOtp, whose
        // success path starts the countdown.
        otpListener?.onDialogShown()
        setupOtpListener()
        sendOtp()
        setupClickListeners()
    }

    /**
     * OTP Listeners
     */
    private fun setupOtpListener() {
        binding.otpView.setOnOTPChanged(object : OTPController.OnOtpChangedListener {
            override fun onOtpChanged(otp: String) {
                // Runs on every change, so deleting a digit disables submit again and turns it
                // gray.
                if (binding.otpView.isComplete()) {
                    binding.submitButton.apply {
                        isEnabled = true
                        background = ContextCompat.getDrawable(
                            requireContext(), R.drawable.rounded_corner_green
                        )
                    }
                } else {
                    binding.submitButton.apply {
                        isEnabled = false
                        background = ContextCompat.getDrawable(
                            requireContext(), R.drawable.rounded_corner_gray_full
                        )
                    }
                }
            }
        })
    }

    private fun setupClickListeners() {
        binding.closeButton.setOnClickListener { onCancelClick(it) }
        binding.resendButton.setOnClickListener { onResendClick(it) }
        binding.submitButton.setOnClickListener { onSubmitClick(it) }
    }

    private fun onCancelClick(view: View) {
        timer?.cancel()
        dismiss()
    }

    private fun onResendClick(view: View) {
        // Hidden straight away so the user cannot ask again before this request answers; a success
        // shows the timer and any failure brings the button back.
        binding.resendButton.visibility = View.GONE
        sendOtp()
    }

    private fun onSubmitClick(view: View) {
        AppUtils.hideKeyboard(activity)
        // A second completeness check, since the button state alone does not guard against a tap
        // on an incomplete code.
        if (binding.otpView.isComplete()) {
            verifyOtp()
        }
    }

    private fun navigateToNextScreen() {
        // The documents are stored and the upload service is started before navigating, while the
        // view model and context are still reachable from this dialog.
        saveClaimDocuments(claimCrId)
        timer?.cancel()
        // Pop back to the first of these destinations that is on the back stack
        val navOptions = when {
            navigateTo(R.id.navigation_submittedclaimdetailfragment) -> R.id.navigation_submittedclaimdetailfragment
            navigateTo(R.id.nav_claim_parties) -> R.id.nav_claim_parties
            navigateTo(R.id.nav_claim_non_najm) -> R.id.nav_claim_non_najm
            else -> null
        }?.let { destinationId ->
            NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(destinationId, false).build()
        }

        val action = OTPDialogDirections.toSubmittedClaimStatusAdaptor(pdfUrl, claimCrId, crNumber)

        findNavController().navigate(action, navOptions)
        // Undoes the disable set in verifyOtp once the request has finished.
        binding.submitButton.isEnabled = true
    }

    // True if the destination is on the back stack
    private fun navigateTo(destinationId: Int): Boolean {
        return try {
            // getBackStackEntry throws IllegalArgumentException when the id is not on the back
            // stack, which this turns into false.
            findNavController().getBackStackEntry(destinationId)
            true
        } catch (_: Exception) {
            false
        }
    }

    private fun showErrorDialog(errorDescription: String) {
        // The countdown is paused while the error is shown, so the user does not lose time reading
        // it.
        cancelTimer()
        try {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ErrorDialog.ErrorDialogFactory.newInstance(
                errorDescription, object : ErrorDialog.OnDismissListener {
                    // Clearing the code and resuming from the time left lets the user try again
                    // with the same code period.
                    override fun onDismiss() {
                        binding.otpView.clearOtp()
                        restartCountdown()
                    }
                }).show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * API Calls
     */
    private fun verifyOtp() {
        // Disabled for the length of the request, which stops double submission;
        // navigateToNextScreen turns it back on.
        binding.submitButton.isEnabled = false
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            val otp = binding.otpView.otp
            // Each call to verifyOtp adds an observer tied to the view's lifecycle, so it is
            // removed when the view is destroyed.
            viewModel.verifyClaimOtp(otp, claimCrId).observe(viewLifecycleOwner, Observer {
                when (it.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE

                        try {
                            val result = it.data?.claimOTPVerification
                            when {
                                // Only an explicit isError == 0 counts as success. An error or
                                // a missing result shows its description when there is one;
                                // otherwise nothing happens.
                                result?.isError == 0 -> {
                                    timer?.cancel()
                                    navigateToNextScreen()
                                }
                                // Here result is known to be non-null because isError matched 1.
                                result?.isError == 1 -> {
                                    result.errorDescription?.let { errorMessage ->
                                        showErrorDialog(errorMessage)
                                    }
                                }
                                else -> {
                                    result?.errorDescription?.let { errorMessage ->
                                        showErrorDialog(errorMessage)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    Resource.Status.ERROR -> {
                        dismiss()
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        dismiss()
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                }
            })
        } else {
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    private fun sendOtp() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.sendClaimOtp().observe(viewLifecycleOwner, Observer {
                when (it.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        try {
                            when {
                                // Success is judged on isError, while the next case checks
                                // errorCode, a different field of the same response.
                                it.data?.sendClaimOTP?.isError == 0 -> {
                                    timeoutMillis =
                                        baseSharedPref?.getInt(PrefKeys.OTP_TIMEOUT_MINUTES, 3)!! * 60 * 1000
                                    startCountdown()
                                }
                                it.data?.sendClaimOTP?.errorCode == 1 -> {
                                    dismiss()
                                    AppUtils.showToast(
                                        requireContext(),
                                        it.data?.sendClaimOTP?.errorDescription.toString()
                                    )
                                }
                                else -> {
                                    timer?.cancel()
                                    binding.resendButton.visibility = View.VISIBLE
                                    setResendEnabled(true)
                                    binding.timerText.visibility = View.GONE
                                    AppUtils.showToast(
                                        requireContext(),
                                        it.data?.sendClaimOTP?.errorDescription
                                    )
                                    binding.otpView.clearOtp()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    Resource.Status.ERROR -> {
                        // A failed request is handled like an expired code: the timer is hidden
                        // and resend is offered.
                        binding.resendButton.visibility = View.VISIBLE
                        setResendEnabled(true)
                        binding.timerText.visibility = View.GONE
                        binding.otpView.clearOtp()
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showToast(requireContext(), it.message)
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.resendButton.visibility = View.VISIBLE
                        setResendEnabled(true)
                        binding.timerText.visibility = View.GONE
                        val message =
                            baseFragmentContext.getString(R.string.activity_vehicle_otp_expired_)
                        binding.timerText.text = message
                        binding.otpView.clearOtp()
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                }
            })
        } else {
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    private fun saveClaimDocuments(CRId: Int) {
        val claimDocumentList = mutableListOf<ClaimDocumentDB>()
        // Every row takes this subscriber number from preferences as its nationalId.
        val AIWITnumber = baseSharedPref!!.getString(PrefKeys.SUBSCRIBER_NUMBER, "")
        Log.d(
            "UNDER_AddClaimFrag",
            " successTicket  viewModel.documentsLiveData.value size : " + viewModel.documentsLiveData.value?.size + " , value : " + viewModel.documentsLiveData.value
        )
        // The view model's list is preferred; the copy kept by AppUtils is used only when the view
        // model holds no list at all.
        if (viewModel.documentsLiveData.value != null) {

            // One row is built per file path, not per document: two documents with 3 and 2 files
            // give 5 rows.
            for (document in viewModel.documentsLiveData.value as List<CRDocumentEntity>) {
                for (imagePath in document.fileNameLists) {
                    val startIndex = imagePath!!.lastIndexOf(".")
                    // The extension keeps its dot, so "scan.pdf" gives ".pdf".
                    val extension = imagePath.substring(startIndex)
                    claimDocumentList.add(
                        ClaimDocumentDB(
                            0,
                            cRID = CRId,
                            nationalId = AIWITnumber!!,
                            documentPath = imagePath,
                            documentPathExtension = extension,
                            uploadStatus = document.isUploaded,
                            isRMIUpload = false,
                            cRDocumentID = document.cRDocumentID,
                        )
                    )
                }
            }
        } else {
            // Used when the view model has no list, such as when the claim screen's documents were
            // only saved through AppUtils.
            val savedDocList = AppUtils.getSavedDocuments(requireContext())
            Log.d(
                "UNDER_AddClaimFrag",
                " successTicket else  savedDocList size : " + savedDocList.value?.size + " , value : " + savedDocList.value
            )
            if (savedDocList.value?.isNotEmpty() == true) {
                for (document in savedDocList.value as MutableList<CRDocumentEntity>) {
                    for (imagePath in document.fileNameLists) {
                        val startIndex = imagePath!!.lastIndexOf(".")
                        val extension = imagePath.substring(startIndex)
                        claimDocumentList.add(
                            ClaimDocumentDB(
                                0,
                                cRID = CRId,
                                nationalId = AIWITnumber!!,
                                documentPath = imagePath,
                                documentPathExtension = extension,
                                uploadStatus = document.isUploaded,
                                isRMIUpload = false,
                                cRDocumentID = document.cRDocumentID,
                            )
                        )
                    }
                }
            }
        }
        // Both sources are read by this point, so the saved copy is cleared whichever branch ran,
        // so later claims do not pick up these files.
        AppUtils.clearSavedDocuments(requireContext())
        Log.e("TAG", "successTicket Size == ${claimDocumentList.size}, claimDocumentDB : $claimDocumentList")
        // If neither source held documents, an empty list is inserted and the service is still
        // enqueued.
        viewModel.insertAttachment(ArrayList(claimDocumentList))
        val serviceIntent = Intent(context, UploadImageService::class.java)
        // The files are uploaded by UploadImageService in the background, which works through the
        // rows just inserted.
        UploadImageService.launcher.enqueue(context, serviceIntent)
    }

    /**
     * Timer
     */
    fun setResendEnabled(isEnable: Boolean) {
        binding.resendButton.isEnabled = isEnable
    }

    fun startCountdown() {
        // Resend stays hidden and disabled while a code is valid; onFinish is what brings it back.
        setResendEnabled(false)
        binding.resendButton.visibility = View.GONE
        binding.timerText.visibility = View.VISIBLE
        // Any earlier timer is stopped first, so at most one countdown updates the views.
        timer?.cancel()
        timer = object : CountDownTimer(timeoutMillis.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (!isExpired) {
                    val timeFormat = baseFragmentContext.getString(R.string.activity_vehicle_otp_expired)
                    // Locale.US keeps ASCII digits whatever the device language; 125000 ms left
                    // formats as minutes 2 and seconds 5.
                    val timeLeftFormatted = String.format(
                        Locale.US,
                        timeFormat,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                    )
                    // Saved on every tick so restartCountdown can resume from here; it lags the
                    // true time left by up to one second.
                    defaultTimeout = millisUntilFinished.toInt()
                    binding.timerText.text = timeLeftFormatted
                } else {
                    cancel()
                }
            }

            // At expiry the entered code is cleared and submit is disabled, because the server
            // will no longer accept the old code.
            override fun onFinish() {
                binding.resendButton.visibility = View.VISIBLE
                setResendEnabled(true)
                binding.timerText.visibility = View.GONE
                val message =
                    baseFragmentContext.getString(R.string.activity_vehicle_otp_expired_)
                binding.timerText.text = message
                binding.submitButton.apply {
                    isEnabled = false
                    background = ContextCompat.getDrawable(
                        requireContext(), R.drawable.rounded_corner_gray_full
                    )
                }
                binding.otpView.clearOtp()
            }
        }.start()
    }

    fun cancelTimer() {
        timer?.cancel()
    }

    /**
     * Resumes from the time recorded at the last tick, not from the full timeout in preferences.
     */
    fun restartCountdown() {
        timeoutMillis = defaultTimeout
        startCountdown()
    }

    companion object {
        /**
         * Companion fields are shared by all instances and keep their values after the dialog is
         * dismissed.
         */
        private var crNumber: String = ""
        private var pdfUrl: String = ""
        private var claimCrId: Int = 0
        private var otpListener: OtpListener? = null

        /**
         * Must be called before the dialog is shown for onDialogShown to reach the listener; the
         * listener stays registered until it is replaced.
         */
        fun registerListener(otpListener: OtpListener) {
            this.otpListener = otpListener
        }
    }
}
