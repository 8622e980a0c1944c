/*
 * Runs the first step of the accident report: three yes/no agreement questions in a list, with
 * Next shown only once every question has an answer. On Next the answers are checked. A passing
 * set goes to the party-count destination with the location values received in the arguments, and
 * any other set opens ReportAccidentNavigator as a child dialog. Back clears the activity-scoped
 * ReportAccidentStateStore and hides the report flow. The content's top margin depends on the
 * location height passed in.
 */
package com.dradario.publicapp.ui.reportAccident

import android.content.Context
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import utils.AppUtils
import utils.PrefKeys
import utils.ReportAccidentStateStore
import databinding.AgreementBinding
import dialog.ReportAccidentNavigator
import listeners.FragmentInteractionListener
import ui.AgreementAdapter
import ui.AgreementQuestion
import ui.QuestionListener
import ui.ReportAccidentBaseFragment

class AgreementFragment : ReportAccidentBaseFragment(), View.OnClickListener {

    /**
     * Held by the fragment rather than the view, so a rebuilt view reuses the same questions and
     * their answers; addQuestions fills it only while it is empty.
     */
    private val questions = ArrayList<AgreementQuestion>()
    private var adapter: AgreementAdapter? = null
    /**
     * Set from the host activity in onAttach and cleared in onDetach; attaching to a host that
     * does not implement FragmentInteractionListener throws.
     */
    private var listener: FragmentInteractionListener? = null
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Read from the arguments and left at 0 when the key is absent, which makes applyLayoutMargins
     * use the margin_40dp resource instead.
     */
    private var myLocationHeight = 0
    /**
     * Filled from a string resource in initViews and dialed when the permission result for request
     * 101 is granted.
     */
    private var phoneNumber: String? = null

    override val layoutId: Int
        get() = R.layout.fragment_agreement

    private var rootView: View? = null
    private lateinit var binding: AgreementBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AgreementBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        Log.d(
            "UNDER_LOGPRINT",
            "ReportAccidentFragment AgreementFragment onViewCreated view : $view   arguments : $arguments"
        )
        rootView = view
        // This call runs before myLocationHeight is read from the arguments, so it uses the
        // field's current value; initViews applies the margins again after the read.
        applyLayoutMargins(view)
        if (arguments != null) {
            // The bundle holds these as floats, so they are widened here and narrowed back to
            // floats in navigateToPartyCount.
            latitude = arguments.getFloat("latitude").toDouble()
            longitude = arguments.getFloat("longitude").toDouble()
            myLocationHeight = arguments.getInt("my_location_height")
        }
        initViews(rootView!!)
        logScreen("ReportAccidentAgreementScreen")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.d(
            "UNDER_LOGPRINT",
            "ReportAccidentFragment AgreementFragment onAttach context : $context "
        )
        attachContext(context)
        if (context !is FragmentInteractionListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun initViews(rootView: View) {
        val arguments = arguments
        Log.d(
            "UNDER_LOGPRINT",
            "ReportAccidentFragment AgreementFragment init view : $rootView   arguments : $arguments"
        )
        PrefKeys.reportFlag = false

        applyLayoutMargins(rootView)
        setupRecyclerView()
        binding.navigationButtons.nextButton.visibility = View.INVISIBLE
        // The fragment handles both navigation buttons itself, and onClick tells them apart by
        // reference.
        InstrumentationCallbacks.setOnClickListenerCalled(binding.navigationButtons.backButton, this)
        InstrumentationCallbacks.setOnClickListenerCalled(binding.navigationButtons.nextButton, this)
        updateStepper()
        phoneNumber = resources.getString(R.string.activity_najm_marroor_no)
    }

    private fun setupRecyclerView() {
        binding.questionsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Prevents the three questions from being added a second time when the view is recreated
        // with the list already filled.
        if (questions.size == 0) {
            addQuestions()
        }
        adapter = AgreementAdapter(requireContext(), questions, object : QuestionListener {
            // Each answer change reported by the adapter re-checks whether Next may be shown.
            override fun onAnswerChanged() {
                updateNextButtonVisibility()
            }
        })
        binding.questionsRecyclerView.setAdapter(adapter)
    }

    private fun updateNextButtonVisibility() {
        // Stays false for an empty list. Example: answers [true, null, false] stop at the null and
        // keep Next hidden, while [true, false, false] reach the end with allAnswered true.
        var allAnswered = false
        for (question in questions) {
            if (question.answer == null) {
                allAnswered = false
                break
            }
            allAnswered = true
        }
        binding.navigationButtons.nextButton.visibility =
            if (allAnswered) View.VISIBLE else View.INVISIBLE
    }


    private fun onNextClicked() {
        // The report may only continue when the first question is not answered "yes" and every other one is
        var canProceed : Boolean=false
        // Example: answers [false, true, true] pass every index and continue. [true, true, true]
        // fails at index 0 and [false, false, true] fails at index 1, and both show the dialog. A
        // null answer counts as not yes.
        for (index in 0 until questions.size) {
            val answeredYes = questions[index].answer == true
            if (if (answeredYes) index == 0 else index != 0) {
                canProceed = false
                break
            }
            canProceed = true
        }
        if(canProceed == false)
        {
            ReportAccidentNavigator.show(childFragmentManager)
        } else {

            navigateToPartyCount()
        }
    }


    private fun dialPhoneNumber() {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app on this device can handle the dial intent.
        }
    }

