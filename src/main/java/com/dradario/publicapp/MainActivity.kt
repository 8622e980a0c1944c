/*
 * Hosts every navigation-graph screen in one activity and owns the shared chrome, session and chat
 * work. onCreate inflates the binding, then runs init, setupNavigation and setupBottomNavigation
 * before it reads the launch extras, so any navigation driven by the extras finds a controller.
 * Each destination change resets the toolbar, chat button and floating button in
 * onDestinationChanged, and fragments adjust them further through the public show*, open* and
 * listener methods. Chat opens through chained SDK callbacks (initialize, getEngagement, sendSde,
 * initialize, showConversation) with the loader shown throughout. Case state lives in
 * SessionManager and shared preferences, filled by fetchCurrentUserAction and wiped by
 * clearSessionData.
 */
package com.dradario.publicapp

import session.SessionManager
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import bottomsheet.UnfinishedReportingBottomSheet
import com.appdynamics.eumagent.runtime.Instrumentation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.evdedex.infra.BadArgumentException
import com.evdedex.infra.CampaignInfo
import com.evdedex.infra.ConsumerProfile
import com.evdedex.infra.ConversationViewParams
import com.evdedex.infra.EvdeDex
import com.evdedex.infra.InitEvdeDexCallBack
import com.evdedex.infra.InitEvdeDexProperties
import com.evdedex.infra.ConversationsHistoryState
import com.evdedex.infra.MonitoringInitParams
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.monitoring.EngagementCallback
import com.evdedex.infra.monitoring.EngagementResponse
import com.evdedex.infra.monitoring.Monitoring
import com.evdedex.infra.monitoring.MonitoringErrorType
import com.evdedex.infra.monitoring.MonitoringIdentity
import com.evdedex.infra.monitoring.MonitoringParams
import com.evdedex.infra.monitoring.SdeCallback
import com.evdedex.infra.monitoring.SdeResponse
import authentication.AuthenticationType
import com.dradario.publicapp.model.SubmittedRequestModel
import com.dradario.publicapp.pubnub.PubnubService
import com.dradario.publicapp.ui.rms.model.AccidentCauseEntity
import com.dradario.publicapp.ui.rms.model.CurrentActionModel
import com.dradario.publicapp.ui.rms.model.QRNumericCodeEntity
import com.dradario.publicapp.ui.rms.rmsAccidentFrgaments.RMSCaseRegisteredFragment
import com.dradario.publicapp.ui.rms.rmsAccidentFrgaments.RMSCaseRejectedFragment
import com.dradario.publicapp.ui.rms.rmsAccidentFrgaments.RmsAccidentStatementFragment
import com.dradario.publicapp.viewmodel.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import sa.CacheCleaner
import databinding.ActivityMainBinding
import databinding.NavHeaderMainBinding
import dialogs.ConfirmationDialog
import dialogs.ForceUpdateDialog
import dialogs.MessageDialogFragment
import helpers.NavigationHelper
import helpers.Utility
import java.io.File
import java.util.Locale
import javax.inject.Inject
import listeners.FragmentInteractionListener
import logging.AppLogger
import models.CancelRequestResponse
import api.ApiResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import popup.FullScreenDialog
import sdksetup.ChangeListenerHolder
import utils.AppUtils
import utils.PrefKeys
import utils.ReportAccidentStateStore

