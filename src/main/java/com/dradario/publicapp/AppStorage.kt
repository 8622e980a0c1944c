/*
 * Application class that prepares process-wide state before any screen starts. attachBaseContext
 * wraps the base context in the stored language and installs MultiDex. onCreate then publishes the
 * instance in the companion, initializes Firebase, Stetho and the AppLogger tree, and registers
 * the connectivity receiver. Hilt generates the Hilt_AppStorage superclass from the annotation.
 */
package com.dradario.publicapp

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.facebook.stetho.Stetho
import com.google.firebase.FirebaseApp
import dagger.hilt.android.HiltAndroidApp
import helpers.LanguageHelper
import helpers.LogTree
import logging.AppLogger

@HiltAndroidApp
class AppStorage : Hilt_AppStorage() {

    companion object {
        /** The running application, set in onCreate (AppUtils.getAppInstance). */
        var instance: AppStorage? = null

        /**
         * The companion initializer runs once, when the class is first loaded, so vector resource
         * compat is on before any activity inflates a layout.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
    override fun attachBaseContext(base: Context) {
        // The language is applied before super receives the context, so resources resolved through
        // this Application use the stored locale.
        super.attachBaseContext(LanguageHelper().applyLanguage(base))
        MultiDex.install(this)
    }


    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        Log.e("onConfigChange", configuration.toString())
    }

    override fun onCreate() {
        super.onCreate()
        // instance is set only after super.onCreate and is null before that point.
        instance = this

        FirebaseApp.initializeApp(this)

        com.facebook.y_2.k()

        m4.o_2.b.a(this)

        Stetho.initializeWithDefaults(this)
        AppLogger.addTree(LogTree())
        // The network changes NetworkChangeReceiver handles reach only a receiver registered while the app runs.
        androidx.core.content.ContextCompat.registerReceiver(this, com.dradario.publicapp.receiver.NetworkChangeReceiver(),
            android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED)
    }
}
