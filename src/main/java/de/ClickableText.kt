package de

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Shows fullText and makes the part of it that reads clickableText a link that runs onClick; when
 * fullText does not hold clickableText, the link follows it after a space. On a check box a tap on
 * the link does not toggle the box.
 */
fun TextView.setClickableText(fullText: String, clickableText: String, onClick: () -> Unit) {
    val found = fullText.indexOf(clickableText)
    val shown = if (found >= 0) fullText else "$fullText $clickableText"
    val start = if (found >= 0) found else fullText.length + 1
    val text = SpannableString(shown)
    text.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            // The tap has already queued the view's own click; dropping it keeps a check box as it was.
            widget.cancelPendingInputEvents()
            onClick()
        }
    }, start, start + clickableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(text)
    movementMethod = LinkMovementMethod.getInstance()
}
