package fileupload

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.upload.UploadService
import buildconfig.BuildConfiguration
import com.google.gson.reflect.TypeToken
import fileupload.dto.FileUploaderResultDto
import fileupload.dto.FileUploaderSessionDto
import http.MultiPartFormBody
import http.Request2
import http.Transport
import json.JsonHelper
import dagger.Lazy

/**
 * Repository which uploads images by two requests. The first request returns pair: uploadUlr and metadata. uploadUlr is used as url for the second request. Metadata - as form data with name metadata.
 * The second request sends the file as form data with name file and returns id of the file.
 */
class FileUploaderRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
    buildConfiguration: Lazy<BuildConfiguration>
) : UploadService {

    /**
     * Resolved lazily, so the dependencies are only obtained on the first upload, not at
     * construction.
     */
    private val apiClient: Transport by lazy { apiClientLazy.get() }
    private val hostManager: HostsManager by lazy { hostManagerLazy.get() }
    private val buildConfig: BuildConfiguration by lazy { buildConfiguration.get() }

    override suspend fun uploadFile(fieldName: String, content: ByteArray): String {
        val fileDataUrl = String.format(
            ApiEndpoint.GetUploadFileData.action,
            buildConfig.pathParameter(),
            fieldName
        )

        val host = hostManager.getActualHost(fileDataUrl).orEmpty()
        val request = Request2(
            url = host,
            method = Request2.Method.Get,
            properties = ApiEndpoint.GetUploadFileData.properties
        )

        // Errors from execute are not caught here and reach the caller; only body reading and
        // parsing below are turned into null.
        val fileData = apiClient.execute(request)
        val fileUpload: FileUploaderSessionDto? = kotlin.runCatching {
            val body = fileData.body
            // parse failures are logged and turned into null
            kotlin.runCatching {
                JsonHelper.gson.fromJson<FileUploaderSessionDto>(
                    body,
                    object : TypeToken<FileUploaderSessionDto>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

        // The upload goes over https, as the app's hosts do; over http only while the app's own host
        // is http (the dev-server override, or hosts the debug manager keeps on http).
        val uploadUrl = fileUpload?.uploadUrl.orEmpty().let { if (host.startsWith("http:")) it else it.replace("http:", "https:") }

        //we dont want to send data if we don't get uploadUrl
        if (uploadUrl.isBlank()) {
            // An empty string is the failure signal, so callers must treat "" as "no file id".
            return ""
        }

        val requestForUpload = Request2(
            url = uploadUrl,
            method = Request2.Method.Post,
            body =
            MultiPartFormBody(
                buildList {
                    // The metadata part is sent only when the first response had metadata, and it
                    // always precedes the file part.
                    fileUpload?.metadata?.let {
                        add(
                            MultiPartFormBody.FormData.StringData(
                                formFieldName = "metadata",
                                value = JsonHelper.toJson(it)
                            )
                        )
                    }
                    // The name is unique per millisecond, e.g. "upload_123.jpg". The MIME type is
                    // always JPEG, whatever the bytes are.
                    add(
                        MultiPartFormBody.FormData.ByteArrayData(
                            formFieldName = "file",
                            filename = "upload_".plus(System.currentTimeMillis()).plus(".jpg"),
                            value = content,
                            contentType = "image/jpeg"
                        )
                    )
                }
            )
        )

        val uploadResult = apiClient.execute(requestForUpload)
        val uploadResponse: FileUploaderResultDto? = kotlin.runCatching {
            val body = uploadResult.body
            kotlin.runCatching {
                JsonHelper.gson.fromJson<FileUploaderResultDto>(
                    body,
                    object : TypeToken<FileUploaderResultDto>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

        // A parse failure or a missing fileId also returns "".
        return uploadResponse?.fileId.orEmpty()
    }
}
