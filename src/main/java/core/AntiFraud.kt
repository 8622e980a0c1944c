package core

import com.google.gson.annotations.SerializedName

/** The anti-fraud report's categories (GetTicketSubCategories for the service "AF"). */
class CategoryData(
    @SerializedName("Categories")
    val categories: List<CategoryGroup>?
)

class CategoryGroup(
    @SerializedName("CategoryCode")
    val categoryCode: String,
    @SerializedName("SubCategories")
    val subCategories: List<SubCategory>?
)

/** A kind of report the user picks; [categoryCode] is its group's, set when the list is read. */
class SubCategory(
    @SerializedName("Name")
    val name: String,
    @SerializedName("SubCategoryId")
    val subCategoryId: String,
    @SerializedName("TicketSubCategory")
    val ticketSubCategory: String,
    @SerializedName("CategoryCode")
    var categoryCode: String = ""
)

/**
 * An anti-fraud report as the form's view model builds it; the fragment reads some of the same values under
 * its own names (the owner as customer, the national ID as government ID, the location link as map link,
 * the request type as the channel it was added through) and sets the plate number it reads from the plate.
 */
class AntiFraudModel(
    val ticketNumber: String,
    val locationId: String,
    val caseNumber: String,
    val serviceCatId: String,
    val culture: String,
    val ownerName: String,
    val ticketPriority: Int,
    val identityType: String,
    val requestType: Int,
    val plateCity: String,
    var plateNumber: String,
    val nationIdStr: String,
) {
    val addedVia: Int get() = requestType
    val customerName: String get() = ownerName
    val govtId: String get() = nationIdStr
    val mapLink: String get() = locationId
    val mobileNo: String = ""
    val employeeName: String? = null
    var plateNo: String
        get() = plateNumber
        set(value) {
            plateNumber = value
        }
}
