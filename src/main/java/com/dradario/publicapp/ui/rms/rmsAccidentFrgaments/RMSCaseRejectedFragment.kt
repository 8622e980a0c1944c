/*
 * Shows a full-screen sheet for a rejected case that the user cannot cancel, with two actions:
 * opening MobilePlateBottomSheet as a child sheet, and opening the phone dialer with a number from
 * the string resources. When the view is created, setupViewsAndPrefs reads the three ids from the
 * arguments, wires both buttons and clears the stored RMS case flag and data in shared
 * preferences. onCreateView styles the dialog and inflates the binding before onViewCreated uses
 * it, and onStart stretches the window to fill the screen.
 */
package com.dradario.publicapp.ui.rms.rmsAccidentFrgaments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import basesheet.DismissibleSheet
import databinding.RmsCaseRejectedBinding
import bottomsheets.MobilePlateBottomSheet
import com.dradario.publicapp.R
import basesheet.BaseBottomSheet
import utils.AppUtils
import utils.PrefKeys

class RMSCaseRejectedFragment : BaseBottomSheet(), DismissibleSheet {


    private var requestId: String = ""
    private var partyId: String = ""
    private var partyNo: String = ""
    private lateinit var binding: RmsCaseRejectedBinding

    companion object {
        fun newInstance(requestID: String, partyId: String, partyNo: String): RMSCaseRejectedFragment {
            return RMSCaseRejectedFragment().apply {
                val args = Bundle()
                args.putString("RequestId", requestID)
                args.putString("partyId", partyId)
                args.putString("partyNo", partyNo)
                arguments = args
            }
        }
    }

    private fun setupViewsAndPrefs() {
        // These keys pass through to the child sheet under the same names, and a missing key
        // becomes the text "null" through toString.
        requestId = arguments?.getString("RequestId").toString()
        partyId = arguments?.getString("partyId").toString()
        partyNo = arguments?.getString("partyNo").toString()

        binding.btnMobilePlate.setOnClickListener {

            val mobilePlateBottomSheet = MobilePlateBottomSheet(this)
            val bundleplate = Bundle().apply {
                putString("RequestId", requestId)
                putString("partyId", partyId)
                putString("partyNo", partyNo)
                // The registered-case screen sends "6" under the same key, so the child sheet
                // receives a different from value depending on which screen opened it.
                putString("from", "7")
            }
            mobilePlateBottomSheet.arguments = bundleplate
            mobilePlateBottomSheet.show(childFragmentManager, "MobilePlateBottomSheet")
        }

        binding.btnCallMarroor.setOnClickListener {
            trackEvent("RMSCaseRejectedCallMarrorCLicked","RMSCaseRejectedFragment")
            dialMarroorNumber()
        }
        // Reset the stored RMS case values
        val editor = AppUtils.getPreferences(requireContext()).edit()
        // This runs on every onViewCreated, so a recreated view writes these values again; apply
        // saves them asynchronously and reports no failure.
        editor.putString(PrefKeys.RMS_CASE_FLAG, "0")
        editor.putString(PrefKeys.RMS_CASE_DATA,"")
        editor.putString(PrefKeys.RMS_CASE_EXTRA,"")
        editor.apply()
    }

    private fun dialMarroorNumber() {
        val number: String = resources.getString(R.string.activity_najm_marroor_no)
        // ACTION_DIAL only fills in the number in the dialer and leaves placing the call to the
        // user, so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$number")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app on this device can handle the dial intent.
        }
    }


    override fun dismissSheet() {
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // dialog is nullable here, so each of these window calls is skipped when the sheet has no
        // dialog.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.windowAnimations = R.style.ThemeDialog
        dialog?.setCancelable(false)
        binding = RmsCaseRejectedBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        setScreenName("RMSCaseRejectedFragment")

        setupViewsAndPrefs()
    }


}
