package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's part behind the drawer's pages and the plus screen: the branches it
 * holds and answers GetAllBranchDetail from, and what the configuration tells about those pages (the
 * social-media links, the legal text, the help video, the branches' e-mail address, which plus services show).
 */
class PagesApi {
    /** A branch as the backend holds it: name, city, coordinates, working hours and phone numbers. */
    class Branch(
        val id: Int, val cityId: Int, val name: String, val arabicName: String, val city: String,
        val latitude: Double, val longitude: Double, val hours: String, val phone: String
    )

    val branches = CopyOnWriteArrayList(listOf(
        Branch(1, 1, "Riyadh North", "شمال الرياض", "Riyadh", 24.7743, 46.7386, "Sun-Thu 8:00-20:00", "0110000001"),
        Branch(2, 2, "Jeddah Central", "وسط جدة", "Jeddah", 21.5433, 39.1728, "Sun-Thu 8:00-20:00", "0120000002")
    ))

    /** When set, the branch call fails with this message (the backend's own error text). */
    var branchError: String? = null

    val socialMediaUrls = JSONObject()
        .put("NajmSocialMediaFBURL", "https://www.facebook.com/example.company")
        .put("NajmSocialMediaInstagramURL", "https://www.instagram.com/example.company")
        .put("NajmSocialMediaTwitterURL", "https://twitter.com/example_company")
        .put("NajmSocialMediaNajmURL", "https://www.company.example")
        .put("NajmSocialMediaWhatsAppURL", "https://wa.me/15555550123")

    var legalTextEn = "<h1>Data protection rules</h1><p>Your data is used only to handle your requests.</p>"
    var legalTextAr = "<h1>قواعد حماية البيانات</h1><p>تستخدم بياناتك لمعالجة طلباتك فقط.</p>"

    var helpVideoUrl = "https://videos.company.example/tour.mp4"

    /** The address the branch details offer for writing to the branches. */
    var branchEmail = "branches@company.example"

    /** The privacy notice's pages, in English and Arabic (the drawer's privacy notice opens them). */
    var privacyNoticeEn = "https://www.company.example/en/privacy-notice"
    var privacyNoticeAr = "https://www.company.example/ar/privacy-notice"

    var saaedShown = true
    var makshufShown = true

    /** Puts what the configuration says about these pages into [settings]. */
    fun addTo(settings: JSONObject) {
        settings.put("NajmSocialMediaURLs", socialMediaUrls).put("ProtectionRuleEn", legalTextEn).put("ProtectionRuleAR", legalTextAr)
            .put("VideoURL", helpVideoUrl).put("BranchLocationEmail", branchEmail)
            .put("IsSaaedToBeShown", saaedShown).put("IsMakshufToBeShown", makshufShown)
            .put("PrivacyNoticeEN", privacyNoticeEn).put("PrivacyNoticeAR", privacyNoticeAr)
    }

    fun dispatch(method: String): MockResponse? = when (method) {
        "GetAllBranchDetail" -> {
            val error = branchError
            val entry = if (error != null) JSONObject().put("IsError", 1).put("Data", error)
                else JSONObject().put("IsError", 0).put("Data", JSONArray(branches.map(::json)).toString())
            MockResponse.Builder().code(200).addHeader("Content-Type", "application/json")
                .body(JSONObject().put("GetAllBranchDetailResult", JSONArray().put(entry).toString()).toString()).build()
        }
        else -> null
    }

    private fun json(branch: Branch) = JSONObject().put("BranchID", "${branch.id}").put("CityID", "${branch.cityId}")
        .put("BranchEnglishName", branch.name).put("BranchArabicName", branch.arabicName)
        .put("BranchHindiName", branch.name).put("BranchUrduName", branch.arabicName)
        .put("Latitude", "${branch.latitude}").put("Longitude", "${branch.longitude}")
        .put("LocationDetailsEnglish", branch.city).put("LocationDetailsArabic", branch.city)
        .put("LocationDetailsHindi", branch.city).put("LocationDetailsUrdu", branch.city)
        .put("WorkingHREnglish", branch.hours).put("WorkingHRArabic", branch.hours)
        .put("WorkingHRHindi", branch.hours).put("WorkingHRUrdu", branch.hours)
        .put("ContactNumber", branch.phone).put("Fax", "").put("BrContactNumber", "")
}
