package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dradario.publicapp.R

/**
 * Shown when the answers of the report's first step rule out reporting in the app: the accident is
 * to be reported by calling the traffic police instead.
 */
class ReportAccidentNavigator : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.report_accident_not_in_app, getString(R.string.activity_najm_marroor_no)))
            .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
            .create()

    companion object {
        const val TAG = "ReportAccidentNavigator"

        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                ReportAccidentNavigator().show(fragmentManager, TAG)
            }
        }
    }
}
