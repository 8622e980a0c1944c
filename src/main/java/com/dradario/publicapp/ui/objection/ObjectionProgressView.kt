package com.dradario.publicapp.ui.objection

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The objection and claim forms' progress bar: [progress] out of [max], drawn as a filled bar. */
class ObjectionProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var max = 120f
    var progress = 0f
        @JvmName("putProgress") set(value) {
            field = value
            invalidate()
        }

    /** [progress] as the claim form (AddClaimFragment) sets it. */
    fun setProgress(value: Float) {
        progress = value
    }

    private val track = Paint().apply { color = 0xFFE0E0E0.toInt() }
    private val bar = Paint().apply { color = 0xFF1B5E9B.toInt() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), track)
        canvas.drawRect(0f, 0f, width * (progress / max).coerceIn(0f, 1f), height.toFloat(), bar)
    }
}
