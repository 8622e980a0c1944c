package com.dradario.publicapp.ui.objection

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The objection form's progress bar: [progress] out of [max], drawn as a filled bar. */
class ObjectionProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var max = 120f
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val track = Paint().apply { color = 0xFFE0E0E0.toInt() }
    private val bar = Paint().apply { color = 0xFF1B5E9B.toInt() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), track)
        canvas.drawRect(0f, 0f, width * (progress / max).coerceIn(0f, 1f), height.toFloat(), bar)
    }
}
