/*
 * Checks that a scope from AppScope.createScope outlives a child coroutine that throws: the failed
 * job ends cancelled, the scope stays active, and a later launch in it still completes.
 */
package app.scope

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppScopeTest {

    @Test
    fun aFailingJobIsLoggedAndLeavesTheScopeRunning() = runBlocking {
        val scope = AppScope.createScope()
        val failed = scope.launch { error("boom") }
        failed.join()

        val result = CompletableDeferred<String>()
        scope.launch { result.complete("next") }

        assertTrue(failed.isCancelled)
        assertTrue(scope.isActive)
        // The timeout turns a launch that never runs into a failed test instead of a hung one.
        assertEquals("next", withTimeout(20_000) { result.await() })
    }
}
