/*
 * Hands out a new DefaultProvider as the default Provider on each call.
 */
package platform

import provider.Provider
import providerimpl.DefaultProvider

object DefaultPlatformFactory {
    fun createProvider(): Provider {
        return DefaultProvider()
    }
}
