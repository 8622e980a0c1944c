/*
 * Shows a full-screen sheet for a registered case that the user cannot cancel, and its
 * track-surveyor button opens MobilePlateBottomSheet as a child sheet. newInstance packs three ids
 * into the arguments. onCreateView styles the dialog and inflates the binding, and onStart sizes
 * the window. onViewCreated then reads the ids back and wires the button; it has to run after
 * onCreateView because the listener needs the binding. The ids go into the child sheet's arguments
 * along with a from value of "6".
 */
package com.dradario.publicapp.ui.rms.rmsAccidentFrgaments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import basesheet.BaseBottomSheet
import basesheet.DismissibleSheet
import databinding.RmsCaseRegisteredBinding
import bottomsheets.MobilePlateBottomSheet
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.rms.rmsviewmodel.RMSCaseRegisteredViewModel

class RMSCaseRegisteredFragment : BaseBottomSheet(), DismissibleSheet {

    private lateinit var binding: RmsCaseRegisteredBinding
    private lateinit var viewModel: RMSCaseRegisteredViewModel

    private var requestId: String = ""
    private var pId: String = ""
    private var partyId: String = ""

    companion object {
        /**
         * These keys must match the ones read in initArgumentsAndListeners: the partyNo argument
         * is stored under "partyId" and the pID argument under "pID".
         */
        fun newInstance(requestID: String, partyNo: String, pID: String): RMSCaseRegisteredFragment {
            return RMSCaseRegisteredFragment().apply {
                arguments = Bundle().apply {
                    putString("RequestId", requestID)
                    putString("partyId", partyNo)
                    putString("pID", pID)
                }
            }
        }
    }

    private fun initArgumentsAndListeners() {
        // If a key is missing, getString returns null and toString turns it into the text "null",
        // not an empty string.
        requestId = arguments?.getString("RequestId").toString()
        pId = arguments?.getString("pID").toString()
        partyId = arguments?.getString("partyId").toString()

        binding.btnTrackSurveyor.setOnClickListener {
            trackEvent("TrackSurveyour","RMSCaseRegisteredFragment")

            val mobilePlateBottomSheet = MobilePlateBottomSheet(this)
            val bundleplate = Bundle().apply {
                putString("RequestId", requestId)
                // The names cross over on the way out: the value read from "pID" is sent as
                // "partyId", and the value stored under "partyId" (newInstance's partyNo) is sent
                // as "partyNo".
                putString("partyId", pId)
                putString("partyNo",partyId)
                putString("from", "6")
            }
            mobilePlateBottomSheet.arguments = bundleplate
            mobilePlateBottomSheet.show(childFragmentManager, "MobilePlateBottomSheet")
        }
    }

   override fun dismissSheet() {
        // Dismisses even after the host has saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setScreenName("RMSCaseRegisteredFragment")
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.windowAnimations = R.style.ThemeDialog
        dialog?.setCancelable(false)
        binding = RmsCaseRegisteredBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Runs after super.onStart, so the white full-screen layout is applied once the dialog is
        // showing.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(RMSCaseRegisteredViewModel::class.java)



        initArgumentsAndListeners()
    }
}
