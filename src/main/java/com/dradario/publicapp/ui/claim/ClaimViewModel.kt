/*
 * Hands the claim screen repository LiveData for claim results and for clearing claims, and holds
 * a LiveData of dashboard items.
 */
package com.dradario.publicapp.ui.claim

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.model.ClaimModelClearResult
import com.dradario.publicapp.model.ClaimModelResult
import com.dradario.publicapp.model.DashboardItem
import network.Resource
import oa.ProjectRepository

class ClaimViewModel (private val projectRepository: ProjectRepository, private val mContext: Context) : ViewModel() {

    private var dashboardItems: ArrayList<DashboardItem>? = null
    /**
     * Set in init from dashboardItems, which is null, so observers first receive null.
     */
    private val _liveDashboardItems = MutableLiveData<ArrayList<DashboardItem>?>()

    init {
        _liveDashboardItems.value = dashboardItems
    }

    /**
     * Returned with its mutable type, so outside code can also set or post the list.
     */
    val dashboardLiveData: MutableLiveData<ArrayList<DashboardItem>?>
        get() = _liveDashboardItems

    fun fetchClaimResult(data: String): LiveData<Resource<ClaimModelResult>> {
        return projectRepository.getClaimResult(data)
    }

    fun fetchClearResult(data: String): LiveData<Resource<ClaimModelClearResult>> {
        return projectRepository.getClaimClearResult(data)
    }


}
