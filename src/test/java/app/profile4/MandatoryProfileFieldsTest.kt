/*
 * Drives the mandatory-field and profile-save use cases against in-memory fakes of the flow
 * controller, action queue and auth repository. The first test gives a two-field banner and a
 * profile state flow, then reads the banner twice, with the state replaced in between, to see the
 * filled flags follow it. The second test queues one edit and makes the save answer carry a field
 * error. It then checks what was sent, that the queue is kept, and which banner field the error
 * lands on.
 */
package app.profile4

import app.actions.ActionQueue
import app.actions.FlowController
import app.actions.ResultsSource
import app.profile.MandatoryProfileFieldDto
import app.profile.ProfileResponseDto
import app.profile.SaveProfileResponseDto
import app.profile2.Banner
import app.linkitems.Result
import auth.login.GetLoginUseCase
import com.priravik.domain.usecase.profile.exceptions.SaveProfileException
import auth2.AuthRepository
import dagger.Lazy
import dto.BaseResponseDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MandatoryProfileFieldsTest {

    /**
     * Fake profile store: state is the current profile, sent records what applyAction received,
     * and answer is returned by every applyAction call.
     */
    private class Profiles(initial: ProfileResponseDto?) : FlowController {
        val state = MutableStateFlow(initial)
        var sent: ProfileResponseDto? = null
        var answer = SaveProfileResponseDto()
        /**
         * Throws when the state is null, so each test here starts with a profile.
         */
        override suspend fun fetchState() = state.value!!
        override fun stateFlow(): StateFlow<ProfileResponseDto?> = state
        override suspend fun saveState(value: ProfileResponseDto?) { state.value = value }
        override suspend fun validate() = BaseResponseDto()
        /**
         * Stores the profile it was given before returning the prepared answer, so a test can
         * inspect what was sent.
         */
        override suspend fun applyAction(value: ProfileResponseDto?, actionContext: String) = answer.also { sent = value }
        override suspend fun submitCode(code: String) = BaseResponseDto()
    }

    /**
     * Keeps the queued edits in order; get returns a copy, so later enqueues or clears leave an
     * earlier result unchanged.
     */
    private class Queue : ActionQueue {
        val actions = mutableListOf<(ProfileResponseDto) -> ProfileResponseDto>()
        override fun enqueue(action: (ProfileResponseDto) -> ProfileResponseDto) { actions += action }
        override fun clear() = actions.clear()
        override fun get() = actions.toList()
    }

    /**
     * Reports an empty auth state, returns null from registration and does nothing on resend.
     */
    private object NoLogin : AuthRepository {
        override fun get() = flowOf(AuthRepository.AuthState.Empty())
        override suspend fun submitRegistration(
            phone: String, authKey: String, cityId: Int?, reason: String, payTypes: List<String>, lastError: Exception?
        ) = null
        override suspend fun resendCode() = Unit
    }

    /**
     * Built over the same Profiles fake, so the cached-profile use case and the caller see one
     * state flow.
     */
    private fun cached(profiles: Profiles, queue: Queue = Queue()) =
        GetCachedProfileInfoUseCase(Lazy { profiles }, Lazy { queue }, Lazy { GetLoginUseCase(Lazy { NoLogin }) })

    @Test
    fun fieldsAreFilledFromTheProfileAndFollowItsChanges() = runBlocking {
        val banner = MandatoryProfileFieldDto(
            placeOfCheck = "login", needShowIfFilled = false, title = "Who are you",
            fields = listOf(
                MandatoryProfileFieldDto.Field(code = "name", name = "Name", isRequired = true, isEditable = true),
                MandatoryProfileFieldDto.Field(code = "patronymic", name = "Patronymic", isRequired = true, isEditable = true),
            )
        )
        val source = object : ResultsSource {
            val list = MutableStateFlow(listOf(banner))
            override suspend fun saveResults(value: List<MandatoryProfileFieldDto>) { list.value = value }
            override fun get(): StateFlow<List<MandatoryProfileFieldDto>> = list
        }
        val profiles = Profiles(ProfileResponseDto(name = "Ann", withoutPatronymic = true))
        val useCase = GetMandatoryProfileFieldsUseCase(Lazy { source }, Lazy { profiles }, Lazy { cached(profiles) })

        // Reduces a banner to pairs of field code and filled flag, in field order, so one assert
        // covers both fields.
        fun Banner.filled() = fields.map { it.code.value to it.value.isFilled }
        // No patronymic is filled when the profile says it has none.
        assertEquals(listOf("name" to true, "patronymic" to true), useCase.observeMandatoryFields().first().single().filled())

        // The next read sees the replaced state: a name of only spaces counts as unfilled, and a
        // set patronymic counts as filled without the withoutPatronymic flag.
        profiles.state.value = ProfileResponseDto(name = "  ", patronymic = "P")
        assertEquals(listOf("name" to false, "patronymic" to true), useCase.observeMandatoryFields().first().single().filled())
    }

    @Test
    fun aRefusedSaveKeepsTheQueuedEditsAndNamesTheFieldsInError() = runBlocking {
        val profiles = Profiles(ProfileResponseDto(name = "Ann"))
        // One queued edit setting the surname, which the save is expected to apply to the stored
        // profile before sending it.
        val queue = Queue().apply { enqueue { it.copy(surname = "Lee") } }
        // The answer names the server key birthDate, which the use case has to map to a banner
        // field code.
        profiles.answer = SaveProfileResponseDto(errors = mapOf("birthDate" to "bad date"))

        val result = SaveProfileInfoUseCase(Lazy { profiles }, Lazy { queue }).saveProfileInfo()

        // The profile sent keeps the stored name and carries the queued surname.
        assertEquals("Ann" to "Lee", profiles.sent?.name to profiles.sent?.surname)
        // The refused save leaves the queued edit in place.
        assertEquals(1, queue.get().size)
        val error = (result as Result.Failure).exception as SaveProfileException
        // birthDate is mapped to UploadFileCode.Birth with its message kept as it came.
        assertEquals(mapOf(Banner.Field.UploadFileCode.Birth to "bad date"), error.errors)
    }
}
