/*
 * Runs a four-page objection wizard in a ViewPager2 whose pages are prebuilt step fragments,
 * driven only by the Next and Previous buttons. The activity-scoped AddObjectionViewModel holds
 * the form state shared across steps: it builds the page titles, checks each step before the pager
 * moves forward, and is reset when this fragment is destroyed. A page-change callback keeps
 * currentStep, the progress bar, the "n/4" text, the title and button visibility in step with the
 * pager. On the last page, that page's fragment is looked up and told to refresh its data.
 */
package com.dradario.publicapp.ui.objection

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.objection.steps.ObjectionCaseStepFragment
import com.dradario.publicapp.ui.objection.steps.ObjectionDateRangeStepFragment
import com.dradario.publicapp.ui.objection.steps.ObjectionSimpleStepFragment
import com.dradario.publicapp.ui.objection.steps.ObjectionStep5Fragment
import base.BaseFragment
import common.ObjectionArgs
import databinding.FragmentAddObjectionBinding as FragmentObjectionBinding
import utils.AppUtils

/**
 * Acts as the listener for the case step, which decides whether the Next button is enabled.
 */
class AddObjectionFragment : BaseFragment(), ObjectionCaseStepFragment.NajmCaseListener {

    private lateinit var binding: FragmentObjectionBinding
    private lateinit var viewModel: AddObjectionViewModel
    private lateinit var pagerAdapter: StepsPagerAdapter

    private val objectionArgs by navArgs<ObjectionArgs>()

    /**
     * Copied from the navigation args in initViews and passed to the first step in its arguments
     * bundle.
     */
    private var caseNumber: String? = null

    /**
     * Zero-based index of the selected page, updated only by the page-change callback; both
     * buttons move relative to it.
     */
    private var currentStep: Int = 0
    private var lastScrollPosition: Int = 0
    private var isScrollingBack: Boolean = false

