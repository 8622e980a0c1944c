package backend

import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for PubNub's publish/subscribe service, which cannot be reached here: okhttp's
 * MockWebServer on this machine answering the PubNub 3.7 client's HTTP calls (time, the v2 subscribe as
 * a long poll, publish and leave). Each message gets the next time token; a subscribe with a token
 * gets the messages published on its channels after that token, and waits a moment for one when
 * there is none. [start] points the app's client at it through the `publicapp.pubnub` setting.
 */
class PubnubStandIn : Dispatcher() {
    private val server = MockWebServer()

    /** A message as published: its time token, channel and JSON text. */
    class Published(val timetoken: Long, val channel: String, val json: String)

    private val lock = Object()
    private var lastToken = 14_000_000_000_000_000L

    /** Every message published, oldest first. */
    val messages = mutableListOf<Published>()

    /** The channels each client (by its uuid) subscribed to in its last subscribe call. */
    val subscriptions = ConcurrentHashMap<String, Set<String>>()

    /** How long a subscribe without messages waits before it answers with none. */
    var pollMillis = 1000L

    fun start() {
        server.dispatcher = this
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("publicapp.pubnub", "127.0.0.1:${server.port}")
    }

    fun shutdown() {
        System.clearProperty("publicapp.pubnub")
        server.close()
    }

    /** Publishes [json] (a JSON object's text) on [channel], as the backend does for a case or a user. */
    fun publish(channel: String, json: String): Long = synchronized(lock) {
        lastToken += 1
        messages += Published(lastToken, channel, json)
        lock.notifyAll()
        lastToken
    }

    /** Whether some client is subscribed to [channel]. */
    fun isSubscribed(channel: String) = subscriptions.values.any { channel in it }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.url.encodedPathSegments
        return when {
            path.firstOrNull() == "time" -> json(JSONArray().put(synchronized(lock) { lastToken }).toString())
            path.size >= 4 && path[0] == "v2" && path[1] == "subscribe" -> {
                val channels = java.net.URLDecoder.decode(path[3], "UTF-8").split(",").filter { it.isNotEmpty() && !it.endsWith("-pnpres") }.toSet()
                subscribe(request.url.queryParameter("uuid").orEmpty(), channels, request.url.queryParameter("tt")?.toLongOrNull() ?: 0L)
            }
            path.firstOrNull() == "publish" && path.size >= 7 -> {
                val token = publish(java.net.URLDecoder.decode(path[4], "UTF-8"), java.net.URLDecoder.decode(path[6], "UTF-8"))
                json("""[1,"Sent","$token"]""")
            }
            path.contains("leave") -> {
                val i = path.indexOf("channel")
                val left = if (i >= 0 && i + 1 < path.size) java.net.URLDecoder.decode(path[i + 1], "UTF-8").split(",").toSet() else emptySet()
                request.url.queryParameter("uuid")?.let { uuid -> subscriptions[uuid]?.let { subscriptions[uuid] = it - left } }
                json("""{"status":200,"message":"OK","action":"leave","service":"Presence"}""")
            }
            else -> json("""{"status":200,"message":"OK","service":"Presence"}""")
        }
    }

    /** The last token each client (by its uuid) was answered with: it has every message up to it. */
    private val places = HashMap<String, Long>()

    /**
     * A first subscribe (token 0) gets the current token, or, from a client that subscribed before, the
     * token it had reached, so that nothing published while it changes its channels is lost; later ones
     * get the messages after their token.
     */
    private fun subscribe(uuid: String, channels: Set<String>, since: Long): MockResponse = synchronized(lock) {
        subscriptions[uuid] = channels
        if (since == 0L) return envelope(places.getOrPut(uuid) { lastToken }, emptyList())
        val until = System.currentTimeMillis() + pollMillis
        var found = messages.filter { it.timetoken > since && it.channel in channels }
        while (found.isEmpty() && System.currentTimeMillis() < until) {
            lock.wait(maxOf(1L, until - System.currentTimeMillis()))
            found = messages.filter { it.timetoken > since && it.channel in channels }
        }
        envelope((found.lastOrNull()?.timetoken ?: since).also { places[uuid] = it }, found)
    }

    /** The subscribe reply: the next time token and the messages, each with its channel. */
    private fun envelope(token: Long, found: List<Published>) = json(
        JSONObject().put("t", JSONObject().put("t", token.toString()).put("r", 1)).put("m", JSONArray().also { list ->
            found.forEach { list.put(JSONObject().put("c", it.channel).put("b", it.channel).put("d", JSONObject(it.json))) }
        }).toString()
    )

    private fun json(body: String) = MockResponse.Builder().code(200).addHeader("Content-Type", "text/javascript; charset=UTF-8").body(body).build()
}
