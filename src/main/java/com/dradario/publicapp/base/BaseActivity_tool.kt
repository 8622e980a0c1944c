/*
 * Provides a shared base for activities: on creation it loads shared preferences, applies the
 * stored language with "ar" as the default, and sets up Firebase Analytics and Facebook app-event
 * logging. Subclasses use its helpers for toasts, the soft keyboard, analytics events and screen
 * tracking. When the session-logout dialog is dismissed, resetPreferences wipes the preferences
 * while keeping a fixed set of values, and the activity then restarts. Each lifecycle and touch
 * override reports to instrumentation callbacks before calling super. Because preferences is
 * lateinit, any member that reads it before onCreate runs throws.
 */
package com.dradario.publicapp.base

import android.app.Activity
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import sa.CacheCleaner
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.dradario.publicapp.R
import dialogs.LoadingDialog
import dialogs.LogoutDialog
import helpers.LanguageHelper
import helpers.LocaleHelper
import utils.AppUtils
import utils.PrefKeys

open class BaseActivity_tool : AppCompatActivity() {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var localeHelper: LocaleHelper? = null
    protected var localeManager: LanguageHelper? = null
    lateinit var preferences: SharedPreferences
    private var loadingDialog: LoadingDialog? = null
    private var toast: Toast? = null

