package nrn

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.nrn.MarketingNRNCaseEntity

/**
 * The NRN offer the e-services menu shows for the user's open NRN case: the case's pop-up picture
 * and two choices, each reported with its type id (FIRST_OPTION, SECOND_OPTION), or "later",
 * which reports onCancelled. The listener is not kept across recreation; a recreated dialog closes
 * itself.
 */
class ApplicationHolder : DialogFragment() {

    interface Listener {
        /** The user declined the offer. */
        fun onFirstOption(nrnType: Int)

        /** The user chose the repair service. */
        fun onSecondOption(nrnType: Int)

        /** The user put the decision off. */
        fun onCancelled()
    }

    private var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.nrn_offer_title)
            .setMessage(R.string.nrn_offer_message)
            .setNegativeButton(R.string.nrn_offer_decline) { _, _ -> listener?.onFirstOption(FIRST_OPTION) }
            .setPositiveButton(R.string.nrn_offer_accept) { _, _ -> listener?.onSecondOption(SECOND_OPTION) }
            .setNeutralButton(R.string.nrn_offer_later) { _, _ -> listener?.onCancelled() }
        @Suppress("DEPRECATION")
        val entity = arguments?.getParcelable<MarketingNRNCaseEntity>(ARG_CASE)
        val picture = entity?.responsivePopUpImage
        if (!picture.isNullOrBlank()) {
            val image = ImageView(requireContext())
            image.adjustViewBounds = true
            Glide.with(this).load(picture).into(image)
            builder.setView(image)
        }
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        if (listener == null) {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /** TypeId sent for "not interested". */
        const val FIRST_OPTION = 1

        /** TypeId sent for "go to the repair service". */
        const val SECOND_OPTION = 2

        private const val ARG_CASE = "nrnCase"

        @JvmStatic
        fun create(nrnData: MarketingNRNCaseEntity?, listener: Listener): ApplicationHolder {
            val dialog = ApplicationHolder()
            dialog.arguments = bundleOf(ARG_CASE to nrnData)
            dialog.listener = listener
            return dialog
        }
    }
}
