package rb

import android.content.Context
import android.graphics.Canvas
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.File

/*
 * Stand-in for the PDF viewer library the app's PDF screens use (no registry serves it): the view `PDFView`, its
 * configurator (`fromUri(uri)` ... `load()`) and its listeners. It renders nothing: loading reads the file, counts its
 * pages, and calls the listeners as the library does (an error for a file that is no PDF).
 */
fun interface OnDrawListener { fun onLayerDrawn(canvas: Canvas, pageWidth: Float, pageHeight: Float, displayedPage: Int) }
fun interface OnPageChangeListener { fun onPageChanged(page: Int, pageCount: Int) }
fun interface OnPageErrorListener { fun onPageError(page: Int, t: Throwable) }
fun interface OnRenderListener { fun onInitiallyRendered(nbPages: Int, pageWidth: Float, pageHeight: Float) }
fun interface OnTapListener { fun onTap(e: MotionEvent): Boolean }

class PDFView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** The file loaded last and its number of pages (0 until one is loaded). */
    var file: File? = null
        private set
    var pageCount = 0
        private set

    /** Starts configuring the loading of the PDF at [uri] (a file). */
    fun fromUri(uri: Uri) = Configurator(File(uri.path ?: ""))

    /** Fits the pages to the view's width; nothing is drawn here. */
    fun fitToWidth() {}

    inner class Configurator(private val source: File) {
        private var pageChange: OnPageChangeListener? = null
        private var error: OnPageErrorListener? = null
        private var rendered: OnRenderListener? = null

        fun password(password: String?) = this
        fun defaultPage(defaultPage: Int) = this
        fun enableSwipe(enableSwipe: Boolean) = this
        fun swipeHorizontal(swipeHorizontal: Boolean) = this
        fun enableDoubleTap(enableDoubleTap: Boolean) = this
        fun onDraw(listener: OnDrawListener) = this
        fun onDrawAll(listener: OnDrawListener) = this
        fun onPageError(listener: OnPageErrorListener) = apply { error = listener }
        fun onPageChange(listener: OnPageChangeListener) = apply { pageChange = listener }
        fun onTap(listener: OnTapListener) = this
        fun onRender(listener: OnRenderListener) = apply { rendered = listener }
        fun enableAnnotationRendering(enableAnnotationRendering: Boolean) = this
        fun spacing(spacing: Int) = this

        /** Loads the file: its pages are the page objects it holds. */
        fun load() {
            val text = try { source.readBytes().toString(Charsets.ISO_8859_1) } catch (e: java.io.IOException) { "" }
            if (!text.startsWith("%PDF")) {
                error?.onPageError(0, IllegalArgumentException("Not a PDF: $source"))
                return
            }
            file = source
            pageCount = Regex("/Type\\s*/Page(?!s)").findAll(text).count()
            pageChange?.onPageChanged(0, pageCount)
            rendered?.onInitiallyRendered(pageCount, width.toFloat(), height.toFloat())
        }
    }
}
