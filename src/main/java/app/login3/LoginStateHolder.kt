/*
 * Holds the current LoginState, starting at Idle, and exposes it as a read-only flow whose value
 * setState replaces.
 */
package app.login3

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoginStateHolder {
    private val stateFlow: MutableStateFlow<LoginState> = MutableStateFlow(LoginState.Idle)
    val state: Flow<LoginState>
        get() = stateFlow.asStateFlow()

    fun setState(state: LoginState) {
        stateFlow.value = state
    }
}