    override fun onClick(v: View) {
        if (v === binding.navigationButtons.backButton) {
            logEvent(
                "ReportAccidentBackClick",
                "ReportAccidentScreen"
            )
            // The store is scoped to the activity, so the cleared data and hidden state are seen
            // by any fragment that requests the same store from this activity.
            val viewModel =
                ViewModelProvider(requireActivity())[ReportAccidentStateStore::class.java]
            viewModel.clearData()
            viewModel.setReportAccidentVisible(false)
        } else if (v === binding.navigationButtons.nextButton) {
            logEvent(
                "ReportAccidentNextClick",
                "ReportAccidentScreen"
            )
            onNextClicked()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request code 101 is handled. An empty result, as when the request is interrupted,
        // counts as denied and shows the cannot-call message.
        if (requestCode == 101) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhoneNumber()
            } else {
                AppUtils.showMessage(
                    activity,
                    getString(R.string.activity_cannot_make_call)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates Next on return to the foreground, since answers kept on the fragment may
        // already be complete.
        updateNextButtonVisibility()
    }

    private fun addQuestions() {
        // Each question starts with a null answer, so Next stays hidden until all three are
        // answered.
        val q1 = AgreementQuestion(
            getString(R.string.agreement_page_question_1),
            null
        )
        val q2 = AgreementQuestion(
            getString(R.string.agreement_page_question_2),
            null
        )
        val q3 = AgreementQuestion(
            getString(R.string.agreement_page_question_3),
            null
        )
        questions.add(q1)
        questions.add(q2)
        questions.add(q3)
    }

    private fun navigateToPartyCount() {
        val args = Bundle()
        // Uses the same keys and float/int types that onViewCreated reads.
        args.putFloat("latitude", latitude.toFloat())
        args.putFloat("longitude", longitude.toFloat())
        args.putInt("my_location_height", myLocationHeight)
        findNavController().navigate(R.id.nav_party_count, args)
    }

    private fun updateStepper() {
        // Highlights step one with the selected style and the orange circle; steps two and three
        // get the unselected style and the small grey circle.
        binding.stepper.stepOneText.setTextAppearance(activity, R.style.textView_selected)
        binding.stepper.stepThreeText.setTextAppearance(activity, R.style.textView_unselected)
        binding.stepper.stepTwoText.setTextAppearance(activity, R.style.textView_unselected)
        binding.stepper.stepOneCircle.setImageResource(R.drawable.stepper_circle_orange)
        binding.stepper.stepThreeCircle.setImageResource(R.drawable.stepper_circle_small_grey)
        binding.stepper.stepTwoCircle.setImageResource(R.drawable.stepper_circle_small_grey)
    }


    private fun applyLayoutMargins(rootView: View) {
        // getDimension returns pixels, and dividing by density turns them into a dp count that is
        // passed to AppUtils.dpToPx. Example: a 40 px value at density 2.0 gives 20.
        val marginTopPx =
            (resources.getDimension(R.dimen.margin_20dp) / resources.displayMetrics.density).toInt()
        val marginTopPx40 =
            (resources.getDimension(R.dimen.margin_40dp) / resources.displayMetrics.density).toInt()

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // Zero means no location height was passed, so the top margin is the margin_40dp value
        // plus twice margin_20dp. Otherwise it is the passed height plus twice margin_20dp. Both
        // cases set a bottom margin of -14 pixels.
        if (myLocationHeight == 0) {
            params.setMargins(
                0,
                AppUtils.dpToPx(marginTopPx40) + AppUtils.dpToPx(marginTopPx) * 2,
                0,
                -14
            )
        } else {
            params.setMargins(0, myLocationHeight + (AppUtils.dpToPx(marginTopPx) * 2), 0, -14)
        }
        binding.contentLayout.layoutParams = params
    }


    companion object
}
