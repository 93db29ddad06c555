/*
 * Turns the repository's stream of auth states into a stream of load results for callers that
 * observe login progress.
 */
package auth.login

import app.login4.LoadResult
import app.mapping6.toDomainModel
import auth2.AuthRepository
import auth2.AuthRepository.AuthState
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetLoginUseCase(loginRepositoryLazy: Lazy<AuthRepository>) {
    private val loginRepository by lazy {
        loginRepositoryLazy.get()
    }

    /**
     * Each state maps one-to-one: success data is converted to the domain model, and an empty
     * state keeps its error.
     */
    fun observeLogin(): Flow<LoadResult> = loginRepository.get()
        .map { state ->
            when (state) {
                is AuthState.Idle -> LoadResult.Idle
                is AuthState.Success -> LoadResult.Success(
                    data = state.data.toDomainModel()
                )
                is AuthState.Empty -> LoadResult.Empty(state.error)
            }
        }
}
