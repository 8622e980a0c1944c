/*
 * Builds and holds the paged complaint list, and exposes the loading state of whichever data
 * source is current. loadComplaints must run first: it creates the data source factory, which
 * shares one CompositeDisposable with the view model, and the LiveData list. Both
 * getComplaintsState and retry read that factory.
 */
package com.dradario.publicapp.ui.complainsuggestion

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import core.ComplaintDataSource
import core.ComplaintDataSourceFactory
import models.Complaint
import models.ComplaintPage
import oa.PublicappService
import network.Resource
import utils.PrefKeys
import io.reactivex.disposables.CompositeDisposable

class SubmittedComplaintSuggestionViewModel(
    private val publicappService: PublicappService,
    private val mContext: Context
) : ViewModel() {
    private lateinit var newsDataSourceFactory: ComplaintDataSourceFactory
    lateinit var complaintList: LiveData<PagedList<Complaint>>
    private val disposables = CompositeDisposable()

    fun loadComplaints() {
        newsDataSourceFactory =
            ComplaintDataSourceFactory(
                publicappService,
                disposables,
                mContext
            )
        // Pages hold PrefKeys.PAGE_SIZE items. With placeholders off, the list grows only as pages
        // arrive, and no null items stand in for rows that are not loaded yet.
        val config = PagedList.Config.Builder()
            .setPageSize(PrefKeys.PAGE_SIZE)
            .setEnablePlaceholders(false)
            .build()
        complaintList = LivePagedListBuilder(newsDataSourceFactory, config).build()
    }

    fun getComplaintsState(): LiveData<Resource<ComplaintPage?>> {
        // switchMap moves to a new data source's pageState whenever the factory emits one, for
        // example after retry, so state observers need not subscribe again.
        return newsDataSourceFactory.getDataSourceLiveData().switchMap { dataSource: ComplaintDataSource ->
            dataSource.pageState
        }
    }

    fun retry() {
        // Does nothing if no data source exists yet. Otherwise, invalidation makes the
        // LivePagedListBuilder ask the factory for a fresh data source and start a new load.
        val pagedDataSource = newsDataSourceFactory.getDataSourceLiveData().value
        pagedDataSource?.invalidate()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the shared composite also disposes any subscriptions added to it through the
        // factory.
        disposables.dispose()
    }
}
