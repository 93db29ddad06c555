/*
 * Saves the profile by replaying queued edit actions over a copy of the current state and sending
 * the result through the repository. The birthday is turned from a Persian date into Gregorian
 * dd.MM.yyyy only in the request body, while the stored state keeps the entered value. On success
 * the queue is cleared and the state stored; a server rejection maps its field errors to codes
 * inside SaveProfileException.
 */
package app.profile4

import util.DigitConverter
import util.FeatureFlags
import app.actions.ActionQueue
import app.actions.FlowController
import app.calendar.PersianDate
import app.linkitems.Result
import app.logging3.logSevereError
import app.profile2.Banner
import com.priravik.domain.usecase.profile.exceptions.SaveProfileException
import dagger.Lazy
import java.util.Calendar
import java.util.Locale

class SaveProfileInfoUseCase(
    profileRepositoryLazy: Lazy<FlowController>,
    changeProfileRepositoryLazy: Lazy<ActionQueue>
) {
    // Rewrites the birthday into the Gregorian app.parameters.MM.yyyy form when enabled
    fun formatBirthday(birth: String?): String? {
        // With the flag off, the input is returned unchanged.
        if (!FeatureFlags.isPersianDigitsEnabled()) return birth
        if (birth == null || !DigitConverter.isValid(birth)) return birth

        return try {
            val normalized = DigitConverter.toEnglish(birth)
            // Non-numeric parts are dropped, so "1402.05.10" gives [1402, 5, 10].
            val parts = normalized?.split('.')?.mapNotNull { it.toIntOrNull() } ?: emptyList()
            // Fewer than three numeric parts leaves the birthday as given.
            if (parts.size < 3) return birth
            val persianDate = PersianDate(parts[0], parts[1], parts[2])
            val calendar = persianDate.toGregorian()
            String.format(
                Locale.ROOT,
                "%02d.%02d.%04d",
                calendar[Calendar.DAY_OF_MONTH],
                calendar[Calendar.MONTH] + 1,
                calendar[Calendar.YEAR]
            )
        } catch (error: Throwable) {
            // A failed conversion is logged and the original string is sent instead.
            logSevereError(error)
            birth
        }
    }

    private val profileRepository by lazy {
        profileRepositoryLazy.get()
    }

    private val changeProfileRepository by lazy {
        changeProfileRepositoryLazy.get()
    }

    suspend fun saveProfileInfo(actionContext: String = ""): Result<String> {
        return try {
            val state = profileRepository.stateFlow().value?.copy()
            // Actions apply in queue order; a null state stays null, and an action returning null
            // keeps the previous value.
            val result = changeProfileRepository.get().fold(state) { acc, action -> acc?.let(action) ?: acc}
            val finalBody = result?.copy(
                birth = formatBirthday(result.birth)
            )
            val responseDto  = profileRepository.applyAction(finalBody, actionContext)
            when {
                responseDto != null && responseDto.success == true -> {
                    // Clearing the queue stops these edits from being replayed on the next save.
                    changeProfileRepository.clear()
                    // The stored state keeps the birthday as it was entered
                    profileRepository.saveState(result)
                    Result.Success(responseDto.message ?: "")
                }
                responseDto != null -> {
                    val serverFieldsErrors: Map<Banner.Field.UploadFileCode,String> = buildMap {
                        // Null or blank keys are skipped, null messages become empty strings, and
                        // a repeated code keeps its last message.
                        responseDto.errors?.forEach { (key,value) ->
                            if (key != null && key.isNotBlank()) {
                                put(Banner.Field.UploadFileCode.fromCode(key),value ?: "")
                            }
                        }
                    }
                    Result.Failure(SaveProfileException(responseDto.message ?: "",serverFieldsErrors))
                }
                else -> Result.Failure(null)
            }
        } catch (error: Throwable) {
            // Any thrown error becomes a Failure rather than propagating.
            Result.Failure(error)
        }
    }
}
