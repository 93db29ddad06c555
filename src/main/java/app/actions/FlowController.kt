package app.actions

import app.profile.ProfileResponseDto
import app.profile.SaveProfileResponseDto
import dto.BaseResponseDto
import kotlinx.coroutines.flow.StateFlow

interface FlowController {

    suspend fun fetchState(): ProfileResponseDto?

    /**
     * The profile can be null here and in saveState and applyAction; each call answers null
     * when the server's answer cannot be read.
     */
    fun stateFlow(): StateFlow<ProfileResponseDto?>

    suspend fun saveState(value: ProfileResponseDto?)

    suspend fun validate(): BaseResponseDto?

    suspend fun applyAction(value: ProfileResponseDto?, actionContext: String): SaveProfileResponseDto?

    suspend fun submitCode(code: String): BaseResponseDto?
}
