package com.dradario.publicapp.ui.myvehicles

import org.json.JSONObject
import utils.AppUtils

/**
 * Reads the registration types from the service response and caches them in the shared preferences.
 */
class RegistrationTypeSaver(
    private val response: String,
    private val fragment: AddNewVehicleFragment,
) {

    fun save() {
        try {
            // A response without "{" is skipped without parsing. The result field holds a second
            // JSON string, which is parsed again when it also contains "{".
            if (response.contains("{")) {
                val jsonObj = JSONObject(response)
                val data = jsonObj.getString("GetVehicleRegistrationTypesResult")
                if (data.contains("{")) {
                    val jsonData = JSONObject(data)
                    // Data is stored only when IsError is present and reads as 0. Otherwise the
                    // existing preference value stays untouched.
                    if (jsonData.has("IsError") && jsonData.optInt("IsError") == 0) {
                        val registrationTypeData = jsonData.getString("Data")
                        val editor = AppUtils.getSharedPrefs(fragment.requireAppContext()).edit()
                        editor.putString("registrationType", registrationTypeData)
                        editor.apply()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs outside the try, so the fragment refreshes even when nothing was saved or parsing
        // threw.
        AddNewVehicleFragment.refreshRegistrationType(fragment)
    }
}
