package com.dradario.publicapp.customviews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.IbanNumberBinding

class IBANNumberController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    interface OnIbanNumberChangedListener {
        fun onIbanNumberChanged(ibanNumber: String)
    }

    private val binding = IbanNumberBinding.inflate(LayoutInflater.from(context), this, true)
    private val ibanFields = arrayOf(
        binding.etIban1,
        binding.etIban2,
        binding.etIban3,
        binding.etIban4,
        binding.etIban5,
        binding.etIban6
    )
    private var listener: OnIbanNumberChangedListener? = null

    init {
        attachTextWatchers()
    }

    private fun focusNextField(index: Int) {
        if (index < ibanFields.size - 1) {
            ibanFields[index + 1].requestFocus()
        }
    }

    private fun focusPreviousField(index: Int) {
        if (index > 0) {
            ibanFields[index - 1].apply {
                requestFocus()
                setSelection(text.toString().length)
            }
        }
    }

    private fun attachTextWatchers() {
        ibanFields.forEachIndexed { index, field ->
            field.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The first field holds 2 characters and the other five hold 4, giving 2 + 5×4
                    // = 22, the length setIBANNumber requires.
                    val targetLength = if (index == 0) 2 else 4
                    when {
                        // A full field moves focus on; an emptied field moves it back, so repeated
                        // deletion continues into the previous field.
                        s?.length == targetLength -> focusNextField(index)
                        s.isNullOrEmpty() -> focusPreviousField(index)
                    }
                    // This fires on every edit, including setText calls, so the listener sees
                    // partial values while setIBANNumber fills the fields one by one.
                    notifyIbanChanged()
                }
            })
        }
    }

    private fun notifyIbanChanged() {
        val ibanNumber = ibanFields.joinToString("") { it.text.toString() }
        listener?.onIbanNumberChanged(ibanNumber)
    }

    fun setOnIbanNumberChanged(listener: OnIbanNumberChangedListener) {
        this.listener = listener
    }

    var iBANNumber: String
        get() = ibanFields.joinToString("") { it.text.toString() }
        @JvmName("assignIBANNumber") set(value) = setIBANNumber(value)

    /** The RMI edit's listener: told whether the IBAN is whole (22 digits) as it changes. */
    interface OnIbanNumberChanged {
        fun onChanged(validated: Boolean)
    }

    fun setOnIbanNumberChanged(listener: OnIbanNumberChanged) = setOnIbanNumberChanged(object : OnIbanNumberChangedListener {
        override fun onIbanNumberChanged(ibanNumber: String) = listener.onChanged(ibanNumber.length == 22)
    })

    /**
     * Sets the IBAN number.
     * If the IBAN contains "SA" and is 24 characters long, only the first two characters are skipped;
     * the remaining 22 characters are used.
     *
     * @param iban The IBAN string to set.
     */
    fun setIBANNumber(iban: String?) {
        // A null argument throws here.
        var ibanValue = iban!!
        // If the IBAN contains "SA" and is 24 characters long, skip only the first two characters.
        if (ibanValue.contains("SA") && ibanValue.length == 24) {
            ibanValue = ibanValue.substring(2)
        }

        // Any other length leaves all fields untouched.
        if (ibanValue.length != 22) return

        var index = 0

        // Handle the first field (2 digits)
        binding.etIban1.setText(ibanValue.substring(index, index + 2))
        index += 2

        // Handle the remaining fields (except the last one)
        for (field in ibanFields.drop(1)) {
            if (index + 4 <= ibanValue.length) {
                field.setText(ibanValue.substring(index, index + 4))
                index += 4
            } else {
                field.setText(ibanValue.substring(index))
                break
            }
        }
    }

    /**
     * Enables or disables the IBAN fields, including EditTexts.
     * @param enabled true to enable, false to disable
     */
    override fun setEnabled(enabled: Boolean) {
        ibanFields.forEach { it.isEnabled = enabled }
    }
}
