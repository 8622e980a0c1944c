/*
 * Shows a dialog of surplus status filter options, lets the user tick some and reports the chosen
 * ids to a listener. newInstance passes the options as a parcelable argument. onCreate reads them
 * and makes copies for the adapter to edit, so the argument list stays as it was until confirm.
 * The adapter callback enables the confirm button only while its id string is non-empty. Confirm
 * writes the copies back into the argument list, sends the adapter's ids to the listener and
 * dismisses. Cancel only dismisses.
 */
package com.dradario.publicapp.ui.ecr.surplus.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.surplus.model.FilterEntity
import databinding.DialogFilterSurplusStatusBinding
import yc.FilterOptionsAdapter

class FilterSurplusStatusDialog : DialogFragment() {

    interface SelectionListener {
        fun onSelectionConfirmed(selectedIds: String)
    }

    private lateinit var binding : DialogFilterSurplusStatusBinding

    private lateinit var filterOptionsAdapter: FilterOptionsAdapter
    /**
     * Null until setSelectionListener is called; confirm then skips the callback but still
     * dismisses.
     */
    private var listener: SelectionListener? = null

    /**
     * Holds the list read from the arguments, while allEntities holds the copies the adapter
     * changes.
     */
    private var selectedEntities = arrayListOf<FilterEntity>()
    private var allEntities = arrayListOf<FilterEntity>()

    /**
     * Holds the last id string from the adapter callback; it only decides whether confirm is
     * enabled.
     */
    private var selectedIds = ""

    fun setSelectionListener(listener: SelectionListener) {
        this.listener = listener
    }

    companion object Factory {

        fun newInstance(entityList: ArrayList<FilterEntity>): FilterSurplusStatusDialog {
            val dialog = FilterSurplusStatusDialog()
            val args = Bundle()
            args.putParcelableArrayList("entityList", entityList)
            dialog.setArguments(args)
            return dialog
        }
    }

    /**
     * Clearing and refilling puts the edited copies in place of the argument list's entries. The
     * listener gets a fresh id string from the adapter, not the selectedIds field.
     */
    private fun onConfirmClicked(view: View) {
        selectedEntities.clear()
        selectedEntities.addAll(allEntities)
        listener?.onSelectionConfirmed(filterOptionsAdapter.getSelectedIds())
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the dialog starts from an empty list.
        selectedEntities = arguments?.getParcelableArrayList("entityList") ?: arrayListOf()
        // Copies edited by the adapter; written back to the original list on confirm
        allEntities = ArrayList(selectedEntities.map { it.copy() })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_dialog)
        // A touch outside the dialog does not close it.
        dialog?.setCanceledOnTouchOutside(false)
        binding = DialogFilterSurplusStatusBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Uses 90% of the screen width, so 1080 px becomes 972 px.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filterOptionsAdapter = FilterOptionsAdapter(allEntities, requireContext()) {
            selectedIds = it
            updateConfirmButton(selectedIds.isNotEmpty())
        }

        // Sets the starting state from the copies as passed: with no id preselected, the button
        // starts disabled.
        if(filterOptionsAdapter.getSelectedIds().isEmpty()) { updateConfirmButton(false) }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = filterOptionsAdapter

        binding.btnConfirm.setOnClickListener(::onConfirmClicked)
        binding.btnCancel.setOnClickListener(::onCancelClicked)
    }

    /**
     * Switches the enabled state and the background together, so the button looks green only when
     * it can be pressed.
     */
    private fun updateConfirmButton(isEnable: Boolean) {
        binding.btnConfirm.isEnabled = isEnable
        if (isEnable) {
            binding.btnConfirm.setBackgroundResource(R.drawable.rounded_corner_green)
        } else {
            binding.btnConfirm.setBackgroundResource(R.drawable.disable_rounded_button)
        }
    }

}
