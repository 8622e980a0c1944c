/*
 * A full-screen dialog reads a claim number and a local PDF path from its arguments, shows the
 * number in its title and, on tap, passes the file to an external viewer through a chooser. The
 * fields are filled in onViewCreated, so the open button reads the path set there.
 */
package com.dradario.publicapp.ui.claim

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import com.dradario.publicapp.R
import base.BaseDialogFragment
import java.io.File
import databinding.FragmentClaimPdfDownloadBinding as ClaimPdfDownloadBinding

class ClaimPdfDownloadFragment : BaseDialogFragment() {

    private lateinit var binding: ClaimPdfDownloadBinding
    /**
     * Despite the name this holds a file path; onOpenPdfClicked wraps it in File, so it must name
     * a file on disk.
     */
    private var pdfUrl : String = ""
    private var crNumber : String = ""
    companion object {
    }

    private fun closeDialog(view: View) {
        dismiss()
    }
    private fun onOpenPdfClicked(view: View) {
        openPdfFile(File(pdfUrl))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ClaimPdfDownloadBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setLifecycleOwner(viewLifecycleOwner)

        // When arguments is null the block is skipped and both fields stay empty.
        arguments?.apply {
            crNumber = this.getString("crNumber").toString()
            pdfUrl = this.getString("pdf_url").toString()
        }


        binding.closeButton.setOnClickListener {
            closeDialog(it)
        }


        binding.openPdfButton.setOnClickListener {
            onOpenPdfClicked(it)
        }

        // The title is the localized label, a space and the claim number, e.g. label plus "123"
        // gives "label 123".
        binding.titleText.text = "${baseFragmentContext.getString(R.string.download_claim_form)} $crNumber"

    }


    /**
     * Nothing happens and no message is shown when the file does not exist.
     */
    fun openPdfFile(file: File) {
        if (file.exists()) {
            logAnalyticsEvent(
                "PrintFromScreenOpenPDF",
                "PrintFormScreen"
            )
            val intent = Intent(Intent.ACTION_VIEW)

            // From API 24 a file URI passed to another app throws, so a content URI from
            // FileProvider is used; the authority must match a declared provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uri = FileProvider.getUriForFile(requireBaseContext(), "com.dradario.najm.provider", file)
                intent.setDataAndType(uri, "application/pdf")
            } else {
                val uri = Uri.fromFile(file)
                intent.setDataAndType(uri, "application/pdf")
            }

            // The read grant lets the chosen viewer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // NO_HISTORY keeps the viewer off the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

            val intentChooser = Intent.createChooser(intent, "Open File")

            try {
                // startActivity throws on a detached fragment, so both checks return early first.
                if (activity == null) return
                if (!isAdded) return
                startActivity(intentChooser)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    requireBaseContext(), getString(R.string.pdf_open_application_not_found),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
