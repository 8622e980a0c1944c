/*
 * Holds a profile's national address while the user edits, checks and submits it. The init block
 * reads the stored login data from preferences as JSON into loginResult and seeds selectedCityId
 * from it. The screen then edits loginResult and selectedCityId in place. validateAddress posts
 * the first failing field through validationResult, and saveLoginData writes the edited object
 * back under the same preference key. fetchCities and submitChangeAddress build JSON request
 * bodies and return the repository's LiveData.
 */
package com.dradario.publicapp.ui.profile

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.CityEntity
import com.dradario.publicapp.ui.ecr.model.LoginResult
import com.dradario.publicapp.ui.profile.model.ChangeNationalAddressResponse
import de.InputValidator
import network.Resource
import oa.ProjectRepository
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class NationalAddressViewModel(
    private val projectRepository: ProjectRepository,
    private val mContext: Context, private val pref: PreferenceHelper,
) :
    ViewModel() {
    val textState = MutableLiveData<String>()
    /**
     * Zero stands for no city chosen, and validateAddress rejects it.
     */
    val selectedCityId = MutableLiveData<Int>(0)

    var loginResult = MutableLiveData<LoginResult>()

    /**
     * The first value is a message to show and the second is true when validation failed. Success
     * posts an empty message with false.
     */
    var validationResult = MutableLiveData<Pair<String, Boolean>>()

    init {
        loadLoginData()
        // The stored cityId is a string, so "12" becomes 12 and a missing cityId gives 0. This
        // must run after loadLoginData has filled loginResult.
        selectedCityId.value = loginResult.value!!.cityId?.toInt() ?: 0
    }

    private fun loadLoginData() {
        val gson = Gson()
        val loginJson = pref.getString(PrefKeys.KEY_LOGIN_DATA)
        loginResult.value = gson.fromJson(loginJson, LoginResult::class.java)
    }

    /**
     * Checks run in a fixed order and each returns on failure, so only the first problem is
     * posted. The length checks are minimums: a buildingNo of "123" has length 3 and fails the
     * minimum of 4, postal codes need 5 characters and secondaryNo needs 4. Street and
     * shortAddress are not checked here.
     */
    fun validateAddress() {

        if (loginResult.value!!.district.isNullOrBlank()) {
            validationResult.value =
                Pair(mContext.getString(R.string.plz_enter_district), true)
            return
        }

        if (InputValidator.isEmpty(loginResult.value!!.buildingNo)) {
            validationResult.value =
                Pair(mContext.getString(R.string.plz_enter_building_no), true)
            return
        }

        if ((loginResult.value?.buildingNo?.length ?: 0) < 4) {
            validationResult.value =
                Pair(mContext.getString(R.string.err_valid_building_no), true)
            return
        }


        if (InputValidator.isEmpty(loginResult.value!!.postalCode)) {
            validationResult.value =
                Pair(mContext.getString(R.string.plz_enter_postal_code), true)
            return
        }

        if ((loginResult.value?.postalCode?.length ?: 0) < 5) {
            validationResult.value =
                Pair(mContext.getString(R.string.err_valid_postal_code), true)
            return
        }

        if (selectedCityId.value == 0) {
            validationResult.value =
                Pair(mContext.getString(R.string.err_select_city), true)
            return
        }

        if (InputValidator.isEmpty(loginResult.value!!.secondaryNo)) {
            validationResult.value =
                Pair(mContext.getString(R.string.plz_enter_secondary_no), true)
            return
        }
        if ((loginResult.value?.secondaryNo?.length ?: 0) < 4) {
            validationResult.value =
                Pair(mContext.getString(R.string.err_valid_secondary_no), true)
            return
        }

        // All validations passed
        validationResult.value = Pair("", false)
    }

    fun fetchCities(culture: String): LiveData<Resource<List<CityEntity>>> {
        val body = JSONObject()
        // If a put throws, the exception is printed and the body built so far is still sent.
        try {
            body.put("NationalId",
                AppUtils.normalizeNationalId(pref.getString(PrefKeys.PREF_ECR_NationId)))
            body.put("SourceID", PrefKeys.SOURCE_ID.toString())
            body.put("VersionCode", AppUtils.getVersionCode(mContext))
            body.put("Culture", culture)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getCities(body.toString())
    }

    fun saveLoginData() {
        // Copies the chosen city back as a string so that the next load, which parses it with
        // toInt, gets the same value.
        loginResult.value!!.cityId = (selectedCityId.value ?: 0).toString()
        val gson = Gson()
        val loginJson = gson.toJson(loginResult.value)
        // Uses the same key that loadLoginData reads, so the edits replace the stored login data.
        pref.putString(PrefKeys.KEY_LOGIN_DATA, loginJson)
    }

    fun submitChangeAddress():LiveData<Resource<ChangeNationalAddressResponse>> {

        val requestBody = JSONObject()
        try {
            requestBody.put("NationalId",
                AppUtils.normalizeNationalId(pref.getString(PrefKeys.PREF_ECR_NationId)))
            requestBody.put("MobileNumber", pref.getString(PrefKeys.PREF_ECR_NUMBER))
            requestBody.put("SourceId", PrefKeys.SOURCE_ID.toString())
            requestBody.put("VersionCode", AppUtils.getVersionCode(mContext))
            requestBody.put("Culture", AppUtils.getCulture(mContext))

            //updated values

            requestBody.put("BuildingNo", loginResult.value!!.buildingNo)
            // When InputValidator.isEmpty reports street or shortAddress as empty, they go out as
            // empty strings.
            requestBody.put("Street", if(InputValidator.isEmpty(loginResult.value!!.street)) "" else loginResult.value!!.street)
            requestBody.put("SecondaryNo", loginResult.value!!.secondaryNo)
            requestBody.put("District", loginResult.value!!.district)
            requestBody.put("PostalCode", loginResult.value!!.postalCode)
            // Sends the number from selectedCityId rather than the string kept in loginResult, so
            // the latest selection goes out even if saveLoginData was not called.
            requestBody.put("CityID", selectedCityId.value)
            requestBody.put("ShortAddress", if(InputValidator.isEmpty(loginResult.value!!.shortAddress)) "" else loginResult.value!!.shortAddress)
        } catch (e: Exception) {
            // Any failure while filling the body is only printed, and whatever fields were already
            // added are still submitted.
            e.printStackTrace()
        }
        return projectRepository.changeNationalAddress(requestBody.toString())
    }
}
