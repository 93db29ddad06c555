/*
 * Fetches a push token from the remote TokenSource and, if the fetch succeeds, sends it through
 * PushTokenSender, then returns the TokenRepository's token stream with each token wrapped in
 * Result.Success. A failed fetch gives a one-item flow holding Result.Failure instead. All three
 * collaborators come from Dagger Lazy handles and are resolved on first use.
 */
package app.push2

import app.linkitems.Result
import app.model2.PushTokenDto
import auth.token.TokenRepository
import auth.token.TokenSource
import chat.mapping.toParticipant
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext
import push.PushToken

class GetPushTokenUseCase internal constructor(
    pushTokenLocalRepositoryLazy: Lazy<TokenRepository>,
    pushTokenRemoteRepositoryLazy: Lazy<TokenSource>,
    savePushTokenUseCaseLazy: Lazy<PushTokenSender>,
) {

    private val localRepository by lazy {
        pushTokenLocalRepositoryLazy.get()
    }

    private val remoteRepository by lazy {
        pushTokenRemoteRepositoryLazy.get()
    }

    private val saveUseCase by lazy {
        savePushTokenUseCaseLazy.get()
    }

    suspend fun getTokenFlow(): Flow<Result<PushToken>> {
        return withContext(Dispatchers.Default) {
            // The fetch and the send run before the flow is returned, so calling getTokenFlow
            // performs them even if the flow is never collected.
            val result: kotlin.Result<PushTokenDto> = remoteRepository.fetchToken()
            val tokenDto: PushTokenDto? = result.getOrNull()
            // A success holding a null DTO takes the failure branch. Because exceptionOrNull is
            // then null, that failure carries Exception("unknown").
            if (result.isSuccess && tokenDto != null) {
                saveUseCase.sendToken(tokenDto.toParticipant())
                MappedPushTokenFlow(localRepository.get())
            } else {
                flowOf(Result.Failure(result.exceptionOrNull() ?: Exception("unknown")))
            }
        }
    }


    private class MappedPushTokenFlow(private val flow: Flow<PushTokenDto>) : Flow<Result<PushToken>> {
        override suspend fun collect(collector: FlowCollector<Result<PushToken>>) {
            flow.collect(MappedPushTokenCollector(collector))
        }

        private class MappedPushTokenCollector(private val collector: FlowCollector<Result<PushToken>>) : FlowCollector<PushTokenDto> {
            override suspend fun emit(value: PushTokenDto) {
                // Every stored token is wrapped in Success, so this flow never emits a Failure.
                collector.emit(Result.Success(value.toParticipant()))
            }
        }
    }
}
