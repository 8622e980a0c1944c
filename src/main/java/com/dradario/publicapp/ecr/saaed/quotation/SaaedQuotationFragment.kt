/*
 * Shows the service quotations gathered for one request number, polling the view model once a
 * minute until the configured waiting time runs out or the quotation limit is reached. Timing
 * settings come from a JSON config in shared preferences. The request start time and
 * first-quotation time are written there too, so a resumed session can subtract time already spent
 * from both the waiting window and the acceptance countdown. Quotations from poll responses and
 * adapter callbacks are deduplicated by serviceQuoteId into the view model's list, and the first
 * one starts a single countdown. Selecting a quotation opens a timer dialog whose timeout posts an
 * acceptance and moves to payment on status 1; timeout, exit or no providers cancel the request.
 */
package com.dradario.publicapp.ecr.saaed.quotation

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.google.gson.Gson
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import constants.LogTags
import constants.PaymentStatus
import utils.AppUtils
import utils.PrefKeys
import utils.ReportAccidentStateStore
import databinding.FragmentSaaedQuotationBinding
import dialogs.AcceptTimerDialog
import dialogs.ErrorMessageDialog as ErrorDialog
import dialogs.ProgressDialog
import java.util.Locale
import java.util.concurrent.TimeUnit
import logging.AppLog
import models.CancelChargesResponse
import model.SaaedQuotationItem
import api.ECRApiStage as Resource
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the adapter's add and select callbacks and the error dialog's positive button, which
 * leaves the screen through back navigation.
 */
class SaaedQuotationFragment : BaseFragment(), QuotationAdapter.QuotationSelectListener, ErrorDialog.ErrorDialogListener {

    /**
     * True when the arguments say an earlier session is being resumed; saved timestamps are then
     * read instead of written, and the waiting and accept times are shortened by the time already
     * spent.
     */
    private var sessionContinued: Boolean = false
    /**
     * Never reassigned here, so it stays 0 and is stored under QUOTATION_RECEIVED_TIME as the
     * marker for "no quotation received yet"; startCountdown compares against it.
     */
    private var savedTimestamp: Long = 0L
    /**
     * Last remaining countdown time seen in onTick; it stays null until the first tick, and while
     * it is null selecting a quotation shows no dialog.
     */
    private var remainingMillis: Long? = null
    /**
     * Built without a Looper argument, so it posts to the looper of the thread that creates the
     * fragment; only pollRunnable is posted on it.
     */
    private val handler = Handler()
    private var requestNumber: String = ""
    private  var serviceType: Int? = null
    private var waitingTimeMillis: Long = 0
    /**
     * Must stay one minute, because isWaitingTimeElapsed treats elapsedMinutes as a count of polls
     * and multiplies it by 60000.
     */
    private var refreshIntervalMillis: Long = 60000
    /**
     * Incremented once per poll before that poll's response arrives, so the response handlers
     * already see the new count.
     */
    private var elapsedMinutes: Int = 0
    private var progressDialog: ProgressDialog? = null
    private var selectedAmount: Double = 0.0
    private var activityViewModel: ReportAccidentStateStore? = null
    /**
     * Keeps the exit confirmation from opening twice; it is reset only when the user cancels that
     * dialog.
     */
    private var isAuthorized = false
    private var isActive = true

    private lateinit var binding: FragmentSaaedQuotationBinding
    private lateinit var viewModel: SaaedQuotationViewModel
    private lateinit var quotationAdapter: QuotationAdapter

    /**
     * Maximum number of quotations held in the view model list; it is 0 until loadQuotationConfig
     * runs, and with 0 the first poll goes straight to the no-more-quotations state.
     */
    private var quotationLimit: Int = 0
    /**
     * Acceptance countdown length in milliseconds, converted from config minutes and reduced once
     * in startCountdown for a resumed session.
     */
    private var quotationAcceptTime: Long = 0

