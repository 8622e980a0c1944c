package data

import com.google.gson.annotations.SerializedName

/** The surplus amounts: the total, whether one was found, the message to show and one row a policy. */
data class SurplusDetailData(
    @SerializedName("IsFound") val isFound: Boolean? = null,
    @SerializedName("Amount") val amount: Double? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("Rows") val rows: List<SurplusDetailRow>? = null,
)

/** A policy's surplus amount with its status, and its details (shown when the row is expanded). */
data class SurplusDetailRow(
    @SerializedName("PolicyNumber") val policyNumber: String? = null,
    @SerializedName("InsuranceCompany") val insuranceCompany: String? = null,
    @SerializedName("Amount") val amount: Double? = null,
    @SerializedName("StatusId") val statusId: Int? = null,
    @SerializedName("Status") val status: String? = null,
    @SerializedName("SubItems") val subItems: List<SurplusSubItem>? = null,
    var isExpanded: Boolean = false,
    var isSelected: Boolean = false,
)

data class SurplusSubItem(
    @SerializedName("Label") val label: String? = null,
    @SerializedName("Value") val value: String? = null,
)
