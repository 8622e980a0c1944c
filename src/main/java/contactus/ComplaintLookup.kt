package contactus

import com.google.gson.annotations.SerializedName

/** A request type of the complaint form (GetLookupData), named in both languages. */
class Category(
    @SerializedName("ArabicName") val arabicName: String,
    @SerializedName("EnglishName") val englishName: String
)

/** A service type under a request type (GetSubCategoryList), with the CRM ids a ticket is filed under. */
class SubCategory(
    @SerializedName("Label") val label: String,
    @SerializedName("TicketCategory") val ticketCategory: String,
    @SerializedName("ServiceCategoryID") val serviceCategoryId: String,
    @SerializedName("CauseCategoryID") val causeCategoryId: String
)

/** GetLookupData's reply: code 0 with the request types, or the message. */
class LookupResult(@SerializedName("Response") val response: Response) {
    class Response(
        @SerializedName("Code") val code: Int,
        @SerializedName("Message") val message: String?,
        @SerializedName("Categories") val categories: List<Category>
    )
}

/** GetSubCategoryList's reply: code 0 with the service types of the request type asked for, or the message. */
class GetSubCategoryListResult(@SerializedName("Response") val response: Response) {
    class Response(
        @SerializedName("Code") val code: Int,
        @SerializedName("Message") val message: String?,
        @SerializedName("Items") val items: List<SubCategory>
    )
}

/**
 * The complaint form as sent (NewComplaintSuggestionViewModel.submitComplaintRequest); the screen checks it
 * under its own names: the description as the comment, the national ID as the government ID, the subject as
 * the full name.
 */
data class ComplaintRequest(
    val id: Int,
    val subject: String,
    val projectNameOrClinicNameOrSip: String,
    val culture: String,
    val nationalId: String,
    val mobile: String,
    val email: String,
    val description: String,
    val imageData: String,
    val docType: String
) {
    val comment get() = description
    val governmentId get() = nationalId
    val fullName get() = subject
}
