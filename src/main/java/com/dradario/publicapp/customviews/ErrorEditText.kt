package com.dradario.publicapp.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.dradario.publicapp.R

/**
 * The plate and vehicle forms' text field: setCustomError marks it with the error border (and shows the message
 * when there is one); null puts the plain border back.
 */
class ErrorEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun setCustomError(message: String?) {
        if (message == null) {
            error = null
            background = ContextCompat.getDrawable(context, R.drawable.rect_edit_border)
        } else {
            background = ContextCompat.getDrawable(context, R.drawable.layout_error_border)
            if (message.isNotEmpty()) error = message
        }
    }
}
