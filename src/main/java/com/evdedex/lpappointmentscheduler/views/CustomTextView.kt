/*
 * A text view that sets its typeface once, while it is being constructed, by passing its inflation
 * attributes to FontUtils.applyFont. It uses the same CustomTextView styleable and font_name entry
 * as CustomButton.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import e9.FontUtils
import com.dradario.publicapp.R

internal class CustomTextView : AppCompatTextView {
    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        applyCustomFont(context, attrs)
    }

    /**
     * A null attrs is passed on unchanged; what happens then is up to FontUtils.applyFont.
     */
    private fun applyCustomFont(
        context: Context,
        attrs: AttributeSet?,
    ) {
        FontUtils.applyFont(
            view = this,
            context = context,
            attrs = attrs,
            stylesInList = R.styleable.CustomTextView,
            styleToSet = R.styleable.CustomTextView_font_name,
        )
    }
}
