/*
 * Launch activity that shows the splash screen and routes the user onward. onCreate installs the
 * splash, starts AppDynamics and Mint, resets the selection preferences and tracks the screen.
 * Routing runs later, in the splash exit listener. Logged-in users get the upload and API services
 * queued and are sent to MPIN setup or MPIN entry. Others go to MainActivity. After routing, the
 * view model checks the app version and the session keys are cleared.
 */
package com.dradario.publicapp

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.appdynamics.eumagent.runtime.AgentConfiguration
import com.appdynamics.eumagent.runtime.Instrumentation
import com.dradario.publicapp.service.ApiCallingService
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.settings.GenerateMPINActivity
import com.dradario.publicapp.ui.settings.MPINActivity
import com.dradario.publicapp.viewmodel.MainViewModel
import com.splunk.mint.Mint
import dagger.hilt.android.AndroidEntryPoint
import reporting.ErrorReportTask
import utils.AppUtils
import utils.PrefKeys
import javax.inject.Inject

@AndroidEntryPoint
class NavActivity : Hilt_NavActivity() {
    private var prefs: SharedPreferences? = null

    @Inject
    lateinit var mViewModel: MainViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library requires installSplashScreen before super.onCreate.
        val splashScreen = installSplashScreen()

        super.onCreate(savedInstanceState)


        // The agent starts before Mint and before the exit listener is set, so the later calls in
        // onCreate are already instrumented.
        startInstrumentation()

        try {
            Mint.initAndStartSession(this.application, "YOUR_MINT_API_KEY")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The listener runs when the splash is ready to leave, so the routing below happens after
        // onCreate has returned.
        splashScreen.setOnExitAnimationListener {

            if (getSharedPrefs().getBoolean(PrefKeys.IS_LOGGED_IN, false)) {

                UploadImageService.enqueueWork(this, Intent(this, UploadImageService::class.java))

                val serviceIntent = Intent(Intent(this, ApiCallingService::class.java))
                ApiCallingService.enqueueWork(this,serviceIntent)

            }
            if (getSharedPrefs().getBoolean(PrefKeys.IS_LOGGED_IN, false)) {

                // GenerateMPINActivity is used when no MPIN is set and MPINActivity otherwise. The
                // chosen intent replaces this activity's own intent and is then started.
                setIntent(if (!getSharedPrefs().getBoolean(PrefKeys.IS_MPIN_SET, false)) Intent(
                    this,
                    GenerateMPINActivity::class.java
                ) else Intent(
                    this,
                    MPINActivity::class.java
                ))

                startActivity(intent)
                finish()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()

            }

            // These calls run after finish(), which only schedules destruction, so this activity
            // is still a usable context here.
            mViewModel.checkAppVersion(this)

            clearSessionPrefs()

        }


        try {
            prefs = AppUtils.getPreferences(this)
            prefs?.edit()?.apply {
                // Every launch resets SELECTED_POSITION to 0 and "pref_category_value" to 1.
                putInt(PrefKeys.SELECTED_POSITION, 0)
                putInt("pref_category_value", 1)
                apply()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // A failure here is reported with the class and method names, and startup continues.
            ErrorReportTask(
                applicationContext,
                NavActivity::class.java.name,
                "onCreate(Bundle savedInstanceState)",
                e
            ).execute()
        }

        trackScreen("Launch Screen_Android")
    }

    /**
     * Removes the six session keys in one edit. apply writes to disk asynchronously, but the
     * in-memory preferences change at once.
     */
    private fun clearSessionPrefs() {

        val editor = getSharedPrefs().edit()
        editor.remove(PrefKeys.SESSION_STEP)
        editor.remove(PrefKeys.SESSION_STATE)
        editor.remove(PrefKeys.SESSION_REFERENCE)
        editor.remove(PrefKeys.SESSION_RESULT)
        editor.remove(PrefKeys.SESSION_PAYLOAD)
        editor.remove(PrefKeys.SESSION_EXTRA)
        editor.apply()

    }


    private fun startInstrumentation() {

        // Builds the agent configuration with logging and the compile-time instrumentation check
        // enabled, using this app's key and collector endpoints.
        val agentConfig = AgentConfiguration.builder()
                .withLoggingEnabled(true)
                .withLoggingLevel(1)
                .withAppKey("YOUR_APPDYNAMICS_APP_KEY")
                .withContext(applicationContext)
                .withCompileTimeInstrumentationCheck(true)
                .withCollectorURL("https://eum-collector.example/")
                .withScreenshotURL("https://eum-collector.example:443")
                .build()
        Instrumentation.start(agentConfig)
    }
}
