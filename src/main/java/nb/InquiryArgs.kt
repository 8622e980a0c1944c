package nb

import android.os.Bundle
import androidx.navigation.NavArgs

/** The base of the Makshuf inquiry screens (the detailed inquiry, a previous inquiry's details): the app's fragment base. */
typealias InquiryBaseFragment = base.BaseFragment

private fun Bundle.required(key: String): String =
    getString(key) ?: throw IllegalArgumentException("Required argument \"$key\" is missing")

/** Arguments of the data-not-found screen: the sequence number searched. */
data class SequenceViewModel(val sequenceNumber: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SequenceViewModel(bundle.getString("sequenceNumber") ?: "")
    }
}

/** Arguments of the detailed inquiry (nav_makshuf_case_details): an accident of the vehicle's history. */
data class CaseArgs(val caseInfoId: String, val casePartyId: String, val partyNo: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CaseArgs(bundle.required("caseInfoId"), bundle.required("casePartyId"), bundle.required("partyNo"))
    }
}

/** Arguments of a previous inquiry's details: its request number and the title shown (the vehicle's sequence number). */
data class PreviousInqdeailedArgs(val headerText: String, val requestNumber: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PreviousInqdeailedArgs(bundle.getString("headerText") ?: "", bundle.required("requestNumber"))
    }
}
