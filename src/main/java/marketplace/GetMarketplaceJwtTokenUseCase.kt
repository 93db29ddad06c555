/*
 * Loads a marketplace JWT token through a loader obtained lazily on first use. It returns Success
 * only when the response reports success and carries a token; otherwise Failure wraps the response
 * message, which may be null.
 */
package marketplace

import app.linkitems.Result
import loader.DataLoader
import javax.inject.Provider

class GetMarketplaceJwtTokenUseCase(
    repositoryLazy: Provider<DataLoader>,
) {
    private val repository by lazy { repositoryLazy.get() }

    suspend operator fun invoke(): app.linkitems.Result<String> {
        val response = repository.load()
        val token = response?.jwtToken
        return if (response?.success == true && token != null) {
            app.linkitems.Result.Success(token)
        } else {
            Result.Failure(Exception(response?.message))
        }
    }
}