/**
 * Hilt injects mViewModel during super.onCreate, so nothing may read it before that call. The
 * activity is also the FragmentInteractionListener for its hosted fragments, and setupNavigation
 * installs it as the drawer's item listener.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), FragmentInteractionListener,
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Supplies the LiveData this activity observes: force-update state, chat count, the current
     * user action and cancel-request results. Every observer here is bound to this activity's
     * lifecycle, so callbacks stop once it is destroyed.
     */
    @Inject
    lateinit var mViewModel: MainViewModel
    /**
     * Set in onCreate before any other view work. headerBinding is then bound to the drawer's
     * first header view, so updateHeader and refreshUserHeader must not run before onCreate.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var headerBinding: NavHeaderMainBinding
    /**
     * Taken from the launch extra isForCRM and 0 when that extra is absent. The value 2, or an
     * ApplicationName equal to the rc_saaed string, selects the CRM path in readLaunchExtras and
     * handleIntentExtras.
     */
    private var crmFlag: Int = 0
    /**
     * Read with bundle.getInt, so a missing isCaseProgress extra gives 0 rather than null.
     */
    private var caseProgressFlag: Int = 0
    /**
     * handleIntentExtras passes this and quoteRefNumber as navigation arguments only when crmFlag
     * is 2 and both are non-null; otherwise the Saaed service screen opens without arguments.
     */
    private var requestNumber: String? = null

    /**
     * flowTag, requestPartyId and submittedRequest are filled from the CRM launch extras by
     * handleIntentExtras. flowTag and requestPartyId are reset to empty when the launch carries no
     * extras.
     */
    private var quoteRefNumber: String? = null
    private var flowTag: String = ""
    private var requestPartyId: String? = null
    private var submittedRequest: SubmittedRequestModel? = null
    /**
     * Snapshot of the plus-feature pref taken once in onCreate. A later change to that pref has no
     * effect until the activity is created again. It decides whether the plus tab opens the Saaed
     * service or the branches screen.
     */
    private var isPlusFeatureEnabled: Boolean = false
    /**
     * One sheet instance for the activity's lifetime. fetchCurrentUserAction shows it only when it
     * is not already added, and notificationReceiver dismisses it before a notification dialog
     * appears.
     */
    private val unfinishedReportingSheet = UnfinishedReportingBottomSheet()
    private var defaultPin: String = "123"
    /**
     * Null until setupNavigation runs. Nearly every call uses ?. on it, so a navigate before setup
     * does nothing. onBackPressed looks the controller up again on each press.
     */
    private var navController: NavController? = null
    /**
     * Holds the page id returned by getEngagement, which startSdeChat sends with sendSde. The page
     * id in the sendSde response then replaces it.
     */
    private var sdePageId: String? = null

    /**
     * Assigned only when getEngagement gets at least one engagement back. Reading any of the three
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var currentCampaignId: String
    lateinit var currentEngagementId: String
    lateinit var currentEngagementContextId: String

    /**
     * Kept in memory and also written to prefs by getEngagement. getCampaignInfo reads the prefs
     * copies, not these fields.
     */
    private var engagementSessionId: String? = null
    private var engagementVisitorId: String? = null

    /**
     * Registered as a field because registerForActivityResult must be called before the activity
     * reaches STARTED. A denial only shows a toast, and nothing asks again.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean? ->
            if (!isGranted!!) {
                Toast.makeText(
                    this,
                    getString(R.string.notification_permission_required_msg),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    /**
     * Registered in init for the "hhd.notification" action and unregistered in onDestroy. It turns
     * the broadcast's extras into a handleNotification call.
     */
    private val notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(arg0: Context, intent: Intent) {
            Log.e(
                "FcmListenerService",
                "FirebaseMessaging onMessageReceived From: " + "broadcast "
            )
            // Broadcasts without a notificationType extra are ignored.
            if (intent.hasExtra("notificationType")) {
                // dismissAllowingStateLoss is used because the broadcast can arrive after the
                // activity's state was saved, when a plain dismiss would throw.
                if (unfinishedReportingSheet.isAdded && unfinishedReportingSheet.isVisible) {
                    unfinishedReportingSheet.dismissAllowingStateLoss()
                }

                val requestID = intent.getStringExtra("RequestId")
                val partyId = intent.getStringExtra("partyId")
                val accidentDateTime = intent.getStringExtra("AccidentDateTime")
                val isRMSRequest = intent.getStringExtra("IsRMSRequest")
                val requestNumber = intent.getStringExtra("RequestNumber")
                // hasExtra only proves the key exists. If the value is not a String,
                // getStringExtra returns null and toString passes the text "null", which matches
                // none of the cases.
                handleNotification(
                    intent.getStringExtra("notificationType").toString(),
                    requestID,
                    partyId,
                    accidentDateTime,
                    isRMSRequest,
                    requestNumber
                )
            }
        }
    }
    /**
     * Session-expiry path: chat logout, then local session wipe, then the dialog. Unlike
     * changePasswordReceiver, it neither resets preferences nor restarts the activity here.
     */
    private val logoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(arg0: Context, intent: Intent) {
            logoutFromChat()
            clearSessionData()
            Log.e("TAG", "showAppLogoutDialog broadcastReceiverForLogoutApp")
            showSessionLogoutDialog(this@MainActivity)
        }
    }
    /**
     * Runs the same cleanup as the confirmed logout dialog (chat logout, session wipe, preference
     * reset, restart) without asking the user.
     */
    private val changePasswordReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            logoutFromChat()
            clearSessionData()
            Log.e(
                "MainActivity",
                "Change Password showAppLogoutDialog broadcastReceiverForLogoutApp"
            )
            resetPreferences()
            restartActivity()
        }
    }

    /**
     * True from onResume until onPause.
     */
    private var isResumed = true

    /**
     * Companion members are static, so isReportingAccident stays set across activity recreation
     * for as long as the process lives. The report tab and setReportAccidentActive both write it.
     */
    companion object {
        var isReportingAccident = false

        /** The report screen tells whether it is showing. */
        fun setReportAccidentActive(active: Boolean) {
            isReportingAccident = active
        }

        /**
         * These static helpers forward to private instance methods so callers outside the class
         * can start chat steps. Each needs a live activity reference.
         */
        fun onChatSessionReady(activity: MainActivity) = activity.openChat()

        fun fetchEngagementStatic(activity: MainActivity) = activity.getEngagement()

        fun setChatLoading(activity: MainActivity, loading: Boolean) = activity.setLoadingVisible(loading)
    }

    interface ChatSessionHandle

    fun getEngagementSessionId(): String? {
        return engagementSessionId
    }

    fun setEngagementSessionId(id: String?) {
        engagementSessionId = id
    }

    fun setEngagementVisitorId(visitorId: String?) {
        engagementVisitorId = visitorId
    }

    fun getEngagementVisitorId(): String? {
        return engagementVisitorId
    }

    fun getChatSessionOrNull(): ChatSessionHandle? {
        return null
    }

    /**
     * Called with the page id from getEngagement and again with the one from sendSde, so the last
     * successful call wins.
     */
    fun updateSdePageId(id: String?) {
        sdePageId = id
    }

    /**
     * The logout item and the greeting follow the subscription flag in prefs, not whether fullName
     * is set. sharedPref is asserted non-null, so this throws if it is still null.
     */
    fun updateHeader(fullName: String?) {
        val isLoggedIn = sharedPref!!.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)
        if (isLoggedIn) {
            binding.navViewChild.menu.findItem(R.id.nav_logout).isVisible = true
            headerBinding.userNameText.text = getString(R.string.hello) + " " + fullName
        } else {
            binding.navViewChild.menu.findItem(R.id.nav_logout).isVisible = false
            headerBinding.userNameText.text = getString(R.string.activity_login_btn_text)
        }
    }

    /**
     * Checks run in a fixed order: a disabled destination, then the open drawer, then a fragment
     * that owns back, then the RMS statement screen, which swallows the press. After that come the
     * home and empty-stack resets, and finally the Saaed cancel confirmation or the default pop.
     */
    @SuppressLint("RestrictedApi")
    override fun onBackPressed() {
        AppLogger.debug("onBackPressed  MainActivity")
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // Back is ignored only while the current destination id equals the one recorded by
        // disableBackPress. Leaving that destination restores normal back handling without
        // clearing the field.
        if (backDisabledOn != null && navController?.currentDestination?.id == backDisabledOn) return
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (PrefKeys.isFragmentBackHandled) {
            val state = ViewModelProvider(this)[ReportAccidentStateStore::class.java]
            state.setBackPressed(true)
        } else if ((supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)?.childFragmentManager?.primaryNavigationFragment !is RmsAccidentStatementFragment) {
            // Back on nav_home never leaves the app. The stack is popped to the graph's start
            // destination, which stays, and then eServices is opened on top of it.
            if (navController?.currentDestination?.id == R.id.nav_home) {
                Log.d("onBackPressed", "Current destination: " + navController?.currentDestination?.id)
                navController?.let {
                    it.popBackStack(it.graph.startDestinationId, false)
                    it.navigate(R.id.action_nav_to_navigation_eServices)
                }
                return
            }
            // With no current back-stack entry, the stack is reset the same way as on nav_home.
            if (navController?.currentBackStackEntry == null) {
                navController?.let {
                    it.popBackStack(it.graph.startDestinationId, false)
                    it.navigate(R.id.action_nav_to_navigation_eServices)
                }
            } else {
                // Selects the hidden invisible tab so no visible tab stays highlighted. The bottom
                // listener runs for that id but matches none of its branches.
                binding.bottomNavView.selectedItemId = R.id.invisible

                // In the Saaed flow, back before the report has started asks for confirmation. A
                // positive answer goes to submitPaymentRetry, and only status 1 from the server
                // marks the report as started.
                if (PrefKeys.isSaaedRequestFlow) {
                    if (!PrefKeys.isReportingAcidentStartedSuccessfully) {
                        val msg = getString(R.string.activity_case_progress_cancel_request_confirm)
                        showCancelRequestDialog(this, msg)
                    } else {
                        super.onBackPressed()
                    }
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Shared by broadcasts and by fetchCurrentUserAction's replay of the last saved action. The
     * replay passes only three arguments, so the accident date, RMS flag and request number keep
     * their empty defaults. Order matters for the contains checks: "34" reaches the rejected
     * branch, not the registered one. Type 6 needs an exact match, and unmatched types are
     * ignored.
     */
    private fun handleNotification(
        notificationType: String?,
        requestId: String?,
        partyID: String?,
        accidentDateTime: String? = "",
        isRMSRequest: String? = "",
        requestNumber: String? = "",
    ) {
        notificationType?.let { type ->
            when {
                type.contains("3") -> {
                    // Party id and number come from SessionManager's QR entity, not from the
                    // notification. With no entity, partyIdOfCase is null and the party number
                    // becomes the text "null". showRejectedDialog's assertion then throws inside
                    // its own catch, so no dialog appears.
                    val partyIdOfCase = SessionManager.getInstance()?.qrCodeEntity?.partyID
                    showRejectedDialog(
                        requestId,
                        partyIdOfCase,
                        SessionManager.getInstance()?.qrCodeEntity?.partyNo.toString()
                    )
                }

                type.contains("4") -> {
                    // The dialog needs requestId, partyID and the entity's party id to be
                    // non-null, but showRmsRegisteredDialog clears the session in every case.
                    val ticketColumn = SessionManager.getInstance()?.qrCodeEntity
                    showRmsRegisteredDialog(
                        requestId,
                        partyID,
                        ticketColumn?.partyID
                    )
                }

                type == "6" -> {
                    // Only the exact string "true" picks the request-number wording; null or any
                    // other value picks the accident-number wording.
                    val d = if (isRMSRequest == "true") {
                        getString(R.string.the_accident_has_already_been_reported_request_number)
                    } else {
                        getString(R.string.the_accident_has_already_been_reported_accident_number)
                    }
                    // A null date adds no second line. For example, number 777 with a date gives
                    // "<label> 777" followed by a newline and the formatted date in parentheses.
                    val formattedDate = accidentDateTime?.let { Utility().formatDateTime(it) }
                    val message = buildString {
                        append("$d $requestNumber")
                        formattedDate?.let { append("\n($it)") }
                    }
                    // Waits until the lifecycle has reached at least CREATED before showing the
                    // dialog, so it is not shown on an activity that has not been created yet.
                    lifecycleScope.launchWhenCreated {
                        showMessageDialog(message)
                    }
                }
            }
        }
    }

    /**
     * Only states 1 and 2 open ForceUpdateDialog; null and every other value are ignored. The
     * assertion cannot fail because null already failed both comparisons. onResume has a separate
     * prefs-driven trigger for the same dialog.
     */
    private fun observeForceUpdate() {
        mViewModel.forceUpdateState.observe(this) { state: Int? ->
            if (state == 1 || state == 2) {
                val fragmentManager = supportFragmentManager
                ForceUpdateDialog.show(
                    fragmentManager,
                    state!!
                ) {
                }
            }
        }
    }

    /**
     * runOnUiThread lets SDK callbacks call this from any thread; on the main thread the change
     * applies at once.
     */
    private fun setLoadingVisible(visible: Boolean) {
        runOnUiThread {
            binding.progressLayout.visibility =
                if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Entry point of the chat chain for the chat button. The loader stays visible until openChat
     * hides it or a failure at any step hides it and shows the chat error toast.
     */
    private fun onStartChatClick(activity: MainActivity, view: View) {
        activity.trackEvent("StartChatClick", "E-ServiceMenuScreen")
        val monitoringParams = MonitoringInitParams("YOUR_APP_INSTALLATION_ID")

        activity.setLoadingVisible(true)

        // Only the result is handled here: a failure hides the loader and shows the chat error, a
        // success continues with getEngagement.
        EvdeDex.initialize(
            activity,
            InitEvdeDexProperties(
                "YOUR_BRAND_ID",
                "YOUR_APP_ID",
                monitoringParams,
                object : InitEvdeDexCallBack {
                    override fun onInitFailed(e: Exception?) {
                        activity.setLoadingVisible(false)
                        AppUtils.showToast(activity, activity.getString(R.string.chat_error_message))
                    }

                    override fun onInitSucceed() {
                        activity.getEngagement()
                    }
                }
            )
        )
    }

    /**
     * Order matters: the binding must exist before the header, toolbar and listeners are touched.
     * setupNavigation must precede handleIntentExtras, which navigates.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        observeForceUpdate()

        // Header views live outside the main binding, so the first header of the drawer's
        // NavigationView is bound separately.
        headerBinding = NavHeaderMainBinding.bind(binding.navViewChild.getHeaderView(0))
        Instrumentation.takeScreenshot()
        setSupportActionBar(binding.mainactivityToolbar)
        // Safe to assert because setSupportActionBar ran on the line above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val toolbarHeight = supportActionBar?.height

        Log.e("navController", "  binding.mainactivityToolbar height " + toolbarHeight.toString())

        val isNajmPlusEnabled = sharedPref?.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_ENABLED, false) ?: false
        isPlusFeatureEnabled = isNajmPlusEnabled

        supportActionBar?.setHomeButtonEnabled(false)

        // Subscribes with whatever user id is stored, which is empty when no user id has been
        // saved.
        val mobileUserId = AppUtils.getSharedPref(this).getString(PrefKeys.MOBILE_USER_ID, "")
        AppUtils.subscribePubnub(mobileUserId, this)

        // The toolbar's back button goes through the same onBackPressed checks as the system back
        // key.
        binding.toolbarLayout.backButton.setOnClickListener {
            onBackPressed()
        }

        // handleViewIntent runs before init, so a deep link can start the Pubnub service before
        // the broadcast receivers are registered.
        handleViewIntent()
        requestNotificationPermission()
        init()
        // setupNavigation must run before setupBottomNavigation. setupWithNavController installs a
        // selection listener on the bottom view, and setOnNavigationItemSelectedListener in
        // setupBottomNavigation then replaces it, so tab taps reach only the custom listener.
        setupNavigation()
        setupBottomNavigation()
        // The launch extras are read once per launch, after navigation exists; readLaunchExtras
        // must run first since it also marks the app as opened from CRM.
        if (savedInstanceState == null) {
            // Guarded by savedInstanceState == null, so recreating the activity does not replay
            // the launch navigation.
            readLaunchExtras()
            handleIntentExtras()
        }
        showVersionName()
        // mkdirs also creates the missing parent folders under the cache directory. The directory
        // is created only when it does not exist yet.
        val caseDir = File(cacheDir, "najm_original/RY010/")
        if (!caseDir.exists()) {
            caseDir.mkdirs()
            Log.d("CaseCreated", caseDir.absolutePath)
        }
    }

    /**
     * A failed token fetch is only logged. A fetched token is handed to AppUtils.saveFcmToken.
     */
    private fun onFcmTokenComplete(activity: MainActivity, task: Task<String>) {
        if (!task.isSuccessful) {
            Log.w(
                "MAINACTIVITY",
                "Fetching FCM registration token failed",
                task.exception
            )
        } else {
            val token = task.result
            AppUtils.saveFcmToken(activity, token)

            Log.d("MAINACTIVITY", "FCM registration token received")
        }
    }

    /**
     * Always returns true, so the tapped item shows as checked even when no navigation follows.
     * Most items skip navigating when their destination is already current. Principles and both
     * privacy entries act on every tap.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        menuItem.isChecked = true
        val drawerLayout: DrawerLayout? = binding.drawerLayout
        drawerLayout!!.closeDrawers()
        val currentScreenId = navController?.currentDestination?.id
        val currentScreenName =
            (navController?.currentDestination as? FragmentNavigator.Destination)?.className
        if (menuItem.itemId == R.id.nav_home) {
            trackEvent("HomeClick", "NajmLeftMenuScreen")
            if (currentScreenId == null || currentScreenId != menuItem.itemId) {
                navController?.navigate(R.id.action_nav_to_navigation_eServices)
            } else if (currentScreenName != null) {
                // Home is re-opened even when it is already current if the current destination's
                // class is ReportAccidentFragment. That leaves the report screen hosted on the
                // nav_home destination.
                if (currentScreenId == menuItem.itemId && currentScreenName.contains("ReportAccidentFragment")) {
                    navController?.navigate(R.id.action_nav_to_navigation_eServices)
                }
            }
        } else if (menuItem.itemId == R.id.nav_instruction) {
            trackEvent("InstructionClick", "NajmLeftMenuScreen")
            if (currentScreenId == null || currentScreenId != menuItem.itemId) {
                navController?.navigate(R.id.nav_instruction)
            }
        } else if (menuItem.itemId == R.id.nav_my_vehicle) {
            trackEvent("MyVehicleClick", "NajmLeftMenuScreen")
            if (currentScreenId == null || currentScreenId != menuItem.itemId) {
                val nationalID = sharedPref?.getString(PrefKeys.NATIONAL_ID, "")
                // Without a stored national id the user is sent to login with eServiceId 1
                // (isFromMyVehicle) and isFromMenuMyVehicle set, instead of to the vehicle list.
                if (!nationalID.isNullOrEmpty()) {
                    navController?.navigate(R.id.nav_my_vehicle)
                } else {
                    navigateToEService(R.id.navigation_eservice_login, 1, false, false, false, false, true, false)
                }
            }
        } else if (menuItem.itemId == R.id.nav_social_connect) {
            if (currentScreenId == null || currentScreenId != menuItem.itemId) {
                trackEvent("SocialMediaClick", "NajmLeftMenuScreen")
                navController?.navigate(R.id.nav_social_connect)
            }
        } else if (menuItem.itemId == R.id.nav_branches) {
            trackEvent("BranchClick", "NajmLeftMenuScreen")
            if (currentScreenId == null || currentScreenId != menuItem.itemId) {
                navController?.navigate(R.id.action_nav_to_navigation_branches)
            }
        } else if (menuItem.itemId == R.id.nav_insurance_customer_principles) {
            trackEvent("CustomerPrincipleClick", "NajmLeftMenuScreen")
            navController?.navigate(R.id.action_nav_to_princ_web)
        } else if (menuItem.itemId == R.id.nav_privacy_notice) {
            trackEvent("PersonalDataProtectionPolicyClick", "NajmLeftMenuScreen")
            // The language code is trimmed before comparison; "ar" picks the Arabic URL key and
            // every other language picks the English one.
            val prefKey = if (AppUtils.getLanguage(this).toString().trim() == "ar") {
                PrefKeys.PRIVACY_NOTICE_URL_AR
            } else {
                PrefKeys.PRIVACY_NOTICE_URL_EN
            }
            val url = sharedPref?.getString(prefKey, "")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // The resolveActivity check avoids an ActivityNotFoundException when no installed app
            // handles the URL; in that case the tap does nothing.
            if (intent.resolveActivity(this.packageManager) != null) {
                startActivity(intent)
            }
        } else if (menuItem.itemId == R.id.nav_privacy_policy) {
            trackEvent("PrivacyPolicy", "NajmLeftMenuScreen")
            val bundle = Bundle()
            bundle.putString(
                "webUrl",
                sharedPref?.getString(PrefKeys.PRIVACY_POLICY_URL, "https://insurer.example/sites/en/pages/terms-condition")
            )
            navController?.navigate(R.id.nav_applegal)
        } else if (menuItem.itemId == R.id.nav_logout) {
            trackEvent("Logout", "NajmLeftMenuScreen")
            val msg = getString(R.string.ecr_session_logout_message)
            showLogoutDialog(this, msg)
        }
        return true
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user must pick a
     * button. A positive answer runs the same four-step cleanup as changePasswordReceiver, in the
     * same order.
     */
    private fun showLogoutDialog(context: Context, message: String) {
        val title = context.getString(R.string.ecr_session_logout_time)
        val listener = object : ConfirmationDialog.Listener {
            override fun onPositiveClick() {
                logoutFromChat()
                clearSessionData()
                resetPreferences()
                restartActivity()
            }

            override fun onNegativeClick() {}
        }
        val liveDialog: Dialog = ConfirmationDialog(context, title, message, listener)
        liveDialog.setCanceledOnTouchOutside(false)
        liveDialog.setCancelable(false)
        liveDialog.show()
        liveDialog.setOnDismissListener { }
    }

    /**
     * The locale is set on the application context, then the activity is restarted so its
     * resources load in the new language.
     */
    override fun onLanguageChanged(currentLanguage: String) {
        localeManager?.setLocale(applicationContext, currentLanguage)
        restartActivity()
    }

    /**
     * Handles the secondary container mainContainerForMainPage that showFragment fills. With an
     * empty fragment back stack it unchecks every drawer item and hides the container. Otherwise
     * only the three named fragments act, compared case-insensitively, and any other name changes
     * nothing.
     */
    override fun onFragmentBackPressed(fragment: String) {
        if (supportFragmentManager.backStackEntryCount == 0) {
            val s = binding.navViewChild.menu.size()
            for (i in 0 until s) {
                binding.navViewChild.menu.getItem(i).isChecked = false
            }
            binding.mainContainerForMainPage.visibility = View.GONE
        } else {
            if (fragment.equals("AgreementFragment", ignoreCase = true)) {
                binding.mainContainerForMainPage.visibility = View.GONE
            } else if (fragment.equals("CaseDetailsFragment", ignoreCase = true)) {
                supportFragmentManager.popBackStackImmediate()
                binding.mainContainerForMainPage.visibility = View.GONE
            } else if (fragment.equals("FromAddTicketNCDFragment", ignoreCase = true)) {
                supportFragmentManager.popBackStackImmediate()
                binding.mainContainerForMainPage.visibility = View.GONE
            }
        }
    }

    override fun refreshUserHeader() {
        updateHeader(AppUtils.getFullName(this))
    }

    /**
     * The count is read once, then each entry is popped synchronously. This clears only
     * supportFragmentManager's stack, which showFragment uses, and leaves the NavController's
     * stack untouched.
     */
    override fun clearFragmentBackStack() {
        val fragmentCount = supportFragmentManager.backStackEntryCount
        if (fragmentCount > 0) {
            for (i in 0 until fragmentCount) {
                supportFragmentManager.popBackStackImmediate()
            }
        }
        binding.mainContainerForMainPage.visibility = View.GONE
    }

    /**
     * First replays the last saved action through handleNotification, then asks the server for the
     * current action. On success it rebuilds SessionManager from the reply and may show the
     * unfinished-report sheet. With b set, it opens the accident report after either the isError 0
     * or the nonzero branch. Exceptions while handling a successful reply are printed and
     * swallowed.
     */
    fun fetchCurrentUserAction(b: Boolean) {
        val lastUserAction = AppUtils.getSharedPref(this)
            .getString(PrefKeys.LAST_USER_ACTION, "0")
        // "0" is the default and means no saved action. For example, a saved "4" replays the
        // registered dialog with LAST_TICKET_NUMBER as the request id.
        if (!lastUserAction.equals("0")) {
            val ticketNumber = AppUtils.getSharedPref(this)
                .getString(PrefKeys.LAST_TICKET_NUMBER, "")
            val partyID = AppUtils.getSharedPref(this)
                .getString(PrefKeys.LAST_PARTY_ID, "")
            handleNotification(lastUserAction.toString(), ticketNumber, partyID)
        }
        val mainObject = JSONObject()
        mainObject.put("Culture", AppUtils.getLanguage(this))
        mainObject.put("IMEINumber", Utility().getDeviceId(this))
        val lpPrefs = sharedPref
        // The national id is sent only for subscribed users; everyone else sends an empty
        // NationalID.
        if (lpPrefs!!.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)) {
            mainObject.put("NationalID", sharedPref?.getString(PrefKeys.NATIONAL_ID, ""))
        } else {
            mainObject.put("NationalID", "")
        }
        mainObject.put("MobileNumber", sharedPref?.getString(PrefKeys.MOBILE_NUMBER, ""))

        mViewModel.getCurrentUserAction(mainObject.toString())
            .observe(this) { result: ApiResponse<CurrentActionModel>? ->
                when (result) {
                    is ApiResponse.Loading -> {
                    }

                    is ApiResponse.CurrentUserActionSuccess -> {
                        dismissLoadingDialog()
                        try {
                            dismissLoadingDialog()
                            val data = result.data.getCurrentUserActionActivityResult
                            if (data.isError == 0) {
                                AppUtils.subscribePubnub(
                                    data.mobileUserId.toString(), this
                                )
                                // The QR entity is rebuilt from the reply's request id, request
                                // number and party fields; the other positions get empty strings,
                                // 0 or false.
                                SessionManager.getInstance()?.qrCodeEntity =
                                    QRNumericCodeEntity(
                                        data.requestID.toString(),
                                        "",
                                        "",
                                        data.requestNumber.toString(),
                                        "",
                                        data.partyID.toString(),
                                        data.partyNo,
                                        0,
                                        false
                                    )
                                SessionManager.getInstance()?.partyNo = data.partyNo
                                SessionManager.getInstance()?.partyId = data.partyID.toString()
                                SessionManager.getInstance()?.partyCount = data.partyCount
                                // Stored as a string; openAccidentReport later parses it with
                                // toInt to pick the screen.
                                SessionManager.getInstance()?.statusCode =
                                    data.currentStatusId.toString()
                                SessionManager.getInstance()?.accidentCause =
                                    AccidentCauseEntity(
                                        data.causeOfAccident,
                                        "",
                                        "",
                                        0,
                                        false
                                    )
                                AppUtils.getSharedPref(this).edit()
                                    .putString(PrefKeys.MOBILE_USER_ID, data.mobileUserId.toString())
                                    .apply()
                                AppUtils.subscribePubnub(
                                    data.mobileUserId.toString(), this
                                )

                                // The sheet appears only on the EService menu screen with an
                                // active case. The isAdded check matters because showing a
                                // fragment that is already added throws IllegalStateException.
                                if (hasUnfinishedReport() && !unfinishedReportingSheet.isAdded) {
                                    unfinishedReportingSheet.arguments =
                                        bundleOf("currentStatusId" to SessionManager.getInstance()?.statusCode)

                                    unfinishedReportingSheet.show(
                                        supportFragmentManager,
                                        "UnfinishedReportingBottomSheet"
                                    )
                                }
                            } else {
                                // When the server reports an error while a local case is still
                                // active, the session and the three last-action prefs are cleared,
                                // so the next call replays nothing.
                                if (SessionManager.getInstance()?.hasActiveCase() == true) {
                                    SessionManager.getInstance()?.clearSession(this)

                                    val editor = AppUtils.getSharedPref(this).edit()
                                    editor.putString(PrefKeys.LAST_USER_ACTION, "0")
                                    editor.putString(PrefKeys.LAST_TICKET_NUMBER, "")
                                    editor.putString(PrefKeys.LAST_PARTY_ID, "")
                                    editor.apply()
                                }
                            }
                            if (b) {
                                openAccidentReport()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    is ApiResponse.Failure -> {
                        dismissLoadingDialog()
                    }

                    is ApiResponse.Error -> {
                        dismissLoadingDialog()
                    }

                    else -> {
                    }
                }
            }
    }

    /**
     * Used by the floating button, onDestinationChanged and navigateToHome. It clears the explore
     * flag, clears the tab highlight and opens eServices.
     */
    private fun resetToHome() {
        sharedPref?.edit()?.putBoolean(PrefKeys.IS_FROM_EXPLORE_SAAED_SERVICES, false)?.apply()
        binding.bottomNavView.selectedItemId = R.id.invisible
        navController?.navigate(R.id.action_nav_to_navigation_eServices)
    }

    /**
     * Status 1 marks the report as started and dispatches a back press through
     * onBackPressedDispatcher. Statuses 0 and 2, the failure results and errors all mark it as not
     * started. The catch covers only JSONException thrown while the call is being set up, not the
     * later result.
     */
    fun submitPaymentRetry(requestNumber: String, paymentFailReasonID: Int) {
        try {
            mViewModel.cancelRequest(this, "1", requestNumber, paymentFailReasonID)
                .observe(this) { result: ApiResponse<CancelRequestResponse>? ->
                    when (result) {
                        is ApiResponse.Loading -> {
                        }

                        is ApiResponse.CancelRequestSuccess -> {
                            // LiveData delivers observer callbacks on the main thread, so
                            // runOnUiThread runs this block at once.
                            runOnUiThread {
                                when (result.data.status) {
                                    0 -> {
                                        PrefKeys.isReportingAcidentStartedSuccessfully = false
                                    }

                                    1 -> {
                                        PrefKeys.isReportingAcidentStartedSuccessfully = true
                                        onBackPressedDispatcher.onBackPressed()
                                    }

                                    2 -> {
                                        PrefKeys.isReportingAcidentStartedSuccessfully = false
                                    }
                                }
                            }
                        }

                        is ApiResponse.CancelRequestFailure -> {
                            runOnUiThread {
                                PrefKeys.isReportingAcidentStartedSuccessfully = false
                            }
                        }

                        is ApiResponse.Error -> {
                            runOnUiThread {
                                PrefKeys.isReportingAcidentStartedSuccessfully = false
                            }
                        }

                        else -> {
                        }
                    }
                }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Only delegates. The notification permission result arrives through
     * notificationPermissionLauncher, not here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Acts only on ACTION_VIEW launches and returns early when IS_VIEW_INTENT_HANDLED is already
     * true. It loads the stored requests for the saved user id and drops rejected ones. If any
     * remain and the intent has no isStart extra, it makes sure Pubnub is listening. An empty
     * stored id makes toInt throw, and the outer catch then ends the method without acting.
     */
    private fun handleViewIntent() {
        if (Intent.ACTION_VIEW == intent.action) {
            try {
                val prefs = AppUtils.getSharedPref(this)
                if (prefs.getBoolean(PrefKeys.IS_VIEW_INTENT_HANDLED, false)) {
                    return
                }
                val registerationService = CacheCleaner(this)
                var submittedRequests = ArrayList<SubmittedRequestModel>()
                val mobileUserId = prefs.getString(PrefKeys.MOBILE_USER_ID, "0")
                submittedRequests = registerationService.getSubmittedRequests(mobileUserId!!.toInt(), 0)
                val rejectedRequests = ArrayList<SubmittedRequestModel>()
                // Rejected entries are collected first and removed in a second loop, because
                // removing from the list while iterating it would throw
                // ConcurrentModificationException.
                for (model in submittedRequests) {
                    if (model.isReject != null && model.isReject == "true") {
                        rejectedRequests.add(model)
                    }
                }
                for (model in rejectedRequests) {
                    submittedRequests.remove(model)
                }
                if (submittedRequests.size > 0) {
                    try {
                        if (intent != null && intent.hasExtra("isStart")) {
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        val pubnubChannel = AppUtils.getSharedPref(this).getString(PrefKeys.PUBNUB_CHANNEL, "")
                        if (pubnubChannel!!.isNotEmpty()) {
                            val userId = AppUtils.getSharedPref(this).getString(PrefKeys.MOBILE_USER_ID, "")
                            if (userId!!.isNotEmpty()) {
                                // A running service only needs the subscription renewed; otherwise
                                // the service is started.
                                if (AppUtils.isPubnubServiceRunning(this)) {
                                    AppUtils.subscribePubnub(
                                        AppUtils.getSharedPref(this).getString(PrefKeys.MOBILE_USER_ID, ""),
                                        this
                                    )
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // From API 26 a service started from the app must use
                                    // startForegroundService, and the service then has to promote
                                    // itself to the foreground promptly.
                                    startForegroundService(Intent(this, PubnubService::class.java))
                                } else {
                                    startService(Intent(this, PubnubService::class.java))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Marks the app as opened from CRM and stores the quote, request and case-progress values.
     * That happens when isForCRM is 2 or ApplicationName equals the rc_saaed string, ignoring
     * case. For example, isForCRM 2 with no ApplicationName still counts as a CRM launch.
     */
    private fun readLaunchExtras() {
        val bundle = intent.extras

        if (bundle != null) {
            if (bundle.containsKey("isForCRM") || bundle.containsKey("ApplicationName")) {
                crmFlag =
                    if (bundle.containsKey("isForCRM")) bundle.getInt("isForCRM") else 0

                val appName = if (bundle.containsKey("ApplicationName")) {
                    bundle.get("ApplicationName")
                } else null

                var isSaaedService = false
                if (appName != null) {
                    val rcSaaedString = getString(R.string.rc_saaed).lowercase(Locale.getDefault())
                    if (appName.toString().lowercase(Locale.getDefault()).equals(rcSaaedString, ignoreCase = true)) {
                        isSaaedService = true
                    }
                }

                if (crmFlag == 2 || isSaaedService) {
                    AppUtils.setOpenedFromCrm(this, true)
                    quoteRefNumber = bundle.getString("QuoteRefNumber")
                    requestNumber = bundle.getString("RequestNumber")
                    caseProgressFlag = bundle.getInt("isCaseProgress")
                }
            }
        }
    }

    /**
     * A launch with extras but neither CRM key opens login with eServiceId 9 and
     * isFromSaaedServices set. A CRM or Saaed launch by a subscribed user opens the Saaed service
     * screen, and an unsubscribed one stays where it is. With no extras at all, flowTag and
     * requestPartyId are reset to empty.
     */
    private fun handleIntentExtras() {
        val bundle = intent.extras
        if (bundle != null) {
            if (!bundle.containsKey("isForCRM") && !bundle.containsKey("ApplicationName")) {
                navigateToEService(R.id.navigation_eservice_login, 9, false, true, false, false, false, false)
            } else {
                crmFlag = if (bundle.containsKey("isForCRM")) bundle.getInt("isForCRM") else 0
                val appName = if (bundle.containsKey("ApplicationName"))
                    bundle.get("ApplicationName")
                else null
                val isSaaedService = appName?.toString()?.lowercase(Locale.getDefault())
                    ?.equals(getString(R.string.rc_saaed).lowercase(Locale.getDefault()), ignoreCase = true)
                    ?: false
                if (crmFlag == 2 || isSaaedService) {
                    quoteRefNumber = bundle.getString("QuoteRefNumber")
                    requestNumber = bundle.getString("RequestNumber")
                    caseProgressFlag = bundle.getInt("isCaseProgress")
                    submittedRequest = bundle.getParcelable("submittedRequestList")
                    flowTag = bundle.getString(PrefKeys.FLOW_TAG, "")
                    requestPartyId = bundle.getString(PrefKeys.REQUEST_PARTY_ID, "")
                    // Reassigns the inherited sharedPref before the subscription flag is read
                    // below.
                    sharedPref = AppUtils.getSharedPref(this@MainActivity)
                    val isLoggedIn = sharedPref?.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)

                    if (isLoggedIn!!) {
                        if (crmFlag == 2 && requestNumber != null && quoteRefNumber != null) {
                            // The service and quote ids are sent as 0; only the request and quote
                            // reference numbers and the CRM flag come from the launch.
                            val navBundle: Bundle = bundleOf(
                                "serviceRequestId" to 0,
                                "requestNumber" to requestNumber,
                                "serviceQuoteId" to 0,
                                "referenceNumber" to quoteRefNumber,
                                "isForCRM" to crmFlag
                            )
                            navController?.navigate(
                                R.id.action_nav_to_navigation_saaedService,
                                navBundle
                            )
                        } else {
                            navController?.navigate(R.id.action_nav_to_navigation_saaedService)
                        }
                    }
                }
            }
        } else {
            flowTag = ""
            requestPartyId = ""
        }
    }

    /**
     * Registers the three receivers, parks the bottom bar on the hidden tab, wires the language
     * button and requests the FCM token. Each receiver registered here is unregistered in
     * onDestroy, and unregistering a receiver that was never registered throws
     * IllegalArgumentException. observeChatCount and initEvdeDex sit outside the try, so they run
     * even when a registration fails.
     */
    fun init() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(
                    logoutReceiver, IntentFilter("najm.publicapp.logout"),
                    Context.RECEIVER_NOT_EXPORTED
                )
                registerReceiver(
                    changePasswordReceiver, IntentFilter("najm.publicapp.changepassword.logout"),
                    Context.RECEIVER_NOT_EXPORTED
                )
                registerReceiver(
                    notificationReceiver, IntentFilter("hhd.notification"),
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                registerReceiver(logoutReceiver, IntentFilter("najm.publicapp.logout"))
                registerReceiver(
                    changePasswordReceiver,
                    IntentFilter("najm.publicapp.changepassword.logout")
                )
                registerReceiver(notificationReceiver, IntentFilter("hhd.notification"))
            }
            binding.bottomNavView.selectedItemId = R.id.invisible
            binding.toolbarLayout.languageButton.setOnClickListener {
                navController?.navigate(R.id.nav_changeLangauge)
            }
            // The token arrives asynchronously; onFcmTokenComplete stores it or logs the failure.
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task: Task<String> ->
                    onFcmTokenComplete(this@MainActivity, task)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        observeChatCount()
        initEvdeDex()
    }

    /**
     * The badge shows the count while it is non-zero and hides at zero. onDestinationChanged hides
     * the badge on every navigation and shows it again only on the EService details screen.
     */
    private fun observeChatCount() {
        mViewModel.getChatCount().observe(this) { count: Int? ->
            Log.d("ChatCount", "ChatCount = $count")
            if (count != 0) {
                binding.chatCountBadge.text = count.toString()
                binding.chatCountBadge.visibility = View.VISIBLE
            } else {
                binding.chatCountBadge.visibility = View.GONE
            }
        }

        // The chat button starts the full chat chain in onStartChatClick.
        binding.chatButton.setOnClickListener { v: View ->
            onStartChatClick(this, v)
        }
    }

    /**
     * Startup initialization only asks for the unread message count through CountCallback; a
     * failure is printed and shows nothing to the user.
     */
    private fun initEvdeDex() {
        EvdeDex.initialize(
            this@MainActivity,
            InitEvdeDexProperties(
                "YOUR_BRAND_ID",
                "YOUR_APP_ID",
                MonitoringInitParams("YOUR_APP_INSTALLATION_ID"),
                object : InitEvdeDexCallBack {
                    override fun onInitFailed(e: Exception?) {
                        e?.printStackTrace()
                    }

                    // After the success callback, the unread count is requested with
                    // UnreadCountCallback.
                    override fun onInitSucceed() {
                        EvdeDex.getUnreadMessagesCount("YOUR_APP_INSTALLATION_ID", CountCallback(this@MainActivity))
                    }
                }
            )
        )
    }

    /**
     * Chat logout is handed to ChangeListenerHolder with a LogoutCallback. Every logout path in
     * this class (both receivers and the logout dialog) calls this before clearSessionData.
     */
    private fun logoutFromChat() {
        ChangeListenerHolder.initialize(applicationContext, "YOUR_BRAND_ID", "YOUR_APP_ID", LogoutCallback())
    }

    /**
     * Only the first engagement in the reply is used, and its ids are saved with a synchronous
     * commit. With an empty list nothing is saved, so any ids from an earlier engagement stay in
     * prefs for getCampaignInfo. Either way, the page id is stored and the chain moves on to
     * startSdeChat.
     */
    private fun getEngagement() {
        Monitoring.getEngagement(
            this@MainActivity,
            arrayListOf(MonitoringIdentity("")),
            buildEngagementParams(false, null),
            object : EngagementCallback {
                override fun onError(errorType: MonitoringErrorType, exception: Exception?) {
                    setLoadingVisible(false)
                    AppUtils.showToast(
                        this@MainActivity,
                        getString(R.string.chat_error_message)
                    )
                }

                override fun onSuccess(lpEngagementResponse: EngagementResponse) {
                    val engagements = lpEngagementResponse.engagementDetailsList
                    if (!engagements.isNullOrEmpty()) {
                        currentCampaignId = engagements[0].campaignId
                        currentEngagementId = engagements[0].engagementId
                        currentEngagementContextId = engagements[0].contextId
                        setEngagementSessionId(lpEngagementResponse.sessionId)
                        setEngagementVisitorId(lpEngagementResponse.visitorId)
                        val editor = AppUtils.getSharedPref(this@MainActivity)?.edit()
                        editor?.putString(PrefKeys.CURRENT_CAMPAIGN_ID, currentCampaignId)
                        editor?.putString(PrefKeys.CURRENT_ENGAGEMENT_ID, currentEngagementId)
                        editor?.putString(PrefKeys.CURRENT_ENGAGEMENT_CONTEXT_ID, currentEngagementContextId)
                        editor?.putString(PrefKeys.ENGAGEMENT_SESSION_ID, getEngagementSessionId())
                        editor?.putString(PrefKeys.ENGAGEMENT_VISITOR_ID, getEngagementVisitorId())
                        editor?.commit()
                    }
                    updateSdePageId(lpEngagementResponse.pageId)
                    startSdeChat()
                }
            }
        )
    }

    /**
     * Second step of the chat chain started by getEngagement; on success it calls
     * initEvdeDexForChat and then openChat, and every failure hides the loader and shows the
     * same toast.
     */
    private fun startSdeChat() {
        // This call sends the page id saved from getEngagement, because
        // buildEngagementParams(true, sdePageId) keeps it, while getEngagement sent none.
        Monitoring.sendSde(
            this@MainActivity,
            arrayListOf(MonitoringIdentity("")),
            buildEngagementParams(true, sdePageId),
            object : SdeCallback {
                override fun onSuccess(lpSdeResponse: SdeResponse) {
                    updateSdePageId(lpSdeResponse.pageId)
                    initEvdeDexForChat()
                }

                override fun onError(errorType: MonitoringErrorType, exception: Exception?) {
                    setLoadingVisible(false)
                    AppUtils.showToast(
                        this@MainActivity,
                        getString(R.string.chat_error_message)
                    )
                }
            }
        )
    }

    /**
     * A second initialization, this time without monitoring parameters; it runs just before the
     * conversation is shown.
     */
    private fun initEvdeDexForChat() {
        EvdeDex.initialize(
            this,
            InitEvdeDexProperties(
                "YOUR_BRAND_ID",
                "YOUR_APP_ID",
                object : InitEvdeDexCallBack {
                    override fun onInitFailed(e: Exception) {
                        setLoadingVisible(false)
                        AppUtils.showToast(
                            this@MainActivity,
                            getString(R.string.chat_error_message)
                        )
                    }

                    override fun onInitSucceed() {
                        openChat()
                    }
                }
            )
        )
    }

    /**
     * The loader is hidden before anything else, so both outcomes leave it hidden. Without
     * campaign info, only the error toast appears. For subscribed users the profile is set after
     * the conversation opens, and a missing name or phone is sent as empty text.
     */
    private fun openChat() {
        setLoadingVisible(false)
        val campaignInfo = getCampaignInfo()
        if (campaignInfo != null) {
            val params = ConversationViewParams(false)
                .setConversationsHistoryStateToDisplay(ConversationsHistoryState.ALL)
                .setCampaignInfo(campaignInfo)
                .setKeepClosed(false)
            trackEvent("ChatScreen", "E-ServiceMenuScreen")
            EvdeDex.showConversation(this, buildLpAuthenticationParams(), params)
            val prefs = AppUtils.getSharedPref(this)
            if (prefs.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)) {
                val mobileNumber = prefs.getString(PrefKeys.MOBILE_NUMBER, "")
                val profileBuilder = ConsumerProfile.Builder()
                val fullName = AppUtils.getFullName(this)
                EvdeDex.setUserProfile(profileBuilder.setFullName(fullName ?: "").setPhoneNumber(mobileNumber ?: "").build())
            }
        } else {
            AppUtils.showToast(this, getString(R.string.chat_error_message))
        }
    }

    /**
     * getEngagement passes false, so no page id is sent; startSdeChat passes true with the stored
     * page id. The page-URL and event arrays are the same for both calls.
     */
    private fun buildEngagementParams(withPageId: Boolean, pageID: String?): MonitoringParams {
        val pageUrlsJson = "[\"http://www.liveperson-test.com\",\"sec://Food\",\"lang://De\"]"
        val eventsJson =
            """[{"type":"purchase","total":11.7,"orderId":"DRV1534XC"},{"type":"lead","lead":{"topic":"luxury car test drive 2015","value":22.22,"leadId":"xyz123"}}]"""
        val pageUrls = JSONArray(pageUrlsJson)
        val events = JSONArray(eventsJson)

        return MonitoringParams(
            if (withPageId) pageID else null,
            pageUrls,
            events
        )
    }

    /**
     * openChat passes these params to showConversation, with AuthenticationType.UN_AUTH.
     */
    fun buildLpAuthenticationParams(): LPAuthenticationParams {
        val lpAuthAuthenticationType = AuthenticationType.UN_AUTH
        val params = LPAuthenticationParams(lpAuthAuthenticationType)
        var tags = ""
        var jwt = ""
        params.setJwt(jwt)
        if (!TextUtils.isEmpty(tags.trim { it <= ' ' })) {
            val tagsArray: Array<String>
            tagsArray = tags.split(",".toRegex()).toTypedArray()

            for (tag: String in tagsArray) {
                params.addCertificatePin(tag)
            }
        }
        return params
    }

    /**
     * Built from the five ids that getEngagement saves in prefs. It returns null when the
     * campaign, engagement, session and visitor ids are all blank, as they are after
     * clearSessionData, and also when the SDK throws BadArgumentException. For example, campaign
     * "12" and engagement "34" give CampaignInfo(12, 34, contextId, sessionId, visitorId).
     */
    fun getCampaignInfo(): CampaignInfo? {
        val prefs = AppUtils.getSharedPref(this)
        val campaignId = prefs.getString(PrefKeys.CURRENT_CAMPAIGN_ID, "")
        val engagementId = prefs.getString(PrefKeys.CURRENT_ENGAGEMENT_ID, "")
        val sessionId = prefs.getString(PrefKeys.ENGAGEMENT_SESSION_ID, "")
        val visitorId = prefs.getString(PrefKeys.ENGAGEMENT_VISITOR_ID, "")
        val contextId = prefs.getString(PrefKeys.CURRENT_ENGAGEMENT_CONTEXT_ID, "")
        var campaignInfo: CampaignInfo? = null
        if (!campaignId.isNullOrEmpty() || !engagementId.isNullOrEmpty() ||
            !sessionId.isNullOrEmpty() || !visitorId.isNullOrEmpty()
        ) {
            try {
                campaignInfo = CampaignInfo(
                    campaignId!!.toLong(),
                    engagementId!!.toLong(),
                    contextId!!,
                    sessionId,
                    visitorId
                )
            } catch (e: BadArgumentException) {
                e.printStackTrace()
            }
        }
        return campaignInfo
    }

    /**
     * Because applyOnStatusBar is false, only the toolbar takes the sub-screen color, and the
     * status bar gets toolbar_green_light.
     */
    fun showSubScreenTitleColor() {
        setStatusBarColor(R.color.color_sub_screen_title, false)
    }

    /**
     * The request number comes from the "pref_request_number" pref. A positive answer submits it
     * with the BackButton tag through submitPaymentRetry. The dialog cannot be cancelled by back
     * or an outside touch.
     */
    private fun showCancelRequestDialog(context: Context, message: String) {
        trackScreen("SaaedConfirmationScreen")
        val title = getString(R.string.activity_case_progress_btn_cancel_request)
        val listener = object : ConfirmationDialog.Listener {
            override fun onPositiveClick() {
                trackEvent("SaaedConfirmationYesClick", "ReportAccidentScreen")
                val pendingRequestNumber =
                    AppUtils.getSharedPref(context).getString("pref_request_number", "")
                submitPaymentRetry(pendingRequestNumber!!, PrefKeys.RequestTag.BackButton.value)
            }

            override fun onNegativeClick() {
                trackEvent("SaaedConfirmationNoClick", "ReportAccidentScreen")
            }
        }
        val liveDialog: Dialog = ConfirmationDialog(this, title, message, listener)
        // requestWindowFeature is called before show, because a window feature must be requested
        // before the dialog creates its content.
        liveDialog.requestWindowFeature(1)
        liveDialog.setCanceledOnTouchOutside(false)
        liveDialog.setCancelable(false)
        liveDialog.show()
        liveDialog.setOnDismissListener { dialog: DialogInterface? ->
            dialog?.dismiss()
        }
    }

    /**
     * Dismissing the message always continues to the EService details screen.
     */
    private fun showMessageDialog(message: String) {
        MessageDialogFragment.newInstance("", message, object : MessageDialogFragment.DismissCallback {
            override fun onDismiss() {
                openEServiceDetails()
            }
        }).show(supportFragmentManager, "TAG")
    }

    /**
     * If the package lookup fails, the version text keeps its layout default.
     */
    private fun showVersionName() {
        try {
            val versionLayout: LinearLayout = binding.versionLayout
            val version: String = packageManager.getPackageInfo(packageName, 0).versionName
            binding.versionText.text = version
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Only API 33 and later need the runtime notification permission. When a rationale should be
     * shown, the app only shows a toast and does not ask again; otherwise it launches the system
     * prompt.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") !=
            PackageManager.PERMISSION_GRANTED
        ) {
            if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                Toast.makeText(
                    this,
                    getString(R.string.notification_permission_required_msg),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
            }
        }
    }

    /**
     * Always returns true, so the tapped tab is highlighted even when it leads to login. For
     * example, the dashboard tab for an unsubscribed user opens login with eServiceId 9 and
     * isFromDashboard set. Every tab except report and NRN also writes the explore-Saaed flag:
     * true for the plus tab, false otherwise.
     */
    private fun setupBottomNavigation() {
        binding.bottomNavView.setOnNavigationItemSelectedListener { item: MenuItem ->
            if (item.itemId == R.id.navigation_my_dashboard) {
                sharedPref?.edit()?.putBoolean(PrefKeys.IS_FROM_EXPLORE_SAAED_SERVICES, false)?.apply()

                val isLoggedIn = sharedPref?.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)
                if (isLoggedIn!!) {
                    navController?.navigate(R.id.navigation_dashboard)
                } else {
                    navigateToEService(
                        R.id.navigation_eservice_login, 9, false, false, true, false,
                        false, false
                    )
                }
            } else if (item.itemId == R.id.nav_report_accident) {
                try {
                    // The static report flag is set before the report screen is chosen, so it is
                    // already true when that screen opens.
                    isReportingAccident = true
                    openAccidentReport()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            } else if (item.itemId == R.id.navigation_nrn) {
                val bundle = Bundle()
                bundle.putString("webUrl", sharedPref?.getString(PrefKeys.NRN_URL, ""))
                navController?.navigate(R.id.nav_custom_webview, bundle)
            } else if (item.itemId == R.id.navigation_najm_plus) {
                // With the plus feature switched off, the plus tab opens the branches screen
                // instead.
                if (isPlusFeatureEnabled) {
                    sharedPref?.edit()?.putBoolean(PrefKeys.IS_FROM_EXPLORE_SAAED_SERVICES, true)?.apply()

                    val isLoggedIn = sharedPref?.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)
                    if (isLoggedIn!!) {
                        navController?.navigate(R.id.action_nav_to_navigation_saaedService)
                    } else {
                        navigateToEService(
                            R.id.navigation_eservice_login, 9, false, true, false, false,
                            false, false
                        )
                    }
                } else {
                    navController?.navigate(R.id.action_nav_to_navigation_branches)
                }
            } else if (item.itemId == R.id.nav_myprofile) {
                sharedPref?.edit()?.putBoolean(PrefKeys.IS_FROM_EXPLORE_SAAED_SERVICES, false)?.apply()

                val isLoggedIn = sharedPref?.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)
                if (isLoggedIn!!) {
                    navController?.navigate(R.id.action_nav_to_navigation_my_profile)
                } else {
                    navigateToEService(
                        R.id.navigation_eservice_login, 9, false, false, false, true,
                        false, false
                    )
                }
            }
            true
        }
    }

    /**
     * The assertion throws if the system asks for up navigation before setupNavigation has run.
     */
    override fun onSupportNavigateUp(): Boolean {
        return NavigationUI.navigateUp(navController!!, binding.drawerLayout)
    }

    /**
     * True only when the current destination is the EService menu fragment and SessionManager has
     * an active case. If reading the destination throws, the result falls back to the active-case
     * check alone.
     */
    @SuppressLint("RestrictedApi")
    fun hasUnfinishedReport(): Boolean {
        return try {
            val currentDestination = navController?.currentBackStackEntry?.destination
            if (currentDestination is FragmentNavigator.Destination &&
                currentDestination.className.contains("EServiceMenuFragment") &&
                SessionManager.getInstance()?.hasActiveCase() == true
            ) {
                Log.d("Unfinished", "true")
                true
            } else {
                Log.d("Unfinished", "false")
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (SessionManager.getInstance()?.hasActiveCase() == true) {
                Log.d("Unfinished", "catch true")
                true
            } else {
                Log.d("Unfinished", "catch false")
                false
            }
        }
    }

    fun getUnfinishedReportingSheet(): UnfinishedReportingBottomSheet {
        return unfinishedReportingSheet
    }

    /**
     * Mirrors init's registrations; each of the three receivers must still be registered here.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(logoutReceiver)
        unregisterReceiver(notificationReceiver)
        unregisterReceiver(changePasswordReceiver)
    }

    /**
     * The nav host cast is unchecked, so a different fragment in nav_host_fragment throws
     * ClassCastException. The drawer listener is set after NavigationUI.setupWithNavController so
     * that this class's onNavigationItemSelected replaces NavigationUI's default handling of
     * drawer taps.
     */
    @SuppressLint("RestrictedApi")
    private fun setupNavigation() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        headerBinding.closeButton.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        headerBinding.changeLanguageText.setOnClickListener {
            trackEvent("LeftMenuChangeLanguageTapped", "NajmLeftMenuScreen")
            if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
            }
            navController?.navigate(R.id.nav_changeLangauge)
        }
        binding.fab.setOnClickListener {
            resetToHome()
        }
        updateHeader(AppUtils.getFullName(this))
        setupActionBarWithNavController(navController!!, binding.drawerLayout)
        val navViewChild: NavigationView = binding.navViewChild
        NavigationUI.setupWithNavController(navViewChild, navController!!)
        val bottomNavView: BottomNavigationView = binding.bottomNavView
        bottomNavView.setupWithNavController(navController!!)
        binding.navViewChild.setNavigationItemSelectedListener(this)

        // A true value gives the floating button the home icon and resetToHome; false gives it the
        // location icon and moveToMyLocation. onDestinationChanged resets the button on every
        // navigation, so this choice lasts only until the next destination change unless the store
        // emits again.
        ViewModelProvider(this)[ReportAccidentStateStore::class.java].getHomeFabState()
            .observe(this) { isHomeFab: Boolean? ->
                if (isHomeFab!!) {
                    runOnUiThread {
                        binding.fab.setImageDrawable(getDrawable(R.drawable.ic_home))
                        binding.fab.setOnClickListener {
                            resetToHome()
                        }
                    }
                } else {
                    runOnUiThread {
                        binding.fab.setImageDrawable(getDrawable(R.drawable.ic_my_location))
                        binding.fab.setOnClickListener {
                            ViewModelProvider(this)[ReportAccidentStateStore::class.java].moveToMyLocation()
                        }
                    }
                }
            }

        navController?.addOnDestinationChangedListener { _, destination, _ ->
            onDestinationChanged(destination)
        }
        binding.toolbarLayout.menuButton.setOnClickListener {
            toggleDrawer()
        }
    }

    /**
     * Starts by hiding the chat button and badge and resetting the floating button to home, then
     * runs two decisions. The first sets action-bar visibility; the second applies per-screen
     * styling, and many branches call updateToolbarForDestination, whose own list can flip the
     * action bar again. For example, nav_eservicedetailsfragment is shown by the first when and
     * hidden by updateToolbarForDestination.
     */
    private fun onDestinationChanged(destination: NavDestination) {
        Log.d("destination_id", "${destination.label}  ${destination.displayName}")
        binding.chatButton.visibility = View.GONE
        binding.chatCountBadge.visibility = View.GONE
        binding.fab.setImageDrawable(getDrawable(R.drawable.ic_home))
        binding.fab.setOnClickListener {
            Log.d("MainActivity", "Clicking On Home Screen")
            resetToHome()
        }
        when (destination.id) {
            R.id.navigation_dashboard,
            R.id.nav_forgotpassword,
            R.id.navigation_eservice_login,
            R.id.nav_signup_confirm,
            R.id.nav_forgotconfirm_password,
            R.id.navigation_najm_plus,
            R.id.passwordResetSuccessFragment -> supportActionBar?.hide()

            else -> supportActionBar?.show()
        }
        // Asserted non-null; the action bar was set in onCreate before this listener was added.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        when (destination.id) {
            R.id.nav_home -> {
                binding.toolbarLayout.titleText.visibility = View.VISIBLE
                binding.toolbarLayout.titleText.text = getString(R.string.activity_branch_details_home)
                binding.toolbarLayout.backButton.visibility = View.VISIBLE
                binding.toolbarLayout.languageButton.visibility = View.GONE
                binding.toolbarLayout.backButton.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black))
                binding.toolbarLayout.menuButton.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black))
                // On nav_home the floating button re-centres the map instead of going home.
                binding.fab.setImageDrawable(getDrawable(R.drawable.ic_my_location))
                binding.fab.setOnClickListener {
                    Log.d("MainActivity", "Clicking FAB for SharedViewModel")
                    ViewModelProvider(this)[ReportAccidentStateStore::class.java].moveToMyLocation()
                }
                Log.e("navController", "id " + destination.id)
                showSubScreenTitleColor()
            }

            R.id.navigation_najm_plus -> {
                binding.chatButton.visibility = View.GONE
            }

            R.id.nav_purchase_history_fragment -> {
                binding.toolbarLayout.titleText.visibility = View.VISIBLE
                binding.toolbarLayout.languageButton.visibility = View.GONE
                showSubScreenTitleColor()
            }

            // Only this screen shows the chat button. It gets a transparent status bar, a white
            // menu icon and no title or logo.
            R.id.nav_eservicedetailsfragment -> {
                binding.chatButton.visibility = View.VISIBLE
                val chatCount = mViewModel.getChatCount().value
                if ((chatCount == null || chatCount != 0) && mViewModel.getChatCount().value != null) {
                    binding.chatCountBadge.visibility = View.VISIBLE
                }
                updateToolbarForDestination(destination)
                binding.toolbarLayout.backButton.visibility = View.GONE
                binding.toolbarLayout.menuButton.visibility = View.VISIBLE
                binding.toolbarLayout.languageButton.visibility = View.GONE
                binding.toolbarLayout.titleText.visibility = View.INVISIBLE
                binding.toolbarLayout.toolbarLogo.visibility = View.GONE
                binding.toolbarLayout.menuButton.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
                setStatusBarColor(android.R.color.transparent, true)
            }

            R.id.navigation_claimfragment,
            R.id.navigation_objectionfragment,
            R.id.nav_anti_FraudFragment,
            R.id.nav_ecrdafragment,
            R.id.nav_accidentlistfragment,
            R.id.nav_ncdvehiclelist,
            R.id.nav_printfragment,
            R.id.navigation_complaintsuggestionfragment,
            R.id.nav_vehiclesfragment,
            R.id.nav_my_vehicle,
            R.id.nav_add_vehicle,
            R.id.nav_makshof_fragment,
            R.id.nav_inquiry_dialog,
            R.id.nav_inquiry_dialog_for_Data_NotFound,
            R.id.nav_seqSearch_dialog,
            R.id.addingUpdateFragment -> {
                showBackToolbar()
                setStatusBarColor(R.color.top_claim_background, true)
                updateToolbarForDestination(destination)
            }

            R.id.navigation_newclaimfragment -> {
                showBackToolbar()
                setStatusBarColor(R.color.color_sub_screen_title, true)
                updateToolbarForDestination(destination)
            }

            R.id.nav_accident_registration_detail -> {
                showSubScreenTitleColor()
                updateToolbarForDestination(destination)
            }

            R.id.nav_myprofile,
            R.id.navigation_saaed_servicedetailsfragment -> {
                showBackToolbar()
            }

            R.id.nav_paymentConfirmationFragment -> {
                // In this class only the nav_makshof_fragment branch of
                // updateToolbarForDestination makes the bottom app bar visible again.
                binding.bottomAppBar.visibility = View.INVISIBLE
            }

            R.id.rms_accident_statement_fragment -> {
                showRmsTitle(getString(R.string.rms_acc))
            }

            R.id.rms_accident_registration_fragment -> {
                showRmsTitle(getString(R.string.rms_accident_registartion_details))
            }

            R.id.rms_acc_reg_details -> {
                // The title is read from the "label" pref, so whatever stored it must do so before
                // navigating here.
                showRmsTitle(AppUtils.getSharedPref(this).getString("label", ""))
            }

            else -> {
                showBackToolbar()
                showSubScreenTitleColor()
                updateToolbarForDestination(destination)
            }
        }
    }

    /**
     * Same styling as showBackToolbar but with a visible title; a null title leaves the text view
     * empty.
     */
    private fun showRmsTitle(title: String?) {
        binding.toolbarLayout.titleText.visibility = View.VISIBLE
        binding.toolbarLayout.titleText.text = title
        binding.toolbarLayout.backButton.visibility = View.VISIBLE
        binding.toolbarLayout.backButton.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black))
        binding.toolbarLayout.menuButton.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black))
        showSubScreenTitleColor()
    }

    /**
     * The title is made INVISIBLE rather than GONE, so it keeps its space in the toolbar.
     */
    private fun showBackToolbar() {
        binding.toolbarLayout.titleText.visibility = View.INVISIBLE
        binding.toolbarLayout.backButton.visibility = View.VISIBLE
        binding.toolbarLayout.languageButton.visibility = View.GONE
        binding.toolbarLayout.backButton.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black))
        binding.toolbarLayout.menuButton.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black))
        showSubScreenTitleColor()
    }

    /**
     * Sets action-bar visibility from its own destination list, which is not the same as the one
     * in onDestinationChanged. The title then starts GONE and only the listed destinations set
     * their own text. Auth screens show the language button; every other screen hides it and
     * leaves the title INVISIBLE.
     */
    private fun updateToolbarForDestination(destination: NavDestination) {
        when (destination.id) {
            R.id.nav_eservicedetailsfragment,
            R.id.nav_login,
            R.id.nav_signup,
            R.id.nav_forgotpassword,
            R.id.nav_forgotconfirm_password,
            R.id.navigation_eservice_login,
            R.id.navigation_eservice_webviewfragments,
            R.id.nav_accident_registration_detail,
            R.id.nav_accident_registration_to_vehicle,
            R.id.navigation_dashboard,
            R.id.passwordResetSuccessFragment -> supportActionBar?.hide()

            else -> supportActionBar?.show()
        }
        binding.toolbarLayout.titleText.visibility = View.GONE
        when (destination.id) {
            R.id.nav_login,
            R.id.nav_signup,
            R.id.nav_forgotpassword,
            R.id.nav_forgotconfirm_password,
            R.id.navigation_eservice_login,
            R.id.navigation_eservice_webviewfragments,
            R.id.passwordResetSuccessFragment -> {
                binding.toolbarLayout.languageButton.visibility = View.VISIBLE
                binding.fab.setImageDrawable(getDrawable(R.drawable.ic_home))
            }

            R.id.nav_accident_registration_detail -> {
                binding.toolbarLayout.titleText.visibility = View.VISIBLE
                binding.toolbarLayout.titleText.text = getString(R.string.accident_registration_detail)
                binding.toolbarLayout.languageButton.visibility = View.GONE
            }

            R.id.nav_accident_registration_to_vehicle -> {
                binding.toolbarLayout.languageButton.visibility = View.GONE
                binding.toolbarLayout.titleText.visibility = View.VISIBLE
                binding.toolbarLayout.titleText.text = getString(R.string.select_your_car)
            }

            R.id.nav_accident_registration_to_accident_statement -> {
                binding.toolbarLayout.languageButton.visibility = View.GONE
                binding.toolbarLayout.titleText.visibility = View.VISIBLE
                binding.toolbarLayout.titleText.text = getString(R.string.accident_statement)
            }

            R.id.nav_accident_registration_to_driving_license -> {
                binding.toolbarLayout.languageButton.visibility = View.GONE
                binding.toolbarLayout.titleText.visibility = View.VISIBLE
                binding.toolbarLayout.titleText.text = getString(R.string.driving_licence)
            }

            R.id.nav_vehicle_registration_from_driving_license,
            R.id.nav_purchase_history_fragment -> {
                binding.toolbarLayout.languageButton.visibility = View.GONE
                binding.toolbarLayout.titleText.visibility = View.VISIBLE
                binding.toolbarLayout.titleText.text = getString(R.string.vehicle_registration)
            }

            // Shows the bottom app bar again, the only place in this class that does so after the
            // payment confirmation screen hid it.
            R.id.nav_makshof_fragment -> {
                binding.bottomAppBar.visibility = View.VISIBLE
                showBackToolbar()
                setStatusBarColor(R.color.top_claim_background, true)
            }

            else -> {
                binding.toolbarLayout.languageButton.visibility = View.GONE
                binding.toolbarLayout.titleText.visibility = View.INVISIBLE
                binding.fab.setImageDrawable(getDrawable(R.drawable.ic_home))
            }
        }
    }

    fun setBottomNavVisible(isVisible: Boolean) {
        binding.bottomNavView.visibility = if (isVisible) View.GONE else View.VISIBLE
        binding.fab.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    /**
     * In this class the menu button is made visible again by the EService details branch and by
     * showHomeScreenLayout, showScreenTitle and showPolicyExpiryTitle.
     */
    fun hideAccidentToolbar() {
        binding.toolbarLayout.backButton.visibility = View.GONE
        binding.toolbarLayout.menuButton.visibility = View.GONE
    }

    /**
     * With applyOnStatusBar false, the toolbar turns white while the status bar gets
     * toolbar_green_light; showScreenTitle and showPolicyExpiryTitle do the same.
     */
    fun showHomeScreenLayout() {
        binding.chatButton.visibility = View.GONE
        binding.toolbarLayout.backButton.visibility = View.VISIBLE
        binding.toolbarLayout.menuButton.visibility = View.VISIBLE
        setStatusBarColor(android.R.color.white, false)
    }

    fun showScreenTitle(screenName: String) {
        binding.chatButton.visibility = View.GONE
        setStatusBarColor(android.R.color.white, false)
        binding.toolbarLayout.backButton.visibility = View.VISIBLE
        binding.toolbarLayout.menuButton.visibility = View.VISIBLE
        binding.toolbarLayout.titleText.visibility = View.VISIBLE
        binding.toolbarLayout.titleText.text =
            screenName
    }

    fun showPolicyExpiryTitle() {
        binding.chatButton.visibility = View.GONE
        setStatusBarColor(android.R.color.white, false)
        binding.toolbarLayout.backButton.visibility = View.VISIBLE
        binding.toolbarLayout.menuButton.visibility = View.VISIBLE
        binding.toolbarLayout.titleText.visibility = View.VISIBLE
        binding.toolbarLayout.titleText.text = getString(R.string.frag_policy_expiry_title)
    }

    // Adjusts the main container's background and layout params for the given screen type
    fun setMainContainerLayout(forWhich: Int) {
        // Every case starts from these two lines, and a value other than 1 to 4 changes only the
        // background and the toolbar.
        binding.mainContainerForMainPage.setBackgroundColor(resources.getColor(R.color.view_background_color))
        binding.mainactivityToolbar.background = ColorDrawable(-1)
        when (forWhich) {
            1 -> {
                binding.mainContainerForMainPage.setBackgroundColor(resources.getColor(android.R.color.transparent))
                val typedValue = TypedValue()
                // The action-bar size attribute is converted to pixels for the current display, or
                // 0 if the theme lacks it. For example, 56dp at a density of 2.0 gives 112 pixels
                // of top margin.
                val actionBarHeight =
                    if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                        TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
                    else 0
                // Fresh ConstraintLayout params replace the container's existing params, so any
                // constraints the layout gave it are dropped.
                val params: ViewGroup.MarginLayoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                params.setMargins(0, actionBarHeight, 0, 0)
                binding.mainContainerForMainPage.layoutParams = params
            }

            2 -> {
                val params = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                binding.mainContainerForMainPage.layoutParams = params
            }

            3 -> {
                val params: ViewGroup.MarginLayoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val typedValue = TypedValue()
                params.setMargins(
                    0,
                    if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                        TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
                    else 0,
                    0,
                    0
                )
                binding.mainContainerForMainPage.layoutParams = params
            }

            4 -> {
                val params = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Case 4, used by showFragment, replaces the toolbar background with
                // ColorDrawable(0) and lets the container wrap its content.
                binding.mainactivityToolbar.background = ColorDrawable(0)
                binding.mainContainerForMainPage.layoutParams = params
            }
        }
    }

    override fun onResume() {
        // The locale is applied before super.onResume, so resumed fragments already use the
        // current language.
        localeManager?.setLocale(
            this,
            AppUtils.getLanguage(this)
        )

        isResumed = true
        super.onResume()

        // Independent of the LiveData trigger in observeForceUpdate: a stored value of 1 or 2
        // shows the dialog on every resume.
        val mode = AppUtils.getSharedPref(this).getInt("CustomForceUpdate", 0)

        if (mode == 1 || mode == 2) {
            val fm = supportFragmentManager
            ForceUpdateDialog.show(
                fm,
                mode
            ) { }
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        Log.e("App states", "App states onUserInteraction change")
        getChatSessionOrNull()
    }

    /**
     * Clears SessionManager, the cache and the listed prefs, including all five chat ids, so
     * getCampaignInfo returns null afterwards. The national id and the subscription flag are not
     * touched here. apply writes in the background, but the in-memory values change at once.
     */
    override fun clearSessionData() {
        SessionManager.getInstance()?.clearSession(this)

        CacheCleaner(this).clearCache()

        val editor = AppUtils.getSharedPref(this).edit()
        editor.putString(PrefKeys.LAST_USER_ACTION, "0")
        editor.putString(PrefKeys.LAST_TICKET_NUMBER, "")
        editor.putString(PrefKeys.LAST_PARTY_ID, "")
        editor.putString(PrefKeys.MOBILE_USER_ID, "")
        editor.putString(PrefKeys.USER_STATUS, "0")
        editor.putString(PrefKeys.AUTH_TOKEN, "")
        editor.putString(PrefKeys.CURRENT_CAMPAIGN_ID, "")
        editor.putString(PrefKeys.CURRENT_ENGAGEMENT_ID, "")
        editor.putString(PrefKeys.CURRENT_ENGAGEMENT_CONTEXT_ID, "")
        editor.putString(PrefKeys.ENGAGEMENT_SESSION_ID, "")
        editor.putString(PrefKeys.ENGAGEMENT_VISITOR_ID, "")
        editor.putString(PrefKeys.USER_FULL_NAME, "")
        editor.putString(PrefKeys.MOBILE_NUMBER, "")
        editor.putString(PrefKeys.USER_EMAIL, "")
        editor.putString(PrefKeys.REFRESH_TOKEN, "")
        editor.putBoolean("PREF_IS_OTP_VERIFIED", false)
        editor.apply()
    }

    /**
     * Shows the secondary container with layout case 4 and replaces its content. Every entry added
     * here uses the same back-stack name, so with isLogin the inclusive pop by that name removes
     * those entries before the new one is added. A null fragment throws.
     */
    fun showFragment(newFragment: Fragment?, isLogin: Boolean) {
        binding.mainContainerForMainPage.visibility = View.VISIBLE
        setMainContainerLayout(4)
        val fragmentManager: FragmentManager = supportFragmentManager
        if (isLogin) {
            fragmentManager.popBackStack(
                "",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.mainContainerForMainPage, newFragment!!)
        fragmentTransaction.addToBackStack("")
        fragmentTransaction.commit()
    }

    /**
     * Each eServiceId from 0 to 13 sets exactly one flag in the nested eServicesBundle; any other
     * value leaves them all false. For example, 9 sets isFromAddingUpdate and 13 sets
     * isFromInsuranceSurPlus. The caller's own flags go in the outer bundle next to the nested
     * one.
     */
    fun navigateToEService(
        resourceId: Int,
        eServiceId: Int,
        isFromEService: Boolean,
        isFromSaaedServices: Boolean,
        isFromDashboard: Boolean,
        isFromAccount: Boolean,
        isFromMenuMyVehicle: Boolean,
        isFromSelfSurveying: Boolean,
    ) {
        var isFromReportAccident = false
        var isFromMyVehicle = false
        var isFromMyAccident = false
        var isFromDA = false
        var isFromClaims = false
        var isFromPrintForm = false
        var isFromDiscount = false
        var isFromAntiFraud = false
        var isFromComplaintObjection = false
        var isFromAddingUpdate = false
        var isFromMyInquire = false
        var isFromMakshof = false
        var isFromClaimRecord = false

        var isFromInsuranceSurPlus = false
        when (eServiceId) {
            0 -> isFromReportAccident = true
            1 -> isFromMyVehicle = true
            2 -> isFromMyAccident = true
            3 -> isFromDA = true
            4 -> isFromClaims = true
            5 -> isFromPrintForm = true
            6 -> isFromDiscount = true
            7 -> isFromAntiFraud = true
            8 -> isFromComplaintObjection = true
            9 -> isFromAddingUpdate = true
            10 -> isFromMakshof = true
            11 -> isFromMyInquire = true
            12 -> isFromClaimRecord = true
            13 -> isFromInsuranceSurPlus = true
        }

        val eServices = bundleOf(
            "isFromReportAccident" to isFromReportAccident,
            "isFromMyVehicle" to isFromMyVehicle,
            "isFromMyAccident" to isFromMyAccident,
            "isFromDA" to isFromDA,
            "isFromClaims" to isFromClaims,
            "isFromPrintForm" to isFromPrintForm,
            "isFromDiscount" to isFromDiscount,
            "isFromAntiFraud" to isFromAntiFraud,
            "isFromComplaintObjection" to isFromComplaintObjection,
            "isFromAddingUpdate" to isFromAddingUpdate,
            "isFromMyInquire" to isFromMyInquire,
            "isFromMakshof" to isFromMakshof,
            "isFromClaimRecord" to isFromClaimRecord,
            "isFromInsuranceSurPlus" to isFromInsuranceSurPlus,
        )

        val bundle = bundleOf(
            "isFromEService" to isFromEService,
            "isFromSaaedServices" to isFromSaaedServices,
            "isFromDashboard" to isFromDashboard,
            "isFromAccount" to isFromAccount,
            "isFromMenuMyVehicle" to isFromMenuMyVehicle,
            "eServicesBundle" to eServices,
            "isFromSelfSurveying" to isFromSelfSurveying
        )

        navController?.navigate(resourceId, bundle)
    }

    fun navigateTo(resourceId: Int) {
        navController?.navigate(resourceId)
    }

    /**
     * The dialog is shown only when all three ids are present, but the session is cleared in every
     * case.
     */
    private fun showRmsRegisteredDialog(
        requestId: String?,
        partyNo: String?,
        partyID: String?,
    ) {
        try {
            if (requestId != null && partyNo != null && partyID != null) {
                val liveDialog = RMSCaseRegisteredFragment.newInstance(requestId, partyNo, partyID)
                liveDialog.show(supportFragmentManager, "TAG")
            }
            SessionManager.getInstance()?.clearSession(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A missing id makes an assertion throw before the dialog is shown, and the catch then skips
     * the session clear as well.
     */
    private fun showRejectedDialog(
        requestId: String?,
        partyID: String?,
        partyNo: String?,
    ) {
        try {
            val liveDialog = RMSCaseRejectedFragment.newInstance(requestId!!, partyID!!, partyNo!!)
            liveDialog.show(supportFragmentManager, "TAG")
            SessionManager.getInstance()?.clearSession(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The open* helpers for these screens track and navigate like the drawer items, but without
     * the drawer's already-current check.
     */
    fun openCustomerPrinciple() {
        trackEvent("CustomerPrincipleClick", "NajmLeftMenuScreen")
        navController?.navigate(R.id.action_nav_to_princ_web)
    }

    fun openInstruction() {
        trackEvent("InstructionClick", "NajmLeftMenuScreen")
        navController?.navigate(R.id.nav_instruction)
    }

    fun openSocialMedia() {
        trackEvent("SocialMediaClick", "NajmLeftMenuScreen")
        navController?.navigate(R.id.nav_social_connect)
    }

    /**
     * Status "0", null or no session gives 0 and opens the full-screen dialog. Statuses below 9
     * open the accident dashboard and 9 or higher open pending liability; for example "12" opens
     * pending liability. A non-numeric status throws in toInt, and the catch also shows the
     * full-screen dialog.
     */
    private fun openAccidentReport() {
        try {
            val currentStatusId =
                if (SessionManager.getInstance()?.statusCode == "0") {
                    0
                } else {
                    SessionManager.getInstance()?.statusCode?.toInt() ?: 0
                }
            if (currentStatusId != 0) {
                if (currentStatusId < 9) {
                    navController?.navigate(R.id.nav_accident_dashboard)
                } else {
                    navController?.navigate(R.id.nav_pending_liability)
                }
            } else {
                showFullScreenDialog()
            }
        } catch (e: Exception) {
            showFullScreenDialog()
        }
    }

    fun openMyVehicle() {
        trackEvent("MyVehicleClick", "NajmLeftMenuScreen")

        val nationalID = sharedPref?.getString(PrefKeys.NATIONAL_ID, "")

        if (!nationalID.isNullOrEmpty()) {
            navController?.navigate(R.id.nav_my_vehicle)
        } else {
            navigateToEService(
                R.id.navigation_eservice_login,
                1,
                false,
                false,
                false,
                false,
                true,
                false
            )
        }
    }

    /**
     * Setting selectedItemId also runs setupBottomNavigation's listener for that tab, before this
     * method's own login check runs.
     */
    fun openDashboard() {
        binding.bottomNavView.selectedItemId = R.id.navigation_my_dashboard
        sharedPref?.edit()?.putBoolean(PrefKeys.IS_FROM_EXPLORE_SAAED_SERVICES, false)?.apply()

        val isLoggedIn = sharedPref?.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)
        if (isLoggedIn!!) {
            navController?.navigate(R.id.navigation_dashboard)
        } else {
            navigateToEService(R.id.navigation_eservice_login, 9, false, false, true, false, false, false)
        }
    }

    /**
     * Unlike the tab listener, this method does not check isPlusFeatureEnabled or write the
     * explore flag; the listener run by selecting the tab does both.
     */
    fun openNajmPlus() {
        binding.bottomNavView.selectedItemId = R.id.navigation_najm_plus

        val isLoggedIn = sharedPref?.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)
        if (isLoggedIn!!) {
            navController?.navigate(R.id.action_nav_to_navigation_saaedService)
        } else {
            navigateToEService(R.id.navigation_eservice_login, 9, false, true, false, false, false, false)
        }
    }

    fun openMyProfile() {
        binding.bottomNavView.selectedItemId = R.id.nav_myprofile
        sharedPref?.edit()?.putBoolean(PrefKeys.IS_FROM_EXPLORE_SAAED_SERVICES, false)?.apply()

        val isLoggedIn = sharedPref?.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)
        if (isLoggedIn!!) {
            navController?.navigate(R.id.action_nav_to_navigation_my_profile)
        } else {
            navigateToEService(R.id.navigation_eservice_login, 9, false, false, false, true, false, false)
        }
    }

    fun openEServiceDetails() {
        navController?.navigate(R.id.nav_eservice_details, null, NavigationHelper.getSlideNavOptions())
    }

    fun openInsuranceSurplusLanding() {
        trackEvent("InsuranceSurplusClick", "HomeBanner")
        navController?.navigate(R.id.nav_insurance_surplus_landing_page)
    }

    /** The report's map screen hides the action bar while it shows. */
    fun showToolbar(show: Boolean) {
        if (show) supportActionBar?.show() else supportActionBar?.hide()
    }

    /**
     * A navigation failure is only logged, so callers are never interrupted by an exception.
     */
    fun showMoveToReportAccident() {
        try {
            navController?.navigate(R.id.action_nav_report_accident)
        } catch (e: Exception) {
            AppLogger.error("moveToReportAccident " + e.message)
        }
    }

    /**
     * Unsubscribed users are sent to login with eServiceId 13, which sets isFromInsuranceSurPlus
     * in the nested bundle.
     */
    fun openInsuranceSurplusAmount() {
        trackEvent("InsuranceSurplusClick", "HomeBanner")

        val isLoggedIn = sharedPref?.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)
        if (isLoggedIn!!) {
            navController?.navigate(R.id.nav_insurance_surplus_amount_detail)
        } else {
            navigateToEService(
                R.id.navigation_eservice_login,
                13,
                false,
                false,
                false,
                false,
                false,
                false
            )
        }
    }

    /**
     * Unsubscribed users get the same login arguments as the plus tab: eServiceId 9 and
     * isFromSaaedServices set.
     */
    fun openMakshof() {
        val isLoggedIn = sharedPref?.getBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, false)
        if (isLoggedIn!!) {
            navController?.navigate(R.id.action_nav_to_navigation_makshofService)
        } else {
            navigateToEService(R.id.navigation_eservice_login, 9, false, true, false, false, false, false)
        }
    }

    fun openBranches() {
        trackEvent("BranchClick", "NajmLeftMenuScreen")
        navController?.navigate(R.id.action_nav_to_navigation_branches)
    }

    /**
     * A new dialog instance is shown on every call.
     */
    fun showFullScreenDialog() {
        FullScreenDialog().show(supportFragmentManager, "FullScreenDialog")
    }

    fun toggleDrawer() {
        val drawer: DrawerLayout? = binding.drawerLayout
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout?.closeDrawer(GravityCompat.START)
        } else {
            binding.drawerLayout?.openDrawer(GravityCompat.START)
        }
    }

    fun showLogoutMenuItem() {
        binding.navViewChild.menu.findItem(R.id.nav_logout).isVisible = true
    }

    /**
     * The color resource fills the toolbar as a drawable and, when applyOnStatusBar is true, the
     * status bar as well. Clearing FLAG_TRANSLUCENT_STATUS and adding
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed for the status bar color to take effect.
     */
    fun setStatusBarColor(color: Int, applyOnStatusBar: Boolean) {
        val toolbar: View? = binding.mainactivityToolbar
        toolbar?.background = ContextCompat.getDrawable(this, color)
        val window: Window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        if (applyOnStatusBar)
            window.statusBarColor = ContextCompat.getColor(this, color)
        else
            window.statusBarColor = ContextCompat.getColor(this, R.color.toolbar_green_light)
    }

    override fun onPause() {
        isResumed = false
        // The loading dialog is closed whenever the activity leaves the foreground.
        dismissLoadingDialog()
        super.onPause()
    }

    // RMS: the other parties' plate numbers screen: home once their accident is found reported, and whether this
    // party has been given a pairing code
    private var qrCodeGenerated = false

    /**
     * Only stores the value; this class does not read it.
     */
    fun setQrCodeGenerated(generated: Boolean) {
        qrCodeGenerated = generated
    }

    fun navigateToHome() = resetToHome()

    // RMS capture screen: the camera takes the whole screen (no toolbar, bottom bar or button), and back does
    // nothing while that screen shows
    private var backDisabledOn: Int? = null

    /**
     * Hides the custom toolbar root, the bottom navigation and the floating button together. The
     * support action bar and the bottom app bar are left as they are.
     */
    fun setFullScreen(fullScreen: Boolean) {
        val visibility = if (fullScreen) View.GONE else View.VISIBLE
        binding.toolbarLayout.root.visibility = visibility
        binding.bottomNavView.visibility = visibility
        binding.fab.visibility = visibility
    }

    /**
     * Records the current destination id for onBackPressed. This class never clears it, so back
     * stays disabled whenever that same destination id is current again.
     */
    fun disableBackPress() {
        backDisabledOn = navController?.currentDestination?.id
    }
}
