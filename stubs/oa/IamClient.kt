package oa

import android.content.Context
import androidx.lifecycle.MutableLiveData
import api.ECRApiStage
import com.dradario.publicapp.iam.IamRequest
import com.dradario.publicapp.iam.IamResult

/**
 * Stand-in for the client of the IAM identity provider's verification (token and user-info)
 * endpoints, a government sign-in service that cannot be reached here: every call reports a
 * failure, never a verified user.
 */
class IamClient private constructor() {

    /** Answers at once with a Failure; no request leaves the device. */
    fun verify(request: IamRequest): MutableLiveData<ECRApiStage<IamResult>> =
        MutableLiveData(ECRApiStage.Failure(UNAVAILABLE))

    companion object {
        private const val UNAVAILABLE = "The IAM provider is not available"
        private val instance = IamClient()

        @JvmStatic
        fun get(context: Context?): IamClient = instance
    }
}
