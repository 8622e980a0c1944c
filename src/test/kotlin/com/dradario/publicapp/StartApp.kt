package com.dradario.publicapp

import backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The README's start command: starts the backend stand-in, opens the app past its splash and
 * prints the screen that shows. `-Dsignedin=true` starts it as a signed-in user with an MPIN.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class StartApp {
    @Test
    fun start() {
        val backend = BackendStandIn()
        println("Backend stand-in at " + backend.start())
        try {
            val screen = startApp(System.getProperty("signedin") == "true")
            println("Screen: " + screen.javaClass.simpleName)
            visibleTexts(screen.window.decorView).forEach { println("  $it") }
        } finally {
            backend.shutdown()
        }
    }
}
