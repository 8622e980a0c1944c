/*
 * Moves the ticket into and out of a Bundle as one parcelable under "ticketDetails".
 */
package base

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.ui.contactus.model.TicketDetails

/** Arguments of UploadInquireDocumentFragment: the ticket the documents go to. */
data class InquireDocumentArgs(val ticketDetails: TicketDetails) : NavArgs {

    fun toBundle() = Bundle().apply { putParcelable("ticketDetails", ticketDetails) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InquireDocumentArgs {
            // The class loader lets the bundle rebuild TicketDetails. A missing ticket throws
            // IllegalArgumentException instead of giving a null.
            bundle.classLoader = InquireDocumentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            val ticket = bundle.getParcelable<TicketDetails>("ticketDetails")
                ?: throw IllegalArgumentException("Argument \"ticketDetails\" is missing and does not have an android:defaultValue")
            return InquireDocumentArgs(ticket)
        }
    }
}
