/*
 * Reads host lists from remote-config string parameters and picks the entry that matches the
 * caller's city and locale. getHosts reloads the remote-config source, then tries the mcc-specific
 * key before the plain one. For each key it parses the JSON and falls back from filtered to
 * unfiltered matching.
 */
package app.hostmanager

import kotlinx.coroutines.Dispatchers

import dagger.Lazy

import app.parameters.ParameterSource
import app.settings2.SourceReloader
import app.settings2.StringParameters
import com.google.gson.GsonBuilder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class RCHostsReceiverImpl(
    private val updateSystemParametersForSourceUseCase: Lazy<SourceReloader>,
    private val getStringSystemParameterUseCase: Lazy<StringParameters>,
) : HostsReceiver {

    private val gson = GsonBuilder().create()

    /**
     * Once set, updateHosts without force returns false and skips the reload.
     */
    private val updating = AtomicBoolean(false)

    private val mutex = Mutex()

    override suspend fun updateHosts(force: Boolean): Boolean {
        if (updating.get() && !force) return false

        updateSystemParametersForSourceUseCase.get().reload(
            source = ParameterSource.RemoteConfig.id
        )

        updating.set(true)
        return true
    }

    /**
     * The mutex makes reloading and parsing run one call at a time, and any exception yields an
     * empty list.
     */
    override suspend fun getHosts(mcc: String?, cityId: Int?, locale: String?) = withContext(Dispatchers.IO) {
        mutex.withLock {
            runCatching {
                val res = arrayListOf<String>()

                updateSystemParametersForSourceUseCase.get().reload(
                    source = ParameterSource.RemoteConfig.id
                )

                // For mcc "123" the key is "hosts_123"; a null mcc leaves strHosts null.
                val strHosts = mcc?.let {
                    getStringSystemParameterUseCase.get().getString(
                        key = String.format(
                            "hosts_%s",
                            it
                        )
                    )
                }
                val strHostsDefault = getStringSystemParameterUseCase.get().getString(key = "hosts")

                // A filtered match is tried first, then the first entry lacking both id_base and
                // locale.
                if (!strHosts.isNullOrBlank()) {
                    res.addAll(findHostsInJson(strHosts, cityId, locale) ?: listOf())
                    if (res.isEmpty()) {
                        res.addAll(findHostsInJson(json = strHosts) ?: listOf())
                    }
                }

                // The plain key is used only when the mcc key produced nothing.
                if (res.isEmpty() && !strHostsDefault.isNullOrEmpty()) {
                    res.addAll(findHostsInJson(strHostsDefault, cityId, locale) ?: listOf())
                    if (res.isEmpty()) {
                        res.addAll(findHostsInJson(json = strHostsDefault) ?: listOf())
                    }
                }
                res
            }.getOrDefault(arrayListOf())
        }
    }

    private fun findHostsInJson(
        json: String?,
        cityId: Int? = null,
        locale: String? = null,
    ): List<String>? {
        val data = json?.let { gson.fromJson(it, RCHostsData::class.java) }?.data

        if (data.isNullOrEmpty()) {
            return null
        }

        // Entries are tried in order, each against every branch, so an earlier locale-only match
        // beats a later exact city-and-locale match.
        val res = data.firstOrNull {
            when {
                cityId == null && locale == null && it.idBase == null && it.locale == null -> {
                    true
                }

                cityId != null && locale != null && it.idBase == cityId && locale == it.locale -> {
                    true
                }

                // City alone is enough: cityId 5 with locale "en" matches an entry with id_base 5
                // and locale "ru".
                cityId != null && it.idBase == cityId -> {
                    true
                }

                locale != null && locale == it.locale -> {
                    true
                }

                else -> {
                    false
                }
            }
        }?.hosts?.toList()
        // Null when nothing matched or the matching entry has no hosts.
        return res
    }
}
