package popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.navigation.Navigation
import com.dradario.publicapp.R
import databinding.DialogFullScreenBinding

/**
 * Full-screen notes shown before a new accident report, when no case is in progress. Start report
 * opens the report screen through the main navigation graph (the same action
 * MainActivity.showMoveToReportAccident takes); Close leaves the user where they were.
 */
class FullScreenDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogFullScreenBinding.inflate(inflater, container, false)
        binding.btnFullScreenClose.setOnClickListener { dismiss() }
        binding.btnFullScreenStart.setOnClickListener {
            dismiss()
            startReport()
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    private fun startReport() {
        try {
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .navigate(R.id.action_nav_report_accident)
        } catch (e: IllegalArgumentException) {
            // The current destination has no report-accident action.
            Log.e("FullScreenDialog", "startReport " + e.message)
        }
    }
}
