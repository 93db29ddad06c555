/*
 * Creates preference-backed storages for a given Context, each bound to its own fixed name, so
 * long-term account, account and default data stay apart.
 */
package account

import android.content.Context
import app.preferences.PreferenceStorage

object StorageFactory {

    fun longTermAccountStorage(context: Context): PreferenceStorage =
        sharedpreferences.PreferenceStorage(context, "priravik_account_long_term")

    fun accountStorage(context: Context): PreferenceStorage =
        sharedpreferences.PreferenceStorage(context, "priravik_account")

    fun defaultStorage(context: Context): PreferenceStorage =
        sharedpreferences.PreferenceStorage(context, "priravik")
}
