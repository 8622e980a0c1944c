/*
 * Holds the objection screen's dashboard list as observable data and forwards time-slot requests
 * to the repository unchanged. The list LiveData starts with a null value until something sets it.
 */
package com.dradario.publicapp.ui.objection

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import com.dradario.publicapp.model.DashboardItem
import com.dradario.publicapp.model.TimeSlotResult
import network.Resource

class ObjectionViewModel(
    private val mContext: Context, private val projectRepository: ProjectRepository
) : ViewModel() {

    private var dashboardItemsLiveData = MutableLiveData<ArrayList<DashboardItem>?>()
    private var dashboardItems: ArrayList<DashboardItem>? = null

    init {
        // dashboardItems is still null here, so the first value that observers receive is null.
        dashboardItemsLiveData.value = dashboardItems
    }

    /**
     * The request string is passed through as given, and the repository's LiveData is returned
     * directly.
     */
    fun getTimeSlots(data: String): LiveData<Resource<TimeSlotResult>> {
        return projectRepository.getTimeSlots(data)
    }

    /**
     * The mutable type is exposed, so callers can set the list themselves.
     */
    val dashboardItemsData: MutableLiveData<ArrayList<DashboardItem>?>
        get() = dashboardItemsLiveData
}
