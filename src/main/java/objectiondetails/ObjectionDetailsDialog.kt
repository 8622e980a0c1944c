/*
 * Fills the dialog's text views once, from the Parcelable passed in the arguments, and makes Close
 * dismiss the dialog.
 */
package objectiondetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dradario.publicapp.model.ObjectionEntity
import databinding.DialogObjectionDetailsBinding

/** An objection's details (from SubmittedObjectionFragment): the "objections" argument's ticket, case, reason, status and appointment. */
class ObjectionDetailsDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogObjectionDetailsBinding.inflate(inflater, container, false)
        // If the "objections" argument is missing, no field is set and the views keep their layout
        // text. The typed getParcelable overload is deprecated on newer APIs, hence the
        // suppression.
        @Suppress("DEPRECATION")
        arguments?.getParcelable<ObjectionEntity>("objections")?.let {
            binding.tvTicketNumber.text = it.ticketNumber
            binding.tvCategory.text = it.ticketCategory
            binding.tvReason.text = it.ticketSubCategory
            binding.tvStatus.text = it.ticketStatus
            // A null appointment or description shows as empty text.
            binding.tvAppointment.text = it.appointmentDate.orEmpty()
            binding.tvDescription.text = it.description.orEmpty()
        }
        binding.btnClose.setOnClickListener { dismiss() }
        return binding.root
    }
}
