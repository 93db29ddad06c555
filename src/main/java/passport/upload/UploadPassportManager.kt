/*
 * Captures a photo through the system camera into a cache file, shrinks it under a size limit and
 * uploads it, reporting progress through a state flow. Callers register the result launcher first
 * and then call launchCamera. That call stores the field name, caller data and file URI in mutable
 * fields, which the camera result callback later reads to compress and upload. clearCache resets
 * that state, unregisters the launcher and deletes the temp photos, so registration must be
 * repeated afterwards.
 */
package passport.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import app.applinks.DeviceBrandDetector
import buildconfig.BuildConfiguration
import app.logging3.logSevereError
import app.strings.StringManager
import app.stringres.StringRes
import app.ui.graphics.ImageCompressor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import upload.FileUploadUseCase
import java.io.ByteArrayOutputStream
import java.io.File

class UploadPassportManager(
    private val context: Context,
    private val buildConfiguration: BuildConfiguration,
    private val stringManager: StringManager,
    private val uploadFileUseCase: FileUploadUseCase,
) {
    /**
     * Set by launchCamera and read later by the asynchronous camera callback; a new launch before
     * the result arrives overwrites all three.
     */
    private var photoUri: Uri? = null
    private var fieldName: String? = null
    private var data: Any? = null

    /**
     * Size limit in megabytes, checked before and after compression.
     */
    private val targetMb = 10.0

    /**
     * Shared by the temp file names in launchCamera and the deletion filter in clearCache, so
     * changing it affects both.
     */
    private val filePrefix = "photo_"

    private var cameraLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Starts at Idle; only this class writes it, while callers observe the read-only view.
     */
    private val stateFlow = MutableStateFlow<UploadState>(UploadState.Idle)
    val state: Flow<UploadState> = stateFlow.asStateFlow()

    private fun readUriBytes(uri: Uri): ByteArray? {
        return runCatching {
            // Yields null when the resolver returns no stream or when any read throws; the failure
            // is logged and the null is passed on to the upload call.
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                val buffer = ByteArrayOutputStream()
                val data = ByteArray(1024)
                var nRead: Int

                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while (inputStream.read(data, 0, data.size).also { nRead = it } != -1) {
                    buffer.write(data, 0, nRead)
                }

                buffer.flush()
                buffer.toByteArray()
            }
        }.onFailure { e ->
            logSevereError(this, e)
        }.getOrNull()
    }

    /**
     * Cancelled or failed captures are ignored and leave the state unchanged.
     */
    private fun onCameraResult(scope: CoroutineScope, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            startUpload(scope)
        }
    }

    private fun startUpload(scope: CoroutineScope) {
        scope.launch {
            // With no pending photo the coroutine ends without emitting any state.
            val uri = photoUri ?: return@launch
            // Compression runs before Uploading is emitted, so an oversized photo goes straight
            // from the prior state to Failed.
            val ok = shrinkPhotoToLimit()
            if (!ok) {
                stateFlow.value =
                    UploadState.Failed(
                        Exception(stringManager.getString(StringRes.photoTooLarge)),
                        data
                    )
                return@launch
            }

            stateFlow.value = UploadState.Uploading(data)

            // A null field name is sent as an empty string.
            val uploadFieldName = fieldName ?: ""
            val file = readUriBytes(uri)
            val uploadedFile = uploadFileUseCase.upload(uploadFieldName, file)
            // Any other result from the use case maps to Failed with the generic upload message.
            if (uploadedFile is app.linkitems.Result.Success) {
                stateFlow.value = UploadState.Success(
                    message = stringManager.getString(StringRes.uploadSucceeded),
                    fileId = uploadedFile.data as String?,
                    data = data
                )
            } else {
                stateFlow.value =
                    UploadState.Failed(
                        Exception(stringManager.getString(StringRes.uploadFailed)),
                        data
                    )
            }
        }
    }

    // Recompresses the photo with decreasing quality until it fits the size limit
    private fun shrinkPhotoToLimit(): Boolean {
        val uri = photoUri ?: return false

        // Quality drops by 10 before each attempt, so compression tries 90, 80, 70, 60 and 50, at
        // most five passes; a null compress result skips the save and the next lower quality is
        // tried.
        var q = 100
        while (ImageCompressor.sizeMb(context, uri) > targetMb && q > 50) {
            q -= 10
            val bytes = ImageCompressor.compress(context, uri, q)
            if (bytes != null) {
                ImageCompressor.save(context, uri, bytes)
            }
        }
        // Measured again because the loop also stops after quality 50; a file still above 10 MB
        // then returns false.
        return ImageCompressor.sizeMb(context, uri) <= targetMb
    }

    fun clearCache(context: Context): Result<Unit?> {
        return runCatching {
            // After unregistering, registerResultLauncher must run again before the next
            // launchCamera.
            cameraLauncher?.unregister()
            cameraLauncher = null
            photoUri = null
            fieldName = null
            data = null
            stateFlow.value = UploadState.Idle

            // Uses the passed context's cache directory; listFiles returns null when the directory
            // can't be read, which skips deletion.
            context.cacheDir.listFiles()?.forEach { file ->
                if (!file.isFile) return@forEach
                // Matches the temp photos created by launchCamera; delete results are ignored.
                if (file.name.startsWith(prefix = filePrefix, ignoreCase = true)) {
                    file.delete()
                }
            }
        }
    }

