/*
 * Declares a suspending Boolean check over an optional Context and OrderDeeplink.
 */
package app.trips2

import android.content.Context
import com.priravik.priravik.struct.OrderDeeplink

interface PromptChecker {
    suspend fun checkSettings(context: Context?, value: OrderDeeplink?): Boolean
}
