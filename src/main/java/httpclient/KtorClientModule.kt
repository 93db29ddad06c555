package httpclient

import dagger.Lazy
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.TextContent
import io.ktor.http.withCharset
import json.JsonHelper
import okhttp3.OkHttpClient

/**
 * Builds the Ktor client the ApiClient sends through: the OkHttp engine over the app's OkHttp
 * client, timeouts for the calls that set them, and request bodies written as JSON with the
 * app's Gson (the DTOs name their fields with @SerializedName).
 */
object KtorClientModule {
    private val GsonBody = createClientPlugin("GsonBody") {
        transformRequestBody { _, content, _ ->
            if (content is OutgoingContent) {
                null
            } else {
                TextContent(JsonHelper.toJson(content), ContentType.Application.Json.withCharset(Charsets.UTF_8))
            }
        }
    }

    @JvmStatic
    fun provideHttpClient(okHttpClient: Lazy<OkHttpClient>): HttpClient = HttpClient(OkHttp) {
        engine { preconfigured = okHttpClient.get() }
        expectSuccess = false
        followRedirects = false
        install(HttpTimeout)
        install(GsonBody)
    }
}
