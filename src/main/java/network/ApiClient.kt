package network

import oa.PublicappService
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The one HTTP client of the app. Every API host the app names ends in ".example"; when the setting
 * `publicapp.api` (a system property holding a base URL such as http://127.0.0.1:8080/) is given,
 * requests to those hosts go to that server instead, with their paths unchanged.
 */
object ApiClient {
    const val BASE_URL = "https://api.example/api/v2/auth/"

    /** The signed-in user's session token as stored, sent with every request; AppComponent sets it. */
    var session: () -> String? = { null }

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token = session()
                val request = if (token.isNullOrEmpty()) chain.request()
                else chain.request().newBuilder().header("Authorization", token).build()
                val target = System.getProperty("publicapp.api")?.toHttpUrl()
                if (target == null || !request.url.host.endsWith(".example")) chain.proceed(request)
                else chain.proceed(
                    request.newBuilder().url(
                        request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
                    ).build()
                )
            }
            .build()
    }

    /** A GET of [url] (with [headers], if any), its reply's text; null when it cannot be had. Blocks: call it off the main thread. */
    fun getRequest(context: android.content.Context?, url: String, headers: Map<String, String>?): String? = try {
        val request = okhttp3.Request.Builder().url(url).apply { headers?.forEach { (k, v) -> header(k, v) } }.build()
        client.newCall(request).execute().use { if (it.isSuccessful) it.body.string() else null }
    } catch (e: java.io.IOException) {
        null
    }

    val service: PublicappService by lazy {
        Retrofit.Builder().baseUrl(BASE_URL).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(PublicappService::class.java)
    }
}