    /**
     * Cleared by showNoMoreQuotations; once it is false, onQuotationAdded ignores every new item.
     */
    private var canAcceptMore = true
    /**
     * Set on countdown timeout so that showNoMoreQuotations no longer swaps the layouts and hides
     * the timeout message.
     */
    private var quotationsDone = false
    private var isGatheringShown = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Makes startCountdown adjust quotationAcceptTime and start the timer only once, although it
     * is called on every non-empty response and every added item.
     */
    private var isTimerStarted = false

    private val pollRunnable = Runnable { pollForQuotations() }

    // ----------------------------------------
    // Lifecycle
    // ----------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Global flag read elsewhere; it is set again in onCreateView because onDestroyView clears
        // it while the fragment itself can live on.
        PrefKeys.isSaaedQuotationActive = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSaaedQuotationBinding.inflate(inflater, container, false)
        PrefKeys.isSaaedQuotationActive = true

        // Fragment-scoped view model that owns the quotation list and outlives this view; the
        // activity-scoped store below carries the back-press signal.
        viewModel = ViewModelProvider(this)[SaaedQuotationViewModel::class.java]

        activityViewModel = ViewModelProvider(requireActivity())[ReportAccidentStateStore::class.java]

        // Observed with the view as owner, so it is removed with this view. isAuthorized keeps the
        // exit confirmation from being shown again while it is open.
        activityViewModel?.backPressedLiveData?.observe(viewLifecycleOwner) { t ->
            if (t && !isAuthorized) {
                isAuthorized = true
                showExitConfirmation()
            }
        }


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            setProgressBackground(true)
            trackScreen("SaaedQuotationListScreen")
            initScreen()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Shown in onAttach, before any view exists. It stays up until hideGatheringDialog
            // dismisses it after a non-empty response, an added item or the end of the waiting
            // time.
            showGatheringDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PrefKeys.isSaaedQuotationActive = false
        // Resets the shared back-press flag so a new view's observer is not handed a stale true,
        // which LiveData would replay, and does not open the exit dialog at once.
        activityViewModel?.backPressedLiveData?.value = false

