/*
 * Shows a QR code image and number kept in the session, and asks the server whether the code has
 * been scanned when the user taps close or refresh, or when an in-app "QRScanned" broadcast
 * arrives. onViewCreated registers the receiver and starts a 30-second timer; onDestroyView
 * cancels the timer and unregisters the receiver, so the two must stay paired. The status check
 * and the skip request each post a JSON string through the activity-scoped view model and observe
 * the result for the view's lifetime. A confirmed scan or a successful skip hands control to the
 * listener or the parent fragment and dismisses the sheet.
 */
package com.dradario.publicapp.ui.rms.bottomsheet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.reportAccident.RAForOthersPlateNumberFragment
import com.dradario.publicapp.ui.rms.fragments.RMSAccidentDashboardFragment
import com.dradario.publicapp.ui.rms.model.QRNumericCodeEntity
import com.dradario.publicapp.ui.rms.rmsviewmodel.QRCodeScannerViewModel
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.BottomSheetQrCodeBinding
import session.SessionManager
import listeners.OtpResultListener
import basesheet.BaseBottomSheet

/**
 * When listener is null, a confirmed scan calls dismiss() on the sheet itself and reports to the
 * parent fragment if that fragment implements OtpResultListener.
 */
class QRCodeBottomSheet(val listener: OtpResultListener? = null) : BaseBottomSheet() {

    /**
     * Scoped to the hosting activity, so the view model outlives this sheet and is shared with
     * other fragments of that activity.
     */
    private val viewModel : QRCodeScannerViewModel by activityViewModels()

    private lateinit var binding: BottomSheetQrCodeBinding

    /**
     * Read from the session in onViewCreated and left null when the session holds none;
     * checkScanStatus then sends the text "null" as RequestId, and org.json's put with a null
     * value leaves "Id" out of the skip request.
     */
    private var qrNumericCode : QRNumericCodeEntity? = null

    private lateinit var analytics: FirebaseAnalytics

