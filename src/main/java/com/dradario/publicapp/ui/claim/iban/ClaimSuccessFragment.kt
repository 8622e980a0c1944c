/*
 * Shows the final confirmation screen of the claim flow. It reads a case party, an accident number
 * and two message strings from the fragment arguments, then fills the bound views and labels the
 * step 3/3. The home button leaves the screen through a navigation direction.
 */
package com.dradario.publicapp.ui.claim.iban

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import databinding.FragmentClaimSuccessBinding
import com.dradario.publicapp.base.BaseFragment2
import com.dradario.publicapp.model.CasePartyEntity

class ClaimSuccessFragment : BaseFragment2() {
    private lateinit var binding: FragmentClaimSuccessBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentClaimSuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = arguments?.getParcelable<CasePartyEntity>("casePartyEntity")
        // The accident number argument is required, because the !! throws if it is absent. The
        // next log line also throws if the parcelable is missing or its caseNumber is null.
        val accidentNumber = arguments?.getString("cr_number")!!
        val message = arguments?.getString("messsage")
        val claimMessage = arguments?.getString("claim_claim_message")
        Log.d("ClaimSuccessFragment", accidentNumber)
        Log.d("ClaimSuccessFragment", model?.caseNumber!!)

        binding.tvMessage.setText(message)
        binding.tvCrNumber.text = accidentNumber
        binding.tvClaimMessage.text = claimMessage
        binding.progressBar.setProgress(121)
        binding.tvStep.text = "3/3"

        binding.btnHome.setOnClickListener {
            navigateHome(it)
        }
    }

    private fun navigateHome(view: View) {
        // The direction object comes from SubmittedClaimStatusAdapter, not from an action defined
        // in this fragment.
        val homeDirection = SubmittedClaimStatusAdapter.toCorporateDirection()
        findNavController().navigate(homeDirection)
    }

}
