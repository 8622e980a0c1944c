/*
 * Builds the JSON request for an under-process objection lookup and returns the repository's stage
 * stream for it. The request carries the UI culture, the formatted ticket number and the national
 * id read from preferences.
 */
package com.dradario.publicapp.ui.objection

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ECRApiStage
import oa.ProjectRepository
import com.dradario.publicapp.ui.ecr.model.ObjectionUnderProcessResult
import org.json.JSONException
import org.json.JSONObject
import preferences.PreferenceHelper
import utils.AppUtils
import utils.PrefKeys

class ObjectionUnderProcessViewModel(
    private val projectRepository: ProjectRepository,
    private val mContext: Context,
    private val pref: PreferenceHelper
) : ViewModel() {

    fun fetchObjectionUnderProcess(
        ticketnumber: String
    ): MutableLiveData<ECRApiStage<ObjectionUnderProcessResult>> {

        val liveData: MutableLiveData<ECRApiStage<ObjectionUnderProcessResult>> = MutableLiveData()
        liveData.value = ECRApiStage.Loading()

        val query = JSONObject()
        // A JSONException is only printed, so the query can miss the keys after the failing put
        // and is still sent.
        try {
            query.put("Culture", AppUtils.getCurrentLanguage(mContext))
            query.put("TicketNumber", AppUtils.formatValue(ticketnumber))
            query.put(
                "NationalId",
                AppUtils.formatValue(pref.getString(PrefKeys.PREF_ECR_NationId))
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The caller observes the repository's LiveData, so every stage it sees comes from the
        // repository.
        return projectRepository.getObjectionUnderProcess(query.toString())
    }
}
