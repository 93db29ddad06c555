/*
 * Runs a fixed series of network diagnostics in the background as soon as the view model is
 * created, writes each step's output to log files in a cache subdirectory, then zips that
 * directory and publishes a shareable URI. The init block walks the steps map in insertion order
 * and passes each step the count of steps run so far, which becomes that step's file-name prefix.
 * HTTP steps point the two WriterHolder loggers at per-step files around calls through the shared
 * Transport. Steps run one after another on the IO dispatcher, and progress and the archive URI
 * are posted to LiveData from there.
 */
package com.priravik.feature.network.diagnostics

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.hostmanager.PingResponse
import app.logging3.logFineTagged
import app.logging3.logSevereError
import app.settings2.ListParameters
import buildconfig.BuildConfiguration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import http.Request2
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.EncryptionMethod
import kotlinx.coroutines.Dispatchers
import json.JsonUtils
import writer.WriterHolder
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

class NetworkDiagnosticsViewModel(
    private val buildConfiguration: BuildConfiguration,
    private val apiClient: Transport,
    private val hostManager: HostsManager,
    private val getObjectSystemParameterProvider: ListParameters,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val requestLogger: WriterHolder,
    private val eventLogger: WriterHolder,
    private val context: Context
) : ViewModel() {

    /**
     * Wiped by prepareDirectory at the start of every run, so the archive only holds files from
     * the current run.
     */
    private val diagnosticsDir: File = File(context.cacheDir, "network_diagnostics")

    /**
     * First is the number of steps run so far and second is the total number of steps. After the
     * loop the pair becomes -1 to 1.
     */
    private val _progress = MutableLiveData<Pair<Int, Int>>()
    val progress: LiveData<Pair<Int, Int>> = _progress

    /**
     * Receives null when preparing the directory or building the archive fails, otherwise a
     * FileProvider URI for the zip.
     */
    private val _archiveUri = MutableLiveData<Uri?>()
    val archiveUri: LiveData<Uri?> = _archiveUri

    // Each step returns the names of steps that should be skipped afterwards
    private val steps: Map<String, suspend (Int) -> List<String>> = mapOf(
        "publicIp" to ::logPublicIp,
        "doh" to ::logDnsOverHttps,
        "remoteConfig" to ::logRemoteConfig,
        "okHttpPing" to ::logOkHttpClientMzPing,
        "nativeHttpPing" to ::logNativeHttpClientMzPing,
        "okHttpTDPing" to ::logHttpClientTDPing,
        "systemPing" to ::logSystemPing,
    )

    /**
     * Sent only to the public IP services, which are plain HttpURLConnection calls outside the
     * Transport.
     */
    private val userAgent = "Mozilla/5.0"

    init {
        viewModelScope.launch(Dispatchers.IO) {
            prepareDirectory()

            var completedCount = 0
            val completedSteps = ArrayList<String>()

            // mapOf keeps insertion order, so the steps always start in the order they are
            // declared.
            steps.forEach { item ->
                val (stepName, stepFunction) = item
                // Holds names that earlier steps asked to skip, not names of steps already run.
                // When okHttpPing returns nativeHttpPing, that entry is passed over and the
                // counter does not advance.
                if (stepName !in completedSteps) {
                    logFineTagged("NetworkDiagnostics", "Executing step ${completedCount + 1} of ${steps.size}")
                    // The counter doubles as the file prefix. With no skip, the prefixes run 0 to
                    // 6. If nativeHttpPing is skipped, okHttpTDPing gets 4 and systemPing gets 5.
                    val stepResults = stepFunction(completedCount)
                    completedSteps.addAll(stepResults)
                    // Counts only steps that ran, so a skip leaves the last posted pair at 6 to 7
                    // rather than 7 to 7.
                    completedCount++
                    _progress.postValue(completedCount to steps.size)
                }
            }

            // This pair cannot come from the loop, which always posts a non-negative count against
            // steps.size.
            _progress.postValue(-1 to 1)

            // Runs last, so every step's file has been written and closed before zipping.
            archiveAndFinish()
        }
    }

    private fun archiveAndFinish() {
        logFineTagged("NetworkDiagnostics", "--- Archive and finish ---")

        // The archive is created inside the folder it zips, which is why the exclude filter below
        // drops names ending in zip.
        val outFile = File(diagnosticsDir, "network_diagnostics.zip")

        val exception = runCatching {
            val zipFile = ZipFile(outFile)

            // Only non-debug builds protect the archive with the password from CharTable.
            if (!buildConfiguration.isDebug) {
                zipFile.setPassword(CharTable.table)
            }

            zipFile.addFolder(
                diagnosticsDir, ZipParameters().apply {
                    // Leaves out the archive itself and empty files, such as log files that were
                    // created but never written to.
                    setExcludeFileFilter { file ->
                        file.name.endsWith("zip") || file.length() == 0L
                    }

                    setCompressionLevel(CompressionLevel.NORMAL)
                    if (!buildConfiguration.isDebug) {
                        setEncryptionMethod(EncryptionMethod.ZIP_STANDARD)
                        setEncryptFiles(true)
                    }
                }
            )
        }.exceptionOrNull()

        if (exception != null) {
            logSevereError(exception)
            _archiveUri.postValue(null)
            return
        }

        // The authority must match a FileProvider declared for this package, or getUriForFile
        // rejects the file.
        _archiveUri.postValue(
            FileProvider.getUriForFile(context, "${buildConfiguration.packageName}.upload-logs-provider", outFile)
        )
    }

    /**
     * Returns true only when both pings parse and the second response carries a non-blank
     * clientServiceUrl. Transport exceptions are not caught here and reach the caller's
     * runCatching.
     */
    private suspend fun doPings(host: String, clientName: String): Boolean {
        val baseUrl = if (host.endsWith("/")) host else "$host/"

        val firstPingUrl = "${baseUrl}Services/Public.svc/${ApiEndpoint.Ping.action}"
        // The ForceHttpClient property carries clientName to the Transport, so the same doPings
        // code serves both the OkHttp step and the native step.
        val firstPingRequest = Request2(
            method = Request2.Method.Get,
            url = firstPingUrl,
            properties = mapOf("ForceHttpClient" to clientName)
        )
        val firstPingBody = apiClient.execute(firstPingRequest).body
        // A body that does not parse is logged and treated as a null response, which ends up as a
        // blank service URL.
        val firstPing = runCatching {
            JsonHelper.gson.fromJson<PingResponse?>(firstPingBody, object : TypeToken<PingResponse>() {}.type)
        }
            .onFailure { JsonHelper.logSevereError(it) }
            .getOrNull()
        // The second ping is sent to the service URL that the first ping reports, not to the
        // original host.
        val secondPingBaseUrl = firstPing?.clientServiceUrl ?: ""

        // Stops with false without making the second request.
        if (secondPingBaseUrl.isBlank()) {
            return false
        }

        val secondBaseUrl = if (secondPingBaseUrl.endsWith("/")) {
            secondPingBaseUrl
        } else {
            "$secondPingBaseUrl/"
        }

        val secondPingUrl = "${secondBaseUrl}Services/Public.svc/${ApiEndpoint.Ping.action}"
        val secondPingRequest = Request2(
            method = Request2.Method.Get,
            url = secondPingUrl,
            properties = mapOf("ForceHttpClient" to clientName)
        )
        // The second response is parsed the same way, and its service URL is only checked for
        // being non-blank.
        val secondPingBody = apiClient.execute(secondPingRequest).body
        val secondPing = runCatching {
            JsonHelper.gson.fromJson<PingResponse?>(secondPingBody, object : TypeToken<PingResponse>() {}.type)
        }
            .onFailure { JsonHelper.logSevereError(it) }
            .getOrNull()
        val serviceUrl = secondPing?.clientServiceUrl ?: ""

        return serviceUrl.isNotBlank()
    }

    /**
     * The numbers match Firebase Remote Config's lastFetchStatus values: 0 means no fetch yet, -1
     * means success and 2 means throttled. Any other value, including 1, is shown as Failure.
     */
    private fun statusToString(status: Int): String {
        return when (status) {
            0 -> "Not fetched"
            -1 -> "Success"
            2 -> "Throttled"
            else -> "Failure"
        }
    }

    /**
     * Records the configured DNS servers, or Disabled when the dns_servers parameter is missing,
     * fails to parse or holds an empty list.
     */
    private suspend fun logDnsOverHttps(index: Int): List<String> {
        logFineTagged("NetworkDiagnostics", "--- DNS over HTTPS ---")
        delay(250L)

        val outFile = File(diagnosticsDir, "$index-dns_over_https.log")
        runCatching {
            val gson = Gson()
            val dnsServers = runCatching {
                val dnsServersJson = JsonUtils.parse(getObjectSystemParameterProvider.getParameter("dns_servers"))
                gson.fromJson<List<String>?>(dnsServersJson, object : TypeToken<List<String>>() {}.type)
            }.getOrNull() ?: emptyList()

            val dnsServersString = if (dnsServers.isEmpty()) {
                "Disabled"
            } else {
                // For the list a and b the file contains [ "a", "b" ], with each entry quoted.
                dnsServers.joinToString(prefix = "[ ", postfix = " ]") { "\"$it\"" }
            }

            // writeText replaces any earlier content, so the file only gets a stack trace if this
            // step throws.
            outFile.writeText(dnsServersString)
        }.onFailure {
            // A cancellation is not written to the log, while every other error is appended as a
            // stack trace.
            if (it !is CancellationException) {
                outFile.runCatching { appendText(it.stackTraceToString()) }
            }
        }

        return emptyList()
    }

    /**
     * Sends one POST to a host-detect endpoint while the request and event loggers write to this
     * step's two files.
     */
    private suspend fun logHttpClientTDPing(index: Int): List<String> {
        logFineTagged("NetworkDiagnostics", "--- HTTP client TD ---")

        val outFile = File(diagnosticsDir, "$index-http_client_td.log")
        val requestOutFile = File(diagnosticsDir, "$index-1-request_td.log")
        val eventOutFile = File(diagnosticsDir, "$index-2-events_td.log")

        runCatching {
            val host = hostManager.getActualHost().orEmpty()
            // The check is case-insensitive and looks for .ir/ anywhere in the current host
            // string.
            val baseUrl = if (host.contains(".ir/", ignoreCase = true)) {
                "https://wds.regional-host.example/Services/Driver.svc/"
            } else {
                "https://wds.main-host.example/Services/Driver.svc/"
            }

            requestOutFile.bufferedWriter().use { requestWriter ->
                eventOutFile.bufferedWriter().use { eventWriter ->
                    requestLogger.setWriter(requestWriter)
                    eventLogger.setWriter(eventWriter)

                    apiClient.execute(Request2(Request2.Method.Post, "${baseUrl}api/v1/host/detect"))

                    // Both holders are closed before the use blocks close the underlying buffered
                    // writers.
                    requestLogger.closeWriter()
                    eventLogger.closeWriter()
                }
            }
        }.onFailure {
            if (it !is CancellationException) {
                outFile.runCatching { appendText(it.stackTraceToString()) }
            }
        }

        return emptyList()
    }

    /**
     * Tries each host in turn and stops at the first one whose two pings both succeed. Failures on
     * other hosts are appended to one shared file, and the loop moves on to the next host.
     */
    private suspend fun logNativeHttpClientMzPing(index: Int): List<String> {
        logFineTagged("NetworkDiagnostics", "--- Native HTTP client MZ ---")

        val outFile = File(diagnosticsDir, "$index-native_http_client_mz.log")
        val hosts = hostManager.getHosts()

        hosts.forEachIndexed { j, host ->
            val requestOutFile = File(diagnosticsDir, "$index-$j-native_http_ping-${host.sanitizeHost()}.log")

            runCatching {
                requestOutFile.bufferedWriter().use { requestWriter ->
                    requestLogger.setWriter(requestWriter)

                    val shouldStopLogging = doPings(host, "valueNative")

                    requestLogger.closeWriter()

                    if (shouldStopLogging) {
                        // Throwing here is only a way to leave use and runCatching, and onFailure
                        // turns it into a return from the whole function.
                        throw CancellationException()
                    }
                }
            }.onFailure {
                if (it is CancellationException) {
                    return emptyList()
                }
                if (it !is CancellationException) {
                    outFile.runCatching { appendText(it.stackTraceToString()) }
                }
            }
        }

        return emptyList()
    }

    /**
     * Like the native step, but also records OkHttp events per host. On the first fully successful
     * host it returns nativeHttpPing so that the init loop skips that step.
     */
    private suspend fun logOkHttpClientMzPing(index: Int): List<String> {
        logFineTagged("NetworkDiagnostics", "--- HTTP client MZ ---")

        val outFile = File(diagnosticsDir, "$index-ok_http_client_mz.log")
        val hosts = hostManager.getHosts()

        hosts.forEachIndexed { j, host ->
            val requestOutFile = File(diagnosticsDir, "$index-1-$j-ok_http_ping-${host.sanitizeHost()}.log")
            val eventOutFile = File(diagnosticsDir, "$index-2-$j-ok_http_ping_events-${host.sanitizeHost()}.log")

            runCatching {
                requestOutFile.bufferedWriter().use { requestWriter ->
                    eventOutFile.bufferedWriter().use { eventWriter ->
                        requestLogger.setWriter(requestWriter)
                        eventLogger.setWriter(eventWriter)

                        val shouldStopLogging = doPings(host, "valueOkHttp")

                        requestLogger.closeWriter()
                        eventLogger.closeWriter()

                        if (shouldStopLogging) {
                            throw CancellationException()
                        }
                    }
                }
            }.onFailure {
                // A successful ping makes the native client step unnecessary
                if (it is CancellationException) {
                    return listOf("nativeHttpPing")
                }

                outFile.runCatching { appendText(it.stackTraceToString()) }
            }
        }

        return emptyList()
    }

    /**
     * Asks each IP-echo service in turn, with a 10 second connect timeout and a 10 second read
     * timeout. Each service adds one CRLF-terminated line or a stack trace, and a failure on one
     * service does not stop the next.
     */
    private suspend fun logPublicIp(index: Int): List<String> {
        logFineTagged("NetworkDiagnostics", "--- Public IP ---")
        delay(250L)

        val outFile = File(diagnosticsDir, "$index-public_ip.log")
        val hosts = listOf(
            "https://ipv4.icanhazip.com",
            "https://api.seeip.org",
            "https://v4.ident.me",
            "https://api.ipify.org",
            "https://checkip.amazonaws.com",
            "https://ipecho.net/plain",
        )

        for (host in hosts) {
            runCatching {
                val connection = URL(host).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.setRequestProperty("User-Agent", userAgent)
                connection.readTimeout = 10000
                connection.connectTimeout = 10000

                val result = if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    connection.inputStream.bufferedReader()
                        .use { it.readText() }
                        .trim('\r', '\n', '\t', ' ') + " (resolved by $host)"
                } else {
                    "Unknown ($host returned HTTP ${connection.responseCode})"
                }

                outFile.appendText("$result\r\n")
            }.onFailure {
                if (it !is CancellationException) {
                    outFile.runCatching { appendText(it.stackTraceToString()) }
                }
            }
        }

        return emptyList()
    }

    private suspend fun logRemoteConfig(index: Int): List<String> {
        logFineTagged("NetworkDiagnostics", "--- Firebase Remote Config ---")
        delay(250L)

        val outFile = File(diagnosticsDir, "$index-firebase_remote_config.log")
        // Both values are read before runCatching, so they are not covered by its error handling.
        val settings = firebaseRemoteConfig.info
        val allConfigValues = firebaseRemoteConfig.getAll()

        runCatching {
            outFile.bufferedWriter().use { writer ->
                writer.write("${statusToString(settings.lastFetchStatus)} (${allConfigValues.size} keys)")
                writer.newLine()

                allConfigValues.forEach { (key, rcValue) ->
                    writer.write("$key:${rcValue.asString()}")
                    writer.newLine()
                }
            }
        }.onFailure {
            if (it !is CancellationException) {
                outFile.runCatching { appendText(it.stackTraceToString()) }
            }
        }

        return emptyList()
    }

    /**
     * Runs the system ping binary against each host's domain. Its standard output goes to one file
     * per host, and its standard error is not captured in the file.
     */
    private suspend fun logSystemPing(index: Int): List<String> {
        logFineTagged("NetworkDiagnostics", "--- Ping ---")

        val hosts = hostManager.getHosts()

        hosts.forEachIndexed { j, host ->
            val domain = URL(host).host
            val outFile = File(diagnosticsDir, "$index-$j-system_ping-${host.sanitizeHost()}.log")
            runCatching {
                // -c4 sends four echo requests, and waitFor gives up waiting after 15 seconds. The
                // timed-out result is not checked.
                ProcessBuilder("/system/bin/ping", "-c4", domain)
                    .redirectOutput(outFile)
                    .redirectError(ProcessBuilder.Redirect.INHERIT)
                    .start()
                    .waitFor(15L, TimeUnit.SECONDS)
            }.onFailure {
                if (it !is CancellationException) {
                    outFile.runCatching { appendText(it.stackTraceToString()) }
                }
            }
        }

        return emptyList()
    }

    /**
     * Deletes any output from an earlier run and recreates the folder. A failure here posts a null
     * archive URI, but the steps still run.
     */
    private fun prepareDirectory() {
        logFineTagged("NetworkDiagnostics", "--- Prepare directory ---")

        runCatching {
            if (diagnosticsDir.exists()) {
                diagnosticsDir.deleteRecursively()
            }
            diagnosticsDir.mkdirs()
        }.onFailure {
            logSevereError(it)
            _archiveUri.postValue(null)
        }
    }

    private fun String.sanitizeHost(): String = URL(this).host.replace('.', '_')

    /**
     * Removes the logs and the archive together, and any error from the deletion is ignored.
     */
    fun clearDiagnostics() {
        runCatching {
            diagnosticsDir.deleteRecursively()
        }
    }

}