    /**
     * Index of the last page, not the page count: setupSteps builds pages 0 through 3, so there
     * are four pages.
     */
    private val totalSteps: Int = 3
    private var isNewObjection = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentObjectionBinding.inflate(inflater, container, false)
        // The view model is scoped to the activity, so its state outlives this fragment's view and
        // is cleared by reset() in onDestroy.
        viewModel = ViewModelProvider(requireActivity())[AddObjectionViewModel::class.java]
        viewModel.setup(requireContext())
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared form state so the next objection flow opened in the same activity
        // starts empty.
        viewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pager items are built before initViews so updateTitle can find a title for the first
        // page.
        viewModel.buildPagerItems()
        initViews()
    }

    private fun initViews() {
        isNewObjection = objectionArgs.isNewObjection
        // Writes the new-versus-existing mode into the shared view model, where other code using
        // it can read it.
        viewModel.newObjectionLiveData.value = isNewObjection
        caseNumber = objectionArgs.caseNumber
        if (isNewObjection) {
            binding.headerLabel.text = getString(R.string.label_new_objection)
        } else {
            binding.headerLabel.text = getString(R.string.label_objection_under_process)
        }
        // The page callback is registered before the adapter is attached, so it is in place before
        // any page change is reported.
        registerPageListener()
        setupViewPager()
        initProgress()
        InstrumentationCallbacks.setOnClickListenerCalled(binding.nextButton) { onNextClicked(it) }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.previousButton) { onPreviousClicked(it) }
    }

    private fun onNextClicked(ignoredView: View) {
        AppUtils.hideKeyboard(activity)
        Log.e("Selected_Page", currentStep.toString())

        // validateForm checks only the current step and returns a flag and a message; the pager
        // moves forward only when the flag is true, and otherwise stays and shows the message.
        val (isValid, message) = viewModel.validateForm(
            isNewObjection,
            objectionArgs.isInDateRange,
            currentStep
        )
        if (isValid) {
            // Scrolls the outer scroll view to the top so the next page opens at its start.
            binding.scrollView.fullScroll(View.FOCUS_UP)
            notifyStepSelected(currentStep)
            binding.viewPager.setCurrentItem(currentStep + 1, true)
        } else {
            AppUtils.showMessage(baseFragmentContext, message)
        }
    }

    private fun onPreviousClicked(ignoredView: View) {
        binding.viewPager.setCurrentItem(currentStep - 1, true)
    }

    private fun setupViewPager() {
        // Any exception while building the adapter is printed and swallowed, which leaves the
        // pager without an adapter.
        try {
            pagerAdapter = StepsPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
            setupSteps()
            binding.viewPager.adapter = pagerAdapter
            // Keeps up to two pages on each side alive, so step fragments keep their views and
            // entered values while the user moves between nearby steps.
            binding.viewPager.offscreenPageLimit = 2
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initProgress() {
        binding.progressBar.apply {
        }
        observeObjections()
    }

    /**
     * Takes a one-based step. The local totalSteps shadows the field and holds the page count, 4;
     * steps 1 to 3 give 31, 61 and 91 (120/4*step+1), and step 4 gives the full 120.
     */
    private fun updateProgress(step: Int) {
        val totalSteps = totalSteps + 1
        when (step) {
            in 1..totalSteps - 1 -> {
                binding.progressBar.progress = (((120 / totalSteps) * step) + 1).toFloat()
            }
            totalSteps        -> {
                binding.progressBar.progress = 120f
            }
        }
        binding.progressText.text = "$step/$totalSteps"
        // Turns the one-based step back into a zero-based index for the title list.
        updateTitle(step - 1)
    }

    private fun updateTitle(pos: Int) {
        val items = viewModel.pagerItemsLive.value
        // Does nothing when the list is null or empty or the index is out of range, leaving the
        // previous title in place.
        if (items?.isNotEmpty() == true && pos < items.size) binding.titleText.text =
            items[pos].title
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun registerPageListener() {
        // Swiping is turned off, so pages change only through the buttons, and Next always passes
        // through validateForm.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            private var lastPage: Int = 0

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // lastPage only ever rises to the highest position scrolled to, so isScrollingBack
                // is true while the pager scrolls to a position below that highest point.
                lastScrollPosition = position
                if (lastScrollPosition < lastPage) {
                    isScrollingBack = true
                } else {
                    lastPage = position
                    isScrollingBack = false
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                AppUtils.hideKeyboard(activity)
                Log.e("Selected_Page", position.toString())
                currentStep = position
                // On the final page, its fragment is asked to refresh so it shows data entered in
                // the earlier steps.
                if (position == totalSteps) {
                    notifyStepSelected(position)
                }
                updateProgress(currentStep + 1)
                viewModel.publishObjection()
                binding.previousButton.visibility = View.VISIBLE
                // The last page hides Next, the first page hides Previous, and every other page
                // shows both.
                if (currentStep == totalSteps) {
                    // Hide
                    binding.nextButton.visibility = View.GONE
                } else {
                    if (currentStep == 0) {
                        binding.previousButton.visibility = View.GONE
                    }
                    binding.nextButton.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Acts only when given the final position. It looks first for the live fragment by tag:
     * FragmentStateAdapter tags pages "f" plus the item id, and the id is the position by default.
     * If none is found, it falls back to the instance held in the adapter.
     */
    private fun notifyStepSelected(position: Int) {
        if (position == totalSteps) {
            val frag = childFragmentManager.findFragmentByTag("f${pagerAdapter.getItemId(position)}")
                ?: pagerAdapter.getFragment(position)
            (frag as ObjectionStep5Fragment).refreshData()
        }
    }

    private fun setupSteps() {
        (0..totalSteps).forEach {
            when (it) {
                0 -> {
                    pagerAdapter.addFragment(ObjectionCaseStepFragment().also { step1 ->
                        step1.listener = this
                        step1.arguments = Bundle().also { bundle ->
                            bundle.putString("casenumber", caseNumber)
                            bundle.putBoolean("isFromNewObjection", isNewObjection)
                            bundle.putParcelable("objection", objectionArgs.objection)
                            bundle.putBoolean("isinDateRange", objectionArgs.isInDateRange)
                            bundle.putBoolean("isNajmCase", objectionArgs.isNajmCase)
                        }
                    })
                }
                1 -> {
                    pagerAdapter.addFragment(ObjectionSimpleStepFragment())
                }
                2 -> {
                    pagerAdapter.addFragment(ObjectionDateRangeStepFragment().also { step3 ->
                        step3.arguments = Bundle().also { bundle ->
                            bundle.putBoolean("isinDateRange", objectionArgs.isInDateRange)
                            bundle.putBoolean("isFromNewObjection", isNewObjection)
                        }
                    })
                }
                3 -> {
                    pagerAdapter.addFragment(ObjectionStep5Fragment().also { step5 ->
                        step5.arguments = Bundle().also { bundle ->
                            bundle.putInt(
                                "TicketId",
                                objectionArgs.objection?.ticketId?.toIntOrNull() ?: 0
                            )
                            bundle.putString("ticketNumber", objectionArgs.ticketNumber)
                            bundle.putBoolean("isinDateRange", objectionArgs.isInDateRange)
                            bundle.putBoolean("isFromNewObjection", isNewObjection)
                            bundle.putString(
                                "description",
                                if (isNewObjection) objectionArgs.description else ""
                            )
                        }
                    })
                }
            }
        }
    }

    private fun observeObjections() {
        // Re-runs updateProgress whenever the pager items change, so the title is filled in once
        // items arrive even if the page has not changed.
        viewModel.pagerItems.observe(viewLifecycleOwner) {
            // The display is 1-based, so the current page index is shifted by one.
            updateProgress(currentStep + 1)
        }
    }

    override fun onNajmCaseChanged(isNajmCase: Boolean) {
        // The case step's callback switches the Next button on or off, so the user cannot move
        // forward while the flag is false.
        binding.nextButton.isEnabled = isNajmCase
    }

    /**
     * Serves prebuilt fragment instances rather than creating new ones; createFragment returns the
     * stored object for that position.
     */
    class StepsPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

        private val fragments = ArrayList<Fragment>()

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }

        fun getFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            // The page count is however many fragments were added, so all pages must be added
            // before the adapter is attached to the pager.
            return fragments.size
        }
    }
}
