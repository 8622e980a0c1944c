package com.dradario.publicapp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dradario.publicapp.R
import com.dradario.publicapp.model.SubmittedRequestModel
import sa.CacheCleaner

/** The case screen's name for the gallery page (its photos tab). */
typealias CasePhotoFragment = CaseGalleryFragment

/** The accident details' gallery page: how many of the case's photos are stored on the phone. */
class CaseGalleryFragment : BaseFragment() {
    override val layoutResId: Int
        get() = R.layout.case_gallery_page

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showCount(arguments?.getString("caseNumber"))
    }

    /** Counts the photos of [request]'s case (the case as last loaded). */
    fun bindRequest(request: SubmittedRequestModel) = showCount(request.caseNumber)

    private fun showCount(caseNumber: String?) {
        val page = view ?: return
        val photos = CacheCleaner(requireContext()).getImageCount(caseNumber)
        page.findViewById<TextView>(R.id.case_gallery_count).text = getString(R.string.case_details_photos, photos)
    }
}
