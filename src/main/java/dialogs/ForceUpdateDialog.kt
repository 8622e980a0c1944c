package dialogs

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dradario.publicapp.R
import databinding.DialogForceUpdateBinding
import utils.AppUtils

/**
 * Asks the user to update the app when the backend's CustomForceUpdate setting is 1 or 2.
 * Update opens the store page saved as "app_url" with the version list (the app's store page when
 * none is saved). Mode 1 asks: Later and back close the dialog. Mode 2 insists: the dialog cannot
 * be closed and stays after the store opens.
 */
class ForceUpdateDialog : DialogFragment() {

    private var onClosed: (() -> Unit)? = null

    private val isForced: Boolean
        get() = arguments?.getInt(ARG_MODE) == MODE_FORCED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        isCancelable = !isForced
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogForceUpdateBinding.inflate(inflater, container, false)
        binding.tvForceUpdateMessage.setText(
            if (isForced) R.string.force_update_message_forced else R.string.force_update_message_optional
        )
        binding.btnForceUpdateLater.visibility = if (isForced) View.GONE else View.VISIBLE
        binding.btnForceUpdateLater.setOnClickListener { close() }
        binding.btnForceUpdate.setOnClickListener { openStore() }
        return binding.root
    }

    private fun openStore() {
        val context = requireContext()
        val appUrl = AppUtils.getSharedPref(context).getString("app_url", "")
        val uri = if (appUrl.isNullOrBlank()) {
            Uri.parse("market://details?id=" + context.packageName)
        } else {
            Uri.parse(appUrl)
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.force_update_no_store, Toast.LENGTH_LONG).show()
        }
        if (!isForced) {
            close()
        }
    }

    private fun close() {
        dismiss()
        onClosed?.invoke()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onClosed?.invoke()
    }

    companion object {
        /** CustomForceUpdate 1: an update is offered and may be put off. */
        const val MODE_OPTIONAL = 1

        /** CustomForceUpdate 2: the app cannot be used until it is updated. */
        const val MODE_FORCED = 2

        private const val ARG_MODE = "mode"
        private const val TAG = "ForceUpdateDialog"

        /**
         * Shows the dialog for [mode] unless one is already shown in [fragmentManager], so the
         * repeated checks on resume and on the view model's signal give one dialog. [onClosed] runs
         * when the user closes it (Later, back, or Update in mode 1).
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, mode: Int, onClosed: () -> Unit) {
            if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            val dialog = ForceUpdateDialog()
            dialog.arguments = bundleOf(ARG_MODE to mode)
            dialog.onClosed = onClosed
            // Added at once, so a second call in the same pass finds it by its tag.
            dialog.showNow(fragmentManager, TAG)
        }

        /** The same as show; [callback] is told onDismiss when the user closes the dialog. */
        @JvmStatic
        fun getInstance(fragmentManager: FragmentManager, mode: Int, callback: common.ActionCallback) =
            show(fragmentManager, mode) { callback.onDismiss() }
    }
}
