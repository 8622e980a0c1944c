package com.dradario.publicapp.api

import android.content.Context
import androidx.lifecycle.MutableLiveData
import api.ECRApiStage
import com.dradario.publicapp.iam.IamRequest
import com.dradario.publicapp.iam.IamResponse

/**
 * Stand-in for the client of the IAM identity provider's sign-up endpoint, which hands out the
 * provider's sign-in page for a new user; a government sign-in service that cannot be reached
 * here: every call reports a failure, never a page.
 */
class IamApiClient private constructor() {

    /** Answers at once with a Failure; no request leaves the device. */
    fun registerIam(request: IamRequest): MutableLiveData<ECRApiStage<IamResponse>> =
        MutableLiveData(ECRApiStage.Failure(UNAVAILABLE))

    companion object {
        private const val UNAVAILABLE = "The IAM provider is not available"
        private val instance = IamApiClient()

        @JvmStatic
        fun getInstance(context: Context?): IamApiClient = instance
    }
}
