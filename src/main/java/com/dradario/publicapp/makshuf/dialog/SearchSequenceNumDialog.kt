/*
 * A dialog that the user cannot dismiss by pressing back or tapping outside, shown on a
 * transparent window background, with two buttons. Cancel only dismisses the dialog. Confirm
 * dismisses it and then follows the generated next navigation action. The listeners are attached
 * in onViewCreated, after onCreateView has set the binding, so a click always finds the views
 * already inflated.
 */
package com.dradario.publicapp.makshuf.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import base.BaseDialogFragment as BaseFragment
import databinding.SearchSequenceNumBinding

class SearchSequenceNumDialog : BaseFragment() {
    private lateinit var binding: SearchSequenceNumBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Setting this before the dialog is built means only the two buttons can close it.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = SearchSequenceNumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnCancel.setOnClickListener { dismissDialog(it) }
        binding.btnConfirm.setOnClickListener { dismissAndNavigate(it) }

    }

    private fun dismissDialog(view: View) {
        dialog!!.dismiss()
    }

    private fun dismissAndNavigate(view: View) {
        dialog!!.dismiss()
        val action = SearchSequenceNumDialogDirections.actionToNext()
        findNavController().navigate(action)    }
}
