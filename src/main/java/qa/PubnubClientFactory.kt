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

    @JvmStatic
    @Synchronized
    fun getInstance(uuid: String?, context: Context?): Pubnub {
        val client = pubnub ?: Pubnub("", AppUtils.getPreferences(context).getString(PrefKeys.KEY_SUBSCRIBE_KEY, "") ?: "")
        pubnub = client
        if (!uuid.isNullOrEmpty()) client.setUUID(uuid)
        return client
    }
}
