/*
 * Declares how login details, each possibly null, are stored with a Context and cleared again.
 */
package app.analytics

import android.content.Context
import users.User

interface LegacyLoginDataHolder {
    fun saveLoginData(
        context: Context,
        user: User?,
        idPhone: Long?,
        isTestGroup: Boolean?,
        abTests: String?
    )

    fun clearLoginData()
}
