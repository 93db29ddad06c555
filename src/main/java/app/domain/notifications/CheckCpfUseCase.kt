/*
 * Checks an identity card number and birthday with the server and, on success, writes both into
 * the profile and saves it. The server response is returned unchanged whatever its outcome, so
 * callers read success and message from it themselves.
 */
package app.domain.notifications

import app.api2.PriravikApi as ServerApi
import com.priravik.priravik.struct.SuccessMessageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.profile4.BirthdayUpdateUseCase
import app.profile4.ChangeIdentityCardUseCase
import app.profile4.SaveProfileInfoUseCase

class CheckCpfUseCase(
    private val serverApi: ServerApi,
    private val changeProfileIdentityCardActionUseCase: ChangeIdentityCardUseCase,
    private val changeProfileBirthdayActionUseCase: BirthdayUpdateUseCase,
    private val saveProfileInfoUseCase: SaveProfileInfoUseCase
) : suspend (String, String) -> SuccessMessageResponse? {

    override suspend fun invoke(identityCard: String, birthday: String): SuccessMessageResponse? = withContext(Dispatchers.Default) {
        val result = serverApi.checkCPF(identityCard, birthday)
        // Only an explicit success of true triggers the updates. A null response, or a success
        // that is false or null, leaves the profile untouched. Both fields are updated before
        // saveProfileInfo runs, so the save includes them.
        if (result?.success == true) {
            changeProfileIdentityCardActionUseCase.updateIdentityCard(identityCard)
            changeProfileBirthdayActionUseCase.updateBirthday(birthday)
            saveProfileInfoUseCase.saveProfileInfo()
        }
        return@withContext result
    }

}
