/*
 * Follows one accident request through remote surveying and liability, and updates a two-step
 * progress view from the results. Liability is fetched through RMSLiabilityViewModel with a JSON
 * body built from a request id and party number. These come from the session's QR entity on view
 * creation or swipe refresh, or from notification data. Notifications arrive two ways: as a type
 * stored in preferences and replayed on every onResume, and as live "hhd.notification" broadcasts;
 * both go through handleNotification. Stages 6 and 7 show a result dialog, clear the session and
 * reset the stored notification. A pulse animation marks the pending step until a liability result
 * arrives.
 */
package com.dradario.publicapp.ui.rms.fragments

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.rms.rmsAccidentFrgaments.RMSCaseRegisteredFragment
import com.dradario.publicapp.ui.rms.rmsAccidentFrgaments.RMSCaseRejectedFragment
import com.dradario.publicapp.ui.rms.rmsviewmodel.RMSLiabilityViewModel

import base.BaseFragment
import bottomsheets.MobilePlateBottomSheet
import databinding.RmsPendingLiabilityBinding
import logging.AppLogger
import network.Resource.Status
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys
import utils.ValidationUtils

import org.json.JSONObject

class RMSPendingLiabilityFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_pending_liability
    private lateinit var binding: RmsPendingLiabilityBinding
    /**
     * Assigned in onViewCreated; before that, fetchLiability builds its JSON but the safe call
     * sends no request.
     */
    private var viewModel: RMSLiabilityViewModel? = null

    /**
     * Built on the first startPulseAnimation call and reused after that; onDestroyView cancels and
     * drops it so that a new view gets a set bound to its own pulseView.
     */
    private var pulseAnimator: AnimatorSet? = null

    /**
     * Guards the one-time title margin shift in showLiabilityResult; onDestroyView resets it
     * because a recreated view starts again from its layout margin.
     */
    private var liabilityMarginShifted = false
    
    /**
     * True between onResume and onPause; handleNotificationType shows the rejected or registered
     * dialog only while this is set.
     */
    private var isFragmentVisible = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RmsPendingLiabilityBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("RestrictedApi")
    private fun setupListeners() {


        (requireActivity() as MainActivity).setBottomNavVisible(true)

        binding.btnAction.setOnClickListener {
            (requireActivity() as MainActivity).openEServiceDetails()

        }

        // Without a session the request id becomes "", so fetchLiability returns without a
        // request; a missing party number becomes 0.
        binding.swipeRefreshLayout.setOnRefreshListener {
            if (ValidationUtils.isNetworkAvailable(requireContext())) {
                fetchLiability(SessionManager.currentSession()?.getQrEntity()?.requestId ?: "",SessionManager.currentSession()?.getQrEntity()?.partyNo?:0)

            } else {
                ValidationUtils.showMessage(this@RMSPendingLiabilityFragment.requireContext(), getString(R.string.plz_check_declaration))
            }
        }

    }

    /**
     * Despite the name, this only checks that the fragment has a context. It runs from both
     * onViewCreated and onResume, so the second call restarts the existing set instead of building
     * another.
     */
    private fun startAnimationIfVisible() {
        if (context == null) return


        if (binding.pulseView != null) {
            startPulseAnimation()
        }
    }

    override fun onResume() {
        // The flag is set before the replay below, so a stored "3" or "4" notification passes the
        // isFragmentVisible check in handleNotificationType.
        isFragmentVisible = true
        super.onResume()
        val preferences = AppUtils.getPreferences(requireContext())
        // "0" is the value written back after stage 6 or 7, so the stored notification is replayed
        // on each resume until the request reaches one of those stages.
        if (!preferences.getString(PrefKeys.NOTIFICATION_TYPE, "0").equals("0")) {
            handleNotification(preferences.getString(PrefKeys.NOTIFICATION_TYPE, "0").toString(), preferences.getString(PrefKeys.REQUEST_ID, "").toString(), preferences.getString(PrefKeys.PARTY_ID, "").toString())
        }
        startAnimationIfVisible()
    }

    override fun onPause() {
        // The receiver stays registered until onDestroyView, so broadcasts still arrive while
        // paused; clearing the flag makes "3" and "4" notifications do nothing in that time.
        isFragmentVisible = false
        super.onPause()
    }

    /**
     * One cycle fades pulseView out over 1000 ms and back in over 1000 ms, 2000 ms in all; the set
     * has no repeat, so each start plays a single cycle.
     */
    private fun startPulseAnimation() {
        val animator = pulseAnimator
        if (animator != null) {
            animator.start()
            return
        }
        val fadeOut = ObjectAnimator.ofFloat(binding.pulseView, "alpha", 1f, 0f).apply {
            duration = 1000
        }
        val fadeIn = ObjectAnimator.ofFloat(binding.pulseView, "alpha", 0f, 1f).apply {
            duration = 1000
        }
        pulseAnimator = AnimatorSet().apply {
            // after(fadeOut) holds fadeIn until fadeOut ends, so alpha runs from 1 to 0 and then
            // from 0 to 1.
            play(fadeIn)?.after(fadeOut)
            start()
        }
    }

    /**
     * Listeners are removed first so nothing reacts to the end; end() moves the animators to their
     * final values, which leaves pulseView at alpha 1 from the fade-in.
     */
    private fun stopPulseAnimation() {
        pulseAnimator?.removeAllListeners()
        pulseAnimator?.end()
        pulseAnimator?.cancel()
    }

    private fun fetchLiability(requestId: String?, partyNo: Int?) {
        // A null party number passes this check as 0, but it is put into the JSON as null, and
        // org.json drops a key whose value is null.
        if (requestId.isNullOrBlank() || (partyNo ?: 0) < 0) return


        val json = JSONObject().apply {
            put("PartyNo", partyNo)
            put("RequestId", requestId)
            put("Culture", AppUtils.getCulture(requireContext()))
        }



        // The observer is tied to viewLifecycleOwner, so it stops receiving once the view is
        // destroyed; every status below stops the swipe-refresh spinner.
        viewModel?.getLiability(json.toString())?.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    AppLogger.log("SUCCESS")
                    hideLoading()

                    binding.swipeRefreshLayout.isRefreshing = false
                    val data = it.data
                    // A null response or result makes this comparison false, so that case goes to
                    // the else branch, whose error description is then null too.
                    if (data?.getRMSLiabilityResult?.isError == 0) {
                        // A missing stage or status defaults to 0, which matches no stage below
                        // and shows no liability result.
                        val requestStageID = data.getRMSLiabilityResult?.requestStageID ?: 0
                        val liabilityStatus = data.getRMSLiabilityResult?.liabilityStatus ?: 0
                        AppLogger.log("RequestStageID $requestStageID status$liabilityStatus")
                        if (liabilityStatus > 0) {
                            showLiabilityResult(data.getRMSLiabilityResult?.liabilityPercentage)
                        }
                        val caseNumber = data.getRMSLiabilityResult?.caseNumber
                        // A null case number leaves the case-number layout as it was; nothing here
                        // hides it.
                        if (caseNumber != null) {
                            binding.caseNumberLayout.visibility = View.VISIBLE
                            binding.tvCaseNumber.text = caseNumber
                        }

                        val session = SessionManager.currentSession()
                        // React to the request stage reported by the server
                        when (requestStageID) {



                            4 -> showLeaveLocationStatus()
                            5 -> {
                                // For stage 5, "from" carries the stage as the text "5"; without a
                                // session, toString turns the party number and request id into the
                                // text "null".
                                val bundle = Bundle()
                                bundle.putString("from", data.getRMSLiabilityResult?.requestStageID.toString())
                                bundle.putString("partyNo", session?.getPartyNo().toString())
                                bundle.putString("RequestId", session?.getQrEntity()?.requestId.toString())
                                val bottomSheet = MobilePlateBottomSheet(null).apply {
                                    arguments = bundle
                                }
                                bottomSheet.show(childFragmentManager, "MobilePlateBottomSheet")


                            }
                            6 ->{
                                // The registered dialog takes (requestId, partyNo, partyId), while
                                // stage 7 passes partyId before partyNo; each follows the order
                                // used in showCaseRegistered and showCaseRejected.
                                RMSCaseRegisteredFragment.newInstance(requestId,session?.getPartyNo().toString(),session?.getPartyId().toString())
                                    .show(childFragmentManager, "TAG")
                                session?.clearSession(requireContext())
                                val preferences = AppUtils.getPreferences(requireContext())
                                // Resetting the three keys to "0" and "" stops onResume from
                                // replaying the notification for the finished request.
                                val edit = preferences.edit()
                                edit.putString(PrefKeys.NOTIFICATION_TYPE, "0")
                                edit.putString(PrefKeys.REQUEST_ID, "")
                                edit.putString(PrefKeys.PARTY_ID, "")
                                edit.apply()
                            }

                            7->{
                                RMSCaseRejectedFragment.newInstance(requestId,session?.getPartyId().toString(),session?.getPartyNo().toString())
                                    .show(childFragmentManager, "TAG")
                                session?.clearSession(requireContext())
                                val preferences = AppUtils.getPreferences(requireContext())
                                val edit = preferences.edit()
                                edit.putString(PrefKeys.NOTIFICATION_TYPE, "0")
                                edit.putString(PrefKeys.REQUEST_ID, "")
                                edit.putString(PrefKeys.PARTY_ID, "")
                                edit.apply()
                            }
                        }



                    } else {
                        ValidationUtils.showMessage(this.requireContext(), data?.getRMSLiabilityResult?.errorDescription)
                    }
                }
                Status.LOADING -> {
                    binding.swipeRefreshLayout.isRefreshing = false
                    // The loading dialog shown here is dismissed by hideLoading in the SUCCESS,
                    // ERROR and UNAUTHORIZED branches.
                    showLoading(getString(R.string.please_wait))
                }
                Status.ERROR -> {
                    binding.swipeRefreshLayout.isRefreshing = false
                    hideLoading()
                }

                Status.UNAUTHORIZED -> {
                    binding.swipeRefreshLayout.isRefreshing = false
                    hideLoading()
                }
            }
        }
    }

    /**
     * Used for stage 4 and for notification type "5"; it is styled like setCompletedStatus but
     * shows the leave-location text.
     */
    private fun showLeaveLocationStatus() {
        binding.tvSurveyTitle.text = getString(R.string.remote_surveying)
        binding.tvSurveyStatus.text = getString(R.string.you_can_leave_your_location)
        binding.tvSurveyTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.app_green))
        binding.tvSurveyStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.app_green))
        binding.tvSurveyStatus.backgroundTintList = requireContext().resources.getColorStateList(R.color.bg_light_green)
        binding.surveyStepIndicator.backgroundTintList = requireContext().resources.getColorStateList(R.color.app_green)
    }

    /**
     * Called when liabilityStatus is above 0: both steps and the connector turn green and the
     * pulse stops.
     */
    private fun showLiabilityResult(liabilityPercentage: Int?) {
        binding.tvSurveyTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.app_green))
        binding.tvLiabilityTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.app_green))
        binding.tvSurveyTitle.setText(R.string.remote_surveying)
        binding.surveyStepIndicator.setBackgroundResource(R.drawable.circle_drawable_green)
        stopPulseAnimation()
        binding.liabilityStepIndicator.setBackgroundResource(R.drawable.circle_drawable_green)
        binding.stepConnector.setBackgroundResource(R.color.app_green)
        val params = binding.tvLiabilityTitle.layoutParams as ConstraintLayout.LayoutParams
        // The margin is shifted from its current value once per view, so later calls leave the
        // title where it is.
        if (!liabilityMarginShifted) {
            // For example, if dpToPx returns 20, a 40 px top margin becomes 20 px, and the flag
            // keeps a second result from lowering it to 0.
            params.topMargin -= ValidationUtils.dpToPx(10f)
            liabilityMarginShifted = true
        }
        binding.liabilityResultLayout.visibility = View.VISIBLE
        
        binding.tvLiabilityLabel.visibility = View.VISIBLE
        binding.liabilityResultDivider.visibility = View.VISIBLE
        binding.tvLiabilityPercentage.visibility = View.VISIBLE
        binding.tvPercentSymbol.visibility = View.VISIBLE
        // A null percentage leaves the previous text, while the label and percent sign are still
        // made visible.
        if (liabilityPercentage != null) {
            binding.tvLiabilityPercentage.text = liabilityPercentage.toString()
        }
    }

    /**
     * The !! checks throw on a null value and the catch logs it; the session is then not cleared,
     * because the clearing follows the dialog inside the try.
     */
    private fun showCaseRejected(requestId: String?, partyID: String?, partyNo: String?) {
        try {
            RMSCaseRejectedFragment.newInstance(requestId!!, partyID!!, partyNo!!)
                .show(childFragmentManager, "TAG")
            val session = SessionManager.currentSession()
            session?.clearSession(requireContext())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The dialog needs all three values, but the session is cleared even when one is null and no
     * dialog appears.
     */
    private fun showCaseRegistered(requestId: String?, partyNo: String?, partyID: String?) {
        if (requestId != null) {
            if (partyNo != null) {
                if (partyID != null) {
                    RMSCaseRegisteredFragment.newInstance(requestId, partyNo, partyID)
                        .show(childFragmentManager, "TAG")

                }
            }
        }
        SessionManager.currentSession()?.clearSession(requireContext())
    }

    /**
     * Types are matched with contains, in the order "2", "9", "5", so a type such as "25" takes
     * the "2" branch. Type "2" also marks the survey completed before the refetch. A party id that
     * is not a number is sent as 0 in the partyNo argument.
     */
    private fun handleNotification(notificationType: String, requestId: String?, partyId: String?) {
        if (notificationType.contains("2")) {
            setCompletedStatus()

            if (requestId != null) {
                fetchLiability(requestId, partyId?.toIntOrNull() ?: 0)

            }
        } else if (notificationType.contains("9")) {
            if (requestId != null) {
                fetchLiability(requestId, partyId?.toIntOrNull() ?: 0)

            }
        } else if (notificationType.contains("5")) {
            showLeaveLocationStatus()
        } else {
            handleNotificationType(notificationType, requestId, partyId)
        }
    }

    /**
     * Styled like showLeaveLocationStatus but with the completed text; the notification path calls
     * it before refetching liability.
     */
    private fun setCompletedStatus() {
        binding.tvSurveyTitle.text = getString(R.string.remote_surveying)
        binding.tvSurveyStatus.text = getString(R.string.text_completed)
        binding.tvSurveyTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.app_green))
        binding.tvSurveyStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.app_green))
        binding.tvSurveyStatus.backgroundTintList =
            requireContext().resources.getColorStateList(R.color.bg_light_green)
        binding.surveyStepIndicator.backgroundTintList =
            requireContext().resources.getColorStateList(R.color.app_green)
    }

    /**
     * Reached only when the type contains none of "2", "9" or "5"; both branches act only while
     * the fragment is resumed.
     */
    private fun handleNotificationType(notificationType: String?, requestId: String?, partyID: String?) {
        when {
            // The session's party number goes through toString, so a missing one arrives as
            // "null"; only a null request id or party id trips the !! in showCaseRejected.
            notificationType?.contains("3") == true -> if (isFragmentVisible) showCaseRejected(requestId, SessionManager.currentSession()?.getQrEntity()?.partyID, SessionManager.currentSession()?.getQrEntity()?.partyNo.toString())
            notificationType?.contains("4") == true && isFragmentVisible -> showCaseRegistered(requestId, partyID, SessionManager.currentSession()?.getQrEntity()?.partyID)
        }
    }

    /**
     * Acts only on intents that carry a notificationType extra; missing RequestId or partyId
     * extras become the text "null" through toString, so handleNotification never receives null
     * from here.
     */
    private val notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("notificationType")) {
                val requestId = intent.getStringExtra("RequestId")
                val partyID = intent.getStringExtra("partyId")
                val notificationType = intent.getStringExtra("notificationType")
                handleNotification(
                    notificationType.toString(),
                    requestId.toString(),
                    partyID.toString()
                )

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("RMSPendingLiabilityFragment")
        viewModel = ViewModelProvider(this)[RMSLiabilityViewModel::class.java]
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the receiver stays
        // registered until onDestroyView.
        requireActivity().registerReceiver(
            notificationReceiver,
            IntentFilter("hhd.notification"),
            Context.RECEIVER_NOT_EXPORTED
        )
        setupListeners()


        startAnimationIfVisible()

        // The fetch runs only after declaration and when the session has both a request id and a
        // party number; otherwise the screen keeps its pending layout.
        if (AppUtils.isDeclared(requireContext())) {



            val requestID = SessionManager.currentSession()?.getQrEntity()?.requestId
            val partyNo = SessionManager.currentSession()?.getQrEntity()?.partyNo
            if (requestID != null && partyNo != null) {
                fetchLiability(requestID, partyNo)

            }
        }

        else{
            ValidationUtils.showMessage(this.requireContext(),getString(R.string.plz_check_declaration))
        }
        // The stored notification is replayed by onResume, which follows this call.






    }

    /**
     * The receiver registered in onViewCreated must be unregistered here, because each new view
     * registers it again; dropping the animator releases the old pulseView.
     */
    override fun onDestroyView() {
        pulseAnimator?.cancel()
        pulseAnimator = null
        liabilityMarginShifted = false
        requireActivity().unregisterReceiver(notificationReceiver)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
