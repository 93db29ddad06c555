package loader

import auth4.AuthResponse

/**
 * Interface for data loaders.
 */
interface DataLoader {
    /**
     * The nullable result means callers must handle a missing AuthResponse.
     */
    suspend fun load(): AuthResponse?
}
