/*
 * Passes claim requests to ProjectRepository and returns its LiveData of Resource results to the
 * UI unchanged. Case details and claim status forward the caller's string as is. The delete call
 * and the case-list call first turn their input into a JSON string body, and the case list takes
 * its fields from preferences and the context, so callers supply only a page number.
 */
package com.dradario.publicapp.ui.claim

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.model.GetClaimModuleCaseListResult
import com.dradario.publicapp.ui.ecr.model.DeleteCorporateUnfinishedClaimResult
import network.Resource
import oa.ProjectRepository
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import ecrdata.CaseDetailsResponse
import ecrdata.VehicleDetailsResponse
import preferences.PreferenceHelper

class NewClaimViewModel(
    private val projectRepository: ProjectRepository,
    private val mContext: Context,
    private val pref: PreferenceHelper,
) :
    ViewModel() {

    fun getClaimCaseDetails(data: String): LiveData<Resource<CaseDetailsResponse>> {
        return projectRepository.getClaimCaseDetails(data)
    }

    fun getClaimStatus(data: String): LiveData<Resource<VehicleDetailsResponse>> {
        return projectRepository.getClaimStatus(data)
    }

    fun deleteUnfinishedCorporateClaim(
        json: JSONObject,
    ): LiveData<Resource<DeleteCorporateUnfinishedClaimResult>> {

        // The repository takes the serialized JSON text, not the JSONObject itself.
        val body = json.toString()
        return projectRepository.deleteUnfinishedCorporateClaim(body)
    }

    fun getClaimModuleCaseList(pageNo: Int)
            : LiveData<Resource<GetClaimModuleCaseListResult>> {

        val request = JSONObject()
        try {
            // The national ID is stored encrypted in preferences and is decrypted before it goes
            // into the body.
            request.put(
                "NationalId",
                AppUtils.getDecryptedString(pref.getString(PrefKeys.PREF_ECR_NationId))
            )
            request.put("SourceID", "1")
            request.put("VersionCode", AppUtils.getVersionCode(mContext))
            request.put("Culture", AppUtils.getCultureInString(mContext))
            request.put("pageSize", PrefKeys.PAGE_SIZE)
            request.put("pageNumber", pageNo)

        } catch (e: JSONException) {
            // A JSONException is only printed, so the request still goes out with whatever fields
            // were added before it.
            e.printStackTrace()
        }

        return projectRepository.getClaimModuleCaseList(request.toString())
    }


}
