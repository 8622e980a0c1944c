package com.dradario.publicapp.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import databinding.HijriDateBinding

class HijriDateController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the three fields become children of this layout.
     */
    private val binding = HijriDateBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * This order sets the day/month/year order of hijriDate; with all fields empty the getter
     * returns "//".
     */
    private val dateFields = arrayOf(binding.edtDd, binding.edtMonth, binding.edtYy)

    /**
     * Gets the hijri date from the input fields.
     */
    val hijriDate: String
        get() = dateFields.joinToString("/") { it.text.toString().trim() }

    /**
     * Sets the Hijri date (dd/mm/yy) in the respective fields.
     */
    fun setHijriDate(value: String) {
        // Input without exactly three slash-separated parts, such as "1/2", leaves the fields
        // unchanged.
        val dateParts = value.split("/")
        if (dateParts.size == 3) {
            binding.edtDd.setText(dateParts[0].trim())
            binding.edtMonth.setText(dateParts[1].trim())
            binding.edtYy.setText(dateParts[2].trim())
        }
    }

    /**
     * Clears all date input fields.
     */
    fun clearDateFields() {
        dateFields.forEach { it.text.clear() }
    }

    /**
     * Enables or disables the date fields, including EditTexts.
     * @param enabled true to enable, false to disable
     */
    override fun setEnabled(enabled: Boolean) {
        // Only the fields change state; super is not called, so this layout's own enabled flag
        // keeps its value.
        dateFields.forEach { it.isEnabled = enabled }
    }
}
