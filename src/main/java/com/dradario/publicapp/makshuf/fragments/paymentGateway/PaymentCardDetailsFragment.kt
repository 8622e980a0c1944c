/*
 * Collects card details for a payment, checks them while they are typed and again on tap, then
 * runs two requests in sequence: a login keyed by the device's ANDROID_ID and a stored password,
 * then the card submission. Order, amount and track IDs come from the navigation arguments. They
 * are sent with the card data and forwarded to the redirect screen. Five validity flags, updated
 * by per-field text watchers, decide whether the pay button is enabled. While requests run, window
 * touches are blocked and a loading layout replaces the pay button. The Error, Failure and
 * rejected-response branches restore that state, and so does onResume.
 */
package com.dradario.publicapp.makshuf.fragments.paymentGateway

import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dradario.publicapp.base.BaseFragment2
import com.dradario.publicapp.R
import com.dradario.publicapp.makshuf.viewModel.MakshufPaymentSuccessViewModel
import validation.CardValidator
import network.Resource
import ob.CardConfigViewModel
import org.json.JSONException
import org.json.JSONObject
import utils.PrefKeys
import utils.AppUtils
import databinding.PaymentCardBinding
import java.util.Calendar

/**
 * Gets its view model from the activity scope, while every LiveData observer it adds is tied to
 * viewLifecycleOwner.
 */
class PaymentCardDetailsFragment : BaseFragment2() {

    private lateinit var binding: PaymentCardBinding
    private lateinit var viewModel: MakshufPaymentSuccessViewModel
    /**
     * Filled by the navArgs delegate from the navigation arguments bundle and read once in
     * onViewCreated for orderId, amount and trackId.
     */
    private val configViewModel: CardConfigViewModel by navArgs()
    private var amount: String = ""
    private var trackId: String = ""
    private var orderId: String = ""
    /**
     * These strings are mirrored by the text watchers and keep their last non-empty value after a
     * field is cleared. submitPaymentDetails rereads the views before sending, so these copies are
     * what the CVV watcher checks.
     */
    private var cardNumber: String = ""
    private var expiryYear: String = ""
    private var expiryMonth: String = ""
    private var cvv: String = ""
    private var cardHolderName: String = ""
    /**
     * Both are captured when the fragment is constructed. Calendar.MONTH is zero-based, so January
     * is 0, and the comparisons with the typed month add 1.
     */
    private val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    private val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
    /**
     * Filled from a successful payment response and passed on by navigateToRedirect.
     */
    private var redirectUrl: String? = ""
    private var paymentSuccess: Boolean = false
    private var paymentId: String? = ""
    /**
     * Written by the text watchers. The pay button is enabled only while all five are true, and
     * the click handler re-reads the two expiry flags.
     */
    private var expiryYearValid = false
    private var expiryMonthValid = false
    private var nameValid = false
    private var cvvValid = false
    private var cardNumberValid = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = PaymentCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Lifts the touch block and hides the loading layout each time the screen resumes, for example
     * when the user navigates back here after navigateToRedirect, so the form can be used again.
     */
    override fun onResume() {
        super.onResume()
        clearNotTouchableFlag()
        binding.loadingLayout.visibility = View.GONE
        binding.payButtonLayout.visibility = View.VISIBLE
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to requireActivity(), so other fragments of the same activity get the same view
        // model instance.
        viewModel = ViewModelProvider(requireActivity()).get(MakshufPaymentSuccessViewModel::class.java)
        orderId = configViewModel.orderId
        amount = configViewModel.amount
        trackId = configViewModel.trackId
        Log.e("CONFIFGADATAT","" + amount)
        Log.e("CONFIFGADATAT","" + orderId)
        Log.e("CONFIFGADATAT","" + trackId)

        // The watchers are attached before any text is entered, so every later edit updates the
        // flags.
        setupTextWatchers()
        binding.payAmount.text = amount

        // This global flag is cleared when the form is shown and set to true just before
        // authentication starts.
        PrefKeys.paymentInProgress = false

        binding.paymentButtonLayout.setOnClickListener {
            // validateForm checks formats only. A month of "00" passes it (two digits, not above
            // 12), but the month watcher marks it invalid, which is why the expiry flags are
            // checked separately here.
            if (validateForm()) {
                if (expiryMonthValid && expiryYearValid) {
                    AppUtils.hideKeyboard(requireActivity())
                    PrefKeys.paymentInProgress = true
                    authenticateWithDeviceId()
                } else {
                    AppUtils.showMessage(requireContext(), "Please check expiry date.")
                }
            }
        }
    }

