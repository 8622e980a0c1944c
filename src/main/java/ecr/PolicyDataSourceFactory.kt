/*
 * Paged loading for the Paging library. The factory makes a new PolicyDataSource each time it is
 * asked and posts it, so callers can refresh it or watch its networkState. Both loadInitial and
 * loadAfter go through load, which builds the JSON body and passes it to loadPage under the name
 * GetVehiclePolicy. Each reply is parsed with Gson, passed to the paging callback, then posted to
 * networkState. Keys are item offsets, which loadAfter turns back into page numbers.
 */
package ecr

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import api.ECRApiStage
import com.dradario.publicapp.model.GetVehiclePolicyResponse
import com.dradario.publicapp.model.VehicleEntity
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import oa.PublicappService
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

/**
 * The policies of one vehicle of the user's, found by its chassis, plate or sequence number, a page at a time from
 * GetVehiclePolicy; [networkState] follows each page's request.
 */
class PolicyDataSource(
    private val service: PublicappService,
    private val disposables: CompositeDisposable,
    private val chassisNumber: String,
    private val plateNumber: String?,
    private val sequenceNumber: String?,
    private val context: Context,
) : PageKeyedDataSource<Int, VehicleEntity>() {

    /**
     * It is posted from loadPage's state callback and again after each parsed reply, so observers
     * see the request's progress and its result.
     */
    val networkState = MutableLiveData<ECRApiStage<GetVehiclePolicyResponse>>()

    /**
     * Invalidates this source; the paging library then asks the factory for a new one, which
     * starts again at page 1.
     */
    fun refresh() = invalidate()

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, VehicleEntity>) {
        // The next key is the number of items loaded so far: a first page of 20 gives 20. There is
        // no previous key, as pages load only forward.
        load(1, params.requestedLoadSize) { items, next -> callback.onResult(items, null, next?.let { items.size }) }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, VehicleEntity>) {
        // Turns the offset back into a page: key 20 with size 20 asks for page 2, and key 40 asks
        // for page 3.
        load(params.key / params.requestedLoadSize + 1, params.requestedLoadSize) { items, next ->
            callback.onResult(items, next?.let { params.key + items.size })
        }
    }

    /**
     * Left empty, so nothing before the first page is ever loaded.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, VehicleEntity>) {}

    @Suppress("UNCHECKED_CAST")
    private fun load(page: Int, size: Int, result: (List<VehicleEntity>, Int?) -> Unit) {
        // The national id comes from preferences, empty if unset, and null plate or sequence
        // numbers are sent as empty strings.
        val body = JSONObject()
            .put("NationalId", AppUtils.getPreferences(context).getString(PrefKeys.NATIONAL_ID, ""))
            .put("ChessisNumber", chassisNumber)
            .put("SequenceNumber", sequenceNumber ?: "")
            .put("PlatNumber", plateNumber ?: "")
            .put("Culture", AppUtils.getCulture(context))
            .put("pageSize", size)
            .put("pageNumber", page)
        loadPage(service, disposables, "GetVehiclePolicy", body,
            { networkState.postValue(it as ECRApiStage<GetVehiclePolicyResponse>) }) { reply ->
            val response = Gson().fromJson(reply, GetVehiclePolicyResponse::class.java)
            val data = response?.getVehiclesResult
            // A missing result or a nonzero isError ends paging with no items and a null next key,
            // then posts an Error with the description.
            if (data == null || data.isError != 0) {
                result(emptyList(), null)
                networkState.postValue(ECRApiStage.Error(data?.errorDescription))
            } else {
                val items = data.vehicles.orEmpty()
                // Another page is asked for only while page*size is below totalRecords and this
                // page had items. With size 20 and 55 records, page 2 gives 40 < 55 and next is 3,
                // while page 3 gives 60 and paging stops. A null totalRecords counts as 0 and
                // stops it. The callers above use only whether next is null.
                result(items, if (page * size < (data.totalRecords ?: 0) && items.isNotEmpty()) page + 1 else null)
                networkState.postValue(ECRApiStage.Success(response))
            }
        }
    }
}

/** Makes a [PolicyDataSource] for each (re)load and publishes it in [sourceLiveData]. */
class PolicyDataSourceFactory(
    private val service: PublicappService,
    private val disposables: CompositeDisposable,
    private val chassisNumber: String,
    private val plateNumber: String?,
    private val sequenceNumber: String?,
    private val context: Context,
) : DataSource.Factory<Int, VehicleEntity>() {

    /**
     * postValue lets create run on any thread; observers get the newest source after each reload.
     */
    val sourceLiveData = MutableLiveData<PolicyDataSource>()

    override fun create(): DataSource<Int, VehicleEntity> =
        PolicyDataSource(service, disposables, chassisNumber, plateNumber, sequenceNumber, context).also { sourceLiveData.postValue(it) }
}
