package dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dradario.publicapp.R

/**
 * Shown after the user refused the storage permission a file picker needs: it says why the
 * permission is needed and offers the app's system settings page, where it can be granted.
 */
class StoragePermissionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.signin_storage_permission_title)
            .setMessage(arguments?.getString(ARG_MESSAGE).orEmpty())
            .setPositiveButton(R.string.signin_open_settings) { _, _ -> openAppSettings() }
            .setNegativeButton(R.string.dialog_button_cancel, null)
            .create()

    private fun openAppSettings() {
        val context = context ?: return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    companion object {
        private const val ARG_MESSAGE = "message"

        @JvmStatic
        fun newInstance(message: String): StoragePermissionDialog =
            StoragePermissionDialog().apply { arguments = bundleOf(ARG_MESSAGE to message) }

        @JvmStatic
        fun create(message: String) = newInstance(message)
    }
}
