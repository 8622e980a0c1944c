/*
 * Shows one submitted accident request as a two-page pager (case info, photos) and keeps its
 * cancel button and take-photo button in step with the request's stage id, reject flag and photo
 * count. onCreateView creates the binding and view model, then onViewCreated reads the request
 * from the arguments, starts an asynchronous surveyor lookup that sets hasCase, builds tabs, pager
 * and channel subscription in setupViews, and registers two broadcast receivers. Those receivers,
 * and a finished cancellation, post to updateHandler. The handler reloads the request from
 * CacheCleaner and calls refreshCaseView, whose notifyDataSetChanged pushes the new model into the
 * existing pages through getItemPosition. Cancelling runs from the button through the reason
 * dialog, cached or fetched reason lists, and one of two view-model requests chosen by hasCase.
 */
package com.dradario.publicapp.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.TakePhotoActivity
import com.dradario.publicapp.model.CancelResultList
import com.dradario.publicapp.model.CaseCancelReason
import com.dradario.publicapp.model.SubmittedRequestModel
import com.dradario.publicapp.pubnub.PubnubService
import com.pubnub.api.Callback
import com.pubnub.api.Pubnub
import ui.ReportAccidentBaseFragment as BaseFragment
import reporting.ErrorReportTask
import base.CaseCallback
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch
import network.Resource.Status
import logging.AppLogger
import api.ECRApiStage as Resource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import qa.PubnubClientFactory
import utils.ReportAccidentStateStore
import sa.CacheCleaner
import databinding.FragmentCaseDetailsBinding as CaseDetailsBinding
import dialogs.CancelReasonDialog

/**
 * Handles clicks for the take-photo button, the cancel button and the close button in onClick. The
 * mutable fields submittedRequestModel, requestId and partyCount are read by the adapter, the
 * handler and the click paths, so replacing the model in one place changes what all of them see
 * next.
 */
class CaseDetailsFragment : BaseFragment(), View.OnClickListener {
    private var caseNumber: String? = null
    /**
     * Starts at 0 and is copied from the model. getItem and openTakePhoto raise 0 to 1, so the
     * photo limit and the camera extras get at least one party.
     */
    private var partyCount = 0
    private var submittedRequestModel: SubmittedRequestModel? = null
    private var requestId = 0
    /**
     * Set by the coroutine in onViewCreated once trackSurveyor returns. It stays false until then,
     * so a cancel submitted earlier goes through the loadResponseBody path instead of cancelRms.
     */
    private var hasCase = false
    /**
     * null means not loaded yet. showCancelReasonDialog shows the dialog only when this is
     * non-null and otherwise starts loading.
     */
    private var cancelReasons: ArrayList<CaseCancelReason>? = null
    /**
     * null until the first setupViewPager. refreshCaseView uses that null to decide between
     * building a pager and refreshing the existing one.
     */
    private var pagerAdapter: CaseTabsAdapter? = null
    /**
     * Matched in onActivityResult to rebuild the pager after the camera screen returns.
     */
    private val TAKE_PHOTO_REQUESTCODE = 201
    /**
     * Matched in onRequestPermissionsResult so that only the camera and location request reopens
     * the camera.
     */
    private val PERMISSION_REQUESTCODE = 202
    /**
     * Counts upload prompts actually shown. The handler stops prompting once this reaches
     * maxAttempts.
     */
    private var uploadAttempts = 0
    /**
     * Default 10, overwritten from the PHOTO_LIMIT preference in setupViews. It serves both as the
     * prompt limit and as the per-party photo limit on the photo page.
     */
    private var maxAttempts = 10
    /**
     * True while an upload prompt is on screen, so repeated handler messages don't stack dialogs.
     * Both the OK button and the dismiss listener reset it.
     */
    private var uploadDialogShown = false

    /**
     * Assigned in onCreateView, which runs before onViewCreated and everything that touches views.
     */
    private lateinit var binding: CaseDetailsBinding
    /**
     * Fragment-scoped view model created in onCreateView. The activity-scoped
     * ReportAccidentStateStore is a separate object.
     */
    private lateinit var caseDetailViewModel: CaseDetailsFragmentViewModel
    /**
     * Created in setupViews. unsubscribeChannel uses it when set and builds a fresh client
     * otherwise.
     */
    private var pubnub: Pubnub? = null


    /**
     * Layout resource id supplied to the base fragment.
     */
    override val layoutId: Int
        get() = R.layout.fragment_case_details

