package com.dradario.publicapp.ui.ecr.login

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dradario.publicapp.R

/**
 * The password rules (the ones de.InputValidator.isValidPassword checks), shown from the help icon
 * next to a password field on the signup, reset and change-password screens.
 */
class PasswordHelpDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.signin_password_help)
            .setMessage(R.string.signin_password_rules)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        private const val TAG = "PasswordHelpDialog"

        @JvmStatic
        fun show(manager: FragmentManager) {
            PasswordHelpDialog().show(manager, TAG)
        }

        @JvmStatic
        fun showDialog(manager: FragmentManager) = show(manager)
    }
}
