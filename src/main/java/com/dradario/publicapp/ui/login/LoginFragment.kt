/*
 * Hosts a two-page ViewPager2 with the login page at index 0 and the signup page at index 1, each
 * given its own copy of the caller's origin flags. Toggling tabSwitch jumps the pager to the
 * matching page, and swiping checks the matching radio button. After the view exists, setupScreen
 * loads the auth key and preferences, then asks MainViewModel for an app version check if any
 * stored credential is missing. onCreateView must run before setupScreen, because binding and
 * mViewModel are lateinit and are first set there.
 */
package com.dradario.publicapp.ui.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.login.ECRLoginFragment
import com.dradario.publicapp.ui.ecr.login.ECRSignupFragment
import com.dradario.publicapp.ui.ecr.login.EcrloginViewModel
import com.dradario.publicapp.viewmodel.MainViewModel
import databinding.LoginBinding
import base.BaseFragment
import utils.AppUtils
import utils.PrefKeys


class LoginFragment : BaseFragment() {
    /**
     * Activity-scoped, so this is the same instance the host activity and its other fragments get
     * from ViewModelProvider.
     */
    lateinit var mViewModel: MainViewModel
    private lateinit var binding: LoginBinding
    private lateinit var adapter: FragmentAdapter
    private var authKey: String? = null
    /**
     * Scoped to this fragment, unlike mViewModel, so it is cleared when this fragment is
     * destroyed.
     */
    private lateinit var ecrLoginViewModel: EcrloginViewModel
    private var statusMessage: String = ""

    /**
     * Pages are exactly the fragments added, in add order, so every addFragment call must happen
     * before the adapter is handed to the pager.
     */
    class FragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
        private val fragments: ArrayList<Fragment>

        init {
            fragments = ArrayList()
        }

        /**
         * Returns the stored instance for that index; a position at or beyond the list size throws
         * IndexOutOfBoundsException.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }
    }

    private fun setupViewPager() {
        try {
            // childFragmentManager and this fragment's lifecycle make the pages children of this
            // fragment.
            adapter = FragmentAdapter(childFragmentManager, lifecycle)
            // Filled before the adapter is attached, so the pager sees a count of 2 on its first
            // read. An exception prints its trace and leaves the pager without an adapter.
            initFragments()
            binding.viewPager.adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupPageListener() {
        binding.viewPager.isUserInputEnabled = true
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(pos: Int) {
                // Page 0 checks the first radio button and any other page checks the second. The
                // group's first two children must therefore be RadioButtons, or the cast throws.
                if (pos == 0) {
                    (binding.radioGroup.getChildAt(0) as RadioButton).isChecked = true
                } else {
                    (binding.radioGroup.getChildAt(1) as RadioButton).isChecked = true
                }
            }
        })
    }

    /**
     * Null arguments or missing boolean keys read as false, and a missing eServicesBundle is
     * passed on as null.
     */
    private fun initFragments() {
        val isFromEService = arguments?.getBoolean("isFromEService") ?: false
        val isFromSaaedServices = arguments?.getBoolean("isFromSaaedServices") ?: false
        val isFromDashboard = arguments?.getBoolean("isFromDashboard") ?: false
        val isFromAccount = arguments?.getBoolean("isFromAccount") ?: false
        val isFromMenuMyVehicle = arguments?.getBoolean("isFromMenuMyVehicle") ?: false
        val eServicesBundle = arguments?.getBundle("eServicesBundle")
        val isFromSelfSurveying = arguments?.getBoolean("isFromSelfSurveying") ?: false
        // Adds login first and signup second, so their page indexes match the 0 and 1 used by
        // onSwitchChecked and the page listener.
        for (i in 0..1) {
            when (i) {
                0 -> {
                    val loginFragment: Fragment = ECRLoginFragment()
                    val bundleLogin = Bundle()
                    bundleLogin.putBoolean("isFromEService", isFromEService)
                    bundleLogin.putBoolean("isFromSaaedServices", isFromSaaedServices)
                    bundleLogin.putBoolean("isFromDashboard", isFromDashboard)
                    bundleLogin.putBoolean("isFromAccount", isFromAccount)
                    bundleLogin.putBoolean("isFromMenuMyVehicle", isFromMenuMyVehicle)
                    bundleLogin.putBundle("eServicesBundle", eServicesBundle)
                    bundleLogin.putBoolean("isFromSelfSurveying", isFromSelfSurveying)
                    loginFragment.arguments = bundleLogin
                    adapter.addFragment(loginFragment)
                }

                1 -> {
                    val signUpFragment: Fragment = ECRSignupFragment()
                    val bundleSignup = Bundle()
                    bundleSignup.putBoolean("isFromEService", isFromEService)
                    bundleSignup.putBoolean("isFromSaaedServices", isFromSaaedServices)
                    bundleSignup.putBoolean("isFromDashboard", isFromDashboard)
                    bundleSignup.putBoolean("isFromAccount", isFromAccount)
                    bundleSignup.putBoolean("isFromMenuMyVehicle", isFromMenuMyVehicle)
                    bundleSignup.putBundle("eServicesBundle", eServicesBundle)
                    bundleSignup.putBoolean("isFromSelfSurveying", isFromSelfSurveying)
                    signUpFragment.arguments = bundleSignup
                    adapter.addFragment(signUpFragment)
                }
            }
        }
    }

