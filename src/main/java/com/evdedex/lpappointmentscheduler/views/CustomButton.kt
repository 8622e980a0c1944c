/*
 * A button that hands its XML attributes to FontUtils.applyFont at construction, so the font comes
 * from the font_name entry of the CustomTextView styleable set.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import e9.FontUtils
import com.dradario.publicapp.R

internal class CustomButton : AppCompatButton {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyCustomFont(context, attrs)
    }

    /**
     * Both constructors route here, so every button inflated from layout XML gets the font before
     * it is first drawn.
     */
    private fun applyCustomFont(context: Context, attrs: AttributeSet?) {
        FontUtils.applyFont(
            view = this,
            context = context,
            attrs = attrs,
            stylesInList = R.styleable.CustomTextView,
            styleToSet = R.styleable.CustomTextView_font_name,
        )
    }
}
