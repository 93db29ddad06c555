package httpclient

import dagger.Lazy
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Builds the app's OkHttp client: the app's DNS resolver and OkHttp-level interceptors, in the
 * order the set iterates. Redirects are not followed: a 3xx answer (a ping's redirect) reaches
 * the caller.
 */
object OkHttpModule {
    @JvmStatic
    fun provideOkHttpClient(
        dns: Lazy<out Dns>,
        interceptors: Lazy<out Set<@JvmSuppressWildcards Interceptor>>
    ): OkHttpClient = OkHttpClient.Builder()
        .dns(object : Dns {
            override fun lookup(hostname: String) = dns.get().lookup(hostname)
        })
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .followRedirects(false)
        .apply { interceptors.get().forEach { addInterceptor(it) } }
        .build()
}
