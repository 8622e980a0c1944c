package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the backend's Saaed (roadside services) calls, which are not available here: the
 * services it offers with their terms, and the countries where they are given. BackendStandIn
 * creates it and asks it before answering 404.
 */
class SaaedApi {

    /** A service offered: its type id and its names in English, Arabic, Hindi and Urdu, and its terms. */
    class Service(val typeId: Int, val nameEn: String, val nameAr: String, val termsEn: String)

    /** The services offered, towing first, then assessment (the services screen's order). */
    val services = mutableListOf(
        Service(1, "Vehicle Towing", "سحب المركبة", "The towing is paid before the provider comes."),
        Service(2, "Vehicle Assessment", "تقييم المركبة", "The assessment is paid before the assessor comes.")
    )

    /** The countries where the services are given, as the device's geocoder names them in English. */
    val countries = mutableSetOf("Saudi Arabia")

    /** Whether the assessment can be had (GetSaaedServiceConfig); otherwise the app offers towing. */
    var assessmentAvailable = true

    /** The answer to a Saaed call, or null when [method] is none of them. */
    fun dispatch(method: String, body: JSONObject): MockResponse? = when (method) {
        "GetSaaedMasterData" -> reply(
            JSONObject().put("Status", 1).put("Message", if (services.isEmpty()) "No Saaed service is offered now" else "")
                .put("Data", JSONObject()
                    .put("ActiveServiceTypes", JSONArray(services.map {
                        JSONObject().put("ServiceTypeId", it.typeId).put("ServiceNameEn", it.nameEn)
                            .put("ServiceNameAr", it.nameAr).put("ServiceNameHi", it.nameEn).put("ServiceNameUr", it.nameAr)
                    }))
                    .put("ApiConfigs", JSONArray().put(JSONObject().put("Key", "GoogleAPIKey").put("Value", "maps-key"))))
        )
        "GetSaaedMasterDataLegacy" -> reply(
            JSONObject().put("Status", 1).put("Data", JSONObject().put("Terms", JSONArray(services.map {
                JSONObject().put("TextEn", it.termsEn).put("TextAr", it.termsEn).put("TextUr", it.termsEn).put("TextHi", it.termsEn)
            })))
        )
        "ValidateSaaedCountry" -> {
            val valid = body.optString("CountryName") in countries
            reply(validity(valid, "Saaed services are not given in your country"))
        }
        "GetSaaedServiceConfig" -> reply(validity(assessmentAvailable, "The assessment is not available now"))
        else -> null
    }

    private fun validity(valid: Boolean, message: String) =
        JSONObject().put("IsSuccess", valid).put("IsValid", valid).put("Message", if (valid) "" else message)

    private fun reply(json: JSONObject) =
        MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(json.toString()).build()
}