    /**
     * Registered in onViewCreated for the "UpdateUI" action. With extras, it reloads only when the
     * "casenumber" extra matches the current case number ignoring case. Kotlin's nullable equals
     * treats two nulls as equal, so a missing extra matches only a model whose case number is also
     * null. Without extras, it reloads unconditionally.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("CaseDetails", " broadcastReceiverForUpdateView ")
            if (intent.extras != null) {
                val caseId = intent.getStringExtra("casenumber")
                if (caseId.equals(submittedRequestModel?.caseNumber, ignoreCase = true)) {
                    // Work is handed to updateHandler, so the reload and UI changes run on the
                    // handler's thread rather than inside onReceive.
                    updateHandler!!.sendEmptyMessage(0)
                }
            } else {
                updateHandler!!.sendEmptyMessage(0)
            }
        }
    }

    /**
     * Same matching rule as updateReceiver, for the "UpdateUI_Surveyor" action.
     * AppUtils.resetState runs first, before and regardless of the case-number check.
     */
    private val surveyorUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("setSurveyorMarker ", " broadcastReceiverForUpdateView_Surveyor ")
            AppUtils.resetState()
            if (intent.extras != null) {
                val caseId = intent.getStringExtra("casenumber")
                if (caseId.equals(submittedRequestModel?.caseNumber, ignoreCase = true)) {
                    updateHandler!!.sendEmptyMessage(0)
                }
            } else {
                updateHandler!!.sendEmptyMessage(0)
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private val updateHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                val cacheCleaner = CacheCleaner(appContext)

                // Replaces the shared model with the cached copy for requestId. A null result
                // skips the whole update, leaving the old model and views in place.
                submittedRequestModel = cacheCleaner.loadSubmittedRequest(requestId)
                if (submittedRequestModel != null) {
                    // The non-null assertions in this block throw into the catch below when a
                    // field is missing, so a bad cached record is reported instead of crashing the
                    // handler.
                    partyCount = submittedRequestModel?.partyCount!!
                    caseNumber = submittedRequestModel!!.caseNumber
                    // The uploaded flag is kept by case number in CacheCleaner and copied onto the
                    // freshly loaded model.
                    val isUploaded = cacheCleaner.isImageUploaded(submittedRequestModel!!.caseNumber)
                    submittedRequestModel!!.setImageUploaded(isUploaded)

                    // A null case number throws into the catch; an empty one skips both the
                    // preference writes and the upload prompt.
                    if (submittedRequestModel!!.caseNumber!!.isEmpty().not()){
                        if (submittedRequestModel!!.caseStageId==6){
                            // For stage 6 the flag key is built from the request id, e.g.
                            // requestId 42 writes "isCase42" = true, and a Gson snapshot of the
                            // model is stored under "submitmodel".
                            AppUtils.getPreferences(appContext).edit().putBoolean("isCase" + submittedRequestModel!!.requestId, true).apply()
                            val jsonInString = Gson().toJson(submittedRequestModel)
                            AppUtils.getPreferences(appContext).edit().putString("submitmodel", jsonInString).apply()
                        }

                    }

                    // Refresh UI with updated data
                    refreshCaseView()

                    if (submittedRequestModel!!.caseNumber!!.isEmpty().not()){
                        // All five conditions must hold for the prompt: stage 3, activity still
                        // running, fewer than maxAttempts prompts shown, no prompt open, and
                        // isReject equal to "false" ignoring case. A null isReject doesn't equal
                        // "false", so it suppresses the prompt.
                        if (submittedRequestModel!!.caseStageId==3) {
                            if (AppUtils.isActivityRunning(activity)) {
                                if (uploadAttempts < maxAttempts) {
                                    Log.d("TAG", "Upload from the Handler ")
                                    if (!uploadDialogShown) {
                                        if (submittedRequestModel!!.isReject.equals("false", ignoreCase = true)) {
                                            // showUploadMessage reads only the context, message
                                            // and title. The remaining arguments are accepted but
                                            // not used.
                                            showUploadMessage(
                                                appContext,
                                                getString(R.string.case_progress_upload_photo_msg,
                                                    submittedRequestModel!!.caseNumber),
                                                "",
                                                submittedRequestModel!!.caseNumber,
                                                submittedRequestModel!!.requestId,
                                                null
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Sends the exception to ErrorReportTask with the class name and a method label so
                // failures in the reload path are recorded.
                ErrorReportTask(appContext!!.applicationContext, javaClass.name, "handleMessage(android.os.Message msg)", e).execute()
            }
        }
    }

    companion object {
        /**
         * Kept in the companion object, so one listener is shared by every instance and outlives
         * any single fragment. Both cancel paths call onCaseCancelled on it after a successful
         * cancellation.
         */
        var listener: CaseCallback? = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stores the context before any view is created. The handler, receivers, preference reads
        // and dialogs all go through appContext.
        appContext = context
    }

    /**
     * Called as the last step of onViewCreated; the body is empty.
     */
    private fun onPostSetup() {
    }

    /**
     * Order matters here: the two tabs must exist before setupViewPager, because the adapter's
     * page count is read from binding.tabs.tabCount (2 here). refreshCaseView runs last, when
     * pagerAdapter is already set, so it only refreshes the pages.
     */
    private fun setupViews(mView: View) {
        // The client is built from the PUBNUB_CONFIG preference string, with "" as the default
        // when the key is absent.
        pubnub = PubnubClientFactory.getInstance(
            AppUtils.getPreferences(activity).getString(PrefKeys.PUBNUB_CONFIG, ""),
            activity)

        val maxAttemptText = getPrefs()!!.getString(PrefKeys.PHOTO_LIMIT, "10")
        // An empty preference falls back to 10; any other text is parsed with toInt, e.g. "5"
        // gives 5. Non-numeric text throws NumberFormatException, which setupViews does not catch.
        maxAttempts = if (maxAttemptText.equals("", ignoreCase = true)) 10 else getPrefs()!!.getString(PrefKeys.PHOTO_LIMIT, "10")!!.toInt()
        // Tab order matches the adapter's positions: position 0 is the info page, position 1 the
        // photo page.
        binding.tabs.addTab(binding.tabs.newTab().setIcon(R.drawable.ic_location_case_details))
        binding.tabs.addTab(binding.tabs.newTab().setIcon(R.drawable.ic_gallery))
        binding.tabs.tabGravity = TabLayout.GRAVITY_FILL


        binding.fabTakePhoto.setOnClickListener(this)


        binding.btnCancelCase.setOnClickListener(this)
        binding.fabClose.setOnClickListener(this)
        binding.fabClose.show()
        if (submittedRequestModel != null) {
            // Initial button state: stages 2, 3, 4 and 12 get mode 1 (cancel shown, camera
            // hidden), every other stage gets mode 3. The later checks can only move the state to
            // mode 3, e.g. stage 3 with isReject " TRUE " becomes mode 1 and then mode 3.
            when (submittedRequestModel!!.caseStageId) {
                3 -> setTabVisibility(1)
                12 -> setTabVisibility(1)
                4 -> setTabVisibility(1)
                2 -> setTabVisibility(1)
                else -> setTabVisibility(3)
            }
            if (submittedRequestModel!!.isReject != null) {
                if (submittedRequestModel!!.isReject!!.trim { it <= ' ' }.equals("true", ignoreCase = true)) {
                    setTabVisibility(3)
                }
            }
            if (submittedRequestModel!!.caseStageId == 1) {
                setTabVisibility(3)
            }

        }
        // Keeps the tab indicator in step when the user swipes the pager; the listener below
        // handles the buttons.
        binding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabs))
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Page 0 reapplies the same stage and reject rules as the initial setup, because
                // returning from the photo page must restore the cancel button.
                if (position == 0) {
                    when (submittedRequestModel!!.caseStageId) {
                        2 -> setTabVisibility(1)
                        4 -> setTabVisibility(1)
                        12 -> setTabVisibility(1)
                        3 -> setTabVisibility(1)
                        else -> setTabVisibility(3)
                    }
                    if (submittedRequestModel!!.isReject != null) {
                        if (submittedRequestModel!!.isReject!!.trim { it <= ' ' }.equals("true", ignoreCase = true)) {
                            setTabVisibility(3)
                        }
                    }
                    if (submittedRequestModel!!.caseStageId == 1) {
                        setTabVisibility(3)
                    }
                } else {
                    // The photo page compares the stored photo count with maxAttempts ×
                    // partyCount. With a limit of 10 and 2 parties the cap is 20: 19 photos show
                    // the camera (mode 2), 20 hide both buttons (mode 3).
                    val photoCount = AppUtils.getPhotoCount(appContext, getRequestId(), 1)
                    if (photoCount >= maxAttempts * partyCount) {
                        setTabVisibility(3)
                    } else {
                        setTabVisibility(2)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selecting a tab moves the pager. The icon tint marks the selected tab green and
                // the unselected one in the disabled colour. Every tab here is created with an
                // icon, so the non-null assertions hold.
                binding.viewPager.currentItem = tab.position
                tab.icon!!.setColorFilter(ContextCompat.getColor(appContext!!,
                    R.color.app_green), PorterDuff.Mode.SRC_IN)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.icon!!.setColorFilter(ContextCompat.getColor(appContext!!,
                    R.color.fab_disable_color), PorterDuff.Mode.SRC_IN)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // setupViewPager also subscribes to the case channel, so the subscription is set up as
        // part of building the views.
        setupViewPager()
        refreshCaseView()
    }

    // 1: cancel button shown, 2: cancel button hidden, 3: cancel and photo buttons hidden
    private fun setTabVisibility(visibleStatus: Int) {
        // Mode 1 also hides the camera button and mode 2 shows it. A value outside 1..3 leaves
        // both views unchanged.
        when (visibleStatus) {
            1 -> {
                binding.btnCancelCase.visibility = View.VISIBLE
                binding.fabTakePhoto.hide()
            }

            2 -> {
                binding.btnCancelCase.visibility = View.GONE
                binding.fabTakePhoto.show()
            }

            3 -> {
                binding.btnCancelCase.visibility = View.GONE
                binding.fabTakePhoto.hide()
            }
        }
    }




    /**
     * Inner class, so each getItem reads the fragment's current partyCount and
     * submittedRequestModel. As a FragmentStatePagerAdapter it can destroy off-screen pages and
     * recreate them later from getItem. Position 0 and any position above 1 build the info page;
     * position 1 builds the photo page.
     */
    inner class CaseTabsAdapter(fm: FragmentManager, private val mNumOfTabs: Int) : androidx.fragment.app.FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val fragment: Fragment
            val bundle : Bundle?
            if (partyCount == 0) {
                partyCount = 1
            }
            when (position) {
                0 -> {
                    fragment = CaseInfoFragment()
                    bundle = Bundle()
                    bundle.putInt("requestId", getRequestId())
                    // The model may be null for the info page; the photo page below asserts it is
                    // non-null.
                    bundle.putParcelable("submittedRequestList", submittedRequestModel)
                    bundle.putBoolean("isApplicationClosed", false)
                    fragment.arguments = bundle
                    return fragment
                }
                1 -> {
                    fragment = CasePhotoFragment()
                    val caseNumber = submittedRequestModel!!.caseNumber
                    bundle = Bundle()
                    bundle.putInt("requestId", getRequestId())
                    bundle.putString("caseNumber", caseNumber)
                    bundle.putInt("caseStage", submittedRequestModel!!.caseStageId)
                    // A null isReject is passed as "" so the photo page always receives a string.
                    bundle.putString("isReject",
                        if (submittedRequestModel!!.isReject == null) "" else submittedRequestModel!!.isReject)
                    bundle.putInt("partyCount", partyCount)
                    fragment.arguments = bundle
                    return fragment
                }
                else -> {
                    fragment = CaseInfoFragment()
                    bundle = Bundle()
                    bundle.putInt("requestId", getRequestId())
                    bundle.putBoolean("isApplicationClosed", false)
                    bundle.putParcelable("submittedRequestList", submittedRequestModel)
                    fragment.arguments = bundle
                    return fragment
                }
            }
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }


        /**
         * notifyDataSetChanged calls this for each live page. Each existing page is rebound to the
         * current model and an action is logged. The super call returns PagerAdapter's default
         * unchanged position, so pages are updated in place rather than recreated.
         */
        override fun getItemPosition(`object`: Any): Int {
            if (`object` is CaseInfoFragment) {
                logAction("CaseActivityClick", "ReportAccidentScreen")
                `object`.bindRequest(submittedRequestModel)
            }
            if (`object` is CasePhotoFragment) {
                logAction("CasePhotoClick", "ReportAccidentScreen")
                `object`.bindRequest(submittedRequestModel!!)
            }
            return super.getItemPosition(`object`)
        }
    }

    /**
     * Builds a cancelable dialog with a single OK button. The flag is set to true and the attempt
     * counter incremented only after show succeeds. If building or showing throws, neither
     * changes, and the error is reported.
     */
    private fun showUploadMessage(context: Context?, msg: String?, title: String?, yes: String?, caseNumber: Int, view: View?) {

        try {
            val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNeutralButton(
                    requireActivity().getString(R.string.dialog_ok)
                ) { dialog, _ ->

                    dialog.dismiss()
                    uploadDialogShown = false
                }
                .setCancelable(true)

            // Dismissal by back press or outside touch skips the OK handler, so the dismiss
            // listener also clears the flag.
            builder.create().apply {
                setCanceledOnTouchOutside(true)
                setOnDismissListener {
                    uploadDialogShown = false

                }
            }.show()
            uploadDialogShown = true
            uploadAttempts++
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReportTask(requireActivity()
                .applicationContext, CaseDetailsFragment::class.java.name, "showUploadPhotoMessage", e).execute()
        }
    }

    /**
     * Acts on the stage id: stages 3 and 4 subscribe to updates and stage 5 unsubscribes. Other
     * stages and a null model do nothing. It runs on every setupViewPager call, including after
     * the camera screen returns. Any exception is printed and swallowed.
     */
    private fun subscribeToCaseChannel()
    {
        try
        {
            if (submittedRequestModel != null)
            {
                when (submittedRequestModel!!.caseStageId) {
                    3,4 -> {
                        if (AppUtils.useSocketConnection(appContext))
                        {
                            // When socket connections are enabled, AppUtils subscribes by case
                            // number; otherwise PubnubService is started.
                            AppUtils.subscribeToCase(submittedRequestModel!!.caseNumber, appContext)
                        }
                        else
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            {
                                // From Android 8 (API 26) a service started from the app must go
                                // through startForegroundService, and the platform then expects it
                                // to call startForeground shortly after starting.
                                requireActivity().startForegroundService(Intent(activity, PubnubService::class.java))
                            }
                            else
                            {
                                requireActivity().startService(Intent(activity, PubnubService::class.java))
                            }
                        }
                    }
                    5 ->
                    {
                        Log.d("CaseStageId","Connect on channel")
                        if (AppUtils.useSocketConnection(appContext))
                        {
                            // Leaving uses the same transport choice as joining: the socket helper
                            // or the PubNub client.
                            AppUtils.unsubscribeFromCase(submittedRequestModel!!.caseNumber, appContext)
                        }
                        else
                            unsubscribeChannel(submittedRequestModel!!.caseNumber)
                    }
                }
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Uses the client created in setupViews when it exists. Otherwise it builds a client from the
     * stored configuration just for this call. Each path passes its own callback class.
     */
    private fun unsubscribeChannel(channelName: String?)
    {
        try
        {
            if (pubnub != null)
                pubnub!!.unsubscribe(arrayOf(channelName),PrimaryUnsubscribeCallback())
            else
            {
                val pubnub = PubnubClientFactory.getInstance(
                    AppUtils.getPreferences(activity).getString(PrefKeys.PUBNUB_CONFIG, ""),
                    activity)
                pubnub.unsubscribe(arrayOf(channelName),FallbackUnsubscribeCallback())
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Creates a new adapter on every call and replaces the pager's current one. The page count is
     * taken from the tab count at that moment. Called from setupViews, from refreshCaseView when
     * no adapter exists yet, and after the camera screen returns.
     */
    private fun setupViewPager()
    {
        try
        {
            val adapter = CaseTabsAdapter(
                childFragmentManager,
                binding.tabs.tabCount)
            this.pagerAdapter = adapter
            binding.viewPager.adapter = adapter
            subscribeToCaseChannel()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }


    // Refresh case views from the current request model
    private fun refreshCaseView() {
        // A null model leaves the views untouched. Stage rules match setupViews. The reject branch
        // refreshes the pages and returns early, skipping the stage 1 check, which could only hide
        // the buttons again.
        if (submittedRequestModel != null) {
            when (submittedRequestModel!!.caseStageId) {
                3 -> setTabVisibility(1)
                2 -> setTabVisibility(1)
                4 -> setTabVisibility(1)
                12 -> setTabVisibility(1)
                else -> setTabVisibility(3)
            }
            if (submittedRequestModel!!.isReject != null) {
                if (submittedRequestModel!!.isReject!!.trim { it <= ' ' }.equals("true", ignoreCase = true)) {
                    setTabVisibility(3)
                    if (pagerAdapter != null) {
                        pagerAdapter!!.notifyDataSetChanged()
                    } else {
                        setupViewPager()
                    }
                    return
                }
            }
            if (submittedRequestModel!!.caseStageId == 1) {
                setTabVisibility(3)
            }

            if (pagerAdapter != null) {
                pagerAdapter!!.notifyDataSetChanged()
            } else {
                setupViewPager()
            }
        }
    }

    /**
     * Posting any message to this handler triggers the reload-and-refresh path described above.
     */
    fun getUpdateHandler(): Handler? {
        return updateHandler
    }


    /**
     * Used by the pager pages and the photo count so they read the current request id.
     */
    fun getRequestId(): Int {
        return requestId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Enables the activity-scoped state store on entry; the close button clears and disables
        // it.
        ViewModelProvider(requireActivity()).get(ReportAccidentStateStore::class.java).setEnabled(true)
        val bundle = arguments
        setPrefs(AppUtils.getPreferences(appContext))
        if (bundle != null) {
            // requestId, caseNumber and partyCount are copied from the argument model. Without a
            // model they stay at their defaults.
            submittedRequestModel = bundle.getParcelable("submittedRequestList")
            if (submittedRequestModel != null) {
                requestId = submittedRequestModel!!.requestId
                caseNumber = submittedRequestModel!!.caseNumber
                partyCount = submittedRequestModel?.partyCount!!
            }
            AppLogger.log(" CaseDetailsFragment - onViewCreated : $requestId- $caseNumber")
        }

        // Runs in the fragment's lifecycle scope, so it is cancelled when the fragment is
        // destroyed. With a null model, the string concatenation sends the text "null" as the id.
        lifecycleScope.launch {
            val response = caseDetailViewModel.trackSurveyor("" + submittedRequestModel?.requestId)
            hasCase = response != null
        }
        logScreen("CaseDetailsScreen")
        setupViews(view)
        if (activity != null) {
            // Receivers are registered on the activity, not the fragment, so onDestroyView must
            // unregister them. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from
            // reaching them.
            if (!requireActivity().isFinishing) {
                val filter = IntentFilter("UpdateUI")
                requireActivity().registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                val filterSurveyor = IntentFilter("UpdateUI_Surveyor")
                requireActivity().registerReceiver(surveyorUpdateReceiver, filterSurveyor, Context.RECEIVER_NOT_EXPORTED)
            }
        }
        onPostSetup()
    }

    /**
     * Only the camera request code is handled, and resultCode is not checked. The pager is rebuilt
     * so the photo page shows the current photos.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TAKE_PHOTO_REQUESTCODE) {
            setupViewPager()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container, as the fragment manager attaches the root
        // itself.
        binding = CaseDetailsBinding.inflate(inflater, container, false)
        caseDetailViewModel = ViewModelProvider(this)[CaseDetailsFragmentViewModel::class.java]
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // e.g. when the activity was finishing in onViewCreated. The catch absorbs that.
            requireActivity().unregisterReceiver(updateReceiver)
            requireActivity().unregisterReceiver(surveyorUpdateReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View) {
        // Views are matched by identity against the binding, so only these three registered views
        // trigger actions.
        if (view === binding.fabTakePhoto) {
            openTakePhoto()
        } else if (view === binding.btnCancelCase) {
            showCancelReasonDialog()
        } else if (view === binding.fabClose) {
            // The close button clears the shared activity-scoped store and disables it, the
            // reverse of the enable call in onViewCreated.
            val store = ViewModelProvider(requireActivity())[ReportAccidentStateStore::class.java]
            store.clear()
            store.setEnabled(false)
        }
    }

    // Open cancel case dialog
    private fun showCancelReasonDialog() {
        // With reasons loaded, shows the picker. Otherwise it loads them: cached reasons re-enter
        // this method and show the dialog; fetched reasons only fill the list, so the dialog
        // appears on the next tap.
        if (cancelReasons != null) {
            val cancelReasonDialog = CancelReasonDialog(appContext, cancelReasons, object : CancelReasonDialog.OnReasonSelectedListener {
                override fun onReasonSelected(reasonId: Int) {
                    logEvent("CaseCancelClick", "CancelReason", "CancelReason Type $reasonId")
                    submitCancelRequest(reasonId)
                }

                override fun onDismissed() {}
            })
            // The dialog has no title bar and can't be dismissed by outside touch or back press.
            // The listener's onReasonSelected then sends the cancellation.
            cancelReasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            cancelReasonDialog.setCanceledOnTouchOutside(false)
            cancelReasonDialog.setCancelable(false)
            cancelReasonDialog.show()
        } else {
            loadCancelReasons()
        }
    }

    // Get cancel reason list
    private fun loadCancelReasons() {
        // The list is set to non-null before parsing, so the call back into showCancelReasonDialog
        // goes to the dialog branch instead of looping. A JSONException part-way through leaves
        // the entries parsed so far.
        cancelReasons = ArrayList()
        val cancelReasonListStr = AppUtils.getPreferences(appContext).getString("CancelReasonList", "")
        try {
            if (AppUtils.hasText(cancelReasonListStr)) {
                val cancelReasonJArray = JSONArray(cancelReasonListStr)
                for (i in 0 until cancelReasonJArray.length()) {
                    val cancelReasonJObj = cancelReasonJArray.getJSONObject(i)
                    // Each array element is re-serialized and mapped with Gson onto
                    // CaseCancelReason, using field names stored by fetchCancelReasons.
                    val model = Gson().fromJson(cancelReasonJObj.toString(), CaseCancelReason::class.java)
                    cancelReasons!!.add(model)
                }
                showCancelReasonDialog()
            } else {
                // No cached text, so the reasons come from the network.
                fetchCancelReasons()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun fetchCancelReasons() {
        val store = caseDetailViewModel.loadStageString(requireContext(), "")
        // The observer uses the fragment as lifecycle owner. Success stores the list in
        // preferences and reparses it; ErrorState goes to the session-expired handling.
        store.observe(this) { resource ->
            if (resource is Resource.CancelReasonSuccess) {
                try {
                    val resultLists: List<CancelResultList> = resource.data.getCaseCancelReasonResult.data
                    // The loop writes the same serialized list once per element. An empty result
                    // writes nothing, leaving any earlier cached value in place.
                    for (data in resultLists) {
                        val json = Gson().toJson(resultLists)
                        val editor = AppUtils.getPreferences(appContext).edit()
                        editor.putString("CancelReasonList", json.toString())
                        editor.apply()
                    }
                    // The list is rebuilt by reading back the JSON just saved, so the network and
                    // cache paths parse the same format.
                    cancelReasons = ArrayList()
                    val cancelReasonListStr = AppUtils.getPreferences(appContext).getString("CancelReasonList", "")
                    if (AppUtils.hasText(cancelReasonListStr)) {
                        val cancelReasonJArray = JSONArray(cancelReasonListStr)
                        for (i in 0 until cancelReasonJArray.length()) {
                            val cancelReasonJObj = cancelReasonJArray.getJSONObject(i)
                            val model = Gson().fromJson(cancelReasonJObj.toString(), CaseCancelReason::class.java)
                            cancelReasons!!.add(model)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else if (resource is Resource.ErrorState) {
                handleSessionExpired(requireActivity())
            }
        }
    }

    // Submit cancel request
    fun submitCancelRequest(reasonId: Int) {
        // Without a network connection nothing is sent and no message is shown.
        if (AppUtils.isNetworkAvailable(activity)) {
            val info = JSONObject()
            try {
                // RequestId and CaseCancelReasonId are both passed through AppUtils.toParam before
                // going into the JSON body.
                info.put("RequestId", AppUtils.toParam(requestId))
                info.put("CaseCancelReasonId", AppUtils.toParam(reasonId))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // hasCase picks the request: cancelRms with a culture field, or loadResponseBody with
            // the plain body.
            if (hasCase) {
                info.put("culture", AppUtils.getLanguage(requireContext()))
                caseDetailViewModel.cancelRms(info.toString()).observe(this) {
                    // LOADING shows a progress message. SUCCESS and ERROR hide it, and ERROR shows
                    // the message as a toast. Other statuses are ignored.
                    when (it.status) {
                        Status.LOADING -> {
                            showProgress(getString(R.string.please_wait))
                        }
                        Status.SUCCESS -> {
                            hideProgress()
                            // IsError 0 means success: the listener is notified, the reason text
                            // for the current language is shown, the reasons are cached with a
                            // timestamp, and a reload follows.
                            if (it.data?.cancelRequestResult?.isError == 0) {
                                listener?.onCaseCancelled()
                                val reasonArabicName = it.data?.cancelRequestResult?.data?.reasonArabicName
                                val reasonEnglish = it.data?.cancelRequestResult?.data?.reasonEnglish
                                val reasonHindi = it.data?.cancelRequestResult?.data?.reasonHindi
                                val reasonUrdu = it.data?.cancelRequestResult?.data?.reasonUrdu
                                val datetime = try {
                                    // The timestamp is the current local time in
                                    // year-month-day'T'hour:minute:second form, built with the
                                    // default locale and time zone. A formatting failure leaves it
                                    // "".
                                    val inputPattern = "yyyy-MM-dd'T'HH:mm:ss"
                                    val inputFormat = SimpleDateFormat(inputPattern)
                                    inputFormat.format(Date())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    ""
                                }
                                // The language code is trimmed before matching: "ar", "en", "hi"
                                // and "ur" pick their text, and any other code shows the Arabic
                                // name.
                                when (AppUtils.getLanguage(appContext)!!.trim { it <= ' ' }) {
                                    "ar" -> AppUtils.showMessage(appContext, reasonArabicName)
                                    "en" -> AppUtils.showMessage(appContext, reasonEnglish)
                                    "hi" -> AppUtils.showMessage(appContext, reasonHindi)
                                    "ur" -> AppUtils.showMessage(appContext, reasonUrdu)
                                    else -> AppUtils.showMessage(appContext, reasonArabicName)
                                }

                                val cacheCleaner = CacheCleaner(appContext)
                                // Stored against the model's own requestId, with all four language
                                // names and the timestamp.
                                cacheCleaner.saveCancelReasons(
                                    submittedRequestModel!!.requestId,
                                    reasonEnglish,
                                    reasonArabicName,
                                    reasonHindi,
                                    reasonUrdu,
                                    datetime
                                )

                                // One second later the handler reloads the request from the cache
                                // and refreshes buttons and pages.
                                updateHandler!!.sendEmptyMessageDelayed(0, 1000)
                            } else {
                                AppUtils.showMessage(appContext, it.data?.cancelRequestResult?.errorDescription)
                            }
                        }
                        Status.ERROR -> {
                            hideProgress()
                            Toast.makeText(
                                requireContext(),
                                it.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        else -> {}
                    }
                }
            } else {
                // ResponseBody.string() reads the body once, so the text is kept in
                // responseString. The top-level key selects the branch: RateSurveyorResult,
                // GetSurveyorRatingResult or CancelRequestResult.
                caseDetailViewModel.loadResponseBody(requireContext(), info.toString()).observe(this) { responseBodyResource ->
                    if (responseBodyResource is Resource.Success) {
                        val responseString = responseBodyResource.data.string()
                        if (responseString.contains("{")) {
                            val jObject: JSONObject
                            try {
                                jObject = JSONObject(responseString)

                                if (jObject.has("RateSurveyorResult")) {
                                    // The nested result arrives as a string holding JSON, so it is
                                    // read with getString and parsed again. The "{" checks skip
                                    // plain-text values.
                                    val result = jObject.getString("RateSurveyorResult")
                                    if (result.contains("{")) {
                                        val resultObj = JSONObject(result)
                                        if (resultObj.has("IsError") && resultObj.optInt("IsError") == 0) {
                                            val data = resultObj.getString("Data")
                                            // The rating is marked saved only when Data, trimmed,
                                            // equals this exact sentence.
                                            if (data.trim { it <= ' ' } == "Surveyor Rating saved successfully.") {
                                                val cacheCleaner = CacheCleaner(appContext)
                                                cacheCleaner.markRatingSaved(submittedRequestModel!!.requestId)
                                            }
                                        }
                                    }
                                } else if (jObject.has("GetSurveyorRatingResult")) {
                                    val result = jObject.getString("GetSurveyorRatingResult")
                                    Log.d("TAG", "GetSurveyorRatingResult :  $result")
                                    if (result.contains("{")) {
                                        val resultObj = JSONObject(result)
                                        if (resultObj.has("IsError") && resultObj.optInt("IsError") == 0) {
                                            val data = resultObj.getString("Data")
                                            // Data holds a JSON array. The first element's Rating
                                            // is put on the model, "submitmodel" is overwritten
                                            // with a single space, and the views refresh. The
                                            // rating is then cached with the request id.
                                            if (data.contains("[") && data.contains("]")) {
                                                val jData = JSONArray(data)
                                                val jObj = jData.getJSONObject(0)
                                                val rating = jObj.getInt("Rating")
                                                submittedRequestModel!!.surveyorRating = rating

                                                AppUtils.getPreferences(activity).edit().putString("submitmodel", " ").commit()

                                                refreshCaseView()
                                                val cacheCleaner = CacheCleaner(appContext)
                                                cacheCleaner.saveSurveyorRating(rating, submittedRequestModel!!.requestId, 1)
                                            }
                                        }
                                    }
                                } else if (jObject.has("CancelRequestResult")) {
                                    // The unsubscribe runs as soon as the CancelRequestResult key
                                    // is present, before IsError is checked, so it happens for
                                    // failed cancellations too.
                                    if (AppUtils.useSocketConnection(appContext))
                                        AppUtils.unsubscribeFromCase(submittedRequestModel!!.caseNumber, appContext)
                                    else
                                        unsubscribeChannel(caseNumber)
                                    Log.d("TAG", "Cancel Request -->>" + responseString)
                                    val result = jObject.getString("CancelRequestResult")
                                    if (result.contains("{")) {
                                        val resultObj = JSONObject(result)
                                        if (resultObj.has("IsError") && resultObj.optInt("IsError") == 0) {
                                            // Data is a JSON object in string form. getString
                                            // throws for any missing reason field, which sends the
                                            // response to the catch and error report.
                                            val data = resultObj.getString("Data")
                                            val dataObj = JSONObject(data)
                                            val reasonArabicName = dataObj.getString("ReasonArabicName")
                                            val reasonEnglish = dataObj.getString("ReasonEnglish")
                                            val reasonHindi = dataObj.getString("ReasonHindi")
                                            val reasonUrdu = dataObj.getString("ReasonUrdu")
                                            val datetime = try {
                                                val inputPattern = "yyyy-MM-dd'T'HH:mm:ss"
                                                val inputFormat = SimpleDateFormat(inputPattern)
                                                inputFormat.format(Date())
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                ""
                                            }
                                            when (AppUtils.getLanguage(appContext)!!.trim { it <= ' ' }) {
                                                "ar" -> AppUtils.showMessage(appContext, reasonArabicName)
                                                "en" -> AppUtils.showMessage(appContext, reasonEnglish)
                                                "hi" -> AppUtils.showMessage(appContext, reasonHindi)
                                                "ur" -> AppUtils.showMessage(appContext, reasonUrdu)
                                                else -> AppUtils.showMessage(appContext, reasonArabicName)
                                            }
                                            // The listener, message and cached reasons follow the
                                            // same order of steps as the cancelRms success branch.
                                            listener?.onCaseCancelled()

                                            val cacheCleaner = CacheCleaner(appContext)
                                            cacheCleaner.saveCancelReasons(
                                                submittedRequestModel!!.requestId,
                                                reasonEnglish,
                                                reasonArabicName,
                                                reasonHindi,
                                                reasonUrdu,
                                                datetime
                                            )
                                            updateHandler!!.sendEmptyMessageDelayed(0, 1000)
                                        } else if (resultObj.has("Data")) {
                                            val data = resultObj.getString("Data")
                                            AppUtils.showMessage(appContext, data)
                                        }
                                    }
                                }

                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                // Parsing failures in any branch are reported with the label
                                // "asyncResponse()".
                                ErrorReportTask(requireContext().applicationContext, this.javaClass.name, "asyncResponse()", ex).execute()
                            }
                        }

                    } else if (responseBodyResource is Resource.ErrorState) {
                        // An ErrorState response goes to the base class's session-expired
                        // handling.
                        handleSessionExpired(requireActivity())
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are read by index in the order requested in requestPermissions: index 0 is fine
        // location, index 1 is the camera.
        if (requestCode == PERMISSION_REQUESTCODE && grantResults.isNotEmpty()) {
            val isLocationGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
            val isCameraGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED
            // Both permissions granted: state is reset and the camera opens again. Any denial
            // shows a toast and nothing else.
            if (isLocationGranted && isCameraGranted) {
                AppUtils.resetState()
                openTakePhoto()
            } else {
                Toast.makeText(activity, getString(R.string.app_permission_request_case), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Ensures at least one party, refreshes requestId from the model, then opens TakePhotoActivity
     * for a result that onActivityResult handles. From Android 6 (API 23) camera and location are
     * runtime permissions, so the launch waits for both. Earlier versions launch directly.
     */
    private fun openTakePhoto() {
        if (partyCount == 0) {
            partyCount = 1
        }
        requestId = submittedRequestModel!!.requestId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasCameraAndLocationPermission()) {
                val intent = Intent(activity, TakePhotoActivity::class.java)
                // Extras: isWizard 2, requestId and noOfParties, the party count after the raise
                // to at least 1.
                intent.putExtra("isWizard", 2)
                intent.putExtra("requestId", requestId)
                intent.putExtra("noOfParties", partyCount)
                startActivityForResult(intent, TAKE_PHOTO_REQUESTCODE)
            } else {
                requestPermissions()
            }
        } else {
            val intent = Intent(appContext, TakePhotoActivity::class.java)

            intent.putExtra("isWizard", 2)
            intent.putExtra("requestId", requestId)
            intent.putExtra("noOfParties", partyCount)
            startActivityForResult(intent, TAKE_PHOTO_REQUESTCODE)
        }
    }

    /**
     * Both fine location and camera must be granted; either one missing triggers the permission
     * request.
     */
    private fun hasCameraAndLocationPermission(): Boolean {
        val locationAccess = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
        val cameraAccess = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
        return locationAccess == PackageManager.PERMISSION_GRANTED && cameraAccess == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermissions() {
        // The array order fixes the grantResults indices checked in onRequestPermissionsResult.
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA),
            PERMISSION_REQUESTCODE)
    }

    /**
     * Used with the client held in the pubnub field; the success handler only calls the base
     * Callback.
     */
    class PrimaryUnsubscribeCallback : Callback()
    {
        override fun successCallback(channel: String, message: Any) {
            super.successCallback(channel, message)
        }
    }
    /**
     * Used with the client created inside unsubscribeChannel when the field is null; the success
     * handler likewise only calls the base Callback.
     */
    class FallbackUnsubscribeCallback : Callback()
    {
        override fun successCallback(channel: String, message: Any)
        {
            super.successCallback(channel, message)
        }
    }
}
