/*
 * Forwards dashboard, discount and ticket-timeline request strings unchanged to ProjectRepository
 * and hands back the LiveData the repository returns, so observers see its Resource status updates
 * directly. It holds no state of its own, and TicketTimelineFragment observes loadTicketTimeline.
 */
package com.dradario.publicapp.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import com.dradario.publicapp.model.DashboardDiscountDetails
import com.dradario.publicapp.model.GetDashboardDetails
import com.dradario.publicapp.model.GetTicketDetailTimeLinesResponse
import network.Resource

class DashboardViewModel(private val projectRepository: ProjectRepository) : ViewModel() {

    fun loadDashboardDetails(data: String): LiveData<Resource<GetDashboardDetails>> {
        // The string passed in is the serialized request body the caller builds, for example the
        // JSON with culture and TicketId in TicketTimelineFragment.
        return projectRepository.getDashboardDetails(data)
    }

    fun loadDiscountDetails(json: String): MutableLiveData<network.Resource<DashboardDiscountDetails>> {
        val vehicleDetails = MutableLiveData<network.Resource<DashboardDiscountDetails>>()
        vehicleDetails.postValue(network.Resource.Loading())
        return projectRepository.getDiscountDetails(json)
    }
    fun loadTicketTimeline(data:String):LiveData<Resource<GetTicketDetailTimeLinesResponse>>{
        return projectRepository.getTicketTimeline(data)
    }
}
