package e9

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import c9.WeekDayLogger

/** The typeface a view's attributes name (a font file among the app's assets) for the view. */
object FontUtils {
    fun applyFont(view: TextView, context: Context, attrs: AttributeSet?, stylesInList: IntArray, styleToSet: Int) {
        val values = context.obtainStyledAttributes(attrs, stylesInList)
        val name = values.getString(styleToSet)
        values.recycle()
        if (name.isNullOrEmpty()) return
        try {
            view.typeface = Typeface.createFromAsset(context.assets, name)
        } catch (e: RuntimeException) {
            WeekDayLogger.warn("FontUtils", "No font $name: ${e.message}")
        }
    }
}
