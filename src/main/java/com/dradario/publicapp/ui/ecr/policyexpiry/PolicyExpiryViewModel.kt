/*
 * Loads insurance policies, expired or not, as a LiveData paged list of ten-item pages, and
 * exposes the load state of the current data source. loadPolicies must run before policyList,
 * policyLoadState or refresh are read, because it sets the lateinit factory they all use. refresh
 * drops the current data source so the list reloads from a new one. onCleared disposes the
 * subscriptions the factory was given.
 */
package com.dradario.publicapp.ui.ecr.policyexpiry

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import androidx.paging.LivePagedListBuilder as PagedListBuilder
import oa.ProjectRepository
import oa.PublicappService
import network.Resource
import wc.InsurancePolicyItem
import wc.PolicyDataSourceFactory
import wc.PolicySummary
import io.reactivex.disposables.CompositeDisposable

class PolicyExpiryViewModel(
    private val publicappService: PublicappService,
    private val projectRepository: ProjectRepository
) : ViewModel() {
    lateinit var policyList: LiveData<PagedList<InsurancePolicyItem>>
    private val disposables = CompositeDisposable()
    private lateinit var newsDataSourceFactory: PolicyDataSourceFactory

    private val pageSize = 10

    /**
     * Each call builds a new factory and a new policyList object, so observers must subscribe
     * after this call to see the new list.
     */
    fun loadPolicies(mContext: Context, isExpired: Boolean) {
        newsDataSourceFactory = PolicyDataSourceFactory(publicappService, disposables, mContext, isExpired)

        val pagedListConfig =
            PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setEnablePlaceholders(false)
                .build()

        policyList = PagedListBuilder(newsDataSourceFactory, pagedListConfig).build()
    }

    /**
     * Every read builds a new switchMap LiveData that follows whichever data source the factory
     * last published and reports that source's loadState.
     */
    val policyLoadState: LiveData<Resource<PolicySummary>>
        get() = newsDataSourceFactory.sourceLiveData.switchMap {
            it.loadState
        }

    fun refresh() {
        newsDataSourceFactory.sourceLiveData.value?.invalidate()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
