/*
 * Displays a local PDF file. startViewer passes the file path as the "ARG_PATH" extra. onCreate
 * sets up the toolbar with an up button and, when the extra is present, loadPdf opens the file in
 * pdfView through a file URI. Without a path, only the toolbar is shown.
 */
package com.dradario.publicapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.dradario.publicapp.base.BaseActivity_tool
import databinding.ActivityPdfViewerBinding
import java.io.File

class PDFViewerActivity : BaseActivity_tool() {
    companion object {
        fun startViewer(ctx: Context, path: String) {
            val intent = Intent(ctx, PDFViewerActivity::class.java)
            intent.putExtra("ARG_PATH", path)
            ctx.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityPdfViewerBinding

    /**
     * Opens at page 0 with vertical swiping and double tap. The page is fitted to the width once
     * rendering ends, and a toast appears for any page that fails to load.
     */
    private fun loadPdf(path: String) {
        val uri = Uri.fromFile(File(path))
        binding.pdfView.fromUri(uri)
            .password(null)
            .defaultPage(0)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubleTap(true)
            .onDraw { canvas, pageWidth, pageHeight, displayedPage -> }
            .onDrawAll { canvas, pageWidth, pageHeight, displayedPage -> }
            .onPageError { page, throwable -> Toast.makeText(this, "Error", Toast.LENGTH_LONG).show() }
            .onPageChange { page, pageCount -> }
            .onTap { true }
            .onRender { pageCount, pageWidth, pageHeight -> binding.pdfView.fitToWidth() }
            .enableAnnotationRendering(true)
            .spacing(-1)
            .load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.toolbarLayout.titleText.text = getString(R.string.preview_report)
        binding.toolbarLayout.iconView.visibility = View.GONE
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val path = intent.getStringExtra("ARG_PATH")
        // A missing extra skips loading, leaving the viewer empty.
        path?.let {
            loadPdf(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for every item, so items other than home are marked handled without any
        // action.
        return true

    }
}
