package bottomsheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import basesheet.DismissibleSheet
import com.dradario.publicapp.ui.reportAccident.OtherPlatNumner
import listeners.OtpResultListener
import com.dradario.publicapp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.BottomSheetMobilePlateBinding

/**
 * Shows an RMS case's request and party numbers ("RequestId", "partyNo") to the user of the case
 * screen that opened it; "from" names that screen: "6" registered, "7" rejected. Done closes the
 * sheet and then the case screen through [DismissibleSheet.dismissSheet]; when the sheet was
 * recreated without a listener, the parent fragment is asked if it is a [DismissibleSheet].
 */
class MobilePlateBottomSheet(private val listener: DismissibleSheet? = null) : BottomSheetDialogFragment() {
    /** Opened from the other parties' plate numbers for row [position] of [plates]; Done closes it there too. */
    constructor(listener: OtpResultListener, position: Int, plates: MutableList<OtherPlatNumner>) : this(listener)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = BottomSheetMobilePlateBinding.inflate(inflater, container, false)
        val args = arguments
        binding.tvMobilePlateMessage.setText(
            if (args?.getString("from") == "7") R.string.mobile_plate_message_rejected
            else R.string.mobile_plate_message_registered
        )
        binding.tvMobilePlateRequestNumber.text =
            getString(R.string.mobile_plate_request_number, args?.getString("RequestId").orEmpty())
        binding.tvMobilePlatePartyNumber.text =
            getString(R.string.mobile_plate_party_number, args?.getString("partyNo").orEmpty())
        binding.btnMobilePlateDone.setOnClickListener {
            val target = listener ?: parentFragment as? DismissibleSheet
            dismiss()
            target?.dismissSheet()
        }
        return binding.root
    }
}
