package app.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import dagger.Lazy
import app.source.SettingSource
import app.source.SourceKey
import app.source.SourceValue

/**
 * Exposes Firebase Remote Config values as a setting source; the Lazy wrapper delays getting the
 * FirebaseRemoteConfig instance until a member first calls get().
 */
class RemoteConfigSource(
    private val firebaseRemoteConfig: Lazy<FirebaseRemoteConfig>
) : SettingSource {
    override val name: String
        get() = "remoteconfig"

    /**
     * Rebuilt from the active values on every read, so nothing is cached here; each string key is
     * wrapped in SourceKey and each value is kept as its string form.
     */
    override val all: Map<SourceKey, SourceValue>
        get() =
        firebaseRemoteConfig.get().getAll().mapKeys { SourceKey(it.key) }
            .mapValues { SourceValue.Value(it.value.asString()) }

    /**
     * Builds the full map for each lookup, and a key missing from the active values yields
     * SourceValue.Empty instead of null.
     */
    override fun get(key: SourceKey): SourceValue = all[key] ?: SourceValue.Empty

    /**
     * Fetches and activates remote values and drops other failures, but cancellation propagates,
     * including the TimeoutCancellationException that await throws after 5 seconds.
     */
    override suspend fun save() {
        runCatching {
            firebaseRemoteConfig.get().fetchAndActivate().await()
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Resets Remote Config, with the same await and error handling as save.
     */
    override suspend fun load() {
        runCatching {
            firebaseRemoteConfig.get().reset().await()
        }.onFailure { if (it is CancellationException) throw it }
    }

    override fun size(): Int = 1

    // Waits for the task for at most 5 seconds; failures while resuming are ignored unless they are cancellations.
    private suspend fun <T> Task<T>.await(): T = withTimeout(5000L) {
        // Whichever task listener fires first resumes the coroutine; if withTimeout cancels it
        // first, later resumes on the cancelled continuation have no effect.
        suspendCancellableCoroutine { cont ->
            addOnCanceledListener {
                runCatching {
                    cont.resumeWithException(Exception("FirebaseRemoteConfig: Cancelled"))
                }.onFailure { if (it is CancellationException) throw it }
            }
            addOnFailureListener {
                runCatching {
                    cont.resumeWithException(it)
                }.onFailure { e -> if (e is CancellationException) throw e }
            }
            addOnSuccessListener {
                runCatching {
                    cont.resume(it)
                }.onFailure { e -> if (e is CancellationException) throw e }
            }
        }
    }
}
