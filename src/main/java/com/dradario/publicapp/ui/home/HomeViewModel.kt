package com.dradario.publicapp.ui.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity
import repository.AddressRepository
import oa.ProjectRepository
import network.Resource
import datasource.LocalDataSource

class HomeViewModel(
    private val projectRepository: ProjectRepository,
    private val localDataSource: LocalDataSource,
    mContext: Context
) : ViewModel() {

    private val appContext: Context = mContext
    /**
     * Built once from the constructor context. getHelper() always returns this same instance.
     */
    private val helper: AddressRepository = AddressRepository(mContext)

    fun uploadPhoto(context: Context, _data: String): MutableLiveData<Resource<String>> {
        val loading: MutableLiveData<Resource<String>> = MutableLiveData()
        loading.value = Resource.Loading()

        // The repository result is cast, so it must be a MutableLiveData at runtime or this
        // throws.
        return projectRepository.submitData(
            _data,
        ) as MutableLiveData<Resource<String>>
    }

    fun getHelper(): AddressRepository {
        return helper
    }

    /**
     * Suspends the caller until the local save returns.
     */
    suspend fun sendTrackData(trackData: TrackSurveyorEntity) {
        localDataSource.saveTrackData(trackData)
    }
}
