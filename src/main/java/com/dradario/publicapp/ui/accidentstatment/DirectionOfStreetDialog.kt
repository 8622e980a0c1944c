/*
 * Builds its view in code rather than from a layout: a vertical list with the title on top, then
 * one button per direction in list order. A click dismisses the dialog first and then calls the
 * listener; if no listener was set, the click only dismisses. An empty list shows just the title.
 */
package com.dradario.publicapp.ui.accidentstatment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.publicapp.model.DirectionMaster

/** Lists the street directions under [title]; picking one closes the dialog and tells the listener which. */
class DirectionOfStreetDialog(
    context: Context,
    private val directions: List<DirectionMaster>,
    private val title: String,
) : Dialog(context) {

    interface OnDirectionSelectedListener {
        fun onDirectionSelected(direction: DirectionMaster)
    }

    private var listener: OnDirectionSelectedListener? = null

    fun setOnDirectionSelectedListener(listener: OnDirectionSelectedListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These padding values are raw pixels, not dp, so the margin looks smaller on denser
        // screens.
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(TextView(context).apply { text = title })
        directions.forEach { direction ->
            content.addView(Button(context).apply {
                text = direction.DirectionName
                setOnClickListener { dismiss(); listener?.onDirectionSelected(direction) }
            })
        }
        setContentView(content)
    }
}
