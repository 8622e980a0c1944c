package bd

import com.dradario.publicapp.ui.ecr.surplus.model.FilterEntity
import com.google.gson.annotations.SerializedName
import data.SurplusDetailData

/** The reply of GetSurplusTypes: the statuses a surplus amount can have, offered as filters. */
data class SurplusTypeItem(@SerializedName("GetSurplusTypesResult") val data: SurplusTypes? = null)

data class SurplusTypes(
    @SerializedName("Code") val code: Int? = null,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("Items") val items: List<FilterEntity>? = null,
)

/** The reply of GetSurplusDetails: the surplus amounts found for the owner or the policy searched for. */
data class SurplusDetailItem(@SerializedName("GetSurplusDetailsResult") val data: SurplusDetails? = null)

data class SurplusDetails(
    @SerializedName("Code") val code: Int? = null,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("Data") val data: SurplusDetailData? = null,
)

/** One of the landing page's features. */
data class FeatureItem(val title: String, val description: String)

/** One question of the surplus FAQ with its answer. */
data class FaqItem(val question: String, val answer: String)
