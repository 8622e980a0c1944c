/*
 * Lets the user pick traffic violations as checkable chips and returns the chosen list to the
 * screen that launched it. onCreate inflates a view binding, reads any earlier selection from the
 * launching intent, then builds one chip per master-data violation. Each chip's listener keeps
 * selectedViolations in step with its checked state. Confirm returns the list under "DATA" with
 * RESULT_OK only when it is non-empty, and cancel finishes with no result set.
 */
package com.dradario.publicapp.ui.accidentstatment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.chip.Chip
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ViolationMaster
import store.MasterDataHolder
import databinding.ActivityViolationSelectionBinding as ViolationSelectionBinding
import zb.ViolationViewModel

class ViolationSelectionActivity : AppCompatActivity() {

    private lateinit var binding: ViolationSelectionBinding
    private lateinit var viewModel: ViolationViewModel

    private val allViolations = ArrayList<ViolationMaster>()
    /**
     * Seeded from the intent, changed by chip listeners, and sent back unchanged on confirm.
     */
    private var selectedViolations = ArrayList<ViolationMaster>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ViolationSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The view model is obtained here but is not attached to the binding.
        viewModel = ViewModelProvider(this).get(ViolationViewModel::class.java)

        intent?.extras?.let {
            selectedViolations = it["DATA"] as ArrayList<ViolationMaster>
        }

        // Runs after the selection is read, because chip checked states depend on it.
        initViews()
    }

    private fun initViews() {
        populateViolationChips()

        binding.confirmButton.setOnClickListener {
            // With nothing selected a toast appears and the screen stays open.
            if (hasSelection()){

                val intent = Intent()
                intent.putParcelableArrayListExtra("DATA", selectedViolations)
                setResult(Activity.RESULT_OK, intent)
                finish()

            }
        }

        // Finishing without setResult gives the caller the default canceled result.
        binding.cancelButton.setOnClickListener { finish() }

    }

    private fun hasSelection(): Boolean {
        if(selectedViolations.size == 0){
            Toast.makeText(this, getString(R.string.please_select_violation), Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    private fun populateViolationChips() {

        val masterDataHolder = MasterDataHolder.getInstance()
        masterDataHolder?.let {
            // A missing holder or missing master data leaves the list empty, so no chips are
            // shown.
            allViolations.addAll(it.masterData?.entity?.violationMaster.orEmpty())
        }

        for (i in allViolations.indices) {
            val chip = Chip(this)
            chip.text = allViolations[i].violationName
            chip.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.rounded_corner_light_green))

            // The themed getColorStateList overload needs API 23, so below that only the drawable
            // background applies.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                val colorStateList = resources.getColorStateList(R.color.chip_background, null)
                chip.chipBackgroundColor = colorStateList

                val textColor = resources.getColorStateList(R.color.chip_text_color, null)
                chip.setTextColor(textColor)

                val strokeColorList = resources.getColorStateList(R.color.chip_strock_color, null)
                chip.chipStrokeColor = strokeColorList
                chip.chipStrokeWidth = 1f
            }

            // Storing the id in the tag lets the listener rebuild the violation from the chip.
            chip.tag = allViolations[i].violationID
            chip.isCheckable = true

            // Matching relies on ViolationMaster equality against the master entry.
            if(selectedViolations.contains(allViolations[i])){
                // Set before the listener is attached, so a preselected violation is not added
                // twice.
                chip.isChecked = true
            }

            chip.isCheckedIconVisible = false
            chip.setOnCheckedChangeListener { buttonView, isChecked ->
                val genericMaster = ViolationMaster(buttonView?.tag.toString().toInt(), buttonView?.text.toString())
                if (isChecked) selectedViolations.add(genericMaster)
                else selectedViolations.remove(genericMaster)

            }
            binding.chipContainer.addView(chip)
        }
    }
}
