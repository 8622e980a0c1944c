package com.dradario.publicapp.makshuf.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

private fun to(id: Int, arguments: Bundle = Bundle()): NavDirections = object : NavDirections {
    override val actionId = id
    override val arguments = arguments
}

private fun caseDetails(caseId: String, casePartyId: String, partyNo: String) = to(R.id.nav_makshuf_case_details, Bundle().apply {
    putString("caseInfoId", caseId)
    putString("casePartyId", casePartyId)
    putString("partyNo", partyNo)
})

/** Navigation from the sequence history: an accident of the vehicle's history on to its details. */
object GetAllVehicleSequenceSearchHistoryDirections {
    fun toCaseDetails(caseId: String, casePartyId: String, partyNo: String) = caseDetails(caseId, casePartyId, partyNo)
}

/** Navigation from a previous inquiry's details: an accident of its history on to its details. */
object PreviousInqdeailedFragmentDirections {
    fun actionDetails(caseId: String, casePartyId: String, partyNo: String) = caseDetails(caseId, casePartyId, partyNo)
}

/** Navigation from the previous inquiries (which call it under this name): an inquiry's details, or its PDF. */
object ProjectRepository {
    fun toInquiryDetails(requestNumber: String, vehicleSeqNum: String): NavDirections =
        to(R.id.nav_makshuf_previous_inquiry_details, Bundle().apply {
            putString("requestNumber", requestNumber)
            putString("headerText", vehicleSeqNum)
        })

    fun toPdfView(pdfUrl: String?, title: String, packageDetailId: String, isMakshuf: Boolean, isSadad: Boolean): NavDirections =
        to(R.id.nav_makshuf_pdf_preview, Bundle().apply {
            putString("pdfUrl", pdfUrl)
            putString("title", title)
            putString("packageDetailId", packageDetailId)
            putBoolean("vehicleSearchEnabled", isMakshuf)
            putBoolean("invoiceEnabled", isSadad)
        })
}

/** The request code the PDF preview asks for the storage permissions with. */
object OtpDialog {
    @JvmStatic
    fun getStoragePermissionRequestCode() = 104
}

/** Navigation from the purchase history: a purchase's invoice in the PDF preview (fetched there by its package). */
object PurchaseHistoryDirections {
    fun toPackageDetail(pdfUrl: String, title: String, packageDetailId: String, vehicleSearchEnabled: Boolean, invoiceEnabled: Boolean) =
        ProjectRepository.toPdfView(pdfUrl, title, packageDetailId, vehicleSearchEnabled, invoiceEnabled)
}

/** Navigation from the packages: the card form, with the package's VAT amount, the total to pay and the package. */
object NewPackageFragmentDirections {
    fun actionToCorporate(vatAmount: String, totalPrice: String, packageId: String) = to(R.id.nav_makshuf_card_details, Bundle().apply {
        putString("orderId", vatAmount)
        putString("amount", totalPrice)
        putString("trackId", packageId)
    })
}
