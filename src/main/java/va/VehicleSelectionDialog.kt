package va

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ClaimCaseEntity

/** What the vehicle choice of a case with several of the user's vehicles hands back. */
interface VehicleSelectionListener {
    fun onVehicleSelected(claims: ClaimCaseEntity)
    fun onSubmitSelected()
    fun onActionSelected()
}

/** Lists the plates of a case's vehicles; the one chosen is marked selected and the claim goes on with it. */
class VehicleSelectionDialog : DialogFragment() {

    private var listener: VehicleSelectionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @Suppress("DEPRECATION")
        val claim = requireArguments().getParcelable<ClaimCaseEntity>("claim")!!
        val vehicles = claim.multipleVehicleClaims.orEmpty()
        val plates = vehicles.map { it.PlateNo }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.claim_select_vehicle)
            .setSingleChoiceItems(plates, vehicles.indexOfFirst { it.isSelected }) { _, which ->
                vehicles.forEachIndexed { i, v -> v.isSelected = i == which }
                listener?.onVehicleSelected(claim)
            }
            .setPositiveButton(R.string.claim_submit_on_case) { _, _ -> listener?.onSubmitSelected() }
            .create()
    }

    companion object {
        fun newInstance(position: Int, claim: ClaimCaseEntity, listener: VehicleSelectionListener) =
            VehicleSelectionDialog().apply {
                this.listener = listener
                arguments = Bundle().apply {
                    putInt("position", position)
                    putParcelable("claim", claim)
                }
            }
    }
}
