package com.dradario.publicapp.ui.ecr.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.dradario.publicapp.iam.IAMActivity

/**
 * IAM sign-in for a forgotten password. ECRForgotPasswordFragment sets the sign-in the IAM client
 * named (setTokenData) and starts this screen for a result; it opens that sign-in in iam.IAMActivity
 * and finishes with IAMActivity's result: RESULT_OK once the user has signed in at the provider,
 * RESULT_CANCELED when they did not.
 */
class ForgotPasswordIAMActivity : AppCompatActivity() {

    private val iamSignIn = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        setResult(result.resultCode, result.data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a re-creation the sign-in is already open and its result still comes back here.
        if (savedInstanceState == null) {
            IAMActivity.launch(REQUEST_IAM, signInCode, null)
            iamSignIn.launch(Intent(this, IAMActivity::class.java))
        }
    }

    companion object {
        private const val REQUEST_IAM = 10

        /** Held here until the screen opens, because the caller starts it with a bare intent. */
        private var signInCode: String? = null

        /** The user type (PREF_ECR_USER_TYPE) comes along from the caller; the sign-in page does not use it. */
        fun setTokenData(token: String?, userType: String?) {
            signInCode = token
        }
    }
}
