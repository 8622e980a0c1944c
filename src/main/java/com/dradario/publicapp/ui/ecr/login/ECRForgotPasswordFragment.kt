/*
 * Runs the forgot-password screen. The user enters a national ID and taps submit. Once the view
 * model's validation LiveData reports no error and the device is online, the fragment requests a
 * verification code and opens the OTP sheet. The sheet answers through the OtpDialog.Listener
 * methods, either with a verified code or with a token that starts the IAM activity, whose result
 * is sent to onOtpVerified or back to login. The mobile number returned by the code request lives
 * in a lateinit field and is saved across recreation, because the IAM path needs it after
 * returning.
 */
package com.dradario.publicapp.ui.ecr.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import base.BaseFragment
import databinding.EcrforgotPasswordFragmentBinding
import com.dradario.publicapp.ui.ecr.model.VerificationCodeResult
import network.Resource
import helpers.PrivacyNoticeHelper
import utils.AppUtils
import utils.PrefKeys

class ECRForgotPasswordFragment : BaseFragment(),OtpDialog.Listener {
    private lateinit var binding: EcrforgotPasswordFragmentBinding
    private lateinit var viewModel: EcrforgotPasswordViewModel
    private lateinit var mobileNumber: String

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED. RESULT_OK from the IAM activity counts as verified:
     * onOtpVerified gets isAbsher true and no code, using the mobileNumber set by observeOtpState
     * or restored in onCreateView. Any other result code goes back to the login screen.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                Log.i("ForgotPassDialog", "received RESULT_OK...")

