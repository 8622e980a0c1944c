package com.dradario.publicapp.ui.inquireabout

import android.os.Bundle
import androidx.navigation.NavDirections
import base.InquireDocumentArgs
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.contactus.model.TicketDetails

/** Navigation from InquiryAboutFragment (nav_inquire_about): a ticket on to the upload of its documents. */
object InquiryAboutFragmentDirections {

    fun toAppStorageFragment(ticketDetails: TicketDetails): NavDirections = object : NavDirections {
        override val actionId = R.id.action_inquire_about_to_upload_document
        override val arguments: Bundle = InquireDocumentArgs(ticketDetails).toBundle()
    }
}
