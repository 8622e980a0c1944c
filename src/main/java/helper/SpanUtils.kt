package helper

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView

/** Text with a highlighted part. */
object SpanUtils {
    /** Shows [text] in [view] in bold. */
    fun setHighlightedText(view: TextView, text: String) {
        view.text = SpannableString(text).apply { setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }
}