                val data = result.data
                Log.i("ForgotPassDialog", "RESULT: " + data?.getStringExtra("RESULT_BACK"))
                onOtpVerified(true,mobileNumber, "" )
            } else {
                Log.i("ForgotPassDialog", "received RESULT_CANCELLED with error...")
                navigateToLogin()
            }
        }


    /**
     * Called from the validation observer each time a validation passes while online. It hides the
     * keyboard, then observes the LiveData returned by requestForgotPassword. LOADING shows a
     * blocking wait dialog, and each later status dismisses it.
     */
    private fun observeOtpState() {

        AppUtils.hideKeyboard(activity)
        Log.e("ForgotPassword","calling from ECRForgotPasswordFragment")

        viewModel.requestForgotPassword().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> {
                    showCommonUploadingDialog(getString(R.string.please_wait))
                }

                Resource.Status.SUCCESS -> {
                    dismissCommonUploadingDialog()
                    val response= resource.data
                    val verificationCodeResult = response?.verificationCodeResult
                    // isError 0 means a code was sent: the server message is shown, the number and
                    // result are kept, and the OTP sheet opens.
                    if(verificationCodeResult?.isError==0){
                        AppUtils.showToast(baseFragmentContext, verificationCodeResult.message)
                        mobileNumber = verificationCodeResult.mobileNumber.toString()
                        viewModel.saveVerificationResult(verificationCodeResult)
                        showOtpSheet(verificationCodeResult)
                    }
                    else if(verificationCodeResult?.isError==3){
                        AppUtils.showToast(baseFragmentContext, verificationCodeResult.errorDescription)
                        mobileNumber = verificationCodeResult.mobileNumber!!
                        viewModel.saveVerificationResult(verificationCodeResult)
                        binding.otpInput.setText("")
                        showOtpSheet(verificationCodeResult)

                    }else {
                        verificationCodeResult?.errorDescription?.let { errorMessage ->
                            AppUtils.showToast(baseFragmentContext, errorMessage)
                        }
                    }
                }
                // Failures only dismiss the wait dialog; no message is shown here.
                Resource.Status.ERROR, Resource.Status.UNAUTHORIZED -> {
                    dismissCommonUploadingDialog()
                }
            }
        }
    }

    private fun observeConnectivity(){
        // The pair is destructured into a flag and a message. A validation error only shows the
        // message, while a pass checks connectivity first, so an offline device never calls
        // requestForgotPassword.
        viewModel.getOrCreateValidationResult().observe(viewLifecycleOwner){ (validationError, errorMessage) ->
            if(validationError){
                AppUtils.showToast(baseFragmentContext, errorMessage)
            }else {
                if (AppUtils.isNetworkAvailable(baseFragmentContext))
                    observeOtpState()
                else
                    AppUtils.showToast(baseFragmentContext,getString(R.string.internet_not_connected))
            }
        }
    }
    /**
     * Sets this fragment as the listener before showing, so the sheet's callbacks reach
     * onOtpVerified or onTokenReceived. Missing fields fall back to 0 or an empty string instead
     * of null.
     */
    private fun showOtpSheet(result: VerificationCodeResult) {
        OtpDialog.setListener(this)
        OtpDialog.show(
            childFragmentManager,
            result.channelType ?: 0,
            result.otpTimer ?: 0,
            result.mobileNumber  ?: "",
            result.email  ?: ""
        )
    }

    /**
     * Closes the sheet and passes the number, code and isAbsher flag to the new-password screen as
     * navigation arguments. It is reached both from the sheet and from the IAM activity result,
     * where the code is empty and the flag is true.
     */
    override fun onOtpVerified(isAbsher:Boolean, mobileNumber: String, verificationCode: String) {
        Log.e("ForgotPassFrag","onOTPVerified()...")
        OtpDialog.dismiss(childFragmentManager)
        val action =  ECRForgotPasswordFragmentDirections.actionECRForgotPasswordFragmentToNewPasswordFragment(mobileNumber, verificationCode, isAbsher
           )
        findNavController().navigate(action)
    }

    /**
     * The token and the stored ECR user type are handed to ForgotPasswordIAMActivity through
     * setTokenData, not through the intent, so they must be set before launch. The user type is
     * read as an Int defaulting to 0 and passed as text. The outcome arrives in resultLauncher.
     */
    override fun onTokenReceived(token: String) {// call activity
        OtpDialog.dismiss(childFragmentManager)
        val intent = Intent(context,ForgotPasswordIAMActivity::class.java)
        ForgotPasswordIAMActivity.setTokenData(token,
            baseSharedPref?.getInt(PrefKeys.PREF_ECR_USER_TYPE,0).toString())
        resultLauncher.launch(intent)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment using Data Binding
        binding = DataBindingUtil.inflate(inflater,R.layout.ecrforgot_password_fragment,container,false)
        binding.lifecycleOwner = viewLifecycleOwner
        viewModel= ViewModelProvider(this)[EcrforgotPasswordViewModel::class.java]
        viewModel.initContext(requireContext())
        binding.viewModel=viewModel
        // Restores the number saved in onSaveInstanceState so the IAM result path can still use it
        // after the fragment is recreated.
        savedInstanceState?.getString("mobileNumber")?.let { mobileNumber = it }
        // The layout binds no expressions, so the typed national ID is copied into the view model here.
        binding.nationalIdInput.doAfterTextChanged { viewModel.nationalId.value = binding.nationalIdInput.text.toString() }
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guarded because reading an unset lateinit throws; until a code request succeeds there is
        // nothing to save.
        if (::mobileNumber.isInitialized) outState.putString("mobileNumber", mobileNumber)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    /**
     * Also starts observing validation results, so it must run once the view exists. The submit
     * button only calls validateNationalId; the request itself is sent only from the validation
     * observer set up here.
     */
    fun setupClickListeners() {
        logScreenName("ForgetPasswordScreen")
        binding.navButtons.nextButton.setOnClickListener {
            val action = ECRForgotPasswordFragmentDirections.actionECRForgotPasswordFragmentToIamRegisFragment()
            findNavController().navigate(action)
        }
        observeConnectivity()
        binding.navButtons.backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.submitButton.setOnClickListener {
            viewModel.validateNationalId()
        }
    }


    fun navigateToLogin(){
        PrivacyNoticeHelper.navigateTo(findNavController(), R.id.navigation_eservice_login, false)
    }
}
