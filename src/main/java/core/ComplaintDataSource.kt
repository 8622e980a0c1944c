/*
 * A paged source that fetches complaint pages with a blocking POST to GetAllTickets, and a factory
 * that builds a new source for each load and publishes it. Keys are item offsets; page numbers are
 * derived from the offset and the page size. Each request's outcome is posted to pageState. Each
 * call is registered in the shared CompositeDisposable, so disposing the container cancels it.
 */
package core

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import models.Complaint
import models.ComplaintPage
import network.Resource
import oa.ProjectRepository
import oa.PublicappService
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

/**
 * The user's submitted complaints and suggestions, a page at a time from GetAllTickets; [pageState] follows
 * each page's request (Success with the page read).
 */
class ComplaintDataSource(
    private val service: PublicappService,
    private val disposables: CompositeDisposable,
    private val context: Context,
) : PageKeyedDataSource<Int, Complaint>() {

    val pageState = MutableLiveData<Resource<ComplaintPage?>>()

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Complaint>) {
        // The next key is the count of items read, or null when a short page ended the list: 20
        // items at size 20 give key 20.
        load(1, params.requestedLoadSize) { items, next -> callback.onResult(items, null, next?.let { items.size }) }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Complaint>) {
        // Converts the offset key to a page number: key 40 at size 20 gives page 3. Earlier pages
        // must each have held requestedLoadSize items.
        load(params.key / params.requestedLoadSize + 1, params.requestedLoadSize) { items, next ->
            callback.onResult(items, next?.let { params.key + items.size })
        }
    }

    /**
     * Pages only load forward, so nothing comes before the first.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Complaint>) {}

    private fun load(page: Int, size: Int, result: (List<Complaint>, Int?) -> Unit) {
        pageState.postValue(Resource.Loading())
        val body = JSONObject()
            .put("NationalId", AppUtils.getPreferences(context).getString(PrefKeys.PREF_ECR_NationId, ""))
            .put("Culture", AppUtils.getCulture(context))
            .put("PageNumber", page)
            .put("PageSize", size)
        val call = service.post("GetAllTickets", body.toString().toRequestBody(ProjectRepository.jsonMediaType()))
        disposables.add(Disposables.fromAction { call.cancel() })
        try {
            val response = call.execute()
            // An error response carries its text in errorBody, which is read instead.
            val reply = (response.body() ?: response.errorBody())?.string()
            when {
                // Checked before isSuccessful, so a 401 posts Unauthorized rather than Error.
                response.code() == 401 -> pageState.postValue(Resource.Unauthorized(reply))
                !response.isSuccessful || reply == null -> pageState.postValue(Resource.Error(reply))
                else -> {
                    val read = Gson().fromJson(reply, ComplaintPage::class.java)
                    // A nonzero isError yields no items, which also ends paging because 0 is less
                    // than size.
                    val items = if (read.result?.isError == 0) read.result.entity.orEmpty() else emptyList()
                    // A page shorter than size ends paging: 7 items at size 20 give null.
                    result(items, if (items.size < size) null else page + 1)
                    pageState.postValue(Resource.Success(read))
                }
            }
        } catch (e: Exception) {
            pageState.postValue(Resource.Failure(e))
        }
    }
}

/** Makes a [ComplaintDataSource] for each (re)load and publishes it in [getDataSourceLiveData]. */
class ComplaintDataSourceFactory(
    private val service: PublicappService,
    private val disposables: CompositeDisposable,
    private val context: Context,
) : DataSource.Factory<Int, Complaint>() {

    /**
     * Holds the latest source, so observers can reach its pageState after each reload.
     */
    private val sourceLiveData = MutableLiveData<ComplaintDataSource>()

    fun getDataSourceLiveData(): MutableLiveData<ComplaintDataSource> = sourceLiveData

    override fun create(): DataSource<Int, Complaint> =
        ComplaintDataSource(service, disposables, context).also { sourceLiveData.postValue(it) }
}
