/*
 * Supplies OkHttp host resolution that gives no addresses for hosts named in a JSON string list
 * read from parameters, and otherwise asks the system resolver.
 */
package app.dns

import json.JsonUtils
import app.settings2.ListParameters
import com.google.gson.Gson
import okhttp3.Dns
import dagger.Lazy
import java.net.InetAddress

/**
 * Resolves through the system resolver, but refuses hosts listed in the "doh_hosts" parameter.
 */
class DohDns(
    private val getObjectSystemParameterUseCase: Lazy<ListParameters>
) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val useCase = getObjectSystemParameterUseCase.get()
        // Any failure while reading or parsing the parameter yields null, so the lookup falls back
        // to the system resolver.
        val dohList = try {
            Gson().fromJson<List<String>>(JsonUtils.parse(useCase.getParameter("doh_hosts")), HostListType().type)
        } catch (ignored: Throwable) {
            null
        }

        // Only an exact, case-sensitive hostname match is blocked, giving an empty list rather
        // than throwing.
        return if (dohList?.contains(hostname) == true) {
            arrayListOf()
        } else {
            Dns.SYSTEM.lookup(hostname).toList()
        }
    }

    companion object
}
