package com.dradario.publicapp.customviews

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dradario.publicapp.R
import databinding.OtpBinding

class OTPController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    // Callback interface for handling OTP changes
    interface OnOtpChangedListener {
        fun onOtpChanged(otp: String)
    }

    // Properties
    var inputType: String = ""
    private val binding: OtpBinding = OtpBinding.inflate(LayoutInflater.from(context), this, true)

    // List of OTP EditText fields
    private val otpFields = arrayOf(binding.etOtp1, binding.etOtp2, binding.etOtp3, binding.etOtp4)

    // Listener for OTP change events
    private var listener: OnOtpChangedListener? = null

    init {
        // Retrieve custom attributes
        context.obtainStyledAttributes(attrs, R.styleable.OTPController, defStyle, 0).apply {
            // getString yields null when the attribute is unset. The resulting text is not
            // "numberPassword", so the fields keep the layout's input type.
            inputType = getString(R.styleable.OTPController_inputType).toString()
            recycle()
        }

        // Apply input type if necessary
        if (inputType.isNotEmpty()) {
            when (inputType) {
                "numberPassword" -> {
                    otpFields.forEach { editText ->
                        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    }
                }
                // You can add more cases for different input types if needed
            }
        }
        // The watchers are attached after the input type is applied.
        attachTextWatchers()
    }

    /**
     * Moves focus to the next EditText field.
     * @param currentIndex The index of the currently focused field.
     */
    private fun focusNextField(currentIndex: Int) {
        if (currentIndex < otpFields.size - 1) {
            otpFields[currentIndex + 1].requestFocus()
        }
    }

    /**
     * Moves focus to the previous EditText field.
     * @param currentIndex The index of the currently focused field.
     */
    private fun focusPreviousField(currentIndex: Int) {
        if (currentIndex > 0) {
            otpFields[currentIndex - 1].apply {
                requestFocus()
                setSelection(text.length) // Move cursor to the end of the text
            }
        }
    }

    /**
     * Attaches TextWatchers to each OTP field to handle focus transitions and notify changes.
     */
    private fun attachTextWatchers() {
        otpFields.forEachIndexed { index, editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    when {
                        // One character fills a field and moves focus on. The fourth field has no
                        // next field, so focus stays there.
                        s?.length == 1 -> focusNextField(index)
                        // Emptying a field jumps back one, so repeated backspace walks toward the
                        // first field.
                        s.isNullOrEmpty() -> focusPreviousField(index)
                    }
                    notifyOtpChanged()
                }
            })
        }
    }

    /**
     * Notifies the listener about the current OTP.
     */
    private fun notifyOtpChanged() {
        // Values are trimmed, so a field holding only spaces counts as empty.
        val otp = otpFields.joinToString("") { it.text.toString().trim() }
        listener?.onOtpChanged(otp)
    }

    /**
     * Sets the OnOtpChangedListener to handle OTP change events.
     * @param listener The listener to be notified of OTP changes.
     */
    fun setOnOTPChanged(listener: OnOtpChangedListener) {
        this.listener = listener
    }

    /**
     * Clears all OTP input fields.
     */
    fun clearOtp() {
        // Each clear fires that field's watcher, which moves focus backward and notifies the
        // listener once per field. The requestFocus afterwards overrides where that left focus.
        otpFields.forEach { it.text.clear() }
        binding.etOtp1.requestFocus() // Move focus to the first field after clearing
    }

    /**
     * Puts the cursor in the first field, ready for typing.
     */
    fun setupInput() {
        otpFields[0].requestFocus()
    }

    /**
     * Gets the current OTP value.
     */
    val otp: String
        get() = otpFields.joinToString("") { it.text.toString().trim() }

    /**
     * Checks if the OTP is complete (all four fields filled).
     * @return true if all four fields are filled, false otherwise.
     */
    fun isComplete(): Boolean {
        // This is true only when the trimmed fields total four characters, e.g. "1","2","3","4".
        return otp.length == 4
    }

    /**
     * Enables or disables the OTP fields, including EditTexts.
     * @param enabled true to enable, false to disable
     */
    override fun setEnabled(enabled: Boolean) {
        // Only the fields change state; this layout's own enabled flag is left as it was.
        otpFields.forEach { it.isEnabled = enabled }
    }

    // The code SMSReceiver reads from the SMS ("Verify_Code") fills the fields; a PIN field never takes it.
    private val codeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.getStringExtra("code")?.take(otpFields.size)?.forEachIndexed { i, digit -> otpFields[i].setText(digit.toString()) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (inputType != "numberPassword") {
            LocalBroadcastManager.getInstance(context).registerReceiver(codeReceiver, IntentFilter("Verify_Code"))
        }
    }

    override fun onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(codeReceiver)
        super.onDetachedFromWindow()
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        // Only the last field gets the listener, so an editor action from the earlier fields is
        // not passed to it.
        binding.etOtp4.setOnEditorActionListener(listener)
    }
}
