package rb

import android.content.Context
import android.graphics.Canvas
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.File

/*
 * Stand-in for the PDF viewer library the app's PDF screens use under shrunk names (no registry serves
 * it): the view `PDFView`, its configurator (`C(uri)` ... `k()` loads) and its listeners `a_2` (draw),
 * `d_2` (page change), `e_2` (page error), `g_2` (rendered), `h_2` (tap). It renders nothing: loading
 * reads the file, counts its pages, and calls the listeners as the library does (an error for a file
 * that is no PDF).
 */
fun interface a_2 { fun a(canvas: Canvas, pageWidth: Float, pageHeight: Float, displayedPage: Int) }
fun interface d_2 { fun a(page: Int, pageCount: Int) }
fun interface e_2 { fun a(page: Int, t: Throwable) }
fun interface g_2 { fun a(nbPages: Int, pageWidth: Float, pageHeight: Float) }
fun interface h_2 { fun a(e: MotionEvent): Boolean }

class PDFView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** The file loaded last and its number of pages (0 until one is loaded). */
    var file: File? = null
        private set
    var pageCount = 0
        private set

    /** Starts configuring the loading of the PDF at [uri] (a file). */
    fun C(uri: Uri) = Configurator(File(uri.path ?: ""))

    /** Fits the pages to the view's width; nothing is drawn here. */
    fun A() {}

    inner class Configurator(private val source: File) {
        private var pageChange: d_2? = null
        private var error: e_2? = null
        private var rendered: g_2? = null

        fun r(password: String?) = this
        fun f(defaultPage: Int) = this
        fun i(enableSwipe: Boolean) = this
        fun s(swipeHorizontal: Boolean) = this
        fun h(enableDoubleTap: Boolean) = this
        fun l(listener: a_2) = this
        fun m(listener: a_2) = this
        fun o(listener: e_2) = apply { error = listener }
        fun n(listener: d_2) = apply { pageChange = listener }
        fun q(listener: h_2) = this
        fun p(listener: g_2) = apply { rendered = listener }
        fun g(enableAnnotationRendering: Boolean) = this
        fun j(spacing: Int) = this

        /** Loads the file: its pages are the page objects it holds. */
        fun k() {
            val text = try { source.readBytes().toString(Charsets.ISO_8859_1) } catch (e: java.io.IOException) { "" }
            if (!text.startsWith("%PDF")) {
                error?.a(0, IllegalArgumentException("Not a PDF: $source"))
                return
            }
            file = source
            pageCount = Regex("/Type\\s*/Page(?!s)").findAll(text).count()
            pageChange?.a(0, pageCount)
            rendered?.a(pageCount, width.toFloat(), height.toFloat())
        }
    }
}
