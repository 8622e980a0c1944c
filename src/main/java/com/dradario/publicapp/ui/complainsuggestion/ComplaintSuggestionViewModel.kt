/*
 * Holds the same three dashboard tiles as the fragment, built from the Context when the view model
 * is created and published through dashboardItemsLiveData. Unlike the fragment, it stores colours
 * as resource ids rather than resolved colour ints, and the third tile uses app_green.
 */
package com.dradario.publicapp.ui.complainsuggestion

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.R
import com.dradario.publicapp.model.DashboardItem

class ComplaintSuggestionViewModel(
    private val mContext: Context
) : ViewModel() {

    private var dashboardItems: ArrayList<DashboardItem>? = null
    private var dashboardItemsLiveData: MutableLiveData<ArrayList<DashboardItem>>? =
        MutableLiveData()

    /**
     * populateItems must run before the value is set, because dashboardItems is null until then.
     */
    init {
        populateItems()
        dashboardItemsLiveData?.value = dashboardItems
    }

    /**
     * Each call replaces dashboardItems with a fresh list. The LiveData keeps the list set in init
     * until its value is set again.
     */
    fun populateItems() {
        dashboardItems = ArrayList()

        dashboardItems!!.add(
            DashboardItem(
                1,
                R.drawable.ic_newclaimicon,
                mContext.getString(R.string.label_new_complaint_suggestion),
                mContext.getString(R.string.label_new_complaint_suggestion_details),
                R.color.new_claim_color
            )
        )

        dashboardItems!!.add(
            DashboardItem(
                2,
                R.drawable.ic_clipboard,
                mContext.getString(R.string.label_submitted_complaint_suggestion),
                mContext.getString(R.string.label_submitted_complaint_suggestion_detail),
                R.color.submitted_claim_color
            )
        )

        dashboardItems!!.add(
            DashboardItem(
                2,
                R.drawable.ic_objection,
                mContext.getString(R.string.title_objection),
                mContext.getString(R.string.new_objection_description),
                R.color.app_green
            )
        )

    }
}
