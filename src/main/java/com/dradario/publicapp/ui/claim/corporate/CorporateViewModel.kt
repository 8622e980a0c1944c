/*
 * Holds the values entered on the corporate validation screen and turns them into one validation
 * request for ProjectRepository. The four MutableLiveData fields start with no value and are read
 * only when validateUser runs, so they must be set first; CorporateFragment checks national id and
 * case number beforehand and clears all four when it is destroyed other than for a configuration
 * change.
 */
package com.dradario.publicapp.ui.claim.corporate

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.ui.ecr.model.ValidateCorporateUserResult
import network.Resource
import oa.ProjectRepository
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class CorporateViewModel(
    private val projectRepository: ProjectRepository,
    private val context: Context,
    private val prefs: PreferenceHelper
) :
    ViewModel() {
    val checkedState: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val nationalId: MutableLiveData<String?> = MutableLiveData<String?>()
    val caseNumber: MutableLiveData<String?> = MutableLiveData<String?>()
    val driverId: MutableLiveData<String?> = MutableLiveData<String?>()
    fun validateUser(): LiveData<Resource<ValidateCorporateUserResult>> {
        val json = JSONObject()
        try {
            json.put("LoggedInNationalId", AppUtils.encode(prefs.getString(PrefKeys.PREF_ECR_NationId)))
            json.put("NationalId", AppUtils.encode(nationalId.value.toString()))
            json.put("Casenumber", AppUtils.encode(caseNumber.value.toString()))
            // A null driver id, as after ticking the not-owner box, is sent as an empty string,
            // and unlike the other ids it is not passed through AppUtils.encode.
            json.put("DriverId", driverId.value ?: "")
            json.put("SourceID", "1")
            json.put("VersionCode", AppUtils.getVersionCode(context))
            json.put("Culture", AppUtils.getCulture(context))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.validateCorporateUser(json.toString())
    }
}
