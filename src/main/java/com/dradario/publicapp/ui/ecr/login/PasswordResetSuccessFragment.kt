/*
 * Shows the password-reset confirmation and returns the user to the e-service login destination.
 * It does this when the continue button is tapped, or when the fragment is destroyed without
 * having navigated, except during a configuration change.
 */
package com.dradario.publicapp.ui.ecr.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import helpers.PrivacyNoticeHelper
import databinding.FragmentPasswordResetSuccessBinding

class PasswordResetSuccessFragment : Fragment() {
    private lateinit var binding: FragmentPasswordResetSuccessBinding
    /**
     * Set on button tap so onDestroy does not navigate a second time.
     */
    private var navigated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPasswordResetSuccessBinding.inflate(inflater, container, false)
        // Binds layout observers to the view's lifecycle so they stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    override fun onDestroy() {
        // Rotation and other configuration changes recreate the fragment, so navigating then would
        // leave the screen the user is still on.
        if (!navigated && activity?.isChangingConfigurations != true) {
            PrivacyNoticeHelper.navigate(findNavController(), R.id.navigation_eservice_login, false)
        }
        super.onDestroy()
    }

    fun setupClickListeners() {
        binding.continueButton.setOnClickListener {
            navigated = true
            PrivacyNoticeHelper.navigate(findNavController(), R.id.navigation_eservice_login, false)
        }
    }
}