    private fun ensureCredentials() {
        val firstCredentials = getPrefs()?.getString(PrefKeys.FIRST_CREDENTIAL, "")
        val secondCredentials = getPrefs()?.getString(PrefKeys.SECOND_CREDENTIAL, "")
        val thirdCredentials = getPrefs()?.getString(PrefKeys.THIRD_CREDENTIAL, "")
        // A null preferences object, a missing key or an empty value all count as missing. For
        // example, with the first two credentials set and the third stored as "", the version
        // check still runs.
        if (firstCredentials == null || firstCredentials.isEmpty() || secondCredentials == null || secondCredentials.isEmpty() || thirdCredentials == null || thirdCredentials.isEmpty()) {
            // Needs mViewModel, so this must only run after onCreateView.
            mViewModel.checkAppVersion(requireContext(), true)
        }
    }

    private fun setupScreen() {
        trackScreen("AuthenticationScreen")
        authKey = AppUtils.getAuthKey(requireAppContext())
        // Must come before ensureCredentials, which reads its values through getPrefs().
        setPrefs(AppUtils.getSharedPrefs(context))
        ensureCredentials()
        // The page callback is registered before the adapter is set, so selecting the first page
        // on attach can already update the radio group.
        setupPageListener()
        setupViewPager()
        binding.tabSwitch.setOnCheckedChangeListener { _, isChecked -> onSwitchChecked(isChecked) }
        binding.toolbar.languageButton.setOnClickListener(::onLanguageClicked)
        binding.toolbar.backButton.setOnClickListener(::onBackClicked)
    }

    private fun onSwitchChecked(isChecked: Boolean) {
        if (isChecked) {
            trackEvent("SignupButtonTapped", "AuthenticationScreen")
            // Passing false to setCurrentItem jumps straight to the page without a scroll
            // animation; checked selects signup, unchecked selects login.
            binding.viewPager.setCurrentItem(1, false)
        } else {
            trackEvent("LoginButtonTapped", "AuthenticationScreen")
            binding.viewPager.setCurrentItem(0, false)
        }
    }

    private fun onLanguageClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        trackEvent("AuthenticationViewLanguageTapped", "AuthenticationScreen")
        val action = LoginFragmentDirections.toLanguageSelection()
        findNavController().navigate(action)
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        requireActivity().onBackPressed()
    }

    override fun getLayoutResId(): Int {
        return R.layout.login_fragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachContext(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoginBinding.inflate(inflater, container, false)
        ecrLoginViewModel = ViewModelProvider(this).get(EcrloginViewModel::class.java)
        // The app's one MainViewModel, which nothing else sets here; ensureCredentials uses it.
        mViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here, not in onCreateView, so all wiring happens on an inflated and bound view.
        setupScreen()
    }

    companion object {
        /**
         * Both parameters are ignored and the new fragment gets no arguments, so initFragments
         * reads every flag as false and the bundle as null.
         */
        fun create(_isFromEService: Boolean, _isFromSaaedServices: Boolean): LoginFragment {
            return LoginFragment()
        }
    }
}
