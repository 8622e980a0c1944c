/*
 * Shows the screen reached after an accident report is submitted, reports the visit to the server,
 * and then opens the pending-liability destination. Two flags gate the move: a coroutine timer
 * sets timerEnded after a configured delay, and a successful server response sets delayElapsed.
 * Whichever of the two finishes second calls redirectUserToNextScreen. initViews has to run before
 * submitUserAction, because it creates the view model that the call uses.
 */
package com.dradario.publicapp.ui.rms.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.rms.model.RMSAccidentSubmittedViewModel
import databinding.RmsSubmittedBinding
import nav.NavTransitions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import session.SessionManager
import logging.AppLogger
import base.BaseFragment

class RMSAccidentSubmittedFragment : BaseFragment() {

    private lateinit var mViewModel : RMSAccidentSubmittedViewModel
    private lateinit var binding : RmsSubmittedBinding
    /**
     * Set to true only by a successful response with isError 0 and never reset here, so after one
     * confirmation every later timer navigates when it ends.
     */
    private var delayElapsed = false
    /**
     * Reset to false whenever a timer starts and set to true on the main thread when the timer
     * ends; the success handler reads it to decide whether to navigate by itself.
     */
    private var timerEnded = false
    /**
     * Holds the running timer so the next start can cancel it.
     */
    private var redirectJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_rms_submitted_sucessfully
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RmsSubmittedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // A timer is also started from initViews. Starting a timer cancels any earlier one, so
        // only one runs at a time.
        moveToNextScreenAutomatically()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackScreen("RMSAccidentSubmittedFragment")
        initViews()
    }

    fun initViews() {

        (requireActivity() as MainActivity).setBottomNavVisible(true)
        mViewModel = ViewModelProvider(this).get(RMSAccidentSubmittedViewModel::class.java)


        // Tapping sends the action again. A success from this call lets the timer navigate, or
        // navigates at once if the timer has already ended.
        binding.liabilityPercentageView.setOnClickListener {
            trackEvent("showLiabilityPercentageClicked","RMSAccidentSubmittedFragment")
            submitUserAction()
        }
        binding.backHomeButton.setOnClickListener {
            trackEvent("RMSAccidentSubmittedFragmentBackHomeClicked","RMSAccidentSubmittedFragment")
            (requireActivity() as MainActivity).openEServiceDetails()
        }

        submitUserAction()
        moveToNextScreenAutomatically()
    }

    // The configured delay is in seconds; falls back to 3 seconds when missing or not a number.
    private fun moveToNextScreenAutomatically() {
        var delay: Long = 3 * 1000
        val delayToNextScreen =
            sharedPreferences()?.getString(
                PrefKeys.DELAY_TO_NEXT_SCREEN, 3.toString()
            )
        AppLogger.debug("delayToNextScreen $delayToNextScreen")
        // Example: a stored "5" gives 5000 ms, while "2.5" fails toLongOrNull and keeps 3000 ms. A
        // null result from sharedPreferences() also keeps 3000 ms.
        if (delayToNextScreen != null && delayToNextScreen.toLongOrNull() != null) {
            delay = delayToNextScreen.toLong() * 1000
        }

        // Cancelling before the reset stops an older timer from setting timerEnded, or navigating,
        // after a newer one has started.
        redirectJob?.cancel()
        timerEnded = false
        // The timer runs in the fragment's lifecycleScope, so destroying the fragment cancels it.
        // The flags are changed only on Main.
        redirectJob = lifecycleScope.launch(Dispatchers.IO) {
            delay(delay)
            withContext(Dispatchers.Main) {
                timerEnded = true
                // Navigation happens only after the server confirmed the action (delayElapsed) and
                // the fragment is still attached once the delay ends. Otherwise a later
                // confirmation navigates instead.
                if (context != null && delayElapsed) {
                    redirectUserToNextScreen()
                }
            }
        }
    }

    private fun redirectUserToNextScreen() {
        // Any exception from finding the controller or from navigating is logged and swallowed,
        // which leaves the user on this screen.
        try {
            Navigation.findNavController(requireActivity(),
                R.id.nav_host_fragment
            ).navigate(R.id.nav_pending_liability,
                null,
                NavTransitions.Builder.build())
        } catch (ex: Exception) {
            AppLogger.error("redirectUserToNextScreen " + ex.message)
            ex.printStackTrace()
        }
    }

    private fun submitUserAction() {
        val userActionJsonObject = JSONObject()

        userActionJsonObject.put("Culture", AppUtils.getCulture(requireContext()))
        // When the session or its entity is null, toString on the null value sends the text
        // "null".
        userActionJsonObject.put("RequestId", SessionManager.instance()?.qrNumericCodeEntity()?.requestId.toString())
        // A null PartyID leaves the key out, because JSONObject.put with a null value removes the
        // key.
        userActionJsonObject.put("PartyID", SessionManager.instance()?.qrNumericCodeEntity()?.partyID ?: null)
        // Guests, and cases with no preferences object, send UserId "0". Logged-in users send the
        // stored user id, which falls back to the session's mobileUserID and then to "0".
        if (AppUtils.getPreferences(requireContext())?.getBoolean(
                PrefKeys.IS_LOGGED_IN,
                false
            ) != true
        ) {
            userActionJsonObject.put("UserId", "0")
        } else {
            userActionJsonObject.put(
                "UserId",
                AppUtils.getPreferences(requireContext())!!
                    .getString(
                        PrefKeys.USER_ID,
                        SessionManager.instance()?.qrNumericCodeEntity()?.mobileUserID ?: "0"
                    )
            )
        }
        userActionJsonObject.put(
            "ActionId",
            PrefKeys.ActionType.Liability_Percentage_Screen.value
        )
        // Each call creates a new observation, so every tap adds another request and another
        // response handler.
        val restResponse = mViewModel.updateUserActionsByPartiesResult(userActionJsonObject.toString())
        // The observer is tied to the view lifecycle, so a response that arrives after this
        // view is gone is not delivered.
        restResponse.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Resource.Status.SUCCESS -> {
                    val response = result.data?.updateUserActionsByPartiesResult
                    // A null result or a non-zero isError shows the server message and leaves
                    // delayElapsed as it was, so this response triggers no navigation.
                    if (response!=null && response.isError == 0) {
                        delayElapsed = true
                        if (timerEnded) {
                            redirectUserToNextScreen()
                        }
                    } else {
                        Toast.makeText(requireContext(), response?.message, Toast.LENGTH_SHORT).show()
                    }
                }
                // Errors only show a toast. Other statuses, such as loading, are ignored.
                Resource.Status.ERROR -> {
                    Toast.makeText(requireContext(), result.message, Toast.LENGTH_SHORT).show()
                }
                else -> {
                }
            }
        }
    }
}
