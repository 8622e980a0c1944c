/*
 * Hosts two tabs, expired policies and policies about to expire, in a ViewPager2 whose pages
 * depend on two counts passed in the arguments. onViewCreated reads the counts, then
 * setupListeners registers the page callback, builds and attaches the adapter, and wires the tab
 * clicks. A count of 0 hides that tab and leaves the pager with one page, and the page callback
 * uses the same counts to map positions to TabType so the styling matches the shown page. Swiping
 * is disabled, so only the tabs move the pager.
 */
package com.dradario.publicapp.ui.ecr.policyexpiry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dradario.publicapp.R
import com.dradario.publicapp.MainActivity
import base.BaseFragment as TabFragmentBase
import databinding.InsurancePolicyExpiryBinding

class InsurancePolicyExpiryFragment : TabFragmentBase() {

    private var selectedTabIndex = 0

    private lateinit var binding: InsurancePolicyExpiryBinding

    /**
     * Nullable because the arguments may be absent; then both counts become null, neither equals
     * 0, and both pages are shown.
     */
    var expiredCount:Int? = 0
        private set
    var aboutToExpireCount:Int? = 0
        private set

    private lateinit var adapter:ExpiryPagerAdapter


    private fun setupAdapter() {

        // Both child fragments share this one empty Bundle.
        val args = Bundle()

        val fr1 = FragmentPolicyExpiredList()
        fr1.arguments = args
        val fr2 = FragmentPolicyAboutToExpireList()
        fr2.arguments = args

        // A tab with no policies is hidden and gets no page
        when{

            expiredCount == 0 ->{
                binding.expiredTab.visibility = View.GONE
                adapter.addFragment(fr2)
            }

            aboutToExpireCount == 0 -> {
                binding.aboutToExpireTab.visibility = View.GONE
                adapter.addFragment(fr1)

            }

            else ->{
                adapter.addFragment(fr1)
                adapter.addFragment(fr2)
            }
        }

    }

    private fun setupListeners() {
        // The page callback is registered before the adapter is attached, and the tab clicks are
        // wired last.
        setupPageChangeListener()
        initViewPager()
        binding.expiredTab.setOnClickListener(this::onExpiredTabClick)
        binding.aboutToExpireTab.setOnClickListener(this::onAboutToExpireTabClick)
    }

    private fun onExpiredTabClick(view:View) {
        // Tab clicks use fixed indices, 0 for expired and 1 for about to expire.
        selectedTabIndex = 0
        binding.viewPager.setCurrentItem(0, true)
    }

    private fun onAboutToExpireTabClick(view:View) {
        selectedTabIndex = 1
        binding.viewPager.setCurrentItem(1,true)
    }

    private fun initViewPager() {

        // Any exception while building the adapter is printed and swallowed, leaving the pager
        // without an adapter.
        try{
            adapter = ExpiryPagerAdapter(childFragmentManager, lifecycle)

            setupAdapter()

            binding.viewPager.adapter = adapter
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun setupPageChangeListener() {
        // With user input off, pages change only through setCurrentItem calls from the tab clicks.
        binding.viewPager.setUserInputEnabled(false)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(pos: Int) {


                // With a single page the position is always 0, so the counts decide first; for
                // example, expiredCount 0 yields ABOUT_TO_EXPIRE even at position 0.
                val selectedTab = when{

                    expiredCount == 0 -> TabType.ABOUT_TO_EXPIRE
                    aboutToExpireCount == 0 -> TabType.EXPIRED
                    else ->{
                        when(pos) {
                            0 -> TabType.EXPIRED
                            else -> TabType.ABOUT_TO_EXPIRE
                        }
                    }
                }

                updateTabStyles(selectedTab)
            }
        })
    }

    /**
     * The active tab gets white text and its own background drawable, and the other gets
     * black_overlay text and no background; null leaves both styles unchanged.
     */
    fun updateTabStyles(selectedButton: TabType?) {
        when (selectedButton) {

            InsurancePolicyExpiryFragment.TabType.EXPIRED -> {

                binding.expiredTab.apply{
                    setTextColor(resources.getColor(R.color.white))
                    setBackgroundResource(R.drawable.bg_tab_expired)
                }

                binding.aboutToExpireTab.apply{
                    setTextColor(resources.getColor(R.color.black_overlay))
                    background = null
                }
            }

            InsurancePolicyExpiryFragment.TabType.ABOUT_TO_EXPIRE -> {
                binding.aboutToExpireTab.apply {
                    setTextColor(
                        resources.getColor(
                            R.color.white
                        )
                    ) // Active text color
                    setBackgroundResource(R.drawable.bg_tab_about_to_expire) // Active background
                }

                binding.expiredTab.apply {
                    setTextColor(
                        resources.getColor(
                            R.color.black_overlay
                        )
                    ) // Inactive text color
                    background = null // Remove background
                }
            }

            else -> {}
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = InsurancePolicyExpiryBinding.inflate(inflater,null,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("InsurancePolicyExpiryFragment")

        // The default 0 applies only when arguments exist but the key is missing.
        expiredCount = arguments?.getInt("policyExpiredCount",0)
        aboutToExpireCount = arguments?.getInt("policyToBeExpireCount",0)

        (requireActivity() as MainActivity).showPolicyExpiryTitle()
        setupListeners()
    }
    enum class TabType {
        EXPIRED, ABOUT_TO_EXPIRE
    }

    /**
     * Holds fragment instances created up front, and createFragment returns the stored instance
     * for a position. Pages must therefore be added before the adapter is attached, since
     * getItemCount reflects the list size at that time.
     */
    class ExpiryPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        private val fragments: ArrayList<Fragment> = ArrayList()

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        /**
         * Appends without any check for duplicates; the order of calls sets the page positions.
         */
        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }
    }

}