    companion object {
        init {
            // Runs once when the class is loaded, before any instance exists, so AppCompat can
            // inflate vector drawables from resources in every subclass.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * A null assignment is ignored, so the getter always returns either the instance loaded in
     * onCreate or the last non-null value set.
     */
    var sharedPref: SharedPreferences?
        get() = preferences
        set(value) {
            if (value != null) preferences = value
        }

    fun getSharedPrefs(): SharedPreferences = preferences

    fun recordUserEvent(name: String?, category: String?) {
        val bundle = Bundle()
        bundle.putString("UserEvent", name)
    }

    fun onScreenTracked(registrationMethod: String?) {
    }


     fun showToast(message: String)
    {
        // Cancelling the previous toast first makes rapid calls replace the message instead of
        // queuing several long toasts.
        toast?.cancel()
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
        toast?.show()
    }

    /**
     * Relaunches the same screen with its original intent. Both overridePendingTransition(0, 0)
     * calls turn off the exit and entry animations, so the restart looks instant.
     */
    open fun restartActivity() {
        finish();

        overridePendingTransition(0, 0);

        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    protected open fun showSessionLogoutDialog(activity: Activity) {
        // Showing a dialog on a finishing or destroyed activity can throw a window token error, so
        // the method returns early and logs instead.
        if (activity.isFinishing || activity.isDestroyed) {
            Log.e("Main", "Activity finish")
            return
        }
        try {
            val title = activity.getString(R.string.ecr_session_logout_time)
            val msg = activity.getString(R.string.ecr_session_logout_time_msg)
             val dialog: LogoutDialog = LogoutDialog(activity, title, msg)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Neither outside touches nor the back key can close it, so it goes away only through
            // a dismiss call.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.dismiss()
            dialog.show()
            // Dismissal wipes the session preferences and reloads the screen, so the user
            // continues from a clean state.
            dialog.setOnDismissListener { _ ->
                resetPreferences()
                restartActivity()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    open fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) return
        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 asks for the keyboard without forcing it, and the request applies to the given
        // field.
        imm.showSoftInput(editText, 0)
    }

    override fun getDelegate(): AppCompatDelegate {
        return super.getDelegate()
    }

    open fun hideSoftKeyboard(view: View?) {
        if (view == null) return
        val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The input manager uses the view's window token to find the window whose keyboard it
        // hides.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        InstrumentationCallbacks.onCreateCalled(this, savedInstanceState);
        super.onCreate(savedInstanceState)
        // Preferences must be loaded before the locale call below reads the stored language from
        // them.
        preferences = AppUtils.getSharedPref(this)
        localeManager = LanguageHelper()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        FacebookSdk.setAutoLogAppEventsEnabled(true)

        localeHelper = LocaleHelper.create(this)
        // If no language has been saved, the default "ar" is applied.
        localeManager?.setLocale(this , preferences?.getString(PrefKeys.KEY_LANGUAGE, "ar"))

    }


    protected fun trackEvent(name: String?, category: String?) {
        val bundle = Bundle()
        bundle.putString(PrefKeys.ANALYTICS_PARAM_NAME, name)
        bundle.putString(PrefKeys.ANALYTICS_PARAM_CATEGORY, category)
        // The event carries name and category parameters. The same values are then passed to
        // recordUserEvent.
        firebaseAnalytics?.logEvent(PrefKeys.ANALYTICS_EVENT_USER_ACTION, bundle)
        recordUserEvent(name, category)
    }

    protected fun trackScreen(screenName: String?) {
        // The !! here throws if this is called before onCreate has created the analytics instance.
        firebaseAnalytics!!.setCurrentScreen(this, screenName, null)
        val eventBundle = Bundle()
        eventBundle.putString(PrefKeys.ANALYTICS_PARAM_NAME, screenName)
        firebaseAnalytics?.logEvent(PrefKeys.ANALYTICS_EVENT_SCREEN_VIEW, eventBundle)
        onScreenTracked(screenName)
    }


    // Clears all preferences and the local cache, then restores the values that must survive.
    fun resetPreferences() {
        // Every value to keep is read before anything is cleared. Language, token and cancel
        // reasons come from AppUtils, and the rest come from the preferences field.
        val lang = AppUtils.getLanguage(this)
        var token = AppUtils.getSharedPref(this)
            .getString(PrefKeys.KEY_TOKEN, "")
        var cancelReasons = AppUtils.getSharedPref(this)
            .getString("CancelReasonList", "")

        var mobile = preferences!!
            .getString(PrefKeys.KEY_MOBILE, "")
        var showMade = preferences!!
            .getString(PrefKeys.KEY_SHOW_MADE, "")

        // A missing boolean reads as false and a missing version code as 0. For example, if
        // KEY_SHOW_NOTICE was never set, it is written back as false, so after a reset these keys
        // always exist.
        val showNotice = preferences?.getBoolean(PrefKeys.KEY_SHOW_NOTICE, false)
        val hideFullApp = preferences?.getBoolean(PrefKeys.KEY_HIDE_FULL_APP, false)
        val appLastVerCode = preferences?.getInt(PrefKeys.KEY_APP_LAST_VER_CODE, 0)
        val verAppShow = preferences?.getBoolean(PrefKeys.KEY_VER_APP_SHOW, false)
        var isShowOnboarding =
            preferences?.getBoolean(PrefKeys.KEY_SHOW_ONBOARDING, false)


        var moiAddResponse = preferences!!
            .getString("pref_adding_eservice", "")
        var anotherVehAdded = preferences!!
            .getString("pref_update_eservice", "")

        var isCheckForceUpdateWorkManager = preferences!!
            .getString(PrefKeys.KEY_CHECK_FORCE_UPDATE_WORK_MANAGER, "0")
        var isCallForceUpdateWebservice = preferences!!
            .getString(PrefKeys.KEY_CALL_FORCE_UPDATE_WEBSERVICE, "")
        var isDataCheckWorkManagerTime = preferences!!
            .getString(PrefKeys.KEY_DATA_CHECK_WORK_MANAGER_TIME, "")

        val ecrDetails = preferences?.getString(PrefKeys.KEY_ECR_DETAILS, "")
        val serviceId = preferences?.getString(PrefKeys.KEY_SERVICE_ID, "")
        val effectiveDate = preferences?.getString(PrefKeys.KEY_EFFECTIVE_DATE, "")


        // The cache is cleared first, whether or not the preference clear below succeeds.
        clearLocalCache()


        val editor = preferences!!.edit()
        // commit() clears synchronously and returns whether it succeeded. Saved values are
        // restored only when it returns true; otherwise nothing is restored and an error is
        // logged.
        val commited: Boolean = editor.clear().commit()


        if (commited) {


            editor.putString(PrefKeys.KEY_MOBILE, mobile)
            editor.putString(PrefKeys.KEY_LANGUAGE, lang)
            editor.putString(PrefKeys.KEY_TOKEN, token)
            editor.putString("CancelReasonList", cancelReasons)


            editor.putString(PrefKeys.KEY_SHOW_MADE, showMade)
            editor.putBoolean(PrefKeys.KEY_SHOW_NOTICE, showNotice!!)
            editor.putBoolean(PrefKeys.KEY_HIDE_FULL_APP, hideFullApp!!)
            editor.putInt(PrefKeys.KEY_APP_LAST_VER_CODE, appLastVerCode!!)
            editor.putBoolean(PrefKeys.KEY_VER_APP_SHOW, verAppShow!!)
            editor.putBoolean(PrefKeys.KEY_SHOW_ONBOARDING, isShowOnboarding!!)
            editor.putString("pref_adding_eservice", moiAddResponse.toString())
            editor.putString("pref_update_eservice", anotherVehAdded.toString())


            editor.putString(PrefKeys.KEY_CHECK_FORCE_UPDATE_WORK_MANAGER, isCheckForceUpdateWorkManager)
            editor.putString(PrefKeys.KEY_CALL_FORCE_UPDATE_WEBSERVICE, isCallForceUpdateWebservice)
            editor.putString(PrefKeys.KEY_DATA_CHECK_WORK_MANAGER_TIME, isDataCheckWorkManagerTime)

            editor.putString(PrefKeys.KEY_ECR_DETAILS, ecrDetails)
            editor.putString(PrefKeys.KEY_SERVICE_ID, serviceId)
            editor.putString(PrefKeys.KEY_EFFECTIVE_DATE, effectiveDate)

            // apply() writes all restored values in one asynchronous batch, after the synchronous
            // clear has finished.
            editor.apply()

        } else {
            Log.e("Nor deleted", "Nor deleted")
        }

    }

    open fun clearLocalCache() {
        CacheCleaner(this).clearCache()
    }

    /**
     * Like resetPreferences, but it keeps only the current language, storing it under both the
     * selected-language and saved-language keys.
     */
    fun resetSessionToken() {
        val lang = AppUtils.getLanguage(this)
        clearLocalCache()
        //save the current language
        val editor = preferences!!.edit()
        val commited: Boolean = editor.clear().commit()

        if (commited) {
            editor.putString(PrefKeys.KEY_SELECTED_LANGUAGE, lang)
                .apply()

            editor.putString(PrefKeys.KEY_SAVED_LANGUAGE, lang)
                .apply()

        } else {
            Log.e("Nor deleted", "Nor deleted")
        }
    }



    fun dismissLoadingDialog() {
        try {
            // Does nothing when no loading dialog is held. Any dismiss error is printed and
            // swallowed, so callers never see an exception.
            loadingDialog?.dismiss()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Each touch is reported to the instrumentation before normal dispatch, and the platform's
        // result is returned unchanged.
        InstrumentationCallbacks.dispatchTouchEventCalled(this, event);
        return super.dispatchTouchEvent(event)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        InstrumentationCallbacks.onConfigurationChangedCalled(this, newConfig);
        super.onConfigurationChanged(newConfig)
    }


    override fun onDestroy() {
        // Like the other lifecycle overrides, this reports to the instrumentation hook first and
        // then calls super.
        InstrumentationCallbacks.onDestroyCalled(this);
        super.onDestroy()
    }


    override fun onPause() {
        InstrumentationCallbacks.onPauseCalled(this);
        super.onPause()
    }


    override fun onRestart() {
        InstrumentationCallbacks.onRestartCalled(this);
        super.onRestart()
    }


    override fun onResume() {
        InstrumentationCallbacks.onResumeCalled(this);
        super.onResume()
    }


    override fun onStart() {
        InstrumentationCallbacks.onStartCalled(this);
        super.onStart()
    }


    override fun onStop() {
        InstrumentationCallbacks.onStopCalled(this);
        super.onStop()
    }

}
