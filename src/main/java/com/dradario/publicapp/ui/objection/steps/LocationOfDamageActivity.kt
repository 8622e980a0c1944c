/*
 * Lets the user mark damage by tapping a drawing surface, where a cross icon is stamped on each
 * touch. It then saves the whole screen layout as a JPEG and returns that file's path to the
 * caller. onCreate turns the cross drawable into a bitmap and stores it in damageBitmap, which the
 * inner drawing view reads. The check-mark button runs saveScreenshot: it renders
 * binding.mainScreen on the main thread, writes the JPEG on the IO dispatcher, stores the file,
 * then calls finishWithResult. Cancel calls finishWithResult at once, so damageImageFile is still
 * null and the result is RESULT_CANCELED.
 */
package com.dradario.publicapp.ui.objection.steps

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.base.BaseActivity_tool

import databinding.LocationOfDamageBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class LocationOfDamageActivity : BaseActivity_tool() {
    private lateinit var binding : LocationOfDamageBinding
    /**
     * Stays null until a save finishes; whether it is null, and whether the file exists, decides
     * the result code in finishWithResult.
     */
    private var damageImageFile: File? = null
    /**
     * Cross icon at its intrinsic size; DamageDrawingView stamps it onto its buffer at each touch
     * release.
     */
    private var damageBitmap: Bitmap? = null
    private var drawingView : DamageDrawingView? = null

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LocationOfDamageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        trackScreen("ObjectionFormLocationDamageScreen")
        val mDamageCrossIcon = resources.getDrawable(R.drawable.damage_cross, theme)!!
        val damageCrossBitmap = drawableToBitmap(mDamageCrossIcon, mDamageCrossIcon.intrinsicWidth, mDamageCrossIcon.intrinsicHeight)
        damageBitmap = damageCrossBitmap
        drawingView = DamageDrawingView(this)
        binding.drawingContainer.addView(drawingView)
        InstrumentationCallbacks.setOnClickListenerCalled(binding.cancelButton) { finishWithResult() }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.checkMarkButton) {
            trackEvent("ObjectionFormLocationRightCheckMarkTapped", "ObjectionFormLocationDamageScreen")
            saveScreenshot()
        }
    }

    private fun saveScreenshot() {
        // The steps run in order on Main: view drawing must happen on the UI thread, only the
        // write moves to IO, and the activity finishes only after the file is known.
        CoroutineScope(Dispatchers.Main).launch {
            var temp = imageToBitmapAsync(binding.mainScreen)
            var tempBitmap = temp.await()
            var tempFile = bitmapToFileAsync(tempBitmap)
            val damageImagefile: File = tempFile.await()
            damageImageFile = damageImagefile
            finishWithResult()
        }
    }

    /**
     * Three outcomes: an existing file gives RESULT_OK with its absolute path under
     * "damageLocationPath", a file object whose write failed gives code 1, and no file gives
     * RESULT_CANCELED.
     */
    private fun finishWithResult() {
        var resultIntent: Intent
        damageImageFile?.let { damageImageFile ->
            if (damageImageFile.exists()) {
                resultIntent = Intent().apply {
                    putExtra("damageLocationPath", damageImageFile.absolutePath)
                }
                setResult(RESULT_OK, resultIntent)
            } else {
                // The image was expected but could not be written.
                resultIntent = Intent()
                setResult(1, resultIntent)
            }
        } ?: run {
            resultIntent = Intent()
            setResult(RESULT_CANCELED, resultIntent)
        }
        finish()
    }

    private fun imageToBitmapAsync(view: View): Deferred<Bitmap> {
        return CoroutineScope(Dispatchers.Main).async {
            // The view must already be laid out, because createBitmap rejects a zero width or
            // height.
            val tempBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(tempBitmap)
            val background = view.background
            if (background != null) {
                background.draw(tempCanvas)
            } else {
                // The colour int -1 is opaque white, so the capture has a solid backdrop when the
                // view has no background.
                tempCanvas.drawColor(-1)
            }
            view.draw(tempCanvas)
            tempBitmap
        }
    }

    private fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    private fun bitmapToFileAsync(bitmap: Bitmap): Deferred<File> {
        return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
            // A random UUID in the name gives each save a new file in the app's external files
            // directory.
            val file = File(getExternalFilesDir(null), "Damage_" + UUID.randomUUID().toString() + ".jpg")
            try {
                val fOut = FileOutputStream(file)
                BufferedOutputStream(fOut).use { bos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos)
                    bos.flush()
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                Log.w("TAG", "Error saving image file: ")
            } catch (e: IOException) {
                // Deleting the partial file makes finishWithResult report code 1 rather than
                // return a broken image.
                file.delete()
                e.printStackTrace()
                Log.w("TAG", "Error saving image file: ")
            } finally {
                // The screenshot bitmap is freed whether or not the write succeeded, so it must
                // not be used after this call.
                bitmap.recycle()
            }
            file
        }
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    inner class DamageDrawingView(c: Context) : View(c) {
        /**
         * Off-screen buffer that holds every stamped icon; onDraw copies it to the screen.
         */
        lateinit var mBitmap: Bitmap
        private var canvas: Canvas? = null
        private val path = Path()
        private var touchX = 0f
        private var touchY = 0f
        private val paint: Paint = Paint(Paint.FILTER_BITMAP_FLAG)

        private fun startStroke(x: Float, y: Float) {
            path.reset()
            path.moveTo(x, y)
            touchX = x
            touchY = y
        }

        // Stamps the damage marker where the touch started.
        private fun endStroke() {
            path.lineTo(touchX, touchY)
            damageBitmap?.let {
                // drawBitmap places the icon's top-left corner at the stored touch point, so the
                // cross extends right and down from where the finger went down.
                canvas!!.drawBitmap(it, touchX, touchY, paint)
            }
            path.reset()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawBitmap(mBitmap, 0f, 0f, paint)
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Resizing replaces the buffer and its canvas, so stamps made before a size change are
            // lost.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(mBitmap)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startStroke(x, y)
                    invalidate()
                }
                MotionEvent.ACTION_MOVE ->
                    invalidate()
                MotionEvent.ACTION_UP -> {
                    endStroke()
                    invalidate()
                }
            }
            // Returning true claims the gesture, so the view goes on to receive MOVE and UP after
            // DOWN.
            return true
        }
    }


}
