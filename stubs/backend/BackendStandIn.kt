package backend

import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the app's backend REST API, which is not available here: okhttp's MockWebServer on
 * this machine, with a dispatcher that answers each API method from the state it keeps in memory.
 * [start] points the app at it through the `publicapp.api` setting of network.ApiClient.
 */
class BackendStandIn : Dispatcher() {
    private val server = MockWebServer()

    /** The newest Android version the backend offers, and whether users must install it. */
    var latestVersion = 1
    var updateRequired = true
    var storeUrl = "https://play.google.com/store/apps/details?id=com.dradario.publicapp"

    /** The home screen's banners and the e-services' descriptions, as the backend holds them. */
    val banners = mutableListOf(JSONObject().put("Id", 1).put("Name", "Report an accident").put("ActionIndex", 0)
        .put("IsActive", 1).put("Sequence", 1).put("LinkforAndroid", "").put("BrowserLink", ""))
    val descriptions = JSONObject().put("AccidentReport", "Report a traffic accident")
        .put("MyVehicles", "Vehicles registered to you").put("MyAccidents", "Accidents you were part of")
        .put("Claims", "Claim compensation").put("Objections", "Object to a liability decision")

    /** Every call received, as its API method and JSON body. */
    val received = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    fun start(): String {
        server.dispatcher = this
        server.start(0)
        val url = server.url("/api/v2/auth/").toString()
        System.setProperty("publicapp.api", url)
        return url
    }

    fun shutdown() {
        System.clearProperty("publicapp.api")
        server.close()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val method = request.url.pathSegments.last()
        val text = request.body?.utf8().orEmpty()
        val body = if (text.startsWith("{")) JSONObject(text) else JSONObject()
        received += method to body
        return when (method) {
            "GetConfigurationSettings" -> reply(
                JSONObject().put("GetConfigurationSettingsResult", configuration(body.optInt("VersionCode")).toString())
            )
            "GetBannerMasterData" -> reply(JSONObject().put("GetBannerMasterDataResult", result(JSONArray(banners))))
            "GetApplicationDescriptions" -> reply(JSONObject().put("GetApplicationDescriptionResult", result(descriptions)))
            else -> MockResponse.Builder().code(404).body("No API method $method").build()
        }
    }

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()

    private fun result(entity: Any) =
        JSONObject().put("IsError", 0).put("Message", "").put("ErrorDescription", "").put("Entity", entity)

    /**
     * The configuration array the app reads: settings, the Android versions, the live-update key.
     * CustomForceUpdate asks for an update (2 when it is required, 1 when it is offered) only when
     * the backend holds a newer version than the one the app sent.
     */
    private fun configuration(installedVersion: Int): JSONArray {
        val update = if (latestVersion <= installedVersion) 0 else if (updateRequired) 2 else 1
        val settings = JSONObject().put("CustomForceUpdate", update).put("IsRMSEnabled", true)
            .put("IsSaaedToBeShown", true).put("IsMakshufToBeShown", true).put("MaxPhotoUpload", "10")
            .put("ImageQuality", "90").put("IdealImageDimension", "800")
            .put("Campaign", JSONObject().put("IsCampaignEnabled", false))
            .put("AntiFraudConfig", JSONObject()).put("Objection", JSONObject())
            .put("NajmSocialMediaURLs", JSONObject()).put("DashboardURL", JSONObject())
        val versions = JSONArray().put(
            JSONObject().put("IsIOS", false).put("VersionId", "$latestVersion").put("URL", storeUrl)
                .put("ForceAutoUpdate", updateRequired)
        )
        return JSONArray()
            .put(JSONObject().put("IsError", 0).put("Data", settings.toString()))
            .put(JSONObject().put("IsError", 0).put("Data", versions.toString()))
            .put(JSONObject().put("IsError", 0).put("Data", JSONObject().put("SubscribeKey", "local").toString()))
    }
}
