package models

import com.google.gson.annotations.SerializedName

/**
 * The Saaed master data (GetSaaedMasterData, GetSaaedMasterDataLegacy): the active service types,
 * the configuration entries as key/value pairs, and the service terms. The services screen keeps
 * it as JSON and reads the Google API key from its apiConfigs; the quotation screen reads its
 * timers from the items of the Saaed configuration (PrefKeys.SAAED_CONFIG), the payment screen the
 * payment service's settings from the app configuration (PrefKeys.APP_CONFIG), and the request
 * history the cancel charges and reasons (PrefKeys.CANCEL_CHARGES).
 */
data class CancelChargesResponse(
    @SerializedName("Status")
    val status: Int = 0,
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("Data")
    val data: Data = Data(),
) {
    data class Data(
        @SerializedName("ActiveServiceTypes")
        val activeServiceTypes: List<ActiveServiceTypesData> = emptyList(),
        @SerializedName("ApiConfigs")
        val apiConfigs: List<KeyValue> = emptyList(),
        @SerializedName("Terms")
        val terms: List<ServiceTerms> = emptyList(),
        @SerializedName("Items")
        val items: List<KeyValue> = emptyList(),
        @SerializedName("Settings")
        val settings: List<KeyValue> = emptyList(),
        @SerializedName("Configurations")
        val configurations: List<KeyValue> = emptyList(),
        @SerializedName("CancelReasons")
        val cancelReasons: List<CancelReason> = emptyList(),
    )

    /** A reason the user can give for cancelling a request. */
    data class CancelReason(
        @SerializedName("Id")
        val id: Int = 0,
        @SerializedName("Name")
        val name: String = "",
    )

    data class KeyValue(
        @SerializedName("Key")
        val key: String = "",
        @SerializedName("Value")
        val value: String = "",
    )
}
