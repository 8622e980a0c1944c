/*
 * Shows a spinner-only dialog the user can't dismiss.
 */
package com.dradario.publicapp.ui.claim.iban

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** The ECR claim's loading dialog: a spinner the user can't dismiss. */
object ApplicationHolder {
    class Loading : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Setting isCancelable on the DialogFragment blocks both the back button and taps
            // outside the dialog it creates.
            isCancelable = false
            return AlertDialog.Builder(requireContext()).setView(ProgressBar(requireContext())).create()
        }
    }

    /**
     * Each call adds a new Loading fragment under the tag "loading"; closing it is up to the
     * caller.
     */
    fun show(fragmentManager: FragmentManager) = Loading().show(fragmentManager, "loading")
}
