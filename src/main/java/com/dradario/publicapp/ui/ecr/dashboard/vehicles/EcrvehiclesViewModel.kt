/*
 * Serves the vehicle and policy screens. Most methods pass a request string straight to
 * ProjectRepository and return its LiveData, while two paged lists are built from data source
 * factories that share one CompositeDisposable. initVehicleList must run before getVehicleList or
 * refreshVehicleList, and initPolicyList before getPolicyList or refreshPolicyList, because each
 * reads a lateinit factory and throws UninitializedPropertyAccessException otherwise. Network
 * state reaches the UI through switchMap onto the current data source, and refresh calls go to
 * that same source.
 */
package com.dradario.publicapp.ui.ecr.dashboard.vehicles

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import api.ECRApiStage
import oa.ProjectRepository
import oa.PublicappService
import com.dradario.publicapp.model.GetVehiclePolicyResponse
import com.dradario.publicapp.model.GetVehicleResponse
import com.dradario.publicapp.model.VehicleEntity
import com.dradario.publicapp.ui.ecr.model.AddPlateNumberToPolicyExpirationResult
import com.dradario.publicapp.ui.ecr.model.ECRVehicleListResponse
import com.dradario.publicapp.ui.rms.model.PartyDetailResponseModel
import network.Resource
import ecr.PolicyDataSourceFactory
import ecr.VehicleDataSource
import ecr.VehicleDataSourceFactory
import org.json.JSONException
import org.json.JSONObject
import report.ReportResponse
import utils.AppUtils
import utils.PrefKeys
import io.reactivex.disposables.CompositeDisposable
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

class EcrvehiclesViewModel(private val publicappService: PublicappService,private val projectRepository: ProjectRepository):ViewModel() {

    /**
     * Set only by initVehicleList, which also builds vehiclesList from it.
     */
    private lateinit var newsDataSourceFactory: VehicleDataSourceFactory
    private lateinit var policyDataSourceFactory: PolicyDataSourceFactory

    lateinit var vehiclesList: LiveData<PagedList<VehicleEntity>>
    lateinit var vehiclePolicyList: LiveData<PagedList<VehicleEntity>>
    /**
     * Handed to both data source factories and disposed once in onCleared.
     */
    private val disposables = CompositeDisposable()
    /**
     * Both paged lists use a page size of 10, while fetchVehicles asks for 25 per page on its own.
     */
    private val pageSize =10

    fun loadVehicleInfo(data:String):LiveData<Resource<ReportResponse>>{
        return projectRepository.getVehicleInfo(data)
    }

    fun initVehicleList(mContext:Context) {
        newsDataSourceFactory =
            VehicleDataSourceFactory(publicappService, disposables, mContext)
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setEnablePlaceholders(false)
            .build()

        // Vehicle pages are fetched on VehicleDataSource.pages, while the policy list keeps the
        // builder's default executor.
        vehiclesList = LivePagedListBuilder(newsDataSourceFactory, config)
            .setFetchExecutor(VehicleDataSource.pages)
            .build()
    }

    fun loadVehiclePolicy(data:String):LiveData<Resource<GetVehiclePolicyResponse>>{
        return projectRepository.getVehiclePolicy(data)
    }

    fun getVehicleList(): LiveData<ECRApiStage<ECRVehicleListResponse>> =
        newsDataSourceFactory.sourceLiveData.switchMap {
            it.networkState
        }

    fun getPolicyList(): LiveData<ECRApiStage<GetVehiclePolicyResponse>> =
        policyDataSourceFactory.sourceLiveData.switchMap {
            it.networkState
        }
    fun fetchVehicles(mContext:Context): LiveData<Resource<GetVehicleResponse>>{
        // The body carries the stored national ID after AppUtils.decode, the culture, pageSize 25
        // as a number and pageNumber "1" as a string. If a put throws, the trace is printed and
        // the request still goes out with the fields set so far.
        val postData = JSONObject()
        try {
            postData.put("NationalId", AppUtils.decode(
                AppUtils.getPreferences(mContext)
                    .getString(PrefKeys.NATIONAL_ID, "")
            ))

            postData.put("Culture", AppUtils.getCulture(mContext))
            postData.put("pageSize", 25)
            postData.put("pageNumber", "1")

        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return projectRepository.getVehicles(postData.toString())
    }

    fun initPolicyList(mContext:Context,chassisNumber:String,plateNumber: String?,sequnceNumber: String?) {
        // Each call replaces the factory and vehiclePolicyList, so earlier observers keep the old
        // list. Plate and sequence numbers may be null and are passed on as given.
        policyDataSourceFactory = PolicyDataSourceFactory(publicappService, disposables,chassisNumber,plateNumber,sequnceNumber,mContext)
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setEnablePlaceholders(false)
            .build()

        vehiclePolicyList = LivePagedListBuilder(policyDataSourceFactory, config)
            .build()
    }
    fun refreshVehicleList(){
        // Does nothing while the factory has not yet emitted a data source.
        newsDataSourceFactory.sourceLiveData.value?.refresh()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun refreshPolicyList(){
        policyDataSourceFactory.sourceLiveData.value?.refresh()
    }
    fun getPartyDetails(data: String): LiveData<Resource<PartyDetailResponseModel>> {
        return projectRepository.getPartyDetails(data)
    }

    fun submitPlateNumber(_data: String): MutableLiveData<ECRApiStage<AddPlateNumberToPolicyExpirationResult>>{
        // The repository's LiveData is cast so callers get a MutableLiveData, and the cast
        // succeeds only when the returned object is one.
        return projectRepository.addPlateNumberToPolicyExpiration(_data) as MutableLiveData<ECRApiStage<AddPlateNumberToPolicyExpirationResult>>
    }

    // RMS vehicle policy: the party's vehicle saved to its request, and its plate checked against other reports
    fun saveRmsPartyDetails(data: String) = projectRepository.saveRMSPartyDetails(data)

    fun getOtherPartyDetails(data: String) = projectRepository.getOtherPartyDetails(data)

    // ECR vehicles: the vehicles selected for removal taken off the user's vehicles (InsuranceActivationFragment)
    fun removeVehicles(data: String) = projectRepository.removeVehicles(data)

}
