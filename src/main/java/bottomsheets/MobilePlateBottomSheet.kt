package bottomsheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import basesheet.DismissibleSheet
import com.dradario.publicapp.ui.reportAccident.OtherPlatNumner
import listeners.OtpResultListener
import com.dradario.publicapp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.BottomSheetMobilePlateBinding
import sa.CacheCleaner
import utils.AppUtils

/**
 * Shows an RMS case's request and party numbers ("RequestId", "partyNo") to the user of the case
 * screen that opened it; "from" names that screen: "6" registered, "7" rejected. Done closes the
 * sheet and then the case screen through [DismissibleSheet.dismissSheet]; when the sheet was
 * recreated without a listener, the parent fragment is asked if it is a [DismissibleSheet].
 */
class MobilePlateBottomSheet(private val listener: DismissibleSheet? = null) : BottomSheetDialogFragment() {
    private var plateListener: OtpResultListener? = null
    private var position = 0
    private var plates: MutableList<OtherPlatNumner>? = null

    /** Opened from the other parties' plate numbers for row [position] of [plates]: Done writes the plate typed into it. */
    constructor(listener: OtpResultListener, position: Int, plates: MutableList<OtherPlatNumner>) : this(null as DismissibleSheet?) {
        plateListener = listener
        this.position = position
        this.plates = plates
    }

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
        if (plates != null) showPlateEntry(binding)
        binding.btnMobilePlateDone.setOnClickListener {
            if (plates != null) return@setOnClickListener savePlate(binding)
            val target = listener ?: parentFragment as? DismissibleSheet
            dismiss()
            target?.dismissSheet()
        }
        return binding.root
    }

    private val registrationTypes by lazy {
        val language = if (AppUtils.getAppLocale(requireContext()) == "ar") 2 else 1
        CacheCleaner(requireContext()).use { it.getRegistrationTypes(requireContext(), language) }
    }

    private fun showPlateEntry(binding: BottomSheetMobilePlateBinding) {
        binding.plateEntry.visibility = View.VISIBLE
        binding.spOtherPlateType.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.plate_type))
        binding.spOtherRegistrationType.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, registrationTypes.map { it.name })
        binding.spOtherPlateType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) =
                binding.otherPlateControl.reRenderControls(index + 1, registrationTypes.getOrNull(
                    binding.spOtherRegistrationType.selectedItemPosition)?.regTypeId ?: 1)

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.otherPlateControl.reRenderControls(1, 1)
    }

    /** The party's plate as digits, a dash and its letters (a foreign plate as typed), written to its row. */
    private fun savePlate(binding: BottomSheetMobilePlateBinding) {
        val plate = binding.otherPlateControl
        if (!plate.validateRequiredFields(AppUtils.getAppLocale(requireContext()))) return
        val typeIndex = binding.spOtherPlateType.selectedItemPosition
        val registration = registrationTypes.getOrNull(binding.spOtherRegistrationType.selectedItemPosition)
        plates!![position].apply {
            platType = binding.spOtherPlateType.selectedItem?.toString()
            platTypeId = typeIndex + 1
            regType = registration?.name
            regTypeId = registration?.regTypeId ?: -1
            platNo = if (typeIndex == 1) plate.plateNoWithoutPrefixSuffix else plate.plateNoPrefix + "-" + plate.plateNoSufix.replace(" ", "")
            platTypeSpinnerIndex = typeIndex
            regTypeSpinnerIndex = binding.spOtherRegistrationType.selectedItemPosition
        }
        dismiss()
        plateListener?.onEditPlateNumber(plates!!, position)
    }
}
