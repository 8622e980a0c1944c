/*
 * Lets the user pick damage parts as checkable chips and returns the chosen list to the screen
 * that launched it. onCreate binds the layout and view model, reads any earlier selection from the
 * launching intent, then builds one chip per master-data damage part. Each chip's check listener
 * adds or removes a matching entry in selectedDamageParts. Confirm sends that list back under
 * "DATA" with RESULT_OK only when it is non-empty, while cancel closes without setting a result.
 */
package com.dradario.publicapp.ui.accidentstatment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.chip.Chip
import com.dradario.publicapp.R
import com.dradario.publicapp.model.DamageParts
import store.MasterDataHolder
import databinding.ActivityDamagePartSelectionBinding as DamagePartSelectionBinding
import zb.DamagePartViewModel2

class DamagePartSelectionActivity : AppCompatActivity() {

    private lateinit var binding: DamagePartSelectionBinding
    private lateinit var viewModel: DamagePartViewModel2

    /**
     * Filled once from master data in populateDamagePartChips, and chips appear in this list's
     * order.
     */
    private val allDamageParts = ArrayList<DamageParts>()
    /**
     * The current selection: it starts from the intent, chip listeners change it, and confirm
     * sends it back.
     */
    private var selectedDamageParts = ArrayList<DamageParts>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_damage_part_selection)
        viewModel = ViewModelProvider(this).get(DamagePartViewModel2::class.java)
        binding.setViewModel(viewModel)
        val bundle = intent?.extras
        bundle?.let {
            // Replaces the default empty list so that parts chosen earlier show as checked chips.
            selectedDamageParts = it["DATA"] as ArrayList<DamageParts>
        }

        // Must run after the selection is read, because each chip's checked state comes from it.
        initViews()
    }

    private fun initViews() {
        populateDamagePartChips()

        binding.confirmButton.setOnClickListener {

            // An empty selection shows a toast and keeps the screen open.
            if(hasSelection()){
                val intent = Intent()
                intent.putParcelableArrayListExtra("DATA", selectedDamageParts)
                setResult(Activity.RESULT_OK,intent)
                finish() }


        }

        // No setResult call here, so the caller gets the default canceled result.
        binding.cancelButton.setOnClickListener { finish() }
    }

    private fun hasSelection(): Boolean {
        if(selectedDamageParts.size == 0){
            Toast.makeText(this, getString(R.string.please_select_damage_type), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun populateDamagePartChips() {
        val masterDataHolder = MasterDataHolder.getInstance()
        if (masterDataHolder != null) {
            // With no holder or no master data the list stays empty and no chips are added.
            allDamageParts.addAll(masterDataHolder.masterData?.entity?.damageParts.orEmpty())
        }
        for (i in 0 until allDamageParts.size) {
            val chip = Chip(this)
            chip.text = allDamageParts[i]?.damagePartName
            chip.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.rounded_corner_light_green))

            // getColorStateList with a theme argument exists only from API 23, so older devices
            // keep just the drawable background.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                val colorStateList = resources.getColorStateList(R.color.chip_background, null)
                chip.chipBackgroundColor = colorStateList

                val textColor = resources.getColorStateList(R.color.chip_text_color, null)
                chip.setTextColor(textColor)

                val strokeColorList = resources.getColorStateList(R.color.chip_strock_color, null)
                chip.chipStrokeColor = strokeColorList
                chip.chipStrokeWidth = 1f
            }

            // The tag holds the part id so the listener can rebuild the item from the chip alone.
            chip.tag = allDamageParts[i].damagePartId
            chip.isCheckable = true
            // contains uses DamageParts equality, so a preselected part is checked only if it
            // equals its master entry.
            if(selectedDamageParts.contains(allDamageParts[i])){
                // Checked before the listener is attached, so preselected parts are not added to
                // the list a second time.
                chip.isChecked = true
            }
            chip.isCheckedIconVisible = false
            chip.setOnCheckedChangeListener { buttonView, isChecked ->
                val genericMaster = DamageParts(buttonView?.tag.toString().toInt(), buttonView?.text.toString())
                if (isChecked) selectedDamageParts.add(genericMaster)
                else selectedDamageParts.remove(genericMaster)

            }
            binding.chipContainer.addView(chip)
        }
    }

}
