package app.login3

import sw.a0_2
import sw.f_2
import sw.h_2
import sw.p0_2

class LoginStateHolder {
    private val stateFlow: a0_2<LoginState> = p0_2.a(LoginState.Idle)
    val state: f_2<LoginState>
        get() = h_2.c(stateFlow)

    /**
     * Replaces the current state; readers see it through state, which starts at Idle.
     */
    fun setState(state: LoginState) {
        stateFlow.value = state
    }
}
