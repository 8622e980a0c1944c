/*
 * IllegalStateException with a fixed message stating that the SDK is not initialized. Its
 * companion object is empty.
 */
package com.evdedex.messaging.sdk.api.exceptions

class SdkNotInitializedException : IllegalStateException("EvdeDex SDK is not initialized.") {
    companion object
}
