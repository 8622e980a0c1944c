/*
 * Hosts NewTakePhotoFragment in its camera_fragment container and reports each lifecycle and touch
 * event to the AppDynamics runtime. Each override calls its InstrumentationCallbacks method first
 * and the superclass after, so the agent records the event before the activity handles it. The
 * class extends AppCompatActivity directly and is not a Hilt entry point.
 */
package com.dradario.publicapp

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

class NewTakePhotoActivity : AppCompatActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        InstrumentationCallbacks.onCreateCalled(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_take_photo)
        // replace runs on every onCreate, so recreation puts a new fragment in place of any
        // restored one.
        supportFragmentManager.beginTransaction()
                .replace(R.id.camera_fragment, NewTakePhotoFragment.newInstance())
                .commit()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        InstrumentationCallbacks.dispatchTouchEventCalled(this, ev)
        // The superclass result is returned unchanged, so reporting does not alter touch handling.
        return super.dispatchTouchEvent(ev)
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        InstrumentationCallbacks.onConfigurationChangedCalled(this, newConfig)
        super.onConfigurationChanged(newConfig)
    }
    override fun onDestroy() {
        InstrumentationCallbacks.onDestroyCalled(this)
        super.onDestroy()
    }
    override fun onPause() {
        InstrumentationCallbacks.onPauseCalled(this)
        super.onPause()
    }
    override fun onRestart() {
        InstrumentationCallbacks.onRestartCalled(this)
        super.onRestart()
    }
    override fun onResume() {
        InstrumentationCallbacks.onResumeCalled(this)
        super.onResume()
    }
    override fun onStart() {
        InstrumentationCallbacks.onStartCalled(this)
        super.onStart()
    }
    override fun onStop() {
        InstrumentationCallbacks.onStopCalled(this)
        super.onStop()
    }

}
