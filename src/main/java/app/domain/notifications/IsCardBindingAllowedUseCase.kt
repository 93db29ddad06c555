/*
 * Reads only the first login the flow emits. A missing login, success data or flags counts as not
 * allowed.
 */
package app.domain.notifications

import app.login4.successData
import auth.login.GetLoginUseCase
import kotlinx.coroutines.flow.first

class IsCardBindingAllowedUseCase(
    private val getLoginUseCase: GetLoginUseCase,
) {
    suspend operator fun invoke(): Boolean {
        val login = getLoginUseCase.observeLogin().first()?.successData
        return login?.flags?.cardBindingAllowed ?: false
    }
}