        // Removes any pending poll so it cannot run after this view is gone.
        stopPolling()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled only here and not in onDestroyView, so it keeps running across
        // view recreation; onFinish checks view before touching the layouts.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    // ----------------------------------------
    // Menu
    // ----------------------------------------

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                val activity = requireActivity() as MainActivity
                activity.onBackPressed()
                true
            }
            else -> false
        }
    }

    // ----------------------------------------
    // Initialization
    // ----------------------------------------

    fun initScreen(){
        try {
            // The arguments decide between a new request and a resumed session; the service type
            // falls back to 1 when it is not stored.
            requestNumber = arguments?.getString("requestNumber").toString()
            sessionContinued = arguments?.getBoolean("isSessionContinue") ?: false
            serviceType = getBaseSharedPref()?.getInt(PrefKeys.SERVICE_TYPE, 1)

            AppLog.debug(LogTags.defaultTag(), "requestNumber $requestNumber")
            if (serviceType == PrefKeys.SERVICE_TYPE_TOWING) {
                binding.saaedQuotationTitle.setText(getString(R.string.towing_quotation))
            } else {
                binding.saaedQuotationTitle.setText(getString(R.string.da_quotation))
            }

            binding.backButton.setOnClickListener { onBackClicked(it) }
            // Order matters: the config must load before restoreWaitingTime reduces
            // waitingTimeMillis, and saveRequestState writes the start time that a later resumed
            // session reads back. An exception in any step lands in the catch below and skips the
            // steps after it.
            loadQuotationConfig()
            boldTitleTexts()
            saveRequestState()
            saveQuotationReceivedTime()
            restoreWaitingTime()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun onBackClicked(view: View) {
        getActivity()?.onBackPressed()
    }

    /**
     * Positive button of the error dialog shown when no provider answered; it leaves the screen.
     */
    override fun onPositiveButtonClicked() {
        (getActivity() as MainActivity?)?.onBackPressed()
    }

    /**
     * Only a new session stores the request number and its start time; a resumed session keeps the
     * stored values so elapsed time is measured from the first start.
     */
    private fun saveRequestState() {
        try {
            if (!sessionContinued) {
                val editor: SharedPreferences.Editor? = getBaseSharedPref()?.edit()
                editor?.putString(PrefKeys.SAAED_REQUEST_NUMBER, requestNumber)
                editor?.putLong(PrefKeys.QUOTATION_REQUEST_TIME, System.currentTimeMillis())
                editor?.apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the 0 marker for a new session, so startCountdown knows no quotation has arrived yet
     * and records the real time on the first one.
     */
    private fun saveQuotationReceivedTime() {
        if (!sessionContinued) {
        val editor: SharedPreferences.Editor? = getBaseSharedPref()?.edit()
        editor?.putLong(PrefKeys.QUOTATION_RECEIVED_TIME, savedTimestamp)
        editor?.apply()

        }
    }

    /**
     * Records when the countdown started; a resumed session subtracts the time passed since then
     * from quotationAcceptTime.
     */
    private fun saveCurrentTimestamp() {
        try {
        val editor: SharedPreferences.Editor? = getBaseSharedPref()?.edit()
        editor?.putLong(PrefKeys.QUOTATION_RECEIVED_TIME, System.currentTimeMillis())
            editor?.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun restoreWaitingTime() {
        if(sessionContinued) {
            // Example: a 10 minute wait is 600000 ms; if the request was stored 240000 ms ago,
            // 360000 ms remain. If more than the whole wait has passed, the result is 0 and
            // isWaitingTimeElapsed is true on the first poll.
            val lastQuotationSavedTime = getBaseSharedPref()?.getLong(PrefKeys.QUOTATION_REQUEST_TIME, 0) ?: 0L
            val spentTime = System.currentTimeMillis() - lastQuotationSavedTime
            waitingTimeMillis =  if (spentTime > waitingTimeMillis) 0 else waitingTimeMillis - spentTime
        }

        AppLog.debug(LogTags.defaultTag(),"quotationWaitingTimeLong $waitingTimeMillis")
        // Removing first keeps a repeated call from leaving two pending polls; the first poll runs
        // one interval later, not immediately.
        stopPolling()
        schedulePolling()
    }

    private fun loadQuotationConfig() {
        val jsonConfig = getBaseSharedPref()?.getString(PrefKeys.SAAED_CONFIG,"")
        // Config values are minutes, so "3" becomes 180000 ms. Keys not listed are ignored, and
        // any exception here, such as a non-numeric value, is caught by initScreen.
        val config = Gson().fromJson(jsonConfig, CancelChargesResponse::class.java)
        config.data.items.forEach { item ->
            when (item.key) {
                "CustomerQuotationAcceptTimerMin" -> {
                    quotationAcceptTime = item.value.toInt() * 60 * 1000L
                }
                "NumberOfQuotationAllowAcceptLimit" -> {
                    quotationLimit = item.value.toInt()
                }
                "QuotationWaitingTimeMin" -> {
                    waitingTimeMillis = item.value.toInt() * 60 * 1000L
                }
            }
        }
    }

    // UI helpers
    private fun setProgressBackground(isProgressVisible: Boolean) {
        // Transparent while the gathering dialog is up; startCountdown switches it to white once
        // quotations are shown.
        if (isProgressVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.progressLayout.setBackgroundColor(Color.TRANSPARENT)
            } else {
                binding.progressLayout.setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.progressLayout.setBackgroundColor(getBaseFragmentContext().getColor(R.color.white))
            } else {
                binding.progressLayout.setBackgroundColor(Color.WHITE)
            }
        }
    }

    private fun boldTitleTexts() {
        makeBold(binding.saaedQuotationTitle)
        makeBold(binding.saaedQuotationGoBackMessage)
        makeBold(binding.txtSaaedQuotationTimer)
    }

    private fun makeBold(view: TextView) {
        view.setTypeface(view.typeface, Typeface.BOLD)
    }

    // ----------------------------------------
    // Dialogs
    // ----------------------------------------

    private fun showProgressDialog(msg: String) {
        // Each call replaces the single progressDialog reference that dismissProgressDialog
        // closes, so the gathering and payment progress dialogs share it.
        progressDialog = ProgressDialog(requireContext(), msg)
        progressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(false)
        progressDialog?.show()
    }

    private fun showErrorDialog(msg: String) {
        // Clears the global flag before showing the error; the dialog's positive button returns to
        // onPositiveButtonClicked.
        PrefKeys.isSaaedQuotationActive = false
        val errorDialog = ErrorDialog(
            context, getString(R.string.message_apologies_for_inconvenience),
            msg,
            this
        )
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        errorDialog.setCanceledOnTouchOutside(false)
        errorDialog.setCancelable(false)
        errorDialog.show()

    }

    private fun showExitConfirmation() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.social_najm_text)
        builder.setMessage(getString(R.string.message_confirm_exit_quotation))
        builder.setCancelable(false)
        // Confirming cancels the request on the server, clears the global flag and leaves the
        // screen.
        builder.setPositiveButton(getString(R.string.dialog_ok)) { _, _ ->

            isActive = false
            cancelQuotationRequest()

            PrefKeys.isSaaedQuotationActive = false
            (activity as MainActivity).onBackPressed()

        }
        // Cancelling clears isAuthorized so the next back press asks again.
        builder.setNegativeButton(getString(R.string.dialog_cancel)) { _, _ ->
            isAuthorized = false
        }

        builder.show()
    }

    private fun showGatheringDialog() {
        isGatheringShown = true
        showProgressDialog(getString(R.string.saaed_stay_connected_gathering_quotation))
    }

    // ----------------------------------------
    // API calls
    // ----------------------------------------
    private fun cancelQuotationRequest() {
        try {
            val reqNo = requestNumber
            // The user id falls back to 0 when it is not stored; the call is skipped only when no
            // preferences are available.
            val userId = getBaseSharedPref()?.getInt(PrefKeys.USER_ID, 0) ?: return

            // Observed with the view lifecycle, so the observation ends when the view is
            // destroyed.
            viewModel.validateCountry(getBaseFragmentContext(), "1", reqNo, userId)
                .observe(viewLifecycleOwner) { status ->
                    if (status is Resource.Loading) {
                    } else if (status is Resource.Empty) {
                    } else if (status is Resource.Unauthorized) {
                    } else if (status is Resource.Failure) {
                    }
                }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    private fun requestQuotations(reqNo: String) {
        // Without a network only a toast is shown, but the poll still counts a minute, so the
        // waiting time keeps running.
        if (AppUtils.isNetworkAvailable(getBaseFragmentContext())) {
            viewModel.fetchQuotation(getBaseFragmentContext(), "1", reqNo)
                .observe(this) { listDataResource ->
                    if (listDataResource is Resource.Data) {
                        handleQuotationResponse(listDataResource.data)
                        // After the merge, this checks whether the waiting window ended with
                        // nothing received.
                        showNoProviderIfEmpty()
                    } else if (listDataResource is Resource.Loading) {
                    } else if (listDataResource is Resource.Unauthorized) {
                        // Before the logout prompt, the gathering dialog is dismissed only when
                        // waiting is over; otherwise it stays on screen.
                        if (isWaitingTimeElapsed()) hideGatheringDialog()
                        callLogoutConfirmDialog(listDataResource.message)
                    } else if (listDataResource is Resource.Failure) {
                        showNoProviderIfEmpty()
                    }
                }
        } else {
            AppUtils.showToast(getBaseFragmentContext(), getString(R.string.internet_not_connected))
        }
    }

    // ----------------------------------------
    // Polling
    // ----------------------------------------

    private fun schedulePolling() {
        handler.postDelayed(pollRunnable, refreshIntervalMillis)
    }

    private fun stopPolling() {
        handler.removeCallbacks(pollRunnable)
    }

    private fun pollForQuotations() {
        try {
            // Polling continues only while the list is under the limit; at or above it, the
            // no-more-quotations state is shown and no further poll is scheduled.
            if (viewModel.getQuotations().size < quotationLimit) {
                // Reads the request number again from the arguments, using an empty string when it
                // is absent, rather than using the requestNumber field.
                val reqNo = arguments?.getString("requestNumber") ?: ""
                requestQuotations(reqNo)

                elapsedMinutes++

                if (isWaitingTimeElapsed()) {
                    stopPolling()
                } else {
                    schedulePolling()
                }
            } else {
                showNoMoreQuotations()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When waitingTimeMillis is 0 this is true even before any poll.
     */
    private fun isWaitingTimeElapsed(): Boolean {
        // elapsedMinutes counts one poll per minute, so convert to ms
        return (elapsedMinutes * 60 * 1000L) >= waitingTimeMillis
    }

    private fun handleQuotationResponse(response: model.SaaedQuotationResponse) {
        // Sets the no-more state but still merges this response below, as long as the list is
        // under the limit.
        if (isWaitingTimeElapsed()) {
            showNoMoreQuotations()
        }

        // An empty response returns before the countdown starts and before the gathering dialog is
        // dismissed.
        if (response.data.quotations.isEmpty()) return

        if (viewModel.getQuotations().size < quotationLimit) {
            var list: MutableList<SaaedQuotationItem> = ArrayList()
            list.addAll(response.data.quotations)

            // Drops items already held, matched by serviceQuoteId; items within the same response
            // are not compared with each other.
            for (record in response.data.quotations) {
                for (item in viewModel.getQuotations()) {
                    if (record.serviceQuoteId== item.serviceQuoteId) {
                        list.remove(record)
                    }
                }
            }

            // Example: with a limit of 3, 1 quotation held and 4 new ones, 1 + 4 > 3, so
            // subList(0, 2) keeps the first two.
            if (viewModel.getQuotations().size + list.size > quotationLimit) {
                // keep only as many as still fit under the limit
                list = list.subList(0, quotationLimit - viewModel.getQuotations().size)
            }
            if (list.isNotEmpty()) viewModel.getQuotations().addAll(list)
        }

        // Runs even when the list was already full, so a full list still refreshes and starts the
        // timer.
        hideGatheringDialog()
        updateQuotationList()

        startCountdown()
    }

    private fun startCountdown() {
        // ensure visibilities
        binding.quotationContent.visibility = View.VISIBLE

        setProgressBackground(false)

        if (isTimerStarted) return
        // A resumed session whose stored time differs from the 0 marker had already received a
        // quotation, so its countdown continues from that time; otherwise this is the first
        // quotation and the current time is stored.
        if (sessionContinued) {
            val lastQuotationSavedTime = getBaseSharedPref()?.getLong(PrefKeys.QUOTATION_RECEIVED_TIME, savedTimestamp) ?: savedTimestamp
            AppLog.debug(LogTags.defaultTag(),"quotationReceivedTime $lastQuotationSavedTime")

            if (lastQuotationSavedTime != savedTimestamp) {
                // Example: a 180000 ms accept time with 50000 ms spent leaves 130000 ms; 200000 ms
                // spent gives 0, and a timer of 0 finishes straight into the timeout state.
                val spentTime = System.currentTimeMillis() - lastQuotationSavedTime
                // reduce quotation timer by spentTime (guard negative)
                quotationAcceptTime = if (quotationAcceptTime - spentTime < 0) 0 else quotationAcceptTime - spentTime
            } else {
                saveCurrentTimestamp()
            }
        } else {
            saveCurrentTimestamp()
        }

        countDownTimer = object : CountDownTimer(quotationAcceptTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Minutes and seconds are each wrapped to 0–59; for 125000 ms the format receives
                // 2 and 5.
                val time = String.format(
                    Locale.US,
                    getString(R.string.saaed_quotation_timer),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                )
                if (binding.txtSaaedQuotationTimer != null) binding.txtSaaedQuotationTimer.text = time
                // Saved so showAcceptTimerDialog can pass the time left to the accept dialog.
                remainingMillis = millisUntilFinished
            }

            override fun onFinish() {
                // The timer outlives the view, so the timeout state is shown only while a view
                // exists.
                if (view != null) showTimeoutState()
            }
        }.start()

        isTimerStarted = true
        binding.timerLayout.visibility = View.VISIBLE
    }

    private fun showTimeoutState() {
        // Set first so that a later showNoMoreQuotations does not hide these layouts.
        quotationsDone = true
        binding.timeoutMessageLayout?.visibility = View.VISIBLE
        binding.waitingQuotationsLayout?.visibility = View.GONE
        binding.noMoreQuotationsLayout?.visibility = View.GONE
        binding.timeoutLayout?.visibility = View.VISIBLE

        // A timeout also cancels the request on the server.
        cancelQuotationRequest()
    }

    private fun showNoProviderIfEmpty() {
        // Acts only once the waiting time is over; an empty list then cancels the request and
        // shows an error whose button leaves the screen.
        if (isWaitingTimeElapsed()) {
            hideGatheringDialog()

            if (viewModel.getQuotations().isEmpty()) {
                cancelQuotationRequest()

                showErrorDialog(getString(R.string.no_service_provider_available_at_the_moment))
            }
        }
    }

    // ----------------------------------------
    // Quotation management
    // ----------------------------------------

    override fun onQuotationAdded(item: SaaedQuotationItem) {
        // Called by the adapter; it is refused once the no-more state is set.
        if (!canAcceptMore) return
        if (viewModel.getQuotations().size < quotationLimit) {
            // avoid duplicate entries
            for (q in viewModel.getQuotations()) {
                if (q.serviceQuoteId == item.serviceQuoteId) return
            }

            // The first accepted item starts the single countdown, just as a non-empty poll
            // response does.
            startCountdown()
            hideGatheringDialog()

            try { binding.waitingQuotationsLayout.visibility = View.VISIBLE } catch (e: Exception) { e.printStackTrace() }
            // Adds to the same list the adapter was given, so notifyDataSetChanged in
            // updateQuotationList is enough to show it.
            viewModel.getQuotations().add(item)
            updateQuotationList()
        }

        // Reaching the limit here blocks further additions, and the next poll shows the same state
        // without rescheduling.
        if (viewModel.getQuotations().size >= quotationLimit) {
            showNoMoreQuotations()
        }
    }

    private fun showNoMoreQuotations() {
        AppLog.debug(LogTags.defaultTag(), "showMessageNoMoreQuotationAvailable")
        // This also stops onQuotationAdded; the layout swap is skipped after a timeout so the
        // timeout message stays visible.
        canAcceptMore = false
        if (!quotationsDone) {
            binding.waitingQuotationsLayout.visibility = View.GONE
            binding.noMoreQuotationsLayout.visibility = View.VISIBLE
        }
    }

    private fun updateQuotationList() {
        // A new adapter is built the first time and whenever the recycler view has none, as after
        // the view is recreated; it is given the view model's list.
        if (!this::quotationAdapter.isInitialized || binding.quotationRecyclerView.adapter == null) {
            binding.quotationRecyclerView.layoutManager = LinearLayoutManager(/* context = */ getAttachedContext(), LinearLayoutManager.VERTICAL, false)
            quotationAdapter = QuotationAdapter(viewModel.getQuotations(), this)
            binding.quotationRecyclerView.adapter = quotationAdapter
        } else {
            quotationAdapter.notifyDataSetChanged()
        }
    }

    override fun onQuotationSelected(selectedQuotation: SaaedQuotationItem) {
        // Stored for navigateToPayment, which passes it on as amount.
        selectedAmount = selectedQuotation.amount
        showAcceptTimerDialog(selectedQuotation)
    }

    // ----------------------------------------
    // Accept / accept API
    // ----------------------------------------

    fun submitAcceptance(selectedQuotation: SaaedQuotationItem) {
        if (AppUtils.isNetworkAvailable(getBaseFragmentContext())) {
            // statusId is the ordinal of RequestAccepted, userId falls back to 0, and
            // cancelReasonId is 0.
            val params = JSONObject()
            try {
                params.put("serviceRequestId", selectedQuotation.serviceRequestId)
                params.put("requestNumber", requestNumber)
                params.put("serviceQuoteId", selectedQuotation.serviceQuoteId)
                params.put("statusId", PaymentStatus.RequestAccepted.ordinal)
                params.put("ApplicationUserTypeID", PrefKeys.APPLICATION_USER_TYPE_ID)
                params.put("userId",getBaseSharedPref()?.getInt(PrefKeys.USER_ID, 0))
                params.put("cancelReasonId", 0)

                AppLog.info("Request data ${params}")

                acceptQuotationRequest(
                    selectedQuotation.serviceRequestId,
                    selectedQuotation.serviceQuoteId,
                    selectedQuotation.referenceNumber,
                    params.toString()
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            AppUtils.showToast(getBaseFragmentContext(), getString(R.string.internet_not_connected))
        }
    }

    private fun acceptQuotationRequest(
        serviceRequestId: Int,
        serviceQuoteId: Int,
        referenceNumber: String,
        requestJson: String
    ) {
        try {
            // Loading opens the payment progress dialog; every other handled state dismisses it
            // first.
            viewModel.fetchStatus(getBaseFragmentContext(), "1", serviceRequestId, requestJson)
                .observe(this) { result ->

                    if (result is Resource.Loading){

                        showProgressDialog(getString(R.string.saaed_processing_payment))
                    } else if (result is Resource.Success){
                        dismissProgressDialog()
                        val statusResponse = result.data
                        // Only status 1 moves on to payment; any other status just closes the
                        // progress dialog and leaves the list on screen.
                        if (statusResponse.status == 1) {
                            navigateToPayment(serviceRequestId, serviceQuoteId, referenceNumber)
                        }
                    } else if (result is Resource.Unauthorized) {
                        dismissProgressDialog()
                        callLogoutConfirmDialog(result.message)
                    } else if (result is Resource.Failure) {
                        dismissProgressDialog()
                        AppUtils.showToast(
                            getBaseFragmentContext(),
                            getString(R.string.invalid_response_quotation)
                        )
                    }


                }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun navigateToPayment(serviceRequestId: Int, serviceQuoteId: Int, referenceNumber: String) {
        // Carries the chosen quote and the amount from onQuotationSelected to the payment
        // destination.
        val args = bundleOf(
            "serviceRequestId" to serviceRequestId,
            "requestNumber" to requestNumber,
            "serviceQuoteId" to serviceQuoteId,
            "referenceNumber" to referenceNumber,
            "amount" to selectedAmount
        )
        findNavController()
            .navigate(R.id.action_nav_quotation_to_saaed_payment, args)
    }

    // ----------------------------------------
    // Dismiss helpers
    // ----------------------------------------

    private fun dismissProgressDialog() {
        // The reference is not cleared, so a later call dismisses the same dialog again.
        if (progressDialog != null) {
            progressDialog?.dismiss()
        }
    }

    private fun hideGatheringDialog() {
        // Dismisses only while the gathering dialog is marked as shown, so later calls do not
        // close a payment progress dialog that replaced it.
        if (isGatheringShown) {
            dismissProgressDialog()
            isGatheringShown = false
        }
    }

    // ----------------------------------------
    // Dialogs creation inline
    // ----------------------------------------

    private fun showAcceptTimerDialog(selectedQuotation: SaaedQuotationItem) {
        // No dialog is built until the countdown has ticked once; the dialog receives the
        // remaining time, and its timeout callback submits the acceptance.
        val timerDialog = remainingMillis?.let {
            AcceptTimerDialog(getAttachedContext(), it, object : AcceptTimerDialog.TimeoutListener {
                override fun onTimeout() {
                    submitAcceptance(selectedQuotation)
                }
            })
        }
        timerDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        timerDialog?.setCanceledOnTouchOutside(false)
        timerDialog?.setCancelable(false)
        timerDialog?.show()
    }


}