// ----------- Camera -----------

    fun createCameraIntent(
        mediaUri: Uri,
        frontCamera: Boolean
    ): Intent {
        // The capture app writes the image to mediaUri instead of returning it in the result.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
            // Several alternative extras request the front camera, plus brand-specific keys for
            // two detected brands.
            if (frontCamera) {
                putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
                putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                putExtra("android.intent.extras.CAMERA_FACING", 1)
                putExtra("camerafacing", "front")
                putExtra("previous_mode", "Selfie")

                when (DeviceBrandDetector.detect()) {
                    DeviceBrandDetector.Brand.HUAWEI -> {
                        putExtra("default_camera", "1")
                        putExtra("default_mode", "com.huawei.camera2.mode.photo.PhotoMode")
                    }

                    DeviceBrandDetector.Brand.HONOR -> {
                        putExtra("default_camera", "1")
                        putExtra("default_mode", "com.hihonor.camera2.mode.photo.PhotoMode")
                    }

                    DeviceBrandDetector.Brand.OTHER -> Unit

                }
            }
        }
        return intent
    }

    fun registerResultLauncher(
        activityResultCaller: ActivityResultCaller,
        scope: CoroutineScope
    ) {
        // The callback captures this scope, so uploads run in the scope given here regardless of
        // where launchCamera is called.
        cameraLauncher =
            activityResultCaller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onCameraResult(
                    scope = scope,
                    result = result
                )
            }
    }

    fun launchCamera(
        context: Context,
        frontCamera: Boolean,
        fieldName: String?,
        data: Any?,
        doAfterCameraOpen: (() -> Unit)?
    ): Result<Unit?> {
        return runCatching {
            this.fieldName = fieldName
            this.data = data

            // The temp file is named with filePrefix plus the current millis in the cache
            // directory so clearCache can find it; the authority must match a FileProvider
            // declared for the app, or getUriForFile throws and the failure is returned and
            // logged.
            val uri = FileProvider.getUriForFile(
                context,
                "${buildConfiguration.packageName}.fileprovider",
                File.createTempFile(
                    "${filePrefix}${System.currentTimeMillis()}",
                    ".png",
                    context.cacheDir
                )
            )

            this.photoUri = uri

            uri?.let { mediaUri ->
                cameraLauncher?.launch(
                    createCameraIntent(
                        mediaUri = mediaUri,
                        frontCamera = frontCamera,
                    )
                )
                // Runs even when no launcher is registered, because the safe call skips launch
                // silently on a null cameraLauncher.
                doAfterCameraOpen?.invoke()
            }
        }
            .also { result ->
                result.exceptionOrNull()?.let {
                    // Errors are logged here and also returned to the caller.
                    logSevereError(this, it)
                }
            }
    }

}
