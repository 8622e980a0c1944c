package com.dradario.publicapp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dradario.publicapp.R
import com.dradario.publicapp.model.SubmittedRequestModel

/** The case screen's name for the location page (its info tab). */
typealias CaseInfoFragment = CaseLocationFragment

/** The accident details' location page: the case's number, plate and where it was reported. */
class CaseLocationFragment : BaseFragment() {
    override val layoutResId: Int
        get() = R.layout.case_location_page

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindRequest(arguments?.getParcelable("submittedRequestList"))
    }

    /** Shows [request] (the case as last loaded); nothing while the page has no view or no case. */
    fun bindRequest(request: SubmittedRequestModel?) {
        val page = view ?: return
        if (request == null) return
        page.findViewById<TextView>(R.id.case_location_number).text = getString(R.string.case_details_case_number, request.caseNumber)
        page.findViewById<TextView>(R.id.case_location_plate).text = request.plateNumber
        page.findViewById<TextView>(R.id.case_location_place).text = "${request.latitude}, ${request.longitude}"
    }
}
