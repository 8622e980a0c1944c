package qa

import android.content.Context
import com.pubnub.api.Pubnub
import utils.AppUtils
import utils.PrefKeys

/**
 * The live-update client: one PubNub client for the app, subscribing with the key the backend's
 * configuration gives, under the caller's client id.
 */
object PubnubClientFactory {
    private var pubnub: Pubnub? = null
    /** The `publicapp.pubnub` setting the client was made for. */
    private var address: String? = null

    @JvmStatic
    @Synchronized
    fun getInstance(uuid: String?, context: Context?): Pubnub {
        if (address != System.getProperty("publicapp.pubnub")) pubnub = pubnub?.run { shutdown(); null }
        val client = pubnub ?: Pubnub("", AppUtils.getPreferences(context).getString(PrefKeys.KEY_SUBSCRIBE_KEY, "") ?: "").also(::pointAtService)
        pubnub = client
        if (!uuid.isNullOrEmpty()) client.setUUID(uuid)
        return client
    }

    /**
     * The setting `publicapp.pubnub` (an IP address and port such as `127.0.0.1:8090`) sends the client to
     * that server instead of PubNub's; the client builds its address as origin + "." + domain.
     */
    private fun pointAtService(client: Pubnub) {
        address = System.getProperty("publicapp.pubnub")
        val hostAndPort = address ?: return
        client.setCacheBusting(false)
        client.setOrigin(hostAndPort.substringBeforeLast('.'))
        client.setDomain(hostAndPort.substringAfterLast('.'))
    }
}