    /**
     * Builds the login body from ANDROID_ID as username and the value saved under PREF_PASSWORD,
     * or an empty string when none is saved. With no network it only shows a message, and no touch
     * block is set.
     */
    private fun authenticateWithDeviceId() {
        val android_id = Settings.Secure.getString(requireActivity().contentResolver, Settings.Secure.ANDROID_ID)
        val sharedPref = AppUtils.getPreferences(requireContext())
        val password = sharedPref.getString(PrefKeys.PREF_PASSWORD, "")

        if (AppUtils.isNetworkAvailable(requireContext())) {

            val jsonObject = JSONObject()
            try {
                jsonObject.put("username", android_id)
                jsonObject.put("password", password)
                // Card fields are not read yet; submitPaymentDetails runs only after the auth
                // response reports success.
                sendAuthRequest(jsonObject.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            AppUtils.showMessage(
                requireContext(),
                getString(R.string.internet_not_connected)
            )
        }
    }


    /**
     * Second step of the chain, called from the auth success branch. It reads every field again
     * from the views rather than from the watcher copies, so the values sent match what is on
     * screen.
     */
    private fun submitPaymentDetails() {
        if (AppUtils.isNetworkAvailable(requireContext())) {
            // Spaces are stripped before sending, e.g. "1234 5678 9012 3456" becomes
            // "1234567890123456".
            cardNumber = (binding.cardNumber.text.toString()).replace(" ", "")
            expiryYear = binding.expYear.text.toString()
            expiryMonth = binding.expMonth.text.toString()
            cvv = binding.cardCvv.text.toString()
            cardHolderName = binding.cardName.text.toString()
            // Application ID and type default to empty strings when they are missing from
            // preferences.
            val sharedPref = AppUtils.getPreferences(requireContext())
            val dataObject = JSONObject()
            try {
                dataObject.put("trackId", trackId)
                dataObject.put(
                    "applicationID",
                    sharedPref.getString(PrefKeys.APPLICATION_ID, "")
                )
                // Keys are sent exactly as written, so renaming one, including "ammount" or
                // "cvv2", changes the request body.
                dataObject.put("ammount", amount)
                dataObject.put(
                    "applicationType",
                    sharedPref.getString(PrefKeys.APPLICATION_TYPE, "")
                )
                dataObject.put("expYear", expiryYear)
                dataObject.put("expMonth", expiryMonth)
                dataObject.put("member", cardHolderName)
                dataObject.put("cvv2", cvv)
                dataObject.put("cardNo", cardNumber)
                sendPaymentRequest(dataObject.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            AppUtils.showMessage(
                requireContext(),
                getString(R.string.internet_not_connected)
            )
        }
    }

    /**
     * Combines the order data from the navigation arguments with the URL and payment ID from the
     * payment response, and passes them through PaymentNavDirections to the next destination.
     */
    private fun navigateToRedirect(redirectUrl: String) {
        findNavController().navigate(
            PaymentNavDirections
                .actionCardDetailsToDirection(
                    orderId, amount, trackId,redirectUrl, paymentId
                )
        )
    }

    /**
     * Each call adds a new observer to the LiveData returned by requestPayment. Loading is ignored
     * because the touch block and loading layout set during the auth Loading step are still in
     * place, and each outcome branch below decides whether to lift them.
     */
    private fun sendPaymentRequest(data: String) {

        try {
            // The observer is bound to the fragment view's lifecycle, so the one added on each
            // call is removed with the view.
            viewModel
                .requestPayment(requireContext(), data)
                .observe(viewLifecycleOwner, Observer { response ->
                    when (response) {

                        is Resource.Loading -> {

                        }

                        is Resource.Success -> {
                            // Success counts only when the response flags success and carries a
                            // non-empty URL. A success flag without a URL falls into the else
                            // branch and shows the server message.
                            if (response.data.isSuccess && AppUtils.isNotNullOrEmpty(response.data.url)) {
                                paymentSuccess = true
                                redirectUrl = response.data.url
                                paymentId = response.data.paymentId
                                // Clearing fires the text watchers, which set the per-field flags
                                // to false and disable the pay button before navigation.
                                binding.cardNumber.text!!.clear()
                                binding.cardName.text!!.clear()
                                binding.expMonth.text!!.clear()
                                binding.expYear.text!!.clear()
                                binding.cardCvv.text!!.clear()
                                // Touches are re-enabled before navigating, because the flag is on
                                // the activity window and would otherwise carry over to the next
                                // screen.
                                clearNotTouchableFlag()
                                binding.loadingLayout.visibility = View.GONE
                                navigateToRedirect(redirectUrl!!)

                            } else {
                                // The form is restored so the user can correct the data and tap
                                // again.
                                paymentSuccess = false
                                AppUtils.showMessage(requireContext(),
                                    response.data.message
                                )
                                clearNotTouchableFlag()
                                binding.loadingLayout.visibility = View.GONE
                                binding.payButtonLayout.visibility = View.VISIBLE
                            }
                        }

                        is Resource.Error -> {
                            paymentSuccess = false
                            clearNotTouchableFlag()
                            binding.loadingLayout.visibility = View.GONE
                            binding.payButtonLayout.visibility = View.VISIBLE
                            AppUtils.showMessage(
                                requireContext(),
                                response.message
                            )
                        }

                        is Resource.Unauthorized -> {
                            // Unauthorized passes the payload to callLogoutConfirmDialog and
                            // leaves the loading layout and touch block as they are.
                            paymentSuccess = false
                            callLogoutConfirmDialog(response.data)
                        }

                        is Resource.Failure -> {
                            // Failure differs from Error only in its message: a fixed string
                            // resource instead of the server-supplied text.
                            clearNotTouchableFlag()
                            binding.loadingLayout.visibility = View.GONE
                            binding.payButtonLayout.visibility = View.VISIBLE
                            paymentSuccess = false
                            AppUtils.showMessage(
                                requireContext(),
                                getString(R.string.invalid_resposne_error)
                            )
                        }
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Only this observer handles Loading. It sets the touch block and swaps the pay button for the
     * loading layout, and the payment step later clears both.
     */
    private fun sendAuthRequest(data: String) {

        try {
            viewModel
                .authenticatePayment(requireContext(), data)
                .observe(viewLifecycleOwner, Observer { response ->
                    when (response) {

                        is Resource.Loading -> {
                            try {
                                setNotTouchableFlag()
                                binding.loadingLayout.visibility = View.VISIBLE
                                binding.payButtonLayout.visibility = View.GONE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        is Resource.AuthSuccess -> {
                            // On success the JWT is stored with apply, which updates the in-memory
                            // preferences at once, so any read of PREF_JWT_TOKEN after this line
                            // sees the new token. If getBaseSharedPref returns null, the ?. chain
                            // skips the save and the payment is still submitted.
                            if (response.data.isSuccess) {
                                paymentSuccess = true
                                getBaseSharedPref()?.edit()
                                    ?.putString(PrefKeys.PREF_JWT_TOKEN, response.data.jwtToken)
                                    ?.apply()
                                // The touch block stays on for the second request;
                                // submitPaymentDetails does not set it again.
                                submitPaymentDetails()
                            } else {
                                paymentSuccess = false
                                clearNotTouchableFlag()
                                binding.loadingLayout.visibility = View.GONE
                                binding.payButtonLayout.visibility = View.VISIBLE
                                AppUtils.showMessage(requireContext(),
                                    response.data.message
                                )
                            }
                        }

                        is Resource.Error -> {
                            // Error and Failure restore the form the same way; Error shows the
                            // server message carried by the resource.
                            paymentSuccess = false
                            clearNotTouchableFlag()
                            binding.loadingLayout.visibility = View.GONE
                            binding.payButtonLayout.visibility = View.VISIBLE
                            AppUtils.showMessage(
                                requireContext(),
                                response.message
                            )
                        }

                        is Resource.Unauthorized -> {
                            paymentSuccess = false
                            callLogoutConfirmDialog(response.data)
                        }

                        is Resource.Failure -> {
                            paymentSuccess = false
                            clearNotTouchableFlag()
                            binding.loadingLayout.visibility = View.GONE
                            binding.payButtonLayout.visibility = View.VISIBLE
                            AppUtils.showMessage(
                                requireContext(),
                                getString(R.string.invalid_resposne_error)
                            )
                        }
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Checks the fields in screen order, stops at the first problem and shows one toast. Lengths
     * are raw character counts, so typed spaces count toward 16, e.g. "1234 5678 9012" is 14
     * characters and fails.
     */
    private fun validateForm(): Boolean {
        if (TextUtils.isEmpty(binding.cardNumber.text.toString())) {
            makeToast(requireActivity().getString(R.string.enter_cardName))
            return false
        } else if (binding.cardNumber.length() < 16) {
            makeToast(requireActivity().getString(R.string.card_number))
            return false
        } else if (TextUtils.isEmpty(binding.cardName.text.toString().trim())) {
            makeToast(requireActivity().getString(R.string.enter_cardName))
            return false
        } else if (CardValidator.isInvalidName(binding.cardName.text.toString().trim())) {
            makeToast(requireActivity().getString(R.string.enter_cardName))
            return false
        } else if (TextUtils.isEmpty(binding.expMonth.text.toString())) {
            makeToast(requireActivity().getString(R.string.enter_expirymonth))
            return false
        } else if (binding.expMonth.length() != 2) {
            makeToast(requireActivity().getString(R.string.enter_expirymonth))
            return false
        } else if (binding.expMonth.text.toString().toInt() > 12) {
            makeToast(requireActivity().getString(R.string.enter_expirymonth))
            return false
        } else if (TextUtils.isEmpty(binding.expYear.text.toString())) {
            makeToast(requireActivity().getString(R.string.enter_expiryYear))
            return false
        } else if (binding.expYear.length() != 4) {
            makeToast(requireActivity().getString(R.string.enter_expiryYear))
            return false
        } else if (TextUtils.isEmpty(binding.cardCvv.text.toString())) {
            makeToast(requireActivity().getString(R.string.enter_cvvcode))
            return false
        } else if (binding.cardCvv.length() != 3) {
            makeToast(requireActivity().getString(R.string.enter_cvvcode))
            return false
        }
        return true
    }


    /**
     * Validates each card field while it is typed and enables the pay button
     * once every field is valid.
     */
    private fun setupTextWatchers() {

        // Each watcher stores its field, updates its own flag and then recomputes the button state
        // from all five flags, so the result does not depend on which field changed last.
        binding.cardNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The stored number keeps its spaces; only emptiness is checked here, and the
                // 16-character rule lives in validateForm.
                if (s.toString().isNotEmpty()) {
                    cardNumber = s.toString()
                    cardNumberValid = true
                } else {
                    cardNumberValid = false
                }
                if (expiryYearValid && expiryMonthValid && cvvValid && cardNumberValid && nameValid) {
                    binding.paymentButtonLayout.setBackgroundResource(R.drawable.rounded_green_bg)
                    binding.paymentButtonLayout.isEnabled = true
                } else {
                    binding.paymentButtonLayout.isEnabled = false
                    binding.paymentButtonLayout.setBackgroundResource(R.drawable.disabled_button_bg)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.cardName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty name sets the flag here; CardValidator.isInvalidName is applied
                // only in validateForm.
                if (s.toString().isNotEmpty()) {
                   cardHolderName = s.toString()
                    nameValid = true
                } else {
                    nameValid = false
                }
                if (expiryYearValid && expiryMonthValid && cvvValid && cardNumberValid && nameValid) {
                    binding.paymentButtonLayout.setBackgroundResource(R.drawable.rounded_green_bg)
                    binding.paymentButtonLayout.isEnabled = true
                } else {
                    binding.paymentButtonLayout.isEnabled = false
                    binding.paymentButtonLayout.setBackgroundResource(R.drawable.disabled_button_bg)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Month validity depends on the year typed so far. expiryYear is stored by the year
        // watcher on every keystroke, even before it reaches four digits.
        binding.expMonth.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    expiryMonth = s.toString()
                    // toInt runs only on non-empty text; "13" and "00" both show the error and
                    // clear the flag.
                    if (expiryMonth.toInt() > 12) {
                        expiryMonthValid = false
                        binding.expMonth.error =
                            requireActivity().getString(R.string.enter_expirymonth)
                    } else if (expiryMonth.toInt() == 0) {
                        expiryMonthValid = false
                        binding.expMonth.error =
                            requireActivity().getString(R.string.enter_expirymonth)
                    } else if (expiryYear != "") {
                        // A later year accepts any month from 1 to 12.
                        if (currentYear < expiryYear.toInt()) {
                            binding.expMonth.error = null
                            expiryMonth = s.toString()
                            expiryMonthValid = true
                        } else if (currentYear > expiryYear.toInt()) {
                            if (currentMonth + 1 > expiryMonth.toInt()) {
                                if (expiryYear.toInt() < currentYear) {
                                    binding.expMonth.error =
                                        requireActivity().getString(R.string.enter_expirymonth)
                                    expiryMonth = s.toString()
                                    expiryMonthValid = true
                                } else {
                                    binding.expMonth.error = null
                                    expiryMonth = s.toString()
                                    expiryMonthValid = true
                                }
                            } else {
                                binding.expMonth.error =
                                    requireActivity().getString(R.string.enter_expirymonth)
                                expiryMonth = s.toString()
                                expiryMonthValid = true
                            }
                        } else if (currentYear == expiryYear.toInt()) {
                            if (currentMonth+1 > expiryMonth.toInt()) {
                                expiryMonthValid = false
                                binding.expMonth.error = requireActivity().getString(R.string.enter_expirymonth)
                            } else if(currentMonth == expiryMonth.toInt()){
                                expiryMonth = s.toString()
                                binding.expMonth.error = null
                                expiryMonthValid = true
                                expiryYearValid = true
                            } else {
                                expiryMonth = s.toString()
                                binding.expMonth.error = null
                                expiryMonthValid = true
                                expiryYearValid = true
                            }
                        }  else if (currentYear > expiryMonth.toInt()) {
                            expiryMonthValid = true
                            expiryMonth = s.toString()
                            binding.expMonth.error = null
                        }

                    } else {
                        expiryMonthValid = true
                        expiryMonth = s.toString()
                        binding.expMonth.error = null
                    }
                } else {
                    // Emptying the month field clears its flag and leaves any error text as it
                    // was.
                    expiryMonthValid = false
                }
                if (expiryYearValid && expiryMonthValid && cvvValid && cardNumberValid && nameValid) {
                    binding.paymentButtonLayout.setBackgroundResource(R.drawable.rounded_green_bg)
                    binding.paymentButtonLayout.isEnabled = true
                } else {
                    binding.paymentButtonLayout.isEnabled = false
                    binding.paymentButtonLayout.setBackgroundResource(R.drawable.disabled_button_bg)
                }
            }

            override fun afterTextChanged(s: Editable?) { }
        })

        // The text is stored before its length is checked, so expiryYear can hold a partial year
        // such as "20", and the month watcher compares against that.
        binding.expYear.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    expiryYear = s.toString()
                    // Fewer than four digits keep the year invalid and show the error until the
                    // year is complete.
                    if (s.toString().length < 4) {
                        expiryYearValid = false
                        binding.expYear.error =
                            requireActivity().getString(R.string.enter_expiryYear)
                    } else if (expiryYear.length == 4) {
                        // A later year checks the month field again directly: an empty month or
                        // one in 1..12 counts as valid, e.g. "07" gives 7 and passes. This undoes
                        // a rejection the month watcher made against an earlier year.
                        if (currentYear < expiryYear.toInt()) {
                            expiryYearValid = true
                            expiryMonthValid = binding.expMonth.text.toString().let { it.isEmpty() || it.toInt() in 1..12 }
                            expiryYear = s.toString()
                            binding.expYear.error = null
                            binding.expMonth.error = null
                        } else if (currentYear > expiryYear.toInt()) {
                            if (binding.expMonth.text.toString() != "") {
                                if (currentMonth + 1 < expiryMonth.toInt()) {
                                    binding.expMonth.error = null
                                    expiryMonthValid = true
                                } else {
                                    binding.expMonth.error =
                                        requireActivity().getString(R.string.enter_expirymonth)
                                    expiryMonthValid = true
                                }
                            }
                        } else if (currentYear == expiryYear.toInt()) {
                            // Same year: the year is rejected only when a month is typed and lies
                            // before the current one. An empty month leaves the year valid, and
                            // the month watcher decides later.
                            if(expiryMonth.isNotEmpty() && currentMonth + 1 > expiryMonth.toInt()) {
                                expiryYearValid = false
                                binding.expMonth.error = requireActivity().getString(R.string.enter_expirymonth)
                            }else{
                                expiryYearValid = true
                                expiryYear = s.toString()
                            }
                        } else {
                            expiryYearValid = true
                            expiryYear = s.toString()
                            binding.expYear.error = null
                        }

                    }
                } else {
                    expiryYearValid = false
                }
                if (expiryYearValid && expiryMonthValid && cvvValid && cardNumberValid && nameValid) {
                    binding.paymentButtonLayout.setBackgroundResource(R.drawable.rounded_green_bg)
                    binding.paymentButtonLayout.isEnabled = true
                } else {
                    binding.paymentButtonLayout.isEnabled = false
                    binding.paymentButtonLayout.setBackgroundResource(R.drawable.disabled_button_bg)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The CVV is evaluated only once the other four mirrored strings are non-empty; before
        // that, cvvValid is forced to false whatever is typed.
        binding.cardCvv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty() && cardNumber.isNotEmpty() && expiryYear.isNotEmpty() && expiryMonth.isNotEmpty() && cardHolderName.isNotEmpty()) {
                    if (s.toString().length < 3) {
                        binding.cardCvv.error = requireActivity().getString(R.string.enter_cvvcode)
                        binding.paymentButtonLayout.setBackgroundResource(R.drawable.disabled_button_bg)
                    } else {
                        binding.cardCvv.error = null
                        cvv = s.toString()
                        cvvValid = true
                    }

                    // The keyboard closes as soon as a third digit is typed, since three is the
                    // only length validateForm accepts.
                    if (s.toString().length == 3) {
                        AppUtils.hideKeyboard(requireActivity())
                    }
                    if (expiryYearValid && expiryMonthValid && cvvValid && cardNumberValid && nameValid) {
                        binding.paymentButtonLayout.setBackgroundResource(R.drawable.rounded_green_bg)
                        binding.paymentButtonLayout.isEnabled = true
                    } else {
                        binding.paymentButtonLayout.isEnabled = false
                        binding.paymentButtonLayout.setBackgroundResource(R.drawable.disabled_button_bg)
                    }
                } else {
                    cvvValid = false
                }
                // This last check runs on every keystroke, including when the outer condition
                // failed and cvvValid was just cleared, so the button is disabled in that case
                // too.
                if (expiryYearValid && expiryMonthValid && cvvValid && cardNumberValid && nameValid) {
                    binding.paymentButtonLayout.setBackgroundResource(R.drawable.rounded_green_bg)
                    binding.paymentButtonLayout.isEnabled = true
                } else {
                    binding.paymentButtonLayout.isEnabled = false
                    binding.paymentButtonLayout.setBackgroundResource(R.drawable.disabled_button_bg)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

    }


    /**
     * Does nothing when the fragment has no activity, because the ?. calls stop at null. It is
     * called on resume and on every request outcome that gives the form back to the user.
     */
    fun clearNotTouchableFlag() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Returns the zero-based month captured at construction, e.g. 0 for January.
     */
    fun getCurrentMonth(): Int {
        return currentMonth
    }

    /**
     * Returns the year captured at construction; the value is not refreshed while the fragment
     * instance lives.
     */
    fun getCurrentYear(): Int {
        return currentYear
    }

    // Blocks touches on the screen while the payment request is running.
    fun setNotTouchableFlag() {
        // Passing the same constant as value and mask sets only FLAG_NOT_TOUCHABLE and leaves the
        // other window flags unchanged; clearNotTouchableFlag removes it.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

}
