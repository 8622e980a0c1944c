/*
 * Pages the user's policies from GetPolicyExpiryList. The factory makes a PolicyDataSource for
 * each load. The data source posts a JSON request with the national id, culture, expired flag,
 * page number and page size, runs it synchronously, and turns the reply into paging callbacks and
 * a Resource posted on loadState. Paging keys are item offsets, while the server takes 1-based
 * page numbers.
 */
package wc

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import network.Resource
import oa.ProjectRepository
import oa.PublicappService
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

/** A policy of the user's that has expired or is about to. */
data class InsurancePolicyItem(
    @SerializedName("PolicyNumber") val policyNumber: String? = null,
    @SerializedName("InsuranceCompany") val insuranceCompany: String? = null,
    @SerializedName("PlateNumber") val plateNumber: String? = null,
    @SerializedName("VehicleName") val vehicleName: String? = null,
    @SerializedName("ExpiryDate") val expiryDate: String? = null,
)

/** One page of GetPolicyExpiryList: the policies and how many there are in all. Status 0 is success. */
data class PolicySummary(
    @SerializedName("Status") val status: Int = 0,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("TotalCount") val totalCount: Int = 0,
    @SerializedName("Policies") val policies: List<InsurancePolicyItem>? = null,
)

/**
 * The reply wraps the page in GetPolicyExpiryListResult. If that is missing, result is null and
 * load reports it as an error.
 */
data class PolicySummaryResponse(@SerializedName("GetPolicyExpiryListResult") val result: PolicySummary? = null)

/**
 * The user's expired ([isExpired]) or about-to-expire policies, a page at a time from GetPolicyExpiryList;
 * [loadState] follows each page's request. Requests are added to [disposables], so clearing it cancels them.
 */
class PolicyDataSource(
    private val service: PublicappService,
    private val disposables: CompositeDisposable,
    private val context: Context,
    private val isExpired: Boolean,
) : PageKeyedDataSource<Int, InsurancePolicyItem>() {

    /**
     * Values are posted because load runs off the main thread. Each page's request overwrites the
     * previous one, so observers see only the latest page's state.
     */
    val loadState = MutableLiveData<Resource<PolicySummary>>()

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, InsurancePolicyItem>) {
        // The first request asks for page 1. The next key is the offset after this page, or null
        // when load reports no more.
        load(1, params.requestedLoadSize) { items, next -> callback.onResult(items, null, next?.let { params.requestedLoadSize }) }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, InsurancePolicyItem>) {
        // The offset is turned back into a page number. For example, with size 20, key 40 gives
        // page 3 (items 41 to 60) and next key 60.
        load(params.key / params.requestedLoadSize + 1, params.requestedLoadSize) { items, next ->
            callback.onResult(items, next?.let { params.key + params.requestedLoadSize })
        }
    }

    /**
     * The initial load passes null as the previous key, so no earlier pages are ever requested.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, InsurancePolicyItem>) {}

    /**
     * Callers only check whether the second value is null. They do not use its number.
     */
    private fun load(page: Int, size: Int, result: (List<InsurancePolicyItem>, Int?) -> Unit) {
        loadState.postValue(Resource.Loading())
        val body = JSONObject()
            .put("NationalId", AppUtils.getPreferences(context).getString(PrefKeys.NATIONAL_ID, ""))
            .put("Culture", AppUtils.getCulture(context))
            .put("IsExpired", isExpired)
            .put("PageNumber", page)
            .put("PageSize", size)
        val call = service.post("GetPolicyExpiryList", body.toString().toRequestBody(ProjectRepository.jsonMediaType()))
        // The cancel is registered before execute blocks, so clearing the disposables during the
        // request cancels it.
        disposables.add(Disposables.fromAction { call.cancel() })
        try {
            val response = call.execute()
            val reply = (response.body() ?: response.errorBody())?.string()
            when {
                // Checked first, because a 401 also counts as unsuccessful.
                response.code() == 401 -> loadState.postValue(Resource.Unauthorized(reply))
                !response.isSuccessful -> loadState.postValue(Resource.ErrorState(reply))
                else -> {
                    val summary = Gson().fromJson(reply, PolicySummaryResponse::class.java).result
                    if (summary == null || summary.status != 0) {
                        loadState.postValue(Resource.Error(summary?.message))
                        result(emptyList(), null)
                    } else {
                        val items = summary.policies.orEmpty()
                        // With page 2, size 20 and totalCount 45: 40 < 45 and items are present,
                        // so the next page is 3. On page 3, 60 ≥ 45 gives null, and paging stops.
                        // An empty page also stops it.
                        result(items, if (page * size < summary.totalCount && items.isNotEmpty()) page + 1 else null)
                        loadState.postValue(Resource.Success(summary))
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including one from a cancelled call or unreadable JSON, ends up here
            // as Failure.
            loadState.postValue(Resource.Failure(e))
        }
    }
}

/** Makes a [PolicyDataSource] for each (re)load and publishes it in [sourceLiveData]. */
class PolicyDataSourceFactory(
    private val service: PublicappService,
    private val disposables: CompositeDisposable,
    private val context: Context,
    private val isExpired: Boolean,
) : DataSource.Factory<Int, InsurancePolicyItem>() {

    /**
     * Posted on every create, so observers always get the newest source and can follow its
     * loadState.
     */
    val sourceLiveData = MutableLiveData<PolicyDataSource>()

    /**
     * Every source it makes shares the same service, disposables, context and isExpired flag.
     */
    override fun create(): DataSource<Int, InsurancePolicyItem> =
        PolicyDataSource(service, disposables, context, isExpired).also { sourceLiveData.postValue(it) }
}