    /**
     * Kept so onDestroyView can cancel it before onFinish touches the binding of a destroyed view.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Reacts only when the notificationType extra contains "1" anywhere, so "1", "10" and "21" all
     * match; it asks the server for the status rather than closing directly. requireContext throws
     * IllegalStateException if the sheet is no longer attached, which the catch absorbs.
     */
    private var scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("QRScanned", " QRCodeScanned ")
            if (intent.hasExtra("notificationType")) {
                val notificationType = intent.getStringExtra("notificationType")
                if (notificationType != null) {
                    if (notificationType.contains("1")) {
                        try {
                            onCloseRequested(false)
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    companion object {
    }
    override fun getTheme(): Int {
        return R.style.NoBackgroundDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog adds the returned root view itself.
        binding = BottomSheetQrCodeBinding.inflate(inflater, container, false)
        binding.root.setBackgroundResource(R.drawable.rounded_corner_bottom_sheet)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        // Pairs with the registration in onViewCreated; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        requireActivity().unregisterReceiver(scanReceiver)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        requireActivity().registerReceiver(scanReceiver, IntentFilter("QRScanned"), Context.RECEIVER_NOT_EXPORTED)
        binding.closeButton.setOnClickListener(::onCloseClick)
        binding.refreshButton.setOnClickListener(::onRefreshClick)
        // Stays hidden until the timer's onFinish makes it visible.
        binding.refreshButton.visibility = View.GONE
        startTimer()
        analytics = FirebaseAnalytics.getInstance(requireContext())

        //Set up facebook logger
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        FacebookSdk.setIsDebugEnabled(true)
        logger = AppEventsLogger.newLogger(requireContext())
        val sessionManager = SessionManager.getInstance()
        // getInstance can return null, in which case no QR code is shown.
        qrNumericCode = sessionManager?.getRmsQrCode()
        qrNumericCode?.let {
            showQrCode(it)
        }
        val currentSession = SessionManager.getInstance()
        // Skipping is offered only to a non-guest session; with no session at all the button is
        // hidden as well.
        if(currentSession == null || currentSession.isGuestSession()){
            binding.skipAndProceedButton.visibility = View.GONE
        } else  binding.skipAndProceedButton.visibility = View.VISIBLE

        binding.skipAndProceedButton.setOnClickListener(::onSkipClick)
        trackScreen("QRCodeBottomSheet")
    }

    /**
     * On SUCCESS with isError 0 the sheet is dismissed whether or not the server allowed the skip;
     * a non-zero isError shows the server message and keeps the sheet open. UNAUTHORIZED and
     * LOADING do nothing.
     */
    private fun skipToDefaultFlow() {
        val skipToDefaultFlow = JSONObject().also {
            it.put(
                "UpdatedBy", AppUtils.getPreferences(requireContext())
                    .getString(PrefKeys.USER_NAME, "")
            )
            it.put("Id", qrNumericCode?.requestId)
            it.put("SkipToDefaultFlow", true)
            it.put("Culture", AppUtils.getCulture(requireContext()))
        }
        trackEvent("QRCodeBottomSkipToDefaultButtonCLick","QRCodeBottomSheet")
        viewModel.skipToDefaultReportAccident(skipToDefaultFlow.toString())
            .observe(viewLifecycleOwner) {
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        val data = it.data?.skipToDefaultReportAccidentResult
                        if (it.data?.skipToDefaultReportAccidentResult?.isError == 0) {
                            // The parent's next step runs only when the server confirms
                            // isSkipToDefaultFlow; otherwise the server's message is shown before
                            // dismissal.
                            if (data != null && data.isSkipToDefaultFlow) {
                                // Open default flow
                                if(parentFragment is RAForOthersPlateNumberFragment){
                                    val raForOthersPlateNumberFragment = parentFragment as RAForOthersPlateNumberFragment
                                    raForOthersPlateNumberFragment.startCapture()
                                }

                                else if(parentFragment is RMSAccidentDashboardFragment){
                                    val rmsAccidentDashboardFragment = parentFragment as RMSAccidentDashboardFragment
                                    rmsAccidentDashboardFragment.onOkClicked()
                                }
                            }else
                                Toast.makeText(requireContext(), data?.message,Toast.LENGTH_SHORT).show()
                            dismiss()
                        } else AppUtils.showToast(
                            requireContext(),
                            it.data?.skipToDefaultReportAccidentResult?.message
                        )


                    }

                    Resource.Status.UNAUTHORIZED -> {}

                    Resource.Status.ERROR -> {
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()

                    }

                    Resource.Status.LOADING -> {
                    }
                }
            }
    }

    private fun checkScanStatus(fromStartServices : Boolean) {
        val requestData = JSONObject().also {
            // Wrapping the safe call in parentheses makes toString apply to the nullable result,
            // giving "null" instead of throwing.
            it.put("RequestId", (qrNumericCode?.requestId).toString())
            it.put("Culture", AppUtils.getCulture(requireContext()))
        }
        viewModel.getQRCodeScanStatus(requestData.toString()).observe(viewLifecycleOwner) {
            when (it.status) {
                Resource.Status.SUCCESS -> {
                        // Scanned codes close through the listener; a sheet recreated without it closes
                        // itself and tells the screen that holds it now. isError 1 with no scan shows a
                        // dialog, and any other combination shows a toast.
                        if (it.data?.rmsqrCodeScanResult?.isError == 0 && it.data.rmsqrCodeScanResult.isQRCodeScan) {
                            // With a listener, closing is left to dismissQrSheet; without one, the
                            // sheet dismisses itself.
                            listener?.dismissQrSheet() ?: dismiss()
                            (listener ?: parentFragment as? OtpResultListener)?.showCodeScannedSheet(true)
                        } else if (it.data?.rmsqrCodeScanResult?.isError == 1 && !it.data.rmsqrCodeScanResult.isQRCodeScan) {
                            // Shown through AppUtils.showDialog with an empty second text, false
                            // and null as passed here; the sheet stays open for another check.
                            AppUtils.showDialog(
                                requireContext(),
                                it.data?.rmsqrCodeScanResult?.errorDescription,
                                "",
                                false,
                                null
                            )
                        } else {
                            AppUtils.showToast(
                                requireContext(), it.data?.rmsqrCodeScanResult?.errorDescription
                            )
                        }
                }

                // A failed status request leaves the sheet open and shows the error message.
                Resource.Status.UNAUTHORIZED -> {}
                Resource.Status.ERROR -> {
                    Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                }

                Resource.Status.LOADING -> {
                }
            }
        }
    }
    /**
     * Nothing is closed here directly; closing happens only if checkScanStatus reports a scan, and
     * without a network connection only a toast appears.
     */
    private fun onCloseRequested(fromStartServices : Boolean){
        if (AppUtils.isNetworkAvailable(requireContext()) ) {
            checkScanStatus(fromStartServices)
        } else AppUtils.showToast(context, getString(R.string.internet_not_connected))
    }

    private fun onCloseClick(v:View){
        trackEvent("QRCodeBottomSheetCloseButtonCLick","QRCodeBottomSheet")
        onCloseRequested(false)
    }

    /**
     * Runs the same scan check as the close button, only with fromStartServices set to true.
     */
    private fun onRefreshClick(v:View){
        onCloseRequested(true)
    }

    private fun onSkipClick(v:View){
        // Same connectivity gate as onCloseRequested, so an offline skip tap only shows a toast.
        if (AppUtils.isNetworkAvailable(requireContext()) ) {
            skipToDefaultFlow()
        } else AppUtils.showToast(context, getString(R.string.internet_not_connected))
    }

    private fun showQrCode(qrCodeImageStream: QRNumericCodeEntity) {
        // Flag 0 is Base64.DEFAULT; malformed input makes decode throw IllegalArgumentException.
        val imageBytes = Base64.decode(qrCodeImageStream.qrCodeImageStream, 0)
        // decodeByteArray returns null for bytes that are not an image, and setImageBitmap(null)
        // then leaves the view empty.
        val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        binding.qrImage.setImageBitmap(decodedImage)
        binding.qrNumberText.text = qrCodeImageStream.qrCodeNumber
    }

    // Shows the refresh button once 30 seconds have passed
    private fun startTimer(){
        // 30,000 ms total with 1,000 ms ticks; onTick is empty, so only onFinish has an effect.
        val timer = object: CountDownTimer(1000*30, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (binding.refreshButton != null) {
                    binding.refreshButton.visibility = View.VISIBLE
                }
            }
        }
        timer.start()
        // Stored so onDestroyView can cancel it; every onViewCreated call starts a fresh timer.
        countDownTimer = timer
    }
}
