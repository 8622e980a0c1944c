package ecr

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import api.ECRApiStage
import com.dradario.publicapp.model.VehicleEntity
import com.dradario.publicapp.ui.ecr.model.ECRVehicleListResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import oa.ProjectRepository
import oa.PublicappService
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import utils.AppUtils
import utils.PrefKeys

/**
 * Posts one page request to [method] and hands back the raw reply; [state] follows it (Loading, then the state
 * [onReply] makes of a reply, or the error states). Requests are added to [disposables], so clearing it cancels them.
 */
internal fun loadPage(
    service: PublicappService, disposables: CompositeDisposable, method: String, body: JSONObject,
    post: (ECRApiStage<Nothing>) -> Unit, onReply: (String) -> Unit,
) {
    post(ECRApiStage.Loading())
    val call = service.post(method, body.toString().toRequestBody(ProjectRepository.jsonMediaType()))
    disposables.add(Disposables.fromAction { call.cancel() })
    try {
        val response = call.execute()
        val reply = (response.body() ?: response.errorBody())?.string()
        when {
            response.code() == 401 -> post(ECRApiStage.Unauthorized())
            !response.isSuccessful || reply == null -> post(ECRApiStage.ErrorState(reply))
            else -> onReply(reply)
        }
    } catch (e: Exception) {
        post(ECRApiStage.Failure(e.message))
    }
}

/**
 * The signed-in user's vehicles with their current policies, a page at a time from GetPolicyVehicleData;
 * [networkState] follows each page's request (VehicleListSuccess for a page read).
 */
class VehicleDataSource(
    private val service: PublicappService,
    private val disposables: CompositeDisposable,
    private val context: Context,
) : PageKeyedDataSource<Int, VehicleEntity>() {

    val networkState = MutableLiveData<ECRApiStage<ECRVehicleListResponse>>()

    fun refresh() = invalidate()

    companion object {
        /** One thread for the list's building and its pages (the view model's fetch executor). */
        val pages: Executor = Executors.newSingleThreadExecutor()
    }

    /**
     * Loaded on [pages] after the list is built there and posted, so the list reaches the adapter before its first
     * page and that page's state.
     */
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, VehicleEntity>) {
        pages.execute { load(1, params.requestedLoadSize) { items, next -> callback.onResult(items, null, next?.let { items.size }) } }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, VehicleEntity>) {
        load(params.key / params.requestedLoadSize + 1, params.requestedLoadSize) { items, next ->
            callback.onResult(items, next?.let { params.key + items.size })
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, VehicleEntity>) {}

    @Suppress("UNCHECKED_CAST")
    private fun load(page: Int, size: Int, result: (List<VehicleEntity>, Int?) -> Unit) {
        val body = JSONObject()
            .put("NationalId", AppUtils.getPreferences(context).getString(PrefKeys.NATIONAL_ID, ""))
            .put("Culture", AppUtils.getCulture(context))
            .put("PageNumber", page)
            .put("PageSize", size)
        loadPage(service, disposables, "GetPolicyVehicleData", body,
            { networkState.postValue(it as ECRApiStage<ECRVehicleListResponse>) }) { reply ->
            val response = Gson().fromJson(reply, ECRVehicleListResponse::class.java)
            val data = JSONObject(reply).optJSONObject("GetPolicyVehicleDataResult")
            if (data == null || data.optInt("IsError") != 0) {
                result(emptyList(), null)
                networkState.postValue(ECRApiStage.Error(data?.optString("ErrorDescription")))
            } else {
                val items: List<VehicleEntity> = Gson().fromJson(
                    data.optJSONArray("Vehicles")?.toString() ?: "[]", object : TypeToken<List<VehicleEntity>>() {}.type
                )
                result(items, if (items.size < size) null else page + 1)
                networkState.postValue(ECRApiStage.VehicleListSuccess(response))
            }
        }
    }
}

/** Makes a [VehicleDataSource] for each (re)load and publishes it in [sourceLiveData]. */
class VehicleDataSourceFactory(
    private val service: PublicappService,
    private val disposables: CompositeDisposable,
    private val context: Context,
) : DataSource.Factory<Int, VehicleEntity>() {

    val sourceLiveData = MutableLiveData<VehicleDataSource>()

    override fun create(): DataSource<Int, VehicleEntity> =
        VehicleDataSource(service, disposables, context).also { sourceLiveData.postValue(it) }
}
