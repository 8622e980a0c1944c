/*
 * Hosts the estimate calculation screen as a ViewPager2 whose pages are fragments built from the
 * launching intent's extras. onCreate inflates the binding and then picks one of two setups from
 * the isTaqdeerKey extra: either a single TaqdeerEstimateFragment page with the segment buttons
 * hidden, or two pages, workshop and appraiser, switched only by those buttons because swiping is
 * disabled. In the two-page setup a page-change callback keeps currentPage in step with the pager,
 * and the buttons step from it to reach the other page. The companion object holds the extra keys
 * shared by callers and the fragments that read their arguments.
 */
package com.dradario.publicapp.ui.claim.estimateamount

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dradario.publicapp.R
import utils.AppUtils
import databinding.CalculateEstimateAmountBinding

class CalculateEstimateAmountActivity : Hilt_CalculateEstimateAmountActivity() {
    /**
     * Assigned first in onCreate, before either setup touches views; earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: CalculateEstimateAmountBinding
    /**
     * Created inside each setup method, before the fragment-adding helpers call addFragment on it.
     */
    private lateinit var adapter: EstimateFragmentAdapter
    /**
     * Index last reported by onPageSelected, starting at 0, the workshop page.
     */
    private var currentPage = 0

    private fun showEstimateUi() {
        Log.d("UNDER_LOGPRINT", " CalculateEstimateScreen ShowEstimationUI ")
        binding.toolbarLayout.pageTitle.apply {
            text = getString(R.string.calculate_estimate_amount)
        }

        binding.toolbarLayout.backButton.apply {
            setImageDrawable(getDrawable(R.drawable.ic_arrow_back))
            setColorFilter(
                ContextCompat.getColor(this@CalculateEstimateAmountActivity, R.color.helpline_background_dark),
                PorterDuff.Mode.SRC_IN
            )
            setOnClickListener {
                onBackPressed()
            }
        }

        setSupportActionBar(binding.toolbar)

        // Registered before the adapter is attached, so currentPage follows the pager from the
        // start.
        setupPageListener()

        // Order matters: addFragment raises no change notification, so the list is filled before
        // the adapter is attached to the pager.
        adapter = EstimateFragmentAdapter(supportFragmentManager, lifecycle)
        // With swiping off, the segment buttons are the only way to change pages.
        binding.viewPager.isUserInputEnabled = false
        addEstimateFragments()
        binding.viewPager.adapter = adapter
        // With two pages, this limit keeps both fragments attached while the user switches between
        // them.
        binding.viewPager.offscreenPageLimit = 3

        binding.appraiserButton.setOnClickListener {
            trackEvent("CalculateEstimateAppraiserSegmentTapped",  "CalculateEstimateScreen" )
            binding.workshopButton.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.cardview_header))
            binding.appraiserButton.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.app_green))
            // Steps forward from the tracked page, e.g. from 0 to 1, with a smooth scroll.
            binding.viewPager.setCurrentItem(currentPage + 1, true)
        }

        binding.workshopButton.setOnClickListener {
            trackEvent("CalculateEstimateWorkshopSegmentTapped",  "CalculateEstimateScreen" )
            binding.workshopButton.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.app_green))
            binding.appraiserButton.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.cardview_header))
            // Steps back from the tracked page, e.g. from 1 to 0.
            binding.viewPager.setCurrentItem(currentPage - 1, true)
        }


    }

    // Page 0 holds the workshop estimate, page 1 the appraiser estimate.
    private fun addEstimateFragments() {
        // Fragments are added in loop order, so each fragment's adapter position equals i.
        for (i in 0 until 2) {
            if (i == 0) {
                val workshopFragment = WorkshopEstimateFragment()
                val bundle = Bundle()
                // Values are copied from the intent; a missing extra gives null for the string and
                // list, false for the boolean, and 0 for the insurance type.
                bundle.putString(CalculateEstimateAmountActivity.liabilityKey, intent.getStringExtra(CalculateEstimateAmountActivity.liabilityKey))
                bundle.putBoolean(CalculateEstimateAmountActivity.claimantIsOwnerKey, intent.getBooleanExtra(CalculateEstimateAmountActivity.claimantIsOwnerKey, false))
                bundle.putInt(CalculateEstimateAmountActivity.insuranceTypeIdKey, intent.getIntExtra(CalculateEstimateAmountActivity.insuranceTypeIdKey, 0))
                bundle.putString(
                    liabilityKey,
                    intent.getStringExtra(liabilityKey)
                )
                bundle.putIntegerArrayList(
                    damageTypeKey,
                    intent.getIntegerArrayListExtra(damageTypeKey)
                )
                workshopFragment.arguments = bundle
                adapter.addFragment(workshopFragment)
            } else if (i == 1) {

                // Receives the same arguments as the workshop page.
                val appraiserFragment = AppraiserEstimateFragment()

                val bundle = Bundle()
                bundle.putString(CalculateEstimateAmountActivity.liabilityKey, intent.getStringExtra(CalculateEstimateAmountActivity.liabilityKey))
                bundle.putBoolean(CalculateEstimateAmountActivity.claimantIsOwnerKey, intent.getBooleanExtra(CalculateEstimateAmountActivity.claimantIsOwnerKey, false))
                bundle.putInt(CalculateEstimateAmountActivity.insuranceTypeIdKey, intent.getIntExtra(CalculateEstimateAmountActivity.insuranceTypeIdKey, 0))

                bundle.putIntegerArrayList(
                    damageTypeKey,
                    intent.getIntegerArrayListExtra(damageTypeKey)
                )
                appraiserFragment.arguments = bundle

                adapter.addFragment(appraiserFragment)
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showTaqdeerUi() {
        Log.d("UNDER_LOGPRINT", " CalculateEstimateScreen showTaqdeerUi ")
        binding.toolbarLayout.pageTitle.apply {
            text = ""
        }
        binding.toolbarLayout.backButton.apply {
            setImageDrawable(getDrawable(R.drawable.ic_arrow_back))
            setColorFilter(
                ContextCompat.getColor(this@CalculateEstimateAmountActivity, R.color.helpline_background_dark),
                PorterDuff.Mode.SRC_IN
            )
            setOnClickListener {
                onBackPressed()
            }
        }

        setSupportActionBar(binding.toolbar)

        binding.workshopButton.visibility = View.GONE
        binding.appraiserButton.visibility = View.GONE

        // No page listener is registered on this path, so currentPage stays 0.
        adapter = EstimateFragmentAdapter(supportFragmentManager, lifecycle)
        binding.viewPager.isUserInputEnabled = false
        addTaqdeerFragment()
        binding.viewPager.adapter = adapter


    }

    private fun addTaqdeerFragment() {
        val taqdeerFragment = TaqdeerEstimateFragment()

        val bundle = Bundle()
        bundle.putString(CalculateEstimateAmountActivity.liabilityKey, intent.getStringExtra(CalculateEstimateAmountActivity.liabilityKey))
        bundle.putBoolean(CalculateEstimateAmountActivity.claimantIsOwnerKey, intent.getBooleanExtra(CalculateEstimateAmountActivity.claimantIsOwnerKey, false))
        bundle.putInt(CalculateEstimateAmountActivity.insuranceTypeIdKey, intent.getIntExtra(CalculateEstimateAmountActivity.insuranceTypeIdKey, 0))
        // The final amount is passed only to this fragment; it is null if the intent lacks it.
        bundle.putString(finalAmountKey, intent.getStringExtra(finalAmountKey))

        bundle.putString(CalculateEstimateAmountActivity.liabilityKey, intent.getStringExtra(CalculateEstimateAmountActivity.liabilityKey))
        bundle.putIntegerArrayList(
            damageTypeKey,
            intent.getIntegerArrayListExtra(damageTypeKey)
        )

        taqdeerFragment.arguments = bundle

        adapter.addFragment(taqdeerFragment)

    }

    /**
     * The binding must be inflated and set as content before either setup method, since both read
     * views from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CalculateEstimateAmountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        trackScreen("CalculateEstimateScreen")
        Log.d("UNDER_LOGPRINT", " CalculateEstimateScreen onCreate ")

        // The two-page estimate UI is shown when the extra is absent or false.
        if (intent.hasExtra(isTaqdeerKey) && intent.getBooleanExtra(isTaqdeerKey, false)) {
            showTaqdeerUi()
        } else {
            showEstimateUi()
        }
    }

    /**
     * Holds prebuilt fragment instances in insertion order instead of creating new ones per
     * position.
     */
    class EstimateFragmentAdapter(
        fragmentManager: FragmentManager, lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {
        private val fragments = ArrayList<Fragment>()

        /**
         * Pages 0 to size-1 exist; an empty list gives an empty pager.
         */
        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment {
            // Returns the stored instance; the pager asks only for positions below getItemCount.
            return fragments[position]
        }

        /**
         * Appends a page at the end; duplicates are not checked.
         */
        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }
    }


    /**
     * Also disables swiping, repeating the setting from the caller.
     */
    private fun setupPageListener() {
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)


                // Kept for the segment buttons, which compute their target page from it.
                currentPage = position
                // Dismisses any open keyboard from the page being left.
                AppUtils.hideKeyboard(this@CalculateEstimateAmountActivity)
                Log.e("Selected_Page", position.toString())

            }
        })
    }


    /**
     * Keys shared by the code that builds this activity's intent and the fragments that read the
     * copied arguments.
     */
    companion object {
        val damageTypeKey: String = "arg_damage_type"
        val finalAmountKey: String = "arg_final_amount"
        val liabilityKey: String = "arg_liablility"
        val isTaqdeerKey: String = "arg_is_taqdeer"
        val estimateAmountKey: String = "arg_estimate_amount"

        val claimantIsOwnerKey: String = "arg_claimant_is_owner"
        val insuranceTypeIdKey: String = "arg_insurance_type_id"
    }

}
