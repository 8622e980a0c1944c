/*
 * Asks the user whether to clear their unfinished claims, showing the count given to show(). The
 * count travels in the arguments bundle, so it survives when the system re-creates the dialog,
 * while the ClaimFragment is a plain field that a re-created dialog lacks. The clear button then
 * falls back to the first ClaimFragment among the parent fragment manager's fragments, and the
 * later button only closes the dialog.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.claim.ClaimFragment

/** Tells the user how many claims they left unfinished and offers to clear them (the claim menu's clear call). */
class UnfinishedClaimsDialog : DialogFragment() {

    /**
     * Set only by show(), so it is null in a dialog the system re-created.
     */
    private var claimFragment: ClaimFragment? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws if the dialog was made without show(); a missing key reads as 0.
        val count = requireArguments().getInt("count")
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.unfinished_claims_title)
            .setMessage(getString(R.string.unfinished_claims_message, count))
            .setPositiveButton(R.string.unfinished_claims_clear) { _, _ ->
                (claimFragment ?: parentFragmentManager.fragments.filterIsInstance<ClaimFragment>().firstOrNull())
                    ?.clearUnfinishedClaims()
            }
            .setNegativeButton(R.string.unfinished_claims_later, null)
            .create()
    }

    companion object {
        /**
         * Sets both the field and the arguments before showing, under a fixed tag.
         */
        fun show(manager: FragmentManager, fragment: ClaimFragment, count: Int) {
            UnfinishedClaimsDialog().apply {
                claimFragment = fragment
                arguments = Bundle().apply { putInt("count", count) }
            }.show(manager, "UnfinishedClaimsDialog")
        }
    }
}
