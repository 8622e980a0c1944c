package com.dradario.publicapp.ui.rms.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.dradario.publicapp.R
import com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo
import java.io.File
import utils.AppUtils

/**
 * The RMS capture screen's guide to the next photo: its GIF (the file the download service saved,
 * when there is one) and its description in the app's language. OK hands the dialog back to the
 * capture screen, which moves on to the next step once this one is full.
 */
class CaptureImageInstructionFragment : DialogFragment() {

    companion object {
        fun newInstance(gifInfo: RemoteSurveyingGIFInfo, gifFilePath: String) = CaptureImageInstructionFragment().apply {
            arguments = bundleOf("gifInfo" to gifInfo, "gifFilePath" to gifFilePath)
        }
    }

    val gifInfo: RemoteSurveyingGIFInfo? get() = arguments?.getParcelable("gifInfo")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_rms_capture_instruction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val info = gifInfo
        view.findViewById<TextView>(R.id.tv_instruction_description).text =
            if (AppUtils.getAppLanguage(requireContext()) == "ar") info?.gifDescriptionArabic else info?.gifDescriptionEnglish
        val path = arguments?.getString("gifFilePath").orEmpty()
        if (path.isNotEmpty()) Glide.with(this).load(File(path)).into(view.findViewById<ImageView>(R.id.iv_instruction_gif))
        view.findViewById<View>(R.id.btn_instruction_ok).setOnClickListener {
            (parentFragment as? RMSCaptureImageFragment)?.handleNextAfterDialog(dialog)
        }
    }
}
