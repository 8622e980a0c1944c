package bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.dradario.publicapp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.BottomSheetUnfinishedReportingBinding

/**
 * Offers to continue the accident report that is still in progress. The "currentStatusId"
 * argument is the case's status: below 9 the report continues on the accident dashboard, from 9
 * on the pending-liability screen, as in MainActivity.openAccidentReport. Later only closes the
 * sheet.
 */
class UnfinishedReportingBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = BottomSheetUnfinishedReportingBinding.inflate(inflater, container, false)
        binding.btnUnfinishedContinue.setOnClickListener {
            dismiss()
            continueReport()
        }
        binding.btnUnfinishedLater.setOnClickListener { dismiss() }
        return binding.root
    }

    private fun continueReport() {
        // A missing or non-numeric status counts as 0.
        val statusId = arguments?.getString("currentStatusId")?.toIntOrNull() ?: 0
        val destination = if (statusId < 9) R.id.nav_accident_dashboard else R.id.nav_pending_liability
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(destination)
    }
}
