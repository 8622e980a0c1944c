/*
 * Builds a biometric prompt whose callbacks run on the activity's main executor, and its prompt
 * info titled with the app name and subtitled with the given name. Errors other than lockout and
 * cancellation reach no callback. A single rejected fingerprint also reaches none, because
 * onAuthenticationFailed is not overridden.
 */
package com.dradario.publicapp.ui.settings

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dradario.publicapp.R

/**
 * The fingerprint prompt of the MPIN screen: success hands back the result, too many attempts
 * count as a lockout, and the user's cancel is reported apart.
 */
object BiometricHelper {
    fun createPrompt(
        activity: FragmentActivity,
        onSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        onLockout: () -> Unit,
        onUserCancel: () -> Unit
    ): BiometricPrompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess(result)

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                when (errorCode) {
                    // Temporary and permanent lockout both call onLockout, so the caller cannot
                    // tell them apart.
                    BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> onLockout()
                    // Cancelling by the system and pressing the negative button are both treated
                    // as the user's cancel.
                    BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> onUserCancel()
                }
            }
        })

    /**
     * The negative button text is required here: without it, and with no device credential
     * allowed, Builder.build throws.
     */
    fun createPromptInfo(context: Context, name: String): BiometricPrompt.PromptInfo =
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(R.string.app_name))
            .setSubtitle(name)
            .setNegativeButtonText(context.getString(android.R.string.cancel))
            .build()
}
